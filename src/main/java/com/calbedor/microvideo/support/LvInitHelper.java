/*
 * Starts the little-video SDK once per process and builds a reporter that forwards SDK reports to
 * LogReporter. A static flag makes later init calls skip setup after a successful start; the user
 * and auth getters return empty strings.
 */
package com.calbedor.microvideo.support;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.reporter.DefaultLvReporter;
import com.calbedor.common.littlevideo.reporter.ILvReporter;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.utils.IdentyCarUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 小视频初始化
 */
public class LvInitHelper {

	public static boolean gIsInit;
	public static boolean sIsSDKInit = false;
	

	/**
	 * If initLittleVideoSdk returns false the flag stays false, so the next call repeats both the
	 * SDK and IdentyCar setup.
	 */
	public static void init(final Activity context) {
		if (!sIsSDKInit) {
			sIsSDKInit = LvConfig.getInstance().initLittleVideoSdk(context);
			
			IdentyCarUtils.initIdentyCarSdk(context,LittleVideo.getInstance().isDebug());
		}
	}
	

	public static String getUserId() {
		String userId = "";
		if (LittleVideo.getInstance().isDebug()) {
			TextUtils.isEmpty(userId);
		}
		LvLog.d("LvSdkInit", "getUserId:" + userId);
		return userId;
	}

	public static String getAuth() {
		return "";
	}

	/**
	 * All three callbacks go through reportLog, which maps the type with
	 * LogReporter.getSubErrorType before sending; exceptions append their stack trace text.
	 */
	private static ILvReporter createLvReporter() {
		return new DefaultLvReporter() {

			@Override
			public void onReportSafe(int type, String message) {
				reportLog(type, message);
			}

			@Override
			public void onFailedSafe(int type, String message) {
				reportLog(type, message);
			}

			@Override
			public void onExceptionSafe(int type, String message, Throwable throwable) {
				reportLog(type, message + "; Exception:" + genErrorMessage(throwable));
			}

			private void reportLog(int type, String message) {
				int subType = LogReporter.getSubErrorType(type);
				LogReporter.reportLogToNewSystem(subType, message);
			}
		};
	}

	/**
	 * Prints the whole stack trace into a string; a null throwable throws NullPointerException.
	 */
	private static String genErrorMessage(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter, true);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		stringWriter.flush();
		return stringWriter.toString();
	}
}
