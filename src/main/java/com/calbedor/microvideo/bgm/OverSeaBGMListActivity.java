/*
 * Shows a paged server list of background music and lets the user play, collect, uncollect or pick
 * a track, returning the pick to the caller. onCreate looks up the views, wires the refresh,
 * load-more and retry callbacks, then initData reads the caller's origin and requests page 1. Each
 * response replaces (page 1) or extends mMusics, which the adapter shares, and sets the error
 * layout and load-more state. Picking a track downloads it if needed, records it in
 * MusicUseHistoryHelper and finishes with it; cancelling the current music is returned through the
 * is_cancel_use_music flag.
 */
package com.calbedor.microvideo.bgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.adapter.BGMListAdapter;
import com.calbedor.microvideo.bgm.netrequest.OverSeaBGMListRequest;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.CommonTopNavigationBar;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.common.view.tipview.TipViewController;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.OverSeaBGMListResponse;
import com.calbedor.microvideo.manager.BGMDownloadManager;
import com.calbedor.microvideo.manager.MusicCollectManager;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.BGMUtils;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;
import com.calbedor.microvideo.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverSeaBGMListActivity extends CustomBaseFragmentActivity implements OnMusicHandleListener, View.OnClickListener {

    /**
     * Pages are numbered from 1, and a request for this page counts as a refresh that replaces the
     * list instead of appending to it.
     */
    public final static int PAGE_INDEX_INIT = 1;

    /**
     * Static, so the last value read from a launching intent is shared by all instances. The value
     * 2 selects the edit-page entries of MusicUseHistoryHelper, and any other value selects the
     * record-page ones.
     */
    public static int mFrom = 2;
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Music> mMusics = new ArrayList<>();
    private BGMListAdapter mMusicListAdapter;
    /**
     * The last page that returned items. It moves forward only on a non-empty response, so after
     * an empty or failed page the next load-more asks for that same page again.
     */
    private int mPageIndex = PAGE_INDEX_INIT;
    private int mMusicTypeId = -1;
    private AHRefreshableListView mAHRefreshableListView;
    private CommonTopNavigationBar mCommonTopNavigationBar;
    private AHErrorLayout mAHErrorLayout;
    private TextView mUseMusicNameTv;
    private TextView mCancelUseMusicTv;
    private View mCancelUseMusicContainer;
    /**
     * Set once the user cancels the current music. It is returned to the caller on both the
     * navigation-bar back and the system back.
     */
    private boolean isCancelUseMusic;
    private String mMusicTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout
                .activity_oversea_bgm_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bgm_title_bg_color), 18);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // initView must run first, because setListener and initData both use the views it looks
        // up.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mAHRefreshableListView = (AHRefreshableListView) findViewById(R.id.listview_bgm);
        mCommonTopNavigationBar = (CommonTopNavigationBar) findViewById(R.id.navigation_bar);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mUseMusicNameTv = (TextView) findViewById(R.id.tv_current_use_music_name);
        mCancelUseMusicTv = (TextView) findViewById(R.id.tv_cancel_use_musice);
        mCancelUseMusicContainer = findViewById(R.id.relate_cancel_use_layout);
    }

    private void setListener() {
        mCommonTopNavigationBar.setBackgroundColor(getResources().getColor(R.color.littleav_bgm_list_nav_bg));
        mCommonTopNavigationBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 is the value of RESULT_CANCELED. This intent carries only the
                // cancel-use flag, never a chosen track.
                Intent intent = new Intent();
                intent.putExtra("is_cancel_use_music", isCancelUseMusic);
                setResult(0, intent);
                finish();
            }
        });
        mAHRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isClick) {
                // A pull always restarts from page 1; the list is cleared only when that response
                // comes back with items.
                loadCollectMusicList(PAGE_INDEX_INIT);
                return true;
            }
        });
        mAHRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isClick) {
                // For example, after pages 1 and 2 have loaded, mPageIndex is 2 and this asks for
                // page 3. mPageIndex itself changes only in the success callback.
                int pageIndex = mPageIndex + 1;
                loadCollectMusicList(pageIndex);
                return true;
            }
        });
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retrying after a failed first load starts again from page 1.
                loadCollectMusicList(PAGE_INDEX_INIT);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
        mCancelUseMusicTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        mFrom = intent.getIntExtra("choose_bgm_from", 2);
        if (mFrom == 2) {
            // The bar with the current music name and its cancel button shows only when the
            // matching page already uses music.
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isEditPageUseMusic ? View.VISIBLE : View.GONE);
            mUseMusicNameTv.setText(MusicUseHistoryHelper.editPageUseMusicName);
        } else {
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isRecordPageUseMusic ? View.VISIBLE : View.GONE);
            mUseMusicNameTv.setText(MusicUseHistoryHelper.recordPageUseMusicName);
        }
        // Must come after the visibility is set above, because the margin is derived from the
        // container's visibility.
        changeListViewBottomMargin();
        mCommonTopNavigationBar.setBackBtnIcon(R.drawable.littleav_back_black);
        mCommonTopNavigationBar.setTitle(getResources().getString(R.string.lv_music_list_title));
        mAHErrorLayout.setErrorType(4);
        // The adapter reports play, use and collect actions back through the OnMusicHandleListener
        // methods below.
        mMusicListAdapter = new BGMListAdapter(this, mMusics);
        mMusicListAdapter.setOnMusicHandleListener(this);
        mAHRefreshableListView.setNoMoreDataInfoText("已加载全部");
        mAHRefreshableListView.setAdapter(mMusicListAdapter);

        loadCollectMusicList(PAGE_INDEX_INIT);
    }

    private void loadCollectMusicList(final int pageIndex) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_appid", "app");
        map.put("region", getResources().getString(R.string.lv_oversea_music_region));
        // Music type 0 and 20 items per page are fixed; only pageNumber changes between calls.
        map.put("musicType", 0 + "");
        map.put("pageNumber", pageIndex + "");
        map.put("pageSize", 20 + "");
        // Asked as the user, so the list marks the musics that user collected.
        map.put("userid", LvConfig.getInstance().getUserId());
        map.put("auth", LvConfig.getInstance().getAuth());
        OverSeaBGMListRequest loadMusicListRequest = new OverSeaBGMListRequest();
        loadMusicListRequest.request(map, new INetRequestCallback<OverSeaBGMListResponse>() {
            @Override
            public void onSuccess(OverSeaBGMListResponse collectMusicListResult) {
                ArrayList<Music> tempMusics = collectMusicListResult.getResult().getMusics();
                if (tempMusics != null && tempMusics.size() > 0) {
                    mAHErrorLayout.setVisibility(View.GONE);
                    mAHRefreshableListView.setVisibility(View.VISIBLE);
                    // On page 1 the old items are cleared first, so a refresh replaces the list;
                    // later pages append.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        mMusics.clear();
                    }
                    // Ends any running pull-to-refresh before the new items are shown.
                    if (mAHRefreshableListView.isDataRefreshing()) {
                        mAHRefreshableListView.onRefreshComplete();
                    }
                    mMusics.addAll(tempMusics);
                    mMusicListAdapter.notifyDataSetChanged();
                    if (pageIndex > PAGE_INDEX_INIT) {
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                        }
                    }
                    // Only a page that returned items advances the page counter.
                    mPageIndex = pageIndex;
                } else {
                    // Empty page 1: if nothing was loaded before, error type 3 replaces the list.
                    // If items are already shown (a refresh that came back empty), they are kept
                    // and only the refresh indicator stops.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mMusics.size() == 0) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(3);
                            mAHRefreshableListView.setVisibility(View.GONE);
                        } else {
                            mAHErrorLayout.setVisibility(View.GONE);
                            mAHRefreshableListView.setVisibility(View.VISIBLE);
                            if (mAHRefreshableListView.isDataRefreshing()) {
                                mAHRefreshableListView.onRefreshComplete();
                            }
                        }
                    } else {
                        // Empty later page: only the load-more footer stops, and mPageIndex keeps
                        // its value.
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                        }
                    }
                }
                // Load-more is set only while the list holds items. A server total of 0 or less
                // turns it off, and any positive total turns it on, even after a page shorter than
                // 20.
                if (mMusics.size() > 0) {
                    if (null != collectMusicListResult.getResult() && collectMusicListResult.getResult().getTotal() <= 0) {
                        mAHRefreshableListView.setLoadMoreEnabled(false);
                    } else {
                        mAHRefreshableListView.setLoadMoreEnabled(true);
                    }

                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Error code 370002 is handled like an empty result: the list is replaced by error
                // type 3, whatever page was asked for.
                if (errorCode == 370002) {
                    mAHRefreshableListView.setVisibility(View.GONE);
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(3);
                } else {
                    // Failed page 1 during a pull-to-refresh keeps the current list and shows a
                    // tip for 2000 ms. Otherwise it was the first load, and error type 1 appears,
                    // whose action retries.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        if (mAHRefreshableListView.isDataRefreshing()) {
                            mAHRefreshableListView.onRefreshComplete();
                            TipViewController.showTip(mAHRefreshableListView, getResources().getString(R.string.bgm_list_request_error_tip), 2000);
                        } else {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            mAHErrorLayout.setErrorType(1);
                            mAHRefreshableListView.setVisibility(View.GONE);
                        }
                    } else {
                        // Failed later page: the footer stops and the same tip shows. The page
                        // counter is unchanged, so the next load-more asks for the same page.
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                            TipViewController.showTip(mAHRefreshableListView,
                                    getResources().getString(R.string.bgm_list_request_error_tip), 2000);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and tells the observers nothing is playing (position
        // 0, no name) before dropping them. If they were unregistered first, none of them would
        // get that notice.
        BGMPlaySingletonManager.getInstance().stopMusic();
        BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
        BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
    }

    @Override
    public void onMusicCollect(int position, Music music) {
        collectMusic(music, true);
        PVManager.forBgmListDetailPageClick(this, String.valueOf(mMusicTypeId), "3");
    }

    @Override
    public void onCancelMusicCollect(int position, Music music) {
        collectMusic(music, false);
        PVManager.forBgmListDetailPageClick(this, String.valueOf(mMusicTypeId), "4");
    }

    @Override
    public void onUseMusic(final Music music) {
        PVManager.forBgmListDetailPageClick(this, String.valueOf(mMusicTypeId), "2");
        // Downloads the track only if needed. Nothing happens until onSucceed; failure and
        // progress are ignored.
        BGMDownloadManager.newInstance().safeCheckDownload(this, music.getMusicid(), music.getMusicUrl(),
                new BGMDownloadManager.MusicDownloadListener() {

                    @Override
                    public void onSucceed(String localPath) {
                        // Records the chosen music for whichever page opened this list, so that
                        // page's cancel bar shows it on the next visit.
                        if (mFrom == 2) {
                            MusicUseHistoryHelper.setEditPageUsedMusic(true, music.getMusicName());
                        } else {
                            MusicUseHistoryHelper.setRecordPageUsedMusic(true, music.getMusicName());
                        }
                        music.setLocalUrl(localPath);
                        //设置默认的裁剪点
                       long duration = (BGMUtils.getDuration(music.getLocalUrl())) / 1000;
                        music.setDuration(duration);
                        music.setTrimInTime(0);
                        music.setTrimOutTime(duration);
                        Intent intent = new Intent();
                        // The Music object carries its local path, duration and trim points back
                        // to the caller with RESULT_OK.
                        intent.putExtra("bgm_result_info", music);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {

                    }

                    @Override
                    public void onProgress(String url, String savePath, int status, float current, float total) {

                    }
                });

    }

    @Override
    public void onPlayMusic(Music music) {
        PVManager.forBgmListDetailPageClick(this, String.valueOf(mMusicTypeId), "1");
    }

    private void collectMusic(Music music, boolean isCollect) {
        // A new manager is made per click. On success the adapter redraws the collect state, and
        // other collect observers receive the music id and the result flag.
        MusicCollectManager musicCollectManager = new MusicCollectManager(this, music);
        musicCollectManager.setOnCollectListener(new MusicCollectManager.OnCollectListener() {

            @Override
            public void onSuccess(boolean success, Music music) {
                mMusicListAdapter.notifyDataSetChanged();
                MusicCollectObserverable.getInstance().notifyObserver(music.getMusicid(), success);
            }

            @Override
            public void onFail(boolean success, Music music) {

            }
        });
        musicCollectManager.collectMusic(isCollect);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_cancel_use_music", isCancelUseMusic);
        // The result must be set before super.onBackPressed, which finishes the activity.
        setResult(0, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_use_musice) {
            // Clears the used music for the page that opened this list, hides the bar, and
            // remembers the cancel so it is returned on exit.
            if (mFrom == 2) {
                MusicUseHistoryHelper.setEditPageUsedMusic(false, "");
            } else {
                MusicUseHistoryHelper.setRecordPageUsedMusic(false, "");
            }
            mCancelUseMusicContainer.setVisibility(View.GONE);
            isCancelUseMusic = true;
            // The margin is recomputed now that the bar is hidden, so the list reaches the bottom
            // again.
            changeListViewBottomMargin();
        }
    }

    private void changeListViewBottomMargin() {
        // The list must sit in a FrameLayout or this cast fails. While the cancel bar is visible,
        // the bottom margin equals the bar's height so the bar does not cover the last rows;
        // otherwise the margin is 0.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAHRefreshableListView.getLayoutParams();
        if (mCancelUseMusicContainer.getVisibility() == View.VISIBLE) {
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.lv_music_cancel_use_layout_height);
        } else {
            layoutParams.bottomMargin = 0;
        }
        mAHRefreshableListView.setLayoutParams(layoutParams);
    }
}
