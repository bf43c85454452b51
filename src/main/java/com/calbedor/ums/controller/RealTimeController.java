/*
 * Sends real-time records only when a network is available, using its own needPost that hides
 * BaseController's. Records are never cached, so a failed post or a missing network drops them.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.objects.RealTimeInfo;

public class RealTimeController extends BaseController {

    public static void postRealTime(final Context mContext, final RealTimeInfo realTimeInfo){
        if (mContext == null) {
            return;
        }

        if (realTimeInfo == null || !realTimeInfo.isValid()) {
            return;
        }

        if (needPost(mContext)) {
           realTimeInfo.post();
        }

    }

      /**
       * Unlike BaseController.needPost, this ignores debug mode, Wi-Fi and the real-time flag.
       */
      protected static boolean needPost(Context mContext) {

        if (PhoneUtil.isNetworkAvailable(mContext)) {
            return true;
        }
        return false;
    }
}
