/*
 * One toast is kept in a static field and cancelled before the next is shown, so quick successive
 * messages replace each other instead of queueing.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.veldadex.android.App;

/**
 * Toasts. The int argument of shortToast is the caller's message kind (0 success, 1 info,
 * 3 error); all kinds show the same short toast.
 */
public class AppToastMgr {
    private static Toast toast;

    public static void shortToast(Context context, String message, int type) {
        show(context, message, Gravity.NO_GRAVITY);
    }

    public static void shortTopToast(Context context, String message, int type) {
        show(context, message, Gravity.TOP);
    }

    public static void showToast(String message, Object... args) {
        // With no arguments the message is shown as it is, so a lone % in it is not read as a
        // format specifier.
        show(App.getContext(), args == null || args.length == 0 ? message : String.format(message, args), Gravity.NO_GRAVITY);
    }

    private static void show(Context context, String message, int gravity) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context so that the static field does not hold the calling
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            // Top toasts sit 80 dp below the top edge, converted to pixels.
            toast.setGravity(gravity, 0, DensityUtils.dp2px(context, 80));
        }
        toast.show();
    }
}
