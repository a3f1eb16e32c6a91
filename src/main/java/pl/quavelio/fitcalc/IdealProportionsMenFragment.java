/*
 * Estimates ideal male body measurements from a single wrist circumference and shows them in a
 * fragment. onCreateView inflates the layout, binds every label and result view, applies a custom
 * font to the headings, and pre-fills the wrist field from SharedPref when a positive stored value
 * exists. Pressing Done on the keyboard forwards to the Calculate button, whose handler validates
 * the input, derives chest from the wrist and each other measure from chest, then reveals the
 * result headings and wires up an explanation dialog. onPause dismisses that dialog if one was
 * created, and onAttach requires the host activity to implement the listener interface.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class IdealProportionsMenFragment extends Fragment {

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    private Button idealProportionsCalculateButton;
    private TextView idealProportionsResultExplanationTextView;
    private TextView idealProportionsResultTitle;
    private EditText idealProportionsWristEditText;
    private TextView idealProportionsWristTextView;
    private TextView idealProportionsChestTV;
    private TextView idealProportionsChestResultTV;
    private TextView idealProportionsWaistTV;
    private TextView idealProportionsWaistResultTV;
    private TextView idealProportionsHipsTV;
    private TextView idealProportionsHipsResultTV;
    private TextView idealProportionsArmTV;
    private TextView idealProportionsArmResultTV;
    private TextView idealProportionsNeckTV;
    private TextView idealProportionsNeckResultTV;
    private TextView idealProportionsCalfTV;
    private TextView idealProportionsCalfResultTV;
    private TextView idealProportionsForearmTV;
    private TextView idealProportionsForearmResultTV;
    private TextView idealProportionsTightTV;
    private TextView idealProportionsTightResultTV;
    /**
     * Holds the most recently built explanation dialog so onPause can dismiss it; each tap on the
     * explanation text replaces it with a new Dialog, so only the latest one is tracked.
     */
    private Dialog infoDialog;
    /**
     * Loaded in onCreateView and reused later by the dialog's title and button, which works
     * because the dialog listener is only installed from inside onCreateView.
     */
    private Typeface face;

    public IdealProportionsMenFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no bundle state; all input comes from the wrist
     * field and SharedPref.
     */
    public static IdealProportionsMenFragment newInstance(){return new IdealProportionsMenFragment();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ideal_proportions_men, container, false);

        idealProportionsCalculateButton = view.findViewById(R.id.idealProportionsCalculateButton);
        idealProportionsResultExplanationTextView = view.findViewById(R.id
                .idealProportionsResultExplanationTextView);
        idealProportionsResultTitle = view.findViewById(R.id.idealProportionsResultTitle);
        idealProportionsWristEditText = view.findViewById(R.id.idealProportionsWristEditText);
        idealProportionsWristTextView = view.findViewById(R.id.idealProportionsWristTextView);
        idealProportionsChestTV = view.findViewById(R.id.idealProportionsChestTV);
        idealProportionsChestResultTV = view.findViewById(R.id.idealProportionsChestResultTV);
        idealProportionsWaistTV = view.findViewById(R.id.idealProportionsWaistTV);
        idealProportionsWaistResultTV = view.findViewById(R.id.idealProportionsWaistResultTV);
        idealProportionsHipsTV = view.findViewById(R.id.idealProportionsHipsTV);
        idealProportionsHipsResultTV = view.findViewById(R.id.idealProportionsHipsResultTV);
        idealProportionsArmTV = view.findViewById(R.id.idealProportionsArmTV);
        idealProportionsArmResultTV = view.findViewById(R.id.idealProportionsArmResultTV);
        idealProportionsNeckTV = view.findViewById(R.id.idealProportionsNeckTV);
        idealProportionsNeckResultTV = view.findViewById(R.id.idealProportionsNeckResultTV);
        idealProportionsCalfTV = view.findViewById(R.id.idealProportionsCalfTV);
        idealProportionsCalfResultTV = view.findViewById(R.id.idealProportionsCalfResultTV);
        idealProportionsForearmTV = view.findViewById(R.id.idealProportionsForearmTV);
        idealProportionsForearmResultTV = view.findViewById(R.id.idealProportionsForearmResultTV);
        idealProportionsTightTV = view.findViewById(R.id.idealProportionsTightTV);
        idealProportionsTightResultTV = view.findViewById(R.id.idealProportionsTightResultTV);



        // Read from the app's assets every time the view is created; getContext() is dereferenced
        // here, which relies on the fragment being attached during onCreateView.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        idealProportionsCalculateButton.setTypeface(face);
        idealProportionsResultTitle.setTypeface(face);
        idealProportionsWristTextView.setTypeface(face);
        // Only the heading labels get the custom font; the numeric result views keep whatever font
        // the layout gives them.
        idealProportionsChestTV.setTypeface(face);
        idealProportionsArmTV.setTypeface(face);
        idealProportionsCalfTV.setTypeface(face);
        idealProportionsForearmTV.setTypeface(face);
        idealProportionsTightTV.setTypeface(face);
        idealProportionsHipsTV.setTypeface(face);
        idealProportionsWaistTV.setTypeface(face);
        idealProportionsNeckTV.setTypeface(face);





        // A stored wrist of zero or less is treated as nothing saved, so the field stays empty and
        // shows its hint instead.
        if (SharedPref.getWrist() > 0){
            idealProportionsWristEditText.setText(String.valueOf(SharedPref.getWrist()));
        }

        // Unit system 1 switches the hint to inches; any other value keeps the layout's own hint.
        // The same check picks the result suffix in the click handler.
        if(SharedPref.getUnitSystem() == 1){
            idealProportionsWristEditText.setHint(getString(R.string.inches));
        }



        idealProportionsWristEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is also accepted so an Enter key press triggers the calculation.
                // Returning true consumes every editor action, not just these two, so the field's
                // default action handling never runs.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL){
                    idealProportionsCalculateButton.performClick();
                }
                return true;
            }
        });



        idealProportionsCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Hide keyboard after clicking on Calculate Button
                if(getActivity().getCurrentFocus() != null) {
                    // Uses the focused view's window token; the null check above avoids
                    // dereferencing a missing focus when nothing on screen has it.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }




                // Two-stage validation: empty text gets the "please enter" error, and text that
                // Constants.parse does not rate above zero gets the "enter correctly" error; in
                // both cases the previous results are left untouched.
                if(!TextUtils.isEmpty(idealProportionsWristEditText.getText().toString())){

                    if (Constants.parse(idealProportionsWristEditText.getText().toString()) > 0){

                        double wrist, chest, waist, hips, arm, neck, calf, forearm, thigh;

                        // The number used for the results comes from Double.valueOf on the raw
                        // text, separately from the Constants.parse value checked above.
                        wrist = Double.valueOf(idealProportionsWristEditText.getText().toString());
                        // Chest is 6.5 times the wrist and every other measure is a fixed fraction
                        // of chest, so all results scale linearly with the wrist. For example,
                        // wrist 20 gives chest 130, waist 91, hips 110.5, neck 48.1, arm 46.8,
                        // calf 44.2, forearm 37.7 and thigh 68.9.
                        chest = wrist * 6.5;
                        waist = chest * .7;
                        hips = chest * .85;
                        arm = chest * .36;
                        neck = chest * .37;
                        calf = chest * .34;
                        forearm = chest * .29;
                        thigh = chest * .53;


                        // Only the suffix changes with the unit system; the numbers are not
                        // converted, since every result is a pure ratio of the wrist in whatever
                        // unit was typed.
                        String unit = getString(R.string.cm);

                        if (SharedPref.getUnitSystem() == 1){
                            unit = "\"";
                        }


                        // Math.round(x*10)/10.0 rounds to one decimal place, and dividing by 10.0
                        // rather than 10 keeps the fraction. For example, wrist 17 gives hips
                        // 93.925, round(939.25) is 939, shown as 93.9.
                        idealProportionsChestResultTV.setText(String.valueOf(Math.round(chest*10)/10.0) + unit);
                        idealProportionsHipsResultTV.setText(String.valueOf(Math.round(hips*10)/10.0) + unit);
                        idealProportionsWaistResultTV.setText(String.valueOf(Math.round(waist*10)/10.0) + unit);
                        idealProportionsTightResultTV.setText(String.valueOf(Math.round(thigh*10)/10.0) + unit);
                        idealProportionsNeckResultTV.setText(String.valueOf(Math.round(neck*10)/10.0) + unit);
                        idealProportionsArmResultTV.setText(String.valueOf(Math.round(arm*10)/10.0) + unit);
                        idealProportionsCalfResultTV.setText(String.valueOf(Math.round(calf*10)/10.0) + unit);
                        idealProportionsForearmResultTV.setText(String.valueOf(Math.round(forearm*10)/10.0) + unit);


                        // The headings and explanation are made visible only here and nothing in
                        // this class hides them again, so a later invalid entry leaves the earlier
                        // results on screen.
                        idealProportionsResultExplanationTextView.setVisibility(View.VISIBLE);

                        idealProportionsResultTitle.setVisibility(View.VISIBLE);
                        idealProportionsChestTV.setVisibility(View.VISIBLE);
                        idealProportionsArmTV.setVisibility(View.VISIBLE);
                        idealProportionsCalfTV.setVisibility(View.VISIBLE);
                        idealProportionsForearmTV.setVisibility(View.VISIBLE);
                        idealProportionsTightTV.setVisibility(View.VISIBLE);
                        idealProportionsHipsTV.setVisibility(View.VISIBLE);
                        idealProportionsWaistTV.setVisibility(View.VISIBLE);
                        idealProportionsNeckTV.setVisibility(View.VISIBLE);

                        // Showing description dialog after clicking on the results explanation
                        idealProportionsResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh dialog is built on every tap and stored in infoDialog so
                                // onPause can close it; the info_dialog layout must contain the
                                // title, message and button ids, since their lookups are
                                // dereferenced without checks.
                                infoDialog = new Dialog(getContext());
                                infoDialog.setContentView(R.layout.info_dialog);
                                // Replaces the default dialog window background with a transparent
                                // one so only the inflated layout is drawn.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                                infoDialogTitle.setText(getString(R.string.ideal_proportions_dialog_title));
                                infoDialogTitle.setTypeface(face);
                                TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                                infoDialogMessage.setText(getString(R.string.ideal_proportions_description));
                                Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                                infoDialogButton.setTypeface(face);
                                infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        infoDialog.dismiss();
                                    }
                                });

                                // Cancelable lets the Back key close the dialog as well as its
                                // button.
                                infoDialog.setCancelable(true);

                                // Skips showing when the activity is already finishing, so the
                                // dialog is not attached to a window that is being torn down.
                                if (!getActivity().isFinishing())
                                    infoDialog.show();

                            }
                        });

                    } else{
                        idealProportionsWristEditText.setError(getString(R.string.please_enter_your_wrist_correctly));
                    }
                } else{
                    idealProportionsWristEditText.setError(getString(R.string.please_enter_your_wrist));
                }
            }
        });

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the interface, so every activity hosting
        // this fragment must implement it.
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
        // Dropped so the fragment keeps no reference to the activity it has left.
        mListener = null;
    }

    @Override
    public void onPause() {
        // Closes the explanation dialog before the pause so it does not stay tied to the paused
        // activity's window; the field is null only if the explanation was never tapped.
        if(infoDialog != null){
            infoDialog.dismiss();
        }
        // Changing animation when activity is paused
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
    }


    /**
     * Contract the host activity must implement, as enforced by onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
