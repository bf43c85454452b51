/*
 * Answers whether the device may show certain prop types and use EasyAR. isDeviceSupportEasyAR
 * runs a fixed chain of checks in order: config switch, OS level, device type, CPU cores, total
 * memory and a vendor-specific top CPU frequency. At the first failed check it reports a log code
 * with a reason string naming the device and returns false.
 */
package com.calbedor.microvideo.utils;

import android.os.Build;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.support.LogReporter;

public class LvFuncDeviceSupportHelper {

    /**
     * 是否支持显示识别车手势道具，android 8.0以上在手机端支持
     * @return
     */
    public static boolean isSupportGestureProp() {

        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /**
     * 是否支持显示方案道具
     * @return
     */
    public static boolean isSupportCarProp() {
        return false;
    }

    /**
     * 是否支持装饰道具
     * @return
     */
    public static boolean isSupportDecorateProp() {
        return false;
    }

    /**
     * 检查设备是否可以使用EasyAr
     * 在LvConfig的方法之上增加了一些关于设备条件的判断，
     * 同时过程中，如果有优化项还未支持，则上报到log
     */
    public static boolean isDeviceSupportEasyAR() {
        boolean isAllowAR = LvConfig.getInstance().isSupportEasyAR();
        if (!isAllowAR) {
            LvLog.d("LvFuncDeviceSupportHelper", "user set, not allow to use easyar");
            return false;
        }
        String deviceName = Build.MODEL;
        // The prefix is built once and each failing check appends only its own reason, so a single
        // reason reaches any one report.
        StringBuilder filterReasonStrBuilder = new StringBuilder();
        filterReasonStrBuilder.append("EasyAR func filter, device: ");
        filterReasonStrBuilder.append(deviceName);
        filterReasonStrBuilder.append(", filter reason: ");
        if (Build.VERSION.SDK_INT < 17) {
            LogReporter.reportLogToNewSystem(145543, filterReasonStrBuilder.append("device os version do not support").toString());
            return false;
        }
        if (!DeviceUtils.isPhone(LittleVideo.getInstance().getContext())) {
            LogReporter.reportLogToNewSystem(145542, filterReasonStrBuilder.append("device is not phone").toString());
            return false;
        }
        int cpuCoresNum = DeviceUtils.getNumberOfCPUCores();
        // A core count of 0 or below is taken as unknown and passes; only 1 to 3 cores reject.
        if (cpuCoresNum > 0 && cpuCoresNum < 4) {
            LogReporter.reportLogToNewSystem(145539, filterReasonStrBuilder.append("core number of cpu is not enough").toString());
            return false;
        }
        long memoryMaxSize = DeviceUtils.getTotalMemory(LittleVideo.getInstance().getContext());
        // The limit is 3 * 1024 * 1024 * 1024L = 3221225472. The L on the last factor makes the
        // final multiply long, since the all-int product would overflow. Non-positive readings
        // pass as unknown.
        if (memoryMaxSize > 0 && memoryMaxSize < 3 * 1024 * 1024 * 1024L) {//3G
            LogReporter.reportLogToNewSystem(145540, filterReasonStrBuilder.append("max memory is not enough").toString());
            return false;
        }
        String cpuName = DeviceUtils.getCPUName();
        // Frequencies are compared in kHz with the int promoted to float. 2.2E6F means 2,200,000
        // kHz, or 2.2 GHz, so a Qualcomm part topping out at 2,100,000 kHz is rejected.
        int cpuTopFreq = DeviceUtils.getCPUMaxFreqKHz();
        if (cpuName.startsWith("qcom") || cpuName.startsWith("QCOM") || cpuName.startsWith("Qualcomm")) {
            if (cpuTopFreq < 2.2E6F) {//2.2GHz
                LogReporter.reportLogToNewSystem(145541, filterReasonStrBuilder.append("max freq KHz limit, Qualcomm, KHz :").append(cpuTopFreq).toString());
                return false;
            }
        } else if (cpuName.startsWith("kirin") || cpuName.startsWith("KIRIN")) {
            if (cpuTopFreq < 2.36E6F) {
                LogReporter.reportLogToNewSystem(145541, filterReasonStrBuilder.append("max freq KHz limit, kirin, KHz :").append(cpuTopFreq).toString());
                return false;
            }
        } else if (cpuName.startsWith("mt") || cpuName.startsWith("MT") ||
                cpuName.startsWith("Helio") || cpuName.startsWith("helio")) {
            if (cpuTopFreq < 1.9E6F) {
                LogReporter.reportLogToNewSystem(145541, filterReasonStrBuilder.append("max freq KHz limit, MTK, KHz :").append(cpuTopFreq).toString());
                return false;
            }
        } else {
            //上报unknown
            LogReporter.reportLogToNewSystem(145538, filterReasonStrBuilder.append("unkown cpu, ").append(cpuName).toString());
        }
        return true;

    }
}
