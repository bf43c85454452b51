/*
 * Keeps the clip timeline's scroll position, playback time and overlay views in step. It adds up
 * the RecyclerView's horizontal scroll from onScrolled deltas and turns scroll plus pointer offset
 * into a time by their ratio to the total thumbnail width. It reports that time to a
 * VideoProgressSeekListener while the list is touched, settling or moved by a range slider, and
 * reports a finished seek when scrolling goes idle. Range slider views and one clip mark view are
 * added to the progress view's parent and are refreshed on scroll. setVideoProgressView must run
 * before the add, remove and time methods that reach the progress view or RecyclerView.
 */
package com.calbedor.microvideo.editor.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能: 时间轴进度条控制器
 *
 * 功能: 1>时间范围滑块; 2>获取，设置当前播放时间; 3>缩略图尺寸大小与时间的转换
 */
@Deprecated
public class VideoClipProgressController {

    private final String TAG = "VideoClipProgressController";

    private VideoProgressSeekListener mVideoProgressSeekListener;

    private List<VideoClipRangeSliderView> mRangeSliderViewContainerList;
    private VideoClipProgressView mVideoProgressView;
    private VideoClipMarkView mVideoClipMarkView;

    private RecyclerView mRecyclerView;

    private long mTotalDurationMs; // 总时长
    private int mThumbnailNum; // 缩略图帧数
    private float mThumbnailPicListDisplayWidth; // 时间轴进度条显示宽度总和
    private float mValidateScrollDistance; // 可滚动的距离, 即RecyclerView总宽度 - 滚动条Header - 滚动条Footer

    /**
     * One-shot flag: the next onScrolled that sees it set fires a seek callback and clears it.
     */
    private boolean mIsRangeSliderChanged; // 是否滑动区间

    private long mCurrentTimeMs; // 当前播放点时间
    /**
     * Built only from the summed onScrolled dx values and never read back from the RecyclerView;
     * resetScroll sets it to zero.
     */
    private float mCurrentScroll; // 当前累计滚动距离

    private float mPointerPos; // 指针位置

    private boolean mIsTouching; // 手指是否下去了

    /**
     * Last state from onScrollStateChanged; SETTLING lets fling scrolls keep reporting seeks after
     * the finger lifts.
     */
    private int mScrollState;

    /**
     * Set to STATE_CLIPING when a range slider is added, and back to STATE_CLIP_DONE by the
     * view-based and remove-all removals; inCliping reads it.
     */
    private int mCurrentState = STATE_CLIP_DONE;

    private static final int STATE_CLIPING = 0;  // 裁剪中
    private static final int STATE_CLIP_DONE = 1; // 预览状态

    public interface VideoProgressSeekListener {

        /**
         * 拖动过程中回调
         *
         * @param timeMs
         */
        void onVideoProgressSeek(long timeMs);

        /**
         * 拖动停止回调
         *
         * @param timeMs
         */
        void onVideoProgressSeekFinish(long timeMs);
    }

    /**
     * The total duration is the denominator in duration2Distance and setCurrentTimeMs; at zero
     * those float divisions yield infinity or NaN.
     */
    public VideoClipProgressController(long totalDuration) {
        mTotalDurationMs = totalDuration;
    }

    /**
     * 添加片段滑块
     *
     * @param rangeSliderView
     */
    public void addRangeSliderView(VideoClipRangeSliderView rangeSliderView) {
        if (rangeSliderView == null) {
            LvLog.e(TAG, "addRangeSliderView, rangeSliderView is null !");
            return;
        }
        if (mRangeSliderViewContainerList == null) {
            mRangeSliderViewContainerList = new ArrayList<>();
        }
        mRangeSliderViewContainerList.add(rangeSliderView);

        // setVideoProgressView must run first, because the slider is attached to the progress
        // view's parent.
        mVideoProgressView.getParentView().addView(rangeSliderView);
        // updateClipTime is posted rather than called directly, so it runs after the slider has
        // been added and the current message has finished.
        rangeSliderView.post(new Runnable() {
            @Override
            public void run() {
                rangeSliderView.updateClipTime();
            }
        });
        mCurrentState = STATE_CLIPING;
    }

