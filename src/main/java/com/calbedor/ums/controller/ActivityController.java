/*
 * Delivers one activity record: a null context or invalid record is dropped, the record is posted
 * when BaseController.needPost allows and cached otherwise or when the post fails, and then the
 * whole cache is flushed once its row count reaches UmsConstants.umsRows.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ActivityInfo;

public class ActivityController extends BaseController {

    public static void postActivityInfo(Context mContext, ActivityInfo activityInfo) {
        if (mContext == null) {
            return;
        }
        if (activityInfo == null || !activityInfo.isValid()) {
            return;
        }

        if (needPost(mContext)) {
            if (activityInfo.post()) {
                LogUtil.printLog("UMS_ActivityController_postActivityInfo", "postActivityInfo success");
            } else {
                activityInfo.save();
            }
        } else {
            activityInfo.save();
        }
        // For example, with umsRows at 100, the save that brings CacheUtil.iCacheRows to 100
        // triggers uploadAllLog, which posts every cache file.
        if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
            LogUtil.printLog("UMS_ActivityController_postActivityInfo", "ClientController.uploadAllLog");
            ClientController.uploadAllLog(mContext);
        }

    }
}
