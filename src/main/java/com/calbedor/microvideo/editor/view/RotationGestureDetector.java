/*
 * Tracks two pointers by id: the first finger down and the one that joins it. On the second finger
 * down it stores the line's angle as the start. Each move with both fingers present then sets the
 * angle to the current line angle minus the start, wrapped into [-180, 180], and calls the
 * listener. Lifting either finger stops the angle updates until another finger goes down.
 */
package com.calbedor.microvideo.editor.view;

import android.view.MotionEvent;

/**
 * Two-finger rotation for StickerEditRectView: the angle is the turn, in degrees within
 * [-180, 180], of the line between the fingers since the second finger went down. The listener
 * reads it from the detector on every move.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener mListener;
    /**
     * Ids, not indexes, because a pointer's index can change as fingers go up and down.
     */
    private int mPointerId1 = INVALID_POINTER_ID;
    private int mPointerId2 = INVALID_POINTER_ID;
    private float mStartAngle;
    private float mAngle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    public float getAngle() {
        return mAngle;
    }

    private static float lineAngle(MotionEvent event, int index1, int index2) {
        return (float) Math.toDegrees(Math.atan2(event.getY(index2) - event.getY(index1),
                event.getX(index2) - event.getX(index1)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerId1 = event.getPointerId(event.getActionIndex());
                mAngle = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger replaces the second here and restarts the start angle from the
                // new pair.
                mPointerId2 = event.getPointerId(event.getActionIndex());
                int i1 = event.findPointerIndex(mPointerId1);
                int i2 = event.findPointerIndex(mPointerId2);
                // If the first pointer cannot be found, the start angle keeps its old value.
                if (i1 >= 0 && i2 >= 0) {
                    mStartAngle = lineAngle(event, i1, i2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
                    int index1 = event.findPointerIndex(mPointerId1);
                    int index2 = event.findPointerIndex(mPointerId2);
                    if (index1 >= 0 && index2 >= 0) {
                        // Wrapping takes the short way round: a line moving from 170 to -170
                        // degrees gives -340, which becomes 20. The % keeps the sign of the left
                        // side, so values stay within -360 to 360 before the checks.
                        float angle = (lineAngle(event, index1, index2) - mStartAngle) % 360;
                        if (angle < -180f) {
                            angle += 360f;
                        }
                        if (angle > 180f) {
                            angle -= 360f;
                        }
                        mAngle = angle;
                        if (mListener != null) {
                            mListener.onRotation(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int upId = event.getPointerId(event.getActionIndex());
                if (upId == mPointerId1) {
                    // If the first finger lifts, the remaining second becomes the first, so a new
                    // finger can pair with it; either way, moves stop until another finger goes
                    // down.
                    mPointerId1 = mPointerId2;
                }
                mPointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Every event is consumed; the return value says nothing about whether a rotation
        // happened.
        return true;
    }
}
