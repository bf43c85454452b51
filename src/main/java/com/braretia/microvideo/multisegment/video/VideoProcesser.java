/*
 * Decodes one video clip's audio and video tracks for multi-segment playback, and hands each
 * rendered frame (as a GL texture) and each converted PCM buffer to a listener. init takes the
 * file, trim range and speed from the clip, then sets up an audio decoder whose output is turned
 * into 44.1 kHz stereo by Speex and time-stretched by Sonic, and a video decoder that renders into
 * a DecodeSurface. That surface's frame-available callback runs on its own HandlerThread. It
 * latches the image and signals a condition that onVideoDecodeData and onVideoSeek wait on before
 * they draw the frame into a texture under mUpdateLock with the shared EGL surface current.
 * Typical order: init, initGlSurface, startDecode or seekDecodeCallback, then pause/resume/seek,
 * stopDecode and finally releaseDecode.
 */
package com.braretia.microvideo.multisegment.video;

import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.manager.MultiAudioDecoderManager;
import com.braretia.microvideo.manager.MultiVideoAsyncDecoderManager;
import com.braretia.microvideo.multisegment.OnMultiPlayerSeekListener;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.speex.SpeexJni;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.ShareSurfaceEGL;
import com.braretia.microvideo.utils.Sonic;
import com.braretia.microvideo.video.OnVideoDecoderListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements both decoder listener interfaces because the two decoder managers created here call
 * back onto this object, on their own threads, for decoded data and end-of-stream.
 */
public class VideoProcesser implements onAudioDecodeListener, OnVideoDecoderListener {
    private static final String TAG = VideoProcesser.class.getSimpleName();

    /**
     * init returns at once unless clip.fileType equals FILE_VIDEO, so a FILE_PIC clip leaves this
     * processor uninitialised.
     */
    public static final int FILE_VIDEO = 1;
    public static final int FILE_PIC = 2;

    /**
     * The output audio format is fixed: 2 channels, 44100 Hz, 2 bytes per sample.
     * onAudioDecodeData converts every source format to it, and getAudioChannels/getAudioFrequency
     * report these constants rather than the source values.
     */
    private static final int FIXED_AUDIO_CHANNELS = 2;
    private static final int FIXED_AUDIO_SAMPLERATE = 44100;
    private static final int FIXED_AUDIO_BITDEPTH = 2;
    /**
     * Bytes per sample as reported by the audio decoder. reSampleAudioBuffer uses it to count
     * input samples for Speex.
     */
    private int mAudioBitDepth;

    private String mVideoFilePath = "";
    private Uri mVideoUri;
    private long mVideoDurationUs;
    private int mVideoWidth;
    private int mVideoHeight;

    private String mAudioFilePath = "";//音频文件链接
    private Uri mAudioUri;
    /**
     * Together with mAudioFrequency, -1 marks that no source format has been set up yet. initAudio
     * compares the decoder's reported format against these two to decide whether Speex must be
     * rebuilt.
     */
    private int mAudioChannels = -1;//音频轨道数
    private int mAudioFrequency = -1;//音频采样率
    private long mAudioDurationUs;
    /**
     * Size in bytes of each chunk read back from Sonic; initPcm derives it from
     * AudioTrack.getMinBufferSize.
     */
    private int mAudioTrackMinBuffer;
    /**
     * Accumulates Sonic output for one input buffer. It is allocated once in initPcm at eight
     * times mAudioTrackMinBuffer, and output past its capacity is dropped.
     */
    private ByteBuffer mByteBuffer;
    private byte[] mSoundTouchBuffer; //临时存放从Sonic变速出来的数据

    private DecodeSurface mDecodeSurface;
    private HandlerThread mHandlerThread;
    private Handler mDecoderHandler;
    private PlayerRenderTexture mRenderTexture;
    private ShareSurfaceEGL mRenderSurface;
    private MultiAudioDecoderManager mAudioDecodeManager = null;
    private MultiVideoAsyncDecoderManager mVideoDecodeManager = null;
    private IVideoProcessListener mVideoProcessListener;
    private OnMultiPlayerSeekListener mMultiPlayerSeekListener;
    private MultiMediaClip mMediaClip;
    private int mClipIndex;

    private boolean isPlayAudio;
    private boolean isPlayVideo;
    private long mAudioClipStartTimeUs;
    private long mAudioClipEndTimeUs;
    private long mVideoClipStartTimeUs;
    private long mVideoClipEndTimeUs;
    /**
     * Set by stopVideo and cleared by startVideo, seekVideoCallback and seekVideoBeforeStart. The
     * frame-wait loops check it to give up early, and onVideoDecodeData discards frames while it
     * is set.
     */
    private boolean isStop;//是否停止
    /**
     * Handshake flag between the frame-available listener on the handler thread, which sets it,
     * and the decoder-thread callbacks, which consume it. It is volatile because it is also read
     * outside mVideoSeekUpdateLock.
     */
    private volatile boolean isFrameAvailable;
    private boolean isVideoTimeLonger;//视频时长是否比音频更长
    private int mFrameRate;
    private int mFrameIndex;
    private float mSpeed = 1.0f;
    /**
     * Microseconds per frame, 1000000 / mFrameRate. At 30 fps this is 33333, so a frame with pts
     * 1000000 gets frame index 30.
     */
    private long mFrameIntervalTimeUs;
    /**
     * Running audio timestamp that calcAudioPts advances by the duration of each byte count.
     * startAudio and seekAudiobeforeStart reset it to seek / speed.
     */
    long mTimeUsPerFrame = 0; //音频的实际播放时间因为变速问题不能用，使用另扎的单独时间，靠数据量算得到的，然后受到倍速影响叠加的值
    /**
     * Set in initVideo to the larger of mVideoDurationUs and mAudioDurationUs.
     */
    private long mMp4Duration;//最后mp4的播放长度，等于音频或者视频的最长的那个

    private SpeexJni mSpeex;
    /**
     * mSonicLock guards mSonic and mSpeexLock guards mSpeex, so stopAudio can free them while the
     * audio thread is converting. mUpdateLock serialises every use of the shared EGL surface and
     * the render texture. mVideoSeekUpdateLock with its condition protects the isFrameAvailable
     * handshake.
     */
    private ReentrantLock mSonicLock = new ReentrantLock();
    private ReentrantLock mUpdateLock = new ReentrantLock();
    private ReentrantLock mVideoSeekUpdateLock = new ReentrantLock();
    private Condition mVideoSeekUpdateCondition = mVideoSeekUpdateLock.newCondition();
    private ReentrantLock mSpeexLock = new ReentrantLock();

