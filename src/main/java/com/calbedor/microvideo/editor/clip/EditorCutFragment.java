/*
 * Shows a trim screen for one video clip. The user drags the in and out handles of a
 * TimelineTimeSpan, and the shared NvsLiveWindowPlayer loops over the selected range. Two ranges
 * are kept: the committed range (mRaw…) and the working range (mCut…) that the handle callbacks
 * edit. Cancel copies the committed range back over the working range. Confirm copies the working
 * range into the committed range. Either way the timeline trim point and the host activity's audio
 * point are updated, and the OnCutChangeListener is notified. Playback for each entry starts only
 * after both the view or show step and notifyEnterPageFinished have run, in either order.
 */
package com.calbedor.microvideo.editor.clip;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineIndicator;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;
import java.util.List;

public class EditorCutFragment extends BaseEditFragment implements View.OnClickListener, IEditOperate {

    private final static String TAG = "EditorCutFragment";
    /**
     * Working range, in the player's time units. The trim handles move it, and it is only made
     * permanent by onEditConfirm.
     */
    private long mCutStartTime = -1, mCutEndTime = -1;
    /**
     * Committed range. It is restored on cancel, replaced on confirm, and used to lay out the span
     * whenever the page is shown again.
     */
    private long mRawCutStartTime = -1, mRawCutEndTime = -1;
    private TimelineTimeSpan span;
    private TimelineEditor timelineEditor;
    private TextView tips;
    private static final String CLIP_VIDEO_PATH = "vPath";
    private static final String VIDEO_FRAME_RATE = "video_frame_rate";
    private String mVideoPath;
    private float mVideoFps;
    private long mVideoDuration;
    private ImageView mMiddlePlayIv;
    private TimelineIndicator indicatorView;
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();
    private boolean isDraggedIndicator;
    private long mCurrentPointerSeekTimeMs;
    /**
     * Audio trim-in read from the host activity on each entry. -1 means not read, or reset when
     * the page was hidden.
     */
    private long mAudioTrimIn = -1;
    private boolean isHidden;
    private boolean isChangeCutRange;
    private boolean isEnterPage;
    //进入页面动画播放结束
    private boolean isEnterAnimEnd;
    //是否已经初始化播放
    private boolean isInitStartPlayer;
    //是否已经初始化fragment
    private boolean isInitFragment;
    /**
     * Set while the duration tip is drawn in the warning color.
     */
    boolean isChangedColor;
    /**
     * Receives the result when the page is left. Cancel passes the committed range. Confirm passes
     * whether the range changed and the new range.
     */
    public interface OnCutChangeListener {
        //cancel
        void onCancelCut(long originalStartTime, long originalEndTime);
        //ensure
        void onEnsureCut(boolean isNewVideo, long startTime, long endTime);
    }

    /**
     * Like the two getters below, this casts the host to AHVideoEditorActivity, so the host must
     * be that class. It returns null while the fragment is detached.
     */
    public List<StickerInfo> getStickerInfoBackup() {
        if (getActivity() != null) {
            AHVideoEditorActivity ahVideoEditorActivity = (AHVideoEditorActivity) getActivity();
            return ahVideoEditorActivity.getStickerInfoBackup();
        }
        return null;
    }

