/*
 * Android GestureDetector that also carries one boolean flag for callers to set and read; every
 * constructor passes straight to the matching superclass constructor.
 */
package com.calbedor.microvideo.editor.sticker.gesturedetector;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;

public class StickerCustomGestureDetector extends GestureDetector {
    /**
     * Starts false and changes only through setOuterTouchEvent; nothing in the detector reads or
     * resets it.
     */
    private boolean isOuterTouchEvent;

    public StickerCustomGestureDetector(OnGestureListener listener, Handler handler) {
        super(listener, handler);
    }

    public StickerCustomGestureDetector(OnGestureListener listener) {
        super(listener);
    }

    public StickerCustomGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }

    public StickerCustomGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        super(context, listener, handler);
    }

    public StickerCustomGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
    }

    public boolean isOuterTouchEvent() {
        return isOuterTouchEvent;
    }

    public void setOuterTouchEvent(boolean outerTouchEvent) {
        isOuterTouchEvent = outerTouchEvent;
    }
}
