/*
 * Manages one video-editing session: it holds the source video and background-music descriptors,
 * the current timeline and the player preview filters. It passes timeline building, pre-processing
 * of recorded parts and final generation to an LvProcessor, which getVideoProcessor creates on
 * demand. The create methods only return a timeline, so callers must pass it to setTimeLine before
 * getFrame, addAudioToTimeLine or removeAudioFromTimeline, which all read mTimeLine. Each filter
 * setter adds its filter to the shared AhStreamingContext player at an index from
 * LvVideoFilterLayerManager, creating a FilterLayer for that type when the manager has none.
 * release recycles bitmaps, releases filter objects and drops the processor.
 */
package com.calbedor.common.littlevideo.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhAudioClip;
import com.braretia.microvideo.entrance.AhAudioTrack;
import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.filter.GPUCarPlateFilter;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPULabelFilter;
import com.braretia.microvideo.filter.GPULutFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUSenseTimeFilter;
import com.braretia.microvideo.filter.GPUVideoFXFilter;
import com.calbedor.common.littlevideo.constants.LvConstants;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.ClipEntity;
import com.calbedor.common.littlevideo.entity.DualCaptureTemplate;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvMusic;
import com.calbedor.common.littlevideo.entity.LvThumbnail;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.MusicInfo;
import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.manager.LvVideoFilterLayerManager;
import com.calbedor.common.littlevideo.manager.LvVideoFilterLayerManager.FilterLayer;
import com.calbedor.common.littlevideo.processor.LvProcessor;
import com.calbedor.common.littlevideo.record.FilterHelper;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 微视频编辑类
 */
public class LvEditor {
    /**
     * Receives the Bitmap produced by a snapshot request made through takeShot.
     */
    public interface TakeShotCallback {
        void takeShotOK(Bitmap bitmap);
    }
    private static final String TAG = "LvEditor";
    /** 保存原视频音量 */
    private float mVideoVolume;
    /** 保存视频美妆参数 */
    private String mBeautyConfig;
    /** 保存视频滤镜参数 */
    private String mFilterConfig;
    /** 视频素材管理类 */
    private LvVideo mVideo;
    /** 音频素材管理类 */
    private LvMusic mAudio;
    /** 配置微视频处理接口的实现类 */
    private LvProcessor mVideoProcessor = new LvProcessor();
    /** 录制片段信息 */
    private List<PartInfo> mRecordParts;
    /** 封面图片 */
    private LvThumbnail mThumbnail;
    /** 当前封面图片Bitmap */
    private Bitmap mCurrentCoverBitmap;
    /** 视频第一帧图片Bitmap */
    private Bitmap mFirstFrameBitmap;
    /**
     * Set only through setTimeLine; getFrame, both audio-track methods and getTimelineDuration
     * read it, and only getTimelineDuration checks it for null.
     */
    private AhTimeline mTimeLine;
    /**
     * Created in the constructor; setFilter applies the LUT preview filter through it,
     * getLutFilter reads it, and release releases it.
     */
    private FilterHelper mFilterHelper;
    /** 视频处理监听 */
    private LvVideoProcessListener mVideoProcessListener;
    /** 源视频文件路径 */
    private String mSourceVideoPath;
    private Context mContext;

    /**
     * Model path last accepted by setBeautyFilter; the beauty filter keeps the path it was first
     * built with, so later values only update this field.
     */
    private String mARfaceModelFilePath;
    private GPUSenseTimeFilter mBeautySenseTimeFilter;
    private FilterLayer mBeautyLayer;
    /**
     * Strength last passed to setBeautyFilter, returned by getBeautyRatio.
     */
    private float mBeautyRatio;

    /**
     * Last state requested in setVideoPlayerBrandMosaic; it starts false and makes repeated
     * requests for the same state return early.
     */
    private boolean mOpenBrandMosaic;
    private GPUCarPlateFilter mCarPlateFilter;
    /**
     * Set only when this editor created the type-2 layer itself, rather than finding one already
     * in the manager.
     */
    private FilterLayer mBrandMosaicLayer;

    /**
     * Current effect filter; setEffectFilter removes and releases the previous one when it is
     * replaced.
     */
    private GPUVideoFXFilter mGpuVideoFXFilter;
    private FilterLayer mEffectLayer;

    /**
     * Current sticker filter, handled like the effect filter but on a type-6 layer.
     */
    private GPULabelFilter mDecorateFilter;
    private FilterLayer mDecorateLayer;

    /**
     * Stored by setRotateFilter and returned by getRotateFilter; no method here adds it to the
     * player.
     */
    private GPURotateFilter mRotateFilter;
    
