package com.veldadex.android.Utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {
    /** True when the window is shorter than the screen, that is, a navigation bar takes room. */
    public static boolean checkNavigationBarShow(Activity activity) {
        Point real = new Point();
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        return real.y > usable.y;
    }

    /** Sizes the window to percent of the screen height, anchored at the bottom. */
    public static void initActivityHeight(Activity activity, int percent) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = AppScreenMgr.getScreenHeight(activity) * percent / 100;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
