/*
 * Holds the settings of one short-video edit (source and scene video paths, video and
 * background-music volumes, music start and end, filter, beauty level, SDK type, video source) and
 * moves them between screens as query parameters. getScenePreviewScheme writes the fields as
 * key=value pairs with putParams, and parseFromUri reads the same keys back into a new instance,
 * so both sides must change together. renameVideo moves the input video into a "scene" folder
 * under the external cache, and reverseRename moves it back. clearCache deletes files in that
 * folder unless they are in use, and a file counts as in use when a "lv_scene" preference is
 * stored under its name.
 */
package com.calbedor.microvideo.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.microvideo.LvConfig;

import java.io.File;
import java.net.URLEncoder;

public class AHVideoEditScene {
    public final static String TAG = "[scene]";

    /**
     * Type 1 keeps beauty unscaled. getBeauty scales any other type, so a parsed scene with no
     * sdkType (value 0) is scaled as well, while setBeauty(Integer) scales only for type 2.
     */
    public static final int SDK_TYPE_AUTOHOME = 1;
    public static final int SDK_TYPE_TENCENT = 2;
    /**
     * Lock for the one-time creation of mSp in getSp.
     */
    private static byte[] syncObj = new byte[] {};

    /**
     * Shared by every instance; its keys are also the cache file names that clearCache keeps.
     */
    private static SharedPreferences mSp;

    private String videoInputPath;//原始视频的路径
    @Nullable
    private String videoScenePath;//进入scene的视频的路径

    /**
     * Volumes start at 1; parseFromUri also resets BGMVolume to 1 when its parameter cannot be
     * parsed.
     */
    private float videoVolume = 1;
    private String BGMPath;
    private float BGMVolume = 1;
    private long BGMStart;
    private long BGMEnd;
    /**
     * Boxed so that null means "not chosen"; getBeauty returns null while beauty is unset.
     */
    private Integer filterPosition;
    private Float beauty;
    private int sdkType;

    /**
     * True only between a successful renameVideo and the next reverseRename, and it is the only
     * case in which reverseRename moves a file.
     */
    private boolean isTransferToScene;
    /**
     * Builder state for getScenePreviewScheme: once a pair has been written, every later pair is
     * preceded by "&".
     */
    private boolean needAnd;
    private StringBuilder previewScheme;
    private int videoFrom;//视频来源

    /**
     * Instance shared through getInstance until release clears it.
     */
    private static AHVideoEditScene sCurrScene;

    /**
     * sdkType is applied only when the instance is created; a later call with a different type
     * returns the existing scene with its original type.
     */
    public static AHVideoEditScene getInstance(int sdkType) {
        if (sCurrScene == null) {
            sCurrScene = new AHVideoEditScene();
            sCurrScene.sdkType = sdkType;
        }
        return sCurrScene;
    }

    //release edit page
    public void release() {
        // Only drops the static reference; this object's fields and any moved file stay as they
        // are.
        sCurrScene = null;
        LvLog.d(TAG, "AHVideoEditScene()-->release");
    }

    private AHVideoEditScene() {
        LvLog.d(TAG, "AHVideoEditScene()-->create");
    }

