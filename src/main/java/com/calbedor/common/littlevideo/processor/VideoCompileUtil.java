/*
 * Exports a timeline to a video file through the streaming context, with one entry point for
 * recording and one for editing. Both entry points first check their inputs, then switch the
 * LittleVideo singleton off the device encoder, evaluate the inputSurface mode and set the compile
 * height from the timeline before starting. The record entry passes the range, output path and
 * audio flag to compileTimeline, while the edit entry starts through startWithNextPageTimeline.
 * useInputSurface decides by platform API level plus a fixed list of device models.
 */
package com.calbedor.common.littlevideo.processor;

import android.os.Build;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCompileUtil {

    /**
     * 视频编码bitrate
     */
    public static int Bitrate = 3;
    /**
     * 视频编码gopSize
     */
    public static int GopSize = 30;

    /**
     * 录制后合成视频
     *
     * @param context         视频编辑AhStreamingContext
     * @param timeline        时间轴
     * @param compileFileName 保存文件路径
     * @param timelineStartTime  入点
     * @param timelineEndTime      出点
     * @param isGenreateAudio 生成音频
     */
    public static void compileVideoForRecord(AhStreamingContext context, AhTimeline timeline, String compileFileName, long timelineStartTime, long timelineEndTime, boolean isGenreateAudio) {
        // Any failed check returns silently, so the caller gets no error and no compile is
        // started.
        if (context == null) {
            return;
        }
        if (timeline == null) {
            return;
        }
        if (compileFileName.isEmpty()) {
            return;
        }
        // The encoder switch and the compile height are set on shared state before compiling, so
        // they apply to this compile.
        LittleVideo.getInstance().disableDeviceEncorder();
        useInputSurface();
        // The compile height is copied from the timeline's own resolution; for example, a timeline
        // whose imageHeight is 1280 sets a custom compile height of 1280.
        context.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        context.compileTimeline(
                timeline,
                timelineStartTime,
                timelineEndTime,
                compileFileName,
                isGenreateAudio
        );
    }

    /**
     * 判断是否启用inputSurface模式
     * android 8及以上且非特殊机型时不启用
     *
     * @return 返回值: true则启用,false则不启用
     */
    public static boolean useInputSurface() {
        // Holds the API level, which is compared with Android 8.0 (API 26).
        int model = Build.VERSION.SDK_INT;
        // Trace: API 28 on a model not in the list returns false; API 25 returns true; API 29 on a
        // listed model also returns true.
        if (model >= Build.VERSION_CODES.O && !isUnValidModel()) {
            // The warning is written only in debug builds, while the info line below is written on
            // every true result.
            if (LittleVideo.getInstance().isDebug()) {
                LvLog.w("VideoCompileUtil", "Don't useInputSurface; Build.VERSION.SDK_INT:%d",
                        Build.VERSION.SDK_INT);
            }
            return false;
        }
        LvLog.i("VideoCompileUtil", "We useInputSurface... ");
        return true;
    }

    private static boolean isUnValidModel() {
        // The list is rebuilt on each call, and contains uses exact string equality, so a model
        // matches only if its spelling and case are identical.
        List<String> unValidModelList = new ArrayList<>();
        unValidModelList.add("PACM00");
        LvLog.d("VideoCompileUtil", "DeviceModel:%s", DeviceUtils.getDeviceModel());
        return unValidModelList.contains(DeviceUtils.getDeviceModel());
    }


    /**
     * 渲染+编码接口，用于编辑时导出
     *
     * @param context
     * @param timeline
     * @param compileFileName
     * @param compileStartTime
     * @param compileEndTime
     * @param createAudioTrack
     */

    public static void compileVideoForEdit(AhStreamingContext context, AhTimeline timeline, String compileFileName,
                                           long compileStartTime, long compileEndTime, boolean createAudioTrack) {

        if (context == null) {
            return;
        }
        if (timeline == null) {
            return;
        }

        // Unlike the record path, TextUtils.isEmpty also treats a null file name as empty.
        if (TextUtils.isEmpty(compileFileName)) {
            return;
        }


        LittleVideo.getInstance().disableDeviceEncorder();
        useInputSurface();


        context.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);

        context.startWithNextPageTimeline();
    }

    public static String getCompileVideoPath() {
        return "";
    }
}
