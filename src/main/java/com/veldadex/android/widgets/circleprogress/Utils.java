/*
 * Converts dp and sp to pixels using the display metrics of the given Resources.
 */
package com.veldadex.android.widgets.circleprogress;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }

    public static float sp2px(Resources resources, float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes follow it while dp
        // sizes do not.
        return sp * resources.getDisplayMetrics().scaledDensity;
    }
}
