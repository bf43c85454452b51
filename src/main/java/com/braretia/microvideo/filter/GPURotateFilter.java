/*
 * Rotates and scales each frame texture with a native transformer and reports the output size from
 * its result. Callers set the angle, canvas size and the multi-track and picture modes.
 * onDrawArraysPre, called from draw after the pending tasks, works out scalex and scaley from
 * these settings. It then applies the scale and rotation and replaces mTextureId with the
 * transformed texture. output keeps the last id, width and height, which outputWidth and
 * outputHeight return. The native transformer is created on the first draw and destroyed in
 * release.
 */
package com.braretia.microvideo.filter;

import com.braretia.microvideo.natives.videofx.AHVideoFXTransformer;
import com.braretia.microvideo.utils.MicroVideoLog;

public class GPURotateFilter extends GPUImageFilter
{
  private static final String TAG = "GPURotateFilter";

  /**
   * The rotation in radians; it is negated at draw time unless flipY is set.
   */
  private float m_rad;

  /**
   * onDrawArraysPre recomputes both on every draw, so the values set in the constructor or in
   * setVideoSize last only until the next frame.
   */
  private float scalex, scaley;
  private AHVideoFXTransformer transformer = new AHVideoFXTransformer();

  private long native_transformer;

  private boolean mPicEditModle;        //是否封面编辑状态下
  private boolean mPicModle;            //当前是图片模式
  /**
   * Only setRotateAngle updates mAngle; setRotationType and setRotateRadian change only m_rad, so
   * isPicChange keeps seeing the previous angle.
   */
  int mAngle;                        //角度
  /**
   * Holds {texture id, width, height} from the last transform; it stays zero until the first draw,
   * so outputWidth and outputHeight return 0 before then.
   */
  public int[] output = { 0, 0, 0 };
  private boolean mMulitModle;
  /**
   * The default canvas is 9:16 (portrait) until setRenderSize supplies nonzero values.
   */
  private int mRenderWidth = 9;
  private int mRenderHeight = 16;

  private boolean flipY = false;

  public enum FlipType
  {
    Flip_0,
    Flip_x,
    Flip_y,
    Flip_xy
  }

