package com.beldedor.ads.adapter.interstitial.fbn;

public interface FbnInterstitialAdListener {
    void onLoaded();

    void onError(int error);

    void onDisplayed();

    void onClicked();

    void onDismissed();
}
