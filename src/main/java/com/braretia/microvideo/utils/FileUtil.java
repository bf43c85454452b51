/*
 * Builds timestamped paths for recorded audio and video under an app folder, which sits on
 * external storage when it is mounted and in the app cache otherwise. It also offers helpers to
 * delete, copy, rename and stream files and to open or close content URIs. createLiteAudioFile and
 * createLiteVideoFile share createMediaFile, and deleteAllLiteVideos repeats the same root choice
 * so it clears the folder that video paths point into. Most failures are printed and reported as a
 * false or null result rather than thrown.
 */
package com.braretia.microvideo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static final String TAG = "FileUtil";

    public static final String APP_NAME = "MicroVideo";
    /**
     * Folder suffixes start and end with a slash because they are appended straight onto an
     * absolute root path.
     */
    public static final String LITE_AUDIO = "/" + APP_NAME + "/LittleAudio/";
    public static final String LITE_VIDEO = "/" + APP_NAME + "/LittleVideo/";

    public static final String POST_AAC = ".aac";
    public static final String POST_VIDEO = ".mp4";

    public static File createLiteAudioFile(Context context) {
        return createMediaFile(context, LITE_AUDIO, 1);
    }

    public static File createLiteVideoFile(Context context) {
        return createMediaFile(context, LITE_VIDEO, 2);
    }

    /**
     * fileType 1 picks the .aac suffix and 2 picks .mp4; any other value reaches the default
     * branch and returns null. The folder is created if absent, but the file itself is not, only
     * its path.
     */
    private static File createMediaFile(Context context, String dir, int fileType) {
        File storageDir = null;
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
        }else{
            storageDir = context.getCacheDir();
        }
        storageDir = new File(storageDir.getAbsolutePath() + dir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The millisecond part of the current time is appended so two files made in the same
        // second differ, giving names like MicroVideo_yyyyMMdd_HHmmss_37.mp4; it is not
        // zero-padded, so 7 ms gives _7.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_" + System.currentTimeMillis()%1000;
        String fileName = APP_NAME + "_" + timeStamp;
        File file = null;
        switch (fileType) {
            case 1:
                file = new File(storageDir, fileName + POST_AAC);
                break;
            case 2:
                file = new File(storageDir, fileName + POST_VIDEO);
                break;
            default:
                break;
        }

        return file;
    }

    /**
     * 清除小视频目录所有文件
     */
    public static void deleteAllLiteVideos(Context context){
        File storageDir = null;
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
        }else{
            storageDir = context.getCacheDir();
        }
        storageDir = new File(storageDir.getAbsolutePath() + LITE_VIDEO);
        // deleteAllFiles also removes the LittleVideo folder itself; createMediaFile recreates it
        // on its next call.
        deleteAllFiles(storageDir);
    }

    /**
     * 清除文件夹内所有文件
     */
    public static void deleteAllFiles(File file) {
        //递归删除文件
        if (file.isFile()) {
            // Depth-first: a plain file is removed at once, and a path that does not exist is
            // neither file nor directory, so it is left alone.
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; in that case, as when it
            // is empty, only the directory itself is deleted.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteAllFiles(childFile);
            }
            // Deleted after its children because File.delete fails on a non-empty directory.
            file.delete();
        }
    }

    /**
     * 复制文件
     *
     * @param sourcePathFile
     * @param targetPathFile
     */
    public static boolean copyFile(File sourcePathFile, File targetPathFile) {
        // The target is deleted first even when the source is missing, so in that case the method
        // returns false with the old target already gone.
        if (targetPathFile.exists()) {
            targetPathFile.delete();
        }
        boolean result = false;
        if (sourcePathFile.exists()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(sourcePathFile);
                outputStream = new FileOutputStream(targetPathFile);
                // Copies in 8 KB chunks; read returns how many bytes it filled, so only len bytes
                // are written each pass.
                byte[] buffer = new byte[8192];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                // Reached only when the whole stream was copied; any exception leaves a possibly
                // partial target and a false result.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从res/raw目录取文件
     *
     * @param context  上下文，比如从Activity中取
     * @param id       资源id R.raw.filename
     * @param filename 资源文件名
     * @param savePath 要保存到的路径
     */
    public static void copyFilesFromRaw(Context context, int id,
                                        String filename, String savePath) {

        // The raw stream is handed to readInputStream, which closes it in its finally block.
        InputStream ins = context.getResources().openRawResource(id);

        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // If savePath/filename already exists, nothing is copied, so a raw resource is extracted
        // only once and later changes to it are not picked up.
        readInputStream(savePath + File.separator + filename, ins);
    }

    public static void readInputStream(String storageFile, InputStream inputStream) {
        File file = new File(storageFile);
        FileOutputStream fileOutputStream = null;
        try {
            // 如果文件不存在,创建文件
            if (!file.exists()) {
                //文件输出流用于将数据写入到文件
                fileOutputStream = new FileOutputStream(file);

                // 缓冲区不能为空，否则read会一直返回0
                byte[] buffer = new byte[Math.max(inputStream.available(), 8192)];

                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                // Streams are closed here and again in finally; a second close of these streams
                // has no effect.
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();

                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including when the target already exists and nothing is written,
            // so the input stream gets closed; each close has its own try so one failure does not
            // skip the other.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测字符序列是否不为空
     *
     * @param cs 字符序列
     * @return 字符序列是否不为空
     */
    public static boolean notEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * 检测字符序列是否为空
     *
     * @param cs 字符序列
     * @return 字符序列是否为空
     */
    public static boolean isEmpty(CharSequence cs) {
        // Both null and zero length count as empty; a string of spaces does not.
        return cs == null || cs.length() == 0;
    }

    /**
     * 重命名文件
     *
     * @param oldFilePath 原文件路径
     * @param newFilePath 新文件路径
     */
    public static void RenameFile(String oldFilePath, String newFilePath) {
        if (notEmpty(oldFilePath) && notEmpty(newFilePath)) {
            File newFile = new File(newFilePath);
            if (newFile.exists()) {
                newFile.delete();
            }
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                try {
                    // renameTo reports failure by returning false rather than throwing, so the
                    // catch only sees exceptions such as a SecurityException.
                    oldFile.renameTo(new File(newFilePath));
                } catch (Exception ex) {
                    MicroVideoLog.e(TAG, "删除本地文件失败");
                }
            }
        }
    }

    public static AssetFileDescriptor getAssetFileDescriptorByUri(Context context,
                                                                  Uri originalFileUri,
                                                                  String modeStr) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // Returns null when the resolver cannot open the URI; callers must check for null and
            // pair a successful open with closeAssetFileDescriptor.
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(originalFileUri, modeStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return assetFileDescriptor;
    }

    public static void closeAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        // Accepts null so it can take getAssetFileDescriptorByUri's result directly.
        if (assetFileDescriptor != null) {
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
