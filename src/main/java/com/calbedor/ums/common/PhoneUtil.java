package com.calbedor.ums.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import com.calbedor.commontools.android.ReadPhoneStateUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device, network and battery facts for UMS records.
 */
public class PhoneUtil {

    /**
     * The last known latitude and longitude.
     */
    public static double[] sLatAndLong = new double[2];

    /**
     * The battery level in percent, "" until known.
     */
    public static String sElectricity = "";
    /**
     * "1" while charging or full, "0" otherwise, "" until known.
     */
    public static String sChargeStatus = "";

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The phone's device id, "" when it cannot be read (no permission, or a newer system).
     */
    public static String getDeviceId(Context context) {
        return ReadPhoneStateUtils.getDeviceId(context);
    }

    public static String getIMEI(Context context) {
        return ReadPhoneStateUtils.getDeviceId(context);
    }

    public static String getIMSI(Context context) {
        return ReadPhoneStateUtils.getIMSI(context);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "MOBILE", another connected network's type name, or "" without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName();
    }

    /**
     * The device's first IPv4 address that is not a loopback one, "" when it has none.
     */
    public static String getLocalIPAddresses() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_PhoneUtil_getLocalIPAddresses", "Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * The SSID of the connected WIFI network without quotes, "" when unknown.
     */
    public static String getWIFISSID(Context context) {
        return getWifiID(context)[0];
    }

    /**
     * The SSID and the BSSID of the connected WIFI network, each "" when unknown.
     */
    public static String[] getWifiID(Context context) {
        String[] wifiId = new String[]{"", ""};
        if (context == null || !isWiFiActive(context)) {
            return wifiId;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                if (ssid != null && !WifiManager.UNKNOWN_SSID.equals(ssid)) {
                    wifiId[0] = ssid.replace("\"", "");
                }
                if (info.getBSSID() != null) {
                    wifiId[1] = info.getBSSID();
                }
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_PhoneUtil_getWifiID", "Exception: " + e.getMessage());
        }
        return wifiId;
    }

    /**
     * Keeps the battery level as a percentage of the scale, for example 45 of 50 gives "90".
     * A scale of 0 or less leaves it unknown.
     */
    public static void setChargeElecity(int current, int total) {
        sElectricity = total > 0 ? String.valueOf(current * 100 / total) : "";
    }

    /**
     * Keeps the charge state from BatteryManager's status; -1 leaves it unknown.
     */
    public static void setBatteryStatus(int status) {
        if (status == -1) {
            sChargeStatus = "";
        } else if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            sChargeStatus = "1";
        } else {
            sChargeStatus = "0";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
