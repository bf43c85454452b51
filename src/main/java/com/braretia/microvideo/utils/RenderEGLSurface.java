package com.braretia.microvideo.utils;

import android.view.Surface;

/**
 * The EGL context that an editor or player draws its frames in, on a window surface. Its context
 * and config are shared with the encoder and offscreen surfaces.
 */
public class RenderEGLSurface extends SurfaceEGL {

    public RenderEGLSurface(Surface surface) {
        super(surface);
    }
}
