package com.calbedor.commontools.android;

import android.os.Build;

public class DeviceUtils {

    /**
     * The device model as the system reports it, for example "Pixel 7".
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
