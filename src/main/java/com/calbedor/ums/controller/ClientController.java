/*
 * Sends client data records and flushes the on-disk cache. Its own needPost hides BaseController's
 * and requires only a network, so client data and cache flushes are not limited to Wi-Fi.
 * uploadAllLog posts each cache file through NetworkUtils.post; on success it lowers
 * CacheUtil.iCacheRows and deletes the file, and on failure it keeps the file for the next flush.
 * The flush ends by resetting UmsAgent's upload timer whether or not anything was sent.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.network.NetworkUtils;
import com.calbedor.ums.objects.ClientDataInfo;

import java.util.ArrayList;

public class ClientController extends BaseController {

    /**
     * Static, so postClientDataInfo in this class calls this version and not BaseController's.
     */
    protected static boolean needPost(Context mContext) {

        if (PhoneUtil.isNetworkAvailable(mContext)) {
            return true;
        }
        return false;
    }

    public static void postClientDataInfo(Context mContext, ClientDataInfo clientDataInfo) {
        if (mContext == null) {
            return;
        }
        if (clientDataInfo == null || !clientDataInfo.isValid()) {
            return;
        }

        if (needPost(mContext)) {
            if (clientDataInfo.post()) {
                LogUtil.printLog("UMS_ClientController_postClientDataInfo", "postClientDataInfo success");
            } else {
                clientDataInfo.save();
            }
        } else {
            clientDataInfo.save();
        }

    }

    public static void uploadAllLog(Context context) {

        LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadAllLog Begin");
        // Without a network no files are read, but the timer below is still reset.
        if (PhoneUtil.isNetworkAvailable(context)) {

            ArrayList<String> cacheFileList = CacheUtil.getCacheFiles(context);
            LogUtil.printLog("UMS_ClientController_uploadAllLog", "cacheFileList count = " + String.valueOf(cacheFileList.size()) + context.getPackageName());
            if (cacheFileList != null && cacheFileList.size() > 0) {

                // Files are uploaded one after another, and a failed file does not stop the rest.
                for (String cacheFile : cacheFileList) {
                    uploadLog(context, cacheFile);
                }
            }
        }
        if (UmsAgent.uploadCacheTimer != null) {
            UmsAgent.uploadCacheTimer.resetTimer();
        }

    }

    private static void uploadLog(Context context, String cacheFile) {

        LogUtil.printLog("UMS_ClientController_uploadLog", "uploadLog Begin");
        // A one-element array serves as an out value: readCache fills i[0] with the count that is
        // later subtracted from iCacheRows.
        int[] i = new int[1];
        i[0] = 0;
        String content = CacheUtil.readCache(context, cacheFile, i);

        LogUtil.printLog("UMS_ClientController_uploadLog", "i[0] = " + String.valueOf(i[0]) + "&&CacheUtil.iCacheRows = " + String.valueOf(CacheUtil.iCacheRows));
        // Content that is null or no more than one character long is not sent, and the file is
        // left in place.
        if (content != null && content.length() > 1) {

            try {
                if (NetworkUtils.post(context, content, "")) {
                    LogUtil.printLog("UMS_Agent_ClientController_uploadLog", "uploadLog success");
                    // The counter is clamped at zero: with iCacheRows 3 and i[0] 5 it becomes 0,
                    // not -2.
                    if ((CacheUtil.iCacheRows - i[0]) >= 0) {
                        CacheUtil.iCacheRows -= i[0];
                    } else {
                        CacheUtil.iCacheRows = 0;
                    }

                    // The file is deleted only after a successful post, so a failed file is sent
                    // again on the next flush.
                    CacheUtil.deleteCache(context, cacheFile);
                } else {
                    LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadLog Fail");
                }
            } catch (Exception e) {

                LogUtil.printError("UMS_ClientController_uploadLog", "gzip error: " + e.getMessage());
            }


        }
    }


}
