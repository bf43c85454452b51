/*
 * Reports the device's connectivity from the active NetworkInfo: whether any network is connected,
 * whether it is mobile, and a type label for it. All three public methods share
 * getActiveNetworkInfo, which returns null for a null context, a missing ConnectivityManager or a
 * failing query. Each method treats null, or a network that is not connected, as no network.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {

    /**
     * One of NETWORK_TYPE_WIFI, NETWORK_TYPE_2G, NETWORK_TYPE_3G, NETWORK_TYPE_4G,
     * NETWORK_TYPE_5G, NETWORK_TYPE_MOBILE (a mobile type not listed), NETWORK_TYPE_UNKNOWN (any
     * other connected network) or NETWORK_TYPE_NONE. Never null.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected, for example one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return "NETWORK_TYPE_NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "NETWORK_TYPE_WIFI";
        }
        // Any connected network other than Wi-Fi or mobile, such as Ethernet, gets UNKNOWN rather
        // than a generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "NETWORK_TYPE_UNKNOWN";
        }
        // The mobile subtype picks the generation: for example an LTE subtype returns
        // NETWORK_TYPE_4G and HSPA returns 3G. Subtypes not listed, unknown ones included, fall
        // through to NETWORK_TYPE_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "NETWORK_TYPE_2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "NETWORK_TYPE_3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "NETWORK_TYPE_4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NETWORK_TYPE_5G";
            default:
                return "NETWORK_TYPE_MOBILE";
        }
    }

    /**
     * True when the connected network is a mobile one.
     */
    public static boolean isMobileNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Uses the same connected check as isNetAvailable, narrowed to TYPE_MOBILE, so a Wi-Fi
        // connection gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Shared lookup for all three public methods; null stands for no network information in every
     * case.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            // Without ACCESS_NETWORK_STATE the query throws; no network is assumed then.
            return null;
        }
    }
}
