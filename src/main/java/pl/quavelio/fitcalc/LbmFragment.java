/*
 * Lean body mass calculator screen: reads weight, height and sex, validates them, and shows the
 * result of three formulas (Boer, James, Hume) in kilograms or pounds. Metric input is typed
 * directly; imperial height comes only from a picker dialog, and the chosen height is kept in
 * imperialHeightInInches rather than read back from the text field. Stored user data from
 * SharedPref pre-fills the form in onCreateView. That inches value is saved in onSaveInstanceState
 * and restored in onCreate, which runs before onCreateView uses it.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/** LBM calculator. Calculates a Lean Body Mass in three known formulas. */

public class LbmFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    /** Various objects on the fragment layout */

    private Button lbmCalculateButton;
    /**
     * Both fields are read as text and only parsed when Calculate is pressed.
     */
    private EditText lbmWeightEditText, lbmHeightEditText;
    private TextView lbmWeightTextView, lbmHeightTextView, lbmSexTextView, lbmResultTitle;
    private TextView boerFormulaTextView, boerFormulaResultTextView;
    private TextView jamesFormulaTextView, jamesFormulaResultTextView;
    private TextView humeFormulaTextView, humeFormulaResultTextView;
    private Spinner lbmSexSpinner;
    private TextView lbmResultExplanationTextView;
    private AlertDialog imperialHeightDialog;
    /**
     * Imperial height source of truth for the calculation; 0 or less means no height is known. The
     * height text field only displays it, e.g. 70 is shown as 5'10".
     */
    private int imperialHeightInInches;
    /**
     * Kept as a field so onPause can dismiss it if it is still open.
     */
    private Dialog infoDialog;
    /**
     * Loaded once per view creation and reused for the labels and the explanation dialog.
     */
    private Typeface face;
    /**
     * Index of the item picked in the height dialog, or -1 while nothing is picked; reset each
     * time the dialog opens.
     */
    private int checkedHeight;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LbmFragment.
     */
    public static LbmFragment newInstance() {
        return new LbmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, which is the case when no positive height was
        // saved, so 0 keeps meaning "unknown".
        if (savedInstanceState != null) imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View lbmView = inflater.inflate(R.layout.fragment_lbm, container, false);

        lbmWeightTextView = lbmView.findViewById(R.id.lbmWeightTextView);
        lbmWeightEditText = lbmView.findViewById(R.id.lbmWeightEditText);
        lbmHeightTextView = lbmView.findViewById(R.id.lbmHeightTextView);
        lbmHeightEditText = lbmView.findViewById(R.id.lbmHeightEditText);
        lbmSexTextView = lbmView.findViewById(R.id.lbmSexTextView);
        lbmSexSpinner = lbmView.findViewById(R.id.lbmSexSpinner);
        lbmCalculateButton = lbmView.findViewById(R.id.lbmCalculateButton);

        lbmResultTitle = lbmView.findViewById(R.id.lbmResultTitle);
        lbmResultExplanationTextView = lbmView.findViewById(R.id.lbmResultExplanationTextView);
        humeFormulaTextView = lbmView.findViewById(R.id.humeFormulaTextView);
        humeFormulaResultTextView = lbmView.findViewById(R.id.humeFormulaResultTextView);
        jamesFormulaTextView = lbmView.findViewById(R.id.jamesFormulaTextView);
        jamesFormulaResultTextView = lbmView.findViewById(R.id.jamesFormulaResultTextView);
        boerFormulaTextView = lbmView.findViewById(R.id.boerFormulaTextView);
        boerFormulaResultTextView = lbmView.findViewById(R.id.boerFormulaResultTextView);

        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        lbmWeightTextView.setTypeface(face);
        lbmHeightTextView.setTypeface(face);
        lbmSexTextView.setTypeface(face);
        lbmCalculateButton.setTypeface(face);
        lbmResultTitle.setTypeface(face);
        boerFormulaTextView.setTypeface(face);
        jamesFormulaTextView.setTypeface(face);
        humeFormulaTextView.setTypeface(face);

        // Creation and initialization of spinner with sex

        String[] recSexStringArray = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> lbmSpinnerAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, recSexStringArray);
        lbmSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        lbmSexSpinner.setAdapter(lbmSpinnerAdapter);
        // The stored value is used as the spinner position, so it must follow the array order
        // above: 0 male, 1 female.
        lbmSexSpinner.setSelection(SharedPref.getSex());

        // Initialization of user data (fields weight, height and sex)

        if (SharedPref.getWeight() > 0)
            lbmWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        if (SharedPref.getHeight() > 0) {
            // 0 takes the metric path; any other value is shown as feet and inches here, although
            // the imperial input setup below runs only for exactly 1.
            if (SharedPref.getUnitSystem() == 0)
                lbmHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            else {
                // A height restored from saved state wins; otherwise the stored height is rounded
                // to whole inches, e.g. 69.6 becomes 70.
                if (imperialHeightInInches <= 0) imperialHeightInInches = (int) Math.round(SharedPref.getHeight());
                int feet = imperialHeightInInches/12;
                int inches = imperialHeightInInches%12;
                // 70 inches gives 70/12 = 5 feet and 70%12 = 10 inches, shown as 5'10".
                lbmHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        // Change editText inputs for a specific unit system

        if (SharedPref.getUnitSystem() == 1) {
            lbmWeightEditText.setHint(getString(R.string.pounds));
            lbmWeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event comes from the soft keyboard action button; for a hardware
                    // Enter only ACTION_DOWN is handled so the key release does not act again. The
                    // height click opens the picker dialog.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) lbmHeightEditText.performClick();
                    return true;
                }
            });
            lbmHeightEditText.setHint(getString(R.string.feet_and_inches));
            // Not focusable, so tapping it opens the picker instead of the keyboard and the text
            // can only change through the dialog.
            lbmHeightEditText.setFocusable(false);
            lbmHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });
        }

        lbmHeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard action on the height field runs the same validation and
                // calculation as the button.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) lbmCalculateButton.performClick();
                return true;
            }
        });

        // Lbm calculator system

        lbmCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close keyboard

                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Both fields are checked separately so that errors on weight and height can show
                // at the same time.
                boolean weightOk = true, heightOk = true;

                // Check if "weight" fields is correct:

                if (!TextUtils.isEmpty(lbmWeightEditText.getText().toString())) {
                    if (Constants.parse(lbmWeightEditText.getText().toString()) > 0) weightOk = true;
                    else {
                        lbmWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                        weightOk = false;
                    }
                }
                else {
                    lbmWeightEditText.setError(getString(R.string.please_enter_your_weight));
                    weightOk = false;
                }

                // Check if "height" fields is correct:

                if (!TextUtils.isEmpty(lbmHeightEditText.getText().toString())) {
                    // In metric the typed text must parse to a positive number; in imperial only
                    // the picked inches value is checked, since the text is display only.
                    if (SharedPref.getUnitSystem() == 0) {
                        if (Constants.parse(lbmHeightEditText.getText().toString()) > 0) heightOk = true;
                        else {
                            lbmHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                            heightOk = false;
                        }
                    }
                    else {
                        if (imperialHeightInInches > 0) heightOk = true;
                        else {
                            lbmHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                            heightOk = false;
                        }
                    }
                }
                else {
                    lbmHeightEditText.setError(getString(R.string.please_enter_your_height));
                    heightOk = false;
                }

                // Calculates Lean Body Mass (LBM) with each of three formulas

                if (weightOk && heightOk) {
                    double weightInKg, heightInCm, boer, james, hume;
                    if (SharedPref.getUnitSystem() == 0) {
                        // Metric text is used as kilograms and centimetres as is.
                        weightInKg = Double.valueOf(lbmWeightEditText.getText().toString());
                        heightInCm = Double.valueOf(lbmHeightEditText.getText().toString());
                    }
                    else {
                        // Pounds and inches are multiplied by the Constants factors and the
                        // results are used as kilograms and centimetres, so the formulas below
                        // always work in metric.
                        weightInKg = Double.valueOf(lbmWeightEditText.getText().toString()) * Constants.POUND;
                        heightInCm = imperialHeightInInches * Constants.INCH;
                    }
                    // Position 0 is male. For 80 kg and 180 cm: Boer 0.407*80 + 0.267*180 - 19.2 =
                    // 61.42; James 88 - (80/180)^2*128 = 62.72; Hume 26.248 + 61.072 - 29.534 =
                    // 57.79.
                    if (lbmSexSpinner.getSelectedItemPosition() == 0) {
                        boer = (0.407 * weightInKg) + (0.267 * heightInCm) - 19.2;
                        // The James formula squares weight over height with height in centimetres;
                        // a height near zero makes this term very large.
                        james = (1.1 * weightInKg) - ((weightInKg / heightInCm) * (weightInKg / heightInCm) * 128);
                        hume = (0.3281 * weightInKg) + (0.33929 * heightInCm) - 29.5336;
                    } else {
                        boer = (0.252 * weightInKg) + (0.473 * heightInCm) - 48.3;
                        james = (1.07 * weightInKg) - ((weightInKg / heightInCm) * (weightInKg / heightInCm) * 148);
                        hume = (0.29569 * weightInKg) + (0.41813 * heightInCm) - 43.2933;
                    }

                    if (SharedPref.getUnitSystem() == 0) {
                        // Rounds to one decimal: 61.42*10 = 614.2, rounded to 614, divided by 10.0
                        // gives 61.4.
                        boerFormulaResultTextView.setText(String.valueOf(Math.round(boer * 10)/10.0) + getString(R.string.kg));
                        jamesFormulaResultTextView.setText(String.valueOf(Math.round(james * 10)/10.0) + getString(R.string.kg));
                        humeFormulaResultTextView.setText(String.valueOf(Math.round(hume * 10)/10.0) + getString(R.string.kg));
                    }
                    else {
                        // The kilogram results are divided by the pound factor to convert them
                        // back into pounds before the same one-decimal rounding.
                        boerFormulaResultTextView.setText(String.valueOf(Math.round((boer/Constants.POUND) * 10)/10.0) + getString(R.string.lbs));
                        jamesFormulaResultTextView.setText(String.valueOf(Math.round((james/Constants.POUND) * 10)/10.0) + getString(R.string.lbs));
                        humeFormulaResultTextView.setText(String.valueOf(Math.round((hume/Constants.POUND) * 10)/10.0) + getString(R.string.lbs));
                    }

                    // The result views become visible only after the first successful calculation
                    // and then stay visible.
                    lbmResultTitle.setVisibility(View.VISIBLE);
                    boerFormulaTextView.setVisibility(View.VISIBLE);
                    jamesFormulaTextView.setVisibility(View.VISIBLE);
                    humeFormulaTextView.setVisibility(View.VISIBLE);
                    lbmResultExplanationTextView.setVisibility(View.VISIBLE);

                    // Listener for show explanation dialog

                    lbmResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // A transparent window background lets the rounded shape of the dialog
                            // layout show.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                            title.setText(getString(R.string.lbm_dialog_title));
                            title.setTypeface(face);
                            TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                            message.setText(getString(R.string.lbm_description));
                            Button infoButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoButton.setTypeface(face);
                            infoButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // Showing a dialog on a finishing activity would fail with a window
                            // error, so it is skipped then.
                            if (!getActivity().isFinishing()) infoDialog.show();
                        }
                    });
                }
            }
        });

        return lbmView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws at once.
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
        // Releases the host reference so the detached fragment does not hold the activity.
        mListener = null;
    }

    /**
     * Hides the keyboard, then shows a single-choice list of heights; picking an item only records
     * its index, and OK copies that item into the field and the inches value.
     */
    public void showImperialHeightDialog() {

        // Close keyboard

        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Show height picker dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.height));
        // Back and outside taps are ignored, so the dialog closes only through OK or Cancel.
        builder.setCancelable(false);
        checkedHeight = -1;
        builder.setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedHeight = which;
            }
        })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkedHeight >= 0) {
                            // heightChoices and heightChoicesInches are read at the same index, so
                            // both arrays must have the same order and length.
                            lbmHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                            imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                        } else imperialHeightDialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        imperialHeightDialog = builder.create();
        imperialHeightDialog.show();
    }

    @Override
    public void onPause() {
        // Open dialogs are dismissed on pause so their windows are not left attached to an
        // activity that is going away.
        if (infoDialog != null) infoDialog.dismiss();
        if (imperialHeightDialog != null) imperialHeightDialog.dismiss();
        // Sets a fade animation for the activity transition that follows the pause.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a known height is saved; a missing key restores as 0, meaning unknown.
        if (imperialHeightInInches > 0) outState.putInt("imperialHeightInInches", imperialHeightInInches);
    }

    /**
     * Contract the host activity must implement for this fragment to attach; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
