/*
 * Screen that computes a body adiposity index from hip size and height, then labels it by sex and
 * age band. onCreateView binds the views, prefills them from SharedPref and wires input by unit
 * system. With unit system 1, the height field opens a single-choice dialog that stores the picked
 * height in imperialHeightInInches instead of taking typed text. The calculate button validates
 * all three fields, scales height, computes the index and reveals the result, its label and an
 * info link. imperialHeightInInches is shared by the dialog, the calculation and the save and
 * restore hooks, so onCreate must restore it before onCreateView reads it.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class BaiFragment extends Fragment {

    /**
     * Host activity; onAttach throws unless the context implements the listener interface, and
     * onDetach clears it again.
     */
    private OnFragmentInteractionListener mListener;

    private Spinner baiSexSpinner;
    private TextView baiSexTextView;
    private TextView baiHipsTextView;
    private EditText baiHipsEditText;
    private TextView baiAgeTextView;
    private EditText baiAgeEditText;
    private TextView baiHeightTextView;
    private EditText baiHeightEditText;
    private TextView baiResultNumber;
    private TextView baiResultText;
    private TextView baiResultTitle;
    private TextView baiResultExplanationTextView;
    private Button baiCalculateButton;

    private ScrollView scrollView;
    private Dialog infoDialog;
    private Typeface face;
    private AlertDialog imperialHeightDialog;

    /**
     * checkedHeight is the picker's current row, with -1 meaning none; imperialHeightInInches is
     * the accepted height in whole inches, with 0 meaning nothing has been picked or restored.
     */
    private int checkedHeight, imperialHeightInInches;

    public BaiFragment() {}

    public static BaiFragment newInstance() {
        return new BaiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle exists only on recreation. If no height was saved, getInt yields 0, which
        // lets onCreateView fall back to the stored preference height.
        if(savedInstanceState != null) {
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bai, container, false);

        baiSexSpinner = v.findViewById(R.id.baiSexSpinner);
        baiSexTextView = v.findViewById(R.id.baiSexTextView);
        baiHipsTextView = v.findViewById(R.id.baiHipsTextView);
        baiHipsEditText = v.findViewById(R.id.baiHipsEditText);
        baiAgeTextView = v.findViewById(R.id.baiAgeTextView);
        baiAgeEditText = v.findViewById(R.id.baiAgeEditText);
        baiHeightTextView = v.findViewById(R.id.baiHeightTextView);
        baiHeightEditText = v.findViewById(R.id.baiHeightEditText);
        baiResultNumber = v.findViewById(R.id.baiResultNumber);
        baiResultText = v.findViewById(R.id.baiResultText);
        baiResultTitle = v.findViewById(R.id.baiResultTitle);
        baiResultExplanationTextView = v.findViewById(R.id.baiResultExplanationTextView);
        baiCalculateButton = v.findViewById(R.id.baiCalculateButton);

        scrollView = v.findViewById(R.id.scrollView);

        // Loaded once per view creation and reused later for the info dialog's title and button.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");
        baiSexTextView.setTypeface(face);
        baiHipsTextView.setTypeface(face);
        baiAgeTextView.setTypeface(face);
        baiHeightTextView.setTypeface(face);
        baiResultNumber.setTypeface(face);
        baiResultTitle.setTypeface(face);
        baiResultText.setTypeface(face);
        baiCalculateButton.setTypeface(face);

        // Position 0 is male and 1 female. Both setSelection(SharedPref.getSex()) and the sex
        // check in the calculate handler depend on this order.
        String[] genderArray = {
                getString(R.string.male),
                getString(R.string.female)
        };
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, genderArray);
        sexAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        baiSexSpinner.setAdapter(sexAdapter);

        // Fill the fields with the values stored in SharedPreferences
        baiSexSpinner.setSelection(SharedPref.getSex());
        // Zero or negative stored values count as unset, so the field stays empty and shows its
        // hint.
        if(SharedPref.getAge() > 0) baiAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        if(SharedPref.getHips() > 0) baiHipsEditText.setText(String.valueOf(SharedPref.getHips()));
        if(SharedPref.getHeight() > 0) {
            if(SharedPref.getUnitSystem() == 0) {
                baiHeightEditText.setText(String.valueOf(SharedPref.getHeight()));
            } else {
                // A restored picker value takes precedence; otherwise the stored height is rounded
                // and treated as inches. For example, 70 gives 70 / 12 = 5 feet and 70 % 12 = 10
                // inches, shown as 5'10".
                if (imperialHeightInInches <= 0) imperialHeightInInches = (int) Math.round(SharedPref.getHeight());
                int feet = imperialHeightInInches / 12;
                int inches = imperialHeightInInches % 12;
                baiHeightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
            }
        }

        // Unit system 1 replaces typed height with the picker, so the field's text becomes a
        // display label only.
        if(SharedPref.getUnitSystem() == 1) {
            baiHipsEditText.setHint(getString(R.string.inches));
            baiHipsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // event is null for soft-keyboard actions; for hardware keys only the down
                    // event passes, so one press acts once. Returning true consumes the action, so
                    // focus does not move on by itself.
                    if(event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // performClick runs the height field's click listener, which hides the
                        // keyboard and opens the picker.
                        baiHeightEditText.performClick();
                    }
                    return true;
                }
            });
            baiHeightEditText.setHint(getString(R.string.feet_and_inches));
            // Being non-focusable lets a tap reach the click listener and keeps the keyboard from
            // opening for this field.
            baiHeightEditText.setFocusable(false);
            baiHeightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });
        }
        baiHeightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or an unspecified action on the height field submits the form through the
                // calculate button, with the same null-or-down filter as the hips field.
                if((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) &&
                        (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    baiCalculateButton.performClick();
                }
                return true;
            }
        });

        baiCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hide keyboard
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Every field is checked before deciding, so each invalid field shows its own
                // error at the same time.
                boolean isDataCorrect = false;
                boolean isAgeCorrect = true;
                boolean isHeightCorrect = true;
                boolean isHipsCorrect = true;

                if (TextUtils.isEmpty(baiHipsEditText.getText().toString())) {
                    baiHipsEditText.setError(getString(R.string.please_enter_your_hips));
                    isHipsCorrect = false;
                } else {
                    // Anything not strictly above zero is rejected, including 0.
                    if (!(Constants.parse(baiHipsEditText.getText().toString()) > 0)) {
                        baiHipsEditText.setError(getString(R.string.please_enter_your_hips_correctly));
                        isHipsCorrect = false;
                    }
                }

                if (TextUtils.isEmpty(baiAgeEditText.getText().toString())) {
                    baiAgeEditText.setError(getString(R.string.please_enter_your_age));
                    isAgeCorrect = false;
                } else {
                    if (!(Double.valueOf(baiAgeEditText.getText().toString()) > 0)) {
                        baiAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                        isAgeCorrect = false;
                    }
                }

                if (TextUtils.isEmpty(baiHeightEditText.getText().toString())) {
                    baiHeightEditText.setError(getString(R.string.please_enter_your_height));
                    isHeightCorrect = false;
                } else {
                    if(SharedPref.getUnitSystem() == 0) {
                        if (!(Constants.parse(baiHeightEditText.getText().toString()) > 0)) {
                            baiHeightEditText.setError(
                                    getString(R.string.please_enter_your_height_correctly));
                            isHeightCorrect = false;
                        }
                    } else {
                        // Here the text is only the picker's label, so validity rests on
                        // imperialHeightInInches alone, and no error message is set on the field.
                        if(imperialHeightInInches <= 0) {
                            isHeightCorrect = false;
                        }
                    }
                }

                if (isHeightCorrect && isAgeCorrect && isHipsCorrect) {
                    isDataCorrect = true;
                }

                if (isDataCorrect) {

                    // get data from fields
                    int age = Integer.valueOf(baiAgeEditText.getText().toString());
                    int sex = baiSexSpinner.getSelectedItemPosition();
                    double height;
                    double hips;
                    if(SharedPref.getUnitSystem() == 0) {
                        // Typed height is divided by 100 before use, for example 180 gives 1.8;
                        // hips are used as entered.
                        height = Double.valueOf(baiHeightEditText.getText().toString()) / 100;
                        hips = Double.valueOf(baiHipsEditText.getText().toString());
                    } else {
                        // Inches are multiplied by Constants.INCH and divided by 100, like the
                        // other branch. Hips get the same factor without the division, so both
                        // branches reach the formula in matching units.
                        height = imperialHeightInInches * Constants.INCH / 100;
                        hips = Double.valueOf(baiHipsEditText.getText().toString()) * Constants.INCH;
                    }

                    // The index is hips / height^1.5 minus 18, rounded to two decimals. Example
                    // with hips 100 and height 1.8: 1.8^1.5 ≈ 2.41495, 100 / 2.41495 ≈ 41.409,
                    // minus 18 gives 23.409, times 100 rounds to 2341, so bai is 23.41.
                    double bai = Math.round(((hips / Math.pow(height, 1.5)) - 18) * 100.0) / 100.0;

                    baiResultTitle.setVisibility(View.VISIBLE);
                    baiResultNumber.setText(String.valueOf(bai) + "%");

                    // Each sex splits into age bands under 40, 40 to 59, and 60 or over. Each band
                    // has four labels with exclusive upper bounds. With the example 23.41 at age
                    // 30, sex 0 passes 21.0 but not 26.0, giving overweight.
                    if(sex == 0) {
                        if(age < 40) {
                            if (bai < 8.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 21.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 26.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else if(age < 60) {
                            if (bai < 11.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 23.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 29.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else {
                            if (bai < 13.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 25.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 31.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    } else {
                        // Same structure as the sex 0 branch with higher cut-offs. The example
                        // 23.41 at age 30 passes 21.0 but stays under 33.0, giving healthy.
                        if(age < 40) {
                            if (bai < 21.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 33.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 39.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else if(age < 60) {
                            if (bai < 23.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 35.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 41.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else {
                            if (bai < 25.0) {
                                baiResultText.setText(getString(R.string.underfat));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else if (bai < 38.0) {
                                baiResultText.setText(getString(R.string.healthy));
                                baiResultText.setTextColor(getResources().getColor(R.color.mint));
                            } else if (bai < 43.0) {
                                baiResultText.setText(getString(R.string.overweight));
                                baiResultText.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                baiResultText.setText(getString(R.string.obese));
                                baiResultText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }

                    baiResultExplanationTextView.setVisibility(View.VISIBLE);
                    // The listener is reattached on every calculation. Each tap builds a fresh
                    // dialog and overwrites infoDialog, which is the one onPause dismisses.
                    baiResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView infoDialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.bai_dialog_title));
                            infoDialogTitle.setTypeface(face);

                            TextView infoDialogMessage = infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.bai_description));

                            Button infoDialogButton = infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });

                            infoDialog.setCancelable(true);
                            // Showing a dialog while the activity is finishing is skipped.
                            if(!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });

                    // Posting defers the scroll until the newly visible result views are laid out.
                    // Scrolling by the view's bottom coordinate is more than needed, and the
                    // scroll stops at the end of the content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, scrollView.getBottom());
                        }
                    });
                }
            }
        });

        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    /**
     * Opens the imperial height picker. OK with a row chosen copies that row's label into the
     * field and its inch value into imperialHeightInInches, so Constants.heightChoices and
     * heightChoicesInches must share indices. The dialog is kept in a field so onPause can dismiss
     * it.
     */
    public void showImperialHeightDialog() {

        // Hide keyboard
        if(getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.height));
        // Back presses and outside taps do not close it; only its buttons or onPause do.
        builder.setCancelable(false);

        // Reset on every opening, so no row is preselected, even after an earlier pick.
        checkedHeight = -1;
        builder.setSingleChoiceItems(Constants.heightChoices, checkedHeight,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkedHeight = which;
                    }
                }
        );

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK without a row selected leaves both the field and
                        // imperialHeightInInches unchanged.
                        if(checkedHeight >= 0) {
                            baiHeightEditText.setText(Constants.heightChoices[checkedHeight]);
                            imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                        } else {
                            imperialHeightDialog.dismiss();
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        imperialHeightDialog = builder.create();
        imperialHeightDialog.show();
    }

    @Override
    public void onPause() {
        // Both dialogs are closed before pausing so neither stays showing over the paused
        // fragment. The activity is then given a fade transition.
        if(imperialHeightDialog != null) imperialHeightDialog.dismiss();
        if(infoDialog != null) infoDialog.dismiss();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a positive height is saved. Without the key, onCreate reads 0 and onCreateView uses
        // the preference height instead.
        if(imperialHeightInInches > 0) {
            outState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
    }
}
