package com.beldedor.ads.tool;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "BeldedorAds";
    private static boolean sDebug = false;

    public static void enableDebugMode(boolean debug) {
        sDebug = debug;
    }

    // android.util.Log throws on a null message, so every message goes through String.valueOf.
    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    // A message for the integrating developer: always shown.
    public static void cpLogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
