/*
 * Places the shadow between two white handle views, each one handle wide, inside a RelativeLayout
 * whose own layout params carry the span's margins and width. Dragging a handle runs moveHandle,
 * which changes the left margin and width (left handle) or only the width (right handle),
 * recomputes the right margin from the total width, and converts the pixels back to in and out
 * points. Listeners hear the margins, and the trim in or trim out point, on each change and once
 * more at the end of the drag. The caller must set the pixel scale, total width and limits, and
 * place the span in a parent that gives it margin layout params.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.microvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A span on a timeline: a shadow over the chosen range between a left (trim in) and a right (trim
 * out) handle. Dragging a handle changes the span's margins within the total width, keeps its
 * width between the minimum and maximum, and reports the new time in microseconds.
 * The span's left margin is its in point times the pixels per microsecond; its width is the
 * range's pixels plus both handles.
 */
public class TimelineTimeSpan extends RelativeLayout {

    public interface OnTrimInChangeListener {
        void onChange(long timelinePosition, boolean isDragEnd);
    }

    public interface OnTrimOutChangeListener {
        void onChange(long timelinePosition, boolean isDragEnd);
    }

    public interface OnMarginChangeListener {
        void onChange(int leftMargin, int rightMargin, int spanWidth, boolean isDragEnd, boolean updateOffset);
    }

    private final View mLeftHandle;
    private final View mRightHandle;
    private final View mShadowView;
    private final int mHandleWidth;
    private long mInPoint;
    private long mOutPoint;
    /**
     * While 0 or less, dragging moves the span but leaves the in and out points unchanged.
     */
    private double mPixelPerMicrosecond;
    /**
     * While 0, the right handle is not stopped at the right edge and the right margin is not
     * updated.
     */
    private int mTotalWidth;
    private int mMinTimeSpanPixel;
    /**
     * These limits include both handles, because they are compared with params.width.
     */
    private int mMaxTimeSpanPixel = Integer.MAX_VALUE;
    private boolean mHasSelected;
    /**
     * Raw x, because the handles move with the span and their local x would shift under the
     * finger. It is updated only when a move is applied, so small or blocked motion adds up
     * instead of being lost.
     */
    private float mLastRawX;
    private final List<OnTrimInChangeListener> mTrimInListeners = new ArrayList<>();
    private final List<OnTrimOutChangeListener> mTrimOutListeners = new ArrayList<>();
    private final List<OnMarginChangeListener> mMarginListeners = new ArrayList<>();

    public TimelineTimeSpan(Context context) {
        this(context, null);
    }

