/*
 * Wraps the static Bitmap creation calls so that each new bitmap is reported to one optional,
 * class-wide ILoadBitmapCallback. Every method calls the Bitmap method with the same parameters.
 * If a callback is registered through setLoadBitmapCallback, the method passes it the result with
 * an empty path, then returns the result unchanged. This callback is separate from those in
 * AHBitmapDrawable and AHBitmapFactory, so each class must be registered on its own.
 */
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AHBitmap {
    /**
     * Shared by all callers in the process, and null means no notification. It is read on each
     * call, so setting it affects only bitmaps created afterwards.
     */
    private static ILoadBitmapCallback loadBitmapCallback;

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        Bitmap bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        if (loadBitmapCallback != null) {
            // A bitmap derived in memory has no source path, so the callback receives an empty
            // string and must not treat it as a file name.
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        // If the platform call throws, as when x plus width exceeds the source width, the
        // exception propagates and the callback is never reached.
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(int colors[], int offset, int stride, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(colors, offset, stride, width, height, config);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap createBitmap(int colors[], int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, config);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static ILoadBitmapCallback getLoadBitmapCallback() {
        return loadBitmapCallback;
    }

    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        // Passing null turns notification off for this class only.
        AHBitmap.loadBitmapCallback = loadBitmapCallback;
    }
}
