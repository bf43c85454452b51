/*
 * Extracts a zip into a folder named after the zip without its extension, and returns the path of
 * a regular file directly inside that folder. When the folder already holds such a file, that path
 * is returned at once and nothing is extracted again. Failures, from a null request or a missing
 * zip to an IOException during extraction, end in onError with a message.
 */
package com.calbedor.microvideo.editor.task;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.utils.ZipUtils;
import com.calbedor.mvp.base.BaseTask;

import java.io.File;
import java.io.IOException;

/**
 * 解压zip文件
 */
public class UnZipTask extends BaseTask<UnZipTask.RequestValues, UnZipTask.ResponseValue> {

    private static final String TAG = UnZipTask.class.getSimpleName();

    @Override
    protected void executeTask(RequestValues requestValue) {

        final ResponseValue responseValue = new ResponseValue();

        if (null == requestValue) {

            onError(responseValue, "null request params");

            return;
        }

        String zipPath = requestValue.zipPath;
        if (!FileUtils.isFileExist(zipPath)) {

            onError(responseValue, "zip file not exist");

            return;
        }

        // The extension is cut at the last dot anywhere in the path, so "/sdcard/pkg.zip" gives
        // "/sdcard/pkg". A path with no dot at all is rejected.
        int pointIndex = zipPath.lastIndexOf(".");

        if (pointIndex == -1) {

            onError(responseValue, "zip file postfix error");

            return;
        }

        String unZipFolderPath = zipPath.substring(0, pointIndex);

        File unzipFile = new File(unZipFolderPath);
        String unZipFileAbsolutePath = null;
        // A folder that exists but holds no usable file falls through to a fresh extraction.
        if (unzipFile.exists()) {
            unZipFileAbsolutePath = getZipFilePath(unZipFolderPath);
            if (!TextUtils.isEmpty(unZipFileAbsolutePath)) {
                responseValue.unZipPath = unZipFileAbsolutePath;
                onSuccess(responseValue);
                return;
            }
        }

        try {
            ZipUtils.unzipFile(zipPath, unZipFolderPath);
            // If extraction leaves no regular file at the top level, onError is called.
            unZipFileAbsolutePath = getZipFilePath(unZipFolderPath);
            if (TextUtils.isEmpty(unZipFileAbsolutePath)) {
                onError(responseValue, "no file in zip");
                return;
            }
            responseValue.unZipPath = unZipFileAbsolutePath;

            onSuccess(responseValue);

            LvLog.i(TAG, "unzip path: %s", unZipFileAbsolutePath);

        } catch (IOException e) {
            e.printStackTrace();
            onError(responseValue, "unzip failed");
        }
    }

    private String getZipFilePath(String unZipFolderPath) {
        if (FileUtils.isDirExist(unZipFolderPath)) {
            String unZipFileAbsolutePath = null;
            File file = new File(unZipFolderPath);
            // listFiles returns null when the path can't be listed, so null and empty are both
            // treated as no result.
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                return null;
            }
            // Hidden names and subdirectories are skipped. When several files qualify, the one
            // listed last wins, and listFiles gives no order guarantee.
            for (File f : files) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                if (!f.isFile()) {
                    continue;
                }
                unZipFileAbsolutePath = f.getAbsolutePath();
            }
            return unZipFileAbsolutePath;
        }
        return null;
    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        public String unZipPath;
    }

    public static class RequestValues implements BaseTask.RequestValues {
        public String zipPath;
    }

}
