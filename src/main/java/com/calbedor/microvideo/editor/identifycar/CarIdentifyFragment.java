/*
 * Runs the car-recognition step of the video editor. The user scrubs a timeline to a moment and
 * taps the identify button; one frame is grabbed at that position and sent to a recognition task,
 * and its text result is shown under the timeline. Control runs from onClick to startIdentifyCar
 * and grabImageFromVideo, then from the frame-grab callback to identifyCar and the scheduled task,
 * whose outcome reaches onIdentifyComplete or onIdentifyError and is posted to IdentifyCarHandler
 * for UI work. Results stay provisional in the temp fields until onEditConfirm commits them and
 * passes the CarInfo to OnIdentifyCarListener; onEditCancel drops them. Playback starts only after
 * the page is shown and notifyEnterPageFinished has been called, and mCurrentSeekTime, trimIn and
 * trimOut are shared by the player callbacks, the indicator and the play button.
 */
package com.calbedor.microvideo.editor.identifycar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.manager.PictureGrapManager;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.task.IdentifyCarTask;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineIndicator;
import com.calbedor.microvideo.entity.CarInfo;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.mvp.base.TaskExecuteScheduler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 车辆识别Fragment
 */

public class CarIdentifyFragment extends BaseEditFragment implements IEditOperate,View.OnClickListener {
    /**
     * Also serves as the scheduler tag for recognition tasks, so onDestroy can cancel every task
     * this fragment started with one cancelTask(TAG) call.
     */
    private static final String TAG             = "CarIdentifyFragment";

    //进入页面的车辆识别结果（用于重新进入车辆编辑UI显示上次的结果）
    private static final String INIT_IDENTIFYRET = "initIdentifyRet";
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two sides must use the
     * same constants or onCreate reads defaults (null, 0 or 0f).
     */
    private static final String CLIP_VIDEO_PATH = "vPath";
    private static final String CLIP_VIDEO_DURATION = "vDuration";
    private static final String VIDEO_WIDTH = "video_width";
    private static final String VIDEO_HEIGHT = "video_height";
    private static final String VIDEO_FRAME_RATE = "video_frame_rate";
    private static final String FRAME_FORMAT_PATH = "frame_format_path";

    //抽帧失败错误码
    private static final int IDENTIFYCAR_ERROR_CODE_GRAPFRAME_FAILED = -1;

    /**
     * Kept in milliseconds. It is set by the seek listener, by playback progress, by
     * onPlaybackComplete (to trimOut) and by setFullTimeline (to trimIn), and it is the position
     * used for the frame grab.
     */
    private long mCurrentSeekTime;                       //当前时间轴位置
    /**
     * Milliseconds, derived in setFullTimeline by dividing the player's custom start and end times
     * by 1000.
     */
    private long  trimIn;                              //时间轴编辑区域游标左侧时间
    private long  trimOut;                             //时间轴编辑区域游标右侧时间
    private           boolean isPressIndicatorSeek;            //是否按住游标伸缩右边界，游标在Idle状态和drag开始时为false,drag开始后为ture

    private String      mVideoPath;                  //视频路径
    private String      mFrameAnimFormatFilePath;    //帧动画格式文件路径
    private long        mVideoDuration;              //当前视频时长
    private float        mVideoFps;              //视频帧率
    private int           mVideoWidth;          //视频宽度，用于硬件解码视频抽帧
    private int           mVideoHeight;          //视频高度，，用于硬件解码视频抽帧

    private TimelineEditor timelineEditor;                 //视频编辑控件
    private TimelineIndicator  indicatorView;                       //游标控件
    private ImageView           mMiddlePlayIv;                       //时间轴中间播放按钮

    private TextView mIdentifyPageOperateTv;    //车辆识别按钮
    private TextView mIdentifyPageRetTv;        //车辆识别结果TextView
    private ImageView mEditorOkIv;        //“确定”按钮
    private ImageView mEditorCancelIv;   //“取消”按钮

