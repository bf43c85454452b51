/*
 * Shows a no-network picture from an inflated layout: a background image, a car that bobs up and
 * down, and a shadow that shrinks and fades as the car rises. The constructor inflates the layout
 * into this view, finds the three images and starts two looping animator sets with the same 500 ms
 * half-cycle, so car and shadow stay in step. Detaching cancels both sets, and reattaching
 * restarts them unless the car set is still running. setScale shrinks image sizes and margins,
 * then restarts the animations.
 */
package com.calbedor.microvideo.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.microvideo.R;

/**
 * @props <pre>{@link #setScale(float)}显示View为原来的倍数</pre>
 */
public class AHNoNetworkView extends RelativeLayout{
    /**
     * Root returned by inflate with attachToRoot true, which is this view itself, so lookups
     * search the inflated children.
     */
    private View mView;

    private ImageView mBg;
    private ImageView mCar;
    private ImageView mShadow;

    /**
     * The sets started most recently; each startAnim replaces them, and stopAnim cancels whatever
     * they hold.
     */
    private AnimatorSet mCarAnimSet;
    private AnimatorSet mShadowAnimSet;

    public AHNoNetworkView(Context context) {
        this(context, null);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mView = LayoutInflater.from(context).inflate(R.layout.lv_common_error_layout_no_network, this, true);
        initView();
        // Animations begin during construction, before attachment; the first onAttachedToWindow
        // keeps them because the car set is already started.
        startAnim();
    }


    private void initView() {
        mBg = (ImageView) mView.findViewById(R.id.network_error_bg);
        mCar = (ImageView) mView.findViewById(R.id.network_car);
        mShadow = (ImageView) mView.findViewById(R.id.network_shadow);
    }

    public void setScale(float scale) {
        // Only factors strictly between 0 and 1 take effect, so the view can only shrink. Each
        // call multiplies the current params, so two calls with 0.5 leave a 100 px width at 25 px.
        // Products are truncated: 45 px at 0.5 becomes 22.
        if (scale > 0 && scale <1) {
            ViewGroup.LayoutParams bgLayoutParams = mBg.getLayoutParams();
            bgLayoutParams.height = (int) (bgLayoutParams.height * scale);
            bgLayoutParams.width = (int) (bgLayoutParams.width * scale);
            mBg.setLayoutParams(bgLayoutParams);

            MarginLayoutParams carLayoutParams = (MarginLayoutParams) mCar.getLayoutParams();
            carLayoutParams.leftMargin = (int) (carLayoutParams.leftMargin * scale);
            carLayoutParams.topMargin = (int) (carLayoutParams.topMargin * scale);
            carLayoutParams.rightMargin = (int) (carLayoutParams.rightMargin * scale);
            carLayoutParams.bottomMargin = (int) (carLayoutParams.bottomMargin * scale);
            carLayoutParams.width = (int) (carLayoutParams.width * scale);
            carLayoutParams.height = (int) (carLayoutParams.height * scale);
            mCar.setLayoutParams(carLayoutParams);

            MarginLayoutParams shadowLayoutParams = (MarginLayoutParams) mShadow.getLayoutParams();
            shadowLayoutParams.leftMargin = (int) (shadowLayoutParams.leftMargin * scale);
            shadowLayoutParams.topMargin = (int) (shadowLayoutParams.topMargin * scale);
            shadowLayoutParams.rightMargin = (int) (shadowLayoutParams.rightMargin * scale);
            shadowLayoutParams.bottomMargin = (int) (shadowLayoutParams.bottomMargin * scale);
            shadowLayoutParams.width = (int) (shadowLayoutParams.width * scale);
            shadowLayoutParams.height = (int) (shadowLayoutParams.height * scale);
            mShadow.setLayoutParams(shadowLayoutParams);
            requestLayout();
            // Restarting rebuilds the animators on the resized views; the car's 20 px lift is
            // fixed and is not scaled.
            stopAnim();
            startAnim();
        }
    }

    private void stopAnim() {
        mCar.clearAnimation();
        mShadow.clearAnimation();
        if (mCarAnimSet != null) {
            mCarAnimSet.cancel();
        }
        if (mShadowAnimSet != null) {
            mShadowAnimSet.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled set reports not started, so after a detach the animations restart here.
        if (mCarAnimSet == null || !mCarAnimSet.isStarted()) {
            stopAnim();
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the infinite animators from running on a detached view.
        stopAnim();
        super.onDetachedFromWindow();
    }

    private void startAnim() {
        // Moves the car 20 px up and back forever. REVERSE alternates the direction, and the set's
        // 500 ms duration overrides the animator's, giving 500 ms up and 500 ms down.
        ObjectAnimator carArimotor = ObjectAnimator.ofFloat(mCar, "translationY", 0f, -20f);
        carArimotor.setRepeatMode(ValueAnimator.REVERSE);
        carArimotor.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet carArimotorSet = new AnimatorSet();
        carArimotorSet.setDuration(500);
        carArimotorSet.play(carArimotor);
        carArimotorSet.start();
        mCarAnimSet = carArimotorSet;

        // Shadow width, height and opacity fall to 60% while the car rises and return as it drops,
        // since both sets share the 500 ms half-cycle.
        ObjectAnimator shadowXAnimator = ObjectAnimator.ofFloat(mShadow, "scaleX", 1f, 0.6f);
        shadowXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shadowXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator shadowYAnimator = ObjectAnimator.ofFloat(mShadow, "scaleY", 1f, 0.6f);
        shadowYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shadowYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(mShadow, "alpha", 1f, 0.6f);
        shadowAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shadowAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet shadowArimotorSet = new AnimatorSet();
        shadowArimotorSet.setDuration(500);
        shadowArimotorSet.playTogether(shadowXAnimator,shadowYAnimator,shadowAlphaAnimator);
        shadowArimotorSet.start();
        mShadowAnimSet = shadowArimotorSet;
    }
}
