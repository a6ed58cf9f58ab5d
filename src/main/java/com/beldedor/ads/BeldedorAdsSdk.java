package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.request.AbtConfigRequester;

import org.json.JSONObject;

// The ad SDK's entry: the infrastructure of BeldedorBaseSdk plus the ad config.
public class BeldedorAdsSdk extends BeldedorBaseSdk {
    private static final AbtConfigRequester sAbtConfigRequester = new AbtConfigRequester();
    private static long sInitTimestamp;
    private static String sManifestPackageName;

    // Called by the Application and again from Unity: a second call for the same app does nothing.
    public static synchronized void init(Context context) {
        if (getContext() == context.getApplicationContext()) {
            return;
        }
        BeldedorBaseSdk.init(context);
        sInitTimestamp = System.currentTimeMillis();
        OnlineConfig.getInstance().init();
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    public static void setManifestPackageName(String manifestPackageName) {
        sManifestPackageName = manifestPackageName;
    }

    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    // Unity names these arguments differently; they match AbtConfigRequester.initAbtConfig by position.
    public static void initAbtConfigJson(String gameAccountId, boolean completeTask, int isPaid,
                                         String promotionChannelName, String gender, int age, String[] tags) {
        sAbtConfigRequester.initAbtConfig(getContext(), gameAccountId, completeTask, isPaid,
                promotionChannelName, gender, age, tags);
    }

    public static JSONObject getAbtConfig(String key) {
        return sAbtConfigRequester.getAbtConfig(getContext(), key);
    }
}
