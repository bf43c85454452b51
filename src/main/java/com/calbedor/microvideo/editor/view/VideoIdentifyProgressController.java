/*
 * Converts horizontal scrolling of a VideoIdentifyProgressView's thumbnail RecyclerView into a
 * playback time. A touch listener records whether a finger is down. A scroll listener adds up dx,
 * maps it to a time through updatePointerTime and reports seeks, then reports the final time when
 * scrolling goes idle. The time is the scroll's share of the strip length (thumbnail count times
 * thumbnail width) multiplied by the total duration, clamped to [0, total]. setVideoProgressView
 * must be called before resetScroll, resetPointerPos or getThumbnailPicListDisplayWidth, because
 * they dereference the view.
 */
package com.calbedor.microvideo.editor.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;

@Deprecated
public class VideoIdentifyProgressController {
    private final String TAG = "VideoIdentifyController";

    private RecyclerView mRecyclerView;
    private float mCurrentScroll;       // 对应当前的scroll值
    private VideoProgressSeekListener mVideoProgressSeekListener;   // 监听滑动进度条seek事件
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL. It is one of the conditions that allow a
     * seek callback in onScrolled.
     */
    private boolean mIsTouching;        // 手动滑动进行时间计算

    private int mThumbnailNum;          // 展示的缩略图个数
    private float mThumbnailPicListDisplayWidth;  // 展示缩略图的长度(像素)

    /**
     * Last state seen by onScrollStateChanged. SETTLING lets fling movement also produce seek
     * callbacks.
     */
    private int mScrollState;            // 滑动状态

    // 当前时间指针位置
    private float mPointerPos;          // 用于跟随滑动
    private long mTotalDurationMs;          // 视频总的时间
    private long mCurrentTimeMs;            // 当前的时间
    private VideoIdentifyProgressView mVideoProgressView;
    private float mValidateScrollDistance;  // 有效的滑动距离,not used
    /**
     * Consumed and cleared by the next onScrolled call, so it allows at most one seek callback.
     */
    private boolean mIsRangeSliderChanged;  // 滑动的拖动条状态是否位置有变化

    public VideoIdentifyProgressController(long totalDurationMs) {
        mTotalDurationMs = totalDurationMs;
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }

    public void setVideoProgressView(VideoIdentifyProgressView videoProgressView) {
        mVideoProgressView = videoProgressView;
        mRecyclerView = videoProgressView.getRecyclerView();
        // Returning false leaves the event to the RecyclerView, so it still scrolls normally.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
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
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LvLog.i(TAG, "onScrollStateChanged, new state = " + newState );
                // Idle reports the last computed time, whether the scroll came from a finger, a
                // fling or scrollToPosition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LvLog.i(TAG, "onScrollStateChanged, state idle, mCurrentTimeMs = " + mCurrentTimeMs );
                    if (mVideoProgressSeekListener != null) {
                        mVideoProgressSeekListener.onVideoProgressSeekFinish(mCurrentTimeMs);
                    }
                }
                // 记录状态
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll position is kept only as a running sum of dx. resetScroll zeroes it when
                // it scrolls back to the header, keeping the two in step.
                mCurrentScroll += dx;

                // The time is updated on every scroll. A programmatic scroll with no touch, no
                // slider flag and no fling updates it without a seek callback.
                updatePointerTime();
                // 手动拖动、滑块变化或惯性滑动时通知seek
                if (mIsTouching || mIsRangeSliderChanged || mScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // reset flag
                    mIsRangeSliderChanged = false;
                    if (mVideoProgressSeekListener != null) {
                        mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeMs);
                    }
                }
            }
        });

        // The pointer starts at the header width, where the first thumbnail begins.
        setPointerPos(mVideoProgressView.getHeaderViewWidth());
    }

    /**
     * 设置指针的位置
     *
     * @param pos
     */
    private void setPointerPos(float pos) {
        mPointerPos = pos;
    }

    /**
     * 重置指针位置，其实就是设置位置成当前初始缩略图的位置
     *
     */
    public void resetPointerPos() {
        setPointerPos(mVideoProgressView.getHeaderViewWidth());
    }

    /**
     * 根据当前的mCurrentScroll计算对应的时间值，并限制在0到总时长之间
     */
    private void updatePointerTime() {
        // Example: scroll 250 over 8 thumbnails of 100 gives rate 0.3125, and 16000 ms total gives
        // 5000 ms. If the strip width is 0, a positive scroll gives Infinity, which casts to
        // Long.MAX_VALUE and is capped to total. A zero scroll gives NaN, which casts to 0.
        float rate = mCurrentScroll / getThumbnailPicListDisplayWidth();
        long currentTime = (long) (mTotalDurationMs * rate);
        currentTime = currentTime < 0 ? 0 : currentTime;
        currentTime = currentTime > mTotalDurationMs ? mTotalDurationMs : currentTime;
        LvLog.i(TAG, String.format("updatePointerTime---> mCurrentScroll = %f, mCurrentTimeMs = %d, rate = %f", mCurrentScroll, currentTime, rate));
        mCurrentTimeMs = currentTime;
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

    /**
     * 滚动回初始位置并重置时间
     *
     */
    public void resetScroll() {
        // Scrolls to the header first. Clearing the sum and time after it means later onScrolled
        // deltas start from zero.
        mVideoProgressView.scrollToHeader();
        resetPointerPos();
        mCurrentScroll = 0.0f;
        mCurrentTimeMs = 0;
    }

    /**
     * 缩略图面积的列表长度
     *
     * @return 缩略图缩放后的长度
     */
    public float getThumbnailPicListDisplayWidth() {
        // Recomputed on each call, so it follows setThumbnailData and setProgressLayoutSize. It is
        // 0 before the layout size is set.
        mThumbnailNum = mVideoProgressView.getThumbnailCount();
        mThumbnailPicListDisplayWidth = (mThumbnailNum * mVideoProgressView.getSingleThumbnailWidth());
        return mThumbnailPicListDisplayWidth;
    }

    public int getProgressHeaderWidth() {
        if (mVideoProgressView != null) {
            return mVideoProgressView.getHeaderViewWidth();
        }
        return 0;
    }

    /**
     * Returns 0 when no progress view is attached, so the range slider's right limit falls back to
     * the full screen width.
     */
    public int getProgressFooterWith() {
        if (mVideoProgressView != null) {
            return mVideoProgressView.getFooterViewWidth();
        }
        return 0;
    }

    // 进度条on seek 回调
    public interface VideoProgressSeekListener {
        void onVideoProgressSeek(long currentTimeMs);
        void onVideoProgressSeekFinish(long currentTimeMs);
    }
}
