/*
 * Shows a short toast telling whether an ad was targeted and which network served it, and only in
 * debuggable builds.
 */
package org.cydadex.library.core;

import android.widget.Toast;

public class AdTargetToast {
    public static void showTargetToast(boolean isTarget, boolean isChartboost) {
        // Stays silent until AppContext.checkDebuggable has found the debuggable flag. The four
        // branches cover each combination of isTarget and isChartboost, and the toast uses the
        // shared context.
        if (AppContext.isDebuggable()) {
            if (!isTarget) {
                if (isChartboost) {
                    Toast.makeText(AppContext.getAppContext(), "未指定--Chartboost", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getAppContext(), "未指定--AdMob", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isChartboost) {
                    Toast.makeText(AppContext.getAppContext(), "指定--Chartboost", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getAppContext(), "指定--AdMob", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