    // 多片段视频输出路径
    private String mMultiClipsOutpath;
    // 裁剪后的视频输出路径
    String mCutOutputPath;

    // 视频clip信息
    ClipEntity mClipEntity;

    // 预处理后的输出路径
    String mPreProcessOutpath;

    // 默认预处理输出路径
    public static final String PRE_PROCESS_OUTPATH = LvConstants
            .createAndGetCacheDir(null, "pre_process_out.mp4").getAbsolutePath();

    /**
     * Attachment keys set on repeated background-music clips in addAudioToTimeLine; both carry the
     * main clip's inPoint, and the second marks the final repeated clip.
     */
    public static final String MUSIC_EXTRA_AUDIOCLIP = "extra";
    public static final String MUSIC_EXTRA_LAST_AUDIOCLIP = "extra_last";

    private static final long MIN_CLIP_DURATION = 100;

    public interface LvVideoPreviewListener {
        /**
         * 播放过程中的进度回调
         */
        void onPreviewProgress(int precent);

        /**
         * 播放完成
         */
        void onPreviewFinished();
    }

    /**
     * Used by both pre-processing methods; setVideoProcessListener stores a default for calls that
     * pass null.
     */
    public interface LvVideoProcessListener {
        /**
         * 处理结果通知
         */
        void onProcessComplete(LvGenerateResult result);

        /**
         * 处理进度通知
         */
        void onProcessProgress(float progress);

    }

    /**
     * generateVideo wraps this in LvVideoGenerateListenerWrapper; the override fills in and
     * reports failure details before calling the wrapper's onGenerateComplete.
     */
    public interface LvVideoGenerateListener {
        /**
         * 处理结果通知
         */
        void onGenerateComplete(LvGenerateResult result);

        /**
         * 处理进度通知
         */
        void onGenerateProgress(float progress);
    }


    public interface LvRenderCallback {
        /**
         * 播放器Surface创建时回调
         */
        void onSurfaceCreated();

        /**
         * 播放器Surface大小改变时回调
         */
        void onSurfaceChanged();
    }

    /**
     * Returns AhStreamingContext.getInstance(), the same call the filter and volume methods make
     * directly.
     */
    public AhStreamingContext getNvsContext() {
        return AhStreamingContext.getInstance();
    }

    /**
     * Creates empty video and music descriptors and the filter helper; mVideoProcessor already
     * comes from its field initializer, and mTimeLine stays null until setTimeLine.
     */
    public LvEditor() {
        mVideo = new LvVideo();
        mAudio = new LvMusic();
        mFilterHelper = new FilterHelper();
    }

    /**
     * 加载文件，创建视频素材
     *
     * @param videoPath
     */
    public LvVideo setVideoPath(String videoPath) {
        // Stores the path as the source path and in mVideo, then has VideoUtils fill metadata into
        // that same LvVideo, so each call overwrites the one instance it returns.
        LvLog.i(TAG, "=== setVideoPath === videoPath: %s", videoPath);
        mSourceVideoPath = videoPath;
        mVideo.setVideoPath(videoPath);
        VideoUtils.fillVideoMetaData(mVideo);
        return mVideo;
    }

    /**
     * Like setVideoPath, but also stores the content Uri on mVideo before the metadata is read.
     */
    public LvVideo fillVideoInfo(Uri uri, String videoPath) {
        LvLog.i(TAG, "=== setVideoPath === videoPath: %s", videoPath);
        mSourceVideoPath = videoPath;
        mVideo.setFileContentUri(uri);
        mVideo.setVideoPath(videoPath);
        VideoUtils.fillVideoMetaData(mVideo);
        return mVideo;
    }

    /**
     * 创建单个媒体文件的时间线
     *
     * @return AhTimeline
     */
    public AhTimeline createSingleClipTimeline(LvVideo video) {
        // Only returns the timeline; pass it to setTimeLine for the frame and audio methods to use
        // it.
        return getVideoProcessor().createSingleClipTimeline(video);
    }

    /**
     * 创建多个媒体资源文件的时间线
     *
     * @param videoList 媒体资源列表
     * @return
     */
    public AhTimeline createMultiClipTimeline(ArrayList<LvVideo> videoList) {
        // Uses retouch strategy 3, passed unchanged to the processor.
        return getVideoProcessor().createMultiClipTimeline(videoList, 3);
    }

    /**
     * 创建多个媒体资源文件的时间线
     *
     * @param videoList       媒体资源列表
     * @param retouchStrategy 美妆策略
     * @return
     */
    public AhTimeline createMultiClipTimeline(ArrayList<LvVideo> videoList, int retouchStrategy) {
        return getVideoProcessor().createMultiClipTimeline(videoList, retouchStrategy);
    }