    private Sonic mSonic;

    /**
     * 如果是外部提供SurfaceTexture来展示，这里传入展示的渲染大小
     */
    private int mRenderWidth;
    private int mRenderHeight;
    /**
     * When true, getVideoWidth/getVideoHeight return the render size, and initGlSurface keeps
     * mRenderWidth/mRenderHeight instead of deriving them from the video size.
     */
    private boolean useRenderSize = false;

    //音频文件结束和视频文件结束
    private boolean isAudioFinished;
    /**
     * Written in onVideoDecodeFinished and read by onAudioDecodeData on another thread. Once it is
     * set, further audio buffers are dropped until a seek clears it.
     */
    private volatile boolean isVideoFinished;

    /**
     * Runs on mDecoderHandler's thread, because initVideo registers it with that handler. It
     * latches the newly decoded image into the external texture, then wakes whichever decode or
     * seek callback is waiting for it.
     */
    SurfaceTexture.OnFrameAvailableListener mVideoSeekListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mUpdateLock.lock();
            if (mRenderSurface != null) {
                // makeCurrent is retried once after 5 ms. If it still fails, the method returns
                // without setting isFrameAvailable, so the waiting callback proceeds only after
                // its timeout.
                if (!mRenderSurface.makeCurrent()) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                        MicroVideoLog.d(TAG, "mVideoSeekListener updateTexImage Exception Exception Exception\n");
                    }
                    if (!mRenderSurface.makeCurrent()) {
                        mUpdateLock.unlock();
                        MicroVideoLog.e(TAG, "mVideoSeekListener updateTexImage isSuccess = false isSuccess = false isSuccess = false ");
                        return;
                    }
                }
            }
            if (surfaceTexture != null) {
                try {
                    // updateTexImage needs the GL context that owns the texture to be current on
                    // this thread. A RuntimeException is only printed, so the waiter is still
                    // signalled.
                    surfaceTexture.updateTexImage();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // The context is released before unlocking so the decoder thread can make the same
            // surface current in handleVideoDecodeData.
            if (mRenderSurface != null)
                mRenderSurface.releaseEGLContext();
            mUpdateLock.unlock();

            // The flag is set and signalAll is called under the condition's lock so a waiter in
            // awaitNanos cannot miss the wake-up.
            mVideoSeekUpdateLock.lock();
            isFrameAvailable = true;
            mVideoSeekUpdateCondition.signalAll();
            mVideoSeekUpdateLock.unlock();
        }
    };

    /**
     * Wall-clock milliseconds captured at the start of each onVideoDecodeData call.
     */
    long mVideoDecodeStartTime;
    /**
     * Registered as the seek listener on both decoder managers. Frames decoded during a seek go to
     * mMultiPlayerSeekListener instead of mVideoProcessListener, and the surface is not swapped.
     */
    private OnPlayerSeekListener mPlayerSeekListener = new OnPlayerSeekListener() {
        @Override
        public void onVideoSeek(MediaCodec.BufferInfo bi) {
            mVideoSeekUpdateLock.lock();
            int waitCnt = 0;
            // Waits at most five times for 20 ms each, about 100 ms in all. After that it renders
            // anyway, even if no new image was latched.
            while (!isFrameAvailable) {
                if (waitCnt++ >= 5) {
                    break;
                }
                try {
                    mVideoSeekUpdateCondition.awaitNanos(20 * 1000 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A stop during the wait ends the callback, and the lock is released on this early
                // path because the normal unlock below is skipped.
                if(isStop){
                    mVideoSeekUpdateLock.unlock();
                    return;
                }
            }

            MicroVideoLog.w(TAG, "testblackscreenplayer onVideoSeek  bi.presentationTimeUs =   " + bi.presentationTimeUs + " isFrameAvailable = " + isFrameAvailable);
            // The flag is consumed so the next frame must wait for its own frame-available signal.
            isFrameAvailable = false;
            mVideoSeekUpdateLock.unlock();

            mUpdateLock.lock();
            if (mRenderSurface != null) {
                if (!mRenderSurface.makeCurrent()) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                        MicroVideoLog.e(TAG, "testblackscreenplayer onVideoSeek isSuccess = false Exception Exception Exception\n");
                    }
                    MicroVideoLog.e(TAG, "testblackscreenplayer onVideoSeek isSuccess = false \n");
                    if (!mRenderSurface.makeCurrent()) {
                        mUpdateLock.unlock();
                        return;
                    }
                }
            }
            int textureId = -1;
            // Frame index is pts divided by the frame interval. For example, pts 2000000 at 33333
            // µs gives index 60, which is passed to the render texture.
            mFrameIndex = (int) (bi.presentationTimeUs / mFrameIntervalTimeUs);
            if (mRenderTexture != null) {
                mRenderTexture.setImagePts(bi.presentationTimeUs);
                textureId = mRenderTexture.handleVideoImage(mFrameIndex);
            }
            // On devices in the black-screen blacklist, the thread pauses 2 ms while the context
            // is still current, before it releases the context.
            if (BlackList.deviceInBlackScreenBlacklisted()) {
                try {
                    Thread.sleep(2);
                    MicroVideoLog.i(TAG, "sleep 20 millis @ Frame-%d", mFrameIndex);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mRenderSurface != null) {
                mRenderSurface.releaseEGLContext();
            }
            mUpdateLock.unlock();
            // If the listener returns false it has not kept the texture, so the texture is deleted
            // here with the context made current again under mUpdateLock. If it returns true, the
            // listener owns the texture.
            if (mMultiPlayerSeekListener != null && textureId != -1) {
                if (!mMultiPlayerSeekListener.onVideoSeek(textureId, bi.presentationTimeUs, mVideoWidth, mVideoHeight)) {
                    mUpdateLock.lock();
                    if (mRenderSurface != null) {
                        mRenderSurface.makeCurrent();
                    }
                    EglUtils.deleteGLExtTexture(textureId);
                    if (mRenderSurface != null) {
                        mRenderSurface.releaseEGLContext();
                    }
                    mUpdateLock.unlock();
                }
            }
        }

        @Override
        public int onAudioSeek(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            if(mMultiPlayerSeekListener != null){
                mMultiPlayerSeekListener.onAudioSeek(byteBuffer,bufferInfo);
            }
            return 0;
        }
    };

    //根据片段信息初始化音视频解码
    public void init(MultiMediaClip clip) {
        // Audio and video both read the clip's single file or content Uri, trimmed to
        // trimin..trimout and played at the clip's speed.
        if (clip.fileType != FILE_VIDEO) return;
        mMediaClip = clip;
        mVideoFilePath = mMediaClip.filepath;
        mAudioFilePath = mMediaClip.filepath;
        mVideoUri = mMediaClip.fileContentUri;
        mAudioUri = mMediaClip.fileContentUri;
        mAudioClipStartTimeUs = mMediaClip.trimin;
        mAudioClipEndTimeUs = mMediaClip.trimout;
        mVideoClipStartTimeUs = mMediaClip.trimin;
        mVideoClipEndTimeUs = mMediaClip.trimout;
        mSpeed = mMediaClip.speed;
        MicroVideoLog.i(TAG, "initDecode, Clip(%s)", mMediaClip.toString());
        // A content Uri takes precedence; the file path is used only when the clip has no Uri.
        if (mAudioUri == null) {
            initAudio(mAudioFilePath);
        } else {
            initAudio(mAudioUri);
        }
        // With no playable audio, audio is marked finished and its manager released, so later
        // audio calls find null and do nothing.
        if (!isPlayAudio) {
            isAudioFinished = true;
            if (this.mAudioDecodeManager != null) {
                this.mAudioDecodeManager.release();
                this.mAudioDecodeManager = null;
            }
        }

        // Video is initialised after audio so that initVideo's duration comparison sees this
        // clip's mAudioDurationUs.
        if (mVideoUri == null) {
            initVideo(mVideoFilePath);
        } else {
            initVideo(mVideoUri);
        }
    }

    public void init(MultiMediaClip clip, long start, long end) {
        // Same as init(clip), except that the start and end arguments replace the clip's
        // trimin/trimout for both tracks.
        if (clip.fileType != FILE_VIDEO) return;
        mMediaClip = clip;
        mVideoFilePath = mMediaClip.filepath;
        mAudioFilePath = mMediaClip.filepath;
        mVideoUri = mMediaClip.fileContentUri;
        mAudioUri = mMediaClip.fileContentUri;
        mAudioClipStartTimeUs = start;
        mAudioClipEndTimeUs = end;
        mVideoClipStartTimeUs = start;
        mVideoClipEndTimeUs = end;
        mSpeed = mMediaClip.speed;
        MicroVideoLog.i(TAG, "initDecode, Clip(%s), (%d, %d)", mMediaClip.toString(), start, end);
        if (mAudioUri == null) {
            initAudio(mAudioFilePath);
        } else {
            initAudio(mAudioUri);
        }
        if (!isPlayAudio) {
            isAudioFinished = true;
            if (this.mAudioDecodeManager != null) {
                this.mAudioDecodeManager.release();
                this.mAudioDecodeManager = null;
            }
        }

        if (mVideoUri == null) {
            initVideo(mVideoFilePath);
        } else {
            initVideo(mVideoUri);
        }
    }

    public void setClipIndex(int index) {
        mClipIndex = index;
    }

    public int getClipIndex(){return mClipIndex;}

    public void startDecode(long seekUs) {
        // A negative seek means "start at the trim-in point". For example, startDecode(-1) on a
        // clip trimmed from 1500000 starts both tracks at 1500000.
        seekUs = 0 > seekUs ? mVideoClipStartTimeUs : seekUs;
        startAudio(seekUs);
        startVideo(seekUs);
    }

    public void resumeDecode() {
        resumeAudio();
        resumeVideo();
    }

    public void pauseDecode() {
        pauseAudio();
        pauseVideo();
    }

    public void seekDecode(long timeUs) {
        // The finished flags are cleared first so onAudioDecodeData stops dropping buffers after
        // video had previously reached its end.
        isVideoFinished = false;
        isAudioFinished = false;
        seekAudio(timeUs);
        seekVideo(timeUs);
    }

    //拖动时只定位视频帧
    public void seekDecodeNoCallback(long timeUs){
        // Only the video decoder is positioned, for scrubbing; the audio decoder keeps its
        // position.
        isVideoFinished = false;
        isAudioFinished = false;
        seekVideoBeforeStart(timeUs);
    }

    public void seekDecodeCallback(long timeUs){
        // Configures both decoders and positions them with seekBeforeStart, which is used here in
        // place of start, while resetting the finish flags.
        isVideoFinished = false;
        isAudioFinished = false;
        seekAudiobeforeStart(timeUs);
        seekVideoCallback(timeUs);
    }

    public void stopDecode() {
        stopAudio();
        stopVideo();
    }

    public void releaseDecode() {
        // Listeners are cleared before the decoders are released, so callbacks that arrive during
        // release find null listeners and skip delivery. The handler thread is quit last, after
        // releaseVideo has detached the frame-available listener from the surface.
        mVideoProcessListener = null;
        mMultiPlayerSeekListener = null;
        mMediaClip = null;
        releaseAudio();
        releaseVideo();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mDecoderHandler = null;
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setPlayerSeekListener(OnMultiPlayerSeekListener listener) {
        mMultiPlayerSeekListener = listener;
    }

    public int initVideo(String url) {
        // Returns 0 both on success and when the path is empty (no manager is created then), and
        // returns 2 when the manager's init does not return 10. The DecodeSurface and its handler
        // thread are created only when absent and are reused by later calls.
        setVideoPath(url);
        if (mVideoDecodeManager == null) {
            return 0;
        }
        if (mDecodeSurface == null) {
            mDecodeSurface = new DecodeSurface();
            mHandlerThread = new HandlerThread("videoRenderManager");
            mHandlerThread.start();
            mDecoderHandler = new Handler(mHandlerThread.getLooper());
            mDecodeSurface.setFrameAvailableListener(mVideoSeekListener, mDecoderHandler);
            MicroVideoLog.i(TAG, "new mDecodeSurface:%s", mDecodeSurface.getSurface());
        }

        // The decoder outputs straight into the DecodeSurface's Surface, which is why frames
        // arrive through the SurfaceTexture listener rather than as buffers.
        if (mVideoDecodeManager.init(mVideoFilePath, mDecodeSurface.getSurface()) != 10) {
            return 2;
        }

        isPlayVideo = mVideoDecodeManager.hasVideoTrack();
        if (isPlayVideo) {
            mVideoDurationUs = mVideoDecodeManager.getVideoDuration();

            mFrameRate = mVideoDecodeManager.getFrameRate();
            // The frame rate is queried a second time, then falls back to 30 fps when the value is
            // still not positive, so mFrameIntervalTimeUs is set whenever a video track exists.
            if (mFrameRate <= 0) {
                mFrameRate = mVideoDecodeManager.getFrameRate();
            }
            if (mFrameRate <= 0) mFrameRate = 30;
            if (mFrameRate > 0) mFrameIntervalTimeUs = 1000000 / mFrameRate;
            MicroVideoLog.i(TAG, "initVideo:%s, FrameRate:%d", url, mFrameRate);
            mVideoWidth = mVideoDecodeManager.getVideoWidth();
            mVideoHeight = mVideoDecodeManager.getVideoHeight();
        }

        // For example, video 5000000 µs and audio 4900000 µs give mMp4Duration 5000000 with
        // isVideoTimeLonger true. Without a video track, mVideoDurationUs keeps its previous value
        // (0 initially).
        if (mVideoDurationUs > mAudioDurationUs) {
            mMp4Duration = mVideoDurationUs;
            isVideoTimeLonger = true;
        } else {
            mMp4Duration = mAudioDurationUs;
            isVideoTimeLonger = false;
        }
        return 0;
    }

    public int initVideo(Uri url) {
        // Same as the String version, except that the manager is initialised with mVideoUri set by
        // setVideoPath.
        setVideoPath(url);
        if (mVideoDecodeManager == null) {
            return 0;
        }
        if (mDecodeSurface == null) {
            mDecodeSurface = new DecodeSurface();
            mHandlerThread = new HandlerThread("videoRenderManager");
            mHandlerThread.start();
            mDecoderHandler = new Handler(mHandlerThread.getLooper());
            mDecodeSurface.setFrameAvailableListener(mVideoSeekListener, mDecoderHandler);
            MicroVideoLog.i(TAG, "new mDecodeSurface:%s", mDecodeSurface.getSurface());
        }

        if (mVideoDecodeManager.init(mVideoUri, mDecodeSurface.getSurface()) != 10) {
            return 2;
        }

        isPlayVideo = mVideoDecodeManager.hasVideoTrack();
        if (isPlayVideo) {
            mVideoDurationUs = mVideoDecodeManager.getVideoDuration();

            mFrameRate = mVideoDecodeManager.getFrameRate();
            if (mFrameRate <= 0) {
                mFrameRate = mVideoDecodeManager.getFrameRate();
            }
            if (mFrameRate <= 0) mFrameRate = 30;
            if (mFrameRate > 0) mFrameIntervalTimeUs = 1000000 / mFrameRate;
            mVideoWidth = mVideoDecodeManager.getVideoWidth();
            mVideoHeight = mVideoDecodeManager.getVideoHeight();
        }

        if (mVideoDurationUs > mAudioDurationUs) {
            mMp4Duration = mVideoDurationUs;
            isVideoTimeLonger = true;
        } else {
            mMp4Duration = mAudioDurationUs;
            isVideoTimeLonger = false;
        }
        return 0;
    }

    public boolean isPlayVideo() {
        return isPlayVideo;
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public int getVideoWidth() {
        return useRenderSize ? mRenderWidth : mVideoWidth;
    }

    public int getVideoHeight() {
        return useRenderSize ? mRenderHeight : mVideoHeight;
    }

    /**
     * 初始化openGL Surface和渲染器
     *
     * @param surface
     */
    public void initGlSurface(ShareSurfaceEGL surface) {
        // The lock is taken before the null check so that no decoder-thread render can run while
        // mRenderSurface and mRenderTexture are being replaced.
        mUpdateLock.lock();
        if (surface == null) {
            mUpdateLock.unlock();
            return;
        }
        mRenderSurface = surface;

        mRenderSurface.makeCurrent();
        if (mRenderTexture == null) {
            // The texture is built around whatever mDecodeSurface exists at this moment, so this
            // should follow initVideo. It is created only once; later calls just swap
            // mRenderSurface.
            mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
            if (useRenderSize) {
                if (mRenderWidth != 0 && mRenderHeight != 0) {
                    mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                }
            } else {
                // mRenderTexture is already non-null here, so setRenderSize also forwards the
                // normalised video size to it.
                setRenderSize(mVideoWidth, mVideoHeight);
            }

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
            }

            mRenderTexture.init();
        }
        mRenderSurface.releaseEGLContext();
        mUpdateLock.unlock();
    }

    private void handleVideoDecodeData(MediaCodec.BufferInfo bi) {
        // Called on the decoder thread from onVideoDecodeData after the frame-available handshake.
        // Unlike the seek path, it swaps the render surface and delivers the frame to
        // mVideoProcessListener.
        mUpdateLock.lock();
        if (mRenderSurface != null) {
            // makeCurrent is retried once after 5 ms. If it fails again, this frame is skipped
            // without a texture or a callback.
            if (!mRenderSurface.makeCurrent()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    MicroVideoLog.d(TAG, "testblackscreenplayer playVideoRunnable refresh Exception Exception Exception\n");
                }
                if (!mRenderSurface.makeCurrent()) {
                    mUpdateLock.unlock();
                    return;
                }
            }
        }

        int textureId = -1;
        // Frame index from pts, the same as in onVideoSeek. For example, pts 100000 at 33333 µs
        // gives index 3.
        mFrameIndex = (int) (bi.presentationTimeUs / mFrameIntervalTimeUs);
        if (mRenderTexture != null) {
            mRenderTexture.setImagePts(bi.presentationTimeUs);
            textureId = mRenderTexture.handleVideoImage(mFrameIndex);
        }
        // The 2 ms pause applies only on blacklisted devices and only when playing faster than 1x.
        if (BlackList.deviceInBlackScreenBlacklisted() && mSpeed > 1.0f) {
            try {
                Thread.sleep(2);
                MicroVideoLog.i(TAG, "sleep 20 millis @ Frame-%d", mFrameIndex);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mRenderSurface != null) {
            // Buffers are swapped while the context is still current, then released so other
            // threads can bind it.
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }
        mUpdateLock.unlock();
        if (mVideoProcessListener != null && textureId != -1) {
            //监听器未接收纹理时删除
            if (!mVideoProcessListener.onVideoTextureId(textureId, bi.presentationTimeUs, mVideoWidth, mVideoHeight)) {
                mUpdateLock.lock();
                if (mRenderSurface != null) {
                    mRenderSurface.makeCurrent();
                }
                EglUtils.deleteGLExtTexture(textureId);
                if (mRenderSurface != null) {
                    mRenderSurface.releaseEGLContext();
                }
                mUpdateLock.unlock();
            }
        }
    }

    public void setRenderSize(int w, int h) {
        mRenderWidth = w;
        mRenderHeight = h;
        // Each dimension is passed through MediaUtil.getVideoSize before it is stored, and the
        // stored values are forwarded only if the render texture already exists.
        mRenderWidth = MediaUtil.getVideoSize(mRenderWidth);
        mRenderHeight = MediaUtil.getVideoSize(mRenderHeight);
        MicroVideoLog.i(TAG, "testmultisegmentscale setRenderSize(%d, %d) currentsize(%d, %d)", w, h, mRenderWidth, mRenderHeight);
        if (mRenderTexture != null)
            mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
    }

    public void changeRotateAngle(int angle) {
        MicroVideoLog.i(TAG, "changeRotateAngle:%d", angle);
    }

    public void addFilter(GPUImageFilter filter) {
        MicroVideoLog.d(TAG, "addFilter：%s", filter);
        // Nothing is kept when the render texture has not been created yet, so filters added
        // before initGlSurface are lost.
        if (mRenderTexture != null && filter != null) {
            mRenderTexture.addFilter(filter);
        }
    }

    private void setVideoPath(String url) {
        // Any existing manager is always released first, so each init builds a fresh decoder. With
        // an empty path no manager is created, the render texture is released if video was
        // playing, and initVideo then returns 0.
        checkMainThread();
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if (url.isEmpty()) {
            mVideoFilePath = "";
            if (isPlayVideo) {
                if (mRenderTexture != null) mRenderTexture.release();
                isPlayVideo = false;
            }
        } else {
            mVideoFilePath = url;
            resetVideoDecodeManager();
        }
    }

    private void setVideoPath(Uri url) {
        checkMainThread();
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if (url == null) {
            mVideoUri = null;
            if (isPlayVideo) {
                if (mRenderTexture != null) mRenderTexture.release();
                isPlayVideo = false;
            }
        } else {
            mVideoUri = url;
            resetVideoDecodeManager();
        }
    }

    private void resetVideoDecodeManager() {
        // A new manager is registered with this object for decode callbacks and with the shared
        // seek listener.
        if (mVideoDecodeManager == null) {
            mVideoDecodeManager = new MultiVideoAsyncDecoderManager();
            mVideoDecodeManager.setVideoDecodeListener(this);
            mVideoDecodeManager.setSeekListener(mPlayerSeekListener);
        }
    }

    private void startVideo(long seek) {
        // The decoder's start bound is set to the seek position rather than the clip's trim-in.
        // isFrameAvailable and isStop are reset before start so the first frame waits for its own
        // signal.
        MicroVideoLog.d(TAG, "startVideo: %d, (%d, %d)", seek, mVideoClipStartTimeUs, mVideoClipEndTimeUs);
        mVideoDecodeManager.setSpeed(mSpeed);
        mVideoDecodeManager.setVideoStartTimeUs(seek);
        mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
        isFrameAvailable = false;
        isStop = false;
        mVideoDecodeManager.start(seek);
    }

    private void resumeVideo() {
        if (null != mVideoDecodeManager) mVideoDecodeManager.resume();
    }

    private void pauseVideo() {
        if (null != mVideoDecodeManager) mVideoDecodeManager.pause();
    }

    private void stopVideo() {
        if (mVideoDecodeManager != null) {
            MicroVideoLog.w(TAG, "stopVideo");
            // isStop is set before the decoder is stopped so that frame waits in progress and
            // frames still arriving are abandoned.
            isStop = true;
            mVideoDecodeManager.stop();
        }
    }

    private void releaseVideo() {
        // The decoder is released before the GL objects. The render texture and DecodeSurface are
        // then freed with the shared context current under mUpdateLock, and the frame listener is
        // detached before the surface is released.
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        mUpdateLock.lock();
        if (mRenderSurface != null) {
            mRenderSurface.makeCurrent();
        }
        if (mRenderTexture != null) {
            mRenderTexture.release();
            mRenderTexture = null;
        }
        if (mDecodeSurface != null) {
            mDecodeSurface.setFrameAvailableListener(null, null);
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        if (mRenderSurface != null) {
            mRenderSurface.releaseEGLContext();
            // The shared EGL surface itself is released only on devices matched by
            // deviceIn_VideoDecStopSlowly. Otherwise only this reference is dropped.
            if(BlackList.deviceIn_VideoDecStopSlowly()){
                mRenderSurface.release();
            }
            mRenderSurface = null;
        }
        mUpdateLock.unlock();
    }

    public void setVideoProcessListener(IVideoProcessListener listener) {
        mVideoProcessListener = listener;
    }

    private void setAudioPath(String url) {
        // Mirrors setVideoPath for audio. An empty path resets the stored format to -1, so the
        // next real source rebuilds Speex.
        checkMainThread();
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }
        if (url.isEmpty()) {//空字符串
            mAudioFilePath = "";
            if (isPlayAudio) {
                mAudioChannels = -1;
                mAudioFrequency = -1;
                isPlayAudio = false;
            }
        } else {
            mAudioFilePath = url;
            resetAudioDecodeManager();
        }
    }

    private void setAudioPath(Uri url) {
        checkMainThread();
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }
        if (url == null) {//空链接
            mAudioUri = null;
            if (isPlayAudio) {
                mAudioChannels = -1;
                mAudioFrequency = -1;
                isPlayAudio = false;
            }
        } else {
            mAudioUri = url;
            resetAudioDecodeManager();
        }
    }

    private int initAudio(String _url) {
        // Return codes: 0 when no manager exists, 1 when audio is ready, 3 for any other manager
        // result, and 5 when the source has no audio or reports zero channels or rate. Sonic is
        // recreated on every successful init because stopAudio frees it.
        int ret = 0;
        setAudioPath(_url);
        if (mAudioDecodeManager != null && !mAudioFilePath.isEmpty()) {
            ret = mAudioDecodeManager.initForMultiPlay(mAudioFilePath);

            if (ret == 5) {
                isPlayAudio = false;
                isAudioFinished = true;
            } else if (ret == 1) {
                isPlayAudio = mAudioDecodeManager.isPlayAudio();
                mAudioDurationUs = mAudioDecodeManager.getAudioDuration();
                int audioChannels = mAudioDecodeManager.getAudioChannels();
                int audioFrequency = mAudioDecodeManager.getAudioFrequency();
                mAudioBitDepth = mAudioDecodeManager.getAudioBitDepth();
                if (audioChannels == 0 || audioFrequency == 0) {
                    isPlayAudio = false;
                    return 5;
                }
                // The initial -1 values force set-up on the first call; the same format with a live
                // Speex keeps the existing Speex and buffers.
                if (mAudioFrequency != audioFrequency || audioChannels != mAudioChannels || mSpeex == null) {
                    initAudioTrack(audioFrequency, audioChannels);
                }
                // Sonic works on the converted 44100 Hz stereo stream, not on the source format.
                mSonic = new Sonic(FIXED_AUDIO_SAMPLERATE, FIXED_AUDIO_CHANNELS);
            } else {
                return 3;
            }
        }
        MicroVideoLog.i(TAG, "initAudio, isPlayAudio:%b", isPlayAudio);
        return ret;
    }

    private int initAudio(Uri _url) {
        // Uri variant of initAudio, with the same return codes and format-change rule.
        int ret = 0;
        setAudioPath(_url);
        if (mAudioDecodeManager != null && _url != null) {
            ret = mAudioDecodeManager.initForMultiPlay(mAudioUri);
            if (ret == 5) {
                isPlayAudio = false;
                isAudioFinished = true;
            } else if (ret == 1) {
                isPlayAudio = mAudioDecodeManager.isPlayAudio();
                mAudioDurationUs = mAudioDecodeManager.getAudioDuration();
                int audioChannels = mAudioDecodeManager.getAudioChannels();
                int audioFrequency = mAudioDecodeManager.getAudioFrequency();
                mAudioBitDepth = mAudioDecodeManager.getAudioBitDepth();
                if (audioChannels == 0 || audioFrequency == 0) {
                    isPlayAudio = false;
                    return 5;
                }
                if (mAudioFrequency != audioFrequency || audioChannels != mAudioChannels || mSpeex == null) {
                    initAudioTrack(audioFrequency, audioChannels);
                }
                mSonic = new Sonic(FIXED_AUDIO_SAMPLERATE, FIXED_AUDIO_CHANNELS);
            } else {
                return 3;
            }
        }
        MicroVideoLog.i(TAG, "initAudio, isPlayAudio:%b", isPlayAudio);
        return ret;
    }

    public int getAudioChannels() {
        return FIXED_AUDIO_CHANNELS;
    }

    public int getAudioFrequency() {
        return FIXED_AUDIO_SAMPLERATE;
    }

    private void startAudio(long seek) {
        // An end time of 0 or less means "play to the end of the audio". mTimeUsPerFrame restarts
        // at seek / speed; for example, seek 2000000 at 2x gives 1000000.
        if (isPlayAudio && mAudioDecodeManager != null) {
            if (mAudioClipEndTimeUs <= 0) {
                mAudioClipEndTimeUs = mAudioDurationUs;
            }
            mAudioDecodeManager.setSpeed(mSpeed);
            mAudioDecodeManager.setAudioDecodeListener(this);
            MicroVideoLog.d(TAG, "startAudio: %d, (%d, %d)", seek, mAudioClipStartTimeUs, mAudioClipEndTimeUs);
            mTimeUsPerFrame = (long) (seek / mSpeed);
            mAudioDecodeManager.setAudioEndTimeUs(mAudioClipEndTimeUs);
            mAudioDecodeManager.start(seek);
            // Sonic's speed is set after the decoder starts, so a buffer already in flight may
            // still pass through Sonic at its previous speed.
            if (this.mSonic != null) {
                this.mSonic.setSpeed(mSpeed);
            }
        }
    }

    private void resumeAudio() {
        if (this.mAudioDecodeManager != null) {
            this.mAudioDecodeManager.resume();
        }
    }

    private void resumeAudio(long seek) {
        if (this.mAudioDecodeManager != null) {
            this.mAudioDecodeManager.resume(seek);
        }
    }

    private void pauseAudio() {
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.pause();
        }
    }

    /**
     * Speex and Sonic are released under their locks, so a concurrent onAudioDecodeData sees null
     * and drops the buffer. initAudio recreates Sonic, and recreates Speex when it is missing or
     * the input format differs.
     */
    private void stopAudio() {
        // The decoder is stopped before Speex and Sonic are freed, so fewer buffers reach the
        // conversion code after its tools are gone.
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.stop();
        }

        closeSpeex();

        mSonicLock.lock();
        if (this.mSonic != null) {
            this.mSonic.release();
            this.mSonic = null;
        }
        mSonicLock.unlock();
    }

    private void seekAudio(long seek) {
        MicroVideoLog.d(TAG, "teststuckplayer seekAudio seek(%d)", seek);
        if (mAudioDecodeManager != null) {
            // Positions the running audio decoder through waitSeekTo, without touching speed, end
            // time or mTimeUsPerFrame.
            mAudioDecodeManager.waitSeekTo(seek);
        }
    }

    private void seekAudiobeforeStart(long seek){
        // Same set-up as startAudio, but the decoder is positioned with seekBeforeStart instead of
        // started.
        if (isPlayAudio && mAudioDecodeManager != null) {
            if (mAudioClipEndTimeUs <= 0) {
                mAudioClipEndTimeUs = mAudioDurationUs;
            }
            mAudioDecodeManager.setSpeed(mSpeed);
            mAudioDecodeManager.setAudioDecodeListener(this);
            MicroVideoLog.d(TAG, "startAudio: %d, (%d, %d)", seek, mAudioClipStartTimeUs, mAudioClipEndTimeUs);
            mTimeUsPerFrame = (long) (seek / mSpeed);
            mAudioDecodeManager.setAudioEndTimeUs(mAudioClipEndTimeUs);
            mAudioDecodeManager.seekBeforeStart(seek);
            if (this.mSonic != null) {
                this.mSonic.setSpeed(mSpeed);
            }
        }
    }

    private void seekVideo(long seek) {
        // Moves the running video decoder's start bound and position. Unlike the other video
        // seeks, it does not reset isFrameAvailable or isStop.
        MicroVideoLog.d(TAG, "testMultisegmentTime seekVideo seek(%d)", seek);
        if (null != mVideoDecodeManager){
            mVideoDecodeManager.setVideoStartTimeUs(seek);
            mVideoDecodeManager.seekTo(seek);
        }
    }

    private void seekVideoCallback(long seek){
        // Same preparation as startVideo, but the decoder is positioned with seekBeforeStart
        // instead of started.
        MicroVideoLog.d(TAG, "testMediaTime seek(%d)", seek);
        if (null != mVideoDecodeManager) {
            mVideoDecodeManager.setSpeed(mSpeed);
            mVideoDecodeManager.setVideoStartTimeUs(seek);
            mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
            isFrameAvailable = false;
            isStop = false;
            mVideoDecodeManager.seekBeforeStart(seek);
        }
    }

    private void seekVideoBeforeStart(long seek) {
        // Prepares the decoder like startVideo, then seeks with the two-argument seekTo; this is
        // what seekDecodeNoCallback uses.
        MicroVideoLog.d(TAG, "testMultisegmentTime seekVideoBeforeStart  seek(%d)", seek);
        if (null != mVideoDecodeManager) {
            mVideoDecodeManager.setSpeed(mSpeed);
            mVideoDecodeManager.setVideoStartTimeUs(seek);
            mVideoDecodeManager.setVideoEndTimeUs(mVideoClipEndTimeUs);
            isFrameAvailable = false;
            isStop = false;
            mVideoDecodeManager.seekTo(seek, 2);
        }
    }

    private void releaseAudio() {
        if (mAudioDecodeManager != null) {
            mAudioDecodeManager.release();
            mAudioDecodeManager = null;
        }
    }

    private void resetAudioDecodeManager() {
        if (mAudioDecodeManager == null) {
            mAudioDecodeManager = new MultiAudioDecoderManager("Multi audio player");
            mAudioDecodeManager.setAudioDecodeListener(this);
            mAudioDecodeManager.setSeekListener(mPlayerSeekListener);
        }
    }

    private void initAudioTrack(int frequency, int channels) {
        // Records the new source format, creates a fresh Speex resampler from that rate to 44100
        // Hz, and sizes the PCM buffers; mByteBuffer is allocated only the first time.
        mAudioFrequency = frequency;
        mAudioChannels = channels;
        initSpeex();
        initPcm();
        MicroVideoLog.w(TAG, "initAudioTrack: mAudioChannels(%d), mAudioFrequency(%d)", mAudioChannels, mAudioFrequency);
    }

    private void checkMainThread() {
        // Only logs an error when called off the main thread; the caller continues either way.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MicroVideoLog.e(TAG, "为了线程安全，建议在主线程调用");
        }
    }

    @Override
    public int onAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {

        MicroVideoLog.v(TAG, "testMultisegmentTime onAudioDecodeData, pts = " + bufferInfo.presentationTimeUs + " isVideoFinished = " + isVideoFinished);

        if (isVideoFinished) {
            return 0;
        }
        byte[] pcmData = reSampleAudioBuffer(byteBuffer, bufferInfo);
        if (mSpeed != 1 && null != pcmData) { //变速
            pcmData = pcmChangeSpeed(pcmData);
        }
        if (null != pcmData) {
            ByteBuffer writeByteBuffer = genByteBuffer(pcmData);
            // The BufferInfo is rebuilt so that size matches the converted data and offset is 0,
            // while the decoder's flags are kept.
            bufferInfo = genBufferInfo(bufferInfo, (long) (bufferInfo.presentationTimeUs / mSpeed),
                    pcmData.length);
            if (mVideoProcessListener != null) {
                mVideoProcessListener.onAudioDecodeData(writeByteBuffer, bufferInfo);
            }
        }
        return 0;
    }

    private void initPcm() {
        // The fallback 4410 * 2 * 2 = 17640 bytes is 0.1 s of 44100 Hz stereo 16-bit audio.
        // mByteBuffer then gets eight times that, 141120 bytes.
        int bufferSize = AudioTrack.getMinBufferSize(FIXED_AUDIO_SAMPLERATE, 2, 2);
        if (bufferSize <= 0) {
            bufferSize = 4410 * 2 * 2;
        }
        mAudioTrackMinBuffer = bufferSize;
        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocate(bufferSize * 8);  //扩大缓冲，预防减速的时候数据会不够
            mByteBuffer.clear();
        }
    }

    /************************* 变速代码块 start **************************/
    private byte[] pcmChangeSpeed(byte[] srcPcm) {
        // All input is written to Sonic, then output is drained in mAudioTrackMinBuffer-sized
        // chunks into mByteBuffer. The result may be an empty array when Sonic returns nothing
        // yet, and is null when Sonic has been released by stopAudio.
        mSonicLock.lock();
        if (mSonic == null){
            mSonicLock.unlock();
            return null;
        }
        mSonic.writeBytesToStream(srcPcm, srcPcm.length);
        // Allocated once at the first call's mAudioTrackMinBuffer; a later initPcm does not resize
        // it.
        if (mSoundTouchBuffer == null) {
            mSoundTouchBuffer = new byte[mAudioTrackMinBuffer];
        }
        int readSize = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
        int maxLen = mByteBuffer.capacity();
        int curLen = 0;
        while (readSize > 0) {
            // A chunk is copied only while the total stays strictly below mByteBuffer's capacity.
            // Any chunk that would reach capacity is still read out of Sonic but discarded.
            if ((curLen + readSize) < maxLen) {// 如果到达上限，丢弃
                mByteBuffer.put(mSoundTouchBuffer, 0, readSize);
                curLen += readSize;
            }
            readSize = mSonic.readBytesFromStream(mSoundTouchBuffer, mSoundTouchBuffer.length);
        }
        mSonicLock.unlock();
        byte[] newPcmData;
        // flip, copy out and clear turn the accumulation buffer back to its empty write state for
        // the next call.
        mByteBuffer.flip(); //切换，读
        newPcmData = new byte[mByteBuffer.remaining()];
        mByteBuffer.get(newPcmData);
        mByteBuffer.clear(); //切换，写
        return newPcmData;
    }

    private MediaCodec.BufferInfo genBufferInfo(MediaCodec.BufferInfo bufferInfo,
                                                long presentationTimeUs,
                                                int size) {
        MediaCodec.BufferInfo newBufferInfo = new MediaCodec.BufferInfo();
        newBufferInfo.flags = bufferInfo.flags;
        newBufferInfo.presentationTimeUs = presentationTimeUs;
        newBufferInfo.offset = 0;
        newBufferInfo.size = size;
        return newBufferInfo;
    }

    private ByteBuffer genByteBuffer(byte[] data) {
        // A direct buffer sized exactly to the converted data is allocated for every delivered
        // audio buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
        byteBuffer.clear();
        byteBuffer.put(data, 0, data.length);
        return byteBuffer;
    }

    private long calcAudioPts(int audio_lines) {
        int quantization_bit = 16; //16bit
        int byte_size = quantization_bit / 8;
        int channel_numbers = 2;//双通道(左右)
        // Bytes become frames through integer division before the float maths. For example, 4096
        // bytes / 2 / 2 = 1024 frames, 1024 / 44100 s = 23219.9 µs, plus 1 truncates to 23220. The
        // method returns the running value from before this buffer is added.
        long frameTimeUs = (long) (audio_lines / byte_size / channel_numbers * 1.0f / FIXED_AUDIO_SAMPLERATE * 1000000f + 1);
        long pts = mTimeUsPerFrame;
        mTimeUsPerFrame += frameTimeUs;
        return pts;
    }

    private void initSpeex() {
        mSpeexLock.lock();
        mSpeex = new SpeexJni();
        // The input is resampled after channel conversion, so Speex is told 2 channels together
        // with the source rate and the 44100 Hz target.
        mSpeex.init(mAudioFrequency, FIXED_AUDIO_SAMPLERATE, 2);
        mSpeexLock.unlock();
    }

    private void closeSpeex() {
        mSpeexLock.lock();
        if (mSpeex != null) {
            mSpeex.closeSoxr();
            mSpeex = null;
        }
        mSpeexLock.unlock();
    }

    /**
     * Copies the decoder's valid bytes using BufferInfo offset and size, then converts channels
     * and sample rate only when the source differs from 2 channels / 44100 Hz. Returns null if
     * Speex is missing or produces nothing.
     */
    private byte[] reSampleAudioBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        //音频从解码器输出的byteBuffer指向数据位置的指针和获取pcm数据
        byteBuffer.position(bufferInfo.offset);
        byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
        byte[] pcmData = new byte[bufferInfo.size];
        //获取原始pcm数据data
        byteBuffer.get(pcmData);

        // The native byte order is passed to the channel converter so it reads and writes samples
        // in that order.
        boolean bigEnd = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

        if (2 != mAudioChannels) {
            pcmData = AudioMixUtil.ConvertChannelNumber(mAudioChannels, FIXED_AUDIO_CHANNELS,
                    2, pcmData, bigEnd);
        }
        if (mAudioFrequency != FIXED_AUDIO_SAMPLERATE) {
            int inputSamples = pcmData.length / mAudioBitDepth / FIXED_AUDIO_CHANNELS;
            // The output estimate scales the input bytes by the rate ratio plus 12 bytes of slack.
            // For example, 4096 bytes at 48000 Hz gives 4096 * 0.91875 + 12 = 3775 bytes, or 943
            // stereo samples.
            int outputLength = (int) ((pcmData.length * ((float) FIXED_AUDIO_SAMPLERATE /
                    mAudioFrequency) + 12));
            int outputSamples = outputLength / 2 / FIXED_AUDIO_CHANNELS;
            byte[] out = new byte[outputLength];

            int convertSize = 0;
            mSpeexLock.lock();
            if (mSpeex != null)
                convertSize = mSpeex.resampleData(pcmData, inputSamples, out, outputLength);
            mSpeexLock.unlock();
            MicroVideoLog.v(TAG, "Soxr  getMusicSampleBuffer inputSamples = " + inputSamples + " outputSamples = " + outputSamples + " outputLength = " + outputLength + " convertSize = " + convertSize);
            if (convertSize <= 0) {
                return null;
            }
            // convertSize counts stereo frames, so it is multiplied by 2 bytes × 2 channels. The
            // result is capped at outputLength so the copy never exceeds the array.
            int deSize = Math.min(outputLength, (convertSize * 2 * FIXED_AUDIO_CHANNELS));
            pcmData = new byte[deSize];
            System.arraycopy(out, 0, pcmData, 0, deSize);
        }
        return pcmData;
    }
    /************************* 变速代码块 end **************************/

    @Override
    public void onAudioDecodeFinished(boolean success) {
        // Notifies the listener and then marks audio finished. It does not call
        // onMediaDecodeFinished, so the combined end-of-media event comes only from the video
        // side.
        MicroVideoLog.w(TAG, "onAudioDecodeFinished, interrupted:%b", success);
        if (mVideoProcessListener != null) {
            mVideoProcessListener.onAudioDecodeFinished(success);
        }
        isAudioFinished = true;
    }

    @Override
    public void onAudioFormatChange(MediaFormat newFormat) {
        if (mVideoProcessListener != null) {
            mVideoProcessListener.onAudioFormatChange(newFormat);
        }
    }

    @Override
    public void onVideoDecodeData(MediaCodec.BufferInfo bi) {
        // Runs on the video decoder's thread. It discards frames while stopped, waits up to five
        // 20 ms intervals for the frame-available listener to latch the image, and then renders
        // even if it timed out.
        mVideoDecodeStartTime = System.currentTimeMillis();
        if (isStop) {
            MicroVideoLog.w(TAG, "teststuckplayer onVideoDecodeData, pts:%d, but isStop, so discard this videoData", bi.presentationTimeUs);
            return;
        }
        mVideoSeekUpdateLock.lock();
        int waitCnt = 0;
        while (!isFrameAvailable) {
            if (waitCnt++ >= 5) {
                break;
            }
            try {
                mVideoSeekUpdateCondition.awaitNanos(20 * 1000 * 1000); // 等待超时20毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(isStop){
                mVideoSeekUpdateLock.unlock();
                return;
            }
        }
        // More than one wait means the frame-available callback lagged behind the decoder, and
        // this is logged.
        if (waitCnt > 1) {
            MicroVideoLog.w(TAG, "teststuckplayer [Warnning...]isFrameAvailable:%b, waitCnt:%d", isFrameAvailable, waitCnt);
        }
        isFrameAvailable = false;
        mVideoSeekUpdateLock.unlock();
        handleVideoDecodeData(bi);
    }

    @Override
    public void onVideoDecodeFinished(boolean success) {
        MicroVideoLog.w(TAG, "onVideoDecodeFinished, interrupted:%b", success);
        // The flag is set before the listeners are notified, so onAudioDecodeData on the audio
        // thread starts dropping buffers at once.
        isVideoFinished = true;
        if (mVideoProcessListener != null) {
            mVideoProcessListener.onVideoDecodeFinished(success);
        }
        onMediaDecodeFinished(success);
    }


    /**
     * Synchronized so that concurrent finish reports deliver one at a time. It fires only when
     * video has finished and a listener is set; the audio state is not consulted.
     */
    private synchronized void onMediaDecodeFinished(boolean interrupted) {
        if (isVideoFinished && mVideoProcessListener != null) {
            mVideoProcessListener.onMediaDecodeFinished(interrupted);
        }
    }

    private void applyFilter() {
    }

}
