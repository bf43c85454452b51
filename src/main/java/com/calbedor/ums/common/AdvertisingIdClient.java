// Stand-in: the Google advertising id service is not rebuilt; no id is ever available.
package com.calbedor.ums.common;

import android.content.Context;

public class AdvertisingIdClient {

    /**
     * The advertising id, always "" here.
     */
    public static String getGoogleAdId(Context context) {
        return "";
    }
}
