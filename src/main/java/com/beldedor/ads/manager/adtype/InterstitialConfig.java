package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;

public class InterstitialConfig extends AdConfigItem {
    private String name; // ad_type
    private int timeout; // cache_time in ms
    private boolean preloaded; // show_remove_ad_msg

    @Override
    public AdFormat getAdType() {
        return AdFormat.INTERSTITIAL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }
}
