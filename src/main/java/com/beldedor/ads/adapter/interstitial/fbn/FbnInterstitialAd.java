package com.beldedor.ads.adapter.interstitial.fbn;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

// A Facebook interstitial for one unit id, reported through FbnInterstitialAdListener.
public class FbnInterstitialAd {
    private InterstitialAd interstitialAd;
    private FbnInterstitialAdListener listener;

    public FbnInterstitialAd(Context context, String unitId) {
        interstitialAd = new InterstitialAd(context, unitId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onDisplayed();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public void setListener(FbnInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        interstitialAd.loadAd();
    }

    public boolean isLoaded() {
        return interstitialAd.isAdLoaded();
    }

    public void show() {
        interstitialAd.show();
    }

    public void destroy() {
        interstitialAd.destroy();
    }
}
