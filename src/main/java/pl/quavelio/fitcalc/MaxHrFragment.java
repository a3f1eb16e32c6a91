/*
 * Estimates maximum heart rate from an entered age and a selected sex, using five formulas shown
 * side by side. onCreateView inflates the layout, binds every view, applies the custom font,
 * prefills age and sex from SharedPref and installs the listeners. Pressing the keyboard action
 * key forwards to the calculate button, whose click handler validates the age, computes and shows
 * the rounded results, reveals the result labels, wires the info dialog and scrolls to the bottom.
 * onPause closes any open info dialog so it does not outlive the screen.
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
 * Fragment to estimate a user's maximum heart rate.
 */
public class MaxHrFragment extends Fragment {
    /**
     * Host activity reference, set in onAttach and cleared in onDetach; it is only stored, never
     * called here.
     */
    private OnFragmentInteractionListener mListener;

    private TextView maxHrAgeTextView;
    private TextView maxHrSexTextView;
    private EditText maxHrAgeEditText;
    private Spinner maxHrSexSpinner;
    private Button maxHrCalculateButton;
    private TextView formula1Result;
    private TextView formula2Result;
    private TextView formula3Result;
    private TextView formula4Result;
    private TextView formula5Result;
    private TextView formula1;
    private TextView formula2;
    private TextView formula3;
    private TextView formula4;
    private TextView formula5;
    private TextView maxHrResultTitle;
    private TextView maxHrResultExplanationTextView;
    /**
     * Holds the most recently opened info dialog so onPause can dismiss it; a new Dialog replaces
     * it on every tap of the explanation text.
     */
    private Dialog infoDialog;
    /**
     * Loaded once per view creation in onCreateView and reused by the labels and by each info
     * dialog built later.
     */
    private Typeface face;
    private ScrollView scrollView;

    public static MaxHrFragment newInstance() {
        return new MaxHrFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_max_hr, container, false);

        maxHrAgeTextView = rootView.findViewById(R.id.maxHrAgeTextView);
        maxHrSexTextView = rootView.findViewById(R.id.maxHrSexTextView);
        maxHrAgeEditText = rootView.findViewById(R.id.maxHrAgeEditText);
        maxHrSexSpinner = rootView.findViewById(R.id.maxHrSexSpinner);
        maxHrResultTitle = rootView.findViewById(R.id.maxHrResultTitle);
        maxHrCalculateButton = rootView.findViewById(R.id.maxHrCalculateButton);
        maxHrResultExplanationTextView = rootView.findViewById(R.id.maxHrResultExplanationTextView);
        formula1 = rootView.findViewById(R.id.formula1);
        formula2 = rootView.findViewById(R.id.formula2);
        formula3 = rootView.findViewById(R.id.formula3);
        formula4 = rootView.findViewById(R.id.formula4);
        formula5 = rootView.findViewById(R.id.formula5);
        formula1Result = rootView.findViewById(R.id.formula1Result);
        formula2Result = rootView.findViewById(R.id.formula2Result);
        formula3Result = rootView.findViewById(R.id.formula3Result);
        formula4Result = rootView.findViewById(R.id.formula4Result);
        formula5Result = rootView.findViewById(R.id.formula5Result);
        scrollView = rootView.findViewById(R.id.scrollView);

        face = Typeface.createFromAsset(this.getContext().getAssets(), "NewPatagoniaRegular.otf");
        maxHrAgeTextView.setTypeface(face);
        maxHrSexTextView.setTypeface(face);
        maxHrResultTitle.setTypeface(face);
        maxHrCalculateButton.setTypeface(face);
        formula1.setTypeface(face);
        formula2.setTypeface(face);
        formula3.setTypeface(face);
        formula4.setTypeface(face);
        formula5.setTypeface(face);

        // Only a stored age above zero is copied into the field, so a missing or zero age leaves
        // it empty for the hint to show.
        if (SharedPref.getAge() > 0) {
            maxHrAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }


