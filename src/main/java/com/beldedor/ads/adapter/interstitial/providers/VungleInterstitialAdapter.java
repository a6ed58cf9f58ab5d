/*
 * Drives the Vungle publisher SDK as an interstitial source through a single shared adapter
 * instance. load stores the callback and placement from affInfo, initialises VunglePub on first
 * use, and then requests the placement. The result arrives later through onAdAvailabilityUpdate,
 * which reports to the stored callback only while adRequested is set. If the placement is already
 * playable, the callback fires at once. The same event listener also maps playback start and end
 * to the adapter listener's displayed, clicked and closed events.
 */
package com.beldedor.ads.adapter.interstitial.providers;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.LogHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleInterstitialAdapter extends InterstitialAdapter {
    private static VungleInterstitialAdapter instance;
    private Context context;

    private VunglePub vunglePub;

    private String appId;
    private String placementId;

    /**
     * Each load replaces this callback, so a result still pending from an earlier load is
     * delivered to the newer callback.
     */
    private LoadCallback callback;

    // Set while a load started by this adapter is waiting for an availability update
    private boolean adRequested = false;

    private VungleInterstitialAdapter(Context context) {
        this.vunglePub = VunglePub.getInstance();
        this.context = context;
    }

    /**
     * Only the context from the first call is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static VungleInterstitialAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (VungleInterstitialAdapter.class) {
                if (instance == null) {
                    instance = new VungleInterstitialAdapter(context);
                }
            }
        }
        return instance;
    }

    VungleAdEventListener eventListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (VungleInterstitialAdapter.this.listener != null) {
                // A click is reported before onClosed, and neither is reported when no listener is
                // set.
                if (wasCallToActionClicked) {
                    VungleInterstitialAdapter.this.listener.onClicked();
                }
                VungleInterstitialAdapter.this.listener.onClosed();
            }
        }

        @Override
        public void onAdStart(String placement) {
            if (VungleInterstitialAdapter.this.listener != null) {
                VungleInterstitialAdapter.this.listener.onDisplayed();
            }
        }

        @Override
        public void onUnableToPlayAd(String placement, String reason) {

        }

        @Override
        public void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
            // Both branches clear adRequested, so only the first availability update after
            // requestAd reaches the callback, and updates that arrive with no request pending are
            // ignored. For example, requestAd sets the flag, update(true) fires onLoaded once, and
            // a later update(false) does nothing.
            if (adRequested && isAdAvailable) {
                adRequested = false;
                lastLoadTime = System.currentTimeMillis();
                if (VungleInterstitialAdapter.this.callback != null) {
                    VungleInterstitialAdapter.this.callback.onLoaded();
                }
            }
            if (adRequested && !isAdAvailable) {
                adRequested = false;
                if (callback != null) {
                    // The update carries no error code, so a fixed 0 is passed.
                    callback.onError(0);
                }
            }
        }
    };

    @Override
    public boolean isReady() {
        // Playability comes from the SDK for each placement, so it also counts ads loaded through
        // any other path.
        return (vunglePub != null
                && vunglePub.isAdPlayable(placementId));
    }

    @Override
    public void show() {
        if (isReady()) {
            AdConfig config = vunglePub.getGlobalAdConfig();
            // Clears the incentivized user id on the SDK's global config before each play.
            config.setIncentivizedUserId(null);
            vunglePub.playAd(placementId, config);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.VUNGLE.getLabel();
    }

    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;
        appId = affInfo.appId;
        placementId = affInfo.placementId;
        // An empty placement or the value "0" ends the load after a warning, and the callback
        // receives neither success nor error.
        if (TextUtils.isEmpty(placementId) || placementId.equals("0")) {
            LogHelper.w("Vungle 广告位为空，请检查配置参数");
            return;
        }
        // There are three paths. If the SDK is not initialised, it initialises first and requests
        // on success. If it is initialised but the placement is not playable, it requests now.
        // Otherwise it reports loaded at once with a fresh lastLoadTime.
        if (!vunglePub.isInitialized() || !isReady()) {
            if (!vunglePub.isInitialized()) {
                vunglePub.init(context, appId, new String[]{placementId}, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        requestAd();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogHelper.w("Vungle 初始化失败，请检查配置参数");
                        if (VungleInterstitialAdapter.this.callback != null) {
                            VungleInterstitialAdapter.this.callback.onError(0);
                        }
                    }
                });
            } else {
                requestAd();
            }
        } else if (callback != null) {
            lastLoadTime = System.currentTimeMillis();
            callback.onLoaded();
        }
    }

    private void requestAd() {
        // The flag is set before loadAd so that an availability update fired during the call is
        // still matched to this request.
        adRequested = true;
        // Replaces every SDK event listener with this adapter's so that availability and playback
        // events reach the handlers above.
        vunglePub.clearAndSetEventListeners(eventListener);
        vunglePub.loadAd(placementId);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
