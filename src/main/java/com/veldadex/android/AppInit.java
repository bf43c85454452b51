package com.veldadex.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Start-up work that can wait: runs it on the main thread after the delay, once the first screen
 * is up.
 */
public class AppInit {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
