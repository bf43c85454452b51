/*
 * Rounds the corners of a host view by erasing corner pieces from an offscreen layer and by
 * clipping to a rounded outline. The host must pass on its size changes and call dispatchDrawBegin
 * before and dispatchDrawEnd after drawing its children, plus onDraw. Shapes and paints exist only
 * after initParameter has run, which needs both a positive size and a radius set, so until then
 * all drawing calls do nothing. Every corner uses the same radius.
 */
package com.veldadex.android.widgets.videoview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ViewFilletedCornerHelper {
    private int mHeight;
    private int mWidth;
    /**
     * -1 means no rounding has been asked for, so onSizeChanged will not build any shapes.
     */
    private float radius = -1;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Path pathTopLeft = new Path();
    private Path pathTopRight = new Path();
    private Path pathBottomLeft = new Path();
    private Path pathBottomRight = new Path();
    private Path mPath;

    //圆角的画笔
    private Paint roundPaint;
    private Paint imagePaint;

    public ViewFilletedCornerHelper() {

    }

    private int getHeight() {
        return mHeight;
    }

    private int getWidth() {
        return mWidth;
    }

    public void dispatchDrawBegin(Canvas canvas) {
        if (roundPaint != null && imagePaint != null) {
            // Children draw into this layer, so the DST_OUT corners later erase only their pixels
            // before restore blends the layer onto what lies beneath the view.
            canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void dispatchDrawEnd(Canvas canvas) {
        if (roundPaint != null && imagePaint != null) {
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
            // Pops the layer opened in dispatchDrawBegin; it matches the same paint check, so the
            // saves and restores stay paired.
            canvas.restore();
        }
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        if (mHeight > 0 && mWidth > 0)
            initParameter(mWidth, mHeight);
    }


    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero dimension keeps the last usable size and shapes.
        if (w == 0 || h == 0) {
            return;
        }
        if (oldh != h || oldw != w) {
            mHeight = h;
            mWidth = w;
            if (radius > 0) {
                initParameter(w, h);
            }
        }
    }

    private void initParameter(int w, int h) {
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever the corner paths are filled, leaving transparent
        // corners.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        topLeftRadius = bottomRightRadius = bottomLeftRadius = topRightRadius = radius;

        // Each corner path is the area between the view's corner and a quarter circle. Example
        // radius 20: from (0,20) to (0,0) to (20,0), then the arc of oval (0,0,40,40) starts at
        // -90° at (20,0) and sweeps -90° to (0,20), and close seals the shape.
        pathTopLeft = new Path();
        pathTopLeft.moveTo(0, topLeftRadius);
        pathTopLeft.lineTo(0, 0);
        pathTopLeft.lineTo(topLeftRadius, 0);
        pathTopLeft.arcTo(new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius), -90, -90);
        pathTopLeft.close();

        pathTopRight = new Path();
        pathTopRight.moveTo(w - topRightRadius, 0);
        pathTopRight.lineTo(w, 0);
        pathTopRight.lineTo(w, topRightRadius);
        pathTopRight.arcTo(new RectF(w - 2 * topRightRadius, 0, w, 2 * topRightRadius), 0, -90);
        pathTopRight.close();

        pathBottomLeft = new Path();
        pathBottomLeft.moveTo(0, h - bottomLeftRadius);
        pathBottomLeft.lineTo(0, h);
        pathBottomLeft.lineTo(bottomLeftRadius, h);
        pathBottomLeft.arcTo(new RectF(0, h - 2 * bottomLeftRadius, 2 * bottomLeftRadius, h), 90, 90);
        pathBottomLeft.close();

        pathBottomRight = new Path();
        pathBottomRight.moveTo(w - bottomRightRadius, h);
        pathBottomRight.lineTo(w, h);
        pathBottomRight.lineTo(w, h - bottomRightRadius);
        pathBottomRight.arcTo(new RectF(w - 2 * bottomRightRadius, h - 2 * bottomRightRadius, w, h), 0, 90);
        pathBottomRight.close();

        mPath = new Path();
        // Used only to get Fresco's eight-value radii array (an x and a y per corner), the form
        // addRoundRect takes.
        VideoRoundingParams params = VideoRoundingParams.fromCornersRadii(radius, radius, radius, radius);
        mPath.addRoundRect(new RectF(0f, 0f, getWidth(), getHeight()), params.getCornersRadii(), Path.Direction.CW);
    }

    private void drawTopLeft(Canvas canvas) {
        if (pathTopLeft != null) {
            canvas.drawPath(pathTopLeft, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (pathTopRight != null) {
            canvas.drawPath(pathTopRight, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (pathBottomLeft != null) {
            canvas.drawPath(pathBottomLeft, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (pathBottomRight != null) {
            canvas.drawPath(pathBottomRight, roundPaint);
        }
    }


    /**
     * Clips what is drawn on this canvas afterwards to the rounded outline, once shapes exist.
     */
    public void onDraw(Canvas canvas) {
        if (mPath != null)
            canvas.clipPath(mPath);
    }
}
