/*
 * Shows a VO2 max estimator screen that reads age, sex, maximum heart rate and resting heart rate,
 * then validates the three numeric fields. It computes 15.3 times the ratio of maximum to resting
 * heart rate, rounded to one decimal, and labels the result with a rating band chosen by sex and
 * age decade. onCreateView inflates the layout, binds the views into fields, applies a font from
 * assets, prefills age and sex from SharedPref, and wires the calculate button; the resting-rate
 * field's keyboard action forwards to that button. A successful calculation reveals the result
 * views, attaches an info-dialog opener and scrolls down. The dialog is kept in a field so onPause
 * can dismiss it, and onAttach requires the host to implement the nested listener interface.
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
 * Fragment with no argument bundle; every view it touches is bound in onCreateView, so the click
 * handlers below rely on that method having run first.
 */
public class VO2MaxFragment extends Fragment {

    /**
     * Labels and result views. vo2ResultTitle and vo2ResultExplanationTextView are only ever
     * switched to visible in this class and never hidden again, so once shown they stay shown for
     * the life of the view.
     */
    private TextView vo2AgeTextView, vo2SexTextView, vo2MaxHrTextView, vo2RestHrTextView, vo2ResultTitle, vo2ResultNumber, vo2ResultText, vo2ResultExplanationTextView;
    private Button vo2CalculateButton;

    /**
     * Numeric inputs; their text is parsed as integers during validation, then parsed again for
     * the formula, with the heart rates read as doubles.
     */
    private EditText vo2AgeEditText, vo2RestHrEditText, vo2MaxHrEditText;

    private Spinner vo2SexSpinner;

    /**
     * Most recently created info dialog; each tap on the explanation view replaces it with a new
     * one, and onPause dismisses whichever is stored.
     */
    private Dialog infoDialog;

    private ScrollView scrollView;

