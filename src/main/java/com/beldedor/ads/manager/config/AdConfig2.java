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
     * 自身p位
     */
    private String placement;

    /**
     * 每个广告类型的超时时间映射
     */
    private Map<AdFormat, Long> timeouts = new HashMap<>();

    private static volatile AdConfig2 instance;

    /**
     * 获取单例实例
     * @return AdConfig2 单例对象
     */
    public static AdConfig2 getInstance() {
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
     * 获取指定广告类型的超时时间
     */
    public long getTimeout(AdFormat adFormat) {
        if(timeouts != null) {
            Long timeout = timeouts.get(adFormat);
            if (timeout != null) {
                return timeout;
            }
        }

        return 0;
    }


    public void setMaxRetry(int retry) {
        maxRetry = retry;
    }

    private long startTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeout(AdFormat adFormat, Long timeout) {
        timeouts.put(adFormat, timeout*1000);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAdapters(ArrayList<AdEntry> adnConfigs) {
        adapters = adnConfigs;
    }

    public void setRetryIntervals(long[] intervals) {
        retryIntervals = intervals;
    }

    private long expireTime;

    public long getRetryInterval(int descRetryCount) {
        if (retryIntervals == null || retryIntervals.length <= 0) {
            return 5 * 60 * 1000;
        }
        
        int len = retryIntervals.length;
        return retryIntervals[Math.min(descRetryCount, len-1)];
    }

    public String getPlacement() {
        return placement;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    private long delay;

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    private String description;
    private String buttonText;
    private String imageUrl;
    private String iconUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ArrayList<AdEntry> getAdapters() {
        return adapters;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
