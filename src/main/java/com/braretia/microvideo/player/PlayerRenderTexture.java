package com.braretia.microvideo.player;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPUNullFilter;
import com.braretia.microvideo.filter.GPUTransitFilter;
import com.braretia.microvideo.natives.videofx.AHVideoFXUtil;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;
import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoTextureListener;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Renders decoded frames for the players and editors. A frame comes from the decoder's external
 * texture (DecodeSurface), from a 2D texture or from a bitmap; it goes through the filter chain
 * and is then drawn to the current EGL surface (render size), to the recorder's encoder surface
 * (video size), to an optional cover picture and to the texture listener.
 * <p>
 * Every draw runs on the thread that holds the render EGL context. Filter changes made from other
 * threads are queued and applied at the next draw; the "Now" variants apply at once.
 */
public class PlayerRenderTexture {
    private static final String TAG = "PlayerRenderTexture";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CUT = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_MULTIEDIT = 3;

    private static final long DEFAULT_FRAME_INTERVAL_US = 33333;

    /**
     * Set while a transition picture is mixed into the frames being written.
     */
    public volatile boolean isMix;
    /**
     * Presentation time, in microseconds, of the last frame written to the recorder.
     */
    public long mLastFrameTimeStamp = -1;
    /**
     * Frames missing before the last frame given to drawRightImageToFile, for the caller to fill.
     */
    public long repairRightCount;

    private DecodeSurface mDecodeSurface;
    private int mSurfaceTextureId = -1;
    private final float[] mTexMtx = GLCoorUtil.createIdentityMtx();
    private final float[] mIdentityMtx = GLCoorUtil.createIdentityMtx();

    private GPUNullFilter mOesFilter;
    private final List<GPUImageFilter> mFilters = new ArrayList<>();
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    private int mScreenProgram = -1;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;

    private int mRenderWidth;
    private int mRenderHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mOutputTexture = -1;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mEditType = TYPE_DEFAULT;
    private long mImagePtsUs;

    private GPURecorder mRecorder;
    private VideoConfig mVideoConfig;
    private boolean mRepairFrame;

    private String mCoverPath;
    private long mCoverTimeUs = -1;
    private boolean mIsSavedCoverPic;

    private String mPicDir;
    private int mPicCount;
    private int mPicWidth;
    private int mPicHeight;
    private int mPicIndex;

    private AHVideoFXUtil.Texture mBitmapTexture;
    private AHVideoTextureReader mTextureReader;
    private onVideoTextureListener mVideoTextureListener;

    public PlayerRenderTexture(DecodeSurface decodeSurface) {
        mDecodeSurface = decodeSurface;
    }

    public void setEditType(int editType) {
        mEditType = editType;
    }

