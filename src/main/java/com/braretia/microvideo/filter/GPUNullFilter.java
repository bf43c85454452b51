/*
 * Provides pass-through filters that copy texture colours unchanged and force alpha to 1.0. The
 * shaders come from one of three constructors. The Context constructor loads the vertex and
 * fragment shaders from asset files. The other two build them inline with the same vertex shader,
 * which moves each vertex by uPosMtx and each texture coordinate by uTexMtx. They differ only in
 * the sampler type declared for sTexture.
 */
package com.braretia.microvideo.filter;

import android.content.Context;

import com.braretia.microvideo.utils.AppUtil;

public class GPUNullFilter extends GPUImageFilter
{

  private static final String NULL_FILTER_FRAGMENT = "null/fragmentshader.glsl";
  private static final String NULL_FILTER_VERTEX = "null/vertexshader.glsl";

  /**
   * Both asset files must exist under the null folder of the app's assets, because their text is
   * handed straight to setShader.
   */
  public GPUNullFilter(Context context)
  {
    super.setShader(AppUtil.getStringFromAssets(context, NULL_FILTER_VERTEX),
        AppUtil.getStringFromAssets(context, NULL_FILTER_FRAGMENT));

  }

  /**
   * Declares sTexture as samplerExternalOES, so this variant samples external image textures such
   * as camera or decoder output.
   */
  public GPUNullFilter()
  {
    super.setShader("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" +

        "uniform   mat4 uPosMtx;\n" + "uniform   mat4 uTexMtx;\n"

        + "varying   vec2 textureCoordinate;\n" + "void main() {\n"

        + "  gl_Position = uPosMtx * position;\n"
        + "  textureCoordinate   = (uTexMtx * inputTextureCoordinate).xy;\n" + "}\n",
        "#extension GL_OES_EGL_image_external : require \n" + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n" + "uniform samplerExternalOES sTexture;\n" + "void main() {\n"
            + "vec4 tc = texture2D(sTexture, textureCoordinate);\n"
            + "gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}\n"

    );
  }

  /**
   * Identical to the no-argument version except that sTexture is a sampler2D, for ordinary 2D
   * textures such as the output of an earlier filter.
   */
  public GPUNullFilter(boolean as2d)
  {
    super.setShader("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" +

        "uniform   mat4 uPosMtx;\n" + "uniform   mat4 uTexMtx;\n"

        + "varying   vec2 textureCoordinate;\n" + "void main() {\n"

        + "  gl_Position = uPosMtx * position;\n"
        + "  textureCoordinate   = (uTexMtx * inputTextureCoordinate).xy;\n" + "}\n",
        "#extension GL_OES_EGL_image_external : require \n" + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n" + "uniform sampler2D sTexture;\n" + "void main() {\n"
            + "vec4 tc = texture2D(sTexture, textureCoordinate);\n"
            + "gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}\n"

    );
  }
}
