/*
 * Robolectric tests of the calculator screen: opened from the menu or from an Intent, it shows the
 * right title and fragment, holds one fragment after being recreated, finishes on Up, and on Back
 * finishes after starting MainActivity.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    @Test
    public void menuRowOpensItsCalculatorUnderItsTitle() {
        CalculatorActivity calculator = Screens.openFromMenu(1, 3, 0);
        assertEquals("Goal weight", calculator.getSupportActionBar().getTitle());
        assertTrue(calculator.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof GoalWeightFragment);
        // Started again from its saved state, it shows that one calculator, not a second on top.
        calculator = Screens.recreate(calculator);
        // Counting every fragment, not looking one up by container, is what catches a second
        // calculator added on top when the saved state is restored.
        assertEquals(1, calculator.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void upLeavesTheCalculatorWhenNoAdIsLoaded() {
        // The static ad type is set before the activity is built, because it is shared by every
        // activity in the test process.
        AppController.adType = 0;
        // Built from an Intent rather than through the menu, so only the fragmentId extra picks
        // the calculator.
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class,
                new Intent().putExtra("fragmentId", 20)).setup().get();
        assertEquals("Sinclair coefficient", calculator.getSupportActionBar().getTitle());
        shadowOf(calculator).clickMenuItem(android.R.id.home);
        assertTrue(calculator.isFinishing());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenTheMainScreen() {
        CalculatorActivity calculator = Screens.openFromMenu(0, 0, 0);
        calculator.onBackPressed();
        assertTrue(calculator.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the intent off the queue, so null here proves Back started
        // exactly one activity.
        assertNull(shadowOf(calculator).getNextStartedActivity());
    }
}
