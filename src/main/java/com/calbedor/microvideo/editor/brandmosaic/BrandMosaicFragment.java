/*
 * Drives the editor page that switches the licence-plate mosaic on or off, with a thumbnail
 * timeline and a seek indicator over the shared player. newInstance packs the path, duration and
 * frame rate, and onCreate reads them back. onCreateView or a later show syncs the trim range from
 * the player and registers mSimplePlaybackListener. Playback starts once both the view has been
 * entered and notifyEnterPageFinished has run, in either order. The toggle button applies the
 * mosaic to the editor at once. Confirm keeps that choice in mLastOpenMosaic, and cancel restores
 * it. Both exits reset the entry flags and unregister the playback listener.
 */
package com.calbedor.microvideo.editor.brandmosaic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineIndicator;
import com.calbedor.microvideo.record.IdentityCarBrand;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandMosaicFragment extends BaseEditFragment implements
        IEditOperate, View.OnClickListener {
    private static final String TAG = BrandMosaicFragment.class
            .getSimpleName();
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String CLIP_VIDEO_PATH = "vPath";
    private static final String CLIP_VIDEO_DURATION = "vDuration";
    private static final String VIDEO_FRAME_RATE = "video_frame_rate";


    private String mVideoPath;

    private long mVideoDuration;

    private TimelineEditor timelineEditor;
    private TimelineIndicator indicatorView;
    private TextView mIdentifyPageOperateTv;
    private ImageView mMiddlePlayIv, mEditorOkIv, mEditorCancelIv;

    private OnBrandMosaicListener mOnBrandMosaicListener;

    private long mCurrentSeekTime;// 记录当前滑标的位置

    /**
     * The player's custom start and end divided by 1000 in setFullTimeline. They are also the
     * bounds onClickPlay uses to choose between resuming and restarting.
     */
    private long trimIn;
    private long trimOut;
    /**
     * mOpenMosaic is the live, unconfirmed state. mLastOpenMosaic holds the last confirmed value,
     * which onEditCancel restores.
     */
    private boolean mOpenMosaic = false;
    private boolean mLastOpenMosaic = false;
    private int mTipUIOffset;

    private boolean isPressIndicatorSeek; //是否已经按压进度条查看预览
    private boolean isEnterAnimEnd;  //转场动画播放结束
    /**
     * Set by initStartPlayer and cleared on confirm or cancel, so playback is started once per
     * entry.
     */
    private boolean isInitStartPlayer;
    private boolean isEnterPage;  //已进入界面
    private boolean isExitPage;  //退出界面
    /**
     * Becomes true in onCreateView and is never cleared. Until then setVideoPlayerBrandMosaic does
     * nothing.
     */
    private boolean isInitFragment;
    private boolean isHidden;
    private float mVideoFps;

    public static BrandMosaicFragment newInstance(String videoPath, long videoDuration, float videoFps) {
        BrandMosaicFragment fragment = new BrandMosaicFragment();
        Bundle args = new Bundle();
        args.putString(CLIP_VIDEO_PATH, videoPath);
        args.putLong(CLIP_VIDEO_DURATION, videoDuration);
        args.putFloat(VIDEO_FRAME_RATE, videoFps);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null.
        mVideoPath = getArguments().getString(CLIP_VIDEO_PATH);
        mVideoDuration = getArguments().getLong(CLIP_VIDEO_DURATION);
        mVideoFps = getArguments().getFloat(VIDEO_FRAME_RATE);
        // 19 dp converted to pixels for the current screen density.
        mTipUIOffset = ScreenUtils.dpToPxInt(getActivity(), 19.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.editor_module_identifycar, null);
        timelineEditor = (TimelineEditor) view.findViewById(R.id.car_timeline_editor);
        indicatorView = (TimelineIndicator) view.findViewById(R.id.car_timeline_indicator);
        mIdentifyPageOperateTv = (TextView) view.findViewById(R.id.car_identify_btn);
        mEditorOkIv = (ImageView) view.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = (ImageView) view
                .findViewById(R.id.editor_top_bar_back);
        final View topBackBar = view.findViewById(R.id.editor_top_bar_ok_cancel);
        topBackBar.post(new Runnable() {
            @Override
            public void run() {
                if(FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBackBar.getLayoutParams();
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    topBackBar.setLayoutParams(layoutParams);
                }
            }
        });

        // Runs before isInitFragment is set, so this first setFullTimeline passes true as the
        // !isInitFragment argument. Later calls from onHiddenChanged pass false.
        initData();
        setListener();
        isExitPage = false;
        isInitFragment = true;
        isEnterPage = true;
        // Dragging stays off until onPlaybackStart calls setIndicatorDragDelayedEnable(true).
        indicatorView.setIndicatorDragEnable(false);
        // If the enter animation has not finished yet, notifyEnterPageFinished starts playback
        // later.
        if (isEnterAnimEnd) {
            if (!isInitStartPlayer) {
                initStartPlayer();
            }
        }
        return view;
    }

    private void initData() {
        updateOperateBtn();
        setFullTimeline();
    }

    private void setListener() {
        mIdentifyPageOperateTv.setOnClickListener(this);
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);
        indicatorView.setOnSeekListener(new TimelineIndicator.OnSeekListener() {
            @Override
            public void onSeek(long currentTimeMs, boolean isPlayerComplete) {
                // Seeks that arrive after confirm or cancel are ignored.
                if (isExitPage) {
                    return;
                }
                LvLog.d("ThumbnailIndicator,OnSeekListener,currentTimeMs="
                        + currentTimeMs);
                mCurrentSeekTime = currentTimeMs;

                // 1 表示正在播放
                if (mLiveWindowPlayer.getState() == 1) {
                    mLiveWindowPlayer.pause();
                }
                // After the seek, the middle play icon is shown only when the seek reports that
                // the player has completed. isPressIndicatorSeek records the opposite.
                setPicPlayerSeekTo(currentTimeMs);
                isPressIndicatorSeek = !isPlayerComplete;
                mMiddlePlayIv.setVisibility(isPlayerComplete ? View.VISIBLE
                        : View.GONE);
            }
        });
    }

    /**
     * Must be called before any seek, play or exit, because mMiddlePlayIv is dereferenced there
     * without a null check.
     */
    public void setMiddlePlayIv(ImageView imageView) {
        mMiddlePlayIv = imageView;
    }

    /**
     * Integer division truncates the range before it goes to the timeline. For example, a start of
     * 2,500,700 gives trimIn 2500, which is passed back as 2,500,000. The playback listener is
     * added on every call and is removed only by confirm or cancel.
     */
    public void setFullTimeline() {
        long startTime = mLiveWindowPlayer.getCustomStartTime();
        long endTime = mLiveWindowPlayer.getCustomEndTime();
        trimIn = startTime / 1000;
        trimOut = endTime / 1000;
        mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);
        mCurrentSeekTime = trimIn;
        indicatorView.updateOffset(mCurrentSeekTime);
        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        timelineEditor.setIndicatorView(indicatorView);
        timelineEditor.setMaskIsChangeWithHandle(false);
        timelineEditor.setIndicatorCanOutsideMask(true);
        //是否支持抽帧硬解码
        timelineEditor.setGrapFrameByHardwareDecode(!BlackList.isInEditGrapFrameHardwareDecodeBlackList());
        // Screen width minus twice the gallery margin, with +0.5f rounding when cast. For example,
        // 1080 - 2*30 = 1020.0 becomes 1020.
        int itemWidth = (int) (ScreenUtils.getScreenWidth(getActivity())
                - (getResources().getDimension(R.dimen.clip_gallery_margin) * 2) + 0.5f);
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.lv_clip_thumbsequence_style1_height);
        timelineEditor.initTimelineEditor(mVideoPath, itemWidth, itemHeight, trimIn * 1000,
                trimOut * 1000, mVideoDuration * 1000, !isInitFragment, false);
    }

    /**
     * Only showing the page does any work here. It repeats the entry steps of onCreateView. Hiding
     * does no cleanup; confirm and cancel reset the flags instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LvLog.i(TAG, "车牌遮挡页面->visible=%s", !hidden);
        if (isHidden != hidden) {
            isHidden = hidden;
            if (!hidden) {
                isExitPage = false;
                setFullTimeline();
                isEnterPage = true;
                indicatorView.setIndicatorDragEnable(false);
                if (isEnterAnimEnd) {
                    if (!isInitStartPlayer) {
                        initStartPlayer();
                    }
                }
            }
        }
    }

    /**
     * Handles the case where the view was entered before the animation ended. The
     * isInitStartPlayer check prevents a second start.
     */
    public void notifyEnterPageFinished() {
        isEnterAnimEnd = true;
        if (isEnterPage && !isInitStartPlayer) {
            initStartPlayer();
        }
    }

    public void initStartPlayer() {
        isInitStartPlayer = true;
        // Stopping first makes startPlay begin a new playback rather than continue the current
        // one.
        mLiveWindowPlayer.stopPlay();
        mLiveWindowPlayer.startPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the two static references IdentityCarBrand holds, then releases the timeline
        // editor if the view was ever created.
        closeIdentityCarBrand();
        if (timelineEditor != null) {
            timelineEditor.dispose();
        }
    }

    /**
     * Puts back the last confirmed mosaic state and reapplies it to the editor, after tearing down
     * the same entry state that confirm clears.
     */
    @Override
    public void onEditCancel(boolean isBackPressed) {
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        mLiveWindowPlayer.setLoop(true);
        mMiddlePlayIv.setVisibility(View.GONE);
        resetIdentifyPage();
        PVManager.forBrandMosaicInEditPVEnd();
        mOnBrandMosaicListener.onOpenMosaicCancel();
        // For example, if the user toggles from off to on and then cancels, mOpenMosaic returns to
        // false and the editor is switched off again.
        mOpenMosaic = mLastOpenMosaic;
        openBrandMosaic(mOpenMosaic);
    }

    /**
     * 确认车牌遮挡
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
        resetIdentifyPage();
        PVManager.forBrandMosaicInEditPVEnd();
        // There is no openBrandMosaic call here, because startBrandMosaic already applied the
        // state. Saving it makes it the value a later cancel reverts to.
        mOnBrandMosaicListener.onOpenMosaicOk(mOpenMosaic);
        mLastOpenMosaic = mOpenMosaic;
    }


    /**
     * back
     */
    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    public boolean isOpenMosaic() {
        return mOpenMosaic;
    }

    /**
     * Flips the live state, applies it, and shows the matching toast. It then calls onClickPlay
     * when the player is not in the playing state. The tracking call gets "0" when the mosaic is
     * now on and "1" when it is off.
     */
    private void startBrandMosaic() {
        mOpenMosaic = !mOpenMosaic;
        openBrandMosaic(mOpenMosaic);
        if (mOpenMosaic) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT,
                    getResources().getString(R.string.lv_edit_page_hide_plates_on));
        } else {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT,
                    getResources().getString(R.string.lv_edit_page_hide_plates_off));
        }
        if (mLiveWindowPlayer.getState() != 1) {
            onClickPlay();
        }

        PVManager.forRecordBrandMosaic(getContext(),
                mOpenMosaic ? "0" : "1", "1");
    }

    /**
     * The label and colour follow mOpenMosaic: the close text with textcolor34 while on, the open
     * text in white while off.
     */
    private void updateOperateBtn() {
        if (mOpenMosaic) {
            mIdentifyPageOperateTv
                    .setText(getResources().getString(R.string.littleav_brand_page_closemosaic));
            mIdentifyPageOperateTv.setTextColor(getResources().getColor(R.color.textcolor34));
        } else {
            mIdentifyPageOperateTv
                    .setText(getResources().getString(R.string.littleav_brand_page_openmosaic));
            mIdentifyPageOperateTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 打开或关闭车牌遮挡
     */
    private void openBrandMosaic(boolean open) {
        LvLog.w(TAG, "openBrandMosaic:%b", open);
        updateOperateBtn();
        setVideoPlayerBrandMosaic(open);
    }

    private void setVideoPlayerBrandMosaic(boolean open) {
        if (!isInitFragment()) {
            return;
        }
        // Goes through the shared LvEditorWrapper singleton, so the change applies to the whole
        // editor session, not just this page.
        LvEditorWrapper.getInstance().getEditor().setVideoPlayerBrandMosaic(open);
    }

    private void closeIdentityCarBrand() {
        IdentityCarBrand.setLiveWindowExt(null);
        IdentityCarBrand.setImageView(null);
    }

    public void setOnBrandMosaicListener(OnBrandMosaicListener listener) {
        mOnBrandMosaicListener = listener;
    }

    public interface OnBrandMosaicListener {
        void onOpenMosaicOk(boolean mOpenMosaic);

        void onOpenMosaicCancel();
    }

    private void resetIdentifyPage() {
        indicatorView.resetToStart();
        updateOperateBtn();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_identify_btn) {
            startBrandMosaic();
        } else if (v.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        }
    }

    public void onClickPlay() {
        mMiddlePlayIv.setVisibility(View.GONE);
        // Both comparisons are strict. With trimIn 0 and trimOut 5000, a cursor at 2000 resumes,
        // while a cursor at 0 or 5000 restarts playback.
        if(mCurrentSeekTime > trimIn && mCurrentSeekTime < trimOut) {
            mLiveWindowPlayer.resume();
        } else {
            mLiveWindowPlayer.stopPlay();
            mLiveWindowPlayer.startPlay();
        }
    }

    private void setPicPlayerSeekTo(long time) {
        mLiveWindowPlayer.seekTimeline(time);
    }

    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {

        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long currentTime) {
            if(isExitPage) { //即将退出界面
                return;
            }
           // Only positions reported while the player is in the playing state move the cursor. The
           // indicator is placed 40 ahead of the reported time.
           if (mLiveWindowPlayer.getState() == 1) {
                mCurrentSeekTime = currentTime;
                indicatorView.updateOffset(currentTime + 40);
                mMiddlePlayIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlaybackStart() {
            if(indicatorView != null) {
                indicatorView.setIndicatorDragDelayedEnable(true);
            }
        }

        // Setting the cursor to trimOut makes the next onClickPlay restart rather than resume,
        // because the cursor is no longer below trimOut.
        @Override
        public void onPlaybackComplete() {
            if (mLiveWindowPlayer.getState() == 1) {
                LvLog.d(TAG, "BrandMosaicFragment, onPlaybackComplete");
                mCurrentSeekTime = trimOut;
                indicatorView.updateOffset(mCurrentSeekTime);
            }
        }

    };

    /**
     * These three getters return null when the fragment is detached. They cast the host to
     * AHVideoEditorActivity, so any other host activity throws ClassCastException.
     */
    public List<StickerInfo> getStickerInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getStickerInfoBackup() : null;
    }

    public List<StickerInfo> getCaptionInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getCaptionInfoBackup() : null;
    }

    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getEffectFxInfoBackup() : null;
    }

    public boolean isInitFragment() {
        return isInitFragment;
    }

}
