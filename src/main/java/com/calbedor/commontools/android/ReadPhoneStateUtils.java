/*
 * Reads the device ID and the subscriber ID through TelephonyManager and keeps both in static
 * fields. On API 23 and above each read needs READ_PHONE_STATE; without it the cached value, or
 * "", is returned. The device ID is read once and reused, while the subscriber ID is re-read when
 * it is empty or older than MAX_TIME_REFRESH_IMSI.
 */
package com.calbedor.commontools.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ReadPhoneStateUtils {
    private static boolean hasRegisterImsiReceiver = false;
    private static String IMEI = "";
    private static String IMSI = "";
    /**
     * 2 hours in milliseconds (7,200,000).
     */
    private static final long MAX_TIME_REFRESH_IMSI = 60 * 60 * 1000 * 2;
    /**
     * Starts at 0, so the first getIMSI call with a context always refreshes.
     */
    private static long lastRefreshImsi = 0;
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    public static String getDeviceId(Context context) {
        // Once a non-empty ID has been read, the system is never queried again.
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }
        String deviceId = "";
        if (context == null) {
            return !TextUtils.isEmpty(IMEI) ? IMEI : deviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            // Without the permission, IMEI keeps its previous empty value and "" is returned.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    IMEI = tm.getDeviceId();
                } catch (Exception e) {
                    // 获取失败时保留原值
                }
            }
        } else {
            try {
                IMEI = tm.getDeviceId();
            } catch (Exception e) {
                // 获取失败时保留原值
            }
        }
        return !TextUtils.isEmpty(IMEI) ? IMEI : deviceId;
    }

    public static String getIMSI(Context context) {
        if (context != null) {
            // Refreshes when the cached value is more than 2 hours old or empty; with a null
            // context the cached value is returned unchanged.
            if (System.currentTimeMillis() - lastRefreshImsi > MAX_TIME_REFRESH_IMSI || TextUtils.isEmpty(IMSI)) {
                refreshImsi(context);
            }
        }
        return TextUtils.isEmpty(IMSI) ? "" : IMSI;
    }

    private static void refreshImsi(Context context) {
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    imsi = tm.getSubscriberId();
                } catch (Exception e) {
                    imsi = "";
                }
            }
        } else {
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                imsi = "";
            }
        }
        // An empty result keeps the old IMSI and the old timestamp, so the next getIMSI call tries
        // again.
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        IMSI = imsi;
        lastRefreshImsi = System.currentTimeMillis();
    }

}
