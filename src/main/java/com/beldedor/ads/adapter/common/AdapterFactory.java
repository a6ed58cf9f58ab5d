/*
 * Chooses a concrete adapter factory for an ad format and declares the creation method that each
 * factory implements.
 */
package com.beldedor.ads.adapter.common;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.banner.BannerAdapterFactory;
import com.beldedor.ads.adapter.exit.ExitAdapterFactory;
import com.beldedor.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.beldedor.ads.adapter.video.VideoAdapterFactory;

public abstract class AdapterFactory<T extends BaseAdAdapter> {

    /**
     * Builds an adapter of type T for the given type string.
     */
    public abstract T newAdapter(Context context, String type);

    /**
     * Returns a raw AdapterFactory, so the T of the result is unchecked for callers. BANNER and
     * RECTANGLE share one factory: create(RECTANGLE) yields a BannerAdapterFactory.
     */
    public static AdapterFactory create(AdFormat format) {
        if (format == AdFormat.BANNER || format == AdFormat.RECTANGLE) {
            return new BannerAdapterFactory();
        } else if (format == AdFormat.INTERSTITIAL) {
            return new InterstitialAdapterFactory();
        } else if (format == AdFormat.EXIT) {
            return new ExitAdapterFactory();
        } else if (format == AdFormat.REWARDVIDEO) {
            return new VideoAdapterFactory();
        }
        // ICON and a null format both reach this line, so callers must handle a null factory.
        return null;
    }
}
