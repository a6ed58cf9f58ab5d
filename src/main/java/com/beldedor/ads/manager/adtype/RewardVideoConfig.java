package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;

public class RewardVideoConfig extends AdConfigItem {
    private int minRewardTime; // min_reward_time in seconds
    private boolean showAd; // show_ad

    @Override
    public AdFormat getAdType() {
        return AdFormat.REWARDVIDEO;
    }

    public int getMinRewardTime() {
        return minRewardTime;
    }

    public void setMinRewardTime(int minRewardTime) {
        this.minRewardTime = minRewardTime;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