    /**
     * Last hidden state seen by onHiddenChanged, so a repeated callback with the same value does
     * nothing.
     */
    private boolean   isHidden;

    /**
     * isEnterPage and isEnterAnimEnd are the two conditions for starting the player, and
     * isInitStartPlayer keeps it from starting twice; all three are cleared in onEditCancel and
     * onEditConfirm so the next entry starts playback again.
     */
    private boolean isEnterPage;                       //车辆识别页面可见
    private boolean isExitPage;                        //车辆识别页面不可见
    private boolean isEnterAnimEnd;                    //编辑页面进入动画结束
    private boolean isInitStartPlayer;                 //是否已经初始化播放器
    private boolean isInitFragment;                    //当前Fragment为第一次进入

    /**
     * Created in initData and nulled in onDestroy; the result callbacks check for null so a result
     * arriving after destruction is dropped.
     */
    private IdentifyCarHandler       mIdentifyCarHandler;

    private PictureGrapManager mPictureGrapManager;                 //抽帧

    private OnIdentifyCarListener mOnIdentifyCarListener;  //结果回调listener
    /**
     * Committed result, handed to the listener on confirm. It is only overwritten from
     * mIdentifyCarInfoEntityTemp when that is non-null.
     */
    private CarInfo mIdentifyCarInfoEntity;              //设置给编辑模块的车辆类型实体
    /**
     * Provisional result from the latest recognition. It is cleared on failure, on cancel and in
     * resetIdentifyPage, and copied into the committed fields only in onEditConfirm.
     */
    private CarInfo mIdentifyCarInfoEntityTemp;          //上次识别的车辆实体
    private String mIdentifyCarInfoTemp;                //上次识别的结果
    /**
     * Committed result text. It starts as the value passed to newInstance, and getIdentifyRet
     * returns it.
     */
    private String mIdentifyCarInfoRet;                 //车辆识别结果

    /**
     * Set in onCreate to 19dp in pixels; for example, 57 px on a density-3 screen.
     * animIdentifyPageTip lifts the result text by this amount.
     */
    private int mTipUIOffset;                           //出现错误Tip是时候向上偏移的UI距离

