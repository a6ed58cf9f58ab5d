package com.beldedor.ads.unity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldedor.ads.adapter.banner.BannerListener;
import com.beldedor.ads.adapter.banner.impl.BaseBannerAdapter;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.manager.adtype.BannerConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;

import java.util.HashMap;
import java.util.Map;

public class BeldedorAdSDKUnityBannerImpl {
	private static BeldedorAdSDKUnityBannerImpl instance = null;

	public synchronized static BeldedorAdSDKUnityBannerImpl getInstance() {
		if (instance == null) {
			instance = new BeldedorAdSDKUnityBannerImpl();
		}
		return instance;
	}

	private final static String Function_Banner_DidOpen = "banner_didopen";
	private final static String Function_Banner_DidClick = "banner_didclick";
	// how long to wait before asking the pool again when no banner is loaded yet
	private final static long RETRY_DELAY = 5000;

	private Activity mGameActivity;
	private PolyProxyCallback polyProxyCallback;
	// banners asked for by the game and not removed yet (position 0 top, 1 bottom); touched on the main thread only
	private Map<String, Integer> positions = new HashMap<>();
	private Map<String, BaseBannerAdapter> banners = new HashMap<>();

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

	protected void onApplicationFocus(final boolean hasFocus) {
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (BaseBannerAdapter adapter : banners.values()) {
					adapter.getView().setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	protected void showBanner(final String cpPlaceId, final int pos) {
		if (mGameActivity == null) {
			return;
		}
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				positions.put(cpPlaceId, pos);
				attachBanner(cpPlaceId);
			}
		});
	}

	private void attachBanner(final String cpPlaceId) {
		if (!positions.containsKey(cpPlaceId) || banners.containsKey(cpPlaceId)) {
			return;
		}
		BannerConfig config = OnlineConfig.getInstance().getBannerConfig(AdFormat.BANNER + "_" + cpPlaceId);
		BaseBannerAdapter adapter = config == null ? null : (BaseBannerAdapter) StrategyFactory.get(config).peek(mGameActivity, true);
		if (adapter == null) {
			PolyProxy.logi("Banner ===>", "no banner loaded yet: " + cpPlaceId);
			Helper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					attachBanner(cpPlaceId);
				}
			}, RETRY_DELAY);
			return;
		}
		adapter.setFormat(AdFormat.BANNER);
		adapter.setListener(new BannerListener() {
			@Override
			public void onClicked() {
				sendMessage(Function_Banner_DidClick, "Banner Ad onClicked()", cpPlaceId);
			}
		});
		int gravity = Gravity.CENTER_HORIZONTAL | (positions.get(cpPlaceId) == 0 ? Gravity.TOP : Gravity.BOTTOM);
		FrameLayout content = (FrameLayout) mGameActivity.findViewById(android.R.id.content);
		content.addView(adapter.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		banners.put(cpPlaceId, adapter);
		sendMessage(Function_Banner_DidOpen, "Banner Ad onDisplayed()", cpPlaceId);
	}

	protected void removeBanner(final String cpPlaceId) {
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				positions.remove(cpPlaceId);
				BaseBannerAdapter adapter = banners.remove(cpPlaceId);
				if (adapter != null) {
					View view = adapter.getView();
					((ViewGroup) view.getParent()).removeView(view);
					adapter.destroy();
				}
			}
		});
	}
}
