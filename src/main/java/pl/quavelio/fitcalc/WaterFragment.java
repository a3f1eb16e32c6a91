/*
 * Estimates daily water intake from body weight, age and optional exercise minutes, and shows it
 * in litres or ounces depending on the stored unit system. onCreateView binds the views, applies
 * the asset typeface, prefills weight and age from SharedPref, and routes the keyboard done action
 * to the calculate button's click handler, so both paths run the same validation and formula. A
 * successful calculation reveals the result views, installs a tap handler that builds an info
 * dialog, and scrolls to the bottom. The dialog is kept in a field so that onPause can dismiss it.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class WaterFragment extends Fragment {
    /**
     * Host activity cast in onAttach and set back to null in onDetach, so it holds a value only
     * between those two callbacks.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Empty public constructor that the framework needs to recreate the fragment; newInstance
     * passes no arguments, so all starting values come from SharedPref.
     */
    public WaterFragment() {
    }


    public static WaterFragment newInstance() {
        return new WaterFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * View references are reassigned on every onCreateView, so they always point at the most
     * recently inflated layout.
     */
    private TextView waterWeightTextView;
    private TextView waterAgeTextView;
    private TextView waterResultText;
    private TextView waterResultTitle;
    private TextView waterResultNumber;
    private TextView waterResultExplanationTextView;
    private TextView waterExerciseTextView;
    private EditText waterWeightEditText;
    private EditText waterAgeEditText;
    private EditText waterExerciseEditText;
    private Button waterCalculateButton;
    /**
     * Loaded once per onCreateView and reused by the info dialog, so its title and button use the
     * same font as the screen.
     */
    private Typeface face;
    private ScrollView scrollView;
    /**
     * Holds the most recently created info dialog; it stays null until the explanation is first
     * tapped, which is why onPause checks it.
     */
    private Dialog infoDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water, container, false);

        // Adding font to TextViews and EditText
        waterWeightTextView = view.findViewById(R.id.waterWeightTextView);
        waterAgeTextView = view.findViewById(R.id.waterAgeTextView);
        waterResultText = view.findViewById(R.id.waterResultText);
        waterResultTitle = view.findViewById(R.id.waterResultTitle);
        waterResultNumber = view.findViewById(R.id.waterResultNumber);
        waterWeightEditText = view.findViewById(R.id.waterWeightEditText);
        waterAgeEditText = view.findViewById(R.id.waterAgeEditText);
        waterCalculateButton = view.findViewById(R.id.waterCalculateButton);
        waterResultExplanationTextView = view.findViewById(R.id.waterResultExplanationTextView);
        waterExerciseTextView = view.findViewById(R.id.waterExerciseTextView);
        waterExerciseEditText = view.findViewById(R.id.waterExerciseEditText);
        scrollView = view.findViewById(R.id.scrollView);

        // Runs while the fragment is attached, so getContext() can supply the asset manager for
        // the font file.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        waterWeightTextView.setTypeface(face);
        waterAgeTextView.setTypeface(face);
        waterResultText.setTypeface(face);
        waterResultNumber.setTypeface(face);
        waterResultTitle.setTypeface(face);
        waterExerciseTextView.setTypeface(face);

        // Pound hint for imperial units
        if (SharedPref.getUnitSystem() == 1) {
            waterWeightEditText.setHint(getString(R.string.pounds));
        }

        // Autofill weight box with stored weight
        if (SharedPref.getWeight() > 0) {
            waterWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // Autofill age box with stored age
        if (SharedPref.getAge() > 0) {
            waterAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        // function used when button "done" in keyboard is mashed
        waterExerciseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft keyboard action arrives with a null event, but a hardware Enter sends
                // both a down and an up event; reacting only to null or ACTION_DOWN runs one
                // calculation per press, and returning true consumes the action.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    waterCalculateButton.performClick();
                }
                return true;
            }
        });


        // calculates water intake recommendation
        waterCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCurrentFocus returns null when no view has focus; the keyboard is hidden only
                // when there is a focused view whose window token can be passed.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Both fields are checked before either result is used, so an empty or
                // non-positive age and weight each show their own error in the same click.
                boolean ifAgeCorrect = false;
                boolean ifWeightCorrect = false;

                if (!TextUtils.isEmpty(waterAgeEditText.getText().toString())) {
                    if (Double.valueOf(waterAgeEditText.getText().toString()) > 0) {
                        ifAgeCorrect = true;
                    } else {
                        waterAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else waterAgeEditText.setError(getString(R.string.please_enter_your_age));

                // Weight is checked with Constants.parse, while age above is checked with
                // Double.valueOf.
                if (TextUtils.isEmpty(waterWeightEditText.getText().toString())) {
                    waterWeightEditText.setError(getString(R.string.please_enter_your_weight));
                } else if (Constants.parse(waterWeightEditText.getText().toString()) > 0) {
                    ifWeightCorrect = true;
                } else {
                    waterWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                if (ifAgeCorrect && ifWeightCorrect) {

                    // Age selects the coefficient bracket below and is read as a whole number.
                    int age = Integer.valueOf(waterAgeEditText.getText().toString());
                    // Exercise minutes are optional; an empty or non-positive entry leaves this at
                    // 0, so only the base amount counts.
                    double exerciseTime = 0.0;
                    if (!TextUtils.isEmpty(waterExerciseEditText.getText().toString()) && Integer.valueOf(waterExerciseEditText.getText().toString()) > 0) {
                        exerciseTime = Integer.valueOf(waterExerciseEditText.getText().toString());
                    }
                    double waterInMililiters;

                    double weightInKilos;
                    // Unit system 0 takes the entry as typed; any other value scales it by
                    // Constants.POUND before the per-kilogram coefficient is applied.
                    if (SharedPref.getUnitSystem() == 0) {
                        weightInKilos = Double.valueOf(waterWeightEditText.getText().toString());
                    } else {
                        weightInKilos = Double.valueOf(waterWeightEditText.getText().toString()) * Constants.POUND;
                    }
                    // Each bound is exclusive: age 29 gets 40, 30 gets 35, 55 gets 30, and 65 or
                    // older gets 25.
                    double coefficient;

                    // millilitres per kilogram, decreasing with age
                    if (age < 30) {
                        coefficient = 40.0;
                    } else if (age < 55) {
                        coefficient = 35.0;
                    } else if (age < 65) {
                        coefficient = 30.0;
                    } else {
                        coefficient = 25.0;
                    }

                    // Example: 70 kg at age 25 gives 70 × 40 = 2800 ml; 30 minutes of exercise
                    // adds 30 / 60 × 700 = 350 ml, for 3150 ml. exerciseTime is a double, so 30 /
                    // 60 gives 0.5 and not an integer zero.
                    double baseWater = weightInKilos * coefficient;
                    // 700 ml extra per hour of exercise
                    waterInMililiters = baseWater + (exerciseTime / 60)*700;

                    if (SharedPref.getUnitSystem() == 0) {
                        // Rounds to one decimal place: 3150 ml is 3.15 l, times 10 is 31.5,
                        // Math.round gives 32, and the display is 3.2l.
                        double waterLiters = waterInMililiters / 1000;
                        waterResultNumber.setText(String.valueOf(Math.round(waterLiters * 10) / 10.0) + "l");
                    } else {
                        // Imperial output divides the millilitres by Constants.OUNCE and rounds to
                        // one decimal place the same way.
                        waterResultNumber.setText(String.valueOf(Math.round(waterInMililiters / Constants.OUNCE * 10) / 10.0) + "oz");
                    }
                    waterResultText.setText(getString(R.string.per_day));
                    // Recolours the result text on each successful calculation.
                    waterResultText.setTextColor(getResources().getColor(R.color.mint));
                    waterResultTitle.setVisibility(View.VISIBLE);
                    waterResultExplanationTextView.setVisibility(View.VISIBLE);

                    // shows dialog with additional info
                    waterResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on every tap and replaces the reference to any
                            // earlier one, so onPause dismisses only the latest dialog.
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // Clears the default window background so only the layout's own
                            // drawing shows.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.water_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.water_description));
                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // Skips showing the dialog once the host activity has started
                            // finishing.
                            if (!getActivity().isFinishing()) infoDialog.show();
                        }
                    });

                    // Posting defers the scroll until the views just made visible have been laid
                    // out; scrolling by the ScrollView's bottom coordinate is larger than needed,
                    // and ScrollView limits the scroll to the end of its content.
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
        // Any activity that shows this fragment must implement the listener, or attaching throws a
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
        // Dropped so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * Contract the host activity implements; onAttach checks the context against it and casts to
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onPause() {
        // Dismisses the dialog so it does not stay on screen while the fragment pauses; the null
        // check covers the case where the explanation was never tapped.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Sets fade in and fade out animations for the activity's pending transition before the
        // superclass pause runs.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
