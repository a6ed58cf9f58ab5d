package com.beldedor.ads.adapter.common;

// One cross-promotion ("inner") ad from the config's inner_ads_list.
public class AdEntry {
    public String id;

    public String imgH; // landscape image url

    public long imgHSize;

    public String imgHMd5;

    public String imgV; // portrait image url

    public long imgVSize;

    public String imgVMd5;

    public String icon;

    public String title;

    public String desc;

    public String packageName;

    public String marketUrl;

    public int weight;

    public String clickCallback;
}
