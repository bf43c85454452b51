/*
 * Wraps a VideoDecoder behind two locks and worker threads so callers can play, pause, seek and
 * grab frames. init reads the stream's size, rotation, frame rate and bitrate. start seeks, starts
 * the decoder and posts decoderRunnable on a new HandlerThread. Each pass of that loop first
 * blocks in handleWait while paused, applies any pending seek, then decodes either toward a seek
 * target or as normal playback. pause, resume and waitSeekTo reach the loop only through volatile
 * flags guarded by mWaitLock and its condition. Decoder calls are made under mReleaseLock so
 * release cannot null the decoder in the middle of a pass; DecodeThread and PicThread decode on
 * their own threads for one-shot seeks and interval frame capture.
 */
package com.braretia.microvideo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.VideoDecoder;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 定义与实现与视频解码器相关的逻辑
 * 在这个类中完成与解码器的交互（初始化，启动解码，结束解码，销毁解码器等）
 */
public class VideoDecoderManager {

    public static final String TAG = "VideoDecoderManager";

    //需要解码的视频片段结束时间戳
    private long mVideoClipEndTimeUs;

    // 视频解码器
    private VideoDecoder mVideoDecoder;

    // 解码线程
    private Handler mDecoderHandler = null;
    private HandlerThread mHandlerThread = null;

    /**
     * Loop condition of decoderRunnable; stop clears it so the loop exits after its current pass.
     */
    private volatile boolean mStart = false;

    private boolean isPlayVideo;
    private int mVideoWidth, mVideoHeight;
    private int mFrameRate;
    private int mBitrate;
    private int mVideoRotation;

    /** 解码器访问锁，防止解码过程中解码器被释放 */
    private ReentrantLock mReleaseLock;
    /** 暂停/seek等待锁 */
    private ReentrantLock mWaitLock;
    /** 暂停/seek等待条件 */
    private Condition mWaitCondition;

    /**暂停标志，true暂停、false播放*/
    private volatile boolean mPause;

    private ReentrantLock mSeekLock;
    private Condition mSeekCondition;

    /**
     * Current seek target in microseconds; -1 means none, set by the constructor and by the
     * playback branch of the loop when no seek is pending.
     */
    private volatile long  mSeekTimeUs;
    /**
     * Set by waitSeekTo; cleared by the loop only once the target it decoded to is still the
     * latest one, and by stop.
     */
    private volatile boolean mSeek;
    private volatile boolean isUserCancel = false;

    /**
     * Last target the loop decoded toward; handleWait compares the new target with it to choose
     * between a fresh seek and decoding forward.
     */
    private volatile long  mSeekTimeUsTemp;

    public void setVideoEndTimeUs(long endTimeUs) {
        mVideoClipEndTimeUs = endTimeUs;
    }

    /**
     * Kept here and forwarded right away when the decoder exists.
     */
    private OnVideoDecoderListener mVideoDecoderListener;
    // 设置视频解码监听
    public void setVideoDecodeListener(OnVideoDecoderListener listener) {
        mVideoDecoderListener = listener;
        if (mVideoDecoder != null) {
            mVideoDecoder.setVideoDecodeListener(listener);
        }
    }

    /**
     * Only forwarded, not stored, so after release the listener is dropped.
     */
    public void setSeekListener(OnPlayerSeekListener listener) {
        if (mVideoDecoder != null) {
            mVideoDecoder.setSeekListener(listener);
        }
    }

    private PictureManager.OnGetPictureListener mGetPicListener;
    public void setGetPicListener(PictureManager.OnGetPictureListener listener) {
        mGetPicListener = listener;
    }

    public VideoDecoderManager() {
        mReleaseLock = new ReentrantLock();
        mWaitLock = new ReentrantLock();
        mWaitCondition = mWaitLock.newCondition();
        mSeekLock = new ReentrantLock();
        mSeekCondition = mSeekLock.newCondition();

        mSeekTimeUs = -1;

        mVideoDecoder = new VideoDecoder();

        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoClipEndTimeUs = 0;
        mVideoRotation = 0;
    }

