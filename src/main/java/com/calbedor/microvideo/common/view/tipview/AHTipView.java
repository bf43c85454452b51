/*
 * Shows a one-line tip banner that grows and fades in, stays for a given time, then slides up out
 * of view, driven by a four-value state machine. show() starts the show animator only from
 * STATE_HIDE; its last frame enters STATE_SHOW and posts a delayed runnable that calls hide().
 * hide() runs only from STATE_SHOW, and the hide animator either reports progress to a
 * TipHideListener or moves the view by its own top margin. Its last frame returns to STATE_HIDE
 * and calls clear(), which drops both animators, the runnable and the listener, so an instance
 * animates only one tip. Scroll and pull events can call hide() early.
 */
package com.calbedor.microvideo.common.view.tipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class AHTipView extends TextView {

    /**
     * Show animation length in ms; hiding takes 300 ms and the auto-hide default is 2000 ms.
     */
    private static final long   sShowAnimDuration = 200;
    private static final long   sHideAnimDuration = 300;

    private              String TAG               = AHTipView.class.getSimpleName();

    private ValueAnimator mShowAnim;
    private ValueAnimator mHideAnim;
    private Runnable      mDelayRunnable;
    private final Handler mHandler = new Handler();

    private ViewState     mState    = ViewState.STATE_HIDE;
    private long          duration  = 2000;
    private TipHideListener mListener;

    private Context       mContext;

    public AHTipView(Context context) {
        this(context, null);
    }

    public AHTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Appends the creation time so each instance logs under its own tag.
        TAG = TAG + System.currentTimeMillis();
        mContext = context;
        // initView reads resources through mContext, so with a null context no animators exist and
        // show() only stores the text and duration.
        if (context != null) {
            initView();
        }
    }

    private void initView() {

        setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_common_snackbar_blue));
        setTextColor(mContext.getResources().getColor(R.color.ahlib_common_color09));
        setTextSize(16);
        int paddingH = ScreenUtils.dpToPxInt(mContext, 10);
        setPadding(paddingH, 0, paddingH, 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

        // Starts hidden and GONE; the first show frame makes it visible.
        switchState(ViewState.STATE_HIDE);
        setVisibility(View.GONE);

        initShowAnim();
        initHideAnim();
        initDelayRunnable();
    }

    private void initShowAnim() {

        final float screenWidth = ScreenUtils.getScreenWidth(mContext);

        // The value runs from 0.90 to 1 and scales the width from 90% to 100% of the screen width.
        mShowAnim = ValueAnimator.ofFloat(0.90f, 1f);
        mShowAnim.setDuration(sShowAnimDuration);
        mShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animVal = (float) animation.getAnimatedValue();
                float width = screenWidth * animVal;
                setWidth((int) width);
                // Maps 0.90..1 to background alpha 0..255; for example, animVal 0.95 gives 0.05 *
                // 2550, about 127.
                float alpha = (animVal - 0.9f) * 2550;
                getBackground().setAlpha((int) alpha);

                // onTipShow fires on every frame, not once, so listeners must handle repeated
                // calls.
                if (null != mListener) {
                    mListener.onTipShow();
                }
                setVisibility(View.VISIBLE);

                // Only the final frame reaches exactly 1, which switches to STATE_SHOW and
                // schedules the auto-hide.
                if (animVal == 1f) {
                    switchState(ViewState.STATE_SHOW);
                    hideDelay(duration);
                }
            }
        });
    }

    private void initHideAnim() {
        mHideAnim = ValueAnimator.ofFloat(0f, 1f);
        mHideAnim.setDuration(sHideAnimDuration);
        mHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animVal = (float) animation.getAnimatedValue();
                // The offset grows from 0 to the 40dp hide distance; halfway it is 20dp.
                float marginTop = animVal * getViewHeight();
                if (null != mListener) {
                    mListener.onTipHide((int) marginTop, animVal == 1f);
                } else {
                    // Without a listener the view shifts itself up with a negative top margin; the
                    // cast assumes a LinearLayout parent such as RefreshableTopView.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                    params.topMargin = (int) (-marginTop);
                    setLayoutParams(params);
                }

                if (animVal == 1f) {
                    switchState(ViewState.STATE_HIDE);
                    clear();
                }
            }
        });
    }

    private void initDelayRunnable(){
        mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after a hide has already started or finished; those states
                // are skipped.
                if (mState != ViewState.STATE_HIDING && mState != ViewState.STATE_HIDE) {
                    hide();
                }
            }
        };
    }

    void show(String text, long duration) {

        // Ignored unless fully hidden, so a show during display or during either animation does
        // nothing.
        if (mState != ViewState.STATE_HIDE) {
            return;
        }

        setText(text);
        // Kept for hideDelay, which runs when the show animation ends.
        this.duration = duration;

        if (mShowAnim != null) {
            switchState(ViewState.STATE_SHOWING);
            mShowAnim.start();
        }
    }

    void hide() {

        // Calls made during the show animation are dropped, not queued.
        if (mState != ViewState.STATE_SHOW) {
            return;
        }

        if (mHideAnim != null) {
            switchState(ViewState.STATE_HIDING);
            mHideAnim.start();
        }
    }

    /**
     * Baseline top of the first list child, taken at the first non-zero reading and never updated;
     * Float.MAX_VALUE means not yet taken.
     */
    private float mLastTop = Float.MAX_VALUE;

    void onScroll(AbsListView view, int firstVisibleItem) {

        View firstItemView = view.getChildAt(0);
        if (null == firstItemView) {
            return;
        }

        float top = firstItemView.getTop();
        // A top of 0 is skipped, so the baseline is only taken once the list has moved.
        if(top == 0){
            return;
        }

        if (mLastTop == Float.MAX_VALUE) {
            mLastTop = top;
        }
        // Hides once the first child is more than 5 px above the baseline; for example, baseline
        // -10 and top -16 differ by 6.
        if (mLastTop - top > 5) {
            hide();
        }
    }

    /**
     * false is ignored; only an upward header movement hides the tip.
     */
    void onPullHeader(boolean isHeader) {
       if(isHeader){
           hide();
       }
    }

    /**
     * With the animators released, later show() calls only set the text and hide() returns,
     * because the state stays STATE_HIDE.
     */
    void clear() {
        if (mShowAnim != null) {
            mShowAnim.cancel();
            mShowAnim = null;
        }
        if (mHideAnim != null) {
            mHideAnim.cancel();
            mHideAnim = null;
        }
        if (mDelayRunnable != null) {
            mHandler.removeCallbacks(mDelayRunnable);
            mDelayRunnable = null;
        }
        mListener = null;
    }

    private void switchState(ViewState to) {
        mState = to;
        Log.e(TAG, to.name());
    }

    /**
     * Distance the hide animation travels: 40dp in pixels.
     */
    private int getViewHeight() {
        return ScreenUtils.dpToPxInt(mContext, 40);
    }

    ViewState getState() {
        return mState;
    }

    public void setTipHideListener(TipHideListener listener) {
        mListener = listener;
    }

    private void hideDelay(long duration) {

        // Zero or negative durations fall back to 2000 ms.
        if (duration <= 0) {
            duration = 2000l;
        }

        // After clear() this is null and nothing is scheduled.
        if (mDelayRunnable != null) {
            mHandler.postDelayed(mDelayRunnable, duration);
        }
    }

    /**
     * STATE_SHOWING and STATE_HIDING cover running animations; show() needs STATE_HIDE and hide()
     * needs STATE_SHOW.
     */
    enum ViewState {

        STATE_SHOWING, STATE_SHOW, STATE_HIDING, STATE_HIDE
    }

    /**
     * 监听Tip隐藏的动画进度，用于ListView滚动
     */
    public interface TipHideListener {

        /**
         * 隐藏
         * @param topMargin top
         * @param isOnFinish 是否执行结束
         */
        void onTipHide(int topMargin, boolean isOnFinish);

        /**
         * Called on each show frame, before the view is made VISIBLE.
         */
        void onTipShow();
    }

}
