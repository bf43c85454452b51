/*
 * Renders a texture into the encoder's EGL surface so that each call submits one video frame. draw
 * saves whichever EGL display, surfaces and context the calling thread has bound and makes the
 * recorder's surface current. On the first draw it also sets up the encoder surface and this
 * class's GL program. It then paints one full quad that samples the texture at the coordinates set
 * by setVideoSize, swaps the surface, and rebinds the caller's saved EGL state. Until setVideoSize
 * has run there is no coordinate buffer, so no quad is drawn, but the buffers are still swapped.
 */
package com.braretia.microvideo.record;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.braretia.microvideo.camera.CameraData;
import com.braretia.microvideo.camera.CameraProvider;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.FloatBuffer;

public class GPURecordTexture {

    private final GPURecorder mRecorder;

    private long previousTimeUs;
    private boolean mFirstDraw;


    public static final String TAG = "GPURecordTexture";


	
	/*************************************************************************************************************************
    *********************************GPURecordTexture中Shader变量**************************************************************
    *************************************************************************************************************************
    *************************************************************************************************************************
    *************************************************************************************************************************/


    private final FloatBuffer mNormalVtxBuf = GLCoorUtil.createVertexBuffer();

    private final FloatBuffer mNormalTexCoordBuf = GLCoorUtil.createTexCoordBuffer();

    private int mFboTexId = -1; // from FBO

    private int nVideoTexId = -1;

    private final float[] mSymmetryMtx = GLCoorUtil.createIdentityMtx(); // 对称矩阵

    private final float[] mNormalMtx = GLCoorUtil.createIdentityMtx(); // 正常矩阵

    /**
     * Sent to the shader as uPosMtx on every draw. It starts as the identity, so vertex positions
     * pass through unchanged.
     */
    private float[] mUsedMtx = GLCoorUtil.createIdentityMtx();

    private int mProgram = -1;

    private int maPositionHandle = -1;

    private int maTexCoordHandle = -1;

    private int muSamplerHandle = -1;

    private int muPosMtxHandle = -1;

    private EGLDisplay mSavedEglDisplay = null;

    private EGLSurface mSavedEglDrawSurface = null;

    private EGLSurface mSavedEglReadSurface = null;

    private EGLContext mSavedEglContext = null;

    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    private int mSrcWidth = 0;

    private int mSrcHeight = 0;

    private FloatBuffer mCameraTexCoordBuffer;

    public GPURecordTexture(GPURecorder recorder) {

        mRecorder = recorder;
        Matrix.scaleM(mSymmetryMtx, 0, -1.0f, 1.0f, 1.0f);
        previousTimeUs = 0;
        mFirstDraw = false;

    }

