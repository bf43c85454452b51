/*
 * A bottom popup for choosing which fixed-length slice of the background music to use by dragging
 * a thumb along a 0–100 index. While the user drags, the slider callbacks turn the index into
 * tentative start and end times and pass them to the registered listener for live preview. The OK
 * button commits these tentative values, and cancel or back restores the last committed ones. Set
 * the total duration with setMusicDuration and seed the committed range with setMusicCutTime and
 * setThumbIndex before sliding, or the computed times are based on zero.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AbsBottomPopView;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.utils.BGMUtils;

/**
 * 音乐截取弹窗
 *
 */
public class MusicCutPopView extends AbsBottomPopView implements View.OnClickListener {
    private static final String TAG = "MusicCutPopView";

    /**
     * Set by onSeekChange and cleared by onKeyUp, so a key-up with no drag in between fires no
     * second range callback.
     */
    private boolean mSeekChanged;
    private boolean isAnim;
    private int mLastBgmCutIndex;
    /**
     * Tentative index and times (the *Temp fields) follow the drag, while mLastBgmCutIndex,
     * mMusicStartTime and mMusicEndTime hold the committed selection.
     */
    private int mBgmCutIndexTemp;

    private long mBgmStartTemp;
    private long mBgmEndTemp;
    private TextView mCutCancelTv;
    private TextView mCutOKTv;
    private TextView mMusicStartTimeTv;
    private TextView mMusicTotalDurationTv;

    private MusicSlidingView mMusicSlidingView;
    private OnMusicRangeChangeListener onMusicRangeChangeListener;
    //音乐使用的开始时间
    private long mMusicStartTime;
    //音乐使用的结束时间
    private long mMusicEndTime;
    //音乐总时间
    private long mBgmTotalDurationTemp;
    private long mBgmTotalDuration;

    public MusicCutPopView(Context context) {
        super(context);
        initView();
    }

