/*
 * Converts between dp and pixels using the display density and rounds by adding 0.5 before
 * truncating: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
 */
package com.veldadex.android.Utils;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
