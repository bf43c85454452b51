/*
 * Wraps the platform pinch detector so that callbacks receive this wrapper instead of the platform
 * detector. Touch events go in through onTouchEvent. The scale factor, focus point and progress
 * are read straight from the wrapped detector, usually from inside the listener's callbacks.
 */
package com.calbedor.microvideo.editor.sticker.gesturedetector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection for the sticker views, reporting to a listener that takes this detector:
 * the platform's ScaleGestureDetector underneath, with quick scale off.
 */
public class ScaleGestureDetectorAPI23 {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetectorAPI23 detector);

        boolean onScaleBegin(ScaleGestureDetectorAPI23 detector);

        void onScaleEnd(ScaleGestureDetectorAPI23 detector);
    }

    private final ScaleGestureDetector mDetector;

    public ScaleGestureDetectorAPI23(Context context, final OnScaleGestureListener listener) {
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The listener's return value passes through unchanged. Returning false from
                // onScale keeps the platform detector from resetting its reference span, so the
                // next factor is measured from the earlier span.
                return listener.onScale(ScaleGestureDetectorAPI23.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false here makes the platform detector ignore the rest of this
                // gesture.
                return listener.onScaleBegin(ScaleGestureDetectorAPI23.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetectorAPI23.this);
            }
        });
        // Quick scale is the double-tap-then-drag zoom. With it off, only a two-finger pinch
        // starts a scale, so a double tap on a sticker is not read as a zoom.
        mDetector.setQuickScaleEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public float getFocusX() {
        return mDetector.getFocusX();
    }

    public float getFocusY() {
        return mDetector.getFocusY();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }
}
