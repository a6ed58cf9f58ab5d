/*
 * Base for interstitial adapters. It holds the event listener, network config, placement and last
 * successful load time that subclasses use. isValid combines the timestamp and validDuration with
 * the subclass's isReady to decide whether a cached ad can still be shown.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.tool.LogHelper;

public abstract class InterstitialAdapter implements BaseAdAdapter{

    protected InterstitialListener listener;

    protected AffInfo affInfo;

    protected String placement;

    /**
     * Zero means no successful load yet. Subclasses set it from System.currentTimeMillis when a
     * load succeeds.
     */
    protected long lastLoadTime;

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    /**
     * affInfo must be non-null, and validDuration is in milliseconds. For example, an ad loaded
     * 1000 ms ago with validDuration 3600000 is valid only if isReady is also true.
     */
    @Override
    public boolean isValid() {
        boolean valid = (lastLoadTime != 0
                && (System.currentTimeMillis() - lastLoadTime) < affInfo.validDuration
                && isReady());
        LogHelper.d("InterstitialAdapter isValid: " + valid);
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
