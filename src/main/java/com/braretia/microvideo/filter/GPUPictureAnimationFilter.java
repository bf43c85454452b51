/*
 * Applies native picture animations (horizontal, vertical or scale) to frame textures over chosen
 * frame ranges. Every setup call is wrapped by runAfterFXInit, which passes runCustomDraw a task
 * that runs initFX before the requested change, so the native objects exist before they are used.
 * draw runs the pending tasks and then onDrawArraysPre. For frames that have an animation, that
 * step first sends the texture through a transformer that flips it vertically, then through the
 * animation, and replaces mTextureId. draw renders nothing itself, so getEffectedTextureId returns
 * that processed id. release frees the native objects only if initFX has run.
 */
package com.braretia.microvideo.filter;

import com.braretia.microvideo.natives.videofx.AHVideoFXPictureAnimation;
import com.braretia.microvideo.natives.videofx.AHVideoFXTransformer;

public class GPUPictureAnimationFilter extends GPUImageFilter
{
  private static final String TAG = "GPUPictureAnimationFilter";

  private AHVideoFXPictureAnimation pictureAnimation = new AHVideoFXPictureAnimation();
  private AHVideoFXTransformer transformer = new AHVideoFXTransformer();
  /**
   * Zero means no native transformer exists yet; initFX creates it once and release resets it to
   * zero.
   */
  private long transformer_native = 0;
  /**
   * Set by initFX and cleared by release; volatile so a write on one thread is visible to the
   * others.
   */
  private volatile boolean isInited = false;

  public static enum AnimationType
  {
    horizontal, vertical, scale
  }

  public interface feedback
  {
    int[] feed();
  }

  private feedback fb;

  public GPUPictureAnimationFilter()
  {
    mFragment =
        "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" + "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" + "void main() {\n" + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}";
  }

  /**
   * 一定要在GLThread线程调用，
   */
  public void initFX()
  {
    // Each runAfterFXInit task calls initFX, so after the first call this guard turns the rest
    // into no-ops.
    if (isInited) {
      return;
    }
    // release sets these fields to null, so a later initFX builds new objects here before calling
    // Create.
    if (pictureAnimation == null) {
      pictureAnimation = new AHVideoFXPictureAnimation();
    }
    if (transformer == null) {
      transformer = new AHVideoFXTransformer();
    }
    pictureAnimation.Create();
    if (transformer_native == 0) {
      transformer_native = transformer.transformer_createNative();
      // The scale (1, -1) mirrors the frame vertically before every animation step.
      transformer.transformer_setScale(transformer_native, 1, -1);
    }
    isInited = true;
  }

  private void runAfterFXInit(final Runnable runnable)
  {
    runCustomDraw(new Runnable() {
      @Override
      public void run()
      {
        initFX();
        // initFX runs first in the same task, so pictureAnimation is created and initialised
        // before the runnable uses it.
        runnable.run();
      }
    });
  }

  public void setFeedback(feedback fb)
  {
    this.fb = fb;
  }

  public void setOutputSize(final int width, final int height)
  {
    runAfterFXInit(new Runnable() {
      @Override
      public void run()
      {
        pictureAnimation.setOutputSize(width, height);

      }
    });
  }

  public void addAnimation(final AnimationType type, final int start, final int duration)
  {
    runAfterFXInit(new Runnable() {
      @Override
      public void run()
      {
        // Vertical is the default, so any type other than horizontal or scale, including null,
        // maps to vertical.
        AHVideoFXPictureAnimation.AnimationType amType = AHVideoFXPictureAnimation.AnimationType.vertical;
        if (type == AnimationType.horizontal) {
          amType = AHVideoFXPictureAnimation.AnimationType.horizontal;
        } else if (type == AnimationType.scale) {
          amType = AHVideoFXPictureAnimation.AnimationType.scale;
        }
        pictureAnimation.addAnimation(amType, start, duration);
      }
    });
  }

  public void removeAnimation(final int index)
  {
    runAfterFXInit(new Runnable() {
      @Override
      public void run()
      {
        pictureAnimation.removeAnimation(index);

      }
    });
  }

  public void removeAllAnimation()
  {
    runAfterFXInit(new Runnable() {
      @Override
      public void run()
      {
        pictureAnimation.removeAllAnimation();
      }
    });
  }

  @Override
  protected void onDrawArraysPre()
  {

    if (pictureAnimation != null) {

      // Frames outside every animation skip both native steps and keep their texture id.
      if (pictureAnimation.needAnimationAtFrame(nFrameIndex)) {
        // The result is {texture id, width, height}, and the animation takes it in that order
        // together with the frame index.
        int[] transform = transformer.transformer_transform(transformer_native, mTextureId, nWidth, nHeight);
        mTextureId = pictureAnimation.IO(transform[0], transform[1], transform[2], nFrameIndex);
      }
    }

  }

  @Override
  public int getEffectedTextureId()
  {
    return mTextureId;
  }

  @Override
  public void draw(float[] transformMatrix, int from_where)
  {
    // -1 marks the program, texture or width as unset. Pending tasks run before the frame, so
    // animation edits queued earlier apply to this frame.
    if (-1 != mProgram && mTextureId != -1 && nWidth != -1) {
      runPendingOnCustomDrawTasks();
      onDrawArraysPre();
    }
  }

  @Override
  public void release()
  {
    // Calling release before initFX runs the parent release and drops the uncreated helpers.
    super.release();
    if (!isInited) {
      pictureAnimation = null;
      transformer = null;
      return;
    }

    if (pictureAnimation != null) {
      pictureAnimation.Free();
      pictureAnimation = null;

    }
    // Destroying the native transformer needs both the handle and the Java object; afterwards both
    // are cleared so a second release does nothing.
    if (transformer_native != 0 && transformer != null) {
      transformer.transformer_destroyNative(transformer_native);
      transformer_native = 0;
      transformer = null;
    }
    isInited = false;
  }

}