    public MusicCutPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicCutPopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.lv_music_cut_popview, this);
        mMusicSlidingView = (MusicSlidingView) inflate.findViewById(R.id.music_slidingview);
        mCutCancelTv = (TextView) inflate.findViewById(R.id.tv_music_cut_cancel);
        mCutOKTv = (TextView) inflate.findViewById(R.id.tv_music_cut_ok);
        mMusicStartTimeTv = (TextView)inflate.findViewById(R.id.music_cut_start_time);
        mMusicTotalDurationTv = (TextView)inflate.findViewById(R.id.music_cut_total_time);
        mMusicSlidingView.setThumb(getResources().getDrawable(R.drawable.bgm_cut_sliding_thumb_bg));
        mMusicStartTimeTv.setTypeface(FontHelper.getAlternateBoldFont());
        mMusicTotalDurationTv.setTypeface(FontHelper.getAlternateBoldFont());
        setClickable(true);
        this.setListeners();
    }

    @Override
    protected void onOpenEnd() {
        mMusicSlidingView.invalidateView();
    }

    @Override
    protected void onCloseEnd() {

    }

    private void setListeners() {
        mCutCancelTv.setOnClickListener(this);
        mCutOKTv.setOnClickListener(this);
        mMusicSlidingView.setOnMusicRangeChangeListener(new MusicSlidingView.OnMusicRangeChangeListener() {
            @Override
            public void onKeyDown() {
                LvLog.d(TAG,"music slide, onKeyDown");
            }

            @Override
            public void onKeyUp(int index) {
                LvLog.d(TAG,"music slide, onKeyUp: index = " + index);
                // A plain tap without dragging does nothing.
                if (!mSeekChanged) {
                    return;
                }
                // Playback progress restarts only when the finger lifts at a different slice from
                // the previous one.
                if (index != mBgmCutIndexTemp) {
                    mMusicSlidingView.setPlayProgress(0);
                }

                // 实时预览选中的音乐
                mBgmCutIndexTemp = index;
                // The start is spread over the slack (total minus cut length) by the index. For
                // example, total 60000, cut 15000 and index 50 give (45000*50)/100 = 22500, so the
                // end is 37500.
                mBgmStartTemp = (mBgmTotalDurationTemp - mMusicSlidingView.getCutDuration()) * index / 100;
                mBgmEndTemp = mBgmStartTemp + mMusicSlidingView.getCutDuration();
                // If the music is shorter than the cut, the slack is negative, so the start is
                // clamped to 0 and the end to the total. For example, total 10000 and cut 15000
                // give the range 0..10000.
                if (mBgmStartTemp < 0) {
                    mBgmStartTemp = 0;
                }
                if (mBgmEndTemp > mBgmTotalDurationTemp) {
                    mBgmEndTemp = mBgmTotalDurationTemp;
                }
                mSeekChanged = false;
                if (onMusicRangeChangeListener != null) {
                    // needSeek is true only on release, so the listener seeks the player once the
                    // drag ends.
                    onMusicRangeChangeListener.onRangeChanged(index, mBgmStartTemp, mBgmEndTemp, true);
                }
            }

            @Override
            public void onReCalculateIndex(int index) {

            }

            @Override
            public void onSeekChange(int index) {

                mSeekChanged = true;
                // Same mapping as onKeyUp, but mBgmCutIndexTemp is not updated here and needSeek
                // is false, so this gives a preview only while dragging.
                mBgmStartTemp = (mBgmTotalDurationTemp - mMusicSlidingView.getCutDuration()) * index / 100;
                mBgmEndTemp = mBgmStartTemp + mMusicSlidingView.getCutDuration();
                if (mBgmStartTemp < 0) {
                    mBgmStartTemp = 0;
                }
                if (mBgmEndTemp > mBgmTotalDurationTemp) {
                    mBgmEndTemp = mBgmTotalDurationTemp;
                }
                if (onMusicRangeChangeListener != null) {
                    onMusicRangeChangeListener.onRangeChanged(index, mBgmStartTemp, mBgmEndTemp, false);
                }
            }
        });
    }

    public void setPlayProgress(float pos) {
        mMusicSlidingView.setPlayProgress(pos);
    }
    /**
     * Sets both the tentative and the committed range to the first slice, 0 to the cut length (not
     * clamped to the total), then moves the slider thumb.
     */
    public void resetThumbPos(boolean trigger) {
        mMusicStartTime = 0;

        mBgmStartTemp = 0;
        mBgmEndTemp = mMusicSlidingView.getCutDuration();
        mMusicEndTime = mBgmEndTemp;
        mBgmCutIndexTemp = 0;
        mLastBgmCutIndex = 0;
        mMusicSlidingView.resetThumbPos(trigger);
    }
    /**
     * Stores the total in the tentative field that every range calculation reads, then updates the
     * label and the slider.
     */
    public void setMusicDuration(long duration) {
        mBgmTotalDurationTemp = duration;
        updateTotalDurationTip();
        mMusicSlidingView.setTotalDuration(duration);
    }

    public void setCutDuration(long duration, boolean trigger) {
        mMusicSlidingView.setCutDuration(duration, trigger);
    }
    public void moveThumbByIndex(int index) {
        mMusicSlidingView.moveThumbByIndex(index);
    }

    /**
     * Updates only the stored indices without moving the thumb; call moveThumbByIndex separately
     * to reposition it.
     */
    public void setThumbIndex(int index) {
        mBgmCutIndexTemp = index;
        mLastBgmCutIndex = index;
    }

    private void updateTotalDurationTip() {
        mMusicTotalDurationTv.setText(BGMUtils.formatMsecTime(mBgmTotalDurationTemp));
    }
    public void setOnMusicRangeChangeListener(OnMusicRangeChangeListener listener) {
        this.onMusicRangeChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_music_cut_ok) {// 点击确定，更新选中的音乐
            // 1、更新MVC的数据； 2、关闭弹窗
            mMusicStartTime = mBgmStartTemp;
            mMusicEndTime = mBgmEndTemp;
            mLastBgmCutIndex = mBgmCutIndexTemp;
            if (onMusicRangeChangeListener != null) {
                onMusicRangeChangeListener.onOK(mLastBgmCutIndex, mMusicStartTime, mMusicEndTime);
            }
            close();
        } else if (v.getId() == R.id.tv_music_cut_cancel) {// 点击取消，更新选中的音乐
            // 1、更新MVC的数据； 2、关闭弹窗
            mBgmStartTemp = mMusicStartTime;
            mBgmEndTemp = mMusicEndTime;
            mBgmCutIndexTemp = mLastBgmCutIndex;
            moveThumbByIndex(mBgmCutIndexTemp);
            if (onMusicRangeChangeListener != null) {
                onMusicRangeChangeListener
                        .onCancel(mLastBgmCutIndex, mMusicStartTime, mMusicEndTime);
            }
            close();
        }
    }

    public void setMusicCutTime(long start, long end) {
        // Seeds the committed and tentative range to the same values, so an immediate cancel keeps
        // them.
        mMusicStartTime = mBgmStartTemp = start;
        mMusicEndTime = mBgmEndTemp = end;
    }

    public boolean onBackPress() {
        if (isOpened()) {
            // Back while open runs the same path as the cancel button and reports the event as
            // handled.
            mCutCancelTv.callOnClick();
            return true;
        }
        return false;
    }


    public interface OnMusicRangeChangeListener {

        /**
         * needSeek is false for updates during the drag and true on release.
         */
        void onRangeChanged(int index, long start, long end, boolean needSeek);

        void onOK(int index, long start, long end);

        void onCancel(int index, long start, long end);
    }

}
