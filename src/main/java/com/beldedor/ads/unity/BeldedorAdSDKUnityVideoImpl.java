/*
 * Bridges rewarded-video events from the ad wrapper library back to Unity through a lazily created
 * singleton. PolyProxy must first supply the game activity and a PolyProxyCallback through the two
 * setters. isReady and showReward then build one inner wrapper on first use, and that wrapper acts
 * as its own listener. Each wrapper event passes through the shared callback field, which turns it
 * into a function string plus the wrapper's stored place id and hands it to
 * invokeUnitySendMessage. Until an activity is set, isReady returns false and showReward does
 * nothing.
 */
package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoWrapper;

public class BeldedorAdSDKUnityVideoImpl {
	private static BeldedorAdSDKUnityVideoImpl instance = null;

	/**
	 * Synchronized so that concurrent first calls share one instance; the activity and callback it
	 * needs arrive later through the setters.
	 */
	public synchronized static BeldedorAdSDKUnityVideoImpl getInstance() {
		if (instance == null) {
			instance = new BeldedorAdSDKUnityVideoImpl();
		}
		return instance;
	}

	/**
	 * These strings become the "function" value of the JSON sent to Unity, so the Unity-side
	 * handler must match them exactly.
	 */
	private final static String Function_Reward_DidOpen = "reward_didopen";
	private final static String Function_Reward_DidClick = "reward_didclick";
	private final static String Function_Reward_DidClose = "reward_didclose";
	private final static String Function_Reward_DidGivien = "reward_didgiven";
	private final static String Function_Reward_DidAbandon = "reward_didabandon";

	private Activity mGameActivity;
	/**
	 * One wrapper serves every place id; showReward stores the latest id on it, and all later
	 * events report that id.
	 */
	private BeldedorInnerRewardVideoWrapper mSingleWrapper;
	private PolyProxyCallback polyProxyCallback;
	/**
	 * Each method maps one wrapper event to its function string; if no PolyProxyCallback has been
	 * set, the event is dropped without notice.
	 */
	private BeldedorInnerRewardVideoWrapper.InnerRewardVideoCallback callback = new BeldedorInnerRewardVideoWrapper.InnerRewardVideoCallback() {
		@Override
		public void onVideoAdClicked(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper) {
			if (polyProxyCallback != null) {
				polyProxyCallback.invokeUnitySendMessage(Function_Reward_DidClick, "RewardVideo Ad onVideoAdClicked()", beldedorInnerRewardVideoWrapper.cpPlaceId);
			}
		}

		@Override
		public void onVideoAdClosed(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper) {
			if (polyProxyCallback != null) {
				polyProxyCallback.invokeUnitySendMessage(Function_Reward_DidClose, "RewardVideo Ad onVideoAdClosed()", beldedorInnerRewardVideoWrapper.cpPlaceId);
			}
		}

		@Override
		public void onVideoAdDisplayed(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper) {
			if (polyProxyCallback != null) {
				polyProxyCallback.invokeUnitySendMessage(Function_Reward_DidOpen, "RewardVideo Ad onVideoAdDisplayed()", beldedorInnerRewardVideoWrapper.cpPlaceId);
			}
		}

		@Override
		public void onVideoAdDontReward(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper, String cpPlaceId) {
			if (polyProxyCallback != null) {
				// Like the other events, this sends the id stored on the wrapper by showReward;
				// the cpPlaceId parameter does not reach Unity.
				polyProxyCallback.invokeUnitySendMessage(Function_Reward_DidAbandon, "RewardVideo Ad onVideoAdDontReward()", beldedorInnerRewardVideoWrapper.cpPlaceId);
			}
		}

		@Override
		public void onVideoAdReward(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper) {
			if (polyProxyCallback != null) {
				polyProxyCallback.invokeUnitySendMessage(Function_Reward_DidGivien, "RewardVideo Ad onVideoAdReward()", beldedorInnerRewardVideoWrapper.cpPlaceId);
			}
		}
	};

	protected void setGameActivity(Activity activity) {
		this.mGameActivity = activity;
	}

