/*
 * Turns a timed event into a DurationInfo tagged "timelog" and posts it through EventController,
 * or saves it when not in normal mode. Its parameters are looked up in
 * UmsContents.mEventTimeAndParams under the given event key when the task is built.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.DurationInfo;

import java.util.HashMap;

/**
 * @desc：上发事件时长信息
 */
public class DurationTask extends TaskRunnable {
    private String mEventId;
    private String mActivity;
    private HashMap<String, String> mParams;
    private String mEndTime = "";
    private String mEventKey = "";

    public DurationTask(Context context, String eventId, String activity, String eventKey) {
        super(context);
        mEndTime = TimeUtil.getPostFormatTime();
        mEventId = eventId;
        mActivity = activity;
        mEventKey = eventKey;
        // eventId and activity are stripped from the looked-up map because they are sent in their
        // own fields. No copy is made here, so the removal acts on the object that get returned.
        mParams = UmsContents.mEventTimeAndParams.get(mEventKey);//拿Event参数
        mParams.remove("eventId");
        mParams.remove("activity");
    }

    protected boolean checkTask() {
        return true;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "DurationTask do Task");
        DurationInfo durationInfo = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
        EventController.postEventInfo(mAppContext, durationInfo);

    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClickTask do cache");
        DurationInfo durationInfo = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
        durationInfo.save();

    }

}