    //车辆识别播放器回调
    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {

        //更新时间轴时间位置
        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long stamp) {
            // Ignores progress after the page has been exited. While the player state is 1, it
            // moves the indicator to the stamp and hides the middle play button.
            if (isExitPage) {
                return;
            }
            if (mLiveWindowPlayer.getState() == 1) {
                mCurrentSeekTime = stamp;
                indicatorView.updateOffset(stamp);
                mMiddlePlayIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlaybackStart() {
            // Once playback has actually started, the indicator is allowed to become draggable;
            // onCreateView and onHiddenChanged disable dragging on entry.
            if (null != indicatorView) {
                indicatorView.setIndicatorDragDelayedEnable(true);
            }
        }

        @Override
        public void onPlaybackComplete() {
            // When playback ends in state 1, the position is parked at trimOut. That puts
            // mCurrentSeekTime outside the open interval checked in onClickPlay, so the next tap
            // restarts from the beginning instead of resuming.
            if (mLiveWindowPlayer.getState() == 1) {
                LvLog.d(TAG, "CarIdentifyFragment, onPlaybackComplete");
                mCurrentSeekTime = trimOut;
                indicatorView.updateOffset(trimOut);
            }
        }
    };

    private PictureGrapManager.PictureGrapCallback mPictureGrapCallback = new PictureGrapManager.PictureGrapCallback() {

        @Override
        public void onPictureGrapFinish(boolean success) {
            // Runs on the thread the grab manager calls back on, which is logged here. Any UI work
            // is deferred through the handler in onIdentifyComplete and onIdentifyError.
            LvLog.d(TAG, "onPictureGetFinished, thread = %s",  Thread.currentThread().getName());
            // The success flag is not consulted; the frame is taken from the cache directory
            // contents. An empty or missing directory leaves framePath null, which identifyCar
            // turns into the frame-grab error.
            String framePath = null;
            File singleDir = new File(PathManager.getSingleFrameCacheDir());
            File[] fileArray = singleDir.listFiles();
            //文件非空，直接取第一个文件，然后开始车辆识别(每次只请求一帧)
            if (fileArray != null && fileArray.length > 0) {
                framePath = fileArray[0].getAbsolutePath();
                LvLog.d(TAG, "identifycar grabImageFromVideo: %s", framePath);
            } else {
                LvLog.d(TAG, "identifycar grabImageFromVideo fail");
            }
            // Exceptions from starting recognition are reported with the same -1 code used for a
            // failed frame grab.
            try {
                identifyCar(getActivity(), framePath);
            } catch (Exception e) {
                e.printStackTrace();
                LittleVideo.getInstance().getReporter().onException(IDENTIFYCAR_ERROR_CODE_GRAPFRAME_FAILED, "identify car fail", e);
            }
        }

        @Override
        public void onPictureGrapError() {
        }
    };

    /**
     * 实例化得到CarIdentifyFragment实体对象
     * @param strCarInfo 进入页面时的车辆识别结果
     * @param videoPath 视频路径
     * @param frameAnimFormatFilePath 帧动画格式文件路径
     * @param duration 视频时长
     * @param width 视频宽度
     * @param height 视频高度
     * @param frameRate 视频帧率
     */
    public static CarIdentifyFragment newInstance(String strCarInfo, String videoPath, String frameAnimFormatFilePath,
                                                  long duration, int width, int height, float frameRate) {
        // Packs every input into the arguments Bundle. onCreate reads getArguments() without a
        // null check, so the fragment must be built through this method.
        CarIdentifyFragment addTailFragment = new CarIdentifyFragment();
        Bundle args = new Bundle();
        args.putString(INIT_IDENTIFYRET, strCarInfo);
        args.putString(CLIP_VIDEO_PATH, videoPath);
        args.putLong(CLIP_VIDEO_DURATION, duration);
        args.putInt(VIDEO_WIDTH, width);
        args.putInt(VIDEO_HEIGHT, height);
        args.putFloat(VIDEO_FRAME_RATE, frameRate);
        args.putString(FRAME_FORMAT_PATH, frameAnimFormatFilePath);
        addTailFragment.setArguments(args);
        return addTailFragment;
    }

    /**
     * Reads the arguments back into fields. It runs before onCreateView, so initData and
     * setFullTimeline already see the video path, duration and size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIdentifyCarInfoRet = getArguments().getString(INIT_IDENTIFYRET);
        mVideoPath = getArguments().getString(CLIP_VIDEO_PATH);
        mVideoDuration = getArguments().getLong(CLIP_VIDEO_DURATION);
        mVideoWidth = getArguments().getInt(VIDEO_WIDTH);
        mVideoHeight = getArguments().getInt(VIDEO_HEIGHT);
        mVideoFps = getArguments().getFloat(VIDEO_FRAME_RATE);
        mFrameAnimFormatFilePath = getArguments().getString(FRAME_FORMAT_PATH);

        mTipUIOffset = ScreenUtils.dpToPxInt(getActivity(),19f);
    }

    /**
     * The layout is inflated with no parent, so its root layout params come from the inflater
     * defaults rather than from the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_identifycar, null);

        //时间轴区域
        timelineEditor = (TimelineEditor) rootView.findViewById(R.id.car_timeline_editor);
        indicatorView = (TimelineIndicator) rootView.findViewById(R.id.car_timeline_indicator);
        mIdentifyPageOperateTv = (TextView) rootView.findViewById(R.id.car_identify_btn);
        mIdentifyPageRetTv = (TextView) rootView.findViewById(R.id.car_result);

        //顶部栏
        mEditorOkIv = (ImageView) rootView.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = (ImageView) rootView.findViewById(R.id.editor_top_bar_back);
        final View topBackBar = (View)rootView.findViewById(R.id.editor_top_bar_ok_cancel);
        // Deferred with post so the bar's layout params exist. When FullScreenFeatureUtils reports
        // support for the screen, the bar is pushed down by the status bar height.
        topBackBar.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) topBackBar.getLayoutParams();
                    rl.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    topBackBar.setLayoutParams(rl);
                }
            }
        });
        // initData calls setFullTimeline, which reads mLiveWindowPlayer, and initData also creates
        // the handler, so both must be usable before any click listener fires.
        initData();
        setListener();
        isExitPage = false;
        isEnterPage = true;
        indicatorView.setIndicatorDragEnable(false);
        // Starts playback here only if notifyEnterPageFinished has already run; otherwise
        // notifyEnterPageFinished starts it later.
        if (isEnterAnimEnd && !isInitStartPlayer) {
            initStartPlayer();
        }
        // Set after initData, so the first setFullTimeline call sees false and passes true to
        // initTimelineEditor; later calls from onHiddenChanged pass false.
        isInitFragment = true;
        return rootView;
    }

    /**
     * The button shows the retry text when a committed result exists and the first-time text
     * otherwise. A committed result is shown with the tip animation straight away.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mIdentifyCarInfoRet)) {
            mIdentifyPageOperateTv.setText(getResources().getString(R.string.littleav_editor_identify_retry_text));
        } else {
            mIdentifyPageOperateTv.setText(getResources().getString(R.string.littleav_editor_identify_page_btn_text));
        }

        if (!TextUtils.isEmpty(mIdentifyCarInfoRet)) {
            mIdentifyPageRetTv.setText(mIdentifyCarInfoRet);
            mIdentifyPageRetTv.setVisibility(View.VISIBLE);
            animIdentifyPageTip();
        }

        //初始化时间轴控件
        setFullTimeline();

        // Constructed on the thread running onCreateView, so the handler binds to that thread's
        // looper, and posted result updates run there.
        mIdentifyCarHandler = new IdentifyCarHandler(CarIdentifyFragment.this);

        mPictureGrapManager = new PictureGrapManager();
        LvLog.d(TAG, "CarIdentifyFragment initData");
    }

    /**
     * Only the identify button and the two top-bar buttons route to onClick; the middle play
     * button is handled through onClickPlay.
     */
    private void setListener() {
        mIdentifyPageOperateTv.setOnClickListener(this);
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);

        indicatorView.setOnSeekListener(new TimelineIndicator.OnSeekListener() {
            @Override
            public void onSeek(long offsetMs, boolean dragEnd) {
                // Each drag step pauses a playing player before seeking, so the timeline follows
                // the finger instead of continuing playback. The play button reappears only when
                // the drag ends.
                if (isExitPage) {
                    return;
                }
                LvLog.d(TAG,"ThumbnailIndicator,OnSeekListener,currentTimeMs= %d, isDragEnd = %b", offsetMs, dragEnd);
                mCurrentSeekTime = offsetMs;
                //如果正在播放，seek前先pause
                if (mLiveWindowPlayer.getState() == 1) {
                    mLiveWindowPlayer.pause();
                }

                mLiveWindowPlayer.seekTimeline(offsetMs);
                //手指按住游标左右可拖动的游标右边界(中间的箭头图标)为true,非该模式为false、游标Idle状态和该模式下的drag结束为false
                isPressIndicatorSeek = !dragEnd;
                mMiddlePlayIv.setVisibility(dragEnd ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * mMiddlePlayIv is used without null checks in the playback and seek callbacks and in onClick,
     * so this must be called before those can fire.
     */
    public void setMiddlePlayIv(ImageView mMiddlePlayIv) {
        this.mMiddlePlayIv = mMiddlePlayIv;
    }

    /**
     * Converts the player's custom range to milliseconds; for example, start 2,500,000 and end
     * 9,000,000 give trimIn 2500 and trimOut 9000. The indicator is reset to trimIn, and the
     * playback listener is added on every call, matching its removal on each exit.
     */
    public void setFullTimeline() {
        trimIn = mLiveWindowPlayer.getCustomStartTime() / 1000;
        trimOut = mLiveWindowPlayer.getCustomEndTime() / 1000;
        mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);
        mCurrentSeekTime = trimIn;
        //seek 起始帧
        indicatorView.updateOffset(mCurrentSeekTime);

        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        timelineEditor.setIndicatorView(indicatorView);
        timelineEditor.setMaskIsChangeWithHandle(false);
        timelineEditor.setIndicatorCanOutsideMask(true);
        // For example, on a 1080 px wide screen at density 3, the margin is 66 × 2 = 132 and the
        // view width is 948.
        int margin = ScreenUtils.dpToPxInt(getActivity() ,22f) * 2;//左右的间距
        int viewWith = (int) (ScreenUtils.getScreenWidth(getActivity()) - margin + 0.5f);
        int viewHeight = getResources().getDimensionPixelOffset(R.dimen.lv_clip_thumbsequence_style1_height);
        // Multiplying back by 1000 drops any sub-millisecond part lost in the division above, so
        // 2,500,400 becomes 2,500,000.
        long startTimeUs = trimIn * 1000;//微秒为单位
        long endTimeUs = trimOut * 1000;//微秒为单位
        long totalTimeUs = mVideoDuration * 1000;//微秒为单位
        timelineEditor.initTimelineEditor(mVideoPath, viewWith, viewHeight, startTimeUs, endTimeUs, totalTimeUs, !isInitFragment ,false);
    }

    /**
     * When the page is shown again, it rebuilds the timeline and re-adds the listener that exit
     * removed. It applies the same start-playback gate as onCreateView and re-displays any
     * committed result.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LvLog.i(TAG, "车辆识别页面->visible=%s", !hidden);
        if (isHidden != hidden) {
            isHidden = hidden;
            if (!hidden) {
                isExitPage = false;
                setFullTimeline();
                isEnterPage = true;
                indicatorView.setIndicatorDragEnable(false);
                if (isEnterAnimEnd && !isInitStartPlayer) {
                    initStartPlayer();
                }

                if (!TextUtils.isEmpty(mIdentifyCarInfoRet)) {
                    mIdentifyPageRetTv.setText(mIdentifyCarInfoRet);
                    mIdentifyPageRetTv.setVisibility(View.VISIBLE);
                    animIdentifyPageTip();
                }
            }
        }
    }

    /**
     * Called by the host when the enter animation finishes. Playback starts here only if the page
     * has already been entered.
     */
    public void notifyEnterPageFinished() {
        isEnterAnimEnd = true;
        if (isEnterPage && !isInitStartPlayer) {
            initStartPlayer();
        }
    }

    /**
     * Stopping before starting makes playback begin from the start even if the shared player was
     * mid-play.
     */
    public void initStartPlayer() {
        isInitStartPlayer = true;
        mLiveWindowPlayer.stopPlay();
        // 开始播放
        mLiveWindowPlayer.startPlay();
    }

    /**
     * Pending handler messages are cleared before the handler is nulled, so no dismiss message
     * runs against a destroyed view. Any queued recognition task is cancelled by tag, and the grab
     * manager is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIdentifyCarHandler.removeCallbacksAndMessages(null);
        mIdentifyCarHandler = null;
        TaskExecuteScheduler.getInstance().cancelTask(TAG);
        releasePicGrapManager();

        if(null != timelineEditor){
            timelineEditor.dispose();
        }
    }
    /**
     * Discards the provisional result and resets the page. It requires mOnIdentifyCarListener to
     * be set, since the listener is called without a null check.
     */
    @Override
    public void onEditCancel(boolean fromUser) {
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        mLiveWindowPlayer.setLoop(true);
        mMiddlePlayIv.setVisibility(View.GONE);
        mIdentifyCarHandler.removeMessages(IdentifyCarHandler.DISMISS_IDENTIFY_ERROR_TIP);
        resetIdentifyPage();
        PVManager.forIdentifyInEditPVEnd();
        mOnIdentifyCarListener.onEditIdentifyCancel();
    }

    /**
     * Same teardown as onEditCancel, except that a non-empty provisional result is committed
     * first. If no new result exists, the previously committed entity, possibly null, is passed to
     * the listener.
     */
    @Override
    public void onEditConfirm() {
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        mLiveWindowPlayer.setLoop(true);
        mMiddlePlayIv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mIdentifyCarInfoTemp)) {
            mIdentifyCarInfoRet = mIdentifyCarInfoTemp;
        }
        if (mIdentifyCarInfoEntityTemp != null) {
            mIdentifyCarInfoEntity = mIdentifyCarInfoEntityTemp;
        }
        mIdentifyCarHandler.removeMessages(IdentifyCarHandler.DISMISS_IDENTIFY_ERROR_TIP);
        resetIdentifyPage();
        PVManager.forIdentifyInEditPVEnd();
        mOnIdentifyCarListener.onEditIdentifyOk(mIdentifyCarInfoEntity);
    }

    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    public interface OnIdentifyCarListener {
        void onEditIdentifyCancel();
        void onEditIdentifyOk(CarInfo carInfo);
    }

    //识车
    private void startIdentifyCar() {
        //重新识别
        mIdentifyPageOperateTv.setText(getResources().getString(R.string.littleav_editor_identify_retry_text));
        // The button switches to retry text immediately, and the result line shows the in-progress
        // tip until recognition answers.
        mIdentifyPageRetTv.setText(getResources().getString(R.string.littleav_identify_page_doing_tip));

        //识别结果TextView为隐藏状态，识别过程中改为显示，并显示动画
        if (mIdentifyPageRetTv.getVisibility() != View.VISIBLE) {
            mIdentifyPageRetTv.setVisibility(View.VISIBLE);
            animIdentifyPageTip();
        }
        grabImageFromVideo(mCurrentSeekTime);
    }

    /**
     * The cache directory is deleted first so the callback, which takes the first file it lists,
     * cannot pick up a frame from an earlier request. The seek time is sent in microseconds: 4200
     * ms becomes 4,200,000.
     */
    private void grabImageFromVideo(long seekTimeMs) {
        File singleDir = new File(PathManager.getSingleFrameCacheDir());
        if (singleDir.exists()) {
            boolean result = FileUtils.deleteDir(singleDir);
            LvLog.d(TAG, "delete singleFrameCacheDir cache: %b",result);
        }
        mPictureGrapManager.setPictureGrapCallback(mPictureGrapCallback);
        mPictureGrapManager.gragImageByHarewareDecode(mVideoPath, PathManager.getSingleFrameCacheDir(), seekTimeMs * 1000, mVideoDuration * 1000,
                mVideoWidth, mVideoHeight, 1);
    }

    /**
     * The callback is detached before release so a grab finishing late does not reach a fragment
     * being destroyed.
     */
    private void releasePicGrapManager() {
        if (mPictureGrapManager != null) {
            LvLog.d(TAG, "releasePicGrapManager");
            mPictureGrapManager.setPictureGrapCallback(null);
            mPictureGrapManager.release();
            mPictureGrapManager = null;
        }
    }

    /**
     * 识车
     */
    public void identifyCar(Context context, String framePath) {
        // An empty path means the frame grab produced nothing. This is reported as error -1
        // without starting a task.
        if (TextUtils.isEmpty(framePath)) {
            LvLog.d(TAG, "identifyCar fail, invalid bitmap");
            onIdentifyError(IDENTIFYCAR_ERROR_CODE_GRAPFRAME_FAILED);

            LogReporter.reportLogToNewSystem(145503, "invalid param, null bitmap");
            return;
        }

        IdentifyCarTask identifyCarTask = new IdentifyCarTask(context);
        IdentifyCarTask.RequestValues identifyValues = new IdentifyCarTask.RequestValues();
        identifyValues.framePath = framePath;
        // The callback's doWhat is left empty; only onSuccess and onError drive the UI, through
        // onIdentifyComplete and onIdentifyError.
        TaskExecuteScheduler.getInstance().execute(TAG, identifyCarTask, identifyValues,
                new com.calbedor.mvp.base.Callback<IdentifyCarTask.ResponseValue>() {
                    @Override
                    public void doWhat(IdentifyCarTask.ResponseValue responseValue) {

                    }

                    @Override
                    public void onSuccess(IdentifyCarTask.ResponseValue response) {
                        onIdentifyComplete(response.ret, response.carInfo);
                    }

                    @Override
                    public void onError(IdentifyCarTask.ResponseValue errorValue, String msg) {
                        int errorCode = errorValue.code;
                        onIdentifyError(errorCode);
                    }
                });
    }

    /**
     * Tip动画
     */
    private void animIdentifyPageTip() {
        // Fades the result text in over 500 ms while raising it by mTipUIOffset over 300 ms, both
        // starting together.
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mIdentifyPageRetTv, "alpha", 0f, 1f);
        objectAnimatorAlpha.setDuration(500);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(mIdentifyPageRetTv, "translationY", 0f, -mTipUIOffset);
        objectAnimatorTranslationY.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorAlpha, objectAnimatorTranslationY);
        animatorSet.start();
    }

