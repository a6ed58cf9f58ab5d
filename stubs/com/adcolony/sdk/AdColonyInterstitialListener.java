// Stand-in for the AdColony SDK (not the real SDK): interstitial callbacks, no-ops unless overridden.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }
}
