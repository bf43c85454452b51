/*
 * Draws the source bitmap into a rounded-rectangle bitmap taken from Glide's pool, then strokes a
 * colored border along the rounded edge, as a Glide bitmap transformation. The constructor fixes
 * the border width, color and corner radius. transform passes each decoded bitmap through
 * circleCrop. equals, hashCode and updateDiskCacheKey are all built from those same three values,
 * so Glide's memory and disk caches can tell differently configured instances apart.
 */
package com.calbedor.microvideo.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {

    private Paint mBorderPaint;
    private float mBorderWidth;
    private int mRoundingRadius;

    private static final String ID = "com.calbedor.microvideo.common.helper.GlideCircleTransform";
    /**
     * Each constructor call fills this with the UTF-8 bytes of ID, and it is written first into
     * the disk cache key.
     */
    private static byte[] ID_BYTES = null;

    public GlideCircleTransform(int borderWidth, int borderColor,int roundingRadius) {
        try {
            ID_BYTES = ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBorderWidth = borderWidth;
        this.mRoundingRadius = roundingRadius;
        // One stroke paint per instance, reused for every transform; its color is also read back
        // as the border color by equals, hashCode and the disk cache key.
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Sizing comes from the source bitmap alone, since circleCrop takes no target dimensions.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // roundedCorners returns a pool bitmap the size of the source, already clipped to the
        // radius; the canvas then draws on top of it.
        Bitmap mResult = TransformationUtils.roundedCorners(pool,source,mRoundingRadius);
        Canvas canvas = new Canvas(mResult);
        Paint mBitmapPaint = new Paint();
        Shader mShader = new BitmapShader(source,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mShader);
        mBitmapPaint.setAntiAlias(true);//抗锯齿
        // A stroke is centered on its path, so insetting by half the width keeps the whole border
        // inside the bitmap: width 4 gives an inset of 2, and the stroke covers pixels 0 to 4 from
        // each edge. The int cast truncates odd widths, so 5 also gives 2.
        int border = (int) (mBorderWidth/2);
        RectF borderRectF = new RectF(border,border,source.getWidth()-border,source.getHeight()-border);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The image fill is drawn first so the border stroke lands over it.
        canvas.drawRoundRect(rectF, mRoundingRadius, mRoundingRadius, mBitmapPaint);//圆角矩形
        canvas.drawRoundRect(borderRectF, mRoundingRadius, mRoundingRadius, mBorderPaint);

        return mResult;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransform)) return false;
        GlideCircleTransform other = (GlideCircleTransform) o;
        // This must compare the same three values that hashCode and updateDiskCacheKey use, or
        // equal transforms would map to different cache entries.
        return Float.compare(mBorderWidth, other.mBorderWidth) == 0
                && mBorderPaint.getColor() == other.mBorderPaint.getColor()
                && mRoundingRadius == other.mRoundingRadius;
    }

    @Override
    public int hashCode() {
        int result = -1193809864;
        result = 31 * result + Float.floatToIntBits(mBorderWidth);
        result = 31 * result + mBorderPaint.getColor();
        return 31 * result + mRoundingRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Twelve bytes: 4 for the float width, then 4 each for color and radius, in ByteBuffer's
        // default big-endian order.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(mBorderWidth)
                .putInt(mBorderPaint.getColor()).putInt(mRoundingRadius).array());
    }
}
