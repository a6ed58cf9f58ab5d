package com.beldedor.ads.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.beldedor.channel.EventStore;
import com.beldedor.net.util.NetworkTypeHelper;
import com.sm.avid.decode.AvidDecode;

import java.util.List;

public class DeviceInfoHelper {
    // Indexed by NetworkTypeHelper's code + 1 (-1 = no network).
    private static final String[] NETWORK_TYPES = {"none", "unknown", "wifi", "2g", "3g", "4g"};

    // The built-in default config, used when the online config cannot be loaded and none is cached.
    private static final String DEFAULT_CONFIG = "{\"status\":200,\"data\":{"
            + "\"ads_config\":{"
            + "\"interstitial\":{\"default\":{\"affs\":[{\"aff_name\":\"inner\"}]}},"
            + "\"exit_ads\":{\"affs\":[{\"aff_name\":\"inner\"}]},"
            + "\"rewarded_video\":{\"affs\":[{\"aff_name\":\"admob\",\"ad_unit_id\":\"ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID\"}]}"
            + "}}}";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getUserId(Context context) {
        return EventStore.getFileData(context, "userId");
    }

    // Saved by SdkInitializer.initAnalysis from the online config's analysis_init.product_id.
    public static String getProductId(Context context) {
        return EventStore.getFileData(context, "product_id");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getNetWorkType(Context context) {
        return NETWORK_TYPES[NetworkTypeHelper.getNetworkType(context) + 1];
    }

    public static String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "l" : "p";
    }

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String getAdsText() {
        return AvidDecode.encodeTextForString(DEFAULT_CONFIG, Helper.getAppKey(sContext));
    }
}