    /**
     * 为单个媒体资源创建多个片段的时间线
     *
     * @param video           媒体资源
     * @param retouchStrategy 美妆策略
     * @return
     */
    public AhTimeline createMultiClipTimeline(LvVideo video, int retouchStrategy) {
        return getVideoProcessor().createMultiClipTimeline(video, retouchStrategy);
    }

    /**
     * 创建带转场效果的多资源文件的时间线
     *
     * @param videoList 媒体资源列表
     * @param retouchStrategy 美妆策略

     * @return
     */
    public AhTimeline createTransitionTimeline(ArrayList<LvVideo> videoList, int retouchStrategy) {
        // Delegates to the processor with the given retouch strategy; like the other create
        // methods it does not store the result.
        return getVideoProcessor().createTransitionTimeline(videoList, retouchStrategy);
    }

    /**
     * 设置媒体资源的时间线
     *
     * @param timeline
     */
    public void setTimeLine(AhTimeline timeline) {
        this.mTimeLine = timeline;
    }

    /**
     * 获取生成的AhTimeline
     *
     * @return
     */
    public AhTimeline getTimeLine() {
        return mTimeLine;
    }

    /**
     * 获取微视频类LvVideo对象
     *
     * @return
     */
    public LvVideo getVideo() {
        return mVideo;
    }

    /**
     * 获取微视频音频类LvMusic对象
     *
     * @return
     */
    public LvMusic getAudio() {
        return mAudio;
    }

    /**
     * 设置封面图片
     *
     * @param thumbnail
     */
    public void setLvThumbnail(LvThumbnail thumbnail) {
        this.mThumbnail = thumbnail;
    }

    /**
     * 获取封面图片
     *
     * @return
     */
    public LvThumbnail getLvThumbnail() {
        return mThumbnail;
    }


    /**
     * 获取当前封面输入文件路径，按已存在的输出文件依次选取
     *
     * @return
     */
    private String getThumbnailInputFile() {
        // Checks candidates in a fixed order (multi-clip output, cut output, pre-processed output)
        // and returns the first whose file exists; otherwise it returns mVideo's path without
        // checking it. For example, if only mPreProcessOutpath names a file on disk, that path is
        // returned.
        if (isFileExist(mMultiClipsOutpath)) {
            return mMultiClipsOutpath;
        } else if (isFileExist(mCutOutputPath)) {
            return mCutOutputPath;
        } else if (isFileExist(mPreProcessOutpath)) {
            return mPreProcessOutpath;
        } else {
            return mVideo.getVideoPath();
        }
    }

    private boolean isFileExist(String path) {
        return FileUtils.isFileExist(path);
    }

    /**
     * 设置视频处理监听
     *
     * @param listener
     */
    public void setVideoProcessListener(LvVideoProcessListener listener) {
        this.mVideoProcessListener = listener;
    }

    /**
     * 预处理录制片段
     *
     * @param parts             录制片段
     * @param outputPath        最终输出文件路径， 如果为空，则取PRE_PROCESS_OUTPATH路径
     * @param isSlow            是否开启快慢速
     * @param imageRetouch      美妆参数
     * @param listener          进度监听器，如果为null，默认取mVideoProcessListener
     */
    public void preProcessRecordParts(List<PartInfo> parts, String outputPath, boolean isSlow, int imageRetouch,
                                      LvVideoProcessListener listener) {
        // An empty or null path falls back to the shared PRE_PROCESS_OUTPATH, so runs that give no
        // path all write to the same cache file.
        if(TextUtils.isEmpty(outputPath)){
            outputPath = PRE_PROCESS_OUTPATH;
        }
        // The fallback is the listener from setVideoProcessListener, which may itself be null.
        if (listener == null) {
            listener = mVideoProcessListener;
        }
        getVideoProcessor().preProcessRecordParts(parts, outputPath, isSlow, imageRetouch, listener);
        // Stored after the processor call returns; getThumbnailInputFile uses it only once the
        // file exists on disk.
        mPreProcessOutpath = outputPath;
    }

    /**
     * 双拍编辑项目
     *
     * @param parts              切片信息数组
     * @param captureOutputPath  双拍输出文件路径
     * @param outputPath         最终输出文件路径
     * @param isSlow             是否开启快慢速
     * @param duaCaptureTemplate 双拍模版信息
     * @param listener           处理回调
     */
    public void preProcessDualCaptureParts(List<PartInfo> parts, String captureOutputPath, String outputPath, boolean isSlow,
                                           DualCaptureTemplate duaCaptureTemplate, LvVideoProcessListener listener) {
        // Same path and listener fallbacks as preProcessRecordParts; captureOutputPath is passed
        // through with no fallback.
        if(TextUtils.isEmpty(outputPath)){
            outputPath = PRE_PROCESS_OUTPATH;
        }
        if (listener == null) {
            listener = mVideoProcessListener;
        }
        // The processor takes the template before outputPath, unlike this method's parameter
        // order.
        getVideoProcessor().preProcessDualCaptureParts(parts, captureOutputPath, isSlow, duaCaptureTemplate, outputPath, listener);
        mPreProcessOutpath = outputPath;
    }

