/*
 * Wraps a VideoAsyncDecoder with start, pause and stop flags, so repeated or out-of-order control
 * calls become no-ops. It also caches the stream's format after a successful init. Decoded output
 * and seek completions come back through two inner listeners, which pass data and seek results to
 * the caller only while the manager is not stopped. A pending seek is held in mSeekTimeUs, so a
 * repeated seek to the same time is sent once until a decoded frame clears it. Call init before
 * start; after release the decoder reference is gone and most calls do nothing.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.net.Uri;
import android.view.Surface;

import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.VideoAsyncDecoder;
import com.braretia.microvideo.video.VideoFormatInfo;

import java.nio.ByteBuffer;

/**
 * 视频异步解码管理器
 */
public class VideoAsyncDecoderManager {
    public static final String TAG = "VdoAsncDcodMnger";

    private VideoAsyncDecoder mVideoDecoder = null;
    private VideoFormatInfo mVideoFormatInfo;

    private boolean hasVideoTrack;
    private OnPlayerSeekListener mPlayerSeekListener;
    private OnVideoDecoderListener mVideoDecoderListener;

    /**
     * Volatile so that writes made by the control methods are seen by the listener callbacks that
     * read these flags and mSeekTimeUs.
     */
    private volatile boolean mStart;
    private volatile boolean mStopped;
    private volatile boolean mPause;

    private MyDecoderListener mDecoderListener;
    private MySeekListener mSeekListener;

    /**
     * -1 means no seek is pending.
     */
    private volatile long mSeekTimeUs = -1; //seekTo调用时，seekTimeUs不相等才调用

    public VideoAsyncDecoderManager() {
        // The listeners are registered once here, so their filtering applies to everything the
        // decoder reports for this manager's lifetime.
        mDecoderListener = new MyDecoderListener();
        mSeekListener = new MySeekListener();
        mVideoDecoder = new VideoAsyncDecoder();
        mVideoDecoder.setVideoDecodeListener(mDecoderListener);
        mVideoDecoder.setSeekListener(mSeekListener);
        MicroVideoLog.v(TAG, "VideoAsyncDecoderManager init thread:" + Thread.currentThread()
                + " hashCode=" + mVideoDecoder
                + " vadMgr hashCode=" + this.hashCode());
    }

    public int init(String videoPath, Surface player) {
        // -1 is returned once the decoder has been released; otherwise the decoder's own code is
        // returned.
        int nFlag = -1;
        if (mVideoDecoder != null) {
            nFlag = mVideoDecoder.init(videoPath, player);
            MicroVideoLog.v(TAG, "VideoAsyncDecoderManager init nFlag = %d", nFlag);

            //10表示初始化成功
            if (nFlag == 10) {
                hasVideoTrack = mVideoDecoder.hasVideoTrack();
                mVideoFormatInfo = mVideoDecoder.getVideoFormatInfo();

                // For a rotation of 90 or 270, width and height are swapped in the cached info. A
                // 1920x1080 stream tagged 90 therefore reports width 1080 and height 1920 through
                // the getters.
                if (mVideoFormatInfo != null && (mVideoFormatInfo.mVideoRotation == 90 ||
                        mVideoFormatInfo.mVideoRotation == 270)) {
                    int temp = mVideoFormatInfo.mVideoWidth;
                    mVideoFormatInfo.mVideoWidth = mVideoFormatInfo.mVideoHeight;
                    mVideoFormatInfo.mVideoHeight = temp;
                }
            }
        }
        return nFlag;
    }

    /**
     * Same steps as the path overload, but the source is opened from a Uri.
     */
    public int init(Uri url, Surface player) {
        int nFlag = -1;
        if (mVideoDecoder != null) {
            nFlag = mVideoDecoder.init(url, player);
            MicroVideoLog.v(TAG, "VideoAsyncDecoderManager init nFlag = %d", nFlag);

            //10表示初始化成功
            if (nFlag == 10) {
                hasVideoTrack = mVideoDecoder.hasVideoTrack();
                mVideoFormatInfo = mVideoDecoder.getVideoFormatInfo();

                if (mVideoFormatInfo != null && (mVideoFormatInfo.mVideoRotation == 90 ||
                        mVideoFormatInfo.mVideoRotation == 270)) {
                    int temp = mVideoFormatInfo.mVideoWidth;
                    mVideoFormatInfo.mVideoWidth = mVideoFormatInfo.mVideoHeight;
                    mVideoFormatInfo.mVideoHeight = temp;
                }
            }
        }
        return nFlag;
    }

    public void start(long start) {
        // A second start without a stop in between is ignored. Starting clears mStopped, so
        // callbacks flow again.
        if (mStart) {
            return;
        }
        if (mVideoDecoder != null) {
            mVideoDecoder.start(start);
        }
        mStart = true;
        mStopped = false;
    }

    public void seekTo(long seekTimeUs) {
        if (mVideoDecoder == null) {
            return;
        }
        // Clearing mStopped reopens callbacks even after stop(), so a seek made after stopping
        // still delivers its frames while mStart stays false.
        mStopped = false; //跳转后恢复回调
        // Example: calling seekTo(5000) twice before any frame decodes reaches the decoder once.
        // Once a frame arrives, mSeekTimeUs is -1 and a third seekTo(5000) is sent again.
        if (mSeekTimeUs != seekTimeUs) {
            mSeekTimeUs = seekTimeUs;
            mVideoDecoder.seekTo(seekTimeUs);
        }
    }

