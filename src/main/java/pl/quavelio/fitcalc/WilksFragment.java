/*
 * Computes a body-weight-adjusted strength score: 500 divided by a fifth-degree polynomial of body
 * weight, multiplied by the lifted weight, with one coefficient set for each spinner option.
 * onCreateView binds the views, applies the asset typeface, prefills body weight and the sex
 * spinner from SharedPref, and installs the calculate handler. The handler validates both weights,
 * converts imperial input, and then reveals the result with an info-dialog link and a scroll to
 * the bottom. infoDialog is shared with onPause, which dismisses it, and attaching requires the
 * host to implement OnFragmentInteractionListener.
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

public class WilksFragment extends Fragment {

    /**
     * Host activity stored between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Required empty constructor; newInstance adds no arguments, so all starting values come from
     * SharedPref.
     */
    public WilksFragment() {
    }

    public static WilksFragment newInstance() {
        return new WilksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private TextView wilksWeightLiftedTextView;
    private TextView wilksWeightTextView;
    private TextView wilksSexTextView;
    private TextView wilksResultNumber;
    private TextView wilksResultTitle;
    private TextView wilksResultText;
    private TextView wilksResultExplanationTextView;
    /**
     * Lifted weight and body weight; both must parse to a positive number before any score is
     * computed.
     */
    private EditText wilksWeightLiftedEditText, wilksWeightEditText;
    private Button wilksCalculateButton;
    /**
     * Position 0 is the first adapter entry, male, and selects the first coefficient set; any
     * other position selects the second set.
     */
    private Spinner wilksSexSpinner;
    private Typeface face;
    private ScrollView scrollView;
    /**
     * Latest info dialog, or null if the explanation has not been tapped; onPause reads it.
     */
    private Dialog infoDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wilks, container, false);

        // Adding font to TextViews and EditText
        wilksWeightLiftedTextView = view.findViewById(R.id.wilksWeightLiftedTextView);
        wilksWeightTextView = view.findViewById(R.id.wilksWeightTextView);
        wilksSexTextView = view.findViewById(R.id.wilksSexTextView);
        wilksResultNumber = view.findViewById(R.id.wilksResultNumber);
        wilksResultTitle = view.findViewById(R.id.wilksResultTitle);
        wilksResultText = view.findViewById(R.id.wilksResultText);
        wilksResultExplanationTextView = view.findViewById(R.id.wilksResultExplanationTextView);
        wilksWeightLiftedEditText = view.findViewById(R.id.wilksWeightLiftedEditText);
        wilksWeightEditText = view.findViewById(R.id.wilksWeightEditText);
        wilksCalculateButton = view.findViewById(R.id.wilksCalculateButton);
        wilksSexSpinner = view.findViewById(R.id.wilksSexSpinner);
        scrollView = view.findViewById(R.id.scrollView);

        // Reused later for the dialog title and button so they match the screen font.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        wilksWeightLiftedTextView.setTypeface(face);
        wilksWeightTextView.setTypeface(face);
        wilksSexTextView.setTypeface(face);
        wilksResultNumber.setTypeface(face);
        wilksResultTitle.setTypeface(face);
        wilksResultText.setTypeface(face);
        wilksCalculateButton.setTypeface(face);

        // Pound hints for imperial units
        if (SharedPref.getUnitSystem() == 1) {
            wilksWeightLiftedEditText.setHint(getString(R.string.pounds));
            wilksWeightEditText.setHint(getString(R.string.pounds));
        }

        // Autofill weight box with stored weight
        if (SharedPref.getWeight() > 0) {
            wilksWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // Autocomplete spinner with stored value
        String[] sexSpinnerOptions = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, sexSpinnerOptions);
        // Closed spinner uses the platform item layout, while the open list uses the app's own row
        // layout.
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        wilksSexSpinner.setAdapter(spinnerAdapter);
        wilksSexSpinner.setSelection(SharedPref.getSex());

        // calculates wilks coefficient and prints result
        wilksCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard only when a view has focus, because its window token is
                // needed for the call.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Both fields are checked before either result is used, so each one can show its
                // error in the same click.
                boolean ifWeightLiftedCorrect = false;
                boolean ifWeightCorrect = false;

                // An empty entry and a non-positive entry show the same message.
                if (!TextUtils.isEmpty(wilksWeightLiftedEditText.getText().toString())) {
                    if (Constants.parse(wilksWeightLiftedEditText.getText().toString()) > 0) {
                        ifWeightLiftedCorrect = true;
                    } else {
                        wilksWeightLiftedEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                } else {
                    wilksWeightLiftedEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                if (!TextUtils.isEmpty(wilksWeightEditText.getText().toString())) {
                    if (Constants.parse(wilksWeightEditText.getText().toString()) > 0) {
                        ifWeightCorrect = true;
                    } else {
                        wilksWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                } else {
                    wilksWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                if (ifWeightCorrect && ifWeightLiftedCorrect) {

                    double a;
                    double b;
                    double c;
                    double d;
                    double e;
                    double f;

                    // Read at click time, so a change made to the spinner after autofill takes
                    // effect.
                    int sex = wilksSexSpinner.getSelectedItemPosition();
                    double weight = Double.valueOf(wilksWeightEditText.getText().toString());
                    double weightLifted = Double.valueOf(wilksWeightLiftedEditText.getText().toString());

                    // Both weights are scaled by Constants.POUND only for unit system 1, so the
                    // same polynomial serves both unit systems.
                    if (SharedPref.getUnitSystem() == 1) {
                        weight *= Constants.POUND;
                        weightLifted *= Constants.POUND;
                    }

                    // polynomial coefficients: male for position 0, female otherwise
                    if (sex == 0) {
                        a = -216.0475144;
                        b = 16.2606339;
                        c = -0.002388645;
                        d = -0.00113732;
                        e = 0.00000701863;
                        f = -0.00000001291;
                    } else {
                        a = 594.31747775582;
                        b = -27.23842536447;
                        c = 0.82112226871;
                        d = -0.00930733913;
                        e = 0.00004731582;
                        f = -0.00000009054;
                    }
                    // Example, male at 100 kg body weight: the polynomial terms sum to about
                    // −216.05 + 1626.06 − 23.89 − 1137.32 + 701.86 − 129.10 ≈ 821.57, so the
                    // coefficient is 500 / 821.57 ≈ 0.6086.
                    double coefficient = 500 / (a + b * weight + c * Math.pow(weight, 2) + d * Math.pow(weight, 3) + e * Math.pow(weight, 4) + f * Math.pow(weight, 5));
                    double score = weightLifted * coefficient;
                    // Rounds to two decimal places: lifting 500 with the coefficient above gives
                    // about 304.2946, times 100 is 30429.46, and Math.round then gives 304.29.
                    score = Math.round(score * 100) / 100.0;

                    wilksResultNumber.setText(String.valueOf(score));
                    wilksResultTitle.setVisibility(View.VISIBLE);
                    // The result views are revealed only after the first valid calculation.
                    wilksResultText.setVisibility(View.VISIBLE);
                    wilksResultExplanationTextView.setVisibility(View.VISIBLE);

                    // shows dialog with additional info
                    wilksResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on every tap and replaces the earlier
                            // reference, so onPause dismisses only the latest one.
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // Clears the default window background so only the layout's own
                            // drawing shows.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.wilks_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.wilks_description));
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

                    // Waits until the newly visible result views have been laid out; the scroll
                    // amount is larger than needed, and ScrollView stops at the end of its
                    // content.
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
        // The host must implement the listener, or attaching throws a RuntimeException.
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
        // Drops the activity reference once the fragment detaches.
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Dismisses any open info dialog before pausing; the null check covers the case where it
        // was never created.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Sets fade in and fade out animations for the activity's pending transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * Contract the host activity implements; onAttach checks the context against it and casts to
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
