// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * Keeps the crop rectangle; IO hands the input texture on uncropped.
 */
public class AHVideoFXCrop {
    private final int[] mRect = new int[4];

    public void setCropRect(int x, int y, int width, int height) {
        mRect[0] = x;
        mRect[1] = y;
        mRect[2] = width;
        mRect[3] = height;
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
    }
}
