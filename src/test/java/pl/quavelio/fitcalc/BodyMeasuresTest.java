/*
 * Checks the first five Body tab calculators by typing values, pressing each form's button and
 * comparing the shown texts. Field and result ids are kept in arrays in screen order, so enter,
 * shown and assertErrors can walk them by index. enter leaves a field untouched when given null,
 * so a test can pick a height, recreate the screen and press again without retyping. Band tests
 * step through lower bounds with a height of 100, so the index or ratio equals the typed value.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Body tab rows 0-4: BMI, waist-to-height, waist-to-hip, ideal proportions for men and lean body
 * mass. Every expected number is worked out by hand from the formula in the fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyMeasuresTest {

    /**
     * BMI and waist-to-height reuse the id heightEditText, each on its own screen. The field order
     * here is the order in which values go to enter and messages go to assertErrors.
     */
    private static final int[] BMI = {R.id.weightEditText, R.id.heightEditText};
    private static final int[] BMI_SHOWN = {R.id.bmiResultNumber, R.id.bmiResultText};
    private static final int[] WHTR = {R.id.waistEditText, R.id.heightEditText};
    private static final int[] WHTR_SHOWN = {R.id.waistToHeightResultNumber, R.id.waistToHeightResultText};
    /**
     * Order is waist, hips, age, so values and messages must be given in that order.
     */
    private static final int[] WHR = {R.id.whrWaistEditText, R.id.whrHipsEditText, R.id.whrAgeEditText};
    private static final int[] WRIST = {R.id.idealProportionsWristEditText};
    private static final int[] LBM = {R.id.lbmWeightEditText, R.id.lbmHeightEditText};
    /**
     * Results in the order Boer, James, Hume.
     */
    private static final int[] LBM_SHOWN = {R.id.boerFormulaResultTextView,
            R.id.jamesFormulaResultTextView, R.id.humeFormulaResultTextView};

    @Before
    public void clearProfile() {
        Screens.clearProfile();
    }

    /** Opens Body tab row in unit system 0 (metric) or 1 (imperial). */
    private static Activity open(int row, int unitSystem) {
        return Screens.openFromMenu(0, row, unitSystem);
    }

    /** The texts of the views, joined with " | ". */
    private static String shown(Activity activity, int... ids) {
        // Adds " | " only before the second and later texts, giving for example "25.0 |
        // Overweight".
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            shown.append(shown.length() > 0 ? " | " : "").append(view.getText());
        }
        return shown.toString();
    }

    /** Types the values into the fields (null leaves a field as it is) and presses the button. */
    private static void enter(Activity activity, int button, int[] fields, String... values) {
        // values needs at least fields.length entries. A null keeps the text already in the field,
        // which lets a picked height stay in place.
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                ((EditText) activity.findViewById(fields[i])).setText(values[i]);
            }
        }
        activity.findViewById(button).performClick();
        Screens.idle();
    }

    private static void selectSex(Activity activity, int spinner, String position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(Integer.parseInt(position));
        Screens.idle();
    }

    private static void assertErrors(Activity activity, int[] fields, int... messages) {
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            // String.valueOf turns a missing error into "null", so a field left without an error
            // fails the comparison.
            assertEquals(activity.getString(messages[i]), String.valueOf(field.getError()));
        }
    }

    private static void assertInfoDialog(Activity activity, int clicked, int title, int message) {
        // Clicks the explanation view, then checks the title and message strings of the newest
        // dialog.
        activity.findViewById(clicked).performClick();
        Dialog dialog = Screens.latestDialog();
        assertTrue(dialog.isShowing());
        TextView shownTitle = dialog.findViewById(R.id.infoDialogTitle);
        TextView shownMessage = dialog.findViewById(R.id.infoDialogMessage);
        assertEquals(activity.getString(title), shownTitle.getText().toString());
        assertEquals(activity.getString(message), shownMessage.getText().toString());
    }

    @Test
    public void bmiShowsIndexAndBandAndExplains() {
        Activity activity = open(0, 0);
        // 81 / 1.8^2 = 81 / 3.24 = 25.0, the lower bound of overweight
        enter(activity, R.id.bmiCalculateButton, BMI, "81", "180");
        assertEquals("25.0 | Overweight", shown(activity, BMI_SHOWN));
        // The result title, which stays hidden while no result has been shown, becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bmiResultTitle).getVisibility());
        assertInfoDialog(activity, R.id.bmiResultExplanationTextView, R.string.bmi_dialog_title, R.string.bmi_description);
    }

    @Test
    public void bmiBandsStartAtTheirLowerBound() {
        Activity activity = open(0, 0);
        // At 100 cm the index equals the weight.
        Object[][] rows = {{"14.99", "Very severely underweight", R.color.red},
                {"15.0", "Severely underweight", R.color.red}, {"16.0", "Underweight", R.color.yellow},
                {"18.5", "Healthy", R.color.mint}, {"30.0", "Obese class I", R.color.red},
                {"35.0", "Obese class II", R.color.red}, {"40.0", "Obese class III", R.color.red}};
        // Each pass retypes the weight over the last one. The expected colour is read from the
        // label view's current text colour.
        for (Object[] row : rows) {
            enter(activity, R.id.bmiCalculateButton, BMI, (String) row[0], "100");
            assertEquals(row[0] + " | " + row[1], shown(activity, BMI_SHOWN));
            TextView band = activity.findViewById(R.id.bmiResultText);
            assertEquals(activity.getColor((Integer) row[2]), band.getCurrentTextColor());
        }
        // The band follows the shown value: 15.999 and 39.999 show as 16.0 and 40.0.
        enter(activity, R.id.bmiCalculateButton, BMI, "15.999", "100");
        // Unrounded, 15.999 and 39.999 lie under 16 and 40, so bands taken from the raw value
        // would give Severely underweight and Obese class II.
        assertEquals("16.0 | Underweight", shown(activity, BMI_SHOWN));
        enter(activity, R.id.bmiCalculateButton, BMI, "39.999", "100");
        assertEquals("40.0 | Obese class III", shown(activity, BMI_SHOWN));
    }

    @Test
    public void bmiFlagsEmptyOrZeroFields() {
        Activity activity = open(0, 0);
        enter(activity, R.id.bmiCalculateButton, BMI, "", "");
        // Here an empty weight gets the same 'correctly' message as a bad one, while an empty
        // height gets its own empty-field message.
        assertErrors(activity, BMI, R.string.please_enter_your_weight_correctly, R.string.please_enter_your_height);
        // A lone decimal point is no number either.
        for (String bad : new String[] {"0", "."}) {
            enter(activity, R.id.bmiCalculateButton, BMI, bad, bad);
            assertErrors(activity, BMI, R.string.please_enter_your_weight_correctly,
                    R.string.please_enter_your_height_correctly);
        }
        // No press in this test succeeded, so the result title is still hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bmiResultTitle).getVisibility());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void bmiImperialNeedsPickedHeightAndConvertsPounds() {
        // No unit system saved (-1): a phone set to the United Kingdom starts in imperial.
        Activity activity = open(0, -1);
        // Without a picked height, the imperial height field is flagged as empty; the weight keeps
        // 180 for the next press.
        enter(activity, R.id.bmiCalculateButton, BMI, "180", null);
        assertErrors(activity, new int[] {R.id.heightEditText}, R.string.please_enter_your_height);
        activity.findViewById(R.id.heightEditText).performClick();
        // Row 22 is 48 + 22 = 70 in.
        Screens.pickRow(22);
        // 180 lbs = 81.647 kg, 5'10" = 70 in = 1.778 m: 81.647 / 3.161284 = 25.83
        enter(activity, R.id.bmiCalculateButton, BMI, null, null);
        assertEquals("25.83 | Overweight", shown(activity, BMI_SHOWN));
    }

    @Test
    public void waistToHeightShowsPercentAndExplains() {
        Activity activity = open(1, 0);
        // 90 / 180 * 100 = 50, normal for a man
        enter(activity, R.id.waistToHeightCalculateButton, WHTR, "90", "180");
        // For a man, 50 falls in the Normal band, which starts at 46 and ends below 53.
        assertEquals("50 | Normal", shown(activity, WHTR_SHOWN));
        assertInfoDialog(activity, R.id.waistToHeightResultExplanationTextView,
                R.string.waist_to_height_dialog_title, R.string.waist_to_height_description);
        // After a success, a lone '.' in height is still flagged as malformed.
        enter(activity, R.id.waistToHeightCalculateButton, WHTR, "90", ".");
        assertErrors(activity, new int[] {R.id.heightEditText}, R.string.please_enter_your_height_correctly);
    }

    @Test
    public void waistToHeightBandsFollowSex() {
        Activity activity = open(1, 0);
        // Sex, waist, band. At 100 cm the ratio equals the waist; each is the lower bound of a band.
        String[] rows = {"0,34,Abnormally slim", "0,35,Extremely slim", "0,43,Slender", "0,46,Normal",
                "0,53,Overweight", "0,58,Obese", "0,63,Highly obese", "1,34,Abnormally slim",
                "1,35,Extremely slim", "1,42,Slender", "1,46,Normal", "1,49,Overweight", "1,54,Obese",
                "1,58,Highly obese"};
        // Rows are "sex,waist,band". The sex spinner is set before each press, and the row text
        // serves as the failure message.
        for (String row : rows) {
            String[] cell = row.split(",");
            selectSex(activity, R.id.waistToHeightSexSpinner, cell[0]);
            enter(activity, R.id.waistToHeightCalculateButton, WHTR, cell[1], "100");
            assertEquals(row, cell[1] + " | " + cell[2], shown(activity, WHTR_SHOWN));
        }
    }

    @Test
    public void waistToHeightImperialNeedsWaistAndPickedHeight() {
        Activity activity = open(1, 1);
        // Empty waist and no picked height: both fields get their empty-field messages.
        enter(activity, R.id.waistToHeightCalculateButton, WHTR, "", null);
        assertErrors(activity, WHTR, R.string.please_enter_your_waist, R.string.please_enter_your_height);
        activity.findViewById(R.id.heightEditText).performClick();
        Screens.pickRow(22);
        // Inches are not converted: 32 / 70 * 100 = 45.7, shown as 46
        enter(activity, R.id.waistToHeightCalculateButton, WHTR, "32", null);
        assertEquals("46 | Normal", shown(activity, WHTR_SHOWN));
    }

    @Test
    public void waistToHipShowsRatioAndExplains() {
        Activity activity = open(2, 0);
        // 85 / 97 = 0.876, shown as 0.88: moderate for a man under 30
        enter(activity, R.id.whrCalculateButton, WHR, "85", "97", "25");
        assertEquals("0.88 | Moderate risk", shown(activity, R.id.whrResultNumber, R.id.whrResultText));
        assertInfoDialog(activity, R.id.whrResultExplanationTextView, R.string.whr_dialog_title, R.string.whr_description);
    }

    @Test
    public void waistToHipRisksFollowSexAndAgeBands() {
        Activity activity = open(2, 0);
        // Sex, age, waist, risk. Hips 100, so the ratio is waist / 100.
        String[] rows = {"0,29,83,Moderate", "0,30,83,Low", "0,39,87,Moderate", "0,40,87,Low",
                "0,49,89,Moderate", "0,50,89,Low", "0,59,90,Moderate", "0,60,90,Low", "0,25,93,High",
                "0,25,94,Very high", "1,29,71,Moderate", "1,30,71,Low", "1,39,72,Moderate", "1,40,72,Low",
                "1,49,73,Moderate", "1,50,73,Low", "1,59,74,Moderate", "1,60,74,Low", "1,25,81,High",
                "1,25,82,Very high"};
        // Rows are "sex,age,waist,risk", and waist goes first and age last to match WHR's field
        // order, with hips fixed at 100. Each age pair, 29/30, 39/40, 49/50 and 59/60, shows where
        // the band edge moves for the same ratio. At age 25, men's 0.93/0.94 and women's 0.81/0.82
        // split High from Very high.
        for (String row : rows) {
            String[] cell = row.split(",");
            selectSex(activity, R.id.whrSexSpinner, cell[0]);
            enter(activity, R.id.whrCalculateButton, WHR, cell[2], "100", cell[1]);
            // Only the risk label is compared, as the row's word followed by " risk".
            assertEquals(row, cell[3] + " risk", shown(activity, R.id.whrResultText));
        }
    }

    @Test
    public void waistToHipFlagsEachFieldAndHintsInches() {
        Activity activity = open(2, 1);
        // In imperial, the hips hint reads inches.
        assertEquals("inches", String.valueOf(((EditText) activity.findViewById(R.id.whrHipsEditText)).getHint()));
        // Two presses cross empty and zero over the three fields, so every field is seen with both
        // its empty-field and its 'correctly' message.
        enter(activity, R.id.whrCalculateButton, WHR, "", "0", "");
        assertErrors(activity, WHR, R.string.please_enter_your_waist,
                R.string.please_enter_your_hips_correctly, R.string.please_enter_your_age);
        enter(activity, R.id.whrCalculateButton, WHR, "0", "", "0");
        assertErrors(activity, WHR, R.string.please_enter_your_waist_correctly,
                R.string.please_enter_your_hips, R.string.please_enter_your_age_correctly);
        // A lone '.' fails like '0' in each measure.
        enter(activity, R.id.whrCalculateButton, WHR, ".", ".", "0");
        assertErrors(activity, WHR, R.string.please_enter_your_waist_correctly,
                R.string.please_enter_your_hips_correctly, R.string.please_enter_your_age_correctly);
    }

    @Test
    public void idealProportionsShowsMeasuresFromWristAndExplains() {
        Activity activity = open(3, 0);
        enter(activity, R.id.idealProportionsCalculateButton, WRIST, "18");
        // Chest 18 * 6.5 = 117; waist 0.7, arm 0.36, neck 0.37, calf 0.34, forearm 0.29 and
        // thigh 0.53 of it.
        assertEquals("117.0 cm | 81.9 cm | 42.1 cm | 43.3 cm | 39.8 cm | 33.9 cm | 62.0 cm", shown(activity,
                R.id.idealProportionsChestResultTV, R.id.idealProportionsWaistResultTV,
                R.id.idealProportionsArmResultTV, R.id.idealProportionsNeckResultTV,
                R.id.idealProportionsCalfResultTV, R.id.idealProportionsForearmResultTV,
                R.id.idealProportionsTightResultTV));
        assertInfoDialog(activity, R.id.idealProportionsResultExplanationTextView,
                R.string.ideal_proportions_dialog_title, R.string.ideal_proportions_description);
    }

    @Test
    public void idealProportionsKeepsInchesAndFlagsWrist() {
        Activity activity = open(3, 1);
        // 7 * 6.5 = 45.5 in; arm 45.5 * 0.36 = 16.38
        enter(activity, R.id.idealProportionsCalculateButton, WRIST, "7");
        // Inch results end with a double-quote mark instead of " cm"; only chest and arm are
        // compared here.
        assertEquals("45.5\" | 16.4\"", shown(activity, R.id.idealProportionsChestResultTV,
                R.id.idealProportionsArmResultTV));
        // After a success, an empty wrist is still flagged with its empty-field message.
        enter(activity, R.id.idealProportionsCalculateButton, WRIST, "");
        assertErrors(activity, WRIST, R.string.please_enter_your_wrist);
        for (String bad : new String[] {"0", "."}) {
            enter(activity, R.id.idealProportionsCalculateButton, WRIST, bad);
            assertErrors(activity, WRIST, R.string.please_enter_your_wrist_correctly);
        }
    }

    @Test
    public void lbmShowsThreeFormulasBySexAndExplains() {
        Activity activity = open(4, 0);
        // Man: Boer 0.407*80 + 0.267*180 - 19.2 = 61.42, James 1.1*80 - 128*(80/180)^2 = 62.72,
        // Hume 0.3281*80 + 0.33929*180 - 29.5336 = 57.79
        enter(activity, R.id.lbmCalculateButton, LBM, "80", "180");
        // Each value is rounded to one decimal before " kg": 61.42 to 61.4, 62.72 to 62.7, 57.79
        // to 57.8.
        assertEquals("61.4 kg | 62.7 kg | 57.8 kg", shown(activity, LBM_SHOWN));
        // Woman: Boer 0.252*80 + 0.473*180 - 48.3 = 57.0, James 1.07*80 - 148*(80/180)^2 = 56.37,
        // Hume 0.29569*80 + 0.41813*180 - 43.2933 = 55.63
        selectSex(activity, R.id.lbmSexSpinner, "1");
        // The same 80 kg and 180 cm are typed again, so only the sex differs between the two
        // results.
        enter(activity, R.id.lbmCalculateButton, LBM, "80", "180");
        assertEquals("57.0 kg | 56.4 kg | 55.6 kg", shown(activity, LBM_SHOWN));
        assertInfoDialog(activity, R.id.lbmResultExplanationTextView, R.string.lbm_dialog_title, R.string.lbm_description);
    }

    @Test
    public void lbmImperialGivesPoundsForPickedHeight() {
        SharedPref.setHeight(66);
        Activity activity = open(4, 1);
        activity.findViewById(R.id.lbmHeightEditText).performClick();
        // Row 23 is 48 + 23 = 71 in, shown as 5'11".
        Screens.pickRow(23);
        // Started again from its saved state, the picked height stays over the profile's 66 in.
        activity = Screens.recreate(activity);
        // 176 lbs = 79.832 kg, 71 in = 180.34 cm: Boer 61.442, James 62.732, Hume 57.847 kg, in lbs
        enter(activity, R.id.lbmCalculateButton, LBM, "176", null);
        // Each kg result is divided by 0.45359237: 61.442 / 0.45359237 = 135.46, shown as 135.5.
        assertEquals("135.5 lbs | 138.3 lbs | 127.5 lbs", shown(activity, LBM_SHOWN));
    }

    @Test
    public void lbmFlagsEmptyOrZeroFields() {
        Activity activity = open(4, 0);
        enter(activity, R.id.lbmCalculateButton, LBM, "", "");
        // Unlike BMI, an empty weight here gets the empty-field message.
        assertErrors(activity, LBM, R.string.please_enter_your_weight, R.string.please_enter_your_height);
        for (String bad : new String[] {"0", "."}) {
            enter(activity, R.id.lbmCalculateButton, LBM, bad, bad);
            assertErrors(activity, LBM, R.string.please_enter_your_weight_correctly,
                    R.string.please_enter_your_height_correctly);
        }
    }

    @Test
    public void bmiAndWaistToHeightKeepThePickedHeightWhenStartedAgain() {
        // The profile's 66 in does not replace the 5'10" picked before the screen is recreated.
        SharedPref.setHeight(66);
        // Each entry holds the Body tab row, fields, button, weight or waist to type, result ids
        // and expected text.
        Object[][] screens = {{0, BMI, R.id.bmiCalculateButton, "180", BMI_SHOWN, "25.83 | Overweight"},
                {1, WHTR, R.id.waistToHeightCalculateButton, "32", WHTR_SHOWN, "46 | Normal"}};
        for (Object[] screen : screens) {
            Activity activity = open((Integer) screen[0], 1);
            activity.findViewById(R.id.heightEditText).performClick();
            Screens.pickRow(22);
            // The screen is recreated after the pick, and enter keeps height null, so the press
            // uses the picked 70 in and not the profile's 66 in.
            activity = Screens.recreate(activity);
            enter(activity, (Integer) screen[2], (int[]) screen[1], (String) screen[3], null);
            // Both screens must match their single-screen results for 180 lbs or 32 in at 70 in.
            assertEquals(screen[5], shown(activity, (int[]) screen[4]));
        }
    }
}
