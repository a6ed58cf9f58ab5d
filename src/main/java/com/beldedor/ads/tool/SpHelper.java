package com.beldedor.ads.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class SpHelper {
    // One file for every caller: app and Service contexts share the same keys.
    private static final String PREFS_NAME = "beldedor_ads_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    // True when the time stored under key is missing or more than a day old.
    public static boolean millsOverOneDay(Context context, String key) {
        return !contains(context, key)
                || System.currentTimeMillis() - getLong(context, key) > DateUtils.DAY_IN_MILLIS;
    }
}
