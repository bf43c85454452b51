/*
 * Sets or clears an activity window's keep-screen-on flag and remembers the last request.
 */
package com.calbedor.microvideo.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class AHScreenUtil {

	/** 防止手机在本页面休眠 */
	private static boolean isOpenLight;

	public static boolean isOpenLight() {
		return isOpenLight;
	}

	public static void keepScreenLongLight(Activity context, boolean isOpenLight) {

		// The static is shared by all activities, so isOpenLight reports the last call's value,
		// not the state of any particular window.
		AHScreenUtil.isOpenLight = isOpenLight;
		Window window = context.getWindow();
		if (AHScreenUtil.isOpenLight) {
			// 打开此项时不会自动休眠
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			// 需要关闭常亮标志位
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
