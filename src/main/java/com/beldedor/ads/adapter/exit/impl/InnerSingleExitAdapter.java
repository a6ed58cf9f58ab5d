/*
 * Exit adapter that wraps a single InnerSingleExitAd and is shared through one lazily created
 * instance. On first use, load builds the inner ad from the AffInfo and placement. It then
 * installs a listener and starts the load. The listener stamps loadedAt, passes load results to
 * the callback and passes display events to the ExitListener. show and isReady delegate to the
 * inner ad once it exists.
 */
package com.beldedor.ads.adapter.exit.impl;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.adapter.exit.inner.single.InnerSingleExitAd;

public class InnerSingleExitAdapter extends BaseExitAdapter {

    /**
     * Created lazily by getInstance; every caller shares this one adapter and its state.
     */
    private static InnerSingleExitAdapter instance;

    /**
     * Package-private; null until the first load call creates it.
     */
    InnerSingleExitAd innerAd;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each constructing an instance.
     */
    public static InnerSingleExitAdapter getInstance() {
        if (instance == null) {
            synchronized (InnerSingleExitAdapter.class) {
                if (instance == null) {
                    instance = new InnerSingleExitAdapter();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isReady();
    }

    @Override
    public void show() {
        // Does nothing when the inner ad is missing or not ready.
        if (isReady()) {
            innerAd.show();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.EXIT_INNER_SINGLE.getLabel();
    }

    @Override
    public void load(LoadCallback callback) {
        // Skips the whole load when an inner ad already exists and is ready, so the callback is
        // never invoked in that case.
        if (innerAd == null || !isReady()) {
            if (innerAd == null) {
                // setAffInfo and setPlacement must be called before the first load, because their
                // values reach the inner ad only here. Later changes do not reach it.
                innerAd = new InnerSingleExitAd(BeldedorAdsSdk.getContext());
                innerAd.setEnabled(affInfo.enabled);
                innerAd.setDisplayName(affInfo.displayName);
                innerAd.setPlacement(placement);
            }
            // The listener is replaced on every load, so it captures the newest callback. Display
            // events go to whichever ExitListener the adapter holds when they fire.
            innerAd.setListener(new ExitInnerListener() {
                @Override
                public void onLoaded() {
                    // BaseExitAdapter.isValid measures this timestamp against validDuration.
                    loadedAt = System.currentTimeMillis();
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
                    if (listener != null) {
                        listener.onDisplayed();
                    }
                }

                @Override
                public void onClosed() {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }

                @Override
                public void onClicked() {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onClickMore() {
                    if (listener != null) {
                        listener.onClickMore();
                    }
                }

                @Override
                public void onExit() {
                    if (listener != null) {
                        listener.onExit();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            innerAd.load();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
