package com.beldedor.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.beldedor.net.util.NetworkTypeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class NetworkHelper {

    // No standalone analytics SDK is detected, so the internal channel is always used.
    static boolean isSdkIntegrated() {
        return false;
    }

    public static boolean isAnalysisInitialized() {
        return SdkInitializer.productId != null;
    }

    // Authority of the channel tables: depends only on the package, so it is the same for every Context.
    static String getChannel(Context context) {
        return context.getPackageName() + ".channel";
    }

    static Uri getTableUri(Context context, String tableName) {
        return Uri.parse("content://" + getChannel(context) + "/" + tableName);
    }

    // Server time minus local time, in ms, as stored after the last upload.
    static long getTimeOffset(Context context) {
        return parseLong(EventStore.getFileData(context, "sql_offset_time"));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 0 unknown, 1 wifi, 2 2G, 3 3G, 4 4G: an index into LogConfig.keyCodes, so other links (-1) count as unknown.
    static int getNetworkType(Context context) {
        return Math.max(NetworkTypeHelper.getNetworkType(context), 0);
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    // One upload record: "net|type|date|key|value|ext\n", text fields URL-encoded so they hold no "|" or "\n".
    static String encodeRecord(int eventNet, int eventType, long date, String key, String value, String ext) {
        try {
            return eventNet + "|" + eventType + "|" + date + "|" + URLEncoder.encode(key, "UTF-8") + "|"
                    + URLEncoder.encode(value, "UTF-8") + "|" + URLEncoder.encode(ext == null ? "" : ext, "UTF-8") + "\n";
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Server config keys: "key1=value1,key2=value2".
    static HashMap<String, String> parseConfigKeys(String keys) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keys)) {
            for (String pair : keys.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    // A key whose value is "0" is disabled.
    static boolean isValidValue(String value) {
        return !"0".equals(value);
    }
}
