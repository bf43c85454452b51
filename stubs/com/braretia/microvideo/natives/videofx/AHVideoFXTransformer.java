// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * Scale and rotate transform of a texture. A handle stands for one transformer; the transform
 * hands the input texture on as {texture, width, height}.
 */
public class AHVideoFXTransformer {
    private static long sNextHandle = 1;

    public synchronized long transformer_createNative() {
        return sNextHandle++;
    }

    public void transformer_destroyNative(long handle) {
    }

    public void transformer_setScale(long handle, float scaleX, float scaleY) {
    }

    public void transformer_setRotate(long handle, float radian) {
    }

    public int[] transformer_transform(long handle, int texture, int width, int height) {
        return new int[]{texture, width, height};
    }
}
