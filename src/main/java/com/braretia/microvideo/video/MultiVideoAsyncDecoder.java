/*
 * Decodes the selected video track of a file path or content Uri onto a Surface with an
 * asynchronous MediaCodec whose callbacks run on a private HandlerThread. Callers use init, then
 * start(timeUs), then any mix of seekTo, pause, resume, stop and release. Those calls mostly set
 * volatile flags and the seek and search times, then signal mDecodeCondition. VideoCallback reads
 * these to feed extractor samples, render or drop output frames, and park the decode thread on the
 * condition to pause. A seek far from the current position queues an end-of-stream input; when
 * that end of stream comes out, the output callback calls jumpSeekTo to reposition the extractor
 * and flush and restart the codec. mReleaseLock guards each use of the codec and extractor, so
 * stop and release can run on another thread while callbacks are in flight.
 */
package com.braretia.microvideo.video;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaCodecWrapper;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Public methods run on the caller's thread while VideoCallback runs on the decode HandlerThread,
 * which is why most shared state is volatile and each codec or extractor use is wrapped in
 * mReleaseLock and re-checked for null.
 */
public class MultiVideoAsyncDecoder {
    public static final String TAG = "MultiVideoAsyncDecoder";

    /**
     * While true, each input callback queues an empty END_OF_STREAM buffer instead of a sample,
     * and the output callback drops every frame until that end of stream comes out. It then jumps
     * and clears this flag.
     */
    private volatile boolean isRequestStreamFinish;
    /**
     * Set true only at the end of a successful initSelf and cleared first in release; release also
     * uses it to decide whether there is anything to free.
     */
    private volatile boolean isInitComplete;
    /**
     * While false, the output callback drops every frame unrendered. It is cleared when play-mode
     * output reaches end of stream or passes mCustomEndTimeUs, and set again by start, seekTo,
     * resume and jumpSeekTo.
     */
    private volatile boolean isDecodeStart;
    /**
     * True once MediaCodec.start() has been called. jumpSeekTo flushes only when it is set,
     * seekBeforeStart uses it to choose between recording the target and a full seekTo, and stop
     * does nothing while it is false.
     */
    private volatile boolean isStart;
    /**
     * Set when play-mode output sees end of stream. It makes seekTo and resume post a jump,
     * because a codec that has emitted end of stream produces no further callbacks on its own.
     */
    private volatile boolean isStreamFinished;
    /**
     * When set by seekTo, a frame whose pts exactly equals the search time is rendered and
     * reported as found, and the target is clamped to mStreamEndTimeUs.
     */
    private volatile boolean isFetchOnceFrame;
    /**
     * Set by jumpSeekTo and cleared by the output callback once it sees the key frame pts that the
     * input side recorded in mInputKeyFrameTimeUs; until then, output frames are dropped.
     */
    private volatile boolean isJumpSeekStart;

    private boolean hasVideoTrack;

    private MediaExtractor mVideoExtractor;
    private MediaCodec.Callback mVideoCallback;

    /**
     * The decode thread awaits this condition inside onOutputBufferAvailable to pause playback or
     * hold a found seek frame; threadNotifyInternal signals it.
     */
    private final Condition mDecodeCondition;
    private final ReentrantLock mDecodeLock = new ReentrantLock();
    /**
     * Guards every codec and extractor call from both the callbacks and the public methods, so
     * release can null the objects without a callback using them mid-call.
     */
    private final ReentrantLock mReleaseLock = new ReentrantLock();
    private final ReentrantLock mInitLock = new ReentrantLock();
    private final Condition mInitCondition = mInitLock.newCondition();
    private MediaCodecWrapper mMediaCodec;
    private VideoFormatInfo mVideoFormatInfo;

    /**
     * Raw pts of the last frame shown or reported as found; the seek decisions compare new targets
     * against it.
     */
    private long mDisplayTimeUs;
    /**
     * Field form of the seek result, written under mDecodeLock at the end of each output callback.
     * It starts true, so the first seekTo is checked with needJumpSeek.
     */
    private volatile boolean isSeekFound = true;
    private volatile boolean isSeekMode;
    private volatile boolean isSeekEndOfStream;
    private volatile boolean isSeekBeforeResume;
    /**
     * Only values 2 and above are tested: start() with a pending seek and mode 2 or higher jumps
     * only past the next key frame window, and mode 2 makes the output callback drop the found
     * frame and move to 3.
     */
    private volatile int mSeekMode;
    /**
     * Divides output pts and, above 1, thins frames in changeSpeed.
     */
    private float mSpeed = 1.0f;
    /**
     * mSeekTimeUs is the latest target asked for, and mSearchTimeUs is the target the output
     * callback is scanning toward. Both are -1 until a seek or start, and they differ while a new
     * target is still being handled.
     */
    private volatile long mSeekTimeUs = -1;
    private volatile long mSearchTimeUs = -1;
    /**
     * Play-mode output is rendered only for raw pts within [mCustomStartTimeUs, mCustomEndTimeUs];
     * an end of 0 is replaced by the track duration at start or jump.
     */
    private volatile long mCustomEndTimeUs;
    private volatile long mCustomStartTimeUs;
    /**
     * Largest sample pts queued so far. When the extractor runs dry, it is copied into
     * mStreamEndTimeUs, which marks the last frame of the stream.
     */
    private AtomicLong mInputTimeUs = new AtomicLong(-1);
    private long mStreamEndTimeUs = -1;
    /**
     * Zero means no failure so far. initCodec writes an INIT_* code on failure, and initSelf
     * returns it.
     */
    private int mInitResult;
    private volatile State mState = State.UNINIT;
    private Handler mDecodeHandler;

    private HandlerThread mThread;

    boolean mIsPlay = true;
    /**
     * Counts output frames for changeSpeed; start and resume reset it to -1 so the first frame
     * after them has index 0.
     */
    private int mFrameIndex = -1;
    private OnPlayerSeekListener mPlayerSeekListener;
    private OnVideoDecoderListener mVideoDecoderListener;

    /**
     * mKeyIFrameTimeUs and mKeyIFrameIntervalUs are updated only by calculateKeyFrameInterval. The
     * current and next key frame times bound the window used by isJumpSeek and needJumpSeek, and
     * mInputKeyFrameTimeUs is the key frame pts the output side waits for after a jump.
     */
    private volatile long mKeyIFrameTimeUs;
    private volatile long mKeyIFrameIntervalUs;
    private volatile long mNextKeyFrameTimeUs;
    private volatile long mCurrentKeyFrameTimeUs;
    private volatile long mInputKeyFrameTimeUs;
    /**
     * Cleared and set to null by release, and created only in the constructor.
     */
    private ArrayList<Long> mKeyFrameTimeList;

    /**
     * init returns INIT_NO_ERROR (10) on success and one of 11 to 15 on failure, so callers must
     * compare against 10, not 0.
     */
    private static final int INIT_NO_ERROR = 10;
    private static final int INIT_FILE_NULL = 11;
    private static final int INIT_EXTRACTOR_ERROR = 12;
    private static final int INIT_CODEC_ERROR = 13;
    private static final int INIT_TRACK_ERROR = 14;
    private static final int INIT_THREAD_ERROR = 15;

    /**
     * resetParams sets UNINIT, a successful init sets INIT, start and resume set PLAY, pause sets
     * PAUSE, and stop sets RELEASE; start throws only in UNINIT.
     */
    private enum State {
        UNINIT,
        INIT,
        PLAY,
        PAUSE,
        RELEASE
    }

    /**
     * Builds only the condition and the key frame list; the thread, extractor and codec come from
     * init.
     */
    public MultiVideoAsyncDecoder() {
        if (MicroVideoLog.open) {
            MicroVideoLog.v(TAG, "new MultiVideoAsyncDecoder in thread:" + Thread.currentThread() + " hashCode=" + hashCode());
        }
        mDecodeCondition = mDecodeLock.newCondition();
        mKeyFrameTimeList = new ArrayList<>();
    }

    /**
     * Stores isPlay and then initializes from a file path; the result codes are as for initSelf.
     */
    public int init(final String filePath, final Surface surface, boolean isPlay) {
        mIsPlay = isPlay;
        return initSelf(filePath, surface);
    }

