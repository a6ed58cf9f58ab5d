package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;

import java.util.ArrayList;

public class RewardVideoConfig extends AdConfigItem {
    private int timeout; // min_reward_time in seconds
    private boolean preloaded; // show_ad

    @Override
    public AdFormat getAdType() {
        return AdFormat.REWARDVIDEO;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public ArrayList<AffInfo> getAffInfoList() {
        return getAdapters();
    }
}
