/*
 * A View that draws a 270° ring whose filled part and centred percentage text follow progress
 * against max. The setters store a value and invalidate; onDraw clamps progress to max only when
 * drawing, so the stored value may exceed max while getProgress and the display never do.
 */
package com.veldadex.android.widgets.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open ring (270°) filled in proportion to progress out of max, with the percentage in the middle.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private int progress;
    /**
     * Kept above zero by setMax, which keeps the divisions in onDraw from dividing by zero.
     */
    private int max = 100;
    private int finishedColor = 0xFF2681FF;
    private int unfinishedColor = 0xFFE5E9F2;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = Utils.dp2px(getResources(), 6);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.sp2px(getResources(), 18));
        textPaint.setColor(0xFF2A2A2A);
    }

    public void setProgress(int progress) {
        // Negative values become 0; values above max are kept and clamped later in onDraw and
        // getProgress.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public int getProgress() {
        return Math.min(progress, max);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored and the previous value kept.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 100dp is used when the parent leaves the size open; resolveSize returns an exact size as
        // given, and caps this value for at-most specs.
        int fallback = (int) Utils.dp2px(getResources(), 100);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = strokeWidth / 2;
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // Insetting by half the stroke keeps the thick, round-capped stroke inside the square
        // fitted in the view.
        rect.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        // Android angles run clockwise from three o'clock, so 270 - 135 = 135° starts at the lower
        // left and the arc ends at 405° (lower right), leaving the gap at the bottom.
        float start = 270 - ARC_ANGLE / 2;
        int shown = Math.min(progress, max);
        // For example progress 50 of max 100 fills 270 × 50 / 100 = 135°, and the text reads "50%"
        // from the integer division 50 × 100 / 100.
        float finished = ARC_ANGLE * shown / max;
        arcPaint.setColor(unfinishedColor);
        // The unfilled track is drawn from where the filled part ends, so the two arcs meet
        // without overlapping.
        canvas.drawArc(rect, start + finished, ARC_ANGLE - finished, false, arcPaint);
        if (finished > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(rect, start, finished, false, arcPaint);
        }
        String text = (shown * 100 / max) + "%";
        float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, rect.centerX(), y, textPaint);
    }
}
