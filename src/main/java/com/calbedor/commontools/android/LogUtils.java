/*
 * Wraps android.util.Log so that a message is written only while the shared isDebug flag is on and
 * the message's priority is at least the shared minimum level. The one-argument methods use a
 * fixed tag and the two-argument methods use the caller's tag. getCurrentThreadTrack formats the
 * current thread's stack as text, one frame per line.
 */
package com.calbedor.commontools.android;

import android.util.Log;

import java.text.MessageFormat;

public class LogUtils {

	public static boolean isDebug = true;
	private final static String TAG = "AUTOHOME";

	/**
	 * Minimum priority that is written; Log.VERBOSE, the lowest, lets every level through.
	 */
	private static int LOG_LEVEL = Log.VERBOSE;

	/** Don't let anyone instantiate this class */
	public LogUtils() {
		throw new UnsupportedOperationException("LogUtils can't instantiate");
	}

	public static void setPrintLog(boolean isDebugMode) {
		LogUtils.isDebug = isDebugMode;
	}

	public static boolean isPrintLog() {
		return LogUtils.isDebug;
	}

	/**
	 * 设置LOG输出级别
	 */
	public static void setLogLevel(int level) {
		// Takes a Log priority constant, e.g. setting Log.WARN makes d() and i() write nothing
		// while w() and e() still write.
		LOG_LEVEL = level;
	}

	public static void v(String msg) {
		// isDebug() always returns true in this class, so the flag and LOG_LEVEL alone decide
		// whether the message is written.
		if (isDebug && isDebug() && Log.VERBOSE >= LOG_LEVEL) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug && isDebug() && Log.VERBOSE >= LOG_LEVEL) {
			Log.v(tag, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.INFO) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.WARN) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.WARN) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug && isDebug() && LOG_LEVEL <= Log.ERROR) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 获取当前线程的调用堆栈信息
	 */
	public static String getCurrentThreadTrack() {
		// The array starts with the getStackTrace and getCurrentThreadTrack frames themselves
		// before the callers.
		StackTraceElement[] ste_arr = Thread.currentThread().getStackTrace();
		if (ste_arr == null) {
			System.out.println("无堆栈...");
			return "无堆栈...";
		}

		StringBuffer stringBuffer = new StringBuffer();
		for (StackTraceElement stackTraceElement : ste_arr) {
			// Frames are joined with " <- " and a line break, giving lines such as "a.B.c() 12 <-
			// ".
			if (stringBuffer.length() > 0) {
				stringBuffer.append(" <- ");
				stringBuffer.append(System.getProperty("line.separator")); // 换行符
			}
			// MessageFormat groups numbers, so a line number of 1234 appears as "1,234" in most
			// locales.
			stringBuffer.append(MessageFormat.format("{0}.{1}() {2}",
					stackTraceElement.getClassName(),
					stackTraceElement.getMethodName(),
					stackTraceElement.getLineNumber()));
		}

		return stringBuffer.toString();
	}

	protected static boolean isDebug() {
		return true;
	}

}
