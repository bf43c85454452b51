/*
 * Builds the file-system paths the little-video module uses for caches, recordings, edit output,
 * effect resources and frame thumbnails. The paths hang from the app-specific external cache and
 * files directories (reached through the LittleVideo singleton's context), the shared external
 * storage root and the public DCIM folder. Per-Context resource paths come from
 * StorageUtils.getFileDirectory. Most methods only join strings. The exceptions:
 * getRecordProcessOutPath and getRecordClipOutTempPath also create their directory,
 * getUniqueFrameCacheDir hashes a file and memoises the hash in a static map, and
 * clearOverdueCache deletes the timestamp-named folders made by getSingleClipFrameUniqueCacheDir.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.StorageUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 各路径处理类
 */
public class PathManager {
    private static final String TAG = PathManager.class.getSimpleName();
    /**
     * Maps a file path to its MD5 string for the life of the process. In this class it is filled
     * only by getUniqueFrameCacheDir, and an entry is reused even if the file later changes.
     */
    static HashMap<String, String> mFileNameMap = new HashMap<>();

    /**
     * 获得SD卡内部存储可缓存的目录
     * 卸载app是会删除
     * 路径样式：/sdcard/Android/data/packageName/cache/
     * 系统清理缓存会删除
     *
     * @return 路径
     */
    public static String getInternalMediaCacheRootDir() {
        // Resolves the directory through the LittleVideo singleton, so it depends on that
        // singleton holding a context.
        return StorageUtils.getExternalCacheDirectory(LittleVideo.getInstance()
                .getContext()).getAbsolutePath();
    }

    /**
     * 获得SD卡内部存储可缓存的目录
     * 卸载app是会删除
     * 路径样式：/sdcard/Android/data/packageName/files/
     * 系统清理缓存不会删除
     *
     * @return 路径
     */
    public static String getInternalMediaFileRootDir() {
        return StorageUtils.getExternalFileDirectory(LittleVideo
                .getInstance().getContext()).getAbsolutePath();
    }

    /**
     * 获得SD卡内部存储该app存储缓存文件的目录
     * 卸载app是会删除
     * 系统清理缓存会被删除
     * 路径样式：/sdcard/Android/data/packageName/cache/ahlittleav/
     *
     * @return 路径
     */
    public static String getInternalMediaCacheDir() {
        // Parent of most cache subfolders below, such as videoframe, multiClipFrame,
        // singleClipFrame and stickers.
        return getInternalMediaCacheRootDir() + File.separator + "ahlittleav";
    }

    /**
     * 获得SD卡根目录
     * 路径样式：/sdcard/
     *
     * @return 路径
     */
    public static String getMicroVideoSDcardRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获得SD卡根目录下保存视频缓存文件的目录
     * 卸载app时不会删除，需要单独清除
     * 路径样式：/sdcard/ahlittleav/
     *
     * @return 路径
     */
    public static String getSDcardMediaCacheDir() {
        // Same folder name as getInternalMediaCacheDir, but on the shared storage root, outside
        // the app-specific directories.
        return Environment.getExternalStorageDirectory() + File.separator + "ahlittleav";
    }

    public static String getLvResCache(Context context) {
        // The path ends with "/", so getFilterCacheDir, getARFaceCacheDir and getEffectCacheDir
        // append a bare name, giving for example ".../lvres/filter".
        return StorageUtils.getFileDirectory(context).getAbsolutePath() + "/lvres/";
    }

