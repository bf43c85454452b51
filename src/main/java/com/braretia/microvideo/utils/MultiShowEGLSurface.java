/*
 * Wraps an Android Surface in an EGL10 window surface that OpenGL ES 2 can draw to. The
 * constructor initializes the default display, picks an RGBA8888 ES2 config, creates a context
 * that shares with the given one, then creates the window surface. If any step fails it logs and
 * stops early, leaving the later fields at their NO_* values, so makeCurrent and swapBuffers then
 * return false. Callers go construct, makeCurrent, draw, swapBuffers, and finally release.
 */
package com.braretia.microvideo.utils;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A window surface for the dual-capture (multi show) preview, in an EGL10 context that shares
 * textures with the capture view's GLSurfaceView context.
 */
public class MultiShowEGLSurface {
    private static final String TAG = "MultiShowEGLSurface";
    /**
     * EGL10 has no constants for these EGL14 values, so they are declared here; the version
     * attribute asks eglCreateContext for an ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGL10 mEgl;
    private EGLDisplay mDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL10.EGL_NO_SURFACE;

    public MultiShowEGLSurface(Surface surface, EGLContext shareContext) {
        mEgl = (EGL10) EGLContext.getEGL();
        mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // An early return here leaves context and surface as EGL_NO_*, so later calls return false
        // instead of touching EGL.
        if (mDisplay == null || mDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mDisplay, new int[2])) {
            MicroVideoLog.e(TAG, "unable to initialize EGL10");
            return;
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Only one config is requested; num[0] reports how many matched, and zero means no ES2
        // RGBA8888 config exists.
        if (!mEgl.eglChooseConfig(mDisplay, attribs, configs, 1, num) || num[0] <= 0) {
            MicroVideoLog.e(TAG, "unable to find an ES2 EGL config");
            return;
        }
        // Sharing with the capture view's context lets its textures be drawn here; a null share
        // context gives an unshared context.
        mContext = mEgl.eglCreateContext(mDisplay, configs[0],
                shareContext != null ? shareContext : EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        mSurface = mEgl.eglCreateWindowSurface(mDisplay, configs[0], surface, new int[]{EGL10.EGL_NONE});
    }

    public boolean makeCurrent() {
        return mSurface != null && mSurface != EGL10.EGL_NO_SURFACE
                && mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    /**
     * Unbinds this surface and context from the calling thread without destroying them, so
     * makeCurrent can bind them again later.
     */
    public void releaseEGLContext() {
        if (mDisplay != null && mDisplay != EGL10.EGL_NO_DISPLAY) {
            mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
    }

    public boolean swapBuffers() {
        return mSurface != null && mSurface != EGL10.EGL_NO_SURFACE && mEgl.eglSwapBuffers(mDisplay, mSurface);
    }

    /**
     * A preview window shows each frame when it is swapped, so the timestamp is not passed on.
     */
    public void setPresentationTime(long nsecs) {
    }

    public void release() {
        if (mDisplay != null && mDisplay != EGL10.EGL_NO_DISPLAY) {
            mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (mSurface != null && mSurface != EGL10.EGL_NO_SURFACE) {
                mEgl.eglDestroySurface(mDisplay, mSurface);
            }
            if (mContext != null && mContext != EGL10.EGL_NO_CONTEXT) {
                mEgl.eglDestroyContext(mDisplay, mContext);
            }
        }
        // Resetting to the NO_* values makes makeCurrent and swapBuffers return false afterwards,
        // and a second release does nothing.
        mDisplay = EGL10.EGL_NO_DISPLAY;
        mContext = EGL10.EGL_NO_CONTEXT;
        mSurface = EGL10.EGL_NO_SURFACE;
    }
}
