/*
 * Holds process-wide settings for the little-video SDK in one lazily created singleton and passes
 * them on to the LittleVideo singleton. Callers chain the fluent setters (init, debug,
 * setReporter, setUserId, setAuth, setNetRequestClient), each of which returns this. They then
 * call initLittleVideoSdk with an Activity, which prepares assets and starts the SDK once. Reports
 * from LittleVideo arrive at an internal DefaultLvReporter, which forwards them to whichever
 * LvMsgReporter was last set, so the reporter can be swapped or left null without registering
 * again. The user id is stored in encoded form, and the request client is NetRequestClientDefault
 * until replaced.
 */
package com.calbedor.microvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.reporter.DefaultLvReporter;
import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.NetRequestClientDefault;
import com.calbedor.microvideo.support.LvMsgReporter;
import com.calbedor.microvideo.utils.AssetFxUtil;
import com.calbedor.microvideo.utils.encryption.PlatformEncryption;

/**
 * Litte video config
 */
public class LvConfig {

    /**
     * Instance
     */
    private static volatile LvConfig sLvConfig;

    /**
     * Params
     */
    private boolean isInited;

    private String mLvLicUrl = "lvres/sdk/2991-123-a8f4044d74dfbb5bd85db8c25c8312e3.lic";
    /**
     * Both AR paths are read only through their getters; nothing in this class changes them.
     */
    private String mARLicUrl = "lvres/arface/NvFace2.lic";
    private String mARModeUrl = "lvres/arface/M_SenseME_Face_Video_5.3.3.model";
    private boolean mSupportEasyAR = false;

    /**
     * UserId
     */
    private String mUserId;
    /**
     * Token
     */
    private String mAuth;

    /**
     * Set to the caller's context by init, then replaced with the application context when
     * initLittleVideoSdk runs.
     */
    private Context mContext;

    /**
     * Request client
     */
    private INetRequestClient mNetRequestClient = new NetRequestClientDefault();

    /**
     * msg reporter
     */
    private LvMsgReporter mLvMsgReporter;


    /**
     * Constructor
     */
    private LvConfig() {
    }

    /**
     * Get instance
     */
    public static LvConfig getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (sLvConfig == null) {
           synchronized (LvConfig.class) {
               if (sLvConfig == null) {
                   sLvConfig = new LvConfig();
               }
           }
        }
        return sLvConfig;
    }


    /**
     * Init
     *
     * @param context
     * @return
     */
    public LvConfig init(Context context) {
        mContext = context;
        LittleVideo.getInstance().initContext(context);
        initImageloadLib();
        return this;
    }


    /**
     * Img loader
     */
    private void initImageloadLib() {
    }




    public String getARLicUrl() {
        return mARLicUrl;
    }

    public String getARModeUrl() {
        return mARModeUrl;
    }

    /**
     * Debug
     *
     * @param isDebug
     * @return
     */
    public LvConfig debug(boolean isDebug) {
        getLittleVideo().debug(isDebug);
        return this;
    }

    /**
     * Reporter
     *
     * @param msgReporter
     * @return
     */
    public LvConfig setReporter(LvMsgReporter msgReporter) {
        mLvMsgReporter = msgReporter;
        // Registers the forwarding mDefaultLvReporter, not msgReporter itself. That field is
        // initialized with the instance before any method runs, even though it is declared last,
        // and it reads mLvMsgReporter on each call, so passing null simply silences reports.
        getLittleVideo().setReporter(mDefaultLvReporter);
        return this;
    }

    /**
     * Get userId
     *
     * @return
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set UserId
     *
     * @param userId
     * @return
     */
    public LvConfig setUserId(String userId) {
        mUserId = userId;
        // Null or empty ids are stored as given; any other id is replaced by its encoded form,
        // which is what getUserId later returns.
        if (!TextUtils.isEmpty(mUserId))
            mUserId = PlatformEncryption.encode(mUserId);
        return this;
    }

    /**
     * Get token
     *
     * @return
     */
    public String getAuth() {
        return mAuth;
    }

    /**
     * Set token
     *
     * @param auth
     * @return
     */
    public LvConfig setAuth(String auth) {
        mAuth = auth;
        return this;
    }


    /**
     * Custom request client
     *
     * @param requestClient
     * @return
     */
    public LvConfig setNetRequestClient(INetRequestClient requestClient) {
        mNetRequestClient = requestClient;
        return this;
    }

    /**
     * Get ettRequestClient
     *
     * @return
     */
    public INetRequestClient getNetRequestClient() {
        return mNetRequestClient;
    }


    /**
     * Init luttle video sdk
     *
     * @param activity
     * @return
     */
    public boolean initLittleVideoSdk(Activity activity) {
        // Returns early once started. The flag is raised before setup so that a repeat call during
        // setup returns true. It is then overwritten with initSDK's result, so a failed start
        // leaves it false and a later call tries again.
        if (isInited)
            return true;
        // flag
        isInited = true;
        // context
        mContext = activity.getApplicationContext();
        // res
        AssetFxUtil.initLvAssetRet(activity);
        // init sdk
        isInited = getLittleVideo().initSDK(activity);
        // return
        return isInited;
    }

    /**
     * LittleVideo instance
     *
     * @return
     */
    private LittleVideo getLittleVideo() {
        return LittleVideo.getInstance();
    }

    /**
     * Get context
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * supportEasyAR
     *
     * @return
     */
    public boolean isSupportEasyAR() {
        return mSupportEasyAR;
    }


    /**
     * DefaultLvReporter
     */
    private DefaultLvReporter mDefaultLvReporter = new DefaultLvReporter() {
        @Override
        public void onReportSafe(int key, String msg) {
            if (mLvMsgReporter != null)
                mLvMsgReporter.onReport(key, msg);
        }

        @Override
        public void onFailedSafe(int key, String msg) {
            if (mLvMsgReporter != null)
                mLvMsgReporter.onFailed(key, msg);
        }

        @Override
        public void onExceptionSafe(int key, String msg, Throwable throwable) {
            if (mLvMsgReporter != null)
                mLvMsgReporter.onException(key, msg, throwable);
        }
    };
}
