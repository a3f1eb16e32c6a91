/*
 * Computes a body-fat percentage from three skinfold readings, the age and the sex, and shows it
 * with a colored category. onCreateView binds the views, applies one asset font, restores the
 * saved sex and age from SharedPref and wires every listener. The Calculate button, also triggered
 * from the third field's keyboard action, checks all four inputs, gets body density from a
 * sex-specific quadratic in the skinfold sum, turns it into a percentage and picks a category by
 * sex and age band. Two info dialogs share one layout, and the pause and destroy callbacks close
 * them. The host activity must implement the nested listener interface.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Every view is kept in a field so the anonymous listeners created in onCreateView can still reach
 * it after that method has returned.
 */
public class CaliperFragment extends Fragment {

    private TextView caliper1TextView;
    private TextView caliper2TextView;
    private TextView caliper3TextView;
    private TextView caliperAgeTextView;
    private TextView caliperSexTextView;
    private TextView caliperResultText;
    private TextView caliperResultTitle;
    private TextView caliperResultNumber;
    private TextView caliperResultExplanationTextView;
    private TextView howToMeasureTextView;
    private EditText caliper1EditText;
    private EditText caliper2EditText;
    private EditText caliper3EditText;
    private EditText caliperAgeEditText;
    private Spinner caliperSexSpinner;
    private Button caliperCalculateButton;
    private ScrollView scrollView;
    /**
     * The font is loaded once per view creation and shared by the labels, the result texts, the
     * button and both dialogs.
     */
    private Typeface face;
    /**
     * The dialogs are kept in fields so the pause and destroy callbacks can dismiss whichever one
     * was last created. Each click replaces the stored reference with a new Dialog.
     */
    private Dialog measurementDialog;
    private Dialog infoDialog;

    /**
     * Holds the host activity cast to the listener type. It is set in onAttach and cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;


    public CaliperFragment() {
        // Required empty public constructor
    }


    /**
     * No arguments bundle is set, so all starting state comes from SharedPref when the view is
     * built.
     */
    public static CaliperFragment newInstance() {
        return new CaliperFragment();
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
        View view = inflater.inflate(R.layout.fragment_caliper, container, false);

        caliper1TextView = view.findViewById(R.id.caliper1TextView);
        caliper2TextView = view.findViewById(R.id.caliper2TextView);
        caliper3TextView = view.findViewById(R.id.caliper3TextView);
        caliperAgeTextView = view.findViewById(R.id.caliperAgeTextView);
        caliperSexTextView = view.findViewById(R.id.caliperSexTextView);
        caliperResultText = view.findViewById(R.id.caliperResultText);
        caliperResultTitle = view.findViewById(R.id.caliperResultTitle);
        caliperResultExplanationTextView = view.findViewById(R.id.caliperResultExplanationTextView);
        caliperResultNumber = view.findViewById(R.id.caliperResultNumber);
        howToMeasureTextView = view.findViewById(R.id.howToMeasureTextView);
        scrollView = view.findViewById(R.id.scrollView);
        // getContext() is non-null here because onCreateView only runs while the fragment is
        // attached.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        caliper1EditText = view.findViewById(R.id.caliper1EditText);
        caliper2EditText = view.findViewById(R.id.caliper2EditText);
        caliper3EditText = view.findViewById(R.id.caliper3EditText);
        caliperAgeEditText = view.findViewById(R.id.caliperAgeEditText);
        caliperSexSpinner = view.findViewById(R.id.caliperSexSpinner);
        caliperCalculateButton = view.findViewById(R.id.caliperCalculateButton);


        // Only these views get the asset font. The edit texts and the explanation and how-to texts
        // keep the font from their layout.
        caliper1TextView.setTypeface(face);
        caliper2TextView.setTypeface(face);
        caliper3TextView.setTypeface(face);
        caliperSexTextView.setTypeface(face);
        caliperAgeTextView.setTypeface(face);
        caliperResultText.setTypeface(face);
        caliperResultNumber.setTypeface(face);
        caliperResultTitle.setTypeface(face);
        caliperCalculateButton.setTypeface(face);

        // The array order fixes what the spinner positions mean: 0 is male and 1 is female. The
        // label switch, the formula choice and the category tables all test those same positions.
        String spinnerText[] = {getString(R.string.male), getString(R.string.female)};

        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, spinnerText);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        caliperSexSpinner.setAdapter(adapter);
        // SharedPref.getSex() has to return 0 or 1 to match the two adapter entries.
        caliperSexSpinner.setSelection(SharedPref.getSex());

