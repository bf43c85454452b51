package com.veldadex.android.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Display-cutout handling through the platform API (Android 9 and later).
 */
public class NotchAdapter {
    /** mode 1: content may extend into the cutout at the short edges; 0: never; 2: system default. */
    public static void applyOfficialNotchStyle(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        switch (mode) {
            case 1:
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                break;
            case 0:
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                break;
            default:
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                break;
        }
        activity.getWindow().setAttributes(params);
    }
}
