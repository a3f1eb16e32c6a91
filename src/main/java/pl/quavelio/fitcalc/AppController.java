/*
 * Application subclass run once per process before any screen: it first initialises SharedPref
 * with the application context, then registers two test device IDs from string resources with
 * MobileAds before initialising the ads SDK and setting ad volume to half.
 */
package pl.quavelio.fitcalc;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;

public class AppController extends Application {

    public static int adType;

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPref.init(getApplicationContext());

        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(getResources().getString(R.string.test_device_id));
        testDeviceIds.add(getResources().getString(R.string.test_device_id2));

        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this);
        MobileAds.setAppVolume(0.5f);
    }
}