        // The order of this array fixes the spinner positions: 0 is male and 1 is female. The
        // stored sex is used directly as a position below, and the formula-5 branch tests position
        // 0.
        String[] items = new String[]{getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<>(this.getContext(), android.R.layout.simple_spinner_item, items);
        itemsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        maxHrSexSpinner.setAdapter(itemsAdapter);
        maxHrSexSpinner.setSelection(SharedPref.getSex());


        // Lets the keyboard action key run the same calculation as the button.
        maxHrAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A soft-keyboard action arrives with a null event, while a hardware Enter sends
                // both a down and an up event. Reacting to null or ACTION_DOWN only runs the
                // calculation once per press, and returning true consumes the up event as well.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    maxHrCalculateButton.performClick();
                }
                return true;
            }
        });

        maxHrCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view there is nothing to hide, so the call is skipped.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Empty input and non-positive input get different error messages on the field,
                // and in both cases no result is changed.
                if (!TextUtils.isEmpty(maxHrAgeEditText.getText().toString())) {
                    if (Integer.valueOf(maxHrAgeEditText.getText().toString()) > 0) {
                        int age = Integer.valueOf(maxHrAgeEditText.getText().toString());
                        int sex = maxHrSexSpinner.getSelectedItemPosition();
                        // Worked example for age 40: formula 1 gives 191.5 − 0.007·1600 = 180.3,
                        // formula 2 gives 206.9 − 26.8 = 180.1, formula 3 gives 208 − 28 = 180,
                        // and formula 4 gives 205.8 − 27.4 = 178.4. After rounding these display
                        // 180, 180, 180 and 178.
                        double formula1Result = 191.5 - (0.007 * age * age);
                        double formula2Result = 206.9 - (0.67 * age);
                        double formula3Result = 208 - (0.7 * age);
                        double formula4Result = 205.8 - (0.685 * age);

                        // Only formula 5 depends on sex. Position 0 (male) uses 202 − 0.55·age and
                        // any other position uses 216 − 1.09·age, so at age 40 it gives 180 or
                        // 172.4 (shown as 172).
                        double formula5Result;
                        if (sex == 0) {
                            formula5Result = 202 - (0.55 * age);
                        } else {
                            formula5Result = 216 - (1.09 * age);
                        }

                        // The local doubles shadow the TextView fields of the same names, so the
                        // fields must be reached through MaxHrFragment.this. Math.round rounds
                        // half up to a long, which is then shown as plain digits.
                        MaxHrFragment.this.formula1Result.setText(String.valueOf(Math.round(formula1Result)));
                        MaxHrFragment.this.formula2Result.setText(String.valueOf(Math.round(formula2Result)));
                        MaxHrFragment.this.formula3Result.setText(String.valueOf(Math.round(formula3Result)));
                        MaxHrFragment.this.formula4Result.setText(String.valueOf(Math.round(formula4Result)));
                        MaxHrFragment.this.formula5Result.setText(String.valueOf(Math.round(formula5Result)));

                        // Reveals the formula labels, title and explanation link on the first
                        // successful calculation; later calculations only refresh the numbers.
                        formula1.setVisibility(View.VISIBLE);
                        formula2.setVisibility(View.VISIBLE);
                        formula3.setVisibility(View.VISIBLE);
                        formula4.setVisibility(View.VISIBLE);
                        formula5.setVisibility(View.VISIBLE);
                        maxHrResultTitle.setVisibility(View.VISIBLE);
                        maxHrResultExplanationTextView.setVisibility(View.VISIBLE);
                        // A fresh listener replaces the previous one on each calculation, so only
                        // one dialog opens per tap.
                        maxHrResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog = new Dialog(getContext());
                                infoDialog.setContentView(R.layout.info_dialog);
                                // A transparent window background lets the dialog layout's own
                                // shape and corners show instead of the default frame.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                                title.setText(getString(R.string.max_hr_dialog_title));
                                title.setTypeface(face);
                                TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                                message.setText(getString(R.string.max_hr_description));
                                Button button = infoDialog.findViewById(R.id.infoDialogButton);
                                button.setTypeface(face);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infoDialog.dismiss();
                                    }
                                });
                                infoDialog.setCancelable(true);
                                // Showing a dialog while the activity is finishing would attach it
                                // to a window that is going away, so the dialog is built but not
                                // shown in that case.
                                if (!getActivity().isFinishing()) {
                                    infoDialog.show();
                                }
                            }
                        });
                        // Posted so the scroll runs after the newly visible views have been laid
                        // out; scrolling at once would use the old, shorter content height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        maxHrAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else {
                    maxHrAgeEditText.setError(getString(R.string.please_enter_your_age));
                }
            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, otherwise attaching fails immediately
        // with a RuntimeException naming the context.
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
        // Dropping the reference on detach keeps the fragment from holding on to the activity it
        // left.
        mListener = null;
    }

    @Override
    public void onPause() {
        // The dialog is dismissed before pausing so it is not left showing over a screen that is
        // no longer active. The fade animations are then set for the pending activity transition,
        // and super.onPause runs last.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
