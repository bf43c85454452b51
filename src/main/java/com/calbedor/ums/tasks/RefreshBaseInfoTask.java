/*
 * Refreshes the values that can change during a session: channel id, battery level and status, the
 * landscape and headset entries, and location, then generates an advertising id. Unlike
 * BaseInfoTask, it does not write the static device and app fields, and it loads location through
 * CommonUtil.getLocation rather than a method of its own.
 */
package com.calbedor.ums.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

/**
 * 刷新动态参数的任务
 */

public class RefreshBaseInfoTask extends TaskRunnable {
    public RefreshBaseInfoTask(Context context) {
        super(context);
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "RefreshBaseInfoTask refresh baseInfo");
        //刷新动态参数
        UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));

        /**
         * 通过注册空接收者获取粘性的电量广播，
         * 使用intent.getIntExtra()读取电量和充电状态。
         */
        Intent intent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // This is the same sticky-broadcast read as in BaseInfoTask. A null receiver returns the
        // last battery intent, with 0 and -1 as fallbacks for missing extras.
        int current = intent.getIntExtra("level", 0);
        int total = intent.getIntExtra("scale", 0);
        PhoneUtil.setChargeElecity(current, total);
        PhoneUtil.setBatteryStatus(intent.getIntExtra("status", -1));

        UmsContents.baseInfoCache.put(UmsConstants.landscape, "");
        UmsContents.baseInfoCache.put(UmsConstants.headset, "");
        CommonUtil.getLocation();
        //生成广告id
        CommonUtil.generateAdvertisingId(mAppContext.getApplicationContext());
    }

    @Override
    public void cache() {

    }

    @Override
    protected boolean checkTask() {
        return true;
    }
}