    //----------------------------effect-----------------------------------------
    public static String getPropsCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "autohomemain/cache/props/";
    }

    //easyar 基础资源包存放路径
    public static String getEasyARPropsBasePackageDir() {
        return getPropsCacheDir() + File.separator + "lvres/easyar/";
    }

    // 特效\滤镜 存放路径
    public static String getFilterCacheDir(Context context) {
        // A null context returns null, which callers must handle before building file names on the
        // result.
        if (context == null) {
            return null;
        }
        return getLvResCache(context) + "filter";
    }

    // 魔法妆 存放路径
    public static String getARFaceCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        return getLvResCache(context) + "arface";
    }

    /**
     * 获取相机录制输出目录
     */
    public static String getRecordDir() {
        return getInternalMediaCacheDir() + File.separator + "ahlittleav/record";
    }

    /**
     * 获取相机录制第一步合并存放目录
     */
    public static String getRecordProcessOutDir() {
        // This folder and recordClipTemp both sit under getRecordDir, so removing the record
        // directory removes both.
        return getRecordDir() + File.separator + "recordMergeDir";
    }

    /**
     * 获取相机录制第一步合并输出文件名称
     */
    public static String getRecordProcessOutPath() {
        // The directory is created here so a caller can write the returned file without creating
        // its parent. The name comes from the current milliseconds, e.g. 123456789 gives
        // "123456789_pre_process_out.mp4", so two calls within one millisecond return the same
        // path.
        String basePath = getRecordProcessOutDir();
        if (!FileUtils.isDirExist(basePath)) {
            FileUtils.createDir(basePath);
        }
        StringBuilder stringBuilder = new StringBuilder();
        long timeStamp = System.currentTimeMillis();
        stringBuilder.append(basePath).append(File.separator)
                .append(timeStamp).append("_pre_process_out.mp4");
        return stringBuilder.toString();
    }

    /**
     * 获取相机录制裁剪临时目录
     */
    public static String getRecordClipOutTempDir() {
        return getRecordDir() + File.separator + "recordClipTemp";
    }

    /**
     * 获取相机录制裁剪临时文件输出名称
     */
    public static String getRecordClipOutTempPath() {
        // Same pattern as getRecordProcessOutPath with an "LV_" prefix, e.g.
        // ".../recordClipTemp/LV_123456789.mp4".
        long timeStamp = System.currentTimeMillis();
        String basePath = getRecordClipOutTempDir();
        if (!FileUtils.isDirExist(basePath)) {
            FileUtils.createDir(basePath);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(basePath).append(File.separator)
                .append("LV_").append(timeStamp).append(".mp4");
        return stringBuilder.toString();
    }

    /**
     * 获取编辑阶段生成的临时目录
     */
    public static String getTempEditOutDir() {
        // This folder and the generateFinal, save and dualCaptureSource folders live under the
        // shared storage root rather than the app-specific cache.
        return getMicroVideoSDcardRootDir() + File.separator + "ahlittleav/temp";
    }

    /**
     * 获取编辑阶段多个视频文件生成时的临时目录
     */
    public static String getMultVideoGenerateTempDir() {
        return getInternalMediaCacheDir() + File.separator + "ahlittleav/temp/multi_generate_temp";
    }

    /**
     * 获取编辑阶段生成最终视频所在目录
     */
    public static String getFinalEditOutDir() {
        return getMicroVideoSDcardRootDir() + File.separator + "ahlittleav/generateFinal";
    }

    /**
     * 获取编辑阶段生成最终视频待保存对应的目录
     */
    public static String getSaveEditOutDir() {
        return getMicroVideoSDcardRootDir() + File.separator + "ahlittleav/save";
    }

    /**
     * 获取双镜头拍摄时，各镜头生成的源文件所在目录
     */
    public static String getDualCaptureSourceFileDir() {
        return getMicroVideoSDcardRootDir() + File.separator + "ahlittleav/dualCaptureSource";
    }

    /**
     * 获取特效缓存文件夹
     *
     * @param context context
     */
    public static String getEffectCacheDir(Context context) {
        return getLvResCache(context) + "effect";
    }


    public static String getUniqueFrameCacheDir(AssetFileDescriptor assetFileDescriptor, String path) {
        // The elapsed time is measured only for the debug log at the end.
        long startTime = SystemClock.elapsedRealtime();
        String fileMD5 = null;
        // A cached hash is returned without re-reading the file, even if the file has changed or
        // gone.
        if (mFileNameMap.containsKey(path)) {
            fileMD5 = mFileNameMap.get(path);
            LvLog.d(TAG, " getUniqueFrameCacheDir cache key " + path + " " + fileMD5);
        }
        // Hashing happens only when a file exists at path; a path that isn't cached and has no
        // file returns null.
        if (FileUtils.isFileExist(path)) {
            if (TextUtils.isEmpty(fileMD5)) {
                // When an asset descriptor is given, the hash is read from it instead of from the
                // path. path must still name an existing file, and it remains the map key.
                if (assetFileDescriptor != null) {
                    fileMD5 = MD5Util.getFileMD5String(assetFileDescriptor);
                } else {
                    fileMD5 = MD5Util.getFileMD5String(new File(path));
                }
                // An empty or null hash isn't stored, so the next call for that path tries again.
                if (!TextUtils.isEmpty(fileMD5) && !mFileNameMap.containsKey(path)) {
                    mFileNameMap.put(path, fileMD5);
                    LvLog.d(TAG, " getUniqueFrameCacheDir key " + path + " " + fileMD5);
                }
            }
        }
        LvLog.d(TAG, " getUniqueFrameCacheDir time " + (SystemClock.elapsedRealtime() - startTime));
        return fileMD5;
    }

    /**
     * 获取单帧缓存文件夹
     */
    public static String getSingleFrameCacheDir() {
        return getInternalMediaCacheDir() + File.separator + "singleframe/";
    }

    /**
     * 获取分段选择封面图片cache目录
     */
    public static String getMultiClipFrameUniqueCacheDir(String video) {
        // The root ends with "/", so the video key is appended directly. The trailing millisecond
        // folder gives each call its own directory, e.g. ".../multiClipFrame/abc/123456789/".
        return getMultiClipFrameCacheRootDir() +
                video + File.separator + System.currentTimeMillis() + File.separator;
    }

    //车型识别缓存文件
    public static String getCarIdentifyFrameCacheDir() {
        return getInternalMediaCacheDir() + File.separator + "ahlittleav/singleframe/";
    }

    /**
     * 获取帧缓存的跟目录
     */
    public static String getVideoFrameCacheRootDir() {
        return getInternalMediaCacheDir() + File.separator + "videoframe/";
    }

    /**
     * 获取视频帧单帧缓存文件夹
     */
    public static String getVideoFrameCacheDir(String uniqueKey) {
        // For example, key "abc" gives ".../videoframe/abc/".
        return getVideoFrameCacheRootDir() + uniqueKey + "/";
    }

    /**
     * 格式化获取视频帧在磁盘保存的路径
     */
    public static String getVideoFrameFormatPicPath(String videoFrameCacheDir) {
        StringBuilder stringBuilder = new StringBuilder();
        // The argument is a unique key, not a directory, because it is passed through
        // getVideoFrameCacheDir. The result ends in "pi_%d.jpg", with %d left as a format
        // placeholder for an integer index.
        stringBuilder.append(getVideoFrameCacheDir(videoFrameCacheDir)).append("pi_").append("%d.jpg");
        return stringBuilder.toString();
    }

    /**
     * 分段选择封面图缓存的根目录，存放于内部存储
     */
    public static String getMultiClipFrameCacheRootDir() {
        return getInternalMediaCacheDir() + File.separator + "multiClipFrame/";
    }

    /**
     * 分段选择封面图片名称格式
     */
    public static String getMultiClipFrameFormatPicPath(String uniqueKey) {
        if (TextUtils.isEmpty(uniqueKey)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The result is relative to whatever the caller puts in uniqueKey, e.g. "abc" gives
        // "abc/pi_%d.jpg". An empty key gives "" instead of a bare pattern.
        stringBuilder.append(uniqueKey).append(File.separator).append("pi_").append("%d.jpg");
        return stringBuilder.toString();
    }

    /**
     * 单个片段选取缓存图片根目录
     */
    public static String getSingleClipFrameCacheRootDir() {
        return getInternalMediaCacheDir() + File.separator + "singleClipFrame/";
    }

    /**
     * 获得单个片段选取缓存图片文件夹
     */
    public static String getSingleClipFrameUniqueCacheDir(String unique) {
        // clearOverdueCache later parses this millisecond folder name to decide whether the folder
        // has expired.
        return getSingleClipFrameCacheRootDir() +
                unique + File.separator + System.currentTimeMillis() + File.separator;
    }

    /**
     * 根据视频md5获取单个片段截取页各时间戳缓存目录
     */
    public static String getSingleClipFrameCacheDir(String unique) {
        // Parent of the timestamped folders made by getSingleClipFrameUniqueCacheDir, without the
        // timestamp.
        return getSingleClipFrameCacheRootDir() + unique + File.separator;
    }

    /**
     * 清理单个片段选取缓存图片过期的文件
     */
    public static void clearOverdueCache(String videoMD5, long expireTime) {
        // Only the direct children of the per-video folder are checked. Each child's name is read
        // as a time in milliseconds and its age is compared with expireTime, also in milliseconds.
        File file = new File(getSingleClipFrameCacheDir(videoMD5));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    if (subFile != null) {
                        long time = 0;
                        try {
                            // A name that isn't a number leaves time at 0, so its age equals the
                            // current time and it is deleted for any smaller expireTime. For
                            // example, a folder named "1000" with the clock at 5000 and expireTime
                            // 3000 is 4000 old and is removed.
                            time = Long.parseLong(subFile.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - time > expireTime) {
                            FileUtils.deleteDir(subFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * 封装单个片段选取时缓存的片段图片地址
     */
    public static String getSingleClipFrameFormatPicPath(String frameCacheDir) {
        if (TextUtils.isEmpty(frameCacheDir)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(frameCacheDir);
        // Adds the separator only when it is missing, so "dir" and "dir/" both give
        // "dir/pi_%d.jpg".
        if (!frameCacheDir.endsWith(File.separator)) {
            stringBuilder.append(File.separator);
        }
        stringBuilder.append("pi_").append("%d.jpg");
        return stringBuilder.toString();
    }

    public static String getMediaSavePublicDir() {
        // Points at the public DCIM folder rather than an app-specific directory.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/AHMicrovideo";
    }

    public static String getStickerDownloadDir() {
        return getInternalMediaCacheDir() + File.separator + "stickers/";
    }

    public static String getBGMDownloadDir() {
        // Lives under the shared storage root, not the app-specific cache, unlike
        // getStickerDownloadDir.
        return getMicroVideoSDcardRootDir() + File.separator + "autohomemain/cache" + File.separator + "ahlittleav/bgm";
    }

    public static String getStickerCacheDir() {
        return getMicroVideoSDcardRootDir() + File.separator + "autohomemain/cache" + File.separator + "ahlittleav/stickers/";
    }


    public static String getTransitionClipFrameGrapRootDir() {
        // Uses the app-specific files root rather than the cache root.
        return getInternalMediaFileRootDir() + File.separator + "ahlittleav/transitionFrameGrap";
    }

    public static String getTransitionClipHeadFrameDir(String clipPath, long start, long end) {
        TimeCalculator calculator = new TimeCalculator();
        // The Base64 form of the clip path plus the start and end values give a separate folder
        // per clip and range, e.g. ".../transitionFrameGrap/<encoded>_0_3000_headframe/".
        String cacheHeadFrameDir = new StringBuilder(getTransitionClipFrameGrapRootDir())
                .append(File.separator)
                .append(Base64Util.encode(clipPath))
                .append("_")
                .append(start).append("_").append(end)
                .append("_")
                .append("headframe")
                .append(File.separator)
                .toString();
        // Logs, under the tag "test", the milliseconds spent building the path.
        LvLog.d("test", "test cost %d", calculator.calcTimeDuration(""));
        return cacheHeadFrameDir;
    }

    public static String getTransitionClipTailFrameDir(String clipPath, long start, long end) {
        // Identical to the head-frame path except for the "tailframe" suffix, so the head and tail
        // frames of one range sit in sibling folders.
        String cacheHeadFrameDir = new StringBuilder(getTransitionClipFrameGrapRootDir())
                .append(File.separator)
                .append(Base64Util.encode(clipPath))
                .append("_")
                .append(start).append("_").append(end)
                .append("_")
                .append("tailframe")
                .append(File.separator)
                .toString();
        return cacheHeadFrameDir;
    }


}
