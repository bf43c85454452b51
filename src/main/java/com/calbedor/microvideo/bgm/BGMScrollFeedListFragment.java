/*
 * Shows a background-music feed of recommended tracks, music types and per-type track lists inside
 * a pull-to-refresh container, and shows an error layout in its place when a load fails or brings
 * nothing while no refresh is running. loadMusicFeed is the one load path for the first load, the
 * error retry and pull-down refresh; its callback keeps the last accepted MusicFeedResult.
 * updateFeedMusicCollectState later edits that result in place when a track's collected state
 * changes, whether from this fragment's own collect calls or from the shared collect observer.
 * User actions arrive through MusicFeedScrollView's listener methods. Choosing a track, here or on
 * a list page opened with request code 0x66, ends in onChooseBGM, which writes the local file and
 * duration into the hosting activity's result and finishes it.
 */
package com.calbedor.microvideo.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.netrequest.BGMFeedRequest;
import com.calbedor.microvideo.bgm.view.MusicFeedScrollView;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.ScrollableHelper;
import com.calbedor.microvideo.common.view.pullrefreshview.Pull2RefreshClassicFrameLayout;
import com.calbedor.microvideo.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.microvideo.common.view.pullrefreshview.Pull2RefreshHandler;
import com.calbedor.microvideo.common.view.tipview.TipViewController;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicFeedResponse;
import com.calbedor.microvideo.entity.MusicFeedResult;
import com.calbedor.microvideo.entity.MusicType;
import com.calbedor.microvideo.manager.BGMDownloadManager;
import com.calbedor.microvideo.manager.MusicCollectManager;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.CustomBaseFragment;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.BGMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as a ScrollableContainer that exposes the feed scroll view with a fixed zero offset.
 */
