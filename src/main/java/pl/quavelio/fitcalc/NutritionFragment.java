/*
 * Shows a fixed list of nutrition calculators in a vertical RecyclerView. onCreateView builds six
 * Item entries from string resources, each with a distinct integer, and hands the list to
 * CustomAdapter in insertion order. It also attaches a divider decoration whose drawing is
 * suppressed. onAttach requires the host activity to implement the listener interface.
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

public class NutritionFragment extends Fragment {
    /**
     * Host activity reference, set in onAttach and cleared in onDetach; it is only stored, never
     * called here.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView nutritionRecyclerView;
    private CustomAdapter customAdapter;
    /**
     * Rebuilt on every onCreateView, so labels are read from the resources that are current when
     * the view is recreated.
     */
    private ArrayList<Item> nutritionList;

    public static NutritionFragment newInstance() {
        return new NutritionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nutrition, container, false);
        nutritionList = new ArrayList<>();
        // Each entry takes a short title, a longer description and an integer (9 through 14 here);
        // the integers must stay distinct from one another.
        nutritionList.add(new Item(getString(R.string.rda), getString(R.string.recommended_daily_allowance), 9));
        nutritionList.add(new Item(getString(R.string.macros), getString(R.string.macronutrient_intake), 10));
        nutritionList.add(new Item(getString(R.string.tdee_bmr), getString(R.string.tdee_bmr_full), 11));
        nutritionList.add(new Item(getString(R.string.goal_weight), getString(R.string.daily_calories), 12));
        nutritionList.add(new Item(getString(R.string.water), getString(R.string.recommended_water_intake), 13));
        nutritionList.add(new Item(getString(R.string.creatine), getString(R.string.recommended_creatine_supplementation), 14));

        nutritionRecyclerView = rootView.findViewById(R.id.nutritionRecyclerView);
        // The list is built once and never changes size afterwards, so the RecyclerView can skip
        // relayout of itself when adapter contents change.
        nutritionRecyclerView.setHasFixedSize(true);
        nutritionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only onDraw is overridden. getItemOffsets is still inherited, so the divider's height is
        // still reserved below each row as empty spacing.
        nutritionRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Divider lines are intentionally not drawn.
            }
        });
        nutritionRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter receives the same list object, so the list must be filled before this call
        // or the adapter must be notified of later changes.
        customAdapter = new CustomAdapter(nutritionList);
        nutritionRecyclerView.setAdapter(customAdapter);


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, otherwise attaching fails immediately
        // with a RuntimeException naming the context.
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
        // Dropping the reference on detach keeps the fragment from holding on to the activity it
        // left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