    public void seekTo(long seekTimeUs, boolean isExtra) {
        if (mVideoDecoder == null) {
            return;
        }
        mStopped = false; //跳转后恢复回调
        // Unlike the single-argument overload, this one always forwards, even to the same time,
        // and records the target.
        mSeekTimeUs = seekTimeUs;
        mVideoDecoder.seekTo(seekTimeUs, isExtra);
    }

    public void resume() {
        // Resume acts only on a manager that is both started and paused; otherwise it is ignored.
        if (!mStart) {
            return;
        }
        if (!mPause) {
            return;
        }
        mPause = false;
        if (mVideoDecoder != null) {
            mVideoDecoder.resume();
        }
    }

    public void resume(long pts) {
        if (!mStart) {
            return;
        }
        if (!mPause) {
            return;
        }
        mPause = false;
        if (mVideoDecoder != null) {
            mVideoDecoder.resume(pts);
        }
    }

    public void pause() {
        // A pause before start, or while already paused, is ignored.
        if (!mStart) {
            return;
        }
        if (mPause) {
            return;
        }
        mPause = true;
        if (mVideoDecoder != null) {
            mVideoDecoder.pause();
        }
    }

    public void stop() {
        MicroVideoLog.i(TAG, "Exception stop: mStart" + mStart
                + " hashCode=" + this.hashCode());
        if (!mStart) {
            return;
        }
        // The flags change before the decoder is stopped, so data and seek callbacks arriving
        // during the stop are dropped. mPause is cleared so that a later start begins unpaused.
        mStart = false;
        mStopped = true;
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
        }
        mPause = false;
    }

    public void release() {
        MicroVideoLog.i(TAG, "Exception release()"
                + " hashCode=" + this.hashCode());
        stop();
        // The cached format info and hasVideoTrack stay readable after release. Calls that need
        // the decoder become no-ops or return 0 or false.
        mVideoDecoder = null;
    }

    public void setSpeed(float speed) {
        if (mVideoDecoder != null) {
            mVideoDecoder.setSpeed(speed);
        }
    }

    public boolean hasVideoTrack() {
        return hasVideoTrack;
    }

    public int getVideoWidth() {
        // These getters return 0 until an init returns 10 and yields format info.
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mVideoWidth;
    }

    public int getVideoHeight() {
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mVideoHeight;
    }

    public int getFrameRate() {
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mFrameRate;
    }

    /**
     * Returns 0 after release.
     */
    public long getVideoFrameCount(long startTime, long endTime) {
        if (mVideoDecoder != null) {
            return mVideoDecoder.getVideoFrameCount(startTime,endTime);
        }
        return 0;
    }

    public int getBitrate() {
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mVideoBitrate;
    }

    public long getVideoDuration() {
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mVideoTimeUs;
    }

    public int getVideoRotation() {
        return (mVideoFormatInfo == null) ? 0 : mVideoFormatInfo.mVideoRotation;
    }

    public boolean isSeeking(){
        return (mVideoDecoder == null) ? false : mVideoDecoder.isSeeking();
    }

    public void setVideoStartTimeUs(long startTimeUs) {
        if (mVideoDecoder != null) {
            mVideoDecoder.setCustomStartTimeUs(startTimeUs);
        }
    }

    public void setVideoEndTimeUs(long endTimeUs) {
        if (mVideoDecoder != null) {
            mVideoDecoder.setCustomEndTimeUs(endTimeUs);
        }
    }

    public void setSeekListener(OnPlayerSeekListener playerSeekListener) {
        mPlayerSeekListener = playerSeekListener;
    }

    public void setVideoDecodeListener(OnVideoDecoderListener decoderListener) {
        mVideoDecoderListener = decoderListener;
    }

    //========解码数据跳转完成监听器===================
    private class MySeekListener implements OnPlayerSeekListener {
        @Override
        public void onVideoSeek(MediaCodec.BufferInfo bufferInfo) {
            // Any exception is logged with the thread and the identity of both objects, then
            // rethrown unchanged.
            try {
                if (mPlayerSeekListener != null) {
                    if (!mStopped) {
                        mPlayerSeekListener.onVideoSeek(bufferInfo);
                    }
                }
            } catch (Exception e) {
                MicroVideoLog.e(TAG, "Exception thread:" + Thread.currentThread() + " hashCode=" + mVideoDecoder
                        + " vadMgr hashCode=" + VideoAsyncDecoderManager.this.hashCode());
                throw e;
            }
        }

        @Override
        public int onAudioSeek(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {
            // Audio seeks are not handled here, and 0 is always returned.
            return 0;
        }
    }

    //=========解码数据监听器==================
    private class MyDecoderListener implements OnVideoDecoderListener {
        @Override
        public void onVideoDecodeData(MediaCodec.BufferInfo bufferInfo) {
            // Any decoded frame ends the pending seek, which lets the next seekTo with the same
            // time through.
            mSeekTimeUs = -1; //每次收到解码数据，都把mSeekTimeUs置为-1
            if (mVideoDecoderListener != null) {
                if (!mStopped) {
                    mVideoDecoderListener.onVideoDecodeData(bufferInfo);
                }
            }
        }

        @Override
        public void onVideoDecodeFinished(boolean isEOF) {
            // Unlike decoded data, the finish notice is forwarded even after stop.
            if (mVideoDecoderListener != null) {
                mVideoDecoderListener.onVideoDecodeFinished(isEOF);
            }
        }
    }

}
