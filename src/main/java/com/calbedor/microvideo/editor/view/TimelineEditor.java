/*
 * Lays out a trimming timeline made of a thumbnail strip, a left and a right shading mask,
 * optional time-span views and an external indicator, all sized from one pixels-per-microsecond
 * ratio. Clients set the mode flags and the indicator first, then call initTimelineEditor. That
 * call rebuilds every child view and computes the strip width, mask widths and pixel ratio from
 * the screen width, handle width and durations. In segment mode (mMaskIsChangeWithHandle) a single
 * span is created, and dragging its handles resizes the masks and re-ranges the indicator through
 * a margin listener. The flag isDragSpanHand is shared with the thumbnail touch listener, which
 * ignores taps while a span drag is under way.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 时间线编辑器
 */
public class TimelineEditor extends RelativeLayout {

    /**
     * Multiplies mPixelPerMicrosecond before the indicator receives it, and the same factor of
     * 1000 turns minDuration into microseconds in addTimeSpan.
     */
    public static final long NS_TIME_BASE = 1000L;

    private int mHandleWidth;//滑块的宽度
    private int mIndicatorWidth;//指示器的宽度

    /**
     * 时间跨度容器
     */
    private RelativeLayout mTimeSpanContainer;

    /**
     * 序列帧视图
     */
    private LvMultiThumbnailSequenceView mThumbnailSequenceView;

    /**
     * 时间线上最小的持续长度
     */
    private long minDuration = 1L;

    /**
     * 时间线长度
     */
    private long mTimelineDuration = 0L;

    private double mPixelPerMicrosecond = 0;

    /**
     * 半个屏幕，以像素为单位
     */
    private int mScreenCentral;

    /**序列帧的有效宽度*/
    private double mValidSeqWidth;

    /**
     * 滑块可以超出裁剪框的位置
     */
    private boolean mHandleCanOutsideMask = true;

    private boolean mIndicatorCanOutsideMask = true;

    /**
     * 遮罩层是否会随着滑块动
     */
    private boolean mMaskIsChangeWithHandle = false;

    /**
     * Set from the first margin change of a span drag until the listener is called with isAnimate;
     * while set, the thumbnail touch listener consumes events without moving the indicator.
     */
    private boolean isDragSpanHand = false;

    /**
     * Read only inside initThumbnailSequence, so a change takes effect on the next
     * initTimelineEditor call.
     */
    private boolean mGrapFrameByHardwareDecode = true;

    public TimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTimeSpanContainer = new RelativeLayout(context);
        mThumbnailSequenceView = new LvMultiThumbnailSequenceView(context);
        // The integer division happens before 0.5 is added, so the result is widthPixels / 2
        // truncated; 1081 gives 540.
        mScreenCentral = (int) Math.floor(getResources().getDisplayMetrics().widthPixels / 2 + 0.5);
        mTimelineTimeSpanArray = new ArrayList<>();
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel. The two-step
        // overload of initTimelineEditor keeps this value, while the full overload replaces it.
        mHandleWidth = (int)(getResources().getDimension(R.dimen.sticker_span_handle_width)+0.5f);
        mIndicatorWidth = (int) (getResources().getDimension(R.dimen.sticker_indicator_width)+0.5f);

