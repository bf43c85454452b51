/*
 * Runtime-permission helpers in two styles: synchronous checks and requests built on ContextCompat
 * and ActivityCompat, and a callback-based request that delegates to the PermissionUtil singleton.
 * In the first style, requestPermissions checks status with hasPermissions, gathers the missing
 * ones with getDeniedPermissions and asks the system only for those. The answer then arrives later
 * through the Activity's or Fragment's onRequestPermissionsResult under the given request code.
 * Every entry point treats API levels below 23 as already granted.
 */
package com.calbedor.microvideo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.autohomevideo.permission.util.lib.PermissionUtil;
import com.autohomevideo.permission.util.lib.callback.PermissionResultAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LvPermissionUtil {
    private static final String TAG = LvPermissionUtil.class.getSimpleName();

    /**
     * Android版本是否需要运行时权限检查
     */
    private static boolean needCheckPermission() {
        // Runtime permissions exist only from API 23, so below that every caller reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        return false;
    }

    /**
     * Each single-permission wrapper returns true when already granted, otherwise starts the
     * system dialog and returns false.
     */
    public static boolean getExternalStoragePermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }


    public static boolean getCameraPermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode,
                new String[]{Manifest.permission.CAMERA});
    }

    public static boolean getAudioPermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public static boolean getLocationPermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * 返回未授权的权限
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Returns null both on old API levels and when everything is granted, so callers must
        // null-check rather than test for an empty list.
        if (!needCheckPermission()) {
            return null;
        }
        List<String> deniedPerList = new ArrayList<>();

        for (String per : permissions) {
            // Each permission is checked on its own, so a mix of granted and missing permissions
            // yields only the missing ones.
            int ret = ContextCompat.checkSelfPermission(activity, per);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                deniedPerList.add(per);
            }
        }
        if (!deniedPerList.isEmpty()) {
            return deniedPerList;
        }
        return null;
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        for (String per : permissions) {
            int ret = ContextCompat.checkSelfPermission(activity, per);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as the Activity overload, for callers that only hold a Context.
     */
    public static boolean hasPermissions(Context activity, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        for (String per : permissions) {
            int ret = ContextCompat.checkSelfPermission(activity, per);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(Activity act, int requestCode, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted shows a dialog
        // for RECORD_AUDIO alone and returns false.
        boolean hasPermissions = hasPermissions(act, permissions);
        if (!hasPermissions) {
            List<String> deniedPerList = getDeniedPermissions(act, permissions);
            if (deniedPerList != null) {
                ActivityCompat.requestPermissions(act, deniedPerList.toArray(new String[deniedPerList.size()]), requestCode);
            }
            // False means the request is pending, not refused.
            return false;
        }
        return true;
    }

    /**
     * Fragment内请求
     */
    public static boolean requestPermissions(Activity act, Fragment fragment, int requestCode, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        boolean hasPermissions = hasPermissions(act, permissions);
        if (!hasPermissions) {
            List<String> deniedPerList = getDeniedPermissions(act, permissions);
            if (deniedPerList != null) {
                // Status is checked against the Activity, but the request goes through the
                // Fragment, so the Fragment's onRequestPermissionsResult receives the result.
                fragment.requestPermissions(deniedPerList.toArray(new String[deniedPerList.size()]), requestCode);
            }
            return false;
        }
        return true;
    }

    public static void tipSetPermission(Context context) {
        // The 0 is passed through unchanged to the toast helper.
        AHCustomToast.makeTextShow(context, 0, context.getResources().getString(R.string.permisson_go_settings));
    }

    /************ 新动态权限处理 ***************/
    public static void requestPermissionCommon(final String[] requestPermissions, final PermissionCallback permissionCallback) {
        // The caller's callback may be null; each branch checks it before forwarding.
        PermissionUtil.getInstance().request(requestPermissions, new PermissionResultAdapter() {

            @Override
            public void onPermissionGranted() {
                LvLog.d(TAG, "onPermissionGranted");
                super.onPermissionGranted();
                if (permissionCallback != null) {
                    // The no-argument grant event reports the whole requested array as granted.
                    ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(requestPermissions));
                    permissionCallback.onGranted(arrayList);
                }
            }

            @Override
            public void onPermissionGranted(String... permissions) {
                LvLog.d(TAG, "onPermissionGranted[]");
                // This varargs grant event is only logged and forwarded to the adapter, never to
                // the callback.
                super.onPermissionGranted(permissions);
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                LvLog.d(TAG, "onPermissionDenied:" + permissions.toString());
                super.onPermissionDenied(permissions);
                if (permissionCallback != null) {
                    ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(permissions));
                    permissionCallback.onDenied(arrayList);
                }
            }

            @Override
            public void onRationalShow(String... permissions) {
                LvLog.d(TAG, "onRationalShow:" + permissions.toString());
                super.onRationalShow(permissions);
                if (permissionCallback != null) {
                    ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(permissions));
                    // A rationale event reaches the caller as a denial of the listed permissions,
                    // so callers see only two outcomes.
                    permissionCallback.onDenied(arrayList);
                }
            }

        });
    }

    public static void requestPermissionCommon(ArrayList<String> permissions, final PermissionCallback permissionCallback) {
        // The list is copied into an array and handled like the array overload.
        requestPermissionCommon(permissions.toArray(new String[permissions.size()]), permissionCallback);
    }

    public interface PermissionCallback {
        void onGranted(List<String> grantedPermission);

        void onDenied(List<String> deniedPermission);
    }
    /************ 新动态权限处理 ***************/
}
