/*
 * Hosts a single fitness calculator screen, chosen by the integer "fitnessId"-style extra
 * "fragmentId" that indexes two parallel arrays: calculator fragments and toolbar titles. onCreate
 * adds the selected fragment, sets up the toolbar with a custom font, and, when ads are enabled,
 * starts loading an interstitial ad. The back, up and home actions all route through
 * onBackPressed. If an interstitial has loaded by then, it is shown instead of leaving, and its
 * dismissal callback opens MainActivity and finishes this activity.
 */
package pl.quavelio.fitcalc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

/**
 * Fragment interaction callbacks are accepted through one empty onFragmentInteraction
 * implementation, so nothing a fragment reports here has any effect.
 */
public class CalculatorActivity extends AppCompatActivity implements BmiFragment.OnFragmentInteractionListener,
        WaistToHeightFragment.OnFragmentInteractionListener,
        WaistToHipFragment.OnFragmentInteractionListener, IdealProportionsMenFragment.OnFragmentInteractionListener,
        LbmFragment.OnFragmentInteractionListener, BodyFatFragment.OnFragmentInteractionListener,
        BaiFragment.OnFragmentInteractionListener, IbwFragment.OnFragmentInteractionListener,
        WaterFragment.OnFragmentInteractionListener, CreatineFragment.OnFragmentInteractionListener,
        MaxHrFragment.OnFragmentInteractionListener, VO2MaxFragment.OnFragmentInteractionListener,
        CaloriesFragment.OnFragmentInteractionListener, TdeeFragment.OnFragmentInteractionListener,
        OneRepMaxFragment.OnFragmentInteractionListener, MacrosFragment.OnFragmentInteractionListener,
        RdaFragment.OnFragmentInteractionListener, CaliperFragment.OnFragmentInteractionListener,
        GoalWeightFragment.OnFragmentInteractionListener, WilksFragment.OnFragmentInteractionListener,
        SinclairFragment.OnFragmentInteractionListener {

    /**
     * The order must match toolbarTitles in onCreate, because the same fragmentId indexes both
     * arrays. For example, index 6 is CaliperFragment, which reuses the body fat title of index 5.
     * Valid ids are 0 to 20.
     */
    private final Fragment[] fragments = {
            new BmiFragment(), new WaistToHeightFragment(), new WaistToHipFragment(),
            new IdealProportionsMenFragment(), new LbmFragment(), new BodyFatFragment(), new CaliperFragment(),
            new BaiFragment(), new IbwFragment(), new RdaFragment(), new MacrosFragment(),
            new TdeeFragment(), new GoalWeightFragment(), new WaterFragment(),
            new CreatineFragment(), new OneRepMaxFragment(), new VO2MaxFragment(),
            new MaxHrFragment(), new CaloriesFragment(), new WilksFragment(), new SinclairFragment()
    };

    private Typeface face;

    /**
     * Stays non-null only between a successful load and the ad being dismissed or failing to show.
     * onBackPressed uses this to decide whether to show the ad or navigate back normally.
     */
    private InterstitialAd interstitialAd;
    String toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // adType 0 skips ads entirely. A value of 2 builds a plain request, and any other non-zero
        // value adds the AdMob "npa" extra, which requests non-personalized ads.
        if (AppController.adType != 0) {
            AdRequest adRequest;
            if (AppController.adType == 2) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            // The ad loads asynchronously. A back press that comes before onAdLoaded finds
            // interstitialAd null and simply leaves the screen.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id),
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The reference is cleared first so the ad cannot be shown
                                    // twice. Leaving after the ad goes to MainActivity explicitly
                                    // rather than through the normal back navigation.
                                    interstitialAd = null;

                                    Intent intent = new Intent(CalculatorActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Once the ad fails to show, the next back press falls through
                                    // to the default behaviour.
                                    interstitialAd = null;
                                }
                            });
                        }
                    });
        }

        Intent intent = getIntent();
        // A missing extra defaults to 0, the BMI calculator. An id outside 0 to 20 throws
        // ArrayIndexOutOfBoundsException at the array lookup.
        int fragmentId = intent.getIntExtra("fragmentId", 0);

        final String[] toolbarTitles = {
                getString(R.string.body_mass_index),
                getString(R.string.waist_to_height_ratio),
                getString(R.string.waist_to_hip_ratio),
                getString(R.string.ideal_proportions_title),
                getString(R.string.lean_body_mass),
                getString(R.string.body_fat_percentage),
                getString(R.string.body_fat_percentage),
                getString(R.string.body_adioposity_index),
                getString(R.string.ideal_body_weight),
                getString(R.string.recommended_daily_allowance),
                getString(R.string.macronutrient_intake),
                getString(R.string.tdee_bmr),
                getString(R.string.goal_weight),
                getString(R.string.water_title),
                getString(R.string.creatine_title),
                getString(R.string.orm),
                getString(R.string.vo2_max),
                getString(R.string.maximum_heart_rate),
                getString(R.string.calories_burned_title),
                getString(R.string.wilks_coefficient),
                getString(R.string.sinclair_coefficient)
        };

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The title is taken from the id on every creation, including recreation, even though the
        // fragment is only added the first time.
        toolbarTitle = toolbarTitles[fragmentId];
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) transaction.add(R.id.fragmentContainer, fragments[fragmentId]);
        // Commit is called even when nothing was added; the empty transaction has no effect.
        transaction.commit();

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        // This cannot fail after setSupportActionBar, which installs the toolbar as the action
        // bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Used to add custom font to the Toolbar
        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

        // The toolbar creates its title TextView internally, so it is found by matching its text
        // against the title just set. The return ends onCreate at the first match, so only that
        // one view gets the font.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView toolbarText = (TextView) view;
                if (toolbarText.getText().equals(toolbar.getTitle())) {
                    toolbarText.setTypeface(face);
                    return;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A fade transition is set before going back, matching the transition used in onPause.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // The home button goes through onBackPressed, so it can also trigger the interstitial.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation also goes through onBackPressed, giving it the same ad-or-leave behaviour
        // as the home item.
        onBackPressed();
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // While an ad is loaded, the back press shows the ad instead of leaving. Navigation then
        // continues from the dismissal callback set in onCreate.
        if (interstitialAd != null) {
            interstitialAd.show(CalculatorActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The loaded ad is dropped so the activity no longer holds a reference to it.
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Setting the fade here applies it however the activity is left, including the path
        // through the ad dismissal.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
