/*
 * Draws and drives a circular record control: a filled outer circle, a rounded square in its
 * center, and a progress ring split into one arc per clip with a 2° transparent gap after each. A
 * GestureDetector turns taps into onRecordStart/onRecordPaused listener callbacks, throttled to
 * one action per 600 ms. A long press animates the button into its long-press shape and opens a
 * clip itself, and the finger release pauses it after a delay. Progress arrives through
 * setProgress as the total fraction recorded, and clipComplete commits it clip by clip;
 * selectLast, cancleSelect and deleteLast act on the last clip. The paths share isRecording,
 * isRecordLongPress, mRecordState, the clip list and the animated size fields that onDraw reads.
 */
package com.calbedor.microvideo.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.support.PVManager;

import java.util.ArrayList;

/**
 * 相机拍摄控制键
 */
public class RecordButton extends View {
    private static final String TAG = "Lv.RecordButton";
    /**
     * Gap in degrees that onDraw leaves after every clip arc; a clip smaller than this is drawn as
     * gap only.
     */
    private static int SPACE_ANGLE_DEFAULT = 2; // 空白区域角度
    /**
     * Throttle window in ms: taps and long presses arriving sooner than this after lastClickTime
     * are ignored, and a long-press release waits out whatever is left of it.
     */
    private static long RECORD_ACTION_TIME_INTERVAL = 600;// 配置单击或长按时间间隔
    /**
     * Shortest open clip, in ms, that a tap may end; with a 15000 ms duration a clip at progress
     * 0.01 is 150 ms, so the tap is ignored.
     */
    private static long RECORD_DURATION_MIN = 300;// 拍摄时长（ms）最小值
    /**
     * Running long-press enter and exit animation sets; starting either one cancels and drops the
     * other.
     */
    private AnimatorSet mAnimaEnterLongPress;
    private AnimatorSet mAnimaExitLongPress;

    /**
     * Overwritten in initView from resources; 5 only holds until then.
     */
    private int mProgressStrokeWidth = 5;// 进度条粗细
    private int mOutCircleInitRadius;// 进度条半径（默认状态）
    private int mOutCirclePausedRadius;// 进度条半径（暂停状态）
    private int mOutCircleLongPressRadius;// 进度条半径（长按状态）
    private int mInnerRoundSquareInitWidth;// 内部圆角矩形宽度（默认状态）
    private int mInnerRoundSquareSmallWidth;// 内部圆角矩形宽度（暂停/长按状态）
    /**
     * innerRoundSquareWidth, innerCorner and outCircleRadius are what onDraw reads; the animators
     * and reset write them.
     */
    private int innerRoundSquareWidth;// 内部圆角矩形宽度（当前状态）
    private int innerCorner;// 内部圆角矩形圆角（当前状态）
    private int outCircleRadius;// 外部圆形半径（当前状态）
    private Paint mInnerRoundSquarePaint; // 绘制内部圆角矩形
    private Paint mOutCirclePaint; // 绘制外部圆形
    private Paint mProgressPaint;
    private Paint mProgressSpacePaint;

    // 存放中间正方形的一些属性
    private RectF mCenterRoundRectF = new RectF();
    // 存放进度弧形的左上右下边
    private RectF mArcRectF = new RectF();

    // 记录状态
    private RecordState mRecordState = RecordState.RECORD_INIT;
    private RecordState mTargetRecordState; // 记录意图上的效果
    /**
     * Set when a long press starts its enter animation and cleared when the finger lifts
     * (onTouch), on a single tap up, or by reset; the enter animation checks it on every frame.
     */
    boolean isRecordLongPress = false;
    /**
     * True only while onSingleTapConfirmed runs; every return path sets it back to false.
     */
    public boolean isClicking;

