package com.beldedor.ads.wrapper.video;

import android.app.Activity;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.rewarded.RewardVideoAdapter;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.adtype.RewardVideoConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;

// The reward-video wrapper: plays a ready video of the rewarded_video placement.
public class BeldedorRewardVideoWrapper {

    private Activity activity;

    private BeldedorRewardVideoAdListener listener;

    private boolean loadedWithActivity;

    public BeldedorRewardVideoWrapper(Activity activity) {
        this.activity = activity;
    }

    public void setBeldedorVideoAdListener(BeldedorRewardVideoAdListener listener) {
        this.listener = listener;
    }

    private RewardVideoConfig getConfig() {
        return OnlineConfig.getInstance().getRewardedVideoConfig(AdFormat.REWARDVIDEO + "_rewarded_video");
    }

    public boolean isReady() {
        RewardVideoConfig config = getConfig();
        if (config != null && config.isShowAd()) {
            RequestStrategy strategy = StrategyFactory.get(config);
            // networks that refuse the application context load only with the game's Activity
            if (!loadedWithActivity) {
                loadedWithActivity = true;
                strategy.load(activity);
            }
            for (Object adapter : strategy.getReadyAds().values()) {
                if (adapter instanceof RewardVideoAdapter && ((RewardVideoAdapter) adapter).isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void show(final String cpPlaceId) {
        final RewardVideoConfig config = getConfig();
        // delay_show / show_ad_daily_times of the placement
        if (config == null || !TriggerHelper.canShow(config)) {
            return;
        }
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RewardVideoAdapter adapter = (RewardVideoAdapter) StrategyFactory.get(config).peek(activity, true, config.getTriggerParam().nextPlatform());
                if (adapter == null) {
                    return;
                }
                adapter.setRewardListener(new RewardVideoListener() {
                    private long openTime = 0L;

                    @Override
                    public void onRewardedVideoAdOpened() {
                        LogHelper.i("BeldedorRewardVideoWrapper " + cpPlaceId + " onVideoAdDisplayed");
                        openTime = System.currentTimeMillis();
                        listener.onVideoAdDisplayed();
                    }

                    @Override
                    public void onRewardedVideoAdClick() {
                        LogHelper.i("BeldedorRewardVideoWrapper " + cpPlaceId + " onVideoAdClicked");
                        listener.onVideoAdClicked();
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // watched time in seconds, compared against min_reward_time
                        long duration = 0L;
                        if (openTime > 0) {
                            duration = (System.currentTimeMillis() - openTime) / 1000;
                            openTime = 0;
                        }
                        if (duration >= config.getMinRewardTime()) {
                            LogHelper.i("BeldedorRewardVideoWrapper " + cpPlaceId + " onVideoAdReward");
                            listener.onVideoAdReward();
                        } else {
                            LogHelper.i("BeldedorRewardVideoWrapper " + cpPlaceId + " onVideoAdDontReward");
                            listener.onVideoAdDontReward(cpPlaceId);
                        }
                        LogHelper.i("BeldedorRewardVideoWrapper " + cpPlaceId + " onVideoAdClosed");
                        listener.onVideoAdClosed();
                    }
                });
                adapter.show();
                TriggerHelper.markShown(config);
            }
        });
    }
}
