/*
 * Turns one typed calorie figure into gram targets for the three macronutrients and shows them
 * under their labels. onCreateView binds the views, applies a font loaded from the app's assets,
 * and wires the keyboard action to the Calculate button. The button's click handler validates the
 * input, fills in the results and arms the explanation link. That link opens a dialog, which is
 * kept in a field that onPause reads to close it. The listener field is filled in onAttach and
 * cleared in onDetach.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Splits the daily calories into grams of protein, carbohydrates and fat: 30 % of the calories
 * from protein, 40 % from carbohydrates and 30 % from fat. Calories are the same in either unit
 * system. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class MacrosFragment extends Fragment {
    /**
     * Loaded once per onCreateView and reused for the labels, the button, and each explanation
     * dialog's title and button.
     */
    private Typeface face;
    private TextView macrosCaloriesTextView;
    private TextView macrosResultTitle;
    private TextView macrosProteinTextView;
    private TextView macrosCarbsTextView;
    private TextView macrosFatTextView;
    private TextView macrosProteinResultTextView;
    private TextView macrosCarbsResultTextView;
    private TextView macrosFatResultTextView;
    private TextView macrosResultExplanationTextView;
    private EditText macrosCaloriesEditText;
    private Button macrosCalculateButton;

    /**
     * Null until the explanation is first tapped. Each tap replaces it, so it always holds the
     * most recently built dialog.
     */
    private Dialog infoDialog;

    private OnFragmentInteractionListener mListener;

    public MacrosFragment() {
    }

    public static MacrosFragment newInstance() {
        return new MacrosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_macros, container, false);
        macrosCaloriesTextView = view.findViewById(R.id.macrosCaloriesTextView);
        macrosCaloriesEditText = view.findViewById(R.id.macrosCaloriesEditText);
        macrosResultTitle = view.findViewById(R.id.macrosResultTitle);
        macrosProteinTextView = view.findViewById(R.id.macrosProteinTextView);
        macrosCarbsTextView = view.findViewById(R.id.macrosCarbsTextView);
        macrosFatTextView = view.findViewById(R.id.macrosFatTextView);
        macrosProteinResultTextView = view.findViewById(R.id.macrosProteinResultTextView);
        macrosCarbsResultTextView = view.findViewById(R.id.macrosCarbsResultTextView);
        macrosFatResultTextView = view.findViewById(R.id.macrosFatResultTextView);
        macrosResultExplanationTextView = view.findViewById(R.id.macrosResultExplanationTextView);
        macrosCalculateButton = view.findViewById(R.id.macrosCalculateButton);

        // getContext() is non-null here because views are created only while the fragment is
        // attached.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        macrosCaloriesTextView.setTypeface(face);
        macrosResultTitle.setTypeface(face);
        macrosProteinTextView.setTypeface(face);
        macrosCarbsTextView.setTypeface(face);
        macrosFatTextView.setTypeface(face);
        macrosCalculateButton.setTypeface(face);

        // Calories is the only field, so its keyboard action runs the calculation. A null event
        // means an IME action. Only the down half of a hardware Enter clicks, so one press
        // computes once.
        macrosCaloriesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    macrosCalculateButton.performClick();
                }
                // Returning true for every event, including the up half, consumes the action, so
                // the default IME behaviour does not run; onClick hides the keyboard instead.
                return true;
            }
        });

        macrosCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a focused view there is no window token to pass, and getCurrentFocus()
                // would be dereferenced as null.
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Empty text and a non-positive value get separate messages. The results change
                // only when both checks pass.
                if (!TextUtils.isEmpty(macrosCaloriesEditText.getText().toString())) {
                    // Text such as "." or "-" parses to NaN, and NaN > 0 is false, so it gets the
                    // "correctly" message instead of throwing. Zero and negative values land there
                    // too.
                    if (Constants.parse(macrosCaloriesEditText.getText().toString()) > 0) {
                        // This cannot throw, because the same text has just parsed to a positive
                        // number.
                        double calories = Double.valueOf(macrosCaloriesEditText.getText().toString());

                        // Protein and carbohydrates give 4 kcal per gram, fat 9 kcal per gram.
                        // 2000 kcal gives 150 g protein, 200 g carbohydrates and 66.7 g fat,
                        // shown as 67 g.
                        long protein = Math.round(calories * 0.3 / 4);
                        // Each figure is rounded on its own, so the grams need not add back to the
                        // input. For 2000 kcal, 150×4 + 200×4 + 67×9 = 2003.
                        long carbs = Math.round(calories * 0.4 / 4);
                        long fat = Math.round(calories * 0.3 / 9);
                        macrosProteinResultTextView.setText(String.valueOf(protein) + getString(R.string.g));
                        macrosCarbsResultTextView.setText(String.valueOf(carbs) + getString(R.string.g));
                        macrosFatResultTextView.setText(String.valueOf(fat) + getString(R.string.g));

                        // Nothing in this class hides these views or clears the results again. A
                        // later invalid entry only sets an error and leaves the last results on
                        // screen.
                        macrosResultTitle.setVisibility(View.VISIBLE);
                        macrosProteinTextView.setVisibility(View.VISIBLE);
                        macrosCarbsTextView.setVisibility(View.VISIBLE);
                        macrosFatTextView.setVisibility(View.VISIBLE);
                        macrosResultExplanationTextView.setVisibility(View.VISIBLE);

                        // Each tap builds a new dialog and keeps it in infoDialog for onPause.
                        macrosResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog = new Dialog(getContext());
                                infoDialog.setContentView(R.layout.info_dialog);
                                // A transparent window background lets the layout draw its own
                                // shape instead of the default dialog frame.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                                infoDialogTitle.setText(getString(R.string.macros_dialog_title));
                                infoDialogTitle.setTypeface(face);
                                ((TextView)infoDialog.findViewById(R.id.infoDialogMessage)).setText(getString(R.string.macros_description));
                                Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                                infoDialogButton.setTypeface(face);
                                infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infoDialog.dismiss();
                                    }
                                });
                                infoDialog.setCancelable(true);
                                // Skipping show() on a finishing activity avoids attaching a
                                // dialog window to an activity that is being torn down.
                                if (!getActivity().isFinishing()) {
                                    infoDialog.show();
                                }
                            }
                        });
                    }
                    else {
                        macrosCaloriesEditText.setError(getString(R.string.macros_please_enter_calories_correctly));
                    }
                }
                else {
                    macrosCaloriesEditText.setError(getString(R.string.macros_please_enter_calories));
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context here makes a host without the interface fail as soon as it attaches,
        // not later.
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
        // Clearing the reference stops the fragment from holding the activity after it detaches.
        mListener = null;
    }

    @Override
    public void onPause() {
        // Closing the dialog here keeps it from outliving the paused screen. The null check covers
        // a screen where the explanation was never tapped.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Sets fade animations for the pending activity transition, so leaving this screen fades
        // instead of using the default animation.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
