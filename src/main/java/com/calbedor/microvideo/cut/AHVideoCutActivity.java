/*
 * Lets the user choose a time range, a playback speed and a rotation for one local video, previews
 * the choice, compiles the range into a new file and then opens the editor page with it. Real
 * setup waits for storage permission. onCreateAfterPermission then reads the intent extras, sets
 * the cut limit from the permission level, builds a single-clip timeline and binds the player and
 * the thumbnail timeline editor. cutStartTime and cutEndTime, in source-video milliseconds, are
 * the shared state: the editor's handle, scroll and speed callbacks rewrite them and push them to
 * the timeline trim point, while playback callbacks move the editor's indicator. Pressing next
 * compiles the file and grabs a frame from the output, and only the frame-grab success callback
 * goes on to the next page.
 */
package com.calbedor.microvideo.cut;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.entrance.AhVideoTrack;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.FileUtils;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.VideoCutReportInfo;
import com.calbedor.microvideo.framegrap.LvFrameGrapContract;
import com.calbedor.microvideo.framegrap.LvFrameGrapPresenterImpl;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.BGMUtils;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.LvPermissionUtil;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:视频剪辑页面
 **/
public class AHVideoCutActivity extends CustomBaseFragmentActivity implements View.OnClickListener, LvFrameGrapContract.LvFrameGrapUI {

    private static String TAG = "AHVideoCutActivity";

    public static final String ACTIVITY_PAGE_FOR_PV = "AHVideoCutActivity";

    private NvsLiveWindowPlayer mLiveWindow;
    private LvEditor mLvEditor;
    private ImageView mPauseView;
    private CutTimelineEditor mTimelineEditor;
    private CutTimelineIndicator mTimelineIndicator;
    private LinearLayout mSpeedContainer;
    private TextView mSlowest, mSlow, mNormal, mFast, mFastest;
    private ImageView mSpeedBarShowIv;
    private ImageView mRotateIv;
    private ImageView mPlayIconIv;
    private TextView mSelectTimeTv;
    private AHCustomProgressDialog mWorkProgressDialog;
    private Uri mVideoMediaUri;
    private String mVideoInputPath;
    /**
     * Start of the selected range in source-timeline milliseconds. It is -1 before setup, 0 once
     * setup runs, and is multiplied by 1000 wherever it is handed to the timeline, the player trim
     * point or the compiler.
     */
    private long cutStartTime = -1;
    /**
     * End of the selected range in source-timeline milliseconds, kept alongside cutStartTime. It
     * is the value playback stops at and the end passed to the compiler and to the frame grab.
     */
    private long cutEndTime = -1;
    private InvokeParams mInvokeParams = null;
    /**
     * Stays false until 800 ms after setup, so taps on the video cannot toggle playback while the
     * first playback is still starting.
     */
    private boolean isCanPause;
    private Music mBgm;
    private boolean needResumePlay = false;
    private boolean isChangeCutRange;//标识在游标modify时改变了 cutStartTime or cutEndTimen  {mTimelineEditor.setOnTrimInChangeListener}
    private LvFrameGrapPresenterImpl mLvFrameGrapPresenter;
    /**
     * Metadata of the input video. rotateVideo swaps its width and height in place, so every later
     * portrait or landscape check reads the rotated size.
     */
    private LvVideo video;
    /**
     * Rotation in degrees. It steps by -90 from 0 down to -360 and then wraps to -90. It is passed
     * to the rotate filter, the compiler and the usage report.
     */
    private int mRotateAngle = 0;
    /**
     * True when playback was not running at the moment next was pressed. Cancelling the compile
     * with back then leaves the player paused instead of resuming it.
     */
    private boolean isPausedBeforeGenerate;
    /**
     * Guards onResume and onPause, because the views and the player exist only after permission is
     * granted and setup has run.
     */
    private boolean hasStoragePermission;
    /**
     * True while the thumbnail strip is being scrolled. switchPlayState refuses to toggle playback
     * during that time.
     */
    private boolean isScrollThumbnailSequence;
    private TimeCalculator mCutGenerateTimeCalc;//剪裁耗时

    /**
     * Each limit comes as a standard value and as a copy 200 ms higher. The higher copy bounds the
     * cut range and the timeline editor. The standard copy sets the duration at which the
     * selected-time tip turns red.
     */
    private static final long CUT_DURATION_MAX_STANDARD_120S = 120000;
    private static final long CUT_DURATION_MAX_120S = 120200;
    private static final long CUT_DURATION_MAX_STANDARD_60S = 60000;
    private static final long CUT_DURATION_MAX_60S = 60200;
    private static final long CUT_DURATION_MAX_STANDARD_15S = 15000;
    private static final long CUT_DURATION_MAX_15S = 15200;

    private long mMaxCutDuration;//最大裁剪时长（宽限200毫秒）
    private long mMaxCutDurationStandard;//标准最大裁剪时长
    private int mVideoPermission;//视频权限
    private GPURotateFilter mRotateFilter;//旋转滤镜
    /**
     * Index handed to LvVideo.getVideoSpeed. The speed buttons map to 0 to 4 in order from slowest
     * to fastest, and 2 is the normal button and the default.
     */
    private int mRecordSpeedType = 2;//播放速率
    /**
     * Screen-pixel rectangle that the video image covers. calVideoValidArea rebuilds it at setup
     * and after every rotation, and taps outside it do not toggle playback.
     */
    private Rect mVideoValidArea = new Rect();
    /**
     * Playback position saved on blacklisted devices, where the player is stopped before
     * compiling. -1 means there is nothing to restore, and stopPlayAtSaveCurTime sets it back to
     * -1 after using it.
     */
    private long mMergeVideoAtCurStartTime = -1;
    private Handler mHandler = new Handler();
    private View mTopBarNavLayout;//导航条整体布局
    private int mScreenHeight;//屏幕高度
    private int mScreenWidth;//屏幕宽度
    /**
     * Lets onPlaybackInitCompletion start playback of the selected range only the first time the
     * player reports that it is ready.
     */
    private boolean mFirstInitPlaye = true;
    private boolean mIsReleaseVideoPlayer;
    private HashMap<String, String> mBusinessSelfParameters;//业务参数

    private AHVideoCutPresenterImpl mCutPresenter = new AHVideoCutPresenterImpl();//业务处理presenter

    /**
     * Last playback stamp accepted at a non-normal speed. -1 means none, and seeking or a playback
     * start resets it so the next stamp is always taken.
     */
    private long lastTime = -1;
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();
    private boolean isPlay = false;

