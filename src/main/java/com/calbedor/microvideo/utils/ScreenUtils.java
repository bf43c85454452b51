/*
 * Reads density and pixel sizes from the context's display metrics, so the results follow the
 * current resources.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for the video screens.
 */
public class ScreenUtils {

    /**
     * Multiplies by the density factor: 16 dp at density 2.0 gives 32 px, returned as a float and
     * not rounded.
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
