/*
 * Builds a horizontal strip of thumbnail cells for one video, for several clips in a row, or from
 * an existing frame cache. Cells go into one of two LinearLayouts: a fixed-width one under the
 * frame when mCanScroll is false, or one inside a horizontal scroll view when it is true. Loading
 * runs in two phases. A preload pass first fills every cell with one repeated frame so the bar
 * appears at once. A task on ThumbnailTaskManager then grabs the real frames through
 * PictureGrapManager into a cache directory and swaps them into the same cells on the UI thread.
 * Call setOnelineStandardWidth and setScrollEnabled before any load, and dispose when done.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braretia.microvideo.manager.PictureGrapManager;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.FileUtil;
import com.calbedor.common.littlevideo.entity.LvThumbnailSequenceDesc;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.manager.ThumbnailTaskManager;
import com.calbedor.microvideo.utils.BitmapInfoUtils;
import com.calbedor.microvideo.utils.BitmapUriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * 缩略图容器
 */
public class LvMultiThumbnailSequenceView extends FrameLayout {

    /**
     * Number of cells that fit in mOnelineStandardWidth. Each cell's width is
     * mOnelineStandardWidth divided by this value, so a width of 1080 px gives 108 px cells.
     */
    private static final int ONELINE_STANDARD_COUNT = 10;
    /**
     * Grabs the single placeholder frame for preLoadClipImageView. Each preload releases the
     * previous instance and creates a new one, so only the latest preload can rebuild the cells.
     */
    private PictureGrapManager mSingleClipPreloadThumbGrapManager;
    /**
     * Grabs the real frames for loadVideoClipThumbnail. Like the preload manager, it is released
     * and replaced on each call, and cancelGrapTask stops it.
     */
    private PictureGrapManager mSingleClipThumbGrapManager;
    /**
     * Grabs the first clip's placeholder frame in the multi-clip flow.
     * cancelMultiClipThumbGrapTask and the next multi-clip preload release it.
     */
    private PictureGrapManager mMultiClipPreloadThumbGrapManager;
    /**
     * Holds one manager per multi-clip video grab that was actually started.
     * cancelMultiClipThumbGrapTask cancels every entry and empties the list. Iterating a
     * CopyOnWriteArrayList does not throw if entries are added during the loop.
     */
    private CopyOnWriteArrayList<PictureGrapManager> mMultiClipThumbGrapManagerCache;

    /**
     * Horizontal scroller used when mCanScroll is true. Its only child is mScrollContainer, and
     * its scroll callbacks are forwarded to mOnScrollChangeListener.
     */
    private LMultiThumbnailHorizontalScrollView mScrollView;
    /**
     * Cell row inside mScrollView. Cells here have fixed pixel widths, so the row can grow wider
     * than the view and scroll.
     */
    private LinearLayout mScrollContainer;
    /**
     * Cell row used when mCanScroll is false. It is added to the frame before mScrollView, so it
     * sits underneath it, and its cells usually share the width by weight.
     */
    private LinearLayout mImageChildContainer;

    /**
     * Selects which container every loader adds to and reads from. Later phases find cells by
     * index in the container the preload used, so this must not change between a preload and its
     * real-frame load.
     */
    private boolean mCanScroll;

    private OnScrollChangeListener mOnScrollChangeListener;
    private static final String TAG = "LvMultiThumbnailSequenceView";
    /**
     * Reference width for one line of cells, set through setOnelineStandardWidth. Every loader
     * derives the cell width from it, and that width is used as a divisor, so it must be set to at
     * least ONELINE_STANDARD_COUNT pixels before loading.
     */
    private int mOnelineStandardWidth;
    /**
     * Start and end padding are kept so that each padding setter can reapply the other side
     * unchanged to both containers.
     */
    private int mStartPadding;
    private int mEndPadding;
    /**
     * Ratio stored by setPixelPerMicrosecond and returned by getPixelPerMicrosecond. Nothing else
     * in this view reads it.
     */
    private double mPixelPerMicrosecond;

    /**
     * Runs the queued real-frame load tasks. dispose shuts it down.
     */
    private ThumbnailTaskManager mThumbTaskLoadManager;
    /**
     * The latest single-clip real-frame task. A new preload completion marks the previous task
     * cancelled, and the grab callback checks that flag, so results from an older request are
     * dropped.
     */
    private ThumbnailTaskManager.ThumbnailLoadTask mCurrThumbnailLoadTask;

    /**
     * Last video path given to loadVideoClipThumbnail. dispose uses it to find that clip's
     * single-clip frame cache and delete it.
     */
    private String mLoadVideoPath;
    /**
     * Set only by dispose. Every guard combines it with a BlackList device check, so pending work
     * stops after dispose only when both are true.
     */
    boolean isRelease = false;
    /**
     * Passed as the first argument to every grabImageFromVideo call. It defaults to true and
     * affects only grabs started after it changes.
     */
    private boolean mGrapFrameByHardwareDecode;
    /**
     * Futures of the queued multi-clip load tasks, kept so cancelMultiClipThumbGrapTask can cancel
     * the ones that have not started.
     */
    private CopyOnWriteArrayList<Future> mMultiVideoTaskFutureList;

    public LvMultiThumbnailSequenceView(Context context) {
        super(context);
        // Both constructors set up the same state before initView. Keep them in step when adding
        // fields.
        mMultiClipThumbGrapManagerCache = new CopyOnWriteArrayList<PictureGrapManager>();
        mGrapFrameByHardwareDecode = true;
        mMultiVideoTaskFutureList = new CopyOnWriteArrayList<Future>();
        initView();
    }

