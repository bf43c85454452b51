/*
 * Plays an ordered list of video and picture clips as one continuous timeline, and passes a
 * separate clip list to a compose manager for recording. Public calls post messages to a private
 * HandlerThread, and its callback runs start, pause, resume, seek, record and clip switching in
 * the order they were posted. Decoders (VideoProcesser for video, PicDecodeToPlayManager for
 * pictures) deliver frames through listener callbacks, which shift each clip-local timestamp onto
 * the timeline and push it into one MultisegmentPlayer. The clip after the current one is decoded
 * ahead in second slots, so a clip switch can adopt that decoder instead of opening a new one. A
 * state field gates each step: init and loopInit go from INIT to PREPARE, starting goes to PLAY,
 * stopping returns to PREPARE, and releasing returns to INIT.
 */
package com.braretia.microvideo.multisegment;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.braretia.microvideo.ffmpeg.FFmpegGrabFrameManager;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.multisegment.dto.BitmapInfo;
import com.braretia.microvideo.multisegment.listener.onPicDecodeListener;
import com.braretia.microvideo.multisegment.video.IVideoProcessListener;
import com.braretia.microvideo.multisegment.video.VideoProcesser;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.utils.ShareSurfaceEGL;
import com.braretia.microvideo.utils.TransitionClip;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// 多段视频拼接
public class MultisegmentSplicingManager implements onPicDecodeListener, IVideoProcessListener {

    public static final String TAG = "MultisegmentSplicingManager";

    /**
     * Compared against MultiMediaClip.fileType to pick the decoder kind, and also passed to
     * pushVideoData to tag where a frame came from.
     */
    public static final int FILE_VIDEO = 1;
    public static final int FILE_PIC = 2;
    public static final int FILE_TRANSITION = 3;
    /**
     * The view surface that mRenderSurface currently wraps; initGlSurface compares the incoming
     * surface with it by identity to decide whether the EGL surface and GL program must be
     * rebuilt.
     */
    private Surface mViewSurface;
    /**
     * Offscreen surfaces that share mSavedEglContext and are rebuilt whenever the surface size
     * changes; the video and picture ones are not created on devices matched by
     * BlackList.deviceIn_VideoDecStopSlowly(), where each decoder gets its own ShareSurfaceEGL
     * instead.
     */
    private ShareSurfaceEGL mVideoRenderSurface;
    private ShareSurfaceEGL mPicRenderSurface;
    private ShareSurfaceEGL mTransitionRenderSurface;

    /**
     * Frame size of the current clip as reported by its decoder; it is handed to the player in
     * initPlayer and sent with every picture frame and picture seek frame.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by setRenderSize and passed to each decoder and player created afterwards; initProgram
     * also uses it as the GL viewport.
     */
    private int mRenderWidth;
    private int mRenderHeight;

    //for render
    private EGLConfig mSavedEglConfig;
    /**
     * Captured from mRenderSurface right after it is created, so every ShareSurfaceEGL built later
     * joins the same EGL share group.
     */
    private EGLContext mSavedEglContext;

    private RenderEGLSurface mRenderSurface;
    /**
     * A value of -1 means no program exists; release and initGlSurface test for it before calling
     * glDeleteProgram and set it back to -1 afterwards.
     */
    private int mProgram = -1;
    private int maPositionHandle = -1;
    private int maTexCoordHandle = -1;
    private int muSamplerHandle = -1;
    private int muPosMtxHandle = -1;
    @SuppressWarnings("unused")
    private int muTexMtxHandle = -1;
    /**
     * Full-screen quad used by drawPreview: vertices hold 3 floats each and texture coordinates 2
     * floats each, and mPosMtx is an identity matrix uploaded to uPosMtx.
     */
    private FloatBuffer mNormalTexCoordBuf = GLCoorUtil.createTexCoordBuffer();
    private final FloatBuffer mNormalVtxBuf = GLCoorUtil.createVertexBuffer();
    private final float[] mPosMtx   = GLCoorUtil.createIdentityMtx();

    /**
     * Defaults of 2 channels at 44100 Hz, replaced by the decoder's values whenever a video clip
     * is initialised; picture clips leave the previous values in place.
     */
    private int mChannelsCount;
    private int mSampleRate;

    /**
     * Decoder for the clip at mPlayIndex; the second and release slots below hold the preloaded
     * next clip and a decoder detached by internalStop.
     */
    private VideoProcesser mVideoProcesser;
    private VideoProcesser mVideoProcesser2;   //用来支持第二个视频解码(做转场时使用)
    private VideoProcesser mVideoProcesser4Release;   //用来支持stop时。销毁
    /**
     * Receives the timeline-stamped audio and video; created in initPlayer and released only by
     * releasePlayer, so it survives the clip switches done by loopReleasePlayer and loopInit.
     */
    private MultisegmentPlayer mMultiPlayer;

    private onPlayerListener mMultiPlayerListener;    //播放列表监听器
    private onEditorRecordListener mMultiRecordListener; //录制监听器

    /**
     * Timeline time at which the last clip ends, computed by setPlayEndTime and reported through
     * onPlayDuration just before onPlayFinish.
     */
    long mLastPlayEndTimeUs = 0L;

    /**
     * Runs on MultisegmentMsgThread, so the message-driven operations never overlap each other;
     * returning false lets Handler.handleMessage run as well, which does nothing for a plain
     * Handler.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START:{
                    // The map is built by startPlay under the same key; if the key were missing,
                    // unboxing the null Long would throw NullPointerException.
                    HashMap<String, Long> params = (HashMap<String, Long>)msg.obj;
                    long clipStartPtsUs = params.get(START_PARAMS_TIMELINE_STARTPTS);
                    startAsyncPlay(clipStartPtsUs);
                }
                break;
                case MESSAGE_PAUSE:{
                    pauseAsyncPlay();
                }
                break;
                case MESSAGE_RESUME:{
                    resumeAsyncPlay();
                }
                break;
                case MESSAGE_SEEK:{
                    // Built by seekPlay; the clip index travels as a long because the map holds
                    // only Long values.
                    HashMap<String, Long> msgParams = (HashMap<String, Long>)msg.obj;
                    long timeUs = msgParams.get(SEEK_PARAMS_TIMESTAMP);
                    long curIndex = msgParams.get(SEEK_PARAMS_CURINDEX);
                    seekAsyncPlay(timeUs, curIndex);
                }
                break;
                case MESSAGE_RECORD_START:{
                    startAsyncRecord();
                }
                break;
                case MESSAGE_RECORD_STOP:{
                    stopAsyncRecord();
                }
                break;
                case MESSAGE_LOOPPLAY:{
                    // Posted by onPlayFinish after the last clip in loop mode: everything,
                    // including the player, is torn down and rebuilt on the same view surface,
                    // then playback restarts at clip 0's trimin, which the decode-finished
                    // callback already stored in mMediaClipStartTimeUs. When releasePlayer returns
                    // false because nothing was prepared, the restart is skipped.
                    mLoopLock.lock();
                    if(!releasePlayer()) {
                        MicroVideoLog.d(TAG, "handleMessage MESSAGE_LOOPPLAY, releasePlayer fail, no need looper");
                        mLoopLock.unlock();
                        break;
                    }
                    init(mViewSurface);
                    MicroVideoLog.w(TAG, "testMultisegmentTime MESSAGE_LOOPPLAY mMediaClipStartTimeUs(%d), mPlayStartTimeUs(%d),"
                            +"mCurrentTriminPtsUs(%d) ", mMediaClipStartTimeUs, mPlayStartTimeUs, mCurrentTriminPtsUs);
                    startAsyncPlay(mMediaClipStartTimeUs);
                    mLoopLock.unlock();

                }
                break;
                case MESSAGE_NEXTPLAY: {
                    // Posted by the decode-finished callbacks after they have already advanced
                    // mPlayIndex. On matched devices internalStop detaches the running decoders
                    // and sets INIT; elsewhere loopReleasePlayer stops and frees them but keeps
                    // the player and the preloaded second decoder, so loopInit can adopt it.
                    mLoopLock.lock();
                    if(BlackList.deviceIn_VideoDecStopSlowly()) {
                        internalStop();
                    } else if (!loopReleasePlayer()){
                        MicroVideoLog.d(TAG, "handleMessage MESSAGE_NEXTPLAY, loopReleasePlayer fail, no need looper");
                        mLoopLock.unlock();
                        break;
                    }
                    loopInit();
                    MicroVideoLog.v(TAG, "testMultisegmentTime MESSAGE_NEXTPLAY mMediaClipStartTimeUs(%d), mPlayStartTimeUs(%d)," +
                            "mCurrentTriminPtsUs(%d) ", mMediaClipStartTimeUs, mPlayStartTimeUs, mCurrentTriminPtsUs);
                    loopStartPlay(mMediaClipStartTimeUs);

                    // The decoders detached by internalStop are stopped and freed only after
                    // loopStartPlay has started the new clip, so that stop does not sit between
                    // the two clips.
                    if(BlackList.deviceIn_VideoDecStopSlowly()) {
                        internalReleasePlayer();
                    }

                    // Preload the clip after the new current one; with 3 clips and mPlayIndex now
                    // 1, clip 2 is prepared, while at index 2 nothing is preloaded.
                    if (mMediaClipList.size() > mPlayIndex + 1) {
                        MicroVideoLog.i(TAG, "testreleaseplayer MESSAGE_NEXTPLAY  initNextDecoder initNextDecoder initNextDecoder");
                        initNextDecoder(mPlayIndex + 1);
                    }
                    mLoopLock.unlock();
                }
                break;
                case MESSAGE_TIMERESUME:
                    break;
                case MESSAGE_RELEASE:
                    break;
                case MESSAGE_STOP:
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PAUSE = 2;
    private static final int MESSAGE_RESUME = 3;
    private static final int MESSAGE_STOP = 4;
    private static final int MESSAGE_RELEASE = 5;
    private static final int MESSAGE_SEEK = 6;
    private static final int MESSAGE_RECORD_START = 7;
    private static final int MESSAGE_RECORD_STOP = 8;
    private static final int MESSAGE_TIMERESUME = 9;
    private static final int MESSAGE_LOOPPLAY = 10;
    private static final int MESSAGE_NEXTPLAY = 11;

    /**
     * Keys of the HashMap carried in msg.obj; the posting method and the handler must use the same
     * key for each value.
     */
    private static final String START_PARAMS_TIMELINE_STARTPTS = "timelineStartPtsUS";
    private static final String SEEK_PARAMS_TIMESTAMP = "seektimestamp";
    private static final String SEEK_PARAMS_CURINDEX = "seekcurrentindex";

    /**
     * With PLAYMODE_LOOP the last clip sets isLoopPlay, so onPlayFinish restarts the list; any
     * other value takes the play-once branches of the decode-finished callbacks.
     */
    private static final int PLAYMODE_LOOP = 1;
    private static final int PLAYMODE_NOLOOP = 2;

    /**
     * INIT means no decoders are held, PREPARE means decoders and player exist but are stopped,
     * and PLAY and PAUSE are the running states that stop, pause, resume and seek accept.
     */
    private enum MultiPlayerState {
        INIT,
        PREPARE,
        PLAY,
        PAUSE,
    }

