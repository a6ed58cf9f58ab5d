/*
 * Decides whether one placement may show an ad, using three gates in order: time elapsed since SDK
 * init, a number of attempts to skip after each show, and a per-day show count stored through
 * SpHelper under keyPrefix + "_shown_" + epoch day. markShown resets the in-memory skip counter
 * and persists showCount + 1. showCount is whatever canShow (with a daily limit) or a nextPlatform
 * call last read, so one of them should run first on the same day. The nextPlatform methods pick
 * the platform configured for the next show's ordinal.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;

import java.util.HashMap;
import java.util.Map;

public class TriggerParam {
    private String keyPrefix;
    private int tryCount;
    private long delayTime;
    private int intervalTime;
    private int dailyLimit;
    private int showCount;

    private Map<String, String> platforms = new HashMap<>();
    private Map<String, String> alternatePlatforms = new HashMap<>();

    private String getDailyKey() {
        long timestamp = System.currentTimeMillis(); // 获取当前时间的时间戳（毫秒）
        // Whole days since the epoch in UTC, so the stored count starts afresh under a new key at
        // each UTC midnight.
        long startOfDay = timestamp / (24 * 60 * 60 * 1000); // 计算自1970年起的天数

        return keyPrefix + "_shown_" + startOfDay;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void putPlatform(String order, String platform) {
        this.platforms.put(order, platform);
    }

    public TriggerParam(String tag) {
        keyPrefix = tag;
    }

    public void setDailyLimit(int dailyShowTimes) {
        this.dailyLimit = dailyShowTimes;
    }

    public void putAlternatePlatform(String order, String alternatePlatform) {
        alternatePlatforms.put(order, alternatePlatform);
    }

    public boolean canShow() {
        long delayTime = getDelayTime();

        long initTime = BeldedorAdsSdk.getInitTimestamp();
        long currentTime = System.currentTimeMillis();

        long showTime = currentTime - initTime;

        // Both values are milliseconds. With a delay of 10000 and init 4000 ms ago, this returns
        // false.
        if (showTime < delayTime) {
            LogHelper.i("TriggerParam showTime < " + delayTime + "，没有达到延迟展示时间，" + "return false");
            return false;
        }

        if (intervalTime > 0) {
            LogHelper.i("TriggerParam mTryCount is " + (tryCount + 1) + " mIntervalTime is " + intervalTime);
            // With intervalTime 2, the first two calls return false (tryCount becomes 1, then 2)
            // and the third passes. tryCount lives only in memory and goes back to 0 in markShown.
            if (tryCount < intervalTime) {
                LogHelper.i("TriggerParam 没有达到间隔次数，" + "return false");
                tryCount ++;
                return false;
            }
        }

        // With a limit of 3 and a stored count of 3, this returns false. A limit of 0 or less
        // means no daily cap.
        if (dailyLimit > 0) {
            showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), getDailyKey());
            LogHelper.i("TriggerParam mShowCount is " + (showCount + 1) + " mDailyShowTimes is " + dailyLimit);
            if (dailyLimit == 0 || showCount < dailyLimit) {
                return true;
            } else {
                LogHelper.i("TriggerParam 超过每日最大显示次数，" + "return false");
                return false;
            }
        }

        return true;
    }

    public void markShown(){
        tryCount = 0;
        showCount ++;
        SpHelper.putInt(BeldedorAdsSdk.getContext(), getDailyKey(), showCount);
    }

    public String nextPlatform() {
        showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), getDailyKey());
        LogHelper.i("TriggerParam mShowCount is " + (showCount + 1));
        // Platforms are keyed by the show's ordinal as a string. A stored count of 0 looks up "1".
        // An ordinal with no entry returns null.
        String platform = platforms.get("" + (showCount + 1));
        LogHelper.i("TriggerParam platform is " + platform);
        return platform;
    }

    public String nextAlternatePlatform() {
        showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), getDailyKey());
        LogHelper.i("TriggerParam mShowCount is " + (showCount + 1));
        // Same ordinal lookup as nextPlatform, but in the alternate map.
        String platform = alternatePlatforms.get("" + (showCount + 1));
        LogHelper.i("TriggerParam platform is " + platform);
        return platform;
    }

}
