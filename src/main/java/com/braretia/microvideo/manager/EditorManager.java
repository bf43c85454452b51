/*
 * Exports an edited video. It decodes a video clip list, a source-audio clip list and a music clip
 * list. Each decoded video frame is drawn through a GL texture with filters into a GPU encoder.
 * Decoded audio and music PCM are mixed in a shared AudioEncodeBuffer and fed to one audio
 * encoder, and both encoders hand their samples to an Mp4Producer that writes the file. Callers
 * set paths, volume and options, call init() and then startRecord(). Start, stop, clip
 * continuation and listener notifications run as messages on one HandlerThread, while decoder and
 * encoder callbacks share state with it through volatile flags, mUpdateLock and a frame-available
 * condition. A session stops once every active encoder has reported its end.
 */
package com.braretia.microvideo.manager;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.PlayerSyncProcessing;
import com.braretia.microvideo.player.onErrorListener;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.record.Mp4Producer;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.record.onMP4ProducerListener;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiShowEGLSurface;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoEncodeListener;
import com.braretia.microvideo.video.onVideoTextureListener;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EditorManager implements onAudioDecodeListener, OnVideoDecoderListener, onVideoEncodeListener,
        onMP4ProducerListener, onAudioEncodeListener, onMusicDecodeListener {

    public static final String TAG = "EditorManager";
    /**
     * Callback codes are posted to the play handler so listener notifications run on the play
     * thread. They share one switch with the MESSAGE_* codes, so every value must stay distinct.
     */
    private static final int CALLBACK_PROCESS = 20;
    private static final int CALLBACK_STOP = 21;
    private static final int CALLBACK_INITCOMPLETE = 22;
    private static final int CALLBACK_NOTIFYENCODER = 23;
    /**
     * Command codes read by mHandlerCallback; a code with no case in its switch is ignored there.
     */
    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PAUSE = 2;
    private static final int MESSAGE_RESUME = 3;
    private static final int MESSAGE_STOP = 4;
    private static final int MESSAGE_RELEASE = 5;
    private static final int MESSAGE_SEEK = 6;
    private static final int MESSAGE_TIMERESUME = 7;
    private static final int MESSAGE_CONTINUEPLAY = 8;
    private static final int MESSAGE_CONTINUEMUSICPLAY = 9;
    /**
     * With PLAYMODE_LOOP, finishing the last clip restarts at clip 0. Otherwise the encoders are
     * told the input has ended.
     */
    private static final int PLAYMODE_LOOP = 1;
    private static final int PLAYMODE_NOLOOP = 2;

    /**
     * Passed to the Mp4Producer right away if it exists, and to the audio encoder and GPURecorder
     * when startAsync creates them.
     */
    private float mSpeed = 1.f; //视频处理时的速度

    private Uri mAudioFileContentUri;
    private Uri mVideoFileContentUri;

    private byte[] mAudioBuffer;
    /**
     * startAsync reports any non-zero value to the error listener and returns without starting.
     */
    private int mErrorState = 0;

    private TextureView mPlayerView;

    /**
     * Video渲染及同步处理
     */
    private PlayerRenderTexture mRenderTexture;
    /**
     * Its EGL context must be made current before GL work and released afterwards, because init
     * and onVideoDecodeData both draw with it.
     */
    private RenderEGLSurface mRenderSurface;
    /**
     * The video decoder renders into this surface, and its frame-available listener wakes
     * onVideoDecodeData.
     */
    private MultiShowEGLSurface mMultiShowSurface;
    /**
     * Gives RenderEGLSurface a window Surface to target; it is not given to the decoder.
     */
    private DecodeSurface mViewSurface;
    private DecodeSurface mDecodeSurface;
    private ByteBuffer mByteBuffer;

    /**
     * Read by startAsync when the producer starts, so it must be set before startRecord.
     */
    public void setOutputFilePath(String mOutputFilePath) {
        this.mOutputFilePath = mOutputFilePath;
    }

    private PlayerSyncProcessing mPlayerSync;

    /**
     * Video 解码器
     */
    private VideoAsyncDecoderManager mVideoDecodeManager;

    /**
     * Audio 解码器
     */
    private AudioDecoderManager mAudioDecodeManager;


    /**
     * Held while the render surface and texture are drawn or torn down, so setVideoPath,
     * setVideoPaths and internalRelease cannot free them in the middle of a frame.
     */
    private Lock mUpdateLock = new ReentrantLock();
    /**
     * Pairs with isVideoFrameAvailable. The SurfaceTexture listener sets the flag and signals, and
     * onVideoDecodeData waits on the condition for a bounded time.
     */
    private Lock mFrameAvailableLock = new ReentrantLock();
    private Condition mFrameAvailableCondition = mFrameAvailableLock.newCondition();


    private onPlayerListener mPlayListener;
    private onEditorRecordListener mEditorRecordListener;

    private boolean isPlayAudio;
    private boolean isPlayVideo;


    /**
     * Video视频分辨率宽度
     */
    private int mVideoWidth;
    /**
     * Video视频分辨率高度
     */
    private int mVideoHeight;
    /**
     * Video帧序号
     */
    private int mFrameIndex;
    /**
     * Video视频渲染分辨率宽度，默认以视频分辨率设置
     */
    private int mRenderWidth;
    /**
     * Video视频渲染分辨率高度，默认以视频分辨率设置
     */
    private int mRenderHeight;
    /**
     * Audio声道数
     */
    private int mAudioChannels;
    /**
     * Audio编码FREQUENCY
     */
    private int mAudioFrequency;
    /**
     * 音频总时长
     */
    private long mAudioDurationUs;

    /**
     * 视频总时长
     */
    private long mVideoDurationUs;


    //是否为重播，重播时只做seek
    private boolean isReplay;
    /**
     * 当前的音视频pts
     */
    private volatile long mAudioPtsUs = 0;
    /**
     * Set from each decoded frame's pts, including frames later dropped by the 30 fps discard
     * logic.
     */
    private volatile long mVideoPtsUs = 0;
    /**
     * Cleared when a decoder reports that it stopped on request.
     */
    private volatile boolean isSeek;
    private volatile boolean isVideoFrameAvailable;

    /**
     * Wall-clock anchors (System.nanoTime) and the pts they correspond to. They are reset to pts 0
     * in startAsync and to the seek target in the seek helpers.
     */
    private volatile long mAudioReferenceTime;
    private volatile long mAudioReferencePts;
    private volatile long mVideoReferenceTime;
    private volatile long mVideoReferencePts;
    private boolean isPlayMusic = false;
    /**
     * 音视频中较长的时长
     */
    private long mMp4Duration;

    /**
     * Set by init when the source frame rate exceeds 35, so onVideoDecodeData thins frames toward
     * 30 fps.
     */
    private volatile boolean isDiscardFrame;
    private long mFirstDiscardInterval;
    private long mSecondDiscardInterval;
    private long mPreDiscardCount;

    /**
     * Trim range of the current clip in microseconds. An end of 0 or less means the whole file,
     * and startAsync replaces it with the decoded duration.
     */
    private long mVideoClipStartTimeUs;
    private long mVideoClipEndTimeUs;
    private long mAudioClipStartTimeUs;
    private long mAudioClipEndTimeUs;

    private int mFrameRate;
    /**
     * Default of 30000 until init derives 1000000 / frame rate. It divides pts to get the frame
     * index passed to the renderer.
     */
    private long mFrameIntervalTimeUs;
    /**
     * Running surplus of the 33333 us target spacing over actual frame spacing. A frame is dropped
     * each time it reaches 33000.
     */
    private long mFrameIntervalDiffTotal;
    private long mVideoEncodeStartPts = -1;

    private onErrorListener mOnErrorListener;

    /**
     * Counts every decoded frame, including discarded ones.
     */
    private int mFrameCount = 0;
    private long mShouldArriveTimeUs = 0;
    /**
     * 播放器handler线程
     */
    private HandlerThread mPlayThread;
    private Handler mPlayHandler;

    private Mp4Producer mMp4Producer;

    /**
     * Video硬编码器
     */
    private GPURecorder mGpuRecorder;
    /**
     * Audio硬编码器
     */
    private AudioEncodeManager mAudioEncodeManager;

    private String mOutputFilePath;
    /**
     * -1 means no frame has been seen yet, so the first frame only records its timestamp and is
     * never discarded.
     */
    private long mLastFrameTimeStamp = -1;

    private int mRotationAngleByUser = 0;
    private float mPitchSemi = 1;
    private float mRate = 1;
    private float mTempo = 1;
    private float mAudioMaxVolume = 1;
    private int mPlayerMode;
    /**
     * Moves INIT to PREPARE in init, PREPARE to PLAY in startAsync, PLAY back to PREPARE in
     * stopAsync, and to INIT in internalRelease and release.
     */
    private State mState = State.INIT;
    /**
     * Set when the audio or video decoder reaches the natural end of its clip. The other decoder's
     * finish handler reads it to decide which path to carry into the re-init; both are cleared
     * afterwards.
     */
    private volatile boolean bFinishPlayAudio;
    private volatile boolean bFinishPlayVideo;
    /**
     * Set by onAudioEncodeEnd and onVideoEncodeEnd. Whichever callback completes the required set
     * posts MESSAGE_STOP and clears both flags.
     */
    private volatile boolean isFinishEncodeAudio;
    private volatile boolean isFinishEncodeVideo;
    private long mAudioFinishedTimeUs = 0l;

    /**
     * Private copies of the caller's clip lists. The matching mPlay*Index selects the current clip
     * and advances in the decoder finish callbacks.
     */
    private LinkedList<MediaClip> mAudioClipList;
    private LinkedList<MediaClip> mVideoClipList;
    private LinkedList<MediaClip> mMusicClipList;
    private int mPlayAudioIndex;
    private int mPlayVideoIndex;
    private int mPlayMusicIndex;
    private int mMusicFrequency;

    private IAudioInterface mAudioInterface;


    private boolean mAudioMute = false;
    /**
     * Shared singleton into which decoded audio and music PCM are pushed and mixed by the ratios
     * from setVolume.
     */
    private AudioEncodeBuffer mAudioEncodeBuffer;
    private String mMusicFilePath;
    private long mMusicDurationUs;
    private int mMusicChannels;
    private long mMusicClipStartTimeUs;
    private long mMusicClipEndTimeUs;
    private Uri mMusicFileContentUri;
    private AudioDecoderManager mMusicDecodeManager;
    /**
     * Cleared by startRecord and set by stopRecord; onRecordStop reports it so listeners can tell
     * a user stop from a natural end.
     */
    private volatile boolean isUserCanceled;
    /**
     * Output length in microseconds, given to Mp4Producer.setRecordDuration at start.
     */
    private long mOutputDurationUs;
    private long mCoverPicTimeUs;
    private String mCoverPicPath;
    private AudioConfig mMusicConfig;
    private VideoConfig mVideoConfig;
    private AudioConfig mAudioConfig;
    /**
     * The play thread starts here and lives until release() quits its looper. Messages posted
     * after that are not handled, so an instance cannot run again once released.
     */
    public EditorManager() {

        mPlayThread = new HandlerThread("PlayThread");
        mPlayThread.start();
        //播放线程,用于音视频解码播放处理
        mPlayHandler = new Handler(mPlayThread.getLooper(), mHandlerCallback);
        mReplayStartTime = 0;
        mMp4Duration = 0;
        mPlayerMode = PLAYMODE_NOLOOP;
        isPlayVideo = false;
        isPlayAudio = false;
        mAudioInterface = null;
        mPlayVideoIndex = 0;
        mPlayAudioIndex = 0;
        mDecodeSurface = null;
        mMultiShowSurface = null;
        mRenderSurface = null;
        mRenderTexture = null;

        mAudioChannels = -1;
        mAudioFrequency = -1;



        isReplay = false;

        mFrameRate = 0;
        // Placeholder spacing, about 33 fps, used until init reads the real frame rate.
        mFrameIntervalTimeUs = 30000;

        // Empty strings mean "no media". init calls isEmpty on these, so they must never be null.
        mVideoFilePath = "";
        mAudioFilePath = "";

        mAudioClipStartTimeUs = 0;
        mAudioClipEndTimeUs = 0;
        mVideoClipStartTimeUs = 0;
        mVideoClipEndTimeUs = 0;
        isSeek = false;

        mAudioConfig = null;
        mVideoConfig = null;
        mMusicConfig = null;

        isUserCanceled = false;//EditorManager初始化的时候是不取消的
        //默认的合成时长是15.1s
        mOutputDurationUs = 15100000L;

        mCoverPicTimeUs = 0;
        mCoverPicPath = null;

        mAudioClipList = new LinkedList<>();
        mVideoClipList = new LinkedList<>();
        mMusicClipList = new LinkedList<>();

        // Takes the shared buffer instance; every EditorManager mixes through the same object.
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
    }

    /**
     * Microseconds. It takes effect at the next startAsync.
     */
    public void setOutputDuration(long duration) {

        mOutputDurationUs = duration;
        MicroVideoLog.i(TAG, "setOutputDuration:" + duration);
    }

    /**
     * Releases any existing audio decoder first, then copies each clip field by field into fresh
     * MediaClip objects so later edits to the caller's list items are not seen. The clip at
     * playAudioIndex becomes current. If the index is out of range, the path stays "" and the URI
     * null, so init skips source audio. A null list clears the audio state and, if audio was
     * playing, also its format fields.
     */
    public void setAudioPaths(LinkedList<MediaClip> audioClipList, int playAudioIndex) {
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }
        String filePath = "";
        long clipStartTimeUs = 0;
        long clipEndTimeUs = 0;
        Uri contentUri = null;
        if (audioClipList == null) {
            mAudioFilePath = "";
            mAudioClipList.clear();
            mAudioClipStartTimeUs = 0;
            mAudioClipEndTimeUs = 0;
            if (isPlayAudio) {
                mAudioChannels = -1;
                mAudioFrequency = -1;
                isPlayAudio = false;
            }
        } else {
            mAudioClipList.clear();
            int size = audioClipList.size();
            for (int i = 0; i < size; i++) {
                MediaClip media = new MediaClip();
                MediaClip clip = audioClipList.get(i);
                media.trimout = clip.trimout;
                media.trimin = clip.trimin;
                media.inpoint = clip.inpoint;
                media.filepath = clip.filepath;
                media.contentUri = clip.contentUri;
                mAudioClipList.add(media);
                if (i == playAudioIndex) {
                    filePath = clip.filepath;
                    clipStartTimeUs = clip.trimin;
                    clipEndTimeUs = clip.trimout;
                    contentUri = clip.contentUri;
                }
            }
            mAudioFilePath = filePath;
            mAudioFileContentUri = contentUri;
            mAudioClipEndTimeUs = clipEndTimeUs;
            mAudioClipStartTimeUs = clipStartTimeUs;
            mPlayAudioIndex = playAudioIndex;
            MicroVideoLog.d(LogType, "testwaitseek mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs + " clip.filepath = " + mAudioFilePath);
            // The decoder was released at the top, so this always builds a new one for the updated
            // paths.
            resetAudioDecodeManager();
        }
    }

    /**
     * Mirrors setAudioPaths for the background-music track. The current clip is the one at
     * playMusicIndex, and a null list turns music off.
     */
    public void setMusicPaths(LinkedList<MediaClip> musicClipList, int playMusicIndex) {
        if (mMusicDecodeManager != null) {
            mMusicDecodeManager.release();
            mMusicDecodeManager = null;
        }
        String filePath = "";
        long clipStartTimeUs = 0;
        long clipEndTimeUs = 0;
        Uri contentUri = null;
        if (musicClipList == null) {
            mMusicFilePath = "";
            mMusicClipList.clear();
            mMusicClipStartTimeUs = 0;
            mMusicClipEndTimeUs = 0;
            if (isPlayMusic) {
                mMusicChannels = -1;
                mMusicFrequency = -1;
                isPlayMusic = false;
            }
        } else {
            mMusicClipList.clear();
            int size = musicClipList.size();
            for (int i = 0; i < size; i++) {
                MediaClip media = new MediaClip();
                MediaClip clip = musicClipList.get(i);
                media.trimout = clip.trimout;
                media.trimin = clip.trimin;
                media.inpoint = clip.inpoint;
                media.filepath = clip.filepath;
                media.contentUri = clip.contentUri;
                mMusicClipList.add(media);
                if (i == playMusicIndex) {
                    filePath = clip.filepath;
                    clipStartTimeUs = clip.trimin;
                    clipEndTimeUs = clip.trimout;
                    contentUri = clip.contentUri;

                }
            }
            mMusicFilePath = filePath;
            mMusicFileContentUri = contentUri;
            mMusicClipEndTimeUs = clipEndTimeUs;
            mMusicClipStartTimeUs = clipStartTimeUs;
            mPlayMusicIndex = playMusicIndex;
            MicroVideoLog.d(LogType, "testeditorrecord mMusicClipStartTimeUs = " + mMusicClipStartTimeUs + " mMusicClipEndTimeUs = " + mMusicClipEndTimeUs + " mMusicFilePath = " + mMusicFilePath + " mOutputFilePath = " + mOutputFilePath);
            // Builds a fresh "music" decoder; initMusic only initializes a decoder that exists.
            resetMusicDecodeManager();
        }

    }

    private String mAudioFilePath;

    public String getAudioPath() {
        return mAudioFilePath;
    }

    /**
     * Volumes are on a 0–100 scale; 50 gives a ratio of 0.5. Source audio plays only with a
     * positive ratio, no mute and an audio config from init. Music can be switched off here but never on: if it is not
     * already playing, its ratio is forced to 0. When both ratios are 0, the producer is told the
     * output has no audio.
     */
    public void setVolume(float audioVolume, float musicVolume) {
        // Example: setVolume(50, 0) gives audioratio 0.5 and musicratio 0, so only source audio is
        // mixed.
        float audioratio = audioVolume / 100;

        float musicratio = musicVolume / 100;
        if (audioratio > 0 && !mAudioMute && mAudioConfig != null) {
            isPlayAudio = true;

        } else
            isPlayAudio = false;
        if (isPlayMusic) {
            if (musicratio > 0)
                isPlayMusic = true;
            else
                isPlayMusic = false;

        } else
            musicratio = 0;

        MicroVideoLog.d(TAG, "testeditorrecord audioVolume = " + audioVolume + " musicVolume = " + musicVolume + " isPlayAudio = " + isPlayAudio + " isPlayMusic = " + isPlayMusic + " audioratio = " + audioratio + " musicratio = " + musicratio);
        // Depends on init having created mMp4Producer and mAudioConfig, so it should be called
        // after init.
        if (mAudioEncodeBuffer != null) {

            mAudioEncodeBuffer.setDataState(isPlayAudio, isPlayMusic);
            mAudioEncodeBuffer.setSoundRatio(audioratio, musicratio);
            // With both ratios at zero, the producer is told the output carries video only.
            if (audioratio == 0 && musicratio == 0) {
                mMp4Producer.setNeedVideoAudio(isPlayVideo, false);
            } else if (mMp4Producer.getAudioFormat() == null && musicratio == 0) {
                mMp4Producer.setNeedUpdateAudio();
            }
        }
    }

    /**
     * Created lazily with this object as listener. init only sets up source audio when this
     * decoder exists, so setAudioPaths must run before init.
     */
    private void resetAudioDecodeManager() {
        if (mAudioDecodeManager == null) {
            mAudioDecodeManager = new AudioDecoderManager("audio");
            mAudioDecodeManager.setAudioDecodeListener(this);
        }
    }

    private void resetMusicDecodeManager() {

        if (mMusicDecodeManager == null) {
            mMusicDecodeManager = new AudioDecoderManager("music");
            mMusicDecodeManager.setMusicDecodeListener(this);
        }
    }

    /**
     * 视频播放路径
     */
    private String mVideoFilePath;

    /**
     * Single-file form of setVideoPaths. It stores one clip with trim 0 to 0, meaning the whole
     * file, and clears any content URI. The path must not be null, since isEmpty is called on it.
     * An empty path drops the video clip and, if video was playing, frees its surfaces.
     */
    public void setVideoPath(String path) {

        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if (path.isEmpty()) {
            mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            // Locks so a frame being drawn in onVideoDecodeData does not use surfaces being freed
            // here.
            mUpdateLock.lock();
            if (isPlayVideo) {
                if (mDecodeSurface != null) {
                    Surface s = mDecodeSurface.getSurface();
                    s.release();
                    mDecodeSurface = null;
                }
                if (mRenderTexture != null) {
                    mRenderTexture.release();
                    mRenderTexture = null;
                }
                if (mRenderSurface != null) {
                    mRenderSurface.release();
                    mRenderSurface = null;
                }
                isPlayVideo = false;
            }
            mUpdateLock.unlock();
        } else {

            mVideoFilePath = path;
            mVideoFileContentUri = null;
            mVideoClipList.clear();
            mPlayVideoIndex = 0;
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
     * Video counterpart of setAudioPaths. It copies the clips, selects the clip at playVideoIndex
     * and recreates the decoder; a null list releases the decode and render surfaces under
     * mUpdateLock.
     */
    public void setVideoPaths(LinkedList<MediaClip> videoClipList, int playVideoIndex) {
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        String filePath = "";
        long clipStartTimeUs = 0;
        long clipEndTimeUs = 0;
        Uri contentUri = null;
        if (videoClipList == null) {
            mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            mUpdateLock.lock();
            if (isPlayVideo) {
                if (mDecodeSurface != null) {
                    Surface s = mDecodeSurface.getSurface();
                    s.release();
                    mDecodeSurface = null;
                }
                if (mRenderTexture != null) {
                    mRenderTexture.release();
                    mRenderTexture = null;
                }
                if (mRenderSurface != null) {
                    mRenderSurface.release();
                    mRenderSurface = null;
                }
                isPlayVideo = false;
            }
            mUpdateLock.unlock();
        } else {
            mVideoClipList.clear();
            int size = videoClipList.size();
            for (int i = 0; i < size; i++) {
                MediaClip media = new MediaClip();
                MediaClip clip = videoClipList.get(i);
                media.trimout = clip.trimout;
                media.trimin = clip.trimin;
                media.inpoint = clip.inpoint;
                media.filepath = clip.filepath;
                media.contentUri = clip.contentUri;
                mVideoClipList.add(media);
                if (i == playVideoIndex) {
                    filePath = clip.filepath;
                    clipStartTimeUs = clip.trimin;
                    clipEndTimeUs = clip.trimout;
                    contentUri = clip.contentUri;

                }
            }
            mVideoFilePath = filePath;
            mVideoFileContentUri = contentUri;
            mVideoClipEndTimeUs = clipEndTimeUs;
            mVideoClipStartTimeUs = clipStartTimeUs;
            mPlayVideoIndex = playVideoIndex;
            resetVideoDecodeManager();
        }

    }

    public String getVideoPath() {
        return mVideoFilePath;
    }

    /**
     * True from startAsync until stopAsync returns the state to PREPARE.
     */
    public boolean isPlaying() {
        return (mState == State.PLAY || mState == State.PAUSE);
    }

    /**
     * 播放模式，支持循环播放或一次性播放
     *
     * @param mode
     */
    public void setPlayMode(int mode) {
        // Only equality with PLAYMODE_LOOP is tested, so any other value behaves as non-looping.
        mPlayerMode = mode;
    }


    /**
     * Lazily creates the video decoder with this object as listener; init only sets up video when
     * it exists.
     */
    private void resetVideoDecodeManager() {
        if (mVideoDecodeManager == null) {
            mVideoDecodeManager = new VideoAsyncDecoderManager();
            mVideoDecodeManager.setVideoDecodeListener(this);
        }
    }

    /**
     * 设置audiomanager的播放接口
     *
     * @param audio
     */
    public void setAudioInterface(IAudioInterface audio) {
        mAudioInterface = audio;
    }

    public void setEditorRecordListener(onEditorRecordListener listener) {
        mEditorRecordListener = listener;
    }

    /**
     * 是否对音视频分别解码后重新同步,默认为否
     *
     * @param isSync
     */
    public void setMediaSync(boolean isSync) {

        // Keeps the shared PlayerSyncProcessing instance when enabled; passing false drops it.
        if (isSync) {
            mPlayerSync = PlayerSyncProcessing.instance();
        } else {
            mPlayerSync = null;
        }

    }

    /**
     * 播放器初始化
     *
     * @return 播放器预处理操作结果
     */
    public int init() {

        // Returns 6 with no media, 3 on an audio decoder failure, 5 when audio reports zero
        // channels or frequency, 7 on a music failure and 2 on a video failure. On success it
        // returns the video decoder's code 10, or 1 from initMusic when there is no video.
        // MESSAGE_CONTINUEPLAY treats 1 and 10 as success. The do/while(false) lets each failure
        // break straight to the return.
        int  ret = 0;
        do {
            if (mAudioFilePath.isEmpty() && mVideoFilePath.isEmpty() && mAudioFileContentUri == null && mVideoFileContentUri == null) {
                //没有可用的媒体
                ret = 6;

                break;
            }
            //初始化音频解码
            if (mAudioDecodeManager != null && !mAudioFilePath.isEmpty() || mAudioDecodeManager != null && mAudioFileContentUri != null) {
                if (mAudioFileContentUri == null) {
                    ret = mAudioDecodeManager.initForEdit(mAudioFilePath);
                } else {
                    ret = mAudioDecodeManager.initForEdit(mAudioFileContentUri);
                }
                // A result of 5 is accepted: the export continues without source audio, and
                // mAudioMute stops setVolume from switching it back on. ret is then overwritten by
                // initMusic.
                if (ret == 5) {
                    //允许发布没有声音的视频
                    isPlayAudio = false;
                    mAudioMute = true;
                } else if (ret != 1) {
                    //音频解码器初始化失败
                    ret = 3;
                    break;
                } else {
                    isPlayAudio = mAudioDecodeManager.isPlayAudio();
                    mAudioDurationUs = mAudioDecodeManager.getAudioDuration();

                    //编码音频用的参数
                    int audioChannels = mAudioDecodeManager.getAudioChannels();
                    int audioFrequency = mAudioDecodeManager.getAudioFrequency();
                    int bitrate = mAudioDecodeManager.getAudioBitrate();
                    int bitDepth = mAudioDecodeManager.getAudioBitDepth();
                    if (mAudioEncodeBuffer != null) {
                        mAudioEncodeBuffer.setAudioParameter(audioChannels, audioFrequency, bitDepth);
                    }
                    // Falls back to 128 when the decoder reports no bitrate.
                    if (bitrate <= 0) {
                        bitrate = 128;
                    }
                    if (audioChannels == 0 || audioFrequency == 0) {
                        //音频参数无效
                        ret = 5;

                        break;
                    }
                    // Later supplies maxBps for the audio encoder, and setVolume needs it non-null
                    // to enable source audio.
                    mAudioConfig = AudioConfig.createConfig(audioFrequency, audioChannels, bitrate);
                }
            }
            //初始化音乐解码
            ret = initMusic();
            if (ret != 1) {
                //音乐初始化失败
                ret = 7;
                break;
            }
            //初始化视频解码
            if (mVideoDecodeManager != null && !mVideoFilePath.isEmpty() || mVideoDecodeManager != null && mVideoFileContentUri != null) {
                // Both surfaces are created once and reused across the re-inits done for each
                // following clip.
                if (mDecodeSurface == null) {
                    mDecodeSurface = new DecodeSurface();
                    mDecodeSurface.setFrameAvailableListener(mVideoFrameAvailableListener);
                }
                if (mViewSurface == null) {
                    mViewSurface = new DecodeSurface();

                }

                if (mVideoFileContentUri == null) {
                    ret = mVideoDecodeManager.init(mVideoFilePath, mDecodeSurface.getSurface());
                } else {
                    ret = mVideoDecodeManager.init(mVideoFileContentUri, mDecodeSurface.getSurface());
                }

                // 10 is the video decoder's success code. Any other value aborts with 2.
                if (ret != 10) {
                    //视频解码器初始化失败
                    ret = 2;
                    break;
                }

                isPlayVideo = mVideoDecodeManager.hasVideoTrack();
                mVideoDurationUs = mVideoDecodeManager.getVideoDuration();
                mFrameRate = mVideoDecodeManager.getFrameRate();
                // Rates above 35 become 30 with frame discarding; for example, 60 fps keeps about
                // every other frame. Rates below 25 become 30 and turn on the renderer's repair
                // mode. A non-positive rate is queried again and, if still invalid, becomes 30
                // further down.
                boolean isNeedRepair = false;
                if (mFrameRate <= 0) {
                    mFrameRate = mVideoDecodeManager.getFrameRate();
                } else if (mFrameRate > 35) {
                    mFrameRate = 30;
                    isDiscardFrame = true;
                } else if (mFrameRate < 25) {
                    //修复帧率的情况
                    isNeedRepair = true;
                    mFrameRate = 30;
                }

                if (mFrameRate > 0) {
                    //帧间的时间间隔
                    mFrameIntervalTimeUs = 1000000 / mFrameRate;
                }

                // A user rotation of ±90 or ±270 swaps the decoder's width and height, so the
                // render and encode sizes match the rotated picture.
                if (Math.abs(mRotationAngleByUser) == 90 || Math.abs(mRotationAngleByUser) == 270) {
                    mVideoWidth = mVideoDecodeManager.getVideoHeight();
                    mVideoHeight = mVideoDecodeManager.getVideoWidth();
                    mRenderWidth = mVideoWidth;
                    mRenderHeight = mVideoHeight;
                } else {
                    mVideoWidth = mVideoDecodeManager.getVideoWidth();
                    mVideoHeight = mVideoDecodeManager.getVideoHeight();
                    mRenderWidth = mVideoWidth;
                    mRenderHeight = mVideoHeight;
                }
                if (mEditType == PlayerRenderTexture.TYPE_CUT) {
                    //视频在裁剪过程中，分辨率宽高都大于720时
                    //需要对源的分辨率做一次等比缩放处理
                    if (mVideoWidth > 720 && mVideoHeight > 720) {
                        //如果此时的宽大于高的话，那么高取720,宽进行与高的等比缩放比例处理
                        if (mVideoWidth > mVideoHeight) {
                            // Scales so the shorter side is 720, truncating. Example: 1920x1080
                            // becomes 720*1920/1080 = 1280 by 720. The render size keeps the
                            // unscaled values.
                            mVideoWidth = 720 * mVideoWidth / mVideoHeight;
                            mVideoHeight = 720;
                        } else {
                            //如果此时的高大于等于宽的话,那么宽取720，高进行与宽的等比例缩放处理
                            mVideoHeight = 720 * mVideoHeight / mVideoWidth;
                            mVideoWidth = 720;
                        }
                    }
                }
                // Overridable hook, called with the render size before any cut-mode scaling.
                onChangeRenderSize(mRenderWidth, mRenderHeight, mRotationAngleByUser);

                int bitrate = mVideoDecodeManager.getBitrate();
                if (bitrate <= 0) {
                    // Fallback bitrate when the decoder reports none.
                    bitrate = 3300;
                }
                if (mFrameRate <= 0) {
                    mFrameRate = 30;
                }
                // Uses the possibly scaled video size, so the encoder works at the cut-mode
                // resolution.
                mVideoConfig = new VideoConfig.Builder().setSize(mVideoWidth, mVideoHeight)
                        .setBps(600, bitrate).setFps(mFrameRate).build();

                if (mRenderSurface == null) {
                    mRenderSurface = new RenderEGLSurface(mViewSurface.getSurface());
                }

                // PlayerRenderTexture creation and init below need this EGL context current on the
                // calling thread.
                mRenderSurface.makeCurrent();


                if (mRenderTexture == null) {
                    mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                    mRenderTexture.setEditType(mEditType);
                    if (mRenderWidth != 0 && mRenderHeight != 0) {
                        mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    }
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
                    }
                    //必须有textureID才能初始化filter，所以才放在这里
                    mRenderTexture.init();
                }
                //EGL做完makeCurrent需要释放，否则在下个线程使用会出错
                mRenderSurface.releaseEGLContext();
                // Applied on every init, even when the render texture is reused from a previous
                // clip.
                mRenderTexture.setRepairFrame(isNeedRepair);
            }
            // A new producer is created on each init, including re-inits for later clips; setSpeed
            // and setVolume act on whichever one is current.
            mMp4Producer = new Mp4Producer();
            mMp4Producer.setMP4ProcessorListener(this);
            boolean  needAudio = isPlayAudio || isPlayMusic;
            mMp4Producer.setNeedVideoAudio(isPlayVideo, needAudio);

            if (mAudioEncodeBuffer != null) {
                mAudioEncodeBuffer.setDataState(isPlayAudio, isPlayMusic);
            }

            // The longer of the two durations, returned by getVideoDurateon.
            if (mVideoDurationUs > mAudioDurationUs) {
                mMp4Duration = mVideoDurationUs;
            } else {
                mMp4Duration = mAudioDurationUs;
            }

            // PREPARE is the only state startAsync accepts.
            mState = State.PREPARE;
            // Posts CALLBACK_INITCOMPLETE, so the listener is called later on the play thread, not
            // inside init.
            onInitComplete();
        } while (false);
        return ret;

    }

    /**
     * Returns 1 when no music decoder or source is set. It returns 3 when the decoder fails and 5
     * when it reports zero channels or frequency; otherwise it returns 1 after building
     * mMusicConfig with the source mime type. isPlayMusic comes from the decoder, not from the
     * volume.
     */
    private int initMusic() {
        int  ret = 1;
        if (mMusicDecodeManager != null && !mMusicFilePath.isEmpty() || mMusicDecodeManager != null && mMusicFileContentUri != null) {
            if (mMusicFileContentUri == null) {
                ret = mMusicDecodeManager.init(mMusicFilePath);
            } else {
                ret = mMusicDecodeManager.init(mMusicFileContentUri);
            }
            if (ret != 1) {
                //Music解码器初始化失败
                ret = 3;
                return ret;
            }

            isPlayMusic = mMusicDecodeManager.isPlayAudio();
            mMusicDurationUs = mMusicDecodeManager.getAudioDuration();

            //编码音频用的参数
            int musicChannels = mMusicDecodeManager.getAudioChannels();
            int musicFrequency = mMusicDecodeManager.getAudioFrequency();
            int audioBitrate = mMusicDecodeManager.getAudioBitrate();
            int bitDepth = mMusicDecodeManager.getAudioBitDepth();
            String string = mMusicDecodeManager.getAudioMime();
            if (audioBitrate <= 0) {
                audioBitrate = 128;
            }
            if (mAudioEncodeBuffer != null) {
                mAudioEncodeBuffer.setMusicParameter(musicChannels, musicFrequency, bitDepth);
            }
            if (musicChannels == 0 || musicFrequency == 0) {
                ret = 5;

                return ret;
            }

            mMusicConfig = new AudioConfig.Builder().setFrequency(musicFrequency).
                    setChannelCount(musicChannels).
                    setMaxBitrate(audioBitrate).setMime(string).build();
        }
        return ret;
    }
    /**
     * 得到视频时长
     *
     * @return 时长
     */
    public long getVideoDurateon() {
        // Returns the longer of the audio and video durations, or 0 before init.
        return mMp4Duration;
    }

    /**
     * 得到视频分辨率宽度
     *
     * @return 宽度
     */
    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * 得到视频分辨率高度
     *
     * @return 高度
     */
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * 视频播放事件监听接口
     *
     * @param listener 播放事件监听的listener
     */
    public void setPlayListener(onPlayerListener listener) {
        mPlayListener = listener;
    }

    /**
     * Takes effect only after init has created the render texture; before that the listener is
     * dropped.
     */
    public void setVideoTextureListener(onVideoTextureListener l) {
        if (mRenderTexture != null) {
            mRenderTexture.setVideoTextureListener(l);
        }
    }

    /**
     * Only posts MESSAGE_START; startAsync runs later on the play thread and checks the state
     * there. Clearing the cancel flag first makes a natural end report false.
     */
    public synchronized void startRecord() {
        MicroVideoLog.d(TAG, "testwaitseek start mVideoClipStartTimeUs = " + mVideoClipStartTimeUs);
        isUserCanceled = false;
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_START;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * Sets the cancel flag before posting MESSAGE_STOP, so the onRecordStop that follows reports a
     * user stop.
     */
    public synchronized void stopRecord() {
        isUserCanceled = true;
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_STOP;
        mPlayHandler.sendMessage(msg);
    }


    /**
     * 添加滤镜效果入口
     *
     * @param t
     */
    public void addFilter(GPUImageFilter t) {
        // Does nothing before init creates the render texture.
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(t);
        }
    }

    /**
     * 按指定位置添加滤镜
     */
    public void addFilter(int position, GPUImageFilter t) {
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(position, t);
        }
    }

    /**
     * 删除指定滤镜
     */
    public boolean removeFilter(GPUImageFilter t) {
        if (mRenderTexture != null) {
            return mRenderTexture.removeFilter(t);
        }
        return false;
    }

    /**
     * 删除所有滤镜
     */
    public void clearAllFilters() {
        if (mRenderTexture != null) {
            mRenderTexture.clearAllFilters();
        }
    }


    /**
     * The current producer is updated now; the encoders read mSpeed only when startAsync creates
     * them.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        MicroVideoLog.d(TAG, "setSpeed:" + speed);
        if(mMp4Producer!=null){
            mMp4Producer.setSpeed(speed);
        }
    }

    /**
     * Stored and passed to the render texture when startAsync starts video.
     */
    public void setCoverParameter(String coverpicpath, long timeus) {
        mCoverPicPath = coverpicpath;
        mCoverPicTimeUs = timeus;
    }

    /**
     * Runs on the play thread. It starts the producer, then the audio encoder, then the
     * source-audio and music decoders, then the video encoder and decoder, and finally moves to
     * PLAY and resets the clocks and finish flags. Error 4 is reported when the state is not
     * PREPARE.
     */
    private void startAsync() {
        if (mErrorState != 0) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mErrorState);
            }
            return;
        }
        if (mState != State.PREPARE) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(4);
            }
            return;
        }

        if (mMp4Producer != null) {
            mMp4Producer.setFilePath(mOutputFilePath);
            mMp4Producer.setRecordDuration(mOutputDurationUs);
            mMp4Producer.start();
            //创建音频编码器
            if (isPlayAudio || isPlayMusic) {
                AudioConfig config = null;
                long  endus = 0;
                if (isPlayAudio) {
                    config = new AudioConfig.Builder().setChannelCount(2).
                            setMaxBitrate(mAudioConfig.maxBps).build();
                    if (mAudioClipEndTimeUs <= 0) {
                        mAudioClipEndTimeUs = mAudioDurationUs;
                    }
                    // Example: a trim of 2 s to 8 s gives endus = 6,000,000 us of encoded audio.
                    endus = mAudioClipEndTimeUs - mAudioClipStartTimeUs;
                } else if (isPlayMusic) {
                    config = new AudioConfig.Builder().setChannelCount(2).
                            setMaxBitrate(mMusicConfig.maxBps).build();
                    if (mVideoClipEndTimeUs <= 0) {
                        mVideoClipEndTimeUs = mVideoDurationUs;
                    }
                    // With music only, the encoder length follows the video clip, so music is cut
                    // to the video's span.
                    endus = mVideoClipEndTimeUs - mVideoClipStartTimeUs;
                }
                mAudioEncodeManager = new AudioEncodeManager(config);
                mAudioEncodeManager.setAudioEncodeListener(this);
                mAudioEncodeManager.setSpeed(mSpeed);
                mAudioEncodeManager.setAudioEndTime(endus);

                if (isPlayAudio) {
                    mAudioEncodeBuffer.setAudioEndTime(mAudioClipEndTimeUs);
                    MicroVideoLog.i(TAG, "setAudioEndTime:" + mAudioClipEndTimeUs);
                }
                if (isPlayMusic) {
                    mAudioEncodeBuffer.setMusicEndTime(mMusicClipEndTimeUs);
                }
                mAudioEncodeBuffer.initSpeex();

                mAudioEncodeManager.startEncode();
            }


            if (isPlayAudio && mAudioDecodeManager != null) {
                if (mAudioClipEndTimeUs <= 0) {
                    mAudioClipEndTimeUs = mAudioDurationUs;
                }

                MicroVideoLog.d(LogType, "testeditorrecord startAsync startAsync mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
                // The decoder runs one second (1000*1000 us) past the clip end given to the encode
                // buffer.
                mAudioDecodeManager.setAudioEndTimeUs(mAudioClipEndTimeUs + 1000 * 1000);
                mAudioDecodeManager.start(mAudioClipStartTimeUs);
            }
            startMusicAsync();

            if (isPlayVideo) {
                mGpuRecorder = new GPURecorder(mVideoConfig, mSpeed);
                //编码器的初始化
                mGpuRecorder.initEncoder();
                mGpuRecorder.setVideoEncodeListener(this);
                // The encoder is set up with the render surface's EGL context. startSwapData runs
                // only when that setup succeeds, but the recorder is attached to the render
                // texture in both cases.
                if (mGpuRecorder.firstTimeSetup(mRenderSurface.getEGLContext())) {
                    mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                    //下面才是开始编码工作
                    mGpuRecorder.startSwapData();
                } else {
                    mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                }
                mRenderTexture.setCoverParameter(mCoverPicPath, mCoverPicTimeUs);
                if (mVideoDecodeManager != null) {
                    if (mVideoClipEndTimeUs <= 0) {
                        mVideoClipEndTimeUs = mVideoDurationUs;
                    }
                    // The end and start bounds are set before start() so the decoder begins with
                    // the current clip's range.
                    mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
                    mVideoDecodeManager.setVideoStartTimeUs(mVideoClipStartTimeUs);
                    mVideoDecodeManager.start(mVideoClipStartTimeUs);
                }
            }

            mState = State.PLAY;
            // The clocks and pts are reset only after every component has started.
            mVideoReferenceTime = System.nanoTime();
            mVideoReferencePts = 0;
            mAudioReferenceTime = System.nanoTime();
            mAudioReferencePts = 0;
            mAudioPtsUs = 0;
            mVideoPtsUs = 0;
            bFinishPlayAudio = false;
            bFinishPlayVideo = false;

            isFinishEncodeAudio = false;
            isFinishEncodeVideo = false;
        }
    }

    /**
     * A music end of 0 or less means the whole track, replaced here with the decoded duration.
     */
    private void startMusicAsync() {
        if (isPlayMusic) {
            if (mMusicDecodeManager != null) {
                if (mMusicClipEndTimeUs <= 0) {
                    mMusicClipEndTimeUs = mMusicDurationUs;
                }
                mMusicDecodeManager.setAudioEndTimeUs(mMusicClipEndTimeUs);
                mMusicDecodeManager.start(mMusicClipStartTimeUs);
            }
        }
    }

    /**
     * Does nothing unless music is playing.
     */
    private void stopMusicAsync() {
        if (isPlayMusic) {

            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.stop();
            }
        }
    }
    /**
     * Acts only from PLAY or PAUSE and returns the state to PREPARE. It stops the decoders before
     * the encoders, detaches and drops the recorders, stops the producer, posts CALLBACK_STOP and
     * clears the shared buffer.
     */
    private void stopAsync() {
        MicroVideoLog.w(TAG, "stopAsync, mState:%s, isPlayAudio:%b, isPlayMusic:%b, isPlayVideo:%b",
                mState, isPlayAudio, isPlayMusic, isPlayVideo);
        if (mState != State.PLAY && mState != State.PAUSE) {
            MicroVideoLog.e(TAG, "stopAsync, but mState:%s", mState);
            return;
        }
        if (isPlayAudio) {
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.stop();
            }
        }
        stopMusicAsync();
        if (isPlayAudio || isPlayMusic) {
            if (mAudioEncodeManager != null) {
                mAudioEncodeManager.stopEncode();
                mAudioEncodeManager.setAudioEncodeListener(null);
                mAudioEncodeManager = null;
            }
            mAudioEncodeBuffer.closeSpeex();
        }

        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.stop();
            }
            if (mRenderTexture != null) {
                // Detaches the recorder from the render texture before the recorder is stopped and
                // dropped.
                mRenderTexture.setRecorder(null, null);

            }
            if (mGpuRecorder != null) {
                mGpuRecorder.stop();
                mGpuRecorder.setVideoEncodeListener(null);
                mGpuRecorder = null;
            }
        }
        if (mMp4Producer != null) {
            mMp4Producer.stop();
        }
        if (mPlayHandler != null) {
            MicroVideoLog.i(TAG, "stopAsync, send CALLBACK_STOP:%d", CALLBACK_STOP);
            // The listener's onRecordStop runs after this message is handled on the play thread,
            // with the isUserCanceled value current at that moment.
            mPlayHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
        }
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.clearBuffer();
        }

        mState = State.PREPARE;
    }





    /**
     * 释放播放器资源请在最后的地方调用
     *
     */
    public synchronized void release() {
        // Quits the play thread after teardown, so later start or stop calls post to a handler
        // whose looper no longer runs.
        internalRelease();
        if (mPlayThread != null) {
            mPlayThread.quit();
        }
        if (mMp4Producer != null) {
            mMp4Producer = null;
        }
        mAudioMute = false;
        // Edit type returns to 0; a later session must call setEditType again.
        mEditType = 0;
        mState = State.INIT;
    }

    /**
     * Pending play-thread messages are cleared first, so no queued start or continue runs once
     * teardown begins. Resources are freed if the state is PREPARE after stopAsync or a decoder is
     * still held. Starting from INIT with no decoder, this returns without freeing anything.
     */
    private synchronized void internalRelease() {
        MicroVideoLog.w(TAG, "internalRelease, removeCallbacksAndMessages...，mState = " + mState);
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }

        stopAsync();

        // Nothing to free when the state is not PREPARE and no decoder exists.
        if (mState != State.PREPARE && mAudioDecodeManager == null && mMusicDecodeManager == null
                && mVideoDecodeManager == null) {
            return;
        }
        // Taken so a frame draw in onVideoDecodeData cannot overlap the release of the render
        // objects.
        mUpdateLock.lock();
        if (isPlayAudio || mAudioDecodeManager != null) {
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.release();
                mAudioDecodeManager = null;
            }
            mAudioChannels = -1;
            mAudioFrequency = -1;

        }

        if (isPlayMusic || mMusicDecodeManager != null) {
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.release();
                mMusicDecodeManager = null;
            }
            mMusicChannels = -1;
            mMusicFrequency = -1;
        }
        if (isPlayVideo || mVideoDecodeManager != null) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.release();
                mVideoDecodeManager = null;

            }

            if (mDecodeSurface != null) {
                Surface s = mDecodeSurface.getSurface();
                s.release();
            }

            if (mRenderTexture != null) {
                mRenderTexture.releaseAllFilters();
                mRenderTexture.release();
            }

            if (mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
                mRenderSurface.release();
                mRenderSurface = null;
            }
        }

        // The view surface is released whether or not video was active.
        if (mViewSurface != null) {
            mViewSurface.getSurface().release();
            mViewSurface = null;
        }
        mUpdateLock.unlock();
        // The state is set to INIT only after everything above has been freed.
        mState = State.INIT;

    }




    /**
     * 音频seek到指定时间，并更新音频的参考时间
     */
    private void waitAudioSeek(long seekTimeUs) {
        // Works only when source audio plays. The pts and wall-clock anchor move to the seek point
        // even without a decoder.
        if (isPlayAudio) {
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.waitSeekTo(seekTimeUs);
            }
            mAudioPtsUs = seekTimeUs;

            mAudioReferenceTime = System.nanoTime();
            mAudioReferencePts = seekTimeUs;
        }
    }

    /**
     * 视频seek到指定时间，并更新视频的参考时间
     */
    private void waitVideoSeek(long seekTimeUs) {
        // Works only when video plays. It moves the video pts and reference anchor to the target.
        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.seekTo(seekTimeUs);
            }
            mVideoPtsUs = seekTimeUs;
            mVideoReferenceTime = System.nanoTime();
            mVideoReferencePts = seekTimeUs;
        }
    }

    /**
     * Same steps as waitVideoSeek; onVideoDecodeFinished calls it to realign video with the audio
     * pts.
     */
    private void directVideoSeek(long seekTimeUs) {
        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.seekTo(seekTimeUs);
            }
            mVideoPtsUs = seekTimeUs;
            mVideoReferenceTime = System.nanoTime();
            mVideoReferencePts = seekTimeUs;
        }
    }

    /**
     * 回调接口
     */

    SurfaceTexture.OnFrameAvailableListener mVideoFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        // Sets the flag and signals all waiters under the lock, so a waiting onVideoDecodeData
        // wakes before its 20 ms timeout.
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mFrameAvailableLock.lock();
            isVideoFrameAvailable = true;
            mFrameAvailableCondition.signalAll();
            mFrameAvailableLock.unlock();
        }
    };


    /**
     * Decoded source PCM goes straight into the mix buffer; the return value is always 0.
     */
    @Override
    public int onAudioDecodeData(ByteBuffer buffer,
                                 MediaCodec.BufferInfo bufferInfo) {

        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.pushData(buffer, bufferInfo);
        }
        return 0;
    }

    /**
     * Reads the new rate and channel count only for logging; encoder parameters are not changed.
     */
    @Override
    public void onAudioFormatChange(MediaFormat format) {
        int nfrequency = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int nChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MicroVideoLog.d(TAG, "onAudioFormatChange nfrequency = " + nfrequency + " nChannelCount = " + nChannelCount);
    }

    /**
     * On a requested stop it only clears isSeek. At a natural end it advances to the next audio
     * clip, or back to clip 0 when looping, and posts MESSAGE_CONTINUEPLAY to re-init. After the
     * last non-looping clip it signals decode end to the audio encoder. The finish flags are
     * cleared on every natural end.
     */
    @Override
    public void onAudioDecodeFinished(boolean bUserStop) {
        if (bUserStop) {
            isSeek = false;
        } else {
            bFinishPlayAudio = true;
            mPlayAudioIndex++;
            if (mPlayAudioIndex < mAudioClipList.size()) {
                MediaClip clip = mAudioClipList.get(mPlayAudioIndex);
                mAudioFilePath = clip.filepath;
                mAudioClipStartTimeUs = clip.trimin;
                mAudioClipEndTimeUs = clip.trimout;
                mAudioFileContentUri = clip.contentUri;
                isReplay = false;
                // If video also finished, the re-init opens this same file for video; otherwise
                // the video path is cleared.
                if (bFinishPlayVideo) {
                    mVideoFilePath = mAudioFilePath;
                } else {
                    mVideoFilePath = "";
                }
                continuePlay();
            } else {

                if (mPlayerMode == PLAYMODE_LOOP) {

                    mPlayAudioIndex = 0;
                    MediaClip clip = mAudioClipList.get(mPlayAudioIndex);

                    mAudioFilePath = clip.filepath;
                    mAudioClipStartTimeUs = clip.trimin;
                    mAudioClipEndTimeUs = clip.trimout;
                    mAudioFileContentUri = clip.contentUri;
                    isReplay = false;
                    if (bFinishPlayVideo) {
                        mVideoFilePath = mAudioFilePath;
                    } else {
                        mVideoFilePath = "";
                    }
                    continuePlay();
                } else {
                    try {
                        MicroVideoLog.d(TAG, "testnextpagerecord    onAudioDecodeFinishedm, so setDecodeEnd for AudioEncoder.");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mAudioEncodeManager != null) {
                        mAudioEncodeManager.setDecodeEnd(true);
                    }
                }
                // Reached after the last clip whether or not the player loops.
                if (mPlayListener != null) {
                    mPlayListener.onPlayFinish();
                }
            }
            bFinishPlayAudio = false;
            bFinishPlayVideo = false;
        }

        MicroVideoLog.d(LogType, "testeditorrecord onAudioDecodeFinished interrupted  = " + bUserStop + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
    }

    /**
     * Decoded music PCM goes into the buffer's music channel for mixing.
     */
    @Override
    public int onMusicDecodeData(ByteBuffer buffer,
                                 MediaCodec.BufferInfo bufferInfo) {
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.pushMusicData(buffer, bufferInfo);
        }
        return 0;
    }

    /**
     * Only logs the new format.
     */
    @Override
    public void onMusicFormatChange(MediaFormat format) {
        int nfrequency = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int nChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MicroVideoLog.d(TAG, "testeditorrecord onMusicFormatChange format.toString() = " + format.toString());
    }

    /**
     * Both branches post MESSAGE_CONTINUEMUSICPLAY. Past the last clip the index is not reset and
     * the clip fields stay as they are, so the re-init plays the last clip again.
     */
    @Override
    public void onMusicDecodeFinished(boolean bUserStop) {
        if (bUserStop) {
            isSeek = false;
        } else {

            mPlayMusicIndex++;
            if (mPlayMusicIndex < mMusicClipList.size()) {
                MediaClip clip = mMusicClipList.get(mPlayMusicIndex);
                mMusicFilePath = clip.filepath;
                mMusicClipStartTimeUs = clip.trimin;
                mMusicClipEndTimeUs = clip.trimout;
                mMusicFileContentUri = clip.contentUri;
                long endPts = mMusicClipEndTimeUs - mMusicClipStartTimeUs;
                MicroVideoLog.v(TAG, "AudioEncodeManager onMusicDecodeFinished index " + endPts);
                continueMusicPlay();
            } else {
                continueMusicPlay();
            }
        }
        MicroVideoLog.d(LogType, "testeditorrecord onMusicDecodeFinished interrupted  = " + bUserStop + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
    }

    /**
     * Called once per decoded frame. It waits at most 20 ms (20,000,000 ns) for the decoder
     * surface to report a new image and clears the flag either way. In discard mode it may drop
     * the frame; otherwise it draws the frame, passes it to the encoder through the render texture
     * and reports progress.
     */
    @Override
    public void onVideoDecodeData(MediaCodec.BufferInfo bufferInfo) {
        mVideoPtsUs = bufferInfo.presentationTimeUs;
        //等待解码帧可用，最多等待20ms
        mFrameAvailableLock.lock();
        if (!isVideoFrameAvailable) {
            try {
                mFrameAvailableCondition.awaitNanos(20000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isVideoFrameAvailable = false;
        mFrameAvailableLock.unlock();
        mFrameCount++;
        if (isDiscardFrame) {
            //高帧率视频按30fps丢帧，累计的间隔差够一帧时丢弃该帧
            if (mLastFrameTimeStamp == -1) {
                mLastFrameTimeStamp = bufferInfo.presentationTimeUs;
            } else {
                // At 60 fps each frame adds 33333 - 16667 = 16666. The third frame brings the
                // total to 33332, which is at least 33000, so it is dropped and the total becomes
                // 332. About every other frame is dropped.
                mFrameIntervalDiffTotal += (33333 - (bufferInfo.presentationTimeUs - mLastFrameTimeStamp));
                mLastFrameTimeStamp = bufferInfo.presentationTimeUs;
                if (mFrameIntervalDiffTotal / 33000 > 0) {
                    mFrameIntervalDiffTotal = mFrameIntervalDiffTotal % (33000);
                    return;
                }
            }
        }
        // The lock guards against teardown, and the context is made current because GL calls need
        // it on this thread.
        mUpdateLock.lock();
        mRenderSurface.makeCurrent();
        // Example: pts 1,000,000 us at a 33333 us interval gives frame 30.
        mFrameIndex = (int) (bufferInfo.presentationTimeUs / mFrameIntervalTimeUs);
        try {
            //内部维持一个textuereID,并对其进行图像绘制，
            mRenderTexture.updateTexFromSurface();
            mRenderTexture.drawImageToFile(mFrameIndex, bufferInfo.presentationTimeUs);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        long drawPts = bufferInfo.presentationTimeUs;
        count++;
        MicroVideoLog.d(TAG, "EditorManager onVideoDecodeData: videopts = %d, count = %d", drawPts, count);

        // Pts is in microseconds; the presentation time here is in nanoseconds, hence the factor
        // of 1000.
        mRenderSurface.setPresentationTime(drawPts * 1000);
        mRenderSurface.swapBuffers();
        // Released so init or another thread can make the context current later.
        mRenderSurface.releaseEGLContext();
        mUpdateLock.unlock();
        if (mPlayListener != null) {
            // Reports the larger of the audio and video pts, floored at 0.
            long playPts = 0;
            if (mAudioPtsUs > bufferInfo.presentationTimeUs) {
                playPts = mAudioPtsUs;
            } else {
                playPts = bufferInfo.presentationTimeUs;
            }
            if (playPts < 0) {
                playPts = 0;
            }

            mPlayListener.onPlayDuration(playPts);
        }

    }

    int count = 0;
    private long disCount = 0;

    /**
     * On a requested stop with no source audio, video is realigned to the audio pts. At a natural
     * end it mirrors onAudioDecodeFinished: it moves to the next clip or loops, and posts
     * MESSAGE_CONTINUEPLAY. After the last non-looping clip it posts CALLBACK_NOTIFYENCODER, so
     * the video encoder's end signal is sent from the play thread.
     */
    @Override
    public void onVideoDecodeFinished(boolean bUserStop) {
        if (bUserStop) {

            //用户停止时，没有音频则按当前音频pts重新seek
            if (!isPlayAudio) {
                waitAudioSeek(mAudioPtsUs);
                directVideoSeek(mAudioPtsUs);
            }
        } else {
            MicroVideoLog.d(TAG, "testwaitseek onVideoDecodeFinished mPlayerMode  = " + mPlayerMode);
            bFinishPlayVideo = true;
            mPlayVideoIndex++;
            if (mPlayVideoIndex < mVideoClipList.size()) {
                MediaClip clip = mVideoClipList.get(mPlayVideoIndex);
                mVideoFilePath = clip.filepath;
                mVideoClipStartTimeUs = clip.trimin;
                mVideoClipEndTimeUs = clip.trimout;
                mVideoFileContentUri = clip.contentUri;
                isReplay = false;
                // If audio also finished, the re-init opens this same file for audio; otherwise
                // the audio path is cleared.
                if (bFinishPlayAudio) {
                    mAudioFilePath = mVideoFilePath;
                } else {
                    mAudioFilePath = "";
                }
                continuePlay();
            } else {

                if (mPlayerMode == PLAYMODE_LOOP) {

                    mPlayVideoIndex = 0;
                    MediaClip clip = mVideoClipList.get(mPlayVideoIndex);

                    mVideoFilePath = clip.filepath;
                    mVideoClipStartTimeUs = clip.trimin;
                    mVideoClipEndTimeUs = clip.trimout;
                    mVideoFileContentUri = clip.contentUri;
                    isReplay = false;
                    if (bFinishPlayAudio) {
                        mAudioFilePath = mVideoFilePath;
                    } else {
                        mAudioFilePath = "";
                    }
                    continuePlay();
                } else {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = mPlayHandler.obtainMessage();
                    msg.what = CALLBACK_NOTIFYENCODER;
                    mPlayHandler.sendMessage(msg);
                }
                if (mPlayListener != null) {
                    mPlayListener.onPlayFinish();
                }


            }
            bFinishPlayAudio = false;
            bFinishPlayVideo = false;
        }

        MicroVideoLog.d(LogType, "testeditorrecord onVideoDecodeFinished interrupted  = " + bUserStop + " mVideoPtsUs = " + mVideoPtsUs + " mVideoClipEndTimeUs = " + mVideoClipEndTimeUs);
    }



    /**
     * 播放线程处理
     */

    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        // Runs every command on the play thread in posting order, so start, stop and re-init never
        // overlap. It returns false after handling.
        @Override
        public boolean handleMessage(Message msg) {
            if (CALLBACK_PROCESS != msg.what) {
                MicroVideoLog.d(TAG, "handleMessage-->" + msg.what);
            }
            switch (msg.what) {
                case MESSAGE_START:
                    startAsync();
                    break;
                case MESSAGE_STOP: {
                    stopAsync();
                }
                break;

                case MESSAGE_CONTINUEPLAY: {
                    // For a new clip, the running session is stopped before re-initializing with
                    // the updated paths.
                    if (!isReplay) {
                        stopAsync();
                    }
                    int ret = init();
                    // Success is 1 (audio only) or 10 (with video); any other init code goes to
                    // the error listener and nothing starts.
                    if (ret != 1 && ret != 10) {
                        if (mOnErrorListener != null) {
                            mOnErrorListener.onError(ret);
                        }
                        break;
                    }
                    if (!isReplay) {
                        startAsync();
                    } else {
                        // The replay path seeks both streams to 0 instead of restarting the
                        // encoders.
                        waitAudioSeek(0);
                        waitVideoSeek(0);
                    }
                    if (mState == State.PREPARE) {
                        mState = State.PLAY;
                    }
                }
                break;
                case MESSAGE_CONTINUEMUSICPLAY: {

                    // Restarts music alone with the updated clip fields; the initMusic result is
                    // not checked.
                    stopMusicAsync();
                    initMusic();
                    startMusicAsync();

                }
                break;
                case CALLBACK_INITCOMPLETE:
                    if (mEditorRecordListener != null) {
                        mEditorRecordListener.onInitComplete();
                    }
                    break;
                case CALLBACK_PROCESS:
                    if (mEditorRecordListener != null) {
                        // msg.obj is the boxed long pts posted by onRecordVideoPts or
                        // onRecordAudioPts.
                        long processMs = (long) msg.obj;
                        mEditorRecordListener.onRecordPts(processMs);
                    }
                    break;
                case CALLBACK_STOP:
                    if (mEditorRecordListener != null) {
                        mEditorRecordListener.onRecordStop(isUserCanceled);
                    }
                    break;
                case CALLBACK_NOTIFYENCODER: {
                    if (mGpuRecorder != null) {
                        MicroVideoLog.d(TAG, "testeditorrecord notifyEncoderEnd  Video end signal arrive");
                        mGpuRecorder.notifyEncoderEnd();
                    }
                }
                break;


            }
            return false;
        }
    };

    /**
     * Posted rather than called directly, so the listener always hears about completion on the
     * play thread.
     */
    private void onInitComplete() {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_INITCOMPLETE;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * Posted so the re-init runs on the play thread after the current callback returns.
     */
    private void continuePlay() {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_CONTINUEPLAY;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * Posted to the play thread like continuePlay, but only music is reloaded.
     */
    private void continueMusicPlay() {
        MicroVideoLog.v(TAG, "continueMusicPlay");
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_CONTINUEMUSICPLAY;
        mPlayHandler.sendMessage(msg);
    }

    private long mReplayStartTime;

    /**
     * Log tag used by some messages in place of TAG.
     */
    private String LogType = "VideoEditorManager";
    /**
     * Compared with PlayerRenderTexture.TYPE_CUT; cut mode scales large sources to 720 and changes
     * the rule for stopping after video ends.
     */
    private int mEditType = 0;

    /**
     * Forwarded now if the render texture exists; otherwise init applies it when creating one.
     */
    public void setEditType(int type) {
        mEditType = type;
        if (mRenderTexture != null) {
            mRenderTexture.setEditType(type);
        }
    }

    /**
     * Read at init; ±90 or ±270 swaps the decoded width and height.
     */
    public void setRotationAngleByUser(int rotationAngleByUser) {
        mRotationAngleByUser = rotationAngleByUser;
    }

    /**
     * init overwrites both values with the video size when it sets up a video track.
     */
    public void setRenderSize(int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
        MicroVideoLog.i(TAG, "setRenderSize(%d, %d)", width, height);
    }

    /**
     * Empty by default; subclasses can override it to react to the render size that init computes.
     */
    protected void onChangeRenderSize(int newWidth, int newHeight, int rotation) {

    }

    /**
     * Producer callbacks that take no action here.
     */
    @Override
    public void onRecordFinished() {

    }

    @Override
    public void onRecordWriteError(int errCode) {

    }

    /**
     * Encoded video goes to the current producer; samples are dropped if none exists.
     */
    @Override
    public void onVideoData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mMp4Producer != null) {
            mMp4Producer.onVideoData(outputBuffer, bufferInfo);
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat newFormat) {
        if (mMp4Producer != null) {
            mMp4Producer.onVideoFormatChange(newFormat);
        }

    }

    /**
     * In cut mode, the session stops once audio encoding has ended or there is no source audio,
     * whatever the music state. Otherwise it stops right away when neither audio nor music plays,
     * or once audio encoding has ended. Otherwise onAudioEncodeEnd posts the stop later. The flags
     * are cleared after posting so the next session starts fresh.
     */
    @Override
    public void onVideoEncodeEnd() {
        MicroVideoLog.d(LogType, "onVideoEncodeEnd  isPlayMusic=》" + isPlayMusic + " isPlayAudio->" + isPlayAudio);

        long intervalTimeUs = mVideoClipEndTimeUs - mVideoClipStartTimeUs;
        MicroVideoLog.d(LogType, "testeditorrecord onVideoEncodeEnd isFinishEncodeAudio  = " + isFinishEncodeAudio + " intervalTimeUs = " + intervalTimeUs + " mVideoPtsUs = " + mVideoPtsUs + " mVideoClipEndTimeUs = " + mVideoClipEndTimeUs + " mEditType = " + mEditType);
        isFinishEncodeVideo = true;
        if (mEditType == PlayerRenderTexture.TYPE_CUT) {
            if (isFinishEncodeAudio || !isPlayAudio) {
                Message msg = mPlayHandler.obtainMessage();
                msg.what = MESSAGE_STOP;
                mPlayHandler.sendMessage(msg);
                isFinishEncodeVideo = false;
                isFinishEncodeAudio = false;
            }
        } else {
            if (!isPlayMusic && !isPlayAudio) {

                Message msg = mPlayHandler.obtainMessage();
                msg.what = MESSAGE_STOP;
                mPlayHandler.sendMessage(msg);
                isFinishEncodeVideo = false;
                isFinishEncodeAudio = false;
            } else {
                if (isFinishEncodeAudio) {
                    Message msg = mPlayHandler.obtainMessage();
                    msg.what = MESSAGE_STOP;
                    mPlayHandler.sendMessage(msg);

                    isFinishEncodeVideo = false;
                    isFinishEncodeAudio = false;
                }
            }
        }
    }

    /**
     * Encoded audio goes to the current producer.
     */
    @Override
    public void onAudioData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mMp4Producer != null) {
            mMp4Producer.onAudioData(outputBuffer, bufferInfo);
        }
    }

    @Override
    public void onAudioEncodeFormat(MediaFormat newFormat) {
        if (mMp4Producer != null) {
            mMp4Producer.onAudioFormatChange(newFormat);
        }

    }

    /**
     * The producer is told audio has ended before the stop check. The stop is posted now if video
     * has already ended or there is no video.
     */
    @Override
    public void onAudioEncodeEnd() {
        MicroVideoLog.d(LogType, "onAudioEncodeEnd, isFinishEncodeVideo(%b), isPlayMusic(%b)",
                isFinishEncodeVideo, isPlayMusic);
        if (mMp4Producer != null) {
            mMp4Producer.onAudioEncodeEnd();
        }

        isFinishEncodeAudio = true;
        if (isFinishEncodeVideo || !isPlayVideo) {
            Message msg = mPlayHandler.obtainMessage();
            msg.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(msg);
            isFinishEncodeVideo = false;
            isFinishEncodeAudio = false;
        }

    }

    /**
     * Progress is posted to the play thread, where CALLBACK_PROCESS passes it to onRecordPts.
     */
    @Override
    public void onRecordVideoPts(long videoPts) {
        MicroVideoLog.d(LogType, "CALLBACK_PROCESS VideoPts->" + videoPts);
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_PROCESS;
        msg.obj = videoPts;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * Uses the same CALLBACK_PROCESS path as video, so the listener cannot tell the two sources
     * apart.
     */
    @Override
    public void onRecordAudioPts(long audioPts) {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_PROCESS;
        msg.obj = audioPts;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * isPlaying treats PLAY and PAUSE as active, and stopAsync acts only in those two states.
     */
    private enum State {
        INIT,
        PREPARE,
        PLAY,
        PAUSE
    }
}
