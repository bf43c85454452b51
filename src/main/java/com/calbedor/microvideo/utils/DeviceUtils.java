/*
 * Classifies the device and reports hardware facts. CPU core count, maximum frequency and total
 * memory come from a shared helper, the CPU name comes from /proc/cpuinfo, and the form factor
 * comes from a fixed model list plus the screen size bucket. isPhone and isPad both depend on the
 * foldable check, so a listed foldable model is reported as neither a phone nor a pad.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {

    public static int getNumberOfCPUCores() {
        // Delegates to the same-named class in the common tools package.
        return com.calbedor.commontools.android.DeviceUtils.getNumberOfCPUCores();
    }

    public static int getCPUMaxFreqKHz() {
        return com.calbedor.commontools.android.DeviceUtils.getCPUMaxFreqKHz();
    }

    /**
     * 读取CPU名称
     * 文件路径：/proc/cpuinfo
     * 读取第一条“Hardware”数据
     */
    public static String getCPUName() {
        //硬件平台
        String hardwareText = "";

        // Any exception while reading falls through to Build.HARDWARE.
        //文件路径
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String textLine;

            // The loop stops at the first line starting with Hardware, so later entries are
            // ignored.
            while ((textLine = br.readLine()) != null) {
                //只读取第一条“Hardware”数据
                if (!TextUtils.isEmpty(textLine) && textLine.startsWith("Hardware")) {
                    hardwareText = textLine;
                    break;
                }
            }

            // hardwareText stays empty when no line matched, so the split is skipped and the
            // method falls back to Build.HARDWARE.
            if (hardwareText.contains("Hardware")) {
                //例如 Hardware	: Qualcomm Technologies, Inc SDM630
                String[] array = hardwareText.split(":\\s+", 2);

                // Splitting on a colon plus whitespace with limit 2 keeps any later colons inside
                // the name, so "Hardware\t: Foo" yields ["Hardware\t", "Foo"]. A colon with no
                // whitespace after it gives one element, and the method falls back.
                if (array.length >= 2) {
                    //返回CPU名称
                    return array[1];
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果出现异常（或读取到的数据为空） 则返回系统硬件类型
        return Build.HARDWARE;
    }

    /**
     * A null context gets no special handling here. isPad returns false for it and the foldable
     * check ignores the context, so a null context counts as a phone on any unlisted model.
     */
    public static boolean isPhone(Context context) {
        //不是平板也不是折叠屏就是手机
        return !isPad(context) && !isFoldable(context);
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        //是折叠屏就是不是平板
        if (isFoldable(context)) {
            return false;
        }
        // The large and xlarge size buckets both count as a pad.
        return getScreenLayout(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFoldable(Context context) {
        if (isFoldDevice() ) {
            return true;
        }
        return false;
    }

    /**
     * Only exact brand and model pairs match. The brand is lower-cased before comparing, but the
     * model must match case for case.
     */
    private static boolean isFoldDevice() {
        String manufacturer = Build.BRAND.toLowerCase();
        if (manufacturer.equals("huawei")) {
            if (Build.MODEL.equals("RLI-AN00") || Build.MODEL.equals("RLI-N29") ||
                    Build.MODEL.equals("TAH-N29") || Build.MODEL.equals("TAH-AN00")) {
                return true;
            }
        } else if (manufacturer.equals("samsung")) {
            if (Build.MODEL.equals("SM-F9000")) {
                return true;
            }
        }

        return false;
    }

    public static int getScreenLayout(Context context) {
        if (context == null) {
            return - 1;
        }
        // The mask keeps only the size bits, giving values such as small, normal, large or xlarge.
        // The -1 returned for a null context lies outside that set.
        return context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * 返回物理内存大小
     */
    public static long getTotalMemory(Context context) {
        return com.calbedor.commontools.android.DeviceUtils.getTotalMemory(context);
    }

}
