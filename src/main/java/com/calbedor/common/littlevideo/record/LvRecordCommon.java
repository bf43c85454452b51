/*
 * Holds the shared integer constants and the listener contract for recording. It covers render
 * rotations, startRecord result codes, event ids and Bundle keys delivered to
 * AHVideoRecordListener.onRecordEvent, page orientations, quality levels and aspect ratios. The
 * event ids and the startRecord codes are separate value spaces that overlap numerically: 1 means
 * START_RECORD_ERR_NOT_INIT as a return value but EVT_CAMERA_OPEN_ERROR as an event.
 */
package com.calbedor.common.littlevideo.record;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LvRecordCommon {
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    /**
     * Rotation in degrees.
     */
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
    //startRecord Code：
    public static final int START_RECORD_OK = 0;
    /**
     * A return of 0 means success, and each nonzero value names the reason startRecord refused.
     */
    public static final int START_RECORD_ERR_NOT_INIT = 1;
    public static final int START_RECORD_ERR_INITING = 2;
    public static final int START_RECORD_ERR_IS_IN_RECORDING = 3;
    public static final int START_RECORD_ERR_VIDEO_PATH_IS_EMPTY = 4;
    public static final int START_RECORD_CAMERA_NOT_READY = 5;
    public static final int START_RECORD_ERR_STATE_COMPLETED = 6;

    /**
     * 以下事件由{@link AHVideoRecordListener#onRecordEvent(int, Bundle)}返回
     */
    //打开摄像头失败
    public static final int EVT_CAMERA_OPEN_ERROR = 1;
    //录制出错
    public static final int EVT_RECORDING_ERROR = 2;
    /**
     * Bundle key read with EVT_RECORDING_ERROR, whose value is one of the two type constants that
     * follow.
     */
    public static final String EVT_RECORDING_ERROR_TYPE = "recording_error_type";
    public static final int EVT_RECORDING_ERROR_TYPE_MEMORY_LESS = 1;
    public static final int EVT_RECORDING_ERROR_TYPE_OTHER = 0;
    //录制已暂停
    public static final int EVT_ID_PAUSE = 3;
    //录制已恢复
    public static final int EVT_ID_RESUME = 4;
    //录制已经开始且创建了新的part文件
    public static final int EVT_ID_RECORD_NEW_PART = 5;
    public static final String RECORD_NEW_PART = "RECORD_NEW_PART";
    //录制已经开始或者暂停之后接着录制时
    public static final int EVT_ID_CONNECT_LIVE_WINDOW_SUCESS = 6;

    /**
     * 拍摄时页面的旋转角度
     */
    public static final int VIDEO_ANGLE_HOME_RIGHT = 0;
    /**
     * The four page orientations take the values 0 to 3.
     */
    public static final int VIDEO_ANGLE_HOME_DOWN = 1;
    public static final int VIDEO_ANGLE_HOME_LEFT = 2;
    public static final int VIDEO_ANGLE_HOME_UP = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoRecordEventType {
    }


    /**
     * Quality levels rise from 0 (low) to 2 (high).
     */
    public static final int VIDEO_QUALITY_LOW = 0;
    public static final int VIDEO_QUALITY_MEDIUM = 1;
    public static final int VIDEO_QUALITY_HIGH = 2;
    /**
     * 录制视频宽高比
     * 9:16
     * 3:4
     * 1:1
     */
    public static final int VIDEO_ASPECT_RATIO_9_16 = 0;
    /**
     * These are the values LvRecordAction.setAspectRatio expects.
     */
    public static final int VIDEO_ASPECT_RATIO_3_4 = 1;
    public static final int VIDEO_ASPECT_RATIO_1_1 = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoQualityType {
    }

    /**
     * Progress is given in milliseconds, and completion hands over the parts manager that holds
     * the recorded segments.
     */
    public interface AHVideoRecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordComplete(int result, LvPartsManager parts);

        void onRecordEvent(int evtID, Bundle param);
    }

    //摄像头权限被拒绝
    public static final int EVT_PERMISSIONS_DENIED_USE = 0;
    /**
     * Bundle key read with EVT_PERMISSIONS_DENIED_USE, which shares the value 0 with
     * START_RECORD_OK but belongs to the event space.
     */
    public static final String EVT_PERMISSIONS_DENIED_USE_LIST = "permissions_denied_list";

    //打开摄像头成功，可以拍摄
    public static final int EVT_CAMERA_OPEN_SUCCESS = 10;
}
