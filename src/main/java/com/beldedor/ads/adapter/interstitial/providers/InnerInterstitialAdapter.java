/*
 * Adapts the in-house InnerInterstitialAd to the InterstitialAdapter contract. Unlike the other
 * networks it needs no unit id. It is configured from affInfo's cacheDuration and displayName and
 * from the placement instead. load wires the ad's events to the per-call LoadCallback and to the
 * adapter's InterstitialListener, then starts loading. show runs only when isReady holds.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialListener;

public class InnerInterstitialAdapter extends InterstitialAdapter{

    /**
     * Null until the first load, then reused.
     */
    private InnerInterstitialAd innerAd;

    @Override
    public boolean isReady() {
        return (innerAd != null && innerAd.isLoaded());
    }

    @Override
    public void show() {
        if (isReady()) {
            innerAd.show();
        }
    }

    @Override
    public void destroy() {
        if (innerAd != null) {
            innerAd.destroy();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.INNER.getLabel();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Cache duration, placement and display name are applied only when the ad is first built.
        // Values passed to setAffInfo or setPlacement after that are not applied. setAffInfo must
        // run before the first load.
        if (innerAd == null) {
            innerAd = new InnerInterstitialAd(BeldedorAdsSdk.getContext());
            innerAd.setCacheDuration(affInfo.cacheDuration);
            innerAd.setPlacement(placement);
            innerAd.setDisplayName(affInfo.displayName);
        }
        // Replacing the listener on each load ties results to the latest callback only.
        innerAd.setListener(new InnerInterstitialListener() {
            @Override
            public void onLoaded() {
                // The success timestamp drives the expiry check in InterstitialAdapter.isValid.
                InnerInterstitialAdapter.this.lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onError(int error) {
                // The ad's error code is passed on unchanged.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onDisplayed() {
                if (InnerInterstitialAdapter.this.listener != null) {
                    InnerInterstitialAdapter.this.listener.onDisplayed();
                }
            }

            @Override
            public void onClosed() {
                if (InnerInterstitialAdapter.this.listener != null) {
                    InnerInterstitialAdapter.this.listener.onClosed();
                }
            }

            @Override
            public void onClicked() {
                if (InnerInterstitialAdapter.this.listener != null) {
                    InnerInterstitialAdapter.this.listener.onClicked();
                }
            }
        });
        innerAd.load();
    }

    /**
     * Preload recycling is empty for this adapter.
     */
    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
