/*
 * A TextView that shrinks its text until every line fits its height. refitText starts at
 * mMaxTextSize and lowers the size 1 px at a time, measuring line height on an off-screen copy of
 * the view's paint. It stops when the line count times the line height fits the height minus
 * vertical padding, or when it reaches mMinTextSize. Text changes and height changes both trigger
 * a refit. The size limits are set through protected setters.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LvFitHeightTextView extends TextView {
    // Minimum text size for this text view
    private float mMinTextSize = 8;

    // Off screen paint used to measure text
    private Paint mTextPaint;
    // Max text size
    private float mMaxTextSize;

    public LvFitHeightTextView(Context context) {
        super(context);
        initialise();
    }

    public LvFitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        // A separate paint is used so that trial sizes never change the paint the view draws with.
        mTextPaint = new TextPaint();
        mTextPaint.set(this.getPaint());
    }

    protected void setMaxTextSize(int maxTextSize){
        mMaxTextSize = maxTextSize;
    }

    protected void setMinTextSize(int minTextSize){
        mMinTextSize = minTextSize;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int count) {
        // Before layout the height is 0, so refitText does nothing here. The refit happens later
        // through onSizeChanged.
        refitText(this.getHeight());
        super.onTextChanged(text, start, before, count);
    }

    // Shrinks the text size from the max size until all lines fit the given height
    private void refitText(int height){
        if (height > 0){
            int targetHeight = height - this.getPaddingTop()
                    - this.getPaddingBottom();
            float baseTextSize = this.mMaxTextSize;
            mTextPaint.setTextSize(baseTextSize);
            float difference = mTextPaint.descent() - mTextPaint.ascent();

            // getLineCount comes from the current layout and is not recomputed per trial size.
            // Example: 3 lines at a line height of 20 is 60, more than a target of 50, so the size
            // shrinks.
            while (getLineCount() * difference > targetHeight) {
                baseTextSize = baseTextSize - 1;
                // Clamping stops the loop at the minimum even if the text still overflows.
                if (baseTextSize <= mMinTextSize) {
                    baseTextSize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(baseTextSize);
                difference = mTextPaint.descent() - mTextPaint.ascent();
            }
            // Pixel units match the paint sizes used during measuring.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a height change triggers a refit. A change in width alone keeps the current size.
        if (h != oldh){
            refitText(h);
        }
    }
}
