// Stand-in for the AppLovin SDK (not the real SDK): nothing to initialize offline.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
