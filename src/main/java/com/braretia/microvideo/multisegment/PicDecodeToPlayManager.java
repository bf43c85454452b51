/*
 * Turns one still picture into a timed stream of GL textures for playback. A HandlerThread runs a
 * loop that, for each frame index, draws the bitmap through PlayerRenderTexture on a shared EGL
 * surface. It hands the texture id and a time to the decode listener, or to the seek listener
 * while a seek is pending. Callers set the clip, call init and initGlSurface, then start. pause,
 * resume and seek talk to the loop through mWaitLock and its condition, while mUpdateLock keeps GL
 * work and callbacks apart from stop and release.
 */
package com.braretia.microvideo.multisegment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.multisegment.listener.onPicDecodeListener;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.ShareSurfaceEGL;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PicDecodeToPlayManager {
	public static final String TAG = "PicDecodeToPlayManager";

	// 跟解码相关
	private DecodeSurface mDecodeSurface;
	private int mFrameRate = 30;// 帧率
	/**
	 * Set to 1000000 / 30 = 33333 µs by setMultiMediaClip and zero until then, so start and seek
	 * divide by zero if the clip was never set.
	 */
	private int mFrameIntervalTimeUs = 0;// 帧间隔 30帧为33ms 1/30
	private Bitmap mCurrentBitmap;
	private int mVideoWidth;
	private int mVideoHeight;
	private volatile boolean mPause;
	private volatile boolean mSeek;
	/**
	 * -1 means no live texture; it is reset after a texture the listener declined is deleted.
	 */
	private volatile int mTextureId = -1;//当前纹理Id
	// 帧索引
	private volatile int nFrameIndex;
	private ReentrantLock mIndexLock = new ReentrantLock();
	// 跳转进度回掉
	private OnMultiPicSeekListener mMultiPicSeekListener;
	// 解码回掉
	private onPicDecodeListener mPicDecodeListener;

	// 合成相关
	private ShareSurfaceEGL mRenderSurface; //渲染共享EGLSurface
	private PlayerRenderTexture mRenderTexture;

	private MultiMediaClip mMultiMediaClip;//视频信息
	private long nShowTimeUs;//图片展示时长 单位：微秒
	private int nFrameCount;//帧数目
	/**
	 * trimout minus trimin, in microseconds.
	 */
	private long mPicEndTimeUs;//图片截取时长
	private ReentrantLock mWaitLock = new ReentrantLock();
	private Condition mWaitCondition = mWaitLock.newCondition();
	private ReentrantLock mUpdateLock = new ReentrantLock();
	private boolean useRenderSize = false;//是否用mRenderWidth和mRenderHeight
	private int mRenderWidth;//渲染画面宽
	private int mRenderHeight;//渲染画面高
	boolean isCreateBySelf = false;
	private int mClipIndex;
	/**
	 * Runs on the handler thread until mStart drops or the clip's end time is passed; a frame
	 * whose draw or makeCurrent fails is retried at the same index.
	 */
	private Runnable decoderRunnable = new Runnable() {//根据需要的时间计算是取的那一帧画面，然后转换纹理，交给渲染线程回调 onPicDecodeData(int textureId, long pts);
		@Override
		public void run() {
			boolean isSeek = false;
			while (mStart) {
				// Blocks only while paused with no pending seek, so a seek made during a pause
				// still gets one frame drawn.
				handleWait();
				// stop clears mStart before signalling, so a loop woken by stop reports finished
				// with true and exits.
				if (!mStart) {
					mUpdateLock.lock();
					if (mPicDecodeListener != null) {
						mPicDecodeListener.onPicDecodeFinished(true);
					}
					mUpdateLock.unlock();
					mStart = false;
					break;
				}

				// With trimout 1000000, index 29 gives 30 * 33333 = 999990 and continues, while
				// index 30 gives 1033323 and ends, reporting false and quitting this thread's
				// looper.
				if (!(((nFrameIndex + 1) * mFrameIntervalTimeUs) <= mMultiMediaClip.trimout)) {
					mUpdateLock.lock();
					if (mPicDecodeListener != null) {
						mPicDecodeListener.onPicDecodeFinished(false);
					}
					mUpdateLock.unlock();
					Looper.myLooper().quit();
					mStart = false;
					break;
				}
				// Reloads from the clip's filepath when no bitmap is held or stop recycled it;
				// this path applies no rotation, unlike init.
				if ((mCurrentBitmap == null || mCurrentBitmap.isRecycled()) && mMultiMediaClip != null) {
					mCurrentBitmap = BitmapUtils.scaleBitmapSizeForPlay(mMultiMediaClip.filepath);
				}
				MicroVideoLog.d(TAG, "testmultipic decoderRunnable mPicEndTimeUs = " + mPicEndTimeUs + " mFrameIntervalTimeUs = " + mFrameIntervalTimeUs + " nFrameIndex = " + nFrameIndex + " nFrameCount = " + nFrameCount);
				mUpdateLock.lock();
				// makeCurrent is retried once after 5 ms; if it still fails, the frame is skipped
				// and the loop comes round again.
				if (mRenderSurface != null && !mRenderSurface.makeCurrent()) {
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						MicroVideoLog.d(TAG, "picdecoderRunnable Exception Exception Exception\n");
					}
					if (!mRenderSurface.makeCurrent()) {
						MicroVideoLog.e(TAG, "picdecoderRunnable 22222 error error error  ");
						mUpdateLock.unlock();
						continue;
					}
				}

				if (mRenderTexture != null) {
					// Frame n is drawn at n * interval, while the decode listener is given (n + 1)
					// * interval.
					mTextureId = mRenderTexture.drawPicToPlayImage(mCurrentBitmap, nFrameIndex * mFrameIntervalTimeUs, true);
				}
				if (mRenderSurface != null) {
					mRenderSurface.swapBuffers();
					mRenderSurface.releaseEGLContext();
				}

				if (mTextureId < 0) {
					mUpdateLock.unlock();
					continue;
				}

				isSeek = false;
				int seekFrameIndex = -1;

				boolean result = false;

				// Without a seek listener mSeek stays set, so the index is not advanced and the
				// frame is neither reported nor kept.
				if (mSeek) {
					// 只有跳转回调存在时才清除跳转标志
					if (mMultiPicSeekListener != null) {
						seekFrameIndex = nFrameIndex;
						result = mMultiPicSeekListener.onPicSeek(mTextureId, seekFrameIndex * mFrameIntervalTimeUs);
						isSeek = true;
					}
				} else {
					try {
						if (mPicDecodeListener != null) {
							result = mPicDecodeListener.onPicDecodeData(mTextureId, ((nFrameIndex + 1) * mFrameIntervalTimeUs));
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}

				// 纹理未被接收时自行删除
				if (!result) {
					// A true result passes the texture to the listener; otherwise it is deleted
					// here on the render surface's context.
					if (mRenderSurface != null) {
						mRenderSurface.makeCurrent();
						EglUtils.deleteGLExtTexture(mTextureId);
						mTextureId = -1;
						mRenderSurface.releaseEGLContext();
					}
				}


				mUpdateLock.unlock();

				// During a seek the index is held, so the seek frame is not skipped past before
				// the flag clears.
				if (!mSeek) {
					mIndexLock.lock();
					nFrameIndex += 1;
					mIndexLock.unlock();
				}

				mWaitLock.lock();
				// The flag clears only if no newer seek moved the index during the callback;
				// otherwise the next pass draws the new position.
				if (isSeek && nFrameIndex == seekFrameIndex) {
					mSeek = false;
				}
				mWaitLock.unlock();

			}
		}
	};
	private HandlerThread mHandlerThread = null;
	private Handler mDecoderHandler = null;
	private volatile boolean mStart = false;

	/**
	 * Must run before start. With trimin 0 and trimout 3000000 this gives mPicEndTimeUs 3000000
	 * and nFrameCount 90. A clip with videoRes also fixes the render size to that image size.
	 */
	public void setMultiMediaClip(MultiMediaClip clip) {
		mMultiMediaClip = clip;

		nShowTimeUs = mMultiMediaClip.picAnimationDurationUs;
		mFrameRate = 30;
		mPicEndTimeUs = mMultiMediaClip.trimout - mMultiMediaClip.trimin;//算出时长
		mFrameIntervalTimeUs = ((1000 * 1000) / mFrameRate);//根据帧率算出间隔
		nFrameCount = (int) (mPicEndTimeUs / mFrameIntervalTimeUs);
		if (mMultiMediaClip.videoRes != null) {
			useRenderSize = true;
			setRenderSize(mMultiMediaClip.videoRes.imageWidth, mMultiMediaClip.videoRes.imageHeight);//取分辨率宽高
		}
	}

	/**
	 * The size is kept even before the render texture exists, so initGlSurface can apply it later.
	 */
	public void setRenderSize(int width, int height) {
		mRenderWidth = width;
		mRenderHeight = height;
		if (mRenderTexture != null) {
			mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);//设置渲染画面的宽高。
		}
	}

	public int getPicWidth() {
		return mVideoWidth;
	}

	public int getPicHeight() {
		return mVideoHeight;
	}

	public PicDecodeToPlayManager() {
		mCurrentBitmap = null;
		// Default size until init reads the decoded bitmap.
		mVideoWidth = 720;
		mVideoHeight = 1280;
		mSeek = false;
	}

	/**
	 * The render texture is built once, sized from the clip resolution if one was given, else from
	 * the picture. The context is released at the end so the decode thread can make it current.
	 */
	public void initGlSurface(ShareSurfaceEGL mShareSurface) { // 传给他的就是ShareSurfaceEGL的实例
		if (mShareSurface == null) {
			return;
		}

		mRenderSurface = mShareSurface;
		if (mDecodeSurface == null) {
			mDecodeSurface = new DecodeSurface();
		}

		mUpdateLock.lock();

		if (!mRenderSurface.makeCurrent()) {
			try {
				Thread.sleep(5);
			} catch (Exception e) {
				MicroVideoLog.d(TAG, "mRenderSurface.makeCurrent Exception Exception Exception\n");
			}
			if (!mRenderSurface.makeCurrent()) {
				MicroVideoLog.d(TAG, "initGlSurface error error error\n");
				mUpdateLock.unlock();
				return;
			}
		}

		if (mRenderTexture == null) {
			mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
			mRenderTexture.initAHPicVideoFXUtil();

			// If the clip requested a render size but it is zero, the texture keeps its own
			// default.
			if (useRenderSize) {
				if (mRenderWidth != 0 && mRenderHeight != 0) {
					mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);//设置渲染画面的宽高。
				}
			} else {
				setRenderSize(mVideoWidth, mVideoHeight);
			}
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				mRenderTexture.setVideoSize(mVideoWidth, mVideoHeight);
			}

			mRenderTexture.init();
		}

		mRenderSurface.releaseEGLContext();

		mUpdateLock.unlock();
	}

	public void addFilter(GPUImageFilter filter) {
		if (mRenderTexture != null) {
			mRenderTexture.addFilter(filter);
		}
	}

	public boolean removeFilter(GPUImageFilter filter) {
		if (mRenderTexture != null) {
			return mRenderTexture.removeFilter(filter);
		}
		return false;
	}

	public void clearAllFilters() {
		if (mRenderTexture != null) {
			mRenderTexture.clearAllFilters();
		}
	}


	public void setPicDecodeListener(onPicDecodeListener listener) {
		mPicDecodeListener = listener;
	}

	public void setPicSeekListener(OnMultiPicSeekListener listener) {
		mMultiPicSeekListener = listener;
	}

	public void setClipIndex(int index) {
		mClipIndex = index;
	}

	public int getClipIndex() {
		return mClipIndex;
	}

	/**
	 * Decodes a scaled bitmap, rotates it by the degree read from the file when non-zero, and
	 * records its size. Returns false for a null path or a failed decode.
	 */
	public boolean init(String filePath) {
		if (filePath != null) {
			Bitmap newDecodeBitmap = null;
			newDecodeBitmap = BitmapUtils.scaleBitmapSizeForPlay(filePath);
			isCreateBySelf = true;
			if (newDecodeBitmap == null) {
				return false;
			}
			int degree = BitmapUtils.readPictureDegree(filePath);//读图片角度
			if(degree != 0) {
				mCurrentBitmap = BitmapUtils.rotaingImageView(degree, newDecodeBitmap);
			} else {
				mCurrentBitmap = newDecodeBitmap;
			}

			if (mCurrentBitmap != null) {
				mVideoWidth = mCurrentBitmap.getWidth();
				mVideoHeight = mCurrentBitmap.getHeight();
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean init(Uri pictureUri) {
		if (pictureUri != null) {
			Bitmap newDecodeBitmap = null;
			newDecodeBitmap = BitmapUtils.scaleBitmapSizeForPlay(pictureUri);
			isCreateBySelf = true;
			if (newDecodeBitmap == null) {
				return false;
			}
			int degree = BitmapUtils.readPictureDegree(pictureUri);//读取图片旋转角度
			if(degree != 0) {
				mCurrentBitmap = BitmapUtils.rotaingImageView(degree, newDecodeBitmap);
			} else {
				mCurrentBitmap = newDecodeBitmap;
			}

			if (mCurrentBitmap != null) {
				mVideoWidth = mCurrentBitmap.getWidth();
				mVideoHeight = mCurrentBitmap.getHeight();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignored while already running. The start index is startTimeUs / interval, so 1000000 gives
	 * frame 30.
	 */
	public void start(final long startTimeUs) {
		if (mStart) {
			return;
		}
		mStart = true;
		MicroVideoLog.d(TAG, "teststuckplayer start ptsUs =  " + startTimeUs);
		mIndexLock.lock();
		nFrameIndex = (int) (startTimeUs/mFrameIntervalTimeUs);
		mIndexLock.unlock();

		mHandlerThread = new HandlerThread("PicDecoderToPlay");
		mHandlerThread.start();
		mDecoderHandler = new Handler(mHandlerThread.getLooper());
		mDecoderHandler.post(decoderRunnable);//执行mDecoderHandler中的线程，
	}

	/**
	 * Only sets the flag; a frame already in progress still finishes before the loop blocks in
	 * handleWait.
	 */
	public synchronized void pause() {
		if (!mStart) {
			return;
		}
		if (mPause) {
			return;
		}

		setPauseState();
	}

	public synchronized void resume() {
		if (!mStart) {
			return;
		}
		if (!mPause) {
			return;
		}

		pauseNotify();
	}

	/**
	 * The bitmap is recycled under mUpdateLock so it cannot be freed in the middle of a draw.
	 */
	public void stop() {
		if (!mStart) {
			return;
		}
		mStart = false;

		if (mPause) {
			pauseNotify();
		}

		if (mHandlerThread != null) {
			// Quitting the looper does not interrupt the running loop; it leaves through the
			// cleared mStart.
			mHandlerThread.quit();
			mHandlerThread = null;
		}

		if (mDecoderHandler != null) {
			mDecoderHandler.removeCallbacksAndMessages(null);
			mDecoderHandler = null;
		}

		mUpdateLock.lock();

		if (mCurrentBitmap != null) {
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}

		mUpdateLock.unlock();
	}

	/**
	 * GL objects are freed with the render surface current. The shared surface itself is released
	 * only on devices in the blacklist; otherwise it is just dropped.
	 */
	public void release() {
		if (mStart) {
			stop();
		}
		mMultiMediaClip = null;

		mUpdateLock.lock();

		if (mCurrentBitmap != null) {
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}

		if (mRenderSurface != null) {
			mRenderSurface.makeCurrent();
		}

		if (mRenderTexture != null) {
			mRenderTexture.release();
			mRenderTexture = null;
		}

		if (mDecodeSurface != null) {
			mDecodeSurface.release();
			mDecodeSurface = null;
		}

		if (mRenderSurface != null) {
			mRenderSurface.releaseEGLContext();
			if (BlackList.deviceIn_VideoDecStopSlowly()) {
				mRenderSurface.release();
			}
			mRenderSurface = null;
		}

		if (mPicDecodeListener != null) {
			mPicDecodeListener = null;
		}

		if (mMultiPicSeekListener != null) {
			mMultiPicSeekListener = null;
		}

		mUpdateLock.unlock();
	}

	/**
	 * The signal wakes a paused loop so it draws the seek frame; once mSeek clears, handleWait
	 * blocks again because mPause stays set.
	 */
	public  void seek(long nSeekTimeUs) {
		mIndexLock.lock();
		nFrameIndex = (int) (nSeekTimeUs/mFrameIntervalTimeUs);
		mIndexLock.unlock();

		mWaitLock.lock();
		mSeek = true;
		if (mPause) {
			mWaitCondition.signal();
		}
		mWaitLock.unlock();
	}

	/**
	 * 已启动时直接跳转，未启动时以暂停加跳转状态从该位置启动
	 * @param seekTime
	 */
	public void seekCallback(long seekTime) {
		if (mStart) {
			MicroVideoLog.d(TAG, "teststuckplayer seek:%d", seekTime);
			seek(seekTime);
		} else {
			// Negative times are clamped only on the not-started path; seek on a running loop
			// takes them as given.
			if(seekTime < 0) {
				seekTime = 0;
			}

			MicroVideoLog.d(TAG, "teststuckplayer seekCallback:%d", seekTime);
			mWaitLock.lock();
			mSeek = true;
			// Setting mPause here makes the loop wait after reporting the seek frame instead of
			// playing on.
			mPause = true;
			mWaitLock.unlock();
			start(seekTime);
		}
	}

	private void setPauseState() {
		mWaitLock.lock();
		mPause = true;
		mWaitLock.unlock();
	}

	private void pauseNotify() {
		MicroVideoLog.d(TAG, "testwaitseek pauseNotify() mWaitCondition.signal ");
		mWaitLock.lock();
		mPause = false;
		mWaitCondition.signal();
		mWaitLock.unlock();
	}

	/**
	 * Uses if rather than while, so any single signal from resume, seek or stop lets exactly one
	 * pass proceed.
	 */
	private void handleWait() {
		mWaitLock.lock();
		if (!mSeek && mPause) {
			try {
				mWaitCondition.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mWaitLock.unlock();
	}

}
