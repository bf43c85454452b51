/*
 * Stretches an AppBarLayout below its laid-out height when the user keeps pulling down on a nested
 * scroll at full expansion, then springs it back when the gesture stops. On first layout it finds
 * three views by tag in the CoordinatorLayout and records the heights of the bar, the scaled view
 * and the middle view; these rest heights are what recovery returns to. Pre-scroll events drive
 * scale(), which enlarges the tagged view and pushes the bar's bottom and the middle view down.
 * Stop events drive recovery(), which is animated or instant depending on whether a fast fling was
 * seen. A progress listener is fed throughout, and an offset listener fades the toolbar as the bar
 * collapses.
 */
package com.veldadex.android.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 使用方法 View添加属性tag分别为toolbar，middle，overScroll
 * 在布局中加入此自定义behavior即可
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";
    private Toolbar mToolBar;//头部
    private ViewGroup middleLayout;
    private View mTargetView;
    private int mMiddleHeight;
    /**
     * Accumulated downward pull in pixels, capped at TARGET_HEIGHT; it drives the scale and is
     * zeroed when recovery starts.
     */
    private float mTotalDy;
    /**
     * Scale applied on the last drag step; recovery animates from this value back to 1.
     */
    private float mLastScale;
    /**
     * Bottom the bar was stretched to on the last drag step, which is where recovery starts.
     */
    private int mLastBottom;
    /**
     * Bar height at first layout, the resting bottom that every stretch returns to.
     */
    private int mParentHeight;
    private int mTargetViewHeight;
    /**
     * Set from the start of recovery until its animation ends; while set, drags go to the default
     * behavior and further recovery calls are ignored.
     */
    private boolean isRecovering = false;
    /**
     * Chooses animated (true) or instant (false) recovery; it is set on each nested scroll start
     * and cleared by a fast fling.
     */
    private boolean isAnimate;
    /**
     * Keeps the offset listener from being added again on later layout passes.
     */
    private boolean isOffsetListenerAdded;

    /**
     * A pull of 1500 px gives scale 2, and mTotalDy is capped here, so the scale never exceeds 2.
     */
    private static final float TARGET_HEIGHT = 1500f;

    private static final String TAG_TOOLBAR = "toolbar";
    private static final String TAG_SCROLL = "overScroll";
    private static final String TAG_MIDDLE = "middle";

    /**
     * For example, scale 1.15 gives progress 0.5, and any scale of 1.3 or more gives 1.
     */
    private final float MAX_REFRESH_LIMIT = 0.3f;//缩放增量达到此值时进度为1


    public AppBarLayoutBehavior(Context c) {
        this(c, null);
    }

    public AppBarLayoutBehavior(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        // The parent layout runs first, so the heights read in initial() are the laid-out ones.
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        if (this.mToolBar == null) {
            this.mToolBar = ((Toolbar) parent.findViewWithTag(TAG_TOOLBAR));
        }
        if (this.middleLayout == null) {
            middleLayout = parent.findViewWithTag(TAG_MIDDLE);
        }
        // Heights are captured once, when the scaled view is first found; initial() also reads the
        // middle view's height, so that view must be present in the same layout.
        if (this.mTargetView == null) {
            mTargetView = parent.findViewWithTag(TAG_SCROLL);
            if (mTargetView != null) {
                initial(abl);
            }
        }

        if (!isOffsetListenerAdded) {
            isOffsetListenerAdded = true;
            // Toolbar alpha follows collapse: offset 0 gives alpha 0, and an offset of -150 in a
            // 300 range gives 0.5.
            abl.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                float offset = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                mToolBar.setAlpha(offset);
            });
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Each new gesture starts out expecting an animated recovery; onNestedPreFling may turn
        // this off.
        isAnimate = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        //dy>0 代表着用户的操作行为为从下往上滑，dy<0则用户的操作行为为从上往下滑
        //如果目标view的高度已经被拉升，期间向上滑动也必须进行缩小
        if (isRecovering || mTargetView == null || dy == 0 ||
                (dy < 0 && abl.getBottom() < mParentHeight)
                || (dy > 0 && abl.getBottom() <= mParentHeight)) {
            // Default scrolling handles the event in these cases: while recovering, with no scaled
            // view, on a zero step, when pulling down on a bar below its rest bottom, or when
            // pushing up on an unstretched bar. Stretching therefore starts only at full
            // expansion, and shrinking happens only while stretched.
            super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
            return;
        }
        //下拉时缩放
        scale(abl, target, dy);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // A fling faster than 100 px/s makes the coming recovery snap back instead of animating.
        if (velocityY > 100) {
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        //下拉时回弹
        recovery(abl);
        // Recovery runs on every stop but acts only when a pull is still accumulated.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void initial(AppBarLayout appBarLayout) {
        // Lets the enlarged view draw outside the bar's bounds.
        appBarLayout.setClipChildren(false);
        mParentHeight = appBarLayout.getHeight();
        mTargetViewHeight = mTargetView.getHeight();
        mMiddleHeight = middleLayout.getHeight();
    }

    private void scale(AppBarLayout appBarLayout, View target, int dy) {
        // dy is negative when pulling down, so pulling adds and pushing up subtracts; if the total
        // drops below zero, the scale stays clamped at 1.
        mTotalDy += -dy;
        mTotalDy = Math.min(mTotalDy, TARGET_HEIGHT);
        mLastScale = Math.max(1, 1f + mTotalDy / TARGET_HEIGHT);
        ViewCompat.setScaleX(mTargetView, mLastScale);//放大
        ViewCompat.setScaleY(mTargetView, mLastScale);
        // A 300 px pull gives scale 1.2; for a 400 px view the offset is 400 / 2 * 0.2 = 40, so
        // the bottom becomes the rest height plus 40. The halving is done in integer math.
        int offset = (int) (mTargetViewHeight / 2 * (mLastScale - 1));
        mLastBottom = mParentHeight + offset;
        appBarLayout.setBottom(mLastBottom);
        // Keeps the scrolling child pinned at its top while the header is stretched.
        target.setScrollY(0);
        // The middle view keeps its own height and stays aligned to the bar's new bottom.
        middleLayout.setTop(mLastBottom - mMiddleHeight);
        middleLayout.setBottom(mLastBottom);
        if (onProgressChangeListener != null) {
            // In the 300 px example progress is (1.2 - 1) / 0.3 ≈ 0.67, reported with isIdle
            // false.
            float progress = Math.min((mLastScale - 1) / MAX_REFRESH_LIMIT, 1f);
            onProgressChangeListener.onProgressChange(progress, false);
        }
    }

    /**
     * Optional; progress reports are skipped while it is null.
     */
    onProgressChangeListener onProgressChangeListener;

    public void setOnProgressChangeListener(AppBarLayoutBehavior.onProgressChangeListener onProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener;
    }

    /**
     * progress runs from 0 at rest to 1; isIdle is false during a drag and true during recovery.
     */
    public interface onProgressChangeListener{
        void onProgressChange(float progress, boolean isIdle);
    }

    private void recovery(AppBarLayout abl) {
        // Ignores repeated stop events while a recovery is under way.
        if (isRecovering) {
            return;
        }
        if (mTotalDy > 0) {
            isRecovering = true;
            // The next gesture starts from zero even while the animation still shows the old
            // scale.
            mTotalDy = 0;
            if (isAnimate) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLastScale, 1.f).setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        ViewCompat.setScaleX(mTargetView, value);
                        ViewCompat.setScaleY(mTargetView, value);
                        // The bottom moves linearly with the animated fraction; if the bottom was
                        // stretched 40 px, fraction 0.5 leaves it 20 px past rest.
                        abl.setBottom((int) (mLastBottom - (mLastBottom - mParentHeight) * animation.getAnimatedFraction()));
                        middleLayout.setTop((int) (mLastBottom - (mLastBottom - mParentHeight) * animation.getAnimatedFraction() - mMiddleHeight));
                        middleLayout.setBottom((int) (mLastBottom - (mLastBottom - mParentHeight) * animation.getAnimatedFraction()));
                        if (onProgressChangeListener != null) {
                            float progress = Math.min((value - 1) / MAX_REFRESH_LIMIT, 1f);
                            onProgressChangeListener.onProgressChange(progress, true);
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end of the animation clears the flag that blocks new
                        // stretching.
                        isRecovering = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } else {
                // Fling path: snaps every view to its rest height at once and reports progress 0
                // as idle.
                ViewCompat.setScaleX(mTargetView, 1.f);
                ViewCompat.setScaleY(mTargetView, 1.f);
                abl.setBottom(mParentHeight);
                middleLayout.setTop(mParentHeight - mMiddleHeight);
                middleLayout.setBottom(mParentHeight);
                isRecovering = false;
                if (onProgressChangeListener != null) {
                    float progress = Math.min((1f - 1f) / MAX_REFRESH_LIMIT, 1f);
                    onProgressChangeListener.onProgressChange(progress, true);
                }
            }

        }
    }
}
