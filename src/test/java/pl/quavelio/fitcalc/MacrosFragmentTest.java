/*
 * Robolectric tests of the macros calculator opened from the menu: a daily kcal figure is split
 * into protein, carbs and fat grams, the explanation view opens an info dialog, and empty, zero or
 * unparseable input leaves an error on the field and no result.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MacrosFragmentTest {

    private static String text(CalculatorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splitsDailyCaloriesIntoGramsAndExplains() {
        // Results are read straight after performClick, without draining the main looper.
        CalculatorActivity activity = Screens.openFromMenu(1, 1, 0);
        ((EditText) activity.findViewById(R.id.macrosCaloriesEditText)).setText("2000");
        activity.findViewById(R.id.macrosCalculateButton).performClick();

        // 30 % of 2000 kcal / 4 = 150 g, 40 % / 4 = 200 g, 30 % / 9 = 66.7 g
        assertEquals("150 g", text(activity, R.id.macrosProteinResultTextView));
        assertEquals("200 g", text(activity, R.id.macrosCarbsResultTextView));
        // Grams are rounded to whole numbers, so 66.7 shows as 67.
        assertEquals("67 g", text(activity, R.id.macrosFatResultTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.macrosResultTitle).getVisibility());

        activity.findViewById(R.id.macrosResultExplanationTextView).performClick();
        // The dialog comes from Screens and must be showing and hold the macros description.
        Dialog dialog = Screens.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.macros_description),
                ((TextView) dialog.findViewById(R.id.infoDialogMessage)).getText().toString());
    }

    @Test
    public void emptyOrZeroCaloriesShowAnErrorAndNoResult() {
        CalculatorActivity activity = Screens.openFromMenu(1, 1, 0);
        EditText calories = activity.findViewById(R.id.macrosCaloriesEditText);
        View button = activity.findViewById(R.id.macrosCalculateButton);

        button.performClick();
        // An empty field gets the plain message; toString on a missing error would throw here.
        assertEquals(activity.getString(R.string.macros_please_enter_calories), calories.getError().toString());

        // Zero parses to a number and a lone decimal point does not, yet both get the same
        // correctly message.
        for (String bad : new String[] {"0", "."}) {
            calories.setText(bad);
            button.performClick();
            assertEquals(activity.getString(R.string.macros_please_enter_calories_correctly), calories.getError().toString());
        }
        // After three failed presses the protein text is still empty and the title hidden, so no
        // failed press shows a result.
        assertEquals("", text(activity, R.id.macrosProteinResultTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.macrosResultTitle).getVisibility());
    }
}
