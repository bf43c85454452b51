package com.braretia.microvideo.utils;

/**
 * One captured RGBA frame, copied out of an ImageReader plane. Rows are rowStride bytes apart and
 * pixels pixelStride bytes apart.
 */
public class PictureData {
    public byte[] buffer;
    public int width;
    public int height;
    public int pixelStride;
    public int rowStride;
}
