/*
 * Base for a picture identification task. start asks the subclass's doTask for a picture, and the
 * callback stores the bitmap. It runs identify only when Gson, the bitmap and the subclass's
 * context are all present, and logs an error otherwise. Subclasses supply the context, the picture
 * source, and the completion and error handlers.
 */
package com.calbedor.microvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.calbedor.common.littlevideo.record.LvRecord;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.entity.CarInfo;
import com.google.gson.Gson;

/**
 * 车辆品牌识别
 *
 */
public abstract class IdentyTask {
    private static final String TAG = "Lv.IdentyTask";
    private Gson mGson;
    private Bitmap mCompressBmp;
    private Bitmap mOriginBmp;
    public IdentyTask(Gson gson) {
        mGson = gson;
    }

    /**
     *  启动识别任务
     */
    public void start() {
        doTask(new LvRecord.TakePictureCallback() {
            @Override
            public void takePictureOK(final Bitmap bmp) {
                // Exceptions in the callback are caught and printed, so they never propagate back
                // into the picture-taking code.
                try {
                    mOriginBmp = bmp;
                    if (mGson == null || mOriginBmp == null || getContext() == null) {
                        LvLog.e(TAG, "envirenment error, can not identify");
                        return;
                    }
                    IdentyTask.this.identify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  外部设置图片
     *
     * @param bmp
     */
    public synchronized void setBitmap(Bitmap bmp) {
        // Sets the bitmap from outside; a later picture callback from start overwrites it.
        mOriginBmp = bmp;
    }

    /**
     * 回收图片
     *
     * @param bmp
     */
    private void recycleBmp(Bitmap bmp) {
        // Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
        // does no harm.
        if (bmp == null) {
            return;
        }

        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }


    private void identify() {
    }

    protected abstract Context getContext();

    protected abstract void doTask(LvRecord.TakePictureCallback callback);

    protected abstract void onIdentifyComplete(String originBmp, CarInfo info);

    protected abstract void onIdentifyError(int code);
}
