/*
 * Drives a VideoEncoder through the EGL surface it exposes. initEncoder creates the encoder and a
 * handler thread. firstTimeSetup initialises the encoder on the GL thread and takes its surface,
 * and startSwapData posts the encoder's provideEncoding work onto the handler thread. Each
 * swapBuffers gives the drawn frame a presentation time and swaps it into the encoder, dropping
 * frames when speed is above 1. A lock keeps stop from tearing down the encoder during a swap.
 */
package com.braretia.microvideo.record;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.SurfaceEGL;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.VideoEncoder;
import com.braretia.microvideo.video.onVideoEncodeListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GPURecorder {

    private SurfaceEGL mEglSurface;


    /**
     * Held around setPresentationTime and swapBuffers and inside stop, so the encoder is never
     * released in the middle of submitting a frame.
     */
    private Lock mLock = new ReentrantLock();



    /**
     * Base time in nanoseconds. swapBuffers(long) sets it on its first frame when it is 0, and
     * stop resets it to 0.
     */
    private long mFirstPts;
    /**
     * startSwapData sets this to -1, so the first swap raises it to 0 and is treated as the first
     * frame.
     */
    private long mFrameCount;
    private float mSpeed = 1.0f;
    private long mDecodeFirstPts;

    private HandlerThread mHandlerThread;
    private Handler mEncoderHandler;


    private long previousFrameTime;///缓存上一帧的时间戳
    private float mFrameInternalTimeNs;//帧率之间的间隔时间即ns
    /**
     * Counts frames only for the speed-based drop test.
     */
    private int mFrameIndex = -1;

    private VideoConfig mVideoConfig;

    public static final String TAG = "GPURecorder";
	
	
    private VideoEncoder mVideoEncoder;

    private class EncodeThread extends Thread{
        @Override
        public void run() {
            if (mVideoEncoder != null) {
                mVideoEncoder.provideEncoding();
            }
        }
    }


    /**
     * Posted to the handler thread so that provideEncoding runs off the drawing thread. The null
     * check covers the encoder having been cleared by stop.
     */
    private Runnable swapDataRunnable = new Runnable() {
        @Override
        public void run() {
            if(mVideoEncoder != null){
                mVideoEncoder.provideEncoding();
            }
        }
    };

    /**
     * Example: at 30 fps the interval is 1000 / 30 * 1e6, about 33,333,333 ns. Exceptions here are
     * printed, not thrown.
     */
    public GPURecorder(VideoConfig config, float speed){

        try{
            mVideoConfig = config;
            mSpeed = speed;
            mFrameInternalTimeNs = 1000f % mVideoConfig.fps == 0 ? (1000f / mVideoConfig.fps * 1e6f) : (1000f / mVideoConfig.fps * 1e6f);//计算帧率间隔时间
            previousFrameTime = 1;

        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Non-positive values are ignored, which avoids dividing by zero. At 25 fps the interval
     * becomes 40,000,000 ns.
     */
    public void updateFps(long fps){

        if(fps <= 0){
            return;
        }

        try{
            mFrameInternalTimeNs = 1000f % fps == 0 ? (1000f / fps * 1e6f) : (1000f / fps * 1e6f);//计算帧率间隔时间
            previousFrameTime = 1;

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws if an encoder or surface already exists. After stop both are null, so this can be
     * called again. The encoder itself is initialised later, in firstTimeSetup.
     */
    public void initEncoder(){
        if (mVideoEncoder != null || mEglSurface != null) {
            throw new RuntimeException("init called twice?");
        }

        mVideoEncoder = new VideoEncoder(mVideoConfig);

        mHandlerThread = new HandlerThread("SurfaceEncoder");
        mHandlerThread.start();
        mEncoderHandler = new Handler(mHandlerThread.getLooper());
    }

    public void setFirstPtsNs(long pts){
        mFirstPts = pts;
    }

    private onVideoEncodeListener mVideoEncodeListener;

    /**
     * If no encoder exists yet, the listener is only stored in the field.
     */
    public void setVideoEncodeListener(onVideoEncodeListener listener){
        mVideoEncodeListener = listener;
        if(mVideoEncoder != null){
            mVideoEncoder.setVideoEncodeListener(listener);
        }
    }

    public boolean setRecorderBps(int bps){
        return true;

    }

    public SurfaceEGL getSurfaceEGL(){
        return mEglSurface;
    }

    /**
     * Becomes false for good once the surface has been fetched, which is what makes the first-draw
     * setup in GPURecordTexture run once.
     */
    public boolean firstTimeSetup() {

        if (mVideoEncoder != null && mEglSurface == null) {
            mVideoEncoder.init();
            mEglSurface = mVideoEncoder.getSurfaceEGL();
            return true;
        } else
            return false;
    }

    /**
     * Returns false when the context is null or the encoder yields no surface. In the second case
     * the surface stays null, so a later call runs init again.
     */
    public boolean firstTimeSetup(EGLContext context) {

        if (mVideoEncoder != null && mEglSurface == null && context != null) {
            MicroVideoLog.d(TAG, " testEGL firstTimeSetup");
            mVideoEncoder.init(context);
            mEglSurface = mVideoEncoder.getSurfaceEGL();
            if (mEglSurface == null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs initEncoder first, because it posts to mEncoderHandler.
     */
    public void startSwapData(){

        mEncoderHandler.post(swapDataRunnable);


        mFrameCount = -1;
        mFrameIndex = -1;

    }

    public void makeCurrent() {
        if (mEglSurface != null)
            mEglSurface.makeCurrent();

    }

    public void swapBuffers(){

        if(mVideoEncoder != null && mEglSurface != null){

            //构建当前帧的时间戳
            long curTimeNs = System.nanoTime();//获取当前时间的时间戳
            // The time since mFirstPts is divided by speed. At speed 2, a frame 40 ms after the
            // first is stamped 20 ms after it. mFirstPts must be on the System.nanoTime base.
            long pts = mFirstPts + (long)((curTimeNs - mFirstPts) / mSpeed);

            mFrameCount++;

            // The first frame after startSwapData gets index 0 and is always kept. At speed 3 only
            // every third frame reaches the encoder, and speed 2.5 truncates to keeping every
            // second frame.
            if(mSpeed > 1.0 && ( ++mFrameIndex % (int)mSpeed != 0)){
                return;
            }

            mLock.lock();
            if(mEglSurface != null){
                mEglSurface.setPresentationTime(pts);
                mEglSurface.swapBuffers();
            }
            if(mFrameCount == 0 && mVideoEncoder != null){
                // Only frame 0 reports its time, converted from nanoseconds to microseconds.
                mVideoEncoder.setFirstFrameTime(pts /1000);
            }
            mLock.unlock();

            previousFrameTime = System.currentTimeMillis();

        }
    }

    /**
     * decodeFirstPts is only logged.
     */
    public void swapBuffers(long decodeFirstPts){

        if(mVideoEncoder != null && mEglSurface != null){

            mFrameCount++;

            //构建当前帧的时间戳
            long curTimeNs = System.nanoTime();//获取当前时间的时间戳
            if(mFirstPts == 0) {
                mFirstPts = curTimeNs;
            }
            // Example at 30 fps and speed 1: frame count 3 gives mFirstPts + 100 ms. The count is
            // raised before frames are dropped, so dropped frames still advance time.
            long pts = mFirstPts + (long)(mFrameCount * mFrameInternalTimeNs / mSpeed);

            if(mSpeed > 1.0 && ( ++mFrameIndex % (int)mSpeed != 0)){
                return;
            }

            MicroVideoLog.d(TAG, "swapBuffers pts = %d, mFrameInternalTimeNs = %f, diffPts = %d, mFrameCount = %d",decodeFirstPts, mFrameInternalTimeNs,
                    pts - mFirstPts, mFrameCount );


            mLock.lock();
            if(mEglSurface != null){
                mEglSurface.setPresentationTime(pts);
                mEglSurface.swapBuffers();
            }
            mLock.unlock();

            try{
                // Pauses 5 ms after each submitted frame. Frames dropped above return before this.
                Thread.sleep(5);
            }catch (InterruptedException e){
                e.printStackTrace();
            }

        }
    }

    public void notifyEncoderEnd() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopInputStream();
        }
    }

    /**
     * Stops, quits and releases under the lock, then drops the surface reference. Resetting
     * mFirstPts makes the next swapBuffers(long) start counting from the current time.
     */
    public void stop(){
        mLock.lock();
        if(mVideoEncoder != null){
            mVideoEncoder.stop();

            mEncoderHandler.removeCallbacks(null);
            mHandlerThread.quit();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if(mEglSurface != null){

            mEglSurface = null;
        }
        mLock.unlock();
        mFirstPts = 0;
        mFrameIndex = -1;
    }



}
