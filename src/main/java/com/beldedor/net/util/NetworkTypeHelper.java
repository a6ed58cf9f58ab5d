/*
 * Reports the active connection as an integer code: 1 for Wi-Fi, 2, 3 or 4 for mobile by radio
 * subtype, 0 for an unlisted mobile subtype, and -1 when neither network is connected or
 * connecting. Wi-Fi is checked first, so a device connected to both returns 1.
 */
package com.beldedor.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeHelper {
	/**
	 * 0 未知网络
	 * 1 WIFI
	 * 2 2G
	 * 3 3G
	 * 4 4G
	 * @param _cxt
	 * @return -1 没有网络
	 */
	public static int getNetworkType(Context _cxt) {
		return detectNetworkType(_cxt);
	}
	public static int detectNetworkType(Context _cxt){
		ConnectivityManager connectMgr = (ConnectivityManager) 
				_cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting()){
			return 1;
		}
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A mobile network must also report itself available, and one that is still connecting
		// already counts, as it does for Wi-Fi.
		if(mobNetInfo != null 
				&& mobNetInfo.isAvailable() 
				&& mobNetInfo.isConnectedOrConnecting()){
			// Subtypes are grouped by generation: NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_HSPAP
			// gives 3, while any subtype not listed falls through to 0.
			switch(mobNetInfo.getSubtype()){
			case TelephonyManager.NETWORK_TYPE_IDEN: 
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE: 
				return 2; 
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA: 
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0: 
			case TelephonyManager.NETWORK_TYPE_EVDO_A: 
			case TelephonyManager.NETWORK_TYPE_EVDO_B: 
			case TelephonyManager.NETWORK_TYPE_EHRPD: 
			case TelephonyManager.NETWORK_TYPE_HSPAP: 
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA: 
			case TelephonyManager.NETWORK_TYPE_IWLAN: 
				return 3;
			case TelephonyManager.NETWORK_TYPE_LTE: 
				return 4;
			default: 
				return 0;
			}
		}
		return -1;
	}
}
