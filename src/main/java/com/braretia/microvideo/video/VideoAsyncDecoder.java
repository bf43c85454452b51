/*
 * Decodes the video track of a file or content Uri onto a Surface with an asynchronous MediaCodec,
 * and supports play, pause, scrubbing seeks and playback of a custom time range. init builds the
 * extractor and codec on a dedicated HandlerThread and blocks the caller until that work finishes.
 * start then starts the codec, and the codec callbacks feed it extractor samples and decide, frame
 * by frame, whether to render, drop or report. Callers steer decoding through shared volatile
 * flags and positions, and the output callback pauses by blocking on a condition that resume,
 * seekTo and stop signal. Repositioning queues an end-of-stream buffer, drops output until it
 * returns, then seeks the extractor and flushes and restarts the codec.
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Public methods run on the client's thread, while codec setup, flush-and-restart and release are
 * posted to mThread. When jumpSeekTo or releaseDecoder runs off mThread's looper,
 * checkVideoDecodeThread only logs it; it does not reject the call.
 */
public class VideoAsyncDecoder {

    public static final String TAG = "VideoAsyncDecoder";
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MediaExtractor mVideoExtractor;
    private MediaCodecWrapper mMediaCodec;
    private Handler mDecodeHandler;
    private HandlerThread mThread;
    /**
     * Guards mDecodeCondition, which the output callback waits on to hold decoding while paused or
     * parked on a found seek frame. threadNotifyInternal signals it from resume, seekTo and stop.
     */
    private final ReentrantLock mDecodeLock = new ReentrantLock();
    private final Condition mDecodeCondition = mDecodeLock.newCondition();
    /**
     * Pair used by initWait to block the caller of init until the posted setup runnable, or stop,
     * signals mInitCondition.
     */
    private final ReentrantLock mInitLock = new ReentrantLock();
    private final Condition mInitCondition = mInitLock.newCondition();
    /**
     * Cleared by resetParams and set by the setup runnable when it finishes.
     */
    volatile boolean      isInitComplete;

    /**
     * init results. Success is 10, not 0, while mInitResult holds 0 until the setup runnable
     * stores one of the error codes.
     */
    private static final int INIT_NO_ERROR = 10;
    private static final int INIT_FILE_NULL = 11;
    private static final int INIT_EXTRACTOR_ERROR = 12;
    private static final int INIT_CODEC_ERROR = 13;
    private static final int INIT_TRACK_ERROR = 14;
    private static final int INIT_THREAD_ERROR = 15;
    // seek request whether success
    private volatile boolean isSeekFound = true;
    //decode finish flag
    private volatile boolean isStreamFinished;
    private MediaCodec.Callback mVideoCallback;
    /**
     * Counts output frames seen by changeSpeed, so that above speed 1 only every (int) mSpeed-th
     * frame is rendered. start and resume set it back to -1.
     */
    private int mFrameIndex = -1;
    /**
     * Playback rate. changeSpeed divides output timestamps by it, and resetParams restores 1.
     */
    private float mSpeed = 1.0f;
    // User Seek timeUs
    private long mSeekTimeUs = -1;
    // MediaCodec Display timeUs
    private long mDisplayTimeUs;

    // position the decoder is currently searching for
    private long mSearchTimeUs = -1;

    /**
     * While false, onOutputBufferAvailable drops every output buffer unrendered. It is set once
     * the codec runs and is cleared, among other places, when play mode hits the end of stream or
     * passes the custom end time.
     */
    private volatile boolean isDecodeStart;
    /**
     * Set by the last seekTo call. In seek mode, a frame whose timestamp exactly equals
     * mSearchTimeUs is then rendered and treated as found without a further jump.
     */
    private volatile boolean isFetchOnceFrame;

    // input timeUs send to mediaCodec worker
    private AtomicLong mInputTimeUs = new AtomicLong(-1);
    /**
     * Largest input timestamp queued when the extractor ran out of samples, or -1 until then.
     * seekTo clamps fetch-once targets to it, and the seek output path treats a frame at this time
     * as the last one.
     */
    private long mStreamEndTimeUs = -1;

    /**
     * Set when the end-of-stream buffer comes out in seek mode. The next seekTo or continuous
     * resume then restarts decoding with a jump instead of waiting on the codec.
     */
    private volatile boolean isSeekEndOfStream;
    /**
     * Request to drain the codec. The next input buffer carries only an end-of-stream flag, and
     * every output is dropped until that flag returns; the output path then jumps, replays or
     * releases, and clears this flag.
     */
    private volatile boolean isRequestStreamFinish;
    /**
     * True while decoding toward mSearchTimeUs, where frames are rendered as a scrub preview and
     * the found frame ends the search. False in play mode, where frames are clipped to the custom
     * start and end times.
     */
    private volatile boolean isSeekMode;
    /**
     * Set by stop and cleared by the first releaseDecoder call, so codec and extractor are
     * released once. stop polls it to learn when release has happened.
     */
    private volatile boolean isDecodeRelease;
    //set render start timeUs for avoid useful frames before the timeUs
    private long              mCustomStartTimeUs;
    /**
     * End of the play-mode window. 0 means unset, and start and jumpSeekTo replace 0 with the
     * track duration from the format.
     */
    private long mCustomEndTimeUs;
    /**
     * This holds the pts of the last key frame queued. It starts at 0, is reset to 0 with the other
     * parameters, and is otherwise written only while samples are queued.
     */
    private volatile long mKeyIFrameTimeUs;

    private long lastTime = 0L;

    /**
     * UNINIT until init succeeds, then INIT. PLAY and PAUSE decide whether the output callback
     * blocks, and RELEASE makes a drain end in releaseDecoder.
     */
    private enum State{
        UNINIT,
        INIT,
        PLAY,
        PAUSE,
        RELEASE
    }
    private volatile State mState = State.UNINIT;

    /**
     * 0 during setup, or an INIT_ error code stored by the setup runnable. init compares it with 0
     * after initWait returns.
     */
    private int mInitResult;
    private boolean hasVideoTrack;
    private VideoFormatInfo mVideoFormatInfo;
    private OnVideoDecoderListener mVideoDecoderListener;
    private OnPlayerSeekListener mPlayerSeekListener;

    // key frame interval, use to calculate next key frame
    private volatile long             mKeyIFrameIntervalUs;

    public VideoAsyncDecoder(){
        if (MicroVideoLog.open) {
            MicroVideoLog.v(TAG, "new VideoAsyncDecoder in thread:" + Thread.currentThread() + " hashCode=" + this.hashCode());
        }
    }

