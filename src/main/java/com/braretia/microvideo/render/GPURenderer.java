/*
 * Feeds camera frames through an external-texture pass and a filter chain on the GL thread, then
 * shows the result and, when enabled, hands the same texture to an encoder and a picture writer.
 * Callers on other threads change the filter list and stop picture capture by queuing Runnables in
 * mRunOnDraw, which onDrawFrame drains before it touches the frame, so mFilters is changed only
 * between frames on the draw thread. onSurfaceCreated must run before any frame is drawn: it
 * captures the EGL context, creates the camera surface and builds the screen program. Frame size
 * comes from the camera preview size in portrait order, falling back to the view size.
 */
package com.braretia.microvideo.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.braretia.microvideo.camera.CameraData;
import com.braretia.microvideo.camera.CameraProvider;
import com.braretia.microvideo.entrance.OnCaptureDeviceSimpleAdapter;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPUNullFilter;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.record.GPUPicture;
import com.braretia.microvideo.record.GPURecordTexture;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.record.onStopRecordListener;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;
import com.braretia.microvideo.video.VideoConfig;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The capture preview renderer. The camera draws into a SurfaceTexture this renderer owns; each
 * frame goes through the filter chain, is shown in the GLSurfaceView and, while recording, is
 * drawn into the encoder (GPURecordTexture) and into saved pictures (GPUPicture).
 */
