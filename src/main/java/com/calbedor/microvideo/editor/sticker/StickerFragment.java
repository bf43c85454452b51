/*
 * Runs the sticker, text-caption and label editing page of the video editor. The host first
 * supplies the decorate overlay view, then the page builds three horizontal pickers, a thumbnail
 * timeline with a seek indicator, and a play/pause control wired to the player inherited from the
 * base class. Each decoration is wrapped in a proxy that owns one whole-video timeline span and is
 * kept by the overlay view. While the page is open, decorations are drawn by the overlay, and the
 * GPU label filter is emptied. On confirm or cancel, each proxy's state decides whether it is
 * dropped, rolled back or re-added to the filter, and the overlay is then hidden.
 */
package com.calbedor.microvideo.editor.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.filter.GPULabelFilter;
import com.braretia.microvideo.utils.BlackList;
import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.common.littlevideo.entity.StickerInfo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.StaticFilterAdapter;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.sticker.adapter.LabelCaptionStyleAdapter;
import com.calbedor.microvideo.editor.sticker.adapter.StickerGalleryAdapter;
import com.calbedor.microvideo.editor.sticker.adapter.TextCaptionAdapter;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvDecorateBaseProxy;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvLabelProxy;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvStickerProxy;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvTextCaptureProxy;
import com.calbedor.microvideo.editor.sticker.list.StickerChooseActivity;
import com.calbedor.microvideo.editor.sticker.list.StickerListPresenter;
import com.calbedor.microvideo.editor.sticker.manager.LvDecorateManager;
import com.calbedor.microvideo.editor.sticker.view.LvDecorateRectView;
import com.calbedor.microvideo.editor.view.CaptureInputDialog;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineIndicator;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;
import com.calbedor.microvideo.entity.StickerEntity;
import com.calbedor.microvideo.entity.StickerListResult;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.FileUtils;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 贴图编辑
 */

public class StickerFragment extends BaseEditFragment implements IEditOperate, View.OnClickListener,View.OnTouchListener , StickerListPresenter.DataCallback {
    private static final String TAG = "StickerFragment";


    /**
     * Bundle keys written by newInstance and read back in onCreate; the two window keys fill
     * mScreenWidth and mScreenHeight, which later size the render items in addDecorateToRender.
     */
    private static final String VIDEO_PATH = "vPath";
    private static final String VIDEO_WIDTH = "video_width";
    private static final String VIDEO_HEIGHT = "video_height";
    private static final String VIDEO_DURATION = "vDuration";
    private static final String VIDEO_FRAME_RATE = "video_frame_rate";
    private static final String VIDEO_RATIO = "vRatio";
    private static final String PLAYER_WINDOW_WIDTH = "mLiveWindowPlayer_window_width";
    private static final String PLAYER_WINDOW_HEIGHT = "mLiveWindowPlayer_window_height";

    /**
     * 动效贴纸的展示状态
     */
    private static final int STICKER_LOAD_LOADING = 0;
    /**
     * The load status is kept apart from what is on screen, so that switching back to the sticker
     * tab can redraw the right state after a callback arrived while another tab was showing.
     */
    private static final int STICKER_LOAD_SUCCESS = 1;
    private static final int STICKER_LOAD_NODATA = 2;
    private static final int STICKER_LOAD_ERROR = 3;

    private String mVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mVideoDuration;
    private float mVideoFrameRate;
    private float mVideoRatio;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Both are set in initData by dividing the player's custom start and end times by 1000, and
     * togglePlay compares the cursor against them to choose between restarting and resuming.
     */
    private long trimIn, trimOut;//单位为ms

    private TextView mBottomStickerTv, mBottomTextTv, mBottomLabelTv;
    private RecyclerView mStickerListView;
    private LabelCaptionStyleAdapter mLabelCaptionStyleAdapter;
    private TextCaptionAdapter mTextCaptionAdapter;
    private RecyclerView mLabelRecyclerView;
    private RecyclerView mTextBGRecyclerView;
    private ImageView mLiveWindowPlayerController;
    private LvDecorateRectView mDecorateRectView;
    private GPULabelFilter mGpuLabelFilter;
    private StickerGalleryAdapter adapter;
    private OnStickerEditListener mOnStickerEditListener;

    private TextView stickerTipsView;
    private View chooseMoreBtn;
    private View loadingLayout;
    private TextView errorTipsView;
    private View reloadBtn;
    private View loadingTipsView;


    /**
     * One debouncer is shared by the more, reload, confirm and back buttons, so a fast tap on any
     * of them can block a tap on another within the same 500 ms window.
     */
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();

    /**
     * 设置标记
     */
    private int mCurSetDomain = SET_DOMAIN_ANIM_STICHER;
    /**
     * Selects which bottom tab is current; switchBottomTab writes it, and the sticker load
     * callbacks only touch the loading views when it equals the sticker value.
     */
    private static final int SET_DOMAIN_ANIM_STICHER = 1;
    private static final int SET_DOMAIN_TEXT = 2;
    private static final int SET_DOMAIN_LABEL = 3;
    /**
     * 动效贴图加载状态
     */
    private int mAnimStickerLoadStatus = STICKER_LOAD_LOADING;


    /**
     * isEnterPage and isEnterAnimEnd form a two-part gate: initStartPlayer runs once both are
     * true, whichever is set second triggers it, and isInitStartPlayer stops a second start until
     * an exit resets all three.
     */
    private boolean isEnterPage;
    private boolean isEnterAnimEnd;
    private boolean isInitStartPlayer;
    private boolean isExitPage;
    private boolean isHidden;


    /**
     * Background colours for text captions; an adapter position indexes straight into this array,
     * and the entry is passed to Color.parseColor both when creating and when recolouring a
     * caption.
     */
    private String[] mTextCaptionDatas = new String[]{"#0055FF", "#FE4A3B", "#FFAA00", "#666666"};
    /**
     * Label icons, indexed by label adapter position; the chosen id becomes the label's identify
     * icon on creation or update.
     */
    private int[] mLabelIconIds = new int[]{
            R.drawable.lv_label_caption_icon_local,
            R.drawable.lv_label_caption_icon_car,
            R.drawable.lv_label_caption_icon_fix,
            R.drawable.lv_label_caption_icon_lab};

    /**
     * The gallery adapter is constructed with this same list, so the code clears or fills it in
     * place and then calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<StickerEntity> mStickerEntityList = new ArrayList<>();
    /**
     * Request code for the browse-more screen; onActivityResult only acts on this code with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_MORE = 10;
    private StickerListPresenter mPresenter;

    private List<StickerInfo> stickerInfoBackup;
    private List<StickerInfo> captionInfoBackup;

    /**
     * Becomes true at the end of the first onCreateView, so later initData calls update the clip
     * mask instead of rebuilding the thumbnail timeline.
     */
    private boolean mHasInitFragment;
    private TimelineEditor timelineEditor;
    private TimelineIndicator indicatorView;
    /**
     * Current cursor in milliseconds; updated by indicator seeks, span drags and playback ticks,
     * and read by togglePlay.
     */
    private long mCurrentTimeMs;

