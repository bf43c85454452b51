/*
 * Draggable timeline pointer whose position is its left margin inside a parent that uses margin
 * layout params. Before it can move, setInitData or the single setters must give the initial
 * margin, the lowest margin, the travel length and the pixels per millisecond. Dragging,
 * applyOffset and updateOffset then keep the margin within [min, min + length]. Offsets sent to
 * OnSeekListener are pixel distances from the initial margin, flagged as not manual while dragging
 * and as manual on release or applyOffset.
 */
package com.calbedor.microvideo.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.editor.view.Indicator;

public class CutTimelineIndicator extends ImageView implements View.OnTouchListener, Indicator {
    private static final String TAG = "CutTimelineIndicator";

    /**
     * -1 marks margins not set yet; changeLayoutParams ignores drags while mMinLeftMargin is still
     * -1.
     */
    private int mInitLeftMargin = -1;
    private int mMinLeftMargin = -1;
    private int mStartLeftMargin = -1;
    private int mCurrentLeftMargin = -1;
    private int mMaxLength;
    /**
     * Last offset sent to the listener, used to skip repeated notifications and to report again
     * when the finger lifts.
     */
    private int mCurrentOffset;

    /**
     * Stays 0 until a positive value is given, and while it is 0 getCurrentOffset returns 0 and
     * updateOffset does nothing.
     */
    private double mPixelPerMs = 0d;
    private boolean mCanSeekIndicator = true;
    private OnSeekListener mOnSeekListener;


    public CutTimelineIndicator(Context context) {
        super(context);
        initView(context);
    }


    public CutTimelineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CutTimelineIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        setOnTouchListener(this);
    }

    public int getCurrentOffset() {
        if (mPixelPerMs == 0) {
            return 0;
        } else {
            // Pixels from the initial margin: an initial margin of 20 and a current margin of 80
            // give 60.
            return mCurrentLeftMargin - mInitLeftMargin;
        }
    }

    public void updateOffset(long increment) {
        if (mPixelPerMs == 0) {
            return;
        } else {
            // Converts elapsed ms to pixels by truncation: 1500 ms at 0.04 px/ms gives 60, so the
            // margin becomes init + 60; a result out of range is refused and the listener is not
            // called.
            int dx = (int) (increment * mPixelPerMs);
            setLeftMargin(dx + mInitLeftMargin);
        }
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.mOnSeekListener = onSeekListener;
    }

    public interface OnSeekListener {
        /**
         * @param offset   当前偏移量
         * @param isManual 是否是手动修改
         */
        void onSeek(int offset, boolean isManual);
    }


    /**
     * Raw screen x of the last touch event, so each move applies only the change since the
     * previous event.
     */
    private float mStartX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while disabled still consumes the touch, so the pointer stays where it
        // is.
        if (!mCanSeekIndicator) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, the latest recorded offset is reported again, this time flagged as
                // manual.
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeek(mCurrentOffset, true);
                }
                mStartX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift view-relative x.
                float dx = event.getRawX() - mStartX;
                mStartX = event.getRawX();
                appendDx(dx);
                break;
            default:
                mStartX = event.getRawX();
                break;
        }
        return true;
    }


    private void appendDx(float dx) {
        // The float delta is truncated to whole pixels before changeLayoutParams clamps it.
        changeLayoutParams((int) dx);
        int offset = getCurrentOffset();
        if (offset != mCurrentOffset) {
            mCurrentOffset = offset;
            if (mOnSeekListener != null) {
                mOnSeekListener.onSeek(offset, false);
            }
        }
    }

    /**
     * 应用偏移量
     *
     * @param offset 目标左边距
     */
    @Override
    public void applyOffset(float offset) {
        // Targets outside the range are ignored instead of clamped, unlike drags.
        if (offset < mMinLeftMargin || offset > mMinLeftMargin + mMaxLength) {
            return;
        }
        setLeftMargin((int) offset);
        int currentOffset = getCurrentOffset();
        if (currentOffset != mCurrentOffset) {
            mCurrentOffset = currentOffset;
            if (mOnSeekListener != null) {
                mOnSeekListener.onSeek(currentOffset, true);
            }
        }
    }

    /**
     * 设置起始偏移量
     *
     * @param offset 起始左边距
     */
    @Override
    public void setStartOffset(float offset) {
        mStartLeftMargin = (int) offset;
        LvLog.d("setStartOffset->" + mStartLeftMargin);
        // setLeftMargin accepts this value only if a range containing it has already been set.
        setLeftMargin(mStartLeftMargin);
    }

    /**
     * 设置初始参数
     *
     * @param initLeftMargin 初始位置
     * @param initOffset     最大向左偏移量
     * @param maxLength      总长度
     * @param pixelPerMs     每毫秒对应的像素距离
     */
    @Override
    public void setInitData(float initLeftMargin, float initOffset, double maxLength, double pixelPerMs) {
        // initOffset becomes the lowest margin, so the allowed margins are [initOffset, initOffset
        // + maxLength].
        setInitViewMargin((int) initLeftMargin);
        setMinOffset((int) initOffset);
        setMaxLength((int) maxLength);
        setPixelPerMs(pixelPerMs);
    }


    /**
     * 设置每毫秒对应指针移动像素距离
     *
     * @param pixelPerMs >0
     */
    public void setPixelPerMs(double pixelPerMs) {
        mPixelPerMs = pixelPerMs > 0 ? pixelPerMs : 0d;
    }


    /**
     * 设置最大偏移量
     */
    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }


    /**
     * 设置指针最大向左偏移量
     */
    public void setMinOffset(int maxLeftOffset) {
        this.mMinLeftMargin = maxLeftOffset;
    }


    public void setInitViewMargin(int leftMargin) {
        mInitLeftMargin = leftMargin;
    }


    public void changeLayoutParams(int dx) {
        if (mMinLeftMargin == -1) {
            return;
        }
        // Relies on the parent giving MarginLayoutParams; any other type throws ClassCastException
        // here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Drags are clamped, not refused: with a minimum of 10 and a length of 300, a margin of
        // 305 plus a dx of 20 becomes 310.
        layoutParams.leftMargin += dx;
        if (layoutParams.leftMargin < mMinLeftMargin) {
            layoutParams.leftMargin = mMinLeftMargin;
        } else if (layoutParams.leftMargin > mMinLeftMargin + mMaxLength) {
            layoutParams.leftMargin = mMaxLength + mMinLeftMargin;
        }
        mCurrentLeftMargin = layoutParams.leftMargin;
        setLayoutParams(layoutParams);
    }


    public void setLeftMargin(int leftMargin) {
        // Direct placement only accepts margins in range; any other value is logged in debug
        // builds and leaves both the layout and mCurrentLeftMargin as they were.
        if (leftMargin >= mMinLeftMargin && leftMargin <= mMinLeftMargin + mMaxLength) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            mCurrentLeftMargin = leftMargin;
            setLayoutParams(layoutParams);
        } else {
            if (LvLog.sDebug) {
                LvLog.d("setLeftMargin refused!!! leftMargin=" + leftMargin + ",mMinLeftMargin=" + mMinLeftMargin + "MAX=" + (mMinLeftMargin + mMaxLength));
            }
        }

    }


    public void resetToStart() {
        // Moves back to the start margin without notifying the listener or updating
        // mCurrentOffset.
        setLeftMargin(mStartLeftMargin);
        LvLog.d("resetToStart->" + mStartLeftMargin);
    }


    public void setCanSeekIndicator(boolean canSeekIndicator) {
        // When false, onTouch swallows every touch, while code-driven moves still work.
        this.mCanSeekIndicator = canSeekIndicator;
    }


}
