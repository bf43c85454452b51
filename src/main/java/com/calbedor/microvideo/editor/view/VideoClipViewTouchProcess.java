/*
 * Attaches itself as the given view's touch listener on construction and then follows one gesture
 * at a time through onTouch. Only the last raw x is kept between events. Deltas and the end of the
 * gesture go to whatever listener is set at that moment, and none is required.
 */
package com.calbedor.microvideo.editor.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns drags on a handle view into horizontal moves: each move reports the pixels moved since the
 * last one, and letting go reports the end of the change.
 */
public class VideoClipViewTouchProcess implements View.OnTouchListener {

    public interface OnPositionChangedListener {
        void onPositionChanged(float delta);

        void onChangeComplete();
    }

    private OnPositionChangedListener mListener;
    private float mLastRawX;

    public VideoClipViewTouchProcess(View view) {
        view.setOnTouchListener(this);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw x is in screen coordinates, so a handle that moves with the drag does not
                // shift its own reference point.
                mLastRawX = event.getRawX();
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Claiming the down event is what lets this listener receive the moves and the up
                // that follow it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getRawX() - mLastRawX;
                mLastRawX = event.getRawX();
                // For example, raw x going 100, 112, 108 reports 12 and then -4. A move with no
                // horizontal change reports nothing.
                if (delta != 0 && mListener != null) {
                    mListener.onPositionChanged(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel also completes the change, so the listener still hears the end when the
            // parent takes the gesture away.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onChangeComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