    /**
     * Total recording length in ms, set by setDuration; it turns progress fractions into
     * milliseconds for the 3000 ms and 300 ms checks.
     */
    private long mDuration;// 总时长，单位ms
    /**
     * Sum of committed clip progress; mCurClipInfo is left out until clipComplete adds it.
     */
    private float mRecordProgress;// 当前已拍摄进度（1表示全部拍摄完毕）
    private float mSpaceProgress;// 空白区域的进度
    /**
     * One entry per clip, drawn in order clockwise from the top; selectLast, cancleSelect and
     * deleteLast act on its last entry.
     */
    private ArrayList<ClipInfo> mClipInfoList = new ArrayList<ClipInfo>();
    /**
     * Clip being recorded: setProgress writes into it, and clipComplete folds it into
     * mRecordProgress and clears it.
     */
    private ClipInfo mCurClipInfo;
    private boolean isRecording;// 当前是否在录制
    /**
     * Recorded enough: 3000 ms normally, or the full duration in dual capture mode; it also picks
     * the progress arc color.
     */
    private boolean mIsEnough;
    private boolean isDualCaptureMode;

    private OnRecordButtonStateChangedListener mOnRecordButtonStateChangedListener;
    long lastClickTime;

    /**
     * Last animator started by animSingleTapStartRecord or animExitLongPress; reset cancels it.
     */
    Animator nowAnimator;

    /**
     * One arc of the ring: progress is the fraction of the full circle, and of mDuration, that the
     * clip covers, and clipType picks its color.
     */
    private class ClipInfo {
        public float progress; // 进度
        public int clipType; // 类型
        static final int CLIP_TYPE_PROGRESS = 1;
        static final int CLIP_TYPE_PENDING = 2;
        static final int CLIP_TYPE_SPACE = 3;
    }

