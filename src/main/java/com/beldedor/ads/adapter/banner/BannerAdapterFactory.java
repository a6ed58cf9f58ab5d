/*
 * Maps an ad network label to a new banner adapter, creating one only when the label matches a
 * network whose switch is on; the generic newAdapter entry point just delegates to the
 * banner-typed method.
 */
package com.beldedor.ads.adapter.banner;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.banner.impl.AdMobBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.BaseBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.FacebookBannerAdapter;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.dex.AdSwitch;

public class BannerAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter newAdapter(Context context, String type) {
        return createBannerAdapter(context, type);
    }

    public BaseBannerAdapter createBannerAdapter(Context context, String type) {
        // Stays null for an unknown label or a disabled network, so callers must handle a null
        // result; type must be non-null because equals is called on it.
        BaseBannerAdapter adapter = null;
        if (type.equals(AdNetwork.ADMOB.getLabel()) && AdSwitch.isAdmobEnabled()) {
            adapter = new AdMobBannerAdapter();
        } else if (type.equals(AdNetwork.FACEBOOK.getLabel()) && AdSwitch.isFacebookEnabled()) {
            adapter = new FacebookBannerAdapter();
        }

        return adapter;
    }
}
