/*
 * Drives an AR prop effect on the camera preview in two stages. The first load copies the scene
 * and environment packages bundled under lvres/easyar, hands their local paths to GPUEasyARFilter
 * and appends the capture video effect. Every load then unzips the requested prop package through
 * the presenter and asks the helper to load it by its base file name. The presenter reports unzip
 * results back through the LvEasyArUI methods, and the helper's completion callback records the
 * current package path that unload and isOpenEasyAR read. Two static flags mark loads in progress
 * so isCanLoadPackage can refuse overlapping requests.
 */
package com.calbedor.microvideo.record.props.easyar;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUEasyARFilter;
import com.calbedor.common.littlevideo.record.videofx.LvEasyARPropsFxHelper;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.support.LogReporter;

import java.io.File;

public class AHEasyARProps implements LvEasyArContract.LvEasyArUI, LvEasyARPropsFxHelper.EasyARMsgListener {

    private static final String TAG = AHEasyARProps.class.getSimpleName();

    /**
     * Makes loadARPropsPackage and unloadARPropPackage run one at a time when they check and act
     * on the load state.
     */
    private Object mLock = new Object();

    private LvEasyArPresenterImpl mPresenter;
    private AhStreamingContext mNvsStreamingContext;
    private GLSurfaceView mLiveWindow;
    private static final String EASY_AR_SCENE_DIR = "lvres/easyar/AutoHomeVideoScene.ezp";
    private static final String EASY_AR_ENVIRONMENT_DIR = "lvres/easyar/VideoEnvironment.ezp";
    /**
     * Static, so it is shared by every instance. It is true from the start of a base package copy
     * until the copy succeeds or fails, or until dispose runs.
     */
    private static boolean isLoadingBaseContentPackage = false;
    /**
     * Also static. It covers a prop package from the start of its unzip until the load completes,
     * the unzip fails or dispose runs.
     */
    private static boolean isLoadingCarPackage = false;
    /**
     * Per instance. Once the base copy has succeeded, later loads go straight to the prop package.
     */
    private boolean isInitBaseContentPackage = false;
    private Activity mActivity;
    /**
     * Unzipped path of the prop that is currently loaded in the helper. It is null until a load
     * completes and again after an unload.
     */
    private String mCurPackagePath;
    private LvEasyARPropsFxHelper mLvEasyARPropsFxHelper;
    /**
     * Outside listener that receives the reset-button messages this object relays.
     */
    private LvEasyARPropsFxHelper.EasyARMsgListener mEasyARMsgListener;

    public AHEasyARProps(Activity activity, GLSurfaceView liveWindow, AhStreamingContext nvsStreamingContext) {
        mNvsStreamingContext = nvsStreamingContext;
        mLiveWindow = liveWindow;
        mActivity = activity;
        mPresenter = new LvEasyArPresenterImpl();
        mPresenter.attachView(this);
        mLvEasyARPropsFxHelper = new LvEasyARPropsFxHelper(mActivity, mLiveWindow);
        // The helper reports reset-button visibility back here, and onShowResetEasyARReset
        // forwards it.
        mLvEasyARPropsFxHelper.setEasyARMsgListener(this);
    }

    /**
     * 加载arProp 特效
     */
    public void loadARPropsPackage(final String arPackagePath) {
        // A null or empty path does nothing and leaves the loading flags unchanged.
        if (TextUtils.isEmpty(arPackagePath)) {
            return;
        }
        synchronized (mLock) {
            LvLog.d(TAG, "loadARPropsPackage");
            if (!isInitBaseContentPackage) {
                isLoadingBaseContentPackage = true;
                // The prop path is captured by the callback, so the prop load waits until the base
                // copy has finished.
                mPresenter.copyEasyARBasePackage(mActivity, EASY_AR_SCENE_DIR, EASY_AR_ENVIRONMENT_DIR, new LvEasyArPresenterImpl.IEasyARBasePackageCallback() {
                    // On success the scene and environment are configured and the capture effect
                    // is appended before the prop package is loaded on top of them.
                    @Override
                    public void onLoadSucces(String copySceneDir, String copyEasyARDir) {
                        //加载成功后ezp 的相对路径，也就是这条路径
                        GPUEasyARFilter.ConfigEasyARScenceAndEnv(copySceneDir, copyEasyARDir);
                        LvLog.d(TAG, "set base easyar content package complete, sceneLocalPath = %s, envLocalPath = %s", copySceneDir, copyEasyARDir);
                        //加滤镜
                        mLvEasyARPropsFxHelper.appendCustomCaptureVideoFx(mNvsStreamingContext);
                        isInitBaseContentPackage = true;
                        isLoadingBaseContentPackage = false;
                        //overlay 的ar prop 特效
                        loadARContentPackage(arPackagePath);
                    }

                    @Override
                    public void onError() {
                        // A failed copy leaves isInitBaseContentPackage false, so the next load
                        // tries the copy again. The requested prop is dropped.
                        isLoadingBaseContentPackage = false;
                    }

                });
            } else {
                loadARContentPackage(arPackagePath);
            }
        }

    }

