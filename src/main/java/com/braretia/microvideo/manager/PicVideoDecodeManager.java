/*
 * Wraps two VideoDecoderToFrame instances opened on the same source. One answers metadata queries
 * such as size, duration, rotation and frame rate, and the other drives frame extraction. init
 * must finish with 10 before any query or getPic, or those calls throw. getPic runs the extraction
 * loop on the calling thread, stepping a target time forward after each produced frame, and
 * reports the end to OnGetPictureListener unless the run was interrupted. Every run ends by
 * releasing the picture decoder, so another init is needed before the next getPic; mInterrupted,
 * mPicRunning and the lock on this coordinate cancel and release with a running loop.
 */
package com.braretia.microvideo.manager;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.VideoDecoderToFrame;
import com.braretia.microvideo.video.onVideoDecodeToFrameListener;

public class PicVideoDecodeManager {

    public static final String TAG = "PicVideoDecodeManager";

    // 抽取单帧
    private static final int MESSAGE_GET_PIC = 10;

    // 视频解码释放
    private static final int MESSAGE_RELEASE = 20;

    /**
     * This value is passed to onGetPicFinish, and only cancelPic sets it; each run clears it. It is
     * volatile so that a cancel from another thread is seen.
     */
    private volatile boolean isUserCancel = false;
    
    /**
     * Set only after both decoders return 10 from init; release clears it, and while it is false
     * the query methods and getPic throw RuntimeException.
     */
    private boolean isInitialized;
    
    /**
     * Stop flag for the extraction loop, set by cancelPic, getPic and release and read on each
     * pass; getPicInternal clears it when a run starts, and clears it again at the end if it was
     * set.
     */
    private volatile boolean mInterrupted;

    // True while getPicInternal uses the picture decoder.
    private volatile boolean mPicRunning;

    /**
     * Used for metadata and getFrameRate(long); it stays open across extraction runs until
     * release.
     */
    private VideoDecoderToFrame mVideoDecoderGetInfo;

    /**
     * Seeked and read by getPicInternal; it becomes null after each run and after release, and
     * init builds a new one.
     */
    private VideoDecoderToFrame mVideoDecoderToPic;

    //抽帧回调
    private PictureManager.OnGetPictureListener mGetPicListener;

    public PicVideoDecodeManager() {
        mVideoDecoderToPic = new VideoDecoderToFrame();
        mVideoDecoderGetInfo = new VideoDecoderToFrame();
    }

    /**
     * Reaches only the picture decoder in place now; each run ends by removing its listener and
     * nulling it, and init builds a fresh decoder without one, so the listener must be set again
     * after that init.
     */
    public void setVideoDecodeToFrameListener(onVideoDecodeToFrameListener listener) {
        if (mVideoDecoderToPic != null) {
            mVideoDecoderToPic.setVideoDecodeToFrameListener(listener);
        }
    }

    public void setGetPicListener(PictureManager.OnGetPictureListener listener) {
        this.mGetPicListener = listener;
    }

    /**
     * Opens the picture decoder first, then the info decoder, and returns the first code other
     * than 10 unchanged; a decoder left null by release or by a finished run is recreated here.
     */
    public int init(String url) {

        if (mVideoDecoderGetInfo == null) {
            mVideoDecoderGetInfo = new VideoDecoderToFrame();
        }

        if (mVideoDecoderToPic == null) {
            mVideoDecoderToPic = new VideoDecoderToFrame();
        }
        int ret = mVideoDecoderToPic.init(url);
        if(ret != 10){
            return ret;
        }
        ret = mVideoDecoderGetInfo.init(url);
        if(ret != 10){
            return ret;
        }
        isInitialized = true;
        return ret;
    }

    /**
     * Same steps as init(String), for a Uri source.
     */
    public int init(Uri url) {
        if (mVideoDecoderGetInfo == null) {
            mVideoDecoderGetInfo = new VideoDecoderToFrame();
        }

        if (mVideoDecoderToPic == null) {
            mVideoDecoderToPic = new VideoDecoderToFrame();
        }

        int ret = mVideoDecoderToPic.init(url);
        if(ret != 10){
            return ret;
        }
        ret = mVideoDecoderGetInfo.init(url);
        if(ret != 10){
            return ret;
        }
        isInitialized = true;
        return ret;
    }

