/*
 * Runs a video editing screen. Once storage permission is granted, it loads the input video into
 * the shared editor, builds a single-clip timeline and attaches it to the live-window player. A
 * tool bar then swaps in one child fragment per tool. switchFlag records the open tool.
 * trySwitchToTool stops or pauses playback, and switchToTool hides the bars, shows the fragment
 * and shrinks the preview. Each fragment's OK or cancel callback comes back through
 * switchToToolsBar, which restarts playback when the exit animation ends. The next button compiles
 * the timeline, and on success sendResultAndFinish hands the video and cover paths to a target
 * page URI or a broadcast.
 */
package com.calbedor.microvideo.editor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.entrance.AhVideoTrack;
import com.braretia.microvideo.manager.error.AudioErrorManager;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.MusicInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.manager.LvFilterLayerManager;
import com.calbedor.common.littlevideo.manager.LvVideoFilterLayerManager;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.ListMenuDialog;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.VideoEditorContract;
import com.calbedor.microvideo.editor.VideoEditorPresenter;
import com.calbedor.microvideo.editor.audio.EditorAudioFragment;
import com.calbedor.microvideo.editor.beautyfilter.EditorBeautyFragment;
import com.calbedor.microvideo.editor.brandmosaic.BrandMosaicFragment;
import com.calbedor.microvideo.editor.clip.EditorCutFragment;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.effect.EditorEffectFragment;
import com.calbedor.microvideo.editor.identifycar.CarIdentifyFragment;
import com.calbedor.microvideo.editor.poster.EditorPosterFragment;
import com.calbedor.microvideo.editor.sticker.StickerFragment;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvDecorateBaseProxy;
import com.calbedor.microvideo.editor.sticker.list.StickerListPresenter;
import com.calbedor.microvideo.editor.sticker.view.LvDecorateRectView;
import com.calbedor.microvideo.editor.view.BeautyFilterView;
import com.calbedor.microvideo.editor.view.LvDrawableTextView;
import com.calbedor.microvideo.entity.CarInfo;
import com.calbedor.microvideo.entity.EditReportInfo;
import com.calbedor.microvideo.entity.ExtraData;
import com.calbedor.microvideo.entity.ExtraMusicInfo;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.manager.LvAssetsManager;
import com.calbedor.microvideo.support.ActivityAnimationUtils;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.IntentUtils;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.AHScreenUtil;
import com.calbedor.microvideo.utils.DateTimeUtil;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.microvideo.utils.FileUtils;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.IdentyCarUtils;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.microvideo.utils.LittleVideoRecordSPUtils;
import com.calbedor.microvideo.utils.LvPermissionUtil;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;
import com.calbedor.microvideo.utils.ScaleAnimTool;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interface of every child tool fragment and of the player. Each edit
 * result and playback event therefore comes back to this activity, which alone applies it to
 * mAHVideoEditor and decides when playback stops, pauses or restarts.
 */
