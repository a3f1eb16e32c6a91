/*
 * Computes body mass index from a weight and height the user enters, in metric or imperial units
 * chosen by SharedPref.getUnitSystem(), and shows the rounded value with a colored band label.
 * onCreateView prefills the fields from SharedPref, applies the custom font and wires the
 * listeners: the keyboard action on height presses the calculate button, and in imperial mode the
 * action on weight opens a height picker dialog. The imperial height lives in
 * imperialHeightInInches; the picker sets it, onCreate restores it from the saved state and
 * onSaveInstanceState writes it back, and it, not the field text, drives imperial validation and
 * calculation. onPause dismisses any open dialog.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class BmiFragment extends Fragment {

    private EditText weightEditText;
    private EditText heightEditText;
    private Button bmiCalculateButton;
    private TextView bmiResultText;
    private TextView bmiResultNumber;
    private TextView bmiHeightTextView;
    private TextView bmiWeightTextView;
    private TextView bmiResultTitle;
    private TextView bmiResultExplanationTextView;
    /**
     * Kept in a field so the OK handler and onPause can dismiss it; null until the picker is first
     * opened.
     */
    private AlertDialog imperialHeightDialog;
    /**
     * Rebuilt on every tap of the explanation text; only the latest instance is held for onPause.
     */
    private Dialog infoDialog;
    /**
     * Index of the row picked in the imperial height dialog; -1 means nothing picked.
     */
    private int checkedHeight;
    /**
     * Height in whole inches for imperial mode; 0 or less means no height is known yet.
     */
    private int imperialHeightInInches;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Loaded on each view creation and also applied to the info dialog's title and button.
     */
    private Typeface face;

    public BmiFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the fragment's starting values come from SharedPref and the saved
     * bundle.
     */
    public static BmiFragment newInstance() {
        return new BmiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, which the rest of the class treats as "no
        // height".
        if(savedInstanceState != null) {
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bmi, container, false);
        weightEditText = view.findViewById(R.id.weightEditText);
        heightEditText = view.findViewById(R.id.heightEditText);
        bmiCalculateButton = view.findViewById(R.id.bmiCalculateButton);
        bmiResultText = view.findViewById(R.id.bmiResultText);
        bmiResultNumber = view.findViewById(R.id.bmiResultNumber);
        bmiHeightTextView = view.findViewById(R.id.bmiHeightTextView);
        bmiWeightTextView = view.findViewById(R.id.bmiWeightTextView);
        bmiResultTitle = view.findViewById(R.id.bmiResultTitle);
        bmiResultExplanationTextView = view.findViewById(R.id.bmiResultExplanationTextView);

        // Loads the font file from the app's assets; getContext() must be non-null here, which
        // holds during onCreateView.
        face = Typeface.createFromAsset(getContext().getAssets(),
                "NewPatagoniaRegular.otf");
        bmiHeightTextView.setTypeface(face);
        bmiWeightTextView.setTypeface(face);
        bmiCalculateButton.setTypeface(face);
        bmiResultTitle.setTypeface(face);
        bmiResultNumber.setTypeface(face);
        bmiResultText.setTypeface(face);


        // A stored weight of zero or less leaves the field empty so its hint shows.
        if (SharedPref.getWeight() > 0) {
            weightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // 1 = imperial units
        if (SharedPref.getUnitSystem() == 1) {
            if (SharedPref.getHeight() > 0) {
                // In imperial mode the stored height is treated as inches and rounded to the
                // nearest whole inch.
                int heightInInchesFromPrefs = (int) Math
                        .round(SharedPref.getHeight());
                // A value restored from the saved state takes priority; prefs only fill it when
                // nothing was restored.
                if (imperialHeightInInches <= 0) imperialHeightInInches = heightInInchesFromPrefs;
                // For example 70 inches gives 70 / 12 = 5 feet and 70 % 12 = 10 inches, producing
                // the label 5'10".
                int feet = imperialHeightInInches / 12;
                int inches = imperialHeightInInches % 12;
                String stringFromPrefs = String.valueOf(feet) + "'"
                        + String.valueOf(inches) + "\"";

                // The label is shown only if it exactly matches a picker entry; otherwise the
                // field stays empty, yet imperialHeightInInches keeps the value and a calculation
                // still succeeds.
                if (Arrays.asList(Constants.heightChoices).contains(stringFromPrefs)) {
                    heightEditText.setText(stringFromPrefs);
                }
            }

            heightEditText.setHint(getString(R.string.feet_and_inches));
            weightEditText.setHint(getString(R.string.pounds));

            weightEditText.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            // event is null when the soft keyboard's action button fires; the
                            // ACTION_DOWN check handles a hardware Enter once instead of on both
                            // down and up. Returning true consumes the action.
                            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                                heightEditText.performClick();
                            }
                            return true;
                        }
                    });

            // Not focusable, so a tap raises no keyboard and only opens the picker through the
            // click listener.
            heightEditText.setFocusable(false);
            heightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });

        } else {

            if (SharedPref.getHeight() > 0) {
                heightEditText.setText(String.valueOf(SharedPref.getHeight()));
            }

        }


        bmiResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each click and replaces the previous reference.
                infoDialog = new Dialog(getContext());
                infoDialog.setContentView(R.layout.info_dialog);
                // A transparent window background lets the layout's own background show.
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView infoDialogTitle = infoDialog
                        .findViewById(R.id.infoDialogTitle);
                infoDialogTitle.setText(getString(R.string.bmi_dialog_title));
                infoDialogTitle.setTypeface(face);

                TextView textView = infoDialog.findViewById(R.id.infoDialogMessage);
                textView.setText(getString(R.string.bmi_description));

                Button button = infoDialog.findViewById(R.id.infoDialogButton);
                button.setTypeface(face);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                    }
                });

                infoDialog.setCancelable(true);
                // The dialog is not shown while the host activity is finishing.
                if (!getActivity().isFinishing()) {
                    infoDialog.show();
                }

            }
        });


        heightEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Same null-or-ACTION_DOWN rule as the weight field; here Enter on height
                        // runs the calculation.
                        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                            bmiCalculateButton.performClick();
                        }
                        return true;
                    }
                });

        bmiCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard of whichever view has focus before the result appears;
                // skipped when nothing has focus.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                boolean weightOK = false;
                boolean heightOK = false;

                // Weight counts as valid only when non-empty and Constants.parse gives more than
                // 0; zero, negative and empty input all get the same error.
                if (!TextUtils
                        .isEmpty(weightEditText.getText().toString())) {
                    if (Constants.parse(weightEditText.getText().toString()) > 0) {
                        weightOK = true;
                    } else {
                        weightEditText.setError(getString(R.string.please_enter_your_weight_correctly));

                    }
                } else {
                    weightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                // 0 = metric units
                if (SharedPref.getUnitSystem() == 0) {
                    // In metric mode an empty height and a non-positive height get different error
                    // messages.
                    if (!TextUtils
                            .isEmpty(heightEditText.getText().toString())) {
                        if (Constants.parse(heightEditText.getText().toString()) > 0) {
                            heightOK = true;
                        } else {
                            heightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    } else {
                        heightEditText.setError(getString(R.string.please_enter_your_height));

                    }

                } else {
                    // In imperial mode the field text is ignored; only a picked or restored inch
                    // value counts.
                    if (imperialHeightInInches > 0) {
                        heightOK = true;

                    } else {

                        heightEditText.setError(getString(R.string.please_enter_your_height));
                    }

                }

                /*
                 * The height is entered in cm (metric) or inches (imperial). The
                 * weight is entered in kg (metric) or lbs (imperial). Imperial
                 * height and weight is converted to metric to calculate and
                 * same metric equations can be used.
                 */
                if (heightOK && weightOK) {


                    // Metric example: 180 cm and 81 kg give height 1.8 m, so bmi = 81 / (1.8 *
                    // 1.8) = 25.0.
                    double height;
                    double weight;
                    if (SharedPref.getUnitSystem() == 0) {
                        height = Double.valueOf(heightEditText.getText()
                                .toString()) / 100;
                        weight = Double.valueOf(weightEditText.getText()
                                .toString());

                    } else {
                        // Inches are multiplied by Constants.INCH and divided by 100, as the
                        // metric centimetre value is; pounds are multiplied by Constants.POUND.
                        height = ((imperialHeightInInches) * Constants.INCH) / 100;
                        weight = (Double.valueOf(weightEditText.getText()
                                .toString()) * Constants.POUND);
                    }

                    // No division by zero can occur because this branch is only reached when
                    // height validated as greater than 0.
                    double bmi = weight / (height * height);
                    // Rounding to two places happens before the band checks, so 24.996 shows as
                    // 25.0 and falls in the overweight band.
                    double bmiTwoPlaces = (double) Math.round(bmi * 100) / 100;

                    // The result area appears only after a successful calculation; invalid input
                    // leaves an earlier result on screen.
                    bmiResultTitle.setVisibility(View.VISIBLE);
                    bmiResultExplanationTextView.setVisibility(View.VISIBLE);

                    bmiResultNumber
                            .setText(String.valueOf(bmiTwoPlaces));

                    // Each lower bound belongs to the higher band: 18.5 is healthy and 30.0 is
                    // obese class 1. Red marks the extremes, yellow the bands next to healthy and
                    // mint the healthy band.
                    if (bmiTwoPlaces < 15.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.red));
                        bmiResultText.setText(getString(R.string.very_severely_underweight));
                    } else if (bmiTwoPlaces < 16.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.red));
                        bmiResultText.setText(getString(R.string.severely_underweight));
                    } else if (bmiTwoPlaces < 18.5) {
                        bmiResultText.setText(getString(R.string.underweight));
                        bmiResultText.setTextColor(getResources().getColor(R.color.yellow));
                    } else if (bmiTwoPlaces < 25.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.mint));
                        bmiResultText.setText(getString(R.string.healthy));
                    } else if (bmiTwoPlaces < 30.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.yellow));
                        bmiResultText.setText(getString(R.string.overweight));
                    } else if (bmiTwoPlaces < 35.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.red));
                        bmiResultText.setText(getString(R.string.obese_class_1));
                    } else if (bmiTwoPlaces < 40.0) {
                        bmiResultText.setTextColor(getResources().getColor(R.color.red));
                        bmiResultText.setText(getString(R.string.obese_class_2));
                    } else {
                        bmiResultText.setTextColor(getResources().getColor(R.color.red));
                        bmiResultText.setText(getString(R.string.obese_class_3));
                    }


                }

            }
        });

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

    /**
     * Shows a single-choice list of Constants.heightChoices; OK copies the chosen label into the
     * field and the matching Constants.heightChoicesInches entry into imperialHeightInInches, so
     * both arrays must line up by index.
     */
    public void showImperialHeightDialog() {

        // Hides the keyboard left open from the weight field before the dialog appears.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        AlertDialog.Builder imperialHeightDialogBuilder = new AlertDialog.Builder(
                getContext());
        imperialHeightDialogBuilder
                .setTitle(getString(R.string.height));
        // Back presses and outside taps do not close the picker; only OK or Cancel do.
        imperialHeightDialogBuilder.setCancelable(false);
        // Reset on each opening so no row is preselected and an index from an earlier dialog
        // cannot carry over.
        checkedHeight = -1;

        imperialHeightDialogBuilder
                .setSingleChoiceItems(Constants.heightChoices, checkedHeight,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                checkedHeight = which;
                            }
                        })
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // OK with no row picked leaves both the field and
                                // imperialHeightInInches unchanged.
                                if (checkedHeight >= 0) {
                                    heightEditText
                                            .setText(Constants.heightChoices[checkedHeight]);

                                    imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                                } else {
                                    imperialHeightDialog.dismiss();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.dismiss();

                            }
                        });

        // Kept in the field so the OK handler and onPause can reach it.
        imperialHeightDialog = imperialHeightDialogBuilder
                .create();

        imperialHeightDialog.show();

    }

    @Override
    public void onPause() {
        // Both dialogs are null until first opened, hence the checks.
        if (infoDialog != null) {

            infoDialog.dismiss();
        }
        if (imperialHeightDialog != null) {
            imperialHeightDialog.dismiss();
        }
        // Sets fade animations for the host activity's pending transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when positive; onCreate reads a missing key as 0, which means the same as not
        // set.
        if (imperialHeightInInches > 0) {
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
    }


    /**
     * Hosts must implement this for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
