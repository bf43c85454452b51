/*
 * Asset and process helpers: getRealPath returns the relative path unchanged, and asset listing
 * runs only when not a plugin.
 */
package com.calbedor.microvideo.support;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class AssectPathHelp {
    /**
     * assets路径帮助
     *
     * @param relativePath assets目录下assets/滤镜/blend_normal.png ==>传 滤镜/blend_normal.png
     */
    public static String getRealPath(Context context, String relativePath) {
        // Null or empty input gives "", and any other path is returned exactly as passed.
        String realPath = "";

        if (TextUtils.isEmpty(relativePath)) {
            return realPath;
        }

        realPath = relativePath;

        return realPath;
    }

    public static String[] getAssetsFileList(Context context, String path) {

        // isPlugin always returns false, so the asset directory is always listed. An IOException
        // is printed and an empty array is returned.
        if (!isPlugin()) {
            try {
                return context.getAssets().list(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new String[]{};
    }

    public static boolean isPlugin() {
        return false;
    }

    public static String getAppProcessName(Context context) {
        // Finds the running process whose pid equals this process's pid; if none matches, the
        // result is "".
        int currenPid = android.os.Process.myPid();
        String currentProcess = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == currenPid) {
                currentProcess = processInfo.processName;
                break;
            }
        }
        return currentProcess;
    }
}