    /**
     * Started in the constructor and quit in release; after that the handler's looper is gone and
     * the posting methods have no effect.
     */
    private HandlerThread mPlayThread;
    private Handler mPlayHandler;

    /**
     * Many methods call mMediaClipList.get(mPlayIndex) without a bounds check, so the list must
     * hold at least one clip before init or any play call.
     */
    private int mPlayIndex;    //当前播放的视频下标
    /**
     * Index of the clip loaded into mVideoProcesser2 or mPicPlayManager2, or -1 when neither slot
     * holds a preloaded clip.
     */
    private int mSecondPlayIndex;
    private boolean isPlayVideo;  //当前播放的视频是否有视频帧
    /**
     * Both flags go to the player through setPlayType; picture clips always set video on and audio
     * off.
     */
    private boolean isPlayAudio;
    /**
     * Last size given to initGlSurface; starting at 0 makes the first call with a non-zero size
     * create the shared surfaces.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Holds fresh MultiMediaClip objects whose fields setMediaPaths copies from the caller's
     * clips; updateMediaPaths later rewrites these same objects in place.
     */
    private LinkedList<MultiMediaClip> mMediaClipList;
    /**
     * Holds the caller's list object itself, as setRecordMediaPaths assigns it without copying, so
     * releaseRecord clears that same list.
     */
    private LinkedList<MultiMediaClip> mRecordMediaClipList;   //录制视频段列表
    private MultiComposeManager mMultiComposeManager;

    /**
     * Cached decoded pictures matched by file path in getBitmap; release recycles any that are not
     * yet recycled.
     */
    private BitmapInfo mFirstBitmap;
    private BitmapInfo mNextBitmap;
    private String mRecordOutputFile;

    private PicDecodeToPlayManager  mPicPlayManager;    //当前播放的图片
    private PicDecodeToPlayManager  mPicPlayManager2;  //用来支持第二个图片解码(做转场时使用)

    private PicDecodeToPlayManager  mPicPlayManager4Release;    //stop后延迟销毁的图片播放器

    private int mPlayerMode;    //单个播放和列表播放
    private volatile boolean isLoopPlay;     //循环播放使能
    private volatile boolean isStopPlay;  //停止播放使能

    /**
     * While either flag is true, frames from the normal decode callbacks are dropped; the seek
     * listeners clear them when the seek result arrives, and start, resume and stop also reset
     * them.
     */
    private volatile boolean isSeekVideoPlay;
    private volatile boolean isSeekAudioPlay;//seek过程中播放使能

    /**
     * Written on the message thread and read in decoder and player callbacks, hence volatile.
     */
    private volatile MultiPlayerState mState;

    /**
     * A frame's timeline time is mPlayStartTimeUs + pts - mCurrentTriminPtsUs; with clip 0
     * spanning 0 to 4,000,000 and clip 1 trimmed in at 1,000,000, both at speed 1, a clip 1 frame
     * at pts 1,500,000 maps to 4,000,000 + 1,500,000 - 1,000,000 = 4,500,000.
     */
    private long mPlayStartTimeUs;    //当前片段开始播放时间
    private volatile long mCurrentTriminPtsUs;   //当前片段裁剪入点PTS(按速度换算)
    private long mTimelineEndTimeUs;  //结束播放时间(timeline时间轴)

    /**
     * Raw trimin and trimout of the current clip, not scaled by speed; they are passed to decoder
     * init and used as the start position on a loop restart or clip switch.
     */
    private long mMediaClipStartTimeUs;  //当前片段裁剪入时间点
    private long mMediaClipEndTimeUs;  //当前片段裁剪出时间点
    /**
     * Last clip-local seek target; seekAsyncPlay ignores a request that repeats it for the same
     * clip, and onAudioSeek compares audio timestamps with it exactly.
     */
    private long mSeekTimeUs;

    /**
     * Serialises clip switches (NEXTPLAY, LOOPPLAY and a seek into another clip) with
     * outReleasePlayer called from other threads; it is separate from the object monitor taken by
     * the synchronized methods.
     */
    private ReentrantLock mLoopLock = new ReentrantLock();

    /**
     * The message thread starts at once, so each instance owns a live thread until release quits
     * it; defaults are loop mode, INIT state, stereo 44100 Hz, and no decoders or surfaces.
     */
    public MultisegmentSplicingManager() {
        mPlayThread = new HandlerThread("MultisegmentMsgThread");
        mPlayThread.start();
        mPlayHandler = new Handler(mPlayThread.getLooper(), mHandlerCallback);

        mVideoRenderSurface = null;
        mPicRenderSurface = null;

        mVideoProcesser = null;
        mVideoProcesser2 = null;
        mVideoProcesser4Release = null;
        mMultiPlayer = null;

        mPicPlayManager = null;
        mPicPlayManager2 = null;

        mPicPlayManager4Release = null;

        mMediaClipList = new LinkedList<>();
        mRecordMediaClipList = new LinkedList<>();
        mMultiComposeManager = null;

        mFirstBitmap = null;
        mNextBitmap = null;

        mPlayIndex = 0;
        mSecondPlayIndex = -1;  //支持播放2个视频(转场)
        isPlayVideo = true;
        isPlayAudio = true;
        mSurfaceWidth = 0;    //surface尺寸后置(不固定)
        mSurfaceHeight = 0;

        mChannelsCount = 2;
        mSampleRate = 44100;

        mPlayerMode = PLAYMODE_LOOP;   //默认列表播放，支持循环播放
        isLoopPlay = true;   //循环播放
        mState = MultiPlayerState.INIT;
        mPlayStartTimeUs = 0;
        mMediaClipStartTimeUs = 0;
        mMediaClipEndTimeUs = 0;

        mRenderSurface = null;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;
    }

    /**
     * The listener gets start, resume, duration and finish events through mPlayerListener, which
     * holds back durations while a video seek is pending.
     */
    public void setPlayListener(onPlayerListener listener) {
        mMultiPlayerListener = listener;
    }

    /**
     * 设置编辑显示大小
     */
    public void setRenderSize(int width,int height) {
        mRenderWidth = width;
        mRenderHeight = height;

        // Only a player that already exists is updated; decoders keep the size they were given,
        // and later players and decoders read mRenderWidth and mRenderHeight when they are built.
        if (mMultiPlayer != null) {
            mMultiPlayer.setRenderSize(mRenderWidth, mRenderHeight);
        }
    }

    //内部接口用
    public void grabFrame(String videoPath, String picPath,long startTimeUs,long endTimeUs,int size) {
        // Runs init, start and release back to back on the calling thread, with the frames written
        // under picPath.
        FFmpegGrabFrameManager grabFramer = new FFmpegGrabFrameManager();
        grabFramer.init(videoPath, picPath, startTimeUs, endTimeUs, size);
        grabFramer.start();
        grabFramer.release();
    }

