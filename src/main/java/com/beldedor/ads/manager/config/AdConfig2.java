/*
 * Holds process-wide ad settings in one lazily created instance: the ad network entries, the retry
 * count and backoff intervals, per-format preload delays, the cross-promotion resource URL with
 * its MD5 and size, and several display and version strings. Callers write values through the
 * setters and read them back through getInstance(), as ParallelStrategy does for retries and
 * preload delays. Nothing is validated. Unset numbers read as zero and unset strings as null; only
 * getLoadDelay and getRetryInterval supply their own fallbacks.
 */
package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.common.AdFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告全局配置（单例）
 * 负责管理不同媒体的配置信息
 */
public class AdConfig2 {
    
    /**
     * 媒体信息池
     */
    private ArrayList<AdEntry> adapters = new ArrayList<>();

    /**
     * 重试次数
     */
    private int maxRetry;
    
    /**
     * 重试间隔时间数组（毫秒）
     */
    private long[] retryIntervals;

    /**
     * 互推资源包地址
     */
    private String resourceUrl;

    /**
     * 每个广告类型的延迟加载时间映射
     */
    private Map<AdFormat, Long> loadDelays = new HashMap<>();

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AdConfig2 instance;

    /**
     * 获取单例实例
     * @return AdConfig2 单例对象
     */
    public static AdConfig2 getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AdConfig2.class) {
                if (instance == null) {
                    instance = new AdConfig2();
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定广告类型的延迟加载时间
     */
    public long getLoadDelay(AdFormat adFormat) {
        // Returns milliseconds, because setLoadDelay stores seconds times 1000. A format that was
        // never set yields 0, meaning no delay.
        if(loadDelays != null) {
            Long loadDelay = loadDelays.get(adFormat);
            if (loadDelay != null) {
                return loadDelay;
            }
        }

        return 0;
    }


    public void setMaxRetry(int retry) {
        maxRetry = retry;
    }

    private long ttl;

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setLoadDelay(AdFormat adFormat, Long loadDelay) {
        // The input is in seconds: setLoadDelay(INTERSTITIAL, 3L) stores 3000 ms.
        loadDelays.put(adFormat, loadDelay*1000);
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setAdapters(ArrayList<AdEntry> adnConfigs) {
        // Stores the caller's list itself, so later changes to that list show through getAdapters.
        adapters = adnConfigs;
    }

    public void setRetryIntervals(long[] intervals) {
        retryIntervals = intervals;
    }

    private long logLevel;

    public long getRetryInterval(int retryCount) {
        // With no intervals configured, every retry waits 5 * 60 * 1000 = 300000 ms, which is five
        // minutes.
        if (retryIntervals == null || retryIntervals.length <= 0) {
            return 5 * 60 * 1000;
        }
        
        // Counts past the end reuse the last interval. With {1000, 5000}, count 0 gives 1000, and
        // counts 1, 2 or 9 give 5000.
        int len = retryIntervals.length;
        return retryIntervals[Math.min(retryCount, len-1)];
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    private String resourceMd5;

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(long resourceSize) {
        this.resourceSize = resourceSize;
    }

    private long resourceSize;

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    private String location;
    private String configVersion;
    private String moreTitle;
    private String moreUrl;

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public ArrayList<AdEntry> getAdapters() {
        return adapters;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getMoreUrl() {
        return moreUrl;
    }
}