    public TimelineTimeSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleWidth = getResources().getDimensionPixelOffset(R.dimen.sticker_span_handle_width);
        mShadowView = new View(context);
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The shadow is inset by the handle width on each side, so it covers only the range
        // between the handles.
        shadowParams.leftMargin = mHandleWidth;
        shadowParams.rightMargin = mHandleWidth;
        addView(mShadowView, shadowParams);
        mLeftHandle = createHandle(context, true);
        mRightHandle = createHandle(context, false);
        // A new span starts selected, with its handles shown and draggable.
        setHasSelected(true);
    }

    private View createHandle(Context context, final boolean left) {
        View handle = new View(context);
        handle.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(mHandleWidth, LayoutParams.MATCH_PARENT);
        params.addRule(left ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        addView(handle, params);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener carries the handle's side, so one method serves both handles.
                return onHandleTouch(event, left);
            }
        });
        return handle;
    }

    private boolean onHandleTouch(MotionEvent event, boolean left) {
        // Returning false lets an unselected span's touches fall through.
        if (!mHasSelected) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mLastRawX);
                if (dx != 0 && moveHandle(left, dx)) {
                    mLastRawX = event.getRawX();
                    notifyChange(left, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported on every release, with isDragEnd true, even after a drag
                // that changed nothing.
                notifyChange(left, true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves one handle by dx pixels, kept inside the total width and the width limits.
     * @return whether the span changed
     */
    boolean moveHandle(boolean left, int dx) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof MarginLayoutParams)) {
            return false;
        }
        MarginLayoutParams params = (MarginLayoutParams) lp;
        int width = params.width;
        if (left) {
            // Left drag keeps the right edge fixed. With margin 100, width 300 and dx -150, the
            // margin would be -50, so it stops at 0 and the width grows to 400.
            int newLeft = Math.max(0, params.leftMargin + dx);
            int newWidth = width - (newLeft - params.leftMargin);
            newWidth = Math.max(mMinTimeSpanPixel, Math.min(mMaxTimeSpanPixel, newWidth));
            // Recomputed after the clamp, so a width held at its minimum or maximum keeps the
            // right edge where it was.
            newLeft = params.leftMargin + width - newWidth;
            // No change when the handle is already at the edge or a limit.
            if (newLeft == params.leftMargin) {
                return false;
            }
            params.leftMargin = newLeft;
            params.width = newWidth;
        } else {
            // The right handle may go no farther than the total width minus the left margin.
            int maxWidth = mTotalWidth > 0 ? mTotalWidth - params.leftMargin : Integer.MAX_VALUE;
            // Right drag keeps the left margin fixed. The minimum is applied last, so it wins over
            // the maximum and the room left.
            int newWidth = Math.max(mMinTimeSpanPixel, Math.min(Math.min(mMaxTimeSpanPixel, maxWidth), width + dx));
            if (newWidth == width) {
                return false;
            }
            params.width = newWidth;
        }
        if (mTotalWidth > 0) {
            // Keeps leftMargin + width + rightMargin equal to the total width.
            params.rightMargin = mTotalWidth - params.leftMargin - params.width;
        }
        if (mPixelPerMicrosecond > 0) {
            // Rounded to the nearest microsecond. The out point subtracts both handles: margin
            // 100, width 340, handles of 20 and 0.001 px per µs give in 100000 and out (440 - 40)
            // / 0.001 = 400000.
            mInPoint = (long) Math.floor(params.leftMargin / mPixelPerMicrosecond + 0.5);
            mOutPoint = (long) Math.floor((params.leftMargin + params.width - mHandleWidth * 2) / mPixelPerMicrosecond + 0.5);
        }
        // Applying the params lays the span out again.
        setLayoutParams(params);
        return true;
    }

    private void notifyChange(boolean left, boolean isDragEnd) {
        // Precondition: the span's layout params must be margin params.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        for (OnMarginChangeListener l : mMarginListeners) {
            // updateOffset is passed as isDragEnd, so it is true only on the final report.
            l.onChange(params.leftMargin, params.rightMargin, params.width, isDragEnd, isDragEnd);
        }
        // Only the side that moved reports its point.
        if (left) {
            for (OnTrimInChangeListener l : mTrimInListeners) {
                l.onChange(mInPoint, isDragEnd);
            }
        } else {
            for (OnTrimOutChangeListener l : mTrimOutListeners) {
                l.onChange(mOutPoint, isDragEnd);
            }
        }
    }

    public void addOnChangeListener(OnTrimInChangeListener listener) {
        mTrimInListeners.add(listener);
    }

    public void addOnChangeListener(OnTrimOutChangeListener listener) {
        mTrimOutListeners.add(listener);
    }

    public void addMarginChangeListener(OnMarginChangeListener listener) {
        mMarginListeners.add(listener);
    }

    public long getInPoint() {
        return mInPoint;
    }

    public void setInPoint(long inPoint) {
        // Only stores the value; the margins are not changed here, and the next left drag
        // recomputes it from the margins.
        mInPoint = inPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
    }

    public void setTotalWidth(int totalWidth) {
        mTotalWidth = totalWidth;
    }

    public void setMinTimeSpanPixel(int minPixel) {
        mMinTimeSpanPixel = minPixel;
    }

    public void setMaxTimeSpanPixel(int maxPixel) {
        mMaxTimeSpanPixel = maxPixel;
    }

    public boolean isHasSelected() {
        return mHasSelected;
    }

    /** Only a selected span shows its handles and can be dragged. */
    public void setHasSelected(boolean selected) {
        mHasSelected = selected;
        mLeftHandle.setVisibility(selected ? VISIBLE : INVISIBLE);
        mRightHandle.setVisibility(selected ? VISIBLE : INVISIBLE);
        mShadowView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public View getTimeSpanShadowView() {
        return mShadowView;
    }

    public void setTimeSpanShadowViewBg(int resId) {
        mShadowView.setBackgroundResource(resId);
    }
}
