/*
 * Grabs a set of frame images from a video, given as a path or a Uri, into an output directory and
 * reports the end through PictureGrapCallback. grabImageFromVideo picks one of two paths. The
 * hardware path builds a new PictureManager for each request and uses its API-21-and-later or its
 * earlier variant. The FFmpeg path turns picCount into a per-second rate and hands the work to a
 * new FFmpegHelper. A new request releases or cancels the previous helper of the same kind;
 * mCancelGrap mutes hardware-path finish callbacks after cancelGrap, while the FFmpeg listener
 * forwards cancel, success and failure directly.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.braretia.microvideo.entrance.AhAVFileInfo;
import com.braretia.microvideo.ffmpeg.FFmpegHelper;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.File;

public class PictureGrapManager {

	
	public final static boolean USE_FFMPEG_GRAP = true;
    // 抽帧管理(硬解raw抽帧方式)
    private PictureManager mPictureManager;

    /**
     * Wall-clock start of the latest FFmpeg request, used only to log elapsed milliseconds in
     * mGetSomeFramesListener.
     */
    private long mLastPicTime = 0;
    
    // 上下文
    private Context mContext;
	
    private static final String TAG = "PictureGrapManager";


    // 取消抽帧
    private boolean mCancelGrap;

    /**
     * Only the API 21 and later hardware path hands this context to PictureManager; release sets
     * it back to null.
     */
    public void setContext(Context context) {
    	mContext = context;
    }
    
    /**
     * Sets mCancelGrap before cancelling, so a hardware run that finishes during the cancel does
     * not reach the callback; any FFmpeg job is cancelled and its helper dropped.
     */
    public void cancelGrap() {
    	mCancelGrap = true;
    	if(mPictureManager != null) {
    		mPictureManager.cancelGetPic();
    	}
    	cancelGrabImageFromSoftEncoder();
    }

    /**
     * Releases the PictureManager and cancels FFmpeg work but keeps mPictureGrapCallback, so a
     * later request still reports to it.
     */
    public void release() {
        if (mPictureManager != null) {
            mPictureManager.release();
            mPictureManager = null;
        }
        cancelGrabImageFromSoftEncoder();
        mContext = null;
    }

    //抽帧回调
    private PictureGrapCallback mPictureGrapCallback;
    public void setPictureGrapCallback(PictureGrapCallback pictureGrapCallback) {
        this.mPictureGrapCallback = pictureGrapCallback;
    }
    
    /**
     * Synchronized like the other entry points, so requests on one instance run one at a time;
     * cancelGrap is not synchronized and can reach a running request. true selects PictureManager
     * and false selects FFmpeg.
     */
    public synchronized boolean grabImageFromVideo(boolean hardwareDecode, String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
           final int picHeight, int picCount) {
    	return hardwareDecode ? gragImageByHarewareDecode(videoPath, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount) :
    		grabImageFromVideoWithFFmpeg(videoPath, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
    }

    /**
     * Uri form of the method above, with the same choice.
     */
    public synchronized boolean grabImageFromVideo(boolean hardwareDecode, Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, int picCount) {
        return hardwareDecode ? gragImageByHarewareDecode(videoFd, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount) :
            grabImageFromVideoWithFFmpeg(videoFd, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
    }

    /**
     * Splits on Build.VERSION.SDK_INT: 21 and up uses grabImageFromVideo5_10, lower levels use
     * grabImageFromVideo4_5.
     */
    public boolean gragImageByHarewareDecode(String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, " testpic gragImageByHarewareDecode by path picWidth = " + picWidth
                + " picHeight = " + picHeight + " picCount = " + picCount);

        if(Build.VERSION.SDK_INT >= 21) {
            return grabImageFromVideo5_10(videoPath, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
        } else{
            return grabImageFromVideo4_5(videoPath, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
        }
    
    }

    /**
     * Uri counterpart, with the same API-level split.
     */
    public boolean gragImageByHarewareDecode(Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, " testpic gragImageByHarewareDecode by fd picWidth = " + picWidth
                + " picHeight = " + picHeight + " picCount = " + picCount);

        if(Build.VERSION.SDK_INT >= 21) {
            return grabImageFromVideo5_10(videoFd, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
        } else{
            return grabImageFromVideo4_5(videoFd, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCount);
        }
    
    }


    /**
     * Replaces any earlier PictureManager and sets up a new one for the path. Extraction runs only
     * when init(0, true) returns 10; any other code returns false without calling getPic. The
     * listener forwards isUserCancel unless cancelGrap has set mCancelGrap since this request
     * began.
     */
    public synchronized boolean grabImageFromVideo4_5(String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, " testpic grabImageFromVideo4_5 picWidth = " + picWidth
                + " picHeight = " + picHeight + " picCount = " + picCount);
        if (mPictureManager != null) {
            mPictureManager.release();
            mPictureManager = null;
        }
        // The nanoTime difference divided by 1000 gives the logged duration in microseconds.
        long internalTimeUs = System.nanoTime();

        //初始化delegate
        mPictureManager = new PictureManager();
        mPictureManager.setOutputDir(outputPicDir);
        mPictureManager.setPicCount(picCount);
        mPictureManager.setPicSize(picWidth, picHeight);
        mPictureManager.setVideoPath(videoPath);
        mPictureManager.setFileDescriptor(null);

        //抽帧回调
        mPictureManager.setGetPicListener(new PictureManager.OnGetPictureListener() {
            @Override
            public void onGetPicFinish(boolean isUserCancel) {
                if ((mPictureGrapCallback != null) && (!mCancelGrap)) {
                	mPictureGrapCallback.onPictureGrapFinish(isUserCancel);
                }
            }
        });

        //初始化抽帧管理类
        mCancelGrap = false;
        // mCancelGrap is reset just above, so a cancel from an earlier request does not mute this
        // request's callback.
        if (mPictureManager.init(0, true) == 10) {
            boolean ret = mPictureManager.getPic(startTimeUs, endTimeUs);
            MicroVideoLog.d(TAG, " testpic internalTimeUs = " + (System.nanoTime()-internalTimeUs)/1000);
            return ret;
        }
        
        return false;
    }


    /**
     * Same as the path version, but the source is given as a Uri with the video path cleared, and
     * init is called with 1 instead of 0.
     */
    public synchronized boolean grabImageFromVideo4_5(Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
           final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, " testpic grabImageFromVideo4_5 picWidth = " + picWidth
                + " picHeight = " + picHeight + " picCount = " + picCount);
        if (mPictureManager != null) {
               mPictureManager.release();
               mPictureManager = null;
               }
           long internalTimeUs = System.nanoTime();

           //初始化delegate
           mPictureManager = new PictureManager();
           mPictureManager.setOutputDir(outputPicDir);
           mPictureManager.setPicCount(picCount);
           mPictureManager.setPicSize(picWidth, picHeight);
           mPictureManager.setVideoPath(null);
           mPictureManager.setFileDescriptor(videoFd);

           //抽帧回调
           mPictureManager.setGetPicListener(new PictureManager.OnGetPictureListener() {
               @Override
               public void onGetPicFinish(boolean isUserCancel) {
                   if ((mPictureGrapCallback != null) && (!mCancelGrap)) {
                    mPictureGrapCallback.onPictureGrapFinish(isUserCancel);
                   }
               }
           });

           //初始化抽帧管理类
           mCancelGrap = false;
           if (mPictureManager.init(1, true) == 10) {
               boolean ret = mPictureManager.getPic(startTimeUs, endTimeUs);
               MicroVideoLog.d(TAG, " testpic internalTimeUs = " + (System.nanoTime()-internalTimeUs)/1000);
               return ret;
           }
           
           return false;
    }



    /**
     * API 21 and later variant. It also passes mContext, calls init with a single argument and
     * getPic with a third argument of 0, and returns getPic's result, or false when init does not
     * return 10.
     */
    public synchronized boolean grabImageFromVideo5_10(String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
                           final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, " testpic grabImageFromVideo5_10 picWidth = " + picWidth
                + " picHeight = " + picHeight + " startTimeUs = " + startTimeUs + " endTimeUs = "+ endTimeUs
                + " picCount = " + picCount);

        if (mPictureManager != null) {
            mPictureManager.release();
            mPictureManager = null;
        }
        long internalTimeUs = System.nanoTime();

        mPictureManager = new PictureManager();
        mPictureManager.setContext(mContext);
        mPictureManager.setOutputDir(outputPicDir);
        mPictureManager.setPicCount(picCount);
        mPictureManager.setPicSize(picWidth, picHeight);
        mPictureManager.setFileDescriptor(null);
        mPictureManager.setVideoPath(videoPath);

        //抽帧回调
        mPictureManager.setGetPicListener(new PictureManager.OnGetPictureListener() {
            @Override
            public void onGetPicFinish(boolean isUserCancel) {
                if ((mPictureGrapCallback!= null) && (!mCancelGrap)) {
                	mPictureGrapCallback.onPictureGrapFinish(isUserCancel);
                }
            }
        });

        //初始化抽帧管理
        mCancelGrap = false;
        if (mPictureManager.init(0) == 10) {
            boolean ret = mPictureManager.getPic(startTimeUs, endTimeUs, 0);
            MicroVideoLog.d(TAG, " testpic internalTimeUs = "
                    + (System.nanoTime() - internalTimeUs)/1000);
            return ret;
        } else {
            return false;
        }

    }

    /**
     * Uri counterpart of the method above; it clears the path and calls init(1).
     */
    public synchronized boolean grabImageFromVideo5_10(Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
                                                         final int picHeight, int picCount) {
            MicroVideoLog.d(TAG, " testpic grabImageFromVideo5_10 picWidth = " + picWidth
                    + " picHeight = " + picHeight + " startTimeUs = " + startTimeUs + " endTimeUs = "+ endTimeUs
                    + " picCount = " + picCount);

            if (mPictureManager != null) {
                   mPictureManager.release();
                   mPictureManager = null;
                   }
               long internalTimeUs = System.nanoTime();

               mPictureManager = new PictureManager();
               mPictureManager.setContext(mContext);
               mPictureManager.setOutputDir(outputPicDir);
               mPictureManager.setPicCount(picCount);
               mPictureManager.setPicSize(picWidth, picHeight);
               mPictureManager.setFileDescriptor(videoFd);
               mPictureManager.setVideoPath(null);

               //抽帧回调
               mPictureManager.setGetPicListener(new PictureManager.OnGetPictureListener() {
                   @Override
                   public void onGetPicFinish(boolean isUserCancel) {
                       if ((mPictureGrapCallback!= null) && (!mCancelGrap)) {
                        mPictureGrapCallback.onPictureGrapFinish(isUserCancel);
                       }
                   }
               });

               //初始化抽帧管理
               mCancelGrap = false;
               if (mPictureManager.init(1) == 10) {
                   boolean ret = mPictureManager.getPic(startTimeUs, endTimeUs, 0);
                   MicroVideoLog.d(TAG, " testpic internalTimeUs = "
                           + (System.nanoTime() - internalTimeUs)/1000);
                   return ret;
               } else {
                   return false;
               }

    }

    /**
     * Helper of the current FFmpeg job; each FFmpeg request replaces it, and it is set to null
     * once cancelled.
     */
    private FFmpegHelper mFFmpegHelper;

    /**
     * Makes sure the output directory exists, reads the duration through AhAVFileInfo, derives a
     * picture rate and starts the job. It returns true whatever the job's outcome, which is
     * reported through mGetSomeFramesListener.
     */
    public synchronized boolean grabImageFromVideoWithFFmpeg(String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, "grabImageFromVideoWithFFmpeg by path videopath(%s), outputPicDir(%s) picWidth(%d) picHeight(%d)"
                + " startTimeUs(%d) endTimeUs(%d) picCount(%d), trace(%s)",
                videoPath, outputPicDir, picWidth, picHeight, startTimeUs, endTimeUs, picCount, DebugUtils.printTrack());
        
        //ffmpeg630 --> create pic dir
        File picOutDir = new File(outputPicDir);
        if (!picOutDir.exists()) {
            picOutDir.mkdirs();
        }


        AhAVFileInfo info = new AhAVFileInfo();
        info.setFilePath(videoPath);
        // Integer division by 1000 twice truncates, so a getDuration value under 1,000,000 gives 0
        // and the float form below is used instead.
        long duration = info.getDuration() / 1000 / 1000;
        float picCountPerSecond = 1.0f;
        // Spreads picCount pictures over picCount - 1 gaps: picCount 11 with getDuration 5,000,000
        // gives 10 / 5 = 2.0, and with getDuration 400,000 duration is 0, so 10 / 0.4 = 25.0.
        float computedPerSecond = ((picCount - 1) * 1.0f / (duration > 0 ? duration : info.getDuration() / 1000f / 1000f));
		// For a picCount of 1 or less the computed value is ignored and the rate stays 1.0.
		if (picCount > 1) {
			picCountPerSecond = computedPerSecond;
		}

        //ffmpeg630 --> create pic
        MicroVideoLog.i(TAG, "[FFMpeg630]create pic dir:%s, picCountPerSecond:%f, picCount:%d, duration:%d", picOutDir, picCountPerSecond, picCount, info.getDuration());
        grabImageFromVideo(videoPath, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCountPerSecond, picCount);
        return true;
    }

    /**
     * Uri form of the method above; AhAVFileInfo receives the Uri only when it is non-null, and
     * the same rate formula follows.
     */
    public synchronized boolean grabImageFromVideoWithFFmpeg(Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
    		final int picHeight, int picCount) {
        MicroVideoLog.d(TAG, "grabImageFromVideoWithFFmpeg by fd outputPicDir(%s) picWidth(%d) picHeight(%d)"
				+ " startTimeUs(%d) endTimeUs(%d) picCount(%d), trace(%s)",
				outputPicDir, picWidth, picHeight, startTimeUs, endTimeUs, picCount, DebugUtils.printTrack());
		
        //ffmpeg630 --> create pic dir
        File picOutDir = new File(outputPicDir);
        if (!picOutDir.exists()) {
        	picOutDir.mkdirs();
        }


        AhAVFileInfo info = new AhAVFileInfo();
        if (videoFd != null) {
            info.setFilePath(videoFd);
        }
        long duration = info.getDuration() / 1000 / 1000;
        float picCountPerSecond = 1.0f;
        float computedPerSecond = ((picCount - 1) * 1.0f / (duration > 0 ? duration : info.getDuration() / 1000f / 1000f));
		if (picCount > 1) {
			picCountPerSecond = computedPerSecond;
		}

        //ffmpeg630 --> create pic
        MicroVideoLog.i(TAG, "[FFMpeg630]create pic dir:%s, picCountPerSecond:%f, picCount:%d, duration:%d", picOutDir, picCountPerSecond, picCount, info.getDuration());
        grabImageFromVideo(videoFd, outputPicDir, startTimeUs, endTimeUs, picWidth, picHeight, picCountPerSecond, picCount);
        return true;
    }

    /**
     * Cancels any earlier FFmpeg job before creating a new helper, so only the newest helper is
     * kept. startTimeUs is divided by 1000 before it is passed on, for example 2,500,000 becomes
     * 2,500.
     */
    public synchronized void grabImageFromVideo(String videoPath, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
			final int picHeight, float picCountPerSecond, int picCount) {
	    mLastPicTime = System.currentTimeMillis();
	    cancelGrabImageFromSoftEncoder();
	    mFFmpegHelper = new FFmpegHelper();
	    mFFmpegHelper.getSomeFramesMedia(videoPath, outputPicDir, "pi", picCountPerSecond, startTimeUs/1000, picWidth, picHeight, picCount, mGetSomeFramesListener);
	}

    /**
     * Uri form, with the same cancel-then-start order.
     */
    public synchronized void grabImageFromVideo(Uri videoFd, String outputPicDir, long startTimeUs, long endTimeUs, final int picWidth,
            final int picHeight, float picCountPerSecond, int picCount) {
        mLastPicTime = System.currentTimeMillis();
        cancelGrabImageFromSoftEncoder();
        mFFmpegHelper = new FFmpegHelper();
        mFFmpegHelper.getSomeFramesMedia(videoFd, outputPicDir, "pi", picCountPerSecond, startTimeUs/1000, picWidth, picHeight, picCount, mGetSomeFramesListener);
    }

    /**
     * Shared by every FFmpeg job. It maps success and failure to onPictureGrapFinish(false) and
     * cancel to onPictureGrapFinish(true), and unlike the hardware listeners it does not check
     * mCancelGrap.
     */
    private FFmpegHelper.OnGetSomeFramesListener mGetSomeFramesListener = new FFmpegHelper.OnGetSomeFramesListener() {

        @Override
        public void onSuccess() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onSuccess time = " + (System.currentTimeMillis() - mLastPicTime));
            if (mPictureGrapCallback != null) {
                mPictureGrapCallback.onPictureGrapFinish(false);
            }
        }

        @Override
        public void onStart() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onStart time = " + (System.currentTimeMillis() - mLastPicTime));
        }

        @Override
        public void onFail() {
            MicroVideoLog.d(TAG, "---ffmpeg630 mGetSomeFramesListener onFail time = " + (System.currentTimeMillis() - mLastPicTime));
            if (mPictureGrapCallback != null) {
                mPictureGrapCallback.onPictureGrapFinish(false);
            }
        }

        // Both cancelGrap and a new FFmpeg request go through cancelGrabImageFromSoftEncoder; if
        // the helper then reports onCancel, this forwards true.
        @Override
        public void onCancel() {
            MicroVideoLog.d(TAG, "ffmpeg630 mGetSomeFramesListener onCancel time = " + (System.currentTimeMillis() - mLastPicTime));
            if (mPictureGrapCallback != null) {
                mPictureGrapCallback.onPictureGrapFinish(true);
            }
        }
    };
  

    /**
     * Cancels the current FFmpeg job and drops its helper; with a null helper it does nothing, so
     * it can be called before any FFmpeg request.
     */
    private void cancelGrabImageFromSoftEncoder() {
        if (mFFmpegHelper != null) {
            MicroVideoLog.d(TAG, "cancelGrabImageFromSoftEncoder");
            mFFmpegHelper.getSomeFramesCancel();
            mFFmpegHelper = null;
        }
    }

	/**
	 * Receives grab results; onPictureGrapFinish gets true for a cancel reported by either path's
	 * listener.
	 */
	public interface PictureGrapCallback {
        void onPictureGrapFinish(boolean isUserCancel);
        void onPictureGrapError();
	}
	
}
