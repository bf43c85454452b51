package com.calbedor.commontools.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {

    /**
     * The device model as the system reports it, for example "Pixel 7".
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The number of processor cores. */
    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest clock of any core in kHz, read from cpufreq; -1 when unknown. */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    String line = reader.readLine();
                    if (line != null) {
                        max = Math.max(max, Integer.parseInt(line.trim()));
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return max;
    }

    /** The device's physical memory in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
