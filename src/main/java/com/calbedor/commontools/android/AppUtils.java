package com.calbedor.commontools.android;

import android.content.Context;

public class AppUtils {

    /**
     * The package name of the running app, or "" without a context.
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }
}