    /**
     * Reads pixel sizes from resources, wires touch handling and builds the four paints; every
     * constructor calls it. The starting shape is the init radius with a square whose corner is
     * half its width, so the square is drawn as a circle.
     */
    private void initView() {
        // 以下单位像素
        mProgressStrokeWidth = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_circle_progress_width);
        mOutCircleInitRadius = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_init_radius);
        mOutCircleLongPressRadius = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_long_press_radius);
        mOutCirclePausedRadius = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_paused_radius);
        mInnerRoundSquareInitWidth = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_inner_square_init_width);
        mInnerRoundSquareSmallWidth = getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_inner_square_small_width);

        // 设置整个View能否长按
        this.setLongClickable(true);
        mGestureDetector = new GestureDetector(getContext(), new RecordGestureDetector());
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events the detector consumes end here.
                boolean result = mGestureDetector.onTouchEvent(event);
                if (result) {
                    return result;
                }

                // Taps are consumed above (onSingleTapUp and the second UP of a double tap return
                // true), so this branch handles the remaining releases and cancels; clearing the
                // flag first lets a running enter animation stop itself.
                boolean isAfterLongPressUp = (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL);
                if (isAfterLongPressUp) {
                    isRecordLongPress = false;
                    onLongPressUp(event);
                }

                return false;
            }
        });

        mInnerRoundSquarePaint = new Paint();
        mInnerRoundSquarePaint.setAntiAlias(true);
        int innerSquareColor = getResources().getColor(R.color.littleav_recording_inner_round_square_color);
        mInnerRoundSquarePaint.setColor(innerSquareColor);
        mInnerRoundSquarePaint.setStyle(Paint.Style.FILL);

        mOutCirclePaint = new Paint();
        mOutCirclePaint.setAntiAlias(true);
        int outCircleColor = getResources().getColor(R.color.littleav_recording_out_circle_color);
        mOutCirclePaint.setColor(outCircleColor);
        mOutCirclePaint.setStyle(Paint.Style.FILL);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        int progressColor = getResources().getColor(R.color.littleav_recording_out_circle_progress_color);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);

        mProgressSpacePaint = new Paint();
        mProgressSpacePaint.setAntiAlias(true);
        // Fully transparent, so a gap arc leaves the outer circle showing through.
        int progressSpaceColor = getResources().getColor(R.color.transparent);
        mProgressSpacePaint.setColor(progressSpaceColor);
        mProgressSpacePaint.setStyle(Paint.Style.STROKE);
        mProgressSpacePaint.setStrokeWidth(mProgressStrokeWidth);

        outCircleRadius = mOutCircleInitRadius;
        innerRoundSquareWidth = mInnerRoundSquareInitWidth;
        innerCorner = innerRoundSquareWidth / 2;
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
    }

    /**
     * Opens a new current clip at progress 0 and appends it; only startRecord calls it.
     */
    private void addClip() {
        mCurClipInfo = new ClipInfo();
        LvLog.d(TAG, "addClip  ----------------- ");
        mCurClipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
        mClipInfoList.add(mCurClipInfo);
    }

    /**
     * These getter/setter pairs match the property names passed to ObjectAnimator.ofInt, which
     * looks them up by name. The setters don't invalidate, so each update listener also writes the
     * field and calls invalidate.
     */
    public int getOutCircleRadius() {
        return outCircleRadius;
    }

    public void setOutCircleRadius(int outCircleRadius) {
        this.outCircleRadius = outCircleRadius;
    }

    public int getInnerRoundSquareWidth() {
        return innerRoundSquareWidth;
    }

    public void setInnerRoundSquareWidth(int innerRoundSquareWidth) {
        this.innerRoundSquareWidth = innerRoundSquareWidth;
    }

    /**
     * 是否已经超过最小拍摄时长，true—超过，false—没超过
     */
    public boolean isEnough() {
        return mIsEnough;
    }

    public void setDualCaptureMode(boolean open) {
        isDualCaptureMode = open;
    }

    /**
     * mDuration must be set before progress can be turned into ms; mSpaceProgress is the 2° gap as
     * a fraction of a turn, 2/360 ≈ 0.0056.
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
        mSpaceProgress = (float) SPACE_ANGLE_DEFAULT * 1.0f / 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outCircleRadius, mOutCirclePaint);

        // Centered square: a 200 px wide view with a 60 px square gives left 70 and right 130. The
        // corner falls back to half the width when it is 0.
        float left = (getWidth() - innerRoundSquareWidth) / 2;
        float top = (getHeight() - innerRoundSquareWidth) / 2;
        mCenterRoundRectF.left = left;
        mCenterRoundRectF.top = top;
        mCenterRoundRectF.right = left + innerRoundSquareWidth;
        mCenterRoundRectF.bottom = top + innerRoundSquareWidth;

        if (innerCorner == 0) {
            innerCorner = innerRoundSquareWidth / 2;
        }
        canvas.drawRoundRect(mCenterRoundRectF, innerCorner, innerCorner, mInnerRoundSquarePaint);

        // Arc bounds are inset by half the stroke so the ring stays inside outCircleRadius; width
        // 200, radius 80 and stroke 6 give 23..177, with integer division on the halves.
        float arcLeft = getWidth() / 2 - outCircleRadius + mProgressStrokeWidth / 2;
        float arcTop = getHeight() / 2 - outCircleRadius + mProgressStrokeWidth / 2;
        float arcRight = getWidth() / 2 + outCircleRadius - mProgressStrokeWidth / 2;
        float arcBottom = getHeight() / 2 + outCircleRadius - mProgressStrokeWidth / 2;
        mArcRectF.left = arcLeft;
        mArcRectF.top = arcTop;
        mArcRectF.right = arcRight;
        mArcRectF.bottom = arcBottom;

        // 从顶部（-90°）开始依次绘制各片段
        if (mClipInfoList.size() > 0) {
            // startAngel carries each arc's end into the next, so clips line up in list order.
            float startAngel = -90;
            for (ClipInfo clipInfo : mClipInfoList) {
                if (clipInfo.clipType == ClipInfo.CLIP_TYPE_PROGRESS) {
                    // Clips of this type are drawn in one color once mIsEnough is true and in
                    // another before that.
                    mProgressPaint.setColor(mIsEnough ? getResources().getColor(R.color.littleav_recording_out_circle_progress_color) : getResources().getColor(R.color.littleav_recording_out_circle_not_enough_color));
                    // Each clip takes 360·progress degrees, split into a colored arc and a
                    // trailing gap. Progress 0.25 gives 90°, drawn as 88° plus a 2° gap; progress
                    // 0.004 gives 1.44°, which is below the gap, so it is drawn as 0° of color and
                    // 1.44° of gap.
                    if (isDrawLastSpace()) {//绘制段落间的空白
                        float sweepAngle = 360 * clipInfo.progress;
                        float drawSweepAngle;
                        if (sweepAngle - SPACE_ANGLE_DEFAULT < 0) {
                            drawSweepAngle = 0;
                        } else {
                            drawSweepAngle = sweepAngle - SPACE_ANGLE_DEFAULT;
                        }
                        //进度不足空白角度时，整段都画成空白
                        float emptyAngle = drawSweepAngle == 0 ? sweepAngle : SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(mArcRectF, startAngel, drawSweepAngle, false, mProgressPaint); // 对应的颜色
                        startAngel += drawSweepAngle;
                        canvas.drawArc(mArcRectF, startAngel, emptyAngle, false, mProgressSpacePaint); // 对应的空白
                        startAngel += emptyAngle;
                    } else {
                        //不画空白
                        float sweepAngle = 360 * clipInfo.progress - SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(mArcRectF, startAngel, sweepAngle, false, mProgressPaint); // 对应的颜色
                        startAngel += sweepAngle;
                    }
                } else if (clipInfo.clipType == ClipInfo.CLIP_TYPE_PENDING) {
                    // A pending clip (marked by selectLast) uses the pending color but is laid out
                    // exactly like a progress clip.
                    mProgressPaint.setColor(getResources()
                            .getColor(R.color.littleav_recording_out_circle_pending_color));
                    if (isDrawLastSpace()) {//绘制段落间的空白
                        float sweepAngle = 360 * clipInfo.progress;
                        float drawSweepAngle;
                        if (sweepAngle - SPACE_ANGLE_DEFAULT < 0) {
                            drawSweepAngle = 0;
                        } else {
                            drawSweepAngle = sweepAngle - SPACE_ANGLE_DEFAULT;
                        }
                        //进度不足空白角度时，整段都画成空白
                        float emptyAngle = drawSweepAngle == 0 ? sweepAngle : SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(mArcRectF, startAngel, drawSweepAngle, false, mProgressPaint); // 对应的颜色
                        startAngel += drawSweepAngle;
                        canvas.drawArc(mArcRectF, startAngel, emptyAngle, false, mProgressSpacePaint); // 对应的空白
                        startAngel += emptyAngle;
                    } else {
                        //不画空白
                        float sweepAngle = 360 * clipInfo.progress - SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(mArcRectF, startAngel, sweepAngle, false, mProgressPaint); // 对应的颜色
                        startAngel += sweepAngle;
                    }
                }
            }
        }
    }

    /**
     * Tap-driven states only; a long press is tracked by isRecordLongPress instead.
     * RECORD_TAP_START blocks onStartRecord, and RECORD_PAUSED blocks animSingleTapPauseRecord and
     * the delayed long-press pause.
     */
    private enum RecordState {
        RECORD_INIT, // 初始状态
        RECORD_TAP_START, // 单击，视频录制中
        RECORD_PAUSED, // 单击，视频暂停
    }

    /**
     * 切换状态
     */
    private void changeRecordState(RecordState targetState) {
        mRecordState = targetState;
    }

    /**
     * 执行长按控制键进入“长按”录制视频动画
     */
    private void animEnterLongPress() {
        if (this.mRecordProgress == 1f) {// 时长已满，直接回调onRecordStart
            if (mOnRecordButtonStateChangedListener != null) {
                mOnRecordButtonStateChangedListener.onRecordStart();
            }
            return;
        }
        if (mAnimaExitLongPress != null) {
            mAnimaExitLongPress.cancel();
            mAnimaExitLongPress = null;
        }
        isRecordLongPress = true;

        mAnimaEnterLongPress = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofInt(this, "outCircleRadius", outCircleRadius,
                mOutCircleLongPressRadius);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outCircleRadius = (Integer) animation.getAnimatedValue();
                LvLog.d(TAG, "animEnterLongPress onAnimationUpdate outCircleRadius: " + outCircleRadius);
                invalidate();
            }
        });
        // th is the width span of this animation. f runs from 1 at the start to 0 at the end but
        // is clamped at 0.5, so the corner shrinks from half the width to a quarter of it: start
        // 60 and small 30 give a corner of 30 at width 60, 11 at 45 and 7 at 30.
        final int th = innerRoundSquareWidth - mInnerRoundSquareSmallWidth;
        LvLog.d(TAG, "before anim: " + innerRoundSquareWidth + ", innerCorner: " + innerCorner
                + ", mInnerRoundSquareSmallWidth: " + mInnerRoundSquareSmallWidth);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareSmallWidth);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRoundSquareWidth = (Integer) animation.getAnimatedValue();
                float f = (innerRoundSquareWidth - mInnerRoundSquareSmallWidth) * 1f / th;
                if (f < 0.5f) {
                    f = 0.5f;
                }
                int mCorner = (int) (innerRoundSquareWidth * f / 2f);
                // A corner that rounds down to 0 never replaces the current one.
                if (mCorner != 0) {
                    innerCorner = mCorner;
                }

                // The finger lifted mid-animation, so the animation stops early, and if no tap
                // recording has happened the button drops back to its empty initial look.
                if (!isRecordLongPress) {
                    mAnimaEnterLongPress.cancel();
                    if (mRecordState == RecordState.RECORD_INIT) {
                        reset();
                    }

                }
                invalidate();
            }
        });
        mAnimaEnterLongPress.setDuration(200);
        mAnimaEnterLongPress.playTogether(anim1, anim2);
        mAnimaEnterLongPress.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also delivers onAnimationEnd, so this listener runs for early stops too
                // and branches on the same flag.
                super.onAnimationEnd(animation);

                invalidate();
                if (!isRecordLongPress) {
                    if (mRecordState == RecordState.RECORD_INIT) {
                        reset();
                    }
                } else {
                    // The long press records until onLongPressUp pauses it, which needs isRecording.
                    startRecord();
                    if (mOnRecordButtonStateChangedListener != null) {
                        mOnRecordButtonStateChangedListener.onRecordStart();
                    }
                }
            }
        });
        mAnimaEnterLongPress.start();
    }

    /**
     * 执行长按控制键退出“长按”录制视频动画
     */
    public void animExitLongPress() {
        if (mAnimaEnterLongPress != null) {
            mAnimaEnterLongPress.cancel();
            mAnimaEnterLongPress = null;
        }
        mAnimaExitLongPress = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofInt(this, "outCircleRadius", outCircleRadius,
                mOutCirclePausedRadius);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outCircleRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        int max = mInnerRoundSquareInitWidth;
        int min = innerRoundSquareWidth;
        // Here f runs from 0 at the start to 1 at the end, clamped at 0.5, so the corner grows
        // back to half the initial width and the square ends as a circle.
        final int th = max - min;
        ObjectAnimator anim2 = ObjectAnimator.ofInt(this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareInitWidth);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRoundSquareWidth = (Integer) animation.getAnimatedValue();
                float f = 1 - (mInnerRoundSquareInitWidth - innerRoundSquareWidth) * 1f / th;
                if (f < 0.5f) {
                    f = 0.5f;
                }
                int mCorner = (int) (innerRoundSquareWidth * f / 2f);
                if (mCorner != 0) {
                    innerCorner = mCorner;
                }
                // In the initial state there is nothing to pause into, so the first frame stops
                // the animation and resets the button.
                if (mRecordState == RecordState.RECORD_INIT) {
                    mAnimaExitLongPress.cancel();
                    reset();
                }
                invalidate();
            }
        });

        // Kept in nowAnimator so reset can cancel it.
        nowAnimator = mAnimaExitLongPress;
        nowAnimator.setDuration(200);
        mAnimaExitLongPress.playTogether(anim1, anim2);
        mAnimaExitLongPress.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });
        mAnimaExitLongPress.start();
    }

    /**
     * 执行单击控制键“暂停”录制视频动画
     */
    private void animSingleTapPauseRecord() {
        if (this.mRecordState == RecordState.RECORD_PAUSED) {
            return;
        }
        int max = mInnerRoundSquareInitWidth;
        int min = innerRoundSquareWidth;
        final int th = max - min;
        ObjectAnimator anim1 = ObjectAnimator.ofInt(this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareInitWidth);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRoundSquareWidth = (Integer) animation.getAnimatedValue();
                float f = 1 - (mInnerRoundSquareInitWidth - innerRoundSquareWidth) * 1f / th;
                if (f < 0.5f) {
                    f = 0.5f;
                }
                int mCorner = (int) (innerRoundSquareWidth * f / 2f);
                if (mCorner != 0) {
                    innerCorner = mCorner;
                }
                invalidate();
            }
        });
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });

        anim1.setDuration(200);
        anim1.start();
    }

    /**
     * 执行单击控制键“录制”视频动画
     */
    private void animSingleTapStartRecord() {
        if (this.mRecordProgress == 1f) {
            return;
        }
        ObjectAnimator anim1 = null;
        if (this.mRecordState == RecordState.RECORD_INIT && !isRecordLongPress) {
            anim1 = ObjectAnimator.ofInt(this, "outCircleRadius", outCircleRadius,
                    mOutCirclePausedRadius);
            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    outCircleRadius = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        this.changeRecordState(RecordState.RECORD_TAP_START);
        AnimatorSet set = new AnimatorSet();
        int max = innerRoundSquareWidth;
        int min = mInnerRoundSquareSmallWidth;
        final int th = max - min;
        ObjectAnimator anim2 = ObjectAnimator.ofInt(this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareSmallWidth);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRoundSquareWidth = (Integer) animation.getAnimatedValue();
                float f = (innerRoundSquareWidth - mInnerRoundSquareSmallWidth) * 1f / th;
                if (f < 0.5f) {
                    f = 0.5f;
                }
                int mCorner = (int) (innerRoundSquareWidth * f / 2f);
                if (mCorner != 0) {
                    innerCorner = mCorner;
                }
                invalidate();
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });
        set.setDuration(200);
        if (anim1 != null) {
            set.playTogether(anim2, anim1);
        } else {
            set.play(anim2);
        }
        set.start();

        nowAnimator = set;
    }

    /**
     * 执行动画之后回调，复位控制键和进度条
     */
    public void animReset() {
        ObjectAnimator anim1 = ObjectAnimator.ofInt(this, "outCircleRadius", outCircleRadius,
                mOutCircleInitRadius);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outCircleRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim1.setDuration(200);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reset();
            }
        });
        anim1.start();
    }

    /**
     * No-op unless recording. A long-press clip is paused without a callback; a tap clip also runs
     * the square animation and notifies onRecordPaused.
     */
    public void onPauseRecord() {
        if (!isRecording) {
            return;
        }
        animExitLongPress();
        if (isRecordLongPress) {
            pauseRecord(false);
        } else {
            animSingleTapPauseRecord();
            pauseRecord(true);
        }
    }

    /**
     * Ignored while recording or already in RECORD_TAP_START. startRecord still runs when the
     * animation returns early because the ring is full.
     */
    public void onStartRecord() {
        if (isRecording) {
            return;
        }
        if (mRecordState == RecordState.RECORD_TAP_START) {
            return;
        }
        animSingleTapStartRecord();
        startRecord();
    }

    /**
     * Marks recording and opens a new clip; every clip, including one marked pending by
     * selectLast, is set back to the progress type.
     */
    private void startRecord() {
        LvLog.d(TAG, "startRecord");
        isRecording = true;
        addClip();

        if (mClipInfoList != null && mClipInfoList.size() > 0) {
            for (ClipInfo c : mClipInfoList) {
                c.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            }
        }
    }

    /**
     * Only an active recording can be paused; notify decides whether onRecordPaused is called.
     */
    private void pauseRecord(boolean notify) {
        if (!isRecording) {
            return;
        }
        LvLog.d(TAG, "pauseRecord");
        isRecording = false;

        this.changeRecordState(RecordState.RECORD_PAUSED);
        if (notify) {
            if (mOnRecordButtonStateChangedListener != null) {
                mOnRecordButtonStateChangedListener.onRecordPaused();
            }
        }
    }

    /**
     * 记录回调接口
     */
    public interface OnRecordButtonStateChangedListener {
        /**
         * 录制开始回调方法
         */
        void onRecordStart();

        /**
         * 录制暂停回调方法
         */
        void onRecordPaused();

        /**
         * 阻断单击按钮动作
         */
        boolean onInterceptClick(boolean isRecording);

        /**
         * 阻断长按按钮动作
         */
        boolean onInterceptLongPress(boolean isRecording);
    }

    /**
     * 设置监听回调
     */
    public void setOnRecordButtonStateChangedListener(OnRecordButtonStateChangedListener listener) {
        mOnRecordButtonStateChangedListener = listener;
    }

    /**
     * Marks the last clip pending so it is drawn in the pending color; cancleSelect sets it back.
     */
    public void selectLast() {
        if (mClipInfoList.size() >= 1) {
            mClipInfoList.get(mClipInfoList.size() - 1).clipType = ClipInfo.CLIP_TYPE_PENDING;
            invalidate();
        }
    }

    public void cancleSelect() {
        if (mClipInfoList.size() >= 1) {
            mClipInfoList.get(mClipInfoList.size() - 1).clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            invalidate();
        }
    }

    public float getRecordProgress() {
        return mRecordProgress;
    }

    /**
     * Removes the last clip, subtracts its share from the committed total and recomputes
     * mIsEnough. With a 15000 ms duration, 0.2 left is 3000 ms and counts as enough, while 0.19
     * does not; in dual capture mode it is always false after a delete.
     */
    public void deleteLast() {
        if (mClipInfoList.size() >= 1) {
            ClipInfo clip = mClipInfoList.remove(mClipInfoList.size() - 1);
            mRecordProgress -= clip.progress;
        }
        //双录模式下不需要判断3s
        if (!isDualCaptureMode) {
            mIsEnough = (mRecordProgress * mDuration >= 3000);
        } else {
            mIsEnough = false;
        }
        invalidate();
    }

    /**
     * 当前片段录制完成，原始进度 + 当前clip的进度，并清空当前clip
     */
    public void clipComplete() {
        LvLog.d(TAG, "clipComplete");
        if (mCurClipInfo != null) {
            mRecordProgress += mCurClipInfo.progress;
            mCurClipInfo = null;
        }
        invalidate();
    }

    /**
     * True when exactly one clip is in the list.
     */
    public boolean isLastPart() {
        return mClipInfoList.size() == 1;
    }

    public boolean isEmptyVideoList() {
        return mClipInfoList.isEmpty();
    }

    public int getClipCount() {
        if (mClipInfoList != null) {
            return mClipInfoList.size();
        }
        return 0;
    }

    /**
     * mRecordProgress == 1 表示只有一段完整视频 <br/>
     * 或当片段数量为1并且最后一段进度拉满的时候不需要画空白
     */
    private boolean isDrawLastSpace() {
        return !(mRecordProgress == 1 && getProgressClipCount() == 1);
    }

    /**
     * 片段数量
     */
    public int getProgressClipCount() {
        return mClipInfoList.size();
    }

    /**
     * 重置控制键和进度条的同时，取消点击状态
     */
    public void reset() {
        mClipInfoList.clear();
        mCurClipInfo = null;
        mRecordProgress = 0;
        outCircleRadius = mOutCircleInitRadius;
        innerRoundSquareWidth = mInnerRoundSquareInitWidth;
        innerCorner = innerRoundSquareWidth / 2;
        isRecording = false;
        mIsEnough = false;
        isRecordLongPress = false;

        if (null != nowAnimator) {
            nowAnimator.cancel();
        }

        changeRecordState(RecordState.RECORD_INIT);
        invalidate();
    }

    /**
     * 使用外部传进的录制视频时长设置UI中录制进度条的当前值
     *
     * @param progress
     *            当前录制视频时长
     */
    public void setProgress(float progress) {
        if(!isDualCaptureMode) {
            mIsEnough = (progress * mDuration >= 3000);
        }else {
            mIsEnough = (progress >= 1);
        }
        if (progress > 1) {
            progress = 1;
        }
        if (mCurClipInfo != null) {
            mCurClipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            mCurClipInfo.progress = progress - mRecordProgress;
        }
        invalidate();
    }

    private GestureDetector mGestureDetector;

    /**
     * A confirmed tap, or the second tap of a double tap, toggles recording through the listener;
     * a long press starts long-press recording.
     */
    class RecordGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            isClicking = true;
            LvLog.d(TAG, "速度点击" + (System.currentTimeMillis() - lastClickTime));
            // Throttle: a tap within 600 ms of the last accepted action is consumed and ignored.
            if (System.currentTimeMillis() - lastClickTime < RECORD_ACTION_TIME_INTERVAL) {
                LvLog.d(TAG, "速度过快, 不能点击");
                isClicking = false;
                return true;
            }

            //点击时如果当前要执行完成时长小于RECORD_DURATION_MIN，不让拍摄
            if (null != mCurClipInfo && mCurClipInfo.progress * mDuration < RECORD_DURATION_MIN) {
                LvLog.d(TAG, "record duration is less than " + RECORD_DURATION_MIN + "ms, can not click");
                isClicking = false;
                return true;
            }

            lastClickTime = System.currentTimeMillis();
            LvLog.d(TAG, "onSingleTapConfirmed");
            // Same PVManager report as onLongPress, sent only for taps that passed both checks.
            PVManager.forRecordPageSimpleClick(RecordButton.this.getContext(), "4");

            // The listener may veto the tap; lastClickTime is already updated, so a vetoed tap
            // still starts the throttle window.
            if (mOnRecordButtonStateChangedListener != null
                    && mOnRecordButtonStateChangedListener.onInterceptClick(isRecording)) {
                // 阻断
                isClicking = false;
                return true;
            }
            // The tap only informs the listener; this view's own state changes when onStartRecord
            // or onPauseRecord is called.
            if (isRecording) {
                if (mOnRecordButtonStateChangedListener != null) {
                    mOnRecordButtonStateChangedListener.onRecordPaused();
                }
            } else {
                if (mOnRecordButtonStateChangedListener != null) {
                    mOnRecordButtonStateChangedListener.onRecordStart();
                }
            }
            isClicking = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LvLog.d(TAG, "onDoubleTap");
            // GestureDetector does not confirm the first tap of a double tap, so routing the
            // second tap here gives one toggle per double tap, still throttled.
            onSingleTapConfirmed(e);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            LvLog.d(TAG, "onDoubleTapEvent：" + e.getAction());
            // Consuming the second UP keeps it out of onTouch's release handling.
            if (MotionEvent.ACTION_UP == e.getAction()) {
                return true;
            }
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LvLog.d(TAG, "onSingleTapUp");
            // Returning true consumes a plain tap's UP, so it never reaches onLongPressUp.
            isRecordLongPress = false;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            LvLog.d(TAG, "长按点击" + (System.currentTimeMillis() - lastClickTime));
            // lastClickTime is set before the recording and intercept checks, so even a long press
            // that is then rejected restarts the window.
            if (System.currentTimeMillis() - lastClickTime < RECORD_ACTION_TIME_INTERVAL) {
                LvLog.d(TAG, "速度过快, 不能长按");
                return;
            }
            PVManager.forRecordPageSimpleClick(RecordButton.this.getContext(), "4");
            lastClickTime = System.currentTimeMillis();

            // A long press while already recording does nothing.
            if (isRecording) {
                return;
            }
            if (mOnRecordButtonStateChangedListener != null
                    && mOnRecordButtonStateChangedListener.onInterceptLongPress(isRecording)) {
                // 阻断
                return;
            }
            LvLog.d(TAG, "onLongPress");
            animEnterLongPress();
        }
    }

    /**
     * Delays the exit animation and pause so they come no sooner than 600 ms after the long press
     * was accepted. A release after 200 ms waits 400 ms, and a release after 800 ms runs at once;
     * the wait is capped at 1000 ms. The throttle window then restarts from the release.
     */
    private boolean onLongPressUp(MotionEvent e) {
        long delta = System.currentTimeMillis() - lastClickTime;

        LvLog.d(TAG, "onLongPressUp delta time  = %s", delta);
        int updateTime = (int) Math.max(0, Math.min(RECORD_ACTION_TIME_INTERVAL - delta, 1000));
        LvLog.d(TAG, "onLongPressUp=" + updateTime);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animExitLongPress();
                // 已经是暂停状态则不再处理
                if (mRecordState == RecordState.RECORD_PAUSED) {
                    return;
                }

                // A full ring gets no onRecordPaused callback.
                pauseRecord(!(mRecordProgress >= 1f));
            }
        }, updateTime);
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    // 强制刷新上次点击时间
    public void updateLastClickForce() {
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Each constructor defers to initView for sizes, paints and touch handling.
     */
    public RecordButton(Context context) {
        super(context);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

}
