/*
 * Scrolls the layout's own content by up to the first child's height, so the header slides away
 * before the inner list moves. Interception is decided within each gesture. Once a move passes the
 * touch slop from the down point, an upward drag is taken while the header is not fully hidden. A
 * downward drag is taken only when the header is partly hidden and the helper reports the current
 * list at its top. Once taken, onTouchEvent scrolls by the finger's movement, clamped to the range
 * from 0 to the header height.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) scrolls away before the list below it scrolls.
 * Dragging down brings the header back once the current list (see ScrollableHelper) is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * Pages register their current scrollable container on this helper, and downward drags consult
     * it.
     */
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    private int getMaxScrollY() {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        // The scroll range equals the header's measured height. It is 0 with no children, so
        // nothing can scroll.
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With two or more children, the last one is re-measured at this layout's full given
        // height, and this layout reports that height.
        if (getChildCount() > 1) {
            // the content takes the whole height, so it fills the screen once the header is gone
            View content = getChildAt(getChildCount() - 1);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions reset on down, so deltas count from this gesture. Clearing
                // mDragging lets the child receive the gesture until a move decides otherwise.
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Within the slop the earlier decision stands. Beyond it, each move re-decides
                // from its direction relative to the down point.
                if (Math.abs(dy) > mTouchSlop) {
                    boolean up = dy < 0;
                    mDragging = up ? getScrollY() < getMaxScrollY()
                            : getScrollY() > 0 && mHelper.isTop();
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Finger movement is applied directly: last y 300 and now 280 give dy 20, so the
            // scroll grows by 20 and the header moves up. The result is then clamped.
            int dy = (int) (mLastY - ev.getY());
            scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), getScrollY() + dy)));
        }
        mLastY = ev.getY();
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }
}
