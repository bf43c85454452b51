/*
 * Static entry point of an Android analytics SDK. Callers report page views, events, timed events,
 * page stays and H5 messages, and each call either records start data in shared UmsContents maps
 * or wraps the data in a TaskRunnable queued on TaskManager's single background thread. initSDK
 * must run first: it stores the context read by the timers, the network callback and several
 * methods, starts a 30-second log-upload timer and a base-info refresh timer, and registers a
 * network listener. Begin/end pairs share state, because a begin stores parameters under a key and
 * the matching end queues a task only if that key is still present, then removes it. onKillProcess
 * caches every unfinished entry and empties the maps.
 */
package com.calbedor.ums;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LocationListener;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkMonitor;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.TimerUtils;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.common.UrlUtil;
import com.calbedor.ums.common.network.NetworkTask;
import com.calbedor.ums.tasks.BaseInfoTask;
import com.calbedor.ums.tasks.ClickTask;
import com.calbedor.ums.tasks.ClientDataTask;
import com.calbedor.ums.tasks.DurationTask;
import com.calbedor.ums.tasks.PVTask;
import com.calbedor.ums.tasks.RealTimeTask;
import com.calbedor.ums.tasks.RefreshBaseInfoTask;
import com.calbedor.ums.tasks.TaskRunnable;
import com.calbedor.ums.tasks.TracPageTask;
import com.calbedor.ums.tasks.UploadLogTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UMS客户统计API入口
 *
 */
public class UmsAgent {
    /**
     * Set only by initSDK; the timer callbacks, the network listener, setPermissionState,
     * getVisitInfo and onKillProcess read it, so they see null until initSDK has run.
     */
    public static Context mContext;
    private static final String TAG = "UMS_Agent";
    public final static String EVENT_EVENT_ID_KEY = "eventId";
    public final static String EVENT_CONTENT_ID_KEY = "contentId";
    public final static String EVENT_INFO_ID_KEY = "infoId";
    public final static String EVENT_ACTIVITY_KEY = "activity";
    public final static String EVENT_START_TIME_KEY = "startTime#0";
    public final static String EVENT_LOG_TYPE = "logtype";

    private UmsAgent() {

    }

    /**
     * Parameters of the most recent H5 page view, including its "cur" event id. While non-empty,
     * the next app or H5 page view first ends that H5 page view. It stays null until the first H5
     * page view is recorded.
     */
    public static HashMap<String, String> mLastH5PVParams;

    /**
     * 30 * 1000 ms, so the cached log is uploaded every 30 seconds.
     */
    private static final long UPLOAD_CACHE_INTERVAL = 30 * 1000;
    /**
     * 300000 ms is five minutes; initTimer reads it once, so changing it after initSDK does not
     * affect the running timer.
     */
    public static long REFRESH_BASE_INFO_INTERVAL = 300000;

    /**
     * Id of the current page view; initSDK, refreshPVId and every postPVEnd replace it, and
     * postPVBeginCommon stamps it on the page view it starts.
     */
    private static String mPVId = "";
    public static TimerUtils uploadCacheTimer;

    static {
        // Seeds every reference page-view and click key with "" so the lookups in
        // postPVBeginCommon and postEventBegin return "" rather than null before any page view or
        // click is recorded.
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");
    }



    public static final int EVENT_BEGIN = 4;
    public static final int EVENT_END = 5;



    /**
     * 设置调试模式，开启后将显示UMS_Agent相关的log
     *
     * @param flag
     */
    public static void setDebug(boolean flag) {
        // 如果调用此方法，那么将显示UMS_Agent相关的log
        UmsConstants.setDebugMode(flag);

    }

    /**
     * Http协议上报数据
     *
     * @param useHttp
     */
    public static void setUseHttp(boolean useHttp) {
        // Only true is stored, so once HTTP is enabled this method cannot turn it off.
        if (useHttp) {
            UmsConstants.isAppUseHttp = useHttp;
        }
    }

