/*
 * Presenter for the video editor: it publishes a finished video to shared storage, downloads the
 * AR model files and reports edit actions. Publishing takes one of two paths by Android version.
 * From Q on it writes the bytes through a new MediaStore row; before Q it copies the file into a
 * public folder, inserts a MediaStore row and asks the media scanner to index it. The download and
 * the report run as tasks on TaskExecuteScheduler under mPresenterTag, and the download result
 * comes back through getView().
 */
package com.calbedor.microvideo.editor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.editor.task.AHVideoEditReportInfoTask;
import com.calbedor.microvideo.editor.task.ARModeFileLoadTask;
import com.calbedor.microvideo.entity.EditReportInfo;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoEditorPresenter extends VideoEditorContract.AbsVideoEditorPresenter {

    private static final String TAG = "[DEV]VideoEditorPresenter";

    @Override
    public VideoEditorContract.IVideoEditorModel createModel() {
        return new VideoEditorModel();
    }

    public void scanMediaFile(final Context ctx, final String path) {
        if (null == ctx || TextUtils.isEmpty(path)) {
            return;
        }

        // 分区存储 路径不可直接操作 copy到公共目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The source file name is passed as the display name.
            copyPrivateToPublicDir(ctx, path, new File(path).getName());
        } else {
            // Before Q the file is copied under the same name into the public video folder,
            // leaving the original at path in place; any failure in the copy, insert or scan is
            // printed and ignored.
            try {
                File dstFile = new File(path);
                String fileName = dstFile.getName();
                String dirPath = EditorPathUtil.generateVideoPublicSaveDir();
                String destPath = dirPath + File.separator + fileName;
                FileUtils.copyFile(path, destPath);
                // Passing 0 as dateTaken makes insertIntoMediaStore use the current time.
                insertIntoMediaStore(ctx, new File(destPath), 0);
                // Below KitKat the scan is requested by broadcast; later versions call
                // MediaScannerConnection with the MIME type given directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Uri uri = Uri.fromFile(new File(destPath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    ctx.sendBroadcast(intent);
                    LvLog.i(TAG, "Scanned file by system broadcast: " + destPath);
                } else {
                    MediaScannerConnection.scanFile(ctx, new String[]{destPath}, new String[]{"video/mp4"}, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void insertIntoMediaStore(Context context, File videoFile, long dateTaken) {
        if (context == null || videoFile == null) return;

        ContentResolver contentResolver = context.getContentResolver();

        // 0 means no time was supplied; DATE_TAKEN is in milliseconds, unlike the two date columns
        // below, which take seconds (hence the division by 1000).
        if (dateTaken == 0) {
            dateTaken = System.currentTimeMillis();
        }
        LvVideoMetadata videoMetaData = null;
        // A failed metadata read is printed and tolerated, and the row is still inserted.
        try {
            videoMetaData = VideoUtils.getMetaData(videoFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
        // Without metadata the duration falls back to 1.
        long duration = null != videoMetaData ? videoMetaData.getDuration() : 1;
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        // The row points at the file through its DATA path; the returned Uri is not kept.
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Publishes srcPath under displayName by inserting a MediaStore video row in a folder under
     * DCIM and then streaming the file's bytes into that row's output stream. If the insert
     * returns null or no stream opens, the source is opened and closed but nothing is written.
     * Only IOException is caught and logged.
     */
    public static void copyPrivateToPublicDir(Context context, String srcPath, String displayName) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.TITLE, displayName);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/AHMicrovideo");
        Uri insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(insertUri, values);

        FileInputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(new File(srcPath));
            if (null != uri) {
                os = resolver.openOutputStream(uri);
                if (null != os) {
                    // Copies in 4096-byte chunks until read returns -1 at end of file, writing
                    // only the len bytes actually read each time.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            LvLog.i(TAG, "copyPrivateToPublicDir--, fail: " + e.getCause());
        } finally {
            // Both streams are closed in finally, whether or not the copy succeeded.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                LvLog.i(TAG, "copyPrivateToPublicDir--, fail in close: " + e.getCause());
            }
        }
    }


    /**
     * 下载ar识别模型文件
     */
    public void asyncLoadARMode(Context activity) {
        // Both URLs must be configured and a context supplied, or no download starts and the view
        // gets no callback.
        String licUrl = LvConfig.getInstance().getARLicUrl();
        String modelUrl = LvConfig.getInstance().getARModeUrl();
        if (TextUtils.isEmpty(licUrl) || TextUtils.isEmpty(modelUrl)) {
            return;
        }

        if (null == activity) {
            return;
        }

        ARModeFileLoadTask task = new ARModeFileLoadTask(activity, licUrl, modelUrl);
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, new ARModeFileLoadTask.RequestValues(), new Callback<ARModeFileLoadTask.ResponseValue>() {
            @Override
            public void onSuccess(ARModeFileLoadTask.ResponseValue response) {
                getView().onARFaceModelFileLoadComplete(response.modeLocalFilePath);
            }

            @Override
            public void onError(ARModeFileLoadTask.ResponseValue response, String errMsg) {
                // A failed download still notifies the view, with a null path, so the view hears
                // back whether or not the files arrived.
                getView().onARFaceModelFileLoadComplete(null);
            }

            @Override
            public void doWhat(ARModeFileLoadTask.ResponseValue response) {

            }
        });
    }


    /**
     * 上报编辑操作信息
     */
    public void reportEditHandleInfo(EditReportInfo reportInfo) {
        AHVideoEditReportInfoTask reportInfoTask = new AHVideoEditReportInfoTask();
        AHVideoEditReportInfoTask.RequestValues requestValue = new AHVideoEditReportInfoTask.RequestValues();
        requestValue.reportInfo = reportInfo;
        // With a null callback the presenter waits on no result from the report.
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, reportInfoTask, requestValue, null);
    }
}
