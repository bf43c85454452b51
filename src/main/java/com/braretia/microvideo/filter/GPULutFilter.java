/*
 * Runs each frame's texture through a native colour lookup (LUT) filter. usePackage passes
 * runCustomDraw a task that creates the native filter if needed, records the package location, and
 * then either loads the package or clears it. On each draw, onDrawArraysPre sends the current
 * texture through the native filter and replaces mTextureId with the result. That step and release
 * share the parent's lock, so the native object is never freed while a frame is using it.
 */
package com.braretia.microvideo.filter;

import android.util.Log;

import com.braretia.microvideo.natives.videofx.AHVideoFXLutFilter;

public class GPULutFilter extends GPUImageFilter
{
  private String TAG = "GPULutFilter";

  private AHVideoFXLutFilter lutFilter;
  private String mDir;
  private String mName;

  private int counter;

  public GPULutFilter()
  {
    mFragment =
        "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" + "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D sTexture;\n" + "void main() {\n" + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n" +
        "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}";
  }

  public static GPULutFilter Clone(GPULutFilter origin)
  {
    GPULutFilter lutFilter = new GPULutFilter();
    // Only the package location is copied; the clone gets its own native filter when the task
    // passed to its runCustomDraw runs.
    lutFilter.usePackage(origin.mDir, origin.mName);
    return lutFilter;
  }

  @Override
  protected void onDrawArraysPre()
  {
    synchronized (lock) {
      if (lutFilter != null) {
        // The native call returns the filtered texture id, which replaces the input so the next
        // stage reads the LUT output; the width and height stay unchanged.
        mTextureId = lutFilter.IO(mTextureId, nWidth, nHeight, 0);
      }
    }
  }

  public void usePackage(final String dir, final String name)
  {
    runCustomDraw(new Runnable() {
      @Override
      public void run()
      {
        if (lutFilter == null) {
          lutFilter = new AHVideoFXLutFilter();
        }
        if (lutFilter != null) {
          mDir = dir;
          mName = name;

          // A null dir or name clears the lookup with UseNone instead of loading a package, though
          // the null values are still recorded for Clone.
          if (dir != null && name != null) {
            int result = lutFilter.Use(dir, name);
            Log.d(TAG, "usePackage: " + result);
          } else {
            lutFilter.UseNone();
          }
        }
      }
    });

  }

  @Override
  public void release()
  {
    super.release();

    synchronized (lock) {
      if (lutFilter != null) {
        lutFilter.Free();
        // Nulling the field makes later onDrawArraysPre calls skip the native step.
        lutFilter = null;
      }
    }
  }
}
