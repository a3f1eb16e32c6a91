/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no reachable registry serves.
 * It holds only the members that FitCalc calls; no ad server is contacted.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
