/*
 * Holds process-wide SDK state. init keeps the application context and passes it to the
 * device-info, decode, tracking and channel initializers in that order, and the debug flag is a
 * plain static toggle.
 */
package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.SdkInitializer;
import com.sm.avid.decode.AvidDecode;

public class BeldedorBaseSdk {
	private static boolean sIsDebuggable = false;
	private static Context sContext;
	
	public static void init(Context context) {
		// The application context is long-lived, so this static field does not keep the caller's
		// context (for example an activity) alive.
		sContext = context.getApplicationContext();
		DeviceInfoHelper.init(context.getApplicationContext());
		AvidDecode.initWithContext(context.getApplicationContext());
		TrackingHelper.initConfigMap();
		// SdkInitializer receives the caller's context as given, not the application context, with
		// both other arguments null.
		SdkInitializer.init(context, null, null);
	}
	public static boolean isDebuggable() {
		return sIsDebuggable;
	}

	public static void setDebuggable(boolean debuggable) {
		sIsDebuggable = debuggable;
	}
	public static Context getContext() {
		return sContext;
	}
}
