/*
 * Estimates a one-repetition maximum from a lifted weight and a repetition count of 2 to 10, using
 * four formulas shown side by side. onCreateView binds the views, applies the custom font,
 * switches the weight hint to pounds when the stored unit system is 1, and fills the repetition
 * spinner. The keyboard action key forwards to the calculate button, whose handler validates the
 * weight, computes four rounded results with a kg or lbs suffix, reveals the labels, wires the
 * info dialog and scrolls down. onPause closes any open info dialog.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment to calculate user's one repetition maximal weight.
 */
public class OneRepMaxFragment extends Fragment {
    /**
     * Host activity reference, set in onAttach and cleared in onDetach; it is only stored, never
     * called here.
     */
    private OnFragmentInteractionListener mListener;

    private TextView ormWeightTextView;
    private TextView ormRepsTextView;
    private EditText ormWeightEditText;
    private Spinner ormRepsSpinner;
    private Button ormCalculateButton;
    private TextView brzyckiFormulaResultTextView;
    private TextView epleyFormulaResultTextView;
    private TextView landersFormulaResultTextView;
    private TextView baechleFormulaResultTextView;
    private TextView brzyckiFormulaTextView;
    private TextView epleyFormulaTextView;
    private TextView landersFormulaTextView;
    private TextView baechleFormulaTextView;
    private TextView ormResultTitle;
    private TextView ormResultExplanationTextView;
    /**
     * Holds the most recently opened info dialog so onPause can dismiss it; each tap of the
     * explanation text builds a new one.
     */
    private Dialog infoDialog;
    /**
     * Loaded once per view creation and reused by the labels and by each info dialog built later.
     */
    private Typeface face;
    private ScrollView scrollView;

    public static OneRepMaxFragment newInstance() {
        return new OneRepMaxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one_rep_max, container, false);

        ormWeightTextView = rootView.findViewById(R.id.ormWeightTextView);
        ormWeightEditText = rootView.findViewById(R.id.ormWeightEditText);
        ormRepsTextView = rootView.findViewById(R.id.ormRepsTextView);
        ormRepsSpinner = rootView.findViewById(R.id.ormRepsSpinner);
        ormCalculateButton = rootView.findViewById(R.id.ormCalculateButton);
        ormResultTitle = rootView.findViewById(R.id.ormResultTitle);
        brzyckiFormulaTextView = rootView.findViewById(R.id.brzyckiFormulaTextView);
        brzyckiFormulaResultTextView = rootView.findViewById(R.id.brzyckiFormulaResultTextView);
        epleyFormulaTextView = rootView.findViewById(R.id.epleyFormulaTextView);
        epleyFormulaResultTextView = rootView.findViewById(R.id.epleyFormulaResultTextView);
        landersFormulaTextView = rootView.findViewById(R.id.landersFormulaTextView);
        landersFormulaResultTextView = rootView.findViewById(R.id.landersFormulaResultTextView);
        baechleFormulaTextView = rootView.findViewById(R.id.baechleFormulaTextView);
        baechleFormulaResultTextView = rootView.findViewById(R.id.baechleFormulaResultTextView);
        ormResultExplanationTextView = rootView.findViewById(R.id.ormResultExplanationTextView);
        scrollView = rootView.findViewById(R.id.scrollView);

        face = Typeface.createFromAsset(this.getContext().getAssets(), "NewPatagoniaRegular.otf");
        ormWeightTextView.setTypeface(face);
        ormRepsTextView.setTypeface(face);
        ormCalculateButton.setTypeface(face);
        ormResultTitle.setTypeface(face);
        brzyckiFormulaTextView.setTypeface(face);
        landersFormulaTextView.setTypeface(face);
        baechleFormulaTextView.setTypeface(face);
        epleyFormulaTextView.setTypeface(face);


        // Unit system 1 selects pounds for both this hint and the result suffix below; any other
        // value keeps the layout's default hint and kg.
        if (SharedPref.getUnitSystem() == 1) {
            ormWeightEditText.setHint(getString(R.string.pounds));
        }

        // The adapter shows these integers, but the click handler derives the count from the
        // position, so the list must stay consecutive and start at 2. Capping it at 10 also keeps
        // the Brzycki and Landers denominators well above zero: at 10 they are 0.7498 and 74.5877.
        Integer[] items = new Integer[]{2, 3, 4, 5, 6, 7, 8, 9, 10};
        ArrayAdapter<Integer> itemsAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        itemsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ormRepsSpinner.setAdapter(itemsAdapter);
        // Starts at position 0, which is 2 repetitions.
        ormRepsSpinner.setSelection(0);

        ormWeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A soft-keyboard action arrives with a null event, while a hardware Enter sends a
                // down and an up event. Reacting to null or ACTION_DOWN runs the calculation once,
                // and returning true consumes the rest.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    OneRepMaxFragment.this.ormCalculateButton.performClick();
                }
                return true;
            }
        });

        ormCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the focused view's window token, and the call is
                // skipped when nothing has focus.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Spinner positions start at 2 repetitions.
                int reps = ormRepsSpinner.getSelectedItemPosition() + 2;

                // Empty and non-positive weights get separate error messages on the field, and in
                // both cases the shown results stay unchanged.
                if (!TextUtils.isEmpty(ormWeightEditText.getText().toString())) {
                    if (Integer.valueOf(ormWeightEditText.getText().toString()) > 0) {
                        int weight = Integer.valueOf(ormWeightEditText.getText().toString());
                        // Worked example for weight 100 and reps 10 (position 8): Brzycki gives
                        // 100 / 0.7498 ≈ 133.37 → 133, Epley gives 100 + 33 = 133, Landers gives
                        // 10000 / 74.5877 ≈ 134.07 → 134, and Baechle gives 100·1.33 = 133. Epley
                        // and Baechle are the same expression rearranged, so they differ only by
                        // floating-point rounding. Math.round returns a long, which is cast to
                        // int.
                        int brzyckiFormulaResult = (int) Math.round(weight / (1.0278 - (0.0278 * reps)));
                        int epleyFormulaResult = (int) Math.round(weight + (0.033 * reps * weight));
                        int landersFormulaResult = (int) Math.round((100 * weight) / (101.3 - 2.67123 * reps));
                        int baechleFormulaResult = (int) Math.round(weight * (1 + 0.033 * reps));

                        String weightUnit = getString(R.string.kg);
                        if (SharedPref.getUnitSystem() == 1) {
                            weightUnit = getString(R.string.lbs);
                        }
                        // The unit string is appended directly after the number with nothing in
                        // between, so any spacing must come from the string resource.
                        brzyckiFormulaResultTextView.setText(String.valueOf(brzyckiFormulaResult) + weightUnit);
                        epleyFormulaResultTextView.setText(String.valueOf(epleyFormulaResult) + weightUnit);
                        landersFormulaResultTextView.setText(String.valueOf(landersFormulaResult) + weightUnit);
                        baechleFormulaResultTextView.setText(String.valueOf(baechleFormulaResult) + weightUnit);

                        // Reveals the formula labels, title and explanation link on the first
                        // successful calculation; later runs only refresh the numbers.
                        brzyckiFormulaTextView.setVisibility(View.VISIBLE);
                        epleyFormulaTextView.setVisibility(View.VISIBLE);
                        landersFormulaTextView.setVisibility(View.VISIBLE);
                        baechleFormulaTextView.setVisibility(View.VISIBLE);
                        ormResultTitle.setVisibility(View.VISIBLE);
                        ormResultExplanationTextView.setVisibility(View.VISIBLE);
                        // A fresh listener replaces the previous one on each calculation, so only
                        // one dialog opens per tap.
                        ormResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog = new Dialog(getContext());
                                infoDialog.setContentView(R.layout.info_dialog);
                                // A transparent window background lets the dialog layout's own
                                // shape show instead of the default frame.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                                title.setText(getString(R.string.orm_dialog_title));
                                title.setTypeface(face);
                                TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                                message.setText(getString(R.string.orm_description));
                                Button button = infoDialog.findViewById(R.id.infoDialogButton);
                                button.setTypeface(face);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infoDialog.dismiss();
                                    }
                                });
                                infoDialog.setCancelable(true);
                                // The dialog is built but not shown when the activity is
                                // finishing, because its window would be going away.
                                if (!getActivity().isFinishing()) {
                                    infoDialog.show();
                                }
                            }
                        });
                        // Posted so the scroll runs after the newly visible views are laid out.
                        // scrollBy uses the view's bottom coordinate as the distance, which is at
                        // least the remaining scroll range, and ScrollView clamps the smooth
                        // scroll to the end of its content.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollBy(0, scrollView.getBottom());
                            }
                        });
                    } else {
                        ormWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                } else {
                    ormWeightEditText.setError(getString(R.string.please_enter_your_weight));
                }
            }
        });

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

    @Override
    public void onPause() {
        // The dialog is dismissed before pausing so it does not stay over an inactive screen. The
        // fade animations are then set for the pending activity transition, and super.onPause runs
        // last.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
