package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.exit.ExitListener;
import com.beldedor.ads.adapter.exit.impl.BaseExitAdapter;
import com.beldedor.ads.manager.adtype.ExitConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Helper;

public class BeldedorAdADKUnityExitAdImpl {
	private static BeldedorAdADKUnityExitAdImpl instance = null;

	public synchronized static BeldedorAdADKUnityExitAdImpl getInstance() {
		if (instance == null) {
			instance = new BeldedorAdADKUnityExitAdImpl();
		}
		return instance;
	}

	private final static String Function_Exit_DidOpen = "exit_didopen";
	private final static String Function_Exit_DidClick = "exit_didclick";
	private final static String Function_Exit_DidClickMore = "exit_didclickmore";
	private final static String Function_Exit_DidExit = "exit_didexit";
	private final static String Function_Exit_DidCancel = "exit_didcancel";
	private final static String Function_Exit_DidClose = "exit_didclose";
	// no exit ad shown: the game handles the back key itself
	private final static String Function_Exit_DidBack = "exit_didback";
	private final static String PLACEMENT = "exit_ads";

	private Activity mGameActivity;
	private PolyProxyCallback polyProxyCallback;

	protected void setGameActivity(Activity activity) {
		this.mGameActivity = activity;
	}

	protected void setPolyProxyCallback(PolyProxyCallback callback) {
		polyProxyCallback = callback;
	}

	private void sendMessage(String function, String msg) {
		if (polyProxyCallback != null) {
			polyProxyCallback.invokeUnitySendMessage(function, msg, PLACEMENT);
		}
	}

	private ExitConfig getConfig() {
		return OnlineConfig.getInstance().getExitConfig(AdFormat.EXIT + "_" + PLACEMENT);
	}

	protected void create() {
		ExitConfig config = getConfig();
		if (mGameActivity != null && config != null) {
			StrategyFactory.get(config).preload(mGameActivity);
		}
	}

	protected void onBackPressed() {
		if (mGameActivity == null) {
			return;
		}
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				showExit();
			}
		});
	}

	private void showExit() {
		ExitConfig config = getConfig();
		// the exit adapters are reusable singletons, so the ad stays in the pool
		BaseExitAdapter adapter = config == null ? null : (BaseExitAdapter) StrategyFactory.get(config).peek(mGameActivity, false);
		if (adapter == null || !adapter.isReady() || !TriggerHelper.canShow(config)) {
			sendMessage(Function_Exit_DidBack, "Exit Ad not shown, onBackPressed()");
			return;
		}
		adapter.setListener(new ExitListener() {
			@Override
			public void onDisplayed() {
				sendMessage(Function_Exit_DidOpen, "Exit Ad onDisplayed()");
			}

			@Override
			public void onClicked() {
				sendMessage(Function_Exit_DidClick, "Exit Ad onClicked()");
			}

			@Override
			public void onExit() {
				sendMessage(Function_Exit_DidExit, "Exit Ad onExit()");
			}

			@Override
			public void onCancel() {
				sendMessage(Function_Exit_DidCancel, "Exit Ad onCancel()");
			}

			@Override
			public void onClosed() {
				sendMessage(Function_Exit_DidClose, "Exit Ad onClosed()");
			}

			@Override
			public void onClickMore() {
				sendMessage(Function_Exit_DidClickMore, "Exit Ad onClickMore()");
			}
		});
		adapter.show();
		TriggerHelper.markShown(config);
	}
}
