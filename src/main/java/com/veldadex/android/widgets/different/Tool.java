/*
 * Display-metric helpers: screen width in pixels and dp to whole pixels.
 */
package com.veldadex.android.widgets.different;

import android.content.Context;

public class Tool {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 3dp
        // at density 2.75 gives 8.25 + 0.5, truncated to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