    public void setRenderSize(int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setRepairFrame(boolean repair) {
        mRepairFrame = repair;
    }

    public void setImagePts(long ptsUs) {
        mImagePtsUs = ptsUs;
    }

    public void setVideoTextureListener(onVideoTextureListener listener) {
        mVideoTextureListener = listener;
    }

    /**
     * Frames written from now on also go to the recorder's encoder surface; null stops it.
     */
    public void setRecorder(GPURecorder recorder, VideoConfig config) {
        mRecorder = recorder;
        mVideoConfig = config;
        mLastFrameTimeStamp = -1;
        repairRightCount = 0;
    }

    /**
     * The first frame written at or after timeUs is also saved as a JPEG at path.
     */
    public void setCoverParameter(String path, long timeUs) {
        mCoverPath = path;
        mCoverTimeUs = timeUs;
        mIsSavedCoverPic = false;
    }

    public void setIsSavedCoverPic(boolean saved) {
        mIsSavedCoverPic = saved;
    }

    public void setPicDir(String dir) {
        mPicDir = dir;
        mPicIndex = 0;
    }

    public void setPicCount(int count) {
        mPicCount = count;
    }

    public void setPicSize(int width, int height) {
        mPicWidth = width;
        mPicHeight = height;
    }

    /**
     * Builds the GL objects; call with the render context current.
     */
    public void init() {
        if (mDecodeSurface != null) {
            mSurfaceTextureId = mDecodeSurface.getSurfaceTextureId();
        }
        if (mOesFilter == null) {
            mOesFilter = new GPUNullFilter();
        }
        mOesFilter.setScreenSizePrepare(videoWidth(), videoHeight());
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
        mTexCoordBuffer = GLCoorUtil.createTexCoordBuffer();
    }

    /**
     * Prepares the picture path (bitmap input); call with the render context current.
     */
    public void initAHPicVideoFXUtil() {
        deleteCurrentTextureId();
    }

    public void updateSurface(DecodeSurface decodeSurface) {
        mDecodeSurface = decodeSurface;
    }

    /**
     * Picks up the texture of a surface given to {@link #updateSurface}.
     */
    public void reInit() {
        if (mDecodeSurface != null) {
            mSurfaceTextureId = mDecodeSurface.getSurfaceTextureId();
        }
    }

    /**
     * Latches the decoder's newest frame into the external texture.
     */
    public void updateTexFromSurface() {
        if (mDecodeSurface != null && mDecodeSurface.getSurfaceTexture() != null) {
            mDecodeSurface.getSurfaceTexture().updateTexImage();
        }
    }

    public float[] getTransformMatrix() {
        if (mDecodeSurface != null && mDecodeSurface.getSurfaceTexture() != null) {
            mDecodeSurface.getSurfaceTexture().getTransformMatrix(mTexMtx);
        }
        return mTexMtx;
    }

    // ---------------------------------------------------------------- filters

    public void addFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                addFilterNow(mFilters.size(), filter);
            }
        });
    }

    public void addFilter(final int index, final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                addFilterNow(index, filter);
            }
        });
    }

    /**
     * Adds at once; call on the GL thread.
     */
    public void addFilterNow(int index, GPUImageFilter filter) {
        if (filter == null || mFilters.contains(filter)) {
            return;
        }
        filter.setScreenSizePrepare(videoWidth(), videoHeight());
        mFilters.add(Math.max(0, Math.min(index, mFilters.size())), filter);
    }

    public void addFilterLastIndex(final GPUImageFilter filter) {
        addFilter(filter);
    }

    public void addFilterLastIndexNow(GPUImageFilter filter) {
        addFilterNow(mFilters.size(), filter);
    }

    /**
     * Adds a transition filter drawn at width x height, the size of the mixed output.
     */
    public void addTransitionFilter(final GPUTransitFilter filter, final int width, final int height) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (filter == null || mFilters.contains(filter)) {
                    return;
                }
                filter.setScreenSizePrepare(width, height);
                filter.setOutputSize(width, height);
                mFilters.add(filter);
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
        return true;
    }

    public void clearAllFilters() {
        clearAllFilters(null);
    }

    /**
     * Removes every filter except keep.
     */
    public void clearAllFilters(final GPUImageFilter keep) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilters.clear();
                if (keep != null) {
                    mFilters.add(keep);
                }
            }
        });
    }

    /**
     * Releases every filter in the chain and empties it; call on the GL thread.
     */
    public void releaseAllFilters() {
        runPendingTasks();
        for (GPUImageFilter filter : mFilters) {
            filter.release();
        }
        mFilters.clear();
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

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

    // ---------------------------------------------------------------- frame sources

    /**
     * Runs the current external texture through the chain.
     */
    private int renderSurfaceFrame(int frameIndex) {
        if (mOesFilter == null || mSurfaceTextureId == -1) {
            return -1;
        }
        getTransformMatrix();
        mOesFilter.setScreenSize(videoWidth(), videoHeight());
        mOesFilter.setTextureId(mSurfaceTextureId);
        mOesFilter.setFrameIndex(frameIndex);
        mOesFilter.draw(mTexMtx, 0);
        return renderChain(mOesFilter.getEffectedTextureId(), videoWidth(), videoHeight(), frameIndex);
    }

    private int renderChain(int texture, int width, int height, int frameIndex) {
        runPendingTasks();
        int w = width;
        int h = height;
        for (int i = 0, n = mFilters.size(); i < n; i++) {
            GPUImageFilter filter = mFilters.get(i);
            filter.setFrameIndex(frameIndex);
            filter.setTextureId(texture);
            filter.draw(mIdentityMtx, 1);
            texture = filter.getEffectedTextureId();
            w = filter.outputWidth() > 0 ? filter.outputWidth() : w;
            h = filter.outputHeight() > 0 ? filter.outputHeight() : h;
        }
        mOutputTexture = texture;
        mOutputWidth = w;
        mOutputHeight = h;
        return texture;
    }

    private int renderBitmap(Bitmap bitmap, int frameIndex, boolean upload) {
        if (bitmap != null && !bitmap.isRecycled() && (upload || mBitmapTexture == null)) {
            deleteCurrentTextureId();
            mBitmapTexture = AHVideoFXUtil.bitmap2Texture(bitmap);
        }
        if (mBitmapTexture == null) {
            return -1;
        }
        return renderChain(mBitmapTexture.id, mBitmapTexture.width, mBitmapTexture.height, frameIndex);
    }

    /**
     * Frees the texture made from the last bitmap.
     */
    public void deleteCurrentTextureId() {
        if (mBitmapTexture != null) {
            mBitmapTexture.release();
            mBitmapTexture = null;
        }
    }

    // ---------------------------------------------------------------- outputs

    private void drawToScreen(int texture, int viewWidth, int viewHeight) {
        if (mScreenProgram <= 0 || texture == -1) {
            return;
        }
        GLprogramUtil.drawToScreen(mScreenProgram, mVertexBuffer, mTexCoordBuffer, texture, viewWidth, viewHeight);
    }

    private void showFrame(int texture) {
        drawToScreen(texture, mRenderWidth > 0 ? mRenderWidth : mOutputWidth,
                mRenderHeight > 0 ? mRenderHeight : mOutputHeight);
    }

    private long frameIntervalUs() {
        if (mVideoConfig != null && mVideoConfig.fps > 0) {
            return 1000000L / mVideoConfig.fps;
        }
        return DEFAULT_FRAME_INTERVAL_US;
    }

    /**
     * Frames that a pts gap of more than one interval leaves out.
     */
    private long missingFrames(long ptsUs) {
        if (!mRepairFrame || mLastFrameTimeStamp < 0 || ptsUs <= mLastFrameTimeStamp) {
            return 0;
        }
        long interval = frameIntervalUs();
        return Math.max(0, (ptsUs - mLastFrameTimeStamp + interval / 2) / interval - 1);
    }

    /**
     * Draws the texture into the encoder surface, once per frame and once more for each frame a
     * pts gap leaves out when repair is on; the render context is current again afterwards.
     */
    private void writeToRecorder(int texture, long ptsUs, boolean repair) {
        GPURecorder recorder = mRecorder;
        if (recorder == null || texture == -1) {
            return;
        }
        long copies = 1 + (repair ? missingFrames(ptsUs) : 0);
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        recorder.makeCurrent();
        int width = mVideoConfig != null ? mVideoConfig.width : mOutputWidth;
        int height = mVideoConfig != null ? mVideoConfig.height : mOutputHeight;
        for (long i = 0; i < copies; i++) {
            drawToScreen(texture, width, height);
            recorder.swapBuffers(ptsUs);
        }
        if (display != null && context != null) {
            EGL14.eglMakeCurrent(display, draw, read, context);
        }
        mLastFrameTimeStamp = ptsUs;
    }

    private void afterFrame(int texture, long ptsUs) {
        saveCoverIfDue(texture, ptsUs);
        if (mVideoTextureListener != null && texture != -1) {
            mVideoTextureListener.onVideoOutputTexture(texture, mOutputWidth, mOutputHeight, ptsUs);
        }
    }

    private void saveCoverIfDue(int texture, long ptsUs) {
        if (mIsSavedCoverPic || mCoverPath == null || mCoverTimeUs < 0 || ptsUs < mCoverTimeUs || texture == -1) {
            return;
        }
        mIsSavedCoverPic = true;
        savePicture(texture, mCoverPath, mOutputWidth, mOutputHeight);
    }

    private void savePicture(int texture, String path, int width, int height) {
        if (mTextureReader == null) {
            mTextureReader = new AHVideoTextureReader();
        }
        Bitmap bitmap = mTextureReader.readTexture(texture, mOutputWidth, mOutputHeight,
                AHVideoTextureReader.RotateType.Clockwise_0, AHVideoTextureReader.FlipType.Flip_y);
        if (bitmap == null) {
            return;
        }
        if (width > 0 && height > 0 && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        AHVideoTextureReader.saveBitmap(bitmap, path);
        bitmap.recycle();
        MicroVideoLog.d(TAG, "picture saved: %s", path);
    }

    // ---------------------------------------------------------------- draws

    /**
     * Shows the current decoder frame (playback).
     */
    public void drawImage(int frameIndex) {
        int texture = renderSurfaceFrame(frameIndex);
        showFrame(texture);
        afterFrame(texture, mImagePtsUs);
    }

    /**
     * Shows the frame a seek decoded.
     */
    public void drawImageSeek(int frameIndex) {
        updateTexFromSurface();
        drawImage(frameIndex);
    }

    /**
     * Shows the current decoder frame and writes it to the recorder.
     */
    public void drawImageToFile(int frameIndex, long ptsUs) {
        mImagePtsUs = ptsUs;
        int texture = renderSurfaceFrame(frameIndex);
        showFrame(texture);
        writeToRecorder(texture, ptsUs, true);
        afterFrame(texture, ptsUs);
    }

    /**
     * The multi-clip editor's frame: latches the decoder frame, shows it and writes it.
     */
    public void multiDrawImageToFile(int frameIndex, long ptsUs) {
        updateTexFromSurface();
        drawImageToFile(frameIndex, ptsUs);
    }

    /**
     * Renders the decoder frame that a transition mixes with a picture, without writing it.
     *
     * @return its texture; repairRightCount holds the frames missing before it
     */
    public int drawRightImageToFile(int frameIndex, long ptsUs) {
        updateTexFromSurface();
        mImagePtsUs = ptsUs;
        repairRightCount = missingFrames(ptsUs);
        int texture = renderSurfaceFrame(frameIndex);
        showFrame(texture);
        return texture;
    }

    /**
     * Renders the decoder frame and returns the texture, for a caller that composes it further.
     */
    public int handleVideoImage(int frameIndex) {
        updateTexFromSurface();
        int texture = renderSurfaceFrame(frameIndex);
        afterFrame(texture, mImagePtsUs);
        return texture;
    }

    /**
     * Renders a decoded 2D texture of a multi-clip timeline and shows it.
     */
    public void drawMultiImage(int textureId, int frameIndex, long ptsUs, int width, int height) {
        mImagePtsUs = ptsUs;
        int texture = renderChain(textureId, width, height, frameIndex);
        showFrame(texture);
        afterFrame(texture, ptsUs);
    }

    /**
     * Like drawMultiImage, with the transition picture fed to the transition filters as the
     * second input. At the head the picture is the clip before, at the tail the clip after.
     */
    public void drawTransitionImage(int textureId, int frameIndex, long ptsUs, long picPtsUs, int width, int height,
                                    int transitionTexture, int transitionWidth, int transitionHeight, boolean isHead) {
        feedTransition(transitionTexture, transitionWidth, transitionHeight);
        drawMultiImage(textureId, frameIndex, picPtsUs, width, height);
    }

    private void feedTransition(int texture, int width, int height) {
        runPendingTasks();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUTransitFilter) {
                ((GPUTransitFilter) filter).setTransitTexture(texture, width, height);
            }
        }
    }

    /**
     * Shows the last rendered frame again.
     */
    public void multiRefresh() {
        showFrame(mOutputTexture);
    }

    /**
     * Renders a picture, shows it and writes it to the recorder.
     */
    public void drawPicImageToFile(Bitmap bitmap, int frameIndex, long ptsUs) {
        int texture = renderBitmap(bitmap, frameIndex, true);
        showFrame(texture);
        writeToRecorder(texture, ptsUs, false);
        afterFrame(texture, ptsUs);
    }

    /**
     * Writes one frame of a transition. With a bitmap the picture is the frame; without one,
     * firstTexture goes through the chain with secondTexture as the transition's second input.
     */
    public void drawPicImageToFile2(Bitmap bitmap, int frameIndex, long ptsUs, int firstTexture, int secondTexture) {
        int texture;
        if (bitmap != null) {
            texture = renderBitmap(bitmap, frameIndex, true);
        } else {
            feedTransition(secondTexture, videoWidth(), videoHeight());
            texture = renderChain(firstTexture, videoWidth(), videoHeight(), frameIndex);
        }
        showFrame(texture);
        writeToRecorder(texture, ptsUs, false);
        afterFrame(texture, ptsUs);
    }

    /**
     * Renders a picture for mixing and returns its texture; nothing is written.
     *
     * @param upload whether bitmap is a new picture; false reuses the texture of the last one
     */
    public int drawPicMixImageToFile(Bitmap bitmap, int frameIndex, long ptsUs, boolean upload) {
        int texture = renderBitmap(bitmap, frameIndex, upload);
        showFrame(texture);
        return texture;
    }

    /**
     * Renders a picture for playback, shows it and returns its texture.
     *
     * @param upload whether bitmap is a new picture; false reuses the texture of the last one
     */
    public int drawPicToPlayImage(Bitmap bitmap, int frameIndex, boolean upload) {
        int texture = renderBitmap(bitmap, frameIndex, upload);
        showFrame(texture);
        afterFrame(texture, mImagePtsUs);
        return texture;
    }

    /**
     * Renders the decoder frame and saves it as pi_N.jpg in the picture directory, until the
     * picture count is reached.
     */
    public void drawTextureToPic() {
        updateTexFromSurface();
        int texture = renderSurfaceFrame(mPicIndex);
        showFrame(texture);
        if (mPicDir != null && texture != -1 && (mPicCount <= 0 || mPicIndex < mPicCount)) {
            savePicture(texture, new File(mPicDir, "pi_" + mPicIndex + ".jpg").getPath(), mPicWidth, mPicHeight);
            mPicIndex++;
        }
    }

    private int videoWidth() {
        return mVideoWidth > 0 ? mVideoWidth : mRenderWidth;
    }

    private int videoHeight() {
        return mVideoHeight > 0 ? mVideoHeight : mRenderHeight;
    }

    /**
     * Frees the GL objects; the filters stay with their owners (see releaseAllFilters).
     */
    public void release() {
        synchronized (mRunOnDraw) {
            mRunOnDraw.clear();
        }
        if (mOesFilter != null) {
            mOesFilter.release();
            mOesFilter = null;
        }
        if (mScreenProgram > 0) {
            GLES20.glDeleteProgram(mScreenProgram);
        }
        mScreenProgram = -1;
        deleteCurrentTextureId();
        if (mTextureReader != null) {
            mTextureReader.free();
            mTextureReader = null;
        }
        mRecorder = null;
        mOutputTexture = -1;
    }
}
