/*
 * Runs the audio step of a video editor: the user picks a background track from a recommended list
 * or a library screen, trims which slice of it plays, and sets original-sound and music volumes.
 * Edits are staged in the "Temp" fields and mTempMusicEntity and pushed at once to the
 * onEditorVolumeListener so the preview follows them. onEditConfirm copies the staged values into
 * the "last" fields; onEditCancel copies the "last" values back into the staged ones. The visible
 * list is rebuilt by sortMusicList as the fixed "none" item, then the staged track, then the
 * network recommendations. Restarting the player waits for both page entry and
 * notifyEnterPageFinished.
 */
package com.calbedor.microvideo.editor.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.OverSeaBGMListActivity;
import com.calbedor.microvideo.bgm.netrequest.BGMPlayReportRequest;
import com.calbedor.microvideo.bgm.netrequest.OverSeaBGMListRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AbsBottomPopView;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.view.AudioSetView;
import com.calbedor.microvideo.editor.view.MusicCutPopView;
import com.calbedor.microvideo.entity.CommonResponse;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.OverSeaBGMListResponse;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.DateTimeUtil;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host must call setOnEditorVolumeListener to receive any change. It must also call
 * notifyEnterPageFinished after its enter animation before the player is restarted, and
 * notifyVideoCutChanged before showing the fragment when the video's cut changed.
 */
