/*
 * Reports a client data record and then uploads pending logs, or saves the record when
 * TaskRunnable is not in normal mode. The start time and info id are fixed in the constructor, so
 * a cached record keeps the time the task was created.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ClientDataInfo;

/**
 * @desc：上发基础数据和日志
 */
public class ClientDataTask extends TaskRunnable {
    private final String mStartTime;
    private final String mInfoId;

    public ClientDataTask(Context context) {
        super(context);
        mStartTime = TimeUtil.getPostFormatTime();
        mInfoId = CommonUtil.generateInfoId();
    }

    protected boolean checkTask() {
        return mAppContext != null;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "ClientDataTask do Task");
        ClientDataInfo clientDataInfo = new ClientDataInfo(mAppContext, mInfoId, mStartTime);

        ClientController.postClientDataInfo(mAppContext, clientDataInfo);

        // The record is posted before uploadAllLog runs. The cache path saves the record but
        // uploads nothing.
        ClientController.uploadAllLog(mAppContext);

    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClientDataTask do cache");
        ClientDataInfo clientDataInfo = new ClientDataInfo(mAppContext, mInfoId, mStartTime);
        clientDataInfo.save();
    }
}
