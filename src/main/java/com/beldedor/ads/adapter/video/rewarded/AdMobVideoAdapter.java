/*
 * Wraps the Google Mobile Ads rewarded-video object in the adapter contract. load either reuses an
 * ad that is still loaded or builds a request carrying the "_noRefresh" extra for
 * affInfo.adUnitId. The listener keeps the volatile loaded flag current and calls the saved
 * LoadCallback. isReady asks the SDK directly on the UI thread and reads the flag on other
 * threads. Leaving the app, opening and closing are forwarded to rewardListener, while the reward
 * and start events are ignored.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.content.Context;
import android.os.Bundle;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobVideoAdapter extends RewardVideoAdapter {

    private Context context;
    /**
     * Written by the listener callbacks and read by isReady off the UI thread, so volatile makes
     * the latest write visible across threads; it becomes true on load and false on failure, open
     * or close.
     */
    private volatile boolean loaded = false;
    private LoadCallback loadCallback;
    private RewardedVideoAd rewardedVideoAd;

    private static AdMobVideoAdapter instance;

    /**
     * Private, so only getInstance creates the adapter; the first context passed in is kept and
     * later contexts are ignored.
     */
    private AdMobVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike the Activity-only adapters, this accepts any context and never returns null.
     */
    public static AdMobVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdMobVideoAdapter.class) {
                if (instance == null) {
                    instance = new AdMobVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Both paths stop reporting ready once an ad opens. For example, after a load and then a
        // show, onRewardedVideoAdOpened clears the flag, and the SDK no longer reports the shown
        // ad.
        if (Helper.isUIThread())
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
        else
            // off the UI thread, rely on the flag kept by the listener callbacks
            return rewardedVideoAd != null && loaded;
    }

    @Override
    public void show() {
        // Posts the show to the main thread, so callers may use any thread; load must have created
        // rewardedVideoAd before this is called.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // An ad that is still loaded triggers onLoaded at once with no new request, so repeated
        // loads do not discard a ready ad.
        if (rewardedVideoAd != null && isReady()) {
            if (loadCallback != null)
                loadCallback.onLoaded();
            return;
        }
        if (rewardedVideoAd == null) {
            // Created on the first load from the stored context and kept for the adapter's
            // lifetime.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        }
        rewardedVideoAd.setRewardedVideoAdListener(listener);
        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);
        AdRequest.Builder builder = new AdRequest.Builder();
        // The extras bundle is keyed by AdMobAdapter.class, which makes it apply to the AdMob
        // network's part of the request.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest adRequest = builder.build();
        rewardedVideoAd.loadAd(affInfo.adUnitId, adRequest);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is reported to the app as a click.
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            loaded = false;
            if (loadCallback != null) {
                // Unlike the other callbacks, which send code 0, this passes the SDK's errorCode
                // through unchanged.
                loadCallback.onError(errorCode);
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            lastLoadTime = System.currentTimeMillis();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Cleared on open, so isReady off the UI thread stops reporting an ad that has already
            // been shown.
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {

        }

        @Override
        public void onRewardedVideoStarted() {

        }
    };

}
