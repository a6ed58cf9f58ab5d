package com.beldedor.ads.adapter.interstitial.inner;

public interface InnerInterstitialListener {
    void onLoaded();

    void onError(int error);

    void onDisplayed();

    void onClosed();

    void onClicked();
}