    public LvMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMultiClipThumbGrapManagerCache = new CopyOnWriteArrayList<PictureGrapManager>();
        mGrapFrameByHardwareDecode = true;
        mMultiVideoTaskFutureList = new CopyOnWriteArrayList<Future>();
        initView();
    }

    /**
     * Stacks mImageChildContainer under mScrollView, both filling the frame, creates the task
     * manager, and attaches the scroll listener. Everything is built here, so every later method
     * can assume the containers exist.
     */
    private void initView() {
        mImageChildContainer = new LinearLayout(getContext());
        addView(mImageChildContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mScrollView = new LMultiThumbnailHorizontalScrollView(getContext());
        // Fill-viewport stretches mScrollContainer to at least the visible width, so a short row
        // still fills the bar.
        mScrollView.setFillViewport(true);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollContainer = new LinearLayout(getContext());
        mScrollView.addView(mScrollContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        addView(mScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Lets scrolled content draw into the scroll view's padding instead of being cut at its
        // edge.
        mScrollView.setClipToPadding(false);
        mThumbTaskLoadManager = new ThumbnailTaskManager();

        // Wires the scroll view's callbacks once. Since this runs during construction, a listener
        // set later is still reached, because the callbacks read mOnScrollChangeListener at call
        // time.
        setListener();
    }

    private void setListener() {
        // Forwards scroll offsets and scroll-state changes to the client listener, passing this
        // outer view instead of the inner scroller. Events are dropped while no listener is set.
        mScrollView.setOnHorizontalScrollChangeListener(new LMultiThumbnailHorizontalScrollView.OnHorizontalScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                if (mOnScrollChangeListener != null) {
                    mOnScrollChangeListener.onScrollChanged(LvMultiThumbnailSequenceView.this, l, t);
                }
            }

            @Override
            public void onScrollStateChanged(LMultiThumbnailHorizontalScrollView.ScrollType scrollType) {
                if (mOnScrollChangeListener != null) {
                    mOnScrollChangeListener.onScrollStateChanged(scrollType);
                }
            }
        });
    }

    /**
     * Client callback for strip scrolling. It receives the scroll view's horizontal and vertical
     * offsets and its scroll-state changes.
     */
    public interface OnScrollChangeListener {

        void onScrollChanged(LvMultiThumbnailSequenceView view, int xPosition, int yPosition);

        public void onScrollStateChanged(LMultiThumbnailHorizontalScrollView.ScrollType scrollType);

    }

    /**
     * Touch handling goes to mScrollView, which sits on top and covers the frame, so the client's
     * listener sees the strip's touches.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mScrollView.setOnTouchListener(l);
    }

    /**
     * Turns a video path into the name used as the key for every frame cache directory in this
     * view. Preload and real-frame loads for the same path therefore share cache locations.
     */
    public String getClipNameFromFilePath(String path) {
        return PathManager.getUniqueFrameCacheDir(null, path);
    }

    /**
     * If the clip's frame cache directory already has files, builds the placeholder cells and
     * calls the listener before returning. Otherwise it grabs one frame over the whole clip into
     * that directory, then builds the cells and calls the listener from a posted runnable.
     */
    private void preLoadClipImageView(
            final Uri clipUri,
            final String videoPath,
            final int validThumbBarWidth,
            final float count,
            final OnPreLoadListener clipClipLoadListener
    ) {
        LvLog.d(TAG, "preLoadClipImageView, videoPath = %s, count = %f, " +
                "validThumbBarWidth = %d", videoPath, count, validThumbBarWidth);
        final String clipUniqueName = getClipNameFromFilePath(videoPath);
        final String preloadPicPath = PathManager.getVideoFrameCacheDir(clipUniqueName);
        final File multiFrameCacheDir = new File(preloadPicPath);
        File[] values = null;
        if (multiFrameCacheDir.exists()) {
            values = multiFrameCacheDir.listFiles();
        }

        LvVideoMetadata metaData;
        // A non-null Uri takes priority over the path for reading metadata; the grab below makes
        // the same choice.
        if (clipUri != null) {
            metaData = VideoUtils.getMetaData(clipUri);
        } else {
            metaData = VideoUtils.getMetaData(videoPath);
        }
        final int validWidth;
        // A validThumbBarWidth of 0 means the bar is exactly one standard line wide.
        if (validThumbBarWidth == 0) {
            validWidth = mOnelineStandardWidth;
        } else {
            validWidth = validThumbBarWidth;
        }
        //每一个缩略图的宽度
        final int perThumbnailWidth = (int) (mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT);
        // Height follows the video's aspect ratio, with a fallback width of 720 when the metadata
        // reports 0. For example, a 108 px cell for a 1920x1080 video gives 108 * 1080 / 1920 = 60
        // px using integer math.
        final int perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/(metaData.getVideoWidth()==0? 720: metaData.getVideoWidth());
        // Frames are grabbed at twice the cell size, for example 216 x 120 for a 108 x 60 cell, so
        // they stay sharp when center-cropped into the cell.
        final float perThumbGrapWidth = perThumbnailWidth * 2.0f;
        final float perThumbGrapHeight = perThumbnailHeight * 2.0f;
        if (values != null && values.length > 0) {
            LvLog.d(TAG, "preLoadClipImageView no need grabImageFromVideo");
            // Both containers are emptied first so that repeated loads do not stack duplicate
            // cells.
            mImageChildContainer.removeAllViews();
            mScrollContainer.removeAllViews();

            addPreLoadImageView(values, count, clipUniqueName, validWidth, perThumbnailWidth, perThumbGrapWidth, perThumbGrapHeight);
            if (clipClipLoadListener != null) {
                clipClipLoadListener.onLoadComplete(true);
            }
        } else {
            // 避免重复添加
            mImageChildContainer.removeAllViews();
            mScrollContainer.removeAllViews();
            TimeCalculator timeCalculator = new TimeCalculator();

            // The previous preload grab is detached and stopped before a new one starts, so two
            // grabs never race to rebuild the same cells.
            releasePictureGrapManager(mSingleClipPreloadThumbGrapManager);


            LvLog.d(TAG, "preLoadClipImageView release cost : %d", timeCalculator.calcTimeDuration(""));

            mSingleClipPreloadThumbGrapManager = new PictureGrapManager();
            mSingleClipPreloadThumbGrapManager.setPictureGrapCallback(new PictureGrapManager.PictureGrapCallback() {
                @Override
                public void onPictureGrapFinish(boolean success) {
                    LvLog.d(TAG, "preLoadClipImageView thread name = %s, cost = %d", Thread.currentThread().getName(), timeCalculator.calcTimeDuration(""));
                    // The grab callback's thread is not assumed, so the directory rescan and all
                    // view changes are posted to the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            File[] values = null;
                            if (multiFrameCacheDir != null && multiFrameCacheDir.exists()) {
                                values = multiFrameCacheDir.listFiles();
                            }
                            LvLog.d(TAG, "preLoadClipImageView, preload path = %s, count = %d",
                                    multiFrameCacheDir.getAbsolutePath(), values == null ? 0 : values.length);

                            // The containers are cleared again in case cells were added between
                            // the request and this result, so the row is built from this result
                            // alone.
                            mImageChildContainer.removeAllViews();
                            mScrollContainer.removeAllViews();

                            if (values != null && values.length > 0) {
                                addPreLoadImageView(values, count, clipUniqueName, validWidth, perThumbnailWidth, perThumbGrapWidth, perThumbGrapHeight);
                            }
                            if (null != clipClipLoadListener) {
                                clipClipLoadListener.onLoadComplete(true);
                            }
                        }
                    });
                }

                @Override
                public void onPictureGrapError() {
                }
            });
            // Grabs exactly one frame over the range from 0 to the clip duration. That frame
            // becomes the placeholder shown in every cell.
            if (clipUri != null) {
                mSingleClipPreloadThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, clipUri,
                        preloadPicPath, 0, metaData.getDuration(), (int) perThumbGrapWidth, (int) perThumbGrapHeight, 1);
            } else {
                mSingleClipPreloadThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, videoPath,
                        preloadPicPath, 0, metaData.getDuration(), (int) perThumbGrapWidth, (int) perThumbGrapHeight, 1);
            }
        }
    }

    /**
     * Builds the placeholder row in three steps. First come count whole cells. Next, whole cells
     * are added until validWidth is filled. Last, in scroll mode only, a partial cell shows the
     * left part of the frame. Every cell uses the frame file at index 0 of the cache format path;
     * the values array is only checked for being non-empty.
     */
    private void addPreLoadImageView(File[] values, float count,
                                     String clipUniqueName, int validWidth, int perThumbnailWidth, float perThumbGrapWidth, float perThumbGrapHeight) {
        TimeCalculator timeCalculator = new TimeCalculator();
        if (values != null && values.length > 0) {
            final String valuePath = String.format(PathManager.getVideoFrameFormatPicPath(clipUniqueName), 0);
            final int intCount = (int) count;
            ImageView imageView;
            for (int i = 0; i < intCount; i++) {
                imageView = new ImageView(getContext());
                // Without scrolling, width 0 with weight 1 makes every cell an equal share of
                // mImageChildContainer, whatever perThumbnailWidth is.
                if (!mCanScroll) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    param.weight = 1;
                    imageView.setLayoutParams(param);
                    mImageChildContainer.addView(imageView);
                } else {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(perThumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    mScrollContainer.addView(imageView);
                }
                LvLog.d(TAG, "addPreLoadImageView, add ImageView first , mCanScroll = %b，" +
                        "intCount =  %d, i = %d", mCanScroll, intCount, i);
                setThumbnailImageView(imageView, null, valuePath, perThumbGrapWidth, perThumbGrapHeight);
            }

            // Counts whole cells that still fit after the count cells. With validWidth 1000, cell
            // width 108 and count 7.5: intCount is 7, the remainder is 1000 - 756 = 244, and 244 /
            // 108 gives 2 extra cells.
            final int littleStartCompleteCount = (int) ((validWidth - perThumbnailWidth * intCount) / perThumbnailWidth);
            if (littleStartCompleteCount > 0) {

                for (int i = 0; i < littleStartCompleteCount; i++) {
                    imageView = new ImageView(getContext());
                    if (!mCanScroll) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        param.weight = 1;
                        imageView.setLayoutParams(param);
                        mImageChildContainer.addView(imageView);
                    } else {
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(perThumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        mScrollContainer.addView(imageView);
                    }
                    LvLog.d(TAG, "addPreLoadImageView, add ImageView for littleCompleteCount, mCanScroll = %b", mCanScroll);
                    setThumbnailImageView(imageView, null, valuePath, perThumbGrapWidth, perThumbGrapHeight);
                }
            }

            // 从滑动开始位置开始往右截取余下的图片
            final float littleStartCompleteCountPercent = ((validWidth - perThumbnailWidth * intCount) % perThumbnailWidth) / (float) perThumbnailWidth;
            //小于等于一个字符宽度的一部分区域用imageview来展现
            LvLog.d(TAG, "count = %f, littleCompleteCount = %d, littleCountPercent = %f", count, littleStartCompleteCount, littleStartCompleteCountPercent);
            // Continuing the example, 244 % 108 = 28 px are left, a fraction of about 0.26. The
            // partial cell gets about 28 px, showing the left 26% of the decoded frame. If
            // decoding fails, an empty cell of that width is still added.
            if (mCanScroll && littleStartCompleteCountPercent > 0) {
                Bitmap bitmap = BitmapUtils.getBitmap(valuePath, (int) perThumbGrapWidth, (int) perThumbGrapHeight);
                Bitmap clipBitmap = null;
                if (null != bitmap) {
                    clipBitmap = BitmapUtils.clip(bitmap, 0, 0, (int) (bitmap.getWidth() * littleStartCompleteCountPercent), bitmap.getHeight(), true);
                } else {
                    LvLog.e(TAG, "addPreLoadImageView, load bitmap for littleimageview error");
                }
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(clipBitmap);
                imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (littleStartCompleteCountPercent * perThumbnailWidth), ViewGroup.LayoutParams.MATCH_PARENT));
                mScrollContainer.addView(imageView);
                LvLog.d(TAG, "addPreLoadImageView, add ImageView for little");

            }
        }
        LvLog.d(TAG, "addPreLoadImageView cost : %d", timeCalculator.calcTimeDuration(""));
    }

    /**
     * @param clipUri
     * @param videoPath
     * @param validThumbBarWidth 在不显示缩略图的区域可能有一个区间段，有此区间段时，要考虑加这个参数
     * @param count
     * @param videoStartTimeUs
     * @param videoEndTimeUs
     * @param duration
     * @param refresh
     * @param needDelCacheFrame
     */
    public void loadVideoClipThumbnailAsync(
            final Uri clipUri,
            final String videoPath,
            final int validThumbBarWidth,
            final float count,
            final long videoStartTimeUs,
            final long videoEndTimeUs,
            final long duration,
            final boolean refresh,
            final boolean needDelCacheFrame) {
        // With refresh false, nothing is reloaded and the current cells stay as they are.
        if (!refresh) {
            LvLog.d(TAG, "loadVideoClipThumbnailAsync, refresh = %b", refresh);
            return;
        }
        LvLog.d(TAG, "loadVideoClipThumbnailAsync, count(%f), mGrapFrameByHardwareDecode(%b), Trace:%s", count
                , mGrapFrameByHardwareDecode, DebugUtils.printTrack());

        // Stops before any work once the view is disposed on a device in the BlackList check.
        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
            return;
        }
        // Runs the placeholder pass first. The real-frame task is queued only from the preload
        // completion, so it always finds the placeholder cells it fills by index.
        preLoadClipImageView(clipUri, videoPath, validThumbBarWidth, count, new OnPreLoadListener() {
            @Override
            public void onLoadComplete(boolean loadSuccess) {
                // Marks the previous task cancelled. Its grab callback checks this flag and drops
                // its result, so a slow older load cannot overwrite the newer one.
                if (mCurrThumbnailLoadTask != null && !mCurrThumbnailLoadTask.isCancel()) {
                    mCurrThumbnailLoadTask.setCancel(true);
                }
                if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                    return;
                }
                // The task runs later on the task manager, so it repeats the release check and
                // derives the clip name when it actually runs.
                mCurrThumbnailLoadTask = new ThumbnailTaskManager.ThumbnailLoadTask() {
                    @Override
                    public void run() {
                        String clipName = getClipNameFromFilePath(videoPath);
                        LvLog.d(TAG, "loadVideoClipThumbnailAsync, clipName = %s", clipName);
                        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                            return;
                        }
                        loadVideoClipThumbnail(this, clipUri, videoPath, validThumbBarWidth,
                                clipName, count, videoStartTimeUs, videoEndTimeUs, duration, refresh, needDelCacheFrame);
                    }
                };

                // Queues the task. mCurrThumbnailLoadTask keeps the reference the next call uses
                // to cancel it.
                mThumbTaskLoadManager.addTask(mCurrThumbnailLoadTask);
            }
        });
    }

    /**
     * @param task
     * @param videoUriPath
     * @param videoPath
     * @param validThumbBarWidth     在不显示缩略图的区域可能有一个区间段，有此区间段时，要考虑加这个参数
     * @param clipName
     * @param count
     * @param refresh
     * @param needDelCacheFrame
     */
    private void loadVideoClipThumbnail(
            final ThumbnailTaskManager.ThumbnailLoadTask task,
            final Uri videoUriPath,
            final String videoPath,
            final int validThumbBarWidth,
            final String clipName,
            final float count,
            final long videoStartTimeUs,
            final long videoEndTimeUs,
            final long duration,
            boolean refresh,
            boolean needDelCacheFrame) {
        if (!refresh) {
            return;
        }
        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
            return;
        }

        // Remembered so that dispose can delete this clip's frame cache.
        mLoadVideoPath = videoPath;
        LvVideoMetadata metaData = null;
        AssetFileDescriptor videoFrame = null;
        try {
            // The asset descriptor is opened only to see whether the Uri can be read. Metadata
            // comes from the Uri when it opens, and from the path otherwise. The descriptor is
            // then closed.
            if (videoUriPath != null) {
                videoFrame = FileUtil.getAssetFileDescriptorByUri(getContext(), videoUriPath, "r");
            }
            if (videoFrame != null) {
                metaData = VideoUtils.getMetaData(videoUriPath);
            } else {
                metaData = VideoUtils.getMetaData(videoPath);
            }
            if (videoFrame != null) {
                videoFrame.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (videoFrame != null) {
                FileUtil.closeAssetFileDescriptor(videoFrame);
            }
        }

        //每一个缩略图的宽度
        final int perThumbnailWidth = (int) (mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT);
        // Same sizing as the preload, so the real frames match the placeholder cells: a cell width
        // derived from the standard width, an aspect-based height with a 720 fallback, and grabs
        // at twice that size.
        final int perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/(metaData.getVideoWidth()==0? 720: metaData.getVideoWidth());
        final float perThumbGrapWidth = perThumbnailWidth * 2.0f;
        final float perThumbGrapHeight = perThumbnailHeight * 2.0f;
        final int validWidth;
        if (validThumbBarWidth == 0) {
            validWidth = mOnelineStandardWidth;
        } else {
            validWidth = validThumbBarWidth;
        }

        TimeCalculator timeCalculator = new TimeCalculator();
        // Real frames go into the single-clip cache directory, which is separate from the
        // placeholder's video-frame directory. dispose deletes this directory.
        final String clipCacheDir = PathManager.getSingleClipFrameUniqueCacheDir(clipName);

        // Rounds a fractional count up, so the partial cell also gets a frame: a count of 7.5
        // grabs 8 frames.
        final int calFrameCount = (int) Math.ceil(count);

        // Only when the caller asks, the clip's overdue cache is cleared first, with 120000 passed
        // to clearOverdueCache.
        if (needDelCacheFrame)
            PathManager.clearOverdueCache(clipName, 120000);

        // The directory is created before the grab writes frames into it.
        FileUtils.createDir(clipCacheDir);
        LvLog.d(TAG, "need grabImageFromVideo, calFrameCount = %d, startTimeUs = %d, endTimeUs = %d", calFrameCount, videoStartTimeUs, videoEndTimeUs);

        // The previous real-frame grab is detached and stopped before a new manager takes over.
        releasePictureGrapManager(mSingleClipThumbGrapManager);

        mSingleClipThumbGrapManager = new PictureGrapManager();
        mSingleClipThumbGrapManager.setPictureGrapCallback(new PictureGrapManager.PictureGrapCallback() {
            @Override
            public void onPictureGrapFinish(boolean success) {
                LvLog.d(TAG, "loadVideoClipThumbnail success , mediapath = %s, cost time: %d， clipCacheDir = %s", videoPath, timeCalculator.calcTimeDuration("loadThumbnail"), clipCacheDir);
                // Drops the result if a newer request has already cancelled this task.
                if (task != null && task.isCancel()) return;
                if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                            return;
                        }
                        File file = null;
                        if (!TextUtils.isEmpty(clipCacheDir) && FileUtils.isDirExist(clipCacheDir)) {
                            file = new File(clipCacheDir);
                        } else {
                            LvLog.e(TAG, "loadVideoClipThumbnail, grabImageFromVideo clipCacheDir is not exist");
                            return;
                        }
                        // realCount is the number of frame files actually written. Cell lookups
                        // below are clamped to it, so fewer frames than requested still fill every
                        // cell.
                        int realCount = file.list().length;

                        LvLog.d(TAG, "onPictureGetFinished, grabImageFromVideo real count = %d", realCount);

                        if (file != null && realCount > 0) {

                            final String multiClipFrameFormatPicPath = PathManager.getSingleClipFrameFormatPicPath(clipCacheDir);
                            final int intCount = (int) count;
                            int frameIndex = 0;
                            int startViewIndex;
                            int lastIndex = 0;
                            // 找不到 ImageView 时沿用上一个
                            ImageView imageView = null;
                            // Reuses the cells the preload built instead of creating new ones.
                            // Cell i gets frame min(i, realCount - 1), so with 5 frames and 7
                            // cells, cells 5 and 6 both show frame 4. If a child is not an
                            // ImageView, the previous cell is loaded again.
                            for (startViewIndex = 0; startViewIndex < intCount; startViewIndex++) {
                                if (isRelease && BlackList.deviceIn_GetFrame_Blacklisted()) {
                                    break;
                                }
                                lastIndex = startViewIndex;
                                if (startViewIndex > realCount - 1)
                                    lastIndex = realCount - 1;
                                if (!mCanScroll) {
                                    if (mImageChildContainer.getChildAt(frameIndex) instanceof ImageView) {
                                        imageView = (ImageView) mImageChildContainer.getChildAt(frameIndex);
                                    }
                                } else if (mScrollContainer.getChildAt(frameIndex) instanceof ImageView) {
                                    imageView = (ImageView) mScrollContainer.getChildAt(frameIndex);
                                }
                                String setImagePath = String.format(multiClipFrameFormatPicPath, lastIndex);
                                LvLog.d(TAG, "add imageview, frameIndex = %s, startViewIndex = %d, mCanScroll = %b", setImagePath, frameIndex, mCanScroll);
                                setThumbnailImageView(imageView, setImagePath);
                                frameIndex++;
                            }
                            // Same arithmetic as addPreLoadImageView, so the extra whole cells and
                            // the partial cell line up with the cells the preload created after
                            // the count cells.
                            final int littleStartCompleteCount = (int) ((validWidth - perThumbnailWidth * (int) count) / perThumbnailWidth);
                            // 从滑动开始位置开始往右截取余下的图片
                            float littleStartCompleteCountPercent = ((validWidth - perThumbnailWidth * (int) count) % perThumbnailWidth) / (float) perThumbnailWidth;
                            //小于等于一个字符宽度的一部分区域用imageview来展现
                            LvLog.d(TAG, "check littleview, count = %f, littleCompleteCount = %d, littleCountPercent = %f", count, littleStartCompleteCount, littleStartCompleteCountPercent);
                            // Every extra whole cell shows the frame after the last one used,
                            // clamped to realCount - 1.
                            for (startViewIndex = 0; startViewIndex < littleStartCompleteCount; startViewIndex++) {
                                if (isRelease && BlackList.deviceIn_GetFrame_Blacklisted()) {
                                    break;
                                }
                                if (!mCanScroll) {
                                    imageView = (ImageView) mImageChildContainer.getChildAt(frameIndex);
                                } else {
                                    imageView = (ImageView) mScrollContainer.getChildAt(frameIndex);
                                }
                                int toValue = lastIndex + 1 > realCount - 1 ? (realCount - 1) : lastIndex + 1;
                                String valuePath = String.format(multiClipFrameFormatPicPath, toValue);
                                LvLog.d(TAG, "add imageview for littleCompleteCount, frameIndex = %s， startViewIndex = %d, lastIndex:%d", valuePath, frameIndex, toValue);
                                setThumbnailImageView(imageView, valuePath);
                                frameIndex++;
                            }
                            // The partial cell gets that same next frame, clipped to the fraction
                            // of its width. Outside scroll mode the preload added no partial cell,
                            // so the lookup can return null, which the null check handles.
                            if (littleStartCompleteCountPercent > 0) {

                                int toValue = lastIndex + 1 > realCount - 1 ? (realCount - 1) : lastIndex + 1;
                                String valuePath = String.format(multiClipFrameFormatPicPath, toValue);
                                LvLog.d(TAG, "add littleImageView, frameIndex = %s， startViewIndex = %d, lastIndex:%d", valuePath, frameIndex, toValue);
                                Bitmap bitmap = BitmapUtils.getBitmap(valuePath);
                                if (null != bitmap) {
                                    Bitmap clipBitmap = BitmapUtils.clip(bitmap, 0, 0, (int) (bitmap.getWidth() * littleStartCompleteCountPercent), bitmap.getHeight(), true);
                                    if (!mCanScroll) {
                                        imageView = (ImageView) mImageChildContainer.getChildAt(frameIndex);
                                    } else {
                                        imageView = (ImageView) mScrollContainer.getChildAt(frameIndex);
                                    }
                                    if (null != imageView)
                                        imageView.setImageBitmap(clipBitmap);
                                }
                            }
                        }

                    }
                });

            }

            @Override
            public void onPictureGrapError() {
            }
        });

        // Repeats the release check with the GetFrame BlackList check before the grab starts.
        if (isRelease && BlackList.deviceIn_GetFrame_Blacklisted()) {
            return;
        }
        // Grabs calFrameCount frames spread between the start and end times, at twice the cell
        // size, into clipCacheDir.
        if (videoUriPath != null) {
            mSingleClipThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, videoUriPath,
                    clipCacheDir, videoStartTimeUs, videoEndTimeUs,
                    (int) perThumbGrapWidth, (int) perThumbGrapHeight, calFrameCount);
        } else {
            mSingleClipThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, videoPath,
                    clipCacheDir, videoStartTimeUs, videoEndTimeUs,
                    (int) perThumbGrapWidth, (int) perThumbGrapHeight, calFrameCount);
        }
    }

    private void setLittleThumbnailImageView(ImageView imageView, String videoPath, int perThumbGrapWidth, int perThumbGrapHeight, float percent) {
    }

    /**
     * Sizes every cell from the first clip alone and builds placeholder cells for all clips from
     * one image. For a video first clip, that image is one grabbed frame and the listener runs
     * after the grab finishes. For an image first clip, it is the image itself and the listener
     * runs before returning. With an empty or null list, nothing is built and the listener is
     * never called.
     */
    private void preLoadMultiClipImageView(
            final ArrayList<LvThumbnailSequenceDesc> thumbnailSequenceDescArrayList,
            final OnPreLoadListener clipLoadListener) {
        LvLog.d(TAG, "preLoadClipImageView start");
        if (null == thumbnailSequenceDescArrayList || thumbnailSequenceDescArrayList.size() == 0) {
            return;
        }
        final LvThumbnailSequenceDesc desc = thumbnailSequenceDescArrayList.get(0);
        float perThumbnailWidth = 0;
        float perThumbnailHeight = 0;
        // A local copy of the standard width is used for all the size math in this pass.
        final int mOnelineStandardWidth = this.mOnelineStandardWidth;
        Uri clipUri = desc.mediaUriFilePath;
        String videoPath = desc.mediaFilePath;
        if (null != clipUri) {
            // For an image clip, the height comes from the image's own width and height. For a
            // video, it comes from the video metadata.
            if (desc.isImageClip) {
                int imageWidth = BitmapInfoUtils.getBitmapWidth(clipUri);
                int imageHeight = BitmapInfoUtils.getBitmapHeight(clipUri);
                perThumbnailWidth = (float) mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
                perThumbnailHeight = perThumbnailWidth * imageHeight / imageWidth;
            } else {
                LvVideoMetadata metaData = VideoUtils.getMetaData(clipUri);
                perThumbnailWidth = (float) mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
                perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/metaData.getVideoWidth();
            }
        } else {
            if (desc.isImageClip) {
                int imageWidth = BitmapInfoUtils.getBitmapWidth(videoPath);
                int imageHeight = BitmapInfoUtils.getBitmapHeight(videoPath);
                perThumbnailWidth = (float) mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
                perThumbnailHeight = perThumbnailWidth * imageHeight / imageWidth;
            } else {
                LvVideoMetadata metaData = VideoUtils.getMetaData(videoPath);
                perThumbnailWidth = (float) mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
                perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/metaData.getVideoWidth();
            }
        }

        //每一个缩略图的宽度
        final float finalPerThumbnailWidth = perThumbnailWidth;
        final float finalPerThumbnailHeight = perThumbnailHeight;
        // The grab size is twice the cell size, truncated to whole pixels after doubling.
        final int perThumbnailGrabWidth = (int) (perThumbnailWidth * 2.0f);
        final int perThumbnailGrabHeight = (int) (perThumbnailHeight * 2.0f);


        if (!desc.isImageClip) {

            // This key matches the one loadMultiVideoClipThumbnail uses for the first clip, so
            // this placeholder frame lands in that clip's cache directory and counts toward its
            // cache check.
            final String multiFrameCacheDirStr = PathManager.getMultiClipFrameUniqueCacheDir(getClipNameFromFilePath(desc.mediaFilePath));
            final File multiFrameCacheDir = new File(multiFrameCacheDirStr);
            // 预加载
            releasePictureGrapManager(mMultiClipPreloadThumbGrapManager);
            mMultiClipPreloadThumbGrapManager = new PictureGrapManager();
            mMultiClipPreloadThumbGrapManager.setPictureGrapCallback(new PictureGrapManager.PictureGrapCallback() {
                @Override
                public void onPictureGrapFinish(boolean success) {
                    // The placeholder is whichever file listFiles returns first; File does not
                    // specify an order. If the directory is empty, no cells are built and the
                    // listener is not called, so no real-frame tasks are queued.
                    File[] values = null;
                    if (multiFrameCacheDir != null && multiFrameCacheDir.exists()) {
                        values = multiFrameCacheDir.listFiles();
                    }
                    LvLog.d(TAG, "preLoadClipImageView, preload path = %s, frame file size = %d",
                            multiFrameCacheDirStr, values == null ? 0 : values.length);
                    if (values != null && values.length > 0) {
                        final File firstFrameFile = values[0];
                        post(new Runnable() {
                            @Override
                            public void run() {
                                addMultiClipPreloadImageView(thumbnailSequenceDescArrayList,
                                        finalPerThumbnailWidth, finalPerThumbnailHeight, perThumbnailGrabWidth,
                                        perThumbnailGrabHeight, firstFrameFile.getAbsolutePath(), null);
                                if (clipLoadListener != null) {
                                    clipLoadListener.onLoadComplete(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPictureGrapError() {
                }
            });
            if (clipUri != null) {
                // Grabs one frame using the first clip's trimIn as the start time and its duration
                // as the end time.
                mMultiClipPreloadThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, clipUri,
                        multiFrameCacheDirStr, desc.trimIn, desc.duration, perThumbnailGrabWidth, perThumbnailGrabHeight, 1);
            } else {
                mMultiClipPreloadThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, videoPath,
                        multiFrameCacheDirStr, desc.trimIn, desc.duration, perThumbnailGrabWidth, perThumbnailGrabHeight, 1);
            }
        } else {
            // An image first clip needs no grab. Its own path, or its Uri when present, is the
            // placeholder, so the cells and the listener happen right away.
            addMultiClipPreloadImageView(
                    thumbnailSequenceDescArrayList,
                    finalPerThumbnailWidth,
                    finalPerThumbnailHeight,
                    perThumbnailGrabWidth,
                    perThumbnailGrabHeight,
                    desc.mediaFilePath,
                    desc.mediaUriFilePath);

            if (null != clipLoadListener) {
                clipLoadListener.onLoadComplete(true);
            }
        }
    }

    /**
     * Adds each clip's int(count) whole cells plus one partial cell when count has a fraction, all
     * showing the placeholder. This matches the ceil(count) cells per clip that startFrameIndex
     * assumes, so each clip's later load can find its first cell by index.
     */
    private void addMultiClipPreloadImageView(ArrayList<LvThumbnailSequenceDesc> thumbnailSequenceDescArrayList,
                                              float perThumbnailWidth,
                                              float perThumbnailHeight,
                                              int perThumbnailGrabWidth,
                                              int perThumbnailGrabHeight, String preloadPicPath, Uri path) {
        LvLog.d(TAG, "addMultiClipPreloadImageView, perThumbnailWidth = %f, " +
                        "perThumbnailHeight = %f, thumbGrapWidth = %d, thumbGrapHeight = %d, firstFramePath = %s",
                perThumbnailWidth, perThumbnailHeight, perThumbnailGrabWidth,
                perThumbnailGrabHeight, preloadPicPath);
        List<LvThumbnailSequenceDesc> thumbnailSequenceDescs = thumbnailSequenceDescArrayList;
        for (int i = 0; i < thumbnailSequenceDescs.size(); i++) {
            LvThumbnailSequenceDesc clipDesc = thumbnailSequenceDescs.get(i);
            float count = clipDesc.count;
            final int intCount = (int) count;
            ImageView imageView;
            for (int j = 0; j < intCount; j++) {
                imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams;

                //使用同样一张图片数据
                layoutParams = new LinearLayout.LayoutParams((int) perThumbnailWidth, getHeight());
                imageView.setLayoutParams(layoutParams);

                if (!mCanScroll) {
                    mImageChildContainer.addView(imageView);
                } else {
                    mScrollContainer.addView(imageView);
                }
                setThumbnailImageView(imageView, null, preloadPicPath, perThumbnailGrabWidth, perThumbnailGrabHeight);
            }
            // The fractional part of the clip's count sets the partial cell's width; a count of
            // 3.4 gives a cell about 40% of the standard width.
            final float littleStartCompleteCountPercent = count % 1f;
            // 预加载最后一帧小块的显示
            if (littleStartCompleteCountPercent > 0) {
                Bitmap preloadBitmap = null;
                if (path != null) {
                    // When a Uri is given (image first clip), the partial cell decodes the image
                    // from it. Otherwise it decodes the placeholder file.
                    preloadBitmap = BitmapUriUtils.getBitmap(path, perThumbnailGrabWidth, perThumbnailGrabHeight);
                } else {
                    preloadBitmap = BitmapUtils.getBitmap(preloadPicPath, perThumbnailGrabWidth, perThumbnailGrabHeight);
                }
                Bitmap clipBitmap = null;
                if (null != preloadBitmap) {
                    clipBitmap = BitmapUtils.clip(preloadBitmap, 0, 0,
                            (int) (preloadBitmap.getWidth() * littleStartCompleteCountPercent), preloadBitmap.getHeight(), true);
                }
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(clipBitmap);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (perThumbnailWidth * littleStartCompleteCountPercent), getHeight());
                if (mCanScroll) {
                    imageView.setLayoutParams(layoutParams);
                    mScrollContainer.addView(imageView);
                } else {
                    // In non-scroll mode, only the partial cell gets weight 1, so it takes
                    // whatever row width the fixed-width cells leave.
                    layoutParams.weight = 1;
                    imageView.setLayoutParams(layoutParams);
                    mImageChildContainer.addView(imageView);
                }
            }
        }
    }

    /**
     * @param videoPaths
     * @param microTrimIn  裁剪的开始时间
     * @param microTrimOut 裁剪的结束时间
     * @param frameCount 同一个视频裁剪出同样参数的截图的帧数
     */
    public void loadMultiClipThumbnailsAsync(ArrayList<LvVideo> videoPaths,
                                             final long microTrimIn,
                                             final long microTrimOut,
                                             final int frameCount) {
        LvLog.d(TAG, "loadMultiClipThumbnailsAsync start");
        // Stops the previous multi-clip grabs and queued tasks before the cells they would fill
        // are removed.
        cancelMultiClipThumbGrapTask();

        // 避免重复添加
        mImageChildContainer.removeAllViews();
        mScrollContainer.removeAllViews();
        // Posted so that descriptor building and preloading run after the current layout pass,
        // when getHeight is known for the cell height.
        post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LvThumbnailSequenceDesc> thumbnailSequenceDescArrayList = new ArrayList<LvThumbnailSequenceDesc>();
                LvThumbnailSequenceDesc desc;

                // startFrameIndex is the index of each clip's first cell: the running sum of
                // ceil(count) for earlier clips. With counts 3.4 and 2.0, clip 0 takes cells 0 to
                // 3 and clip 1 starts at cell 4.
                int startFrameIndex = 0;
                for (LvVideo path : videoPaths) {
                    desc = getThumbnailSequenceDescFromClip(path, microTrimIn, microTrimOut, frameCount, startFrameIndex);
                    thumbnailSequenceDescArrayList.add(desc);
                    startFrameIndex += (int) Math.ceil(desc.count);
                }

                // Queues one real-frame task per clip only after the placeholder cells exist.
                preLoadMultiClipImageView(thumbnailSequenceDescArrayList, new LvMultiThumbnailSequenceView.OnPreLoadListener() {
                    @Override
                    public void onLoadComplete(boolean loadSuccess) {
                        for (int i = 0; i < thumbnailSequenceDescArrayList.size(); i++) {
                            final LvThumbnailSequenceDesc finalSequenceDesc = thumbnailSequenceDescArrayList.get(i);
                            Future future = mThumbTaskLoadManager.addTask(new ThumbnailTaskManager.ThumbnailLoadTask() {
                                @Override
                                public void run() {
                                    // A video clip is grabbed into its multi-clip cache. An image
                                    // clip is loaded directly.
                                    if (!finalSequenceDesc.isImageClip) {
                                        String clipName = getClipNameFromFilePath(finalSequenceDesc.mediaFilePath);
                                        loadMultiVideoClipThumbnail(finalSequenceDesc.mediaUriFilePath,
                                                finalSequenceDesc.mediaFilePath,
                                                clipName,
                                                finalSequenceDesc.startFrameIndex,
                                                finalSequenceDesc.count,
                                                finalSequenceDesc.trimIn, finalSequenceDesc.trimOut, finalSequenceDesc.duration, true);
                                    } else {
                                        loadMultiImageClipThumbnail(finalSequenceDesc.mediaUriFilePath,
                                                finalSequenceDesc.mediaFilePath,
                                                finalSequenceDesc.startFrameIndex,
                                                finalSequenceDesc.count, true);
                                    }

                                }
                            });
                            // Stores the future so the next call or cancelGrapTask can cancel
                            // tasks that have not started yet.
                            if (future != null) {
                                mMultiVideoTaskFutureList.add(future);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills this clip's cells, starting at startViewIndexInThumbnailBar, with its own frames. It
     * grabs ceil(count) frames between the trim times only when the cache directory has fewer
     * files than that. Otherwise it runs the finish callback immediately to load the cached files.
     */
    private void loadMultiVideoClipThumbnail(Uri clipUri,
                                             final String videoPath,
                                             String clipDirName,
                                             final int startViewIndexInThumbnailBar,
                                             final float count,
                                             long videoStartTimeUs,
                                             long videoEndTimeUs,
                                             long duration,
                                             boolean refresh) {
        if (!refresh) {
            return;
        }

        LvVideoMetadata metaData;
        if (clipUri != null) {
            metaData = VideoUtils.getMetaData(clipUri);
        } else {
            metaData = VideoUtils.getMetaData(videoPath);
        }
        //每一个缩略图的宽度
        final float perThumbnailWidth = mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
        final float perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/metaData.getVideoWidth();
        final int perThumbnailGrabWidth = (int) (perThumbnailWidth * 2.0f);
        final int perThumbnailGrabHeight = (int) (perThumbnailHeight * 2.0f);


        TimeCalculator timeCalculator = new TimeCalculator();
        final String clipCacheDir = PathManager.getMultiClipFrameUniqueCacheDir(clipDirName);
        File file = new File(clipCacheDir);

        final int calFrameCount = (int) Math.ceil(count);
        // Each call gets its own manager, so clips grab in parallel. The manager releases itself
        // when its grab finishes.
        final PictureGrapManager multiClipThumbGrapManager = new PictureGrapManager();
        final PictureGrapManager.PictureGrapCallback multiClipGrapCallback = new PictureGrapManager.PictureGrapCallback() {
                @Override
                public void onPictureGrapFinish(boolean success) {
                    // Releases this manager when its work is done. The callback is detached first,
                    // so the manager is not kept alive through it.
                    if (multiClipThumbGrapManager != null) {
                        multiClipThumbGrapManager.setPictureGrapCallback(null);
                        multiClipThumbGrapManager.release();
                    }

                    LvLog.d(TAG, "loadMultiVideoClipThumbnail success, mediaPath = %s, cost time: %d", videoPath, timeCalculator.calcTimeDuration("loadThumbnail"));

                    post(new Runnable() {
                        @Override
                        public void run() {
                            File file = null;
                            int realCount = 0;
                            // realCount stays 0 when the directory is missing, and then no cells
                            // are updated.
                            if (!TextUtils.isEmpty(clipCacheDir) && FileUtils.isDirExist(clipCacheDir)) {
                                file = new File(clipCacheDir);
                                realCount = file.list().length;
                            } else {
                                LvLog.d(TAG, "loadMultiVideoClipThumbnail, clipCacheDir not exist");
                            }

                            LvLog.d(TAG, "loadMultiVideoClipThumbnail, grabImageFromVideo real count = %d", realCount);

                            if (file != null && realCount > 0) {
                                View imageView = null;
                                final String multiClipFrameFormatPicPath = PathManager.getMultiClipFrameFormatPicPath(clipCacheDir);
                                int startViewIndex = startViewIndexInThumbnailBar;
                                // Cell i of this clip shows frame min(i, realCount - 1). If a
                                // child is missing, the previous cell is reused.
                                for (int i = 0; i < (int) count; i++, startViewIndex++) {
                                    int updateFrameIndex = i <= realCount - 1 ? i : realCount - 1;
                                    View childAt;
                                    if (!mCanScroll) {
                                        childAt = mImageChildContainer.getChildAt(startViewIndex);
                                    } else {
                                        childAt = mScrollContainer.getChildAt(startViewIndex);
                                    }
                                    // 找不到子 View 时沿用上一个
                                    if (childAt != null) {
                                        imageView = childAt;
                                    }
                                    String valuePath = String.format(multiClipFrameFormatPicPath, updateFrameIndex);
                                    LvLog.d(TAG, "loadMultiVideoClipThumbnail, set ImageView, frameIndex = %s", valuePath);
                                    setThumbnailImageView((ImageView) imageView, valuePath);
                                }

                                // After the loop, startViewIndex points just past this clip's
                                // whole cells, which is where the preload put the partial cell. It
                                // shows the last cached frame, clipped to the fraction of its
                                // width.
                                float littleStartCompleteCountPercent = count % 1f;
                                LvLog.d(TAG, "loadMultiVideoClipThumbnail, count = %f, littleCount = %f", count, littleStartCompleteCountPercent);
                                if (littleStartCompleteCountPercent > 0) {
                                    String valuePath = String.format(String.format(multiClipFrameFormatPicPath, realCount - 1));
                                    LvLog.d(TAG, "loadMultiVideoClipThumbnail, set imageview, frameIndex = %s", valuePath);
                                    Bitmap bitmap = BitmapUtils.getBitmap(valuePath);
                                    Bitmap clipBitmap = null;
                                    if (null != bitmap) {
                                        clipBitmap = BitmapUtils.clip(bitmap, 0, 0, (int) (bitmap.getWidth() * littleStartCompleteCountPercent), bitmap.getHeight(), true);
                                    }
                                    if (mCanScroll) {
                                        imageView = mScrollContainer.getChildAt(startViewIndex);
                                    } else {
                                        imageView = mImageChildContainer.getChildAt(startViewIndex);
                                    }
                                    if (null != clipBitmap)
                                        ((ImageView) imageView).setImageBitmap(clipBitmap);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onPictureGrapError() {
                }
            };
        //本地缓存不足时才读取
        if (!file.exists() || file.list() == null || file.list().length < calFrameCount) {
            LvLog.d(TAG, "loadMultiVideoClipThumbnail, need grabImageFromVideo, videoPath = %s, clipDirName = %s, calFrameCount = %d", videoPath, clipDirName, calFrameCount);
            mMultiClipThumbGrapManagerCache.add(multiClipThumbGrapManager);
            multiClipThumbGrapManager.setPictureGrapCallback(multiClipGrapCallback);
            if (clipUri != null) {
                multiClipThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, clipUri,
                        clipCacheDir, videoStartTimeUs, videoEndTimeUs,
                        perThumbnailGrabWidth, perThumbnailGrabHeight, calFrameCount);
            } else {
                multiClipThumbGrapManager.grabImageFromVideo(mGrapFrameByHardwareDecode, videoPath,
                        clipCacheDir, videoStartTimeUs, videoEndTimeUs,
                        perThumbnailGrabWidth, perThumbnailGrabHeight, calFrameCount);
            }
        } else {
            // A full cache skips the grab. The callback runs on this task's thread and posts the
            // view updates as usual.
            multiClipGrapCallback.onPictureGrapFinish(true);
        }
    }

    /**
     * Image clips are loaded directly into cells from startViewIndexInThumbnailBar onward. The view
     * lookups run on the UI thread.
     */
    private void loadMultiImageClipThumbnail(Uri imageUriPath, String imagePath, final int startViewIndexInThumbnailBar, final float count, boolean refresh) {
        if (!refresh) {
            return;
        }

        LvLog.d(TAG, "loadMultiImageClipThumbnail, mediaPath = %s, startViewIndexInThumbnailBar = %d, count = %f", imagePath, startViewIndexInThumbnailBar, count);
        //图片裁剪不需要做截帧操作，直接加载就行
        final float perThumbnailWidth = mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
        int imageWidth = 0;
        int imageHeight = 0;
        if (imageUriPath != null) {
            imageWidth = BitmapInfoUtils.getBitmapWidth(imageUriPath);
            imageHeight = BitmapInfoUtils.getBitmapHeight(imageUriPath);
        } else {
            imageWidth = BitmapInfoUtils.getBitmapWidth(imagePath);
            imageHeight = BitmapInfoUtils.getBitmapHeight(imagePath);
        }
        final float perThumbnailHeight = perThumbnailWidth * imageHeight / imageWidth;
        post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = null;
                int startViewIndex = startViewIndexInThumbnailBar;
                for (int i = 0; i < (int) count; i++, startViewIndex++) {
                    if (!mCanScroll) {
                        imageView = (ImageView) mImageChildContainer.getChildAt(startViewIndex);
                    } else {
                        imageView = (ImageView) mScrollContainer.getChildAt(startViewIndex);
                    }
                    setThumbnailImageView(imageView, imageUriPath, imagePath, perThumbnailWidth, perThumbnailHeight);
                }

                // The partial cell decodes at cell size, not twice the cell size, then keeps the
                // left part for the fraction of its width.
                float littleStartCompleteCountPercent = count % 1f;
                LvLog.d(TAG, "loadMultiImageClipThumbnail, count = %f, littleCount = %f", count, littleStartCompleteCountPercent);
                if (littleStartCompleteCountPercent > 0) {
                    Bitmap bitmap = null;
                    if (imageUriPath!=null) {
                        bitmap = BitmapUriUtils.getBitmap(imageUriPath, (int) perThumbnailWidth, (int) perThumbnailHeight);
                    } else {
                        bitmap = BitmapUtils.getBitmap(imagePath, (int) perThumbnailWidth, (int) perThumbnailHeight);
                    }
                    Bitmap clipBitmap = null;
                    if (null != bitmap) {
                        clipBitmap = BitmapUtils.clip(bitmap, 0, 0, (int) (bitmap.getWidth() * littleStartCompleteCountPercent), bitmap.getHeight(), true);
                    }
                    if (mCanScroll) {
                        imageView = (ImageView) mScrollContainer.getChildAt(startViewIndex);
                    } else {
                        imageView = (ImageView) mImageChildContainer.getChildAt(startViewIndex);
                    }
                    if (null != clipBitmap)
                        imageView.setImageBitmap(clipBitmap);
                }
            }
        });

    }

    /**
     * Loads a frame file through Glide as a file Uri, center-cropped. Glide replaces any earlier
     * request bound to the same ImageView, so a later load overwrites the placeholder. A null cell
     * is only logged.
     */
    private void setThumbnailImageView(ImageView imageView, String videoPath) {
        if (imageView != null) {
            RequestOptions options = new RequestOptions();
            options.transforms(new CenterCrop());
            Glide.with(getContext()).load(Uri.parse("file://" + videoPath)).apply(options).into(imageView);
        } else {
            LvLog.e(TAG, "setThumbnailImageView, imageview is null !!!");
        }
    }

    /**
     * A Uri takes priority over the path. A null cell is skipped without logging.
     */
    private void setThumbnailImageView(ImageView imageView, Uri imageUriPath, String videoPath, float perThumbnailWidth, float perThumbnailHeight) {
        if (imageView != null) {
            if (imageUriPath != null) {
                RequestOptions options = new RequestOptions();
                options.transforms(new CenterCrop());
                Glide.with(getContext()).load(imageUriPath).apply(options).into(imageView);
            } else {
                RequestOptions options = new RequestOptions();
                options.transforms(new CenterCrop());
                Glide.with(getContext()).load(Uri.parse("file://" + videoPath)).apply(options).into(imageView);
            }
        }
    }

    /**
     * Must be set before loading. Loaders choose the container when adding cells and again when
     * looking them up.
     */
    public void setScrollEnabled(boolean enable) {
        mCanScroll = enable;
    }

    /**
     * Builds cells from frames already in the video-frame cache directory (the one
     * preLoadClipImageView grabs into) and does not grab. It maps the time range onto the cached
     * frames by proportion. If that directory is missing or empty, it adds no cells.
     */
    public void loadThumbnailFromFrame(final String videoPath, final float count,
                                       final long startTimeUs,
                                       final long endTimeUs,
                                       final long videoDurationUs,
                                       final boolean refresh) {
        // Skips reloading only when refresh is false and mImageChildContainer already holds
        // exactly count cells. Child count is an int, so a fractional count never matches.
        if (!refresh && mImageChildContainer.getChildCount() == count) {
            return;
        }
        mImageChildContainer.removeAllViews();
        mScrollContainer.removeAllViews();
        LvLog.d(TAG, "loadThumbnailFromFrame, videoPath = %s, count = %f, startTimeUs = %d, endTimeUs = %s, videoDurationUs = %d, refresh = %b", videoPath, count, startTimeUs, endTimeUs, videoDurationUs, refresh);

        // Cells are cleared before this check, so a disposed blacklisted device ends with an empty
        // bar.
        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
            return;
        }

        // Metadata and cell size are read in a posted runnable. Frame decoding then runs on the
        // task manager, and each finished cell is posted back to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                    return;
                }
                LvVideoMetadata metaData = VideoUtils.getMetaData(videoPath);
                //每一个缩略图的宽度
                final float perThumbnailWidth = mOnelineStandardWidth * 1.0f / ONELINE_STANDARD_COUNT;
                final float perThumbnailHeight = perThumbnailWidth * metaData.getVideoHeight()/metaData.getVideoWidth();

                mThumbTaskLoadManager.addTask(new ThumbnailTaskManager.ThumbnailLoadTask() {
                    @Override
                    public void run() {
                        if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                            return;
                        }
                        String clipName = getClipNameFromFilePath(videoPath);
                        File file = new File(PathManager.getVideoFrameCacheDir(clipName));

                        if (file.exists()) {
                            File[] files = file.listFiles();
                            if (files != null && files.length > 0) {
                                int frameCount = files.length;
                                // Maps times onto frame indices by proportion. With 100 frames, a
                                // duration of 10,000,000, a start of 2,000,000 and an end of
                                // 5,000,000, startIndex is 20, the end index is 50 and
                                // calFrameCount is 31.
                                int startIndex = (int) (startTimeUs * 1.0f / videoDurationUs * frameCount);
                                int calFrameCount = (int) (endTimeUs * 1.0f / videoDurationUs * frameCount);
                                calFrameCount = calFrameCount - startIndex + 1;
                                if (calFrameCount > frameCount) {
                                    calFrameCount = frameCount;
                                }
                                // Continuing the example with count 10: step is 3 and
                                // lastRangeIndex is 50, so cells show frames 20, 23, and so on to
                                // 47. If calFrameCount is less than count, step is 0 and every
                                // cell shows startIndex.
                                int step = (int) (calFrameCount / count);
                                final String formatPath = PathManager.getVideoFrameFormatPicPath(clipName);
                                final int lastRangeIndex = Math.min(startIndex + calFrameCount, frameCount) - 1;
                                // Runs floor(count) times for a positive count, since i is
                                // compared with the float count.
                                for (int i = 1; i <= count; i++, startIndex = startIndex + step) {
                                    // Once the index passes the range's last frame, it is clamped
                                    // to that frame for this and later cells.
                                    if (startIndex > lastRangeIndex) {
                                        LvLog.d(TAG, "out of calframeCount");
                                        startIndex = lastRangeIndex;
                                    }
                                    final String indexStr = String.format(formatPath, startIndex);
                                    LvLog.d(TAG, "add frame bar, framecount: %d, calframeCount = %d, step: %d, index:%s", frameCount, calFrameCount, step, indexStr);
                                    if (!TextUtils.isEmpty(indexStr)) {
                                        final Bitmap bitmap = BitmapUtils.getBitmap(indexStr, (int) perThumbnailWidth, (int) perThumbnailHeight);
                                        // Each bitmap is decoded on the task thread and its cell
                                        // is added by post. Posts on the same view run in order,
                                        // so cells appear in frame order.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                                                    return;
                                                }
                                                ImageView imageView = new ImageView(getContext());
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                imageView.setImageBitmap(bitmap);
                                                if (!mCanScroll) {
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, getHeight());
                                                    param.weight = 1;
                                                    imageView.setLayoutParams(param);
                                                    mImageChildContainer.addView(imageView);
                                                } else {
                                                    imageView.setLayoutParams(new LinearLayout.LayoutParams((int) perThumbnailWidth, getHeight()));
                                                    mScrollContainer.addView(imageView);
                                                }
                                            }
                                        });
                                    }
                                }
                                float littleStartCompleteCountPercent = count % 1f;
                                LvLog.d(TAG, "loadThumbnailFromFrame, count = %f, littleCount = %f", count, littleStartCompleteCountPercent);
                                // The partial cell exists only in scroll mode. It uses the last
                                // file in the whole cache, not the last frame of the range.
                                if (mCanScroll && littleStartCompleteCountPercent > 0) {
                                    final int finalFrameCount = files.length;
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isRelease && BlackList.deviceInGrapFrameHardwareDecodeBlackList()) {
                                                return;
                                            }
                                            Bitmap bitmap = BitmapUtils.getBitmap(String.format(formatPath, finalFrameCount - 1), (int) perThumbnailWidth, (int) perThumbnailHeight);
                                            Bitmap clipBitmap = null;
                                            if (null != bitmap) {
                                                clipBitmap = BitmapUtils.clip(bitmap, 0, 0, (int) (bitmap.getWidth() * littleStartCompleteCountPercent), bitmap.getHeight(), true);
                                            }
                                            ImageView imageView = new ImageView(getContext());
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            imageView.setImageBitmap(clipBitmap);
                                            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (perThumbnailWidth * littleStartCompleteCountPercent), getHeight()));
                                            mScrollContainer.addView(imageView);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both containers get the same horizontal padding; the other side keeps its stored value.
     */
    public void setStartPadding(int padding) {
        mStartPadding = padding;
        mImageChildContainer.setPadding(padding, 0, mEndPadding, 0);
        mScrollContainer.setPadding(padding, 0, mEndPadding, 0);
    }

    public void setEndPadding(int padding) {
        mEndPadding = padding;
        mImageChildContainer.setPadding(mStartPadding, 0, padding, 0);
        mScrollContainer.setPadding(mStartPadding, 0, padding, 0);
    }

    public void setScrollTo(int scrollX, int scrollY) {
        if (null != mScrollView)
            mScrollView.scrollTo(scrollX, scrollY);
    }

    public void setPixelPerMicrosecond(int width, long duration) {
        // Double division: a width of 1000 over a duration of 10,000,000 gives 0.0001.
        mPixelPerMicrosecond = (double) width * 1.0 / duration;
    }

    public double getPixelPerMicrosecond() {
        return mPixelPerMicrosecond;
    }

    public void setOnLvThumbnailScrollChangeListener(LvMultiThumbnailSequenceView.OnScrollChangeListener scrollChangeListener) {
        mOnScrollChangeListener = scrollChangeListener;
    }

    public void setOnelineStandardWidth(int onelineStandardWidth) {
        mOnelineStandardWidth = onelineStandardWidth;
    }

    /**
     * Describes one clip's share of the bar. Trim times and duration are multiplied by 1000. count
     * is the clip's trimmed length divided by its speed, as a fraction of the media range, times
     * the total cell count. With a trim of 0 to 3000, speed 1, a range of 0 to 10,000,000 and
     * count 10, the count is 3.0 cells; speed 2 gives 1.5.
     */
    public LvThumbnailSequenceDesc getThumbnailSequenceDescFromClip(LvVideo clip, long mediaStartTime, long mediaEndTime, int count, int startFrameIndex) {
        LvThumbnailSequenceDesc desc = new LvThumbnailSequenceDesc();
        desc.mediaFilePath = clip.getVideoPath();
        desc.mediaUriFilePath = clip.getFileContentUri();
        desc.trimIn = clip.getTrimIn() * 1000L;
        desc.trimOut = clip.getTrimOut() * 1000L;
        desc.startFrameIndex = startFrameIndex;
        desc.count = (float) (desc.trimOut - desc.trimIn) * 1.0f / clip.getSpeed() / (float) (mediaEndTime - mediaStartTime) * (float) count;
        desc.isImageClip = clip.isImageClip();
        desc.duration = clip.getDuration() * 1000L;

        return desc;
    }

    public void dispose() {

        // The flag is set first, so guarded callbacks already queued see it. Then the task manager
        // shuts down, all grabs are cancelled, and the last single clip's frame cache is deleted.
        isRelease = true;
        if (mThumbTaskLoadManager != null)
            mThumbTaskLoadManager.shutDown();
        cancelGrapTask();
        if (!TextUtils.isEmpty(mLoadVideoPath)) {
            String clipName = getClipNameFromFilePath(mLoadVideoPath);
            if (!TextUtils.isEmpty(clipName))
                FileUtils.deleteDir(PathManager.getSingleClipFrameCacheDir(clipName));
        }
    }

    /**
     * Detaches, cancels and releases both single-clip managers, then does the same for all
     * multi-clip grabs and queued tasks.
     */
    public void cancelGrapTask() {
        LvLog.d(TAG, "cancelGrapTask");
        if (mSingleClipThumbGrapManager != null) {
            mSingleClipThumbGrapManager.setPictureGrapCallback(null);
            mSingleClipThumbGrapManager.cancelGrap();
            mSingleClipThumbGrapManager.release();
        }

        if (mSingleClipPreloadThumbGrapManager != null) {
            mSingleClipPreloadThumbGrapManager.setPictureGrapCallback(null);
            mSingleClipPreloadThumbGrapManager.cancelGrap();
            mSingleClipPreloadThumbGrapManager.release();
        }

        cancelMultiClipThumbGrapTask();
    }

    /**
     * 取消抽帧
     */
    private void cancelMultiClipThumbGrapTask() {
        if (mMultiClipPreloadThumbGrapManager != null) {
            mMultiClipPreloadThumbGrapManager.setPictureGrapCallback(null);
            mMultiClipPreloadThumbGrapManager.cancelGrap();
            mMultiClipPreloadThumbGrapManager.release();
        }

        if (mMultiClipThumbGrapManagerCache != null) {
            for (PictureGrapManager manager : mMultiClipThumbGrapManagerCache) {
                if (manager != null) {
                    manager.setPictureGrapCallback(null);
                    manager.cancelGrap();
                    manager.release();
                }
            }
            mMultiClipThumbGrapManagerCache.clear();
        }
        // cancel(false) does not interrupt tasks that are already running, so those may still post
        // cell updates.
        for (Future future : mMultiVideoTaskFutureList) {
            future.cancel(false);
        }
        mMultiVideoTaskFutureList.clear();
    }

    /**
     * Detaches this view's callback before cancelling and releasing the manager. The ignored null
     * case lets callers pass a manager that was never created.
     */
    private void releasePictureGrapManager(PictureGrapManager pictureGrapManager) {
        if (pictureGrapManager != null) {
            pictureGrapManager.setPictureGrapCallback(null);
            pictureGrapManager.cancelGrap();
            pictureGrapManager.release();
        }
    }

    /**
     * Called after placeholder cells have been added. Each call in this class passes true.
     */
    public interface OnPreLoadListener {
        void onLoadComplete(boolean loadSuccess);
    }

    public class CutProcess {
        private int mTotalWidth;
        private float mCutWidthPercent;
        private int mTotalHeight;
        private float mCutHeightPercent;
    }

    /**
     * Affects only grabs started after this call.
     */
    public void setGrapFrameByHardwareDecode(boolean grapFrameByHardwareDecode) {
        this.mGrapFrameByHardwareDecode = grapFrameByHardwareDecode;
    }
}
