/*
 * Turns one still picture into a video clip: each frame is drawn through GPU filters (rotation,
 * pan or zoom animation, and optional head and tail transitions blended with the neighbouring
 * clip's picture) onto an EGL surface shared with a GPU video encoder, while a separate audio
 * encoder runs, and both streams are muxed into an MP4 by Mp4Producer. The caller runs
 * setMultiMediaClip, then init, then startRecord. startRecord posts MESSAGE_START to the play
 * thread, and startAsync then starts the muxer, recorder and audio encoder and posts
 * decoderRunnable onto its own thread. The frame loop reports its end through
 * CALLBACK_NOTIFYENCODER. Whichever encoder finishes second posts MESSAGE_STOP, which runs
 * stopAsync. mUpdateLock serialises use of the single EGL context across these threads, and
 * release tears everything down.
 */
package com.braretia.microvideo.multisegment;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.filter.GPUPictureAnimationFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUTransitFilter;
import com.braretia.microvideo.multisegment.video.MultiAudioEncodeManager;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.onErrorListener;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.record.Mp4Producer;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.record.onMP4ProducerListener;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoEncodeListener;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the encoder and muxer listener, so recorder and Mp4Producer callbacks arrive here on
 * their own threads and are mostly re-posted to mPlayHandler.
 */
public class PicToVideoEditorManager implements onVideoEncodeListener, onMP4ProducerListener{

    public static final String TAG = "PicToVideoEditorManager2";

    /**
     * Output (encoder) size; 0 means unset, in which case init falls back to the bitmap's own
     * width and height.
     */
    private int                         mRenderWidth =0;
    private int                         mRenderHeight = 0;
    /**
     * Size of the prepared bitmap after scaling and rotation, filled by initBitmap.
     */
    private int                         mVideoWidth;
    private int                         mVideoHeight;
    /**
     * Passed to GPURecorder and used by getTimeBuffer to widen transition windows for speeds other
     * than 1, 2 and 3.
     */
    private float                       mSpeed = 1.0f;

    private long                        mMp4Duration;

    private Mp4Producer                 mMp4Producer;

    /**
     * When nonzero, startAsync reports this value to mOnErrorListener and does not start.
     */
    private              int            mErrorState = 0;
    private onErrorListener             mOnErrorListener;

    private String mOutputFilePath;
    private long   mOutputDurationUs;
    /**
     * Subtracted from the output duration for the muxer's record length; audio packets whose pts
     * is not greater than this are not forwarded to the muxer.
     */
    private long   mStartDurationUs;

    /**
     * Held around every makeCurrent, draw, swap and releaseEGLContext sequence in this class,
     * because the frame thread, the play thread and public callers all use the one EGL context of
     * mRenderSurface.
     */
    private Lock                        mUpdateLock = new ReentrantLock();

    /**
     * Provides the Surface that mRenderSurface wraps; both render textures are built against it.
     */
    private DecodeSurface               mDecodeSurface;
    private RenderEGLSurface            mRenderSurface;
    private PlayerRenderTexture         mRenderTexture; // 图片动画
    /**
     * Renders the neighbouring clip's picture during a transition; operateMixRenderTexture
     * rebuilds it each time a transition window is entered.
     */
    private PlayerRenderTexture         mMixRenderTexture;
    /**
     * mCurrentBitmap is the clip's own picture, drawn on every frame; mMixBitmap holds the
     * neighbour's picture, loaded by fetchMixBitmap when a transition starts.
     */
    private Bitmap                      mCurrentBitmap, mMixBitmap;

    private MultiMediaClip              mMultiMediaClip;

    private int              mFrameRate = 30;
    private int              mRotationAngleByUser = 0;

    /**
     * Time step between frames in microseconds; frame n is stamped n times this value.
     */
    private long             mFrameIntervalTimeUs;
    /**
     * Read by the frame loop on its own thread and cleared by stopAsync and onVideoDecodeFinished,
     * hence volatile.
     */
    private volatile boolean mStart;
    private VideoConfig      mVideoConfig;
    private AudioConfig      mAudioConfig;
    private GPURecorder      mGpuRecorder;
    private MultiAudioEncodeManager audioEncodeManager;


    /**
     * nFrameCount is the last frame index drawn, since the loop exits only when nFrameIndex
     * exceeds it; nFrameIndex is the frame being drawn.
     */
    private int              nFrameCount;
    private int              nFrameIndex;

    private onEditorRecordListener mEditorRecordListener;
    /**
     * Runs decoderRunnable; startAsync creates a new HandlerThread each time and stopAsync quits
     * it.
     */
    private Handler          mDecoderHandler;
    private HandlerThread    mHandlerThread;

    /**
     * 外部是否终止
     */
    private volatile boolean isUserCanceled;

    /**
     * Set by the video and audio end callbacks; whichever end arrives second sees the other flag
     * set and posts MESSAGE_STOP.
     */
    private volatile boolean isFinishEncodeVideo;
    private volatile boolean isFinishEncodeAudio;

    /**
     * Command codes handled on mPlayThread by mHandlerCallback.
     */
    private static final int MESSAGE_START       = 0x1;
    private static final int MESSAGE_STOP        = 0x4;
    private static final int MESSAGE_RELEASE     = 0x5;
    private static final int MESSAGE_CONTINUEPLAY     = 0x8;

    /**
     * 转场播放时长
     */
    private        long            mixIndex             = 0;
    /**
     * 0 is a normal frame, 1 a head transition and 2 a tail transition; lastPlayMode lets the loop
     * detect the frame where the mode changes.
     */
    private        int             playMode             = 0;
    private        int             lastPlayMode         = 0;
                   int             mixType;
    /**
     * Textures holding the current and neighbouring pictures for the transition filter; -1 until
     * first drawn, and deleted by releaseZhuanChangeID.
     */
    private        int             lefttextureId        = -1;
    private        int             righttextureId       = -1;
                   String          mixPicPath;

