/*
 * Turns one still image into a timed stream of frames. init decodes the file at mPicPath into
 * mCurrentBitmap. start derives the frame interval and frame count from the frame rate and end
 * time, then posts decoderRunnable onto its own HandlerThread; the loop hands the same bitmap to
 * the listener with a per-frame time until the count is reached. pause sets mPause under mWaitLock
 * so the loop blocks at the top of its next pass, and resume and stop clear it and signal
 * mWaitCondition. The path, rate and end time must be set before start, which reads them once.
 */
package com.braretia.microvideo.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.onPicDecodeListener;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PicDecodeManager {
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
	// 解码显示的帧率
	private int mFrameRate = 30;

	private int mFrameIntervalTimeUs = 0;

	private long nShowTimeUs;

	// 解码监听函数
	private onPicDecodeListener mPicDecodeListener;

	private long mPicEndTimeUs;
	private int nFrameIndex;
	private int nFrameCount;

	// 暂停线程
	private ReentrantLock mWaitLock = new ReentrantLock();
	private Condition mWaitCondition = mWaitLock.newCondition();

	public void setPicPath(String path){
		this.mPicPath = path;
	}

	public void setPicDecodeListener(onPicDecodeListener listener){
		this.mPicDecodeListener = listener;
	}

	public void setShowTime(long time){
		this.nShowTimeUs = time;
	}

	public void setPicShowFrameRate(int rate){
		// Rates of zero or less are ignored and the previous value (30 by default) stays, so the
		// division in start never divides by zero.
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
		// A second start while running is ignored until stop clears mStart.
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

		// The pause only takes effect when the loop next reaches handleWait, so a frame already in
		// progress still reaches the listener.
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

		// mStart is cleared before pauseNotify so a loop woken from await sees the stop and ends
		// with onPicDecodeFinished(true).
		mStart = false;
		pauseNotify();
		// quit stops the looper but does not interrupt the running loop, which exits through its
		// own mStart check.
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
				// A stop during a pause ends the loop here with true, while using up all frames
				// ends it below with false.
				if(!mStart){
					if(mPicDecodeListener != null){
						mPicDecodeListener.onPicDecodeFinished(true);
					}
					break;
				}

				// A missing or recycled bitmap cannot be handed out, so it is decoded again from mPicPath.
				Bitmap bitmap = mCurrentBitmap;
				if(bitmap == null || bitmap.isRecycled()){
					bitmap = BitmapFactory.decodeFile(mPicPath);
					mCurrentBitmap = bitmap;
				}
				if(nFrameIndex < nFrameCount){
					// 回调数据
					if(mPicDecodeListener != null){
						// The time is frame index times interval, e.g. frame 15 at 33333 µs is
						// reported at 499995 µs.
						mPicDecodeListener.onPicDecodeData(bitmap, nFrameIndex*mFrameIntervalTimeUs);
						nFrameIndex++;
					}
				}else{
					if(mPicDecodeListener != null){
						mPicDecodeListener.onPicDecodeFinished(false);
					}
					break;
				}
			}
		}
	};


	private void setPauseState(){
		mWaitLock.lock();
		// The flag is set under the same lock that handleWait holds from its check through await,
		// so a pause or resume cannot slip between the two.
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
		// stop clears mPause and then signals, so a waiting loop wakes and finds mStart false.
		if (mPause && mStart) {
			// 暂停当前线程
			try {
				mWaitCondition.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mWaitLock.unlock();
	}

}
