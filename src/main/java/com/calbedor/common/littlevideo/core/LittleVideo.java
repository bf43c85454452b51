/*
 * Keeps process-wide SDK settings in one lazily created singleton: the context, debug flag,
 * reporter, output standard, encoder flag, compile config and key. The constructor registers an
 * ILogReporter bridge with MicrovideoClientConfig, which forwards microvideo log events to
 * mReporter. Most setters return this so calls can be chained. initContext must come first,
 * because LvConstants' cache paths read getContext(); initSDK additionally needs an Activity.
 */
package com.calbedor.common.littlevideo.core;

import android.app.Activity;
import android.content.Context;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.support.ILogReporter;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.common.littlevideo.constants.LvConstants;
import com.calbedor.common.littlevideo.entity.LvCompileConfig;
import com.calbedor.common.littlevideo.reporter.DefaultLvReporter;
import com.calbedor.common.littlevideo.reporter.ILvReporter;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

public class LittleVideo {
    private Context mContext;
    private boolean mIsDebug = false;
    private ILvReporter mReporter;
    /**
     * Read through getVideoOutputStandard; it stays 720P until setVideoOutputStandard changes it.
     */
    private int mVideoOutputStandard = LvConstants.VIDEO_OUTPUT_720P;
    private boolean mDisableDeviceEncorder = false;
    private LvCompileConfig mCompileConfig;
    /**
     * Returned unchanged by getEasyARSdkKey until setEasyARSdkKey replaces it.
     */
    private String mEasyARSdkKey = "YOUR_EASYAR_SDK_KEY";

    /**
     * microvideoSDK回调
     */
    private ILogReporter mMicrovideoLogReporter = new ILogReporter() {
        // Reads mReporter directly instead of calling getReporter(), so events arriving before a
        // reporter is set or created are dropped rather than sent to a DefaultLvReporter.
        @Override
        public void onReport(int logCode, String msg) {
            if (mReporter != null) {
                mReporter.onReport(logCode, msg);
            }
        }

        @Override
        public void onFailed(int logCode, String msg, Object... params) {
            if (mReporter != null) {
                mReporter.onFailed(logCode, msg, params);
            }
        }

        @Override
        public void onException(int logCode, String errorCause, Throwable throwable) {
            if (mReporter != null) {
                mReporter.onException(logCode, errorCause, throwable);
            }
        }
    };

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs once, when LazyHolder is first loaded, so the log bridge is registered before any other
     * method of the instance can run.
     */
    private LittleVideo() {
        MicrovideoClientConfig.getInstance().setLogReporter(mMicrovideoLogReporter);
    }

    /**
     * The JVM initializes a holder class once, on first use, so concurrent first calls to
     * getInstance receive one instance without explicit locking.
     */
    private static class LazyHolder {
        public static final LittleVideo instance = new LittleVideo();
    }

    public static LittleVideo getInstance() {
        return LazyHolder.instance;
    }

    /**
     * The application context is kept so the singleton never holds an Activity. It must be
     * assigned before clearCache(), because getCacheDir() reads it through getContext(). Every
     * call wipes the output cache.
     */
    public void initContext(Context context) {
        mContext = context.getApplicationContext();
        // 初始化microvideo sdk 设置Context
        MicroConfig.getInstance().setContext(mContext);

        clearCache();
    }

    /**
     * initNvs returns true whenever AhStreamingContext.init returns without throwing, so the
     * report with code 301 (300 + 1) then carries true. getReporter() creates a DefaultLvReporter
     * if none was set.
     */
    public boolean initSDK(Activity activity) {
        boolean isSuccess = initNvs(activity, mIsDebug);
        getReporter().onReport(300 + 1, "initContext mc isSuccess " + isSuccess);
        return isSuccess;
    }

    /**
     * Deletes the whole output root from getCacheDir(), including any subdirectory made by
     * createAndGetCacheDir.
     */
    private void clearCache() {
        // 应用启动时做清理工作，清除输出缓存目录

        FileUtils.deleteDir(LvConstants.getCacheDir());
    }

    /**
     * One flag switches three places together: this instance, LvLog and MicroVideoLog.
     */
    public LittleVideo debug(boolean debug) {
        this.mIsDebug = debug;
        LvLog.setDebug(debug);
        MicroVideoLog.setOpen(debug);
        return this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Creates the default reporter on first call; after setReporter(null), the next call creates a
     * fresh default.
     */
    public ILvReporter getReporter() {
        if (mReporter == null) {
            mReporter = new DefaultLvReporter();
        }
        return mReporter;
    }

    public LittleVideo setReporter(ILvReporter reporter) {
        mReporter = reporter;
        return this;
    }

    /**
     * The logger lives in the static LvLog, not in this instance, so setLog applies to every LvLog
     * call site.
     */
    public LvLog.ILvLog getLog() {
        return LvLog.getImpl();
    }

    public LittleVideo setLog(LvLog.ILvLog log) {
        LvLog.setLvLogImp(log);
        return this;
    }

    public int getVideoOutputStandard() {
        return mVideoOutputStandard;
    }

    public LittleVideo setVideoOutputStandard(@LvConstants.VideoOutputStandard int videoOutputStandard) {
        this.mVideoOutputStandard = videoOutputStandard;
        return this;
    }

    /**
     * Writes through to the AHMediaPlayerConfig singleton; this instance stores nothing.
     */
    public LittleVideo setPlayerHardwareDecoding(boolean isHardwareDecoded) {
        AHMediaPlayerConfig.getInstance().setmIsServerOpenMediacodec(isHardwareDecoded);
        return this;
    }

    public LittleVideo setPlayerHardwareDecodingSupportType(String[] types) {
        AHMediaPlayerConfig.getInstance().setmServerMediacodecSupportType(types);
        return this;
    }

    /**
     * Only reports the stored flag, which is false until setDisableDeviceEncorder sets it.
     */
    public boolean disableDeviceEncorder() {
        return mDisableDeviceEncorder;
    }

    public void setDisableDeviceEncorder(boolean disableDeviceEncorder) {
        this.mDisableDeviceEncorder = disableDeviceEncorder;
    }

    /**
     * 初始化AhStreamingContext
     *
     * @param activity activity
     */
    private static boolean initNvs(Activity activity, boolean isDebug) {
        // Passes the Application rather than the Activity itself.
        AhStreamingContext.init(activity.getApplication(), null, 0);

        return true;
    }

    /**
     * Stored as given; getCompileConfig returns null until this is called.
     */
    public void setCompileConfig(LvCompileConfig config) {
        mCompileConfig = config;
    }

    public LvCompileConfig getCompileConfig() {
        return mCompileConfig;
    }

    public String getEasyARSdkKey() {
        return mEasyARSdkKey;
    }

    public void setEasyARSdkKey(String easyARSdkKey) {
        this.mEasyARSdkKey = easyARSdkKey;
    }
}
