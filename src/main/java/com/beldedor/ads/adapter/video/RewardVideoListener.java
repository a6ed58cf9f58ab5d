package com.beldedor.ads.adapter.video;

public interface RewardVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdClick();
}
