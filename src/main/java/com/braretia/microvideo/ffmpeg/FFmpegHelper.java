/*
 * Runs native frame extraction off the UI thread and reports the outcome through listener
 * callbacks. getSomeFramesMedia builds a GetSomeFramesTask that takes one of two paths: a source
 * path, or a Uri opened as a file descriptor. getKeyFramesMedia builds a GetKeyFramesTask for key
 * frames. Each task hands its settings to a native method in doInBackground and treats a return of
 * 0 as success. The helper keeps only the newest task of each kind, so the cancel methods can
 * reach that task. For sampled frames, the native side is told to stop before the AsyncTask is
 * cancelled.
 */
package com.braretia.microvideo.ffmpeg;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class FFmpegHelper {
    private GetSomeFramesTask mGetSomeFramesTask;
    private GetKeyFramesTask mGetKeyFramesTask;

    static {
        // This block runs once, when the class is first initialized, so every native method below
        // is usable only after both loads succeed. If either library is missing, initialization
        // throws UnsatisfiedLinkError.
        System.loadLibrary("ahffmpeg");
        System.loadLibrary("ffmpeghelper");
    }

    /**
     * Every argument here is a String, including the sizes and the count, unlike the typed native
     * variants declared further down.
     */
    public native int GetVideoSomeFramesCommand(String dstPicDir, String srcDir, String width, String height, String count, String picName);

    /**
     * The only execute parameter is the output directory, and the result is the native return
     * code. The descriptor opened in the constructor belongs to this task until closeDescriptor
     * releases it.
     */
    private static class GetSomeFramesTask extends AsyncTask<String, Integer, Integer> {

        private FFmpegHelper         mFFmpegHelper;
        private OnGetSomeFramesListener mListener;
        private String               mPicPrefix;//图片前缀名
        private float                mSampleRate;//从视频开始播放取图的间隔秒数
        private long                 mStartTimeMs;//取图的起始时间（毫秒）
        private int                  mPicOutputWidth;
        private int                  mPicOutputHeight;
        private int                  mPicCount;
        private AssetFileDescriptor  mDescriptor;
        private String               dstPicDir;
        private String               srcPicDir;
        private Uri                  mUri;

        GetSomeFramesTask(final FFmpegHelper ffmpegHelper, final OnGetSomeFramesListener listener, final String picPrefix, final float sampleRate, final long startTimeMs, final int picOutputWidth, final int picOutputHeight, final int picCount, final String srcPicDir, final Uri uri) {

            this.mFFmpegHelper = ffmpegHelper;
            this.mListener = listener;
            this.mPicPrefix = picPrefix;
            this.mSampleRate = sampleRate;
            this.mStartTimeMs = startTimeMs;
            this.mPicOutputWidth = picOutputWidth;
            this.mPicOutputHeight = picOutputHeight;
            this.mPicCount = picCount;
            this.srcPicDir = srcPicDir;
            this.mUri = uri;
            // The descriptor is opened right away on the calling thread, not in doInBackground.
            // When it comes back null, the path branch is taken later.
            if (mUri != null) {
                mDescriptor = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), mUri, "r");
            }
        }

        @Override
        protected void onPreExecute() {
            mListener.onStart();
        }

        @Override
        protected Integer doInBackground(String... params) {
            dstPicDir = params[0];
            // The directory is joined to the prefix with no separator added, so the directory must
            // end in one. For example, "out/" + "pi" gives the name base "out/pi_".
            String dst = dstPicDir + mPicPrefix + "_";
            MicroVideoLog.d("FFmpegHelper", "doInBackground, dstPath = " + dstPicDir + " srcPath = " + srcPicDir + " picCount = " + mPicCount);
            // A null descriptor means either that no Uri was given or that it could not be opened.
            // The path call is used then, with srcPicDir as the source. Otherwise the raw
            // descriptor is passed with its start offset and length, because an asset descriptor
            // may cover only part of a larger file.
            if (mDescriptor == null) {
                return mFFmpegHelper.GetVideoSomeFramesByPath(srcPicDir, dst, mPicOutputWidth, mPicOutputHeight, mPicCount, mSampleRate);

            } else {
                int pid = android.os.Process.myPid();
                MicroVideoLog.d("ffmpeg", "pid: " + pid);
                // This builds the directory where this process's open descriptors appear as
                // entries. For example, pid 1234 gives "/proc/1234/fd/".
                String fdDir = "/proc/" + pid + "/fd/";
                return mFFmpegHelper.GetVideoSomeFrames(mDescriptor.getFileDescriptor(), mDescriptor.getStartOffset(), mDescriptor.getLength(), dst, mPicOutputWidth, mPicOutputHeight, mPicCount, mSampleRate, fdDir);
            }


        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The descriptor is closed before the listener is told, so it is released on both
            // success and failure. Any nonzero native code counts as failure.
            closeDescriptor();
            if (integer == 0) {
                mListener.onSuccess();
            } else {
                mListener.onFail();
            }
        }

        @Override
        protected void onCancelled() {
            MicroVideoLog.d("GetSomeFramesTask", "GetSomeFramesTask onCancelled");
            closeDescriptor();
            mListener.onCancel();
            mListener = null;
        }

        private void closeDescriptor() {
            if (mDescriptor != null) {
                try {
                    mDescriptor.close();
                } catch (IOException e) {
                    MicroVideoLog.e("GetSomeFramesTask", "close descriptor failed: " + e);
                }
                // Setting the field to null makes a second call a no-op, whichever of the
                // post-execute or cancel paths gets there first.
                mDescriptor = null;
            }
        }

        /**
         * The native cancel is signalled before cancel(true), because interrupting the worker
         * thread alone does not affect native code that is already running.
         */
        public void cancelTask() {
            if (mFFmpegHelper != null) {
                mFFmpegHelper.GrapVideoFrameCancle();
            }
            cancel(true);
        }

        /**
         * This renumbers the "pi_N.jpg" files in dstPicDir, using the fixed prefix "pi" and not
         * mPicPrefix. It does nothing when the directory is empty or cannot be listed.
         */
        private void postHandlePics() {
            File picDir = new File(dstPicDir);
            File[] files = picDir.listFiles();
            if (null != files) {
                MicroVideoLog.i("FFmpeg630", "--postHandlePics, realCount:%d，mPicCount：%d", files.length, mPicCount);
            }
            if (null != files && 0 != files.length) {

                // With a single picture, pi_1.jpg becomes pi_0.jpg, and nothing else is touched.
                if (1 == mPicCount) {
                    File src = new File(dstPicDir, "pi_1.jpg");
                    File dest = new File(dstPicDir, "pi_0.jpg");
                    src.renameTo(dest);
                    MicroVideoLog.d("FFmpeg630", "rename(%s) to(%s)", src, dest);
                    return;
                }

                // The loop runs once per listed file. pi_1.jpg is deleted and every other pi_i.jpg
                // moves to pi_(i-2).jpg. For example, with three files pi_2 becomes pi_0 and pi_3
                // becomes pi_1.
                for (int i = 1; i <= files.length; ++i) {
                    File src = new File(dstPicDir, "pi_" + i + ".jpg");
                    if (src.getName().endsWith("pi_1.jpg")) {
                        src.delete();
                        MicroVideoLog.d("FFmpeg630", "delete:%s", src);
                    } else {
                        File dest = new File(dstPicDir, "pi_" + (i - 2) + ".jpg");
                        src.renameTo(dest);
                        MicroVideoLog.d("FFmpeg630", "rename(%s) to(%s)", src, dest);
                    }
                }
            }
        }
    }

    /**
     * AsyncTask invokes these on the main thread. onStart comes from onPreExecute, then one of
     * onSuccess, onFail or onCancel follows.
     */
    public interface OnGetSomeFramesListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }



    /**
     * @param srcPath             视频地址
     * @param dstPicDir           输出图片目录, 此目录必须存在
     * @param picPrefix           输出图片前缀, 如: 图片名是pi_1.jpg,则pi
     * @param sampleRate          抽取图片的时间间隔，精确到0.1
     * @param sampleStartTimeMs   抽取第一帧时间，精确到0.1,毫秒为单位
     * @param picOutputWidthRate  输出宽
     * @param picOutputHeightRate 输出高
     * @param picCount            输出图片数量
     * @param callback            取帧结果回调
     */
    public void getSomeFramesMedia(final String srcPath, final String dstPicDir,
                                   final String picPrefix, final float sampleRate,
                                   final long sampleStartTimeMs, final int picOutputWidthRate,
                                   final int picOutputHeightRate, final int picCount, final OnGetSomeFramesListener callback) {
        MicroVideoLog.d("FFmpegHelper", "GetSomeFramesTask srcFile: " + srcPath + " disFile: " + dstPicDir + " picCount: " + picCount);
        // srcPath with a null Uri makes the task take the path branch. SERIAL_EXECUTOR queues the
        // task behind any earlier one from this executor, and the field keeps only this newest
        // task for getSomeFramesCancel.
        mGetSomeFramesTask = new GetSomeFramesTask(this, callback, picPrefix,
                sampleRate, sampleStartTimeMs, picOutputWidthRate,
                picOutputHeightRate, picCount, srcPath, null);
        mGetSomeFramesTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dstPicDir);
    }


    public void getSomeFramesMedia(final Uri uri, final String dstPicDir,
                                   final String picPrefix, final float sampleRate,
                                   final long sampleStartTimeMs, final int picOutputWidthRate,
                                   final int picOutputHeightRate, final int picCount, final OnGetSomeFramesListener callback) {

        // A Uri with a null path makes the task open a descriptor. If that descriptor comes back
        // null, the path call runs with a null source.
        mGetSomeFramesTask = new GetSomeFramesTask(this, callback, picPrefix,
                sampleRate, sampleStartTimeMs, picOutputWidthRate,
                picOutputHeightRate, picCount, null, uri);

        mGetSomeFramesTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dstPicDir);
    }

    public void getSomeFramesCancel() {
        // This cancels only a task that has not finished and is not already cancelled. It calls
        // cancelTask, which signals the native side before cancel(true).
        if (mGetSomeFramesTask != null && mGetSomeFramesTask.getStatus() != AsyncTask.Status.FINISHED && !mGetSomeFramesTask.isCancelled()) {
            MicroVideoLog.e("FFmpegHelper", "Mix cancel");
            mGetSomeFramesTask.cancelTask();
        }
    }


    /**
     * 格式化时间
     *
     * @param timeMs 毫秒
     *               返回 时:分:秒.毫秒
     */
    public static String generateTime(long timeMs) {
        // The time is split with integer division, and hours do not wrap at 24. For example,
        // 3723456 ms gives 3723 seconds and 456 ms, which become 1 h, 2 min and 3 s, so the result
        // is "01:02:03.456".
        int totalSeconds = (int) (timeMs / 1000);
        int milliSecond = (int) (timeMs % 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, milliSecond);
    }


    //获取关键帧
    public void getKeyFramesMedia(final String srcPath, final String dstPicDir, final String picPrefix,
                                  final OnGetKeyFramesListener callback) {
        // A key-frame task that is still running is cancelled before it is replaced. The new task
        // then runs through the default execute() with the source and destination as its two
        // parameters.
        getKeyFramesCancel();
        mGetKeyFramesTask = new GetKeyFramesTask(this, callback, picPrefix);
        mGetKeyFramesTask.execute(srcPath, dstPicDir);
    }

    public void getKeyFramesCancel() {
        if (mGetKeyFramesTask != null && mGetKeyFramesTask.getStatus() != AsyncTask.Status.FINISHED && !mGetKeyFramesTask.isCancelled()) {
            // Unlike cancelTask, this path calls only cancel(true) and does not call
            // GrapVideoFrameCancle.
            mGetKeyFramesTask.cancel(true);
        }
    }

    //通过文件描述符取帧
    public native int GetVideoSomeFrames(FileDescriptor fd,
                                         long offset,
                                         long length,
                                         String dstPicDir,
                                         int picOutputWidthRate,
                                         int picOutputHeightRate,
                                         int picCount,
                                         float sampleRate,
                                         String procFdDir);

    //取帧
    public native int GetVideoSomeFramesByPath(String srcPath,
                                               String dstPicDir,
                                               int picOutputWidthRate,
                                               int picOutputHeightRate,
                                               int picCount,
                                               float sampleRate);

    //获取关键帧
    public native int GetVideoKeyFrames(String srcDir, String dstDir, String picPrefix);
    public native void GrapVideoFrameCancle();


    public interface OnGetKeyFramesListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }



    /**
     * The task takes params[0] as the source and params[1] as the output directory, and the native
     * return code is its result. It has no descriptor to manage, so the callbacks go straight to
     * the listener.
     */
    private static class GetKeyFramesTask extends AsyncTask<String, Integer, Integer> {
        private FFmpegHelper               mFFmpegHelper;
        private OnGetKeyFramesListener mListener;
        private String                 mPicPrefix;

        GetKeyFramesTask(FFmpegHelper ffmpegHelper, OnGetKeyFramesListener listener, String picPrefix) {
            mFFmpegHelper = ffmpegHelper;
            mListener = listener;
            mPicPrefix = picPrefix;
        }

        @Override
        protected void onPreExecute() {
            mListener.onStart();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String srcDir = params[0];
            // This builds a printf-style numbered file pattern that the native call fills. For
            // example, "out/" + "kf" gives "out/kf_%3d.jpeg".
            String dstDir = params[1] + mPicPrefix + "_%3d.jpeg";
            return mFFmpegHelper.GetVideoKeyFrames(srcDir, dstDir, mPicPrefix);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer == 0) {
                mListener.onSuccess();
            } else {
                mListener.onFail();
            }
        }

        @Override
        protected void onCancelled() {
            mListener.onCancel();
        }
    }



}