public class GPURenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "GPURenderer";

    private DecodeSurface mCameraSurface;
    private EGLContext mEGLContext;
    private OnCaptureDeviceSimpleAdapter mCaptureDeviceListener;
    private onStopRecordListener mStopRecordListener;

    /**
     * Refilled each frame from the SurfaceTexture's transform and given only to the OES pass; the
     * later filters get the unchanged mIdentityMtx instead.
     */
    private final float[] mTexMtx = GLCoorUtil.createIdentityMtx();
    private final float[] mIdentityMtx = GLCoorUtil.createIdentityMtx();
    private GPUNullFilter mOesFilter;
    private final List<GPUImageFilter> mFilters = new ArrayList<>();
    /**
     * Tasks queued from any thread and run on the GL thread at the start of the next drawn frame;
     * all access locks on the list itself.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    /**
     * Stays -1 until onSurfaceCreated and is 0 when linking fails; drawToScreen skips drawing in
     * both cases.
     */
    private int mScreenProgram = -1;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private VideoConfig mVideoConfig;
    /**
     * Written from caller threads and read once per frame in record; volatile so the draw thread
     * sees a new value without a lock.
     */
    private volatile GPURecorder mRecorder;
    private GPURecordTexture mRecordTexture;
    /**
     * The recorder that mRecordTexture was built for, so a different recorder passed to
     * setRecorder gets a new texture.
     */
    private GPURecorder mRecordTextureRecorder;

    private volatile boolean mRealTimeGetPic;
    private String mPicDir;
    private int mPicWidth;
    private int mPicHeight;
    private GPUPicture mPicture;

    public void setCaptureDeviceListener(OnCaptureDeviceSimpleAdapter listener) {
        mCaptureDeviceListener = listener;
    }

    public void setStopRecordListener(onStopRecordListener listener) {
        mStopRecordListener = listener;
    }

    public void setVideoConfig(VideoConfig config) {
        mVideoConfig = config;
    }

    /**
     * Frames from the next one on are also encoded by the recorder; null stops it.
     */
    public void setRecorder(GPURecorder recorder) {
        mRecorder = recorder;
    }

    public void setRealTImeGetPic(boolean realTime) {
        mRealTimeGetPic = realTime;
    }

    public void setPicDir(String dir) {
        mPicDir = dir;
    }

    public void setPicSize(int width, int height) {
        mPicWidth = width;
        mPicHeight = height;
    }

    /**
     * Ends the picture capture of this recording and tells the stop listener.
     */
    public void setStopRecord() {
        // The picture is stopped on the GL thread so it cannot change while capturePicture is
        // using it; the stop listener below is called at once, before this queued task runs.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mPicture != null) {
                    mPicture.setStopRecord(true);
                    mPicture = null;
                }
            }
        });
        if (mStopRecordListener != null) {
            mStopRecordListener.onStopRecord();
        }
    }

    /**
     * The camera's preview texture; null until the GL surface is created.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mCameraSurface != null ? mCameraSurface.getSurfaceTexture() : null;
    }

    /**
     * The GLSurfaceView's context, which the encoder and picture surfaces share.
     */
    public EGLContext getEGLContext() {
        return mEGLContext;
    }

    public void addFilter(final GPUImageFilter filter) {
        addFilter(-1, filter);
    }

    public void addFilter(final int index, final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Null and a filter already in the chain are ignored, so one instance is never
                // drawn twice in a frame.
                if (filter == null || mFilters.contains(filter)) {
                    return;
                }
                filter.setScreenSizePrepare(frameWidth(), frameHeight());
                // An index below 0 or past the end appends; with 2 filters, index 5 or -1 puts the
                // filter at position 2.
                mFilters.add(index < 0 || index > mFilters.size() ? mFilters.size() : index, filter);
            }
        });
    }

    public boolean removeFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilters.remove(filter);
            }
        });
        // The removal is only queued here, so true is returned before it takes place.
        return true;
    }

    public void clearAllFilters() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilters.clear();
            }
        });
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    /**
     * Takes one task at a time and runs it outside the lock, so a task that queues more work does
     * not deadlock and the new task runs in the same pass.
     */
    private void runPendingTasks() {
        while (true) {
            Runnable task;
            synchronized (mRunOnDraw) {
                task = mRunOnDraw.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GLSurfaceView's context is current on its GL thread during this callback, so it is
        // captured here for getEGLContext.
        mEGLContext = EGL14.eglGetCurrentContext();
        mCameraSurface = new DecodeSurface();
        mCameraSurface.setFrameAvailableListener(this);
        mOesFilter = new GPUNullFilter();
        // Pass-through program that samples a 2D texture; used only for the final draw to the
        // window.
        mScreenProgram = GLprogramUtil.createProgram(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "void main() {\n"
                        + "  gl_Position = position;\n"
                        + "  textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}\n",
                "precision mediump float;\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, textureCoordinate);\n"
                        + "}\n");
        mVertexBuffer = GLCoorUtil.createVertexBuffer();
        if (mCaptureDeviceListener != null) {
            // From here on getSurfaceTexture() returns the camera texture instead of null.
            mCaptureDeviceListener.onCaptureDeviceCapsReady(0);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // The OES pass renders at the camera frame size, not the view size.
        mOesFilter.setScreenSizePrepare(frameWidth(), frameHeight());
        // Cleared so drawToScreen rebuilds the crop coordinates for the new view aspect on the
        // next frame.
        mTexCoordBuffer = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This callback can arrive on a thread other than the GL thread, so it only notifies; the
        // frame itself is consumed in onDrawFrame.
        if (mCaptureDeviceListener != null) {
            mCaptureDeviceListener.onFrameAvailable();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames are skipped until onSurfaceCreated has run, and again after release.
        if (mCameraSurface == null || mCameraSurface.getSurfaceTexture() == null) {
            return;
        }
        // Queued filter changes are applied before this frame, so the chain stays the same for the
        // whole draw.
        runPendingTasks();
        SurfaceTexture texture = mCameraSurface.getSurfaceTexture();
        // Latches the newest camera frame into the external texture; this needs the GL thread with
        // this context current.
        texture.updateTexImage();
        texture.getTransformMatrix(mTexMtx);

        int width = frameWidth();
        int height = frameHeight();
        mOesFilter.setScreenSize(width, height);
        mOesFilter.setTextureId(mCameraSurface.getSurfaceTextureId());
        mOesFilter.draw(mTexMtx, 0);
        // Each filter reads the previous output texture, so frame ends as the last filter's
        // result, or as the OES output when the list is empty.
        int frame = mOesFilter.getEffectedTextureId();
        for (GPUImageFilter filter : mFilters) {
            filter.setTextureId(frame);
            filter.draw(mIdentityMtx, 1);
            frame = filter.getEffectedTextureId();
        }

        // The same final texture feeds the screen, the encoder and the picture writer, in that
        // order.
        drawToScreen(frame);
        record(frame);
        capturePicture(frame, width, height);
    }

    /**
     * The frame is drawn at the camera's preview size, upright for a portrait preview.
     */
    private int frameWidth() {
        // A 1280x720 preview gives width 720 here and height 1280 in frameHeight; with no camera
        // data the view size is used.
        CameraData data = CameraProvider.instance().getCameraData();
        if (data != null && data.cameraWidth > 0) {
            return Math.min(data.cameraWidth, data.cameraHeight);
        }
        return mSurfaceWidth;
    }

    private int frameHeight() {
        CameraData data = CameraProvider.instance().getCameraData();
        if (data != null && data.cameraHeight > 0) {
            return Math.max(data.cameraWidth, data.cameraHeight);
        }
        return mSurfaceHeight;
    }

    private void drawToScreen(int frame) {
        if (mScreenProgram <= 0) {
            return;
        }
        // Built once per surface size, because onSurfaceChanged resets it to null.
        if (mTexCoordBuffer == null) {
            // Crops the frame to the view's aspect ratio, the way the recorder crops it.
            CameraData data = CameraProvider.instance().getCameraData();
            mTexCoordBuffer = data != null ? GLCoorUtil.generateCameraTextureCoordinate(data, mSurfaceWidth, mSurfaceHeight) : null;
            // Falls back to full-frame coordinates when there is no camera data or the helper
            // returns null.
            if (mTexCoordBuffer == null) {
                mTexCoordBuffer = GLCoorUtil.createTexCoordBuffer();
            }
        }
        GLprogramUtil.drawToScreen(mScreenProgram, mVertexBuffer, mTexCoordBuffer, frame, mSurfaceWidth, mSurfaceHeight);
    }

    private void record(int frame) {
        // Read once into a local so a setRecorder call from another thread cannot change it
        // partway through this frame.
        GPURecorder recorder = mRecorder;
        if (recorder == null) {
            // Dropping the texture makes the next recorder start with a fresh one.
            mRecordTexture = null;
            return;
        }
        if (mRecordTexture == null || mRecordTextureRecorder != recorder) {
            mRecordTexture = new GPURecordTexture(recorder);
            mRecordTextureRecorder = recorder;
            if (mVideoConfig != null) {
                mRecordTexture.setVideoSize(mVideoConfig.width, mVideoConfig.height);
            }
            // Programs are shared with the encoder's context, so it is built here.
            mRecordTexture.initGL();
        }
        mRecordTexture.setTextureId(frame);
        // Capture frames are stamped with the time they are drawn.
        mRecordTexture.draw();
    }

    private void capturePicture(int frame, int width, int height) {
        // Capture runs only while real-time pictures are on and a directory is set.
        if (!mRealTimeGetPic || mPicDir == null) {
            return;
        }
        // A new GPUPicture is set up on the first frame after capture starts and after
        // setStopRecord or release clears it; its numbering restarts at 0.
        if (mPicture == null) {
            mPicture = new GPUPicture();
            mPicture.init(width, height);
            mPicture.setPicDir(mPicDir);
            mPicture.setPicSize(mPicWidth, mPicHeight);
            mPicture.setPicIndex(0);
            // Shares the GLSurfaceView's context so the filtered texture id is valid on the
            // picture's surface.
            mPicture.firstTimeSetup(mEGLContext);
            mPicture.startSwapData();
        }
        mPicture.setTextureId(frame);
        mPicture.draw();
    }

    /**
     * Frees the camera texture and the GL objects; call while the GL context is current, or
     * after the GLSurfaceView is gone.
     */
    public void release() {
        // Queued tasks are dropped so none runs against the objects freed below.
        synchronized (mRunOnDraw) {
            mRunOnDraw.clear();
        }
        mRecorder = null;
        mRecordTexture = null;
        if (mPicture != null) {
            mPicture.setStopRecord(true);
            mPicture = null;
        }
        if (mOesFilter != null) {
            mOesFilter.release();
            mOesFilter = null;
        }
        if (mCameraSurface != null) {
            mCameraSurface.release();
            mCameraSurface = null;
        }
        // With the program id reset, drawToScreen skips drawing until onSurfaceCreated builds a
        // new program.
        mScreenProgram = -1;
    }
}
