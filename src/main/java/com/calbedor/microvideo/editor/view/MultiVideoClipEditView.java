/*
 * Bottom panel for editing one clip: the user trims its start and end on a timeline editor, picks
 * one of five speeds and rotates it in 90-degree steps, then confirms or cancels. A caller shows
 * it with open(), loads it through the video or image init method, and gets every change through
 * OnVideoClipEditListener. Working values live in mCutStartTime, mCutEndTime, mSpeedType and
 * mRotateAngle. The mRaw* copies keep the last confirmed state so that cancel can restore it. Trim
 * callbacks from the editor write into the working times and refresh the duration text.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.cut.CutTimelineEditor;
import com.calbedor.microvideo.cut.CutTimelineIndicator;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.DurationFormatUtils;

/**
 * Inflates its own layout as a child, so it works once placed in a parent and is shown and hidden
 * with open() and close().
 */
public class MultiVideoClipEditView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MultiVideoClipEditView";
    /**
     * Shortest selection the editor allows, and the floor used when showing or confirming a cut;
     * 1000 is shown as one second.
     */
    private static final long CUT_MIN_LIMIT_DURATION = 1000;
    /**
     * Cap for image clips. It is the editor's largest selection and the total shown in the
     * duration text, and it is public so callers can use the same limit.
     */
    public static final long IMAGE_CLIP_CUT_MAX_DURATION = 10200;

    private Uri mVideoUriPath;
    private String mVideoPath;
    private long mCutStartTime;
    private long mCutEndTime;
    /**
     * The mRaw* fields hold the values from the last init or OK; cancel copies them back into the
     * working fields.
     */
    private long mRawCutStartTime;
    private long mRawCutEndTime;
    private long mVideoDuration;
    private AhTimeline mNvsTimeline;
    private Animation upAnimation;
    private Animation closeAnimation;
    private boolean isEditVideoClip;
    /**
     * Speed index from 0 to 4, matching the five buttons from slowest to fastest; 2 is the normal
     * button, which initView selects by default.
     */
    private int mSpeedType = 2;
    private int mRawSpeedType;
    private int mRotateAngle;// 旋转角度
    private int mRawRotateAngle;// 旋转角度
    private OnVideoClipEditListener mOnVideoClipEditListener;

    private TextView mEditCancel;
    private TextView mEditOk;
    private ImageView mRotateIv;
    private TextView mSpeedSlowestTv;
    private TextView mSpeedSlowTv;
    private TextView mSpeedNormalTv;
    private TextView mSpeedFastTv;
    private TextView mSpeedFastestTv;
    private CutTimelineEditor timelineEditor;
    private CutTimelineIndicator indicatorView;
    private TextView mDurationTv;
    private TextView mCutDurationTv;
    private View mSpeedContainer;
    private TextView mTotalPrefixView;
    private TextView mCutPrefixView;
    /**
     * Shared guard so that OK and cancel ignore a repeat tap that comes too soon after the
     * previous one.
     */
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();

    public MultiVideoClipEditView(Context context) {
        super(context);
        initView();
    }

    public MultiVideoClipEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiVideoClipEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Loads both drawer animations, inflates the layout into this view, binds the child views and
     * click handlers, then sets defaults: cancel is hidden and normal speed is selected, to match
     * mSpeedType's starting value of 2.
     */
    private void initView() {
        //⬆️上移动画
        upAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ahlib_common_anim_updrawer);
        //⬇️下移动画
        closeAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ahlib_common_anim_updrawer_close);
        // The panel is hidden only when the slide-down ends, so close() can animate before the
        // view becomes GONE.
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Passing this as root attaches the layout as a child, so view is this panel and
        // findViewById searches its subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_video_clip_edit, this);
        mEditCancel = view.findViewById(R.id.tv_clip_edit_cancel);
        mEditOk = view.findViewById(R.id.tv_clip_edit_ok);
        mRotateIv = view.findViewById(R.id.iv_rotate);

        mSpeedSlowestTv = view.findViewById(R.id.speed_slowest);
        mSpeedSlowTv = view.findViewById(R.id.speed_slow);
        mSpeedNormalTv = view.findViewById(R.id.speed_normal);
        mSpeedFastTv = view.findViewById(R.id.speed_fast);
        mSpeedFastestTv = view.findViewById(R.id.speed_fastest);

        timelineEditor = view.findViewById(R.id.clip_timeline_editor);
        indicatorView = view.findViewById(R.id.clip_timeline_indicator);
        mSpeedContainer = view.findViewById(R.id.speed_container);

        mDurationTv = view.findViewById(R.id.tv_duration);
        mCutDurationTv = view.findViewById(R.id.tv_cut_duration);

        mTotalPrefixView = view.findViewById(R.id.tv_prefix_1);
        mCutPrefixView = view.findViewById(R.id.tv_prefix_2);

        setListener();

        // Cancel starts hidden, so by default only OK is shown.
        mEditCancel.setVisibility(GONE);
        mSpeedNormalTv.setSelected(true);

        // 设置时间文案使用粗体字体
        mDurationTv.setTypeface(FontHelper.getAlternateBoldFont());
        mCutDurationTv.setTypeface(FontHelper.getAlternateBoldFont());
    }

    /**
     * Visibility is set before the slide-up starts, because a GONE view does not draw its
     * animation.
     */
    public void open() {
        setVisibility(VISIBLE);
        this.startAnimation(upAnimation);
    }

    /**
     * Only starts the slide-down; the listener set in initView sets GONE when it ends.
     */
    public void close() {
        this.startAnimation(closeAnimation);
    }

    /**
     * Sets up the panel for a video clip. Incoming cut times are divided by the speed factor of
     * speedType, so they are stored on the sped-up timeline. If getVideoSpeed returned 2.0, a cut
     * from 4000 to 10000 would be stored as 2000 to 5000. The raw copies take the same values,
     * then the buttons, the duration text and the editor are refreshed with frame grabbing on.
     */
    public void initThumbSlideGalleryForVideoClip(Uri inputUri, String inputPath, long inCutStartTime, long inCutEndTime,
            long videoDuration, int rotateAngle, int speedType) {
        isEditVideoClip = true;
        //speed有初始值
        mRawSpeedType = mSpeedType = speedType;
        float checkSpeed = LvVideo.getVideoSpeed(speedType);
        mVideoPath = inputPath;
        mVideoUriPath = inputUri;
        mRawCutStartTime = mCutStartTime = (long) (inCutStartTime / checkSpeed) ;
        mRawCutEndTime = mCutEndTime = (long) (inCutEndTime / checkSpeed);
        mVideoDuration = videoDuration;
        mRawRotateAngle = mRotateAngle = rotateAngle;
        setSpeedBtnState(mSpeedType);
        updateDurationTip(true);
        // Clips shorter than 3000 hide the speed buttons but keep their space, since INVISIBLE
        // still takes layout room.
        mSpeedContainer.setVisibility(mVideoDuration < 3000 ? INVISIBLE : VISIBLE);
        mRotateIv.setVisibility(VISIBLE);
        updateThumbSlideGallery(true);
    }

    /**
     * Sets up the panel for an image clip. Times are stored as given with no speed scaling, speed
     * is forced to the normal index, and the speed and rotate controls are hidden. Rotation and
     * the raw speed and angle keep their earlier values.
     */
    public void initThumbSlideGalleryForImageClip(String inputPath, long inCutStartTime, long inCutEndTime,
            long videoDuration) {
        mSpeedType = 2;
        isEditVideoClip = false;
        mVideoPath = inputPath;
        mRawCutStartTime = mCutStartTime = inCutStartTime;
        mRawCutEndTime = mCutEndTime = inCutEndTime;
        mVideoDuration = videoDuration;
        updateDurationTip(true);
        mSpeedContainer.setVisibility(INVISIBLE);
        mRotateIv.setVisibility(INVISIBLE);
        updateThumbSlideGalleryForImageClip();
    }

    /**
     * Builds the timeline editor for an image. Thumbnails span the screen width and are 38dp tall,
     * and the selection is kept between CUT_MIN_LIMIT_DURATION and IMAGE_CLIP_CUT_MAX_DURATION.
     */
    private void updateThumbSlideGalleryForImageClip() {
        int thumbNailWidth = ScreenUtils.getScreenWidth(getContext());
        int thumbNailHeight = ScreenUtils.dpToPxInt(getContext(), 38.0F);
        timelineEditor.setFixThumbCount(true);
        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        timelineEditor.setIndicatorView(indicatorView);
        timelineEditor.setMaskIsChangeWithHandle(true);
        timelineEditor.setIndicatorCanOutsideMask(false);
        timelineEditor.setIndicatorChangeWithTouch(true);
        timelineEditor.setMinDuration(CUT_MIN_LIMIT_DURATION);
        timelineEditor.setMaxDuration(IMAGE_CLIP_CUT_MAX_DURATION);
        // Cut times and durations are multiplied by 1000 here, while the min and max above are
        // passed unscaled.
        timelineEditor.initTimelineEditor(mVideoUriPath, mVideoPath, thumbNailWidth, thumbNailHeight,
                mCutStartTime * 1000, mCutEndTime * 1000,
                IMAGE_CLIP_CUT_MAX_DURATION * 1000, mVideoDuration * 1000);
        // 设置选中区域的阴影效果
        timelineEditor.setSingleSpanShadow(R.drawable.clip_selected_bg);
        timelineEditor.setOnIndicatorSeekListener(new CutTimelineEditor.OnIndicatorSeekListener() {
            @Override
            public void onSeek(long timestamp, boolean fromUser) {
                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onIndicatorSeek(timestamp, fromUser);
                }
            }
        });
        timelineEditor.setOnTrimInChangeListener(new CutTimelineEditor.OnTrimInChangeListener() {
            @Override
            public void onChange(long timestamp, boolean fromUser) {
                mCutStartTime = timestamp;
                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onTrimInChange(mCutStartTime, fromUser);
                }
                // Moves the indicator to the new trim point, so it follows the handle being
                // dragged.
                indicatorView.updateOffset(timestamp);
                updateDurationTip(false);

                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s)", mCutStartTime, mCutEndTime);
                }
            }
        });
        timelineEditor.setOnTrimOutChangeListener(new CutTimelineEditor.OnTrimOutChangeListener() {
            @Override
            public void onChange(long timestamp, boolean fromUser) {
                // An end at exactly mVideoDuration is pulled back by one, so 8000 becomes 7999 and
                // the stored end never equals the full length.
                if (timestamp == mVideoDuration) {
                    // 结束时间不取到视频总时长，往前减1
                    timestamp = mVideoDuration - 1;
                }

                mCutEndTime = timestamp;

                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onTrimOutChange(mCutEndTime, fromUser);
                }
                indicatorView.updateOffset(timestamp);
                updateDurationTip(false);

                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s), timeStamp(%s)",
                            mCutStartTime, mCutEndTime, timestamp);
                }
            }
        });
        // After 700 ms, the thumbnail strip, if the editor has one, is laid out and redrawn once
        // more.
        timelineEditor.postDelayed(new Runnable() {
            @Override
            public void run() {
                View thumbSeqView = timelineEditor.getThumbnailSequenceView();
                if (thumbSeqView != null) {
                    thumbSeqView.requestLayout();
                    thumbSeqView.invalidate();
                }
            }
        }, 700);
    }

    /**
     * Builds the timeline editor for a video. The full length on the sped-up timeline is
     * mVideoDuration * 1000 / speed factor: a duration of 9000 at factor 1.5 gives 6000000, and
     * 6000 is passed as the largest selection. isGrap turns thumbnail frame grabbing on for the
     * first build and off for rebuilds after a speed change.
     */
    private void updateThumbSlideGallery(boolean isGrap) {
        int thumbNailWidth = ScreenUtils.getScreenWidth(getContext());
        int thumbNailHeight = getResources().getDimensionPixelOffset(
                R.dimen.lv_clip_thumbsequence_style1_height);
        float checkSpeed = LvVideo.getVideoSpeed(mSpeedType);
        long correctDuration = (long) (mVideoDuration * 1000 / checkSpeed);
        // While CommConstants.isSecondStage is set, the user cannot seek with the indicator;
        // setIndicatorChangeWithTouch below follows the same flag.
        indicatorView.setCanSeekIndicator(!CommConstants.isSecondStage);
        timelineEditor.setFixThumbCount(true);
        timelineEditor.setRealTimeThumbLoad(true);
        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        timelineEditor.setIndicatorView(indicatorView);
        // 修改截帧范围随手柄
        timelineEditor.setMaskIsChangeWithHandle(true);
        // 手柄不可以超出总长度
        timelineEditor.setIndicatorCanOutsideMask(false);
        timelineEditor.setIndicatorChangeWithTouch(!CommConstants.isSecondStage);
        timelineEditor.setMinDuration(CUT_MIN_LIMIT_DURATION);
        timelineEditor.setMaxDuration(correctDuration / 1000);
        // 黑名单以外的设备使用硬件解码截帧
        timelineEditor.setGrapFrameByHardwareDecode(!BlackList.deviceInGrapFrameHardwareDecodeBlackList());
        timelineEditor.setCanGrapFrame(isGrap);
        timelineEditor.initTimelineEditor(mVideoUriPath, mVideoPath, thumbNailWidth, thumbNailHeight,
                mCutStartTime * 1000, mCutEndTime * 1000,
                correctDuration, mVideoDuration * 1000);
        // 设置选中区域的阴影效果
        timelineEditor.setSingleSpanShadow(R.drawable.clip_selected_bg);
        timelineEditor.setOnIndicatorSeekListener(new CutTimelineEditor.OnIndicatorSeekListener() {
            @Override
            public void onSeek(long timestamp, boolean fromUser) {
                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onIndicatorSeek(timestamp, fromUser);
                }
            }
        });
        // Same handling as the image path: the editor's timestamp becomes the new start, and the
        // tip is refreshed without the init colour rule.
        timelineEditor.setOnTrimInChangeListener(new CutTimelineEditor.OnTrimInChangeListener() {
            @Override
            public void onChange(long timestamp, boolean fromUser) {
                mCutStartTime = timestamp;
                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onTrimInChange(mCutStartTime, fromUser);
                }
                indicatorView.updateOffset(timestamp);
                updateDurationTip(false);
                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s)", mCutStartTime, mCutEndTime);
                }
            }
        });
        timelineEditor.setOnTrimOutChangeListener(new CutTimelineEditor.OnTrimOutChangeListener() {
            @Override
            public void onChange(long timestamp, boolean fromUser) {
                // Same end clamp as in the image path.
                if (timestamp == mVideoDuration) {
                    // 结束时间不取到视频总时长，往前减1
                    timestamp = mVideoDuration - 1;
                }
                mCutEndTime = timestamp;
                if (mOnVideoClipEditListener != null) {
                    mOnVideoClipEditListener.onTrimOutChange(mCutEndTime, fromUser);
                }
                indicatorView.updateOffset(timestamp);
                updateDurationTip(false);
                if (LvLog.sDebug) {
                    LvLog.w(TAG, "onChange(startTime:%s, endTime(%s), timeStamp(%s)",
                            mCutStartTime, mCutEndTime, timestamp);
                }
            }
        });
    }

    /**
     * All eight controls share this view's onClick, which dispatches by view id.
     */
    private void setListener() {
        mEditCancel.setOnClickListener(this);
        mEditOk.setOnClickListener(this);
        mRotateIv.setOnClickListener(this);
        mSpeedSlowestTv.setOnClickListener(this);
        mSpeedSlowTv.setOnClickListener(this);
        mSpeedNormalTv.setOnClickListener(this);
        mSpeedFastTv.setOnClickListener(this);
        mSpeedFastestTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OK is debounced. It then starts closing, stops thumbnail grabbing, widens a cut shorter
        // than CUT_MIN_LIMIT_DURATION, commits the working values as the confirmed state and
        // reports them.
        if (v.getId() == R.id.tv_clip_edit_ok) {
            if (mDoubleClickUtil.isFastDoubleClick(300)) {
                return;
            }
            close();
            timelineEditor.cancelGrapThumbnail();

            // Example: start 5000 and end 5400 leave 400, so clipDiff is 600. The end moves to
            // 6000 if that stays within mVideoDuration / speed factor. Otherwise the start moves
            // back to 4400 if that is not negative, and if neither fits, the short cut is kept.
            if (mCutEndTime - mCutStartTime < CUT_MIN_LIMIT_DURATION) {
                //修复单段视频剪辑起始位置与结束位置的时长小于1000ms时的显示问题
                long clipDiff = CUT_MIN_LIMIT_DURATION - (mCutEndTime - mCutStartTime);
                //修复单段剪辑结束位置
                float checkSpeed = LvVideo.getVideoSpeed(mSpeedType);
                long checkEndTime = (long) (mVideoDuration / checkSpeed);
                if (mCutEndTime + clipDiff <= checkEndTime) {
                    mCutEndTime = mCutEndTime + clipDiff;
                    LvLog.d(TAG, "单段视频剪裁结束位置矫正，避免出现小于1秒的情况，矫正数值： " + clipDiff);
                } else if (mCutStartTime - clipDiff >= 0) {
                    mCutStartTime = mCutStartTime - clipDiff;
                    LvLog.d(TAG, "单段视频剪裁起始位置矫正，避免出现小于1秒的情况，矫正数值： " + clipDiff);
                }
            }

            // Committing here means a later cancel restores these values, not the ones from init.
            mRawCutStartTime = mCutStartTime;
            mRawCutEndTime = mCutEndTime;
            mRawRotateAngle = mRotateAngle;
            mRawSpeedType = mSpeedType;

            if (mOnVideoClipEditListener != null) {
                mOnVideoClipEditListener.onOkClick(mCutStartTime, mCutEndTime, mSpeedType, mRotateAngle);
            }
        } else if (v.getId() == R.id.tv_clip_edit_cancel) {
            if (mDoubleClickUtil.isFastDoubleClick(300)) {
                return;
            }
            close();
            // Cancel drops the edits by copying the confirmed values back, then reports them
            // through onCancelClick.
            mCutStartTime = mRawCutStartTime;
            mCutEndTime = mRawCutEndTime;
            mRotateAngle = mRawRotateAngle;
            mSpeedType = mRawSpeedType;

            if (mOnVideoClipEditListener != null) {
                mOnVideoClipEditListener.onCancelClick(mCutStartTime, mCutEndTime, mSpeedType, mRotateAngle);
            }
        } else if (v.getId() == R.id.iv_rotate) {
            // The listener receives the angle after the step.
            changeRotation();
            if (mOnVideoClipEditListener != null) {
                mOnVideoClipEditListener.onRotate(mRotateAngle);
            }
        } else if (v.getId() == R.id.speed_slowest) {
            // Button order maps to speed indices 0 through 4.
            changeSpeed(0);
        } else if (v.getId() == R.id.speed_slow) {
            changeSpeed(1);
        } else if (v.getId() == R.id.speed_normal) {
            changeSpeed(2);
        } else if (v.getId() == R.id.speed_fast) {
            changeSpeed(3);
        } else if (v.getId() == R.id.speed_fastest) {
            changeSpeed(4);
        }
    }

    /**
     * Turns anticlockwise by 90. From 0 the angle goes -90, -180, -270, -360, and the next tap
     * after -360 gives -90, so once rotated it stays between -360 and -90.
     */
    private void changeRotation() {
        if (mRotateAngle == -360) {
            mRotateAngle = -90;
        } else {
            mRotateAngle -= 90;
        }
    }

    /**
     * Clears all five buttons, then selects the one for speedType; a value outside 0 to 4 leaves
     * none selected.
     */
    private void setSpeedBtnState(int speedType) {
        mSpeedSlowestTv.setSelected(false);
        mSpeedSlowTv.setSelected(false);
        mSpeedNormalTv.setSelected(false);
        mSpeedFastTv.setSelected(false);
        mSpeedFastestTv.setSelected(false);
        if (speedType == 0) {
            mSpeedSlowestTv.setSelected(true);
        } else if (speedType == 1) {
            mSpeedSlowTv.setSelected(true);
        } else if (speedType == 2) {
            mSpeedNormalTv.setSelected(true);
        } else if (speedType == 3) {
            mSpeedFastTv.setSelected(true);
        } else if (speedType == 4) {
            mSpeedFastestTv.setSelected(true);
        }
    }

    /**
     * A speed change resets the cut to the whole clip on the new timeline: start 0 and end
     * mVideoDuration / factor, so 9000 at factor 1.5 gives 6000. The fields are updated before the
     * tip and the listener because both read them, and the editor is rebuilt without frame
     * grabbing.
     */
    private void changeSpeed(int speedType) {
        mSpeedType = speedType;
        setSpeedBtnState(speedType);
        mCutStartTime = 0;
        // 更换速度后重置裁剪结束时间
        mCutEndTime = (long) (mVideoDuration / LvVideo.getVideoSpeed(mSpeedType));
        updateDurationTip(false);
        if (mOnVideoClipEditListener != null) {
            mOnVideoClipEditListener.onSpeedChanged(mCutStartTime, mCutEndTime, mSpeedType);
        }
        updateThumbSlideGallery(false);
    }

    /**
     * Shows the total and the selected length in whole seconds. The selection is floored at
     * CUT_MIN_LIMIT_DURATION, so a 400 cut reads 1 second, the length OK will widen it to. The
     * total is mVideoDuration / factor for video and IMAGE_CLIP_CUT_MAX_DURATION for images.
     */
    private void updateDurationTip(boolean isInit) {
        long duration = mCutEndTime - mCutStartTime;
        if (duration < CUT_MIN_LIMIT_DURATION) {
            duration = CUT_MIN_LIMIT_DURATION;
        }
        String formatTime = DurationFormatUtils.formatDurationToSecond(duration);

        long totalDuration;
        if (isEditVideoClip) {
            float checkSpeed = LvVideo.getVideoSpeed(mSpeedType);
            totalDuration = (long) (mVideoDuration / checkSpeed);
        } else {
            totalDuration = IMAGE_CLIP_CUT_MAX_DURATION;
        }
        String totalFormatTime = DurationFormatUtils.formatDurationToSecond(totalDuration);

        LvLog.d(TAG, "totalDurationMs:" + totalDuration + "，cutDurationMs:" + duration);

        mDurationTv.setText(totalFormatTime + getResources().getString(R.string.lv_multi_s));
        // 非初始化时，剪辑后时长为1秒则显示为红色
        String durationColor = isInit || !"1".equals(formatTime) ? "#99ffffff" : "#FFFF0000";
        String afterClipTimeTmp = getResources().getString(
                R.string.lv_clip_video_page_duration_tip, durationColor, Integer.parseInt(formatTime));
        mCutDurationTv.setText(Html.fromHtml(afterClipTimeTmp));
    }

    /**
     * Lets playback move the indicator, passing the timestamp straight through.
     */
    public void updateIndicatorByVideoProgress(long timestampUs) {
        if (indicatorView != null) {
            indicatorView.updateOffset(timestampUs);
        }
    }

    public void setOnVideoClipEditListener(OnVideoClipEditListener onVideoClipEditListener) {
        this.mOnVideoClipEditListener = onVideoClipEditListener;
    }

    public void setNvsTimeline(AhTimeline timeline) {
        mNvsTimeline = timeline;
    }

    /**
     * Passes disposal on to the timeline editor if the layout supplied one.
     */
    public void dispose() {
        if (timelineEditor != null) {
            timelineEditor.dispose();
        }
    }

    // 视频编辑相关监听器，包括对截帧、倍速和旋转三个功能的监听
    public interface OnVideoClipEditListener {
        // 裁剪起止点变化
        void onTrimInChange(long inTime, boolean isUser);

        /**
         * Called with the new end after the clamp that keeps it below mVideoDuration.
         */
        void onTrimOutChange(long outTime, boolean isUser);

        // seek
        void onIndicatorSeek(long seekTime, boolean isUser);

        // 倍速变化
        void onSpeedChanged(long inTime, long outTime, int speedType);
        // 旋转角度
        void onRotate(int rotateAngle);
        // 点击ok回调，回传时间轴等数据
        void onOkClick(long inTime, long outTime, int speedType, int rotateAngle);
        // 点击cancel回调，回传时间轴等数据
        void onCancelClick(long inTime, long outTime, int speedType, int rotateAngle);
    }
}
