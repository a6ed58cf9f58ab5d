/*
 * Thin wrapper over android.util.Log that appends a fixed suffix to each tag. info always logs,
 * while every other method logs only when LogConfig.debugEnabled is set.
 */
package com.beldedor.net.util;

import android.util.Log;

import com.beldedor.channel.LogConfig;

public class AdsLogger {
	private static final String sAppName = "_1040";
	
	private static String encodeTag(String tag) {
		return tag + sAppName;
	}
	
	public static void info(String tag, String msg) {
		Log.i(encodeTag(tag), msg);
	}
	/**
	 * Logs the throwable under the tag exactly as given, without the suffix.
	 */
	public static void warnException(String tag, Throwable e) {
		if (LogConfig.debugEnabled) {
			Log.w(tag, e);
		}
	}
	
	public static void verbose(String tag, String msg) {
		if (LogConfig.debugEnabled) {
			Log.v(encodeTag(tag), msg);
		}
	}
	
	public static void debug(String tag, String msg) {
		if (LogConfig.debugEnabled) {
			Log.d(encodeTag(tag), msg);
		}
	}
	
	public static void warning(String tag, String msg) {
		if (LogConfig.debugEnabled) {
			Log.w(encodeTag(tag), msg);
		}
	}
	
	public static void error(String tag, String msg) {
		if (LogConfig.debugEnabled) {
			Log.e(encodeTag(tag), msg);
		}
	}
}
