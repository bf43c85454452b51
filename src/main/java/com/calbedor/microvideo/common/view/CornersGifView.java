/*
 * Draws a mask that paints only the area outside a rounded rectangle covering the whole view. The
 * four corners are filled with mColor, and whatever lies beneath shows through a rounded window.
 * The corner radius is fixed at 8dp for every corner when the view is built. setColor changes the
 * mask color and redraws.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class CornersGifView extends View {

    private Paint mPaint;
    private Path mPath;
    private int mColor=0xFF000000;
    private RectF mRoundCornerRect = new RectF();
    private float corner;
    private float[] mRadii;

    public CornersGifView(Context context) {
        super(context);
        initData();
    }

    public CornersGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public CornersGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData(){
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        float dp2px = ScreenUtils.dpToPx(getContext(), 8);//cornerRadiusSize
        corner=dp2px;
        // Holds eight equal values, an x and a y radius for each of the four corners, in the form
        // addRoundRect expects.
        mRadii = new float[]{dp2px,dp2px,dp2px,dp2px,dp2px,dp2px,dp2px,dp2px};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        mPath.reset();
        // The inverse fill paints everything not inside the path. On a 100 by 100 px view, only
        // the small pieces cut off by the four corner arcs get colored.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        mRoundCornerRect.left = 0;
        mRoundCornerRect.top = 0;
        // The rectangle is rebuilt on each draw from the current size, so the mask follows
        // resizes.
        mRoundCornerRect.right = this.getWidth();
        mRoundCornerRect.bottom = this.getHeight();
        mPath.addRoundRect(mRoundCornerRect, mRadii, Path.Direction.CCW);
        canvas.drawPath(mPath,mPaint);
    }

    public void setColor(int color){
        mColor=color;
        invalidate();
    }
}
