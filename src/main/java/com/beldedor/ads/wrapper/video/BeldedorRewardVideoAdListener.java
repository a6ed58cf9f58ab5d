package com.beldedor.ads.wrapper.video;

public interface BeldedorRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdDontReward(String cpPlaceId);

    void onVideoAdReward();
}
