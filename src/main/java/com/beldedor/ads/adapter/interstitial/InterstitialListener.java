/*
 * Callbacks an adapter forwards to its owner when an interstitial displays, is clicked or closes.
 */
package com.beldedor.ads.adapter.interstitial;

public interface InterstitialListener {
    void onClosed();

    void onDisplayed();

    void onClicked();
}