    /**
     * Builds the fragment with its video and window sizes in the arguments Bundle, so the values
     * are still there when the system recreates the fragment and calls onCreate again.
     */
    public static StickerFragment newInstance(String videoPath,
                                              int videoWidth, int videoHeight,
                                              long videoDuration, float videoFrameRate,
                                              int windowWidth, int windowHeight) {
        StickerFragment mEditStickerFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        args.putInt(VIDEO_WIDTH, videoWidth);
        args.putInt(VIDEO_HEIGHT, videoHeight);
        args.putLong(VIDEO_DURATION, videoDuration);
        args.putFloat(VIDEO_FRAME_RATE, videoFrameRate);
        args.putInt(PLAYER_WINDOW_WIDTH, windowWidth);
        args.putInt(PLAYER_WINDOW_HEIGHT, windowHeight);
        mEditStickerFragment.setArguments(args);
        return mEditStickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced with no null check, so the fragment must be created
        // through newInstance.
        mVideoPath = getArguments().getString(VIDEO_PATH);
        mVideoWidth = getArguments().getInt(VIDEO_WIDTH);
        mVideoHeight = getArguments().getInt(VIDEO_HEIGHT);
        mVideoDuration = getArguments().getLong(VIDEO_DURATION);
        mVideoFrameRate = getArguments().getFloat(VIDEO_FRAME_RATE);
        // Width over height in float; for example 720 by 1280 gives 0.5625, which counts as
        // vertical. A zero height gives Infinity, or NaN when both are zero, rather than an
        // exception.
        mVideoRatio = mVideoWidth * 1.0f / mVideoHeight;
        mScreenWidth = getArguments().getInt(PLAYER_WINDOW_WIDTH);
        mScreenHeight = getArguments().getInt(PLAYER_WINDOW_HEIGHT);
    }

    /**
     * Must be called before onCreateView, which uses the overlay at once to set its texture size
     * and to install the touch listener in initDrawRect.
     */
    public void setDecorateRectView(LvDecorateRectView rectView) {
        this.mDecorateRectView = rectView;
    }

    public void setOnStickerEditListener(OnStickerEditListener listener) {
        this.mOnStickerEditListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's root layout params are not applied
        // against the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_module_sticker, null);
        final View topMenuContainer = view.findViewById(R.id.editor_top_bar_ok_cancel);
        view.findViewById(R.id.editor_top_bar_ok).setOnClickListener(this);
        view.findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        mBottomStickerTv = (TextView) view.findViewById(R.id.tv_sticker);
        mBottomStickerTv.setOnClickListener(this);
        // The sticker tab starts selected, matching the initial mCurSetDomain.
        mBottomStickerTv.setSelected(true);
        mBottomTextTv = (TextView) view.findViewById(R.id.tv_text);
        mBottomTextTv.setOnClickListener(this);
        mBottomLabelTv = (TextView) view.findViewById(R.id.tv_label);
        mBottomLabelTv.setOnClickListener(this);

        mStickerListView = (RecyclerView) view.findViewById(R.id.sticker_choose_list);
        mStickerListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mStickerListView.addItemDecoration(new StaticFilterAdapter.SpacesItemDecoration(20));
        stickerTipsView = (TextView) view.findViewById(R.id.sticker_tips);

        chooseMoreBtn = view.findViewById(R.id.sticker_choose_more);
        chooseMoreBtn.setOnClickListener(this);
        loadingLayout = view.findViewById(R.id.sticker_choose_loading_layout);
        errorTipsView = (TextView) view.findViewById(R.id.sticker_choose_error_tips);
        reloadBtn = view.findViewById(R.id.sticker_choose_reload);
        reloadBtn.setOnClickListener(this);
        loadingTipsView = view.findViewById(R.id.sticker_choose_loading);
        timelineEditor = (TimelineEditor) view.findViewById(R.id.sticker_timeline_editor);
        indicatorView = (TimelineIndicator) view.findViewById(R.id.sticker_timeline_indicator);
        mLiveWindowPlayerController = (ImageView) view.findViewById(R.id.sticker_player_control);
        // The player receives touches and playback ticks only while the page is active; both exit
        // paths remove these listeners, and onHiddenChanged adds them again.
        mLiveWindowPlayer.setOnTouchListener(this);
        mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);

        mTextBGRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_text_bg);
        mTextBGRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTextBGRecyclerView.addItemDecoration(new TextCaptionAdapter.SpacesItemDecoration(ScreenUtils.dpToPxInt(getActivity(), 20.0f)));

        mLabelRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_label_style);
        mLabelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mLabelRecyclerView.addItemDecoration(new LabelCaptionStyleAdapter.SpacesItemDecoration(ScreenUtils.dpToPxInt(getActivity(), 40.0f)));

        // Reads the player's current width and height, which are zero if the player has not been
        // laid out yet.
        mDecorateRectView.setTextureViewSize(mLiveWindowPlayer.getWidth(), mLiveWindowPlayer.getHeight());
        // Posting defers the top-margin change until the bar is attached and laid out, so its
        // layout params can be read and replaced safely.
        topMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                if (FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    //挖孔屏
                    ViewGroup.MarginLayoutParams topMenuContainerLayoutParams = (ViewGroup.MarginLayoutParams) topMenuContainer.getLayoutParams();
                    topMenuContainerLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    topMenuContainer.setLayoutParams(topMenuContainerLayoutParams);
                }
            }
        });
        // The presenter reports back through the DataCallback methods below: fillStickerData,
        // onNetError and onStickerDownload.
        mPresenter = new StickerListPresenter();
        mPresenter.addDataCallback(this);
        adapter = new StickerGalleryAdapter(mStickerEntityList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Taps are ignored once confirm or cancel has begun, until onHiddenChanged clears
                // the flag.
                if (isExitPage) {
                    return;
                }
                // A negative position can arrive when the item is no longer bound to the adapter.
                if (position < 0) {
                    LvLog.e(TAG, "invalid sticker item, %d", position);
                    return;
                }
                StickerEntity entity = adapter.getItem(position);
                if (entity == null) {
                    return;
                }
                // A downloaded sticker is added straight away, and it is only recorded as selected
                // and counted in analytics when addSticker succeeds.
                if (entity.isDownloaded()) {
                    if (addSticker(entity.getId(), entity.getSavePath())) {
                        mPresenter.onStickerSelected(entity);
                        adapter.notifyDataSetChanged();
                        PVManager.forEditStickerClick(getContext(), entity.getId());
                    }
                } else {
                    // Only one download runs at a time; the result comes back through
                    // onStickerDownload, which adds the sticker.
                    if (mPresenter.isDownloading()) {
                        Log.w(TAG, "isDownloading now!");
                        return;
                    }
                    if (!NetUtils.isNetAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.lv_sticker_load_neterror), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The flag is set before notifying so the item redraws in its downloading
                    // state while the request runs.
                    entity.setDownloading(true);
                    adapter.notifyDataSetChanged();
                    mPresenter.downloadSticker(entity);
                }
            }
        });
        mStickerListView.setAdapter(adapter);

        mTextCaptionAdapter = new TextCaptionAdapter(mTextCaptionDatas);
        mTextCaptionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LvDecorateBaseProxy proxy = mDecorateRectView.getCurrProxy();
                // With an active caption selected, a colour tap recolours it; otherwise a new
                // caption is created, capped at 10 valid captions.
                if (proxy != null && proxy.isActive() && proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                    proxy.updateDecorateBg(Color.parseColor(mTextCaptionDatas[position]));
                } else {
                    if (mDecorateRectView.getValidTextCaptionProxyCount() >= 10) {
                        AHCustomToast.makeTextShow(getActivity(), 0, "最多添加10段文字");
                        return;
                    }
                    // Playback is paused before the input dialog opens so the new caption's
                    // starting frame stays on screen.
                    mLiveWindowPlayer.pause();
                    setPauseUI();
                    mDecorateRectView.setVisibility(View.VISIBLE);
                    addTextCaption(mTextCaptionDatas[position]);
                }
            }
        });
        mTextBGRecyclerView.setAdapter(mTextCaptionAdapter);

        mLabelCaptionStyleAdapter = new LabelCaptionStyleAdapter(mLabelIconIds);
        mLabelCaptionStyleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LvDecorateBaseProxy proxy = mDecorateRectView.getCurrProxy();
                // Same pattern as the caption picker: an active label gets a new icon, otherwise a
                // new label is created, up to 10.
                if (proxy != null && proxy.isActive() && proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
                    proxy.updateDecorateIdentifyIcon(mLabelIconIds[position]);
                } else {
                    if (mDecorateRectView.getValidLabelCaptionProxyCount() >= 10) {
                        AHCustomToast.makeTextShow(getActivity(), 0, "最多添加10段标签");
                        return;
                    }
                    mLiveWindowPlayer.pause();
                    setPauseUI();
                    mDecorateRectView.setVisibility(View.VISIBLE);
                    addLabel(mLabelIconIds[position]);
                }
            }
        });
        mLabelRecyclerView.setAdapter(mLabelCaptionStyleAdapter);
        // The filter is set on the shared editor instance, so render items added to it on confirm
        // or cancel are drawn into the video by the editor.
        mGpuLabelFilter = new GPULabelFilter();
        mGpuLabelFilter.setIsVideoInput(true);
        LvEditorWrapper.getInstance().getEditor().setDecorateFilter(mGpuLabelFilter);
        // Must come after the filter exists, because the onDel callback removes items from it.
        initDrawRect();

        /**
         * Mi 10 机型使用单独的右边距
         */
        int timeLineMarginRight = getResources().getDimensionPixelOffset("Mi 10".equals(Build.MODEL) ? R.dimen.sticker_gallery_margin_right_for_M10 : R.dimen.sticker_gallery_margin_right);
        // The right margin is picked by device model, and the same choice is repeated in
        // initThumbnailSpan so the timeline's width matches its margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timelineEditor.getLayoutParams();
        layoutParams.rightMargin = timeLineMarginRight;
        timelineEditor.setLayoutParams(layoutParams);

        // initData checks mHasInitFragment, so the flag is only set after it, making this first
        // call build the thumbnail timeline.
        initData();
        mHasInitFragment = true;
        return view;
    }


    /**
     * Opens a text dialog that allows 3 to 5 characters and filters out the enter key; the label
     * and its proxy are only created on confirm, so a dismissed dialog adds nothing.
     */
    private void addLabel(final int iconId) {
        CaptureInputDialog inputDialog = new CaptureInputDialog(getActivity(), new CaptureInputDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    String text = ((CaptureInputDialog) dialog).getUserInputText();
                    LvLabel label = LvDecorateManager.createLabel(iconId, text);
                    // Each new decoration gets a span from 0 to the full duration, scaled by 1000
                    // into the span unit that onChange divides back to milliseconds.
                    TimelineTimeSpan timeSpan = timelineEditor.addTimeSpan(0, mVideoDuration * 1000);
                    timeSpan.setTimeSpanShadowViewBg(R.drawable.lv_sticker_timelinespan_selected_bg);
                    LvDecorateBaseProxy decorateProxy = new LvLabelProxy(label, timelineEditor, timeSpan, mVideoWidth, mVideoHeight, AbsDecorate.DECORATE_TYPE_LABEL);
                    // The proxy is given the video frame rate, and the span listener is attached
                    // before the proxy reaches the overlay, so the first drag of the span already
                    // moves the cursor.
                    decorateProxy.setFrameRate(mVideoFrameRate);
                    addTimeSpanListener(decorateProxy);
                    mDecorateRectView.addDecorate(decorateProxy);
                }
            }
        });
        inputDialog.setMaxLength(5);
        inputDialog.setMinLength(3);
        inputDialog.setFilterEnterChar(true);
        inputDialog.show();
    }

    /**
     * Returns false, after a toast, when the file is missing or 10 valid stickers already exist;
     * callers use the result to decide whether to record selection and analytics.
     */
    private boolean addSticker(int stickerId, String filePath) {
        if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExist(filePath)) {
            AHCustomToast.makeTextShow(getActivity(), 0, getResources().getString(R.string.lv_sticker_unavailable));
            return false;
        }
        // Only valid proxies count, so stickers marked for deletion in this session do not count
        // toward the cap of 10.
        if (mDecorateRectView.getValidStickerProxyCount() >= 10) {
            AHCustomToast.makeTextShow(getActivity(), 0, getResources().getString(R.string.lv_sticker_max_count));
            return false;
        }
        // The player pauses, the icon switches to paused and the overlay is shown before the proxy
        // is added, so the new sticker is drawn over a still frame.
        mLiveWindowPlayer.pause();
        setPauseUI();
        mDecorateRectView.setVisibility(View.VISIBLE);
        LvAnimSticker sticker = LvDecorateManager.createAnimSticker(stickerId, filePath);
        TimelineTimeSpan timeSpan = timelineEditor.addTimeSpan(0, mVideoDuration * 1000);
        timeSpan.setTimeSpanShadowViewBg(R.drawable.lv_sticker_timelinespan_selected_bg);
        LvDecorateBaseProxy decorateProxy = new LvStickerProxy(sticker, timelineEditor, timeSpan, mVideoWidth, mVideoHeight, AbsDecorate.DECORATE_TYPE_ANIM_STICKER);
        decorateProxy.setFrameRate(mVideoFrameRate);
        addTimeSpanListener(decorateProxy);
        mDecorateRectView.addDecorate(decorateProxy);
        return true;
    }

    /**
     * Opens a dialog that allows up to 24 characters; on confirm, the caption is built with the
     * chosen background colour and gets a whole-video span.
     */
    private void addTextCaption(final String bgColor) {
        CaptureInputDialog inputDialog = new CaptureInputDialog(getActivity(), new CaptureInputDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    try {
                        String text = ((CaptureInputDialog) dialog).getUserInputText();
                        LvTextCaption textCaption = LvDecorateManager.createTextCaption(bgColor, text);

                        TimelineTimeSpan timeSpan = timelineEditor.addTimeSpan(0, mVideoDuration * 1000);
                        // Unlike the sticker and label paths, a null span is tolerated here and
                        // still passed to the proxy.
                        if (timeSpan != null) {
                            timeSpan.setTimeSpanShadowViewBg(R.drawable.lv_sticker_timelinespan_selected_bg);
                        }
                        LvDecorateBaseProxy textCaptionProxy = new LvTextCaptureProxy(
                                textCaption, timelineEditor, timeSpan, mVideoWidth, mVideoHeight, AbsDecorate.DECORATE_TYPE_TEXT_CAPTION);
                        textCaptionProxy.setFrameRate(mVideoFrameRate);
                        addTimeSpanListener(textCaptionProxy);
                        mDecorateRectView.addDecorate(textCaptionProxy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        inputDialog.setMaxLength(24);
        inputDialog.show();
    }

    // 是否是竖屏视频
    private boolean isVerticalVideo() {
        // For example 1080 by 1920 gives 0.5625, so the video is vertical; a square video, at
        // exactly 1.0, is not.
        return mVideoRatio < 1.0f;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LvLog.i(TAG, "贴图页面->visible=%s", !hidden);
        // Reacts only to a real change. On becoming visible again, it undoes what the exit paths
        // did: it clears isExitPage, reloads data and the trim range, re-attaches the player
        // listeners and returns to the sticker tab.
        if (isHidden != hidden) {
            isHidden = hidden;
            if (!hidden) {
                isExitPage = false;
                initData();
                mLiveWindowPlayer.setOnTouchListener(this);
                mLiveWindowPlayer.addPlaybackListener(mSimplePlaybackListener);
                switchBottomTab(SET_DOMAIN_ANIM_STICHER);
            }
        }
    }


    /**
     * Second half of the startup gate; if initData has already run, this starts playback.
     */
    public void notifyEnterPageFinished() {
        isEnterAnimEnd = true;
        if (isEnterPage && !isInitStartPlayer) {
            initStartPlayer();
        }
    }

    /**
     * Marks the start as done first, so neither gate path can trigger it again, and then moves
     * drawing to the overlay before playback begins.
     */
    public void initStartPlayer() {
        isInitStartPlayer = true;
        switchToDecorateViewRender();
        // Stopping before starting makes playback begin from the start of the range even if the
        // player was mid-stream.
        mLiveWindowPlayer.stopPlay();
        mLiveWindowPlayer.startPlay();
    }

    /**
     * While editing, decorations are drawn by the overlay, so the filter's items are cleared, and
     * the player is refreshed so the current frame shows no baked-in copy. Only decorations whose
     * span covers the cursor are then shown.
     */
    private void switchToDecorateViewRender() {
        mDecorateRectView.hideAllDecorate();
        mDecorateRectView.setVisibility(View.VISIBLE);
        if (mGpuLabelFilter != null) {
            mGpuLabelFilter.removeAllItems();
        }
        mLiveWindowPlayer.refresh();
        mDecorateRectView.changeDecorateVisibleByTime();
    }


    private void initData() {
        // The player's custom times are divided by 1000 to get milliseconds; on later entries,
        // only the timeline's clip mask is updated, to the possibly changed trim range.
        trimIn = mLiveWindowPlayer.getCustomStartTime() / 1000;
        trimOut = mLiveWindowPlayer.getCustomEndTime() / 1000;
        if (!mHasInitFragment) {
            initThumbnailSpan();
        } else {
            timelineEditor.updateClipMaskByTrimChanged(trimIn, trimOut, mVideoDuration);
        }

        mLiveWindowPlayerController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // The cursor and indicator are reset to the trim start, so each entry begins at the start
        // of the trimmed range.
        mCurrentTimeMs = trimIn;
        indicatorView.updateOffset(mCurrentTimeMs);

        mDecorateRectView.setTimelinePos(mCurrentTimeMs);


        isEnterPage = true;
        indicatorView.setIndicatorDragEnable(false);  //初始化时禁止拖动 indicator
        // First half of the startup gate; starts playback only if the enter animation has already
        // finished.
        if (isEnterAnimEnd && !isInitStartPlayer) {
            initStartPlayer();
        }

        stickerTipsView.setText("点击选择贴纸");

        // The old list is emptied and the loading view shown before the new request, so stale
        // entries never show; setCancel(false) undoes the setCancel(true) left by the last exit.
        mStickerEntityList.clear();
        adapter.notifyDataSetChanged();
        showLoading();
        mPresenter.setCancel(false);
        mPresenter.request();
    }


    /**
     * Loading state: spinner only, with the list, error text and reload button hidden and the more
     * button invisible but still taking its space.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTipsView.setVisibility(View.VISIBLE);
        errorTipsView.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        mStickerListView.setVisibility(View.GONE);
        chooseMoreBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty state: the more button stays visible so a full catalogue can still be browsed even
     * when the hot list is empty.
     */
    private void showNoData() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorTipsView.setVisibility(View.VISIBLE);
        errorTipsView.setText(getResources().getString(R.string.lv_sticker_no_data_text));
        reloadBtn.setVisibility(View.GONE);
        mStickerListView.setVisibility(View.GONE);
        chooseMoreBtn.setVisibility(View.VISIBLE);
        loadingTipsView.setVisibility(View.GONE);
    }

    @Override
    public void fillStickerData(StickerListResult stickerListResult) {
        if (isExitPage) {
            return;
        }
        if (stickerListResult == null || stickerListResult.getHot() == null
                || stickerListResult.getHot().getList() == null || stickerListResult.getHot().getList().isEmpty()) {
            mAnimStickerLoadStatus = STICKER_LOAD_NODATA;
        } else {
            mAnimStickerLoadStatus = STICKER_LOAD_SUCCESS;
            mStickerEntityList.clear();
            mStickerEntityList.addAll(stickerListResult.getHot().getList());
            adapter.notifyDataSetChanged();
        }
        // The status is always stored, but views change only while the sticker tab is current;
        // switchBottomTab applies it later otherwise.
        if (mCurSetDomain == SET_DOMAIN_ANIM_STICHER) {
            showAnimStickerDataByStatus();
        }
    }

    /**
     * Error state: shows the error text and the reload button, which calls the presenter's request
     * again.
     */
    private void showNetError() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorTipsView.setVisibility(View.VISIBLE);
        errorTipsView.setText(getResources().getString(R.string.lv_sticker_loading_error_tip));
        reloadBtn.setVisibility(View.VISIBLE);
        mStickerListView.setVisibility(View.GONE);
        chooseMoreBtn.setVisibility(View.INVISIBLE);
        loadingTipsView.setVisibility(View.GONE);
    }

    /**
     * 根据状态展示动画贴图
     */
    private void showAnimStickerDataByStatus() {
        // Maps the stored status to one of the three states, or on success shows the list and the
        // more button and hides the loading layout.
        if (mAnimStickerLoadStatus == STICKER_LOAD_NODATA) {
            showNoData();
        } else if (mAnimStickerLoadStatus == STICKER_LOAD_SUCCESS) {
            loadingLayout.setVisibility(View.GONE);
            mStickerListView.setVisibility(View.VISIBLE);
            chooseMoreBtn.setVisibility(View.VISIBLE);
        } else if (mAnimStickerLoadStatus == STICKER_LOAD_ERROR) {
            showNetError();
        } else if (mAnimStickerLoadStatus == STICKER_LOAD_LOADING) {
            showLoading();
        }
    }

    @Override
    public void onNetError(int code, String msg) {
        // The status is stored even after exit, but the views are left alone then.
        mAnimStickerLoadStatus = STICKER_LOAD_ERROR;
        if (isExitPage) {
            return;
        }
        if (mCurSetDomain == SET_DOMAIN_ANIM_STICHER) {
            showNetError();
        }
    }

    @Override
    public void onStickerDownload(boolean success, StickerEntity entity) {
        // isAdded is checked because getResources and getActivity fail or return null once the
        // fragment is detached, and a download can finish after that.
        if (isExitPage || !isAdded()) {
            return;
        }
        if (success) {
            // After a download the entity is recorded as selected before addSticker runs, so it is
            // recorded even if adding then fails.
            mPresenter.onStickerSelected(entity);
            if (addSticker(entity.getId(), entity.getSavePath())) {
                PVManager.forEditStickerClick(getContext(), entity.getId());
            }
        } else {
            AHCustomToast.makeTextShow(getActivity(), 0, getResources().getString(R.string.lv_sticker_unavailable));
        }
        // Runs on success and failure alike so the item's download state redraws.
        adapter.notifyDataSetChanged();
    }

    private void initDrawRect() {
        // The overlay needs the video ratio to work out the area inside the player where the
        // video, and so each decoration, is drawn.
        mDecorateRectView.setVideoRatio(mVideoRatio);
        mDecorateRectView.calcVisibleDrawRect(mVideoRatio);
        mDecorateRectView.setDecorateTouchEventListener(new LvDecorateRectView.OnTouchListener() {
            @Override
            public void onDrag(LvDecorateBaseProxy decorateProxy, PointF startPoint, PointF endPoint, boolean isValidMove) {
                LvLog.d(TAG, "[ylq], onDrag , isValidMove = %b", isValidMove);
                // Any drag pauses playback, so the decoration is moved against a still frame with
                // visibility matched to the paused time.
                if (mLiveWindowPlayer.isPlaying()) {
                    mLiveWindowPlayer.pause();
                    mDecorateRectView.changeDecorateVisibleByTime();
                    setPauseUI();
                }

                // A real move ends the proxy's pending confirm mode, so the next tap is read as a
                // tap again.
                if (isValidMove) {
                    if (decorateProxy.isChangeConfirmActive()) {
                        decorateProxy.setChangeConfirmActive(false);
                    }
                }
            }

            @Override
            public void onScale(LvDecorateBaseProxy decorateProxy, float scale) {

            }

            @Override
            public void onRotate(LvDecorateBaseProxy decorateProxy, float rotate) {

            }

            @Override
            public void onDel(LvDecorateBaseProxy decorateProxy) {
                // A deleted decoration also loses its filter render item, so it is not drawn into
                // the video.
                if (mGpuLabelFilter != null) {
                    mGpuLabelFilter.removeItem(decorateProxy.getVideoRenderItem());
                }
            }

            @Override
            public boolean onTouchDown(LvDecorateBaseProxy decorateProxy) {
                // Touching a decoration while playing pauses playback and tells the overlay to
                // ignore multi-finger handling for this gesture.
                if (mLiveWindowPlayer.isPlaying()) {
                    mDecorateRectView.setNotHandMultiFingerEvent(true);
                    mLiveWindowPlayer.pause();
                    mDecorateRectView.changeDecorateVisibleByTime();
                    setPauseUI();
                }
                // The bottom tab follows the touched decoration's type, so the picker that edits
                // it is shown.
                if (decorateProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
                    switchBottomTab(SET_DOMAIN_ANIM_STICHER);
                } else if (decorateProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
                    switchBottomTab(SET_DOMAIN_LABEL);
                } else if (decorateProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                    switchBottomTab(SET_DOMAIN_TEXT);
                }
                // Returns false, so the overlay's own touch handling carries on.
                return false;
            }

            @Override
            public void onSingleTapConfirmed(final LvDecorateBaseProxy decorateProxy, MotionEvent event, boolean isValidTouch) {
                Log.d(TAG, "[ylq], onSingleTapConfirmed, switchDecorate = " + isValidTouch);
                // A tap that hits no decoration does nothing.
                if (decorateProxy == null) {
                    return;
                }

                // When confirm mode is active, the first tap only clears it. A tap the overlay
                // marks as valid, or any tap on a sticker, ends here without opening a dialog.
                if (decorateProxy.isChangeConfirmActive()) {
                    LvLog.d(TAG, "onSingleTapConfirmed isChangeConfirmActive");
                    decorateProxy.setChangeConfirmActive(false);
                } else {
                    if (isValidTouch) {
                        return;
                    }
                    // 贴纸不能编辑文本
                    if (decorateProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
                        return;
                    }
                    CaptureInputDialog inputDialog = new CaptureInputDialog(getActivity(), new CaptureInputDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                String text = ((CaptureInputDialog) dialog).getUserInputText();
                                decorateProxy.updateDecorateContent(text);
                                mDecorateRectView.invalidate();
                            }
                        }
                    });
                    // The dialog opens with the current text, and a confirmed edit replaces the
                    // content and redraws the overlay.
                    inputDialog.setDefaultText(decorateProxy.getDecorateContent());
                    // 文字：输入最大长度为 24
                    if (decorateProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                        inputDialog.setMaxLength(24);
                    } else {
                        // Labels keep the 3 to 5 character, no-enter rule from addLabel, so edits
                        // follow the same limits as creation.
                        inputDialog.setMaxLength(5);
                        inputDialog.setMinLength(3);
                        inputDialog.setFilterEnterChar(true);
                    }
                    inputDialog.show();
                }
            }

            @Override
            public void onDoubleTap(LvDecorateBaseProxy decorateProxy, MotionEvent event, boolean isValidTouch) {

            }

            @Override
            public void onBeyondDrawRectClick() {

            }
        });
    }

    /**
     * Sets up the seek indicator and builds the thumbnail timeline; initData calls it only on the
     * first entry.
     */
    public void initThumbnailSpan() {
        indicatorView.setOnSeekListener(new TimelineIndicator.OnSeekListener() {
            @Override
            public void onSeek(long currentTimeMs, boolean isDragInvalid) {
                LvLog.d(TAG, "ThumbnailIndicator,OnSeekListener,currentTimeMs= %d, isDragEnd = %b", currentTimeMs, isDragInvalid);
                if (mLiveWindowPlayer.isPlaying()) {
                    mLiveWindowPlayer.pause();
                }
                mLiveWindowPlayer.seekTimeline(currentTimeMs);
                mCurrentTimeMs = currentTimeMs;
                // isPressIndicatorSeek stays true while the indicator drag is still in progress,
                // which blocks playback ticks from moving the cursor back until it ends.
                isPressIndicatorSeek = !isDragInvalid;
                setPauseUI();
                mDecorateRectView.setTimelinePos(mCurrentTimeMs);
                mDecorateRectView.changeDecorateVisibleByTime();
            }
        });
        timelineEditor.setClickable(true);
        timelineEditor.setFocusableInTouchMode(true);
        // Sets the shortest span length the timeline editor allows for a decoration.
        timelineEditor.setMinDuration(1000L);
        timelineEditor.setIndicatorView(indicatorView);
        // Frames are grabbed with the hardware decoder unless the device is on the blacklist.
        timelineEditor.setGrapFrameByHardwareDecode(!BlackList.isInEditGrapFrameHardwareDecodeBlackList());

        /**
         * Mi 10 机型使用单独的右边距
         */
        float timeLineMarginRight = getResources().getDimension("Mi 10".equals(Build.MODEL) ? R.dimen.sticker_gallery_margin_right_for_M10 : R.dimen.sticker_gallery_margin_right);
        // The width is the screen width minus both margins, rounded by adding 0.5 before
        // truncating: for example 1080 minus 40.0 minus 50.0 plus 0.5 gives 990.5, which becomes
        // 990.
        int mWidth = (int) (ScreenUtils.getScreenWidth(getActivity()) - timeLineMarginRight - getResources().getDimension(R.dimen.sticker_gallery_margin_left) + 0.5f);
        int mHeight = (int) (getResources().getDimension(R.dimen.lv_clip_thumbsequence_style2_height) + 0.5f);
        long totalDuration = mVideoDuration * 1000;
        // Times are scaled by 1000 into the timeline's unit, and the full-build flag is true on
        // the first entry.
        timelineEditor.initTimelineEditor(mVideoPath, mWidth, mHeight, trimIn * 1000, trimOut * 1000, totalDuration, !mHasInitFragment, false);
    }

    /**
     * Tracks which icon the controller shows, apart from the player's own playing state; the two
     * helpers below only swap the image when this flag changes.
     */
    private boolean isPlaying;
    /**
     * Set by indicator and span drags; while true, updateByPlayPositionChanged ignores playback
     * ticks.
     */
    private boolean isPressIndicatorSeek;


    /**
     * Public so other code can force the paused icon; it does not pause the player itself.
     */
    public void setPauseUI() {
        if (isPlaying) {
            isPlaying = false;
            mLiveWindowPlayerController.setImageResource(R.drawable.sticker_play_pause);
        }
    }


    private void setPlayingUI() {
        if (!isPlaying) {
            isPlaying = true;
            mLiveWindowPlayerController.setImageResource(R.drawable.sticker_play_resume);
        }
    }

    /**
     * Pausing hides decorations outside the current time. Playing first clears the selection, then
     * restarts from the range start when the cursor is at or past either bound, otherwise resumes:
     * with a range of 0 to 15000, a cursor at 15000 or at 0 restarts, and 7000 resumes.
     */
    private void togglePlay() {
        if (isPlaying) {
            mLiveWindowPlayer.pause();
            mDecorateRectView.changeDecorateVisibleByTime();
            setPauseUI();
        } else {
            mDecorateRectView.clearActive();
            if (mCurrentTimeMs <= trimIn || mCurrentTimeMs >= trimOut) {
                mLiveWindowPlayer.stopPlay();
                mLiveWindowPlayer.startPlay();
            } else {
                mLiveWindowPlayer.resume();
            }
            setPlayingUI();
        }
    }

    /**
     * Any change to the proxy's span, from dragging it or editing its edges, moves the cursor to
     * the span's start, pauses playback and seeks there.
     */
    private void addTimeSpanListener(LvDecorateBaseProxy decorateProxy) {
        decorateProxy.setSpanChangeListener(new LvDecorateBaseProxy.OnSpanChangeListener() {
            private boolean isCalledPauseUI;

            @Override
            public void onChange(long startTime, long duration, boolean isDragEnd, boolean isTimespanEditDown) {
                LvLog.d(TAG, "setSpanChangeListener, timeStamp = %s", startTime);
                // Span times are 1000 times finer than the cursor, so for example a start of
                // 2500000 becomes 2500 ms.
                mCurrentTimeMs = startTime / 1000;
                indicatorView.updateOffset(mCurrentTimeMs);
                if (mLiveWindowPlayer.isPlaying()) {
                    mLiveWindowPlayer.pause();
                    setPauseUI();
                }

                mLiveWindowPlayer.seekTimeline(mCurrentTimeMs);
                // The seek guard stays on until the span drag ends, so playback ticks do not fight
                // the drag.
                isPressIndicatorSeek = !isDragEnd;
                mDecorateRectView.setTimelinePos(mCurrentTimeMs);
                mDecorateRectView.changeDecorateVisibleByTime();
            }
        });

    }

    /**
     * Cancel path, guarded against running twice. It resets the startup gate and load status for
     * the next entry, stops presenter callbacks, detaches the player listeners, rolls decorations
     * back and then tells the host.
     */
    @Override
    public void onEditCancel(boolean isExit) {
        if (isExitPage) {
            return;
        }
        mAnimStickerLoadStatus = STICKER_LOAD_LOADING;
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        // setCancel(true) makes the presenter stop delivering for this session; initData clears it
        // on the next entry.
        mPresenter.setCancel(true);
        mLiveWindowPlayer.setOnTouchListener(null);
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        setPauseUI();
        stickerTipsView.setText("点击选择贴纸");
        // true asks setDecorateRender to discard this session's additions and restore changed
        // decorations.
        setDecorateRender(true);
        if (mOnStickerEditListener != null) {
            mOnStickerEditListener.onEditStickerCancel();
        }
    }

    /**
     * Confirm path: the same resets as cancel, plus saving the user's chosen sticker order, and
     * then decorations are committed to the filter.
     */
    @Override
    public void onEditConfirm() {
        if (isExitPage) {
            return;
        }
        mAnimStickerLoadStatus = STICKER_LOAD_LOADING;
        isExitPage = true;
        isInitStartPlayer = false;
        isEnterAnimEnd = false;
        isEnterPage = false;
        mPresenter.setCancel(true);
        stickerTipsView.setText("点击选择贴纸");
        setPauseUI();
        // The order is saved from the shared list before the page is hidden, so the next visit can
        // reflect it.
        mPresenter.saveUserChoseOrder(mStickerEntityList);
        mLiveWindowPlayer.setOnTouchListener(null);
        mLiveWindowPlayer.removePlaybackListener(mSimplePlaybackListener);
        setDecorateRender(false);
        if (mOnStickerEditListener != null) {
            mOnStickerEditListener.onEditStickerOk();
        }
    }

    /**
     * Runs after pending UI work on the overlay. It empties the filter, re-adds each kept
     * decoration from all three kinds, refreshes the player so the video shows them, then hides
     * the overlay's own drawing.
     */
    private void setDecorateRender(final boolean isCancel) {
        mDecorateRectView.post(new Runnable() {
            @Override
            public void run() {
                // The filter is rebuilt from scratch each time, so no item from the editing
                // session or an earlier one is left behind.
                mGpuLabelFilter.removeAllItems();
                List<LvDecorateBaseProxy> stickerProxyList = mDecorateRectView.getStickerProxyList();
                checkDecorateRenderWithState(stickerProxyList, isCancel);

                List<LvDecorateBaseProxy> labelProxyList = mDecorateRectView.getLabelProxyList();
                checkDecorateRenderWithState(labelProxyList, isCancel);

                List<LvDecorateBaseProxy> textCaptionProxyList = mDecorateRectView.getTextCaptionProxyList();
                checkDecorateRenderWithState(textCaptionProxyList, isCancel);

                mDecorateRectView.invalidate();
                mLiveWindowPlayer.refresh();
                // Drawing moves back to the video, so the overlay is hidden along with its
                // decorations.
                mDecorateRectView.setVisibility(View.INVISIBLE);
                mDecorateRectView.hideAllDecorate();
            }
        });
    }

    /**
     * Settles every proxy of one kind when the page closes. On cancel (isCancel true), state 3
     * proxies were added in this session and are dropped; states 1 and 2 are rolled back with
     * restoreToLast() and then rendered; any other state is rendered unchanged. On confirm, only
     * state 2 proxies are dropped and all others are rendered. Every proxy visited ends in state
     * 4, so the next session starts from one common baseline.
     */
    private void checkDecorateRenderWithState(List<LvDecorateBaseProxy> decorateList, boolean isCancel) {
        if (decorateList == null || decorateList.size() == 0) {
            return;
        }
        // Removal goes through the iterator so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        Iterator<LvDecorateBaseProxy> iterator = decorateList.iterator();
        while (iterator.hasNext()) {
            LvDecorateBaseProxy decorateProxy = iterator.next();
            if (isCancel) {
                if (decorateProxy.getState() == LvDecorateBaseProxy.STATE_ADD) {
                    // 新增的，删除
                    iterator.remove();
                    // The proxy is also removed from the overlay, not only from the list it was
                    // fetched from.
                    mDecorateRectView.removeDecorate(decorateProxy);
                } else if (decorateProxy.getState() == LvDecorateBaseProxy.STATE_UPDATE
                        || decorateProxy.getState() == LvDecorateBaseProxy.STATE_DELETE) {
                    decorateProxy.restoreToLast();
                    addDecorateToRender(decorateProxy);
                } else {
                    // 没有改变，无需恢复
                    addDecorateToRender(decorateProxy);
                }
            } else {
                if (decorateProxy.getState() == LvDecorateBaseProxy.STATE_DELETE) {
                    iterator.remove();
                    mDecorateRectView.removeDecorate(decorateProxy);
                } else {
                    addDecorateToRender(decorateProxy);
                }
            }
            // Every proxy visited is marked done after its branch, including the removed ones.
            decorateProxy.setState(LvDecorateBaseProxy.STATE_DONE);
        }
    }

    /**
     * Render width is always the window width. For a vertical video the height is the window
     * height, otherwise width over ratio: a 1080 window with a 16:9 video gives 1080 / 1.7778,
     * about 607. The player's size and the window height are passed along so the item can map
     * overlay positions into the video.
     */
    private void addDecorateToRender(LvDecorateBaseProxy proxy) {
        float videoRatio = mVideoRatio;
        int renderWidth = mScreenWidth;
        int renderHeight = videoRatio < 1 ? mScreenHeight : (int) (mScreenWidth / videoRatio);
        int playWidth = mLiveWindowPlayer.getWidth();
        int playHeight = mLiveWindowPlayer.getHeight();
        int surfaceHeight = mScreenHeight;
        proxy.addVideoRenderItem(mGpuLabelFilter, renderWidth, renderHeight, playWidth, playHeight,surfaceHeight);
    }

    public List<StickerInfo> getStickerInfoBackup() {
        return stickerInfoBackup;
    }

    public List<StickerInfo> getCaptionInfoBackup() {
        return captionInfoBackup;
    }

    /**
     * Back press asks the same exit question as the top back button, and only the dialog's OK
     * leads to cancel.
     */
    @Override
    public void onBackPress() {
        showExitTipDialog();
    }

    @Override
    public void onClick(View v) {
        // All buttons are dead after exit. The ids are distinct, so at most one branch acts, and
        // only the more, reload, confirm and back buttons are debounced.
        if (isExitPage) {
            return;
        }
        if (v.getId() == R.id.sticker_choose_more) {
            if (mDoubleClickUtil.isFastDoubleClick(500)) {
                return;
            }
            startActivityForResult(new Intent(getActivity(), StickerChooseActivity.class), REQUEST_CODE_MORE);
        }

        if (v.getId() == R.id.sticker_choose_reload) {
            if (mDoubleClickUtil.isFastDoubleClick(500)) {
                return;
            }
            mPresenter.request();
        }
        if (v.getId() == R.id.editor_top_bar_ok) { // 确定
            if (mDoubleClickUtil.isFastDoubleClick(500)) {
                return;
            }
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) { // 取消
            if (mDoubleClickUtil.isFastDoubleClick(500)) {
                return;
            }
            showExitTipDialog();
        }
        // Tab taps first clear the active decoration, so picker taps afterwards create new items
        // instead of editing the old one.
        if (v.getId() == R.id.tv_sticker) {
            mDecorateRectView.clearActive();
            switchBottomTab(SET_DOMAIN_ANIM_STICHER);
        }
        if (v.getId() == R.id.tv_text) {
            mDecorateRectView.clearActive();
            switchBottomTab(SET_DOMAIN_TEXT);
            PVManager.captionTabClickEvent(getActivity(), "1");
        }
        if (v.getId() == R.id.tv_label) {
            mDecorateRectView.clearActive();
            switchBottomTab(SET_DOMAIN_LABEL);
            PVManager.captionTabClickEvent(getActivity(), "2");
        }
    }

    /**
     * Only the OK button has a listener, which runs the cancel path; the other button passes null,
     * so this fragment's state is left unchanged.
     */
    private void showExitTipDialog() {
        AHCustomDialog.showOKAndCancelDialog(getActivity(), null, getResources().getString(R.string.littleav_editor_sticker_page_exit_tip),
                getResources().getString(R.string.littleav_editor_sticker_page_exit_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEditCancel(false);
                    }
                }, getResources().getString(R.string.littleav_editor_sticker_page_exit_cancel), null).applyTitleStyleToMessage();
    }

    /**
     * Stores the tab and swaps the visible picker. The sticker tab leaves its list, loading and
     * more-button visibility to the stored load status, while the other tabs hide all sticker
     * widgets.
     */
    private void switchBottomTab(int cuSetDomain) {
        mCurSetDomain = cuSetDomain;
        if (cuSetDomain == SET_DOMAIN_ANIM_STICHER) {
            mBottomStickerTv.setSelected(true);
            mBottomLabelTv.setSelected(false);
            mBottomTextTv.setSelected(false);
            mTextBGRecyclerView.setVisibility(View.GONE);
            mLabelRecyclerView.setVisibility(View.GONE);
            showAnimStickerDataByStatus();
        } else if (cuSetDomain == SET_DOMAIN_TEXT) {
            mBottomTextTv.setSelected(true);
            mBottomStickerTv.setSelected(false);
            mBottomLabelTv.setSelected(false);
            chooseMoreBtn.setVisibility(View.GONE);
            mStickerListView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            mLabelRecyclerView.setVisibility(View.GONE);
            mTextBGRecyclerView.setVisibility(View.VISIBLE);
        } else if (cuSetDomain == SET_DOMAIN_LABEL) {
            mBottomLabelTv.setSelected(true);
            mBottomTextTv.setSelected(false);
            mBottomStickerTv.setSelected(false);
            chooseMoreBtn.setVisibility(View.GONE);
            mStickerListView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            mTextBGRecyclerView.setVisibility(View.GONE);
            mLabelRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A chosen sticker from the browse-more screen is added 300 ms later via the presenter's
     * handler, rechecking isExitPage at that point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MORE && resultCode == Activity.RESULT_OK) {
            mPresenter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isExitPage) {
                        return;
                    }
                    // The choice is taken from a static slot on the presenter rather than from the
                    // result intent, and polling consumes it.
                    StickerEntity entity = StickerListPresenter.pollChoseStickerEntity();
                    if (entity != null) {
                        if (addSticker(entity.getId(), entity.getSavePath())) {
                            // On success the list is forced visible even if the status was no data
                            // or error, and the new sticker is added to the adapter with the list
                            // scrolled back to its start.
                            loadingLayout.setVisibility(View.GONE);
                            mStickerListView.setVisibility(View.VISIBLE);
                            chooseMoreBtn.setVisibility(View.VISIBLE);
                            adapter.addOneSticker(entity);
                            mStickerListView.scrollToPosition(0);
                            PVManager.forEditStickerClick(getContext(), entity.getId());
                        }
                    }

                }
            }, 300);
        }
    }

    /**
     * Consumes every touch on the player while the page is active, so the player's own gestures do
     * not act; after exit it returns false and lets events pass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LvLog.d(TAG, "onTouch 1111, action = %d", event.getAction());
        if (isExitPage) {
            return false;
        }

        if (event.getPointerCount() > 1) {

        }
        return true;
    }

    /**
     * Returns null when detached. It casts the host to the editor activity, so any other host
     * throws ClassCastException.
     */
    public ArrayList<EffectFxInfo> getEffectFxInfoBackup() {
        return getActivity() != null ? ((AHVideoEditorActivity) getActivity()).getEffectFxInfoBackup() : null;
    }


    /**
     * Implemented by the host and called at the end of the cancel or confirm path, after the flags
     * are reset.
     */
    public interface OnStickerEditListener {
        void onEditStickerCancel();

        void onEditStickerOk();
    }

    /**
     * Releases the timeline editor's resources, drops the host listener and tells the presenter to
     * shut down; each step is null-checked because onCreateView may never have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timelineEditor != null) {
            timelineEditor.dispose();
        }
        if (mOnStickerEditListener != null) {
            mOnStickerEditListener = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Playback ticks and completion both go through updateByPlayPositionChanged; completion passes
     * trimOut, so the cursor lands on the range end and the next play restarts.
     */
    private NvsLiveWindowPlayer.LvSimplePlaybackListener mSimplePlaybackListener = new NvsLiveWindowPlayer.LvSimplePlaybackListener() {
        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long currentTimeMs) {
            updateByPlayPositionChanged(currentTimeMs);
        }

        @Override
        public void onPlaybackStopped(AhTimeline timeline) {
            setPauseUI();
        }

        // The indicator was locked in initData; it becomes draggable, after a delay, once playback
        // has actually started.
        @Override
        public void onPlaybackStart() {
            if (indicatorView != null) {
                indicatorView.setIndicatorDragDelayedEnable(true);
            }
        }

        @Override
        public void onPlaybackComplete() {
            updateByPlayPositionChanged(trimOut);
        }
    };

    /**
     * Ignored after exit and during indicator or span drags. Otherwise, only while the player is
     * really playing, it moves the indicator, shows the playing icon and updates the cursor and
     * which decorations are visible.
     */
    private void updateByPlayPositionChanged(long currentTimeMs) {
        if (isExitPage || isPressIndicatorSeek) {
            return;
        }
        if (mLiveWindowPlayer.isPlaying()) {
            indicatorView.updateOffset(currentTimeMs);
            setPlayingUI();
            mCurrentTimeMs = currentTimeMs;
            mDecorateRectView.setTimelinePos(currentTimeMs);
            mDecorateRectView.changeDecorateVisibleByTime();
        }
    }
}
