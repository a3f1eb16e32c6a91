/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no reachable registry serves.
 * It holds only the members that FitCalc calls; no ad server is contacted.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }
}