    /**
     * init moves INIT to PREPARE, startAsync moves PREPARE to PLAY, stopAsync returns to PREPARE,
     * and release ends in INIT.
     */
    private enum State {
        INIT,
        PREPARE,
        PLAY,
        PAUSE
    }

    private State mState = State.INIT;

    /**
     * Listener and encoder notifications are also routed through mPlayHandler, so listener
     * callbacks run on the play thread.
     */
    private static final int CALLBACK_PROCESS       = 0x14;
    private static final int CALLBACK_STOP          = 0x15;
    private static final int CALLBACK_INITCOMPLETE  = 0x16;
    private static final int CALLBACK_NOTIFYENCODER = 0x17;

    /**
     * Processes commands and callbacks one at a time, so startAsync and stopAsync never run
     * concurrently with each other from messages.
     */
    private HandlerThread mPlayThread;
    private Handler       mPlayHandler;

    /**
     * Draws every frame from index 0 to nFrameCount in one pass. On each transition boundary it
     * swaps filters and textures, then draws, stamps and swaps the frame under mUpdateLock.
     */
    private Runnable decoderRunnable = new Runnable(){
        public void run() {
            while (PicToVideoEditorManager.this.mStart) {
                if (mStart == false) {
                    onVideoDecodeFinished(true);
                    break;
                }

                // After the last frame, onVideoDecodeFinished posts the encoder end-of-stream
                // request and clears mStart.
                if (nFrameIndex > nFrameCount) {
                    onVideoDecodeFinished(false);
                    break;
                }

                // Without the main texture nothing can be drawn, so the loop stops without sending
                // the encoder end request.
                if (mRenderTexture == null) {
                    mStart = false;
                    break;
                }

                try {
                    // The mode is derived from this frame's pts; getPlayMode also sets mixType,
                    // which getTimeBuffer reads just below.
                    playMode = getPlayMode(mFrameIntervalTimeUs * nFrameIndex );

                    // Filters and textures are rebuilt only on the frame where the mode changes,
                    // not on every frame.
                    if (lastPlayMode != playMode) {
                        if (playMode == 1) {//前转场
                            releaseZhuanChangeID(true);

                            mixPicPath = mMultiMediaClip.transitions.headPicPath;

                            // The head window starts at the configured start and lasts twice the
                            // time buffer plus 1 us; for example, mixType 1 at speed 1 gives a
                            // buffer of 550000 and an endUs of 1100001.
                            final int startUs = (int) mMultiMediaClip.transitions.headTransitionStartAnimationTimeUs;
                            final int endUs = (int) ( 2 * getTimeBuffer(false) ) + 1;
                            fetchMixBitmap(mixPicPath);
                            mRenderTexture.addTransitionFilter(getMixGPUImageFilter(mMultiMediaClip.transitions.headTransitionType, startUs, endUs), mRenderWidth, mRenderHeight);
                            mRenderTexture.isMix = true;
                            operateMixRenderTexture(true);

                            addMixRenderTexturePlayerFilter(mMultiMediaClip.transitions.headPicAngle);

                            // The neighbour's texture is produced once per transition entry, while
                            // the current picture's texture is redrawn on every frame.
                            righttextureId = getTextId(mMixBitmap, false, nFrameIndex);
                        } else if (playMode == 2) {//后转场
                            releaseZhuanChangeID(true);

                            mixPicPath = mMultiMediaClip.transitions.tailPicPath;

                            // Example: picAnimationDurationUs 3000000 with tail type 2 at speed 1
                            // gives a buffer of 780000, so the filter starts at 2220000 and spans
                            // 1560001 us.
                            final int startUs = (int) (mMultiMediaClip.picAnimationDurationUs - getTimeBuffer(true));
                            final int endUs = (int) (2 * getTimeBuffer(true) + 1);
                            fetchMixBitmap(mixPicPath);
                            if (mRenderTexture != null){
                                mRenderTexture.addTransitionFilter(getMixGPUImageFilter(mMultiMediaClip.transitions.tailTransitionType, startUs, endUs), mRenderWidth, mRenderHeight);
                                mRenderTexture.isMix = true;
                                operateMixRenderTexture(true);
                                addMixRenderTexturePlayerFilter(mMultiMediaClip.transitions.tailPicAngle);
                                righttextureId = getTextId(mMixBitmap, false, nFrameIndex);
                            }

                        } else {//正常播放

                            // Back in normal mode, the transition textures are freed, the mix
                            // bitmap is recycled, and mixIndex is reset so a later transition
                            // starts clean.
                            releaseZhuanChangeID(true);

                            mRenderTexture.isMix = false;
                            mixPicPath = "";
                            if (mMixBitmap != null && !mMixBitmap.isRecycled()) {
                                mMixBitmap.recycle();
                            }
                            mixIndex = -1;
                        }
                    }

                    lastPlayMode = playMode;

                    // With 30 fps the interval is 33333, so frame 10 has pts 333330.
                    long pts = nFrameIndex * mFrameIntervalTimeUs;
                    if (playMode == 0) {
                        // Normal frame: the animated picture is drawn at pts, stamped with that
                        // presentation time, and swapped out before the context is released for
                        // other threads.
                        mUpdateLock.lock();
                        mRenderSurface.makeCurrent();
                        try {
                            mRenderTexture.drawPicImageToFile2(mCurrentBitmap , (int)pts, pts, -1, -1);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        mRenderSurface.setPresentationTime(nFrameIndex * mFrameIntervalTimeUs);
                        mRenderSurface.swapBuffers();
                        mRenderSurface.releaseEGLContext();
                        mUpdateLock.unlock();
                    } else if (playMode == 1 || playMode == 2) {

                        // Redrawn every frame so the current picture's own animation keeps
                        // advancing while it blends.
                        lefttextureId = getTextId(mCurrentBitmap, true, nFrameIndex);

                        mUpdateLock.lock();
                        if (mRenderSurface != null){
                            mRenderSurface.makeCurrent();
                        }
                        if (mRenderTexture != null) {
                            // A head transition passes the neighbour texture first and then the
                            // current one; a tail transition passes the current texture first,
                            // matching previous-to-current and current-to-next order.
                            if (playMode == 1 ){
                                Log.d("drawPicImageToFile2","11111111111 pts + getTimeBuffer()->"+(pts+getTimeBuffer(false)));
                                // On the very first frame of a head transition, the second time
                                // argument gets an extra 16000 us.
                                if (pts == 0) {
                                    mRenderTexture.drawPicImageToFile2(null, (int)pts, (int)(pts+getTimeBuffer(false)+16000), righttextureId, lefttextureId);
                                } else {
                                    mRenderTexture.drawPicImageToFile2(null, (int)pts, (int)(pts+getTimeBuffer(false)), righttextureId, lefttextureId);
                                }
                            } else {
                                Log.d("drawPicImageToFile2","22222222 pts->"+pts);
                                mRenderTexture.drawPicImageToFile2(null, (int)pts, pts, lefttextureId, righttextureId);
                            }
                        }

                        if (mRenderSurface != null ){
                            mRenderSurface.setPresentationTime(nFrameIndex * mFrameIntervalTimeUs);
                            mRenderSurface.swapBuffers();
                            mRenderSurface.releaseEGLContext();
                        }

                        mUpdateLock.unlock();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                nFrameIndex++;
            }
        }
    };

    /**
     * Takes output path, duration and optional render size from the clip. It then drops both
     * surfaces under the lock so the next init builds them again.
     */
    public void setMultiMediaClip(MultiMediaClip multiMediaClip){
        mMultiMediaClip = multiMediaClip;

        mOutputFilePath = multiMediaClip.outputFilePath;
        mOutputDurationUs = multiMediaClip.picAnimationDurationUs;
        if (null != multiMediaClip.videoRes) {
            setRenderWidth(multiMediaClip.videoRes.imageWidth, multiMediaClip.videoRes.imageHeight);
        }
        // Surfaces are cleared so that init recreates them for the new clip.
        mUpdateLock.lock();
        if (mDecodeSurface != null){
            mDecodeSurface.getSurface().release();
            mDecodeSurface = null;
        }
        if (mRenderSurface != null){
            mRenderSurface.release();
        }
        if (mRenderSurface != null){
            mRenderSurface.release();
            mRenderSurface = null;
        }
        mUpdateLock.unlock();
    }

    /**
     * Counts PAUSE as playing as well as PLAY.
     */
    public boolean isPlaying() {
        return mState == State.PLAY || mState == State.PAUSE;
    }

    public void setEditorRecordListener(onEditorRecordListener l) {
        mEditorRecordListener = l;
    }

    public void setRenderWidth(int width, int height) {
        this.mRenderWidth = width;
        this.mRenderHeight = height;
    }

    /**
     * Runs on mPlayThread; returning false leaves the message to the plain Handler, which does
     * nothing further with it.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // CALLBACK_PROCESS is not logged because it is sent for every recorded video and audio
            // pts.
            if (CALLBACK_PROCESS != message.what) {
                MicroVideoLog.d(TAG, "handleMessage-->"+ message.what);
            }
            switch (message.what) {
                case MESSAGE_START:
                    startAsync();
                    break;

                case MESSAGE_STOP:
                    stopAsync();
                    break;
                case CALLBACK_PROCESS:
                    if (mEditorRecordListener != null){
                        // The pts travels boxed in message.obj and is unboxed here.
                        final long handletimeUs = (long) message.obj;
                        mEditorRecordListener.onRecordPts(handletimeUs);
                    }
                    break;
                case CALLBACK_STOP:
                    if (mEditorRecordListener != null) {
                        mEditorRecordListener.onRecordStop(isUserCanceled);//如果是内部异常结束，userCanceled = false
                    }
                    break;
                case CALLBACK_INITCOMPLETE:
                    if (mEditorRecordListener != null) {
                        mEditorRecordListener.onInitComplete();
                    }
                    break;
                case CALLBACK_NOTIFYENCODER:
                    if (mGpuRecorder != null) {
                        MicroVideoLog.d(TAG, "testeditorrecord notifyEncoderEnd  Video end signal arrive");
                        // Lets the GPU recorder finish its video stream once the frame loop has
                        // ended.
                        mGpuRecorder.notifyEncoderEnd();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Starts the play thread right away, so startRecord and stopRecord can post to it even before
     * init.
     */
    public PicToVideoEditorManager() {
        mPlayThread = new HandlerThread("PicToVideoEditorManager");
        mPlayThread.start();
        mPlayHandler = new Handler(mPlayThread.getLooper(), mHandlerCallback);

        mMp4Duration = 0;
        mDecodeSurface = null;
        mRenderSurface = null;
        mRenderTexture = null;

        // init recomputes this from mFrameRate.
        mFrameIntervalTimeUs = 30000;
        mAudioConfig = null;
        mVideoConfig = null;
        isUserCanceled = false;

        // setMultiMediaClip overwrites this with the clip's animation duration.
        mOutputDurationUs = 15100000;
        isFinishEncodeVideo = false;
        isFinishEncodeAudio = false;

        // The shared audio buffer instance used by init, stopAsync and onAudioDecodeData.
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
    }

    /**
     * Loads the clip picture from its content Uri or, if none, from its file path, scaled with 720
     * and 1280 limits. If the stored rotation degree is nonzero it rotates the picture, then
     * records its size. It returns false when there is no clip or decoding yields null.
     */
    public boolean initBitmap() {
        if (mMultiMediaClip != null) {
            Bitmap scalBmp;
            if (BlackList.deviceIn_BigBitmap()) {
                if (mMultiMediaClip.fileContentUri == null) {
                    scalBmp = BitmapUtils.scaleBitmapSizeForEdit(mMultiMediaClip.filepath, 720.0f, 1280.0f);
                } else {
                    scalBmp = BitmapUtils.scaleBitmapSizeForEdit(mMultiMediaClip.fileContentUri, 720.0f,  1280.0f);
                }
            } else {
                if (mMultiMediaClip.fileContentUri == null) {
                    scalBmp = BitmapUtils.scaleBitmapSizeForEdit(mMultiMediaClip.filepath,720.0f,  1280.0f);
                } else {
                    scalBmp = BitmapUtils.scaleBitmapSizeForEdit(mMultiMediaClip.fileContentUri,
                            720.0f, 1280.0f);
                }
            }

            if (scalBmp == null) {
                return false;
            }

            // The rotation is applied to the pixels so later GPU filters see the upright picture.
            int rotateAngle ;
            if (mMultiMediaClip.fileContentUri == null) {
                rotateAngle = BitmapUtils.readPictureDegree(mMultiMediaClip.filepath);
            } else {
                rotateAngle = BitmapUtils.readPictureDegree(mMultiMediaClip.fileContentUri);
            }

            if (rotateAngle != 0) {
                mCurrentBitmap = BitmapUtils.rotaingImageView(rotateAngle, scalBmp);
            } else {
                mCurrentBitmap = scalBmp;
            }

            mVideoWidth = mCurrentBitmap.getWidth();
            mVideoHeight = mCurrentBitmap.getHeight();
            return true;
        }
        return false;
    }

    /**
     * Returns 6 when no clip is set, 2 when the picture cannot be loaded, and 10 on success. On
     * success the state becomes PREPARE and CALLBACK_INITCOMPLETE is posted.
     */
    public int init() {
        if (mMultiMediaClip == null) {
            return 6;
        }
        int ret = -1;
        if (initBitmap()) {
            ret = 10;
        }

        if (ret != 10) {
            return 2;
        }

        // At the default 30 fps this is 1000000 / 30 = 33333 us.
        mFrameIntervalTimeUs = 1000000 / mFrameRate;

        mVideoWidth = mCurrentBitmap.getWidth();
        mVideoHeight = mCurrentBitmap.getHeight();
        // Without an explicit render size, the video is encoded at the picture's own size.
        if (mRenderWidth == 0) {
            mRenderWidth = mVideoWidth;
        }

        if (mRenderHeight == 0) {
            mRenderHeight = mVideoHeight;
        }
        mVideoConfig = VideoConfig.createDefault();

        // Created only when missing, so repeated init calls reuse the surfaces unless
        // setMultiMediaClip has cleared them.
        if (mDecodeSurface == null) {
            mDecodeSurface = new DecodeSurface();
        }
        if (mRenderSurface == null) {
            mRenderSurface = new RenderEGLSurface(mDecodeSurface.getSurface());
        }

        // GL objects must be created with the render context current, so texture setup and filter
        // setup run under the lock.
        mUpdateLock.lock();
        if (!makeCurrent()){
            mUpdateLock.lock();
        }
        if (mRenderTexture == null) {
            mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
            mRenderTexture.setEditType(PlayerRenderTexture.TYPE_MULTIEDIT);
            mRenderTexture.initAHPicVideoFXUtil();
            if (mRenderWidth != 0 && mRenderHeight != 0) {
                mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
            }
            mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
            mRenderTexture.init();
            Log.d("lxfsize", "big mRenderWidth->" + mRenderWidth + " mRenderHeight->" + mRenderHeight + " mVideoWidth->" + mVideoWidth + " mVideoHeight->" + mVideoHeight);
        }

        // Must run after the texture's init, since it adds filters to the texture.
        addRenderTexturePlayerFilter();

        // The context is released so the recorder and frame thread can make it current later.
        mRenderSurface.releaseEGLContext();
        mUpdateLock.unlock();

        // Example: 15100000 / 33333 = 453, so frames 0 to 453 are drawn, 454 in all.
        nFrameCount = (int) (mOutputDurationUs / (33333));


        // The muxer expects both a video and an audio track.
        mMp4Producer = new Mp4Producer();
        mMp4Producer.setMP4ProcessorListener(this);
        mMp4Producer.setNeedVideoAudio(true, true);

        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.setDataState(true, false);
        }

        if (audioEncodeManager == null) {
            // Created once with AudioConfig.createConfig(44100, 2, 16) and told to end at the
            // output duration; its encoded data and format go to the muxer, and its end event goes
            // to onAudioEncodeEnd.
            audioEncodeManager = new MultiAudioEncodeManager(AudioConfig.createConfig(44100, 2, 16));
            audioEncodeManager.setAudioEndTime(mOutputDurationUs);
            audioEncodeManager.setAudioEncodeListener(new onAudioEncodeListener() {
                @Override
                public void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
                    if (mMp4Producer != null) {
                        // Packets at or before mStartDurationUs are dropped, so the muxed audio
                        // starts after that offset.
                        if ( info.presentationTimeUs > mStartDurationUs) {
                            mMp4Producer.onAudioData(data, info);
                        }
                    }
                }

                @Override
                public void onAudioEncodeFormat(MediaFormat format) {
                    if (mMp4Producer != null) {
                        mMp4Producer.onAudioFormatChange(format);
                    }
                }

                @Override
                public void onAudioEncodeEnd() {
                    PicToVideoEditorManager.this.onAudioEncodeEnd();
                }
            });
        }
        mState = State.PREPARE;
        onInitComplete();
        return ret;
    }

    public long getVideoDurateon() {
        return this.mMp4Duration;
    }

    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    /**
     * Only posts MESSAGE_START; the work happens in startAsync on the play thread.
     */
    public synchronized void startRecord() {
        Message message = mPlayHandler.obtainMessage();
        message.what = MESSAGE_START;
        mPlayHandler.sendMessage(message);
    }

    /**
     * Marks the stop as user-initiated before posting, so CALLBACK_STOP reports true to the
     * listener.
     */
    public synchronized void stopRecord() {
        isUserCanceled = true;
        Message msg = mPlayHandler.obtainMessage();
        msg.what = MESSAGE_STOP;
        mPlayHandler.sendMessage(msg);
        Log.d("lxf", "stopRecord->");
    }

    /**
     * Reports mErrorState, or error 4 when not in PREPARE, and returns without starting. Otherwise
     * it wires muxer, recorder and audio encoder, then starts the frame loop on a new thread.
     */
    private void startAsync() {

        if (mErrorState != 0){
            if (mOnErrorListener!= null) {
                mOnErrorListener.onError(mErrorState);
            }
            return ;
        }

        if (mState != State.PREPARE)  {
            if (mOnErrorListener!= null) {
                mOnErrorListener.onError(4);
            }
            return ;
        }
        if (mMp4Producer != null){
            mMp4Producer.setFilePath(mOutputFilePath);
            // Example: output 15100000 with offset 0 makes the muxer record 15100000 us.
            mMp4Producer.setRecordDuration(mOutputDurationUs - mStartDurationUs);
            mMp4Producer.start();

            // The config object handed to the recorder is resized to the render size before the
            // encoder is initialised.
            mGpuRecorder = new GPURecorder(mVideoConfig, mSpeed);

            mVideoConfig.width = mRenderWidth;
            mVideoConfig.height = mRenderHeight;

            mGpuRecorder.initEncoder();
            mGpuRecorder.setVideoEncodeListener(this);

            if (mRenderSurface != null){
                // The recorder is set up against the render surface's EGL context; only when that
                // setup returns true does it start swapping data.
                if (mGpuRecorder.firstTimeSetup(mRenderSurface.getEGLContext())) {
                    mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                    mGpuRecorder.startSwapData();
                } else {
                    mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                }
            }

            // The audio encoder starts alongside the video.
            if (audioEncodeManager != null){
                audioEncodeManager.startEncode();
                audioEncodeManager.setDecodeEnd(true);
            }
            mHandlerThread = new HandlerThread("PicDecoderVideo");
            mHandlerThread.start();
            // Frames restart from 0, and mStart must be true before the post or the loop body
            // never runs.
            nFrameIndex = 0;
            mStart = true;
            mDecoderHandler = new Handler(mHandlerThread.getLooper());
            mDecoderHandler.post(decoderRunnable);
            Log.d("enen",this.hashCode()+"  post(decoderRunnable)");

            // PLAY allows stopAsync to proceed later.
            mState = State.PLAY;
            isFinishEncodeVideo = false;
        }
    }

    /**
     * Does nothing unless in PLAY or PAUSE. It detaches the recorder from the texture before
     * stopping encoders and muxer, ends the frame loop and returns to PREPARE.
     */
    private void stopAsync() {
        Log.d("lxf", "stopAsync->");
        MicroVideoLog.w(TAG, "stopAsync, mState:%s ", mState);

        if (mState != State.PLAY && mState != State.PAUSE) {
            MicroVideoLog.e(TAG, "stopAsync, but mState:%s", mState);
            return ;
        }

        // The recorder is detached first so the texture no longer hands frames to an encoder being
        // stopped.
        if (mRenderTexture != null) {
            mRenderTexture.setRecorder(null, null);
        }


        if (mGpuRecorder != null){
            mGpuRecorder.stop();
            mGpuRecorder.setVideoEncodeListener(null);
            mGpuRecorder = null;
        }
        if (audioEncodeManager != null) {
            audioEncodeManager.stopEncode();
        }
        if (mMp4Producer != null){
            mMp4Producer.stop();
        }
        // CALLBACK_STOP is queued behind the current message, so the listener hears of the stop
        // after this method returns.
        if (mPlayHandler != null) {
            MicroVideoLog.i(TAG, "stopAsync, send CALLBACK_STOP:%d", CALLBACK_STOP);
            mPlayHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
        }

        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.clearBuffer();
        }

        // Clearing mStart ends the frame loop at its next check before the thread is quit.
        mStart = false;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mState = State.PREPARE;
    }

