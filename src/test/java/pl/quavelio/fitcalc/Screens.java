package pl.quavelio.fitcalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the app's screens as a user does: from the manifest's launcher, through the menu.
 * SharedPref is static, so a saved profile outlives a test: clearProfile() starts a test from none.
 */
final class Screens {

    /** Starts the manifest's launcher activity through the application class, as a phone does. */
    static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        return main;
    }

    /** The list of the selected tab (0 Body, 1 Nutrition, 2 Fitness). */
    static RecyclerView showList(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
        return (RecyclerView) ((ViewGroup) main.findViewById(R.id.listContainer)).getChildAt(0);
    }

    /**
     * Saves the unit system (0 metric, 1 imperial, -1 none), then taps a menu row and opens what
     * it starts.
     */
    static CalculatorActivity openFromMenu(int tab, int row, int unitSystem) {
        SharedPref.setUnitSystem(unitSystem);
        MainActivity main = startApp();
        RecyclerView list = showList(main, tab);
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, started).setup().get();
        idle();
        return calculator;
    }

    /** Taps the main screen's menu item and opens the profile screen it starts. */
    static StatsActivity openProfile() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        Intent started = shadowOf(main).getNextStartedActivity();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, started).setup().get();
        idle();
        return stats;
    }

    /**
     * Saves the activity's state and starts it anew from that state, as Android does after a
     * configuration change or after it stopped the app in the background.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        T recreated = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        idle();
        return recreated;
    }

    static void clearProfile() {
        SharedPref.setSex(0);
        SharedPref.setAge(0);
        SharedPref.setWeight(0);
        SharedPref.setHeight(0);
        SharedPref.setWaist(0);
        SharedPref.setNeck(0);
        SharedPref.setHips(0);
        SharedPref.setWrist(0);
        SharedPref.setLifestyle(0);
    }

    /** In the open picker (height, activity), picks row index and presses OK. */
    static void pickRow(int index) {
        tapRowAndPress(index, DialogInterface.BUTTON_POSITIVE);
    }

    /** In the open picker, taps row index and presses Cancel. */
    static void tapRowAndCancel(int index) {
        tapRowAndPress(index, DialogInterface.BUTTON_NEGATIVE);
    }

    private static void tapRowAndPress(int index, int button) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, index, index);
        picker.getButton(button).performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