    /**
     * Creates a fresh decode thread, posts extractor and codec setup to it and blocks in initWait
     * until that runnable finishes, so the result is synchronous. Returns INIT_FILE_NULL for an
     * empty name, INIT_THREAD_ERROR if the thread cannot start, an error code from setup, or
     * INIT_NO_ERROR after moving to State.INIT.
     */
    public int init(String fileName, Surface surface){
        if(fileName.isEmpty()){
            mInitResult = INIT_FILE_NULL;
            return mInitResult;
        }

        if (MicroVideoLog.open) {
            MicroVideoLog.e(TAG, "init--> thread:" + Thread.currentThread() + " hashCode=" + this.hashCode() + "; surface:" + surface);
        }
        try {
            // A previous decode thread is quit rather than reused; a new looper and handler
            // replace it.
            if (null != mThread) {
                mThread.quit();
            }
            mThread = new HandlerThread("VideoAsyncDecodeThread");
            mThread.start();
            mDecodeHandler = new Handler(mThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
            return INIT_THREAD_ERROR;
        }
        // Runs before setup is posted, so mInitResult and isInitComplete start at 0 and false for
        // this attempt.
        this.resetParams();
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                MicroVideoLog.d(TAG, "initWait begin...");
                try {
                    mVideoExtractor = MediaUtil.createExtractor(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    mInitResult = INIT_EXTRACTOR_ERROR;
                    notifyCallback();
                    return;
                }
                // -1 means the file has no video track, so init reports INIT_TRACK_ERROR and
                // hasVideoTrack stays false.
                int trackIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
                if (-1 == trackIndex) {
                    hasVideoTrack = false;
                    mInitResult = INIT_TRACK_ERROR;
                    notifyCallback();
                    return;
                }

                MediaFormat videoFormat = mVideoExtractor.getTrackFormat(trackIndex);

                // Fills mVideoFormatInfo before the codec is created, so duration and frame rate
                // are known even when codec setup fails.
                initVideoFormatInfo(videoFormat);
                try {
                    String videoMime = MediaUtil.getMimeTypeFor(videoFormat);
                    MicroVideoLog.v(TAG, "getMimeTypeFor videoMime:%s", videoMime);

                    mMediaCodec = MediaCodecWrapper.createDecoder(videoMime, false);
                    // The callback is registered before configure, which puts MediaCodec in
                    // asynchronous mode; that mode has to be chosen before configuration.
                    mVideoCallback = new VideoCallback();
                    mMediaCodec.setCallback(mVideoCallback);
                    MicroVideoLog.v(TAG, "MediaCodec configure" + (null == mMediaCodec ? -1 : mMediaCodec.hashCode()) + " " + videoFormat + " " + surface);
                    // KEY_OPERATING_RATE lets the codec decode at up to 240 frames per second
                    // rather than the stream's own rate. It is left out on devices for which the
                    // BlackList check returns true.
                    if (!BlackList.deviceInFFFFFC0EBlacklisted()) {
                        videoFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 240);
                    }
                    // Decoded frames go straight to this Surface, and releaseOutputBuffer with
                    // render true is what displays them.
                    mMediaCodec.configure(videoFormat, surface, null, 0);

                } catch (IOException e) {
                    e.printStackTrace();
                    MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error1，"
                                    + " mMediaCodec = %s, videoFormat = %s, surface = %s",
                            mMediaCodec, videoFormat, surface);
                    mInitResult = INIT_CODEC_ERROR;
                    //microLog，崩溃收集
                    if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                        MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error2，"
                                    + " mMediaCodec = %s, videoFormat = %s, surface = %s",
                            mMediaCodec, videoFormat, surface);
                    mInitResult = INIT_CODEC_ERROR;
                    //microLog，崩溃收集
                    if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                        MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                    }
                }
                // Codec errors also reach notifyCallback, so the waiting caller wakes here too and
                // then reads INIT_CODEC_ERROR.
                notifyCallback();
            }

            // Sets the flag and signals under the same lock that initWait checks the flag under. A
            // signal sent before initWait starts waiting is therefore not lost.
            private void notifyCallback(){
                mInitLock.lock();
                isInitComplete = true;
                MicroVideoLog.d(TAG, "initWait notifyCallback ...");
                mInitCondition.signalAll();
                mInitLock.unlock();
            }
        });


        initWait();
        // Error codes start at 11, so 0 here means setup reported no failure.
        if(mInitResult != 0){
            return mInitResult;
        }
        hasVideoTrack = true;
        // State.INIT lets start proceed. A seek frame found while in INIT parks decoding until
        // play is requested.
        mState = State.INIT;
        return INIT_NO_ERROR;
    }

    /**
     * Same flow as the String overload, except that the extractor is built from an
     * AssetFileDescriptor opened read-only through the app context. The setup runnable closes it
     * on each of its return paths.
     */
    public int init(Uri fileUri, Surface surface){
        if(fileUri == null){
            mInitResult = INIT_FILE_NULL;
            return mInitResult;
        }

        if (MicroVideoLog.open) {
            MicroVideoLog.e(TAG, "init--> thread:" + Thread.currentThread() + " hashCode=" + this.hashCode() + "; surface:" + surface);
        }
        try {
            if (null != mThread) {
                mThread.quit();
            }
            mThread = new HandlerThread("VideoAsyncDecodeThread");
            mThread.start();
            mDecodeHandler = new Handler(mThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
            return INIT_THREAD_ERROR;
        }
        this.resetParams();
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                MicroVideoLog.d(TAG, "initWait begin...");
                AssetFileDescriptor afd = null;
                try {
                    if(fileUri != null) {
                        afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), fileUri, "r");
                    }

                    if(afd != null) {
                        mVideoExtractor = MediaUtil.createExtractor(afd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mInitResult = INIT_EXTRACTOR_ERROR;
                    FileUtil.closeAssetFileDescriptor(afd);
                    notifyCallback();
                    return;
                }
                int trackIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
                if (-1 == trackIndex) {
                    hasVideoTrack = false;
                    mInitResult = INIT_TRACK_ERROR;
                    FileUtil.closeAssetFileDescriptor(afd);
                    notifyCallback();
                    return;
                }

                MediaFormat videoFormat = mVideoExtractor.getTrackFormat(trackIndex);

                initVideoFormatInfo(videoFormat);
                try {
                    String videoMime = MediaUtil.getMimeTypeFor(videoFormat);
                    MicroVideoLog.v(TAG, "getMimeTypeFor videoMime:%s", videoMime);

                    mMediaCodec = MediaCodecWrapper.createDecoder(videoMime, false);
                    mVideoCallback = new VideoCallback();
                    mMediaCodec.setCallback(mVideoCallback);
                    MicroVideoLog.v(TAG, "MediaCodec configure" + (null == mMediaCodec ? -1 : mMediaCodec.hashCode()) + " " + videoFormat + " " + surface);
                    if (!BlackList.deviceInFFFFFC0EBlacklisted()) {
                        videoFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 240);
                    }
                    mMediaCodec.configure(videoFormat, surface, null, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error1，"
                                    + " mMediaCodec = %s, videoFormat = %s, surface = %s",
                            mMediaCodec, videoFormat, surface);
                    mInitResult = INIT_CODEC_ERROR;
                    //microLog，崩溃收集
                    if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                        MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    MicroVideoLog.printErrStackTrace(TAG, e, "MediaCodec error2，"
                                    + " mMediaCodec = %s, videoFormat = %s, surface = %s",
                            mMediaCodec, videoFormat, surface);
                    mInitResult = INIT_CODEC_ERROR;
                    //microLog，崩溃收集
                    if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                        MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                    }
                }
                // Closed once the extractor and codec are set up, whether codec configuration
                // succeeded or not.
                FileUtil.closeAssetFileDescriptor(afd);
                notifyCallback();
            }

            private void notifyCallback(){
                mInitLock.lock();
                isInitComplete = true;
                MicroVideoLog.d(TAG, "initWait notifyCallback ...");
                mInitCondition.signalAll();
                mInitLock.unlock();
            }
        });


        initWait();
        if(mInitResult != 0){
            return mInitResult;
        }
        hasVideoTrack = true;
        mState = State.INIT;
        return INIT_NO_ERROR;
    }

    /**
     * Waits at most once. The flag check under mInitLock covers setup finishing before this call,
     * and stop signals the same condition to free a waiting caller. An interrupt simply ends the
     * wait.
     */
    private void initWait() {
        try {
            mInitLock.lock();
            MicroVideoLog.d(TAG, "initWait isInitComplete = %b", isInitComplete);
            if (!isInitComplete) {
                MicroVideoLog.d(TAG, "initWait mInitLock.wait out ...");
                mInitCondition.await();
            }
        }catch (InterruptedException ignored){
        }finally {
            mInitLock.unlock();
        }
    }

    /**
     * Moves to PLAY and, if the codec is not running yet, starts it on the decode thread, blocking
     * the caller in 10 ms sleeps until that runnable has run. A start time of 0 plays from the
     * beginning. Any other value enters seek mode with that time as both target and search
     * position. Throws if init has not succeeded.
     */
    public void start(final long startPlayTimeUs) {
        MicroVideoLog.i(TAG, "start()-->%d，mCustomStartTimeUs(%d), mState:%b", startPlayTimeUs, mCustomStartTimeUs, mState);


        if(mState == State.UNINIT){
            throw new RuntimeException("start(), but unValid State:" + mState);
        }

        if(null == mDecodeHandler){
            return;
        }

        // Restarts speed frame skipping, so the first frame after start is kept.
        mFrameIndex = -1;

        if(startPlayTimeUs == 0){
            // startPlayTimeUs == 0; Direct casting playMode
            isSeekMode = false;
            MicroVideoLog.d(TAG, "start().Enter playMode because startPlayTimeUs:%d", startPlayTimeUs);
        }else{
            isSeekMode = true;
            mSearchTimeUs = startPlayTimeUs;
            mSeekTimeUs = startPlayTimeUs;
            MicroVideoLog.e(TAG, "start()：Enter seekMode because startPlayTimeUs:%d", startPlayTimeUs);
        }
        mState = State.PLAY;
        // Wakes an output callback that may still be blocked from an earlier pause or found seek
        // frame.
        resumeInternal(true);
        // Only when decoding is not running are the extractor seeked and the codec started.
        // Otherwise the mode and state changes above are enough to steer the running callbacks.
        if(mMediaCodec != null && !isDecodeStart){
            isSeekEndOfStream = false;
            isStreamFinished = false;
            final AtomicBoolean isDecodeHandlerStart = new AtomicBoolean(false);
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mVideoExtractor != null) {
                            // SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before the start
                            // time. In seek mode, frames between that key frame and the target are
                            // decoded and dropped.
                            mVideoExtractor.seekTo(startPlayTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        mMediaCodec.start();
                    }catch (Exception e){

                    }finally {
                        // Set in finally, so the wait loop below ends even when the codec refused
                        // to start.
                        isDecodeHandlerStart.set(true);
                    }
                 }
            });
            while (!isDecodeHandlerStart.get()){
                try {
                    Thread.sleep(10);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                 }
            // wait until the decode thread has started the codec
            isDecodeStart = true;
            // Play mode renders frames only up to mCustomEndTimeUs, so an unset end defaults here
            // to the track duration.
            mCustomEndTimeUs = mCustomEndTimeUs == 0L ? mVideoFormatInfo.mVideoTimeUs : mCustomEndTimeUs;
        }
    }

    /**
     * Plain scrub seek that does not force a re-render of an unchanged target.
     */
    public void seekTo(long timeUs){
        seekTo(timeUs, false);
    }

    /**
     * Seeks to timeUs; with fetchOnceFrame the frame at the same time is rendered again.
     */
    public void seekTo(long timeUs, boolean fetchOnceFrame){
        MicroVideoLog.i(TAG, "BeginSeekTo:%d, fetchOnceFrame:%b", timeUs, fetchOnceFrame);
        if(null == mDecodeHandler){
            return;
        }

        // Negative targets are clamped to 0.
        if(timeUs < 0){
            timeUs = 0;
        }

        isFetchOnceFrame = fetchOnceFrame;

        // do not seek beyond the stream end position
        if(isFetchOnceFrame && mStreamEndTimeUs > 0 && timeUs > mStreamEndTimeUs){
            timeUs = mStreamEndTimeUs;
        }

        // when fetchOnceFrame is true and same seekTime; ensure that it can be refreshed.
        if(isFetchOnceFrame && timeUs == mSeekTimeUs){
            isSeekMode = true;   //The frame can be refreshed as long as it is in seekMode.
            mSearchTimeUs = mSeekTimeUs;
            isRequestStreamFinish = true; // Make sure it will be fresh now
            MicroVideoLog.w(TAG, "fetchOnceFrame, so ReSeek the same timeUs:%d", timeUs);
            // false only wakes the decode thread and leaves mState as it is, so a paused caller
            // stays paused after the refreshed frame.
            resumeInternal(false);
            return ;
        }

        // Discard repeated seekTo
        if(timeUs == mSeekTimeUs){
            // A repeat is ignored only when the displayed frame is within 66 ms of it. Otherwise
            // the earlier seek has not been shown yet, and the request goes on.
            if(isSameSeekTime(mDisplayTimeUs, mSeekTimeUs)){
                MicroVideoLog.w(TAG, "discard the same seekto timeUs:%d, mDisplayTimeUs:%d",
                        timeUs, mDisplayTimeUs);
                return;
            }
        }

        if(MicroVideoLog.open) {
            MicroVideoLog.d(TAG, "seekTo(-->" + timeUs + " [Current]mSearchTimeUs=" + mSearchTimeUs + " mDisplayTimeUs=" + mDisplayTimeUs +
                    " mStreamEndTimeUs= " + mStreamEndTimeUs + " isDecodeStart=" + isDecodeStart + " isSeekEndOfStream= " + isSeekEndOfStream + " isStreamFinished:" + isStreamFinished + " isSeeking=" + isSeeking());
        }

        // From here the output callback treats frames as seek candidates. mSeekTimeUs is the
        // newest target that the callback compares mSearchTimeUs against.
        isSeekMode = true;
        mSeekTimeUs = timeUs;
        // The decoder is already searching for exactly this time, so the running search will
        // deliver it.
        if(mSearchTimeUs == mSeekTimeUs){
            return;
        }
        // decoding is not running: restart it at the seek position on the decode thread
        if(isSeekEndOfStream || !isDecodeStart || isStreamFinished){
            isSeekEndOfStream = false;
            isStreamFinished = false;
            isDecodeStart = true;
            mSearchTimeUs = mSeekTimeUs;
            // Wakes an output callback that is blocked waiting, so the codec can deliver buffers
            // again.
            threadNotifyInternal();
            // If a drain is already requested, its end-of-stream output calls
            // jumpSeekTo(mSearchTimeUs) itself, so no second jump is posted. Otherwise
            // seekAndInitStartRunnable is posted again, replacing any pending copy.
            if(!isRequestStreamFinish) {
                MicroVideoLog.d(TAG, "seekTo; direct jumpSeekTo; beause, " +
                        "isDecodeStart(%b), isSeekEndOfStream(%b), isStreamFinished(%b), isRequestStreamFinish(%b)",
                        isDecodeStart, isSeekEndOfStream, isStreamFinished, isRequestStreamFinish);
                mDecodeHandler.removeCallbacks(seekAndInitStartRunnable);
                mDecodeHandler.post(seekAndInitStartRunnable);
            }
            return;
        }

       // Decoding is running and the target cannot be reached by decoding forward. The codec is
       // drained, and the end-of-stream output jumps to the new mSearchTimeUs. Otherwise
       // mSearchTimeUs stays, and the output callback compares later frames with mSeekTimeUs and
       // moves the search position itself.
       if(needJumpSeek(mSearchTimeUs, mSeekTimeUs)){
               isRequestStreamFinish = true;
               mSearchTimeUs = mSeekTimeUs;
               MicroVideoLog.w(TAG, "[ui.seekTo]non-seeking, and needJumpSeek. so RequestStreamFinish...");
        }

        // -1 means no search has run since the last reset, so the new target becomes the search
        // position directly.
        if(mSearchTimeUs == -1){
            mSearchTimeUs = mSeekTimeUs;
            MicroVideoLog.w(TAG, "set mSearchTimeUs:%d", mSearchTimeUs);
        }

        MicroVideoLog.i(TAG, "seekTo: mSearchTimeUs(%d), mSeekTimeUs(%d), isRequestStreamFinish(%b)",
                mSearchTimeUs, mSeekTimeUs, isRequestStreamFinish);
        // Wakes a callback blocked after a found seek frame, so it resumes toward the new target.
        threadNotifyInternal();
    }

    // Those within 66ms are considered the same frame
    private boolean isSameSeekTime(long timeUs1, long timeUs2){
        return Math.abs(timeUs1 - timeUs2) < 66*1000;
    }

    /**
     * @return true when the decoder has to be flushed and jump to seekTimeUs
     * instead of decoding forward from searchTimeUs
     */
    private boolean needJumpSeek(long searchTimeUs, long seekTimeUs){

        boolean needJump = false;
        MicroVideoLog.w(TAG, "lszz  needJumpSeek, offset(%d), Search offset(%d), displayTimeUs(%d), mSearchTimeUs(%d), seekTimeUs(%d), isSeeking:(%b)",
                searchTimeUs - seekTimeUs, mDisplayTimeUs - seekTimeUs, searchTimeUs, searchTimeUs, seekTimeUs, isSeeking());
        // 1.seeking backwards: no jump
        if(seekTimeUs < searchTimeUs){
            MicroVideoLog.w(TAG, "lszz  向左滑动了, 不要jump");
            // A backward target is left to the output callback, which requests the jump itself
            // once a frame reaches mSearchTimeUs.
            return needJump;
        }
        // 2.target is before the displayed frame
        if(seekTimeUs < mDisplayTimeUs){
            // Decoding only moves forward, so a target before the displayed frame cannot be
            // reached without seeking the extractor back.
            needJump = true;
            return needJump;
        }

        // 3.target is beyond the next key frame
        if(seekTimeUs > getNextKeyFrameTimeUs()){
            needJump = true;
            return needJump;
        }

        // Targets at or after the displayed frame, and no later than the next expected key frame,
        // are reached by decoding forward.
        return needJump;
    }

    /**
     * Adds an offset to the pts of the last queued key frame. With a measured interval the offset
     * is that interval. Before one is measured, it is one second plus the latest queued input
     * time.
     */
    private long getNextKeyFrameTimeUs(){
        long offsetUs = mKeyIFrameIntervalUs;
        if(0 == offsetUs){
            offsetUs = 1000 * 1000;
            offsetUs += mInputTimeUs.get();
        }
        long keyIFrame = mKeyIFrameTimeUs + offsetUs;
        MicroVideoLog.i(TAG, "getNextKeyFrameTimeUs:%d,mKeyIFrameTimeUs(%d), mKeyIFrameIntervalUs(%d)",
                keyIFrame, mKeyIFrameTimeUs, offsetUs);
        return keyIFrame;
    }

    /**
     * 1.makes mediaCodec quickly locate the target position, then update texture decoding and display
     * 2.time-consuming & blocking tasks so it runs on decodeThread
     */
    private final Runnable seekAndInitStartRunnable = new Runnable() {
        @Override
        public void run() {
            MicroVideoLog.d(TAG, "seekAndInitStartRunnable--> jumpSeekTo mSeekTimeUs=" + mSeekTimeUs+" mSearchTimeUs="+mSearchTimeUs);
            // Reads mSeekTimeUs when it runs, so several seeks made before it runs end at the
            // newest target.
            jumpSeekTo(mSeekTimeUs);
        }
    };

    /**
     * Moves the extractor to the key frame at or before timeUsUs and flushes the codec, discarding
     * queued input and output. It then calls start, which a flushed codec in asynchronous mode
     * needs before it asks for input again. It also sets isDecodeStart so the following output is
     * processed, and gives an unset custom end the track duration.
     */
    private void jumpSeekTo(long timeUsUs){
        if(mVideoFormatInfo == null) {
            mCustomEndTimeUs = 0L;
        }
        else {
            mCustomEndTimeUs = mCustomEndTimeUs == 0L ? mVideoFormatInfo.mVideoTimeUs : mCustomEndTimeUs;
        }
        checkVideoDecodeThread("jumpSeekTo");
        isDecodeStart = true;
        isSeekEndOfStream = false;
        if(mVideoExtractor != null) {
            mVideoExtractor.seekTo(timeUsUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        if(mMediaCodec != null) {
            mMediaCodec.flush();
            mMediaCodec.start();
        }
    }

    /**
     * Continues play from where decoding stands. Marking decoding as started makes output
     * processed again, and resumeInternal wakes the output callback.
     */
    public void resume(){
        if(null == mDecodeHandler){
            return;
        }

        mFrameIndex = -1;
        isDecodeStart = true;
        MicroVideoLog.d(TAG, "resume()-->");
        traceDecodeThread("resume");
        //update params
        resumeInternal(true);
    }

    /**
     * Continuous play from timeUs, which becomes the start of the play window; see
     * resumeInternal(long).
     */
    public void resume(long timeUs){
        if(null == mDecodeHandler){
            return;
        }

        mFrameIndex = -1;
        MicroVideoLog.d(TAG, "resume(), timeUs:%d", timeUs);
        resumeInternal(timeUs);
    }

    /**
     * Share the same unified logic entrance
     * @param isPlayRequest true when called for a play request; false only wakes the decode thread
     */
    private void resumeInternal(boolean isPlayRequest){
        MicroVideoLog.d(TAG, "resumeInternal(-->isPlayRequest=" + isPlayRequest + " isSeeking()=" + isSeeking() + " isSeekEndOfStream = " + isSeekEndOfStream);
        if(isPlayRequest){
            mState = State.PLAY;
            // A pending seek stays in charge. The callback is woken, and it leaves seek mode
            // itself once it shows the found frame while in PLAY.
            if(isSeekMode) {
                MicroVideoLog.w(TAG, "resumeInternal(-->paly 等候 seek, mSeekTimeUs:%d", mSeekTimeUs);
                threadNotifyInternal();
                // The seek already ran past the end of the stream, so no more output will arrive.
                // When a listener is set, the decode thread marks decoding stopped and reports the
                // finish instead.
                if(isSeekEndOfStream){
                    mDecodeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoDecoderListener != null) {
                                isDecodeStart = false;
                                isStreamFinished = true;
                                mVideoDecoderListener.onVideoDecodeFinished(false);
                            }
                        }
                    });
                }
            }else{
                // wake the waiting decode thread
                MicroVideoLog.d(TAG, "resume play, isStreamFinished(%b)...", isStreamFinished);
                threadNotifyInternal();
            }
        } else {
            threadNotifyInternal();
        }
    }

    /**
     * just for Continus play
     */
    private void resumeInternal(final long timeUs){
        MicroVideoLog.d(TAG, "Continus.resumeInternal-->timeUs=%d, isSeeking()=%b, isSeekEndOfStream=%b, isStreamFinished=%b, isRequestStreamFinish=%b",
                timeUs, isSeeking(), isSeekEndOfStream, isStreamFinished, isRequestStreamFinish);
        isDecodeStart = true;
        // Leaves seek mode and sets the play-window start to timeUs, so any frames earlier than
        // timeUs are dropped unrendered.
        isSeekMode = false;
        setCustomStartTimeUs(timeUs);
        mState = State.PLAY;
        threadNotifyInternal();
        // A finished stream produces no more output on its own, so decoding restarts with a jump
        // to timeUs on the decode thread.
        if(isSeekEndOfStream || isStreamFinished){
            isSeekEndOfStream = false;
            isStreamFinished = false;
            MicroVideoLog.i(TAG, "resumeInternal(): isSeekEndOfStream or isStreamFinished, so jumpSeekTo time=%d mSearchTimeUs=%d",timeUs,mSearchTimeUs);
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    jumpSeekTo(timeUs);
                }
            });
        }

    }

    /**
     * Condition requires mDecodeLock to be held while signalling. A signal sent when nothing is
     * waiting has no effect.
     */
    private void threadNotifyInternal(){
        mDecodeLock.lock();
        MicroVideoLog.d(TAG, "threadNotifyInternal()-->");
        mDecodeCondition.signalAll();
        mDecodeLock.unlock();
    }

    /**
     * Blocks the calling thread, which is the output callback's, until the next signal; an
     * interrupt also ends the wait. While it is blocked, other callbacks queued for that thread
     * wait too.
     */
    private void threadAwaitInternal(){
        mDecodeLock.lock();
        try{
            MicroVideoLog.e(TAG, "threadAwaitInternal in await()-->");
            mDecodeCondition.await();
        }catch (InterruptedException ignored){
        }finally {
            mDecodeLock.unlock();
        }
    }

    /**
     * Only records PAUSE. The output callback blocks after the next frame it handles, so one more
     * frame can be rendered after this returns.
     */
    public void pause() {
        MicroVideoLog.e(TAG, "pause()-->");
        traceDecodeThread("pause");
        mState = State.PAUSE;
    }

    private void pendingDecodePause() {
    }

    /**
     * Drains and releases the codec and extractor and quits the decode thread. It blocks the
     * caller for up to about 3 seconds (300 waits of 10 ms) until isDecodeRelease clears.
     */
    public void stop() {
        MicroVideoLog.w(TAG, "stop()-->isDecodeStart:%b, isStreamFinished:%b, isSeekEndOfStream:%b, mState:%s", isDecodeStart, isStreamFinished, isSeekEndOfStream, mState);
        isSeekMode = false;
        // With seek mode off and a drain requested, the end-of-stream output reaches the RELEASE
        // branch and calls releaseDecoder on the decode thread.
        isRequestStreamFinish = true;
        isDecodeRelease = true;

        // Wakes an init caller still blocked in initWait.
        if(!isInitComplete){
            mInitLock.lock();
            MicroVideoLog.w(TAG, "stop(). isInitComplete is false");
            mInitCondition.signalAll();
            mInitLock.unlock();
        }

        if(mDecodeHandler != null){
            // Drops pending setup, seek and restart runnables, so none run after the decoder is
            // released.
            mDecodeHandler.removeCallbacksAndMessages(null);
        }

        isDecodeStart = true;  // init => stop, so release() can handle it.
        threadNotifyInternal();  // wake the decode thread if it is waiting
        mState = State.RELEASE;

        // If decoding is drained, finished or was never fed, the codec will not return an
        // end-of-stream buffer. The release is therefore posted directly instead of waiting for
        // one.
        if(isStreamFinished || isSeekEndOfStream || -1 == mInputTimeUs.get()){
            MicroVideoLog.w(TAG, "stop(). isStreamFinished || isSeekEndOfStream; so exit now. "+ mInputTimeUs.get()+" "+isStreamFinished+" "+isSeekEndOfStream);
            // Before init or after a stop there is no decode thread, so the release runs here.
            if(null == mDecodeHandler){
                releaseDecoder();
            }else{
                mDecodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseDecoder();
                    }
                });
            }
        }

        traceDecodeThread("stop");

        int count = 0;
        // wait up to 300 * 10ms for the decode thread to release the decoder
        while (isDecodeRelease && count++ < 300){
            Object lock = new Object();
            synchronized (lock) {
                try {
                    lock.wait(10);
                    traceDecodeThread("stop wait:" + count);
                    // A decode thread that is not RUNNABLE is taken as blocked in
                    // threadAwaitInternal and signalled again. This covers a callback that blocked
                    // after the earlier signal.
                    if(isDecoderThreadSleeping(mThread)){
                        threadNotifyInternal();
                    }

                    // Puts the RELEASE state back if something changed it during the wait, so the
                    // drain still ends in releaseDecoder.
                    if(mState != State.RELEASE && mState != State.UNINIT){
                        MicroVideoLog.e(TAG, "[Error]waiting stop, but occur Error: mstate(%s), isRequestStreamFinish(%b)", mState, isRequestStreamFinish);
                        mState = State.RELEASE;
                        isRequestStreamFinish = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // On timeout, the release runs on this thread if the decode thread has not done it.
        if(count>=300){
            MicroVideoLog.e(TAG, "stop wait timeout isDecodeRelease:"+isDecodeRelease+" mState："+mState+"；" +" mInputTimeUs"+mInputTimeUs.get());
            if(isDecodeRelease) {
                releaseDecoder();
            }
        }

        // Resets the flags stop set, so a later init and start begin from a stopped decoder.
        isDecodeStart = false;
        isRequestStreamFinish = false;

        MicroVideoLog.w(TAG, "stop() finish...");

        // quit ends the looper. The handler is cleared so start, seekTo and resume return early
        // until the next init.
        if(mThread != null) {
            mThread.quit();
            mThread = null;
            mDecodeHandler = null;
        }

    }

    /**
     * The first call after stop clears isDecodeRelease, resets the shared parameters and releases
     * the codec, then the extractor; later calls return at once. Clearing the flag also ends
     * stop's wait loop.
     */
    private void releaseDecoder(){
        if(!isDecodeRelease){
            return;
        }

        isDecodeRelease = false;
        MicroVideoLog.e(TAG, "VideoAsyncDecoder releaseDecoder");
        checkVideoDecodeThread("releaseDecoder");
        resetParams();
        if(mMediaCodec != null){
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if(mVideoExtractor != null){
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
    }

    /**
     * Frame duration in microseconds from the track frame rate: 33,333 at the default of 30 frames
     * per second. Integer division truncates, so 24 fps gives 41,666.
     */
    private long getFrameSize(){
        long frameSize = 1000 * 1000 / 30;
        if(mVideoFormatInfo != null){
            frameSize = 1000 * 1000 / mVideoFormatInfo.mFrameRate;
        }
        return frameSize;
    }

    public void setVideoDecodeListener(OnVideoDecoderListener listener){
        mVideoDecoderListener = listener;
    }

    public void setSeekListener(OnPlayerSeekListener listener){
        this.mPlayerSeekListener = listener;
    }

    /**
     * Takes effect on the next output frame through changeSpeed.
     */
    public void setSpeed(float speed){
        this.mSpeed = speed;
    }

    /**
     * Start of the play window in microseconds. Negative values throw only in debug builds;
     * otherwise they are stored as given.
     */
    public void setCustomStartTimeUs(long startTimeUs){
        if(startTimeUs < 0 && DebugUtils.isDebug()){
            throw new RuntimeException("setCustomStartTimeUs error time:" + startTimeUs);
        }
        this.mCustomStartTimeUs = startTimeUs;
        MicroVideoLog.i(TAG, "setCustomStartTimeUs:%d", startTimeUs);
    }

    /**
     * 0 restores the default, the track duration, at the next start or jump.
     */
    public void setCustomEndTimeUs(long endTimeUs){
        this.mCustomEndTimeUs = endTimeUs;
        MicroVideoLog.i(TAG, "setCustomEndTimeUs:%d", endTimeUs);
    }

    public boolean hasVideoTrack() {
        return hasVideoTrack;
    }

    /**
     * True between a seek request and the output of its target frame. Each seek-mode output frame
     * updates isSeekFound under mDecodeLock.
     */
    public boolean isSeeking(){
        return isSeekMode && !isSeekFound;
    }

    /**
     * Width and height are read unconditionally, and other keys only when the format contains
     * them. Absent keys keep whatever VideoFormatInfo's constructor sets.
     */
    private void initVideoFormatInfo(MediaFormat videoFormat){
        if(videoFormat != null){
            mVideoFormatInfo = new VideoFormatInfo();
            mVideoFormatInfo.mVideoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            mVideoFormatInfo.mVideoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);

            if(videoFormat.containsKey(MediaFormat.KEY_DURATION)){
                mVideoFormatInfo.mVideoTimeUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            }

            if(videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
                mVideoFormatInfo.mFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }

            if(videoFormat.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)){
                // mKeyIFrameIntervalUs is measured from queued samples and does not read this
                // value.
                mVideoFormatInfo.mKeyIFrame = videoFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
            }

            if(videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)){
                mVideoFormatInfo.mVideoBitrate = videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            }

            if(videoFormat.containsKey(MediaFormat.KEY_ROTATION)){
                mVideoFormatInfo.mVideoRotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
        }
        MicroVideoLog.i(TAG, "initVideoFormatInfo:"+mVideoFormatInfo.toString());
    }

    public VideoFormatInfo getVideoFormatInfo() {
        return mVideoFormatInfo;
    }

    /**
     * Counts the samples between startTimeUs and endTimeUs.
     * @return  frame count
     */
    public long getVideoFrameCount(long startTimeUs, long endTimeUs){
        long frameCount = 0L;
        long sampleTimeUs = 0L;
        if(mVideoExtractor != null){
            // Repositions the same extractor that onInputBufferAvailable reads from, so calling
            // this while decoding changes which samples the codec gets next.
            mVideoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer byteBuffer = null;
            while (sampleTimeUs < endTimeUs){
                if(byteBuffer == null){
                    // One 4,096,000-byte direct buffer is allocated on the first pass and reused
                    // for every sample read.
                    byteBuffer = ByteBuffer.allocateDirect(4096000);
                }
                if(byteBuffer != null){
                    mVideoExtractor.readSampleData(byteBuffer, 0);
                    sampleTimeUs = mVideoExtractor.getSampleTime();
                    // Key-frame seeking can start before startTimeUs, so samples outside the range
                    // are read but not counted. Example: a start of 1,000,000 with key frames
                    // every 2,000,000 begins reading at 0 and skips the samples below 1,000,000.
                    if(sampleTimeUs >= startTimeUs && sampleTimeUs <= endTimeUs) {
                        frameCount++;
                    }
                    // advance returns false past the last sample, which ends the count early when
                    // endTimeUs lies beyond the stream.
                    if(!mVideoExtractor.advance()){
                        break;
                    }
                }
            }
        }
        return frameCount;
    }

    /**
     * Returns the shared flags and positions to their pre-init values. It is called by init before
     * setup is posted and by releaseDecoder. It does not touch the codec, extractor, listeners or
     * thread.
     */
    private void resetParams(){
        isDecodeStart = false;
        mInitResult = 0;
        mState = State.UNINIT;
        hasVideoTrack = false;
        isSeekMode = false;
        mSpeed = 1.0f;
        mVideoFormatInfo = null;
        mSeekTimeUs = -1;
        mSearchTimeUs = -1;
        mCustomEndTimeUs = 0L;
        mCustomStartTimeUs = 0L;
        isInitComplete = false;
        mStreamEndTimeUs = -1;
        mInputTimeUs.set(-1);
        mKeyIFrameTimeUs = 0;
        mKeyIFrameIntervalUs = 0;
    }



    /**
     * Drives the codec in asynchronous mode. Input callbacks copy extractor samples in, and output
     * callbacks decide per frame whether to render, drop, report or block. Blocking inside
     * onOutputBufferAvailable is how pause and a parked seek hold decoding.
     */
    private class VideoCallback extends MediaCodec.Callback{

        @Override
        public void onInputBufferAvailable(MediaCodec mc, int inputBufferId) {
            // A drain request answers the input buffer with an empty end-of-stream buffer and
            // reads nothing from the extractor, so the extractor keeps its position until the jump
            // that follows.
            if(isRequestStreamFinish){
                try {
                    mMediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM); // production EOS
                    MicroVideoLog.w(TAG, "input: isRequestStreamFinish; so send END_OF_STREAM");
                } catch (MediaCodec.CodecException e) {
                    e.printStackTrace();
                }
                return;
            }

            if(null == mMediaCodec){
                return;
            }

            ByteBuffer inputBuffer = mc.getInputBuffer(inputBufferId);
            int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
            // A negative size means the extractor has no more samples. The highest timestamp
            // queued so far becomes mStreamEndTimeUs before end of stream is signalled.
            if(sampleSize < 0){
                mStreamEndTimeUs = mInputTimeUs.get();
                MicroVideoLog.w(TAG, "inputFinish: end of stream. set mStreamEndTimeUs:%d, mInputTimeUs:%d, mCustomEndTimeUs:%d, mVideoTimeUs:%d",
                        mStreamEndTimeUs, mInputTimeUs.get(), mCustomEndTimeUs, mVideoFormatInfo.mVideoTimeUs);
                mMediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }else{
                long pts = mVideoExtractor.getSampleTime();
                int extractorFlags = mVideoExtractor.getSampleFlags();
                // Key frames update mKeyIFrameTimeUs and the interval that needJumpSeek uses.
                calculateKeyFrameInterval(pts, extractorFlags);
                // mInputTimeUs only grows until resetParams, so after a backward jump it still
                // holds the furthest timestamp queued.
                if (pts > mInputTimeUs.get()) {
                    mInputTimeUs.set(pts);
                }
                // Extractor sample flags, such as the key-frame bit, are passed to the codec as
                // buffer flags.
                mMediaCodec.queueInputBuffer(inputBufferId, 0, sampleSize, pts, extractorFlags);
                mVideoExtractor.advance();
            }
        }

        /**
         * Scales the output timestamp by 1 / mSpeed and, above speed 1, keeps one frame in every
         * (int) mSpeed. Example at speed 2: mFrameIndex runs 0, 1, 2, 3 over four frames, so the
         * first and third are kept, and a pts of 33,333 becomes 16,666. Callers keep the unscaled
         * time in rawPresentationTimeUs for all comparisons.
         */
        private boolean changeSpeed(MediaCodec.BufferInfo info){
            info.presentationTimeUs = (long) (info.presentationTimeUs/mSpeed);
            if(mSpeed > 1){
                mFrameIndex++;
                if(mFrameIndex % ((int) mSpeed) != 0){
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mc, int outputBufferId, MediaCodec.BufferInfo info) {
            if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || !isDecodeStart){ // skip codec config buffers and output before decoding started
                MicroVideoLog.e(TAG, "isDecode don't Start onOutputBufferAvailable releaseOutputBuffer info.pts=" + info.presentationTimeUs+" isDecodeStart="+isDecodeStart);
                mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                return;
            }

            // Outcome flags for this frame, used in the locked section at the end.
            boolean seekFound = false;
            boolean matchStreamFinish = false;
            boolean pendingDecodePause = false;

            // During a drain every frame is dropped. Only the end-of-stream buffer acts, choosing
            // the next step from mode and state.
            if(isRequestStreamFinish){
                mMediaCodec.releaseOutputBuffer(outputBufferId, false);   // drop without rendering
                MicroVideoLog.w(TAG, "[isRequestStreamFinish]onOutputBufferAvailable releaseOutputBuffer info.pts="
                        + info.presentationTimeUs +" info.flags:" + info.flags+" \n isSeekMode="+isSeekMode+", isDecodeStart="+isDecodeStart+", isDecodeRelease="+isDecodeRelease+", mState="+mState);
                if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    MicroVideoLog.e(TAG, "onOutputBufferAvailable BUFFER_FLAG_END_OF_STREAM, isSeekMode = %b, mState = %s", isSeekMode, mState);
                    // Seek mode restarts at the search position, PLAY loops back to the
                    // play-window start, and RELEASE frees the codec. PAUSE and INIT do none of
                    // these.
                    if(isSeekMode) {
                        MicroVideoLog.e(TAG, "onOutputBufferAvailable JumpSeekTo(%d). frame presentationTimeUs:%d", mSearchTimeUs, info.presentationTimeUs);
                        jumpSeekTo(mSearchTimeUs);
                    }else if(mState == State.PLAY){
                        MicroVideoLog.w(TAG, "onOutputBufferAvailable rePlay --> jumpSeekTo(%d), mSearchTimeUs(%d)",mCustomStartTimeUs, mSearchTimeUs);
                        jumpSeekTo(mCustomStartTimeUs);
                    }else if(mState == State.RELEASE){
                        releaseDecoder();
                    }
                    // Cleared so the restarted codec's input callbacks read samples again instead
                    // of sending end of stream.
                    isRequestStreamFinish = false;
                }
                return ;
            }

                 // Kept before changeSpeed rescales info.presentationTimeUs, so targets and
                 // windows are compared in stream time.
                 long rawPresentationTimeUs = info.presentationTimeUs;

                // seekMode fast jump mediaCodec
                if(isSeekMode){

                   // End of stream while seeking means the target lies past the last frame. The
                   // flags let the next seekTo or play restart decoding with a jump.
                   if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                       MicroVideoLog.w(TAG, "seekMode end of stream");
                       mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                       isSeekEndOfStream = true;
                       isStreamFinished = true;
                       return;
                   }

                    if(!changeSpeed(info)){             // drop frames when speed > 1
                        mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                        return;
                    }

                   // A frame at the recorded stream end is the last one, so it can end a search
                   // past it. Example: a search for 10,500,000 whose last frame is 10,000,000 ends
                   // on that frame.
                   if(mStreamEndTimeUs != -1 && rawPresentationTimeUs == mStreamEndTimeUs){
                       matchStreamFinish = true;
                   }

                   // Cleared while this frame is processed, so isSeeking reports true. The result
                   // is published under mDecodeLock at the end.
                   isSeekFound = false;
                    // Frames before mSearchTimeUs are dropped unrendered. From there on, each
                    // frame is shown as a preview and tested against the latest target.
                    if(rawPresentationTimeUs >= mSearchTimeUs || matchStreamFinish){
                        MicroVideoLog.i(TAG, "lszz onOutputBufferAvailable.onVideoSeek, rawPts(%d) > mSearchTimeUs(%d), offset(%d), [Target]mSeekTimeUs(%d), isOverflowStreamEnd(%b)",
                                rawPresentationTimeUs, mSearchTimeUs, rawPresentationTimeUs - mSearchTimeUs, mSeekTimeUs, matchStreamFinish);
                       if(isFetchOnceFrame && mSearchTimeUs == rawPresentationTimeUs) {  // Single frame capture, timestamp identical is the desired frame
                           MicroVideoLog.w(TAG, "----isFetchOnceFrame, so don't Reflush Texure!");
                           mc.releaseOutputBuffer(outputBufferId, true);
                           mDisplayTimeUs = rawPresentationTimeUs;
                           seekFound = true;
                           if(mPlayerSeekListener != null) {
                               mPlayerSeekListener.onVideoSeek(info);
                           }
                       }else {
                          if(matchStreamFinish){
                             // The target was moved before the stream end after this search began,
                             // so another drain and jump to it is requested.
                             if(mSeekTimeUs < mStreamEndTimeUs && mSeekTimeUs != mSearchTimeUs){
                                 seekFound = false;                         // jump again to the seek target before the stream end
                                 mSearchTimeUs = mSeekTimeUs;
                                 isRequestStreamFinish = true;
                             }else {
                                 seekFound = true;
                             }

                          }else{
                              // The target moved behind the search position. This frame is already
                              // at or past mSearchTimeUs, so a drain and jump back to mSeekTimeUs
                              // is requested.
                              if(mSeekTimeUs < mSearchTimeUs) {
                                  if(rawPresentationTimeUs > mSearchTimeUs || rawPresentationTimeUs > mSeekTimeUs) {
                                      mSearchTimeUs = mSeekTimeUs;
                                      isRequestStreamFinish = true;
                                      MicroVideoLog.w(TAG, "forward Seek, mSeekTimeUs(%d) < mSearchTimeUs(%d); so need jumpSeekTo", mSeekTimeUs, mSearchTimeUs);
                                  }
                                  seekFound = false;
                              }else if(mSeekTimeUs != mSearchTimeUs){
                                    if(rawPresentationTimeUs <= mSeekTimeUs){
                                        seekFound = false;
                                    }else{
                                        seekFound = true;
                                        mSearchTimeUs = mSeekTimeUs;
                                    }
                              }else {  // mSeekTimeUs == mSearchTimeUs && rawPresentationTimeUs >= mSearchTimeUs
                                  seekFound = true;
                              }
                          }

                          mc.releaseOutputBuffer(outputBufferId, true);                                   // RenderToSurface for frame Display
                          mDisplayTimeUs = rawPresentationTimeUs;
                          if(mPlayerSeekListener != null) {
                              mPlayerSeekListener.onVideoSeek(info);
                          }
                       }
                     }else {
                          try {
                              mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                          }catch (MediaCodec.CodecException e){
                              e.printStackTrace();
                         }
                    }
              } else{ // playMode
                  // Play-mode end of stream stops decoding and reports the finish. The
                  // isDecodeStart check then drops any later output until a restart.
                  if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                      mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                      isDecodeStart = false;
                      isStreamFinished = true;
                      if(mVideoDecoderListener != null) {
                          mVideoDecoderListener.onVideoDecodeFinished(false);
                      }
                      return;
                  }

                  lastTime=  System.nanoTime();

                  if(!changeSpeed(info)){                // drop frames when speed > 1
                      mc.releaseOutputBuffer(outputBufferId, false);
                      return;
                  }

                  // Only frames inside [mCustomStartTimeUs, mCustomEndTimeUs] are rendered and
                  // reported. mSearchTimeUs follows playback, so a later seek compares against the
                  // current position.
                  if(rawPresentationTimeUs >= mCustomStartTimeUs && rawPresentationTimeUs <= mCustomEndTimeUs){
                      mMediaCodec.releaseOutputBuffer(outputBufferId, true);
                      mDisplayTimeUs = rawPresentationTimeUs;
                      mSearchTimeUs = rawPresentationTimeUs;
                      if (mVideoDecoderListener != null) {
                          mVideoDecoderListener.onVideoDecodeData(info);
                      }
                  }else if(rawPresentationTimeUs > mCustomEndTimeUs){
                      MicroVideoLog.i(TAG, "[lastFrame][TimeArrive]onOutputBufferAvailable onVideoDecodeFinished at mCustomEndTimeUs= " + mCustomEndTimeUs + " rawPts=" + rawPresentationTimeUs + "；" + " mStreamEndTimeUs："+ mStreamEndTimeUs);
                      mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                      if (mVideoDecoderListener != null) {
                          isDecodeStart = false;
                          isRequestStreamFinish = true;
                          mVideoDecoderListener.onVideoDecodeFinished(false);
                      }
                      pendingDecodePause = true;
                  }else{ // pts < customStartTime, skip without rendering
                      mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                 }
           } // playMOde end

            // Decides under mDecodeLock whether to keep decoding or block. The await inside
            // threadAwaitInternal releases the lock while waiting, so notifiers can take it.
            mDecodeLock.lock();
            if(isSeekMode){
                isSeekFound = seekFound;
                if(isSeekFound){
                    // A found frame in PAUSE or INIT stays on screen and parks decoding. A wake in
                    // PLAY switches to play mode; otherwise the next frame goes through the seek
                    // checks again.
                    if(mState == State.PAUSE || mState == State.INIT){
                        MicroVideoLog.w(TAG, "onOutputBufferAvailable.seekMode seekFound pauseInternal mState=%s, rawPts:%d, mDisplayTimeUs:%d, mSearchTimeUs:%d", mState, rawPresentationTimeUs, mDisplayTimeUs, mSearchTimeUs);
                        if(!matchStreamFinish) {   // do not block when the found frame is the stream end
                            threadAwaitInternal(); //  State blocks;
                            if(mState == State.PLAY) {
                                MicroVideoLog.w(TAG, "onOutputBufferAvailable.seekMode SwitchTo playMode");
                                isSeekMode = false; // Enter PlayMode
                            }
                        }
                    }else{
                        isSeekMode = false; // Enter PlayMode
                        MicroVideoLog.i(TAG, "onOutputBufferAvailable.seekFound, so enter playMode...");
                    }
                }
            }else{
                // Play mode parks after this frame when paused or after passing the window end.
                if(mState == State.PAUSE || pendingDecodePause){
                    MicroVideoLog.w(TAG, "onOutputBufferAvailable.playMode pauseInternal mState=%s, pendingDecodePause:%b, rawPts:%d，" +
                            " displayTimeUs(%d), mSearchTimeUs(%d)",mState, pendingDecodePause, rawPresentationTimeUs, mDisplayTimeUs, mSearchTimeUs);
                    threadAwaitInternal();
                }
            }
            mDecodeLock.unlock();
        }

        @Override
        public void onError(MediaCodec mc, MediaCodec.CodecException e) {
            // Codec errors are only logged; the decoding flags and state are left as they were.
            MicroVideoLog.e(TAG, "onError at ", e);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
        }
    }

    /**
     * Tracks the pts of the last key frame and the smallest positive gap between consecutive key
     * frames. Example: key frames at 0, 2,000,000 and 3,500,000 give gaps of 0, 2,000,000 and
     * 1,500,000, so the interval ends at 1,500,000. A backward jump gives a negative gap, which
     * only moves mKeyIFrameTimeUs.
     */
    private void calculateKeyFrameInterval(long time, int flags) {
        if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            if (mKeyIFrameTimeUs >= 0) {
                long offset = time - mKeyIFrameTimeUs;
                mKeyIFrameTimeUs = time;
                if (offset > 0) {
                    if (mKeyIFrameIntervalUs == 0) {
                        mKeyIFrameIntervalUs = offset;
                    } else if (mKeyIFrameIntervalUs > offset) {
                        mKeyIFrameIntervalUs = offset;
                    }
                }
            }

            MicroVideoLog.v(TAG, "calculateKeyFrameInterval mKeyIFrameIntervalUs(%d), mKeyIFrameTimeUs(%d), time(%d)",
                    mKeyIFrameIntervalUs, mKeyIFrameTimeUs, time);
        }
    }

    /**
     * Logs with a stack trace when called off mThread; it neither throws nor redirects the call.
     */
    private void checkVideoDecodeThread(String funcName){
        if(null != mThread && mThread.getLooper() != Looper.myLooper()){
            MicroVideoLog.e(TAG, "[Thread-Exception]non-VideoDecodeThread,may casue Crash!!! callMethod：%s, ThreadName:%s;" +
                    "    trace:%s", funcName, Thread.currentThread().getName(), DebugUtils.printTrack());
        }
    }

    private void traceDecodeThread(String tag){
        if(mThread == null){
            return;
        }
        MicroVideoLog.d(TAG, "[%s]trace-%s, isSleeping(%b), mState(%s), ThreadState(%s)" ,
                tag, mThread.getName(),isDecoderThreadSleeping(mThread), mState.toString(), mThread.getState());
    }

    /**
     * A thread parked in mDecodeCondition.await reports WAITING, so stop counts it as sleeping and
     * signals it. Any state other than RUNNABLE counts.
     */
    private boolean isDecoderThreadSleeping(HandlerThread thread){
        return Thread.State.RUNNABLE != thread.getState();
    }
}
