/*
 * Builder for EGL context attributes: version sets EGL_CONTEXT_CLIENT_VERSION (default 2),
 * makeDefault only records a flag, and build emits the attribute array.
 */
package com.braretia.microvideo.utils;

import android.opengl.EGL14;

public class EGLContextAttrs {

    private int version = 2;
    private boolean isDefault;

    public EGLContextAttrs() {

    }

    public EGLContextAttrs version(int version) {
        this.version = version;
        return this;
    }

    public EGLContextAttrs makeDefault(boolean val) {
        this.isDefault = val;
        return this;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Package-private. Returns a new array on each call, for example {EGL_CONTEXT_CLIENT_VERSION,
     * 3, EGL_NONE} after version(3).
     */
    int[] build() {
        return new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, this.version, // must use EGL14.EGL_NONE as an end of attributes.
                EGL14.EGL_NONE
        };
    }
}
