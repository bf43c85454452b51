/*
 * Lays a header above a single content view and shifts both down by the pull distance kept in a
 * Pull2RefreshIndicator. Touches are intercepted once a vertical drag passes the touch slop, and
 * are then followed with resistance. On release, the status goes from prepare to loading if the
 * pull reached the set ratio of the header height, and the content rests at the header's height
 * until refreshComplete() scrolls it back. The registered UI handlers hear status changes and
 * every position change; the optional refresh handler decides whether a pull may start and hears
 * when loading begins.
 */
package com.calbedor.microvideo.common.view.pullrefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that holds a header and one content view. Pulling the content down past the header's
 * height, then letting go, starts a refresh; refreshComplete() moves the content back.
 */
public class Pull2RefreshFrameLayout extends ViewGroup {

    /**
     * The status moves from INIT to PREPARE on the first downward drag, from PREPARE to LOADING on
     * a far enough release, from LOADING to COMPLETE in refreshComplete(), and back to INIT once
     * the content is at the top again.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger movement is divided by this value: a 34 px drag moves the content 20 px.
     */
    private static final float RESISTANCE = 1.7f;

    private View mHeaderView;
    private View mContent;
    private Pull2RefreshHandler mPtrHandler;
    private final List<Pull2RefreshUiHandler> mUiHandlers = new ArrayList<>();
    private final Pull2RefreshIndicator mIndicator = new Pull2RefreshIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private int mDurationToCloseHeader = 1000;
    private float mRatioOfHeaderToHeightRefresh = 1.0f;
    private boolean mDisableWhenHorizontalMove;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mBeingDragged;
    private boolean mUnderTouch;
    private boolean mHorizontalMove;
    private ValueAnimator mScrollAnimator;

    public Pull2RefreshFrameLayout(Context context) {
        this(context, null);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A header without layout params gets full width and wrap-content height; any previous header
     * is removed first.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addPtrUIHandler(Pull2RefreshUiHandler handler) {
        if (handler != null && !mUiHandlers.contains(handler)) {
            mUiHandlers.add(handler);
        }
    }

    public void setPtrHandler(Pull2RefreshHandler handler) {
        mPtrHandler = handler;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return mRatioOfHeaderToHeightRefresh;
    }

    public void setRatioOfHeaderToHeightRefresh(float ratio) {
        mRatioOfHeaderToHeightRefresh = ratio;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /**
     * Caches the first child that is not the header and keeps it, even if the children change
     * later.
     */
    private View getContentView() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // The header is measured with unbounded height, so its natural height can be
                // stored as the base for the pull threshold; every other child fills the layout
                // exactly.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mIndicator.setHeaderHeight(child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header's bottom edge sits at the pull offset and the content's top edge sits there
        // too, so at offset 0 the header lies just above the visible area.
        int offset = mIndicator.getCurrentPosY();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, offset - h, mHeaderView.getMeasuredWidth(), offset);
        }
        View content = getContentView();
        if (content != null) {
            content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        }
    }

    private boolean canStartPull() {
        // With no refresh handler, any downward pull may start.
        return mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mBeingDragged = false;
                mHorizontalMove = false;
                mUnderTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Once horizontal movement passes the slop and outweighs vertical movement, the
                // gesture stays horizontal until the next down, and no pull starts.
                if (mDisableWhenHorizontalMove && !mHorizontalMove && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMove = true;
                }
                // A downward drag needs the handler's consent; an upward drag only counts while
                // the content is pulled down, so it can be pushed back up. mLastY is reset here,
                // so movement is measured from the point where the drag was taken over.
                if (!mHorizontalMove && !isRefreshing() && Math.abs(dy) > mTouchSlop
                        && (dy > 0 ? canStartPull() : !mIndicator.isInStartPosition())) {
                    mBeingDragged = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the touch for position reports.
                mUnderTouch = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A running scroll-back is stopped, so the finger takes over from the current
                // position.
                if (mScrollAnimator != null) {
                    mScrollAnimator.cancel();
                }
                float dy = (ev.getY() - mLastY) / RESISTANCE;
                mLastY = ev.getY();
                if (mStatus == PTR_STATUS_INIT && dy > 0) {
                    mStatus = PTR_STATUS_PREPARE;
                    for (Pull2RefreshUiHandler h : mUiHandlers) {
                        h.onUIRefreshPrepare(this);
                    }
                }
                // The move is truncated to whole pixels, and the indicator clamps the position at
                // 0.
                moveTo(mIndicator.getCurrentPosY() + (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                mBeingDragged = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int pos) {
        mIndicator.setCurrentPos(pos);
        // The new position takes effect in the next layout pass, when onLayout reads it.
        requestLayout();
        for (Pull2RefreshUiHandler h : mUiHandlers) {
            h.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
        }
    }

    private void onRelease() {
        // For example, with a header height of 150 and a ratio of 1.0: released at 150 or more,
        // the content settles at 150 and loading begins; released at 120, it slides back to 0.
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.getCurrentPercent() >= mRatioOfHeaderToHeightRefresh) {
            mStatus = PTR_STATUS_LOADING;
            scrollBack(mIndicator.getHeaderHeight(), 200);
            for (Pull2RefreshUiHandler h : mUiHandlers) {
                h.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else if (!isRefreshing()) {
            // The direct resetIfInStart call only acts if the content is already at 0; otherwise
            // the animator's updates call it until the top is reached.
            scrollBack(0, 200);
            resetIfInStart();
        }
    }

    private void scrollBack(int to, int duration) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Replaces any running animation and animates from the current position to the target;
        // each frame moves the content and checks for the start position.
        ValueAnimator animator = ValueAnimator.ofInt(mIndicator.getCurrentPosY(), to);
        mScrollAnimator = animator;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
                resetIfInStart();
            }
        });
        animator.start();
    }

    private void resetIfInStart() {
        // A LOADING status is kept even at 0, and INIT needs no reset, so the handlers hear
        // onUIReset once per return to the top.
        if (mIndicator.isInStartPosition() && mStatus != PTR_STATUS_INIT && mStatus != PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_INIT;
            for (Pull2RefreshUiHandler h : mUiHandlers) {
                h.onUIReset(this);
            }
        }
    }

    /** Ends a refresh: the handlers hear of it and the content moves back up. */
    public void refreshComplete() {
        // Calls made outside a refresh are ignored.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (Pull2RefreshUiHandler h : mUiHandlers) {
            h.onUIRefreshComplete(this);
        }
        // Closes over mDurationToCloseHeader rather than the 200 ms of a release; the status stays
        // COMPLETE until position 0 is reached.
        scrollBack(0, mDurationToCloseHeader);
        resetIfInStart();
    }
}
