// Stand-in for the charting library's LineChart: draws line data sets with their x axis labels on a Canvas, scrolls and zooms along x, and shows the marker for a tapped point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * The x range of the data fills the content area at scale 1; zooming widens it and dragging moves
 * through it. The y range (with a little headroom) always fills the height. A tap highlights the
 * nearest entry and shows the marker there; another tap on it, or on nothing, clears it.
 */
public class LineChart extends View {
    /**
     * Draws every line data set into a content rectangle, which is what remains after the extra
     * offsets, padding, axis labels and legend are taken off, and which is recomputed on each
     * draw. All drawing maps data to pixels through toPixelX and toPixelY, which share scaleX and
     * transX with the gesture handlers. Drags shift transX, pinches and double taps change scaleX
     * around the touch point, and clampTranslation keeps the visible window inside the data. The x
     * and y ranges are fixed only in setData, so changed entries show correctly only after the
     * data is set again. A tap's Highlight is matched back to an entry by its x and y when drawn.
     */
    private static final int LABELS_PER_SCREEN = 6;
    private static final int Y_LABEL_COUNT = 5;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight highlight;

    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    /**
     * This flag is stored but never read, so the chart never zooms vertically. In MPAndroidChart
     * it allows zooming along y.
     */
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private final float[] extraOffsets = new float[4];