    /**
     * Quits the play thread, releases the muxer, then frees GL objects and bitmaps through
     * internalRelease on the calling thread.
     */
    public synchronized void release() {

        if (mPlayThread != null){
            mPlayThread.quit();
        }
        if (mMp4Producer != null){
            mMp4Producer.release();
            mMp4Producer = null;
        }
        internalRelease();
        mState = State.INIT;
    }

    /**
     * Drops queued messages, stops any recording, and clears the listener. It frees bitmaps,
     * surfaces, textures and transition textures only when the state is PREPARE afterwards, then
     * returns to INIT.
     */
    private synchronized void internalRelease(){
        MicroVideoLog.w(TAG,  "internalRelease, removeCallbacksAndMessages...，mState = " + mState);

        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }
        stopAsync();
        setEditorRecordListener(null);

        // A never-initialised manager (INIT) has nothing to free.
        if (mState != State.PREPARE)  {
            return;
        }

        mUpdateLock.lock();
        releaseBitmap();
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        if (mRenderSurface != null){
            // Textures must be deleted with their context current.
            mRenderSurface.makeCurrent();
        }
        if (mMixRenderTexture != null){
            mMixRenderTexture.releaseAllFilters();
            mMixRenderTexture.release();
            mMixRenderTexture = null;
        }
        if (mRenderTexture != null){
            mRenderTexture.releaseAllFilters();
            mRenderTexture.release();
            mRenderTexture = null;
        }
        // false because the context was made current above.
        releaseZhuanChangeID(false);

