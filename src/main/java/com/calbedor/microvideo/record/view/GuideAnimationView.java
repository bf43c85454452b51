/*
 * Plays a guide made of text lines that appear one after another, then fades the whole view out.
 * startAnimation clears earlier lines and starts a chain: when a line's animator ends without
 * being cancelled, it adds and animates the next line. After the last line, a delayed fade-out
 * runs and then notifies the AnimatorListener. mNowAnimator holds the current step so
 * stopAnimation can cancel it, and cancelling breaks the chain without hiding the view or calling
 * the listener.
 */
package com.calbedor.microvideo.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.util.List;

public class GuideAnimationView extends LinearLayout {
    private final static String TAG = GuideAnimationView.class.getSimpleName();
    /**
     * Milliseconds the finished text stays fully visible before the fade-out starts.
     */
    private long mDisplayDuration = 1400;
    private Animator mNowAnimator;
    /**
     * Text size for new lines, in scaled pixels as TextView.setTextSize takes it. A change affects
     * only lines created afterwards.
     */
    private int mTextSize = 32;

    public GuideAnimationView(Context context) {
        this(context, null);
    }

    public GuideAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When the layout changes, the top padding is set to 32% of the height, so lines start
        // near the top third. For example, a height of 1000 px gives 320 px of padding.
        if (changed) {
            float y=0.32f;
            setPadding(0,(int) (getHeight()*y),0,0);
        }
    }

    public void startAnimation(List<String> contents) {
        // The running step is cancelled first so its listener does not chain into the old list.
        // Alpha is then reset in case an earlier fade left the view transparent.
        stopAnimation();
        setVisibility(VISIBLE);
        setAlpha(1);
        removeAllViews();
        // An empty list goes straight to the fade-out.
        textViewAnimation(contents,0);
    }

    public void stopAnimation() {
        if (mNowAnimator != null) {
            mNowAnimator.cancel();
        }
    }

    public void setDisplayDuration(long duration){
        mDisplayDuration = duration;
    }

    public void setTextSize(int textSize){
        mTextSize = textSize;
    }

    private void textViewAnimation(final List<String> contents, final int index) {
        if (index >= contents.size()) {
            closeViewAnimation();
            return;
        }
        final TextView textView = getTextView(contents.get(index));
        LvLog.d(TAG,"textViewAnimation:%s",contents.get(index));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // A 10 dp bottom margin, for example 30 px at density 3, spaces the stacked lines.
        layoutParams.setMargins(0,0,0,(int)dpToPx(getContext(),10));
        addView(textView,layoutParams);
        // Each line starts 470 px below its laid-out place and rises into it while fading in.
        float viewHeight = 470;
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(textView, "translationY",
                viewHeight,0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The line is added invisible and becomes visible only when the alpha animation
                // starts, so it does not show in place during the start delay.
                textView.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator).with(alphaAnimator);
        if(index!=0) {
            // Later lines wait 1080 ms after the previous one ends; the first line waits 300 ms.
            animatorSet.setStartDelay(1080);
        }else{
            animatorSet.setStartDelay(300);
        }
        animatorSet.setDuration(680);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag is what stops a
            // cancelled step from starting the next line.
            boolean isCancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    textViewAnimation(contents,index+1);
                }
                super.onAnimationEnd(animation);
            }
        });
        mNowAnimator = animatorSet;
        animatorSet.start();
    }

    private void closeViewAnimation() {
        LvLog.d(TAG,"closeViewAnimation:");
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,"alpha",1,0);
        animator.setStartDelay(mDisplayDuration);
        animator.setDuration(280);
        animator.addListener(new AnimatorListenerAdapter() {
            // Same guard for the fade: a cancelled fade leaves the view visible and does not
            // notify the listener.
            boolean isCancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    // INVISIBLE keeps the view's space in the layout.
                    setVisibility(INVISIBLE);
                    if(mAnimatorListener!=null){
                        mAnimatorListener.onAnimationEnd();
                    }
                }
                super.onAnimationEnd(animation);
            }
        });
        mNowAnimator = animator;
        animator.start();
    }


    private TextView getTextView(String content){
        TextView textView = new TextView(getContext());
        textView.setTextSize(mTextSize);
        textView.setTextColor(Color.WHITE);
        textView.setText(content);
        textView.setVisibility(INVISIBLE);
        // Shadow with radius 10, offset 2 px right and 2 px down.
        textView.setShadowLayer(10,2,2,Color.parseColor("#D8666666"));
        return textView;
    }

    public float dpToPx(Context context, float value) {
        // Multiplies by the display density; returns -1 for a null context.
        return context == null ? -1 : (value * context.getResources().getDisplayMetrics().density);
    }

    public AnimatorListener getAnimatorListener() {
        return mAnimatorListener;
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        mAnimatorListener = animatorListener;
    }

    /**
     * Notified only when the fade-out finishes without being cancelled.
     */
    private AnimatorListener mAnimatorListener;
    public interface AnimatorListener{
        void onAnimationEnd();
    }
}
