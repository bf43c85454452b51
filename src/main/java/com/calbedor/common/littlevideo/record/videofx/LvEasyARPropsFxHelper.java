/*
 * Wraps a single GPUEasyARFilter, tied to an activity and a GL surface view, and plugs it into a
 * streaming context. appendCustomCaptureVideoFx creates the filter lazily under mLock, hooks its
 * message callback and adds it to the context. removeCustomCaptureVideoFx detaches, releases and
 * forgets it under the same lock. The package, lifecycle and touch methods forward to the filter
 * when one exists and read the field without taking the lock.
 */
package com.calbedor.common.littlevideo.record.videofx;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUEasyARFilter;
import com.calbedor.common.littlevideo.utils.LvLog;

public class LvEasyARPropsFxHelper {

    private static final String TAG = "LvEasyARPropsFxHelper";

    // 渲染部分资源
    private Activity mActivity;
    private GLSurfaceView mNvsLiveWindow;

    // AR特效相关
    private GPUEasyARFilter mEasyARFilter;
    /**
     * Guards creation and removal of mEasyARFilter so that two threads cannot both build it or
     * both release it.
     */
    private Object mLock = new Object();

    public LvEasyARPropsFxHelper(Activity activity, GLSurfaceView liveWindow) {

        mActivity = activity;
        mNvsLiveWindow = liveWindow;
    }

    public void loadPackage(String path, LoadPackageCallback completeCallback) {

        if (TextUtils.isEmpty(path)) {
            return;
        }
    }

    public void loadPackageByMsg(String message, String path, LoadPackageCallback completeCallback) {

        // The old package is unloaded before the new one is loaded; completeCallback runs even
        // when no filter exists.
        if (mEasyARFilter != null) {
            mEasyARFilter.unloadPackage();
            mEasyARFilter.loadPackage(path);
        }
        completeCallback.onComplete();
    }

    public void unloadPackageByMsg(String msg) {

        if (mEasyARFilter != null) {
            mEasyARFilter.unloadPackage();
        }
    }

    public void unloadPackage(String message){
    }

    public void appendCustomCaptureVideoFx(AhStreamingContext streamingContext) {
        synchronized (mLock) {
            // Any call while a filter exists does nothing, so each filter is added to a context at
            // most once.
            if (mEasyARFilter == null) {
                mEasyARFilter = new GPUEasyARFilter(mActivity, mNvsLiveWindow);
                registMessageListener();
                // With a null context the filter is still created and kept but not added, and
                // later calls will not add it, because the field is then non-null.
                if (streamingContext != null) {
                    streamingContext.addFilter(mEasyARFilter);
                }
            }
        }
    }

    public void removeCustomCaptureVideoFx(AhStreamingContext streamingContext) {
        // A null context returns before the lock, so the filter stays alive.
        if (streamingContext == null) {
            return;
        }

        synchronized (mLock) {
            if (mEasyARFilter != null) {
                streamingContext.removeFilter(mEasyARFilter);
                mEasyARFilter.release();
                mEasyARFilter = null;
            }
        }
    }

    public void resume() {

        if (mEasyARFilter != null) {
            mEasyARFilter.resume();
        }
    }

    public void pause() {

        if (mEasyARFilter != null) {
            mEasyARFilter.pause();
        }
    }

    public void dispose() {

        // Releases the filter but keeps the reference and does not remove it from any streaming
        // context.
        if (mEasyARFilter != null) {
            mEasyARFilter.release();
        }
    }

    private EasyARMsgListener mEasyARMsgListener;
    /**
     * The bridge reads mEasyARMsgListener on each callback, so setEasyARMsgListener works before
     * or after the filter exists; with a null listener the event is only logged.
     */
    private void registMessageListener() {
        if (mEasyARFilter != null) {
            mEasyARFilter.setEasyARMsgListener(new GPUEasyARFilter.EasyARMsgListener() {
                @Override
                public void onShowResetEasyARReset(boolean show) {
                    LvLog.d(TAG, "onShowResetEasyARReset: %b", show);
                    if (mEasyARMsgListener == null) {
                        return;
                    }
                    mEasyARMsgListener.onShowResetEasyARReset(show);
                }
            });
        }
    }

    public void notifyResetMode() {
        if (mEasyARFilter != null) {
            mEasyARFilter.notifyResetMode();
        }
    }

    public boolean notifyTouchEvent(View view, MotionEvent motionEvent) {
        if (mEasyARFilter != null) {
            mEasyARFilter.notifyTouchEvent(view, motionEvent);
        }

        // Always returns false, so a caller using this as a touch handler sees the event as not
        // consumed.
        return false;
    }

    public void setEasyARMsgListener(EasyARMsgListener listener) {
        mEasyARMsgListener = listener;
    }

    public static boolean isEasyARAvailable() {
        return true;
    }

    public interface EasyARMsgListener {
        void onShowResetEasyARReset(boolean show);
    }

    public interface LoadPackageCallback {
        void onComplete();
    }
}
