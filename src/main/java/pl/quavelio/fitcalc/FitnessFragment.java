/*
 * Builds a static menu screen: onCreateView inflates the layout, fills a list of six Item entries
 * from string resources and fixed numbers, and hands it to a CustomAdapter on a vertical
 * RecyclerView. The host context must implement OnFragmentInteractionListener. This is checked in
 * onAttach, which runs before the view is created, and the reference is cleared again in onDetach.
 */
package pl.quavelio.fitcalc;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FitnessFragment extends Fragment {
    private RecyclerView fitnessRecyclerView;
    private ArrayList<Item> fitnessList;
    private CustomAdapter customAdapter;
    private OnFragmentInteractionListener mListener;

    /**
     * Attaches an empty argument Bundle, so getArguments returns a Bundle rather than null for
     * instances made by this factory.
     */
    public static FitnessFragment newInstance() {
        FitnessFragment fragment = new FitnessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fitness, container, false);

        fitnessRecyclerView = v.findViewById(R.id.fitnessRecyclerView);

        // create list of items for RecyclerView
        fitnessList = new ArrayList<>();
        // The list is rebuilt on every view creation, so each new view gets a fresh list and
        // adapter. Entries without a subtitle pass an empty string rather than null.
        fitnessList.add(new Item(getString(R.string.orm), getString(R.string.one_rep_max), 15));
        fitnessList.add(new Item(getString(R.string.vo2_max), getString(R.string.maximal_oxygen_consumption), 16));
        fitnessList.add(new Item(getString(R.string.max_hr), getString(R.string.maximum_heart_rate), 17));
        fitnessList.add(new Item(getString(R.string.calories_burned), "", 18));
        fitnessList.add(new Item(getString(R.string.wilks_coefficient), "", 19));
        fitnessList.add(new Item(getString(R.string.sinclair_coefficient), "", 20));

        // set a behaviour type of recyclerView
        fitnessRecyclerView.setHasFixedSize(true);
        fitnessRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // add divider spacing between elements
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                //Don't draw the divider in this case
            }
        };
        fitnessRecyclerView.addItemDecoration(divider);

        // initialize layoutManager and adapter
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        fitnessRecyclerView.setLayoutManager(layoutManager);

        customAdapter = new CustomAdapter(fitnessList);
        fitnessRecyclerView.setAdapter(customAdapter);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes attaching fail at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