        if (mRenderSurface != null){
            mRenderSurface.releaseEGLContext();
        }
        if (mRenderSurface != null){
            mRenderSurface.release();
            mRenderSurface = null;
        }

        isFinishEncodeVideo = false;
        isFinishEncodeAudio = false;

        mUpdateLock.unlock();

        mState = State.INIT;
    }

    /**
     * Recycles both bitmaps if they are still live.
     */
    private void releaseBitmap(){
        Log.d("enen",this.hashCode()+"  release");
        if (mMixBitmap != null && !mMixBitmap.isRecycled()) {
            mMixBitmap.recycle();
        }

        if (null != mCurrentBitmap && !mCurrentBitmap.isRecycled()) {
            mCurrentBitmap.recycle();
            mCurrentBitmap = null;
        }
    }

    /**
     * isCurrentGl true makes the context current around the deletion; false is for callers that
     * already hold it current.
     */
    private void releaseZhuanChangeID (boolean isCurrentGl){

        if (mRenderSurface != null && isCurrentGl) {
            mRenderSurface.makeCurrent();
        }
        EglUtils.deleteGLExtTexture(lefttextureId);
        EglUtils.deleteGLExtTexture(righttextureId);
        if (mRenderSurface != null && isCurrentGl) {
            mRenderSurface.releaseEGLContext();
        }
    }

    /**
     * Returns 1 inside the head window [head start, head start + buffer], 2 inside the tail window
     * [duration - back buffer, duration + back buffer], and otherwise 0. With no transitions it
     * also resets mixIndex to 0.
     */
    public int getPlayMode(long firstCurrentTime) {
        if (mMultiMediaClip.transitions == null || (mMultiMediaClip.transitions.tailTransitionType == -1 && mMultiMediaClip.transitions.headTransitionType == -1)) {
            mixIndex = 0;
            return 0;
        }
        // mixType is set before getTimeBuffer is called, since the buffer length depends on it.
        if (mMultiMediaClip.transitions.headTransitionType != -1) {
            mixType = mMultiMediaClip.transitions.headTransitionType;
            final long  firstTimeUs = mMultiMediaClip.transitions.headTransitionStartAnimationTimeUs;
            final long  lessTimeUs  = mMultiMediaClip.transitions.headTransitionStartAnimationTimeUs + getTimeBuffer(false);
            if (firstCurrentTime >= firstTimeUs && firstCurrentTime <= lessTimeUs) {
                return 1;
            }
        }
        // Example: duration 3000000, tail type 2 at speed 1 makes the window 2220000 to 3780000.
        if (mMultiMediaClip.transitions.tailTransitionType != -1) {
            mixType = mMultiMediaClip.transitions.tailTransitionType;
            final long  firstTimeUs = mMultiMediaClip.picAnimationDurationUs - getTimeBuffer(true);
            final long  lessTimeUs  = mMultiMediaClip.picAnimationDurationUs + getTimeBuffer(true) ;
            if (firstCurrentTime >= firstTimeUs && firstCurrentTime <= lessTimeUs) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Starts at 600 ms for mixType 2 and 550 ms otherwise. The isBack case scales this by 1.3,
     * truncated to 780 or 715. It returns microseconds: unchanged at speed 1, 2 or 3, times 1.1 at
     * 0.5 (550 gives 605000), and times 1.2 otherwise (660000).
     */
    public long getTimeBuffer(boolean isBack) {
        long basic;
        if (mixType == 2) {
            basic = 600;
        } else {
            basic = 550;
        }

        // The compound assignment truncates back to long, for example 600 * 1.3 gives 780.
        if (isBack) {
            basic *= 1.3d;
        }

        if (mSpeed == 1) {
            return basic * 1000;
        } else if (mSpeed == 2) {
            return basic * 1000 ;
        } else if (mSpeed == 3) {
            return basic * 1000 ;
        } else if (mSpeed == 0.5) {
            return (long) (basic * 1000 * 1.1);
        } else {
            return (long) (basic * 1000 * 1.2);
        }
    }

    private AudioEncodeBuffer mAudioEncodeBuffer;

    /**
     * Encoded video goes straight to the muxer when one exists.
     */
    @Override
    public void onVideoData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mMp4Producer != null) {
            mMp4Producer.onVideoData(data, info);
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat format) {

        if (mMp4Producer != null){
            mMp4Producer.onVideoFormatChange(format);
        }
    }

    /**
     * If audio already ended, this is the second end event and triggers the stop.
     */
    @Override
    public void onVideoEncodeEnd() {
        isFinishEncodeVideo = true;
        if (isFinishEncodeAudio){
            Message message = mPlayHandler.obtainMessage();
            message.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(message);
        }
    }

    /**
     * Posts the encoder end-of-stream request to the play thread and clears mStart so the loop
     * will not continue.
     */
    public void onVideoDecodeFinished(boolean isInterrupt) {
        Message msg = mPlayHandler.obtainMessage();
        msg.what = CALLBACK_NOTIFYENCODER;
        mPlayHandler.sendMessage(msg);
        mStart = false;
    }


    /**
     * Queues raw audio into the shared encode buffer; it always returns 0.
     */
    public int onAudioDecodeData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.pushData(data, info);
        }
        return 0;
    }

    public void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mMp4Producer != null) {
            mMp4Producer.onAudioData(data, info);
        }
    }

    public void onAudioEncodeFormat(MediaFormat format) {
        if (mMp4Producer != null) {
            mMp4Producer.onAudioFormatChange(format);
        }
    }

    /**
     * Tells the muxer the audio track ended. If video already ended, it posts the stop and resets
     * the video flag so the stop is posted only once.
     */
    public void onAudioEncodeEnd() {

        MicroVideoLog.d(TAG, "onAudioEncodeEnd, isFinishEncodeVideo(%b)", isFinishEncodeVideo);

        isFinishEncodeAudio = true;
        if (mMp4Producer != null) {
            mMp4Producer.onAudioEncodeEnd();
        }
        if (isFinishEncodeVideo) {
            Message msg = mPlayHandler.obtainMessage();
            msg.what = MESSAGE_STOP;
            mPlayHandler.sendMessage(msg);
            isFinishEncodeVideo = false;
        }
    }

    /**
     * Both video and audio pts are reported as progress through the same CALLBACK_PROCESS path.
     */
    @Override
    public void onRecordVideoPts(long recordPts) {
        MicroVideoLog.d(TAG, "CALLBACK_PROCESS VideoPts->"+ recordPts);
        Message message = mPlayHandler.obtainMessage();
        message.what = CALLBACK_PROCESS;
        message.obj = recordPts;
        mPlayHandler.sendMessage(message);
    }

    @Override
    public void onRecordAudioPts(long recordPts) {
        Message message = mPlayHandler.obtainMessage();
        message.what = CALLBACK_PROCESS;
        message.obj = recordPts;
        mPlayHandler.sendMessage(message);
    }

    @Override
    public void onRecordWriteError(int error) {

    }

    @Override
    public void onRecordFinished() {

    }

    /**
     * Delivered on the play thread via CALLBACK_INITCOMPLETE.
     */
    private void onInitComplete() {
        Message message = mPlayHandler.obtainMessage();
        message.what = CALLBACK_INITCOMPLETE;
        mPlayHandler.sendMessage(message);
    }

    /**
     * Types 1 to 4 append the transit of the same number over [startUs, startUs + endUs window];
     * type 0 and any other value clear all transits, giving no blend.
     */
    public GPUTransitFilter getMixGPUImageFilter(int mixType, int startUs, int endUs) {
        GPUTransitFilter mixFilter = new GPUTransitFilter();

        switch (mixType) {
            case 0:
                mixFilter.removeAllTransit();
                break;
            case 1:
                mixFilter.appendTransit(1, startUs, endUs);
                break;
            case 2:
                mixFilter.appendTransit(2, startUs, endUs);
                break;
            case 3:
                mixFilter.appendTransit(3, startUs, endUs);
                break;
            case 4:
                mixFilter.appendTransit(4, startUs, endUs);
                break;
            default:
                mixFilter.removeAllTransit();
                break;

        }
        mixFilter.setOutputSize(mRenderWidth, mRenderHeight);
        return mixFilter;
    }

    /**
     * Retries makeCurrent once after 5 ms. On the second failure it unlocks mUpdateLock and
     * returns false, so callers must hold the lock when calling it. It also creates the
     * DecodeSurface if missing.
     */
    private boolean makeCurrent(){
        if (!mRenderSurface.makeCurrent()) {
            // 重试一次
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                MicroVideoLog.d(TAG, "mRenderSurface.makeCurrent Exception Exception Exception\n");
            }
            if (!mRenderSurface.makeCurrent()) {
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

    /**
     * Rebuilds the main texture's filters from the clip: a rotation by the negated clip angle (90
     * becomes -90) when nonzero, and for file type 2 a picture animation over the clip's start and
     * duration.
     */
    public void addRenderTexturePlayerFilter() {
        mRenderTexture.clearAllFilters();// 清空特效,避免重复添加特效

        if (mMultiMediaClip.rotationAngle != 0) {

            GPURotateFilter rFilter = new GPURotateFilter();
            rFilter.setMulitModle(true);
            rFilter.setPicModle(true);
            if (null != mMultiMediaClip.videoRes){
                rFilter.setRenderSize(mMultiMediaClip.videoRes.imageWidth, mMultiMediaClip.videoRes.imageHeight);
            }
            rFilter.setRotateAngle(0 - mMultiMediaClip.rotationAngle);
            mRenderTexture.addFilter(rFilter);
        }

        //图片类型
        if (mMultiMediaClip.fileType == 2) {
            // The lock is reentrant, so calling this from init while the lock is already held does
            // not block.
            mUpdateLock.lock();
            GPUPictureAnimationFilter aFilter = new GPUPictureAnimationFilter();
            aFilter.initFX();
            aFilter.addAnimation((0
                            == mMultiMediaClip.picAnimationType) ? GPUPictureAnimationFilter.AnimationType.horizontal
                            : (1 == mMultiMediaClip.picAnimationType) ? GPUPictureAnimationFilter.AnimationType.vertical
                            : GPUPictureAnimationFilter.AnimationType.scale, (int) mMultiMediaClip.picStartAnimationTimeUs,
                    (int) mMultiMediaClip.picAnimationDurationUs);
            mRenderTexture.addFilter(aFilter);
            mUpdateLock.unlock();
        }
    }

    /**
     * Picks the previous clip for a head transition and the next clip for a tail transition, adds
     * rotation and animation filters to the mix texture, and sets mixIndex for getTextId.
     */
    public void addMixRenderTexturePlayerFilter(int angle) {
        mMixRenderTexture.clearAllFilters();
        MultiMediaClip tempMultiMediaClip = null;

        if (playMode == 1) {
            tempMultiMediaClip = mMultiMediaClip.previousMultiMediaClip;
        } else if (playMode == 2) {
            tempMultiMediaClip = mMultiMediaClip.nextMultiMediaClip;
        }

        if (tempMultiMediaClip != null) {
            if (tempMultiMediaClip.rotationAngle != 0) {
                GPURotateFilter rFilter = new GPURotateFilter();
                rFilter.setMulitModle(true);
                rFilter.setPicModle(tempMultiMediaClip.fileType == 2);
                if (null != mMultiMediaClip.videoRes){
                    rFilter.setRenderSize(mMultiMediaClip.videoRes.imageWidth, mMultiMediaClip.videoRes.imageHeight);
                }
                // The rotation uses the angle given by the caller, while the filter is added only
                // if the neighbour clip's own rotationAngle is nonzero.
                rFilter.setRotateAngle(0 - angle);
                mMixRenderTexture.addFilter(0, rFilter);
            }
            //图片类型
            if (tempMultiMediaClip.fileType == 2) {
                GPUPictureAnimationFilter aFilter = new GPUPictureAnimationFilter();
                aFilter.initFX();
                GPUPictureAnimationFilter.AnimationType animationType = (0
                        == tempMultiMediaClip.picAnimationType) ? GPUPictureAnimationFilter.AnimationType.horizontal
                        : (1 == tempMultiMediaClip.picAnimationType) ? GPUPictureAnimationFilter.AnimationType.vertical
                        : GPUPictureAnimationFilter.AnimationType.scale;
                int startTime = (int) tempMultiMediaClip.picStartAnimationTimeUs;
                int duration = (int) tempMultiMediaClip.picAnimationDurationUs;
                aFilter.addAnimation(animationType, startTime, duration);
                mMixRenderTexture.addFilter(aFilter);

                // For a head transition the neighbour is shown at the end of its animation; the
                // seconds are truncated, so 3000000 gives 3 * 33333 * 30 = 2999970 and 2500000
                // gives 1999980. A tail transition shows the next clip at its animation start.
                if (playMode == 1) {
                    mixIndex = duration  / 1000000 * mFrameIntervalTimeUs * mFrameRate;
                } else if (playMode == 2) {
                    mixIndex = startTime;
                }

            } else {
                mixIndex = -1;
            }
        } else {
            mixIndex = -1;
        }
    }

    /**
     * Draws the bitmap into an offscreen texture under the lock and returns the texture id. The
     * current picture is drawn at this frame's pts; the neighbour is drawn at mixIndex, or at this
     * frame's pts when mixIndex is -1.
     */
    public int getTextId(Bitmap bitmap, boolean isnormal, long nFrameIndex) {

        mUpdateLock.lock();
        if (mRenderSurface != null){
            mRenderSurface.makeCurrent();
        }

        int targetID ;
        if (isnormal) {
            targetID = mRenderTexture.drawPicMixImageToFile(bitmap, (int) (nFrameIndex * mFrameIntervalTimeUs),   nFrameIndex * mFrameIntervalTimeUs, !isnormal);
        } else {
            // -1 means the neighbour is not an animated picture or there is no neighbour, so it
            // follows the current frame time.
            if (mixIndex == -1){
                targetID = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int) (nFrameIndex * mFrameIntervalTimeUs),   nFrameIndex * mFrameIntervalTimeUs, true);
            } else {
                if (playMode == 1) {
                    targetID = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int) (mixIndex), nFrameIndex * mFrameIntervalTimeUs, false);
                } else {
                    targetID = mMixRenderTexture.drawPicMixImageToFile(bitmap, (int) (mixIndex), mFrameIntervalTimeUs * nFrameIndex, false);
                }
            }
        }
        if (mRenderSurface != null){
            mRenderSurface.swapBuffers();
            mRenderSurface.releaseEGLContext();
        }

        mUpdateLock.unlock();
        return targetID;
    }

    /**
     * true rebuilds the mix texture from scratch, but only when the clip has a transition; false
     * releases it with the context made current.
     */
    public void operateMixRenderTexture(boolean isadd) {

        if (isadd) {

            // An existing mix texture is torn down first so its size and filters match the newly
            // fetched neighbour bitmap.
            if (mMixRenderTexture != null) {
                operateMixRenderTexture(false);
            }
            if (mMultiMediaClip.hasTransition()) {

                mUpdateLock.lock();
                if (!makeCurrent()){
                    mUpdateLock.lock();
                }
                if (mMixRenderTexture == null) {
                    mMixRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                    mMixRenderTexture.initAHPicVideoFXUtil();

                    // With no neighbour bitmap, the video size falls back to the render size.
                    if (null != mMixBitmap) {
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
            }
        } else {

            if (mRenderSurface != null){
                mRenderSurface.makeCurrent();
            }

            if (mMixRenderTexture != null) {
                mMixRenderTexture.releaseAllFilters();
                mMixRenderTexture.release();
                mMixRenderTexture = null;
            }

            if (mRenderSurface != null){
                mRenderSurface.releaseEGLContext();
            }
        }
    }

    /**
     * Recycles the previous neighbour bitmap, then loads, scales and rotates the new one. An empty
     * path leaves mMixBitmap null.
     */
    private void fetchMixBitmap(String picPath) {
        if (null != mMixBitmap && !mMixBitmap.isRecycled()) {
            mMixBitmap.recycle();
            mMixBitmap = null;
        }

        if (!TextUtils.isEmpty(picPath)) {
            Bitmap scalBmp = BitmapUtils.scaleBitmapSizeForEdit(picPath);
            int rotateAngle = BitmapUtils.readPictureDegree(picPath);
            if (rotateAngle != 0) {
                mMixBitmap = BitmapUtils.rotaingImageView(rotateAngle, scalBmp);
            } else {
                mMixBitmap = scalBmp;
            }
        }
    }

}
