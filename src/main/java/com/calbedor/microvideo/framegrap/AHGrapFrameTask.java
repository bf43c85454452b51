/*
 * Extracts still frames from a video into a directory on disk as a background task. executeTask
 * reads the video's size, rate and duration, works out the frame count, time window and output
 * directory, and clears old frame caches. It then hands the work to PictureGrapManager, whose
 * callback builds the ResponseValue and reports success or error. The static GRAP_FRAME_WIDTH,
 * GRAP_FRAME_HEIGHT and GRAP_FRAME_COUNT are overwritten by each run and read by other code as the
 * latest run's values.
 */
package com.calbedor.microvideo.framegrap;

import android.net.Uri;
import android.text.TextUtils;

import com.braretia.microvideo.manager.PictureGrapManager;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.mvp.base.BaseTask;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;

/**
 * 提取视频帧图片 Task
 */
public class AHGrapFrameTask extends BaseTask<AHGrapFrameTask.RequestValues, AHGrapFrameTask.ResponseValue> {
    private static final String TAG = AHGrapFrameTask.class.getSimpleName();
    /***  视频的预览宽度 像素*/
    public static int GRAP_FRAME_WIDTH;
    /***  视频的预览高度 像素*/
    public static int GRAP_FRAME_HEIGHT;
    /***  提取多少张视频帧*/
    public static int GRAP_FRAME_COUNT = 50;
    /**
     * Created anew by each executeTask run and released from either grab callback once the grab
     * finishes or fails.
     */
    private PictureGrapManager mPictureGrapManager;
    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms; entries under the frame cache root whose
     * last-modified time is older than this are deleted.
     */
    private long TIME_MS_2_DAY = 1000L * 60 * 60 * 24 * 2; // 保存最近2天的视频缓存帧
    /**
     * Multiplies the metadata width and height before they go to the grabber; at 1.0 a 1280x720
     * video stays 1280x720, at 0.5 it would become 640x360, with the int cast dropping any
     * fraction.
     */
    private float mScaleFactor = 1.0f;// 视频压缩因子 1.0f 不压缩

    public AHGrapFrameTask() {
    }

