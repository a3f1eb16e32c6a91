/*
 * Computes basal metabolic rate and total daily energy expenditure from sex, age, height, weight
 * and activity level, with each input prefilled from the stored profile in SharedPref.
 * onCreateView binds the views and fills the fields. In imperial mode it swaps typed height for a
 * picker dialog that sets imperialHeightInInches, and the activity field opens a picker that sets
 * checkedActivity. The calculate button validates the fields, converts imperial input to metric,
 * applies Mifflin-St Jeor, scales the result by the multiplier at checkedActivity and reveals the
 * results. Those two fields are the state shared between the dialogs and the calculation; they are
 * saved in onSaveInstanceState and read back on recreation, while onPause dismisses any open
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

public class TdeeFragment extends Fragment {

    /**
     * checkedHeight is the row tapped in the height picker and is reset to -1 each time the picker
     * opens. imperialHeightInInches is the confirmed height in inches, 0 while none is known. In
     * imperial mode the calculation uses it rather than the field text.
     */
    private int checkedHeight, imperialHeightInInches;
    /**
     * Parallel arrays in the same order: the long labels fill the activity picker and the short
     * ones fill the field. An index into either also selects the matching entry in the multiplier
     * table.
     */
    private String[] lifestyleArr, lifestyleArrShort;
    private OnFragmentInteractionListener mListener;

    private AlertDialog imperialHeightDialog, activityDialog;
    private Dialog infoDialog;

    private Typeface face;
    private EditText tdeeActivityEditText;
    private EditText tdeeAgeEditText;
    private EditText tdeeHeightEditText;
    private EditText tdeeWeightEditText;

    private TextView bmrResult;
    private TextView tdeeResult;
    private TextView tdeeSexTextView, tdeeAgeTextView, tdeeHeightTextView, tdeeWeightTextView, tdeeActivityTextView,
            bmr, tdee, tdeeResultTitle, tdeeResultExplanationTextView;

    private Button tdeeCalculateButton;
    private ScrollView scrollView;
    private Spinner tdeeSexSpinner;
    /**
     * Index into both lifestyle arrays and the multiplier table, so it has to stay within their
     * five positions.
     */
    private int checkedActivity;

    public TdeeFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; every input value comes from SharedPref or from what the user enters.
     */
    public static TdeeFragment newInstance() {
        return new TdeeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the dialog-chosen height after recreation. onCreateView runs later and keeps
        // it over the stored profile height.
        if (savedInstanceState != null) {
            // The key is written only when a height was chosen, so an absent key reads as 0, and
            // onCreateView then falls back to the profile height.
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tdee, container, false);

        lifestyleArr = new String[]{
                getString(R.string.sedentary_long),
                getString(R.string.light_activity_long),
                getString(R.string.moderate_activity_long),
                getString(R.string.high_activity_long),
                getString(R.string.extreme_activity_long)
        };

        lifestyleArrShort = new String[]{
                getString(R.string.sedentary),
                getString(R.string.light_activity),
                getString(R.string.moderate_activity),
                getString(R.string.high_activity),
                getString(R.string.extreme_activity)
        };

        tdeeSexTextView = view.findViewById(R.id.tdeeSexTextView);
        tdeeAgeTextView = view.findViewById(R.id.tdeeAgeTextView);
        tdeeHeightTextView = view.findViewById(R.id.tdeeHeightTextView);
        tdeeWeightTextView = view.findViewById(R.id.tdeeWeightTextView);
        tdeeActivityTextView = view.findViewById(R.id.tdeeActivityTextView);
        bmr = view.findViewById(R.id.bmr);
        tdee = view.findViewById(R.id.tdee);
        bmrResult = view.findViewById(R.id.bmrResult);
        tdeeResult = view.findViewById(R.id.tdeeResult);
        tdeeResultTitle = view.findViewById(R.id.tdeeResultTitle);
        tdeeResultExplanationTextView = view.findViewById(R.id.tdeeResultExplanationTextView);

        tdeeSexSpinner = view.findViewById(R.id.tdeeSexSpinner);
        tdeeWeightEditText = view.findViewById(R.id.tdeeWeightEditText);
        tdeeAgeEditText = view.findViewById(R.id.tdeeAgeEditText);
        tdeeHeightEditText = view.findViewById(R.id.tdeeHeightEditText);
        tdeeActivityEditText = view.findViewById(R.id.tdeeActivityEditText);

        tdeeCalculateButton = view.findViewById(R.id.tdeeCalculateButton);

        scrollView = view.findViewById(R.id.scrollView);

        // Loaded once per view creation and kept in a field so the info dialog built later can
        // reuse the same typeface.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        tdeeSexTextView.setTypeface(face);
        tdeeAgeTextView.setTypeface(face);
        tdeeHeightTextView.setTypeface(face);
        tdeeWeightTextView.setTypeface(face);
        tdeeActivityTextView.setTypeface(face);
        bmr.setTypeface(face);
        tdee.setTypeface(face);
        tdeeCalculateButton.setTypeface(face);
        tdeeResultTitle.setTypeface(face);

        // Position 0 is male and 1 is female; the calculation takes the male branch for position
        // 0, and the stored sex is applied directly as a spinner position.
        String[] sex = new String[]{getString(R.string.male), getString(R.string.female)};
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, sex);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        tdeeSexSpinner.setAdapter(arrayAdapter);

        tdeeSexSpinner.setSelection(SharedPref.getSex());

        // Zero or negative stored values mean unset, so the field stays empty and shows its hint.
        if (SharedPref.getAge() > 0)
            tdeeAgeEditText.setText(String.valueOf(SharedPref.getAge()));

        if (SharedPref.getHeight() > 0) {
            // Unit system 0 shows the stored height as typed; otherwise the stored value is read
            // as inches.
            if (SharedPref.getUnitSystem() == 0)
                tdeeHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            else {
                // A height already chosen in the picker (restored in onCreate) wins over the
                // profile. Example: 70 inches gives 70 / 12 = 5 feet and 70 % 12 = 10 inches, so
                // the field shows 5'10".
                if (imperialHeightInInches <= 0) imperialHeightInInches = (int) Math.round(SharedPref.getHeight());
                int feet = imperialHeightInInches / 12;
                int inches = imperialHeightInInches % 12;
                tdeeHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        if (SharedPref.getWeight() > 0)
            tdeeWeightEditText.setText(String.valueOf(SharedPref.getWeight()));

        // In imperial mode the height field takes no keyboard, so the weight field's editor action
        // opens the height picker instead of moving focus; returning true consumes the action
        // either way.
        if (SharedPref.getUnitSystem() == 1) {
            tdeeWeightEditText.setHint(getString(R.string.pounds));
            tdeeWeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                    // A soft-keyboard action arrives with a null event; a hardware Enter sends
                    // both down and up, and acting only on down keeps the picker from opening
                    // twice.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        tdeeHeightEditText.performClick();
                    }
                    return true;
                }
            });
            tdeeHeightEditText.setHint(getString(R.string.feet_and_inches));
            tdeeHeightEditText.setFocusable(false);
            tdeeHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImperialHeightDialog();
                }
            });
        }

        // The field shows the profile level, while the index used for the calculation comes from
        // the saved state after recreation so it matches the restored field text.
        tdeeActivityEditText.setText(lifestyleArrShort[SharedPref.getLifestyle()]);
        // After recreation the level picked before it stays, as the restored field shows it.
        checkedActivity = savedInstanceState != null ? savedInstanceState.getInt("checkedActivity") : SharedPref.getLifestyle();
        tdeeActivityEditText.setFocusable(false);
        tdeeActivityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityDialog();
            }
        });

        // The editor action on height runs the same path as tapping Calculate.
        tdeeHeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    tdeeCalculateButton.performClick();
                }
                return true;
            }
        });

        tdeeCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden first so the results revealed below are not covered.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Each field is checked on its own, without stopping at the first failure, so
                // every invalid field shows its error at the same time.
                boolean ageOk = true;
                boolean weightOk = true;
                boolean heightOk = true;
                double heightInCm;
                double weightInKilos;

                if (!TextUtils.isEmpty(tdeeAgeEditText.getText().toString())) {
                    // Zero or a negative age is rejected with a different message than an empty
                    // field.
                    if (Double.valueOf(tdeeAgeEditText.getText().toString()) > 0)
                        ageOk = true;
                    else {
                        ageOk = false;
                        tdeeAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else {
                    ageOk = false;
                    tdeeAgeEditText.setError(getString(R.string.please_enter_your_age));
                }

                if (!TextUtils.isEmpty(tdeeWeightEditText.getText().toString())) {
                    if (Constants.parse(tdeeWeightEditText.getText().toString()) > 0)
                        weightOk = true;
                    else {
                        weightOk = false;
                        tdeeWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                } else {
                    weightOk = false;
                    tdeeWeightEditText.setError(getString(R.string.please_enter_your_weight));
                }

                if (!TextUtils.isEmpty(tdeeHeightEditText.getText().toString())) {
                    if (SharedPref.getUnitSystem() == 0) {
                        if (Constants.parse(tdeeHeightEditText.getText().toString()) > 0)
                            heightOk = true;
                        else {
                            heightOk = false;
                            tdeeHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    } else {
                        // In imperial mode the field text is not parsed; the height counts as
                        // valid only once the picker has set imperialHeightInInches above zero.
                        if (imperialHeightInInches > 0)
                            heightOk = true;
                        else {
                            heightOk = false;
                            tdeeHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    }
                } else {
                    heightOk = false;
                    tdeeHeightEditText.setError(getString(R.string.please_enter_your_height));
                }

                if (ageOk && heightOk && weightOk) {

                    int sex = tdeeSexSpinner.getSelectedItemPosition();
                    int age = Integer.valueOf(tdeeAgeEditText.getText().toString());

                    // Metric input is used directly; imperial input is multiplied by
                    // Constants.INCH and Constants.POUND to reach the centimetres and kilograms
                    // the formula expects.
                    if (SharedPref.getUnitSystem() == 0) {
                        heightInCm = Double.valueOf(tdeeHeightEditText.getText().toString());
                        weightInKilos = Double.valueOf(tdeeWeightEditText.getText().toString());
                    } else {
                        heightInCm = (imperialHeightInInches * Constants.INCH);
                        weightInKilos = (Double.valueOf(tdeeWeightEditText.getText().toString()) * Constants.POUND);
                    }

                    // Mifflin-St Jeor equation
                    double bmrValue;
                    // Example for 80 kg, 180 cm, age 30: male gives 800 + 1125 - 150 + 5 = 1780,
                    // and female gives 800 + 1125 - 150 - 161 = 1614.
                    if (sex == 0) {
                        bmrValue = (10 * weightInKilos) + (6.25 * heightInCm) - (5 * age) + 5;
                    } else {
                        bmrValue = (10 * weightInKilos) + (6.25 * heightInCm) - (5 * age) - 161;
                    }

                    bmrResult.setText(String.valueOf(Math.round(bmrValue)));
                    bmr.setVisibility(View.VISIBLE);

                    tdeeResultTitle.setVisibility(View.VISIBLE);
                    tdeeResultExplanationTextView.setVisibility(View.VISIBLE);

                    // Ordered from sedentary to extreme, matching the lifestyle arrays. Example: a
                    // BMR of 1780 with the third level gives 1780 * 1.55 = 2759.
                    double[] lifestyleMultipliers = new double[]{1.2, 1.375, 1.55, 1.725, 1.9};
                    double tdeeValue = bmrValue * lifestyleMultipliers[checkedActivity];
                    tdee.setVisibility(View.VISIBLE);
                    tdeeResult.setText(String.valueOf(Math.round(tdeeValue)));
                    tdeeResultExplanationTextView.setVisibility(View.VISIBLE);

                    // The listener is set again on each calculation. Each tap builds a new dialog
                    // and keeps it in infoDialog, so onPause can dismiss whichever one is open.
                    tdeeResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                            title.setText(getString(R.string.tdee_dialog_title));
                            title.setTypeface(face);

                            TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                            message.setText(getString(R.string.tdee_description));

                            Button button = infoDialog.findViewById(R.id.infoDialogButton);
                            button.setTypeface(face);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    infoDialog.dismiss();
                                }
                            });

                            infoDialog.setCancelable(true);

                            // Skipping show while the activity is finishing avoids opening a
                            // window on an activity that is going away.
                            if (!getActivity().isFinishing())
                                infoDialog.show();
                        }
                    });

                    // Posting defers the scroll until after layout, so the views just made visible
                    // are counted and the scroll reaches the results.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, scrollView.getBottom());
                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the callback interface; attaching to any other
        // context fails at once with a RuntimeException.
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
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * The picker lists Constants.heightChoices with nothing preselected (-1). It is not
     * cancelable, and OK copies both the label and the matching value from
     * Constants.heightChoicesInches at the same index.
     */
    public void showImperialHeightDialog() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        AlertDialog.Builder imperialHeightDialogBuilder = new AlertDialog.Builder(getContext());
        imperialHeightDialogBuilder.setTitle(getString(R.string.height));
        imperialHeightDialogBuilder.setCancelable(false);

        checkedHeight = -1;
        imperialHeightDialogBuilder.setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkedHeight = i;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // If no row was tapped, OK only closes the dialog, keeping the earlier height and
                // field text.
                if (checkedHeight >= 0) {
                    tdeeHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                    imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                } else
                    imperialHeightDialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        imperialHeightDialog = imperialHeightDialogBuilder.create();
        imperialHeightDialog.show();
    }

    /**
     * The dialog is not cancelable, so it closes only through OK or Cancel, and those are the only
     * paths that settle checkedActivity.
     */
    public void showActivityDialog() {
        AlertDialog.Builder activityDialogBuilder = new AlertDialog.Builder(getContext());
        activityDialogBuilder.setTitle(getString(R.string.activity));
        activityDialogBuilder.setCancelable(false);

        // The current activity level is preselected. checkedActivity changes on each tap; Cancel
        // puts back the level chosen before the picker opened.
        final int previousActivity = checkedActivity;
        activityDialogBuilder.setSingleChoiceItems(lifestyleArr, checkedActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkedActivity = i;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // checkedActivity already holds the tapped row, so OK only has to copy its short
                // label into the field.
                if (checkedActivity >= 0)
                    tdeeActivityEditText.setText(lifestyleArrShort[checkedActivity]);
                else
                    activityDialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkedActivity = previousActivity;
                dialogInterface.dismiss();
            }
        });

        activityDialog = activityDialogBuilder.create();
        activityDialog.show();
    }

    @Override
    public void onPause() {
        // Open dialogs are dismissed on pause so none stays attached to a window that is being
        // stopped or recreated; the chosen values live on in fields that are saved separately.
        if (imperialHeightDialog != null)
            imperialHeightDialog.dismiss();
        if (infoDialog != null)
            infoDialog.dismiss();
        if (activityDialog != null)
            activityDialog.dismiss();
        // Sets the fade animation for the activity's next transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Height is stored only once chosen; onCreate relies on an absent key reading as 0 to fall
        // back to the profile height.
        if (imperialHeightInInches > 0)
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        // Saved on every call so a level picked but not yet in the profile survives recreation.
        outState.putInt("checkedActivity", checkedActivity);
    }

    /**
     * Callback the host activity must implement; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
