package com.calbedor.commontools.android;

import android.view.View;

public class ViewUtils {

    /**
     * GONE when gone is true, otherwise VISIBLE. A null view is ignored.
     */
    public static void setGone(View view, boolean gone) {
        if (view == null) {
            return;
        }
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
