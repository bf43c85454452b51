/*
 * Shows one music type's background-music list, whose type id and name come from the launching
 * Intent, and lets the user preview, collect or pick a track. onCreate runs initView, setListener
 * and initData in that order. initData needs the title and type id read in initView, and it starts
 * the first page load only after the refresh, load-more and retry callbacks are in place. Every
 * load, whether initial, pull-to-refresh, load-more or error retry, goes through
 * loadCollectMusicList, which updates mMusics, mPageIndex and which of the list and error layout
 * is visible. Row callbacks from the adapter record clicks, toggle collection, or download the
 * chosen track and return it to the caller.
 */
package com.calbedor.microvideo.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.adapter.BGMListAdapter;
import com.calbedor.microvideo.bgm.netrequest.BGMListRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.CommonTopNavigationBar;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.common.view.tipview.TipViewController;
import com.calbedor.microvideo.entity.BGMListResponse;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.manager.BGMDownloadManager;
import com.calbedor.microvideo.manager.MusicCollectManager;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 声效列表详情页
 */
public class BGMListActivity extends CustomBaseFragmentActivity implements OnMusicHandleListener {

    /**
     * First page number the server is asked for; a request for this page replaces the list instead
     * of appending to it.
     */
    public static final int PAGE_INDEX_INIT = 1;

     //下拉刷新的控件
    private AHRefreshableListView mAHRefreshableListView;
    private CommonTopNavigationBar mCommonTopNavigationBar;
    private AHErrorLayout mAHErrorLayout;

    // 收藏音乐列表
    private BGMListAdapter mMusicListAdapter;
    /**
     * Backing list handed to the adapter; loads change it in place and then call
     * notifyDataSetChanged.
     */
    private List<Music> mMusics = new ArrayList<Music>();

