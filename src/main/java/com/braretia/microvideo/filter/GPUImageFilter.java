package com.braretia.microvideo.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of every filter: draws the input texture through its shader program into a texture of its
 * own, nWidth x nHeight, which the next filter takes as input.
 * <p>
 * The shaders use the attributes position and inputTextureCoordinate, the matrices uPosMtx and
 * uTexMtx, the sampler sTexture and the varying textureCoordinate. A subclass changes the
 * fragment shader (mFragment) and can replace mTextureId in {@link #onDrawArraysPre()} before the
 * draw. All GL work, including the tasks queued with {@link #runCustomDraw}, runs on the thread
 * that holds the GL context.
 */
public class GPUImageFilter {

    protected static final String DEFAULT_VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform   mat4 uPosMtx;\n"
            + "uniform   mat4 uTexMtx;\n"
            + "varying   vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = uPosMtx * position;\n"
            + "  textureCoordinate   = (uTexMtx * inputTextureCoordinate).xy;\n"
            + "}\n";

    protected static final String DEFAULT_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n"
            + "}\n";

    protected String mVertex = DEFAULT_VERTEX;
    protected String mFragment = DEFAULT_FRAGMENT;

    /**
     * Held while a frame is drawn; subclasses also take it while freeing their native objects.
     */
    protected final Object lock = new Object();

    protected int mProgram = -1;
    protected int mTextureId = -1;
    protected int nWidth = -1;
    protected int nHeight = -1;
    protected int nFrameIndex;
    /**
     * 0 for an ordinary filter, 1 for a transition filter, which mixes a second input.
     */
    protected int mFilterType = 0;

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final float[] mPosMtx = GLCoorUtil.createIdentityMtx();
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private int mFrameBuffer = -1;
    private int mFrameBufferTexture = -1;
    private int mFrameBufferWidth;
    private int mFrameBufferHeight;

    public GPUImageFilter() {
    }

    public void setShader(String vertex, String fragment) {
        mVertex = vertex;
        mFragment = fragment;
    }

    public void setScreenSize(int width, int height) {
        nWidth = width;
        nHeight = height;
    }

    /**
     * Sets the size and builds the program at once; call it on the GL thread.
     */
    public void setScreenSizePrepare(int width, int height) {
        setScreenSize(width, height);
        prepare();
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void setFrameIndex(int frameIndex) {
        nFrameIndex = frameIndex;
    }

    /**
     * Compiles the program. Call on the GL thread; calling again rebuilds it.
     */
    public void prepare() {
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = GLprogramUtil.createProgram(mVertex, mFragment);
        mVertexBuffer = GLCoorUtil.createVertexBuffer();
        mTexCoordBuffer = GLCoorUtil.createTexCoordBuffer();
    }

    /**
     * Queues a task for the GL thread; it runs at the start of the next draw.
     */
    protected void runCustomDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runPendingOnCustomDrawTasks() {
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

    /**
     * Called in draw before the input is drawn; a subclass can replace mTextureId here.
     */
    protected void onDrawArraysPre() {
    }

    /**
     * Called in draw with the program in use and sTexture bound to unit 0, for a subclass to bind
     * further textures and uniforms.
     */
    protected void onBindExtraInputs(int program) {
    }

    /**
     * Called in draw after the input is drawn, with this filter's texture still the target, for
     * a subclass to draw on top of it.
     */
    protected void onDrawArraysAfter() {
    }

    /**
     * Draws the input texture into this filter's own texture.
     *
     * @param transformMatrix texture coordinate matrix (uTexMtx)
     * @param from_where      where the input comes from; only logged by subclasses
     */
    public void draw(float[] transformMatrix, int from_where) {
        if (-1 == mProgram || mTextureId == -1 || nWidth <= 0 || nHeight <= 0) {
            return;
        }
        synchronized (lock) {
            runPendingOnCustomDrawTasks();
            onDrawArraysPre();
            ensureFrameBuffer();

            int[] oldFbo = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFbo, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glViewport(0, 0, nWidth, nHeight);
            GLES20.glUseProgram(mProgram);

            int position = GLES20.glGetAttribLocation(mProgram, "position");
            int texCoord = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(position);
            mTexCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uPosMtx"), 1, false, mPosMtx, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMtx"), 1, false,
                    transformMatrix != null ? transformMatrix : mPosMtx, 0);

            int target = mFragment != null && mFragment.contains("samplerExternalOES")
                    ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
            onBindExtraInputs(mProgram);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
            GLES20.glBindTexture(target, 0);
            onDrawArraysAfter();
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFbo[0]);
        }
    }

    private void ensureFrameBuffer() {
        if (mFrameBuffer != -1 && mFrameBufferWidth == nWidth && mFrameBufferHeight == nHeight) {
            return;
        }
        deleteFrameBuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mFrameBufferTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, nWidth, nHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mFrameBufferWidth = nWidth;
        mFrameBufferHeight = nHeight;
        GLprogramUtil.checkGlError("GPUImageFilter framebuffer");
    }

    private void deleteFrameBuffer() {
        if (mFrameBuffer != -1) {
            EglUtils.deleteGLFrameBuffer(mFrameBuffer);
            mFrameBuffer = -1;
        }
        if (mFrameBufferTexture != -1) {
            EglUtils.deleteGLExtTexture(mFrameBufferTexture);
            mFrameBufferTexture = -1;
        }
    }

    /**
     * @return the texture this filter drew into, or the input when nothing was drawn yet
     */
    public int getEffectedTextureId() {
        return mFrameBufferTexture != -1 ? mFrameBufferTexture : mTextureId;
    }

    public int outputWidth() {
        return nWidth;
    }

    public int outputHeight() {
        return nHeight;
    }

    /**
     * Frees the program and the output texture; call on the GL thread. Queued tasks are dropped.
     */
    public void release() {
        synchronized (mRunOnDraw) {
            mRunOnDraw.clear();
        }
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = -1;
        deleteFrameBuffer();
    }
}
