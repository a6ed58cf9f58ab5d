package com.beldedor.ads.adapter.video;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.adapter.video.rewarded.AdColonyVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.AdMobVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.AppLovinVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.AppnextVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.ChartboostVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.MobvistaVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.PlayableAdsVideoAdapter;
import com.beldedor.ads.dex.AdSwitch;

public class VideoAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter newAdapter(Context context, String type) {
        if (type.equals(AdNetwork.ADMOB.getLabel()) && AdSwitch.hasAdmob()) {
            return AdMobVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.ADCOLONY.getLabel()) && AdSwitch.hasAdcolony()) {
            return AdColonyVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.MOBVISTA.getLabel()) && AdSwitch.hasMobvista()) {
            return MobvistaVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.APPNEXT.getLabel()) && AdSwitch.hasAppnext()) {
            return AppnextVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.APPLOVIN.getLabel()) && AdSwitch.hasApplovin()) {
            return AppLovinVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.CHARTBOOST.getLabel()) && AdSwitch.hasChartboost()) {
            return ChartboostVideoAdapter.getInstance(context);
        }
        if (type.equals(AdNetwork.PLAYABLEADS.getLabel()) && AdSwitch.hasPlayableads()) {
            return PlayableAdsVideoAdapter.getInstance(context);
        }
        return null;
    }
}