    //内部接口用
    public void grabFrame(Uri videoUri, String picPath, long startTimeUs, long endTimeUs, int size) {
        FFmpegGrabFrameManager grabFramer = new FFmpegGrabFrameManager();
        // The descriptor is opened read-only through the application context and closed only after
        // release, so it stays open while the grabber uses it.
        AssetFileDescriptor fileDescriptor = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), videoUri, "r");
        grabFramer.init(fileDescriptor, picPath, startTimeUs, endTimeUs, size);
        grabFramer.start();
        grabFramer.release();
        FileUtil.closeAssetFileDescriptor(fileDescriptor);
    }

    public void setPlayMode(int playerMode) {
        // Any value other than PLAYMODE_LOOP behaves as play-once in the decode-finished
        // callbacks.
        mPlayerMode = playerMode;   // PLAYMODE_LOOP:列表循环播放  PLAYMODE_NOLOOP:列表播放一次
    }

    //设置多段视频解码路径
    public void setMediaPaths(LinkedList<MultiMediaClip> mediaClips, int index, long startPts, long endPts) {
        // Replaces the clip list with field-by-field copies, chooses the start clip, and sums the
        // speed-adjusted lengths of the earlier clips to get that clip's timeline offset; for
        // example, clips (0 to 4,000,000 at speed 2) and (1,000,000 to 5,000,000 at speed 1) with
        // index 1 give mPlayStartTimeUs 2,000,000 and mCurrentTriminPtsUs 1,000,000.
        int size = mediaClips.size();
        mPlayIndex = index;
        if (index < 0 || index > size - 1) {
            mPlayIndex = 0;
        }

        // Stored even when the list turns out empty; it reaches the player only when init calls
        // setTimelineEndTime.
        mTimelineEndTimeUs = endPts;

        if(null == mediaClips) {
            return;
        }

        // An empty list leaves the previous clips and offsets untouched.
        if (size > 0) {
            mMediaClipList.clear();
            // Reset before the loop because the offset is rebuilt by summing over the clips before
            // index.
            mPlayStartTimeUs = 0;
            MicroVideoLog.d(TAG, "testmultiplayer222 setMediaPaths nsize = " + size);
            for(int i=0; i<size; i++) {
                MultiMediaClip clip = new MultiMediaClip();
                MultiMediaClip srcClip = mediaClips.get(i);
                clip.fileType = srcClip.fileType;
                clip.filepath = srcClip.filepath;
                clip.fileContentUri = srcClip.fileContentUri;
                clip.trimout = srcClip.trimout;
                clip.trimin = srcClip.trimin;
                clip.inpoint = srcClip.inpoint;
                clip.framerate = srcClip.framerate;
                clip.picAnimationType = srcClip.picAnimationType;
                clip.picStartAnimationTimeUs = srcClip.picStartAnimationTimeUs;
                clip.picAnimationDurationUs = srcClip.picAnimationDurationUs;
                clip.speed = srcClip.speed;
                if(i == index) {
                    // Dividing by speed and casting to long truncates; trimin 1,000,001 at speed 2
                    // gives 500,000.
                    mCurrentTriminPtsUs = (long)(clip.trimin/clip.speed);
                    mMediaClipStartTimeUs = srcClip.trimin;
                    mMediaClipEndTimeUs = srcClip.trimout;
                }
                clip.transitions.headTransitionType = srcClip.transitions.headTransitionType;
                clip.transitions.headPicUri = srcClip.transitions.headPicUri;
                clip.transitions.headPicPath = srcClip.transitions.headPicPath;
                clip.transitions.headPicAngle = srcClip.transitions.headPicAngle;
                clip.transitions.headTransitionDurationUs = srcClip.transitions.headTransitionDurationUs;
                clip.transitions.headTransitionStartAnimationTimeUs = srcClip.transitions.headTransitionStartAnimationTimeUs;
                clip.transitions.headPicAnimationType = srcClip.transitions.headPicAnimationType;
                clip.transitions.headPicAnimationStartTime = srcClip.transitions.headPicAnimationStartTime;
                clip.transitions.headPicAnimationDuration = srcClip.transitions.headPicAnimationDuration;
                clip.transitions.headPicAnimationFrameIndex = srcClip.transitions.headPicAnimationFrameIndex;
                clip.transitions.tailPicPath = srcClip.transitions.tailPicPath;
                clip.transitions.tailPicUri = srcClip.transitions.tailPicUri;
                clip.transitions.tailPicAngle = srcClip.transitions.tailPicAngle;
                clip.transitions.tailTransitionStartAnimationTimeUs = srcClip.transitions.tailTransitionStartAnimationTimeUs;
                clip.transitions.tailTransitionDurationUs = srcClip.transitions.tailTransitionDurationUs;
                clip.transitions.tailTransitionType = srcClip.transitions.tailTransitionType;
                clip.transitions.tailPicAnimationType = srcClip.transitions.tailPicAnimationType;
                clip.transitions.tailPicAnimationStartTime = srcClip.transitions.tailPicAnimationStartTime;
                clip.transitions.tailPicAnimationDuration = srcClip.transitions.tailPicAnimationDuration;
                clip.transitions.tailPicAnimationFrameIndex = srcClip.transitions.tailPicAnimationFrameIndex;
                clip.rotationAngle = srcClip.rotationAngle;
                clip.outputFilePath = srcClip.outputFilePath;
                clip.videoRes = srcClip.videoRes;
                mMediaClipList.add(clip);
                // Only clips before the start index count; the compound assignment converts each
                // fractional quotient back to long, so each clip is truncated separately before
                // being added.
                if (i < index) {
                    mPlayStartTimeUs += (srcClip.trimout - srcClip.trimin) / srcClip.speed;
                }
            }
            MicroVideoLog.d(TAG, "testseekplayer setMediaPaths mCurrentTriminPtsUs = " + mCurrentTriminPtsUs);
        }
    }

    public void updateMediaPaths(LinkedList<MultiMediaClip> mediaClips, int index) {
        int size = mediaClips.size();
        // Only the existing mPlayIndex is clamped against the new size; the index argument picks
        // which clip's trim values become current and does not move mPlayIndex.
        if (mPlayIndex < 0 || mPlayIndex > size - 1) {
            mPlayIndex = 0;
        }

        if(null == mediaClips) {
            return;
        }

        // Existing MultiMediaClip objects are rewritten in place rather than replaced; entries
        // past the new list's size are kept, and new positions are appended.
        if (size > 0) {
            mPlayStartTimeUs = 0;
            for(int i=0; i<size; i++) {
                boolean isNewClip = false;
                MultiMediaClip clip = i < mMediaClipList.size() ? mMediaClipList.get(i) : null;
                if (clip == null) {
                    clip = new MultiMediaClip();
                    // A fresh TransitionClip is attached here because the transition fields are
                    // written into it a few lines below.
                    clip.transitions = new TransitionClip();
                    isNewClip = true;
                    MicroVideoLog.e(TAG, "testseekplayer updateMediaPaths isNewClip = " + isNewClip);
                }

                MultiMediaClip srcClip = mediaClips.get(i);
                clip.fileType = srcClip.fileType;
                clip.fileContentUri = srcClip.fileContentUri;
                clip.filepath = srcClip.filepath;
                clip.trimout = srcClip.trimout;
                clip.trimin = srcClip.trimin;
                clip.inpoint = srcClip.inpoint;
                clip.framerate = srcClip.framerate;
                clip.picAnimationType = srcClip.picAnimationType;
                clip.picStartAnimationTimeUs = srcClip.picStartAnimationTimeUs;
                clip.picAnimationDurationUs = srcClip.picAnimationDurationUs;
                clip.speed = srcClip.speed;
                if(i == index) {
                    mCurrentTriminPtsUs = (long)(clip.trimin/clip.speed);
                    mMediaClipStartTimeUs = srcClip.trimin;
                    mMediaClipEndTimeUs = srcClip.trimout;
                }
                clip.transitions.headTransitionType = srcClip.transitions.headTransitionType;
                clip.transitions.headPicPath = srcClip.transitions.headPicPath;
                clip.transitions.headPicUri = srcClip.transitions.headPicUri;
                clip.transitions.headPicAngle = srcClip.transitions.headPicAngle;
                clip.transitions.headTransitionDurationUs = srcClip.transitions.headTransitionDurationUs;
                clip.transitions.headTransitionStartAnimationTimeUs = srcClip.transitions.headTransitionStartAnimationTimeUs;
                clip.transitions.headPicAnimationType = srcClip.transitions.headPicAnimationType;
                clip.transitions.headPicAnimationStartTime = srcClip.transitions.headPicAnimationStartTime;
                clip.transitions.headPicAnimationDuration = srcClip.transitions.headPicAnimationDuration;
                clip.transitions.headPicAnimationFrameIndex = srcClip.transitions.headPicAnimationFrameIndex;
                clip.transitions.tailPicPath = srcClip.transitions.tailPicPath;
                clip.transitions.tailPicUri = srcClip.transitions.tailPicUri;
                clip.transitions.tailPicAngle = srcClip.transitions.tailPicAngle;
                clip.transitions.tailTransitionStartAnimationTimeUs = srcClip.transitions.tailTransitionStartAnimationTimeUs;
                clip.transitions.tailTransitionDurationUs = srcClip.transitions.tailTransitionDurationUs;
                clip.transitions.tailTransitionType = srcClip.transitions.tailTransitionType;
                clip.transitions.tailPicAnimationType = srcClip.transitions.tailPicAnimationType;
                clip.transitions.tailPicAnimationStartTime = srcClip.transitions.tailPicAnimationStartTime;
                clip.transitions.tailPicAnimationDuration = srcClip.transitions.tailPicAnimationDuration;
                clip.transitions.tailPicAnimationFrameIndex = srcClip.transitions.tailPicAnimationFrameIndex;
                clip.rotationAngle = srcClip.rotationAngle;
                clip.outputFilePath = srcClip.outputFilePath;
                clip.videoRes = srcClip.videoRes;
                // Only objects created in this pass are appended; reused ones are already in the
                // list.
                if(isNewClip) {
                    mMediaClipList.add(clip);
                }
                if (i < index) {
                    mPlayStartTimeUs += (srcClip.trimout - srcClip.trimin) / srcClip.speed;
                }
            }
            MicroVideoLog.d(TAG, "testseekplayer updateMediaPaths mCurrentTriminPtsUs = " + mCurrentTriminPtsUs);
        }
    }

    //初始化解码器和播放器接口(由开始播放接口调用)
    public synchronized int init(Surface surface) {
        // Returns 0 on success, -1 when not in INIT, -2 for a null surface and -3 for a null clip
        // entry; steps run as GL surface, decoder, player, next-clip preload, then filter setup,
        // because each step uses what the one before it produced.
        MicroVideoLog.v(TAG, "testMultisegmentTime init, currentState = " + mState + " mTimelineEndTimeUs = "+mTimelineEndTimeUs);
        if (mState != MultiPlayerState.INIT) {
            return -1;
        }

        if (surface == null) {
            return -2;
        }

        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return -3;
        }

        // Must run first: it creates mRenderSurface, the saved EGL context and config, and the
        // shared surfaces that the decoder and player below are given.
        initGlSurface(surface, mRenderWidth, mRenderHeight);

        if(playClip.fileType == FILE_VIDEO) {
            mVideoProcesser = new VideoProcesser();
            mVideoProcesser.setPlayerSeekListener(mMultiPlayerSeekListener);
            mVideoProcesser.setRenderSize(mRenderWidth, mRenderHeight);
            mVideoProcesser.init(playClip, mMediaClipStartTimeUs, mMediaClipEndTimeUs);
            // Size and audio format are read after decoder init so that initPlayer can configure
            // the player with them.
            mVideoWidth = mVideoProcesser.getVideoWidth();
            mVideoHeight = mVideoProcesser.getVideoHeight();
            isPlayVideo = mVideoProcesser.isPlayVideo();
            isPlayAudio = mVideoProcesser.isPlayAudio();
            mChannelsCount = mVideoProcesser.getAudioChannels();
            mSampleRate = mVideoProcesser.getAudioFrequency();

            // The overload taking the clip also applies the clip's speed; the picture branch uses
            // the overload without speed.
            initPlayer(playClip);
            // Matched devices have no common mVideoRenderSurface, so the decoder gets its own
            // ShareSurfaceEGL built from the saved context at the current surface size.
            if(BlackList.deviceIn_VideoDecStopSlowly()) {
                ShareSurfaceEGL mLocalSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext,
                        mSurfaceWidth, mSurfaceHeight);
                mVideoProcesser.initGlSurface(mLocalSurface);
            } else {
                if (mVideoRenderSurface != null) {
                    mVideoProcesser.initGlSurface(mVideoRenderSurface);
                }
            }
            // Registered last, so frames arrive through onVideoTextureId and the audio callbacks
            // only once the decoder is fully set up.
            mVideoProcesser.setVideoProcessListener(this);
        }else if(playClip.fileType == FILE_PIC) {
            mPicPlayManager = new PicDecodeToPlayManager();
            mPicPlayManager.setPicDecodeListener(this);
            mPicPlayManager.setPicSeekListener(mMultiPicSeekListener);
            mPicPlayManager.setRenderSize(mRenderWidth, mRenderHeight);
            mPicPlayManager.setMultiMediaClip(playClip);
            // A content Uri takes precedence; the file path is used only when no Uri is set.
            if (playClip.fileContentUri == null) {
                mPicPlayManager.init(playClip.filepath);
            } else {
                mPicPlayManager.init(playClip.fileContentUri);
            }
            mVideoWidth = mPicPlayManager.getPicWidth();
            mVideoHeight = mPicPlayManager.getPicHeight();
            // Pictures have no audio track, so the player is configured as video-only.
            isPlayVideo = true;
            isPlayAudio = false;
            initPlayer();

            if(BlackList.deviceIn_VideoDecStopSlowly()) {
                ShareSurfaceEGL mLocalSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext,
                        mSurfaceWidth, mSurfaceHeight);
                mPicPlayManager.initGlSurface(mLocalSurface);
            } else {
                if (mPicRenderSurface != null) {
                    mPicPlayManager.initGlSurface(mPicRenderSurface);
                }
            }
        }

        if(mMultiPlayer != null) {
            mMultiPlayer.setTimelineEndTime(mTimelineEndTimeUs);
            mMultiPlayer.getTransitionPicTexture(playClip);
        }

        // Preloads the next clip so MESSAGE_NEXTPLAY can adopt it; with a single clip nothing is
        // preloaded.
        if (mMediaClipList.size() > mPlayIndex + 1) {
            MicroVideoLog.i(TAG, "testreleaseplayer init init init  initNextDecoder initNextDecoder initNextDecoder");
            initNextDecoder(mPlayIndex + 1);
        }

        if(mMultiPlayer != null) {
            mMultiPlayer.setMediaClipList(mMediaClipList);
            // The render context is bound only around the filter setup and released afterwards, so
            // it is not left current on whichever thread called init.
            if(mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }
            mMultiPlayer.addMultiPlayerFilter(playClip, mPlayIndex);
            if(mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
        }

        // startAsyncPlay accepts only this state, so init must complete before startPlay's message
        // is handled.
        mState = MultiPlayerState.PREPARE;
        return 0;
    }

    /**
     * Also used by setRotateAngle to redraw while paused.
     */
    public void refresh(){
        if(mMultiPlayer != null){
            mMultiPlayer.refresh();
        }
    }

    public void updateSurface(Surface surface, int width, int height) {
        // Rebuilds the GL objects only if the surface or size changed, then draws one frame with
        // the preview program from the texture given to drawPreview and presents it with
        // swapBuffers.
        initGlSurface(surface, width, height);
        if(mRenderSurface != null) {
            mRenderSurface.makeCurrent();
        }
        drawPreview(1000);

        if(mRenderSurface != null) {
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }
    }

    /**
     * Loads clip nextPlayIndex into the second slot: a decoder already holding that clip is only
     * sought back to trimin, while one holding another clip is released and replaced;
     * mSecondPlayIndex records the result for loopInit.
     */
    private void initNextDecoder(int nextPlayIndex) {
        MultiMediaClip playClip = mMediaClipList.get(nextPlayIndex);
        if(playClip == null) {
            return;
        }
        if(playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser2 != null) {    //复用第二段MediaCodec
                if(nextPlayIndex != mVideoProcesser2.getClipIndex()){  //创建新的
                    mVideoProcesser2.releaseDecode();
                    mVideoProcesser2 = null;
                    mSecondPlayIndex = -1;
                    MicroVideoLog.d(TAG, " teststuckplayer initNextDecoder  44444444444444");
                    mVideoProcesser2 = new VideoProcesser();
                    mVideoProcesser2.setPlayerSeekListener(mMultiPlayerSeekListener);
                    mVideoProcesser2.setRenderSize(mRenderWidth, mRenderHeight);
                    mVideoProcesser2.setClipIndex(nextPlayIndex);
                    // The preload uses the clip's own trimin and trimout rather than
                    // mMediaClipStartTimeUs, which belong to the current clip.
                    mVideoProcesser2.init(playClip, playClip.trimin, playClip.trimout);
                    mVideoProcesser2.seekDecodeNoCallback(playClip.trimin);
                }
                else
                {
                    MicroVideoLog.d(TAG, " teststuckplayer initNextDecoder  555555555555555");
                    // The same clip is already loaded, for example after a seek into another clip
                    // moved this decoder, so it is only positioned back at its in point.
                    mVideoProcesser2.seekDecodeNoCallback(playClip.trimin);
                }
            }
            else { //创建新的
                MicroVideoLog.d(TAG, " teststuckplayer initNextDecoder  666666666666666666");
                mVideoProcesser2 = new VideoProcesser();
                mVideoProcesser2.setPlayerSeekListener(mMultiPlayerSeekListener);
                mVideoProcesser2.setRenderSize(mRenderWidth, mRenderHeight);
                mVideoProcesser2.setClipIndex(nextPlayIndex);
                mVideoProcesser2.init(playClip, playClip.trimin, playClip.trimout);
                mVideoProcesser2.seekDecodeNoCallback(playClip.trimin);
            }
        }else if(playClip.fileType == FILE_PIC){
            if(mPicPlayManager2 != null) {
                if(nextPlayIndex != mPicPlayManager2.getClipIndex()){
                    mPicPlayManager2.release();
                    mPicPlayManager2 = null;
                    mSecondPlayIndex = -1;
                    mPicPlayManager2 = new PicDecodeToPlayManager();
                    mPicPlayManager2.setPicDecodeListener(this);
                    mPicPlayManager2.setPicSeekListener(mMultiPicSeekListener);
                    mPicPlayManager2.setRenderSize(mRenderWidth, mRenderHeight);
                    mPicPlayManager2.setMultiMediaClip(playClip);
                    mPicPlayManager2.setClipIndex(nextPlayIndex);
                    if (playClip.fileContentUri == null) {
                        mPicPlayManager2.init(playClip.filepath);
                    } else {
                        mPicPlayManager2.init(playClip.fileContentUri);
                    }
                } else {
                    mPicPlayManager2.seek(playClip.trimin);
                }
            }
            else {
                mPicPlayManager2 = new PicDecodeToPlayManager();
                mPicPlayManager2.setPicDecodeListener(this);
                mPicPlayManager2.setPicSeekListener(mMultiPicSeekListener);
                mPicPlayManager2.setRenderSize(mRenderWidth, mRenderHeight);
                mPicPlayManager2.setMultiMediaClip(playClip);
                mPicPlayManager2.setClipIndex(nextPlayIndex);
                if (playClip.fileContentUri == null) {
                    mPicPlayManager2.init(playClip.filepath);
                } else {
                    mPicPlayManager2.init(playClip.fileContentUri);
                }
            }
            // The filter is prefetched with the preloaded picture's own size.
            mMultiPlayer.prefetchFilter(playClip, nextPlayIndex, mPicPlayManager2.getPicWidth(), mPicPlayManager2.getPicHeight());   //for shader
        }
        // The transition picture texture for the next clip is prepared along with its decoder.
        if(mMultiPlayer != null) {
            mMultiPlayer.getTransitionPicTexture(playClip);
        }

        // Set for every clip type, including types that loaded no decoder above.
        mSecondPlayIndex = nextPlayIndex;
    }

    public Bitmap getBitmap(String filePath) {
        // mNextBitmap is checked before mFirstBitmap, paths match ignoring case, and null is
        // returned when neither cached path matches.
        if(mNextBitmap != null && mNextBitmap.filePath.equalsIgnoreCase(filePath)) {
            return mNextBitmap.bitmap;
        }
        if(mFirstBitmap != null && mFirstBitmap.filePath.equalsIgnoreCase(filePath)) {
            return mFirstBitmap.bitmap;
        }

        return null;
    }

    //列表切换时初始化下一段的解码器
    private synchronized int loopInit() {
        // Sets up the current clip's decoder the way init does, but reuses the existing GL
        // surfaces and player, which is only reconfigured; a preloaded decoder whose index equals
        // mPlayIndex is taken over, and its slot and mSecondPlayIndex are cleared. Returns -1
        // unless in INIT and -2 for a null clip entry.
        MicroVideoLog.w(TAG, "testreleaseplayer loopInit, currentState = " + mState);
        if (mState != MultiPlayerState.INIT) {
            return -1;
        }

        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return -2;
        }
        if(playClip.fileType == FILE_VIDEO) {
            if (mPlayIndex == mSecondPlayIndex) {
                if(mVideoProcesser2 != null) {
                    MicroVideoLog.d(TAG, " teststuckplayer FILE_VIDEO loopInit 111111111111");
                    mVideoProcesser = mVideoProcesser2;
                    mVideoProcesser2 = null;
                    mSecondPlayIndex = -1;
                } else {
                    MicroVideoLog.d(TAG, " teststuckplayer FILE_VIDEO loopInit 2222222222222");
                    mVideoProcesser = new VideoProcesser();
                    mVideoProcesser.setPlayerSeekListener(mMultiPlayerSeekListener);
                    mVideoProcesser.setRenderSize(mRenderWidth, mRenderHeight);
                    // No preloaded decoder exists, so a new one opens on the current trim range.
                    mVideoProcesser.init(playClip, mMediaClipStartTimeUs, mMediaClipEndTimeUs);
                }
            } else {
                mVideoProcesser = new VideoProcesser();
                mVideoProcesser.setPlayerSeekListener(mMultiPlayerSeekListener);
                MicroVideoLog.d(TAG, " teststuckplayer FILE_VIDEO loopInit 333333333333333333");
                mVideoProcesser.setRenderSize(mRenderWidth, mRenderHeight);
                mVideoProcesser.init(playClip, mMediaClipStartTimeUs, mMediaClipEndTimeUs);
            }
            mVideoWidth = mVideoProcesser.getVideoWidth();
            mVideoHeight = mVideoProcesser.getVideoHeight();
            isPlayVideo = mVideoProcesser.isPlayVideo();
            isPlayAudio = mVideoProcesser.isPlayAudio();
            mChannelsCount = mVideoProcesser.getAudioChannels();
            mSampleRate = mVideoProcesser.getAudioFrequency();
            if(mMultiPlayer != null) {
                mMultiPlayer.setPlayType(isPlayVideo, isPlayAudio);
                // Clears any earlier setMediaDecodeFinished(true) before the new clip starts
                // decoding.
                mMultiPlayer.setMediaDecodeFinished(false);
            }

            if(BlackList.deviceIn_VideoDecStopSlowly()) {
                ShareSurfaceEGL mLocalSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext,
                        mSurfaceWidth, mSurfaceHeight);
                mVideoProcesser.initGlSurface(mLocalSurface);
            } else {
                if (mVideoRenderSurface != null) {
                    mVideoProcesser.initGlSurface(mVideoRenderSurface);
                }
            }
            mVideoProcesser.setVideoProcessListener(this);
        }else if(playClip.fileType == FILE_PIC) {
            if (mPlayIndex == mSecondPlayIndex) {
                // Taking over the preloaded picture decoder keeps its listeners and clip index set
                // in initNextDecoder.
                if(mPicPlayManager2 != null) {
                    mPicPlayManager = mPicPlayManager2;
                    mPicPlayManager2 = null;
                    mSecondPlayIndex = -1;
                } else {
                    mPicPlayManager = new PicDecodeToPlayManager();
                    mPicPlayManager.setPicDecodeListener(this);
                    mPicPlayManager.setPicSeekListener(mMultiPicSeekListener);
                    mPicPlayManager.setRenderSize(mRenderWidth, mRenderHeight);
                    mPicPlayManager.setMultiMediaClip(playClip);

                    if (playClip.fileContentUri == null) {
                        mPicPlayManager.init(playClip.filepath);
                    } else {
                        mPicPlayManager.init(playClip.fileContentUri);
                    }
                }
            } else {
                mPicPlayManager = new PicDecodeToPlayManager();
                mPicPlayManager.setPicDecodeListener(this);
                mPicPlayManager.setPicSeekListener(mMultiPicSeekListener);
                mPicPlayManager.setRenderSize(mRenderWidth, mRenderHeight);
                mPicPlayManager.setMultiMediaClip(playClip);

                if (playClip.fileContentUri == null) {
                    mPicPlayManager.init(playClip.filepath);
                } else {
                    mPicPlayManager.init(playClip.fileContentUri);
                }
            }
            mVideoWidth = mPicPlayManager.getPicWidth();
            mVideoHeight = mPicPlayManager.getPicHeight();
            isPlayVideo = true;
            isPlayAudio = false;
            if(mMultiPlayer != null) {
                mMultiPlayer.setPlayType(true, false);
                mMultiPlayer.setMediaDecodeFinished(false);
            }

            if(BlackList.deviceIn_VideoDecStopSlowly()) {
                ShareSurfaceEGL mLocalSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext,
                        mSurfaceWidth, mSurfaceHeight);
                mPicPlayManager.initGlSurface(mLocalSurface);
            } else {
                if (mPicRenderSurface != null) {
                    mPicPlayManager.initGlSurface(mPicRenderSurface);
                }
            }
        }

        mState = MultiPlayerState.PREPARE;
        return 0;
    }

    public String getVideoPath() {
        // Returns the current clip's path, or null when the list is empty.
        if(mMediaClipList != null && mMediaClipList.size()>0) {
            return mMediaClipList.get(mPlayIndex).filepath;
        }

        return null;
    }

    public Uri getVideoUri() {
        if(mMediaClipList != null && mMediaClipList.size()>0) {
            return mMediaClipList.get(mPlayIndex).fileContentUri;
        }

        return null;
    }

    public void startPlay(long startPtsUs) {//开始播放
        // startPtsUs is a clip-local position passed to the decoder; startAsyncPlay converts it to
        // timeline time for the player. The message is only posted, and nothing happens unless the
        // state is PREPARE when it is handled.
        MicroVideoLog.e(TAG, "testreleaseplayer startPlay(), startPtsUS(%d)", startPtsUs);
        Map<String,Long> params = new HashMap<>();
        params.put(START_PARAMS_TIMELINE_STARTPTS, startPtsUs);

        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_START;
        msg.obj = params;
        mPlayHandler.sendMessage(msg);
    }

    public void pausePlay() {
        // Takes effect on the message thread only while the state is PLAY.
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_PAUSE;
        mPlayHandler.sendMessage(msg);
    }

    public void resumePlay() {
        // When handled outside PAUSE, the listener still gets onPlayResume but nothing else
        // changes.
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_RESUME;
        mPlayHandler.sendMessage(msg);
    }

    public void stopPlay() {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_STOP;
        mPlayHandler.sendMessage(msg);
    }

    public void seekPlay(long timeUs, long curIndex) {
        // Any seek still queued is dropped first, so rapid repeated seeks leave at most one
        // pending on the message thread.
        mPlayHandler.removeMessages(MESSAGE_SEEK);
        Map<String,Long> params = new HashMap<>();
        params.put(SEEK_PARAMS_TIMESTAMP, timeUs);
        params.put(SEEK_PARAMS_CURINDEX, curIndex);

        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_SEEK;
        msg.obj = params;
        mPlayHandler.sendMessage(msg);
    }

    public void flushBlackFrame() {
        if(mMultiPlayer != null) {
            mMultiPlayer.flushBlackFrame();
        }
    }

    public void outReleasePlayer() {
        // Meant for callers off the message thread: holding mLoopLock keeps it from interleaving
        // with a clip switch, and clearing the queue stops posted work from running against a
        // released player.
        mLoopLock.lock();
        MicroVideoLog.e(TAG, "testreleaseplayer outReleasePlayer");
        if(mPlayHandler != null) {
            mPlayHandler.removeMessages(MESSAGE_SEEK);
            mPlayHandler.removeCallbacksAndMessages(null);
        }
        releasePlayer();
        Log.d("longseek", "outReleasePlayer over");
        mLoopLock.unlock();
    }

    public synchronized boolean releasePlayer() {//释放播放器
        // Stops first, which moves PLAY or PAUSE back to PREPARE, then frees all four decoder
        // slots and the player; returns false when the state was not PREPARE, such as INIT. GL
        // surfaces are kept, since only release tears those down.
        stopAsyncPlay();
        if (mState != MultiPlayerState.PREPARE) {
            return false;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return false;
        }
        if(mVideoProcesser != null) {
            mVideoProcesser.releaseDecode();
            mVideoProcesser = null;
        }
        if(mVideoProcesser2 != null) {
            mVideoProcesser2.releaseDecode();
            mVideoProcesser2 = null;
        }
        if(mPicPlayManager != null) {
            mPicPlayManager.release();
            mPicPlayManager = null;
        }
        if(mPicPlayManager2 != null) {
            mPicPlayManager2.release();
            mPicPlayManager2 = null;
        }
        mSecondPlayIndex = -1;
        if(mMultiPlayer != null) {
            mMultiPlayer.release();
            mMultiPlayer = null;
        }

        mState = MultiPlayerState.INIT;
        return true;
    }

    public synchronized boolean loopReleasePlayer() {//释放播放器
        // Unlike releasePlayer, the player and the preloaded second decoders are kept so that
        // loopInit can reuse them for the next clip.
        loopStopPlay();
        if (mState != MultiPlayerState.PREPARE) {
            return false;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return false;
        }
        if(mVideoProcesser != null) {
            mVideoProcesser.releaseDecode();
            mVideoProcesser = null;
        }
        if(mPicPlayManager != null) {
            mPicPlayManager.release();
            mPicPlayManager = null;
        }

        mState = MultiPlayerState.INIT;
        return true;
    }

    //录制接口
    public void releaseRecord() {
        // Clears the caller's list object, which setRecordMediaPaths stored without copying.
        if (mRecordMediaClipList != null) {
            mRecordMediaClipList.clear();
        }
    }

    public void release() {
        // Teardown order: decoders and player, shared surfaces, the GL program with its context
        // current, then the render surface that owns that context; finally the message thread
        // quits, so the instance cannot be used afterwards.
        releasePlayer();
        releaseRecord();

        // On matched devices the common video and picture surfaces were never created, so only the
        // transition surface is released here.
        if(!BlackList.deviceIn_VideoDecStopSlowly()) {
            if (mPicRenderSurface != null) {
                mPicRenderSurface.release();
                mPicRenderSurface = null;
            }
            if (mVideoRenderSurface != null) {
                mVideoRenderSurface.release();
                mVideoRenderSurface = null;
            }
        }
        if(mTransitionRenderSurface != null) {
            mTransitionRenderSurface.release();
            mTransitionRenderSurface = null;
        }

        if (-1 != mProgram) {
            if(mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }

            // glDeleteProgram needs the context that created the program to be current, which is
            // why it is bound and released around this call.
            GLES20.glDeleteProgram(mProgram);

            if(mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
            mProgram = -1;
        }

        if(mRenderSurface != null) {
            mRenderSurface.release();
            mRenderSurface = null;
        }

        if (mNextBitmap != null && mNextBitmap.bitmap != null && !mNextBitmap.bitmap.isRecycled()) {
            mNextBitmap.bitmap.recycle();
        }

        if (mFirstBitmap != null && mFirstBitmap.bitmap != null && !mFirstBitmap.bitmap.isRecycled()) {
            mFirstBitmap.bitmap.recycle();
        }


        if(mViewSurface != null){
            mViewSurface = null;
        }

        mMultiRecordListener = null;
        mPlayThread.quit();
    }

    public void setRecordMediaPaths(LinkedList<MultiMediaClip> mediaClips, int index) {
        // Creates the compose manager lazily; setOutputFile, setMultiRecordListener and
        // startAsyncRecord share the same one.
        mRecordMediaClipList = mediaClips;
        if(mMultiComposeManager == null) {
            mMultiComposeManager = new MultiComposeManager();
            if(mMultiComposeManager == null) {
                MicroVideoLog.e(TAG, "new MultiComposeManager failed");
                return;
            }
        }

        mMultiComposeManager.setComposeParam(mRecordMediaClipList);
    }

    public void setOutputFile(String output) {  	//设置录制目标文件名
        mRecordOutputFile = output;
        if(mMultiComposeManager == null) {
            mMultiComposeManager = new MultiComposeManager();
            if(mMultiComposeManager == null) {
                MicroVideoLog.e(TAG, "new MultiComposeManager failed");
                return;
            }
        }

        mMultiComposeManager.setOutputFilePath(mRecordOutputFile);
    }

    public void startRecord() {   		//录制开始接口
        // Composing starts on the message thread, after any messages already posted.
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_RECORD_START;
        mPlayHandler.sendMessage(msg);
    }

    public void stopRecord() {     		//录制停止接口
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_RECORD_STOP;
        mPlayHandler.sendMessage(msg);
    }

    public void setMultiRecordListener(onEditorRecordListener listener) {	//设置录制监听器(生成回调)
        mMultiRecordListener = listener;
        if(mMultiComposeManager == null) {
            mMultiComposeManager = new MultiComposeManager();
            if(mMultiComposeManager == null) {
                MicroVideoLog.e(TAG, "new MultiComposeManager failed");
                return;
            }
        }

        mMultiComposeManager.setListener(mMultiRecordListener);
    }

    private void internalStop() {
        // Used on matched devices instead of loopReleasePlayer: decoders are not stopped here but
        // moved to the release slots, isStopPlay makes their callbacks drop frames, and the state
        // goes straight to INIT so loopInit can build the next clip at once.
        if (mState != MultiPlayerState.PLAY && mState != MultiPlayerState.PAUSE) {
            return;
        }

        isStopPlay = true;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;

        if(mMultiPlayer != null) {
            mMultiPlayer.notifyThread();
        }

        if(mVideoProcesser != null) {
            mVideoProcesser4Release = mVideoProcesser;
            mVideoProcesser = null;
        }
        if(mPicPlayManager != null) {
            mPicPlayManager4Release = mPicPlayManager;
            mPicPlayManager = null;
        }
        // Jumps from PLAY or PAUSE to INIT, skipping PREPARE, because the current slots are
        // already empty and no decoder release is needed.
        mState = MultiPlayerState.INIT;
    }

    private void internalReleasePlayer() {
        // Stops and frees the decoders that internalStop detached; called after the next clip has
        // started.
        if(mVideoProcesser4Release != null) {
            mVideoProcesser4Release.stopDecode();
            mVideoProcesser4Release.releaseDecode();
            mVideoProcesser4Release = null;
        }
        if(mPicPlayManager4Release != null) {
            mPicPlayManager4Release.stop();
            mPicPlayManager4Release.release();
            mPicPlayManager4Release = null;
        }

    }

    private void initPlayer() {
        // Builds the player bound to mRenderSurface; mVideoWidth, mVideoHeight, isPlayVideo and
        // isPlayAudio must already hold the current clip's values.
        mMultiPlayer = new MultisegmentPlayer();
        mMultiPlayer.setRenderSize(mRenderWidth, mRenderHeight);
        mMultiPlayer.setVideoSize(mVideoWidth, mVideoHeight);
        mMultiPlayer.setPlayType(isPlayVideo, isPlayAudio);
        mMultiPlayer.setPlayListener(mPlayerListener);
        mMultiPlayer.init(mRenderSurface);
        mMultiPlayer.setTransitionSurface(mTransitionRenderSurface);
    }

    private void initPlayer(MultiMediaClip clip) {
        mMultiPlayer = new MultisegmentPlayer();
        mMultiPlayer.setRenderSize(mRenderWidth, mRenderHeight);
        mMultiPlayer.setVideoSize(mVideoWidth, mVideoHeight);
        mMultiPlayer.setPlayType(isPlayVideo, isPlayAudio);
        mMultiPlayer.setPlayListener(mPlayerListener);
        mMultiPlayer.setSpeed(clip.speed);
        mMultiPlayer.init(mRenderSurface);
        mMultiPlayer.setTransitionSurface(mTransitionRenderSurface);
    }

    @Override
    public boolean onPicDecodeData(int iTexId, long pts) {
        long decodeTime = mPlayStartTimeUs+pts-mCurrentTriminPtsUs;  //计算实际播放的时间PTS
        MicroVideoLog.w(TAG, "teststuckplayer onPicDecodeData  presentationTimeUs = " + pts + " isStopPlay = " + isStopPlay
                +" isSeekVideoPlay = "+isSeekVideoPlay+ " time = "+decodeTime);
        if(isStopPlay) {
            return false;
        } else {     //seek过程中的帧丢弃
            if(mMultiPlayer != null && !isSeekVideoPlay) {
                if(decodeTime<0){
                    decodeTime = 0;
                }

                mMultiPlayer.pushVideoData(FILE_PIC,mPlayIndex, iTexId, decodeTime, pts, mVideoWidth, mVideoHeight);
                return true;
            }
            return false;
        }
    }
    //图片不存在硬解码，改动需要慎重
    @Override
    public void onPicDecodeFinished(boolean isLoop) {
        // A finish from a loop source marks the player finished and clears isLoopPlay, so
        // onPlayFinish posts no restart; index and offsets stay as they are.
        if(isLoop) {    //直接循环播放完成(第二个视频源)
            isLoopPlay = false;
            if(mMultiPlayer != null) {
                mMultiPlayer.setMediaDecodeFinished(true);
            }
            return;
        }

        // Before the last clip, the finished clip's speed-adjusted length is added to the offset,
        // the index moves on, the new trim values load and a clip switch is posted. At the last
        // clip, the end time is recorded, everything resets to clip 0, and the player is told
        // decoding finished. Three clips of 4, 6 and 5 s at speed 1 give offsets 4,000,000, then
        // 10,000,000, then 0.
        if(mPlayerMode == PLAYMODE_LOOP) {
            int listSize = mMediaClipList.size();
            if(mPlayIndex<listSize-1) { //非最后一个视频,直接播放下一段
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mPlayStartTimeUs += (playClip.trimout - playClip.trimin)/playClip.speed;    //重新设置当前片段开始播放时间

                mPlayIndex++;
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                continueNextPlay();
            }
            else { 						//最后一个视频从头依次列表播放
                // Must run before the reset below, because it reads the finished clip's index,
                // offset and trim values.
                setPlayEndTime();

                mPlayIndex = 0;
                mPlayStartTimeUs = 0;
                // In loop mode this makes the player's onPlayFinish post MESSAGE_LOOPPLAY.
                isLoopPlay = true;
                // With a single clip the trim fields already belong to clip 0, so they are left as
                // they are.
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);

                if (mMultiPlayer != null) {
                    mMultiPlayer.setMediaDecodeFinished(true);
                }
            }
        }
        else {									//只播放一次
            int listSize = mMediaClipList.size();
            if(mPlayIndex<listSize-1) { //非最后一个视频,直接播放下一段
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mPlayStartTimeUs += (playClip.trimout - playClip.trimin)/playClip.speed;    //重新设置当前片段开始播放时间

                mPlayIndex++;
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                continueNextPlay();
            }
            else { 						//最后一个视频，回到开头
                setPlayEndTime();
                mPlayIndex = 0;
                mPlayStartTimeUs = 0;
                // Play-once: onPlayFinish will neither restart nor forward the finish to the
                // external listener.
                isLoopPlay = false;
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);

                if (mMultiPlayer != null) {
                    mMultiPlayer.setMediaDecodeFinished(true);
                }
            }
        }
    }

    @Override
    public int onAudioDecodeData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        // The buffer's timestamp is rewritten in place to timeline time before it is pushed; 0 is
        // returned whether the data is pushed or dropped.
        long presentationTimeUs = bi.presentationTimeUs+mPlayStartTimeUs-mCurrentTriminPtsUs;  //计算实际播放的时间PTS
        MicroVideoLog.w(TAG, " testMultisegmentTime onAudioDecodeData presentationTimeUs = " + bi.presentationTimeUs +
                " ptsUs = " + presentationTimeUs + " isStopPlay = " + isStopPlay + " isSeekAudioPlay = " + isSeekAudioPlay);
        if(isStopPlay) {
            return 0;
        } else {     //seek过程中的帧丢弃
            if(mMultiPlayer != null && !isSeekAudioPlay) {
                bi.presentationTimeUs = presentationTimeUs;
                mMultiPlayer.pushAudioData(bb, bi);
            }
            return 0;
        }
    }

    @Override
    public void onAudioFormatChange(MediaFormat newFormat) {
        if(mMultiPlayer != null) {
            mMultiPlayer.setAudioFormatChange(newFormat);
        }
    }

    @Override
    public void onMediaDecodeFinished(boolean isLoop) {
        if(isLoop) {    //直接循环播放完成(第二个视频源)
            isLoopPlay = false;
            if(mMultiPlayer != null) {
                mMultiPlayer.setMediaDecodeFinished(true);
            }
            return;
        }

        //播放正常
        if(mPlayerMode == PLAYMODE_LOOP) {
            int listSize = mMediaClipList.size();
            if(mPlayIndex<listSize-1) { //非最后一个视频,直接播放下一段
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mPlayStartTimeUs += (playClip.trimout - playClip.trimin)/playClip.speed;    //重新设置当前片段开始播放时间

                mPlayIndex++;
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                MicroVideoLog.w(TAG, " teststuckplayer onMediaDecodeFinished mCurrentTriminPtsUs = " + mCurrentTriminPtsUs);
                continueNextPlay();
            }
            else { 						//最后一个视频从头依次列表播放
                setPlayEndTime();

                mPlayIndex = 0;
                mPlayStartTimeUs = 0;
                MultiMediaClip playClip = mMediaClipList.get(0);
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                isLoopPlay = true;

                if (mMultiPlayer != null) {
                    mMultiPlayer.setMediaDecodeFinished(true);
                }
            }
        }
        else {									//只播放一次
            int listSize = mMediaClipList.size();
            if(mPlayIndex<listSize-1) { //非最后一个视频,直接播放下一段
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mPlayStartTimeUs += (playClip.trimout - playClip.trimin)/playClip.speed;    //重新设置当前片段开始播放时间

                mPlayIndex++;
                if(listSize>1) {
                    mMediaClipStartTimeUs = mMediaClipList.get(mPlayIndex).trimin;
                    mMediaClipEndTimeUs = mMediaClipList.get(mPlayIndex).trimout;
                }
                playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                continueNextPlay();
            }
            else { 						//最后一个视频，回到开头
                setPlayEndTime();
                mPlayIndex = 0;
                mPlayStartTimeUs = 0;
                MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                isLoopPlay = false;

                if (mMultiPlayer != null) {
                    mMultiPlayer.setMediaDecodeFinished(true);
                }
            }
        }
    }

    private void setPlayEndTime() {
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        // Timeline end of the current clip is trimout/speed + offset - trimin/speed; offset
        // 10,000,000, trimin 1,000,000, trimout 6,000,000 at speed 2 gives 3,000,000 + 10,000,000
        // - 500,000 = 12,500,000.
        mLastPlayEndTimeUs = (long)(mMediaClipEndTimeUs/playClip.speed) + mPlayStartTimeUs - mCurrentTriminPtsUs;
        MicroVideoLog.d(TAG, "testMultisegmentTime prepare.onPlayFinish setPlayEndTime:  mCurrentTriminPtsUs = %d, mPlayStartTimeUs:%d, " +
                "endTimeUs:%d; mLastPlayEndTimeUs:%d",mCurrentTriminPtsUs,mPlayStartTimeUs,mMediaClipEndTimeUs,mLastPlayEndTimeUs );
    }

    @Override
    public boolean onVideoTextureId(int iTexId, long pts, int iWidth, int iHeight) {
        // Same mapping as picture frames, but without the clamp to 0; returns true only when the
        // texture is pushed to the player.
        long decodeTime = mPlayStartTimeUs+pts-mCurrentTriminPtsUs;  //计算实际播放的时间PTS
        MicroVideoLog.i(TAG, " testMultisegmentTime onVideoTextureId presentationTimeUs = " + pts + " ptsUs = " + decodeTime + " isStopPlay = " + isStopPlay
                +" isSeekVideoPlay = "+isSeekVideoPlay+ " mMediaClipEndTimeUs = "+mMediaClipEndTimeUs);
        if(isStopPlay) {
            return false;
        } else {     //seek过程中的帧丢弃
            if(mMultiPlayer != null && !isSeekVideoPlay) {
                mMultiPlayer.pushVideoData(FILE_VIDEO,mPlayIndex, iTexId, decodeTime, pts, iWidth, iHeight);
                return true;
            }
            return false;
        }
    }

    public void addFilter(GPUImageFilter filter) {
        // Only the decoders in the current slots receive the filter; the preloaded second slots
        // are not given it here.
        if(mVideoProcesser != null) {
            mVideoProcesser.addFilter(filter);
        }

        if(mPicPlayManager != null) {
            mPicPlayManager.addFilter(filter);
        }
    }

    public void setRotateAngle(int angle) {
        // The angle is saved on the clip, and picture clips get it negated; an angle of 90 gives
        // -90 for a picture. While paused, refresh redraws the frame so the change shows.
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return ;
        }

        playClip.rotationAngle = angle;
        if(mMultiPlayer != null) {
            if(playClip.fileType == FILE_PIC) {
                mMultiPlayer.addGPURotateFilter(true, -angle);
            } else {
                mMultiPlayer.addGPURotateFilter(false, angle);
            }
        }

        if(mState == MultiPlayerState.PAUSE) {
            refresh();
        }
    }

    @Override
    public void onAudioDecodeFinished(boolean isLoop) {
        MicroVideoLog.w(TAG, "onAudioDecodeFinished...");
        // Audio and video finishing are forwarded separately; clip switching is driven only by
        // onMediaDecodeFinished.
        if(mMultiPlayer != null) {
            mMultiPlayer.setAudioFinished(true);
        }
    }

    @Override
    public void onVideoDecodeFinished(boolean isLoop) {
        MicroVideoLog.w(TAG, "onVideoDecodeFinished...");
        if(mMultiPlayer != null) {
            mMultiPlayer.setVideoFinished(true);
        }
    }

    public void seekAsyncPlay(long timeUs, long curIndex) {
        // timeUs is a clip-local position inside clip curIndex. A new clip is switched under
        // mLoopLock the way MESSAGE_NEXTPLAY does it; the same clip is simply sought. Both paths
        // set the seek flags so normal frames are dropped until the seek frame arrives, and the
        // player seeks to timeUs/speed + offset - trimin/speed, so offset 4,000,000, trimin
        // 1,000,000, speed 1 and timeUs 3,000,000 give 6,000,000.
        Log.d("longseek", "seekAsyncPlay start timeUs = " + timeUs);
        // A request repeating the last target on the same clip is ignored.
        if(mSeekTimeUs != timeUs || mPlayIndex != curIndex) {
            try {
                int mediasize = mMediaClipList.size();
                if(curIndex<0 || curIndex>=mediasize) {
                    return;
                }

                // Seeking is only done while running or paused; a prepared but unstarted player
                // ignores it.
                if (mState != MultiPlayerState.PAUSE && mState != MultiPlayerState.PLAY) {
                    return;
                }

                if (curIndex != mPlayIndex)//选中的是其他片段
                {
                    // The offset is rebuilt from scratch over the clips before curIndex, with the
                    // same formula as setMediaPaths.
                    mPlayStartTimeUs = 0;
                    for (int i = 0; i < curIndex; i++) {
                        MultiMediaClip playClip = mMediaClipList.get(i);
                        mPlayStartTimeUs += (playClip.trimout - playClip.trimin) / playClip.speed;
                    }

                    // Saved because loopReleasePlayer, loopInit and loopSeekPlay leave the state
                    // at PREPARE; putting it back keeps a paused player paused.
                    MultiPlayerState enumState = mState;
                    mLoopLock.lock();
                    if(!loopReleasePlayer()) {
                        MicroVideoLog.d(TAG, "testseekplayer seekAsyncPlay, loopReleasePlayer fail");
                        mLoopLock.unlock();
                        return;
                    }
                    MicroVideoLog.d(TAG, "testMultisegmentTime seekAsyncPlay 111111111111" +
                            " testblackscreenplayer timeUs = "+timeUs+" mMediaClipList.size() = "+mMediaClipList.size() +
                            " curIndex = "+curIndex + " mPlayIndex = "+mPlayIndex);
                    // Changed only after loopReleasePlayer, which looks up the clip entry of the
                    // outgoing index.
                    mPlayIndex = (int)curIndex;
                    if(mPlayIndex<mMediaClipList.size()) {
                        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                        mMediaClipStartTimeUs = playClip.trimin;
                        mMediaClipEndTimeUs = playClip.trimout;
                        mCurrentTriminPtsUs = (long)(playClip.trimin/playClip.speed);
                    }

                    // Takes over the preloaded decoder if curIndex is the clip already loaded in
                    // the second slot.
                    loopInit();
                    MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                    if(mMultiPlayer != null && playClip != null) {
                        mMultiPlayer.getTransitionPicTexture(playClip);
                    }

                    if (mMediaClipList.size() > mPlayIndex + 1) {
                        initNextDecoder(mPlayIndex + 1);
                    }

                    // Set before the player seek so that frames decoded in the meantime are
                    // dropped.
                    isSeekAudioPlay = true;
                    isSeekVideoPlay = true;
                    mSeekTimeUs = timeUs;
                    if(mMultiPlayer != null && playClip != null) {
                        mMultiPlayer.seek((long)(timeUs/playClip.speed+mPlayStartTimeUs-mCurrentTriminPtsUs));
                    }
                    // loopSeekPlay runs only in PREPARE, which loopInit just set; it leaves the
                    // state for the restore below.
                    loopSeekPlay(timeUs);
                    mState = enumState;
                    mLoopLock.unlock();
                }
                else
                {
                    MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
                    if(playClip == null) {
                        return ;
                    }

                    MicroVideoLog.v(TAG, "testMultisegmentTime seekAsyncPlay 222222222222222 timeUs = "+timeUs
                            +" mMediaClipList.size() = "+mMediaClipList.size()+" clip.speed = " + playClip.speed+" mMediaClipEndTimeUs = "+mMediaClipEndTimeUs);
                    // Stored before the decoder seek so onAudioSeek can compare against it.
                    mSeekTimeUs = timeUs;
                    if(mMultiPlayer != null) {
                        mMultiPlayer.notifyThread();
                    }

                    if(playClip.fileType == FILE_VIDEO) {
                        if(mVideoProcesser != null) {
                            mVideoProcesser.seekDecode(timeUs);
                        }
                    } else if(playClip.fileType == FILE_PIC) {
                        if(mPicPlayManager != null) {
                            mPicPlayManager.seek(timeUs);
                        }
                    }

                    isSeekAudioPlay = true;
                    isSeekVideoPlay = true;
                    if(mMultiPlayer != null)
                    {
                        mMultiPlayer.seek((long)(timeUs/playClip.speed+mPlayStartTimeUs-mCurrentTriminPtsUs));
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // A throw during the clip switch leaves mLoopLock held, so it is released here.
                if (mLoopLock.isHeldByCurrentThread()) {
                    mLoopLock.unlock();
                }
            }
        }
        Log.d("longseek", "seekAsyncPlay over");
    }

    private synchronized void startAsyncPlay(long clipStartPtsUs) {
        MicroVideoLog.i(TAG, "teststuckplayer startAsyncPlay, clipStartPtsUS(%d), mPlayStartTimeUs(%d), " +
                        "mCurrentTriminPtsUs(%d)",
                clipStartPtsUs, mPlayStartTimeUs, mCurrentTriminPtsUs);
        // Only from PREPARE, so init or loopInit must run first; the stop and seek flags are
        // cleared before the decoders start, so their first frames are not dropped.
        if (mState != MultiPlayerState.PREPARE) {
            return;
        }

        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }

        isStopPlay = false;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;
        if (playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser != null) {
                mVideoProcesser.startDecode(clipStartPtsUs);
            }
        } else if (playClip.fileType == FILE_PIC) {
            if(mPicPlayManager != null) {
                mPicPlayManager.start(clipStartPtsUs);
            }
        }
        if(mMultiPlayer != null) {
            // Timeline start for the player: clipStartPtsUs 2,000,000 at speed 2 with offset
            // 4,000,000 and trimin 1,000,000 (500,000 after scaling) gives 1,000,000 + 4,000,000 -
            // 500,000 = 4,500,000.
            mMultiPlayer.start((long)(clipStartPtsUs/playClip.speed)+mPlayStartTimeUs-mCurrentTriminPtsUs);
        }

        mState = MultiPlayerState.PLAY;
        MicroVideoLog.e(TAG, "testseekplayer startAsyncPlay 333 mState = "+mState);
        if(mMultiPlayerListener != null){
            mMultiPlayerListener.onPlayStart();
        }
    }

    private synchronized void loopStartPlay(long clipStartPtsUs) {
        // Starts only the new clip's decoder; the player keeps running across the switch, so it is
        // not started and no start event is sent.
        if (mState != MultiPlayerState.PREPARE) {
            return;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }
        MicroVideoLog.e(TAG, "teststuckplayer loopStartPlay mState = "+mState+ " startPtsUs = "+clipStartPtsUs);
        isStopPlay = false;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;
        if (playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser != null) {
                mVideoProcesser.startDecode(clipStartPtsUs);
            }
        } else if (playClip.fileType == FILE_PIC) {
            if(mPicPlayManager != null) {
                mPicPlayManager.start(clipStartPtsUs);
            }
        }

        mState = MultiPlayerState.PLAY;
    }

    private synchronized void loopSeekPlay(long clipStartPtsUs) {
        // Unlike loopStartPlay, the seek flags are set and the decoder seeks with the callback
        // variant, leaving the state at PREPARE for seekAsyncPlay to restore.
        if (mState != MultiPlayerState.PREPARE) {
            return;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }
        MicroVideoLog.e(TAG, "teststuckplayer loopSeekPlay mState = "+mState+ " startPtsUs = "+clipStartPtsUs);
        isStopPlay = false;
        isSeekAudioPlay = true;
        isSeekVideoPlay = true;
        if (playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser != null) {
                mVideoProcesser.seekDecodeCallback(clipStartPtsUs);
            }
        } else if (playClip.fileType == FILE_PIC) {
            if(mPicPlayManager != null) {
                mPicPlayManager.seekCallback(clipStartPtsUs);
            }
        }
        //状态由调用方恢复
    }

    private void pauseAsyncPlay() {
        // Only from PLAY; the decoder pauses before the player, and no listener event is sent.
        if (mState != MultiPlayerState.PLAY) {
            return;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }
        MicroVideoLog.d(TAG, "testMultisegmentTime pauseAsyncPlay start start start");
        if (playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser != null) {
                mVideoProcesser.pauseDecode();
            }
        } else if (playClip.fileType == FILE_PIC) {
            if(mPicPlayManager != null) {
                mPicPlayManager.pause();
            }
        }
        if(mMultiPlayer != null) {
            mMultiPlayer.pause();
        }

        mState = MultiPlayerState.PAUSE;
    }

    private void resumeAsyncPlay() {
        MicroVideoLog.e(TAG, "testMultisegmentTime resumeAsyncPlay 11111111111111111 mState = "+mState+" mPlayIndex = "+mPlayIndex);
        // Outside PAUSE the listener still gets onPlayResume and nothing else changes.
        if(mState != MultiPlayerState.PAUSE){
            if(mMultiPlayerListener != null){
                mMultiPlayerListener.onPlayResume();
            }
            return ;
        }
        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }
        MicroVideoLog.d(TAG, "testMultisegmentTime resumeAsyncPlay 22222222222222222 mState = "+mState+" mPlayIndex = "+mPlayIndex);

        if (playClip.fileType == FILE_VIDEO) {
            if(mVideoProcesser != null) {
                mVideoProcesser.resumeDecode();
            }
        } else if (playClip.fileType == FILE_PIC) {
            if(mPicPlayManager != null) {
                mPicPlayManager.resume();
            }
        }
        if(mMultiPlayer != null) {
            mMultiPlayer.resume();
        }

        // Clearing the seek flags on resume stops frame dropping even when the seek frame has not
        // arrived yet.
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;
        mState = MultiPlayerState.PLAY;
        if(mMultiPlayerListener != null){
            mMultiPlayerListener.onPlayResume();
        }
    }

    private void stopAsyncPlay() {
        // isStopPlay is set first so decoder callbacks drop frames while the decoders stop; the
        // objects stay allocated in PREPARE until releasePlayer frees them.
        if (mState != MultiPlayerState.PLAY && mState != MultiPlayerState.PAUSE) {
            return;
        }

        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }

        isStopPlay = true;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;

        if(mMultiPlayer != null) {
            mMultiPlayer.notifyThread();
        }
        if(mVideoProcesser != null) {
            mVideoProcesser.stopDecode();
        }
        if(mPicPlayManager != null) {
            mPicPlayManager.stop();
        }
        if(mMultiPlayer != null) {
            mMultiPlayer.stop();
        }
        mState = MultiPlayerState.PREPARE;
    }

    private void loopStopPlay() {
        // Same as stopAsyncPlay except the player is not stopped, since it carries on into the
        // next clip.
        if (mState != MultiPlayerState.PLAY && mState != MultiPlayerState.PAUSE) {
            return;
        }

        MultiMediaClip playClip = mMediaClipList.get(mPlayIndex);
        if(playClip == null) {
            return;
        }

        isStopPlay = true;
        isSeekAudioPlay = false;
        isSeekVideoPlay = false;

        if(mMultiPlayer != null) {
            mMultiPlayer.notifyThread();
        }
        if(mVideoProcesser != null) {
            mVideoProcesser.stopDecode();
        }
        if(mPicPlayManager != null) {
            mPicPlayManager.stop();
        }
        mState = MultiPlayerState.PREPARE;
    }

    private void startAsyncRecord() {
        // Uses the manager configured by setRecordMediaPaths, setOutputFile and
        // setMultiRecordListener, or an unconfigured new one if none of those ran.
        if(mMultiComposeManager == null) {
            mMultiComposeManager = new MultiComposeManager();
            if(mMultiComposeManager == null) {
                MicroVideoLog.e(TAG, "new MultiComposeManager failed");
                return;
            }
        }

        mMultiComposeManager.startCompose();
    }

    private void stopAsyncRecord() {
        if(mMultiComposeManager != null) {
            mMultiComposeManager.stopCompose();
        }
    }

    public void setFirstBitmap(BitmapInfo info) {
        // Ownership passes to this class: release recycles the bitmap unless it is already
        // recycled.
        MicroVideoLog.w(TAG, " textbitmap setFirstBitmap start start ");
        mFirstBitmap = info;
    }

    private void asyncNextBitmap() {
    }

    /**
     * Decodes the next clip's picture at a play-scaled size into mNextBitmap, unless the next clip
     * is not a picture or its path is already cached; it reads mPlayIndex when run.
     */
    class asynThreadBitmap extends Thread {
        public asynThreadBitmap() {

        }

        @Override
        public void run() {
            try {
                int nextIndex = mPlayIndex + 1;
                if (mPlayIndex >= 0 && nextIndex < mMediaClipList.size()) {
                    MultiMediaClip playClip = mMediaClipList.get(nextIndex);
                    if (playClip.fileType == FILE_PIC) {
                        String filePath = playClip.filepath;
                        if (mNextBitmap != null && mNextBitmap.filePath.equalsIgnoreCase(filePath))
                            return;

                        MicroVideoLog.d(TAG, " textbitmap asynThreadBitmap start start ");
                        mNextBitmap = new BitmapInfo(filePath, BitmapUtils.scaleBitmapSizeForPlay(filePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class prefetchFilter extends Thread {
        public prefetchFilter() {

        }

        @Override
        public void run() {
            try {
                if(mMultiPlayer != null) {
                    int nextIndex = mPlayIndex + 1;
                    if (mPlayIndex >= 0 && nextIndex < mMediaClipList.size()) {
                        int fileType = mMediaClipList.get(nextIndex).fileType;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放结束,继续播放回调
     */
    private void continueLoopPlay() {
        // Posted rather than run inline, so the full restart happens on the message thread instead
        // of inside the player's finish callback.
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_LOOPPLAY;
        mPlayHandler.sendMessage(msg);
    }

    private void continueNextPlay() {
        // Posted so that the switch, which releases the decoder that called back, runs on the
        // message thread and not inside that decoder's callback.
        MicroVideoLog.w(TAG, "teststuckplayer continueNextPlay, currentState = " + mState);
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_NEXTPLAY;
        mPlayHandler.sendMessage(msg);
    }

    private void initGlSurface(Surface surface, int width, int height) {
        // Two separate checks: a different surface object rebuilds the render surface, saved
        // context and GL program, and a different size rebuilds the shared offscreen surfaces from
        // the saved context.
        if (surface != mViewSurface) {
            MicroVideoLog.d(TAG, "testeglsurface initGlSurface() surface != mViewSurface ");
            if (-1 != mProgram) {
                if(mRenderSurface != null) {
                    mRenderSurface.makeCurrent();
                }
                GLES20.glDeleteProgram(mProgram);
                if(mRenderSurface != null) {
                    mRenderSurface.releaseEGLContext();
                }
                mProgram = -1;
            }
            if(mRenderSurface != null) {
                mRenderSurface.release();
                mRenderSurface = null;
            }
            mViewSurface = surface;
            mRenderSurface = new RenderEGLSurface(mViewSurface);
            // Saved straight after creation because the shared surfaces below, and those built in
            // init and loopInit, are created from them.
            mSavedEglContext = mRenderSurface.getEGLContext();
            mSavedEglConfig = mRenderSurface.getEglConfig();
            if(mRenderSurface != null) {
                // initGL issues GL calls, so the new context is made current for it and released
                // afterwards.
                mRenderSurface.makeCurrent();
            }
            initGL();
            if(mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
        }

        if (width != mSurfaceWidth || height != mSurfaceHeight) {
            MicroVideoLog.d(TAG, "testeglsurface initGlSurface() width(%d) != mSurfaceWidth(%d) || height(%d) != mSurfaceHeight(%d)",
                    width, mSurfaceWidth, height, mSurfaceHeight);
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // On matched devices only the transition surface is shared; video and picture decoders
            // get per-decoder surfaces instead.
            if(!BlackList.deviceIn_VideoDecStopSlowly()) {
                if (mPicRenderSurface != null) {
                    mPicRenderSurface.release();
                    mPicRenderSurface = null;
                }
                if (mVideoRenderSurface != null) {
                    mVideoRenderSurface.release();
                    mVideoRenderSurface = null;
                }
            }
            if(mTransitionRenderSurface != null) {
                mTransitionRenderSurface.release();
                mTransitionRenderSurface = null;
            }
            if(!BlackList.deviceIn_VideoDecStopSlowly()) {
                mPicRenderSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext, mSurfaceWidth, mSurfaceHeight);
                mVideoRenderSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext, mSurfaceWidth, mSurfaceHeight);
            }
            mTransitionRenderSurface = new ShareSurfaceEGL(mSavedEglConfig, mSavedEglContext, mSurfaceWidth, mSurfaceHeight);
        }
    }

    private void initGL() {
        GLprogramUtil.checkGlError("initGL_S");
        // A pass-through program: the vertex stage multiplies position by uPosMtx and passes
        // texture coordinates through, and the fragment stage samples uSampler; the handles are
        // cached for drawPreview, with depth test, culling and blending turned off.
        mProgram = GLprogramUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nuniform   mat4 uPosMtx;\nvoid main() {\n  gl_Position = uPosMtx * position;\n  textureCoordinate   = inputTextureCoordinate.xy;\n}\n",
                "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n");
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        maTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        muSamplerHandle = GLES20.glGetUniformLocation(mProgram, "uSampler");
        muPosMtxHandle = GLES20.glGetUniformLocation(mProgram, "uPosMtx");
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLprogramUtil.checkGlError("initGL_E");
    }

    private void drawPreview(int textureId) {
        // Draws the given 2D texture over the whole viewport; the caller must have the render
        // context current, as updateSurface does.
        if (mNormalTexCoordBuf == null) {
            return;
        }
        GLprogramUtil.checkGlError("drawPreview_start");
        initProgram();
        ((Buffer) mNormalVtxBuf).position(0);
        // Buffer positions are reset to 0 just before each pointer call because
        // glVertexAttribPointer reads from the buffer's current position; stride 12 is 3 floats of
        // 4 bytes, and 8 is 2 floats.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mNormalVtxBuf);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        ((Buffer) mNormalTexCoordBuf).position(0);
        GLES20.glVertexAttribPointer(maTexCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mNormalTexCoordBuf);
        GLES20.glEnableVertexAttribArray(maTexCoordHandle);
        if (muPosMtxHandle >= 0) {
            GLES20.glUniformMatrix4fv(muPosMtxHandle, 1, false, mPosMtx, 0);
        }
        // Sampler unit 1 must match GL_TEXTURE1, activated on the next line.
        GLES20.glUniform1i(muSamplerHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTexCoordHandle);
        GLprogramUtil.checkGlError("drawPreview_end");
    }

    private void initProgram() {
        // The viewport uses the render size, not the surface size, and the clear is opaque black.
        GLES20.glViewport(0, 0, mRenderWidth, mRenderHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
    }

    /**
     * Forwards player events to the external listener; durations are held back while a video seek
     * is pending.
     */
    onPlayerListener mPlayerListener = new onPlayerListener() {

        @Override
        public void onPlayDuration(long timeUs) {
            if (mMultiPlayerListener != null && !isSeekVideoPlay) {
                mMultiPlayerListener.onPlayDuration(timeUs);
            }
        }

        @Override
        public void onPlaySeek(long timeUs) {
        }

        @Override
        public void onPlayFinish() {
            // Cleared before posting, so repeated finish callbacks post only one restart; the
            // external listener gets the final duration and onPlayFinish only in this branch.
            if (isLoopPlay) {
                isLoopPlay = false;
                continueLoopPlay();
                if (mMultiPlayerListener != null) {
                    MicroVideoLog.w(TAG, "testMultisegmentTime onPlayFinish  mLastPlayEndTimeUs:%d",mLastPlayEndTimeUs);
                    mMultiPlayerListener.onPlayDuration(mLastPlayEndTimeUs);
                    mMultiPlayerListener.onPlayFinish();
                }
            }
        }

        @Override
        public void onPlayStart() {     //开始播放回调
            if (mMultiPlayerListener != null) {
                mMultiPlayerListener.onPlayStart();
            }
        }

        @Override
        public void onPlayResume() {    //继续播放回调
            if (mMultiPlayerListener != null) {
                mMultiPlayerListener.onPlayResume();
            }
        }
    };

    /**
     * When the sought frame arrives, it is mapped to timeline time and shown through
     * playVideoSeek, normal video frames are allowed again, and buffered video is discarded; the
     * player's result is returned.
     */
    private OnMultiPlayerSeekListener mMultiPlayerSeekListener = new OnMultiPlayerSeekListener() {
        @Override
        public boolean onVideoSeek(int iTexId, long presentationTimeUs, int width, int height) {
            MicroVideoLog.v(TAG, "testMultisegmentTime onVideoSeek isSeekVideoPlay = "+isSeekVideoPlay
                    +" mCurrentTriminPtsUs = "+mCurrentTriminPtsUs
                    +" presentationTimeUs = "+presentationTimeUs);
            boolean isNeedFilterSeek = false;
            if(mMultiPlayer != null) {
                long ptsUs = mPlayStartTimeUs+(presentationTimeUs-mCurrentTriminPtsUs);   //计算实际播放的时间PTS
                isNeedFilterSeek = mMultiPlayer.playVideoSeek(mPlayIndex, iTexId, ptsUs, presentationTimeUs, width, height);
                isSeekVideoPlay = false;
            }

            if(mMultiPlayer != null) {
                mMultiPlayer.clearVideoBuffer();
            }

            return isNeedFilterSeek;
        }

        @Override
        public int onAudioSeek(ByteBuffer bb, MediaCodec.BufferInfo bi) {
            MicroVideoLog.v(TAG, "testMultisegmentTime onAudioSeek isSeekAudioPlay = "+isSeekAudioPlay
                    +" mSeekTimeUs = "+mSeekTimeUs
                    +" presentationTimeUs = "+bi.presentationTimeUs);
            // Audio stays blocked until a buffer's timestamp exactly equals the target; a seek to
            // 3,000,000 that yields 2,995,000 leaves the flag set until start, resume or stop
            // clears it.
            if(mSeekTimeUs == bi.presentationTimeUs) {
                isSeekAudioPlay = false;
            }

            // Buffered audio is discarded on every seek callback, matched or not.
            if(mMultiPlayer != null) {
                mMultiPlayer.clearAudioBuffer();
            }

            return 0;
        }
    };

    private OnMultiPicSeekListener mMultiPicSeekListener = new OnMultiPicSeekListener() {
        @Override
        public boolean onPicSeek(int iTexId, long presentationTimeUs) {
            MicroVideoLog.i(TAG, "testMultisegmentTime onPicSeek textureId = " + iTexId
                    +" presentationTimeUs = "+presentationTimeUs
                    +" " +
                    "mPlayIndex = "+mPlayIndex);
            boolean isNeedFilterSeek = false;
            if(mMultiPlayer != null) {
                // Same as the video seek path, but the frame size comes from the picture decoder's
                // stored dimensions.
                long ptsUs = mPlayStartTimeUs+(presentationTimeUs-mCurrentTriminPtsUs);   //计算实际播放的时间PTS
                isNeedFilterSeek = mMultiPlayer.playVideoSeek(mPlayIndex, iTexId, ptsUs, presentationTimeUs, mVideoWidth, mVideoHeight);
                isSeekVideoPlay = false;
            }

            if(mMultiPlayer != null) {
                mMultiPlayer.clearVideoBuffer();
            }

            return isNeedFilterSeek;
        }
    };

}