    /**
     * 初始化SDK
     *
     *
     */
    public static void initSDK(Context context) {
        // The context must be stored before the timers and the network monitor start, because
        // their callbacks read mContext.
        mContext = context;
        LogUtil.printLog(TAG, "initSDK");
        // 生成当前PVid
        mPVId = CommonUtil.generateInfoId();
        // 获取adId
        CommonUtil.generateAdvertisingId(context.getApplicationContext());
        // Queued before any other task, so on the single task thread it runs ahead of every task
        // submitted later.
        BaseInfoTask uploadIMEI = new BaseInfoTask(context);
        TaskManager.getInstance().addTask(uploadIMEI);
        initTimer();
        initNetorkMonitor();
        // 初始化本地配置
        CommonUtil.initLocalConfig(context);
    }

    /**
     * 网络变化时回调，上报日志
     */
    private static void initNetorkMonitor() {
        NetworkMonitor.register(mContext, new NetworkMonitor.NetworkChangedListener() {

            @Override
            public void onNetworkChanged() {
                LogUtil.printLog("onNetworkChanged", "onNetworkChanged");
                // Every connectivity change queues an upload of the cached log.
                uploadLog(mContext);
            }
        });
    }

    /**
     * init timer [uploadcache \ refresh base info]
     */
    private static void initTimer() {
        uploadCacheTimer = new TimerUtils();
        // Unlike uploadCacheTimer, the refresh timer below is not kept in a field, so this class
        // cannot stop it later.
        uploadCacheTimer.startInterval(UPLOAD_CACHE_INTERVAL, timerCallBack);
        TimerUtils refreshTimer = new TimerUtils();
        refreshTimer.startInterval(REFRESH_BASE_INFO_INTERVAL, refreshBaseInfoCallback);
    }

    public static String getSessionId(Context context) {
        return CommonUtil.getSessionID(context);
    }

