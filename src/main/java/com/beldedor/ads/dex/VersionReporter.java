package com.beldedor.ads.dex;

import android.content.Context;

import com.beldedor.ads.tool.TrackingHelper;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

// Records which major version of an ad network's SDK the app carries.
public class VersionReporter {

    public VersionReporter(Context context, InterstitialAd ad) {
    }

    public void report(String network, int major) {
        Map<String, String> params = new HashMap<>();
        params.put("__aff_name", network);
        params.put("__sdk_major", String.valueOf(major));
        TrackingHelper.build().setKey("_NEW_SDK_VER").addParams(params).log();
    }
}
