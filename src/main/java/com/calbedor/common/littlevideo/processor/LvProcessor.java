/*
 * Runs video compile jobs through one shared streaming context. It builds timelines from recorded
 * parts or input videos, registers a callback adapter, starts a record, edit, cut or multi-segment
 * compile, and forwards progress and the final result to a listener. Most entry points refuse to
 * start while the busy flag is set. onPreProcessComplete clears that flag, along with the cancel
 * flag, when a registered callback reports completion, cancellation or failure. mTimeCalculator
 * and mAhTimeline are set when a compile starts and are read by getCompileInfo for the success
 * report. Edit and cut compiles run in two phases: callbacks are registered first, then
 * initWithNextPageTimeline is called, and filters, volume and the compile itself are set up inside
 * onInitComplete.
 */
package com.calbedor.common.littlevideo.processor;

import android.graphics.Point;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhAudioResolution;
import com.braretia.microvideo.entrance.AhRational;
import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.entrance.AhVideoClip;
import com.braretia.microvideo.entrance.AhVideoResolution;
import com.braretia.microvideo.entrance.AhVideoTrack;
import com.braretia.microvideo.filter.GPUCarPlateFilter;
import com.braretia.microvideo.filter.GPULabelFilter;
import com.braretia.microvideo.filter.GPULutFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUSenseTimeFilter;
import com.braretia.microvideo.filter.GPUVideoFXFilter;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.DualCaptureTemplate;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.manager.LvVideoFilterLayerManager;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.java.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one job state (busy and cancel) per instance, while all work goes through the process-wide
 * streaming context fetched in the constructor.
 */
public class LvProcessor {
    private static final String TAG = "LvProcessor";
    /**
     * Fetched once in the constructor; every compile, cancel and callback-registration call below
     * uses this same instance.
     */
    private final AhStreamingContext mAhStreamingContext;

    public boolean isBusy() {
        return isBusy;
    }

    /**
     * Clearing busy also resets the cancel flag, so the next job never starts already marked as
     * cancelled.
     */
    public void setBusy(boolean busy) {
        isBusy = busy;
        if (!busy) {
            setCancel(false);
        }
    }

    /**
     * Set true right before a compile is handed to the streaming context. It goes back to false
     * through onPreProcessComplete or the exception and empty-input paths.
     */
    private boolean isBusy = false;

