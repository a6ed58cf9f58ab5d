/*
 * Static accessors that store the push settings (day, clock, times, limit, title, message) through
 * SpHelper with the SDK's global context, each under its own "PushSettings_s..." key. Nothing is
 * cached, so every getter reads storage anew and every setter writes straight through.
 * BeldedorAdsSdk.getContext() must therefore be usable whenever any of them is called.
 */
package com.beldedor.ads.manager.config;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.SpHelper;

public class PushSettings {
    public static int getDay() {
        return SpHelper.getInt(BeldedorAdsSdk.getContext(), "PushSettings_sDay");
    }
    public static void setDay(int day) {
        SpHelper.putInt(BeldedorAdsSdk.getContext(), "PushSettings_sDay", day);
    }

    /**
     * Title and message are kept as strings; day, clock, times and limit as ints.
     */
    public static void setTitle(String title) {
        SpHelper.putString(BeldedorAdsSdk.getContext(), "PushSettings_sTitle", title);
    }

    public static int getPushClock() {
        return SpHelper.getInt(BeldedorAdsSdk.getContext(), "PushSettings_sPushClock");
    }

    public static void setPushClock(int pushClock) {
        SpHelper.putInt(BeldedorAdsSdk.getContext(), "PushSettings_sPushClock", pushClock);
    }

    public static void setMessage(String message) {
        SpHelper.putString(BeldedorAdsSdk.getContext(), "PushSettings_sMessage", message);
    }

    public static int getTimes() {
        return SpHelper.getInt(BeldedorAdsSdk.getContext(), "PushSettings_sTimes");
    }
    public static void setTimes(int times) {
        SpHelper.putInt(BeldedorAdsSdk.getContext(), "PushSettings_sTimes", times);
    }

    public static int getLimit() {
        return SpHelper.getInt(BeldedorAdsSdk.getContext(), "PushSettings_sLimit");
    }
    public static void setLimit(int limit) {
        SpHelper.putInt(BeldedorAdsSdk.getContext(), "PushSettings_sLimit", limit);
    }

    public static String getTitle() {
        return SpHelper.getString(BeldedorAdsSdk.getContext(), "PushSettings_sTitle");
    }

    public static String getMessage() {
        return SpHelper.getString(BeldedorAdsSdk.getContext(), "PushSettings_sMessage");
    }
}
