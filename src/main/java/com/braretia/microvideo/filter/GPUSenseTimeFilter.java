package com.braretia.microvideo.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.braretia.microvideo.utils.STSenseInitManager;

/**
 * Face beauty and face stickers. Beauty smooths skin with an edge-preserving blur mixed in by the
 * strength (0 to 1). Stickers follow faces found by the face-tracking engine, whose native
 * library this build does not load, so a chosen sticker is kept but not drawn.
 */
public class GPUSenseTimeFilter extends GPUImageFilter {

    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uStrength;\n"
            + "void main() {\n"
            + "  vec4 center = texture2D(sTexture, textureCoordinate);\n"
            + "  vec3 sum = center.rgb;\n"
            + "  float weight = 1.0;\n"
            + "  for (int i = -2; i <= 2; i++) {\n"
            + "    for (int j = -2; j <= 2; j++) {\n"
            + "      if (i == 0 && j == 0) continue;\n"
            + "      vec3 c = texture2D(sTexture, textureCoordinate + vec2(float(i), float(j)) * uStep).rgb;\n"
            + "      float w = 1.0 - smoothstep(0.0, 0.15, distance(c, center.rgb));\n"
            + "      sum += c * w;\n"
            + "      weight += w;\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(mix(center.rgb, sum / weight, uStrength), 1.0);\n"
            + "}\n";

    private final String mModelPath;
    private volatile boolean mBeautifyEnabled;
    private volatile float mStrength = 0.5f;
    private volatile String mStickerPath;

    public GPUSenseTimeFilter(Context context, String modelPath) {
        mModelPath = modelPath != null ? modelPath : STSenseInitManager.getModelPath();
        mFragment = FRAGMENT;
    }

    public void enableBeautify(boolean enable) {
        mBeautifyEnabled = enable;
    }

    /**
     * @param strength 0 (off) to 1 (strongest); other values are clamped
     */
    public void setBeautifyStrength(float strength) {
        mStrength = Math.max(0f, Math.min(1f, strength));
    }

    public void changeSticker(String stickerPath) {
        mStickerPath = stickerPath;
    }

    public void removeAllStickers() {
        mStickerPath = null;
    }

    @Override
    protected void onBindExtraInputs(int program) {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"),
                nWidth > 0 ? 1.5f / nWidth : 0f, nHeight > 0 ? 1.5f / nHeight : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uStrength"), mBeautifyEnabled ? mStrength : 0f);
    }
}
