/*
 * The client version, channel and device id getters all return an empty string.
 */
package com.calbedor.microvideo.support;

public class AutohomeMainInfoManager {
    /**
     * 目前不需要获取网络参数
     */
    public static String getClientVersion() {
        return "";
    }

    public static String getChannel(){
        return "";
    }

    public static String getDeviceId(){
        return "";
    }
}
