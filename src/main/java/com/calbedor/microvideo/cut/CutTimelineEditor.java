/*
 * Hosts a horizontally scrolling strip of video thumbnails, a container holding one draggable trim
 * span, and an externally supplied indicator, and turns their pixel positions into trim and seek
 * times in milliseconds. initTimelineEditor drives setup: it clears old children, works out the
 * strip width and the pixel-per-microsecond scale, then builds the thumbnails, the indicator hook,
 * the span container and the span, in that order. Callers must call setIndicatorView and the flag
 * setters before it, because init reads them. The span, indicator and scroll callbacks share
 * mCurrentScrollX and mPixelPerMicrosecond, adding the scrolled time to each span-relative value
 * before reporting it.
 */
package com.calbedor.microvideo.cut;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.view.LMultiThumbnailHorizontalScrollView;
import com.calbedor.microvideo.editor.view.LvMultiThumbnailSequenceView;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;

public class CutTimelineEditor extends RelativeLayout {
    private static final String TAG = "CutTimelineEditor";

    private boolean mIsRealtimeThumbLoad;
    private int mHandleMargin;
    private int mThumbnailSequenceTopAndBottomMargin;
    private RelativeLayout mTimeSpanContainer;
    private ArrayList<CutTimelineTimeSpan> mTimelineTimeSpanArray;
    private LvMultiThumbnailSequenceView mThumbnailSequenceView;
    private int mScreenCentral;
    private int mLeftClipW;
    private int mRightClipW;
    private int mHandleWidth;
    private int mIndicatorWidth;
    private CutTimelineTimeSpan mSingleSpan;
    private long minDuration = 1000L;//单位毫秒
    private long maxDuration = 2000L;//单位毫秒
    private long mTimelineDuration = 0; //单位微秒
    /**
     * Pixel width of the thumbnail content between the two handles and their margins; it is the
     * base for every time-to-pixel conversion.
     */
    private double mSeqWidth;
    /**
     * Scale set when thumbnails are initialised: strip width divided by timeline duration in
     * microseconds; it stays 0 before init.
     */
    private double mPixelPerMicrosecond = 0;
    private boolean mIndicatorCanOutsideMask = true;
    private boolean mMaskIsChangeWithHandle = false;
    private boolean isFixThumbCount = true;
    private boolean isIndicatorChangeWithTouch = false; //是否需要拖动指示器
    private OnTrimInChangeListener mOnTrimInChangeListener;
    private OnTrimOutChangeListener mOnTrimOutChangeListener;
    private OnTimelineScrollListener mOnTimelineScrollListener;
    private OnIndicatorSeekListener mOnIndicatorSeekListener;

    private CutTimelineIndicator mIndicatorView;
    private boolean mGrapFrameByHardwareDecode = true;
    private double mValidSeqWidth;
    /**
     * Horizontal scroll of the thumbnail strip in pixels, clamped at 0; every reported time adds
     * this offset converted to microseconds.
     */
    private int mCurrentScrollX;
    private View mLMaskView;
    private View mRMaskView;
    private boolean isCanGrapFrame = true;
    private long maxPermissonDuration = 15000L;//单位毫秒
    private int touchSlop;
    private final static int TIMELINE_THUMB_COUNT_MIN = 10;

    public CutTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTimeSpanContainer = new RelativeLayout(context);
        mThumbnailSequenceView = new LvMultiThumbnailSequenceView(context);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenCentral = (int) Math.floor(dm.widthPixels / 2 + 0.5);

        mTimelineTimeSpanArray = new ArrayList<CutTimelineTimeSpan>();

        mHandleWidth = getResources().getDimensionPixelOffset(R.dimen.sticker_span_handle_width);