  public GPURotateFilter()
  {
    mFragment =
        "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" + "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" + "void main() {\n" + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}";
    scalex = 1.0f;
    scaley = 1.0f;
  }

  public static GPURotateFilter Clone(GPURotateFilter origin)
  {
    GPURotateFilter rotateFilter = new GPURotateFilter();
    // Only the radian value is copied; modes, canvas size, flipY and mAngle take their defaults in
    // the clone.
    rotateFilter.setRotateRadian(origin.m_rad);
    return rotateFilter;
  }

  public void setNeedFlipY(boolean flip)
  {
    flipY = flip;
  }

  public void setVideoSize(int width, int height)
  {
    scalex = 1.0f;
    scaley = 1.0f;
  }

  /**
   * rotate  type. 0 : 0,  1 : 90, 2 : 180 3 : 270 for degree
   *
   * @param type
   */
  public void setRotationType(int type)
  {
    // For example, type 1 gives π/2 (90°) and type 3 gives 3π/2 (270°).
    m_rad = type * (float) Math.PI * 0.5f;
  }

  /**
   * set rotate angle. clock direction
   *
   * @param angle
   */
  public void setRotateAngle(int angle)
  {
    // For example, 90 gives 90 / 180 · π = π/2.
    this.m_rad = getRadBy(angle);
    mAngle = angle;
  }

  /**
   * set rotate radian
   *
   * @param rad
   */
  public void setRotateRadian(float rad)
  {
    m_rad = rad;
  }

  public void setMulitModle(boolean mulitModle)
  {
    mMulitModle = mulitModle;
  }

  /**
   * 设置是否为封面模式
   */
  public void setPicModle(boolean isPicModle)
  {
    mPicModle = isPicModle;
  }

  /**
   * 设置是否为封面编辑状态
   */
  public void setPicModleEdit(boolean isPicEdit)
  {
    mPicEditModle = isPicEdit;
  }


  /**
   * 设置画布尺寸，宽或高为0时忽略
   *
   * @param renderRate_width  画布宽
   * @param renderRate_Height 画布高
   */
  public void setRenderSize(int renderRate_width, int renderRate_Height)
  {
    // Ignoring zero keeps the previous canvas, so getRenderRate never divides by a zero height set
    // here.
    if (renderRate_width == 0 || renderRate_Height == 0) return;
    mRenderWidth = renderRate_width;
    mRenderHeight = renderRate_Height;
    MicroVideoLog.w(TAG, "Filter.setRenderSize: width(%d), height(%d), this:%s", renderRate_width, renderRate_Height, this);
  }

  @Override
  protected void onDrawArraysPre()
  {
    if (native_transformer == 0) {
      // Created lazily on the first draw, so it is made on the thread that draws.
      native_transformer = transformer.transformer_createNative();
    }

    float renderRate = 1.0f;
    /**
     * 排除异常
     */
    if (!mMulitModle) {
      // Single-track mode never scales.
      scalex = 1;
      scaley = 1;
    } else if (Float.compare(Math.abs(m_rad), 0) == 0 || Float.compare(Math.abs(m_rad), getRadBy(360)) == 0 ||
        Float.compare(Math.abs(m_rad), getRadBy(180)) == 0) {
      scalex = 1;
      scaley = 1;
    } else {
      /**
       * 多轨编辑界面
       * 先求得画布分辩比
       */
      renderRate = getRenderRate();
      // Portrait canvas. Without a picture quarter-turn, a 720x1280 frame gives scaley =
      // (1280/720)² ≈ 3.16 and scalex = 1.
      if (mRenderWidth < mRenderHeight) {
        // A picture turned 90° or 270° gets its longer side scaled by the squared aspect ratio,
        // whatever the canvas orientation.
        if (isPicChange()) {
          if (nHeight > nWidth) {
            scalex = 1;
            scaley = nHeight * 1.0f / nWidth;
            scaley = scaley * scaley;
          } else {
            scaley = 1;
            scalex = (nWidth * 1.0f) / nHeight;
            scalex = scalex * scalex;
          }
        } else {
          scalex = 1;
          scaley = (nHeight * 1.0f) / nWidth;
          scaley = scaley * scaley;
        }
      } else if (mRenderWidth > mRenderHeight) {
        if (isPicChange()) {
          if (nHeight > nWidth) {
            scalex = 1;
            scaley = nHeight * 1.0f / nWidth;
            scaley = scaley * scaley;
          } else {
            scaley = 1;
            scalex = (nWidth * 1.0f) / nHeight;
            scalex = scalex * scalex;
          }
        } else {
          // Landscape canvas without a picture quarter-turn: a 1280x720 frame gives scalex =
          // (1280/720)² ≈ 3.16 and scaley = 1.
          scaley = 1;
          scalex = (nWidth * 1.0f) / nHeight;
          scalex = scalex * scalex;
        }
      } else if (mRenderWidth == mRenderHeight) {
        if (isPicChange()) {
          scalex = 1;
          scaley = 1;
          if (nHeight > nWidth) {
            scaley = (nHeight * 1.0f) / nWidth;
            // scalex was just set to 1, so 1 / scalex leaves it at 1; only scaley changes.
            scalex = 1 / scalex;
            scaley = scaley * scaley;
          } else {
            scalex = (nWidth * 1.0f) / nHeight;
            scaley = 1 / scaley;
            scalex = scalex * scalex;
          }
        } else {
          // Square canvas, not a picture: a 1280x720 frame gives scalex ≈ 1.78 and scaley = 1 /
          // 1.78 = 0.5625.
          scalex = (nWidth * 1.0f) / nHeight;
          scaley = 1 / scalex;
        }
      }
    }

    MicroVideoLog.d(TAG, "--scaleY*2- nWidth = " + nWidth + " nHeight = " + nHeight + "; RenderRate:" + renderRate + ", scalex:" + scalex + ", scaley:"+scaley+"; m_rad=" + m_rad + "; this:%s", this);
    transformer.transformer_setScale(native_transformer, scalex, scaley);
    // The angle is negated by default and passed unchanged when flipY is set.
    transformer.transformer_setRotate(native_transformer, flipY ? m_rad : -m_rad);
    int[] transform = transformer.transformer_transform(native_transformer, mTextureId, nWidth, nHeight);
    output[0] = transform[0];
    output[1] = transform[1];
    output[2] = transform[2];
    // The transformed texture becomes the input for the next stage, with its size available from
    // output.
    mTextureId = output[0];

  }

  private boolean isFloatEqual(float a, float b)
  {
    return Float.compare(a, b) == 0;
  }

  private float getRenderRate()
  {
    return mRenderWidth * 1.0f / mRenderHeight;
  }

  @Override
  public void draw(float[] transformMatrix, int from_where)
  {
    // -1 marks an unset program, texture or width; pending tasks run first so settings changes
    // queued earlier apply to this frame.
    if (-1 != mProgram && mTextureId != -1 && nWidth != -1) {
      runPendingOnCustomDrawTasks();
      onDrawArraysPre();
    }
  }

  @Override
  public int getEffectedTextureId()
  {
    return mTextureId;
  }

  @Override
  public void release()
  {
    super.release();
    if (native_transformer != 0) {
      transformer.transformer_destroyNative(native_transformer);
      native_transformer = 0;
    }
  }

  @Override
  public int outputWidth()
  {
    return output[1];
  }

  @Override
  public int outputHeight()
  {
    return output[2];
  }

  /**
   * 判断图片场景是否需要组件角度翻转
   * 图片模式下90度或270度作翻转，其余角度不翻转
   */
  public boolean isPicChange()
  {
    // Math.abs(90) is just 90, so this holds only for mAngle exactly 90 or 270 in picture mode;
    // -90 does not match.
    return mPicModle && (mAngle == Math.abs(90) || mAngle == Math.abs(270));
  }

  /**
   * 得到c参数弧度
   *
   * @param dgree
   * @return
   */
  private float getRadBy(float dgree)
  {
    // For example, 180 gives π and 360 gives 2π.
    return dgree / 180 * (float) Math.PI;
  }
}
