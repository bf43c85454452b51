/*
 * Routes page-view, click and duration records. Each post method drops a null context or invalid
 * record, posts at once when BaseController.needPost allows, and caches the record when posting is
 * not allowed or fails. It then flushes the cache through ClientController.uploadAllLog once
 * CacheUtil.iCacheRows reaches UmsConstants.umsRows. recordStartTime only stores a timed event's
 * start data through SharedPrefUtil.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ClickInfo;
import com.calbedor.ums.objects.DurationInfo;
import com.calbedor.ums.objects.PVInfo;

import java.util.HashMap;

public class EventController extends BaseController {

    public static void recordStartTime(Context mContext, String eventid, String eventName, HashMap<String, String> eventMap, String fromPage) {

        try {


            // Exceptions are logged and swallowed, and nothing is returned, so callers cannot tell
            // whether the start time was stored.
            SharedPrefUtil.putEventStartTimeMap(mContext, eventName, eventid, fromPage, eventMap);


        } catch (Exception e) {
            LogUtil.printError("UMS_EventController_recordStartTime", "Exception: " + e.getMessage(), e);
        }

    }


    public static void postPVInfo(Context mContext, PVInfo pvInfo) {
        if (mContext == null) {

            return;
        }

        if (pvInfo == null || !pvInfo.isValid()) {
            return;
        }

        // This is BaseController.needPost, so in a release build on mobile data without the
        // real-time flag the record goes straight to the cache.
        if (needPost(mContext)) {
            if (pvInfo.post()) {
                LogUtil.printLog("UMS_EventController_postPVInfo", "postPVInfo success");
            } else {
                pvInfo.save();
            }
        } else {
            pvInfo.save();
        }

        // The check runs after every record, including ones just posted, so it can be triggered by
        // rows saved earlier.
        if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
            ClientController.uploadAllLog(mContext);
        }


    }


    public static void postClickInfo(Context mContext, ClickInfo clickInfo) {
        if (mContext == null) {
            return;
        }

        if (clickInfo == null || !clickInfo.isValid()) {
            return;
        }

        if (needPost(mContext)) {
            if (clickInfo.post()) {
                LogUtil.printLog("UMS_EventController_postClickInfo", "postClickInfo success");
            } else {
                clickInfo.save();
            }
        } else {
            clickInfo.save();
        }

        if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
            ClientController.uploadAllLog(mContext);
        }
    }


    public static void postEventInfo(final Context mContext, final DurationInfo durationInfo) {
        if (mContext == null) {
            return;
        }
        if (durationInfo == null || !durationInfo.isValid()) {
            return;
        }


        // Duration records follow the same post-or-cache rule as page views.
        if (needPost(mContext)) {
            if (durationInfo.post()) {
                LogUtil.printLog("UMS_EventController_postEventInfo", "postEventInfo success");
            } else {
                durationInfo.save();
            }
        } else {
            durationInfo.save();
        }
        // A duration record that fills the cache to umsRows triggers a full flush.
        if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
            ClientController.uploadAllLog(mContext);
        }


    }


}
