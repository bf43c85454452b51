/*
 * While a callback is set and recognition has been started, at most once per second the filter
 * reads the current texture into a 300x300 Bitmap. It queues that Bitmap with the callback as a
 * CarRecognizeTask. The drawn texture itself is not changed. The flags are volatile so that start,
 * stop and the callback can be set from outside the draw thread. release drops the callback, frees
 * the reader and shuts the task manager down.
 */
package com.braretia.microvideo.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.braretia.microvideo.manager.CarRecognizeTaskManager;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;

public class GPUCarRecongnizeFilter extends GPUImageFilter {
    static final int targetSide = 300;

	public Context context;
    private volatile RecongnizeCallback recongnizeCallback;
    private volatile boolean startRecongnize;
    private AHVideoTextureReader textureReader;
    private CarRecognizeTaskManager mCarRecognizeTaskManager;
	/**
	 * -1 makes the very first qualifying draw pass the one-second check.
	 */
	private long lastTime = -1;

    public GPUCarRecongnizeFilter(Context rContext) {
        super();
		context = rContext;
        mCarRecognizeTaskManager = new CarRecognizeTaskManager();
        mFragment = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, textureCoordinate);\n    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n}";
    }
    
	/**
	 * Only the context and the callback are copied. startRecongnize starts out false, so the copy
	 * stays idle until startRecongnize() is called on it.
	 */
	public static GPUCarRecongnizeFilter Clone(GPUCarRecongnizeFilter src)
	{
		GPUCarRecongnizeFilter dst = new GPUCarRecongnizeFilter(src.context);
		dst.setRecongnizeCallback(src.getRecongnizeCallback());
		return dst;
	}

    public void setRecongnizeCallback(RecongnizeCallback callback) {
        recongnizeCallback = callback;
    }

    public RecongnizeCallback getRecongnizeCallback() {
        return recongnizeCallback;
    }

    public void startRecongnize() {
        startRecongnize = true;
    }
    
    public void stopRecongnize() {
        startRecongnize = false;
    }

	//车牌识别间隔每秒一次
    @Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		synchronized (lock) {
			if (recongnizeCallback != null && startRecongnize) {
				if (textureReader == null) {
					textureReader = new AHVideoTextureReader();
				}
				// The check uses the wall clock with a strict comparison. For example, with
				// lastTime at 5000, a draw at 5800 is skipped and a draw at 6001 reads a frame.
				if (System.currentTimeMillis() - lastTime > 1_000) {
					lastTime = System.currentTimeMillis();
					Bitmap result = textureReader.readTexture(mTextureId, targetSide, targetSide, AHVideoTextureReader.RotateType.Clockwise_0, AHVideoTextureReader.FlipType.Flip_y);
					if (mCarRecognizeTaskManager != null) {
						CarRecognizeTaskManager.CarRecognizeTask task = new CarRecognizeTaskManager.CarRecognizeTask(context, result);
						task.setCarRecognizeCallback(recongnizeCallback);
						mCarRecognizeTaskManager.addTask(task);
					}
				}
			}
		}
	}

	@Override
	public void release() {
		super.release();
		synchronized (lock) {
			recongnizeCallback = null;
			if (textureReader != null) {
				textureReader.free();
				textureReader = null;
			}
			if (mCarRecognizeTaskManager != null) {
				mCarRecognizeTaskManager.shutDown();
			}
		}
	}

    public interface RecongnizeCallback {
        void onSuccess(String result);
        void onFail(int errCode);
    }
}