    // 初始化视频解码对象
    public int init(String audioFilePath, Surface videoPlaySurface) {
        mReleaseLock.lock();
        int ret = -1; //默认错误
        if (mVideoDecoder != null) {
            ret = mVideoDecoder.init(audioFilePath, videoPlaySurface);
            // 10表示初始化成功
            if (ret == 10) {
                isPlayVideo = mVideoDecoder.isPlayVideo();
                mVideoRotation = mVideoDecoder.getRotation();
                if (mVideoRotation == 90 || mVideoRotation == 270) {
                    mVideoWidth = mVideoDecoder.getVideoHeight();
                    mVideoHeight = mVideoDecoder.getVideoWidth();
                } else {
                    mVideoWidth = mVideoDecoder.getVideoWidth();
                    mVideoHeight = mVideoDecoder.getVideoHeight();
                }
                mFrameRate = mVideoDecoder.getFrameRate();
                mBitrate = mVideoDecoder.getBitrate();
            }
        }
        mReleaseLock.unlock();
        return ret;
    }

    public boolean isPlayVideo() {
        return isPlayVideo;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getBitrate() {
        return mBitrate;
    }

    // 获取视频时长
    public long getVideoDuration() {
        long videoDuration = 0;
        if (mVideoDecoder != null) {
            videoDuration = mVideoDecoder.getVideoTimeUS();
        }
        return videoDuration;
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    // 指定位置开始播放
    public void start(long timeUs) {
        if (mStart) {
            return;
        }
        mReleaseLock.lock();
        if (mVideoDecoder != null) {
            mVideoDecoder.setVideoEndTimeUs(mVideoClipEndTimeUs); // 设置结束时间
            mVideoDecoder.seekTo(timeUs); // 初始启动seek位置
            mVideoDecoder.flushBuffers();   // flush关键帧
            mVideoDecoder.start();   // 启动解码器
            mSeekTimeUs = timeUs;
            mSeekTimeUsTemp = timeUs;
        }
        mReleaseLock.unlock();
        mStart = true;
        // 开启解码独立线程
        mHandlerThread = new HandlerThread("VideoDecoderVideo");
        mHandlerThread.start();
        mDecoderHandler = new Handler(mHandlerThread.getLooper());
        mDecoderHandler.post(decoderRunnable);
    }

    // 暂停
    public synchronized void pause() {
        if (!mStart) {
            return;
        }

        if (mPause) {
            return;
        }
        setPauseState();
    }

    // 恢复播放
    public synchronized void resume() {
        if (!mStart) {
            return;
        }

        if (!mPause) {
            return;
        }
        pauseNotify();
    }

    // 停止
    public synchronized void stop() {
        if (!mStart) {
            return;
        }
        mSeek = false;
        mStart = false;
        MicroVideoLog.d(TAG, "testwaitseek stop() timeUs = ");
        if (mPause) {
            pauseNotify();
        }

        mHandlerThread.quit();
        mHandlerThread = null;
        mDecoderHandler = null;

        mReleaseLock.lock();
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
        }
        mReleaseLock.unlock();
    }

    // 释放播放
    public synchronized void release() {
        if (mStart) {
            stop();
        }
        mGetPicListener = null;
        MicroVideoLog.d(TAG, "testmultiplayer1234567 release  start start start ");
        mReleaseLock.lock();
        if (mVideoDecoder != null) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        mReleaseLock.unlock();
    }

    // 视频seek到指定位置
    public void waitSeekTo(long timeUs) {
        if (timeUs < 0) {
            timeUs = 0;
        }

        if(timeUs == mSeekTimeUs) {
            return;
        }

        mWaitLock.lock();
        mSeekTimeUs = timeUs;
        mSeek = true;
        if (mPause) {
            //如果当前是暂停状态，需要唤醒使seek到指定位
            mWaitCondition.signal();
        }
        mWaitLock.unlock();
        MicroVideoLog.d(TAG, "testplayer waitSeekTo() timeUs = " + timeUs);
    }

    /**
     * Decodes on a new DecodeThread, not the playback loop; each call starts another thread.
     */
    public void seekToTime(long timeUs) {
        if (timeUs < 0) {
            timeUs = 0;
        }
        mWaitLock.lock();
        mSeekTimeUs = timeUs;
        mWaitLock.unlock();
        mDecodeThread = new DecodeThread(timeUs);
        mDecodeThread.start();
        MicroVideoLog.d(TAG, "testplayer seekToTime() mSeekTimeUs = " + mSeekTimeUs);
    }

    /**
     * Repositions and flushes without decoding any frame, under mWaitLock rather than
     * mReleaseLock.
     */
    public void directSeekTo(long timeUs) {
        if (mVideoDecoder != null) {
            mWaitLock.lock();
            mVideoDecoder.seekTo(timeUs);
            mVideoDecoder.flushBuffers();
            mWaitLock.unlock();
        }
    }


    // 设置播放速率
    public void setSpeed(float speedTimes) {
        if (mVideoDecoder != null) {
            mVideoDecoder.setSpeed(speedTimes);
        }
    }

    // 设置暂停状态为true
    private void setPauseState() {
        mWaitLock.lock();
        mPause = true;
        mWaitLock.unlock();
    }


    // 唤醒解码线程并开始播放
    private void pauseNotify() {
        MicroVideoLog.d(TAG, "testwaitseek pauseNotify() mWaitCondition.signal ");
        mWaitLock.lock();
        mPause = false;
        mWaitCondition.signal();
        mWaitLock.unlock();
    }

    // 解码线程执行体
    private Runnable decoderRunnable = new Runnable() {
        @Override
        public void run() {
            while (mStart) {
                handleWait();
                mReleaseLock.lock();
                if (mSeek) {
                    // Decoding aims at this snapshot. If a later target arrives meanwhile,
                    // decoding continues forward without a new seek: reaching 2,000,000 while the
                    // target became 3,000,000 goes on to 3,000,000. An earlier target breaks out,
                    // and handleWait seeks back on the next pass.
                    long seekTime = mSeekTimeUs;
                    boolean complete = false;
                    do {
                        if (mVideoDecoder == null) {
                            continue;
                        }

                        try {
                            mVideoDecoder.selectInputData();
                            complete = mVideoDecoder.outputData(seekTime);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        mSeekTimeUsTemp = seekTime;

                        if (!complete) {
                            continue;
                        }

                        MicroVideoLog.d(TAG, "testplayer decoderRunnable() mWaitCondition.mSeekTimeUs =  " + mSeekTimeUs + " seetTime=" + seekTime);
                        if (mSeekTimeUs > seekTime) {
                            // seek目标已更新，继续解码到新的位置
                            seekTime = mSeekTimeUs;
                            complete = false;
                        } else {
                            break;
                        }

                    } while (!complete);

                    // A target that changed during decoding keeps mSeek set so the next pass
                    // handles it.
                    if(seekTime == mSeekTimeUs) {
                        mSeek = false;
                    }
                } else {
                    // Clearing the target to -1 under mWaitLock means a later waitSeekTo to the
                    // last target is not ignored as a duplicate.
                    mWaitLock.lock();
                    if (!mSeek) {
                        mSeekTimeUs = -1;
                    }
                    mWaitLock.unlock();
                    if (mVideoDecoder != null) {
                        try {

                            // An IllegalStateException is printed and the loop keeps running.
                            mVideoDecoder.inputData();
                            mVideoDecoder.outputData();

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mReleaseLock.unlock();
            }
        }
    };

    /**
     * A seek is applied here only when the target is behind the last one decoded toward, or that
     * one is 0. With a last target of 5,000,000, a target of 2,000,000 seeks and flushes;
     * 6,000,000 just decodes forward from the current position.
     */
    private void handleWait() {
        mWaitLock.lock();

        //暂停且不在seek时，在这里等待唤醒
        if (!mSeek && mPause) {
            try {
                MicroVideoLog.d(TAG, "testdecoder timeUs handleWait mPause mSeekTimeUs = " + mSeekTimeUs + " mSeetTimeUsTemp = " + mSeekTimeUsTemp);
                // Woken by pauseNotify, including the one stop makes, or by waitSeekTo.
                mWaitCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mWaitLock.unlock();

        mReleaseLock.lock();
        if (mSeek && (0 == mSeekTimeUsTemp || mSeekTimeUs < mSeekTimeUsTemp) && mVideoDecoder != null) {
            MicroVideoLog.e(TAG, "testdecoder handleWait mSeek mSeekTimeUs = " + mSeekTimeUs + " mSeetTimeUsTemp = " + mSeekTimeUsTemp);
            mVideoDecoder.seekTo(mSeekTimeUs);
            mVideoDecoder.flushBuffers();   // flush关键帧
        }
        mReleaseLock.unlock();
    }

    /**
     * Seeks to the start time, then requests frames at start + index * interval, so start 0 and
     * interval 500,000 ask for 0, 500,000, 1,000,000 and so on. A result of 1 moves to the next
     * time, 2 ends, and any other value retries the same time.
     */
    private class PicThread extends Thread {

        private long mStartTimeUs;
        private long mInternalUs;
        private int mCount;

        public PicThread(long startTime, long internalUs, int count) {
            this.mStartTimeUs = startTime;
            this.mInternalUs = internalUs;
            this.mCount = count;
        }

        @Override
        public void run() {

            if (mVideoDecoder != null) {
                mWaitLock.lock();
                mVideoDecoder.seekTo(mStartTimeUs);
                mVideoDecoder.flushBuffers();   // flush关键帧
                mWaitLock.unlock();
            }

            int index = 0;
            while (!isPicStop) {
                int ret;
                mReleaseLock.lock();
                try {
                    if (mVideoDecoder == null) {
                        continue;
                    }
                    long decoderTime = mStartTimeUs + index * mInternalUs;
                    mVideoDecoder.selectInputData();
                    //获取到指定时间的帧
                    ret = mVideoDecoder.outputData(decoderTime, mCount);
                } finally {
                    mReleaseLock.unlock();
                }
                if (ret == 1) {
                    index++;
                } else if (ret == 2) {
                    break;
                }
            }

            // Reached both on normal end and after cancelPic, which isUserCancel tells apart.
            if (mGetPicListener != null) {
                mGetPicListener.onGetPicFinish(isUserCancel);
            }

        }

    }

    private DecodeThread mDecodeThread;

    /**
     * Holds mReleaseLock from the seek until the target frame is output, so the playback loop and
     * release wait for it.
     */
    private class DecodeThread extends Thread {
        private final long mTargetUs;

        DecodeThread(long targetUs) {
            mTargetUs = targetUs;
        }

        @Override
        public void run() {
            mReleaseLock.lock();
            if (mVideoDecoder != null) {
                mVideoDecoder.seekTo(mTargetUs);
                mVideoDecoder.flushBuffers();   // flush关键帧
            }

            boolean complete = false;
            do {
                if (!complete) {
                    if (mVideoDecoder == null) {
                        continue;
                    }

                    mVideoDecoder.selectInputData();
                    complete = mVideoDecoder.outputData(mTargetUs);

                    if (complete) {
                        break;
                    }
                }
            } while (!complete);

            mReleaseLock.unlock();
        }
    }


    private PicThread mPicThread;

    private volatile boolean isPicStop;

    /**
     * Flags are reset before the thread starts so it does not see an earlier cancel.
     */
    public void getPic(long startTime, long internalUs, int count) {
        mPicThread = new PicThread(startTime, internalUs, count);
        isPicStop = false;
        isUserCancel = false;
        mPicThread.start();
    }


    /**
     * Waits at most 10 ms, so the thread can still be running and will report the finish with
     * isUserCancel true.
     */
    public void cancelPic() {
        isUserCancel = true;
        if (mPicThread != null) {
            isPicStop = true;
            try {
                mPicThread.join(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSeeking() {
        return mSeek;
    }

    /**
     * Seeks to timeUs, then feeds input until outputDataToFrameRate returns a positive value,
     * blocking the caller until then.
     */
    public int getFrameRate(long timeUs) {

        if (mVideoDecoder != null) {
            mWaitLock.lock();
            mVideoDecoder.seekTo(timeUs);
            mVideoDecoder.flushBuffers();
            mWaitLock.unlock();
        }

        int result = -1;
        while (true) {
            if (mVideoDecoder != null) {
                mVideoDecoder.inputData();

                result = mVideoDecoder.outputDataToFrameRate(timeUs);

                if (result > 0) {
                    break;
                }
            }
        }

        return result;
    }

}
