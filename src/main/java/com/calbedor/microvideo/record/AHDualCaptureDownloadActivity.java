/*
 * Downloads the source video that dual capture needs and then opens the record screen with it.
 * onCreate parses the launching URI's query parameters and requests storage write permission. Once
 * permission is granted, it shows a progress dialog and starts the download, or skips the download
 * if the file already exists at the computed local path. Downloader callbacks are moved onto the
 * UI thread. On success, AHVideoRecordActivity is started with the original parameters plus the
 * file path; on failure, a toast appears and the activity closes. The back key, the dialog's
 * cancel control and the cancel view all stop the download and finish.
 */
package com.calbedor.microvideo.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.LvVideoDownloadProgressDialog;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.microvideo.utils.FileUtils;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.microvideo.utils.LvPermissionUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AHDualCaptureDownloadActivity extends CustomBaseFragmentActivity implements View.OnClickListener {

    protected static final String TAG = "AHDualCaptureDownloadActivity";
    /**
     * Non-null once onCreate gets past parseIntent, and the source URL is read from it.
     */
    private InvokeParams mInvokeParams;
    private String mDownloadUrl;
    /**
     * Static so that the static getDownloadPath can read it, and startDownload assigns it before
     * any path is computed.
     */
    private static String mDownloadDir;
    private float mLastProgress = 0;
    /**
     * Query parameters of the launching URI, forwarded unchanged to the record screen in
     * callDualCapture.
     */
    private Map<String, String> queryParametersMap;

    private LvVideoDownloadProgressDialog mWorkProgressDialog;

    private HttpDownloader downloader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        openDefaultAnimation(false);
        super.onCreate(savedInstanceState);
        // Without parsable invoke parameters there is nothing to download, so the activity closes
        // before any permission request or download work.
        if (parseIntent() == false) {
            finish();
            return;
        }
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);
        // Zero resource ids turn off the enter transition, and finish does the same for the exit.
        overridePendingTransition(0, 0);
        mDownloadUrl = mInvokeParams.getDualCaptureSourceUrl();
        downloader = new HttpDownloader();

        // The download starts only after storage write permission is granted, because the file is
        // written to local storage; if permission is denied, a toast is shown and the activity
        // closes.
        LvPermissionUtil.requestPermissionCommon(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionName) {
                initWorkLoadingProgress();
                startDownload();
            }

            @Override
            public void onDenied(List<String> permissionName) {
                AHCustomToast.makeTextShow(AHDualCaptureDownloadActivity.this, Toast.LENGTH_SHORT, "没有访问存储空间的权限");
                finish();
            }
        });
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        queryParametersMap = UriUtils.getQueryParametersMap(uri);
        mInvokeParams = InvokeParamUtil.parseInvokeParams(queryParametersMap);
        if (null != mInvokeParams) {
            LvLog.i(TAG, "invoke params---> %s; Uri:%s", mInvokeParams.toString(), uri.toString());
            return true;
        } else {
            return false;
        }
    }

    private void startDownload() {
        // The directory must be resolved before getDownloadPath runs, because that method prefixes
        // its result with this static value.
        mDownloadDir = EditorPathUtil.generateDualCaptureSourceVideoDir();
        if (TextUtils.isEmpty(mDownloadUrl) || TextUtils.isEmpty(mDownloadDir)) {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "无效下载地址");
            finish();
            return;
        }
        String videoPath = getDownloadPath(mDownloadUrl);
        // A file already at the computed path is reused, so a repeat visit to the same URL goes
        // straight to recording. A timestamp-based name is normally new, so such URLs are
        // downloaded again.
        if (!TextUtils.isEmpty(videoPath) && FileUtils.isFileExist(videoPath)) {
            callDualCapture(videoPath);
            return;
        }
        download(mDownloadUrl, videoPath);
    }

    private void stopDownload() {
        if (downloader != null) {
            downloader.stop();
        }
    }

    private void download(String url, final String filePath){
        // Each listener method moves its work to the UI thread with runOnUiThread before it
        // touches the dialog or starts an activity.
        downloader.asyncDownload(url, filePath, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String url, final int progress, float loadSize, float totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The downloader reports a percentage from 0 to 100, and dividing by 100f
                        // gives the 0 to 1 fraction that updateProgress expects; for example, 45
                        // becomes 0.45 and is shown as 45 again.
                        updateProgress(progress / 100f);
                    }
                });
            }

            @Override
            public void onSucceed(final String fileName) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The file name reported by the downloader becomes the pipfilepath
                        // parameter of the record screen.
                        callDualCapture(fileName);
                    }
                });
            }

            @Override
            public void onFailed(String fileName, int errorType) {
                // error type 21 is not reported as a failure
                if (errorType != 21) {
                    LogReporter.reportLogToNewSystem(145536, "dualCapture source video download fail");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadFailed();
                        }
                    });
                }
            }
        });
    }

    public static String getDownloadPath(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        int queryIndex = url.indexOf("?");
        int lastIndex = queryIndex == -1 ? url.lastIndexOf("/") : url.lastIndexOf("/", queryIndex);
        String fileName;
        if (lastIndex != -1 && lastIndex != url.length() - 1) {
            if (queryIndex == -1) {
                fileName = url.substring(lastIndex + 1);
            } else {
                fileName = url.substring(lastIndex + 1, queryIndex);
            }
        } else {
            fileName = System.currentTimeMillis() + "";
        }
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)
                || fileName.indexOf(File.separatorChar) != -1) {
            fileName = System.currentTimeMillis() + "";
        }
        return mDownloadDir + File.separator + fileName;
    }

    private void initWorkLoadingProgress() {
        // The dialog is built once and reused, and later calls only reset its progress to 0 and
        // show it.
        if (mWorkProgressDialog == null) {
            mWorkProgressDialog = new LvVideoDownloadProgressDialog(this);
            mWorkProgressDialog.setMessage("载入中…");
            mWorkProgressDialog.setCanceledOnTouchOutside(false);
            mWorkProgressDialog.setCancelable(true);
            mWorkProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of back is consumed, which stops the download and closes the
                    // activity; every other key event returns false and is left to the dialog's
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            stopDownload();
                            finish();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // The dialog's own cancel control stops the download, dismisses the dialog and closes
            // the activity.
            mWorkProgressDialog.setOnTopCancleListener(new LvVideoDownloadProgressDialog.OnCancleListener() {

                @Override
                public void onCancel() {
                    stopDownload();
                    closeDialog();
                    finish();
                }
            });
        }
        mWorkProgressDialog.setProgress(0);
        mWorkProgressDialog.show();
    }

    private void updateProgress(float progress) {
        LvLog.d(TAG, "udpateProgress:" + progress);
        // Progress is applied only while the dialog is showing, and the fraction is scaled back to
        // an integer percent, so 0.45 becomes 45.
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            mWorkProgressDialog.setProgress((int) (100 * progress));
        }
        mLastProgress = progress;
    }

    private void closeDialog() {
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            mWorkProgressDialog.dismiss();
        }
    }

    private void onDownloadFailed() {
        AHCustomToast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
        closeDialog();
        finish();
    }

    private void callDualCapture(String filePath) {
        String recordUri = "autohomeinside://littlevideorecord";
        // All original query parameters are copied onto the record URI, and pipfilepath is
        // appended with the local video file.
        Uri uri = UriUtils.addParameter(UriUtils.addParameters(recordUri, queryParametersMap), "pipfilepath", filePath);
        Intent intent = new Intent(this, AHVideoRecordActivity.class);
        intent.setData(uri);
        startActivity(intent);
        // Finishing removes this download screen, so pressing back from recording does not return
        // to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from staying attached to a destroyed
        // activity, and any throwable from these two steps is only printed.
        try {
            closeDialog();
            stopDownload();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish to suppress the exit animation, matching the zero transition set
        // in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is handled, and it stops the download and closes the activity just
        // as the back key does.
        if (v.getId() == R.id.iv_video_download_cancel) {
            stopDownload();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