public class AHVideoEditorActivity extends CustomBaseFragmentActivity implements
        View.OnClickListener,
        BeautyFilterView.OnFilterChangeListener,
        VideoEditorContract.IVideoEditorUI,
        EditorBeautyFragment.OnBeautyFilterEditListener,
        BeautyFilterView.OnBeautyChangeListener,
        CarIdentifyFragment.OnIdentifyCarListener,
        EditorAudioFragment.onEditorVolumeListener,
        EditorCutFragment.OnCutChangeListener,
        EditorPosterFragment.OnPosterCreateListener,
        StickerFragment.OnStickerEditListener,
        NvsLiveWindowPlayer.PlaybackListener,
        BrandMosaicFragment.OnBrandMosaicListener,
        EditorEffectFragment.OnEffectListener {

    public final static String ACTIVITY_PAGE_FOR_PV = "AHVideoEditorActivity";

    private static final String TAG = "[YLQ]AHVideoEditorActivity";

    /**
     * Tags given to showFragment when a child page is first added to child_page_container.
     * CHILD_PAGE_PROP_CAR_TAG is the tag used for the sticker fragment.
     */
    private static final String CHILD_PAGE_CLIP_TAG = "clip_page";
    private static final String CHILD_PAGE_BEAUTY_FILTER_TAG = "beauty_filter_page";
    private static final String CHILD_PAGE_POSTER_TAG = "poster_page";
    private static final String CHILD_PAGE_AUDIO_TAG = "audio_page";
    private static final String CHILD_PAGE_IDENTIFY_CAR_TAG = "identify_page";
    private static final String CHILD_PAGE_BRAND_MOSAIC_TAG = "brand_mosaic_page";
    private static final String CHILD_PAGE_PROP_CAR_TAG = "prop_page";
    private static final String CHILD_PAGE_EFFECT_TAG = "effect_page";//特效


    /**
     * GENERATE_VIDEO_FINAL and GENERATE_VIDEO_BACK_AND_SAVE select the branch in generateVideo and
     * in its completion callback. The final type may grab a cover and ends in sendResultAndFinish.
     * The back-and-save type writes to the save path, scans the file and finishes.
     */
    private final int GENERATE_VIDEO_FINAL = 1;

    /**
     * Limit used by clearGenerateFinalCache. Before each final generation, every entry at index 8
     * or higher in the time-sorted listing of the final-video directory is deleted.
     */
    private static final int MAX_FINAL_VIDEO_CACHE = 8;

    private final int GENERATE_VIDEO_BACK_AND_SAVE = 3;

    /**
     * Values of switchFlag. SWITCH_FLAG_TOOLS means the main tool bar is visible and no child page
     * is open. The values are only compared for equality, so the gap at 4 has no meaning.
     */
    private final static int SWITCH_FLAG_TOOLS = 0;
    private final static int SWITCH_FLAG_BEAUTY_FILTER = 1;
    private final static int SWITCH_FLAG_POSTER = 2;
    private final static int SWITCH_FLAG_AUDIO = 3;
    private final static int SWITCH_FLAG_CLIP = 5;
    private final static int SWITCH_FLAG_IDENTIFY = 6;
    private final static int SWITCH_FLAG_STICKER = 7;
    private final static int SWITCH_FLAG_BRAND = 8;//车牌
    private final static int SWITCH_FLAG_EFFECT = 9;//特效

    /**
     * switchFlag is read by onClick, onPlayClicked, onResume, onPause and the playback callbacks
     * to decide which fragment to drive. Only switchToTool and switchToToolsBar change it.
     */
    private int switchFlag = SWITCH_FLAG_TOOLS;
    private int oldSwitchFlag = SWITCH_FLAG_TOOLS;

    /**
     * Taken from the LvEditorWrapper singleton in onCreateAfterPermission. If it is null there,
     * the activity finishes. onDestroy releases both the editor and the wrapper.
     */
    private LvEditor mAHVideoEditor;

    private NvsLiveWindowPlayer mLiveWindow;

    /**
     * Stays true until the first onPlaybackInitCompletion, which uses it to run the one-time
     * playback range, background music and volume setup.
     */
    private boolean mFirstInitPlayer = true;

    private Handler mHandler = new Handler();

    private InvokeParams mInvokeParams;

    /**
     * Strings received from the launching intent. sendResultAndFinish forwards each one that is
     * non-empty to the result. mStickerIdInfo is instead rebuilt from the sticker overlay in
     * prepareStickerAndPropsParams.
     */
    private String mRecordProps;
    private String mRedEnvelopeInfo;
    private String mStickerIdInfo;
    private String mIdentifyCarInfoRet;
    private Gson mGson = new Gson();

    /**
     * Source video path. It comes from the URI query parameters when the intent type is 7, and
     * from the key_video_editor_path extra otherwise. clearCache deletes it on destroy for types
     * 3, 5 and 6.
     */
    private String mVideoInputPath;
    /*********UI******************************/
    private View mTopBarNavLayout;

    private View mBottomToolBarLayout;

    private TextView mEditorPageIdentifyRetTv;

    private View mPlayOperateContainer;
    private ImageView mMiddlePlayIv;

    /**
     * Screen size used for the player's fill mode, for the landscape placeholder height and for
     * the touch band in setLiveWindowClickArea.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private View mStickerBtnContainer;
    private View mVolumeBtnContainer;

    private TextView mBeautyTv;
    private TextView mCarIdentifyTv;
    private TextView mBrandMosaicTv;
    private LvDrawableTextView mClipTv;
    private TextView mPosterTv;

    private ScaleAnimTool scaleAnimTool;


    /*********Data******************************/
    private VideoEditorPresenter mVideoEditorPresenter;

    /**
     * Metadata of the input video returned by setVideoPath. Its width, height, duration and rate
     * size the views and are passed to every fragment in initData.
     */
    private LvVideo video;

    private CarInfo mIdentifyCarInfoEntity;

    /**
     * True when height exceeds width. It selects the vertical scale animations instead of
     * animEnterModuleHorizontal. When false, the landscape placeholder sizing and the touch band
     * in setLiveWindowClickArea are used.
     */
    private boolean isVerticalVideo;

    private long mVideoDuration;

    private float mVideoFrameRate;

    /**
     * Business parameters from the target_page_self_parameter extra. They are appended as-is to
     * the target page URI.
     */
    private HashMap<String, String> mBusinessSelfParams;

    /**
     * Set in generateVideo and cleared on completion or by stopGenerate. startGenerateVideo
     * refuses to start while it is true. onPause and the exit dialogs cancel a running compile
     * through it.
     */
    private boolean isGenerating;

    private String mVideoOutputPath;

    /**
     * Cover image handed to the result. It is set either by onEditPosterOk (a user-chosen frame)
     * or, after a final compile, by the cover grabbed during compilation. sendResultAndFinish
     * requires this file to exist.
     */
    private String mLocalPosterPath;

    /**
     * Previous user-chosen cover. It is deleted when onEditPosterOk picks a new one, so only the
     * latest chosen cover stays on disk.
     */
    private String lastLocalPosterPath = "";

    /**
     * Cover frame time in milliseconds. It is multiplied by 1000 before saveBitmap. onEnsureCut
     * resets it to the new cut start. A value of 0 gives the cover file a _default suffix in
     * makePosterSavePath.
     */
    private long mPosterThumbTime;

    /**
     * Cover path that the compile should grab, or null when a user cover already exists.
     * stopGenerate and the cancel branch delete it.
     */
    private String nFinalPosterOutputPath;

    private AHCustomProgressDialog progressDialog;

    /**
     * Last filter name and beauty level applied. reportEditHandleInfo reads them only to report
     * whether a filter or beauty was used.
     */
    private String mCurrentFilter;
    private float mCurrentBeautyLevel;

    /**
     * Last fragment passed to showFragment. It is hidden when another is shown and when returning
     * to the tool bar, and onBackPressed forwards back presses to it.
     */
    private Fragment mCurrentFragment;
    /**
     * True after onChooseBgm changes music until playback is restarted. onPlayClicked then
     * restarts playback from the start instead of resuming, so the new track is heard.
     */
    private boolean mNotApplyChosenMusic;

    private TextView mEffectTv;
    /**
     * True only after the user confirms a cover. generateVideo grabs a new cover when it is false,
     * and onEnsureCut clears it when the cut changes.
     */
    private boolean mSelectedPoster;
    /**
     * Model file path reported by the beauty fragment. It is passed on every later onBeautyChange
     * call to setBeautyFilter.
     */
    private String mARFaceModeFilePath;

    /**
     * Sticker overlay view. Its sticker proxy list supplies the sticker ids for the result and the
     * sticker count for the report.
     */
    private LvDecorateRectView mDecorateRectView;

    /**
     * True between onResume and onPause. The delayed playback restart in onChooseBgm runs only
     * while it is true.
     */
    private boolean isCanInteractive;


    private EditorEffectFragment mEffectFragment;

    /**
     * The type extra, 4 when missing. Type 7 means parameters come from the URI and the activity
     * finishes after sending the result. Type 3 changes the output name prefix and mutes the
     * original sound when music is set. Types 3, 5 and 6 have their input deleted on destroy.
     */
    private int mVideoFrom;

    private EditorAudioFragment mVolumeFragment;
    private EditorBeautyFragment mBeautyFilterFragment;
    private EditorPosterFragment mPosterFragment;
    /**
     * Set at the start of onCreateAfterPermission. onResume and onPause return early until it is
     * set, because the views and player do not exist before that.
     */
    private boolean hasStoragePermission;

    /**
     * Current background music. It comes from the video_edit_init_bgm extra and is replaced or
     * cleared only by onEditAudioOk. addAudioToTimeLine mutates its trim and in points.
     */
    private Music mBgm;

    /**
     * True when the invoke parameters report capture mode 1. It keeps the original video sound at
     * full volume and makes the source music info take priority in the result.
     */
    private boolean isDualCapture;
    private String mDualCaptureMusicInfo;

    /**
     * Set by hideFragment. dispatchTouchEvent swallows every event until the next ACTION_DOWN, so
     * the rest of the gesture that closed a child page does not reach the views revealed behind
     * it.
     */
    private boolean isFragmentExiting;

    private EditorCutFragment mEditorCutFragment;
    private LvDrawableTextView mCutImageBtn;

    private CarIdentifyFragment mIdentifyCarFragment;
    private BrandMosaicFragment mBrandMosaicFragment;
    private StickerFragment mStickerFragment;

    private boolean keepLongLight;

    /**
     * Format pattern with one integer placeholder for cached frame images of this input. Frame 0
     * serves as the pause placeholder, and the pattern is passed to the car identify fragment.
     */
    private String mFrameAnimFormatFilePath;

    private boolean isUseCarIdentify;

    ////////////////////////PV////////////////////////////////////////////////////////////////
    private boolean isFirstPageOpen = true;
    /**
     * Registered with AhStreamingContext in onCreateAfterPermission and cleared in onDestroy. It
     * fires after the saveBitmap started in onEditPosterOk finishes, and it is what leaves the
     * cover page. Unlike the other tools, onEditPosterOk does not call switchToToolsBar itself.
     * Playback is refreshed and stopped, then restarted when the exit animation ends.
     */
    private AhStreamingContext.SavePicCompleteCallback mSavePicCompleteCallback = new AhStreamingContext.SavePicCompleteCallback() {
        @Override
        public void onSavePicComplete() {
            LvLog.d(TAG, "onSavePicComplete");
            mLiveWindow.refresh();
            mLiveWindow.stopPlay();
            switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                @Override
                public void onAnimEnd() {
                    mLiveWindow.startPlay();
                }
            });

            PVManager.forPosterInEditPVEnd();
            PVManager.forEditPagePVBegin();

        }
    };
    /**
     * When true, a final compile writes to EditorPathUtil.saveVideoPath instead of a generated
     * cache path.
     */
    private boolean isPermanentSaveGeneratedVideo;

    /**
     * 封面
     **/
    private String mPosterFramePath;
    private Bitmap mPosterThumb;

    /**
     * The default animation is turned off before super.onCreate. The window is made fullscreen
     * with no title before any content view exists, because setContentView only happens later in
     * onCreateAfterPermission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        openDefaultAnimation(false);
        super.onCreate(savedInstanceState);
        // Paired with LittleVideoRecordActivityStackMgr.popUpActivity in onDestroy.
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which holds here because the layout
        // is inflated only after the permission is granted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);

        ActivityAnimationUtils.createActivityAnimation(this);
        immerse();
        // A non-null bundle means the activity is being recreated. It finishes at once and none of
        // the editor setup runs. onSaveInstanceState writes nothing, so no state would be restored
        // anyway.
        if (savedInstanceState != null) {
            LvLog.d(TAG, "recreate activity, then finish");
            finish();
            return;
        }

        // The whole editor setup waits for the write-storage grant. Any exception during setup and
        // any denial finish the activity, so the later lifecycle methods must handle fields that
        // were never set.
        LvPermissionUtil.requestPermissionCommon(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LvPermissionUtil.PermissionCallback() {

            @Override
            public void onGranted(List<String> allGrantPermissions) {
                try {
                    onCreateAfterPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                    LvLog.e(TAG, "ahvideoeditoractivity oncreate: %s", e.getMessage());
                    finish();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        });

    }

    /**
     * Setup order matters. The layout and editor come first, then the input checks, timeline,
     * metadata, extras and presenter. initData needs video and the frame path, initViews needs
     * video, setListener needs the views from initViews, and the timeline is attached to the
     * player last.
     */
    private void onCreateAfterPermission() {
        hasStoragePermission = true;

        LvInitHelper.init(this);
        setContentView(R.layout.activity_video_editor);
        mAHVideoEditor = LvEditorWrapper.getInstance().getEditor();
        if (mAHVideoEditor == null) {
            AHCustomToast.makeText(this, getResources().getString(R.string.lv_edit_exit_unknow_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The type extra selects where the invoke parameters and input path come from. Type 7
        // parses them from the launching URI's query parameters, and other types read serialized
        // extras. A null mInvokeParams for type 7 leaves the path null, which the next check
        // rejects.
        mVideoFrom = getIntent().getIntExtra("type", 4);
        if (mVideoFrom == 7) {
            mInvokeParams = InvokeParamUtil.parseInvokeParams(UriUtils.getQueryParametersMap(getIntent().getData()));
            if (mInvokeParams != null) {
                mVideoInputPath = mInvokeParams.getVideoEditInputPathFromOutside();
            }
        } else {
            mInvokeParams = (InvokeParams) getIntent().getSerializableExtra("target_request_parameter");
            mVideoInputPath = getIntent().getStringExtra("key_video_editor_path");

        }
        // An empty path or a missing file shows a toast and finishes before any timeline is built.
        if (TextUtils.isEmpty(mVideoInputPath) || !new File(mVideoInputPath).exists()) {
            AHCustomToast.makeText(this, getResources().getString(R.string.lv_video_generate_erro_file_not_exist), Toast.LENGTH_SHORT).show();
            LvLog.e(TAG, "Can't find mVideoInputPath:%s", mVideoInputPath);
            finish();
            return;
        }


        //检查是否可以显示
        video = mAHVideoEditor.setVideoPath(mVideoInputPath);
        // The editor builds a one-clip timeline from the input. A null timeline means the video
        // cannot be edited, and the activity finishes with the not-supported message.
        AhTimeline timeline = mAHVideoEditor.createSingleClipTimeline(video);

        mAHVideoEditor.setTimeLine(timeline);
        if (mAHVideoEditor.getTimeLine() == null) {
            AHCustomToast.makeText(this, getResources().getString(R.string.lv_edit_error_not_surpport), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        /*******保持常亮*******/
        if (!AHScreenUtil.isOpenLight()) {
            keepLongLight = true;
            AHScreenUtil.keepScreenLongLight(AHVideoEditorActivity.this, true);
        }


        mVideoDuration = video.getDuration();
        mVideoFrameRate = video.getRate();

        // For example, 1080x1920 is vertical and 1920x1080 is not. A square video counts as not
        // vertical.
        isVerticalVideo = video.getHeight() > video.getWidth();
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeightForVirtualNav(this);

        // These casts give null when an extra is absent. Each field is null-checked where it is
        // used.
        mBusinessSelfParams = (HashMap<String, String>) getIntent().getSerializableExtra("target_page_self_parameter");
        mBgm = (Music) getIntent().getSerializableExtra("video_edit_init_bgm");
        mRecordProps = getIntent().getStringExtra("key_record_props");
        mRedEnvelopeInfo = getIntent().getStringExtra("key_record_redenvelopes");
        mIdentifyCarInfoEntity = (CarInfo) getIntent().getSerializableExtra("identifycar_total_info");

        if (mIdentifyCarInfoEntity != null) {
            // Builds the identify text from the brand and series names. Brand A and series B give
            // "A / B".
            mIdentifyCarInfoRet = String.format("%s / %s", mIdentifyCarInfoEntity.getBrandName(), mIdentifyCarInfoEntity.getSeriesName());
        }

        if (mInvokeParams != null) {
            // The sticker data URL is written into the static
            // CommConstants.LV_STICKER_DATA_LOAD_URL, so it also affects later readers of that
            // constant outside this screen.
            isDualCapture = mInvokeParams.getCapturemode() == 1;
            mDualCaptureMusicInfo = mInvokeParams.getDualCaptureSourceVideoMusic();
            isPermanentSaveGeneratedVideo = mInvokeParams.isPermanentSaveGeneratedVideo();
            if( !TextUtils.isEmpty(mInvokeParams.getStickerDataUrl()) ){
                CommConstants.LV_STICKER_DATA_LOAD_URL = mInvokeParams.getStickerDataUrl();
            }
        }

        if (mBgm != null) {
            // Records that the edit page is using music, which sendResultAndFinish checks before
            // including the music info. onDestroy resets it.
            MusicUseHistoryHelper.setEditPageUsedMusic(true, mBgm.getMusicName());
        }

        LvLog.d("Lv.接收到视频，时长：" + mVideoDuration + ",来源：" + mVideoFrom + ",路径：" + mVideoInputPath);


        // The presenter is attached before the fragments and views are created.
        // reportEditHandleInfo and scanMediaFile go through it, and onDestroy detaches it.
        mVideoEditorPresenter = new VideoEditorPresenter();
        mVideoEditorPresenter.attachView(this);
        //创建帧缓存目录并获取图片路径模板
        mFrameAnimFormatFilePath = PathManager.getVideoFrameFormatPicPath(PathManager.getUniqueFrameCacheDir(null, mVideoInputPath));
        LvLog.d(TAG, "mFrameAnimFormatFilePath: %s", mFrameAnimFormatFilePath);
        initData();
        initViews();
        setListener();

        initUIWithConfigParams();

        // The playback listener has already been added in setListener. The poster-save callback is
        // registered here and cleared in onDestroy.
        mLiveWindow.setTimeline(mAHVideoEditor.getTimeLine());
        AhStreamingContext.getInstance().setSavePicCompleteCallback(mSavePicCompleteCallback);
    }

    /**
     * Each tool button is hidden only when the invoke parameters carry its uninstall flag. With
     * null parameters every tool is visible. The mosaic button also depends on supportBrandMosaic.
     */
    private void initUIWithConfigParams() {
        mStickerBtnContainer.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditPaster() ? View.GONE : View.VISIBLE);

        mBeautyTv.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditBeauty() ? View.GONE : View.VISIBLE);

        mEffectTv.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditEffect() ? View.GONE : View.VISIBLE);

        mVolumeBtnContainer.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditMusic() ? View.GONE : View.VISIBLE);

        mClipTv.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditCut() ? View.GONE : View.VISIBLE);

        mPosterTv.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditCover() ? View.GONE : View.VISIBLE);

        mCarIdentifyTv.setVisibility(mInvokeParams != null && mInvokeParams.isUninstallEditCarRecognize() ? View.GONE : View.VISIBLE);

        mBrandMosaicTv.setVisibility(supportBrandMosaic() ? View.VISIBLE : View.GONE);
    }

    /**
     * Mosaic is offered only when IdentyCarUtils reports support. Even then, the invoke
     * parameters' uninstall flag or a record_with_brand_mosaic extra of true turns it off.
     */
    private boolean supportBrandMosaic() {
        boolean support = IdentyCarUtils.supportBrandMosaic();
        if (support) {
            if (mInvokeParams != null && mInvokeParams.isUninstallEditCarNumberMask()) {
                //外部调用不支持车牌打码
                support = false;
            } else if (getIntent().getBooleanExtra("record_with_brand_mosaic", false)) {
                support = false;
            }
        }
        return support;

    }

    /**
     * Finds the views, sizes the pause placeholder for landscape input, shows frame 0 as the
     * placeholder and sets the player's fill mode from screen and video sizes.
     */
    private void initViews() {
        mTopBarNavLayout = findViewById(R.id.editor_top_bar_nav);
        mBottomToolBarLayout = findViewById(R.id.editor_bottom_bar_container);
        mLiveWindow = (NvsLiveWindowPlayer) findViewById(R.id.editor_fl_video);
        ImageView frameAnimationView = (ImageView) findViewById(R.id.editor_fl_video_temp_face);
        mPlayOperateContainer = findViewById(R.id.playoperate_container);
        mMiddlePlayIv = (ImageView) findViewById(R.id.iv_middle_play);
        mEditorPageIdentifyRetTv = (TextView) findViewById(R.id.tv_editor_identifycar_result);
        mStickerBtnContainer = findViewById(R.id.editor_bottom_sticker_btn_container);
        mVolumeBtnContainer = findViewById(R.id.editor_bottom_volume_btn_container);
        mBeautyTv = (TextView) findViewById(R.id.editor_bottom_bar_beauty);
        mCarIdentifyTv = (TextView) findViewById(R.id.editor_bottom_identifycar);
        mBrandMosaicTv = (TextView) findViewById(R.id.editor_top_brandmosaic);
        mClipTv = (LvDrawableTextView) findViewById(R.id.editor_bottom_clip);
        mPosterTv = (TextView) findViewById(R.id.editor_bottom_bar_poster);

        scaleAnimTool = new ScaleAnimTool(mPlayOperateContainer);
        mAudioNewTipView = findViewById(R.id.audio_new_tip);
        mStickerNewTipView = findViewById(R.id.sticker_new_tip);
        mEffectTv = (TextView) findViewById(R.id.editor_top_effect);
        mDecorateRectView = (LvDecorateRectView) findViewById(R.id.sticker_rectview);



        // Posted so it runs after layout. The top bar is pushed below the status bar on irregular
        // screens, or below the cutout height on notch screens. Otherwise its margin is left
        // unchanged.
        mTopBarNavLayout.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(AHVideoEditorActivity.this)) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopBarNavLayout.getLayoutParams();
                    lp.topMargin = ScreenUtils.getStatusBarHeight(AHVideoEditorActivity.this);
                    mTopBarNavLayout.setLayoutParams(lp);
                } else if (FullScreenFeatureUtils.isPNotchScreen(getWindow())) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopBarNavLayout.getLayoutParams();
                    lp.topMargin = FullScreenFeatureUtils.getPVersionNotchHeight(getWindow());
                    mTopBarNavLayout.setLayoutParams(lp);
                }
            }
        });

        // For landscape input the placeholder height follows the aspect ratio. A 1920x1080 video
        // gives a scale of about 1.78, so on a 1080-wide screen the height is 1080 / 1.78, which
        // is about 607.
        if (!isVerticalVideo) {
            float scale = (float) video.getWidth() / video.getHeight();
            ViewGroup.LayoutParams params = frameAnimationView.getLayoutParams();
            params.height = (int) (mScreenWidth / scale);
            frameAnimationView.setLayoutParams(params);
            setLiveWindowClickArea(mLiveWindow, params.height);
        }


        mLiveWindow.setPauseCaptureView(frameAnimationView);
        // Loads cached frame 0 at the video's size as the pause image. A missing or unreadable
        // file only logs, and the player then has no placeholder.
        if (!TextUtils.isEmpty(mFrameAnimFormatFilePath)) {
            try {
                Bitmap holderBmp = BitmapUtils.getBitmap(String.format(mFrameAnimFormatFilePath, 0), video.getWidth(), video.getHeight());
                if (holderBmp != null) {
                    mLiveWindow.showPauseCaptureView(holderBmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        int decodeVideoWidth = 0;
        int decodeVideoHeight = 0;
        decodeVideoWidth = video != null ? video.getWidth() : 0;
        decodeVideoHeight = video != null ? video.getHeight() : 0;
        // When video is null, 0 is passed for both decode sizes.
        mLiveWindow.setFillMode(mScreenWidth, mScreenHeight,
                decodeVideoWidth, decodeVideoHeight);
        initIdentifyCar();
    }

    /**
     * Replaces the player's touch listener. For video with width at least equal to height, an
     * ACTION_DOWN outside the vertical band where the video is drawn is consumed, so it never
     * becomes a click. The band is centred on the screen and raised by ScaleAnimTool.distance.
     * Other events and portrait video pass through.
     */
    private void setLiveWindowClickArea(NvsLiveWindowPlayer liveWindowPlayer, int height) {
        liveWindowPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float scale = (float) video.getWidth() / video.getHeight();
                    if (scale >= 1) {
                        int height = (int) (mScreenWidth / scale);
                        // On a 2340-high screen with a 607-high video, the band starts at (2340 -
                        // 607) / 2 - distance, which is 866 - distance, and spans 607 pixels.
                        int offSet = (mScreenHeight - height) / 2 - ScaleAnimTool.distance;

                        if (event.getRawY() < offSet || event.getRawY() > offSet + height) {
                            if (LittleVideo.getInstance().isDebug()) {
                                LvLog.w(TAG, "frameAnimationView Consume touchEvent");
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every tool fragment is created up front with the video metadata and wired back to this
     * activity. They are only added to the container when first shown. The cover fragment gets the
     * input path, because mVideoOutputPath is not set yet at this point.
     */
    private void initData() {
        /*******美顔*******/
        mBeautyFilterFragment = new EditorBeautyFragment();
        mBeautyFilterFragment.setOnBeautyFilterEditListener(this);
        mBeautyFilterFragment.setBeautyChangeListener(this);
        mBeautyFilterFragment.setFilterChangeListener(this);
        /*******音频*******/
        mVolumeFragment = EditorAudioFragment.newInstance(mBgm, mVideoFrom, isDualCapture, !TextUtils.isEmpty(mDualCaptureMusicInfo));
        mVolumeFragment.setVideoDuration(mVideoDuration);
        mVolumeFragment.setOnEditorVolumeListener(this);
        /*******车牌打码*******/
        mBrandMosaicFragment = BrandMosaicFragment.newInstance(mVideoInputPath, mVideoDuration, mVideoFrameRate);
        mBrandMosaicFragment.setOnBrandMosaicListener(this);
        /*******识别车辆*******/
        mIdentifyCarFragment = CarIdentifyFragment.newInstance(mIdentifyCarInfoRet, mVideoInputPath, mFrameAnimFormatFilePath, mVideoDuration, video.getWidth(),video.getHeight(),mVideoFrameRate);
        mIdentifyCarFragment.setOnIdentifyCarListener(this);

        /*******贴图*******/
        mStickerFragment = StickerFragment.newInstance(mVideoInputPath, video.getWidth(), video.getHeight(), video.getDuration(), mVideoFrameRate, mScreenWidth, mScreenHeight);
        mStickerFragment.setOnStickerEditListener(this);
        /*******封面*******/
        mPosterFragment = EditorPosterFragment.newInstance(mVideoDuration, !TextUtils.isEmpty(mVideoOutputPath) ? mVideoOutputPath : mVideoInputPath, video.getWidth(), video.getHeight());
        mPosterFragment.setOnPosterCreateListener(this);
        /*******特效*******/
        mEffectFragment = EditorEffectFragment.newInstance(mVideoInputPath, mVideoDuration, mVideoFrameRate, video.getWidth(), video.getHeight());
        mEffectFragment.setOnEffectListener(this);
        mEditorCutFragment = EditorCutFragment.newInstance(mVideoInputPath, mVideoFrameRate);
        mEditorCutFragment.setOnCutListener(this);
    }

    /**
     * Wires the buttons, the play icon and the player, which serves as both click target and
     * playback listener, into onClick and the playback callbacks. It also installs the audio error
     * handler that onDestroy removes.
     */
    private void setListener() {
        findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        findViewById(R.id.editor_top_bar_next).setOnClickListener(this);
        mCutImageBtn = (LvDrawableTextView) findViewById(R.id.editor_bottom_clip);
        mCutImageBtn.setOnClickListener(this);
        findViewById(R.id.editor_bottom_bar_beauty).setOnClickListener(this);
        findViewById(R.id.editor_bottom_volume).setOnClickListener(this);
        findViewById(R.id.editor_bottom_bar_poster).setOnClickListener(this);
        findViewById(R.id.editor_bottom_identifycar).setOnClickListener(this);
        findViewById(R.id.editor_top_brandmosaic).setOnClickListener(this);
        findViewById(R.id.editor_bottom_bar_sticker).setOnClickListener(this);
        mMiddlePlayIv.setOnClickListener(this);
        mLiveWindow.addPlaybackListener(this);
        mLiveWindow.setOnClickListener(this);
        mEffectTv.setOnClickListener(this);
        // Only error code 100 restarts playback, and the restart is posted to the player's thread.
        // It stops at the current position and resumes from there to the end.
        AudioErrorManager.get().setOnAudioErroCallBack(new AudioErrorManager.onAudioErroCallBack() {
            private volatile int sId;

            @Override
            public void onAudioError(int errorCode, final int id, Throwable e) {
                if (100 == errorCode) {

                    MicroVideoLog.v(TAG, "onAudioError id " + sId + " " + id);
                    // sId remembers the last handled id, so repeated reports with the same id
                    // restart playback once. An id of 0 is never remembered, so such reports
                    // restart playback every time.
                    if (sId == 0 || sId != id) {
                        sId = id;
                        mLiveWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                MicroVideoLog.e(TAG, "onAudioError reset playmanager start " );
                                final long currentTimeUs = stopPlayAtSaveCurTime();
                                mLiveWindow.resumePlayFrom(currentTimeUs, mLiveWindow.getDuration());
                                MicroVideoLog.e(TAG, "onAudioError reset playmanager end " + currentTimeUs);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Hides the previous fragment and adds the new one on first use or shows it again later.
     * mCurrentFragment becomes the new one. commitAllowingStateLoss lets the switch commit even
     * after state has been saved. A null fragment is logged and ignored.
     */
    private void showFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            LvLog.d(TAG, "showFragment error, null fragment");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.child_page_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;

        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides the fragment but leaves mCurrentFragment pointing at it, so onBackPressed and the next
     * showFragment still see it. It also starts the touch-swallowing window read by
     * dispatchTouchEvent.
     */
    private void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        isFragmentExiting = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each new ACTION_DOWN clears isFragmentExiting before the check, so only the move and up
     * events of the gesture that was running when a page closed are dropped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isFragmentExiting = false;
        }
        if (isFragmentExiting) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View mAudioNewTipView;
    private View mStickerNewTipView;

    /**
     * The audio and sticker dots show unless the stored date equals today's yyyy-MM-dd value.
     * switchToTool stores today's date when those pages open, so a dot stays hidden for the rest
     * of that day and returns on a later one.
     */
    private void setUpdateTip() {
        if (mAudioNewTipView != null) {
            String value = (String) LittleVideoRecordSPUtils.get(this, "audio_new_tip", "");
            String today = DateTimeUtil.getCurrentTime("yyyy-MM-dd");
            if (TextUtils.isEmpty(value) || !value.equals(today)) {
                mAudioNewTipView.setVisibility(View.VISIBLE);
            } else {
                mAudioNewTipView.setVisibility(View.GONE);
            }
        }

        if (mStickerNewTipView != null) {
            String value = (String) LittleVideoRecordSPUtils.get(this, "editor_page_sticker_new_tip", "");
            String today = DateTimeUtil.getCurrentTime("yyyy-MM-dd");
            if (TextUtils.isEmpty(value) || !value.equals(today)) {
                mStickerNewTipView.setVisibility(View.VISIBLE);
            } else {
                mStickerNewTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The identify result label shows only when a result string already exists, from the intent
     * extra or an earlier identify.
     */
    private void initIdentifyCar() {
        if (!TextUtils.isEmpty(mIdentifyCarInfoRet)) {
            mEditorPageIdentifyRetTv.setVisibility(View.VISIBLE);
            mEditorPageIdentifyRetTv.setText(mIdentifyCarInfoRet);
        }
    }

    /**
     * During a fast double click, the next button shows the busy toast and the play icon still
     * goes through. Any other view is ignored. The view ids are distinct, so at most one of the
     * following branches acts for a click.
     */
    @Override
    public void onClick(View view) {
        if (DoubleClickUtil.isFastDoubleClick()) {
            if (view.getId() == R.id.editor_top_bar_next) {
                AHCustomToast.makeText(getContext(), getResources().getString(R.string.lv_video_generate_erro_busy), Toast.LENGTH_SHORT).show();
                return;
            } else if (view.getId() == R.id.iv_middle_play) {
                //播放按钮快速双击防止重复不生效问题
            } else {
                return;
            }
        }

        if (view.getId() == R.id.editor_top_bar_back) {
            PVManager.forEditPageSimpleClick(this, "1");
            exitEnsure();
        } else if (view.getId() == R.id.editor_top_bar_next) {
            PVManager.forEditPageSimpleClick(this, "2");
            startGenerateVideo(GENERATE_VIDEO_FINAL);
        } else if (view.getId() == R.id.editor_bottom_bar_poster) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "7");
            trySwitchToTool(SWITCH_FLAG_POSTER);
            PVManager.forEditPagePVEnd();
            PVManager.forPosterInEditPVBegin();

        } else if (view.getId() == R.id.editor_bottom_volume) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "5");
            trySwitchToTool(SWITCH_FLAG_AUDIO);
            PVManager.forEditPagePVEnd();
        }
        if (view.getId() == R.id.editor_bottom_clip) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "8");
            PVManager.forEditPagePVEnd();
            trySwitchToTool(SWITCH_FLAG_CLIP);
        }

        if (view.getId() == R.id.editor_bottom_bar_beauty) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "11");
            trySwitchToTool(SWITCH_FLAG_BEAUTY_FILTER);
            PVManager.forEditPagePVEnd();
        }

        if (view.getId() == R.id.editor_bottom_identifycar) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "9");
            trySwitchToTool(SWITCH_FLAG_IDENTIFY);
            PVManager.forEditPagePVEnd();
            PVManager.forIdentifyInEditPVBegin();
        }
        if (view.getId() == R.id.editor_top_brandmosaic) {
            PVManager.forEditPageSimpleClick(AHVideoEditorActivity.this, "10");
            trySwitchToTool(SWITCH_FLAG_BRAND);
            PVManager.forEditPagePVEnd();
            PVManager.forBrandMosaicInEditPVBegin();
        }
        if (view.getId() == R.id.editor_bottom_bar_sticker) {
            trySwitchToTool(SWITCH_FLAG_STICKER);
            PVManager.forRecordPageSimpleClick(this, "21");
            PVManager.forEditPagePVEnd();
        }
        if (view.getId() == R.id.iv_middle_play) {
            onPlayClicked();
        }

        // A tap on the video toggles playback only in the audio, clip, beauty, identify and mosaic
        // pages. State 1 is treated as playing, as in isVideoPlaying.
        if (view.getId() == R.id.editor_fl_video) {
            LvLog.i(TAG, "editor_fl_video.onClick");
            if (switchFlag == SWITCH_FLAG_AUDIO
                    || switchFlag == SWITCH_FLAG_CLIP
                    || switchFlag == SWITCH_FLAG_BEAUTY_FILTER
                    || switchFlag == SWITCH_FLAG_IDENTIFY
                    || switchFlag == SWITCH_FLAG_BRAND) {
                if (mLiveWindow.getState() != 1) {
                    onPlayClicked();
                } else {
                    onChildPagePause();
                }
            }
        }

        if(view.getId() == R.id.editor_top_effect){
            trySwitchToTool(SWITCH_FLAG_EFFECT);
            PVManager.editorEffectBtnClick(this);
        }

    }

    /**
     * Play is routed per page. The cut, identify and mosaic fragments handle it themselves. The
     * beauty page resumes the player. The audio page resumes, or restarts when a chosen track has
     * not been applied yet. Other pages ignore it.
     */
    private void onPlayClicked() {

        if (switchFlag == SWITCH_FLAG_CLIP) {
            mEditorCutFragment.onClickPlay();
        } else if (switchFlag == SWITCH_FLAG_AUDIO) {
            if (mNotApplyChosenMusic) {
                LvLog.d(TAG, "change bgm, but has not applied, must restart if need apply the new bgm");
                // With a pending track, the music volume is set to the current original-video
                // volume. Stopping and starting the player then begins playback again so the new
                // track plays.
                if (!TextUtils.isEmpty(mAHVideoEditor.getBGM())) {
                    mAHVideoEditor.setBGMVolume(mAHVideoEditor.getVideoVolume());
                }
                mLiveWindow.stopPlay();
                mLiveWindow.startPlay();
                mNotApplyChosenMusic = false;
            } else {
                if (mLiveWindow.getState() != 1) {
                    mLiveWindow.resume();
                }
            }
            mMiddlePlayIv.setVisibility(View.GONE);

        } else if (switchFlag == SWITCH_FLAG_IDENTIFY) {
            mIdentifyCarFragment.onClickPlay();
        } else if (switchFlag == SWITCH_FLAG_BRAND) {
            mBrandMosaicFragment.onClickPlay();
        } else if (switchFlag == SWITCH_FLAG_BEAUTY_FILTER) {
            mMiddlePlayIv.setVisibility(View.GONE);
            mLiveWindow.resume();
        }


    }

    /**
     * Pauses the player and shows the play icon. The cut fragment is also told, since it drives
     * its own play state.
     */
    private void onChildPagePause() {
        mLiveWindow.pause();
        mMiddlePlayIv.setVisibility(View.VISIBLE);
        if (switchFlag == SWITCH_FLAG_CLIP) {
            mEditorCutFragment.onClickPause();
        }
    }

    /**
     * Inside a child page, back is forwarded to the current fragment when it implements
     * IEditOperate, and otherwise does nothing. On the tool bar it asks for exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (switchFlag != SWITCH_FLAG_TOOLS) {
            if (mCurrentFragment instanceof IEditOperate) {
                ((IEditOperate) mCurrentFragment).onBackPress();
            }
        } else {
            exitEnsure();
        }
    }

    /**
     * With storage permission it shows three items: position 0 leaves, position 1 compiles to the
     * save path and then leaves, position 2 only closes the menu. Any choice first cancels a
     * running compile. Without the permission only leave or cancel is offered.
     */
    private void exitEnsure() {
        if (LvPermissionUtil.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ListMenuDialog menuDialog = new ListMenuDialog(this);
            menuDialog.setMessage(getResources().getString(R.string.littleav_editor_back_tip));
            menuDialog.setMenuItem(new String[]{getResources().getString(R.string.littleav_editor_back_right_now_btn),
                    getResources().getString(R.string.littleav_editor_back_ok_and_save_btn),
                    getResources().getString(R.string.littleav_editor_back_cancel_btn)
            }, new ListMenuDialog.MenuDialogOnClickListener() {
                @Override
                public void onMenuItemClick(String text, int position) {
                    if (isGenerating) {
                        stopGenerate();
                    }
                    if (position == 0) {
                        finish();
                    } else if (position == 1) {
                        try {
                            // If starting the save compile throws, the activity finishes without
                            // saving.
                            startGenerateVideo(GENERATE_VIDEO_BACK_AND_SAVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LvLog.e(TAG, "save video failed when back");
                            finish();
                        }
                    }

                }
            });
            if (!isFinishing()) {
                menuDialog.show();
            }
        } else {
            if (!isFinishing()) {
                AHCustomDialog exitDialog = AHCustomDialog.showOKAndCancelDialog(this, null, getResources().getString(R.string.littleav_editor_back_tip2), getResources().getString(R.string.littleav_editor_back_ok_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isGenerating) {
                                    stopGenerate();
                                }
                                finish();
                            }
                        }, getResources().getString(R.string.littleav_editor_back_cancel_btn), null);
                if (exitDialog != null) {
                    exitDialog.applyTitleStyleToMessage();
                }
            }
        }
    }


    /**
     * Picking the page that is already open does nothing. Audio, cut, sticker, identify and mosaic
     * stop playback so their pages start clean. Effect, cover and beauty only pause it, keeping
     * the current frame.
     */
    private void trySwitchToTool(int newFlag) {
        if (switchFlag != newFlag) {
            if (newFlag == SWITCH_FLAG_AUDIO || newFlag == SWITCH_FLAG_CLIP || newFlag == SWITCH_FLAG_STICKER || newFlag == SWITCH_FLAG_IDENTIFY || newFlag == SWITCH_FLAG_BRAND) {
                mLiveWindow.stopPlay();
            } else if (newFlag == SWITCH_FLAG_EFFECT ||newFlag == SWITCH_FLAG_POSTER || newFlag == SWITCH_FLAG_BEAUTY_FILTER) {
                mLiveWindow.pause();
            }
            switchToTool(newFlag);
        }
    }

    /**
     * The second condition keeps this from entering SWITCH_FLAG_TOOLS, which only switchToToolsBar
     * sets. The bars and result label are hidden before the page appears. Each page gets the
     * shared player, is shown, and hears notifyEnterPageFinished once its shrink animation ends.
     */
    private void switchToTool(final int newFlag) {
        if (switchFlag != newFlag && newFlag != SWITCH_FLAG_TOOLS) {
            switchFlag = newFlag;
            mTopBarNavLayout.setVisibility(View.GONE);
            mBottomToolBarLayout.setVisibility(View.GONE);
            mEditorPageIdentifyRetTv.setVisibility(View.GONE);

            // Beauty reuses the beautyScaleAnimListener field instead of a new adapter.
            if (switchFlag == SWITCH_FLAG_BEAUTY_FILTER) {
                mBeautyFilterFragment.setPlayer(mLiveWindow);
                showFragment(mBeautyFilterFragment, CHILD_PAGE_BEAUTY_FILTER_TAG);
                if (isVerticalVideo) {
                    previewScaleSmaller(beautyScaleAnimListener);
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(beautyScaleAnimListener);
                }
            } else if (switchFlag == SWITCH_FLAG_POSTER) {
                mPosterFragment.setPlayer(mLiveWindow);
                // Cover picking runs the player in seek preview mode. onEditPosterOk and
                // onEditPosterCancel turn it off again.
                mLiveWindow.setSeekPreviewMode(true);
                showFragment(mPosterFragment, CHILD_PAGE_POSTER_TAG);
                ScaleAnimTool.SimpleEditorScaleAnimationAdapter animation =
                        new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                            @Override
                            public void onAnimEnd() {
                                mPosterFragment.notifyEnterPageFinished();
                            }
                        };
                if (isVerticalVideo) {
                    previewScaleSmaller(animation);
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(animation);
                }

            } else if (switchFlag == SWITCH_FLAG_AUDIO) {
                mVolumeFragment.setPlayer(mLiveWindow);
                showFragment(mVolumeFragment, CHILD_PAGE_AUDIO_TAG);

                // In portrait, audio, sticker and effect shrink the preview with
                // previewThirdSmaller, while the other pages use previewScaleSmaller. Landscape
                // video always uses animEnterModuleHorizontal.
                if (isVerticalVideo) {
                    previewThirdSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mVolumeFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mVolumeFragment.notifyEnterPageFinished();
                        }
                    });
                }

                // Opening the page stores today's date so setUpdateTip keeps the dot hidden for
                // the rest of the day.
                if (mAudioNewTipView.getVisibility() == View.VISIBLE) {
                    LittleVideoRecordSPUtils.put(this, "audio_new_tip", DateTimeUtil.getCurrentTime("yyyy-MM-dd"));
                    mAudioNewTipView.setVisibility(View.GONE);
                }
            } else if (switchFlag == SWITCH_FLAG_CLIP) {
                mEditorCutFragment.setPlayer(mLiveWindow);
                mEditorCutFragment.setMiddlePlayIv(mMiddlePlayIv);
                showFragment(mEditorCutFragment, CHILD_PAGE_CLIP_TAG);
                if (isVerticalVideo) {
                    previewScaleSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mEditorCutFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mEditorCutFragment.notifyEnterPageFinished();
                        }
                    });
                }
            } else if (switchFlag == SWITCH_FLAG_IDENTIFY) {
                mIdentifyCarFragment.setPlayer(mLiveWindow);
                mIdentifyCarFragment.setMiddlePlayIv(mMiddlePlayIv);
                showFragment(mIdentifyCarFragment, CHILD_PAGE_IDENTIFY_CAR_TAG);

                if (isVerticalVideo) {
                    previewScaleSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mIdentifyCarFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mIdentifyCarFragment.notifyEnterPageFinished();
                        }
                    });
                }
            } else if (switchFlag == SWITCH_FLAG_BRAND) {

                mBrandMosaicFragment.setPlayer(mLiveWindow);
                mBrandMosaicFragment.setMiddlePlayIv(mMiddlePlayIv);
                showFragment(mBrandMosaicFragment, CHILD_PAGE_BRAND_MOSAIC_TAG);

                if (isVerticalVideo) {
                    previewScaleSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mBrandMosaicFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mBrandMosaicFragment.notifyEnterPageFinished();
                        }
                    });
                }
            } else if (switchFlag == SWITCH_FLAG_STICKER) {
                mStickerFragment.setPlayer(mLiveWindow);
                mStickerFragment.setDecorateRectView(mDecorateRectView);
                showFragment(mStickerFragment, CHILD_PAGE_PROP_CAR_TAG);

                if (isVerticalVideo) {
                    previewThirdSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mStickerFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mStickerFragment.notifyEnterPageFinished();
                        }
                    });
                }

                if (mStickerNewTipView.getVisibility() == View.VISIBLE) {
                    LittleVideoRecordSPUtils.put(this, "editor_page_sticker_new_tip", DateTimeUtil.getCurrentTime("yyyy-MM-dd"));
                    mStickerNewTipView.setVisibility(View.GONE);
                }
            } else if (switchFlag == SWITCH_FLAG_EFFECT) {
                mEffectFragment.setPlayer(mLiveWindow);
                // The effect fragment is set not to receive play progress on entry.
                mEffectFragment.setReceiverPlayProgress(false);
                showFragment(mEffectFragment, CHILD_PAGE_EFFECT_TAG);

                if (isVerticalVideo) {
                    previewThirdSmaller(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mEffectFragment.notifyEnterPageFinished();
                        }
                    });
                } else {
                    scaleAnimTool.animEnterModuleHorizontal(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                        @Override
                        public void onAnimEnd() {
                            mEffectFragment.notifyEnterPageFinished();
                        }
                    });
                }
            }
        }
    }


    /**
     * Shared end listener for entering the beauty page. The null check covers the fragment not
     * being created.
     */
    ScaleAnimTool.SimpleEditorScaleAnimationAdapter beautyScaleAnimListener = new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
        @Override
        public void onAnimEnd() {
            if (mBeautyFilterFragment != null) {
                mBeautyFilterFragment.notifyEnterPageFinished();
            }
        }
    };


    /**
     * Returns to the tool bar and hides the current fragment. The preview is restored with the
     * exit animation, and listener runs when that animation ends. If the tool bar is already
     * showing, nothing happens and listener is never called. Callers that stopped playback then
     * get no restart.
     */
    private void switchToToolsBar(final ScaleAnimTool.SimpleEditorScaleAnimationAdapter listener) {
        if (switchFlag != SWITCH_FLAG_TOOLS) {
            oldSwitchFlag = switchFlag;
            switchFlag = SWITCH_FLAG_TOOLS;
            hideFragment(mCurrentFragment);

            mTopBarNavLayout.setVisibility(View.VISIBLE);
            mBottomToolBarLayout.setVisibility(View.VISIBLE);
            // The identify result label shows again only if a result string exists.
            mEditorPageIdentifyRetTv.setVisibility(TextUtils.isEmpty(mIdentifyCarInfoRet) ? View.GONE : View.VISIBLE);

            mMiddlePlayIv.setVisibility(View.GONE);
            mLiveWindow.setVisibility(View.VISIBLE);
            animExitChildPage(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
                @Override
                public void onAnimEnd() {
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                }
            });
        }
    }

    /**
     * Reverses the entry animation. Portrait video returns from scale, and landscape video runs
     * the horizontal exit.
     */
    private void animExitChildPage(ScaleAnimTool.EditorScaleAnimationListener listener) {
        if (isVerticalVideo) {
            scaleAnimTool.previewScaleNormal(listener);
        } else {
            scaleAnimTool.animExitModuleHorizontal(listener);
        }
    }


    /**
     * Each shrink first enlarges the play icon through resizePlayIconBeforeScaleSmaller, then runs
     * the matching ScaleAnimTool animation.
     */
    public void previewScaleSmaller(ScaleAnimTool.EditorScaleAnimationListener listener) {
        resizePlayIconBeforeScaleSmaller();
        scaleAnimTool.previewScaleSmaller(listener);
    }

    public void previewSecondSmaller(ScaleAnimTool.EditorScaleAnimationListener listener) {
        resizePlayIconBeforeScaleSmaller();
        scaleAnimTool.previewSecondSmaller(listener);
    }

    public void previewThirdSmaller(ScaleAnimTool.EditorScaleAnimationListener listener) {
        resizePlayIconBeforeScaleSmaller();
        scaleAnimTool.previewThirdSmaller(listener);
    }

    /*****播放按钮缩放********/

    public void resizePlayIconBeforeScaleSmaller() {
        // The icon is sized to 60dp divided by ScaleAnimTool.SCALE. With a SCALE of 0.75, for
        // example, 60 / 0.75 gives an 80dp icon before the preview shrinks.
        int videoIconSize = 60;
        int size = ScreenUtils.dpToPxInt(this, videoIconSize / ScaleAnimTool.SCALE);
        ViewGroup.LayoutParams lp = mMiddlePlayIv.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mMiddlePlayIv.setLayoutParams(lp);
    }


    /**
     * State 1 is taken to mean playing. onClick, onBeautyChange and onFilterChange use the same
     * test.
     */
    private boolean isVideoPlaying() {
        return mLiveWindow.getState() == 1;
    }


    private boolean isBgmAutoLooper(long moveOutPoint) {
        return moveOutPoint < mVideoDuration;
    }

    /**
     * onResume also runs before the permission callback, so it waits for hasStoragePermission.
     * Inside a child page the player is only refreshed after 100 ms, and the page controls
     * playback. On the tool bar, later resumes continue playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasStoragePermission) {
            return;
        }
        isCanInteractive = true;
        if (switchFlag == SWITCH_FLAG_AUDIO
                || switchFlag == SWITCH_FLAG_CLIP
                || switchFlag == SWITCH_FLAG_IDENTIFY
                || switchFlag == SWITCH_FLAG_BEAUTY_FILTER
                || switchFlag == SWITCH_FLAG_STICKER
                || switchFlag == SWITCH_FLAG_POSTER
                || switchFlag == SWITCH_FLAG_BRAND
                || switchFlag == SWITCH_FLAG_EFFECT) {

            mLiveWindow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLiveWindow != null) {
                        mLiveWindow.refresh();
                    }
                }
            }, 100);

        } else {
            long tag = getValueByTag();
            if (isFirstPageOpen) {
                isFirstPageOpen = false;
            } else {
                // When the player state is 3 and its tag holds a positive position, playback
                // resumes from that position to the end. Otherwise it plain resumes.
                if (3 == mLiveWindow.getState()
                        && tag > 0) {
                    MicroVideoLog.v(TAG, "onResume resumePlayFrom " + tag + " " + mLiveWindow.getDuration());
                    mLiveWindow.resumePlayFrom(tag, mLiveWindow.getDuration());
                } else {
                    mLiveWindow.resume();
                }
            }
        }

        if (!AHScreenUtil.isOpenLight()) {
            keepLongLight = true;
            AHScreenUtil.keepScreenLongLight(this, true);
        }
        setUpdateTip();

        if (this.switchFlag == SWITCH_FLAG_TOOLS) {
            PVManager.forEditPagePVBegin();
        }
        IdentyCarUtils.initDetectData();

    }

    /**
     * Reads the player's tag as a long. A null tag fails unboxing and a tag of another type fails
     * the cast, and both give -1, which onResume treats as no saved position.
     */
    private long getValueByTag() {
        long ret = -1;
        try {
            ret = (long) mLiveWindow.getTag();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }


    /**
     * Leaving the screen captures the current frame if playing and cancels any running compile. It
     * shows the play icon or pause UI of the open page and releases the keep-screen-on setting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!hasStoragePermission || mLiveWindow == null) {
            return;
        }
        isCanInteractive = false;
        LvLog.d(TAG, "Editor,onPause()");

        if (mLiveWindow.isPlaying()) {
            mLiveWindow.onPauseWithCapture(true);
        }
        if (isGenerating) {
            stopGenerate();
        }
        if (switchFlag == SWITCH_FLAG_AUDIO
                || switchFlag == SWITCH_FLAG_CLIP
                || switchFlag == SWITCH_FLAG_BEAUTY_FILTER
                || switchFlag == SWITCH_FLAG_IDENTIFY
                || switchFlag == SWITCH_FLAG_BRAND) {

            mMiddlePlayIv.setVisibility(View.VISIBLE);
        } else if (switchFlag == SWITCH_FLAG_STICKER) {
            mStickerFragment.setPauseUI();
        } else if (switchFlag == SWITCH_FLAG_EFFECT && mEffectFragment != null) {
            mEffectFragment.setPauseUI();
        }
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(AHVideoEditorActivity.this, false);
        }

        if (this.switchFlag == SWITCH_FLAG_TOOLS) {
            PVManager.forEditPagePVEnd();
        }
    }

    /**
     * The immersive flags are applied again whenever the window regains focus, since system bars
     * can be revealed while focus is elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            immerse();
        }
    }

    /**
     * Lays content behind the status and navigation bars and hides both in sticky immersive mode
     * on API 19 and later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void immerse() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * The empty body means neither the superclass nor this activity writes anything into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Every release is null-checked, because onDestroy also runs after an early finish when the
     * player, editor or presenter were never created. The audio error and poster-save callbacks
     * are unregistered, then the player, editor and wrapper are released. Temporary input, sticker
     * order data, filter layers and the used-music flag are then cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
        AudioErrorManager.get().setOnAudioErroCallBack(null);


        if (mLiveWindow != null) {
            mLiveWindow.removePlaybackListener(this);
            mLiveWindow.releaseCallBack();
            try {
                mLiveWindow.releasePlayer();
            } catch (Throwable throwable) {
                LvLog.w(TAG, "releasePlayer" + Log.getStackTraceString(throwable));
            }
        }
        if (mAHVideoEditor != null) {
            // Cancels the editor's pending compile callback before releasing the editor.
            mAHVideoEditor.getVideoProcessor().cancelEditCompileCallBack();
            mAHVideoEditor.release();

        }
        LvEditorWrapper.release();
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(AHVideoEditorActivity.this, false);
        }
        // clearCache deletes the input for source types 3, 5 and 6. After an early finish
        // mVideoFrom is still 0, so nothing is deleted.
        clearCache();

        StickerListPresenter.clearOrderJson();

        if (mVideoEditorPresenter != null) {
            mVideoEditorPresenter.onDestroy();
            mVideoEditorPresenter.detachView();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDecorateRectView != null) {
            mDecorateRectView.releaseVideoRender();
        }

        AhStreamingContext.getInstance().setSavePicCompleteCallback(null);

        LvFilterLayerManager.getInstance().clearAllLayer();
        LvVideoFilterLayerManager.getInstance().clearAllLayer();

        MusicUseHistoryHelper.setEditPageUsedMusic(false, "");
    }

    /**
     * Drops the exit transition so the screen closes without animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A second request while compiling is ignored. The storage permission is requested again, and
     * a busy video processor only shows a toast. Otherwise playback is paused and the dialog is
     * shown with -1, so backing out resumes playback instead of seeking.
     */
    private void startGenerateVideo(final int generateType) {
        if (isGenerating) {
            LvLog.w(TAG, "startGenerateVideo, isGenerating:");
            return;
        }
        LvPermissionUtil.requestPermissionCommon(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LvPermissionUtil.PermissionCallback() {

            @Override
            public void onGranted(List<String> allGrantPermissions) {

                if (mAHVideoEditor != null && mAHVideoEditor.getVideoProcessor().isBusy()) {
                    LvLog.w(TAG, "startGenerateVideo, isBusy");
                    AHCustomToast.makeText(getContext(), getResources().getString(R.string.lv_video_generate_erro_busy), Toast.LENGTH_SHORT).show();
                    return;
                }

                /* pause playback while generating */
                mLiveWindow.pause();
                showGenerateProgressDialog(-1);
                generateVideo(mAHVideoEditor, generateType);

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                LvLog.w(TAG, "startGenerateVideo, onDenied: " + deniedPermissions);

            }
        });
    }

    /**
     * 停止播放
     *
     * @return 当前播放时间点
     */
    private long stopPlayAtSaveCurTime() {
        // The position is read before stopPlay and divided by 1000 from the player's microsecond
        // reading.
        long nEndTime = mLiveWindow.getCurrentTimeUs() / 1000;
        mLiveWindow.stopPlay();
        return nEndTime;
    }

    /**
     * Picks the output path and decides whether the compile must grab a cover. It then starts
     * compileVideoForEdit on the current timeline with a listener that drives the progress dialog
     * and handles each result code.
     */
    private void generateVideo(LvEditor editor, final int generateType) {
        isGenerating = true;
        String outPath;
        String posterPath = null;

        if (generateType == GENERATE_VIDEO_FINAL) {
            // Old final outputs are pruned before another is written to the same directory.
            clearGenerateFinalCache();
            if (!isPermanentSaveGeneratedVideo) {
                // The cache file name prefix depends on whether the source type is 3.
                outPath = EditorPathUtil.generateVideoPath((mVideoFrom == 3 ? "AH_Litteav_Shot" : "AH_Litteav_Pic"));
            }else{
                outPath = EditorPathUtil.saveVideoPath();
            }
            // A cover is grabbed at mPosterThumbTime unless the user chose one whose file still
            // exists. With a valid chosen cover, posterPath stays null and the compile grabs
            // nothing.
            if(!mSelectedPoster || TextUtils.isEmpty(mLocalPosterPath) || !FileUtils.isFileExist(mLocalPosterPath)){
                LvLog.d(TAG, "generateVideo, need grap thumb");
                posterPath =  makePosterSavePath(mPosterThumbTime);
            }
        } else {
            // Back-and-save always writes to the save path and never grabs a cover.
            outPath = EditorPathUtil.saveVideoPath();
        }
        if (LvLog.sDebug) {
            LvLog.d(TAG, "开始生成视频...原video-->" + mAHVideoEditor.getVideo().toString());
        }
        mVideoOutputPath = outPath;
        nFinalPosterOutputPath = posterPath;


        final String currentOutPath = outPath;
        final String currentFinalPosterPath = nFinalPosterOutputPath;
        final TimeCalculator calculator = new TimeCalculator();
        LvEditor.LvVideoProcessListener videoProcessListener = new LvEditor.LvVideoProcessListener() {
            @Override
            public void onProcessProgress(float progress) {

                // Progress arrives as a fraction, so 0.374 becomes 37 percent. Updates are dropped
                // when the dialog is not showing.
                int curProgress = (int) (progress * 100);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(curProgress);
                }
            }

            @Override
            public void onProcessComplete(LvGenerateResult result) {
                LvLog.d(TAG, "onProcessComplete, %s", result.getDescMsg());
                isGenerating = false;
                if (isFinishing()) {
                    cancelDialog();
                    return;
                }
                if (mAHVideoEditor != null) {
                    mAHVideoEditor.getVideoProcessor().releaseWithNextPageTimeline();
                }

                if (result.isCancel()) {
                    cancelDialog();
                    LvLog.d(TAG, "取消生成-->" + currentOutPath);
                    // A cancelled compile deletes the partial output and any grabbed cover, and
                    // clears mVideoOutputPath.
                    if (!TextUtils.isEmpty(mVideoOutputPath)) {
                        FileUtils.deleteFile(mVideoOutputPath);
                        LvLog.d(TAG, "delete the generate output file = %s", mVideoOutputPath);
                        mVideoOutputPath = null;
                    }
                    if (!TextUtils.isEmpty(currentFinalPosterPath)) {
                        FileUtils.deleteFile(currentFinalPosterPath);
                        LvLog.d(TAG, "delete the finalPosterOutputPath = %s", currentFinalPosterPath);
                    }
                } else if (result.isSuccess()) {
                    LvLog.d(TAG, "generate video ok, outpath = %s", currentOutPath);
                    long cost = calculator.calcTimeDuration("generate video cost in editpage");
                    LvLog.d(TAG, "microvideo cost in editpage, cost = %d", cost);
                    reportEditHandleInfo(currentOutPath,cost);
                    if (generateType == GENERATE_VIDEO_FINAL) {
                        if (isFinishing()) {
                            return;
                        }
                        // A grabbed cover replaces mLocalPosterPath. With no grab, the user-chosen
                        // cover stays.
                        mLocalPosterPath = !TextUtils.isEmpty(currentFinalPosterPath) ? currentFinalPosterPath : mLocalPosterPath;
                        sendResultAndFinish();
                    } else if (generateType == GENERATE_VIDEO_BACK_AND_SAVE) {
                        cancelDialog();
                        scanMediaFile(mVideoOutputPath);
                        finish();
                    }
                } else if (result.isFailed()) {
                    cancelDialog();
                    AHCustomToast.makeText(AHVideoEditorActivity.this, getResources().getString(R.string.lv_generate_video_fail), Toast.LENGTH_SHORT).show();
                    LogReporter.reportLogToNewSystem(145559, "combine edit-video failed");
                }
                else if (3 == result.retCode) {
                    cancelDialog();
                    AHCustomToast.makeText(AHVideoEditorActivity.this, getResources().getString(R.string.lv_video_generate_erro_file_not_exist), Toast.LENGTH_SHORT).show();
                    LogReporter.reportLogToNewSystem(145559, "combine edit-video failed, file not exist");
                }
                else if (result.isBusy()) {
                    cancelDialog();
                    AHCustomToast.makeText(AHVideoEditorActivity.this, getResources().getString(R.string.lv_video_generate_erro_busy), Toast.LENGTH_SHORT).show();
                }
                isGenerating = false;
            }
        };
        // The timeline, output path, cover path and cover time in milliseconds go to the
        // processor. Completion is reported through videoProcessListener.
        editor.getVideoProcessor().compileVideoForEdit(mAHVideoEditor, mAHVideoEditor.getTimeLine(), outPath,
                posterPath, mPosterThumbTime,
                videoProcessListener, mAHVideoEditor.getVideo());
    }

    /**
     * Gathers edit usage into an EditReportInfo and passes it to the presenter. Any exception is
     * swallowed, so reporting never stops the result flow. Caption count is always 0 because
     * getCaptionInfoBackup returns null.
     */
    private void reportEditHandleInfo(String currentOutPath, long timeDuration) {
        try{
            EditReportInfo reportInfo = new EditReportInfo();
            reportInfo.setCompileVideoPath(currentOutPath);
            reportInfo.setCutDuration(mAHVideoEditor.getTimelineDuration());
            reportInfo.setHandleDuration(timeDuration);
            reportInfo.setVideoDuration(mVideoDuration);
            reportInfo.setUseCarIdentify(isUseCarIdentify);

            int stickerCount = mDecorateRectView != null && mDecorateRectView.getStickerProxyList() != null? mDecorateRectView.getStickerProxyList().size():0;
            reportInfo.setStickerCount(stickerCount);

            int captionCount = getCaptionInfoBackup() != null ? getCaptionInfoBackup().size(): 0;
            reportInfo.setCaptionCount(captionCount);

            reportInfo.setUseFilter(!TextUtils.isEmpty(mCurrentFilter));

            reportInfo.setUseBeaty(mCurrentBeautyLevel != 0.0f);

            reportInfo.setUseCarPlateMosaic(mBrandMosaicFragment != null ? mBrandMosaicFragment.isOpenMosaic() : false );

            reportInfo.setUseEffect(getEffectFxInfoBackup() != null && getEffectFxInfoBackup().size() > 0);

            reportInfo.setUseMusic(mBgm != null);

            mVideoEditorPresenter.reportEditHandleInfo(reportInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 视频封面截取点:毫秒，为0时文件名带_default
     **/
    private String makePosterSavePath(long posterBmpTimeMs) {
        // Names the cover thumbnail_ followed by the current time in milliseconds and .jpg, adding
        // _default when the cover time is 0. It sits in the final-video directory, so covers are
        // pruned together with videos by clearGenerateFinalCache.
        String poster;
        poster = "thumbnail_" + System.currentTimeMillis() + ".jpg";

        if (posterBmpTimeMs == 0) {
            poster = "thumbnail_" + System.currentTimeMillis() + "_default" + ".jpg";
        }
        LvLog.d(TAG, "makePosterSavePath, posterBmpTimeMs(%d), fileName(%s)", posterBmpTimeMs, poster);
        String fullPath2 = EditorPathUtil.generateFinalVideoDir() + File.separator + poster;
        LvLog.d(TAG, "makePosterSavePath = %s", fullPath2);
        return fullPath2;
    }

    /**
     * Keeps the first eight files in the order returned by FileUtils.getFileSortByTime and deletes
     * the rest. With 11 files, indices 8, 9 and 10 are deleted. Eight or fewer files, or an empty
     * or null list, delete nothing.
     */
    private void clearGenerateFinalCache() {
        List<File> list = FileUtils.getFileSortByTime(EditorPathUtil.generateFinalVideoDir());
        if (!CollectionUtils.isEmpty(list)) {
            if (MAX_FINAL_VIDEO_CACHE < list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    if (MAX_FINAL_VIDEO_CACHE <= i) {
                        list.get(i).delete();
                        LvLog.w(TAG, "clearGenerateFinalCache(%s)", list.get(i).getName());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds mStickerIdInfo from the overlay's sticker proxies. Ids 12 and 7 give "12,7". It is
     * reset to null first so an earlier call's ids are not reused. Proxies without a decoration
     * are skipped. Any throwable is swallowed, leaving the ids built so far unset.
     */
    private void prepareStickerAndPropsParams() {
        try {
            mStickerIdInfo = null;
            if (mDecorateRectView != null) {
                List<LvDecorateBaseProxy> stickerProxyList = mDecorateRectView.getStickerProxyList();
                if (stickerProxyList != null && stickerProxyList.size() > 0) {
                    StringBuilder stickerIdBuilder = new StringBuilder();
                    for (LvDecorateBaseProxy proxy : stickerProxyList) {
                        if (proxy != null && proxy.getDecoration() != null) {
                            stickerIdBuilder.append(proxy.getDecoration().getId());
                            stickerIdBuilder.append(',');
                        }
                    }
                    // Removes the trailing comma. When every proxy was skipped, the builder is
                    // empty and the id string becomes empty, which sendResultAndFinish then leaves
                    // out.
                    if(stickerIdBuilder.length() > 0){
                        stickerIdBuilder.deleteCharAt(stickerIdBuilder.length() - 1);
                    }
                    PVManager.forEditStickerMerge(getApplicationContext(), stickerIdBuilder.toString());
                    mStickerIdInfo = stickerIdBuilder.toString();
                }
            }

            if (!TextUtils.isEmpty(mRecordProps)) {
                PVManager.forRecordPropsUsed(getApplicationContext(), mRecordProps);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 停止生成视频
     */
    private void stopGenerate() {
        // Cancels the running compile and deletes the cover path it would have grabbed. Deleting
        // the partial video is left to the cancel branch of the completion callback. It does
        // nothing when no compile is running.
        LvLog.w(TAG, "stopGenerateVideo, isGenerating:" + isGenerating);
        if (isGenerating) {
            LvLog.d(TAG, "取消视频生成");
            mAHVideoEditor.getVideoProcessor().cancelEditCompile();
            FileUtils.deleteFile(nFinalPosterOutputPath);
            isGenerating = false;
        }
    }


    /**
     * Resets progress to 0 and dismisses the dialog, but keeps the instance.
     * showGenerateProgressDialog replaces it on the next compile.
     */
    private void cancelDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            LvLog.i(TAG, "cancelDialog");
        }
    }

    /**
     * 显示进度条
     */
    private void showGenerateProgressDialog(long currentTime) {
        // Builds a new dialog each time. It does not close on outside touch. A back key release
        // cancels the compile, dismisses the dialog and resumes playback: plainly when currentTime
        // is negative, or else from currentTime to the end.
        if (isFinishing()) {
            return;
        }
        progressDialog = new AHCustomProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.lv_edit_page_generate_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // A fast repeated back press returns false, leaving the key to the dialog's
                    // default handling.
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        LvLog.w(TAG, "showGenerateProgressDialog onKey isFastDoubleClick");
                        return false;
                    }
                    stopGenerate();
                    progressDialog.dismiss();
                    if (currentTime < 0) {
                        mLiveWindow.resume();
                    } else {
                        mLiveWindow.resumePlayFrom(currentTime, mLiveWindow.getDuration());
                    }
                    return true;
                }
                return false;
            }
        });
        progressDialog.showProgressView(true);
        progressDialog.show();
    }

    /**
     * 生成视频成功，回传结果
     */
    private void sendResultAndFinish() {
        // Stays on screen with a toast if either the video or the cover file is missing. Otherwise
        // it builds the extra JSON and sticker ids, then opens the target page URI when one is
        // given, or sends a permission-protected broadcast. Only source type 7 finishes
        // afterwards.
        cancelDialog();

        if (!new File(mVideoOutputPath).exists()) {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_generate_video_fail));
            return;
        }
        if (!new File(mLocalPosterPath).exists()) {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_edit_cover_image_missing));
            return;
        }


        Intent intent;
        prepareStickerAndPropsParams();
        String extraJson = null;
        try {
            com.calbedor.microvideo.entity.ExtraData extraData = new com.calbedor.microvideo.entity.ExtraData();
            if (mIdentifyCarInfoEntity != null) {
                extraData.setIdentifyCarInfo(mIdentifyCarInfoEntity);
            }
            ExtraMusicInfo musicInfo = null;
            // Dual-capture source music wins. Otherwise the current background music is used only
            // while the edit page is marked as using music. With neither, no music info is added.
            if (isDualCapture && !TextUtils.isEmpty(mDualCaptureMusicInfo)) {
                musicInfo = parseDualCaptureMusicInfo(mDualCaptureMusicInfo);
            } else if (mBgm != null && MusicUseHistoryHelper.isEditPageUseMusic) {
                musicInfo = new ExtraMusicInfo();
                musicInfo.setMusicid(mBgm.getMusicid());
                musicInfo.setMusictitle(mBgm.getMusicName());
                musicInfo.setMusiccoverurl(mBgm.getSmallImg());
                musicInfo.setMusicurl(mBgm.getMusicUrl());
            }
            if (musicInfo != null) {
                extraData.setMusicInfo(musicInfo);
            }
            extraJson = mGson.toJson(extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String targetPageUrl = mInvokeParams != null ? mInvokeParams.getTargetpage() : null;
        Uri uri = null;
        // Parameters are added in order: cover, video, business parameters, extra JSON, then
        // props, stickers and red envelope when non-empty, and finally the selected-cover flag as
        // 1 or 0. If a step throws, uri keeps its last completed value and is still launched
        // below.
        if (!TextUtils.isEmpty(targetPageUrl)) {
            try {
                uri = Uri.parse(targetPageUrl);
                uri = UriUtils.addParameter(uri, "imagepath", mLocalPosterPath);
                uri = UriUtils.addParameter(uri, "videopath", mVideoOutputPath);
                uri = UriUtils.addParameters(uri, mBusinessSelfParams);
                if (!TextUtils.isEmpty(extraJson)) {
                    uri = UriUtils.addParameter(uri, "lvextrainfo", extraJson);
                }

                if (!TextUtils.isEmpty(mRecordProps)) {
                    uri = UriUtils.addParameter(uri, "propInfo", mRecordProps);
                }
                if (!TextUtils.isEmpty(mStickerIdInfo)) {
                    uri = UriUtils.addParameter(uri, "pasterInfo", mStickerIdInfo);
                }
                if (!TextUtils.isEmpty(mRedEnvelopeInfo)) {
                    uri = UriUtils.addParameter(uri, "redenvelopeInfo", mRedEnvelopeInfo);
                }
                uri = UriUtils.addParameter(uri, "selectedCover", mSelectedPoster ? "1" : "0");
            } catch (Exception e) {
                LogReporter.reportLogToNewSystem(145509, "handle target url fail: " + e.getMessage());
            }

            if (uri != null) {
                LvLog.d(TAG, "target page uri:" + uri.toString());
                intent = new Intent();
                intent.setData(uri);
                IntentUtils.startActivity(this, intent);
            }
        } else {
            // Without a target page the same values go out as extras on a broadcast. Only
            // receivers holding CommConstants.LV_BROADCAST_PERMISSION get it.
            intent = new Intent("com.calbedor.video.editor.result");
            intent.putExtra("videopath", mVideoOutputPath);
            intent.putExtra("imagepath", mLocalPosterPath);
            if (!TextUtils.isEmpty(extraJson)) {
                intent.putExtra("lvextrainfo", extraJson);
            }

            if (!TextUtils.isEmpty(mRecordProps)) {
                intent.putExtra("propInfo", mRecordProps);
            }
            if (!TextUtils.isEmpty(mStickerIdInfo)) {
                intent.putExtra("pasterInfo", mStickerIdInfo);
            }
            if (!TextUtils.isEmpty(mRedEnvelopeInfo)) {
                intent.putExtra("redenvelopeInfo", mRedEnvelopeInfo);
            }

            intent.putExtra("selectedCover", mSelectedPoster ? "1" : "0");
            this.sendBroadcast(intent, CommConstants.LV_BROADCAST_PERMISSION);
        }

        LogReporter.reportLogToNewSystem(145553, "microvideo plugin edit generate video");
        if (mVideoFrom == 7) {
            finish();
        }
    }

    /**
     * Maps the keys musicid, musictitle, musicimg and musicurl onto an ExtraMusicInfo. optString
     * gives an empty string for a missing key. Malformed JSON is caught after the object is
     * created, so it returns an ExtraMusicInfo with no fields set rather than null. Only an empty
     * input returns null.
     */
    private ExtraMusicInfo parseDualCaptureMusicInfo(String mDualCaptureMusicInfo) {
        ExtraMusicInfo musicInfo = null;
        try {
            if (!TextUtils.isEmpty(mDualCaptureMusicInfo)) {
                musicInfo = new ExtraMusicInfo();
                JSONObject jsonObject = new JSONObject(mDualCaptureMusicInfo);
                String musicid = jsonObject.optString("musicid");
                String musictitle = jsonObject.optString("musictitle");
                String musicimg = jsonObject.optString("musicimg");
                String musicurl = jsonObject.optString("musicurl");
                musicInfo.setMusicid(musicid);
                musicInfo.setMusictitle(musictitle);
                musicInfo.setMusiccoverurl(musicimg);
                musicInfo.setMusicurl(musicurl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicInfo;
    }

    /**
     * Passes the saved output to the presenter's scanMediaFile with the application context.
     */
    private void scanMediaFile(String outPath) {
        mVideoEditorPresenter.scanMediaFile(getApplicationContext(), outPath);
    }

    /**
     * Deletes the input video only for source types 3, 5 and 6.
     */
    private void clearCache() {
        LvLog.d("删除录制或剪切生成的临时视频");
        if (mVideoFrom == 3 || mVideoFrom == 5 || mVideoFrom == 6) {
            FileUtils.deleteFile(mVideoInputPath);
        }
    }

    /**
     * 封面生成完成
     **/
    @Override
    public void onSavePosterSuccess(String posterPath) {
        // An empty path keeps the previous cover path before sending the result. Nothing happens
        // once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(posterPath)) {
            mLocalPosterPath = posterPath;
            LvLog.d(TAG, "封面图创建完成：%s", posterPath);
        }
        sendResultAndFinish();
    }

    /**
     * Dismisses the progress dialog and resumes playback if it was paused.
     */
    @Override
    public void onSavePosterError() {
        cancelDialog();
        if (mLiveWindow.isPaused()) {
            mLiveWindow.resume();
        }
        LvLog.e(TAG, "封面保存本地失败");
    }

    /**
     * Stores the model path so later beauty changes pass it to setBeautyFilter.
     */
    @Override
    public void onARFaceModelFileLoadComplete(String mARFaceModeFilePath) {
        LvLog.d(TAG, "onARFaceModelFileLoadComplete: %s", mARFaceModeFilePath);
        this.mARFaceModeFilePath = mARFaceModeFilePath;
    }

    /**
     * Applies the level together with the stored model path. When the player is not playing, it
     * refreshes so the paused frame shows the change.
     */
    @Override
    public void onBeautyChange(float level, boolean isProgress) {
        mCurrentBeautyLevel = level;
        mAHVideoEditor.setBeautyFilter(level, mARFaceModeFilePath);
        if (mLiveWindow.getState() != 1) {
            mLiveWindow.refresh();
        }
    }

    /**
     * Checks the filter package before applying it and refreshes the paused frame. When the change
     * came from a tab, the 1-based position is reported, so pos 0 is reported as "1".
     */
    @Override
    public void onFilterChange(int pos, String filter, boolean isTab) {
        LvLog.i(TAG, "applyFilter in editactivity:%s", filter);
        LvAssetsManager.checkFilterPackage(this, filter);
        mAHVideoEditor.setFilter(this, filter);
        if (mLiveWindow.getState() != 1) {
            mLiveWindow.refresh();
        }
        if (isTab) {
            PVManager.forFilterInEditSimpleClick(this, String.valueOf(pos + 1));
        }
        mCurrentFilter = filter;
    }

    /**
     * OK and cancel both pause, return to the tool bar, then resume from the same position with
     * smoothVolumeChange. Neither restarts from the beginning.
     */
    @Override
    public void onEditBeautyFilterOK() {
        if (mLiveWindow.isPlaying()) {
            mLiveWindow.pause();
        }
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                if (!mLiveWindow.isPlaying()) {
                    mLiveWindow.resume();
                    mLiveWindow.smoothVolumeChange();
                }
            }
        });
        PVManager.forEditPagePVBegin();
    }

    @Override
    public void onEditBeautyFilterCancel() {
        if (mLiveWindow.isPlaying()) {
            mLiveWindow.pause();
        }
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                if (!mLiveWindow.isPlaying()) {
                    mLiveWindow.resume();
                    mLiveWindow.smoothVolumeChange();
                }
            }
        });
        PVManager.forEditPagePVBegin();
    }

    /**
     * The result label and mIdentifyCarInfoRet change only when the fragment returns non-empty
     * text, and the car entity only when one is passed. isUseCarIdentify follows the new text, so
     * an empty text marks it unused. Playback restarts after the exit animation.
     */
    @Override
    public void onEditIdentifyOk(CarInfo carInfo) {
        String ret = mIdentifyCarFragment.getIdentifyRet();
        if (!TextUtils.isEmpty(ret)) {
            mIdentifyCarInfoRet = ret;
            mEditorPageIdentifyRetTv.setText(ret);
        }
        if (carInfo != null) {
            mIdentifyCarInfoEntity = carInfo;
        }
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });

        isUseCarIdentify = !TextUtils.isEmpty(ret);
        PVManager.forEditPagePVBegin();

    }

    @Override
    public void onEditIdentifyCancel() {
        // Stops playback and restarts it from the beginning after the exit animation, leaving the
        // identify result as it was.
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();
    }

    /**********************
     * 配乐
     ***************************/

    @Override
    public void onChooseBgm(Music bgm, float bgmVolume) {

        // A chosen track is added without removing existing audio and set as BGM with its trim and
        // volume. A null track clears the BGM and removes timeline audio. mBgm stays unchanged
        // until onEditAudioOk.
        if (bgm != null) {
            addAudioToTimeLine(bgm, false);
            mAHVideoEditor.setBGM(bgm.getLocalUrl());
            mAHVideoEditor.setBGMStartTime(bgm.getTrimInTime(), bgm.getTrimOutTime());
            mAHVideoEditor.setBGMVolume(bgmVolume);
        } else {
            LvEditor editor = LvEditorWrapper.getInstance().getEditor();
            mAHVideoEditor.setBGM(null);
            mAHVideoEditor.setBGMVolume(bgmVolume);
            editor.removeAudioFromTimeline();
        }

        // Marks the track as pending, then restarts playback 50 ms later only if the screen is
        // still interactive. If not, the next play tap restarts it through onPlayClicked.
        mNotApplyChosenMusic = true;
        mMiddlePlayIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCanInteractive) {
                    mLiveWindow.stopPlay();
                    mLiveWindow.startPlay();
                    mNotApplyChosenMusic = false;
                    mMiddlePlayIv.setVisibility(View.GONE);
                }
            }
        }, 50);
    }

    /**
     * Re-adds the current music over the given range and removes existing audio first.
     */
    public void changeAudioPoint(long inPoint, long outPoint) {
        addAudioToTimeLine(mBgm, inPoint, outPoint, true);
    }

    /**
     * Sets a new trim-in on the current music, re-adds it over the range and returns the previous
     * trim-in. Returns -1 and changes nothing when there is no music.
     */
    public long changeAudioPoint(long trimIn, long inPoint, long outPoint) {
        long oldTrim = -1;
        if (mBgm != null) {
            oldTrim = mBgm.getTrimInTime();
            mBgm.setTrimInTime(trimIn);
            addAudioToTimeLine(mBgm, inPoint, outPoint, true);
        }
        return oldTrim;
    }

    /**
     * Returns -1 when there is no background music.
     */
    public long getAudioTrimIn() {
        return mBgm != null ? mBgm.getTrimInTime() : -1;
    }

    /**
     * Uses the player's custom start and end, converted from microseconds to milliseconds, as the
     * range for the music.
     */
    private void addAudioToTimeLine(Music bgm, boolean isRemoveAllAudio) {
        addAudioToTimeLine(bgm, VideoUtils.timeMicro2Milli(mLiveWindow.getCustomStartTime()),
                VideoUtils.timeMicro2Milli(mLiveWindow.getCustomEndTime()),
                isRemoveAllAudio);
    }

    /**
     * @param isRemoveAllAudio 是否需要移除所有的音轨
     */
    private void addAudioToTimeLine(Music bgm, long inPoint, long outPoint, boolean isRemoveAllAudio) {
        // Adds bgm so it starts at inPoint and covers outPoint - inPoint milliseconds. The trim is
        // fitted to that span, and the loop count and leftover are worked out for any part it
        // cannot cover. Nothing happens when bgm or its local file is missing, or when the
        // timeline has no first track or clip. Exceptions are swallowed.
        try {
            if (bgm != null) {
                if (!TextUtils.isEmpty(bgm.getLocalUrl())) {
                    final long playDuration = outPoint - inPoint;
                    AhVideoTrack audioTrack = mAHVideoEditor.getTimeLine().getVideoTrackByIndex(0);
                    if (audioTrack == null) {
                        return;
                    }
                    if (audioTrack.getClipByIndex(0) == null) {
                        return;
                    }

                    // bgm is changed in place, its in point and trim-out included. When it is
                    // mBgm, the stored music changes too.
                    bgm.setInPoint(inPoint);
                    // A trim longer than the span is cut to the span. A shorter trim is extended
                    // but capped at the track length. With trim 2000 to 8000, a span of 15000 and
                    // a length of 8000, trim-out stays 8000.
                    if (bgm.getTrimOutTime() - bgm.getTrimInTime() >= playDuration) {
                        bgm.setTrimOutTime(bgm.getTrimInTime() + playDuration);
                    } else {
                        long trimout = bgm.getTrimInTime() + playDuration;
                        bgm.setTrimOutTime(trimout > bgm.getDuration() ? bgm.getDuration() : trimout);
                    }

                    long moveInPoint = inPoint;
                    long moveOutPoint;
                    // The music's end on the timeline, never past outPoint. In the example it is 0
                    // + 6000, so 6000.
                    moveOutPoint = moveInPoint + (bgm.getTrimOutTime() - bgm.getTrimInTime());
                    if (moveOutPoint > outPoint) {
                        moveOutPoint = outPoint;
                    }

                    // The uncovered time is split into whole repeats of the trim span plus a
                    // remainder. In the example, surplus 9000 over span 6000 gives 1 loop and 3000
                    // left. A zero span throws ArithmeticException, which is caught, so no audio
                    // is added.
                    final long nSurplusDuration = playDuration
                            - (moveOutPoint - moveInPoint);
                    final long oTrimin = bgm.getTrimInTime();
                    final long oTrimout = bgm.getTrimOutTime();

                    long nTempDuration = oTrimout - oTrimin;
                    int autoLoopCount = (int) (nSurplusDuration / nTempDuration);
                    long nAutoLoopTime = nSurplusDuration % nTempDuration;

                    MusicInfo info = new MusicInfo();
                    info.setMusicName(bgm.getMusicName());
                    info.setLocalUrl(bgm.getLocalUrl());
                    // MusicInfo takes microseconds, so every millisecond value is converted here.
                    info.setDuration(VideoUtils.timeMilli2Micro(bgm.getDuration()));
                    info.setInPoint(VideoUtils.timeMilli2Micro(inPoint));
                    info.setOutPoint(VideoUtils.timeMilli2Micro(moveOutPoint));
                    info.setTrimInTime(VideoUtils.timeMilli2Micro(bgm.getTrimInTime()));
                    info.setTrimOutTime(VideoUtils.timeMilli2Micro(bgm.getTrimOutTime()));

                    info.setOriginInPoint(VideoUtils.timeMilli2Micro(inPoint));
                    info.setOriginOutPoint(VideoUtils.timeMilli2Micro(moveOutPoint));
                    info.setOriginTrimIn(VideoUtils.timeMilli2Micro(oTrimin));
                    info.setOriginTrimOut(VideoUtils.timeMilli2Micro(oTrimout));
                    info.setExtraMusic(autoLoopCount);
                    info.setExtraMusicLeft(VideoUtils.timeMilli2Micro(nAutoLoopTime));
                    mAHVideoEditor.addAudioToTimeLine(
                            info, isRemoveAllAudio);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBgmSlideSeekProgressChanged() {
        if (isVideoPlaying()) {
            mLiveWindow.pause();
        }
    }

    @Override
    public void onBgmSlideSeekCompleted(Music music, float volume) {
        addAudioToTimeLine(music, false);
        mAHVideoEditor.setBGMVolume(volume);
        if (!isVideoPlaying()) {
            mLiveWindow.stopPlay();
            mLiveWindow.startPlay();
            mMiddlePlayIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOriginVolumeChanged(float originVolume) {
        mAHVideoEditor.setVideoVolume(originVolume);
    }

    @Override
    public void onBgmVolumeChanged(float bgmVolume) {
        mAHVideoEditor.setBGMVolume(bgmVolume);
    }

    /**
     * Commits the choice. mBgm is set or cleared, and the chosen music replaces all timeline
     * audio. Looping is turned on and playback restarts when the exit animation ends.
     */
    @Override
    public void onEditAudioOk(Music bgm, float originVolume, float bgmVolume) {

        mAHVideoEditor.setVideoVolume(originVolume);
        if (bgm != null) {
            mBgm = bgm;
            addAudioToTimeLine(bgm, true);
            mAHVideoEditor.setBGM(bgm.getLocalUrl());
            mAHVideoEditor.setBGMVolume(bgmVolume);
        } else {
            mBgm = null;
            LvEditor editor = LvEditorWrapper.getInstance().getEditor();
            editor.removeAudioFromTimeline();
        }

        mLiveWindow.setLoop(true);
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();
    }

    @Override
    public void onEditAudioCancel(final Music bgm, float originVolume, final float bgmVolume) {

        mLiveWindow.setLoop(true);
        mLiveWindow.stopPlay();


        mAHVideoEditor.setVideoVolume(originVolume);
        if (bgm != null) {
            addAudioToTimeLine(bgm, false);
            mAHVideoEditor.setBGM(bgm.getLocalUrl());
        } else {
            LvEditor editor = LvEditorWrapper.getInstance().getEditor();
            editor.removeAudioFromTimeline();
        }

        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
                if (bgm != null) {
                    mAHVideoEditor.setBGMVolume(bgmVolume);
                }
            }
        });
        PVManager.forEditPagePVBegin();
    }

    /**********************
     * 封面
     ***************************/
    @Override
    public void onEditPosterOk(String filePath, long posterThumbTime) {
        // Saves the frame at the chosen time, converting milliseconds to microseconds for
        // saveBitmap. This method does not leave the page: mSavePicCompleteCallback does when the
        // save completes. The previous chosen cover file is deleted.
        mPosterThumbTime = posterThumbTime;
        mSelectedPoster = true;

        mLocalPosterPath = makePosterSavePath(mPosterThumbTime);
        AhStreamingContext.getInstance().saveBitmap(mPosterThumbTime * 1000, mLocalPosterPath);
        mLiveWindow.setSeekPreviewMode(false);
        if (!TextUtils.isEmpty(lastLocalPosterPath)) {
            FileUtils.deleteFile(lastLocalPosterPath);
        }
        lastLocalPosterPath = mLocalPosterPath;
    }

    @Override
    public void onEditPosterCancel(long posterThumbTime) {
        // Keeps the time the fragment reports even on cancel, so a later grabbed cover uses it. It
        // then leaves preview mode and restarts playback after the exit animation.
        PVManager.forPosterInEditPVEnd();

        mPosterThumbTime = posterThumbTime;
        mLiveWindow.setSeekPreviewMode(false);
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();
    }

    @Override
    public void onEnsureCut(boolean isChanged, long videoStartTime, long videoEndTime) {

        // When the cut changed, the cover time moves to the new start and the chosen cover is
        // dropped, so the next final compile grabs a new one. Effects are removed, and the cover,
        // effect and audio fragments are notified.
        if (isChanged) {
            mPosterThumbTime = videoStartTime;
            mSelectedPoster = false;
            if (mPosterFragment != null) {
                mPosterFragment.notifyVideoCutChanged(true);
            }
            if (mEffectFragment != null) {
                mEffectFragment.notifyVideoCutChanged(true);
                mEffectFragment.removeAllEffect();

            }
            if (mVolumeFragment != null) {
                mVolumeFragment.notifyVideoCutChanged(true);
            }
        }
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                // Playback restarts within the cut range after the exit animation.
                mLiveWindow.startPlay(videoStartTime, videoEndTime);
            }
        });
        PVManager.forEditPagePVBegin();
    }

    @Override
    public void onCancelCut(long videoStartTime, long videoEndTime) {
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                // Restarts playback within the range the cut fragment reports.
                mLiveWindow.startPlay(videoStartTime, videoEndTime);
            }
        });
        PVManager.forEditPagePVBegin();
    }




    /**
     * No action is needed on these player events.
     */
    @Override
    public void onPlaybackStart() {

    }

    @Override
    public void onPlaybackStopped(AhTimeline ahTimeline) {

    }


    @Override
    public void onPlaybackTimelinePosition(AhTimeline ahTimeline, long stampMs) {
        if (switchFlag == SWITCH_FLAG_AUDIO) {
            if (stampMs - (mLiveWindow.getCustomStartTime() / 1000) < 0) {
                stampMs = 0;
            } else {
                stampMs = stampMs - (mLiveWindow.getCustomStartTime() / 1000);
            }

            mVolumeFragment.setPlayProgress((stampMs * 1.0f)
                    / mLiveWindow.getCurrentPlayDuration());
        }
    }

    @Override
    public void onPlaybackComplete() {
        // Resets the audio page's progress bar to the start when playback completes.
        if (switchFlag == SWITCH_FLAG_AUDIO) {
            mVolumeFragment.setPlayProgress(0f);
        }
    }

    @Override
    public void onFirstVideoFramePresented() {

    }

    @Override
    public void onPlaybackInitCompletion() {
        LvLog.d(TAG, "onPlaybackInitCompletion1111");
        mLiveWindow.setPlayModeWithPlayer(true);
        if (mFirstInitPlayer) {
            mFirstInitPlayer = false;
            mLiveWindow.setCustomStartTime(0);
            mLiveWindow.setCustomEndTime(mVideoDuration);
            if (mBgm != null) {
                addAudioToTimeLine(mBgm, false);
            }

            mLiveWindow.startPlay(0, mVideoDuration);

            mAHVideoEditor.setBGMVolume(mBgm != null ? 1 : 0);
            if(isDualCapture){
                mAHVideoEditor.setVideoVolume(1.0f);
            }else{
                mAHVideoEditor.setVideoVolume((mBgm == null || mVideoFrom != 3) ? 1 : 0);
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {

    }

    /**
     * Restarts playback after the exit animation and reapplies the landscape touch band.
     */
    @Override
    public void onEditStickerOk() {
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();

        resetLiveWindowClickArea();
    }

    @Override
    public void onEditStickerCancel() {
        // After the exit animation the sticker overlay is made invisible and all its decorations
        // are hidden.
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
                mDecorateRectView.setVisibility(View.INVISIBLE);
                mDecorateRectView.hideAllDecorate();
            }
        });
        PVManager.forEditPagePVBegin();
        resetLiveWindowClickArea();
    }

    /**
     * For landscape video, recomputes the band height from the player's current width.
     * setLiveWindowClickArea then recomputes its band from the screen width.
     */
    private void resetLiveWindowClickArea() {
        if(!isVerticalVideo) {
            float scale = (float) video.getWidth()/ video.getHeight();
            int liveHeight = (int) (mLiveWindow.getWidth() / scale);
            setLiveWindowClickArea(mLiveWindow, liveHeight);
        }
    }

    /**
     * OK and cancel both restart playback from the beginning after the exit animation. Whether
     * mosaic is on is read from the fragment later, in reportEditHandleInfo.
     */
    @Override
    public void onOpenMosaicOk(boolean isOpenMosaic) {
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();
    }

    @Override
    public void onOpenMosaicCancel() {
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
        PVManager.forEditPagePVBegin();
    }

    /**
     * Effect OK and cancel both turn looping back on and restart playback after the exit
     * animation.
     */
    @Override
    public void onEditEffectOk() {
        mLiveWindow.setLoop(true);
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
    }

    @Override
    public void onEditEffectCancel() {
        mLiveWindow.setLoop(true);
        mLiveWindow.stopPlay();
        switchToToolsBar(new ScaleAnimTool.SimpleEditorScaleAnimationAdapter() {
            @Override
            public void onAnimEnd() {
                mLiveWindow.startPlay();
            }
        });
    }
    /**
     * Returns null when the effect fragment does not exist. reportEditHandleInfo treats null or an
     * empty list as no effect used.
     */
    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        return mEffectFragment != null? mEffectFragment.getEffectFxInfo(): null;
    }

    /**
     * Always null, so the reported caption count is always 0.
     */
    public List<StickerInfo> getCaptionInfoBackup() {
        return null;
    }
    /**
     * Always null in this class.
     */
    public List<StickerInfo> getStickerInfoBackup() {
        return null;
    }

}
