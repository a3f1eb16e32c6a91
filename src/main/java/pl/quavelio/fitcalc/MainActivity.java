/*
 * Hosts the three calculator lists under tabs and opens the profile screen from the toolbar.
 * onCreate sets the layout, forces portrait when the portrait_only resource is true, sets the
 * shared ad type and puts the asset font on the toolbar's title view. It also wires tab selection
 * to showList, which swaps the list shown in listContainer. The first list is added only on a
 * fresh start, because after recreation the fragment manager brings back the list that was
 * showing. The listener interfaces of the three list fragments share one empty callback.
 */
package pl.quavelio.fitcalc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Launcher screen: one tab for each calculator list, and a toolbar item that opens the profile.
 */
public class MainActivity extends AppCompatActivity implements BodyFragment.OnFragmentInteractionListener,
        NutritionFragment.OnFragmentInteractionListener, FitnessFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // No consent is gathered, so calculators ask for non-personalized ads.
        AppController.adType = 1;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
        // Toolbar gives no direct handle on its title view, so this finds the first child TextView
        // whose text equals the title and stops there; if none matches, the title keeps the
        // default font.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().equals(toolbar.getTitle())) {
                ((TextView) view).setTypeface(face);
                break;
            }
        }

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Skipped when restoring, since a replace here would swap out the list fragment that the
        // fragment manager has just restored.
        if (savedInstanceState == null) {
            showList(0);
        }
    }

    /**
     * Position must be 0 to 2 and must match the tab order: Body, Nutrition, Fitness. All three
     * fragments are built on each call, but only the chosen one is committed.
     */
    private void showList(int position) {
        Fragment[] lists = {BodyFragment.newInstance(), NutritionFragment.newInstance(), FitnessFragment.newInstance()};
        getSupportFragmentManager().beginTransaction().replace(R.id.listContainer, lists[position]).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the profile item is handled here and consumed by returning true; every other item
        // goes to the superclass.
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, StatsActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
