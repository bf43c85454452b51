/*
 * Makes sure a model file exists in the app's files directory, downloading it once and marking a
 * static status as ready. init_status moves from -1 to DOWNLOADING when a download starts, then to
 * OK on success or FAILED on error. Only DOWNLOADING blocks a new download, so a failure lets the
 * next call retry. Callers that arrive during a download are queued in pendingCallbacks under the
 * class lock and get the same outcome as the running download.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.HttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IdentyCarPropsUtils {
    private static final String TAG = IdentyCarPropsUtils.class.getSimpleName();

    private static boolean gDebug = false;
    /**
     * -1 means nothing has been attempted yet; it matches none of the named states.
     */
    private static int init_status = -1;
    private static final int INIT_STATUE_OK = 1;
    private static final int INIT_STATUE_FAILED = 2;
    private static final int INIT_STATUE_DOWNLOADING = 3;

    private static final String modelUrl = "detect_car.tflite";

    /**
     * Callbacks of callers that asked for the model while a download was already running.
     */
    private static final List<IdentifyCarModeDownloadCallback> pendingCallbacks = new ArrayList<>();

    /**
     * 模型下载地址
     */
    private static final String modelDownloadUrl = "https://files.example/appresource01/android/detect_car.tflite";


    /**
     * A callback receives either success with the local file path or an error, never both. Null
     * callbacks are allowed and skipped.
     */
    public interface IdentifyCarModeDownloadCallback{
        void onDownloadSucess(String detectModePath);
        void onDownloadError();
    }

    private static void initIndentyCarSdk(Context context, boolean debug, File modelFile) {
        // Once the status is OK, repeated calls return at once; this method sets OK without
        // further checks.
        if(init_status == INIT_STATUE_OK){
            return;
        }
        init_status = INIT_STATUE_OK;
        LvLog.i(TAG,"initDetectorFeatureCar ok");
    }

    public static void detectCarFeature(Bitmap bitmap) {
        // The status is OK only after downloadModelFile has found or fetched the file.
        if( init_status != INIT_STATUE_OK){
            LvLog.e(TAG, "Please initDetectorFeatureCar Firstly");
            return;
        }
    }

    /**
     * 下载模型文件
     * @param context
     */
    public static void downloadModelFile(final Context context, final boolean debug, final IdentifyCarModeDownloadCallback callback) {
        String downloadPathByUrl = getDownloadPathByUrl(context, modelDownloadUrl);
        File file = new File(downloadPathByUrl);
        // An existing file short-circuits without taking the lock and reports success at once.
        if(file.exists()){
            //已存在
            initIndentyCarSdk(context,debug,file);
            if (callback != null) {
                callback.onDownloadSucess(downloadPathByUrl);
            }
            return;
        }

        // A second caller during a download waits for the running download to report.
        synchronized (IdentyCarPropsUtils.class) {
            // Checking and setting the status inside one synchronized block ensures only one
            // caller starts the download.
            if(INIT_STATUE_DOWNLOADING == init_status){
                LvLog.w(TAG,"[Warnning]is Downloading modelFile");
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                return;
            }

            // Set before the lock is released, so a concurrent caller sees DOWNLOADING and queues.
            init_status = INIT_STATUE_DOWNLOADING;
        }
        HttpDownloader downloader = new HttpDownloader();
        // Downloads to the same path the existence check looked at, so a later call finds the file
        // there.
        downloader.asyncDownload(modelDownloadUrl, getDownloadPathByUrl(context, modelDownloadUrl), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onSucceed(String localResPath) {
                LvLog.i(TAG, "onSucceed:%s", localResPath);
                // The status becomes OK before the waiting callbacks are drained.
                initIndentyCarSdk(context, debug, new File(localResPath));
                if (callback != null) {
                    callback.onDownloadSucess(localResPath);
                }
                // The caller that started the download is told first, then each queued caller in
                // the order it arrived.
                for (IdentifyCarModeDownloadCallback waiting : takePendingCallbacks()) {
                    waiting.onDownloadSucess(localResPath);
                }
            }

            @Override
            public void onFailed(String url, int errType) {
                LvLog.e(TAG, "onFailed:%s, errCode:%d", url, errType);
                // FAILED is not DOWNLOADING, so the next call starts a fresh download.
                init_status = INIT_STATUE_FAILED;
                if (callback != null) {
                    callback.onDownloadError();
                }
                for (IdentifyCarModeDownloadCallback waiting : takePendingCallbacks()) {
                    waiting.onDownloadError();
                }
            }

            @Override
            public void onProgress(String s, int i, float v, float v1) {

            }
        });
    }

    /**
     * A static synchronized method locks the same class object as the block in downloadModelFile,
     * so queuing and draining cannot interleave. Callers run the returned copy after the lock is
     * released, so a callback may call downloadModelFile again.
     */
    private static synchronized List<IdentifyCarModeDownloadCallback> takePendingCallbacks() {
        List<IdentifyCarModeDownloadCallback> waiting = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        return waiting;
    }

    /**
     * 按URL中的文件名返回应用files目录下的本地路径
     * @param context
     * @param url
     * @return
     */
    private static String getDownloadPathByUrl(Context context, String url) {
        // Keeps the text after the last slash, so a URL ending in /x/model.bin maps to model.bin
        // in the files dir. A URL with no slash is used whole, since lastIndexOf returns -1.
        String localName = url.substring(url.lastIndexOf('/') + 1);
        return new File(context.getFilesDir(), localName).getAbsolutePath();
    }
}
