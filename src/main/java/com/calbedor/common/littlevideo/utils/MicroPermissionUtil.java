/*
 * Checks and requests Android runtime permissions, either through the framework directly or
 * through the PermissionUtil library. On API 23 and later the check methods call
 * ContextCompat.checkSelfPermission for each permission; below that every method reports success
 * without asking. The requestPermissions overloads first test hasPermissions, then collect the
 * missing permissions with getDeniedPermissions and ask only for those. The answer arrives later
 * in the activity's or fragment's onRequestPermissionsResult under the given request code.
 * requestPermissionCommon instead hands the whole array to PermissionUtil and maps its callbacks
 * onto the two-method PermissionCallback.
 */
package com.calbedor.common.littlevideo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.autohomevideo.permission.util.lib.PermissionUtil;
import com.autohomevideo.permission.util.lib.callback.PermissionResultAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请工具类
 */
public class MicroPermissionUtil {

    /**
     * Log tag used by the callbacks in requestPermissionCommon.
     */
    private static final String TAG = MicroPermissionUtil.class.getSimpleName();

    /**
     * 回调接口
     */
    public interface PermissionCallback {
        /**
         * 权限全允许
         * @param allowPermissionList 被允许的权限
         */
        void onGranted(List<String> allowPermissionList);

        /**
         * 权限被拒绝
         * @param deniedPermissions 被拒绝的权限
         */
        void onDenied(List<String> deniedPermissions);
    }