    public List<StickerInfo> getCaptionInfoBackup() {
        if (getActivity() != null) {
            AHVideoEditorActivity ahVideoEditorActivity = (AHVideoEditorActivity) getActivity();
            return ahVideoEditorActivity.getCaptionInfoBackup();
        }
        return null;
    }

    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        if (getActivity() != null) {
            AHVideoEditorActivity ahVideoEditorActivity = (AHVideoEditorActivity) getActivity();
            return ahVideoEditorActivity.getEffectFxInfoBackup();
        }
        return null;
    }

    /**
     * Keeps the indicator following playback while the page is open. It is added on each entry and
     * removed by cancel and confirm.
     */
    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {

        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long stamp) {
            LvLog.d(TAG, "[ylq]EditorCutFragment, videoduration: %d onPlaybackTimelinePosition: %d", mVideoDuration, stamp);
            updateByPlayPositionChanged(stamp);
        }

        // The indicator's drag was switched off on entry. It is re-armed with a delay once
        // playback has really begun.
        @Override
        public void onPlaybackStart() {
            super.onFirstVideoFramePresented();
            LvLog.d(TAG, "cutfragment, onPlaybackStart");
            indicatorView.setIndicatorDragDelayedEnable(true);
        }

        // When playback completes, the indicator is placed at the working end.
        // updateByPlayPositionChanged still skips this while paused or dragging.
        @Override
        public void onPlaybackComplete() {
            updateByPlayPositionChanged(mCutEndTime);
        }
    };

    /**
     * This is the way to create the fragment. onCreate reads both arguments without a null check.
     */
    public static EditorCutFragment newInstance(String path, float videoFps) {
        EditorCutFragment clip = new EditorCutFragment();
        Bundle args = new Bundle();
        args.putString(CLIP_VIDEO_PATH, path);
        args.putFloat(VIDEO_FRAME_RATE, videoFps);
        clip.setArguments(args);
        return clip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoPath = getArguments().getString(CLIP_VIDEO_PATH);
        mVideoFps = getArguments().getFloat(VIDEO_FRAME_RATE);
        mRawCutStartTime = mCutStartTime = 0;
        // The working and committed ranges both start as the whole clip, from 0 to the player's
        // duration. mVideoDuration keeps that full length for the tip color check.
        mVideoDuration = mRawCutEndTime = mCutEndTime = mLiveWindowPlayer.getDuration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setMiddlePlayIv must be called before this, because mMiddlePlayIv is dereferenced below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_clip, null);
        rootView.findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        rootView.findViewById(R.id.editor_top_bar_ok).setOnClickListener(this);
        timelineEditor = (TimelineEditor) rootView.findViewById(R.id.clip_timeline_editor);
        indicatorView = (TimelineIndicator) rootView.findViewById(R.id.clip_timeline_indicator);
        tips = (TextView) rootView.findViewById(R.id.clip_editor_tips);

        // 循环播放
        mLiveWindowPlayer.setLoop(true);
        // 回调
        mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);

        mMiddlePlayIv.setVisibility(View.GONE);
        final View topBackBar = rootView.findViewById(R.id.editor_top_bar_ok_cancel);
        // This is posted so the bar's layout params exist. When isSupportHeteromorphismScreen
        // holds, the bar is pushed down by the status bar height.
        topBackBar.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topBackBar.getLayoutParams();
                    params.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    topBackBar.setLayoutParams(params);
                }
            }
        });

        // The audio trim-in is read after the span is built. isEnterPage is set before the check
        // below, so that notifyEnterPageFinished and this method can each see that the other half
        // has happened.
        initThumbSlideGallery();
        getAudioTimIn();
        isEnterPage = true;
        indicatorView.setIndicatorDragEnable(false);
        // This is the other half of the wait in notifyEnterPageFinished. If the animation
        // already ended, playback starts here.
        if (isEnterAnimEnd && !isInitStartPlayer) {
            initStartPlayer();
        }
        // From now on, a rebuilt view of this same instance passes false as the seventh
        // initTimelineEditor argument, where the first build passes true.
        isInitFragment = true;
        return rootView;
    }

    private void initThumbSlideGallery() {
        // A drag on the indicator pauses playback, seeks the preview frame and marks the pointer
        // as dragged. This stops playback callbacks from moving the indicator until onClickPlay.
        indicatorView.setOnSeekListener(new TimelineIndicator.OnSeekListener() {
            @Override
            public void onSeek(long timeMs, boolean showIcon) {
                if (isExitPage) {
                    return;
                }
                LvLog.d(TAG, "ThumbnailIndicator,OnSeekListener,currentTimeMs=" + timeMs);
                if (mLiveWindowPlayer.isPlaying()) {
                    mLiveWindowPlayer.pause();
                }
                isDraggedIndicator = true;
                mCurrentPointerSeekTimeMs = timeMs;
                mLiveWindowPlayer.seekTimeline(timeMs);
                mMiddlePlayIv.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            }
        });

        int margin = 0;
        // One device model, matched exactly by Build.MODEL, gets its own side margin. Both sides
        // use the same value, and it also shrinks the thumbnail strip width below.
        if ("Mi 10".equals(Build.MODEL)) {
             margin = getResources().getDimensionPixelOffset(R.dimen.clip_gallery_margin_xiaomi_10);
        }else{
             margin = getResources().getDimensionPixelOffset(R.dimen.clip_gallery_margin); //左右间距是一样的
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timelineEditor.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        timelineEditor.setLayoutParams(params);
        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        timelineEditor.setIndicatorView(indicatorView);
        timelineEditor.setMaskIsChangeWithHandle(true);
        timelineEditor.setIndicatorCanOutsideMask(false);
        timelineEditor.setMinDuration(3080L);
        // Hardware decoding for thumbnail frames is turned off only for devices on the BlackList.
        timelineEditor.setGrapFrameByHardwareDecode(!BlackList.isInEditGrapFrameHardwareDecodeBlackList());

        // Adding 0.5f before the int cast rounds to the nearest pixel. For example, a 1080 px
        // screen with 40 px margins gives 1000.
        int width = (int) (ScreenUtils.getScreenWidth(getActivity()) - margin * 2 + 0.5f);
        int height = (int) (getResources().getDimension(R.dimen.lv_clip_thumbsequence_style1_height) + 0.5f);
        // The editor takes times 1000 times finer than the fields, so the committed range is
        // scaled up here. The callbacks below divide by 1000L to scale back.
        timelineEditor.initTimelineEditor(mVideoPath, width, height, mRawCutStartTime * 1000, mRawCutEndTime * 1000, mVideoDuration * 1000, !isInitFragment, false);
        span = timelineEditor.getSingleSpan();
        timelineEditor.setSingleSpanShadow(R.drawable.clip_selected_bg);
        // Trim-in handle. For example, a reported 2,500,000 becomes startTime 2500. The player's
        // custom start and the indicator move only when the value really changes. The preview is
        // then paused and seeked to the new start, so the frame at the handle is shown.
        span.addOnChangeListener(new TimelineTimeSpan.OnTrimInChangeListener() {
            @Override
            public void onChange(long timeMs, boolean showIcon) {
                if (isExitPage) {
                    return;
                }
                isChangeCutRange = true;
                long startTime = timeMs / 1000L;
                if (mCutStartTime != startTime && mCutStartTime != -1) { // mCutStartTime == -1不起作用（防御性编程）
                    mCutStartTime = startTime;
                    mLiveWindowPlayer.setCustomStartTime(mCutStartTime);
                    indicatorView.updateOffset(startTime);
                    if (LvLog.sDebug) {
                        LvLog.i(TAG, "OnTrimIn.seekTimeline:%s", startTime);
                    }
                }
                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s), mCutStartTime(%s)", mCutStartTime, mCutEndTime, mCutStartTime);
                }
                mMiddlePlayIv.setVisibility(showIcon ? View.VISIBLE : View.GONE);
                if (showIcon) {
                    // The timeline's trim point is written only when showIcon is true. The
                    // player's custom start/end already follows every move.
                    TimelineUtils.setTimelineTrimPoint(mLiveWindowPlayer.getTimeline(), mCutStartTime * 1000L, mCutEndTime * 1000L);
                }
                // The respond flag is true, so the tip turns red when the selection gets too short
                // or covers the whole clip.
                updateTips((mCutEndTime - mCutStartTime) / 1000D, true);

                if (!mLiveWindowPlayer.isPaused()) {
                    mLiveWindowPlayer.pause();
                }
                mCurrentPointerSeekTimeMs = startTime;
                mLiveWindowPlayer.seekTimeline(startTime);
            }
        });

        // Trim-out handle. It mirrors the trim-in listener: it updates the custom end, and the
        // preview is seeked to the new end frame.
        span.addOnChangeListener(new TimelineTimeSpan.OnTrimOutChangeListener() {
            @Override
            public void onChange(long timeMs, boolean showIcon) {
                if (isExitPage) {
                    return;
                }
                isChangeCutRange = true;
                long endTime = timeMs / 1000L;
                if (mCutEndTime != endTime && mCutEndTime != -1) { // mCutEndTime == -1不起作用（防御性编程）
                    mCutEndTime = endTime;
                    mLiveWindowPlayer.setCustomEndTime(mCutEndTime);
                    indicatorView.updateOffset(endTime);
                    if (LvLog.sDebug) {
                        LvLog.i(TAG, "OnTrimOut.seekTimeline:%s", endTime);
                    }
                }
                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s), timeStamp(%s)", mCutStartTime, mCutEndTime, endTime);
                }
                mMiddlePlayIv.setVisibility(showIcon ? View.VISIBLE : View.GONE);
                if (showIcon) {
                    TimelineUtils.setTimelineTrimPoint(mLiveWindowPlayer.getTimeline(), mCutStartTime * 1000L, mCutEndTime * 1000L);
                }
                updateTips((mCutEndTime - mCutStartTime) / 1000D, true);

                if (!mLiveWindowPlayer.isPaused()) {
                    mLiveWindowPlayer.pause();
                }
                mCurrentPointerSeekTimeMs = endTime;
                mLiveWindowPlayer.seekTimeline(endTime);
            }
        });
        // The first tip shows the committed length in the neutral color.
        updateTips((mRawCutEndTime - mRawCutStartTime) / 1000D, false);
    }

    public void setMiddlePlayIv(ImageView mMiddlePlayIv) {
        this.mMiddlePlayIv = mMiddlePlayIv;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LvLog.i(TAG, "剪裁页面->visible=%s", !hidden);
        // The check skips repeated notifications with the same hidden value. Each real show redoes
        // the entry work from onCreateView, because cancel and confirm removed the listener and
        // cleared the flags.
        if (isHidden != hidden) {
            isHidden = hidden;
            if (!hidden) {
                isExitPage = false;
                // The span is laid out on the committed range again, so edits that were cancelled
                // do not show up.
                resetLastPosition();
                // 循环播放
                mLiveWindowPlayer.setLoop(true);
                mLiveWindowPlayer.setCustomPlayRange(mRawCutStartTime, mRawCutEndTime);
                updateTips((mRawCutEndTime - mRawCutStartTime) / 1000D, false);
                // 回调
                mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);
                getAudioTimIn();
                isEnterPage = true;
                indicatorView.setIndicatorDragEnable(false);
                if (isEnterAnimEnd && !isInitStartPlayer) {
                    initStartPlayer();
                }

            } else {
                // It is reset so that a stale trim-in is not used. It is read again on the next
                // show.
                mAudioTrimIn = -1;
            }
        }
    }

    /**
     * Called when the enter animation ends. Playback starts here if the page was already entered.
     * If not, the entry step starts it later, once.
     */
    public void notifyEnterPageFinished() {
        isEnterAnimEnd = true;
        if (isEnterPage && !isInitStartPlayer) {
            initStartPlayer();
        }
    }
    /**
     * isInitStartPlayer is set first, so a second trigger during the same entry does nothing.
     * Playback is restarted from scratch over the committed range.
     */
    public void initStartPlayer(){
        LvLog.w(TAG, "mRawCutStartTime(%d), mRawCutEndTime(%d)", mRawCutStartTime, mRawCutEndTime);
        isInitStartPlayer = true;
        mLiveWindowPlayer.stopPlay();
        mLiveWindowPlayer.startPlay(mRawCutStartTime,mRawCutEndTime);
    }
    private void resetLastPosition() {
        timelineEditor.updateSpanLayout(span, mRawCutStartTime*1000, mRawCutEndTime*1000);
    }

    /**
     * time is in seconds, computed as range / 1000D. For example, end 12000 and start 2000 give
     * 10.0, which shows as 10. The warning color applies only when respond is true and time is at
     * or below the 3280 threshold, or when the selection reaches the full clip length. Values at
     * or below the 3080 threshold are shown as 3.
     */
    private void updateTips(double time, boolean respond) {
        String timeColor = "#999999";
        if (respond) {
            if (time <= VideoUtils.timeMs2floatS(3280) || time * 1000 >= mVideoDuration) {
                isChangedColor = true;
                timeColor = "#F5594E";
            } else if (isChangedColor) {
                isChangedColor = false;
            }
        }

        LvLog.d(TAG, "updateTips,time=" + time);
        if (time <= VideoUtils.timeMs2floatS(3080)) {
            time = 3;
        }
        String tipsText = getResources().getString(R.string.lv_clip_video_page_duration_tip, timeColor, (int) time);
        tips.setText(Html.fromHtml(tipsText));
    }

    @Override
    public void onClick(View v) {
        if (isExitPage) {
            return;
        }
        // 双击判断
        if (mDoubleClickUtil.isFastDoubleClick(300)) {
            return;
        }
        if (v.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        } else if (v.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        }
    }

    /**
     * After a handle move, playback restarts from the dragged pointer only when that pointer lies
     * strictly inside the working range. Otherwise it restarts from the start. For example, with
     * range 2000–8000, pointer 5000 resumes at 5000, while pointer 8000 or 2000 resumes at 2000.
     * With no range change, a paused player just resumes.
     */
    public void onClickPlay() {
        mMiddlePlayIv.setVisibility(View.GONE);
        if (isChangeCutRange) {
            resetAudioPointWhenRestartPlay();
            long seekTime = (mCurrentPointerSeekTimeMs >= mCutEndTime || mCurrentPointerSeekTimeMs <= mCutStartTime) ? mCutStartTime : mCurrentPointerSeekTimeMs;

            mLiveWindowPlayer.stopPlay();
            mLiveWindowPlayer.resumePlayFrom(seekTime, mCutEndTime);
            isChangeCutRange = false;
        } else {
            if (mLiveWindowPlayer.isPaused()) {
                mLiveWindowPlayer.resume();
            }
        }
        // This clears the drag mark, so playback callbacks move the indicator again.
        isDraggedIndicator = false;
    }

    /**
     * While the working range differs from the committed one, audio restarts at offset 0.
     * Otherwise the saved trim-in is reused, with -1 treated as 0.
     */
    private void resetAudioPointWhenRestartPlay() {
        if (mRawCutStartTime != mCutStartTime || mRawCutEndTime != mCutEndTime) {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint(0, mCutStartTime, mCutEndTime);
        } else {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint((mAudioTrimIn == -1 ? 0 : mAudioTrimIn), mCutStartTime, mCutEndTime);
        }
    }

    public void onClickPause() {
    }

    private void getAudioTimIn() {
        mAudioTrimIn = ((AHVideoEditorActivity) getActivity()).getAudioTrimIn();
    }

    @Override
    public void onResume() {
        super.onResume();
        LvLog.d("EditorCutFragment-->onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private OnCutChangeListener mCutListener;
    private boolean isExitPage;

    public void setOnCutListener(OnCutChangeListener listener) {
        mCutListener = listener;
    }

    /**
     * isExitPage makes this run once per visit, and it also blocks the handle, seek and click
     * callbacks. Resetting the entry flags lets the next show start playback again. mCutListener
     * must already be set.
     */
    @Override
    public void onEditCancel(boolean isBackPress) {
        if (isExitPage) {
            return;
        }
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        isDraggedIndicator = false;

        LvLog.w(TAG, "onCancelCut(mRawCutStartTime:%s, mRawCutEndTime(%s)", mRawCutStartTime, mRawCutEndTime);
        mCutStartTime = mRawCutStartTime;
        mCutEndTime = mRawCutEndTime;
        TimelineUtils.setTimelineTrimPoint(mLiveWindowPlayer.getTimeline(), mRawCutStartTime*1000, mRawCutEndTime*1000);
        // The saved audio trim-in is reapplied if one was read. Otherwise the overload without an
        // offset is used.
        if (mAudioTrimIn != -1) {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint(mAudioTrimIn, mCutStartTime, mCutEndTime);
        } else {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint(mCutStartTime, mCutEndTime);
        }
        // The listener is removed so that playback in other pages does not move this indicator.
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        mLiveWindowPlayer.setLoop(true);
        mMiddlePlayIv.setVisibility(View.GONE);
        mCutListener.onCancelCut(mRawCutStartTime, mRawCutEndTime);
    }

    /**
     * isChange is computed before the committed range is overwritten, since after that the two
     * ranges are always equal.
     */
    @Override
    public void onEditConfirm() {
        if (isExitPage) {
            return;
        }
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        isDraggedIndicator = false;
        LvLog.w(TAG, "onEnsureCut(startTime:%s, endTime(%s)", mCutStartTime, mCutEndTime);
        boolean isChange = !(mRawCutStartTime == mCutStartTime && mRawCutEndTime == mCutEndTime);
        mRawCutStartTime = mCutStartTime;
        mRawCutEndTime = mCutEndTime;
        TimelineUtils.setTimelineTrimPoint(mLiveWindowPlayer.getTimeline(), mCutStartTime*1000, mCutEndTime*1000);
        // A new range, or no saved trim-in, restarts the audio at offset 0. An unchanged range
        // keeps the saved trim-in.
        if (isChange || mAudioTrimIn == -1) {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint(0, mRawCutStartTime, mRawCutEndTime);
        } else {
            ((AHVideoEditorActivity) getActivity()).changeAudioPoint(mAudioTrimIn, mRawCutStartTime, mRawCutEndTime);
        }

        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        mLiveWindowPlayer.setLoop(true);
        mMiddlePlayIv.setVisibility(View.GONE);
        mCutListener.onEnsureCut(isChange, mRawCutStartTime, mRawCutEndTime);
    }

    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    /**
     * The editor is null when onCreateView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timelineEditor != null) {
            timelineEditor.dispose();
        }
    }

    /**
     * 根据时间线指针位置，更新指示器位置
     *
     * @param currentTimeMs
     */
    private void updateByPlayPositionChanged(long currentTimeMs) {
        if (isExitPage) {
            return;
        }
        // 不拖动时间线并且正常播放到边界的情况会进行更新指示器位置
        if (!isDraggedIndicator) {
            // Positions outside the working range are ignored. The position is still recorded
            // while paused, so onClickPlay can resume from it.
            if (currentTimeMs < mCutStartTime || currentTimeMs > mCutEndTime) {
                return;
            }
            mCurrentPointerSeekTimeMs = currentTimeMs;
            // 暂停时不更新指示器
            if (mLiveWindowPlayer.isPlaying()) {
                indicatorView.updateOffset(currentTimeMs);
                mMiddlePlayIv.setVisibility(View.GONE);
            }
        }
    }
}
