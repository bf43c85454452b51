/*
 * Plays a multi-clip timeline by pacing decoded video textures and PCM audio against one shared
 * wall clock. Decoders feed frames through pushVideoData and pushAudioData into two queues.
 * startAsync starts two HandlerThreads that run playVideoRunnable and playAudioRunnable; each
 * polls its queue, waits in processVideoSyn or processAudioSyn until the item is due, then draws
 * through PlayerRenderTexture onto the RenderEGLSurface or writes to the AudioTrack wrapper. The
 * clock is the nanoTime anchor mMediaReferenceTime plus per-stream reference pts, and seek, pause
 * and resume reset it. PlayerState moves from INIT to PREPARE (init), PLAY (start), PAUSE (pause),
 * back to PREPARE (stop) and to INIT (release); every EGL use holds mUpdateLock around makeCurrent
 * and releaseEGLContext.
 */
package com.braretia.microvideo.multisegment;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.braretia.microvideo.audio.AudioData;
import com.braretia.microvideo.audio.MultiAudioDataBuffer;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPUPictureAnimationFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUTransitFilter;
import com.braretia.microvideo.multisegment.dto.BitmapInfo;
import com.braretia.microvideo.multisegment.video.VideoJPG2Texture;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.utils.AhAudioTrackWrapper;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.utils.ShareSurfaceEGL;
import com.braretia.microvideo.video.MultiVideoTextureQueue;
import com.braretia.microvideo.video.TextureFrame;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 分段的播放器
 */
public class MultisegmentPlayer {
    public static final String TAG = "MultisegmentPlayer";
    /**
     * The START, PAUSE, RESUME, STOP and SEEK codes are dispatched by mHandlerCallback to the
     * matching *Async method; SEEK_TIME, SEEK_STOP, TIMERESUME and CONTINUEPLAY have no case
     * there.
     */
    private static final int MESSAGE_START = 0x1;
    private static final int MESSAGE_PAUSE = 0x2;
    private static final int MESSAGE_RESUME = 0x3;
    private static final int MESSAGE_STOP = 0x4;
    private static final int MESSAGE_RELEASE = 0x5;
    private static final int MESSAGE_SEEK = 0x06;
    private static final int MESSAGE_SEEK_TIME = 0x07;
    private static final int MESSAGE_SEEK_STOP = 0x08;
    private static final int MESSAGE_TIMERESUME = 0x09;
    private static final int MESSAGE_CONTINUEPLAY = 0x0a;

    /**
     * Timed-wait pair used by videoWait to sleep until a frame's due time; notifyVideo signals it
     * so seek, pause, resume and stop can cut that sleep short.
     */
    private ReentrantLock mVideoSyncWaitLock = new ReentrantLock();
    private Condition mVideoSyncWaitCondition = mVideoSyncWaitLock.newCondition();
    /**
     * Audio counterpart of the video sync wait pair, used by audioWait and signalled by
     * notifyAudio.
     */
    private ReentrantLock mAudioSyncWaitLock = new ReentrantLock();
    private Condition mAudioSyncWaitCondition = mAudioSyncWaitLock.newCondition();

    /**
     * Values of mMediaSyncState for the start handshake between the two threads. START means the
     * clock must be re-anchored, WAIT means one stream has arrived and waits for the other, and
     * PLAYING means both are paced from the same anchor. The constructor replaces INIT with START.
     */
    private static final int MEDIA_SYNC_INIT = 0;
    private static final int MEDIA_SYNC_START = 1;
    private static final int MEDIA_SYNC_WAIT = 2;
    private static final int MEDIA_SYNC_PLAYING = 3;

    /**
     * Monitor for the handshake only; it guards the state transitions in processVideoSyn and
     * processAudioSyn and carries wait and notifyAll for playSyncWait and notifyMediaPlay.
     */
    private volatile byte[] mMediaSyncLock = new byte[0];
    private volatile int mMediaSyncState = MEDIA_SYNC_INIT;

    /**
     * Each HandlerThread runs only its posted Runnable, whose loop occupies the looper until
     * isPlayStart goes false; stopAsync quits and joins them and nulls these fields so the next
     * start creates fresh ones.
     */
    private HandlerThread mVideoHandlerThread;
    private Handler mVideoHandler;
    private HandlerThread mAudioHandlerThread;
    private Handler mAudioHandler;
    /**
     * Set from AudioTrack.getMaxVolume() in initAudioTrack; setVolume multiplies the caller's
     * percentage by it.
     */
    private float mAudioMaxVolume = 1.0f;
    /**
     * Pause gates: a play thread awaits its condition at the top of its loop while its pause flag
     * is set, and pauseVideoNotify or pauseAudioNotify clears the flag and signals under the same
     * lock.
     */
    private ReentrantLock mVideoWaitLock = new ReentrantLock();
    private Condition mVideoWaitCondition = mVideoWaitLock.newCondition();
    private ReentrantLock mAudioWaitLock = new ReentrantLock();
    private Condition mAudioWaitCondition = mAudioWaitLock.newCondition();

    /**
     * Serializes all work on the render EGL context across the caller, the video thread and
     * release; whoever holds it binds with makeCurrent and must call releaseEGLContext before
     * unlocking, so other threads can bind the context.
     */
    private ReentrantLock mUpdateLock = new ReentrantLock();
    /**
     * Held only by deleteTransitionTexture while it binds the transition surface.
     */
    private ReentrantLock mTransitionLock = new ReentrantLock();
    private ReentrantLock mPlayVideoWaitLock = new ReentrantLock();
    private ReentrantLock mPlayAudioWaitLock = new ReentrantLock();
    /**
     * Guards mAudioTrack between the chunked writes on the audio thread and release, which
     * releases and nulls the track.
     */
    private ReentrantLock mAudioUpdateLock = new ReentrantLock();
    /**
     * Guards mPlayListener while the video thread calls it, so release cannot null it in the
     * middle of a callback.
     */
    private ReentrantLock mPlayListenerLock = new ReentrantLock();
    // 用于渲染
    private EGLContext mSavedEglContext = null;
    private EGLConfig mSavedEglConfig = null;

    private onPlayerListener mPlayListener;

    /**
     * Counts frames drawn by the video loop and is passed as an int frame index to the draw calls;
     * playVideoSeek reads it without advancing it.
     */
    private long mFrameIndex = 0;
    /**
     * Read only by initAudioTrack, where it shrinks the buffer on blacklisted devices; changing it
     * later does not touch a track that already exists.
     */
    private float mSpeed = 1.0f;

    /**
     * Texture of the most recently drawn frame. It is deleted when a newer frame replaces it only
     * if mLastFrame.isDelFrame is set, and unconditionally on seek, buffer clear, thread exit and
     * release.
     */
    private int mLastFrameTextureId = -1;

    /**
     * Separate shared EGL surface on which transition picture textures are created and deleted,
     * away from the render context.
     */
    private ShareSurfaceEGL mTransitionRenderSurface;
    /**
     * Transition effect owned by transitionProcess: it is created when pts enters a head or tail
     * window and removed and released when pts leaves it.
     */
    private GPUTransitFilter mTransitionFilter;
    private GPURotateFilter gpuRotateFilter;
    /**
     * Frame drawn last; the video loop uses it to skip a frame that comes out again with the same
     * pts and texture, and to build padding frames once decoding ends.
     */
    private TextureFrame mLastFrame;

    /**
     * Clip index whose filter chain is installed; a different clipIndex makes addMultiPlayerFilter
     * rebuild the chain.
     */
    private long mLastFilterIndex = -1;

    /**
     * Clip index that owns the current tail-transition filter, or -1 when a head transition owns
     * it or after release; transitionProcess compares it to decide whether to rebuild the filter.
     */
    private int mIndexInClipList = -1;

    private LinkedList<MultiMediaClip> mMediaClipList;

    /**
     * Picture animation filters built ahead of time by prefetchFilter, keyed by clip.filepath
     * followed by the clip index; addMultiPlayerFilter removes an entry when it takes the filter.
     */
    private HashMap<String, GPUImageFilter> gpuImageFilterHashMaps = new HashMap<>();

    /**
     * Results of the latest transitionProcess call, read straight after it by the draw branch to
     * pick the head or tail texture.
     */
    private boolean isHead = false;
    private boolean hasTransition = false;
    /**
     * Head-transition duration of the clip whose frame was drawn last; once decoding finishes the
     * video loop pads frames up to this pts.
     */
    private long transFliterDurationUs;
    private long startPlayTimeUs = -1;
    /**
     * Highest video pts pushed since the last seek (-1 after seekAsync); pushVideoData uses it to
     * keep queued pts non-decreasing.
     */
    private long lastVideoPtsUs = -1;

