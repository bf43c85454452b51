/*
 * A clip-range overlay with a start handle, an end handle and a middle view. One
 * VideoClipViewTouchProcess per handle turns drags into pixel deltas. Each delta moves its handle
 * within limits set by the controller's header and footer widths and a minimum gap, then syncs the
 * controller's pointer to the handle's inner edge and tells the listener. On release,
 * updateClipTime asks the controller to convert both handle positions into start and end times and
 * clamps them. onDraw paints a mask and two dashed lines between the handles. init(controller,
 * gap) must be called after construction and before the first draw or drag, because the paints,
 * the path, the controller and the touch listeners are set there.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.ScreenUtils;

/**
 * 视频裁剪时间轴的Slider View
 *
 * 窗口由三个view构成：开始指针位置view，结束指针位置view，中间隔板
 *
 * @see 1. 拖动逻辑：左右拖动，产生相应的拖动距离
 */
@Deprecated
public class VideoClipRangeSliderView extends LinearLayout {
    private final String TAG = "RangeSliderView";
    /**
     * Default minimum gap between the handles, in pixels. init replaces it with its argument.
     */
    private final int MIDDLE_DISTANCE_MIN = 10;
    private Context mContext;
    private View mRootView;        // 根View
    private View mStartView;       // 开始位置指示view
    private View mEndView;         // 结束位置指示view
    private View mMiddleView;      // 中部隔板

    private int mMiddleDistanceMin = MIDDLE_DISTANCE_MIN;   // 可拖放的最小间隔
    private int mScreenWidth;     // 屏幕宽度
    private int mDistance;
    private VideoClipViewTouchProcess mStartViewTouchProcess;   // 开始位置指示view的拖拽控制
    private VideoClipViewTouchProcess mEndViewTouchProcess;     // 结束位置指示view的拖拽控制
    private VideoClipProgressController mVideoProgressController;  // 关联的操作view控制类
    /**
     * The three dash dimensions come from resources in initView. The width and gap form the
     * DashPathEffect pattern, and the height is both the stroke width and the lines' inset from
     * the top and bottom edges.
     */
    private float mDashGapWidth;    // 虚线之间的空格间距
    private float mDashLineWidth;   // 虚线的实线宽度
    private float mDashLineHeight;  // 虚线的高度
    private Paint mMiddleDashLinePaint;
    private Path mPath;
    private Paint mMaskPaint;
    private VideoClipRangeSlideChangeListener mVideoClipRangeSlideChangeListener;

    private long mStartTimeMs;  // 截取开始位置
    private long mEndTimeMs;    // 截取结束位置
    private long mDurationMs;     // 进度条总时间长度
    private long mMaxDuration;

    public VideoClipRangeSliderView(Context context) {
        super(context);
        initView(context);
    }

