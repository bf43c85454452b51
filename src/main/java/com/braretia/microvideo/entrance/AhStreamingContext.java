/*
 * Singleton front end for an Android short-video engine: camera capture and recording, multi-show
 * capture, single-player playback and seeking, multi-segment playback with transitions, edit
 * export, splice compile and frame grabbing. Public calls check or update mEngineState where a
 * mode matters, turn AhTimeline tracks into MediaClip or MultiMediaClip lists, and hand them to
 * the manager for that mode. Managers report back through the listener interfaces this class
 * implements or keeps as anonymous fields; player, picture, EGL and playback-control events are
 * reposted through mHandler before reaching client callbacks, while capture and record-progress
 * events are forwarded on the calling thread. A player manager exists only after its TextureView's
 * SurfaceTexture becomes available, so connect*WithLiveWindow must run first, and playback or seek
 * calls made before the init-completion callback return without doing anything.
 */
package com.braretia.microvideo.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.camera.CameraConfig;
import com.braretia.microvideo.ffmpeg.FFmpegHelper;
import com.braretia.microvideo.filter.GPUHepaiFilter;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.manager.EditorManager;
import com.braretia.microvideo.manager.MVMainManager;
import com.braretia.microvideo.manager.MediaSplicerManager;
import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.manager.MultiShowManager;
import com.braretia.microvideo.manager.PictureManager;
import com.braretia.microvideo.manager.PlayerManager;
import com.braretia.microvideo.multisegment.MultisegmentSplicingManager;
import com.braretia.microvideo.multisegment.dto.BitmapInfo;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MediaExtractorUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.WeakHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * The class itself is the listener for the capture managers, the single PlayerManager and its
 * TextureView. The multi-segment player uses separate anonymous fields (mMultiPlayerListener,
 * mMultiTextureListener), so the two players' position, seek and surface events never share a
 * handler method or a counter.
 */
