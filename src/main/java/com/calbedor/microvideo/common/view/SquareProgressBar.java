/*
 * Draws a progress as a stroke that runs clockwise around the view's border, starting at the top
 * centre, with corners optionally rounded by quadratic curves. The setters store the colour,
 * width, corner settings and the 0..100 progress, then invalidate. onDraw rebuilds the whole
 * border path on every draw, measures its length and strokes the leading fraction that the
 * progress gives.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a progress as a line running clockwise around the view's border, from the top centre.
 */
public class SquareProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mProgress;
    private boolean mRoundedCorners;
    private float mCornerRadius;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        setWidth(2);
    }

    /** @param progress from 0 to 100 */
    public void setProgress(double progress) {
        // Clamped like a percentage: 120 becomes 100 and -3 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public double getProgress() {
        return mProgress;
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** The line's width, in dp. */
    public void setWidth(int widthDp) {
        mPaint.setStrokeWidth(widthDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setRoundedCorners(boolean rounded, float radius) {
        mRoundedCorners = rounded;
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn at 0, not even a dot at the start point.
        if (mProgress <= 0) {
            return;
        }
        float half = mPaint.getStrokeWidth() / 2;
        // The rectangle is inset by half the stroke, so the line stays inside the view's bounds.
        RectF rect = new RectF(half, half, getWidth() - half, getHeight() - half);
        // The radius is used directly as a path offset, so it is in pixels, unlike setWidth's dp.
        float r = mRoundedCorners ? mCornerRadius : 0;
        Path border = new Path();
        border.moveTo(rect.centerX(), rect.top);
        border.lineTo(rect.right - r, rect.top);
        border.quadTo(rect.right, rect.top, rect.right, rect.top + r);
        border.lineTo(rect.right, rect.bottom - r);
        border.quadTo(rect.right, rect.bottom, rect.right - r, rect.bottom);
        border.lineTo(rect.left + r, rect.bottom);
        border.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - r);
        border.lineTo(rect.left, rect.top + r);
        border.quadTo(rect.left, rect.top, rect.left + r, rect.top);
        // close adds the last stretch back to the top centre, so 100 draws a complete loop.
        border.close();
        PathMeasure measure = new PathMeasure(border, false);
        Path part = new Path();
        // For a square whose inset sides are 100 px, with no rounding, the length is 400. Progress
        // 25 keeps the first 100 px: 50 to the top right corner and 50 down the right side.
        measure.getSegment(0, (float) (measure.getLength() * mProgress / 100), part, true);
        canvas.drawPath(part, mPaint);
    }
}
