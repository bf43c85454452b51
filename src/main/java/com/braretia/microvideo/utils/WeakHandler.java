package com.braretia.microvideo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler for posting runnables back to a looper. It holds no reference to the object that posts,
 * so its owner can be collected while work is still queued; owners clear the queue with
 * removeCallbacksAndMessages(null) when they are released.
 */
public class WeakHandler extends Handler {

    /**
     * Uses the calling thread's looper, or the main looper on a thread without one.
     */
    public WeakHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        super(looper);
    }
}
