/*
 * Computes a waist-to-hip ratio from two typed measurements and labels it low, moderate, high or
 * very high, using a threshold table chosen by the selected sex and the age decade. onCreateView
 * inflates the layout, binds the views, applies a font from the app assets and prefills waist,
 * hips, age and sex from SharedPref. All calculation then happens in the calculate button's click
 * listener, which the age field's keyboard action also fires. That listener validates the three
 * fields, shows the rounded ratio and its label, and sets up an info dialog on the explanation
 * text, which onPause dismisses.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class WaistToHipFragment extends Fragment {
    private EditText whrWaistEditText;
    private EditText whrHipsEditText;
    private TextView whrAgeEditText;
    private Button whrCalculateButton;

    private TextView whrResultText;
    private TextView whrResultNumber;
    private TextView whrHipsTextView;
    private TextView whrWaistTextView;
    private TextView whrResultTitle;
    private TextView whrResultExplanationTextView;
    private TextView whrSexTextView;
    private TextView whrAgeTextView;

    private Spinner whrSexSpinner;

    /**
     * Font loaded in onCreateView and reused later by the info dialog's title and close button, so
     * it must be set before any dialog is built.
     */
    private Typeface face;
    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Most recently built info dialog, kept as a field so its own close button and onPause can
     * both reach it; an earlier dialog is no longer referenced once a new one is built.
     */
    private Dialog infoDialog;

    /**
     * Takes no arguments, so no argument bundle is set; the empty public constructor below is what
     * the framework uses when it re-creates the fragment.
     */
    public static WaistToHipFragment newInstance() {
        return new WaistToHipFragment();
    }

    public WaistToHipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waist_to_hip, container, false);

        whrWaistEditText = view.findViewById(R.id.whrWaistEditText);
        whrHipsEditText = view.findViewById(R.id.whrHipsEditText);
        whrCalculateButton = view.findViewById(R.id.whrCalculateButton);

        whrResultText = view.findViewById(R.id.whrResultText);
        whrResultNumber = view.findViewById(R.id.whrResultNumber);
        whrHipsTextView = view.findViewById(R.id.whrHipsTextView);
        whrWaistTextView = view.findViewById(R.id.whrWaistTextView);
        whrResultTitle = view.findViewById(R.id.whrResultTitle);
        whrResultExplanationTextView = view.findViewById(R.id.whrResultExplanationTextView);

        whrSexSpinner = view.findViewById(R.id.whrSexSpinner);
        whrSexTextView = view.findViewById(R.id.whrSexTextView);
        whrAgeEditText = view.findViewById(R.id.whrAgeEditText);
        whrAgeTextView = view.findViewById(R.id.whrAgeTextView);

        // The font file is read from the app's assets each time the view is created; getContext is
        // available here because onCreateView only runs while the fragment is attached.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        whrHipsTextView.setTypeface(face);
        whrWaistTextView.setTypeface(face);
        whrCalculateButton.setTypeface(face);
        whrResultTitle.setTypeface(face);
        whrResultNumber.setTypeface(face);
        whrResultText.setTypeface(face);
        whrSexTextView.setTypeface(face);
        whrAgeTextView.setTypeface(face);

        // Entry order matters: position 0 is male and position 1 is female, and the click handler
        // picks the male thresholds only for position 0.
        String[] whrSexData = new String[]{getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, whrSexData);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        whrSexSpinner.setAdapter(adapter);
        // The stored sex value is used directly as a spinner position, so it has to be 0 or 1 to
        // match the two entries above.
        whrSexSpinner.setSelection(SharedPref.getSex());

        // A saved value of zero or less counts as "nothing saved", so the field stays empty and
        // shows its hint instead of a misleading 0.
        if (SharedPref.getWaist() > 0) {
            whrWaistEditText.setText(String.valueOf(SharedPref.getWaist()));
        }
        if (SharedPref.getAge() > 0) {
            whrAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }
        if (SharedPref.getHips() > 0) {
            whrHipsEditText.setText(String.valueOf(SharedPref.getHips()));
        }

        // Unit system 1 switches the length hints to inches, and any other value keeps the
        // layout's hints. The ratio has no unit, so the only requirement is that both fields use
        // the same one.
        if (SharedPref.getUnitSystem() == 1) {
            whrWaistEditText.setHint(getString(R.string.inches));
            whrHipsEditText.setHint(getString(R.string.inches));
        }

        whrAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Soft-keyboard actions arrive with a null event, and a hardware Enter arrives
                    // as ACTION_DOWN then ACTION_UP. Firing only on these and always returning
                    // true consumes the action, so one press runs one calculation and the
                    // keyboard's default action is suppressed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        whrCalculateButton.performClick();
                    }
                    return true;
                }
            });

        whrCalculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCurrentFocus can be null, and the token lookup below would then throw, so
                    // the keyboard is hidden only when some view holds focus.
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // All three checks run before any early decision, so every invalid field gets
                    // its own error marker on the same click instead of one at a time.
                    boolean isWaistValid;
                    boolean isHipsValid;
                    boolean isAgeValid;

                    // An empty field gets the "enter your waist" message, while a value that is
                    // not greater than zero gets the "correctly" variant.
                    if (!TextUtils.isEmpty(whrWaistEditText.getText().toString())) {
                        if (Constants.parse(whrWaistEditText.getText().toString()) > 0) {
                            isWaistValid = true;
                        } else {
                            isWaistValid = false;
                            whrWaistEditText.setError(getString(R.string.please_enter_your_waist_correctly));
                        }
                    } else {
                        isWaistValid = false;
                        whrWaistEditText.setError(getString(R.string.please_enter_your_waist));
                    }

                    // Same two-step check as the waist: empty text first, then a positive value.
                    if (!TextUtils.isEmpty(whrHipsEditText.getText().toString())) {
                        if (Constants.parse(whrHipsEditText.getText().toString()) > 0) {
                            isHipsValid = true;
                        } else {
                            isHipsValid = false;
                            whrHipsEditText.setError(getString(R.string.please_enter_your_hips_correctly));
                        }
                    } else {
                        isHipsValid = false;
                        whrHipsEditText.setError(getString(R.string.please_enter_your_hips));
                    }

                    // Age follows the same pattern, but its positivity check parses with
                    // Double.valueOf instead of Constants.parse.
                    if (!TextUtils.isEmpty(whrAgeEditText.getText().toString())) {
                        if (Double.valueOf(whrAgeEditText.getText().toString()) > 0) {
                            isAgeValid = true;
                        } else {
                            isAgeValid = false;
                            whrAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                        }
                    } else {
                        isAgeValid = false;
                        whrAgeEditText.setError(getString(R.string.please_enter_your_age));
                    }

                    // When any field fails, nothing in the result area changes, so an earlier
                    // result stays on screen next to the new error markers.
                    if (isAgeValid && isWaistValid && isHipsValid) {
                        // Multiplying by 100, rounding to a long and dividing by 100 keeps two
                        // decimals. For example, waist 85 and hips 97 give 0.87628, then 87.628,
                        // which rounds to 88 and becomes 0.88.
                        double result = Math.round(Double.valueOf(whrWaistEditText.getText().toString()) / Double.valueOf(whrHipsEditText.getText().toString()) * 100d) / 100d;

                        whrResultNumber.setText(String.valueOf(result));
                        whrResultExplanationTextView.setVisibility(View.VISIBLE);
                        whrResultTitle.setVisibility(View.VISIBLE);

                        // Age is read again as a whole number, and only this integer is used to
                        // pick the age band below.
                        int age = Integer.valueOf(whrAgeEditText.getText().toString());

                        // Male table. Each age band has three increasing cut-offs, each exclusive,
                        // so a ratio exactly equal to a cut-off falls into the next label up. For
                        // example, age 35 with 0.93 skips the under-0.84 and under-0.92 checks,
                        // passes under-0.96, and shows high.
                        if (whrSexSpinner.getSelectedItemPosition() == 0) {
                            // Age bands are under 30, 30 to 39, 40 to 49, 50 to 59, and 60 or
                            // over; the final else catches every age from 60 upward.
                            if (age < 30) {
                                if (result < 0.83d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.89d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.94d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 40) {
                                if (result < 0.84d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.92d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.96d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 50) {
                                if (result < 0.88d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.96d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 1d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 60) {
                                if (result < 0.9d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.97d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 1.02d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else {
                                if (result < 0.91d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.99d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 1.03d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            }
                        } else {
                            // Female table: same age bands and strict comparisons with lower
                            // cut-offs. For example, age 45 with 0.85 is not under 0.73 or 0.8 but
                            // is under 0.87, so it shows high.
                            if (age < 30) {
                                if (result < 0.71d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.78d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.82d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 40) {
                                if (result < 0.72d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.79d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.84d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 50) {
                                if (result < 0.73d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.8d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.87d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else if (age < 60) {
                                if (result < 0.74d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.82d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.88d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            } else {
                                if (result < 0.76d) {
                                    whrResultText.setText(getString(R.string.low));
                                } else if (result < 0.84d) {
                                    whrResultText.setText(getString(R.string.moderate));
                                } else if (result < 0.9d) {
                                    whrResultText.setText(getString(R.string.high));
                                } else {
                                    whrResultText.setText(getString(R.string.very_high));
                                }
                            }
                        }
                    }

                    // This listener is attached on every calculate click, valid or not, and each
                    // time it replaces the previous one. The explanation view is made visible only
                    // by a valid calculation above, and each tap on it builds a fresh dialog.
                    whrResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // A transparent window background lets only the info_dialog layout's
                            // own background show around the content.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            TextView title = infoDialog.findViewById(R.id.infoDialogTitle);
                            title.setText(getString(R.string.whr_dialog_title));
                            title.setTypeface(face);
                            TextView message = infoDialog.findViewById(R.id.infoDialogMessage);
                            message.setText(getString(R.string.whr_description));
                            Button close = infoDialog.findViewById(R.id.infoDialogButton);
                            close.setTypeface(face);

                            // The close button dismisses through the field, so it acts on the
                            // dialog built by this same tap.
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });

                            // Being cancelable also lets a back press or an outside tap close the
                            // dialog without the button.
                            infoDialog.setCancelable(true);
                            // The dialog is shown only while the activity is not finishing, since
                            // a dialog shown over a finishing activity can leak its window.
                            if (!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });
                }
            });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment can only be attached to a host that implements the interface below; any
        // other context fails at once with a RuntimeException naming that context.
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
        // Clearing the reference stops the fragment from holding on to an activity it is no longer
        // attached to.
        mListener = null;
    }

    @Override
    public void onPause() {
        // Dismissing here keeps an open info dialog from outliving the paused screen; only the
        // dialog held in the field is closed.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        // Requests the platform fade-in and fade-out animations for the activity's pending
        // transition, and runs before the superclass onPause.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * Contract the host activity must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
