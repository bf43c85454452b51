package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;

/**
 * Told of every bitmap that AHBitmap, AHBitmapDrawable or AHBitmapFactory creates or decodes.
 */
public interface ILoadBitmapCallback {
    /**
     * @param bitmap the new bitmap, null when decoding failed
     * @param path   the file it came from, "" when it has none
     */
    void onLoadBitmap(Bitmap bitmap, String path);
}
