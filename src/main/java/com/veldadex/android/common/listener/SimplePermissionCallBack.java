/*
 * Each callback below only writes a debug log line tagged with the class's simple name; nothing is
 * stored or returned, so an instance serves as a do-nothing default that callers can pass or
 * extend.
 */
package com.veldadex.android.common.listener;

import com.veldadex.android.Utils.MyLog;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

public class SimplePermissionCallBack implements PermissionResultCallBack {

    private static final String TAG = SimplePermissionCallBack.class.getSimpleName();


    @Override
    public void onPermissionGranted() {
        MyLog.d(TAG, "onPermissionGranted");
    }

    @Override
    public void onPermissionGranted(String... allAppPermissions) {
        // Both grant overloads log the same text, so the log cannot tell which one ran.
        MyLog.d(TAG, "onPermissionGranted");
    }

    @Override
    public void onPermissionDenied(String... deniedPermissions) {
        // The denied permission names are not logged.
        MyLog.d(TAG, "onPermissionDenied");
    }

    @Override
    public void onRationalShow(String... deniedPermissions) {
        MyLog.d(TAG, "onRationalShow");
    }
}