    /**
     * Same as the path variant, but the source is opened through a content Uri.
     */
    public int init(final Uri uri, final Surface surface, boolean isPlay) {
        mIsPlay = isPlay;
        return initSelf(uri, surface);
    }

    /**
     * Leaves mIsPlay at its current value.
     */
    public int init(final String filePath, final Surface surface) {
        return initSelf(filePath, surface);
    }

    /**
     * The decode thread is created before initCodec because initCodec hands mDecodeHandler to
     * setCallback, which ties every codec callback to that looper. A thread from an earlier init
     * is quit first.
     */
    private int initSelf(final String filePath, final Surface surface) {
        isInitComplete = false;
        // An empty path fails before any thread or codec work, and isInitComplete stays false.
        if (filePath.isEmpty()) {
            mInitResult = INIT_FILE_NULL;
            return INIT_FILE_NULL;
        }

        if (MicroVideoLog.open) {
            MicroVideoLog.e(TAG, "init--> thread:" + Thread.currentThread() + " hashCode=" + hashCode() + "; surface:" + surface);
        }
        try {
            if (mThread != null) {
                mThread.quit();
            }
            mThread = new HandlerThread("MultiVideoAsyncDecoderThread");
            mThread.start();
            mDecodeHandler = new Handler(mThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
            return INIT_THREAD_ERROR;
        }

        // resetParams clears mInitResult to 0 and sets the state to UNINIT before initCodec may
        // record an error code.
        resetParams();
        initCodec(filePath, surface);

        // initCodec reports failure only through mInitResult, so 0 here means every step passed.
        // On failure, the thread and any extractor or codec already made stay alive until release.
        if (mInitResult != 0) {
            return mInitResult;
        }

        isInitComplete = true;
        // resetParams cleared this flag; on success a track was found, so it is set again here.
        hasVideoTrack = true;
        mState = State.INIT;

        return INIT_NO_ERROR;
    }

    /**
     * Follows the same order as the path variant; only the null check and the source differ.
     */
    private int initSelf(final Uri uri, final Surface surface) {
        isInitComplete = false;
        if (uri == null) {
            mInitResult = INIT_FILE_NULL;
            return INIT_FILE_NULL;
        }

        if (MicroVideoLog.open) {
            MicroVideoLog.e(TAG, "init--> thread:" + Thread.currentThread() + " hashCode=" + hashCode() + "; surface:" + surface);
        }
        try {
            if (mThread != null) {
                mThread.quit();
            }
            mThread = new HandlerThread("MultiVideoAsyncDecoderThread");
            mThread.start();
            mDecodeHandler = new Handler(mThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
            return INIT_THREAD_ERROR;
        }

        resetParams();
        initCodec(uri, surface);

        if (mInitResult != 0) {
            return mInitResult;
        }

        isInitComplete = true;
        hasVideoTrack = true;
        mState = State.INIT;

        return INIT_NO_ERROR;
    }

    /**
     * Opens the extractor, selects the video track, records its format, creates the decoder and
     * configures it for async output to the surface. The codec is not started here; start() or
     * jumpSeekTo starts it.
     */
    private void initCodec(final String filePath, final Surface surface) {
        MicroVideoLog.d(TAG, "initWait begin...");

        try {
            mVideoExtractor = new MediaExtractor();
            mVideoExtractor.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            mInitResult = INIT_EXTRACTOR_ERROR;
            return;
        }

        // A return of -1 means the source has no video track; hasVideoTrack is left false and the
        // codec is never created.
        int videoIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        if (videoIndex == -1) {
            hasVideoTrack = false;
            mInitResult = INIT_TRACK_ERROR;
            return;
        }
        MediaFormat videoFormat = mVideoExtractor.getTrackFormat(videoIndex);
        initVideoFormatInfo(videoFormat);

        try {
            String videoMime = MediaUtil.getMimeTypeFor(videoFormat);
            MicroVideoLog.v(TAG, "getMimeTypeFor videoMime:%s", videoMime);
            mMediaCodec = MediaCodecWrapper.createDecoder(videoMime, false);
            mVideoCallback = new VideoCallback();
            // In async mode, MediaCodec requires setCallback before configure. The handler makes
            // every callback run on the decode thread.
            mMediaCodec.setCallback(mVideoCallback, mDecodeHandler);
            MicroVideoLog.v(TAG, "MediaCodec configure" + (mMediaCodec != null ? mMediaCodec.hashCode() : -1) + " " + videoFormat + " " + surface);
            // Unless the device is in BlackList.deviceInFFFFFC0EBlacklisted, KEY_OPERATING_RATE
            // asks the codec to provision for decoding at 120 frames per second.
            if (!BlackList.deviceInFFFFFC0EBlacklisted()) {
                videoFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 120);
            }
            // Configuring with a surface means that releaseOutputBuffer(index, true) renders the
            // frame to it and false discards it.
            mMediaCodec.configure(videoFormat, surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error1， mMediaCodec = %s, videoFormat = %s, surface = %s",
                    mMediaCodec, videoFormat, surface);
            mInitResult = INIT_CODEC_ERROR;
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error2， mMediaCodec = %s, videoFormat = %s, surface = %s",
                    mMediaCodec, videoFormat, surface);
            mInitResult = INIT_CODEC_ERROR;
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
            }
        }
    }


    /**
     * The asset file descriptor is closed on each exit path: on an extractor or track failure, and
     * after configure whether or not configuration succeeded.
     */
    private void initCodec(Uri uri, final Surface surface) {
        MicroVideoLog.d(TAG, "initWait begin...");
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), uri, "r");
            mVideoExtractor = MediaUtil.createExtractor(assetFileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            mInitResult = INIT_EXTRACTOR_ERROR;
            FileUtil.closeAssetFileDescriptor(assetFileDescriptor);
            return;
        }

        int videoIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        if (videoIndex == -1) {
            hasVideoTrack = false;
            mInitResult = INIT_TRACK_ERROR;
            FileUtil.closeAssetFileDescriptor(assetFileDescriptor);
            return;
        }
        MediaFormat videoFormat = mVideoExtractor.getTrackFormat(videoIndex);
        initVideoFormatInfo(videoFormat);

        try {
            String videoMime = MediaUtil.getMimeTypeFor(videoFormat);
            MicroVideoLog.v(TAG, "getMimeTypeFor videoMime:%s", videoMime);
            mMediaCodec = MediaCodecWrapper.createDecoder(videoMime, false);
            mVideoCallback = new VideoCallback();
            mMediaCodec.setCallback(mVideoCallback, mDecodeHandler);
            MicroVideoLog.v(TAG, "MediaCodec configure" + (mMediaCodec != null ? mMediaCodec.hashCode() : -1) + " " + videoFormat + " " + surface);
            if (!BlackList.deviceInFFFFFC0EBlacklisted()) {
                videoFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 120);
            }
            mMediaCodec.configure(videoFormat, surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error1， mMediaCodec = %s, videoFormat = %s, surface = %s",
                    mMediaCodec, videoFormat, surface);
            mInitResult = INIT_CODEC_ERROR;
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error2， mMediaCodec = %s, videoFormat = %s, surface = %s",
                    mMediaCodec, videoFormat, surface);
            mInitResult = INIT_CODEC_ERROR;
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
            }
        }
        FileUtil.closeAssetFileDescriptor(assetFileDescriptor);
    }

    /**
     * start() throws in UNINIT and returns silently once stop or release has nulled the handler.
     * On the first call, it positions the extractor and starts the codec on the caller's thread;
     * later calls only resolve a seek made since the last resume.
     */
    public void start(long startPlayTimeUs) {
        MicroVideoLog.i(TAG, "start()-->%d，mCustomStartTimeUs(%d), mState:%b, mSeekMode:%d",
                startPlayTimeUs, mCustomStartTimeUs, mState, mSeekMode);

        if (mState == State.UNINIT) {
            throw new RuntimeException("start(), but unValid State:" + mState);
        }

        if (mDecodeHandler == null) {
            return;
        }

        // Leaves seek mode and makes the start time both the target and the search time, so
        // play-mode output renders from here.
        mFrameIndex = -1;
        this.isSeekMode = false;
        mSearchTimeUs = startPlayTimeUs;
        mSeekTimeUs = startPlayTimeUs;
        mState = State.PLAY;
        // With isSeekMode false, this only signals the condition, waking a decode thread parked in
        // the output callback.
        resumeInternal(true);

        if (!isDecodeStart) {
            isSeekEndOfStream = false;
            isStreamFinished = false;
            MicroVideoLog.v(TAG, "teststuckplayer start() - > seekTo()：222222222222222 startPlayTimeUs = " + startPlayTimeUs);

            mReleaseLock.lock();
            try {
                if (null != mVideoExtractor) {
                    // Moves the extractor to the sync sample at or before the start and updates
                    // the current and next key frame window used by the jump checks.
                    updateVideoKeyFrameTimesAndSeek(startPlayTimeUs);
                }

                if (mMediaCodec != null) {
                    mMediaCodec.start();
                    isStart = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                mReleaseLock.unlock();
            }
            isDecodeStart = true;
            // An end time of 0 means the whole track: it becomes the track duration if one was
            // read.
            if (mCustomEndTimeUs == 0) {
                if (mVideoFormatInfo != null) {
                    mCustomEndTimeUs = mVideoFormatInfo.mVideoTimeUs;
                }
            }
        } else if (isSeekBeforeResume) {
            isSeekBeforeResume = false;
            // For mode 2 and above, only a start at or beyond the next key frame time asks for a
            // jump. Example: with mNextKeyFrameTimeUs 1,500,000, a start at 1,600,000 queues end
            // of stream, and a start at 1,200,000 keeps decoding.
            if (mSeekMode >= 2) {
                MicroVideoLog.v(TAG, "teststuckplayer start() - > seekTo() 3333333333333  startPlayTimeUs = " + startPlayTimeUs + " isSeekMode = " + isSeekMode
                        + " mSearchTimeUs = " + mSearchTimeUs + " mSeekTimeUs = " + mSeekTimeUs + " mNextKeyFrameTimeUs = "
                        + mNextKeyFrameTimeUs + " mCurrentKeyFrameTimeUs = " + mCurrentKeyFrameTimeUs + " mSeekMode = " + mSeekMode);
                if (startPlayTimeUs >= mNextKeyFrameTimeUs) {
                    isRequestStreamFinish = true;
                }
            } else {
                // isJumpSeek uses only the key frame window and mDisplayTimeUs; the search time
                // passed here only appears in its log.
                boolean isJumpSeek = isJumpSeek(mSearchTimeUs, startPlayTimeUs);

                MicroVideoLog.v(TAG, "teststuckplayer start() - > seekTo() 44444444444444444 isJumpSeek = " + isJumpSeek + " startPlayTimeUs = " + startPlayTimeUs + " isSeekMode = " + isSeekMode
                        + " mSearchTimeUs = " + mSearchTimeUs + " mSeekTimeUs = " + mSeekTimeUs + " mNextKeyFrameTimeUs = "
                        + mNextKeyFrameTimeUs + " mCurrentKeyFrameTimeUs = " + mCurrentKeyFrameTimeUs + " mSeekMode = " + mSeekMode);

                // Both times move to the start position so the output callback's jump after end of
                // stream lands there.
                if (isJumpSeek) {
                    mSeekTimeUs = startPlayTimeUs;
                    mSearchTimeUs = startPlayTimeUs;
                    isRequestStreamFinish = true;
                }
            }
        }
    }

    /**
     * A normal seek, without fetch-once handling.
     */
    public void seekTo(long timeUs) {
        seekTo(timeUs, false);
    }

    /**
     * Records the seek mode before seeking, so the output callback and start() see it when they
     * handle this target.
     */
    public void seekTo(long timeUs, int seekMode) {
        mSeekMode = seekMode;
        MicroVideoLog.d(TAG, "testMultisegmentTime seekTo  mSeekMode(%d)", mSeekMode);
        seekTo(timeUs, false);

    }

    /**
     * Once the codec has started, it only records the target, requests a jump if isJumpSeek says
     * so, and wakes the decode thread. Before that, it behaves like seekTo.
     */
    public void seekBeforeStart(long timeUs) {
        if (mDecodeHandler == null) {
            return;
        }

        // Negative targets are clamped to 0.
        if (timeUs < 0) {
            timeUs = 0;
        }

        if (isStart) {
            isSeekMode = true;
            mSeekTimeUs = timeUs;
            isSeekBeforeResume = true;
            boolean isJumpSeek = isJumpSeek(mSearchTimeUs, timeUs);
            MicroVideoLog.v(TAG, "teststuckplayer seekBeforeStart isJumpSeek = " + isJumpSeek + " startPlayTimeUs = " + timeUs + " isSeekMode = " + isSeekMode
                    + " mSearchTimeUs = " + mSearchTimeUs + " mSeekTimeUs = " + mSeekTimeUs + " mNextKeyFrameTimeUs = "
                    + mNextKeyFrameTimeUs + " mCurrentKeyFrameTimeUs = " + mCurrentKeyFrameTimeUs);

            if (isJumpSeek) {
                mSeekTimeUs = timeUs;
                mSearchTimeUs = timeUs;
                isRequestStreamFinish = true;
            }

            threadNotifyInternal();
        } else {
            seekTo(timeUs, false);
        }
    }

    /**
     * The main seek entry. It clamps the target, handles repeated requests, posts a jump when the
     * decoder is idle, and otherwise leaves the running callbacks to reach the new mSeekTimeUs.
     */
    public void seekTo(long timeUs, boolean fetchOnceFrame) {
        MicroVideoLog.i(TAG, "testMultisegmentTime BeginSeekTo:%d, fetchOnceFrame:%b, mSeekMode:%d"
                , timeUs, fetchOnceFrame, mSeekMode);
        if (mDecodeHandler == null) {
            return;
        }

        if (timeUs < 0) {
            timeUs = 0;
        }

        isFetchOnceFrame = fetchOnceFrame;
        if (isFetchOnceFrame) {
            // Clamping applies only once the stream end is known. Example: with mStreamEndTimeUs
            // 5,000,000, a fetch at 6,000,000 becomes 5,000,000.
            if (mStreamEndTimeUs > 0 && timeUs > mStreamEndTimeUs) {
                timeUs = mStreamEndTimeUs;
            }
        }

        // Requesting end of stream makes the output callback jump back to mSearchTimeUs, so the
        // same frame is decoded and delivered again. resumeInternal(false) only signals a parked
        // decode thread.
        if (isFetchOnceFrame && timeUs == mSeekTimeUs) {//对抓取帧且时间相同，只重新抓一下即可
            isSeekMode = true;
            mSearchTimeUs = mSeekTimeUs;
            isRequestStreamFinish = true;
            MicroVideoLog.w(TAG, " fetchOnceFrame, so ReSeek the same timeUs:%d", timeUs);
            resumeInternal(false);

            return;
        } else if (timeUs == mSeekTimeUs && isSameSeekTime(mDisplayTimeUs, mSeekTimeUs)) {//seekTo和上一次一样，且已经seek到时间，直接丢弃
            MicroVideoLog.w(TAG, " discard the same seekto timeUs:%d, mDisplayTimeUs:%d", timeUs, mDisplayTimeUs);
            return;
        }

        if (MicroVideoLog.open) {
            MicroVideoLog.d(TAG, " seekTo("
                    + "-->" + timeUs
                    + " [Current]mSearchTimeUs=" + mSearchTimeUs + " mDisplayTimeUs=" + mDisplayTimeUs
                    + " mStreamEndTimeUs= " + mStreamEndTimeUs + " isDecodeStart=" + isDecodeStart
                    + " isSeekEndOfStream= " + isSeekEndOfStream + " isStreamFinished:" + isStreamFinished
                    + " isSeeking=" + isSeeking());
        }

        // isSeekBeforeResume tells the next start() or resume() to check again whether this target
        // needs a jump.
        isSeekMode = true;
        mSeekTimeUs = timeUs;
        isSeekBeforeResume = true;

        // When the search time already equals the new target, the running callbacks are already
        // heading there, so nothing more is done.
        if (mSearchTimeUs != mSeekTimeUs) {
            // When the codec is idle, at end of stream or not yet started, no output callback will
            // consume the target, so a jump is posted to the decode thread.
            if (isSeekEndOfStream || !isDecodeStart || isStreamFinished) {

                isSeekEndOfStream = false;
                isStreamFinished = false;
                isDecodeStart = true;
                mSearchTimeUs = mSeekTimeUs;
                threadNotifyInternal();


                // If end of stream was already requested, the output callback will jump to
                // mSearchTimeUs when it arrives, so posting another jump would repeat it.
                // removeCallbacks keeps at most one of these runnables queued.
                if (!isRequestStreamFinish) {
                    MicroVideoLog.d(TAG, "testMediaTime seekTo;mSeekTimeUs(%d) direct jumpSeekTo; beause, isDecodeStart(%b), isSeekEndOfStream(%b), isStreamFinished(%b), isRequestStreamFinish(%b), mSeekMode(%d), isStart(%b)",
                            mSeekTimeUs, isDecodeStart, isSeekEndOfStream,
                            isStreamFinished, isRequestStreamFinish, mSeekMode, isStart);
                    mDecodeHandler.removeCallbacks(seekAndInitStartRunnable);
                    mDecodeHandler.post(seekAndInitStartRunnable);
                }

                return;
            }

            // When the last seek is finished, needJumpSeek decides. While one is still running,
            // the output callback compares mSeekTimeUs with mSearchTimeUs itself and moves forward
            // or requests a jump.
            if (isSeekFound) {
                boolean isJumpSeek = needJumpSeek(mSearchTimeUs, mSeekTimeUs);
                MicroVideoLog.w(TAG, "teststuckplayer [ui.seekTo]non-seeking needJumpSeek = " + isJumpSeek);

                if (isJumpSeek) {
                    isRequestStreamFinish = true;
                    mSearchTimeUs = mSeekTimeUs;
                }
            }

            // A search time of -1 means nothing has been searched yet, so the target is taken as
            // is.
            if (mSearchTimeUs == -1) {
                mSearchTimeUs = mSeekTimeUs;
                MicroVideoLog.w(TAG, "set mSearchTimeUs:%d", mSearchTimeUs);
            }

            MicroVideoLog.i(TAG, "testMultisegmentTime seekTo: mSearchTimeUs(%d), mSeekTimeUs(%d), isRequestStreamFinish(%b), mSeekMode(%d)"
                    , mSearchTimeUs, mSeekTimeUs, isRequestStreamFinish, mSeekMode);
            // Wakes a decode thread parked on a found frame or pause so it carries on toward the
            // new target.
            threadNotifyInternal();
        }
    }

    /**
     * Example: 1,000,000 and 1,065,999 count as the same, and 1,066,000 does not.
     */
    private boolean isSameSeekTime(long curTime, long seekTimeUs) {
        return Math.abs(curTime - seekTimeUs) < 66000;
    }

    /**
     * The displayTimeUs parameter receives mSearchTimeUs from the one caller, while the body also
     * reads the mDisplayTimeUs field. Example: with search 1,000,000, shown 1,200,000 and target
     * 1,100,000, the target is not behind the search, but it is at or before the shown frame, so
     * frames for it have already passed and a jump is needed.
     */
    private boolean needJumpSeek(final long displayTimeUs, final long seekTimeUs) {
        MicroVideoLog.w(TAG, "teststuckplayer  needJumpSeek, offset(%d), Search offset(%d), displayTimeUs(%d), mSearchTimeUs(%d), seekTimeUs(%d), isSeeking:(%b)",
                (displayTimeUs - seekTimeUs),
                (mDisplayTimeUs - seekTimeUs),
                displayTimeUs,
                displayTimeUs,
                seekTimeUs,
                isSeeking());

        if (seekTimeUs < displayTimeUs) { // 向左滑动了, 不要jump
            MicroVideoLog.w(TAG, "lszz  向左滑动了, 不要jump");
            return false;
        }

        if (seekTimeUs <= mDisplayTimeUs) {
            return true;
        }

        //解决上次seekTime在下个关键帧之后的，重新jump
        if (seekTimeUs >= mNextKeyFrameTimeUs) { // 向右划到了下个片区
            return true;
        }

        return false;
    }

    /**
     * Jumps when the target lies outside [mCurrentKeyFrameTimeUs, mNextKeyFrameTimeUs), at or
     * before the shown frame, or more than 2,000,000 past the current key frame. Example: with key
     * 0, next 1,500,000, shown 300,000 and target 800,000, none hold, so decoding continues.
     */
    private boolean isJumpSeek(final long searchTimeUs, final long seekTimeUs) {
        MicroVideoLog.w(TAG, "teststuckplayer  isJumpSeek, mNextKeyFrameTimeUs(%d), mCurrentKeyFrameTimeUs(%d), displayTimeUs(%d), mSearchTimeUs(%d), seekTimeUs(%d), isSeeking:(%b)",
                mNextKeyFrameTimeUs,
                mCurrentKeyFrameTimeUs,
                searchTimeUs,
                searchTimeUs,
                seekTimeUs,
                isSeeking());
        //新seek时间超出当前关键帧范围，jump seek
        if (seekTimeUs >= mNextKeyFrameTimeUs) {
            return true;
        }

        if (seekTimeUs < mCurrentKeyFrameTimeUs) {
            return true;
        }

        if (seekTimeUs <= mDisplayTimeUs) {
            return true;
        }

        if ((seekTimeUs - mCurrentKeyFrameTimeUs) > 2000000) { // 2s
            return true;
        }

        return false;
    }

    /**
     * Reads mSeekTimeUs when it runs on the decode thread, not when it was posted, so the latest
     * target wins if several seeks happen in between.
     */
    private final Runnable seekAndInitStartRunnable = new Runnable() {
        @Override
        public void run() {
            MicroVideoLog.d(TAG, "seekAndInitStartRunnable--> jumpSeekTo mSeekTimeUs=" + mSeekTimeUs
                    + " mSearchTimeUs=" + mSearchTimeUs);
            jumpSeekTo(mSeekTimeUs);
        }
    };

    /**
     * Must run on the decode thread: checkVideoDecodeThread only logs when it does not. Pending
     * runnables are cleared, the extractor is moved to the sync sample at or before timeUs, and
     * the codec is flushed if already started. In callback mode a flushed codec delivers no input buffers until
     * start() is called again.
     */
    private void jumpSeekTo(long timeUs) {
        // An end time of 0 becomes the track duration, as in start(), so play mode has an upper
        // bound after the jump.
        if (mVideoFormatInfo != null) {
            mCustomEndTimeUs = (mCustomEndTimeUs == 0) ? mVideoFormatInfo.mVideoTimeUs : mCustomEndTimeUs;
        }
        checkVideoDecodeThread("jumpSeekTo");
        isDecodeStart = true;
        isSeekEndOfStream = false;
        if (mDecodeHandler != null) {
            mDecodeHandler.removeCallbacksAndMessages(null);
        }
        // Set before the extractor moves, so output frames from before the flush are dropped until
        // the key frame recorded by the input side comes out.
        isJumpSeekStart = true;
        mReleaseLock.lock();
        try {
            if (null != mVideoExtractor) {
                updateVideoKeyFrameTimesAndSeek(timeUs);
            }

            if (mMediaCodec != null) {
                if (isStart) {
                    mMediaCodec.flush();
                }
                mMediaCodec.start();
                isStart = true;
            }
        } finally {
            mReleaseLock.unlock();
        }
    }

    /**
     * After end of stream, resume restarts the codec at mSeekTimeUs through resume(long).
     * Otherwise it rechecks a seek made while paused, then wakes the decode thread.
     */
    public void resume() {
        MicroVideoLog.e(TAG, "testMultisegmentTime resume 2222222222222 mStart = " + mState + " mSeekTimeUs = " + mSeekTimeUs);
        if (mDecodeHandler == null) {
            return;
        }

        mState = State.PLAY;
        mFrameIndex = -1;
        isDecodeStart = true;

        MicroVideoLog.e(TAG, "testMultisegmentTime resume 33333333333 mSearchTimeUs = " + mSearchTimeUs
                + " mSeekTimeUs = " + mSeekTimeUs + " isRequestStreamFinish = " + isRequestStreamFinish
                + " isStreamFinished = " + isStreamFinished + " isSeekEndOfStream = " + isSeekEndOfStream);

        if (isStreamFinished || isSeekEndOfStream) {
            resume(mSeekTimeUs);
        } else {
            if (isSeekBeforeResume) {
                isSeekBeforeResume = false;
                // A pending seek that isJumpSeek says cannot be reached by decoding forward
                // becomes an end-of-stream request, and the output callback then jumps to
                // mSearchTimeUs.
                if (isJumpSeek(mSearchTimeUs, mSeekTimeUs)) {
                    mSearchTimeUs = mSeekTimeUs;
                    isRequestStreamFinish = true;
                }
            }
            resumeInternal(true);
        }
    }

    /**
     * Unlike resume(), it always leaves seek mode and makes timeUs the custom start time, so
     * play-mode output drops frames before it.
     */
    public void resume(long timeUs) {
        if (mDecodeHandler == null) {
            return;
        }
        mFrameIndex = -1;
        MicroVideoLog.d(TAG, "resume(), timeUs:%d", timeUs);
        resumeInternal(timeUs);
    }

    /**
     * Every branch signals the condition. In seek mode with isSeekEndOfStream set and a play
     * request, it also posts a finish report to the listener on the decode thread and marks the
     * stream finished.
     */
    private void resumeInternal(boolean isPlayRequest) {

        MicroVideoLog.d(TAG, "testMultisegmentTime resumeInternal(-->isPlayRequest = " + isPlayRequest
                + " isSeeking() = " + isSeeking() + " isSeekEndOfStream = " + isSeekEndOfStream
                + " isSeekMode = " + isSeekMode + " mSeekMode = " + mSeekMode);
        if (isPlayRequest) {
            mState = State.PLAY;
            if (isSeekMode) {
                threadNotifyInternal();
                if (isSeekEndOfStream) {
                    mDecodeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoDecoderListener != null) {
                                isDecodeStart = false;
                                isStreamFinished = true;
                                MicroVideoLog.w(TAG, "testMultisegmentTime mVideoDecoderListener.onVideoDecodeFinished 22222222222");
                                mVideoDecoderListener.onVideoDecodeFinished(false);
                            }
                        }
                    });

                }
            } else {
                threadNotifyInternal();
            }
        } else {
            threadNotifyInternal();
        }
    }

    /**
     * After end of stream, the codec produces no more callbacks, so the jump to timeUs is posted
     * to the decode thread, where jumpSeekTo requires it to run.
     */
    private void resumeInternal(final long timeUs) {
        MicroVideoLog.d(TAG, "Continus.resumeInternal-->timeUs=%d, isSeeking()=%b, isSeekEndOfStream=%b, isStreamFinished=%b, isRequestStreamFinish=%b",
                timeUs, isSeeking(), isSeekEndOfStream, isStreamFinished, isRequestStreamFinish);
        isDecodeStart = true;
        isSeekMode = false;
        setCustomStartTimeUs(timeUs);
        mState = State.PLAY;
        threadNotifyInternal();
        //seek到结尾, 连续播放的场景
        if (isSeekEndOfStream || isStreamFinished) {
            isSeekEndOfStream = false;
            isStreamFinished = false;
            MicroVideoLog.i(TAG, "resumeInternal(): isSeekEndOfStream or isStreamFinished, so jumpSeekTo time=%d mSearchTimeUs=%d",
                    timeUs, mSearchTimeUs);

            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    jumpSeekTo(timeUs);
                }
            });
        }
    }

    /**
     * signalAll must be called while holding mDecodeLock. A signal with no waiting thread is lost,
     * which is why callers set their flags before signalling.
     */
    private void threadNotifyInternal() {
        mDecodeLock.lock();
        MicroVideoLog.d(TAG, "teststuckplayer threadNotifyInternal()--> mSeekMode = " + mSeekMode);
        mDecodeCondition.signalAll();
        mDecodeLock.unlock();
    }

    /**
     * Blocks the calling thread on mDecodeCondition until it is signalled; an interrupt is logged
     * and the method returns as if woken.
     */
    private void threadAwaitInternal() {
        mDecodeLock.lock();
        try {
            MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->1111111111");
            mDecodeCondition.await();
            MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mDecodeLock.unlock();
        }
    }

    /**
     * Only changes the state. The decode thread parks at the end of its next output callback, so
     * one more frame may still be handled.
     */
    public void pause() {
        MicroVideoLog.e(TAG, "pause()-->");
        mState = State.PAUSE;
    }

    /**
     * Ends decoding without releasing anything. Flags are set and the decode thread is woken
     * before the codec is flushed and stopped under the lock, so a callback parked on the
     * condition can return instead of holding the looper.
     */
    public void stop() {
        if (!isStart) {
            return;
        }
        MicroVideoLog.w(TAG, "testreleaseplayer stop()-->isDecodeStart:%b, isStreamFinished:%b, isSeekEndOfStream:%b, mState:%s, mSeekMode:%d",
                isDecodeStart, isStreamFinished, isSeekEndOfStream, mState, mSeekMode);
        isStart = false;
        isSeekMode = false;
        // Set before the wake-up, so any callback that runs afterwards feeds end of stream and
        // drops output.
        isRequestStreamFinish = true;
        if (mThread != null) {
            mThread.quit();
        }
        if (mDecodeHandler != null) {
            mDecodeHandler.removeCallbacksAndMessages(null);
        }
        isDecodeStart = true;

        // Releases a decode thread waiting in onOutputBufferAvailable; it holds mDecodeLock while
        // waiting and would otherwise never return.
        threadNotifyInternal();
        mState = State.RELEASE;

        // Holding mReleaseLock keeps callbacks from using the codec between flush and stop.
        mReleaseLock.lock();
        if (mMediaCodec != null) {
            mMediaCodec.flush();
            mMediaCodec.stop();
        }
        mReleaseLock.unlock();

        // With the handler nulled, later start, seek and resume calls return early until init is
        // called again.
        if (mThread != null) {
            mThread.quit();
            mThread = null;
            mDecodeHandler = null;
        }
    }

    /**
     * Also frees what a failed init left. Codec and extractor are nulled under mReleaseLock, so
     * callbacks that re-check them under the lock skip instead of touching released objects. The
     * key frame list is nulled, so later use of it would fail.
     */
    public void release() {
        if (!isInitComplete && mMediaCodec == null && mVideoExtractor == null && mThread == null) {
            return;
        }

        isInitComplete = false;
        MicroVideoLog.d(TAG, "testreleaseplayer MultiVideoAsyncDecoder releaseDecoder 11111111111");
        mReleaseLock.lock();
        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }

        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
        mReleaseLock.unlock();

        if (mThread != null) {
            mThread.quit();
            mThread = null;
            mDecodeHandler = null;
        }

        // resetParams sets the state to UNINIT, so start() after release throws until init
        // succeeds again.
        resetParams();

        if (mKeyFrameTimeList != null) {
            mKeyFrameTimeList.clear();
        }
        mKeyFrameTimeList = null;

        mVideoDecoderListener = null;
        mPlayerSeekListener = null;
    }

    /**
     * Microseconds per frame from the track frame rate; for example, 25 fps gives 40,000, and
     * 33,333 is used when there is no format info.
     */
    private long getFrameSize() {
        if (mVideoFormatInfo != null) {
            return 1000000 / mVideoFormatInfo.mFrameRate;
        }
        return 33333;
    }


    public void setVideoDecodeListener(OnVideoDecoderListener videoDecodeListener) {
        mVideoDecoderListener = videoDecodeListener;
    }

    public void setSeekListener(OnPlayerSeekListener playerSeekListener) {
        mPlayerSeekListener = playerSeekListener;
    }

    /**
     * Read by changeSpeed for each output frame; resetParams restores 1.0.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * A negative time throws only in debug builds; otherwise it is stored and used as the
     * play-mode lower bound.
     */
    public void setCustomStartTimeUs(long timeUs) {
        if (timeUs < 0) {
            if (DebugUtils.isDebug()) {
                throw new RuntimeException("setCustomStartTimeUs error time:" + timeUs);
            }
        }
        mCustomStartTimeUs = timeUs;
    }

    /**
     * 0 means use the track duration, which start and jumpSeekTo fill in.
     */
    public void setCustomEndTimeUs(long timeUs) {
        mCustomEndTimeUs = timeUs;
    }

    public boolean hasVideoTrack() {
        return hasVideoTrack;
    }

    /**
     * True from a seekTo until the output callback marks a frame as found.
     */
    public boolean isSeeking() {
        return isSeekMode && !isSeekFound;
    }

    /**
     * All four callbacks run on the decode HandlerThread. When onOutputBufferAvailable parks on
     * mDecodeCondition, that looper is blocked, so input callbacks and posted jumps wait until it
     * is signalled.
     */
    private class VideoCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Draining with an empty end-of-stream buffer is how a jump starts: the output
            // callback drops frames until that end of stream comes out and then calls jumpSeekTo.
            if (isRequestStreamFinish) {
                try {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable +++++++++++++++++");
                    }
                    mReleaseLock.unlock();

                    MicroVideoLog.w(TAG, "testreleaseplayer input: isRequestStreamFinish; so send END_OF_STREAM");
                } catch (MediaCodec.CodecException e) {
                    // A CodecException may be thrown while the lock is held, so it is unlocked
                    // here only if this thread still holds it.
                    if (mReleaseLock.isHeldByCurrentThread()) {
                        mReleaseLock.unlock();
                    }
                    e.printStackTrace();
                    MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable 2222222222222222222");
                }
                return;
            }

            if (mMediaCodec == null) {
                MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable 11111111111111111111");
                return;
            }

            // Stays -1 if the codec or extractor was released in between, and that case is then
            // handled like the end of the samples.
            int sampleSize = -1;
            mReleaseLock.lock();
            if (mMediaCodec != null && mVideoExtractor != null) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffers(index, false);
                sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
            } else {
                MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable fffffffffffffffff");
            }
            mReleaseLock.unlock();
            // The largest pts queued becomes the stream end, which seekTo uses for fetch clamping
            // and the output side uses to find the last frame.
            if (sampleSize < 0) {
                mStreamEndTimeUs = mInputTimeUs.get();

                mReleaseLock.lock();
                if (mMediaCodec != null) {
                    mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable 3333333333333333");
                }
                mReleaseLock.unlock();
            } else {
                mReleaseLock.lock();
                if (mMediaCodec != null && mVideoExtractor != null) {
                    long presentationTime = mVideoExtractor.getSampleTime();
                    int flags = mVideoExtractor.getSampleFlags();

                    // Keeps the maximum, since samples may arrive out of pts order.
                    if (presentationTime > mInputTimeUs.get()) {
                        mInputTimeUs.set(presentationTime);
                    }

                    // The flags must equal BUFFER_FLAG_KEY_FRAME exactly. The first key frame
                    // queued after a jump is the frame whose output ends the dropping in the
                    // output callback.
                    if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME && isJumpSeekStart) {
                        mInputKeyFrameTimeUs = presentationTime;
                        MicroVideoLog.i(TAG, "testreleaseplayer onInputBufferAvailable ------ mInputKeyFrameTimeUs = %d. index = %d, mSeekMode = %d",
                                mInputKeyFrameTimeUs, index, mSeekMode);
                    }

                    mMediaCodec.queueInputBuffer(index, 0, sampleSize, presentationTime, flags);

                    // Advancing after queueing makes the next input callback read the following
                    // sample.
                    mVideoExtractor.advance();
                } else {
                    MicroVideoLog.i(TAG, "testerrorplayer onInputBufferAvailable ------------------");
                }
                mReleaseLock.unlock();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                    || !isDecodeStart) {
                //格式变化通过先内部处理即可，不用调出到外面。
                MicroVideoLog.e(TAG, "isDecode don't Start onOutputBufferAvailable releaseOutputBuffer" + " info.pts=" + info.presentationTimeUs + " isDecodeStart=" + isDecodeStart);
                mReleaseLock.lock();
                if (mMediaCodec != null) {
                    mMediaCodec.releaseOutputBuffer(index, false);
                } else {
                    MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 111111111111111111");
                }
                mReleaseLock.unlock();
                return;
            }

            // All output is dropped while draining. Only the end-of-stream buffer triggers the
            // jump, and the flag is cleared after it.
            if (isRequestStreamFinish) {
                mReleaseLock.lock();
                if (mMediaCodec != null) {
                    mMediaCodec.releaseOutputBuffer(index, false);
                } else {
                    MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 222222222222222222");
                    mReleaseLock.unlock();
                    return;
                }
                mReleaseLock.unlock();

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Seek mode jumps to the search time, and play mode loops back to the custom
                    // start. In RELEASE the method returns with the flag still set; in INIT or
                    // PAUSE without a seek, no jump happens but the flag is cleared.
                    if (isSeekMode) {
                        MicroVideoLog.e(TAG, "teststuckplayer onOutputBufferAvailable JumpSeekTo(%d). frame presentationTimeUs:%d", mSearchTimeUs, info.presentationTimeUs);
                        jumpSeekTo(mSearchTimeUs);
                    } else if (mState == State.PLAY) {
                        jumpSeekTo(mCustomStartTimeUs);
                    } else if (mState == State.RELEASE) {
                        MicroVideoLog.i(TAG, "testreleaseplayer MultiVideoAsyncDecodermState == State.RELEASE");
                        return;
                    }
                    isRequestStreamFinish = false;
                }
                return;
            }

            long presentationTime = info.presentationTimeUs;

            if (isJumpSeekStart) {
                // Example: a jump to 2,000,000 whose first queued key frame was at 1,500,000 drops
                // every output whose pts is not 1,500,000.
                if (presentationTime != mInputKeyFrameTimeUs) {
                    try {
                        mReleaseLock.lock();
                        if (mMediaCodec != null) {
                            mMediaCodec.releaseOutputBuffer(index, false);
                        } else {
                            MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable VVVVVVVVVVVVVVVV");
                        }
                        mReleaseLock.unlock();
                    } catch (MediaCodec.CodecException e) {
                        e.printStackTrace();
                    }

                    MicroVideoLog.e(TAG, "teststuckplayer onOutputBufferAvailable isJumpSeekStart 11111111111 isSeekMode = "
                            + isSeekMode + " rawPts = " + presentationTime + " isJumpSeekStart = " + isJumpSeekStart
                            + " mInputKeyFrameTimeUs = " + mInputKeyFrameTimeUs + " mSeekMode = " + mSeekMode);
                    return;
                } else {
                    isJumpSeekStart = false;
                    MicroVideoLog.e(TAG, "teststuckplayer onOutputBufferAvailable isJumpSeekStart 222222222222 isSeekMode = "
                            + isSeekMode + " rawPts = " + presentationTime + " isJumpSeekStart = " + isJumpSeekStart
                            + " mInputKeyFrameTimeUs = " + mInputKeyFrameTimeUs);
                }
            }

            // This local isSeekFound shadows the field and is copied to it under mDecodeLock at
            // the end, so readers see one result per frame.
            boolean isStreamEnd = false;
            boolean isSeekFound = false;
            boolean pendingDecodePause = false;

            if (isSeekMode) {
                // End of stream while seeking restarts the search at the current target.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    MicroVideoLog.w(TAG, "seekMode end of stream mSeekMode = " + mSeekMode);

                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 33333333333333333");
                    }
                    mReleaseLock.unlock();

                    jumpSeekTo(mSeekTimeUs);
                    return;
                }

                // changeSpeed divides info.presentationTimeUs by the speed, so listeners get
                // scaled times while presentationTime here keeps the raw pts used in every
                // comparison.
                if (!changeSpeed(info)) {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 4444444444444444");
                    }
                    mReleaseLock.unlock();
                    return;
                }

                // Only the exact last queued pts counts as the stream end, and only once the
                // extractor has run dry.
                if (mStreamEndTimeUs != -1 && presentationTime == mStreamEndTimeUs) {
                    isStreamEnd = true;
                }
                // The field is cleared while this frame is judged, so isSeeking() reports true
                // until the final copy below.
                MultiVideoAsyncDecoder.this.isSeekFound = false;

                // Frames before the search time are decoded but not shown, which is how a seek
                // lands on a frame between key frames.
                if (presentationTime < mSearchTimeUs && !isStreamEnd) {
                    try {
                        mReleaseLock.lock();
                        if (mMediaCodec == null) {
                            MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 88888888888888888888");
                            mReleaseLock.unlock();
                            return;
                        }

                        mMediaCodec.releaseOutputBuffer(index, false);
                        mReleaseLock.unlock();
                    } catch (MediaCodec.CodecException e) {
                        e.printStackTrace();
                    }
                } else if (isFetchOnceFrame && mSearchTimeUs == presentationTime) {
                    MicroVideoLog.w(TAG, " ----isFetchOnceFrame, so don't Reflush Texure!");

                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, true);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 5555555555555555555");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();
                    isSeekFound = true;
                    mDisplayTimeUs = presentationTime;
                    if (mPlayerSeekListener != null) {
                        mPlayerSeekListener.onVideoSeek(info);
                    }
                } else {
                    // At the last frame, the seek counts as found if the target is at or past the
                    // stream end or unchanged. A new earlier target requests end of stream so a
                    // jump can reach it.
                    if (isStreamEnd) {
                        if (mSeekTimeUs >= mStreamEndTimeUs || mSeekTimeUs == mSearchTimeUs) {//解码结束后mSearchTimeUs会被设置为seekTimeUs
                            isSeekFound = true;
                        } else {
                            mSearchTimeUs = mSeekTimeUs;
                            isRequestStreamFinish = true;
                            isSeekFound = false;
                        }
                    } else {
                        // Example: with search 1,000,000, target 1,200,000 and frame 1,000,000,
                        // the result is not found and the search moves to 1,200,000. This frame is
                        // still shown, later frames below 1,200,000 are dropped, and the frame at
                        // 1,200,000 is found.
                        if (mSeekTimeUs >= mSearchTimeUs) {
                            if (mSeekTimeUs == mSearchTimeUs) {
                                isSeekFound = true;
                            } else {
                                isSeekFound = presentationTime >= mSeekTimeUs;
                                mSearchTimeUs = mSeekTimeUs;
                            }
                        } else {//向左滑动，重新jump
                            mSearchTimeUs = mSeekTimeUs;
                            isRequestStreamFinish = true;
                            isSeekFound = false;
                            MicroVideoLog.w(TAG, "forward Seek, mSeekTimeUs(%d) < mSearchTimeUs(%d); so need jumpSeekTo", mSeekTimeUs, mSearchTimeUs);
                        }
                    }

                    MicroVideoLog.i(TAG, "teststuckplayer  找到了 mSearchTimeUs= " + mSearchTimeUs + " rawPts=" + presentationTime + "；"
                            + " mSeekMode：" + mSeekMode);
                    mDisplayTimeUs = presentationTime;

                    // In modes other than 2, the frame is shown and reported to the seek listener.
                    // Mode 2 drops it unrendered and switches to mode 3, so only the first found
                    // frame in that mode is skipped.
                    if (2 != mSeekMode) {
                        mReleaseLock.lock();
                        if (mMediaCodec != null) {
                            mMediaCodec.releaseOutputBuffer(index, true);
                        } else {
                            MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 6666666666666666");
                            mReleaseLock.unlock();
                            return;
                        }
                        mReleaseLock.unlock();

                        if (mPlayerSeekListener != null) {
                            mPlayerSeekListener.onVideoSeek(info);
                        }
                    } else {
                        mReleaseLock.lock();
                        if (mMediaCodec != null) {
                            mMediaCodec.releaseOutputBuffer(index, false);
                        } else {
                            MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 7777777777777777777");
                            mReleaseLock.unlock();
                            return;
                        }
                        mReleaseLock.unlock();
                        mSeekMode = 3;

                        MicroVideoLog.w(TAG, "teststuckplayer mSeekMode = 0 XXXXXXXXXXXXXXXXXXXXXXXXXX mState = " + String.valueOf(mState));
                    }
                }
            } else {
                // Play-mode end of stream stops decoding and reports the finish; seekTo and resume
                // later see isStreamFinished and jump.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 9999999999999999");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();

                    isDecodeStart = false;
                    isStreamFinished = true;
                    if (mVideoDecoderListener != null) {
                        MicroVideoLog.w(TAG, "testMultisegmentTime mVideoDecoderListener.onVideoDecodeFinished 33333333333");
                        mVideoDecoderListener.onVideoDecodeFinished(false);
                    }
                    return;
                }


                lastTime = System.nanoTime();
                isStreamEnd = false;

                if (!changeSpeed(info)) {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable 00000000000000000000");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();
                    return;
                }

                // Frames inside the custom range are shown, and the search time follows the
                // display, so a later seekTo is measured from the current position.
                if (presentationTime >= mCustomStartTimeUs && presentationTime <= mCustomEndTimeUs) {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, true);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable aaaaaaaaaaaaaaaaa");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();

                    mDisplayTimeUs = presentationTime;
                    mSearchTimeUs = presentationTime;
                    if (mVideoDecoderListener != null) {
                        MicroVideoLog.w(TAG, "testMultisegmentTime mVideoDecoderListener.onVideoDecodeData mCustomStartTimeUs = "
                                + mCustomStartTimeUs + " rawPts=" + presentationTime + "；" + " mCustomEndTimeUs：" + mCustomEndTimeUs);
                        mVideoDecoderListener.onVideoDecodeData(info);
                    }
                } else if (presentationTime > mCustomEndTimeUs) {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable bbbbbbbbbbbbbbbbbbbbb");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();

                    isDecodeStart = false;
                    isRequestStreamFinish = true;
                    pendingDecodePause = true;
                    if (mVideoDecoderListener != null) {
                        MicroVideoLog.w(TAG, "testMultisegmentTime mVideoDecoderListener.onVideoDecodeFinished 11111111111");
                        mVideoDecoderListener.onVideoDecodeFinished(false);
                    }
                } else {
                    mReleaseLock.lock();
                    if (mMediaCodec != null) {
                        mMediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        MicroVideoLog.i(TAG, "testerrorplayer onOutputBufferAvailable cccccccccccccccccccccc");
                        mReleaseLock.unlock();
                        return;
                    }
                    mReleaseLock.unlock();
                }
            }

            // mDecodeLock is held for the whole pause decision; await releases it while waiting
            // and reacquires it before returning.
            mDecodeLock.lock();
            if (isSeekMode) {
                MultiVideoAsyncDecoder.this.isSeekFound = isSeekFound;
                if (isSeekFound) {
                    // A found frame while paused or just initialized is held by parking the
                    // thread; after the wake-up, seek mode ends only if the state is now PLAY. At
                    // the stream end, it does not wait.
                    if (mState == State.PAUSE || mState == State.INIT) {
                        MicroVideoLog.w(TAG, "teststuckplayer onOutputBufferAvailable.seekMode seekFound pauseInternal mState=%s, rawPts:%d, mDisplayTimeUs:%d, mSearchTimeUs:%d",
                                mState, presentationTime, mDisplayTimeUs, mSearchTimeUs);

                        if (!isStreamEnd) {
                            try {
                                MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->1111111111 mSeekMode = " + mSeekMode);
                                mDecodeCondition.await();
                                MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->33333333333 mSeekMode = " + mSeekMode);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (mState == State.PLAY) {
                                MicroVideoLog.w(TAG, "teststuckplayer onOutputBufferAvailable.seekMode SwitchTo playMode rawPts = " + presentationTime);
                                isSeekMode = false;
                            } else {
                                MicroVideoLog.w(TAG, "teststuckplayer onOutputBufferAvailable.seekMode mState !!!!!!!!!!= State.PLAY rawPts = " + presentationTime);
                            }
                        }
                    } else {
                        // When the frame is found during playback, the next frames go straight to
                        // play mode.
                        isSeekMode = false;

                        MicroVideoLog.i(TAG, "teststuckplayer onOutputBufferAvailable.seekFound, so enter playMode...rawPts = " + presentationTime);
                    }
                }
            } else if (mState == State.PAUSE || pendingDecodePause) {
                try {
                    MicroVideoLog.w(TAG, "teststuckplayer onOutputBufferAvailable.playMode pauseInternal mState=%s, pendingDecodePause:%b, rawPts:%d，" +
                                    " displayTimeUs(%d), mSearchTimeUs(%d)",
                            mState, pendingDecodePause, presentationTime,
                            mDisplayTimeUs, mSearchTimeUs);
                    MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->2222222222 mSeekMode = " + mSeekMode);
                    mDecodeCondition.await();
                    MicroVideoLog.e(TAG, "teststuckplayer threadAwaitInternal in await()-->4444444444444 mSeekMode = " + mSeekMode);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                MicroVideoLog.w(TAG, "teststuckplayer onOutputBufferAvailable isSeekMode = false mState = " +
                        String.valueOf(mState) + " rawPts = " + presentationTime +
                        " mCustomStartTimeUs = " +
                        mCustomStartTimeUs);
            }
            mDecodeLock.unlock();
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            MicroVideoLog.e(TAG, "testerrorplayer onError at e.getErrorCode(%d), e.getDiagnosticInfo(%s)"
                    , e.getErrorCode(), e.getDiagnosticInfo());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            MicroVideoLog.d(TAG, "testerrorplayer onOutputFormatChanged at format.toString() = %s", format.toString());
        }

        private long lastTime;

        /**
         * Example at speed 2.0: pts 1,000,000 becomes 500,000, and frame indexes 0, 1, 2 give
         * render, drop, render. The speed is cast to int, so 1.5 keeps every frame, and speeds
         * below 1 stretch the pts without dropping frames.
         */
        private boolean changeSpeed(MediaCodec.BufferInfo info) {
            info.presentationTimeUs /= mSpeed;
            if (mSpeed > 1) {
                mFrameIndex++;
                if (mFrameIndex % (int) mSpeed != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Keeps the smallest positive gap between successive key frame times. Example: keys at 0,
         * 2,000,000 and 3,000,000 give 0 (ignored), then 2,000,000, then 1,000,000.
         */
        private void calculateKeyFrameInterval(long timeUs, int flags) {
            if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                if (timeUs >= 0) {
                    long newInterval = timeUs - mKeyIFrameTimeUs;
                    mKeyIFrameTimeUs = timeUs;
                    if (newInterval > 0) {
                        if (mKeyIFrameIntervalUs == 0) {
                            mKeyIFrameIntervalUs = newInterval;
                        } else if (mKeyIFrameIntervalUs > newInterval) {
                            mKeyIFrameIntervalUs = newInterval;
                        }
                    }
                }

                MicroVideoLog.v(TAG, "calculateKeyFrameInterval mKeyIFrameIntervalUs(%d), mKeyIFrameTimeUs(%d), time(%d)", mKeyIFrameIntervalUs, mKeyIFrameTimeUs, timeUs);
            }
        }
    }

    /**
     * Width and height are read unconditionally; the other keys are copied only when the format
     * has them, and absent fields keep VideoFormatInfo's defaults.
     */
    private void initVideoFormatInfo(final MediaFormat videoFormat) {
        if (videoFormat != null) {
            mVideoFormatInfo = new VideoFormatInfo();
            mVideoFormatInfo.mVideoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            mVideoFormatInfo.mVideoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                mVideoFormatInfo.mVideoTimeUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mVideoFormatInfo.mFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
                mVideoFormatInfo.mKeyIFrame = videoFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                mVideoFormatInfo.mVideoBitrate = videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mVideoFormatInfo.mVideoRotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
        }
        MicroVideoLog.i(TAG, "initVideoFormatInfo:" + mVideoFormatInfo.toString());
    }

    /**
     * Null before a successful init and after release, because resetParams clears it.
     */
    public VideoFormatInfo getVideoFormatInfo() {
        return mVideoFormatInfo;
    }

    /**
     * Counts samples from the sync sample at or before startTimeUs, counting only those from it up
     * to endTimeUs, until the sample time reaches endTimeUs or the extractor cannot advance. It shares
     * the decoding extractor and leaves it past the counted range. The buffer is 4,096,000 bytes,
     * allocated once.
     */
    public long getVideoFrameCount(final long startTimeUs, final long endTimeUs) {
        // mReleaseLock is held for the whole scan, so input callbacks wait until it ends. Example:
        // samples at 0, 33,333, 66,666 and 100,000 with a sync sample at 0, start 40,000 and end
        // 70,000 count only 66,666 and return 1.
        long frameCount = 0;

        mReleaseLock.lock();
        if (null != mVideoExtractor) {
            mVideoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            ByteBuffer inputBuffer = null;
            long time = 0;
            // getSampleTime returns -1 when no sample remains, and advance then returns false,
            // which ends the loop.
            while (time < endTimeUs) {
                if (inputBuffer == null) {
                    inputBuffer = ByteBuffer.allocateDirect(4096000);
                }
                if (inputBuffer != null) {
                    mVideoExtractor.readSampleData(inputBuffer, 0);
                } else {
                    continue;
                }
                time = mVideoExtractor.getSampleTime();
                if (time >= startTimeUs && time <= endTimeUs) {
                    frameCount++;
                }

                if (!mVideoExtractor.advance()) {
                    break;
                }
            }
        }
        mReleaseLock.unlock();

        return frameCount;
    }

    /**
     * Seeks the extractor to the sync sample at or before timeUs and makes it the current key
     * frame. The next key frame time grows by 1,500,000 from its previous value on each call
     * rather than from the new key frame. Example: from reset, a call at 0 gives current 0 and
     * next 1,500,000, and a call at 4,000,000 with a key at 3,000,000 gives current 3,000,000 and
     * next 3,000,000.
     */
    public void updateVideoKeyFrameTimesAndSeek(final long timeUs) {

        if (null != mVideoExtractor) {
            mVideoExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long newKeyFrameTime = mVideoExtractor.getSampleTime();
            // A negative sample time means the extractor found no sample there, so the requested
            // time itself becomes the current key frame.
            if (newKeyFrameTime < 0) {
                MicroVideoLog.e(TAG, "testMultisegmentTime updateVideoKeyFrameTimesAndSeek Error Error Error  mCurrentKeyFrameTimeUs = " + mCurrentKeyFrameTimeUs + " timeUs = " + timeUs + " mNextKeyFrameTimeUs = "
                        + mNextKeyFrameTimeUs);
                mCurrentKeyFrameTimeUs = timeUs;//特殊处理
                mNextKeyFrameTimeUs += 1500000;
            } else {
                mCurrentKeyFrameTimeUs = newKeyFrameTime;
                mNextKeyFrameTimeUs += 1500000;
            }
        }

        MicroVideoLog.i(TAG, "testMultisegmentTime updateVideoKeyFrameTimesAndSeek mCurrentKeyFrameTimeUs = " + mCurrentKeyFrameTimeUs + " timeUs = " + timeUs + " mNextKeyFrameTimeUs = "
                + mNextKeyFrameTimeUs);


    }

    /**
     * Not reset here, and so carried across init and release: isRequestStreamFinish,
     * isStreamFinished, isSeekEndOfStream, isSeekFound, mDisplayTimeUs, mStreamEndTimeUs and
     * mInputTimeUs.
     */
    private void resetParams() {
        isDecodeStart = false;
        isStart = false;
        mInitResult = 0;
        mState = State.UNINIT;
        mSeekMode = 0;
        hasVideoTrack = false;
        isSeekMode = false;
        mSpeed = 1.0f;
        mVideoFormatInfo = null;
        mSeekTimeUs = -1;
        mSearchTimeUs = -1;
        mCustomEndTimeUs = 0;
        mCustomStartTimeUs = 0;

        mCurrentKeyFrameTimeUs = 0;
        mInputKeyFrameTimeUs = 0;
        mNextKeyFrameTimeUs = 0;
    }

    /**
     * Only logs, with a stack trace, when called on a thread other than the decode looper; the
     * caller carries on either way.
     */
    private void checkVideoDecodeThread(String methodName) {
        if ((mThread != null) && (mThread.getLooper() != Looper.myLooper())) {
            MicroVideoLog.e(TAG, "[Thread-Exception]non-VideoDecodeThread,may casue Crash!!! callMethod：%s, ThreadName:%s;    trace:%s",
                    methodName, Thread.currentThread().getName(), DebugUtils.printTrack());
        }
    }

    /**
     * Reads mThread directly, so it must be called only while a decode thread exists.
     */
    private void traceDecodeThread(String methodName) {
        MicroVideoLog.d(TAG, "[%s]trace-%s, isSleeping(%b), mState(%s), ThreadState(%s)"
                , methodName, mThread.getName(), isDecoderThreadSleeping(mThread), mState.toString(), mThread.getState());
    }

    /**
     * Any state other than RUNNABLE counts as sleeping, including WAITING while parked on
     * mDecodeCondition or idle in the looper.
     */
    private boolean isDecoderThreadSleeping(final HandlerThread thread) {
        return (Thread.State.RUNNABLE != thread.getState());
    }

}
