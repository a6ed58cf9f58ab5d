package com.beldedor.channel;

import android.content.Context;

import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.net.util.NetRequest;

import java.util.HashMap;

// Requests to the tracking server; replies are parsed by ChannelProvider.
class TrackingClient {
    private static final String HOST = "https://track.channel.example";

    // Reply {"config_ver":..,"keys":..}.
    static String fetchTrackingConfig(Context context, String configVersion, String configKeys) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("pkg", context.getPackageName());
        form.put("ver", configVersion);
        form.put("keys", configKeys);
        return NetRequest.httpPost(HOST + "/config", new HashMap<String, String>(), new UrlQuery().addParams(form).toString());
    }

    // Reply {"success":..,"userId":..,"statusCode":..}.
    static String registerUser(Context context) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("pkg", context.getPackageName());
        form.put("adid", AdsConfig.getInstance().getAdvertisingId(context));
        return NetRequest.httpPost(HOST + "/register", new HashMap<String, String>(), new UrlQuery().addParams(form).toString());
    }

    // Reply "ok".
    static String reportInstall(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pkg", context.getPackageName());
        params.put("uid", EventStore.getFileData(context, "userId"));
        params.put("adid", AdsConfig.getInstance().getAdvertisingId(context));
        return NetRequest.httpGet(HOST + "/install", params);
    }

    // body: concatenated NetworkHelper.encodeRecord records. Reply {"content":"ok","date":<server ms>}.
    static String sendData(Context context, String body) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pkg", context.getPackageName());
        params.put("uid", EventStore.getFileData(context, "userId"));
        return NetRequest.httpPost(HOST + "/data", params, body);
    }
}
