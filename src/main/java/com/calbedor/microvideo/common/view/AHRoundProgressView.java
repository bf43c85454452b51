/*
 * Draws circular progress: a light grey pie slice that starts at 12 o'clock and sweeps clockwise
 * in proportion to progress, inside a white ring 2 dp wide. onSizeChanged derives the centre, the
 * outer radius and the pie's bounding square from the view size. onDraw paints both shapes from
 * those values, and setProgress stores the value and asks for a redraw.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class AHRoundProgressView extends View {
    /**
     * 画笔对象
     */
    private Paint mPaint;

    /**
     * 扇形paint
     */
    private Paint mPaintSector;
    /**
     * 扇形的颜色
     */
    private int mRoundColor;
    /**
     * 圆环的颜色
     */
    private int mAnnularColor;

    //显示的进度
    private int mProgress = 0;

    /**
     * 圆的半径
     */
    private int mOutRadius;

    //圆弧宽度
    private float mRoundWidth;

    //圆弧绘制区域
    private RectF mRectF;

    //圆心坐标
    private int mCenterX;
    private int mCenterY;

    public AHRoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AHRoundProgressView(Context context) {
        this(context, null);
    }

    public AHRoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mAnnularColor = Color.parseColor("#FFFFFF");
        mRoundColor = Color.parseColor("#D8D8D8");
        mRoundWidth = ScreenUtils.dpToPx(context, 2f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaintSector = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSector.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // For 100x80 px with a 4 px ring: centre (50,40), radius 40, inset 36, pie square
        // (14,4)-(86,76), which meets the ring's inner edge.
        mOutRadius = Math.min(mCenterX, mCenterY);
        float insetWidth = mOutRadius - mRoundWidth;
        mRectF = new RectF(mCenterX - insetWidth, mCenterY - insetWidth, mCenterX + insetWidth, mCenterY + insetWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mPaintSector.setColor(mRoundColor);
        // Each unit of progress is 3.6 degrees, so 100 is a full circle and 50 a half; useCenter
        // true closes the arc into a wedge.
        canvas.drawArc(mRectF, -90f, (float) (mProgress * 3.6), true, mPaintSector);

        mPaint.setColor(mAnnularColor);
        mPaint.setStrokeWidth(mRoundWidth);
        // The stroke is centred on the path, so outer radius minus half the width keeps the ring
        // inside the view: 38 with a 4 px stroke spans 36 to 40.
        canvas.drawCircle(mCenterX, mCenterY, mOutRadius - mRoundWidth /2f, mPaint);
    }


    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate queues the redraw, so this may be called off the UI thread.
        postInvalidate();
    }
}
