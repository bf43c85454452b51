/*
 * Forwards debug and error messages to android.util.Log only while UmsConstants.debugMode is true;
 * otherwise every call does nothing.
 */
package com.calbedor.ums.common;

import android.util.Log;

/**
 * @ClassName: LogUtil
 * @Description: 打印工具类
 */
public class LogUtil {

	public static void printLog(String tag, String msg) {
		if (UmsConstants.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void printError(String tag, String msg) {
		if (UmsConstants.debugMode) {
			Log.e(tag, msg);
		}
	}

	public static void printError(String tag, String msg, Exception e) {
		if (UmsConstants.debugMode) {
			Log.e(tag, msg, e);
		}
	}

	
}
