package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;

public class InterstitialConfig extends AdConfigItem {
    private String name; // ad_type
    private int cacheTime; // cache_time in ms
    private boolean showRemoveAdMsg; // show_remove_ad_msg

    @Override
    public AdFormat getAdType() {
        return AdFormat.INTERSTITIAL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setShowRemoveAdMsg(boolean showRemoveAdMsg) {
        this.showRemoveAdMsg = showRemoveAdMsg;
    }
}
