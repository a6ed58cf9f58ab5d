/*
 * Adapts FbnInterstitialAd to the InterstitialAdapter contract. The first load builds the ad from
 * affInfo.unitId. Each load then attaches a fresh listener that reports success or an error code
 * to the given LoadCallback and relays display, click and dismiss to the adapter's
 * InterstitialListener. show is ignored until the ad reports loaded.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.interstitial.fbn.FbnInterstitialAd;
import com.beldedor.ads.adapter.interstitial.fbn.FbnInterstitialAdListener;

public class FbnInterstitialAdapter extends InterstitialAdapter {

    /**
     * Created on the first load and reused afterwards.
     */
    private FbnInterstitialAd fbnAd;

    @Override
    public boolean isReady() {
        return (fbnAd != null && fbnAd.isLoaded());
    }

    @Override
    public void show() {
        if (isReady()) {
            fbnAd.show();
        }
    }

    @Override
    public void destroy() {
        if (fbnAd != null) {
            fbnAd.destroy();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FBN.getLabel();
    }

    @Override
    public void load(final LoadCallback callback) {
        // affInfo must already be set, because its unitId is dereferenced here.
        if (fbnAd == null) {
            fbnAd = new FbnInterstitialAd(BeldedorAdsSdk.getContext(), affInfo.unitId);
        }

        // Each load overwrites the previous listener, so an earlier callback stops receiving
        // results.
        fbnAd.setListener(new FbnInterstitialAdListener() {
            @Override
            public void onLoaded() {
                // Recorded only on success, so a failed load leaves lastLoadTime at its old value
                // for isValid.
                FbnInterstitialAdapter.this.lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onDisplayed() {
                if (FbnInterstitialAdapter.this.listener != null) {
                    FbnInterstitialAdapter.this.listener.onDisplayed();
                }
            }

            @Override
            public void onClicked() {
                if (FbnInterstitialAdapter.this.listener != null) {
                    FbnInterstitialAdapter.this.listener.onClicked();
                }
            }

            // A dismiss maps onto the shared onClosed callback.
            @Override
            public void onDismissed() {
                if (FbnInterstitialAdapter.this.listener != null) {
                    FbnInterstitialAdapter.this.listener.onClosed();
                }
            }
        });
        fbnAd.load();
    }

    /**
     * Preload recycling has no work to do for this network.
     */
    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
