/*
 * Drives Mobvista rewarded video for the adapter contract. load returns early when the current
 * handler is ready. Otherwise it initializes the SDK with affInfo appId and unitId, can override
 * applicationID with the manifest package name, then creates a new handler for affInfo.adUnitId on
 * the current Activity and loads it. Listener results go to the saved LoadCallback, and show,
 * close and click events go to rewardListener. show passes affInfo.rewardId to the handler.
 */
package com.beldedor.ads.adapter.video.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.tool.LogHelper;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;

public class MobvistaVideoAdapter extends RewardVideoAdapter {

    private Context context;
    private LoadCallback loadCallback;

    private static MobvistaVideoAdapter instance;
    /**
     * Replaced on each load that does not return early, so isReady and show always refer to the
     * most recent request.
     */
    private MVRewardVideoHandler handler;

    private MobvistaVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context, because load builds the handler from an Activity; a
     * later Activity replaces the stored one.
     */
    public static MobvistaVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            LogHelper.w("Mobvista getInstance: context is not activity", null);
            return null;
        }
        if (instance == null) {
            synchronized (MobvistaVideoAdapter.class) {
                if (instance == null) {
                    instance = new MobvistaVideoAdapter(context);
                }
            }
        }
        // a later Activity replaces the one the adapter was made with
        instance.context = context;
        return instance;
    }

    @Override
    public boolean isReady() {
        // Ready only after a load has created the handler and the SDK reports an ad ready.
        return handler != null && handler.isReady();
    }

    @Override
    public void show() {
        if (isReady())
            handler.show(affInfo.rewardId);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.MOBVISTA.getLabel();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // An ad that is already ready is reported at once, with no new initialization or handler.
        if (handler != null && isReady()) {
            if (loadCallback != null)
                loadCallback.onLoaded();
            return;
        }
        if (context != null && context instanceof Activity) {
            MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
            // The SDK supplies the configuration map, built from appId and unitId, and it is
            // adjusted before init.
            Map<String, String> configurationMap = mobVistaSDK.getMVConfigurationMap(affInfo.appId, affInfo.unitId);
            // applicationID is overwritten only when the manifest package name is non-empty;
            // otherwise the SDK's own value stays.
            if (!TextUtils.isEmpty(BeldedorAdsSdk.getManifestPackageName())) {
                configurationMap.put("applicationID", BeldedorAdsSdk.getManifestPackageName());
            }
            // init receives the application context, while the handler below needs the Activity
            // itself.
            mobVistaSDK.init(configurationMap, context.getApplicationContext());
            // Each load builds a new handler, and the previous one is dropped.
            handler = new MVRewardVideoHandler((Activity) context, affInfo.adUnitId);
            handler.setRewardVideoListener(listener);
            handler.load();
        } else {
            LogHelper.w("Mobvista load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardVideoListener listener = new RewardVideoListener() {
        @Override
        public void onAdShow() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoLoadSuccess() {
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onVideoLoadFail() {
            // A load failure reaches the caller as the generic code 0.
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onShowFail(String s) {
        }
    };

}
