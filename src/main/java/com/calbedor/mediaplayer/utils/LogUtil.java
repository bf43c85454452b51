package com.calbedor.mediaplayer.utils;

import android.util.Log;

import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

public class LogUtil {
	private static String TAG = "AUTOHOME";
	/**
	 * Read once when the class loads, so a later change to the config's debug flag has no effect
	 * on logging.
	 */
	private static boolean isDebug = AHMediaPlayerConfig.getInstance().isDebug();

	public static void v(String paramString) {
		if (isDebug) {
			Log.v(TAG, paramString);
		}
	}

	public static void v(String paramString1, String paramString2) {
		if (isDebug) {
			Log.v(paramString1, paramString2);
		}
	}

	public static void i(String paramString) {
		if (isDebug) {
			Log.i(TAG, paramString);
		}
	}

	public static void i(String paramString1, String paramString2) {
		if (isDebug) {
			Log.i(paramString1, paramString2);
		}
	}

	public static void d(String paramString) {
		if (isDebug) {
			Log.d(TAG, paramString);
		}
	}

	public static void d(String paramString1, String paramString2) {
		if (isDebug) {
			Log.d(paramString1, paramString2);
		}
	}

	/**
	 * Both String-only w variants log at debug level through Log.d, not at warn level.
	 */
	public static void w(String paramString) {
		if (isDebug) {
			Log.d(TAG, paramString);
		}
	}

	public static void w(String paramString1, String paramString2) {
		if (isDebug) {
			Log.d(paramString1, paramString2);
		}
	}

	public static void w(String paramString, Throwable paramThrowable) {
		if (isDebug) {
			// The first argument is the tag; the throwable alone makes up the message.
			Log.w(paramString, paramThrowable);
		}
	}

	public static void e(String paramString1, String paramString2) {
		if (isDebug) {
			Log.e(paramString1, paramString2);
		}
	}

	public static void e(String paramString) {
		if (isDebug) {
			Log.e(TAG, paramString);
		}
	}

	public static void e(String paramString1, String paramString2, Throwable paramThrowable) {
		if (isDebug) {
			Log.e(paramString1, paramString2, paramThrowable);
		}
	}
}
