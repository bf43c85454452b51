/*
 * Plays a main audio stream, an optional background-music stream and a video stream together, each
 * decoded by its own decoder manager that calls back into this class. Callers set sources (a path,
 * a Uri or a MediaClip list with trim points), call init to open decoders, AudioTracks and EGL
 * surfaces, then start, pause, resume, seek, stop and release, with the State enum gating each
 * call. At each start or resume the first audio and video callbacks meet through mediaSyncState,
 * then block in the sync helpers to pace output against a shared nanoTime reference. Finish
 * callbacks choose the next clip or loop back, and restart playback through the main-thread
 * handler.
 */
package com.braretia.microvideo.manager;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioDecodeDataListener;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.entrance.onSavePicCompleteListener;
import com.braretia.microvideo.ffmpeg.FFmpegHelper;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.manager.error.AudioErrorManager;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.onErrorListener;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.utils.AhAudioTrackWrapper;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiShowEGLSurface;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.utils.Sonic;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.onVideoTextureListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLContext;

public class PlayerManager implements onAudioDecodeListener, OnVideoDecoderListener, OnPlayerSeekListener,
        onMusicDecodeListener {
    public static final String TAG = "PlayerManager";
    private static long AV_NOSYNC_THRESHOLD = 10000000;
    private static long AV_SYNC_THRESHOLD = 10000;
    /**
     * Compared with mPlayerMode in the finish callbacks: with PLAYMODE_LOOP the end of the last
     * clip wraps back to index 0 and playback continues, while any other mode value lets playback
     * end after the last clip.
     */
    private static final int PLAYMODE_LOOP = 1;
    private static final int PLAYMODE_NOLOOP = 2;
    private static final long WAITTIME_LIMIT = 100;
    /**
     * An empty string, not null, marks "no file path", because init and the setters test it with
     * isEmpty(); the Uri setters store an empty path when a Uri is the source.
     */
    private String mVideoFilePath = "";
    private Uri mAudioFileContentUri;
    private Uri mVideoFileContentUri;
    private Uri mMusicFileContentUri;
    private String mAudioFilePath = "";
    private String mMusicFilePath = "";
    /**
     * Runs continuePlay and continueMusicPlay on the main looper, so clip transitions run on the
     * same thread as the public controls instead of on a decoder callback thread.
     */
    private Handler mPlayHandler = new Handler(Looper.getMainLooper());
    /**
     * startAsync reports any nonzero value through mOnErrorListener and then returns without
     * starting any stream.
     */
    private int mErrorState = 0;
    /**
     * Each setter copies the caller's MediaClip objects into these lists field by field, so the
     * finish callbacks read trim points from copies that later changes to the caller's objects do
     * not reach.
     */
    private LinkedList<MediaClip> mAudioClipList = new LinkedList<MediaClip>();
    private LinkedList<MediaClip> mVideoClipList = new LinkedList<MediaClip>();
    private LinkedList<MediaClip> mMusicClipList = new LinkedList<MediaClip>();
    /**
     * Serializes every EGL makeCurrent, draw, swapBuffers and releaseEGLContext sequence made by
     * the decoder callback, the frame-available thread and main-thread calls such as saveBitmap
     * and Refresh, and guards the teardown of render surfaces and textures.
     */
    private Lock mUpdateLock = new ReentrantLock();
    /**
     * Together with mVideoSeekUpdateCondition this forms a handshake: the frame-available listener
     * sets isFrameAvailable and signals, while onVideoDecodeData and onVideoSeek wait up to 20 ms
     * for that signal before drawing, so they draw the texture of the new frame.
     */
    private ReentrantLock mVideoSeekUpdateLock = new ReentrantLock();
    private Condition mVideoSeekUpdateCondition = mVideoSeekUpdateLock.newCondition();
    /**
     * Set to pts divided by mFrameIntervalTimeUs when a frame is drawn; saveBitmap and Refresh
     * redraw using this last index.
     */
    private int mFrameIndex;

    /**
     * A non-null context selects the MultiShowEGLSurface path that shares it; null selects a plain
     * RenderEGLSurface. Each draw and release checks it again, so it should stay unchanged between
     * init and release.
     */
    private EGLContext mEglContext;
    private RenderEGLSurface mRenderSurface;
    private MultiShowEGLSurface mMultiShowSurface;
    
    /**
     * These zero-length arrays serve only as monitors: the wait helpers block on them and the
     * notify helpers wake them, so a seek, pause or stop can cut a sync wait short.
     */
    private final byte[] mVideoWait = new byte[0];
    private final byte[] mAudioWait = new byte[0];
    private final byte[] mMusicWait = new byte[0];
    /**
     * Guards changes to mMediaReferenceTime made by syncMediaTime and the resets of mediaSyncState
     * in resetMediaSyncState and the video-only paths.
     */
    private ReentrantLock mMediaSyncLock = new ReentrantLock();
    private volatile int mediaSyncState = 0; /* 0，未开始; 1,已开始，但未同步； 2，已同步 */
    /**
     * With mmediaSyncCondition this implements the start rendezvous: the stream whose first frame
     * comes first records its reference pts, sets state 1 and waits; the second sets the reference
     * time, sets state 2 and signals, so audio and video begin from the same instant.
     */
    private ReentrantLock mediaSyncStateLock = new ReentrantLock();
    private Condition mmediaSyncCondition = mediaSyncStateLock.newCondition();
    /**
     * Pacing takes nanoTime minus this value as elapsed playing time and compares it with the
     * distance of a pts from its stream's reference pts.
     */
    private volatile long mMediaReferenceTime;/* 音视频同步时间 */
    private volatile long mMusicReferenceTime;/* 背景音乐同步时间 */
    private volatile long mAudioReferencePts;/* 音频参考时间 */
    private volatile long mVideoReferencePts;/* 视频参考时间 */
    private volatile long mMusicReferencePts;/* 背景音乐参考时间 */
    private volatile long mAudioPtsUs = 0;/* 音频时间 */
    private volatile long mMusicPtsUs = 0;/* 背景音乐时间 */
    private volatile long mVideoPtsUs = 0;/* 视频时间 */
    private volatile long mVideoWaitTimeNs = 0;
    private volatile long mAudioWaitTimeNs = 0;
    /**
     * Replaced in init by 1000000 / frame rate, e.g. 25 fps gives 40000 us; it divides pts into
     * mFrameIndex.
     */
    private long mFrameIntervalTimeUs = 30000;/* 时间间隔 */
    /**
     * pauseAsync clears it; onVideoDecodeData sets it when a frame arrives while paused, and
     * getCurrentPosition waits briefly while it is false.
     */
    private boolean videoArriveAfterPause = true;
    /**
     * Holds the last value sent to onPlayDuration; -1 keeps the first timer tick after
     * stopPlayProgress from being treated as a repeat.
     */
    private long mLastProgress = -1; /* 上次播放进度 */
    /**
     * True routes progress through the 33 ms timer in playProgress; the per-buffer onPlayDuration
     * calls in the decode callbacks run only when it is false.
     */
    private boolean useNewPlayProgress = true;/* 使用新的的进度条播放方式 */
    /**
     * Set through setPlayMode; the finish callbacks compare it with PLAYMODE_LOOP.
     */
    private int mPlayerMode = PLAYMODE_LOOP;
    private int mRenderWidth;
    private int mRenderHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mFrameRate;
    /**
     * -1 means no AudioTrack built for this stream; init compares the decoder's format with these
     * values and rebuilds the track only when they differ, so clearing a source resets them to
     * force a rebuild.
     */
    private int mAudioChannels = -1;
    private int mAudioFrequency = -1;
    private int mMusicChannels = -1;
    private int mMusicFrequency = -1;
    /**
     * Playback speed factor; setSpeed rejects 0, getTimeOnSpeed divides by it and a value other
     * than 1.0 sends audio through Sonic.
     */
    private float mStep = 1.0f;/* 变速步骤 */
    private Sonic mSonic;/* 加减速 */
    /**
     * Allocated on first use with mAudioTrackMinBuffer bytes and reused to drain Sonic output.
     */
    private byte[] mSoundTouchBuffer;
    private AhAudioTrackWrapper mAudioTrack;
    private float mAudioMaxVolume = 1.0f;
    private AhAudioTrackWrapper mMusicTrack;
    private float mMusicMaxVolume = 1.0f;
    private onPlayerListener mPlayListener;
    private onErrorListener mOnErrorListener;
    private onAudioDecodeDataListener mAudioDecodeDataListener;//音频主动读取时的回调
    /**
     * Also the chunk size used by writePcmToAudioTrack2 for each write.
     */
    private int mAudioTrackMinBuffer;/* 缓冲区长度 */
    private int mMusicTrackMinBuffer;/* 背景音乐缓冲区长度 */
    private PlayerRenderTexture mRenderTexture;
    private Surface mViewSurface;
    private AudioDecoderManager mAudioDecodeManager;
    private AudioDecoderManager mMusicDecodeManager;
    private VideoAsyncDecoderManager mVideoDecodeManager;
    /**
     * When set, decoded audio is handed to this interface after sync instead of being written to
     * mAudioTrack.
     */
    private IAudioInterface mAudioInterface;
    private State mState = State.INIT;
    
    private long mCurrentProgress;// 当前进度
    private long mLastFrameTimeUs = 0;
    private long mFrameDelayTimeUs = 0;
    private onSavePicCompleteListener mSavePicCompleteListener;
    /**
     * Mirrors mAudioInterface != null so the audio callback thread can test it without touching
     * the reference.
     */
    private volatile boolean isAudioInterface;
    /**
     * Set by continuePlayAsyncNew so resumeAsync(long) replaces mMediaTimeInternalUs with the new
     * clip start instead of keeping the paused time.
     */
    private boolean isReplay;
    /**
     * Set by stopAsync; the sync helpers return false when it is set, so callbacks released from a
     * wait drop their buffer instead of rendering or writing it.
     */
    private volatile boolean isStop;
    private volatile boolean isSeek;
    private boolean isSaveBitmap;
    private ByteBuffer mByteBuffer;
    private byte[] mAudioBuffer;
    private byte[] mMusicBuffer;
    /**
     * Native byte order, passed to AudioMixUtil when two 16-bit samples are averaged.
     */
    private boolean isBigEndian;
    /**
     * True when the selected music clip has an inpoint above zero; resumeAsync(long) then uses 0
     * as the music reference when the clip starts at 0.
     */
    private boolean isClipPageFixMusic;
    private boolean isPlayAudio;//是否播放音频
    private boolean isPlayMusic;//是否播放背景音乐
    private boolean isPlayVideo;//是否播放视频
    /**
     * Set in init when video outlasts audio; it decides whether onVideoSeek or onAudioSeek
     * forwards onPlaySeek, so only one stream reports seek positions.
     */
    private volatile boolean isVideoTimeLonger;
    /**
     * Index of the current clip in each list; the finish callbacks move it forward or wrap it to
     * 0.
     */
    private int mPlayAudioIndex;//音频播放index
    private int mPlayMusicIndex;//音乐播放index
    private int mPlayVideoIndex;//视频播放index
    /**
     * Set when the decoder of that stream finishes its clip; the clip transition runs once the
     * other stream is also finished or absent, and both flags are then cleared.
     */
    private volatile boolean bFinishPlayAudio;/* 播放完音频 */
    private volatile boolean bFinishPlayVideo;/* 播放完视频 */
    private long mAudioClipStartTimeUs;
    private long mVideoClipStartTimeUs;
    private long mMusicClipStartTimeUs;
    private long mAudioClipEndTimeUs;
    private long mVideoClipEndTimeUs;
    private long mMusicClipEndTimeUs;
    private long mAudioDurationUs;/* duration of audio */
    private long mVideoDurationUs;/* duration of video */
    private long mMusicDurationUs;/* duration of music */
    private long mMp4Duration;/* max(AudioDuration,mVideoDurationUs) */
    private FFmpegHelper mFFmpegHelper;
    private long mTimeUsPerFrame;
    /**
     * Offset added to the music clip start when seekAsync repositions the music decoder.
     */
    private long mMusicSeekValue;
    private boolean isPause = false;
    private long lastTime;
    long startTime;
    private FFmpegHelper.OnGetSomeFramesListener mGetSomeFramesListener = new FFmpegHelper.OnGetSomeFramesListener() {
        @Override
        public void onStart() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onStart time = " + (System.currentTimeMillis() - lastPicTime));
        }

        @Override
        public void onSuccess() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onSuccess time = " + (System.currentTimeMillis() - lastPicTime));
        }

        @Override
        public void onFail() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onFail time = " + (System.currentTimeMillis() - lastPicTime));
        }

        @Override
        public void onCancel() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onCancel time = " + (System.currentTimeMillis() - lastPicTime));
        }
    };

    /**
     * Created on the main looper by startPlayProgress and cancelled by stopPlayProgress; its task
     * runs playProgress on the Timer thread.
     */
    private Timer mPlayProgressTimer;//每隔33ms查询一次

    /**
     * Records the platform byte order once for stereo averaging.
     */
    public PlayerManager() {
        if(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN)
            isBigEndian = true;
        else
            isBigEndian = false;
        mFFmpegHelper = new FFmpegHelper();
    }

    /**
     * 设置视频播放窗口大小
     * @param width
     * @param height
     */
    public void setRenderSize(int width, int height) {
        // Stored for init, which applies the size when it creates the render texture; a texture
        // that already exists is resized at once.
        mRenderWidth = width;
        mRenderHeight = height;
        
        if (mRenderTexture != null) {
            mRenderTexture.setRenderSize(width, height);
        }
    }

    
    /**
     * Read by init, releaseSurface and each draw to pick the surface type.
     */
    public void setVideoGlContext(EGLContext context) {
        mEglContext = context;
    }
    
    /**
     * @param paths  多个音乐路径
     * @param index  当前音乐的索引
     */
    public void setMusicPaths(LinkedList<MediaClip> paths, int index){
        checkMainThread();
        if (mMusicDecodeManager != null) {
            mMusicDecodeManager.release();
            mMusicDecodeManager = null;
        }

        if(paths == null){
            this.mMusicFilePath = "";
            mMusicClipList.clear();
            mMusicClipStartTimeUs = 0;
            mMusicClipEndTimeUs = 0;
            // The format is reset only if music was playing, so the next init rebuilds the music
            // track.
            if (isPlayMusic) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                mMusicChannels = -1;
                mMusicFrequency = -1;
                this.isPlayMusic = false;
            }
        }else{
            mMusicClipList.clear();
            String filePath = "";
            Uri contentUri = null;
            long startTime = 0;
            long endTime = 0;
            for (int i = 0, j = paths.size(); i < j; i++) {
                MediaClip clip = new MediaClip();
                clip.trimout = paths.get(i).trimout;
                clip.trimin = paths.get(i).trimin;
                clip.inpoint = paths.get(i).inpoint;
                clip.filepath = paths.get(i).filepath;
                clip.contentUri = paths.get(i).contentUri;
                mMusicClipList.add(clip);
                if (i == index) {
                    filePath = paths.get(i).filepath;
                    startTime = paths.get(i).trimin;
                    endTime = paths.get(i).trimout;
                    contentUri = paths.get(i).contentUri;
                    // An inpoint above zero marks a clip placed at a fixed position;
                    // resumeAsync(long) reads this flag.
                    isClipPageFixMusic = paths.get(i).inpoint > 0;
                }
            }
            this.mMusicFilePath = filePath;
            this.mMusicFileContentUri = contentUri;
            this.mMusicClipEndTimeUs = endTime;
            this.mMusicClipStartTimeUs = startTime;
            this.mPlayMusicIndex = index;

            resetMusicDecodeManager();
            // Saved video-to-music positions refer to the old music, so they are dropped.
            mVideoMusicClipMap.clear();
        }

    }

    /**
     * Creates a decoder only when none exists; the setters null the field first, so each call
     * builds a fresh one wired to this listener and to the shared audio error callback.
     */
    private void resetMusicDecodeManager() {
        if (mMusicDecodeManager == null) {
            mMusicDecodeManager = new AudioDecoderManager("music player");
            mMusicDecodeManager.setMusicDecodeListener(this);
            mMusicDecodeManager.setOnAudioErroCallBack(AudioErrorManager.get().getOnAudioErroCallBack());
        }
    }

    /**
     * 设置副音轨声音路径, 传入的path为空时，表示不播放音频
     *
     * @param path
     */
    public void setAudioPath(String path) {
        checkMainThread();
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }

        if (path.isEmpty()) {
            this.mAudioFilePath = "";
            mAudioClipList.clear();
            mAudioClipStartTimeUs = 0;
            mAudioClipEndTimeUs = 0;
            // The AudioTrack is released and the format reset only if audio was playing, so the
            // next init rebuilds the track.
            if (isPlayAudio) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                mAudioChannels = -1;
                mAudioFrequency = -1;
                if (mAudioTrack != null) {
                    mAudioTrack.release();
                }
                this.isPlayAudio = false;
            }
        } else {
            this.mAudioFilePath = path;

            MediaClip clip = new MediaClip();
            clip.trimout = 0;
            clip.trimin = 0;
            clip.inpoint = 0;
            clip.filepath = path;
            mAudioClipList.add(clip);
            mAudioClipEndTimeUs = 0;
            mAudioClipStartTimeUs = 0;

            resetAudioDecodeManager();
        }

    }

    /**
     * 设置副音轨声音路径, 传入的uri为空时，表示不播放音频
     * @param uri
     */
    public void setAudioUri(Uri uri) {
        checkMainThread();
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }

        if (uri == null) {
            this.mAudioFileContentUri = null;
            mAudioClipList.clear();
            mAudioClipStartTimeUs = 0;
            mAudioClipEndTimeUs = 0;
            if (isPlayAudio) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                mAudioChannels = -1;
                mAudioFrequency = -1;
                if (mAudioTrack != null) {
                    mAudioTrack.release();
                }
                this.isPlayAudio = false;
            }
        } else {
            this.mAudioFileContentUri = uri;

            MediaClip clip = new MediaClip();
            clip.trimout = 0;
            clip.trimin = 0;
            clip.inpoint = 0;
            clip.contentUri = uri;
            mAudioClipList.add(clip);
            mAudioClipEndTimeUs = 0;
            mAudioClipStartTimeUs = 0;

            resetAudioDecodeManager();
        }

    }
    
    /**
     * @param paths	 多个音频路径
     * @param index  当前音频的索引
     */
    public void setAudioPaths(LinkedList<MediaClip> paths, int index){
        checkMainThread();
        if (mAudioDecodeManager != null) {
            notifyAudio();
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }

        if(paths == null){
            this.mAudioFilePath = "";
            mAudioClipList.clear();
            mAudioClipStartTimeUs = 0;
            mAudioClipEndTimeUs = 0;
            if (isPlayAudio) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                mAudioChannels = -1;
                mAudioFrequency = -1;
                if (mAudioTrack != null) {
                    traceAudioTrack("setAudioPaths.release");
                    mAudioTrack.release();
                }
                this.isPlayAudio = false;
            }
        }else{
            mAudioClipList.clear();
            String filePath = "";
            Uri contentUri = null;
            long startTime = 0;
            long endTime = 0;
            // Copies each clip; only the clip at index supplies the current path, Uri and trim
            // window.
            for (int i = 0, j = paths.size(); i < j; i++) {
                MediaClip clip = new MediaClip();
                clip.trimout = paths.get(i).trimout;
                clip.trimin = paths.get(i).trimin;
                clip.inpoint = paths.get(i).inpoint;
                clip.filepath = paths.get(i).filepath;
                clip.contentUri = paths.get(i).contentUri;
                mAudioClipList.add(clip);
                if (i == index) {
                    filePath = paths.get(i).filepath;
                    startTime = paths.get(i).trimin;
                    endTime = paths.get(i).trimout;
                    contentUri = paths.get(i).contentUri;
                }
            }
            this.mAudioFilePath = filePath;
            this.mAudioFileContentUri = contentUri;
            this.mAudioClipEndTimeUs = endTime;
            this.mAudioClipStartTimeUs = startTime;
            this.mPlayAudioIndex = index;

            resetAudioDecodeManager();
        }

    }

    public String getAudioPath() {
        return mAudioFilePath;
    }

    public String getMusicPath() {
        return mMusicFilePath;
    }

    /**
     * Registers this class as both decode and seek listener, so audio data and audio seek results
     * both return here.
     */
    private void resetAudioDecodeManager() {
        if (mAudioDecodeManager == null) {
            mAudioDecodeManager = new AudioDecoderManager("audio player");
            mAudioDecodeManager.setAudioDecodeListener(this);
            mAudioDecodeManager.setSeekListener(this);
        }
    }

    /**
     * @param path 视频路径，为空时表示不播放视频
     */
    public void setVideoPath(String path) {
        checkMainThread();
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
            releaseDecodeSurface();
        }

        if (path.isEmpty()) {
            this.mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            mUpdateLock.lock();
            if (isPlayVideo) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                if (mRenderTexture != null)
                    mRenderTexture.release();
                
                releaseSurface();
                this.isPlayVideo = false;
            }
            mUpdateLock.unlock();
        } else {
            this.mVideoFilePath = path;
            this.mVideoFileContentUri = null;
            mVideoClipList.clear();

            MediaClip clip = new MediaClip();
            clip.trimout = 0;
            clip.trimin = 0;
            clip.inpoint = 0;
            clip.filepath = path;
            mVideoClipList.add(clip);
            mVideoClipEndTimeUs = 0;
            mVideoClipStartTimeUs = 0;

            resetVideoDecodeManager();
        }

    }

    /**
     * @param uri 视频Uri，为空时表示不播放视频
     */
    public void setVideoUri(Uri uri) {
        checkMainThread();
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
            releaseDecodeSurface();
        }

        if (uri == null) {
            this.mVideoFileContentUri = null;
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            mUpdateLock.lock();
            if (isPlayVideo) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                if (mRenderTexture != null)
                    mRenderTexture.release();
                
                releaseSurface();
                this.isPlayVideo = false;
            }
            mUpdateLock.unlock();
        } else {
            this.mVideoFileContentUri = uri;
            this.mVideoFilePath = "";
            mVideoClipList.clear();

            MediaClip clip = new MediaClip();
            clip.trimout = 0;
            clip.trimin = 0;
            clip.inpoint = 0;
            clip.filepath = "";
            clip.contentUri = uri;
            mVideoClipList.add(clip);
            mVideoClipEndTimeUs = 0;
            mVideoClipStartTimeUs = 0;

            resetVideoDecodeManager();
        }
    }
    
    /**
     * Releases only the surface type that mEglContext selects and nulls it so init builds a new
     * one.
     */
    private void releaseSurface(){
        MicroVideoLog.d(TAG, "releaseSurface isMulti" + (mEglContext != null));
        if(mEglContext != null) {
            if(mMultiShowSurface != null) {
                mMultiShowSurface.release();
                mMultiShowSurface = null;
            }
        }else{
            if (mRenderSurface != null) {
                mRenderSurface.release();
                mRenderSurface = null;
            }
        }
    }
    
    /**
     * List form of setVideoPath; the clip at index supplies the current source and trim window,
     * and the decoder is opened later by init.
     */
    public void setVideoPaths(LinkedList<MediaClip> paths, int index){
        checkMainThread();
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
            releaseDecodeSurface();
        }

        if(paths == null){
            this.mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            mUpdateLock.lock();
            if (isPlayVideo) {
                /* 以下设置为再次进入填充应用的Surface时重新赋值 */
                if (mRenderTexture != null)
                    mRenderTexture.release();
                
                //视频释放
                releaseSurface();
                
                this.isPlayVideo = false;
            }
            mUpdateLock.unlock();
        }else{
            mVideoClipList.clear();
            String filePath = "";
            Uri contentUri = null;
            long startTime = 0;
            long endTime = 0;
            for (int i = 0, j = paths.size(); i < j; i++) {
                MediaClip clip = new MediaClip();
                clip.trimout = paths.get(i).trimout;
                clip.trimin = paths.get(i).trimin;
                clip.inpoint = paths.get(i).inpoint;
                clip.filepath = paths.get(i).filepath;
                clip.contentUri = paths.get(i).contentUri;
                mVideoClipList.add(clip);
                if (i == index) {
                    filePath = paths.get(i).filepath;
                    startTime = paths.get(i).trimin;
                    endTime = paths.get(i).trimout;
                    contentUri = paths.get(i).contentUri;
                }
            }
            this.mVideoFilePath = filePath;
            this.mVideoFileContentUri = contentUri;
            this.mVideoClipEndTimeUs = endTime;
            this.mVideoClipStartTimeUs = startTime;
            this.mPlayVideoIndex = index;

            resetVideoDecodeManager();
        }

    }

    public String getVideoPath() {
        return mVideoFilePath;
    }

    /**
     * True while playing or paused.
     */
    public boolean isPlaying() {
        return (mState == State.PLAY || mState == State.PAUSE) ? true : false;
    }

    public void setPlayMode(int mode) {
        mPlayerMode = mode;
    }

    private void resetVideoDecodeManager() {
        if (mVideoDecodeManager == null) {
            mVideoDecodeManager = new VideoAsyncDecoderManager();
            mVideoDecodeManager.setVideoDecodeListener(this);
            mVideoDecodeManager.setSeekListener(this);
        }
    }

    /**
     * Setting the same reference again does nothing; the volatile flag is kept in step for the
     * audio thread.
     */
    public void setAudioInterface(IAudioInterface audioInterface) {
        if (mAudioInterface == audioInterface)
            return;
        mAudioInterface = audioInterface;
        if (mAudioInterface == null)
            isAudioInterface = false;
        else
            isAudioInterface = true;
    }

    /**
     * Opens each configured source. Returns 0 on success and moves to PREPARE; it returns 6 when
     * neither audio nor video has a source, 3 when the audio decoder returns neither 1 nor 5, 5
     * for a zero channel count or sample rate, 7 when initMusic fails, and 2 when the video result
     * is not 10 and neither audio nor music will play.
     */
    public int init(Surface surface) {
        checkMainThread();
        // 如果都不存在,不初始化
        if (mAudioFilePath.isEmpty() && mVideoFilePath.isEmpty() && mAudioFileContentUri == null && mVideoFileContentUri == null)
            return 6;
        this.mViewSurface = surface;
        if ((mAudioDecodeManager != null && !mAudioFilePath.isEmpty()) || (mAudioDecodeManager != null && mAudioFileContentUri != null)) {
            int ret = (mAudioFileContentUri == null ? mAudioDecodeManager.init(mAudioFilePath) : mAudioDecodeManager.init(mAudioFileContentUri));
            // A result of 5 turns audio off but lets init go on with the other streams.
            if (ret == 5) {
                isPlayAudio = false;
            } else if (ret != 1) {
                return 3;
            } else {
                isPlayAudio = mAudioDecodeManager.isPlayAudio();
                mAudioDurationUs = mAudioDecodeManager.getAudioDuration();
                int channels = mAudioDecodeManager.getAudioChannels();
                int frequency = mAudioDecodeManager.getAudioFrequency();
                if (channels == 0 || frequency == 0)
                    return 5;
                // The AudioTrack is rebuilt only when the format changed, while Sonic is created
                // again on every init with the current format.
                if (mAudioFrequency != frequency || channels != mAudioChannels)
                    initAudioTrack(frequency, channels);
                mSonic = new Sonic(frequency, channels);
            }
        }

        // initMusic returns 1 both when there is no music and when music opened, so only a music
        // failure stops init here.
        int res = initMusic();
        if( res != 1)
            return 7;

        if ((mVideoDecodeManager != null && !mVideoFilePath.isEmpty()) || (mVideoDecodeManager != null && mVideoFileContentUri != null)) {
            // The decode surface and its HandlerThread are created once; the frame-available
            // listener runs on that thread, and the decoder renders into the surface.
            if (mDecodeSurface == null) {
                mDecodeSurface = new DecodeSurface();

                mHandlerThread = new HandlerThread("videoRenderManager");
                mHandlerThread.start();
                mDecoderHandler = new Handler(mHandlerThread.getLooper());

                mDecodeSurface.setFrameAvailableListener(mVideoSeekListener, mDecoderHandler);
                MicroVideoLog.i(TAG, "new mDecodeSurface:%s", mDecodeSurface.getSurface());
            }
            int ret = (mVideoFileContentUri == null ? mVideoDecodeManager.init(mVideoFilePath, mDecodeSurface.getSurface())
                    : mVideoDecodeManager.init(mVideoFileContentUri, mDecodeSurface.getSurface()));
            // A video result other than 10 ends init only when no audio or music will play;
            // otherwise init goes on and hasVideoTrack decides whether video plays.
            if (ret != 10) {
                if (!(isPlayAudio || isPlayMusic))
                    return 2;
            }
            isPlayVideo = mVideoDecodeManager.hasVideoTrack();
            if (isPlayVideo) {
                mVideoDurationUs = mVideoDecodeManager.getVideoDuration();
                mFrameRate =  mVideoDecodeManager.getFrameRate();
                if(mFrameRate <= 0){
                    mFrameRate = mVideoDecodeManager.getFrameRate();
                }

                // A frame rate of 0 or less keeps the previous interval, so mFrameIndex never
                // divides by zero.
                if (mFrameRate > 0) {
                    mFrameIntervalTimeUs = 1000000 / mFrameRate;
                }
                mVideoWidth = mVideoDecodeManager.getVideoWidth();
                mVideoHeight = mVideoDecodeManager.getVideoHeight();
                
                // The EGL surface is made current on this thread so the render texture can create
                // its GL resources, and it is released afterwards so the callback threads can make
                // it current in turn.
                if(mEglContext != null) {
                    if(mMultiShowSurface == null) {
                        mMultiShowSurface = new MultiShowEGLSurface(mViewSurface,mEglContext);
                    }
                    mMultiShowSurface.makeCurrent();

                }else{
                    if(mRenderSurface == null) {
                        mRenderSurface = new RenderEGLSurface(mViewSurface);
                    }
                    mRenderSurface.makeCurrent();
                }

                if (mRenderTexture == null) {
                    mRenderTexture = new PlayerRenderTexture(mDecodeSurface);

                    MicroVideoLog.d(TAG, "123456666 setVideoSize" + " mRenderWidth = " + mRenderWidth + " mRenderHeight = " + mRenderHeight + " mVideoWidth = " + mVideoWidth
                            + " mVideoHeight = " + mVideoHeight);

                    if (mRenderWidth != 0 && mRenderHeight != 0) {
                        mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    }

                    // When both sides exceed 720 the short side becomes 720 and the long side
                    // keeps the ratio: 1920x1080 becomes 1280x720, and 1080x1920 becomes 720x1280.
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        // 宽高都超过720时，短边缩放到720
                        if(mVideoWidth > 720 && mVideoHeight > 720) {
                            if(mVideoWidth > mVideoHeight) {
                                mVideoWidth = 720 * mVideoWidth / mVideoHeight;
                                mVideoHeight = 720;
                            }else {
                                mVideoHeight = 720 * mVideoHeight / mVideoWidth;
                                mVideoWidth = 720;
                            }
                        }
                        mRenderTexture.setVideoSize(mVideoWidth,mVideoHeight);
                    }
                    mRenderTexture.init();
                    
                } else {
                    mRenderTexture.updateSurface(mDecodeSurface);
                    mRenderTexture.reInit();
                }
                
                if(mEglContext != null) {
                    mMultiShowSurface.releaseEGLContext();
                }else{
                    mRenderSurface.releaseEGLContext();
                }

            }
        }

        // On a tie audio counts as longer, so isVideoTimeLonger is false and audio seeks report
        // progress.
        if(mVideoDurationUs > mAudioDurationUs) {
            mMp4Duration = mVideoDurationUs;
            isVideoTimeLonger = true;
        }else {
            mMp4Duration = mAudioDurationUs;
            isVideoTimeLonger = false;
        }
        this.mState = State.PREPARE;
        // Callbacks that arrive before start see this flag false, zero both pts values and drop
        // their data.
        isStartDecode = false;
        return 0;
    }

    /**
     * Returns 1 when no music is set or music opened; otherwise 3 when the decoder returns
     * anything but 1, or 5 when channels or frequency is 0. The music track is rebuilt only when
     * the format changed.
     */
    private int initMusic() {
        int ret = 1;
        if ((mMusicDecodeManager != null && !mMusicFilePath.isEmpty()) || (mMusicDecodeManager != null && mMusicFileContentUri != null) ) {
            ret = (mMusicFileContentUri == null ? mMusicDecodeManager.init(mMusicFilePath) : mMusicDecodeManager.init(mMusicFileContentUri));
            if (ret != 1) {
                return 3;
            }
            isPlayMusic = mMusicDecodeManager.isPlayAudio();
            mMusicDurationUs = mMusicDecodeManager.getAudioDuration();
            int channels = mMusicDecodeManager.getAudioChannels();
            int frequency = mMusicDecodeManager.getAudioFrequency();
            mMusicDecodeManager.getAudioBitrate();
            mMusicDecodeManager.getAudioBitDepth();

            if (channels == 0 || frequency == 0)
                return 5;
            if (mMusicFrequency != frequency || channels != mMusicChannels)
                initMusicTrack(frequency, channels);
        }
        return ret;
    }

    /**
     * Returns the render size set by setRenderSize, not the decoded video size.
     */
    public int getVideoWidth() {
        return mRenderWidth;
    }

    public int getVideoHeight() {
        return mRenderHeight;
    }

    public void setPlayListener(onPlayerListener listener) {
        mPlayListener = listener;
    }
    
    /**
     * Takes effect only after init has created the render texture; earlier calls are dropped.
     */
    public void setVideoTextureListener(onVideoTextureListener l){
        if(mRenderTexture != null){
            mRenderTexture.setVideoTextureListener(l);
        }
    }
    
    /**
     * 实现该接口，在底层解码回调
     * @param l
     */
    public void setAudioDecodeDataListener(onAudioDecodeDataListener l){
        mAudioDecodeDataListener = l;
    }

    public void setSavePicCompleteListener(onSavePicCompleteListener l) {
        mSavePicCompleteListener = l;
    }

    /**
     * Calls warn but are not blocked off the main thread; the work runs synchronously in
     * startAsync.
     */
    public void start(long startPtsUS) {
        if (MicroVideoLog.open)
            MicroVideoLog.d(TAG, "start mVideoClipStartTimeUs = " + mVideoClipStartTimeUs +
                    " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " startPtsUS = " + startPtsUS);
        checkMainThread();
        startAsync(startPtsUS);
    }

    public void pause() {
        checkMainThread();
        pauseAsync();
    }

    /**
     * If a delayed clip transition found the player not playing, isMediaFinished is set, and
     * resume restarts from the current video clip start instead of the paused position.
     */
    public void resume() {
        checkMainThread();
        if (isMediaFinished.get()) {
            MicroVideoLog.w(TAG, "isMediaFinished(%b), but resume; so resumeTo(%d)", isMediaFinished.get(), mVideoClipStartTimeUs);
            isMediaFinished.set(false);
            resumeAsync(mVideoClipStartTimeUs);
        } else {
            resumeAsync();
        }
    }

    public void stop() {
        checkMainThread();
        stopAsync();
    }

    public void addFilter(GPUImageFilter filter) {
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(filter);
        }
    }

    public void addFilter(int position, GPUImageFilter filter) {
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(position, filter);
        }
    }

    public boolean removeFilter(GPUImageFilter filter) {
        if (mRenderTexture == null)
            return false;
        
        return mRenderTexture.removeFilter(filter);
    }

    public void clearAllFilters() {
        if (mRenderTexture != null) {
            mRenderTexture.clearAllFilters();
        }
    }

    /**
     * A zero step is ignored so getTimeOnSpeed never divides by zero. Decoders and Sonic receive
     * the new step at the next start, while getTimeOnSpeed applies it at once.
     */
    public void setSpeed(float step) {
        if (step != 0.0f) {
            mStep = step;
        }
    }
    
    public void setMusicSeekValue(long musicValue) {
        mMusicSeekValue = musicValue;
    }

    /**
     * Lets sendSeekTo skip a repeat request for the same position; the decode callbacks reset it
     * to -1 once data flows, so that position can be requested again later.
     */
    long mLastSeekToTimeUs = -1;
    
    public void sendSeekTo(long timeUs) {
        if (timeUs == mLastSeekToTimeUs)
            return;
        mLastSeekToTimeUs = timeUs;

        checkMainThread();
        seekAsync(timeUs);
    }

    /**
     * Seeks only the video decoder, through seekHepai.
     */
    public void sendHepaiSeek(long timeUs){
        checkMainThread();
        seekHepai(timeUs);
    }
    
    private long lastPicTime = 0;

    /**
     * Draws the current frame index into a picture file on the caller's thread, holding
     * mUpdateLock so no decoder draw interleaves with it; the completion listener is called after
     * the lock is released, even when no render texture exists.
     */
    public void saveBitmap(long timeUs, String picPath) {

        if(mRenderTexture!=null) {
                mRenderTexture.setCoverParameter(picPath, timeUs);
            }

        mUpdateLock.lock();
        if(mEglContext != null) {
            mMultiShowSurface.makeCurrent();
        }else{
            if(mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }
        }
        if (mRenderTexture != null) {
            mRenderTexture.setIsSavedCoverPic(false);
            mRenderTexture.drawImageToFile(mFrameIndex,timeUs);
        }
        if(mEglContext != null) {
            mMultiShowSurface.releaseEGLContext();
        }else{
            if(mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
        }
        mUpdateLock.unlock();


        if (mSavePicCompleteListener != null) {
            mSavePicCompleteListener.onSavePicComplete();
        }

    }

    /**
     * Returns video pts when video plays, otherwise audio pts, otherwise 0. After a pause it waits
     * up to 33 ms for a frame to arrive; waitLock is local, so nothing notifies it and the wait is
     * a timed delay, after which the flag is set to true.
     */
    public long getCurrentPosition() {
        if (isPlayVideo) {
            if (!videoArriveAfterPause) {
                final Object waitLock = new Object();
                synchronized (waitLock) {
                    try {
                        waitLock.wait(33);
                        if(videoArriveAfterPause) {
                            MicroVideoLog.w(TAG, "[waitUsed]getCurrentPosition, mVideoPtsUs:%d", mVideoPtsUs);
                        }
                        videoArriveAfterPause = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mVideoPtsUs;
        } else if (isPlayAudio) {
            return mAudioPtsUs;
        }
        return 0;
    }

    /**
     * Acts only in INIT, PREPARE or PAUSE; in PLAY it returns. Only video is moved, with its
     * reference pts set to the scaled target.
     */
    private void seekHepai(long timeUs) {
        MicroVideoLog.d(TAG, "testplayer seekHepai 【1】 timeUs = " + timeUs);
        if (mState != State.INIT && mState != State.PREPARE ) {
            if (mState == State.PAUSE) {
            } else {
                return;
            }
        }
        if (isPlayVideo) {
            notifyVideo();
            mVideoReferencePts = getTimeOnSpeed(timeUs);
            mVideoPtsUs = getTimeOnSpeed(timeUs);
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.seekTo(timeUs, true);
            }
        }
    }
    
    /**
     * Allowed only in PLAY or PAUSE. The reference clock restarts now at the scaled target, e.g.
     * 4000000 us at speed 2.0 gives 2000000. For each stream the blocked thread is woken, its pts
     * reset, its decoder repositioned and its track flushed so stale PCM is not heard; clearing
     * isFrameAvailable makes the next draw wait for a frame decoded after the seek.
     */
    private void seekAsync(long timeUs) {
        print("seekAsync:"+timeUs);
        if (mState != State.PLAY && mState != State.PAUSE) {
            if (DebugUtils.isDebug()) {
                MicroVideoLog.e(TAG, "can't seek @ playState:" + mState);
            }
            return;
        }
        isFrameAvailable = false;
        isSeek = true;
        mMusicReferenceTime = mMediaReferenceTime = System.nanoTime();
        mMediaTimeInternalUs = getTimeOnSpeed(timeUs);
        mAudioWaitTimeNs = 0;
        mVideoWaitTimeNs = 0;
        if (isPlayAudio) {
            notifyAudio();
            mAudioReferencePts = getTimeOnSpeed(timeUs);
            mAudioPtsUs = getTimeOnSpeed(timeUs);
            MicroVideoLog.d(TAG, "seekAsync.mAudioReferencePts=mAudioPtsUs=%d",mAudioReferencePts);
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.waitSeekTo(timeUs);
            }
            if (mAudioTrack != null) {
                mAudioTrack.flush();
            }}
        if (isPlayMusic) {
            notifyMusic();
            // Music pts comes from the video-to-music map, but the decoder is repositioned to clip
            // start plus mMusicSeekValue, independent of timeUs.
            mMusicPtsUs = mMusicReferencePts = getTimeOnSpeed(getMusicSeekTimeBy(timeUs));/* 将音乐跳转时间作为参考时间 */
            traceMusicPts("seekAsync music, musicTimeUs:" + timeUs + "; mMusicSeekValue:" + mMusicSeekValue);
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.waitSeekTo(mMusicClipStartTimeUs+mMusicSeekValue);/* 背景音乐跳转时间 */
            }
            if (mMusicTrack != null) {
                mMusicTrack.flush();
            }
        }
        if (isPlayVideo) {
            notifyVideo();
            mVideoReferencePts = getTimeOnSpeed(timeUs);
            mVideoPtsUs = getTimeOnSpeed(timeUs);
            MicroVideoLog.i(TAG, "video.seekTo(%d),mVideoPtsUs(%d), mVideoReferencePts(%d), mMediaTimeInternalUs(%d)", timeUs, mVideoPtsUs, mVideoReferencePts, mMediaTimeInternalUs);
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.seekTo(timeUs);
            }
        }

    }

    /**
     * Filled while paused by cacheVideoMusicMap and read by getMusicSeekTimeBy, so a seek to a
     * paused video position can restore the music position saved with it.
     */
    private Map<Long, Long> mVideoMusicClipMap = new HashMap<>();/* 视频时间 -> 背景音乐时间 */

    /**
     * Returns 0 when timeUs equals the video clip start, timeUs itself when the map is empty, or
     * the music time of the first key within 2000 us. Example: map {5000000 -> 3200000} and timeUs
     * 5001500 give 3200000; timeUs 5003000 matches nothing and is returned unchanged.
     */
    private long getMusicSeekTimeBy(long timeUs) {
        long diffTimeUs = timeUs-mVideoClipStartTimeUs;
        if (diffTimeUs == 0) {
            MicroVideoLog.i(TAG, "--getMusicSeekTimeBy, from music 0");
            return 0;
        }
        if (mVideoMusicClipMap.isEmpty()) {
            return timeUs;
        }
        // HashMap iteration order is unspecified, so when several keys lie within 2000 us of
        // timeUs which one is used is not fixed.
        for (Map.Entry<Long, Long> entry : mVideoMusicClipMap.entrySet()) {
            if (Math.abs(entry.getKey()-timeUs) < 2000) { /* 相差2000us以内视为同一时间点 */
                MicroVideoLog.i(TAG, "--getMusicSeekTimeBy:%d", entry.getValue());
                timeUs = entry.getValue();
                break;
            }
        }

        return timeUs;
    }

    private void traceMusicPts(String prefix) {
        MicroVideoLog.w(TAG, prefix + ".traceMusicPts, mMusicPtsUs(%d), mMusicReferencePts(%d),mMusicReferenceTime(%d)", mMusicPtsUs, mMusicReferencePts, mMusicReferenceTime/1000/1000);
    }

    /**
     * Resets both clocks and all stream pts values to the scaled start position, with music
     * measured from the video clip start without speed scaling. The error checks come after these
     * resets; start requires PREPARE and, for video, a decode surface, so after stop the caller
     * must run init again.
     */
    private void startAsync(long startPtsUS) {
        print("startAsync(), isPlayVideo:" + isPlayVideo + "; isPlayAudio:" + isPlayAudio);
        isStop = false;
        isReplay = false;
        isMediaFinished.set(false);
        mMusicReferenceTime = mMediaReferenceTime = System.nanoTime();
        mVideoReferencePts = getTimeOnSpeed(startPtsUS);
        mMusicReferencePts = startPtsUS - mVideoClipStartTimeUs;
        mAudioReferencePts = getTimeOnSpeed(startPtsUS);
        mMediaTimeInternalUs = getTimeOnSpeed(startPtsUS);
        mAudioPtsUs = getTimeOnSpeed(startPtsUS);
        mVideoPtsUs = getTimeOnSpeed(startPtsUS);
        mAudioWaitTimeNs = 0;
        mVideoWaitTimeNs = 0;
        if (MicroVideoLog.open)
            MicroVideoLog.d(TAG, "testplayer startAsync " + "【3】" + " startPtsUS = " + startPtsUS + " mMediaReferenceTime = " + mMediaReferenceTime
                    + " mAudioReferencePts = " + mAudioReferencePts);
        bFinishPlayAudio = false;
        bFinishPlayVideo = false;

        isSeek = false;
        isFrameAvailable = false;
        // Zero makes the first audio and video frames rendezvous again.
        mediaSyncState = 0;
        mTimeUsPerFrame = 0;
        if (mErrorState != 0) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(mErrorState);
            return;
        }
        if (mState != State.PREPARE || (isPlayVideo && mDecodeSurface == null)) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(4);
            return;
        }
        isStartDecode = true;
        // stopAsync nulls Sonic, so it is built again from the last known audio format.
        if (null == mSonic && isPlayAudio) {
            mSonic = new Sonic(mAudioFrequency, mAudioChannels);
        }

    	if (null != mSonic) {
			mSonic.setSpeed(mStep);
		}
        
        if (isPlayAudio) {
            notifyAudio();
            if (mAudioDecodeManager != null) {
                // A zero end time means the whole duration, e.g. a 12000000 us file with trimout 0
                // plays to 12000000.
                if (mAudioClipEndTimeUs <= 0) {/* 未设置结束时间时使用整个时长 */
                    mAudioClipEndTimeUs = mAudioDurationUs;
                }
                mAudioDecodeManager.setSpeed(mStep);
                mAudioDecodeManager.setAudioDecodeListener(this);
                mAudioDecodeManager.setAudioEndTimeUs(mAudioClipEndTimeUs);
                mAudioDecodeManager.start(startPtsUS);
            }
            if (mAudioTrack != null) {
                traceAudioTrack("startAsync.play");
                mAudioTrack.flush();
                try {
                    mAudioTrack.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Music starts between audio and video; its decoder position comes from the music clip
        // start plus the offset into the video clip.
        startMusicAsync(startPtsUS);

        if (isPlayVideo) {
            notifyVideo();
            if (mVideoDecodeManager != null) {
                if (mVideoClipEndTimeUs <= 0) {/* 未设置结束时间时使用整个时长 */
                    mVideoClipEndTimeUs = mVideoDurationUs;
                }
                mVideoDecodeManager.setSpeed(mStep);
                MicroVideoLog.d(TAG, "testwaitseek startAsync startAsync" + " startPtsUS = " + startPtsUS + " mVideoClipEndTimeUs = " + mVideoClipEndTimeUs);
                mVideoDecodeManager.setVideoDecodeListener(this);
                mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
                mVideoDecodeManager.setVideoStartTimeUs(mVideoClipStartTimeUs);
                mVideoDecodeManager.start(startPtsUS);
            }
        }
        // PLAY is set only after all decoders were started, so a clip transition posted by a
        // finish callback finds the player playing.
        mState = State.PLAY;
        if (mPlayListener != null) {
            mPlayListener.onPlayStart();
        }

        mCurrentProgress = getTimeOnSpeed(startPtsUS);
    }

    /**
     * Only acts in PLAY. Elapsed time since the reference is added to mMediaTimeInternalUs: a
     * reference at 1000000 us followed by 2.5 s of play gives 3500000, which resumeAsync uses as
     * the new reference pts. The progress timer is stopped.
     */
    private void pauseAsync() {
        print("pauseAsync");
        if (mState != State.PLAY) {
            return;
        }
        mMediaTimeInternalUs += (System.nanoTime() - mMediaReferenceTime) / 1000;
        if (MicroVideoLog.open)
            MicroVideoLog.d(TAG, "testspeed pauseAsync 【43】" + " mVideoPtsUs = " + mVideoPtsUs + " mAudioPtsUs = " + mAudioPtsUs + " mVideoReferencePts = " + mVideoReferencePts
                    + " mMediaTimeInternalUs = " + mMediaTimeInternalUs);
        videoArriveAfterPause = false;
        isStartDecode = true;
        if (isPlayAudio) {
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.pause();
            }
            if (mAudioTrack != null) {
                traceAudioTrack("pauseAsync.pause");
                try {
                    mAudioTrack.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isPlayMusic) {
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.pause();
            }
            if (mMusicTrack != null) {
                try {
                    mMusicTrack.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.pause();
            }
        }
        mState = State.PAUSE;
        stopPlayProgress();
        
    }

    /**
     * Only acts in PAUSE. Each stream's reference pts becomes the paused media time and the clock
     * restarts now, so pacing continues from where it stopped; resetting sync state makes the
     * first frames after resume rendezvous again.
     */
    private void resumeAsync() {
        MicroVideoLog.d(TAG, "resumeAsync, bFinishPlayVideo:%b, bFinishPlayAudio:%b, mediaSyncState:%d", bFinishPlayVideo, bFinishPlayAudio, mediaSyncState);
        if (mState != State.PAUSE) {
            return;
        }
        isStartDecode = true;
        resetMediaSyncState();
        mMusicReferenceTime = mMediaReferenceTime = System.nanoTime();
        mAudioWaitTimeNs = 0;
        mVideoWaitTimeNs = 0;
        mFrameDelayTimeUs = 0;
        if (isPlayAudio) {
            mAudioReferencePts = mMediaTimeInternalUs;
            MicroVideoLog.d(TAG, "resumeAsync.mAudioReferencePts = mAudioPtsUs = %d",mAudioReferencePts);
            notifyAudio();
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.resume();
            }
            if (mAudioTrack != null) {
                traceAudioTrack("resumeAsync.play");
                mAudioTrack.play();
            }
        }
        if (isPlayMusic) {
            notifyMusic();
            mMusicReferencePts = mMediaTimeInternalUs;
            MicroVideoLog.i(TAG, "resumePlayMusic, mMusicPtsUs:%d", mMusicPtsUs);
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.resume();
            }
            if (mMusicTrack != null) {
                mMusicTrack.play();
            }
        }
        if (isPlayVideo) {
            notifyVideo();
            mVideoReferencePts = mMediaTimeInternalUs;
            if (MicroVideoLog.open)
                MicroVideoLog.d(TAG, "testplayer resumeAsync 【41】" + " mVideoPtsUs = " + mVideoPtsUs + " mVideoReferencePts = " + mVideoReferencePts + " Video.isSeeking = "
                        + mVideoDecodeManager.isSeeking());
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.resume();
            }
        }
        mState = State.PLAY;
    }

    /**
     * A completed sync (2) is reset to 0 for a new rendezvous; a state of 1 means one stream is
     * already waiting, so it is left as is and only logged.
     */
    private void resetMediaSyncState() {
        mMediaSyncLock.lock();
        if (mediaSyncState == 2) {
            mediaSyncState = 0;
        } else if (mediaSyncState == 1) {
            MicroVideoLog.e(TAG, "[Warning] mediaSyncState:%d", mediaSyncState);
        }
        mMediaSyncLock.unlock();
    }

    /**
     * Resumes every stream at startUs instead of the paused position; used by resume after a
     * finish and by clip transitions. With isReplay set the media time jumps to startUs.
     */
    private void resumeAsync(long startUs) {
        print("new.resumeAsync:" + startUs);
        if (mState != State.PAUSE) {
            return;
        }
        isStartDecode = true;
        resetMediaSyncState();
        mMusicReferenceTime = mMediaReferenceTime = System.nanoTime();
        if (isReplay) {
            mMediaTimeInternalUs = startUs;
            isReplay = false;
        }
        mAudioWaitTimeNs = 0;
        mVideoWaitTimeNs = 0;
        mFrameDelayTimeUs = 0;
        mAudioPtsUs = getTimeOnSpeed(startUs);
        mVideoPtsUs = getTimeOnSpeed(startUs);
        if (isPlayAudio) {
            mAudioReferencePts = startUs;
            MicroVideoLog.d(TAG, "resumeAsync.mAudioReferencePts = mAudioPtsUs = %d",mAudioReferencePts);
            notifyAudio();
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.resume(startUs);
            }
            if (mAudioTrack != null) {
                mAudioTrack.play();
            }
        }
        if (isPlayMusic) {
            notifyMusic();
            // Music resumes at its own clip start when one is set, else at startUs; a
            // fixed-position clip with a zero start resumes at 0.
            mMusicReferencePts = mMusicClipStartTimeUs == 0 ? startUs : mMusicClipStartTimeUs;
            if (isClipPageFixMusic && mMusicClipStartTimeUs == 0) {/* 音乐从开始位置播放，时间从0开始比较 */
                mMusicReferencePts = 0;
            }
            MicroVideoLog.i(TAG, "resumePlayMusic, mMusicPtsUs:%d mMusicReferencePts:%d", mMusicPtsUs,mMusicReferencePts);
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.resume(mMusicReferencePts);
            }
            if (mMusicTrack != null) {
                mMusicTrack.play();
            }
        }
        if (isPlayVideo) {
            notifyVideo();
            mVideoReferencePts = startUs;
            if (MicroVideoLog.open)
                MicroVideoLog.d(TAG, "testplayer resumeVideoAsync 【41】" + " mVideoPtsUs = " + mVideoPtsUs + " mVideoReferencePts = " + mVideoReferencePts);
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.resume(startUs);
            }
        }
        mState = State.PLAY;
        mCurrentProgress = getTimeOnSpeed(startUs);
    }

    /**
     * Only acts in PLAY or PAUSE. isStop and isSeek make blocked callbacks drop data, and the sync
     * and stream waits are woken before the decoders stop so their threads are not left parked.
     * The decode surface is released, so init must run before the next start; the state returns to
     * PREPARE.
     */
    private void stopAsync() {
        print("stopAsync, TimeOffset:" + (System.currentTimeMillis() - startTime));
        if (mState != State.PLAY && mState != State.PAUSE) {
            return;
        }
        isStop = true;
        isSeek = true;
        isStartDecode = false;
        if (isPlayAudio) {
            notifyMediaSync();
            notifyAudio();

            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.stop();
            }
            if (mAudioTrack != null) {
                traceAudioTrack("stopAsync.stop");
                // Stop and flush run only on an initialized track.
                if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    mAudioTrack.stop();
                    mAudioTrack.flush();
                }
            }
        }

        // Sonic is rebuilt by init or by the next start.
        mSonic = null;

        stopMusicAsync();

        if (isPlayVideo) {
            notifyVideo();
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.stop();
            }
            releaseDecodeSurface();
        }
        mState = State.PREPARE;
        stopPlayProgress();
    }

    /**
     * The handler thread is quit first so no frame-available callback can use the surface while it
     * is released.
     */
    private void releaseDecodeSurface() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mDecoderHandler = null;
        if (mDecodeSurface != null) {
            MicroVideoLog.i(TAG, "stopAsync(), release mDecodeSurface:%s", mDecodeSurface.getSurface());
            mDecodeSurface.getSurface().release();
            mDecodeSurface = null;
        }
    }

    /**
     * The decoder starts at music clip start plus the offset into the video clip: music trimin
     * 2000000, video trimin 1000000 and startUs 1500000 give 2500000. The track is flushed only
     * when starting from 0, and an uninitialized track is not played.
     */
    private void startMusicAsync(long startUs) {
        if (isPlayMusic) {
            notifyMusic();
            if (mMusicDecodeManager != null) {
                if (mMusicClipEndTimeUs <= 0) {/* 未设置结束时间时使用整个时长 */
                    mMusicClipEndTimeUs = mMusicDurationUs;
                }
                mMusicDecodeManager.setMusicDecodeListener(this);
                MicroVideoLog.d(TAG, "testwaitseek startMusicAsync" + " mMusicClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
                mMusicDecodeManager.setAudioEndTimeUs(mMusicClipEndTimeUs);
                mMusicDecodeManager.start(mMusicClipStartTimeUs+startUs-mVideoClipStartTimeUs);
            }
            if (mMusicTrack != null) {
                if (startUs == 0) {
                    mMusicTrack.flush();
                }
                if (mMusicTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    return;
                }
                mMusicTrack.play();
            }
        }
    }

    /**
     * The track is paused only when playing, then flushed and stopped so buffered music is
     * discarded.
     */
    private void stopMusicAsync() {
        if (isPlayMusic) {
            notifyMusic();
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.stop();
            }
            if (mMusicTrack != null) {
                if (mMusicTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mMusicTrack.pause();
                }
                mMusicTrack.flush();
                mMusicTrack.stop();
            }
        }
    }

    public void clearLinkedList(){
        if(mAudioClipList != null){
            mAudioClipList.clear();
        }
        if(mVideoClipList != null){
            mVideoClipList.clear();
        }
        if(mMusicClipList != null){
            mMusicClipList.clear();
        }
    }
    
    /**
     * Clears the clip lists, stops and releases every stream, and returns to INIT; set sources and
     * init again before the next start.
     */
    public void release() {
        checkMainThread();
        print("release");
        clearLinkedList();
        internalRelease();
        isStartDecode = false;
        mState = State.INIT;
        MicroVideoLog.d(TAG,"playermanager relese end");
    }

    /**
     * stopAsync moves PLAY or PAUSE to PREPARE; release then continues only from PREPARE, so in
     * INIT nothing is released. Resources are freed under mUpdateLock so no draw runs during
     * teardown, and formats are set to -1 so the next init rebuilds the tracks.
     */
    private void internalRelease() {
        stopAsync();
        isStartDecode = false;
        if (mState != State.PREPARE) {
            return;
        }
        mUpdateLock.lock();

        if (isPlayAudio) {
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.release();
                mAudioDecodeManager = null;
            }
            mAudioChannels = -1;
            mAudioFrequency = -1;
            if (mAudioTrack != null) {
                traceAudioTrack("internalRelease.release");
                mAudioTrack.release();
            }
        }

        if (isPlayMusic) {
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.release();
                mMusicDecodeManager = null;
            }
            mMusicChannels = -1;
            mMusicFrequency = -1;
            if (mMusicTrack != null) {
                mMusicTrack.release();
            }
        }

        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.release();
                mVideoDecodeManager = null;
            }
            if (mDecodeSurface != null) {
                mDecodeSurface.getSurface().release();
                mDecodeSurface = null;
            }
            
            if (mRenderTexture != null) {
                mRenderTexture.release();
            }
            
            releaseSurface();
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mDecoderHandler = null;

        mUpdateLock.unlock();

        mState = State.INIT;
    }

    /**
     * Channel counts other than 1 or 2 fall back to mono. When getMinBufferSize fails, the buffer
     * is sized for 100 ms of 16-bit PCM: 2 channels at 44100 Hz give 2 * 44100 * 100 * 2 / 1000 =
     * 17640 bytes. mByteBuffer gets eight times that for speed-changed output.
     */
    private void initAudioTrack(int audioFrequency, int audioChannels) {
        mAudioFrequency = audioFrequency;
        mAudioChannels = audioChannels;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (audioChannels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (audioChannels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        mAudioTrackMinBuffer = AudioTrack.getMinBufferSize(audioFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (mAudioTrackMinBuffer <= 0) {
            mAudioTrackMinBuffer = (audioChannels * audioFrequency * 100 * 2) / 1000;
        }

        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mAudioTrack = new AhAudioTrackWrapper(AudioManager.STREAM_MUSIC, audioFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT, mAudioTrackMinBuffer,
                AudioTrack.MODE_STREAM);
        mByteBuffer = ByteBuffer.allocate(mAudioTrackMinBuffer * 8);
        mByteBuffer.clear();
        mAudioMaxVolume = AudioTrack.getMaxVolume();
    }

    /**
     * Same sizing as initAudioTrack, but the minimum is doubled for the write chunk and doubled
     * again for the track, so the music track holds four times the minimum; the stored music
     * volume is applied to the new track.
     */
    private void initMusicTrack(int audioFrequency, int audioChannels) {
        MicroVideoLog.d(TAG, "initMusicTrack");
        mMusicFrequency = audioFrequency;
        mMusicChannels = audioChannels;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (audioChannels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (audioChannels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        mMusicTrackMinBuffer = AudioTrack.getMinBufferSize(audioFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (mMusicTrackMinBuffer <= 0) {
            mMusicTrackMinBuffer = (audioChannels * audioFrequency * 100 * 2) / 1000;
        }
        mMusicTrackMinBuffer *= 2;
        if (mMusicTrack != null) {
            mMusicTrack.release();
        }
        mMusicTrack = new AhAudioTrackWrapper(AudioManager.STREAM_MUSIC, audioFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT, mMusicTrackMinBuffer * 2,
                AudioTrack.MODE_STREAM);
        mMusicMaxVolume = AudioTrack.getMaxVolume();
        setMusicVolume(mMusicVolume);
    }

    // 100 is max value
        private float audioTrackVoice = 1.0f;
        private float musicTrackVoice = 1.0f;

        /**
         * With no audio track yet the value is not stored, so getAudioVolume keeps the old one.
         */
        public void setVolume(float volume) {
            if (mAudioTrack != null) {
                audioTrackVoice = volume * mAudioMaxVolume / 100;
                mAudioTrack.setStereoVolume(audioTrackVoice, audioTrackVoice);
            }
        }

        private float mMusicVolume;

        /**
         * The value is stored even without a track so initMusicTrack can apply it later.
         */
        public void setMusicVolume(float volume) {
            this.mMusicVolume = volume;
            if (mMusicTrack != null) {
                musicTrackVoice = volume * mMusicMaxVolume / 100;
                mMusicTrack.setStereoVolume(musicTrackVoice, musicTrackVoice);
            }
        }

    /**
     * Scales like setVolume but does not update the value returned by getAudioVolume.
     */
    public void setSmoothAudioVolume(float volume) {
        if (mAudioTrack != null) {
            volume = volume * mAudioMaxVolume / 100;
            mAudioTrack.setStereoVolume(volume, volume);
        }
    }

    /**
     * Scales like setMusicVolume but leaves mMusicVolume and getMusicVolume unchanged.
     */
    public void setSmoothMusicVolume(float volume) {
        if (mMusicTrack != null) {
            volume = volume * mMusicMaxVolume / 100;
            mMusicTrack.setStereoVolume(volume, volume);
        }
    }

    public float getMusicVolume() {
        return musicTrackVoice;
    }

    public float getAudioVolume() {
        return audioTrackVoice;
    }

    public long getVideoDuration() {
        return mVideoDurationUs;
    }

    /**
     * Asks the decoder for the frames in 0 to the full duration; 0 before a video decoder exists.
     */
    public long getVideoFrameCount() {
        if (mVideoDecodeManager != null) {
            return mVideoDecodeManager.getVideoFrameCount(0, mVideoDurationUs);
        } else {
            return 0;
        }
    }
    
    /**
     * A negative time waits until notifyAudio; a positive time waits at most that many
     * milliseconds or until notified.
     */
    private void audioWait(long waitTime) {
        synchronized (mAudioWait) {
            try {
                if (waitTime < 0) {/* -1 */
                    mAudioWait.wait();
                } else {
                    mAudioWait.wait(waitTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * With video playing, the first audio buffer takes part in the rendezvous; if video already
     * finished it returns false to drop the buffer. After that the pts distance from the reference
     * is compared with elapsed time: 100000 us of pts after 80 ms gives a 20 ms wait. Returns
     * false only to drop the buffer.
     */
    private boolean processAudioSyn(long pts) {
        if (mediaSyncState != 2 && isPlayVideo) {
            if (bFinishPlayVideo) {
                MicroVideoLog.e(TAG,"【  testspeed 】 [Exception-isMediaFinished]audio.onFirstFrame, but bFinishPlayVideo(%b), so exit directly!", bFinishPlayVideo);
                return false;
            }

            mediaSyncStateLock.lock();
            if ( mediaSyncState == 0) {
                mAudioReferencePts = pts;
                MicroVideoLog.d(TAG,"【  testspeed 】 audio.onFirstFrame, mAudioReferencePts:%d, pts:%d", mAudioReferencePts, pts);
                mediaSyncState = 1;
                try {
                    mmediaSyncCondition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MicroVideoLog.w(TAG,"【  testspeed 】 audio.beginPlay 22222 mAudioReferencePts :%d",pts);
            } else if (mediaSyncState == 1) {
                mMediaReferenceTime = System.nanoTime();
                mAudioReferencePts = pts;
                mediaSyncState = 2;
                mmediaSyncCondition.signalAll();
                startPlayProgress();
                long temTime  = (System.nanoTime() - mMediaReferenceTime)/1000;
                MicroVideoLog.w(TAG,"【  testspeed 】 audio.onFirstFrame pts:%d, mMediaReferenceTime:%d, currentTimeUs = %d", pts, mMediaReferenceTime,temTime);
            }

            mediaSyncStateLock.unlock();
        }

        if (isStop) {/* 为提升快速响应时间 */
            return false;
        }

        long timeGap = System.nanoTime() - mMediaReferenceTime;
        long ptsGap = pts - mAudioReferencePts;
        long timeNs = ptsGap * 1000 - timeGap;
        long waitTime = timeNs / 1000000;
        mAudioWaitTimeNs = timeNs;

        MicroVideoLog.i(TAG,"【  testspeed  】processAudioSyn pts= " + pts + " waitTime="+ waitTime+ " mAudioReferencePts="+mAudioReferencePts);
        if (MicroVideoLog.open && Math.abs(waitTime) >= 100) {
            MicroVideoLog.w(TAG, "【Warnning】processAudioSyn pts= " + pts + " timeGap = " + timeGap + " mMediaReferenceTime = " + mMediaReferenceTime + " mAudioReferencePts = " + mAudioReferencePts + " mTempo = "
                    + mStep + " ptsGap = " + ptsGap + " waitTime="+ waitTime);
        }
        if (ptsGap == 0L) {
            return true;
        } else if (waitTime < 0) {
            syncMediaTime(timeNs);
            return true;
        } else if (waitTime == 0L) {
            return true;
        } else {
            audioWait(waitTime);
        }
        return true;
    }
    
    /**
     * Subtracting a negative lead moves the reference later; under mMediaSyncLock it cannot
     * interleave with another reference update.
     */
    private void syncMediaTime(long timeNs) {
        mMediaSyncLock.lock();
        mMediaReferenceTime -= timeNs;
        mMediaSyncLock.unlock();
    }
    
    /**
     * Same waiting rule as audioWait, on the music monitor.
     */
    private void musicWait(long waitTime) {
        synchronized (mMusicWait) {
            try {
                if (waitTime < 0) {/* exception */
                    mMusicWait.wait();
                } else {
                    mMusicWait.wait(waitTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Music runs on its own clock, mMusicReferenceTime, with pts relative to the clip start; early
     * music waits, e.g. 50000 us ahead after 20 ms elapsed waits 30 ms, while late music is
     * written at once with no clock change. It returns true in every case.
     */
    private boolean processMusicSyn(long pts) {
        long timeGap = System.nanoTime() - mMusicReferenceTime;
        long ptsGap = pts - mMusicReferencePts;
        long waitTime = (ptsGap - timeGap / 1000) / 1000;

        if (ptsGap == 0L) {
            return true;
        } else if (waitTime < 0) {/* exception */
            return true;
        } else if (waitTime == 0L) {
            return true;
        } else {
            musicWait(waitTime);
        }
        return true;
    }
    
    /**
     * With audio, video follows audio: after the rendezvous the wait is the video offset minus the
     * audio offset, e.g. 200000 us against 150000 us waits 50 ms. Without audio, or once audio has
     * finished, video follows the wall clock instead. Returning false tells the caller to skip
     * drawing this frame.
     */
    private boolean processVideoSyn(BufferInfo info) {
        boolean hasAudio = isPlayAudio;
        // When audio is finished, sync is forced to complete and the wall-clock branch is taken.
        if (bFinishPlayAudio) {/* 已经播放完音频 */
            mMediaSyncLock.lock();
            if (mediaSyncState != 2) {
                mediaSyncState = 2;
                startPlayProgress();
            }
            mMediaSyncLock.unlock();

            hasAudio = false;
        }
        
        if (hasAudio) { //判断是否有音频流
            if(mediaSyncState != 2) {//音视频是否完成同步
                mediaSyncStateLock.lock();
                if (mediaSyncState == 0) {//0 未开始，1 已开始但未同步
                    mVideoReferencePts = info.presentationTimeUs;//对视频时间戳做保存
                    MicroVideoLog.w(TAG, "--testspeed video.onFirstFrame, mVideoReferencePts:%d", mVideoReferencePts);
                    mediaSyncState = 1;
                    try {
                        mmediaSyncCondition.await();//这是等待抛视频
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mLastFrameTimeUs = info.presentationTimeUs;
                    mFrameDelayTimeUs = 0;
                    MicroVideoLog.w(TAG,"testspeed video.beginPlay 222222, mVideoReferencePts:%d", mVideoReferencePts);
                } else if (mediaSyncState == 1) {
                    mMediaReferenceTime = System.nanoTime();
                    mVideoReferencePts = info.presentationTimeUs;
                    mediaSyncState = 2;
                    mmediaSyncCondition.signalAll();//抛视频
                    mLastFrameTimeUs = info.presentationTimeUs;
                    mFrameDelayTimeUs = 0;
                    startPlayProgress();
                    long temTime = (System.nanoTime() - mMediaReferenceTime)/1000;
                    MicroVideoLog.w(TAG, "[testspeed video.beginPlay] video.onFirstFrame , pts:%d, mVideoReferencePts:%d, currentTimeUs = %d ", info.presentationTimeUs, mVideoReferencePts,temTime);
                }
                mediaSyncStateLock.unlock();
            }

            if(isStop) {
                return false;
            }

            long audioGap =  mAudioPtsUs- mAudioReferencePts;//音频与起始时间的差值
            long videoGap = info.presentationTimeUs - mVideoReferencePts;//视频与起始时间的差值
            long waitTime = (videoGap - audioGap)/1000;//音视频的差值
            if (MicroVideoLog.open) {
                long pts = info.presentationTimeUs;
                if (Math.abs(waitTime) >= 100)
                    MicroVideoLog.w(TAG, "【Warnning】processVideoSyn pts= " + pts + " timeGap = " + audioGap/1000 + " videoGap = " + videoGap + " mMediaReferenceTime = "
                            + mMediaReferenceTime + " mVideoReferencePts = " + mVideoReferencePts + " mTempo = " + mStep + " waitTime=" + waitTime);
            }
            // On listed devices the last audio callback time, in ms, is subtracted from the wait
            // when it was under 20 ms.
            if(audioDecodeDataTime  < 20 &&  BlackList.deviceIn_Dropdata()){
                waitTime -= audioDecodeDataTime;
            }
            // 丢一帧
            if (BlackList.deviceIn_DropFrame_Blacklisted() && waitTime < -10 && mStep == 1.0f) {
                MicroVideoLog.e(TAG, "【Error】processVideoSyn,discard Frame:%d   waitTimeMs:%d", info.presentationTimeUs, waitTime);
                return false;
            }
            if (videoGap == 0L) {
                return true;
            } else if (waitTime < 0) {//如果视频的时间走得比较慢，那么立刻抛到surface显示到屏幕
                return true;
            } else if (waitTime == 0L) {
                return true;
            } else {
                videoWait(waitTime);//当视频的时间走得快，线程等待减慢显示视频的画面，保持同步
            }
        } else {
            // Without audio nothing is awaited: state 0 goes straight to 2 and the progress timer
            // starts.
            mMediaSyncLock.lock();
            if (mediaSyncState == 0) {
                mediaSyncState = 2;
                startPlayProgress();
            }
            mMediaSyncLock.unlock();
            
            long timeGap = System.nanoTime() - mMediaReferenceTime;
            long videoGap = info.presentationTimeUs - mVideoReferencePts;
            long timeNs = videoGap*1000 - timeGap;
            long waitTime = timeNs/1000000;
            // 丢一帧
            if (BlackList.deviceIn_DropFrame_Blacklisted() && waitTime < -10 && mStep == 1.0f) {
                MicroVideoLog.e(TAG, "【Error】processVideoSyn,discard Frame:%d   waitTimeMs:%d", info.presentationTimeUs, waitTime);
                return false;
            }
            if (videoGap == 0) {
                return true;
            } else if (waitTime < 0) {
                return true;
            } else if (waitTime == 0) {
                return true;
            } else {
                videoWait(waitTime);
            }
        }
        return true;
    }
    
    /**
     * Same waiting rule as audioWait, on the video monitor.
     */
    private void videoWait(long waitTime) {
        synchronized(mVideoWait) {
            try {
                if (waitTime < 0) {/* exception */
                    mVideoWait.wait();
                } else {
                    mVideoWait.wait(waitTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void writePcmToAudioTrack(byte[] data) {
        int currentCapacity;
        
        if (mStep == 1.0f) {
            int offsetInBytes = 0;
            int remain = data.length;

            do {
                currentCapacity = mAudioTrackMinBuffer;
                if (remain <= currentCapacity) {
                    currentCapacity = remain;
                }
                mAudioTrack.write(data, offsetInBytes, currentCapacity);
                offsetInBytes += currentCapacity;
                remain -= currentCapacity;
            } while (remain > 0);
        
        } else {
            byte [] writeBuf;
            
            if (mAudioChannels == 2) {
                writeBuf = StereoToMono(data, data.length);
            } else {
                writeBuf = data;
            }
            mSonic.writeBytesToStream(writeBuf, writeBuf.length);
            if (mSoundTouchBuffer == null) {
                mSoundTouchBuffer = new byte[mAudioTrackMinBuffer];
            }
            int count = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
            
            while (count > 0) {
                byte[] stereoBuf;
                if (mAudioChannels == 2) {
                    stereoBuf = MonoToStereo(mSoundTouchBuffer, count);
                    count = stereoBuf.length;
                } else {
                    stereoBuf = mSoundTouchBuffer;
                }
                
                mAudioTrack.write(stereoBuf, 0, count);
                count = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
            }
        }
       
    }
    
    /**
     * Feeds the whole buffer to Sonic and drains its output in chunks into mByteBuffer. A chunk is
     * copied only while the running total stays below the buffer's capacity; later chunks are
     * still read out of Sonic but not kept. The buffer is flipped, copied out and cleared for the
     * next call.
     */
    private byte[] pcmChangeSpeed(byte [] data) {
        byte[] writeBuf;
        mSonic.writeBytesToStream(data, data.length);
        if (mSoundTouchBuffer == null) {
            mSoundTouchBuffer = new byte[mAudioTrackMinBuffer];
        }
        int count = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
        int totalLength = 0;
        int capacity = mByteBuffer.capacity();
        
        while (count > 0) {
            if (totalLength + count < capacity) {
                mByteBuffer.put(mSoundTouchBuffer, 0, count);
                totalLength += count;
            }
            count = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
        }
        
        mByteBuffer.flip();
        writeBuf = new byte[mByteBuffer.remaining()];
        mByteBuffer.get(writeBuf);
        mByteBuffer.clear();
        return writeBuf;
    }
    
    /**
     * Writes in chunks of at most mAudioTrackMinBuffer bytes: 10000 bytes with a 3528-byte minimum
     * go out as 3528, 3528 and 2944. Empty data still makes one zero-length write.
     */
    private void writePcmToAudioTrack2(byte [] data) {
        int currentCapacity, offsetInBytes = 0, sizeInBytes, remain;
        sizeInBytes = data.length;
        remain = sizeInBytes;
        currentCapacity = mAudioTrackMinBuffer;
        
        do {
            if (remain > currentCapacity) {
                remain = currentCapacity;
            }
            mAudioTrack.write(data, offsetInBytes, remain);
            offsetInBytes += remain;
            remain = sizeInBytes - offsetInBytes;
        } while (remain > 0);
    
    }
    
    /**
     * Same chunking as writePcmToAudioTrack2, with the doubled music chunk size.
     */
    private void writePcmToMusicTrack(byte [] data) {
        int currentCapacity, offsetInBytes = 0, sizeInBytes, remain;
        sizeInBytes = data.length;
        remain = sizeInBytes;
        currentCapacity = mMusicTrackMinBuffer;
        
        do {
            if (remain > currentCapacity) {
                remain = currentCapacity;
            }
            mMusicTrack.write(data, offsetInBytes, remain);
            offsetInBytes += remain;
            remain = sizeInBytes - offsetInBytes;
        } while (remain > 0);
        
    }

    /**
     * Wakes a thread in audioWait so a seek, start or stop cuts its pacing delay short.
     */
    private void notifyAudio() {
        synchronized (mAudioWait) {
            mAudioWait.notifyAll();
        }
    }

    private void notifyMusic() {
        synchronized (mMusicWait) {
            mMusicWait.notifyAll();
        }
    }
    
    private void notifyVideo() {
        synchronized(mVideoWait) {
            mVideoWait.notifyAll();
        }
    }

    /**
     * Paces music by pts relative to the clip start but stores the absolute pts, then copies the
     * valid region into a reused array and writes it; returns 0 in every path.
     */
    @Override
    public int onMusicDecodeData(ByteBuffer buffer, BufferInfo info) {
        if (!processMusicSyn(info.presentationTimeUs - mMusicClipStartTimeUs)) {
            return 0;
        }
        mMusicPtsUs = info.presentationTimeUs;
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);

        // The array is reallocated only when the buffer size changes.
        if (mMusicBuffer == null || mMusicBuffer.length != info.size)// 避免new的次数过多
        {
            mMusicBuffer = new byte[info.size];
        }
        buffer.get(mMusicBuffer);

        MicroVideoLog.v(TAG, "onMusicDecodeData mMusicPtsUs(%d)", mMusicPtsUs);

        writePcmToMusicTrack(mMusicBuffer);
        
        return 0;
    }

    /**
     * An interrupted decode only clears isSeek. A natural end takes the clip at mPlayMusicIndex
     * and then increments the index; if that clip is over 200 ms shorter than the video clip,
     * music restarts on the main thread from the video clip start: 3000000 against 5000000
     * restarts because 3000000 < 4800000.
     */
    @Override
    public void onMusicDecodeFinished(boolean interrupt) {
        // 将音乐播放到视频结束
        MicroVideoLog.d(TAG, "testwaitseek onMusicDecodeFinished" + " interrupted  = " + interrupt + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = "
                + mAudioClipEndTimeUs + " bFinishPlayVideo:"+bFinishPlayVideo);

        if (interrupt) {
            isSeek = false;
        } else {
            if (mPlayMusicIndex < mMusicClipList.size()) {
                MediaClip clip = mMusicClipList.get(mPlayMusicIndex++);
                String filePath = clip.filepath;
                mMusicClipStartTimeUs = clip.trimin;
                mMusicClipEndTimeUs = clip.trimout;
                mMusicFilePath = filePath;
                mMusicFileContentUri = clip.contentUri;

                long diffMusicTime = mMusicClipEndTimeUs-mMusicClipStartTimeUs;
                long diffVideoTime = mVideoClipEndTimeUs-mVideoClipStartTimeUs;
                
                MicroVideoLog.d(TAG, "musicDuration(%d), videoDuration(%d)", diffMusicTime, diffVideoTime);
                /* 背景音乐片段比视频短时，继续播放音乐 */
                if (diffMusicTime < diffVideoTime-200000) {
                    continueMusicPlay(mVideoClipStartTimeUs);
                }
            } else if (mPlayerMode == PLAYMODE_LOOP) {
                mPlayMusicIndex = 0;
                MediaClip clip = mMusicClipList.get(0);
                String filePath = clip.filepath;
                mMusicClipStartTimeUs = clip.trimin;
                mMusicClipEndTimeUs = clip.trimout;
                mMusicFileContentUri = clip.contentUri;
                mMusicFilePath = filePath;
            }
        }
        
    }
    
    /**
     * The track is stopped, rebuilt only if rate or channel count changed, then played again;
     * without a track nothing happens.
     */
    @Override
    public void onMusicFormatChange(MediaFormat newFormat) {
        if (mMusicTrack != null) {
            mMusicTrack.stop();
            
          int sample = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
          int channels = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
          if (mMusicFrequency != sample || channels != mMusicChannels) {
              mMusicTrack.release();
              mMusicTrack = null;
              initMusicTrack(sample, channels);
          }
          
          if (mMusicTrack != null) {
              mMusicTrack.play();
          }
        }
    }
    
    /**
     * Before start the pts values are zeroed and data dropped. With an audio interface the raw pts
     * drives sync and the buffer is pushed to it. Otherwise the PCM is copied, passed through
     * Sonic when speed is not 1.0 with pts divided by the step (1000000 at 2.0 becomes 500000),
     * paced and written. The time spent is saved for video sync.
     */
    @Override
    public int onAudioDecodeData(ByteBuffer buffer, BufferInfo info) {
        long startTime = System.currentTimeMillis();
        if(!isStartDecode){
            mAudioPtsUs = 0;
            mVideoPtsUs = 0;
            return 0;
        }
        if(mAudioDecodeDataListener != null){
            mAudioDecodeDataListener.onBufferAudioDecodeData(buffer,info);
        }
        // Once data flows again, a repeated seek to the last position is allowed.
        mLastSeekToTimeUs = -1;
        if (isAudioInterface) {
            if (!processAudioSyn(info.presentationTimeUs)) {
                return 0;
            }
            mAudioInterface.PushAudioDecodeData(buffer, info);
            mAudioPtsUs = info.presentationTimeUs;
        } else {
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);

            if (mAudioBuffer == null || mAudioBuffer.length != info.size)// 避免new的次数过多
            {
                mAudioBuffer = new byte[info.size];
            }
            buffer.get(mAudioBuffer);

            byte[] writeBuf;
            if (mStep != 1.0) {
                writeBuf = pcmChangeSpeed(mAudioBuffer);

                long durationPerPcm = (long) (writeBuf.length / 2 / mAudioChannels * 1.0f / mAudioFrequency * 1000000 + 1.0f);

                info.presentationTimeUs = (long) (info.presentationTimeUs / mStep);

                mTimeUsPerFrame += durationPerPcm;

            } else {
                writeBuf = mAudioBuffer;
            }

            if (!processAudioSyn(info.presentationTimeUs)) {
                return 0;
            }

            mAudioPtsUs = info.presentationTimeUs;

            writePcmToAudioTrack2(writeBuf);

            // 只有音频、不用显示视频时用音频控制播放进度
            if (mPlayListener != null && !isPlayVideo && !useNewPlayProgress) {
                mPlayListener.onPlayDuration(info.presentationTimeUs);
            }
        }

        audioDecodeDataTime = System.currentTimeMillis() -  startTime;
        return 0;

    }

    /**
     * Milliseconds spent in the last onAudioDecodeData call; processVideoSyn subtracts it on
     * listed devices.
     */
    long audioDecodeDataTime = 0;
    /**
     * Same stop, rebuild and play sequence as onMusicFormatChange, for the main audio track.
     */
    @Override
    public void onAudioFormatChange(MediaFormat newFormat) {
        if (mAudioTrack != null) {
            traceAudioTrack("onAudioFormatChange.stop");
            mAudioTrack.stop();
            int sample = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (mAudioFrequency != sample || channels != mAudioChannels) {
                traceAudioTrack("onAudioFormatChange.release");
                mAudioTrack.release();
                mAudioTrack = null;
                initAudioTrack(sample, channels);
            }
            if (mAudioTrack != null) {
                traceAudioTrack("onAudioFormatChange.play");
                mAudioTrack.play();
            }
        }
    }

    /**
     * An interrupted decode only clears isSeek. A natural end marks audio finished and, once video
     * is finished or absent, moves to the next clip or loops, copying the clip to the video path
     * fields, and restarts after 120 ms on the main thread. If video is still running, a video
     * frame waiting at the rendezvous is woken.
     */
    @Override
    public void onAudioDecodeFinished(boolean interrupt) {
        MicroVideoLog.w(TAG, "testwaitseek111 onAudioDecodeFinished mPlayerMode  = " + mPlayerMode + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = "
                + mAudioClipEndTimeUs + "; bFinishPlayVideo:"+bFinishPlayVideo);
        // 需要做播放结束 和下个或者循环 播放判断
        if (interrupt) {
            isSeek = false;
        } else {
            bFinishPlayAudio = true;
            if (isAudioInterface) {
                mAudioInterface.setAudioDecodeFinish();
            }
            if(mAudioDecodeDataListener != null){
                mAudioDecodeDataListener.onBufferAudioDecodeDataFinish();
            }
            if (bFinishPlayVideo || !isPlayVideo) {
                // Pre-increment: with 3 clips and index 2 the index becomes 3, which is not below
                // 3, so the last-clip branch runs.
                if (++mPlayAudioIndex < mAudioClipList.size()) {
                    MediaClip clip = mAudioClipList.get(mPlayAudioIndex);
                    String filePath = clip.filepath;
                    mAudioClipStartTimeUs = clip.trimin;
                    mAudioClipEndTimeUs = clip.trimout;
                    mAudioFileContentUri = clip.contentUri;
                    mAudioFilePath = filePath;
                    if (bFinishPlayVideo) {
                        mVideoFilePath = mAudioFilePath;
                        mVideoClipStartTimeUs = mAudioClipStartTimeUs;
                    } else {
                        mVideoFilePath = "";
                    }
                    continuePlay(mAudioClipStartTimeUs, 120);
                } else {
                    // Reports finish only when there is no video, because onVideoDecodeFinished
                    // reports its own finish.
                    if (mPlayListener != null && !isPlayVideo) {
                        mPlayListener.onPlayFinish();
                    }
                    if (mPlayerMode == PLAYMODE_LOOP) {
                        mPlayAudioIndex = 0;
                        MediaClip clip = mAudioClipList.get(0);
                        String filePath = clip.filepath;
                        mAudioClipStartTimeUs = clip.trimin;
                        mAudioClipEndTimeUs = clip.trimout;
                        mAudioFileContentUri = clip.contentUri;
                        mAudioFilePath = filePath;
                        if (bFinishPlayVideo) {
                            mVideoFilePath = mAudioFilePath;
                            mVideoClipStartTimeUs = mAudioClipStartTimeUs;
                        } else {
                            mVideoFilePath = "";
                        }
                        MicroVideoLog.d(TAG, "onAudioDecodeFinished, continuePlay");
                        continuePlay(mAudioClipStartTimeUs, 120);
                    }
                }
                bFinishPlayAudio = bFinishPlayVideo = false;
            }
            /* 唤醒等待同步的视频 */
            if (isPlayVideo && !bFinishPlayVideo) {
                notifyMediaSync();
            }

        }

    }

    /**
     * Signals only when one stream waits at state 1, without changing the state, so the waiter
     * goes on with its own reference instead of waiting for a stream that has ended.
     */
    private void notifyMediaSync() {
        mediaSyncStateLock.lock();
        if (mediaSyncState == 1) {
            MicroVideoLog.e(TAG, "onMediaDecodeFinished, but mediaSyncState:%d", mediaSyncState);
            mmediaSyncCondition.signalAll();
        }
        mediaSyncStateLock.unlock();
    }

    /**
     * False from init until start; callbacks test it to drop data decoded before playback.
     */
    private volatile boolean isStartDecode = false;
    /**
     * Paces the frame, waits up to 20 ms for its texture, then draws it under mUpdateLock and
     * presents it at the wall-clock time of its pts. Example: pts 1500000 with reference pts
     * 1000000 presents at mMediaReferenceTime + 500000000 ns. While paused, the video and music
     * positions are stored in the map.
     */
    @Override
    public void onVideoDecodeData(BufferInfo info) {
        if(!isStartDecode){
            mAudioPtsUs = 0;
            mVideoPtsUs = 0;
            return;
        }
        MicroVideoLog.v(TAG,"testspeed  onVideoDecodeData start draw time  = " + (System.currentTimeMillis() - lastTime));
        mLastSeekToTimeUs = -1;
        mVideoPtsUs = info.presentationTimeUs;
        if (mState == State.PAUSE) {
            videoArriveAfterPause = true;
        }

        if (!processVideoSyn(info)) {
            lastTime = System.currentTimeMillis();
            return;
        }
        mVideoSeekUpdateLock.lock();
        if (!isFrameAvailable) {
            try {
                mVideoSeekUpdateCondition.awaitNanos(20000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isFrameAvailable = false;
        mVideoSeekUpdateLock.unlock();

        mUpdateLock.lock();
        if(mEglContext != null) {
            mMultiShowSurface.makeCurrent();
        }else{
            if (mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }
        }

        // Example: pts 1000000 with a 40000 us interval gives frame index 25.
        mFrameIndex = (int) (info.presentationTimeUs / mFrameIntervalTimeUs );
        try {
            mRenderTexture.setImagePts(info.presentationTimeUs);
            mRenderTexture.drawImage(mFrameIndex);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        long timeNs = mMediaReferenceTime + ((info.presentationTimeUs - mVideoReferencePts) * 1000);
        
        if(mEglContext != null) {
            mMultiShowSurface.setPresentationTime(timeNs);
            mMultiShowSurface.swapBuffers();
            mMultiShowSurface.releaseEGLContext();
        }else{
            if (mRenderSurface != null) {
                mRenderSurface.setPresentationTime(timeNs);
                mRenderSurface.swapBuffers();
                mRenderSurface.releaseEGLContext();
            }
        }
        mUpdateLock.unlock();

        if (mState == State.PAUSE) {
            cacheVideoMusicMap();
        }

        if (mPlayListener != null && !isSeeking() && !useNewPlayProgress) {
            mPlayListener.onPlayDuration(info.presentationTimeUs);
        }

        lastTime = System.currentTimeMillis();
    }

    /**
     * The timer is created on the main looper; if one is already running it is kept, so repeated
     * sync completions do not stack timers.
     */
    private void startPlayProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!useNewPlayProgress) {
                    return;
                }
                if (mPlayProgressTimer != null) {
                    return;
                }
                mPlayProgressTimer = new Timer();
                mPlayProgressTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        playProgress();
                    }
                }, 33, 33);
            }
        });
    }

    /**
     * Runs every 33 ms on the Timer thread. An unchanged nonzero position is extrapolated once:
     * progress 1000000 with pts still 1000000 becomes 1033000; if pts stays put, the next tick
     * leaves 1033000, which equals the last report and is skipped. A later pts replaces progress,
     * and so does any pts within max(100000, scaled 100000) us of the clip start, so a loop can
     * move progress backward.
     */
    private void playProgress() {
        long position = mVideoPtsUs;
        if(!isPlayVideo) {
            position = mAudioPtsUs;
        }
        if (0 != mCurrentProgress && mCurrentProgress == position) {// 当前时间等于上一次时间
            mCurrentProgress += 33000;
        } else if(mCurrentProgress < position || position <= mVideoClipStartTimeUs + Math.max(100000,getTimeOnSpeed(100000))){
            // 暂存当前时间
            mCurrentProgress = position;

        }
        if (mVideoClipStartTimeUs != mCurrentProgress && mLastProgress == mCurrentProgress) { /* 当前播放暂不处理 */
            MicroVideoLog.w(TAG, "[Warning]onPlayDuration:%d, realDuration:%d， mLastProgress:%d", mCurrentProgress, position, mLastProgress);
            return;
        }
        mLastProgress = mCurrentProgress;
        // 回调当前时间
        if (mPlayListener != null && !isSeeking()) {
            mPlayListener.onPlayDuration(mCurrentProgress);
        }
    }

    /**
     * Besides cancelling the timer, resets mLastProgress so the next timer reports its first
     * value.
     */
    private void stopPlayProgress() {
        if (!useNewPlayProgress) {
            return;
        }
        if (mPlayProgressTimer != null) {
            mPlayProgressTimer.cancel();
            mPlayProgressTimer = null;
        }
        mLastProgress = -1;
    }

    /**
     * Maps the current video pts to the current music pts; on one model matched by
     * BlackList.checkModel the music time is stored 180000 us earlier.
     */
    private void cacheVideoMusicMap() {
        long diffTime = 0;
        if (BlackList.checkModel("Mi9")) {
            diffTime = 180000;
        }
        mVideoMusicClipMap.put(mVideoPtsUs,mMusicPtsUs-diffTime);
    }

    /**
     * Resets the music clip index on every call, including interrupts. A natural end reports
     * finish, and once audio is finished or absent moves to the next video clip or loops, copying
     * it to the audio path fields, and restarts at once on the main thread. If audio is still
     * running, an audio buffer waiting at the rendezvous is woken.
     */
    @Override
    public void onVideoDecodeFinished(boolean interrupt) {
        // 需要做播放结束 和下个或者循环 播放判断
        mPlayMusicIndex = 0;
        if (interrupt) {
            isSeek = false;
        } else {
            MicroVideoLog.d(TAG, "testwaitseek onVideoDecodeFinished" + " mPlayerMode  = " + mPlayerMode + "; bFinishPlayAudio =" + bFinishPlayAudio+"; finishVideo="+bFinishPlayVideo);

            bFinishPlayVideo = true;
            if (mPlayListener != null) {
                mPlayListener.onPlayFinish();
            }

            if (bFinishPlayAudio || !isPlayAudio) {
                if (++mPlayVideoIndex < mVideoClipList.size()) {
                    MediaClip clip = mVideoClipList.get(mPlayVideoIndex);
                    String filePath = clip.filepath;
                    mVideoClipStartTimeUs = clip.trimin;
                    mVideoClipEndTimeUs = clip.trimout;
                    mVideoFileContentUri = clip.contentUri;
                    mVideoFilePath = filePath;
                    if (bFinishPlayAudio) {
                        mAudioFilePath = mVideoFilePath;
                        mAudioClipStartTimeUs = mVideoClipStartTimeUs;
                    } else {
                        mAudioFilePath = "";
                    }

                    continuePlay(mVideoClipStartTimeUs, 0);
                } else if (mPlayerMode == PLAYMODE_LOOP) {
                    mPlayVideoIndex = 0;
                    // With an empty list the previous clip fields stay, and the loop restarts from
                    // the old start time.
                    if (mVideoClipList.size() > 0) {/* 解决空值异常 */
                        MediaClip clip = mVideoClipList.get(mPlayVideoIndex);
                        String filePath = clip.filepath;
                        mVideoClipStartTimeUs = clip.trimin;
                        mVideoClipEndTimeUs = clip.trimout;
                        mVideoFileContentUri = clip.contentUri;
                        MicroVideoLog.d(TAG, "testwaitseek onVideoDecodeFinished 222 mVideoClipStartTimeUs  = " + mVideoClipStartTimeUs);
                        mVideoFilePath = filePath;
                    }
                    if (bFinishPlayAudio) {
                        mAudioFilePath = mVideoFilePath;
                        mAudioClipStartTimeUs = mVideoClipStartTimeUs;
                    } else {
                        mAudioFilePath = "";
                    }

                    MicroVideoLog.d(TAG, "onVideoDecodeFinished, continuePlay");
                    continuePlay(mVideoClipStartTimeUs, 0);
                }
                bFinishPlayAudio = bFinishPlayVideo = false;
            }

            /* 唤醒等待同步的音频 */
            if (isPlayAudio && !bFinishPlayAudio) {
                notifyMediaSync();
            }
            MicroVideoLog.d(TAG, "testwaitseek 111 onVideoDecodeFinished mPlayerMode  = " + mPlayerMode + " mVideoClipStartTimeUs = " + mVideoClipStartTimeUs + " mVideoClipEndTimeUs = "
                    + mVideoClipEndTimeUs);

        }
    }

    /**
     * Redraws the last frame index and presents it at mVideoPtsUs converted to nanoseconds;
     * returns early when a shared context is set but no multi-show surface exists yet.
     */
    public void Refresh() {
        mUpdateLock.lock();
        if(mEglContext != null) {
            if(mMultiShowSurface != null) {
                mMultiShowSurface.makeCurrent();
            }else{
                mUpdateLock.unlock();
                return;
            }
        }else{
            if (mRenderSurface != null)
                mRenderSurface.makeCurrent();
        }

        if (mRenderTexture != null)
            mRenderTexture.drawImage(mFrameIndex);
        long time = mVideoPtsUs;
        if(mEglContext != null) {
            if(mMultiShowSurface != null) {
                mMultiShowSurface.setPresentationTime(time * 1000);
                mMultiShowSurface.swapBuffers();
                mMultiShowSurface.releaseEGLContext();
            }
        }else{
            if (mRenderSurface != null) {
                mRenderSurface.setPresentationTime(time * 1000);
                mRenderSurface.swapBuffers();
                mRenderSurface.releaseEGLContext();
            }
        }
        mUpdateLock.unlock();
    }
    
    /**
     * Draws a seek preview frame: progress and video pts jump to the frame's pts, the texture is
     * awaited up to 20 ms, and drawing is skipped when no surface exists. onPlaySeek is forwarded
     * only when video is the longer stream.
     */
    @Override
    public void onVideoSeek(BufferInfo info) {
        mCurrentProgress = mVideoPtsUs = info.presentationTimeUs;
        bFinishPlayVideo = false;

        mVideoSeekUpdateLock.lock();
        if (!isFrameAvailable) {
            try {
                mVideoSeekUpdateCondition.awaitNanos(20000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isFrameAvailable = false;
        mVideoSeekUpdateLock.unlock();

        mUpdateLock.lock();
        if(mEglContext != null && mMultiShowSurface != null) {
            mMultiShowSurface.makeCurrent();
        }else{
            if (mRenderSurface == null) {
                mUpdateLock.unlock();
                return;
            }
            mRenderSurface.makeCurrent();
        }

        mFrameIndex = (int) (info.presentationTimeUs / mFrameIntervalTimeUs);
        try {
            mRenderTexture.drawImageSeek(mFrameIndex);
        } catch (IllegalStateException e) {
            MicroVideoLog.d(TAG, "testmultishow onVideoSeek  e.toString() = " + e.toString());
            e.printStackTrace();
        }
        
        if(mEglContext != null) {
            mMultiShowSurface.setPresentationTime(mVideoPtsUs*1000);
            mMultiShowSurface.swapBuffers();
            mMultiShowSurface.releaseEGLContext();
        }else{
            mRenderSurface.setPresentationTime(mVideoPtsUs*1000);
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();

        if (mPlayListener != null && isVideoTimeLonger) {
            MicroVideoLog.d(TAG, "testplayer " + "mVideoPtsUs = " + mVideoPtsUs +" mVideoClipStartTimeUs = " + mVideoClipStartTimeUs);
            mPlayListener.onPlaySeek(mVideoPtsUs);
        }
    }
    
    /**
     * Stores the speed-scaled pts and forwards onPlaySeek only when audio is the longer stream;
     * returns 0.
     */
    @Override
    public int onAudioSeek(ByteBuffer buffer, BufferInfo info) {
        mAudioPtsUs = getTimeOnSpeed(info.presentationTimeUs);
        bFinishPlayAudio = false;
        if (mPlayListener != null && !isVideoTimeLonger)
            mPlayListener.onPlaySeek(mAudioPtsUs);
        
        return 0;
    }

    /**
     * Runs on the main looper after the delay; if playback is no longer PLAY by then, it marks
     * isMediaFinished so the next resume restarts from the clip start.
     */
    private void continuePlay(final long startTimeUs, long delay) {
        mPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != State.PLAY) {
                    MicroVideoLog.e(TAG, "[Exception] PostToUi.continuePlay, but mState(%s), so set isMediaFinished(true)", mState.toString());
                    isMediaFinished.set(true);
                    return;
                }
                continuePlayAsyncNew(startTimeUs);
            }
        }, delay);
    }

    /**
     * Restarts every stream at the new clip start by pausing and resuming at startTimeUs; isReplay
     * makes that resume reset the media time.
     */
    private void continuePlayAsyncNew(long startTimeUs) {
        MicroVideoLog.i(TAG, "continuePlayAsyncNew:%d", startTimeUs);
        bFinishPlayAudio = false;
        bFinishPlayVideo = false;
        mTimeUsPerFrame = 0;
        isReplay = true;
        isMediaFinished.set(false);
        pauseAsync();
        resumeAsync(startTimeUs);
    }

    private void continueMusicPlay(final long startTimeUs) {
        mPlayHandler.post(new Runnable() {
            @Override
            public void run() {
                continueMusicPlayAsync(startTimeUs);
            }
        });
    }

    /**
     * Stops music, opens the clip that onMusicDecodeFinished made current, and starts it at the
     * given video time.
     */
    private void continueMusicPlayAsync(long startTimeUs) {
        stopMusicAsync();
        initMusic();
        startMusicAsync(startTimeUs);
    }


    private void print(String msg) {
        MicroVideoLog.v(TAG, msg + " " + this + "; playState:" + mState + "; TheadName:" + Thread.currentThread().getName());
    }

    private void traceAudioTrack(String tag) {
        MicroVideoLog.i(TAG, tag + ".traceAudioTrack:" + mAudioTrack + "; State:" + mAudioTrack.getState() + "; ThreadName:" + Thread.currentThread().getName());
    }

    /**
     * Only the video decoder's seek state counts; false without a video decoder.
     */
    public boolean isSeeking() {
        if (mVideoDecodeManager != null) {
            return mVideoDecodeManager.isSeeking();
        }
        return false;
    }

    /**
     * Converts media time to playback time, truncating toward zero: 3000000 at speed 1.5 gives
     * 2000000.
     */
    private long getTimeOnSpeed(long time) {
        return (long) (time / mStep);
    }

    private byte[] MonoToStereo(byte[] audioData, int length) {
        byte[] writeBuf = new byte[2 * length];
        for (int i = 0, j = 0; i < length; i += 2) {
            writeBuf[j++] = audioData[i];
            writeBuf[j++] = audioData[i + 1];
            writeBuf[j++] = audioData[i];
            writeBuf[j++] = audioData[i + 1];
        }
        return writeBuf;
    }


    private byte[] StereoToMono(byte[] audioData, int length) {
        byte[] writeBuf = new byte[length / 2];
        for (int i = 0; i < writeBuf.length; i+=2) {
            byte tmpBuf[] = AudioMixUtil.AverageShortByteArray(audioData[2 * i], audioData[2 * i + 1], audioData[2 * i + 2],
                    audioData[2 * i + 3], isBigEndian);
            writeBuf[i] = tmpBuf[0];
            writeBuf[i + 1] = tmpBuf[1];
        }
        return writeBuf;
    }

    /**
     * Only logs a warning off the main thread; the call still proceeds.
     */
    private void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MicroVideoLog.e(TAG, "为了线程安全，建议在主线程调用");
        }
    }

    /**
     * init moves INIT to PREPARE, start moves PREPARE to PLAY, pause and resume toggle PLAY and
     * PAUSE, stop returns to PREPARE, and release returns to INIT.
     */
    private enum State {
        INIT, // 初始状态
        PREPARE, // 准备完毕状态
        PLAY, // 播放状态
        PAUSE // 暂停状态
    }

    /**
     * Media position in speed-scaled microseconds at the last reference point; set by start, seek
     * and replay, advanced by pause, and used as the reference pts on resume.
     */
    private volatile long mMediaTimeInternalUs;
    
    /**
     * Surface the video decoder renders into; created in init and released by stop or release, so
     * each start needs a fresh init when video plays.
     */
    private DecodeSurface mDecodeSurface;
    private HandlerThread mHandlerThread;
    private Handler mDecoderHandler;
    /**
     * Set by the frame-available listener and cleared after each draw, so each draw waits for a
     * new texture.
     */
    private volatile boolean isFrameAvailable;
    
    /**
     * Runs on the decoder handler thread: under mUpdateLock it latches the new decoded frame into
     * the GL texture, then signals waiting drawers through mVideoSeekUpdateCondition.
     */
    SurfaceTexture.OnFrameAvailableListener mVideoSeekListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mUpdateLock.lock();
            if (mEglContext != null) {
                if(mMultiShowSurface != null) {
                    mMultiShowSurface.makeCurrent();
                }
            }else{
                mRenderSurface.makeCurrent();
            }
            
            mRenderTexture.updateTexFromSurface();
            
            if (mEglContext != null) {
                if(mMultiShowSurface != null) {
                    mMultiShowSurface.releaseEGLContext();
                }
            }else{
                mRenderSurface.releaseEGLContext();
            }
            mUpdateLock.unlock();
            
            mVideoSeekUpdateLock.lock();
            isFrameAvailable = true;
            mVideoSeekUpdateCondition.signalAll();
            mVideoSeekUpdateLock.unlock();
        }
    };
    
    /**
     * Set when a delayed clip transition finds playback not running; resume checks and clears it.
     */
    private volatile AtomicBoolean isMediaFinished = new AtomicBoolean(false);
}
