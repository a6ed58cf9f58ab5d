/*
 * Adapts Chartboost's static rewarded-video API to the adapter contract. The first load sets the
 * delegate and starts the SDK with the Activity and the affInfo credentials. didInitialize then
 * marks the SDK started and caches an ad at the default location, and didCacheRewardedVideo
 * reports success to the saved LoadCallback. Later loads answer at once when an ad is cached, or
 * else cache again. show repeats the Activity lifecycle calls and shows the ad on the main thread
 * after a 300 ms delay, while display, click and close events reach rewardListener.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostVideoAdapter extends RewardVideoAdapter {

    private Context context;
    private LoadCallback loadCallback;

    private static ChartboostVideoAdapter instance;
    /**
     * False until the SDK calls didInitialize; load uses it to choose between starting the SDK and
     * caching directly.
     */
    private boolean started = false;

    private ChartboostVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context, because both load and show cast the context to
     * Activity.
     */
    public static ChartboostVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.w("Chartboost getInstance: context is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (ChartboostVideoAdapter.class) {
                if (instance == null) {
                    instance = new ChartboostVideoAdapter(context);
                }
            }
        }
        // a later Activity replaces the one the adapter was made with
        instance.context = context;

        return instance;
    }

    @Override
    public boolean isReady() {
        // Reads the SDK's static cache state for the default location rather than any field of
        // this adapter.
        return Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public void show() {
        if (isReady()) {
            Activity activity = (Activity) context;
            // The lifecycle hooks are called again on the current Activity, which getInstance may
            // have replaced since start, before the show is posted.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);

            // The show runs on the main thread 300 ms after those lifecycle calls.
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
                }
            }, 300L);

        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (context != null && context instanceof Activity) {
            // Only after initialization does a cached ad get reported at once, with no new
            // request.
            if(started && loadCallback!=null && isReady()){
                loadCallback.onLoaded();
            } else {
                // The delegate is set before start, so didInitialize and the later cache events
                // are delivered to it.
                Chartboost.setDelegate(delegate);
                // Until didInitialize sets started, each load repeats the start sequence and makes
                // no cache request here, because didInitialize issues that request itself.
                if (!started) {
                    Activity activity = (Activity) context;
                    Chartboost.startWithAppId(activity, affInfo.appId, affInfo.appSign);
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                }
                if (started) {
                    Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
                }
            }
        } else {
            // With no Activity the load only logs and sends no callback.
            LogHelper.w("Chartboost load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            // The error is logged first, then reported to the caller as the generic code 0.
            LogHelper.i("chartboost error: " + error);
            super.didFailToLoadRewardedVideo(location, error);
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            // Marks the SDK started and makes the first cache request; its result arrives through
            // didCacheRewardedVideo or didFailToLoadRewardedVideo.
            started = true;
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }

    };

}