    public VideoClipRangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoClipRangeSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Reads the dash sizes and finds the three child views. Paints and the controller are left for
     * init.
     */
    private void initView(Context context) {
        mContext = context;
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mDashGapWidth = getResources().getDimension(R.dimen.littleav_clip_dash_gap_width);
        mDashLineWidth = getResources().getDimension(R.dimen.littleav_clip_dash_line_width);
        mDashLineHeight = getResources().getDimension(R.dimen.littleav_clip_dash_line_height);
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_clip_range_slider, this);
        mStartView = mRootView.findViewById(R.id.iv_start_view);
        mEndView = mRootView.findViewById(R.id.iv_end_view);
        mMiddleView = mRootView.findViewById(R.id.middle_view);
        // Each touch process wraps one handle view and reports drag deltas to the listener set in
        // setTouchProcessListener.
        mStartViewTouchProcess = new VideoClipViewTouchProcess(mStartView);
        mEndViewTouchProcess = new VideoClipViewTouchProcess(mEndView);
    }

    /**
     * 初始化view
     *
     * @param controller           进度条操作controller
     * @param middleDistanceMin    左右滑块之间的最小间隔
     */
    public void init(VideoClipProgressController controller, int middleDistanceMin) {
        mMiddleDistanceMin = middleDistanceMin;
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(getResources().getColor(R.color.littleav_clip_range_sliding_middle_color));
        mMiddleDashLinePaint = new Paint();
        mMiddleDashLinePaint.setAntiAlias(true);
        mMiddleDashLinePaint.setStyle(Paint.Style.STROKE);
        mMiddleDashLinePaint.setColor(getResources().getColor(R.color.littleav_clip_range_sliding_middle_dash_line));
        mMiddleDashLinePaint.setStrokeWidth(mDashLineHeight);
        mMiddleDashLinePaint.setPathEffect(new DashPathEffect(new float[]{mDashLineWidth, mDashGapWidth}, 0));
        mPath = new Path();

        mVideoProgressController = controller;
        ViewGroup.LayoutParams linearParams = mMiddleView.getLayoutParams();
        // The middle view starts out exactly as wide as the minimum gap.
        linearParams.width = middleDistanceMin;
        mMiddleView.setLayoutParams(linearParams);
        setTouchProcessListener();

        // 让ViewGroup支持onDraw
        setWillNotDraw(false);
        // The background is transparent, so only the child views and what onDraw paints are
        // visible.
        setBackgroundColor(getResources().getColor(R.color.transparent));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Masks the region from the start handle's right edge to the end handle's left edge, over
        // the full height. Example: start at x 100 with width 30 and end at x 400 give a rectangle
        // from 130 to 400.
        canvas.drawRect(mStartView.getX() + mStartView.getWidth(), 0, mEndView.getX(), getHeight(), mMaskPaint);
        // The path is reset so segments from the previous frame are not stroked again.
        mPath.reset();
        mPath.moveTo(mStartView.getX() + mStartView.getWidth(), mDashLineHeight);
        mPath.lineTo(mEndView.getX(), mDashLineHeight);
        canvas.drawPath(mPath, mMiddleDashLinePaint);
        // The second segment mirrors the top line at the bottom edge. The path still holds the top
        // segment, so this draw strokes both lines.
        mPath.moveTo(mStartView.getX() + mStartView.getWidth(), getHeight() - mDashLineHeight);
        mPath.lineTo(mEndView.getX(), getHeight() - mDashLineHeight);
        canvas.drawPath(mPath, mMiddleDashLinePaint);
    }

    /**
     * 设置中间区域的背景颜色
     *
     * @param color
     */
    public void setMiddleRangeColor(int color) {
        mMiddleView.setBackgroundColor(color);
    }

    /**
     * start and end的touch监听
     *
     */
    private void setTouchProcessListener() {
        mStartViewTouchProcess.setOnPositionChangedListener(new VideoClipViewTouchProcess.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(float delta) {
                // The handle moves first, so the pointer sync and listener see the new position.
                // getStartClipPos gives the handle's inner (right) edge.
                moveLeftThumbByPixel(delta);        // 移动空间
                notifyRangeSlidePosChanged(getStartClipPos());
                if (mVideoClipRangeSlideChangeListener != null) {
                    mVideoClipRangeSlideChangeListener.onRangeChange();
                }
            }

            @Override
            public void onChangeComplete() {
                // Times are only recomputed on release. During a drag, getStartTimeUs and
                // getEndTimeMs still hold the values from the last release.
                updateClipTime();   // 获取对应的时间值
                notifyRangeSlidePosChanged(getStartClipPos());
                if (mVideoClipRangeSlideChangeListener != null) {
                    mVideoClipRangeSlideChangeListener.onRangeChangeComplete();
                }
            }
        });

        mEndViewTouchProcess.setOnPositionChangedListener(new VideoClipViewTouchProcess.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(float delta) {
                moveRightThumbByPixel(delta);
                notifyRangeSlidePosChanged(getEndClipPos());
                if (mVideoClipRangeSlideChangeListener != null) {
                    mVideoClipRangeSlideChangeListener.onRangeChange();
                }
            }

            @Override
            public void onChangeComplete() {
                updateClipTime();
                // The end handle syncs the pointer to its left edge, the side facing the middle.
                notifyRangeSlidePosChanged(getEndClipPos());
                if (mVideoClipRangeSlideChangeListener != null) {
                    mVideoClipRangeSlideChangeListener.onRangeChangeComplete();
                }
            }
        });
    }

    public void setEditComplete() {
        mStartView.setVisibility(INVISIBLE);
        mEndView.setVisibility(INVISIBLE);
    }

    public void showEdit() {
        mStartView.setVisibility(VISIBLE);
        mEndView.setVisibility(VISIBLE);
    }

    /**
     * 根据delta进行左边拖动view的移动距离
     *
     * @param delta 位移
     */
    private void moveLeftThumbByPixel(float delta) {
        // The move is only applied when both limits hold; a delta that would cross a limit is
        // dropped whole, not clamped. The left edge must be greater than the header width minus
        // the handle width, and the inner edge plus the minimum gap must stay left of the end
        // handle. Example: header 140, width 30, end at 400 and gap 10 allow x in (110, 360).
        float currentX = mStartView.getX() + delta;
        int thumbWidth = mStartView.getWidth();
        if ((currentX + 0 > (mVideoProgressController.getProgressHeaderWidth() - thumbWidth))
                && (currentX < mEndView.getX() - thumbWidth - mMiddleDistanceMin)) {     // not over mViewWidth - thumbWidth - mDistance
            mStartView.setX(currentX);
            invalidate();
        }
    }

    /**
     * 根据delta进行右边拖动view的移动距离
     *
     * @param delta 位移
     */
    private void moveRightThumbByPixel(float delta) {
        float currentX = mEndView.getX() + delta;
        int thumbWidth = mStartView.getWidth();
        // Example: start at 100 with width 30 and gap 10 need x > 140. Screen 1080 and footer 140
        // need x <= 940. As on the left, an out-of-range delta is ignored entirely.
        if (currentX > mStartView.getX() + thumbWidth + mMiddleDistanceMin
                && (currentX <= mScreenWidth - mVideoProgressController.getProgressFooterWith())) {
            mEndView.setX(currentX);
            invalidate();
        }
    }

    /**
     * 当滑块移动时，其实是带(左右指示器)动整体进度条的position变化，因此需要通知进行pointer的同步处理
     *
     */
    private void notifyRangeSlidePosChanged(float currentX) {
        // currentX is a handle's inner edge in this view's coordinates, passed on for the
        // controller to place its pointer.
        if (mVideoProgressController != null) {
            mVideoProgressController.changePointerPosByRangeSlide(currentX);
        }
    }

    /**
     * 改变start view与end view之间的的距离
     *
     */
    private void changeMiddleViewWidth(int width) {
        // Aligns the middle view's left margin with the start handle's right edge and sets its
        // width to the given value.
        float currentX = mStartView.getX() + mStartView.getWidth();
        MarginLayoutParams linearParams = (MarginLayoutParams) mMiddleView.getLayoutParams();
        linearParams.leftMargin = (int) currentX;
        linearParams.width = width;
        mMiddleView.setLayoutParams(linearParams);
    }

    public void changeStartViewLayoutParams() {

    }

    /**
     * 开始及结束时间位置更新
     *
     * 在拖动完成时触发
     */
    public void updateClipTime() {
        // The controller turns each handle position into a time in ms. The start is floored at 0
        // and the end is capped at the controller's total duration.
        mStartTimeMs = mVideoProgressController.calculateRangeStartViewPosition(this);
        mStartTimeMs = mStartTimeMs < 0 ? 0 : mStartTimeMs;
        mEndTimeMs = mVideoProgressController.calculateRangeEndViewPosition(this);
        mEndTimeMs = mEndTimeMs > mVideoProgressController.getTotalDurationMs() ? mVideoProgressController.getTotalDurationMs() : mEndTimeMs;
        LvLog.d(TAG, "mStartTimeMs: " + mStartTimeMs + ", mEndTimeMs: " + mEndTimeMs + ", duration: " + mVideoProgressController.getTotalDurationMs());
    }

    /**
     * 计算startView与endView两个之间的距离
     */
    private float getDistanceBetweenThumb() {
        LvLog.d(TAG, "mEndView.getX：" + mEndView.getX() + ", mStartView.getX: " + mStartView.getX() + ", mStartView.getWidth: " + mStartView.getWidth());
        // Gap between the handles' facing edges. Example: end at 400, start at 100 with width 30
        // gives 270.
        return mEndView.getX() - mStartView.getX() - mStartView.getWidth();
    }

    // 1.1 为了获取时间轴开始时间以及结束时间
    // 开始位置的clip的位置
    private float getStartClipPos() {
        return mStartView.getX() + mStartView.getWidth();
    }
    // 结束位置的clip的位置
    private float getEndClipPos() {
        return mEndView.getX();
    }

    // 1.2 获取root view用于外界添加view使用
    public ViewGroup getContainer() {
        return (ViewGroup) mRootView;
    }

    // 1.3 获取开始以及结束view
    // 开始位置view
    public View getStartView() {
        return mStartView;
    }
    // 结束位置view
    public View getEndView() {
        return mEndView;
    }

    // 1.4 结束以及开始的值
    public long getStartTimeUs() {
        // Returns mStartTimeMs as last set by updateClipTime.
        return mStartTimeMs;
    }

    public long getEndTimeMs() {
        return mEndTimeMs;
    }

    public long getDuration() {
        // Refreshes from the controller when one is attached. Otherwise it returns the cached
        // value, which is 0 if it was never set.
        if (mVideoProgressController != null) {
            mDurationMs = mVideoProgressController.getTotalDurationMs();
        }
        return mDurationMs;
    }

    /**
     * onRangeChange fires after every accepted or rejected drag step. onRangeChangeComplete fires
     * on release, after updateClipTime.
     */
    public interface VideoClipRangeSlideChangeListener {
        void onRangeChange();
        void onRangeChangeComplete();
    }

    public void setVideoClipRangeSlideChangeListener(VideoClipRangeSlideChangeListener listener) {
        mVideoClipRangeSlideChangeListener = listener;
    }
}
