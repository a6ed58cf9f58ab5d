/*
 * Wraps the AppLovin incentivized interstitial as a single shared rewarded video adapter. load
 * stores the callback, initializes the SDK once, creates the interstitial on first use and
 * preloads it. loadListener then stamps lastLoadTime and reports success or failure to the stored
 * callback. show plays the ad only when it is ready, and the display and click listeners forward
 * open, close and click events to the rewardListener inherited from the base class.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;

public class AppLovinVideoAdapter extends RewardVideoAdapter {

    private Context context;
    private LoadCallback loadCallback;
    private AppLovinIncentivizedInterstitial interstitial;
    private static AppLovinVideoAdapter instance;
    private boolean sdkInitialized = false;

    private AppLovinVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance under a class lock; later calls return that instance and
     * ignore their context argument.
     */
    public static AppLovinVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLovinVideoAdapter.class) {
                if (instance == null) {
                    instance = new AppLovinVideoAdapter(context);
                }
            }
        }

        return instance;
    }

    @Override
    public boolean isReady() {
        // Before the first load the interstitial is null, so this reports false rather than
        // failing.
        return interstitial != null && interstitial.isAdReadyToDisplay();
    }

    @Override
    public void show() {
        if (isReady())
            interstitial.show(context, null, null, displayListener, clickListener);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        // Each load replaces the stored callback, so only the latest caller hears the preload
        // result.
        this.loadCallback = loadCallback;
        // The flag makes the SDK initialize once for this instance, however many times load runs.
        if(!sdkInitialized){
            AppLovinSdk.initializeSdk(context);
            sdkInitialized = true;
        }
        if (interstitial == null) {
            interstitial = AppLovinIncentivizedInterstitial.create(context);
        }
        interstitial.preload(loadListener);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // This timestamp starts the validity window that isValid in the base class checks.
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            if (loadCallback != null) {
                // The SDK error code is dropped; callers always receive 0.
                loadCallback.onError(0);
            }
        }
    };
    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

    };

    AppLovinAdClickListener clickListener =new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

    };

}