    public void setOnIdentifyCarListener(OnIdentifyCarListener onIdentifyCarListener) {
        this.mOnIdentifyCarListener = onIdentifyCarListener;
    }

    /**
     * 车辆识别请求 成功之后回调
     */
    public void onIdentifyComplete(String ret, CarInfo carInfo) {
        // May be called off the UI thread, so it posts the update to the handler. The isAdded
        // check inside drops results that arrive after the fragment has left its activity.
        LvLog.d(TAG, "onIdentifyComplete: " + ret);
        if (mIdentifyCarHandler == null) {
            LvLog.d(TAG, "onIdentifyComplete: mIdentifyCarHandler is null");
            return;
        }
        mIdentifyCarHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // An empty result text counts as failure: the provisional values are cleared, the
                // failure tip is shown, and the tip is hidden 2000 ms later by the handler.
                if (!TextUtils.isEmpty(ret)) {
                    mIdentifyCarInfoTemp = ret;
                    mIdentifyCarInfoEntityTemp = carInfo;
                    mIdentifyPageRetTv.setText(mIdentifyCarInfoTemp);
                } else {
                    mIdentifyCarInfoTemp = null;
                    mIdentifyCarInfoEntityTemp = null;
                    mIdentifyPageRetTv.setText(getResources().getString(R.string.littleav_identify_page_fail_tip));
                    mIdentifyCarHandler.sendEmptyMessageDelayed(IdentifyCarHandler.DISMISS_IDENTIFY_ERROR_TIP, 2000);
                }
            }
        });

    }

    /**
     * 车辆识别请求 失败之后回调
     * @param error 错误码
     */
    public void onIdentifyError(int error) {
        // Shares the failure path of an empty result: it clears the provisional values and shows
        // the failure tip, then schedules it to be hidden after 2000 ms. The error code itself is
        // only logged.
        LvLog.d(TAG, "onIdentifyError: " + error);
        if (mIdentifyCarHandler == null) {
            LvLog.d(TAG, "onIdentifyError: mIdentifyCarHandler is null");
            return;
        }
        mIdentifyCarHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                mIdentifyCarInfoTemp = null;
                mIdentifyCarInfoEntityTemp = null;
                mIdentifyPageRetTv.setText(getResources().getString(R.string.littleav_identify_page_fail_tip));
                LvLog.d(TAG, "show identifycar error tip");
                mIdentifyCarHandler.sendEmptyMessageDelayed(IdentifyCarHandler.DISMISS_IDENTIFY_ERROR_TIP, 2000);
            }
        });
    }

    /**
     * 重置识别页面
     */
    private void resetIdentifyPage() {
        // The button text follows the committed result rather than the provisional one, so after a
        // cancel it returns to the first-time text if nothing was ever confirmed.
        mIdentifyCarInfoTemp = null;
        mIdentifyCarInfoEntityTemp = null;
        mIdentifyPageRetTv.setVisibility(View.GONE);
        indicatorView.resetToStart();//识别之后游标重置到起始位置
        mIdentifyPageOperateTv.setText(getResources().getString(TextUtils.isEmpty(mIdentifyCarInfoRet) ?
                R.string.littleav_editor_identify_page_btn_text : R.string.littleav_editor_identify_retry_text));
    }

    public String getIdentifyRet() {
        return mIdentifyCarInfoRet;
    }

    @Override
    public void onClick(View v) {
        // Before a new request, it pauses playback so the grabbed position stays fixed and shows
        // the play button. It also clears any pending dismiss message so an earlier error's timer
        // cannot hide the new in-progress tip.
        if (v.getId() == R.id.car_identify_btn) {
            mLiveWindowPlayer.pause();
            mMiddlePlayIv.setVisibility(View.VISIBLE);
            mIdentifyCarHandler.removeMessages(IdentifyCarHandler.DISMISS_IDENTIFY_ERROR_TIP);
            startIdentifyCar();
        } else if (v.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        }
    }

    /**
     * 时间轴中间的播放按钮被点击后，触发播放
     */
    public void onClickPlay() {
        // Resumes only when the position is strictly inside (trimIn, trimOut). With trimIn 0 and
        // trimOut 10000, a position of 4000 resumes, while 0 or 10000 (after completion) stops and
        // restarts.
        mMiddlePlayIv.setVisibility(View.GONE);
        //如果播放位置在Seek有效区域,从播放位置到结束，或者在拖拽游标右边界，此过程中播放状态都是pause，但是没有正常的stop，调用resume接着缺省播放，否则调用一次stop在stop状态下重新播放
        if ((mCurrentSeekTime > trimIn && mCurrentSeekTime < trimOut)) {
            mLiveWindowPlayer.resume();
        } else {
            mLiveWindowPlayer.stopPlay();
            mLiveWindowPlayer.startPlay();
        }
    }

    /**
     * Holds the fragment weakly, so a delayed dismiss message does not keep a destroyed fragment
     * reachable; a cleared reference makes the message a no-op.
     */
    private static class IdentifyCarHandler extends Handler {
        static final int DISMISS_IDENTIFY_ERROR_TIP             = 3;

        private WeakReference<CarIdentifyFragment> mWeakFragment;

        IdentifyCarHandler(CarIdentifyFragment f) {
            mWeakFragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CarIdentifyFragment fragment = mWeakFragment.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == DISMISS_IDENTIFY_ERROR_TIP) {
                // INVISIBLE keeps the text's layout space, unlike the GONE used in
                // resetIdentifyPage.
                fragment.mIdentifyPageRetTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取时间轴页面中所有贴纸信息集合
     */
    public List<StickerInfo> getStickerInfoBackup() {
        // Returns null when detached. The host activity must be an AHVideoEditorActivity or the
        // cast throws, and the same applies to the two getters below.
        if (getActivity() != null) {
            return ((AHVideoEditorActivity) getActivity()).getStickerInfoBackup();
        }
        return null;
    }
    /**
     * 获取时间轴所有字幕的信息集合
     */
    public List<StickerInfo> getCaptionInfoBackup() {
        if (getActivity() != null) {
            return ((AHVideoEditorActivity) getActivity()).getCaptionInfoBackup();
        }
        return null;
    }
    
    /**
     * 获取时间轴所有特效的信息集合
     */
    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        if (getActivity() != null) {
            return ((AHVideoEditorActivity) getActivity()).getEffectFxInfoBackup();
        }
        return null;
    }
}
