/*
 * Turns a two-finger touch stream into rotation angles in degrees. onTouchEvent tracks the ids of
 * the first and second finger down and snapshots both positions when the second one lands. On each
 * move it measures how far the line joining the two fingers has turned since that snapshot. The
 * listener receives each angle and, through its return value, decides whether the snapshot
 * advances or stays put.
 */
package com.calbedor.microvideo.editor.sticker.gesturedetector;

import android.view.MotionEvent;

public class RotationGestureDetector {

    /**
     * Marks an empty slot; a move computes an angle only while neither id slot holds this value.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Finger positions at the last snapshot, the baseline that each new angle is measured from.
     */
    private float prevX1, prevY1, prevX2, prevY2;

    private OnRotationGestureListener mListener;

    private int pointerId1,pointerId2;

    /**
     * Last angle computed by a move, kept until the next one; it is the turn since the snapshot,
     * not a running total.
     */
    private float mAngle;

    public float getAngle() {
        return mAngle;
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.mListener = listener;
        pointerId1 = INVALID_POINTER_ID;
        pointerId2 = INVALID_POINTER_ID;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId1 = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerId2 = event.getPointerId(event.getActionIndex());
                // findPointerIndex gives -1 for an id not present in this event, so the range
                // check keeps a stale first id from reading coordinates and leaves the old
                // snapshot in place.
                int index1 = event.findPointerIndex(pointerId1);
                int index2 = event.findPointerIndex(pointerId2);
                if ((index1 >= 0) && (index1 <= (pointerCount - 1)) && (index2 >= 0) && (index2 <= (pointerCount - 1))) {
                    prevX1 = event.getX(index1);
                    prevY1 = event.getY(index1);
                    prevX2 = event.getX(index2);
                    prevY2 = event.getY(index2);
                }
                break;
            // Lifting any finger clears the second id, so rotation stops until another finger goes
            // down. A lifted first finger hands its place to the second.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == pointerId1) {
                    pointerId1 = pointerId2;
                }
                pointerId2 = INVALID_POINTER_ID;
                break;
            // Last finger up; an earlier pointer-up has already cleared the second id, so only the
            // first needs resetting.
            case MotionEvent.ACTION_UP:
                pointerId1 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((pointerId1 != INVALID_POINTER_ID) && (pointerId2 != INVALID_POINTER_ID)) {
                    index1 = event.findPointerIndex(pointerId1);
                    index2 = event.findPointerIndex(pointerId2);
                    if ((index1 >= 0) && (index1 <= (pointerCount - 1)) && (index2 >= 0) && (index2 <= (pointerCount - 1))) {
                        float nx1, ny1, nx2, ny2;
                        nx1 = event.getX(index1);
                        ny1 = event.getY(index1);
                        nx2 = event.getX(index2);
                        ny2 = event.getY(index2);
                        mAngle =
                                angleBetweenLines(prevX2, prevY2, prevX1, prevY1, nx2, ny2, nx1, ny1);

                        // With no listener the snapshot always advances, so each angle is the turn
                        // since the previous move.
                        boolean toUpdatePreVar = true;
                        if (mListener != null) {
                            toUpdatePreVar = mListener.onRotation(mAngle);
                        }
                        if (toUpdatePreVar) {
                            prevX1 = nx1;
                            prevY1 = ny1;
                            prevX2 = nx2;
                            prevY2 = ny2;
                        }
                    }
                }
                break;
        }
        // Returns true for every event, whether or not it changed any state.
        return true;
    }

    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY,
                                    float nsX, float nsY) {
        // Each atan2 gives the direction from the first finger to the second. Example: the first
        // at (0,0) and the second moving from (10,0) to (0,10) gives 0 minus 90, so -90; with y
        // growing downward this is a clockwise turn on screen.
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        // Folds the result into -180..180: 170 minus -170 is 340, which becomes -20, so crossing
        // the atan2 seam reads as a small turn.
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public interface OnRotationGestureListener {
        /**
         * Called on every computed move; true moves the baseline to the current positions, and
         * false keeps the old one so the next angle still measures from it.
         */
        boolean onRotation(float rotation);
    }
}
