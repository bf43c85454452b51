/*
 * Bitmap cache placeholder: removal does nothing and every lookup returns null, so callers must
 * handle a missing bitmap.
 */
package com.calbedor.microvideo.support;

import android.graphics.Bitmap;

public class LruCacheUtils {

    /**
     * 移除缓存
     */
    public static void removeCache(String key) {

    }

    /**
     * 获取Bitmap
     */
    public static Bitmap getCache(String key) {
        return null;
    }
}
