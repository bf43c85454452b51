/*
 * Reports the horizontal scroll offset and a three-state scroll phase (idle, finger drag, fling)
 * to one listener. Touch events mark a drag whenever the scroll offset changes between events. On
 * release, a runnable polls the offset every 50 ms on the view's handler. It reports FLING while
 * the offset keeps changing and IDLE once two polls match. Fling velocity is cut to a third on
 * device models whose name contains a listed string.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.Arrays;
import java.util.List;

public class LMultiThumbnailHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    private static final String[] BLACKLISTED_SENSITIVITY = {
            "Nexus 5X"
    };

    private OnHorizontalScrollChangeListener mOnHorizontalScrollChangeListener;

    /**
     * Starts far outside normal scroll offsets, so the first poll after a release reports FLING,
     * and IDLE needs a later poll with an unchanged offset.
     */
    private int currentX = -9999999;
    private Handler mHandler;
    private ScrollType scrollType = ScrollType.IDLE;
    /**
     * Each poll notifies the listener, so FLING is reported repeatedly during motion. Example:
     * release at X=300 gives FLING and 300 is stored; the next poll at X=340 gives FLING again; a
     * later poll still at 340 gives IDLE and polling stops.
     */
    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            if (getScrollX() == currentX) {
                scrollType = ScrollType.IDLE;
                if (mOnHorizontalScrollChangeListener != null) {
                    mOnHorizontalScrollChangeListener.onScrollStateChanged(scrollType);
                }
                // Also drops any other queued copy of this runnable, such as one posted by a
                // second release.
                mHandler.removeCallbacks(this);
                return;
            } else {
                scrollType = ScrollType.FLING;
                if (mOnHorizontalScrollChangeListener != null) {
                    mOnHorizontalScrollChangeListener.onScrollStateChanged(scrollType);
                }
                currentX = getScrollX();
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Holds the scroll offset seen at the last down or move event, not a touch coordinate.
     */
    private int downX = 0;

    public LMultiThumbnailHorizontalScrollView(Context context) {
        super(context);
        initData();
    }

    public LMultiThumbnailHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public LMultiThumbnailHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        mHandler = new Handler();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnHorizontalScrollChangeListener != null) {
            mOnHorizontalScrollChangeListener.onScrollChanged(l, oldl);
        }
    }

    public void setOnHorizontalScrollChangeListener(OnHorizontalScrollChangeListener l) {
        this.mOnHorizontalScrollChangeListener = l;
    }

    public interface OnHorizontalScrollChangeListener {
        void onScrollStateChanged(ScrollType scrollType);

        void onScrollChanged(int l, int oldl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                // Only a real change in scroll offset counts as a drag; a touch that does not
                // scroll leaves the state as it was.
                if (downX != scrollX) {
                    scrollType = ScrollType.TOUCH_SCROLL;
                    if (mOnHorizontalScrollChangeListener != null) {
                        mOnHorizontalScrollChangeListener.onScrollStateChanged(scrollType);
                    }
                    // Stops polling left over from an earlier release, so it cannot report FLING
                    // or IDLE during the drag.
                    mHandler.removeCallbacks(scrollRunnable);
                }
                downX = scrollX;
                break;
            case MotionEvent.ACTION_UP:
                if (scrollType != ScrollType.IDLE) {
                    mHandler.post(scrollRunnable);
                }
                break;
        }
        // The event is always passed on, so the base class still performs the actual scrolling and
        // fling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        if (deviceIn_Sensitivity_Blacklisted()) {
            // Example: a velocity of 3000 becomes 1000 on a matching model.
            super.fling(velocityX / 3);
        } else {
            super.fling(velocityX);
        }
    }

    /**
     * Matches by substring of Build.MODEL; a null or empty model returns false.
     */
    public boolean deviceIn_Sensitivity_Blacklisted() {
        List<String> blackList = Arrays.asList(BLACKLISTED_SENSITIVITY);
        for (String blackListedDevice : blackList) {
            String deviceId = Build.MODEL;
            if (!TextUtils.isEmpty(deviceId) && deviceId.contains(blackListedDevice)) {
                return true;
            }
        }
        return false;
    }
}
