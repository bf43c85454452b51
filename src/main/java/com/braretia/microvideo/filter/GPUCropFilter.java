/*
 * Crops each frame through a native AHVideoFXCrop object, which is created at the first draw and
 * whose output texture replaces mTextureId. The rectangle is stored in one of two forms: with a
 * bottom-left origin from setCropRect, or with a top-left origin from the screen-coordinate
 * setter. Each draw converts it to the bottom-left form. Clone copies the rectangle and its mode
 * but not the native object.
 */
package com.braretia.microvideo.filter;

import android.graphics.RectF;

import com.braretia.microvideo.natives.videofx.AHVideoFXCrop;

public class GPUCropFilter extends GPUImageFilter {
    private AHVideoFXCrop crop;

	private int mCropX;
	private int mCropY;
	private int mCropWidth;
	private int mCropHeight;
	private boolean cartesianCoordinateSystem;

	public GPUCropFilter() {
		super();
		mFragment = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, textureCoordinate);\n    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n}";
	}
	
	public static GPUCropFilter Clone(GPUCropFilter src)
	{
		GPUCropFilter dst = new GPUCropFilter();
		dst.mCropX = src.mCropX;
		dst.mCropY = src.mCropY;
		dst.mCropWidth = src.mCropWidth;
		dst.mCropHeight = src.mCropHeight;
		dst.cartesianCoordinateSystem = src.cartesianCoordinateSystem;
		return dst;
	}

	/**
	 * x,y 是屏幕左下角
	 * @param x 左下角x
	 * @param y 左下角y
	 */
	public void setCropRect(final int x, final int y, final int w, final int h) {
		mCropX = x;
		mCropY = y;
		mCropWidth = w;
		mCropHeight = h;
		cartesianCoordinateSystem = true;
	}

	/**
	 *
	 * @param x 视频平面的，左上角x
	 * @param y 视频平面的，左上角y
	 */
	public void setCropRectScreenCoordinate(final int x, final int y, final int w, final int h) {
		mCropX = x;
		mCropY = y;
		mCropWidth = w;
		mCropHeight = h;
		cartesianCoordinateSystem = false;
	}

	public void setCropRect(RectF rect){
		// The rectangle is taken as top-left based. Its edges are truncated by int casts, and the
		// width and height come from right minus left and bottom minus top.
		setCropRectScreenCoordinate((int)rect.left, (int)rect.top, (int)(rect.right-rect.left), (int)(rect.bottom-rect.top));
	}

	@Override
	protected void onDrawArraysPre() {
		if (crop == null) {
			crop = new AHVideoFXCrop();
		}
		int x = mCropX;
		// A top-left y is flipped to a bottom-left origin. For example, with nHeight 1280, y 100
		// and h 400, the result is 1280 - 100 - 400 = 780.
		int y = cartesianCoordinateSystem ? mCropY : nHeight - mCropY - mCropHeight;
		int w = mCropWidth;
		int h = mCropHeight;
		crop.setCropRect(x, y, w, h);
		mTextureId = crop.IO(mTextureId, nWidth, nHeight, nFrameIndex);
	}
	@Override
	public void release() {
		// The base release runs first, and then the crop object is freed. A draw after this point
		// creates a new crop object.
		super.release();
        if (crop != null) {
            crop.Free();
            crop = null;
        }
	}
}
