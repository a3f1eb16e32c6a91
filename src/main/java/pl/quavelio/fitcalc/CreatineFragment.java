/*
 * Shows a one-field form that turns body weight into two creatine doses, 0.3 and 0.03 times the
 * weight, each rounded to one decimal. onCreateView inflates the layout, keeps the views in
 * fields, applies an asset font, prefills the weight from SharedPref and wires up the calculate
 * button. The keyboard action on the weight field triggers that button too. The click handler
 * checks the weight, converts pounds under the imperial setting, writes both doses and reveals the
 * result labels and a tappable explanation that opens an info dialog. onPause dismisses that
 * dialog, and attaching fails unless the host activity implements OnFragmentInteractionListener.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreatineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreatineFragment extends Fragment {
    /**
     * The font is loaded in each onCreateView call and reused for the labels and for the info
     * dialog's title and button.
     */
    private Typeface face;
    private TextView creatineWeightTextView;
    private TextView creatineResultTitle;
    private TextView creatineLoadingTextView;
    private TextView creatineMaintenanceTextView;
    /**
     * Both dose views get new text with each valid result, but unlike the label views, their
     * visibility is never changed in this class.
     */
    private TextView creatineLoadingResultTextView;
    private TextView creatineMaintenanceResultTextView;
    private TextView creatineResultExplanationTextView;
    private EditText creatineWeightEditText;
    private Button creatineCalculateButton;

    /**
     * Holds the most recent explanation dialog so onPause can dismiss it; each tap on the
     * explanation creates a new one.
     */
    private Dialog infoDialog;

    private OnFragmentInteractionListener mListener;

    public CreatineFragment() {
    }

    /**
     * Sets no arguments, which matches the public no-argument constructor that the framework uses
     * when it recreates the fragment.
     */
    public static CreatineFragment newInstance() {
        return new CreatineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view =  inflater.inflate(R.layout.fragment_creatine, container, false);
        creatineWeightTextView = view.findViewById(R.id.creatineWeightTextView);
        creatineWeightEditText = view.findViewById(R.id.creatineWeightEditText);
        creatineLoadingResultTextView = view.findViewById(R.id.creatineLoadingResultTextView);
        creatineLoadingTextView = view.findViewById(R.id.creatineLoadingTextView);
        creatineMaintenanceResultTextView = view.findViewById(R.id.creatineMaintenanceResultTextView);
        creatineMaintenanceTextView = view.findViewById(R.id.creatineMaintenanceTextView);
        creatineResultTitle = view.findViewById(R.id.creatineResultTitle);
        creatineResultExplanationTextView = view.findViewById(R.id.creatineResultExplanationTextView);
        creatineCalculateButton = view.findViewById(R.id.creatineCalculateButton);

        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        creatineWeightTextView.setTypeface(face);
        creatineResultTitle.setTypeface(face);
        creatineLoadingTextView.setTypeface(face);
        creatineMaintenanceTextView.setTypeface(face);

        // 1 = imperial units
        if(SharedPref.getUnitSystem() == 1) {
            creatineWeightEditText.setHint(getString(R.string.pounds));
        }

        // A stored weight of 0 or less counts as "not saved" and leaves the hint visible.
        if(SharedPref.getWeight() > 0) {
            creatineWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // The only input field also triggers the calculation. A null event comes from an IME
        // action, and for a key event only ACTION_DOWN clicks, so one key press does not calculate
        // twice.
        creatineWeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    creatineCalculateButton.performClick();
                }
                return true;
            }
        });

        creatineCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when some view has focus, because
                // hideSoftInputFromWindow needs that view's window token.
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // An empty field and a non-positive value get different error messages. Only a
                // value that Constants.parse reports as positive reaches the calculation, which
                // then reads the text again with Double.valueOf.
                if (!TextUtils.isEmpty(creatineWeightEditText.getText().toString())) {
                    if (Constants.parse(creatineWeightEditText.getText().toString()) > 0) {
                        double weight = Double.valueOf(creatineWeightEditText.getText().toString());

                        // Under unit system 1 the typed value is treated as pounds and scaled by
                        // Constants.POUND before the doses are computed.
                        if(SharedPref.getUnitSystem() == 1) {
                            weight = weight * Constants.POUND;
                        }

                        // Example for weight 82: the loading dose is 0.3 × 82 = 24.6 and the
                        // maintenance dose is 0.03 × 82 = 2.46.
                        double loadingDose = 0.3 * weight;
                        double maintenanceDose = 0.03 * weight;

                        // Multiplying by 10, rounding and dividing back keeps one decimal: 2.46
                        // becomes 24.6, rounds to 25, and shows as 2.5. A whole result still
                        // prints with a trailing .0, for example 24.0 for a weight of 80.
                        double maintenanceDoseRound = (double) (Math.round(maintenanceDose * 10)) / 10;
                        double loadingDoseRound = (double) (Math.round(loadingDose * 10)) / 10;
                        creatineMaintenanceResultTextView.setText(String.valueOf(maintenanceDoseRound) + getString(R.string.g));
                        creatineLoadingResultTextView.setText(String.valueOf(loadingDoseRound) + getString(R.string.g));

                        creatineResultTitle.setVisibility(View.VISIBLE);
                        creatineLoadingTextView.setVisibility(View.VISIBLE);
                        creatineMaintenanceTextView.setVisibility(View.VISIBLE);
                        creatineResultExplanationTextView.setVisibility(View.VISIBLE);

                        // This handler is attached again on every valid calculation, replacing the
                        // previous one.
                        creatineResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog = new Dialog(getContext());
                                infoDialog.setContentView(R.layout.info_dialog);
                                // A transparent window background lets the layout's own background
                                // replace the default dialog frame.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                                infoDialogTitle.setText(getString(R.string.creatine_dialog_title));
                                infoDialogTitle.setTypeface(face);
                                ((TextView)infoDialog.findViewById(R.id.infoDialogMessage)).setText(getString(R.string.creatine_description));
                                Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                                infoDialogButton.setTypeface(face);
                                infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infoDialog.dismiss();
                                    }
                                });
                                infoDialog.setCancelable(true);
                                // The dialog is shown only while the activity is not finishing,
                                // because showing it on a window that is being torn down can fail.
                                if (!getActivity().isFinishing()) {
                                    infoDialog.show();
                                }
                            }
                        });
                    }
                    else {
                        // A rejected value leaves any earlier result on screen; only the error is
                        // set.
                        creatineWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                }
                else {
                    creatineWeightEditText.setError(getString(R.string.please_enter_your_weight));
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
    public void onPause() {
        // Dismissing here keeps an open explanation dialog from outliving its screen.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Applies fade animations to the pending activity transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
