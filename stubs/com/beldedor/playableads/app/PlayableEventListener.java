// Stand-in for the PlayableAds SDK (not the real SDK): ad callbacks.
package com.beldedor.playableads.app;

public interface PlayableEventListener {
    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdReward();

    void onAdLoadFailed();

    void onAdDontReward(String placement);

    void onAdLoadSuccess();
}
