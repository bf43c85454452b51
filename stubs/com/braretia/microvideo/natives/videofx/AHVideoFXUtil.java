// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL textures; call on the thread that holds the GL context.
 */
public class AHVideoFXUtil {

    public static class Texture {
        public int id;
        public int width;
        public int height;

        public void release() {
            if (id != 0) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
                id = 0;
            }
        }
    }

    public static Texture bitmap2Texture(Bitmap bitmap) {
        Texture texture = new Texture();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture.id = ids[0];
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }
}