    public static void realTimeStatistics(Context context, String typeId, HashMap<String, String> contentid) {
        // Each call gets a fresh info id and hands typeId and the map to a RealTimeTask on the
        // task thread.
        String infoId = CommonUtil.generateInfoId();
        TaskRunnable task = new RealTimeTask(context.getApplicationContext(), infoId, typeId, contentid);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * 绑定用户标识 .<br>
     *
     * @param context
     * @param userId
     * @param map
     */
    public static String bindUserIdentifier(Context context, String userId, HashMap<String, String> map) {

        // Returns "0" without side effects for a null context or a null or empty userId; otherwise
        // the result comes from CommonUtil.bindUserIdentifier.
        if (context == null) {
            return "0";
        }

        if ((userId == null) || "".equals(userId)) {
            return "0";
        } else {

            // 将map转为JSONObject
            JSONObject params = new JSONObject();
            // Each entry is copied into a JSON object; an entry that JSONObject rejects is logged
            // and skipped, and the remaining entries are still sent.
            if ((map != null) && (map.size() > 0)) {
                Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        params.put(key, value);
                    } catch (JSONException e) {
                        LogUtil.printError("UmsAgent_bindUserIdentifier", "params json error");
                    }
                }
            }

            // 通过上报的userId改变uuid
            if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                CommonUtil.mUUID = "u_" + userId;
                SharedPrefUtil.putUUID(context, userId);
            }
            // 上报绑定用户的埋点信息
            CommonUtil.bindUserVars(context, params.toString());
            return CommonUtil.bindUserIdentifier(context, userId);
        }
    }

    /**
     * 绑定渠道 .<br>
     *
     * @param context
     * @param channelId
     * @return
     */
    public static String bindChannel(Context context, String channelId) {
        // Same guard as bindUserIdentifier: a null context or a null or empty channelId returns
        // "0" without binding anything.
        if (context == null) {
            return "0";
        }

        if ((channelId == null) || "".equals(channelId)) {
            return "0";
        } else {
            return CommonUtil.bindChannelId(context, channelId);
        }
    }

    /**
     * 绑定三方调起时的refUrl .<br>
     *
     * @param context
     * @param refUrl
     * @return
     */
    public static String bindOutRef(Context context, String refUrl) {
        return CommonUtil.bindOutRefUrl(context, refUrl);
    }

    /**
     * get current pvid.<br>
     *
     * @param context
     * @return mPVId
     */
    public static String getCurPVId(Context context) {
        // Generates an id only when none exists yet, for example when called before initSDK.
        if (TextUtils.isEmpty(mPVId)) {
            mPVId = CommonUtil.generateInfoId();
        }
        return mPVId;

    }

    public static void refreshPVId() {
        mPVId = CommonUtil.generateInfoId();
    }

    /**
     * upload log
     */
    public static void uploadLog(Context context) {
        // The task gets the application context rather than the caller's, so a queued task does
        // not keep an activity alive.
        UploadLogTask task = new UploadLogTask(context.getApplicationContext());
        TaskManager.getInstance().addTask(task);
    }

    /**
     * <p>
     * 功能描述：上报PV开始（需要调用的API）
     *
     * @param context
     *            : 为：应用程序上下文信息
     * @param eventId
     *            : 为：事件ID
     * @param classname
     *            : 为：被统计的页面名字
     * @param params
     *            : 为：其他参数字段
     * @param extraData
     *            : 为：附加参数
     */
    public static void postPVBegin(Context context, String eventId, String classname, HashMap<String, String> params,
            HashMap<String, String> extraData) {
        // An H5 page view still open from postEventH5 is ended first, under its "cur" id or ""
        // when absent, so it is reported instead of being silently dropped when postPVBeginCommon
        // clears the open page views.
        if ((mLastH5PVParams != null) && (mLastH5PVParams.size() > 0)) {
            String lastRefContentId = "";
            if (mLastH5PVParams.containsKey("cur")) {
                lastRefContentId = mLastH5PVParams.get("cur");
            }
            postPVEnd(context, lastRefContentId, "WebView");
            mLastH5PVParams.clear();
        }
        LogUtil.printLog(TAG, "postPVBegin: " + classname + " ** " + eventId);
         postPVBeginCommon(context, eventId, classname, params, extraData, "app");

    }

    private static void postPVBeginCommon(Context context, String eventId, String classname,
            HashMap<String, String> params, HashMap<String, String> extraData, String logtype) {
        // The caller's params become a JSON string that serves as this page view's content id.
        String contentId = JSONUtil.MapToJSON(params);
        // Runs before the ref values are read below, so they reflect the reference state after
        // this page view is registered.
        UmsContents.updateRefPVInfo(eventId, contentId, mPVId);// 更新参考PV信息
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put(EVENT_INFO_ID_KEY, mPVId);
        extraParams.put(EVENT_ACTIVITY_KEY, classname);
        extraParams.put(EVENT_CONTENT_ID_KEY, contentId);
        extraParams.put(EVENT_LOG_TYPE, logtype);
        extraParams.put(EVENT_START_TIME_KEY, TimeUtil.getPostFormatTime());
        extraParams.put(UmsContents.REF_PV_EVENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.REF_PV_EVENT_ID_KEY));
        extraParams.put(UmsContents.REF_PV_CONTENT_ID_KEY,
                UmsContents.mRefPVInfo.get(UmsContents.REF_PV_CONTENT_ID_KEY));
        extraParams.put(UmsContents.REF_PV_MESS_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.REF_PV_MESS_ID_KEY));

        extraParams.put(UmsContents.REF_CLICK_EVENT_ID_KEY,
                UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_EVENT_ID_KEY));
        extraParams.put(UmsContents.REF_CLICK_CONTENT_ID_KEY,
                UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_CONTENT_ID_KEY));
        extraParams.put(UmsContents.REF_CLICK_MESS_ID_KEY,
                UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_MESS_ID_KEY));
        // extraData is added last, so its keys override any built-in key of the same name, such as
        // activity or startTime#0.
        if ((extraData != null) && (extraData.size() > 0)) {
            extraParams.putAll(extraData);
        }

        // Clearing keeps at most one open page view: starting B while A is still open drops A
        // without a PVTask, so A is reported only if postPVEnd for A ran before.
        UmsContents.mPVTimeAndParams.clear();
        UmsContents.mPVTimeAndParams.put(eventId, extraParams);
        // Clears the click reference and then records this event id for click tracking, so later
        // clicks start from an empty click reference.
        UmsContents.updateRefClickInfo("", "", "");// 重置refClick信息
        UmsContents.updateRefClicksInfo(eventId);

        LogUtil.printLog(TAG, "postPVBeginCommon" + eventId + "---" + UmsContents.mPVTimeAndParams.toString());

    }

    /**
     * <p>
     * 功能描述：上报PV结束（需要调用的API）
     *
     * @param context
     * @param eventId
     *            ：为：事件ID
     * @param classname
     *            ：被统计的页面classname
     */
    public static void postPVEnd(Context context, String eventId, String classname) {
        LogUtil.printLog(TAG, "postPVEnd: " + classname + " ** " + eventId);
        // A new page-view id is generated on every call, even when eventId has no open page view,
        // so the next page view always gets a fresh id.
        mPVId = CommonUtil.generateInfoId();
        // A PVTask is queued only when eventId matches the open page view; an end with no matching
        // begin, or a second end for the same id, reports nothing because the entry is removed
        // below.
        if ((UmsContents.mPVTimeAndParams != null) && UmsContents.mPVTimeAndParams.containsKey(eventId)) {
            LogUtil.printLog(TAG, "mEventId一致");
            PVTask task = new PVTask(context, eventId, classname);
            TaskManager.getInstance().addTask(task);
        }
        if (UmsContents.mPVTimeAndParams != null) {
            UmsContents.mPVTimeAndParams.remove(eventId);
        }

    }

    /**
     * <p>
     * 功能描述：事件上报（需要调用的API）
     *
     * @param context
     *            : 为：应用程序上下文信息
     * @param eventId
     *            : 为：事件ID
     * @param classname
     *            : 为：页面名称
     * @param params
     *            : 为：其他参数字段
     * @param extraData
     *            : 为：附加参数
     */
    public static void postEvent(Context context, String eventId, String classname, HashMap<String, String> params,
            HashMap<String, String> extraData) {
        LogUtil.printLog(TAG, "postEvent: " + classname + " ** " + eventId);
        // Reported with logtype "app"; unlike postEventShow, the caller's context is passed on as
        // given, not its application context.
        ClickTask task = new ClickTask(context, eventId, classname, params, extraData, "app");
        TaskManager.getInstance().addTask(task);
    }

    /**
     * 事件曝光上报
     *
     * @param context
     * @param eventId
     * @param classname
     * @param params
     * @param extraData
     * @param logtype
     * @param advlpm
     */
    public static void postEventShow(Context context, String eventId, String classname, HashMap<String, String> params,
            HashMap<String, String> extraData, String logtype, String advlpm) {
               LogUtil.printError("postEventShow", "postEventShow----------");
        // Passes the caller's logtype and advlpm through to the ClickTask overload that accepts
        // them.
        ClickTask task = new ClickTask(context.getApplicationContext(), eventId, classname, params, extraData, logtype, advlpm);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * <p>
     * Description：事件统计时间上报开始
     *
     * @param context
     * @param eventId
     * @param classname
     * @param params
     * @param extraData
     */
    public static void postEventBegin(Context context, String eventId, String classname, HashMap<String, String> params,
            HashMap<String, String> extraData) {
        LogUtil.printLog(TAG, "postEventBegin:" + classname + " ** " + eventId);

        // Unlike page views, timed events get their own info id and may overlap; each one is kept
        // until postEventEnd under getEventKey(classname, eventId).
        String infoId = CommonUtil.generateInfoId();
        String contentId = JSONUtil.MapToJSON(params);

        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put(EVENT_INFO_ID_KEY, infoId);
        extraParams.put(EVENT_EVENT_ID_KEY, eventId);
        extraParams.put(EVENT_ACTIVITY_KEY, classname);
        extraParams.put(EVENT_CONTENT_ID_KEY, contentId);
        extraParams.put(EVENT_START_TIME_KEY, TimeUtil.getPostFormatTime());

        // The current page view's CUR_ values are stored as this event's REF_ values, linking the
        // event to the page view it began on.
        extraParams.put(UmsContents.REF_PV_EVENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY));
        extraParams.put(UmsContents.REF_PV_CONTENT_ID_KEY,
                UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY));
        extraParams.put(UmsContents.REF_PV_MESS_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY));
        if ((extraData != null) && (extraData.size() > 0)) {
            extraParams.putAll(extraData);
        }

        String timeKey = getEventKey(classname, eventId);
        // A second begin with the same classname and eventId before its end replaces the first,
        // restarting the timing.
        UmsContents.mEventTimeAndParams.put(timeKey, extraParams);

    }

    /**
     * <p>
     * 功能描述：事件统计时间上报结束
     *
     * @param context
     * @param eventId
     * @param classname
     */

    public static void postEventEnd(Context context, String eventId, String classname) {
        LogUtil.printLog(TAG, "postEventEnd: " + classname + " ** " + eventId);
        String timeKey = getEventKey(classname, eventId);

        // A DurationTask is queued only for a key that postEventBegin stored; an end without a
        // begin, or a repeated end, reports nothing.
        if (UmsContents.mEventTimeAndParams.containsKey(timeKey)) {
            DurationTask task = new DurationTask(context.getApplicationContext(), eventId, classname, timeKey);
            TaskManager.getInstance().addTask(task);
        }
        UmsContents.mEventTimeAndParams.remove(timeKey);
    }

    /**
     * 事件统计时间唯一ID
     *
     * @param classname
     * @param eventId
     * @return
     */
    private static String getEventKey(String classname, String eventId) {
        // For example, classname Home and eventId share give UMS_Home_share; a null part appears
        // as the text null.
        return "UMS_" + classname + "_" + eventId;
    }

    public static void postEventH5(Context context, String params) {
        try {
            // Any message containing altype=pv is treated as a page view; anything else is treated
            // as an event and needs a reqType parameter.
            if (params.contains("altype=pv")) {
                if ((mLastH5PVParams != null) && (mLastH5PVParams.size() > 0)) {
                    String lastRefContentId = "";
                    if (mLastH5PVParams.containsKey("cur")) {
                        lastRefContentId = mLastH5PVParams.get("cur");
                    }
                    postPVEnd(context, lastRefContentId, "WebView");
                    mLastH5PVParams.clear();
                }

                HashMap<String, String> h5Params = UrlUtil.parseH5Url(params);
                // Without a "cur" parameter no H5 page view is started, although an earlier H5
                // page view has already been ended above.
                if ((h5Params != null) && h5Params.containsKey("cur")) {

                    // The page classname is "WebView" and the logtype is "h5", and all parsed
                    // parameters go in as extraData, so they override the built-in keys.
                    postPVBeginCommon(context, h5Params.get("cur"), "WebView", null, h5Params, "h5");

                    // 保存最近h5的pv信息
                    if (mLastH5PVParams != null) {
                        // The map is reused after the first H5 page view; its "cur" entry lets the
                        // next page view, app or H5, end this one.
                        mLastH5PVParams.clear();
                    } else {
                        mLastH5PVParams = new HashMap<String, String>();
                    }
                    mLastH5PVParams.putAll(h5Params);
                }

            } else {
                // 解析将状态上报
                HashMap<String, String> h5Params = UrlUtil.parseH5Url(params);
                // reqType becomes the event id of the click report; messages without it are
                // dropped silently.
                if (h5Params != null && h5Params.containsKey("reqType")) {
                    String reqType = h5Params.get("reqType");
                    ClickTask task = new ClickTask(context, reqType, "webview", null, h5Params, "h5");
                    TaskManager.getInstance().addTask(task);
                }
            }
        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null params string, is
            // logged and swallowed, so a bad H5 message never reaches the caller.
            LogUtil.printError("UmsAgent_postEventH5", "Exception: " + e.getMessage());
        }
    }

    /**
     *
     * <p>
     * Description：上报页面进入（需要调用的API）
     * </p>
     *
     * @param context
     *            ： 为：应用程序上下文信息，为空则返回
     */
    public static void onResume(Context context) {
        long times = System.currentTimeMillis();
        if (context == null) {
            return;
        }
        LogUtil.printLog("UMS_UmsAgent_onResume", "onResume is begin! " + context.getClass().getSimpleName());
        // The page name is the simple class name of the context, so two activities with the same
        // simple name share one page-time entry.
        String pageName = context.getClass().getSimpleName();
        CommonUtil.isNewSessionAndUpdataSessionId(context);
        postClientData(context.getApplicationContext());
        // Records the resume time for this page; a later onPause with the same page name turns it
        // into a TracPageTask.
        startTracPage(context.getApplicationContext(), pageName);
        LogUtil.printLog(TAG, "onResume using time =====" + String.valueOf(System.currentTimeMillis() - times));

    }

    /**
     * 上报用户信息
     *
     * @param context
     */
    private static void postClientData(Context context) {
        // When CommonUtil reports that a client-data post is due, the landing-page flags are reset
        // and every reference page-view and click key goes back to "", as in the static
        // initializer, so the next page view starts without a referrer.
        if (CommonUtil.isNeedPostClientData(context)) {
            UmsConstants.sIsLandPage = 1;
            UmsConstants.sLandPageInfo = "";
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");
            ClientDataTask task = new ClientDataTask(context);
            TaskManager.getInstance().addTask(task);
            LogUtil.printLog(TAG, "postClientData");
        }
    }

    /**
     * <p>
     * Description：上报页面pause(需要调用的API)
     *
     *
     * @param context
     *            :为：应用程序上下文信息
     */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }
        String pageName = context.getClass().getSimpleName();
        LogUtil.printLog(TAG, "onPause is begin!" + pageName);
        long times = System.currentTimeMillis();
        // One timestamp is saved as both session time and client time before page tracking ends;
        // without an earlier onResume for this page, nothing is reported.
        CommonUtil.saveSessionTime(context.getApplicationContext(), times);
        CommonUtil.saveClientTime(context.getApplicationContext(), times);

        endTracPage(context.getApplicationContext(), pageName);
        LogUtil.printLog(TAG, "onPause  using time =====" + String.valueOf(System.currentTimeMillis() - times));
    }

    /**
     * 开始追踪页面
     *
     * @param context
     * @param pageName
     */
    private static void startTracPage(Context context, String pageName) {
        LogUtil.printLog(TAG, "startTracPage" + pageName);
        // A repeated resume without a pause overwrites the start time, so only the latest resume
        // counts.
        UmsContents.mPageTimes.put(pageName, TimeUtil.getPostFormatTime());
    }

    /**
     * 结束追踪页面
     *
     * @param context
     * @param pageName
     */
    private static void endTracPage(Context context, String pageName) {
        LogUtil.printLog(TAG, "endTracPage" + pageName);
        // The entry is removed after queueing, so a second pause for the same page reports
        // nothing.
        if (UmsContents.mPageTimes.containsKey(pageName)) {
            String startTime = UmsContents.mPageTimes.get(pageName);
            TracPageTask task = new TracPageTask(context, pageName, startTime);
            TaskManager.getInstance().addTask(task);
            UmsContents.mPageTimes.remove(pageName);
        }
    }

    /**
     * 具体timer的回调接口，以下为定时上报log
     */
    private static TimerUtils.TimerCallBack timerCallBack = new TimerUtils.TimerCallBack() {
        @Override
        public void callback() {
            LogUtil.printLog(TAG, "upload cache beat");
            // Skips the upload while mContext is null, that is, before initSDK has stored a
            // context.
            if (mContext != null) {
                uploadLog(mContext);
            }
        }
    };

    /**
     * 具体timer的回调接口，以下为定时刷新基本参数
     */
    private static TimerUtils.TimerCallBack refreshBaseInfoCallback = new TimerUtils.TimerCallBack() {
        @Override
        public void callback() {
            LogUtil.printLog(TAG, "refresh base info beat");
            // Refreshes only while isRuningBg is false; a beat that lands in the background is
            // skipped, not deferred, so the next try comes one interval, five minutes by default,
            // later.
            if (!UmsContents.isRuningBg.get()) {
                // 在前台才回去刷新baseinfo信息
                LogUtil.printLog(TAG, "app runing foreground");
                RefreshBaseInfoTask task = new RefreshBaseInfoTask(mContext);
                TaskManager.getInstance().addTask(task);
            }
        }
    };

    /**
     * 当应用退出进程清理所有数据
     *
     * @param context
     */
    public static void onKillProcess(Context context) {
        LogUtil.printLog(TAG, "onKillProcess");
        // Clears the shared TaskRunnable flag; the next addTask sets it back to true. Every
        // unfinished entry below is cached through cache() instead of queued, and each map is
        // emptied afterwards so nothing is reported twice.
        TaskRunnable.sNormal = false;
        if ((UmsContents.mPageTimes != null)) {
            Iterator<Map.Entry<String, String>> iter = UmsContents.mPageTimes.entrySet().iterator();
            TracPageTask pa;
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // Each open page timing is cached with the start time recorded by startTracPage.
                pa = new TracPageTask(context, key, val);
                pa.cache();
            }
            UmsContents.mPageTimes.clear();
        }

        if ((UmsContents.mPVTimeAndParams != null) && (UmsContents.mPVTimeAndParams.size() > 0)) {
            LogUtil.printLog(TAG, "mPVTimeAndParams is not null");
            // 缓存所有未结束的PV
            Iterator<String> itr = UmsContents.mPVTimeAndParams.keySet().iterator();
            String eventId = "";
            HashMap<String, String> pvParams = new HashMap<String, String>();
            while (itr.hasNext()) {
                eventId = itr.next();
                pvParams = UmsContents.mPVTimeAndParams.get(eventId);
                // Only the activity name is read from the stored parameters; the PVTask is built
                // with the event id as postPVEnd would build it.
                PVTask task = new PVTask(context.getApplicationContext(), eventId, pvParams.get(EVENT_ACTIVITY_KEY));
                task.cache();
            }
            UmsContents.mPVTimeAndParams.clear();
        }

        if ((UmsContents.mEventTimeAndParams != null) && (UmsContents.mEventTimeAndParams.size() > 0)) {
            LogUtil.printLog(TAG, "mEventTimeAndParams is not null");
            // 缓存所有未结束的事件时长
            HashMap<String, String> eventParams;
            Iterator<HashMap<String, String>> itr = UmsContents.mEventTimeAndParams.values().iterator();

            while (itr.hasNext()) {

                eventParams = itr.next();
                // The key is rebuilt from the stored eventId and activity, which matches the key
                // postEventBegin used unless extraData overrode either value.
                DurationTask task = new DurationTask(context.getApplicationContext(),
                        eventParams.get(EVENT_EVENT_ID_KEY), eventParams.get(EVENT_ACTIVITY_KEY),
                        getEventKey(eventParams.get(EVENT_ACTIVITY_KEY), eventParams.get(EVENT_EVENT_ID_KEY)));
                task.cache();
            }
            UmsContents.mEventTimeAndParams.clear();
        }
        if (mLastH5PVParams != null) {
            // An H5 page view that was still open sits in mPVTimeAndParams and has already been
            // cached above; clearing stops the next page view from ending it again.
            mLastH5PVParams.clear();
        }
        // Unregisters with mContext, the context initSDK stored, not the context passed in.
        NetworkMonitor.unRegister(mContext);
    }

    /**
     * 获取AHUUID .<br>
     */
    public static String getAHUUID(Context context) {

        return CommonUtil.getUUID(context);
    }

    /**
     * 获取服务端数据
     *
     * @param context
     * @param url
     * @param path
     * @param myParas
     * @param responceLintener
     */
    public static void getServerData(Context context, String url, String path, HashMap<String, String> myParas,
            NetworkTask.ResponceLintener responceLintener) {
        LogUtil.printLog(TAG, "getServerData");
        CommonUtil.getServerData(context, url, path, myParas, responceLintener);

    }

    /**
     * 注册地理位置监听
     */
    public static void registLocationListener(LocationListener locationListener) {

        // Stored in shared UmsContents; only the latest listener is kept.
        UmsContents.locationListener = locationListener;

    }

    /**
     * 返回读取手机权限的状态
     *
     * @param isAccess
     */
    public static void setPermissionState(boolean isAccess) {
        // With permission granted and a non-empty IMEI, the IMEI is reported as event
        // device_id_relationship_special through postEvent, using mContext, so initSDK must have
        // run.
        if (isAccess) {
            String imie = PhoneUtil.getIMEI(mContext);
            if (!TextUtils.isEmpty(imie)) {
                HashMap<String, String> contentMap = new HashMap<String, String>();
                contentMap.put("imei", imie);
                postEvent(mContext, "device_id_relationship_special", "device_id_relationship", null, contentMap);
            }
        }

    }

    /**
     * 获取VisitInfo信息
     */
    public static String getVisitInfo() {
        String uuidSessionIdInfo = "";
        try {
            String uuid = CommonUtil.getDeviceID(mContext);
            String sessionId = CommonUtil.getSessionID(mContext);
            String sdkVersion = CommonUtil.getSdkVersion(mContext);
            String appType = CommonUtil.APP_TYPE;
            long sessionIdNumber = UmsConstants.getSessionIdNumber();
            // Joins device id, session id, SDK version, app type and session number with "||", for
            // example a||b||c||d||5; if any lookup throws, the stack trace is printed and "" is
            // returned.
            uuidSessionIdInfo = uuid + "||" + sessionId + "||" + sdkVersion + "||" + appType + "||" + sessionIdNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuidSessionIdInfo;
    }

}
