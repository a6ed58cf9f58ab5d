// Stand-in for the Mobvista SDK (not the real SDK): rewarded video callbacks.
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoLoadSuccess();

    void onVideoLoadFail();

    void onVideoAdClicked(String unitId);

    void onShowFail(String errorMsg);
}
