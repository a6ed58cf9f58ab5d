/*
 * Wraps a Google Mobile Ads interstitial behind the InterstitialAdapter contract. load creates one
 * InterstitialAd for the configured unit id on first use, attaches a listener, then requests an
 * ad. The listener turns the ad's lifecycle events into calls on that load's LoadCallback and on
 * the adapter's listener. It also keeps the loaded flag in step with the ad: true on load, false
 * on failure, open or close. That flag lets isReady answer off the UI thread without touching the
 * ad object, and show plays the ad only when isReady says it is loaded.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.dex.VersionReporter;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdapter extends InterstitialAdapter {
    private InterstitialAd admobAd;

    /**
     * Volatile because listener callbacks write it and isReady reads it from other threads.
     */
    private volatile boolean loaded = false;

    /**
     * Looks up the Play services version integer by resource name and logs it. For exactly two
     * version codes it passes the ad to VersionReporter with a major number, and any other code
     * does nothing. Any exception, such as a missing resource, is swallowed so that onAdLoaded
     * still reaches the callback.
     */
    private void reportSdkVersion(){
        try {
            Context context = BeldedorAdsSdk.getContext();
            if (context != null) {
                int versionCode = context.getResources().getInteger(
                        Helper.getResId(BeldedorAdsSdk.getContext(), "integer", "google_play_services_version")
                );
                LogHelper.i("CadUtils admob version: " + versionCode);
                if (versionCode == 9080000) {
                    VersionReporter reporter = new VersionReporter(BeldedorAdsSdk.getContext(), admobAd);
                    reporter.report("admob", 9);
                }
                if (versionCode == 11020000) {
                    VersionReporter reporter = new VersionReporter(BeldedorAdsSdk.getContext(), admobAd);
                    reporter.report("admob", 11);
                }
            }
        }catch (Exception ignore){

        }
    }

    @Override
    public boolean isReady() {
        if (Helper.isUIThread()) {
            return (admobAd != null && admobAd.isLoaded());
        }
        // Off the UI thread, rely on the flag kept by the ad listener
        return (admobAd != null && loaded);
    }

    @Override
    public void show() {
        if(isReady()){
            admobAd.show();
        }
    }

    @Override
    public void destroy() {
        if (admobAd != null)
            ;
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getLabel();
    }

    @Override
    public void load(final LoadCallback callback) {
        AdRequest request = new AdRequest.Builder().build();
        // The ad object is built once and reused. Later loads only replace the listener, so the
        // events of a load reach the callback passed to the most recent load call.
        if(admobAd == null){
            admobAd = new InterstitialAd(BeldedorAdsSdk.getContext());
            admobAd.setAdUnitId(affInfo.unitId);
        }
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Cleared on close so a shown ad does not count as ready again until a new load
                // succeeds.
                AdmobInterstitialAdapter.this.loaded = false;
                if(AdmobInterstitialAdapter.this.listener != null){
                    AdmobInterstitialAdapter.this.listener.onClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdmobInterstitialAdapter.this.loaded = false;
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is reported to the listener as a click.
                if(AdmobInterstitialAdapter.this.listener != null){
                    AdmobInterstitialAdapter.this.listener.onClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The timestamp and flag are set before the callback runs, so a callback that
                // checks isReady right away from another thread already sees true.
                AdmobInterstitialAdapter.this.lastLoadTime = System.currentTimeMillis();
                AdmobInterstitialAdapter.this.loaded = true;
                AdmobInterstitialAdapter.this.reportSdkVersion();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad uses it up, so readiness drops here, before the close event
                // arrives.
                AdmobInterstitialAdapter.this.loaded = false;
                if(AdmobInterstitialAdapter.this.listener != null){
                    AdmobInterstitialAdapter.this.listener.onDisplayed();
                }
            }
        });
        admobAd.loadAd(request);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
