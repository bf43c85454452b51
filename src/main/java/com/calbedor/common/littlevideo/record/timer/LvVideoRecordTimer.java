/*
 * Turns elapsed wall-clock time into recorded-video time for a series of parts. startTimer posts
 * to MyHandler, which replaces any running MyCountDownTimer with a fresh one ticking every 50 ms.
 * Each tick scales the elapsed milliseconds by the part's speed and adds them both to durationTime
 * (this part) and to currentTime (all parts). Progress and completion go to the
 * RecordTimerListener, and completion fires once currentTime reaches totalTime. stopTimer stores
 * durationTime in the part and clears it, while currentTime carries over until releaseTimer or
 * setCurrentTime changes it.
 */
package com.calbedor.common.littlevideo.record.timer;

import android.os.Handler;
import android.os.Message;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.utils.LvLog;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 视频录制计时器
 */
public class LvVideoRecordTimer {
    /**
     * 总时长
     */
    private int totalTime;
    /**
     * 当前片段录制时长
     */
    private int durationTime;


    /**
     * 正计时
     */
    private int currentTime;

    /**
     * 每次回调的时间（正计时时间）
     */
    private static final int INTERVAL_TIME = 50;

    private MyCountDownTimer mCountDownTimer;
    /**
     * 录制完成标记
     */
    private boolean isRecordComplete = false;

    private RecordTimerListener mListener;
    /**
     * 录制速度
     */
    private int mRecordSpeed;


    /**
     * The handler is created at construction with the no-argument Handler constructor, so
     * countdowns are built, and tick, on the constructing thread's looper.
     */
    private Handler mDownTimerHandler = new LvVideoRecordTimer.MyHandler(this);

    PartInfo nowPartInfo;

    public LvVideoRecordTimer(int totalRecordTime, RecordTimerListener listener) {
        totalTime = totalRecordTime;
        mListener = listener;
    }

    /**
     * 开始计时
     */
    public void startTimer(PartInfo nextInfo) {
        if (nextInfo == null) {
            return;
        }
        nowPartInfo = nextInfo;
        durationTime = 0;
        isRecordComplete = false;
        mRecordSpeed = nextInfo.getRecordSpeed();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Timer creation is deferred to MyHandler, so the new countdown is created and started
        // from mDownTimerHandler's looper.
        mDownTimerHandler.sendEmptyMessage(0);
    }


    /**
     * 停止录制
     *
     * @return 当前录制的片段
     */
    public PartInfo stopTimer() {
        // The duration is written to the part before it is reset. currentTime is left as is, so
        // the next part continues from the running total.
        if (nowPartInfo != null) {
            nowPartInfo.setDuration(this.durationTime);
        }
        if (mCountDownTimer != null) {
            LvLog.d("LvRecord", "mCountDownTimer.cancel(); RecordDuration:" + getDuration());
            mCountDownTimer.cancel();
        }
        durationTime = 0;
        PartInfo thisPartInfo = nowPartInfo;
        nowPartInfo = null;
        return thisPartInfo;
    }

