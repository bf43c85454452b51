/*
 * Blends the current frame with a second texture over frame ranges stored in a native transit
 * object. Edits (output size, append, insert, remove) go through runAfterInit, which passes
 * runCustomDraw a task that creates the transit if needed and then runs the edit. The second
 * texture comes from setTransitTexture, or from FeedCallback on frames that need a mix, and is
 * held in input_params as id, width and height. On such a frame, when all three values are
 * nonzero, onDrawArraysPre sends track 0 (the current frame) and then track 1 (the second texture)
 * through transit.IO. The final result becomes mTextureId and input_params is cleared, so each
 * supplied texture serves one mix only.
 */
package com.braretia.microvideo.filter;

import android.util.Log;

import com.braretia.microvideo.natives.videofx.AHVideoFXTransit;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;

public class GPUTransitFilter extends GPUImageFilter
{
  private static final String TAG = "GPUTransitFilter";
  private AHVideoFXTransit transit;
  /**
   * A zero in any slot means no second texture is available; every successful mix resets all three
   * to zero.
   */
  private int[] input_params = { 0, 0, 0 }; //id,width,height

  private FeedCallback mFeedCallback;

  public GPUTransitFilter()
  {
    mFragment =
        "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" + "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D sTexture;\n" + "void main() {\n" + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n" +
        "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}";
    mFilterType = 1;
  }

  public void initTransit()
  {
    // Created on first use and set to null by release, so the next queued edit creates a new one.
    if (transit == null) {
      transit = new AHVideoFXTransit();
    }
  }

  private void runAfterInit(final Runnable runnable)
  {
    runCustomDraw(new Runnable() {
      @Override
      public void run()
      {
        initTransit();
        // A null runnable is allowed and only makes sure the transit exists.
        if (runnable != null) {
          runnable.run();
        }
      }
    });
  }

  public void setTextureFeedCallback(FeedCallback callback)
  {
    mFeedCallback = callback;
  }

  public void setOutputSize(final int width, final int height)
  {
    runAfterInit(new Runnable() {
      @Override
      public void run()
      {
        if (transit != null) {
          transit.setOutputSize(width, height);
        }
      }
    });
  }

  /**
   * Written directly rather than through runCustomDraw, so it applies to the next onDrawArraysPre;
   * one mix uses it up.
   */
  public void setTransitTexture(int texture, int width, int height)
  {
    input_params[0] = texture;
    input_params[1] = width;
    input_params[2] = height;
    Log.e(TAG, "setTransitTexture: " + texture + " " + width + "x" + height);
  }

  public void appendTransit(final int type, final int start, final int duration)
  {
    Log.e(TAG, "testmultiplayer appendTransit: start = " + start + " duration = " + duration);
    runAfterInit(new Runnable() {
      @Override
      public void run()
      {
        if (transit != null) {
          transit.appendTransit(type, start, duration);
        }
      }
    });
  }

  public void insertTransit(final int type, final int start, final int duration, final int index)
  {
    runAfterInit(new Runnable() {
      @Override
      public void run()
      {
        if (transit != null) {
          transit.insertTransit(type, start, duration, index);
        }
      }
    });
  }

  public void removeTransit(final int index)
  {
    runAfterInit(new Runnable() {
      @Override
      public void run()
      {
        if (transit != null) {
          transit.removeTransit(index);
        }
      }
    });

  }

  public void removeAllTransit()
  {
    runAfterInit(new Runnable() {
      @Override
      public void run()
      {
        if (transit != null) {
          transit.removeAllTransit();
        }
      }
    });

  }

  /**
   * 有过渡片段的帧才执行mix指令
   *
   * @param frameIndex
   * @return
   */
  public boolean needTransit(int frameIndex)
  {
    // Until an edit has created the transit this returns false, so no frame is mixed.
    if (transit != null) {
      return transit.needTransit(frameIndex);
    }
    return false;
  }

  public boolean isSave = false;
  AHVideoTextureReader textureReader;

  @Override
  protected void onDrawArraysPre()
  {
    // Decided first so the feed callback is asked only on frames that will mix.
    boolean needmix = needTransit(nFrameIndex);
    if (isSave) {
      Log.d("devtrace", "needTransit->" + needmix);
    }
    if (mFeedCallback != null && needmix) {
      int[] newfeeds = mFeedCallback.feeds();
      // At most three values are copied; a shorter array overwrites only the leading slots, e.g.
      // {tex, w} keeps the old height in slot 2.
      System.arraycopy(newfeeds, 0, input_params, 0, Math.min(newfeeds.length, input_params.length));
    }

    if (transit != null) {
      // All three values must be nonzero for the mix to run.
      if (input_params != null && input_params[0] != 0 && input_params[1] != 0 && input_params[2] != 0 && needmix) {
        int[] inputs = new int[2];
        int[] width = new int[2];
        int[] height = new int[2];
        inputs[0] = mTextureId;
        inputs[1] = input_params[0];
        width[0] = nWidth;
        width[1] = input_params[1];
        height[0] = nHeight;
        height[1] = input_params[2];
        // beginTrack picks the track for each IO call. inputs[0] was captured before the loop, so
        // overwriting mTextureId after track 0 does not change what track 0 received; the result
        // after track 1 is kept.
        for (int i = 0; i < 2; i++) {
          transit.beginTrack(i);
          mTextureId = transit.IO(inputs[i], width[i], height[i], nFrameIndex);
        }
        Log.e(TAG, "transit @ frameindex " + nFrameIndex);
        // Clearing means the next mix frame needs a new texture from the callback or
        // setTransitTexture.
        input_params[0] = 0;
        input_params[1] = 0;
        input_params[2] = 0;
        // When isSave is set, each mixed frame is read back and saved as a PNG named by frame
        // index; the reader is created once and kept.
        if (isSave) {
          if (textureReader == null) {
            textureReader = new AHVideoTextureReader();
          }
          String path = "/sdcard/MicroVideo/mix" + nFrameIndex + ".png";
          AHVideoTextureReader.saveBitmap(
              textureReader.readTexture(mTextureId, nWidth, nHeight, AHVideoTextureReader.RotateType.Clockwise_0,
                  AHVideoTextureReader.FlipType.Flip_y), path);
        }
      } else if (transit != null) {
        // On frames without a mix, the texture passes through unchanged; these lines only log why.
        if (!needmix) {
          Log.e(TAG, "need not transit @ frameindex " + nFrameIndex);
        } else if (input_params[0] == 0 || input_params[1] == 0 || input_params[2] == 0) {
          Log.e(TAG, "need transit but no transit texture @ frameindex " + nFrameIndex);
        }
      }
    }

  }

  @Override
  public void release()
  {
    super.release();
    // The parent is released first, then the native transit and the texture reader are freed and
    // nulled.
    if (transit != null) {
      transit.Free();
      transit = null;
    }
    if (textureReader != null) {
      textureReader.free();
      textureReader = null;
    }
  }

  /**
   * feeds returns values in input_params order: texture id, width, height.
   */
  public interface FeedCallback
  {
    int[] feeds();
  }

}
