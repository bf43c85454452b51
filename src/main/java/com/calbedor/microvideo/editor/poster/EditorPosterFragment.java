/*
 * Manages cover-frame selection while editing a video: a thumbnail gallery lets the user scrub to
 * a frame, and each scrub seeks the shared preview player. The chosen time is held in two stages.
 * Scrubbing updates a pending time, confirm copies it into the committed time and indicator
 * position, and cancel restores the committed ones. Each time the fragment is shown again it
 * re-reads the player's trim range. If the cut was reported changed, the cover resets to the new
 * trim start; otherwise the previous choice is restored.
 */
package com.calbedor.microvideo.editor.poster;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.view.VideoThumbnailsGallery;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 编辑界面 封面编辑
 */
public class EditorPosterFragment extends BaseEditFragment implements IEditOperate, View.OnClickListener {
    private static final String TAG = "[XYZ]EditorPosterFragment";
    private static final String VIDEO_ORIGINAL_DURATION = "video_duration";
    private static final String VIDEO_WIDTH = "video_width";
    private static final String VIDEO_HEIGHT = "video_height";
    private static final String VIDEO_PATH = "video_path";

    private LvEditor mLvEditor;
    private VideoThumbnailsGallery mPosterThumbnailsGallery;
    private TextView mPosterTips;
    private ImageView mEditorOkIv, mEditorCancelIv;
    private OnPosterCreateListener mOnPosterCreateListener;
    private long mTrimIn;
    private long mTrimOut;
    /**
     * Stays -1 until initData reads the player's play duration; it is refreshed on re-show only
     * when the cut range changed.
     */
    private long mVideoDuration = -1;
    private long mOriginVideoDuration;
    private boolean isInited;
    private String mVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;
    private Bitmap mLastThumb, mCurrentThumb;
    private float mLastPosterIndicatorPos;
    private String mLastFramePath, mCurrentFramePath;
    private View mTopMenuContainer;
    /**
     * Pending cover time, updated on every gallery scrub; it becomes currThumbnailTimeMs only on
     * confirm.
     */
    private long thumbnailTimeMsTemp;
    /**
     * Set from outside through notifyVideoCutChanged and cleared whenever the fragment is hidden,
     * so it affects only the next time the fragment is shown.
     */
    private boolean isCutRangeChanged;
    /**
     * Committed cover time; it is what the player seeks to on re-show and what cancel reverts to.
     */
    private long currThumbnailTimeMs;

    /**
     * Callers should build the fragment here, because initData reads getArguments() without a null
     * check.
     */
    public static EditorPosterFragment newInstance(long originVideoDurationMs, String videoPath, int videoWidth, int videoHeight) {
        EditorPosterFragment fragment = new EditorPosterFragment();
        Bundle b = new Bundle();
        b.putLong(VIDEO_ORIGINAL_DURATION, originVideoDurationMs);
        b.putInt(VIDEO_WIDTH, videoWidth);
        b.putInt(VIDEO_HEIGHT, videoHeight);
        b.putString(VIDEO_PATH, videoPath);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_poster, null);

