/*
 * Holds the shared rule for whether a record is sent at once or cached for later.
 */
package com.calbedor.ums.controller;

import android.content.Context;
import android.util.Log;

import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;

public class BaseController {

    /**
     * Debug mode only needs a network; otherwise the real-time flag or an active Wi-Fi link is
     * required, so on mobile data without the flag the result is false and callers cache the
     * record.
     */
    protected static boolean needPost(Context mContext) {

        if (UmsConstants.debugMode) {
            if (PhoneUtil.isNetworkAvailable(mContext)) {
                return true;
            }
            return false;
        }

        if (UmsConstants.LOCAL_REAL_TIME.get() == true) {
            return true;
        }

        if(PhoneUtil.isWiFiActive(mContext)){
            Log.d("UMS_Agent", "WiFi environment");
            return true;
        }

        return false;
    }

}
