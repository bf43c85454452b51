/*
 * Drives the inherited MultiEditorManager for one video clip. startRecord validates the clip,
 * wraps it as a one-element MediaClip list used as both video and audio source, clears music, sets
 * output path, speed, render size and a duration from the trimmed length over speed, then runs
 * init, adds an optional rotation filter, sets the multi-edit type and starts recording. The
 * record callbacks only log.
 */
package com.braretia.microvideo.multisegment.video;

import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;

import java.util.LinkedList;

public class VideoEditor extends MultiEditorManager implements onEditorRecordListener {
    public static final String TAG = "VideoEditor";
    public static final int FILE_VIDEO = 1;
    public static final int FILE_PIC = 2;
    private GPURotateFilter mRotateFilter;

    @Override
    public int init() {
        return super.init();
    }

    public void startRecord(MultiMediaClip mediaClip) {
        // A null or non-video clip throws in debug builds and is silently ignored otherwise.
        if (mediaClip == null) {
            if (DebugUtils.isDebug()) {
                throw new RuntimeException("null MultiMediaClip!");
            } else {
                return;
            }
        }
        if (mediaClip.fileType != FILE_VIDEO) {
            if (DebugUtils.isDebug()) {
                throw new RuntimeException("non FILE_VIDEO, fileType:" + mediaClip.fileType);
            } else {
                return;
            }
        }
        this.mMultiMediaClip = mediaClip;
        MicroVideoLog.i(TAG, "startRecord:%s", mediaClip.toString());
        // 1 - 待编辑的文件、编辑所需的信息
        setVideoPaths(convertMediaClip(mediaClip), 0); // list  里面只有一个
        // The same one-clip list feeds the audio, and music is cleared.
        setAudioPaths(convertMediaClip(mediaClip), 0);
        setMusicPaths(null, 0);

        // 2 - 编辑完成以后的文件输出路径、时长、速度
        setOutputDuration((long) ((mediaClip.trimout - mediaClip.trimin) / mediaClip.speed));
        setOutputFilePath(mediaClip.outputFilePath);
        // Output duration above is (trimout - trimin) / speed: trimin 1000, trimout 5000 at speed
        // 2 gives 2000, in the clip's own units.
        setSpeed(mediaClip.speed);
        if (mediaClip.videoRes != null) {
            setRenderSize(mediaClip.videoRes.imageWidth, mediaClip.videoRes.imageHeight);
        }
        // 3 - 编辑完成以后的文件 编码信息
        init();

        // 4 - 文件编辑 开始
        int rotationAngle = mediaClip.rotationAngle;
        // A zero angle clears the field so an earlier call's filter is not applied again.
        if (rotationAngle != 0) {
            mRotateFilter = new GPURotateFilter();
            mRotateFilter.setRotateAngle(rotationAngle);
        } else {
            mRotateFilter = null;
        }
        // Added after init and before recording starts.
        applyFilter(mediaClip);
        setEditType(PlayerRenderTexture.TYPE_MULTIEDIT);
        super.startRecord();
    }

    private void applyFilter(MultiMediaClip mediaClip) {
        if (mRotateFilter != null) {
            mRotateFilter.setMulitModle(true);
            if (mediaClip.videoRes != null) {
                mRotateFilter.setRenderSize(mediaClip.videoRes.imageWidth, mediaClip.videoRes.imageHeight);
            }
            MicroVideoLog.w(TAG, "applyFilter:", mRotateFilter);
            addFilter(mRotateFilter);
        }
    }

    /**
     * Copies only source and trim fields; speed, output and size are set on the editor directly.
     */
    private LinkedList<MediaClip> convertMediaClip(MultiMediaClip mediaClip) {
        LinkedList<MediaClip> videoList = new LinkedList<>();
        MediaClip item = new MediaClip();
        item.contentUri = mediaClip.fileContentUri;
        item.filepath = mediaClip.filepath;
        item.inpoint = mediaClip.inpoint;
        item.trimin = mediaClip.trimin;
        item.trimout = mediaClip.trimout;
        videoList.add(item);
        return videoList;
    }

    /* Editor init*/
    @Override
    public void onInitComplete() {
        MicroVideoLog.d(TAG, "onInitComplete...");
    }

    /*Editor Pts*/
    @Override
    public void onRecordPts(long pts) {
        MicroVideoLog.d(TAG, "onRecordPts:%d", pts);
    }

    /*Editor stop*/
    @Override
    public void onRecordStop(boolean isCanceled) {
        MicroVideoLog.d(TAG, "onRecordStop, isCanceled:%b", isCanceled);
    }
}
