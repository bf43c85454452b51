/*
 * Offers package loading, messaging and touch entry points for an AR player run as a video effect,
 * with public message IDs as static ints. Renderer.onInit creates an asynchronous Canvas sharing
 * the current EGL context. Canvas pairs a lock, condition and ready flag so a synchronous instance
 * waits in initialize and render until syncSignal.
 */
package com.braretia.microvideo.third.easyar;

import android.app.Activity;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EasyARPlayerAsVideoFx {
    private static final String EASYAR_SDK_KEY = "YOUR_EASYAR_SDK_KEY";
    private static final String TAG = "EasyARPlayerAsVideoFx";
    private Canvas canvas;
    private MessageListener msgListener;
    private View nvsLiveWindow;
    private Renderer renderer;
    public Boolean needRender = false;

    public EasyARPlayerAsVideoFx(Activity activity, View view){
        setMsgPeer();
    }

    public void setMsgPeer() {
    }

    /**
     * Does nothing while no renderer is set.
     */
    public void onInit() {
        if (this.renderer != null)
            this.renderer.onInit();
    }

    private void CheckPlayer(Activity activity) {
    }

    public static int MSG_ID_LOAD_PACKAGE_BY_MSG = 3001;

    public void loadPackage(String path) {
    }

    public void unloadPackage(String path) {
    }

    public void loadPackageByMsg(String path, String msg, LoadPackageCallback callback) {
    }

    public void unloadPackageByMsg(String msg) {
        Log.d("EasyARPlayerAsVideoFx", "unload package by msg: " + msg);
    }

    public static int MSG_ID_UNLOAD_PACKAGE_BY_MSG = 3002;

    public void loadPackage(String path, LoadPackageCallback callback) {
    }

    public void sendHidePackageMsg(String msg) {
    }

    public void sendShowPackageMsg(String msg) {
    }

    public Renderer Renderer() {
        return this.renderer;
    }

    public void setMessageListener(MessageListener listener) {
        this.msgListener = listener;
    }

    public void notifyResetMode() {
    }

    public static int MSG_ID_MODE_RESET = 151;

    /**
     * Returns false for every view and event.
     */
    public boolean notifyTouchEvent(View window, MotionEvent event) {
        return false;
    }

    public static interface LoadPackageCallback {
        public void onComplete();
    }

    public static interface MessageListener {
        public void invoke();
    }

    public static int MSG_ID_NOTIFY_SHOW_MODEL_FATER_LOAD = 149;
    public static int MSG_ID_NOTIFY_HIDE_MODEL_FATER_LOAD = 150;
    public static int MSG_ID_MODE_OUT_SCREEN = 119;

    private class Canvas {
        private final Lock lock = new ReentrantLock();
        private final Condition condition = this.lock.newCondition();
        private EGLConfig config;
        private EGLContext context;
        private EGLDisplay display;
        private EGL10 egl;
        private boolean initialized;
        private boolean isAsync;
        private boolean ready;
        private EGLSurface surface;


        public Canvas(boolean isAsync) {
            this.isAsync = isAsync;
            ready = false;
        }

        /**
         * Clearing the flag before a wait makes syncWait block until a fresh syncSignal; a flag
         * left true from an earlier signal would let it return at once.
         */
        private void syncStart() {
            this.ready = false;
        }

        /**
         * Setting ready under the lock before signalling means a signal sent before the waiter
         * arrives is not lost; signal wakes one waiter only.
         */
        private void syncSignal() {
            try {
                this.lock.lock();
                this.ready = true;
                this.condition.signal();
                return;
            } finally {
                this.lock.unlock();
            }
        }

        private void syncWait() {
            try {
                this.lock.lock();

                // The loop rechecks ready after each wake, so a spurious wakeup does not end the
                // wait.
                while (!this.ready) {
                    this.condition.await();
                }
            } catch (InterruptedException e) {
                // On interrupt the status is restored and the method returns even though ready may
                // still be false.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * share_context is not used; in synchronous mode this clears the flag and then blocks for
         * a syncSignal.
         */
        public void initialize(EGLContext share_context) {
            if (!isAsync)
                syncStart();

            if (!isAsync)
                syncWait();

        }

        long total_ms_2 = 0;
        long total_num_2 = 0;

        public void render() {
            // glFinish blocks until all earlier GL commands have completed, so the timed span
            // below covers only the wait.
            GLES20.glFinish();
            if (!isAsync)
                syncStart();
            long start2 = SystemClock.uptimeMillis();
            if (!this.isAsync)
                syncWait();

            // With waits of 10 and 20 ms the totals become 30 and 2, logging avg 15; total_num_2
            // is raised before the division, so it is never zero, and the average is truncated by
            // integer division.
            long time2 = SystemClock.uptimeMillis() - start2;
            total_ms_2 = total_ms_2 + time2;
            total_num_2 ++;

            Log.d("time cost 2222", "spend " + time2 + " ms "
                    + "avg:" + total_ms_2/total_num_2 + " ms " + "count: " + total_num_2);
        }

        public void destroy() {
        }
    }


    public class Renderer {
        long total_ms = 0;
        long total_num = 0;

        public void onInit() {
            // eglGetCurrentContext reads the context current on the calling thread, so this must
            // run on a thread with a current EGL context to get one to share.
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLContext share_context = egl.eglGetCurrentContext();
            // Nothing here calls syncSignal, so a synchronous Canvas would wait forever.
            EasyARPlayerAsVideoFx.this.canvas = new Canvas(true);
            EasyARPlayerAsVideoFx.this.canvas.initialize(share_context);
        }

        public void onCleanup() {
            // The check covers onCleanup running before onInit has created a canvas.
            if (EasyARPlayerAsVideoFx.this.canvas != null) {
                EasyARPlayerAsVideoFx.this.canvas.destroy();
            }
        }

        public void onRender(int width, int height, int textureId, int external, int flip, int rotationDegrees) {
        }

        public void onPreloadResources() {
        }

    }
}
