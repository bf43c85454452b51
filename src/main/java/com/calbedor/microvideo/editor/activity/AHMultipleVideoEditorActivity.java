/*
 * Runs the multi-clip editor screen. Once storage permission is granted, it turns the chosen files
 * into LvVideo clips and shows them in a horizontal RecyclerView that holds both clip items and
 * transition items. One NvsLiveWindowPlayer plays in one of three preview modes: a single clip,
 * all clips in a row, or two neighbouring clips joined by their transition. Inserts, edits,
 * reorders and deletions update mVideoClipList and mTransitionInfoList together. After each change
 * the total played length is recomputed and checked against a 3 s floor and a ceiling set by the
 * user's permission. Pressing next compiles every clip into one mp4 through LvEditor's processor,
 * and a successful file is handed to AHVideoEditorActivity.
 */
package com.calbedor.microvideo.editor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.multisegment.dto.BitmapInfo;
import com.braretia.microvideo.utils.BitmapUtils;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.TransitionInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.choose.AHVideoChooseFragment;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.editor.AHMultiVideoClipAdapter;
import com.calbedor.microvideo.editor.CallbackItemTouch;
import com.calbedor.microvideo.editor.VideoClipTouchHelperCallback;
import com.calbedor.microvideo.editor.transition.TransitionPage;
import com.calbedor.microvideo.editor.view.LvMultiVideoRatioLayout;
import com.calbedor.microvideo.editor.view.MultiImageClipEditView;
import com.calbedor.microvideo.editor.view.MultiVideoClipEditView;
import com.calbedor.microvideo.editor.view.VideoThumbnailsGallery;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.BGMUtils;
import com.calbedor.microvideo.utils.DurationFormatUtils;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.LvPermissionUtil;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 多视频编辑页, 在单段视频编辑的基础上增加了对多段视频的操作
 * 具备视频裁剪: 修剪头/尾，修剪中间(变速)
 * 选择多个视频片段后，可进行 拖动片段位置，播放，删除片段等操作
 * 视频生成
 */

public class AHMultipleVideoEditorActivity extends CustomBaseFragmentActivity implements CallbackItemTouch, View.OnClickListener {

    /**
     * Request code used by openMultiVideoChoose. onActivityResult reacts only to this code, and
     * only when it comes with RESULT_OK and non-null data.
     */
    public static final int REQUEST_CODE_ADD_VIDEO_CLIP = 1;

    /**
     * Log tag taken from the class's simple name. The static listener class below uses it as well.
     */
    private static final String TAG = AHMultipleVideoEditorActivity.class.getSimpleName();

    /** 总时长最短限制 */
    private static final long CUT_MIN_LIMIT_DURATION = 3 * 1000;
    /**
     * Ceilings on the total played length. initData picks one from the user_video_permission
     * extra: 0 gives 15 s, 1 gives 60 s and 2 gives 120 s.
     */
    private static final long CUT_DURATION_MAX_15S = 15 * 1000;
    private static final long CUT_DURATION_MAX_60S = 60 * 1000;
    private static final long CUT_DURATION_MAX_120S = 120 * 1000;

    /** 片段时长不少于此值时才可添加转场 */
    private static final long TRANSITION_SHOW_MIN_DURATION_LIMIT = 2000L;

    /**
     * Values for mCurrentPreviewMode. The mode decides which bottom panel is shown and which
     * playback positions reach the indicators. It also sets the end time resumePlayWhenStop
     * restarts with: the whole length, the clip's length, or 1000 for a transition pair.
     */
    private static final int PREVIEW_MODE_SINGLE_VIDEO = 1;
    private static final int PREVIEW_MODE_MULTI_VIDEO = 2;
    private static final int PREVIEW_MODE_TRANSITION = 3;

    /** SDK 渲染相关 **/
    private NvsLiveWindowPlayer mLiveWindow;
    /**
     * Set when ItemTouchHelper reports a drag start and read when the state returns to idle. The
     * idle handling therefore only reselects and replays after a real drag.
     */
    private boolean isTouchMoveVideoClip;
    private boolean mIsPlaying;
    /**
     * Clip index where files returned by the chooser are inserted. The adapter's function button
     * sets it before the chooser opens.
     */
    private int mAddVideoClipPos;
    private int mRecyclerviewDragStartPos;// recyclerView中被拖动选中Item的起始位置
    private int mRecyclerviewDragToPos;// recyclerView中被拖动选中Item的移到位置
    /**
     * Total played length cached for the all-clips preview, the thumbnail gallery and seek
     * clamping. It is refreshed from calTotalDuration when that mode starts and when the surface
     * is rebuilt.
     */
    private long mVideoDuration;// 所有片段的总时长
    /**
     * Starts at the 15 s cap, so a permission value that initData does not map keeps the shortest
     * limit.
     */
    private long mMaxCutDuration = CUT_DURATION_MAX_15S;
    /**
     * Written only by updateDurationTip. The next button will not compile while it is false.
     */
    private boolean mAllowGenerateVideo;
    /**
     * True from generateVideo until the compile reports its result or cancelGenerateVideo runs.
     * The processor is asked to cancel only while it is set, so onStop with no compile in progress
     * does nothing.
     */
    private boolean isGeneratingVideo;

    /**
     * Ratio code passed to every timeline LvEditor builds. changeAspectRatio maps 1, 2 and 3 to
     * the 16:9, 1:1 and 9:16 labels. It starts at 3.
     */
    private int mAspectRatio = 3;
    /**
     * Last position reported by the player. It is stored on every callback, even while UI updates
     * are off, so resumePlayWhenStop can restart from where playback stopped.
     */
    private long mCurrentPlaybackPosMs;
    /** 用户有无sd卡写权限 */
    private boolean hasStoragePermission;
    /**
     * Set when a compile starts. If the page stops mid-compile, onStop cancels it and the next
     * onResume restarts the preview once and clears this flag. The progress dialog's back key
     * clears it after resuming the preview itself, so the preview is not restarted twice.
     */
    private boolean isResumePlayAfterCancelGenerate;
    /**
     * Raw permission level from the intent. initData maps it to mMaxCutDuration.
     */
    private int mVideoPermission;
    /**
     * Map read from the intent and passed unchanged to the chooser and to the next editor page.
     */
    private HashMap<String, String> mBusinessSelfParameters;
    /**
     * Turned off by seeks, trims, speed changes and compiles, and back on in onPlaybackStart. The
     * indicators therefore only follow positions from playback the user did not just drive by
     * hand.
     */
    private boolean mIsReceiverPlaybackPos; // 在裁剪、播放过程中不接收NvsLiveWindow返回的播放进度
    /** 从分镜选择页面透传 */
    private ArrayList<LvVideo> mVideoClipList = new ArrayList<>();
    /**
     * Transition slots. Index 0 is a head entry that no clip owns. Index i + 1 holds the same
     * TransitionInfo object as clip i, which describes the change from clip i into clip i + 1.
     * Inserts, deletions and clearAllTransition are written to keep this offset of one. Because
     * the objects are shared, editing a clip's transition also changes the slot the adapter draws.
     */
    private ArrayList<TransitionInfo> mTransitionInfoList = new ArrayList<>();
    /**
     * The page opens in single-clip mode. initData switches to it before the first preview, so
     * this initial value is overwritten at once.
     */
    private int mCurrentPreviewMode = PREVIEW_MODE_MULTI_VIDEO;
    /**
     * The clip shown in single-clip mode and edited by the two edit views. It is set to null when
     * switching to all-clips mode. getCurrentVideoClipIndex finds it by identity, not by equals.
     */
    private LvVideo mCurrentSelectClip;

    /** UI组件 **/
    private ImageView mPlayIconIv;
    private ImageView mBackIv;
    private View mTopNavigationBar;
    private ImageView mOKIv;
    private TextView mPreviewAllTv;
    private TextView mDurationTipPostFixView;
    private TextView mDurationTipView;

    private RecyclerView mVideoClipRecyclerview;
    private AHMultiVideoClipAdapter mVideoClipAdapter;
    private VideoThumbnailsGallery mThumbnailsGallery;

    private TextView mDelClipTv;
    private TextView mEditClipTv;
    private View mVideoClipEditMenuContainer;// 多视频编辑功能入口+多段视频编辑

    private MultiVideoClipEditView mMultiVideoClipEditView;
    private MultiImageClipEditView mMultiImageClipEditView;

    private AHCustomProgressDialog mTransitionFrameGrapProgressDialog;
    private AHCustomProgressDialog mWorkProgressDialog;

    private TextView mTransiOpt1Tv;
    private TextView mTransiOpt2Tv;
    private View mTransiMenu;

    private View mVideoInfoContainer;
    private LvMultiVideoRatioLayout mVideoRatioContainer;
    private TextView mRatioTv;

    /**
     * Width of the player frame, set once in initData to 60 % of the screen width.
     * changePlayLayoutSize derives the frame height from it and the ratio.
     */
    private int mPlayWindowWidth;
    private int mPlayWindowHeight;
    private View mWindowPlayParentView;
    private View mWindowPlayParentView2;
    /**
     * Motion modes for image clips. changeVideoEntity picks one at random for each image it
     * converts.
     */
    private int[] mImageMotionModeArray = {3, 2, 1};

    /**
     * Full-screen picker for transition effects. Its listener writes the chosen effect into the
     * clip at mCurrentTransitionPreClipIndex.
     */
    private TransitionPage mTransitionPage;
    /**
     * Index of the clip in front of the slot being edited. The effect plays between this clip and
     * the next one, and it is stored in this clip's TransitionInfo.
     */
    private int mCurrentTransitionPreClipIndex = 0;
    /**
     * Id and type saved by openTransitionPage before the picker opens. Live previews overwrite the
     * clip's values, so onPageCancel puts these back.
     */
    private String mOriginTransitionId;
    private int mOriginTransitionType;

    private LvEditor mLvEditor;
    /**
     * Lets onPlaybackInitCompletion start the first preview only once. Later init callbacks leave
     * playback alone.
     */
    private boolean mFirstInitPlaye = true;
    /**
     * Handler bound to the looper of the thread that constructs the activity. It is used to post
     * work that should run after the current message finishes.
     */
    private Handler mHandler = new Handler();

