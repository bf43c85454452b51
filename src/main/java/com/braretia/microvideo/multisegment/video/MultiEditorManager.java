/*
 * Exports one segment of a multi-clip edit to an MP4 file. Decoders for the source audio, the
 * background music and the video push their output into this class through listener callbacks. PCM
 * from both audio sources is mixed in an AudioEncodeBuffer and encoded. Video frames are drawn
 * through an EGL surface into a GPURecorder, blended with a picture at head or tail transitions.
 * Both encoded streams are muxed by Mp4Producer. Start, stop, segment advance and listener
 * notifications are all posted to one HandlerThread, so they run serially there. mUpdateLock
 * guards the shared GL objects across the decoder, frame-available and play threads. Callers set
 * paths, configs and mMultiMediaClip, call init(), then startRecord().
 */
package com.braretia.microvideo.multisegment.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.AudioUtil;
import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPUPictureAnimationFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUTransitFilter;
import com.braretia.microvideo.manager.AudioDecoderManager;
import com.braretia.microvideo.manager.MultiVideoAsyncDecoderManager;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.PlayerSyncProcessing;
import com.braretia.microvideo.player.onErrorListener;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.record.Mp4Producer;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.record.onMP4ProducerListener;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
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

/**
 * The class is its own sink for decoder, encoder and muxer events. Decoded audio and music go to
 * the mixer, decoded video is rendered, encoded data goes to the producer, and end-of-stream
 * events drive segment advance and the final stop.
 */
public class MultiEditorManager implements onAudioDecodeListener, OnVideoDecoderListener, onVideoEncodeListener, onMP4ProducerListener, onAudioEncodeListener, onMusicDecodeListener {
    public static final String TAG = "MultiEditorManager";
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
     * The CALLBACK_* codes are posted from codec callback threads back onto the play thread.
     * onEditorRecordListener methods are therefore always invoked from mHandlerCallback, not from
     * a decoder or encoder thread.
     */
    private static final int CALLBACK_PROCESS = 20;
    private static final int CALLBACK_STOP = 21;
    private static final int CALLBACK_INITCOMPLETE = 22;
    private static final int CALLBACK_NOTIFYENCODER = 23;
    /**
     * Read only after the last clip of a list finishes. LOOP reloads clip 0 and continues; NOLOOP
     * signals end of input to the encoders instead.
     */
    private static final int PLAYMODE_LOOP = 1;
    private static final int PLAYMODE_NOLOOP = 2;
    private onPlayerListener mPlayListener;
    private onErrorListener mOnErrorListener;
    private onEditorRecordListener mEditorRecordListener;
    private AudioDecoderManager mAudioDecodeManager;
    private AudioDecoderManager mMusicDecodeManager;
    private MultiAudioEncodeManager mAudioEncodeManager;
    /**
     * Each encoder's end callback sets its own flag. Whichever callback sees the stop condition
     * posts MESSAGE_STOP and clears both flags, so a stop is posted once per pair of ends.
     */
    private volatile boolean isFinishEncodeVideo;
    private volatile boolean isFinishEncodeAudio;
    private TextureView mPlayerView;
    private MultiVideoAsyncDecoderManager mVideoDecodeManager;
    /**
     * mDecodeSurface receives video decoder output and fires mVideoFrameAvailableListener.
     * mViewSurface only supplies the Surface that backs mRenderSurface. Each draw makes
     * mRenderSurface's context current and releases it again.
     */
    private DecodeSurface mDecodeSurface;
    private DecodeSurface mViewSurface;
    private RenderEGLSurface mRenderSurface;
    private PlayerRenderTexture mRenderTexture;
    /**
     * Must be non-null before init() runs with a video source and before frames arrive. init reads
     * its trim range for the frame-rate estimate, and every decoded frame reads its transitions
     * through getPlayMode.
     */
    protected MultiMediaClip mMultiMediaClip;
    /**
     * Divides video presentation times before they are handed to the recorder and scales the
     * transition windows. Values above 1 also drop frames in onVideoDecodeData.
     */
    private float mSpeed = 1f;
    private int mErrorState = 0;
    private int mPlayMusicIndex;
    /**
     * These hold copies of the clips passed to the set*Paths methods. The matching mPlay*Index
     * selects the current entry, and the decode-finished callbacks advance it.
     */
    private LinkedList<MediaClip> mAudioClipList;
    private LinkedList<MediaClip> mVideoClipList;
    private LinkedList<MediaClip> mMusicClipList;
    private int mVideoWidth;
    private int mVideoHeight;
    //初始化和播放过程中的重要线程锁
    private Lock mUpdateLock = new ReentrantLock();
    /**
     * Set by onFrameAvailable and cleared by onVideoDecodeData, always under mFrameAvailableLock.
     */
    private volatile boolean isVideoFrameAvailable;
    /**
     * Pairs each decoded buffer in onVideoDecodeData with its onFrameAvailable, which may run on
     * another thread.
     */
    private Lock mFrameAvailableLock = new ReentrantLock();
    private Condition mFrameAvailableCondition = mFrameAvailableLock.newCondition();
    private volatile long mAudioReferenceTime;//参考时间（ns）
    private volatile long mAudioReferencePts;//在参考时间下的pts
    private volatile long mVideoReferenceTime;
    private volatile long mVideoReferencePts;
    /**
     * mVideoPtsUs is overwritten with every decoded buffer's pts. mAudioPtsUs is only reset by
     * start and seeks. It is used as the floor of reported progress and as the video seek target
     * after an interrupted video decode.
     */
    private volatile long mAudioPtsUs = 0, mVideoPtsUs = 0;//当前解码pts
    private byte[] mAudioBuffer;
    private int mRenderWidth, mRenderHeight;
    private ByteBuffer mByteBuffer;
    /**
     * Filled from the decoders during init. init takes the larger of the two as mMp4Duration.
     */
    private long mAudioDurationUs, mVideoDurationUs;//时长
    private long mMusicDurationUs;

    /**
     * Producer completion is not acted upon here. Recording end is reported through CALLBACK_STOP
     * from stopAsync instead.
     */
    @Override
    public void onRecordFinished() {

    }

    /**
     * Producer write errors are not forwarded to mOnErrorListener or the record listener.
     */
    @Override
    public void onRecordWriteError(int err) {

    }

    private long mAudioFinishedTimeUs = 0;
    /**
     * Becomes true only when initMusic finds a playable music track. setVolume can clear it but
     * never sets it. It gates music decoding and stopping, and the choice of audio encoder config
     * in startAsync.
     */
    private boolean isPlayMusic;
    private long mVideoEncodeStartPts = -1;

    /**
     * Handed to Mp4Producer.setFilePath in startAsync, so it must be set before startRecord.
     */
    public void setOutputFilePath(String outputFilePath) {
        this.mOutputFilePath = outputFilePath;
    }

    /**
     * Passed to Mp4Producer.setRecordDuration at start; the default is 15,100,000 µs.
     */
    public void setOutputDuration(long duration) {
        this.mOutputDurationUs = duration;
        MicroVideoLog.i("MultiEditorManager", "setOutputDuration:" + duration);
    }

    /**
     * Replaces the whole config object. setRenderSize later writes width and height into whichever
     * config is current, and startAsync sets isMultiEdit on it. A setVideoConfig call after
     * setRenderSize therefore drops the render size from the encoder config.
     */
    public void setVideoConfig(VideoConfig config) {
        this.mVideoConfig = config;
    }

    /**
     * Only maxBps is read, when startAsync builds the encoder config for source audio.
     */
    public void setAudioConfig(AudioConfig config) {
        this.mAudioConfig = config;
    }