        mIndicatorWidth = (int) (getResources().getDimension(R.dimen.sticker_indicator_width) + 0.5f);
        // One specific device model string selects a separate handle-margin dimension; all other
        // models use the default one.
        if ("Mi 10".equals(Build.MODEL)) {
            mHandleMargin = getResources().getDimensionPixelOffset(R.dimen.lv_cut_page_timeline_hand_margin_xiaomi10);
        } else {
            mHandleMargin = getResources().getDimensionPixelOffset(R.dimen.lv_cut_page_timeline_hand_margin);
        }
        LvLog.d(TAG, "model =%s, mHandleMargin= %d", android.os.Build.MODEL, mHandleMargin);
        mThumbnailSequenceTopAndBottomMargin = getResources().getDimensionPixelOffset(R.dimen.lv_clip_widgetview_stroke_width);


        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


    }

    public void setIndicatorView(CutTimelineIndicator indicator) {
        mIndicatorView = indicator;
    }

    /**
     * Uses the handle width read from resources in the constructor and passes it back in as the
     * explicit handleWidth.
     */
    public void initTimelineEditor(Uri videoUri, String videoPath, int width, int height, long initClipStartTimeUs, long initClipEndTimeUs, long timelineDurationUs, long videoDurationUs) {
        initTimelineEditor(videoUri, videoPath, width, height, initClipStartTimeUs, initClipEndTimeUs, mHandleWidth, timelineDurationUs, videoDurationUs);
    }


    /**
     * Example: width 1090, handleWidth 30, mHandleMargin 15 gives mSeqWidth 1090 - 60 - 30 = 1000;
     * a 2 s to 8 s clip of a 10 s video gives mLeftClipW = 1000*2/10 = 200 and mRightClipW = 200.
     * mIndicatorView is used without a null check in initTimelineIndicator, so it must be set
     * first.
     */
    public void initTimelineEditor(Uri videoUri, String videoPath, int width, int thumbHeight, long initClipStartTimeUs, long initClipEndTimeUs, int handleWidth, long timelineDurationUs, long videoDurationUs) {
        mTimelineDuration = timelineDurationUs;
        mHandleWidth = handleWidth;
        mSeqWidth = width - handleWidth * 2 - mHandleMargin * 2;
        mLeftClipW = (int) ((mSeqWidth * initClipStartTimeUs) / videoDurationUs);
        mRightClipW = (int) ((mSeqWidth * (videoDurationUs - initClipEndTimeUs)) / videoDurationUs);
        // Clears the previous span and children so a repeated init does not stack views; the strip
        // is re-added before the span container, so the span draws above the thumbnails.
        removeAllLayout();
        if (isFixThumbCount) {
            initThumbnailSequence(videoUri, videoPath, handleWidth, (int) mSeqWidth, thumbHeight, videoDurationUs);
        } else {
            // Despite its name this is microseconds per thumbnail: with the default 15000 ms
            // limit, 15000*1000/10 = 1,500,000 µs, so a 30 s timeline yields thumbCount 20.
            final float thumbWidth = (maxPermissonDuration * 1000 * 1.0f) / TIMELINE_THUMB_COUNT_MIN;
            final float thumbCount = mTimelineDuration / thumbWidth;
            // Ten or fewer thumbnails fit the standard width with the default count; more widen
            // the strip so it can scroll.
            if (thumbCount <= TIMELINE_THUMB_COUNT_MIN) {
                initThumbnailSequence(videoUri, videoPath, handleWidth, (int) mSeqWidth, thumbHeight, videoDurationUs);
            } else {
                // Scales the strip in proportion to the count, e.g. 1000/10*20 = 2000 px for 20
                // thumbnails.
                int needWidth = (int) (mSeqWidth * 1.0 / TIMELINE_THUMB_COUNT_MIN * thumbCount);
                initThumbnailSequence(videoUri, videoPath, handleWidth, needWidth, thumbHeight, videoDurationUs, thumbCount);
            }
        }
        initTimelineIndicator();
        initSpanContainer(mLeftClipW, mRightClipW);
        initSpan(initClipStartTimeUs, initClipEndTimeUs);
    }

    /**
     * A span and its listeners exist only when mMaskIsChangeWithHandle is set; addTimeSpan returns
     * null for a negative or empty range, and then no listeners are attached.
     */
    private void initSpan(long initClipStartTimeUs, long initClipEndTimeUs) {
        if (mMaskIsChangeWithHandle) {
            mSingleSpan = addTimeSpan(initClipStartTimeUs, initClipEndTimeUs);
            if (mSingleSpan == null) {
                return;
            }

            mSingleSpan.addMarginChangeListener(new CutTimelineTimeSpan.OnMarginChangeListener() {
                private boolean isDragBegin;

                @Override
                public void onChange(int leftMargin, int rightMargin, int leftMostDiff, boolean isDragStart, boolean isDragEnd) {
                    // Keeps the clip widths current so the touch handler's valid area follows the
                    // handles.
                    updateLeftClipMargin(leftMargin);
                    updateRightClipMargin(rightMargin);
                    updateIndicator(leftMargin, rightMargin, leftMostDiff, isDragEnd);
                }
            });

            mSingleSpan.addOnChangeListener(new CutTimelineTimeSpan.OnTrimInChangeListener() {
                @Override
                public void onChange(long trimInUsFromCurrentSpan, boolean isDragging) {
                    // The span reports time relative to the visible window, so the scrolled time
                    // is added; e.g. scroll 200 px at 0.0001 px/µs is 2,000,000 µs, plus a span
                    // trim-in of 1,500,000 µs gives 3500 ms.
                    long trimInUsFromScroll = (long) ((mCurrentScrollX * 1.0f) / mPixelPerMicrosecond);
                    if (mOnTrimInChangeListener != null) {
                        mOnTrimInChangeListener.onChange((trimInUsFromCurrentSpan + trimInUsFromScroll) / 1000L, isDragging);
                    }
                }
            });
            mSingleSpan.addOnChangeListener(new CutTimelineTimeSpan.OnTrimOutChangeListener() {
                @Override
                public void onChange(long trimOutUsFromCurrentSpan, boolean isDragging) {
                    long trimOutUsFromScroll = (long) ((mCurrentScrollX * 1.0f) / mPixelPerMicrosecond);
                    if (mOnTrimOutChangeListener != null) {
                        mOnTrimOutChangeListener.onChange((trimOutUsFromCurrentSpan + trimOutUsFromScroll) / 1000L, isDragging);
                    }
                }
            });
        }

    }

    private void initTimelineIndicator() {
        mIndicatorView.setOnSeekListener(new CutTimelineIndicator.OnSeekListener() {
            @Override
            public void onSeek(int indicatorOffset, boolean isDragging) {
                // Indicator pixel offset plus scroll, converted to microseconds and truncated to
                // whole milliseconds.
                long indicatorOffsetUs = (long) ((mCurrentScrollX + indicatorOffset) / mPixelPerMicrosecond);
                long indicatorOffsetMs = indicatorOffsetUs / 1000L;
                if (mOnIndicatorSeekListener != null) {
                    mOnIndicatorSeekListener.onSeek(indicatorOffsetMs, isDragging);
                }
            }
        });
    }

    /**
     * left places the indicator's centre on the inner edge of the left handle; maxWidth is the
     * span width minus both handles, the pixel range the indicator may travel. The scale is passed
     * as pixels per millisecond.
     */
    private void updateIndicator(int leftMargin, int rightMargin, int leftMostDiff, boolean isDragStart) {
        if (mIndicatorView != null) {
            float left = mHandleMargin + mHandleWidth - mIndicatorWidth / 2;
            double maxWidth = leftMostDiff - mHandleWidth * 2;
            float minOffset = left;
            // When the indicator is confined to the selection, its lower bound moves right by the
            // span's left margin.
            if (!mIndicatorCanOutsideMask) {
                minOffset = leftMargin + left;
            }
            if(LvLog.sDebug) {
                LvLog.d("序列帧的有效范围：" + "minOffset=" + minOffset+","+"maxWidth="+maxWidth+", "+"spanWidth" + leftMostDiff);
            }
            mIndicatorView.setInitData(left, minOffset, maxWidth, mPixelPerMicrosecond * 1000);
            // A confined indicator snaps to the span start when the flag is true, otherwise to the
            // span's right content edge (left margin plus content width).
            if (!mIndicatorCanOutsideMask) {
                if (isDragStart) {
                    mIndicatorView.setStartOffset(minOffset);
                } else {
                    mIndicatorView.setStartOffset((float) (mHandleMargin + leftMargin + mHandleWidth + maxWidth - mIndicatorWidth / 2));
                }
            }
        }
    }

    /**
     * timestamp is in milliseconds; the scrolled time is subtracted to get an on-screen offset,
     * e.g. 3500 ms with 2000 ms scrolled gives 1500. Negative results clamp to 0.
     */
    public void updateIndicatorOffset(long timestamp) {
        final long timeUs = (long)((mCurrentScrollX * 1.0f) / mPixelPerMicrosecond);
        final long timeMs = timeUs / 1000;
        if (mIndicatorView != null) {
            long offsetMs = timestamp - timeMs;
            mIndicatorView.updateOffset(offsetMs < 0 ? 0 : offsetMs);
        }
    }

    /**
     * Insets the container by mHandleMargin on both sides, so a span at margin 0 has its left
     * handle end exactly where the strip's start padding ends.
     */
    private void initSpanContainer(int leftMargin, int rightMargin) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = mHandleMargin;
        params.rightMargin = mHandleMargin;
        addView(mTimeSpanContainer, params);
    }

    private void initClipMask(int leftWidth, int rightWidth) {
        int dragMaskWidth = (int) ScreenUtils.dp2px(getContext(), 1.5f);
        int offsetMargin = mHandleWidth - dragMaskWidth;
        LayoutParams lParams = new LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        lParams.leftMargin = offsetMargin;
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLMaskView = new View(getContext());
        if (mMaskIsChangeWithHandle) {
            mLMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mLMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }
        addView(mLMaskView, lParams);

        LayoutParams rParams = new LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        rParams.rightMargin = offsetMargin;
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRMaskView = new View(getContext());
        if (mMaskIsChangeWithHandle) {
            mRMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mRMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }

        addView(mRMaskView, rParams);

        if (mMaskIsChangeWithHandle) {
            LayoutParams dashParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dashParams.leftMargin = offsetMargin;
            dashParams.rightMargin = offsetMargin;
            View mDashMaskView = new View(getContext());
            mDashMaskView.setBackgroundResource(R.drawable.clip_mask_dash);
            addView(mDashMaskView, dashParams);
        }
    }

    /**
     * Stores the width and resizes the left mask view; it does nothing when the mask view was
     * never created.
     */
    private void updateLeftClipMask(int leftClipW) {
        if (mLMaskView != null) {
            mLeftClipW = leftClipW;
            LayoutParams params = (LayoutParams) mLMaskView.getLayoutParams();
            params.width = leftClipW;
            mLMaskView.setLayoutParams(params);
        }
    }

    /**
     * Records the width only; no view is resized.
     */
    private void updateLeftClipMargin(int leftClipW) {
        mLeftClipW = leftClipW;
    }

    private void updateRightClipMargin(int rightClipW) {
        mRightClipW = rightClipW;
    }

    private void updateRightClipMask(int rightClipW) {
        if (mRMaskView != null) {
            mRightClipW = rightClipW;
            LayoutParams params = (LayoutParams) mRMaskView.getLayoutParams();
            params.width = rightClipW;
            mRMaskView.setLayoutParams(params);
        }
    }

    private void initThumbnailSequence(Uri videoUri, String videoPath, int offset, int width, int height, long videoDurationUs) {
        initThumbnailSequence(videoUri, videoPath, offset, width, height, videoDurationUs, 10);
    }

    /**
     * The old scroll listener is removed before resetting scroll to 0, so the reset does not reach
     * the previous callback.
     */
    private void initThumbnailSequence(Uri videoUri, String videoPath, int offset, int width, int height, long videoDurationUs, final float thumbCount) {
        mThumbnailSequenceView.setOnLvThumbnailScrollChangeListener(null);
        mThumbnailSequenceView.setScrollTo(0, 0);
        mCurrentScrollX = 0;
        // Padding equals handle width plus margin, so the first thumbnail starts under the content
        // edge of the span's left handle.
        mThumbnailSequenceView.setStartPadding(offset + mHandleMargin);
        mThumbnailSequenceView.setEndPadding(offset + mHandleMargin);
        mThumbnailSequenceView.setOnelineStandardWidth((int) mSeqWidth);

        mThumbnailSequenceView.setClipToPadding(false);
        mThumbnailSequenceView.setGrapFrameByHardwareDecode(mGrapFrameByHardwareDecode);

        // Only a strip with a variable thumbnail count scrolls.
        mThumbnailSequenceView.setScrollEnabled(!isFixThumbCount);

        // With grabbing disabled no thumbnails load, but the scale and listeners below are still
        // set up.
        if(isCanGrapFrame){
            if(mIsRealtimeThumbLoad){// 实时截取
                LvLog.d(TAG, "loadVideoClipThumbnail, realTime load");
                mThumbnailSequenceView.loadVideoClipThumbnailAsync(videoUri, videoPath, width, thumbCount, 0, videoDurationUs, videoDurationUs, true,true);
            }else{
                LvLog.d(TAG, "loadVideoClipThumbnail from frame, not realTime load");
                mThumbnailSequenceView.loadThumbnailFromFrame(videoPath, thumbCount, 0, videoDurationUs, videoDurationUs,false);
            }
        }


        // Example: 1000 px for a 10,000,000 µs timeline gives 0.0001 px/µs. This must run before
        // initSpan, because addTimeSpan builds its pixel bounds from it.
        mPixelPerMicrosecond = (width * 1.0) / mTimelineDuration;
        mValidSeqWidth = Math.floor(mPixelPerMicrosecond * (mTimelineDuration < videoDurationUs ? videoDurationUs : mTimelineDuration) + 0.5);
        mThumbnailSequenceView.setOnLvThumbnailScrollChangeListener(new LvMultiThumbnailSequenceView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(LvMultiThumbnailSequenceView v, int scrollX, int scrollY) {

                // Overscroll can report a negative x; it is clamped so times never go below the
                // start.
                mCurrentScrollX = scrollX;
                if (mCurrentScrollX <= 0) {
                    mCurrentScrollX = 0;
                }
                if (mOnTimelineScrollListener != null && mSingleSpan != null) {
                    // The indicator time is rounded to the nearest millisecond, while the trim
                    // times below are truncated.
                    long indicatorOffsetMs = (long) ((long) (mIndicatorView.getCurrentOffset() + mCurrentScrollX) / mPixelPerMicrosecond / 1000 + 0.5);
                    long currentClipFromMs = (long) ((mSingleSpan.getInPoint() + (mCurrentScrollX * 1.0f) / mPixelPerMicrosecond) / 1000);
                    long currentClipEndMs = (long) ((mSingleSpan.getOutPoint() + (mCurrentScrollX * 1.0f) / mPixelPerMicrosecond) / 1000);
                    mOnTimelineScrollListener.onScrollChanged(indicatorOffsetMs, currentClipFromMs, currentClipEndMs);
                }
            }

            @Override
            public void onScrollStateChanged(LMultiThumbnailHorizontalScrollView.ScrollType scrollState) {
                if (mOnTimelineScrollListener != null) {
                    // While touches drive the indicator, scroll state changes are not forwarded.
                    if(!isIndicatorChangeWithTouch){
                        mOnTimelineScrollListener.onScrollStateChanged(scrollState == LMultiThumbnailHorizontalScrollView.ScrollType.IDLE);
                    }
                }
            }
        });

        if (isIndicatorChangeWithTouch) {
            // Returns true for every event, consuming it, so the strip's own touch handling never
            // runs; only ACTION_DOWN moves the indicator.
            mThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int mIndicatorHalfWidth = mIndicatorWidth / 2;
                        float currentX = event.getX();
                        if (!mIndicatorCanOutsideMask) {
                            // The valid area runs from the left handle's inner edge plus the left
                            // clip to the right edge minus the right clip; e.g. 30 + 15 + 200 =
                            // 245 up to 1000 + 45 - 200 = 845. A touch at 100 is swallowed.
                            float inValidL = mHandleWidth + mHandleMargin + mLeftClipW;
                            if (currentX < inValidL) {
                                LvLog.d(TAG, "indicator touch outside cut area");
                                return true;
                            }
                            double inValidR = mSeqWidth + mHandleWidth + mHandleMargin - mRightClipW;
                            if (currentX > inValidR) {
                                LvLog.d(TAG, "indicator touch outside cut area");
                                return true;
                            }

                        }
                        if (mIndicatorView != null) {
                            LvLog.d(TAG, "indicator set offset :" + currentX);
                            // Subtracts half the indicator width so it is centred under the
                            // finger.
                            mIndicatorView.applyOffset(currentX - mIndicatorHalfWidth);
                        }
                    }
                    return true;
                }
            });
        }
        // Top and bottom margins keep the thumbnails inside the stroke drawn around the widget.
        LayoutParams thumbnailParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbnailParams.bottomMargin = mThumbnailSequenceTopAndBottomMargin;
        thumbnailParams.topMargin = mThumbnailSequenceTopAndBottomMargin;
        addView(mThumbnailSequenceView, thumbnailParams);
    }

    /**
     * The pixel bounds include both handles: at 0.0001 px/µs, a 1000 ms minimum gives 100 + 60 =
     * 160 px, and a 2000 ms maximum gives 260 px with 30 px handles.
     */
    public CutTimelineTimeSpan addTimeSpan(long fromUs, long endUs) {
        CutTimelineTimeSpan span = createTimeSpan(fromUs, endUs);
        if (span != null) {
            long minDurationUs = (long) (minDuration * 1000);
            long maxDurationUs = (long) (maxDuration * 1000);
            int minW = (int) (Math.floor(minDurationUs * mPixelPerMicrosecond + mHandleWidth * 2 + 0.5));
            int maxW = (int) (Math.floor(maxDurationUs * mPixelPerMicrosecond + mHandleWidth * 2 + 0.5));
            span.setMinTimeSpanPixel(minW);
            span.setMaxTimeSpanPixel(maxW);
        }

        return span;
    }

    /**
     * The span is added to both the container and mTimelineTimeSpanArray; the delete methods
     * remove it from both.
     */
    private CutTimelineTimeSpan createTimeSpan(long fromUs, long endUs) {
        if (fromUs < 0
                || endUs < 0
                || fromUs >= endUs) {
            return null;
        }
        // the end point is clamped to the timeline duration
        long outPointUs = endUs <= mTimelineDuration ? endUs : mTimelineDuration;

        CutTimelineTimeSpan span = new CutTimelineTimeSpan(getContext());
        span.setInPoint(fromUs);
        span.setOutPoint(outPointUs);
        span.setPixelPerMicrosecond(mPixelPerMicrosecond);
        updateSpanLayout(span, fromUs, outPointUs);

        mTimeSpanContainer.addView(span);
        mTimelineTimeSpanArray.add(span);

        return span;
    }

    /**
     * totalWidth is the container's inner width. Example with 1000 px content, 30 px handles and
     * 0.0001 px/µs: 2 s to 4 s gives left 200, width ceil(200 + 60) = 260, right 1060 - 200 - 260
     * = 600.
     */
    public void updateSpanLayout(CutTimelineTimeSpan span, long fromUs, long endUs) {
        int totalWidth = (int) (mSeqWidth + mHandleWidth * 2);
        span.setTotalWidth(totalWidth);
        int left = (int) Math.floor(fromUs * mPixelPerMicrosecond + 0.5);
        int width = (int) Math.ceil((endUs - fromUs) * mPixelPerMicrosecond + mHandleWidth * 2);
        int right = (totalWidth - left - width);
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.setMargins(left, 0, right, 0);
        span.setLayoutParams(params);

        // Passing true means a confined indicator snaps to the new span start.
        updateLeftClipMargin(params.leftMargin);
        updateRightClipMargin(params.rightMargin);
        updateIndicator(params.leftMargin, params.rightMargin, width, true);
    }

    private void updateClipMask(int leftClipW, int rightClipW) {
        if (mMaskIsChangeWithHandle) {
            updateLeftClipMask(leftClipW);
            updateRightClipMask(rightClipW);
        }
    }

    /**
     * Clears every other selection first so only one span is selected; bringToFront draws it above
     * its siblings.
     */
    public void selectTimeSpan(TimelineTimeSpan span) {
        unSelectAllTimeSpan();
        span.setHasSelected(true);
        span.requestLayout();
        span.bringToFront();
    }

    /**
     * Removes the span from both the view container and the list; nothing is removed when the
     * container has no children.
     */
    public void deleteSelectedTimeSpan(TimelineTimeSpan span) {
        int count = mTimeSpanContainer.getChildCount();
        if (count > 0) {
            mTimeSpanContainer.removeView(span);
            mTimelineTimeSpanArray.remove(span);
        }
    }

    public void deleteAllTimeSpan() {
        int count = mTimeSpanContainer.getChildCount();
        if (count > 0) {
            mTimeSpanContainer.removeAllViews();
        }

        if (mTimelineTimeSpanArray.size() > 0) {
            mTimelineTimeSpanArray.clear();
        }

    }

    public void unSelectAllTimeSpan() {
        for (int i = 0; i < mTimelineTimeSpanArray.size(); i++) {
            CutTimelineTimeSpan span = mTimelineTimeSpanArray.get(i);
            if (span.isHasSelected()) {
                span.setHasSelected(false);
                span.requestLayout();
            }
        }
    }

    /**
     * deleteAllTimeSpan already empties the container; removeAllViews then detaches the strip and
     * container so init can add them again.
     */
    private void removeAllLayout() {
        deleteAllTimeSpan();
        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeAllViews();
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * Read live by updateIndicator and the touch handler, unlike the setters below, which take
     * effect at the next initTimelineEditor.
     */
    public void setIndicatorCanOutsideMask(boolean indicatorCanOutsideMask) {
        mIndicatorCanOutsideMask = indicatorCanOutsideMask;
    }

    public void setMaskIsChangeWithHandle(boolean changeWithHandle) {
        mMaskIsChangeWithHandle = changeWithHandle;
    }

    public void setFixThumbCount(boolean fixThumbCount) {
        isFixThumbCount = fixThumbCount;
    }

    public void setRealTimeThumbLoad(boolean realTimeThumbLoad) {
        mIsRealtimeThumbLoad = realTimeThumbLoad;
    }


    /**
     * Null until init has created a span with mMaskIsChangeWithHandle set and a valid range.
     */
    public CutTimelineTimeSpan getSingleSpan() {
        return mSingleSpan;
    }

    /**
     * 设置最短的时间
     *
     * @param min 毫秒
     */
    public void setMinDuration(long min) {
        this.minDuration = min;
    }

    /**
     * 设置最长的时间
     *
     * @param max 毫秒
     */
    public void setMaxDuration(long max) {
        this.maxDuration = max;
    }

    /**
     * 设置最长的时间
     *
     * @param max 毫秒
     */
    public void setMaxPermissonDuration(long max) {
        this.maxPermissonDuration = max;
    }


    /**
     * Does nothing when there is no span.
     */
    public void setSingleSpanShadow(int resId) {
        if (mSingleSpan != null) {
            mSingleSpan.getTimeSpanShadowView().setBackgroundResource(resId);
        }
    }

    public void setOnTrimInChangeListener(OnTrimInChangeListener listener) {
        mOnTrimInChangeListener = listener;
    }

    public void setOnTrimOutChangeListener(OnTrimOutChangeListener listener) {
        mOnTrimOutChangeListener = listener;
    }

    public void setOnIndicatorSeekListener(OnIndicatorSeekListener listener) {
        mOnIndicatorSeekListener = listener;
    }

    public void setOnTimelineScrollListener(OnTimelineScrollListener listener) {
        mOnTimelineScrollListener = listener;
    }

    public void setIndicatorChangeWithTouch(boolean changeWithTouch) {
        isIndicatorChangeWithTouch = changeWithTouch;
    }

    public interface OnIndicatorSeekListener {
        void onSeek(long indicatorOffsetMs, boolean isDragging);
    }

    public interface OnTimelineScrollListener {
        /**
         * indicatorOffset is in rounded milliseconds; trimInMs and trimOutMs are truncated
         * milliseconds that include the scrolled time.
         */
        void onScrollChanged(long indicatorOffset, long trimInMs, long trimOutMs);

        void onScrollStateChanged(boolean isIdle);
    }

    public interface OnTrimInChangeListener {
        void onChange(long trimInMs, boolean isDragging);
    }

    public interface OnTrimOutChangeListener {
        void onChange(long trimOutMs, boolean isDragging);
    }

    public View getThumbnailSequenceView() {
        return mThumbnailSequenceView;
    }

    /**
     * Forwards to the strip, which was created in the constructor and so is present here.
     */
    public void dispose() {
        if (mThumbnailSequenceView != null) {
            mThumbnailSequenceView.dispose();
        }
    }

    /**
     * Stops pending thumbnail grabbing on the strip without touching spans or listeners.
     */
    public void cancelGrapThumbnail() {
        if (mThumbnailSequenceView != null) {
            mThumbnailSequenceView.cancelGrapTask();
        }
    }

    /**
     * Read only in initThumbnailSequence, so it must be set before initTimelineEditor.
     */
    public void setGrapFrameByHardwareDecode(boolean hardWareDecode) {
        mGrapFrameByHardwareDecode = hardWareDecode;
    }


    /**
     * When false, the next init sets up scale and listeners but loads no thumbnails.
     */
    public void setCanGrapFrame(boolean canGrapFrame) {
        this.isCanGrapFrame = canGrapFrame;
    }
}
