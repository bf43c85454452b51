/*
 * A transparent FrameLayout that draws a dashed rectangular border over its children. The stroke
 * width, dash length, gap length and color all come from resources. initView builds the paint
 * once, and each dispatchDraw rebuilds the rectangle path from the current size, so the border
 * follows layout changes.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.microvideo.R;

public class PicInPicBorderLineView extends FrameLayout {
    private Path mPath;
    private Paint mMiddleDashLinePaint;
    private float mDashLineStrokeWidth;//切割线宽
    private float mDashGapWidth;  //虚线间隔
    private float mDashLineWidth; //虚线长度

    public PicInPicBorderLineView(Context context) {
        super(context);
        initView();
    }

    public PicInPicBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PicInPicBorderLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        mDashLineStrokeWidth = getResources().getDimension(R.dimen.lv_dualcapture_borderline_dash_stroke_width);
        mDashGapWidth = getResources().getDimension(R.dimen.lv_dualcapture_borderline_dash_gap_width);
        mDashLineWidth = getResources().getDimension(R.dimen.lv_dualcapture_borderline_dash_line_width);
        mMiddleDashLinePaint = new Paint();
        mMiddleDashLinePaint.setAntiAlias(true);
        mMiddleDashLinePaint.setStyle(Paint.Style.STROKE);
        mMiddleDashLinePaint.setColor(getResources().getColor(R.color.lv_picinpic_borderline_color));
        mMiddleDashLinePaint.setStrokeWidth(mDashLineStrokeWidth);
        // The pattern alternates one dash length of line with one gap length, starting at phase 0
        // from the path's first point at the top-left.
        mMiddleDashLinePaint.setPathEffect(new DashPathEffect(new float[]{mDashLineWidth, mDashGapWidth}, 0));
        mPath = new Path();
        // Clears the flag that ViewGroups set to skip their own drawing, so the view is not
        // treated as having nothing to draw.
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border lies on top of them.
        super.dispatchDraw(canvas);
        mPath.reset();
        // The corners are inset by the stroke width, and because a stroke is centered on its path,
        // half of it stays inside the inset: with width 100 and stroke 4, the top line runs from
        // x=4 to x=96 and the outer stroke edge sits 2 px in from each side.
        mPath.moveTo(mDashLineStrokeWidth, mDashLineStrokeWidth);
        mPath.lineTo(getWidth() - mDashLineStrokeWidth, mDashLineStrokeWidth);
        mPath.lineTo(getWidth() - mDashLineStrokeWidth, getHeight() - mDashLineStrokeWidth);
        mPath.lineTo(mDashLineStrokeWidth, getHeight() - mDashLineStrokeWidth);
        mPath.lineTo(mDashLineStrokeWidth, mDashLineStrokeWidth);
        canvas.drawPath(mPath, mMiddleDashLinePaint);
    }


}