    /**
     * Builds a separate instance rather than the shared one. Each missing or unparsable parameter
     * is logged and leaves its default, for example sdkType 0, filterPosition null, BGMStart 0.
     */
    public static AHVideoEditScene parseFromUri(Uri uri) {
        AHVideoEditScene scene = new AHVideoEditScene();
        String videoPath = uri.getQueryParameter(PREVIEW_VIDEO_PATH);
        scene.videoScenePath = videoPath;

        try {
            float videoVolume = Float.parseFloat(uri.getQueryParameter(PREVIEW_VIDEO_VOLUME));
            scene.videoVolume = videoVolume;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String BGMPath = uri.getQueryParameter(PREVIEW_BGM_PATH);
        scene.BGMPath = BGMPath;
        // Music volume and range are read only when a music path is present.
        if (!TextUtils.isEmpty(BGMPath)) {
            try {
                float BGMVolume = Float.parseFloat(uri.getQueryParameter(PREVIEW_BGM_VOLUME));
                scene.BGMVolume = BGMVolume;
            } catch (Exception e) {
                scene.BGMVolume = 1;
                e.printStackTrace();
            }

            try {
                // Both values are parsed before either is assigned, so a bad BGMEnd also leaves
                // BGMStart at 0.
                long BGMStart = Long.parseLong(uri.getQueryParameter(PREVIEW_BGM_START));
                long BGMEnd = Long.parseLong(uri.getQueryParameter(PREVIEW_BGM_END));
                scene.BGMStart = BGMStart;
                scene.BGMEnd = BGMEnd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            int filterPosition = Integer.parseInt(uri.getQueryParameter(PREVIEW_FILTER));
            scene.filterPosition = filterPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            float beauty = Float.parseFloat(uri.getQueryParameter(PREVIEW_BEAUTY));
            scene.beauty = beauty;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int sdkType = Integer.parseInt(uri.getQueryParameter(PREVIEW_SDK_TYPE));
            scene.sdkType = sdkType;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int videoFrom = Integer.parseInt(uri.getQueryParameter(PREVIEW_VIDEO_FROM));
            scene.videoFrom = videoFrom;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scene;
    }

    /**
     * Query keys shared by getScenePreviewScheme and parseFromUri; renaming one breaks the round
     * trip for that field.
     */
    public static String
            PREVIEW_VIDEO_PATH = "videoPath";
    public static String
            PREVIEW_VIDEO_VOLUME = "videoVolume";
    public static String
            PREVIEW_BGM_PATH = "BGMPath";
    public static String
            PREVIEW_BGM_VOLUME = "BGMVolume";
    public static String
            PREVIEW_BGM_START = "BGMStart";
    public static String
            PREVIEW_BGM_END = "BGMEnd";
    public static String
            PREVIEW_FILTER = "filter";
    public static String
            PREVIEW_BEAUTY = "beauty";
    public static String
            PREVIEW_SDK_TYPE = "sdkType";
    public static String
        PREVIEW_VIDEO_FROM = "videoFrom";//视频来源

    /**
     * Empty or null values are skipped entirely, so their keys are missing from the scheme and
     * parseFromUri keeps the defaults.
     */
    private void putParams(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (needAnd) {
            previewScheme.append("&");
        }
        previewScheme.append(key).append("=");
        // Only the value is URL-encoded, so a path such as a/b c.mp4 becomes a%2Fb+c.mp4; keys are
        // written raw.
        previewScheme.append(URLEncoder.encode(value));
        needAnd = true;
    }

    /**
     * A fresh builder is created on each call. A null context falls through to the caller's uri.
     */
    public String getScenePreviewScheme(Context context, String uri) {
       if (context != null && "com.cubic.autohome".equals(context.getPackageName())) {
           previewScheme = new StringBuilder("autohome://littlevideopreview?");
       } else {
           // The caller's uri is used verbatim as the prefix, so it must already end where the
           // first key can follow, for example with "?".
           previewScheme = new StringBuilder(uri);
       }
        //修改代码的时候，记得同步修改parseFromUri，需要双向解析
        putParams(PREVIEW_SDK_TYPE, String.valueOf(sdkType));
        putParams(PREVIEW_VIDEO_PATH, videoScenePath);
        putParams(PREVIEW_VIDEO_VOLUME, String.valueOf(videoVolume));
        putParams(PREVIEW_BGM_PATH, BGMPath);
        putParams(PREVIEW_BGM_VOLUME, String.valueOf(BGMVolume));
        // A null filter or beauty is written as the text "null", which parseFromUri then fails to
        // parse, so the field comes back as null.
        putParams(PREVIEW_FILTER, String.valueOf(filterPosition));
        putParams(PREVIEW_BEAUTY, String.valueOf(beauty));
        putParams(PREVIEW_BGM_START, String.valueOf(BGMStart));
        putParams(PREVIEW_BGM_END, String.valueOf(BGMEnd));
        putParams(PREVIEW_VIDEO_FROM, String.valueOf(videoFrom));
        return previewScheme.toString();
    }

    public void reverseRename() {
        if (isTransferToScene) {
            // The flag is cleared before the move is tried, so a failed move is not retried by a
            // later call.
            isTransferToScene = false;
            File destFile = new File(videoInputPath);
            File srcFile =  new File(videoScenePath);
            boolean result = srcFile.renameTo(destFile);
            LvLog.d(TAG, "reverseRename()-->" + result);
            if (result) {
                // Only after a successful move does the scene path become null, so getVideoName
                // then returns null.
                videoScenePath = null;
            }
        }
    }

    /**
     * 视频存入缓存
     */
    public boolean renameVideo(Context context, String path) {
        // Needs videoInputPath to be set first; otherwise nothing is moved and the result is
        // false.
        if (!TextUtils.isEmpty(videoInputPath)) {
            // The folder is cleared before the move, so the file being moved in is never a
            // candidate for deletion; the previous scene file is kept because videoScenePath still
            // names it.
            clearCache(context);
            String scenePath = renameFile(context, videoInputPath, path);
            LvLog.d(TAG, "renameVideo-->" + scenePath);
            if (!TextUtils.isEmpty(scenePath)) {
                videoScenePath = scenePath;
                isTransferToScene = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Moves srcPath into the scene folder under targetFileName with File.renameTo and returns the
     * new absolute path, or null when the source is empty or the rename fails.
     */
    public String renameFile(Context context, String srcPath, String targetFileName) {
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        File dir = getSceneDir(context);
        File destFile = new File(dir, targetFileName);
        File srcFile = new File(srcPath);
        boolean result = srcFile.renameTo(destFile);
        if (result) {
            return destFile.getAbsolutePath();
        }
        return null;
    }


    private File getSceneDir(Context context) {
        // The folder is created on first use; the trailing slash has no effect on the File that is
        // built.
        String packageDir = StorageUtils.getExternalCacheDirectory(context).getAbsolutePath() + "/scene/";
        File dir = new File(packageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A ".nomedia" file tells Android media scanners to skip the folder. A failure to create
        // it is only printed.
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (Exception io) {
                io.printStackTrace();
            }
        }
        return dir;
    }

    @Nullable
    public String getFileName(@Nullable String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        // For example, "/x/scene/a.mp4" gives "a.mp4", and a path with no separator is returned
        // unchanged.
        int i = srcPath.lastIndexOf(File.separator);
        if (i != -1) {
            srcPath = srcPath.substring(i + 1);
        }
        return srcPath;
    }

    public String getVideoName() {
        return getFileName(getVideoScenePath());
    }

    /*
    * 腾讯:最大值9
    * */
    public Float getBeauty() {
        if (beauty == null) {
            return null;
        }

        if (sdkType == SDK_TYPE_AUTOHOME) {
            return beauty;
        } else {
            // Other SDKs store a tenth of the UI level: a stored 0.5 gives 5, while 1.2 gives 12,
            // which is capped at 9.
            if (beauty * 10 > 9) {
                return 9f;
            } else {
                return beauty * 10;
            }
        }
    }

    public void setBeauty(Integer beauty) {
        if (sdkType == SDK_TYPE_TENCENT) {
            // For type 2 the value is stored as a tenth, so setBeauty(7) stores about 0.7 and
            // getBeauty later returns about 7; other types store the value as it is.
            this.beauty = (float) beauty * 0.1f;
        } else {
            this.beauty = (float) beauty;
        }
    }

    /**
     * Stores the value unscaled, so the caller must pass a number already in the stored form for
     * the current sdkType.
     */
    public void setBeauty(Float beauty) {
        this.beauty = beauty;
    }

    public void clearCache(Context context) {
        try {
        File dir = getSceneDir(context);
        if (dir.isDirectory()) {
            File files[] = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // A null scene path gives a null name, which matches no file.
            String currFileName = getFileName(videoScenePath);
            for(File file : files) {
                if (file != null) {
                    String fileName = file.getName();
                    // A file is kept when it is ".nomedia", the current scene file, or has a
                    // "lv_scene" preference stored under its name; everything else is deleted. Any
                    // exception ends the sweep and is only printed.
                    boolean inUse = fileName.equals(".nomedia");
                    inUse = inUse || fileName.equals(currFileName);
                    inUse = inUse || getString(fileName, null) != null;
                    if (!inUse) {
                        file.delete();
                    }
                }
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy creation with a second check inside the lock, so only one SharedPreferences lookup
     * happens; LvConfig must already hold a context before the first call.
     */
    private static SharedPreferences getSp() {
        if (mSp == null) {
            synchronized (syncObj) {
                if (mSp == null) {
                    mSp = LvConfig.getInstance().getContext().getSharedPreferences("lv_scene", Context.MODE_PRIVATE);
                }
            }
        }
        return mSp;
    }

    /**
     * apply() queues the write in the background; values can be read back through getString at
     * once.
     */
    public static synchronized void setString(String key, String value) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    public String getVideoInputPath() {
        return videoInputPath;
    }

    public void setVideoInputPath(String videoInputPath) {
        this.videoInputPath = videoInputPath;
    }

    public String getBGMPath() {
        return BGMPath;
    }

    public void setBGMPath(String BGMPath) {
        this.BGMPath = BGMPath;
    }

    public float getBGMVolume() {
        return BGMVolume;
    }

    public void setBGMVolume(float BGMVolume) {
        this.BGMVolume = BGMVolume;
    }

    public long getBGMStart() {
        return BGMStart;
    }

    public void setBGMStart(long BGMStart) {
        this.BGMStart = BGMStart;
    }

    public long getBGMEnd() {
        return BGMEnd;
    }

    public void setBGMEnd(long BGMEnd) {
        this.BGMEnd = BGMEnd;
    }

    public Integer getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(Integer filterPosition) {
        this.filterPosition = filterPosition;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public String getVideoScenePath() {
        return videoScenePath;
    }

    public void setVideoScenePath(String videoScenePath) {
        this.videoScenePath = videoScenePath;
    }

    public int getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(int videoFrom) {
        this.videoFrom = videoFrom;
    }

    @Override
    public String toString() {
        // Outside debug mode this returns null instead of a description.
        if (LittleVideo.getInstance().isDebug()) {
            return "AHVideoEditScene{" +
                    "videoInputPath='" + videoInputPath + '\'' +
                    ", videoScenePath='" + videoScenePath + '\'' +
                    ", videoVolume=" + videoVolume +
                    ", BGMPath='" + BGMPath + '\'' +
                    ", BGMVolume=" + BGMVolume +
                    ", BGMStart=" + BGMStart +
                    ", BGMEnd=" + BGMEnd +
                    ", filterPosition=" + filterPosition +
                    ", beauty=" + beauty +
                    ", sdkType=" + sdkType +
                    ", needAnd=" + needAnd +
                    ", previewScheme=" + previewScheme +
                    ", videoFrom=" + videoFrom +
                    '}';
        }
        return null;
    }
}
