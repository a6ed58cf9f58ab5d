// Stand-in for the Google Mobile Ads SDK (not the real SDK): the AdMob mediation adapter, used only as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
