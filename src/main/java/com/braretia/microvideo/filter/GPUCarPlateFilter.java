/*
 * Draws the input texture through a pass-through shader that writes the sampled color with alpha
 * forced to 1.0. A native mosaic filter and a texture reader are created lazily, under the base
 * class lock, at the start of each draw. release frees both objects under the same lock.
 */
package com.braretia.microvideo.filter;

import android.content.Context;

import com.braretia.microvideo.natives.videofx.AHVideoFXMosaicFilter;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;

import java.util.concurrent.Semaphore;

public class GPUCarPlateFilter extends GPUImageFilter {
	private static String TAG = "GPUCarPlateFilter";
	private final int targetSide = 300;
	private AHVideoFXMosaicFilter mosaicFilter;
	private AHVideoTextureReader textureReader;
	public Context context;
	private boolean inPictureMode = false;
	private String carString;
	private boolean sync = false;
	private Semaphore sema = new Semaphore(0);

	public GPUCarPlateFilter(Context rContext) {
		super();
		mFragment = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, textureCoordinate);\n    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n}";
		initCarDetect(rContext);
	}
	
	private void initCarDetect(Context rContext) {
		context = rContext;
	}

	/**
	 * The copy is built from the source's context only, and sync is set to true. inPictureMode and
	 * carString are not carried over.
	 */
	public static GPUCarPlateFilter Clone(GPUCarPlateFilter src) {
		GPUCarPlateFilter dst = new GPUCarPlateFilter(src.context);
		dst.sync = true;
		return dst;
	}

	private void initRequirement() {
		if (mosaicFilter == null) {
			mosaicFilter = new AHVideoFXMosaicFilter();
		}
		if (textureReader == null) {
			textureReader = new AHVideoTextureReader();
		}
	}

	public void setInPictureMode(boolean isPictureMode){
		inPictureMode = isPictureMode;
	}

	@Override
	protected void onDrawArraysPre() {
		synchronized (lock) {
			// The first draw creates both native objects. Because release sets them to null, a
			// draw that comes after release creates them again.
			initRequirement();
		}
	}

	@Override
	public void release() {
		// The base release runs before the lock is taken, and the native objects are freed inside
		// it.
		super.release();
		synchronized (lock) {
			if (mosaicFilter != null) {
				mosaicFilter.Free();
				mosaicFilter = null;
			}
			if (textureReader != null) {
				textureReader.free();
				textureReader = null;
			}
		}
	}
}