    /**
     * Font loaded in onCreateView and kept so the info dialog, which is built later inside a click
     * handler, can apply the same typeface.
     */
    private Typeface face;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Factory that passes no arguments; the fragment reads all of its input from the views and
     * SharedPref instead.
     */
    public static VO2MaxFragment newInstance() {
        return new VO2MaxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View vo2MaxView = inflater.inflate(R.layout.fragment_vo2_max, container, false);

        vo2AgeTextView = (TextView) vo2MaxView.findViewById(R.id.vo2AgeTextView);
        vo2SexTextView = (TextView) vo2MaxView.findViewById(R.id.vo2SexTextView);
        vo2MaxHrTextView = (TextView) vo2MaxView.findViewById(R.id.vo2MaxHrTextView);
        vo2RestHrTextView = (TextView) vo2MaxView.findViewById(R.id.vo2RestHrTextView);
        vo2CalculateButton = (Button) vo2MaxView.findViewById(R.id.vo2CalculateButton);
        vo2ResultTitle = (TextView) vo2MaxView.findViewById(R.id.vo2ResultTitle);
        vo2ResultNumber = (TextView) vo2MaxView.findViewById(R.id.vo2ResultNumber);
        vo2ResultText = (TextView) vo2MaxView.findViewById(R.id.vo2ResultText);
        vo2ResultExplanationTextView = (TextView) vo2MaxView.findViewById(R.id.vo2ResultExplanationTextView);

        vo2SexSpinner = (Spinner) vo2MaxView.findViewById(R.id.vo2SexSpinner);

        vo2AgeEditText = (EditText) vo2MaxView.findViewById(R.id.vo2AgeEditText);
        vo2RestHrEditText = (EditText) vo2MaxView.findViewById(R.id.vo2RestHrEditText);
        vo2MaxHrEditText = (EditText) vo2MaxView.findViewById(R.id.vo2MaxHrEditText);

        scrollView = (ScrollView) vo2MaxView.findViewById(R.id.scrollView);

        // Reads the font file from the app's assets each time the view is created, and stores it
        // in the field for later use by the dialog.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        vo2AgeTextView.setTypeface(face);
        vo2SexTextView.setTypeface(face);
        vo2RestHrTextView.setTypeface(face);
        vo2MaxHrTextView.setTypeface(face);
        vo2CalculateButton.setTypeface(face);
        vo2ResultTitle.setTypeface(face);
        vo2ResultNumber.setTypeface(face);
        vo2ResultText.setTypeface(face);

        // Prefills only for a positive stored age, so an unset age of zero or below leaves the
        // field empty for the user to fill.
        if (SharedPref.getAge() > 0) {
            vo2AgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        // The array order fixes what the spinner positions mean: position 0 is male and position 1
        // is female, which the calculation relies on.
        String[] sexSpinnerArray = new String[] {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> sexSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, sexSpinnerArray);
        sexSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        vo2SexSpinner.setAdapter(sexSpinnerAdapter);

        // The stored sex value is used directly as a spinner position, so it has to follow the
        // same 0 for male, 1 for female order.
        vo2SexSpinner.setSelection(SharedPref.getSex());

        // Lets the keyboard's action key on the resting-rate field run the same calculation as
        // tapping the button.
        vo2RestHrEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard action arrives with a null event, while a hardware Enter arrives
                // as a down event and then an up event. Only the down event triggers the click, so
                // the calculation runs once per press.
                if (event == null || event.getAction()  == KeyEvent.ACTION_DOWN) {
                    vo2CalculateButton.performClick();
                }

                // Returning true marks the action as handled, so the system performs no default
                // action of its own, such as moving focus.
                return true;
            }
        });

        vo2CalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window token comes from the focused view, so hiding the keyboard is skipped
                // when nothing has focus.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Only checkMaxHr has an initializer. The other two flags are assigned on every
                // branch below, which satisfies Java's definite-assignment rule before they are
                // read.
                boolean checkAge, checkRestHr, checkMaxHr = false;

                // The three fields are checked one after another without stopping early, so each
                // invalid field shows its own error at the same time. Empty text gets the "enter"
                // message, and a parsed value of zero or less gets the "correctly" message.
                if (!TextUtils.isEmpty(vo2AgeEditText.getText().toString())) {
                    if (Integer.valueOf(vo2AgeEditText.getText().toString()) > 0) {
                        checkAge = true;
                    } else {
                        vo2AgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                        checkAge = false;
                    }
                } else {
                    vo2AgeEditText.setError(getString(R.string.please_enter_your_age));
                    checkAge = false;
                }

                if (!TextUtils.isEmpty(vo2MaxHrEditText.getText().toString())) {
                    if (Integer.valueOf(vo2MaxHrEditText.getText().toString()) > 0) {
                        checkMaxHr = true;
                    } else {
                        vo2MaxHrEditText.setError(getString(R.string.please_enter_your_hr_max_correctly));
                        checkMaxHr = false;
                    }
                } else {
                    vo2MaxHrEditText.setError(getString(R.string.please_enter_your_hr_max));
                    checkMaxHr = false;
                }

                if (!TextUtils.isEmpty(vo2RestHrEditText.getText().toString())) {
                    if (Integer.valueOf(vo2RestHrEditText.getText().toString()) > 0) {
                        checkRestHr = true;
                    } else {
                        vo2RestHrEditText.setError(getString(R.string.please_enter_your_hr_rest_correctly));
                        checkRestHr = false;
                    }
                } else {
                    vo2RestHrEditText.setError(getString(R.string.please_enter_your_hr_rest));
                    checkRestHr = false;
                }

                // All three checks must pass. Otherwise nothing below runs, and any earlier result
                // stays on screen unchanged next to the new field errors.
                if (checkAge && checkMaxHr && checkRestHr) {

                    /**
                     * Calculate your VO2 Max
                     * Values:
                     *  Male (0)
                     *  Female (1)
                     */

                    int sexValue = vo2SexSpinner.getSelectedItemPosition();
                    // The heart rates are parsed again as doubles so the division keeps its
                    // fraction; with ints, 180 / 70 would give 2 instead of about 2.571.
                    int ageValue = Integer.valueOf(vo2AgeEditText.getText().toString());
                    double hrMax = Double.valueOf(vo2MaxHrEditText.getText().toString());
                    double hrRest = Double.valueOf(vo2RestHrEditText.getText().toString());
                    // Multiplying by ten, rounding and dividing by ten keeps one decimal place.
                    // Example: maximum 180 and resting 60 give 180 / 60 * 15.3 = 45.9; times ten
                    // is 459, rounding gives 459, and dividing by ten gives 45.9.
                    double vo2Max = Math.round((hrMax / hrRest * 15.3) * 10d) / 10d;

                    vo2ResultNumber.setText(String.valueOf(vo2Max));
                    // The rating below first picks the sex branch, where position 0 is male and
                    // any other position falls to female. It then picks an age band: under 30, 30
                    // to 39, 40 to 49, 50 to 59, and 60 or over.
                    vo2ResultTitle.setVisibility(View.VISIBLE);

                    // Check vo2Max
                    if (sexValue == 0) {
                        // Male
                        if (ageValue < 30) {
                            // Within a band the thresholds rise through very poor (red), poor
                            // (yellow), then fair, good, excellent and superior, all shown in
                            // mint. The excellent bound uses <= while the others use <. Because
                            // the value has one decimal, 52.4 here is excellent and 52.5 is
                            // superior.
                            if (vo2Max < 33.0) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 36.5) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 42.5) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 46.5) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 52.4) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 40) {
                            // Example: a 35-year-old male scoring 45.9 fails every < test up to
                            // 45.0, then passes <= 49.4, so he is rated excellent.
                            if (vo2Max < 31.5) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 35.5) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 41.0) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 45.0) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 49.4) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 50) {
                            // Same ladder with lower cut-offs; each age band's thresholds fall as
                            // age rises, so the same score rates higher for an older user.
                            if (vo2Max < 30.2) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 33.6) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 39.0) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 43.8) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 48.0) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 60) {
                            if (vo2Max < 26.1) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 31.0) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 35.8) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 41.0) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 45.3) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else {
                            // This last male band covers every age of 60 and above, since there is
                            // no upper age test.
                            if (vo2Max < 20.5) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 26.1) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 32.3) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 36.5) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 44.2) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        }
                    } else {
                        // Female
                        if (ageValue < 30) {
                            // Every female threshold sits below the male threshold at the same
                            // rung and age band, while the order of labels and colours is
                            // unchanged.
                            if (vo2Max < 23.6) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 29.0) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 33.0) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 37.0) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 41.0) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 40) {
                            if (vo2Max < 22.8) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 27.0) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 31.5) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 35.7) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 40.0) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 50) {
                            if (vo2Max < 21.0) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 24.5) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 29.0) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 32.9) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 36.9) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else if (ageValue < 60) {
                            if (vo2Max < 20.2) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 22.8) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 27.0) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 31.5) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 35.7) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        } else {
                            // Example: a 65-year-old female scoring 30.9 fails every < test up to
                            // 30.3, then passes <= 31.4, so she is rated excellent.
                            if (vo2Max < 17.5) {
                                vo2ResultText.setText(getString(R.string.very_poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.red));
                            } else if (vo2Max < 20.2) {
                                vo2ResultText.setText(getString(R.string.poor));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (vo2Max < 24.5) {
                                vo2ResultText.setText(getString(R.string.fair));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max < 30.3) {
                                vo2ResultText.setText(getString(R.string.good));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (vo2Max <= 31.4) {
                                vo2ResultText.setText(getString(R.string.excellent));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else {
                                vo2ResultText.setText(getString(R.string.superior));
                                vo2ResultText.setTextColor(getResources().getColor(R.color.mint));
                            }
                        }
                    }

                    // Shown only after a result exists. Its click listener is set again on every
                    // successful calculation and replaces the previous one, so there is only ever
                    // one.
                    vo2ResultExplanationTextView.setVisibility(View.VISIBLE);
                    vo2ResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on each tap and stored in the field,
                            // overwriting any earlier reference, so onPause dismisses the latest
                            // one.
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            // The window background is made transparent so that only the
                            // info_dialog layout's own drawing shows around its content.
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.vo2_max_dialog_title));
                            // The title and button use the asset font loaded in onCreateView; the
                            // message keeps the layout's default typeface.
                            infoDialogTitle.setTypeface(face);
                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.vo2_max_description));
                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);

                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing goes through the same dialog instance held in the
                                    // field, which is the one this listener was attached to.
                                    infoDialog.dismiss();
                                }
                            });

                            // Cancelable lets the back key close the dialog as well as its button.
                            infoDialog.setCancelable(true);

                            // Showing is skipped while the activity is finishing, so no dialog
                            // window is attached to an activity that is being torn down.
                            if (!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });

                    // Posted so the scroll runs after the next layout pass, once the views just
                    // made visible have their sizes. The distance is the scroll view's bottom
                    // coordinate, and smoothScrollBy clamps it to the scrollable range, so the
                    // view moves down toward the result without overshooting.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, scrollView.getBottom());
                        }
                    });
                }
            }
        });

        return vo2MaxView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails at once with a RuntimeException naming the context when the host does
        // not implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment holds no pointer to the host activity after
        // detaching.
        mListener = null;
    }

    @Override
    public void onPause() {
        // Dismisses any dialog opened from the explanation view so it does not stay over a screen
        // that is no longer in front.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }

        // Asks the host activity to use the platform fade-in and fade-out animations for its
        // pending transition, before the superclass pause runs.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    /**
     * Contract that onAttach requires the host activity to implement; its single method receives a
     * Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
