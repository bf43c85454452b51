package com.calbedor.commontools.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

public class BitmapUtils {

    /**
     * Decodes a picture file at full size; null when the path is empty or decoding fails.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            return AHBitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes a picture file scaled down by a power of two so that it stays at least width x
     * height. For example a 4000x3000 picture asked for at 1000x1000 decodes at 2000x1500. A zero
     * width or height decodes at full size. Null when the path is empty or decoding fails.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            return AHBitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while ((outWidth / (inSampleSize * 2)) >= reqWidth && (outHeight / (inSampleSize * 2)) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Cuts the rectangle at x, y of the given size out of the source. With recycle set the source
     * is recycled afterwards, unless the cut is the whole source and so the same bitmap. Null for
     * a null source or an empty rectangle.
     */
    public static Bitmap clip(Bitmap source, int x, int y, int width, int height, boolean recycle) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap clipped = AHBitmap.createBitmap(source, x, y, width, height);
        if (recycle && clipped != source && !source.isRecycled()) {
            source.recycle();
        }
        return clipped;
    }
}
