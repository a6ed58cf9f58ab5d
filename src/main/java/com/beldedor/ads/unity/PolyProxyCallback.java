/*
 * Callback contract with one method taking a method name, message and cpadsid string.
 */
package com.beldedor.ads.unity;

public interface PolyProxyCallback {
	void invokeUnitySendMessage(String methodName, String msg, String cpadsid);
}
