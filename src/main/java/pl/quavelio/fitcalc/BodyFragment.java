/*
 * Shows a fixed list of nine body-measurement calculators in a vertical RecyclerView. On each view
 * creation the list is rebuilt from string resources and handed to a CustomAdapter; apart from the
 * view references and the host listener the fragment holds no state, and a host that does not
 * implement OnFragmentInteractionListener fails when attaching.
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

public class BodyFragment extends Fragment {

    private ArrayList<Item> bodyList;
    private RecyclerView bodyRecyclerView;
    private CustomAdapter customAdapter;

    private OnFragmentInteractionListener mListener;

    public BodyFragment() {
        // Required empty public constructor
    }


    public static BodyFragment newInstance() {
        return new BodyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_body, container, false);
        bodyRecyclerView = view.findViewById(R.id.bodyRecyclerView);

        // A new list is built on each view creation, so titles follow the current locale's
        // strings; each Item gets a title, a subtitle and a number from 0 to 8 in list order.
        bodyList = new ArrayList<>();
        bodyList.add(new Item(getString(R.string.bmi),
                getString(R.string.body_mass_index),
                0));
        bodyList.add(new Item(getString(R.string.whtr),
                getString(R.string.waist_to_height_ratio),
                1));
        bodyList.add(new Item(getString(R.string.whr),
                getString(R.string.waist_to_hip_ratio),
                2));
        bodyList.add(new Item(getString(R.string.ideal_proportions),
                getString(R.string.for_men),
                3));
        bodyList.add(new Item(getString(R.string.lbm),
                getString(R.string.lean_body_mass),
                4));
        bodyList.add(new Item(getString(R.string.body_fat_percentage),
                getString(R.string.using_measuring_tape),
                5));
        // Shares its title with the previous entry; the two differ only by subtitle and number.
        bodyList.add(new Item(getString(R.string.body_fat_percentage),
                getString(R.string.using_caliper),
                6));
        bodyList.add(new Item(getString(R.string.bai),
                getString(R.string.body_adioposity_index),
                7));
        bodyList.add(new Item(getString(R.string.ibw),
                getString(R.string.ideal_body_weight),
                8));


        // Declares that adapter changes never alter the RecyclerView's own size, which holds for
        // this fixed list.
        bodyRecyclerView.setHasFixedSize(true);
        bodyRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Overriding onDraw with an empty body suppresses the divider lines; the decoration's item
        // offsets are still computed by the library.
        bodyRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // draw no dividers
            }
        });

        bodyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        customAdapter = new CustomAdapter(bodyList);
        bodyRecyclerView.setAdapter(customAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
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
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
