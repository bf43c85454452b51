/*
 * Lays out a trim timeline with a thumbnail strip inset by one handle width on each side and
 * dimming masks over the parts before curStart and after curEnd. On top sits a container of
 * draggable TimelineTimeSpan views, and an external Indicator is fed the pixel range and scale.
 * initTimelineEditor rebuilds everything in a fixed order because the thumbnail step computes the
 * pixels-per-microsecond scale that the span, mask and indicator math all read. The option setters
 * are read during that rebuild, so they must be called before it.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

import java.util.ArrayList;

public class TimelineEditor extends RelativeLayout {
    /**
     * Minimum span length in units of NS_TIME_BASE microseconds, so 1 means one second;
     * addTimeSpan turns it into a pixel width.
     */
    private long minDuration = 1;

    private long mTimelineDuration = 0;
    private double mSeqWidth;
    private int mLeftClipW;
    private int mRightClipW;
    private boolean mHandleCanOutsideMask = true;
    private boolean mIndicatorCanOutsideMask = true;
    private boolean mMaskIsChangeWithHandle = false;

    private RelativeLayout            mTimeSpanContainer;
    private ArrayList<TimelineTimeSpan> mTimelineTimeSpanArray;
    private View                        mLMaskView;
    private View                        mRMaskView;

    private LvThumbnailsGallery         mThumbnailSequenceView;

    private int      mScreenCentral;

    private int mHandleWidth;
    private int mIndicatorWidth;

    private Indicator mIndicatorView;

    /**
     * Pixels per microsecond of source time, set by initThumbnailSequence as strip width divided
     * by source duration.
     */
    private double mPixelPerMicrosecond = 0.0;
    /**
     * Pixel width of mTimelineDuration at that scale, rounded; it equals the strip width when
     * timeline and source durations match.
     */
    private double mValidSeqWidth;
    private TimelineTimeSpan mSingleSpan;

    private int mThumbnailSequenceTopAndBottomMargin;

    public static final long NS_TIME_BASE = 1000000;

    public void setIndicatorView(Indicator indicatorView) {
        this.mIndicatorView = indicatorView;
    }

    public TimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTimeSpanContainer = new RelativeLayout(context);
        mThumbnailSequenceView = new LvThumbnailsGallery(context);
        mScreenCentral = (int) Math
                .floor(getResources().getDisplayMetrics().widthPixels / 2 + 0.5);
        mTimelineTimeSpanArray = new ArrayList<TimelineTimeSpan>();
        mHandleWidth = (int) (getResources().getDimension(R.dimen.sticker_span_handle_width) + 0.5f);
        mIndicatorWidth = (int) (getResources().getDimension(R.dimen.sticker_indicator_width) + 0.5f);
        mThumbnailSequenceTopAndBottomMargin = getResources().getDimensionPixelOffset(R.dimen.lv_clip_widgetview_stroke_width);
    }

    /**
     * Keeps the handle width from resources and treats the whole source file as the timeline
     * duration.
     */
    public void initTimelineEditor(String thumbnailImageFilePath, int seqWidth,
                                   int leftRightMargin, long curStart, long curEnd,
                                   long sourceFileDuration) {

        initTimelineEditor(thumbnailImageFilePath, seqWidth, leftRightMargin, curStart, curEnd, mHandleWidth, sourceFileDuration, sourceFileDuration);

    }

    public void initTimelineEditor(String thumbnailImageFilePath, int seqWidth,
                                   int leftRightMargin, long curStart, long curEnd,
                                   int handleWidth, long timelineDuration, long sourceFileDuration) {

        mTimelineDuration = timelineDuration;
        mHandleWidth = handleWidth;
        // The strip width excludes a handle on each side: seqWidth 1000 with 20 px handles gives
        // 960.
        mSeqWidth = seqWidth - mHandleWidth * 2;
        // Clip widths are proportional to trimmed time: with a 10,000,000 µs source, curStart
        // 2,000,000 gives 192 px on the left and curEnd 8,000,000 gives 192 px on the right.
        mLeftClipW = (int) (curStart * mSeqWidth / ((double) sourceFileDuration));
        mRightClipW = (int) ((sourceFileDuration - curEnd) * mSeqWidth / ((double) sourceFileDuration));
        // Clears spans and all children so repeated calls do not stack layers. Children are then
        // added bottom to top: thumbnails, masks, spans.
        removeAllLayout();
        // 添加缩略图序列
        initThumbnailSequence(thumbnailImageFilePath, mHandleWidth, (int) mSeqWidth, leftRightMargin, sourceFileDuration);
        // 添加遮罩
        initClipMask(mLeftClipW, mRightClipW);
        //添加贴纸图层
        initSpanContainer(mLeftClipW, mRightClipW);
        // 添加指示器
        updateIndicator(mLeftClipW, mRightClipW, timelineDuration, true);
        // Runs last because it needs the scale, the span container and the masks created above.
        initSpan(curStart, curEnd);

    }

    /**
     * 初始贴纸SPAN
     */
    private void initSpan(long curStart, long curEnd) {
        // Only the mask-follows-handle mode gets an automatic single span; otherwise mSingleSpan
        // keeps whatever value it had.
        if (mMaskIsChangeWithHandle) {
            final TimelineTimeSpan span = addTimeSpan(curStart, curEnd);
            mSingleSpan = span;

            if (span == null) {
                return;
            }

            span.addMarginChangeListener(new TimelineTimeSpan.OnMarginChangeListener() {
                private boolean isDragBegin;

                // Masks follow every move. At drag start the indicator is widened once to the full
                // range without moving its offset. When the drag ends it is narrowed to the new
                // margins, and isAlign decides whether its offset is reset.
                @Override
                public void onChange(int left, int right, int top, boolean isDragEnd, boolean isAlign) {
                    updateClipMask(left, right);
                    if (!isDragBegin) {
                        isDragBegin = true;
                        updateIndicator(0, 0, mTimelineDuration, false);
                    }
                    if (isDragEnd) {
                        isDragBegin = false;
                        updateIndicator(left, right, mTimelineDuration, isAlign);
                    }
                }
            });

        }
    }

    /**
     * 更新指示器
     *
     * @param updateOffset 是否更新指示器的位置
     */
    private void updateIndicator(int leftMargin, int rightMargin, long timelineDuration, boolean updateOffset) {
        // baseX is the handle width less half the indicator width, halved with integers: a 20 px
        // handle and 6 px indicator give 17. When the indicator is kept inside the mask, its start
        // shifts by leftMargin and its range shrinks to the unmasked width, e.g. 960 - 192 - 192 =
        // 576. The last argument converts the scale to pixels per millisecond, so 0.000096 becomes
        // 0.096.
        if (mIndicatorView != null) {
            float baseX = mHandleWidth - mIndicatorWidth / 2;
            float startX = baseX;
            double seqWidth = mValidSeqWidth;
            if (mIndicatorCanOutsideMask == false) {
                startX += leftMargin;
                seqWidth = mSeqWidth - leftMargin - rightMargin;
            }
            mIndicatorView.setInitData(baseX, startX, seqWidth, mPixelPerMicrosecond * 1000);
            // When the indicator may leave the mask, startX does not include leftMargin, so
            // leftMargin is added only to the initial offset.
            if (updateOffset) {
                if (mIndicatorCanOutsideMask == false) {
                    mIndicatorView.setStartOffset(startX);
                } else {
                    mIndicatorView.setStartOffset(startX + leftMargin);
                }
            }
        }
    }

    /**
     * 初始化贴纸图层
     */
    private void initSpanContainer(int leftMargin, int rightMargin) {
        LayoutParams params;

        // With handles free to pass the masks, the container spans the whole timeline plus both
        // handles (960 + 40 = 1000). Otherwise it covers only the unmasked part plus handles (960
        // - 192 - 192 + 40 = 616), shifted right by the left clip.
        if (mHandleCanOutsideMask) {
            params = new LayoutParams((int) (mValidSeqWidth + (mHandleWidth * 2)), LayoutParams.MATCH_PARENT);
        } else {
            params = new LayoutParams(
                    (int) (mSeqWidth - leftMargin - rightMargin + (mHandleWidth * 2)),
                    LayoutParams.MATCH_PARENT);
            params.leftMargin = leftMargin;
        }
        // Span margins are measured from the timeline start, so the content is scrolled back by
        // the container's own left offset.
        mTimeSpanContainer.setScrollX(params.leftMargin);

        addView(mTimeSpanContainer, params);
    }

    /**
     * 初始化遮罩
     */
    private void initClipMask(int leftWidth, int rightWidth) {
        // The strip's edge sits at mHandleWidth, so masks start 1.5 dp before it and overlap the
        // handle area slightly.
        int maskMargin = mHandleWidth - (int) ScreenUtils.dpToPx(getContext(), 1.5f);

        LayoutParams params = new LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = maskMargin;
        params.addRule(ALIGN_PARENT_LEFT);
        mLMaskView = new View(getContext());

        // Follow-handle mode uses a plain color and adds a dashed frame between the masks; fixed
        // mode uses a drawable.
        if (mMaskIsChangeWithHandle) {
            mLMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mLMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }
        addView(mLMaskView, params);

        LayoutParams params2 = new LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        params2.rightMargin = maskMargin;
        params2.addRule(ALIGN_PARENT_RIGHT);
        mRMaskView = new View(getContext());
        if (mMaskIsChangeWithHandle) {
            mRMaskView.setBackgroundResource(R.color.clip_mask_bg_color);
        } else {
            mRMaskView.setBackgroundResource(R.drawable.clip_mask_bg);
        }
        addView(mRMaskView, params2);

        if (mMaskIsChangeWithHandle) {
            //左右遮罩之间的虚线框
            LayoutParams paramsDash = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            paramsDash.leftMargin = maskMargin;
            paramsDash.rightMargin = maskMargin;

            View dashView = new View(getContext());
            dashView.setBackgroundResource(R.drawable.clip_mask_dash);
            addView(dashView, paramsDash);
        }

    }

    /**
     * 更新左面遮罩宽度，单位px
     *
     * @param width
     */
    private void updateLeftClipMask(int width) {
        // Does nothing before initClipMask creates the mask view; otherwise it records the width
        // in mLeftClipW and relays out the mask.
        if (mLMaskView != null) {
            mLeftClipW = width;
            LayoutParams params = (LayoutParams) mLMaskView.getLayoutParams();
            params.width = width;
            mLMaskView.setLayoutParams(params);
        }
    }

    /**
     * 更新右面遮罩宽度，单位px
     *
     * @param width
     */
    private void updateRightClipMask(int width) {
        if (mRMaskView != null) {
            mRightClipW = width;
            LayoutParams params = (LayoutParams) mRMaskView.getLayoutParams();
            params.width = width;
            mRMaskView.setLayoutParams(params);
        }
    }

    /**
     * 初始化缩略图序列
     *
     * @param thumbnailImageFilePath 缩略图图片的路径
     * @param leftRightMargin        左右留出的空间宽度，单位px
     * @param seqWidth               缩略图序列宽度，单位px
     */
    private void initThumbnailSequence(String thumbnailImageFilePath, int leftRightMargin,
                                       int seqWidth, int leftRightMaskWidth, long sourceFileDuration) {
        ArrayList<String> filepaths = new ArrayList<String>();
        filepaths.add(thumbnailImageFilePath);
        mThumbnailSequenceView.loadThumb(filepaths, seqWidth);

        // The scale is strip width over source duration: 960 / 10,000,000 = 0.000096 px/µs.
        // mValidSeqWidth then rounds the timeline duration at that scale, giving 960 when both
        // durations match.
        mPixelPerMicrosecond = seqWidth * 1.0 / sourceFileDuration;
        mValidSeqWidth = Math.floor(mTimelineDuration * mPixelPerMicrosecond + 0.5);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = mThumbnailSequenceTopAndBottomMargin;
        params.topMargin = mThumbnailSequenceTopAndBottomMargin;
        // Horizontal insets equal mHandleWidth, placing the strip between the two handle zones;
        // vertical insets use the stroke-width dimension.
        params.leftMargin = mHandleWidth;
        params.rightMargin = mHandleWidth;

        addView(mThumbnailSequenceView, params);
    }

    /**
     * Returns null for a rejected range, so callers must check the result.
     */
    public TimelineTimeSpan addTimeSpan(long curStart, long curEnd) {
        final TimelineTimeSpan span = createTimeSpan(curStart, curEnd);
        if (span != null) {
            // Both bounds include the two handles. With minDuration 1 and the example scale, the
            // minimum is 1,000,000 × 0.000096 + 40 = 136 px and the maximum is 960 + 40 = 1000 px.
            int minDurationPixel = (int) Math.floor(minDuration * NS_TIME_BASE * mPixelPerMicrosecond + mHandleWidth * 2 + 0.5);
            int maxDurationPixel = (int) Math.floor(mTimelineDuration * mPixelPerMicrosecond + mHandleWidth * 2 + 0.5);
            span.setMinTimeSpanPixel(minDurationPixel);
            span.setMaxTimeSpanPixel(maxDurationPixel);
        }

        return span;
    }

    /**
     * 创建新的时间段
     *
     * @param curStart 当前时间段的开始时间，单位微秒
     * @param curEnd   当前时间段的结束时间，单位微秒
     * @return 返回视图对象
     */
    private TimelineTimeSpan createTimeSpan(long curStart, long curEnd) {
        // Rejects negative times and empty or inverted ranges. An end beyond the timeline is
        // clamped rather than rejected.
        if (curStart < 0 || curEnd < 0 || curStart >= curEnd) {
            return null;
        }

        curEnd = curEnd <= mTimelineDuration ? curEnd : mTimelineDuration;

        // 创建TimelineTimeSpan
        final TimelineTimeSpan span = new TimelineTimeSpan(getContext());
        span.setInPoint(curStart);
        span.setOutPoint(curEnd);
        span.setPixelPerMicrosecond(mPixelPerMicrosecond);

        // 设置时间段宽度且更新Layout params
        updateSpanLayout(span, curStart, curEnd);

        // The span is added to the container and also tracked in the list that selection and
        // deletion walk.
        mTimeSpanContainer.addView(span);

        mTimelineTimeSpanArray.add(span);

        return span;
    }

    public void updateSpanLayout(TimelineTimeSpan span, long curStart, long curEnd) {

        // Total width is the timeline width plus both handles, 1000 px in the example.
        int validSeqWidth = (int) Math.floor(mValidSeqWidth + (mHandleWidth * 2) + 0.5);

        span.setTotalWidth(validSeqWidth);

        // For 2,000,000 to 8,000,000 µs at 0.000096 px/µs: width 576 + 40 = 616, left margin 192,
        // right margin 1000 - 192 - 616 = 192.
        int spanWidth = (int) Math.floor((curEnd - curStart) * mPixelPerMicrosecond + (mHandleWidth * 2) + 0.5);

        int leftMarginOfRelativeLayout = (int) Math.floor(curStart * mPixelPerMicrosecond + 0.5);
        int rightMarginOfRelativeLayout = validSeqWidth - leftMarginOfRelativeLayout - spanWidth;

        // 设置Layout params
        final LayoutParams params = new android.widget.RelativeLayout.LayoutParams(spanWidth,
                LayoutParams.MATCH_PARENT);

        params.setMargins(leftMarginOfRelativeLayout, -1, rightMarginOfRelativeLayout, 0);

        span.setLayoutParams(params);

        // Masks and indicator are resynced to the new margins; the indicator offset moves only in
        // follow-handle mode.
        updateClipMask(params.leftMargin, params.rightMargin);

        updateIndicator(params.leftMargin, params.rightMargin, mTimelineDuration, mMaskIsChangeWithHandle);
    }

    private void updateClipMask(int leftMargin, int rightMargin) {
        // Negative margins are clamped to zero. Widths change only in follow-handle mode, so
        // fixed-mode masks keep their initial widths.
        if (leftMargin < 0) {
            leftMargin = 0;
        }
        if (rightMargin < 0) {
            rightMargin = 0;
        }
        if (mMaskIsChangeWithHandle) {
            updateLeftClipMask(leftMargin);
            updateRightClipMask(rightMargin);
        }
    }

    /**
     * 选中指定的时间段
     *
     * @param span 当前要选中的时间段
     */
    public void selectTimeSpan(TimelineTimeSpan span) {
        // 先取消选中所有的时间段
        unSelectAllTimeSpan();

        // 再选中此时间段
        span.setHasSelected(true);
        // requestLayout refreshes the span for its new state, and bringToFront draws it above the
        // other spans in the container.
        span.requestLayout();
        span.bringToFront();
    }

    /**
     * 删除选中的时间段
     *
     * @param span 即将删除的时间段
     */
    public void deleteSelectedTimeSpan(TimelineTimeSpan span) {
        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeView(span);
            // The list is updated alongside the container so that selection no longer visits the
            // removed span.
            mTimelineTimeSpanArray.remove(span);
        }
    }

    /**
     * 删除所有的时间段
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
     * 取消所有的时间段选中
     */
    public void unSelectAllTimeSpan() {
        for (int i = 0; i < mTimelineTimeSpanArray.size(); i++) {
            TimelineTimeSpan span = mTimelineTimeSpanArray.get(i);
            if (span.isHasSelected()) {
                span.setHasSelected(false);
                span.requestLayout();
            }
        }
    }

    /**
     * 移除所有Layout
     */
    private void removeAllLayout() {
        // 删除所有时间段
        deleteAllTimeSpan();

        if (mTimeSpanContainer.getChildCount() > 0) {
            mTimeSpanContainer.removeAllViews();
        }
        // Detaches the strip, masks and span container from this layout; the next init adds the
        // same strip and container objects again.
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * Read by initSpanContainer, so it must be set before initTimelineEditor.
     */
    public void setHandleCanOutsideMask(boolean handleCanOutsideMask) {
        this.mHandleCanOutsideMask = handleCanOutsideMask;
    }

    public void setIndicatorCanOutsideMask(boolean indicatorCanOutsideMask) {
        this.mIndicatorCanOutsideMask = indicatorCanOutsideMask;
    }

    /**
     * Read during initialization to choose the mask style and whether a single span is created; it
     * also gates all later mask resizing.
     */
    public void setMaskIsChangeWithHandle(boolean maskIsChangeWithHandle) {
        this.mMaskIsChangeWithHandle = maskIsChangeWithHandle;
    }

    public TimelineTimeSpan getSingleSpan() {
        return mSingleSpan;
    }

    /**
     * Applies only to spans created afterward; existing spans keep their pixel limits.
     */
    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Does nothing when no single span exists, e.g. outside follow-handle mode.
     */
    public void setSingleSpanShadow(int res) {
        if (mSingleSpan != null) {
            mSingleSpan.getTimeSpanShadowView().setBackgroundResource(res);
        }
    }
}
