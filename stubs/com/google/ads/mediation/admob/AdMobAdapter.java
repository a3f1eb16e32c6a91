/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no reachable registry serves.
 * It holds only the members that FitCalc calls; no ad server is contacted.
 */
package com.google.ads.mediation.admob;

/** Names the AdMob network when a request adds its extras bundle. */
public class AdMobAdapter {
}
