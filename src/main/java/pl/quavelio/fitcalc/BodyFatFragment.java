/*
 * Shows a body fat form, fills it from SharedPref values, and on Calculate checks the inputs,
 * works out a body fat percentage and shows it with a rating coloured by sex and age band. The
 * unit system read from SharedPref decides how height is entered. In metric mode the user types
 * it. In imperial mode a single-choice dialog sets imperialHeightInInches and writes matching
 * feet-and-inches text into the non-focusable height field. That field value is shared by the
 * prefill, the picker, validation and the calculation, and it is saved in and restored from the
 * instance state. A successful calculation also enables an explanation dialog and scrolls down to
 * the result; onPause closes any open dialog.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class BodyFatFragment extends Fragment {

    private TextView bfHeightTextView;
    private TextView bfHipsTextView;
    private TextView bfWaistTextView;
    private TextView bfAgeTextView;
    private TextView bfSexTextView;
    private TextView bfNeckTextView;
    private EditText bfHeightEditText;
    private EditText bfWaistEditText;
    private EditText bfHipsEditText;
    private EditText bfNeckEditText;
    private EditText bfAgeEditText;
    private Spinner bfSexSpinner;
    private Button bfCalculateButton;
    private TextView bfResultNumber;
    private TextView bfResultText;
    private TextView bfResultTitle;
    private ScrollView scrollView;
    private TextView bfResultExplanationTextView;
    /**
     * Rebuilt on every tap of the explanation text and kept here so onPause can close whichever
     * one is showing.
     */
    private Dialog infoDialog;
    /**
     * Loaded from the app assets in onCreateView and applied to the labels, result views, button
     * and the info dialog's title and button.
     */
    private Typeface face;
    private OnFragmentInteractionListener mListener;

    /**
     * Height in whole inches for imperial mode, where 0 means no height has been set. The picker,
     * the prefill or a restored bundle sets it, and validation and the calculation read it instead
     * of the height text.
     */
    private int imperialHeightInInches;
    /**
     * Held so that onPause and the OK handler can dismiss the current picker.
     */
    private AlertDialog imperialHeightDialog;

    /**
     * Index into Constants.heightChoices of the item tapped in the open picker, or -1 when none
     * has been tapped. It is a field because the anonymous dialog listeners must write and read
     * it.
     */
    private int checkedHeight;

    public BodyFatFragment() {
    }

    public static BodyFatFragment newInstance() {
        return new BodyFatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is only written when a height was set, so a fresh start keeps the field at 0.
        if (savedInstanceState != null){
            // Bundle.getInt returns 0 for a missing key, which here means the same as "no height
            // chosen".
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_body_fat, container, false);

        bfHeightTextView = view.findViewById(R.id.bfHeightTextView);
        bfHipsTextView = view.findViewById(R.id.bfHipsTextView);
        bfWaistTextView = view.findViewById(R.id.bfWaistTextView);
        bfAgeTextView = view.findViewById(R.id.bfAgeTextView);
        bfSexTextView = view.findViewById(R.id.bfSexTextView);
        bfNeckTextView = view.findViewById(R.id.bfNeckTextView);
        bfResultText = view.findViewById(R.id.bfResultText);
        bfResultTitle = view.findViewById(R.id.bfResultTitle);
        bfResultExplanationTextView = view.findViewById(R.id.bfResultExplanationTextView);
        bfResultNumber = view.findViewById(R.id.bfResultNumber);
        scrollView = view.findViewById(R.id.scrollView);
        // The asset font is loaded again each time the view is created.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        bfHeightEditText = view.findViewById(R.id.bfHeightEditText);
        bfWaistEditText = view.findViewById(R.id.bfWaistEditText);
        bfHipsEditText = view.findViewById(R.id.bfHipsEditText);
        bfNeckEditText = view.findViewById(R.id.bfNeckEditText);
        bfAgeEditText = view.findViewById(R.id.bfAgeEditText);

        bfSexSpinner = view.findViewById(R.id.bfSexSpinner);
        bfCalculateButton = view.findViewById(R.id.bfCalculateButton);

        bfHeightTextView.setTypeface(face);
        bfHipsTextView.setTypeface(face);
        bfWaistTextView.setTypeface(face);
        bfNeckTextView.setTypeface(face);
        bfSexTextView.setTypeface(face);
        bfAgeTextView.setTypeface(face);
        bfResultText.setTypeface(face);
        bfResultNumber.setTypeface(face);
        bfResultTitle.setTypeface(face);
        bfCalculateButton.setTypeface(face);

        // 1 = imperial units
        if (SharedPref.getUnitSystem() == 1){

            // In imperial mode the hints switch to inches, and height is chosen from a list
            // instead of typed.
            bfWaistEditText.setHint(getString(R.string.inches));
            bfHipsEditText.setHint(getString(R.string.inches));
            // Height cannot take focus in this mode, so the keyboard's action on the age field
            // opens the height picker instead of moving focus.
            bfAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Soft keyboard actions arrive with a null event, while a hardware Enter sends
                    // both down and up. Acting only on down (or null) makes it fire once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN){
                        bfHeightEditText.performClick();
                    }
                    // Returning true consumes the action, so the keyboard does not also move focus
                    // by itself.
                    return true;
                }
            });
            bfNeckEditText.setHint(getString(R.string.inches));
            bfHeightEditText.setHint(getString(R.string.feet_and_inches));
            // Making the field non-focusable stops the keyboard from opening and routes taps to
            // the click listener below.
            bfHeightEditText.setFocusable(false);

            bfHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });

        }

        // Only positive stored values are prefilled; otherwise the field stays empty and its hint
        // shows.
        if (SharedPref.getWaist() > 0){
            bfWaistEditText.setText(String.valueOf(SharedPref.getWaist()));
        }

        if (SharedPref.getAge() > 0){
            bfAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        if (SharedPref.getNeck() > 0){
            bfNeckEditText.setText(String.valueOf(SharedPref.getNeck()));
        }

        if (SharedPref.getHips() > 0){
            bfHipsEditText.setText(String.valueOf(SharedPref.getHips()));
        }

        if (SharedPref.getHeight() > 0){
            // 0 = metric units
            if (SharedPref.getUnitSystem() == 0){
                // Metric height is shown exactly as stored and is parsed again from the text at
                // calculation time.
                bfHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            } else {
                // In imperial mode the stored height is in inches. For example, 70 becomes 5'10".
                // Setting the field as well lets validation pass without reopening the picker.
                // This runs after onCreate, which keeps a restored height over the stored one.
                int inches  = imperialHeightInInches > 0 ? imperialHeightInInches : (int) Math.round(SharedPref.getHeight());
                // Writing the chosen value back makes the displayed text and
                // imperialHeightInInches describe the same height.
                imperialHeightInInches = inches;
                int feet = inches/12;
                inches = inches%12;
                bfHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        // The order matters: position 0 is male and 1 is female. That index is the sex code used
        // by SharedPref.getSex, the hips rule and the formula choice.
        String[] array_spinner = new String[2];
        array_spinner[0] = getString(R.string.male);

        array_spinner[1] = getString(R.string.female);

        ArrayAdapter adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item, array_spinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        bfSexSpinner.setAdapter(adapter);

        // The stored sex is used directly as the spinner position, so it must be 0 or 1.
        bfSexSpinner.setSelection(SharedPref.getSex());

        // Hides the hips row right away, so a male selection never shows it before the selection
        // callback runs.
        if (bfSexSpinner.getSelectedItemPosition() == 0){
            bfHipsTextView.setVisibility(View.GONE);
            bfHipsEditText.setVisibility(View.GONE);
        }

        bfSexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only women (position 1) need hips; the row is hidden for men and shown again for
                // women, keeping any text already typed.
                if (position == 0) {
                    bfHipsEditText.setVisibility(View.GONE);
                    bfHipsTextView.setVisibility(View.GONE);
                } else {
                    bfHipsEditText.setVisibility(View.VISIBLE);
                    bfHipsTextView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Neck is the last field a man fills in, so its keyboard action runs the calculation.
        bfNeckEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN){
                    bfCalculateButton.performClick();
                }
                return true;
            }
        });

        bfCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard so it does not cover the result. getCurrentFocus is null when
                // no view has focus, and then there is nothing to hide.
                if (getActivity().getCurrentFocus() != null){
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Each field is checked on its own instead of stopping at the first problem, so
                // every invalid field shows its error at once.
                boolean correctWaist = false;
                boolean correctHeight = false;
                boolean correctAge = false;
                boolean correctNeck = false;
                boolean correctHips = false;

                if (!TextUtils.isEmpty(bfWaistEditText.getText().toString())){
                    // An empty field gets the "enter" message and a value that is not above zero
                    // gets the "correctly" message. For example, "0" gets the second.
                    if (Constants.parse(bfWaistEditText.getText().toString()) > 0){
                        correctWaist = true;
                    } else {
                        bfWaistEditText.setError(getString(R.string.please_enter_your_waist_correctly));
                    }

                } else {
                    bfWaistEditText.setError(getString(R.string.please_enter_your_waist));
                }

                if (!TextUtils.isEmpty(bfHeightEditText.getText().toString())){
                    if (SharedPref.getUnitSystem() == 0) {
                        // In metric mode the typed height must be greater than zero once parsed.
                        if (Constants.parse(bfHeightEditText.getText().toString()) > 0) {
                            correctHeight = true;
                        } else {
                            bfHeightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                        }
                    } else {
                        // In imperial mode the text is not parsed. Height counts as valid only
                        // when imperialHeightInInches is positive, and when it is not, no error is
                        // set and the result is simply not computed.
                        if (imperialHeightInInches > 0){
                            correctHeight = true;
                        }
                    }
                } else {
                    bfHeightEditText.setError(getString(R.string.please_enter_your_height));
                }

                if (!TextUtils.isEmpty(bfNeckEditText.getText().toString())){
                    if (Constants.parse(bfNeckEditText.getText().toString()) > 0){
                        correctNeck = true;
                    } else {
                        bfNeckEditText.setError(getString(R.string.please_enter_your_neck_correctly));
                    }
                } else {
                    bfNeckEditText.setError(getString(R.string.please_enter_your_neck));
                }

                if (!TextUtils.isEmpty(bfAgeEditText.getText().toString())){
                    // Age is only checked here as a positive number parsed as a double.
                    if (Double.valueOf(bfAgeEditText.getText().toString()) > 0){
                        correctAge = true;
                    } else {
                        bfAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else {
                    bfAgeEditText.setError(getString(R.string.please_enter_your_age));
                }

                // Hips are required only for women; for men the flag is set so it does not block
                // the result.
                if (bfSexSpinner.getSelectedItemPosition() == 1){
                    if (!TextUtils.isEmpty(bfHipsEditText.getText().toString())){
                        if (Constants.parse(bfHipsEditText.getText().toString()) > 0){
                            correctHips = true;
                        } else {
                            bfHipsEditText.setError(getString(R.string.please_enter_your_hips_correctly));
                        }
                    } else {
                        bfHipsEditText.setError(getString(R.string.please_enter_your_hips));
                    }
                } else {
                    correctHips = true;
                }

                // The result is computed only when all five checks passed.
                if (correctNeck && correctHeight && correctWaist && correctHips && correctAge){

                    double bodyFatPct;

                    int age = Integer.valueOf(bfAgeEditText.getText().toString());
                    int sex = bfSexSpinner.getSelectedItemPosition();

                    double waistInCm;
                    double neckInCm;
                    double heightInCm;
                    // Stays 0 for men; only the women's formula reads it.
                    double hipsInCm = 0;

                    if (SharedPref.getUnitSystem() == 0){
                        waistInCm = Double.valueOf(bfWaistEditText.getText().toString());
                        neckInCm = Double.valueOf(bfNeckEditText.getText().toString());
                        heightInCm = Double.valueOf(bfHeightEditText.getText().toString());

                        if (sex == 1){
                            hipsInCm = Double.valueOf(bfHipsEditText.getText().toString());
                        }
                    } else {
                        // Inch entries are multiplied by Constants.INCH so both unit branches feed
                        // the same formula in the same unit.
                        waistInCm = Double.valueOf( bfWaistEditText.getText().toString()) * Constants.INCH;
                        neckInCm = Double.valueOf(bfNeckEditText.getText().toString()) *  Constants.INCH;
                        // Height comes from the picker value, not the text, because the text holds
                        // feet-and-inches such as 5'10".
                        heightInCm = imperialHeightInInches * Constants.INCH;

                        if (sex == 1){
                            hipsInCm = Double.valueOf(bfHipsEditText.getText().toString()) * Constants.INCH;
                        }
                    }

                    // For example, a man with waist 90, neck 40 and height 180: log10(50)=1.699
                    // and log10(180)=2.255. The denominator is 1.0324 − 0.3241 + 0.3486 = 1.0569,
                    // and 495/1.0569 − 450 ≈ 18.37.
                    if (sex == 0){
                        //formula for men
                        bodyFatPct = (495/(1.0324 - 0.19077*Math.log10(waistInCm - neckInCm)
                                + 0.15456*Math.log10(heightInCm))) - 450;
                    } else {
                        //formula for women
                        bodyFatPct = (495/(1.29579 - 0.35004*Math.log10(waistInCm + hipsInCm - neckInCm)
                                + 0.22100*Math.log10(heightInCm))) - 450;
                    }


                    // Rounds to one decimal: 18.3677 × 10 = 183.677, which rounds to 184, and
                    // 184/10.0 gives "18.4%".
                    bfResultNumber.setText(String.valueOf(Math.round(bodyFatPct * 10.0)/10.0) + "%");

                    // The rating uses the unrounded value. For example, 18.96 is shown as "19.0%"
                    // but still counts as below 19, which is healthy for a man up to 40.
                    if (sex == 0) {

                        // Within each age band the upper bounds are checked in ascending order and
                        // the first match wins, so each bound is the inclusive lower limit of the
                        // next rating. For a man of 30, 8 to below 19 is healthy and exactly 19 is
                        // overweight.
                        if (age < 41){ //age up to 40
                            if (bodyFatPct < 8){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 19){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 25){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else if (age < 61){ //age 41-60
                            if (bodyFatPct < 11){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 22){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 27){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }

                        } else { //age > 60
                            if (bodyFatPct < 13){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 25){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 30){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }

                    } else {

                        // Women's bounds are higher than men's. For example, 25% is healthy for a
                        // woman of 35 (21 to below 33) but obese for a man of the same age.
                        if (age < 41){ //age up to 40
                            if (bodyFatPct < 21){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 33){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 39){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else if (age < 61){ //age 41-60
                            if (bodyFatPct < 23){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 35){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 40){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else { //age > 60
                            if (bodyFatPct < 24){
                                bfResultText.setText(R.string.underfat);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bodyFatPct < 36){
                                bfResultText.setText(R.string.healthy);
                                bfResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bodyFatPct < 42){
                                bfResultText.setText(R.string.overweight);
                                bfResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                bfResultText.setText(R.string.obese);
                                bfResultText.setTextColor(getResources().getColor(R.color.red));
                            }


                        }

                    }

                    // The result title and explanation link become visible only after a successful
                    // calculation and stay visible afterwards.
                    bfResultTitle.setVisibility(View.VISIBLE);
                    bfResultExplanationTextView.setVisibility(View.VISIBLE);
                    // Set again on every successful calculation, which replaces the previous
                    // listener on the same view.
                    bfResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on each tap and stored so that onPause can
                            // dismiss it.
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);

                            // The transparent window background lets the info_dialog layout draw
                            // its own shape instead of sitting inside the default dialog frame.
                            infoDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                            title.setText(getString(R.string.bf_dialog_title));
                            title.setTypeface(face);

                            TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                            message.setText(getString(R.string.bf_description));

                            Button button = infoDialog.findViewById(R.id.infoDialogButton);
                            button.setTypeface(face);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // Skips showing the dialog while the activity is finishing.
                            if (!getActivity().isFinishing()){
                                infoDialog.show();
                            }
                        }
                    });

                    // Posting waits until after the layout pass, so the views just made visible
                    // count toward the content height. ScrollView clamps the scroll, so scrolling
                    // by its bottom coordinate ends at the last content.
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
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException naming that context.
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
        // Drops the reference to the host once the fragment is detached.
        mListener = null;
    }

    /**
     * Opens the imperial height list. It is reached by tapping the height field or by the age
     * field's keyboard action.
     */
    public void showImperialHeightDialog(){

        if (getActivity().getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.height));
        // With cancel disabled, back presses and outside taps do not close the dialog; only OK or
        // Cancel do.
        builder.setCancelable(false);

        // Reset on every opening: -1 means no item is preselected, so pressing OK without tapping
        // an item leaves the current height unchanged.
        checkedHeight = -1;

        builder
                .setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tap; the height is applied when OK is pressed.
                        checkedHeight = which;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Constants.heightChoices and Constants.heightChoicesInches are read at
                        // the same index, so they must be the same length and in the same order.
                        if (checkedHeight >= 0){
                            bfHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                            imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                        } else {
                            // No item was tapped, so neither the text nor imperialHeightInInches
                            // changes.
                            imperialHeightDialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Stored before show so that onPause and the OK branch can reach this instance.
        imperialHeightDialog = builder.create();
        imperialHeightDialog.show();
    }

    @Override
    public void onPause() {

        // Both dialogs are dismissed when the fragment pauses; a new one is built the next time
        // the user opens it.
        if (infoDialog != null){
            infoDialog.dismiss();
        }

        if (imperialHeightDialog != null){
            imperialHeightDialog.dismiss();
        }

        // Sets fade animations for the next activity transition before the pause completes.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when positive, which matches onCreate treating a missing key as 0.
        if (imperialHeightInInches > 0){
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
    }
}
