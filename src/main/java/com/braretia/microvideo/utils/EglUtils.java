/*
 * Static helpers that each release one OpenGL ES 2.0 object by id, wrapping the id in a
 * one-element array because the GLES20 delete calls take a count, an array and an offset.
 */
package com.braretia.microvideo.utils;

import android.opengl.GLES20;

public class EglUtils {

    /**
     * 删除纹理
     *
     * @param texture id
     */
    public static void deleteGLExtTexture(int texture){
        GLES20.glDeleteTextures(1,new int[]{texture},0);
    }

    /**
     * 删除FrameBuffer
     */
    public static void deleteGLFrameBuffer(int frameBuffer){
        GLES20.glDeleteFramebuffers(1,new int[]{frameBuffer},0);
    }

    /**
     * 删除RenderBuffer
     */
    public static void deleteGLRenderBuffer(int renderBuffer){
        GLES20.glDeleteRenderbuffers(1,new int[]{renderBuffer},0);
    }
}
