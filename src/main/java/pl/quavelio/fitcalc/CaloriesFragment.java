/*
 * Shows a form that estimates calories burned from sex, age, weight, heart rate and exercise time,
 * then reveals the rounded result with a tappable explanation. onCreateView inflates the layout,
 * keeps every widget in a field, applies a font loaded from assets, and prefills the units hint,
 * sex, age and weight from SharedPref. After that, all the work happens in the calculate button's
 * click handler. It checks the four text fields, converts pounds when the imperial setting is on,
 * applies one of two linear formulas chosen by the spinner position, and scrolls the result into
 * view. The info dialog is kept in a field so onPause can dismiss it, and attaching fails unless
 * the host activity implements OnFragmentInteractionListener.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link CaloriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CaloriesFragment extends Fragment {
    /**
     * The font is loaded once in each onCreateView call and reused for the labels, the result
     * views, and the info dialog's title and button.
     */
    private Typeface face;
    private TextView caloriesWeightTextView;
    private TextView caloriesSexTextView;
    private TextView caloriesHrTextView;
    private TextView caloriesTimeTextView;
    private TextView caloriesAgeTextView;
    private TextView caloriesResultNumber;
    private TextView caloriesResultTitle;
    private TextView caloriesResultText;
    /**
     * The explanation view is made visible, and gets its click handler, only after a successful
     * calculation.
     */
    private TextView caloriesResultExplanationTextView;
    private EditText caloriesWeightEditText;
    private EditText caloriesHrEditText;
    private EditText caloriesTimeEditText;
    private EditText caloriesAgeEditText;
    private Button caloriesCalculateButton;
    private Spinner caloriesSexSpinner;

    /**
     * The scroll view is scrolled toward the bottom after each result so the result views just
     * revealed come into view.
     */
    private ScrollView scrollView;
    /**
     * Holds the most recently created explanation dialog so onPause can dismiss it; each tap on
     * the explanation replaces it with a new Dialog.
     */
    private Dialog infoDialog;

    /**
     * Set to the host activity in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public CaloriesFragment() {
    }

    /**
     * Takes no arguments and sets no Bundle, so it matches the public no-argument constructor that
     * the framework uses when it recreates the fragment.
     */
    public static CaloriesFragment newInstance() {
        return new CaloriesFragment();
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
        View view =  inflater.inflate(R.layout.fragment_calories, container, false);
        caloriesWeightTextView = view.findViewById(R.id.caloriesWeightTextView);
        caloriesSexTextView = view.findViewById(R.id.caloriesSexTextView);
        caloriesHrTextView = view.findViewById(R.id.caloriesHrTextView);
        caloriesTimeTextView = view.findViewById(R.id.caloriesTimeTextView);
        caloriesAgeTextView = view.findViewById(R.id.caloriesAgeTextView);
        caloriesResultNumber = view.findViewById(R.id.caloriesResultNumber);
        caloriesResultTitle = view.findViewById(R.id.caloriesResultTitle);
        caloriesResultText = view.findViewById(R.id.caloriesResultText);
        caloriesResultExplanationTextView = view.findViewById(R.id.caloriesResultExplanationTextView);
        caloriesWeightEditText = view.findViewById(R.id.caloriesWeightEditText);
        caloriesHrEditText = view.findViewById(R.id.caloriesHrEditText);
        caloriesTimeEditText = view.findViewById(R.id.caloriesTimeEditText);
        caloriesAgeEditText = view.findViewById(R.id.caloriesAgeEditText);
        caloriesCalculateButton = view.findViewById(R.id.caloriesCalculateButton);
        caloriesSexSpinner = view.findViewById(R.id.caloriesSexSpinner);

        scrollView = view.findViewById(R.id.scrollView);

        // The asset is read again on every onCreateView, so each recreated view gets a new
        // Typeface instance.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        caloriesWeightTextView.setTypeface(face);
        caloriesSexTextView.setTypeface(face);
        caloriesAgeTextView.setTypeface(face);
        caloriesHrTextView.setTypeface(face);
        caloriesTimeTextView.setTypeface(face);
        caloriesResultNumber.setTypeface(face);
        caloriesResultTitle.setTypeface(face);
        caloriesResultText.setTypeface(face);
        caloriesCalculateButton.setTypeface(face);

        // 1 = imperial units
        if(SharedPref.getUnitSystem() == 1) {
            caloriesWeightEditText.setHint(getString(R.string.pounds));
        }

        // Order matters here: position 0 is the male entry, the calculation treats position 0 as
        // the first formula, and the stored sex from SharedPref is used directly as a position in
        // this same array.
        String[] sexes = new String[] {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, sexes);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        caloriesSexSpinner.setAdapter(spinnerArrayAdapter);
        caloriesSexSpinner.setSelection(SharedPref.getSex());

        // A stored value of 0 or less is treated as "not saved", so the field keeps its hint
        // instead of showing 0; the same rule applies to weight below.
        if(SharedPref.getAge() > 0) {
            caloriesAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        if(SharedPref.getWeight() > 0) {
            caloriesWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // The keyboard action on the time field runs the calculation. A null event comes from an
        // IME action. For a key event, only ACTION_DOWN clicks, so the matching ACTION_UP does not
        // click a second time. Returning true consumes the event in both cases.
        caloriesTimeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    caloriesCalculateButton.performClick();
                }
                return true;
            }
        });

        caloriesCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus can be null when no view has focus, and the keyboard can only be
                // hidden through a window token from a view.
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Every field is checked even after one fails, so all invalid fields show their
                // errors on the same tap instead of one per tap.
                boolean ageCorrect = true;
                boolean weightCorrect = true;
                boolean hrCorrect = true;
                boolean timeCorrect = true;

                if(!TextUtils.isEmpty(caloriesAgeEditText.getText().toString())) {
                    // Age must parse as a whole number above zero; once all checks pass, the field
                    // is parsed again below as a double.
                    if(Integer.valueOf(caloriesAgeEditText.getText().toString()) <= 0) {
                        ageCorrect = false;
                        caloriesAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                }
                else {
                    ageCorrect = false;
                    caloriesAgeEditText.setError(getString(R.string.please_enter_your_age));
                }

                if(!TextUtils.isEmpty(caloriesWeightEditText.getText().toString())) {
                    // Weight is checked through Constants.parse instead of Integer.valueOf, and
                    // the negated comparison rejects anything that parse does not report as
                    // greater than zero.
                    if(!(Constants.parse(caloriesWeightEditText.getText().toString()) > 0)) {
                        weightCorrect = false;
                        caloriesWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                }
                else {
                    weightCorrect = false;
                    caloriesWeightEditText.setError(getString(R.string.please_enter_your_weight));
                }

                if(!TextUtils.isEmpty(caloriesHrEditText.getText().toString())) {
                    // A heart rate below 60 is rejected, so the lowest value accepted is 60.
                    if(Integer.valueOf(caloriesHrEditText.getText().toString()) < 60) {
                        hrCorrect = false;
                        caloriesHrEditText.setError(getString(R.string.please_enter_your_hr_correctly));
                    }
                }
                else {
                    hrCorrect = false;
                    caloriesHrEditText.setError(getString(R.string.please_enter_your_hr));
                }

                if(!TextUtils.isEmpty(caloriesTimeEditText.getText().toString())) {
                    // Time must be a whole number above zero.
                    if(Integer.valueOf(caloriesTimeEditText.getText().toString()) <= 0) {
                        timeCorrect = false;
                        caloriesTimeEditText.setError(getString(R.string.please_enter_your_time_correctly));
                    }
                }
                else {
                    timeCorrect = false;
                    caloriesTimeEditText.setError(getString(R.string.please_enter_your_time));
                }

                if(ageCorrect && weightCorrect && hrCorrect && timeCorrect) {
                    // Position 0, the first spinner entry, selects the first formula below.
                    int sex = caloriesSexSpinner.getSelectedItemPosition();
                    double hr = Double.valueOf(caloriesHrEditText.getText().toString());
                    double time = Double.valueOf(caloriesTimeEditText.getText().toString());
                    double age = Double.valueOf(caloriesAgeEditText.getText().toString());
                    double weight = Double.valueOf(caloriesWeightEditText.getText().toString());

                    // Only the typed weight is scaled by Constants.POUND under unit system 1; the
                    // formulas then work on the converted value.
                    if(SharedPref.getUnitSystem() == 1) {
                        weight = weight * Constants.POUND;
                    }

                    double calories;

                    // Example for position 0 with hr 150, weight 80, age 30, time 60: -55.0969 +
                    // 94.635 + 15.904 + 6.051 = 61.4931. Dividing by 4.184 gives about 14.697, and
                    // multiplying by 60 gives about 881.8, shown as 882. Both formulas grow in
                    // direct proportion to time.
                    if(sex == 0) {
                        calories = ((-55.0969 + hr * 0.6309 + weight * 0.1988 + age * 0.2017) / 4.184) * time;
                    }
                    else {
                        // The same inputs with this formula: -20.4022 + 67.08 - 10.104 + 2.22 =
                        // 38.7938. Dividing by 4.184 gives about 9.272, and multiplying by 60
                        // gives about 556.3, shown as 556. In this formula a higher weight lowers
                        // the result.
                        calories = ((-20.4022 + hr * 0.4472 - weight * 0.1263 + age * 0.074) / 4.184) * time;
                    }

                    // Math.round returns a long, so the displayed number has no decimal part.
                    caloriesResultNumber.setText(String.valueOf(Math.round(calories)));
                    caloriesResultTitle.setVisibility(View.VISIBLE);
                    caloriesResultText.setVisibility(View.VISIBLE);
                    caloriesResultExplanationTextView.setVisibility(View.VISIBLE);

                    // The listener is attached again on every successful calculation, replacing
                    // the previous one.
                    caloriesResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // A transparent window background lets the dialog layout's own
                            // background show instead of the default dialog frame.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.calories_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            ((TextView)infoDialog.findViewById(R.id.infoDialogMessage)).setText(getString(R.string.calories_description));
                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // Showing a dialog while the activity is finishing can fail because
                            // its window is being torn down, so the dialog is shown only while the
                            // activity is still running.
                            if (!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });

                    // Posting delays the scroll until after the pending layout pass, so the views
                    // just made visible have been measured when the scroll runs.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // getBottom serves as a large scroll distance; smoothScrollBy stops at
                            // the end of the content.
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
        // Fails at attach time if the host activity does not implement the listener.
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
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps an open explanation dialog from outliving the screen it belongs
        // to.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Applies fade in and fade out animations to the pending activity transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * The host activity must implement this interface; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
