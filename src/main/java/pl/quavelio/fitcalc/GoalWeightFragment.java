/*
 * Goal-weight calculator screen. It prefills sex, age, height, weight and activity from SharedPref
 * and checks the typed fields when Calculate is pressed. It then shows daily energy use, the daily
 * calorie deficit or surplus, the calorie target and the days needed to reach the goal weight. In
 * imperial units, height is picked from a dialog, and activity is always picked from one; both
 * picks are kept in fields that the calculation reads rather than parsed back from the text. Those
 * picks survive recreation through onSaveInstanceState and onCreate, and onPause closes any open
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GoalWeightFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GoalWeightFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GoalWeightFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; the host must implement the
     * interface or attaching throws.
     */
    private OnFragmentInteractionListener mListener;
    private TextView daysToAchiveGoal, daysToAchiveGoalResult;
    private TextView dailySurplusOrDeficit, dailySurplusOrDeficitResult, dailyCalories, dailyCaloriesResult;
    private TextView goalTextView, goalSexTextView, goalAgeTextView, goalHeightTextView, goalWeightTextView, goalCurrentWeightTextView, goalActivityTextView;
    private TextView tdeeTextView, tdeeResult, goalResultTitle, goalResultExplanationTextView;
    private EditText goalWeightEditText, goalCurrentWeightEditText, goalAgeEditText, goalHeightEditText, goalActivityEditText;
    private Spinner goalSexSpinner, caloriePercentsSpinner, goalSpinner;
    private Button goalCalculateButton;
    /**
     * Loaded from the app assets in onCreateView and reused for the labels, the Calculate button
     * and the info dialog's title and button.
     */
    private Typeface face;
    private TextView caloriePercentsTextView;
    /**
     * Both adapters are built once per view and swapped into caloriePercentsSpinner by
     * goalSpinner's listener. Each has three entries, and the chosen position indexes
     * deficitPercents or surplusPercents in the calculation.
     */
    private ArrayAdapter<String> caloriesLossAdapter, caloriesGainAdapter;
    /**
     * Kept as fields so onPause can dismiss them and the OK handlers can close their own dialog.
     */
    private AlertDialog imperialHeightDialog, activityDialog;
    /**
     * Imperial height used by the calculation; the height field only displays it as feet and
     * inches. Zero or below means nothing has been picked, which fails validation in imperial mode
     * and is not written to the saved state.
     */
    private int imperialHeightInInches;
    /**
     * Index picked in the imperial height dialog, -1 while nothing is checked; reset each time
     * that dialog opens.
     */
    private int checkedHeight;
    /**
     * Chosen activity level, used as the index into lifestyleArr, lifestyleArrShort and both
     * multiplier arrays, so it must stay within 0..4.
     */
    private int checkedActivity;
    private ScrollView scrollView;
    private Dialog infoDialog;
    /**
     * Long labels fill the activity dialog and short labels the activity field; both run in the
     * same order as the multiplier arrays.
     */
    private String[] lifestyleArr, lifestyleArrShort;

    public GoalWeightFragment() {

    }

    /**
     * Returns a fragment with no arguments bundle; every starting value is read from SharedPref
     * when the view is built.
     */
    public static GoalWeightFragment newInstance(String param1, String param2) {
        return new GoalWeightFragment();
    }

    /**
     * Only the imperial height is restored here, because onCreateView runs later and checks it
     * before falling back to the stored height. A missing key gives 0, which counts as nothing
     * restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }

    /**
     * Builds the form: finds the views, fills the spinners, prefills values from SharedPref, sets
     * unit-dependent hints and pickers, and wires the Calculate button that holds all validation
     * and arithmetic.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goal_weight, container, false);

        // Built here rather than at construction because getString needs the fragment attached to
        // a context.
        lifestyleArr = new String[]{getString(R.string.sedentary_long), getString(R.string.light_activity_long), getString(R.string.moderate_activity_long), getString(R.string.high_activity_long), getString(R.string.extreme_activity_long)};
        lifestyleArrShort = new String[]{getString(R.string.sedentary), getString(R.string.light_activity), getString(R.string.moderate_activity), getString(R.string.high_activity), getString(R.string.extreme_activity)};

        daysToAchiveGoal = view.findViewById(R.id.daysToAchiveGoal);
        daysToAchiveGoalResult = view.findViewById(R.id.daysToAchiveGoalResult);
        dailySurplusOrDeficit = view.findViewById(R.id.dailySurplusOrDeficit);
        dailySurplusOrDeficitResult = view.findViewById(R.id.dailySurplusOrDeficitResult);
        dailyCalories = view.findViewById(R.id.dailyCalories);
        dailyCaloriesResult = view.findViewById(R.id.dailyCaloriesResult);

        goalTextView = view.findViewById(R.id.goalTextView);
        goalSexTextView = view.findViewById(R.id.goalSexTextView);
        goalAgeTextView = view.findViewById(R.id.goalAgeTextView);
        goalHeightTextView = view.findViewById(R.id.goalHeightTextView);
        goalWeightTextView = view.findViewById(R.id.goalWeightTextView);
        goalCurrentWeightTextView = view.findViewById(R.id.goalCurrentWeightTextView);
        goalActivityTextView = view.findViewById(R.id.goalActivityTextView);
        tdeeTextView = view.findViewById(R.id.tdee);
        tdeeResult = view.findViewById(R.id.tdeeResult);
        goalResultTitle = view.findViewById(R.id.goalResultTitle);
        goalResultExplanationTextView = view.findViewById(R.id.goalResultExplanationTextView);

        goalSexSpinner = view.findViewById(R.id.goalSexSpinner);
        caloriePercentsSpinner = view.findViewById(R.id.caloriePercentsSpinner);
        goalSpinner = view.findViewById(R.id.goalSpinner);

        goalWeightEditText = view.findViewById(R.id.goalWeightEditText);
        goalCurrentWeightEditText = view.findViewById(R.id.goalCurrentWeightEditText);
        goalAgeEditText = view.findViewById(R.id.goalAgeEditText);
        goalHeightEditText = view.findViewById(R.id.goalHeightEditText);
        goalActivityEditText = view.findViewById(R.id.goalActivityEditText);

        goalCalculateButton = view.findViewById(R.id.goalCalculateButton);

        caloriePercentsTextView = view.findViewById(R.id.caloriePercentsTextView);

        scrollView = view.findViewById(R.id.scrollView);

        // Reads the font from the assets each time the view is created; getContext() is non-null
        // while the view is being built.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        goalTextView.setTypeface(face);
        goalSexTextView.setTypeface(face);
        goalAgeTextView.setTypeface(face);
        goalHeightTextView.setTypeface(face);
        goalWeightTextView.setTypeface(face);
        goalCurrentWeightTextView.setTypeface(face);
        goalActivityTextView.setTypeface(face);
        dailyCalories.setTypeface(face);
        dailySurplusOrDeficit.setTypeface(face);
        dailyCalories.setTypeface(face);
        tdeeTextView.setTypeface(face);
        goalCalculateButton.setTypeface(face);
        goalResultTitle.setTypeface(face);
        caloriePercentsTextView.setTypeface(face);

        // Position 0 is weight loss and 1 is weight gain; the percentage listener below and the
        // calculation both rely on this order.
        String[] spinnerOptions = {getString(R.string.weight_loss), getString(R.string.weight_gain)};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        goalSpinner.setAdapter(spinnerAdapter);

        String[] caloriePercentsLoss = {getString(R.string.suggested_loss), getString(R.string.agressive_loss), getString(R.string.reckless_loss)};
        String[] caloriePercentsGain = {getString(R.string.suggested_gain), getString(R.string.agressive_gain), getString(R.string.reckless_gain)};

        caloriesLossAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, caloriePercentsLoss);
        caloriesLossAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        caloriesGainAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, caloriePercentsGain);
        caloriesGainAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Loss choices are the default so they match goalSpinner's initial position 0.
        caloriePercentsSpinner.setAdapter(caloriesLossAdapter);

        caloriePercentsTextView.setText(getString(R.string.calorie_deficit));

        // Swaps the intensity choices to match the goal. Setting a new adapter moves the spinner
        // back to its first entry, so switching the goal resets the intensity to the suggested
        // option.
        goalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    caloriePercentsSpinner.setAdapter(caloriesLossAdapter);
                    caloriePercentsTextView.setText(getString(R.string.calorie_deficit));

                }
                else {
                    caloriePercentsSpinner.setAdapter(caloriesGainAdapter);
                    caloriePercentsTextView.setText(getString(R.string.calorie_surplus));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Position 0 is male and 1 female; the stored sex is used directly as the spinner
        // position.
        final String[] sexOptions = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, sexOptions);
        sexAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        goalSexSpinner.setAdapter(sexAdapter);

        goalSexSpinner.setSelection(SharedPref.getSex());

        // A stored age of zero or below counts as unset and leaves the field empty so the hint
        // shows.
        if (SharedPref.getAge()>0) {
            goalAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        if (SharedPref.getHeight()>0) {
            // Unit system 0 shows the stored height as a plain number; any other value uses the
            // feet-and-inches display.
            if (SharedPref.getUnitSystem() == 0) {
                goalHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            }
            else {
                // The stored height is rounded to whole inches here. Example: 70 inches shows as
                // 5'10". A height restored in onCreate is kept, as the restored field shows it.
                if (imperialHeightInInches <= 0) imperialHeightInInches = (int) Math.round(SharedPref.getHeight());
                // Integer division gives the whole feet, and the remainder gives the leftover
                // inches.
                int feet = imperialHeightInInches / 12;
                int inches = imperialHeightInInches % 12;
                goalHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        // The same stored number is shown in both systems; in unit system 1 the calculation
        // multiplies the field by Constants.POUND.
        if (SharedPref.getWeight()>0) {
            goalCurrentWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // Imperial mode: pound hints, and height becomes a non-focusable field that opens the
        // picker instead of the keyboard.
        if (SharedPref.getUnitSystem() == 1) {
            goalCurrentWeightEditText.setHint(getString(R.string.pounds));
            goalWeightEditText.setHint(getString(R.string.pounds));
            goalWeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                    // A null key event comes from the soft keyboard's action button; otherwise
                    // only the key-down half reacts, so one press does not fire twice. Returning
                    // true consumes the event either way.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Moves on to the height picker, since the height field cannot take focus
                        // in this mode.
                        goalHeightEditText.performClick();
                    }
                    return true;
                }
            });

            goalHeightEditText.setHint(getString(R.string.feet_and_inches));
            goalHeightEditText.setFocusable(false);
            goalHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImperialHeightDialog();
                }
            });
        }

        // The stored lifestyle must be a valid index 0..4 into lifestyleArrShort for this lookup
        // to succeed.
        goalActivityEditText.setText(lifestyleArrShort[SharedPref.getLifestyle()]);
        // After recreation the level picked before it stays, as the restored field shows it.
        checkedActivity = savedInstanceState != null ? savedInstanceState.getInt("checkedActivity") : SharedPref.getLifestyle();

        // Not focusable, so a tap opens the dialog rather than the keyboard.
        goalActivityEditText.setFocusable(false);
        goalActivityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivityDialog();
            }
        });

        // The keyboard action on the height field runs the calculation as if Calculate were
        // pressed.
        goalHeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    goalCalculateButton.performClick();
                }
                return true;
            }
        });

        goalCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the soft keyboard so it does not cover the results; skipped when no view
                // has focus, as there is then no window token to pass.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Each check runs on its own, so every bad field gets its error message at once
                // instead of stopping at the first.
                boolean hasAge, hasHeight, hasWeight, hasCurrentWeight, isGoalCorrect;
                hasAge = hasHeight = hasWeight = hasCurrentWeight = isGoalCorrect = false;

                // An empty age gets one message; a value of zero or below gets another.
                if (!TextUtils.isEmpty(goalAgeEditText.getText().toString())) {
                    if (Double.valueOf(goalAgeEditText.getText().toString()) > 0) {
                        hasAge = true;
                    }
                    else {
                        goalAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                        hasAge = false;
                    }
                }
                else {
                    goalAgeEditText.setError(getString(R.string.please_enter_your_age));
                    hasAge = false;
                }

                // Both weights go through Constants.parse and must come out above zero.
                if (!TextUtils.isEmpty(goalWeightEditText.getText().toString())) {
                    if (Constants.parse(goalWeightEditText.getText().toString()) > 0) {
                        hasWeight = true;
                    }
                    else {
                        goalWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                        hasWeight = false;
                    }
                }
                else {
                    goalWeightEditText.setError(getString(R.string.please_enter_your_weight));
                    hasWeight = false;
                }

                if (!TextUtils.isEmpty(goalCurrentWeightEditText.getText().toString())) {
                    if (Constants.parse(goalCurrentWeightEditText.getText().toString()) > 0) {
                        hasCurrentWeight = true;
                    }
                    else {
                        goalCurrentWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                        hasCurrentWeight = false;
                    }
                }
                else {
                    goalCurrentWeightEditText.setError(getString(R.string.please_enter_your_weight));
                    hasCurrentWeight = false;
                }

                // Metric height is checked from the typed text; imperial height is checked from
                // imperialHeightInInches, because the field only shows the picked label.
                if (!TextUtils.isEmpty(goalHeightEditText.getText().toString())) {
                    if (SharedPref.getUnitSystem() == 0) {
                        if (Constants.parse(goalHeightEditText.getText().toString()) > 0 ) {
                            hasHeight = true;
                        }
                        else {
                            goalHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                            hasHeight = false;
                        }
                    }
                    else {
                        if (imperialHeightInInches > 0) {
                            hasHeight = true;
                        }
                        else {
                            goalHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                            hasHeight = false;
                        }
                    }
                }
                else {
                    goalHeightEditText.setError(getString(R.string.please_enter_your_height));
                    hasHeight = false;
                }

                // The goal direction is checked only once both weights are valid. Loss needs the
                // current weight strictly above the goal, and gain strictly below it, so equal
                // weights fail in either mode. For example, current 80 and goal 80 with loss
                // selected is refused.
                if (hasWeight && hasCurrentWeight) {
                    if (goalSpinner.getSelectedItemPosition() == 0) {
                        if (Double.valueOf(goalCurrentWeightEditText.getText().toString()) > Double.valueOf(goalWeightEditText.getText().toString())) {
                            isGoalCorrect = true;
                        }
                        else {
                            goalWeightEditText.setError("Goal weight cannot be greater than current weight!");
                            isGoalCorrect = false;
                        }
                    }
                    else {
                        if (Double.valueOf(goalCurrentWeightEditText.getText().toString()) < Double.valueOf(goalWeightEditText.getText().toString())) {
                            isGoalCorrect = true;
                        }
                        else {
                            goalWeightEditText.setError("Goal weight has to be greater than current weight!");
                            isGoalCorrect = false;
                        }
                    }

                }
                // Results are computed only when every check passed; otherwise the values from any
                // earlier calculation stay on screen.
                if (hasAge && hasWeight && hasCurrentWeight && hasHeight && isGoalCorrect) {
                    int sex = goalSexSpinner.getSelectedItemPosition(); // 0 - male, 1 - female
                    int age = Integer.valueOf(goalAgeEditText.getText().toString());
                    // Index 0..2 into deficitPercents or surplusPercents, depending on the goal.
                    int deficitOrSurplus = caloriePercentsSpinner.getSelectedItemPosition();
                    int goal = goalSpinner.getSelectedItemPosition(); // 0 - loss, 1 - gain

                    // Both arrays are indexed by checkedActivity, in the same order as the
                    // lifestyle labels.
                    Double[] lifestyleMultipliersImperial = {1.2, 1.375, 1.55, 1.725, 1.9};
                    Double[] lifestyleMultipliersMetric = {1.2, 1.375, 1.55, 1.725, 1.9};

                    double result = 0;

                    double dailySurplusOrDeficitResultDouble = 0;
                    double dailyCaloriesResultDouble = 0;
                    int days = 0;

                    double height;
                    double currentWeight;
                    double goalWeight;

                    // Daily energy use is resting energy from weight, height and age plus a sex
                    // constant (+5 male, -161 female), times the activity multiplier. Example for
                    // a metric male with weight 80, height 180, age 30 and sedentary activity:
                    // (800 + 1125 - 150 + 5) * 1.2 = 1780 * 1.2 = 2136.
                    if (SharedPref.getUnitSystem()==0) {
                        height = Double.valueOf(goalHeightEditText.getText().toString());
                        currentWeight = Double.valueOf(goalCurrentWeightEditText.getText().toString());
                        goalWeight = Double.valueOf(goalWeightEditText.getText().toString());
                        if (sex == 0) {
                            result = ((10.0 * currentWeight) + (6.25 * height) - (5.0 * age) + 5.0) * lifestyleMultipliersMetric[checkedActivity];
                        } else {
                            result = ((10.0 * currentWeight) + (6.25 * height) - (5.0 * age) - 161.0) * lifestyleMultipliersMetric[checkedActivity];
                        }
                    }
                    else {
                        // Height and both weights are scaled by Constants.INCH and Constants.POUND
                        // so the metric formula applies. The goal weight is scaled too, so the
                        // weight difference in the days estimate uses the same unit as the current
                        // weight.
                        height = imperialHeightInInches;
                        currentWeight = Double.valueOf(goalCurrentWeightEditText.getText().toString()); // get the kilos from pounds
                        currentWeight *= Constants.POUND;
                        goalWeight = Double.valueOf(goalWeightEditText.getText().toString());
                        goalWeight *= Constants.POUND;
                        height *= Constants.INCH;
                        if (sex == 0) {
                            result = ((10.0 * currentWeight) + (6.25 * height) - (5.0 * age) + 5.0) * lifestyleMultipliersImperial[checkedActivity];
                        } else {
                            result = ((10.0 * currentWeight) + (6.25 * height) - (5.0 * age) - 161.0) * lifestyleMultipliersImperial[checkedActivity];
                        }
                    }

                    // Rounded to a whole number before the percentages are applied, so the later
                    // figures add up exactly against the displayed value.
                    result = (int) Math.round(result);

                    tdeeResult.setText(String.valueOf((int)result));


                    // Loss takes off 20, 25 or 30 percent and gain adds 10, 15 or 20 percent,
                    // matching the three positions of the intensity spinner.
                    double[] deficitPercents = {.2, .25, .3};
                    double[] surplusPercents = {.1, .15, .2};



                    // Loss example continuing from 2136 at the suggested 20 percent: deficit
                    // round(427.2) = 427 and daily target 2136 - 427 = 1709. For a goal 5 lower,
                    // days = ceil(5 * 7500 / 427) = ceil(87.8) = 88.
                    if (goal == 0) {
                        dailySurplusOrDeficitResultDouble = (int) Math.round(result * deficitPercents[deficitOrSurplus]);
                        dailySurplusOrDeficitResult.setText(String.valueOf((int)dailySurplusOrDeficitResultDouble));

                        dailyCaloriesResultDouble = (int) result - (int) dailySurplusOrDeficitResultDouble;
                        dailyCaloriesResult.setText(String.valueOf((int)dailyCaloriesResultDouble));

                        // The weight difference times 7500 gives the total calories to cut; ceil
                        // rounds a partial day up so the estimate never comes out short.
                        days = (int) Math.ceil(((currentWeight - goalWeight) * 7500.0) / (int)dailySurplusOrDeficitResultDouble);
                        daysToAchiveGoalResult.setText(String.valueOf(days));

                        dailySurplusOrDeficit.setText(getString(R.string.calorie_deficit));
                    }
                    else {
                        // Gain example from 2136 at 10 percent: surplus round(213.6) = 214 and
                        // target 2136 + 214 = 2350. For a goal 5 higher, days = ceil(37500 / 214)
                        // = ceil(175.2) = 176.
                        dailySurplusOrDeficitResultDouble = (int) Math.round(result * surplusPercents[deficitOrSurplus]);
                        dailySurplusOrDeficitResult.setText(String.valueOf((int)dailySurplusOrDeficitResultDouble));

                        dailyCaloriesResultDouble = (int) result + (int) dailySurplusOrDeficitResultDouble;
                        dailyCaloriesResult.setText(String.valueOf((int)dailyCaloriesResultDouble));

                        days = (int) Math.ceil((goalWeight - currentWeight) * 7500.0 / (int)dailySurplusOrDeficitResultDouble);
                        daysToAchiveGoalResult.setText(String.valueOf(days));

                        dailySurplusOrDeficit.setText(getString(R.string.calorie_surplus));
                    }


                    // Reveals the result labels and the explanation link after a successful
                    // calculation; repeat calculations set them again with no further effect.
                    goalResultTitle.setVisibility(View.VISIBLE);
                    tdeeTextView.setVisibility(View.VISIBLE);
                    dailySurplusOrDeficit.setVisibility(View.VISIBLE);
                    dailyCalories.setVisibility(View.VISIBLE);
                    daysToAchiveGoal.setVisibility(View.VISIBLE);
                    goalResultExplanationTextView.setVisibility(View.VISIBLE);

                    // The listener is set again on each calculation. Each tap builds a new info
                    // dialog and keeps it in infoDialog so onPause can close it.
                    goalResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.goal_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.goal_description));
                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // Avoids showing a window for an activity that is closing, which
                            // Android refuses.
                            if (!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });

                    // Posted so the scroll runs after layout has placed the newly shown results;
                    // scrolling by the view's bottom coordinate is enough to reach the end.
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

    /**
     * Throws when the host does not implement the listener interface, so a wrong host fails at
     * attach time.
     */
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
     * Opens the imperial height picker. The field and imperialHeightInInches change only on OK
     * with an item checked; Cancel, or OK with nothing checked, leaves both as they were.
     */
    public void showImperialHeightDialog(){
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        AlertDialog.Builder builderImperialHeight = new AlertDialog.Builder(getContext());

        builderImperialHeight.setTitle(getString(R.string.height));
        // Back and outside taps do not close the dialog, so it ends through OK or Cancel.
        builderImperialHeight.setCancelable(false);
        // -1 means no item is preselected, so each opening starts blank even if a height was
        // picked before.
        checkedHeight = -1;

        builderImperialHeight
                .setSingleChoiceItems(Constants.heightChoices,checkedHeight, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item
                        checkedHeight = which;
                    }
                })

                // assigning the positive button handler
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkedHeight >= 0) {
                            // heightChoices and heightChoicesInches are read at the same index, so
                            // the two arrays must stay parallel.
                            goalHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                            imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                        } else {
                            imperialHeightDialog.dismiss();
                        }
                    }
                })

                // assigning the negative button handler
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel the alert box
                                dialog.dismiss();
                            }
                        });

        imperialHeightDialog = builderImperialHeight.create();
        imperialHeightDialog.show();

    }

    /**
     * Opens the activity picker with the current level preselected. Each tap on an item updates
     * checkedActivity at once, OK copies the short label to the field, and Cancel puts back the
     * earlier value.
     */
    public void showActivityDialog(){
        AlertDialog.Builder builderActivity = new AlertDialog.Builder(getContext());

        builderActivity.setTitle(getString(R.string.activity));
        // Back and outside taps do not close the dialog, so the choice ends through OK or Cancel,
        // where the restore happens.
        builderActivity.setCancelable(false);
        // Cancel puts back the level chosen before the picker opened.
        final int previousActivity = checkedActivity;

        builderActivity
                .setSingleChoiceItems(lifestyleArr,checkedActivity, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item
                        checkedActivity = which;
                    }
                })

                // assigning the positive button handler
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // checkedActivity starts from a stored or saved level and is only changed
                        // to a tapped position, so the label lookup stays within the array.
                        if (checkedActivity >= 0) {
                            goalActivityEditText.setText(lifestyleArrShort[checkedActivity]);
                        } else {
                            activityDialog.dismiss();
                        }
                    }
                })

                // assigning the negative button handler
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel the alert box
                                checkedActivity = previousActivity;
                                dialog.dismiss();
                            }
                        });

        activityDialog = builderActivity.create();
        activityDialog.show();

    }

    /**
     * Closes any open dialog before the fragment pauses so none stays attached to a window that
     * may be going away. It also sets a fade for the activity's next transition.
     */
    @Override
    public void onPause() {
        if(imperialHeightDialog!= null)
            imperialHeightDialog.dismiss();
        if(infoDialog!= null)
            infoDialog.dismiss();
        if(activityDialog!= null)
            activityDialog.dismiss();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The height is saved only once one has been picked, and onCreate reads 0 for a missing
        // key. The activity level is always saved and read back in onCreateView.
        super.onSaveInstanceState(outState);
        if (imperialHeightInInches > 0) {
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
        outState.putInt("checkedActivity", checkedActivity);
    }
}
