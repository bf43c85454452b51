/*
 * Static helpers that read facts about the host app and device through PackageManager and
 * ActivityManager: granted permissions, storage state, version name, top task package and
 * activity, manifest meta-data values and foreground status. The version, package and activity
 * lookups return "" instead of null on a null context, on a caught exception or, for the task
 * lookups, when GET_TASKS is not granted, so callers compare against "". The two meta-data readers
 * share getMetaData, which returns null when the package or its meta-data cannot be found.
 */
package com.calbedor.ums.common;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.util.List;

public class PackageUtil {

    /**
     * Asks PackageManager whether this app's own package holds the permission; context must be
     * non-null.
     */
    public static boolean checkPermissions(Context context, String permission) {
        return (PackageManager.PERMISSION_GRANTED
                == context.getPackageManager().checkPermission(permission, context.getPackageName()));
    }

    public static boolean checkExternalWritable(Context context) {
        String state = Environment.getExternalStorageState();
        boolean checkExternal = checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only when storage is mounted read-write and WRITE_EXTERNAL_STORAGE is granted;
        // storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(state) && checkExternal;
    }

    public static String getAppVersion(Context context) {
        String version = "";
        if (context == null) {
            return version;
        }
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty versionName is normalized to "", so this method never returns null.
            if (version != null && version.length() > 0) {
                return version;
            } else {
                version = "";
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_PackageUtil_getVersion", "Exception: " + e.getMessage(), e);
        }

        return version;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        //判断是否有读取ActivityInfo的权限
        if (checkPermissions(context, Manifest.permission.GET_TASKS)) {
            try {
                ActivityManager activityManager = (ActivityManager) (context.getSystemService(context.ACTIVITY_SERVICE));
                // Takes the newest running task; an empty task list makes get(0) throw, which the
                // catch turns into "".
                ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;  //获取栈顶activity
                String packageName = cn.getPackageName();

                return packageName;
            } catch (Exception e) {
                return "";
            }
        } else {
            LogUtil.printError("UMS_PackageUtil_getPackageName", "permission denied android.permission.GET_TASKS");
        }
        return "";
    }

    public static String getActivityName(Context context, String defaultActivity) {
        String activityName = getActivityName(context);
        // An empty or null lookup result is replaced by defaultActivity.
        if ("".equals(activityName) || activityName == null) {
            activityName = defaultActivity;
        }
        return activityName;
    }

    public static String getActivityName(Context context) {
        if (context == null) {
            return "";
        }
        //判断是否有读取ActivityInfo的权限
        if (checkPermissions(context, Manifest.permission.GET_TASKS)) {

            try {
                ActivityManager activityManager = (ActivityManager) (context.getSystemService(context.ACTIVITY_SERVICE));
                ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;  //获取栈顶activity

                // The short class name is relative to the package when the class lies inside it,
                // for example ".MainActivity" rather than the full class name.
                String activityName = cn.getShortClassName();

                return activityName;
            } catch (Exception e) {
                return "";
            }
        } else {
            LogUtil.printError("UMS_PackageUtil_getActivityName", "permission denied android.permission.GET_TASKS");
        }

        return "";
    }

    public static String getAppKeyFromMeta(Context context) {
        String appKey = "";
        Bundle metaData = getMetaData(context);

        if (metaData != null) {
            // getString returns null both when the key is missing and when the manifest value is
            // not a string, such as a number, and both cases become "".
            appKey = metaData.getString("UMS_APPKEY");
            if (appKey == null) {
                appKey = "";
            }
        }
        return appKey;
    }

    public static String getChannelIdFromMeta(Context context) {
        String channelId = "";
        Bundle metaData = getMetaData(context);

        if (metaData != null) {
            // Read as a plain Object and converted with toString, so a numeric manifest value such
            // as 123 becomes "123" instead of being lost.
            Object channelIdObj = metaData.get("UMS_CHANNELID");
            if (channelIdObj != null) {
                channelId = channelIdObj.toString();
            }
        }

        return channelId;
    }

    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // 注意：有些app会有多个进程，比如ps中会看到多个 "com.calbedor.mainlib:e34b98a7"
        // 这样的进程名，此时上面的packageName会取到mainlib前，如果用packageName”直接相等“会匹配不到
        // 同理当app存在多个进程时，只有packageName的进程位于最前时，下面的代码才能获取到正确的判断
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in foreground.
        if (appProcesses == null) {
            return false;
        }
        // Needs an exact process-name match with the package name plus foreground importance; a
        // process that is visible but not foreground gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private static Bundle getMetaData(Context context) {
        try {
            // Only NameNotFoundException is caught below, so a null context throws here and both
            // meta-data readers need a non-null context.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;

                if (metaData != null) {
                    return metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printError("UMS_PackageUtil_getMetaData", "NameNotFoundException: " + e.getMessage(), e);
        }
        return null;
    }
}
