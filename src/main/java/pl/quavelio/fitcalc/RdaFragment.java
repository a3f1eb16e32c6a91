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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows recommended daily intakes for the entered age and sex. Values are computed when the
 * calculate button is tapped and written into paired label and value views. The info dialog opens
 * from the explanation text once a calculation has run.
 */
public class RdaFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * Value views are filled on each calculation with the amount followed by its unit.
     */
    private TextView aValueTextView; // --> vitamin A
    private TextView cValueTextView;  // --> vitamin C
    private TextView dValueTextView;  // --> vitamin D
    private TextView eValueTextView;  // --> vitamin E
    private TextView kValueTextView;  // --> vitamin K
    private TextView b1ValueTextView;  // --> vitamin B1
    private TextView b2ValueTextView;  // --> vitamin B2
    private TextView b3ValueTextView;  // --> vitamin B3
    private TextView b5ValueTextView;  // --> vitamin B5
    private TextView b7ValueTextView;  // --> vitamin B7
    private TextView b9ValueTextView;  // --> vitamin B9
    private TextView b12ValueTextView;  // --> vitamin B12
    private TextView b6ValueTextView;  // --> vitamin B6
    private TextView cholineValueTextView;  // --> choline
    private TextView magnesiumValueTextView;  // --> magnesium
    private TextView sodiumValueTextView;  // --> sodium
    private TextView chlorideValueTextView;  // --> chloride
    private TextView manganeseValueTextView;  // --> manganese
    private TextView zincValueTextView;  // --> zinc
    private TextView copperValueTextView;  // --> copper
    private TextView fluorideValueTextView;  // --> fluoride
    private TextView chromiumValueTextView;  // --> chromium
    private TextView phosphorusValueTextView;  // --> phosphorus
    private TextView potassiumValueTextView;  // --> potassium
    private TextView ironValueTextView;  // --> iron
    private TextView calciumValueTextView;  // --> calcium
    private TextView molybdenumValueTextView;  // --> molybdenum
    private TextView seleniumValueTextView;  // --> selenium
    private TextView iodineValueTextView;  // --> iodine

    /**
     * This passes no arguments; all input comes from the layout fields and SharedPref.
     */
    public static RdaFragment newInstance() {
        return new RdaFragment();
    }

    /**
     * The framework recreates fragments through this no-argument constructor after a configuration
     * change or process restart, so it must stay public and take no parameters.
     */
    public RdaFragment() {
        // Required empty public constructor
    }

    private EditText rdaAgeEditText; // --> user age
    private Spinner rdaSexSpinner; // --> user sex
    private Button rdaCalculateButton; // --> calculate rda nutrients

    private TextView rdaSexTextView;
    private TextView rdaAgeTextView;
    private TextView rdaResultTitle; // --> before results
    private TextView rdaResultExplanationTextView; // --> after results
    /**
     * Name labels for each nutrient. They get the custom font and are made visible after a valid
     * calculation.
     */
    private TextView magnesiumTextView;
    private TextView sodiumTextView;
    private TextView chlorideTextView;
    private TextView manganeseTextView;
    private TextView zincTextView;
    private TextView copperTextView;
    private TextView fluorideTextView;
    private TextView chromiumTextView;
    private TextView phosphorusTextView;
    private TextView potassiumTextView;
    private TextView ironTextView;
    private TextView calciumTextView;
    private TextView cholineTextView;
    private TextView b12TextView;
    private TextView b9TextView;
    private TextView b7TextView;
    private TextView b6TextView;
    private TextView b5TextView;
    private TextView b3TextView;
    private TextView b2TextView;
    private TextView b1TextView;
    private TextView dTextView;
    private TextView eTextView;
    private TextView kTextView;
    private TextView cTextView;
    private TextView aTextView;
    private TextView molybdenumTextView;
    private TextView seleniumTextView;
    private TextView iodineTextView;


    private Typeface face;

    /**
     * Holds only the most recently built info dialog, so that onPause can dismiss it.
     */
    private Dialog infoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_rda, container, false);

        rdaSexTextView = rootView.findViewById(R.id.rdaSexTextView);
        rdaAgeTextView = rootView.findViewById(R.id.rdaAgeTextView);
        rdaResultTitle = rootView.findViewById(R.id.rdaResultTitle);
        rdaResultExplanationTextView = rootView.findViewById(R.id.rdaResultExplanationTextView);

        rdaSexSpinner = rootView.findViewById(R.id.rdaSexSpinner);
        rdaAgeEditText = rootView.findViewById(R.id.rdaAgeEditText);
        rdaCalculateButton = rootView.findViewById(R.id.rdaCalculateButton);

        b1TextView = rootView.findViewById(R.id.b1TextView);
        b2TextView = rootView.findViewById(R.id.b2TextView);
        b3TextView = rootView.findViewById(R.id.b3TextView);
        b5TextView = rootView.findViewById(R.id.b5TextView);
        b6TextView = rootView.findViewById(R.id.b6TextView);
        b7TextView = rootView.findViewById(R.id.b7TextView);
        b9TextView = rootView.findViewById(R.id.b9TextView);
        b12TextView = rootView.findViewById(R.id.b12TextView);
        cTextView = rootView.findViewById(R.id.cTextView);
        aTextView = rootView.findViewById(R.id.aTextView);
        eTextView = rootView.findViewById(R.id.eTextView);
        dTextView = rootView.findViewById(R.id.dTextView);
        kTextView = rootView.findViewById(R.id.kTextView);
        cholineTextView = rootView.findViewById(R.id.cholineTextView);
        magnesiumTextView = rootView.findViewById(R.id.magnesiumTextView);
        sodiumTextView = rootView.findViewById(R.id.sodiumTextView);
        chlorideTextView = rootView.findViewById(R.id.chlorideTextView);
        manganeseTextView = rootView.findViewById(R.id.manganeseTextView);
        zincTextView = rootView.findViewById(R.id.zincTextView);
        copperTextView = rootView.findViewById(R.id.copperTextView);
        fluorideTextView = rootView.findViewById(R.id.fluorideTextView);
        chromiumTextView = rootView.findViewById(R.id.chromiumTextView);
        phosphorusTextView = rootView.findViewById(R.id.phosphorusTextView);
        potassiumTextView = rootView.findViewById(R.id.potassiumTextView);
        ironTextView = rootView.findViewById(R.id.ironTextView);
        calciumTextView = rootView.findViewById(R.id.calciumTextView);
        molybdenumTextView = rootView.findViewById(R.id.molybdenumTextView);
        seleniumTextView = rootView.findViewById(R.id.seleniumTextView);
        iodineTextView = rootView.findViewById(R.id.iodineTextView);

        magnesiumValueTextView = rootView.findViewById(R.id.magnesiumValueTextView);
        sodiumValueTextView = rootView.findViewById(R.id.sodiumValueTextView);
        chlorideValueTextView = rootView.findViewById(R.id.chlorideValueTextView);
        manganeseValueTextView = rootView.findViewById(R.id.manganeseValueTextView);
        zincValueTextView = rootView.findViewById(R.id.zincValueTextView);
        copperValueTextView = rootView.findViewById(R.id.copperValueTextView);
        fluorideValueTextView = rootView.findViewById(R.id.fluorideValueTextView);
        chromiumValueTextView = rootView.findViewById(R.id.chromiumValueTextView);
        phosphorusValueTextView = rootView.findViewById(R.id.phosphorusValueTextView);
        potassiumValueTextView = rootView.findViewById(R.id.potassiumValueTextView);
        ironValueTextView = rootView.findViewById(R.id.ironValueTextView);
        calciumValueTextView = rootView.findViewById(R.id.calciumValueTextView);
        molybdenumValueTextView = rootView.findViewById(R.id.molybdenumValueTextView);
        seleniumValueTextView = rootView.findViewById(R.id.seleniumValueTextView);
        iodineValueTextView = rootView.findViewById(R.id.iodineValueTextView);
        b1ValueTextView = rootView.findViewById(R.id.b1ValueTextView);
        b2ValueTextView = rootView.findViewById(R.id.b2ValueTextView);
        b3ValueTextView = rootView.findViewById(R.id.b3ValueTextView);
        b5ValueTextView = rootView.findViewById(R.id.b5ValueTextView);
        b6ValueTextView = rootView.findViewById(R.id.b6ValueTextView);
        b7ValueTextView = rootView.findViewById(R.id.b7ValueTextView);
        b9ValueTextView = rootView.findViewById(R.id.b9ValueTextView);
        b12ValueTextView = rootView.findViewById(R.id.b12ValueTextView);
        cValueTextView = rootView.findViewById(R.id.cValueTextView);
        aValueTextView = rootView.findViewById(R.id.aValueTextView);
        eValueTextView = rootView.findViewById(R.id.eValueTextView);
        dValueTextView = rootView.findViewById(R.id.dValueTextView);
        kValueTextView = rootView.findViewById(R.id.kValueTextView);
        cholineValueTextView = rootView.findViewById(R.id.cholineValueTextView);

        // The font file must exist in the app's assets. It is loaded on every view creation and
        // reused for the labels, the button and the dialog.
        face = Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        rdaAgeTextView.setTypeface(face);
        rdaSexTextView.setTypeface(face);
        rdaResultTitle.setTypeface(face);
        rdaCalculateButton.setTypeface(face);

        // Only the name labels get the custom font; the value views keep the layout's typeface.
        b1TextView.setTypeface(face);
        b2TextView.setTypeface(face);
        b3TextView.setTypeface(face);
        b5TextView.setTypeface(face);
        b6TextView.setTypeface(face);
        b7TextView.setTypeface(face);
        b9TextView.setTypeface(face);
        b12TextView.setTypeface(face);
        cTextView.setTypeface(face);
        aTextView.setTypeface(face);
        dTextView.setTypeface(face);
        eTextView.setTypeface(face);
        kTextView.setTypeface(face);
        cholineTextView.setTypeface(face);
        magnesiumTextView.setTypeface(face);
        sodiumTextView.setTypeface(face);
        chlorideTextView.setTypeface(face);
        zincTextView.setTypeface(face);
        calciumTextView.setTypeface(face);
        potassiumTextView.setTypeface(face);
        phosphorusTextView.setTypeface(face);
        manganeseTextView.setTypeface(face);
        seleniumTextView.setTypeface(face);
        chromiumTextView.setTypeface(face);
        ironTextView.setTypeface(face);
        fluorideTextView.setTypeface(face);
        iodineTextView.setTypeface(face);
        copperTextView.setTypeface(face);
        molybdenumTextView.setTypeface(face);

        // Only a positive stored age is prefilled. Zero or less leaves the field empty, so
        // calculating shows the empty-age message.
        if (SharedPref.getAge() > 0) {
            rdaAgeEditText.setText(String.valueOf(SharedPref.getAge()));
        }

        // The order matters. Position 0 is male and 1 is female, matching the stored index used by
        // setSelection and the sex == 0 check in the calculation.
        String[] sexes = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, sexes);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        rdaSexSpinner.setAdapter(adapter);
        // The stored value must be 0 or 1 to match the two entries in the adapter.
        rdaSexSpinner.setSelection(SharedPref.getSex()); // 0 male, 1 female

        rdaAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key press reports IME_ACTION_UNSPECIFIED, so it calculates just like
                // Done.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // activate calculate function
                    rdaCalculateButton.performClick();
                }
                // Returning true consumes every action, including ones that do not calculate, so
                // the keyboard's default handling never runs. The click handler hides the keyboard
                // itself.
                return true;
            }
        });

        rdaCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if age is entered correctly
                // if age is NOT empty and > 0

                if (getActivity().getCurrentFocus() != null) {
                    // The keyboard is hidden before validation, so it closes even when an error is
                    // then shown on the age field. Current focus is checked first because the
                    // window token comes from the focused view.
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // An empty field is checked before any parsing and gets the "please enter your
                // age" message.
                if (!TextUtils.isEmpty(rdaAgeEditText.getText().toString())) {
                    // Zero is rejected with the "correctly" message. An empty field never reaches
                    // this check and gets the other message below.
                    if (Integer.valueOf(rdaAgeEditText.getText().toString()) > 0) {
                        // Get the selected sex and the entered age
                        int sex = rdaSexSpinner.getSelectedItemPosition(); // 0 mean men (male), 1 mean women (female)
                        // The text is parsed again here and holds a value above zero. Every
                        // positive age lands in one of the three brackets, with no upper limit.
                        int age = Integer.valueOf(rdaAgeEditText.getText().toString()); // limit for values

                        // Depends on sex in range:
                        // 19 - 50
                        // 51 - 70
                        // 70+

                        // Default values
                        int aValue = 0; // MEN = 900 mcg, WOMEN = 700mcg
                        // aValue, cValue, dValue, manganeseValue and ironValue start at 0, but
                        // both branches assign them for every age, so 0 is never shown.
                        int cValue = 0; // MEN = 90mg, WOMEN = 75mg
                        int dValue = 0; // MEN and WOMEN (with <=70 years) = 600IU, ABOVE 70 = 800IU
                        // Each default is the final result for any sex branch that does not assign
                        // that value. Men keep e, B5, B7, B9, B12, zinc 11, copper, phosphorus and
                        // potassium from here. Women keep e, k 90, B5, B7, B9, B12, copper,
                        // phosphorus, potassium, molybdenum, selenium and iodine. Editing a
                        // default therefore changes results even where no branch mentions it.
                        int eValue = 15; // MEN and WOMEN = 15mg
                        // The default is the women's 90; only the men branch sets 120.
                        int kValue = 90; // MEN = 120 mcg, WOMEN = 90 mcg
                        double b1Value = 1.2; // MEN = 1.2mg, WOMEN = 1.1mg
                        double b2Value = 1.3; // MEN = 1.3mg, WOMEN = 1.1mg
                        // The default is the men's 16; only the women branch sets 14.
                        int b3Value = 16; // 14 women, 16 men
                        int b5Value = 5; // MEN and WOMEN = 5mg
                        int b7Value = 30; // MEN and WOMEN = 30mcg
                        int b9Value = 400; // MEN and WOMEN = 400mcg
                        double b12Value = 2.4; // MEN and WOMEN = 2.4
                        double b6Value = 1.3; // WOMEN --> 1.3mg for 19 - 50 and 1.5 for > 51; MEN --> 1.3mg for 19 - 50 and 1.7 for > 51
                        int cholineValue = 550; // MEN = 550 mg, WOMEN = 425 mg
                        // The default 420 is overwritten in both branches: men get 400 up to 30,
                        // and women get 310 up to 30 and 320 after.
                        int magnesiumValue = 420; // MEN 19 - 30 = 400 mg, MEN > 31 = 420 mg
                        // WOMEN 19 - 30 = 310mg, women > 30 = 320 mg
                        int sodiumValue = 1500; // MEN and WOMEN = 1500 mg <= 50, 1300 mg 51 - 70, 1200 mg above 70
                        int chlorideValue = 2300; // MEN and WOMEN = 2300 mg <= 50, 2000 mg 51 - 70, 1800 mg above 70
                        double manganeseValue = 0; // MEN = 2.3 mg, WOMEN = 1.8 mg
                        int zincValue = 11; // MEN = 11 mg, WOMEN = 8 mg
                        int copperValue = 900; // MEN and WOMEN = 900 mcg
                        int fluorideValue = 4; // MEN = 4 mg, WOMEN = 3 mg
                        int chromiumValue = 35; // MEN = 35 mcg (30 above 50), WOMEN = 25 mcg (20 above 50)
                        int phosphorusValue = 700; // MEN and WOMEN = 700 mg
                        int potassiumValue = 4700; // MEN and WOMEN = 4700 mg
                        int ironValue = 0; // MEN and WOMEN = 8 mg, 18 for women until 51
                        int calciumValue = 1000; // MEN = 1000 mg, 1200 above 70; WOMEN = 1000 mg, 1200 above 50
                        int molybdenumValue = 45; // MEN and WOMEN = 45 mcg
                        int seleniumValue = 55; // MEN and WOMEN = 55 mcg
                        int iodineValue = 150; // MEN and WOMEN = 150 mcg

                        // Any spinner position other than 0 takes the women branch. Each bracket
                        // includes its upper bound: 50 falls in the first, 51 and 70 in the
                        // second, and 71 and up in the third. Ages under 19 also get the first
                        // bracket. For example, a 60-year-old man gets D 600, B6 1.7, sodium 1300,
                        // chloride 2000, chromium 30 and calcium 1000. A 45-year-old woman gets
                        // iron 18, magnesium 320, B6 1.3 and calcium 1000, and at 71 she gets D
                        // 800, sodium 1200 and chloride 1800.
                        if (sex == 0) {
                            // men

                            // Vitamin A, values represent mcg
                            if (age <= 70) aValue = 900;
                            else if (age > 70) aValue = 900;

                            // Vitamin C, values represent mg
                            if (age <= 70) cValue = 90;
                            else if (age > 70) cValue = 90;

                            // Vitamin D, values represent iu
                            if (age <= 70) dValue = 600;
                            else if (age > 70) dValue = 800;

                            // Vitamin E for men is 15mg, all ages

                            // Vitamin K for men is 120mcg, all ages
                            kValue = 120;

                            // B1 for men is 1.2mg, all ages
                            if (age <= 50) b1Value = 1.2;
                            else if (age >= 51 && age <= 70) b1Value = 1.2;
                            else if (age > 70) b1Value = 1.2;

                            // B2 for men is 1.3mg, all ages
                            if (age <= 50) b2Value = 1.3;
                            else if (age >= 51 && age <= 70) b2Value = 1.3;
                            else if (age > 70) b2Value = 1.3;

                            // B3 for men is 16mg, all ages
                            if (age <= 50) b3Value = 16;
                            else if (age >= 51 && age <= 70) b3Value = 16;
                            else if (age > 70) b3Value = 16;

                            // B5 for men and women is 5mg, all ages

                            // B7 for men = 30mcg, all ages

                            // B9 for men and women = 400mcg, all ages

                            // B12 for men and women = 2.4, all ages

                            // B6 for men <= 50 is 1.3mg, 51+ 1.7mg
                            if (age <= 50) b6Value = 1.3;
                            else if (age >= 51 && age <= 70) b6Value = 1.7;
                            else if (age > 70) b6Value = 1.7;

                            // Choline for men = 550mg
                            if (age <= 70) cholineValue = 550;
                            else if (age > 70) cholineValue = 550;

                            // Magnesium for men = 19 - 30 400 mg, 31+ 420mg
                            if (age <= 30) magnesiumValue = 400;
                            else if (age > 30) magnesiumValue = 420;

                            // Sodium for men <= 50 is 1500, 51 - 70 1300, 70+ 1200
                            if (age <= 50) sodiumValue = 1500;
                            else if (age >= 51 && age <= 70) sodiumValue = 1300;
                            else if (age > 70) sodiumValue = 1200;

                            // Chloride for men <= 50 is 2300, 51 - 70 2000, 70+ 1800
                            if (age <= 50) chlorideValue = 2300;
                            else if (age >= 51 && age <= 70) chlorideValue = 2000;
                            else if (age > 70) chlorideValue = 1800;

                            // Manganese for men is 2.3mg, all ages
                            if (age <= 70) manganeseValue = 2.3;
                            else if (age > 70) manganeseValue = 2.3;

                            // Zinc for men = 11mg, all ages

                            // Copper for men = 900mcg, all ages

                            // Fluoride for men is 4mg, all ages
                            if (age <= 70) fluorideValue = 4;
                            else if (age > 70) fluorideValue = 4;

                            // Chromium for men <= 50 is 35mcg, 51 - 70 30mcg, 70+ 30mcg
                            if (age <= 50) chromiumValue = 35;
                            else if (age >= 51 && age <= 70) chromiumValue = 30;
                            else if (age > 70) chromiumValue = 30;

                            // Phosphorus for men = 700mg, all ages

                            // Potassium for men = 4700mg, all ages

                            // Iron for men = 8mg
                            if (age <= 70) ironValue = 8;
                            else if (age > 70) ironValue = 8;

                            // Calcium for men <= 70 is 1000mg, 70+ is 1200mg
                            if (age <= 70) calciumValue = 1000;
                            else if (age > 70) calciumValue = 1200;

                            // Molybdenum for men = 45mcg, all ages
                            if (age <= 70) molybdenumValue = 45;
                            else if (age > 70) molybdenumValue = 45;

                            // Selenium for men = 55mcg
                            if (age <= 70) seleniumValue = 55;
                            else if (age > 70) seleniumValue = 55;

                            // Iodine for men = 150mcg
                            if (age <= 70) iodineValue = 150;
                            else if (age > 70) iodineValue = 150;

                        } else {
                            // women

                            // Vitamin A for women <= 70 is 700mcg, 70+ 700mcg
                            if (age <= 70) aValue = 700;
                            else if (age > 70) aValue = 700;

                            // Vitamin C for women <= 70 is 75mg, 70+ 75mg
                            if (age <= 70) cValue = 75;
                            else if (age > 70) cValue = 75;

                            // Vitamin D for women = 600IU, 70+ 800IU
                            if (age <= 70) dValue = 600;
                            else if (age > 70) dValue = 800;

                            // Vitamin E for women = 15mg, all ages

                            // Vitamin K for women = 90mcg, all ages

                            // Vitamin B1 for women = 1.1mg, all ages
                            if (age <= 50) b1Value = 1.1;
                            else if (age >= 51 && age <= 70) b1Value = 1.1;
                            else if (age > 70) b1Value = 1.1;

                            // Vitamin B2 for women = 1.1mg, all ages
                            if (age <= 50) b2Value = 1.1;
                            else if (age >= 51 && age <= 70) b2Value = 1.1;
                            else if (age > 70) b2Value = 1.1;

                            // Vitamin B3 for women <= 50 is 14mg, 51 - 70 14mg, 70+ 14mg
                            if (age <= 50) b3Value = 14;
                            else if (age >= 51 && age <= 70) b3Value = 14;
                            else if (age > 70) b3Value = 14;

                            // Vitamin B5 for women = 5mg, all ages

                            // Vitamin B7  for women = 30mcg

                            // Vitamin B9 for women = 400mcg, all ages

                            // Vitamin B12 for women = 2.4, all ages

                            // Vitamin B6 for women <= 50 is 1.3mg, 51 - 70 1.5mg, 70+ 1.5mg
                            if (age <= 50) b6Value = 1.3;
                            else if (age >= 51 && age <= 70) b6Value = 1.5;
                            else if (age > 70) b6Value = 1.5;

                            // Choline for women <= 70 is 425mg, 70+ 425mg
                            if (age <= 70) cholineValue = 425;
                            else if (age > 70) cholineValue = 425;

                            // Magnesium for women <= 30 is 310mg, 31 - 50 320 mg, 51+ 320mg
                            if (age <= 30) magnesiumValue = 310;
                            else if (age > 30 && age < 51) magnesiumValue = 320;
                            else if (age >= 51) magnesiumValue = 320;

                            // Sodium for women <= 50 is 1500, 51 - 70 1300, 70+ 1200
                            if (age <= 50) sodiumValue = 1500;
                            else if (age >= 51 && age <= 70) sodiumValue = 1300;
                            else if (age > 70) sodiumValue = 1200;

                            // Chloride for women <= 50 is 2300, 51 - 70 2000, 70+ 1800
                            if (age <= 50) chlorideValue = 2300;
                            else if (age >= 51 && age <= 70) chlorideValue = 2000;
                            else if (age > 70) chlorideValue = 1800;

                            // Manganese for women <= 70 is 1.8mg, 70+ 1.8mg
                            if (age <= 70) manganeseValue = 1.8;
                            else if (age > 70) manganeseValue = 1.8;

                            // Zinc for women <= 70 is 8mg, 70+ 8mg
                            if (age <= 70) zincValue = 8;
                            else if (age > 70) zincValue = 8;

                            // Copper for women = 900mcg, all ages

                            // Fluoride for women <= 70 is 3mg, 70+ 3mg
                            if (age <= 70) fluorideValue = 3;
                            else if (age > 70) fluorideValue = 3;

                            // Chromium for women <= 50 is 25mcg, 51 - 70 20mcg, 70+ 20mcg
                            if (age <= 50) chromiumValue = 25;
                            else if (age >= 51 && age <= 70) chromiumValue = 20;
                            else if (age > 70) chromiumValue = 20;

                            // Phosphorus for women = 700mg, all ages

                            // Potassium for women = 4700mg, all ages

                            // Iron for women <= 50 is 18mg, 51 - 70 8mg, 70+ 8mg
                            if (age <= 50) ironValue = 18;
                            else if (age >= 51 && age <= 70) ironValue = 8;
                            else if (age > 70) ironValue = 8;

                            // Calcium for women <= 50 is 1000mg, 51 - 70 1200, 70+ 1200
                            if (age <= 50) calciumValue = 1000;
                            else if (age >= 51 && age <= 70) calciumValue = 1200;
                            else if (age > 70) calciumValue = 1200;

                            // Molybdenum for women = 45mcg, all ages

                            // Selenium for women = 55mcg, all ages

                            // Iodine for women = 150mcg, all ages

                        }

                        aValueTextView.setText(String.valueOf(aValue) + "\u03bcg");
                        cValueTextView.setText(String.valueOf(cValue) + "mg");
                        dValueTextView.setText(String.valueOf(dValue) + "IU");
                        eValueTextView.setText(String.valueOf(eValue) + "mg");
                        kValueTextView.setText(String.valueOf(kValue) + "\u03bcg");
                        b1ValueTextView.setText(String.valueOf(b1Value) + "mg");
                        b2ValueTextView.setText(String.valueOf(b2Value) + "mg");
                        b3ValueTextView.setText(String.valueOf(b3Value) + "mg");
                        b5ValueTextView.setText(String.valueOf(b5Value) + "mg");
                        b7ValueTextView.setText(String.valueOf(b7Value) + "\u03bcg");
                        b9ValueTextView.setText(String.valueOf(b9Value) + "\u03bcg");
                        b12ValueTextView.setText(String.valueOf(b12Value) + "\u03bcg");
                        b6ValueTextView.setText(String.valueOf(b6Value) + "mg");
                        cholineValueTextView.setText(String.valueOf(cholineValue) + "mg");
                        sodiumValueTextView.setText(String.valueOf(sodiumValue) + "mg");
                        calciumValueTextView.setText(String.valueOf(calciumValue) + "mg");
                        chlorideValueTextView.setText(String.valueOf(chlorideValue) + "mg");
                        zincValueTextView.setText(String.valueOf(zincValue) + "mg");
                        ironValueTextView.setText(String.valueOf(ironValue) + "mg");
                        molybdenumValueTextView.setText(String.valueOf(molybdenumValue) + "\u03bcg");
                        chromiumValueTextView.setText(String.valueOf(chromiumValue) + "\u03bcg");
                        // Potassium, phosphorus, selenium, iodine and copper print fixed text
                        // here, not potassiumValue, phosphorusValue, seleniumValue, iodineValue
                        // and copperValue. Changing those variables or the branches above does not
                        // change what these five rows show.
                        potassiumValueTextView.setText(String.valueOf("4700") + "mg");
                        phosphorusValueTextView.setText(String.valueOf("700") + "mg");
                        fluorideValueTextView.setText(String.valueOf(fluorideValue) + "mg");
                        seleniumValueTextView.setText(String.valueOf("55") + "\u03bcg");
                        iodineValueTextView.setText(String.valueOf("150") + "\u03bcg");
                        magnesiumValueTextView.setText(String.valueOf(magnesiumValue) + "mg");
                        manganeseValueTextView.setText(String.valueOf(manganeseValue) + "mg");
                        copperValueTextView.setText(String.valueOf("900") + "\u03bcg");

                        // Make the results visible
                        aTextView.setVisibility(View.VISIBLE);
                        // Only the name labels are made visible here; the value views' visibility
                        // is left as the layout sets it.
                        cTextView.setVisibility(View.VISIBLE);
                        dTextView.setVisibility(View.VISIBLE);
                        eTextView.setVisibility(View.VISIBLE);
                        kTextView.setVisibility(View.VISIBLE);
                        b1TextView.setVisibility(View.VISIBLE);
                        b2TextView.setVisibility(View.VISIBLE);
                        b3TextView.setVisibility(View.VISIBLE);
                        b5TextView.setVisibility(View.VISIBLE);
                        b6TextView.setVisibility(View.VISIBLE);
                        b7TextView.setVisibility(View.VISIBLE);
                        b9TextView.setVisibility(View.VISIBLE);
                        b12TextView.setVisibility(View.VISIBLE);
                        cholineTextView.setVisibility(View.VISIBLE);
                        sodiumTextView.setVisibility(View.VISIBLE);
                        chlorideTextView.setVisibility(View.VISIBLE);
                        ironTextView.setVisibility(View.VISIBLE);
                        zincTextView.setVisibility(View.VISIBLE);
                        copperTextView.setVisibility(View.VISIBLE);
                        calciumTextView.setVisibility(View.VISIBLE);
                        potassiumTextView.setVisibility(View.VISIBLE);
                        phosphorusTextView.setVisibility(View.VISIBLE);
                        chromiumTextView.setVisibility(View.VISIBLE);
                        manganeseTextView.setVisibility(View.VISIBLE);
                        molybdenumTextView.setVisibility(View.VISIBLE);
                        seleniumTextView.setVisibility(View.VISIBLE);
                        fluorideTextView.setVisibility(View.VISIBLE);
                        iodineTextView.setVisibility(View.VISIBLE);
                        magnesiumTextView.setVisibility(View.VISIBLE);

                        // The title and explanation stay as the layout sets them until the first
                        // valid calculation.
                        rdaResultTitle.setVisibility(View.VISIBLE);
                        rdaResultExplanationTextView.setVisibility(View.VISIBLE);
                        // setOnClickListener replaces any earlier listener, so repeated
                        // calculations do not stack listeners. The explanation opens the dialog
                        // only after at least one calculation has passed validation.
                        rdaResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A new dialog is built on each tap, and only the newest is kept
                                // in infoDialog. That one is the dialog onPause dismisses.
                                infoDialog = new Dialog(getContext());
                                // The content must be set before the findViewById calls below,
                                // because they search this layout.
                                infoDialog.setContentView(R.layout.info_dialog);
                                // A transparent window background lets only the layout's own
                                // drawing show around the content.
                                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                TextView dialogTitle = infoDialog.findViewById(R.id.infoDialogTitle);
                                dialogTitle.setText(getString(R.string.rda_dialog_title));
                                dialogTitle.setTypeface(face);
                                TextView dialogText = infoDialog.findViewById(R.id.infoDialogMessage);
                                dialogText.setText(getString(R.string.rda_description));
                                Button dialogConfirmBtn = infoDialog.findViewById(R.id.infoDialogButton);
                                dialogConfirmBtn.setTypeface(face);

                                dialogConfirmBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        infoDialog.dismiss();
                                    }
                                });

                                infoDialog.setCancelable(true);

                                // The dialog is not shown while the activity is finishing, since a
                                // dialog on a closing window cannot be attached.
                                if (!getActivity().isFinishing()) infoDialog.show();
                            }
                        });

                    } else {
                        // The error stays on the field until the next valid calculation or edit,
                        // and no result views change.
                        rdaAgeEditText.setError(getString(R.string.please_enter_your_age_correctly));
                    }
                } else {
                    rdaAgeEditText.setError(getString(R.string.please_enter_your_age));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment fails at attach time with a RuntimeException if the host does not implement
        // the listener.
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
        // Clearing the reference keeps the fragment from holding the detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onPause() {
        // The null check covers the case where the explanation was never tapped. Dismissing here
        // keeps the dialog from outliving the fragment's window.
        if (infoDialog != null) infoDialog.dismiss();
        // This sets a fade for the transition when the activity is left.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