    public void unloadARPropPackage() {
        synchronized (mLock) {
            // Nothing can have been loaded without the base package, so the call returns early.
            if (!isInitBaseContentPackage) {
                LvLog.d(TAG, "can not unload easyar package, because has not loaded basepackage");
                return;
            }
            LvLog.d(TAG, "unloadARPropsPackage");
            if (mLvEasyARPropsFxHelper != null) {
                // A second unload finds the path already null and skips the helper.
                if (!TextUtils.isEmpty(mCurPackagePath)) {
                    mLvEasyARPropsFxHelper.unloadPackageByMsg(mCurPackagePath);
                    mCurPackagePath = null;
                }

            }

        }
    }

    private void loadARContentPackage(String arContentPackageRemotePath) {
        LvLog.d(TAG, "loadARContentPackage :%1s", arContentPackageRemotePath);
        // Set before the unzip starts. It is cleared by onUnzipError, by the helper's load
        // completion or by dispose.
        isLoadingCarPackage = true;
        mPresenter.unZipPackage(arContentPackageRemotePath);
    }

    @Override
    public void onUnzipSuccess(String unZipPackagePath) {
        LvLog.d(TAG, "onUnzipSuccess :%1s", unZipPackagePath);
        // Unzip success continues the chain, and the unzipped path becomes the package path passed
        // to the helper.
        loadUnzipARPackage(unZipPackagePath);
    }

    @Override
    public void onUnzipError(String errorMsg) {
        // Also reached when the base copy fails, because the presenter sends that error here as
        // well.
        LogReporter.reportLogToNewSystem(145537, errorMsg);
        isLoadingCarPackage = false;
    }

    private void loadUnzipARPackage(final String unZipPackagePath) {
        // The helper identifies the package by the unzipped file name without its extension.
        String packageName = getPackageName(unZipPackagePath);
        mLvEasyARPropsFxHelper.loadPackageByMsg(packageName, unZipPackagePath, new LvEasyARPropsFxHelper.LoadPackageCallback() {
            @Override
            public void onComplete() {
                isLoadingCarPackage = false;
                // Recorded only on completion, so isOpenEasyAR stays false while a load is
                // pending.
                mCurPackagePath = unZipPackagePath;
            }
        });
    }

    /**
     * Strips everything after the last dot of the file name. For example, /a/b/car.v1.ezp gives
     * car.v1, a name with no dot is returned whole, and .hidden gives an empty string.
     */
    private String getPackageName(String filePath) {
        File file = new File(filePath);
        String fullName = file.getName();
        int index = fullName.lastIndexOf(".");
        return index != -1 ? fullName.substring(0, index) : fullName;
    }

    public void removeARPropsFx() {
        // Removes the capture effect appended after the base copy. isInitBaseContentPackage and
        // mCurPackagePath are left unchanged.
        mLvEasyARPropsFxHelper.removeCustomCaptureVideoFx(mNvsStreamingContext);
    }

    public boolean isOpenEasyAR() {
        return !TextUtils.isEmpty(mCurPackagePath);
    }

    public void resume() {
        if (mLvEasyARPropsFxHelper != null) {
            mLvEasyARPropsFxHelper.resume();
        }
    }

    public void pause() {
        if (mLvEasyARPropsFxHelper != null) {
            mLvEasyARPropsFxHelper.pause();
        }
    }

    public void dispose() {
        // Cancels pending copy and unzip tasks by the presenter's tag and clears both static
        // flags, so isCanLoadPackage can return true again.
        mPresenter.clearTask();
        isLoadingBaseContentPackage = false;
        isLoadingCarPackage = false;
        if (mLvEasyARPropsFxHelper != null) {
            mLvEasyARPropsFxHelper.dispose();
        }
    }

    public void notifyResetMode() {
        if (mLvEasyARPropsFxHelper != null) {
            mLvEasyARPropsFxHelper.notifyResetMode();
        }
    }


    /**
     * Static check made before a load. It returns false while any instance is copying the base
     * package or unzipping or loading a prop, or when the helper reports EasyAR unavailable.
     */
    public static boolean isCanLoadPackage() {
        return !isLoadingCarPackage && !isLoadingBaseContentPackage && LvEasyARPropsFxHelper.isEasyARAvailable();
    }

    public boolean touchEvent(View view, MotionEvent motionEvent) {
        if (mLvEasyARPropsFxHelper != null) {
            // Returns whether the helper consumed the event, or false when there is no helper.
            return mLvEasyARPropsFxHelper.notifyTouchEvent(view, motionEvent);
        } else {
            return false;
        }
    }

    public void setEasyARMsgListener(LvEasyARPropsFxHelper.EasyARMsgListener easyARMsgListener) {
        mEasyARMsgListener = easyARMsgListener;
    }

    /**
     * Passes the helper's message on to the outside listener, or drops it when none is set.
     */
    @Override
    public void onShowResetEasyARReset(boolean show) {
        if (mEasyARMsgListener != null) {
            mEasyARMsgListener.onShowResetEasyARReset(show);
        }
    }
}
