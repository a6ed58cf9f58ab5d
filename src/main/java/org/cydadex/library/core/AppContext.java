/*
 * Holds the application Context and a cached debuggable flag as static state that the other
 * helpers read. setAppContext must run before any getAppContext caller, and checkDebuggable must
 * run before isDebuggable can return true.
 */
package org.cydadex.library.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppContext {
    static Context appContext;
    /**
     * Null means not yet checked, and isDebuggable treats that as false.
     */
    private static Boolean debuggable = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isDebuggable() {
        return debuggable == null ? false : debuggable;
    }

    public static void checkDebuggable(Context context) {
        // Only the first call computes the flag. Later calls, even with another context, keep the
        // cached value.
        if (debuggable == null) {
            // determine whether app is running in debuggable mode
            debuggable = context.getApplicationContext() != null &&
                    0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }
    }
}
