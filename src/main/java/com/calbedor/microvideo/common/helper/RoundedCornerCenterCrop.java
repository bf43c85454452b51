/*
 * Fills a rounded-rectangle bitmap from Glide's pool with the source image and strokes a colored
 * border inside its rounded edge, as a Glide bitmap transformation. Width, color and radius are
 * fixed at construction, and transform runs each bitmap through circleCrop. equals, hashCode and
 * updateDiskCacheKey use the same three values, so Glide's caches keep different configurations
 * apart. The border path is inset by the full stroke width, which leaves a thin strip of image
 * outside the border.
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

public class RoundedCornerCenterCrop extends BitmapTransformation {

    private Paint mBorderPaint;
    private float mBorderWidth;
    private int mRoundingRadius;

    private static final String ID = "com.calbedor.microvideo.common.helper.RoundedCornerCenterCrop";
    /**
     * Set from ID's UTF-8 bytes on every constructor call and written first into the disk cache
     * key.
     */
    private static byte[] ID_BYTES = null;

    public RoundedCornerCenterCrop(int borderWidth, int borderColor,int roundingRadius) {
        try {
            ID_BYTES = ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBorderWidth = borderWidth;
        mRoundingRadius = roundingRadius;
        // Shared by all transforms of this instance; its color doubles as the stored border color
        // for equality and cache keys.
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The result is a pool bitmap the size of the source, already clipped to the radius; later
        // drawing goes over it.
        Bitmap mResult = TransformationUtils.roundedCorners(pool,source,mRoundingRadius);
        Canvas canvas = new Canvas(mResult);
        Paint mBitmapPaint = new Paint();
        //要操作的bitmap不同；新的bitmap为背景，原来的bitmap，,画上去。
        Shader mShader = new BitmapShader(source,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mShader);
        mBitmapPaint.setAntiAlias(true);//抗锯齿
        // The fill spans the whole source so the rounded shape lines up with the clipped result.
        // It is drawn before the border so the stroke sits on top.
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, mRoundingRadius, mRoundingRadius, mBitmapPaint);//圆角矩形
        // The stroke is centered on a path inset by the full width, so it lies between half a
        // width and one and a half widths from each edge. For example, width 4 puts the path at 4
        // and the stroke over pixels 2 to 6, leaving a 2-pixel strip of image outside it.
        RectF borderRectF = new RectF(mBorderWidth, mBorderWidth, source.getWidth()-mBorderWidth, source.getHeight()-mBorderWidth);
        canvas.drawRoundRect(borderRectF, mRoundingRadius, mRoundingRadius, mBorderPaint);

        return mResult;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornerCenterCrop)) return false;
        RoundedCornerCenterCrop other = (RoundedCornerCenterCrop) o;
        // This compares the same three fields as hashCode and the disk key; changing one of these
        // without the others breaks cache lookups.
        return Float.compare(mBorderWidth, other.mBorderWidth) == 0
                && mRoundingRadius == other.mRoundingRadius
                && mBorderPaint.getColor() == other.mBorderPaint.getColor();
    }

    @Override
    public int hashCode() {
        // Seeding with ID's hash keeps this class's hashes apart from other transformations that
        // hold equal field values.
        int result = ID.hashCode();
        result = 31 * result + Float.floatToIntBits(mBorderWidth);
        result = 31 * result + mRoundingRadius;
        result = 31 * result + mBorderPaint.getColor();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Width, radius, then color, 4 bytes each for 12 in total, in the same order as hashCode
        // mixes them.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(mBorderWidth)
                .putInt(mRoundingRadius).putInt(mBorderPaint.getColor()).array());
    }
}