    /**
     * 用于播放视频 线程
     */
    private Runnable playVideoRunnable = new Runnable() //线程体
    {
        // Snapshot of the queue size taken each pass; the queue may be nulled on exit, so it
        // counts as 0 then.
        private int texCount = 0;
        // video data
        private long systemTimeNs = -1;
        // Together with systemTimeNs, set once from the first drawn frame and kept for the life of
        // this Runnable; each frame's presentation time is that nanoTime plus the frame's pts
        // offset from this pts.
        private long videoStartTimeUs = -1;

        @Override
        public void run() {
            // Video thread loop: wait at the pause gate, drop buffers while seeking, take one
            // frame, pace it, draw it with the clip's filters and transition, swap, and report
            // progress. The loop ends when stopAsync clears isPlayStart.
            while (isPlayStart) {
                // pause
                mVideoWaitLock.lock();
                // The flag is tested under mVideoWaitLock so a pauseVideoNotify between the test
                // and await cannot be lost; there is a single await, so any signal lets the loop
                // go on.
                if (isVideoPause) {
                    try {
                        MicroVideoLog.e(TAG, "testMediaTime mVideoWaitCondition.await() ");
                        mVideoWaitCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MicroVideoLog.e(TAG, "testMediaTime mVideoWaitCondition.await() 22222222222222 mVideoReferencePts = " + mVideoReferencePts);
                }
                mVideoWaitLock.unlock();

                // stopAsync clears isPlayStart and then signals the gate, so the thread must check
                // again after waking before touching freed state.
                if (!isPlayStart) {
                    break;
                }

                // isSeekVideoPlay stays true from seekAsync until the next pushVideoData or
                // playVideoSeek, so until then every pass throws away queued textures.
                if (isSeekVideoPlay) {
                    clearVideoBuffer();
                }

                if (null != mVideoTextureQueue) {
                    texCount = mVideoTextureQueue.size();
                } else {
                    texCount = 0;
                }
                if (texCount > 0) {
                    // get frame
                    TextureFrame data = null;
                    if (null != mVideoTextureQueue) {
                        // With one frame left and decoding still running, the frame is peeked
                        // rather than polled so the last texture stays available. Clearing
                        // isDelFrame keeps it from being deleted when it is replaced. If it is the
                        // frame already shown, the loop sleeps 2 ms and tries again.
                        if (texCount == 1 && !isMediaDecodeFinished) {
                            data = mVideoTextureQueue.peekData();
                            if (data != null) {
                                data.isDelFrame = false;
                            }
                            TextureFrame lastFrame = mLastFrame;
                            if (null != lastFrame && data != null && lastFrame.pts == data.pts && lastFrame.textureId == data.textureId) {
                                try {
                                    Thread.sleep(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                        } else {
                            // Otherwise the frame is polled. A frame equal to mLastFrame in pts
                            // and texture is skipped; if the next queued frame has a different
                            // texture, the shown frame is marked so its texture is deleted on the
                            // next draw.
                            data = mVideoTextureQueue.pollData();
                            TextureFrame lastFrame = mLastFrame;
                            if (null != lastFrame && null != data && lastFrame.pts == data.pts && lastFrame.textureId == data.textureId) {
                                if (mVideoTextureQueue.size() > 0) {
                                    TextureFrame nextFrame = mVideoTextureQueue.peekData();
                                    if (null != nextFrame && nextFrame.textureId != data.textureId) {
                                        lastFrame.isDelFrame = true;
                                    }
                                }
                                continue;
                            }
                        }

                        if (null == data) {
                            continue;
                        }

                        long pts = data.pts;
                        // refer to video time
                        if (-1 == systemTimeNs) {
                            // The first frame after the Runnable starts anchors the
                            // presentation-time base.
                            systemTimeNs = System.nanoTime();
                            videoStartTimeUs = pts;
                        }
                        // audio synchronize
                        boolean processSuccess = processVideoSyn(data.pts);
                        // processVideoSyn waits until the frame is due and returns true on each of
                        // its paths, so the frame goes on to be drawn.
                        if (!processSuccess) {
                            MicroVideoLog.e(TAG, "discard video Frame playVideoRunnable pts = " + pts);
                        } else {
                            // Last presented video pts; compared with mTimelineEndTimeUs to decide
                            // when onPlayFinish fires.
                            mVideoPtsUs = pts;
                            // Every early exit below unlocks mUpdateLock first, because the pause
                            // gate, pacing and the other threads all need it free.
                            mUpdateLock.lock();
                            if (null != mRenderSurface) {
                                // Binding is retried once after 5 ms; if it still fails the frame
                                // is dropped without being drawn and the loop goes on.
                                if (!mRenderSurface.makeCurrent()) {
                                    try {
                                        Thread.sleep(5);
                                    } catch (Exception e) {
                                        MicroVideoLog.d(TAG, "playVideoRunnable Exception Exception Exception\n");
                                    }
                                    if (!mRenderSurface.makeCurrent()) {
                                        MicroVideoLog.e(TAG, "testblackscreen 22222 error error error  ");
                                        mUpdateLock.unlock();
                                        continue;
                                    }
                                }

                                if (null == mMediaClipList) {
                                    MicroVideoLog.d(TAG, "mMediaClipList is null");
                                    mUpdateLock.unlock();
                                    continue;
                                }

                                // data.clipIndex must be a valid index into the list set by
                                // setMediaClipList; the filter chain is rebuilt only when the clip
                                // changes.
                                MultiMediaClip clip = mMediaClipList.get(data.clipIndex);
                                if (mLastFilterIndex != data.clipIndex) {
                                    addMultiPlayerFilter(clip, data.clipIndex);
                                }
                                mLastFilterIndex = data.clipIndex;

                                // Recorded for the padding step that runs when the queue drains
                                // after decoding finishes.
                                transFliterDurationUs = clip.transitions.headTransitionDurationUs;
                                // Sets hasTransition and isHead for this pts and installs, swaps
                                // or removes mTransitionFilter before drawing.
                                transitionProcess(clip, data.pts, data.clipIndex);

                                try {
                                    if (null != mRenderTexture) {
                                        // A head transition blends with the clip's head picture
                                        // texture, a tail transition with its tail texture, and
                                        // frames outside any window use the plain multi-image
                                        // path.
                                        if (hasTransition) {
                                            if (isHead) {
                                                mRenderTexture.drawTransitionImage(data.textureId,
                                                        (int) mFrameIndex,
                                                        data.pts,
                                                        data.picPts,
                                                        data.width, data.height,
                                                        clip.transitions.headTextureID,
                                                        clip.transitions.headTextureWidth,
                                                        clip.transitions.headTextureHeight,
                                                        true);
                                            } else {
                                                mRenderTexture.drawTransitionImage(data.textureId,
                                                        (int) mFrameIndex,
                                                        data.pts,
                                                        data.picPts,
                                                        data.width, data.height,
                                                        clip.transitions.tailTextureID,
                                                        clip.transitions.tailTextureWidth,
                                                        clip.transitions.tailTextureHeight,
                                                        false);
                                            }
                                        } else {
                                            mRenderTexture.drawMultiImage(data.textureId, (int) mFrameIndex, data.picPts, data.width, data.height);
                                        }
                                    }
                                } catch (IllegalStateException e) {
                                    MicroVideoLog.d(TAG, "testMultisegmentPlayer playVideoRunnable  e.toString() =   " + e.toString());
                                    e.printStackTrace();
                                }

                                // The previous texture is deleted only when its frame was flagged
                                // isDelFrame; frames that share a texture with later ones, such as
                                // padding copies, keep it alive.
                                if (-1 != mLastFrameTextureId && null != mLastFrame && mLastFrame.isDelFrame) {
                                    EglUtils.deleteGLExtTexture(mLastFrameTextureId);
                                }
                                mLastFrameTextureId = data.textureId;
                                mLastFrame = data;

                                mFrameIndex++;

                                if (null != mRenderSurface) {
                                    // Presentation time in ns: with the first frame at pts
                                    // 1,000,000 and systemTimeNs S, a frame at pts 1,033,333 gets
                                    // S + 33,333,000.
                                    mRenderSurface.setPresentationTime(systemTimeNs + 1000 * (pts - videoStartTimeUs));
                                    mRenderSurface.swapBuffers();

                                    // Releasing is retried once like binding; if it fails twice
                                    // the listener is not notified for this frame.
                                    if (!mRenderSurface.releaseEGLContext()) {
                                        try {
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            MicroVideoLog.d(TAG, "playVideoRunnable Exception Exception Exception\n");
                                        }
                                        if (!mRenderSurface.releaseEGLContext()) {
                                            MicroVideoLog.e(TAG, "testblackscreen 22222 error error error  ");
                                            mUpdateLock.unlock();
                                            continue;
                                        }
                                    }
                                }
                                mUpdateLock.unlock();

                                // The listener is called after mUpdateLock is released, so a
                                // callback cannot stall other threads waiting for the render
                                // context.
                                mPlayListenerLock.lock();
                                if (null != mPlayListener) {
                                    mPlayListener.onPlayDuration(pts);
                                }
                                mPlayListenerLock.unlock();
                            } else {
                                MicroVideoLog.e(TAG, "testblackscreen 22222 mRenderSurface == null ");
                                mUpdateLock.unlock();
                            }
                        }
                    }
                } else {
                    // The queue is empty and the decoder has signalled the end of input.
                    if (isMediaDecodeFinished) {
                        /**
                         * 如果分段有转场，同时是转场的分段，判断下是否完全消费完
                         */
                        TextureFrame lastFrame = mLastFrame;
                        // While a transition is active and the last frame falls more than 10 ms
                        // short of transFliterDurationUs, a copy of it is pushed instead of
                        // finishing. Example: duration 1,000,000 and last pts 900,000 give a gap
                        // of 100,000 over 33,333, so a copy at 933,333 shares the texture; the
                        // loop repeats until the gap is 33,333 or less, then a final copy lands
                        // exactly at the duration.
                        if (hasTransition && lastFrame != null && null != mVideoTextureQueue && transFliterDurationUs - lastFrame.pts > 10000) {
                            TextureFrame data = new TextureFrame();
                            data.textureId = lastFrame.textureId;
                            data.picPts = lastFrame.picPts;
                            data.width = lastFrame.width;
                            data.height = lastFrame.height;
                            data.type = lastFrame.type;
                            data.clipIndex = lastFrame.clipIndex;
                            if (transFliterDurationUs - lastFrame.pts > 33333) {
                                data.pts = lastFrame.pts + 33333;
                                data.isDelFrame = false;
                                lastFrame.isDelFrame = false;
                            } else {
                                // Final padding copy: the shared texture is now flagged for
                                // deletion once the copy supersedes it.
                                data.pts = transFliterDurationUs;
                                lastFrame.isDelFrame = true;
                            }
                            mVideoTextureQueue.pushData(data);
                            continue;
                        }

                        MicroVideoLog.e(TAG, "testMultisegmentTime playVideoRunnable end end end end end " +
                                "isMediaDecodeFinished = " + isMediaDecodeFinished + " mVideoPtsUs = " +
                                mVideoPtsUs + " mTimelineEndTimeUs = " + mTimelineEndTimeUs);
                        // onPlayFinish fires only when the last presented pts has reached the
                        // timeline end; clearing isMediaDecodeFinished then keeps it from firing
                        // again on later empty passes.
                        isVideoPlayFinished = true;
                        mPlayListenerLock.lock();
                        if (null != mPlayListener && mVideoPtsUs >= mTimelineEndTimeUs) {
                            mPlayListener.onPlayFinish();
                            isMediaDecodeFinished = false;
                        }
                        mPlayListenerLock.unlock();
                    }
                    // With nothing queued the thread polls every 5 ms rather than blocking on the
                    // queue.
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Exit cleanup under the render context: wake queue waiters, delete the last texture,
            // clear and drop the queue. stopAsync recreates the queue after joining this thread.
            mUpdateLock.lock();
            if (mVideoTextureQueue != null) {
                mVideoTextureQueue.notifyAllMedia();
            }
            if (null != mRenderSurface) {
                mRenderSurface.makeCurrent();
            }

            if (-1 != mLastFrameTextureId) {
                EglUtils.deleteGLExtTexture(mLastFrameTextureId);
                mLastFrameTextureId = -1;
            }
            if (mVideoTextureQueue != null) {
                mVideoTextureQueue.clearBuffer();
                mVideoTextureQueue = null;
                MicroVideoLog.i(TAG, "--yedr- release mVideoTextureQueue! ");
            }

            // Whichever of this exit path and release runs second nulls mRenderSurface; the first
            // only sets isReleaseRenderSurface, and startAsync clears it for the next cycle.
            if (null != mRenderSurface) {
                mRenderSurface.releaseEGLContext();
                if (isReleaseRenderSurface) {
                    mRenderSurface = null;
                } else {
                    isReleaseRenderSurface = true;
                }
            }
            mUpdateLock.unlock();

            MicroVideoLog.w(TAG, "--yedr-playVideoRunnable Thread exit...");
        }
    };

    /**
     * 用于播放音频线程
     */
    private Runnable playAudioRunnable = new Runnable() //线程体
    {
        // Queue size snapshot for the current pass, 0 when the queue has been dropped.
        private int nCount = 0;

        @Override
        public void run() {
            // Audio thread loop: wait at the pause gate, take one PCM buffer, wait until its pts
            // is due, then copy it out and write it to the track. The loop ends when stopAsync
            // clears isPlayStart.
            while (isPlayStart) {
                // pause
                mAudioWaitLock.lock();
                // Same lost-signal rule as the video gate: the flag is tested and awaited under
                // mAudioWaitLock.
                if (isAudioPause) {
                    try {
                        MicroVideoLog.e(TAG, "testMediaTime mAudioWaitCondition.await() ");
                        mAudioWaitCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MicroVideoLog.e(TAG, "testMediaTime mAudioWaitCondition.await() 1111111111111111111111 mAudioReferencePts = " + mAudioReferencePts);
                }
                mAudioWaitLock.unlock();

                // Recheck after a wake from stopAsync so a stopped player writes nothing more.
                if (!isPlayStart) {
                    break;
                }

                if (null != mAudioBufferQueue) {
                    nCount = mAudioBufferQueue.size();
                } else {
                    nCount = 0;
                }
                if (nCount > 0) {
                    // get buffer
                    AudioData data = null;
                    if (null != mAudioBufferQueue) {
                        data = mAudioBufferQueue.pollData();
                    } else {
                        continue;
                    }
                    if (null == data) {
                        continue;
                    }

                    // audio synchronize
                    long pts = data.bufferInfo.presentationTimeUs;
                    // processAudioSyn waits until the buffer is due and returns true on each of
                    // its paths, so the buffer is always written.
                    if (!processAudioSyn(pts)) {
                        MicroVideoLog.e(TAG, "testMultisegmentPlayer 11111 playVideoRunnable pts = " + pts);
                    } else {
                        // write buffer
                        mAudioPtsUs = pts;
                        // A buffer or BufferInfo that is null is skipped after mAudioPtsUs has
                        // already moved to its pts.
                        ByteBuffer buffer = data.buffer;
                        MediaCodec.BufferInfo bi = data.bufferInfo;
                        if (null == buffer || bi == null) {
                            continue;
                        }
                        // Narrows the view to the codec's valid bytes, offset to offset plus size,
                        // so get copies exactly bi.size bytes.
                        buffer.position(bi.offset);
                        buffer.limit(bi.offset + bi.size);
                        // 缓存数组
                        if (null == mAudioBuffer || mAudioBuffer.length != bi.size) {
                            // The copy array is reused while buffer sizes repeat and reallocated
                            // only when the size changes.
                            mAudioBuffer = new byte[bi.size];
                        }
                        buffer.get(mAudioBuffer);
                        MicroVideoLog.v(TAG, "testmultivideo playAudioRunnable pts = " + pts + " buffersize = " + mAudioBuffer.length);
                        // Blocks in the wrapper until the track accepts each chunk, which adds
                        // back-pressure beyond the pts pacing.
                        writePcmToAudioTrack(mAudioBuffer);
                    }
                } else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Exit cleanup: wake producers blocked on the queue, empty it and drop it; stopAsync
            // recreates it after the join.
            if (null != mAudioBufferQueue) {
                mAudioBufferQueue.notifyAllMedia();
                mAudioBufferQueue.clearBuffer();
                mAudioBufferQueue = null;
            }
        }
    };

    /**
     * 用于播放视频帧数据队列
     */
    private MultiVideoTextureQueue mVideoTextureQueue = new MultiVideoTextureQueue(5);

    /**
     * 用于播放音频帧数据队列
     */
    private MultiAudioDataBuffer mAudioBufferQueue = new MultiAudioDataBuffer(5);
    /**
     * Reusable PCM copy buffer, owned by the audio thread.
     */
    private byte[] mAudioBuffer;
    private AhAudioTrackWrapper mAudioTrack;

    /**
     * 渲染线程 handler
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        // Maps message codes to the *Async methods; START and SEEK expect msg.obj to be a boxed
        // Long. Returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START: {
                    long startPtsUS = (long) msg.obj;
                    startAsync(startPtsUS);
                    break;
                }
                case MESSAGE_PAUSE: {
                    pauseAsync();
                    break;
                }
                case MESSAGE_RESUME: {
                    resumeAsync();
                    break;
                }
                case MESSAGE_STOP: {
                    stopAsync();
                    break;
                }
                case MESSAGE_SEEK: {
                    long seektime = (long) msg.obj;
                    seekAsync(seektime);
                }
                default:
                    break;
            }
            return false;
        }
    };

    // handler
    private HandlerThread mPlayThread;
    /**
     * Handler for the playback thread; it is nulled in the constructor and not assigned elsewhere
     * in this class.
     */
    private Handler mPlayHandler;

    /**
     * Created in init and handed to PlayerRenderTexture; released in release.
     */
    private DecodeSurface mDecodeSurface = null;
    private RenderEGLSurface mRenderSurface = null;
    private PlayerRenderTexture mRenderTexture = null;
    // buffer info
    private int mFrequency = 0;
    private int mChannelCount = 0;
    private volatile long mStartTimeUs = 0;
    /**
     * Anchor from System.nanoTime() in ns. -1 until the first start and again after stop.
     */
    private volatile long mMediaReferenceTime = -1;
    /**
     * Last video and audio pts taken for presentation; seekAsync sets both to the seek target.
     */
    private volatile long mVideoPtsUs;
    private volatile long mAudioPtsUs;
    /**
     * Format used by init to build the track; initAudioTrack overwrites these with its arguments.
     */
    private int mAudioChannels = 2;
    private int mAudioSampleRate = 44100;
    /**
     * Largest chunk writePcmToAudioTrack hands to one write call.
     */
    private int mAudioTrackMinBuffer;
    private volatile int mPreviewMode = 0;

    private PlayerState mState;
    private int mRenderWidth;
    private int mRenderHeight;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * True from seekAsync until the next pushVideoData or playVideoSeek; while true the video loop
     * clears its buffer on each pass.
     */
    private volatile boolean isSeekVideoPlay;
    private volatile boolean isReleaseRenderSurface;
    /**
     * Loop condition of both play threads; set by startAsync and cleared first in stopAsync.
     */
    private volatile boolean isPlayStart;
    /**
     * Whether each stream takes part; when the other stream is off, the sync step skips the
     * handshake and anchors the clock by itself.
     */
    private volatile boolean isPlayVideo;
    private volatile boolean isPlayAudio;
    private volatile boolean isFinishPlayVideo;
    /**
     * Set when the video loop drains after decoding ends; setPlayType sets both finished flags to
     * the inverse of the play flags.
     */
    private volatile boolean isVideoPlayFinished;
    private volatile boolean isAudioPlayFinished;
    /**
     * Pause flags, written only under their wait locks so the play threads see a consistent flag
     * with each signal.
     */
    private volatile boolean isVideoPause;
    private volatile boolean isAudioPause;
    /**
     * Pts at which onPlayFinish fires; setMediaDecodeFinished overwrites it with the last pushed
     * pts.
     */
    private volatile long mTimelineEndTimeUs;
    private volatile boolean isMediaDecodeFinished;
    /**
     * Stream pts that maps to mMediaReferenceTime: a buffer at pts p is due at mMediaReferenceTime
     * + (p - reference) * 1000 ns.
     */
    private volatile long mVideoReferencePts;
    private volatile long mAudioReferencePts;
    private volatile long mTransStartPts;
    /**
     * Media time in µs at the current anchor. start, seek and resume(pts) set it, pause adds the
     * time elapsed since the anchor, and the handshake copies it into both reference pts.
     */
    private volatile long mMediaTimeInternalUs;
    /**
     * Last (clamped) video pts pushed; it becomes the timeline end once decoding finishes.
     */
    private volatile long mPushVideoTimeUs;
    /**
     * Set by flushBlackFrame; release only logs it and clears it.
     */
    private volatile boolean mFlushBlackFrameAfterRelease;


    /**
     * The handshake starts in MEDIA_SYNC_START, so the first start needs both streams unless one
     * is turned off.
     */
    public MultisegmentPlayer() {
        mPlayListener = null;
        mVideoPtsUs = 0;
        mPlayHandler = null;
        mMediaSyncState = MEDIA_SYNC_START;
        mState = PlayerState.INIT;
        mAudioChannels = 2;
        mAudioSampleRate = 44100;
        mTransitionFilter = null;
        isSeekVideoPlay = false;
        isReleaseRenderSurface = false;
        isPlayStart = false;
        isPlayVideo = true;
        isPlayAudio = true;
        isFinishPlayVideo = false;
        isVideoPlayFinished = false;
        isAudioPlayFinished = false;
        isVideoPause = false;
        isAudioPause = false;
        mAudioPtsUs = 0;
        mVideoPtsUs = 0;
        isMediaDecodeFinished = false;
    }

    public void setPlayListener(onPlayerListener listener) {
        mPlayListener = listener;
    }

    /**
     * The render texture gets sizes adjusted by MediaUtil.getVideoSize, while the rotate filter
     * gets the raw width and height.
     */
    public void setRenderSize(int width, int height) {
        mRenderWidth = MediaUtil.getVideoSize(width);
        mRenderHeight = MediaUtil.getVideoSize(height);
        setGPURotateFilterRenderSize(width, height);
    }

    /**
     * Stored only; init passes them to the render texture when it creates it, so a later call does
     * not reach an existing one.
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * 设置播放类型
     *
     * @param isPlayVideo
     * @param isPlayAudio
     */
    public void setPlayType(boolean isPlayVideo, boolean isPlayAudio) {
        // Marking a disabled stream finished keeps it out of finish checks; a disabled stream also
        // skips the handshake.
        MicroVideoLog.w(TAG, " teststuckplayer setPlayType isPlayAudio =  " + isPlayAudio);
        this.isPlayAudio = isPlayAudio;
        this.isPlayVideo = isPlayVideo;
        if (!isPlayAudio) {
            isAudioPlayFinished = true;
        } else {
            isAudioPlayFinished = false;
        }

        if (!isPlayVideo) {
            isVideoPlayFinished = true;
        } else {
            isVideoPlayFinished = false;
        }
    }

    public void setTransitionSurface(ShareSurfaceEGL egl) {
        mTransitionRenderSurface = egl;
    }

    /**
     * Decoding completion through setMediaDecodeFinished replaces this value with the last pushed
     * pts.
     */
    public void setTimelineEndTime(long timelineEndTimeUs) {
        mTimelineEndTimeUs = timelineEndTimeUs;
    }

    /**
     * Runs only from INIT with a non-null surface. It creates the audio track, decode surface and
     * render texture on the bound render context. If binding fails twice it returns still in INIT,
     * with the surface, audio track and decode surface already kept.
     */
    public synchronized void init(RenderEGLSurface surface) {
        if (null == surface) {
            return;
        }
        if (mState != PlayerState.INIT) {
            return;
        }
        mRenderSurface = surface;
        if (null == gpuImageFilterHashMaps) {
            gpuImageFilterHashMaps = new HashMap<>();
        }

        // Created once and kept across stop; release frees it, so a later init builds a new one.
        if (null == mAudioTrack) {
            initAudioTrack(mAudioSampleRate, mAudioChannels);
        }
        if (null == mDecodeSurface) {

            mDecodeSurface = new DecodeSurface();
        }
        mUpdateLock.lock();
        if (null != mRenderSurface) {
            if (!mRenderSurface.makeCurrent()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    MicroVideoLog.d(TAG, "mRenderSurface.makeCurrent Exception Exception Exception\n");
                }
                if (!mRenderSurface.makeCurrent()) {
                    MicroVideoLog.e(TAG, "mRenderSurface.makeCurrent error error error\n");
                    mUpdateLock.unlock();
                    return;
                }
            }
        }
        // The render texture is created with the context bound because init allocates GL
        // resources; sizes of 0 are left unset.
        if (null == mRenderTexture) {
            mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
            if (0 != mRenderWidth && 0 != mRenderHeight) {
                mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
            }
            if (0 != mVideoWidth && 0 != mVideoHeight) {
                mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
            }
            mRenderTexture.init();
        }
        // The context is released again so the video thread and other callers can bind it.
        if (mRenderSurface != null) {
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
        mState = PlayerState.PREPARE;
    }

    /**
     * Queues one decoded texture. pts is clamped to never go below the last pushed value: pushing
     * 100,000 then 90,000 queues the second at 100,000. If the new pts is more than 45 ms past the
     * last queued frame, for example 100,000 then 200,000, the previous frame is passed to
     * pushDataAddFrame and marked not deletable.
     */
    public void pushVideoData(int textureId, int width, int height, long pts, long picPts, int type, int clipIndex) {
        long newPts = pts >= lastVideoPtsUs ? pts : lastVideoPtsUs;
        lastVideoPtsUs = newPts;
        mPushVideoTimeUs = newPts;
        if (null != mVideoTextureQueue) {
            TextureFrame temp = mVideoTextureQueue.getLast();
            if (null != temp) {
                long tempPts = newPts - temp.pts;
                if (tempPts > 45000) {
                    temp.isDelFrame = false;
                    mVideoTextureQueue.pushDataAddFrame(textureId, width, height, newPts, picPts, type, clipIndex, temp);
                } else {
                    mVideoTextureQueue.pushData(textureId, width, height, newPts, picPts, type, clipIndex);
                }
            } else {
                mVideoTextureQueue.pushData(textureId, width, height, newPts, picPts, type, clipIndex);
            }
        }
        // A pushed frame ends seek mode, so the video loop stops clearing the queue.
        isSeekVideoPlay = false;
    }

    /**
     * Hands the codec buffer and its info to the audio queue; nothing is queued after the audio
     * thread has dropped the queue on exit.
     */
    public void pushAudioData(ByteBuffer buffer, MediaCodec.BufferInfo bi) {
        MicroVideoLog.w(TAG, "teststuckplayer [pushAudioData] 111111111 bi.presentationTimeUs = " + bi.presentationTimeUs);
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.pushData(buffer, bi);
            MicroVideoLog.w(TAG, "teststuckplayer [pushAudioData] 222222222222 bi.presentationTimeUs = " + bi.presentationTimeUs);
        }
    }

    /**
     * The filter methods forward to the render texture and do nothing before init or after
     * release.
     */
    public void addFilter(final GPUImageFilter filter) {
        if (null != mRenderTexture) {
            mRenderTexture.addFilter(filter);
        }
    }

    public void addFilterNow(int index, final GPUImageFilter filter) {
        if (null != mRenderTexture) {
            mRenderTexture.addFilterNow(index, filter);
        }
    }

    public void addFilter(final int index, final GPUImageFilter filter) {
        if (null != mRenderTexture) {
            mRenderTexture.addFilter(index, filter);
        }
    }

    public boolean removeFilter(GPUImageFilter filter) {
        boolean result = false;
        if (null != mRenderTexture) {
            result = mRenderTexture.removeFilter(filter);
        }
        return result;
    }

    public void clearAllFilters() {
        if (null != mRenderTexture) {
            mRenderTexture.clearAllFilters();
        }
    }

    /**
     * 创建转场文图片纹理, 只在非播放线程其他线程中调用
     *
     * @param clip
     */
    public void getTransitionPicTexture(MultiMediaClip clip) {
        // Builds the head and tail transition picture textures of a clip on the transition
        // context; the javadoc restricts calls to threads other than the play thread. A side is
        // built only when its type is not -1 and its texture id is still -1, so repeat calls reuse
        // the textures. The Uri is read when present, otherwise the path.
        if (null == clip) {
            return;
        }

        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.makeCurrent();
        }

        if (clip.transitions.headTransitionType != -1 && clip.transitions.headTextureID == -1) { // 创建文件片头部转场
            BitmapInfo info = null;
            if (clip.transitions.headPicUri == null) {
                BitmapUtils.readPictureDegree(clip.transitions.headPicPath);
                info =
                        new BitmapInfo(clip.transitions.headPicPath,
                                BitmapUtils.scaleBitmapSizeForPlay(clip.transitions.headPicPath));
            } else {
                BitmapUtils.readPictureDegree(clip.transitions.headPicUri);
                info =
                        new BitmapInfo(clip.transitions.headPicPath,
                                BitmapUtils.scaleBitmapSizeForPlay(clip.transitions.headPicUri));
            }
            // A missing or recycled bitmap aborts the whole call after releasing the context, so a
            // failed head picture also leaves the tail unbuilt.
            if (null != info.bitmap && !info.bitmap.isRecycled()) {
                VideoJPG2Texture im2Tex =
                        new VideoJPG2Texture(info.bitmap, mRenderWidth, mRenderHeight,
                                clip.transitions.headPicAngle, clip.transitions.headPicAnimationType,
                                clip.transitions.headPicAnimationStartTime, clip.transitions.headPicAnimationDuration,
                                clip.transitions.headPicAnimationFrameIndex);

                // The texture size comes from the scaled bitmap, not the source picture; the
                // bitmap is recycled once its pixels are uploaded.
                clip.transitions.headTextureID = im2Tex.getEffectTexture();
                clip.transitions.headTextureWidth = info.bitmap.getWidth();
                clip.transitions.headTextureHeight = info.bitmap.getHeight();
                im2Tex.release();
                info.bitmap.recycle();
            } else {
                MicroVideoLog.e(TAG, "get head bitmap failed");
                if (null != mTransitionRenderSurface) {
                    mTransitionRenderSurface.releaseEGLContext();
                }
                return;
            }

        }

        // Tail picture is built the same way as the head; the two differ only in which transition
        // fields they read and fill.
        if (clip.transitions.tailTransitionType != -1 && clip.transitions.tailTextureID == -1) {// 创建文件转场
            BitmapInfo info = null;
            if (clip.transitions.tailPicUri == null) {
                BitmapUtils.readPictureDegree(clip.transitions.tailPicPath);
                info =
                        new BitmapInfo(clip.transitions.tailPicPath,
                                BitmapUtils.scaleBitmapSizeForPlay(clip.transitions.tailPicPath));
            } else {
                BitmapUtils.readPictureDegree(clip.transitions.tailPicUri);
                info =
                        new BitmapInfo(clip.transitions.tailPicPath,
                                BitmapUtils.scaleBitmapSizeForPlay(clip.transitions.tailPicUri));
            }
            if (null != info.bitmap && !info.bitmap.isRecycled()) {
                VideoJPG2Texture im2Tex =
                        new VideoJPG2Texture(info.bitmap, mRenderWidth, mRenderHeight,
                                clip.transitions.tailPicAngle, clip.transitions.tailPicAnimationType,
                                clip.transitions.tailPicAnimationStartTime, clip.transitions.tailPicAnimationDuration,
                                clip.transitions.tailPicAnimationFrameIndex);

                clip.transitions.tailTextureID = im2Tex.getEffectTexture();
                clip.transitions.tailTextureWidth = info.bitmap.getWidth();
                clip.transitions.tailTextureHeight = info.bitmap.getHeight();
                im2Tex.release();
                info.bitmap.recycle();
            } else {
                MicroVideoLog.e(TAG, "get tail bitmap failed");
                if (null != mTransitionRenderSurface) {
                    mTransitionRenderSurface.releaseEGLContext();
                }
                return;
            }
        }
        // Unbinds the transition context so other threads can bind it.
        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.releaseEGLContext();
        }
    }

    /**
     * clip option
     **/

    public synchronized void start(long startPtsUS) {
        // The public control methods are synchronized, so start, pause, resume, stop and seek run
        // one at a time on the caller's thread.
        MicroVideoLog.d(TAG, "testMultisegmentPlayer start startPtsUS = " + startPtsUS);
        startAsync(startPtsUS);
    }

    public synchronized void pause() {
        pauseAsync();
    }

    public synchronized void resume() {
        resumeAsync();
    }

    public synchronized void resume(long pts) {
        resumeAsync(pts);
    }


    public synchronized void stop() {
        stopAsync();
    }

    public synchronized void seek(long seekTime) {
        seekAsync(seekTime);
    }

    /**
     * Seek steps: wake audio waits, drop queued audio and flush the track, wake video waits, then
     * clear queued textures and delete the last one with the render context bound. The clock is
     * then re-anchored so that seekTime is due now: a frame at seekTime + 40,000 is due 40 ms
     * later. The player state and handshake state are not changed.
     */
    private void seekAsync(long seekTime) {
        //seek 过程中放弃音频
        lastVideoPtsUs = -1;
        // Tells the video loop to keep discarding frames until fresh frames arrive through
        // pushVideoData.
        isSeekVideoPlay = true;
        notifyAudio();
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.notifyAllMedia();
            mAudioBufferQueue.clearBuffer();
        }
        if (null != mAudioTrack) {
            mAudioTrack.flush();
        }
        notifyVideo();
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.notifyAllMedia();
        }
        mUpdateLock.lock();
        if (null != mRenderSurface) {
            mRenderSurface.makeCurrent();
        }
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.clearBuffer();
        }
        if (null != mLastFrame) {
            EglUtils.deleteGLExtTexture(mLastFrame.textureId);
            mLastFrame = null;
            mLastFrameTextureId = -1;
        }
        if (null != mRenderSurface) {
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
        // Both streams share the new anchor and reference, so queued buffers from before the seek
        // would count as late and be presented at once; the queues are emptied before this.
        mMediaReferenceTime = System.nanoTime();
        mMediaTimeInternalUs = seekTime;
        mAudioReferencePts = seekTime;
        mAudioPtsUs = seekTime;
        mVideoReferencePts = seekTime;
        mVideoPtsUs = seekTime;
        MicroVideoLog.v(TAG, "teststuckplayer seekAsync mAudioReferencePts=%d, mVideoReferencePts=%d ",
                mAudioReferencePts, mVideoReferencePts);
    }

    /**
     * Empties both pipelines without changing player state or the clock.
     */
    public void clearBuffer() {
        clearAudioBuffer();
        clearVideoBuffer();
    }

    /**
     * Waking audio waits first lets the audio thread leave awaitNanos before the queue it drains
     * is cleared.
     */
    public void clearAudioBuffer() {
        notifyAudio();
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.notifyAllMedia();
            mAudioBufferQueue.clearBuffer();
        }
        if (null != mAudioTrack) {
            mAudioTrack.flush();
        }
    }

    /**
     * Also called by the video thread itself while seeking, which is why the clearing step takes
     * mUpdateLock rather than assuming a bound context.
     */
    public void clearVideoBuffer() {
        notifyVideo();
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.notifyAllMedia();
        }
        threadClearVideoBuffer();
    }

    /**
     * Deleting the last frame's texture needs a current context, so the render surface is bound
     * around the queue clear and the delete.
     */
    private void threadClearVideoBuffer() {
        mUpdateLock.lock();
        if (null != mRenderSurface) {
            mRenderSurface.makeCurrent();
        }
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.clearBuffer();
        }
        if (null != mLastFrame) {
            EglUtils.deleteGLExtTexture(mLastFrame.textureId);
            mLastFrame = null;
            mLastFrameTextureId = -1;
        }
        if (null != mRenderSurface) {
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
    }

    /**
     * Runs only from PREPARE. Threads are created only when missing, so a start after stop builds
     * new ones. The signals before thread creation wake any wait left over from the previous
     * cycle.
     */
    private void startAsync(long startPtsUS) {
        MicroVideoLog.w(TAG, "--yedr-startAsync Thread:%s", Thread.currentThread());
        if (mState != PlayerState.PREPARE) {
            return;
        }
        isPlayStart = true;
        isReleaseRenderSurface = false;
        isSeekVideoPlay = false;
        // The clock is seeded only while mMediaReferenceTime is -1, which is before the first
        // start and after each stop. A start after a seek keeps the anchor the seek left.
        if (-1 == mMediaReferenceTime) {
            // Re-enters the handshake, so both streams meet again before pacing begins.
            mMediaReferenceTime = System.nanoTime();
            mMediaSyncState = MEDIA_SYNC_START;
            mVideoReferencePts = startPtsUS;
            mAudioReferencePts = startPtsUS;
            mMediaTimeInternalUs = startPtsUS;
            MicroVideoLog.v(TAG, "testMediaTime startAsync 111111111111111 mAudioReferencePts=%d, mVideoReferencePts=%d ",
                    mAudioReferencePts, mVideoReferencePts);
            mAudioPtsUs = startPtsUS;
        }

        // The audio thread and track start before video; the handshake keeps either stream from
        // running ahead.
        notifyAudio();
        if (null == mAudioHandlerThread) {
            mAudioHandlerThread = new HandlerThread("MultiAudioPlayer");
            mAudioHandlerThread.start();
            mAudioHandler = new Handler(mAudioHandlerThread.getLooper());
            mAudioHandler.post(playAudioRunnable);
        }
        if (null != mAudioTrack) {
            mAudioTrack.play();
        }
        notifyVideo();
        if (null == mVideoHandlerThread) {
            mVideoHandlerThread = new HandlerThread("MultiVideoPlayer");
            mVideoHandlerThread.start();
            mVideoHandler = new Handler(mVideoHandlerThread.getLooper());
            mVideoHandler.post(playVideoRunnable);
        }
        // PLAY is set after both threads are posted, so pause and stop called afterwards find
        // threads to signal.
        mState = PlayerState.PLAY;
    }

    /**
     * Freezes media time: with mMediaTimeInternalUs at 2,000,000 µs and the anchor 1.5 s ago, it
     * becomes 3,500,000. Signals go out before the pause flags are set, so a thread in a sync wait
     * finishes its current item and then blocks at the gate.
     */
    private void pauseAsync() {
        if (mState != PlayerState.PLAY) {
            return;
        }
        // Elapsed nanoseconds are divided by 1000 to get microseconds.
        mMediaTimeInternalUs = mMediaTimeInternalUs + (System.nanoTime() - mMediaReferenceTime) / 1000;

        notifyAudio();
        setAudioPauseState();
        if (null != mAudioTrack) {
            mAudioTrack.pause();
        }
        notifyVideo();
        setVideoPauseState();
        mState = PlayerState.PAUSE;
    }

    /**
     * Resumes from the frozen media time: the anchor moves to now, both reference pts to
     * mMediaTimeInternalUs, and the handshake returns to START so the streams meet again.
     * notifyMediaPlay wakes a stream left waiting in the handshake before the pause gates are
     * opened.
     */
    private void resumeAsync() {
        MicroVideoLog.e(TAG, "teststuckplayer resumeAsync AAAAAAAAAAAAAAAAA mState = " + mState);
        if (mState != PlayerState.PAUSE) {
            return;
        } else {
            MicroVideoLog.i(TAG, "resumeAsync");
        }

        // Only logs; the handshake is reset to START even when one stream is off.
        if (!(isPlayVideo && isPlayAudio)) {
            MicroVideoLog.e(TAG, "[resumeAsync.Exception]isPlayVideo(%b), "
                            + "isPlayAudio(%b), but resumeAsync(), so don't need MEDIA_SYNC_START",
                    isPlayVideo, isPlayAudio);
        }

        mMediaReferenceTime = System.nanoTime();
        mMediaSyncState = MEDIA_SYNC_START;
        mVideoReferencePts = mMediaTimeInternalUs;
        mAudioReferencePts = mMediaTimeInternalUs;

        MicroVideoLog.v(TAG, "teststuckplayer resumeAsync BBBBBBBBBBBBBBBBB mAudioReferencePts=%d, mVideoReferencePts=%d ",
                mAudioReferencePts, mVideoReferencePts);
        notifyMediaPlay();

        notifyAudio();
        pauseAudioNotify();
        if (null != mAudioTrack) {
            mAudioTrack.play();
        }
        notifyVideo();
        pauseVideoNotify();
        mState = PlayerState.PLAY;
    }

    /**
     * Same as resumeAsync but resumes at the given pts, which also becomes the new media time.
     */
    private void resumeAsync(long pts) {
        if (mState != PlayerState.PAUSE) {
            return;
        }
        mMediaReferenceTime = System.nanoTime();
        mMediaSyncState = MEDIA_SYNC_START;
        mMediaTimeInternalUs = pts;
        mVideoReferencePts = pts;
        mAudioReferencePts = pts;

        notifyMediaPlay();
        notifyAudio();
        pauseAudioNotify();
        if (null != mAudioTrack) {
            mAudioTrack.play();
        }
        notifyVideo();
        pauseVideoNotify();
        mState = PlayerState.PLAY;
    }

    private void notifyBufferQueue() {
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.notifyAllMedia();
        }
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.notifyAllMedia();
        }
    }

    /**
     * Wakes every sync wait and queue wait without changing state or flags.
     */
    public void notifyThread() {
        notifyAudio();
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.notifyAllMedia();
        }
        notifyVideo();
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.notifyAllMedia();
        }
    }

    /**
     * Runs only from PLAY or PAUSE. isPlayStart is cleared first, then every wait a thread may be
     * in is woken (sync condition, queue, pause gate, handshake monitor) before its looper is quit
     * and the thread is joined. After both threads exit, the queues they dropped are recreated,
     * the anchor goes back to -1, and the state returns to PREPARE.
     */
    private void stopAsync() {
        MicroVideoLog.d(TAG, "--yedr-testMultisegmentPlayer 1234567 stopFirstAsync "
                        + "stopFirstAsync stopFirstAsync, mState:%s, Thread:%s",
                mState, Thread.currentThread());
        if (mState != PlayerState.PLAY && mState != PlayerState.PAUSE) {
            return;
        }
        isPlayStart = false;
        notifyAudio();
        if (null != mAudioBufferQueue) {
            mAudioBufferQueue.notifyAllMedia();
        }
        if (isAudioPause) {
            pauseAudioNotify();
        }

        // The thread is captured before the field is nulled so it can still be joined.
        HandlerThread audioThread = mAudioHandlerThread;
        if (null != mAudioHandlerThread) {
            mAudioHandlerThread.quit();
            mAudioHandlerThread = null;
        }
        if (null != mAudioHandler) {
            mAudioHandler = null;
        }

        // The track is stopped before the join so a write blocked in the track can return.
        if (null != mAudioTrack) {
            mAudioTrack.stop();
        }
        notifyMediaPlay();
        // joinPlayThread skips the join when called from the thread being stopped.
        joinPlayThread(audioThread);

        notifyVideo();
        if (null != mVideoTextureQueue) {
            mVideoTextureQueue.notifyAllMedia();
        }
        if (isVideoPause) {
            pauseVideoNotify();
        }

        HandlerThread videoThread = mVideoHandlerThread;
        if (null != mVideoHandlerThread) {
            mVideoHandlerThread.quit();
            mVideoHandlerThread = null;
            MicroVideoLog.w(TAG, "--yedr- wait mVideoHandlerThread quit ok...");
        }
        notifyMediaPlay();
        joinPlayThread(videoThread);
        if (null != mVideoHandler) {
            mVideoHandler = null;
        }

        // The play threads null their queues on exit; new ones let producers push again before the
        // next start.
        if (null == mVideoTextureQueue) {
            mVideoTextureQueue = new MultiVideoTextureQueue(5);
        }
        if (null == mAudioBufferQueue) {
            mAudioBufferQueue = new MultiAudioDataBuffer(5);
        }
        // -1 makes the next startAsync seed the clock from its own start pts.
        mMediaReferenceTime = -1;
        mState = PlayerState.PREPARE;
    }

    public void flushBlackFrame() {
        mFlushBlackFrameAfterRelease = true;
    }

    /**
     * Not synchronized. It stops first and goes on only if the state is then PREPARE, so from INIT
     * it does nothing. It frees the audio track under its lock, GL resources under the render
     * context, and transition textures under the transition context, drops the clip list and
     * listener, and returns to INIT.
     */
    public void release() {
        MicroVideoLog.e(TAG, "--yedr- release, mRenderSurface:%s, mState:%s", mRenderSurface, mState);

        stopAsync();
        if (mState != PlayerState.PREPARE) {
            return;
        }
        mIndexInClipList = -1;
        // The audio lock keeps a chunked write from using the track while it is released.
        mAudioUpdateLock.lock();
        if (null != mAudioTrack) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        mAudioUpdateLock.unlock();

        // All render-context resources are freed with the context bound, in one critical section.
        mUpdateLock.lock();
        if (null != mRenderSurface) {
            mRenderSurface.makeCurrent();
        }

        if (null != mRenderTexture) {
            mRenderTexture.deleteCurrentTextureId();
        }
        if (null != mRenderTexture) {
            if (null != mTransitionFilter) {
                mTransitionFilter.release();
                mTransitionFilter = null;
            }
            mRenderTexture.release();
            mRenderTexture = null;
        }

        if (null != mDecodeSurface) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        // Each cached prefetch filter is released; the map itself is nulled and rebuilt by the
        // next init.
        for (String key : gpuImageFilterHashMaps.keySet()) {
            gpuImageFilterHashMaps.get(key).release();
        }
        gpuImageFilterHashMaps.clear();
        gpuImageFilterHashMaps = null;

        if (null != gpuRotateFilter) {
            gpuRotateFilter.release();
            gpuRotateFilter = null;
        }
        if (-1 != mLastFrameTextureId) {
            EglUtils.deleteGLExtTexture(mLastFrameTextureId);
            mLastFrameTextureId = -1;
        }
        // Second half of the surface handshake with the video thread's exit path: the later of the
        // two nulls mRenderSurface.
        if (null != mRenderSurface) {
            mRenderSurface.releaseEGLContext();
            if (isReleaseRenderSurface) {
                mRenderSurface = null;
            } else {
                isReleaseRenderSurface = true;
            }
        }

        // Transition textures belong to the transition context, so they are deleted with that
        // surface bound, and then the surface is dropped.
        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.makeCurrent();
        }
        if (null != mMediaClipList) {
            int clipCount = mMediaClipList.size();
            for (int i = 0; i < clipCount; ++i) {
                MultiMediaClip clip = mMediaClipList.get(i);
                if (clip.transitions.headTextureID != -1) {
                    EglUtils.deleteGLExtTexture(clip.transitions.headTextureID);
                    clip.transitions.headTextureID = -1;
                }
                if (clip.transitions.tailTextureID != -1) {
                    EglUtils.deleteGLExtTexture(clip.transitions.tailTextureID);
                    clip.transitions.tailTextureID = -1;
                }
            }
        }
        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.releaseEGLContext();
            mTransitionRenderSurface = null;
        }
        mMediaClipList = null;
        mUpdateLock.unlock();

        MicroVideoLog.d(TAG, "--yedr---testmultiplayercrash release release release "
                + "mFlushBalckFrameAfterRelease:%b", mFlushBlackFrameAfterRelease);
        mFlushBlackFrameAfterRelease = false;
        mPlayListenerLock.lock();
        if (null != mPlayListener) {
            mPlayListener = null;
        }
        mPlayListenerLock.unlock();
        mState = PlayerState.INIT;
    }

    /**
     * When decoding finishes, the last pushed pts becomes the timeline end, so onPlayFinish fires
     * after that frame is shown.
     */
    public void setMediaDecodeFinished(boolean isMediaDecodeFinished) {
        this.isMediaDecodeFinished = isMediaDecodeFinished;
        if (this.isMediaDecodeFinished) {
            mTimelineEndTimeUs = mPushVideoTimeUs;
        }
    }

    /**
     * The value is a percentage: 50 with a max of 1.0 sets the track volume to 0.5.
     */
    public void setVolume(float value) {
        if (null != mAudioTrack) {
            mAudioTrack.setVolume(value * mAudioMaxVolume / 100.0f);
        }
    }

    /**
     * Only sets the flag under the gate lock; the thread blocks when it next reaches the top of
     * its loop.
     */
    private void setVideoPauseState() {
        mVideoWaitLock.lock();
        isVideoPause = true;
        mVideoWaitLock.unlock();
    }

    /**
     * Clears the flag and wakes the waiting thread; signal is enough because only the video thread
     * waits here.
     */
    private void pauseVideoNotify() {
        mVideoWaitLock.lock();
        isVideoPause = false;
        mVideoWaitCondition.signal();
        mVideoWaitLock.unlock();
    }

    private void setAudioPauseState() {
        mAudioWaitLock.lock();
        isAudioPause = true;
        mAudioWaitLock.unlock();
    }

    private void pauseAudioNotify() {
        mAudioWaitLock.lock();
        isAudioPause = false;
        mAudioWaitCondition.signal();
        mAudioWaitLock.unlock();
    }

    /**
     * Wakes a video thread sleeping in videoWait so it re-reads the clock or the stop flag.
     */
    private void notifyVideo() {
        mVideoSyncWaitLock.lock();
        mVideoSyncWaitCondition.signalAll();
        mVideoSyncWaitLock.unlock();
    }

    /**
     * Returns when the time runs out or when notifyVideo signals; an interrupt is logged and
     * swallowed.
     */
    private void videoWait(long nanos) {
        mVideoSyncWaitLock.lock();
        try {
            mVideoSyncWaitCondition.awaitNanos(nanos);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mVideoSyncWaitLock.unlock();
    }

    /**
     * Paces one video frame. With audio on, the first stream to arrive after START moves to WAIT
     * and waits up to 5000 ms; the second moves to PLAYING, re-anchors the clock to now and wakes
     * the first. With audio off, video alone moves to PLAYING and re-anchors. Then it sleeps until
     * the frame is due and returns true.
     */
    private boolean processVideoSyn(long pts) {
        if (isPlayAudio) {
            synchronized (mMediaSyncLock) {
                if (mMediaSyncState == MEDIA_SYNC_START) {
                    mMediaSyncState = MEDIA_SYNC_WAIT;
                    mVideoReferencePts = mMediaTimeInternalUs;
                    MicroVideoLog.e(TAG, "testMultipicSyn processVideoSyn MEDIA_SYNC_START start start pts = " + pts);
                    // wait inside playSyncWait releases the monitor even though it is held twice,
                    // which lets the audio thread enter and finish the handshake.
                    playSyncWait(5000);
                    MicroVideoLog.e(TAG, "testMultipicSyn processVideoSyn end end pts = " + pts);
                } else if (mMediaSyncState == MEDIA_SYNC_WAIT) {
                    mMediaSyncState = MEDIA_SYNC_PLAYING;
                    mMediaReferenceTime = System.nanoTime();
                    mVideoReferencePts = mMediaTimeInternalUs;
                    notifyMediaPlay();
                    MicroVideoLog.e(TAG, "testMultipicSyn processVideoSyn MEDIA_SYNC_WAIT pts=%d, mVideoReferencePts=%d ",
                            pts, mVideoReferencePts);
                }
            }
        } else {
            if (mMediaSyncState == MEDIA_SYNC_START) {
                mMediaSyncState = MEDIA_SYNC_PLAYING;
                mMediaReferenceTime = System.nanoTime();
                mVideoReferencePts = mMediaTimeInternalUs;
                notifyMediaPlay();
            }
        }

        // Example: reference 1,000,000, pts 1,040,000, 10 ms since the anchor: waitTime is
        // 40,000,000 - 10,000,000 = 30,000,000 ns.
        long time = System.nanoTime();
        time -= mMediaReferenceTime;
        long waitTime = (pts - mVideoReferencePts) * 1000 - time;
        MicroVideoLog.v(TAG, "testMultisegmentTime processVideoSyn pts = " + pts + " waitTime = "
                + waitTime / (1000 * 1000) + " mMediaReferenceTime = " + mMediaReferenceTime + " mVideoReferencePts = "
                + mVideoReferencePts);
        // Immediately refresh the frame
        if ((pts - mVideoReferencePts) * 1000 == 0) {
            return true;
        }
        // Late frames, and frames due exactly now, are presented without waiting.
        if (waitTime < 0) {
            return true;
        }
        if (waitTime == 0) {
            return true;
        }
        videoWait(waitTime);
        return true;
    }


    /**
     * Wakes an audio thread sleeping in audioWait.
     */
    private void notifyAudio() {
        mAudioSyncWaitLock.lock();
        mAudioSyncWaitCondition.signalAll();
        mAudioSyncWaitLock.unlock();
    }

    /**
     * Timed wait for the audio thread; it ends early on notifyAudio and swallows interrupts.
     */
    private void audioWait(long nanos) {
        mAudioSyncWaitLock.lock();
        try {
            mAudioSyncWaitCondition.awaitNanos(nanos);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAudioSyncWaitLock.unlock();
    }

    /**
     * Audio mirror of processVideoSyn; with video on, the first and second arrivals play the same
     * WAIT and PLAYING roles across the two streams.
     */
    private boolean processAudioSyn(long pts) {
        if (isPlayVideo) {
            synchronized (mMediaSyncLock) {
                if (mMediaSyncState == MEDIA_SYNC_START) {
                    mMediaSyncState = MEDIA_SYNC_WAIT;
                    mAudioReferencePts = mMediaTimeInternalUs;
                    MicroVideoLog.i(TAG, "testMultipicSyn processAudioSyn MEDIA_SYNC_START start start pts = " + pts);
                    playSyncWait(5000);
                    MicroVideoLog.i(TAG, "testMultipicSyn processAudioSyn end end pts = " + pts);
                } else if (mMediaSyncState == MEDIA_SYNC_WAIT) {
                    mMediaSyncState = MEDIA_SYNC_PLAYING;
                    mMediaReferenceTime = System.nanoTime();
                    mAudioReferencePts = mMediaTimeInternalUs;
                    notifyMediaPlay();
                    MicroVideoLog.w(TAG, "testMultipicSyn processAudioSyn MEDIA_SYNC_WAIT pts = " + pts);
                }
            }
        } else {
            if (mMediaSyncState == MEDIA_SYNC_START) {
                mMediaSyncState = MEDIA_SYNC_PLAYING;
                mMediaReferenceTime = System.nanoTime();
                mAudioReferencePts = mMediaTimeInternalUs;
                notifyMediaPlay();
            }
        }

        // The state is forced to PLAYING after the handshake, even when the first arrival's
        // 5-second wait ran out; the anchor is then left as it was.
        mMediaSyncState = MEDIA_SYNC_PLAYING;
        long time = System.nanoTime();
        time -= mMediaReferenceTime;
        // Same due-time formula as video, using the audio reference pts.
        long waitTime = (pts - mAudioReferencePts) * 1000 - time;
        MicroVideoLog.e(TAG, "testMultisegmentTime processAudioSyn pts = " + pts + " waitTime = "
                + waitTime / (1000 * 1000) + " mAudioReferencePts = " + mAudioReferencePts);
        if ((pts - mAudioReferencePts) * 1000 == 0) {
            return true;
        }
        if (waitTime < 0) {
            return true;
        }

        if (waitTime == 0) {
            return true;
        }
        audioWait(waitTime);
        return true;
    }

    /**
     * Takes audio out of the handshake so video no longer waits for it; false changes nothing.
     */
    public void setAudioFinished(boolean isFinished) {
        if (isFinished) {
            isPlayAudio = false;
            isAudioPlayFinished = true;
        }
    }

    /**
     * Takes video out of the handshake; false changes nothing.
     */
    public void setVideoFinished(boolean isFinished) {
        if (isFinished) {
            isPlayVideo = false;
        }
    }

    /**
     * Read only by initAudioTrack.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * Redraws the current image with multiRefresh and presents it, under mUpdateLock with the
     * render context bound.
     */
    public void refresh() {
        MicroVideoLog.d(TAG, "testscreen refresh start start start\n");
        mUpdateLock.lock();
        if (null == mRenderSurface) {
            mUpdateLock.unlock();
            return;
        }
        if (!mRenderSurface.makeCurrent()) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                MicroVideoLog.d(TAG, "playVideoRunnable refresh Exception Exception Exception\n");
            }
            if (!mRenderSurface.makeCurrent()) {
                mUpdateLock.unlock();
                return;
            }
        } else {
            if (null != mRenderTexture) {
                mRenderTexture.multiRefresh();
            }
        }

        if (null != mRenderSurface) {
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
        MicroVideoLog.d(TAG, "testscreen refresh end end end\n");
    }


    /**
     * Deletes a clip's transition textures on the transition context and resets their ids to -1 so
     * getTransitionPicTexture would rebuild them.
     */
    private void deleteTransitionTexture(MultiMediaClip clip) {
        if (null == clip) {
            return;
        }
        mTransitionLock.lock();
        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.makeCurrent();
        }
        if (clip.transitions.headTextureID != -1) {
            EglUtils.deleteGLExtTexture(clip.transitions.headTextureID);
            clip.transitions.headTextureID = -1;
        }
        if (clip.transitions.tailTextureID != -1) {
            EglUtils.deleteGLExtTexture(clip.transitions.tailTextureID);
            clip.transitions.tailTextureID = -1;
        }
        if (null != mTransitionRenderSurface) {
            mTransitionRenderSurface.releaseEGLContext();
        }
        mTransitionLock.unlock();
    }

    /**
     * Chooses the transition for pts; negative pts counts as 0. The tail window [start, start +
     * duration) is checked before the head window. Example: tail start 4,000,000 and duration
     * 1,000,000 cover pts 4,500,000 but not 5,000,000. Outside both windows the filter is removed.
     */
    private void transitionProcess(MultiMediaClip clip, long pts, int currentClipIndex) {
        isHead = false;
        long currentTime = 0;
        if (pts >= 0) {
            currentTime = pts;
        }
        int tailType = clip.transitions.tailTransitionType;
        long tailStart = clip.transitions.tailTransitionStartAnimationTimeUs;
        long tailDuration = clip.transitions.tailTransitionDurationUs;
        int headType = clip.transitions.headTransitionType;
        long headStart = clip.transitions.headTransitionStartAnimationTimeUs;
        long headDuration = clip.transitions.headTransitionDurationUs;
        long headEnd = headStart + headDuration;
        if (tailType > -1 && currentTime >= tailStart && currentTime < tailStart + tailDuration) {
            // The tail filter is rebuilt when the clip changes or none exists; mIndexInClipList
            // then records the owning clip.
            if (mIndexInClipList != currentClipIndex || mTransitionFilter == null) {
                // 分段变化或滤镜为空，则重新创建转场效果filter
                if (mTransitionFilter != null) {
                    mRenderTexture.removeFilter(mTransitionFilter);
                    mTransitionFilter.release();
                    mTransitionFilter = null;
                }
                mTransitionFilter = getMixGPUImageFilter(tailType, tailStart, tailDuration);
                mTransitionFilter.setOutputSize(mRenderWidth, mRenderHeight);
                mRenderTexture.addFilter(mTransitionFilter);
            }
            mIndexInClipList = currentClipIndex;

            hasTransition = true;
        } else if (headType > -1 && currentTime >= headStart && currentTime < headEnd) {
            // The head filter is rebuilt when none exists or the current one is a tail filter
            // (index not -1); -1 marks head ownership.
            if (mTransitionFilter == null || mIndexInClipList != -1) {
                if (mTransitionFilter != null) {
                    mRenderTexture.removeFilter(mTransitionFilter);
                    mTransitionFilter.release();
                    mTransitionFilter = null;
                }
                mTransitionFilter = getMixGPUImageFilter(headType, headStart, headDuration);
                // Head filters are registered with the head picture size, which
                // getTransitionPicTexture filled in; tail filters use addFilter with no size.
                mRenderTexture.addTransitionFilter(mTransitionFilter, clip.transitions.headTextureWidth,
                        clip.transitions.headTextureHeight);
                mTransitionFilter.setOutputSize(mRenderWidth, mRenderHeight);
                mIndexInClipList = -1;
            }
            isHead = true;
            hasTransition = true;
        } else {
            // Leaving a window releases the filter, so re-entering builds a new one.
            hasTransition = false;
            if (mTransitionFilter != null) {
                mRenderTexture.removeFilter(mTransitionFilter);
                mTransitionFilter.release();
                mTransitionFilter = null;
            }
        }
    }


    /**
     * Writes in chunks of at most mAudioTrackMinBuffer: 10,000 bytes with a 4,096 limit go out as
     * 4,096, 4,096 and 1,808. The lock is taken per chunk, so release can happen between chunks
     * and later chunks are then skipped. An empty array still makes one zero-length write.
     */
    private void writePcmToAudioTrack(byte[] buffer) {
        int len = buffer.length;
        int offset = 0;
        do {
            int num = len <= mAudioTrackMinBuffer ? len : mAudioTrackMinBuffer;
            mAudioUpdateLock.lock();
            if (null != mAudioTrack) {
                mAudioTrack.write(buffer, offset, num);
            }
            mAudioUpdateLock.unlock();

            offset += num;
            len -= num;
        } while (len > 0);
    }

    /**
     * Builds a 16-bit streaming music track. Any channel count other than 2 is set up as mono.
     */
    private void initAudioTrack(int sampleRate, int channels) {
        mAudioSampleRate = sampleRate;
        mAudioChannels = channels;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            // Fallback of 100 ms of 16-bit PCM: 2 channels at 44,100 Hz give 2 * 44,100 * 2 * 100
            // / 1000 = 17,640 bytes.
            minBufferSize = channels * mAudioSampleRate * 2 * 100 / 1000;
        }
        mAudioTrackMinBuffer = minBufferSize;
        mAudioTrack = new AhAudioTrackWrapper(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        // On blacklisted devices the track buffer in frames is divided by mSpeed, floored at 6000
        // frames, and also used as the write chunk size. Example: 8,000 frames at speed 2.0 become
        // 4,000, raised to 6,000.
        if (BlackList.deviceInAVsyncBlacklisted()) {
            int audioTrackBufSize = mAudioTrack.getBufferSizeInFrames();
            audioTrackBufSize /= mSpeed;
            if (audioTrackBufSize < 6000) {
                audioTrackBufSize = 6000;
            }
            mAudioTrackMinBuffer = audioTrackBufSize;
            mAudioTrack.setBufferSizeInFrames(audioTrackBufSize);
        }
        mAudioMaxVolume = AudioTrack.getMaxVolume();
    }

    /**
     * Timeout is in milliseconds; a negative value waits until notified. Interrupts are logged and
     * swallowed.
     */
    private void playSyncWait(long timeOut) {
        synchronized (mMediaSyncLock) {
            try {
                if (timeOut < 0) {
                    mMediaSyncLock.wait();
                } else {
                    mMediaSyncLock.wait(timeOut);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes any stream waiting in the handshake.
     */
    private void notifyMediaPlay() {
        synchronized (mMediaSyncLock) {
            mMediaSyncLock.notifyAll();
        }
    }

    /**
     * A thread cannot join itself, so a stop issued from a play thread skips the join.
     */
    private void joinPlayThread(HandlerThread thread) {
        if (null != thread && Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pushVideoData and playVideoSeek clip indices index into this list; release nulls it.
     */
    public void setMediaClipList(LinkedList<MultiMediaClip> clipList) {
        mMediaClipList = clipList;
    }

    /**
     * No-op until a rotate filter exists; addGPURotateFilter and addMultiPlayerFilter apply the
     * size when they create one.
     */
    private void setGPURotateFilterRenderSize(int width, int height) {
        if (null != gpuRotateFilter) {
            gpuRotateFilter.setRenderSize(width, height);
        }
    }

    /**
     * One rotate filter is shared; this call updates its angle and mode and inserts it at index 0.
     */
    public void addGPURotateFilter(boolean isPic, int rotationAngle) {
        if (null == gpuRotateFilter) {
            gpuRotateFilter = new GPURotateFilter();
            gpuRotateFilter.setMulitModle(true);
            setGPURotateFilterRenderSize(mRenderWidth, mRenderHeight);
        }
        gpuRotateFilter.setRotateAngle(rotationAngle);
        gpuRotateFilter.setPicModle(isPic);
        addFilter(0, gpuRotateFilter);
    }

    /**
     * 预取滤镜
     *
     * @param clip
     * @param index
     */
    public void prefetchFilter(MultiMediaClip clip, int index, int preparedWidth, int preparedHeight) {
        // Builds a clip's picture animation filter ahead of use on the caller's thread. Only map
        // access and the GL size setup take mUpdateLock; building the filter does not. An existing
        // entry for the same filepath and index is kept unchanged. Animation type 0 is horizontal,
        // 1 vertical, any other value scale, with times cast to int.
        mUpdateLock.lock();
        boolean contains = gpuImageFilterHashMaps.containsKey(clip.filepath + index);
        GPUPictureAnimationFilter gpuPictureAnimationFilter = contains ? (GPUPictureAnimationFilter) gpuImageFilterHashMaps.get(clip.filepath + index) : null;
        mUpdateLock.unlock();
        if (null == gpuPictureAnimationFilter) {//如果没有预加载不要进行下面的操作
            long currentTimeMillis = System.currentTimeMillis();
            gpuPictureAnimationFilter = new GPUPictureAnimationFilter();
            gpuPictureAnimationFilter.initFX();
            Log.d(TAG, "index->" + index + "mPicFilter.initFX() difftime->" + (System.currentTimeMillis() - currentTimeMillis));
            //添加图片动画
            gpuPictureAnimationFilter.addAnimation(clip.picAnimationType == 0 ? GPUPictureAnimationFilter.AnimationType.horizontal : 1 == clip.picAnimationType ? GPUPictureAnimationFilter.AnimationType.vertical : GPUPictureAnimationFilter.AnimationType.scale, (int) clip.picStartAnimationTimeUs, (int) clip.picAnimationDurationUs);
            // setScreenSizePrepare runs only when the render context binds; the filter is stored
            // either way.
            if (null != mRenderSurface) {
                mUpdateLock.lock();
                if (makeCurrent()) {//如果成功
                    //let texture already prepare is can to use request,need prepare screen size.
                    gpuPictureAnimationFilter.setScreenSizePrepare(preparedWidth, preparedHeight);
                }
                mRenderSurface.releaseEGLContext();
                mUpdateLock.unlock();
            }
            mUpdateLock.lock();
            gpuImageFilterHashMaps.put(clip.filepath + index, gpuPictureAnimationFilter);
            mUpdateLock.unlock();
        }
    }

    /**
     * Binds the render context with one retry after 5 ms; mRenderSurface must be non-null, and the
     * caller should hold mUpdateLock and release the context afterwards.
     */
    public boolean makeCurrent() {
        boolean isMake = mRenderSurface.makeCurrent();
        if (!isMake) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                MicroVideoLog.d(TAG, "testseekplayer playVideoRunnable refresh Exception Exception Exception\n");
            }
            isMake = mRenderSurface.makeCurrent();
        }
        return isMake;
    }

    //上一个滤镜的key
    String lastkey = "";

    /**
     * Rebuilds the filter chain for a new clip: clears every filter except the active transition,
     * inserts the shared rotate filter at index 0 when the angle is non-zero, and for pictures
     * (fileType 2) appends a picture animation filter. Pictures rotate by the negated angle in
     * picture mode.
     */
    public void addMultiPlayerFilter(MultiMediaClip clip, int clipIndex) {
        if (null != mRenderTexture) {
            if (null != mTransitionFilter) {
                mRenderTexture.clearAllFilters(mTransitionFilter);
            } else {
                mRenderTexture.clearAllFilters();
            }
        }
        if (0 != clip.rotationAngle) {
            // rotation
            if (null == gpuRotateFilter) {
                gpuRotateFilter = new GPURotateFilter();
                gpuRotateFilter.setMulitModle(true);
                setGPURotateFilterRenderSize(mRenderWidth, mRenderHeight);
            }
            if (clip.fileType == 2) {
                gpuRotateFilter.setPicModle(true);
                gpuRotateFilter.setRotateAngle(-clip.rotationAngle);
            } else {
                gpuRotateFilter.setRotateAngle(clip.rotationAngle);
                gpuRotateFilter.setPicModle(false);
            }
            addFilter(0, gpuRotateFilter);
        }
        GPUPictureAnimationFilter mPicFilter = null;
        if (clip.fileType == 2) {
            //查找当前的滤镜，如果有多个图片就可以查找到了。
            String key = clip.filepath + clipIndex;
            lastkey = key;
            boolean contains = gpuImageFilterHashMaps.containsKey(key);
            // A prefetched filter is removed from the map so the render texture holds it alone and
            // release does not free it twice.
            if (contains) {
                mPicFilter = (GPUPictureAnimationFilter) gpuImageFilterHashMaps.remove(key);
            }
            //如果预加载的没有，就走下面的
            if (null == mPicFilter) {
                // Without a prefetched filter one is built here, on the render thread during
                // playback.
                mPicFilter = new GPUPictureAnimationFilter();
                mPicFilter.initFX();
                GPUPictureAnimationFilter.AnimationType mPicAnimationType =
                        clip.picAnimationType == 0 ? GPUPictureAnimationFilter.AnimationType.horizontal
                                : 1 == clip.picAnimationType ? GPUPictureAnimationFilter.AnimationType.vertical :
                                GPUPictureAnimationFilter.AnimationType.scale;
                mPicFilter.addAnimation(mPicAnimationType, (int) clip.picStartAnimationTimeUs,
                        (int) clip.picAnimationDurationUs);
                if (null != mRenderTexture) {
                    mRenderTexture.addFilterLastIndex(mPicFilter);
                }
                Log.d(TAG, "index->" + clipIndex + "没有预取到");
            } else {
                // A prefetched filter goes through the Now variant of the append; a new one goes
                // through addFilterLastIndex.
                Log.d(TAG, "index->" + clipIndex + "预取到了");
                if (null != mRenderTexture) {
                    mRenderTexture.addFilterLastIndexNow(mPicFilter);
                }
            }
        }
    }


    /**
     * Types 1 to 4 add that transit with start and duration cast to int; any other type gives a
     * filter with all transits removed.
     */
    public GPUTransitFilter getMixGPUImageFilter(int type, long startTime, long duration) {
        GPUTransitFilter mixFilter = new GPUTransitFilter();
        switch (type) {
            case 1:
                mixFilter.appendTransit(1, (int) startTime, (int) duration);
                break;
            case 2:
                mixFilter.appendTransit(2, (int) startTime, (int) duration);
                break;
            case 3:
                mixFilter.appendTransit(3, (int) startTime, (int) duration);
                break;
            case 4:
                mixFilter.appendTransit(4, (int) startTime, (int) duration);
                break;
            default:
                mixFilter.removeAllTransit();
                break;
        }
        return mixFilter;
    }

    /**
     * seek 时直接绘制一帧
     */
    public boolean playVideoSeek(int clipIndex, int textureId, long timeStamp, long timeStamp1, int primaryWidth, int primaryHeigh) {
        // Draws one frame at once during a seek, outside the pacing and the queue, with the same
        // filter and transition choice as the video loop. timeStamp drives the transition and
        // timeStamp1 goes where the loop passes picPts. It does not change mFrameIndex or
        // mLastFrame, and it ends seek mode.
        if (null == mRenderSurface) {
            return false;
        }
        mUpdateLock.lock();
        if (!mRenderSurface.makeCurrent()) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                MicroVideoLog.d(TAG, "testblackscreenplayer playVideoRunnable refresh Exception Exception Exception\n");
            }
            if (!mRenderSurface.makeCurrent()) {
                mUpdateLock.unlock();
                return false;
            }
        }

        // Needs mMediaClipList set and clipIndex in range; mUpdateLock is held here.
        MultiMediaClip clip = mMediaClipList.get(clipIndex);
        if (mLastFilterIndex != clipIndex) {
            addMultiPlayerFilter(clip, clipIndex);
        }
        mLastFilterIndex = clipIndex;

        transitionProcess(clip, timeStamp, clipIndex);

        try {
            if (null != mRenderTexture) {
                if (hasTransition) {
                    if (isHead) {
                        mRenderTexture.drawTransitionImage(textureId,
                                (int) mFrameIndex,
                                timeStamp,
                                timeStamp1,
                                primaryWidth, primaryHeigh,
                                clip.transitions.headTextureID,
                                clip.transitions.headTextureWidth,
                                clip.transitions.headTextureHeight,
                                true);
                    } else {
                        mRenderTexture.drawTransitionImage(textureId,
                                (int) mFrameIndex,
                                timeStamp,
                                timeStamp1,
                                primaryWidth, primaryHeigh,
                                clip.transitions.tailTextureID,
                                clip.transitions.tailTextureWidth,
                                clip.transitions.tailTextureHeight,
                                false);
                    }
                } else {
                    mRenderTexture.drawMultiImage(textureId, (int) mFrameIndex, timeStamp1, primaryWidth, primaryHeigh);
                }
            }
        } catch (IllegalStateException e) {
            MicroVideoLog.d(TAG, "testblackscreenplayer playVideoSeek  e.toString() =   " + e.toString());
            e.printStackTrace();
        }
        if (null != mRenderSurface) {
            mRenderSurface.swapBuffers();

            mRenderSurface.releaseEGLContext();

        }
        mUpdateLock.unlock();
        // Ends seek mode so the video loop stops clearing the queue.
        isSeekVideoPlay = false;
        return false;

    }

    public void playAudioSeek(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        //没有音频什么也不做
    }

    public void setAudioFormatChange(final MediaFormat fmt) {
        //没有音频什么也不做
    }

    /**
     * Lifecycle states checked by init, startAsync, pauseAsync, resumeAsync, stopAsync and
     * release.
     */
    private enum PlayerState {
        INIT,
        PREPARE,
        PLAY,
        PAUSE,
    }
}
