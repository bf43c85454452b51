/*
 * Decodes the clip's video file into numbered PNG frames, once into each of two output
 * directories, and reports completion through a PictureGrapCallback. The caller sets the clip,
 * context, output directories and callback, then calls init() and start(). init() opens one
 * VideoDecoderToFrame per slot. start() gives each open decoder its own HandlerThread, which runs
 * CrapRunnable to seek and pump the decoder. The decoder delivers each frame to
 * MultionVideoDecodeToFrameListener, which paces frames to a 33333 us interval and writes them.
 * The per-slot arrays are shared between these pieces by index, and stop() ends the pump loops
 * through a volatile flag.
 */
package com.braretia.microvideo.multisegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.braretia.microvideo.manager.NV21ToBitmap;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.PicUtil;
import com.braretia.microvideo.video.VideoDecoderToFrame;
import com.braretia.microvideo.video.onVideoDecodeToFrameListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class GetVideoFrameManager {

    /**
     * Number of slots; every per-slot array below has this length and is indexed by slot 0 or 1.
     */
    private static final int FILE_COUNT = 2;

    public static final String TAG = "GetVideoFrameManager";

    private VideoDecoderToFrame                mVideoDecoderToPic[]        = {null,null};
    private MultiMediaClip mClip;

    private HandlerThread                      mHandlerThread[]            = {null,null};

    //视频解码回调的线程
    private Handler                            mDecoderHandler[]           = {null,null};

    /**
     * Created lazily on the first written frame of each slot, using mContext, so setContext must
     * be called before start().
     */
    private NV21ToBitmap gNV21ToBitmap[] = new NV21ToBitmap[]{
            null, null
    };

    //锁防止多线程冲突
    private ReentrantLock mLock=new ReentrantLock();

    /**
     * Each path is joined directly to "pi_N.png", so it must already end with a separator.
     */
    private String[]                         mOutDir                     = {null, null};
    /**
     * Next PNG number per slot; reset to 0 by init().
     */
    private int mPicIndex[]                   = {
            0, 0
    };
    private int[] mWidth                         = {0, 0};
    private int[] mHeight                        = {0, 0};

    private Context mContext = null;

    /**
     * Written by stop() on the caller's thread and polled by each decoder thread's loop, hence
     * volatile.
     */
    private volatile boolean                 mInterrupted;

    public void setMediaClip(MultiMediaClip clip) {
        mClip = clip;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Despite the parameter names, both slots receive decoded video frames; these set the
     * directories for slot 0 and slot 1.
     */
    public void setOutputDir(String outDirVideo, String outDirAudio) {
        mOutDir[0] = outDirVideo;
        mOutDir[1] = outDirAudio;
    }

    public static interface PictureGrapCallback {

        public void onPictureGrapError();

        public void onPictureGrapFinish(boolean isUserCancel);
    };

    private PictureGrapCallback                  mPictureGrapCallback;

    public void setPictureGrapCallback(PictureGrapCallback call) {
        mPictureGrapCallback = call;
    }

    /**
     * Only fileType 3 is accepted; for any other type nothing is reset and no decoder is opened.
     */
    public void init(){
        if(mClip.fileType != 3){
            MicroVideoLog.e(TAG,"file type error");
            return;
        }
        for (int i = 0; i < FILE_COUNT; i++) {
            mPicIndex[i] = 0;
            isFinish[i] = false;
            mWidth[i] = 0;
            mHeight[i] = 0;
            mLastFrameTimeStamp[i] = -1;
            mFrameIntervalDiffTotal[i] = 0;
            //只需关注视频解析
            if(mClip.fileType != 2){
                initManager(i);
            }
        }
        mInterrupted = false;
        isUserCancel = false;
    }

    /**
     * Slots whose decoder failed to open stay null and get no thread.
     */
    public void start() {
        for (int i = 0; i < FILE_COUNT; i++) {
            if (mVideoDecoderToPic[i] != null) {
                mHandlerThread[i] = new HandlerThread(TAG+i);
                mHandlerThread[i].start();
                mDecoderHandler[i] = new Handler(mHandlerThread[i].getLooper());
                mDecoderHandler[i].post(new CrapRunnable(i));
            }
        }
    }

    /**
     * Only raises flags; each pump loop sees them on its next pass and then releases its decoder.
     */
    public void stop() {
        mInterrupted = true;
        isUserCancel = true;
    }

    private boolean[] isFinish = {false,false};
    /**
     * Running drift, in microseconds, between actual frame gaps and the nominal 33333 us gap.
     */
    private long mFrameIntervalDiffTotal[] = new long[]{
            0, 0
    };
    /**
     * -1 marks that no frame has been seen yet in this slot.
     */
    private long mLastFrameTimeStamp[] = new long[]{
            -1, -1
    };
    private boolean isUserCancel;

    /**
     * Returns 0 on success and -1 on a bad index or a failed decoder init; on failure the slot's
     * decoder is left null.
     */
    private int initManager(int i) {
        if (i < 0 || i > 1) {
            return -1;
        }

        mVideoDecoderToPic[i] = new VideoDecoderToFrame();
        if (null == mVideoDecoderToPic[i]) {
            MicroVideoLog.e(TAG,"new VideoDecoderToFrame[%d] failed",i);
            return -1;
        }

        String filepath = mClip.filepath;
        int result = mVideoDecoderToPic[i].init(filepath);
        // The decoder's init reports success with the value 10; any other value means the file
        // could not be opened.
        if (result != 10) {
            mVideoDecoderToPic[i] = null;
            return -1;
        }

        mVideoDecoderToPic[i].setVideoDecodeToFrameListener(new MultionVideoDecodeToFrameListener(i));

        // trimout is handed to the decoder as its end time, so decoding stops at the trim end and
        // outputData then reports the end of the clip.
        long endTime = mClip.trimout;
        mVideoDecoderToPic[i].setEndTimeUs(endTime);
        MicroVideoLog.d(TAG,"%d endTime: "+endTime,i);
        mHandlerThread[i] = null;
        mDecoderHandler[i] = null;

        return 0;
    }

    private class CrapRunnable implements Runnable {
        private int nIndex;

        public CrapRunnable(int i) {
            nIndex = i;
        }

        @Override
        public void run() {
            // This is the only message for this thread; let its looper end once it returns.
            Looper.myLooper().quit();

            // Decoding starts at trimin; the same value is passed to outputData on every pass.
            long inTime = mClip.trimin;
            if (mVideoDecoderToPic[nIndex] != null) {

                if (mVideoDecoderToPic[nIndex].isReleased()) {
                    return;
                }

                mVideoDecoderToPic[nIndex].seekTo(inTime);
                MicroVideoLog.d(TAG,"%d inTime: "+inTime,nIndex);
                mVideoDecoderToPic[nIndex].flushBuffers();
            }

            int ret;
            int countFrame = 0;
            // Each pass feeds input and drains one output. A return of 1 counts a frame, and a
            // return of 2 ends the loop. stop() or a released decoder also ends it.
            while (!mInterrupted) {
                if (mVideoDecoderToPic[nIndex] == null) {
                    continue;
                }
                if (mVideoDecoderToPic[nIndex].isReleased()) {
                    break;
                }
                mVideoDecoderToPic[nIndex].selectInputData();
                ret = mVideoDecoderToPic[nIndex].outputData(inTime);
                // 1: a frame was output, 2: end of the clip
                if (ret == 1) {
                    countFrame++;
                } else if (ret == 2) {
                    break;
                }
            }
            MicroVideoLog.d(TAG, "crap finish nIndex: " + countFrame);

            // Clearing the listener before release stops frame callbacks into this manager during
            // teardown.
            if (mVideoDecoderToPic[nIndex] != null) {
                mVideoDecoderToPic[nIndex].setVideoDecodeToFrameListener(null);
                mVideoDecoderToPic[nIndex].release();
                mVideoDecoderToPic[nIndex] = null;
            }

            // Setting this slot's flag and reading both flags under one lock means only the second
            // thread to finish sees both true, so onPictureGrapFinish runs once.
            mLock.lock();
            isFinish[nIndex] = true;
            boolean allFinished = isFinish[0] && isFinish[1];
            mLock.unlock();

            if(mPictureGrapCallback != null && allFinished){
                mPictureGrapCallback.onPictureGrapFinish(isUserCancel);
            }
        }
    }

    /**
     * Runs on the slot's decoder thread for each decoded Image. It converts the frame to a Bitmap
     * and writes it as one or two PNG files, or drops it.
     */
    private class MultionVideoDecodeToFrameListener implements onVideoDecodeToFrameListener {

        private int nIndex;

        public MultionVideoDecodeToFrameListener(int index) {
            nIndex = index;
        }

        @Override
        public void onVideoDecodeData(Image image) {

            if(image == null) {
                return;
            }
            int frameCount = 1;

            // Image timestamps are in nanoseconds; dividing by 1000 gives microseconds.
            long currFrameTimeStamp = image.getTimestamp() / 1000;
            if(mLastFrameTimeStamp[nIndex] == -1) {
                mLastFrameTimeStamp[nIndex] = currFrameTimeStamp;
            } else {
                // Adds how far this gap differs from 33333 us. For example, a 66666 us gap adds
                // 33333; 33333 / 30500 is 1, so the total becomes 33333 % 30500 = 2833 and the
                // frame is written twice to fill the missing slot.
                mFrameIntervalDiffTotal[nIndex] += currFrameTimeStamp - mLastFrameTimeStamp[nIndex] - 33333;
                if(mFrameIntervalDiffTotal[nIndex] > 0) {
                    if (mFrameIntervalDiffTotal[nIndex] / 30500 > 0) {
                        mFrameIntervalDiffTotal[nIndex] = mFrameIntervalDiffTotal[nIndex] % 30500 ;
                        frameCount = 2;
                    }
                } else if(mFrameIntervalDiffTotal[nIndex] < 0) {
                    // A gap of 0 us adds -33333, whose magnitude reaches 30500. The total becomes
                    // -2833, since Java's remainder keeps the sign, and the frame is dropped. The
                    // timestamp is still recorded, so the next gap is measured from it.
                    if(Math.abs(mFrameIntervalDiffTotal[nIndex]) / 30500 > 0){
                        mFrameIntervalDiffTotal[nIndex] = mFrameIntervalDiffTotal[nIndex] % 30500 ;
                        mLastFrameTimeStamp[nIndex] = currFrameTimeStamp;
                        return;
                    }
                }
                mLastFrameTimeStamp[nIndex] = currFrameTimeStamp;
            }
            // Frame size is read from the decoder once per slot, on the first frame that is not
            // dropped.
            if (mWidth[nIndex] == 0 || mHeight[nIndex] == 0) {
                mWidth[nIndex] = mVideoDecoderToPic[nIndex].getVideoWidth();
                mHeight[nIndex] = mVideoDecoderToPic[nIndex].getVideoHeight();
            }

            for(int i = 0; i < frameCount; i++) {

                // The index is advanced before the storage check, so a skipped write still uses up
                // a number.
                String tempPath = mOutDir[nIndex] + "pi_" + String.valueOf(mPicIndex[nIndex]++) + ".png";
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.e("tag", "first saveBitmap failure : sdcard not mounted");
                    break;
                }

                FileOutputStream outputFile;
                try {
                    File file = new File(tempPath);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    outputFile = new FileOutputStream(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // When MicroVideoLog.open is set, a file that cannot be created fails loudly;
                    // otherwise the whole frame is abandoned.
                    if (MicroVideoLog.open) {
                        throw new RuntimeException("Unable to create output file " + tempPath, e);
                    }
                    return;
                }

                // The plane data extracted here is handed to the NV21 converter with the frame
                // size cached above.
                byte[] data = PicUtil.getDataFromImage(image, 2);
                if(gNV21ToBitmap[nIndex] == null) {
                    gNV21ToBitmap[nIndex] = new NV21ToBitmap(mContext);
                }
                Bitmap bitmap = gNV21ToBitmap[nIndex].nv21ToBitmap(data, mWidth[nIndex], mHeight[nIndex]);
                if(bitmap != null) {
                    // PNG is lossless, so the quality argument of 100 has no effect. The bitmap is
                    // recycled right after writing because each frame allocates a new one.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputFile);
                    bitmap.recycle();
                }
                try {
                    outputFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
