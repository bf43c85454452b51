/*
 * Uses the same timing and pause scheme as PicDecodeManager, but each frame is rendered on the GPU
 * instead of handing out the bitmap. On the decoder thread, the image is uploaded once as a
 * texture and then passed through an ordered chain of GPUImageFilter. Each filter reads the
 * previous filter's output texture, and the listener receives the id of the final one. Filter
 * changes from other threads are queued with runOnDraw and applied by runAll at the start of each
 * frame, so only the decoder thread changes mAllFilters. The uploaded texture is released on that
 * same thread when the loop ends.
 */
package com.braretia.microvideo.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.natives.videofx.AHVideoFXUtil;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.onPicPlayDecodeListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PicMultiPlayerManager {
	public static final String TAG = "PicDecodeManager";
	// 需要处理的图片
	private String mPicPath = null;
	// 解码Handler,线程
	private HandlerThread mHandlerThread = null;
	private Handler mDecoderHandler = null;
	// 是否已开始解码
	private volatile boolean mStart = false;
	// 是否暂停音视频
	private volatile boolean mPause;
	private Bitmap mCurrentBitmap = null;
	// 当前图片已上传的纹理
	private AHVideoFXUtil.Texture mBitmapTexture = null;
	private Bitmap mTextureBitmap = null;
	// 解码显示的帧率
	private int mFrameRate = 30;

	private int mFrameIntervalTimeUs = 0;

	private long nShowTimeUs;

	// 解码监听函数
	private onPicPlayDecodeListener mPicDecodeListener;

	private long mPicEndTimeUs;
	private int nFrameIndex;
	private int nFrameCount;

	// 暂停线程
	private ReentrantLock mWaitLock = new ReentrantLock();
	private Condition mWaitCondition = mWaitLock.newCondition();

	private float[] mTexMtx = GLCoorUtil.createIdentityMtx();
	private int mSurfaceTextureId;

	private int mRenderWidth;
	private int mRenderHeight;

	public void setPicPath(String path){
		this.mPicPath = path;
	}

	public void setPicDecodeListener(onPicPlayDecodeListener listener){
		this.mPicDecodeListener = listener;
	}

	public void setPicSize(int width, int height){
		this.mRenderWidth = width;
		this.mRenderHeight = height;
	}

	public void setShowTime(long time){
		this.nShowTimeUs = time;
	}

	public void setPicShowFrameRate(int rate){
		if(rate > 0)
			mFrameRate = rate;
	}

	public boolean init(){
		if(this.mPicPath != null){
			mCurrentBitmap = BitmapFactory.decodeFile(mPicPath);
			return mCurrentBitmap != null;
		}

		return false;
	}

	public void setEndTime(long endTime){
		this.mPicEndTimeUs = endTime;
	}

	public void start(long startTime){
		if(mStart)
			return;

		mStart = true;
		// 需要的总帧数
		mFrameIntervalTimeUs = 1000000/ mFrameRate;
		nFrameCount = (int) (mPicEndTimeUs/ mFrameIntervalTimeUs);
		nFrameIndex = (int) (startTime / mFrameIntervalTimeUs);

		mHandlerThread = new HandlerThread("PicDecoderVideo");
		mHandlerThread.start();
		mDecoderHandler = new Handler(mHandlerThread.getLooper());
		mDecoderHandler.post(decoderRunnable);
	}

	public synchronized void pause(){
		if(!mStart)
			return;

		if(mPause)
			return;

		setPauseState();
	}

	public synchronized void resume(){
		if(!mStart)
			return;

		if(!mPause)
			return;

		pauseNotify();
	}

	public void stop(){
		if(!mStart)
			return;

		mStart = false;
		// mStart is false before the signal, so a paused loop wakes, leaves through the check
		// after handleWait and reports onPicDecodeFinished(true).
		pauseNotify();
		mHandlerThread.quit();
		mHandlerThread = null;
		mDecoderHandler = null;

		if(mCurrentBitmap != null && !mCurrentBitmap.isRecycled()){
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}
	}

	public void release(){
		if(mStart)
			stop();
	}

	private Runnable decoderRunnable = new Runnable() {

		@Override
		public void run() {
			while (mStart){
				handleWait();
				if(!mStart){
					if(mPicDecodeListener != null){
						mPicDecodeListener.onPicDecodeFinished(true);
					}
					break;
				}

				Bitmap bitmap = mCurrentBitmap;
				if(bitmap == null || bitmap.isRecycled()){
					bitmap = BitmapFactory.decodeFile(mPicPath);
					mCurrentBitmap = bitmap;
				}
				if(nFrameIndex < nFrameCount){
					// 回调数据
					runAll(mRunOnDraw);
					// A new upload happens only when there is no texture yet or the bitmap object
					// has changed, for example after it was decoded again, so an unchanged image
					// is uploaded once.
					if(mBitmapTexture == null || mTextureBitmap != bitmap){
						mBitmapTexture = AHVideoFXUtil.bitmap2Texture(bitmap);
						mTextureBitmap = bitmap;
					}
					AHVideoFXUtil.Texture fboTexture = mBitmapTexture;
					int effectedTextureId = fboTexture.id;
					int effectedTextureWidth = fboTexture.width;
					int effectedTextureHeight = fboTexture.height;

					// Example: with filters A then B, A draws from the uploaded texture, B draws
					// from A's effected texture, and the listener gets B's id; with no filters it
					// gets the uploaded texture id itself.
					for (int i = 0, n = mAllFilters.size(); i < n; i++) {
						GPUImageFilter filter = mAllFilters.get(i);

						// Each filter is told which frame it is drawing, along with the texture it
						// must read.
						filter.setFrameIndex(nFrameIndex);
						filter.setTextureId(effectedTextureId);
						filter.draw(mTexMtx,1);
						effectedTextureId = filter.getEffectedTextureId();
						effectedTextureWidth = filter.outputWidth();
						effectedTextureHeight = filter.outputHeight();
					}
					nFrameIndex++;

					if(mPicDecodeListener != null){
						mPicDecodeListener.onPicDecodeData(effectedTextureId);
					}
				}else{
					if(mPicDecodeListener != null){
						mPicDecodeListener.onPicDecodeFinished(false);
					}
					break;
				}
			}
			// 释放本线程上传的纹理
			if(mBitmapTexture != null){
				mBitmapTexture.release();
				mBitmapTexture = null;
				// Clearing mTextureBitmap as well forces a fresh upload if the loop runs again.
				mTextureBitmap = null;
			}
		}
	};


	private void setPauseState(){
		mWaitLock.lock();
		mPause = true;
		mWaitLock.unlock();
	}

	private void pauseNotify(){
		MicroVideoLog.d(TAG, "testwaitseek pauseNotify() mWaitCondition.signal ");
		mWaitLock.lock();
		mPause = false;
		mWaitCondition.signal();
		mWaitLock.unlock();
	}

	private void handleWait(){
		mWaitLock.lock();
		// Only the pause flag is checked here; stop clears it under this lock before signalling,
		// so a stop still wakes a waiting loop.
		if (mPause) {
			// 暂停当前线程
			try {
				mWaitCondition.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mWaitLock.unlock();
	}



	// GPUImageFilter管理器
	private List<GPUImageFilter> mAllFilters = new ArrayList<>();

	private final Queue<Runnable> mRunOnDraw = new LinkedList<Runnable>();
	/**
	 * The input texture id is set at once on the caller's thread, while the size, prepare and the
	 * insertion run later on the decoder thread; a filter already in the list is not added twice,
	 * though it is prepared again.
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

	/**
	 * The index is checked against the list as it stands when the queued task runs, not when this
	 * is called.
	 */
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
	 * Returns true at once, before the removal has happened; the filter leaves the chain at the
	 * next frame's runAll.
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

	/**
	 * Callers run on other threads than the decoder loop, so every access to the queue goes
	 * through its monitor.
	 */
	protected void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}


	/**
	 * Tasks run in FIFO order, so adds and removes apply in the order they were requested. The
	 * queue stays locked while they run, so a runOnDraw call made meanwhile waits for the drain to
	 * finish.
	 */
	private void runAll(Queue<Runnable> queue) {
		synchronized (queue) {
			while (!queue.isEmpty()) {
				queue.poll().run();
			}
		}
	}
}