    /**
     * Background music built by parseBgmInfo. It stays null when no downloaded file exists, and
     * gotoNextPage then forwards no music.
     */
    private Music mBgm;
    /**
     * Request parameters from the intent. parseBgmInfo reads the music fields from it, and the
     * chooser and the next page receive the object itself.
     */
    private InvokeParams mInvokeParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag and the no-title feature are set before any content view exists.
        // setContentView only runs later in onCreateAfterPermission, which keeps the
        // requestWindowFeature call valid.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);
        immerse();
        // The layout, views and data are created only after this grant. On denial the page
        // finishes without a layout, which is why onResume and onPause check hasStoragePermission
        // before touching any view.
        LvPermissionUtil.requestPermissionCommon(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                onCreateAfterPermission();
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                finish();
            }
        });
    }

    /**
     * Runs once storage access is granted. The flag is set first so the lifecycle methods start
     * using views. The order matters: views are looked up, then listeners attach (which also
     * creates the adapter), and only then does initData use the adapter and the player.
     */
    private void onCreateAfterPermission() {
        hasStoragePermission = true;
        LvInitHelper.init(this);
        setContentView(R.layout.activity_multi_video_editor);
        initView();
        setListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LvLog.d(TAG, "multivideo onResume");

        if (!hasStoragePermission) {
            return;
        }

        // checkClipValid drops clips whose files disappeared while the page was hidden. When it
        // returns false, either nothing was removed or the selection survived, and the player only
        // redraws its current frame. When it returns true, clearInValidVideoClip has already
        // started a new preview or finished the page.
        if (!checkClipValid()) {
            mLiveWindow.refresh();
        }

        // Restarts the preview once after onStop cancelled a compile that had stopped playback.
        if (isResumePlayAfterCancelGenerate) {
            isResumePlayAfterCancelGenerate = false;
            resumePlayWhenStop();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LvLog.d(TAG, "multivideo onPause");
        if (!hasStoragePermission) {
            return;
        }

        // Pauses rather than stops, so the loaded timeline can be resumed later. Both the
        // preview-all button and the centre icon are reset to their not-playing look.
        if (mLiveWindow.isPlaying()) {
            pausePlayVideo();
        }
        setPreviewAllBtnUI(false);
        setPlayUI(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A compile still running when the page leaves the foreground is cancelled through the
        // processor. isGeneratingVideo is cleared either way.
        cancelGenerateVideo();
    }

    @Override
    protected void onDestroy() {
        // The latest toast is cancelled before teardown so it does not outlive the page.
        AHCustomToast.cancelLatestToast();
        super.onDestroy();
        // Deletes the concatenation session folder and the transition frame grabs. The thumbnail
        // gallery and clip editor are then disposed. The multi-clip thumbnail cache is deleted
        // inside a try, so a failure there is only printed.
        clearMultiVideoGenTempDir();
        if (mThumbnailsGallery != null) {
            mThumbnailsGallery.dispose();
        }
        if (mMultiVideoClipEditView != null) {
            mMultiVideoClipEditView.dispose();
        }

        try {
            FileUtils.deleteDir(PathManager.getMultiClipFrameCacheRootDir());
            LvLog.d(TAG, "delete multiThumbnailCacheDir");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LvLog.d(TAG, "multivideo onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without data.
        if (REQUEST_CODE_ADD_VIDEO_CLIP == requestCode && resultCode == RESULT_OK && data != null) {
            // 新添加的视频片段插入到 mAddVideoClipPos 处
            ArrayList<AHVideoFileInfo> newAddedVideoClips = (ArrayList<AHVideoFileInfo>) data
                    .getSerializableExtra("key_multi_video_editor_path");
            // Each returned file is converted and given a fresh, empty transition. Files that
            // convert to null are skipped, so the new clips and new slots stay the same length and
            // line up one to one.
            if (newAddedVideoClips != null && newAddedVideoClips.size() > 0) {
                ArrayList<LvVideo> newVideoClips = new ArrayList<>();
                ArrayList<TransitionInfo> newTransitionList = new ArrayList<>();

                for (AHVideoFileInfo videoFileInfo : newAddedVideoClips) {
                    LvVideo lvVideo = changeVideoEntity(videoFileInfo);
                    if (lvVideo != null) {
                        TransitionInfo transitionInfo = new TransitionInfo();
                        lvVideo.setTransitionInfo(transitionInfo);
                        newVideoClips.add(lvVideo);
                        newTransitionList.add(transitionInfo);
                    }
                }

                // Clip j lands at index mAddVideoClipPos + j, and its slot at mAddVideoClipPos + j
                // + 1 because of the head entry. For example, inserting one clip at position 2
                // puts it at clip index 2 and slot index 3, and the following clips and slots
                // shift by one together.
                mVideoClipList.addAll(mAddVideoClipPos, newVideoClips);
                mTransitionInfoList.addAll(mAddVideoClipPos + 1, newTransitionList);
                mVideoClipAdapter.setDatas(mVideoClipList);
                mVideoClipAdapter.setTransitionDatas(mTransitionInfoList);

                // The first inserted clip becomes the selection and plays alone. Its adapter
                // position comes from getVideClipItemPos because adapter positions also count
                // transition items.
                mCurrentSelectClip = mVideoClipList.get(mAddVideoClipPos);
                // 预览模式变单段预览
                switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                // 预览添加的新视频
                previewSingleVideoClip(mCurrentSelectClip);

                mVideoClipAdapter.setSelectPos(mVideoClipAdapter.getVideClipItemPos(mAddVideoClipPos));
                mVideoClipAdapter.notifyDataSetChanged();
                // The total and the delete button follow the new clip count. Delete stays enabled
                // only while more than one clip exists.
                updateDurationTip(calTotalDuration());
                enableDelVideoClip(mVideoClipList.size() > 1);
                asyncNextBitmap();
            }
        }
    }


    /**
     * 清除拼接生成的临时目录及转场抓帧目录
     */
    private void clearMultiVideoGenTempDir() {
        // Both folders hold files written during this page's life: the compile session folder and
        // the frames grabbed for transitions.
        FileUtils.deleteDir(EditorPathUtil.generateMultiVideoGenTempDir());
        FileUtils.deleteDir(PathManager.getTransitionClipFrameGrapRootDir());
    }

    /**
     * 做下缓存和数据转化
     *
     * @param data
     */
    private void initVideoData(ArrayList<AHVideoFileInfo> data) {
        // 首段头转场
        TransitionInfo headTransition = new TransitionInfo();
        // This head entry owns no clip, which gives clip i the slot at index i + 1.
        mTransitionInfoList.add(headTransition);
        // Null entries are skipped. Each kept clip and its slot share one TransitionInfo object,
        // so later edits through either list reach the same data.
        for (AHVideoFileInfo videoFileInfo : data) {
            LvVideo lvVideo = changeVideoEntity(videoFileInfo);
            if (lvVideo != null) {
                mVideoClipList.add(lvVideo);
                TransitionInfo transitionInfo = new TransitionInfo();
                lvVideo.setTransitionInfo(transitionInfo);
                mTransitionInfoList.add(transitionInfo);
            }
        }
        asyncNextBitmap();
    }

    /**
     * {@link AHVideoFileInfo} to {@link LvVideo} ,for multi-video
     */
    private LvVideo changeVideoEntity(AHVideoFileInfo item) {
        // add clip
        if (item == null) {
            // A null item gives null, and both callers skip it.
            return null;
        } else {
            LvVideo video = new LvVideo();
            // Images get a fixed 1000 ms length, trimmed 0 to 1000, and a random motion mode.
            // Videos keep their full media length, trimmed from 0 to that length. Width and height
            // are copied in both cases.
            video.setIsImageClip(item.isImageMedia());
            video.setVideoPath(item.getFilePath());
            // The content URI is stored only on API 29 and above.
            if (Build.VERSION.SDK_INT >= 29) {
                video.setFileContentUri(item.getFileUri());
            }
            if (item.isImageMedia()) {
                video.setDuration(1000);
                video.setTrimIn(0);
                video.setTrimOut(1000);
                video.setWidth(item.getWidth());
                video.setHeight(item.getHeight());
                Random random = new Random();
                int index = random.nextInt(mImageMotionModeArray.length);
                video.setImageMotionMode(mImageMotionModeArray[index]);
            } else {
                video.setWidth(item.getWidth());
                video.setHeight(item.getHeight());
                video.setDuration(item.getDuration());
                video.setTrimIn(0);
                video.setTrimOut(item.getDuration());
            }
            // The frame-grab folders are keyed by path and trim range. That is why the OK handlers
            // of both edit views recompute them after trims or durations change.
            video.setHeadFrameGrapSaveDir(PathManager.getTransitionClipHeadFrameDir(video.getVideoPath(),
                    video.getTrimIn(), video.getTrimOut()));
            video.setTailFrameGrapSaveDir(PathManager.getTransitionClipTailFrameDir(video.getVideoPath(),
                    video.getTrimIn(), video.getTrimOut()));
            return video;
        }
    }

    private void initView() {
        mLiveWindow = (NvsLiveWindowPlayer) findViewById(R.id.multi_video_editor_nvsplayer);
        mVideoClipRecyclerview = (RecyclerView) findViewById(R.id.recycler_pic_select);
        mThumbnailsGallery = (VideoThumbnailsGallery) findViewById(R.id.poster_list);
        mPreviewAllTv = (TextView) findViewById(R.id.tv_preview_all);
        mBackIv = (ImageView) findViewById(R.id.editor_top_bar_back);
        mOKIv = (ImageView) findViewById(R.id.editor_top_bar_next);
        mVideoClipEditMenuContainer = findViewById(R.id.linear_video_clip_edit_menu);
        mDelClipTv = (TextView) findViewById(R.id.tv_delete_clip);
        mEditClipTv = (TextView) findViewById(R.id.tv_edit_clip);
        mTransiMenu = findViewById(R.id.linear_video_transi_menu);
        mTransiOpt1Tv = (TextView) findViewById(R.id.tv_transi_opt_addclip);
        mTransiOpt2Tv = (TextView) findViewById(R.id.tv_transi_opt_addtransition);
        mMultiVideoClipEditView = (MultiVideoClipEditView) findViewById(R.id.layout_multi_clip_edit);
        mMultiImageClipEditView = (MultiImageClipEditView) findViewById(R.id.layout_multi_image_clip_edit);
        mDurationTipView = (TextView) findViewById(R.id.tv_total_duration);
        mDurationTipPostFixView = (TextView) findViewById(R.id.tv_total_duration_postfix);
        mTopNavigationBar = findViewById(R.id.editor_top_bar_nav);
        mPlayIconIv = (ImageView) findViewById(R.id.iv_middle_play);
        mVideoInfoContainer = findViewById(R.id.relate_videoinfo_container);
        mVideoRatioContainer = (LvMultiVideoRatioLayout) findViewById(R.id.relate_ratio_container);
        mRatioTv = (TextView) findViewById(R.id.tv_ratio);
        mWindowPlayParentView = findViewById(R.id.fl_windowplayr_parent1);
        mWindowPlayParentView2 = findViewById(R.id.fl_windowplayr_parent2);
        mTransitionPage = (TransitionPage) findViewById(R.id.transition_page);

        // Posted so it runs after the bar has been laid out and has layout params. On notch or
        // drop screens the bar moves down by the status bar height. Otherwise it moves down by the
        // platform notch height, but only when that cutout check passes.
        mTopNavigationBar.post(new Runnable() {
            @Override
            public void run() {
                boolean isHeteromorphismScreen = FullScreenFeatureUtils.isSupportHeteromorphismScreen(AHMultipleVideoEditorActivity.this);// 刘海屏，水滴屏
                ViewGroup.MarginLayoutParams bitmapParams = (ViewGroup.MarginLayoutParams) mTopNavigationBar.getLayoutParams();
                if (isHeteromorphismScreen) {
                    int barHeight = ScreenUtils.getStatusBarHeight(AHMultipleVideoEditorActivity.this);
                    bitmapParams.topMargin = barHeight;
                    mTopNavigationBar.setLayoutParams(bitmapParams);
                } else {
                    if (FullScreenFeatureUtils.isPNotchScreen(getWindow())) {
                        bitmapParams.topMargin = FullScreenFeatureUtils.getPVersionNotchHeight(getWindow());
                        mTopNavigationBar.setLayoutParams(bitmapParams);
                    }
                }
            }
        });

    }

    private void setListener() {
        // Player callbacks move the progress indicators and record the last position.
        mLiveWindow.addPlaybackListener(mSimplePlaybackListener);
        mThumbnailsGallery.setVideoProgressSeekListener(new VideoThumbnailsGallery.VideoProgressSeekListener() {
            @Override
            public void onVideoProgressSeek(long currThumbnailTimeMs, boolean isDragEnd) {
                // Clamps the requested time into 0 to mVideoDuration - 1. For example, with a
                // 12000 ms total a drag to 12500 becomes 11999 and a drag to -40 becomes 0.
                if (currThumbnailTimeMs <= 0) {
                    currThumbnailTimeMs = 0;
                } else if (currThumbnailTimeMs >= mVideoDuration) {
                    currThumbnailTimeMs = mVideoDuration - 1;
                }

                LvLog.d(TAG, "currThumbnailTimeMs:%d, mVideoDuration:%s, isDragEnd = %b",
                        currThumbnailTimeMs, mVideoDuration, isDragEnd);
                // 定位操作过程中不接收NvsLiveWindow的seek回调
                mIsReceiverPlaybackPos = false;
                // Pauses rather than stops, so the all-clips timeline stays loaded while
                // scrubbing. setPlayingState keeps the centre icon hidden during the drag.
                if (mLiveWindow.isPlaying()) {
                    mLiveWindow.pause();
                }
                mLiveWindow.seekTimeline(currThumbnailTimeMs);
                setPlayingState();
                // On drag end, resume is posted with zero delay so it runs after this callback
                // returns. Position updates are re-enabled in the same task.
                if (isDragEnd) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumePlayVideo();
                            mIsReceiverPlaybackPos = true;
                            if (mCurrentPreviewMode == PREVIEW_MODE_MULTI_VIDEO) {
                                setPreviewAllBtnUI(true);
                            }
                        }
                    }, 0);
                }
            }
        });

        // The adapter has to exist before initData, which fills it and attaches it to the
        // RecyclerView.
        mVideoClipAdapter = new AHMultiVideoClipAdapter(this);
        mVideoClipAdapter.setOnVideoEditListener(new AHMultiVideoClipAdapter.OnVideoEditListener() {
            @Override
            public void onVideoClick(LvVideo clip) {
                LvLog.d(TAG, "onVideoClick");
                // A tap reloads the preview only when another clip is chosen or the page is not
                // yet in single-clip mode. Tapping the selected clip again does nothing. Pending
                // gallery frame grabs are cancelled before the new timeline loads.
                if (clip != null && (clip != mCurrentSelectClip || mCurrentPreviewMode != PREVIEW_MODE_SINGLE_VIDEO)) {
                    mCurrentSelectClip = clip;
                    //如果点击的是图片, 且当前预览单段模式, 中间连续点击不同图片时要走下逻辑
                    switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                    mThumbnailsGallery.cancelGrapFrame();
                    if (!mCurrentSelectClip.isImageClip()) {
                        previewSingleVideoClip(mCurrentSelectClip);
                    } else {
                        previewSingleImageClip(mCurrentSelectClip);
                    }
                }
            }

            @Override
            public void onFunBtnClick(TransitionInfo transitionInfo, int videoClipIdx) {
                LvLog.d(TAG, "onFunBtnClick, position:" + videoClipIdx);
                // Stored before any branch, so a later chooser result is inserted at this clip
                // index.
                mAddVideoClipPos = videoClipIdx;

                // In the second stage every function button opens the chooser with the current
                // count.
                if (CommConstants.isSecondStage) {
                    // 第二阶段
                    openMultiVideoChoose(mVideoClipList.size());
                    PVManager.multiVideoPageClickEvent(getApplication(), "1");
                } else {
                    // 第一阶段同时支持 添加镜头, 添加转场
                    if (0 == videoClipIdx || mVideoClipList.size() == videoClipIdx) {
                        openMultiVideoChoose(mVideoClipList.size());
                        PVManager.multiVideoPageClickEvent(getApplication(), "1");
                    } else {
                        // Transition mode is entered again only for a different slot, or when the
                        // menu is hidden. Tapping the slot that is already shown does not restart
                        // its preview.
                        if (mCurrentTransitionPreClipIndex != videoClipIdx - 1 || !ViewUtils.isVisible(mTransiMenu)) {
                            mCurrentTransitionPreClipIndex = videoClipIdx - 1;
                            switchVideoPreviewMode(PREVIEW_MODE_TRANSITION);
                        }
                        PVManager.multiVideoPageClickEvent(getApplication(), "0");
                    }
                }
            }
        });
        mMultiVideoClipEditView.setOnVideoClipEditListener(new MultiVideoClipEditView.OnVideoClipEditListener() {
            @Override
            public void onIndicatorSeek(long seekTimeMs, boolean isDragEnd) {
                // Negative indicator times are clamped to 0 before conversion.
                long seekPos = seekTimeMs;
                if (seekPos < 0) {
                    seekPos = 0;
                }
                if (mLiveWindow.isPlaying()) {
                    mLiveWindow.pause();
                }
                //获取相对位置
                long relativeSeekPos = (long) (seekPos - mCurrentSelectClip.getTrimIn() / mCurrentSelectClip.getSpeed());
                // The indicator works on the clip's own axis, while the single-clip timeline
                // starts at 0, so trimIn / speed is subtracted. For example, trimIn 4000 at speed
                // 2 with the indicator at 5000 seeks to 3000. Points before the trim start clamp
                // to 0. onPlaybackTimelinePosition adds the same offset back.
                if (relativeSeekPos < 0) {
                    relativeSeekPos = 0;
                }
                // During the drag only the frame is updated, with the UI kept in the playing
                // state. The drag end adds a resume after the final seek.
                if (isDragEnd) {
                    // 拖动完毕, 才开始播放，因为是裁剪过程，不需要接收播放进度
                    LvLog.d(TAG, "onIndicatorSeek on drag end: currentTimeMs = %d, relativeSeekPos = %d",
                            seekTimeMs, relativeSeekPos);
                    mLiveWindow.seekTimeline(relativeSeekPos);
                    resumePlayVideo();
                } else {
                    setPlayUI(true);
                    mLiveWindow.seekTimeline(relativeSeekPos);
                }
            }

            @Override
            public void onTrimInChange(long trimInTimeMs, boolean isDragEnd) {
                // The handle is reported in played time, and multiplying by LvVideo.getVideoSpeed
                // gives source time. For example, 3000 at factor 2 stores trimIn 6000. Image clips
                // only store the value and leave playback alone.
                float videoSpeed = LvVideo.getVideoSpeed(mCurrentSelectClip.getSpeedType());
                mCurrentSelectClip.setTrimIn((long) (trimInTimeMs * videoSpeed));
                setPlayUI(true);
                // 裁剪不进行播放回调
                mIsReceiverPlaybackPos = false;
                if (!mCurrentSelectClip.isImageClip()) {
                    if (!isDragEnd) {
                        if (!mLiveWindow.isPaused()) {
                            mLiveWindow.pause();
                        }
                        // While dragging, the loaded timeline's trim points are moved in place
                        // (each value times 1000) instead of being rebuilt. In the first stage the
                        // player also jumps to position 0 to show the new start frame. On drag end
                        // the single-clip preview is rebuilt.
                        TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(),
                                mCurrentSelectClip.getTrimIn() * 1000,
                                mCurrentSelectClip.getTrimOut() * 1000);
                        if (!CommConstants.isSecondStage) {
                            mLiveWindow.seekTimeline(0);
                        }
                    } else {
                        previewSingleVideoClip(mCurrentSelectClip);
                    }
                }
            }

            @Override
            public void onTrimOutChange(long trimOutTimeMs, boolean isDragEnd) {
                setPlayUI(true);
                float videoSpeed = LvVideo.getVideoSpeed(mCurrentSelectClip.getSpeedType());
                // Same played-time to source-time conversion as for trimIn.
                mCurrentSelectClip.setTrimOut((long) (trimOutTimeMs * videoSpeed));
                // 裁剪不进行播放回调
                mIsReceiverPlaybackPos = false;
                if (!mCurrentSelectClip.isImageClip()) {
                    if (!isDragEnd) {
                        if (!mLiveWindow.isPaused()) {
                            mLiveWindow.pause();
                        }
                        TimelineUtils.setTimelineTrimPoint(mLiveWindow.getTimeline(),
                                mCurrentSelectClip.getTrimIn() * 1000,
                                mCurrentSelectClip.getTrimOut() * 1000);
                        if (!CommConstants.isSecondStage) {
                            // Seeks to the new last frame at the played length (trimOut - trimIn)
                            // / factor. For example, trims 2000 and 10000 at factor 2 seek to
                            // 4000.
                            mLiveWindow.seekTimeline((long) ((mCurrentSelectClip.getTrimOut() - mCurrentSelectClip.getTrimIn()) / videoSpeed));
                        }
                    } else {
                        previewSingleVideoClip(mCurrentSelectClip);
                    }
                }
            }

            @Override
            public void onSpeedChanged(long newTrimInUs, long newTrimOutUs, int newSpeedType) {
                // The new speed type goes into both speed fields, and both trims are rescaled to
                // source time with its factor. The preview is then rebuilt, so its end follows the
                // new played length.
                if (mCurrentSelectClip != null) {
                    mIsReceiverPlaybackPos = false;
                    float videoSpeed = LvVideo.getVideoSpeed(newSpeedType);
                    mCurrentSelectClip.setSpeedType(newSpeedType);
                    mCurrentSelectClip.setSpeed(newSpeedType);
                    mCurrentSelectClip.setTrimIn((long) (newTrimInUs * videoSpeed));
                    mCurrentSelectClip.setTrimOut((long) (newTrimOutUs * videoSpeed));
                    setPlayingState();
                    previewSingleVideoClip(mCurrentSelectClip);
                }
            }

            @Override
            public void onOkClick(long newTrimInUs, long newTrimOutUs, int newSpeedType, int rotateAngle) {
                // The top bar, hidden when editing started, comes back whether or not a clip is
                // selected.
                mTopNavigationBar.setVisibility(View.VISIBLE);
                if (mCurrentSelectClip != null) {
                    // Commits the edit: trims converted to source time, rotation and speed stored
                    // on the clip.
                    float videoSpeed = LvVideo.getVideoSpeed(newSpeedType);
                    mCurrentSelectClip.setTrimIn((long) (newTrimInUs * videoSpeed));
                    mCurrentSelectClip.setTrimOut((long) (newTrimOutUs * videoSpeed));
                    mCurrentSelectClip.setRotateAngle(rotateAngle);
                    mCurrentSelectClip.setSpeedType(newSpeedType);
                    mCurrentSelectClip.setSpeed(newSpeedType);

                    // 更新Path, 转场session信息
                    mCurrentSelectClip.setHeadFrameGrapSaveDir(PathManager.getTransitionClipHeadFrameDir(mCurrentSelectClip.getVideoPath(),
                            mCurrentSelectClip.getTrimIn(), mCurrentSelectClip.getTrimOut()));
                    mCurrentSelectClip.setTailFrameGrapSaveDir(PathManager.getTransitionClipTailFrameDir(mCurrentSelectClip.getVideoPath(),
                            mCurrentSelectClip.getTrimIn(), mCurrentSelectClip.getTrimOut()));

                    // setPlayingState only changes the flag and centre icon; the rebuilt preview
                    // does the playing. Image clips are not replayed by this video editor.
                    setPlayingState();
                    if (!mCurrentSelectClip.isImageClip()) {
                        previewSingleVideoClip(mCurrentSelectClip);
                    } else {
                        LvLog.e(TAG, "MultiVideoClipEditView onOkClick, can not play, because clip is not videoclip");
                    }
                }
                // After a commit the total is checked again. A clip whose played length fell under
                // 2000 ms loses its transition. The edited item and the item after it are redrawn.
                updateDurationTip(calTotalDuration());
                checkIfNeedClearTransition(mCurrentSelectClip);
                int editIndex = getCurrentVideoClipIndex();
                if (editIndex != -1) {
                    int itemEditPos = mVideoClipAdapter.getVideClipItemPos(editIndex);
                    mVideoClipAdapter.notifyItemChanged(itemEditPos);
                    mVideoClipAdapter.notifyItemChanged(itemEditPos + 1);
                }
            }

            @Override
            public void onCancelClick(long originTrimInUs, long originTrimOutUs, int originSpeedType, int rotateAngle) {
                mTopNavigationBar.setVisibility(View.VISIBLE);
                // Restores the values captured when the editor opened, with the same speed
                // conversion as a commit. The original rotation is applied to the player before
                // the preview is rebuilt.
                if (mCurrentSelectClip != null) {
                    float videoSpeed = LvVideo.getVideoSpeed(originSpeedType);
                    long trimIn = (long) (originTrimInUs * videoSpeed);
                    mCurrentSelectClip.setTrimIn(trimIn);
                    long trimOut = (long) (originTrimOutUs * videoSpeed);
                    mCurrentSelectClip.setTrimOut(trimOut);
                    mCurrentSelectClip.setRotateAngle(rotateAngle);
                    mCurrentSelectClip.setSpeedType(originSpeedType);
                    mCurrentSelectClip.setSpeed(originSpeedType);

                    changeRotateAngle(rotateAngle);
                    setPlayingState();
                    // Rebuilds the preview with the original trims and speed. Its length is the
                    // played length (trimOut - trimIn) / speed.
                    previewSingleVideoClip(mCurrentSelectClip);
                }
            }

            @Override
            public void onRotate(int rotateValue) {
                // The angle goes to both the clip and the player. A player that is not playing is
                // refreshed so the still frame shows the new angle.
                mCurrentSelectClip.setRotateAngle(rotateValue);
                changeRotateAngle(rotateValue);
                if (!mLiveWindow.isPlaying()) {
                    mLiveWindow.refresh();// don not use stopPlay
                }
            }
        });
        mMultiImageClipEditView.setOnVideoClipEditListener(new MultiImageClipEditView.OnImageClipEditListener() {
            @Override
            public void onDurationChanged(long newImageDurationMs) {
                // The image's duration is used both as its length and as trimOut, with trimIn left
                // at 0. The played length therefore equals the chosen duration, and the preview
                // restarts at once.
                setPlayUI(true);
                mCurrentSelectClip.setDuration(newImageDurationMs);
                mCurrentSelectClip.setTrimOut(newImageDurationMs);
                previewSingleImageClip(mCurrentSelectClip);
            }

            @Override
            public void onOkClick(long imageClipDurationMs, int rotateAngle) {
                mTopNavigationBar.setVisibility(View.VISIBLE);
                if (mCurrentSelectClip != null) {
                    // Commits duration and angle, then refreshes the frame-grab folders that are
                    // keyed by the trim range.
                    mCurrentSelectClip.setDuration(imageClipDurationMs);
                    mCurrentSelectClip.setTrimOut(imageClipDurationMs);
                    mCurrentSelectClip.setRotateAngle(rotateAngle);

                    // 更新Path, 转场session信息
                    mCurrentSelectClip.setHeadFrameGrapSaveDir(PathManager.getTransitionClipHeadFrameDir(mCurrentSelectClip.getVideoPath(),
                            mCurrentSelectClip.getTrimIn(), mCurrentSelectClip.getTrimOut()));
                    mCurrentSelectClip.setTailFrameGrapSaveDir(PathManager.getTransitionClipTailFrameDir(mCurrentSelectClip.getVideoPath(),
                            mCurrentSelectClip.getTrimIn(), mCurrentSelectClip.getTrimOut()));

                    setPlayingState();
                    previewSingleImageClip(mCurrentSelectClip);
                }
                // Same steps as after a video commit: the total is checked, the transition is
                // cleared if the image now lasts under 2000 ms, and the item and the one after it
                // are redrawn.
                updateDurationTip(calTotalDuration());
                checkIfNeedClearTransition(mCurrentSelectClip);
                int editIndex = getCurrentVideoClipIndex();
                if (editIndex != -1) {
                    int itemEditPos = mVideoClipAdapter.getVideClipItemPos(editIndex);
                    mVideoClipAdapter.notifyItemChanged(itemEditPos);
                    mVideoClipAdapter.notifyItemChanged(itemEditPos + 1);
                }
            }

            @Override
            public void onCancelClick(long originImageClipDurationMs, int rotateAngle) {
                mTopNavigationBar.setVisibility(View.VISIBLE);
                if (mCurrentSelectClip != null) {
                    // Restores the duration and angle from when the image editor opened, then
                    // replays the image.
                    mCurrentSelectClip.setDuration(originImageClipDurationMs);
                    mCurrentSelectClip.setTrimOut(originImageClipDurationMs);
                    mCurrentSelectClip.setRotateAngle(rotateAngle);
                    changeRotateAngle(rotateAngle);
                    setPlayingState();
                    previewSingleImageClip(mCurrentSelectClip);
                }
            }

            @Override
            public void onRotate(int rotateValue) {
                mCurrentSelectClip.setRotateAngle(rotateValue);
                changeRotateAngle(rotateValue);
                // The player state is read only for the log line.
                int state = mLiveWindow.getState();
                LvLog.d(TAG, "MultiImageClipEditView onRotate playerstate = %d, rotateAngle = %d", state, rotateValue);
                if (!mLiveWindow.isPlaying()) {
                    mLiveWindow.refresh();// don not use stopPlay
                }
            }
        });
        mVideoRatioContainer.setOnRatioClickListener(new LvMultiVideoRatioLayout.OnRatioClickListener() {
            @Override
            public void onChangeAspectRatio(final int aspectRatio) {
                // 重开单段播放状态优化
                MicroVideoLog.i(TAG,"---dev--[refresh, stopPlay]onChangeAspectRatio:%d",aspectRatio);
                // Stops the player first, then posts the ratio change so it runs after this
                // callback. If the new layout size changes the player surface,
                // onSurfaceSizeChanged rebuilds the preview for the current mode.
                mLiveWindow.stopPlay(true);
                mLiveWindow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeAspectRatio(aspectRatio);
                    }
                },0);
            }

            @Override
            public void onHideAnimFinished() {
                // The info row comes back only once the ratio panel has finished its hide
                // animation.
                mVideoInfoContainer.setVisibility(View.VISIBLE);
                mVideoRatioContainer.setVisibility(View.GONE);
            }

            @Override
            public void onShowAnimFinished() {
            }
        });
        mTransitionPage.setPageListener(new TransitionPage.OnTransitionPageListener() {
            @Override
            public void onTransitionSelected(TransitionInfo transitionInfo, boolean clickAgain) {
                // Writes the picked id and type into the clip in front of the slot and replays the
                // pair, so the effect can be seen before confirming. Icon and mode are copied only
                // on confirm.
                LvVideo video = mVideoClipList.get(mCurrentTransitionPreClipIndex);
                if (video != null && video.getTransitionInfo() != null) {
                    TransitionInfo transition = video.getTransitionInfo();
                    transition.setTransitionId(transitionInfo.getTransitionId());
                    transition.setType(transitionInfo.getType());
                }
                previewTransition(mCurrentTransitionPreClipIndex);
                setPlayingState();
            }

            @Override
            public void onPageCancel() {
                // Puts back the id and type saved by openTransitionPage and replays the pair
                // without the trial effect.
                LvVideo video = mVideoClipList.get(mCurrentTransitionPreClipIndex);
                if (video != null && video.getTransitionInfo() != null) {
                    video.getTransitionInfo().setTransitionId(mOriginTransitionId);
                    video.getTransitionInfo().setType(mOriginTransitionType);
                }
                previewTransition(mCurrentTransitionPreClipIndex);
                mTopNavigationBar.setVisibility(View.VISIBLE);
                setPlayingState();
            }

            @Override
            public void onPageConfirm(TransitionInfo transitionInfo, boolean applyToAll) {
                mTopNavigationBar.setVisibility(View.VISIBLE);
                setPlayingState();
                int editIndex;
                // Apply-to-all stops before the last clip, because that clip has nothing to change
                // into. Clips under the 2000 ms floor keep their current transition.
                if (applyToAll) {
                    // 将该效果应用于全部
                    for (int i = 0; i < mVideoClipList.size() - 1; i++) {
                        LvVideo video = mVideoClipList.get(i);
                        // This check uses the clip's played length after trimming and speed. The
                        // loop stops before the last clip because the last clip has nothing to
                        // transition into.
                        if ((video.getTrimOut() - video.getTrimIn()) / video.getSpeed() >= TRANSITION_SHOW_MIN_DURATION_LIMIT) {
                            TransitionInfo transition = video.getTransitionInfo();
                            transition.setIcon(transitionInfo.getIcon());
                            transition.setTransitionId(transitionInfo.getTransitionId());
                            transition.setType(transitionInfo.getType());
                            transition.setTransitionMode(transitionInfo.getTransitionMode());
                        }
                    }
                    mVideoClipAdapter.notifyDataSetChanged();
                } else {
                    // editIndex is the clip after the slot, which the adapter maps to the
                    // transition item to redraw. The bounds check keeps the last clip from getting
                    // a transition.
                    editIndex = mCurrentTransitionPreClipIndex + 1;
                    if (mVideoClipList != null
                            && mVideoClipList.size() > 0
                            && mCurrentTransitionPreClipIndex < mVideoClipList.size() - 1) {
                        TransitionInfo transition = mVideoClipList.get(mCurrentTransitionPreClipIndex).getTransitionInfo();
                        transition.setIcon(transitionInfo.getIcon());
                        transition.setTransitionId(transitionInfo.getTransitionId());
                        transition.setType(transitionInfo.getType());
                        transition.setTransitionMode(transitionInfo.getTransitionMode());
                    }
                    mVideoClipAdapter.notifyItemChanged(mVideoClipAdapter.getTransitionItemPos(editIndex));
                }
                // The total text is refreshed. Showing the menu again hides the picker's effects
                // on the strip and replays the confirmed pair.
                updateDurationTip(calTotalDuration());
                showTransitionMenu(true);
            }
        });

        // One onClick serves the buttons, the player tap and the menu container. No branch matches
        // the container's id, so taps on it are consumed there with no effect.
        mPreviewAllTv.setOnClickListener(this);
        mOKIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mDelClipTv.setOnClickListener(this);
        mEditClipTv.setOnClickListener(this);
        mTransiOpt1Tv.setOnClickListener(this);
        mTransiOpt2Tv.setOnClickListener(this);
        mLiveWindow.setOnClickListener(this);
        mRatioTv.setOnClickListener(this);
        mVideoClipEditMenuContainer.setOnClickListener(this);
    }

    /**
     * 剪切后片段时长少于2s时, 清除该片段的转场
     *
     * @param current
     */
    private void checkIfNeedClearTransition(LvVideo current) {
        // Played length is (trimOut - trimIn) / speed. For example, 3000 ms of source at speed 2
        // plays 1500 ms, below the 2000 ms floor, so all four transition fields are reset. The
        // object is shared with mTransitionInfoList, so the slot clears too.
        float duration = (current.getTrimOut() - current.getTrimIn()) / current.getSpeed();
        if (duration < TRANSITION_SHOW_MIN_DURATION_LIMIT) {
            TransitionInfo transitionInfo = current.getTransitionInfo();
            transitionInfo.setTransitionId("");
            transitionInfo.setType(0);
            transitionInfo.setTransitionMode(0);
            transitionInfo.setIcon(0);
        }
    }

    private void parseBgmInfo() {
        // Without request parameters no music is set up.
        if (mInvokeParams == null) {
            return;
        }
        // Music is kept only when the path is non-empty and the file exists locally. The length
        // from BGMUtils is divided by 1000 before it is stored.
        String localUrl = mInvokeParams.getMusicDownloadUrl();
        if (!TextUtils.isEmpty(localUrl) && FileUtils.isFileExist(localUrl)) {
            mBgm = new Music();
            mBgm.setLocalUrl(localUrl);
            mBgm.setSmallImg(mInvokeParams.getMusicImg());
            mBgm.setDuration((int) (BGMUtils.getDuration(localUrl) / 1000));
            mBgm.setMusicName(mInvokeParams.getMusicTitle());
            mBgm.setMusicid(mInvokeParams.getMusicId());
        } else {
            LvLog.w(TAG, "parseBgmInfo: no bgm download");
        }
    }

    private void switchVideoPreviewMode(int mode) {
        // Single and all-clips modes change only panels, buttons and the centre icon; callers load
        // and play the timeline themselves. All-clips mode also drops the selection. Transition
        // mode starts the pair preview through showTransitionMenu.
        mCurrentPreviewMode = mode;
        if (mode == PREVIEW_MODE_MULTI_VIDEO) {
            setPlayingState();
            mThumbnailsGallery.setVisibility(View.VISIBLE);
            mVideoClipEditMenuContainer.setVisibility(View.GONE);
            mTransiMenu.setVisibility(View.GONE);
            setPreviewAllBtnUI(true);
            mVideoClipAdapter.cancelSelectState();// 取消当前选中态
            mCurrentSelectClip = null;
        } else if (mode == PREVIEW_MODE_SINGLE_VIDEO) {
            setPlayingState();
            mPreviewAllTv.setVisibility(View.VISIBLE);
            setPreviewAllBtnUI(false);
            mTransiMenu.setVisibility(View.GONE);
            mThumbnailsGallery.setVisibility(View.GONE);
            mVideoClipEditMenuContainer.setVisibility(View.VISIBLE);
            // Delete is enabled only when more than one clip exists.
            mDelClipTv.setEnabled(mVideoClipList.size() > 1);
        } else if (mode == PREVIEW_MODE_TRANSITION) {
            mPreviewAllTv.setVisibility(View.VISIBLE);
            setPreviewAllBtnUI(false);
            setPlayingState();
            showTransitionMenu(true);
        }
    }

    private void previewSingleVideoClip(LvVideo videoFile) {
        // Each single-clip preview builds a new timeline holding just this clip and plays from 0
        // to its played length. For example, trims 1000 and 9000 at speed 2 play from 0 to 4000.
        // State 1 selects one-clip playback in the player.
        mLiveWindow.stopPlay();
        mLiveWindow.setTimeline(mLvEditor.createMultiClipTimeline(videoFile, mAspectRatio));
        long inUs = videoFile.getTrimIn();
        long outUs = videoFile.getTrimOut();
        // 多段播放模式预览单个片段
        mLiveWindow.setPreviewStateWithMultiPlayer(1);
        mLiveWindow.startPlay(0, (long) ((outUs - inUs) / videoFile.getSpeed()));
    }

    private void previewSingleImageClip(LvVideo imageClip) {
        // Same as the video path. For an image, trimIn is 0 and trimOut is its duration, so it
        // plays for that duration divided by speed.
        mLiveWindow.stopPlay();
        mLiveWindow.setTimeline(mLvEditor.createMultiClipTimeline(imageClip, mAspectRatio));
        long inUs = imageClip.getTrimIn();
        long outUs = imageClip.getTrimOut();
        // 多段播放模式预览单个片段
        mLiveWindow.setPreviewStateWithMultiPlayer(1);
        mLiveWindow.startPlay(0, (long) ((outUs - inUs) / imageClip.getSpeed()));
    }

    /**
     * 全部预览
     */
    private void previewMultiVideoClip() {
        // Resets the gallery indicator, then loads one timeline of every clip in list order and
        // plays it over the summed played length.
        mLiveWindow.stopPlay();
        mThumbnailsGallery.setIndicatorByPlayProgress(0);
        mLiveWindow.setTimeline(mLvEditor.createMultiClipTimeline(mVideoClipList, mAspectRatio));
        mLiveWindow.setPreviewStateWithMultiPlayer(1);
        mLiveWindow.startPlay(0, calTotalDuration());
    }

    private void changeRotateAngle(int rotateAngle) {
        MicroVideoLog.d(TAG, "changeRotateAngle , %d", rotateAngle);
        // Rotates only the clip currently loaded in the player.
        if (mLiveWindow != null) {
            mLiveWindow.rotateCurMultivideoClipPlayer(rotateAngle);
        }
    }

    /**
     * 初始化多视频数据
     */
    private void initData() {
        // Reads the permission level, request parameters, the opaque map and the chosen files from
        // the intent.
        mVideoPermission = getIntent().getIntExtra("user_video_permission", 0);
        mInvokeParams = (InvokeParams) getIntent().getSerializableExtra("target_request_parameter");
        mBusinessSelfParameters = (HashMap<String, String>) getIntent().getSerializableExtra("target_page_self_parameter");
        ArrayList<AHVideoFileInfo> fileList = (ArrayList<AHVideoFileInfo>) getIntent().getSerializableExtra("key_multi_video_editor_path");

        switch (mVideoPermission) {
            case 0:
                mMaxCutDuration = CUT_DURATION_MAX_15S;
                break;
            case 1:
                mMaxCutDuration = CUT_DURATION_MAX_60S;
                break;
            case 2:
                mMaxCutDuration = CUT_DURATION_MAX_120S;
                break;
            default:
                break;
        }
        // The width is fixed before the first frame resize. The height then follows the default
        // ratio code 3.
        mPlayWindowWidth = (int) (ScreenUtils.getScreenWidth(this) * 0.6f);
        changePlayLayoutSize(mAspectRatio);

        // Clip data is built before LvEditor exists and before the total is read, so
        // calTotalDuration sees every converted clip.
        parseBgmInfo();
        initVideoData(fileList);
        mLvEditor = new LvEditor();
        mVideoDuration = calTotalDuration();

        mDurationTipPostFixView.setTypeface(FontHelper.getAlternateBoldFont());

        mVideoClipAdapter.setSelectPos(1);
        mVideoClipAdapter.setDatas(mVideoClipList);
        mVideoClipAdapter.setTransitionDatas(mTransitionInfoList);
        mVideoClipRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideoClipRecyclerview.setAdapter(mVideoClipAdapter);

        // The callback receives this activity as its CallbackItemTouch, and itemTouchOnMove and
        // itemSelectedChanged below handle the drags it reports.
        ItemTouchHelper.Callback callback = new VideoClipTouchHelperCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mVideoClipRecyclerview);

        // The gallery height is 34 dp in pixels.
        mThumbnailsGallery.setGalleryHeight(ScreenUtils.dpToPxInt(this, 34));

        updateDurationTip(mVideoDuration);
        if (mVideoClipList.size() <= 1) {
            enableDelVideoClip(false);
        }

        mRatioTv.setTypeface(FontHelper.getAlternateBoldFont());

        mMultiVideoClipEditView.setClickable(true);// 放开点击范围
        mMultiImageClipEditView.setClickable(true);

        // The page opens in single-clip mode on the first clip, so the intent has to bring at
        // least one file that converts; get(0) on an empty list throws. The timeline is only
        // handed over here, and onPlaybackInitCompletion starts the playback.
        mCurrentSelectClip = mVideoClipList.get(0);
        switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
        mLiveWindow.setMultiClipPlayMode(true);
        mLiveWindow.changeTimeline(mLvEditor.createMultiClipTimeline(mCurrentSelectClip, mAspectRatio));
    }

    private void initThumbSlideGallery() {
        // Seeking with the gallery is allowed only in the first stage. The gallery covers the
        // whole total with trims from 0 to the total. Its length is the screen width minus two
        // margins, and thumbnails are grabbed without hardware decoding.
        mThumbnailsGallery.setCanSeekIndicator(!CommConstants.isSecondStage);
        mThumbnailsGallery.setOriginVideoDurationMs(mVideoDuration);
        mThumbnailsGallery.setTotalDurationMs(mVideoDuration);
        mThumbnailsGallery.setVideoTrimInTime(0);
        mThumbnailsGallery.setVideoTrimOutTime(mVideoDuration);
        mThumbnailsGallery.setGalleryLength(com.calbedor.microvideo.utils.ScreenUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelOffset(R.dimen.lv_multi_video_thumbnails_gallery_margin) * 2);
        mThumbnailsGallery.setIndicatorPos(0.f);
        mThumbnailsGallery.setGrapFrameByHardwareDecode(false);
        mThumbnailsGallery.setApplyMultiClipThumb(true);

        mThumbnailsGallery.loadMultiClipThumbnailsAsync(mVideoClipList, 0, mVideoDuration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the ratio panel is open, any touch-down outside it closes the panel and consumes
        // the touch, so views underneath do not receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mVideoRatioContainer.isOpen() &&
                !mVideoRatioContainer.isTouchPointInView((int) event.getRawX(), (int) event.getRawY())) {
            mVideoRatioContainer.close();
            LvLog.d(TAG, "mVideoRatioContainer.close");
            return true;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 更新时长显示
     *
     * @param durationMs
     */
    private void updateDurationTip(long durationMs) {
        LvLog.d(TAG, "updateDurationTip: " + durationMs);
        String newDuration = DurationFormatUtils.formatDurationToSecond(durationMs);
        // The formatted seconds get an "s" suffix.
        String newPostFix = String.format("%ss", newDuration);
        mDurationTipPostFixView.setText(newPostFix);
        // Outside 3000 to mMaxCutDuration, the total is still accepted when its formatted text
        // equals a formatted limit. A value that displays exactly as the limit is therefore
        // neither painted red nor blocked.
        if (durationMs < CUT_MIN_LIMIT_DURATION || durationMs > mMaxCutDuration) {
            String strLimitMin = DurationFormatUtils.formatDurationToSecond(CUT_MIN_LIMIT_DURATION);
            String strLimitMax = DurationFormatUtils.formatDurationToSecond(mMaxCutDuration);
            if (newDuration.equals(strLimitMin) || newDuration.equals(strLimitMax)) {
                mDurationTipPostFixView.setTextColor(Color.parseColor("#99ffffff"));
                mAllowGenerateVideo = true;
            } else {
                mDurationTipPostFixView.setTextColor(Color.RED);
                mAllowGenerateVideo = false;
            }
        } else {
            mDurationTipPostFixView.setTextColor(Color.parseColor("#99ffffff"));
            mAllowGenerateVideo = true;
        }
    }

    private long calTotalDuration() {

        // Adds each clip's played length as a float and truncates once at the end. For example,
        // 5000 ms at speed 1 and 6000 ms at speed 2 give 5000 + 3000 = 8000. A single clip returns
        // directly, and an empty list gives 0.
        float duration = 0;
        if (mVideoClipList != null) {
            if (mVideoClipList.size() == 1) {
                LvVideo video = mVideoClipList.get(0);
                return (long) ((video.getTrimOut() - video.getTrimIn()) / video.getSpeed());
            }
            for (int i = 0; i < mVideoClipList.size(); i++) {
                LvVideo video = mVideoClipList.get(i);
                if (i == 0) {
                    duration += (video.getTrimOut() - video.getTrimIn()) / video.getSpeed();
                } else {
                    LvVideo preVideo = mVideoClipList.get(i - 1);
                    duration += (video.getTrimOut() - video.getTrimIn()) / video.getSpeed();
                }
            }
        }
        LvLog.d(TAG,"calTotalDuration, duration = %f", duration);
        return (long) duration;
    }

    /**
     * 获取当前选择播放镜头片段，所属的片段index
     *
     * @return 对应的视频镜头ID
     */
    private int getCurrentVideoClipIndex() {
        // Compares by identity, so only the exact selected object matches. With no selection the
        // result is -1.
        if (mCurrentSelectClip != null) {
            for (int i = 0; i < mVideoClipList.size(); i++) {
                LvVideo lvVideo = mVideoClipList.get(i);
                if (mCurrentSelectClip == lvVideo) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 拖拽移动标题时回调
     */
    @Override
    public boolean itemTouchOnMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Transition items cannot be dragged or used as drop targets. Returning false keeps them
        // in place.
        if (source instanceof AHMultiVideoClipAdapter.AHMultiTransitionViewHolder
                || target instanceof AHMultiVideoClipAdapter.AHMultiTransitionViewHolder) {
            return false;
        }
        int fromAdapterPos = source.getAdapterPosition();
        int toAdapterPos = target.getAdapterPosition();
        // Adapter positions count transition items too, so they are converted to clip indices
        // first. A negative position means the holder is no longer bound, and the move is refused.
        int fromVideoClipIndex = mVideoClipAdapter.getRealVideoClipPos(fromAdapterPos);
        int toVideoClipIndex = mVideoClipAdapter.getRealVideoClipPos(toAdapterPos);
        if (fromAdapterPos < 0 || toAdapterPos < 0) {
            LvLog.e(TAG, "itemTouchOnMove, invalid item position, oldPosition = %d, newPosition = %d",
                    fromAdapterPos, toAdapterPos);
            return false;
        }
        if (mVideoClipAdapter != null) {
            // Selection is cleared while dragging. The adapter's list and mVideoClipList both get
            // the same remove-then-insert move, and the adapter animates it. Slots are not
            // reordered here; clearAllTransition rebuilds them when the drag ends.
            mVideoClipAdapter.setSelectPos(-1);
            mVideoClipAdapter.getDatas().add(toVideoClipIndex,
                    mVideoClipAdapter.getDatas().remove(fromVideoClipIndex));
            mVideoClipAdapter.notifyItemMoved(fromAdapterPos, toAdapterPos);
        }
        mVideoClipList.add(toVideoClipIndex, mVideoClipList.remove(fromVideoClipIndex));
        // Tells the drag end that at least one move happened and that mRecyclerviewDragToPos holds
        // the final place.
        mVideoClipMoveChanged = true;
        mRecyclerviewDragToPos = toAdapterPos;

        return true;
    }

    /**
     * Set by each move during a drag and cleared at the drag end. With no move, the start position
     * is used as the final one.
     */
    private boolean mVideoClipMoveChanged;

    @Override
    public void itemSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        try {
            // State 0 is ItemTouchHelper.ACTION_STATE_IDLE, the end of a drag. Any other state
            // marks a drag start.
            if (actionState == 0) {
                mLiveWindow.setEnabled(true);
                mPreviewAllTv.setEnabled(true);
                if (isTouchMoveVideoClip) {
                    int finalAdapterPos;
                    int finalMoveVideoClipIndex;
                    // 移动换序完成回调
                    if (mVideoClipMoveChanged) {
                        mVideoClipMoveChanged = false;
                        finalAdapterPos = mRecyclerviewDragToPos;
                        finalMoveVideoClipIndex = mVideoClipAdapter.getRealVideoClipPos(finalAdapterPos);
                        // When the clip ended up in a new place, every transition is cleared,
                        // because each one belonged to a pair of neighbours that may no longer
                        // exist.
                        if (mRecyclerviewDragStartPos != finalAdapterPos) {
                            clearAllTransition();
                            mVideoClipAdapter.setTransitionDatas(mTransitionInfoList);
                            mVideoClipAdapter.notifyDataSetChanged();
                        }
                    } else {
                        finalAdapterPos = mRecyclerviewDragStartPos;
                        finalMoveVideoClipIndex = mVideoClipAdapter.getRealVideoClipPos(finalAdapterPos);
                    }

                    LvLog.d(TAG, "itemSelectedChanged: finalAdapterPos = " + finalAdapterPos
                            + ", finalVideoClipIndex = " + finalMoveVideoClipIndex);
                    // The dragged clip becomes the selection and plays alone, whether it moved or
                    // not.
                    mCurrentSelectClip = mVideoClipList.get(finalMoveVideoClipIndex);
                    switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                    previewSingleVideoClip(mCurrentSelectClip);
                    //notify视频镜头选中样式
                    mVideoClipAdapter.setSelectPos(finalAdapterPos);
                    mVideoClipAdapter.notifyDataSetChanged();
                }
                isTouchMoveVideoClip = false;
            } else {
                // A transition item is only redrawn, and no drag state is set up.
                if (viewHolder instanceof AHMultiVideoClipAdapter.AHMultiTransitionViewHolder) {
                    mVideoClipAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    return;
                }
                if (viewHolder != null) {
                    mRecyclerviewDragStartPos = viewHolder.getAdapterPosition();
                }
                // A drag stops playback and disables the player tap and preview-all. The idle
                // branch above enables them again.
                mIsPlaying = false;
                mLiveWindow.stopPlay();
                if (mCurrentPreviewMode == PREVIEW_MODE_MULTI_VIDEO) {
                    setPreviewAllBtnUI(false);
                }
                mLiveWindow.setEnabled(false);
                mPreviewAllTv.setEnabled(false);
                isTouchMoveVideoClip = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清楚所有转场
     */
    private void clearAllTransition() {
        // Rebuilds the slot list as the head entry followed by each clip's own TransitionInfo, in
        // current clip order, with all fields reset. This restores the offset-of-one layout after
        // a reorder and keeps clips and slots sharing the same objects.
        mTransitionInfoList.clear();
        TransitionInfo headTransition = new TransitionInfo();
        mTransitionInfoList.add(headTransition);

        for (LvVideo video : mVideoClipList) {
            if (video != null && video.getTransitionInfo() != null) {
                TransitionInfo info = video.getTransitionInfo();
                info.setTransitionId("");
                info.setType(0);
                info.setTransitionMode(0);
                info.setIcon(0);
                mTransitionInfoList.add(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_preview_all) {
            // From single or transition mode the button starts the all-clips preview. The total is
            // recomputed before switching modes and before initThumbSlideGallery reads it. In
            // all-clips mode the button toggles play and pause.
            if (mCurrentPreviewMode == PREVIEW_MODE_SINGLE_VIDEO
                    || mCurrentPreviewMode == PREVIEW_MODE_TRANSITION) {
                mIsReceiverPlaybackPos = false;
                previewMultiVideoClip();
                mVideoDuration = calTotalDuration();
                switchVideoPreviewMode(PREVIEW_MODE_MULTI_VIDEO);
                initThumbSlideGallery();
            } else {
                togglePlay();
                boolean isPlaying = mLiveWindow.isPlaying();
                setPreviewAllBtnUI(isPlaying);
            }
        } else if (v.getId() == R.id.editor_top_bar_back) {
            PVManager.multiVideoTopNavigationEvent(this, "1");
            showExitDialog();
        } else if (v.getId() == R.id.editor_top_bar_next) {
            PVManager.multiVideoTopNavigationEvent(this, "0");
            // When the last check blocked compiling, a toast names the bound that failed: under
            // 3000 ms, or over the cap shown in seconds.
            long currentDurationMs = calTotalDuration();
            if (!mAllowGenerateVideo) {
                if (currentDurationMs < CUT_MIN_LIMIT_DURATION) {
                    AHCustomToast.makeText(this, String.format(getResources()
                            .getString(R.string.lv_video_select_total_duration_min_limit), 3), 0).show();
                    return;
                } else if (currentDurationMs > mMaxCutDuration) {
                    AHCustomToast.makeText(this, String.format(getResources()
                            .getString(R.string.lv_multi_videomaxsiez), mMaxCutDuration / 1000), 0).show();
                    return;
                }
            }
            // 检查当前是否已被其他session占用
            if (mLvEditor != null && mLvEditor.getVideoProcessor().isBusy()) {
                LvLog.w(TAG, "startGenerateVideo, isBusy");
                AHCustomToast.makeText(getContext(), R.string.lv_video_generate_erro_busy, 0).show();
                return;
            }
            //生成前, 先停止播放
            mLiveWindow.stopPlay();
            // Marks the preview for restart if the compile is later cancelled by onStop. Position
            // updates stay off while compiling.
            isResumePlayAfterCancelGenerate = true;
            mIsReceiverPlaybackPos = false;// 生成过程中不接收播放进度
            generateVideo();
        } else if (v.getId() == R.id.tv_delete_clip) {
            PVManager.multiVideoClipEditEvent(this, "1");
            showVideoClipDeleteDialog();
        } else if (v.getId() == R.id.tv_edit_clip) {
            PVManager.multiVideoClipEditEvent(this, "0");
            // The edit view receives the selected clip's current values; the video editor also
            // gets the player's loaded timeline. The top bar stays hidden until OK or cancel
            // brings it back.
            if (mCurrentSelectClip != null) {
                mTopNavigationBar.setVisibility(View.INVISIBLE);
                if (!mCurrentSelectClip.isImageClip()) {
                    mMultiVideoClipEditView.setNvsTimeline(mLiveWindow.getTimeline());
                    mMultiVideoClipEditView.initThumbSlideGalleryForVideoClip(
                            mCurrentSelectClip.getFileContentUri(),
                            mCurrentSelectClip.getVideoPath(),
                            mCurrentSelectClip.getTrimIn(),
                            mCurrentSelectClip.getTrimOut(),
                            mCurrentSelectClip.getDuration(),
                            mCurrentSelectClip.getRotateAngle(),
                            mCurrentSelectClip.getSpeedType());
                    mMultiVideoClipEditView.open();
                } else {
                    mMultiImageClipEditView.initState(
                            mCurrentSelectClip.getDuration(),
                            mCurrentSelectClip.getRotateAngle());
                    mMultiImageClipEditView.open();
                }
            }
        } else if (v.getId() == R.id.tv_transi_opt_addclip) {
            // Opens the chooser with the current clip count, which caps the total at 15.
            openMultiVideoChoose(mVideoClipList.size());
            PVManager.multiVideoPageClickEvent(getApplication(), "1");
        } else if (v.getId() == R.id.tv_transi_opt_addtransition) {
            openTransitionPage(mCurrentTransitionPreClipIndex);
            PVManager.multiVideoPageClickEvent(getApplication(), "2");
        } else if (v.getId() == R.id.multi_video_editor_nvsplayer) {
            // A tap on the player toggles playback. The preview-all icon is updated only in
            // all-clips mode.
            togglePlay();
            if (mCurrentPreviewMode == PREVIEW_MODE_MULTI_VIDEO) {
                setPreviewAllBtnUI(mIsPlaying);
            }
        } else if (v.getId() == R.id.tv_ratio) {
            // The info row is hidden while the ratio panel is open; onHideAnimFinished shows it
            // again.
            mVideoInfoContainer.setVisibility(View.INVISIBLE);
            mVideoRatioContainer.setVisibility(View.VISIBLE);
            mVideoRatioContainer.open();
        }
    }

    /**
     * 修改预览比例
     *
     * @param aspectRatio
     */
    private void changeAspectRatio(int aspectRatio) {
        // Only a real change resizes the frame and sends the event. The label and icon are
        // refreshed every time: codes 2, 3 and 1 select the 1:1, 9:16 and 16:9 text and icon, and
        // any other code keeps the 9:16 defaults.
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            changePlayLayoutSize(mAspectRatio);
            PVManager.multiVideoAspectRatioChangeEvent(this);
        }
        String aspectRatioStr = getResources().getString(R.string.lv_aspectratio_9_16);
        int resId = R.drawable.lv_multi_video_ratio_9_to_16;
        if (mAspectRatio == 2) {
            aspectRatioStr = getResources().getString(R.string.lv_aspectratio_1_1);
            resId = R.drawable.lv_multi_video_ratio_1_to_1;
        } else if (mAspectRatio == 3) {
            aspectRatioStr = getResources().getString(R.string.lv_aspectratio_9_16);
            resId = R.drawable.lv_multi_video_ratio_9_to_16;
        } else if (mAspectRatio == 1) {
            aspectRatioStr = getResources().getString(R.string.lv_aspectratio_16_9);
            resId = R.drawable.lv_multi_video_ratio_16_to_9;
        }
        mRatioTv.setText(aspectRatioStr);
        mRatioTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    private void changePlayLayoutSize(int aspectRatio) {
        // Height is width divided by the ratio value, truncated to int. For example, a 600 px
        // frame with a ratio value of 0.5625 becomes 1066 px tall. Only the inner parent view is
        // resized.
        float ratioValue = TimelineUtils.getAspectRatioValue(aspectRatio);
        ViewGroup.LayoutParams layoutParams2 = mWindowPlayParentView2.getLayoutParams();
        int parentheight = (int) (mPlayWindowWidth / ratioValue);
        layoutParams2.width = mPlayWindowWidth;
        layoutParams2.height = parentheight;
        mWindowPlayParentView2.setLayoutParams(layoutParams2);
        mPlayWindowHeight = parentheight;
    }

    /**
     * 删除镜头弹窗
     */
    private void showVideoClipDeleteDialog() {
        AHCustomDialog.showOKAndCancelDialog(this, null, getResources().
                        getString(R.string.lv_multi_video_clip_edit_del_msg),
                getResources().getString(R.string.lv_multi_video_clip_edit_del_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clip's slot is removed first, because
                        // removeCurrentDelVideoTransition needs the clip's index while it is still
                        // in mVideoClipList. The first clip then becomes the selection and plays
                        // alone.
                        if (mCurrentSelectClip != null) {
                            removeCurrentDelVideoTransition(mCurrentSelectClip);
                            mVideoClipList.remove(mCurrentSelectClip);
                            mVideoClipAdapter.setDatas(mVideoClipList);
                            mVideoClipAdapter.setTransitionDatas(mTransitionInfoList);
                            mVideoClipAdapter.setSelectPos(1);
                            mVideoClipAdapter.notifyDataSetChanged();

                            if (mVideoClipList.size() > 0) {
                                updateDurationTip(calTotalDuration());
                                mCurrentSelectClip = mVideoClipList.get(0);
                                switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                                previewSingleVideoClip(mCurrentSelectClip);
                            }

                            // Delete is disabled once one clip or none is left.
                            if (mVideoClipList.size() <= 1) {
                                enableDelVideoClip(false);
                            }
                            asyncNextBitmap();
                        }
                    }
                }, getResources().
                        getString(R.string.lv_multi_video_clip_edit_del_cancel), null).applyTitleStyleToMessage();
    }

    /**
     * 删除当前转场参数
     *
     * @param curVideo
     */
    private void removeCurrentDelVideoTransition(LvVideo curVideo) {
        if (curVideo == null) {
            return;
        }
        // Finds the clip with equals and removes slot index + 1. For example, with three clips and
        // four slots, deleting clip 2 removes slot 3, the last one. Slot 2 then becomes the tail
        // and belongs to clip 1, now the last clip, so it is cleared because nothing follows it. A
        // clip not in the list changes nothing.
        int curVideoIndex = -1;
        for (int i = 0; i < mVideoClipList.size(); i++) {
            if (curVideo.equals(mVideoClipList.get(i))) {
                curVideoIndex = i;
                break;
            }
        }
        // 当前删除的镜头的前置转场信息的index
        int transitionIndex = curVideoIndex != -1 ? curVideoIndex + 1 : -1;
        boolean isLastTransition = false;
        if (transitionIndex != -1 && transitionIndex < mTransitionInfoList.size()) {
            isLastTransition = transitionIndex == mTransitionInfoList.size() - 1;
            // 删除的镜头的前置转场, 其转场信息需要删除
            mTransitionInfoList.remove(transitionIndex);
        }
        if (isLastTransition && mTransitionInfoList.size() > 0) {
            // 删除的是尾部转场时, 新的尾部转场需要清空
            TransitionInfo tailTransition = mTransitionInfoList.get(mTransitionInfoList.size() - 1);
            tailTransition.setTransitionMode(0);
            tailTransition.setTransitionId("");
            tailTransition.setType(0);
            tailTransition.setIcon(0);
        }
    }

    private void enableDelVideoClip(boolean enable) {
        // A disabled button is also dimmed to 30 % opacity.
        if (enable) {
            mDelClipTv.setEnabled(true);
            mDelClipTv.setAlpha(1.f);
        } else {
            mDelClipTv.setEnabled(false);
            mDelClipTv.setAlpha(0.3f);
        }
    }

    /**
     * 生成视频
     */
    private void generateVideo() {
        // The flag lets onStop reach the processor. The output name uses System.nanoTime so
        // repeated runs get different files. The compile builds its own timeline from all clips
        // instead of reusing the preview timeline. Progress and the result arrive through
        // MultipleVideoProcessListener.
        isGeneratingVideo = true;
        initWorkLoadingProgress();

        //生成的视频路径
        String outputPath = EditorPathUtil.generateVideoTempDir() + File.separator
                + System.nanoTime() + "_multiVideoGen.mp4";
        String sessDir = EditorPathUtil.generateMultiVideoGenTempDir();
        AhTimeline aTimeline = mLvEditor.createMultiClipTimeline(mVideoClipList, mAspectRatio);
        mLvEditor.getVideoProcessor().compileVideoForMultiVideoClipEdit(aTimeline,
                outputPath,
                sessDir,
                new MultipleVideoProcessListener(this, outputPath));
    }

    /**
     * 取消生成
     */
    private void cancelGenerateVideo() {
        LvLog.d(TAG, "cancelGenerateVideo");
        // The processor is told to cancel only while a compile is running and the editor exists.
        if (isGeneratingVideo && mLvEditor != null && mLvEditor.getVideoProcessor() != null) {
            mLvEditor.getVideoProcessor().cancelMultiGenerateProcess();
        }
        isGeneratingVideo = false;
    }

    /**
     * 弹出视频生成进度框
     */
    private void initWorkLoadingProgress() {
        // The dialog is built once and reused. Touches outside it do nothing. Releasing the back
        // key cancels the compile, restarts the preview and clears the resume flag, so onResume
        // does not restart it a second time.
        if (mWorkProgressDialog == null) {
            AHCustomProgressDialog progressDialog = new AHCustomProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.lv_edit_page_generate_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelGenerateVideo();
                        resumePlayWhenStop();
                        isResumePlayAfterCancelGenerate = false;
                        return true;
                    }
                    return false;
                }
            });
            progressDialog.showProgressView(true);
            mWorkProgressDialog = progressDialog;
        }
        mWorkProgressDialog.show();
    }

    /**
     * 转场帧抓取-生成进度框
     */
    private void showTransitionFrameGrapProgressDialog() {
        // Built once and reused. Releasing the back key only restarts the preview and dismisses
        // the dialog; no work is cancelled.
        if (mTransitionFrameGrapProgressDialog == null) {
            AHCustomProgressDialog progressDialog = new AHCustomProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.lv_edit_page_generate_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        resumePlayWhenStop();
                        mTransitionFrameGrapProgressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            progressDialog.showProgressView(false);
            mTransitionFrameGrapProgressDialog = progressDialog;
        }
        mTransitionFrameGrapProgressDialog.show();
    }


    private void closeDialog() {
        try {
            // Dismissing is skipped while the page is finishing. Progress is reset so the reused
            // dialog starts at 0 next time.
            if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
                if (!isFinishing()) {
                    mWorkProgressDialog.setProgress(0);
                    mWorkProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGenDialogProgress(float progress) {
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            // The progress fraction is shown as a whole percentage. For example, 0.375 shows 37.
            mWorkProgressDialog.setProgress((int) (progress * 100));
        }
    }


    /**
     * Holds the activity only through a weak reference, so a long compile does not keep a closed
     * page in memory. Callbacks are dropped once the activity is gone or finishing.
     */
    public static class MultipleVideoProcessListener implements LvEditor.LvVideoProcessListener {
        WeakReference<AHMultipleVideoEditorActivity> mReference;
        String mOutputFilePath;

        public MultipleVideoProcessListener(AHMultipleVideoEditorActivity instance, String outputFile) {
            mReference = new WeakReference<>(instance);
            mOutputFilePath = outputFile;
        }

        @Override
        public void onProcessProgress(float progress) {
            if (mReference != null) {
                AHMultipleVideoEditorActivity instance = mReference.get();
                if (instance != null && !instance.isFinishing()) {
                    instance.updateGenDialogProgress(progress);
                }
            }
        }

        @Override
        public void onProcessComplete(LvGenerateResult result) {
            if (mReference != null) {
                AHMultipleVideoEditorActivity instance = mReference.get();
                if (instance != null && !instance.isFinishing()) {
                    instance.closeDialog();
                    // Cancel leaves the page as it is. Success opens the next editor, closes the
                    // chooser page and finishes this one. Failure, or return code 3, shows a toast
                    // and sends a log report. isGeneratingVideo is reset after every outcome.
                    if (result.isCancel()) {
                        instance.asyncNextBitmap();
                        LvLog.d(TAG, "cancel multi-video generate-->" + mOutputFilePath);
                    } else if (result.isSuccess()) {
                        instance.gotoNextPage(mOutputFilePath);
                        AHVideoChooseActivity.AHVideoChooseAcrivityManager.closeActivity();
                        instance.finish();
                    } else if (result.isFailed()) {
                        AHCustomToast.makeText(instance, "多段视频拼接失败...", 0).show();
                        LogReporter.reportLogToNewSystem(145562, !TextUtils.isEmpty(result.descMsg) ? result.descMsg 
                                : "combine multi-video failed, unknow");
                    } else if (3 == result.retCode) {
                        AHCustomToast.makeText(instance, "输入文件不存在!", 0).show();
                        LogReporter.reportLogToNewSystem(145562, "combine multi-video failed, file not exist");
                    }
                    instance.isGeneratingVideo = false;
                }
            }
        }

    }


    private void gotoNextPage(String videoPath) {
        // The player is released before the next page starts. BGM is forwarded only when one was
        // parsed and MusicUseHistoryHelper.isRecordPageUseMusic is set.
        releaseVideoPlayer();
        // 进入视频编辑详情页
        Intent intent = new Intent(this, AHVideoEditorActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("key_video_editor_path", videoPath);
        intent.putExtra("target_request_parameter", mInvokeParams);
        intent.putExtra("target_page_self_parameter", mBusinessSelfParameters);
        if (mBgm != null && MusicUseHistoryHelper.isRecordPageUseMusic) {
            intent.putExtra("video_edit_init_bgm", mBgm);
        }
        startActivity(intent);
    }

    /**
     * 退出当前页的提示弹框
     */
    private void showExitDialog() {
        AHCustomDialog.showOKAndCancelDialog(this, null, getResources().
                        getString(R.string.lv_multi_video_clip_edit_exit_tip),
                getResources().getString(R.string.lv_multi_video_clip_edit_exit_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming exit releases the player and notifies the chooser page before
                        // finishing.
                        releaseVideoPlayer();
                        AHVideoChooseActivity.AHVideoChooseAcrivityManager.notifyVideoChoose("MULTIPLE_VIDEOEDITOR_PAGECLOSE");
                        finish();
                    }
                }, getResources().
                        getString(R.string.lv_multi_video_clip_edit_exit_cancel), null).applyTitleStyleToMessage();
    }

    private void setPlayUI(boolean isPlaying) {
        // The centre play icon is shown only while not playing.
        mPlayIconIv.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    private void setPreviewAllBtnUI(boolean isPlaying) {
        // While playing, the button shows only the play drawable with no text. Otherwise it shows
        // the preview-all label with the stop drawable.
        if (isPlaying) {
            mPreviewAllTv.setText("");
            mPreviewAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lv_multi_video_play, 0, 0, 0);
        } else {
            mPreviewAllTv.setText(R.string.lv_multi_previewall);
            mPreviewAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lv_multi_video_stop, 0, 0, 0);
        }
    }

    private void setPlayingState() {
        // Changes only the flag and the centre icon, not the player, so callers pair it with a
        // start or resume.
        mIsPlaying = true;
        setPlayUI(mIsPlaying);
    }

    private void setStopState() {
        mIsPlaying = false;
        setPlayUI(mIsPlaying);
    }

    private void startPlayVideo() {
        setPlayingState();
        mLiveWindow.startPlay();
    }

    private void resumePlayVideo() {
        setPlayingState();
        mLiveWindow.resume();
    }

    private void resumePlayWhenStop() {
        setPlayingState();
        // Restarts from the last reported position, with an end that matches the mode: the total
        // length, the selected clip's played length, or 1000 for the transition pair. Single mode
        // needs a selected clip.
        switch (mCurrentPreviewMode) {
            case PREVIEW_MODE_MULTI_VIDEO:
                mLiveWindow.startPlay(mCurrentPlaybackPosMs, mVideoDuration);
                break;
            case PREVIEW_MODE_SINGLE_VIDEO:
                mLiveWindow.startPlay(mCurrentPlaybackPosMs,
                        (long) ((mCurrentSelectClip.getTrimOut() - mCurrentSelectClip.getTrimIn()) / mCurrentSelectClip.getSpeed()));
                break;
            case PREVIEW_MODE_TRANSITION:
                mLiveWindow.startPlay(mCurrentPlaybackPosMs, 1000);
                break;
            default:
                break;
        }
    }

    private void pausePlayVideo() {
        setStopState();
        mLiveWindow.pause();
    }

    private void stopPlayVideo() {
        setStopState();
        mLiveWindow.stopPlay();
    }

    private void togglePlay() {
        // Playing pauses. A paused player resumes, and a stopped player restarts from the last
        // position through resumePlayWhenStop. Any other state does nothing.
        if (!mLiveWindow.isPlaying()) {
            if (mLiveWindow.isPaused()) {
                resumePlayVideo();
            } else if (mLiveWindow.isStop()) {
                resumePlayWhenStop();
            }
        } else {
            pausePlayVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation with the same dialog as the top bar.
        showExitDialog();
    }

    private void releaseVideoPlayer() {
        if (mLiveWindow != null) {
            // The listener is removed before release, so no playback callback reaches the page
            // afterwards.
            mLiveWindow.removePlaybackListener(mSimplePlaybackListener);
            mLiveWindow.releaseCallBack();
            mLiveWindow.releasePlayer();
        }
    }

    private void showTransitionMenu(boolean show) {
        // Showing the menu hides the gallery and the clip menu. The add-transition option appears
        // only when the clip in front of the slot plays at least 2000 ms; for example, trims 0 and
        // 3000 at speed 2 play 1500 and hide it. The pair preview then starts.
        ViewUtils.setGone(mTransiMenu, !show);
        if (show) {
            ViewUtils.setGone(mThumbnailsGallery, show);
            ViewUtils.setGone(mVideoClipEditMenuContainer, show);
            LvVideo currentClip = mVideoClipList.get(mCurrentTransitionPreClipIndex);
            boolean show2ForTransi = (currentClip != null
                    && ((currentClip.getTrimOut() - currentClip.getTrimIn()) / currentClip.getSpeed()) >= TRANSITION_SHOW_MIN_DURATION_LIMIT);
            if (!show2ForTransi) {
                ViewUtils.setGone(mTransiOpt2Tv, true);
            } else {
                ViewUtils.setGone(mTransiOpt2Tv, false);
            }
            previewTransition(mCurrentTransitionPreClipIndex);
        }
    }

    private void openTransitionPage(int transitionPreClipIndex) {
        // Saves the slot's current id and type before the picker opens. The top bar is hidden
        // while the picker is open.
        int type = mVideoClipList.get(transitionPreClipIndex).getTransitionInfo().getType();
        mOriginTransitionId = mVideoClipList.get(transitionPreClipIndex).getTransitionInfo().getTransitionId();
        mOriginTransitionType = type;
        mTransitionPage.open(type);
        mTopNavigationBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 预览转场效果
     *
     * @param clipIndex
     */
    private void previewTransition(int clipIndex) {
        TimeCalculator calculator = new TimeCalculator();
        // Runs only when both clips of the pair exist. It builds a timeline of just the two clips
        // and plays from 0 to 1000. State 2, used when a non-zero transition type is set, asks for
        // two-segment playback; otherwise state 1 is used.
        if (clipIndex >= 0 && mVideoClipList.size() > clipIndex + 1) {
            mLiveWindow.stopPlay();
            ArrayList<LvVideo> tempList = new ArrayList<>();
            tempList.add(mVideoClipList.get(clipIndex));
            tempList.add(mVideoClipList.get(clipIndex + 1));
            mLiveWindow.setTimeline(mLvEditor.createTransitionTimeline(tempList, mAspectRatio));
            boolean applyingTransiType = mVideoClipList.get(clipIndex) != null &&
                    mVideoClipList.get(clipIndex).getTransitionInfo() != null &&
                    mVideoClipList.get(clipIndex).getTransitionInfo().getType() != 0;
            //多段播放模式预览转场，若是转场就预览两段
            mLiveWindow.setPreviewStateWithMultiPlayer(applyingTransiType ? 2 : 1);
            mLiveWindow.startPlay(0, 1000);

            LvLog.d(TAG, "previewTransition cost %d",
                    calculator.calcTimeDuration("previewTransitionEnd"));
        }
    }

    private void openMultiVideoChoose(int currentSize) {
        // At 15 clips or more the chooser is refused with a toast. Otherwise it opens with the
        // current count and REQUEST_CODE_ADD_VIDEO_CLIP.
        if (15 <= currentSize) {
            AHCustomToast.makeTextShow(AHMultipleVideoEditorActivity.this, 0, getResources().
                    getString(R.string.lv_multi_maxsize));
        } else {
            AHVideoChooseFragment.openMultiVideoChoose(this, currentSize, mInvokeParams,
                    mBusinessSelfParameters, REQUEST_CODE_ADD_VIDEO_CLIP);
        }

    }

    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {
        @Override
        public void onPlaybackTimelinePosition(AhTimeline nvsTimeline, long timeMs) {
            LvLog.v(TAG, "multi-video onPlaybackTimelinePosition: %d", timeMs);
            //更新播放进度条位置
            if (mIsReceiverPlaybackPos) {
                if (mCurrentPreviewMode == PREVIEW_MODE_SINGLE_VIDEO) {
                    if (mCurrentSelectClip != null
                            && !mCurrentSelectClip.isImageClip()
                            && mLiveWindow.isPlaying()) {

                        long currentTimelineStamp = (long) (mCurrentSelectClip.getTrimIn() / mCurrentSelectClip.getSpeed()
                                        + timeMs);
                        mMultiVideoClipEditView.updateIndicatorByVideoProgress(currentTimelineStamp);
                    }
                } else if (mCurrentPreviewMode == PREVIEW_MODE_MULTI_VIDEO) {
                    if (mLiveWindow.isPlaying()) {
                        mThumbnailsGallery.setIndicatorByPlayProgress(timeMs);
                    }
                }
            }
            mCurrentPlaybackPosMs = timeMs;
        }

        @Override
        public void onPlaybackInitCompletion() {
            LvLog.d(TAG, "multi-video onPlaybackInitCompletion");
            try {
                // The first init starts the preview of the clip chosen in initData. The flag keeps
                // later inits from restarting it.
                mLiveWindow.setPlayModeWithPlayer(true);
                if (mFirstInitPlaye) {
                    mFirstInitPlaye = false;
                    if (!mCurrentSelectClip.isImageClip()) {
                        previewSingleVideoClip(mCurrentSelectClip);
                    } else {
                        previewSingleImageClip(mCurrentSelectClip);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlaybackStart() {
            // onPlaybackInitCompletion -> onPlaybackStart
            // 在裁剪、播放过程中不接收NvsLiveWindow返回的播放进度
            mIsReceiverPlaybackPos = true;
            LvLog.d(TAG, "multi-video onPlaybackStart");
        }

        @Override
        public void onSurfaceSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
            LvLog.d(TAG, "multi-video onSurfaceSizeChanged");
            // The first size, reported from 0, is ignored. Later changes, such as a new frame
            // ratio, rebuild the preview for the current mode; transition mode replays through
            // showTransitionMenu.
            if (oldWidth == 0 || oldHeight == 0) {
                return;
            }
            if (mCurrentPreviewMode == PREVIEW_MODE_MULTI_VIDEO) {
                mLiveWindow.stopPlay();
                mLiveWindow.setTimeline(mLvEditor.createMultiClipTimeline(mVideoClipList, mAspectRatio));
                mVideoDuration = calTotalDuration();
                switchVideoPreviewMode(PREVIEW_MODE_MULTI_VIDEO);
                mLiveWindow.setPreviewStateWithMultiPlayer(1);
                mLiveWindow.startPlay(0, mVideoDuration);
            } else if (mCurrentPreviewMode == PREVIEW_MODE_SINGLE_VIDEO) {
                switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                if (mCurrentSelectClip != null) {
                    if (!mCurrentSelectClip.isImageClip()) {
                        previewSingleVideoClip(mCurrentSelectClip);
                    } else {
                        previewSingleImageClip(mCurrentSelectClip);
                    }
                }
            } else if (mCurrentPreviewMode == PREVIEW_MODE_TRANSITION) {
                switchVideoPreviewMode(PREVIEW_MODE_TRANSITION);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again every time the window regains focus, for example
        // after a dialog closes.
        if (hasFocus) {
            immerse();
        }
    }

    private void immerse() {
        // On API 19 and above the status and navigation bars are hidden, the layout extends behind
        // them, and sticky immersive mode is used.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 检测当前拼接列表, 清除非法片段
     *
     * @return true, 如果被清除的镜头恰好是选定的镜头
     */
    private boolean checkClipValid() {
        // An empty or null list returns false without finishing. Otherwise the result comes from
        // clearInValidVideoClip for clips whose files no longer exist.
        if (mVideoClipList == null || mVideoClipList.size() == 0) {
            return false;
        }
        boolean hasRemovedClip = false;
        ArrayList<LvVideo> inValidVideoClips = new ArrayList<>();
        for (LvVideo video : mVideoClipList) {
            if (!FileUtils.isFileExist(video.getVideoPath())) {
                inValidVideoClips.add(video);
            }
        }
        if (inValidVideoClips.size() > 0) {
            hasRemovedClip = clearInValidVideoClip(inValidVideoClips);
        }
        return hasRemovedClip;
    }

    private boolean clearInValidVideoClip(ArrayList<LvVideo> inValidVideoClips) {
        if (inValidVideoClips == null || inValidVideoClips.size() == 0) {
            return false;
        }
        // Each invalid clip's slot is removed before the clip. With nothing left, the page
        // notifies the chooser, finishes and returns true. If the selection was removed or was
        // null, the first clip is selected and previewed, and the method returns true. Otherwise
        // the selection stays, and its index is found so the adapter can mark it.
        boolean isSelectedClipRemoved = inValidVideoClips.contains(mCurrentSelectClip);
        for (LvVideo invalidVideoClip : inValidVideoClips) {
            removeCurrentDelVideoTransition(invalidVideoClip);
            mVideoClipList.remove(invalidVideoClip);
        }
        if (mVideoClipList.size() == 0) {
            // 当视频都要删没了，直接退出该页面吧
            AHVideoChooseActivity.AHVideoChooseAcrivityManager.notifyVideoChoose("MULTIPLE_VIDEOEDITOR_PAGECLOSE");
            finish();
            return true;
        } else {
            updateDurationTip(calTotalDuration());
            int firstSelectedPos = 0;
            if (isSelectedClipRemoved || mCurrentSelectClip == null) {
                mCurrentSelectClip = mVideoClipList.get(0);
                switchVideoPreviewMode(PREVIEW_MODE_SINGLE_VIDEO);
                previewSingleVideoClip(mCurrentSelectClip);
                isSelectedClipRemoved = true;
            } else { // 当前选中的镜头并未删除
                isSelectedClipRemoved = false;
                for (int i = 0; i < mVideoClipList.size(); i++) {
                    LvVideo videoClip = mVideoClipList.get(i);
                    if (videoClip == mCurrentSelectClip) {
                        firstSelectedPos = i;
                        break;
                    }
                }
            }
            if (mVideoClipAdapter != null) {
                mVideoClipAdapter.setDatas(mVideoClipList);
                mVideoClipAdapter.setTransitionDatas(mTransitionInfoList);
                mVideoClipAdapter.setSelectPos(mVideoClipAdapter.getVideClipItemPos(firstSelectedPos));
                mVideoClipAdapter.notifyDataSetChanged();
            }

            if (mVideoClipList.size() <= 1) {
                enableDelVideoClip(false);
            }
            return isSelectedClipRemoved;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LvLog.d(TAG, "AHMultipleVideoEditorActivity onTrimMemory->" + level);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LvLog.d(TAG, "AHMultipleVideoEditorActivity onStart->");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LvLog.d(TAG, "AHMultipleVideoEditorActivity onRestart->");
    }


    private void asyncNextBitmap() {
    }

    /**
     * If the first clip's path ends in png or jpg, the thread scales that image for playback and
     * hands it to the player as its first bitmap. Any exception is printed and ignored.
     */
    class asynThreadBitmap extends Thread {
        @Override
        public void run() {
            try {
                if (mLiveWindow != null && mVideoClipList != null
                        && mVideoClipList.size() >= 0
                        && !TextUtils.isEmpty(mVideoClipList.get(0).getVideoPath())) {
                    String path = mVideoClipList.get(0).getVideoPath();
                    //判断是否为图片
                    if (path.endsWith("png") || path.endsWith("jpg")) {
                        BitmapInfo info = new BitmapInfo(path, BitmapUtils.scaleBitmapSizeForPlay(path));
                        mLiveWindow.setFirstBitmap(info);
                        LvLog.d(TAG, path + " 预加载完毕");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
