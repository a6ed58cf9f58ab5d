package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.adapter.interstitial.providers.InterstitialAdapter;
import com.beldedor.ads.manager.adtype.InterstitialConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Helper;

public class BeldedorAdSDKUnityInterstitialImpl {
	private static BeldedorAdSDKUnityInterstitialImpl instance = null;

	public synchronized static BeldedorAdSDKUnityInterstitialImpl getInstance() {
		if (instance == null) {
			instance = new BeldedorAdSDKUnityInterstitialImpl();
		}
		return instance;
	}

	private final static String Function_Interstitial_DidOpen = "interstitial_didopen";
	private final static String Function_Interstitial_DidClick = "interstitial_didclick";
	private final static String Function_Interstitial_DidClose = "interstitial_didclose";

	private Activity mGameActivity;
	private PolyProxyCallback polyProxyCallback;

	protected void setGameActivity(Activity activity) {
		this.mGameActivity = activity;
	}

	protected void setPolyProxyCallback(PolyProxyCallback callback) {
		polyProxyCallback = callback;
	}

	private void sendMessage(String function, String msg, String cpPlaceId) {
		if (polyProxyCallback != null) {
			polyProxyCallback.invokeUnitySendMessage(function, msg, cpPlaceId);
		}
	}

	private InterstitialConfig getConfig(String cpPlaceId) {
		return OnlineConfig.getInstance().getInterstitialConfig(AdFormat.INTERSTITIAL + "_" + cpPlaceId);
	}

	protected boolean isReady(String cpPlaceId) {
		InterstitialConfig config = getConfig(cpPlaceId);
		if (config != null) {
			for (Object adapter : StrategyFactory.get(config).getReadyAds().values()) {
				if (adapter instanceof InterstitialAdapter && ((InterstitialAdapter) adapter).isReady()) {
					return true;
				}
			}
		}
		return false;
	}

	protected void showInterstitial(final String cpPlaceId) {
		if (mGameActivity == null || !isReady(cpPlaceId)) {
			return;
		}
		final InterstitialConfig config = getConfig(cpPlaceId);
		// delay_show / interval_time of the placement
		if (!TriggerHelper.canShow(config)) {
			return;
		}
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				InterstitialAdapter adapter = (InterstitialAdapter) StrategyFactory.get(config).peek(mGameActivity, true, config.getTriggerParam().nextAlternatePlatform());
				if (adapter == null) {
					return;
				}
				adapter.setListener(new InterstitialListener() {
					@Override
					public void onDisplayed() {
						sendMessage(Function_Interstitial_DidOpen, "Interstitial Ad onDisplayed()", cpPlaceId);
					}

					@Override
					public void onClicked() {
						sendMessage(Function_Interstitial_DidClick, "Interstitial Ad onClicked()", cpPlaceId);
					}

					@Override
					public void onClosed() {
						sendMessage(Function_Interstitial_DidClose, "Interstitial Ad onClosed()", cpPlaceId);
					}
				});
				adapter.show();
				TriggerHelper.markShown(config);
			}
		});
	}
}
