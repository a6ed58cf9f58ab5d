/*
 * Adapts AdColony interstitial requests to the rewarded-video adapter contract. load configures
 * the SDK once against the current Activity and then requests an ad for the affInfo zone. The
 * listener stores the filled ad and reports to the LoadCallback saved by the most recent load.
 * isReady, show and destroy act on that stored ad, while open, click and close events go to
 * rewardListener. The single instance is shared, so its Activity, callback and ad are overwritten
 * by each later caller.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.LogHelper;

public class AdColonyVideoAdapter extends RewardVideoAdapter {

    private Context context;
    /**
     * Stays false until AdColony.configure returns true, and each load retries configuration until
     * then.
     */
    private boolean configured = false;
    private LoadCallback loadCallback;
    private AdColonyInterstitial ad;

    private static AdColonyVideoAdapter instance;

    public AdColonyVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any non-Activity context, because configure needs an Activity; the instance
     * is created on the first call under the class lock and reused afterwards.
     */
    public static AdColonyVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.w("Adcolony getInstance: context is not activity", null);
            return null;
        }
        if (instance == null) {
            synchronized (AdColonyVideoAdapter.class) {
                if (instance == null) {
                    instance = new AdColonyVideoAdapter(context);
                }
            }
        }
        // a later Activity replaces the one the adapter was made with
        instance.context = context;
        return instance;
    }

    @Override
    public boolean isReady() {
        // Ready only after onRequestFilled has stored an ad and while the SDK does not report it
        // expired; a null ad means nothing was filled yet.
        return ad != null && !ad.isExpired();
    }

    @Override
    public void show() {
        // When not ready, nothing happens and no event is sent, so the caller hears nothing about
        // a skipped show.
        if (isReady())
            ad.show();
    }

    @Override
    public void destroy() {
        if (ad != null)
            ad.destroy();
    }

    @Override
    public String getType() {
        return AdNetwork.ADCOLONY.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (context != null && context instanceof Activity) {
            if (!configured) {
                configured = AdColony.configure((Activity) context, affInfo.appId, affInfo.zoneId);
            }
            if (configured) {
                // Both SDK dialogs are turned off, so the ad plays with no confirmation prompt
                // before it and no results prompt after it.
                AdColonyAdOptions ad_options = new AdColonyAdOptions()
                        .enableConfirmationDialog(false)
                        .enableResultsDialog(false);
                AdColony.requestInterstitial(affInfo.zoneId, listener, ad_options);
            } else {
                // A second configure attempt runs at once and its result is kept; if it succeeds,
                // the next load goes straight to the request, yet this call still reports failure.
                configured = AdColony.configure((Activity) context, affInfo.appId, affInfo.zoneId);
                // no ad was requested: the caller loads again
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        } else {
            // With no Activity the load ends with only a log line, and loadCallback gets neither
            // onLoaded nor onError.
            LogHelper.w("Adcolony load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * One listener serves every request and reads the loadCallback field only when an event
     * arrives, so a fill from an older request reports to the callback of the latest load.
     */
    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

        public void onRequestFilled(AdColonyInterstitial ad) {
            // Replaces any earlier ad reference without destroying it, and sets lastLoadTime so
            // that age checks measure from this fill.
            AdColonyVideoAdapter.this.ad = ad;
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            if (loadCallback != null) {
                // A no-fill is reported with the generic code 0, the same code used for a failed
                // configuration, so callers cannot tell the two apart.
                loadCallback.onError(0);
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

    };
}
