/*
 * Builds a ClickInfo from a click or an exposure event and either posts it through EventController
 * or saves it locally, as TaskRunnable.run chooses. Both constructors fix the event, its content
 * map as JSON, a new info id, the current time and the current page-view references from
 * UmsContents.mRefPVInfo, so the record reflects state at construction, not at run time. Only the
 * click constructor also updates shared click state, through UmsContents.updateRefClickInfo and
 * the bounded UmsContents.mRefClicks list.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.ClickInfo;

import java.util.HashMap;

/**
 * @desc：上发点击事件日志
 */
public class ClickTask extends TaskRunnable {
    private final String mInfoId;

    private final String mEventId;

    private final String mActivity;

    private final String mContentId;

    private final String mStartTime;

    private final String mRefPVEventId;

    private final String mRefPVContentId;

    private final String mRefPVMessId;

    private final String mLogType;

    private final String mShowType;

    private final String mShowId;

    private final String mLogCategory;

    /**
     * Holds a copy of the caller's params, or stays empty when params is null.
     */
    private final HashMap<String, String> mParams = new HashMap<String, String>();

    public ClickTask(Context context, String eventId, String activity,
                     HashMap<String, String> contentId, HashMap<String, String> params,
                     String logType) {
        super(context);

        // content_id转为JSON格式
        String content_id = JSONUtil.MapToJSON(contentId);
        String infoId = CommonUtil.generateInfoId();
        // Shared ref-click info is updated as soon as the task is built, before it is queued or
        // run.
        UmsContents.updateRefClickInfo(eventId, content_id, infoId);

        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = content_id;
        if (params != null) {
            mParams.putAll(params);
        }
        mStartTime = TimeUtil.getPostFormatTime();
        mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
        mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
        mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);
        mLogType = logType;

        // Click logs carry empty show fields, and the category "clicklog" separates them from the
        // exposure constructor's "showlog".
        mShowType = "";
        mShowId = "";
        mLogCategory = "clicklog";
        // 记录最近点击的事件，超出上限时移除最早的一条
        if (!UmsContents.mRefClicks.contains(eventId)) {
            if (UmsContents.mRefClicks.size() >= UmsContents.MAX_REF_CLICKS_SIZE) {
                // Any exception here is swallowed and does not stop the constructor.
                try {
                    UmsContents.mRefClicks.remove(0);
                    UmsContents.mRefClicks.add(eventId);
                } catch (Exception e) {
                }
            } else {
                UmsContents.mRefClicks.add(eventId);
            }
        }

    }

    //曝光日志
    public ClickTask(Context context, String eventId, String activity,
                     HashMap<String, String> contentId, HashMap<String, String> params,
                     String showType, String showId) {
        super(context);

        // This is the exposure variant. It leaves the ref-click state and mRefClicks untouched and
        // fixes the log type to "app".
        String infoId = CommonUtil.generateInfoId();
        String content_id = JSONUtil.MapToJSON(contentId);

        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = content_id;
        if (params != null) {
            mParams.putAll(params);
        }
        mStartTime = TimeUtil.getPostFormatTime();
        mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
        mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
        mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);
        mLogType = "app";

        mShowType = showType;
        mShowId = showId;
        mLogCategory = "showlog";

    }

    /**
     * Without a context or a timestamp the task is rejected, and run then neither posts nor caches
     * it.
     */
    protected boolean checkTask() {
        if (mAppContext == null) {
            return false;
        }
        if (mStartTime == null || "".equals(mStartTime)) {
            return false;
        }
        return true;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "ClickTask do Task");
        ClickInfo clickInfo = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId,
                mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType, mShowType,
                mShowId, mLogCategory);
        // doTask and cache build the same ClickInfo from the same fields. Only the sink differs: a
        // post here, a local save in cache.
        EventController.postClickInfo(mAppContext, clickInfo);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClickTask do cache");
        ClickInfo clickInfo = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId,
                mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType, mShowType,
                mShowId, mLogCategory);
        clickInfo.save();
    }
}
