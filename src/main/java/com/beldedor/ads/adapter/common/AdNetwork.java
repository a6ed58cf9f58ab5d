/*
 * Ad network identifiers, each carrying a lowercase label string that adapters return from
 * getType, as InnerSingleExitAdapter does with EXIT_INNER_SINGLE.
 */
package com.beldedor.ads.adapter.common;

public enum AdNetwork {
    ADMOB("admob"),
    FACEBOOK("facebook"),
    FBN("fbn"),
    INNER("inner"),
    EXIT_INNER_SINGLE("exit_inner_single"),
    EXIT_INNER_LIST("exit_inner_list"),
    ADCOLONY("adcolony"),
    MOBVISTA("mobvista"),
    VUNGLE("vungle"),
    UNITY("unity"),
    APPNEXT("appnext"),
    APPLOVIN("applovin"),
    CHARTBOOST("chartboost"),
    PLAYABLEADS("playableads");

    /**
     * Set once by the constructor and exposed only through getLabel.
     */
    private String label;

    AdNetwork(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
