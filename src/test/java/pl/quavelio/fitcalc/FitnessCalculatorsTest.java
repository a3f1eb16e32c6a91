/*
 * Robolectric tests of the Fitness tab calculators: each test opens one through Screens, types
 * values into its fields, presses its button and compares the shown text, grade colours, field
 * errors and the info dialog with figures worked by hand. Each form array lists a calculator's
 * field ids in typing order with the button last, and the private helpers use that order to fill,
 * click and read. Every click drains the main looper before any assertion, so work the click
 * posted has already run. Sex and units come from the profile and from the menu arguments, and the
 * profile is cleared before each test.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Fitness tab's six calculators; expected numbers are worked out by hand from the formulas. */
@RunWith(RobolectricTestRunner.class)
public class FitnessCalculatorsTest {

    // Each form: its fields in the order values are typed, then its button.
    private static final int[] ORM = {R.id.ormWeightEditText, R.id.ormCalculateButton};
    /**
     * Reps and sex are spinners and are kept out of these arrays; tests set them with setSelection
     * before calculating.
     */
    private static final int[] VO2 = {R.id.vo2AgeEditText, R.id.vo2MaxHrEditText, R.id.vo2RestHrEditText,
            R.id.vo2CalculateButton};
    private static final int[] MAX_HR = {R.id.maxHrAgeEditText, R.id.maxHrCalculateButton};
    private static final int[] CALORIES = {R.id.caloriesAgeEditText, R.id.caloriesWeightEditText,
            R.id.caloriesHrEditText, R.id.caloriesTimeEditText, R.id.caloriesCalculateButton};
    private static final int[] WILKS = {R.id.wilksWeightEditText, R.id.wilksWeightLiftedEditText,
            R.id.wilksCalculateButton};
    private static final int[] SINCLAIR = {R.id.sinclairWeightEditText, R.id.sinclairWeightLiftedEditText,
            R.id.sinclairCalculateButton};

    /**
     * Runs before every test: womenGetTheirOwnCoefficients sets sex 1 through SharedPref, and the
     * other tests expect the sex 0 figures.
     */
    @Before
    public void clearProfile() {
        Screens.clearProfile();
    }

