/*
 * Callback interface through which a banner adapter reports a click on its ad.
 */
package com.beldedor.ads.adapter.banner;

public interface BannerListener {

    void onClicked();

}
