/*
 * Wraps a Google Mobile Ads banner view. load builds one AdView from the inherited ad info and
 * format, attaches a fresh listener that reports results to the given callback and clicks to the
 * inherited listener, then requests an ad. getView exposes that view for the host to attach, and
 * destroy releases it.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdapter extends BaseBannerAdapter {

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
        return AdNetwork.ADMOB.getLabel();
    }

    @Override
    public void load(LoadCallback callback) {
        AdRequest request = new AdRequest.Builder().build();
        // The view is built once and reused, so the unit id and size are fixed by the first load;
        // a later format change does not resize it.
        if (adView == null) {
            adView = new AdView(BeldedorAdsSdk.getContext());
            adView.setAdUnitId(affInfo.unitId);
            // RECTANGLE maps to MEDIUM_RECTANGLE, BANNER to BANNER, and any other format, null
            // included, to SMART_BANNER.
            if (format == AdFormat.RECTANGLE) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else if (format == AdFormat.BANNER) {
                adView.setAdSize(AdSize.BANNER);
            } else {
                adView.setAdSize(AdSize.SMART_BANNER);
            }
        }
        // Replacing the listener on every load routes results only to the callback of the latest
        // load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is the event reported as a click here.
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                // The success time is recorded before the callback runs, so code reading loadedAt
                // from inside the callback sees the new value.
                loadedAt = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
        adView.loadAd(request);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
