/*
 * Sends a RealTimeInfo built from a caller-supplied info id, category and parameters through its
 * own post method. Nothing is kept when not in normal mode, because cache is empty.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.objects.RealTimeInfo;

import java.util.HashMap;

/**
 * 实时任务。
 */

public class RealTimeTask extends TaskRunnable {

    private final String mStartTime;
    private final HashMap<String, String> mParams;

    private final String mInfoId;

    private final String mCategory;

    public RealTimeTask(Context context, String infoId, String category, HashMap<String, String> params) {
        super(context);
        mInfoId = infoId;
        mCategory = category;
        // The params are copied, so the caller may change or reuse its map after queuing the task.
        mParams = new HashMap<String, String>();
        mParams.putAll(params);
        mStartTime = TimeUtil.getPostFormatTime();
    }

    @Override
    protected boolean checkTask() {
        // A task with a null or empty category is dropped, neither posted nor cached.
        if (mAppContext == null) {
            return false;
        }
        if (mCategory == null || "".equals(mCategory)) {
            return false;
        }
        return true;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "RealTimeTask do Task");
        RealTimeInfo realTimeInfo = new RealTimeInfo(mAppContext, mInfoId, mCategory, mParams, mStartTime);
        realTimeInfo.post();
    }

    @Override
    public void cache() {
        // 不缓存
    }
}