public class EditorAudioFragment extends BaseEditFragment implements EditorAudioContract.EditorAudioUI, IEditOperate, View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in initData.
     */
    private static final String BGM_INFO = "bgm_info";

    private static final String VIDEO_FROM = "video_from";
    private static final String IS_DUALCAPTURE = "is_dualcapture";
    private static final String HAS_DUALCAPTURE_MUSIC = "has_dualcapture_music";

    private final String TAG = "[DEV]EditorAudioFragment";

    /**
     * Captured in onAttach and used for click reports, for starting the library screen and for
     * toast resources.
     */
    private Activity mActivity;

    private ImageView mEditorCancelIv;
    private ImageView mEditorOkIv;
    private AudioSetView mAudioSetView;
    private MusicCutPopView mMusicCutPopView;
    private onEditorVolumeListener mOnEditorVolumeListener;

    /**
     * mLast* fields hold the confirmed state and *Temp fields the staged state. onEditConfirm
     * copies Temp into Last; onEditCancel copies Last into Temp.
     */
    private String mLastBGMPath;
    private String mLastBGMThumbnail;
    private String mBGMPathTemp;
    private String mBGMThumbnailTemp;

    /**
     * Thumb index of the cut popup. The confirmed index is restored on cancel and reset to 0
     * whenever the thumbs are reset.
     */
    private int mLastBgmCutIndex;
    private int mBgmCutIndexTemp;
    private long mBgmTotalDuration = 0;
    private long mBgmTotalDurationTemp = 0;
    private long mBgmStartTemp;
    private long mBgmEndTemp;
    /**
     * Length used to size the music cut window. It is set from the player in initData, replaced on
     * a cut change in onHiddenChanged, or set by setVideoDuration.
     */
    private long mVideoDuration;
    private long mVideoOriginDuration;

    private LvEditor mLvEditor;
    /**
     * Volumes are slider positions on AudioSetView's scale. They become 0..1 ratios by dividing by
     * getOriginVolumeMax or getMusicVolumeMax.
     */
    private int lastOriVolume = 0;
    private int lastBgmVolume = 0;
    private int mOriVolumeTemp = 0;
    private int mBgmVolumeTemp = 0;

    /**
     * These three flags gate initStartPlayer. isEnterPage marks that the page was set up or shown,
     * isEnterAnimEnd comes from notifyEnterPageFinished, and isInitStartPlayer blocks a second
     * restart in the same visit. Confirm and cancel clear all three so the next visit restarts
     * again.
     */
    private boolean isEnterPage;
    private boolean isEnterAnimEnd;
    private boolean isInitStartPlayer;

    private boolean mSeekChanged;
    private boolean isDualCapture;
    private boolean hasDualCaptureMusicInfo;
    private int mVideoFrom;
    private View mTopMenuContainer;
    /**
     * Set by notifyVideoCutChanged, consumed the next time the fragment is shown, and cleared when
     * it is hidden.
     */
    private boolean isCutRangeChanged;

    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();
    /**
     * Raw recommendations from the network; mMusicList is the composed list that is handed to the
     * view.
     */
    private ArrayList<Music> mRecommendMusicList = new ArrayList<>();
    private Music mLastMusicEntity;// 上一次确定的bgm
    /**
     * Staged selection that is edited freely; null means no music is staged.
     */
    private Music mTempMusicEntity;
    private ArrayList<Music> mMusicList = new ArrayList<>();

    /**
     * Gets id "-1" in initData and always sits at index 0 of mMusicList. resetCurrentPlayMusic
     * therefore selects 0 for no music and 1 for a staged track.
     */
    private Music mNoneMusicEntity = new Music();//none music item

    /**
     * Cleared in onStop and set again in onResume; it suppresses the load-failure toast while in
     * the background.
     */
    private boolean isForeGround = true;

    public EditorAudioFragment() {

    }

    /**
     * Arguments go through a Bundle so initData can read them after recreation. A null musicInfo
     * starts the page in the no-music state.
     */
    public static EditorAudioFragment newInstance(Music musicInfo, int videoFrom, boolean isDualCapture, boolean hasDualCaptureMusic) {
        EditorAudioFragment fragment = new EditorAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable(BGM_INFO, musicInfo);
        args.putInt(VIDEO_FROM, videoFrom);
        args.putBoolean(IS_DUALCAPTURE, isDualCapture);
        args.putBoolean(HAS_DUALCAPTURE_MUSIC, hasDualCaptureMusic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LvLog.d(TAG, "onCreateView");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_volume, null);
        mTopMenuContainer = view.findViewById(R.id.editor_top_bar_ok_cancel);
        mEditorOkIv = (ImageView) view.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = (ImageView) view.findViewById(R.id.editor_top_bar_back);
        mAudioSetView = (AudioSetView) view.findViewById(R.id.audio_set_view);
        mMusicCutPopView = (MusicCutPopView) view.findViewById(R.id.music_cut_popview);

        // Posted so that it runs after the view is attached and has margin layout params. On
        // supported screens it pushes the ok/cancel bar below the status bar.
        mTopMenuContainer.post(new Runnable() {
            @Override
            public void run() {

                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopMenuContainer.getLayoutParams();
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    mTopMenuContainer.setLayoutParams(layoutParams);
                }
            }
        });

        setListener();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isDualCapture) {
                mAudioSetView.switchSetTab(true);
            }

            // Read on every show but used only when isCutRangeChanged is true.
            long videoCurFormatDur = mLiveWindowPlayer.getCurrentPlayDuration();
            if (isCutRangeChanged) {
                mVideoDuration = videoCurFormatDur;
                if (mLastMusicEntity != null) {
                    mLastMusicEntity.setTrimInTime(0);
                }
                if (mTempMusicEntity != null) {
                    mTempMusicEntity.setTrimInTime(0);
                }
            }

            if (!TextUtils.isEmpty(mLastBGMPath) && isCutRangeChanged) {
                // The cut window is the shorter of video and track. For example, video 15000 and
                // track 30000 give 15000; a 10000 track gives 10000. The clamp below keeps trim-in
                // plus window within the track.
                long duration = mVideoDuration < mBgmTotalDuration ? mVideoDuration : mBgmTotalDuration;
                if (mLastMusicEntity != null) {
                    if (mLastMusicEntity.getTrimInTime() + duration > mBgmTotalDuration) {
                        duration = (int) (mBgmTotalDuration - mLastMusicEntity.getTrimInTime());
                    }
                }
                resetMusicCutView(mBgmTotalDuration, duration, true);
                // The thumbs were just reset (isResetThumb true), so the confirmed index follows
                // them to 0.
                mLastBgmCutIndex = 0;
            }
            mAudioSetView.scrollMusicRecyclerViewTo(0);
            loadRecommendMusicList();
            isEnterPage = true;
            // Only restart here if the enter animation has already reported its end; otherwise
            // notifyEnterPageFinished does it.
            if (isEnterAnimEnd && !isInitStartPlayer) {
                initStartPlayer();
            }
            PVManager.forMusicChooseInEditPVBegin();
        } else {
            // Cleared so a later show does not apply an old cut change again unless the host
            // reports a new one.
            isCutRangeChanged = false;
            PVManager.forMusicChooseInEditPVEnd();
        }
    }

    /**
     * Called by the host when the enter animation ends. It restarts playback only if the page was
     * already entered and no restart has happened yet in this visit.
     */
    public void notifyEnterPageFinished() {
        isEnterAnimEnd = true;
        if (isEnterPage && !isInitStartPlayer) {
            initStartPlayer();
        }
    }

    /**
     * stop the current playback and start it again
     */
    public void initStartPlayer() {
        // The flag is set before playback restarts so neither entry path triggers it again in this
        // visit.
        isInitStartPlayer = true;
        mLiveWindowPlayer.stopPlay();
        mLiveWindowPlayer.startPlay();
    }

    public void notifyVideoCutChanged(boolean isCutChanged) {
        isCutRangeChanged = isCutChanged;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeGround = true;
        // Hidden fragments also resume, so page-view tracking starts only while this one is
        // visible; onPause mirrors it.
        if (isVisible()) {
            PVManager.forMusicChooseInEditPVBegin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            PVManager.forMusicChooseInEditPVEnd();
        }
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so a failed recommendation load arriving later shows no
        // toast.
        isForeGround = false;
        super.onStop();
    }

    private void setListener() {
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);
        mAudioSetView.setVolumeChangeListener(new AudioSetView.IVolumeChangeListener() {
            @Override
            public void onOriginVolumeChanged(int value, float ratio) {
                // Only the staged value changes here; the ratio goes to the listener for live
                // preview, and onEditConfirm commits it.
                mOriVolumeTemp = value;
                if (mOnEditorVolumeListener != null) {
                    mOnEditorVolumeListener.onOriginVolumeChanged(ratio);
                }
            }

            @Override
            public void onMusicVolumeChanged(int value, float ratio) {

                mBgmVolumeTemp = value;
                if (mOnEditorVolumeListener != null) {
                    mOnEditorVolumeListener.onBgmVolumeChanged(ratio);
                }
            }
        });
        mAudioSetView.setMusicOperateListener(new AudioSetView.IMusicOperateListener() {
            @Override
            public void onCut() {
                mMusicCutPopView.open();
            }

            @Override
            public void onMusicLibraryClick() {
                chooseBGM();
            }

            @Override
            public void onChooseMusic(Music music) {
                // Picking "none" while nothing is staged, or the track already staged (same music
                // id), does nothing and sends no report.
                if (music == null && mTempMusicEntity == null) {
                    return;
                }
                if (music != null && mTempMusicEntity != null && music.getMusicid().equals(mTempMusicEntity.getMusicid())) {
                    return;
                }
                changeMusic(music);
                // The usage report is sent only after the selection actually changed.
                thirdMusicReport(music);
            }

        });

        mAudioSetView.setSwitchTabListener(new AudioSetView.ISwitchTabListener() {
            @Override
            public boolean onTabClick(boolean isClickTarget) {
                // When a dual-capture video already has music, a tap with isClickTarget true shows
                // a tip and returns true; every other tap returns false.
                if (isClickTarget && isDualCapture && hasDualCaptureMusicInfo) {
                    AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getResources().getString(R.string.lv_edit_has_dualcapture_music_tip));
                    return true;
                }
                return false;
            }
        });

        // The top ok/cancel bar is hidden while the cut popup is open and shown again once it
        // closes.
        mMusicCutPopView.setAnimListener(new AbsBottomPopView.SimpleAnimListener() {
            @Override
            public void onOpened() {
                mTopMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClosed() {
                mTopMenuContainer.setVisibility(View.VISIBLE);
            }
        });

        mMusicCutPopView.setOnMusicRangeChangeListener(new MusicCutPopView.OnMusicRangeChangeListener() {
            @Override
            public void onRangeChanged(int thumbIndex, long start, long end, boolean isSlow) {
                mBgmCutIndexTemp = thumbIndex;
                if (isSlow) {
                    changeCurrentMusicCutRange(start, end);

                } else {
                    if (mOnEditorVolumeListener != null) {
                        mOnEditorVolumeListener.onBgmSlideSeekProgressChanged();
                    }
                }
            }

            @Override
            public void onCancel(int thumbIndex, long start, long end) {
                if (mOnEditorVolumeListener != null) {
                    mOnEditorVolumeListener.onBgmSlideSeekProgressChanged();
                }
                mBgmCutIndexTemp = thumbIndex;
                changeCurrentMusicCutRange(start, end);
            }

            @Override
            public void onOK(int thumbIndex, long start, long end) {
                if (mOnEditorVolumeListener != null) {
                    mOnEditorVolumeListener.onBgmSlideSeekProgressChanged();
                }
                mBgmCutIndexTemp = thumbIndex;
                changeCurrentMusicCutRange(start, end);
            }
        });

    }

    private void initData() {
        // The "-1" id marks the none item; sortMusicList and onChooseMusic compare tracks by id.
        mNoneMusicEntity.setMusicid("-1");
        mNoneMusicEntity.setMusicName(getResources().getString(R.string.lv_recommend_none_music));


        mLvEditor = LvEditorWrapper.getInstance().getEditor();

        // The player's current duration is taken as the video length and also kept as the original
        // length.
        mVideoDuration = mLiveWindowPlayer.getCurrentPlayDuration();
        mVideoOriginDuration = mVideoDuration;
        Bundle bundle = getArguments();
        mLastMusicEntity = (Music) bundle.getSerializable(BGM_INFO);
        mVideoFrom = bundle.getInt(VIDEO_FROM);
        isDualCapture = bundle.getBoolean(IS_DUALCAPTURE);
        hasDualCaptureMusicInfo = bundle.getBoolean(HAS_DUALCAPTURE_MUSIC);
        if (mLastMusicEntity != null) {
            // The entity is copied into a separate instance so that staged edits such as trims do
            // not alter the confirmed entity.
            if(mTempMusicEntity == null) {
                mTempMusicEntity = new Music();
            }
            copyMusicValue(mLastMusicEntity, mTempMusicEntity);
        }
        if (mLastMusicEntity != null) {
            mBGMPathTemp = mLastBGMPath = mLastMusicEntity.getLocalUrl();
            mBGMThumbnailTemp = mLastBGMThumbnail = mLastMusicEntity.getSmallImg();
            mBgmTotalDurationTemp = mBgmTotalDuration = mLastMusicEntity.getDuration();
        }

        // The staged end starts at the full track length, which is 0 when no music was passed.
        mBgmEndTemp = mBgmTotalDuration;

        //音量，滑块重置逻辑
        if (!TextUtils.isEmpty(mLastBGMPath)) {
            // In this case the original-sound slider is locked at 0 and disabled for this page;
            // both the confirmed and staged values are 0.
            if (mVideoFrom == 3 && !isDualCapture) {//设置原声为0
                mAudioSetView.setOriginVolume(0);
                mAudioSetView.setOriginSeekEnable(false);
                lastOriVolume = 0;
                mOriVolumeTemp = 0;

            } else {
                lastOriVolume = mAudioSetView.getOriginVolumeMax();
                mOriVolumeTemp = lastOriVolume;
                mAudioSetView.setOriginVolume(mAudioSetView.getOriginVolumeMax());
                mAudioSetView.setOriginSeekEnable(true);
            }
            lastBgmVolume = mAudioSetView.getMusicVolumeMax();
            mBgmVolumeTemp = lastBgmVolume;
            mAudioSetView.setMusicVolume(mAudioSetView.getMusicVolumeMax());
            mAudioSetView.setMusicSeekEnable(true);
        } else {
            mAudioSetView.setOriginVolume(mAudioSetView.getOriginVolumeMax());
            mAudioSetView.setOriginSeekEnable(true);
            mAudioSetView.setMusicVolume(0);
            mAudioSetView.setMusicSeekEnable(false);
            lastOriVolume = mAudioSetView.getOriginVolumeMax();
            mOriVolumeTemp = lastOriVolume;
            lastBgmVolume = 0;
            mBgmVolumeTemp = lastBgmVolume;
        }

        // Pairs with onTabClick: a dual-capture video that already has music gets
        // switchSetTab(false) and setSwitchSetTabEnable(true, false) at start.
        if (isDualCapture && hasDualCaptureMusicInfo) {
            mAudioSetView.switchSetTab(false);
            mAudioSetView.setSwitchSetTabEnable(true, false);
        }

        mMusicCutPopView.setMusicDuration(mBgmTotalDuration);
        // Same shorter-of rule as elsewhere, e.g. video 15000 and track 30000 give a 15000 window
        // with the thumbs reset.
        mMusicCutPopView.setCutDuration(mVideoDuration < mBgmTotalDuration ? (int) mVideoDuration : mBgmTotalDuration, true);
        // The list must be built before the selection is set, because resetCurrentPlayMusic picks
        // an index into it.
        sortMusicList(mTempMusicEntity);
        resetCurrentPlayMusic();
        // Until this request returns, the list holds only "none" and the staged track.
        loadRecommendMusicList();//音乐列表
        isEnterPage = true;
        if (isEnterAnimEnd && !isInitStartPlayer) {
            initStartPlayer();
        }
    }

    /**
     * Stores trim in/out on the staged entity and pushes it with the current music volume ratio,
     * e.g. slider 50 of max 100 gives 0.5. Nothing happens when no track is staged.
     */
    private void changeCurrentMusicCutRange(long start, long end) {
        if (mTempMusicEntity != null) {
            mTempMusicEntity.setTrimInTime(start);

            mTempMusicEntity.setTrimOutTime(end);
            if (mOnEditorVolumeListener != null) {
                mOnEditorVolumeListener.onBgmSlideSeekCompleted(mTempMusicEntity, mBgmVolumeTemp * 1.0f / mAudioSetView.getMusicVolumeMax());
            }
        }
    }

    public void setOnEditorVolumeListener(onEditorVolumeListener listener) {
        mOnEditorVolumeListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by chooseBGM.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Music music = (Music) data.getSerializableExtra("bgm_result_info");
                    // Only a track with a local file path is accepted. The list is then rebuilt
                    // with that track at index 1 and scrolled to the top.
                    if (music != null && !TextUtils.isEmpty(music.getLocalUrl())) {
                        changeMusic(music);
                        sortMusicList(mTempMusicEntity);
                        resetCurrentPlayMusic();
                        mAudioSetView.scrollMusicRecyclerViewTo(0);
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the staged music is dropped only if the library reports
                // "is_cancel_use_music" and MusicUseHistoryHelper.isEditPageUseMusic is false.
                boolean isCancelUseMusic = data != null ? data.getBooleanExtra("is_cancel_use_music", false) : false;
                if (!MusicUseHistoryHelper.isEditPageUseMusic && isCancelUseMusic) {
                    changeMusic(null);
                    sortMusicList(mTempMusicEntity);
                    resetCurrentPlayMusic();
                }
            }
        }
    }

    /**
     * change the instance music
     * @param music
     */
    private void changeMusic(Music music) {
        // Changes only the staged selection and tells the listener; the confirmed fields stay
        // untouched until onEditConfirm. A null argument switches to the no-music state.
        if (music != null) {
            mTempMusicEntity = new Music();
            copyMusicValue(music, mTempMusicEntity);

            String musicUrl = mTempMusicEntity.getLocalUrl();
            if (TextUtils.isEmpty(musicUrl)) {
                return;
            }

            long bgmDuration = (int) mTempMusicEntity.getDuration();
            mBgmTotalDurationTemp = bgmDuration;
            // Window = shorter of video and track, e.g. video 15000 and track 30000 give cutDur
            // 15000.
            long cutDur = mVideoDuration < bgmDuration ? mVideoDuration : bgmDuration;
            // bgm cut view
            resetMusicCutView(bgmDuration, cutDur, false);

            mAudioSetView.setMusicSeekEnable(true);
            // The music volume jumps to max only when coming from no music (empty staged path);
            // switching between tracks keeps the volume the user set.
            if (TextUtils.isEmpty(mBGMPathTemp)) {
                mBgmVolumeTemp = mAudioSetView.getMusicVolumeMax();
                mAudioSetView.setMusicVolume(mBgmVolumeTemp);
            }
            mBGMPathTemp = musicUrl;
            // A new track always starts trimmed from 0 to cutDur, e.g. 0..15000 in the example
            // above.
            mBgmStartTemp = 0;
            mBgmEndTemp = cutDur;
            mTempMusicEntity.setTrimInTime(0);
            mTempMusicEntity.setTrimOutTime(mBgmEndTemp);
            MusicUseHistoryHelper.setEditPageUsedMusic(true, mTempMusicEntity.getMusicName());

            if (mOnEditorVolumeListener != null) {
                mOnEditorVolumeListener.onChooseBgm(mTempMusicEntity, mBgmVolumeTemp * 1.0f / mAudioSetView.getMusicVolumeMax());
            }
            LvLog.d(TAG, "MusicChoose musicUrl= %s, starttime = %d, endtime = %d, volume = %d", musicUrl, mBgmStartTemp, mBgmEndTemp, mBgmVolumeTemp);
        } else {
            // Clears every staged music field, sets the music slider to 0 and disables it, and
            // tells the listener with null and ratio 0.
            mBgmVolumeTemp = 0;
            mBGMPathTemp = null;
            mBgmCutIndexTemp = 0;
            mBgmTotalDurationTemp = 0;

            mTempMusicEntity = null;
            MusicUseHistoryHelper.setEditPageUsedMusic(false, "");
            mAudioSetView.setMusicVolume(0);
            mAudioSetView.setMusicSeekEnable(false);

            if (mOnEditorVolumeListener != null) {
                mOnEditorVolumeListener.onChooseBgm(null, 0.0f);
            }
        }
    }

    /**
     * isResetThumb is passed to both setCutDuration and resetThumbPos. Play progress and the
     * staged thumb index go back to 0.
     */
    private void resetMusicCutView(long bgmDuration, long cutDur, boolean isResetThumb) {
        mMusicCutPopView.setMusicDuration(bgmDuration);
        mMusicCutPopView.setCutDuration(cutDur, isResetThumb);
        mMusicCutPopView.resetThumbPos(isResetThumb);
        mMusicCutPopView.setPlayProgress(0);
        mBgmCutIndexTemp = 0;
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtil reports as fast repeats are ignored.
        if (DoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.editor_top_bar_ok) {//点击确定
            PVManager.forMusicChooseInEditSimpleClick(mActivity, "2");
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) {//cancel
            onEditCancel(false);
        }
    }

    @Override
    public void onEditCancel(boolean isBackPress) {
        if (!isBackPress) {
            PVManager.forMusicChooseInEditSimpleClick(mActivity, "1");
        }

        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        mBGMPathTemp = mLastBGMPath;
        mBgmTotalDurationTemp = mBgmTotalDuration;

        mOriVolumeTemp = lastOriVolume;
        mBgmVolumeTemp = lastBgmVolume;

        mBgmCutIndexTemp = mLastBgmCutIndex;

        mAudioSetView.setMusicVolume(mBgmVolumeTemp);
        if (!TextUtils.isEmpty(mLastBGMPath)) {
            mAudioSetView.setMusicSeekEnable(true);
        } else {
            mAudioSetView.setMusicSeekEnable(false);
        }
        mAudioSetView.setOriginVolume(lastOriVolume);
        if (mLastMusicEntity == null) {
            mTempMusicEntity = null;
            MusicUseHistoryHelper.setEditPageUsedMusic(false, "");
        } else {
            if(mTempMusicEntity == null) {
                mTempMusicEntity = new Music();
            }
            copyMusicValue(mLastMusicEntity, mTempMusicEntity);
            mMusicCutPopView.setMusicDuration(mBgmTotalDuration);
            long cutDur = mVideoDuration < mBgmTotalDuration ? mVideoDuration : mBgmTotalDuration;
            // Window clamped so trim-in plus window stays inside the track. For example, track
            // 30000, trim-in 20000 and video 15000 give 20000+15000=35000>30000, so cutDur becomes
            // 10000.
            cutDur = mLastMusicEntity.getTrimInTime() + cutDur > mBgmTotalDuration ? (int)(mBgmTotalDuration - mLastMusicEntity.getTrimInTime()) : cutDur;
            mMusicCutPopView.setCutDuration(cutDur, false);
            // The confirmed thumb index is restored before the confirmed trim times are applied to
            // the popup.
            mMusicCutPopView.setThumbIndex(mLastBgmCutIndex);
            mMusicCutPopView.moveThumbByIndex(mLastBgmCutIndex);
            mMusicCutPopView.setMusicCutTime(mLastMusicEntity.getTrimInTime(), mLastMusicEntity.getTrimOutTime());
            MusicUseHistoryHelper.setEditPageUsedMusic(true, mLastMusicEntity.getMusicName());
        }
        // Recommendations are cleared, so the list shows only "none" and the current track until
        // the next show reloads them.
        mRecommendMusicList.clear();
        sortMusicList(mTempMusicEntity);
        resetCurrentPlayMusic();
        mAudioSetView.stopCurrentDownloadMusic();
        if (mOnEditorVolumeListener != null) {
            // Ratios are slider/max, e.g. lastOriVolume 80 of max 100 gives 0.8.
            float oriVolumeRatio = lastOriVolume * 1.0f / mAudioSetView.getOriginVolumeMax();
            float bgmVolumeRatio = lastBgmVolume * 1.0f / mAudioSetView.getMusicVolumeMax();
            mOnEditorVolumeListener.onEditAudioCancel(mLastMusicEntity, oriVolumeRatio, bgmVolumeRatio);
        }
        mMusicCutPopView.setPlayProgress(0);
    }

    @Override
    public void onEditConfirm() {
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        lastOriVolume = mOriVolumeTemp;
        lastBgmVolume = mBgmVolumeTemp;
        mLastBGMPath = mBGMPathTemp;
        mLastBgmCutIndex = mBgmCutIndexTemp;

        mBgmTotalDuration = mBgmTotalDurationTemp;
        // Staged values are copied into the confirmed instance rather than sharing it, so later
        // staged edits stay separate.
        if (mTempMusicEntity != null) {
            if(mLastMusicEntity == null) {
                mLastMusicEntity = new Music();
            }
            copyMusicValue(mTempMusicEntity, mLastMusicEntity);
        } else {
            mLastMusicEntity = null;
        }
        mRecommendMusicList.clear();
        sortMusicList(mTempMusicEntity);
        resetCurrentPlayMusic();
        mAudioSetView.stopCurrentDownloadMusic();
        if (mOnEditorVolumeListener != null) {
            float oriVolumeRatio = lastOriVolume * 1.0f / mAudioSetView.getOriginVolumeMax();
            float bgmVolumeRatio = lastBgmVolume * 1.0f / mAudioSetView.getMusicVolumeMax();
            mOnEditorVolumeListener.onEditAudioOk(mLastMusicEntity, oriVolumeRatio, bgmVolumeRatio);
        }
        mMusicCutPopView.setPlayProgress(0);
    }

    @Override
    public void onBackPress() {
        // An open cut popup consumes back first; only otherwise is the whole edit cancelled.
        if (mMusicCutPopView != null && mMusicCutPopView.onBackPress()) {
            return;
        }
        onEditCancel(true);
    }

    /**
     * The host forwards playback progress here to move the cut popup's indicator.
     */
    public void setPlayProgress(float progress) {
        LvLog.v(TAG, "music progress: %s", progress);
        if (mMusicCutPopView != null) {
            mMusicCutPopView.setPlayProgress(progress);

        }
    }

    public void chooseBGM() {
        PVManager.forMusicChooseInEditSimpleClick(mActivity, "3");
        // The result comes back in onActivityResult under request code 100.
        startActivityForResult(new Intent(mActivity, OverSeaBGMListActivity.class), 100);
    }

    /**
     * Only the stored length changes; the cut window is resized on the next show, track change or
     * cancel.
     */
    public void setVideoDuration(long duration) {
        this.mVideoDuration = duration;
    }

    /**
     * Field-by-field copy; nothing happens if either argument is null. Download progress is not
     * copied, and resetCurrentPlayMusic sets it.
     */
    private void copyMusicValue(Music copyFrom, Music copyTo) {
        if(copyFrom != null && copyTo != null) {
            copyTo.setAuthor(copyFrom.getAuthor());
            copyTo.setMusicid(copyFrom.getMusicid());
            copyTo.setMusicUrl(copyFrom.getMusicUrl());
            copyTo.setSmallImg(copyFrom.getSmallImg());
            copyTo.setMusicName(copyFrom.getMusicName());
            copyTo.setLocalUrl(copyFrom.getLocalUrl());
            copyTo.setDuration(copyFrom.getDuration());
            copyTo.setInPoint(copyFrom.getInPoint());
            copyTo.setOutPoint(copyFrom.getOutPoint());
            copyTo.setTrimInTime(copyFrom.getTrimInTime());
            copyTo.setTrimOutTime(copyFrom.getTrimOutTime());
            copyTo.setSource(copyFrom.getSource());
        }
    }

    /**
     * Requests page 1 of 12 tracks with musicType "0". A non-empty result replaces the
     * recommendations and rebuilds the list; an empty one keeps the previous list.
     */
    private void loadRecommendMusicList() {
        LvConfig lvConfig = LvConfig.getInstance();
        String userId = lvConfig.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("_appid", "app");
        params.put("region", getResources().getString(R.string.lv_oversea_music_region));
        params.put("musicType", "0");
        params.put("pageNumber", String.valueOf(1));
        params.put("pageSize", String.valueOf(12));
        OverSeaBGMListRequest request = new OverSeaBGMListRequest();
        request.request(params, new INetRequestCallback<OverSeaBGMListResponse>() {
            @Override
            public void onSuccess(OverSeaBGMListResponse data) {
                ArrayList<Music> list = data.getResult().getMusics();
                if (list != null && list.size() > 0) {
                    mRecommendMusicList.clear();
                    mRecommendMusicList.addAll(list);
                    sortMusicList(mTempMusicEntity);
                    resetCurrentPlayMusic();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LvLog.w(TAG, "recommond list load fail, errorMsg = %s", errorMsg);
                // The failure toast appears only while attached and in the foreground.
                if(mActivity != null && isForeGround) {
                    AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, mActivity.getResources().getString(R.string.lv_music_edit_load_error));
                }
            }
        });

    }

    /**
     * Marks the staged track's download progress as 100 and selects index 1, where sortMusicList
     * places it; otherwise it selects the "none" item at 0.
     */
    private void resetCurrentPlayMusic() {
        if (mTempMusicEntity != null) {
            mTempMusicEntity.setDownloadProgress(100);
            mAudioSetView.changeSelectItemPos(1);
        } else {
            mAudioSetView.changeSelectItemPos(0);
        }
    }

    /**
     * Builds "none", then the current track, then recommendations without it. For example,
     * recommendations [A,B,C] with current B give [none,B,A,C]. With no current track or an empty
     * id the result is [none,A,B,C]. The removal works on a copy, stops at the first id match and
     * leaves mRecommendMusicList intact.
     */
    private void sortMusicList(Music currentMusic) {
        mMusicList.clear();
        mMusicList.add(mNoneMusicEntity);
        ArrayList<Music> tempMusicList = null;
        if (currentMusic != null && !TextUtils.isEmpty(currentMusic.getMusicid())) {
            mMusicList.add(currentMusic);
            tempMusicList = new ArrayList<>();
            tempMusicList.addAll(mRecommendMusicList);
            for (Music item : tempMusicList) {
                if (item.getMusicid().equals(currentMusic.getMusicid())) {
                    tempMusicList.remove(item);
                    break;
                }
            }
        }
        if (tempMusicList != null) {
            mMusicList.addAll(tempMusicList);
        } else {
            mMusicList.addAll(mRecommendMusicList);
        }
        mAudioSetView.setRecommendMusics(mMusicList);
    }

    /**
     * Only third-party tracks are reported. playTime is mVideoDuration/1000 using integer
     * division, e.g. 15500 gives "15". The result is only logged.
     */
    private void thirdMusicReport(Music music) {
        if (music == null) {
            return;
        }
        if (!music.isThirdMusic()) {
            return;
        }

        String nowUseTime = DateTimeUtil.getCurrentTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        HashMap<String, String> params = new HashMap<>();
        params.put("assetId", music.getMusicid());
        params.put("useTime", nowUseTime);
        params.put("playTime", String.valueOf(mVideoDuration / 1000));

        new BGMPlayReportRequest().request(params, new INetRequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                LvLog.d(TAG, "Music edit, BGMPlayReportRequest, onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LvLog.d(TAG, "Music edit, BGMPlayReportRequest, onFailed: " + errorMsg);
            }
        });
    }

    /**
     * Host callbacks. Volume arguments are 0..1 ratios (slider/max), and a null Music means no
     * background track.
     */
    public interface onEditorVolumeListener {
        void onOriginVolumeChanged(float volumeRatio);

        void onBgmVolumeChanged(float volumeRatio);

        void onBgmSlideSeekProgressChanged();

        void onBgmSlideSeekCompleted(Music music, float volumeRatio);

        void onChooseBgm(Music music, float volumeRatio);

        void onEditAudioOk(Music music, float oriVolumeRatio, float bgmVolumeRatio);

        void onEditAudioCancel(Music music, float oriVolumeRatio, float bgmVolumeRatio);
    }
}