    //输入文件相关参数(分多段)
    private Uri mAudioFileContentUri;
    /**
     * Releases any previous audio decoder, then copies trimin, trimout, inpoint, filepath and
     * contentUri of every clip into new MediaClip objects. The entry at index becomes the current
     * segment. For example, index 1 of a three-clip list copies all three and loads the second
     * clip's path and trim range. If index is outside the list, the path stays "" and the Uri
     * null, so init treats source audio as absent.
     */
    public void setAudioPaths(LinkedList<MediaClip> lstDir, int index)
    {
        if(mAudioDecodeManager != null){//释放之前音频相关资源。
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }
        // With a null list, the decoder released above is not recreated, so init skips audio
        // entirely. Channel and frequency are reset only if audio had been playing.
        if(lstDir == null){
            mAudioFilePath = "";
            mAudioClipList.clear();
            mAudioClipStartTimeUs = 0;
            mAudioClipEndTimeUs = 0;
            if(isPlayAudio)
            {
                mAudioChannels = -1;
                mAudioFrequency = -1;
                isPlayAudio = false;
            }
        }else {
            mAudioClipList.clear();

            String filePath = "";
            long startTime = 0;
            long endTime = 0;
            Uri contentUri = null;
            int size = lstDir.size();
            for (int i = 0; i < size; i++) {
                MediaClip clip = new MediaClip();
                MediaClip item = lstDir.get(i);
                clip.trimout = item.trimout;
                clip.trimin = item.trimin;
                clip.inpoint = item.inpoint;
                clip.filepath = item.filepath;
                clip.contentUri = item.contentUri;
                mAudioClipList.add(clip);
                if(i == index)
                {
                    filePath = item.filepath;
                    startTime = item.trimin;
                    endTime = item.trimout;
                    contentUri = item.contentUri;
                }
            }
            mAudioFilePath = filePath;
            mAudioFileContentUri = contentUri;
            mAudioClipEndTimeUs = endTime;
            mAudioClipStartTimeUs = startTime;
            mPlayAudioIndex = index;

            MicroVideoLog.d(LogType, "testwaitseek " + "mAudioClipStartTimeUs = " + mAudioClipStartTimeUs +
                    " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs + " clip.filepath = " + mAudioFilePath);
            // The old decoder was released at the top of this method, so this always creates a
            // fresh one.
            resetAudioDecodeManager();
        }

    }

    private Uri mMusicFileContentUri;
    /**
     * Same copy-and-select logic as setAudioPaths, but the decoder it creates reports through the
     * music listener. Its PCM therefore reaches the mixer's music input via onMusicDecodeData.
     */
    public void setMusicPaths(LinkedList<MediaClip> lstDir, int index)
    {
        if(mMusicDecodeManager != null){//释放之前音频相关资源。
            mMusicDecodeManager.release();
            mMusicDecodeManager = null;
        }
        if(lstDir == null){
            mMusicFilePath = "";
            mMusicClipList.clear();
            mMusicClipStartTimeUs = 0;
            mMusicClipEndTimeUs = 0;
            if(isPlayMusic)
            {
                mMusicChannels = -1;
                mMusicFrequency = -1;
                isPlayMusic = false;
            }
        }else
        {
            mMusicClipList.clear();
            String filePath = "";
            long startTime = 0;
            long endTime = 0;
            Uri contentUri = null;
            int size = lstDir.size();
            for (int i = 0; i < size; i++) {
                MediaClip clip = new MediaClip();
                MediaClip item = lstDir.get(i);
                clip.trimout = item.trimout;
                clip.trimin = item.trimin;
                clip.inpoint = item.inpoint;
                clip.filepath = item.filepath;
                clip.contentUri = item.contentUri;
                mMusicClipList.add(clip);
                if(i == index)
                {
                    filePath = item.filepath;
                    startTime = item.trimin;
                    endTime = item.trimout;
                    contentUri = item.contentUri;
                }
            }
            mMusicFilePath = filePath;
            mMusicFileContentUri = contentUri;
            mMusicClipEndTimeUs = endTime;
            mMusicClipStartTimeUs = startTime;
            mPlayMusicIndex = index;

            MicroVideoLog.d(LogType, "testeditorrecord mMusicClipStartTimeUs = " + mMusicClipStartTimeUs
                    + " mMusicClipEndTimeUs = " + mMusicClipEndTimeUs + " mMusicFilePath = "
                    + mMusicFilePath + " mOutputFilePath = " + mOutputFilePath);
            resetMusicDecodeManager();

        }

    }

    public String getAudioPath() {
        return mAudioFilePath;
    }

    // 0 - 100
    public void setVolume(float volume, float musicVolume) {
        // Percentages are turned into 0–1 ratios. Source audio stays on only if its ratio is
        // positive and init did not mute it for a missing track. Music can be switched off here
        // but not back on: when isPlayMusic is already false, musicratio is forced to 0. For
        // example, setVolume(50, 0) with music gives ratios 0.5 and 0 and turns music off.
        float audioratio = volume / 100f;
        float musicratio = musicVolume / 100f;
        if(audioratio > 0 && !mAudioMute)
            isPlayAudio = true;
        else
            isPlayAudio = false;
        if (isPlayMusic) {
            if (musicratio > 0)
                isPlayMusic = true;
            else
                isPlayMusic = false;

        }else{
            musicratio = 0;
        }
        MicroVideoLog.d(TAG, "testeditorrecord audioVolume = " + volume + " musicVolume = " + musicVolume
                + " isPlayAudio = " + isPlayAudio + " isPlayMusic = " + isPlayMusic + " audioratio = "
                + audioratio + " musicratio = " + musicratio);
        // Volume changes reach the mixer and producer only when the mixer exists.
        if(mAudioEncodeBuffer != null)
        {
            mAudioEncodeBuffer.setDataState(isPlayAudio, isPlayMusic);
            mAudioEncodeBuffer.setSoundRatio(audioratio, musicratio);
            // With both ratios zero, the producer is told to keep video only and drop the audio
            // track. If only the music ratio is zero and no audio format has reached the producer
            // yet, it is asked to update its audio instead.
            if(mMp4Producer != null && audioratio == 0 && musicratio == 0){
                mMp4Producer.setNeedVideoAudio(isPlayVideo,false);
            }else if(mMp4Producer != null && mMp4Producer.getAudioFormat() == null && musicratio == 0) {
                mMp4Producer.setNeedUpdateAudio();
            }
        }
    }

    /**
     * Creates the decoder lazily and routes its data and finish callbacks to this instance; it
     * does nothing if a decoder already exists.
     */
    private void resetAudioDecodeManager()
    {
        if(mAudioDecodeManager == null)
        {
            mAudioDecodeManager = new AudioDecoderManager("audio");
            mAudioDecodeManager.setAudioDecodeListener(this);
        }
    }

    /**
     * Lazy creation as for audio, but labelled "music" and wired to the music listener.
     */
    private void resetMusicDecodeManager()
    {
        if(mMusicDecodeManager == null)
        {
            mMusicDecodeManager = new AudioDecoderManager("music");
            mMusicDecodeManager.setMusicDecodeListener(this);
        }
    }

    private String mVideoFilePath;
    /**
     * Single-file variant; filePath must be non-null because isEmpty is called on it. A non-empty
     * path is appended to mVideoClipList without clearing it, with zero trims. Zero start and end
     * make startAsync fall back to the decoder's full duration. Neither mVideoFileContentUri nor
     * mPlayVideoIndex is touched.
     */
    public void setVideoPath(String filePath) {
        if(mVideoDecodeManager != null){
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if(filePath.isEmpty())
        {
            mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            // Holding mUpdateLock keeps onFrameAvailable and onVideoDecodeData from touching the
            // surfaces while they are released.
            mUpdateLock.lock();
            if(isPlayVideo)
            {
                if(mDecodeSurface != null) {
                    mDecodeSurface.getSurface().release();
                    mDecodeSurface = null;
                }
                if(mRenderTexture != null) {
                    mRenderTexture.release();
                    mRenderTexture = null;
                }
                if(mRenderSurface != null)
                {
                    mRenderSurface.release();
                    mRenderSurface = null;
                }
                isPlayVideo = false;
            }
            mUpdateLock.unlock();
        }else {
            mVideoFilePath = filePath;
            MediaClip clip = new MediaClip();
            clip.trimout = 0;
            clip.trimin = 0;
            clip.inpoint = 0;
            clip.filepath = filePath;
            mVideoClipList.add(clip);
            mVideoClipEndTimeUs = 0;
            mVideoClipStartTimeUs = 0;
            resetVideoDecodeManager();
        }
    }

    //从指定index视频开始播放(可以当作选定资产)
    private Uri mVideoFileContentUri;
    /**
     * Follows the same copy-and-select pattern as setAudioPaths. A null list tears down the video
     * surfaces under mUpdateLock, as in setVideoPath.
     */
    public void setVideoPaths(LinkedList<MediaClip> lstDir, int index) {
        if(mVideoDecodeManager != null){
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if(lstDir == null)
        {
            mVideoFilePath = "";
            mVideoClipList.clear();
            mVideoClipStartTimeUs = 0;
            mVideoClipEndTimeUs = 0;
            mUpdateLock.lock();
            if(isPlayVideo)
            {
                if(mDecodeSurface != null) {
                    mDecodeSurface.getSurface().release();
                    mDecodeSurface = null;
                }
                if(mRenderTexture != null) {
                    mRenderTexture.release();
                    mRenderTexture = null;
                }
                if(mRenderSurface != null)
                {
                    mRenderSurface.release();
                    mRenderSurface = null;
                }
                isPlayVideo = false;
            }
            mUpdateLock.unlock();
        }else{
            String filePath = "";
            long startTime =  0;
            long endTime = 0;
            Uri contentUri = null;
            mVideoClipList.clear();
            int size = lstDir.size();
            for (int i = 0; i < size; i++) {
                MediaClip clip = new MediaClip();
                MediaClip item = lstDir.get(i);
                clip.trimout = item.trimout;
                clip.trimin = item.trimin;
                clip.inpoint = item.inpoint;
                clip.filepath = item.filepath;
                clip.contentUri = item.contentUri;
                mVideoClipList.add(clip);
                if(i == index)
                {
                    filePath = item.filepath;
                    startTime = item.trimin;
                    endTime = item.trimout;
                    contentUri = item.contentUri;
                }
            }
            mVideoFilePath = filePath;
            mVideoFileContentUri = contentUri;
            mVideoClipEndTimeUs = endTime;
            mVideoClipStartTimeUs = startTime;
            mPlayVideoIndex = index;
            resetVideoDecodeManager();

        }
    }

    public String getVideoPath() {
        return mVideoFilePath;
    }

    /**
     * True between startAsync and stopAsync; stopAsync returns the state to PREPARE.
     */
    public boolean isPlaying() {
        return mState == State.PLAY || mState == State.PAUSE;
    }

    //转场模式：0-无转场 1-开头转场 2-结尾转场
    private int playMode = 0;
    /**
     * lastPlayMode remembers the previous frame's transition mode. onVideoDecodeData sets up or
     * tears down the transition resources only when the computed mode differs from it.
     */
    private int lastPlayMode = 0;
    /**
     * Stores PLAYMODE_LOOP or PLAYMODE_NOLOOP in mPlayerMode, which decides what happens after the
     * last clip. It does not affect the transition playMode field.
     */
    public void setPlayMode(int model) {
        mPlayerMode = model;
    }

    /**
     * Lazily creates the video decoder with this instance as its listener.
     */
    private void resetVideoDecodeManager() {
        if (mVideoDecodeManager == null) {
            mVideoDecodeManager = new MultiVideoAsyncDecoderManager();
            mVideoDecodeManager.setVideoDecodeListener(this);
        }
    }

    private IAudioInterface mAudioInterface;
    public void setAudioInterface(IAudioInterface audioInterface){
        this.mAudioInterface = audioInterface;
    }

    public void setEditorRecordListener(onEditorRecordListener editorRecordListener) {
        this.mEditorRecordListener = editorRecordListener;
    }

    /**
     * Set by init when the estimated frame rate exceeds 35. onVideoDecodeData then drops frames
     * closer than 33,333 µs apart.
     */
    private boolean isDiscardFrame;
    private PlayerSyncProcessing mPlayerSync;

    /**
     * Stores the PlayerSyncProcessing instance when sync is requested, or null otherwise.
     */
    public void setMediaSync(boolean isSync) {
        if (isSync) {
            mPlayerSync = PlayerSyncProcessing.instance();
        } else {
            mPlayerSync = null;
        }
    }

    /**
     * Opens the current audio, music and video sources and builds the GL pipeline and a new
     * producer. It ends in PREPARE and posts CALLBACK_INITCOMPLETE. It returns 6 with no source at
     * all, 3 when audio init fails, 5 for zero audio channels or frequency, 7 for any music
     * failure and 2 when video init fails. Otherwise it returns 10 if video was initialised, or
     * initMusic's 1. MESSAGE_CONTINUEPLAY accepts both 1 and 10.
     */
    public int init() {
        if (TextUtils.isEmpty(mAudioFilePath) && TextUtils.isEmpty(mVideoFilePath)
                && mVideoFileContentUri == null && mAudioFileContentUri == null) {
            return 6;
        }
        if (mAudioDecodeManager != null && (!TextUtils.isEmpty(mAudioFilePath) || mAudioFileContentUri != null)) {
            int ret;
            if (mAudioFileContentUri == null) {
                ret = mAudioDecodeManager.initForEdit(mAudioFilePath);
            } else {
                ret = mAudioDecodeManager.initForEdit(mAudioFileContentUri);
            }
            // A return of 5 keeps init going; mAudioMute then also blocks setVolume from turning
            // source audio back on.
            if (ret == 5) {
                //无音轨，静音处理
                isPlayAudio = false;
                mAudioMute = true;
            } else {
                if (ret != 1) {
                    return 3;
                }
                isPlayAudio = mAudioDecodeManager.isPlayAudio();
                mAudioDurationUs = mAudioDecodeManager.getAudioDuration();
                int channels = mAudioDecodeManager.getAudioChannels();
                int frequency = mAudioDecodeManager.getAudioFrequency();
                mAudioDecodeManager.getAudioBitrate();
                int bitDepth = mAudioDecodeManager.getAudioBitDepth();
                // The mixer receives the source PCM layout before the zero check below, so it is
                // updated even when init then returns 5.
                if (mAudioEncodeBuffer != null) {
                    mAudioEncodeBuffer.setAudioParameter(channels, frequency, bitDepth);
                }
                if (channels == 0 || frequency == 0) {
                    return 5;
                }
            }
        }
        // When no music is configured, initMusic returns 1, so this check only fails on a real
        // music error.
        int result = initMusic();
        if (result != 1) {
            return 7;
        }
        if (mVideoDecodeManager != null && (!TextUtils.isEmpty(mVideoFilePath) || mVideoFileContentUri != null)) {
            // The two surfaces are created once and reused when later segments call init again.
            // The listener makes every frame the decoder releases call onFrameAvailable.
            if (mDecodeSurface == null) {
                mDecodeSurface = new DecodeSurface();
                mDecodeSurface.setFrameAvailableListener(mVideoFrameAvailableListener);
            }
            if (mViewSurface == null) {
                mViewSurface = new DecodeSurface();
            }
            if (mVideoFileContentUri == null) {
                result = mVideoDecodeManager.init(mVideoFilePath, mDecodeSurface.getSurface(), false);
            } else {
                result = mVideoDecodeManager.init(mVideoFileContentUri, mDecodeSurface.getSurface(), false);
            }
            // The video decoder reports success as 10; any other value aborts init with 2.
            if (result != 10) {
                return 2;
            }
            isPlayVideo = mVideoDecodeManager.hasVideoTrack();
            mVideoDurationUs = mVideoDecodeManager.getVideoDuration();
            //按片段内的帧数估算帧率
            double clipDurationUs = mMultiMediaClip.trimout - mMultiMediaClip.trimin;
            double frameCount = mVideoDecodeManager.getVideoFrameCount(mMultiMediaClip.trimin, mMultiMediaClip.trimout);
            mFrameRate = (int) (frameCount / (clipDurationUs / 1E06));
            MicroVideoLog.d(TAG, "[111]mFrameRate:%d, mSpeed:%f", mFrameRate, mSpeed);
            isDiscardFrame = false;
            if (mFrameRate <= 0) {
                mFrameRate = mVideoDecodeManager.getFrameRate();
            } else if (mFrameRate > 35) {
                mFrameRate = 30;
                isDiscardFrame = true;
            } else if (mFrameRate <= 25) {
                mFrameRate = 30;
            }
            // At 30 fps the interval is 33,333 µs. If the rate is still not positive here, the
            // interval keeps its previous value, which is 30,000 from the constructor.
            if (mFrameRate > 0) {
                mFrameIntervalTimeUs = 1000000 / mFrameRate;
            }
            MicroVideoLog.i(TAG, "[333]mFrameRate:%d, isDiscardFrame:%b, isRepairFrame:%b",
                    mFrameRate, isDiscardFrame, true);
            // A user rotation of ±90 or ±270 degrees swaps width and height, so the sizes below
            // are in output orientation.
            if (Math.abs(mRotationAngleByUser) != 90 && Math.abs(mRotationAngleByUser) != 270) {
                mVideoWidth = mVideoDecodeManager.getVideoWidth();
                mVideoHeight = mVideoDecodeManager.getVideoHeight();
            } else {
                mVideoWidth = mVideoDecodeManager.getVideoHeight();
                mVideoHeight = mVideoDecodeManager.getVideoWidth();
            }
            if (mEditType == PlayerRenderTexture.TYPE_MULTIEDIT) {
                //宽高都大于720时，短边缩放到720
                if (mVideoWidth > 720 && mVideoHeight > 720) {
                    // For example, 1920×1080 becomes 1280×720 (1920·720/1080), and 1080×1920
                    // becomes 720×1280. Integer division truncates any remainder.
                    if (mVideoWidth > mVideoHeight) {
                        mVideoWidth = mVideoWidth * 720 / mVideoHeight;
                        mVideoHeight = 720;
                    } else {
                        mVideoHeight = mVideoHeight * 720 / mVideoWidth;
                        mVideoWidth = 720;
                    }
                }
            }
            // When no render size was set, the encoder config's size is used. setRenderSize writes
            // that same size back into the config.
            if (mRenderWidth == 0 || mRenderHeight == 0) {
                setRenderSize(mVideoConfig.width, mVideoConfig.height);
            }
            mVideoDecodeManager.getBitrate();
            if (mFrameRate <= 0) {
                mFrameRate = 30;
            }
            // GL objects can only be created while the render context is current. The context is
            // released again afterwards so the frame and decode threads can make it current.
            if (mRenderSurface == null) {
                mRenderSurface = new RenderEGLSurface(mViewSurface.getSurface());
            }
            mRenderSurface.makeCurrent();
            if (mRenderTexture == null) {
                mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                mRenderTexture.setEditType(mEditType);
                // Render and video sizes are applied only when the texture is first created. Later
                // init calls for new segments reuse the texture with its original sizes.
                if (mRenderWidth != 0 && mRenderHeight != 0) {
                    mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                }
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
                }
                mRenderTexture.init();
            }
            mRenderSurface.releaseEGLContext();
            mRenderTexture.setRepairFrame(true);
        }
        // Every init creates a new producer. Each MESSAGE_CONTINUEPLAY, which stops and re-inits,
        // therefore records into a fresh producer that startAsync then starts.
        mMp4Producer = new Mp4Producer();
        mMp4Producer.setMP4ProcessorListener(this);
        mMp4Producer.setNeedVideoAudio(isPlayVideo, true);
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.setDataState(isPlayAudio, isPlayMusic);
        }
        // For example, 10 s of video and 8 s of audio give a reported duration of 10 s.
        if (mVideoDurationUs > mAudioDurationUs) {
            mMp4Duration = mVideoDurationUs;
        } else {
            mMp4Duration = mAudioDurationUs;
        }
        mState = State.PREPARE;
        MicroVideoLog.i(TAG, "onInitComplete: isPlayAudio:%b", isPlayAudio);
        // The listener is called from the play thread, even when init itself was called from
        // elsewhere.
        onInitComplete();
        return result;
    }

    /**
     * Returns 1 when there is no music decoder or no music source; otherwise it returns 3 on
     * decoder init failure or 5 for zero channels or frequency. On success it fills mMusicConfig,
     * using a bitrate of 128 when the decoder reports none. Because && binds tighter than ||, both
     * alternatives require the decoder. The decoder is only created in setMusicPaths, which also
     * sets the path, so isEmpty is never reached on a null path.
     */
    private int initMusic() {
        int ret = 1;
        if (mMusicDecodeManager != null && !mMusicFilePath.isEmpty()
                || mMusicDecodeManager != null && mMusicFileContentUri != null) {
            if (mMusicFileContentUri == null) {
                ret = mMusicDecodeManager.init(mMusicFilePath);
            } else {
                ret = mMusicDecodeManager.init(mMusicFileContentUri);
            }
            if (ret != 1) {
                return 3;
            }
            isPlayMusic = mMusicDecodeManager.isPlayAudio();
            mMusicDurationUs = mMusicDecodeManager.getAudioDuration();
            int channels = mMusicDecodeManager.getAudioChannels();
            int frequency = mMusicDecodeManager.getAudioFrequency();
            int bitrate = mMusicDecodeManager.getAudioBitrate();
            int bitDepth = mMusicDecodeManager.getAudioBitDepth();
            String mime = mMusicDecodeManager.getAudioMime();
            if (bitrate <= 0) {
                bitrate = 128;
            }
            // As with source audio, the mixer receives the music layout before the zero check.
            if (mAudioEncodeBuffer != null) {
                mAudioEncodeBuffer.setMusicParameter(channels, frequency, bitDepth);
            }
            if (channels == 0 || frequency == 0) {
                return 5;
            }
            mMusicConfig = new AudioConfig.Builder().setFrequency(frequency).setChannelCount(channels)
                    .setMaxBitrate(bitrate).setMime(mime).build();
        }
        return ret;
    }

    /**
     * Returns the longer of the audio and video durations found by the last init.
     */
    public long getVideoDurateon() {
        return mMp4Duration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setPlayListener(onPlayerListener playListener) {
        this.mPlayListener = playListener;
    }

    /**
     * Only posts MESSAGE_START; startAsync runs later on the play thread. It needs a successful
     * init first, or the error listener receives 4.
     */
    public synchronized void startRecord() {
        MicroVideoLog.d(TAG, "startRecord:%s (%d, %d)", mVideoFilePath, mVideoClipStartTimeUs, mVideoClipEndTimeUs);
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_START;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * isUserCanceled is set before posting. The CALLBACK_STOP produced by stopAsync therefore
     * reports true, and the handler clears the flag after notifying.
     */
    public synchronized void stopRecord() {
        isUserCanceled = true;
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_STOP;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * This and the other filter calls delegate to the render texture and do nothing before init
     * has created it.
     */
    public void addFilter(GPUImageFilter filter) {
        if (mRenderTexture != null)
            mRenderTexture.addFilter(filter);
    }

    public void addFilter(int index, GPUImageFilter filter) {
        if (mRenderTexture != null)
            mRenderTexture.addFilter(index, filter);
    }

    public boolean removeFilter(GPUImageFilter filter) {
        if (mRenderTexture != null)
            return mRenderTexture.removeFilter(filter);
        return false;
    }

    public void clearAllFilters() {
        if (mRenderTexture != null)
            mRenderTexture.clearAllFilters();
    }

    /**
     * Reaches the producer immediately, the audio encoder when startAsync creates it, and the
     * frame and timestamp logic on every decoded frame.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        MicroVideoLog.d(TAG, "setSpeed:" + speed);
        if (mMp4Producer != null) {
            mMp4Producer.setSpeed(speed);
        }
    }

    /**
     * Runs on the play thread and requires PREPARE. The producer starts first so encoder format
     * and data callbacks have a target. Then the audio encoder and mixer, the audio, music and
     * video decoders, and finally the PLAY state with reset progress and end flags.
     */
    private void startAsync() {
        Log.d("startAsync", "mMultiMediaClip.trimin->" + mMultiMediaClip.trimin
                + " mMultiMediaClip.trimout->" + mMultiMediaClip.trimout);
        // Reset so that speed-based frame dropping restarts at index 0 for each segment.
        mSpeedFrameIndex = -1;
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
        if (mMp4Producer == null) {
            return;
        }
        mMp4Producer.setFilePath(mOutputFilePath);
        mMp4Producer.setRecordDuration(mOutputDurationUs);
        mMp4Producer.start();
        // The encoder is always stereo. Its bitrate and length come from source audio when
        // present, otherwise from the music config and the video trim length.
        if (isPlayAudio || isPlayMusic) {
            AudioConfig config;
            long durationUs;
            if (isPlayAudio) {
                config = new AudioConfig.Builder().setChannelCount(2).setMaxBitrate(mAudioConfig.maxBps).build();
                durationUs = mAudioClipEndTimeUs - mAudioClipStartTimeUs;
            } else {
                config = new AudioConfig.Builder().setChannelCount(2).setMaxBitrate(mMusicConfig.maxBps).build();
                durationUs = mVideoClipEndTimeUs - mVideoClipStartTimeUs;
            }
            mAudioEncodeManager = new MultiAudioEncodeManager(config);
            mAudioEncodeManager.setAudioEncodeListener(this);
            mAudioEncodeManager.setSpeed(mSpeed);
            mAudioEncodeManager.setAudioEndTime(durationUs);
            if (isPlayAudio) {
                // The mixer gets absolute clip end times, while the encoder above gets a duration.
                mAudioEncodeBuffer.setAudioEndTime(mAudioClipEndTimeUs);
                MicroVideoLog.i(TAG, "setAudioEndTime:" + mAudioClipEndTimeUs);
            }
            if (isPlayMusic) {
                mAudioEncodeBuffer.setMusicEndTime(mMusicClipEndTimeUs);
            }
            mAudioEncodeBuffer.initSpeex();
            mAudioEncodeManager.startEncode();
        }
        if (isPlayAudio) {
            if (mAudioDecodeManager != null) {
                // An end of zero means "to the end of the file". The decoder is allowed to run one
                // second past the clip end.
                if (mAudioClipEndTimeUs <= 0) {
                    mAudioClipEndTimeUs = mAudioDurationUs;
                }
                MicroVideoLog.d(LogType, "testeditorrecord startAsync startAsync mAudioClipStartTimeUs = "
                        + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
                mAudioDecodeManager.setAudioEndTimeUs(mAudioClipEndTimeUs + 1000000L);
                mAudioDecodeManager.start(mAudioClipStartTimeUs);
            }
        } else if (!isPlayMusic) {
            //无原声且无音乐时写入默认音频格式并直接结束音频编码
            MicroVideoLog.w(TAG, "isPlayAudio:false, so onAudioEncodeFormat...");
            onAudioEncodeFormat(AudioUtil.getAudioMediaFormat(AudioConfig.createConfig(44100, 2, 16)));
            mAudioEncodeManager = new MultiAudioEncodeManager(AudioConfig.createConfig(44100, 2, 16));
            mAudioEncodeManager.setAudioEndTime(mAudioClipEndTimeUs - mAudioClipStartTimeUs);
            mAudioEncodeManager.setAudioEncodeListener(this);
            mAudioEncodeManager.startEncode();
            mAudioEncodeManager.setDecodeEnd(true);
        }
        // Called unconditionally; startMusicAsync itself checks isPlayMusic.
        startMusicAsync();
        if (isPlayVideo) {
            MicroVideoLog.i(TAG, "Create GPURecorder, mVideoConfig:%s", mVideoConfig);
            mVideoConfig.isMultiEdit = true;
            mGpuRecorder = new GPURecorder(mVideoConfig, 1.0f);
            mGpuRecorder.initEncoder();
            mGpuRecorder.setVideoEncodeListener(this);
            // The recorder shares the render surface's EGL context. The recorder is attached
            // either way, but data swapping starts only when the setup succeeds.
            if (mGpuRecorder.firstTimeSetup(mRenderSurface.getEGLContext())) {
                mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                mGpuRecorder.startSwapData();
            } else {
                mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
            }
            mRenderTexture.setCoverParameter(mCoverPicPath, mCoverPicTimeUs);
            if (mVideoDecodeManager != null) {
                // As with audio, an end of zero falls back to the full video duration.
                if (mVideoClipEndTimeUs <= 0) {
                    mVideoClipEndTimeUs = mVideoDurationUs;
                }
                mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
                mVideoDecodeManager.setVideoStartTimeUs(mVideoClipStartTimeUs);
                mVideoDecodeManager.start(mVideoClipStartTimeUs);
            }
        }
        // These resets come after the decoders have started.
        mState = State.PLAY;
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

    /**
     * An end of zero or less plays the music to its full duration.
     */
    private void startMusicAsync() {
        if (isPlayMusic && mMusicDecodeManager != null) {
            if (mMusicClipEndTimeUs <= 0) {
                mMusicClipEndTimeUs = mMusicDurationUs;
            }
            mMusicDecodeManager.setAudioEndTimeUs(mMusicClipEndTimeUs);
            mMusicDecodeManager.start(mMusicClipStartTimeUs);
        }
    }

    private void stopMusicAsync() {
        if (isPlayMusic && mMusicDecodeManager != null) {
            mMusicDecodeManager.stop();
        }
    }

    /**
     * Does nothing unless in PLAY or PAUSE. It stops decoders before encoders, and detaches the
     * recorder from the render texture before stopping it. The producer is stopped, CALLBACK_STOP
     * is queued and the mixer buffer is cleared. The state returns to PREPARE, so internalRelease
     * or a following init can continue from there.
     */
    private void stopAsync() {
        MicroVideoLog.w(TAG, "stopAsync, mState:%s, isPlayAudio:%b, isPlayMusic:%b, isPlayVideo:%b",
                mState, isPlayAudio, isPlayMusic, isPlayVideo);
        if (mState != State.PLAY && mState != State.PAUSE) {
            MicroVideoLog.e(TAG, "stopAsync, but mState:%s", mState);
            return;
        }
        if (isPlayAudio && mAudioDecodeManager != null) {
            mAudioDecodeManager.stop();
        }
        stopMusicAsync();
        if (mAudioEncodeManager != null) {
            mAudioEncodeManager.stopEncode();
            mAudioEncodeManager.setAudioEncodeListener(null);
            mAudioEncodeManager = null;
        }
        if ((isPlayAudio || isPlayMusic) && mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.closeSpeex();
        }
        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                // Any Throwable from stopping the video decoder is logged, so the encoder and
                // producer shutdown below still runs.
                try {
                    mVideoDecodeManager.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (mRenderTexture != null) {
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
            mPlayHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
        }
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.clearBuffer();
        }
        mState = State.PREPARE;
    }

    /**
     * Created and started in the constructor; release() quits it.
     */
    private HandlerThread mPlayThread;
    private Handler mPlayHandler;

    private long mReplayStartTime;
    private long mMp4Duration;
    private int mPlayerMode;
    private boolean isPlayVideo;
    private boolean isPlayAudio;
    private int mPlayVideoIndex;
    private int mPlayAudioIndex;
    private MultiShowEGLSurface mMultiShowSurface;
    private PlayerRenderTexture mMixRenderTexture;
    private int mAudioChannels;
    private int mAudioFrequency;
    private AudioConfig mMusicConfig;

    private int mFrameRate;
    private long mFrameIntervalTimeUs;
    private String mAudioFilePath;
    private long mAudioClipStartTimeUs;
    private long mAudioClipEndTimeUs;
    private long mVideoClipStartTimeUs;
    private long mVideoClipEndTimeUs;
    private String mMusicFilePath;
    private long mMusicClipStartTimeUs;
    private long mMusicClipEndTimeUs;
    private int mMusicChannels;
    private int mMusicFrequency;
    private volatile boolean isSeek;
    private String mOutputFilePath;
    private VideoConfig mVideoConfig;
    private AudioConfig mAudioConfig;
    private Mp4Producer mMp4Producer;
    private GPURecorder mGpuRecorder;
    //控制录制开始和结束
    private volatile boolean isUserCanceled;
    private volatile boolean bFinishPlayAudio;
    private volatile boolean bFinishPlayVideo;
    /**
     * Recording length in microseconds, used unless setOutputDuration changes it.
     */
    private long mOutputDurationUs = 15100000L; // us
    private long mCoverPicTimeUs = 0;
    private String mCoverPicPath = null;
    private AudioEncodeBuffer mAudioEncodeBuffer;

    /**
     * The value is stored in mCoverPicTimeUs without conversion and passed to the render texture
     * in startAsync.
     */
    public void setCoverParameter(String filePath, long timeMs) {
        mCoverPicPath = filePath;
        mCoverPicTimeUs = timeMs;
    }

    /**
     * init and stopAsync set PREPARE, startAsync and MESSAGE_CONTINUEPLAY set PLAY, and release
     * and internalRelease set INIT.
     */
    private enum State {
        INIT,    //设定音视频文件路径成功时即为初始化完毕状态（未申请任何资源）
        PREPARE, //分配混合器和编解码器，start编解码器并查询音视频编解码格式后，进入此状态
        PLAY,
        PAUSE
    }


    /**
     * The play thread is started before the Handler is built on its looper, so posts made right
     * after construction are queued. Defaults are NOLOOP, a 30,000 µs frame interval, and default
     * audio and video configs.
     */
    public MultiEditorManager() {
        mPlayThread = new HandlerThread("PlayThread");
        mPlayThread.start();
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
        mFrameIntervalTimeUs = 30000;
        mVideoFilePath = "";
        mAudioFilePath = "";
        mAudioClipStartTimeUs = 0;
        mAudioClipEndTimeUs = 0;
        mVideoClipStartTimeUs = 0;
        mVideoClipEndTimeUs = 0;
        isSeek = false;

        //输出讲解参数
        mAudioConfig = AudioConfig.createDefault();
        mVideoConfig = VideoConfig.createDefault();
        mMusicConfig = null;

        isUserCanceled = false;

        mAudioClipList = new LinkedList<>();
        mVideoClipList = new LinkedList<>();
        mMusicClipList = new LinkedList<>();

        //声音保存验证统一采样率方案处理类
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();

    }

    //播放
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        // Runs on the play thread and returns false after every message. Each command therefore
        // runs to completion before the next one starts.
        @Override
        public boolean handleMessage(Message msg) {
            if(CALLBACK_PROCESS != msg.what)
                MicroVideoLog.d(TAG, "handleMessage-->" + msg.what);

            switch (msg.what) {
                case MESSAGE_START:
                    startAsync();
                    break;
                case MESSAGE_STOP:
                    stopAsync();
                    break;
                case MESSAGE_CONTINUEPLAY:
                {
                    // Advances to the clip the finish callbacks just selected: stop the running
                    // pipeline, re-init with the new paths, and start again. When isReplay is set,
                    // both streams seek to 0 instead of restarting.
                    if(!isReplay)
                        stopAsync();
                    int ret = init();
                    // Any init result other than 1 or 10 goes to the error listener, and the
                    // pipeline stays stopped.
                    if (ret != 1 && ret != 10) {
                        if (mOnErrorListener != null) {
                            mOnErrorListener.onError(ret);
                        }
                        break;
                    }
                    if(!isReplay)
                        startAsync();
                    else{
                        waitAudioSeek(0);
                        waitVideoSeek(0);
                    }
                    // Covers the replay path and any early return of startAsync, both of which
                    // leave the state in PREPARE.
                    if (mState == State.PREPARE) {
                        mState = State.PLAY;
                    }
                }
                break;
                case MESSAGE_CONTINUEMUSICPLAY:
                {
                    // Restarts music with whichever clip onMusicDecodeFinished left in the music
                    // fields. The result of initMusic is not checked here.
                    stopMusicAsync();
                    initMusic();
                    startMusicAsync();
                    break;
                }
                case CALLBACK_PROCESS:
                {
                    if (mEditorRecordListener != null) {
                        // msg.obj carries the boxed Long posted by onRecordVideoPts or
                        // onRecordAudioPts.
                        long pts = (long) msg.obj;
                        mEditorRecordListener.onRecordPts(pts);
                    }
                }
                break;
                case CALLBACK_STOP: {
                    if (mEditorRecordListener != null) {
                        mEditorRecordListener.onRecordStop(isUserCanceled);
                    }
                    isUserCanceled = false;
                    break;
                }
                case CALLBACK_INITCOMPLETE:
                {
                    if(mEditorRecordListener != null){
                        mEditorRecordListener.onInitComplete();
                    }
                    break;
                }
                case CALLBACK_NOTIFYENCODER:
                {
                    // Posted from onVideoDecodeFinished after the last clip, so the recorder
                    // learns there is no more input on the play thread.
                    if(mGpuRecorder != null){
                        MicroVideoLog.d(TAG, "testeditorrecord notifyEncoderEnd  Video end signal arrive");
                        mGpuRecorder.notifyEncoderEnd();
                    }
                    break;
                }

                default:
                    break;
            }
            return false;
        }
    };

    SurfaceTexture.OnFrameAvailableListener mVideoFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        // Runs when the decoder releases a frame to mDecodeSurface. It makes the context current
        // with one retry after 5 ms and latches the frame with updateTexImage, then signals
        // onVideoDecodeData. If the retry fails it returns without signalling, and the waiting
        // decode thread times out after at most 60 ms. An updateTexImage exception is logged, and
        // the frame is still signalled.
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mUpdateLock.lock();
            if (mRenderSurface != null && !mRenderSurface.makeCurrent()) {
                try {
                    Thread.sleep(5);
                } catch(Exception e) {
                    MicroVideoLog.d(TAG, "mVideoSeekListener updateTexImage Exception Exception Exception\n");
                }
                boolean isSuccess = mRenderSurface.makeCurrent();
                if (!isSuccess) {
                    mUpdateLock.unlock();
                    MicroVideoLog.e(TAG, "mVideoSeekListener updateTexImage isSuccess = false isSuccess = false isSuccess = false ");
                    return;
                }
            }
            if (surfaceTexture != null) {
                try {
                    surfaceTexture.updateTexImage();
                } catch(RuntimeException ex) {
                    ex.printStackTrace();
                }
            }

            if (mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
            mUpdateLock.unlock();

            mFrameAvailableLock.lock();
            isVideoFrameAvailable = true;
            mFrameAvailableCondition.signalAll();
            mFrameAvailableLock.unlock();
        }
    };

    /**
     * After internalRelease the play thread is quit. Messages posted afterwards, including
     * startRecord, are not delivered, so an instance cannot be restarted.
     */
    public synchronized void release() {
        internalRelease();

        lastMixTime=0;
        mixType=0;
        if (mPlayThread != null) {
            mPlayThread.quit();
        }
        if (mMp4Producer != null) {
            mMp4Producer = null;
        }
        mAudioMute = false;
        mEditType = 0;
        mState = State.INIT;
    }

    /**
     * Queued messages are removed first so no pending start or continue runs during teardown.
     * After stopAsync, resources are freed only from PREPARE; an instance that never initialised
     * stays in INIT and returns early. Only streams flagged as playing are released. GL textures
     * are deleted with the context current, and the context is released before the surface is
     * destroyed.
     */
    private synchronized void internalRelease() {
        MicroVideoLog.w(TAG, "internalRelease, removeCallbacksAndMessages...，mState = " + mState);
        if(mPlayHandler != null)
            mPlayHandler.removeCallbacksAndMessages(null);
        stopAsync();
        if (mState != State.PREPARE) {
            return;
        }
        mUpdateLock.lock();
        if(isPlayAudio){
            if (mAudioDecodeManager != null) {
                mAudioDecodeManager.release();
                mAudioDecodeManager = null;
            }
            mAudioChannels = -1;
            mAudioFrequency = -1;
        }
        if(isPlayMusic){
            if (mMusicDecodeManager != null) {
                mMusicDecodeManager.release();
                mMusicDecodeManager = null;
            }
            mMusicChannels = -1;
            mMusicFrequency = -1;
        }
        if (isPlayVideo) {
            if (mVideoDecodeManager != null) {
                mVideoDecodeManager.release();
                mVideoDecodeManager = null;
            }
            if(mDecodeSurface != null){
                mDecodeSurface.release();
                mDecodeSurface = null;
            }
            if(mViewSurface != null){
                mViewSurface.release();
                mViewSurface = null;
            }
            if (mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }
            EglUtils.deleteGLExtTexture(lefttextureId);
            EglUtils.deleteGLExtTexture(righttextureId);
            if(mMixBitmap != null){
                mMixBitmap.recycle();
            }
            if(mMixRenderTexture != null){
                mMixRenderTexture.releaseAllFilters();
                mMixRenderTexture.release();
                mMixRenderTexture=null;
            }
            if(mRenderTexture != null){
                mRenderTexture.releaseAllFilters();
                mRenderTexture.release();
                mRenderTexture=null;
            }
            if(mRenderSurface != null){
                mRenderSurface.releaseEGLContext();
            }
            if(mRenderSurface != null){
                mRenderSurface.release();
                mRenderSurface = null;
            }
        }
        mUpdateLock.unlock();

        mState = State.INIT;
    }

    /**
     * A blocking seek; afterwards the audio pts and reference are moved to posUs. Nothing happens
     * when source audio is off.
     */
    private void waitAudioSeek(long posUs) {
        if (isPlayAudio) {
            if (mAudioDecodeManager != null)
                mAudioDecodeManager.waitSeekTo(posUs);
            mAudioPtsUs = posUs;
            mAudioReferenceTime = System.nanoTime();
            mAudioReferencePts = posUs;
        }
    }

    /**
     * Seeks the decoder and moves the video pts and reference to posUs; nothing happens when video
     * is off.
     */
    private void waitVideoSeek(long posUs) {
        if (isPlayVideo) {
            if (mVideoDecodeManager != null)
                mVideoDecodeManager.seekTo(posUs);
            mVideoPtsUs = posUs;
            mVideoReferenceTime = System.nanoTime();
            mVideoReferencePts = posUs;
        }
    }

    private void directVideoSeek(long posUs) {
        if (isPlayVideo) {
            if (mVideoDecodeManager != null)
                mVideoDecodeManager.seekTo(posUs);
            mVideoPtsUs = posUs;
            mVideoReferenceTime = System.nanoTime();
            mVideoReferencePts = posUs;
        }
    }

    /**
     * Only takes effect once init has created the render texture.
     */
    public void setVideoTextureListener(onVideoTextureListener textureListener) {
        if (mRenderTexture != null)
            mRenderTexture.setVideoTextureListener(textureListener);
    }

    /**
     * Decoded source PCM goes to the mixer's audio input; the return value is always 0.
     */
    @Override
    public int onAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if(mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.pushData(byteBuffer, bufferInfo);
        }
        return 0;
    }

    /**
     * Only logs the new rate and channel count; the mixer keeps the values it received in init.
     */
    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {
        int nfrequency = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int nChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MicroVideoLog.d(TAG, "onAudioFormatChange nfrequency = " + nfrequency + " nChannelCount = " + nChannelCount);
    }

    /**
     * An interrupted decode only clears isSeek. A natural end loads the next audio clip and posts
     * MESSAGE_CONTINUEPLAY, or handles the end of the list. bFinishPlayAudio is true only while
     * this method runs; onVideoDecodeFinished on the video thread reads it to decide whether the
     * audio path follows the next video file.
     */
    @Override
    public void onAudioDecodeFinished(boolean isInterrupted) {
        if (isInterrupted) {
            isSeek = false;
        } else {
            bFinishPlayAudio = true;
            mPlayAudioIndex++;
            if (mPlayAudioIndex < mAudioClipList.size())
            {
                MediaClip clip = mAudioClipList.get(mPlayAudioIndex);
                String path = clip.filepath;
                mAudioClipStartTimeUs = clip.trimin;
                mAudioClipEndTimeUs = clip.trimout;
                mAudioFileContentUri = clip.contentUri;
                isReplay = false;
                mAudioFilePath = path;
                // If video has already reached its end, the video path follows the new audio file;
                // otherwise it is emptied.
                if(bFinishPlayVideo)
                    mVideoFilePath = mAudioFilePath;
                else
                    mVideoFilePath = "";
                continuePlay();
            }else
            {
                // After the last clip, loop mode reloads clip 0. Non-loop mode marks the audio
                // encoder's input as ended after a 100 ms pause. onPlayFinish fires in both cases.
                if(mPlayerMode == PLAYMODE_LOOP)
                {
                    mPlayAudioIndex = 0;
                    MediaClip clip = mAudioClipList.get(0);
                    String path = clip.filepath;
                    mAudioClipStartTimeUs = clip.trimin;
                    mAudioClipEndTimeUs = clip.trimout;
                    mAudioFileContentUri = clip.contentUri;
                    mAudioFilePath = path;
                    isReplay = false;
                    if(bFinishPlayVideo)
                        mVideoFilePath = mAudioFilePath;
                    else
                        mVideoFilePath = "";
                    continuePlay();
                }else
                {
                    try {
                        MicroVideoLog.d(TAG, "testnextpagerecord    onAudioDecodeFinishedm, " +
                                "so setDecodeEnd for AudioEncoder.");
                        Thread.sleep(100);//解码结束sleep100ms再通知音频编码结束,不然音频编码可能未结束
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mAudioEncodeManager != null) {
                        mAudioEncodeManager.setDecodeEnd(true);
                    }
                }
                if(mPlayListener != null){
                    mPlayListener.onPlayFinish();
                }
            }
            bFinishPlayAudio = false;
            bFinishPlayVideo = false;
        }
        MicroVideoLog.d(LogType, "testeditorrecord onAudioDecodeFinished interrupted  = " + isInterrupted
                + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
    }

    /**
     * Decoded music goes to the mixer's separate music input; the return value is always 0.
     */
    @Override
    public int onMusicDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if(mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.pushMusicData(byteBuffer, bufferInfo);
        }
        return 0;
    }

    /**
     * A natural end advances mPlayMusicIndex and posts MESSAGE_CONTINUEMUSICPLAY. Past the last
     * clip the music fields keep that clip, so the same clip is re-initialised and started again,
     * while the index keeps growing.
     */
    @Override
    public void onMusicDecodeFinished(boolean isInterrupted) {
        if (isInterrupted) {
            isSeek = false;
        } else {
            mPlayMusicIndex++;
            if (mPlayMusicIndex < mMusicClipList.size())
            {
                MediaClip clip = mMusicClipList.get(mPlayMusicIndex);
                String path = clip.filepath;
                mMusicClipStartTimeUs = clip.trimin;
                mMusicClipEndTimeUs = clip.trimout;
                mMusicFileContentUri = clip.contentUri;
                long len = mMusicClipEndTimeUs - mMusicClipStartTimeUs;
                mMusicFilePath = path;
                MicroVideoLog.v(TAG, "AudioEncodeManager onMusicDecodeFinished index " + len);
                continueMusicPlay();
            }else
            {
                continueMusicPlay();
            }
        }
        MicroVideoLog.d(LogType, "testeditorrecord onMusicDecodeFinished interrupted  = " + isInterrupted
                + " mAudioClipStartTimeUs = " + mAudioClipStartTimeUs + " mAudioClipEndTimeUs = " + mAudioClipEndTimeUs);
    }

    /**
     * The rate and channel values are read but not used; only the format is logged.
     */
    @Override
    public void onMusicFormatChange(MediaFormat mediaFormat) {
        mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MicroVideoLog.d(TAG, "testeditorrecord onMusicFormatChange format.toString() = " + mediaFormat.toString());
    }

    /**
     * Frame number derived from pts; for example, 1,000,000 µs at a 33,333 µs interval gives 30.
     */
    private int mFrameIndex;

    /**
     * Called on the decoder thread for each output buffer. It waits for the matching
     * onFrameAvailable, applies the high-frame-rate and speed drops, and works out the transition
     * mode. It sets up transition resources when the mode changes, draws to the recorder, and
     * reports progress. The flag is cleared even after a timeout, so the frame is then drawn from
     * whatever the texture holds.
     */
    @Override
    public void onVideoDecodeData(MediaCodec.BufferInfo bufferInfo) {
        try {
            mVideoPtsUs = bufferInfo.presentationTimeUs;
            //等待onFrameAvailable，先等20ms，仍未到再等40ms
            mFrameAvailableLock.lock();
            if (!isVideoFrameAvailable) {
                try {
                    mFrameAvailableCondition.awaitNanos(20 * 1000000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isVideoFrameAvailable) {
                    try {
                        mFrameAvailableCondition.awaitNanos(40 * 1000000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            isVideoFrameAvailable = false;
            mFrameAvailableLock.unlock();

            if (mRenderSurface == null) {//防止非调录制接口后除空指针异常后导致渲染线程挂掉
                return;
            }

            {
                // Counts every frame that reaches this point, including those dropped just below.
                mFrameCount++;

                // At 60 fps with pts 0, 16,667 and 33,333, the middle frame is dropped because its
                // interval is under 33,333 µs, so the output holds about 30 fps.
                if(isDiscardFrame) {
                    //如果是高帧率的视频，需要抽帧，最后录制出来的帧率一直保持在30fps，不然会出现快进的情况
                    if(mLastFrameTimeStamp == -1) {
                        mLastFrameTimeStamp = bufferInfo.presentationTimeUs;
                    } else {
                        long interval = bufferInfo.presentationTimeUs - mLastFrameTimeStamp;
                        if (interval < 33333) {
                            return;
                        }
                        mLastFrameTimeStamp = bufferInfo.presentationTimeUs;
                    }
                }

                // Keeps every (int)mSpeed-th frame, starting with the first. At speed 3, indices
                // 0, 3 and 6 are drawn. At 1.5 the cast gives 1, so no frame is dropped.
                if(mSpeed>1&&++mSpeedFrameIndex%(int)mSpeed!=0){
                    MicroVideoLog.e(TAG,"onVideoDecodeData.discardFrame  mSpeed=%f, pts:%d ",
                            mSpeed, bufferInfo.presentationTimeUs);
                    return;
                }
                //多视频编辑PV渲染合成

                playMode = getPlayMode(bufferInfo.presentationTimeUs);
                // Transition resources are built only on the frame where the mode changes. The
                // filter, mix bitmap, mix texture and picture texture then persist across the
                // following frames of that mode.
                if(lastPlayMode!=playMode){
                    if(playMode == 1){
                        //添加转场滤镜
                        mixPicPath = mMultiMediaClip.transitions.headPicPath;
                        // The head filter starts at trimin and spans twice the head window plus
                        // one. At speed 1 with a non-2 type the window is 550,000 µs, so count is
                        // 1,100,001.
                        int startTime = (int) (mMultiMediaClip.trimin);
                        int count = (int) (getTimeBuffer() * 2) + 1;
                        fetchMixBitmap(mixPicPath);
                        mRenderTexture.addTransitionFilter(getMixGPUImageFilter(mMultiMediaClip.transitions.headTransitionType,
                                startTime, count),
                                mRenderWidth, mRenderHeight);
                        mRenderTexture.isMix = true;

                        operateMixRenderTexture(true);
                        addMixRenderTexturePlayerFilter( mMultiMediaClip.transitions.headPicAngle);
                        //第2帧（开头）
                        righttextureId = getTextId(mMixBitmap, false, nFrameIndex);
                        lastMixTime = 0;

                    }else if(playMode == 2){
                        mixPicPath = mMultiMediaClip.transitions.tailPicPath;
                        // The tail filter starts one tail window before the speed-scaled clip end.
                        // For example, speed 1, type 2 and trimout 5,000,000 give 5,000,000 −
                        // 910,000 = 4,090,000. lastMixTime then continues from the render
                        // texture's last frame timestamp.
                        int startTime = (int) ((mMultiMediaClip.trimout / mSpeed) - (getTimeBuffer(true)));
                        int count = (int) (getTimeBuffer(true) * 2 + 1);

                        fetchMixBitmap(mixPicPath);
                        mRenderTexture.addTransitionFilter(getMixGPUImageFilter(mMultiMediaClip.transitions.tailTransitionType,
                                startTime, count),
                                mRenderWidth, mRenderHeight);
                        mRenderTexture.isMix = true;
                        operateMixRenderTexture(true);
                        addMixRenderTexturePlayerFilter(mMultiMediaClip.transitions.tailPicAngle);
                        //第2帧
                        righttextureId = getTextId(mMixBitmap, false, nFrameIndex);
                        lastMixTime = (int) mRenderTexture.mLastFrameTimeStamp;

                    }else {//无转场采用渲染机制实现加快文件视频录制,回收混合bitmap
                        mixPicPath = "";
                        mRenderTexture.isMix = false;
                        if(mMixBitmap != null && !mMixBitmap.isRecycled()){
                            mMixBitmap.recycle();
                        }
                        mixIndex = -1;
                        lastMixTime =0;
                    }
                }

                lastPlayMode= playMode;

                switch (playMode){
                    // Draws the decoded frame straight to the recorder. The timestamp stays in
                    // microseconds divided by the speed; pts 2,000,000 at speed 2 is drawn at
                    // 1,000,000.
                    case 0:
                        mUpdateLock.lock();
                        mRenderSurface.makeCurrent();

                        mFrameIndex = (int) (bufferInfo.presentationTimeUs / mFrameIntervalTimeUs);
                        long presentationNs = (long)(bufferInfo.presentationTimeUs / mSpeed);

                        try {
                            mRenderTexture.getTransformMatrix();
                            mRenderTexture.multiDrawImageToFile(mFrameIndex, presentationNs);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        mRenderSurface.swapBuffers();
                        mRenderSurface.releaseEGLContext();
                        mUpdateLock.unlock();
                        break;

                    // Runs two locked passes. The first draws the decoded frame off-screen into
                    // lefttextureId. The second blends it with the picture texture for
                    // repairRightCount frames, at least one.
                    case 1:
                    case 2:
                        // 编码右侧画面
                        mUpdateLock.lock();
                        mRenderSurface.makeCurrent();

                        mFrameIndex = (int) (bufferInfo.presentationTimeUs / mFrameIntervalTimeUs);

                        try {
                            mRenderTexture.getTransformMatrix();
                            lefttextureId =  mRenderTexture.drawRightImageToFile(mFrameIndex,
                                    (long) (bufferInfo.presentationTimeUs / mSpeed));
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        mRenderSurface.swapBuffers();
                        mRenderSurface.releaseEGLContext();
                        mUpdateLock.unlock();
                        // 编码左侧图
                        mUpdateLock.lock();
                        if (mRenderSurface != null) {
                            mRenderSurface.makeCurrent();
                        }

                        presentationNs = (long)(bufferInfo.presentationTimeUs / mSpeed);
                        if (mRenderTexture != null) {
                            if (playMode == 1) {//转场开头
                                long index = (int) mRenderTexture.repairRightCount;
                                if (index <= 0)
                                    index = 1;
                                for (int i = 0; i < index; i++) {
                                    // Here lastMixTime counts frames. With trimin 0 and a 550,000
                                    // µs window, the first pts is 583,333. From lastMixTime 16
                                    // (1,116,661) on, it is capped at 1,100,000.
                                    long pts = mMultiMediaClip.trimin + getTimeBuffer() + 33333 + lastMixTime * 33333;

                                    if (pts > mMultiMediaClip.trimin + getTimeBuffer() * 2)
                                        pts = mMultiMediaClip.trimin + getTimeBuffer() * 2;
                                    lastMixTime += 1;
                                    mRenderTexture.getTransformMatrix();
                                    mRenderTexture.drawPicImageToFile2(null, (int) (presentationNs + i), pts, righttextureId, lefttextureId);
                                }
                            }else {//转场结尾（向下向上和向左向右都是）
                                //转场结尾头部补齐
                                int index = (int) mRenderTexture.repairRightCount;
                                if (index <= 0)
                                    index = 1;
                                for (int i = 0; i < index; i++) {
                                    // For the tail, lastMixTime is a microsecond timestamp stepped
                                    // by 33,333 and capped at trimout/mSpeed. The argument order
                                    // here is the reverse of the head branch.
                                    lastMixTime += 33333;
                                    if (lastMixTime > mMultiMediaClip.trimout / mSpeed)
                                        lastMixTime = (int) (mMultiMediaClip.trimout / mSpeed);
                                    long pts = (long) lastMixTime;

                                    mRenderTexture.getTransformMatrix();
                                    mRenderTexture.drawPicImageToFile2(null, (int) (presentationNs + i), pts, lefttextureId, righttextureId);
                                }
                            }
                        }

                        // Consumed here so the next frame only pads the count the render texture
                        // sets again.
                        mRenderTexture.repairRightCount = 0;
                        if (mRenderSurface != null) {
                            mRenderSurface.swapBuffers();
                            mRenderSurface.releaseEGLContext();
                        }

                        mUpdateLock.unlock();
                        break;
                }
            }

            if(mPlayListener != null) {
                // Progress is the larger of the audio pts and this frame's pts, never below 0.
                long ptsUs = mAudioPtsUs > bufferInfo.presentationTimeUs ? mAudioPtsUs : bufferInfo.presentationTimeUs;
                if(ptsUs < 0) {
                    ptsUs = 0;
                }
                mPlayListener.onPlayDuration(ptsUs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mixType is set by getPlayMode and chooses the 700 or 550 ms base window. lastMixTime is a
     * frame count in head transitions and a microsecond timestamp in tail transitions.
     */
    String mixPicPath;
    int mixType;
    int lastMixTime = 0;
    int nFrameIndex;
    /**
     * With open, any existing mix texture is closed first. It returns if the clip has no
     * transition. Otherwise it builds a mix render texture sized to the picture bitmap, or to the
     * render size when no bitmap is loaded. Closing deletes both transition textures and the mix
     * texture with the context current.
     */
    public void operateMixRenderTexture(boolean open){
        if(open){
            if(mMixRenderTexture != null){//先释放后操作
                operateMixRenderTexture(false);
            }
            if(!(mMultiMediaClip.hasTransition()))return;
            mUpdateLock.lock();
            // makeCurrent() unlocks mUpdateLock itself on failure, so this return leaves the lock
            // balanced.
            if(!makeCurrent()) {
                return;
            }
            if(mMixRenderTexture==null) {
                mMixRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                mMixRenderTexture.initAHPicVideoFXUtil();
                if (mMixBitmap != null) {
                    mMixRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    mMixRenderTexture.setVideoSize(mMixBitmap.getWidth(), mMixBitmap.getHeight());
                } else {
                    mMixRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    mMixRenderTexture.setVideoSize(mRenderWidth, mRenderHeight);
                }
                mMixRenderTexture.init();
            }
            mRenderSurface.releaseEGLContext();
            mUpdateLock.unlock();
        }else {
            if (mRenderSurface != null) {
                mRenderSurface.makeCurrent();
            }
            EglUtils.deleteGLExtTexture(lefttextureId);
            EglUtils.deleteGLExtTexture(righttextureId);
            if(mMixRenderTexture != null){
                mMixRenderTexture.releaseAllFilters();
                mMixRenderTexture.release();
                mMixRenderTexture=null;
            }
            if(mRenderSurface != null){
                mRenderSurface.releaseEGLContext();
            }
        }
    }
    /**
     * Draws the bitmap into a texture and returns the id the render texture reports. With isRight
     * set it uses the main render texture at playerTimestamp × interval. Otherwise it uses the mix
     * texture: with mixIndex −1 at that same time, or at frame mixIndex when the neighbouring clip
     * carries a picture animation.
     */
    public int getTextId(Bitmap bitmap, boolean isRight, long playerTimestamp){
        int destTextureId =-1;
        mUpdateLock.lock();
        if (mRenderSurface != null) {
            mRenderSurface.makeCurrent();
        }
        if(isRight){
            destTextureId = mRenderTexture.drawPicMixImageToFile(bitmap, (int)(playerTimestamp * mFrameIntervalTimeUs),
                    playerTimestamp * mFrameIntervalTimeUs, !isRight);
        }else if(mixIndex== -1) {
            destTextureId = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int) (playerTimestamp * mFrameIntervalTimeUs),
                    playerTimestamp * mFrameIntervalTimeUs, true);
        }else {
            if (playMode == 1) {//转场开头：例：结尾在左 开头在右
                destTextureId = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int)mixIndex,playerTimestamp * mFrameIntervalTimeUs,false);
            } else {//转场结尾：例：结尾在左 开头在右
                destTextureId = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int)mixIndex,mFrameIntervalTimeUs*playerTimestamp,false);
            }
        }
        if (mRenderSurface != null) {
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
        return destTextureId;
    }

    /**
     * An interrupted decode re-aligns video to mAudioPtsUs when there is no source audio. A
     * natural end pads the tail transition and advances to the next video clip, loops, or signals
     * the encoder. bFinishPlayVideo mirrors bFinishPlayAudio and is true only while this runs.
     */
    @Override
    public void onVideoDecodeFinished(boolean isInterrupted) {
        if (isInterrupted) {
            if (!isPlayAudio) {
                waitAudioSeek(mAudioPtsUs);
                directVideoSeek(mAudioPtsUs);
            }
        } else {
            MicroVideoLog.d(TAG, "testwaitseek onVideoDecodeFinished mPlayerMode  = " + mPlayerMode);

            bFinishPlayVideo = true;


            // Counts the 33,333 µs steps still missing up to the scaled clip end. For example,
            // trimout 5,000,000, speed 1 and lastMixTime 4,900,000 give ceil(3.00003) = 4. Frames
            // are drawn at 4,933,333, 4,966,666 and 4,999,999, then one clamped to 5,000,000.
            int count = (int) Math.ceil((mMultiMediaClip.trimout / mSpeed - lastMixTime) / 33333f);

            if (count >= 1 && playMode == 2) {//结尾需要补帧

                mUpdateLock.lock();
                if (mRenderSurface != null) {
                    mRenderSurface.makeCurrent();
                }
                for(int i =1 ; i<= count; i++){
                    lastMixTime += 33333;
                    Log.d("drawPicImageToFile2", "2222222222 count>" +count +" lastMixTime>"+lastMixTime);

                    //left 是最后一帧
                    //right 是混合图片
                    if (lastMixTime > mMultiMediaClip.trimout / mSpeed) {
                        lastMixTime = (int) (mMultiMediaClip.trimout / mSpeed);
                        mRenderTexture.getTransformMatrix();
                        mRenderTexture.drawPicImageToFile2(null, lastMixTime, lastMixTime, lefttextureId, righttextureId);
                        break;
                    } else {
                        mRenderTexture.getTransformMatrix();
                        mRenderTexture.drawPicImageToFile2(null, lastMixTime, lastMixTime, lefttextureId, righttextureId);
                    }
                }

                if (mRenderSurface != null) {
                    mRenderSurface.swapBuffers();
                    mRenderSurface.releaseEGLContext();
                }
                mUpdateLock.unlock();
            }
            mPlayVideoIndex++;
            if (mPlayVideoIndex < mVideoClipList.size()) {
                MediaClip clip = mVideoClipList.get(mPlayVideoIndex);
                String filepath = clip.filepath;
                mVideoClipStartTimeUs = clip.trimin;
                mVideoClipEndTimeUs = clip.trimout;
                mVideoFileContentUri = clip.contentUri;
                isReplay = false;
                mVideoFilePath = filepath;
                // The audio path follows the next video file only if audio has already finished;
                // otherwise it is emptied, as in onAudioDecodeFinished.
                if(bFinishPlayAudio)
                    mAudioFilePath = mVideoFilePath;
                else
                    mAudioFilePath = "";
                continuePlay();
            }else
            {
                if(mPlayerMode == PLAYMODE_LOOP){
                    mPlayVideoIndex = 0;
                    MediaClip clip = mVideoClipList.get(mPlayVideoIndex);
                    String filepath = clip.filepath;
                    mVideoClipStartTimeUs = clip.trimin;
                    mVideoClipEndTimeUs = clip.trimout;
                    mVideoFileContentUri = clip.contentUri;
                    isReplay = false;
                    mVideoFilePath = filepath;
                    if(bFinishPlayAudio)
                        mAudioFilePath = mVideoFilePath;
                    else
                        mAudioFilePath = "";
                    continuePlay();
                }else
                {
                    try {
                        Thread.sleep(100);//解码结束sleep100ms再通知视频编码结束,不然视频编码可能未结束
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The recorder is told of the end through the play thread rather than directly
                    // from this decoder thread.
                    Message msg = mPlayHandler.obtainMessage();
                    msg.what = CALLBACK_NOTIFYENCODER;
                    mPlayHandler.sendMessage(msg);
                }
                if(mPlayListener != null){
                    mPlayListener.onPlayFinish();
                }
            }
            bFinishPlayAudio = false;
            bFinishPlayVideo = false;
        }
        MicroVideoLog.d(LogType, "testeditorrecord onVideoDecodeFinished interrupted  = " + isInterrupted + " mVideoPtsUs = " + mVideoPtsUs
                + " mVideoClipEndTimeUs = " + mVideoClipEndTimeUs);
    }

    /**
     * Encoded video samples go straight to the producer.
     */
    @Override
    public void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (null != mMp4Producer) {
            mMp4Producer.onVideoData(buffer, bufferInfo);
        }
    }

    /**
     * The producer needs the encoder's output format before it can accept samples for the track.
     */
    @Override
    public void onVideoFormatChange(MediaFormat newFormat) {
        if (mMp4Producer != null) {
            mMp4Producer.onVideoFormatChange(newFormat);
        }
    }

    /**
     * In multi-edit mode, a stop is posted once audio encoding has ended or there is no source
     * audio; music is not considered. In other modes it stops at once when there is neither source
     * audio nor music, or when audio encoding already ended. Otherwise onAudioEncodeEnd posts the
     * stop.
     */
    @Override
    public void onVideoEncodeEnd() {
        MicroVideoLog.d(LogType, "onVideoEncodeEnd" + "  isPlayMusic=》" + isPlayMusic + " isPlayAudio->" + isPlayAudio);
        MicroVideoLog.d(LogType, "testeditorrecord onVideoEncodeEnd isFinishEncodeAudio  = " + isFinishEncodeAudio + " intervalTimeUs = " + (mVideoClipEndTimeUs - mVideoClipStartTimeUs) + " mVideoPtsUs = " + mVideoPtsUs
                + " mVideoClipEndTimeUs = " + mVideoClipEndTimeUs + " mEditType = " + mEditType);

        isFinishEncodeVideo = true;
        if(mEditType == PlayerRenderTexture.TYPE_MULTIEDIT) {
            if(isFinishEncodeAudio || (!isPlayAudio)) {
                Message msg = mPlayHandler.obtainMessage();
                msg.what = MESSAGE_STOP;
                mPlayHandler.sendMessage(msg);
                isFinishEncodeVideo = false;
                isFinishEncodeAudio = false;
            }
        } else if(!isPlayMusic && !isPlayAudio){
            Message msg = mPlayHandler.obtainMessage();
            msg.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(msg);
            isFinishEncodeVideo = false;
            isFinishEncodeAudio = false;
        } else if(isFinishEncodeAudio){
            Message msg = mPlayHandler.obtainMessage();
            msg.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(msg);
            isFinishEncodeVideo = false;
            isFinishEncodeAudio = false;
        }
    }

    /**
     * Encoded audio samples go straight to the producer.
     */
    @Override
    public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (null != mMp4Producer) {
            mMp4Producer.onAudioData(buffer, bufferInfo);
        }
    }

    /**
     * Also called directly by startAsync with a fixed format when there is no audio source.
     */
    @Override
    public void onAudioEncodeFormat(MediaFormat format) {
        if (mMp4Producer != null) {
            mMp4Producer.onAudioFormatChange(format);
        }
    }

    /**
     * The producer is told that audio ended, then a stop is posted if video encoding has already
     * ended or there is no video.
     */
    @Override
    public void onAudioEncodeEnd() {
        MicroVideoLog.d(LogType, "onAudioEncodeEnd, isFinishEncodeVideo(%b), isPlayMusic(%b)",
                isFinishEncodeVideo, isPlayMusic);
        if (mMp4Producer != null) {
            mMp4Producer.onAudioEncodeEnd();
        }

        isFinishEncodeAudio = true;
        if (isFinishEncodeVideo || (!isPlayVideo)) {
            Message msg = mPlayHandler.obtainMessage();
            msg.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(msg);
            isFinishEncodeVideo = false;
            isFinishEncodeAudio = false;
        }
    }

    /**
     * Both pts callbacks post CALLBACK_PROCESS, so the record listener receives video and audio
     * timestamps interleaved on the play thread.
     */
    @Override
    public void onRecordVideoPts(long ptsUs){
        MicroVideoLog.d(LogType, "CALLBACK_PROCESS VideoPts->" + ptsUs);
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_PROCESS;
        msg.obj = ptsUs;
        mPlayHandler.sendMessage(msg);
    }
    @Override
    public void onRecordAudioPts(long ptsUs){
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_PROCESS;
        msg.obj = ptsUs;
        mPlayHandler.sendMessage(msg);
    }

    private void onInitComplete() {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_INITCOMPLETE;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * Posted from the decode-finished callbacks so that stopping and re-initialising happen on the
     * play thread, not on the decoder thread that is ending.
     */
    private void continuePlay() {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_CONTINUEPLAY;
        mPlayHandler.sendMessage(msg);
    }

    private void continueMusicPlay() {
        MicroVideoLog.v(TAG, "continueMusicPlay");
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_CONTINUEMUSICPLAY;
        mPlayHandler.sendMessage(msg);
    }

    /**
     * TYPE_MULTIEDIT turns on the 720 short-side scaling in init and the multi-edit stop rule in
     * onVideoEncodeEnd; release resets it to 0.
     */
    public void setEditType(int editType) {
        mEditType = editType;
        if (mRenderTexture != null)
            mRenderTexture.setEditType(editType);
    }

    /**
     * −1 means no frame has been kept yet, so the first frame is always drawn.
     */
    private long mLastFrameTimeStamp = -1;//高帧率过滤

    /**
     * Pre-incremented, so the first frame after startAsync has index 0.
     */
    private int mSpeedFrameIndex = -1;


    private int mFrameCount = 0; // 视频帧的计数

    private int mRotationAngleByUser = 0;
    /**
     * Empty protected hook; nothing in this class calls it.
     */
    protected void onChangeRenderSize(int rotationAngle, int videoWidth, int videoHeight) {
    }

    /**
     * Read only by init when choosing whether to swap width and height, so it must be set before
     * init.
     */
    @Deprecated
    public void setRotationAngleByUser(int rotationAngle) {

        mRotationAngleByUser = rotationAngle;
    }

    private float mPitchSemi = 1.0f, mRate = 1.f, mTempo = 1.0f;
    private float mAudioMaxVolume = 1.0f;
    private State mState = State.INIT;
    private String LogType = "VideoEditorManager";
    private boolean isReplay;
    private boolean mAudioMute = false;
    private int mEditType = 0;//默认是普通编辑

    /**
     * In debug builds a non-positive size throws. Otherwise it is stored and copied into
     * mVideoConfig, which makes the encoder size equal the render size. Calls after init do not
     * resize the existing render texture.
     */
    public void setRenderSize(int width, int height) {
        if((width <= 0 || height <= 0) && DebugUtils.isDebug()){
            throw new RuntimeException("setRnderSize error, renderWidth:" + width + ", renderHeight:" + height);
        }
        mRenderWidth = width;
        mRenderHeight = height;

        mVideoConfig.width = mRenderWidth;
        mVideoConfig.height = mRenderHeight;
        MicroVideoLog.i(TAG,"VideoEditor.setRenderSize(%d, %d), mVideoConfig(%s)",
                width, height, mVideoConfig);
    }


    /**
     * lefttextureId holds the decoded frame drawn off-screen, and righttextureId the transition
     * picture; −1 means none has been drawn.
     */
    private int lefttextureId = -1, righttextureId  = -1;
    /**
     * 根据转场类型创建转场滤镜
     * @param type  转场类型，0 或未知类型时不添加转场
     * @param start 转场开始时间
     * @param count 转场长度
     * @return 转场滤镜
     */
    public GPUTransitFilter getMixGPUImageFilter(int type,int start,int count){
        // Every call returns a new filter, which onVideoDecodeData passes to addTransitionFilter.
        GPUTransitFilter tempFilter = new GPUTransitFilter();
        switch (type){
            case 1:
                tempFilter.appendTransit(1, start, count);
                break;
            case 2:
                tempFilter.appendTransit(2, start, count);
                break;
            case 3:
                tempFilter.appendTransit(3, start, count);
                break;
            case 4:
                tempFilter.appendTransit(4, start, count);
                break;

            case 0:
                tempFilter.removeAllTransit();
                break;

            default:
                tempFilter.removeAllTransit();
                break;

        }
        return tempFilter;
    }
    /**
     * Needs mRenderSurface to be non-null, and the caller must hold mUpdateLock, which is unlocked
     * here on failure. It retries once after 5 ms and creates mDecodeSurface if it is missing.
     */
    private boolean makeCurrent(){
        if (!mRenderSurface.makeCurrent()) {
            try {
                Thread.sleep(5);
            } catch(Exception e) {
                MicroVideoLog.d(TAG, "mRenderSurface.makeCurrent Exception Exception Exception\n");
            }
            boolean isSuccess = mRenderSurface.makeCurrent();
            if (!isSuccess) {
                MicroVideoLog.d(TAG, "initGlSurface error error error\n");
                mUpdateLock.unlock();
                return false;
            }
        }
        if (mDecodeSurface == null) {
            mDecodeSurface = new DecodeSurface();
        }
        return true;
    }

    /*
     * 在GPUSurface创建完成后再添加录制时所需的滤镜，可以形成对所录制视频的编辑效果。
     * 滤镜所作用的起作用面应该在 makeCurrent和 mRenderSurface.releaseEGLContext()之间
     */
    public void addMixRenderTexturePlayerFilter(int rotationangle) {
        // mMixRenderTexture must exist. The neighbour is the previous clip for a head transition
        // and the next clip for a tail transition. A rotated neighbour gets a rotate filter at the
        // front of the chain. A picture neighbour (fileType 2) gets an animation filter: type 0
        // horizontal, 1 vertical, anything else scale.
        mMixRenderTexture.clearAllFilters();
        MultiMediaClip multiMediaClip=null;
        if(playMode == 1){
            multiMediaClip=mMultiMediaClip.previousMultiMediaClip;
        }else if(playMode == 2){
            multiMediaClip=mMultiMediaClip.nextMultiMediaClip;
        }

        if(multiMediaClip != null){
            if(multiMediaClip.rotationAngle != 0){
                GPURotateFilter rotateFilter = new GPURotateFilter();
                rotateFilter.setMulitModle(true);
                rotateFilter.setPicModle(multiMediaClip.fileType == 2);
                if(mMultiMediaClip.videoRes != null ){
                    rotateFilter.setRenderSize(mMultiMediaClip.videoRes.imageWidth, mMultiMediaClip.videoRes.imageHeight);
                }
                rotateFilter.setRotateAngle(-rotationangle);
                mMixRenderTexture.addFilter(0,rotateFilter);
            }
        }

        //片段带有动画效果
        if(multiMediaClip != null && multiMediaClip.fileType == 2){
            GPUPictureAnimationFilter picVideoFX = new GPUPictureAnimationFilter();
            picVideoFX.initFX();
            GPUPictureAnimationFilter.AnimationType type ;
            if(0 == multiMediaClip.picAnimationType) {
                type = GPUPictureAnimationFilter.AnimationType.horizontal;
            }else if(1 == multiMediaClip.picAnimationType)
                type = GPUPictureAnimationFilter.AnimationType.vertical;
            else {
                type = GPUPictureAnimationFilter.AnimationType.scale;
            }
            // Despite the names, these hold the clip's microsecond values cast to int.
            int animationTimerS = (int)multiMediaClip.picStartAnimationTimeUs;
            int animationDurationS = (int)multiMediaClip.picAnimationDurationUs;
            picVideoFX.addAnimation(type, animationTimerS, animationDurationS);
            mMixRenderTexture.addFilter(picVideoFX);

            // Integer division drops fractions. A 1,500,000 µs animation gives 1 × 33,333 × 30 =
            // 999,990 for a head transition. A tail transition uses the animation start time
            // instead.
            if(playMode == 1){
                mixIndex = (animationDurationS / 1000000) * mFrameIntervalTimeUs  * mFrameRate;
            }else if(playMode == 2){
                mixIndex = animationTimerS;
            }
        }
        else
        {mixIndex = -1;}
    }
    long mixIndex;
    /**
     * An empty path leaves the previous bitmap in place. Otherwise the scaled bitmap is rotated by
     * the angle readPictureDegree reports.
     */
    private void fetchMixBitmap(String picpath) {
        if (!TextUtils.isEmpty(picpath)) {
            Bitmap bitmap = BitmapUtils.scaleBitmapSizeForEdit(picpath);
            int rotationAngle = BitmapUtils.readPictureDegree(picpath);
            if(rotationAngle != 0)
            {
                mMixBitmap = BitmapUtils.rotaingImageView(rotationAngle, bitmap);
            }else {
                mMixBitmap = bitmap;
            }

        }
    }
    /**
     * 转场动画时间随播放速率变化
     */

   public long getTimeBuffer(boolean results) {
        // The window in µs is 700 ms for mixType 2 and 550 ms otherwise, or 910 and 715 ms when
        // results is true. Speeds 1, 2 and 3 leave it unchanged; 0.5 multiplies it by 1.1 and any
        // other speed by 1.2. For example, a head window at speed 1.5 is 660,000 µs.
        long buffer ;
        if (mixType==2){
            buffer = 700;
        }else {
            buffer = 550;
        }

        if(results) buffer *=1.3;

       if (mSpeed == 1) {
           return buffer * 1000;
       } else if (mSpeed == 2) {
           return buffer * 1000;
       } else if (mSpeed == 3) {
           return buffer * 1000;
       } else if (mSpeed == 0.5) {
           return (long) (buffer * 1000 * 1.1);
       } else {
           return (long) (buffer * 1000 * 1.2);
       }
    }


    /**
     * Head-transition window; the tail uses getTimeBuffer(true).
     */
    public long getTimeBuffer() {
        return getTimeBuffer(false);
    }

    /**
     * Returns 1 when pts lies in [trimin, trimin + headWindow·mSpeed], or 2 when it lies in
     * [trimout − tailWindow·mSpeed, trimout]. The head is checked first, so an overlap gives 1.
     * mixType is set just before each window is computed, so that window uses its own side's type.
     * For example, speed 2 with a type-1 head gives [trimin, trimin + 1,100,000].
     */
    public int getPlayMode(long pts) {
        if(null != mMultiMediaClip.transitions && ( !TextUtils.isEmpty(mMultiMediaClip.transitions.tailPicPath) || !TextUtils.isEmpty(mMultiMediaClip.transitions.headPicPath))){
            if(!TextUtils.isEmpty(mMultiMediaClip.transitions.headPicPath)){

                mixType = mMultiMediaClip.transitions.headTransitionType;
                long startTime = mMultiMediaClip.trimin;

                long endTime = (long) (mMultiMediaClip.trimin+getTimeBuffer()*mSpeed);

                if(pts >= startTime && pts <= endTime){
                    return 1;
                }
            }
            if(!TextUtils.isEmpty(mMultiMediaClip.transitions.tailPicPath)){

                mixType = mMultiMediaClip.transitions.tailTransitionType;
                long startTime = (long) (mMultiMediaClip.trimout - getTimeBuffer(true)*mSpeed);
                long endTime = mMultiMediaClip.trimout;

                if(pts >= startTime && pts <= endTime){
                    return 2;

                }
            }
        }

        // Returning 0 also zeroes mixIndex on every frame outside a transition.
        mixIndex =0;
        return 0;
    }

    /**
     * Picture blended during transitions; it is recycled when a transition ends and on release.
     */
    private Bitmap mMixBitmap;
}
