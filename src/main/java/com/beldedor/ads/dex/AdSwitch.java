package com.beldedor.ads.dex;

// Whether each ad network's SDK is in the app: a probe for one of its classes.
public class AdSwitch {

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean hasAdmob() {
        return hasClass("com.google.android.gms.ads.InterstitialAd");
    }

    public static boolean hasFacebook() {
        return hasClass("com.facebook.ads.InterstitialAd");
    }

    public static boolean hasVungle() {
        return hasClass("com.vungle.publisher.VunglePub");
    }

    public static boolean hasAdcolony() {
        return hasClass("com.adcolony.sdk.AdColony");
    }

    public static boolean hasMobvista() {
        return hasClass("com.mobvista.msdk.out.MobVistaSDKFactory");
    }

    public static boolean hasUnity() {
        return hasClass("com.unity3d.ads.UnityAds");
    }

    public static boolean hasAppnext() {
        return hasClass("com.appnext.ads.fullscreen.RewardedVideo");
    }

    public static boolean hasApplovin() {
        return hasClass("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean hasChartboost() {
        return hasClass("com.chartboost.sdk.Chartboost");
    }

    public static boolean hasPlayableads() {
        return hasClass("com.beldedor.playableads.app.BeldedorPlayableAds");
    }

    public static boolean isAdmobEnabled() {
        return hasAdmob();
    }

    public static boolean isFacebookEnabled() {
        return hasFacebook();
    }

    public static boolean isVungleEnabled() {
        return hasVungle();
    }
}
