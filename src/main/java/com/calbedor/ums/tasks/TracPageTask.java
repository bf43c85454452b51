/*
 * Records one stay on an activity as an ActivityInfo with a fresh info id, the caller's start time
 * and an end time taken when the task is created. It then posts it through ActivityController, or
 * saves it when not in normal mode.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.objects.ActivityInfo;

/**
 * @desc：上发指定界面页面停留时长日志
 */
public class TracPageTask extends TaskRunnable {

    private final String mStartTime;
    private final String mEndTime;
    private final String mActivity;
    private final String mInfoId;

    public TracPageTask(Context context, String activity, String startTime) {
        super(context);
        mInfoId = CommonUtil.generateInfoId();
        mActivity = activity;
        mStartTime = startTime;
        mEndTime = TimeUtil.getPostFormatTime();
    }

    /**
     * All four values must be present and non-blank after trimming. For example, an activity name
     * of " " fails, and the task is then neither posted nor cached.
     */
    protected boolean checkTask() {
        if (mAppContext == null) {
            return false;
        }

        if (mActivity == null || "".equals(mActivity.trim())) {
            return false;
        }

        if (mStartTime == null || "".equals(mStartTime.trim())) {
            return false;
        }

        if (mEndTime == null || "".equals(mEndTime.trim())) {
            return false;
        }
        return true;
    }

    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "TracPageTask do Task");
        ActivityInfo activityInfo = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
        ActivityController.postActivityInfo(mAppContext, activityInfo);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "TracPageTask do cache");
        ActivityInfo activityInfo = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
        activityInfo.save();
    }
}
