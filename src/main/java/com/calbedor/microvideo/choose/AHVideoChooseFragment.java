/*
 * Lets the user pick local videos and images for editing. On view creation it reads launch extras
 * and asks for storage permission, then loads every video and image on a background thread. The
 * result is posted to a main-thread Handler, which either fills a four-column grid or builds a
 * three-tab ViewPager. Each pick runs doSelect, which rejects unusable videos before selectVideo
 * toggles the item in mSelectedFiles, the ordered list shown in a draggable bottom strip. goNext
 * sends one video through preprocessing to the cut page, sends several to the multi-video editor,
 * or, in reselect mode, returns them as the activity result. While a jump is under way, isJumping
 * blocks clicks; onStop and the preprocess result clear it.
 */
package com.calbedor.microvideo.choose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaCodecWrapper;
import com.braretia.microvideo.utils.MediaUtil;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.ItemTouchCallback;
import com.calbedor.microvideo.common.view.SimpleItemTouchHelperCallback;
import com.calbedor.microvideo.common.view.tabbar.AHViewPagerTabBar;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.cut.AHVideoCutActivity;
import com.calbedor.microvideo.editor.activity.AHMultipleVideoEditorActivity;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.manager.LocalMediaMgr;
import com.calbedor.microvideo.support.CustomBaseFragment;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.LvPermissionUtil;
import com.calbedor.microvideo.utils.MediaUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 视频选取页面
 */
public class AHVideoChooseFragment extends CustomBaseFragment implements View.OnClickListener, ItemTouchCallback {
    private static final String TAG = "[YLQ]AHVideoChooseFragment";
    /**
     * Codes that the loader and the permission callbacks post to mHandler; MyHandler switches on
     * them to swap between the media views and the error layout.
     */
    public static final int MSG_LOAD_SUCCESS = 0;
    public static final int MSG_LOAD_FAIL = 1;
    public static final int MSG_LOAD_NODATA = 2;

    public static final int REQUEST_PERMISSION_CODE_STORAGE = 100;

    private RecyclerView mRecyclerView;
    private AHVideoChoseListAdapter mAdapter;
    private ViewPager mViewPager;
    private AHViewPagerTabBar mTabLayout;
    private RelativeLayout mTopContainer;
    private AHVideoChoosePagerAdapter mPagerAdapter;
    private Button mGoNextBtn;
    private AHErrorLayout mAHErrorLayout;
    /**
     * Stays 0 when the launch intent carries no InvokeParams; it is copied into the cut and
     * multi-editor intents.
     */
    private int mVideoPermission = 0;//视频时长权限，透传给后续页面

    /**
     * Started when the preprocess activity is launched and read in onActivityResult to log how
     * long that round trip took.
     */
    private TimeCalculator timeCalculator;
    private RecyclerView mSelectedListView;
    private TextView mSeletedNumTv;
    private TextView mSeletedTotalDurationTv;
    private TextView mSeletedTimeTv;
    private ImageView backLL;
    private Activity mActivity;
    /**
     * These three lists are written on the loader thread. createPagerDatas later reads them as the
     * ViewPager pages in the order all media, videos, images.
     */
    private ArrayList<AHVideoFileInfo> mVideoLists;
    private ArrayList<AHVideoFileInfo> mPicLists;
    private ArrayList<AHVideoFileInfo> mAllMediaLists;
    private LocalMediaMgr mLocalMediaMgr;
    /**
     * Intent handed in through setExtraIntent; handleExtraIntent reads its selected-count extra to
     * choose the selection limit and reselect mode.
     */
    Intent mExtraIntent;
    /**
     * True when the extra intent carries a non-negative selected count. The limit then shrinks,
     * the 3-second minimum is skipped, and Next returns the picks as a result instead of opening
     * an editor.
     */
    private boolean mIsReselect;
    /**
     * Both values come from the host activity's launch intent in initData and are forwarded
     * unchanged to every editor page that is opened.
     */
    private InvokeParams mInvokeParams;
    private HashMap<String, String> mQueryParameters;
    /**
     * Built on the thread that constructs the fragment, so loader results posted here update views
     * on that thread rather than on the worker thread.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * alive; messages that arrive after the fragment is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AHVideoChooseFragment> fragmentWRF;

        public MyHandler(AHVideoChooseFragment fragment) {
            fragmentWRF = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AHVideoChooseFragment fragment = fragmentWRF.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    fragment.mAHErrorLayout.setVisibility(View.GONE);
                    // msg.obj is the sorted all-media list from load(). The grid appends it
                    // directly; in pager mode it is not used, and initViewPager reads the three
                    // field lists instead.
                    ArrayList<AHVideoFileInfo> lists = (ArrayList<AHVideoFileInfo>) msg.obj;
                    if (fragment.useRecyleList) {
                        fragment.mRecyclerView.setVisibility(View.VISIBLE);
                        // addAll appends, so repeat loads are prevented only by the non-empty
                        // check at the top of loadVideoCheckPermission.
                        fragment.mAdapter.addAll(lists);
                        fragment.mAdapter.notifyDataSetChanged();
                        fragment.mRecyclerView.scrollToPosition(0);
                    } else {
                        fragment.mRecyclerView.setVisibility(View.GONE);
                        fragment.initViewPager();
                    }
                    break;
                // Sent when the storage request is denied or write permission is still missing
                // after the request returns.
                case MSG_LOAD_FAIL:
                    fragment.mAHErrorLayout.setVisibility(View.VISIBLE);
                    fragment.mAHErrorLayout.setErrorType(1);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.mRecyclerView.scrollToPosition(0);
                    break;
                // Sent when the loader returns null or an empty list.
                case MSG_LOAD_NODATA:
                    fragment.mAHErrorLayout.setVisibility(View.VISIBLE);
                    fragment.mAHErrorLayout.setErrorType(3);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.mRecyclerView.scrollToPosition(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by both buttons: back uses a 500 ms window and Next a 900 ms window.
     */
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();