    @Override
    protected void executeTask(final RequestValues requestValues) {
        // A null request or an empty path returns without calling onSuccess or onError, so the
        // caller gets no callback at all.
        if (requestValues == null || TextUtils.isEmpty(requestValues.videoPath)) {
            return;
        }
        try {
            // Started before any work, so the cost logged in the finish callback covers metadata
            // reading, cache cleanup and grabbing.
            final TimeCalculator calculator = new TimeCalculator();
            // 在这里初始化 视频的 宽高
            LvVideo lvVideo = new LvVideo();
            lvVideo.setVideoPath(requestValues.videoPath);
            lvVideo.setFileContentUri(requestValues.videoUri);
            // The returned object replaces the local one, so width, height, rate and duration
            // below all come from the filled metadata.
            lvVideo = VideoUtils.fillVideoMetaData(lvVideo);
            // 短视频性能压缩 这里按默认的压缩因子
            int width = (int) (lvVideo.getWidth() * mScaleFactor);
            int height = (int) (lvVideo.getHeight() * mScaleFactor);
            // A count of -1 means derive it as rate / 1000 * duration; for example, rate 30 and
            // duration 2000 give 30 / 1000 * 2000 = 60 frames.
            final int calFrameCount = requestValues.count != -1 ? requestValues.count : (int) (lvVideo.getRate() / 1000.0f * lvVideo.getDuration());
            // A time of -1 means unset: the start falls back to 0 and the end to the video
            // duration, and both are multiplied by 1000 before reaching the grabber, so an endTime
            // of 5000 becomes 5000000.
            long startTime = (requestValues.startTime != -1) ? requestValues.startTime * 1000L : 0;
            long endTime = ((requestValues.endTime != -1) ? requestValues.endTime : lvVideo.getDuration()) * 1000L;
            // Published after the metadata is read so other code can see the frame size of the
            // latest run; a second run overwrites it.
            GRAP_FRAME_WIDTH = width;
            GRAP_FRAME_HEIGHT = height;

            final String outDir; // 抽帧磁盘图片输出目录
            // A caller-given outDir wins; otherwise a per-video cache directory is derived from
            // the video path, and an empty unique id leaves outDir null.
            if (!TextUtils.isEmpty(requestValues.outDir)) {
                outDir = requestValues.outDir;
            } else {
                String uuid = PathManager.getUniqueFrameCacheDir(null, requestValues.videoPath);
                outDir = !TextUtils.isEmpty(uuid) ? PathManager.getVideoFrameCacheDir(uuid) : null;
            }
            if (TextUtils.isEmpty(outDir)) {
                onError(responseValue, "outDir is null");
                return;
            }
            // The end time is 0 when the caller passes endTime 0, or passes -1 for a video whose
            // duration is 0; in either case the run stops before touching the disk.
            if (endTime == 0) {
                onError(responseValue, "grap frame params error, endTime is 0");
                return;
            }
            // 删除上一次的视频帧缓存
            File dir = new File(outDir);
            // The whole directory is deleted, so any files already in a caller-supplied outDir are
            // lost before grabbing starts.
            if (dir.exists()) {
                boolean deleteDir = FileUtils.deleteDir(dir);
                LvLog.d(TAG, "delete last grap frame cache: %b", deleteDir);
            }

            // 删除历史缓存中两天前的轻视频帧缓存数据
            clearHistoryVideoFrameCache();

            // Hardware decoding counts as off when the device is on the edit-frame blacklist; the
            // flag is logged with the grab parameters.
            boolean isGrapFrameHardwareDecode = !BlackList.isInEditGrapFrameHardwareDecodeBlackList();
            LvLog.d(TAG, "start grap frame, startTime = %d, endTime = %d, outDir = %s, isGrapFrameHardwareDecode = %b",
                    startTime, endTime, outDir, isGrapFrameHardwareDecode);
            mPictureGrapManager = new PictureGrapManager();
            mPictureGrapManager.setContext(LittleVideo.getInstance().getContext());
            mPictureGrapManager.setPictureGrapCallback(new PictureGrapManager.PictureGrapCallback() {
                @Override
                public void onPictureGrapFinish(boolean isUserCancel) {
                    LvLog.d(TAG, "onPictureGetFinished, isUserCancel = %b", isUserCancel);
                    // A fresh ResponseValue replaces the shared field each time a grab finishes.
                    responseValue = new ResponseValue();
                    if (isUserCancel) {
                        // The flag lets the caller's error handler tell a user cancel apart from a
                        // failed grab.
                        responseValue.isUserCancel = true;
                        onError(responseValue, "user cancel grap frame");
                        return;
                    }
                    responseValue.videoPath = requestValues.videoPath;
                    responseValue.frameDir = outDir;
                    // Success is reported before the frame count is recomputed and the manager
                    // released, so GRAP_FRAME_COUNT still holds the previous run's value while
                    // success handlers run.
                    onSuccess(responseValue);
                    // 计算抽帧总数目
                    GRAP_FRAME_COUNT = grapVideoFrameCount(outDir);
                    if (mPictureGrapManager != null) {
                        mPictureGrapManager.release();
                    }
                    // 结束计算时长
                    long time = calculator.calcTimeDuration("grabImageFromVideo");
                    LvLog.d(TAG, "end grap frame:%b, cost time: %d, calFrameCount: %d, realFrameCount: %d",
                            isUserCancel, time, calFrameCount, GRAP_FRAME_COUNT);
                }

                @Override
                public void onPictureGrapError() {
                    onError(responseValue, "onPictureGrapError callback");
                    if (mPictureGrapManager != null) {
                        mPictureGrapManager.release();
                    }
                }
            });
            // The file path is used only when no content Uri is given; if both are set, the Uri is
            // what gets decoded.
            if (requestValues.videoUri == null) {
                mPictureGrapManager.grabImageFromVideo(true, requestValues.videoPath, outDir, startTime, endTime, width, height, calFrameCount);
            } else {
                mPictureGrapManager.grabImageFromVideo(true, requestValues.videoUri, outDir, startTime, endTime, width, height, calFrameCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LvLog.d(TAG, "video grap frame fail:" + e.getMessage());
            // Any exception during setup is reported as one generic error message; the details go
            // only to the log.
            onError(responseValue, "grap video frame fail");
        }

    }

    /**
     * Counts every entry in the directory, subdirectories included; a missing directory or a
     * failed listing gives 0.
     */
    private int grapVideoFrameCount(String videoFrameDir) {
        File videoFrameDirFile = new File(videoFrameDir);
        if (videoFrameDirFile.exists()) {
            File[] files = videoFrameDirFile.listFiles();
            return files != null ? files.length : 0;
        } else {
            return 0;
        }
    }

    /**
     * Shared between executeTask and the grab callbacks; each onError call passes whatever this
     * field holds at that moment.
     */
    ResponseValue responseValue = null;

    /**
     * 清除两天前的历史视频帧 数据
     */
    private void clearHistoryVideoFrameCache() {
        LvLog.d(TAG, "clearHistoryVideoFrameCache");
        String videoFrameRootDir = PathManager.getVideoFrameCacheRootDir();
        if (!FileUtils.isDirExist(videoFrameRootDir)) {
            return;
        }
        File videoFrameRootDirFile = new File(videoFrameRootDir);
        // The filter reads the current time for each entry and keeps only those last modified more
        // than two days ago.
        File[] timeDirs = videoFrameRootDirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                Calendar calendar = Calendar.getInstance();
                long nowTimeMillis = calendar.getTimeInMillis();
                return (nowTimeMillis - file.lastModified()) > TIME_MS_2_DAY;
            }
        });
        for (File timeDir : timeDirs) {
            // Only directories are deleted; plain files in the root are left in place whatever
            // their age.
            if (timeDir != null && timeDir.exists() && timeDir.isDirectory()) {
                FileUtils.deleteDir(timeDir);
            }
        }
    }

    /**
     * In a request, -1 in count, startTime or endTime means the default derived from the video's
     * metadata, and an empty outDir means the per-video cache directory.
     */
    public static class RequestValues implements BaseTask.RequestValues {
        /***  videoPath 要提取帧的视频磁盘路径*/
        public String videoPath;
        /**
         * When set, frames are decoded from this Uri, but videoPath must still be non-empty
         * because the early check and the cache directory name use it.
         */
        public Uri videoUri;
        /***  count 要总共提取多少张图片*/
        public int count = -1;
        /*** 提取的起始时间 */
        public long startTime = -1;
        /*** 提取的结束时间 */
        public long endTime = -1;
        /***  outDir 提取磁盘图片输出路径*/
        public String outDir;
    }

    /**
     * Filled only in the finish callback: path and frame directory on success, isUserCancel on a
     * cancel.
     */
    public static class ResponseValue implements BaseTask.ResponseValue {
        /*** 要提取帧的视频磁盘路径 */
        public String videoPath;
        /*** 提取磁盘图片路径 */
        public String frameDir;
        public boolean isUserCancel; // 用户主动取消拼帧
    }
}
