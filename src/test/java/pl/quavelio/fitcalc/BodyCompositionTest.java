/*
 * Drives four body-composition forms through shared helpers. fill selects the sex, types one value
 * per field and presses the button; check then compares the result number, label and label colour,
 * and assertErrors compares each field's error message. A null value keeps the field's previous
 * text, so consecutive checks in one test build on each other, changing a single input to cross a
 * sex or age band. Imperial tests pick a height from the list and recreate the screen before
 * calculating.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Body tab rows 5-8: body fat by tape, body fat by caliper, body adiposity index and ideal body
 * weight. Every expected number is worked out by hand from the formula in the fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionTest {

    @Before
    public void clearProfile() {
        Screens.clearProfile();
    }

    // Each form: {sex spinner, button, result number, result label}, then its fields in row order.
    private static final int[][] BODY_FAT = {
            {R.id.bfSexSpinner, R.id.bfCalculateButton, R.id.bfResultNumber, R.id.bfResultText},
            {R.id.bfAgeEditText, R.id.bfHeightEditText, R.id.bfWaistEditText, R.id.bfHipsEditText,
                    R.id.bfNeckEditText}};
    private static final int[][] CALIPER = {
            {R.id.caliperSexSpinner, R.id.caliperCalculateButton, R.id.caliperResultNumber,
                    R.id.caliperResultText},
            {R.id.caliperAgeEditText, R.id.caliper1EditText, R.id.caliper2EditText, R.id.caliper3EditText}};
    private static final int[][] BAI = {
            {R.id.baiSexSpinner, R.id.baiCalculateButton, R.id.baiResultNumber, R.id.baiResultText},
            {R.id.baiAgeEditText, R.id.baiHipsEditText, R.id.baiHeightEditText}};
    /**
     * The ideal-weight form has no single result number or label, so its first row stops at the
     * button; assertErrors uses that length to skip the result check, and ibw reads the four
     * results instead.
     */
    private static final int[][] IBW = {
            {R.id.ibwSexSpinner, R.id.ibwCalculateButton}, {R.id.ibwHeightEditText}};

    /**
     * Set by each test from Screens.openFromMenu or Screens.recreate; every helper reads its views
     * through it.
     */
    private CalculatorActivity screen;

    private String text(int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** row: sex position, then one value per field (null leaves the field as it is). */
    private void fill(int[][] form, String... row) {
        ((Spinner) screen.findViewById(form[0][0])).setSelection(Integer.parseInt(row[0]));
        Screens.idle();
        // Field i takes row[i + 1] because row[0] is the sex position, so a BODY_FAT row needs at
        // least six entries here.
        for (int i = 0; i < form[1].length; i++) {
            if (row[i + 1] != null) {
                ((EditText) screen.findViewById(form[1][i])).setText(row[i + 1]);
            }
        }
        screen.findViewById(form[0][1]).performClick();
        Screens.idle();
    }

    /** Fills as above; the row ends with the expected number and label (mint, red or yellow). */
    private void check(int[][] form, String... row) {
        fill(form, row);
        String inputs = Arrays.toString(row);
        // The expected number sits right after the field values and the label after it; for
        // BODY_FAT's five fields these are row[6] and row[7].
        String label = row[form[1].length + 2];
        // The whole input row is the assertion message, so a failure names the row that caused it.
        assertEquals(inputs, row[form[1].length + 1], text(form[0][2]));
        assertEquals(inputs, label, text(form[0][3]));
        // Healthy is expected in mint and Obese in red; every other label, such as Underfat or
        // Overweight, is expected in yellow.
        int colour = label.equals("Healthy") ? R.color.mint : label.equals("Obese") ? R.color.red : R.color.yellow;
        assertEquals(inputs, screen.getColor(colour), ((TextView) screen.findViewById(form[0][3])).getCurrentTextColor());
    }

    /** One error message per field, and no result number where the form has one. */
    private void assertErrors(int[][] form, int... messages) {
        for (int i = 0; i < form[1].length; i++) {
            EditText field = screen.findViewById(form[1][i]);
            // String.valueOf turns a missing error into "null", so a field left without an error
            // fails here too.
            assertEquals(screen.getString(messages[i]), String.valueOf(field.getError()));
        }
        // An empty result number shows that the failed press displayed nothing.
        if (form[0].length > 2) {
            assertEquals("", text(form[0][2]));
        }
    }

    private void assertInfoDialog(int clicked, int title, int message) {
        screen.findViewById(clicked).performClick();
        Dialog dialog = Screens.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(title), text(dialog.findViewById(R.id.infoDialogTitle)));
        assertEquals(screen.getString(message), text(dialog.findViewById(R.id.infoDialogMessage)));
    }

    private void ibw(String sex, String height, String... results) {
        // The form's only field is height, so passing null keeps a picked height. Results are read
        // in the order Hamwi, Robinson, Miller, Devine.
        fill(IBW, sex, height);
        assertEquals(Arrays.asList(results), Arrays.asList(text(R.id.hamwiFormulaResultTextView),
                text(R.id.robinsonFormulaResultTextView), text(R.id.millerFormulaResultTextView),
                text(R.id.devineFormulaResultTextView)));
    }

    @Test
    public void bodyFatTapeShowsPercentForManWithoutHips() throws Exception {
        screen = Screens.openFromMenu(0, 5, 0);
        // 495 / (1.0324 - 0.19077 * log10(85 - 38) + 0.15456 * log10(178)) - 450
        // = 495 / 1.061239 - 450 = 16.4
        check(BODY_FAT, "0", "30", "178", "85", "", "38", "16.4%", "Healthy");
        // For a man the hips field is hidden, which is why the man's row could leave hips empty
        // and still get a result.
        assertEquals(View.GONE, screen.findViewById(R.id.bfHipsEditText).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bfResultTitle).getVisibility());
        assertInfoDialog(R.id.bfResultExplanationTextView,
                R.string.bf_dialog_title, R.string.bf_description);
    }

    @Test
    public void bodyFatTapeImperialWomanUsesHipsInInchesAndPickedHeight() throws Exception {
        SharedPref.setHeight(70);
        screen = Screens.openFromMenu(0, 5, 1);
        ((Spinner) screen.findViewById(R.id.bfSexSpinner)).setSelection(1);
        Screens.idle();
        // Choosing sex 1 brings back the hips field used by the women's formula.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bfHipsEditText).getVisibility());
        screen.findViewById(R.id.bfHeightEditText).performClick();
        // Row 18 of the height list is 48 + 18 = 66 in, which Constants formats as 5'6".
        Screens.pickRow(18);
        // Started again from its saved state, the picked height stays over the profile's 70 in.
        screen = Screens.recreate(screen);
        assertEquals("5'6\"", text(R.id.bfHeightEditText));
        // Times 2.54: waist 76.2 + hips 96.52 - neck 33.02 = 139.7 cm, height 66 in = 167.64 cm;
        // 495 / (1.29579 - 0.35004 * log10(139.7) + 0.221 * log10(167.64)) - 450 = 27.6
        check(BODY_FAT, "1", "35", null, "30", "38", "13", "27.6%", "Healthy");
    }

    @Test
    public void bodyFatTapeLabelsFollowSexAndAgeBands() throws Exception {
        screen = Screens.openFromMenu(0, 5, 0);
        // Men, 178 cm and neck 38: waist 74, 90, 95, 100 give 6.9, 20.1, 23.6, 26.7 %.
        check(BODY_FAT, "0", "30", "178", "74", "", "38", "6.9%", "Underfat");
        // Each check after the first changes only the fields it names. Waist 100 at age 30 already
        // reaches Obese.
        check(BODY_FAT, "0", "30", null, "100", null, null, "26.7%", "Obese");
        check(BODY_FAT, "0", "40", null, "90", null, null, "20.1%", "Overweight");
        // Age 41 with the same 20.1 % turns Overweight into Healthy, so for men one band edge lies
        // between 40 and 41; the next pair does the same between 60 and 61.
        check(BODY_FAT, "0", "41", null, null, null, null, "20.1%", "Healthy");
        check(BODY_FAT, "0", "60", null, "95", null, null, "23.6%", "Overweight");
        check(BODY_FAT, "0", "61", null, null, null, null, "23.6%", "Healthy");
        // Women, 165 cm, hips 100 and neck 33: waist 84 and 88 give 33.8 and 35.7 %.
        check(BODY_FAT, "1", "40", "165", "84", "100", "33", "33.8%", "Overweight");
        // Women cross the same 40/41 and 60/61 age edges with unchanged percentages.
        check(BODY_FAT, "1", "41", null, null, null, null, "33.8%", "Healthy");
        check(BODY_FAT, "1", "60", null, "88", null, null, "35.7%", "Overweight");
        check(BODY_FAT, "1", "61", null, null, null, null, "35.7%", "Healthy");
    }

    @Test
    public void bodyFatTapeFlagsEveryEmptyOrZeroField() throws Exception {
        screen = Screens.openFromMenu(0, 5, 0);
        // Sex 1 shows the hips field, so all five fields are empty and each gets its own
        // empty-field message.
        fill(BODY_FAT, "1", "", "", "", "", "");
        assertErrors(BODY_FAT, R.string.please_enter_your_age,
                R.string.please_enter_your_height, R.string.please_enter_your_waist,
                R.string.please_enter_your_hips, R.string.please_enter_your_neck);
        // A lone decimal point in a measure is no number either.
        for (String bad : new String[] {"0", "."}) {
            // Age 0 and each bad measure are non-empty, so every field now gets its 'correctly'
            // message instead; a lone '.' is rejected just like '0'.
            fill(BODY_FAT, "1", "0", bad, bad, bad, bad);
            assertErrors(BODY_FAT, R.string.please_enter_your_age_correctly,
                    R.string.please_enter_your_height_correctly, R.string.please_enter_your_waist_correctly,
                    R.string.please_enter_your_hips_correctly, R.string.please_enter_your_neck_correctly);
        }
    }

    @Test
    public void caliperShowsPercentAndExplainsMeasuring() throws Exception {
        screen = Screens.openFromMenu(0, 6, 0);
        // Sum 60 mm, age 30: density 1.10938 - 0.0008267 * 60 + 0.0000016 * 60^2 - 0.0002574 * 30
        // = 1.057816, and (4.95 / 1.057816 - 4.5) * 100 = 17.9
        check(CALIPER, "0", "30", "20", "25", "15", "17.9%", "Healthy");
        // Two info dialogs are checked in turn, one on how to measure and one explaining the
        // result; each check reads the newest dialog.
        assertInfoDialog(R.id.howToMeasureTextView,
                R.string.measurement_title, R.string.measurement_description);
        assertInfoDialog(R.id.caliperResultExplanationTextView,
                R.string.bf_dialog_title, R.string.bf_caliper_description);
    }

    @Test
    public void caliperSitesAndLabelsFollowSexAndAgeBands() throws Exception {
        // Skinfolds are millimeters in both unit systems; this screen is the imperial one.
        screen = Screens.openFromMenu(0, 6, 1);
        // Men: sums 65 and 67 mm.
        check(CALIPER, "0", "40", "20", "25", "20", "20.5%", "Overweight");
        // The first two skinfold sites follow the sex: chest and abdomen for men, triceps and
        // suprailiac for women.
        assertEquals(screen.getString(R.string.chest), text(R.id.caliper1TextView));
        assertEquals(screen.getString(R.string.abdomen), text(R.id.caliper2TextView));
        // At age 40 the sum 65 mm gives density 1.10938 - 0.0537355 + 0.00676 - 0.010296 =
        // 1.0521085 and 20.5 %. At 41 only the age term grows, to 0.0105534, which gives 20.6 %
        // but the Healthy label.
        check(CALIPER, "0", "41", null, null, null, "20.6%", "Healthy");
        check(CALIPER, "0", "60", null, null, "22", "23.4%", "Overweight");
        check(CALIPER, "0", "61", null, null, null, "23.5%", "Healthy");
        // Women: sums 90 and 92 mm.
        check(CALIPER, "1", "40", "30", "30", "30", "33.8%", "Overweight");
        // After the switch to sex 1, the site labels change to the women's sites.
        assertEquals(screen.getString(R.string.triceps), text(R.id.caliper1TextView));
        assertEquals(screen.getString(R.string.suprailiac), text(R.id.caliper2TextView));
        check(CALIPER, "1", "41", null, null, null, "33.8%", "Healthy");
        check(CALIPER, "1", "60", null, null, "32", "35.6%", "Overweight");
        check(CALIPER, "1", "61", null, null, null, "35.7%", "Healthy");
    }

    @Test
    public void caliperFlagsEveryEmptyOrZeroField() throws Exception {
        screen = Screens.openFromMenu(0, 6, 0);
        fill(CALIPER, "0", "", "", "", "");
        int skinfold = R.string.please_enter_your_skinfold_measurement;
        // Empty skinfolds share one message instead of one per site.
        assertErrors(CALIPER, R.string.please_enter_your_age, skinfold, skinfold, skinfold);
        fill(CALIPER, "0", "0", "0", "0", "0");
        int zero = R.string.value_has_to_be_bigger_than_0;
        // Zero skinfolds get the general bigger-than-0 message, while a zero age keeps its own
        // 'correctly' message.
        assertErrors(CALIPER, R.string.please_enter_your_age_correctly, zero, zero, zero);
    }

    @Test
    public void baiShowsIndexFromHipsAndHeight() throws Exception {
        screen = Screens.openFromMenu(0, 7, 0);
        // 100 / 1.70^1.5 - 18 = 100 / 2.21653 - 18 = 27.12, obese for a man under 40
        check(BAI, "0", "30", "100", "170", "27.12%", "Obese");
        // The result title becomes visible together with the first result.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.baiResultTitle).getVisibility());
        assertInfoDialog(R.id.baiResultExplanationTextView,
                R.string.bai_dialog_title, R.string.bai_description);
    }

    @Test
    public void baiImperialUsesHipsInInchesAndPickedHeight() throws Exception {
        SharedPref.setHeight(66);
        screen = Screens.openFromMenu(0, 7, 1);
        screen.findViewById(R.id.baiHeightEditText).performClick();
        // Row 22 is 48 + 22 = 70 in, shown as 5'10", replacing the profile's 66 in.
        Screens.pickRow(22);
        screen = Screens.recreate(screen);
        assertEquals("5'10\"", text(R.id.baiHeightEditText));
        // 40 in = 101.6 cm, 70 in = 1.778 m: 101.6 / 1.778^1.5 - 18 = 101.6 / 2.37080 - 18 = 24.85
        check(BAI, "0", "30", "40", null, "24.85%", "Overweight");
    }

    @Test
    public void baiLabelsFollowSexAndAgeBands() throws Exception {
        screen = Screens.openFromMenu(0, 7, 0);
        // 170 cm: hips 89, 93, 116, 120 give 22.15, 23.96, 34.33, 36.14; bands start at 40 and 60.
        check(BAI, "0", "39", "89", "170", "22.15%", "Overweight");
        // Age 40 with the same 22.15 turns Overweight into Healthy. Every man and woman pair here
        // flips between 39 and 40 or between 59 and 60.
        check(BAI, "0", "40", null, null, "22.15%", "Healthy");
        check(BAI, "0", "59", "93", null, "23.96%", "Overweight");
        check(BAI, "0", "60", null, null, "23.96%", "Healthy");
        check(BAI, "1", "39", "116", null, "34.33%", "Overweight");
        check(BAI, "1", "40", null, null, "34.33%", "Healthy");
        check(BAI, "1", "59", "120", null, "36.14%", "Overweight");
        check(BAI, "1", "60", null, null, "36.14%", "Healthy");
    }

    @Test
    public void baiFlagsEveryEmptyOrZeroField() throws Exception {
        screen = Screens.openFromMenu(0, 7, 0);
        fill(BAI, "0", "", "", "");
        assertErrors(BAI, R.string.please_enter_your_age,
                R.string.please_enter_your_hips, R.string.please_enter_your_height);
        // Both '0' and '.' are non-empty, so each field switches from its empty-field message to
        // its 'correctly' message.
        for (String bad : new String[] {"0", "."}) {
            fill(BAI, "0", "0", bad, bad);
            assertErrors(BAI, R.string.please_enter_your_age_correctly,
                    R.string.please_enter_your_hips_correctly, R.string.please_enter_your_height_correctly);
        }
    }

    @Test
    public void ibwShowsFourFormulasInKilograms() throws Exception {
        screen = Screens.openFromMenu(0, 8, 0);
        // 177.8 cm = 70 in, 10 in over 5 ft: Hamwi 48 + 10 * 2.7, Robinson 52 + 10 * 1.9,
        // Miller 56.2 + 10 * 1.41, Devine 50 + 10 * 2.3
        ibw("0", "177.8", "75.0 kg", "71.0 kg", "70.3 kg", "73.0 kg");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.millerFormulaTextView).getVisibility());
        assertInfoDialog(R.id.ibwResultExplanationTextView,
                R.string.ibw_dialog_title, R.string.ibw_description);
    }

    @Test
    public void ibwImperialWomanGetsPoundsForPickedHeight() throws Exception {
        SharedPref.setHeight(70);
        screen = Screens.openFromMenu(0, 8, 1);
        screen.findViewById(R.id.ibwHeightEditText).performClick();
        // Row 16 is 48 + 16 = 64 in, shown as 5'4", which overrides the profile's 70 in.
        Screens.pickRow(16);
        // After recreation, ibw is called with a null height, so the picked 64 in is the height
        // used.
        screen = Screens.recreate(screen);
        // 5'4" is 4 in over 5 ft: Hamwi 45.5 + 4 * 2.2 = 54.3 kg = 119.7 lbs, Robinson 49 + 4 * 1.7
        // = 55.8 kg = 123.0 lbs, Miller 53.1 + 4 * 1.36 = 58.54 kg = 129.1 lbs, Devine 45.5 + 4 * 2.3
        // = 54.7 kg = 120.6 lbs (kg / 0.45359237)
        ibw("1", null, "119.7 lbs", "123.0 lbs", "129.1 lbs", "120.6 lbs");
    }

    @Test
    public void ibwGivesBaseWeightsUpToFiveFeetAndFlagsBadHeight() throws Exception {
        screen = Screens.openFromMenu(0, 8, 0);
        // 150 cm = 59.1 in, not over 5 ft, so each woman's formula gives its base weight.
        ibw("1", "150", "45.5 kg", "49.0 kg", "53.1 kg", "45.5 kg");
        // An empty height gets the empty-field message; IBW has no result number, so assertErrors
        // checks only the field.
        fill(IBW, "1", "");
        assertErrors(IBW, R.string.please_enter_your_height);
        for (String bad : new String[] {"0", "."}) {
            fill(IBW, "1", bad);
            assertErrors(IBW, R.string.please_enter_your_height_correctly);
        }
    }
}
