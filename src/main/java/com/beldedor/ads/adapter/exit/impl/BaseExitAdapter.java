/*
 * Abstract base for exit adapters that holds the AffInfo, placement and listener set by callers.
 * Subclasses supply readiness and show. isValid combines three checks: a load timestamp, an expiry
 * window taken from the AffInfo, and the subclass's isReady.
 */
package com.beldedor.ads.adapter.exit.impl;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.exit.ExitListener;
import com.beldedor.ads.tool.LogHelper;

public abstract class BaseExitAdapter implements BaseAdAdapter {

    protected AffInfo affInfo;

    protected ExitListener listener;

    protected String placement;

    protected long loadedAt;

    public abstract boolean isReady();

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public abstract void show();

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public boolean isValid() {
        // Valid only when the ad is loaded, younger than affInfo.validDuration and still ready.
        // For example, an ad loaded 5000 ms ago with a validDuration of 3000 gives false.
        // setAffInfo must have run before a nonzero loadedAt is checked, because affInfo is
        // dereferenced here.
        boolean valid = loadedAt != 0
                && System.currentTimeMillis() - loadedAt < affInfo.validDuration
                && isReady();
        LogHelper.d("ExitAdapter isValid: " + valid);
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
