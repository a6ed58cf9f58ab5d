// Stand-in for the Google Mobile Ads SDK (not the real SDK): the reward a rewarded video reports.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
