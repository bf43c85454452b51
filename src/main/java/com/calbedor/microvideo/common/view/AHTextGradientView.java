/*
 * TextView that, with gradient style on, swaps its text with a fade. setGradientText fades alpha
 * from 1 to 0 and back to 1, 200 ms each way, and puts the new text in while the view is
 * invisible. With the style off, the text is set at once. The running sequence is kept in set so
 * that a new call can cancel it first.
 */
package com.calbedor.microvideo.common.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * @desc 渐变改变文字
 * <br/>1. {@link #setGradientStyle(boolean)} 设置渐变效果{@code false}不带渐变效果直接更换文字
 * <br/>2. {@link #setGradientText(String)} 更换文字【需使用该方法控制】
 */
public class AHTextGradientView extends TextView {
    private AnimatorSet set;
    public AHTextGradientView(Context context) {
        super(context);
    }

    public AHTextGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHTextGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Defaults to false, so setGradientText sets text directly until the style is enabled.
     */
    private boolean isGradientStyle;
    public void setGradientStyle(boolean style){
        this.isGradientStyle = style;
    }
    public void setGradientText(final String text) {
        // Without the style, any text, even null or empty, goes straight to setText. In fade mode,
        // null, empty or unchanged text is ignored.
        if (!isGradientStyle) {
            setText(text);
        }else if (TextUtils.isEmpty(text)||text.equals(getText().toString())) {
            return;
        }else {
            if (set != null){
                set.cancel();
            }

            ValueAnimator a = ValueAnimator.ofFloat(1f,0f);
            a.setInterpolator(new LinearInterpolator());
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private boolean isChanged;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float alpha = (Float) valueAnimator.getAnimatedValue();
                    setAlpha(alpha);
                    // Alpha passes below 0.01 only in the last 2 ms of a 200 ms linear fade. Once
                    // it does, the text is set on every frame after.
                    if (alpha<0.01f&&!isChanged){
                        isChanged = true;
                    }
                    if (isChanged){
                        setText(text);
                    }
                }
            });
            a.setDuration(200);
            a.setInterpolator(new LinearInterpolator());
            a.start();

            ValueAnimator b = ValueAnimator.ofFloat(0f,1f);
            b.setInterpolator(new LinearInterpolator());
            b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private boolean isChanged;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float alpha = (Float) valueAnimator.getAnimatedValue();
                    setAlpha(alpha);
                    // If no fade-out frame fell below 0.01, the first visible frame here sets the
                    // text, so the swap still happens.
                    if (alpha>0&&!isChanged){
                        isChanged = true;
                    }
                    if (isChanged){
                        setText(text);
                    }
                }
            });
            b.setDuration(200);
            b.setInterpolator(new LinearInterpolator());

            set = new AnimatorSet();
            set.playSequentially(a,b);
            set.start();
        }
    }
}
