/*
 * Turns one still image into a timed run of rendered frames that feed a GPU recorder. Setters
 * supply the picture path, rotation and output duration. init() decodes the bitmap, works out the
 * video and render sizes, builds the decode surface, the EGL render surface and the render
 * texture, and counts the frames. startRecord and stopRecord post messages to a private play
 * thread, whose callback runs startAsync and stopAsync. startAsync launches a decoder thread that
 * draws the same bitmap again and again with rising timestamps until the frame count is reached.
 * Each draw waits briefly for the frame-available signal and holds mUpdateLock, which release
 * paths also take before tearing the GL objects down. Progress, stop and init-complete events
 * reach the listener on the play thread.
 */
package com.braretia.microvideo.multisegment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.multisegment.listener.onGetPicFrameListener;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.player.onErrorListener;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.video.VideoConfig;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GetPicFrameManager {
    public static final String TAG = "PicToVideoEditorManager2";

    /**
     * MESSAGE_* codes are requests that the play thread turns into startAsync or stopAsync calls,
     * while CALLBACK_* codes are only relayed to mOnGetPicFrameListener; all of them share one
     * Handler, so the values must stay distinct.
     */
    private static final int MESSAGE_START = 0x0001;

    private static final int MESSAGE_STOP = 0x0004;

    private static final int MESSAGE_RELEASE = 0x0005;

    private static final int MESSAGE_CONTINUEPLAY = 0x0008;

    private static final int CALLBACK_PROCESS = 20;

    private static final int CALLBACK_STOP = 21;

    private static final int CALLBACK_INITCOMPLETE = 22;

    private static final int CALLBACK_NOTIFYENCODER = 23;

    /**
     * Loop flag for decoderRunnable: startAsync sets it before posting the loop, and stopAsync
     * clears it, which ends the loop at its next check.
     */
    private volatile boolean mStart;

    private Handler mDecoderHandler;

    private HandlerThread mHandlerThread;

    private DecodeSurface mDecodeSurface;

    /**
     * Set by mVideoFrameAvailableListener and consumed (reset to false) by onVideoDecodeData,
     * always under mFrameAvailableLock.
     */
    private volatile boolean isVideoFrameAvailable;


    private enum State {
        INIT, //未创建状态
        PREPARE, //准备状态
        PLAY, //启动状态
        PAUSE //暂停状态
    }

    private float mSpeed = 1.0f;

    private onErrorListener mOnErrorListener;
    /**
     * When nonzero, startAsync reports this value to mOnErrorListener and does not start.
     */
    private int mErrorState = 0; // 检查是否正常启动

    private String mPicFilePath;
    private Bitmap mCurrentBitmap;
    private int mRotationAngleByUser;
    private int mFrameIndex;
    /**
     * Number of frames the decoder loop draws, set by init() from the output duration.
     */
    private int nFrameCount;
    private int mVideoWidth, mVideoHeight; // Config width & height
    private long mMp4Duration;

    private HandlerThread mPlayThread;
    private Handler mPlayHandler;
    private RenderEGLSurface mRenderSurface;

    private PlayerRenderTexture mRenderTexture;

    /**
     * Guards mDecodeSurface, mRenderTexture and mRenderSurface, so a frame being drawn on the
     * decoder thread and a teardown in setPicPath or internalRelease never overlap.
     */
    private Lock mUpdateLock = new ReentrantLock();
    private Lock mFrameAvailableLock = new ReentrantLock();
    private Condition mFrameAvailableCondition = mFrameAvailableLock.newCondition();

    private AudioEncodeBuffer mAudioEncodeBuffer;

    /**
     * Microseconds between frame timestamps; init() sets it to 1000000 / 30 = 33333, and the
     * constructor's 30000 applies only until then.
     */
    private long mFrameIntervalTimeUs;

    private int mRenderWidth, mRenderHeight;
    private VideoConfig mVideoConfig;

    private State mState;

    private GPURecorder mGpuRecorder;
    private long mStartDurationUs;
    private long mOutputDurationUs;
    private int mFrameRate = 30;

    /**
     * Set to true by stopRecord and passed to onGetPicFrameFinished, so the listener can tell a
     * requested stop from a run that reached nFrameCount.
     */
    private volatile boolean isUserCanceled;

    private String mOutputFilePath;

    private String LogType = "VideoEditorManager";

    public void setRotationAngleByUser(int rotationAngleByUser) {
        mRotationAngleByUser = rotationAngleByUser;
    }

    public void setOutputFilePath(String outputName) {
        mOutputFilePath = outputName;
    }

    public void setOutputDuration(long outputDurationUs) {
        mOutputDurationUs = outputDurationUs;
        MicroVideoLog.i(TAG, "setOutputDuration:" + outputDurationUs);
    }

    public void setStartDuration(long startDuration) {
        mStartDurationUs = startDuration;
        MicroVideoLog.i(TAG, "setStartDuration:" + startDuration);
    }

    /**
     * The path must not be null, because isEmpty is called on it. An empty path frees the surfaces
     * and texture under mUpdateLock and nulls them, so the next init() builds new ones; a
     * non-empty path is only stored.
     */
    public void setPicPath(String picPath) {
        mPicFilePath = picPath;
        if (mPicFilePath.isEmpty()) {
            mPicFilePath = "";
            mUpdateLock.lock();
            if (mDecodeSurface != null) {
                mDecodeSurface.getSurface().release();
                mDecodeSurface = null;
            }
            if (mRenderTexture != null) {
                mRenderTexture.release();
                mRenderTexture = null;
            }
            if (null != mRenderSurface) {
                mRenderSurface.release();
                mRenderSurface = null;
            }

            mUpdateLock.unlock();
        }
    }

    public String getVideoPath() {
        return mPicFilePath;
    }

    /**
     * PREPARE and INIT count as not playing; startAsync moves the state to PLAY and stopAsync
     * moves it back to PREPARE.
     */
    public boolean isPlaying() {
        return mState == State.PLAY || mState == State.PAUSE;
    }

    private onGetPicFrameListener mOnGetPicFrameListener;

    public void setOnGetPicFrameListener(onGetPicFrameListener listener) {
        mOnGetPicFrameListener = listener;
    }

    /**
     * Returns false when the path is null or BitmapFactory cannot decode the file, in which case
     * decodeFile yields null.
     */
    public boolean initBitmap() {
        if (mPicFilePath != null) {
            mCurrentBitmap = BitmapFactory.decodeFile(mPicFilePath);
            if (mCurrentBitmap != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return codes: 6 when the path is empty, 2 when the bitmap cannot be decoded, and 10 on
     * success, which also moves the state to PREPARE and posts the init callback. The path must be
     * non-null.
     */
    public int init() {
        int result = -1;
        if (mPicFilePath.isEmpty()) {
            result = 6;
            return result;
        }

        if (!mPicFilePath.isEmpty()) {
            if (initBitmap()) {
                result = 10;
            }
            if (result == 10) {
                mFrameIntervalTimeUs = 1000000 / mFrameRate;
                int videoWidth;
                int videoHeight;
                // A rotation of ±90 or ±270 swaps the sides, so a 1080x1920 bitmap becomes a
                // 1920x1080 video; any other angle keeps them as they are.
                if (Math.abs(mRotationAngleByUser) == 90
                        || Math.abs(mRotationAngleByUser) == 270) {
                    videoWidth = mCurrentBitmap.getHeight();
                    videoHeight = mCurrentBitmap.getWidth();
                    mVideoWidth = videoWidth;
                    mVideoHeight = videoHeight;
                    mRenderWidth = mVideoWidth;
                    mRenderHeight = mVideoHeight;
                } else {
                    videoWidth = mCurrentBitmap.getWidth();
                    videoHeight = mCurrentBitmap.getHeight();
                    mVideoWidth = videoWidth;
                    mVideoHeight = videoHeight;
                    mRenderWidth = mVideoWidth;
                    mRenderHeight = mVideoHeight;
                }
                // When both sides exceed 720, the shorter side is scaled to 720 and the aspect
                // ratio kept, with integer division: 1920x1080 becomes 1280x720, and 1080x1920
                // becomes 720x1280. If either side is 720 or less, nothing changes.
                if (mVideoWidth > 720 && mVideoHeight > 720) {
                    if (mVideoWidth > mVideoHeight) {
                        mVideoWidth = mVideoWidth * 720 / mVideoHeight;
                        mVideoHeight = 720;
                    } else {
                        mVideoHeight = mVideoHeight * 720 / mVideoWidth;
                        mVideoWidth = 720;
                    }
                }

                // The render size always comes from the default VideoConfig, replacing the values
                // assigned above, while mVideoWidth and mVideoHeight keep the picture-derived
                // size.
                mVideoConfig = VideoConfig.createDefault();
                mRenderWidth = mVideoConfig.width;
                mRenderHeight = mVideoConfig.height;

                if (mDecodeSurface == null) {
                    mDecodeSurface = new DecodeSurface();
                    mDecodeSurface.setFrameAvailableListener(mVideoFrameAvailableListener);
                }


                // The EGL render surface is built on the Surface of mDecodeSurface, so it can only
                // be created after the decode surface exists.
                if (mRenderSurface == null) {
                    mRenderSurface = new RenderEGLSurface(mDecodeSurface.getSurface());
                }

                // Makes the EGL context current on the calling thread before PlayerRenderTexture
                // creates its GL resources. It is released at the end of this block so that the
                // decoder thread can make it current for each frame, since a context is current on
                // only one thread at a time.
                mRenderSurface.makeCurrent();

                if (mRenderTexture == null) {
                    mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                    mRenderTexture.setEditType(1);
                    if (mRenderWidth != 0 && mRenderHeight != 0) {
                        mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    }
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
                    }
                    mRenderTexture.init();
                    mRenderTexture.setPicDir(mOutputFilePath);
                }

                mRenderSurface.releaseEGLContext();

            } else {
                result = 2;
                return result;
            }
        }

        // Only whole seconds count: the default 15,100,000 µs becomes 15 s, which gives 15 × 30 =
        // 450 frames, and a duration under one second gives 0.
        nFrameCount = (int) ((mOutputDurationUs / 1000000) * mFrameRate);

        mState = State.PREPARE;
        onInitComplete();

        return result;
    }

    public long getVideoDurateon() {
        return mMp4Duration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Starts the play thread that handles every message, and sets a default output duration of
     * 15.1 s.
     */
    public GetPicFrameManager() {
        mSpeed = 1.0f;
        mErrorState = 0;
        mOnErrorListener = null;
        mPlayThread = new HandlerThread("PicToVideoEditorManager");
        mPlayThread.start();


        mPlayHandler = new Handler(mPlayThread.getLooper(), mHandlerCallback);

        mState = State.INIT;
        mMp4Duration = 0;
        mDecodeSurface = null;
        mRenderSurface = null;
        mRenderTexture = null;

        mFrameIntervalTimeUs = 30000;

        mPicFilePath = "";
        isUserCanceled = false;
        mOutputDurationUs = 15 * 1000 * 1000 + 100 * 1000;

        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
    }

    /**
     * Runs on the PicDecoderVideo thread. mFrameIndex starts at 0 and is incremented before each
     * draw, so the timestamps are 33333, 66666 and so on. With 450 frames the last one is drawn at
     * 14,999,850 µs, and index 451 triggers stopAsync.
     */
    private Runnable decoderRunnable = new Runnable() {
        @Override
        public void run() {
            while (mStart) {
                if (!mStart) {
                    stopAsync();
                    break;
                }
                // Decodes the picture again if the bitmap has been recycled, so the loop never
                // draws a recycled bitmap.
                if (mCurrentBitmap != null && mCurrentBitmap.isRecycled()) {
                    mCurrentBitmap = BitmapFactory.decodeFile(mPicFilePath);
                }
                mFrameIndex++;
                if (mFrameIndex > nFrameCount) {
                    stopAsync();
                    break;
                }
                onVideoDecodeData(mCurrentBitmap, mFrameIndex * mFrameIntervalTimeUs);
                onProcess(mFrameIndex);
            }
        }
    };

    /**
     * Waits at most 20 ms for the frame-available signal from the previous swap, and on timeout
     * draws anyway. It then clears the flag so that the next call waits for a new signal. If the
     * GL objects have already been torn down, it returns without drawing.
     */
    public void onVideoDecodeData(Bitmap bitmap, long presentationTimeUs) {
        mFrameAvailableLock.lock();
        if (!isVideoFrameAvailable) {
            try {
                mFrameAvailableCondition.awaitNanos(20 * 1000 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        isVideoFrameAvailable = false;
        mFrameAvailableLock.unlock();

        mUpdateLock.lock();
        if (mRenderSurface == null || mRenderTexture == null) {
            mUpdateLock.unlock();
            return;
        }
        mRenderSurface.makeCurrent();

        try {
            // The int argument carries the microsecond timestamp, which fits up to
            // Integer.MAX_VALUE, about 2147 s. An IllegalStateException is only printed, so the
            // swap still happens.
            mRenderTexture.drawPicImageToFile(bitmap, (int) presentationTimeUs, presentationTimeUs);
        } catch (IllegalStateException exp) {
            exp.printStackTrace();
        }
        // The timestamp must be set before swapBuffers so that the swapped frame carries it.
        // Releasing the context afterwards lets other threads make it current.
        mRenderSurface.setPresentationTime(presentationTimeUs);
        mRenderSurface.swapBuffers();
        mRenderSurface.releaseEGLContext();
        mUpdateLock.unlock();

    }

    private void onInitComplete() {
        Message message = mPlayHandler.obtainMessage();
        message.what = CALLBACK_INITCOMPLETE;
        mPlayHandler.sendMessage(message);
    }


    /**
     * Only posts MESSAGE_START; the real start happens later on the play thread, and a start
     * request outside PREPARE is reported as error 4.
     */
    public synchronized void startRecord() {
        Message message = mPlayHandler.obtainMessage();
        message.what = MESSAGE_START;
        mPlayHandler.sendMessage(message);
    }

    /**
     * Marks the run as user-cancelled before posting MESSAGE_STOP, so the finished callback
     * reports true.
     */
    public synchronized void stopRecord() {
        isUserCanceled = true;
        Message message = mPlayHandler.obtainMessage();
        message.what = MESSAGE_STOP;
        mPlayHandler.sendMessage(message);
        Log.d("kpw", "stopRecord->");
    }


    /**
     * Filter calls do nothing until init() has created mRenderTexture.
     */
    public void addFilter(GPUImageFilter filter) {
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(filter);
        }
    }

    public void addFilter(int index, GPUImageFilter filter) {
        if (mRenderTexture != null) {
            mRenderTexture.addFilter(index, filter);
        }
    }

    public boolean removeFilter(GPUImageFilter filter) {
        if (mRenderTexture != null) {
            return mRenderTexture.removeFilter(filter);
        }
        return false;
    }

    public void clearAllFilters() {
        if (mRenderTexture != null) {
            mRenderTexture.clearAllFilters();
        }
    }

    /**
     * Runs on the play thread. A recorder is attached to the render texture in both branches, but
     * data swapping starts only if firstTimeSetup succeeds on the render surface's EGL context.
     * Each start creates a new decoder thread and resets the frame index to 0.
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

        mGpuRecorder = new GPURecorder(mVideoConfig, mSpeed);
        mGpuRecorder.initEncoder();

        if (mRenderSurface != null) {
            boolean isInitSuccess = mGpuRecorder.firstTimeSetup(mRenderSurface.getEGLContext());
            if (isInitSuccess) {
                mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
                mGpuRecorder.startSwapData();
            } else {
                mRenderTexture.setRecorder(mGpuRecorder, mVideoConfig);
            }
        }


        mHandlerThread = new HandlerThread("PicDecoderVideo");
        mHandlerThread.start();
        mFrameIndex = 0;
        mStart = true;
        mDecoderHandler = new Handler(mHandlerThread.getLooper());
        mDecoderHandler.post(decoderRunnable);

        mState = State.PLAY;
    }

    /**
     * Reached from the decoder loop when it ends, from MESSAGE_STOP, and from internalRelease, and
     * synchronized because these run on different threads. Outside PLAY or PAUSE it only logs, so
     * repeated calls are harmless. Detaching the recorder comes before stopping it, and the final
     * state PREPARE allows another startRecord.
     */
    private synchronized void stopAsync() {
        Log.d("kpw", "stopAsync->");
        MicroVideoLog
                .w(TAG, "stopAsync, mState:%s ", mState);
        if (mState == State.PLAY || mState == State.PAUSE){
            if (mRenderTexture != null) {
                mRenderTexture.setRecorder(null, null);
            }
            if (mGpuRecorder != null) {
                mGpuRecorder.stop();
                mGpuRecorder.setVideoEncodeListener(null);
                mGpuRecorder = null;
            }

            if (null != mPlayHandler) {
                MicroVideoLog
                        .i(TAG, "stopAsync, send CALLBACK_STOP:%d", CALLBACK_STOP);
                // Posts CALLBACK_STOP to the play thread so that the listener's finished callback
                // runs there.
                mPlayHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
            }
            if (mAudioEncodeBuffer != null) {
                mAudioEncodeBuffer.clearBuffer();
            }
            // Clearing mStart ends the decoder loop, and quitting the decoder thread frees it;
            // startAsync builds a new one on the next start.
            mStart = false;
            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }
            mState = State.PREPARE;
        } else{
            MicroVideoLog
                    .e(TAG, "stopAsync, but mState:%s", mState);
        }

    }

    /**
     * After mPlayThread quits, no posted message is handled, so this instance cannot be started
     * again.
     */
    public synchronized void release() {
        internalRelease();

        if (mPlayThread != null) {
            mPlayThread.quit();
        }

        mState = State.INIT;
    }

    private void onProcess(int process) {
        MicroVideoLog.d(LogType, "CALLBACK_PROCESS VideoPts->" + process);
        Message message = mPlayHandler.obtainMessage();
        message.what = CALLBACK_PROCESS;
        message.obj = process;
        mPlayHandler.sendMessage(message);
    }

    /**
     * Removes pending messages first, so that a queued start or progress message does not run
     * during teardown. The GL objects are freed only when stopAsync has left the state at PREPARE,
     * and afterwards the state is INIT.
     */
    private synchronized void internalRelease() {
        MicroVideoLog
                .w(TAG, "internalRelease, removeCallbacksAndMessages...，mState = " + mState);
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }

        stopAsync();

        if (mState == State.PREPARE) {
            mUpdateLock.lock();
            if (mDecodeSurface != null) {
                mDecodeSurface.getSurface().release();
            }
            if (null != mRenderTexture) {
                mRenderTexture.releaseAllFilters();
                mRenderTexture.release();
            }
            if (null != mRenderSurface) {
                mRenderSurface.release();
                mRenderSurface = null;
            }
            mUpdateLock.unlock();
            mState = State.INIT;
        }
    }

    /**
     * Runs on mPlayThread for every message. Returning false lets Handler's own handleMessage run
     * as well.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_PROCESS:
                    if (null != mOnGetPicFrameListener) {
                        // msg.obj holds the boxed frame index sent by onProcess.
                        Integer process = (Integer) msg.obj;
                        mOnGetPicFrameListener.onGetPicFrameIndex(process);
                    }
                    break;
                case CALLBACK_STOP:
                    if (null != mOnGetPicFrameListener) {
                        mOnGetPicFrameListener.onGetPicFrameFinished(isUserCanceled);
                    }
                    break;
                case CALLBACK_INITCOMPLETE:
                    if (null != mOnGetPicFrameListener) {
                        mOnGetPicFrameListener.onInit();
                    }
                    break;
                case MESSAGE_START:
                    startAsync();
                    break;
                case MESSAGE_STOP:
                    stopAsync();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Called when a new frame reaches the decode surface's SurfaceTexture. It sets the flag and
     * wakes the thread waiting in onVideoDecodeData.
     */
    SurfaceTexture.OnFrameAvailableListener mVideoFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mFrameAvailableLock.lock();
            isVideoFrameAvailable = true;
            mFrameAvailableCondition.signalAll();
            mFrameAvailableLock.unlock();
        }
    };
}