    /**
     * Remove a RangeSliderView from controller
     *
     * @param rangeSliderView
     * @return true if successful, false otherwise
     */
    public boolean removeRangeSliderView(VideoClipRangeSliderView rangeSliderView) {
        if (mVideoProgressView == null) {
            LvLog.e(TAG, "removeRangeSliderView, mVideoProgressView is null");
            return false;
        }
        mVideoProgressView.getParentView().removeView(rangeSliderView);

        if (mRangeSliderViewContainerList == null || mRangeSliderViewContainerList.size() == 0) {
            LvLog.e(TAG, "removeRangeSliderView, mRangeSliderViewContainerList is empty");
            return false;
        }
        mCurrentState = STATE_CLIP_DONE;
        return mRangeSliderViewContainerList.remove(rangeSliderView);
    }

    /**
     * remove a RangeSliderView with index
     *
     * @param index
     * @return removed view, null otherwise
     */
    public View removeRangeSliderView(int index) {
        if (mVideoProgressView == null) {
            LvLog.e(TAG, "removeRangeSliderView(index), mVideoProgressView is null");
            return null;
        }
        if (mRangeSliderViewContainerList == null || mRangeSliderViewContainerList.size() == 0) {
            LvLog.e(TAG, "removeRangeSliderView(index), mRangeSliderViewContainerList is empty");
            return null;
        }
        // An index past the end returns null instead of throwing. Unlike the view overload, this
        // one leaves mCurrentState unchanged.
        if (index > mRangeSliderViewContainerList.size() - 1) {
            LvLog.e(TAG, "removeRangeSliderView(index), index out of bounds");
            return null;
        }
        VideoClipRangeSliderView essenceRangeSliderView = mRangeSliderViewContainerList.remove(index);
        mVideoProgressView.getParentView().removeView(essenceRangeSliderView);
        return essenceRangeSliderView;
    }

    /**
     * Remove all RangeSlider
     */
    public void removeAllRangeSliderView() {
        if (mVideoProgressView == null) {
            return;
        }
        if (mRangeSliderViewContainerList == null || mRangeSliderViewContainerList.size() == 0) {
            return;
        }
        for (VideoClipRangeSliderView rangeSliderView : mRangeSliderViewContainerList) {
            mVideoProgressView.getParentView().removeView(rangeSliderView);
        }
        mRangeSliderViewContainerList.clear();
        mCurrentState = STATE_CLIP_DONE;
    }

    /**
     * get a RangeSliderView with index
     *
     * @param index
     * @return
     */
    public VideoClipRangeSliderView getRangeSliderView(int index) {
        if (mRangeSliderViewContainerList != null && index < mRangeSliderViewContainerList.size() && index >= 0) {
            return mRangeSliderViewContainerList.get(index);
        }
        return null;
    }

    /**
     * 添加色彩丰富的view
     *
     * @param colorfulProgress
     */
    public void addClipMarkView(VideoClipMarkView colorfulProgress) {
        if (colorfulProgress == null) {
            LvLog.e(TAG, "addClipMarkView, colorfulProgress is null !");
            return;
        }
        // The mark view gets a back-reference for its time/pixel conversions. Its draw offset is
        // the header width, so mark times map to thumbnail pixels after the header.
        colorfulProgress.setVideoProgressController(this);
        mVideoClipMarkView = colorfulProgress;
        mVideoProgressView.getParentView().addView(mVideoClipMarkView);
        mVideoClipMarkView.setDrawOffset(getProgressHeaderWidth());
    }

    private void changeColorfulProgressOffset() {
        if (mVideoClipMarkView == null) {
            return;
        }
        // The cast needs the parent to supply MarginLayoutParams. A left margin equal to minus the
        // scroll, such as -150 after 150 px, slides the mark view along with the thumbnails.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVideoClipMarkView.getLayoutParams();
        layoutParams.leftMargin = calculateColorfulProgressOffset();
        mVideoClipMarkView.requestLayout();
    }

    /**
     * 移除mVideoClipMarkView
     */
    public void removeClipMarkView() {
        if (mVideoClipMarkView != null) {
            mVideoProgressView.getParentView().removeView(mVideoClipMarkView);
        }
    }

    /**
     * 计算RangeSliderView的StartView的当前时间
     *
     * @param rangeSliderView
     */
    long calculateRangeStartViewPosition(VideoClipRangeSliderView rangeSliderView) {
        View startView = rangeSliderView.getStartView();
        // Uses the start handle's right edge, moved from view coordinates into thumbnail
        // coordinates: x 120, width 20, header 100 and scroll 50 give 90 px. Values under 1 px
        // snap to 0, so a handle at the very start reads 0 ms.
        float x = startView.getX() + startView.getWidth() - getProgressHeaderWidth() + mCurrentScroll;

        x = x < 1 ? 0 : x;
        long startMs = distance2Duration(x);
        return startMs;
    }

