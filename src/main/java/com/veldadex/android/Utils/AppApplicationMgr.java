/*
 * Reads this app's version name from the package manager, returning an empty string when the name
 * is null or the package is not found.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppApplicationMgr {
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
