package com.beldedor.ads.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Helper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    // A pool: each download piece and each HTTP request blocks its thread.
    private static final ScheduledThreadPoolExecutor sWorkPool = new ScheduledThreadPoolExecutor(4);

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void runOnMainThread(Runnable r, long delayMillis) {
        sMainHandler.postDelayed(r, delayMillis);
    }

    public static void removeOnMainThread(Runnable r) {
        sMainHandler.removeCallbacks(r);
    }

    public static void runOnWorkThread(Runnable r) {
        sWorkPool.execute(r);
    }

    public static void runOnWorkThread(Runnable r, long delayMillis) {
        sWorkPool.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getAppKey(Context context) {
        return context.getPackageName();
    }
}
