/*
 * Positions a draggable timeline indicator by the left margin of its layout params and converts
 * that margin to and from a time in milliseconds. Touch drags move the margin in small steps
 * clamped to a fixed range, and each step recomputes the time and reports changes to an
 * OnSeekListener. setInitData must supply the margin origin, range and pixel scale first; until
 * then the time stays 0 and drags do nothing. External callers can also place it by margin, by
 * time offset or back at the start margin.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.utils.LvLog;

public class TimelineIndicator extends ImageView implements View.OnTouchListener, Indicator {

    private static final String TAG = TimelineIndicator.class.getSimpleName();

    /**
     * Margin that maps to time zero; getTimeMs measures from here.
     */
    private int mInitLeftMargin = -1;

    /**
     * Lowest allowed margin; the highest is this plus mMaxLength. While it is -1,
     * changeLayoutParams ignores drags.
     */
    private int mMinLeftMargin = -1;
    private int mMaxLength;

    /**
     * Margin restored by resetToStart, set through setStartOffset.
     */
    private int mStartLeftMargin = -1;
    private int mCurrentLeftMargin = -1;
    private float mStartX;

    /**
     * 每毫秒长多少像素，计算得到
     */
    private double mPixelPerMs = 0;

    /**
     * 当前指示线的mark，单位是毫秒
     */
    private long mCurrentTimeUs;

    private OnSeekListener mOnSeekListener;

    private boolean mIndicatorDragEnable = true;

    public TimelineIndicator(Context context) {
        super(context);
        initView(context);
    }

    public TimelineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimelineIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 计算当前位置对应的游标mark（时间，毫秒）
     *
     * @return the timemark in ms of current indicator's location.
     */
    public long getTimeMs() {
        if (mPixelPerMs == 0) {
            return 0;
        }
        // Rounds half up for positive distances, e.g. init 100, current 250, 0.5 px/ms gives 150 /
        // 0.5 + 0.5 = 300.5, stored as 300.
        return (long) (((double) (mCurrentLeftMargin - mInitLeftMargin) / mPixelPerMs) + 0.5);
    }

    public void updateOffset(long offset) {
        if (mPixelPerMs == 0) {
            return;
        }
        // Converts a time to a margin, e.g. 400 ms at 0.5 px/ms with init 100 gives 300.
        // setLeftMargin drops out-of-range results instead of clamping them.
        setLeftMargin((int) (offset * mPixelPerMs) + mInitLeftMargin);
    }

    public void setIndicatorDragDelayedEnable(final boolean flag) {
        // Runs on the view's handler after 500 ms, so a touch arriving in that window still sees
        // the old flag.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LvLog.d(TAG, "setIndicatorDragDelayedEnable " + flag);
                setIndicatorDragEnable(flag);
            }
        }, 500);
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        mOnSeekListener = onSeekListener;
    }

    private void initView(Context context) {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LvLog.w(TAG, "onTouch, mIndicatorDragEnable = %b", mIndicatorDragEnable);
        if (!mIndicatorDragEnable) {
            // Returning false leaves the events unconsumed while dragging is off.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen X is used because the view itself moves during the drag. Resetting
                // mStartX on every move makes dx the step since the last event.
                float dx = event.getRawX() - mStartX;
                mStartX = event.getRawX();
                appendDx(dx);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != mOnSeekListener) {
                    // Reports the last computed time with true once the finger lifts or the
                    // gesture is cancelled, even if the time did not change.
                    mOnSeekListener.onSeek(mCurrentTimeUs, true);
                }
                mStartX = 0;
                break;
            default:
                mStartX = event.getRawX();
        }
        return true;
    }

    /**
     * 滑动游标，计算mark
     */
    private void appendDx(float dx) {
        changeLayoutParams((int) dx);

        long newTimeUs = getTimeMs();
        // Notifies only when the rounded time actually changes, so sub-millisecond moves stay
        // silent.
        if (newTimeUs != mCurrentTimeUs) {
            mCurrentTimeUs = newTimeUs;
            if (null != mOnSeekListener) {
                mOnSeekListener.onSeek(mCurrentTimeUs, false);
            }
        }
    }

    @Override
    public void applyOffset(float offset) {
        if (!mIndicatorDragEnable) {
            LvLog.w(TAG, "applyOffset, mIndicatorDragEnable = %b", mIndicatorDragEnable);
            return;
        }
        // Out-of-range offsets are ignored here rather than clamped.
        if (offset < mMinLeftMargin || offset > mMinLeftMargin + mMaxLength) {
            return;
        }
        setLeftMargin((int) offset);
        long newTimeUs = getTimeMs();
        if (newTimeUs != mCurrentTimeUs) {
            mCurrentTimeUs = newTimeUs;
            if (null != mOnSeekListener) {
                mOnSeekListener.onSeek(mCurrentTimeUs, true);
            }
        }
    }

    @Override
    public void setStartOffset(float offset) {
        mStartLeftMargin = (int) offset;
        LvLog.d("setStartOffset->" + mStartLeftMargin);
        setLeftMargin(mStartLeftMargin);
    }

    @Override
    public void setInitData(float initLeftMargin, float minLeftMargin, double maxLength,
        double pixelPerMs) {
        setInitViewMargin((int) initLeftMargin);
        setMinOffset((int) minLeftMargin);
        setMaxLength((int) maxLength);
        setPixelPerMs(pixelPerMs);
    }

    public void setPixelPerMs(double pixelPerMs) {
        // A non-positive scale is stored as 0, which makes getTimeMs return 0 and updateOffset do
        // nothing.
        this.mPixelPerMs = (pixelPerMs > 0) ? pixelPerMs : 0;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setMinOffset(int minOffset) {
        mMinLeftMargin = minOffset;
    }

    public void setInitViewMargin(int initViewMargin) {
        this.mInitLeftMargin = initViewMargin;
    }

    public void changeLayoutParams(int dx) {
        if (mMinLeftMargin == -1) {
            return;
        }

        // Assumes the parent supplies MarginLayoutParams; other types fail the cast.
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin += dx;

        // Clamps instead of rejecting, e.g. min 80, margin 90, dx -20 gives 70, then 80.
        if (params.leftMargin < mMinLeftMargin) {
            params.leftMargin = mMinLeftMargin;
        } else if (params.leftMargin > mMinLeftMargin + mMaxLength) {
            params.leftMargin = mMinLeftMargin + mMaxLength;
        }
        mCurrentLeftMargin = params.leftMargin;
        setLayoutParams(params);
    }

    public void setLeftMargin(int leftMargin) {
        // Before setInitData the range is -1 to -1, so nearly every margin is refused.
        if (leftMargin < mMinLeftMargin || leftMargin > mMinLeftMargin + mMaxLength) {
            if(LvLog.sDebug){
            LvLog.d(
                "setLeftMargin refused!!! leftMargin=" + leftMargin + ",mMinLeftMargin="
                    + mMinLeftMargin + "MAX=" + (mMinLeftMargin + mMaxLength));
            }
            return;
        }
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = leftMargin;
        mCurrentLeftMargin = params.leftMargin;
        setLayoutParams(params);
    }


    public void resetToStart() {
        setLeftMargin(mStartLeftMargin);
        LvLog.d("resetToStart->" + mStartLeftMargin);
    }

    public void setIndicatorDragEnable(boolean flag) {
        LvLog.d(TAG, "setIndicatorDragEnable %b", flag);
        mIndicatorDragEnable = flag;
    }

    public interface OnSeekListener {
        /**
         * fromTrackingTouch is false for intermediate drag steps and true for lift, cancel and
         * applyOffset.
         */
        void onSeek(long timeMs, boolean fromTrackingTouch);
    }
}
