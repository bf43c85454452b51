/*
 * Applies a GPUImageFilter chain to a single bitmap on the caller's thread, with no thread of its
 * own. init must run first: it creates two DecodeSurface objects and wraps one's Surface in a
 * RenderEGLSurface. It also takes the other's surface texture id, which addFilter hands to new
 * filters. Each drawBitmap call makes that EGL surface current and applies queued filter changes.
 * It then uploads the bitmap, runs the chain, and reads the final texture back into a new Bitmap.
 * Last, it frees the upload and releases the context.
 */
package com.braretia.microvideo.manager;

import android.graphics.Bitmap;

import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.natives.videofx.AHVideoFXUtil;
import com.braretia.microvideo.natives.videofx.AHVideoTextureReader;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.RenderEGLSurface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PicPlayerManager {
    public static final String TAG = "PictureManager";
    private AHVideoTextureReader textureReader;
	private float[] mTexMtx = GLCoorUtil.createIdentityMtx();
	private RenderEGLSurface mRenderSurface = null;
	private DecodeSurface mViewSurface = null;
	private DecodeSurface mDecodeSurface = null;
	
	private int mRenderWidth = 0;
	private int mRenderHeight = 0;

	private int mSurfaceTextureId;

    public void setPicSize(int width, int height){
    	mRenderWidth = width;
    	mRenderHeight = height;
    }

    public void init(){
		// Each surface is created only when missing, so calling init again keeps the existing
		// ones.
		if(mDecodeSurface == null){
			mDecodeSurface = new DecodeSurface();
		}
	    if(mViewSurface == null){
		    mViewSurface = new DecodeSurface();
	    }		
		if(mRenderSurface == null){
			// The EGL render surface draws into the Surface of mViewSurface.
			mRenderSurface = new RenderEGLSurface(mViewSurface.getSurface());
		}

		mSurfaceTextureId = mDecodeSurface.getSurfaceTextureId();
    }

	/**
	 * Only the texture id is set here; preparing and inserting the filter are deferred to the next
	 * drawBitmap, after its EGL context is current.
	 */
	public void addFilter(final GPUImageFilter filter) {
		filter.setTextureId(mSurfaceTextureId);
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				filter.setScreenSize(mRenderWidth, mRenderHeight);
				filter.prepare();

				if (!mAllFilters.contains(filter)) {
					mAllFilters.add(filter);
				}
			}
		});

	}

	public void addFilter(final int index, final GPUImageFilter filter) {
		filter.setTextureId(mSurfaceTextureId);
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				filter.setScreenSize(mRenderWidth, mRenderHeight);
				filter.prepare();

				if (!mAllFilters.contains(filter)) {
					mAllFilters.add(index, filter);
				}
			}
		});

	}

	/**
	 * Returns true at once; the filter is removed only when the next drawBitmap drains the queue.
	 */
	public boolean removeFilter(final GPUImageFilter filter) {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				mAllFilters.remove(filter);
			}
		});

		return true;
	}

	public void clearAllFilters() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				mAllFilters.clear();
			}
		});
	}

	// GPUImageFilter管理器
	private List<GPUImageFilter> mAllFilters = new ArrayList<>();

	private final Queue<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    /**
     * The input bitmap is recycled before returning, so the caller must not use it afterwards; the
     * result is a separate bitmap read back from the last filter's output. With no filters, the
     * read-back comes straight from the uploaded texture.
     */
    public Bitmap drawBitmap(android.graphics.Bitmap bitmap, int frame_index){
		RenderEGLSurface renderSurface = mRenderSurface;
		if(renderSurface != null){
			renderSurface.makeCurrent();
		}


	    runAll(mRunOnDraw);

		AHVideoFXUtil.Texture fboTexture = AHVideoFXUtil.bitmap2Texture(bitmap);
		int effectedTextureId = fboTexture.id;
		int effectedTextureWidth = fboTexture.width;
		int effectedTextureHeight = fboTexture.height;

		// Example: with filters A then B, B reads A's effected texture, and the width and height
		// read back are B's output size.
		for (int i = 0, n = mAllFilters.size(); i < n; i++) {
			GPUImageFilter filter = mAllFilters.get(i);

			filter.setFrameIndex(frame_index);
			filter.setTextureId(effectedTextureId);
			filter.draw(mTexMtx,1);
			effectedTextureId = filter.getEffectedTextureId();
			effectedTextureWidth = filter.outputWidth();
			effectedTextureHeight = filter.outputHeight();
		}

		// The reader is created on first use and then reused by every later call.
		if(textureReader == null){
			textureReader = new AHVideoTextureReader();
		}

		// The read-back applies no rotation and no flip.
		Bitmap result_bitmap = textureReader.readTexture(effectedTextureId, effectedTextureWidth, effectedTextureHeight, AHVideoTextureReader.RotateType.Clockwise_0, AHVideoTextureReader.FlipType.Flip_0);

		fboTexture.release();
		bitmap.recycle();


	    if(renderSurface != null){
		    renderSurface.releaseEGLContext();
	    }

		return result_bitmap;
    }

	protected void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}


	/**
	 * Drains queued filter changes in request order while holding the queue's lock, so runOnDraw
	 * calls from other threads wait until the drain ends.
	 */
	private void runAll(Queue<Runnable> queue) {
		synchronized (queue) {
			while (!queue.isEmpty()) {
				queue.poll().run();
			}
		}
	}
}
