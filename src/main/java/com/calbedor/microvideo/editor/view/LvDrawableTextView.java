/*
 * Extends a TextView so that its enabled state also sets clickability, text colour, and the alpha
 * of its compound drawables and background. setEnabled forwards to changeSelected, which ignores a
 * repeat of the current state. Otherwise it applies either the disabled look (the disable colour
 * or half-transparent white, plus the disable alpha) or the enabled look (the default colour list
 * or white, plus alpha 255). The default colour is captured from the text colours at construction.
 * The colour and alpha setters only take effect at the next state change.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *  这是自定义的 TextView，
 * 启用状态变化时会触发 挂载在TextView上的 drawable 资源及背景 进行 透明度变化；
 *
 * 当{selected} 为 false 时 资源 半透明(默认透明度 127);
 * 当{selected} 为 true 时 资源 透明度 完全 显示;
 */
public class LvDrawableTextView extends TextView {
    private ColorStateList mDefaultColor;  //默认颜色
    /**
     * -1 means unset. Because -1 is also opaque white as an ARGB int, passing it gives the
     * half-transparent white fallback.
     */
    private int mDisableColor = -1;        //不可点击颜色
    /**
     * The enabled state last applied by changeSelected; this is not the View's own selection
     * state.
     */
    private boolean isSelected;
    private int disableAlpha = -1;         //不可点击透明度

    public LvDrawableTextView(Context context) {
        super(context);

        initViews(context);
    }

    public LvDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public LvDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Read before any disabled colour is applied, so it holds the colours from the layout or
        // style.
        mDefaultColor = this.getTextColors();
        // isSelected is set opposite to the enabled state given by the layout, so this call always
        // reaches changeSelected and applies that state's look.
        isSelected = !isEnabled();
        this.setEnabled(!isSelected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        changeSelected(enabled);
    }

    /**
     * @param selected true: ++可点击++
     *                 false: --不可点击--
     */
    public void changeSelected(boolean selected) {
        // Repeated calls with the same state do nothing, so setter changes made since then are not
        // applied until the state flips.
        if (isSelected == selected) {
            return;
        }

        isSelected = selected;
        if (!isSelected) {
            setClickable(false);
            if (mDisableColor != -1) {
                this.setTextColor(mDisableColor);
            } else {
                //半透明
                this.setTextColor(Color.parseColor("#7fffffff"));
            }
            Drawable[] drawables = this.getCompoundDrawables();
            if (drawables != null) {
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        // mutate() keeps the alpha change from reaching other views that share the
                        // same drawable state.
                        drawable.mutate().setAlpha(getDisableAlpha());
                    }
                }
            }
            //设置背景透明度
            Drawable backgroundDrawable = this.getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.mutate().setAlpha(getDisableAlpha());
            }
        } else {
            setClickable(true);
            if (mDefaultColor != null) {
                this.setTextColor(mDefaultColor);
            } else {
                //全部显示
                this.setTextColor(Color.parseColor("#ffffff"));
            }
            Drawable[] drawables = this.getCompoundDrawables();
            if (drawables != null) {
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.mutate().setAlpha(255);
                    }
                }
            }
            Drawable backgroundDrawable = this.getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.mutate().setAlpha(255);
            }
        }
    }

    public ColorStateList getDefaultColor() {
        return mDefaultColor;
    }

    /**
     * 设置默认文字〈可点击〉颜色
     *
     * @param defaultColor 默认文字颜色
     */
    public void setDefaultColor(ColorStateList defaultColor) {
        this.mDefaultColor = defaultColor;
    }

    public int getDisableAlpha() {
        // An unset alpha falls back to 127, about half of 255.
        return disableAlpha == -1 ? 127 : disableAlpha;
    }

    /**
     * 设置 挂载的 drawable 及背景 的不可点击 "透明度"
     *
     * @param disableAlpha >=0 <= 255
     */
    public void setDisableAlpha(int disableAlpha) {
        // Clamps the value into 0..255; for example, 300 becomes 255 and -5 becomes 0. So the -1
        // sentinel only ever means the alpha was never set.
        if (disableAlpha < 0) {
            disableAlpha = 0;
        }
        if (disableAlpha > 255) {
            disableAlpha = 255;
        }
        this.disableAlpha = disableAlpha;
    }

    /**
     * 设置不可点击文字颜色
     *
     * @param disableColor 颜色
     */
    public void setDisableColor(int disableColor) {
        // Takes effect the next time the view becomes disabled, not immediately.
        this.mDisableColor = disableColor;
    }
}
