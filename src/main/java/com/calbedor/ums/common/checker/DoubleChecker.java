/*
 * A single static helper reports whether a list of permission names is usable by the app. Callers
 * pass any context and get a plain yes or no.
 */
package com.calbedor.ums.common.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class DoubleChecker {

    /**
     * True only when every permission is both declared for the package and granted to this
     * process.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // A null context or array counts as not granted. An empty array skips the loop and yields
        // true.
        if (context == null || permissions == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            // The first failed check ends the method, so later permissions are not looked at.
            if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
