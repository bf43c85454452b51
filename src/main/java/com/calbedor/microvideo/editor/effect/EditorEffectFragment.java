/*
 * Runs the effect-editing screen of the video editor: the user long-presses an effect in a
 * horizontal list, playback runs from the current position, and releasing the finger ends the
 * effect at the player's position. Effect ranges are kept in mCurEffectInfoList in microseconds,
 * with overlaps cut away, and are pushed into a GPUVideoFXFilter that is attached to the shared
 * LvEditor. Each finished press adds a deep-copied snapshot to an undo history. Confirm copies the
 * current state into backup lists and cancel restores from them. Seek-view drags and playback
 * callbacks keep mCurrentTimeMs (absolute milliseconds) and mProgress (percent of
 * mTimelineDuration) in sync.
 */
package com.calbedor.microvideo.editor.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.filter.GPUVideoFXFilter;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.view.FxSeekView;
import com.calbedor.microvideo.editor.view.LvMultiThumbnailSequenceView;
import com.calbedor.microvideo.entity.EffectEntity;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 包裹滤镜特效编辑模块
 *
 */
public class EditorEffectFragment extends BaseEditFragment implements EffectContract.EffectContractUI, IEditOperate, View.OnClickListener,
        View.OnTouchListener, NvsLiveWindowPlayer.PlaybackListener {

    private static final String TAG = "[YLQ]" + EditorEffectFragment.class.getSimpleName();
    /**
     * Minimum gap in milliseconds to the trim end. A long press is ignored when the current
     * position is closer than this, and an out point within this gap is snapped to the end. For
     * example, a trim out of 10000 with the position at 9960 leaves 40, which is below 50, so the
     * press is ignored.
     */
    private static final long CUR_POS_TO_COMPLETE_DISTANCE_TIME = 50; // 距离滤镜特效添加点时间点小于此值时候就不能添加了
    private ImageView mEditorOkIv;
    private ImageView mEditorCancelIv;
    private RecyclerView mEffectRecyclerView;
    private ImageView mPlayIv;
    private TextView mRollbackTv;
    private TextView mCancelAllTv;
    private LvMultiThumbnailSequenceView mThumbnailsGallery;
    private FxSeekView mFxSeekView;

    private String mVideoPath;
    private static final String VIDEO_PATH = "vPath";

    /**
     * Set by saveVideoTrimTime when the trim points differ from the stored ones, and by
     * notifyVideoCutChanged. When it is true as the fragment is shown, every effect and the
     * history are dropped. It is reset to false on hide.
     */
    private boolean isCutRangeChanged;
    /**
     * 是否响应播放进度回调
     */
    private boolean isReceiverPlayProgress;
    private static final String VIDEO_WIDTH = "video_width";
    private int mVideoWidth;
    private static final String VIDEO_HEIGHT = "video_height";
    private int mVideoHeight;
    private static final String VIDEO_ORIGINAL_DURATION = "video_duration";
    private long mOriginVideoDuration;
    private static final String VIDEO_FRAME_RATE = "video_frame_rate";
    /**
     * Overwritten in initData by the argument. Bundle.getFloat returns 0 when the key is missing.
     */
    private float mVideoFps = 30.0F;

    /**
     * Percent of mTimelineDuration, set only by setFxSeekViewSeekTo. togglePlay and setPauseUI
     * compare it to exactly 100 to detect the end.
     */
    private float mProgress;
    /**
     * Absolute timeline position in milliseconds. It is written by every seek, and by playback
     * callbacks when the reported time lies inside the trim range.
     */
    private long mCurrentTimeMs;

    private boolean isPlaying;
    /**
     * Whether playback was running when a seek-view drag began, so tryToPlayVideo knows whether to
     * resume after the drag.
     */
    private boolean isPlayingWhenChangeIndicator;
    /**
     * True from the start of a seek-view drag until tryToPlayVideo finishes. While true, long
     * presses are refused and playback position callbacks are ignored.
     */
    private boolean isMovingIndicator;
    /**
     * Set at the end of initData. notifyVideoCutChanged touches the lists and the seek view only
     * after this.
     */
    private boolean isInitFragment;
    /**
     * Trim in and out are in milliseconds (the player's custom times divided by 1000).
     * mTimelineDuration is the trimmed length in the same unit.
     */
    private long mTrimIn;
    private long mTrimOut;
    private long mTimelineDuration;

    private EffectPresenterImpl mEffectPresenter;
    private ArrayList<EffectEntity> mEffectAssetDatas = new ArrayList<>();
    private EffectAdapter mEffectAdapter;
    private LvEditor mLvEditor;
    private GPUVideoFXFilter mVideoFXFilter;
    // 特效添加数据源
    private ArrayList<EffectFxInfo> mCurEffectInfoList;
    /**
     * Undo stack of deep copies of mCurEffectInfoList. One entry is pushed per successfully added
     * effect, so its size counts the effects added since the last clear.
     */
    private ArrayList<ArrayList<EffectFxInfo>> mEffectHistoryList;
    // 当前正在添加的特效
    private EffectFxInfo mCurFilterFxInfo;
    private OnEffectListener mOnEffectListener;

    /**
     * State at the last confirm. onEditCancel copies it back into the working lists.
     */
    private ArrayList<EffectFxInfo> mEffectInfoBackupList = new ArrayList<>();
    private ArrayList<ArrayList<EffectFxInfo>> mEffectHistoryBackupList = new ArrayList<>();

    private int mTimeFxMode = 0;
    /**
     * True between onPressEffectBegin and onPressEffectFinished. It blocks a second long press and
     * makes onPressEffectFinished a no-op otherwise.
     */
    private boolean isLongPressedEffectFx = false;

    /**
     * Adapter position of the pressed item, so the touch listener can hide the right item mask on
     * release.
     */
    private int mCurrentPressPos;
    private View mTopMenuContainer;
    /**
     * Copy of the current effects with in and out points converted to milliseconds plus mTrimIn.
     * It is rebuilt on both confirm and cancel.
     */
    private ArrayList<EffectFxInfo> mFullTimeEffectInfoList = new ArrayList<>();

    /**
     * Packs the source video's path, original duration, frame rate and size into the arguments
     * bundle. initData reads them back, so the fragment must be created through this method.
     */
    public static EditorEffectFragment newInstance(String vPath, long duration, float videoFps, int videoWidth, int videoHeight) {

        EditorEffectFragment fragment = new EditorEffectFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, vPath);
        args.putLong(VIDEO_ORIGINAL_DURATION, duration);
        args.putFloat(VIDEO_FRAME_RATE, videoFps);
        args.putInt(VIDEO_HEIGHT, videoHeight);
        args.putInt(VIDEO_WIDTH, videoWidth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_effect, null);
        mTopMenuContainer = view.findViewById(R.id.editor_top_bar_ok_cancel);
        mEditorOkIv = view.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = view.findViewById(R.id.editor_top_bar_back);
        mEffectRecyclerView = view.findViewById(R.id.effect_recyclerview);
        mPlayIv = view.findViewById(R.id.effect_player_control);
        mRollbackTv = view.findViewById(R.id.tv_effect_rollback);
        mCancelAllTv = view.findViewById(R.id.tv_effect_cancel_all);
        mThumbnailsGallery = (LvMultiThumbnailSequenceView) view.findViewById(R.id.effect_sequence_view);
        mFxSeekView = view.findViewById(R.id.effect_fxseekview);
        // Posted so the layout params exist. The top bar is pushed below the status bar only on
        // screens that isSupportHeteromorphismScreen reports.
        mTopMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopMenuContainer.getLayoutParams();
                    params.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    mTopMenuContainer.setLayoutParams(params);
                }
            }
        });
        // Listeners are attached before initData seeks the player and registers the playback
        // listener.
        setListener();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Must run first, because it refreshes mTrimIn and mTrimOut and decides
            // isCutRangeChanged, which both later steps use.
            saveVideoTrimTime();
            mTimelineDuration = mLiveWindowPlayer.getCurrentPlayDuration();
            seekVideoPlayerWithFrameView(mTrimIn);
            mLiveWindowPlayer.setFromFirstFrameWhenLooper(true);
            mLiveWindowPlayer.setPointLastFrameWhenComplete(true);
            mLiveWindowPlayer.addPlaybackListener(this);
            mEffectRecyclerView.scrollToPosition(0);
            LvLog.d("posterinfo", "isCutRangeChanged: " + isCutRangeChanged + ", mTrimIn:" + mTrimIn + ", mTrimOut:" + mTrimOut);
            if (isCutRangeChanged) {
                mCurEffectInfoList.clear();
                removeAllEffect();
                mEffectInfoBackupList.clear();
                mEffectHistoryList.clear();
                mEffectHistoryBackupList.clear();
                mFxSeekView.clearFilter();

                loadThumbnailGallery(true);
                enableClickView(mRollbackTv, false);
                enableClickView(mCancelAllTv, false);
            }
        } else {
            // On hide, the flag and progress are reset so the next show starts from zero unless a
            // new trim difference is detected.
            isCutRangeChanged = false;
            mProgress = 0;
            mFxSeekView.setFirstValue(0);
        }
    }

    /**
     * 保存视频的 trim 入点和出点
     */
    private void saveVideoTrimTime() {
        // The player's custom start and end are divided by 1000 to get milliseconds. For example,
        // 2_000_000 becomes 2000. On the first call from initData the old values are 0, so the
        // flag is true unless the range is also 0 to 0.
        long in =  mLiveWindowPlayer.getCustomStartTime()/1000;
        long out =  mLiveWindowPlayer.getCustomEndTime()/1000;
        isCutRangeChanged = (mTrimIn != in || mTrimOut != out);

        mTrimIn = in;
        mTrimOut = out;
    }

    /**
     * Only clears the stored lists and the seek view's ranges, and only after initData has created
     * them. The filter's ranges and the rollback and cancel-all buttons are not touched here.
     */
    public void notifyVideoCutChanged(boolean isCutChanged) {
        isCutRangeChanged = isCutChanged;
        if (isInitFragment) {
            // 清空特效
            mCurEffectInfoList.clear();
            mEffectHistoryList.clear();
            mEffectInfoBackupList.clear();
            mEffectHistoryBackupList.clear();
            mFxSeekView.clearFilter();
        }
    }

    /**
     * 获取上一次编辑模块完成后的时间贴纸信息
     */
    public List<StickerInfo> getStickerInfoBackup() {
        // Casts the host to AHVideoEditorActivity and returns null when the fragment is detached.
        if (getActivity() != null) {
            return ((AHVideoEditorActivity) getActivity()).getStickerInfoBackup();
        }
        return null;
    }

    public List<StickerInfo> getCaptionInfoBackup() {
        if (getActivity() != null) {
            return ((AHVideoEditorActivity) getActivity()).getCaptionInfoBackup();
        }
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThumbnailsGallery != null) {
            mThumbnailsGallery.dispose();
        }
    }

    private void setListener() {
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
        mRollbackTv.setOnClickListener(this);
        mCancelAllTv.setOnClickListener(this);

        // onTouch returns false, so touches on the player view are not consumed.
        mLiveWindowPlayer.setOnTouchListener(this);

        mFxSeekView.setOndataChanged(new FxSeekView.SimpleDataChangedListener() {
            // Seek-view values are percents of the trimmed timeline. For example, a value of 25
            // with a duration of 10000 and a trim in of 1000 seeks to 2500 + 1000 = 3500 ms
            // absolute.
            @Override
            public void onIndicatorChangeBegin(float value) {
                LvLog.d(TAG, "onIndicatorChangeBegin");
                super.onIndicatorChangeBegin(value);
                // Buttons stay disabled for the whole drag and are re-enabled in
                // onIndicatorChangeEnd.
                enable2PointerClickWhenAddEffect(false);
                isMovingIndicator = true;
                // Captured before pausing so the earlier playing state survives until
                // tryToPlayVideo.
                isPlayingWhenChangeIndicator = isPlaying;
                long curTime = (long) (mTimelineDuration * value / 100f);
                if (mLiveWindowPlayer.isPlaying()) {
                    mLiveWindowPlayer.pause();
                }
                curTime += mTrimIn;
                seekVideoPlayerWithFrameView(curTime);
            }

            @Override
            public void onIndicatorChange(float value) {
                isPlayingWhenChangeIndicator = isPlaying;
                long curTime = (long) (mTimelineDuration * value / 100f);
                curTime += mTrimIn;
                LvLog.d(TAG, "onIndicatorChange, mTimelineDuration: %1s, curTime: %2s, progress: %3s", mTimelineDuration, curTime, value);
                seekVideoPlayerWithFrameView(curTime);
            }

            @Override
            public void onIndicatorChangeEnd() {
                LvLog.d(TAG, "onIndicatorChangeEnd");
                super.onIndicatorChangeEnd();
                enable2PointerClickWhenAddEffect(true);
                tryToPlayVideo();
            }
        });
    }

    /**
     * Resumes playback only if it was running when the drag began, after a 100 ms delay and only
     * if the player is paused. isMovingIndicator is cleared only after that, so position callbacks
     * stay ignored until playback resumes.
     */
    private void tryToPlayVideo() {
        if (isPlayingWhenChangeIndicator) {
            isPlayingWhenChangeIndicator = false;
            mLiveWindowPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLiveWindowPlayer.isPaused()) {
                        mLiveWindowPlayer.resume();
                    }
                    isMovingIndicator = false;
                }
            }, 100);
        } else {
            isMovingIndicator = false;
        }
    }

    /**
     * Locks or unlocks play, rollback, cancel-all, OK and back during a drag or a long press.
     * Rollback and cancel-all use setClickable, so the enabled state and alpha set by
     * enableClickView stay as they were.
     */
    private void enable2PointerClickWhenAddEffect(boolean enable) {
        mPlayIv.setEnabled(enable);
        mCancelAllTv.setClickable(enable);
        mRollbackTv.setClickable(enable);
        mEditorCancelIv.setEnabled(enable);
        mEditorOkIv.setEnabled(enable);
    }

    /**
     * Order matters here. The lists are created before the recycler view that reads them, and
     * saveVideoTrimTime runs before the seek to mTrimIn. The filter is attached to the editor
     * before any effect can be pressed. Asset loading starts last, and its result arrives in
     * onLoadEffectAssetFinished.
     */
    private void initData() {
        mEffectPresenter = new EffectPresenterImpl();
        mEffectPresenter.attachView(this);

        // getArguments must be non-null, which holds when the fragment comes from newInstance.
        mVideoPath = getArguments().getString(VIDEO_PATH);
        mOriginVideoDuration = getArguments().getLong(VIDEO_ORIGINAL_DURATION);
        mVideoFps = getArguments().getFloat(VIDEO_FRAME_RATE);
        mVideoWidth = getArguments().getInt(VIDEO_WIDTH);
        mVideoHeight = getArguments().getInt(VIDEO_HEIGHT);
        mLvEditor = LvEditorWrapper.getInstance().getEditor();
        mTimelineDuration = mLiveWindowPlayer.getCurrentPlayDuration();
        LvLog.d(TAG, "mTimelineDuration = %d", mTimelineDuration);
        mCurEffectInfoList = new ArrayList<>();
        mEffectHistoryList = new ArrayList<>();
        initEffectRecyclerView();
        saveVideoTrimTime();
        mCurrentTimeMs = mTrimIn;
        seekVideoPlayerWithFrameView(mCurrentTimeMs);

        mLiveWindowPlayer.setFromFirstFrameWhenLooper(true);
        mLiveWindowPlayer.setPointLastFrameWhenComplete(true);
        mLiveWindowPlayer.addPlaybackListener(this);
        // 初始化缩略图轴
        loadThumbnailGallery(true);
        enableClickView(mRollbackTv, false);
        enableClickView(mCancelAllTv, false);
        // 特效缩略图轴view
        mFxSeekView.setVideoFxDataInfoList(mEffectAssetDatas);
        mFxSeekView.setFilterMode();
        // 视频特效
        mVideoFXFilter = new GPUVideoFXFilter();
        // The filter's input size comes from the width and height passed to newInstance.
        mVideoFXFilter.setInputSizeAsMeishe(mVideoWidth, mVideoHeight);
        mVideoFXFilter.setIsVideoInput(true);
        mLvEditor.setEffectFilter(mVideoFXFilter);
        isInitFragment = true;
        // Asynchronous. cancelLoadEffectAsset in onDestroyView stops it.
        mEffectPresenter.loadEffectAsset(getActivity());
    }

    /**
     * 加载缩略图轴
     *
     * @param needSetTrimAttr 是否需要重新设置trim点
     */
    private void loadThumbnailGallery(boolean needSetTrimAttr) {
        // Scrolling is turned off and the load is posted so the gallery width is measured before
        // it is used as the strip width. Trim points and the original duration are multiplied by
        // 1000 to pass microseconds. Hardware frame decoding is used unless BlackList reports the
        // device.
        mThumbnailsGallery.setScrollEnabled(false);
        mThumbnailsGallery.post(new Runnable() {
            @Override
            public void run() {
                mThumbnailsGallery.setOnelineStandardWidth(mThumbnailsGallery.getWidth());
                mThumbnailsGallery.setGrapFrameByHardwareDecode(!BlackList.isInEditGrapFrameHardwareDecodeBlackList());
                mThumbnailsGallery.loadVideoClipThumbnailAsync(null, mVideoPath, mThumbnailsGallery.getWidth(), 10f, mTrimIn * 1000, mTrimOut * 1000
                        , mOriginVideoDuration * 1000, needSetTrimAttr, false);
            }
        });
    }

    /**
     * A long press starts an effect, and any ACTION_UP or ACTION_CANCEL seen by the touch listener
     * ends it. The touch listener returns false, so the recycler view still scrolls and clicks
     * normally.
     */
    private void initEffectRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mEffectRecyclerView.setLayoutManager(layoutManager);
        mEffectAdapter = new EffectAdapter(getActivity(), mEffectAssetDatas);
        mEffectRecyclerView.addItemDecoration(new EffectAdapter.SpacesItemDecoration(getActivity()));
        mEffectRecyclerView.setAdapter(mEffectAdapter);

        mEffectAdapter.setOnLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Every rejected press still returns true, which consumes the long click without
                // starting an effect.
                if (position < 0) {
                    return true;
                }
                if (isMovingIndicator) {
                    return true;
                }
                if (isLongPressedEffectFx) {
                    return true;
                }
                // 距离结尾过近时不添加特效
                if (mTrimOut - getCurPlayPos() < CUR_POS_TO_COMPLETE_DISTANCE_TIME) {
                    return true;
                }
                mCurrentPressPos = position;
                onPressEffectBegin(position);
                // Reports a 1-based item index.
                PVManager.editorEffectUsed(getActivity(),String.valueOf(position+1));
                return true;
            }
        });

        mEffectRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // Every lift or cancel calls this. onPressEffectFinished returns at once
                        // unless a long press is active.
                        onPressEffectFinished(mCurrentPressPos);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onPressEffectFinished(mCurrentPressPos);
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    /**
     * Disabled views are dimmed to 30 percent alpha as well as disabled.
     */
    private void enableClickView(View view, boolean enable) {
        if (enable) {
            view.setAlpha(1.0F);
            view.setEnabled(true);
        } else {
            view.setAlpha(0.3F);
            view.setEnabled(false);
        }
    }

    // 长按开始触发特效
    private void onPressEffectBegin(int pos) {
        enable2PointerClickWhenAddEffect(false);
        // Playback callbacks must be accepted so mCurrentTimeMs and the seek view follow the
        // growing effect.
        setReceiverPlayProgress(true);
        mFxSeekView.setEnabled(false);
        isLongPressedEffectFx = true;
        mFxSeekView.setFirstValue(mProgress);
        startFilterFx(mEffectAssetDatas.get(pos));
        mLiveWindowPlayer.setPlayModeWithPlayer(false);
        setPlayingUI();
        if (mLiveWindowPlayer.isPaused()) {
            mLiveWindowPlayer.resume();
        }
        RecyclerView.ViewHolder holder = mEffectRecyclerView.findViewHolderForAdapterPosition(pos);
        if (holder != null) {
            ((EffectAdapter.EffectHolder) holder).colorMask.setVisibility(View.VISIBLE);
        }
    }

    // 长按结束
    private void onPressEffectFinished(int pos) {
        if (!isLongPressedEffectFx) {
            return;
        }
        enable2PointerClickWhenAddEffect(true);
        mFxSeekView.setEnabled(true);
        isLongPressedEffectFx = false;
        mLiveWindowPlayer.setPlayModeWithPlayer(true);
        mLiveWindowPlayer.pause();
        setPauseUI();
        RecyclerView.ViewHolder holder = mEffectRecyclerView.findViewHolderForAdapterPosition(pos);
        if (holder != null) {
            ((EffectAdapter.EffectHolder) holder).colorMask.setVisibility(View.GONE);
        }
        mFxSeekView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the player position at this point, so the out point is wherever the player
                // stopped.
                boolean addEffectFxHistory = endFilterFx();
                setFxSeekViewSeekTo(mCurrentTimeMs);
                mFxSeekView.endAddingFilter(mCurEffectInfoList, mTimelineDuration, mTrimIn);
                if (addEffectFxHistory) {
                    addEffectFxHistory();
                    enableClickView(mRollbackTv, true);
                    enableClickView(mCancelAllTv, mEffectHistoryList.size() >= 3);
                }
            }
        }, 100);
    }

    /**
     * The in point is exactly mTrimIn * 1000 when the stored position is at the trim start, and
     * otherwise the player's current microsecond time. The default range runs to the timeline end.
     * For example, with a duration of 10000, a trim in of 1000 and an in time of 4000 ms, the
     * relative start is 3000 and the preset is 7_000_000 us.
     */
    private void startFilterFx(EffectEntity filterFxData) {
        if (filterFxData == null) {
            return;
        }
        // 获取inPoint
        long curPlayPos = getCurPlayPos();
        // In microseconds. inRelativeTime below converts it back to milliseconds.
        long inPoint = curPlayPos == mTrimIn ? mTrimIn * 1000 : getPlayerVideoPosUs();
        long inRelativeTime = inPoint / 1000;
        // 默认特效时长为到时间线结尾, 类型3的特效使用其自带时长
        long presetDurationUs;
        long outPoint;
        long selectedDuration;

        presetDurationUs = (mTimelineDuration - getRelativePos(inRelativeTime)) * 1000;

        mCurFilterFxInfo = new EffectFxInfo();
        mCurFilterFxInfo.setName(filterFxData.getName());
        mCurFilterFxInfo.setType(filterFxData.getType());
        mCurFilterFxInfo.setMaxDuration(filterFxData.getDuration());
        mCurFilterFxInfo.setInPoint(inPoint);

        // Type 3 uses the entity's own duration in microseconds and is applied at once by
        // rebuilding every range with it included. Other types are added straight to the filter.
        // Neither type is stored in mCurEffectInfoList until endFilterFx.
        if (filterFxData.getType() == 3) {
            // 特效时长由 底层内置获取
            presetDurationUs = filterFxData.getDuration();
            selectedDuration = inPoint + presetDurationUs;
            // Milliseconds left after the preset end. For example, with a trim in of 0, a duration
            // of 10000, an in point of 8_000_000 and a preset of 1_980_000, the end is 9_980_000,
            // 20 ms remain, and since 20 is below 50 the out point snaps to 10_000_000.
            long endTime = mTrimIn + mTimelineDuration - selectedDuration / 1000;
            if (endTime < CUR_POS_TO_COMPLETE_DISTANCE_TIME) {
                outPoint = (mTrimIn + mTimelineDuration) * 1000;
            } else {
                outPoint = selectedDuration;
            }
            mCurFilterFxInfo.setFxPackageId(filterFxData.getFxPackageId());
            mCurFilterFxInfo.setOutPoint(outPoint);
            mCurFilterFxInfo.setAddResult(true);
            // 从数据列表中去掉与新特效重叠的部分
            ArrayList<EffectFxInfo> newEffectFxInfoList = recalculateFilterFxList(mCurEffectInfoList, mCurFilterFxInfo);
            newEffectFxInfoList.add(mCurFilterFxInfo);
            resetFilterFx(newEffectFxInfoList);
        } else {
            long outLimitPoint = inPoint + presetDurationUs;
            // 添加特效
            if (!TimelineUtils.addVideoEffectFx(getActivity(), mVideoFXFilter, inPoint, outLimitPoint, filterFxData.getFxPackageId(), mVideoFps)) {
                // A false add result makes endFilterFx discard this effect and skip history.
                mCurFilterFxInfo.setAddResult(false);
                LvLog.e(TAG, "startFilterFx: 添加包裹滤镜特效失败! 包ID: " + filterFxData.getFxPackageId());
                return;
            }
            mCurFilterFxInfo.setFxPackageId(filterFxData.getFxPackageId());
            mCurFilterFxInfo.setAddResult(true);

        }
        // End of the preset range as a percent for the seek view. For example, (3000 + 7000) * 100
        // / 10000 gives 100. A type 3 duration longer than the remaining time would pass 100, so
        // it is capped.
        float dragPos = (getRelativePos(inRelativeTime) + presetDurationUs / 1000) * 100f / mTimelineDuration;

        if (dragPos > 100) {
            dragPos = 100;
        }
        mFxSeekView.addingFilter(filterFxData.getFxPackageId(), dragPos);

    }

    /**
     * Returns true only when the pressed effect has a positive duration and was added to
     * mCurEffectInfoList. The filter is rebuilt from the list in every case past the guards, which
     * drops the preview range of a rejected effect.
     */
    private boolean endFilterFx() {
        if (mCurFilterFxInfo == null) {
            return false;
        }
        if (!mCurFilterFxInfo.getAddResult()) {
            // 添加失败,不更新特效记录
            return false;
        }
        long outPoint = getPlayerVideoPosUs();
        boolean result = false;

        // Type 3 effects cannot end later than their in point plus their built-in maximum
        // duration.
        if (mCurFilterFxInfo.getType() == 3) {
            // 限制最大时长
            long maxCanDragPoint = mCurFilterFxInfo.getInPoint() + mCurFilterFxInfo.getMaxDuration();
            if (outPoint > maxCanDragPoint) {
                outPoint = maxCanDragPoint;
            }
        }

        // Snap to the trim end. For example, with a trim out of 10000 and an out point of
        // 9_970_000, 30 ms remain, which is below 50, so the out point becomes 10_000_000.
        long endTime = mTrimOut - outPoint / 1000;

        if (endTime < CUR_POS_TO_COMPLETE_DISTANCE_TIME) {
            outPoint = mTrimOut * 1000;
        }
        mCurFilterFxInfo.setOutPoint(outPoint);
        long duration = mCurFilterFxInfo.getOutPoint() - mCurFilterFxInfo.getInPoint();
        LvLog.d(TAG, "mCurFilterFxInfo duration : %d", duration);
        if (duration > 0) {
            // 重新计算特效列表并加入当前特效
            mCurEffectInfoList = recalculateFilterFxList(mCurEffectInfoList, mCurFilterFxInfo);
            mCurEffectInfoList.add(mCurFilterFxInfo);
            result = true;
        }
        resetFilterFx(mCurEffectInfoList);
        return result;
    }

    /**
     * Converts an absolute millisecond time to one relative to the trim in.
     */
    private long getRelativePos(long time) {
        return time - mTrimIn;
    }

    /**
     * 新的特效区域重叠
     */
    private ArrayList<EffectFxInfo> recalculateFilterFxList(ArrayList<EffectFxInfo> itemInfoList, EffectFxInfo newFilterFxInfo) {
        if (itemInfoList == null) {
            LvLog.d(TAG, "recalculateFilterFxList: 当前滤镜列表为空");
            return null;
        }
        long fromPos = newFilterFxInfo.getInPoint();
        long toPos = newFilterFxInfo.getOutPoint();

        ArrayList<EffectFxInfo> copyInfos = new ArrayList<>();
        for (int i = 0; i < itemInfoList.size(); i++) {
            EffectFxInfo tmp = itemInfoList.get(i);
            long in = tmp.getInPoint();
            long out = tmp.getOutPoint();

            if (in < fromPos) {
                if (out <= fromPos) {
                    EffectFxInfo filterFxItem = new EffectFxInfo(tmp.getName(), tmp.getFxPackageId(), in, out, tmp.getType(), tmp.getMaxDuration());
                    copyInfos.add(filterFxItem);
                } else {
                    EffectFxInfo filterFxItem = new EffectFxInfo(tmp.getName(), tmp.getFxPackageId(), in, fromPos, tmp.getType(), tmp.getMaxDuration());
                    copyInfos.add(filterFxItem);

                    if (out > toPos) {
                        filterFxItem = new EffectFxInfo(tmp.getName(), tmp.getFxPackageId(), toPos, out, tmp.getType(), tmp.getMaxDuration());
                        copyInfos.add(filterFxItem);
                    }
                }
            } else if (in >= toPos) {
                EffectFxInfo filterFxItem = new EffectFxInfo(tmp.getName(), tmp.getFxPackageId(), in, out, tmp.getType(), tmp.getMaxDuration());
                copyInfos.add(filterFxItem);
            } else {
                // origin in < toPos
                if (out > toPos) {
                    EffectFxInfo filterFxItem = new EffectFxInfo(tmp.getName(), tmp.getFxPackageId(), toPos, out, tmp.getType(), tmp.getMaxDuration());
                    copyInfos.add(filterFxItem);
                }
            }

        }
        return copyInfos;
    }

    // 重新设置特效
    private void resetFilterFx(ArrayList<EffectFxInfo> filterFxInfoList) {
        if (mVideoFXFilter != null) {
            removeAllEffect();
            if (filterFxInfoList == null || filterFxInfoList.size() == 0) {
                return;
            }
            for (EffectFxInfo item : filterFxInfoList) {
                TimelineUtils.addVideoEffectFx(getActivity(), mVideoFXFilter, item.getInPoint(), item.getOutPoint(), item.getFxPackageId(),mVideoFps);
            }
        }
    }

    /**
     * Pushes deep copies, so later changes to the working list do not alter the stored snapshot.
     */
    private void addEffectFxHistory() {
        if (mEffectHistoryList == null) {
            return;
        }
        ArrayList<EffectFxInfo> temp = new ArrayList<>();
        for (int i = 0; i < mCurEffectInfoList.size(); i++) {
            EffectFxInfo info = mCurEffectInfoList.get(i);
            temp.add(new EffectFxInfo(info.getName(), info.getFxPackageId(), info.getInPoint(), info.getOutPoint(), info.getType(), info.getMaxDuration()));
        }
        mEffectHistoryList.add(temp);

    }

    public void removeAllEffect() {
        if (mVideoFXFilter != null) {
            mVideoFXFilter.removeAllRange();
        }
    }

    /**
     * Clears the target list first, so the two arguments must be different lists or both end up
     * empty.
     */
    private void copyCurEffectList(ArrayList<EffectFxInfo> from, ArrayList<EffectFxInfo> to) {
        to.clear();
        for (int i = 0; i < from.size(); i++) {
            EffectFxInfo info = from.get(i);
            to.add(new EffectFxInfo(info.getName(), info.getFxPackageId(), info.getInPoint(), info.getOutPoint(), info.getType(), info.getMaxDuration()));
        }
    }

    /**
     * Deep-copies every snapshot. Null snapshots are skipped, so the target can end up shorter
     * than the source.
     */
    private void copyEffectHistory(ArrayList<ArrayList<EffectFxInfo>> from, ArrayList<ArrayList<EffectFxInfo>> to) {
        to.clear();
        for (int i = 0; i < from.size(); i++) {
            ArrayList<EffectFxInfo> subList = from.get(i);
            if (subList != null) {
                ArrayList<EffectFxInfo> tmp = new ArrayList<>();
                for (int j = 0; j < subList.size(); j++) {
                    EffectFxInfo info = subList.get(j);
                    tmp.add(new EffectFxInfo(info.getName(), info.getFxPackageId(), info.getInPoint(), info.getOutPoint(), info.getType(), info.getMaxDuration()));
                }
                to.add(tmp);
            }
        }
    }

    /**
     * Returns the working list itself, with points in microseconds relative to the same base as
     * the player's time.
     */
    public ArrayList<EffectFxInfo> getEffectFxInfo() {
        return mCurEffectInfoList;
    }

    /**
     * Returns the cached position from the last seek or accepted playback callback, not a fresh
     * player query.
     */
    private long getCurPlayPos() {
        LvLog.d(TAG, "getCurPlayPos, mCurrentTimeMs = %d", mCurrentTimeMs);
        return mCurrentTimeMs;
    }

    private long getPlayerVideoPosUs() {
        long vPos = mLiveWindowPlayer.getCurrentTimeUs();
        LvLog.d(TAG, "getPlayerVideoPosUs = %d", vPos);
        return vPos;
    }

    /**
     * Restores the working list and history from the backups taken at the last confirm, rebuilds
     * the filter and the seek view from them, and stops listening to playback until the fragment
     * is shown again. Looping flags set on show are turned off.
     */
    @Override
    public void onEditCancel(boolean willCheckEffect) {
        mLiveWindowPlayer.setFromFirstFrameWhenLooper(false);
        mLiveWindowPlayer.setPointLastFrameWhenComplete(false);
        // Copied rather than assigned so the backups stay independent of later edits.
        copyCurEffectList(mEffectInfoBackupList, mCurEffectInfoList);
        copyEffectHistory(mEffectHistoryBackupList, mEffectHistoryList);
        // 取消也要记录
        saveFullTimeEffectInfos();
        resetFilterFx(mEffectInfoBackupList);
        mFxSeekView.endAddingFilter(mCurEffectInfoList, mTimelineDuration, mTrimIn);
        setPauseUI();
        enableClickView(mRollbackTv, mCurEffectInfoList.size() > 0);
        enableClickView(mCancelAllTv, mEffectHistoryList.size() >= 3);
        mLiveWindowPlayer.removePlaybackListener(this);
        if (mOnEffectListener != null) {
            mOnEffectListener.onEditEffectCancel();
        }
    }

    /**
     * Saves the current list and history as the new backups. The filter already matches the
     * current list, so it is not rebuilt.
     */
    @Override
    public void onEditConfirm() {
        mLiveWindowPlayer.setFromFirstFrameWhenLooper(false);
        mLiveWindowPlayer.setPointLastFrameWhenComplete(false);
        copyCurEffectList(mCurEffectInfoList, mEffectInfoBackupList);
        copyEffectHistory(mEffectHistoryList, mEffectHistoryBackupList);
        saveFullTimeEffectInfos();
        mFxSeekView.endAddingFilter(mCurEffectInfoList, mTimelineDuration, mTrimIn);
        setPauseUI();
        mLiveWindowPlayer.removePlaybackListener(this);
        if (mOnEffectListener != null) {
            mOnEffectListener.onEditEffectOk();
        }
    }

    /**
     * Converts each range to milliseconds and adds mTrimIn. For example, an in point of 2_000_000
     * us with a trim in of 1000 becomes 3000.
     */
    private void saveFullTimeEffectInfos() {
        mFullTimeEffectInfoList.clear();
        for (EffectFxInfo fxInfo : mCurEffectInfoList) {
            long startAbsTime = fxInfo.getInPoint() / 1000 + mTrimIn;
            long endAbsTime = fxInfo.getOutPoint() / 1000 + mTrimIn;

            EffectFxInfo info = new EffectFxInfo(fxInfo.getName(), fxInfo.getFxPackageId(), startAbsTime, endAbsTime, fxInfo.getType(), fxInfo.getMaxDuration());
            mFullTimeEffectInfoList.add(info);
        }
    }

    public ArrayList<EffectFxInfo> getFullTimeEffectInfos() {
        return mFullTimeEffectInfoList;
    }


    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        } else if (v.getId() == R.id.effect_player_control) {
            togglePlay();
        } else if (v.getId() == R.id.tv_effect_rollback) {
            // Undo works on the history snapshots. With snapshots A, B and C, the working list
            // becomes B itself and C is dropped. With fewer than 2 snapshots, the history and the
            // working list are cleared. The player then seeks to the end of the last remaining
            // effect, or to mTrimIn.
            removeAllEffect();
            int index = mEffectHistoryList.size();
            if (index < 2) {
                // 清空,回到初始
                mEffectHistoryList.clear();
            } else {
                mCurEffectInfoList = mEffectHistoryList.get(index - 2);
                mEffectHistoryList.remove(index - 1); // 移除掉当前的历史记录
            }
            if (mEffectHistoryList.isEmpty()) {
                mCurEffectInfoList.clear();
            }
            resetFilterFx(mCurEffectInfoList);
            long moveTime = mTrimIn;

            if (!mCurEffectInfoList.isEmpty()) {
                // The last element is the newest effect because endFilterFx appends. Its out point
                // is divided by 1000 to get milliseconds.
                moveTime = mCurEffectInfoList.get(mCurEffectInfoList.size() - 1).getOutPoint() / 1000;
            }
            if (mLiveWindowPlayer.isPlaying()) {
                mLiveWindowPlayer.pause();
                setReceiverPlayProgress(false);
            }
            seekVideoPlayerWithFrameView(moveTime);
            if (mCurEffectInfoList.size() == 0) {
                // With no effects left, refresh redraws the current frame without the removed
                // effect.
                mLiveWindowPlayer.refresh();
            }
            mFxSeekView.endAddingFilter(mCurEffectInfoList, mTimelineDuration, mTrimIn);
            enableClickView(mRollbackTv, mCurEffectInfoList.size() > 0);
            // Same rule as after adding: cancel-all needs 3 or more snapshots.
            enableClickView(mCancelAllTv, mEffectHistoryList.size() >= 3);
            setPauseUI();
        } else if (v.getId() == R.id.tv_effect_cancel_all) {
            String yesTip = getResources().getString(R.string.lv_edit_effect_page_cancelall_yes);
            String noTip = getResources().getString(R.string.lv_edit_effect_page_cancelall_no);
            String tip = getResources().getString(R.string.lv_edit_effect_page_cancelall_tip);
            // The dialog clears only the working list and history. The backups are untouched, so a
            // later cancel still restores the last confirmed state.
            AHCustomDialog.showOKAndCancelDialog(getActivity(), null, tip, yesTip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurEffectInfoList.clear();
                    mEffectHistoryList.clear();
                    removeAllEffect();
                    if (mLiveWindowPlayer.isPlaying()) {
                        mLiveWindowPlayer.pause();
                        setReceiverPlayProgress(false);
                    }
                    seekVideoPlayerWithFrameView(mTrimIn);
                    mLiveWindowPlayer.refresh();
                    enableClickView(mCancelAllTv, false);
                    enableClickView(mRollbackTv, false);
                    mFxSeekView.endAddingFilter(mCurEffectInfoList, mTimelineDuration, mTrimIn);
                    setPauseUI();
                }
            }, noTip, null).applyTitleStyleToMessage();
        }
    }

    /**
     * At exactly 100 percent it restarts playback over the trim range, and otherwise resumes.
     * Position callbacks are enabled before playback starts.
     */
    private void togglePlay() {
        if (isPlaying) {
            mLiveWindowPlayer.pause();
            setPauseUI();
        } else {
            setReceiverPlayProgress(true);
            setPlayingUI();
            if (mProgress == 100) {
                // replay when process at end
                mLiveWindowPlayer.startPlay(mTrimIn, mTrimOut);
            } else {
                mLiveWindowPlayer.resume();
            }
        }
    }

    /**
     * Also runs when progress is 100 even if isPlaying is already false, so the icon is reset at
     * the end.
     */
    public void setPauseUI() {
        if (isPlaying || mProgress == 100) {
            isPlaying = false;
            mPlayIv.setImageResource(R.drawable.sticker_play_pause);
        }
    }

    private void setPlayingUI() {
        if (!isPlaying) {
            isPlaying = true;
            mPlayIv.setImageResource(R.drawable.sticker_play_resume);
        }
    }

    /**
     * Converts an absolute millisecond time to a percent. For example, 3500 with a trim in of 1000
     * and a duration of 10000 gives 25. Times before the trim in clamp to 0. A zero duration makes
     * the float division give NaN or Infinity.
     */
    private void setFxSeekViewSeekTo(long curPos) {
        curPos = curPos - mTrimIn;
        if (curPos < 0) {
            curPos = 0;
        }
        mProgress = (float) (curPos * 100f / mTimelineDuration);
        mFxSeekView.setFirstValue(mProgress);
    }

    /**
     * Stores the position before seeking, pauses the player when getState() returns 1, then seeks
     * and moves the seek view. Both the timeline and the seek view receive the same absolute
     * millisecond value.
     */
    private void seekVideoPlayerWithFrameView(long curPos) {
        LvLog.d(TAG, "seekVideoPlayerWithFrameView : %d", curPos);
        mCurrentTimeMs = curPos;
        if (mLiveWindowPlayer.getState() == 1) {
            mLiveWindowPlayer.pause();
        }
        mLiveWindowPlayer.seekTimeline(mCurrentTimeMs);
        setFxSeekViewSeekTo(mCurrentTimeMs);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height, int sarWidth, int sarHeight) {

    }

    @Override
    public void onPlaybackInitCompletion() {
    }

    @Override
    public void onFirstVideoFramePresented() {

    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void onPlaybackTimelinePosition(AhTimeline timeline, long stamp) {
        LvLog.d(TAG, "[ylq]EditorEffectFragment, videoduration: %d onPlaybackTimelinePosition: %d", mTimelineDuration, stamp);
        updateByPlayPositionChanged(stamp);
    }

    @Override
    public void onPlaybackStopped(AhTimeline timeline) {

    }

    @Override
    public void onPlaybackComplete() {
        LvLog.d(TAG, "EditorEffectFragment,onPlaybackComplete ");

        if (mLiveWindowPlayer.getState() == 1) {

            long onPlaybackCompletePos = mTrimIn + mTimelineDuration;
            if (isLongPressedEffectFx) {
                seekVideoPlayerWithFrameView(onPlaybackCompletePos);
            } else {
                updateByPlayPositionChanged(onPlaybackCompletePos);
            }
        }
    }

    /**
     * 未开启进度接收或拖动进度条期间不处理播放回调
     */
    private void updateByPlayPositionChanged(long curPlayTime) {

        if (!isReceiverPlayProgress || isMovingIndicator) {
            return;
        }
        long relativePos = curPlayTime;

        if (relativePos >= mTrimIn && relativePos <= mTrimOut) {
            mCurrentTimeMs = relativePos;
            setFxSeekViewSeekTo(relativePos);
        }
    }

    @Override
    public void onLoadEffectAssetFinished(ArrayList<EffectEntity> effectDatas) {
        if (effectDatas != null) {
            LvLog.d(TAG, "onLoadEffectAssetFinished");
            mEffectAssetDatas.clear();
            mEffectAssetDatas.addAll(effectDatas);
            if (mEffectAdapter != null) {
                mEffectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops any asset with that exact name when the source video's aspect ratio is exactly 1.125,
     * for example 1080 by 960. It does nothing when there are no assets or when metadata cannot be
     * read.
     */
    private void keepoutInvalidEffect() {
        if (mEffectAssetDatas != null && mEffectAssetDatas.size() > 0) {
            Iterator<EffectEntity> iterator = mEffectAssetDatas.iterator();
            LvVideoMetadata metadata = VideoUtils.getMetaData(mVideoPath);
            if (metadata == null) {
                return;
            }
            while (iterator.hasNext()) {
                EffectEntity entity = iterator.next();
                if (entity.getName().equals("三屏") && metadata.getVideoWidth() * 1f / metadata.getVideoHeight() == 1.125F) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Receives the OK and cancel notifications sent at the end of onEditConfirm and onEditCancel.
     */
    public void setOnEffectListener(OnEffectListener onEffectListener) {
        mOnEffectListener = onEffectListener;
    }

    /**
     * 编辑特效完成回调,成功/失败
     */
    public interface OnEffectListener {
        /**
         * on edit effect completed
         */
        void onEditEffectOk();

        /**
         * on cancel effect edit
         */
        void onEditEffectCancel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * While false, updateByPlayPositionChanged ignores playback positions.
     */
    public void setReceiverPlayProgress(boolean receiverPlayProgress) {
        isReceiverPlayProgress = receiverPlayProgress;
    }

    public void notifyEnterPageFinished() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the asset load started in initData so its result does not arrive after the views
        // are gone.
        mEffectPresenter.cancelLoadEffectAsset();
    }
}
