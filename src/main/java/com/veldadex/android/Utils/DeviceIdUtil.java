package com.veldadex.android.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this installation: ANDROID_ID where the system has one, else a random UUID kept
 * in the preferences.
 */
public class DeviceIdUtil {
    private static final String KEY = "device_id";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = (String) AppSharePreferenceMgr.get(context, KEY, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        AppSharePreferenceMgr.put(context, KEY, id);
        return id;
    }
}
