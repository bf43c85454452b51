/*
 * Animates one view between preset scale and vertical-offset states, and tells an optional
 * listener when each animation ends. The preset methods pass the static constants to two general
 * methods. Each of those plays scaleX, scaleY and translationY animators together for
 * ANIM_DURATION. Every start goes through replaceRunning, so a new animation cancels the one this
 * instance started before it. The presets, Y and distance are static, so all instances share them
 * and outside code can change them.
 */
package com.calbedor.microvideo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class ScaleAnimTool {
    private View view ;
    private Animator runningAnim;
    /**
     * Scale presets go with the matching TRANSLATION_Y presets below, and each pair forms one
     * state.
     */
    public static float SCALE = .68f;//右下角视频缩放
    public static float SECOND_SCALE = .65f;//重新拍摄
    public static float THIRD_SCALE = .56f;//预览按钮点击后
    public static float BASE_SCALE = 1.0f;

    /**
     * These offsets are passed straight to translationY, so they are pixels and are not scaled by
     * screen density.
     */
    public static int TRANSLATION_Y = -110;//右下角视频位移
    public static int SECOND_TRANSLATION_Y = -155;//重新拍摄
    public static int THIRD_TRANSLATION_Y = -175;//预览按钮点击后
    /**
     * Y is the resting translationY that shrink animations start from and restore animations end
     * at; it is not assigned in this class, so it stays 0 unless set from outside.
     */
    public static int Y;

    /**
     * distance is recomputed by every constructor, so the instance built most recently sets it for
     * all instances.
     */
    public static int distance  = 0;

    public static int ANIM_DURATION = 300;



    public ScaleAnimTool(View targetView){
        view = targetView;
        // A fixed 3.5% of screen height, for example 2000 px gives 70 px.
        distance = (int) (ScreenUtils.getScreenHeight(view.getContext())*0.035);
    }

    /**
     * Cancelling makes the old animator call its own onAnimationEnd, so the previous caller's
     * onAnimEnd still fires when it is replaced.
     */
    private void replaceRunning(Animator next){
        if(runningAnim != null){
            runningAnim.cancel();
        }
        runningAnim = next;
    }

    public void previewScaleSmaller(EditorScaleAnimationListener animationListener){
        previewScaleSmaller(BASE_SCALE,SCALE,Y,TRANSLATION_Y,animationListener);
    }

    public void previewSecondSmaller(EditorScaleAnimationListener animationListener){
        previewScaleSmaller(BASE_SCALE,SECOND_SCALE,Y,SECOND_TRANSLATION_Y,animationListener);
    }

    public void previewThirdSmaller(EditorScaleAnimationListener animationListener){
        previewScaleSmaller(BASE_SCALE,THIRD_SCALE,Y,THIRD_TRANSLATION_Y,animationListener);
    }
    /**
     * Both ends are given explicitly, so a view that is halfway through another animation jumps to
     * bigScale and topTranslationY before it animates.
     */
    public void previewScaleSmaller(float bigScale,float minScale,int topTranslationY, int bottomTransactionY,final EditorScaleAnimationListener animationListener){
        // clearAnimation only stops view Animations; property animators are stopped by
        // replaceRunning below.
        view.clearAnimation();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", bigScale, minScale);
        animator1.setDuration(ANIM_DURATION);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", bigScale, minScale);
        animator2.setDuration(ANIM_DURATION);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationY", topTranslationY, bottomTransactionY);
        animator3.setDuration(ANIM_DURATION);
        AnimatorSet animSet = new AnimatorSet();
        // The old set is cancelled before this listener is added, so that cancellation never
        // reaches this caller.
        replaceRunning(animSet);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animationListener != null){
                    animationListener.onAnimEnd();
                }
            }
        });
        animSet.playTogether(animator1,animator2,animator3);
        animSet.start();
    }

    public void previewScaleNormal(EditorScaleAnimationListener animationListener){
        previewScaleNormal(SCALE, BASE_SCALE, TRANSLATION_Y, Y,animationListener);
    }

    public void previewSecondScaleNormal(EditorScaleAnimationListener animationListener){
        // Steps back from the second preset to the first preset, not to full size.
        previewScaleNormal(SECOND_SCALE, SCALE, SECOND_TRANSLATION_Y, TRANSLATION_Y, animationListener);
    }

    public void previewRawNormal(EditorScaleAnimationListener animationListener){
        // Goes from the second preset straight to full size and the resting offset Y.
        previewScaleNormal(SECOND_SCALE, BASE_SCALE, SECOND_TRANSLATION_Y, Y, animationListener);
    }

    /**
     * Same as the shrink method except for the direction of travel; callers pick the start and end
     * states.
     */
    public void previewScaleNormal(float bigScale,float toScale,int topTranslationY, int bottomTransactionY, final EditorScaleAnimationListener animationListener){
        view.clearAnimation();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", bigScale, toScale);
        animator1.setDuration(ANIM_DURATION);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", bigScale, toScale);
        animator2.setDuration(ANIM_DURATION);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationY", topTranslationY, bottomTransactionY);
        animator3.setDuration(ANIM_DURATION);
        AnimatorSet animSet = new AnimatorSet();
        replaceRunning(animSet);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animationListener != null){
                    animationListener.onAnimEnd();
                }
            }
        });
        animSet.playTogether(animator1,animator2,animator3);
        animSet.start();
    }
    /**
     预览进裁剪等功能模块，List横向滚动
     @param animationListener listener
     */
    public void animEnterModuleHorizontal(final EditorScaleAnimationListener animationListener){
        view.clearAnimation();
        // Starts from offset 0 rather than from Y, and uses a fixed 250 ms instead of
        // ANIM_DURATION.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -distance);
        replaceRunning(objectAnimator);
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animationListener != null){
                    animationListener.onAnimEnd();
                }
            }
        });
        objectAnimator.start();
    }


    /**
     裁剪等功能模块，退出至预览界面
     @param animationListener listener
     */
    public void animExitModuleHorizontal(final EditorScaleAnimationListener animationListener){
        view.clearAnimation();
        // Returns from the raised position to Y, so it mirrors the enter animation only while Y is
        // 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -distance, Y);
        replaceRunning(objectAnimator);
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animationListener != null){
                    animationListener.onAnimEnd();
                }
            }
        });
        objectAnimator.start();
    }


    /**
     * onAnimEnd runs after normal completion and also after a newer animation on the same instance
     * cancels this one.
     */
    public interface EditorScaleAnimationListener{
        void onAnimStart();
        void onAnimEnd();
    }

    /**
     * Empty implementations, so callers override only the callbacks they need.
     */
    public static class SimpleEditorScaleAnimationAdapter implements EditorScaleAnimationListener{

        @Override
        public void onAnimStart() {

        }

        @Override
        public void onAnimEnd() {

        }
    }

}
