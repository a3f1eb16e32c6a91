/*
 * Tests the profile screen: saving the typed values to SharedPref, having calculators prefill from
 * them, and converting the fields when the unit spinner changes system. Each test writes a unit
 * system and any starting values through SharedPref, opens the profile from the main menu, edits
 * fields and taps the save button (fab). It then checks the saved values, or the fields of
 * calculators opened in that unit system.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The generic findViewById takes its type from the return type, so no cast is needed.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedProfilePrefillsCalculators() {
        SharedPref.setUnitSystem(0);
        // The wrist starts at 17 so that saving the emptied field visibly replaces it with 0.
        SharedPref.setWrist(17);
        StatsActivity profile = Screens.openProfile();
        field(profile, R.id.ageEditText).setText("30");
        field(profile, R.id.heightEditText).setText("180");
        field(profile, R.id.weightEditText).setText("80.5");
        field(profile, R.id.waistEditText).setText("85");
        field(profile, R.id.hipsEditText).setText("95");
        field(profile, R.id.wristEditText).setText("");
        profile.findViewById(R.id.fab).performClick();
        // Idling lets the save confirmation snackbar appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(profile.getString(R.string.saved_succesfully),
                text(profile, com.google.android.material.R.id.snackbar_text));
        // An emptied field saves 0, which means not set.
        assertEquals(0.0, SharedPref.getWrist(), 0);

        CalculatorActivity tdee = Screens.openFromMenu(1, 2, 0);
        assertEquals("30", text(tdee, R.id.tdeeAgeEditText));
        // Metric height and weight prefill as decimals ("180.0"), while the age prefills as a
        // whole number.
        assertEquals("180.0", text(tdee, R.id.tdeeHeightEditText));
        assertEquals("80.5", text(tdee, R.id.tdeeWeightEditText));
        // Body tab row 2 is the waist-to-hip calculator, which prefills waist and hips.
        CalculatorActivity whr = Screens.openFromMenu(0, 2, 0);
        assertEquals("85.0", text(whr, R.id.whrWaistEditText));
        assertEquals("95.0", text(whr, R.id.whrHipsEditText));
    }

    @Test
    public void switchingUnitsConvertsValuesAndImperialHeightIsPicked() {
        SharedPref.setUnitSystem(0);
        SharedPref.setWeight(80);
        SharedPref.setHeight(180);
        SharedPref.setWaist(85);
        StatsActivity profile = Screens.openProfile();
        Spinner units = profile.findViewById(R.id.unitSystemSpinner);
        // A field holding no number checks that the unit conversion leaves such text alone.
        field(profile, R.id.hipsEditText).setText(".");

        // Choosing imperial and then idling lets the spinner's listener convert every field before
        // they are read.
        units.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Text that holds no number is left as it is.
        assertEquals(".", text(profile, R.id.hipsEditText));
        // 80 kg / 0.45359237 = 176.37 lbs, 85 cm / 2.54 = 33.46 in, 180 cm = 70.9 in = 5'11"
        assertEquals("176.37", text(profile, R.id.weightEditText));
        assertEquals("33.46", text(profile, R.id.waistEditText));
        assertEquals("5'11\"", text(profile, R.id.heightEditText));
        // Saved as 70.87 in, the height reopens rounded here and in IBW, TDEE and goal weight.
        profile.findViewById(R.id.fab).performClick();
        assertEquals("5'11\"", text(Screens.openProfile(), R.id.heightEditText));
        // Each entry gives a tab, a row and that calculator's height field: Body row 8 IBW,
        // Nutrition rows 2 TDEE and 3 goal weight.
        int[][] screens = {{0, 8, R.id.ibwHeightEditText}, {1, 2, R.id.tdeeHeightEditText},
                {1, 3, R.id.goalHeightEditText}};
        for (int[] screen : screens) {
            // openFromMenu saves the imperial system before each calculator opens.
            assertEquals("5'11\"", text(Screens.openFromMenu(screen[0], screen[1], 1), screen[2]));
        }

        profile.findViewById(R.id.heightEditText).performClick();
        // Picker row 22 is 5'10", one row per inch, five rows above the 5'5" of row 17.
        Screens.pickRow(22);
        assertEquals("5'10\"", text(profile, R.id.heightEditText));
        profile.findViewById(R.id.fab).performClick();
        assertEquals(1, SharedPref.getUnitSystem());
        // The picked height is saved as exactly 70 in, and the weight as the 176.37 shown in its
        // field.
        assertEquals(70.0, SharedPref.getHeight(), 0);
        assertEquals(176.37, SharedPref.getWeight(), 0);

        // Back to metric, height comes from the picked inches: 70 * 2.54 = 177.8 cm
        units.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("178", text(profile, R.id.heightEditText));
        assertEquals("80.0", text(profile, R.id.weightEditText));
    }
}