    /**
     * 生成视频入口
     *
     * @param videoCompressed 视频压缩参数
     */
    public void generateVideo(int videoCompressed, String videoOutputPath, LvVideoGenerateListener listener) {
        LvLog.i(TAG, "==== generateVideo ==== videoCompressed: %s, input(%s), videoOutputPath: %s, mBeautyConfig:%s, mFilterConfig:%s",
                videoCompressed, mVideo, videoOutputPath, mBeautyConfig, mFilterConfig);
        // Generates from the current mVideo with the stored beauty and filter config strings,
        // whatever they hold at call time.
        getVideoProcessor().generateVideo(mVideo, mBeautyConfig, mFilterConfig, videoOutputPath, new LvVideoGenerateListenerWrapper(listener) {
            @Override
            public void onGenerateComplete(LvGenerateResult result) {
                // A failed result with no description gets a default message, so listeners see a
                // non-empty text; the failure is then logged and reported with code 315 and the
                // current inputs.
                if (result.isFailed()) {
                    if (TextUtils.isEmpty(result.getDescMsg())) {
                        result.setDescMsg("合成视频失败");
                    }
                    LvLog.e(LvEditor.TAG, "generateVideo Failed: %s", result);
                    LittleVideo.getInstance().getReporter().onFailed(315,
                            "generateVideo.onFailed, LvVideo(%s), mBeautyConfig(%s), mFilterConfig(%s), hasRetouch(%b)",
                            LvEditor.this.mVideo, LvEditor.this.mBeautyConfig, LvEditor.this.mFilterConfig,
                            LvEditor.this.hasRetouch());
                } else {
                    result.isSuccess();
                }
                // Runs for failures as well; the output file's duration is logged against
                // mVideo's, e.g. a 15000 ms source and a 15040 ms file log diff 40.
                long outputDuration = VideoUtils.getDurationMs(videoOutputPath);
                LvLog.d(LvEditor.TAG, "generateVideo Finish %s, outputDuration(%d), diff(%d)",
                        result, outputDuration, (outputDuration - LvEditor.this.mVideo.getDuration()));
                // Forwarded last, so the caller receives the description filled in above.
                super.onGenerateComplete(result);
            }
        });
    }

    /**
     * 取消正在处理过程中的视频制作
     */
    public void cancel() {
        // Goes through getVideoProcessor, so after release it cancels on a newly created
        // processor, not on the one that was dropped.
        getVideoProcessor().cancelRecordVideoProcess();
    }


    /**
     * Grabs timeline frame 0 only when no first frame is cached, then runs handleFirstFrame, which
     * may replace the cached bitmap when its listener fires; the method returns whatever is cached
     * at that moment.
     */
    public Bitmap getOriginalFirstFrame() {
        if (mFirstFrameBitmap == null) {
            isHandleFirstFrame = false;
            mFirstFrameBitmap = getFrame(0);
            handleFirstFrame(null);
        }
        return mFirstFrameBitmap;
    }

    boolean isHandleFirstFrame = false;