        /*CHOOSE BETWEEN CHEST, ABDOMEN, THIGH OR TRICEPS, SUPRAILIAC, THIGH DEPENDING ON SELECTED SEX*/
        if (caliperSexSpinner.getSelectedItemPosition() == 1) {
            // Sets the female labels at once, so the restored selection shows the right sites
            // before any selection callback arrives. For position 0 the labels stay as the layout
            // gives them until the listener below sets them.
            caliper1TextView.setText(getString(R.string.triceps));
            caliper2TextView.setText(getString(R.string.suprailiac));
        }

        /*FILL SAVED AGE*/
        if (SharedPref.getAge() > 0)
        caliperAgeEditText.setText(String.valueOf(SharedPref.getAge()));


        // Only the first two site labels change with sex. The third label is the same for both.
        caliperSexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    caliper1TextView.setText(getString(R.string.chest));
                    caliper2TextView.setText(getString(R.string.abdomen));
                } else {
                    caliper1TextView.setText(getString(R.string.triceps));
                    caliper2TextView.setText(getString(R.string.suprailiac));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        caliper3EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME action button delivers a null event. A hardware Enter delivers both a
                // down and an up event, so acting only on ACTION_DOWN triggers one calculation
                // rather than two.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    caliperCalculateButton.performClick();
                }

                // Returning true for every action and event consumes it, so the editor's default
                // handling of the action does not run after the click.
                return true;
            }
        });


        howToMeasureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A fresh dialog is built on every tap from the shared info_dialog layout, filled
                // with the measurement texts.
                measurementDialog = new Dialog(getContext());
                measurementDialog.setContentView(R.layout.info_dialog);
                // A transparent window background lets the layout's own background set the visible
                // shape instead of the default dialog frame.
                measurementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView infoDialogTitle = measurementDialog.findViewById(R.id.infoDialogTitle);
                TextView infoDialogMessage = measurementDialog.findViewById(R.id.infoDialogMessage);
                Button infoDialogButton = measurementDialog.findViewById(R.id.infoDialogButton);

                infoDialogTitle.setText(getString(R.string.measurement_title));
                infoDialogTitle.setTypeface(face);
                infoDialogMessage.setText(getString(R.string.measurement_description));
                infoDialogButton.setTypeface(face);

                infoDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        measurementDialog.dismiss();
                    }
                });

                // Besides the button, the back key can also close the dialog.
                measurementDialog.setCancelable(true);
                // Showing is skipped when the host activity is finishing, because a dialog cannot
                // be shown on a window that is going away.
                if(!getActivity().isFinishing())
                    measurementDialog.show();

            }
        });


        /*CALCULATE BUTTON ON CLICK*/
        caliperCalculateButton.setOnClickListener(new View.OnClickListener() {
            // Flow: hide the keyboard, validate every field, and only when all four pass compute,
            // classify, reveal the result views and scroll down to them.
            public void onClick(View v) {

                /*HIDE KEYBOARD AFTER CLICK CALCULATE BUTTON*/
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Each field is checked on its own with no early return, so every invalid field
                // shows its error in the same click.
                boolean isAgeCorrect = false;
                boolean isCaliper1Correct = false;
                boolean isCaliper2Correct = false;
                boolean isCaliper3Correct = false;

                /*CHECK IF AGE FIELD IS CORRECT*/
                if (!TextUtils.isEmpty(caliperAgeEditText.getText().toString())) {
                    // Age is parsed as a double only for this check. Empty text gets the "please
                    // enter" error, while "0" parses but fails the test and gets the "correctly"
                    // error.
                    if (Double.valueOf(caliperAgeEditText.getText().toString()) > 0) {
                        isAgeCorrect = true;

                    } else {
                        caliperAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else {
                    caliperAgeEditText.setError(getString(R.string.please_enter_your_age));
                }

                /*CHECK IF CALIPER 1 FIELD IS CORRECT*/
                if (!TextUtils.isEmpty(caliper1EditText.getText().toString())) {
                    // Skinfold text is parsed as an Integer. An entry of 0 is rejected with the
                    // "bigger than 0" error, and an empty field gets the "enter your measurement"
                    // error.
                    if (Integer.valueOf(caliper1EditText.getText().toString()) > 0) {
                        isCaliper1Correct = true;

                    } else {
                        caliper1EditText.setError(getString(R.string.value_has_to_be_bigger_than_0));
                    }
                } else {
                    caliper1EditText.setError(getString(R.string.please_enter_your_skinfold_measurement));
                }

                /*CHECK IF CALIPER 2 FIELD IS CORRECT*/
                if (!TextUtils.isEmpty(caliper2EditText.getText().toString())) {
                    if (Integer.valueOf(caliper2EditText.getText().toString()) > 0) {
                        isCaliper2Correct = true;

                    } else {
                        caliper2EditText.setError(getString(R.string.value_has_to_be_bigger_than_0));
                    }
                } else {
                    caliper2EditText.setError(getString(R.string.please_enter_your_skinfold_measurement));
                }

                /*CHECK IF CALIPER 3 FIELD IS CORRECT*/
                if (!TextUtils.isEmpty(caliper3EditText.getText().toString())) {
                    if (Integer.valueOf(caliper3EditText.getText().toString()) > 0) {
                        isCaliper3Correct = true;

                    } else {
                        caliper3EditText.setError(getString(R.string.value_has_to_be_bigger_than_0));
                    }
                } else {
                    caliper3EditText.setError(getString(R.string.please_enter_your_skinfold_measurement));
                }

                /*IF ALL FIELDS ARE CORRECT THEN CALCULATE BODY FAT*/
                if (isAgeCorrect && isCaliper1Correct && isCaliper2Correct && isCaliper3Correct) {


                    // The values are read again from the fields, which the checks above have just
                    // validated. The age goes into an int that is used for both the formula and
                    // the age bands.
                    int age = Integer.valueOf(caliperAgeEditText.getText().toString());
                    double s1 = Double.valueOf(caliper1EditText.getText().toString());
                    double s2 = Double.valueOf(caliper2EditText.getText().toString());
                    double s3 = Double.valueOf(caliper3EditText.getText().toString());
                    int sexPosition = caliperSexSpinner.getSelectedItemPosition();
                    // The three skinfolds are summed, and the density formulas use that sum in
                    // both a linear and a squared term.
                    double s = s1 + s2 + s3;
                    double bodyDensity = 0;
                    double bodyFat = 0;


                    /*FORMULA SELECTION DEPENDING ON SELECTED SEX*/
                    if (caliperSexSpinner.getSelectedItemPosition() == 0) {
                        // Male coefficients. Example with skinfolds 10, 20, 15 and age 30: s is
                        // 45, and the density is 1.10938 − 0.0372015 + 0.00324 − 0.007722 =
                        // 1.0676965.
                        bodyDensity = 1.10938 - 0.0008267 * s + 0.0000016 * Math.pow(s, 2) - 0.0002574 * age;
                    } else {
                        // Female coefficients, with the same form: a linear and a squared term in
                        // the skinfold sum, minus an age term.
                        bodyDensity = 1.0994921 - 0.0009929 * s + 0.0000023 * Math.pow(s, 2) - 0.0001392 * age;
                    }

                    /*BODY FAT FORMULA*/
                    bodyFat = (((4.95 / bodyDensity) - 4.5) * 100);

                    // Rounds to one decimal. Continuing the example, 4.95 / 1.0676965 ≈ 4.636149,
                    // so bodyFat ≈ 13.6149. Times 10 gives 136.149, Math.round gives 136, divided
                    // by 10.0 gives 13.6, shown as "13.6%". A whole value prints with ".0", such
                    // as "14.0%".
                    caliperResultNumber.setText(String.valueOf((Math.round((bodyFat * 10.0)) / 10.0)) + "%");

                    /*MALE*/
                    if (sexPosition == 0) {

                        /*AGE UP TO 40*/
                        if (age < 41) {

                            /*UNDERFAT*/
                            if (bodyFat < 8) {
                                // The bands test the unrounded bodyFat, so a value of 18.96 shows
                                // as "19.0%" yet is still below 19 and counts as healthy. Yellow
                                // marks both underfat and overweight, mint means healthy and red
                                // means obese. The worked example of 13.6 for a 30-year-old male
                                // lands here in healthy.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 19) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 25) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        /*AGE 41-60*/
                        else if (age < 61) {

                            /*UNDERFAT*/
                            if (bodyFat < 11) {
                                // age < 41 ends the first band at 40, so a 41-year-old male falls
                                // in this band. Here 10.9 is underfat, 21.9 healthy and 26.9
                                // overweight.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 22) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 27) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        /*AGE 61+*/
                        else {

                            /*UNDERFAT*/
                            if (bodyFat < 13) {
                                // The oldest male band starts at 61 and has the highest male
                                // cut-offs: 13, 25 and 30.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 25) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 30) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }
                    /*FEMALE*/
                    else {

                        /*AGE UP TO 40*/
                        if (age < 41) {

                            /*UNDERFAT*/
                            if (bodyFat < 21) {
                                // The female bands mirror the male ones with higher cut-offs. For
                                // example, a 35-year-old at 32.5 is below 33 and counts as
                                // healthy, while at 33.0 she would count as overweight.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 33) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 39) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        /*AGE 41-60*/
                        else if (age < 61) {

                            /*UNDERFAT*/
                            if (bodyFat < 23) {
                                // The female 41–60 band uses cut-offs of 23, 35 and 40.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 35) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 40) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }

                        }
                        /*AGE 61+*/
                        else {

                            /*UNDERFAT*/
                            if (bodyFat < 24) {
                                // The female 61+ band uses cut-offs of 24, 36 and 42, so for
                                // example 41.9 is still overweight.
                                caliperResultText.setText(R.string.underfat);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*HEALTHY*/
                            else if (bodyFat < 36) {
                                caliperResultText.setText(R.string.healthy);
                                caliperResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                            /*OVERWEIGHT*/
                            else if (bodyFat < 42) {
                                caliperResultText.setText(R.string.overweight);
                                caliperResultText.setTextColor(getResources().getColor(R.color.yellow));
                            }
                            /*OBESE*/
                            else {
                                caliperResultText.setText(R.string.obese);
                                caliperResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }

                    // The title and the explanation link are revealed here, after the first
                    // successful calculation. Later calculations leave them visible and only
                    // update the texts.
                    caliperResultTitle.setVisibility(View.VISIBLE);
                    caliperResultExplanationTextView.setVisibility(View.VISIBLE);

                    // The explanation click handler is assigned again on every successful
                    // calculation. Each call replaces the previous one with an identical handler.
                    caliperResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This dialog is stored separately from the measurement dialog.
                            // onPause dismisses only this one.
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);

                            infoDialogTitle.setText(getString(R.string.bf_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            infoDialogMessage.setText(getString(R.string.bf_caliper_description));
                            infoDialogButton.setTypeface(face);

                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });

                            infoDialog.setCancelable(true);

                            if(!getActivity().isFinishing())
                            infoDialog.show();
                        }
                    });

                    /*SCROLL DOWN AFTER CALCULATING*/
                    scrollView.post(new Runnable() {
                        public void run() {
                            // Posting waits until after the next layout pass, so the newly visible
                            // result views count toward the content height. The scroll distance is
                            // the ScrollView's bottom coordinate, which is at least its visible
                            // height, and the scroll clamps at the end of the content, so the view
                            // lands at the bottom.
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
        // Attaching fails at once with a RuntimeException when the host does not implement the
        // listener, so any later use of mListener can assume the cast type.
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
        // Clearing the reference stops the fragment from holding the activity after it has been
        // detached.
        mListener = null;
    }

    @Override
    public void onPause() {
        // The result dialog is closed whenever the screen pauses, so it is not left over a covered
        // or departing activity.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }

        // Requests fade animations from the host activity when this fragment is paused.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The measurement dialog stays open through a pause and is closed with the screen, so
        // that its window does not leak.
        if (measurementDialog != null) {
            measurementDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The callback a host activity must provide. It receives a Uri.
         */
        void onFragmentInteraction(Uri uri);
    }
}