    /**
     * The window flags and the no-title feature are set here because requestWindowFeature has to
     * run before setContentView, which happens only after permission is granted.
     * WRITE_EXTERNAL_STORAGE is always requested, and ACCESS_MEDIA_LOCATION is added from Android
     * Q on. A denial finishes the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        openDefaultAnimation(false);

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);
        overridePendingTransition(0, 0);
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        LvPermissionUtil.requestPermissionCommon(permissionList.toArray(new String[permissionList.size()]), new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> filterData) {
                onCreateAfterPermission();
            }

            @Override
            public void onDenied(List<String> filterData) {
                finish();
            }
        });
    }

    /**
     * Performs the actual setup. A failure to inflate the layout, or a missing input file,
     * finishes the page before any player state is built.
     */
    private void onCreateAfterPermission() {
        hasStoragePermission = true;
        LvInitHelper.init(AHVideoCutActivity.this);
        try {
            setContentView(R.layout.activity_video_cut);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        mVideoInputPath = getIntent().getStringExtra("key_video_editor_path");
        mVideoMediaUri = getIntent().getParcelableExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY);
        // A null path and a path with no file behind it are handled the same way: a toast is shown
        // and the page closes.
        if (mVideoInputPath == null || !new File(mVideoInputPath).exists()) {
            AHCustomToast.makeText(AHVideoCutActivity.this, getResources().getString(R.string.lv_video_generate_erro_file_not_exist), 0).show();
            finish();
            return;//视频不存在
        }
        mVideoPermission = getIntent().getIntExtra("user_video_permission", 0);
        mInvokeParams = (InvokeParams) getIntent().getSerializableExtra("target_request_parameter");
        mBusinessSelfParameters = (HashMap<String, String>) getIntent().getSerializableExtra("target_page_self_parameter");

        //选择视频时，限制选择时长
        switch (mVideoPermission) {
            // Permission levels 0, 1 and 2 give limits of 15, 60 and 120 seconds. Any other value
            // leaves both limits at zero.
            case 0:
                mMaxCutDuration = CUT_DURATION_MAX_15S;
                mMaxCutDurationStandard = CUT_DURATION_MAX_STANDARD_15S;
                break;
            case 1:
                mMaxCutDuration = CUT_DURATION_MAX_60S;
                mMaxCutDurationStandard = CUT_DURATION_MAX_STANDARD_60S;
                break;
            case 2:
                mMaxCutDuration = CUT_DURATION_MAX_120S;
                mMaxCutDurationStandard = CUT_DURATION_MAX_STANDARD_120S;
                break;
            default:
                break;
        }

        // 获取屏幕尺寸（宽高）
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeightForVirtualNav(this);

        /************播放相关-start**************/
        mLvEditor = new LvEditor();
        //视频信息
        video = mLvEditor.fillVideoInfo(mVideoMediaUri, mVideoInputPath);
        AhTimeline timeline = mLvEditor.createSingleClipTimeline(video);
        mLvEditor.setTimeLine(timeline);
        // If the editor has no timeline after it was set, the video cannot be handled, so the page
        // closes.
        if (mLvEditor.getTimeLine() == null) {
            AHCustomToast.makeText(this, getResources().getString(R.string.lv_edit_error_not_surpport), 0).show();
            finish();
            return;
        }
        mVideoDuration = video.getDuration();
        cutStartTime = 0;
        // The initial range starts at 0 and ends at the shorter of the video and the graced limit.
        // Example: a 90000 ms video at level 1 gets cutEndTime 60200 and mVideoSlideMaxDuration
        // 60000; a 10000 ms video at level 0 gets 10000 for both.
        cutEndTime = mVideoDuration < mMaxCutDuration ? mVideoDuration : mMaxCutDuration;
        mVideoSlideMaxDuration = mVideoDuration >= mMaxCutDurationStandard ? mMaxCutDurationStandard : mVideoDuration;
        //初始化View
        initViews();
        // Runs after the screen size has been read, because the rectangle is built from
        // mScreenWidth and mScreenHeight.
        calVideoValidArea();
        //绑定播放监听
        mLiveWindow.addPlaybackListener(mSimplePlaybackListener);
        //设置播放源和播放区域
        mLiveWindow.setTimeline(mLvEditor.getTimeLine());
        //设置预览起始时间
        TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(), cutStartTime * 1000, cutEndTime * 1000);
        /************播放相关-end**************/
        // 接收外部传递的Bgm信息
        parseBgmInfo();
        //初始化截帧Presenter
        mLvFrameGrapPresenter = new LvFrameGrapPresenterImpl();
        // Attaching this activity as the view is what routes onGrapFrameSuccess and
        // onGrapFrameFail back here after a compile.
        mLvFrameGrapPresenter.attachView(this);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanPause = true;
            }
        }, 800);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Finds and wires the views, sizes the pause image, installs the tap-to-toggle handler and
        // sets up the thumbnail editor. It also fixes the top bar margin on notched screens once
        // the bar has been laid out.
        mTopBarNavLayout = findViewById(R.id.editor_top_bar_nav);

        mLiveWindow = (NvsLiveWindowPlayer) findViewById(R.id.cut_fl_video);
        mPauseView = (ImageView) findViewById(R.id.cut_fl_video_temp_face);
        // The player shows the pause capture in this image view, which changePauseImageParams
        // sizes to the video.
        mLiveWindow.setPauseCaptureView(mPauseView);


        changePauseImageParams();

        mTimelineEditor = (CutTimelineEditor) findViewById(R.id.clip_timeline_editor);
        mTimelineIndicator = (CutTimelineIndicator) findViewById(R.id.clip_timeline_indicator);

        mSpeedContainer = (LinearLayout) findViewById(R.id.speed_container);
        mSlowest = (TextView) findViewById(R.id.speed_slowest);
        mSlow = (TextView) findViewById(R.id.speed_slow);
        mNormal = (TextView) findViewById(R.id.speed_normal);
        mFast = (TextView) findViewById(R.id.speed_fast);
        mFastest = (TextView) findViewById(R.id.speed_fastest);
        mSpeedBarShowIv = (ImageView) findViewById(R.id.iv_speed_bar_show);
        mRotateIv = (ImageView) findViewById(R.id.iv_rotate);
        mPlayIconIv = (ImageView) findViewById(R.id.iv_middle_play);
        mSelectTimeTv = (TextView) findViewById(R.id.tv_select_time);
        findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        findViewById(R.id.editor_top_bar_next).setOnClickListener(this);

        mSlowest.setOnClickListener(onSpeedChangeListener);
        mSlow.setOnClickListener(onSpeedChangeListener);
        mNormal.setOnClickListener(onSpeedChangeListener);
        mFast.setOnClickListener(onSpeedChangeListener);
        mFastest.setOnClickListener(onSpeedChangeListener);
        mSpeedBarShowIv.setOnClickListener(this);
        mPlayIconIv.setOnClickListener(this);
        mRotateIv.setOnClickListener(this);
        mLiveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_UP, and not within 100 ms of the previous one. It consumes
                // that up event and lets all other events pass.
                if (MotionEvent.ACTION_UP == event.getAction() && !mDoubleClickUtil.isFastDoubleClick(100)) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    //Rect mVideoValidArea 为有效的播放区域（剔除黑色区域）
                    boolean constain = false;
                    // For portrait video the top 100 pixels of the area are left out of the hit
                    // test. Landscape video uses the full letterboxed rectangle.
                    if (video.getHeight() > video.getWidth()) {//视频的高＞视频的宽
                        if ((x >= mVideoValidArea.left) && (x <= mVideoValidArea.right) && (y >= (mVideoValidArea.top + 100)) && (y <= mVideoValidArea.bottom)) {//去掉上面黑色区域
                            constain = true;
                        }
                    } else {
                        if ((x >= mVideoValidArea.left) && (x <= mVideoValidArea.right) && (y >= mVideoValidArea.top) && (y <= mVideoValidArea.bottom)) {
                            constain = true;
                        }
                    }
                    LvLog.d(TAG,"mLiveWindow onTouch: x=" + x + ", y=" + y + ", constain:" + constain);
                    if (constain && isCanPause) {
                        switchPlayState();
                    }
                    return true;
                }
                return false;
            }
        });
        mSelectTimeTv.setTypeface(FontHelper.getAlternateBoldFont());
        checkShowSpeedFunc();

        // Normal speed is marked as selected, which matches the default mRecordSpeedType of 2.
        mNormal.setSelected(true);
        //当前时长
        initThumbSlideGallery(mVideoDuration);


        // Posted so that it runs after layout, when the bar's params can be changed. The top
        // margin becomes the status bar height or the notch height, so the fullscreen window does
        // not cover the bar.
        mTopBarNavLayout.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(AHVideoCutActivity.this)) {//为异形屏开启全屏模式后，防止标题遮挡控件
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopBarNavLayout.getLayoutParams();
                    params.topMargin = ScreenUtils.getStatusBarHeight(AHVideoCutActivity.this);
                    mTopBarNavLayout.setLayoutParams(params);
                } else if (FullScreenFeatureUtils.isPNotchScreen(getWindow())) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopBarNavLayout.getLayoutParams();
                    params.topMargin = FullScreenFeatureUtils.getPVersionNotchHeight(getWindow());
                    mTopBarNavLayout.setLayoutParams(params);
                }

            }
        });

        int videoWidth = 0;
        int videoHeight = 0;
        if (video != null) {
            videoWidth = video.getWidth();
        }
        if (video != null) {
            videoHeight = video.getHeight();
        }
        mLiveWindow.setFillMode(mScreenWidth, mScreenHeight, videoWidth, videoHeight);
    }

    /**
     * Measures the selection in speed-scaled seconds. Below 15 seconds both the speed bar and its
     * toggle are hidden; otherwise only the toggle is shown and the bar keeps its current
     * visibility.
     */
    private void checkShowSpeedFunc() {
        float durationMs = (float) (changeTimestampBySpeed(cutEndTime) - changeTimestampBySpeed(cutStartTime));
        float duration = durationMs / 1000.0F;

        LvLog.d(TAG,"checkShowSpeedFunc durationInt = %f, duration = %f",duration,duration);

        if (duration < 15) {
            mSpeedContainer.setVisibility(View.GONE);
            mSpeedBarShowIv.setVisibility(View.GONE);
        } else {
            mSpeedBarShowIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析Bgm信息
     */
    private void parseBgmInfo() {
        // Without invoke parameters there is no background music, and mBgm stays null.
        if (mInvokeParams == null) {
            return;
        }
        String localBgmPath = mInvokeParams.getMusicDownloadUrl();
        // Music is kept only if getMusicDownloadUrl names an existing local file. Otherwise mBgm
        // stays null and gotoNextPage passes no music.
        if (TextUtils.isEmpty(localBgmPath) || !FileUtils.isFileExist(localBgmPath)) {
            LvLog.w(TAG,"parseBgmInfo: no bgm download");
            return;//没有BGM
        }
        mBgm = new Music();
        mBgm.setLocalUrl(localBgmPath);
        mBgm.setSmallImg(mInvokeParams.getMusicImg());
        mBgm.setDuration((int) (BGMUtils.getDuration(localBgmPath) / 1000));
        mBgm.setMusicName(mInvokeParams.getMusicTitle());
        mBgm.setMusicid(mInvokeParams.getMusicId());
    }

    /**
     * 计算视频有效播放区域（剔除黑色区域）
     */
    private void calVideoValidArea() {
        // Portrait video counts as covering the whole screen. Landscape video is fitted to the
        // screen width and centred vertically. Example: 1920x1080 video on a 1080x2340 screen
        // gives a height of 607, top 866 and bottom 1474.
        if (video.getHeight() > video.getWidth()) {//视频的高＞视频的宽
            mVideoValidArea.top = 0;
            mVideoValidArea.left = 0;
            mVideoValidArea.right = mScreenWidth;
            mVideoValidArea.bottom = mScreenHeight;
        } else {
            float ratio = (float)video.getWidth() / (float)video.getHeight();
            int validVideoHeight = (int)((float)mScreenWidth / ratio);
            mVideoValidArea.left = 0;
            mVideoValidArea.top = (mScreenHeight - validVideoHeight) / 2;
            mVideoValidArea.right = mScreenWidth;
            mVideoValidArea.bottom = mScreenHeight - (mScreenHeight - validVideoHeight) / 2;
        }
    }


    /**
     * Landscape video gets a pause image as wide as the player, with its height taken from the
     * aspect ratio; a 1080 wide player and 1280x720 video give a height of 607. Both branches are
     * posted so that the player's width has been measured first.
     */
    private void changePauseImageParams() {
        if (video.getHeight() <= video.getWidth()) {
            final float vRatio = (float)video.getWidth() / (float)video.getHeight();
            mPauseView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams pauseParams = mPauseView.getLayoutParams();
                    pauseParams.height = (int)((float)mLiveWindow.getWidth() / vRatio);
                    pauseParams.width = mLiveWindow.getWidth();
                    mPauseView.setLayoutParams(pauseParams);
                }
            });
        } else {
            mPauseView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams pauseParams = mPauseView.getLayoutParams();
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so for portrait video the pause
                    // image fills its parent.
                    pauseParams.height = -1;
                    pauseParams.width = -1;
                    mPauseView.setLayoutParams(pauseParams);
                }
            });
        }
    }


    private void changePlayerWindow() {
        mLiveWindow.setFillMode(mScreenWidth, mScreenHeight, video.getWidth(), video.getHeight());
    }


    /**
     * Configures the thumbnail editor for the given duration and sets its listeners again. The
     * duration is the source length at setup and the speed-scaled length after a speed change. It
     * ends by redrawing the selected-time tip.
     */
    private void initThumbSlideGallery(final long videoDuration) {
        // A fixed thumbnail count is used only when the whole duration fits inside the graced
        // limit.
        mTimelineEditor.setFixThumbCount(videoDuration <= mMaxCutDuration);
        mTimelineEditor.setClickable(true);//允许点击
        mTimelineEditor.setRealTimeThumbLoad(true);//允许实时加载缩略图
        mTimelineEditor.setFocusableInTouchMode(true);
        mTimelineEditor.setIndicatorView(mTimelineIndicator);//播放游标
        mTimelineEditor.setMaskIsChangeWithHandle(true);//裁剪边框的时候同时改变mask
        mTimelineEditor.setIndicatorCanOutsideMask(false);// indicator can't move outside mask
        // Selections shorter than 3080 ms are refused. The longest selection is the duration,
        // capped at mMaxCutDuration.
        mTimelineEditor.setMinDuration(3080);
        mTimelineEditor.setMaxDuration(videoDuration <= mMaxCutDuration ? videoDuration : mMaxCutDuration);

        mTimelineEditor.setMaxPermissonDuration(mMaxCutDuration);
        mTimelineEditor.setGrapFrameByHardwareDecode(!BlackList.deviceInGrapFrameHardwareDecodeBlackList());

        int thumbWidth = ScreenUtils.getScreenWidth(this);
        int thumbHeight = this.getResources().getDimensionPixelOffset(R.dimen.lv_clip_thumbsequence_style1_height);

        // Microsecond values for initTimelineEditor: the full duration passed in, that duration
        // capped at the limit, and the source length mVideoDuration.
        long mediaInUs = videoDuration * 1000;
        long mediaOutUs = (videoDuration < mMaxCutDuration ? videoDuration : mMaxCutDuration ) * 1000;

        mTimelineEditor.initTimelineEditor(mVideoMediaUri, mVideoInputPath, thumbWidth, thumbHeight, 0, mediaOutUs, mediaInUs, mVideoDuration * 1000);
        mTimelineEditor.setSingleSpanShadow(R.drawable.clip_selected_bg);
        // 游标seek监听
        mTimelineEditor.setOnIndicatorSeekListener(new CutTimelineEditor.OnIndicatorSeekListener() {
            @Override
            public void onSeek(final long time, final boolean isSeekInside) {
                // Resetting lastTime makes the playback listener accept the next position, even if
                // it lies behind the old one.
                lastTime = -1;
                needResumePlay = true;
                // Editor times are speed-scaled. Multiplying by the rate turns them back into
                // source-timeline milliseconds.
                mCurrentIndicatorTimeMs = restoreTimestampBySpeed(time);
                MicroVideoLog.d(TAG, "[OnIndicatorSeekListener]onSeek out " + time + " " + isSeekInside + " " + mCurrentIndicatorTimeMs);
                MicroVideoLog.d(TAG,"[OnIndicatorSeekListener] mCurrentIndicatorTimeMs = %d, cutStartTime = %d, cutEndTime = %d",
                        mCurrentIndicatorTimeMs,cutStartTime,cutEndTime);
                if (mLiveWindow.isPlaying()) {
                    mLiveWindow.pause();
                }

                // The seek target is clamped to cutEndTime, so the preview never shows a frame
                // past the selection.
                mLiveWindow.seekTimeline(mCurrentIndicatorTimeMs <= cutEndTime ? mCurrentIndicatorTimeMs : cutEndTime);
                mPlayIconIv.setVisibility(isSeekInside ? View.VISIBLE : View.GONE);

            }
        });


        // Left handle moved: playback pauses, the player seeks to the handle position and that
        // position becomes the new cutStartTime.
        mTimelineEditor.setOnTrimInChangeListener(new CutTimelineEditor.OnTrimInChangeListener() {
            @Override
            public void onChange(long time, boolean isFling) {
                needResumePlay = false;
                isChangeCutRange = true;
                mCurrentIndicatorTimeMs = restoreTimestampBySpeed(time);
                MicroVideoLog.d(TAG, "onChange in " + time + " " + isFling + " " + mCurrentIndicatorTimeMs);

                if (!mLiveWindow.isPaused()) {
                    mLiveWindow.pause();
                }
                mLiveWindow.seekTimeline(mCurrentIndicatorTimeMs);
                cutStartTime = mCurrentIndicatorTimeMs;
                mPlayIconIv.setVisibility(isFling ? View.VISIBLE : View.GONE);
                // The timeline trim point is rewritten only when isFling is true. Other calls only
                // seek and update the tip, so playback uses the new range once the next change
                // sets it.
                if (isFling) {
                    TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(), cutStartTime * 1000, cutEndTime * 1000);
                }
                changeSelectTimeTip(true, false);
            }
        });

        // Right handle moved: the same steps as the left handle, but the position becomes
        // cutEndTime.
        mTimelineEditor.setOnTrimOutChangeListener(new CutTimelineEditor.OnTrimOutChangeListener() {
            @Override
            public void onChange(long time, boolean isFling) {
                needResumePlay = false;
                isChangeCutRange = true;
                mCurrentIndicatorTimeMs = restoreTimestampBySpeed(time);
                MicroVideoLog.d(TAG, "onChange out " + time + " " + isFling + " " + mCurrentIndicatorTimeMs);

                if (!mLiveWindow.isPaused()) {
                    mLiveWindow.pause();
                }
                mLiveWindow.seekTimeline(mCurrentIndicatorTimeMs);
                cutEndTime = mCurrentIndicatorTimeMs;
                mPlayIconIv.setVisibility(isFling ? View.VISIBLE : View.GONE);
                if (isFling) {
                    TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(), cutStartTime * 1000, cutEndTime * 1000);
                }

                changeSelectTimeTip(true, false);
            }
        });

        // Scrolling the strip moves both ends at once. Both are restored from speed-scaled values,
        // and the trim point is updated on every callback.
        mTimelineEditor.setOnTimelineScrollListener(new CutTimelineEditor.OnTimelineScrollListener() {
            @Override
            public void onScrollChanged(long currentTime, long startTime, long endTime) {
                needResumePlay = false;
                isChangeCutRange = true;
                mCurrentIndicatorTimeMs = restoreTimestampBySpeed(currentTime);
                if (!mLiveWindow.isPaused()) {
                    mLiveWindow.pause();
                }
                mLiveWindow.seekTimeline(mCurrentIndicatorTimeMs);
                cutStartTime = restoreTimestampBySpeed(startTime);
                cutEndTime = restoreTimestampBySpeed(endTime);
                TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(), cutStartTime * 1000, cutEndTime * 1000);
                changeSelectTimeTip(false, false);
            }

            @Override
            public void onScrollStateChanged(boolean state) {
                mPlayIconIv.setVisibility(state ? View.VISIBLE : View.GONE);
                // The play icon shows and toggling is allowed again only once the scroll state is
                // true.
                isScrollThumbnailSequence = !state;
            }
        });


        // The isInitCalled flag set to true keeps the tip in its normal colour at setup, whatever
        // the range.
        changeSelectTimeTip(true, true);
    }

    /**
     * Multiplies by the rate and truncates to long. Example: at a rate of 2, editor time 5000
     * becomes source time 10000.
     */
    private long restoreTimestampBySpeed(long timestamp) {
        return (long) (timestamp * LvVideo.getVideoSpeed(mRecordSpeedType));
    }

    /**
     * Inverse of restoreTimestampBySpeed: divides by the rate and truncates. At a rate of 2,
     * source time 10000 becomes 5000.
     */
    private long changeTimestampBySpeed(long timestamp) {
        return (long) (timestamp / LvVideo.getVideoSpeed(mRecordSpeedType));
    }

    /**
     * Shows the selection length in whole speed-scaled seconds inside an HTML colour tag. The tip
     * turns red only after a handle change, not at setup, and only when the length is at or below
     * the 3280 ms threshold or at or above mVideoSlideMaxDuration.
     */
    private void changeSelectTimeTip(boolean changeGuid, boolean isInitCalled) {
        String durationColor = "#99ffffff";
        float durationMs = (float) (changeTimestampBySpeed(cutEndTime) - changeTimestampBySpeed(cutStartTime));
        float duration = durationMs / 1000.0F;

        LvLog.w(TAG,"cutEndTime=" + cutEndTime + " cutStartTime:=" + cutStartTime + " mVideoSlideMaxDuration:=" + mVideoSlideMaxDuration);
        if (changeGuid && !isInitCalled && (duration <= VideoUtils.timeMs2floatS(3280) || 1000.0F * duration >= mVideoSlideMaxDuration)) {
            // At or below the 3080 ms minimum the tip shows 3 seconds, so rounding never shows
            // less than the allowed minimum.
            if( duration <= VideoUtils.timeMs2floatS(3080)){//低于最短时长时按3秒显示
                duration = 3 ;
            }
            durationColor = "#f5594e";
        }
        // The cast truncates the length, so 14.9 seconds is shown as 14.
        String durationStr = getResources().getString(R.string.lv_cut_page_duration_tip, durationColor, (int) duration);
        mSelectTimeTv.setText(Html.fromHtml(durationStr));

        LvLog.w(TAG,"changeSelectTimeTip, duration: " + duration + " str: " + durationStr);
    }

    /**
     * Latest indicator position. The editor listeners write it as a source time, the playback
     * callbacks write it from player stamps, and switchPlayState reads it as the resume point.
     */
    private long mCurrentIndicatorTimeMs;

    private void seekFrameAnimationView(long seekTime) {
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.editor_top_bar_back) {
            PVManager.forCutPageSimpleClick(AHVideoCutActivity.this, "0");
            exitEnsure();
        } else if (v.getId() == R.id.editor_top_bar_next) {

            // A busy processor refuses a second compile with a toast, before any playback state is
            // changed.
            if (mLvEditor != null && mLvEditor.getVideoProcessor().isBusy()) {
                LvLog.w(TAG,"startGenerateVideo, isBusy");
                AHCustomToast.makeText(getContext(), getResources().getString(R.string.lv_video_generate_erro_busy), 0).show();
                return;
            }

            PVManager.forCutPageSimpleClick(AHVideoCutActivity.this, "1");

            // Remembered before pausing, so that cancelling can tell whether playback should
            // resume.
            isPausedBeforeGenerate = !mLiveWindow.isPlaying();
            if (mLiveWindow.isPlaying()) {
                mLiveWindow.pause();
            }
            long delayTime = 0;
            // On blacklisted devices the player is fully stopped and its position saved, and
            // stopPlayAtSaveCurTime restarts it later. Two device models matched by Build.MODEL
            // also wait 300 ms before compiling.
            if (BlackList.deviceInMediaCodecReleaseBlackList()) {
                //记录当前的时间点，在onResume中判断是否触发resume
                mMergeVideoAtCurStartTime = restoreTimestampBySpeed(mLiveWindow.getCurrentTimeUs() / 1000);
                mLiveWindow.stopPlay();
                if ("Redmi 8".equalsIgnoreCase(Build.MODEL) || "Redmi 8A".equalsIgnoreCase(Build.MODEL)) {
                    delayTime = 300;
                }
                LvLog.d(TAG,"deviceInMediaCodecReleaseBlackList");
            }
            initWorkLoadingProgress();



            // The output name is built from the input's file name passed through
            // deleteFilenameSuffix, the selected length in ms and "_cut.mp4", inside the temp
            // video directory. A 15000 ms selection gives a name ending in 15000_cut.mp4.
            String outputPath = FileUtils.deleteFilenameSuffix(FileUtils.getFilename(mVideoInputPath)) + (cutEndTime - cutStartTime)+"_cut" + ".mp4";
            outputPath = EditorPathUtil.generateVideoTempDir() + File.separator + outputPath;
            mCutGenerateTimeCalc = new TimeCalculator();//计算耗时
            isGenerateVideo = true;
            // Pending frame-grab work is cleared, so the only grab that follows is the one on the
            // new output.
            if (mLvFrameGrapPresenter != null)
                mLvFrameGrapPresenter.clearTask();
            final String finalOutputPath = outputPath;
            // Compiling is posted on the player's handler after delayTime. This lets the stop on
            // blacklisted devices take effect first.
            mLiveWindow.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AhTimeline timeline = mLiveWindow.getTimeline();

                    //裁剪压缩
                    mLvEditor.getVideoProcessor().compileVideoForCut(mLvEditor, timeline, LvVideo.getVideoSpeed(mRecordSpeedType), cutStartTime * 1000, cutEndTime * 1000, finalOutputPath, new LvEditor.LvVideoProcessListener() {
                        @Override
                        public void onProcessProgress(float progress) {
                            if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
                                mWorkProgressDialog.setProgress((int) (progress * 100));
                            }
                        }

                        @Override
                        public void onProcessComplete(LvGenerateResult result) {
                            isGenerateVideo = false;
                            mLvEditor.getVideoProcessor().setEditType(PlayerRenderTexture.TYPE_DEFAULT);
                            if (mLvEditor != null) {
                                mLvEditor.getVideoProcessor().releaseWithNextPageTimeline();
                            }
                            // On cancel the partial output file is deleted and the page stays,
                            // with the dialog closed.
                            if (result.isCancel()) {
                                closeDialog();
                                LvLog.d(TAG,"取消生成-->");
                                if (!TextUtils.isEmpty(finalOutputPath)) {
                                    com.calbedor.microvideo.utils.FileUtils.deleteFile(finalOutputPath);
                                    LvLog.d(TAG,"delete the generate output file = %s", finalOutputPath);
                                }
                                return;
                            }

                            // On success the cost is reported, the thumbnail editor is disposed
                            // and a frame is grabbed from the output up to cutEndTime. The dialog
                            // stays open until the grab callback runs.
                            if (result.isSuccess()) {
                                LvLog.d(TAG,"生成视频OK：" + VideoUtils.getMetaData(finalOutputPath));

                                long cost = mCutGenerateTimeCalc.calcTimeDuration("剪裁视频耗时");
                                reportHandleCutInfo(finalOutputPath, cost);

                                if (mTimelineEditor != null) {
                                    mTimelineEditor.dispose();
                                }
                                mLvFrameGrapPresenter.grapFrame(finalOutputPath, null, 1, 0, cutEndTime);
                            } else if (result.isFailed()) {
                                closeDialog();
                                AHCustomToast.makeText(AHVideoCutActivity.this, getResources().getString(R.string.lv_generate_video_fail), 0).show();
                                LogReporter.reportLogToNewSystem(145558,"combine cut-video failed");
                            } else if (result.retCode == 3) {
                                closeDialog();
                                AHCustomToast.makeText(AHVideoCutActivity.this, getResources().getString(R.string.lv_video_generate_erro_file_not_exist), 0).show();
                                LogReporter.reportLogToNewSystem(145558,"combine cut-video failed, file not exist");
                            } else if (result.isBusy()) {
                                closeDialog();
                                AHCustomToast.makeText(AHVideoCutActivity.this, getResources().getString(R.string.lv_video_generate_erro_busy), 0).show();
                            }
                        }
                    }, mLvEditor.getVideo(), mRotateAngle);
                }
            }, delayTime);

        } else if (v.getId() == R.id.iv_speed_bar_show) {//展示速度条
            // The speed bar toggles between visible and gone.
            mSpeedContainer.setVisibility(mSpeedContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.iv_middle_play) {//处理播放纽
            switchPlayState();
        }
        // This check is separate from the chain above, but it still runs only after the
        // fast-double-click guard has passed.
        if (v.getId() == R.id.iv_rotate) {//旋转
            rotateVideo();
        }
    }


    /**
     * 生成前停止过播放的机型，从记录的时间点恢复播放
     */
    private void stopPlayAtSaveCurTime() {
        // Acts only on blacklisted devices where the player is stopped and a position was saved.
        // Playback then restarts from that position up to cutEndTime, and the saved value is
        // cleared.
        if (BlackList.deviceInMediaCodecReleaseBlackList()) {
            if (mLiveWindow != null && mLiveWindow.isStop() && mMergeVideoAtCurStartTime >= 0) {
                LvLog.d(TAG,"deviceInMediaCodecReleaseBlackList stopPlayAtSaveCurTime " + mMergeVideoAtCurStartTime + " " + cutEndTime);
                mLiveWindow.resumePlayFrom(mMergeVideoAtCurStartTime, cutEndTime);
                mPlayIconIv.setVisibility(View.GONE);
                mMergeVideoAtCurStartTime = -1;
            }
        }
    }

    /**
     * 切换播放状态
     */
    private void switchPlayState() {
        // Does nothing while the page is finishing or the strip is scrolling. Otherwise playing
        // pauses and shows the icon, and paused resumes.
        if (isFinishing()) {
            LvLog.e(TAG,"Activity isFinishing!!!");
            return;
        }
        if (isScrollThumbnailSequence) {
            LvLog.e(TAG,"can not switchPlayState, because ScrollThumbnailSequence is scroll!!!");
            return;
        }
        if (mLiveWindow.isPlaying()) {
            mPlayIconIv.setVisibility(View.VISIBLE);
            needResumePlay = true;
            mLiveWindow.pause();
        } else {
            mPlayIconIv.setVisibility(View.GONE);
            // After a range change, playback restarts from the indicator, or from cutStartTime
            // when the indicator is outside the open range. Example: with a range of 2000 to 12000
            // and the indicator at 12000, playback resumes at 2000.
            if (isChangeCutRange) {
                long resumeStartTimeMs = mCurrentIndicatorTimeMs;
                if (resumeStartTimeMs >= cutEndTime || resumeStartTimeMs <= cutStartTime) {
                    resumeStartTimeMs = cutStartTime;
                }
                // The player is stopped first, so resumePlayFrom starts a fresh run bounded by the
                // new cutEndTime.
                mLiveWindow.stopPlay();
                MicroVideoLog.d(TAG, "[isChangeCutRange]resumeStartTimeMs(%d), cutEndTime(%d), mCurrentIndicatorTimeMs(%d), cutStartTime(%d)", resumeStartTimeMs, cutEndTime, mCurrentIndicatorTimeMs, cutStartTime);
                mLiveWindow.resumePlayFrom(resumeStartTimeMs, cutEndTime);
                needResumePlay = false;
                isChangeCutRange = false;
            } else {
                if (mLiveWindow.isPaused()) {
                    mLiveWindow.resume();
                }
            }
        }
    }

    /**
     * 用当前视频创建单片段timeline
     *
     * @return Timeline
     */
    private AhTimeline createGenerateTimeline() {
        // Builds a new single-clip timeline from video, whose size reflects any rotation, and
        // returns it.
        AhTimeline timeline = mLvEditor.createSingleClipTimeline(video);
        AhVideoTrack track = timeline.getVideoTrackByIndex(0);
        if (track != null) {
            track.getClipByIndex(0);
        }
        return timeline;
    }


    /**
     * True from the start of a compile until it completes or stopGenerate cancels it. stopGenerate
     * checks it so that it cancels only a compile that is running.
     */
    private boolean isGenerateVideo;

    /**
     * generate video loading progress
     */

    private void initWorkLoadingProgress() {
        // The dialog is built once and reused. Touches outside it are ignored, and its key
        // listener handles back.
        if (mWorkProgressDialog == null) {
            mWorkProgressDialog = new AHCustomProgressDialog(this);
            mWorkProgressDialog.setMessage(getResources().getString(R.string.lv_cut_page_generate_loading));
            mWorkProgressDialog.setCanceledOnTouchOutside(false);
            mWorkProgressDialog.setCancelable(true);
            mWorkProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 按返回键回到编辑页面
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        closeDialog();
                        stopGenerate();
                        // Playback resumes only if the page is in the foreground, was playing
                        // before next was pressed and is still paused.
                        if (!isPageBackground && !isPausedBeforeGenerate && mLiveWindow.isPaused()) {
                            mLiveWindow.resume();
                        }
                        // On blacklisted devices the stopped player restarts from the position
                        // saved before compiling.
                        stopPlayAtSaveCurTime();

                        return true;
                    }
                    return false;
                }
            });
            mWorkProgressDialog.showProgressView(true);
            LvLog.d(TAG,"init loadingProgressDialog");
        }

        LvLog.d(TAG,"showLoadingProgressDialog");
        mWorkProgressDialog.show();
        // Progress is reset to 0 on every show, because the dialog is reused from the last
        // compile.
        mWorkProgressDialog.setProgress(0);
    }

    /**
     * Safe to call when the dialog was never built or is already hidden. In that case it does
     * nothing.
     */
    private void closeDialog() {
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            LvLog.d(TAG,"closeDialog");
            mWorkProgressDialog.setProgress(0);
            mWorkProgressDialog.dismiss();
        }
    }

    private void stopGenerate() {
        if (isGenerateVideo) {
            isGenerateVideo = false;
            mLvEditor.getVideoProcessor().cancelCutCompile();
        }
    }

    /**
     * Releases the player fully before leaving. It passes the compiled path, the invoke and page
     * parameters, and the music, but the music only when it exists and isRecordPageUseMusic is
     * set.
     */
    private void gotoNextPage(String path) {
        releaseVideoPlayer(true);
        Intent intent = new Intent(AHVideoCutActivity.this, AHVideoEditorActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("key_video_editor_path", path);
        intent.putExtra("target_request_parameter", mInvokeParams);
        intent.putExtra("target_page_self_parameter", mBusinessSelfParameters);
        if (mBgm != null && MusicUseHistoryHelper.isRecordPageUseMusic) {
            intent.putExtra("video_edit_init_bgm", mBgm);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitEnsure();
    }

    /**
     * Asks for confirmation. On OK it releases the player, cancels any edit compile and finishes;
     * cancel only dismisses the dialog.
     */
    private void exitEnsure() {
        AHCustomDialog exitDialog = AHCustomDialog.showOKAndCancelDialog(AHVideoCutActivity.this, null
                , getResources().getString(R.string.lv_cut_page_exit_tip)
                , getResources().getString(R.string.lv_cut_page_exit_ok_btn)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsReleaseVideoPlayer = true;
                        releaseVideoPlayer(mIsReleaseVideoPlayer);
                        mLvEditor.getVideoProcessor().cancelEditCompile();
                        finish();
                    }
                }
                , getResources().getString(R.string.lv_cut_page_exit_cancel_btn)
                , null);
        if (exitDialog != null) {
            exitDialog.applyTitleStyleToMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasStoragePermission) {
            return;
        }

        // When coming back paused, the play icon is shown and the player refreshes after 100 ms,
        // so its surface shows the frame again. A player that is not paused instead goes through
        // the stop-and-restore path.
        if (mLiveWindow != null && mLiveWindow.isPaused()) {
            mPlayIconIv.setVisibility(View.VISIBLE);
            mLiveWindow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLiveWindow != null) {
                        mLiveWindow.refresh();
                    }
                }
            }, 100);


        } else {
            stopPlayAtSaveCurTime();
        }

        isPageBackground = false;

        PVManager.forCutPagePVBegin();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!hasStoragePermission) {
            return;
        }

        needResumePlay = true;

        if (mLiveWindow != null && mLiveWindow.isPlaying()) {
            // A playing player is paused together with a captured frame for the pause image view.
            mLiveWindow.onPauseWithCapture(true);
        }

        PVManager.forCutPagePVEnd();
    }

    private boolean isPageBackground;

    @Override
    protected void onStop() {
        super.onStop();

        // Read by the compile-cancel path, so that playback does not resume while the page is
        // hidden.
        isPageBackground = true;

        // Leaving the foreground cancels any running compile.
        stopGenerate();
    }

    @Override
    protected void onDestroy() {
        // Drops the compile callbacks, the delayed isCanPause task, the editor's resources, the
        // frame-grab tasks and the rotate filter.
        super.onDestroy();
        if (mLvEditor != null) {
            mLvEditor.getVideoProcessor().cancelEditCompileCallBack();
        }

        mIsReleaseVideoPlayer = false;
        if (mLiveWindow != null) {
            mLiveWindow.setSurfaceSizeChangeCallback(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimelineEditor != null) {
            mTimelineEditor.dispose();
        }
        if (mLvFrameGrapPresenter != null) {
            mLvFrameGrapPresenter.clearTask();
        }


        if (mRotateFilter != null) {
            mRotateFilter.release();
        }

    }

    /**
     * Always unhooks the listener and callbacks. The player itself is released only when asked,
     * which exit and gotoNextPage both do.
     */
    private void releaseVideoPlayer(boolean isNeedReleasePlayer) {
        if (mLiveWindow != null) {
            mLiveWindow.removePlaybackListener(mSimplePlaybackListener);
            mLiveWindow.releaseCallBack();
            if (isNeedReleasePlayer) {
                mLiveWindow.releasePlayer();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式全屏：隐藏状态栏与导航栏
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }


    private long mVideoDuration;//当前视频时长
    /**
     * Duration in ms at which the tip turns red. At setup it is the standard limit or the shorter
     * video length; after a speed change it is the speed-scaled duration capped at the limit.
     */
    private long mVideoSlideMaxDuration;

    /**
     * 监听播放状态，更新游标进度
     */
    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {
        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long stamp) {

            if (mLiveWindow.isPlaying() && !isChangeSpeed) {
                if (mRecordSpeedType != 2) {
                    // At non-normal speed, a stamp is accepted when none was stored, when it is
                    // ahead, or when it is more than 50 away. Example: with lastTime at 1000, a
                    // stamp of 980 is ignored and a stamp of 900 is taken.
                    if (lastTime == -1 || lastTime < stamp || Math.abs(lastTime - stamp) > 50) {//存在播放时间反向流动。。。。。
                        lastTime = stamp;
                        mTimelineEditor.updateIndicatorOffset(stamp);
                        mCurrentIndicatorTimeMs = stamp;
                    }
                } else {
                    mTimelineEditor.updateIndicatorOffset(stamp);
                    mCurrentIndicatorTimeMs = stamp;
                }

            }
        }

        @Override
        public void onPlaybackInitCompletion() {
            // Playback of the selected range starts only on the first init, so later inits do not
            // restart it.
            if (mFirstInitPlaye) {
                mFirstInitPlaye = false;
                mLiveWindow.startPlay(cutStartTime, cutEndTime);
            }
        }

        @Override
        public void onPlaybackStart() {
            // A new playback start ends the speed-change window and clears the stamp filter.
            isChangeSpeed = false;
            lastTime = -1;
        }

        @Override
        public void onPlaybackComplete() {
            // At the end of playback the indicator is placed at the speed-scaled cutEndTime.
            if (mLiveWindow.isPlaying() && !isChangeSpeed) {
                long endSpeedTime = changeTimestampBySpeed(cutEndTime);
                LvLog.d(TAG,"onPlaybackComplete, endSpeedTime = %d", endSpeedTime);
                mTimelineEditor.updateIndicatorOffset(endSpeedTime);
                mCurrentIndicatorTimeMs = endSpeedTime;
            }
        }
    };

    //[start]快慢速
    private boolean isChangeSpeed;
    /**
     * Switches the playback rate, resets the range to start at 0 and rebuilds the thumbnail editor
     * for the speed-scaled length. Playback then restarts on the player's thread.
     */
    private View.OnClickListener onSpeedChangeListener = new View.OnClickListener() {

        private long lastClickTime;
        private int currentButtonId = R.id.speed_normal;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (currentButtonId == id || DoubleClickUtil.isFastDoubleClick()) {
                return;
            }

            // Fast needs at least 6000 ms of video and fastest needs at least 12000 ms. Shorter
            // videos get a toast, and the selection stays unchanged.
            if (mVideoDuration < 6000 && id == R.id.speed_fast) {
                AHCustomToast.makeText(AHVideoCutActivity.this, "视频过短，不能加快", 0).show();
                return;
            }
            if (mVideoDuration == 6000 && id == R.id.speed_fastest) {
                AHCustomToast.makeText(AHVideoCutActivity.this, "视频过短，不能加快", 0).show();
                return;
            }
            if (mVideoDuration < 12000 && id == R.id.speed_fastest) {
                AHCustomToast.makeText(AHVideoCutActivity.this, "视频过短，不能加快", 0).show();
                return;
            }
            // A second switch within 500 ms of the last accepted one is ignored.
            if (lastClickTime != 0
                    && SystemClock.elapsedRealtime() - lastClickTime < 500) {
                return;
            }

            isChangeSpeed = true;
            currentButtonId = id;
            lastClickTime = SystemClock.elapsedRealtime();
            mSlowest.setSelected(false);
            mSlow.setSelected(false);
            mNormal.setSelected(false);
            mFast.setSelected(false);
            mFastest.setSelected(false);

            v.setSelected(true);
            mRecordSpeedType = 2;
            if (id == R.id.speed_slowest) {
                mRecordSpeedType = 0;
            } else if (id == R.id.speed_slow) {
                mRecordSpeedType = 1;
            } else if (id == R.id.speed_normal) {
                mRecordSpeedType = 2;
            } else if (id == R.id.speed_fast) {
                mRecordSpeedType = 3;
            } else if (id == R.id.speed_fastest) {
                mRecordSpeedType = 4;
            }

            // The range is recomputed in scaled time and then restored to source time. Example: a
            // 30000 ms video at a rate of 2 with a 15200 limit gives temp 15000, duration 15000
            // and cutEndTime 30000.
            final float rate = LvVideo.getVideoSpeed(mRecordSpeedType);
            long temp = (long) (mVideoDuration / rate);
            long duration = (temp >= mMaxCutDuration ? mMaxCutDuration : temp) - 0;
            cutStartTime = 0;
            cutEndTime = restoreTimestampBySpeed(duration);
            mVideoSlideMaxDuration = duration;
            LvLog.d(TAG,"cutStartTime == " + cutStartTime + "  cutEndTime == " + cutEndTime);
            initThumbSlideGallery(temp);
            mPlayIconIv.setVisibility(View.GONE);
            needResumePlay = false;
            isChangeCutRange = false;

            // Posted so that the player is stopped, given the new rate and restarted from 0 to
            // cutEndTime after the editor rebuild.
            mLiveWindow.post(new Runnable() {
                @Override
                public void run() {
                    long time = SystemClock.elapsedRealtime();
                    if (mLiveWindow != null) {
                        TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(), cutStartTime * 1000, cutEndTime * 1000);
                        mLiveWindow.stopPlay();

                        mLiveWindow.setSpeed(rate);
                        mLiveWindow.startPlay(0, cutEndTime);
                    }
                    LvLog.d(TAG," startPlay " + (SystemClock.elapsedRealtime() - time));
                }
            });
        }
    };
    //[end]

    //======================旋转==============================================
    private void rotateVideo() {

        // Each press rotates by a further -90 degrees, and -360 wraps to -90 instead of continuing
        // down.
        if (mRotateAngle == -360) {
            mRotateAngle = -90;
        } else {
            mRotateAngle -= 90;
        }

        // Width and height are swapped before the player window and valid area are recomputed, so
        // both use the rotated shape.
        int tempH = video.getHeight();
        video.setHeight(video.getWidth());
        video.setWidth(tempH);
        addRotateFilter();
        changePlayerWindow();


        LvLog.d(TAG,"rotateVideo, angle = %d", mRotateAngle);
        calVideoValidArea();

        // A paused player gets a callback that refreshes it once its surface has been resized, so
        // the rotated frame is drawn. A playing player redraws by itself, so the callback is
        // cleared.
        if (!mLiveWindow.isPlaying()) {
            LvLog.d(TAG,"not playing, rotate refresh");
            mLiveWindow.setSurfaceSizeChangeCallback(new AhStreamingContext.SurfaceSizeChangeCallback() {
                @Override
                public void onSurfaceSizeChange() {
                    mLiveWindow.refresh();
                }
            });
        } else {
            mLiveWindow.setSurfaceSizeChangeCallback(null);
        }

        changePauseImageParams();
    }

    /**
     * Follows the same steps as rotateVideo, but pauses playback before rotating and resumes it at
     * the end if it had been playing.
     */
    private void rotateVideo2() {

        if (mRotateAngle == -360) {
            mRotateAngle = -90;
        } else {
            mRotateAngle -= 90;
        }
        isPlay = mLiveWindow.isPlaying();

        if (isPlay) {
            mLiveWindow.pause();
        }

        int tempH = video.getHeight();
        video.setHeight(video.getWidth());
        video.setWidth(tempH);
        addRotateFilter();
        changePlayerWindow();


        LvLog.d(TAG,"rotateVideo, angle = %d", mRotateAngle);
        calVideoValidArea();

        if (!isPlay) {
            LvLog.d(TAG,"not playing, rotate refresh");
            mLiveWindow.setSurfaceSizeChangeCallback(new AhStreamingContext.SurfaceSizeChangeCallback() {
                @Override
                public void onSurfaceSizeChange() {
                    mLiveWindow.refresh();
                }
            });
        } else {
            mLiveWindow.setSurfaceSizeChangeCallback(null);

            mLiveWindow.resume();
        }

        changePauseImageParams();
    }

    /**
     * A single filter is created and reused. It is given the current angle, added to the player
     * and also handed to the editor.
     */
    private void addRotateFilter() {
        if (mRotateFilter == null) {
            mRotateFilter = new GPURotateFilter();
        }

        mRotateFilter.setRotateAngle(mRotateAngle);
        AhStreamingContext.getInstance().addPlayerFilter(mRotateFilter);
        mLvEditor.setRotateFilter(mRotateFilter);

    }

    //=================截帧回调==========================
    @Override
    public void onGrapFrameSuccess(String absolutePath, String optionalParams) {
        LvLog.d(TAG,"onGrapFrameSuccess");
        if (mCutGenerateTimeCalc != null) {
            long cost = mCutGenerateTimeCalc.calcTimeDuration("");
            LvLog.d(TAG,"microvideo cost in cutpage, cost = %d", cost);
        }
        closeDialog();

        gotoNextPage(absolutePath);

    }

    @Override
    public void onGrapFrameFail() {
        closeDialog();
    }
    //=================业务统计相关===========================

    /**
     * 上报视频裁剪相关信息
     *
     * @param cutVideoPath   裁剪经过生成在本地的切割后的视频文件路径
     * @param handleDuration 裁剪生成视频耗时（单位：ms）
     */
    private void reportHandleCutInfo(String cutVideoPath, long handleDuration) {
        // Collects the input length, speed index, rotation, compile time and selected length in
        // ms. Any exception is printed and swallowed, so reporting cannot stop the page change.
        try {
            VideoCutReportInfo reportInfo = new VideoCutReportInfo();
            reportInfo.setCompileVideoPath(cutVideoPath);
            reportInfo.setVideoDuration(video.getDuration());
            reportInfo.setSpeed(mRecordSpeedType);
            reportInfo.setRotation(mRotateAngle);
            reportInfo.setHandleDuration(handleDuration);
            reportInfo.setCutDuration(cutEndTime - cutStartTime);
            mCutPresenter.reportHandleCutInfo(reportInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