public class BGMScrollFeedListFragment extends CustomBaseFragment implements View.OnClickListener,
        ScrollableHelper.ScrollableContainer,
        MusicFeedScrollView.OnScrollFeedHandleListener {

    /**
     * Page index passed by every load call in this class: the first load, the retry and the
     * refresh.
     */
    public static final int PAGE_INDEX_INIT = 1;

    /**
     * Backing list handed to BGMFeedListAdapter in initData.
     */
    private List<MusicType> mMusicTypes = new ArrayList<>();

    private BGMFeedListAdapter mBGMFeedListAdapter;

    private AHErrorLayout mAHErrorLayout;

    private MusicFeedScrollView mMusicFeedScrollView;

    /**
     * Last accepted feed result; null until a non-null result arrives, and put back to the earlier
     * value when a refresh brings only empty lists.
     */
    private MusicFeedResult mMusicFeedResult;

    private Pull2RefreshClassicFrameLayout mPull2RefreshClassicFrameLayout;

    /**
     * Optional; told when each load starts and after each success callback.
     */
    private OnFeedLoadCallback mOnFeedLoadCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes of the XML root are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_bgm_feed, null);
        // Views must be looked up before listeners are attached, and both must be ready before
        // initData starts the first load, whose callbacks touch these views.
        initView(view);
        setListener();
        initData();
        //register music collect observer
        MusicCollectObserverable.getInstance().registerObserver(mMusicCollectObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView so the observer stops calling
        // notifyDataSetChanged on a view that is gone.
        super.onDestroyView();
        //unregister observer
        MusicCollectObserverable.getInstance().unregisterObserver(mMusicCollectObserver);
    }

    private void initView(View view) {
        mAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.error_layout);
        mMusicFeedScrollView = (MusicFeedScrollView) view.findViewById(R.id.feedScrollView);
        mPull2RefreshClassicFrameLayout = (Pull2RefreshClassicFrameLayout) view.findViewById(R.id.ptr_layout);
    }

    private void setListener() {
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                //refresh
                loadMusicFeed(PAGE_INDEX_INIT);
            }
        });
        mMusicFeedScrollView.setOnScrollFeedHandleListener(this);
        // The refresh header closes over 500 ms.
        mPull2RefreshClassicFrameLayout.setDurationToCloseHeader(500);
        mPull2RefreshClassicFrameLayout.setPtrHandler(new Pull2RefreshHandler() {
            @Override
            public boolean checkCanDoRefresh(Pull2RefreshFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only when the feed view is already scrolled to its
                // top.
                return checkContentCanBePulledDown(mMusicFeedScrollView);
            }

            @Override
            public void onRefreshBegin(Pull2RefreshFrameLayout frame) {
                //下拉刷新
                loadMusicFeed(PAGE_INDEX_INIT);
            }
        });
    }

    private void initData() {
        //解决界面横滑事件冲突
        mPull2RefreshClassicFrameLayout.disableWhenHorizontalMove(true);

        mBGMFeedListAdapter = new BGMFeedListAdapter(getActivity(), mMusicTypes);
        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        // Starting error type before the first load; the load callbacks later switch it to 3 for
        // empty data and 1 for a failed request.
        mAHErrorLayout.setErrorType(4);
        loadMusicFeed(PAGE_INDEX_INIT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, playback stops, then all play observers are told with (0, null) before they
        // are all removed, so current listeners still get the stop notice.
        if (hidden) {
            BGMPlaySingletonManager.getInstance().stopMusic();
            //通知所有播放监听者
            BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
            //移除所有播放监听者
            BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
        }
    }

    @Override
    public int getScrollOffsetY() {
        // Offset is always 0 for this container.
        return 0;
    }

    @Override
    public View getScrollableView() {
        return mMusicFeedScrollView;
    }

    @Override
    public void onClick(View view) {

    }


    public static BGMScrollFeedListFragment newInstance() {
        return new BGMScrollFeedListFragment();
    }

    //加载推荐音乐
    private void loadMusicFeed(int pageIndex) {
        if (mOnFeedLoadCallback != null) {
            mOnFeedLoadCallback.onFeedLoadBegin();
        }

        String userid = LvConfig.getInstance().getUserId();
        HashMap<String, String> requestParams = new HashMap<>();
        // TextUtils.isEmpty also covers null, so a missing user id is sent as "0".
        requestParams.put("userid", TextUtils.isEmpty(userid) ? "0" : userid);
        requestParams.put("auth", LvConfig.getInstance().getAuth());
        requestParams.put("v", "1.1");

        BGMFeedRequest bgmFeedRequest = new BGMFeedRequest();
        bgmFeedRequest.request(requestParams, new INetRequestCallback<MusicFeedResponse>() {
            @Override
            public void onSuccess(MusicFeedResponse musicFeedResponse) {
                // A null response or null result counts as no data.
                if (musicFeedResponse == null || musicFeedResponse.getResult() == null) {
                    // If no refresh is running, the error layout replaces the list; during a
                    // refresh the old content stays and only the header closes.
                    if (!mPull2RefreshClassicFrameLayout.isRefreshing()) {
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(3);
                        mPull2RefreshClassicFrameLayout.setVisibility(View.GONE);
                    } else {
                        mPull2RefreshClassicFrameLayout.refreshComplete();
                    }
                } else {
                    // Kept so an empty refresh can roll back to the content still on screen.
                    MusicFeedResult previousResult = mMusicFeedResult;
                    mMusicFeedResult = musicFeedResponse.getResult();
                    // The result is accepted if any one of the three lists is non-empty; for
                    // example an empty recomlist with a typelist of two entries is still shown.
                    if ((mMusicFeedResult.getMusicTypelist() != null && mMusicFeedResult.getMusicTypelist().size() > 0)
                            || (mMusicFeedResult.getRecomlist() != null && mMusicFeedResult.getRecomlist().size() > 0)
                            || (mMusicFeedResult.getTypelist() != null && mMusicFeedResult.getTypelist().size() > 0)) {
                        mAHErrorLayout.setVisibility(View.GONE);
                        if (mPull2RefreshClassicFrameLayout.isRefreshing()) {
                            mPull2RefreshClassicFrameLayout.refreshComplete();
                        }
                        //刷新列表
                        mMusicFeedScrollView.setRecommendMusics(mMusicFeedResult.getRecomlist());
                        // Hot and fastest sections are cleared on every accepted load.
                        mMusicFeedScrollView.setHotMusics(null);
                        mMusicFeedScrollView.setFastestMusics(null);

                        mMusicFeedScrollView.setMusicTypes(mMusicFeedResult.getTypelist());
                        mMusicFeedScrollView.setDynamic(mMusicFeedResult.getMusicTypelist());
                        mPull2RefreshClassicFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (!mPull2RefreshClassicFrameLayout.isRefreshing()) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(3);
                            mPull2RefreshClassicFrameLayout.setVisibility(View.GONE);
                        } else {
                            // Restores the old result so collect-state updates keep matching what
                            // is displayed.
                            mMusicFeedResult = previousResult;
                            mPull2RefreshClassicFrameLayout.refreshComplete();
                        }
                    }
                }

                // Runs on every success branch, including the empty ones.
                if (mOnFeedLoadCallback != null) {
                    mOnFeedLoadCallback.onFeedLoadFinish();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // A callback after the fragment is detached is dropped; getResources below would
                // throw on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                if (!mPull2RefreshClassicFrameLayout.isRefreshing()) {
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(1);
                    mPull2RefreshClassicFrameLayout.setVisibility(View.GONE);
                } else {
                    // During a refresh the failure is shown as a tip for 2000 ms over the existing
                    // content instead of the error layout.
                    TipViewController.showTip(mMusicFeedScrollView, getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                    mPull2RefreshClassicFrameLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Created with the fragment, so it already exists when onCreateView registers it.
     */
    private MusicCollectObserver mMusicCollectObserver = new MusicCollectObserver() {
        @Override
        public void updateState(String musicId, boolean isCollect) {
            updateFeedMusicCollectState(musicId, isCollect);
        }
    };
    
    
    /**
     * 收藏  取消收藏 音乐
     */
    private void collectMusic(int position, Music music, final boolean isCollect) {
        // A new manager per action; only a successful change updates the feed, and a failure
        // leaves it as it was.
        MusicCollectManager mMusicCollectManager = new MusicCollectManager(getActivity(), music);
        MusicCollectManager.OnCollectListener mOnCollectListener = new MusicCollectManager.OnCollectListener() {
            @Override
            public void onSuccess(boolean isSetMusicCollected, Music setCollectedMusic) {
                if (setCollectedMusic != null) {
                    updateFeedMusicCollectState(setCollectedMusic.getMusicid(), isSetMusicCollected);
                }
            }

            @Override
            public void onFail(boolean isSetMusicCollected, Music setCollectedMusic) {

            }
        };

        mMusicCollectManager.setOnCollectListener(mOnCollectListener);
        mMusicCollectManager.collectMusic(isCollect);
    }

    /**
     * Updates the recommend list and the list of each music type; the typelist entries are not
     * touched. notifyDataSetChanged runs even when no result has been loaded yet.
     */
    private void updateFeedMusicCollectState(String musicId, boolean isCollect) {
        //音乐收藏状态变化 更新列表数据事件
        if (mMusicFeedResult != null) {
            updateCollectState(isCollect, musicId, mMusicFeedResult.getRecomlist());
            if (mMusicFeedResult.getMusicTypelist() != null) {
                for (MusicType musicType : mMusicFeedResult.getMusicTypelist()) {
                    if (musicType != null) {
                        updateCollectState(isCollect, musicId, musicType.getMusics());
                    }
                }
            }
        }
        mMusicFeedScrollView.notifyDataSetChanged();
    }

    /**
     * Stops at the first match in the list. Every non-null entry must have a non-null id, since
     * equals is called on that id.
     */
    private void updateCollectState(boolean isCollect, String musicId, List<Music> musicList) {
        if (musicList != null) {
            for (Music music : musicList) {
                if (music != null) {
                    if (music.getMusicid().equals(musicId)) {
                        music.setCollect(isCollect ? 1 : 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The chosen track, if any, comes back through onActivityResult with request code 0x66.
     */
    private void goMusicListPage(int musicTypeId, String musicTypeName) {
        //进入更多音乐列表
        Intent intent = new Intent(getActivity(), BGMListActivity.class);
        intent.putExtra("music_type_id", musicTypeId);
        intent.putExtra("music_type_name", musicTypeName);
        startActivityForResult(intent, 0x66);
    }

    @Override
    public void onMusicCollect(int position, Music music) {
        collectMusic(position, music, true);
        // Records the position as a string together with an action code.
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(position), "3");
    }

    @Override
    public void onCancelMusicCollect(int position, Music music) {
        collectMusic(position, music, false);
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(position), "4");
    }

    @Override
    public void onMoreMusic(MusicType musicType) {
        if (musicType != null) {
            // "9999" takes the place of a position for the more actions.
            PVManager.forBgmListSimpleClick(getActivity(), "9999", String.valueOf(musicType.getTypeid()));
            goMusicListPage(musicType.getTypeid(), musicType.getName());
        }
    }

    @Override
    public void onMoreMusicType(List<MusicType> musicTypeList) {
        PVManager.forBgmListSimpleClick(getActivity(), "9999", "-1");
        
        //前往更多音乐类型页面
        Intent intent = new Intent(getActivity(), BGMTypeListActivity.class);
        // The raw cast makes the list a Serializable extra; a list that is not an ArrayList throws
        // ClassCastException.
        intent.putExtra("music_type_list", (ArrayList) musicTypeList);
        startActivityForResult(intent, 0x66);
    }

    @Override
    public void onUseMusic(int position, Music music) {
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(position), "2");
        downloadMusic(music);
    }

    @Override
    public void onPlayMusic(int position, Music music) {
        // Playing is only logged here.
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(position), "1");
    }

    private void downloadMusic(final Music music) {
        // On success the downloaded path is stored on the Music before onChooseBGM reads it back.
        BGMDownloadManager.newInstance().safeCheckDownload(getActivity(), music.getMusicid(), music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
            @Override
            public void onSucceed(String path) {
                music.setLocalUrl(path);
                onChooseBGM(music);
            }

            @Override
            public void onProgress(String musicId, String url, int progress, float speed, float speed_ve) {
            }

            @Override
            public void onFailed(String musicId, int status) {
                // The toast is posted through runOnUiThread and is skipped when the activity is
                // gone or finishing.
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AHCustomToast.makeTextShow(activity, 0, activity.getResources().getString(R.string.bgm_list_music_download_error_tip));
                        }
                    });
                }
            }
        });
    }

    private void onChooseBGM(Music music) {
        // Returns early when the fragment is detached, since the result is set on the activity.
        if (getActivity() == null) {
            return;
        }
        // Pause is posted through runOnUiThread rather than called directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //暂停播放
                BGMPlaySingletonManager.getInstance().pauseMusic();
            }
        });

        //计算音频长度
        long duration = BGMUtils.getDuration(music.getLocalUrl()) / 1000L;
        // getDuration is divided by 1000 with integer truncation, so 183500 becomes 183.
        music.setDuration(duration);

        // The whole track is used: trim from 0 to the full duration.
        music.setTrimInTime(0L);
        music.setTrimOutTime(duration);

        Intent intent = new Intent();
        intent.putExtra("bgm_result_url", music.getLocalUrl());
        // The start time is put as an int while the end time and total duration are longs, so the
        // receiver must read each with the matching type.
        intent.putExtra("bgm_starttime", 0);
        intent.putExtra("bgm_endtime", duration);
        intent.putExtra("bgm_total_duration", duration);
        intent.putExtra("bgm_smalll_thumbnail", music.getSmallImg());
        intent.putExtra("bgm_result_info", music);
        // The result must be set before finish so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for 0x66 are handled; data is read without a null check on that path.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x66) {
            Music music = (Music) data.getSerializableExtra("bgm_result_info");
            if (music != null) {
                onChooseBGM(music);
            }
        }
    }

    /**
     * True when the view is at its top, that is, it cannot scroll further up.
     */
    public static boolean checkContentCanBePulledDown(View content) {
        return !canChildScrollUp(content);
    }

    /**
     * Before ICE_CREAM_SANDWICH an AbsListView counts as scrolled if its first visible position is
     * above 0 or its first child's top is above the top padding; for example position 0 with top
     * 10 and padding 10 gives false. Other views there use getScrollY. Later versions use
     * canScrollVertically(-1).
     */
    public static boolean canChildScrollUp(View mTarget) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            return mTarget.canScrollVertically(-1);
        }
    }

    /**
     * Lets a host follow the feed load, for example to show its own progress.
     */
    public interface OnFeedLoadCallback {

        void onFeedLoadBegin();

        void onFeedLoadFinish();
    }

    /**
     * Must be set before onCreateView for the first load's begin to be reported, because initData
     * starts that load there.
     */
    public void setOnFeedLoadCallback(OnFeedLoadCallback onFeedLoadCallback) {
        mOnFeedLoadCallback = onFeedLoadCallback;
    }
}
