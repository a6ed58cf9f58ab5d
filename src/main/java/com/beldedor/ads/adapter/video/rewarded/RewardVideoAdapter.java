/*
 * Base class for rewarded video adapters, holding the reward listener, load time, AffInfo and
 * placement that subclasses share. isValid combines the load time a subclass sets on success with
 * affInfo.validDuration and the subclass's isReady.
 */
package com.beldedor.ads.adapter.video.rewarded;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.tool.LogHelper;

public abstract class RewardVideoAdapter implements BaseAdAdapter {

    protected RewardVideoListener rewardListener;
    protected long lastLoadTime;
    protected AffInfo affInfo;
    protected String placement;

    public void setRewardListener(RewardVideoListener listener) {
        this.rewardListener = listener;
    }

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public boolean isValid() {
        // lastLoadTime 0 means nothing has loaded yet. If validDuration is 3600000 and the ad
        // loaded 1000 ms ago, 1000 < 3600000 holds, so validity depends on isReady. setAffInfo
        // must run before this, since affInfo is dereferenced.
        boolean valid = lastLoadTime != 0
                && (System.currentTimeMillis() - lastLoadTime) < affInfo.validDuration
                && isReady();
        LogHelper.d("RewardVideoAdapter: " + affInfo.network + " isValid: " + valid);
        return valid;
    }

    @Override
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    @Override
    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