    /**
     * Only stops ticking: durationTime and nowPartInfo stay, though a later startTimer resets
     * durationTime to zero.
     */
    public void pauseTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

    }

    public void releaseTimer() {
        //不停顿重置
        durationTime = 0;
        currentTime = 0;
        nowPartInfo = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    class MyCountDownTimer extends CustomCountDownTimer {
        private long lastMillisUntilFinished;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isRecordComplete) {
                return;
            }
            // Each new MyCountDownTimer starts with 0 here, so its first tick only records a
            // baseline and adds a zero delta.
            if (lastMillisUntilFinished == 0) {
                lastMillisUntilFinished = millisUntilFinished;
            }

            //计算真实录制时间 根据选择的速度 得到正确的 视频片段时间
            long realIntervalTime = getRecordSpeedTime(mRecordSpeed, lastMillisUntilFinished - millisUntilFinished);

            // millisUntilFinished falls by the wall time between ticks, so the delta is real
            // elapsed time. For example, 50 ms adds 150 ms at speed 0 and 16 ms at speed 4.
            durationTime += realIntervalTime;

            currentTime += realIntervalTime;

            lastMillisUntilFinished = millisUntilFinished;
            LvLog.v("CustomCountDownTimer", "正计时  ：" + currentTime / (float) 1000 + "秒");

            LvLog.v("CustomCountDownTimer", "持续录制 ：" + durationTime / (float) 1000 + "秒");


            // On reaching totalTime the listener gets a final progress value and onRecordComplete,
            // then the timer cancels itself; the flag makes any later tick return early.
            if (currentTime >= totalTime) {
                if (mListener != null && !isRecordComplete) {
                    isRecordComplete = true;
                    mListener.onRecordProgress(currentTime);
                    mListener.onRecordComplete();
                    LvLog.d("LvRecord", "onRecordComplete--------------------- ");
                    this.cancel();

                }
            } else {
                if (mListener != null) {
                    LvLog.v("LvRecord", "持续录制 ：" + durationTime / (float) 1000 + "秒");
                    mListener.onRecordProgress(currentTime);
                }
            }

        }

        @Override
        public void onFinish() {
            // The flag keeps this from repeating a completion that onTick already sent.
            if (mListener != null && !isRecordComplete) {
                isRecordComplete = true;
                mListener.onRecordComplete();
            }
        }
    }


    /**
     * 录制进度
     *
     * @return 当前片段录制时长
     */
    public int getDuration() {
        return durationTime;
    }

    /**
     * 当前时间
     *
     * @return 正计时时间
     */
    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(int time) {
        this.currentTime = time;
    }

    /**
     * 得到真正时间  正计时 缩短时间 得到正常时间
     *
     * @param recordSpeed 所选择的速度
     * @param realTime    瞬间录制的 时间
     * @return 返回正确的 视频时间
     */
    public static long getRecordSpeedTime(int recordSpeed, long realTime) {
        // Maps real time to video time for speeds 0 to 4: it multiplies by 3 or 2, keeps the
        // value, or divides by 2 or 3 with integer truncation. Any other speed yields 0, so no
        // time accrues.
        switch (recordSpeed) {
            case 0:
                return realTime * 3;
            case 1:
                return realTime * 2;
            case 2:
                return realTime;
            case 3:
                return realTime / 2;
            case 4:
                return realTime / 3;
            default:
                return 0;
        }
    }

    /**
     * 普通速度转换成慢动作时间
     * @param recordSpeed 所选择的速度
     * @param realTime 普通速度下的时间
     * @return 转换后的时间
     */
    public static long turnRecordSpeedTime(int recordSpeed, long realTime) {
        // This is the inverse of getRecordSpeedTime except for truncation. At speed 0, 3000 ms
        // becomes 1000 and maps back to 3000, but 100 ms becomes 33 and comes back as 99.
        switch (recordSpeed) {
            case 0:
                return realTime / 3;
            case 1:
                return realTime / 2;
            case 2:
                return realTime;
            case 3:
                return realTime * 2;
            case 4:
                return realTime * 3;
            default:
                return 0;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<LvVideoRecordTimer> lvWRF;

        public MyHandler(LvVideoRecordTimer timer) {
            this.lvWRF = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LvVideoRecordTimer lvTimer = lvWRF.get();

            if (lvTimer == null) {
                return;
            }

            int preLeftTime = lvTimer.totalTime - lvTimer.currentTime;

            // No new countdown starts when currentTime is negative or already past totalTime.
            if (preLeftTime < 0 || preLeftTime > lvTimer.totalTime) {
                return;
            }

            if (lvTimer.mCountDownTimer != null) {
                lvTimer.mCountDownTimer.cancel();
            }

            // Integer.MAX_VALUE makes the countdown effectively unbounded, so ticking ends only
            // through cancel, including the one onTick makes at totalTime.
            lvTimer.mCountDownTimer = Objects.requireNonNull(lvTimer).new MyCountDownTimer(Integer.MAX_VALUE, LvVideoRecordTimer.INTERVAL_TIME);
            LvLog.d("LvRecord", "mCountDownTimer.start() --------" + lvTimer.mCountDownTimer.hashCode());

            lvTimer.mCountDownTimer.start();

        }
    }

}
