/*
 * Draws a dark track band, the thumb drawable stretched over the cut window, and a white play line
 * inside the window. The window's width is cutDuration / totalDuration of the view width, and its
 * left edge moves over the width left free, so the index is a share of that free width rather than
 * of the track. A drag moves the index relative to where the finger went down and reports each
 * change through onSeekChange, with onKeyDown and onKeyUp around the gesture.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The music cut slider: a window, as wide as the cut's share of the whole track, slides over the
 * track. Its position is an index from 0 (track start) to 100 (window at the track end). Inside the
 * window a line follows the play progress.
 */
public class MusicSlidingView extends View {

    public interface OnMusicRangeChangeListener {
        void onKeyDown();

        void onKeyUp(int index);

        void onReCalculateIndex(int index);

        void onSeekChange(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mThumb;
    private OnMusicRangeChangeListener mListener;
    private long mTotalDuration;
    private long mCutDuration;
    private int mIndex;
    private float mPlayProgress;
    /**
     * The finger's x and the index at press, so each move is measured from the press rather than
     * step by step and rounding does not build up.
     */
    private float mDownX;
    private int mDownIndex;

    public MusicSlidingView(Context context) {
        this(context, null);
    }

    public MusicSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicRangeChangeListener(OnMusicRangeChangeListener listener) {
        mListener = listener;
    }

    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        invalidate();
    }

    public void invalidateView() {
        invalidate();
    }

    public void setTotalDuration(long duration) {
        mTotalDuration = duration;
        invalidate();
    }

    public long getCutDuration() {
        return mCutDuration;
    }

    /** Sets the window's length; with trigger, the listener hears the index again. */
    public void setCutDuration(long duration, boolean trigger) {
        mCutDuration = duration;
        invalidate();
        // Changing the length moves the window's left edge for the same index, so the listener may
        // need to recompute the start.
        if (trigger && mListener != null) {
            mListener.onReCalculateIndex(mIndex);
        }
    }

    public void moveThumbByIndex(int index) {
        mIndex = Math.max(0, Math.min(100, index));
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    /** Moves the window back to the track start; with trigger, the listener hears it. */
    public void resetThumbPos(boolean trigger) {
        mIndex = 0;
        mPlayProgress = 0;
        invalidate();
        if (trigger && mListener != null) {
            // The reset is reported as a release at index 0.
            mListener.onKeyUp(0);
        }
    }

    /** @param pos the played part of the window, from 0 to 1 */
    public void setPlayProgress(float pos) {
        mPlayProgress = Math.max(0f, Math.min(1f, pos));
        invalidate();
    }

    private int getThumbWidth() {
        int width = getWidth();
        // With no total yet, or a cut as long as the track, the window fills the view and has no
        // room to move.
        if (mTotalDuration <= 0 || mCutDuration >= mTotalDuration) {
            return width;
        }
        // A 1000 px view with a 15 s cut of a 60 s track gives a 250 px window.
        return (int) (width * mCutDuration / (double) mTotalDuration);
    }

    private int getThumbLeft() {
        // Index 0 puts the window at the left edge and 100 at the right edge: with 750 px free and
        // index 40, left is 750 * 40 / 100 = 300.
        return (getWidth() - getThumbWidth()) * mIndex / 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        int left = getThumbLeft();
        int right = left + getThumbWidth();
        if (mThumb != null) {
            mThumb.setBounds(left, 0, right, getHeight());
            mThumb.draw(canvas);
        }
        mPaint.setColor(Color.WHITE);
        // Play progress 0.5 on a window from 300 to 550 puts the line at 425.
        float x = left + (right - left) * mPlayProgress;
        canvas.drawRect(x - 1, 0, x + 1, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int free = getWidth() - getThumbWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownIndex = mIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onKeyDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the window fills the view there is nothing to slide over, and this check
                // also avoids dividing by zero free width.
                if (free > 0) {
                    // Dragging 150 px with 750 px free adds 20 to the index taken at press; the
                    // result stays within 0 to 100.
                    int index = Math.max(0, Math.min(100, mDownIndex + (int) ((event.getX() - mDownX) * 100 / free)));
                    // Listeners hear only real changes, not every move event.
                    if (index != mIndex) {
                        mIndex = index;
                        invalidate();
                        if (mListener != null) {
                            mListener.onSeekChange(index);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    // onKeyUp reports the final index even when nothing moved, and also on cancel.
                    mListener.onKeyUp(mIndex);
                }
                return true;
            default:
                return true;
        }
    }
}
