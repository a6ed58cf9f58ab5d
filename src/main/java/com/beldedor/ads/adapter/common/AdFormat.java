/*
 * Ad formats that AdapterFactory.create maps to factories; ICON has no mapping there.
 */
package com.beldedor.ads.adapter.common;

public enum AdFormat {
    BANNER, RECTANGLE, REWARDVIDEO, INTERSTITIAL, EXIT, ICON
}
