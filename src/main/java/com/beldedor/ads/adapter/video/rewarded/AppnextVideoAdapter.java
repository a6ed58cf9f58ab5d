/*
 * Bridges Appnext rewarded video to the adapter contract. load initializes Appnext once, builds
 * the RewardedVideo for affInfo.placementId on first use, attaches its callbacks again and starts
 * a load. Load results go to the LoadCallback saved by the latest load, while open, click and
 * close go to rewardListener. Readiness and showing both rely on the SDK's isAdLoaded.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.content.Context;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;

public class AppnextVideoAdapter extends RewardVideoAdapter {

    private Context context;
    private LoadCallback loadCallback;
    private RewardedVideo rewardedVideo;
    /**
     * Set right after the first Appnext.init call without checking its outcome, so init runs at
     * most once per instance.
     */
    private boolean initialized = false;

    private static AppnextVideoAdapter instance;

    private AppnextVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Accepts any context and keeps the first one, from which load later builds the RewardedVideo.
     */
    public static AppnextVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AppnextVideoAdapter.class) {
                if (instance == null) {
                    instance = new AppnextVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Must run before rewardedVideo is used. It creates the object only once but sets all five
     * callbacks anew on each call, and each callback reads the current fields when its event
     * arrives.
     */
    private void initRewardedVideo() {
        if (rewardedVideo == null) {
            rewardedVideo = new RewardedVideo(context, affInfo.placementId);
        }
        rewardedVideo.setOnAdLoadedCallback(new OnAdLoaded() {

            @Override
            public void adLoaded() {
                // Set before onLoaded, so a caller that checks the ad's age inside the callback
                // already sees the new time.
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        });
        rewardedVideo.setOnAdErrorCallback(new OnAdError() {

            @Override
            public void adError(String s) {
                if (loadCallback != null) {
                    // The SDK's error text is dropped, and every failure reaches the caller as
                    // code 0.
                    loadCallback.onError(0);
                }
            }
        });
        rewardedVideo.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }
        });
        rewardedVideo.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }
        });
        rewardedVideo.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // False until load has created rewardedVideo and the SDK reports a finished load.
        return rewardedVideo != null && rewardedVideo.isAdLoaded();
    }

    @Override
    public void show() {
        // A show request made while not ready is ignored and sends no event.
        if (isReady()) {
            rewardedVideo.showAd();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.APPNEXT.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (!initialized) {
            Appnext.init(context);
            initialized = true;
        }
        // Callbacks are attached before loadAd, so even a quick load result finds them in place.
        initRewardedVideo();
        rewardedVideo.loadAd();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
