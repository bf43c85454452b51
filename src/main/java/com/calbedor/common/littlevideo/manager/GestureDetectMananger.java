/*
 * Puts a gesture-triggered prop filter into a streaming context and loads sticker packages into
 * it. The model path is static state set through setGestureModePath and must be non-empty before
 * setGestureProp, which otherwise logs and returns. On the first valid call the filter is created
 * with that path and attached to the single or multi-show chain, chosen by the dual-capture flag.
 * Every valid call loads a package and sets the target gesture type; removeGestureProp unloads the
 * package but leaves the filter attached. A boolean records whether a prop is active.
 */
package com.calbedor.common.littlevideo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUGesturePropFilter;
import com.calbedor.common.littlevideo.utils.LvLog;

import java.io.File;

public class GestureDetectMananger {
    /** 剪切图片尺寸 */
    public static final int GESTURE_COMPRESS_BMP_SIZE = 128;

    private static String TAG = GestureDetectMananger.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is read only when the filter is first created,
     * and changing it later does not affect an existing filter.
     */
    private static String mGestureModePath;

    private GPUGesturePropFilter mGesturePropFilter;

    private AhStreamingContext mStreamingContext;
    private boolean mIsDualCapture = false;
    private boolean isOpenGestureDetect = false;

    /**
     * streamContext 音视频流对象
     * @param isDualCapture 是否双路录制
     */
    public GestureDetectMananger(AhStreamingContext streamingContext, boolean isDualCapture) {
        mStreamingContext = streamingContext;
        mIsDualCapture = isDualCapture;
    }


    public static void setGestureModePath(String gestureModePath) {
        mGestureModePath = gestureModePath;
    }

    /**
     * context         上下文
     * gestureType    手势类型
     * gestureFilePath 贴纸文件路径
     */
     public void setGestureProp(Context context, String gestureType, String gestureFilePath) {
        if(TextUtils.isEmpty(mGestureModePath)) {
            LvLog.e(TAG,"gesture mode is null !!!");
            return;
        }

        if (TextUtils.isEmpty(gestureType) || TextUtils.isEmpty(gestureFilePath)) {
            LvLog.e(TAG,"invalid gesture data!!!");
            return;
        }

        // Lazily created on the first call that passes both checks, and attached once; later calls
        // only reload the package.
        if (mGesturePropFilter == null) {
            mGesturePropFilter = new GPUGesturePropFilter(context, mGestureModePath, GESTURE_COMPRESS_BMP_SIZE);
            if (!mIsDualCapture){
                mStreamingContext.addFilter(mGesturePropFilter);
            } else {
                mStreamingContext.addMultiShowFilter(mGesturePropFilter);
            }
        }
        // Splits the path into directory and file name, e.g. "/a/b/prop.zip" gives "/a/b" and
        // "prop.zip".
        File file = new File(gestureFilePath);
        mGesturePropFilter.loadPackage(file.getParent(), file.getName());
        mGesturePropFilter.setTargetGetureType(gestureType);

        isOpenGestureDetect = true;
    }

    /**
     * 释放资源
     */
    public void removeGestureProp() {
        if (mGesturePropFilter != null) {
            mGesturePropFilter.unloadPackage();
        }
        // Cleared even when no filter was ever created, so the flag reads false after any removal.
        isOpenGestureDetect = false;
    }

    public boolean isOpenGestureDetect() {
        return isOpenGestureDetect;
    }
}