public class AhStreamingContext implements onCaptureDeviceListener,
        onCaptureRecordingDurationListener, onPlayerManagerCompletedListener, TextureView.SurfaceTextureListener,
        onPlayerListener, PictureManager.OnGetPictureListener, onSurfaceSizeChangeListener,
        OnShareEGLContextCycleListener, onSavePicCompleteListener {
    private static final String TAG = "AhStreamingContext ";

    /**
     * Key strings for the compile configuration Hashtable kept in m_compileConfigurations.
     */
    public static final String RECORD_BITRATE = "bitrate";
    public static final String RECORD_GOP_SIZE = "gopsize";
    /**
     * Bitrate grades are plain ordinals 0 to 2 ordered low to high, not bit flags, so they are
     * compared for equality rather than combined.
     */
    public static final int COMPILE_BITRATE_GRADE_LOW = 0;
    public static final int COMPILE_BITRATE_GRADE_MEDIUM = 1;
    public static final int COMPILE_BITRATE_GRADE_HIGH = 2;

    /**
     * Output resolution grades run 0 to 4 in order of picture height; CUSTOM is 256, well outside
     * that run, so a range check on 0..4 never matches it.
     */
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_360 = 0;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_480 = 1;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_720 = 2;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_1080 = 3;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_2160 = 4;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM = 256;

    /**
     * States returned by getStreamingEngineState. In this class STOPPED gates every
     * connect*WithLiveWindow and start*Preview call, startRecording moves CAPTUREPREVIEW to
     * CAPTURERECORDING and stopRecording moves it back, and the multi-show recording calls move
     * between MULTISHOW and MULTISHOWRECORDING in the same way.
     */
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_PLAYBACKRECORDING = 4;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 5;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 6;
    public static final int STREAMING_ENGINE_STATE_MULTISHOW = 7;
    public static final int STREAMING_ENGINE_STATE_MULTISHOWRECORDING = 8;

    /**
     * Capture flags are distinct powers of two and are meant to be OR-ed together; for example 1 |
     * 16 = 17 asks for frame grabbing with no audio capture, and each flag is tested by masking
     * one bit.
     */
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_GRAB_CAPTURED_VIDEO_FRAME = 1;
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_DONT_USE_SYSTEM_RECORDER = 4;
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_STRICT_PREVIEW_VIDEO_SIZE = 8;
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_DONT_CAPTURE_AUDIO = 16;
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_CAPTURE_BUDDY_HOST_VIDEO_FRAME = 32;
    /**
     * Compile flags form their own bit set, separate from the capture and recording sets even
     * where values repeat; 16 and 32 are listed out of order but are still single distinct bits,
     * so 1 | 4 = 5 combines the first and third flags.
     */
    public static final int STREAMING_ENGINE_COMPILE_FLAG_DISABLE_HARDWARE_ENCODER = 1;
    public static final int STREAMING_ENGINE_COMPILE_FLAG_DONT_USE_INPUT_SURFACE = 2;
    public static final int STREAMING_ENGINE_COMPILE_FLAG_ONLY_VIDEO = 4;
    public static final int STREAMING_ENGINE_COMPILE_FLAG_ONLY_AUDIO = 8;
    public static final int STREAMING_ENGINE_COMPILE_FLAG_BUDDY_HOST_VIDEO_FRAME = 32;
    public static final int STREAMING_ENGINE_COMPILE_FLAG_DISABLE_MEDIA_MUXER = 16;
    /**
     * Recording flags are single bits from 2 to 128, so any subset can be combined; 16 | 32 = 48
     * sets both the video-only and ignore-rotation bits.
     */
    public static final int STREAMING_ENGINE_RECORDING_FLAG_VIDEO_INTRA_FRAME_ONLY = 2;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_DISABLE_HARDWARE_ENCODER = 4;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_SOFTWARE_VIDEO_INTRA_FRAME_ONLY_FAST_STOP = 8;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_ONLY_RECORD_VIDEO = 16;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_IGNORE_VIDEO_ROTATION = 32;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_DONT_USE_INPUT_SURFACE = 64;
    public static final int STREAMING_ENGINE_RECORDING_FLAG_DISABLE_MEDIA_MUXER = 128;

    /**
     * Capture resolution grades are ordinals 0 to 3, ordered from lowest to highest.
     */
    public static final int VIDEO_CAPTURE_RESOLUTION_GRADE_LOW = 0;
    public static final int VIDEO_CAPTURE_RESOLUTION_GRADE_MEDIUM = 1;
    public static final int VIDEO_CAPTURE_RESOLUTION_GRADE_HIGH = 2;
    public static final int VIDEO_CAPTURE_RESOLUTION_GRADE_SUPER_HIGH = 3;

    /**
     * These two capture flags continue the capture bit set above 32, at 256 and 512, so they can
     * be OR-ed with the earlier capture flags without overlapping any of them.
     */
    public static final int STREAMING_ENGINE_CAPTURE_FLAG_FACE_ACTION_WITH_PARTICLE = 256;

    public static final int STREAMING_ENGINE_CAPTURE_FLAG_LOW_PIPELINE_SIZE = 512;

    /**
     * Static and written only by the constructor, which init runs once; later init calls with a
     * different Context return the existing instance, so the first Context stays in use for
     * capture init and multi-show preview.
     */
    private static Context mContext = null;
    /**
     * Null until the first init call; getInstance returns this field as it stands, so it yields
     * null before init.
     */
    private static AhStreamingContext mInstance = null;

    /**
     * Volatile because release calls and multiPlaybackTimeline may run on different threads; set
     * true by both multi-player release methods and back to false once multiPlaybackTimeline has
     * started play.
     */
    private volatile boolean isReleasePlayer = false;
    /**
     * Relay for deferred client callbacks: listener methods post Runnables here so client code
     * runs from the handler's queue rather than inside the manager's own callback stack.
     */
    private WeakHandler mHandler = new WeakHandler();

    /**
     * Defaults to 0, which is STREAMING_ENGINE_STATE_STOPPED, so the first connect* and
     * start*Preview calls pass their state checks.
     */
    private int mEngineState;
    /**
     * Replaced wholesale by setCompileConfigurations, never merged; the constructor's empty table
     * only stands until then.
     */
    private Hashtable<String, Object> m_compileConfigurations;
    /**
     * Cleared and refilled on every compileTimeline call, then handed to the splicer as its input
     * list.
     */
    private LinkedList<String> mCompileFilePaths;
    /**
     * Scratch lists shared by seekTimeline and both playbackTimeline overloads: each call clears
     * them and refills them from the timeline before passing them to PlayerManager, so a new call
     * rewrites the same list objects the player was given before.
     */
    private LinkedList<MediaClip> mAudioClipList, mVideoClipList, mMusicClipList;
    /**
     * Scratch list shared by multiSeekTimeline, multiPlaybackTimeline and
     * startRecordWithMultiSegment; each clears and refills it before passing it to the
     * multi-segment manager.
     */
    private LinkedList<MultiMediaClip> mMultiPlayClipList;

    private GLSurfaceView mGLSurfacePreView;

    private PlayerCompletedCallback mPlayerManagerCompletedCallback;

    /**
     * Holds the SurfaceTexture that onSurfaceTextureDestroyed returned false for; while non-null,
     * the next onSurfaceTextureAvailable reattaches it to the view instead of building a new
     * Surface and player.
     */
    private SurfaceTexture mPlayerSurfaceTexture;

    /**
     * Surface wrapping the view's texture; PlayerManager.init renders into it, so it must exist
     * before any playback or seek call reaches init.
     */
    private Surface mPlayerSurface;
    private TextureView mPlayerView;

    /**
     * Multi-segment counterparts of the player surface fields, set from mMultiTextureListener and
     * passed to MultisegmentSplicingManager.init.
     */
    private Surface mMultiPlayerSurface;
    private SurfaceTexture mMultiPlayerSurfaceTexture;

    private TextureView mMultiPlayerView;

    private MVMainManager mMainManager;

    private PlayerManager mPlayerManager;

    private MultisegmentSplicingManager mMultiSegmentManager;

    /**
     * Last view size seen by the single-player texture callbacks; size-change events that repeat
     * these values are ignored, and initPlayer derives its render size from them.
     */
    private int mMaxWidth, mMaxHeight;

    private String mAudioFilePath;
    private String mVideoFilePath;

    /**
     * Set by setNeedVideoAudio to the inverse of needAudio, then read by compileTimeline to decide
     * whether recorded audio is copied into the output.
     */
    private boolean isUsedBGMForCommonShoot;

    private MediaSplicerManager mMediaSplicerManager;

    private FFmpegHelper mFFmpegHelper;

    /**
     * Latest timeline from createTimeline; setCustomCompileVideoHeight edits its resolution, so
     * createTimeline must run before that call.
     */
    private AhTimeline mTimeline;
    /**
     * Timeline given to the current compileTimeline call; every splice progress and completion
     * callback reports it back unchanged.
     */
    private AhTimeline mCompileTimeline;

    private CompileCallback mCompileCallback;
    private PlaybackCallback mPlaybackCallback;
    private EditCallback mEditCallback;

    private PlaybackCallback2 mPlaybackCallback2;

    private PlaybackCallback mMultiPlaybackCallback;
    private PlaybackCallback2 mMultiPlaybackCallback2;

    private StreamingEngineCallback mStreamingEngineCallback;
    private SeekingCallback mSeekingCallback;
    private CapturedVideoFrameGrabberCallback mCapturedVideoFrameGrabberCallback;
    private CaptureRecordingDurationCallback mCaptureRecordingDurationCallback;
    private CaptureDeviceCallback mCaptureDeviceCallback;
    private PictureCallback mPictureCallback;

    private PictureManager mPictureManager;
    /**
     * Wall-clock time in milliseconds when the latest frame grab started; the FFmpeg listener only
     * subtracts it from the current time for its log lines.
     */
    private long mLastPicTime = 0;

    private EditorManager mEditorManager;
    /**
     * Forwards EditorManager export events to mEditCallback on the thread that raised them, with
     * no handler post, and turns raw presentation times into a percentage.
     */
    private onEditorRecordListener mEditorRecordListener = new onEditorRecordListener() {
        @Override
        public void onInitComplete() {
            if (mEditCallback != null) {
                mEditCallback.onInitComplete();
            }
        }

        @Override
        public void onRecordPts(long pts) {
            if (mEditCallback != null) {
                long nprocess = pts;
                // With a known total the pts becomes a percent: pts 2,500,000 against a total of
                // 10,000,000 gives 100 * 2,500,000 / 10,000,000 = 25. Multiplying before dividing
                // keeps integer precision; with no total (0) the raw pts is passed through
                // instead.
                if (mEditorAllTimeUs > 0) {
                    nprocess = 100 * pts / mEditorAllTimeUs;
                }
                MicroVideoLog.v(TAG, "testeditorrecord -- onRecordPts --nprocess == " + nprocess
                        + "； pts：" + pts + " VS mEditorAllTimeUs：" + mEditorAllTimeUs);
                mEditCallback.onCompileProgress(nprocess);
            }
        }

        @Override
        public void onRecordStop(boolean completed) {
            MicroVideoLog.e(TAG, "testeditorrecord -- onRecordStop --EndEndEndEndEndEndEnd == ");
            if (mEditCallback != null) {
                mEditCallback.onCompileCompleted(completed);
            }
        }
    };
    /**
     * Total output duration used as the progress denominator; set from the timeline in
     * withNextPageTimeline and rescaled by setEditorSpeed. Volatile because it is written by setup
     * calls and read in onRecordPts, which may arrive on another thread.
     */
    private volatile long mEditorAllTimeUs = 0;
    /**
     * Same progress and completion relay as mEditorRecordListener, but for multi-segment
     * recording: it reads mMultiSegmentAllTimeUs and reports to mMultiSegmentCallback.
     */
    private onEditorRecordListener mMultiRecordListener = new onEditorRecordListener() {
        @Override
        public void onInitComplete() {
            if (mMultiSegmentCallback != null) {
                mMultiSegmentCallback.onInitComplete();
            }
        }

        @Override
        public void onRecordPts(long pts) {
            if (mMultiSegmentCallback != null) {
                long nprocess = pts;
                // Example: a segment total of 6,000,000 and pts 1,500,000 report 100 * 1,500,000 /
                // 6,000,000 = 25; with a total of 0 the pts is reported unchanged.
                if (mMultiSegmentAllTimeUs > 0) {
                    nprocess = 100 * pts / mMultiSegmentAllTimeUs;
                }
                MicroVideoLog.v(TAG, "mMultiRecordListener -- onRecordPts --nprocess == " + nprocess
                        + "； pts：" + pts + " VS mMultiSegmentAllTimeUs：" + mMultiSegmentAllTimeUs);
                mMultiSegmentCallback.onCompileProgress(nprocess);
            }
        }

        @Override
        public void onRecordStop(boolean completed) {
            MicroVideoLog.e(TAG, "testeditorrecord -- onRecordStop --EndEndEndEndEndEndEnd == ");
            if (mMultiSegmentCallback != null) {
                mMultiSegmentCallback.onCompileCompleted(completed);
            }
        }
    };
    /**
     * Sum of every clip's trimmed length divided by its speed, computed in
     * startRecordWithMultiSegment before recording starts.
     */
    private volatile long mMultiSegmentAllTimeUs = 0;

    private EditCallback mMultiSegmentCallback;

    private GLSurfaceView mMultiShowGLSurfaceView;

    private MultiShowManager mMultiShowManager;

    /**
     * Passes the picture manager's finish flag straight through to mPictureCallback, on the
     * calling thread.
     */
    private PictureManager.OnGetPictureListener mGetPicListener = new PictureManager.OnGetPictureListener() {
        @Override
        public void onGetPicFinish(boolean flag) {
            if (mPictureCallback != null) {
                mPictureCallback.onPictureGetFinished(flag);
            }
        }
    };

    /**
     * Receives results of FFmpegHelper frame grabs; the start event is only logged, while success,
     * failure and cancel are posted through mHandler so mPictureCallback runs from the handler
     * queue.
     */
    private FFmpegHelper.OnGetSomeFramesListener mGetSomeFramesListener = new FFmpegHelper.OnGetSomeFramesListener() {
        @Override
        public void onStart() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onStart time = " + (System.currentTimeMillis() - mLastPicTime));
        }

        @Override
        public void onSuccess() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onSuccess time = " + (System.currentTimeMillis() - mLastPicTime));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPictureCallback != null) {
                        // Success reports onPictureGetFinished(false) and cancel reports
                        // onPictureGetFinished(true), so the flag tells a client whether the grab
                        // ended by cancellation.
                        mPictureCallback.onPictureGetFinished(false);
                    }
                }
            });
        }

        @Override
        public void onFail() {
            MicroVideoLog.d(TAG, "---ffmpeg630 mGetSomeFramesListener onFail time = " + (System.currentTimeMillis() - mLastPicTime));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPictureCallback != null) {
                        mPictureCallback.onPictureGetFailed();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onCancel time = " + (System.currentTimeMillis() - mLastPicTime));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPictureCallback != null) {
                        mPictureCallback.onPictureGetFinished(true);
                    }
                }
            });
        }
    };
    private AHPlaybackPositionRunnable mPlaybackPositionRunnable;
    private AHSeekPositionRunnable mSeekPositionRunnable;
    private AHMultiPlaybackPositionRunnable mMultiPlaybackPositionRunnable;
    private AHMultiSeekPositionRunnable mMultiSeekPositionRunnable;
    private AhTimeline mSeekTimeline;
    private AhTimeline mPlayTimeline;

    /**
     * Relays MultisegmentSplicingManager playback events. Position and seek times go through the
     * reusable position Runnables; start and finish are posted as new Runnables to
     * mMultiPlaybackCallback.
     */
    private onPlayerListener mMultiPlayerListener = new onPlayerListener() {
        @Override
        public void onPlayDuration(long timeUs) {
            MicroVideoLog.w(TAG, " testMultisegmentTime onPlayDuration timeUs = " + timeUs);
            // The one Runnable instance is updated and then posted; if several reports queue up
            // before it runs, each run reads the newest position, and the Runnable's own repeat
            // check drops the duplicates.
            mMultiPlaybackPositionRunnable.setPlaybackPosition(timeUs);
            mHandler.post(mMultiPlaybackPositionRunnable);
        }

        @Override
        public void onPlaySeek(long timeUs) {
            MicroVideoLog.d(TAG, " testMultisegmentTime onPlaySeek timeUs = " + timeUs);
            // Same pattern for seek positions: the latest seek time is stored in the shared
            // Runnable and delivered to mMultiSeekingCallback with mMultiSeekTimeline.
            mMultiSeekPositionRunnable.setSeekPosition(timeUs);
            mHandler.post(mMultiSeekPositionRunnable);
        }

        @Override
        public void onPlayFinish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMultiPlaybackCallback != null) {
                        // Reports end of playback with mMultiPlayTimeline, the timeline last
                        // passed to multiPlaybackTimeline.
                        mMultiPlaybackCallback.onPlaybackEOF(mMultiPlayTimeline);
                    }
                }
            });
        }

        @Override
        public void onPlayStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMultiPlaybackCallback != null) {
                        mMultiPlaybackCallback.onPlaybackStart();
                    }
                }
            });
        }

        // mHandler is shared by every player, picture and EGL relay in this class, so on resume
        // only the multi player's own queued position report is removed from it. Position
        // reports are then unpaused.
        @Override
        public void onPlayResume() {
            MicroVideoLog.w(TAG, " testMultisegmentTime onPlayResume mHandler.removeCallbacksAndMessages ");
            mHandler.removeCallbacks(mMultiPlaybackPositionRunnable);
            mMultiPlaybackPositionRunnable.setPlaybackState(false);
        }
    };

    /**
     * Package-private count of single-player texture updates, used to detect presented frames;
     * reset whenever the texture appears, changes size or is destroyed.
     */
    int mSurfaceTextureUpdatedCount;

    /**
     * SurfaceTexture that mMultiPlayerSurface currently wraps; the size-change handler compares
     * against it to notice when the view has swapped in a different texture.
     */
    private SurfaceTexture mMultiCurrentTexture;

    /**
     * TextureView listener for the multi-segment player. It builds the Surface and manager on
     * first availability, follows size and texture changes into the manager, keeps the texture on
     * destroy, and counts frame updates for first-frame detection.
     */
    private TextureView.SurfaceTextureListener mMultiTextureListener = new TextureView.SurfaceTextureListener() {
        private int mMultiTextureUpdatedCount = 0;
        private int oldWidth = 0;
        private int oldHeight = 0;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A texture kept from an earlier destroy is reattached instead; no new Surface or
            // manager is built, so the existing player keeps rendering into the same Surface.
            if (mMultiPlayerSurfaceTexture != null) {
                mMultiCurrentTexture = mMultiPlayerSurfaceTexture;
                mMultiPlayerView.setSurfaceTexture(mMultiPlayerSurfaceTexture);
                return;
            }
            // First-time path: the Surface wraps the new texture and the view size becomes the
            // render size before initMultiPlayer reads mMultiMaxWidth and mMultiMaxHeight.
            mMultiCurrentTexture = surface;
            mMultiPlayerSurface = new Surface(surface);
            if (mMultiMaxWidth != width) {
                mMultiMaxWidth = width;
            }
            if (mMultiMaxHeight != height) {
                mMultiMaxHeight = height;
            }
            MicroVideoLog.d(TAG, " teststuckplayer onSurfaceTextureAvailable mMaxWidth = " + mMaxWidth + " mMaxHeight = " + mMaxHeight);
            // The manager is created here but not yet given the Surface;
            // MultisegmentSplicingManager.init(mMultiPlayerSurface) runs later, in
            // multiPlaybackTimeline.
            initMultiPlayer();
            // Init completion is posted after the manager exists, so a client that starts
            // multiPlaybackTimeline from this callback finds mMultiSegmentManager set.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMultiPlaybackCallback != null) {
                        mMultiPlaybackCallback.onPlaybackInitCompletion();
                    }
                }
            });
            mMultiTextureUpdatedCount = 0;
            oldWidth = width;
            oldHeight = height;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            MicroVideoLog.i(TAG, "teststuckplayer --onSurfaceTextureSizeChanged old(%d, %d), " +
                    "new(%d, %d)", oldWidth, oldHeight, width, height);
            // Only a real size change with a live manager is acted on; a repeated size still falls
            // through to the counter reset below.
            if (mMultiSegmentManager != null && (mMultiMaxWidth != width || mMultiMaxHeight != height)) {
                mMultiMaxWidth = width;
                mMultiMaxHeight = height;
                // Both dimensions pass through getW, which calls MediaUtil.getVideoSize, before
                // reaching the manager.
                mMultiSegmentManager.setRenderSize(getW(width), getW(height));
                // If the view handed over a different texture, the old Surface is released and a
                // new one wraps the new texture, so updateSurface below always receives a Surface
                // for the texture now on screen.
                if (mMultiCurrentTexture != surface) {
                    MicroVideoLog.d(TAG, " teststuckplayer onSurfaceTextureSizeChanged mMultiCurrentTexture !!!!!!!!!!!!!!!= surface ");
                    if (mMultiPlayerSurface != null) {
                        mMultiPlayerSurface.release();
                        mMultiPlayerSurface = null;
                    }
                    mMultiCurrentTexture = surface;
                    mMultiPlayerSurface = new Surface(surface);
                } else {
                    MicroVideoLog.d(TAG, " teststuckplayer onSurfaceTextureSizeChanged mMultiCurrentTexture ============= surface ");
                }
                mMultiSegmentManager.updateSurface(mMultiPlayerSurface, getW(width), getW(height));
                // Posted with a zero delay, so the client's size-change callback runs from the
                // handler queue after this listener method has returned.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMultiPlaybackCallback != null) {
                            MicroVideoLog.w(TAG, "delay 1000ms to play");
                            mMultiPlaybackCallback.onSurfaceSizeChanged(oldWidth, oldHeight, width, height);
                        }
                    }
                }, 0);
                oldWidth = width;
                oldHeight = height;
            }
            // Resetting the counter makes first-frame detection start again after any size event.
            mMultiTextureUpdatedCount = 0;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            MicroVideoLog.d(TAG, " testwaitseek onSurfaceTextureDestroyed  Multi");
            // Returning false tells TextureView not to release the texture; it is stored so the
            // next onSurfaceTextureAvailable can reattach it and keep the player's Surface valid.
            mMultiPlayerSurfaceTexture = surface;
            mMultiTextureUpdatedCount = 0;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Saturating increment: once the count reaches Integer.MAX_VALUE it stays there
            // instead of wrapping to a negative number and dropping below the threshold.
            if (mMultiTextureUpdatedCount < Integer.MAX_VALUE) {
                mMultiTextureUpdatedCount++;
            }
            // Fires on the sixth update and on every update after it until the count is reset, so
            // the client receives onFirstVideoFramePresented repeatedly, always with a null
            // timeline.
            if(mMultiTextureUpdatedCount > 5 && mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onFirstVideoFramePresented(null);
            }
        }
    };
    private AhTimeline mMultiPlayTimeline;
    private int mMultiMaxWidth;
    private int mMultiMaxHeight;
    private SurfaceSizeChangeCallback mSurfaceSizeChangeCallback;

    private AhTimeline mMultiSeekTimeline;
    private SeekingCallback mMultiSeekingCallback;

    private boolean isPlayMusic;
    private boolean isPlayerDestory;

    private SurfaceSizeChangeCallback mMultiShowSurfaceSizeChangeCallback;
    private OnShareEGLContextCycleListener mShareEGLContextCycleListener;
    private SavePicCompleteCallback mSavePicCompleteCallback;
    private float mSpeed;

    /**
     * Relays MediaSplicerManager results to mCompileCallback on the splicer's calling thread,
     * always tagged with mCompileTimeline.
     */
    private MediaSplicerManager.OnMediaSplicerListener mMediaSplicerListener = new MediaSplicerManager.OnMediaSplicerListener() {
        @Override
        public void onFinish(boolean interrupted, long outputVideoDurationUS) {
            // The boolean passed to onCompileCompleted equals interrupted: true when the splice
            // was interrupted, false when it finished.
            if (interrupted) {
                if (mCompileCallback != null) {
                    MicroVideoLog.d(TAG, " testsplice onFinish 1111 interrupted = " + interrupted);
                    mCompileCallback.onCompileCompleted(mCompileTimeline, true);
                }
            } else {
                if (mCompileCallback != null) {
                    MicroVideoLog.d(TAG, " testsplice onFinish 2222 interrupted = " + interrupted);
                    mCompileCallback.onCompileCompleted(mCompileTimeline, false);
                }
            }
        }

        @Override
        public void onSpliceProgress(int progress) {
            MicroVideoLog.d(TAG, " testsplice onSpliceProgress 1111 progress = " + progress);
            if (mCompileCallback != null) {
                mCompileCallback.onCompileProgress(mCompileTimeline, progress);
            }
        }
    };

    /**
     * Builds the capture managers and position Runnables up front; the single and multi-segment
     * player managers are not created here but in initPlayer and initMultiPlayer once a texture
     * exists.
     */
    private AhStreamingContext(Context context) {
        mContext = context;
        mGLSurfacePreView = null;
        mMultiShowGLSurfaceView = null;
        m_compileConfigurations = new Hashtable<>();
        mCompileFilePaths = new LinkedList<>();
        mAudioClipList = new LinkedList<>();
        mVideoClipList = new LinkedList<>();
        mMusicClipList = new LinkedList<>();
        mMultiPlayClipList = new LinkedList<>();
        mMainManager = new MVMainManager();
        mPlaybackPositionRunnable = new AHPlaybackPositionRunnable(this);
        mSeekPositionRunnable = new AHSeekPositionRunnable(this);
        mMultiPlaybackPositionRunnable = new AHMultiPlaybackPositionRunnable(this);
        mMultiSeekPositionRunnable = new AHMultiSeekPositionRunnable(this);
        // The main capture manager reports only device and record-duration events, while the
        // multi-show manager also reports player completion, surface size changes and shared EGL
        // context events, all routed to this object.
        mMainManager.setCaptureDeviceListener(this);
        mMainManager.setRecordDurationListener(this);
        mMultiShowManager = new MultiShowManager();
        mMultiShowManager.setCaptureDeviceListener(this);
        mMultiShowManager.setRecordDurationListener(this);
        mMultiShowManager.setPlayerManagetCompletedListener(this);
        mMultiShowManager.setSurfaceSizeChangeListener(this);
        mMultiShowManager.setShareEGLContextCycleListener(this);
        mMaxWidth = 0;
        mMaxHeight = 0;
        mSeekTimeline = null;
        mPlayTimeline = null;
        isPlayMusic = false;
        isPlayerDestory = false;
        mEditorAllTimeUs = 0;
        mMultiSegmentAllTimeUs = 0;
    }

    /**
     * Returns the existing instance when there is one, so only the first call's Context is used;
     * filter_string and flags are not read on either path.
     */
    public static AhStreamingContext init(Context context, String filter_string, int flags) {
        if (null != mInstance) {
            return mInstance;
        }

        mInstance = new AhStreamingContext(context);
        return mInstance;
    }

    /**
     * Casts the Activity to Context and delegates, so both overloads share the single instance.
     */
    public static AhStreamingContext init(Activity app, String filter_string, int flags) {
        return init((Context) app, filter_string, flags);
    }

    public static AhStreamingContext getInstance() {
        return mInstance;
    }

    /**
     * Reports 0 when no capture manager is present instead of failing.
     */
    public int getCaptureDeviceCount() {
        if (mMainManager != null) {
            return mMainManager.getCaptureDeviceCount();
        }
        return 0;
    }

    /**
     * Replaces mTimeline with a new timeline built from the given video resolution, audio
     * resolution and frame rate; only the latest one is later edited by
     * setCustomCompileVideoHeight.
     */
    public AhTimeline createTimeline(AhVideoResolution videoResolution, AhRational videoRealFps, AhAudioResolution audioResolution) {
        mTimeline = new AhTimeline();
        mTimeline.setVideoResolution(videoResolution);
        mTimeline.setAudioResolution(audioResolution);
        mTimeline.setVideoFps(videoRealFps);
        return mTimeline;
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    /**
     * Stores the caller's table by reference, so later changes the caller makes to it show up here
     * too.
     */
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        m_compileConfigurations = configurations;
    }

    /**
     * Tears down the single player: the manager is released before the stored texture and the
     * Surface it was initialized with, and the view loses its listener so no further texture
     * events reach this object.
     */
    public void releasePlayer() {
        MicroVideoLog.d(TAG, " testwaitseek releasePlayer()");
        if (mPlayerManager != null) {
            mPlayerManager.release();
            mPlayerManager = null;
        }
        if (mPlayerSurfaceTexture != null) {
            mPlayerSurfaceTexture.release();
            mPlayerSurfaceTexture = null;
        }
        if (mPlayerSurface != null) {
            mPlayerSurface.release();
            mPlayerSurface = null;
        }
        if (mPlayerView != null) {
            mPlayerView.setSurfaceTextureListener(null);
            mPlayerView = null;
        }
    }

    /**
     * Forwards to the multi-segment manager; does nothing before initMultiPlayer has run.
     */
    public void flushBlackFrame() {
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.flushBlackFrame();
        }
    }

    /**
     * Lighter release than releaseMultisegment: position reports are stopped and the manager
     * releases its player, but surfaces, textures and the view listener stay in place for a later
     * multiPlaybackTimeline.
     */
    public void releaseMultiPlayer() {
        MicroVideoLog.w(TAG, " --yedr-testmultiplayer releaseMultiPlayer()");
        isReleasePlayer = true;
        mMultiPlaybackPositionRunnable.setPlaybackState(false);
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.outReleasePlayer();
        }
    }

    /**
     * Full multi-segment teardown: the manager, stored texture and Surface are released, the view
     * listener is removed and the segment callback cleared, so a new
     * connectMultiPlayerWithLiveWindow is needed before multi-segment playback.
     */
    public void releaseMultisegment() {
        MicroVideoLog.d(TAG, " testmultiplayer releaseMultisegment()");
        isReleasePlayer = true;
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.release();
        }
        if (mMultiPlayerSurfaceTexture != null) {
            mMultiPlayerSurfaceTexture.release();
            mMultiPlayerSurfaceTexture = null;
        }
        if (mMultiPlayerSurface != null) {
            mMultiPlayerSurface.release();
            mMultiPlayerSurface = null;
        }
        if (mMultiPlayerView != null) {
            mMultiPlayerView.setSurfaceTextureListener(null);
            mMultiPlayerView = null;
        }
        if (mMultiCurrentTexture != null) {
            mMultiCurrentTexture = null;
        }
        mMultiSegmentCallback = null;
    }

    /**
     * Returns the engine to STOPPED so connect* and start*Preview calls pass their state checks
     * again, releases the capture manager and drops the preview view.
     */
    public void stop() {
        MicroVideoLog.d(TAG, " testwaitseek stop()");
        mEngineState = STREAMING_ENGINE_STATE_STOPPED;
        if (mMainManager != null) {
            mMainManager.release();
        }
        mGLSurfacePreView = null;
    }

    /**
     * Performs the same steps as stop: engine to STOPPED, capture manager released, preview view
     * dropped.
     */
    public void releaseRecord() {
        MicroVideoLog.d(TAG, " testwaitseek stop()");
        mEngineState = STREAMING_ENGINE_STATE_STOPPED;
        if (mMainManager != null) {
            mMainManager.release();
        }
        mGLSurfacePreView = null;
    }

    /**
     * Multi-show counterpart of stop: state back to STOPPED, multi-show manager released and its
     * GL view dropped.
     */
    public void releaseMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow stopMultiShow");
        mEngineState = STREAMING_ENGINE_STATE_STOPPED;
        if (mMultiShowManager != null) {
            mMultiShowManager.release();
        }
        mMultiShowGLSurfaceView = null;
    }

    /**
     * Requires createTimeline to have run; edits the height of that timeline's resolution object
     * and stores it back.
     */
    public void setCustomCompileVideoHeight(int height) {
        AhVideoResolution videoResolution = mTimeline.getVideoRes();
        videoResolution.imageHeight = height;
        mTimeline.setVideoResolution(videoResolution);
    }

    /**
     * Shorthand for the edit type with no rotation: rotation 0 and PlayerRenderTexture.TYPE_EDIT.
     */
    public boolean initWithNextPageTimeline(AhTimeline timeline, long startTime, long endTime, String outputFilePath) {
        return withNextPageTimeline(timeline, startTime, endTime, outputFilePath, 0, PlayerRenderTexture.TYPE_EDIT);
    }

    public boolean initWithNextPageTimeline(AhTimeline timeline, long startTime, long endTime, String outputFilePath, int rotation, int editType) {
        return withNextPageTimeline(timeline, startTime, endTime, outputFilePath, rotation, editType);
    }

    /**
     * Sets up an EditorManager export of the timeline's first video and audio tracks. The call
     * order for a client is this method, then optional speed, volume, filter and cover setters,
     * then startWithNextPageTimeline, with stopWithNextPageTimeline and
     * releaseWithNextPageTimeline to end it. Always returns true; progress and completion arrive
     * through mEditCallback.
     */
    public boolean withNextPageTimeline(AhTimeline timeline, long startTime, long endTime, String outputFilePath, int rotation, int editType) {
        // Any earlier editor is released and replaced, so each call starts from a fresh
        // EditorManager; the null check that follows therefore always creates one.
        if (null != mEditorManager) {
            mEditorManager.release();
            mEditorManager = null;
        }
        if (null == mEditorManager) {
            mEditorManager = new EditorManager();
        }

        mEditorManager.setOutputFilePath(outputFilePath);

        LinkedList<MediaClip> audioTrackList = new LinkedList<>();
        LinkedList<MediaClip> videoTrackList = new LinkedList<>();
        LinkedList<MediaClip> musicTrackList = new LinkedList<>();

        /* video track */
        int clipCount = timeline.getVideoTrackByIndex(0).getClipCount();
        // Timeline duration becomes the progress denominator used by mEditorRecordListener;
        // setEditorSpeed later rescales it.
        mEditorAllTimeUs = timeline.getDuration();
        MicroVideoLog.d(TAG, "video track clip count:" + clipCount);
        for (int i = 0; i < clipCount; ++i) {
            MediaClip audio = null;
            MediaClip video = null;
            AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
            String currentPath = videoClip.getFilePath();
            long inPoint = videoClip.getInPoint();
            long trimIn = videoClip.getTrimIn();
            long trimOut = videoClip.getTrimOut();
            Uri uri = videoClip.getFileContentUri();
            MicroVideoLog.d(TAG, "testeditorrecord currentPath = " + currentPath);
            // Each video clip produces two MediaClips with identical fields, one for setAudioPaths
            // and one for setVideoPaths, so the same source file feeds both the audio and the
            // video lists.
            audio = new MediaClip();
            audio.filepath = currentPath;
            audio.inpoint = inPoint;
            audio.trimin = trimIn;
            audio.trimout = trimOut;
            audio.contentUri = uri;
            audioTrackList.add(audio);

            video = new MediaClip();
            video.filepath = currentPath;
            video.inpoint = inPoint;
            video.trimin = trimIn;
            video.trimout = trimOut;
            video.contentUri = uri;
            videoTrackList.add(video);
        }

        // Clips of audio track 0 become the music list; the loop variable named videoClip holds an
        // AhAudioClip here.
        int audioCount = timeline.getAudioTrackByIndex(0).getClipCount();
        for (int i = 0; i < audioCount; ++i) {
            MediaClip music = null;
            AhAudioClip videoClip = timeline.getAudioTrackByIndex(0).getClipByIndex(i);
            String currentPath = videoClip.getFilePath();
            long inPoint = videoClip.getInPoint();
            long trimIn = videoClip.getTrimIn();
            long trimOut = videoClip.getTrimOut();
            Uri uri = videoClip.getFileContentUri();
            MicroVideoLog.d(TAG, "testeditorrecord currentPath audio = " + currentPath);
            music = new MediaClip();
            music.filepath = currentPath;
            music.inpoint = inPoint;
            music.trimin = trimIn;
            music.trimout = trimOut;
            music.contentUri = uri;
            musicTrackList.add(music);
        }
        // A user rotation is applied only for TYPE_CUT; any other edit type ignores the rotation
        // argument.
        if(editType == PlayerRenderTexture.TYPE_CUT) {
            mEditorManager.setRotationAngleByUser(rotation);
        }
        mEditorManager.setVideoPaths(videoTrackList, 0);
        mEditorManager.setAudioPaths(audioTrackList, 0);
        // With no audio clips the editor receives null music rather than an empty list.
        if (audioCount > 0) {
            mEditorManager.setMusicPaths(musicTrackList, 0);
        } else {
            mEditorManager.setMusicPaths(null, 0);
        }
        // Output length is endTime - startTime, e.g. 2,000,000 to 12,000,000 gives 10,000,000;
        // startTime has no other use in this method.
        mEditorManager.setOutputDuration(endTime - startTime);
        mEditorManager.setEditorRecordListener(mEditorRecordListener);
        mEditorManager.setEditType(editType);
        // init runs last, after every path, setting and the listener are in place.
        mEditorManager.init();
        return true;
    }

    public void setEditCallback(EditCallback callback) {
        mEditCallback = callback;
    }

    /**
     * Forwards cover settings only when an editor exists, so it must follow withNextPageTimeline.
     */
    public void setCoverParameter(String path, long timeUs) {
        if (null != mEditorManager) {
            mEditorManager.setCoverParameter(path, timeUs);
        }
    }

    /**
     * Besides passing the tempo on, this divides the progress total by it: a total of 10,000,000
     * at tempo 2.0 becomes 5,000,000. The division applies to whatever total is stored, including
     * one already divided by an earlier call.
     */
    public void setEditorSpeed(float tempo) {
        this.mSpeed = tempo;
        if (null != mEditorManager) {
            mEditorManager.setSpeed(tempo);
        }
        MicroVideoLog.i(TAG, "setEditorSpeed:" + tempo);
        mEditorAllTimeUs = (long) (mEditorAllTimeUs / this.mSpeed);
    }

    /**
     * Scales each volume relative to its current value: weight 0.5 on an audio volume of 0.8 sets
     * 0.4, and a second identical call sets 0.2. Acts on the playback player, not the export
     * editor.
     */
    public void setEditorVolume(float audio_weight, float music_weight) {
        if (null != mPlayerManager) {
            mPlayerManager.setSmoothAudioVolume(audio_weight * mPlayerManager.getAudioVolume());
            mPlayerManager.setSmoothMusicVolume(music_weight * mPlayerManager.getMusicVolume());
        }
    }

    /**
     * Export-side volume: the weights go to EditorManager unchanged, unlike setEditorVolume which
     * scales the playback player's current volumes.
     */
    public void setEditorCompileVolume(float audio_weight, float music_weight) {
        if (null != mEditorManager) {
            mEditorManager.setVolume(audio_weight, music_weight);
        }
    }

    /**
     * Editor filter calls act only after withNextPageTimeline has created an editor; before that
     * they are ignored and removeEditorFilter returns false.
     */
    public void addEditorFilter(GPUImageFilter effect) {
        if (null != mEditorManager) {
            mEditorManager.addFilter(effect);
        }
    }

    public void addEditorFilter(int index, GPUImageFilter effect) {
        if (null != mEditorManager) {
            mEditorManager.addFilter(index, effect);
        }
    }

    public boolean removeEditorFilter(GPUImageFilter effect) {
        if (null != mEditorManager) {
            return mEditorManager.removeFilter(effect);
        }
        return false;
    }

    public void clearEditorAllFilters() {
        if (null != mEditorManager) {
            mEditorManager.clearAllFilters();
        }
    }

    /**
     * Starts the editor's export; the editor must already be set up by withNextPageTimeline.
     */
    public void startWithNextPageTimeline() {
        if (null != mEditorManager) {
            mEditorManager.startRecord();
        }
    }

    public void stopWithNextPageTimeline() {
        if (null != mEditorManager) {
            mEditorManager.stopRecord();
        }
    }

    /**
     * Releases the editor but keeps the reference; the elapsed time in milliseconds is only
     * logged.
     */
    public void releaseWithNextPageTimeline() {
        long releaseStart = SystemClock.elapsedRealtime();
        if (null != mEditorManager) {
            mEditorManager.release();
        }
        MicroVideoLog.d(TAG, "releaseWithNextPageTimeline" + (SystemClock.elapsedRealtime() - releaseStart));
    }

    /**
     * Splices the file paths of video track 0 into one output with MediaSplicerManager. Only file
     * paths are taken from the clips, so trim points and content Uris play no part here. Returns
     * true on every path; failure is reported through mCompileCallback.onCompileFailed.
     */
    public boolean compileTimeline(AhTimeline timeline, long startTime, long endTime, String outputFilePath, boolean audioRequired) {
        mCompileTimeline = timeline;

        mCompileFilePaths.clear();
        int clipCount = timeline.getVideoTrackByIndex(0).getClipCount();
        MicroVideoLog.d(TAG, "videotrack clip count:" + clipCount);
        for (int i = 0; i < clipCount; ++i) {
            String currentPath = timeline.getVideoTrackByIndex(0).getClipByIndex(i).getFilePath();
            mCompileFilePaths.add(currentPath);
        }
        // Each call builds a new splicer, replacing whichever one an earlier call created.
        if (mMediaSplicerManager != null) {
            mMediaSplicerManager = null;
        }
        mMediaSplicerManager = new MediaSplicerManager(audioRequired);
        mMediaSplicerManager.setInputPaths(mCompileFilePaths);
        mMediaSplicerManager.setOutputPath(outputFilePath);
        // Audio is copied when the caller asks for it or when recording kept its own audio:
        // audioRequired false with needAudio false earlier (isUsedBGMForCommonShoot true) gives
        // false, while either audioRequired true or needAudio true gives true.
        mMediaSplicerManager.copyVideoAudio(true, audioRequired || !isUsedBGMForCommonShoot);
        mMediaSplicerManager.setListener(mMediaSplicerListener);
        mMediaSplicerManager.setOutputDuration(endTime - startTime);
        // A non-zero init result skips combine and reports failure synchronously; a zero result
        // starts the splice, whose progress and completion come through mMediaSplicerListener.
        int nresult = mMediaSplicerManager.init();

        if (nresult == 0) {
            mMediaSplicerManager.combine();
        } else {
            if (mCompileCallback != null) {
                mCompileCallback.onCompileFailed(timeline);
            }
        }
        return true;
    }

    /**
     * Stops the current splicer if one was created; completion is then reported through the
     * splicer listener.
     */
    public void stopcompileTimeline() {
        if (mMediaSplicerManager != null) {
            mMediaSplicerManager.stop();
        }
    }

    /**
     * Moves the single player to startTime. If the clip holding that time comes from the file
     * already loaded, only sendSeekTo is issued; otherwise the player is given rebuilt lists and
     * re-initialized before seeking. flagComply1 and flagComply2 are not read. Returns true with
     * no player manager, false only when re-init fails.
     */
    public boolean seekTimeline(AhTimeline timeline, long startTime, int flagComply1, int flagComply2) {
        mSeekTimeline = timeline;
        if (mPlayerManager != null) {
            mVideoClipList.clear();
            mAudioClipList.clear();
            mMusicClipList.clear();
            long seekValue = 0;
            int clipIndex = 0;
            boolean isFound = true;
            // Whether audio track 0 has clips chooses between the music path, which locates both a
            // music clip and a video clip, and the original-audio path, which locates only a video
            // clip.
            int audioCount = timeline.getAudioTrackByIndex(0).getClipCount();
            long totalDuration = 0;
            if (audioCount > 0) {
                MicroVideoLog.d(TAG, " testwaitseek musicmusicmusicmusic seekTimeline timestamp = " + startTime);
                isPlayMusic = true;
                MicroVideoLog.d(TAG, "audio track clip count:" + audioCount);
                for (int i = 0; i < audioCount; ++i) {
                    AhAudioClip videoClip = timeline.getAudioTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = trimout - trimin;
                    totalDuration += duration;
                    // Finds the first music clip whose running trimmed length reaches startTime -
                    // inpoint. Example with inpoint 0, clips of 4,000,000 and 6,000,000 and
                    // startTime 5,000,000: after clip 0 the total 4,000,000 is too short; after
                    // clip 1 it is 10,000,000, so length = 10,000,000 - 5,000,000 = 5,000,000 and
                    // seekValue = 6,000,000 - 5,000,000 = 1,000,000, the offset inside clip 1.
                    if (startTime - inpoint <= totalDuration && isFound) {
                        clipIndex = i;
                        long length = totalDuration - startTime + inpoint;
                        seekValue = duration - length;
                        isFound = false;
                    }
                    MediaClip audio = null;
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mMusicClipList.add(audio);
                }
                // The music offset is handed over before the path check below, so it applies
                // whether the player is rebuilt or only seeked.
                mPlayerManager.setMusicSeekValue(seekValue);
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                long allDuration = 0;
                int videoIndex = 0;
                boolean isVideoFound = true;
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();
                    allDuration += duration;

                    // Picks the first video clip whose running total of getDuration reaches
                    // startTime; if none does, videoIndex stays 0.
                    if (startTime <= allDuration && isVideoFound) {
                        videoIndex = i;
                        isVideoFound = false;
                    }
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    mVideoClipList.add(video);
                }
                // When the music file already loaded is the one holding startTime, a plain seek is
                // enough and the lists built above are not passed on.
                String currentMusicPath = mPlayerManager.getMusicPath();
                long currentStart = mVideoClipList.get(videoIndex).trimin;
                String startPath = mMusicClipList.get(clipIndex).filepath;
                if (0 == currentMusicPath.compareTo(startPath)) {
                    mPlayerManager.sendSeekTo(startTime);
                    return true;
                }
                // A different music file means the player is re-initialized on the same Surface
                // with the new lists and start indexes, then seeked.
                mPlayerManager.setVideoPaths(mVideoClipList, videoIndex);
                mPlayerManager.setAudioPaths(mAudioClipList, videoIndex);
                mPlayerManager.setMusicPaths(mMusicClipList, clipIndex);
                int nresult = mPlayerManager.init(mPlayerSurface);
                if (nresult == 0) {
                    mPlayerManager.sendSeekTo(startTime);
                } else {
                    MicroVideoLog.e(TAG, " testwaitseek seekTimeline mPlayerManager.init1111 result = " + nresult);
                    return false;
                }
                return true;
            } else {
                // Original-audio path: no music list is used and the decision to rebuild depends
                // on the video file alone.
                MicroVideoLog.d(TAG, " testplayer orig orig oirig seekTimeline timestamp = " + startTime);
                isPlayMusic = false;
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                long allDuration = 0;
                int videoIndex = 0;
                boolean isVideoFound = true;
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();
                    allDuration += duration;

                    if (startTime <= allDuration && isVideoFound) {
                        videoIndex = i;
                        isVideoFound = false;
                    }
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    mVideoClipList.add(video);
                }
                // Same shortcut keyed on the video file: if the clip holding startTime is the one
                // loaded, only a seek is sent.
                String currentVideoPath = mPlayerManager.getVideoPath();
                String startPath = mVideoClipList.get(videoIndex).filepath;
                if (0 == startPath.compareTo(currentVideoPath)) {
                    mPlayerManager.sendSeekTo(startTime);
                    return true;
                }
                // Music is cleared with null, so re-init plays the clips' own audio.
                mPlayerManager.setAudioPaths(mAudioClipList, videoIndex);
                mPlayerManager.setVideoPaths(mVideoClipList, videoIndex);
                mPlayerManager.setMusicPaths(null, 0);
                int nresult = mPlayerManager.init(mPlayerSurface);
                if (nresult == 0) {
                    mPlayerManager.sendSeekTo(startTime);
                } else {
                    MicroVideoLog.e(TAG, " testwaitseek seekTimeline mPlayerManager.init22222 result = " + nresult);
                    return false;
                }
            }
        }
        // Reached with no player manager or after a successful re-init in the original-audio path.
        return true;
    }

    /**
     * Starts the single player at startTime on the Surface from onSurfaceTextureAvailable. Clip
     * lists always start at index 0, and endTime, type, renderOnly and interrupt are not read.
     * With no player manager nothing happens and true is returned; false means PlayerManager.init
     * failed.
     */
    public boolean playbackTimeline(final AhTimeline timeline, long startTime, long endTime, final int type, boolean renderOnly, int interrupt) {
        mPlayTimeline = timeline;
        if (mPlayerManager != null) {
            mVideoClipList.clear();
            mAudioClipList.clear();
            mMusicClipList.clear();
            int clipIndex = 0;
            int audioCount = timeline.getAudioTrackByIndex(0).getClipCount();
            // When audio track 0 has clips they become the music list alongside each video clip's
            // own audio; otherwise music is set to null.
            if (audioCount > 0) {
                MicroVideoLog.d(TAG, " testwaitseek playbackTimeline1111111 MusicMusicMusicMusic startTime = " + startTime + " endTime = " + endTime);
                isPlayMusic = true;
                for (int i = 0; i < audioCount; ++i) {
                    AhAudioClip videoClip = timeline.getAudioTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    Uri uri = videoClip.getFileContentUri();
                    MediaClip audio = null;
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    audio.contentUri = uri;
                    mMusicClipList.add(audio);
                }

                mAudioClipList.clear();
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                int videoIndex = 0;
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();
                    Uri uri = videoClip.getFileContentUri();
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    audio.contentUri = uri;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    video.contentUri = uri;
                    mVideoClipList.add(video);
                }
                // With no video clips the player is not initialized, but the preloading callback
                // is still posted below.
                if (videoCount > 0) {
                    long currentStart = mVideoClipList.get(videoIndex).trimin;
                    mPlayerManager.setAudioPaths(mAudioClipList, videoIndex);
                    mPlayerManager.setVideoPaths(mVideoClipList, videoIndex);
                    mPlayerManager.setMusicPaths(mMusicClipList, clipIndex);
                    int nresult = mPlayerManager.init(mPlayerSurface);
                    if (nresult == 0) {
                        // start receives startTime directly; the clip indexes handed to the
                        // manager stay 0.
                        mPlayerManager.start(startTime);
                    } else {
                        MicroVideoLog.e(TAG, " testwaitseek playbackTimeline1111111 mPlayerManager.init111111 result = " + nresult);
                        return false;
                    }
                }
                // Preloading completion is posted only after init and start, so the client hears
                // of it after playback was requested.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackCallback != null) {
                            mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                        }
                    }
                });
            } else {
                MicroVideoLog.d(TAG, " testwaitseek playbackTimeline1111111 orig OrigOrigOrig startTime = " + startTime + " endTime = " + endTime);
                isPlayMusic = false;
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();
                    Uri uri = videoClip.getFileContentUri();
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    audio.contentUri = uri;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    video.contentUri = uri;
                    mVideoClipList.add(video);
                }

                mPlayerManager.setAudioPaths(mAudioClipList, 0);
                mPlayerManager.setVideoPaths(mVideoClipList, 0);
                mPlayerManager.setMusicPaths(null, 0);
                int nresult = mPlayerManager.init(mPlayerSurface);
                if (nresult == 0) {
                    mPlayerManager.start(startTime);
                } else {
                    MicroVideoLog.e(TAG, " testwaitseek playbackTimeline1111111 mPlayerManager.init222222 result = " + nresult);
                    return false;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackCallback != null) {
                            mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Frame-rate overload with the same list building as the other playbackTimeline, but these
     * MediaClips carry no contentUri and the preloading callback is posted only when there is no
     * music. exportVideoFps, endTime, renderOnly and interrupt are not read.
     */
    public boolean playbackTimeline(final AhTimeline timeline, long startTime, long endTime, AhRational exportVideoFps, boolean renderOnly, int interrupt) {
        mPlayTimeline = timeline;
        if (mPlayerManager != null) {
            mVideoClipList.clear();
            mAudioClipList.clear();
            mMusicClipList.clear();
            int audioCount = timeline.getAudioTrackByIndex(0).getClipCount();
            if (audioCount > 0) {
                MicroVideoLog.d(TAG, " testwaitseek playbackTimeline22222 MusicMusicMusicMusicMusic   startTime = " + startTime + " endTime = " + endTime);
                isPlayMusic = true;
                MicroVideoLog.d(TAG, "audio track clip count:" + audioCount);
                for (int i = 0; i < audioCount; ++i) {
                    AhAudioClip videoClip = timeline.getAudioTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    MediaClip audio = null;
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mMusicClipList.add(audio);
                }

                mAudioClipList.clear();
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();

                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    mVideoClipList.add(video);
                }
                if (videoCount > 0) {
                    // Music, audio and video lists all start at index 0, and start receives
                    // startTime unchanged.
                    long currentStart = mAudioClipList.get(0).trimin;
                    mPlayerManager.setAudioPaths(mAudioClipList, 0);
                    mPlayerManager.setVideoPaths(mVideoClipList, 0);
                    mPlayerManager.setMusicPaths(mMusicClipList, 0);
                    int nresult = mPlayerManager.init(mPlayerSurface);
                    if (nresult == 0) {
                        mPlayerManager.start(startTime);
                    } else {
                        MicroVideoLog.e(TAG, " testwaitseek playbackTimeline22222 mPlayerManager.init111111 result = " + nresult);
                        return false;
                    }
                }
            } else {
                MicroVideoLog.d(TAG, " testwaitseek playbackTimeline22222 OrigOrigOrigOrigOrig   startTime = " + startTime + " endTime = " + endTime);
                isPlayMusic = false;
                int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
                for (int i = 0; i < videoCount; ++i) {
                    MediaClip audio = null;
                    MediaClip video = null;
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long duration = videoClip.getDuration();
                    audio = new MediaClip();
                    audio.filepath = currentPath;
                    audio.inpoint = inpoint;
                    audio.trimin = trimin;
                    audio.trimout = trimout;
                    mAudioClipList.add(audio);

                    video = new MediaClip();
                    video.filepath = currentPath;
                    video.inpoint = inpoint;
                    video.trimin = trimin;
                    video.trimout = trimout;
                    mVideoClipList.add(video);
                }

                mPlayerManager.setAudioPaths(mAudioClipList, 0);
                mPlayerManager.setVideoPaths(mVideoClipList, 0);
                mPlayerManager.setMusicPaths(null, 0);
                int nresult = mPlayerManager.init(mPlayerSurface);
                if (nresult == 0) {
                    mPlayerManager.start(startTime);
                } else {
                    MicroVideoLog.e(TAG, " testwaitseek playbackTimeline22222 mPlayerManager.init22222 result = " + nresult);
                    return false;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackCallback != null) {
                            mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                        }
                    }
                });
            }
        }
        // Every path ends in a false result, including a successful start, so callers learn of
        // progress through the player callbacks rather than the return value.
        return false;
    }

    /**
     * Rebuilds the multi-segment clip list from video track 0, finds the clip and in-file position
     * for timestamp on the sped-up timeline, and asks the manager to seek there. Clip trims are
     * clamped to the real file length and transition timing is carried from each clip to the next.
     * The flag argument is not read. Returns false for an empty track and true otherwise,
     * including when no manager exists.
     */
    public boolean multiSeekTimeline(AhTimeline timeline, long timestamp, boolean flag) {
        mMultiSeekTimeline = timeline;
        if (mMultiSegmentManager != null) {
            mMultiPlayClipList.clear();
            if (timeline.getVideoTrackByIndex(0).getClipCount() <= 0) {
                return false;
            }
            int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
            // -1 marks values not yet known: seekTimeUs until a clip is located, and the head
            // transition start and duration until a previous clip has supplied them.
            long seekTimeUs = -1;
            long headStartTimeUs = -1;
            long headDurationUs = -1;
            int playIndex = 0;
            long allDuration = 0;
            boolean isFound = true;
            int transtionType = -1;
            for (int i = 0; i < videoCount; ++i) {
                AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                String currentPath = videoClip.getFilePath();
                Uri uri = videoClip.getFileContentUri();
                long inpoint = videoClip.getInPoint();
                long trimin = videoClip.getTrimIn();
                long trimout = videoClip.getTrimOut();
                long length = trimout - trimin;
                int fileType = videoClip.getFileType();
                videoClip.getClipType();
                long overflow;
                AhAVFileInfo fileInfo;
                if (fileType == AhVideoTrack.FILE_VIDEO) {
                    // keep the trim range inside the real file duration
                    fileInfo = new AhAVFileInfo();
                    if (uri == null) {
                        fileInfo.setFilePath(currentPath);
                    } else {
                        fileInfo.setFilePath(uri);
                    }
                    long fileDuration = fileInfo.getDuration();
                    // Example: file 10,000,000 long, trim 8,000,000 to 12,000,000 (length
                    // 4,000,000) gives overflow 2,000,000, trimin 6,000,000 and trimout
                    // 10,000,000, keeping the length; a length longer than the file pushes trimin
                    // to 0.
                    if (trimout > fileDuration) {
                        overflow = trimout - fileDuration;
                        trimin = fileDuration - length;
                        if (trimin < 0) {
                            trimin = 0;
                        }
                        trimout = fileDuration;
                    } else {
                        overflow = 0;
                    }
                } else {
                    fileInfo = null;
                    overflow = 0;
                }
                // Timeline space is sped up: a clip trimmed 1,000,000 to 7,000,000 (6,000,000
                // long) at speed 2.0 occupies 3,000,000 of timeline, and allDuration sums these
                // values.
                long clipDuration = trimout - trimin;
                float speed = videoClip.getSpeed();
                long playDuration = (long) (clipDuration / speed);
                allDuration += playDuration;
                MicroVideoLog.i(TAG, " testseekplayer orig orig oirig multiSeekTimeline timestamp = " + timestamp
                        + " allDuration = " + allDuration + " trimin = " + trimin);
                // locate the clip holding the seek position, falling back to the end of the last clip
                if (timestamp <= allDuration && isFound) {
                    // Converts the timeline offset back into file time: with a first clip taking
                    // 4,000,000, then the clip above ending the total at 7,000,000, timestamp
                    // 5,000,000 gives (3,000,000 - (7,000,000 - 5,000,000)) * 2 + 1,000,000 =
                    // 3,000,000 in the file.
                    seekTimeUs = (long) ((playDuration - (allDuration - timestamp)) * speed) + trimin;
                    playIndex = i;
                    isFound = false;
                } else if (i == videoCount - 1 && isFound) {
                    MicroVideoLog.e(TAG, " teststuckplayer interrupted2222 Error Error Error  multiSeekTimeline timestamp = "
                            + timestamp + " trimin = " + trimin + " trimout = " + trimout);
                    // A timestamp past the whole timeline seeks to 100000 before the last clip's
                    // trimout instead of leaving seekTimeUs at -1.
                    seekTimeUs = trimout - 100000;
                    playIndex = i;
                    isFound = false;
                }
                MultiMediaClip clip = new MultiMediaClip();
                // The clip's own transition type; a value of -1 or lower means it has none, and it
                // becomes the previous type for the next clip's head transition.
                int curTransTionType = videoClip.getTranstionAnimationType();
                if (fileType == AhVideoTrack.FILE_VIDEO) {
                    if (fileInfo == null) {
                        fileInfo = new AhAVFileInfo();
                        if (uri == null) {
                            fileInfo.setFilePath(currentPath);
                        } else {
                            fileInfo.setFilePath(uri);
                        }
                    }
                    // Frame rate is the numerator of stream 0's rate; the file info is released
                    // right after, so it cannot be reused later in the loop.
                    int framerate = fileInfo.getVideoStreamFrameRate(0).num;
                    fileInfo.release();
                    clip.fileType = MultisegmentSplicingManager.FILE_VIDEO;
                    clip.framerate = framerate;
                } else if (fileType == AhVideoTrack.FILE_PIC) {
                    clip.fileType = MultisegmentSplicingManager.FILE_PIC;
                    // Picture clips always get a fixed frame rate of 30 plus their own animation
                    // settings.
                    clip.framerate = 30;
                    clip.picAnimationType = videoClip.getAnimationType();
                    clip.picStartAnimationTimeUs = videoClip.getPicStartTimeUs();
                    clip.picAnimationDurationUs = videoClip.getPicDurationUs();
                }
                clip.speed = videoClip.getSpeed();
                clip.rotationAngle = videoClip.getRotationAngle();
                // When the previous clip had a transition, this clip gets a matching head
                // transition that reuses the start and duration computed for the previous clip's
                // tail.
                if (transtionType > -1) {
                    clip.transitions.headTransitionType = transtionType;
                    clip.transitions.headTransitionStartAnimationTimeUs = headStartTimeUs;
                    clip.transitions.headTransitionDurationUs = headDurationUs;
                    clip.transitions.headPicUri = null;
                    int localIndex = i - 1;
                    if (localIndex >= 0 && localIndex < videoCount) {
                        AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                        clip.transitions.headPicPath = localVideo.getTailFrameGrapSaveDir();
                        clip.transitions.headPicAngle = localVideo.getRotationAngle();
                        // In this method the picture case is chosen by getClipType() == 2;
                        // multiPlaybackTimeline makes the same choice with getFileType() ==
                        // FILE_PIC.
                        if (localVideo.getClipType() == 2) {
                            clip.transitions.headPicPath = localVideo.getFilePath();
                            clip.transitions.headPicUri = localVideo.getFileContentUri();
                            clip.transitions.headPicAnimationType = localVideo.getAnimationType();
                            clip.transitions.headPicAnimationStartTime = localVideo.getPicStartTimeUs();
                            clip.transitions.headPicAnimationDuration = localVideo.getPicDurationUs();
                            // The head uses the previous picture's last animation frame: start 0
                            // and duration 3,000,000 give frame index 2,999,999.
                            clip.transitions.headPicAnimationFrameIndex = localVideo.getPicStartTimeUs()
                                    + localVideo.getPicDurationUs() - 1;
                        } else {
                            // The directory is created if missing and "head.jpg" is appended to
                            // its string with no separator added, so the stored directory path
                            // must end with a separator for the file to land inside it.
                            File picPathFile = new File(clip.transitions.headPicPath);
                            if (!picPathFile.exists()) {
                                picPathFile.mkdirs();
                            }
                            clip.transitions.headPicPath += "head.jpg";

                            picPathFile = new File(clip.transitions.headPicPath);
                            // A frame is grabbed only when the image file is missing, so images
                            // from earlier calls are reused and repeated seeks do not grab again.
                            if (!picPathFile.exists()) {
                                if (localVideo.getFileContentUri() == null) {
                                    // The previous clip's trimOut is passed as both time
                                    // arguments, so its frame at the trimmed end becomes the head
                                    // image.
                                    mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                } else {
                                    mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                }
                            }
                        }
                    }
                }
                // Tail start is the clip's transition start shifted onto the timeline: with
                // 4,000,000 of earlier clips, trimin 1,000,000, trimout 7,000,000 at speed 1
                // (allDuration 10,000,000, clipDuration 6,000,000) and transition start 6,500,000,
                // it is 6,500,000 + 10,000,000 - 6,000,000 - 1,000,000 = 9,500,000. Any overflow
                // from clamping is subtracted as well.
                if (curTransTionType > -1) {
                    clip.transitions.tailTransitionType = curTransTionType;
                    clip.transitions.tailTransitionDurationUs = videoClip.getTranstionDurationUs();
                    if (overflow == 0) {
                        clip.transitions.tailTransitionStartAnimationTimeUs = videoClip.getTranstionStartTimeUs()
                                + allDuration - clipDuration - trimin;
                    } else {
                        clip.transitions.tailTransitionStartAnimationTimeUs = videoClip.getTranstionStartTimeUs()
                                - overflow + allDuration - clipDuration - trimin;
                    }
                    // Stored for the next iteration, where this value becomes the following clip's
                    // head transition start.
                    headStartTimeUs = clip.transitions.tailTransitionStartAnimationTimeUs;
                    int localIndex = i + 1;
                    if (localIndex < videoCount) {
                        AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                        clip.transitions.tailPicAngle = localVideo.getRotationAngle();
                        clip.transitions.tailPicPath = localVideo.getHeadFrameGrapSaveDir();
                        clip.transitions.tailPicUri = null;
                        if (localVideo.getFileType() == AhVideoTrack.FILE_PIC) {
                            clip.transitions.tailPicPath = localVideo.getFilePath();
                            clip.transitions.tailPicUri = localVideo.getFileContentUri();
                            clip.transitions.tailPicAnimationType = localVideo.getAnimationType();
                            clip.transitions.tailPicAnimationStartTime = localVideo.getPicStartTimeUs();
                            clip.transitions.tailPicAnimationDuration = localVideo.getPicDurationUs();
                            // Unlike the head image, the tail image of a following picture uses
                            // its first animation frame, the start time itself.
                            clip.transitions.tailPicAnimationFrameIndex = localVideo.getPicStartTimeUs();
                        } else {
                            File picPathFile = new File(clip.transitions.tailPicPath);
                            if (!picPathFile.exists()) {
                                picPathFile.mkdirs();
                            }
                            clip.transitions.tailPicPath += "tail.jpg";

                            picPathFile = new File(clip.transitions.tailPicPath);
                            if (!picPathFile.exists()) {
                                if (localVideo.getFileContentUri() == null) {
                                    // The next clip's trimIn is passed as both times, so its first
                                    // trimmed frame becomes the tail image.
                                    mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                } else {
                                    mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                }
                            }
                        }
                    }
                    // The tail duration also becomes the next clip's head duration.
                    headDurationUs = clip.transitions.tailTransitionDurationUs;
                }
                clip.filepath = currentPath;
                clip.fileContentUri = uri;
                clip.inpoint = inpoint;
                clip.trimin = trimin;
                clip.trimout = trimout;
                // Every clip carries the timeline's video resolution rather than its own file's.
                clip.videoRes = timeline.getVideoRes();
                mMultiPlayClipList.add(clip);
                transtionType = curTransTionType;
            }
            // The list and start index are handed over before the seek, so the manager seeks
            // within the clip list just built.
            mMultiSegmentManager.updateMediaPaths(mMultiPlayClipList, playIndex);
            mMultiSegmentManager.seekPlay(seekTimeUs, playIndex);
        }
        return true;
    }

    /**
     * Rebuilds the multi-segment clip list like multiSeekTimeline, initializes the manager on the
     * multi-player Surface and starts play at the file position matching startTime. Returns false
     * for an empty track or a failed init, and true when play starts or when no manager exists
     * yet.
     */
    public boolean multiPlaybackTimeline(final AhTimeline timeline, long startTime, long endTime) {
        mMultiPlayTimeline = timeline;
        if (mMultiSegmentManager != null) {
            // A start at or after the end is treated as a start from 0.
            if (startTime >= endTime) {
                startTime = 0;
            }
            mMultiPlayClipList.clear();
            int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
            if (videoCount > 0) {
                MicroVideoLog.d(TAG, " testmultiplayer1234567 multiPlaybackTimeline  startTime = " + startTime
                        + " endTime = " + endTime + " ClipCount(%d)", videoCount);
                long headStartTimeUs = -1;
                long headDurationUs = -1;
                int playIndex = 0;
                long currentTimeUs = 0;
                long allDuration = 0;
                boolean isFound = true;
                int transtionType = -1;
                for (int i = 0; i < videoCount; ++i) {
                    AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                    String currentPath = videoClip.getFilePath();
                    Uri uri = videoClip.getFileContentUri();
                    long inpoint = videoClip.getInPoint();
                    long trimin = videoClip.getTrimIn();
                    long trimout = videoClip.getTrimOut();
                    long length = trimout - trimin;
                    int fileType = videoClip.getFileType();
                    int clipType = videoClip.getClipType();
                    AhAVFileInfo fileInfo;
                    long overflow;
                    if (fileType == AhVideoTrack.FILE_VIDEO) {
                        // keep the trim range inside the real file duration, then align trimin to a key frame
                        fileInfo = new AhAVFileInfo();
                        if (uri == null) {
                            fileInfo.setFilePath(currentPath);
                        } else {
                            fileInfo.setFilePath(uri);
                        }
                        long fileDuration = fileInfo.getDuration();
                        if (trimout > fileDuration) {
                            overflow = trimout - fileDuration;
                            trimin = fileDuration - length;
                            if (trimin < 0) {
                                trimin = 0;
                            }
                            trimout = fileDuration;
                        } else {
                            overflow = 0;
                        }
                        // calculateTrimin returns a value at or below the requested trimin, or 0
                        // when it cannot read the file, so clipDuration below grows by that
                        // difference.
                        if (uri == null) {
                            trimin = calculateTrimin(trimin, currentPath);
                        } else {
                            trimin = calculateTrimin(trimin, uri);
                        }
                    } else {
                        fileInfo = null;
                        overflow = 0;
                    }
                    long clipDuration = trimout - trimin;
                    float speed = videoClip.getSpeed();
                    long playDuration = (long) (clipDuration / speed);
                    allDuration += playDuration;
                    // Same conversion as in multiSeekTimeline, but with no fallback: a startTime
                    // past the timeline leaves playIndex 0 and currentTimeUs 0, so play starts at
                    // the beginning of the file's time scale.
                    if (startTime <= allDuration && isFound) {
                        currentTimeUs = (long) ((playDuration - (allDuration - startTime)) * speed) + trimin;
                        playIndex = i;
                        isFound = false;
                    }
                    MultiMediaClip clip = new MultiMediaClip();
                    int curTransTionType = videoClip.getTranstionAnimationType();
                    if (fileType == AhVideoTrack.FILE_VIDEO) {
                        if (fileInfo == null) {
                            fileInfo = new AhAVFileInfo();
                            if (uri == null) {
                                fileInfo.setFilePath(currentPath);
                            } else {
                                fileInfo.setFilePath(uri);
                            }
                        }
                        int framerate = fileInfo.getVideoStreamFrameRate(0).num;
                        fileInfo.release();
                        clip.fileType = MultisegmentSplicingManager.FILE_VIDEO;
                        clip.framerate = framerate;
                    } else if (fileType == AhVideoTrack.FILE_PIC) {
                        clip.fileType = MultisegmentSplicingManager.FILE_PIC;
                        clip.framerate = 30;
                        clip.picAnimationType = videoClip.getAnimationType();
                        clip.picStartAnimationTimeUs = videoClip.getPicStartTimeUs();
                        clip.picAnimationDurationUs = videoClip.getPicDurationUs();
                    }
                    clip.speed = videoClip.getSpeed();
                    clip.rotationAngle = videoClip.getRotationAngle();
                    if (transtionType > -1) {
                        clip.transitions.headTransitionType = transtionType;
                        clip.transitions.headTransitionStartAnimationTimeUs = headStartTimeUs;
                        clip.transitions.headTransitionDurationUs = headDurationUs;
                        clip.transitions.headPicUri = null;
                        int localIndex = i - 1;
                        if (localIndex >= 0 && localIndex < videoCount) {
                            AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                            clip.transitions.headPicPath = localVideo.getTailFrameGrapSaveDir();
                            clip.transitions.headPicAngle = localVideo.getRotationAngle();
                            if (localVideo.getFileType() == AhVideoTrack.FILE_PIC) {
                                clip.transitions.headPicPath = localVideo.getFilePath();
                                clip.transitions.headPicUri = localVideo.getFileContentUri();
                                clip.transitions.headPicAnimationType = localVideo.getAnimationType();
                                clip.transitions.headPicAnimationStartTime = localVideo.getPicStartTimeUs();
                                clip.transitions.headPicAnimationDuration = localVideo.getPicDurationUs();
                                clip.transitions.headPicAnimationFrameIndex = localVideo.getPicStartTimeUs()
                                        + localVideo.getPicDurationUs() - 1;
                            } else {
                                File picPathFile = new File(clip.transitions.headPicPath);
                                if (!picPathFile.exists()) {
                                    picPathFile.mkdirs();
                                }
                                clip.transitions.headPicPath += "head.jpg";

                                picPathFile = new File(clip.transitions.headPicPath);
                                if (!picPathFile.exists()) {
                                    if (localVideo.getFileContentUri() == null) {
                                        mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                    } else {
                                        mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                    }
                                }
                            }
                        }
                    }
                    if (curTransTionType > -1) {
                        clip.transitions.tailTransitionType = curTransTionType;
                        clip.transitions.tailTransitionDurationUs = videoClip.getTranstionDurationUs();
                        // For clip type 3 the tail transition starts at 0 instead of at a shifted
                        // transition start.
                        if (clipType == 3) {
                            clip.transitions.tailTransitionStartAnimationTimeUs = 0;
                        } else if (overflow == 0) {
                            clip.transitions.tailTransitionStartAnimationTimeUs = videoClip.getTranstionStartTimeUs()
                                    + allDuration - clipDuration - trimin;
                        } else {
                            clip.transitions.tailTransitionStartAnimationTimeUs = videoClip.getTranstionStartTimeUs()
                                    - overflow + allDuration - clipDuration - trimin;
                        }
                        headStartTimeUs = clip.transitions.tailTransitionStartAnimationTimeUs;
                        int localIndex = i + 1;
                        if (localIndex < videoCount) {
                            AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                            clip.transitions.tailPicAngle = localVideo.getRotationAngle();
                            clip.transitions.tailPicPath = localVideo.getHeadFrameGrapSaveDir();
                            clip.transitions.tailPicUri = null;
                            if (localVideo.getFileType() == AhVideoTrack.FILE_PIC) {
                                clip.transitions.tailPicPath = localVideo.getFilePath();
                                clip.transitions.tailPicUri = localVideo.getFileContentUri();
                                clip.transitions.tailPicAnimationType = localVideo.getAnimationType();
                                clip.transitions.tailPicAnimationStartTime = localVideo.getPicStartTimeUs();
                                clip.transitions.tailPicAnimationDuration = localVideo.getPicDurationUs();
                                clip.transitions.tailPicAnimationFrameIndex = localVideo.getPicStartTimeUs();
                            } else {
                                File picPathFile = new File(clip.transitions.tailPicPath);
                                if (!picPathFile.exists()) {
                                    picPathFile.mkdirs();
                                }
                                clip.transitions.tailPicPath += "tail.jpg";

                                picPathFile = new File(clip.transitions.tailPicPath);
                                if (!picPathFile.exists()) {
                                    if (localVideo.getFileContentUri() == null) {
                                        mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                    } else {
                                        mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                    }
                                }
                            }
                        }
                        headDurationUs = clip.transitions.tailTransitionDurationUs;
                    }
                    clip.filepath = currentPath;
                    clip.fileContentUri = uri;
                    clip.inpoint = inpoint;
                    clip.trimin = trimin;
                    clip.trimout = trimout;
                    clip.videoRes = timeline.getVideoRes();
                    mMultiPlayClipList.add(clip);
                    transtionType = curTransTionType;
                }
                if (videoCount > 0) {
                    // startTime and endTime are handed to the manager along with the list and the
                    // clip index found above.
                    mMultiSegmentManager.setMediaPaths(mMultiPlayClipList, playIndex, startTime, endTime);
                    MicroVideoLog.d(TAG, "testmultiplayercrash multiPlaybackTimeline init init init mPlayIndex(%d), clip(%s), startTime(%d), currentTimeUs(%d)",
                            playIndex, mMultiPlayClipList.get(playIndex), startTime, currentTimeUs);
                    // init needs the Surface from the multi texture listener; called before that
                    // texture is available it receives null.
                    int nresult = mMultiSegmentManager.init(mMultiPlayerSurface);
                    if (nresult != 0) {
                        MicroVideoLog.e(TAG, " testwaitseek playbackTimeline1111111 mPlayerManager.init111111 result = " + nresult);
                        return false;
                    }
                    // Play starts at the in-file time of the located clip; the release flag and
                    // the position-report pause are cleared only after a successful init.
                    mMultiSegmentManager.startPlay(currentTimeUs);
                    isReleasePlayer = false;
                    mMultiPlaybackPositionRunnable.setPlaybackState(false);
                }
                // Preloading completion is posted after play has been requested, with the timeline
                // passed in.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMultiPlaybackCallback != null) {
                            mMultiPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                        }
                    }
                });
                return true;
            }
            // Reached only when video track 0 is empty.
            return false;
        }
        return true;
    }

    /**
     * Reusable Runnable that delivers the latest multi-segment seek position; it is static and
     * holds the engine weakly, so queued posts do not keep the engine reachable, and it does
     * nothing once the engine has been collected or the callback is unset.
     */
    private static class AHMultiSeekPositionRunnable implements Runnable {
        private WeakReference<AhStreamingContext> mWeakReference;
        private long currentTimeUs;

        public AHMultiSeekPositionRunnable(AhStreamingContext context) {
            mWeakReference = new WeakReference<AhStreamingContext>(context);
        }

        public void setSeekPosition(long timeUs) {
            currentTimeUs = timeUs;
        }

        @Override
        public void run() {
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (mWeakReference.get().mMultiSeekingCallback != null) {
                    AhStreamingContext engine = mWeakReference.get();
                    engine.mMultiSeekingCallback.onSeekingTimelinePosition(engine.mMultiSeekTimeline, currentTimeUs);
                }
            }
        }
    }

    /**
     * Reusable Runnable for multi-segment play positions, adding two filters: nothing is delivered
     * while paused, and a position equal to the last delivered one is skipped.
     */
    private static class AHMultiPlaybackPositionRunnable implements Runnable {
        private WeakReference<AhStreamingContext> mWeakReference;
        private long currentTimeUs = 0;
        private long lastTimeUs = -1;
        private boolean isPlayerPause = false;

        public AHMultiPlaybackPositionRunnable(AhStreamingContext context) {
            mWeakReference = new WeakReference<AhStreamingContext>(context);
        }

        public void setPlaybackPosition(long timeUs) {
            currentTimeUs = timeUs;
        }

        public void setPlaybackState(boolean pause) {
            isPlayerPause = pause;
        }

        @Override
        public void run() {
            if (mWeakReference != null && mWeakReference.get() != null) {
                AhStreamingContext engine = mWeakReference.get();
                // Example: posts carrying 40,000, 40,000 and 80,000 deliver 40,000 and then
                // 80,000; lastTimeUs starts at -1 so a first position of 0 is still delivered.
                if (engine.mMultiPlaybackCallback2 != null && !isPlayerPause && currentTimeUs != lastTimeUs) {
                    MicroVideoLog.e(TAG, " testMultisegmentTime AHMultiPlaybackPositionRunnable currentTimeUs = " + currentTimeUs + " lastTimeUs = " + lastTimeUs);
                    engine.mMultiPlaybackCallback2.onPlaybackTimelinePosition(engine.mMultiPlayTimeline, currentTimeUs);
                    lastTimeUs = currentTimeUs;
                }
            }
        }
    }

    /**
     * Single-player seek counterpart: delivers the latest seek position with mSeekTimeline and
     * holds the engine weakly like the other position Runnables.
     */
    private static class AHSeekPositionRunnable implements Runnable {
        private WeakReference<AhStreamingContext> mWeakReference;
        private long currentTimeUs;

        public AHSeekPositionRunnable(AhStreamingContext context) {
            mWeakReference = new WeakReference<AhStreamingContext>(context);
        }

        public void setSeekPosition(long timeUs) {
            currentTimeUs = timeUs;
        }

        @Override
        public void run() {
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (mWeakReference.get().mSeekingCallback != null) {
                    AhStreamingContext engine = mWeakReference.get();
                    engine.mSeekingCallback.onSeekingTimelinePosition(engine.mSeekTimeline, currentTimeUs);
                }
            }
        }
    }

    /**
     * Single-player play positions, delivered with mPlayTimeline; unlike the multi-segment
     * Runnable it neither skips repeated positions nor checks a pause flag.
     */
    private static class AHPlaybackPositionRunnable implements Runnable {
        private WeakReference<AhStreamingContext> mWeakReference;
        private long currentTimeUs;

        public AHPlaybackPositionRunnable(AhStreamingContext context) {
            mWeakReference = new WeakReference<AhStreamingContext>(context);
        }

        public void setPlaybackPosition(long timeUs) {
            currentTimeUs = timeUs;
        }

        @Override
        public void run() {
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (mWeakReference.get().mPlaybackCallback2 != null) {
                    AhStreamingContext engine = mWeakReference.get();
                    engine.mPlaybackCallback2.onPlaybackTimelinePosition(engine.mPlayTimeline, currentTimeUs);
                }
            }
        }
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setMultiPlaybackCallback(PlaybackCallback callback) {
        mMultiPlaybackCallback = callback;
    }

    public void setMultiPlaybackCallback2(PlaybackCallback2 callback) {
        mMultiPlaybackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        mStreamingEngineCallback = callback;
    }

    public void setSeekingCallback(SeekingCallback callback) {
        mSeekingCallback = callback;
    }

    public void setPlayerManagerCompletedCallback(PlayerCompletedCallback callback) {
        mPlayerManagerCompletedCallback = callback;
    }

    public void setSurfaceSizeChangeCallback(SurfaceSizeChangeCallback callback) {
        mSurfaceSizeChangeCallback = callback;
    }

    public void setMultiShowSurfaceSizeChangeCallback(SurfaceSizeChangeCallback callback) {
        mMultiShowSurfaceSizeChangeCallback = callback;
    }

    public void setSavePicCompleteCallback(SavePicCompleteCallback savePicCompleteCallback) {
        mSavePicCompleteCallback = savePicCompleteCallback;
    }

    /**
     * The flag is not read; each call asks the capture manager to switch the light, so the caller
     * must track its current state.
     */
    public void toggleFlash(boolean flag) {
        if (mMainManager != null) {
            mMainManager.switchLight();
        }
    }

    /**
     * Multi-show version; the flag is likewise not read.
     */
    public void toggleMultiShowFlash(boolean flag) {
        if (mMultiShowManager != null) {
            mMultiShowManager.switchLight();
        }
    }

    public void switchCamera(int camera_id) {
        if (mMainManager != null) {
            mMainManager.switchCamera(camera_id);
        }
    }

    public void switchMultiShowCamera(int camera_id) {
        if (mMultiShowManager != null) {
            mMultiShowManager.switchCamera(camera_id);
        }
    }

    /**
     * Sets the capture speed on the main manager; the tempo is logged whether or not a manager
     * exists.
     */
    public void changeSpeed(float tempo) {
        if (mMainManager != null) {
            mMainManager.setSpeed(tempo);
        }
        MicroVideoLog.i(TAG, "changeSpeed:" + tempo);
    }

    /**
     * Capture filters go to the main capture manager; the player and multi-show versions below
     * route the same kind of GPUImageFilter to their own managers.
     */
    public void addFilter(GPUImageFilter effect) {
        if (null != mMainManager) {
            mMainManager.addFilter(effect);
        }
    }

    public void addFilter(int index, GPUImageFilter effect) {
        if (null != mMainManager) {
            mMainManager.addFilter(index, effect);
        }
    }

    public void addMultiShowFilter(GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testmultishow addMultiShowFilter111");
        if (null != mMultiShowManager) {
            mMultiShowManager.addFilter(effect);
        }
    }

    public void addMultiShowFilter(int index, GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testmultishow addMultiShowFilter22222");
        if (null != mMultiShowManager) {
            mMultiShowManager.addFilter(index, effect);
        }
    }

    public void addPlayerFilter(GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testwaitseek addPlayerFilter()");
        if (null != mPlayerManager) {
            mPlayerManager.addFilter(effect);
        }
    }

    public void addPlayerFilter(int index, GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testwaitseek addPlayerFilter()1111111");
        if (null != mPlayerManager) {
            mPlayerManager.addFilter(index, effect);
        }
    }

    /**
     * Adds a filter to the multi-segment player; only possible after initMultiPlayer has created
     * the manager.
     */
    public void addMultiPlayerFilter(GPUImageFilter effect) {
        MicroVideoLog.d(TAG, "addMultiPlayerFilter()");
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.addFilter(effect);
        }
    }

    public void setRotateAngle(int rotateAngle) {
        MicroVideoLog.d(TAG, "setRotateAngle(%d)", rotateAngle);
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.setRotateAngle(rotateAngle);
        }
    }

    /**
     * Asks the single player to redraw so filter changes become visible without new playback.
     */
    public void RefreshFilter() {
        MicroVideoLog.d(TAG, " testwaitseek RefreshFilter()");
        if (null != mPlayerManager) {
            mPlayerManager.Refresh();
        }
    }

    /**
     * Returns false when there is no capture manager, otherwise whatever the manager reports for
     * the removal.
     */
    public boolean removeFilter(GPUImageFilter effect) {
        if (null != mMainManager) {
            return mMainManager.removeFilter(effect);
        }
        return false;
    }

    public boolean removeMultiShowFilter(GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testmultishow removeMultiShowFilter");
        if (null != mMultiShowManager) {
            return mMultiShowManager.removeFilter(effect);
        }
        return false;
    }

    public boolean removePlayerFilter(GPUImageFilter effect) {
        MicroVideoLog.d(TAG, " testwaitseek removePlayerFilter()");
        if (null != mPlayerManager) {
            return mPlayerManager.removeFilter(effect);
        }
        return false;
    }

    public void clearAllFilters() {
        if (null != mMainManager) {
            mMainManager.clearAllFilters();
        }
    }

    public void clearMultiShowAllFilters() {
        MicroVideoLog.d(TAG, " testmultishow clearMultiShowAllFilters");
        if (null != mMultiShowManager) {
            mMultiShowManager.clearAllFilters();
        }
    }

    public void clearPlayerAllFilters() {
        MicroVideoLog.d(TAG, " testwaitseek clearPlayerAllFilters()");
        if (null != mPlayerManager) {
            mPlayerManager.clearAllFilters();
        }
    }

    public int getStreamingEngineState() {
        return mEngineState;
    }

    /**
     * Has the same effect as clearAllFilters, clearing every capture filter on the main manager.
     */
    public void removeAllCaptureVideoFx() {
        if (mMainManager != null) {
            mMainManager.clearAllFilters();
        }
    }

    public void removeMultiShowAllCaptureVideoFx() {
        if (mMultiShowManager != null) {
            mMultiShowManager.clearAllFilters();
        }
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mCaptureRecordingDurationCallback = callback;
    }

    public void setCapturedVideoFrameGrabberCallback(CapturedVideoFrameGrabberCallback callback) {
        mCapturedVideoFrameGrabberCallback = callback;
    }

    public void setVideoConfig(com.braretia.microvideo.video.VideoConfig config) {
        if (mMainManager != null) {
            mMainManager.setVideoConfig(config);
        }
    }

    public void setAudioConfig(AudioConfig config) {
        if (mMainManager != null) {
            mMainManager.setAudioConfig(config);
        }
    }

    public void setCameraConfig(CameraConfig config) {
        if (mMainManager != null) {
            mMainManager.setCameraConfig(config);
        }
    }

    public void setRecordDuration(long time_us) {
        if (mMainManager != null) {
            mMainManager.setRecordDuration(time_us);
        }
    }

    /**
     * Only from STOPPED: stores the preview view and sets up the main capture manager. A video
     * config built with setBps(600, 4000) is set before init, and the view is attached after init.
     */
    public boolean connectCapturePreviewWithLiveWindow(GLSurfaceView view) {
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        mGLSurfacePreView = view;
        mMainManager.setVideoConfig(new com.braretia.microvideo.video.VideoConfig.Builder().setBps(600, 4000).build());
        mMainManager.init(mContext);
        mMainManager.setPreviewView(mGLSurfacePreView);
        return true;
    }

    /**
     * Only from STOPPED and with a view: any earlier player, kept texture and Surface are
     * released, then this object becomes the view's texture listener, so the new player is built
     * in onSurfaceTextureAvailable rather than here.
     */
    public boolean connectPlayerWithLiveWindow(TextureView view) {
        MicroVideoLog.d(TAG, " testwaitseek connectPlayerWithLiveWindow");
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (mPlayerManager != null) {
            mPlayerManager.release();
            mPlayerManager = null;
        }
        if (mPlayerSurfaceTexture != null) {
            mPlayerSurfaceTexture.release();
            mPlayerSurfaceTexture = null;
        }
        if (mPlayerSurface != null) {
            mPlayerSurface.release();
            mPlayerSurface = null;
        }

        mPlayerView = view;
        mPlayerView.setSurfaceTextureListener(this);
        return true;
    }

    /**
     * Multi-segment counterpart of connectPlayerWithLiveWindow; the view gets
     * mMultiTextureListener, and the manager is rebuilt in its onSurfaceTextureAvailable.
     */
    public boolean connectMultiPlayerWithLiveWindow(TextureView view) {
        MicroVideoLog.d(TAG, " testwaitseek connectPlayerWithLiveWindow");
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.release();
            mMultiSegmentManager = null;
        }
        if (mMultiPlayerSurfaceTexture != null) {
            mMultiPlayerSurfaceTexture.release();
            mMultiPlayerSurfaceTexture = null;
        }
        if (mMultiPlayerSurface != null) {
            mMultiPlayerSurface.release();
            mMultiPlayerSurface = null;
        }

        mMultiPlayerView = view;
        mMultiPlayerView.setSurfaceTextureListener(mMultiTextureListener);
        return true;
    }

    /**
     * Only from STOPPED with all three arguments present. Starts the multi-show preview, then
     * feeds the first video clip and first audio clip, or the video again when there is no audio,
     * to the multi-show player with the timeline duration as record length. Preview init runs
     * before the video-track check, so a false result for an empty track comes after the preview
     * has already been set up.
     */
    public boolean connectMultiShowWithLiveWindow(AhTimeline timeline, GLSurfaceView surfaceView, TextureView textureView) {
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        if (timeline == null || textureView == null || surfaceView == null) {
            return false;
        }
        MicroVideoLog.d(TAG, " testmultishow connectMultiShowWithLiveWindow");
        mMultiShowGLSurfaceView = surfaceView;
        if (null != mMultiShowManager) {
            mMultiShowManager.initPreview(mContext, mMultiShowGLSurfaceView);
            mMultiShowManager.setMultiShowEnable(true);

            String audio = null;
            Uri uri = null;

            // Only the first clip of each track is used; later clips are ignored.
            if (timeline.audioTrackCount() > 0) {
                audio = timeline.getAudioTrackByIndex(0).getClipByIndex(0).getFilePath();
                uri = timeline.getAudioTrackByIndex(0).getClipByIndex(0).getFileContentUri();
            }
            int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
            if (videoCount <= 0) {
                return false;
            }
            String video = timeline.getVideoTrackByIndex(0).getClipByIndex(0).getFilePath();
            Uri video_uri = timeline.getVideoTrackByIndex(0).getClipByIndex(0).getFileContentUri();

            long duration = timeline.getDuration();

            mMultiShowManager.setRecordDuration(duration);

            mMultiShowManager.setPlayerVideoPath(video);
            // Without an audio track the video file doubles as the audio source, both by path and
            // by Uri.
            if (audio != null) {
                mMultiShowManager.setPlayerAudioPath(audio);
            } else {
                mMultiShowManager.setPlayerAudioPath(video);
            }

            mMultiShowManager.setPlayerVideoUri(video_uri);
            if (uri != null) {
                mMultiShowManager.setPlayerAudioUri(uri);
            } else {
                mMultiShowManager.setPlayerAudioUri(video_uri);
            }

            mMultiShowManager.initPlayer(textureView);
        }

        return true;
    }

    public void setHaveMusic(boolean haveMusic) {
        if (mMultiShowManager != null) {
            mMultiShowManager.setHaveMusic(haveMusic);
        }
    }

    /**
     * Only from STOPPED, with a capture manager and a preview view from
     * connectCapturePreviewWithLiveWindow; width, height and videofps are not read, and the state
     * becomes CAPTUREPREVIEW once the camera preview is requested.
     */
    public boolean startCapturePreview(int facing, int width, int height, AhRational videofps) {
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        if (null == mMainManager || null == mGLSurfacePreView) {
            return false;
        }
        mMainManager.startCameraPreview(facing);

        mEngineState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        return true;
    }

    /**
     * Only from STOPPED; moves to MULTISHOW once the multi-show camera preview is requested.
     */
    public boolean startMultiShowCapturePreview(int facing, int width, int height, AhRational videofps) {
        if (mEngineState != STREAMING_ENGINE_STATE_STOPPED) {
            return false;
        }
        MicroVideoLog.d(TAG, " testmultishow startMultiShowCapturePreview");
        if (null != mMultiShowManager) {
            mMultiShowManager.startCameraPreview(facing);
            mEngineState = STREAMING_ENGINE_STATE_MULTISHOW;
            return true;
        }
        return false;
    }

    /**
     * Changes only the state; the camera and capture manager are left as they are.
     */
    public void stopCapturePreview() {
        mEngineState = STREAMING_ENGINE_STATE_STOPPED;
    }

    public void stopMultiShowCapturePreview() {
        mEngineState = STREAMING_ENGINE_STATE_STOPPED;
    }

    public void setRealTimeGetPic(boolean flag) {
        if (mMainManager != null) {
            mMainManager.setRealTimeGetPic(flag);
        }
    }

    /**
     * needAudio false marks recording as using background music, which later makes compileTimeline
     * skip recorded audio unless audioRequired is set.
     */
    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        MicroVideoLog.d(TAG, "startRecording in 2345678，" + " needVideo= " + needVideo + " needAudio = " + needAudio);
        if (mMainManager != null) {
            mMainManager.setNeedVideoAudio(needVideo, needAudio);
        }
        isUsedBGMForCommonShoot = !needAudio;
    }

    /**
     * Only from CAPTUREPREVIEW, so a second start while recording returns false.
     */
    public boolean startRecording(String filePath) {
        if (mEngineState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            return false;
        }
        MicroVideoLog.d(TAG, "startRecording in 2345678，" + " outputFilePath= " + filePath);
        if (null == mMainManager) {
            return false;
        }

        mMainManager.startRecord(filePath);
        mEngineState = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        return true;
    }

    /**
     * Returns early only in CAPTUREPREVIEW; in any other state stopRecord is still sent, but the
     * state moves back to preview only from CAPTURERECORDING.
     */
    public void stopRecording() {
        MicroVideoLog.d(TAG, "stopRecording start in 2345678，" + " mEngineState= " + mEngineState);
        if (mEngineState == STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            return;
        }
        if (null != mMainManager) {
            mMainManager.stopRecord();
            if (mEngineState == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                mEngineState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
            }
        }
        MicroVideoLog.d(TAG, "stopRecording end in 2345678，" + " mEngineState= " + mEngineState);
    }

    /**
     * Acts only while recording; after the manager's wait the state returns to CAPTUREPREVIEW.
     */
    public void waitStopRecording(int timeoutClockValue) {
        MicroVideoLog.d(TAG, "waitStopRecording in 2345678，" + " timeMs= " + timeoutClockValue);
        if (mEngineState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        if (null != mMainManager) {
            mMainManager.waitStopRecord(timeoutClockValue);
            mEngineState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        }
    }

    /**
     * Only from MULTISHOW; the state becomes MULTISHOWRECORDING once recording is requested.
     */
    public boolean startMultiShowRecording(String filePath) {
        MicroVideoLog.d(TAG, "ylq setFillMode testorder startMultiShowRecording in 2345678，" + " outputFilePath= " + filePath);
        if (mEngineState != STREAMING_ENGINE_STATE_MULTISHOW) {
            return false;
        }
        MicroVideoLog.d(TAG, " testmultishow startMultiShowRecording");
        if (null != mMultiShowManager) {

            mMultiShowManager.startRecord(filePath);
            mEngineState = STREAMING_ENGINE_STATE_MULTISHOWRECORDING;
            return true;
        }
        return false;
    }

    /**
     * Only while multi-show recording; the state returns to MULTISHOW after stopRecord.
     */
    public void stopMultiShowRecording() {
        MicroVideoLog.d(TAG, "stopMultiShowRecording in 2345678，" + " === ");
        if (mEngineState != STREAMING_ENGINE_STATE_MULTISHOWRECORDING) {
            return;
        }
        MicroVideoLog.d(TAG, " testmultishow stopMultiShowRecording");
        if (null != mMultiShowManager) {

            mMultiShowManager.stopRecord();
            mEngineState = STREAMING_ENGINE_STATE_MULTISHOW;
        }
    }

    /**
     * Waiting variant of the multi-show stop; the timeout is passed to the manager and the state
     * returns to MULTISHOW afterwards.
     */
    public void stopMultiShowRecording(int timeoutClockValue) {
        MicroVideoLog.d(TAG, "stopMultiShowRecording in 2345678，" + " timeMs= " + timeoutClockValue);
        if (mEngineState != STREAMING_ENGINE_STATE_MULTISHOWRECORDING) {
            return;
        }
        MicroVideoLog.d(TAG, " testmultishow stopMultiShowRecording222222");
        if (null != mMultiShowManager) {

            mMultiShowManager.waitStopRecord(timeoutClockValue);
            mEngineState = STREAMING_ENGINE_STATE_MULTISHOW;
        }
    }

    public void initPlayWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow initPlayWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.initPlay();
        }
    }

    public void startPlayWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow startPlayWithMultiShow");
        if (null != mMultiShowManager) {
            // Multi-show play always starts from 0.
            mMultiShowManager.startPlay(0);
        }
    }

    public void pausePlayWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow pausePlayWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.pausePlay();
        }
    }

    public void resumePlayWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow resumePlayWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.resumePlay();
        }
    }

    public void stopPlayWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow stopPlayWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.stopPlay();
        }
    }

    /**
     * The two seek calls reach different manager methods, waitSeekTo and waitSeekHepai, with the
     * same time argument.
     */
    public void waitSeekToWithMultiShow(long timeUs) {
        MicroVideoLog.d(TAG, " testmultishow waitSeekToWithMultiShow timeUs====" + timeUs);
        if (null != mMultiShowManager) {
            mMultiShowManager.waitSeekTo(timeUs);
        }
    }

    public void waitSeekToWithHepai(long timeUs) {
        MicroVideoLog.d(TAG, " testmultishow waitSeekToWithHepai timeUs====" + timeUs);
        if (null != mMultiShowManager) {
            mMultiShowManager.waitSeekHepai(timeUs);
        }
    }

    public void refreshMultiShowPlayer(){
        if (null != mMultiShowManager) {
            mMultiShowManager.refreshMultiShowPlayer();
        }
    }

    public void setPresetWithMultiShow(GPUHepaiFilter.Preset preset) {
        MicroVideoLog.d(TAG, " testmultishow setPresetWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setMultiShowPreset(preset);
        }
    }

    public void setPipScaleWithMultiShow(float scale) {
        MicroVideoLog.d(TAG, " testmultishow setPipScaleWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setMultiShowPipScale(scale);
        }
    }

    public void setOutputSizeWithMultiShow(int width, int height) {
        MicroVideoLog.d(TAG, " testmultishow setOutputSizeWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setMultiShowOutputSize(width, height);
        }
    }

    public void setPipPositionWithMultiShow(float x, float y, float width, float height, int index) {
        MicroVideoLog.d(TAG, " testmultishow setPipPositionWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setMultiShowPipPosition(x, y, width, height, index);
        }
    }

    public void switchPicturesWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow switchPicturesWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.switchPictures();
        }
    }

    public void setVideoConfigWithMultiShow(com.braretia.microvideo.video.VideoConfig config) {
        MicroVideoLog.d(TAG, " testmultishow setVideoConfigWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setVideoConfig(config);
        }
    }

    public void setAudioConfigWithMultiShow(AudioConfig config) {
        MicroVideoLog.d(TAG, " testmultishow setAudioConfigWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setAudioConfig(config);
        }
    }

    public void setCameraConfigWithMultiShow(CameraConfig config) {
        MicroVideoLog.d(TAG, " testmultishow setCameraConfigWithMultiShow");
        if (null != mMultiShowManager) {
            mMultiShowManager.setCameraConfig(config);
        }
    }

    /**
     * Returns 0 when no multi-show manager exists.
     */
    public long getPlayPositionWithMultiShow() {
        MicroVideoLog.d(TAG, " testmultishow getPlayPositionWithMultiShow");
        if (null != mMultiShowManager) {
            return mMultiShowManager.getCurrentPostion();
        }
        return 0;
    }

    /**
     * Sets the player's audio volume directly; setEditorVolume instead scales the current value.
     */
    public void setVolumeWithPlayer(float weight) {
        MicroVideoLog.d(TAG, " testwaitseek setVolumeWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.setVolume(weight);
        }
    }

    public void changeSpeedWithPlayer(float fSpeed) {
        MicroVideoLog.d(TAG, " testwaitseek changeSpeedWithPlayer " + fSpeed);
        if (mPlayerManager != null) {
            mPlayerManager.setSpeed(fSpeed);
        }
    }

    public void setMusicVolumeWithPlayer(float weight) {
        MicroVideoLog.d(TAG, " testwaitseek setVolumeWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.setMusicVolume(weight);
        }
    }

    /**
     * Starts the single player from 0, not from its current position.
     */
    public void startPlayWithPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek startPlayWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.start(0);
        }
    }

    public void pausePlayWithPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek pausePlayWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.pause();
        }
    }

    /**
     * The pause flag is set before the manager pauses, so position reports arriving during the
     * pause are dropped by the position Runnable.
     */
    public void pausePlayWithMultiPlayer() {
        MicroVideoLog.d(TAG, "testMultisegmentTime  pausePlayWithPlayer ");
        if (mMultiSegmentManager != null) {
            mMultiPlaybackPositionRunnable.setPlaybackState(true);
            mMultiSegmentManager.pausePlay();
        }
    }

    public void resumePlayWithPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek resumePlayWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.resume();
        }
    }

    /**
     * This call does not clear the pause flag itself; mMultiPlayerListener.onPlayResume clears it
     * when the manager reports the resume.
     */
    public void resumePlayWithMultiPlayer() {
        MicroVideoLog.d(TAG, "testMultisegmentTime  resumePlayWithPlayer ");
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.resumePlay();
        }
    }

    /**
     * The stopped callback is posted even when no player manager exists.
     */
    public void stopPlayWithPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek stopPlayWithPlayer ");
        if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackStopped(mPlayTimeline);
                }
            }
        });
    }

    /**
     * Same as stopPlayWithPlayer for the multi-segment player: the stop is sent when a manager
     * exists and the stopped callback is posted regardless.
     */
    public void stopPlayWithMultiPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek stopPlayWithPlayer ");
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.stopPlay();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMultiPlaybackCallback != null) {
                    mMultiPlaybackCallback.onPlaybackStopped(mMultiPlayTimeline);
                }
            }
        });
    }

    public void setPlayModeWithPlayer(int nflag) {
        MicroVideoLog.d(TAG, " testwaitseek setPlayModeWithPlayer nflag" + nflag);
        if (mPlayerManager != null) {
            mPlayerManager.setPlayMode(nflag);
        }
    }

    public void setPlayModeWithMultiPlayer(int nflag) {
        MicroVideoLog.d(TAG, " testwaitseek setPlayModeWithMultiPlayer nflag" + nflag);
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.setPlayMode(nflag);
        }
    }

    /**
     * Only logs the flag; nothing is changed.
     */
    public void setPreviewStateWithMultiPlayer(int nflag) {
        MicroVideoLog.d(TAG, " testwaitseek setPreviewStateWithMultiPlayer nflag" + nflag);
    }

    /**
     * Builds a record list from video track 0 with fixed transition timing and a per-clip output
     * file, sums the sped-up length for progress, and starts multi-segment recording into
     * filepath. Nothing happens before initMultiPlayer has created the manager.
     */
    public void startRecordWithMultiSegment(AhTimeline timeline, String filepath, String folderPath) {
        MicroVideoLog.d(TAG, " testwaitseek startRecordWithMultiSegment nflag");
        if (mMultiSegmentManager != null) {
            long total = 0;
            int videoCount = timeline.getVideoTrackByIndex(0).getClipCount();
            mMultiPlayClipList.clear();
            int transtionType = -1;
            for (int i = 0; i < videoCount; ++i) {
                AhVideoClip videoClip = timeline.getVideoTrackByIndex(0).getClipByIndex(i);
                String currentPath = videoClip.getFilePath();
                Uri uri = videoClip.getFileContentUri();
                long inpoint = videoClip.getInPoint();
                long trimin = videoClip.getTrimIn();
                long trimout = videoClip.getTrimOut();
                long fileType = videoClip.getFileType();
                // Progress total uses the trim range before clamping: 0 to 6,000,000 at speed 2.0
                // adds 3,000,000.
                total += ((trimout - trimin) / videoClip.getSpeed());
                MultiMediaClip clip = new MultiMediaClip();
                int curTransTionType = videoClip.getTranstionAnimationType();
                if (fileType == AhVideoTrack.FILE_VIDEO) {
                    AhAVFileInfo fileInfo = new AhAVFileInfo();
                    if(uri == null) {
                        fileInfo.setFilePath(currentPath);
                    } else {
                        fileInfo.setFilePath(uri);
                    }
                    int framerate = fileInfo.getVideoStreamFrameRate(0).num;
                    long duration = fileInfo.getDuration();
                    // Only trimout is clamped to the file length here; trimin is left as given,
                    // unlike the playback paths.
                    if (trimout > duration) {
                        trimout = duration;
                    }
                    fileInfo.release();
                    clip.fileType = MultisegmentSplicingManager.FILE_VIDEO;
                    clip.framerate = framerate;
                } else if (fileType == AhVideoTrack.FILE_PIC) {
                    clip.fileType = MultisegmentSplicingManager.FILE_PIC;
                    clip.framerate = 30;
                    clip.picAnimationType = videoClip.getAnimationType();
                    clip.picStartAnimationTimeUs = videoClip.getPicStartTimeUs();
                    clip.picAnimationDurationUs = videoClip.getPicDurationUs();
                }
                clip.speed = videoClip.getSpeed();
                clip.rotationAngle = videoClip.getRotationAngle();
                if(transtionType > -1) {
                    clip.transitions.headTransitionType = transtionType;
                    // Head transitions here use fixed values: start at the clip's trimin and
                    // duration 500000, rather than the values carried from the previous clip as in
                    // playback.
                    clip.transitions.headTransitionStartAnimationTimeUs = trimin;
                    clip.transitions.headTransitionDurationUs = 500000;
                    int localIndex = i - 1;
                    if (localIndex >= 0 && localIndex < videoCount) {
                        AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                        clip.transitions.headPicPath = localVideo.getTailFrameGrapSaveDir();
                        clip.transitions.headPicAngle = localVideo.getRotationAngle();
                        clip.transitions.headPicUri = null;
                        if (localVideo.getFileType() == AhVideoTrack.FILE_PIC) {
                            clip.transitions.headPicPath = localVideo.getFilePath();
                            clip.transitions.headPicUri = localVideo.getFileContentUri();
                        } else {
                            File picPathFile = new File(clip.transitions.headPicPath);
                            if (!picPathFile.exists()) {
                                picPathFile.mkdirs();
                            }
                            clip.transitions.headPicPath += "head.jpg";

                            picPathFile = new File(clip.transitions.headPicPath);
                            if (!picPathFile.exists()) {
                                if (localVideo.getFileContentUri() == null) {
                                    mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                } else {
                                    mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.headPicPath, localVideo.getTrimOut(), localVideo.getTrimOut(), 1);
                                }
                            }
                        }
                    }
                }
                if(curTransTionType > -1) {
                    clip.transitions.tailTransitionType = curTransTionType;
                    clip.transitions.tailTransitionDurationUs = 1000000;
                    // Tail transitions use a fixed duration of 1000000 starting 500000 before the
                    // trimmed length: trim 1,000,000 to 7,000,000 gives 6,000,000 - 500,000 =
                    // 5,500,000.
                    clip.transitions.tailTransitionStartAnimationTimeUs = trimout - trimin - 500000;
                    int localIndex = i + 1;
                    if (localIndex < videoCount) {
                        AhVideoClip localVideo = timeline.getVideoTrackByIndex(0).getClipByIndex(localIndex);
                        clip.transitions.tailPicAngle = localVideo.getRotationAngle();
                        clip.transitions.tailPicPath = localVideo.getHeadFrameGrapSaveDir();
                        clip.transitions.tailPicUri = null;
                        if (localVideo.getFileType() == AhVideoTrack.FILE_PIC) {
                            clip.transitions.tailPicPath = localVideo.getFilePath();
                            clip.transitions.tailPicUri = localVideo.getFileContentUri();
                        } else {
                            File picPathFile = new File(clip.transitions.tailPicPath);
                            if (!picPathFile.exists()) {
                                picPathFile.mkdirs();
                            }
                            clip.transitions.tailPicPath += "tail.jpg";

                            picPathFile = new File(clip.transitions.tailPicPath);
                            if (!picPathFile.exists()) {
                                if (localVideo.getFileContentUri() == null) {
                                    mMultiSegmentManager.grabFrame(localVideo.getFilePath(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                } else {
                                    mMultiSegmentManager.grabFrame(localVideo.getFileContentUri(), clip.transitions.tailPicPath, localVideo.getTrimIn(), localVideo.getTrimIn(), 1);
                                }
                            }
                        }
                    }
                }
                transtionType = curTransTionType;
                clip.filepath = currentPath;
                clip.fileContentUri = uri;
                clip.inpoint = inpoint;
                clip.trimin = trimin;
                // Each clip gets its own output named by its index, e.g. folderPath "/x" and clip
                // 0 give "/x/0.mp4".
                clip.outputFilePath = folderPath + "/" + i + ".mp4";
                clip.trimout = trimout;
                clip.videoRes = timeline.getVideoRes();
                mMultiPlayClipList.add(clip);
            }
            // Stored before recording starts so the first progress report already has its
            // denominator.
            mMultiSegmentAllTimeUs = total;
            mMultiSegmentManager.setOutputFile(filepath);
            mMultiSegmentManager.setRecordMediaPaths(mMultiPlayClipList, 0);
            mMultiSegmentManager.startRecord();
        }
    }

    public void stopRecordWithMultiSegment() {
        MicroVideoLog.d(TAG, " testwaitseek stopRecordWithMultiSegment nflag");
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.stopRecord();
        }
    }

    /**
     * The record listener is attached only if the manager exists at this moment, so this must be
     * called after the multi player has been created or progress will not reach the callback.
     */
    public void setMultiSegmentCallback(EditCallback callback) {
        mMultiSegmentCallback = callback;
        if (mMultiSegmentManager != null) {
            mMultiSegmentManager.setMultiRecordListener(mMultiRecordListener);
        }
    }

    /**
     * Returns 0 when no player manager exists.
     */
    public long getPlayPositionWithPlayer() {
        MicroVideoLog.d(TAG, " testwaitseek getPlayPositionWithPlayer ");
        if (mPlayerManager != null) {
            return mPlayerManager.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Each call creates a new AhAVFileInfo for the path; loadHigestQualityThumbnail is not read.
     * Other methods here release such objects after reading them.
     */
    public AhAVFileInfo getAVFileInfo(String filepath, int loadHigestQualityThumbnail) {
        AhAVFileInfo file = new AhAVFileInfo();
        file.setFilePath(filepath);
        return file;
    }

    public AhAVFileInfo getAVFileInfo(Uri uri) {
        AhAVFileInfo file = new AhAVFileInfo();
        file.setFilePath(uri);
        return file;
    }

    /**
     * Capture device events are forwarded synchronously on the manager's thread, not through
     * mHandler; both capture managers report into these same methods.
     */
    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceCameraId);
        }
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceCameraId);
        }
    }

    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceCameraId);
        }
    }

    @Override
    public void onCaptureDeviceError(int captureDeviceCameraId, int error) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDeviceError(captureDeviceCameraId, error);
        }
    }

    @Override
    public void onCaptureDeviceStopped(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDeviceStopped(captureDeviceCameraId);
        }
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceCameraId, boolean success) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureDeviceAutoFocusComplete(captureDeviceCameraId, success);
        }
    }

    @Override
    public void onCaptureRecordingFinished(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureRecordingFinished(captureDeviceCameraId);
        }
    }

    @Override
    public void onCaptureRecordingError(int captureDeviceCameraId) {
        if (mCaptureDeviceCallback != null) {
            mCaptureDeviceCallback.onCaptureRecordingError(captureDeviceCameraId);
        }
    }

    /**
     * Recording duration is forwarded synchronously to the duration callback.
     */
    @Override
    public void onCaptureRecordingDuration(int captureDeviceCameraId, long duration_us) {
        if (mCaptureRecordingDurationCallback != null) {
            mCaptureRecordingDurationCallback.onCaptureRecordingDuration(captureDeviceCameraId, duration_us);
        }
    }

    /**
     * Single-player texture ready: a kept texture is reattached; otherwise a Surface is wrapped,
     * the size recorded, the PlayerManager built and init completion posted, which is the point
     * where playbackTimeline and seekTimeline start to work.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTextureUpdatedCount = 0;
        if (mPlayerSurfaceTexture != null) {
            mPlayerView.setSurfaceTexture(mPlayerSurfaceTexture);
            return;
        }
        mPlayerSurface = new Surface(surface);
        if (mMaxWidth != width) {
            mMaxWidth = width;
        }
        if (mMaxHeight != height) {
            mMaxHeight = height;
        }
        initPlayer();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackInitCompletion();
                }
            }
        });
    }

    /**
     * Only a real size change with a live player updates the render size and refreshes; the size
     * callback is called directly here, not posted.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        MicroVideoLog.d(TAG, "testwaitseek ylq setFillMode onSurfaceTextureSizeChanged width " + width + ", height = " + height);
        if (mPlayerManager != null && (mMaxWidth != width || mMaxHeight != height)) {
            mMaxWidth = width;
            mMaxHeight = height;
            mPlayerManager.setRenderSize(getW(width), getH(height));
            mPlayerManager.Refresh();
            if(mSurfaceSizeChangeCallback != null) {
                mSurfaceSizeChangeCallback.onSurfaceSizeChange();
            }
        }
        mSurfaceTextureUpdatedCount = 0;
    }

    /**
     * Both sizes go through MediaUtil.getVideoSize, so width and height are adjusted the same way.
     */
    public int getW(int width) {
        return MediaUtil.getVideoSize(width);
    }

    public int getH(int height) {
        return MediaUtil.getVideoSize(height);
    }

    /**
     * Returning false keeps the texture alive under TextureView's contract; it is stored so the
     * next availability event reattaches it instead of rebuilding the player.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        MicroVideoLog.d(TAG, " testwaitseek onSurfaceTextureDestroyed ");
        mPlayerSurfaceTexture = surface;
        mSurfaceTextureUpdatedCount = 0;
        return false;
    }

    /**
     * Same saturating count as the multi-segment listener: from the sixth update on, each update
     * calls onFirstVideoFramePresented with a null timeline.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mSurfaceTextureUpdatedCount < Integer.MAX_VALUE) {
            mSurfaceTextureUpdatedCount++;
        }
        if(mSurfaceTextureUpdatedCount > 5) {
            if(mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onFirstVideoFramePresented(null);
            }
        }
    }

    public void setPictureCallback(PictureCallback callback) {
        mPictureCallback = callback;
    }

    /**
     * Synchronized so two overlapping requests cannot both replace mFFmpegHelper; any grab in
     * progress is cancelled first, then a new helper grabs frames and reports through
     * mGetSomeFramesListener.
     */
    public synchronized void grabImageFromVideo(String inputPath, String outputPath, long inputTimeUs, long outputTimeUs,
                                                int outputWidth, int outputHeight, float imagePos, int imageQuality) {
        if (mFFmpegHelper != null) {
            mFFmpegHelper.getSomeFramesCancel();
            mFFmpegHelper = null;
        }
        mLastPicTime = System.currentTimeMillis();
        mFFmpegHelper = new FFmpegHelper();
        // The input time is divided by 1000 before the call, e.g. 2,500,000 becomes 2500;
        // outputTimeUs is not read.
        mFFmpegHelper.getSomeFramesMedia(inputPath, outputPath, "pi", imagePos, inputTimeUs / 1000L, outputWidth,
                outputHeight, imageQuality, mGetSomeFramesListener);
    }

    /**
     * Uri overload of the frame grab, with the same cancel-then-replace order and the same time
     * division.
     */
    public synchronized void grabImageFromVideo(Uri inputUri, String outputPath, long inputTimeUs, long outputTimeUs,
                                                int outputWidth, int outputHeight, float imagePos, int imageQuality) {
        if (mFFmpegHelper != null) {
            mFFmpegHelper.getSomeFramesCancel();
            mFFmpegHelper = null;
        }
        mLastPicTime = System.currentTimeMillis();
        mFFmpegHelper = new FFmpegHelper();
        mFFmpegHelper.getSomeFramesMedia(inputUri, outputPath, "pi", imagePos, inputTimeUs / 1000L, outputWidth,
                outputHeight, imageQuality, mGetSomeFramesListener);
    }

    /**
     * Cancels and drops the FFmpeg helper; the listener's onCancel then reports a finished grab
     * with flag true.
     */
    public void cancelGrabImageFromSoftEncoder() {
        if (mFFmpegHelper != null) {
            mFFmpegHelper.getSomeFramesCancel();
            mFFmpegHelper = null;
        }
    }

    /**
     * Cancels through the picture manager when one is set; FFmpeg grabs are cancelled by
     * cancelGrabImageFromSoftEncoder instead.
     */
    public void cancelGrabImageFromVideo() {
        if (mPictureManager != null) {
            mPictureManager.cancelGetPic();
        }
    }

    /**
     * Moves trimin to the time seekToSmaller returns for it, less 2000. Example: a returned
     * 3,050,000 gives 3,048,000. A returned value of 2000 or less, or an extractor that fails to
     * initialize, gives 0.
     */
    private long calculateTrimin(long trimin, Uri uri) {
        MicroVideoLog.w(TAG, "testMediaTime setMediaPaths 111 trimin = " + trimin);
        MediaExtractorUtil extractorUtil = new MediaExtractorUtil();
        long timestart = System.nanoTime();
        int ret = 0;
        long tempTime = 0;
        AssetFileDescriptor assetFileDes = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance()
                .getContext(), uri, "r");
        ret = extractorUtil.init(assetFileDes);
        if (ret != 0) {
            MicroVideoLog.e(TAG, "testMediaTime setMediaPaths  extractorUtil.init error error error");
        } else {
            long seekTime = extractorUtil.seekToSmaller(trimin);
            if (seekTime > 2000L) {
                tempTime = seekTime - 2000L;
            }
            extractorUtil.release();
        }
        // The descriptor is closed on both the success and the failure path.
        FileUtil.closeAssetFileDescriptor(assetFileDes);
        MicroVideoLog.w(TAG, "testMediaTime setMediaPaths 222 clip.trimin = " + tempTime + " timeed = " + ((System.nanoTime() - timestart) / 1000000));
        return tempTime;
    }

    /**
     * Path overload with the same arithmetic: 2000 is subtracted from the seekToSmaller result
     * when it exceeds 2000, otherwise 0 is returned.
     */
    private long calculateTrimin(long trimin, String currentPath) {
        MicroVideoLog.w(TAG, "testMediaTime setMediaPaths 111 trimin = " + trimin);
        MediaExtractorUtil extractorUtil = new MediaExtractorUtil();
        long timestart = System.nanoTime();
        int ret = 0;
        long tempTime = 0;
        ret = extractorUtil.init(currentPath);
        if (ret != 0) {
            MicroVideoLog.e(TAG, "testMediaTime setMediaPaths  extractorUtil.init error error error");
        } else {
            long seekTime = extractorUtil.seekToSmaller(trimin);
            if (seekTime > 2000L) {
                tempTime = seekTime - 2000L;
            }
            extractorUtil.release();
        }
        MicroVideoLog.w(TAG, "testMediaTime setMediaPaths 222 clip.trimin = " + tempTime + " timeed = " + ((System.nanoTime() - timestart) / 1000000));
        return tempTime;
    }

    /**
     * The player gets a render size derived from the view size recorded just before, and this
     * object as play and save-picture listener; init with the Surface happens later in
     * playbackTimeline or seekTimeline.
     */
    private void initPlayer() {
        mPlayerManager = new PlayerManager();
        mPlayerManager.setRenderSize(getW(mMaxWidth), getH(mMaxHeight));
        mPlayerManager.setPlayListener(this);
        mPlayerManager.setSavePicCompleteListener(this);
    }

    /**
     * Unlike initPlayer, the raw view size is passed without getW/getH, and only the play listener
     * is set.
     */
    private void initMultiPlayer() {
        mMultiSegmentManager = new MultisegmentSplicingManager();
        mMultiSegmentManager.setRenderSize(mMultiMaxWidth, mMultiMaxHeight);
        mMultiSegmentManager.setPlayListener(mMultiPlayerListener);
    }

    /**
     * Reuses the single position Runnable: store the time, then post, so the client receives the
     * latest position with mPlayTimeline.
     */
    @Override
    public void onPlayDuration(long timeUs) {
        mPlaybackPositionRunnable.setPlaybackPosition(timeUs);
        mHandler.post(mPlaybackPositionRunnable);
    }

    @Override
    public void onPlaySeek(long timeUs) {
        MicroVideoLog.d(TAG, " testseek onPlaySeek timeUs = " + timeUs);
        mSeekPositionRunnable.setSeekPosition(timeUs);
        mHandler.post(mSeekPositionRunnable);
    }

    /**
     * End of playback is posted with the timeline last passed to playbackTimeline.
     */
    @Override
    public void onPlayFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackEOF(mPlayTimeline);
                }
            }
        });
    }

    @Override
    public void onFrameAvailable() {

    }

    @Override
    public void onPlayStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackStart();
                }
            }
        });
    }

    /**
     * The single player's resume event needs no action, because its position Runnable has no pause
     * flag to clear.
     */
    @Override
    public void onPlayResume() {

    }

    /**
     * Multi-show player completion is posted to the completed callback.
     */
    @Override
    public void onPlayerManagerCompleted() {
        MicroVideoLog.d(TAG, "testmutliShow onPlayerManagerCompleted");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerManagerCompletedCallback != null) {
                    mPlayerManagerCompletedCallback.onPlayerManagerComplete();
                }
            }
        });
    }

    /**
     * Multi-show surface size changes go to their own callback, separate from the single player's
     * mSurfaceSizeChangeCallback.
     */
    @Override
    public void onSurfaceSizeChange() {
        MicroVideoLog.d(TAG, "testmutliShow onSurfaceSizeChange");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMultiShowSurfaceSizeChangeCallback != null) {
                    mMultiShowSurfaceSizeChangeCallback.onSurfaceSizeChange();
                }
            }
        });
    }

    @Override
    public void onGetPicFinish(boolean flag) {

    }

    /**
     * Shared EGL context creation and destruction from the multi-show manager are posted to the
     * listener set through setShareEGLContextCycleListener.
     */
    @Override
    public void onShareEGLContextCreate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mShareEGLContextCycleListener != null) {
                    mShareEGLContextCycleListener.onShareEGLContextCreate();
                }
            }
        });
    }

    @Override
    public void onShareEGLContextDestroy() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mShareEGLContextCycleListener != null) {
                    mShareEGLContextCycleListener.onShareEGLContextDestroy();
                }
            }
        });
    }

    /**
     * Posted after the player's saveBitmap finishes, so the callback follows saveBitmap calls.
     */
    @Override
    public void onSavePicComplete() {
        MicroVideoLog.d(TAG, "test playerManager onSavePicComplete");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSavePicCompleteCallback != null) {
                    mSavePicCompleteCallback.onSavePicComplete();
                }
            }
        });
    }

    public void setShareEGLContextCycleListener(OnShareEGLContextCycleListener listener) {
        mShareEGLContextCycleListener = listener;
    }

    /**
     * False when no player exists, otherwise the player's own seeking state.
     */
    public boolean isSeeking() {
        if (mPlayerManager != null) {
            return mPlayerManager.isSeeking();
        }
        return false;
    }

    public void setEditType(int type) {
        if(mEditorManager != null) {
            mEditorManager.setEditType(type);
        }
    }

    /**
     * Asks the player to save the frame at the given time to path; completion arrives through
     * onSavePicComplete.
     */
    public void saveBitmap(long timeStampUs, String path) {
        if(mPlayerManager != null) {
            mPlayerManager.saveBitmap(timeStampUs, path);
        }
    }

    public void removeMultiShowSection() {
        if(mMultiShowManager != null) {
            mMultiShowManager.removeSection();
        }
    }

    public void cleareSection() {
        if(mMultiShowManager != null) {
            mMultiShowManager.cleareSection();
        }
    }

    public void setFirstBitmap(BitmapInfo bitmapInfo) {
        if(mMultiSegmentManager != null) {
            mMultiSegmentManager.setFirstBitmap(bitmapInfo);
        }
    }

    public void refreshMultiPlayer() {
        if(mMultiSegmentManager != null) {
            mMultiSegmentManager.refresh();
        }
    }

    /**
     * clearCachedResources does nothing, getTimelineCurrentPosition always returns 0 and
     * grabImageFromTimeline always returns null, whatever their arguments.
     */
    public void clearCachedResources(boolean flag) {
    }

    public long getTimelineCurrentPosition(AhTimeline timeline) {
        return 0;
    }

    public Bitmap grabImageFromTimeline(AhTimeline timeline, long timestamp, AhRational proxyScale) {
        return null;
    }

    /**
     * Player lifecycle events; all six are called from Runnables posted to mHandler, by both the
     * single and the multi-segment player paths.
     */
    public interface PlaybackCallback {
        void onPlaybackInitCompletion();

        void onPlaybackPreloadingCompletion(AhTimeline timeline);

        void onPlaybackStart();

        void onPlaybackStopped(AhTimeline timeline);

        void onPlaybackEOF(AhTimeline timeline);

        void onSurfaceSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);
    }

    /**
     * Position reports delivered by the play position Runnables.
     */
    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(AhTimeline timeline, long timeUs);
    }

    /**
     * Used for both edit export and multi-segment recording; progress is a percentage when a total
     * duration is known and a raw pts otherwise.
     */
    public interface EditCallback {
        void onInitComplete();

        void onCompileProgress(long progress);

        void onCompileFailed();

        void onCompileCompleted(boolean success);
    }

    /**
     * Splice compile results; the bSuccess flag carries the splicer's interrupted value as passed
     * by mMediaSplicerListener.
     */
    public interface CompileCallback {
        void onCompileProgress(AhTimeline timeline, int progress);

        void onCompileFailed(AhTimeline timeline);

        void onCompileCompleted(AhTimeline timeline, boolean bSuccess);
    }

    /**
     * onFirstVideoFramePresented is raised by both texture listeners from the sixth frame update
     * on, with a null timeline.
     */
    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(AhTimeline timeline);
    }

    public interface SurfaceSizeChangeCallback {
        void onSurfaceSizeChange();
    }

    public interface PictureCallback {
        void onPictureGetFinished(boolean flag);

        void onPictureGetFailed();
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(AhTimeline timeline, long timeUs);
    }

    public interface PlayerCompletedCallback {
        void onPlayerManagerComplete();
    }

    /**
     * Although the parameters are named facing, these methods receive the camera id values passed
     * into the matching listener methods of this class.
     */
    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int facing);

        void onCaptureDevicePreviewResolutionReady(int facing);

        void onCaptureDevicePreviewStarted(int facing);

        void onCaptureDeviceError(int facing, int error);

        void onCaptureDeviceStopped(int facing);

        void onCaptureDeviceAutoFocusComplete(int facing, boolean flag);

        void onCaptureRecordingFinished(int flag);

        void onCaptureRecordingError(int flag);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int facing, long duration_us);
    }

    public interface CapturedVideoFrameGrabberCallback {
        void onCapturedVideoFrameGrabbedArrived(ByteBuffer data, AhVideoFrameInfo frameinfo);

    }

    /**
     * Raised through mHandler after PlayerManager.saveBitmap completes.
     */
    public interface SavePicCompleteCallback {
        void onSavePicComplete();
    }
}