	protected void setPolyProxyCallback(PolyProxyCallback callback) {
		polyProxyCallback = callback;
	}

	/**
	 * The wrapper is registered as its own listener so library events reach its overrides, which
	 * forward to the outer callback. Nothing happens without an activity or when a wrapper already
	 * exists.
	 */
	private void createSingleWrapper() {
		if (mGameActivity != null && mSingleWrapper == null) {
			mSingleWrapper = new BeldedorInnerRewardVideoWrapper(mGameActivity);
			mSingleWrapper.setBeldedorVideoAdListener(mSingleWrapper);
			mSingleWrapper.callback = callback;
		}
	}

	/**
	 * Returns false without an activity; otherwise it creates the wrapper on first call and defers
	 * to the wrapper's own readiness.
	 */
	protected boolean isReady() {
		boolean result = false;
		if(mGameActivity != null){
			if (mSingleWrapper == null) {
				createSingleWrapper();
			}

			if (mSingleWrapper != null) {
				result = mSingleWrapper.isReady();
			}
		}
		return result;
	}

	/**
	 * If the wrapper is not ready, the call is only logged and no ad is shown.
	 */
	protected void showReward(String cpPlaceId) {
		if(mGameActivity != null){
			if (mSingleWrapper == null) {
				createSingleWrapper();
			}
			PolyProxy.logi("Reward ===>", "showReward : "+ cpPlaceId + ", loadview: " + mSingleWrapper.loadedView +",ready: " + mSingleWrapper.isReady() );
			if(mSingleWrapper.isReady()){
				PolyProxy.logi("Reward ===>", "showReward show() : "+ cpPlaceId);
				// The id is stored before show so that events fired during this showing already
				// carry it.
				mSingleWrapper.cpPlaceId = cpPlaceId;
				mSingleWrapper.show(cpPlaceId);
			}
		}
	}

	/**
	 * Combines the ad wrapper and its listener in one object; its fields are package-visible so
	 * the outer class reads and writes them directly.
	 */
	private static class BeldedorInnerRewardVideoWrapper extends BeldedorRewardVideoWrapper implements BeldedorRewardVideoAdListener {
		InnerRewardVideoCallback callback;
		/**
		 * Set to true on the first display and never reset here; it is read only for the log line
		 * in showReward.
		 */
		boolean loadedView;
		String cpPlaceId;
		public BeldedorInnerRewardVideoWrapper(Activity activity) {
			super(activity);
		}

		/**
		 * Each method receives the wrapper itself so the handler can read the wrapper's cpPlaceId.
		 */
		protected interface InnerRewardVideoCallback {
			void onVideoAdClicked(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper);

			void onVideoAdClosed(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper);

			void onVideoAdDisplayed(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper);

			void onVideoAdDontReward(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper, String cpPlaceId);

			void onVideoAdReward(BeldedorInnerRewardVideoWrapper beldedorInnerRewardVideoWrapper);

		}

		@Override
		public void onVideoAdClicked() {
			if (callback != null) {
				callback.onVideoAdClicked(BeldedorInnerRewardVideoWrapper.this);
			}
		}

		@Override
		public void onVideoAdClosed() {
			if (callback != null) {
				callback.onVideoAdClosed(BeldedorInnerRewardVideoWrapper.this);
			}
		}

		@Override
		public void onVideoAdDisplayed() {
			// Set before forwarding, so the flag is already true when the display event reaches
			// Unity.
			loadedView = true;
			if (callback != null) {
				callback.onVideoAdDisplayed(BeldedorInnerRewardVideoWrapper.this);
			}
		}

		@Override
		public void onVideoAdDontReward(String cpPlaceId) {
			if (callback != null) {
				callback.onVideoAdDontReward(BeldedorInnerRewardVideoWrapper.this, cpPlaceId);
			}
		}

		@Override
		public void onVideoAdReward() {
			if (callback != null) {
				callback.onVideoAdReward(BeldedorInnerRewardVideoWrapper.this);
			}
		}
	}
}
