/*
 * Wraps the Facebook InterstitialAd behind the InterstitialAdapter contract. load creates the SDK
 * ad lazily from affInfo.unitId. It then installs a listener that sends load results to that
 * call's LoadCallback and display, click and dismiss events to the adapter's InterstitialListener,
 * and starts loading. show acts only once isReady reports a loaded ad.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdapter extends InterstitialAdapter {
    /**
     * Stays null until the first load and is reused by every later load.
     */
    private InterstitialAd fbAd;

    @Override
    public boolean isReady() {
        return (fbAd != null && fbAd.isAdLoaded());
    }

    @Override
    public void show() {
        // If the ad is not loaded yet, show does nothing and gives no error.
        if(isReady()){
            fbAd.show();
        }
    }

    @Override
    public void destroy() {
        if(fbAd != null){
            fbAd.destroy();
        }
    }

    @Override
    public String getType() { return AdNetwork.FACEBOOK.getLabel(); }

    @Override
    public void load(final LoadCallback callback) {
        // setAffInfo must run before the first load, because the unitId is read here. Later loads
        // keep the first unit id.
        if(fbAd == null){
            fbAd = new InterstitialAd(BeldedorAdsSdk.getContext(), affInfo.unitId);
        }
        // The listener is replaced on each load, so only the most recent LoadCallback hears the
        // outcome.
        fbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if(FacebookInterstitialAdapter.this.listener != null){
                    FacebookInterstitialAdapter.this.listener.onDisplayed();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if(FacebookInterstitialAdapter.this.listener != null){
                    FacebookInterstitialAdapter.this.listener.onClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (callback != null) {
                    callback.onError(adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Stamps the success time that isValid compares against validDuration to expire
                // the ad.
                FacebookInterstitialAdapter.this.lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(FacebookInterstitialAdapter.this.listener != null){
                    FacebookInterstitialAdapter.this.listener.onClicked();
                }
            }

            // Impression logging is not forwarded to the listener.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbAd.loadAd();
    }

    /**
     * The preload hooks are no-ops for this network.
     */
    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
