// Stand-in for the Appnext SDK (not the real SDK): nothing to initialize offline.
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }
}
