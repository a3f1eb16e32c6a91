/*
 * Tests each Nutrition calculator by opening it from the menu in a chosen unit system, typing into
 * its fields, tapping Calculate and comparing the shown texts with hand-worked values. The helpers
 * wrap view lookups, typing, clicks, spinner picks and info-dialog checks, and the clicks and
 * picks idle the main looper so results are drawn before they are read. Field errors are read back
 * as each EditText's error text and compared with string resources. Tests that need a profile
 * write it through SharedPref before open(), because the calculator prefills its fields when it
 * opens.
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

/**
 * Nutrition tab rows 0 and 2-5: RDA, TDEE / BMR, goal weight, water and creatine. Every expected
 * number is worked out by hand from the formula in the fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class NutritionCalculatorsTest {

    /**
     * The calculator screen of the current test, which every helper reads. open() or
     * Screens.recreate must set it before any helper runs.
     */
    private CalculatorActivity activity;

    @Before
    public void clearProfile() {
        // Saved profile values would otherwise carry over from an earlier test and prefill the
        // fields.
        Screens.clearProfile();
    }

    /** Opens the Nutrition tab's row in the unit system (0 metric, 1 imperial). */
    private void open(int row, int unitSystem) {
        // Menu tab 1 is Nutrition. openFromMenu saves the unit system before it starts the app, so
        // the calculator reads that system as it opens.
        activity = Screens.openFromMenu(1, row, unitSystem);
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the views, joined with spaces. */
    private String shown(int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            // A space goes only before the second and later texts, so the texts "a", "b" and "c"
            // give "a b c" with no leading space.
            shown.append(shown.length() > 0 ? " " : "").append(text(id));
        }
        return shown.toString();
    }

    private String error(int field) {
        // With no error set, String.valueOf gives "null", so assertError fails with an ordinary
        // mismatch and no NullPointerException.
        return String.valueOf(((EditText) activity.findViewById(field)).getError());
    }

    private void assertError(int field, int message) {
        assertEquals(string(message), error(field));
    }

    /**
     * Typing does not idle. A new value takes effect at the next click, which does idle.
     */
    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    /**
     * Idling after setSelection lets any selection callback the spinner posts run before the next
     * step reads the screen.
     */
    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        Screens.idle();
    }

    /** Taps the explanation and checks that the info dialog shows the given description. */
    private void assertExplains(int explanation, int description) {
        // The explanation must already be visible, so a result that hid it fails here before the
        // tap.
        assertEquals(View.VISIBLE, activity.findViewById(explanation).getVisibility());
        click(explanation);
        Dialog dialog = Screens.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(description),
                ((TextView) dialog.findViewById(R.id.infoDialogMessage)).getText().toString());
    }

    @Test
    public void rdaShowsAManOf30HisIntakesAndExplains() {
        // Row 0 is RDA, opened in metric. The cleared profile leaves the sex at 0, so these are a
        // man's values.
        open(0, 0);
        type(R.id.rdaAgeEditText, "30");
        click(R.id.rdaCalculateButton);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.aTextView).getVisibility());
        assertEquals("900\u03bcg 90mg 120\u03bcg 2.4\u03bcg 2.3mg 4mg", shown(R.id.aValueTextView,
                R.id.cValueTextView, R.id.kValueTextView, R.id.b12ValueTextView, R.id.manganeseValueTextView,
                R.id.fluorideValueTextView));
        assertExplains(R.id.rdaResultExplanationTextView, R.string.rda_description);
    }

    @Test
    public void rdaFollowsSexAndAgeBandsAndRejectsAMissingAge() {
        open(0, 0);
        // With the age empty the error asks for the age; "0" gets the "correctly" message instead,
        // and no result title appears.
        click(R.id.rdaCalculateButton);
        assertError(R.id.rdaAgeEditText, R.string.please_enter_your_age);
        type(R.id.rdaAgeEditText, "0");
        click(R.id.rdaCalculateButton);
        assertError(R.id.rdaAgeEditText, R.string.please_enter_your_age_correctly);
        assertEquals(View.GONE, activity.findViewById(R.id.rdaResultTitle).getVisibility());

        // These views follow the order of the values in each case string below.
        int[] bands = {R.id.magnesiumValueTextView, R.id.b6ValueTextView, R.id.sodiumValueTextView,
                R.id.chromiumValueTextView, R.id.ironValueTextView, R.id.calciumValueTextView,
                R.id.dValueTextView, R.id.chlorideValueTextView, R.id.zincValueTextView};
        // sex (0 male, 1 female), age, then magnesium, B6, sodium, chromium, iron, calcium, D,
        // chloride and zinc as shown
        String[][] cases = {
                {"0", "30", "400mg 1.3mg 1500mg 35\u03bcg 8mg 1000mg 600IU 2300mg 11mg"},
                {"0", "50", "420mg 1.3mg 1500mg 35\u03bcg 8mg 1000mg 600IU 2300mg 11mg"},
                {"0", "51", "420mg 1.7mg 1300mg 30\u03bcg 8mg 1000mg 600IU 2000mg 11mg"},
                {"0", "70", "420mg 1.7mg 1300mg 30\u03bcg 8mg 1000mg 600IU 2000mg 11mg"},
                {"0", "71", "420mg 1.7mg 1200mg 30\u03bcg 8mg 1200mg 800IU 1800mg 11mg"},
                {"1", "30", "310mg 1.3mg 1500mg 25\u03bcg 18mg 1000mg 600IU 2300mg 8mg"},
                {"1", "50", "320mg 1.3mg 1500mg 25\u03bcg 18mg 1000mg 600IU 2300mg 8mg"},
                {"1", "51", "320mg 1.5mg 1300mg 20\u03bcg 8mg 1200mg 600IU 2000mg 8mg"},
                {"1", "71", "320mg 1.5mg 1200mg 20\u03bcg 8mg 1200mg 800IU 1800mg 8mg"},
        };
        // All cases run on one screen. Each one sets both sex and age again, so nothing carries
        // over from the case before. The pairs 50/51 and 70/71 pin each age band's edges.
        for (String[] c : cases) {
            select(R.id.rdaSexSpinner, Integer.parseInt(c[0]));
            type(R.id.rdaAgeEditText, c[1]);
            click(R.id.rdaCalculateButton);
            // The failure message names the case, such as "sex 1, age 51".
            assertEquals("sex " + c[0] + ", age " + c[1], c[2], shown(bands));
        }
        // a woman's values that depend on sex alone
        assertEquals("700\u03bcg 75mg 90\u03bcg 1.8mg 3mg", shown(R.id.aValueTextView,
                R.id.cValueTextView, R.id.kValueTextView, R.id.manganeseValueTextView, R.id.fluorideValueTextView));
    }

    @Test
    public void tdeeOfAManWithModerateActivityFromTheDialog() {
        // Row 2 is TDEE / BMR, opened in metric for the cleared profile's default man.
        open(2, 0);
        type(R.id.tdeeAgeEditText, "30");
        type(R.id.tdeeWeightEditText, "80");
        type(R.id.tdeeHeightEditText, "180");
        click(R.id.tdeeActivityEditText);
        // Row 2 of the activity picker is moderate, the factor 1.55 used below.
        Screens.pickRow(2); // activity: moderate
        assertEquals(string(R.string.moderate_activity), text(R.id.tdeeActivityEditText));
        click(R.id.tdeeActivityEditText);
        // Tapping another row and then pressing Cancel must leave the earlier pick in place.
        Screens.tapRowAndCancel(4); // Cancel keeps moderate
        click(R.id.tdeeCalculateButton);

        // 10 * 80 + 6.25 * 180 - 5 * 30 + 5 = 1780; 1780 * 1.55 = 2759
        assertEquals("1780 2759", shown(R.id.bmrResult, R.id.tdeeResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tdee).getVisibility());
        // A lone "." holds no number, so it gets the "correctly" message rather than the
        // empty-field one.
        type(R.id.tdeeHeightEditText, ".");
        click(R.id.tdeeCalculateButton);
        assertError(R.id.tdeeHeightEditText, R.string.please_enter_your_height_correctly);
        assertExplains(R.id.tdeeResultExplanationTextView, R.string.tdee_description);
    }

    @Test
    public void tdeeOfAnImperialWomanAfterErrorsOnEmptyAndZeroFields() {
        // The sex is saved before the screen opens so that the calculator prefills a woman. Age,
        // weight and height stay empty from the cleared profile.
        SharedPref.setSex(1);
        open(2, 1);
        // One tap sets every field's error at once: empty age, zero weight and empty height. BMR
        // stays blank.
        type(R.id.tdeeWeightEditText, "0");
        click(R.id.tdeeCalculateButton);
        assertError(R.id.tdeeAgeEditText, R.string.please_enter_your_age);
        assertError(R.id.tdeeWeightEditText, R.string.please_enter_your_weight_correctly);
        assertError(R.id.tdeeHeightEditText, R.string.please_enter_your_height);
        assertEquals("", text(R.id.bmrResult));

        type(R.id.tdeeAgeEditText, "40");
        type(R.id.tdeeWeightEditText, "150");
        click(R.id.tdeeHeightEditText);
        // The height field opens a picker rather than taking typed text. As the text check below
        // shows, row 17 is 5'5".
        Screens.pickRow(17); // 5'5" = 65 in
        assertEquals("5'5\"", text(R.id.tdeeHeightEditText));
        click(R.id.tdeeCalculateButton);

        // 150 lb = 68.0388555 kg, 65 in = 165.1 cm:
        // 680.388555 + 1031.875 - 200 - 161 = 1351.26; sedentary * 1.2 = 1621.52
        assertEquals("1351 1622", shown(R.id.bmrResult, R.id.tdeeResult));
        // In pounds too, a lone "." is rejected as a weight.
        type(R.id.tdeeWeightEditText, ".");
        click(R.id.tdeeCalculateButton);
        assertError(R.id.tdeeWeightEditText, R.string.please_enter_your_weight_correctly);
    }

    @Test
    public void tdeeKeepsThePickedHeightAndActivityWhenStartedAgain() {
        // The profile gives 70 in and the cleared sedentary activity. With 70 in the BMR would be
        // 680.39 + 6.25 * 177.8 - 200 - 161 = 1430.64, not 1351, so the result shows which values
        // survived.
        SharedPref.setSex(1);
        SharedPref.setAge(40);
        SharedPref.setWeight(150);
        SharedPref.setHeight(70);
        open(2, 1);
        click(R.id.tdeeHeightEditText);
        Screens.pickRow(17); // 5'5"
        click(R.id.tdeeActivityEditText);
        Screens.pickRow(2); // moderate
        // Recreated from its saved state, the screen keeps both picks over the profile's.
        activity = Screens.recreate(activity);
        // Both picks came through the saved state: the BMR is 1351 from 65 in, and the TDEE uses
        // factor 1.55, not the sedentary 1.2.
        click(R.id.tdeeCalculateButton);
        // BMR 1351.26 as above; moderate * 1.55 = 2094.45
        assertEquals("1351 2094", shown(R.id.bmrResult, R.id.tdeeResult));
    }

    @Test
    public void goalWeightOfAnImperialWomanLosingWeight() {
        // Profile height 70 in is saved so that the recreated screen must show the picked 65 in
        // winning over it.
        SharedPref.setSex(1);
        SharedPref.setHeight(70);
        open(3, 1);
        type(R.id.goalAgeEditText, "40");
        type(R.id.goalCurrentWeightEditText, "150");
        type(R.id.goalWeightEditText, "140");
        click(R.id.goalHeightEditText);
        Screens.pickRow(17); // 5'5"
        click(R.id.goalActivityEditText);
        Screens.pickRow(1); // activity: light
        click(R.id.goalActivityEditText);
        Screens.tapRowAndCancel(4); // Cancel keeps light
        // Recreated from its saved state, the screen keeps both picks over the profile's.
        activity = Screens.recreate(activity);
        // The calculation runs on the recreated screen, so the light activity and 5'5" height must
        // have come through its saved state.
        click(R.id.goalCalculateButton);

        // BMR 1351.26 (as for TDEE) * 1.375 = 1857.99 -> 1858; suggested loss 20 %: 371.6 -> 372;
        // 1858 - 372 = 1486 kcal; 10 lb = 4.5359237 kg * 7500 / 372 = 91.45 -> 92 days
        assertEquals("1858 372 1486 92", shown(R.id.tdeeResult, R.id.dailySurplusOrDeficitResult,
                R.id.dailyCaloriesResult, R.id.daysToAchiveGoalResult));
        // A goal below the current weight labels the difference as a deficit.
        assertEquals(string(R.string.calorie_deficit), text(R.id.dailySurplusOrDeficit));
        assertExplains(R.id.goalResultExplanationTextView, R.string.goal_description);
    }

    @Test
    public void goalWeightAppliesEachPercentOfItsGoalAndChecksTheGoalDirection() {
        // The profile prefills age, height, current weight and lifestyle 2 (moderate), and leaves
        // only the goal weight empty.
        SharedPref.setAge(30);
        SharedPref.setHeight(180);
        SharedPref.setWeight(80);
        SharedPref.setLifestyle(2);
        open(3, 0);
        // 80 kg, 180 cm, 30 years, male, moderate: TDEE 1780 * 1.55 = 2759
        click(R.id.goalCalculateButton);
        // At first the goal weight is the only empty field, so it is the one that gets an error.
        assertError(R.id.goalWeightEditText, R.string.please_enter_your_weight);
        // A lone decimal point is no number.
        type(R.id.goalCurrentWeightEditText, ".");
        type(R.id.goalWeightEditText, ".");
        type(R.id.goalHeightEditText, ".");
        click(R.id.goalCalculateButton);
        assertError(R.id.goalCurrentWeightEditText, R.string.please_enter_your_weight_correctly);
        assertError(R.id.goalWeightEditText, R.string.please_enter_your_weight_correctly);
        assertError(R.id.goalHeightEditText, R.string.please_enter_your_height_correctly);
        type(R.id.goalCurrentWeightEditText, "80");
        type(R.id.goalHeightEditText, "180");
        type(R.id.goalWeightEditText, "80");
        click(R.id.goalCalculateButton);
        // This error is compared as literal English text, not as a string resource.
        assertEquals("Goal weight cannot be greater than current weight!", error(R.id.goalWeightEditText));
        // A goal equal to the current weight gives no result.
        assertEquals("", text(R.id.tdeeResult));

        // TDEE, deficit or surplus, daily kcal and days (5 kg * 7500 / the deficit or surplus,
        // rounded up): losing to 75 kg takes 20, 25 or 30 % of 2759, gaining to 85 kg 10, 15 or 20 %
        String[][] results = {{"2759 552 2207 68", "2759 690 2069 55", "2759 828 1931 46"},
                {"2759 276 3035 136", "2759 414 3173 91", "2759 552 3311 68"}};
        type(R.id.goalWeightEditText, "75");
        // Pass 0 loses weight to 75 kg and pass 1 gains to 85 kg. For example, a 20 % deficit is
        // 2759 * 0.2 = 551.8, shown as 552; 2759 - 552 = 2207 kcal; 5 * 7500 / 552 = 67.9, rounded
        // up to 68 days.
        for (int goal = 0; goal < 2; goal++) {
            if (goal == 1) {
                type(R.id.goalWeightEditText, "80");
                // Goal spinner position 1 switches to gaining, which relabels the percent choice
                // as a surplus. The goal of 80, equal to the current weight, then gets the "has to
                // be greater" error.
                select(R.id.goalSpinner, 1);
                assertEquals(string(R.string.calorie_surplus), text(R.id.caloriePercentsTextView));
                click(R.id.goalCalculateButton);
                assertEquals("Goal weight has to be greater than current weight!", error(R.id.goalWeightEditText));
                type(R.id.goalWeightEditText, "85");
            }
            for (int i = 0; i < 3; i++) {
                // Spinner positions 0-2 pick 20, 25 or 30 % when losing and 10, 15 or 20 % when
                // gaining. A 10 % surplus gives 275.9, shown as 276, with 2759 + 276 = 3035 kcal
                // and 37500 / 276 = 135.9, rounded up to 136 days.
                select(R.id.caloriePercentsSpinner, i);
                click(R.id.goalCalculateButton);
                assertEquals(results[goal][i], shown(R.id.tdeeResult, R.id.dailySurplusOrDeficitResult,
                        R.id.dailyCaloriesResult, R.id.daysToAchiveGoalResult));
            }
        }
        // After the gaining passes, the result label reads surplus.
        assertEquals(string(R.string.calorie_surplus), text(R.id.dailySurplusOrDeficit));
    }

    @Test
    public void waterForAWeightAgeAndAnHourOfExercise() {
        // Row 4 is water, opened in metric. Age 25 falls in the 40 ml/kg band.
        open(4, 0);
        type(R.id.waterWeightEditText, "70");
        type(R.id.waterAgeEditText, "25");
        type(R.id.waterExerciseEditText, "60");
        click(R.id.waterCalculateButton);

        // 70 kg * 40 ml + 700 ml = 3500 ml
        assertEquals("3.5l", text(R.id.waterResultNumber));
        assertEquals(string(R.string.per_day), text(R.id.waterResultText));
        assertExplains(R.id.waterResultExplanationTextView, R.string.water_description);
    }

    @Test
    public void waterFollowsAgeBandsAndRejectsEmptyOrZeroFields() {
        open(4, 0);
        // A zero weight with an empty age gets an error on both fields, and no amount is shown.
        type(R.id.waterWeightEditText, "0");
        click(R.id.waterCalculateButton);
        assertError(R.id.waterAgeEditText, R.string.please_enter_your_age);
        assertError(R.id.waterWeightEditText, R.string.please_enter_your_weight_correctly);
        assertEquals("", text(R.id.waterResultNumber));
        type(R.id.waterWeightEditText, ".");
        click(R.id.waterCalculateButton);
        assertError(R.id.waterWeightEditText, R.string.please_enter_your_weight_correctly);

        // 100 kg: 40 ml/kg under 30, 35 under 55, 30 under 65, then 25
        type(R.id.waterWeightEditText, "100");
        // Each pair sits at a band edge (29/30, 54/55, 64/65). Whole litres keep one decimal, as
        // in 100 * 40 = 4000 ml shown as "4.0l".
        String[][] cases = {{"29", "4.0l"}, {"30", "3.5l"}, {"54", "3.5l"}, {"55", "3.0l"}, {"64", "3.0l"},
                {"65", "2.5l"}};
        for (String[] c : cases) {
            type(R.id.waterAgeEditText, c[0]);
            click(R.id.waterCalculateButton);
            assertEquals("age " + c[0], c[1], text(R.id.waterResultNumber));
        }
    }

    @Test
    public void waterInOuncesFromPounds() {
        open(4, 1);
        type(R.id.waterWeightEditText, "150");
        // Age 40 falls in the 35 ml/kg band.
        type(R.id.waterAgeEditText, "40");
        click(R.id.waterCalculateButton);

        // 150 lb = 68.0388555 kg * 35 ml = 2381.36 ml / 29.5735 = 80.52 oz
        assertEquals("80.5oz", text(R.id.waterResultNumber));
    }

    @Test
    public void creatineDosesForAWeightAndExplains() {
        // Row 5 is creatine, opened in metric.
        open(5, 0);
        type(R.id.creatineWeightEditText, "73");
        click(R.id.creatineCalculateButton);

        // 0.3 g and 0.03 g per kg of 73 kg: 21.9 g and 2.19 g
        assertEquals("21.9 g 2.2 g", shown(R.id.creatineLoadingResultTextView,
                R.id.creatineMaintenanceResultTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creatineLoadingTextView).getVisibility());
        assertExplains(R.id.creatineResultExplanationTextView, R.string.creatine_description);
    }

    @Test
    public void creatineFromPoundsAfterErrorsOnEmptyAndZeroWeight() {
        open(5, 1);
        click(R.id.creatineCalculateButton);
        assertError(R.id.creatineWeightEditText, R.string.please_enter_your_weight);
        // Zero and a lone "." both get the "correctly" message.
        for (String bad : new String[] {"0", "."}) {
            type(R.id.creatineWeightEditText, bad);
            click(R.id.creatineCalculateButton);
            assertError(R.id.creatineWeightEditText, R.string.please_enter_your_weight_correctly);
        }
        // After only errors, the loading result stays blank.
        assertEquals("", text(R.id.creatineLoadingResultTextView));

        // 150 lb = 68.0388555 kg: 20.41 g and 2.04 g
        type(R.id.creatineWeightEditText, "150");
        click(R.id.creatineCalculateButton);
        // 68.0388555 * 0.3 = 20.41, shown as 20.4; * 0.03 = 2.04, shown as 2.0.
        assertEquals("20.4 g 2.0 g", shown(R.id.creatineLoadingResultTextView,
                R.id.creatineMaintenanceResultTextView));
    }
}
