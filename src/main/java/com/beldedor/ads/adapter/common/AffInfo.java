/*
 * Holds one ad source's configuration as plain public fields and derives a key identifying that
 * source; the format is fixed at construction and decides which fields make up the key.
 */
package com.beldedor.ads.adapter.common;

public class AffInfo {
    public AdFormat format; //广告类型

    public String displayName; //广告源显示名

    public String network; //广告源标识

    public String adUnitId;

    public String appKey;

    public String layout;

    public String exitAdsType;

    public String appId;

    public String unitId; //广告源单元id，如Facebook placementId

    public boolean enabled;

    public int priority;

    public long validDuration; //广告可用时间的毫秒数

    public long cacheDuration;

    public String zoneId;

    public String placementId;

    public String appSign;

    public String rewardId;

    public AffInfo(AdFormat format) {
        this.format = format;
    }

    public String getKey() {
        String key;
        // For these formats Vungle is keyed by app id and every other network by unit id, so
        // network n with unitId u gives n_u; network must be non-null here.
        if (format == AdFormat.INTERSTITIAL || format == AdFormat.BANNER || format == AdFormat.RECTANGLE) {
            if (network.equals(AdNetwork.VUNGLE.getLabel())) {
                key = network + "_" + appId;
            } else {
                key = network + "_" + unitId;
            }
        } else if (format == AdFormat.EXIT) {
            // Exit and reward video sources are keyed by network alone, so two units of one
            // network share a key.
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
