package com.veldadex.android.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one loading dialog the app shows at a time, over the screen that asked for it.
 */
public class loadingUtils {
    private static Dialog dialog;
    private static Context owner;

    /** Shows the loading dialog over the given screen, or hides that screen's dialog when show is false. */
    public static void showLoading(Context context, boolean show) {
        if (!show) {
            removeContext(context);
            return;
        }
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner == context) {
            return;
        }
        cancelLoading();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        owner = context;
        dialog.show();
    }

    public static void cancelLoading() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
        dialog = null;
        owner = null;
    }

    public static void dismissProgressDialog() {
        cancelLoading();
    }

    /** Drops the dialog when it belongs to the given screen, so it does not outlive it. */
    public static void removeContext(Context context) {
        if (owner == context) {
            cancelLoading();
        }
    }
}
