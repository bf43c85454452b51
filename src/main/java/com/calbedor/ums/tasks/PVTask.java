/*
 * Builds a PVInfo for the end of a page view and posts it through EventController, or saves it
 * when not in normal mode. The end time is taken when the task is created, and the page's
 * parameters are copied from UmsContents.mPVTimeAndParams by event id.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.PVInfo;

import java.util.HashMap;

/**
 * @desc：上发指定页面停留时长日志
 */
public class PVTask extends TaskRunnable {

    private String mEventId = "";
    private String mEndTime = "";
    private HashMap<String, String> mEventParams = new HashMap<String, String>();//page参数在timeAndParams中
    private String mActivity;

    public PVTask(Context context, String eventId, String activity) {
        super(context);
        mEndTime = TimeUtil.getPostFormatTime();
        mEventId = eventId;
        mActivity = activity;
        // putAll copies into this task's own map, so removing "activity" below leaves the
        // looked-up entry intact. The activity is sent in its own field.
        mEventParams.putAll(UmsContents.mPVTimeAndParams.get(mEventId));//拿page参数
        mEventParams.remove("activity");
    }

    protected boolean checkTask() {
        return true;
    }

    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "PVTask do Task");
        PVInfo pvInfo = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
        EventController.postPVInfo(mAppContext, pvInfo);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "PVTask do cache");
        PVInfo pvInfo = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
        pvInfo.save();
    }

}
