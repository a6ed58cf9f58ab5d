package com.beldedor.ads.tool;

import android.text.TextUtils;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.BuildConfig;
import com.beldedor.channel.SdkInitializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Event builder: TrackingHelper.build().setKey(key).addParams(params).log()
public class TrackingHelper {
    // Sent with the online-config request and appended to the app-wall URL.
    public static final HashMap<String, String> CONFIG_MAP = new HashMap<>();

    private static final String ERROR_KEY = "_NEW_SDK_ERROR";

    private String key;
    private final HashMap<String, String> params = new HashMap<>();

    public static void initConfigMap() {
        CONFIG_MAP.put("__pkg", BeldedorBaseSdk.getContext().getPackageName());
        CONFIG_MAP.put("__sdk_ver", BuildConfig.VERSION_NAME);
    }

    public static void addToConfigMap(String key, String value) {
        CONFIG_MAP.put(key, value);
    }

    public static TrackingHelper build() {
        return new TrackingHelper();
    }

    public TrackingHelper setKey(String key) {
        this.key = key;
        return this;
    }

    public TrackingHelper addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public void log() {
        log(true);
    }

    // Records the event; echo says whether it is also written to the log.
    public void log(boolean echo) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String value = new JSONObject(params).toString();
        SdkInitializer.trackEvent(BeldedorBaseSdk.getContext(), key, value);
        if (echo) {
            LogHelper.i("event " + key + ": " + value);
        }
    }

    public void error(String message) {
        String value = params.isEmpty() ? message : message + " " + new JSONObject(params);
        SdkInitializer.trackEvent(BeldedorBaseSdk.getContext(), ERROR_KEY, value);
        LogHelper.e("event " + ERROR_KEY + ": " + value);
    }
}
