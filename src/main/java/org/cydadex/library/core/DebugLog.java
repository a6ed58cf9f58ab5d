/*
 * Writes debug log lines under four fixed tags, one per area, and drops them unless AppContext
 * reports a debuggable build.
 */
package org.cydadex.library.core;

import android.util.Log;

public class DebugLog {
    public static void logAppOpen(String log) {
        if (AppContext.isDebuggable()) {
            Log.d("ao--", log);
        }
    }

    public static void logLocation(String log) {
        if (AppContext.isDebuggable()) {
            Log.d("loc--", log);
        }
    }

    public static void logModule(String log) {
        if (AppContext.isDebuggable()) {
            Log.d("module--", log);
        }
    }

    public static void logAd(String log) {
        if (AppContext.isDebuggable()) {
            Log.d("ad--", log);
        }
    }
}
