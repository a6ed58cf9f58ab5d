/*
 * Reports whether the current resource configuration is portrait, read through the shared context.
 * Square or undefined orientation counts as not portrait.
 */
package org.cydadex.library.core;

import android.content.res.Configuration;

public class OrientationUtils {
    public static boolean isPortrait() {
        return AppContext.getAppContext().getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
