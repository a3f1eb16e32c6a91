/*
 * Robolectric tests that start the app through its launcher and check the three tab lists on the
 * main screen: the rows the first tab shows, the calculator each tab's last row starts, and how a
 * row that is bound again lays out its small text. Every step goes through Screens, which idles
 * the main looper so layout, clicks and started intents have all settled before a test asserts on
 * them.
 */
package pl.quavelio.fitcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command runs this: it prints the rows that the first screen lists. */
    @Test
    public void startShowsTheBodyList() {
        RecyclerView list = Screens.showList(Screens.startApp(), 0);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            // Scrolling and then idling lays the row out, because findViewHolderForAdapterPosition
            // finds only holders of rows that are laid out and would return null for the others.
            list.scrollToPosition(row);
            Screens.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            rows.add(((TextView) holder.itemView.findViewById(R.id.bigTextView)).getText() + " - "
                    + ((TextView) holder.itemView.findViewById(R.id.smallTextView)).getText());
        }
        System.out.println(String.join("\n", rows));
        assertEquals(9, rows.size());
        assertEquals("BMI - Body mass index", rows.get(0));
        assertEquals("IBW - Ideal body weight", rows.get(8));
    }

    @Test
    public void eachListOpensItsCalculators() {
        // The fragment ids run on across the tabs: Body uses 0-8, Nutrition 9-14 and Fitness
        // 15-20. Row r of a tab therefore starts id firstIds[tab] + r, so the last Fitness row, 5,
        // starts 15 + 5 = 20.
        int[] rowCounts = {9, 6, 6};
        int[] firstIds = {0, 9, 15};
        for (int tab = 0; tab < 3; tab++) {
            // Each tab gets a freshly started app, so the intent read back from
            // getNextStartedActivity is the one this tab's click started.
            MainActivity main = Screens.startApp();
            RecyclerView list = Screens.showList(main, tab);
            assertEquals(rowCounts[tab], list.getAdapter().getItemCount());
            int last = rowCounts[tab] - 1;
            list.scrollToPosition(last);
            Screens.idle();
            list.findViewHolderForAdapterPosition(last).itemView.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(CalculatorActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(firstIds[tab] + last, started.getIntExtra("fragmentId", -1));
        }
    }

    @Test
    public void aRowReusedFromOneWithoutSmallTextShowsItsOwn() {
        RecyclerView list = Screens.showList(Screens.startApp(), 2);
        list.scrollToPosition(5);
        Screens.idle();
        // The row of Sinclair, which has no small text, bound again to the one-rep max as a scroll does.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(5);
        // Binding row 0 into the holder that last showed row 5 reuses the holder the way a scroll
        // does.
        list.getAdapter().bindViewHolder(row, 0);
        // The row is measured at an exact width of 1080 px and an unspecified height, as a layout
        // pass would measure it. The assertion then needs a nonzero height for the small text,
        // which it does not get if the view keeps the state it had for the row with no small text.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(row.itemView.findViewById(R.id.smallTextView).getMeasuredHeight() > 0);
    }
}