    /**
     * Makes the ViewPager offscreen limit go from 1 to 2 only once, whether it is triggered by the
     * 2-second delayed post or by selecting page 1 or 2.
     */
    boolean hasSetOffscreenPageLimit;
    /**
     * Only logged in notifyVideoChooseEvent; isDestroyed relies on isDetached instead.
     */
    private boolean hasDetach = false;

    /**
     * Always stores the intent. When isLogin is true it is applied at once, which resets the limit
     * and clears the selection. Otherwise it takes effect at the next initData.
     */
    public void setExtraIntent(Intent intent, boolean isLogin) {
        LvLog.d(TAG, "setExtraIntent:%s, isNew(%s)", intent, isLogin);
        this.mExtraIntent = intent;
        if (isLogin) {
            handleExtraIntent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_choose_ugc_video_list, container, false);
        backLL = (ImageView) root.findViewById(R.id.tv_back);
        mTopContainer = (RelativeLayout) root.findViewById(R.id.subject_title_lay);
        mTabLayout = root.findViewById(R.id.page_tab_bar);
        mViewPager = root.findViewById(R.id.viewpager);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mSelectedListView = root.findViewById(R.id.selected_list);
        mAHErrorLayout = root.findViewById(R.id.choose_errorlayout);
        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.littleav_local_video_choose_no_permission_errorlayou_tip));
        mAHErrorLayout.setFailActionContent(null);
        // Posted so the title bar's layout params exist before its top margin is changed. On
        // notched screens the helper recognises, the bar moves down by the status-bar height;
        // otherwise it moves down by the platform notch height, if there is one.
        mTopContainer.post(new Runnable() {
            @Override
            public void run() {
                boolean needAdjust = FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity());
                ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) mTopContainer.getLayoutParams();
                if (needAdjust) {//如果支持刘海屏
                    para.topMargin += ScreenUtils.getStatusBarHeight(getActivity());
                    mTopContainer.setLayoutParams(para);
                } else {
                    if (getActivity() != null && FullScreenFeatureUtils.isPNotchScreen(getActivity().getWindow())) {
                        para.topMargin += FullScreenFeatureUtils.getPVersionNotchHeight(getActivity().getWindow());
                        mTopContainer.setLayoutParams(para);
                    }
                }
            }
        });
        mSeletedTimeTv = root.findViewById(R.id.tv_seletedtime);
        mSeletedTotalDurationTv = root.findViewById(R.id.tv_total_duration);
        mSeletedTotalDurationTv.setTypeface(FontHelper.getAlternateBoldFont());
        mSeletedNumTv = root.findViewById(R.id.tv_seletednum);
        mSeletedNumTv.setTypeface(FontHelper.getAlternateBoldFont());
        mGoNextBtn = root.findViewById(R.id.btn_next);
        // Order matters: initView creates mAdapter before setListener attaches to it, and
        // setListener needs the footer views found above. initData then reads the intent, may
        // start loading and may clear the selection.
        initView();
        setListener();
        initData();
        return root;
    }

    /**
     * Starts page-view tracking keyed by the invoking channel, or 0 when there are no params;
     * onStop ends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        int channelId = 0;
        if (mInvokeParams != null) {
            channelId = mInvokeParams.getChannel();
        }
        PVManager.videoChoosePagePvBegin(String.valueOf(channelId));
    }

    /**
     * Reads the host activity's intent, not mExtraIntent, so mActivity must already be set by
     * onAttach.
     */
    private void initData() {
        Intent intent = mActivity.getIntent();
        mInvokeParams = (InvokeParams) intent.getSerializableExtra("target_request_parameter");
        mQueryParameters = (HashMap<String, String>) intent.getSerializableExtra("target_page_self_parameter");
        if (mInvokeParams != null) {
            // The duration permission comes only from InvokeParams; without params it keeps its
            // default of 0.
            mVideoPermission = mInvokeParams.canChangeDuration();
        }
        mLocalMediaMgr = LocalMediaMgr.getInstance(mActivity);
        loadVideoCheckPermission();
        handleExtraIntent();
    }

    /**
     * The error layout is visible from the start and is only hidden when MyHandler receives a
     * success message.
     */
    private void initView() {
        mAdapter = new AHVideoChoseListAdapter(mActivity);
        // Four items per row in the grid display.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerView.setAdapter(mAdapter);
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(4);
    }

    private void setListener() {
        backLL.setOnClickListener(this);
        mGoNextBtn.setOnClickListener(this);
        // A grid tap only selects while the adapter shows the video list. doSelect decides, and
        // the item's checked flag is flipped only when doSelect accepts it.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AHVideoFileInfo mediaFileInfo = mAdapter.getItem(position);
                if (mAdapter.isShowVideoList()) {
                    if (doSelect(mediaFileInfo)) {
                        updateVideoListSelected(position, mediaFileInfo);
                    }
                }
            }
        });
        initSelectedListView();
    }

    /**
     * Flips the item's own flag so it mirrors membership in mSelectedFiles, then refreshes either
     * the one grid row or every pager page.
     */
    private void updateVideoListSelected(int position, AHVideoFileInfo mediaFileInfo) {
        mediaFileInfo.setSelected(!mediaFileInfo.isSelected());
        if (useRecyleList) {
            mAdapter.notifyItemChanged(position);
        } else {
            mPagerAdapter.flushAll(mediaFileInfo);
        }
    }

    /**
     * mActivity is kept from attach onward; initData and isActivityAvailable read it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        hasDetach = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hasDetach = true;
    }

    /**
     * True when there is no host, when the host is destroyed or finishing, or when the fragment is
     * detached. notifyVideoChooseEvent uses it to ignore late events.
     */
    public boolean isDestroyed() {
        if (getActivity() == null ||
                getActivity().isDestroyed() ||
                getActivity().isFinishing() ||
                super.isDetached()) {
            return true;
        }
        return false;
    }

    /**
     * Starts a new thread on each call; the VideoLoadTask hooks load the media and then hand the
     * result to mHandler. Returns early when the fragment is not attached to an activity.
     */
    private void loadVideoList() {
        if (!isActivityAvailable()) {
            return;
        }
        Thread task = new Thread(new VideoLoadTask<ArrayList<AHVideoFileInfo>>() {
            @Override
            public ArrayList<AHVideoFileInfo> load() {
                // A new calculator before each step means each log line times only that query or
                // the sort.
                TimeCalculator loadTimeCalculator = new TimeCalculator();
                mVideoLists = mLocalMediaMgr.getAllVideo();
                LvLog.i(TAG, "getAllVideo:%d", loadTimeCalculator.calcTimeDuration("getAllVideo"));

                loadTimeCalculator = new TimeCalculator();
                mPicLists = mLocalMediaMgr.getAllPic();
                LvLog.i(TAG, "getAllPic:%d", loadTimeCalculator.calcTimeDuration("getAllPic"));

                loadTimeCalculator = new TimeCalculator();
                // Images go in first, then videos, and the combined list is then sorted by time
                // for the all-media page.
                mAllMediaLists = new ArrayList<>();
                mAllMediaLists.addAll(mPicLists);
                mAllMediaLists.addAll(mVideoLists);
                LocalMediaMgr.sortByTime(mAllMediaLists);
                LvLog.i(TAG, "sortByTime:%d", loadTimeCalculator.calcTimeDuration("sortByTime"));
                return mAllMediaLists;
            }

            @Override
            public void onLoadFinish(ArrayList<AHVideoFileInfo> result) {
                // A null or empty result means there is no media at all, and the no-data state is
                // shown.
                if (null != result && result.size() != 0) {
                    LvLog.d(TAG, "has video file");
                    Message msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS);
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } else {
                    LvLog.d(TAG, "no video file");
                    mHandler.sendEmptyMessage(MSG_LOAD_NODATA);
                }
            }
        });
        task.start();
    }

    /**
     * Loads at most once: in grid mode a filled adapter returns early, and in pager mode a
     * non-empty mAllMediaLists does. Otherwise it requests write storage, plus media-location
     * access on Android Q and later, and loads only if write storage is actually held.
     */
    public void loadVideoCheckPermission() {
        if (!isActivityAvailable()) {
            return;
        }
        if (useRecyleList) {
            if (mAdapter != null && mAdapter.getDatas().size() > 0) {
                return; //已加载过，不重复加载
            }
        } else {
            if (!CollectionUtils.isEmpty(mAllMediaLists)) {
                return; //已加载过，不重复加载
            }
        }
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        LvPermissionUtil.requestPermissionCommon(permissionList.toArray(new String[permissionList.size()]),
                new LvPermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedPermission) {
                        // onGranted may report only part of the request, so write permission is
                        // checked on its own; media location alone is not enough to load.
                        if (LvPermissionUtil.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            loadVideoList();
                        } else if (isActivityAvailable()) {
                            mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
                        }
                    }

                    @Override
                    public void onDenied(List<String> grantedPermission) {
                        if (isActivityAvailable()) {
                            mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // While a jump is pending, every click on this page is ignored.
        if (isJumping) {
            LvLog.d(TAG, "onClick, is jumping, not allow click");
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_back) {
            LvLog.d(TAG, "record, isJumping---->%b, mIsReselect---->%b", isJumping, mIsReselect);
            if (mDoubleClickUtil.isFastDoubleClick(500)) {//防止双击返回，关闭两次页面
                return;
            }
            if (!isJumping) {
                // In reselect mode the activity returns RESULT_CANCELED, so the caller gets a
                // cancel rather than a selection.
                if (mIsReselect) {
                    cancelResetChooseVideo();
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        } else if (id == R.id.btn_next) {
            // The longer window stops a double tap on Next from launching the next page twice.
            if (mDoubleClickUtil.isFastDoubleClick(900)) {
                return;
            }
            goNext();
        }
    }

    /**
     * Started for a result with request code REQUEST_CODE_LOCAL_VIDEO_PROCESS, and
     * onActivityResult forwards its output to the cut page. videoPath is a content Uri only on
     * Android Q and later; otherwise it is null.
     */
    private void startPreProcessLoadingActivity(Uri videoPath, String audioPath) {
        timeCalculator = new TimeCalculator();
        Intent intent = new Intent(mActivity, AHVideoPreProcessActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("key_video_editor_path", audioPath);
        intent.putExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY, videoPath);
        startActivityForResult(intent, CommConstants.REQUEST_CODE_LOCAL_VIDEO_PROCESS);
    }

    /**
     * Forwards the duration permission and both parameter extras so the cut page sees the same
     * invocation context. It is called from onActivityResult just before this activity finishes.
     */
    private void goVideoCutPage(Uri videoPath, String audioPath) {
        Intent intent = new Intent(mActivity, AHVideoCutActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("key_video_editor_path", audioPath);
        intent.putExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY, videoPath);
        intent.putExtra("user_video_permission", mVideoPermission);
        if (mInvokeParams != null) {
            intent.putExtra("target_request_parameter", mInvokeParams);
        }
        if (mQueryParameters != null) {
            intent.putExtra("target_page_self_parameter", mQueryParameters);
        }
        startActivity(intent);
    }

    /**
     * Used only when isTestEdit is set. It skips preprocessing, sends the raw file path straight
     * to the single-video editor, and omits the duration permission.
     */
    private void goVideoEditPage(String audioPath) {
        Intent intent = new Intent(mActivity, AHVideoEditorActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("key_video_editor_path", audioPath);
        if (mInvokeParams != null) {
            intent.putExtra("target_request_parameter", mInvokeParams);
        }
        if (mQueryParameters != null) {
            intent.putExtra("target_page_self_parameter", mQueryParameters);
        }
        startActivity(intent);
    }

    /**
     * Passes the whole ordered selection, so drag reordering in the bottom strip decides the clip
     * order the editor receives.
     */
    private void goMultiVideoEditPage(ArrayList<AHVideoFileInfo> selectList) {
        Intent intent = new Intent(mActivity, AHMultipleVideoEditorActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("key_multi_video_editor_path", selectList);
        intent.putExtra("user_video_permission", mVideoPermission);
        if (mInvokeParams != null) {
            intent.putExtra("target_request_parameter", mInvokeParams);
        }
        if (mQueryParameters != null) {
            intent.putExtra("target_page_self_parameter", mQueryParameters);
        }
        startActivity(intent);
    }

    /**
     * Reselect mode: returns the new picks under the same extra key the multi editor uses, then
     * closes this page.
     */
    private void responseMultiVideoEditResult() {
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.d(TAG, "===============responseMultiVideoEditResult, mSelectedFiles:%s", mSelectedFiles);
        }
        Intent intent = new Intent();
        intent.putExtra("key_multi_video_editor_path", mSelectedFiles);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 预览图片
     */
    private void goPhotoScaleActivity(String imgPath, long fileId) {
        // Opened from a pager item tap, not from checking it; it passes both the path and the
        // MediaStore id.
        Intent intent = new Intent(getContext(), LvPictureBrowserActivity.class);
        intent.putExtra("key_video_editor_path", imgPath);
        intent.putExtra("key_video_editor_path_fileid", fileId);
        startActivity(intent);
    }

    /**
     * 选中视频
     */
    private boolean doSelect(AHVideoFileInfo fileInfo) {
        // Checks run in order, and each failure shows a toast, clears isJumping and returns false.
        // Images pass only the null, existence and free-space checks, because every video check is
        // skipped for them.
        LvLog.d(TAG, "isJumping=" + isJumping);
        if (fileInfo == null) {
            LvLog.d(TAG, "select file null");
            isJumping = false;
            return false;
        }
        //是否是损坏文件
        if (isVideoDamaged(fileInfo)) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_video_choose_erro_file_damaged));
            isJumping = false;
            return false;
        }
        //是否文件存在
        if (!new File(fileInfo.getFilePath()).exists()) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_video_generate_erro_file_not_exist));
            isJumping = false;
            return false;
        }
        //剩余存储不足50M提示
        if (StorageUtils.getExternalAvailableSize() < 50L * 1024 * 1024) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_not_enough_storage));
            isJumping = false;
            return false;
        }

        if (!fileInfo.isImageMedia()) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                // Opens the video through its MediaStore id rather than its path.
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileInfo.getFileId()));
                assetFileDescriptor = FileUtil.getAssetFileDescriptorByUri(getActivity(), uri, "r");
                if (VideoUtils.is4KVideo(assetFileDescriptor, fileInfo.getWidth(), fileInfo.getHeight())) {
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_not_support_4k_video));
                    isJumping = false;
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (assetFileDescriptor != null) {
                    FileUtil.closeAssetFileDescriptor(assetFileDescriptor);
                }
            }
        }

        //视频时长少于一秒不提供创作
        if (!fileInfo.isImageMedia() && fileInfo.getDuration() < TimeUnit.SECONDS.toMillis(1)) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_video_choose_single_video_limit_min));
            isJumping = false;
            return false;
        }
        //视频时长超过5分钟提示
        if (!fileInfo.isImageMedia() && fileInfo.getDuration() > TimeUnit.MINUTES.toMillis(5)) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_video_choose_single_video_limit_max));
            isJumping = false;
            return false;
        }
        //视频宽高比例不支持提示
        if (!fileInfo.isImageMedia() && fileInfo.getWidth() > 0 && fileInfo.getHeight() > 0) {
            float scale = fileInfo.getWidth() * 1.0f / fileInfo.getHeight();
            if (scale > (7 * 1.0f / 3) || scale < (3 * 1.0f / 7)) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_not_support_video_ratio));
                isJumping = false;
                return false;
            }
        }

        // isValidVideoFormat shows its own toast on refusal.
        if (!fileInfo.isImageMedia() && !isValidVideoFormat(fileInfo.getFilePath(), fileInfo.getFileId())) {
            return false;
        }
        //选中
        boolean choose = selectVideo(fileInfo, 0);
        if (!choose) {
            return false;
        }
        return true;//成功
    }

    /**
     * 判断是否是支持的格式
     *
     * @param videoPath
     * @return true，支持编辑；false，暂不支持编辑
     */
    private boolean isValidVideoFormat(String videoPath, long fileId) {
        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append(getResources().getString(R.string.lv_edit_error_not_surpport));
        try {
            // Errors while probing the frame rate are printed and never refuse the file.
            if (BlackList.deviceInHightFrameDeviceBlackList()) {
                int frameRate = VideoUtils.getVideoStreamFrameRate(videoPath);
                if (frameRate > 40) {
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, errorMsg.toString());
                    return false;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        MediaExtractor mDecExtractor = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = FileUtil.getAssetFileDescriptorByUri(getContext(), MediaUtils.getFileUri(videoPath, fileId), "r");
            mDecExtractor = MediaUtil.createExtractor(assetFileDescriptor);
            int[] mAudioVideoTrackIndex = MediaUtil.getAndSelectAudioAndVideoTrackIndex(mDecExtractor);
            String[] mAudioVideoTrackMime = MediaUtil.getAndSelectAudioAndVideoTrackIndex2(mDecExtractor);
            // A substring test, so any mime string that contains either marker is refused.
            if (mAudioVideoTrackMime[0].contains("audio/ac4") || mAudioVideoTrackMime[0].contains("application/octet-stream")) {
                //AC4
                if (mDecExtractor != null) {
                    mDecExtractor.release();
                }
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, errorMsg.toString());
                return false;
            } else {
                // Element 0 is the audio track index and element 1 the video track index; -1 means
                // that track is missing and its decoder test is skipped.
                int mAudioTrackIndex = mAudioVideoTrackIndex[0];
                int mVideoTrackIndex = mAudioVideoTrackIndex[1];
                //尝试下是否能正常创建解码器
                if (mAudioTrackIndex != -1) {
                    MediaFormat format = mDecExtractor.getTrackFormat(mAudioTrackIndex);
                    String mime = MediaUtil.getMimeTypeFor(format);
                    MediaCodecWrapper.createDecoderByType(mime);
                }
                // Stays empty when there is no video track, so the HEVC test below then passes.
                String mime = "";
                if (mVideoTrackIndex != -1) {
                    MediaFormat format = mDecExtractor.getTrackFormat(mVideoTrackIndex);
                    mime = MediaUtil.getMimeTypeFor(format);
                    MediaCodecWrapper.createDecoderByType(mime);
                }
                if (mime.equalsIgnoreCase("video/hevc")) {
                    //HEVC
                    if (mDecExtractor != null) {
                        mDecExtractor.release();
                    }
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, errorMsg.toString());
                    return false;
                }
                if (mDecExtractor != null) {
                    mDecExtractor.release();
                }
            }
        } catch (Exception e1) {
            // Any failure while extracting or creating a decoder counts as an unsupported format,
            // with the same toast.
            e1.printStackTrace();
            if (mDecExtractor != null) {
                mDecExtractor.release();
            }
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, errorMsg.toString());
            return false;
        } finally {
            // The descriptor is closed on every path, including the early returns inside the try.
            if (assetFileDescriptor != null) {
                FileUtil.closeAssetFileDescriptor(assetFileDescriptor);
            }
        }
        return true;
    }

    /**
     * 跳转逻辑
     */
    public boolean isJumping = false;

    /**
     * Does nothing when nothing is selected. Outside reselect mode the total must reach 3000 ms:
     * two clips of 1200 ms make 2400 and stay blocked. A single file goes to preprocessing, or
     * straight to the editor when isTestEdit is set; otherwise the picks go to the multi editor or
     * back to the caller.
     */
    private void goNext() {
        if (CollectionUtils.isEmpty(mSelectedFiles)) {
            return;
        }
        if (!mIsReselect && getAllFileDuration(mSelectedFiles) < TimeUnit.SECONDS.toMillis(3)) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, String.format(
                    getResources().getString(R.string.lv_video_select_total_duration_min_limit), 3));
            mGoNextBtn.setAlpha(0.3f);
            return;
        }
        // Set before any launch so further clicks are ignored until onStop or the preprocess
        // result clears it.
        isJumping = true;
        // In reselect mode even a single pick takes the multi branch and is returned to the
        // caller.
        if (!mIsReselect && mSelectedFiles.size() == 1) {
            Uri contentUri = null;
            if (isTestEdit) {
                goVideoEditPage(mSelectedFiles.get(0).getFilePath());
            } else {
                try {
                    String fileName = mSelectedFiles.get(0).getFilePath();
                    // Below Android Q contentUri stays null and only the file path is passed on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentUri = MediaUtils.getFileUri(fileName, mSelectedFiles.get(0).getFileId());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                startPreProcessLoadingActivity(contentUri, mSelectedFiles.get(0).getFilePath());
            }
        } else {
            if (mIsReselect) {
                responseMultiVideoEditResult();
            } else {
                goMultiVideoEditPage(mSelectedFiles);
            }
            // These jumps have no result to wait for, so clicks are re-enabled at once.
            isJumping = false;
        }
    }

    /**
     * Ends page tracking and clears isJumping, so the flag cannot stay set once another page has
     * covered this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        PVManager.videoChoosePagePvEnd();
        isJumping = false;
        LvLog.d(TAG, "onStop()->isJumping=false");
    }

    /**
     * Only probes videos whose stored duration is 0. Such a video counts as damaged if the
     * retriever cannot open its path, reports no duration, or reports 0. A non-zero stored
     * duration is accepted without opening the file.
     */
    private boolean isVideoDamaged(AHVideoFileInfo fileInfo) {
        boolean wrong = false;
        if (fileInfo.isImageMedia()) {
            //只判断视频
            return wrong;
        }
        if (fileInfo.getDuration() == 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                try {
                    retriever.setDataSource(fileInfo.getFilePath());
                } catch (Exception e) {
                    wrong = true;
                    return wrong;
                }
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (TextUtils.isEmpty(time)) {
                    wrong = true;
                    return wrong;
                }
                long duration = Integer.valueOf(time);
                if (duration == 0) {
                    wrong = true;
                }
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return wrong;
    }

    /**
     * Checks mActivity rather than getActivity. Loading and error posting are skipped once the
     * fragment is no longer added.
     */
    private boolean isActivityAvailable() {
        return mActivity != null && isAdded();
    }

    /**
     * Overall cap on the selection; in reselect mode it is reduced by the count already chosen
     * elsewhere.
     */
    public static final int MAX_SELECTEABLE_VIDEO_NUM = 15;

    /**
     * Puts the already-selected count in the extra that handleExtraIntent reads to enter reselect
     * mode; the picks come back under requestCode.
     */
    public static void openMultiVideoChoose(Activity activity, int selectCount, InvokeParams params, HashMap<String, String> queryPairs, int requestCode) {
        Intent intent = new Intent(activity, AHVideoChooseActivity.class);
        intent.putExtra("target_request_parameter", params);
        intent.putExtra("target_page_self_parameter", queryPairs);
        intent.putExtra("key_multi_video_selected_count", selectCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing without an extra intent. A missing or negative count means a fresh pick with 15
     * slots; a count of 4 gives reselect mode with 11 slots. Either way any earlier selection is
     * cleared.
     */
    private void handleExtraIntent() {
        if (mExtraIntent == null) {
            return;
        }
        int selectCount = mExtraIntent.getIntExtra("key_multi_video_selected_count", -1);
        if (selectCount < 0) {
            mIsReselect = false;
            mTotalSeleteCount = MAX_SELECTEABLE_VIDEO_NUM;
        } else {
            mIsReselect = true;
            mTotalSeleteCount = MAX_SELECTEABLE_VIDEO_NUM - selectCount;
            LvLog.d(TAG, "handleExtraIntent, selectedCount:%d, mTotalSeleteCount:%d", selectCount, mTotalSeleteCount);
        }
        clearAllSeletedFiles();
    }

    /**
     * Only the multi editor's close flag is acted on: it leaves reselect mode, restores the full
     * limit of 15 and clears the selection.
     */
    public void notifyVideoChooseEvent(String flag) {
        if (isDestroyed()) {
            LvLog.e(TAG, "Fragment:%s hadDetachFromActivity(%s, %s), hasDetach(%b)", this, getActivity(), mActivity, hasDetach);
            return;
        }
        if ("MULTIPLE_VIDEOEDITOR_PAGECLOSE".equals(flag)) {//closed multiple video editor page
            mIsReselect = false;
            mTotalSeleteCount = MAX_SELECTEABLE_VIDEO_NUM;
            clearAllSeletedFiles();
        }
    }

    /**
     * Shows the footer state, then gives mSelectedFiles to the horizontal strip's adapter.
     * Cancelling a chip removes it through selectVideo and flips the item's flag in the media
     * list. Dragging a chip goes through ItemTouchHelper to onItemMove.
     */
    private void initSelectedListView() {
        //底部提示区
        updateSeletedTips(mSelectedFiles);
        //已选择列表
        mSelectedListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mSelectedAdapter = new AHVideoSelectedAdapter(getActivity());
        mSelectedAdapter.setDatas(mSelectedFiles);
        mSelectedListView.setAdapter(mSelectedAdapter);
        mSelectedAdapter.setOnCancelListener(new AHPhotoSelectedAdapter.onSelectCancelListener() {
            @Override
            public void onCancel(AHVideoFileInfo fileInfo) {
                selectVideo(fileInfo, 1);
                // indexOf finds the item through equals on AHVideoFileInfo; in pager mode the
                // index is not used, because every page is refreshed.
                int position = mAdapter.getDatas().indexOf(fileInfo);
                updateVideoListSelected(position, fileInfo);
            }
        });

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mSelectedListView);
    }

    AHVideoSelectedAdapter mSelectedAdapter;
    /**
     * The order of this list is the clip order the editors receive, and onItemMove rewrites it
     * while a chip is dragged.
     */
    ArrayList<AHVideoFileInfo> mSelectedFiles = new ArrayList<>();
    /**
     * Upper bound on the size of mSelectedFiles: 15, unless reselect mode lowered it.
     */
    private int mTotalSeleteCount = MAX_SELECTEABLE_VIDEO_NUM;

    /**
     * Swaps the numbers shown on the two holders, then moves the element: removing at 2 and
     * inserting at 0 turns [A, B, C] into [C, A, B]. The adapter is then told about the move.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcItemHolder, RecyclerView.ViewHolder targetItemHolder) {
        int startPos = srcItemHolder.getAdapterPosition();
        int targetPos = targetItemHolder.getAdapterPosition();
        LvLog.i(TAG, "itemTouchOnMove, fromPosition:%d toPosition:%d", startPos, targetPos);
        ((AHVideoSelectedAdapter.AHVideoSelectedViewHolder) srcItemHolder).setNum(targetPos + 1);
        ((AHVideoSelectedAdapter.AHVideoSelectedViewHolder) targetItemHolder).setNum(startPos + 1);
        mSelectedFiles.add(targetPos, mSelectedFiles.remove(startPos));
        mSelectedAdapter.notifyItemMoved(startPos, targetPos);
    }

    /**
     * Enlarges a dragged chip by 10% and returns it to normal size when the gesture goes idle.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder itemViewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            itemViewHolder.itemView.setScaleX(1f);
            itemViewHolder.itemView.setScaleY(1f);
        } else if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            itemViewHolder.itemView.setScaleX(1.1f);
            itemViewHolder.itemView.setScaleY(1.1f);
        }
    }

    /**
     * With nothing selected it only refreshes the footer. Otherwise it unchecks each selected item
     * before clearing the list, so the grid or pager redraws without check marks.
     */
    private void clearAllSeletedFiles() {
        if (CollectionUtils.isEmpty(mSelectedFiles)) {
            updateSeletedTips(mSelectedFiles);
            return;
        }
        LvLog.i(TAG, "clearAllSeletedFiles...");
        for (AHVideoFileInfo selectedItem : mSelectedFiles) {
            selectedItem.setSelected(false);
        }
        if (useRecyleList) {
            mAdapter.notifyDataSetChanged();
        } else {
            mPagerAdapter.flushAll(null);
        }
        // Cleared only after the loop above has reset each item's flag.
        mSelectedFiles.clear();
        mSelectedAdapter.notifyDataSetChanged();
        updateSeletedTips(mSelectedFiles);
    }

    /**
     * Toggles membership. A present item is removed whatever the limit; an absent one is added
     * only while the size is below mTotalSeleteCount. Returns false only when the limit blocks an
     * add, and the toast wording differs in reselect mode.
     */
    private boolean selectVideo(AHVideoFileInfo mediaFileInfo, int type) {
        LvLog.d(TAG, "selectVideo:%s, size:%d", mediaFileInfo, mSelectedFiles.size());
        if (mSelectedFiles.contains(mediaFileInfo)) {
            mSelectedFiles.remove(mediaFileInfo);
            mSelectedAdapter.notifyDataSetChanged();
        } else {
            if (mSelectedFiles.size() >= mTotalSeleteCount) {
                if (!mIsReselect) {
                    AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getResources().getString(R.string.lv_choose_video_count_limit_tip));
                } else {
                    AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getResources().getString(R.string.lv_multi_maxsize));
                }
                return false;
            }
            mSelectedFiles.add(mediaFileInfo);
            // An add always goes at the end, so the inserted position is the new last index.
            mSelectedAdapter.notifyItemInserted(mSelectedFiles.size() - 1);
        }
        updateSeletedTips(mSelectedFiles);
        return true;
    }

    /**
     * Refreshes the footer with the total seconds and sets the Next button's alpha to 0.3 when the
     * list is empty or under 3 s outside reselect mode, and to 1 otherwise. It also sets the count
     * label, which is partly red once the limit is reached.
     */
    private void updateSeletedTips(ArrayList<AHVideoFileInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            mSeletedTimeTv.setText(getText(R.string.choose_selected_non));
            ViewUtils.setGone(mSeletedTotalDurationTv, true);
            mGoNextBtn.setAlpha(0.3f);
        } else {
            mSeletedTimeTv.setText(getResources().getString(R.string.lv_video_choose_total_duration));
            ViewUtils.setGone(mSeletedTotalDurationTv, false);
            mSeletedTotalDurationTv.setText(getAllFileDurationFormat(list) + "s");
            if (!mIsReselect && getAllFileDuration(mSelectedFiles) < TimeUnit.SECONDS.toMillis(3)) {
                mGoNextBtn.setAlpha(0.3f);
            } else {
                mGoNextBtn.setAlpha(1f);
            }
        }
        // Below the limit, for example 3 of 15, the label reads "3 / 15" in the normal text
        // colour.
        if (mTotalSeleteCount > list.size()) {
            mSeletedNumTv.setText(String.format("%s / %s", list.size(), mTotalSeleteCount));
            mSeletedNumTv.setTextColor(getResources().getColor(R.color.textcolor01));
        } else {
            String tips = String.format("%s / %s", list.size(), mTotalSeleteCount);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tips);
            // Colours characters 0 to 2 of text such as "15 / 15", which is the selected count;
            // for a single-digit count the span also covers the following space.
            stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSeletedNumTv.setText(stringBuilder);
        }
    }

    /**
     * Truncates to whole seconds, so 2999 ms shows as 2.
     */
    private String getAllFileDurationFormat(ArrayList<AHVideoFileInfo> list) {
        long totalDuration = getAllFileDuration(list);
        String seconds = "" + TimeUnit.MILLISECONDS.toSeconds(totalDuration);
        LvLog.d(TAG, "getAllFileDuration(), size(%d), timeMs(%d), hms(%s)", list.size(), totalDuration, seconds);
        return seconds;
    }

    /**
     * Sums the stored durations; an empty list gives 0.
     */
    private long getAllFileDuration(ArrayList<AHVideoFileInfo> list) {
        long totalDuration = 0;
        for (AHVideoFileInfo mediaFileInfo : list) {
            totalDuration += mediaFileInfo.getDuration();
        }
        return totalDuration;
    }

    /**
     * Decides between the single grid and the tabbed ViewPager in every display and selection
     * path.
     */
    private boolean useRecyleList = false;

    /**
     * Returns when the host is gone or finishing. Pages start with an offscreen limit of 1, raised
     * to 2 after 2 seconds or when page 1 or 2 is selected. With three pages, a limit of 2 keeps
     * every page alive.
     */
    private void initViewPager() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mPagerAdapter = new AHVideoChoosePagerAdapter();
        mPagerAdapter.setActivity(getActivity());
        mPagerAdapter.setDatas(createPagerDatas());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewPagerOffscreenPageLimit();
            }
        }, 2000);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setUnderlineVisible(false);
        mTabLayout.enableTextSizeZoom(20);
        mTabLayout.setKeepCenterOnScrolling(true);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int index) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LvLog.i(TAG, "onPageSelected:%d", position);
                if (0 == position) {
                } else if (2 == position) {
                    setViewPagerOffscreenPageLimit();
                } else if (1 == position) {
                    setViewPagerOffscreenPageLimit();
                }
                // Every page change is reported to page tracking with the page index as text.
                if (position >= 0) {
                    PVManager.forChoosePageSimpleClick(getContext(), "" + position);
                }
            }
        });
        mPagerAdapter.setMediaChooseListener(new AHVideoChoosePagerAdapter.MediaChooseListener() {
            // Tapping an item previews it, while checking it runs the full doSelect validation and
            // returns the verdict to the pager adapter.
            @Override
            public void onClick(AHVideoFileInfo mediaFileInfo, int position) {
                goPhotoScaleActivity(mediaFileInfo.getFilePath(), mediaFileInfo.getFileId());
            }

            @Override
            public boolean onChecked(AHVideoFileInfo mediaFileInfo, int position) {
                return doSelect(mediaFileInfo);
            }
        });
        LvLog.i(TAG, "initViewPager:%d", mPagerAdapter.getCount());
    }

    private void setViewPagerOffscreenPageLimit() {
        if (!hasSetOffscreenPageLimit) {
            mViewPager.setOffscreenPageLimit(2);
        }
        hasSetOffscreenPageLimit = true;
    }

    /**
     * The order here fixes the tab order: all media, videos, images. The lists are the loader's
     * fields, so this runs only after a success message.
     */
    private List<List<AHVideoFileInfo>> createPagerDatas() {
        List<List<AHVideoFileInfo>> lists = new ArrayList<>();
        lists.add(mAllMediaLists);
        lists.add(mVideoLists);
        lists.add(mPicLists);
        return lists;
    }

    /**
     * Only the preprocess request is handled. On success with data it opens the cut page with the
     * returned path and Uri, then finishes this activity; a cancel only re-enables clicks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommConstants.REQUEST_CODE_LOCAL_VIDEO_PROCESS:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (null != timeCalculator) {
                            LvLog.d(TAG, "microvideo cost in videochoosepage, cost = %d",
                                    timeCalculator.calcTimeDuration(""));
                        }
                        isJumping = false;
                        String path = data.getStringExtra("key_video_editor_path");
                        // The Uri and path come from the preprocess result, not from the original
                        // selection.
                        goVideoCutPage((Uri) data.getParcelableExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY), path);
                        getActivity().finish();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    isJumping = false;
                }
                break;
        }
    }

    /**
     * Walks MP4 boxes by reading a 4-byte big-endian length and a 4-byte type for each one. It
     * skips the first box, reads the next header as moov, reads and skips its first child as mvhd,
     * then looks at up to three following children and descends into trak boxes through getAC4.
     * Output goes only to stdout and the log.
     */
    public void logMp4Boxes(String path) {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(path, "r");
            int moovLen = f.readInt();
            // readInt already consumed 4 bytes of this box, so skipping length minus 4 lands on
            // the next box; a 32-byte first box ends at offset 32.
            f.skipBytes(moovLen - 4);

            byte[] moovByte = new byte[4];
            moovLen = f.readInt();
            f.read(moovByte);
            System.out.println("moovLength=" + moovLen);
            System.out.println("moov=" + new String(moovByte));

            byte[] mhd = new byte[4];
            int mhdLen = f.readInt();
            f.read(mhd);
            System.out.println("mvhdLength=" + mhdLen);
            System.out.println("mvhd=" + new String(mhd));
            // Its 8 header bytes are already read, so skipping length minus 8 moves past the rest
            // of mvhd.
            f.skipBytes(mhdLen - 8);
            for (int i = 0; i < 3; i++) {
                //读4byte长度和4byte类型
                byte[] trak = new byte[4];
                int trakLen = f.readInt();
                f.read(trak);
                Log.d("lxf", "trakLen=" + trakLen);
                Log.d("lxf", "trak=" + new String(trak));
                // Only trak children are searched; any other child is skipped whole.
                if ("trak".equalsIgnoreCase(new String(trak))) {
                    getAC4(f);
                } else {
                    f.skipBytes(trakLen - 8);
                }
            }
            f.close();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the previous box type between recursive getAC4 calls; it is set to stsd once that
     * box is entered.
     */
    String lastKey = "";

    /**
     * Reads one box header per call. The containers mdia, minf, stbl and stsd are entered by
     * recursing without skipping their body; any other box is skipped whole before recursing. The
     * header read right after stsd is checked for ac-4 and skipped, and that branch does not
     * recurse again. Any exception, including end of file, ends the walk.
     */
    public void getAC4(RandomAccessFile f) {
        try {
            //查找stsd
            byte[] stsd = new byte[4];
            int curStsdLen = f.readInt();
            f.read(stsd);
            String stsdKey = new String(stsd);
            //ac-4在stsd内部，所以需要层级查找
            if (lastKey.equalsIgnoreCase("stsd")//ac-4
                    || stsdKey.equalsIgnoreCase("mdia")//mdia
                    || stsdKey.equalsIgnoreCase("minf")//minf
                    || stsdKey.equalsIgnoreCase("stbl")//stbl
                    || stsdKey.equalsIgnoreCase("stsd")//stsd
            ) {
                Log.d("lxf", "找到了->" + stsdKey);
                if (lastKey.equalsIgnoreCase("stsd")) {
                    //stsd内部的第一个元素
                    f.skipBytes(curStsdLen - 8);
                    if ("ac-4".equalsIgnoreCase(stsdKey)) {
                        //找到了
                        Log.d("lxf", "找到了->ac-4");
                    } else {
                        // Resetting lastKey means a later header is not taken as the entry that
                        // follows stsd.
                        lastKey = "";//下一个元素不是ac4
                        Log.d("lxf", "找不到了->ac-4");
                    }

                } else {
                    lastKey = stsdKey;
                    getAC4(f);
                }
            } else {
                f.skipBytes(curStsdLen - 8);
                getAC4(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets RESULT_CANCELED with an empty intent but does not finish; the callers finish or leave
     * closing to back navigation.
     */
    private void cancelResetChooseVideo() {
        Intent resultIntent = new Intent();
        getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
    }

    @Override
    public void onSkinChangedFragment() {
    }

    /**
     * When set, a single pick opens the editor directly instead of going through preprocessing.
     * Because it is static, it applies to every instance.
     */
    public static boolean isTestEdit = false;

    /**
     * Reports cancellation only in reselect mode and does not finish the activity itself.
     */
    public void onBackPressed() {
        if (mIsReselect) {
            cancelResetChooseVideo();
        }
    }
}
