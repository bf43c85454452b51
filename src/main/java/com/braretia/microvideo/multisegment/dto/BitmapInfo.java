/*
 * Pairs a file path with an Android Bitmap in two public, mutable fields set by the constructor.
 */
package com.braretia.microvideo.multisegment.dto;

import android.graphics.Bitmap;

/**
 * 文件路径及其对应的位图
 */
public class BitmapInfo {
    public String filePath;
    public Bitmap bitmap;

    public BitmapInfo(String filePath, Bitmap bitmap) {
        this.filePath = filePath;
        this.bitmap = bitmap;
    }
}
