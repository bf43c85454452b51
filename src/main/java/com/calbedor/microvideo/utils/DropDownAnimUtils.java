/*
 * Expands or collapses a view by animating its layout height over 300 ms, choosing the direction
 * from its current visibility. Opening makes the view visible and grows it from 0 to the height
 * given at construction. Closing shrinks it from its current height to 0 and only then hides it.
 * An optional listener is told when an opening starts and when a closing ends.
 */
package com.calbedor.microvideo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class DropDownAnimUtils {
    private View hideView;
    private int mHeight;
    private MenuExpandListener mMenuExpandListener;

    public DropDownAnimUtils(View view, int height) {
        hideView = view;
        mHeight = height;
    }

    public void toggle() {
        if (hideView.getVisibility() == View.VISIBLE){
            closeAnimate(hideView);
        } else {
            openAnim(hideView);
        }
    }

    private  void openAnim(View v) {
        // Visibility must be set before the animator runs so that the height changes are laid out
        // and drawn.
        v.setVisibility(View.VISIBLE);
        // The animation always starts from 0, so a view left at any other height snaps to 0 before
        // growing.
        ValueAnimator animator = createDropAnimator(v, 0, mHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(mMenuExpandListener != null){
                    mMenuExpandListener.onOpenStart();
                }
            }
        });
        animator.start();
    }
    private void closeAnimate(final View v) {
        // This uses the measured height, so a view that has not been laid out yet starts its
        // collapse from 0.
        int origHeight = v.getHeight();
        ValueAnimator animator = createDropAnimator(v, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the last frame. Until then the view stays VISIBLE, so a
                // toggle during a collapse starts another collapse.
                v.setVisibility(View.GONE);
                if(mMenuExpandListener != null){
                    mMenuExpandListener.onCloseEnd();
                }
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Writing the value into the existing layout params and reassigning them requests
                // a new layout on each frame. The view must already have layout params, which it
                // has once added to a parent.
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }  
        });
        return animator;
    }
    
    public void setMenuExpandListener(MenuExpandListener listener) {
        mMenuExpandListener = listener; 
    }

    public interface MenuExpandListener {
        void onOpenStart();
        void onCloseEnd();
    }

    
}
