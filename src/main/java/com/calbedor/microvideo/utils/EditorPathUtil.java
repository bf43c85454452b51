/*
 * Builds storage locations for video editing output. Each dir method takes a root from
 * PathManager, appends a fixed subfolder where needed, creates the folder if missing and returns
 * its absolute path. The file-name methods put the local date and time, to the second, into the
 * name and place the file in one of those folders. mkdirs results are not checked, so the returned
 * path is the same whether or not creation succeeded.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;

import com.calbedor.common.littlevideo.utils.PathManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditorPathUtil {
    private static String getLvResCacheDir(Context paramContext) {
        return com.calbedor.common.littlevideo.utils.FileUtils.getLvResCache(paramContext);
    }

    /**
     * notSupportReason goes into the file name as given, so it must contain no path separators.
     */
    public static String generateVideoPath(String notSupportReason) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        // The time is cut to seconds and "000" is appended back, so the name has second precision
        // and two calls in the same second give the same path.
        String fileName = String.format("AHVideo_%s_%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(Long.valueOf(time + "000"))), notSupportReason);
        return generateFinalVideoDir() + "/" + fileName;
    }

    public static String saveVideoPath() {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String fileName = String.format("AHVideo_%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(Long.valueOf(time + "000"))));
        return saveVideoDir() + "/" + fileName;
    }

    public static String generateFinalVideoDir() {
        File dir = new File(PathManager.getInternalMediaCacheDir()
                + File.separator + "ahlittleav" + "/" + "generateFinal");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // mkdir makes a directory named .nomedia inside the folder on every call; an existing one
        // is left as is.
        File file = new File(dir, ".nomedia");
        file.mkdir();
        return dir.getAbsolutePath();
    }

    public static String saveVideoDir() {
        File dir = new File(PathManager.getInternalMediaCacheDir()
                + File.separator + "ahlittleav" + "/" + "save");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String generateVideoPublicSaveDir() {
        File dir = new File(PathManager.getMediaSavePublicDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String generateVideoTempDir() {
        File dir = new File(PathManager.getInternalMediaCacheDir()
                + File.separator + "ahlittleav" + "/" + "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String generateMultiVideoGenTempDir() {
        File dir = new File(PathManager.getMultVideoGenerateTempDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String generateDualCaptureSourceVideoDir() {
        File dir = new File(PathManager.getInternalMediaFileRootDir()
                + File.separator + "ahlittleav" + "/" + "dualCaptureSource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String generatePic2VideoPath() {
        // The current time is used directly, but the pattern has no milliseconds, so names still
        // repeat within one second.
        String fileName = String.format("pic2video_%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        return generateVideoTempDir() + "/" + fileName;
    }

    public static String generateClipPath() {
        String fileName = String.format("clipvideo_%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        return generateVideoTempDir() + "/" + fileName;
    }

    public static String generateGesturePropModeDir(Context paramContext) {
        // The cache dir is joined with no separator added, so that path must end with one for the
        // subfolder to land inside it.
        File localFile = new File(getLvResCacheDir(paramContext) + "lvres/gesture_prop_mode/");
        if (!localFile.exists())
            localFile.mkdirs();
        return localFile.getAbsolutePath();
    }

    public static String genStickerDownloadDir() {
        String path = PathManager.getStickerDownloadDir();
        // Unlike the other dir methods, this returns the path exactly as PathManager gave it, not
        // an absolute form.
        com.calbedor.commontools.android.FileUtils.createDir(path);
        return path;
    }
}
