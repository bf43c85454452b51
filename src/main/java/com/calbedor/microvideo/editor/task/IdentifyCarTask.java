/*
 * Declares the request and response shapes for an image recognition task: a frame path goes in,
 * and a result string, a CarInfo and a code come out. The constructor keeps the application
 * context rather than the one passed in, so holding the task does not hold an Activity.
 */
package com.calbedor.microvideo.editor.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.calbedor.microvideo.entity.CarInfo;
import com.calbedor.mvp.base.BaseTask;
import com.google.gson.Gson;

/**
 * 拍照识图
 */
public class IdentifyCarTask extends BaseTask< IdentifyCarTask.RequestValues,  IdentifyCarTask.ResponseValue> {
    private final String TAG = "[DEV]" + IdentifyCarTask.class.getSimpleName();
    private Context mContext;

    private Gson mGson = new Gson();
    private Bitmap mOriginBmp;
    public IdentifyCarTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected void executeTask(RequestValues requestValues) {

    }

    public static class RequestValues implements BaseTask.RequestValues {
        public String framePath;
    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        public String ret;
        public CarInfo carInfo;
        public int code;
    }

    private void recycleBmp(Bitmap bmp) {
        // Recycles only a live bitmap, so a null or already recycled one is skipped.
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}
