/*
 * Wraps a Facebook ads banner view. load creates the view on first use with the inherited unit id
 * and a size picked from the inherited format, installs a listener that forwards load results to
 * the callback and clicks to the inherited listener, then starts loading. getView and destroy
 * expose and release that same view, and impressions are received but not forwarded.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAdapter extends BaseBannerAdapter {

    private AdView adView;

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getLabel();
    }

    @Override
    public void load(LoadCallback callback) {
        String unitId = affInfo.unitId;
        // The size is a constructor argument, so it is fixed at the first load; later loads reuse
        // the same view, unit id and size whatever the format is then.
        if (adView == null) {
            // RECTANGLE gives a 250-high rectangle, BANNER a 90-high banner, and every other
            // format, null included, a 50-high banner.
            if (format == AdFormat.RECTANGLE) {
                adView = new AdView(BeldedorAdsSdk.getContext(), unitId, AdSize.RECTANGLE_HEIGHT_250);
            } else if (format == AdFormat.BANNER) {
                adView = new AdView(BeldedorAdsSdk.getContext(), unitId, AdSize.BANNER_HEIGHT_90);
            } else {
                adView = new AdView(BeldedorAdsSdk.getContext(), unitId, AdSize.BANNER_HEIGHT_50);
            }
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                if (callback != null) {
                    // Only the numeric code of the error is passed on; its message is dropped.
                    callback.onError(error.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The load time is stamped before the callback runs, so the callback already sees
                // the fresh loadedAt.
                loadedAt = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
