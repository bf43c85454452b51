/*
 * Prepares AR face tracking by copying a licence asset and a model asset into the AR-face cache
 * directory on a worker thread. It then authenticates the licence and loads the model through
 * STSenseInitManager, and reports the outcome to a listener and to the LittleVideo reporter.
 * mModePath and gARModeLoaded are static, so every instance and caller shares one load result.
 * Each finished attempt sets gARModeLoaded, whether it succeeded or failed. An instance separately
 * holds the name of the selected effect props.
 */
package com.calbedor.common.littlevideo.record;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.braretia.microvideo.utils.STSenseInitManager;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.AssetsUtils;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.MD5Util;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimeCalculator;

import java.io.File;

public class ARFace {

    private static final String TAG = "ARFace";

    /**
     * Set on the worker thread to the copied model's absolute path, and reused by later calls to
     * answer at once.
     */
    private static String mModePath;

    /**
     * 在后台线程中写入，暂未做可见性及同步处理
     */
    private static boolean gARModeLoaded = false;

    private String mEffectProps;

    /**
     * Apart from the cached case, callbacks run on the worker thread, not the caller's, so UI work
     * must be posted back.
     */
    public interface ARModeLoadLintener {

        /**
         * AR模型加载失败
         *
         * @param errorCode 1:读取模型失败;2:鉴权失败;
         */
        void onModeLoadFailed(int errorCode);

        /**
         * Receives the absolute path of the model file copied into the cache directory.
         */
        void onModeLoadSucceed(String modePath);
    }

    public static boolean isARModeLoaded() {
        return gARModeLoaded;
    }

    /**
     * 异步加载AR Mode数据
     */
    public static void asyncLoadARMode(final Activity context,
                                       final String licAssetPath, final String modeAssetPath,
                                       final ARModeLoadLintener mARModeLoadLintener) {

        // When a path is already cached, the listener is answered synchronously on the calling
        // thread and no thread is started.
        if (gARModeLoaded && !TextUtils.isEmpty(mModePath)) {
            if (mARModeLoadLintener != null) {
                mARModeLoadLintener.onModeLoadSucceed(mModePath);
            }
            return;
        }

        // One new thread is started per call that is not answered from the cache, so concurrent
        // calls each do their own copy and setup.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both copies run before either result is checked, and each returns null on
                // failure.
                File licFile = copyARFaceLicAssets(context, licAssetPath);
                File modelFile = copyARFaceModelAssets(context, modeAssetPath);

                /*
                 *  Do init work in a thread, avoiding block main thread.
                 */
                if (modelFile != null && licFile != null) {
                    // Timing starts here, so the logged duration covers both authentication and
                    // model setup.
                    TimeCalculator tc = new TimeCalculator();

                    LvLog.d(TAG, "licFile = %s, modelFile = %s",
                            licFile.getAbsolutePath(), modelFile.getAbsolutePath());

                    boolean ok = STSenseInitManager.authentification(context.getApplicationContext(),
                            licFile.getAbsolutePath());

                    // The path is stored and the model is set up before the authentication result
                    // is looked at, so mModePath is filled in on this path even when
                    // authentication fails.
                    mModePath = modelFile.getAbsolutePath();
                    STSenseInitManager.setupModeData(mModePath);

                    // Error code 2 means authentication failed, matching the interface docs, and
                    // it is reported as 313 along with the model file and its MD5.
                    if (!ok) {
                        if (mARModeLoadLintener != null) {
                            mARModeLoadLintener.onModeLoadFailed(2);
                        }
                        LittleVideo.getInstance().getReporter().onFailed(
                                313,
                                "setupModeData Failed: modelFile(%s, %s)",
                                modelFile, getFileMD5String(modelFile));
                        gARModeLoaded = true;
                        return;
                    }
                    LvLog.d(TAG, "asyncLoadARMode(%s) ok, time:%d", modeAssetPath,
                            tc.calcTimeDuration("setupModeData"));
                    if (mARModeLoadLintener != null) {
                        mARModeLoadLintener.onModeLoadSucceed(mModePath);
                    }
                    gARModeLoaded = true;
                } else {
                    // This branch runs when either copy returned null; it reports 312 and gives
                    // the listener error code 1.
                    LittleVideo.getInstance().getReporter().onFailed(
                            312,
                            "modelFile(%s)", modeAssetPath);
                    if (mARModeLoadLintener != null) {
                        mARModeLoadLintener.onModeLoadFailed(1);
                    }
                    gARModeLoaded = true;
                }
            }
        });
        mThread.start();
    }

    /**
     * hasProps is true only for a non-null, non-empty name stored here.
     */
    public void setProps(String effectName) {
        LvLog.i(TAG, "setARProps:%s", effectName);
        mEffectProps = effectName;
    }

    public boolean hasProps() {
        return !TextUtils.isEmpty(mEffectProps);
    }

    /**
     * 将assets下的鉴权文件拷贝到本地缓存目录
     *
     * @param context       context
     * @param assetFileName 鉴权文件名（在assets文件夹下）
     * @return 失败返回null
     */
    public static File copyARFaceLicAssets(Context context, String assetFileName) {
        // Both copy helpers resolve the same AR-face cache directory and differ only in the asset
        // name they pass.
        String modelsDir = PathManager.getARFaceCacheDir(context);
        return AssetsUtils.copyAssetsFileToLocal(context, assetFileName, modelsDir);
    }

    public static File copyARFaceModelAssets(Context context, String modelFileName) {
        String modelsDir = PathManager.getARFaceCacheDir(context);
        return AssetsUtils.copyAssetsFileToLocal(context, modelFileName, modelsDir);
    }

    private static String getFileMD5String(File file) {
        return MD5Util.getFileMD5String(file);
    }

}