    /**
     * Api 个数23以下时不需要申请动态权限
     */
    private static boolean needCheckPermission() {
        // Runtime permissions exist from Android 6.0 (M, API 23) on; older versions grant
        // permissions at install time, so each public method reports "granted" there without
        // checking.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 授予文件读写权限
     *
     * @param activity    请求权限的activity
     * @param requestCode 请求码
     * @return 授权结果
     */
    public static boolean getExternalStoragePermissions(Activity activity, int requestCode) {
        // Returns true only when write access is already held. False means a system request has
        // been started and the outcome comes back in onRequestPermissionsResult with requestCode;
        // the camera, audio and location helpers behave the same way.
        return requestPermissions(activity, requestCode,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 授予相机权限
     *
     * @param activity    请求权限的activity
     * @param requestCode 请求码
     * @return 授权结果
     */
    public static boolean getCameraPermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode, Manifest.permission.CAMERA);
    }

    /**
     * 授予录音权限
     *
     * @param activity    请求权限的activity
     * @param requestCode 请求码
     * @return 授权结果
     */
    public static boolean getAudioPermissions(Activity activity, int requestCode) {
        return requestPermissions(activity, requestCode, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 授予地理位置权限
     *
     * @param activity    请求权限的activity
     * @param requestCode 请求码
     * @return 授权结果
     */
    public static boolean getLocationPermissions(Activity activity, int requestCode) {
        // Only coarse location is requested here.
        return requestPermissions(activity, requestCode,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 获取被拒绝的权限
     *
     * @param activity    activity
     * @param permissions 权限
     * @return 被拒绝的权限
     */
    public static List<String> getDeniedPermissions(Activity activity,
                                                    String... permissions) {
        // Below API 23 this returns null, the same value as "nothing denied", so callers can't
        // tell the two cases apart and must null-check before using the list.
        if (!needCheckPermission()) {
            return null;
        }
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // An empty result comes back as null, not as an empty list. For example, with CAMERA
        // granted and RECORD_AUDIO missing the list is [RECORD_AUDIO]; with both granted the
        // result is null.
        if (!deniedList.isEmpty()) {
            return deniedList;
        }
        return null;
    }

    /**
     * 是否已授予权限
     *
     * @param activity    activity
     * @param permissions 权限
     * @return true 已授予
     */
    public static boolean hasPermissions(Activity activity,
                                         String... permissions) {
        // Stops at the first permission that isn't granted; an empty permissions array yields
        // true.
        if (!needCheckPermission()) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已授予权限
     *
     * @param context     context
     * @param permissions 权限
     * @return true 已授予
     */
    public static boolean hasPermissions(Context context,
                                         String... permissions) {
        // Same check as the Activity overload, for callers that hold only a Context.
        if (!needCheckPermission()) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 授予权限
     *
     * @param activity    activity
     * @param requestCode 请求code
     * @param permissions 权限
     * @return 授权结果，true 已授予
     */
    public static boolean requestPermissions(Activity activity,
                                             int requestCode, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        // The permission set is checked twice, once here and once inside getDeniedPermissions. The
        // null test guards against the null that getDeniedPermissions returns when nothing is
        // missing.
        if (!hasPermissions(activity, permissions)) {
            List<String> deniedList = getDeniedPermissions(activity, permissions);
            if (deniedList != null) {
                // Only the missing permissions are requested, so the array delivered to
                // onRequestPermissionsResult can be shorter than the permissions passed in.
                ActivityCompat.requestPermissions(activity, deniedList
                        .toArray(new String[deniedList.size()]), requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 授予权限
     *
     * @param activity    activity
     * @param fragment    fragment
     * @param requestCode 请求code
     * @param permissions 权限
     * @return 授权结果，true 已授予
     */
    public static boolean requestPermissions(Activity activity,
                                             Fragment fragment, int requestCode, String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        // Granted state is read from the activity, but the request goes through the fragment, so
        // the result is delivered to the fragment's onRequestPermissionsResult rather than the
        // activity's.
        if (!hasPermissions(activity, permissions)) {
            List<String> deniedList = getDeniedPermissions(activity, permissions);
            if (deniedList != null) {
                fragment.requestPermissions(deniedList
                        .toArray(new String[deniedList.size()]), requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 申请权限
     * @param requestPermissions 需要申请的权限
     * @param permissionCallback 权限申请返回回调
     */
    public static void requestPermissionCommon(final String[] requestPermissions,
                                               final PermissionCallback permissionCallback) {
        // The request runs asynchronously through PermissionUtil and this method returns before
        // any callback fires. A null permissionCallback still starts the request; only the results
        // are dropped.
        PermissionUtil.getInstance().request(requestPermissions, new PermissionResultAdapter() {
            @Override
            public void onPermissionGranted() {
                LvLog.d(TAG, "onPermissionGranted");
                super.onPermissionGranted();
                if (permissionCallback != null) {
                    // The all-granted callback has no arguments, so the full requested array is
                    // reported as granted. Each reported list is a fresh ArrayList that the
                    // callback may modify.
                    List<String> list = new ArrayList<String>(Arrays.asList(requestPermissions));
                    permissionCallback.onGranted(list);
                }
            }

            @Override
            public void onPermissionGranted(String... permissions) {
                // Per-permission grants are only logged; the caller hears about success only
                // through the no-argument overload above.
                LvLog.d(TAG, "onPermissionGranted[]");
                super.onPermissionGranted(permissions);
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                LvLog.d(TAG, "onPermissionDenied:" + Arrays.toString(permissions));
                super.onPermissionDenied(permissions);
                if (permissionCallback != null) {
                    List<String> list = new ArrayList<String>(Arrays.asList(permissions));
                    permissionCallback.onDenied(list);
                }
            }

            @Override
            public void onRationalShow(String... permissions) {
                LvLog.d(TAG, "onRationalShow:" + Arrays.toString(permissions));
                super.onRationalShow(permissions);
                if (permissionCallback != null) {
                    List<String> list = new ArrayList<String>(Arrays.asList(permissions));
                    // A rationale prompt is reported to the caller as a denial of those
                    // permissions, so onDenied can come from either this method or
                    // onPermissionDenied.
                    permissionCallback.onDenied(list);
                }
            }
        });
    }

    /**
     * 申请权限
     * @param requestPermissions 需要申请的权限
     * @param permissionCallback 权限申请返回回调
     */
    public static void requestPermissionCommon(final ArrayList<String> requestPermissions,
                                               final PermissionCallback permissionCallback) {
        // Converts the list to an array and delegates, so both overloads behave the same way.
        final String[] strRequestPermissions = requestPermissions.toArray(
                new String[requestPermissions.size()]);
        requestPermissionCommon(strRequestPermissions, permissionCallback);
    }
}