    /**
     * Each metadata getter reads from the info decoder and throws RuntimeException before init or
     * after release.
     */
    public boolean isPlayVideo() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.isPlayVideo();
    }

    public int getVideoWidth() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.getVideoWidth();
    }

    public int getVideoHeight() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.getVideoHeight();
    }

    public long getVideoDuration() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.getVideoTimeUS();
    }

    public int getFrameRate() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.getFrameRate();
    }

    public int getVideoRotation() {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        return mVideoDecoderGetInfo.getVideoRotation();
    }

    /**
     * Frees both decoders; while getPicInternal runs, it releases the picture decoder itself at
     * its end. Setting mInterrupted stops a running extraction loop at its next pass.
     */
    public synchronized void release() {
        isInitialized = false;
        mInterrupted = true;
        if (!mPicRunning) {
            releaseInternal();
        }
        if (mVideoDecoderGetInfo != null) {
            mVideoDecoderGetInfo.setVideoDecodeToFrameListener(null);
            mVideoDecoderGetInfo.release();
            mVideoDecoderGetInfo = null;
        }
        mGetPicListener = null;
    }

    private void releaseInternal() {
        if (mVideoDecoderToPic != null) {
            mVideoDecoderToPic.release();
            mVideoDecoderToPic = null;
        }
    }

    /**
     * Blocks the caller until extraction ends. cancelTask here tells a run already looping on
     * another thread to stop; getPicInternal then clears the flag again for this run.
     */
    public void getPic(long startTimeUs, long internalUs, int count) {
        if(!isInitialized || mVideoDecoderToPic == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        cancelTask();
        Bundle bundle = new Bundle();
        bundle.putLong("startTimeUs", startTimeUs);
        bundle.putLong("internalUs", internalUs);
        bundle.putInt("count", count);
        getPicInternal(bundle);
    }

    /**
     * Sets isUserCancel and the stop flag; a run stopped this way skips onGetPicFinish, since that
     * call needs mInterrupted to be false.
     */
    public void cancelPic(){
        isUserCancel = true;
        cancelTask();
    }
    
    // 取消list的图片解码
    private void cancelTask() {
        mInterrupted = true;
    }

    /**
     * Seeks and flushes the info decoder, so later reads from it start at timeUs. It returns once
     * a positive rate comes back, or 0 once the info decoder is released.
     */
    public int getFrameRate(long timeUs) {
        if(!isInitialized || mVideoDecoderGetInfo == null){
            throw new RuntimeException("VideoDecoderToFrame not initialized");
        }
        int frameRate = 0;
        if(mVideoDecoderGetInfo != null){
            mVideoDecoderGetInfo.seekTo(timeUs);
            mVideoDecoderGetInfo.flushBuffers();
        }

        // 一直解码，直到拿到帧率
        while (true) {
            // Each pass feeds input and asks for a rate at timeUs; there is no pass limit, so the
            // loop ends only on a positive rate or on an info decoder that is null or released.
            if (mVideoDecoderGetInfo != null && !mVideoDecoderGetInfo.isReleased()) {
                mVideoDecoderGetInfo.inputData();
                frameRate = mVideoDecoderGetInfo.outputDataToFrameRate(timeUs);
                if (frameRate > 0) {
                    return frameRate;
                }
            } else {
                return frameRate;
            }
        }
    }

    /**
     * Unpacks the Bundle built by getPic and loops until outputData returns 2, the decoder is
     * released, or mInterrupted is set. The target for each frame is startTimeUs + frameIndex *
     * internalUs, and frameIndex grows only when outputData returns 1. For example, start 0 and
     * step 500000 ask for 0, then 500000, then 1000000, and any other return value retries the
     * same target.
     */
    private void getPicInternal(Bundle data) {

        if(data == null) {
            return;
        }

        Log.d("lxf", "isMain" + (Looper.myLooper() == Looper.getMainLooper()));

        long startTimeUs = data.getLong("startTimeUs");
        long internalUs = data.getLong("internalUs");
        int count = data.getInt("count");
        mInterrupted = false;
        isUserCancel = false;
        // Set before the released check so that a release() arriving meanwhile skips the picture
        // decoder and leaves it to the end block below.
        mPicRunning = true;
        if (mVideoDecoderToPic != null) {
            if(mVideoDecoderToPic.isReleased()){
                mPicRunning = false;
                return;
            }

            mVideoDecoderToPic.seekTo(startTimeUs);
            mVideoDecoderToPic.flushBuffers();
        }

        int frameIndex = 0;
        while (!mInterrupted) {

            if (mVideoDecoderToPic != null) {

                if(mVideoDecoderToPic.isReleased()) {
                    break;
                }
                mVideoDecoderToPic.selectInputData();
                int ret = mVideoDecoderToPic.outputData(startTimeUs + frameIndex * internalUs, count);
                if (ret == 1) {
                    frameIndex++;
                } else if (ret == 2) {
                    break;
                }
            }

            if (mInterrupted) {
                MicroVideoLog.e(TAG, "停止抽帧");
            }
        }

        // Uses the same lock as release(), so the picture decoder is released in one place: here
        // if a run was active, otherwise in release().
        synchronized (this) {
            mPicRunning = false;
            if (mVideoDecoderToPic != null) {
                mVideoDecoderToPic.setVideoDecodeToFrameListener(null);
                mVideoDecoderToPic.release();
                mVideoDecoderToPic = null;
            }
        }

        // The finish callback goes out only for a run not stopped by mInterrupted; the flag is
        // then cleared so it does not carry into the next run.
        if ((mGetPicListener != null) && !mInterrupted) {
            mGetPicListener.onGetPicFinish(isUserCancel);
        }
        if (mInterrupted) {
            mInterrupted = false;
        }
    }
}
