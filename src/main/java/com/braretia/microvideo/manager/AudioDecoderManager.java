/*
 * Wraps an audio decoder and runs it on its own HandlerThread loop, which either carries out a
 * pending seek or feeds input and drains output. init or initForEdit opens the source. start then
 * seeks to the start time, starts the decoder and posts the loop. pause, resume and waitSeekTo do
 * not touch the decoder; they set mPause, mSeek and mSeekTimeUs under mWaitLock, and the loop
 * reads them there. stop clears mStart, wakes a paused loop and waits for it to end. It then stops
 * and drops the decoder under mReleaseLock, which the loop also holds around every decoder call.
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

public class AudioDecoderManager {
    public static final String TAG = "AudioDecoderManager";
    private String tag;
    private IAudioDecoderInterface mAudioDecoder;
    /**
     * Set only by the decode loop as it exits; stop polls it before tearing the decoder down.
     */
    private volatile boolean isDecodeThreadFinished;
    /**
     * Cached from the decoder after a successful init, so it still answers after stop has dropped
     * the decoder.
     */
    private boolean isPlayAudio;
    private AudioErrorManager.onAudioErroCallBack onAudioErroCallBack;
    private onMusicDecodeListener mMusicDecodeListener;
    private volatile long mAudioClipStartTime;
    /**
     * Held here until start hands it to the decoder, so a change made after start does not reach
     * the running decoder.
     */
    private long mAudioClipEndTimeUs;
    private onAudioDecodeListener mAudioDecodeListener;
    private volatile boolean mStart;
    private volatile boolean mPause;
    private HandlerThread mHandlerThread;
    private Handler mDecoderHandler;
    /**
     * Pending seek request, written under mWaitLock; the loop clears it only once it has reached
     * the newest mSeekTimeUs.
     */
    private volatile boolean mSeek;
    /**
     * Nothing in this class sets it to false, so every decoder created here is an
     * FFmpegAudioDecoder.
     */
    private volatile boolean isSoftCodec = true;
    /**
     * Serializes the loop's decoder calls with the teardown in stop, so the decoder is never
     * stopped or nulled in the middle of inputData, outputData or a seek.
     */
    private ReentrantLock mReleaseLock = new ReentrantLock();
    /**
     * Guards mPause, mSeek and mSeekTimeUs together; the condition wakes the decode thread when it
     * is blocked in handleWait.
     */
    private ReentrantLock mWaitLock = new ReentrantLock();
    private Condition mWaitCondition = mWaitLock.newCondition();
    private volatile long mSeekTimeUs;


    public AudioDecoderManager() {
        init();
    }

    public AudioDecoderManager(String tag) {
        this.tag = tag;
        init();
        MicroVideoLog.i(TAG, "init " + tag + " " + hashCode());
    }

    /**
     * Under the no-argument constructor tag is still null here, so the decoder is created with a
     * null tag.
     */
    private void init() {
        mStart = false;
        mPause = false;
        if (mAudioDecoder == null) {
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            } else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }
        mAudioClipEndTimeUs = 0L;
        mAudioDecodeListener = null;
        mMusicDecodeListener = null;
    }

    /**
     * Edit mode is switched on even when init does not return 1.
     */
    public int initForEdit(String path) {
        int ret = init(path);
        mAudioDecoder.setEditMode(true);
        return ret;
    }

    public int initForEdit(Uri path) {
        int ret = init(path);
        mAudioDecoder.setEditMode(true);
        return ret;
    }

    /**
     * Recreates the decoder if stop has dropped it, so the same manager can be reused by calling
     * init and then start again.
     */
    public int init(String path) {
        if (mAudioDecoder == null) {
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            } else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }
        int ret = mAudioDecoder.init(path);
        // Only a return of 1 refreshes isPlayAudio; any other value keeps the previous one.
        if (ret == 1) {
            if (mAudioDecoder != null) {
                isPlayAudio = mAudioDecoder.isPlayAudio();
            }
        }
        return ret;
    }

    public int init(Uri path) {
        if (mAudioDecoder == null) {
            if (isSoftCodec) {
                mAudioDecoder = new FFmpegAudioDecoder(tag);
            } else {
                mAudioDecoder = new AudioDecoder(tag);
            }
        }
        int ret = mAudioDecoder.init(path);
        if (ret == 1) {
            if (mAudioDecoder != null) {
                isPlayAudio = mAudioDecoder.isPlayAudio();
            }
        }
        return ret;
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    /**
     * These getters return 0, or null for the mime, whenever there is no decoder, for example
     * after stop.
     */
    public int getAudioChannels() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioChannels();
        }
        return 0;
    }

    public int getAudioFrequency() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioFrequency();
        }
        return 0;
    }

    public long getAudioDuration() {
        if (mAudioDecoder != null) {
            return mAudioDecoder.getAudioDuration();
        }
        return 0L;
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
     * Stored as well as forwarded, so start can reapply it to a decoder recreated after stop.
     */
    public void setAudioDecodeListener(onAudioDecodeListener audioDecodeListener) {
        mAudioDecodeListener = audioDecodeListener;
        if (mAudioDecoder != null) {
            mAudioDecoder.setAudioDecodeListener(audioDecodeListener);
        }
    }

    public void setMusicDecodeListener(onMusicDecodeListener musicDecodeListener) {
        mMusicDecodeListener = musicDecodeListener;
        if (mAudioDecoder != null) {
            mAudioDecoder.setMusicDecodeListener(musicDecodeListener);
        }
    }

    /**
     * Not stored, so it is lost when stop drops the decoder and must be set again.
     */
    public void setSeekListener(OnPlayerSeekListener l) {
        if (mAudioDecoder != null) {
            mAudioDecoder.setSeekListener(l);
        }
    }

    public void setAudioEndTimeUs(long audioEndTimeUs) {
        mAudioClipEndTimeUs = audioEndTimeUs;
    }

    /**
     * A second call while started is ignored. The decoder is sought and flushed before it starts,
     * so the first output comes from audioStartTime.
     */
    public synchronized void start(long audioStartTime) {
        if (mStart) return;
        if (mAudioDecoder != null) {
            mAudioClipStartTime = audioStartTime;
            mAudioDecoder.setAudioEndTimeUs(mAudioClipEndTimeUs);
            mAudioDecoder.setAudioDecodeListener(mAudioDecodeListener);
            mAudioDecoder.setMusicDecodeListener(mMusicDecodeListener);
            MicroVideoLog.d(TAG, "testwaitseek start(%d) replay end", audioStartTime);
            mWaitLock.lock();
            try {
                mAudioDecoder.seekTo(audioStartTime);
                mAudioDecoder.flushBuffers();
                mAudioDecoder.start();
            } finally {
                mWaitLock.unlock();
            }
        }
        // mStart must be true before the runnable is posted; otherwise the loop would exit at
        // once.
        mStart = true;
        mHandlerThread = new HandlerThread("AudioDecoderManager");
        mHandlerThread.start();
        mDecoderHandler = new Handler(mHandlerThread.getLooper());
        mDecoderHandler.post(decoderRunnable);
        isDecodeThreadFinished = false;
    }

    /**
     * Only raises the flag; the loop finishes its current step and blocks at its next handleWait.
     */
    public synchronized void pause() {
        if (!mStart) return;
        if (mPause) return;
        MicroVideoLog.i(TAG, "pause " + tag + " " + hashCode());
        setPauseState();
    }

    /**
     * Continues from the current position; if a seek is still pending, the loop handles it first.
     */
    public synchronized void resume() {
        if (!mStart) return;
        if (!mPause) return;
        if (mSeek) {
            MicroVideoLog.w(TAG, "isAudioSeeking, resume?");
        }
        pauseNotify();
    }

    /**
     * The target is recorded before the loop is woken, so its first step is a seek. For example,
     * after a pause at 5 s, resume(2_000_000) makes the loop seek to 2 s and then decode on from
     * there.
     */
    public synchronized void resume(long audioStartTime) {
        if (!mStart) return;
        if (!mPause) return;
        MicroVideoLog.i(TAG, "resume " + audioStartTime + " " + tag + " " + hashCode());
        mWaitLock.lock();
        mSeekTimeUs = audioStartTime;
        mSeek = true;
        mWaitLock.unlock();
        pauseNotify();
    }

    public synchronized void stop() {
        if (!mStart) return;
        MicroVideoLog.w(TAG, "stop " + mPause + " " + tag + " " + hashCode());
        mSeek = false;
        mStart = false;
        onAudioErroCallBack = null;
        // Wakes a loop blocked in await so it sees mStart false and exits instead of using up the
        // whole wait below.
        if (mPause) {
            pauseNotify();
        }

        // wait up to 300 * 5ms for the decode thread to finish
        int count = 0;
        while (!isDecodeThreadFinished && count++ < 300) {
            // A fresh local object, used only as a 5 ms sleep; nothing else ever notifies it.
            Object object = new Object();
            synchronized (object) {
                try {
                    object.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Once held, the loop is not inside a decoder call, so the decoder can be stopped and
        // dropped.
        mReleaseLock.lock();
        try {
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            mReleaseLock.unlock();
        }
        // The looper is quit only after the decoder is gone, so the runnable never runs against a
        // dropped decoder.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mDecoderHandler = null;
    }

    public synchronized void release() {
        if (mStart) {
            stop();
        }
        MicroVideoLog.w(TAG, "release " + tag + " " + hashCode());
    }

    /**
     * Not synchronized; it only records the target. A negative time becomes 0, and repeated calls
     * keep just the latest target. When paused, the signal lets the loop seek and then block
     * again, because mPause stays true.
     */
    public void waitSeekTo(long timeUs) {
        if (timeUs < 0) timeUs = 0L;
        MicroVideoLog.d(TAG, "waitSeekTo:%d", timeUs);
        mWaitLock.lock();
        mSeekTimeUs = timeUs;
        mSeek = true;
        if (mPause) {
            mWaitCondition.signal();
        }
        mWaitLock.unlock();
    }

    private void setPauseState() {
        mWaitLock.lock();
        mPause = true;
        mWaitLock.unlock();
    }

    /**
     * signal wakes a single waiter, which is enough because only the decode thread awaits this
     * condition.
     */
    private void pauseNotify() {
        MicroVideoLog.i(TAG, "pauseNotify");
        mWaitLock.lock();
        mPause = false;
        mWaitCondition.signal();
        mWaitLock.unlock();
    }

    private Runnable decoderRunnable = new Runnable() {
        @Override
        public void run() {
            while (mStart) {
                long seekTimeUs = handleWait();

                // Reached when stop wakes the loop; continue re-tests mStart, which ends the loop.
                if (!mStart) {
                    MicroVideoLog.e(TAG, "audio wake, bug mStart:%b, so exit now...", mStart);
                    continue;
                }

                if (mSeek) {
                    MicroVideoLog.d(TAG, "AudioDecoderRunnable.seekTo:%d, [Target]mSeekTimeUs:%d, isSame:%b",
                            seekTimeUs, mSeekTimeUs, seekTimeUs == mSeekTimeUs);
                    mReleaseLock.lock();
                    try {
                        MicroVideoLog.i(TAG, "mAudioDecoder seekTo:%d", seekTimeUs);
                        if (mAudioDecoder != null) {
                            mAudioDecoder.seekTo(seekTimeUs);
                            mAudioDecoder.flushBuffers();
                            mAudioDecoder.seekData(seekTimeUs);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        mReleaseLock.unlock();
                    }
                    // Example: the loop reads a target of 1000 µs, and during the seek a caller
                    // asks for 3000 µs. Because 1000 is not 3000, mSeek stays true and the next
                    // pass seeks to 3000.
                    mWaitLock.lock();
                    //seek to lastest time
                    if (seekTimeUs == mSeekTimeUs) {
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
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // Code 100 with this instance's hashCode identifies the failure. The loop
                        // then ends.
                        AudioErrorManager.onAudioErroCallBack errorCallBack = onAudioErroCallBack;
                        if (errorCallBack != null) {
                            errorCallBack.onAudioError(100, AudioDecoderManager.this.hashCode(), e);
                        }
                        break;
                    } finally {
                        mReleaseLock.unlock();
                    }
                }
            }
            // Lets the polling in stop move on to release the decoder.
            isDecodeThreadFinished = true;
        }
    };

    /**
     * Blocks only while paused with no pending seek, so a seek request made during a pause still
     * runs. The target is read under the lock so the seek uses a consistent value. After an
     * interrupt it returns as if woken.
     */
    private long handleWait() {
        mWaitLock.lock();
        if (!mSeek && mPause) {
            try {
                MicroVideoLog.i(TAG, "handleWait...");
                mWaitCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long seekTimeUs = mSeekTimeUs;
        mWaitLock.unlock();
        return seekTimeUs;
    }

    /**
     * stop clears this callback, so it must be set again after every stop.
     */
    public void setOnAudioErroCallBack(AudioErrorManager.onAudioErroCallBack onAudioErroCallBack) {
        this.onAudioErroCallBack = onAudioErroCallBack;
    }
}