    /**
     * 计算RangeSliderView的EndView的当前时间
     *
     * @param rangeSliderView
     */
    long calculateRangeEndViewPosition(VideoClipRangeSliderView rangeSliderView) {
        View endView = rangeSliderView.getEndView();
        // Uses the end handle's left edge plus one pixel, in the same thumbnail coordinates as the
        // start handle.
        float x = endView.getX() + 1 - getProgressHeaderWidth() + mCurrentScroll;

        x = x < 1 ? 0 : x;
        long endMs = distance2Duration(x);
        return endMs;
    }

    /**
     * 计算彩色view的偏移量
     */
    int calculateColorfulProgressOffset() {
        return (int) -mCurrentScroll;
    }

    /**
     * 转换时间为距离
     *
     * @param duration
     * @return
     */
    public float duration2Distance(long duration) {
        // Linear scale: with 10000 ms over 1000 px, 2500 ms maps to 250 px.
        float currentPercent = duration * 1.0f / mTotalDurationMs;
        return getThumbnailPicListDisplayWidth() * currentPercent;
    }

    /**
     * 转换距离为时间
     *
     * @param distance
     * @return
     */
    long distance2Duration(float distance) {
        // 比例.
        float percentCurT = distance / getThumbnailPicListDisplayWidth();
        // The product is a float, so Math.round returns an int that is widened to long; 250 px of
        // 1000 px in a 10000 ms video gives 2500 ms.
        return Math.round(mTotalDurationMs * percentCurT);
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }

    public void setVideoProgressView(final VideoClipProgressView videoProgressView) {
        mVideoProgressView = videoProgressView;
        mRecyclerView = videoProgressView.getRecyclerView();
        // The touch listener only records whether a finger is down and returns false, so the
        // RecyclerView still handles every event.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouching = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mIsTouching = false;
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);

