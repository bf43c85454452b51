/*
 * Hooks an EasyAR player into the filter chain. The player's renderer runs on a frame only while a
 * package path is loaded and the filter is not paused. The renderer is initialised lazily on the
 * GL thread at the first draw that uses it and cleaned up in release, with mRendererInited keeping
 * onInit and onCleanup paired. Player messages become show and hide calls on an EasyARMsgListener.
 */
package com.braretia.microvideo.filter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.braretia.microvideo.third.easyar.EasyARPlayerAsVideoFx;

/**
 * AR props on the capture preview, drawn by the EasyAR player over each camera frame.
 */
public class GPUEasyARFilter extends GPUImageFilter {

    public interface EasyARMsgListener {
        /**
         * @param show whether the AR model left the screen, so a reset control should show
         */
        void onShowResetEasyARReset(boolean show);
    }

    /**
     * Static and volatile, so the values are shared by every instance and visible across threads.
     */
    private static volatile String sSceneDir;
    private static volatile String sEnvironmentDir;

    private final EasyARPlayerAsVideoFx mPlayer;
    private String mPackagePath;
    private volatile boolean mPaused;
    private boolean mRendererInited;
    private EasyARMsgListener mMsgListener;

    public GPUEasyARFilter(Activity activity, View view) {
        mPlayer = new EasyARPlayerAsVideoFx(activity, view);
    }

    /**
     * The base scene and environment packages every AR prop is loaded into.
     */
    public static void ConfigEasyARScenceAndEnv(String sceneDir, String environmentDir) {
        sSceneDir = sceneDir;
        sEnvironmentDir = environmentDir;
    }

    public void loadPackage(String path) {
        mPackagePath = path;
        mPlayer.loadPackage(path);
    }

    public void unloadPackage() {
        if (mPackagePath != null) {
            mPlayer.unloadPackage(mPackagePath);
            mPackagePath = null;
        }
    }

    public void setEasyARMsgListener(EasyARMsgListener listener) {
        mMsgListener = listener;
        // The wrapper reads mMsgListener when invoked, so it reports to the latest listener; each
        // player message asks for the reset control to be shown.
        mPlayer.setMessageListener(new EasyARPlayerAsVideoFx.MessageListener() {
            @Override
            public void invoke() {
                if (mMsgListener != null) {
                    mMsgListener.onShowResetEasyARReset(true);
                }
            }
        });
    }

    /**
     * Puts the AR model back in front of the camera.
     */
    public void notifyResetMode() {
        mPlayer.notifyResetMode();
        // After the reset the control is hidden again.
        if (mMsgListener != null) {
            mMsgListener.onShowResetEasyARReset(false);
        }
    }

    public boolean notifyTouchEvent(View view, MotionEvent event) {
        return mPlayer.notifyTouchEvent(view, event);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    @Override
    protected void onDrawArraysPre() {
        // Runs from the base draw before this filter binds its own framebuffer, so the renderer
        // draws into whatever framebuffer is bound then, using the input texture and the output
        // size.
        EasyARPlayerAsVideoFx.Renderer renderer = mPlayer.Renderer();
        if (renderer == null || mPaused || mPackagePath == null) {
            return;
        }
        if (!mRendererInited) {
            renderer.onInit();
            mRendererInited = true;
        }
        renderer.onRender(nWidth, nHeight, mTextureId, 0, 0, 0);
    }

    @Override
    public void release() {
        // onCleanup runs only when onInit ran, and the flag is cleared so a later draw would
        // initialise again.
        super.release();
        EasyARPlayerAsVideoFx.Renderer renderer = mPlayer.Renderer();
        if (renderer != null && mRendererInited) {
            renderer.onCleanup();
            mRendererInited = false;
        }
        unloadPackage();
    }
}
