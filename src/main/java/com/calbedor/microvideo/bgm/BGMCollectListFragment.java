/*
 * Shows the user's collected background music in a pull-to-refresh list, backed by an error layout
 * that stands in for the list when it is empty or the first load fails, and requests the
 * collection 20 tracks per page. onCreateView finds the views, wires the listeners and adapter,
 * then requests page 1. Pull-to-refresh and the error layout's retry reload page 1, while
 * load-more asks for the page after the last one that returned data. The request callback picks
 * list, empty layout or failure layout from the requested page and whether mMusics already holds
 * items. As the adapter's OnMusicHandleListener, the fragment removes a track locally once
 * uncollecting succeeds, and for "use" it downloads the track, then hands its local path and full
 * duration back to the host activity as a result and finishes it.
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
import com.calbedor.microvideo.bgm.adapter.BGMListAdapter;
import com.calbedor.microvideo.bgm.netrequest.BGMCollectListRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.common.view.ScrollableHelper;
import com.calbedor.microvideo.common.view.tipview.TipViewController;
import com.calbedor.microvideo.entity.CollectListResponse;
import com.calbedor.microvideo.entity.Music;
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

public class BGMCollectListFragment extends CustomBaseFragment implements ScrollableHelper.ScrollableContainer, OnMusicHandleListener {

    private AHRefreshableListView mCollectListView;
    private BGMListAdapter mMusicListAdapter;
    /**
     * Backing list shared by reference with mMusicListAdapter; every change to it here is followed
     * by notifyDataSetChanged.
     */
    private List<Music> mMusics = new ArrayList<Music>();
    private AHErrorLayout mAHErrorLayout;
    public static final int PAGE_INDEX_INIT = 1;
    /**
     * Last page that actually returned items; it is only set on a non-empty response. After pages
     * 1 and 2 have loaded it is 2 and load-more asks for 3; an empty or failed load-more leaves it
     * at 2, so the next attempt asks for 3 again.
     */
    private int mPageIndex = PAGE_INDEX_INIT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three calls must run in this order: setListener and initData dereference the views
        // found by initView, and initData sends the first request only after the adapter exists to
        // show its results.
        View v = inflater.inflate(R.layout.fragment_bgm_collect_list, null);
        initView(v);
        setListener();
        initData();
        return v;
    }

    private void initView(View v) {
        mCollectListView = v.findViewById(R.id.listview_mycollect);
        mAHErrorLayout = v.findViewById(R.id.error_layout);
    }

    private void setListener() {
        mCollectListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isTriggerMode) {
                loadCollectMusicList(PAGE_INDEX_INIT);
                return true;
            }
        });

        mCollectListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isTriggerMode) {
                // The next page is derived on each trigger rather than stored, so mPageIndex only
                // moves forward once a page has really arrived.
                int pageIndex = mPageIndex + 1;
                loadCollectMusicList(pageIndex);
                return true;
            }
        });
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                loadCollectMusicList(PAGE_INDEX_INIT);
            }
        });
    }

    private void initData() {
        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        // Error type 4 is set again in onHiddenChanged before each reload; the request callback
        // later switches it to 3 for an empty collection or 1 for a failed first load.
        mAHErrorLayout.setErrorType(4);

        mMusicListAdapter = new BGMListAdapter(getActivity(), mMusics);
        mMusicListAdapter.setOnMusicHandleListener(this);
        mCollectListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCollectListView.setAdapter(mMusicListAdapter);
        mCollectListView.setBackgroundColor(getResources().getColor(R.color.white));

        //第一次主动请求
        loadCollectMusicList(PAGE_INDEX_INIT);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, playback stops, observers are told (0, null) and then all are unregistered. On
        // show, the list is emptied and rebuilt from page 1, so it reflects the current collection
        // rather than the old contents.
        if (hidden) {
            BGMPlaySingletonManager.getInstance().stopMusic();
            BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
            BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
        } else {
            mCollectListView.setVisibility(View.GONE);
            mMusics.clear();
            mMusicListAdapter.notifyDataSetChanged();
            mAHErrorLayout.setVisibility(View.VISIBLE);
            mAHErrorLayout.setErrorType(4);
            loadCollectMusicList(PAGE_INDEX_INIT);
        }
    }

    private void loadCollectMusicList(final int pageIndex) {
        String userId = LvConfig.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        // A missing user id is sent as "0" instead of leaving the parameter out.
        params.put("userid", TextUtils.isEmpty(userId) ? "0" : userId);
        params.put("auth", LvConfig.getInstance().getAuth());
        params.put("page", pageIndex + "");
        params.put("count", 20 + "");
        params.put("v", "1.1");

        BGMCollectListRequest reqLibraryInfo = new BGMCollectListRequest();
        reqLibraryInfo.request(params, new INetRequestCallback<CollectListResponse>() {
            @Override
            public void onSuccess(CollectListResponse response) {
                // A null result is handled exactly like an empty track list.
                ArrayList<Music> musics = response.getResult() != null ? response.getResult().getMusics() : null;
                if (musics != null && musics.size() > 0) {//请求到数据 有数据
                    mAHErrorLayout.setVisibility(View.GONE);
                    mCollectListView.setVisibility(View.VISIBLE);
                    if (pageIndex == PAGE_INDEX_INIT) {
                        //pageIndex==PAGE_INDEX_INIT 可能是刷新 也可能是第一次请求，都先清场
                        mMusics.clear();

                    }
                    //加载更多 数据追加 或者刷新
                    if (mCollectListView.isDataRefreshing()) {
                        mCollectListView.onRefreshComplete();
                    }
                    mMusics.addAll(musics);
                    mMusicListAdapter.notifyDataSetChanged();
                    // Only a load-more request (page above 1) ends the load-more indicator; a
                    // refresh was already ended above.
                    if (pageIndex > PAGE_INDEX_INIT) {
                        if (mCollectListView.isDataLoadingMore()) {
                            mCollectListView.onLoadMoreComplete();
                        }
                    }
                    //有数据把当前页数给全局，方便加载更多追加
                    mPageIndex = pageIndex;
                } else {//无新数据

                    // For page 1 an empty answer shows the empty layout (type 3) only if nothing
                    // is cached. If items are still listed, they stay visible and the refresh
                    // indicator is simply closed.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mMusics.size() == 0) {//无新数据，也没有旧数据 显示空数据故障页
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(3);
                            mCollectListView.setVisibility(View.GONE);
                        } else {//无新数据，有旧数据 故障页隐藏 显示列表

                            mAHErrorLayout.setVisibility(View.GONE);
                            mCollectListView.setVisibility(View.VISIBLE);
                            if (mCollectListView.isDataRefreshing()) {
                                mCollectListView.onRefreshComplete();
                            }
                        }
                    } else {//加载更多 无数据 完成
                        if (mCollectListView.isDataLoadingMore()) {
                            mCollectListView.onLoadMoreComplete();
                        }
                    }
                }
                // Load-more is only reconfigured while the list shows something. With an empty
                // list the previous setting stays, and a null result counts as "not at the end",
                // so load-more is enabled.
                if (mMusics.size() > 0) {//有旧数据或者有新数据 判断是否可以加载更多
                    if (response.getResult() != null && response.getResult().isend()) {
                        mCollectListView.setLoadMoreEnabled(false);
                    } else {
                        mCollectListView.setLoadMoreEnabled(true);
                    }
                }
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                // The failure path reads resources, so it returns early once the fragment is no
                // longer attached.
                if (!isAdded()) {
                    return;
                }
                if (pageIndex == PAGE_INDEX_INIT) {//刷新失败
                    // A failed pull-to-refresh keeps the list already on screen and only shows a
                    // two-second tip. A failed first load or retry replaces the list with the
                    // network-error layout, type 1.
                    if (mCollectListView.isDataRefreshing()) {//首页pulltorefresh下拉刷新,展示tip提示
                        mCollectListView.onRefreshComplete();
                        TipViewController.showTip(mCollectListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                    }else {//首次拉取列表失败，显示网络问题
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(1);
                        mCollectListView.setVisibility(View.GONE);
                    }
                } else {//加载更多失败
                    // A failed load-more leaves mPageIndex unchanged, so the next load-more
                    // requests the same page again.
                    if (mCollectListView.isDataLoadingMore()) {
                        mCollectListView.onLoadMoreComplete();
                        TipViewController.showTip(mCollectListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                    }
                }
            }
        });
    }


    @Override
    public View getScrollableView() {
        // Returns the inner ListView for the scroll container; this is null until onCreateView has
        // run.
        return mCollectListView != null ? mCollectListView.getListView() : null;

    }

    @Override
    public int getScrollOffsetY() {
        return 0;
    }

    @Override
    public void onMusicCollect(int index, Music music) {
        collectMusic(music, true);
        // Each handler reports its action to PVManager with its own code: "1" for play, "2" for
        // use, "3" for collect and "4" for cancel.
        PVManager.forBgmListSimpleClick(getActivity(), "-1", "3");
    }

    @Override
    public void onCancelMusicCollect(int index, Music music) {
        collectMusic(music, false);
        PVManager.forBgmListSimpleClick(getActivity(), "-1", "4");
    }

    @Override
    public void onUseMusic(final Music music) {
        LvLog.i("ylq", "onUseMusic");
        PVManager.forBgmListSimpleClick(getActivity(), "-1", "2");

        // The track is downloaded before it can be used. Only on success is the local path stored
        // on the Music and passed to onChooseBGM. On failure a toast is posted to the UI thread,
        // and it is skipped if the activity is gone or finishing.
        BGMDownloadManager.newInstance().safeCheckDownload(getActivity(), music.getMusicid(), music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
            @Override
            public void onProgress(String musicUrlFlag, String imageUrlFlag, int progress, float totalSize, float progressSize) {
            }

            @Override
            public void onSucceed(String result) {
                music.setLocalUrl(result);
                onChooseBGM(music);
            }

            @Override
            public void onFailed(String tag, int errCode) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AHCustomToast.makeTextShow(activity, 0, activity.getResources().getString(R.string.bgm_list_music_download_error_tip));
                    }
                });
            }

        });
    }

    @Override
    public void onPlayMusic(Music music) {
        // Playing records only the click event here.
        PVManager.forBgmListSimpleClick(getActivity(), "-1", "1");
    }


    private void onChooseBGM(Music music) {
        if (getActivity() == null)
            return;

        // When BGMChooseActivity.mFrom is 2 the use is recorded for the edit page; any other value
        // records it for the record page.
        if (BGMChooseActivity.mFrom == 2){
            MusicUseHistoryHelper.setEditPageUsedMusic(true,music.getMusicName());
        }else {
            MusicUseHistoryHelper.setRecordPageUsedMusic(true,music.getMusicName());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Preview playback is paused on the UI thread before the activity finishes.
                BGMPlaySingletonManager.getInstance().pauseMusic();
            }
        });

        // The value from BGMUtils.getDuration is divided by 1000, so 185000 becomes 185. The whole
        // track is selected: trim-in 0, with trim-out, end time and total duration all equal to
        // that value.
        long duration = BGMUtils.getDuration(music.getLocalUrl()) / 1000;
        music.setDuration(duration);
        music.setTrimInTime(0);
        music.setTrimOutTime(duration);

        // The caller reads these result extras, and the complete Music object is attached as well
        // under "bgm_result_info".
        Intent intent = new Intent();
        intent.putExtra("bgm_result_url", music.getLocalUrl()); //音乐Url
        intent.putExtra("bgm_starttime", 0);
        intent.putExtra("bgm_endtime", duration);
        intent.putExtra("bgm_total_duration", duration);
        intent.putExtra("bgm_smalll_thumbnail", music.getSmallImg());  //音乐缩略图
        intent.putExtra("bgm_result_info", music);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A new MusicCollectManager is created for each action. The list changes only after the
     * manager reports success, and failures are ignored.
     */
    private void collectMusic(Music music, boolean collect) {
        MusicCollectManager collectManager = new MusicCollectManager(getActivity(), music);
        collectManager.setOnCollectListener(new MusicCollectManager.OnCollectListener() {
            @Override
            public void onSuccess(boolean isCollect, Music music) {
                //操作成功
                if (!isCollect) {
                    //操作成功了，才做数据同步
                    //取消收藏的时候，删除收藏列表中的数据
                    mMusics.remove(music);
                    mMusicListAdapter.notifyDataSetChanged();
                    // Removing the last track switches to the same empty layout (type 3) that an
                    // empty first page shows.
                    if (mMusics.size() == 0) {
                        mCollectListView.setVisibility(View.GONE);
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(3);
                    }
                }
                // Both collect and uncollect successes are broadcast with the music id and its new
                // state, so other lists can update their markers.
                MusicCollectObserverable.getInstance().notifyObserver(music.getMusicid(), isCollect);
            }

            @Override
            public void onFail(boolean isCollect, Music musicId) {
            }
        });
        collectManager.collectMusic(collect);
    }
}