        mTopMenuContainer = view.findViewById(R.id.editor_top_bar_ok_cancel);
        mPosterThumbnailsGallery = (VideoThumbnailsGallery) view.findViewById(R.id.poster_list);
        mEditorOkIv = (ImageView) view.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = (ImageView) view.findViewById(R.id.editor_top_bar_back);
        mPosterTips = (TextView) view.findViewById(R.id.poster_tips);
        // Posted so the margin change runs after onCreateView returns and the view is attached. On
        // screens reported as heteromorphic, the top bar is pushed below the status bar.
        mTopMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTopMenuContainer.getLayoutParams();
                    marginLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    mTopMenuContainer.setLayoutParams(marginLayoutParams);
                }
            }
        });

        setListener();
        initData();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide) {
            // The trim range is re-read on every show, because it may have been edited in another
            // page while this one was hidden.
            saveVideoTrimTime();
            LvLog.d("posterinfo", "isCutRangeChanged: " + isCutRangeChanged + ", mTrimIn:" + mTrimIn + ", mTrimOut:" + mTrimOut);
            if (isCutRangeChanged) {
                mVideoDuration = mLiveWindowPlayer.getCurrentPlayDuration();
                currThumbnailTimeMs = thumbnailTimeMsTemp = mTrimIn;
            }
            // The gallery receives the new duration and trim times before getTrimInPos is read
            // below.
            mPosterThumbnailsGallery.setTotalDurationMs(mVideoDuration);
            mPosterThumbnailsGallery.setVideoTrimInTime(mTrimIn);
            mPosterThumbnailsGallery.setVideoTrimOutTime(mTrimOut);
            // After a cut change, the old indicator position no longer fits the range, so the
            // indicator moves to the trim-in position. Otherwise the last confirmed position is
            // kept.
            if (isCutRangeChanged) {
                mLastPosterIndicatorPos = mPosterThumbnailsGallery.getTrimInPos();
            }

            mLiveWindowPlayer.seekTimeline(currThumbnailTimeMs);
            mPosterThumbnailsGallery.setIndicatorPos(mLastPosterIndicatorPos);
            LvLog.d("posterinfo", "currThumbnailTimeMs: " + currThumbnailTimeMs + ", mLastPosterIndicatorPos:" + mLastPosterIndicatorPos);
        } else {
            isCutRangeChanged = false;
        }
    }

    private void saveVideoTrimTime() {
        // Both player times are divided by 1000 so they share the scale of the gallery's progress
        // times, which are also passed to seekTimeline.
        mTrimIn = mLiveWindowPlayer.getCustomStartTime() / 1000;
        mTrimOut = mLiveWindowPlayer.getCustomEndTime() / 1000;
    }

    /**
     * 如果进入过浮层页面后，视频时长，剪切都没有改变就应该保留上一次的封面
     */
    public void notifyVideoCutChanged(boolean isVideoCutChanged) {
        isCutRangeChanged = isVideoCutChanged;
    }


    public List<StickerInfo> getStickerInfoBackup() {
        // Returns null while detached. The cast requires the host to be an AHVideoEditorActivity.
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getStickerInfoBackup() : null;
    }

    public List<StickerInfo> getCaptionInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getCaptionInfoBackup() : null;
    }

    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getEffectFxInfoBackup() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the fragment is destroyed before onCreateView has
        // assigned the gallery.
        if (mPosterThumbnailsGallery != null) {
            mPosterThumbnailsGallery.dispose();
        }
    }

    private void setListener() {
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);
        mPosterTips.setOnClickListener(this);

        mPosterThumbnailsGallery.setVideoProgressSeekListener(new VideoThumbnailsGallery.VideoProgressSeekListener() {

            @Override
            public void onVideoProgressSeek(long videoProgressTimeMs, boolean isIndicatorSeek) {
                // Clamps the time to the original video length, not to the trim range. With
                // mOriginVideoDuration 15000, a value of -20 becomes 0, 16000 becomes 15000, and
                // 4200 stays 4200.
                thumbnailTimeMsTemp = videoProgressTimeMs <= 0 ? 0 : (videoProgressTimeMs >= mOriginVideoDuration ? mOriginVideoDuration : videoProgressTimeMs);//限制在原视频时长范围内
                LvLog.d(TAG, "currThumbnailTimeMs:%d, mVideoDuration:%s", thumbnailTimeMsTemp, mVideoDuration);
                // Seeks the preview on every scrub so the user sees the candidate frame; nothing
                // is committed here.
                mLiveWindowPlayer.seekTimeline(thumbnailTimeMsTemp);
            }
        });

    }

    private void initData() {
        mLvEditor = LvEditorWrapper.getInstance().getEditor();
        mOriginVideoDuration = getArguments().getLong(VIDEO_ORIGINAL_DURATION);
        mVideoDuration = mLiveWindowPlayer.getCurrentPlayDuration();
        // An existing mVideoPath is kept; the argument is used only when the field is empty.
        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = getArguments().getString(VIDEO_PATH);
        }
        mVideoWidth = getArguments().getInt(VIDEO_WIDTH);
        mVideoHeight = getArguments().getInt(VIDEO_HEIGHT);

        saveVideoTrimTime();
        // The first cover defaults to the trim-in time, and the player is moved there before the
        // gallery is built.
        currThumbnailTimeMs = thumbnailTimeMsTemp = mTrimIn;
        mLiveWindowPlayer.seekTimeline(currThumbnailTimeMs);
        initPoster();

        // Set only after initPoster has run, so the first loadThumbnails call sees isInited as
        // false.
        isInited = true;

    }

    private void initPoster() {
        LvLog.w(TAG, "initPoster(), mVideoDuration:%d", mVideoDuration);
        // The gallery spans the screen width minus the margin on each side. For example, 1080 - 2
        // * 30 = 1020 pixels.
        mPosterThumbnailsGallery.setGalleryLength(ScreenUtils.getScreenWidth(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.lv_poster_thumbnails_gallery_margin) * 2);
        mPosterThumbnailsGallery.setOriginVideoDurationMs(mOriginVideoDuration);
        mPosterThumbnailsGallery.setTotalDurationMs(mVideoDuration);
        mPosterThumbnailsGallery.setVideoTrimInTime(mTrimIn);
        mPosterThumbnailsGallery.setVideoTrimOutTime(mTrimOut);
        // Hardware decoding for frame grabbing is on unless the device is in the blacklist.
        mPosterThumbnailsGallery.setGrapFrameByHardwareDecode(!(BlackList.isInEditGrapFrameHardwareDecodeBlackList() ? true : false));
        loadThumbnails();
        // Read after the trim times are set, so the indicator starts at the trim-in position.
        mLastPosterIndicatorPos = mPosterThumbnailsGallery.getTrimInPos();
    }

    public void loadThumbnails() {
        // Thumbnails always cover the whole original video from 0, whatever the trim range is. The
        // fifth argument is true only on the first load, made from initData.
        mPosterThumbnailsGallery.loadThumbnailsAsync(mVideoPath, 0, mOriginVideoDuration, mOriginVideoDuration, isInited ? false : true, !isInited ? false : false);
    }


    /**
     * 显示提示对话框
     */
    private void showTipDialog() {
        AHCustomDialog.showOKDialog(getActivity(),
                getResources().getString(R.string.lv_thumbnail_guidelines),
                getResources().getString(R.string.lv_thumbnail_guidelines_detail),
                getResources().getString(R.string.lv_thumbnail_guidelines_dialog_ok),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    String message = "1、选择清晰的图片作为封面\n\n2、所选封面图构图尽量美观\n\n3、所截图片完整，避免显示不全\n\n4、封面图与视频内容相符\n\n5、尽量包含人或车相关内容";

    /**
     * poster cancel
     */
    @Override
    public void onEditCancel(boolean isBackPress) {

        // Only the tap-cancel path reports the "1" click event; a back press skips it.
        if (!isBackPress) {
            PVManager.forPosterInEditSimpleClick(getActivity(), "1");
        }
        // Restores the indicator and the pending time to the last confirmed values.
        // mOnPosterCreateListener must be set beforehand, as it is called without a null check.
        mPosterThumbnailsGallery.setIndicatorPos(mLastPosterIndicatorPos);
        thumbnailTimeMsTemp = currThumbnailTimeMs;
        mOnPosterCreateListener.onEditPosterCancel(thumbnailTimeMsTemp);
    }

    /**
     * poster confirm
     */
    @Override
    public void onEditConfirm() {
        PVManager.forPosterInEditSimpleClick(getActivity(), "2");
        // Commits the pending scrub time and the current indicator position, so a later cancel or
        // re-show returns to this choice.
        currThumbnailTimeMs = thumbnailTimeMsTemp;
        mLastPosterIndicatorPos = mPosterThumbnailsGallery.getIndicatorPos();
        mLastThumb = mCurrentThumb;
        mLastFramePath = mCurrentFramePath;
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.i(TAG, "mTrimIn(%d), mTrimOut(%d), currThumbnailTimeMs(%d)", mTrimIn, mTrimOut, currThumbnailTimeMs);
        }
        mOnPosterCreateListener.onEditPosterOk(mCurrentFramePath, currThumbnailTimeMs);
    }

    public void notifyEnterPageFinished() {

    }

    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    public void setOnPosterCreateListener(OnPosterCreateListener listener) {
        mOnPosterCreateListener = listener;
    }

    /**
     * Both callbacks receive the cover time. Cancel passes the last confirmed time, and confirm
     * passes the newly committed one together with the frame path.
     */
    public interface OnPosterCreateListener {
        void onEditPosterOk(String posterFramePath, long posterVideoPts);

        void onEditPosterCancel(long posterVideoPts);
    }

    @Override
    public void onClick(View view) {
        // Routes the top-bar confirm and back buttons and the tips text to their handlers.
        if (view.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        } else if (view.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        } else if (view.getId() == R.id.poster_tips) {
            showTipDialog();
        }
    }
}
