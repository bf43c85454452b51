/*
 * Downloads background music into a shared cache directory and reports progress, success and
 * failure to a MusicDownloadListener. download does the raw asynchronous HTTP fetch.
 * safeCheckDownload and safeCheckDownloadNoneUI first request storage write permission and report
 * success at once when the file for that URL already exists. Otherwise they download behind a
 * progress dialog or silently. getDownloadPath maps a URL to a file in a static directory that the
 * constructor sets, so it depends on a manager having been constructed.
 */
package com.calbedor.microvideo.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.utils.LvPermissionTransformUtil;
import com.calbedor.microvideo.utils.LvPermissionUtil;

import java.io.File;
import java.util.List;

/**
 * Music download task
 */
public class BGMDownloadManager {

    /**
     * One downloader per manager; both stop() and dismissing the progress dialog stop it.
     */
    private HttpDownloader downloader;
    /**
     * Holds the dialog from the latest showDownloadDialog call; progress and completion callbacks
     * update or dismiss it only while it is showing.
     */
    private AHCustomProgressDialog mDialog;
    /**
     * Static and shared with getDownloadPath; every constructor writes the same value again.
     */
    private static String mDownloadDir;

    public interface MusicDownloadListener {
        /**
         * @param musicId    id
         * @param url        music url
         * @param percentage current progress
         * @param rate       rate
         * @param total      total
         */
        void onProgress(String musicId, String url, int percentage, float rate, float total);

        /**
         * @param url downloaded file path
         */
        void onSucceed(String url);

        /**
         * @param url       download url
         * @param errorType error code
         */
        void onFailed(String url, int errorType);
    }

    public BGMDownloadManager() {
        downloader = new HttpDownloader();
        mDownloadDir = PathManager.getInternalMediaCacheRootDir() + File.separator + "ahlittleav/bgm";
        FileUtils.createDir(mDownloadDir);
    }

    public static BGMDownloadManager newInstance() {
        return new BGMDownloadManager();
    }