        mThumbnailSequenceTopAndBottomMargin = getResources().getDimensionPixelOffset(R.dimen.lv_clip_widgetview_stroke_width);
    }

    private Indicator mIndicatorView;

    /**
     * Must be set before initTimelineEditor for the initial range and start offset to reach the
     * indicator; updateIndicator does nothing while this is null.
     */
    public void setIndicatorView(Indicator indicator){
        mIndicatorView=indicator;
    }

    /**
     * 一次性初始化
     */
    public void initTimelineEditor(String sourcePath, int screenWidth, int thumbnailToDecodeCount,
                                   long outPoint, long inPoint,
                                   long tlDuration,boolean isVideoClip, boolean mSegmentMode
                                 ) {
        // Delegates with the current handle width and with tlDuration used as both the timeline
        // length and the strip's valid duration.
        initTimelineEditor(sourcePath, screenWidth, thumbnailToDecodeCount,
                outPoint, inPoint,mHandleWidth,tlDuration, tlDuration, isVideoClip,
                mSegmentMode);
    }

    /**
     * 初始化时间线编辑器
     *
     * @param sourcePath 资源路径
     * @param screenWidth 屏幕宽度（序列帧的裁剪框最大宽）
     * @param thumbnailToDecodeCount 序列帧的缩略图个数
     * @param outPoint 时间跨度的开始时间 微秒
     * @param inPoint 时间跨度的结束时间 微秒
     * @param handleWidth 滑块的宽度
     * @param tlDuration 时间线的长度
     * @param validDuration 序列帧的长度
     * @param isVideoClip 视频裁剪里面的编辑
     */
    public void initTimelineEditor(String sourcePath, int screenWidth, int thumbnailToDecodeCount,
                                   long outPoint, long inPoint, int handleWidth,
                                   long tlDuration,long validDuration, boolean isVideoClip, boolean mSegmentMode
                                   ) {
        // validDuration must be non-zero. With double division, zero would give Infinity or NaN,
        // and the int casts would turn those into Integer.MAX_VALUE or 0.
        mTimelineDuration = tlDuration;
        mHandleWidth=handleWidth;

        // Example: screenWidth 1080 and handle 40 leave a 1000 px strip. With validDuration
        // 10,000,000 µs, outPoint 2,000,000 gives mLeftClipW 200 and inPoint 8,000,000 gives
        // mRightClipW 200.
        mSeqWidth = (screenWidth - mHandleWidth * 2);
        mLeftClipW = (int) (outPoint * mSeqWidth / validDuration);
        mRightClipW = (int) ((validDuration - inPoint) * mSeqWidth / validDuration);

        // The order below matters. Thumbnails go first so they draw underneath, and
        // initThumbnailSequence sets mPixelPerMicrosecond and mValidSeqWidth, which the container,
        // indicator and span code read.
        removeAllLayout();
        initThumbnailSequence(sourcePath, mHandleWidth, (int) mSeqWidth, thumbnailToDecodeCount,
                validDuration,isVideoClip, mSegmentMode);
        initClipMask(mLeftClipW, mRightClipW);
        initSpanContainer(mLeftClipW, mRightClipW);
        updateIndicator(mLeftClipW, mRightClipW, mTimelineDuration,true);
        //初始化时间跨度与滑块
        initSpan(outPoint, inPoint);
    }

    /**
     * 初始化时间线跨度
     *
     * @param outPoint 开始时间，微秒
     * @param inPoint 结束时间，微秒
     */
    private void initSpan(long outPoint, long inPoint) {
        //只有在分段上时才添加
        if (mMaskIsChangeWithHandle) {
            // addTimeSpan returns null for negative or non-increasing times, and then no listener
            // is attached and getSingleSpan stays null.
            mSingleSpan = addTimeSpan(outPoint, inPoint);
            if (mSingleSpan == null) {
                return;
            }
            mSingleSpan.addMarginChangeListener(new TimelineTimeSpan.OnMarginChangeListener() {
                private boolean isDragBegin;

                @Override
                public void onChange(int leftMargin, int rightMargin, int offset, boolean isAnimate, boolean animate) {
                    updateClipMask(leftMargin, rightMargin);
                    // On the first change of a drag the indicator is given the full unmasked range
                    // without moving its offset, and taps on thumbnails are blocked.
                    if (!isDragBegin){
                        isDragBegin=true;
                        isDragSpanHand=true;
                        updateIndicator(0,0,mTimelineDuration,false);
                    }
                    // A callback with isAnimate ends the drag state and re-ranges the indicator to
                    // the new margins; its offset moves only when animate is true.
                    if (isAnimate){
                        isDragBegin=false;
                        isDragSpanHand=false;
                        updateIndicator(leftMargin, rightMargin, mTimelineDuration,animate);
                    }
                }
            });
        }
    }

    /**
     * 更新指示器位置
     * @param leftMargin
     * @param rightMargin
     * @param currentTimelineDuration
     */
    private void updateIndicator(int leftMargin,int rightMargin,
                                 long currentTimelineDuration, boolean updateOffset) {
        float start;
        if (mIndicatorView!=null) {
            // Integer division halves the indicator width, so with handle 40 and indicator 6 the
            // start is 37 px, centring the indicator on the handle's inner edge.
            start = mHandleWidth - mIndicatorWidth/2;
            float minOffset = start;
            double offset = start;
            double currentMaxWidth=mValidSeqWidth;

            // When the indicator is confined, its range begins after the left mask and spans only
            // the unmasked strip width, for example 1000 - 200 - 200 = 600 px.
            if (!mIndicatorCanOutsideMask) {
                offset += leftMargin;
                minOffset = (float) offset;
                currentMaxWidth=mSeqWidth-leftMargin-rightMargin;
            }

            if (LvLog.sDebug){
                LvLog.d("序列帧的有效范围："+"minOffset="+minOffset+",maxWidth="+currentMaxWidth
                        +",tlDuration="+currentTimelineDuration);
            }

            mIndicatorView.setInitData(start,minOffset,currentMaxWidth,NS_TIME_BASE*mPixelPerMicrosecond);

            // Both branches put the offset at start + leftMargin, because minOffset already holds
            // that value when the indicator is confined.
            if (updateOffset) {
                if (!mIndicatorCanOutsideMask) {
                    start = minOffset;
                }else {
                    start+=leftMargin;
                }
                mIndicatorView.setStartOffset(start);
            }
        }
    }


    /**
     * 初始化时间跨度容器
     *
     * @param leftMargin 左边空白区域宽
     * @param rightMargin 右边空白区域宽
     */
    private void initSpanContainer(int leftMargin, int rightMargin) {
        RelativeLayout.LayoutParams params = null;
        // A free handle gets a container covering the whole valid strip plus both handles at left
        // 0. Otherwise the container covers only the unmasked region, starting at the left mask.
        if (mHandleCanOutsideMask) {
            params = new RelativeLayout.LayoutParams(
                    (int) (mValidSeqWidth + mHandleWidth*2), LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(
                    (int) (this.mSeqWidth - leftMargin - rightMargin + mHandleWidth*2),
                    LayoutParams.MATCH_PARENT);
            params.leftMargin = leftMargin;
        }
        // Span margins are measured from the timeline start, so the content is scrolled back by
        // the container's own left offset.
        mTimeSpanContainer.setScrollX(params.leftMargin);
        addView(mTimeSpanContainer, params);
    }

    /**
     * 初始化遮罩层
     *
     * @param leftWidth
     * @param rightWidth
     */
    private void initClipMask(int leftWidth, int rightWidth) {
        //偏移1.5dp
        int offsetPx=(int)ScreenUtils.dp2px(getContext(),1.5f);

        // Masks start 1.5 dp inside the handle width, so they sit slightly under the handles.
        int offsetX=mHandleWidth-offsetPx;
        RelativeLayout.LayoutParams params = null;
        params = new RelativeLayout.LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = offsetX;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLMaskView = new View(getContext());
        // Segment mode uses a flat colour because its masks are resized on every drag; other modes
        // use a drawable.
        if (mMaskIsChangeWithHandle) {
            mLMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mLMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }
        addView(mLMaskView, params);
        params = new RelativeLayout.LayoutParams(rightWidth, -1);
        params.rightMargin = offsetX;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRMaskView = new View(getContext());
        if (mMaskIsChangeWithHandle) {
            mRMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mRMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }
        addView(mRMaskView, params);

        //只有在分段的时候才有虚线框
        if (mMaskIsChangeWithHandle) {
            params = new RelativeLayout.LayoutParams(-1, -1);
            params.leftMargin = offsetX;
            params.rightMargin = offsetX;
            // The dash view is kept in no field, so only removeAllLayout removes it.
            View mCenterDashView = new View(getContext());
            mCenterDashView.setBackgroundResource(R.drawable.clip_mask_dash);
            addView(mCenterDashView, params);
        }

    }



    /**
     * 初始化缩略图序列视图
     *  @param sourcePath 资源文件路径
     * @param margin 序列帧图左右边的留白
     * @param sequenceWidth 序列帧框的大小
     * @param thumbnailToDecodeCount 序列帧的缩略图个数
     * @param tlDuration
     */
    private void initThumbnailSequence(String sourcePath, int margin, int sequenceWidth,
                                       int thumbnailToDecodeCount, long tlDuration,
                                       boolean isVideoClip, boolean mSegmentMode
                                       ) {
        // Padding both ends by the handle width lines the thumbnails up between the two handles.
        mThumbnailSequenceView.setStartPadding(margin);
        mThumbnailSequenceView.setEndPadding(margin);
        mThumbnailSequenceView.setOnelineStandardWidth(sequenceWidth);
        mThumbnailSequenceView.setGrapFrameByHardwareDecode(mGrapFrameByHardwareDecode);

        mThumbnailSequenceView.loadVideoClipThumbnailAsync(null, sourcePath, sequenceWidth, 10.0f, 0,
                tlDuration, tlDuration, isVideoClip, mSegmentMode );

        // The tlDuration given here is the strip's valid duration, while mValidSeqWidth below
        // converts the full timeline duration with the resulting ratio, rounded to the nearest
        // pixel.
        mThumbnailSequenceView.setPixelPerMicrosecond(sequenceWidth, tlDuration);
        this.mPixelPerMicrosecond = mThumbnailSequenceView.getPixelPerMicrosecond();
        double v=mTimelineDuration*mPixelPerMicrosecond;

        mValidSeqWidth=Math.floor(v+ 0.5);
        mThumbnailSequenceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isDragSpanHand){
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Subtracting this editor's X turns the raw screen X into a position relative
                    // to this editor.
                    float x = event.getRawX() - getX();
                    if (!mIndicatorCanOutsideMask) {
                        // With handle 40 and a 200 px left mask, taps left of x = 240 are
                        // swallowed. The right test uses the mirrored bound, mSeqWidth -
                        // mRightClipW + mHandleWidth.
                        if (x < mLeftClipW + mHandleWidth) {
                            return true;
                        }
                        if (x > mSeqWidth - mRightClipW + mHandleWidth) {
                            return true;
                        }
                    }
                    if (mIndicatorView != null) {
                        mIndicatorView.applyOffset(x);
                    }
                }
                // Every event is consumed, so the thumbnail strip never passes touches to views
                // behind it.
                return true;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The vertical margins equal the clip stroke width, leaving room for the frame stroke
        // above and below the thumbnails.
        params.bottomMargin = mThumbnailSequenceTopAndBottomMargin;
        params.topMargin = mThumbnailSequenceTopAndBottomMargin;
        addView(mThumbnailSequenceView, params);

    }

    /**
     * 添加时间跨度
     *
     * 持续时间跨度与持续要求
     *
     * @param start 开始位置
     * @param end 结束位置
     * @return 时间跨度
     */
    public TimelineTimeSpan addTimeSpan(long start, long end) {
        TimelineTimeSpan span = createTimeSpan(start, end);
        if (span != null) {
            // Both limits add the two handle widths to a duration in pixels. minDuration is
            // multiplied by 1000, so the default 1 becomes 1000 µs.
            int minSpanPixel = (int) Math.floor((minDuration * 1000)*mPixelPerMicrosecond + mHandleWidth*2 + 0.5);
            int maxSpanPixel = (int) Math.floor(mTimelineDuration*mPixelPerMicrosecond + mHandleWidth*2 + 0.5);
            span.setMinTimeSpanPixel(minSpanPixel);
            span.setMaxTimeSpanPixel(maxSpanPixel);
        }
        return span;
    }

    /**
     * 创建时间跨度
     *
     * @param start 开始时间
     * @param end 结束时间
     * @return 时间跨度
     */
    private TimelineTimeSpan createTimeSpan(long start, long end) {
        // Rejects negative times and empty or reversed spans. Only end is clamped to the timeline,
        // and start is used as given.
        if (start < 0 || end < 0 || start >= end) {
            return null;
        }

        TimelineTimeSpan span = null;
        long end_us = end > mTimelineDuration ? mTimelineDuration : end;

        span = new TimelineTimeSpan(getContext());
        // The start goes to the span's in point and the clamped end to its out point.
        span.setInPoint(start);
        span.setOutPoint(end_us);
        span.setPixelPerMicrosecond(mPixelPerMicrosecond);
        updateSpanLayout(span, start, end_us);
        mTimeSpanContainer.addView(span);
        mTimelineTimeSpanArray.add(span);

        return span;
    }

    public void updateSpanLayout(TimelineTimeSpan span, long start, long end) {
        // Example: mValidSeqWidth 1000, handle 40 and a ratio of 0.0001 px/µs give totalWidth
        // 1080. A span from 2,000,000 to 8,000,000 µs gets leftMargin 200 and width 680, leaving
        // rightMargin 200.
        int totalWidth = (int) Math.floor(mValidSeqWidth + mHandleWidth*2 + 0.5);
        span.setTotalWidth(totalWidth);
        double offsetX = start * mPixelPerMicrosecond;
        int spanWidth = (int) Math.floor((end - start) * mPixelPerMicrosecond + mHandleWidth*2 + 0.5);
        LayoutParams params = new LayoutParams(spanWidth, LayoutParams.MATCH_PARENT);
        int leftMargin = (int) Math.floor(offsetX + 0.5);

        // The right margin is derived so that leftMargin + spanWidth + rightMargin equals
        // totalWidth, and the listener and masks read these margins as mask widths.
        params.setMargins(leftMargin, -1, totalWidth-leftMargin-spanWidth, 0);
        span.setLayoutParams(params);

        updateClipMask(params.leftMargin, params.rightMargin);
        // The indicator offset moves here only in segment mode; otherwise only its range is
        // updated.
        updateIndicator(params.leftMargin, params.rightMargin, mTimelineDuration,mMaskIsChangeWithHandle);
    }



    /**
     * 更新遮罩
     *
     * @param leftClipMaskWidth 左遮罩长
     * @param rightClipMaskWidth 右遮罩长
     */
    private void updateClipMask(int leftClipMaskWidth, int rightClipMaskWidth) {
        // Negative margins are clamped to zero, since a layout width below zero would be read as a
        // match or wrap constant.
        if (leftClipMaskWidth < 0) {
            leftClipMaskWidth = 0;
        }
        if (rightClipMaskWidth < 0) {
            rightClipMaskWidth = 0;
        }
        // Outside segment mode the masks stay fixed, and only initTimelineEditor or
        // updateClipMaskByTrimChanged resize them.
        if (mMaskIsChangeWithHandle) {
            updateLeftClipMask(leftClipMaskWidth);
            updateRightClipMask(rightClipMaskWidth);
        }
    }

    /**
     * 裁剪后更新裁剪区域的遮罩
     *
     * @param trimOutPoint 裁剪框左标记 微秒
     * @param trimInPoint 裁剪框右标记 微妙
     * @param tlDuration 序列帧的长度 微妙
     */
    public void updateClipMaskByTrimChanged(long trimOutPoint, long trimInPoint, long tlDuration) {
        // These are the same proportional formulas used in initTimelineEditor, and tlDuration must
        // likewise be non-zero.
        mLeftClipW = (int) (trimOutPoint * this.mSeqWidth / tlDuration);
        mRightClipW = (int) ((tlDuration - trimInPoint) * this.mSeqWidth / tlDuration);
        // If either mask is missing, any remaining one is removed and both are rebuilt, so the
        // pair is never duplicated.
        if (mLMaskView == null || mRMaskView == null) {
            if (mLMaskView != null) {
                removeView(mLMaskView);
            }
            if (mRMaskView != null) {
                removeView(mRMaskView);
            }
            initClipMask(mLeftClipW, mRightClipW);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLMaskView.getLayoutParams();
            params.width = mLeftClipW;
            mLMaskView.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) mRMaskView.getLayoutParams();
            params.width = mRightClipW;
            mRMaskView.setLayoutParams(params);
        }
    }

    private ArrayList<TimelineTimeSpan> mTimelineTimeSpanArray;

    /**
     * 移除所有子视图
     */
    private void removeAllLayout() {
        // The span container is reused across re-initialisation: its spans are cleared first, then
        // every direct child, the container included, is detached so the init steps can add them
        // again.
        deleteAllTimeSpan();
        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeAllViews();
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    private View mLMaskView;
    private int mLeftClipW;
    private View mRMaskView;
    private int mRightClipW;
    private int mThumbnailSequenceTopAndBottomMargin;
    private TimelineTimeSpan mSingleSpan;
    /**
     * Strip width in pixels: the screen width given to initTimelineEditor minus both handles. It
     * is the base for all mask and confined-range widths.
     */
    private double mSeqWidth;

    /**
     * Read only in initSpanContainer, so it must be set before initTimelineEditor.
     */
    public void setHandleCanOutsideMask(boolean canOutSideMask) {
        mHandleCanOutsideMask = canOutSideMask;
    }

    /**
     * Read both in updateIndicator and at touch time in the thumbnail listener, so a change also
     * affects later taps.
     */
    public void setIndicatorCanOutsideMask(boolean canOutSideMask) {
        mIndicatorCanOutsideMask = canOutSideMask;
    }

    /**
     * Selects segment mode. It is read while masks and the single span are created and on every
     * mask or span layout update, so it should be set before initTimelineEditor.
     */
    public void setMaskIsChangeWithHandle(boolean isChangeWithHandle) {
        mMaskIsChangeWithHandle = isChangeWithHandle;
    }

    public TimelineTimeSpan getSingleSpan() {
        return mSingleSpan;
    }


    private void updateLeftClipMask(int leftClipMaskWidth) {
        if ( mLMaskView!=null) {
            // The stored width is updated together with the view, so the touch listener's bounds
            // follow the dragged handle.
            mLeftClipW = leftClipMaskWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLMaskView.getLayoutParams();
            params.width = mLeftClipW;
            mLMaskView.setLayoutParams(params);
        }
    }

    private void updateRightClipMask(int rightClipMaskWidth) {
        if ( mRMaskView!=null) {

            mRightClipW = rightClipMaskWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRMaskView.getLayoutParams();
            params.width = mRightClipW;
            mRMaskView.setLayoutParams(params);
        }
    }

    /**
     * 设置时间线上的跨度持续时间
     */
    public void setMinDuration(long duration) {
        // Applies only to spans created afterwards, since addTimeSpan reads it once per span.
        minDuration = duration;
    }


    /**
     * 选择某个子时间线器
     */
    public void selectTimeSpan(TimelineTimeSpan span) {
        // bringToFront reorders the span inside the span container, so the selected span draws
        // above overlapping spans.
        unSelectAllTimeSpan();
        span.setHasSelected(true);
        span.requestLayout();
        span.bringToFront();
    }

    /**
     * 删除选中的子时间线器
     */
    public void deleteSelectedTimeSpan(TimelineTimeSpan span) {
        // The span is removed from both the container and the list that unSelectAllTimeSpan
        // iterates, so the two stay in step.
        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeView(span);
            mTimelineTimeSpanArray.remove(span);
        }
    }

    /**
     * 删除所有子时间线跨度
     */
    public void deleteAllTimeSpan() {
        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeAllViews();
        }
        if (mTimelineTimeSpanArray.size() > 0) {
            mTimelineTimeSpanArray.clear();
        }
    }

    /**
     * 取消所有子时间线选中状态
     */
    public void unSelectAllTimeSpan() {
        for (int i = 0; i < mTimelineTimeSpanArray.size(); i++) {
            TimelineTimeSpan span = mTimelineTimeSpanArray.get(i);
            // Only spans whose state changes are relaid out.
            if (span.isHasSelected()) {
                span.setHasSelected(false);
                span.requestLayout();
            }
        }
    }

    /**
     * 设置时间跨度的阴影的背景图片
     */
    public void setSingleSpanShadow(int resid) {
        // A single span exists only in segment mode with a valid initial range.
        if (mSingleSpan != null) {
            mSingleSpan.getTimeSpanShadowView().setBackgroundResource(resid);
        }
    }

    public void dispose() {
        if (mThumbnailSequenceView != null) {
            // Releases only the thumbnail view's resources; child views stay attached.
            mThumbnailSequenceView.dispose();
        }
    }

    public void setGrapFrameByHardwareDecode(boolean grapFrameByHardwareDecode) {
        mGrapFrameByHardwareDecode = grapFrameByHardwareDecode;
    }
}
