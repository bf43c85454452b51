/*
 * Forwards player status, seek and error logs to an optional reporter class found at runtime by
 * reflection, so the player works whether or not that class is present. initReporterInstance loads
 * the class and calls its getInstance, keeping the results in static fields plus a presence flag.
 * Each report method calls it first, then looks up a static method by name taking a
 * VideoLogInfoEntity and invokes it. Exceptions along the way are printed and swallowed.
 */
package com.calbedor.mediaplayer.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoInfoReporter {

	private static Class<?> mAHVideoInfoInstance;

	private static Object object;

	// 标志是否有VideoInfo日志的系统环境
	private static boolean hasAHlogSystemEnvirment = true;

	private static VideoInfoReporter mInstance;

	/**
	 * Lazily creates the single instance; the second null check inside the class lock stops two
	 * first callers from both creating one.
	 */
	public static VideoInfoReporter getInstance() {
		if (mInstance == null) {
			synchronized (VideoInfoReporter.class) {
				if (mInstance == null) {
					mInstance = new VideoInfoReporter();
				}
			}
		}
		return mInstance;
	}

	// 通过反射获取AHVideoInfoReporter实例
	public void initReporterInstance() {
		if (hasAHlogSystemEnvirment == false) {// 系统环境中没有AHVideoInfoReporter ,则不用反射直接返回
			return;
		}
		// The lookup runs only until the class is loaded; any failure sets the flag false, so the
		// check above skips every later attempt.
		if (mAHVideoInfoInstance == null) {
			try {

				mAHVideoInfoInstance = Class
						.forName("com.calbedor.mainlib.utils.videoinforeport.AHVideoInfoReporter");
				Method getInstanceMethod = mAHVideoInfoInstance
						.getDeclaredMethod("getInstance");
				getInstanceMethod.setAccessible(true);
				// 调用不带参数的getInstance方法
				object = getInstanceMethod.invoke(null);
				hasAHlogSystemEnvirment = true;
			} catch (IllegalAccessException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (Exception e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}
			// These go through LogUtil, so they appear only in debug mode.
			if (hasAHlogSystemEnvirment) {
				LogUtil.e("AHNet", "current envirment  have AHVideoInfoReporter");
			} else {
				LogUtil.e("AHNet", "current envirment don't have AHVideoInfoReporter");
			}

		}
	}

	// 通过反射调用AHVideoInfoReporter的静态上报方法
	public void reportPlayerStatusInfo(VideoLogInfoEntity infoEntity) {
		initReporterInstance();
		try {
			// If the class was never loaded, mAHVideoInfoInstance is null and this throws a
			// NullPointerException, which the catch below absorbs, dropping the report.
			Method reportmMpegTwoJoinInfoMethod = mAHVideoInfoInstance
					.getMethod("reportStatusLog", VideoLogInfoEntity.class);
			// The null receiver means reportStatusLog must be static on the reporter class.
			reportmMpegTwoJoinInfoMethod.invoke(null, infoEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reportPlayerSeekInfo(VideoLogInfoEntity infoEntity) {
		initReporterInstance();
		try {
			Method reportmSeekJoinInfoMethod = mAHVideoInfoInstance
					.getMethod("reportSeekLog", VideoLogInfoEntity.class);
			reportmSeekJoinInfoMethod.invoke(null, infoEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reportPlayerErrorInfo(VideoLogInfoEntity errorEntity) {
		initReporterInstance();
		try {
			Method reportmErrorJoinInfoMethod = mAHVideoInfoInstance
					.getMethod("reportErrorLog", VideoLogInfoEntity.class);
			reportmErrorJoinInfoMethod.invoke(null, errorEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
