/*
 * Reads the screen width, the screen height and the status bar height, all in pixels, from the
 * context's resources; the status bar height is 0 when the system dimension is not found.
 */
package com.veldadex.android.Utils;

import android.content.Context;

public class AppScreenMgr {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