    /**
     * Makes sure a first-frame bitmap exists, passes it to getFilterBitmap, and on the listener
     * callback swaps in the loaded image before running onFinished. onFinished runs only if
     * getFilterBitmap calls its listener.
     */
    public void handleFirstFrame(final Runnable onFinished) {
        if (mFirstFrameBitmap == null) {
            mFirstFrameBitmap = getFrame(0);
        }
        getFilterBitmap(mFirstFrameBitmap, new LvImageLoadingListener() {
            @Override
            public void onLoadingComplete(String sourcePath, Bitmap loadedImage) {
                mFirstFrameBitmap = loadedImage;
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }

    /**
     * 获取时间线指定位置的截图
     *
     * @param timeInMills
     * @return Bitmap
     */
    public Bitmap getFrame(long timeInMills) {
        // Multiplies milliseconds by 1000 for grabImageFromTimeline, e.g. 1500 becomes 1500000;
        // any exception is logged and reported and null is returned, so callers must handle a null
        // bitmap.
        Bitmap bitmap = null;
        try {
            TimeCalculator calculator = new TimeCalculator();
            bitmap = getNvsContext().grabImageFromTimeline(mTimeLine, timeInMills * 1000, null);
            calculator.calcTimeDuration("获取封面耗时：");
        } catch (Exception e) {
            LvLog.i(TAG, "获取封面失败", e);
            LittleVideo.getInstance().getReporter().onException(-1, "create poster exception", e);
        }
        return bitmap;
    }

    /*
     * 获取指定位置的SurfaceView 快照
     */
    public synchronized void takeShot(final TakeShotCallback callback) {
    }

    /**
     * 播放滤镜设置
     *
     * @param filterFilePath
     * @return
     */
    public GPUImageFilter setFilter(Activity context, final String filterFilePath) {
        // FilterHelper applies the filter file to the shared player context and returns the
        // resulting filter.
        return mFilterHelper.setPlayerFilter(getNvsContext(), filterFilePath);
    }

    /**
     * 设置美颜
     *
     * @param beautyRatio
     * @param arfaceModelFilePath
     */
    public void setBeautyFilter(float beautyRatio, final String arfaceModelFilePath) {
        // An empty model path returns before any state changes, so an existing beauty filter keeps
        // its current strength.
        if (TextUtils.isEmpty(arfaceModelFilePath)) {
            LvLog.e(TAG, "setBeautyFilter error, arfaceModelFilePath is null");
            return;
        }
        // The filter is created and added to the player once; later calls change only strength and
        // the stored path.
        if (mBeautySenseTimeFilter == null) {
            mBeautySenseTimeFilter = new GPUSenseTimeFilter(LittleVideo.getInstance().getContext(), arfaceModelFilePath);
            // Reuses an existing type-4 layer and creates one only when the manager returns -1, so
            // the filter goes to a single shared index.
            int index = LvVideoFilterLayerManager.getInstance().getFilterLayerIndex(4);
            if (index == -1) {
                mBeautyLayer = new FilterLayer(4);
                index = LvVideoFilterLayerManager.getInstance().addFilterLayer(mBeautyLayer);
            }
            AhStreamingContext.getInstance().addPlayerFilter(index, mBeautySenseTimeFilter);
            LvLog.d(TAG, "add videoplayer beauty filter layer index = %d ", index);
        }
        mARfaceModelFilePath = arfaceModelFilePath;
        mBeautyRatio = beautyRatio;
        // Strength and enabling are applied on every successful call, including the first.
        mBeautySenseTimeFilter.setBeautifyStrength(beautyRatio);
        mBeautySenseTimeFilter.enableBeautify(true);
    }

    /**
     * 获取美颜模型路径
     *
     * @return
     */
    public String getARFaceModeFilePath() {
        return mARfaceModelFilePath;
    }

    /**
     * 获取美颜系数
     *
     * @return
     */
    public float getBeautyRatio() {
        return mBeautyRatio;
    }

    /**
     * 设置是否开启品牌车型打码
     *
     * @param isOpen
     */
    public void setVideoPlayerBrandMosaic(boolean isOpen) {
        // Because the flag starts false, turning mosaic off before it was ever on does nothing.
        if (mOpenBrandMosaic == isOpen) {
            return;
        }
        mOpenBrandMosaic = isOpen;
        if (isOpen) {
            // The plate filter object survives off/on cycles and is added to the player again on
            // each switch-on.
            if (mCarPlateFilter == null) {
                mCarPlateFilter = new GPUCarPlateFilter(LittleVideo.getInstance().getContext());
            }
            int index = LvVideoFilterLayerManager.getInstance().getFilterLayerIndex(2);
            if (index == -1) {
                mBrandMosaicLayer = new FilterLayer(2);
                index = LvVideoFilterLayerManager.getInstance().addFilterLayer(mBrandMosaicLayer);
            }
            AhStreamingContext.getInstance().addPlayerFilter(index, mCarPlateFilter);
            LvLog.d(TAG, "add videoplayer brandmosaic filter layer index = %d ", index);
        } else {
            // Removes the filter from the player and the layer from the manager; the filter object
            // is kept for reuse and released only in release.
            if (mCarPlateFilter != null) {
                AhStreamingContext.getInstance().removePlayerFilter(mCarPlateFilter);
                LvVideoFilterLayerManager.getInstance().remoteFilterLayer(mBrandMosaicLayer);
                LvLog.d(TAG, "remove videoplayer brandmosaic filter layer");
            }
        }
    }        

    /**
     * 设置特效Filter
     *
     * @param gpuVideoFXFilter 如果为null，表示不加滤镜
     */
    public void setEffectFilter(GPUVideoFXFilter gpuVideoFXFilter) {
        // Replacing with a different filter removes and releases the old one; passing the same
        // instance again skips removal and still reaches addPlayerFilter.
        if (mGpuVideoFXFilter != null && mGpuVideoFXFilter != gpuVideoFXFilter) {
            AhStreamingContext.getInstance().removePlayerFilter(mGpuVideoFXFilter);
            mGpuVideoFXFilter.release();
        }
        mGpuVideoFXFilter = gpuVideoFXFilter;
        // null clears the effect: any old filter was removed above and nothing new is added, while
        // the type-5 layer stays in the manager.
        if (mGpuVideoFXFilter == null) {
            return;
        }
        int index = LvVideoFilterLayerManager.getInstance().getFilterLayerIndex(5);
        if (index == -1) {
            mEffectLayer = new FilterLayer(5);
            index = LvVideoFilterLayerManager.getInstance().addFilterLayer(mEffectLayer);
        }
        AhStreamingContext.getInstance().addPlayerFilter(index, mGpuVideoFXFilter);
        LvLog.d(TAG, "add videoplayer effect filter layer index = %d ", index);
    }

    /**
     * 设置贴纸滤镜
     *
     * @param gPULabelFilter
     */
    public void setDecorateFilter(GPULabelFilter gPULabelFilter) {
        // Same replace, release and add sequence as setEffectFilter, using layer type 6.
        if (mDecorateFilter != null && mDecorateFilter != gPULabelFilter) {
            AhStreamingContext.getInstance().removePlayerFilter(mDecorateFilter);
            mDecorateFilter.release();
        }
        this.mDecorateFilter = gPULabelFilter;
        if (mDecorateFilter == null) {
            return;
        }
        int index = LvVideoFilterLayerManager.getInstance().getFilterLayerIndex(6);
        if (index == -1) {
            mDecorateLayer = new FilterLayer(6);
            index = LvVideoFilterLayerManager.getInstance().addFilterLayer(mDecorateLayer);
        }
        AhStreamingContext.getInstance().addPlayerFilter(index, mDecorateFilter);
        LvLog.d(TAG, "add videoplayer decorate filter layer index = %d ", index);
    }

    /**
     * Only stores the reference; release does not release this filter.
     */
    public void setRotateFilter(GPURotateFilter GPURotateFilter) {
        this.mRotateFilter = GPURotateFilter;
    }

    /**
     * 设置背景音乐地址,并创建LvMusic音频素材
     *
     * @param bgmPath
     * @return
     */
    public int setBGM(String bgmPath) {
        // Recreates the music descriptor if it is null, then stores the path; the return value is
        // always 0.
        LvLog.d(TAG, "==== setBGM ==== path: %s, mAudio:%s", bgmPath, mAudio);
        if (mAudio == null) {
            mAudio = new LvMusic();
            LvLog.i(TAG, "Create LvMusic, and FillTo LvVideo.");
        }
        mAudio.setMusicPath(bgmPath);
        return 0;
    }

    /**
     * 获取背景音乐地址
     *
     * @return
     */
    public String getBGM() {
        if (mAudio != null) {
            return mAudio.getMusicPath();
        }
        return null;
    }

    /**
     * 设置循环播放
     *
     * @param loopPlay
     */
    @Deprecated
    public void setBGMLoop(boolean loopPlay) {
        // Only logs a warning; looping is not applied.
        LvLog.w(TAG, "sorry, this function don't support!");
    }

    /**
     * 设置多少播放时间后开始播放背景音乐
     *
     * @param videoPlayTime
     */
    @Deprecated
    public void setBGMAtVideoTime(long videoPlayTime) {
        // Only logs a warning; no start delay is applied.
        LvLog.w(TAG, "sorry, this function don't support!");
    }

    /**
     * 设置背景音乐的起始时间，该功能类似视频剪辑
     *
     * @param startTime 音乐开始时间
     * @param endTime   音乐的终止时间
     */
    public void setBGMStartTime(long startTime, long endTime) {
        // Keeps both bounds as given and also stores cut values divided by 1000: start 2000 and
        // end 7000 give cutStart 2.0 and cutDuration 5.0. An endTime below startTime gives a
        // negative duration, with no check here.
        LvLog.d(TAG, "==== setBGMStartTime ==== startTime: " + startTime + ", endTime: " + endTime);
        mAudio.setBGMStartTime(startTime);
        mAudio.setBGMEndTime(endTime);
        mAudio.setCutStart(startTime / 1000f);
        mAudio.setCutDuration((endTime - startTime) / 1000f);
    }

    /**
     * 设置视频的音量
     *
     * @param videoVolume
     */
    public void setVideoVolume(float videoVolume) {
        // Stores the value as given and sends it to the player multiplied by 100, so 0.8 becomes
        // 80.
        LvLog.i(TAG, "==== setVideoVolume ==== volume: " + videoVolume);
        mVideoVolume = videoVolume;
        AhStreamingContext.getInstance().setVolumeWithPlayer(mVideoVolume * 100);
    }

    /**
     * 获取视频原音量大小
     */
    public float getVideoVolume() {
        return mVideoVolume;
    }

    /**
     * 设置背景音乐的音量
     *
     * @param bgmVolume ： 0~1
     */
    public void setBGMVolume(float bgmVolume) {
        // mAudio keeps the 0 to 1 value, and the player gets it multiplied by 100, e.g. 0.5
        // becomes 50.
        LvLog.i(TAG, "==== setBGMVolume ==== volume : %f", bgmVolume);
        mAudio.setVolume(bgmVolume);
        AhStreamingContext.getInstance().setMusicVolumeWithPlayer(bgmVolume * 100);
    }

    /**
     * 获取BGM背景音乐的音量
     *
     * @return 无音频素材时返回0
     */
    public float getBGMVolume() {
        if (mAudio != null) {
            return mAudio.getVolume();
        }
        return 0f;
    }

    /**
     * 释放视频编辑资源，回收内存
     */
    public void release() {
        // Delegates to release(boolean) with true.
        release(true);
    }

    /**
     * Recycles and nulls both cached bitmaps, so getOriginalFirstFrame grabs a new frame
     * afterwards, drops the processor and releases each filter object. Filters are released
     * without being removed from the player, and their fields keep the references, so the getters
     * still return released objects.
     */
    public void release(boolean release) {
        LvLog.i(TAG, "==== release ==== ");
        if (mCurrentCoverBitmap != null) {
            mCurrentCoverBitmap.recycle();
            mCurrentCoverBitmap = null;
        }
        if (mFirstFrameBitmap != null) {
            mFirstFrameBitmap.recycle();
            mFirstFrameBitmap = null;
        }
        releaseListener();
        if (mBeautySenseTimeFilter != null) {
            mBeautySenseTimeFilter.release();
        }
        if (mFilterHelper != null) {
            mFilterHelper.release();
        }
        if (mCarPlateFilter != null) {
            mCarPlateFilter.release();
        }
        if (mDecorateFilter != null) {
            mDecorateFilter.release();
        }
        if (mGpuVideoFXFilter != null) {
            mGpuVideoFXFilter.release();
        }
    }

    /**
     * 获取Beauty
     *
     * @return
     */
    public GPUSenseTimeFilter getBeautySenseTimeFilter() {
        return mBeautySenseTimeFilter;
    }

    /**
     * 获取品牌打码
     *
     * @return
     */
    public GPUCarPlateFilter getCarPlateFilter() {
        return mCarPlateFilter;
    }

    /**
     * 获取贴纸滤镜
     *
     * @return
     */
    public GPULabelFilter getDecorateFilter() {
        return mDecorateFilter;
    }

    /**
     * 获取特效滤镜
     *
     * @return
     */
    public GPUVideoFXFilter getGpuVideoFXFilter() {
        return mGpuVideoFXFilter;
    }

    /**
     * 获取全局滤镜
     *
     * @return
     */
    public GPULutFilter getLutFilter() {
        return mFilterHelper.getLutFilter();
    }

    /**
     * Only nulls the processor; getVideoProcessor recreates one on the next call.
     */
    private void releaseListener() {
        LvLog.w(TAG, "===========releaseListener====================");
        mVideoProcessor = null;
    }

    /**
     * Releases every player through the global helper, not only those this editor used.
     */
    public void releaseVideoRenderView() {
        AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
    }

    /**
     * 添加音频到时间线
     *
     * @param music
     * @param updateVolume
     */
    public void addAudioToTimeLine(MusicInfo music, boolean updateVolume) {
        // Needs a timeline from setTimeLine. Reuses audio track 0 or appends one, clears its
        // clips, then adds the main clip at the music's inPoint with its trim range.
        AhAudioTrack audioTrack = null;
        if (mTimeLine.audioTrackCount() > 0) {
            audioTrack = mTimeLine.getAudioTrackByIndex(0);
        } else {
            audioTrack = mTimeLine.appendAudioTrack();
        }
        audioTrack.removeAllClips();
        AhAudioClip clip = audioTrack.addClip(music.getLocalUrl(), music.getInPoint(),
                music.getOriginTrimIn(), music.getOriginTrimOut());
        LvLog.d(TAG, "[ylq]addAudioToTimeLine, inPoint = %d, originTrimIn = %d, originTrimOut = %d",
                music.getInPoint(), music.getOriginTrimIn(), music.getOriginTrimOut());

        // 多余的音频片段添加
        if (music.getExtraMusic() > 0) {
            // Each full copy starts one original span later: inPoint = outPoint + (outPoint -
            // inPoint) * i. With original points 0 and 10000 and two extras, copies start at 10000
            // and 20000, each with the full trim range.
            for (int i = 0; i < music.getExtraMusic(); i++) {
                long inPoint = music.getOriginOutPoint() + (music.getOriginOutPoint() - music.getOriginInPoint())
                        * i;
                long originTrimIn = music.getOriginTrimIn();
                long originTrimOut = music.getOriginTrimOut();
                AhAudioClip audioClip = audioTrack.addClip(music.getLocalUrl(), inPoint, originTrimIn, originTrimOut);
                LvLog.d(TAG, "[ylq]addAudioToTimeLine, inPoint = %d, originTrimIn = %d, originTrimOut = %d",
                        inPoint, originTrimIn, originTrimOut);
                if (audioClip != null) {
                    audioClip.setAttachment(MUSIC_EXTRA_AUDIOCLIP, music.getInPoint());
                    // The last full copy is tagged as last only when no partial remainder follows
                    // it.
                    if (i == music.getExtraMusic() - 1) {
                        if (music.getExtraMusicLeft() <= 0) {
                            audioClip.setAttachment(MUSIC_EXTRA_LAST_AUDIOCLIP, music.getInPoint());
                        }
                    }
                }
            }
        }
        // A partial copy starts after all full ones and is trimmed to trimIn plus the remainder;
        // with the numbers above and a remainder of 3000, it starts at 30000 and covers trim 0 to
        // 3000 when trimIn is 0. It is always tagged as last.
        if (music.getExtraMusicLeft() > 0) {
            long inPoint = music.getOriginOutPoint()
                    + (music.getOriginOutPoint() - music.getOriginInPoint()) * music.getExtraMusic();
            long originTrimIn = music.getOriginTrimIn();
            long originTrimOut = music.getOriginTrimIn() + music.getExtraMusicLeft();
            AhAudioClip audioClip = audioTrack.addClip(music.getLocalUrl(), inPoint, originTrimIn, originTrimOut);
            LvLog.d(TAG, "[ylq]addAudioToTimeLine, inPoint = %d, originTrimIn = %d, originTrimOut = %d",
                    inPoint, originTrimIn, originTrimOut);
            if (audioClip != null) {
                audioClip.setAttachment(MUSIC_EXTRA_AUDIOCLIP, music.getInPoint());
                audioClip.setAttachment(MUSIC_EXTRA_LAST_AUDIOCLIP, music.getInPoint());
            }
        }

        if (clip != null && music.getExtraMusic() <= 0) {
            music.getExtraMusicLeft();
        }
        // Sends mAudio's stored volume to the player again after the track's clips were rebuilt.
        if (updateVolume) {
            setBGMVolume(mAudio.getVolume());
        }
    }

    /**
     * 移除时间线的音频
     */
    public void removeAudioFromTimeline() {
        // Empties every audio track but keeps the tracks, so a later addAudioToTimeLine reuses
        // track 0.
        for (int i = 0; i < mTimeLine.audioTrackCount(); i++) {
            mTimeLine.getAudioTrackByIndex(i).removeAllClips();
        }
    }

    /**
     * Synchronized so concurrent callers after release share a single new processor instead of
     * each creating one.
     */
    public synchronized LvProcessor getVideoProcessor() {
        if (mVideoProcessor == null) {
            mVideoProcessor = new LvProcessor();
        }
        return mVideoProcessor;
    }

    private void clearRecordPartsCache() {
        if (CollectionUtils.isEmpty(mRecordParts)) {
            return;
        }
        for (PartInfo parts : mRecordParts) {
            FileUtils.deleteFile(parts.getPath());
        }
    }

    /**
     * Returns 0 without a timeline; otherwise the timeline duration, in microseconds as getFrame's
     * conversion shows, goes through VideoUtils.timeMicro2Milli.
     */
    public long getTimelineDuration() {
        if (mTimeLine == null) {
            return 0;
        }
        return VideoUtils.timeMicro2Milli(mTimeLine.getDuration());
    }

    public GPURotateFilter getRotateFilter() {
        return mRotateFilter;
    }

    /**
     * Receives the processed bitmap from getFilterBitmap; handleFirstFrame uses it to replace the
     * cached first frame.
     */
    public interface LvImageLoadingListener {
        /**
         * 图片加载完成时回调
         *
         * @param loadedImage 加载结果
         */
        void onLoadingComplete(String imageUri, Bitmap loadedImage);
    }

    ;

    public void getFilterBitmap(Bitmap loadedImage, LvImageLoadingListener listener) {

    }

    public boolean hasRetouch() {
        return false;
    }
}
