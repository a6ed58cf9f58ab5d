/*
 * Holds the playable-ads SDK object taken from the first Activity and passes its events on to the
 * adapter callbacks. Each load initializes the SDK with affInfo.appKey, registers one event
 * listener the first time, stores the callback and starts a load. The listener reports load
 * results to the stored callback and sends display, click and close to rewardListener. show passes
 * placement to the SDK and logs any exception instead of throwing it.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.playableads.app.BeldedorPlayableAds;
import com.beldedor.playableads.app.PlayableEventListener;

public class PlayableAdsVideoAdapter extends RewardVideoAdapter {

    private LoadCallback loadCallback;
    private static PlayableAdsVideoAdapter instance;
    private BeldedorPlayableAds playableAds;
    /**
     * Created and registered on the first load only; later loads reuse it, and it reads
     * loadCallback from the field when an event arrives.
     */
    private PlayableEventListener eventListener;

    /**
     * The SDK object is taken once from the Activity given at creation; Activities passed to later
     * getInstance calls do not change it.
     */
    private PlayableAdsVideoAdapter(Activity activity) {
        this.playableAds = BeldedorPlayableAds.getInstance(activity);
    }

    /**
     * Returns null for a non-Activity context; once the instance exists it is returned whatever
     * context is passed.
     */
    public static PlayableAdsVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.w("PlayableAds getInstance: context is not activity", null);
            return null;
        }
        if (instance == null) {
            synchronized (AdColonyVideoAdapter.class) {
                if (instance == null) {
                    instance = new PlayableAdsVideoAdapter((Activity) context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return playableAds != null && playableAds.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            try {
                // Exceptions from the SDK show are caught and logged with placement, so a failed
                // show does not reach the caller and fires no callback.
                playableAds.show(placement);
            } catch (Exception e) {
                LogHelper.w("PlayableAds show failed: " + placement, e);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        if (playableAds != null) {
            // init runs on every load, not only the first one.
            playableAds.init(affInfo.appKey);
            // the SDK keeps every listener it is given, so it gets one
            if (eventListener == null) {
                eventListener = new PlayableEventListener() {
                    @Override
                    public void onAdClicked() {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdClick();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onAdDisplayed() {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdOpened();
                        }
                    }

                    @Override
                    public void onAdReward() {
                    }

                    @Override
                    public void onAdLoadFailed() {
                        if (PlayableAdsVideoAdapter.this.loadCallback != null) {
                            PlayableAdsVideoAdapter.this.loadCallback.onError(0);
                        }
                    }

                    @Override
                    public void onAdDontReward(String pos) {
                    }

                    @Override
                    public void onAdLoadSuccess() {
                        lastLoadTime = System.currentTimeMillis();
                        if (PlayableAdsVideoAdapter.this.loadCallback != null) {
                            PlayableAdsVideoAdapter.this.loadCallback.onLoaded();
                        }
                    }
                };
                playableAds.addEventListener(eventListener);
            }
            // Stored before load starts, so the results of this load reach this callback; when
            // playableAds is null, the callback is neither stored nor called.
            this.loadCallback = loadCallback;
            playableAds.load();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
