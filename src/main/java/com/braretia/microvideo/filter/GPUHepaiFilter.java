package com.braretia.microvideo.filter;

import android.opengl.GLES20;

import java.util.LinkedList;

/**
 * Duet ("hepai") filter: composes the camera frame with a second input, the reference video being
 * played, side by side, one above the other, or the video as a picture in picture. Recorded
 * segments are tracked as positions in the reference video so a deleted segment rewinds it.
 */
public class GPUHepaiFilter extends GPUImageFilter {

    public enum Preset {
        horizontal, vertical, picture_in_picture
    }

    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform sampler2D sTexture2;\n"
            + "uniform int uMode;\n"
            + "uniform int uSwap;\n"
            + "uniform int uHasSecond;\n"
            + "uniform vec4 uPip;\n"
            + "uniform float uAlpha;\n"
            + "vec4 first(vec2 c) { return uSwap == 1 ? texture2D(sTexture2, c) : texture2D(sTexture, c); }\n"
            + "vec4 second(vec2 c) {\n"
            + "  if (uHasSecond == 0) return vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  return uSwap == 1 ? texture2D(sTexture, c) : texture2D(sTexture2, c);\n"
            + "}\n"
            + "void main() {\n"
            + "  vec2 c = textureCoordinate;\n"
            + "  vec4 color;\n"
            + "  if (uMode == 0) {\n"
            + "    color = c.x < 0.5 ? first(vec2(c.x * 2.0, c.y)) : second(vec2((c.x - 0.5) * 2.0, c.y));\n"
            + "  } else if (uMode == 1) {\n"
            + "    color = c.y >= 0.5 ? first(vec2(c.x, (c.y - 0.5) * 2.0)) : second(vec2(c.x, c.y * 2.0));\n"
            + "  } else {\n"
            + "    color = first(c);\n"
            + "    vec2 p = (c - uPip.xy) / uPip.zw;\n"
            + "    if (p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0) {\n"
            + "      color = mix(color, second(p), uAlpha);\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(color.rgb, 1.0);\n"
            + "}\n";

    private volatile Preset mPreset = Preset.horizontal;
    private volatile boolean mSwap;
    // Picture in picture rectangle, in texture coordinates (origin bottom left), and its opacity.
    private float mPipX = 0.6f;
    private float mPipY = 0.6f;
    private float mPipWidth = 0.35f;
    private float mPipHeight = 0.35f;
    private float mPipScale = 1.0f;
    private float mPipAlpha = 1.0f;

    private volatile int mSecondTexture = -1;
    private volatile long mSecondTimestamp = -1;
    private volatile boolean mPlayVideoFinish;
    private long mVideoFrameCount;
    private long mVideoDurationUs;
    private final LinkedList<Long> mSections = new LinkedList<>();

    public GPUHepaiFilter() {
        mFragment = FRAGMENT;
    }

    public void setPreset(Preset preset) {
        if (preset != null) {
            mPreset = preset;
        }
    }

    public void setOutputSize(int width, int height) {
        setScreenSize(width, height);
    }

    /**
     * @param x      left of the picture, 0 to 1 of the output width
     * @param y      top of the picture, 0 to 1 of the output height
     * @param width  0 to 1 of the output width
     * @param height 0 to 1 of the output height
     * @param alpha  opacity, 0 to 255
     */
    public void setPipPosition(float x, float y, float width, float height, int alpha) {
        mPipX = x;
        mPipWidth = width;
        mPipHeight = height;
        // Texture coordinates count from the bottom.
        mPipY = 1.0f - y - height;
        mPipAlpha = Math.max(0, Math.min(255, alpha)) / 255f;
    }

    public void setPipScale(float scale) {
        if (scale > 0) {
            mPipScale = scale;
        }
    }

    /**
     * Swaps which input is the main picture.
     */
    public void switchPictures() {
        mSwap = !mSwap;
    }

    /**
     * The reference video's newest frame and its timestamp in microseconds. After the video has
     * finished, its last frame stays.
     */
    public void setSecondInputTexture(int texture, int width, int height, long timestampUs) {
        if (mPlayVideoFinish) {
            return;
        }
        mSecondTexture = texture;
        mSecondTimestamp = timestampUs;
    }

    public void setPlayVideoFinish(boolean finish) {
        mPlayVideoFinish = finish;
    }

    public void setVideoInfo(long frameCount, long durationUs) {
        mVideoFrameCount = frameCount;
        mVideoDurationUs = durationUs;
    }

    /**
     * @return the reference video position in microseconds, or -1 before its first frame
     */
    public long getCurrentPostion() {
        return mSecondTimestamp;
    }

    /**
     * Marks the end of a recorded segment at the current reference video position.
     */
    public void addSection() {
        synchronized (mSections) {
            mSections.add(mSecondTimestamp);
        }
    }

    /**
     * Drops the last segment; the position goes back to the end of the one before.
     */
    public void removeSection() {
        synchronized (mSections) {
            if (!mSections.isEmpty()) {
                mSections.removeLast();
            }
            mSecondTimestamp = mSections.isEmpty() ? -1 : mSections.getLast();
        }
    }

    public void clearSection() {
        synchronized (mSections) {
            mSections.clear();
        }
        mSecondTimestamp = -1;
    }

    /**
     * @return the layout and reference video state, for logs
     */
    public String getInsideInfo() {
        synchronized (mSections) {
            return "preset=" + mPreset + ", swap=" + mSwap + ", position=" + mSecondTimestamp
                    + "us, sections=" + mSections + ", frames=" + mVideoFrameCount
                    + ", duration=" + mVideoDurationUs + "us";
        }
    }

    @Override
    protected void onBindExtraInputs(int program) {
        int second = mSecondTexture;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, second == -1 ? 0 : second);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture2"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uHasSecond"), second == -1 ? 0 : 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uMode"), mPreset.ordinal());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uSwap"), mSwap ? 1 : 0);
        float w = mPipWidth * mPipScale;
        float h = mPipHeight * mPipScale;
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uPip"), mPipX, mPipY, w, h);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), mPipAlpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
