/*
 * Decides per drag whether the scroll view or a child takes it: the down point is remembered, and
 * a move that is wider than it is tall is never intercepted, so children that scroll sideways keep
 * the gesture. Other moves fall through to NestedScrollView's own interception logic.
 */
package com.veldadex.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that leaves mostly horizontal drags to its children (banners, carousels).
 */
public class DisInterceptNestedScrollView extends NestedScrollView {
    /**
     * Where the current gesture started, in this view's coordinates; each ACTION_DOWN overwrites
     * it.
     */
    private float downX;
    private float downY;

    public DisInterceptNestedScrollView(Context context) {
        super(context);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: from a down at (100,100) to (130,110), dx 30 is greater than dy 10, so
                // the move is left to the child. A tie goes to the parent.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