    /** Types the values into the form's fields and presses its button. */
    private static void calculate(Activity activity, int[] form, String... values) {
        // Values fill the first fields in order; fields past the last value keep their text, and
        // with no values the button is pressed on the form as it stands.
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(form[i])).setText(values[i]);
        }
        // The button is always the last id, so forms of any length share this helper.
        click(activity, form[form.length - 1]);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper so anything the click posted to the main thread has run before
        // the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The error is compared as a String, and a field with no error gives null, so the assertion
     * fails with a message instead of a NullPointerException.
     */
    private static void assertError(Activity activity, int message, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        assertEquals(activity.getString(message), error == null ? null : error.toString());
    }

    /** Clicks the explanation view; returns the info dialog's message. */
    private static String infoMessage(Activity activity, int explanationId) {
        // performClick would fire on a hidden view too, so the visibility check is what proves the
        // explanation appears with a result.
        assertEquals(View.VISIBLE, activity.findViewById(explanationId).getVisibility());
        click(activity, explanationId);
        // The message is read from the latest dialog Screens reports, which must contain the view
        // R.id.infoDialogMessage.
        return ((TextView) Screens.latestDialog().findViewById(R.id.infoDialogMessage)).getText().toString();
    }

    @Test
    public void oneRepMaxShowsFourEstimatesForTwoRepsByDefault() throws Exception {
        // The second argument picks the calculator in the order of the arrays above, 0 for one-rep
        // max up to 5 for Sinclair; the third is 1 only where the tests expect pounds.
        CalculatorActivity a = Screens.openFromMenu(2, 0, 0);
        calculate(a, ORM, "100");
        // 2 reps: 100 / (1.0278 - 0.0556) = 102.9; 100 + 6.6 = 106.6; 10000 / 95.958 = 104.2
        assertEquals("103 kg", text(a, R.id.brzyckiFormulaResultTextView));
        // Epley is 100 * (1 + 2 / 30) = 106.7, so it and Baechle's 106.6 both show 107.
        assertEquals("107 kg", text(a, R.id.epleyFormulaResultTextView));
        assertEquals("104 kg", text(a, R.id.landersFormulaResultTextView));
        assertEquals("107 kg", text(a, R.id.baechleFormulaResultTextView));
        assertEquals(a.getString(R.string.orm_description), infoMessage(a, R.id.ormResultExplanationTextView));
    }

    @Test
    public void oneRepMaxLastRowIsTenRepsAndImperialKeepsPounds() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 0, 1);
        // With the third argument 1 the weight hint is pounds, and the results below keep the unit
        // lbs with no conversion.
        assertEquals(a.getString(R.string.pounds), ((EditText) a.findViewById(R.id.ormWeightEditText)).getHint());
        ((Spinner) a.findViewById(R.id.ormRepsSpinner)).setSelection(8);
        calculate(a, ORM, "75");
        // 10 reps, no conversion: 75 / 0.7498 = 100.03; 75 + 24.75 = 99.75; 7500 / 74.588 = 100.55
        assertEquals("100 lbs", text(a, R.id.brzyckiFormulaResultTextView));
        assertEquals("100 lbs", text(a, R.id.epleyFormulaResultTextView));
        // Landers alone rounds up here, from 100.55 to 101; the other three are within 0.25 of
        // 100.
        assertEquals("101 lbs", text(a, R.id.landersFormulaResultTextView));
        assertEquals("100 lbs", text(a, R.id.baechleFormulaResultTextView));
    }

    @Test
    public void vo2MaxShowsUthEstimateAndGrade() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 1, 0);
        // Sex stays at spinner position 0, which the grade treats as a man.
        calculate(a, VO2, "29", "180", "60");
        // 180 / 60 * 15.3 = 45.9; a man under 30 is good from 42.5 to below 46.5
        assertEquals("45.9", text(a, R.id.vo2ResultNumber));
        assertEquals(a.getString(R.string.good), text(a, R.id.vo2ResultText));
        assertEquals(a.getString(R.string.vo2_max_description), infoMessage(a, R.id.vo2ResultExplanationTextView));
    }

    @Test
    public void vo2MaxGradesFollowAgeBandsAndSex() throws Exception {
        // {sex, age, max HR, rest HR, grade, colour}: ages at band edges, where the neighbouring
        // band would grade the value otherwise.
        int[][] cases = {
                {0, 25, 137, 40, R.string.excellent, R.color.mint},  // 52.4, top of excellent
                {0, 30, 180, 60, R.string.excellent, R.color.mint},  // 45.9
                {0, 39, 120, 60, R.string.very_poor, R.color.red},   // 30.6
                {0, 40, 120, 60, R.string.poor, R.color.yellow},     // 30.6
                {0, 50, 104, 60, R.string.poor, R.color.yellow},     // 26.5
                {0, 60, 144, 60, R.string.excellent, R.color.mint},  // 36.7
                {1, 29, 92, 60, R.string.very_poor, R.color.red},    // 23.5
                {1, 30, 124, 60, R.string.good, R.color.mint},       // 31.6
                {1, 40, 84, 60, R.string.poor, R.color.yellow},      // 21.4
                {1, 50, 108, 60, R.string.good, R.color.mint},       // 27.5
                {1, 60, 124, 60, R.string.superior, R.color.mint},   // 31.6
        };
        // Each band edge is checked against its neighbour: the 45.9 graded good at 29 in the test
        // above is excellent at 30, 30.6 is very poor at 39 but poor at 40, and 31.6 is good for a
        // woman at 30 but superior at 60.
        CalculatorActivity a = Screens.openFromMenu(2, 1, 0);
        TextView grade = a.findViewById(R.id.vo2ResultText);
        // One activity serves every row, so each pass sets the spinner and retypes all three
        // fields, overwriting the previous row.
        for (int[] c : cases) {
            ((Spinner) a.findViewById(R.id.vo2SexSpinner)).setSelection(c[0]);
            calculate(a, VO2, String.valueOf(c[1]), String.valueOf(c[2]), String.valueOf(c[3]));
            String row = "sex " + c[0] + ", age " + c[1] + ", " + c[2] + "/" + c[3];
            assertEquals(row, a.getString(c[4]), grade.getText().toString());
            // The colour follows the grade: mint for good, excellent and superior, yellow for
            // poor, red for very poor.
            assertEquals(row, a.getColor(c[5]), grade.getCurrentTextColor());
        }
    }

    @Test
    public void maxHrShowsFiveFormulas() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 2, 0);
        // Results are rounded to whole numbers: 180.3, 180.1 and 180 all show 180, and 178.4 shows
        // 178.
        calculate(a, MAX_HR, "40");
        // 191.5 - 11.2 = 180.3; 206.9 - 26.8 = 180.1; 208 - 28; 205.8 - 27.4 = 178.4; man 202 - 22
        assertEquals("180", text(a, R.id.formula1Result));
        assertEquals("180", text(a, R.id.formula2Result));
        assertEquals("180", text(a, R.id.formula3Result));
        assertEquals("178", text(a, R.id.formula4Result));
        // Only formula 5 is checked again for women, in the test below.
        assertEquals("180", text(a, R.id.formula5Result));
        assertEquals(a.getString(R.string.max_hr_description), infoMessage(a, R.id.maxHrResultExplanationTextView));
    }

    @Test
    public void caloriesShowsKeytelEstimate() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 3, 0);
        // Fields in CALORIES order: age 30, weight 80 kg, heart rate 150, time 60.
        calculate(a, CALORIES, "30", "80", "150", "60");
        // man: (-55.0969 + 94.635 + 15.904 + 6.051) / 4.184 * 60 = 881.8
        assertEquals("882", text(a, R.id.caloriesResultNumber));
        assertEquals(a.getString(R.string.calories_description), infoMessage(a, R.id.caloriesResultExplanationTextView));
    }

    @Test
    public void wilksShowsScore() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 4, 0);
        // Body weight 100 kg, total lifted 500 kg; the score is shown with two decimals.
        calculate(a, WILKS, "100", "500");
        // man at 100 kg: the polynomial is 821.57, and 500 * 500 / 821.57 = 304.29
        assertEquals("304.29", text(a, R.id.wilksResultNumber));
        assertEquals(a.getString(R.string.wilks_description), infoMessage(a, R.id.wilksResultExplanationTextView));
    }

    @Test
    public void sinclairShowsTotalAndKeepsItFromReferenceWeightUp() throws Exception {
        CalculatorActivity a = Screens.openFromMenu(2, 5, 0);
        // 87.754 is half of 175.508, so log10 of the ratio is -0.30103, which squared gives
        // 0.090619, and 10^(0.75194503 * 0.090619) is 1.1699.
        calculate(a, SINCLAIR, "87.754", "100");
        // man at 175.508 / 2: 100 * 10^(0.75194503 * 0.30103^2) = 116.99
        assertEquals("116.99", text(a, R.id.sinclairResultNumber));
        assertEquals(a.getString(R.string.sinclair_description), infoMessage(a, R.id.sinclairResultExplanationTextView));
        // From 175.508 kg up the total counts as it is.
        calculate(a, SINCLAIR, "180", "300");
        // At 180 kg, above 175.508, the total is kept at 300; it shows as 300.0, not 300.00, so
        // the display does not always print two decimals.
        assertEquals("300.0", text(a, R.id.sinclairResultNumber));
    }

    @Test
    public void womenGetTheirOwnCoefficients() throws Exception {
        // Set through SharedPref before any calculator opens, so the screens below use sex 1
        // without a spinner being touched.
        SharedPref.setSex(1);
        CalculatorActivity hr = Screens.openFromMenu(2, 2, 0);
        calculate(hr, MAX_HR, "40");
        // Women's formula 5 is 216 - 1.09 * age, and 1.09 * 40 = 43.6.
        assertEquals("172", text(hr, R.id.formula5Result));  // 216 - 43.6 = 172.4

        CalculatorActivity calories = Screens.openFromMenu(2, 3, 0);
        calculate(calories, CALORIES, "30", "80", "150", "60");
        // Keytel for women subtracts the weight term: (-20.4022 + 67.08 - 10.104 + 2.22) / 4.184 * 60 = 556.3
        assertEquals("556", text(calories, R.id.caloriesResultNumber));

        CalculatorActivity wilks = Screens.openFromMenu(2, 4, 0);
        calculate(wilks, WILKS, "60", "300");
        // polynomial at 60 kg: 448.48, and 300 * 500 / 448.48 = 334.47
        assertEquals("334.47", text(wilks, R.id.wilksResultNumber));

        CalculatorActivity sinclair = Screens.openFromMenu(2, 5, 0);
        calculate(sinclair, SINCLAIR, "60", "200");
        // 200 * 10^(0.783497476 * log10(60 / 153.655)^2) = 270.21
        assertEquals("270.21", text(sinclair, R.id.sinclairResultNumber));
    }

    @Test
    public void imperialWeightsAreConvertedToKilograms() throws Exception {
        // Third argument 1 gives pound hints; typed weights are converted at 0.45359 kg per pound
        // before the formula.
        CalculatorActivity calories = Screens.openFromMenu(2, 3, 1);
        assertEquals(calories.getString(R.string.pounds),
                ((EditText) calories.findViewById(R.id.caloriesWeightEditText)).getHint());
        calculate(calories, CALORIES, "30", "176", "150", "60");
        // 176 lbs = 79.832 kg: (-55.0969 + 94.635 + 15.871 + 6.051) / 4.184 * 60 = 881.4
        assertEquals("881", text(calories, R.id.caloriesResultNumber));

        CalculatorActivity wilks = Screens.openFromMenu(2, 4, 1);
        // Both fields are converted: 200 lbs body weight and 1000 lbs lifted.
        calculate(wilks, WILKS, "200", "1000");
        // 90.718 kg body weight, 453.59 kg lifted: 453.59 * 500 / 786.37 = 288.41
        assertEquals("288.41", text(wilks, R.id.wilksResultNumber));

        CalculatorActivity sinclair = Screens.openFromMenu(2, 5, 1);
        // Both fields in pounds: 200 lbs is 90.718 kg and 600 lbs is 272.155 kg.
        calculate(sinclair, SINCLAIR, "200", "600");
        // 272.155 kg lifted * 10^(0.75194503 * log10(90.718 / 175.508)^2) = 313.75
        assertEquals("313.75", text(sinclair, R.id.sinclairResultNumber));
    }

    @Test
    public void emptyAndZeroFieldsShowErrors() throws Exception {
        CalculatorActivity orm = Screens.openFromMenu(2, 0, 0);
        // No values: the weight field is empty on a fresh screen, giving the plain message.
        calculate(orm, ORM);
        assertError(orm, R.string.please_enter_your_weight, R.id.ormWeightEditText);
        // Zero gets the second, correctly message instead of the empty-field one.
        calculate(orm, ORM, "0");
        assertError(orm, R.string.please_enter_your_weight_correctly, R.id.ormWeightEditText);
        // The result title stays hidden after a failed input.
        assertEquals(View.GONE, orm.findViewById(R.id.ormResultTitle).getVisibility());

        CalculatorActivity vo2 = Screens.openFromMenu(2, 1, 0);
        calculate(vo2, VO2);
        assertError(vo2, R.string.please_enter_your_age, R.id.vo2AgeEditText);
        assertError(vo2, R.string.please_enter_your_hr_max, R.id.vo2MaxHrEditText);
        assertError(vo2, R.string.please_enter_your_hr_rest, R.id.vo2RestHrEditText);
        // Rest heart rate 0 is typed too, but only the age and max HR errors are asserted.
        calculate(vo2, VO2, "0", "0", "0");
        assertError(vo2, R.string.please_enter_your_age_correctly, R.id.vo2AgeEditText);
        assertError(vo2, R.string.please_enter_your_hr_max_correctly, R.id.vo2MaxHrEditText);
        assertEquals(View.GONE, vo2.findViewById(R.id.vo2ResultTitle).getVisibility());

        CalculatorActivity hr = Screens.openFromMenu(2, 2, 0);
        calculate(hr, MAX_HR);
        assertError(hr, R.string.please_enter_your_age, R.id.maxHrAgeEditText);
        calculate(hr, MAX_HR, "0");
        assertError(hr, R.string.please_enter_your_age_correctly, R.id.maxHrAgeEditText);

        CalculatorActivity calories = Screens.openFromMenu(2, 3, 0);
        calculate(calories, CALORIES);
        assertError(calories, R.string.please_enter_your_age, R.id.caloriesAgeEditText);
        assertError(calories, R.string.please_enter_your_weight, R.id.caloriesWeightEditText);
        assertError(calories, R.string.please_enter_your_hr, R.id.caloriesHrEditText);
        assertError(calories, R.string.please_enter_your_time, R.id.caloriesTimeEditText);
        // Heart rate 59 fails while 60 passes below, so 60 is the lowest rate accepted.
        calculate(calories, CALORIES, "0", "0", "59", "0");
        assertError(calories, R.string.please_enter_your_age_correctly, R.id.caloriesAgeEditText);
        assertError(calories, R.string.please_enter_your_weight_correctly, R.id.caloriesWeightEditText);
        assertError(calories, R.string.please_enter_your_hr_correctly, R.id.caloriesHrEditText);
        assertError(calories, R.string.please_enter_your_time_correctly, R.id.caloriesTimeEditText);
        assertEquals(View.GONE, calories.findViewById(R.id.caloriesResultTitle).getVisibility());
        // 60 is the lowest heart rate taken: (-55.0969 + 37.854 + 15.904 + 6.051) / 4.184 * 60
        calculate(calories, CALORIES, "30", "80", "60", "60");
        // 0.6309 * 60 = 37.854, the sum is 4.712, divided by 4.184 it is 1.126, and times 60 it is
        // 67.6, shown as 68.
        assertEquals("68", text(calories, R.id.caloriesResultNumber));
        // A lone decimal point in the weight field counts as incorrect, not as empty.
        calculate(calories, CALORIES, "30", ".", "60", "60");
        assertError(calories, R.string.please_enter_your_weight_correctly, R.id.caloriesWeightEditText);

        // Body weight zero and weight lifted empty get the same error.
        for (int[] form : new int[][]{WILKS, SINCLAIR}) {
            // form is compared by reference, which holds because it is always one of the two
            // constants.
            CalculatorActivity a = Screens.openFromMenu(2, form == WILKS ? 4 : 5, 0);
            // Only body weight is typed; weight lifted stays empty on the fresh screen and still
            // gets the correctly message rather than an empty-field one.
            calculate(a, form, "0");
            assertError(a, R.string.please_enter_your_weight_correctly, form[0]);
            assertError(a, R.string.please_enter_your_weight_correctly, form[1]);
            // A lone decimal point is no number either.
            calculate(a, form, ".", ".");
            assertError(a, R.string.please_enter_your_weight_correctly, form[0]);
            assertError(a, R.string.please_enter_your_weight_correctly, form[1]);
        }
    }
}