    /**
     * An empty URL returns with no callback, and the listener is called without a null check, so
     * callers must pass one; a log event is reported when the download starts and again when it
     * fails.
     */
    public void download(final String musicId, final String musicUrl, final MusicDownloadListener listener) {
        if (TextUtils.isEmpty(musicUrl)) {
            return;
        }
        LogReporter.reportLogToNewSystem(145512, "download music");
        // Because the target comes from getDownloadPath, the same URL maps to the same file,
        // unless the name falls back to a timestamp.
        String downloadPath = getDownloadPath(musicUrl);
        downloader.asyncDownload(musicUrl, downloadPath, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String url, int percentage, float rate, float total) {
                listener.onProgress(musicId, url, percentage, rate, total);
            }

            @Override
            public void onSucceed(String url) {
                listener.onSucceed(url);
            }

            @Override
            public void onFailed(String url, int errorType) {
                listener.onFailed(url, errorType);
                LogReporter.reportLogToNewSystem(145504, "download music fail");
            }
        });
    }

    /**
     * A null context returns silently; an empty URL shows a toast and never calls the listener.
     */
    public void safeCheckDownload(final Context context, final String musicId, final String musicUrl, final MusicDownloadListener listener) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(musicUrl)) {
            AHCustomToast.makeTextShow(context, 0,
                    context.getResources().getString(R.string.bgm_list_music_download_error_invalide_url));
            return;
        }
        LvPermissionUtil.requestPermissionCommon(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                String musicPath = BGMDownloadManager.getDownloadPath(musicUrl);
                // An existing file skips the network and dialog entirely, and the listener gets
                // the local path straight away.
                if (!TextUtils.isEmpty(musicPath) && com.calbedor.microvideo.utils.FileUtils.isFileExist(musicPath)) {
                    // direct callback to the listener
                    listener.onSucceed(musicPath);
                    return;
                }
                showDownloadDialog(context, musicId, musicUrl, listener);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                AHCustomToast.makeTextShow(context, 0, context.getResources().getString(R.string.lv_record_grant_permission_fail,
                        TextUtils.join(",", LvPermissionTransformUtil.transformText(context, deniedPermissions))));
            }
        });
    }

    /**
     * Follows the same flow as safeCheckDownload, but without a dialog or an empty-URL toast; an
     * empty URL gives an empty path and reaches download, which returns silently.
     */
    public void safeCheckDownloadNoneUI(final Context context, final String musicId, final String musicUrl, final MusicDownloadListener listener) {
        if (context == null) {
            return;
        }
        LvPermissionUtil.requestPermissionCommon(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                String musicPath = BGMDownloadManager.getDownloadPath(musicUrl);
                if (!TextUtils.isEmpty(musicPath) && com.calbedor.microvideo.utils.FileUtils.isFileExist(musicPath)) {
                    // direct callback to the listener
                    listener.onSucceed(musicPath);
                    return;
                }
                download(musicId, musicUrl, new MusicDownloadListener() {
                    @Override
                    public void onProgress(String musicId, String url, int percentage, float rate, float total) {
                        if (listener != null) {
                            listener.onProgress(musicId, url, percentage, rate, total);
                        }
                    }

                    @Override
                    public void onSucceed(String url) {
                        if (context != null && listener != null) {
                            listener.onSucceed(url);
                        }
                    }

                    @Override
                    public void onFailed(String url, int errorType) {
                        if (context != null && listener != null) {
                            listener.onFailed(url, errorType);
                        }
                    }
                });
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                AHCustomToast.makeTextShow(context, 0, context.getResources().getString(R.string.lv_record_grant_permission_fail,
                        TextUtils.join(",", LvPermissionTransformUtil.transformText(context, deniedPermissions))));
            }
        });
    }

    /**
     * The dialog can be cancelled with back but not by touching outside; any dismissal, including
     * the ones on success and failure below, stops the downloader.
     */
    private void showDownloadDialog(Context context, String musicId, final String musicUrl, final MusicDownloadListener listener) {
        if (context == null) {
            return;
        }
        mDialog = new AHCustomProgressDialog(context);
        mDialog.setMessage(context.getResources().getString(R.string.bgm_list_music_download_progress_tip));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloader != null) {
                    downloader.stop();
                }
            }
        });
        mDialog.showProgressView(true);
        mDialog.show();
        // Progress percentages drive the dialog's bar, and the dialog closes before the caller's
        // listener hears the outcome.
        download(musicId, musicUrl, new MusicDownloadListener() {
            @Override
            public void onProgress(String musicId, String url, int percentage, float rate, float total) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.setProgress(percentage);
                }
            }

            @Override
            public void onSucceed(String url) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (context != null && listener != null) {
                    listener.onSucceed(url);
                }
            }

            @Override
            public void onFailed(String url, int errorType) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    // The downloader's error type is replaced with -1, so callers on the dialog
                    // path always see the same code.
                    listener.onFailed(url, -1);
                }
            }
        });
    }

    public static String getDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // 从 url 中解析出文件名，如 .../minimg.jpg 解析出 minimg.jpg；解析不到时用当前时间作文件名
        String fileName;
        int queryIndex = url.indexOf("?");
        int lastIndex = queryIndex != -1 ? url.lastIndexOf("/", queryIndex) : url.lastIndexOf("/");
        if (lastIndex == -1 || lastIndex == url.length() - 1) {
            fileName = String.valueOf(System.currentTimeMillis());
        } else {
            int firstIndex = url.indexOf("?");
            if (firstIndex != -1) {
                fileName = url.substring(lastIndex + 1, firstIndex);
            } else {
                fileName = url.substring(lastIndex + 1);
            }
        }
        return mDownloadDir + File.separator + fileName;
    }

    /**
     * Stops the manager's current download; the dialog path calls the same stop on dismissal.
     */
    public void stop() {
        downloader.stop();
    }
}
