/*
 * Holds the SDK's integer codes for output resolution, aspect ratio, return status and record
 * speed, plus two helpers. getSpeedRate turns a speed code into a rate factor.
 * createAndGetCacheDir resolves a working directory under getCacheDir() or getFallbackCacheDir().
 * Both of those read the context from the LittleVideo singleton, so LittleVideo.initContext must
 * run before either is called.
 */
package com.calbedor.common.littlevideo.constants;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.StorageUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LvConstants {
    private static final String TAG = LvConstants.class.getSimpleName();
    public static final String CLIPS_CACHE_DIR = "_ClipsCache";
    /**
     * LittleVideo starts with VIDEO_OUTPUT_720P selected, so VIDEO_OUTPUT_NONE only applies if a
     * caller sets it.
     */
    public static final int VIDEO_OUTPUT_NONE = 0;
    public static final int VIDEO_OUTPUT_144P = 144;
    public static final int VIDEO_OUTPUT_240P = 240;
    public static final int VIDEO_OUTPUT_360P = 360;
    public static final int VIDEO_OUTPUT_480P = 480;
    public static final int VIDEO_OUTPUT_720P = 720;
    public static final int VIDEO_OUTPUT_1080P = 1080;
    public static final int VIDEO_OUTPUT_2K = 2000;
    public static final int VIDEO_OUTPUT_4K = 4000;

    public static final int ASPECTRATIO_16V9 = 1;
    public static final int ASPECTRATIO_1V1 = 2;
    public static final int ASPECTRATIO_9V16 = 3;

    /**
     * The generic error is negative while the busy, missing-input and wrong-parameter errors are
     * positive, so only an equality test against RETURN_CODE_OK separates success from failure.
     */
    public static final int RETURN_CODE_OK = 0;
    public static final int RETURN_CODE_CANCEL = 1;
    public static final int RETURN_CODE_ERROR = -1;
    public static final int RETURN_CODE_ERROR_BUSY = 2;
    public static final int RETURN_CODE_ERROR_INPUTFILE_NOTEXIST = 3;
    public static final int RETURN_CODE_ERROR_PARAMS_WRONG = 4;


    /**
     * Codes run 0 to 4 from slowest to fastest, with NORMAL in the middle; getSpeedRate maps each
     * code to a factor.
     */
    public static final int RECORD_SPEED_SLOWEST = 0;
    public static final int RECORD_SPEED_SLOW = 1;
    public static final int RECORD_SPEED_NORMAL = 2;
    public static final int RECORD_SPEED_FAST = 3;
    public static final int RECORD_SPEED_FASTEST = 4;

    /**
     * 录制视频速率
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSpeed {
    }

    /**
     * Source-retention marker: it is dropped from class files and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AspectRatio {
    }

    /**
     * Marks the parameter of LittleVideo.setVideoOutputStandard; it has no value list, so the
     * argument is not checked against the VIDEO_OUTPUT_ codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoOutputStandard {
    }

    //preview video time offset
    public static final long LAST_CLIP_TIME_OFFSET = 200L;

    /**
     * Each slow speed pairs with the reciprocal of a fast one: SLOW gives 2.0 and FAST 0.5;
     * SLOWEST gives 3.0 and FASTEST 0.33333334, the float nearest one third. Any unknown code
     * falls to default and gets 1.0, the same as NORMAL.
     */
    public static float getSpeedRate(@VideoSpeed int speed) {
        switch (speed) {
            case LvConstants.RECORD_SPEED_SLOWEST:
                return 3.0f;
            case LvConstants.RECORD_SPEED_SLOW:
                return 2.0f;
            case LvConstants.RECORD_SPEED_FAST:
                return 0.5f;
            case LvConstants.RECORD_SPEED_FASTEST:
                return 0.33333334f;
            case LvConstants.RECORD_SPEED_NORMAL:
            default:
                return 1.0f;
        }
    }

    /**
     * An existing file is returned as is. A null or missing one is replaced by dirName under
     * getCacheDir(), and if that cannot be created, under getFallbackCacheDir(). The fallback's mkdirs
     * result is not checked, so the returned File may still not exist.
     */
    public static File createAndGetCacheDir(File file, String dirName) {
        if (file == null || !file.exists()) {
            file = new File(getCacheDir(), dirName);
            if (!file.exists()) {
                file.mkdirs();
                LvLog.v(TAG, "mkdir:" + file.getAbsolutePath());
                // mkdirs can fail, for example when external storage is unavailable, so existence
                // is checked again before switching to the fallback root.
                if (!file.exists()) {
                    file = new File(getFallbackCacheDir(), dirName);
                    file.mkdirs();
                    LvLog.v(TAG, "createAndGetCacheDir22:" + file.getAbsolutePath());
                }
            }
        }
        return file;
    }

    public static String getCacheDir() {
        // The result ends in a slash, and new File(parent, child) joins dirName onto it correctly.
        // clearCache deletes this same tree.
        return StorageUtils.getExternalCacheDirectory(LittleVideo.getInstance().getContext()).getAbsolutePath() + "/LvSdk/output/";
    }

    public static String getFallbackCacheDir() {
        // Builds the fallback root from the storage root path plus the app's package name, so it
        // is distinct per app.
        return StorageUtils.getSdCardRootPath() + File.separator + LittleVideo.getInstance().getContext().getPackageName() + "/LvSdk/output/";
    }

}
