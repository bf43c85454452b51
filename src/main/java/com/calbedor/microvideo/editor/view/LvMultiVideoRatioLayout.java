/*
 * Shows three aspect-ratio buttons, keeps one of them highlighted, and reports a ratio code to a
 * listener only when the choice differs from the last code reported. The buttons map to codes as
 * 16:9 → 1, 1:1 → 2 and 9:16 → 3, and the state starts at 3 with the 9:16 button highlighted. open
 * and close play the show and hide animations and set the open flag at once. The listener learns
 * when each animation ends through onShowAnimFinished or onHideAnimFinished. isTouchPointInView
 * lets a parent test whether a screen point falls on this view.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.support.FontHelper;

/**
 * Desc: 短视频比例选择
 */
public class LvMultiVideoRatioLayout extends LinearLayout implements View.OnClickListener {
    private TextView mRatio1To1, mRatio16To9, mRatio9To16;
    /**
     * Last ratio code sent to the listener; it starts at 3 to agree with the 9:16 button that
     * initView highlights.
     */
    private int mCurRatio = 3;
    /**
     * Code of the most recently tapped button, compared with mCurRatio to decide whether to
     * notify.
     */
    private int mTargetRatio = 3;
    private OnRatioClickListener mOnRatioClickListener;
    private Animation upAnimation;
    private Animation closeAnimation;
    /**
     * Set by open and close as soon as they are called, not when their animation ends.
     */
    private boolean isOpen;

    /**
     * Callbacks for a new ratio code and for the end of the show and hide animations.
     */
    public interface OnRatioClickListener {

        void onChangeAspectRatio(int ratio);

        void onShowAnimFinished();

        void onHideAnimFinished();
    }


    public LvMultiVideoRatioLayout(Context context) {
        super(context);
        initView();
    }

    public LvMultiVideoRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvMultiVideoRatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.lv_multi_video_ratio_layout, this);
        mRatio1To1 = (TextView) this.findViewById(R.id.ratio_1_1);
        mRatio16To9 = (TextView) this.findViewById(R.id.ratio_16_9);
        mRatio9To16 = (TextView) this.findViewById(R.id.ratio_9_16);

        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lv_multi_video_ratio_anim_show);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lv_multi_video_ratio_anim_hide);
        // The end of the show animation is forwarded so the host can continue once the layout is
        // fully shown.
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mOnRatioClickListener != null) {
                    mOnRatioClickListener.onShowAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The hide animation only notifies the listener; this view never changes its own
        // visibility, so hiding it is left to the listener.
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mOnRatioClickListener != null) {
                    mOnRatioClickListener.onHideAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRatio1To1.setOnClickListener(this);
        mRatio16To9.setOnClickListener(this);
        mRatio9To16.setOnClickListener(this);

        mRatio1To1.setTypeface(FontHelper.getAlternateBoldFont());
        mRatio9To16.setTypeface(FontHelper.getAlternateBoldFont());
        mRatio16To9.setTypeface(FontHelper.getAlternateBoldFont());

        // 9:16 starts highlighted, matching the initial code 3 in mCurRatio and mTargetRatio.
        mRatio9To16.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ratio_1_1) {
            mTargetRatio = 2;
            changeRatioSelect(mRatio1To1);
        } else if (v.getId() == R.id.ratio_16_9) {
            mTargetRatio = 1;
            changeRatioSelect(mRatio16To9);
        } else if (v.getId() == R.id.ratio_9_16) {
            mTargetRatio = 3;
            changeRatioSelect(mRatio9To16);
        }
        // The highlight moves on every tap, but a tap on the current ratio stops here with no
        // callback; for example, tapping 9:16 first gives target 3, which equals current 3.
        if (mCurRatio == mTargetRatio) {
            return;
        }

        mCurRatio = mTargetRatio;

        if (mOnRatioClickListener != null) {
            mOnRatioClickListener.onChangeAspectRatio(mTargetRatio);
        }
    }

    /**
     * All three are cleared before one is selected, so only one button is highlighted at a time.
     */
    private void changeRatioSelect(TextView textView) {
        mRatio1To1.setSelected(false);
        mRatio16To9.setSelected(false);
        mRatio9To16.setSelected(false);
        textView.setSelected(true);
    }

    public void setOnRatioClickListener(OnRatioClickListener onRatioClickListener) {
        this.mOnRatioClickListener = onRatioClickListener;
    }

    public void open() {
        isOpen = true;
        startAnimation(upAnimation);
    }

    public void close() {
        isOpen = false;
        startAnimation(closeAnimation);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 触摸点是否在view中
     */
    public boolean isTouchPointInView(int x, int y) {
        // The bounds are in screen coordinates, so x and y must be screen-based too. Edges count
        // as inside: with a left of 0 and a measured width of 200, an x of 200 still returns true.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getMeasuredWidth();
        int bottom = top + getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }
}