    /**
     * Last page that returned data; load-more asks for the page after it.
     */
    private int mPageIndex = PAGE_INDEX_INIT;
    /**
     * -1 means no "music_type_id" extra was supplied; it is still sent as typeid.
     */
    private int mMusicTypeId = -1;
    private String mMusicTypeName;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgm_list);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.bgm_title_bg_color), 18);
        //android M API support setting StatusBar to light colored
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initView();
        setListener();
        initData();

    }

    /**
     * Looks up the views and reads the type id and name extras used by later requests and the
     * title.
     */
    private void initView() {
        mAHRefreshableListView = findViewById(R.id.listview_bgm);
        mCommonTopNavigationBar = findViewById(R.id.navigation_bar);
        mAHErrorLayout = findViewById(R.id.error_layout);

        if (getIntent() != null) {
            mMusicTypeId = getIntent().getIntExtra("music_type_id", -1);
            mMusicTypeName = getIntent().getStringExtra(
                    "music_type_name");
        }

        if (mMusicTypeId == -1) {
        }
    }

    private void setListener() {
        mCommonTopNavigationBar.setBackgroundColor(
                getResources().getColor(R.color.littleav_bgm_list_nav_bg));
        mCommonTopNavigationBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Pull-to-refresh always reloads page 1, so a successful result replaces the whole list.
        mAHRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean keepOnStack) {
                loadCollectMusicList(PAGE_INDEX_INIT);
                return true;
            }
        });

        mAHRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean keepOnStack) {
                // mPageIndex only moves on a non-empty success, so a failed or empty page is asked
                // for again next time; e.g. after page 2 loads, load-more requests 3, and if 3
                // fails the next attempt requests 3 again.
                int pageIndex = mPageIndex + 1;
                loadCollectMusicList(pageIndex);
                return true;
            }
        });

        // Retry from the error layout starts over at page 1.
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override public void onFailStatusAction(View view) {
                loadCollectMusicList(PAGE_INDEX_INIT);
            }

            @Override public void onNoDataStatusAction(View view) {
            }
        });
    }

    /**
     * Sets the title and the default error text, binds the adapter and requests the first page.
     */
    private void initData() {
        mCommonTopNavigationBar.setBackBtnIcon(R.drawable.littleav_back_black);
        mCommonTopNavigationBar.setTitle(mMusicTypeName);

        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        mAHErrorLayout.setErrorType(4);

        //设置适配器
        mMusicListAdapter = new BGMListAdapter(this, mMusics);
        mMusicListAdapter.setOnMusicHandleListener(this);

        mAHRefreshableListView.setNoMoreDataInfoText("已加载全部");
        mAHRefreshableListView.setAdapter(mMusicListAdapter);

        loadCollectMusicList(mPageIndex);
    }

    /**
     * Fetches one page of 20 tracks for mMusicTypeId and applies it to the list, the paging state
     * and the refresh and load-more indicators; pageIndex picks between replace and append.
     */
    private void loadCollectMusicList(final int pageIndex) {

        final String userid = LvConfig.getInstance().getUserId();

        HashMap<String, String> params = new HashMap<>();
        //get your params
        params.put("typeid", String.valueOf(mMusicTypeId));
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(20));
        // A missing user id is sent as "0" so the parameter is never empty.
        params.put("userid", TextUtils.isEmpty(userid) ? "0" : userid);
        params.put("auth", LvConfig.getInstance().getAuth());
        params.put("v", "1.1");

        BGMListRequest netRequest = new BGMListRequest();
        netRequest.request(params, new INetRequestCallback<BGMListResponse>() {
            @Override
            public void onSuccess(final BGMListResponse response) {
                ArrayList<Music> musics = response.getResult().getMusics();
                if(musics!=null && musics.size()>0) {
                    mAHErrorLayout.setVisibility(View.GONE);
                    mAHRefreshableListView.setVisibility(View.VISIBLE);
                    // Page 1 replaces the existing items; any later page is appended after them.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        mMusics.clear();
                    }
                    if (mAHRefreshableListView.isDataRefreshing()) {
                        mAHRefreshableListView.onRefreshComplete();
                    }
                    mMusics.addAll(musics);
                    mMusicListAdapter.notifyDataSetChanged();

                    if (pageIndex > PAGE_INDEX_INIT) {
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                        }
                    }

                    // Committed only after the data is shown, so the page counter always matches
                    // what the list holds.
                    mPageIndex = pageIndex;
                } else {
                    // An empty first page shows the error layout only when nothing is loaded yet;
                    // on a refresh that comes back empty, the old items stay visible and the
                    // spinner is stopped.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mMusics.size() == 0) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(3);
                            mAHRefreshableListView.setVisibility(View.GONE);
                        }
                        else {
                            mAHErrorLayout.setVisibility(View.GONE);
                            mAHRefreshableListView.setVisibility(View.VISIBLE);

                            if (mAHRefreshableListView.isDataRefreshing()) {
                                mAHRefreshableListView.onRefreshComplete();
                            }
                        }
                    } else {
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                        }
                    }
                }

                //判断是否到底
                if(mMusics!=null && mMusics.size()>0) {
                    if (response != null && response.getResult() != null && response.getResult().isend()) {
                        mAHRefreshableListView.setLoadMoreEnabled(false);
                    } else {
                        mAHRefreshableListView.setLoadMoreEnabled(true);
                    }
                }

            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                // This error code gets the same error-layout type as an empty first page, instead
                // of the failure handling below.
                if(errCode == 370002){
                    mAHRefreshableListView.setVisibility(View.GONE);
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(3);
                }else{
                    // A failed refresh keeps the current items and shows a 2-second tip. A failed
                    // first load with no refresh in progress swaps to the error layout, whose
                    // retry reloads page 1.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mAHRefreshableListView.isDataRefreshing()) {
                            mAHRefreshableListView.onRefreshComplete();
                            //做一个Tip出来，提醒用户
                            TipViewController.showTip(mAHRefreshableListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000);
                        } else {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(1);
                            mAHRefreshableListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                            //做一个Tip出来，提醒用户
                            TipViewController.showTip(mAHRefreshableListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000);
                        }
                    }

                }


            }
        });
    }

    /**
     * Leaving the screen stops the shared player, tells play-change observers with state 0 and a
     * null id, then drops all those observers so none outlive this list.
     */
    @Override
    protected void onStop() {
        super.onStop();

        BGMPlaySingletonManager.getInstance().stopMusic();
        BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
        BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
    }

    /**
     * Each row action reports a different click code with the current type id; collect and cancel
     * also send the change to the server.
     */
    @Override
    public void onMusicCollect(int position, Music music) {
        collectMusic(music, true);

        PVManager.forBgmListDetailPageClick(BGMListActivity.this, String.valueOf(mMusicTypeId), "3");
    }

    @Override
    public void onCancelMusicCollect(int position,Music music) {
        collectMusic(music, false);
        PVManager.forBgmListDetailPageClick(BGMListActivity.this, String.valueOf(mMusicTypeId), "4");
    }

    @Override
    public void onUseMusic(final Music music) {
        PVManager.forBgmListDetailPageClick(BGMListActivity.this, String.valueOf(mMusicTypeId), "2");

        // 判断声效是否已经下载,如果有，跳转;
        BGMDownloadManager.newInstance().safeCheckDownload(this, music.getMusicid(), music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
            @Override
            public void onProgress(String musicid,String path, int progress, float currentSize, float totalSize) {

            }

            @Override
            public void onSucceed(String path) {
                music.setLocalUrl(path);

                Intent intent = new Intent();
                intent.putExtra("bgm_result_info", music);
                setResult(Activity.RESULT_OK, intent);
                BGMListActivity.this.finish();

            }

            //失败时弹出提示
            @Override
            public void onFailed( String musicid, int errcode) {
                // The failure toast is posted to the UI thread and skipped while the activity is
                // finishing.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AHCustomToast.makeTextShow(BGMListActivity.this, 0, getResources().getString(R.string.bgm_list_music_download_error_tip));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPlayMusic(Music music) {
        PVManager.forBgmListDetailPageClick(BGMListActivity.this, String.valueOf(mMusicTypeId), "1");
    }

    /**
     * Creates a MusicCollectManager for this one request. On success it redraws rows and
     * broadcasts the id and result through MusicCollectObserverable so other screens can update.
     */
    private void collectMusic(Music music, boolean isCollect) {
        MusicCollectManager manager = new MusicCollectManager(this, music);
        manager.setOnCollectListener(new MusicCollectManager.OnCollectListener() {
            @Override
            public void onSuccess(boolean isCollectSuccess, Music music) {
                mMusicListAdapter.notifyDataSetChanged();
                MusicCollectObserverable.getInstance().notifyObserver(music.getMusicid(), isCollectSuccess);
            }


            @Override
            public void onFail(boolean isCollectSucess, Music music) {

            }
        });
        manager.collectMusic(isCollect);
    }

}
