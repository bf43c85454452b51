/*
 * Keeps process-wide static state for a detection feature. A one-time init fills a device
 * blacklist, and supportBrandMosaic checks the running device against that list and the OS level.
 * A set of counters and an error-code map collect detection statistics. initDetectData must run
 * before a session so the counters start at zero and errCodeMap exists; printDetectResult then
 * logs rates from those counters in debug builds.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.os.Build;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentyCarUtils {
    private static final String TAG = "Lv." + IdentyCarUtils.class.getSimpleName();
    /**
     * Set once the blacklist is filled and never cleared in this class, so repeated
     * initIdentyCarSdk calls do nothing.
     */
    public static boolean isInitIdentySdk = false;

    public static final int OFFLINEDETECTBRAND_ERRCODE_DISCARDFRAME = 1001;
    public static final int OFFLINEDETECTBRAND_ERRCODE_TRACKEFAILED = 1002;
    public static final int OFFLINEDETECTBRAND_ERRCODE_DETECTING = 1003;
    public static final int OFFLINEDETECTBRAND_ERRCODE_EXCEPTION = 1010;

    private static int outputFrameCount = 0;
    private static int offLineDetectCount = 0;
    private static int offLineDetectErrorCount = 0;
    private static Map<Integer, Integer> errCodeMap;
    private static boolean hasSucceed = false;
    /**
     * Entries are MANUFACTURER + "." + MODEL strings matched exactly against the device. The list
     * stays empty until initIdentyCarSdk runs, so before that supportBrandMosaic rejects a device
     * only on OS level.
     */
    private static List<String> deviceBlackLists = new ArrayList<>();

    public static void initIdentyCarSdk(Context mContext, boolean isSupportCar) {
        if (!isInitIdentySdk) {
            deviceBlackLists.add("Xiaomi.mi5");
            deviceBlackLists.add("HUAWEI.P10-2");
            deviceBlackLists.add("HUAWEI.ALP-AL00-2");
            isInitIdentySdk = true;
            LvLog.i(TAG, "IdentyCarImp.initDetector");
        }
    }

    public static void restoreDetector() {
        LvLog.i(TAG, "IdentyCarImp.restoreDate");
    }

    public static boolean supportBrandMosaic() {
        String deviceModel = android.os.Build.MANUFACTURER + "." + android.os.Build.MODEL;
        LvLog.d("build", "deviceModel:%s", deviceModel);
        // API 26 is Android 8.0; any lower device is refused before the blacklist is consulted.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            return false;
        }
        return !deviceBlackLists.contains(deviceModel);
    }

    public static void initDetectData() {
        outputFrameCount = 0;
        offLineDetectCount = 0;
        offLineDetectErrorCount = 0;
        hasSucceed = false;
        // A fresh map per session. getIntegerValue reads from it, so any read before this runs
        // depends on that method's exception catch.
        errCodeMap = new HashMap<>();
    }

    public static void offLineDetectBrand(final Context context) {
        outputFrameCount++;
        return;
    }

    public static void printDetectResult() {
        // Returning early on a zero count keeps the float rates below from becoming Infinity or
        // NaN.
        if (offLineDetectCount == 0) {
            return;
        }
        boolean isDebug = LittleVideo.getInstance().isDebug();
        if (isDebug) {
            // With 200 detections and 5 errors, the logged errorRate is 5 * 1.0f / 200 = 0.0250.
            LvLog.i(TAG, "offLineDetectCount:%d, offLineDetectErrorCount:%d, errorRate:%.4f",
                    offLineDetectCount, offLineDetectErrorCount, offLineDetectErrorCount * 1.0f / offLineDetectCount);
            LvLog.w(TAG, "printDetectResult:  %d:%.4f, %d:%.4f, %d:%.4f",
                    OFFLINEDETECTBRAND_ERRCODE_DISCARDFRAME, getIntegerValue(OFFLINEDETECTBRAND_ERRCODE_DISCARDFRAME) * 1.0f / offLineDetectCount,
                    OFFLINEDETECTBRAND_ERRCODE_TRACKEFAILED, getIntegerValue(OFFLINEDETECTBRAND_ERRCODE_TRACKEFAILED) * 1.0f / offLineDetectCount,
                    OFFLINEDETECTBRAND_ERRCODE_DETECTING, getIntegerValue(OFFLINEDETECTBRAND_ERRCODE_DETECTING) * 1.0f / offLineDetectCount);
        }
    }

    private static int getIntegerValue(int errCode) {
        int value = 0;
        try {
            // Unboxing the null returned for a missing code, or reading before initDetectData has
            // created the map, throws NullPointerException; the catch turns that into a count of
            // 0.
            value = errCodeMap.get(errCode);
        } catch (Exception e) {
        }
        return value;
    }

    private static void showDetectResult() {
    }

}
