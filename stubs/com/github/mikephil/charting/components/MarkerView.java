// Stand-in for the charting library's MarkerView: a layout drawn next to the highlighted point of a chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Inflates the given layout into itself. Subclasses fill it in refreshContent and call super,
 * which measures and lays it out; the chart then draws it at the point plus getOffset(), kept
 * inside the chart when a chart view is set.
 */
public class MarkerView extends RelativeLayout {
    private final MPPointF offset = new MPPointF();
    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    public LineChart getChartView() {
        return chartView;
    }

    /** Where the marker's top left goes relative to the point; by default on the point. */
    public MPPointF getOffset() {
        return offset;
    }

    /** getOffset(), moved so that the marker stays inside the chart view. */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF base = getOffset();
        MPPointF result = new MPPointF(base.x, base.y);
        if (chartView != null) {
            float width = getWidth();
            float height = getHeight();
            if (posX + result.x < 0) {
                result.x = -posX;
            } else if (posX + result.x + width > chartView.getWidth()) {
                result.x = chartView.getWidth() - posX - width;
            }
            if (posY + result.y < 0) {
                result.y = -posY;
            } else if (posY + result.y + height > chartView.getHeight()) {
                result.y = chartView.getHeight() - posY - height;
            }
        }
        return result;
    }

    /** Called before the marker is drawn for an entry; measures and lays out the content. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker for the point at (posX, posY) in chart pixels. */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF drawOffset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + drawOffset.x, posY + drawOffset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
