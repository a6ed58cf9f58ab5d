package com.facebook.ads;

public interface c {
    void onError(Ad ad, b_2 adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