    public void setTextureId(int textureId) {

        // drawCameraPreview binds this id to texture unit 0 on every draw, so a new id takes
        // effect from the next frame.
        mFboTexId = textureId;
        if (BlackList.deviceIn_Shanping() || BlackList.deviceIn_Shanping2()) {
            // these devices need a short pause after the texture is set
            try {
                Thread.sleep(5L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVideoTextureId(int videoTextureId) {

        nVideoTexId = videoTextureId;
    }

    /**
     * Both sizes go through MediaUtil.getVideoSize before use. The coordinate buffer is then
     * rebuilt from the camera data current at this call, so calling it again after a camera change
     * recomputes the coordinates.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {

        mVideoWidth = MediaUtil.getVideoSize(videoWidth);
        mVideoHeight = MediaUtil.getVideoSize(videoHeight);

        initCameraTexCoordBuffer(false);
    }

    /**
     * Only read when setVideoSize(..., true) rebuilds the coordinates, so it must be called before
     * that to have any effect.
     */
    public void setVideoSrcSize(int width, int height) {

        mSrcWidth = width;
        mSrcHeight = height;
    }

    public void setVideoSize(int videoWidth, int videoHeight, boolean isHePai) {

        mVideoWidth = MediaUtil.getVideoSize(videoWidth);
        mVideoHeight = MediaUtil.getVideoSize(videoHeight);

        MicroVideoLog.d(TAG, "123456666 setVideoSize isHePai = " + isHePai + " mVideoWidth = " + mVideoWidth + " mVideoHeight = "
                + mVideoHeight);

        initCameraTexCoordBuffer(isHePai);
    }

    /**
     * Picks the texture coordinates used by every later draw. With isHePai they map the source
     * size onto the video size. Otherwise they come from the camera data and the video size.
     */
    private void initCameraTexCoordBuffer(boolean isHePai) {

        CameraData cameraData = CameraProvider.instance().getCameraData();
        if (isHePai) {
            // 合拍
            if (mSrcWidth <= 0 || mSrcHeight <= 0) {
                mCameraTexCoordBuffer = GLCoorUtil.createTexCoordBuffer();
            } else {
                mCameraTexCoordBuffer = GLCoorUtil.generateLocalVideoTextureCoordinate(mSrcWidth, mSrcHeight,
                        mVideoWidth, mVideoHeight);
            }
        } else {
            // 普通录制和拍照
            mCameraTexCoordBuffer = GLCoorUtil.generateCameraTextureCoordinate(cameraData, mVideoWidth,
                    mVideoHeight);
        }
    }

    /**
     * The order matters. The caller's EGL state must be captured before makeCurrent replaces it,
     * and it is rebound only after swapBuffers has submitted the frame.
     */
    public void draw() {

        saveRenderState(); // 保存绘制线程的信息
        GLprogramUtil.checkGlError("GPURecordTexture-draw_S");

        // Returns true only on the first call after the recorder's initEncoder has run. So the
        // encoder loop is started and the program is built once, in the encoder surface's context,
        // after that context is current.
        if (mRecorder.firstTimeSetup()) {
            mRecorder.startSwapData();
            mRecorder.makeCurrent();
            initGL();
        } else {
            mRecorder.makeCurrent();
        }

        initProgram(); //绘制程序初始化
        drawCameraPreview(); //图像绘制

        mRecorder.swapBuffers();

        GLprogramUtil.checkGlError("draw_E");
        restoreRenderState();

    }

    /**
     * Same flow as draw(), but the recorder stamps each frame from its frame count and frame
     * interval rather than the wall clock. pts is only passed through to be logged.
     */
    public void draw(long pts) {

        saveRenderState(); // 保存绘制线程的信息
        GLprogramUtil.checkGlError("GPURecordTexture-draw_S");

        if (mRecorder.firstTimeSetup()) {
            mRecorder.startSwapData();
            mRecorder.makeCurrent();
            initGL();
        } else {
            mRecorder.makeCurrent();
        }

        initProgram(); //绘制程序初始化
        drawCameraPreview(); //图像绘制
        if(mRecorder != null) {
            mRecorder.swapBuffers(pts);
        }

        GLprogramUtil.checkGlError("draw_E");
        restoreRenderState();

    }



    /**
     * Tells the encoder that no more input frames will come.
     */
    public void setVideoEncFinish(){
        if(mRecorder != null){
            mRecorder.notifyEncoderEnd();
        }

    }




    /**********************************************************
     *                  图像数据绘制
     *********************************************************/
    private void initProgram() {
        // Listed devices get a viewport size adjusted by BlackList.deviceInMediaCodec_WH; others
        // use the video size as given.
        if (BlackList.deviceInMediaCodecBlackList()) {
            int[] wh = BlackList.deviceInMediaCodec_WH(mVideoWidth, mVideoHeight);
            GLES20.glViewport(0, 0, wh[0], wh[1]);
        } else {
            GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
        }

        // Clears to opaque black, so any area the quad leaves uncovered stays black rather than
        // keeping the previous frame.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
    }


    /**
     * Does nothing until a coordinate buffer exists.
     */
    private void drawCameraPreview() {
        if (mCameraTexCoordBuffer == null){
            return;
        }
        // set buffer
        mNormalVtxBuf.position(0);
        // The stride is 12 bytes because each vertex has 3 floats of 4 bytes. The texture
        // coordinates below use 8 bytes for 2 floats.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mNormalVtxBuf);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        mCameraTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(maTexCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCameraTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(maTexCoordHandle);

        // Sampler unit 0 matches the GL_TEXTURE0 activated before the bind.
        GLES20.glUniform1i(muSamplerHandle, 0);
        // glGetUniformLocation gives -1 when the program has no active uPosMtx, and then the
        // upload is skipped.
        if (muPosMtxHandle >= 0) {
            GLES20.glUniformMatrix4fv(muPosMtxHandle, 1, false, mUsedMtx, 0);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexId);

        // draw image
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding and disabling afterwards leaves no texture bound and no attribute arrays
        // enabled in this context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTexCoordHandle);

    }

    /**
     * Must run while the encoder surface is current, since the program and its handles belong to
     * that context. The attribute and uniform names looked up here must match those in the shader
     * strings.
     */
    public void initGL() {

        GLprogramUtil.checkGlError("initGL_S");
        mProgram = GLprogramUtil.createProgram(SHADER_VERTEX, SHADER_FRAGMENT);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        maTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        muSamplerHandle = GLES20.glGetUniformLocation(mProgram, "uSampler");

        muPosMtxHandle = GLES20.glGetUniformLocation(mProgram, "uPosMtx");

        // With depth test, culling and blending off, the quad simply overwrites every pixel of the
        // frame.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLprogramUtil.checkGlError("initGL_E");
    }

    private void saveRenderState() {
        mSavedEglDisplay = EGL14.eglGetCurrentDisplay();
        mSavedEglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedEglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedEglContext = EGL14.eglGetCurrentContext();
    }

    /**
     * Throws a RuntimeException if the saved binding can't be restored.
     */
    private void restoreRenderState() {
        if (!EGL14.eglMakeCurrent(mSavedEglDisplay, mSavedEglDrawSurface, mSavedEglReadSurface, mSavedEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }


    /**
     * Multiplies each position by uPosMtx and passes on only the xy of the texture coordinate.
     */
    private static final String SHADER_VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying   vec2 textureCoordinate;\n"
            + "uniform   mat4 uPosMtx;\n"
            + "void main() {\n"
            + "  gl_Position = uPosMtx * position;\n"
            + "  textureCoordinate   = inputTextureCoordinate.xy;\n"
            + "}\n";

    /**
     * Copies the sampled texel straight to the output with no colour change.
     */
    private static final String SHADER_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D uSampler;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n"
            + "}\n";

}