                LvLog.i(TAG, "onScrollStateChanged, new state = " + state);
                // When scrolling stops, the listener gets the final time, sliders recompute their
                // clip times, and the mark view gets the final scroll position and margin.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    LvLog.i(TAG, "onScrollStateChanged, state idle, mCurrentTimeMs = " + mCurrentTimeMs);
                    if (mVideoProgressSeekListener != null) {
                        mVideoProgressSeekListener.onVideoProgressSeekFinish(mCurrentTimeMs);
                    }
                    if (mRangeSliderViewContainerList != null && mRangeSliderViewContainerList.size() > 0) {
                        for (VideoClipRangeSliderView rangeSliderView : mRangeSliderViewContainerList) {
                            rangeSliderView.updateClipTime();
                        }
                    }
                    if (mVideoClipMarkView != null) {
                        mVideoClipMarkView.setCurPosition(mCurrentScroll);
                        changeColorfulProgressOffset();
                    }
                }
                // Stored after the idle handling so onScrolled can tell a settling fling from
                // other scrolls.
                mScrollState = state;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dx is signed, so scrolling back to the left lowers the total.
                mCurrentScroll = mCurrentScroll + dx;

                updatePointerTime();

                // Seek callbacks fire only for touch-driven, settling or slider-driven scrolls.
                // Any other scroll still updates mCurrentTimeMs but does not notify the listener.
                if (mIsTouching || mIsRangeSliderChanged || mScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mIsRangeSliderChanged = false;
                    if (mVideoProgressSeekListener != null) {
                        mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeMs);
                    }
                }

                if (mRangeSliderViewContainerList != null && mRangeSliderViewContainerList.size() > 0) {
                    for (VideoClipRangeSliderView rangeSliderView : mRangeSliderViewContainerList) {
                        rangeSliderView.changeStartViewLayoutParams();
                    }
                }
                if (mVideoClipMarkView != null) {
                    mVideoClipMarkView.setCurPosition(mCurrentScroll);
                    changeColorfulProgressOffset();
                }
            }
        });
        // The pointer starts at the header width, so its moved distance begins at 0.
        setPointerPos(mVideoProgressView.getHeaderViewWidth());
    }

    private void setPointerPos(float pointerPos) {
        mPointerPos = pointerPos;
    }

    public void resetPointerPos() {
        setPointerPos(mVideoProgressView.getHeaderViewWidth());

    }

    private float getPointerMovedDistance() {
        return mPointerPos - mVideoProgressView.getHeaderViewWidth();
    }

    /**
     * 通过滑块改变指针位置
     *
     * @param pointerPos
     */
    public void changePointerPosByRangeSlide(float pointerPos) {
        // A slider-driven pointer move notifies the listener whenever one is set, without the
        // scroll-state checks made in onScrolled.
        setPointerPos(pointerPos);
        updatePointerTime();
        if (mVideoProgressSeekListener != null) {
            mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeMs);
        }
    }

    private void updatePointerTime() {
        // 指针在缩略图列表中的位置 = 滚动距离 + 指针移动距离
        float pointerInThumbnailPos = getPointerMovedDistance() + mCurrentScroll;

        // Example: a pointer moved 0 px, a scroll of 300 and a width of 1200 give a rate of 0.25,
        // so an 8000 ms video is at 2000 ms.
        float rate = pointerInThumbnailPos / getThumbnailPicListDisplayWidth();

        // [0, 0.001] 和 [0.9995, 1] 这两个区间不精确，需要自动适配
        if (rate > 0.9995f) {
            rate = 1.0f;
        }
        if (rate < 0.001) {
            rate = 0.0f;
        }

        // The cast truncates, unlike the rounding in distance2Duration; the snapping above already
        // maps rates below 0.001 to 0 and above 0.9995 to 1.
        mCurrentTimeMs = (long) (mTotalDurationMs * rate);

        if (mCurrentTimeMs < 0) {
            mCurrentTimeMs = 0;
        }
        if (mCurrentTimeMs > mTotalDurationMs) {
            mCurrentTimeMs = mTotalDurationMs;
        }

        LvLog.i(TAG, String.format("updatePointerTime---> mCurrentScroll = %f, pointerInThumbnailPos = %f, "
            + "mCurrentTimeMs = %d, rate = %f", mCurrentScroll, pointerInThumbnailPos, mCurrentTimeMs, rate));
    }

    public void setCurrentTimeMs(long currentTimeMs) {
        mCurrentTimeMs = currentTimeMs;
        // Scrolls by the gap between the target pixel and the accumulated scroll: 4000 ms of 10000
        // ms over 1000 px, with a scroll of 100, scrolls by 300. The cast drops fractional pixels,
        // and onScrolled then recomputes mCurrentTimeMs from the new scroll.
        float needScrollDistance = mCurrentTimeMs * 1.0f / mTotalDurationMs * (getThumbnailPicListDisplayWidth())
            - mCurrentScroll;
        mRecyclerView.scrollBy((int) needScrollDistance, 0);
    }

    public long getCurrentTimeMs() {
        return mCurrentTimeMs;
    }

    public long getTotalDurationMs() {
        return mTotalDurationMs;
    }

    public void setTotalDurationMs(long totalDuration) {
        mTotalDurationMs = totalDuration;
    }

    public void setIsRangeSliderChanged(boolean isRangeSliderChanged) {
        this.mIsRangeSliderChanged = isRangeSliderChanged;
    }

    /**
     * 重置滚动位置和指针位置
     */
    public void resetScroll() {
        mVideoProgressView.setCurrentType(1);

        mVideoProgressView.scrollToHeader();

        resetPointerPos();

        // Both values are set to zero directly rather than derived from scroll deltas, and the
        // mark view's margin is then reset from the zero scroll.
        mCurrentScroll = 0;
        mCurrentTimeMs = 0;

        changeColorfulProgressOffset();
    }

    public boolean inCliping() {
        return mCurrentState == STATE_CLIPING;
    }

    public float getThumbnailPicListDisplayWidth() {
        // Recomputed from the progress view on every call, so it follows changes in thumbnail
        // count; with no thumbnails it is 0, and the divisions that use it produce infinity or
        // NaN.
        mThumbnailNum = mVideoProgressView.getThumbnailCount();
        mThumbnailPicListDisplayWidth = mThumbnailNum * mVideoProgressView.getSingleThumbnailWidth();
        return mThumbnailPicListDisplayWidth;
    }

    public float getValidateScrollDistance() {
        // Computed with the same formula as getThumbnailPicListDisplayWidth.
        mThumbnailNum = mVideoProgressView.getThumbnailCount();
        mValidateScrollDistance = mThumbnailNum * mVideoProgressView.getSingleThumbnailWidth();
        return mValidateScrollDistance;
    }

    /**
     * @return 进度条头部宽度
     */
    public int getProgressHeaderWidth() {
        // Returns 0 before a progress view is set, so offsets computed from it then carry no
        // header shift.
        if (mVideoProgressView != null) {
            return mVideoProgressView.getHeaderViewWidth();
        }
        return 0;
    }

    /**
     * @return 进度条尾部宽度
     */
    public int getProgressFooterWith() {
        if (mVideoProgressView != null) {
            return mVideoProgressView.getFooterViewWidth();
        }
        return 0;
    }

}
