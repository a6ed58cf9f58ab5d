/*
 * Connects a Unity game to the ad SDK without a compile-time Unity dependency. iniSDK stores the
 * Unity target object and method names, then finds the game activity and UnityPlayer's
 * UnitySendMessage method by reflection. It initialises the SDK and hands the activity and the
 * shared polyProxyCallback to the banner, interstitial, video and exit-ad singletons. The other
 * static methods are entry points that forward to those singletons or to BeldedorAdsSdk. Events
 * return through polyProxyCallback as JSON strings, so iniSDK must run first: before it, the
 * singletons have no activity and the callback sends nothing.
 */
package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyProxy {
	private static Activity sGameActivity;
	private static String sGameObjectName;
	private static String sGameFunctionName;

	/**
	 * Set only together with sUnitySendMessageMethod, once that method is found; the callback
	 * checks just the method.
	 */
	private static Object sUnityPlayerObject;
	private static Method sUnitySendMessageMethod;
	private static final String TAG = "PolyProxy ===>";

	public static void logi(String tag, String msg) {
		LogHelper.i(tag + msg);
	}

	/**
	 * Looks for the activity first in UnityPlayer's static currentActivity field, then in the
	 * first static field whose type is exactly Activity. It then searches the activity's class
	 * chain for a UnityPlayer field and scans that object's class for UnitySendMessage. Any
	 * exception is printed and leaves the fields as they were.
	 */
	private static void ivokeUnityActivity() {
		try {
			Class<?> unityPlayerClass = null;
			if (null == unityPlayerClass) {
				logi(TAG, "try to load UnityPlayer");
				unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			}

			if (null != unityPlayerClass) {
				logi(TAG, "try to get currentActivity");

				Field currentActivityField = unityPlayerClass.getDeclaredField("currentActivity");
				currentActivityField.setAccessible(true);
				Object currentActivity = currentActivityField.get(null);
				if (null != currentActivity && currentActivity instanceof Activity) {
					logi(TAG, "find the currentActivity");
					sGameActivity = (Activity) currentActivity;
				} else {
					logi(TAG, "will find the currentActivity in all fields.");
					Field[] declaredFields = unityPlayerClass.getDeclaredFields();
					if (null != declaredFields) {
						for (Field field : declaredFields) {
							String typeName = field.getType().getName();
							logi(TAG, typeName);
							// An exact type-name match, so fields declared as a subclass of
							// Activity are skipped.
							if (typeName.equals("android.app.Activity")) {
								field.setAccessible(true);
								sGameActivity = (Activity) field.get(null);
								logi(TAG, "has found the currentActivity");
								break;
							}
						}
					}
				}

				if (null != sGameActivity) {
					logi(TAG, "will find the avail unityplayer object.");
					Class activityClass = sGameActivity.getClass();
					Object unityPlayerObj = null;
					// The break leaves only the field loop and the walk still climbs to Object, so
					// a UnityPlayer field in a higher superclass replaces one found lower down.
					while (null != activityClass) {
						// Each class gets its own try, so one failing class does not stop the walk
						// up the hierarchy.
						try {
							Field[] declaredFields = activityClass.getDeclaredFields();
							if (null != declaredFields) {
								for (Field field : declaredFields) {
									String typeName = field.getType().getName();
									if ("com.unity3d.player.UnityPlayer".equals(typeName)) {
										field.setAccessible(true);
										unityPlayerObj = field.get(sGameActivity);
										logi(TAG, "has found the unityplayer object: " + unityPlayerObj);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						activityClass = activityClass.getSuperclass();
					}

					if (null != unityPlayerObj) {
						logi(TAG, "try to find the unityplayer UnitySendMessage method");

						// getDeclaredMethods covers only the player's own runtime class, not its
						// superclasses. The first method named UnitySendMessage wins whatever its
						// parameters are.
						Method[] declaredMethods = unityPlayerObj.getClass().getDeclaredMethods();
						if (null != declaredMethods) {
							for (Method m : declaredMethods) {
								if (m.getName().equals("UnitySendMessage")) {
									sUnitySendMessageMethod = m;
									sUnitySendMessageMethod.setAccessible(true);
									sUnityPlayerObject = unityPlayerObj;
									logi(TAG, "has found the unityplayer UnitySendMessage method:" + sUnitySendMessageMethod);
									break;
								}
							}
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a status string for Unity. The names are stored before the lookup because every
	 * later callback message is addressed with them.
	 */
	public static String iniSDK(String gameObject, String functionName) {
		logi(TAG, "iniSDK, sGameObjectName :" + gameObject);
		logi(TAG, "iniSDK, sGameFunctionName :" + functionName);
		sGameObjectName = gameObject;
		sGameFunctionName = functionName;

		ivokeUnityActivity();

		// This fallback supplies only the activity; the UnitySendMessage lookup is not repeated,
		// so events may still go nowhere.
		if (null == sGameActivity) {
			sGameActivity = getCurrentActivity();
		}

		String msg = "";
		if (null != sGameActivity) {
			msg = "---- iniAndroidSDK() Susscess-----";
			BeldedorAdsSdk.init(sGameActivity.getApplicationContext());
			BeldedorAdSDKUnityBannerImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityBannerImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			BeldedorAdSDKUnityInterstitialImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityInterstitialImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			BeldedorAdSDKUnityVideoImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityVideoImpl.getInstance().setPolyProxyCallback(polyProxyCallback);

			BeldedorAdADKUnityExitAdImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdADKUnityExitAdImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			// The exit ad is the only module created eagerly here; the others build their ads on
			// demand.
			BeldedorAdADKUnityExitAdImpl.getInstance().create();
			logi(TAG, "iniSDK, GameActivity :" + sGameActivity.getClass().getSimpleName());
			logi(TAG, "iniSDK,  PackageName :" + sGameActivity.getPackageName());
		} else {
			msg = "---- iniAndroidSDK() Fail-----";
		}

		return msg;
	}

	public static void setManifestPackageName(String manifestPackageName) {
		BeldedorAdsSdk.setManifestPackageName(manifestPackageName);
	}

	/**
	 * domainListsJson is expected as an object with an "array" key; for example,
	 * {"array":["x","y"]} becomes the array {"x","y"}. Null or empty text, a missing key, an empty
	 * array or a parse error all pass null instead.
	 */
	public static void initAbtConfigJson(String decode, boolean isNoCheckBasedeviceId, int abtNetFrequency, String deviceIdSaveDirectory,
										 String appVersionKey, int netConnectTimeOut, String domainListsJson) {

		String[] domainLists = null;
		if (null != domainListsJson && domainListsJson.length() > 0) {
			try {
				JSONObject json = new JSONObject(domainListsJson);
				JSONArray array = json.optJSONArray("array");
				if (array != null) {
					int length = array.length();
					if (length > 0) {
						domainLists = new String[length];
						for (int i = 0; i < length; i++) {
							domainLists[i] = array.getString(i);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Discards any partly filled array if getString fails partway through.
				domainLists = null;
			}
		}

		BeldedorAdsSdk.initAbtConfigJson(decode, isNoCheckBasedeviceId, abtNetFrequency, deviceIdSaveDirectory,
				appVersionKey, netConnectTimeOut, domainLists);
	}

	/**
	 * Returns "{}" when the SDK has no config for the key, so Unity receives JSON object text
	 * either way.
	 */
	public static String getAbtConfig(String key) {
		JSONObject obj = BeldedorAdsSdk.getAbtConfig(key);
		if (null != obj) {
			return obj.toString();
		}
		return "{}";
	}

	// Returns the first activity that ActivityThread does not mark as paused.
	private static Activity getCurrentActivity() {
		// Relies on hidden ActivityThread internals; any reflection failure is printed and the
		// method returns null.
		Activity currentActivity = null;

		Class activityThreadClass;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			// Records are visited in the map's own iteration order, so when several are unpaused,
			// that order decides which activity is returned.
			Collection<?> activities = ((Map<?, ?>) activitiesField.get(activityThread)).values();
			for (Object activityRecord : activities) {

				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return currentActivity;
	}

	public static void onApplicationFocus(boolean hasFocus) {
		BeldedorAdSDKUnityBannerImpl.getInstance().onApplicationFocus(hasFocus);
	}

	public static void showTopBanner(String cpPlaceId) {
		// Position codes passed to showBanner: 0 here for the top, 1 below for the bottom.
		BeldedorAdSDKUnityBannerImpl.getInstance().showBanner(cpPlaceId, 0);
	}

	public static void showBottomBanner(String cpPlaceId) {
		BeldedorAdSDKUnityBannerImpl.getInstance().showBanner(cpPlaceId, 1);
	}

	public static void removeBanner(String cpPlaceId) {
		BeldedorAdSDKUnityBannerImpl.getInstance().removeBanner(cpPlaceId);
	}

	public static boolean isInterstitialReady(String cpPlaceId) {
		return BeldedorAdSDKUnityInterstitialImpl.getInstance().isReady(cpPlaceId);
	}

	public static void showInterstitial(String cpPlaceId) {
		BeldedorAdSDKUnityInterstitialImpl.getInstance().showInterstitial(cpPlaceId);
	}

	/**
	 * Takes no place id because one video wrapper serves all place ids.
	 */
	public static boolean isRewardReady() {
		return BeldedorAdSDKUnityVideoImpl.getInstance().isReady();
	}

	public static void showRewardVideo(String cpPlaceId) {
		BeldedorAdSDKUnityVideoImpl.getInstance().showReward(cpPlaceId);
	}

	public static void onBackPressed() {
		BeldedorAdADKUnityExitAdImpl.getInstance().onBackPressed();
	}

	/**
	 * Sends {"function","message","cpadsid"} as one JSON string to sGameObjectName's
	 * sGameFunctionName through UnitySendMessage. It does nothing until iniSDK has found that
	 * method, and invocation errors are only printed.
	 */
	private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {
		@Override
		public void invokeUnitySendMessage(String methodName, String msg, String cpPlaceId) {
			if (sUnitySendMessageMethod != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("function", methodName);
					json.put("message", msg);
					json.put("cpadsid", cpPlaceId);
					String jsonText = json.toString();
					sUnitySendMessageMethod.invoke(sUnityPlayerObject, new Object[]{sGameObjectName, sGameFunctionName, jsonText});
					logi(TAG, "invokeUnitySendMessage :" + jsonText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
