// Stand-in for the star rating library's ScaleRatingBar: a rating bar whose stars pop when the user picks them.
package com.willy.ratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/** On a rating by touch, the stars up to it briefly grow and shrink back. */
public class ScaleRatingBar extends BaseRatingBar {
    private float popScale = 1f;
    private int poppedStars;
    private ValueAnimator animator;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onUserRated(float rating) {
        poppedStars = (int) Math.ceil(rating);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1.2f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            popScale = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected float starScale(int index) {
        return index < poppedStars ? popScale : 1f;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
