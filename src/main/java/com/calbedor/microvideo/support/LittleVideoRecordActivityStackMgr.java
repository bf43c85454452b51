/*
 * Tracks the activities of the record and edit flow in one static list. popInActivity adds an
 * activity, popUpActivity removes its first occurrence, and finishRecordAndEditActivityStack
 * finishes each listed activity in the order it was added.
 */
package com.calbedor.microvideo.support;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description:小视频录制activity栈管理
 */
public class LittleVideoRecordActivityStackMgr {
    private static ArrayList<Activity> littleVideoActivityStackList =  new ArrayList<>();

    public static void finishRecordAndEditActivityStack() {
        Iterator<Activity> iterator = littleVideoActivityStackList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Each entry is removed through the iterator before finish, so the list ends up empty
            // and a later popUpActivity for that activity finds nothing to remove.
            iterator.remove();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    public static void popInActivity(Activity activity){
        littleVideoActivityStackList.add(activity);
    }

    public static void popUpActivity(Activity activity){
        littleVideoActivityStackList.remove(activity);
    }
}
