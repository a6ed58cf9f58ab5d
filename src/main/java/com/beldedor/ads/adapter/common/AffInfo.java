package com.beldedor.ads.adapter.common;

public class AffInfo {
    public AdFormat format; //广告类型

    public String displayName; //广告源显示名

    public String network; //广告源标识

    public String subNetwork;

    public String appId;

    public String appKey;

    public String partnerId;

    public String slotId; // vungle场景id

    public String unitId; //广告源单元id，如Facebook placementId

    public boolean enabled;

    public int priority;

    public long validDuration; //广告可用时间的毫秒数

    public long cacheDuration;

    public String trackingUrl;

    public String clickUrl;

    public String landingUrl;

    public String imageUrl;

    public AffInfo(AdFormat format) {
        this.format = format;
    }

    public String getKey() {
        String key;
        if (format == AdFormat.INTERSTITIAL || format == AdFormat.BANNER || format == AdFormat.RECTANGLE) {
            if (network.equals(AdNetwork.VUNGLE.getLabel())) {
                key = network + "_" + slotId;
            } else {
                key = network + "_" + unitId;
            }
        } else if (format == AdFormat.EXIT) {
            key = network;
        } else if (format == AdFormat.REWARDVIDEO) {
            key = network;
        } else if (format == AdFormat.ICON) {
            key = network + "_" + unitId;
        } else {
            key = network + "_" + unitId;
        }
        return key;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
