package com.braretia.microvideo.utils;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;

/**
 * An offscreen width x height surface in a context that shares textures with another one, so a
 * second thread can render into textures the first one draws.
 */
public class ShareSurfaceEGL extends SurfaceEGL {

    public ShareSurfaceEGL(EGLConfig config, EGLContext shareContext, int width, int height) {
        super(config, shareContext, width, height);
    }
}
