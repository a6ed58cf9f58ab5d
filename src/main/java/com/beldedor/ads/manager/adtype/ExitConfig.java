package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;

public class ExitConfig extends AdConfigItem {

    @Override
    public AdFormat getAdType() {
        return AdFormat.EXIT;
    }
}
