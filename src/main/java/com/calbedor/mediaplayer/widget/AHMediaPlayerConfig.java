/*
 * Process-wide settings for the player, held in one lazily created singleton. Callers chain the
 * builder-style methods (debug, playerType, renderType, enableMediaCodec, setCacheConfig), and
 * each returns the same instance. Server-side values such as the hardware decoding switch,
 * supported model list and feedback texts come in through plain void setters. Player code reads
 * all of these back through the getters. isMediaCodecEnable merges the user flag and the server
 * flag into one answer. The cache settings are not kept here; they are passed straight on to the
 * VideoCacheManager singleton.
 */
package com.calbedor.mediaplayer.widget;

import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.videoview.AHRenderType;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;

/**
 * 播放器全局配置
 */

public class AHMediaPlayerConfig {

    public static final String TAG = "[LFF]" + AHMediaPlayerConfig.class.getSimpleName();

    /**
     * Monitor used only while creating sInstance, so at most one instance is built even if several
     * threads call getInstance the first time.
     */
    private static final Object LOCK = new Object();

    /**
     * volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance (double-checked locking).
     */
    private volatile static AHMediaPlayerConfig sInstance = null;

    // 是否是DEBUG模式
    private boolean mIsDebug = true;

    // 配置内核类型，默认自动
    private AHMediaPlayerType mPlayerType = AHMediaPlayerType.PLAYER_AUTO;

    // 配置RENDER VIEW 的类型，默认自动
    private AHRenderType mRenderType = AHRenderType.RENDER_AUTO;

    // 用于暴露给用户层配置的是否启用硬解码
    private boolean mIsMediaCodecEnabled = false;

    // 是否开启服务器硬解码
    private boolean mIsServerOpenMediacodec = false;

    //服务器返回的硬解码的型号能力
    private String[] mServerMediacodecSupportType;

    //服务器返回的反馈文案
    private String[] mFeedBackShowName;

    //服务器返回的反馈类型
    private String[] mFeedBackType;

    //是否开启高清
    private boolean mEnableHighQuality=false;


    /**
     * Private so the only way to obtain a config is getInstance.
     */
    private AHMediaPlayerConfig() {

    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops a thread that waited on the lock from creating a second instance.
     */
    public static AHMediaPlayerConfig getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AHMediaPlayerConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否开启debug功能
     *
     * @param isdebug 是否可以输出日志
     * @return this
     */
    public AHMediaPlayerConfig debug(boolean isdebug) {
        this.mIsDebug = isdebug;
        // Returning this lets calls be chained, e.g. getInstance().debug(false).playerType(t).
        return this;
    }

    public boolean isDebug() {
        return this.mIsDebug;
    }

    /**
     * 设置播放内核，传null时为自动
     *
     * @param playerType playerType
     * @return this
     */
    public AHMediaPlayerConfig playerType(AHMediaPlayerType playerType) {
        // A null argument becomes PLAYER_AUTO, so getPlayerType never returns null.
        this.mPlayerType = (playerType == null) ? AHMediaPlayerType.PLAYER_AUTO : playerType;
        return this;
    }

    public AHMediaPlayerType getPlayerType() {
        return this.mPlayerType;

    }

    /**
     * 配置Render视图类型，传null时为自动
     *
     * @param renderType videoview类型
     * @return this
     */
    public AHMediaPlayerConfig renderType(AHRenderType renderType) {
        // Like playerType, null maps to RENDER_AUTO, so getRenderType never returns null.
        this.mRenderType = (renderType == null) ? AHRenderType.RENDER_AUTO : renderType;
        return this;
    }

    public AHRenderType getRenderType() {
        return this.mRenderType;
    }

    /**
     * 配置是否启用硬解码，默认不启用
     *
     * @param isMediaCodecEnabled true or false
     * @return this
     */
    public AHMediaPlayerConfig enableMediaCodec(boolean isMediaCodecEnabled) {
        // Only the user-side flag. The value actually used is combined with the server flag in
        // isMediaCodecEnable.
        this.mIsMediaCodecEnabled = isMediaCodecEnabled;
        return this;
    }


    /**
     * 设置视频缓存配置项
     *
     * @param config config
     * @return this
     */

    public AHMediaPlayerConfig setCacheConfig(VideoCacheConfig config) {
        // The config is handed to VideoCacheManager and not stored here. Any Exception is caught
        // and logged at debug level, so the caller gets this back either way and cannot tell that
        // the call failed.
        try {
            VideoCacheManager.getInstance().setCacheConfig(config);
        } catch (Exception e) {
            LogUtil.d(TAG, "setCacheConfig fail");
        }
        return this;
    }

    /**
     * @return 是否打开MediaCodec硬解
     */
    public boolean isMediaCodecEnable() {
        // Logical OR of the two flags: enableMediaCodec(false) with the server flag true still
        // gives true. Turning either flag off alone does not disable hardware decoding.
        return this.mIsMediaCodecEnabled || this.mIsServerOpenMediacodec;
    }


    /**
     * 获取是否服务器开启硬解码
     *
     * @return 服务器是否开启硬解码
     */
    public boolean getmIsServerOpenMediacodec() {
        return mIsServerOpenMediacodec;
    }

    /**
     * 设置服务器返回的是否开启硬解码
     *
     * @param mIsServerOpenMediacodec 服务器是否开启硬解码
     */
    public void setmIsServerOpenMediacodec(boolean mIsServerOpenMediacodec) {
        // Unlike the chained setters this returns void; it changes only the server half of
        // isMediaCodecEnable.
        this.mIsServerOpenMediacodec = mIsServerOpenMediacodec;
    }

    /**
     * 获取反馈的文案类型
     *
     * @return mFeedBackShowName
     */

    public String[] getmFeedBackShowName() {
        // Returns the stored array itself, or null if it was never set; changes the caller makes
        // to it are seen by every later reader.
        return mFeedBackShowName;
    }

    /**
     * 设置反馈文案
     *
     * @param mFeedBackShowName mFeedBackShowName
     */
    public void setmFeedBackShowName(String[] mFeedBackShowName) {
        this.mFeedBackShowName = mFeedBackShowName;
    }

    /**
     * 获取反馈类型
     *
     * @return mFeedBackType
     */

    public String[] getmFeedBackType() {
        return mFeedBackType;
    }

    /**
     * 反馈类型
     *
     * @param mFeedBackType mFeedBackType
     */
    public void setmFeedBackType(String[] mFeedBackType) {
        // The array reference is stored as given, and null is accepted.
        this.mFeedBackType = mFeedBackType;
    }

    /**
     * 设置服务器判断是否支持硬解码型号List
     *
     * @param mServerMediacodecSupportType mServerMediacodecSupportType
     */
    public void setmServerMediacodecSupportType(String[] mServerMediacodecSupportType) {
        this.mServerMediacodecSupportType = mServerMediacodecSupportType;
    }

    /**
     * 获取服务器判断是否支持硬解码型号List
     *
     * @return mServerMediacodecSupportType
     */
    public String[] getmServerMediacodecSupportType() {
        // Null until setmServerMediacodecSupportType has been called.
        return this.mServerMediacodecSupportType;
    }

    /**
     * 设置是否开启高清
     *
     * @param mEnableHighQuality 是否开启高清
     */
    public void setEnableHighQuality(boolean mEnableHighQuality){
        this.mEnableHighQuality = mEnableHighQuality;
    }

    /**
     * 获取是否开启高清
     *
     * @return 是否开启高清
     */
    public boolean isEnableHighQuality() {
        // False until setEnableHighQuality(true) is called.
        return mEnableHighQuality;
    }

}
