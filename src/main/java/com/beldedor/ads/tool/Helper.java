package com.beldedor.ads.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Helper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    // A pool: each download piece and each HTTP request blocks its thread.
    private static final ScheduledThreadPoolExecutor sWorkPool = new ScheduledThreadPoolExecutor(4);
    private static final Map<Runnable, ScheduledFuture<?>> sDelayedTasks = new HashMap<>();

    static {
        sWorkPool.setRemoveOnCancelPolicy(true);
    }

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
        sWorkPool.execute(logFailure(r));
    }

    // Delayed tasks are kept until they run, so that removeOnWorkThread can cancel them.
    public static void runOnWorkThread(final Runnable r, long delayMillis) {
        final Runnable task = logFailure(r);
        synchronized (sDelayedTasks) {
            sDelayedTasks.put(r, sWorkPool.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (sDelayedTasks) {
                        sDelayedTasks.remove(r);
                    }
                    task.run();
                }
            }, delayMillis, TimeUnit.MILLISECONDS));
        }
    }

    public static void removeOnWorkThread(Runnable r) {
        synchronized (sDelayedTasks) {
            ScheduledFuture<?> future = sDelayedTasks.remove(r);
            if (future != null) {
                future.cancel(false);
            }
        }
    }

    // The pool keeps a task's exception in its Future, where nobody would see it.
    private static Runnable logFailure(final Runnable r) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    LogHelper.e("work thread task failed", t);
                }
            }
        };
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
