/*
 * Abstract base for banner adapters. It holds the AffInfo, format, placement and click listener
 * that callers pass in through setters. Subclasses supply the view and the teardown. Validity
 * depends only on whether a subclass has stamped loadedAt with a nonzero load time.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.banner.BannerListener;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.tool.LogHelper;

public abstract class BaseBannerAdapter implements BaseAdAdapter {

    protected AffInfo affInfo;

    protected AdFormat format;

    protected String placement;

    protected BannerListener listener;

    /**
     * isValid treats zero as not loaded; nothing in this class ever sets it.
     */
    protected long loadedAt;

    public abstract View getView();

    public void setFormat(AdFormat format) {
        this.format = format;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * 资源销毁
     */
    public abstract void destroy();

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public boolean isValid() {
        // No expiry or readiness check applies here, so any nonzero loadedAt counts as valid
        // however old it is.
        boolean valid = loadedAt != 0;
        LogHelper.d("BannerAdapter isValid: " + valid);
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
