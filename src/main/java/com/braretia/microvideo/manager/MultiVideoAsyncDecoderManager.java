/*
 * Wraps one MultiVideoAsyncDecoder, which it creates in the constructor and drops in release(),
 * and forwards playback calls to it while keeping its own start, pause, stop and pending-seek
 * state. The expected order is init, then start() or resume(), then any mix of pause, resume and
 * seek calls, then stop() and release(). Decoder callbacks pass through two inner listeners that
 * update the shared seek target and drop frame and seek events once stop() has run, before
 * reaching the listeners set from outside. After release() the decoder field is null, so every
 * forwarding method does nothing and the queries return 0 or false.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.net.Uri;
import android.view.Surface;

import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.MultiVideoAsyncDecoder;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.VideoFormatInfo;

import java.nio.ByteBuffer;

public class MultiVideoAsyncDecoderManager {

    public static final String TAG = "MultiVideoAsyncDecoderManager";

    private MultiVideoAsyncDecoder mVideoDecoder;
    private OnVideoDecoderListener mVideoDecoderListener;
    private OnPlayerSeekListener mPlayerSeekListener;
    private VideoFormatInfo mVideoFormatInfo;
    private MyDecoderListener mDecoderListener;
    private MySeekListener mSeekListener;
    private boolean hasVideoTrack;
    /**
     * The flags are volatile because the inner listeners read mStopped and write mSeekTimeUs, so
     * writes must be visible across threads.
     */
    private volatile boolean mStart;
    private volatile boolean mPause;
    private volatile boolean mStopped;
    /**
     * Last requested seek target; -1 means none is pending. Every decoded frame resets it to -1.
     */
    private volatile long mSeekTimeUs = -1;

    public MultiVideoAsyncDecoderManager(){
        mVideoDecoder = new MultiVideoAsyncDecoder();
        mDecoderListener = new MyDecoderListener();
        mSeekListener = new MySeekListener();
        // The decoder reports to these inner listeners rather than to outside ones, so the manager
        // can filter events and clear seek state first.
        mVideoDecoder.setVideoDecodeListener(mDecoderListener);
        mVideoDecoder.setSeekListener(mSeekListener);
        MicroVideoLog.v(TAG, "MultiVideoAsyncDecoderManager init thread:" + Thread.currentThread() + " hashCode=" + mVideoDecoder + " vadMgr hashCode=" + hashCode());

    }

    /**
     * 初始化
     * @param filePath 文件路径
     * @param surface 要解码的surface
     * @param isOES 是否是OES外部纹理渲染
     */
    public int init(String filePath , Surface surface , boolean isOES)
    {
        return initSelf(filePath,surface,isOES);
    }

    public int init(Uri uri, Surface surface, boolean isOES) {
        return initSelf(uri,surface,isOES);
    }

    /**
     * Same as the three-argument form with isOES set to true.
     */
    public int init(String filePath , Surface surface)
    {
        return initSelf(filePath,surface,true);
    }

    public int init(Uri uri, Surface surface) {
        return initSelf(uri,surface,true);
    }

    /**
     * Returns -1 if release() has already run. Any decoder result other than 10 is returned before
     * track and format data are read.
     */
    private int initSelf(String mFilePath , Surface surface , boolean isOES) {
        int nFlag = -1;
        if (mVideoDecoder != null){
            nFlag = mVideoDecoder.init(mFilePath,surface,isOES);
            MicroVideoLog.v(TAG, "MultiVideoAsyncDecoderManager init nFlag = %d", nFlag);
            if (nFlag != 10){
                return nFlag;
            }

            hasVideoTrack = mVideoDecoder.hasVideoTrack();

            mVideoFormatInfo = mVideoDecoder.getVideoFormatInfo();
            // For rotated video the stored size is swapped in the returned format object. For
            // example, 1920x1080 with rotation 90 is reported as width 1080, height 1920, so every
            // getter gives the size as displayed.
            if (mVideoFormatInfo != null && (mVideoFormatInfo.mVideoRotation == 90
                    || mVideoFormatInfo.mVideoRotation == 270)){
                int temp = mVideoFormatInfo.mVideoWidth;
                mVideoFormatInfo.mVideoWidth = mVideoFormatInfo.mVideoHeight;
                mVideoFormatInfo.mVideoHeight = temp;
            }
        }
        return nFlag;
    }

    /**
     * Same steps as the path-based overload, opening the source from a Uri.
     */
    private int initSelf(Uri uri , Surface surface , boolean isOES) {
        int nFlag = -1;
        if (mVideoDecoder != null){
            nFlag = mVideoDecoder.init(uri,surface,isOES);
            MicroVideoLog.v(TAG, "MultiVideoAsyncDecoderManager init nFlag = %d", nFlag);
            if (nFlag != 10){
                return nFlag;
            }

            hasVideoTrack = mVideoDecoder.hasVideoTrack();

            mVideoFormatInfo = mVideoDecoder.getVideoFormatInfo();
            if (mVideoFormatInfo != null && (mVideoFormatInfo.mVideoRotation == 90
                    || mVideoFormatInfo.mVideoRotation == 270)){
                int temp = mVideoFormatInfo.mVideoWidth;
                mVideoFormatInfo.mVideoWidth = mVideoFormatInfo.mVideoHeight;
                mVideoFormatInfo.mVideoHeight = temp;
            }
        }
        return nFlag;
    }

    public void start(long startTimeUs) {
        // Calling start() again while already started does nothing. mPause is left unchanged.
        if (mStart){
            return;
        }

        if (mVideoDecoder != null){
            mVideoDecoder.start(startTimeUs);
        }

        mStart = true;
        // Clearing mStopped lets the inner listeners forward events again after an earlier stop().
        mStopped = false;
    }

    public void seekTo(long startTimeUs){
        if (mVideoDecoder == null){
            return;
        }
        mStopped = false;
        // Marking paused lets a later resume() get past its !mPause guard and call the decoder's
        // resume.
        mPause = true;
        // A repeat request for the pending target is ignored. For example, seekTo(5000000) twice
        // before any frame is decoded reaches the decoder once. Once a frame clears the target,
        // the same time can be sought again.
        if (mSeekTimeUs != startTimeUs){
            mSeekTimeUs = startTimeUs;
            mVideoDecoder.seekTo(startTimeUs);
        }
    }

    public void seekBeforeStart(long startTimeUs){
        if (mVideoDecoder == null){
            return;
        }
        mStopped = false;
        mPause = true;
        if (mSeekTimeUs != startTimeUs){
            // The stored target is also what resume() starts from if start() was never called.
            mSeekTimeUs = startTimeUs;
            mVideoDecoder.seekBeforeStart(startTimeUs);
        }
    }

    public void seekTo(long startTimeUs, boolean seekBackward) {
        if (mVideoDecoder == null){
            return;
        }
        mStopped = false;
        mPause = true;
        // Unlike the single-argument form, this one always forwards, even when the target has not
        // changed.
        mSeekTimeUs = startTimeUs;
        mVideoDecoder.seekTo(startTimeUs, seekBackward);
    }

    /**
     * @param seekFlag 1、seekTo(startTimeUs, true)；2、交给解码器按该标志定位；其他值不定位
     */
    public void seekTo(long startTimeUs, int seekFlag) {
        if (mVideoDecoder == null){
            return;
        }
        mStopped = false;
        mPause = true;
        // The pause flag and target are updated even for a flag the switch does not handle.
        mSeekTimeUs = startTimeUs;
        switch (seekFlag){
            case 1:
                mVideoDecoder.seekTo(startTimeUs, true);
                break;
            case 2:
                mVideoDecoder.seekTo(startTimeUs, seekFlag);
                break;
        }
    }

    public void resume() {
        MicroVideoLog.e(TAG, "teststuckplayer resume 1111111111 mStart = " + mStart + " mPause = " + mPause + " mSeekTimeUs = " + mSeekTimeUs);
        // If started but not paused there is nothing to do. If not started, playback begins at the
        // pending seek target, or at 0 when none is pending. For example, seekBeforeStart(2000000)
        // followed by resume() calls start(2000000).
        if (mStart) {
            if (!mPause) {
                return;
            }

            if (mVideoDecoder != null) {
                mVideoDecoder.resume();
            }
        } else {
            if (mSeekTimeUs < 0){
                mSeekTimeUs = 0;
            }
            start(mSeekTimeUs);
        }
        mPause = false;
    }

    public void pause()
    {
        // Pausing only acts on a started, unpaused player, so repeated pause() calls reach the
        // decoder once.
        if (!mStart){
            return;
        }

        if (mPause){
            return;
        }

        mPause = true;
        if (mVideoDecoder != null){
            mVideoDecoder.pause();
        }
    }

    public void stop()
    {
        MicroVideoLog.i(TAG, "Exception stop: mStart" + mStart + " hashCode=" + hashCode());
        if (!mStart){
            return;
        }

        mStart = false;
        // mStopped is set before the decoder is stopped, so frame and seek callbacks that arrive
        // while it stops are dropped.
        mStopped =true;

        if (mVideoDecoder != null){
            mVideoDecoder.stop();
        }
        mPause = false;
    }

    public void release() {
        MicroVideoLog.i(TAG, "Exception release() hashCode=" + hashCode());
        // Stopping first resets the flags before the decoder is released and dropped.
        stop();

        if (mVideoDecoder != null){
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
    }

    public void setSpeed(float speed){
        if (mVideoDecoder != null){
            mVideoDecoder.setSpeed(speed);
        }
    }

    public boolean hasVideoTrack(){
        return hasVideoTrack;
    }

    /**
     * The format getters return 0 until an init call has returned 10.
     */
    public int getVideoWidth(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mVideoWidth;
    }

    public int getVideoHeight(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mVideoHeight;
    }

    public int getFrameRate(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mFrameRate;
    }

    public long getVideoFrameCount(long videoTimeUs, long frameTimeUs){
        if (mVideoDecoder != null){
            return mVideoDecoder.getVideoFrameCount(videoTimeUs, frameTimeUs);
        }
        return 0;
    }

    public int getBitrate(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mVideoBitrate;
    }

    public long getVideoDuration(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mVideoTimeUs;
    }

    public int getVideoRotation(){
        if (mVideoFormatInfo == null){
            return 0;
        }
        return mVideoFormatInfo.mVideoRotation;
    }

    public boolean isSeeking(){
        if (mVideoDecoder == null){
            return false;
        }
        return mVideoDecoder.isSeeking();
    }

    public void setVideoStartTimeUs(long startTimeUs){
        if (mVideoDecoder != null){
            mVideoDecoder.setCustomStartTimeUs(startTimeUs);
        }
    }

    public void setVideoEndTimeUs(long endTimeUs){
        if (mVideoDecoder != null){
            mVideoDecoder.setCustomEndTimeUs(endTimeUs);
        }
    }


    public void setSeekListener(OnPlayerSeekListener listener){
        mPlayerSeekListener = listener;
    }
    
    public void setVideoDecodeListener(OnVideoDecoderListener listener){
        mVideoDecoderListener = listener;
    }

    private class MyDecoderListener implements OnVideoDecoderListener {
        @Override
        public void onVideoDecodeData(MediaCodec.BufferInfo bufferInfo) {
            // The target is cleared on every frame, even after stop(), so the next seek to the
            // same time is not skipped.
            mSeekTimeUs = -1;//更新完视频帧 重置定位参数
            if (mVideoDecoderListener != null){
                if (!mStopped) {
                    mVideoDecoderListener.onVideoDecodeData(bufferInfo);
                }
            }
        }

        /**
         * The finished event has no mStopped check, so it is forwarded even after stop().
         */
        @Override
        public void onVideoDecodeFinished(boolean nFlag) {
            if (mVideoDecoderListener != null){
                mVideoDecoderListener.onVideoDecodeFinished(nFlag);
            }
        }
    }

    private class MySeekListener implements OnPlayerSeekListener {
        @Override
        public void onVideoSeek(MediaCodec.BufferInfo bufferInfo) {
            try {
                if (mPlayerSeekListener != null){
                    if (!mStopped) {
                        mPlayerSeekListener.onVideoSeek(bufferInfo);
                    }
                }
            } catch (Exception e) {
                // Logs the thread and both instances, then rethrows so the caller still sees the
                // failure.
                MicroVideoLog.e(TAG, "Exception thread:" + Thread.currentThread() + " hashCode=" + mVideoDecoder + " vadMgr hashCode=" + MultiVideoAsyncDecoderManager.this.hashCode());
                throw e;
            }
        }

        @Override
        public int onAudioSeek(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            // Audio seek events are ignored and report 0.
            return 0;
        }
    }
}
