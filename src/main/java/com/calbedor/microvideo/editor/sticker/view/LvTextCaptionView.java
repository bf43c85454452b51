/*
 * An auto-sizing caption in bold white text, centred, drawn with a black outline. onDraw draws the
 * text twice. The first pass uses black with a 5 px stroke to draw a thickened shape, and the
 * second uses white with a 0 stroke on top, so the black shows only as an outline. Between passes
 * the colour is written straight into TextView's mCurTextColor field through ReflectionUtils,
 * together with the paint colour, rather than through setTextColor. The background colour is
 * stored so getDecorateBgColor can return it. Position is absolute x/y, and rotation, scale, the
 * active state, the icon and reverse style do nothing.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.calbedor.commontools.java.ReflectionUtils;

public class LvTextCaptionView extends AppCompatTextView implements ILvDecorateView {

    private TextPaint m_TextPaint;
    private int mBgColor;

    public LvTextCaptionView(Context context) {
        super(context);
        initView();
    }

    public LvTextCaptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Uniform auto-sizing is enabled first, and the next call narrows its range.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // here min and max text size are given as 13 sp and 36 sp with grain 1 sp
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 13, 36, 1, TypedValue.COMPLEX_UNIT_SP);

        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        // This is the view's own paint, not a copy, so the stroke and colour changes in onDraw
        // apply to super's drawing.
        m_TextPaint = this.getPaint();
    }

    @Override
    public void translateDecorate(float baseTranslationX, float baseTranslationY) {
        setX(baseTranslationX);
        setY(baseTranslationY);
    }

    @Override
    public void rotateDecorate(float baseRotate) {
    }

    @Override
    public void scaleDecorate(float baseScale) {

    }

    @Override
    public void setActive(boolean isActive) {

    }

    @Override
    public void setDecorateContent(String content) {
        setTextCaptionContent(content);
    }

    @Override
    public String getDecorateContent() {
        return getText().toString();
    }

    @Override
    public void setDecorateIdentifyIcon(int identifyIconResId) {

    }

    @Override
    public int getDecorateIdentifyIcon() {
        return 0;
    }

    @Override
    public int getDecorateWidth() {
        return getWidth();
    }

    @Override
    public int getDecorateHeight() {
        return getHeight();
    }

    @Override
    public void setReverseStyle() {

    }

    @Override
    public void setDecorateBgColor(int color) {
        // Kept in a field because View provides no getter for a background colour.
        mBgColor = color;
        setBackgroundColor(mBgColor);
    }

    @Override
    public int getDecorateBgColor() {
        return mBgColor;
    }

    private void setTextCaptionContent(String content) {
        setText(content);
    }

    public void setTextCaptionContentSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void hideDecorate() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // 修改内部的文字颜色
        setTextColorUseReflection(Color.BLACK);
        // FILL_AND_STROKE with a 5 px width grows each glyph by about 2.5 px on every side. That
        // margin becomes the visible outline.
        m_TextPaint.setStrokeWidth(5);
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
        // Restores white and a stroke of 0, so the paint is back in its normal state after each
        // frame.
        setTextColorUseReflection(Color.WHITE);
        m_TextPaint.setStrokeWidth(0);
        m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }

    @Override
    public void showDecorate() {
        setVisibility(VISIBLE);
    }

    private void setTextColorUseReflection(int color) {
        try {
            // Failures are only printed. The paint colour below is set either way.
            ReflectionUtils.setFieldAll(this, "mCurTextColor", color);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Setting the paint colour as well keeps it in step with the intended colour for this
        // pass.
        m_TextPaint.setColor(color);
    }
}
