/*
 * Shows a form for the user's body measurements, sex, lifestyle and unit system, fills it from
 * SharedPref when created, and writes it back when the floating action button is tapped. Spinner
 * position 0 is treated as metric and 1 as imperial. In imperial mode the height box cannot be
 * typed into: tapping it opens a single-choice dialog, and the choice sets imperialHeightInInches,
 * which is the value the save handler stores. Changing the unit spinner converts the numbers
 * already in the boxes with Constants.INCH and Constants.POUND and swaps hints and listeners, so
 * whatever is on screen is always in the selected system when saved.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class StatsActivity extends AppCompatActivity {

    private TextView sexTextView;
    private Spinner sexSpinner;
    private TextView ageTextView;
    private EditText ageEditText;
    private TextView weightTextView;
    private EditText weightEditText;
    private TextView heightTextView;
    private EditText heightEditText;
    private TextView waistTextView;
    private EditText waistEditText;
    private TextView hipsTextView;
    private EditText hipsEditText;
    private TextView wristTextView;
    private EditText wristEditText;
    private TextView unitSystemTextView;
    private Spinner unitSystemSpinner;
    private TextView lifestyleTextView;
    private Spinner lifestyleSpinner;
    private Typeface face;
    /**
     * Index picked in the height dialog, or -1 while nothing is picked; reset each time the dialog
     * opens.
     */
    private int checkedHeight;
    /**
     * Unit-system position last applied to the form; the spinner listener compares against it so
     * conversion runs only on a real change.
     */
    private int selectedUnitSystem;
    /**
     * Numeric height behind the feet-and-inches text; saved in imperial mode and converted to
     * centimeters when switching back to metric. Stays 0.0 until loaded or picked.
     */
    private double imperialHeightInInches;
    private FloatingActionButton fab;
    private Snackbar confirmationSnackbar;
    /**
     * Kept so the OK handler and onPause can dismiss the current height dialog.
     */
    private Dialog imperialHeightDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // A resource flag locks orientation to portrait only on configurations where it is true.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
        // The toolbar's title view is found by matching its text to getTitle(), and only the first
        // match gets the custom typeface.
        for(int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if(child instanceof TextView && ((TextView) child).getText().equals(toolbar.getTitle()))
            {
                TextView title = (TextView) child;
                title.setTypeface(face);
                break;
            }
        }
        lifestyleSpinner = findViewById(R.id.lifestyleSpinner);
        sexSpinner = findViewById(R.id.sexSpinner);
        unitSystemSpinner = findViewById(R.id.unitSystemSpinner);
        fab = findViewById(R.id.fab);
        waistEditText = findViewById(R.id.waistEditText);
        wristEditText = findViewById(R.id.wristEditText);
        hipsEditText = findViewById(R.id.hipsEditText);
        ageEditText = findViewById(R.id.ageEditText);
        weightEditText = findViewById(R.id.weightEditText);
        heightEditText = findViewById(R.id.heightEditText);
        waistTextView = findViewById(R.id.waistTextView);
        hipsTextView= findViewById(R.id.hipsTextView);
        wristTextView = findViewById(R.id.wristTextView);
        ageTextView= findViewById(R.id.ageTextView);
        sexTextView = findViewById(R.id.sexTextView);
        lifestyleTextView = findViewById(R.id.lifestyleTextView);
        unitSystemTextView = findViewById(R.id.unitSystemTextView);
        weightTextView= findViewById(R.id.weightTextView);
        heightTextView= findViewById(R.id.heightTextView);
        // Imperial on launch: set imperial hints and replace typed height with the dialog; the
        // spinner listener repeats this setup for switches made at runtime.
        if (SharedPref.getUnitSystem() == 1) {
            wristEditText.setHint(getString(R.string.inches));
            waistEditText.setHint(getString(R.string.inches));
            hipsEditText.setHint(getString(R.string.inches));
            heightEditText.setHint(getString(R.string.feet_and_inches));
            weightEditText.setHint(getString(R.string.pounds));
            // Soft-keyboard actions arrive with a null event, and a hardware Enter arrives as
            // ACTION_DOWN. Either one clicks the height box to open the dialog, because that box
            // cannot take focus. Returning true consumes the action.
            ageEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        heightEditText.performClick();
                    }
                    return true;
                }
            });
            // Not focusable, so a tap reaches the click listener instead of raising the keyboard.
            heightEditText.setFocusable(false);
            heightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });
        }
        waistTextView.setTypeface(face);
        hipsTextView.setTypeface(face);
        wristTextView.setTypeface(face);
        sexTextView.setTypeface(face);
        lifestyleTextView.setTypeface(face);
        ageTextView.setTypeface(face);
        unitSystemTextView.setTypeface(face);
        weightTextView.setTypeface(face);
        heightTextView.setTypeface(face);
        String[] unitSystem = new String[] {
                getString(R.string.metric),
                getString(R.string.imperial)
        };
        String[] sex = new String[] {
                getString(R.string.male),
                getString(R.string.female)
        };
        String[] lifestyle = new String[] {
                getString(R.string.sedentary),
                getString(R.string.light_activity),
                getString(R.string.moderate_activity),
                getString(R.string.high_activity),
                getString(R.string.extreme_activity)
        };

        ArrayAdapter<String> lifestyleAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lifestyle);
        lifestyleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sex);
        sexAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<String> unitSystemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, unitSystem);
        unitSystemAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        lifestyleSpinner.setAdapter(lifestyleAdapter);
        sexSpinner.setAdapter(sexAdapter);
        unitSystemSpinner.setAdapter(unitSystemAdapter);

        // The field is set to the same position so that a callback reporting the already-shown
        // system is ignored and the loaded values are not converted a second time.
        unitSystemSpinner.setSelection(SharedPref.getUnitSystem(), false);
        selectedUnitSystem = SharedPref.getUnitSystem();
        lifestyleSpinner.setSelection(SharedPref.getLifestyle(), false);
        sexSpinner.setSelection(SharedPref.getSex(), false);
        // Stored values of 0 or below mean "not set", so the box stays empty and shows its hint.
        if (SharedPref.getWaist()>0) {
            waistEditText.setText(String.valueOf(SharedPref.getWaist()));
        }
        if (SharedPref.getWrist()>0) {
            wristEditText.setText(String.valueOf(SharedPref.getWrist()));
        }
        if (SharedPref.getHips()>0) {
            hipsEditText.setText(String.valueOf(SharedPref.getHips()));
        }
        if (SharedPref.getAge()>0) {
            ageEditText.setText(String.valueOf(SharedPref.getAge()));
        }
        if (SharedPref.getWeight()>0) {
            weightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }
        // Height is shown as stored in metric and as feet and inches in imperial. For example, a
        // stored 70.4 rounds to 70, and 70/12=5 with 70%12=10 gives 5'10".
        if (SharedPref.getHeight() > 0) {
            if (SharedPref.getUnitSystem() == 0) {
                heightEditText.setText(String.valueOf(SharedPref.getHeight()));
            } else {
                double height = SharedPref.getHeight();
                // Seeding this lets a save without reopening the dialog keep the stored height.
                imperialHeightInInches = height;
                heightEditText.setText( String.valueOf(Math.round(height) / 12) + "'" + String.valueOf(Math.round(height) % 12) + "\"");
            }
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before saving so the snackbar is not hidden.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The unit system must be written first, because the height branch below reads
                // SharedPref.getUnitSystem() rather than the spinner.
                SharedPref.setUnitSystem(unitSystemSpinner.getSelectedItemPosition());
                SharedPref.setLifestyle(lifestyleSpinner.getSelectedItemPosition());
                SharedPref.setSex(sexSpinner.getSelectedItemPosition());
                // An empty box stores 0. A non-empty box is stored only if it is all digits;
                // anything else leaves the previous stored age in place.
                if (TextUtils.isEmpty(ageEditText.getText().toString())) {
                    SharedPref.setAge(0);
                } else if (TextUtils.isDigitsOnly(ageEditText.getText().toString())) {
                    SharedPref.setAge(Integer.valueOf(ageEditText.getText().toString()));
                }
                if (TextUtils.isEmpty(heightEditText.getText().toString())) {
                    SharedPref.setHeight(0.0);
                } else if (SharedPref.getUnitSystem() == 0) {
                    // The pattern accepts an optional minus, digits and an optional fraction, so
                    // "180.5" passes while "180.", ".5" or "180,5" fail. A failed entry keeps the
                    // earlier stored height and shows no message.
                    if (heightEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                        SharedPref.setHeight(Double.valueOf(heightEditText.getText().toString()));
                    }
                } else {
                    // In imperial mode the box holds text such as 5'10", so the numeric inches
                    // field is stored instead.
                    if (imperialHeightInInches >= 0) {
                        SharedPref.setHeight(imperialHeightInInches);
                    }

                }
                // Weight, hips, waist and wrist follow the same rule: empty stores 0, a decimal
                // number is stored, and other text keeps the old value.
                if (TextUtils.isEmpty(weightEditText.getText().toString())) {
                    SharedPref.setWeight(0.0);
                } else if (weightEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                    SharedPref.setWeight(Double.valueOf(weightEditText.getText().toString()));
                }
                if (TextUtils.isEmpty(hipsEditText.getText().toString())) {
                    SharedPref.setHips(0.0);
                } else if (hipsEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                    SharedPref.setHips(Double.valueOf(hipsEditText.getText().toString()));
                }
                if (TextUtils.isEmpty(waistEditText.getText().toString())) {
                    SharedPref.setWaist(0.0);
                } else if (waistEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                    SharedPref.setWaist(Double.valueOf(waistEditText.getText().toString()));
                }
                if (TextUtils.isEmpty(wristEditText.getText().toString())) {
                    SharedPref.setWrist(0.0);
                } else if (wristEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                    SharedPref.setWrist(Double.valueOf(wristEditText.getText().toString()));
                }
                // The confirmation appears even when some fields were skipped by the checks above.
                confirmationSnackbar = Snackbar.make(v, getString(R.string.saved_succesfully), BaseTransientBottomBar.LENGTH_SHORT);
                confirmationSnackbar.getView().setBackgroundColor(getResources().getColor(R.color.mint));
                confirmationSnackbar.show();
            }
        });

        unitSystemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only a position that differs from the one last applied triggers hint changes and
                // conversion.
                if(position != selectedUnitSystem) {
                    selectedUnitSystem = position;
                    if (position == 1) {
                            wristEditText.setHint(getString(R.string.inches));
                            waistEditText.setHint(getString(R.string.inches));
                            hipsEditText.setHint(getString(R.string.inches));
                            weightEditText.setHint(getString(R.string.pounds));
                            ageEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                                        heightEditText.performClick();
                                    }
                                    return true;
                                }
                            });
                            heightEditText.setHint(getString(R.string.feet_and_inches));
                            heightEditText.setFocusable(false);
                            heightEditText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImperialHeightDialog();
                                }
                            });
                            // Constants.parse yielding NaN marks text that cannot be converted,
                            // and such boxes are left untouched. Otherwise the value is divided by
                            // Constants.INCH and rounded to two decimals by ×100, round, ÷100; for
                            // example a quotient of 12.345 becomes 1234.5, then 1235, then 12.35.
                            if (!Double.isNaN(Constants.parse(wristEditText.getText().toString()))) {
                                double wristInches = Math.round((Double.valueOf(wristEditText.getText().toString()) / Constants.INCH) * 100.0) / 100.0;
                                wristEditText.setText(String.valueOf(wristInches));
                            }
                            if (!Double.isNaN(Constants.parse(waistEditText.getText().toString()))) {
                                double waistInches = Math.round((Double.valueOf(waistEditText.getText().toString()) / Constants.INCH) * 100.0) / 100.0;
                                waistEditText.setText(String.valueOf(waistInches));
                            }
                            if (!Double.isNaN(Constants.parse(hipsEditText.getText().toString()))) {
                                double hipsInches = Math.round((Double.valueOf(hipsEditText.getText().toString()) / Constants.INCH) * 100.0) / 100.0;
                                hipsEditText.setText(String.valueOf(hipsInches));
                            }
                            if (!Double.isNaN(Constants.parse(weightEditText.getText().toString()))) {
                                double weightPounds = Math.round((Double.valueOf(weightEditText.getText().toString()) / Constants.POUND) * 100.0) / 100.0;
                                weightEditText.setText(String.valueOf(weightPounds));
                            }
                            // The metric height is converted to inches. The unrounded inches are
                            // kept for saving and converting back, and the rounded figure is split
                            // into feet and inches; for example 70.4 becomes 70, shown as 5'10".
                            if (!Double.isNaN(Constants.parse(heightEditText.getText().toString()))) {
                                double heightInches = Double.valueOf(heightEditText.getText().toString()) / Constants.INCH;
                                int heightRoundedInches = (int) Math.round(heightInches);
                                imperialHeightInInches = heightInches;
                                int feet = heightRoundedInches / 12;
                                int inches = heightRoundedInches % 12;
                                heightEditText.setText(String.valueOf(feet) + "'" + String.valueOf(inches) + "\"");
                            }

                    } else {

                            wristEditText.setHint(getString(R.string.centimeters));
                            waistEditText.setHint(getString(R.string.centimeters));
                            hipsEditText.setHint(getString(R.string.centimeters));
                            heightEditText.setHint(getString(R.string.centimeters));
                            weightEditText.setHint(getString(R.string.kilograms));
                            // Back to metric: the age action and the height click are removed.
                            // Both focus flags are restored, because setFocusable(false) also
                            // turned off focus in touch mode.
                            ageEditText.setOnEditorActionListener(null);
                            heightEditText.setOnClickListener(null);
                            heightEditText.setFocusable(true);
                            heightEditText.setFocusableInTouchMode(true);

                            // The inverse of the imperial conversion: multiply by Constants.INCH
                            // or Constants.POUND, then round to two decimals.
                            if (!Double.isNaN(Constants.parse(wristEditText.getText().toString()))) {
                                double wristCm = Math.round((Double.valueOf(wristEditText.getText().toString()) * Constants.INCH) * 100.0) / 100.0;
                                wristEditText.setText(String.valueOf(wristCm));
                            }
                            if (!Double.isNaN(Constants.parse(waistEditText.getText().toString()))) {
                                double waistCm = Math.round((Double.valueOf(waistEditText.getText().toString()) * Constants.INCH) * 100.0) / 100.0;
                                waistEditText.setText(String.valueOf(waistCm));
                            }
                            if (!Double.isNaN(Constants.parse(hipsEditText.getText().toString()))) {
                                double hipsCm = Math.round((Double.valueOf(hipsEditText.getText().toString()) * Constants.INCH) * 100.0) / 100.0;
                                hipsEditText.setText(String.valueOf(hipsCm));
                            }
                            if (!Double.isNaN(Constants.parse(weightEditText.getText().toString()))) {
                                double weightKg = Math.round((Double.valueOf(weightEditText.getText().toString()) * Constants.POUND) * 100.0) / 100.0;
                                weightEditText.setText(String.valueOf(weightKg));
                            }
                            // The height text holds feet and inches, so the stored numeric inches
                            // are converted instead and rounded to a whole centimeter. When
                            // imperialHeightInInches is 0, the text is left as it is.
                            if (imperialHeightInInches > 0) {
                                int heightCm = (int) Math.round(imperialHeightInInches * Constants.INCH);
                                heightEditText.setText(String.valueOf(heightCm));
                            }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * The toolbar's up arrow fades out and behaves like Back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the keyboard, then builds a list of Constants.heightChoices with nothing preselected.
     * A tap only records the index; OK copies that label into the box and the entry at the same
     * index of Constants.heightChoicesInches into imperialHeightInInches, so the two arrays must
     * line up.
     */
    public void showImperialHeightDialog() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.height));
        // Not cancelable, so Back or a tap outside does not close it; only OK or Cancel does.
        builder.setCancelable(false);
        checkedHeight = -1;

        builder.setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int selectedItem) {
                checkedHeight = selectedItem;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no item picked, OK changes nothing and just closes the dialog.
                if(checkedHeight >= 0) {
                    heightEditText.setText(Constants.heightChoices[checkedHeight]);
                    imperialHeightInInches = Constants.heightChoicesInches[checkedHeight];
                }
                else {
                    imperialHeightDialog.dismiss();
                }
            }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is kept in a field so onPause can close it.
        imperialHeightDialog = builder.create();
        imperialHeightDialog.show();
    }

    @Override
    protected void onPause() {
        // Any open height dialog is closed when the activity pauses; the next tap on the height
        // box builds a new one.
        if (imperialHeightDialog != null) {
            imperialHeightDialog.dismiss();
        }
        // Applies the same fade as the up-arrow exit when the activity pauses.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
