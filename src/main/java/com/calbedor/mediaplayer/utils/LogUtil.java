/*
 * Thin wrappers over android.util.Log that print only when AHMediaPlayerConfig reported debug
 * mode, with the single-argument forms using a fixed default tag.
 */
package com.calbedor.mediaplayer.utils;

import android.util.Log;

import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

public class LogUtil {
	private static String TAG = "AUTOHOME";
	/**
	 * Read once when LogUtil is first used, so the config's debug setting at that moment decides
	 * logging for the rest of the process.
	 */
	private static boolean isDebug = AHMediaPlayerConfig.getInstance().isDebug();

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Both string-only w overloads print at debug priority through Log.d; only the Throwable form
	 * uses Log.w.
	 */
	public static void w(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (isDebug) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, msg, tr);
		}
	}
}
