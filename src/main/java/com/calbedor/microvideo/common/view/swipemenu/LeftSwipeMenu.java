/*
 * Slides the topmost child to the right with the finger while sliding is enabled. On release, the
 * child animates either off to the full width or back to its resting offset. The intercept check
 * decides when a rightward drag becomes a swipe, and onTouchEvent reuses that check on each move.
 * The progress listener hears every position as a fraction of the width and, after the settle
 * animation, whether the content left.
 */
package com.calbedor.microvideo.common.view.swipemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content can be swiped to the right, showing what lies behind it. Let go past the
 * width divided by the trans value, the content leaves; otherwise it comes back.
 */
public class LeftSwipeMenu extends FrameLayout {

    private OnSwipeProgressListener mListener;
    private boolean mEnableSlide;
    /**
     * The resting translation of the content; drags are clamped to stay between this value and the
     * width.
     */
    private int mMenuOffset;
    private int mTransInt = 2;
    private int mDragWipeOffset;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public LeftSwipeMenu(Context context) {
        this(context, null);
    }

    public LeftSwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMenuShowingListener(OnSwipeProgressListener listener) {
        mListener = listener;
    }

    public void setEnableSlide(boolean enable) {
        mEnableSlide = enable;
    }

    public boolean isEnableSlide() {
        return mEnableSlide;
    }

    /** Where the content rests, in pixels from the left. */
    public void setMenuOffset(int offset) {
        mMenuOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationX(offset);
        }
    }

    /** The content leaves once swiped past width / trans; values below 1 count as 1. */
    public void setTransInt(int trans) {
        mTransInt = Math.max(1, trans);
    }

    /** Only a swipe starting within this distance of the left edge counts; 0 allows any. */
    public void setDragWipeOffset(int offset) {
        mDragWipeOffset = offset;
    }

    /**
     * The last child is the one drawn on top in a FrameLayout, so it is the part that slides.
     */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableSlide) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Only rightward moves count: dx must pass the touch slop and exceed the vertical
                // distance. Once set, dragging lasts until the next down.
                boolean fromEdge = mDragWipeOffset <= 0 || mDownX <= mDragWipeOffset;
                if (fromEdge && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!mEnableSlide || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps later events coming here when no child took the
                // touch.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves made before the swipe is recognised are consumed without moving the
                // content.
                if (!onInterceptTouchEvent(ev)) {
                    return true;
                }
                // For example, with a width of 1080, an offset of 100 and the finger moved 300 px
                // right, the content sits at 400 and the listener gets 400 / 1080, about 0.37.
                float x = Math.max(mMenuOffset, Math.min(getWidth(), mMenuOffset + ev.getX() - mDownX));
                content.setTranslationX(x);
                notifyProgress(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // For example, with a width of 1080 and trans 2, a release more than 540 px past
                // the offset makes the content leave. Any up or cancel that reaches here settles
                // the content, even without a drag, and then reports false.
                boolean out = content.getTranslationX() - mMenuOffset > getWidth() / (float) mTransInt;
                settle(content, out);
                return true;
            default:
                return true;
        }
    }

    private void notifyProgress(float x) {
        if (mListener != null && getWidth() > 0) {
            // Progress is the absolute translation over the width, so with a positive offset it
            // never reports 0.
            mListener.onProgressChange(x / getWidth());
        }
    }

    private void settle(final View content, final boolean out) {
        // Animates for 200 ms from wherever the content is to the width or to the offset,
        // reporting progress on each frame and the outcome at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), out ? getWidth() : mMenuOffset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                content.setTranslationX(x);
                notifyProgress(x);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onProgressChangeEnd(out);
                }
            }
        });
        animator.start();
    }
}
