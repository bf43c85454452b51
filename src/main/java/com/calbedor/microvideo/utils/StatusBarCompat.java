/*
 * Sets an activity's status bar color, optionally darkened by an alpha first. It hands off to a
 * Lollipop or KitKat helper by API level; below KitKat it does nothing.
 */
package com.calbedor.microvideo.utils;

import android.app.Activity;
import android.os.Build;

//CHECKSTYLE:OFF

public class StatusBarCompat {

	static int calculateStatusBarColor(int color, int alpha) {
		// Alpha acts as a black overlay: each channel is scaled by 1 - alpha/255 and rounded, and
		// the result is made opaque. For example, red 200 with alpha 51 gives 160.
		float a = 1 - alpha / 255f;
		int red = color >> 16 & 0xff;
		int green = color >> 8 & 0xff;
		int blue = color & 0xff;
		red = (int) (red * a + 0.5);
		green = (int) (green * a + 0.5);
		blue = (int) (blue * a + 0.5);
		return 0xff << 24 | (red << 16) | (green << 8) | blue;
	}

	public static void setStatusBarColor(Activity activity, int color, int alpha) {
		setStatusBarColor(activity, calculateStatusBarColor(color, alpha));
	}

	public static void setStatusBarColor(Activity activity, int color) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarCompatLollipop.setStatusBarColor(activity, color);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			StatusBarCompatKitKat.setStatusBarColor(activity, color);
		}
	}
}