    private float scaleX = 1f;
    private float transX;
    private final RectF content = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapToZoomEnabled && scaleXEnabled) {
                    zoom(1.4f, 1f, e.getX(), e.getY());
                }
                return doubleTapToZoomEnabled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled) {
                    return false;
                }
                transX -= distanceX;
                clampTranslation();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleXEnabled) {
                    return false;
                }
                zoom(pinchZoom ? detector.getScaleFactor() : detector.getCurrentSpanX()
                        / Math.max(1f, detector.getPreviousSpanX()), 1f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        float[] bounds = data == null ? null : data.getBounds();
        if (bounds != null) {
            xMin = bounds[0];
            xMax = bounds[1];
            float range = bounds[3] - bounds[2];
            float pad = range == 0 ? Math.max(1f, Math.abs(bounds[3]) * 0.1f) : range * 0.1f;
            yMin = bounds[2] - pad;
            yMax = bounds[3] + pad;
        }
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Switches zooming along both axes. */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** With pinch zoom a two-finger gesture zooms by its overall spread, else by its horizontal one. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Extra space around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /**
     * Multiplies the x zoom by scaleX (never below 1, the whole range), keeping the data under
     * pixel x in place. The chart's y range always fills its height.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScale = Math.max(1f, this.scaleX * scaleX);
        float anchor = x - content.left;
        float dataPos = (anchor - transX) / this.scaleX;
        this.scaleX = newScale;
        transX = anchor - dataPos * newScale;
        clampTranslation();
        invalidate();
    }

    /** The x zoom factor: 1 shows the whole range. */
    @Override
    public float getScaleX() {
        return scaleX;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    private void clampTranslation() {
        float minTrans = -(content.width() * scaleX - content.width());
        transX = Math.min(0f, Math.max(minTrans, transX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    private float toPixelX(float x) {
        float range = xMax - xMin;
        float fraction = range == 0 ? 0.5f : (x - xMin) / range;
        return content.left + transX + fraction * content.width() * scaleX;
    }

    private float toPixelY(float y) {
        float range = yMax - yMin;
        float fraction = range == 0 ? 0.5f : (y - yMin) / range;
        return content.bottom - fraction * content.height();
    }

    private float toValueX(float pixelX) {
        float fraction = (pixelX - content.left - transX) / (content.width() * scaleX);
        return xMin + fraction * (xMax - xMin);
    }

    /** Highlights the entry nearest to the tap along x, or clears the highlight. */
    private void highlightAt(float px, float py) {
        Highlight found = null;
        float best = dp(40);
        if (data != null && content.contains(px, py)) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSets().get(s);
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float distance = Math.abs(toPixelX(e.getX()) - px);
                    if (distance < best) {
                        best = distance;
                        found = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
        }
        if (found != null && highlight != null && found.getX() == highlight.getX()
                && found.getDataSetIndex() == highlight.getDataSetIndex()) {
            found = null;
        }
        highlight = found;
        invalidate();
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeContent();
        clampTranslation();
    }

    private void computeContent() {
        float left = dp(extraOffsets[0]) + getPaddingLeft();
        float top = dp(extraOffsets[1]) + getPaddingTop();
        float right = getWidth() - dp(extraOffsets[2]) - getPaddingRight();
        float bottom = getHeight() - dp(extraOffsets[3]) - getPaddingBottom();
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(sp(xAxis.getTextSize()));
            float labelHeight = textPaint.getFontSpacing() + dp(xAxis.getYOffset());
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelHeight;
            } else {
                top += labelHeight;
            }
        }
        if (legend.isEnabled() && data != null && data.getDataSetCount() > 0) {
            textPaint.setTextSize(sp(legend.getTextSize()));
            bottom -= textPaint.getFontSpacing() + dp(legend.getYOffset());
        }
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(sp(axisLeft.getTextSize()));
            // Each y axis reserves the width of a fixed six-digit sample, whatever its labels are.
            // MPAndroidChart sizes the space from the labels it will draw.
            left += textPaint.measureText("000000") + dp(axisLeft.getXOffset());
        }
        if (axisRight.isEnabled()) {
            textPaint.setTextSize(sp(axisRight.getTextSize()));
            right -= textPaint.measureText("000000") + dp(axisRight.getXOffset());
        }
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeContent();
        clampTranslation();
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextSize(sp(12));
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        int save = canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(save);
        if (drawBorders) {
            gridPaint.setColor(Color.BLACK);
            canvas.drawRect(content, gridPaint);
        }
        drawDescriptionAndLegend(canvas);
        drawHighlight(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, axisY, content.right, axisY, gridPaint);
        }
        float visibleMin = toValueX(content.left);
        float visibleMax = toValueX(content.right);
        float step = (visibleMax - visibleMin) / LABELS_PER_SCREEN;
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
            float granularity = xAxis.getGranularity();
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        if (step <= 0) {
            step = 1f;
        }
        textPaint.setTextSize(sp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float labelY = bottom ? content.bottom + dp(xAxis.getYOffset()) - textPaint.ascent()
                : content.top - dp(xAxis.getYOffset()) - textPaint.descent();
        float first = (float) Math.ceil((Math.max(visibleMin, xMin) - xMin) / step) * step + xMin;
        for (float value = first; value <= Math.min(visibleMax, xMax) + step * 0.001f; value += step) {
            float px = toPixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                gridPaint.setColor(xAxis.getGridColor());
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            }
            String label = xAxis.getValueFormatter().getFormattedValue(value);
            // The first and last labels are kept inside the view instead of being cut in half.
            float half = textPaint.measureText(label) / 2f;
            float labelX = Math.max(half, Math.min(getWidth() - half, px));
            canvas.drawText(label, labelX, labelY, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(sp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float axisX = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(axisX, content.top, axisX, content.bottom, gridPaint);
        }
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            float py = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                gridPaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, py, content.right, py, gridPaint);
            }
            float tx = left ? axisX - dp(axis.getXOffset()) : axisX + dp(axis.getXOffset());
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), tx,
                    py - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY());
            if (i == 0) {
                line.moveTo(px, py);
            } else {
                line.lineTo(px, py);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(toPixelX(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, linePaint);
        textPaint.setTextSize(sp(9));
        textPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(255);
                canvas.drawCircle(px, py, dp(4), fillPaint);
            }
            if (set.isDrawIconsEnabled() && e.getIcon() != null) {
                Drawable icon = e.getIcon();
                int w = Math.max(1, icon.getIntrinsicWidth()) / 2;
                int h = Math.max(1, icon.getIntrinsicHeight()) / 2;
                icon.setBounds((int) px - w, (int) py - h, (int) px + w, (int) py + h);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                // Values are always formatted by a new default ValueFormatter. MPAndroidChart uses
                // the formatter set on the data set.
                canvas.drawText(new com.github.mikephil.charting.formatter.ValueFormatter()
                        .getFormattedValue(e.getY()), px, py - dp(6), textPaint);
            }
        }
    }

    private void drawDescriptionAndLegend(Canvas canvas) {
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextSize(sp(description.getTextSize()));
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(description.getXOffset()),
                    getHeight() - dp(description.getYOffset()), textPaint);
        }
        if (legend.isEnabled()) {
            textPaint.setTextSize(sp(legend.getTextSize()));
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = dp(legend.getXOffset());
            float y = getHeight() - dp(legend.getYOffset());
            float box = textPaint.getTextSize() * 0.8f;
            for (ILineDataSet set : data.getDataSets()) {
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(255);
                canvas.drawRect(x, y - box, x + box, y, fillPaint);
                x += box + dp(4);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + dp(10);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        Entry entry = highlightedEntry();
        if (entry == null) {
            return;
        }
        float px = toPixelX(entry.getX());
        float py = toPixelY(entry.getY());
        if (px < content.left || px > content.right) {
            return;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        if (set.getHighlightLineWidth() > 0) {
            linePaint.setColor(set.getHighLightColor());
            linePaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            canvas.drawLine(px, content.top, px, content.bottom, linePaint);
            canvas.drawLine(content.left, py, content.right, py, linePaint);
        }
        if (marker != null) {
            marker.refreshContent(entry, highlight);
            marker.draw(canvas, px, py);
        }
    }
}
