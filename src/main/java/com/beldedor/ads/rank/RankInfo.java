package com.beldedor.ads.rank;

public class RankInfo {
    public String version;
    public String image;
}
