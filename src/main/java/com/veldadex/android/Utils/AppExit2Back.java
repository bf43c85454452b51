/*
 * The time of the last back press is kept in a static field. A first press shows a hint toast, and
 * a second press within two seconds finishes every registered activity and then the caller.
 */
package com.veldadex.android.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.veldadex.android.R;

/**
 * Back twice within two seconds leaves the app.
 */
public class AppExit2Back {
    private static long lastPress;

    public static void exitApp(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastPress > 2000) {
            lastPress = now;
            Toast.makeText(activity, R.string.exit_press_again, Toast.LENGTH_SHORT).show();
        } else {
            // Reset so that a later press opens a new two-second window.
            lastPress = 0;
            AppDavikActivityMgr.getScreenManager().finishAllActivity();
            activity.finish();
        }
    }
}
