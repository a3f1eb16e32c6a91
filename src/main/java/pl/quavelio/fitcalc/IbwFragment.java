/*
 * Computes ideal body weight from height and sex with four linear formulas (Hamwi, Miller, Devine,
 * Robinson) and shows each result. onCreateView wires the views and prefills sex and height from
 * SharedPref. When the unit system is 1, tapping the height field opens showImperialHeightDialog,
 * which sets imperialHeightInInches from parallel Constants arrays. The calculate button validates
 * the height, reduces it to inches above 60, and applies a base plus a per-inch weight for the
 * chosen sex. It then prints kilograms or pounds rounded to one decimal. imperialHeightInInches
 * survives recreation through onSaveInstanceState and onCreate, and onPause dismisses any open
 * dialog.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class IbwFragment extends Fragment {
    private EditText ibwHeightEditText;
    private TextView ibwHeightTextView, ibwSexTextView;
    private TextView ibwResultTitle, ibwResultExplanationTextView;
    private TextView hamwiFormulaTextView, hamwiFormulaResultTextView, millerFormulaTextView, millerFormulaResultTextView,
            devineFormulaTextView, devineFormulaResultTextView, robinsonFormulaTextView, robinsonFormulaResultTextView;
    private Spinner ibwSexSpinner;
    private Button ibwCalculateButton;
    private Dialog imperialHeightDialog, infoDialog;
    /**
     * Height in whole inches used in imperial mode. Zero or less means no height was picked or
     * loaded, and the calculate button rejects that.
     */
    private int imperialHeightInInches;
    /**
     * Index of the row ticked in the imperial height dialog. It is reset to -1 (nothing ticked)
     * each time the dialog opens.
     */
    private int checkedHeight;
    /**
     * Loaded from the bundled font asset in onCreateView and reused for labels and for the info
     * dialog's title and button.
     */
    private Typeface face;
    private ScrollView scrollView;
    private OnFragmentInteractionListener mListener;

    /**
     * Returns the fragment with no argument Bundle, and nothing in this class reads arguments.
     */
    public static IbwFragment newInstance() {
        return new IbwFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore saved imperialHeightInInches
        if (savedInstanceState != null) {
            // A missing key reads as 0, which the calculate button treats as no height picked.
            // onCreateView runs later and fills only a missing value from a stored height.
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ibw, container, false);

        ibwHeightTextView = v.findViewById(R.id.ibwHeightTextView);
        ibwHeightEditText = v.findViewById(R.id.ibwHeightEditText);
        ibwSexSpinner = v.findViewById(R.id.ibwSexSpinner);
        ibwSexTextView = v.findViewById(R.id.ibwSexTextView);
        ibwCalculateButton = v.findViewById(R.id.ibwCalculateButton);
        ibwResultTitle =  v.findViewById(R.id.ibwResultTitle);

        millerFormulaTextView = v.findViewById(R.id.millerFormulaTextView);
        millerFormulaResultTextView = v.findViewById(R.id.millerFormulaResultTextView);
        devineFormulaTextView = v.findViewById(R.id.devineFormulaTextView);
        devineFormulaResultTextView = v.findViewById(R.id.devineFormulaResultTextView);
        robinsonFormulaTextView = v.findViewById(R.id.robinsonFormulaTextView);
        robinsonFormulaResultTextView = v.findViewById(R.id.robinsonFormulaResultTextView);
        hamwiFormulaTextView = v.findViewById(R.id.hamwiFormulaTextView);
        hamwiFormulaResultTextView = v.findViewById(R.id.hamwiFormulaResultTextView);

        ibwResultExplanationTextView = v.findViewById(R.id.ibwResultExplanationTextView);

        scrollView = v.findViewById(R.id.scrollView);

        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        ibwSexTextView.setTypeface(face);
        ibwHeightTextView.setTypeface(face);
        ibwCalculateButton.setTypeface(face);
        ibwResultTitle.setTypeface(face);

        robinsonFormulaTextView.setTypeface(face);
        millerFormulaTextView.setTypeface(face);
        devineFormulaTextView.setTypeface(face);
        hamwiFormulaTextView.setTypeface(face);

        // set data in Spinner
        String[] sexOptions = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, sexOptions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ibwSexSpinner.setAdapter(spinnerArrayAdapter);
        // The stored sex is used directly as the spinner position. Position 0 is male and 1 is
        // female, matching the sexOptions order and the way the calculation reads the selection.
        ibwSexSpinner.setSelection(SharedPref.getSex());

        // set value from SharedPreferences if exists
        if (SharedPref.getHeight() > 0) {
            // Unit system 0 prints the stored height as it is; any other value is shown as feet
            // and inches.
            if (SharedPref.getUnitSystem() == 0) {
                ibwHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            } else {
                // The stored imperial height is rounded to whole inches, e.g. 70 gives 70 / 12 = 5
                // feet and 70 % 12 = 10 inches, shown as 5'10".
                if (imperialHeightInInches <= 0) imperialHeightInInches = (int) Math.round(SharedPref.getHeight());
                int feet = imperialHeightInInches / 12;
                int inches = imperialHeightInInches % 12;
                ibwHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        // in imperial units the height is chosen from a dialog
        if (SharedPref.getUnitSystem() == 1) {
            // Making the field unfocusable stops the keyboard from opening and stops typing.
            // Clicks then reach the listener that opens the dialog, so the height comes only from
            // the dialog or the stored value.
            ibwHeightEditText.setHint(getString(R.string.feet_and_inches));
            ibwHeightEditText.setFocusable(false);

            ibwHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });
        }

        ibwHeightEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions from the soft keyboard arrive with a null event, and a hardware
                // Enter sends both a down and an up event. Reacting only to null or ACTION_DOWN
                // therefore triggers one calculation per press.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    ibwCalculateButton.performClick();
                }
                // Returning true consumes the action, so the default IME handling does not run as
                // well.
                return true;
            }
        });

        ibwCalculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide keyboard
                if (getActivity().getCurrentFocus() != null) {
                    // The focused view's window token is needed to hide the soft keyboard; with no
                    // focused view this step is skipped.
                    InputMethodManager inputManager = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // heightStatus becomes true only for a positive height. Every failure path puts an
                // error on the field instead and skips the calculation.
                boolean heightStatus = false;
                if (!TextUtils.isEmpty(ibwHeightEditText.getText().toString())) {
                    if (SharedPref.getUnitSystem() == 0) {
                        if (Constants.parse(ibwHeightEditText.getText().toString()) > 0) {
                            heightStatus = true;
                        } else {
                            ibwHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    } else {
                        // In imperial mode the text is only for display, so the check uses
                        // imperialHeightInInches, set by the dialog or the prefill.
                        if (imperialHeightInInches > 0) {
                            heightStatus = true;
                        } else {
                            ibwHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    }
                } else {
                    ibwHeightEditText.setError(getString(R.string.please_enter_your_height));
                }

                if (heightStatus == true) {
                    // Position 0 takes the male constants; any other position takes the female
                    // ones.
                    int sex = ibwSexSpinner.getSelectedItemPosition();
                    double height = 0;

                    if (SharedPref.getUnitSystem() == 0) {
                        // Dividing by Constants.INCH puts the entered height on the same inch
                        // scale as the imperial branch. Each formula adds weight only per inch
                        // above 60, so a height of 60 or less keeps just the base weight.
                        height = Double.valueOf(ibwHeightEditText.getText().toString()) / Constants.INCH;

                        if (height > 60) {
                            height -= 60;
                        } else {
                            height = 0;
                        }
                    } else {
                        // Example: 70 inches gives 70 - 60 = 10 inches to multiply by each
                        // per-inch weight.
                        if (imperialHeightInInches > 60) {
                            height = imperialHeightInInches - 60;
                        } else {
                            height = 0;
                        }
                    }

                    double hamwiBase, millerBase, devineBase, hamwiAdditionalWeight, millerAdditionalWeight, devineAdditionalWeight;
                    // Robinson's values are initialised here because the female branch does not
                    // assign them. So 49 and 1.7 serve as the female Robinson constants, and the
                    // male branch overwrites them.
                    double robinsonBase = 49, robinsonAdditionalWeight = 1.7;

                    // calculate according to sex
                    if (sex == 0) {
                        // Example for a male at 70 inches (height 10): Hamwi 48 + 27 = 75, Miller
                        // 56.2 + 14.1 = 70.3, Devine 50 + 23 = 73, Robinson 52 + 19 = 71.
                        hamwiBase = 48;
                        hamwiAdditionalWeight = 2.7;
                        millerBase = 56.2;
                        millerAdditionalWeight = 1.41;
                        devineBase = 50;
                        devineAdditionalWeight = 2.3;
                        robinsonBase = 52;
                        robinsonAdditionalWeight = 1.9;
                    } else {
                        // Example for a female at 70 inches (height 10): Hamwi 45.5 + 22 = 67.5,
                        // Miller 53.1 + 13.6 = 66.7, Devine 45.5 + 23 = 68.5, Robinson 49 + 17 =
                        // 66.
                        hamwiBase = 45.5;
                        hamwiAdditionalWeight = 2.2;
                        millerBase = 53.1;
                        millerAdditionalWeight = 1.36;
                        devineBase = 45.5;
                        devineAdditionalWeight = 2.3;
                    }

                    // calculations to every formula
                    double hamwi = hamwiBase + height * hamwiAdditionalWeight;
                    double miller = millerBase + height * millerAdditionalWeight;
                    double devine = devineBase + height * devineAdditionalWeight;
                    double robinson = robinsonBase + height * robinsonAdditionalWeight;

                    // Results are computed in kilograms, and the pound branch divides each by
                    // Constants.POUND. Math.round(x * 10) / 10.0 keeps one decimal, e.g. 70.34
                    // becomes 703 and then 70.3.
                    if (SharedPref.getUnitSystem() == 0) { // show weight in kg
                        hamwiFormulaResultTextView.setText(String.valueOf(Math.round(hamwi * 10) / 10.0) +
                                getString(R.string.kg));
                        robinsonFormulaResultTextView.setText(String.valueOf(Math.round(robinson * 10) / 10.0) +
                                getString(R.string.kg));
                        millerFormulaResultTextView.setText(String.valueOf(Math.round(miller * 10) / 10.0) +
                                getString(R.string.kg));
                        devineFormulaResultTextView.setText(String.valueOf(Math.round(devine * 10) / 10.0) +
                                getString(R.string.kg));
                    } else { // show weight in lbs
                        hamwiFormulaResultTextView.setText(String.valueOf(Math.round((hamwi / Constants.POUND) * 10) / 10.0) +
                                getString(R.string.lbs));
                        robinsonFormulaResultTextView.setText(String.valueOf(Math.round((robinson / Constants.POUND) * 10) / 10.0) +
                                getString(R.string.lbs));
                        millerFormulaResultTextView.setText(String.valueOf(Math.round((miller / Constants.POUND) * 10) / 10.0) +
                                getString(R.string.lbs));
                        devineFormulaResultTextView.setText(String.valueOf(Math.round((devine / Constants.POUND) * 10) / 10.0) +
                                getString(R.string.lbs));
                    }

                    // make all elements with results visible
                    ibwResultTitle.setVisibility(View.VISIBLE);
                    hamwiFormulaTextView.setVisibility(View.VISIBLE);
                    robinsonFormulaTextView.setVisibility(View.VISIBLE);
                    millerFormulaTextView.setVisibility(View.VISIBLE);
                    devineFormulaTextView.setVisibility(View.VISIBLE);
                    ibwResultExplanationTextView.setVisibility(View.VISIBLE);

                    // show info dialog if result explanation was clicked
                    ibwResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);

                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                                    (Color.TRANSPARENT)); // transparent dialog background

                            final TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.ibw_dialog_title));
                            infoDialogTitle.setTypeface(face);

                            final TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.ibw_description));

                            final Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });

                            infoDialog.setCancelable(true);
                            // Skipping show while the activity is finishing avoids attaching a
                            // dialog window to an activity that is being torn down.
                            if (!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });

                    // scroll window to the bottom
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting the scroll delays it until after the pending layout pass, so
                            // the views just made visible are measured before the view scrolls by
                            // its bottom coordinate.
                            scrollView.smoothScrollBy(0, scrollView.getBottom());
                        }
                    });
                }
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Opens a single-choice list of heights. Tapping a row only records its index. OK then copies
     * that row's label into the field and the matching entry of Constants.heightChoicesInches into
     * imperialHeightInInches, so the two arrays must stay in the same order.
     */
    public void showImperialHeightDialog() {
        // hide keyboard
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // create dialog with list of heights
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getString(R.string.height));
        // Not cancelable, so back or an outside touch does not close it; only OK or Cancel does.
        dialogBuilder.setCancelable(false);

        // -1 opens the list with no row ticked each time, so pressing OK without a tap finds no
        // selection.
        checkedHeight = -1;
        dialogBuilder.setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedHeight = which;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // With no row ticked, OK leaves both the field text and imperialHeightInInches
                // unchanged.
                if (checkedHeight >= 0) {
                    ibwHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                    imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                } else {
                    imperialHeightDialog.dismiss();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Kept in a field so that onPause can dismiss it.
        imperialHeightDialog = dialogBuilder.create();
        imperialHeightDialog.show();
    }

    // dismiss open dialogs before pausing
    @Override
    public void onPause() {
        // Both dialogs are dismissed when the fragment pauses. The fields keep their references,
        // and dismissing a dialog that is already closed has no effect.
        if (imperialHeightDialog != null) {
            imperialHeightDialog.dismiss();
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
        }

        // Requests fade animations for the activity transition that accompanies this pause.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    // save imperialHeightInInches
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a positive height is written. Otherwise the key is absent, onCreate reads 0, and
        // onCreateView can refill it from the stored height.
        if (imperialHeightInInches > 0) {
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
    }
}
