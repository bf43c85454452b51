/*
 * Watches connectivity broadcasts through one static receiver instance and forwards each change to
 * a single static listener, but only while a network is available. register stores the listener,
 * snapshots the current network type, IPv4 address and, on WIFI, the SSID, then re-registers the
 * receiver on the application context. unRegister clears the listener and removes the receiver.
 * All state is static, so a later register replaces the earlier listener.
 */
package com.calbedor.ums.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkMonitor extends BroadcastReceiver {
    private static final String TAG = "UMS_Agent_NetworkMonitor";
    private static NetworkChangedListener sListener;
    /**
     * The only instance, kept unique by the private constructor, so register and unRegister always
     * add and remove the same receiver object.
     */
    private static NetworkMonitor sMonitor = new NetworkMonitor();
    private static String sLastNetworkType;
    private static String sLastIPv4Address;
    private static String sLastWIFISSID;

    private NetworkMonitor() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            LogUtil.printLog(TAG, "network changed");
            LogUtil.printLog(TAG, "network type:" + PhoneUtil.getNetworkType(context));
            // Broadcasts that leave no network up stop here, so the listener only hears about
            // changes after which a network is available.
            if (!PhoneUtil.isNetworkAvailable(context)) {
                LogUtil.printError(TAG, "network not available");

                return;
            }
            if (sListener == null)
                return;

            LogUtil.printLog(TAG, "notify");
            sListener.onNetworkChanged();
        }
    }

    public interface NetworkChangedListener {
        public void onNetworkChanged();
    }

    public static void register(Context context, NetworkChangedListener listener) {
        LogUtil.printLog(TAG, "register");
        if (context == null) {
            LogUtil.printError(TAG, "context null");
            return;
        }
        sListener = listener;
        // 保存注册时网络信息
        sLastNetworkType = PhoneUtil.getNetworkType(context);
        LogUtil.printLog(TAG, "network type:" + sLastNetworkType);
        sLastIPv4Address = PhoneUtil.getLocalIPAddresses();
        LogUtil.printLog(TAG, "IPv4 address:" + sLastIPv4Address);
        if ("WIFI".equals(sLastNetworkType)) {
            sLastWIFISSID = PhoneUtil.getWIFISSID(context);
            LogUtil.printLog(TAG, "WIFI SSID:" + sLastWIFISSID);
        }
        // Removing first keeps repeated register calls from leaving two registrations; when
        // nothing is registered yet, the thrown exception is ignored.
        try {
            context.getApplicationContext().unregisterReceiver(sMonitor);
        } catch (Exception e) { /* do nothing */ }
        try {
            context.getApplicationContext().registerReceiver(sMonitor,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            LogUtil.printError(TAG, null, e);
        }
    }

    public static void unRegister(Context context) {
        LogUtil.printLog(TAG, "unregister");
        if (context == null) {
            LogUtil.printError(TAG, "context null");
            return;
        }
        // Cleared before unregistering, so callbacks stop even if unregisterReceiver throws.
        sListener = null;
        try {
            context.getApplicationContext().unregisterReceiver(sMonitor);
        } catch (Exception e) {
            LogUtil.printError(TAG, null, e);
        }
    }
}
