/*
 * Converts Android permission strings into localized display names for the camera, microphone and
 * storage groups.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;

import com.calbedor.microvideo.R;

import java.util.ArrayList;
import java.util.List;

public class LvPermissionTransformUtil {

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Output keeps the order of first appearance and holds each name once:
     * [WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE] yields [storage, camera].
     * Permissions outside the four constants are dropped, and a null list or null element throws
     * NullPointerException.
     */
    public static List<String> transformText(Context context, List<String> permissionList) {
        List<String> permissionNameList = new ArrayList<>();
        for (String permission : permissionList) {
            switch (permission) {
                case CAMERA:
                    String permissionCamera = context.getString(R.string.lv_permission_name_camera);
                    if (!permissionNameList.contains(permissionCamera)) permissionNameList.add(permissionCamera);
                    break;
                case RECORD_AUDIO:
                    String permissionMicrophone = context.getString(R.string.lv_permission_name_microphone);
                    if (!permissionNameList.contains(permissionMicrophone)) permissionNameList.add(permissionMicrophone);
                    break;
                case WRITE_EXTERNAL_STORAGE:
                // Both storage permissions fall through to one name, so the pair yields a single
                // storage entry.
                case READ_EXTERNAL_STORAGE:
                    String permissionStorage = context.getString(R.string.lv_permission_name_storage);
                    if (!permissionNameList.contains(permissionStorage)) permissionNameList.add(permissionStorage);
                    break;
                default:
                    break;
            }
        }
        return permissionNameList;
    }
}
