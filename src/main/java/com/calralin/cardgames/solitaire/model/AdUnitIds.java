package com.calralin.cardgames.solitaire.model;

public class AdUnitIds {

    /*AdMob*/
    public static String interstitialAdUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    /**
     * Read as a static field; as a non-final String it can be reassigned at run time.
     */
    public static String bannerAdUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
}
