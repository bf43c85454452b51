/*
 * Wraps one audio decoder, FFmpegAudioDecoder when isSoftCodec is set and AudioDecoder otherwise,
 * and drives it from a loop on its own HandlerThread. On each pass the loop either applies a
 * pending seek or decodes one step. Callers init with a path or Uri, may set listeners and an end
 * time, then call start, which seeks and starts the decoder and posts the loop. pause, resume and
 * waitSeekTo reach the loop only through mPause, mSeek and mSeekTimeUs, guarded by mWaitLock and
 * its condition. mReleaseLock keeps the loop's decoder calls from overlapping with stop or
 * release, which stop the decoder and drop it.
 */
package com.braretia.microvideo.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.audio.AudioDecoder;
import com.braretia.microvideo.audio.IAudioDecoderInterface;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.ffmpeg.FFmpegAudioDecoder;
import com.braretia.microvideo.manager.error.AudioErrorManager;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 多音轨
 * 负责音频解码和播放，音频解码线程 不需要和视频同步
 *
 * 支持功能：
 * 1、设置音频裁剪时长
 *
 */
public class MultiAudioDecoderManager {

    public static final String TAG = "MultiAudioDecoderManager";

    private IAudioDecoderInterface mAudioDecoder;
    private AudioErrorManager.onAudioErroCallBack onAudioErroCallBack;
    private String tag;

    /**
     * Only its initializer assigns this field, so every decoder built here is the FFmpeg-based
     * one.
     */
    private volatile boolean isSoftCodec = true;

    /**
     * mStart is true from start until stop, or until the loop clears it itself after a decode
     * error; the loop runs only while it holds.
     */
    private volatile boolean mStart;
    private volatile boolean mPause;
    /**
     * mSeek with mSeekTimeUs forms a pending seek request. The loop clears it only if the target
     * did not change while the seek ran.
     */
    private volatile long mSeekTimeUs;
    private volatile boolean mSeek;

    /** 是否有音轨*/
    private boolean isPlayAudio ;

    /**
     * End time in microseconds; init() resets it to 0.
     */
    private long mAudioClipEndTimeUs;

    /**
     * Held around every decoder call made by the loop and around multiStop, so the decoder is
     * never stopped or nulled in the middle of a call.
     */
    private ReentrantLock mReleaseLock = new ReentrantLock();
    //用来做多线程数据判断锁
    private ReentrantLock mWaitLock = new ReentrantLock();
    //条件等待
    private Condition mWaitCondition = mWaitLock.newCondition();

    private HandlerThread mHandlerThread;
    private Handler mDecoderHandler;
    private onAudioDecodeListener mAudioDecodeListener;

    private onMusicDecodeListener mMusicDecodeListener;

    private volatile long mAudioClipStartTime;
    /**
     * Set true when the loop exits; stop polls it before stopping the decoder.
     */
    private volatile boolean isDecodeThreadFinished;

    public MultiAudioDecoderManager(){
        init();
    }

    public MultiAudioDecoderManager(String tag) {
        this.tag = tag;
        init();
        MicroVideoLog.i(TAG, "init " + this.tag + " " + hashCode());
    }

