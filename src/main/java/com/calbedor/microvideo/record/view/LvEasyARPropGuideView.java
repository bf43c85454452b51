/*
 * Shows a full-size guide overlay for an AR prop, in which an outer image cross-fades into an
 * inner image and an OK text dismisses it. showGuide makes the overlay and the outer image visible
 * and starts the fade. hideGuide sets the overlay and both images GONE, and cancelFadeAnim stops a
 * fade that is still running. mFadeAnimSet holds the set most recently started so that
 * cancelFadeAnim can reach it.
 */
package com.calbedor.microvideo.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.microvideo.R;

/**
 * @Description : easyAR道具引导
 */
public class LvEasyARPropGuideView extends RelativeLayout {

    private ImageView mGuideOutIv;
    private ImageView mGuideInIv;
    private TextView mOkTv;
    /**
     * Holds the set most recently built by startFadeAnim; it is null before the first start and
     * after cancelFadeAnim.
     */
    private AnimatorSet mFadeAnimSet;

    public LvEasyARPropGuideView(Context context) {
        super(context);
        initView();
    }

    public LvEasyARPropGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvEasyARPropGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views directly under this
        // RelativeLayout, so rootView is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.easyar_prop_guide_view, this);
        mGuideOutIv = (ImageView) rootView.findViewById(R.id.iv_easy_ar_guide_out);
        mGuideInIv = (ImageView) rootView.findViewById(R.id.iv_easy_ar_guide_in);
        mOkTv = (TextView) rootView.findViewById(R.id.tv_easyar_guide_ok);
        mOkTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        // Because the overlay is clickable, it consumes taps that miss the OK text, so the views
        // beneath it do not react while the guide is shown.
        setClickable(true);
    }

    public void showGuide() {
        this.setVisibility(VISIBLE);
        mGuideOutIv.setVisibility(VISIBLE);
        startFadeAnim();
    }

    public void hideGuide() {
        this.setVisibility(GONE);
        mGuideOutIv.setVisibility(GONE);
        mGuideInIv.setVisibility(GONE);
    }

    public void startFadeAnim() {
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(mGuideOutIv, "alpha", 1.0f, 0.0f);
        // Both animators wait 800 ms and then run together, and the set's 3000 ms duration
        // replaces their own durations, so the swap ends about 3.8 s after start.
        outAnim.setStartDelay(800);
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(mGuideInIv, "alpha", 0.0f, 1.0f);
        inAnim.setStartDelay(800);
        inAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The inner image is made visible only from the fade-in's start callback, and its
                // alpha begins at 0.
                mGuideInIv.setVisibility(VISIBLE);
            }

        });
        AnimatorSet animatorSet = new AnimatorSet();
        mFadeAnimSet = animatorSet;

        animatorSet.setDuration(3000);
        animatorSet.playTogether(outAnim, inAnim);
        animatorSet.start();

    }

    public void cancelFadeAnim() {
        if (mFadeAnimSet != null) {
            mFadeAnimSet.cancel();
            mFadeAnimSet = null;
        }
        // clearAnimation affects only view Animations and not ObjectAnimators, which the cancel
        // above stops, leaving alpha where it was.
        mGuideOutIv.clearAnimation();
        mGuideInIv.clearAnimation();
    }
}
