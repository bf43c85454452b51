/*
 * Reads each frame's texture at half size into a Bitmap, runs detectCar on it, and parses
 * detectResult into landmark points for an AHVideoFXInterface. It then replaces mTextureId with
 * that interface's output texture. Processing happens only when detection was initialized, an
 * effect package is active (shouldProcess) and the interface exists. loadPackage and unloadPackage
 * switch the package through runCustomDraw, so the change runs in the draw path and not on the
 * caller's thread. release frees the interface and the reader under the base lock.
 */
package com.braretia.microvideo.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.calbedor.common.littlevideo.AHVideoFXInterface;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPUCarPropFilter extends GPUImageFilter {
	private AHVideoTextureReader textureReader;
	private int targetSize = 300;
	private String detectResult;
	private AHVideoFXInterface videoFXInterface;
	private boolean carInitilized;

	private boolean shouldProcess;

	public GPUCarPropFilter(Context rContext, String modelDir) {
		super();
		mFragment = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, textureCoordinate);\n    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n}";
		initCarDetection(rContext, modelDir);
	}



	private void detectCar(Bitmap bm ) {

	}

	/**
	 * The flag becomes true only when both the context and the model directory are non-null. Once
	 * it is set, later calls return early.
	 */
	private void initCarDetection(Context rContext, String modelDir) {
		if (carInitilized)
			return;

		if (rContext != null && modelDir != null) {
			carInitilized = true;
		}
	}

	private void uninitCarDectection() {
		if (!carInitilized)
			return;

		carInitilized = false;
	}

	private void initVideoFX() {
		if (videoFXInterface == null) {
			videoFXInterface = new AHVideoFXInterface();
		}
	}

	private void uninitVideoFX() {
		if (videoFXInterface != null) {
			videoFXInterface.Free();
			videoFXInterface = null;
		}
	}

	private void initTextureReader() {
		if (textureReader == null) {
			textureReader = new AHVideoTextureReader();
		}
	}
	private void uninitTextureReader() {
		if (textureReader != null) {
			textureReader.free();
			textureReader = null;
		}
	}

	/**
	 * The input must be a JSON array of objects whose "x" and "y" are strings holding integers.
	 * The result interleaves the coordinates and doubles each one, to match the half-size read in
	 * onDrawArraysPre. For example, [{"x":"10","y":"20"}] gives [20, 40]. Malformed JSON returns
	 * null, but a non-numeric string throws NumberFormatException, which this catch does not
	 * cover.
	 */
	private float[] parseCarLdmks(String carLdms) {
		if (carLdms == null) {
			return null;
		}

		try {
			JSONArray array = new JSONArray(carLdms);
			float[] ldmks = new float[array.length() * 2];
			int width = nWidth;
			int height =nHeight;

			for(int i=0; i<array.length(); i++)
			{
				JSONObject object = (JSONObject)array.get(i);

				int x = Integer.parseInt(object.getString("x"));
				int y = Integer.parseInt(object.getString("y"));

				ldmks[2*i+0] = (int)((float)x * 2);
				ldmks[2*i+1] = (int)((float)y * 2);
			}
			return ldmks;
		}
		catch (JSONException e) {
			Log.e("GPUCarPropFilter", "parseCarLdmks: "+e.toString());
			return null;
		}
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		synchronized (lock) {
			// All three conditions must hold, so nothing is read or changed until loadPackage has
			// succeeded.
			if (carInitilized && videoFXInterface != null && shouldProcess) {
				initTextureReader();
				//读取纹理进行车识别
				Bitmap detect_bm = textureReader.readTexture(mTextureId, nWidth / 2, nHeight / 2, AHVideoTextureReader.RotateType.Clockwise_0, AHVideoTextureReader.FlipType.Flip_y);

				initVideoFX();

				detectCar( detect_bm);

				float[] ldmks = parseCarLdmks(detectResult);
				// While detectResult is null, parseCarLdmks returns null and the interface gets
				// zero points.
				videoFXInterface.SetLandmarks(ldmks, ldmks != null ? ldmks.length / 2 : 0);

				// The output texture replaces the input, so the draw that follows uses the
				// processed frame.
				mTextureId = videoFXInterface.IO(mTextureId, nWidth, nHeight, nFrameIndex);
			}
		}
	}

	@Override
	public void release() {
		synchronized (lock) {
			// Here the base release runs inside the lock, so it cannot interleave with a draw that
			// holds the lock.
			super.release();

			uninitCarDectection();
			uninitVideoFX();
			uninitTextureReader();
		}
	}

	public void loadPackage(String dir, String name) {
		final String finalDir = dir;
		final String finalName = name;
		runCustomDraw(new Runnable() {
			@Override
			public void run() {
				initVideoFX();
				if (videoFXInterface != null) {
					// Processing is turned on only when Use returns exactly 1. Any other value
					// turns it off.
					shouldProcess = videoFXInterface.Use(finalDir, finalName) == 1;
				}
			}
		});
	}

		/**
		 * The filter is cleared on the draw path, and shouldProcess is reset even when no
		 * interface exists.
		 */
		public void unloadPackage() {
			runCustomDraw(new Runnable() {
				@Override
				public void run() {
					if (videoFXInterface != null) {
						videoFXInterface.UseNone();
					}
					shouldProcess = false;
				}
			});
	}
}