    public boolean isCancel() {
        return mCancel;
    }
    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }
    /**
     * Written only by setCancel and by setBusy(false) in this class; nothing here reads it except
     * isCancel.
     */
    private boolean mCancel = false;

    /**
     * Frame rate numerator for every timeline built here; both initTimeline and newTimeline use
     * 30/1.
     */
    private static final int FPS = 30;
    public LvProcessor(){
        mAhStreamingContext = AhStreamingContext.getInstance();
    }

    /**
     * Computes the displayed width-to-height ratio. For any rotation other than 0 or 180 the
     * stored width and height are swapped first, so a 1920x1080 source with rotation 90 gives
     * 1080/1920 = 0.5625.
     */
    private float getWHRate(LvVideo srcVideo) {
        int rotation = srcVideo.getRotation();
        LvLog.i(TAG, "getWHRate, rotation:%d", rotation);

        int srcWidth, srcHeight;
        if(0 == rotation || 180 == rotation) {
            srcWidth = srcVideo.getWidth();
            srcHeight = srcVideo.getHeight();
        } else {
            srcHeight = srcVideo.getWidth();
            srcWidth = srcVideo.getHeight();
        }

        // Multiplying by 1.0f forces float division; a height of 0 therefore yields Infinity or
        // NaN rather than an exception.
        return srcWidth * 1.0f / srcHeight;
    }

    /**
     * Validates the parts, claims the busy flag, clears the destination file, then builds a
     * timeline of all parts and compiles it. The result reaches the listener through the compile
     * callback, or at once if the timeline can't be built.
     */
    public void preProcessRecordParts(List<PartInfo> partInfos, String destVideoPath,
                                      boolean generateBySingle, int recordType, final LvEditor.LvVideoProcessListener listener) {
        LvLog.i(TAG, "=== preProcessRecordParts:%d ===", (partInfos != null ? partInfos.size() : 0));
        // The busy check comes before any state change, so a rejected call leaves the running
        // job's flag and files alone.
        if (isBusy()) {
            listener.onProcessComplete(LvGenerateResult.createBusyResult("preProcessRecordParts, isBusyNow!"));
            return;
        }
        if (CollectionUtils.isEmpty(partInfos)) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult("preProcessRecordParts, empty PartInfo!"));
            // A null or empty list is reported as a failure; setBusy(false) here also resets the
            // cancel flag.
            setBusy(false);
            return;
        }
        setBusy(true);

        // The old output is removed before compiling so a stale file can't be taken for the new
        // result.
        FileUtils.deleteFile(destVideoPath);
        // A single part at record speed 2 is only logged; it still goes through the same timeline
        // compile as every other case.
        if (1 == partInfos.size() && isNormalSpeed(partInfos.get(0))) {
            // 单段+无变速
            LvLog.i(TAG, "单段+无变速; 直接下一步");
        }
        // Any recordType other than -1 marks a multi generate; for example 0 and 1 both give true.
        boolean isMultiGenerate = (recordType == -1 ? false : true);

        // 不管是单段还是多段，都使用同一种处理方式, 即，视频变速，或多段时间轴
        compileVideoForRecord(initTimeline(partInfos, generateBySingle, recordType), destVideoPath, isMultiGenerate, listener);
    }

    public void preProcessDualCaptureParts(List<PartInfo> partInfos, String destVideoPath,
                                           boolean generateBySingle, DualCaptureTemplate videoTemplate,
                                           String workDir, final LvEditor.LvVideoProcessListener listener) {
        LvLog.i(TAG, "=== preProcessRecordParts:%d ===", (partInfos != null ? partInfos.size() : 0));
        if (isBusy()) {
            listener.onProcessComplete(LvGenerateResult.createBusyResult("preProcessRecordParts, isBusyNow!"));
            return;
        }
        if (CollectionUtils.isEmpty(partInfos)) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult("preProcessRecordParts, empty PartInfo!"));
            setBusy(false);
            return;
        }
        setBusy(true);

        FileUtils.deleteFile(workDir);
        if (1 == partInfos.size() && isNormalSpeed(partInfos.get(0))) {
            // 单段+无变速
            LvLog.i(TAG, "单段+无变速; 直接下一步");
        }
    }

    /**
     * Builds a 30 fps, 44.1 kHz stereo timeline with one video and one audio track and appends
     * every part as a speed-adjusted clip. It returns null if the timeline or either track can't
     * be created.
     */
    private AhTimeline initTimeline(List<PartInfo> partInfoList, boolean generateBySingle, int recordType) {
        // ------------------------
        // 1, 创建timeline

        // Video resolution
        AhVideoResolution videoInfo;
        // recordType 1 uses a fixed 720x640 frame; every other type takes the resolution
        // VideoUtils returns for 4.
        if(recordType == 1){
            videoInfo = new AhVideoResolution();
            videoInfo.imageWidth = 720;
            videoInfo.imageHeight = 640;
        }else{
            videoInfo = VideoUtils.getVideoEditResolution(4);
        }

        LvLog.d(TAG, "initTimeline videoEditRes : width = %d, height = %d", videoInfo.imageWidth, videoInfo.imageHeight);
        // Square pixels, so the frame size above is also the display aspect.
        videoInfo.imagePAR = new AhRational(1, 1);

        // Frame rate
        AhRational frameRate = new AhRational(FPS, 1);

        // Audio resolution
        AhAudioResolution audioInfo = new AhAudioResolution();
        audioInfo.sampleRate = 44100;
        audioInfo.channelCount = 2;

        // A null return from any step here makes compileVideoForRecord report a failed result and
        // clear the busy flag.
        AhTimeline timeline = mAhStreamingContext.createTimeline(videoInfo, frameRate, audioInfo);
        if (timeline == null) {
            LvLog.e(TAG, "create timeline failed!");
            return null;
        }

        AhVideoTrack videoTrack = timeline.appendVideoTrack();
        if(videoTrack == null) {
            LvLog.e(TAG, "append video track failed!");
            return null;
        }

        if(timeline.appendAudioTrack() == null) {
            LvLog.e(TAG, "append audio track failed!");
            return null;
        }

        // ------------------------
        // 2, 添加视频片段
        int size = partInfoList.size();
        // Clips are appended in list order, so parts play back in the order given. A part whose
        // clip can't be appended is logged in appendClip and left out of the timeline.
        for (int i = 0; i < size; i++) {
            appendClip(videoTrack, partInfoList.get(i), false);
        }
        if (generateBySingle) {
            // With generateBySingle the whole video track is muted by setting both gains to 0.
            videoTrack.setVolumeGain(0f, 0f);
        }

        return timeline;
    }

    /**
     * Appends the part's file as a new clip and applies the part's speed to it; a null track or a
     * failed append returns null before any speed change.
     */
    private AhVideoClip appendClip(AhVideoTrack videoTrack, final PartInfo partInfo, boolean isImg) {
        if (videoTrack == null)
            return null;

        // ------------------------
        // 1, 添加视频
        String filePath = partInfo.getPath();
        AhVideoClip newClip = videoTrack.appendClip(filePath);
        if(newClip == null) {
            LvLog.e(TAG, "clip append failed! path: " + partInfo.getPath());
            return newClip;
        }

        // ------------------------
        // 2 变速
        float fSpeed = partInfo.getSpeed();
        // Speed is applied per clip, so parts recorded at different speeds keep their own rates on
        // the shared timeline.
        newClip.changeSpeed(fSpeed, true);
        LvLog.d(TAG, "appendClip: filePath(%s), speed(%.2f)", filePath, fSpeed);

        return newClip;
    }

    /**
     * Starts a record compile over the full timeline, from 0 to its duration. A null timeline is
     * reported as failed through onPreProcessComplete, which also clears busy.
     */
    public void compileVideoForRecord(AhTimeline timeline, String destVideoPath, boolean isMutiGenerate, LvEditor.LvVideoProcessListener listener) {
        if (timeline == null) {
            onPreProcessComplete(listener, "",
                    LvGenerateResult.createFailedResult("compileVideoForRecord, timeline is null!"), null);
            return;
        }
        // The timer and timeline set here are what getCompileInfo reads when the success report is
        // sent.
        mTimeCalculator = new TimeCalculator();
        this.mAhTimeline = timeline;
        // The callback must be registered before compiling starts, or progress and completion
        // would not reach the listener. isRecord true makes success report code 302.
        initCompileCallBack(destVideoPath, listener, true, "");
        long duration = timeline.getDuration();
        LvLog.d(TAG, "compileVideoForRecord, timelineDuration: %d", duration);
        VideoCompileUtil.compileVideoForRecord(mAhStreamingContext, timeline, destVideoPath, 0, duration, isMutiGenerate);
    }

    /**
     * Builds the suffix for the success report from the timeline duration divided by 1000 and the
     * elapsed compile time. Any exception, such as unset fields, leaves an empty string.
     */
    private String getCompileInfo() {
        String info = "";
        try {
            info = "timeline:" + (mAhTimeline.getDuration() / 1000) + "; costTime:"+ mTimeCalculator.calcTimeDuration("");
        } catch (Throwable e) {}
        return info;
    }

    /**
     * 注意：调用此函数之前，请准备好AndroidHive SDK环境
     */
    public void initCompileVideoForEdit(AhTimeline timeline, String destVideoPath, long startTimeMs, long endTimeMs) {
        mAhStreamingContext.initWithNextPageTimeline(timeline, startTimeMs, endTimeMs, destVideoPath);
    }

    /**
     * Checks busy, input file, first track and first clip before claiming busy, so every early
     * return leaves the flag unchanged. Failure code 3 means the input file is missing and 4 means
     * the track or clip is missing.
     */
    public void compileVideoForEdit(final LvEditor lvEditor, final AhTimeline timeline, final String destVideoPath, final String destImagePath,
                            final long posterTimeMs, final LvEditor.LvVideoProcessListener listener, final LvVideo video) {
        if (isBusy()) {
            listener.onProcessComplete(LvGenerateResult.createBusyResult("compileVideoForCut, isBusyNow!"));
            return;
        }

        if (!FileUtils.isFileExist(video.getVideoPath())) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult(3, "compileVideoForEdit, InputFile notExist!"));
            return;
        }

        mTimeCalculator = new TimeCalculator();

        mAhTimeline = timeline;

        final AhVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult(4, "compileVideoForCut, videoTrack notExist!"));
            return;
        }
        final AhVideoClip videoClip = videoTrack.getClipByIndex(0);
        if (videoClip == null) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult(4, "compileVideoForCut, videoTrack notExist!"));
            return;
        }

        setBusy(true);

        try {
            // The edit callback is registered before initWithNextPageTimeline below, so the
            // onInitComplete fired by that init reaches this handler.
            initAHLvCompileCallBack(destVideoPath, listener, video == null ? "" : video.toString(), new OnEditCompileInitCallback() {
                @Override
                public void onInitComplete() {
                    // Filters can only be added once init has completed, which is why they are set
                    // here and not before the init call.
                    addCompileFilterForEdit(lvEditor, video.getWidth(), video.getHeight());

                    // Editor volumes are scaled by 100, so 0.5 becomes 50 and 1.0 becomes 100.
                    mAhStreamingContext.setEditorCompileVolume(lvEditor.getVideoVolume() * 100, lvEditor.getBGMVolume() * 100);

                    // compile
                    mAhStreamingContext.setCoverParameter(destImagePath,posterTimeMs * 1000);
                    VideoCompileUtil.compileVideoForEdit(mAhStreamingContext, timeline, destVideoPath, 0, timeline.getDuration(), false);
                }
            });
            LvLog.d(TAG, "compileVideoForEdit , startTime = %d, endTime = %d, VideoVolume = %f, BGMVolume = %f, posterTimestampMs = %d" ,  videoClip.getTrimIn() , videoClip.getTrimOut(),lvEditor.getVideoVolume(),lvEditor.getBGMVolume(),posterTimeMs);
            // Init uses the first clip's trim range; its completion triggers the filter, volume
            // and compile steps above.
            mAhStreamingContext.initWithNextPageTimeline(timeline, videoClip.getTrimIn(), videoClip.getTrimOut(), destVideoPath);

        } catch (Exception e) {
            e.printStackTrace();
            // A throw during registration or init releases busy and reports failure here, because
            // no callback will do it.
            setBusy(false);
            listener.onProcessComplete(LvGenerateResult.createFailedResult("compileVideoForCut, " + e.getMessage()));
        }
    }

    /**
     * Compiles a timeline with a background image into one file through the multi-segment path. It
     * uses its own callback slot, separate from the edit and compile callbacks.
     */
    public void compileVideoForMultiVideoClipEdit(AhTimeline timeline , String backgroundImg, String destvideoPath , final LvEditor.LvVideoProcessListener videoProcessListener){
        if (isBusy()) {
            videoProcessListener.onProcessComplete(LvGenerateResult.createBusyResult("compileVideoForCut, isBusyNow!"));
            return;
        }
        setBusy(true);
        mAhStreamingContext.setMultiSegmentCallback(new AhStreamingContext.EditCallback() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onCompileProgress(long timestampMs) {
                if(videoProcessListener != null){
                    // The timestamp is divided by 100 to form the progress value, so 5000 becomes
                    // 50.0.
                    videoProcessListener.onProcessProgress(timestampMs / 100.0f);
                }
            }

            @Override
            public void onCompileCompleted(boolean isCanceled) {
                LvLog.d(TAG, "compileVideoForMultiVideoClipEdit, onCompileCompleted, isCanceled = %b", isCanceled);
                // Every outcome below goes through onPreProcessComplete, which clears busy before
                // notifying the listener.
                if (isCanceled ) {
                    onPreProcessComplete(videoProcessListener, "",
                            LvGenerateResult.createCancelResult("Multi-video Compile cancel!"), null);
                } else {
                    onPreProcessComplete(videoProcessListener, "",
                            LvGenerateResult.createSucceedResult("Multi-video Compile ok."), null);

                    // Success is reported with code 303 and the duration and cost from
                    // getCompileInfo.
                    LittleVideo.getInstance().getReporter()
                            .onReport(303, "Multi-video Compile ok" + getCompileInfo());
                }
            }

            @Override
            public void onCompileFailed() {
                onPreProcessComplete(videoProcessListener, "",
                        LvGenerateResult.createFailedResult("Multi-video Compile Failed!"), null);
            }
        });
        mAhStreamingContext.startRecordWithMultiSegment(timeline , backgroundImg , destvideoPath);
    }

    /**
     * 添加指定的滤镜
     */
    private void addCompileFilterForCut(LvEditor lvEditor) {
        if (lvEditor != null) {
            if (lvEditor.getRotateFilter() != null) {
                mAhStreamingContext.addEditorFilter(GPURotateFilter.Clone(lvEditor.getRotateFilter()));
            }
        }
    }

    /**
     * Walks the filter layers in manager order and adds one editor filter per known layerType at
     * that layer's index i. Layers whose editor filter is null, and unmatched types, add nothing,
     * but later layers still use their own list index.
     */
    private void addCompileFilterForEdit(LvEditor lvEditor, final int videoWidth, final int videoHeight) {
        final ArrayList<LvVideoFilterLayerManager.FilterLayer> allFilters = LvVideoFilterLayerManager.getInstance().getAllFilterLayers();
        for (int i = 0; i < allFilters.size(); i++) {
            LvVideoFilterLayerManager.FilterLayer filter = allFilters.get(i);

            if (filter.layerType == 4) {
                // Layer type 4 builds a new GPUSenseTimeFilter from the editor's face model path,
                // with beautify enabled at the editor's beauty ratio.
                GPUSenseTimeFilter sensetimeFitler = new GPUSenseTimeFilter(LittleVideo.getInstance().getContext(),
                        lvEditor.getARFaceModeFilePath());
                sensetimeFitler.setBeautifyStrength(lvEditor.getBeautyRatio());
                sensetimeFitler.enableBeautify(true);
                mAhStreamingContext.addEditorFilter(i, sensetimeFitler);
            }
            else if (filter.layerType == 2) {
                if (lvEditor.getCarPlateFilter() != null) {
                    mAhStreamingContext.addEditorFilter(i, GPUCarPlateFilter.Clone(lvEditor.getCarPlateFilter()));
                }
            }
            else if (filter.layerType == 3) {
                if (lvEditor.getLutFilter() != null) {
                    mAhStreamingContext.addEditorFilter(i, GPULutFilter.Clone(lvEditor.getLutFilter()));
                }
            }
            else if (filter.layerType == 5) {
                if (lvEditor.getGpuVideoFXFilter() != null) {
                    mAhStreamingContext.addEditorFilter(i, GPUVideoFXFilter.Clone(lvEditor.getGpuVideoFXFilter()));
                }
            }
            else if (filter.layerType == 6) {
                // Ratio of the output frame; for example 720x1280 gives 0.5625 and selects Fill
                // below, while 1280x720 gives about 1.78 and selects Fit.
                final float videoRatio = videoWidth * 1.f / videoHeight;
                if (lvEditor.getDecorateFilter() != null) {
                    // The cloned label filter gets resize callbacks that recompute each item's
                    // position and scale from its cached values against this output's width and
                    // height.
                    mAhStreamingContext.addEditorFilter(i, GPULabelFilter.Clone(lvEditor.getDecorateFilter(), new GPULabelFilter.ResizeCallback() {
                        @Override
                        public int[] compute_pos(GPULabelFilter.Item i) {
                            return GPULabelFilter.convertCoordinate(videoWidth, videoHeight, i.posCache[0],
                                    i.posCache[1], i.posCache[2], i.posCache[3], i.posCache[4]);
                        }

                        @Override
                        public float compute_scale(GPULabelFilter.Item i) {
                            // The scale coefficient from the cached values and frame size is
                            // multiplied by the item's seventh cached value, scaleCache[6].
                            return GPULabelFilter.ComputeScaleCoeff(
                                    i.scaleCache[0], i.scaleCache[1], i.scaleCache[2], i.scaleCache[3],
                                    videoWidth, videoHeight, i.scaleCache[4], i.scaleCache[5],
                                    // videoRatio < 1.0 이면 이미지가 세로방향이다.
                                    // videoRatio >= 1.0 이면 이미지가 가로방향이다.
                                    videoRatio < 1.0 ? GPULabelFilter.FillMode.Fill : GPULabelFilter.FillMode.Fit) * i.scaleCache[6];
                        }

                        @Override
                        public float compute_rotate(GPULabelFilter.Item i) {
                            // Rotation is taken unchanged from the item's cache; only position and
                            // scale depend on the frame size.
                            return i.rotateCache[0];
                        }
                    }));
                }
            }
        }


    }

    /**
     * Set when a compile starts; read only by getCompileInfo.
     */
    TimeCalculator mTimeCalculator;
    AhTimeline mAhTimeline;

    /**
     * Convenience overload that passes isRecord as false.
     */
    public void initAHLvCompileCallBack(final String destVideoPath, final LvEditor.LvVideoProcessListener listener, final String srcVideoPath , OnEditCompileInitCallback initCallback) {
        initAHLvCompileCallBack(destVideoPath,listener,srcVideoPath,false,initCallback);
    }

    /**
     * Invoked once the streaming context finishes init, which is the point at which edit and cut
     * setup may add filters and start compiling.
     */
    public interface OnEditCompileInitCallback {
        public void onInitComplete();
    }

    /**
     * Registers the edit callback that forwards init, progress and outcome. Every outcome goes
     * through onPreProcessComplete, so busy is cleared before the listener hears the result.
     */
    public void initAHLvCompileCallBack(final String destVideoPath, final LvEditor.LvVideoProcessListener listener, final String srcVideoPath , final boolean isRecord, final OnEditCompileInitCallback initCallback) {
        mAhStreamingContext.setEditCallback(new AhStreamingContext.EditCallback() {
            @Override
            public void onInitComplete() {
                LvLog.d(TAG, "initAHLvCompileCallBack , onInitComplete");
                if (initCallback != null) {
                    initCallback.onInitComplete();
                }
            }

            @Override
            public void onCompileProgress(long timestampMs) {
                if (listener != null)
                    listener.onProcessProgress(timestampMs / 100.0f);
            }

            @Override
            public void onCompileCompleted(boolean isCanceled) {
                LvLog.d(TAG, "initAHLvCompileCallBack onCompileCompleted , isCanceled = %b", isCanceled);

                if (isCanceled) {
                    onPreProcessComplete(listener, "",
                            LvGenerateResult.createCancelResult("Video Compile cancel!"), null);
                } else {
                    onPreProcessComplete(listener, "",
                            LvGenerateResult.createSucceedResult("Video Compile ok."), null);

                    // Edit and cut successes are both reported with code 303.
                    LittleVideo.getInstance().getReporter()
                            .onReport(303, "Editor Video Compile ok" + getCompileInfo());
                }
            }

            @Override
            public void onCompileFailed() {
                LvLog.d(TAG, "initAHLvCompileCallBack onCompileFailed");
                onPreProcessComplete(listener, "",
                        LvGenerateResult.createFailedResult("Record Video Compile Failed!"), null);
            }

        });

    }

    /**
     * 注意：调用此函数之前，请准备好AndroidHive SDK环境
     */
    public void compileVideoForCut(final LvEditor lvEditor, final AhTimeline timeline, float playSpeed,
            long timelineStartTimeMs, long timelineEndTimeMs, final String destVideoPath,
                                   final LvEditor.LvVideoProcessListener listener, final LvVideo KLvVideo, int recordType) {
        if (isBusy()) {
            listener.onProcessComplete(LvGenerateResult.createBusyResult("preProcessRecordParts, isBusyNow!"));
            return;
        }

        // A missing input file is reported with code 3 before busy is claimed.
        if (!FileUtils.isFileExist(KLvVideo.getVideoPath())) {
            listener.onProcessComplete(LvGenerateResult.createFailedResult(3, "compileVideoForCut, InputFile notExist!"));
            return;
        }

        // Busy is set before init starts, and the catch below clears it and reports the failure.
        setBusy(true);
        mTimeCalculator = new TimeCalculator();
        mAhTimeline = timeline;

        try {
            initAHLvCompileCallBack(destVideoPath, listener, KLvVideo == null ? "" : KLvVideo.toString(),
                    new OnEditCompileInitCallback() {
                        @Override
                        public void onInitComplete() {
                            // Filter, volume and speed are all applied only after init completes;
                            // the compile starts at the end of this handler.
                            addCompileFilterForCut(lvEditor);
                            // video sound on, music muted
                            mAhStreamingContext.setEditorCompileVolume(100,0);

                            // set playspeed
                            mAhStreamingContext.setEditorSpeed(playSpeed);

                            // compile
                            VideoCompileUtil.compileVideoForEdit(mAhStreamingContext, timeline, destVideoPath, 0,
                                    timeline.getDuration(), false);
                        }
                    });

            LvLog.d(TAG, "compileVideoForCut , startTime = %d, endTime = %d, speed = %f" ,  timelineStartTimeMs , timelineEndTimeMs,playSpeed);
            // Init over the caller's range, tagged with recordType and the cut render type; its
            // completion runs the handler above.
            mAhStreamingContext.initWithNextPageTimeline(timeline, timelineStartTimeMs, timelineEndTimeMs, destVideoPath,recordType, PlayerRenderTexture.TYPE_CUT);
        } catch (Exception e) {
            LvLog.e(TAG, "compileVideoForCut , error");
            e.printStackTrace();
            setBusy(false);
            listener.onProcessComplete(LvGenerateResult.createFailedResult("compileVideoForCut, " + e.getMessage()));
        }
    }

    /**
     * 注意：调用此函数之前，请准备好AndroidHive SDK环境
     */
    public void initCompileCallBack(final String destVideoPath, final LvEditor.LvVideoProcessListener listener,  final boolean isRecord, final String srcVideoPath) {
        initCompileCallBack(destVideoPath, listener, isRecord, srcVideoPath, false);
    }

    /**
     * After this, edit events are no longer forwarded, so they won't notify a listener or clear
     * busy.
     */
    public void cancelEditCompileCallBack() {
        if(mAhStreamingContext != null) {
            mAhStreamingContext.setEditCallback(null);
        }
    }

    /**
     * Same as above for the compile callback used by record compiles.
     */
    public void cancelCompileCallback() {
        if(mAhStreamingContext != null) {
            mAhStreamingContext.setCompileCallback(null);
        }
    }

    /**
     * Registers the compile callback used by timeline compiles. Progress arrives as a percent and
     * is divided by 100, so 45 becomes 0.45.
     */
    public void initCompileCallBack(final String destVideoPath, final LvEditor.LvVideoProcessListener listener, final boolean isRecord, final String srcVideoPath, boolean generateBySingle) {
        mAhStreamingContext.setCompileCallback(new AhStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(AhTimeline timeline, int percent) {
                LvLog.d(TAG, "initCompileCallBack onCompileProgress = %s" , percent);
                if (listener != null) {
                    listener.onProcessProgress(percent / 100.0f);
                }
            }

            @Override
            public void onCompileCompleted(final AhTimeline timeline, final boolean isCanceled) {
                LvLog.d(TAG, "initCompileCallBack onCompileCompleted, isCanceled = %b", isCanceled);

                if (isCanceled) {
                    // 取消操作
                    onPreProcessComplete(listener, "",
                            LvGenerateResult.createCancelResult("Video Compile cancel!"), null);
                } else {
                    onPreProcessComplete(listener, "",
                            LvGenerateResult.createSucceedResult("Video Compile ok."), null);

                    // isRecord selects the report code: 302 for record compiles, 303 otherwise.
                    if (isRecord) {
                        LittleVideo.getInstance().getReporter().onReport(302,
                                "Record Video Compile ok" + getCompileInfo());
                    } else {
                        LittleVideo.getInstance().getReporter().onReport(303,
                                "Editor Video Compile ok" + getCompileInfo());
                    }
                }
            }

            @Override
            public void onCompileFailed(AhTimeline timeline) {
                LvLog.d(TAG, "initCompileCallBack onCompileFailed");
                onPreProcessComplete(listener, "",
                        LvGenerateResult.createFailedResult("Record Video Compile Failed!"), null);
            }
        });
    }

    /**
     * Builds a one-clip timeline sized from the input. The frame is scaled down only when both
     * sides exceed 720, then trimmed so the height is even and the width a multiple of 4. Returns
     * null for a null input, an empty path or a failed timeline.
     */
    public AhTimeline createSingleClipTimeline(LvVideo inputVideo) {
        if (inputVideo == null) {
            return null;
        }

        String videoPath = inputVideo.getVideoPath();

        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }

        AhVideoResolution videoResolution = new AhVideoResolution();
        int width = inputVideo.getWidth();
        int height = inputVideo.getHeight();

        LvLog.d("输入视频宽高：" + "W=" + width + ",H=" + height);
        // 720*720（最大）
        final int MAX_WIDTH_OR_HEIGHT = 720;
        // The shorter side becomes 720 and the longer one is scaled by integer division. For
        // example 1920x1080 becomes 1280x720, while 1920x720 is left as is because one side isn't
        // above 720.
        if (width > MAX_WIDTH_OR_HEIGHT && height > MAX_WIDTH_OR_HEIGHT) {
            if (width > height) {
                width = (width * MAX_WIDTH_OR_HEIGHT) / height;
                height = MAX_WIDTH_OR_HEIGHT;
            } else {
                height = (height * MAX_WIDTH_OR_HEIGHT) / width;
                width = MAX_WIDTH_OR_HEIGHT;
            }
        }
        videoResolution.imageHeight = height - (height % 2);
        // Trimming follows the scaling, so 1000x730 scales to 986x720 and then trims to 984x720.
        videoResolution.imageWidth = width - (width % 4);

        LvLog.d("创建timeline宽高：" + "W=" + videoResolution.imageWidth + ",H=" + videoResolution.imageHeight);
        AhTimeline timeline = newTimeline(videoResolution);
        if (timeline == null) {
            // The width and height passed here are the values after the 720 scaling, alongside the
            // trimmed timeline size.
            LittleVideo.getInstance().getReporter().onFailed(314, "rawVideoW=%d,rawVideoH=%d,tlW=%d,tlH=%d",
                    width, height, videoResolution.imageWidth, videoResolution.imageHeight);
            return null;
        }

        int pixelBitCount = inputVideo.getPixelBitCount();
        LvLog.w(TAG, "创建timeline, getPixelBitCount:%d", pixelBitCount);

        // Track and clip failures aren't reported; the timeline is returned even if the video
        // track or audio track couldn't be added.
        AhVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack != null) {
            videoTrack.appendClip(inputVideo.getFileContentUri(), videoPath);
        }

        timeline.appendAudioTrack();

        return timeline;
    }

    /**
     * Sizes the timeline by type through getVideoEditResolution and lets TimelineUtils add a track
     * with all the input videos.
     */
    public AhTimeline createMultiClipTimeline(ArrayList<LvVideo> inputVideos,int type) {
        AhVideoResolution videoResolution = getVideoEditResolution(type);
        LvLog.e("getVideoEditResolution   ",videoResolution.imageWidth + "     " + videoResolution.imageHeight);
        AhTimeline timeline = newTimeline(videoResolution);
        TimelineUtils.buildVideoTrack(timeline, inputVideos);

        return timeline;
    }


    /**
     * Same as createMultiClipTimeline, but the track is built with transitions between the inputs.
     */
    public AhTimeline createTransitionTimeline(ArrayList<LvVideo> inputVideos,int type) {
        AhVideoResolution videoResolution = getVideoEditResolution(type);
        LvLog.e("getVideoEditResolution   ",videoResolution.imageWidth + "     " + videoResolution.imageHeight);
        AhTimeline timeline = newTimeline(videoResolution);
        TimelineUtils.buildVideoTransitionTrack(timeline, inputVideos);

        return timeline;
    }

    /**
     * Maps a size type to a fixed frame: 1 gives 1280x720, 2 gives 720x720, 3 gives 720x1280, and
     * any other value falls back to 1280x720.
     */
    public static AhVideoResolution getVideoEditResolution(int type) {
        AhVideoResolution videoResolution = new AhVideoResolution();
        Point result = new Point();
        if(type==1){
            //                小尺寸
            result.set(1280,720);
        }else if(type==2){
            //                中尺寸
            result.set(720,720);
        }else if(type==3){
            //                高尺寸
            result.set(720,1280);
        }else{
            result.set(1280,720);
        }
        videoResolution.imageWidth = result.x;
        videoResolution.imageHeight = result.y;

        return videoResolution;
    }

    /**
     * Builds a typed timeline holding one clip, with trim, speed, rotation and image animation
     * applied. After the timeline exists, a failed track, a null input or a failed clip append
     * still returns the partial timeline.
     */
    public AhTimeline createMultiClipTimeline(LvVideo inputVideo,int type) {
        AhVideoResolution videoResolution = getVideoEditResolution(type);
        LvLog.e("getVideoEditResolution   ",videoResolution.imageWidth + "     " + videoResolution.imageHeight);

        AhTimeline timeline = newTimeline(videoResolution);
        if (timeline == null) {
            return null;
        }
        AhVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            LvLog.e(TAG, "failed to append video track");
            return timeline;
        }

        if (inputVideo == null) {
            return timeline;
        }

        // 2: image clip, 1: video clip
        int clipType = (inputVideo.isImageClip() ? 2 : 1);
        AhVideoClip videoClip = null;
        // A content URI is preferred when present; otherwise the file path is used.
        if (inputVideo.getFileContentUri() != null) {
            videoClip = videoTrack.appendClip(inputVideo.getFileContentUri(),
                    clipType, clipType, inputVideo.getTrimIn() * 1000L,
                    inputVideo.getTrimOut() * 1000L);
        } else {
            videoClip = videoTrack.appendClip(inputVideo.getVideoPath(),
                    clipType, clipType, inputVideo.getTrimIn() * 1000L,
                    inputVideo.getTrimOut() * 1000L);
        }
        if (videoClip == null) {
            LvLog.e(TAG, "failed to append video clip");
            return timeline;
        }
        if (inputVideo.isImageClip()) {
            int animType = TimelineUtils.parseImageMotionAnimType(inputVideo);
            // Image clips animate across their whole duration, which is also scaled by 1000.
            videoClip.setPicAnimation(animType, 0L, inputVideo.getDuration() * 1000L);
        }
        videoClip.setSpeed(inputVideo.getSpeed());
        videoClip.setRotationAnimation(inputVideo.getRotateAngle());

        videoTrack.setVolumeGain(1.0F, 1.0F);
        return timeline;
    }

    /**
     * Creates an empty 30 fps, 44.1 kHz stereo timeline. It sets imagePAR on the caller's
     * resolution object itself, and returns null when no streaming context instance exists.
     */
    public AhTimeline newTimeline(AhVideoResolution videoResolution) {
        AhStreamingContext context = AhStreamingContext.getInstance();
        if (context == null) {
            return null;
        }

        // video resolution
        videoResolution.imagePAR = new AhRational(1, 1);

        // frame rate
        AhRational frameRate = new AhRational(FPS, 1);

        // audio resolution
        AhAudioResolution audioResolution = new AhAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;

        AhTimeline timeline = context
                .createTimeline(videoResolution, frameRate, audioResolution);

        return timeline;
    }


    /**
     * Sums each part's real duration into an int; an empty list gives 0.
     */
    private int getRecordTotalDuration(List<PartInfo> partInfos) {
        int recordDuration = 0;
        for (PartInfo partInfo : partInfos) {
            recordDuration += partInfo.getRealDuration();
        }
        return recordDuration;
    }

    /**
     * Same sum over each part's duration value instead of its real duration.
     */
    private int getDestTotalDuration(List<PartInfo> partInfos) {
        int destDuration = 0;
        for (PartInfo partInfo : partInfos) {
            destDuration += partInfo.getDuration();
        }
        return destDuration;
    }

    /**
     * Delegates to the little-video FileUtils, not the commontools FileUtils imported above.
     */
    private void renameFile(String sourcePath, String targetPath) {
        com.calbedor.common.littlevideo.utils.FileUtils.renameFile(sourcePath, targetPath);
    }

    /**
     * The single exit for callback-driven jobs. Busy is cleared before the listener runs, so the
     * listener may start a new job at once. A null result becomes a success carrying
     * preGeneratePath.
     */
    private void onPreProcessComplete(LvEditor.LvVideoProcessListener listener, String preGeneratePath, LvGenerateResult result, List<LvVideo> partInfos) {
        setBusy(false);

        if (result == null)
            result = LvGenerateResult.createSucceedResult(preGeneratePath);

        LvLog.d(TAG, "==============onPreProcessComplete: "+ result);
        if (listener != null)
            listener.onProcessComplete(result);
    }

    /**
     * A part counts as normal speed only when its record speed equals 2.
     */
    private boolean isNormalSpeed(PartInfo partInfo) {
        return (2 == partInfo.getRecordSpeed());
    }

    /**
     * Logs the path, then removes it.
     */
    private void deleteFailedFile(String destPath) {
        LvLog.w(TAG, "deleteFailedFile:%s", destPath);
        FileUtils.deleteFile(destPath);
    }

    /**
     * 生成视频
     * @param inputVideo 输入视频，带特效的数据
     * @param destVideoPath 生成的视频路径
     * @param destImagePath 生成的封面路径
     */
    public void generateVideo(LvVideo inputVideo, String destVideoPath, String destImagePath, String srcInfo, LvEditor.LvVideoGenerateListener listener){
        if (isBusy()) {
            listener.onGenerateComplete(LvGenerateResult.createBusyResult("generateVideo, isBusyNow!"));
            return ;
        }
    }

    /**
     * 取消拍摄视频合成
     */
    public void cancelRecordVideoProcess(){
        if(!isBusy()){
            LvLog.w(TAG, "------cancelRecordVideoProcess NoBusy, so NoCancel---");
            return;
        }
        LvLog.w(TAG, "  =================cancelRecordVideoProcess================= ");
        mAhStreamingContext.stopcompileTimeline();
    }

    /**
     * 取消多段视频合成
     */
    public void cancelMultiGenerateProcess(){
        if(!isBusy()){
            LvLog.w(TAG, "------cancelMultiGenerateProcess NoBusy, so NoCancel---");
            return;
        }
        LvLog.w(TAG, "  =================cancelMultiGenerateProcess================= ");
        mAhStreamingContext.stopRecordWithMultiSegment();
    }

    /**
     * 独立预览下一页需要用到的接口
     * 1、initWithNextPageTimeline
     * 2、stopWithNextPageTimeline
     * 3、releaseWithNextPageTimeline
     */
    public void releaseWithNextPageTimeline(){
        mAhStreamingContext.releaseWithNextPageTimeline();
    }



    /**
     * 取消视频编译
     */
    public void cancelEditCompile() {
        if(!isBusy()){
            LvLog.w(TAG, "------NoBusy, so NoCancel---");
            return;
        }
        LvLog.w(TAG, "  =================cancel edit compile================= ");
        mAhStreamingContext.stopWithNextPageTimeline();
    }

    /**
     * 取消视频编译
     */
    public void cancelCutCompile() {
        if(!isBusy()){
            LvLog.w(TAG, "------NoBusy, so NoCancel---");
            return;
        }
        LvLog.w(TAG, "  =================cancel cut compile================= ");
        mAhStreamingContext.stopWithNextPageTimeline();
    }

    /**
     * Forwards the edit type to the streaming context; nothing happens if the context is null.
     */
    public void setEditType(int type){
        if (mAhStreamingContext != null) {
            mAhStreamingContext.setEditType(type);
        }
    }
}
