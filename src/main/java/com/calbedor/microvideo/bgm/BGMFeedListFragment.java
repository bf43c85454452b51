/*
 * Shows the background-music picker feed: a header of recommended tracks and categories above a
 * list of music-type rows, filled from one network request. Pull-to-refresh, load-more and the
 * error layout's retry all go through loadCollectMusicList, whose reply either replaces or extends
 * mMusicTypes, the list the adapter reads, and keeps the last non-empty reply in mMusicFeedResult.
 * Collect and uncollect actions, from the adapter, the header or the shared collect observer, flip
 * the collect flag on the Music objects held by that reply and redraw both views. Choosing a
 * track, directly after download or returned from a sub-page, fills a result Intent for the
 * hosting activity and finishes it.
 */
package com.calbedor.microvideo.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.netrequest.BGMFeedRequest;
import com.calbedor.microvideo.bgm.view.MusicFeedFixedView;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.common.view.ScrollableHelper;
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
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音乐滚动页面
 */
public class BGMFeedListFragment extends CustomBaseFragment implements ScrollableHelper.ScrollableContainer,
        BGMFeedListAdapter.OnMusicChrunkClickListener {
    private static final String TAG = "BGMFeedListFragment";

    /**
     * A load with this index replaces the listed rows; any other index appends to them and closes
     * the load-more state instead of the refresh state.
     */
    public static final int PAGE_INDEX_INIT = 1;

    private BGMFeedListAdapter mMusicListAdapter;
    private AHRefreshableListView mCollectListView;
    private AHErrorLayout mAHErrorLayout;

    /**
     * The same list object is handed to the adapter in initData, so clearing or adding here
     * followed by notifyDataSetChanged is how rows change.
     */
    private List<MusicType> mMusicTypes = new ArrayList<>();
    /**
     * Set only after a non-empty reply; load-more asks for this value plus one, so a failed or
     * empty page does not advance it.
     */
    private int mPageIndex = PAGE_INDEX_INIT;

    /**
     * Created on the first non-empty reply and added to the list once; later replies only rebind
     * its data.
     */
    MusicFeedFixedView mFixedView;
    /**
     * Holds the reply whose rows are on screen; collect-state updates search its lists for
     * matching Music objects.
     */
    private MusicFeedResult mMusicFeedResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // initView must run before setListener and initData because both use the views it looks
        // up, and initData starts the first load.
        View view = inflater.inflate(R.layout.fragment_bgm_collect_list, null);
        initView(view);
        setListener();
        initData();
        // Paired with the unregister in onDestroyView, so collect changes made elsewhere reach
        // this feed only while its views exist.
        MusicCollectObserverable.getInstance().registerObserver(mMusicCollectObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicCollectObserverable.getInstance().unregisterObserver(mMusicCollectObserver);
    }

    /**
     * Network and collect callbacks check this before touching views, dropping replies that arrive
     * after the activity is gone, finishing or the fragment is detached.
     */
    public boolean isDestroyed() {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing() || super.isDetached()) {
            return true;
        }
        return false;
    }

    //初始化，找出各项主要控件
    private void initView(View view) {
        mCollectListView = view.findViewById(R.id.listview_mycollect);
        mAHErrorLayout = view.findViewById(R.id.error_layout);
    }

    private void setListener() {
        //下来刷新
        mCollectListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean targetIsFirstChild) {
                loadCollectMusicList(PAGE_INDEX_INIT);
                return true;
            }
        });
        //上滑加载
        mCollectListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean targetIsFirstChild) {
                // Asks for the page after the last one stored; mPageIndex itself is updated only
                // when that reply carries content.
                int pageIndex = mPageIndex + 1;
                loadCollectMusicList(pageIndex);
                return true;
            }
        });
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry from the error layout reloads from the first page, so a successful reply
                // replaces whatever is listed.
                loadCollectMusicList(PAGE_INDEX_INIT);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    //初始化数据
    private void initData() {
        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        // The error layout starts with type 4 and the message set here; the load callbacks switch
        // it to type 3 or 1 later.
        mAHErrorLayout.setErrorType(4);
        mMusicListAdapter = new BGMFeedListAdapter(getActivity(), mMusicTypes);
        mMusicListAdapter.setOnMusicChrunkClickListener(this);
        // The adapter is attached before the first load so the reply can notify it directly.
        mCollectListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCollectListView.setAdapter(mMusicListAdapter);
        mCollectListView.setBackgroundColor(getResources().getColor(R.color.white));
        loadCollectMusicList(PAGE_INDEX_INIT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            BGMPlaySingletonManager.getInstance().stopMusic();
            // Observers are told about the stop before they are all removed; swapping these two
            // calls would leave them unnotified.
            BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
            BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
        }
    }

    /**
     * 加载全部音乐数据（推荐、分类、榜单等）
     */
    private void loadCollectMusicList(final int pageIndex) {
        // onFeedLoadBegin fires on every load, while onFeedLoadFinish is reached only from
        // onSuccess.
        if (mOnFeedLoadCallback != null) {
            mOnFeedLoadCallback.onFeedLoadBegin();
        }

        String userId = LvConfig.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        // An empty user id is sent as "0".
        params.put("userid", TextUtils.isEmpty(userId) ? "0" : userId);
        params.put("auth", LvConfig.getInstance().getAuth());
        params.put("v", "1.1");
        // pageIndex is not among the parameters; it only decides how the reply is merged and which
        // list state is closed.
        new BGMFeedRequest().request(params, new INetRequestCallback<MusicFeedResponse>() {
            @Override
            public void onSuccess(MusicFeedResponse response) {
                if (isDestroyed()) {
                    return;
                }

                // Kept so an empty reply can put back the result whose rows are still shown.
                MusicFeedResult previousResult = mMusicFeedResult;
                mMusicFeedResult = response.getResult();
                // A reply counts as content when any of its three lists is non-empty. For example,
                // a first page with only recomlist filled clears mMusicTypes, rebinds the header
                // and appends no rows.
                if (mMusicFeedResult != null && ((mMusicFeedResult.getMusicTypelist() != null && mMusicFeedResult.getMusicTypelist().size() > 0)
                        || (mMusicFeedResult.getRecomlist() != null && mMusicFeedResult.getRecomlist().size() > 0)
                        || (mMusicFeedResult.getTypelist() != null && mMusicFeedResult.getTypelist().size() > 0))) {
                    mAHErrorLayout.setVisibility(View.GONE);
                    mCollectListView.setVisibility(View.VISIBLE);
                    // Only the first page clears; later pages append behind the existing rows.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        mMusicTypes.clear();
                    }

                    if (mCollectListView.isDataRefreshing()) {
                        mCollectListView.onRefreshComplete();
                    }

                    //设置推荐数据和分类数据
                    addHeaderView(mMusicFeedResult.getRecomlist(), mMusicFeedResult.getTypelist());

                    // mMusicTypes receives the same MusicType references as mMusicFeedResult, so
                    // collect updates made through the stored result show in the adapter's rows.
                    if (mMusicFeedResult.getMusicTypelist() != null) {
                        mMusicTypes.addAll(mMusicFeedResult.getMusicTypelist());
                    }
                    mMusicListAdapter.notifyDataSetChanged();

                    // Equivalent to pageIndex != PAGE_INDEX_INIT because pages start at 1.
                    if (pageIndex > 1) {
                        if (mCollectListView.isDataLoadingMore()) {//加载完成
                            mCollectListView.onLoadMoreComplete();
                        }
                    }
                    mPageIndex = pageIndex;
                } else {
                    // If the first page comes back empty, the error layout with type 3 is shown
                    // only when nothing is listed yet. Otherwise the old rows stay visible and the
                    // refresh is closed. The result of the rows on screen stays stored.
                    mMusicFeedResult = previousResult;
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mMusicTypes.size() == 0) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(3);
                            mCollectListView.setVisibility(View.GONE);
                        } else {
                            mAHErrorLayout.setVisibility(View.GONE);
                            mCollectListView.setVisibility(View.VISIBLE);
                            if (mCollectListView.isDataRefreshing()) {
                                mCollectListView.onRefreshComplete();
                            }
                        }
                    } else {
                        if (mCollectListView.isDataLoadingMore()) {//加载完成
                            mCollectListView.onLoadMoreComplete();
                        }
                    }
                }

                // Load-more is switched off after every successful reply, whether or not it had
                // content.
                mCollectListView.setLoadMoreEnabled(false);

                if (mOnFeedLoadCallback != null) {
                    mOnFeedLoadCallback.onFeedLoadFinish();
                }
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                // Failure keeps mMusicFeedResult and mPageIndex as they were.
                if (isDestroyed()) {
                    return;
                }
                // A failed pull-to-refresh keeps the old rows and only shows a two-second tip; a
                // failed first load with nothing refreshing shows the error layout, whose fail
                // action retries page 1.
                if (pageIndex == PAGE_INDEX_INIT) {
                    if (mCollectListView.isDataRefreshing()) {
                        mCollectListView.onRefreshComplete();
                        TipViewController.showTip(mCollectListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                    } else {
                        //请求出错，设置errorview,可以进行重试
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(1);
                        mCollectListView.setVisibility(View.GONE);
                    }
                } else {
                    // A failed load-more shows a tip only while the list is still in its
                    // loading-more state.
                    if (mCollectListView.isDataLoadingMore()) {//加载完成
                        mCollectListView.onLoadMoreComplete();
                        TipViewController.showTip(mCollectListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                    }
                }
            }
        });
    }

    /**
     * add headerview ,分类页面的头部区域，包含推荐和分类
     *
     * @param recommendMusics
     * @param musicTypes
     */
    private void addHeaderView(ArrayList<Music> recommendMusics, ArrayList<MusicType> musicTypes) {
        // The null check makes header creation and listener setup happen once per fragment,
        // however many replies arrive.
        if (mFixedView == null) {
            mFixedView = new MusicFeedFixedView(getActivity());
            mCollectListView.addHeaderView(mFixedView);
            //设置监听器
            setFixedViewListener();
        }

        // Both lists may be null when the reply's content came only from the music-type list; they
        // are passed through unchanged.
        mFixedView.setRecommendMusics(recommendMusics);
        mFixedView.setMusicTypes(musicTypes);
        mFixedView.notifyDataSetChanged();

        LvLog.i(TAG, "addHeaderView");
    }

    private void setFixedViewListener() {
        mFixedView.setOnFixedFeedHandleListener(new MusicFeedFixedView.OnFixedFeedHandleListener() {
            @Override
            public void onMoreRecommend() {
                // The recommendation block has no MusicType of its own, so one is built with
                // typeid 0 and that name for the list page.
                MusicType musicType = new MusicType();
                musicType.setName("推荐");
                musicType.setTypeid(0);
                //从推荐点击更多，需要假数据，表明是推荐
                onMore(musicType);
            }

            @Override
            public void onMoreMusicType(List<MusicType> musicTypes) {
                BGMFeedListFragment.this.onMoreMusicType(musicTypes);
            }

            @Override
            public void onMusicTypeItemClick(MusicType type) {
                BGMFeedListFragment.this.onMore(type);
            }

            @Override
            public void onCollectMusic(int musicTypeId, Music music) {
                BGMFeedListFragment.this.onMusicCollect(musicTypeId, music);
            }

            @Override
            public void onUnCollectMusic(int musicTypeId, Music music) {
                BGMFeedListFragment.this.onCancelMusicCollect(musicTypeId, music);
            }

            @Override
            public void onUseMusic(int musicTypeId, Music music) {
                BGMFeedListFragment.this.onUseMusic(musicTypeId, music);
            }

            @Override
            public void onPlayMusic(int musicTypeId, Music music) {
                BGMFeedListFragment.this.onPlayMusic(musicTypeId, music);
            }
        });
    }

    //点击更多分类
    public void onMoreMusicType(List<MusicType> musicTypes) {
        // "9999" with "-1" marks the more-categories click, while onMore sends the chosen typeid
        // in the same slot.
        PVManager.forBgmListSimpleClick(getActivity(), "9999", "-1");
        Intent intent = new Intent(getActivity(), BGMTypeListActivity.class);
        intent.putExtra("music_type_list", (ArrayList<MusicType>) musicTypes);
        // Both sub-pages use request code 102, so onActivityResult handles a track picked in
        // either one the same way.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                // The returned Music goes through onChooseBGM, which finishes this activity with
                // it as its result.
                Music music = (Music) data.getSerializableExtra("bgm_result_info");
                if (music != null) {
                    onChooseBGM(music);
                }
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Gives ScrollableHelper the inner list view, not the refreshable wrapper.
        return mCollectListView.getListView();
    }

    /**
     * 点击更多按钮
     *
     * @param musicType
     */
    @Override
    public void onMore(MusicType musicType) {
        // A null type is ignored without logging or navigation.
        if (musicType != null) {
            PVManager.forBgmListSimpleClick(getActivity(), "9999", String.valueOf(musicType.getTypeid()));
            goMusicListPage(musicType.getTypeid(), musicType.getName());
        }
    }


    @Override
    public void onMusicCollect(int messageCode, Music music) {
        // Used by both the adapter and the header; messageCode is the type id and is also logged
        // as the click position.
        collectMusic(messageCode, music, true);
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(messageCode), String.valueOf(3));
    }

    @Override
    public void onCancelMusicCollect(int messageCode, Music music) {
        collectMusic(messageCode, music, false);
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(messageCode), String.valueOf(4));
    }

    @Override
    public void onUseMusic(int messageCode, Music music) {
        //PV
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(messageCode), String.valueOf(2));
        // Use means download first; the track is handed back only from the download success
        // callback.
        downloadMusic(music);
    }

    @Override
    public void onPlayMusic(int messageCode, Music music) {
        //PV
        PVManager.forBgmListSimpleClick(getActivity(), String.valueOf(messageCode), String.valueOf(1));
    }

    /**
     * Opens the per-type list; its pick returns through onActivityResult under request code 102.
     */
    private void goMusicListPage(int musicTypeId, String musicTypeName) {
        Intent intent = new Intent(getActivity(), BGMListActivity.class);
        intent.putExtra("music_type_id", musicTypeId);
        intent.putExtra("music_type_name", musicTypeName);
        startActivityForResult(intent, 102);
    }

    /**
     * 下载
     */
    private void downloadMusic(Music music) {
        // The Music passed in is updated in place with the local path before it is chosen.
        BGMDownloadManager.newInstance().safeCheckDownload(getActivity(), music.getMusicid(),
                music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
                    @Override
                    public void onProgress(String musicId, String loadFile, int totalPercent, float totalSize, float loadSize) {

                    }

                    @Override
                    public void onSucceed(String path) {
                        music.setLocalUrl(path);
                        onChooseBGM(music);
                    }

                    @Override
                    public void onFailed(String errorInfo, int failCode) {
                        // The toast is posted to the UI thread and skipped once the activity is
                        // gone or finishing.
                        Activity activity = getActivity();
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
        // Without an activity there is no result to set, so the choice is dropped, including the
        // history update.
        if (getActivity() == null) {
            return;
        }

        // A mFrom of 2 records the track as used on the edit page; every other value records it
        // for the record page.
        if (BGMChooseActivity.mFrom == 2) {
            MusicUseHistoryHelper.setEditPageUsedMusic(true, music.getMusicName());
        } else {
            MusicUseHistoryHelper.setRecordPageUsedMusic(true, music.getMusicName());
        }

        //在UI线程暂停播放
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pause is posted to the UI thread rather than run here, so it may happen
                // after setResult and finish below.
                BGMPlaySingletonManager.getInstance().pauseMusic();
            }
        });

        // The value from BGMUtils is divided by 1000 with integer division; for example 183500
        // becomes 183, used as duration, trim end and both end extras.
        long totalDuration = BGMUtils.getDuration(music.getLocalUrl()) / 1000;
        music.setDuration(totalDuration);
        music.setTrimInTime(0L);
        music.setTrimOutTime(totalDuration);

        Intent intent = new Intent();
        intent.putExtra("bgm_result_url", music.getLocalUrl());
        // The start time is put as an int 0 while the end and total are longs, so readers must use
        // the matching getter types.
        intent.putExtra("bgm_starttime", 0);
        intent.putExtra("bgm_endtime", totalDuration);
        intent.putExtra("bgm_total_duration", totalDuration);
        intent.putExtra("bgm_smalll_thumbnail", music.getSmallImg());
        intent.putExtra("bgm_result_info", music);
        // Setting the result and finishing hands the choice to whatever started the host activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 收藏或取消收藏
     *
     * @param messageCode
     * @param music
     * @param isCollect
     */
    private void collectMusic(int messageCode, Music music, boolean isCollect) {
        // A new manager is made for each action; the listener only updates state after a reported
        // success.
        MusicCollectManager musicCollectManager = new MusicCollectManager(getActivity(), music);
        musicCollectManager.setOnCollectListener(new MusicCollectManager.OnCollectListener() {
            @Override
            public void onSuccess(boolean isJustCollected, Music music) {
                // The callback's Music is the one reported by the manager; its id decides which
                // entries change.
                if (isDestroyed()) {
                    return;
                }

                if (music != null) {
                    updateFeedMusicCollectState(music.getMusicid(), isJustCollected);
                }
            }

            @Override
            public void onFail(boolean isJustCollected, Music music) {
            }
        });
        musicCollectManager.collectMusic(isCollect);
    }

    /**
     * 收藏或取消收藏更新界面
     */
    private void updateFeedMusicCollectState(String musicId, boolean isJustCollected) {
        // The recommendation list and each type's music list are searched; the category list in
        // getTypelist is not.
        if (mMusicFeedResult != null) {
            updateCollectState(isJustCollected, musicId, mMusicFeedResult.getRecomlist());

            if (mMusicFeedResult.getMusicTypelist() != null) {
                for (MusicType musicType : mMusicFeedResult.getMusicTypelist()) {
                    if (musicType != null) {
                        updateCollectState(isJustCollected, musicId, musicType.getMusics());
                    }
                }
            }
        }

        // Both the rows and the header redraw even when no entry matched the id.
        mMusicListAdapter.notifyDataSetChanged();
        if (mFixedView != null) {
            mFixedView.notifyDataSetChanged();
        }
    }

    /**
     * Only the first matching entry in each list changes because of the break; a null list is
     * skipped. For example, if two entries share an id, only the earlier one flips to 1 or 0.
     */
    private void updateCollectState(boolean isJustCollected, String musicId, List<Music> musics) {
        if (musics != null) {
            for (Music music : musics) {
                if (music != null && music.getMusicid().equals(musicId)) {
                    music.setCollect(isJustCollected ? 1 : 0);
                    break;
                }
            }
        }
    }

    /////////////////////////////////////////内部监听收藏状态数据变化begin///////////////////////////////////////////////
    private MusicCollectObserver mMusicCollectObserver = new MusicCollectObserver() {
        // Collect changes reported through the shared observable run the same update as this
        // fragment's own collect actions.
        @Override
        public void updateState(String musicId, boolean isCollect) {
            updateFeedMusicCollectState(musicId, isCollect);
        }
    };
    /////////////////////////////////////////内部监听收藏状态数据变化end///////////////////////////////////////////////

    private BGMScrollFeedListFragment.OnFeedLoadCallback mOnFeedLoadCallback;

    /**
     * The callback is read at each load start and successful finish, so it can be set or replaced
     * at any time.
     */
    public void setOnFeedLoadCallback(BGMScrollFeedListFragment.OnFeedLoadCallback callback) {
        mOnFeedLoadCallback = callback;
    }

    @Override
    public int getScrollOffsetY() {
        // A constant 0 is reported to ScrollableHelper whatever the list position.
        return 0;
    }
}
