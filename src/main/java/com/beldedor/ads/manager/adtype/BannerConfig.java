package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;

public class BannerConfig extends AdConfigItem {

    @Override
    public AdFormat getAdType() {
        return AdFormat.BANNER;
    }
}