    /**
     * tag is still null here when the no-argument constructor is used, so the decoder gets a null
     * tag.
     */
    private void init(){
        mStart = false;
        mPause = false;
        if (mAudioDecoder == null){
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            }else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }
        mAudioClipEndTimeUs = 0;
        mAudioDecodeListener = null;
        mMusicDecodeListener = null;
    }

    /**
     * init(path) always leaves a decoder in place, so setting multi-play mode afterwards cannot
     * hit null.
     */
    public int initForMultiPlay(String path) {
        int result = init(path);
        mAudioDecoder.setMultiPlayMode(true);
        return result;
    }

    public int initForMultiPlay(Uri sourceUri) {
        int result = init(sourceUri);
        mAudioDecoder.setMultiPlayMode(true);
        return result;
    }

    /**
     * Rebuilds the decoder if stop or release dropped it, so the manager can be initialized again.
     * A result of 1 is success and caches whether the source has an audio track; any other result
     * leaves isPlayAudio as it was.
     */
    public int init(String path) {
        if (mAudioDecoder == null){
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            }else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }

        int result = mAudioDecoder.init(path);
        if (result == 1) {
            if (mAudioDecoder != null) {
                isPlayAudio = mAudioDecoder.isPlayAudio();
            }
        }
        return result;
    }

    public int init(Uri sourceUri) {
        if (mAudioDecoder == null){
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            }else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }

        int result = mAudioDecoder.init(sourceUri);
        if (result == 1) {
            if (mAudioDecoder != null) {
                isPlayAudio = mAudioDecoder.isPlayAudio();
            }
        }
        return result;
    }

    public boolean isPlayAudio(){
        return isPlayAudio;
    }

    /**
     * The getters below return 0 or null once stop or release has dropped the decoder.
     */
    public int getAudioChannels(){
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioChannels();
        }
        return 0;
    }

    public int getAudioFrequency(){
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioFrequency();
        }
        return 0;
    }

    public long getAudioDuration() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioDuration();
        }
        return 0;
    }

    public int getAudioBitrate() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioBitrate();
        }
        return 0;
    }

    public int getAudioBitDepth() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioBitDepth();
        }
        return 0;
    }

    public String getAudioMime() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioMime();
        }
        return null;
    }

    public void setSpeed(float speed) {
        if (mAudioDecoder != null) {
            mAudioDecoder.setSpeed(speed);
        }
    }


    /**
     * The listener is stored as well as forwarded, because start passes it to the decoder again.
     */
    public void setAudioDecodeListener(onAudioDecodeListener audioDecodeListener){
        this.mAudioDecodeListener = audioDecodeListener;

        if (mAudioDecoder != null) {
            mAudioDecoder.setAudioDecodeListener(audioDecodeListener);
        }
    }

    public void setMusicDecodeListener(onMusicDecodeListener MusicDecodeListener){
        this.mMusicDecodeListener = MusicDecodeListener;

        if (mAudioDecoder != null) {
            mAudioDecoder.setMusicDecodeListener(MusicDecodeListener);
        }
    }

    public void setSeekListener(OnPlayerSeekListener seekListener) {
        if (mAudioDecoder != null) {
            mAudioDecoder.setSeekListener(seekListener);
        }
    }

    /**
     * Reaches the decoder only at the next start, since start is the only place it is handed on.
     */
    public void setAudioEndTimeUs(long videoEndTime) {
        mAudioClipEndTimeUs = videoEndTime;
    }

    /**
     * Does nothing if already started. The seek, flush and start run under mWaitLock, so no seek
     * request from waitSeekTo is recorded while they are in progress.
     */
    public synchronized void start(long startTime){
        if (mStart){
            return;
        }
        if (mAudioDecoder != null) {
            this.mAudioClipStartTime = startTime;
            mAudioDecoder.setAudioEndTimeUs(mAudioClipEndTimeUs);
            mAudioDecoder.setAudioDecodeListener(mAudioDecodeListener);
            mAudioDecoder.setMusicDecodeListener(mMusicDecodeListener);
            MicroVideoLog.d(TAG, "testwaitseek start(%d) replay end", startTime);
            mWaitLock.lock();
            try {
                mAudioDecoder.seekTo(startTime);
                mAudioDecoder.flushBuffers();
                mAudioDecoder.start();
            } finally {
                mWaitLock.unlock();
            }
        }
        mStart = true;
        // A fresh thread per start; the loop is one long posted task that holds the thread until
        // mStart goes false.
        mHandlerThread = new HandlerThread("AudioDecoderManager");
        mHandlerThread.start();
        mDecoderHandler = new Handler(mHandlerThread.getLooper());
        mDecoderHandler.post(decoderRunnable);
        isDecodeThreadFinished = false;
    }

    /**
     * Only sets the flag. The loop blocks at its next handleWait, so any decode step already under
     * way finishes first.
     */
    public synchronized void pause(){
        if (!mStart){
            return;
        }
        if (mPause){
            return;
        }
        MicroVideoLog.i(TAG, "pause " + tag + " " + hashCode());
        setPauseState();
    }

    public synchronized void resume(){
        if (!mStart){
            return;
        }
        if (!mPause){
            return;
        }
        if (mSeek) {
            MicroVideoLog.w(TAG, "isAudioSeeking, resume?");
        }
        pauseNotify();
    }

    /**
     * The seek is recorded before waking, so the loop's first pass after resuming applies the seek
     * and only then decodes.
     */
    public synchronized void resume(long seekTime) {
        if (!mStart){
            return;
        }
        if (!mPause){
            return;
        }
        MicroVideoLog.i(TAG, "resume " + seekTime + " " + tag + " " + hashCode());
        mWaitLock.lock();
        mSeekTimeUs = seekTime;
        mSeek = true;
        mWaitLock.unlock();
        pauseNotify();
    }

    /**
     * The order matters. Clearing mStart makes the loop leave, waking it frees a paused loop, and
     * polling up to 300 times at 5 ms (about 1.5 s) gives it time to finish before multiStop.
     */
    public synchronized void stop(){
        if (!mStart){
            return;
        }
        mSeek = false;
        mStart = false;
        // Cleared so that a failure during shutdown is not reported.
        onAudioErroCallBack = null;
        if (mPause){//解码线程如果处于暂停等待，先唤醒，不然会一直卡在等待中
            pauseNotify();
        }
        if (mHandlerThread != null) {
            // quit does not interrupt the running task; the task ends once it sees mStart false.
            mHandlerThread.quit();
        }
        if (mDecoderHandler != null) {
            mDecoderHandler.removeCallbacksAndMessages(null);
        }
        //等待解码线程退出，最多等待300次，每次5毫秒
        int i = 0;
        while (!isDecodeThreadFinished && i< 300) {
            // A fresh object used only as a target for a timed wait.
            Object waitObject = new Object();
            synchronized(waitObject) {
                try {
                    waitObject.wait(5);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                i++;
            }
        }
        // If the loop is still running after the polling, this lock still keeps multiStop from
        // overlapping one of its decoder calls. The loop's null check then skips the dropped
        // decoder.
        mReleaseLock.lock();
        try {
            if (mAudioDecoder != null) {
                mAudioDecoder.multiStop();
                mAudioDecoder = null;
            }
        } catch (IllegalStateException e){
            e.printStackTrace();
        } finally {
            mReleaseLock.unlock();
        }

        //主动释放解码器和线程，以下是清空引用
        if (mHandlerThread != null){
            mHandlerThread = null;
        }
        mDecoderHandler = null;
    }

    /**
     * When the manager was never started or is already stopped, there is no loop to wait for, so
     * the direct release is used.
     */
    public synchronized void release(){
        if (mStart){
            stop();
        }else{
            internalRelease();
        }
        MicroVideoLog.w(TAG, "release " + tag + " " + hashCode());
    }

    /**
     * Negative targets are clamped, for example -500 becomes 0. A paused loop is signalled, so it
     * seeks once and then blocks again, because mPause stays true.
     */
    public void waitSeekTo(long seekTime){
        if (seekTime < 0){
            seekTime = 0;
        }

        MicroVideoLog.d(TAG, "teststuckplayer waitSeekTo:%d", seekTime);
        mWaitLock.lock();
        mSeekTimeUs = seekTime;
        mSeek = true;
        if (mPause){
            mWaitCondition.signal();
        }
        mWaitLock.unlock();
    }

    /**
     * Before start, this presets a pending seek together with the pause state. The loop's first
     * pass then seeks and blocks until resume. start itself also seeks the decoder to the same
     * time.
     */
    public void seekBeforeStart(long seekTimeUs) {
        if (mStart) {
            waitSeekTo(seekTimeUs);
        } else {
            if (seekTimeUs < 0){
                seekTimeUs = 0;
            }

            MicroVideoLog.d(TAG, "teststuckplayer waitSeekTo:%d", seekTimeUs);
            mWaitLock.lock();
            mSeekTimeUs = seekTimeUs;
            mSeek = true;
            mPause = true;
            mWaitLock.unlock();
            start(seekTimeUs);
        }
    }

    /**
     * Stops and drops the decoder under mReleaseLock, as stop does, but without waiting for a
     * loop.
     */
    private void internalRelease() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mDecoderHandler = null;
        mReleaseLock.lock();
        try {
            if (mAudioDecoder != null) {
                mAudioDecoder.multiStop();
                mAudioDecoder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            mReleaseLock.unlock();
        }
    }

    private void setPauseState(){
        mWaitLock.lock();
        mPause = true;
        mWaitLock.unlock();
    }

    /**
     * Clears the pause and signals under the same lock the loop waits on, so the wake-up cannot be
     * lost between its check and its await.
     */
    private void pauseNotify(){
        MicroVideoLog.i(TAG, "pauseNotify");
        mWaitLock.lock();
        mPause = false;
        mWaitCondition.signal();
        mWaitLock.unlock();
    }

    /**
     * Blocks only when paused with no seek pending. The target is read under the lock so the loop
     * acts on the same value it checked.
     */
    private long handleWait(){
        mWaitLock.lock();
        if (!mSeek && mPause){
            try {
                MicroVideoLog.i(TAG, "teststuckplayer handleWait...");
                mWaitCondition.await();
            } catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        long seekTimeUs = mSeekTimeUs;
        mWaitLock.unlock();
        return seekTimeUs;

    }

    private Runnable decoderRunnable = new Runnable() {
        @Override
        public void run() {
            while(mStart){
                long seekTime = handleWait();
                // stop clears mStart and then wakes the loop; continue sends it back to the while
                // test, which ends it.
                if (!mStart) {
                    MicroVideoLog.e(TAG, "audio wake, bug mStart:%b, so exit now...", mStart);
                    continue;
                }
                if (mSeek){
                    MicroVideoLog.d(TAG, "teststuckplayer AudioDecoderRunnable.seekTo:%d, [Target]mSeekTimeUs:%d, isSame:%b",
                            seekTime, mSeekTimeUs, seekTime == mSeekTimeUs);
                    mReleaseLock.lock();
                    try {
                        MicroVideoLog.i(TAG, "teststuckplayer mAudioDecoder seekTo:%d", seekTime);
                        if (mAudioDecoder != null) {
                            mAudioDecoder.seekTo(seekTime);
                            mAudioDecoder.flushBuffers();
                            mAudioDecoder.seekData(seekTime);
                        }
                    } catch (IllegalStateException e){
                        e.printStackTrace();
                    } finally {
                        mReleaseLock.unlock();
                    }

                    mWaitLock.lock();
                    // If a newer seek came in during this one, for example the loop seeks to
                    // 2,000,000 while waitSeekTo(3,000,000) arrives, the values differ, mSeek
                    // stays true, and the next pass seeks to 3,000,000.
                    if (seekTime == mSeekTimeUs){
                        MicroVideoLog.d(TAG, "teststuckplayer seetTime == mSeekTimeUs seekTo:%d, [Target]mSeekTimeUs:%d, isSame:%b",
                                seekTime, mSeekTimeUs, seekTime == mSeekTimeUs);
                        mSeek = false;
                    }
                    mWaitLock.unlock();
                } else {
                    mReleaseLock.lock();
                    try {
                        if (mAudioDecoder != null) {
                            mAudioDecoder.inputData();
                            mAudioDecoder.outputData();
                        }
                    } catch (IllegalStateException e){
                        // The callback is copied to a local because stop can null the field at any
                        // time. Error code 100 is reported with this manager's hash code. Clearing
                        // mStart then ends the loop, after which stop returns at once and release
                        // takes the internalRelease path.
                        e.printStackTrace();
                        AudioErrorManager.onAudioErroCallBack errorCallBack = onAudioErroCallBack;
                        if(errorCallBack != null){
                            errorCallBack.onAudioError(100, MultiAudioDecoderManager.this.hashCode(),e);
                        }
                        mStart = false;
                    } finally {
                        mReleaseLock.unlock();
                    }
                }
            }
            // Checked by stop's polling loop.
            isDecodeThreadFinished = true;
        }
    };

    public void setOnAudioErroCallBack(AudioErrorManager.onAudioErroCallBack onAudioErroCallBack) {
        this.onAudioErroCallBack = onAudioErroCallBack;
    }

}
