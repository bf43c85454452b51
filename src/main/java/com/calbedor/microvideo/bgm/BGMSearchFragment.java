/*
 * Lets the user search background music by keyword, either typed into the input or picked from a
 * fixed set of hot-search labels, and shows the paged results in a refreshable list. Every search
 * path sets mCurrenSearchKey and calls loadMusic, whose callback updates mMusics, mPageIndex and
 * the visibility of the list, the error layout and the hot-search container, which together make
 * up the screen state. The adapter reports collect, cancel-collect and use actions back through
 * OnMusicHandleListener. Using a track first downloads it through BGMDownloadManager, then
 * onChooseBGM records history, pauses playback and returns the track as the activity result. The
 * action button switches between search and cancel through mIsSearchOperate, and a cancel is
 * forwarded to OnSearchOperateListener.
 */
package com.calbedor.microvideo.bgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.adapter.BGMListAdapter;
import com.calbedor.microvideo.bgm.netrequest.BGMSearchListRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.common.view.labelview.AHFlowLayout;
import com.calbedor.microvideo.common.view.labelview.AHLabelAdapter;
import com.calbedor.microvideo.common.view.labelview.AHLabelFlowLayout;
import com.calbedor.microvideo.common.view.labelview.LabelEntity;
import com.calbedor.microvideo.common.view.labelview.LabelView;
import com.calbedor.microvideo.common.view.tipview.TipViewController;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.SearchListResponse;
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

public class BGMSearchFragment extends CustomBaseFragment implements View.OnClickListener, OnMusicHandleListener {

    /**
     * 列表初始化页码
     */
    public static final int PAGE_INDEX_INIT = 1;

    /**
     * 输入框
     */
    private EditText mSearchEdit;

    /**
     * 搜索按钮
     */
    private TextView mSearchBtn;

    /**
     * 热门搜索结果
     */
    private ArrayList<LabelEntity> mHotSearchEntitys = new ArrayList<>();

    /**
     * 热门搜索容器
     */
    private AHLabelFlowLayout mAHLabelFlowLayout;

    /**
     * 错误页
     */
    private AHErrorLayout mAHErrorLayout;

    /**
     * 列表
     */
    private AHRefreshableListView mAHRefreshableListView;

    /**
     * 列表适配器
     */
    private BGMListAdapter mMusicListAdapter;

    /**
     * 分页
     */
    private int mPageIndex = PAGE_INDEX_INIT;

    /**
     * 音频列表数据
     */
    private List<Music> mMusics = new ArrayList<>();

    /**
     * 当前搜索关键字
     */
    private String mCurrenSearchKey;

    /**
     * 是否为搜索操作
     */
    private boolean mIsSearchOperate;

    /**
     * 热门搜索关键字容器
     */
    private View mHotSearchContainer;

    /**
     * 搜索操作监听
     */
    private OnSearchOperateListener mOnSearchOperateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, null);
        // initView must run first because setListener and initData both use the view fields it
        // assigns.
        initView(rootView);
        setListener();
        initData();
        return rootView;
    }

    /**
     * 添加监听器
     */
    private void setListener() {
        //软键盘回车监听
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed and returns true; other actions return
                // false so default handling goes on. Empty input only shows a toast and sends no
                // request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                        AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getActivity().getResources()
                                .getString(R.string.littleav_music_search_empty_tip));
                    } else {
                        hideSoftInput();
                        excSearchAction();
                    }
                    return true;
                }
                return false;
            }
        });
        //输入框文本内容变化监听
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change, including the setText calls this class makes itself,
                // so it always hides the hot-search container and shows the list.
                mHotSearchContainer.setVisibility(View.GONE);
                mAHRefreshableListView.setVisibility(View.VISIBLE);
                // isEmpty is true when the text is not empty, so typing "piano" gives true and the
                // button reads 搜索, while clearing the input turns it back to 取消.
                boolean isEmpty = !TextUtils.isEmpty(s.toString());
                changeSearchBtnFunc(isEmpty);
            }
        });
        //取消或搜索按钮点击监听
        mSearchBtn.setOnClickListener(this);
        //标签点击监听
        mAHLabelFlowLayout.addOnLabelClickListener(new AHLabelFlowLayout.OnLabelClickListener() {
            @Override
            public boolean onLabelClick(LabelView childView, int position, AHFlowLayout parent) {
                //隐藏热门搜索框，展示加载状态
                LabelEntity labelEntity = mHotSearchEntitys.get(position);
                // position indexes mHotSearchEntitys, which lines up with the labels because
                // initData passed this same list to setData.
                mCurrenSearchKey = labelEntity.getName();
                // setText fires afterTextChanged, which sets the button to search;
                // changeSearchBtnFunc(false) below runs afterwards, so the button ends up as
                // cancel.
                mSearchEdit.setText(mCurrenSearchKey);
                mHotSearchContainer.setVisibility(View.GONE);
                changeSearchBtnFunc(false);
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(4);
                hideSoftInput();
                //开始请求列表数据
                loadMusic(PAGE_INDEX_INIT);
                return false;
            }
        });
        //热门搜索标签视图提供监听
        mAHLabelFlowLayout.addOnViewProviderListener(new AHLabelAdapter.ViewProviderListener() {
            @Override
            public View getLabelView(AHFlowLayout parent, LayoutInflater inflater, int position, LabelEntity t) {
                // The label name is also stored as the view tag.
                TextView labelView = (TextView) inflater.inflate(R.layout.littleav_item_hotsearch, parent, false);
                labelView.setText(t.getName());
                labelView.setTag(t.getName());
                return labelView;
            }
        });
        //刷新监听
        mAHRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean fromTop) {
                // Pull-to-refresh reloads page 1 with the current key, and a non-empty reply
                // replaces the whole list.
                loadMusic(PAGE_INDEX_INIT);
                return true;
            }
        });
        //上拉加载更多监听
        mAHRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean fromBottom) {
                // Asks for the page after the last one that returned items; mPageIndex only
                // advances on a non-empty success, so after page 2 loads, an empty or failed page
                // 3 leaves it at 2 and the next pull asks for page 3 again.
                int pageIndex = mPageIndex + 1;
                loadMusic(pageIndex);
                return true;
            }
        });
        //错误页面操作监听
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                //点击错误重试
                loadMusic(PAGE_INDEX_INIT);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    /**
     * 初始化视图
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mSearchEdit = rootView.findViewById(R.id.edit_search_input);
        mSearchBtn = rootView.findViewById(R.id.tv_search);
        mAHLabelFlowLayout = rootView.findViewById(R.id.labelflowlayout);
        mAHErrorLayout = rootView.findViewById(R.id.error_layout);
        mAHRefreshableListView = rootView.findViewById(R.id.listview_search_result);
        mHotSearchContainer = rootView.findViewById(R.id.linear_hotserach_container);
        // Deferred with post so the keyboard request runs after the returned view is attached, not
        // inside onCreateView.
        mSearchEdit.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The hot-search labels are a fixed local list with ids 0 to 5, and they must be filled
        // before setData hands them to the flow layout.
        forkHotSearchData();
        mAHLabelFlowLayout.setData(mHotSearchEntitys);
        mAHErrorLayout.setNoDataContent(getResources().getString(R.string.littleav_music_search_nodata_text));
        // The adapter is built on mMusics, so loadMusic changes that list in place and then calls
        // notifyDataSetChanged.
        mMusicListAdapter = new BGMListAdapter(getActivity(), mMusics);
        mMusicListAdapter.setOnMusicHandleListener(this);
        mAHRefreshableListView.setAdapter(mMusicListAdapter);
        //默认隐藏列表视图
        mAHRefreshableListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 构造热门搜索数据
     */
    private void forkHotSearchData() {
        mHotSearchEntitys.add(new LabelEntity(0, "钢琴小调"));
        mHotSearchEntitys.add(new LabelEntity(1, "高音旋律"));
        mHotSearchEntitys.add(new LabelEntity(2, "怀旧旋律"));
        mHotSearchEntitys.add(new LabelEntity(3, "节奏感小调"));
        mHotSearchEntitys.add(new LabelEntity(4, "抒情旋律"));
        mHotSearchEntitys.add(new LabelEntity(5, "舒缓钢琴曲"));
    }

    /**
     * 改变搜索按钮功能
     *
     * @param isSearch
     */
    private void changeSearchBtnFunc(boolean isSearch) {
        // onClick reads this flag to decide whether the button starts a search or cancels.
        mIsSearchOperate = isSearch;
        if (mIsSearchOperate) {
            mSearchBtn.setText("搜索");
        } else {
            mSearchBtn.setText("取消");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // setText("") fires afterTextChanged, which shows the list and hides the hot-search
            // container; the next two lines undo that, so they must stay after this call.
            mSearchEdit.setText("");
            mAHRefreshableListView.setVisibility(View.INVISIBLE);
            mHotSearchContainer.setVisibility(View.VISIBLE);
            mAHErrorLayout.setVisibility(View.GONE);
            showSoftInput();
        } else {
            stopMusic();
        }
    }

    private void stopMusic() {
        // Observers get position -1 and a null id before all of them are unregistered, so the
        // current observers still hear the stop.
        BGMPlaySingletonManager.getInstance().stopMusic();
        BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(-1, null);
        BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // In search mode the current text is searched without the empty check the IME path
                // makes. In cancel mode the results are cleared and the list is hidden before the
                // optional listener is told.
                if (mIsSearchOperate) {
                    hideSoftInput();
                    excSearchAction();
                } else {
                    hideSoftInput();
                    mMusics.clear();
                    mMusicListAdapter.notifyDataSetChanged();
                    mAHRefreshableListView.setVisibility(View.INVISIBLE);
                    //取消操作
                    if (null != mOnSearchOperateListener) {
                        mOnSearchOperateListener.onCancelSearch();
                    }
                }
                break;
        }
    }

    /**
     * 执行搜索
     */
    private void excSearchAction() {
        // 停止播放音频
        stopMusic();

        // The key is taken from the input only here and on label clicks, so refresh and load-more
        // keep using it even after the input is edited.
        mCurrenSearchKey = mSearchEdit.getText().toString();
        loadMusic(PAGE_INDEX_INIT);
        changeSearchBtnFunc(false);
        // While the request runs, the error layout is shown with type 4 and the list is hidden.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(4);
        mAHRefreshableListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据分页页码获取音频列表数据
     *
     * @param pageIndex
     */
    private void loadMusic(final int pageIndex) {
        String userId = LvConfig.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        // An empty user id is sent as "0"; pages hold 20 items and are counted from
        // PAGE_INDEX_INIT, which is 1.
        params.put("userid", TextUtils.isEmpty(userId) ? "0" : userId);
        params.put("auth", LvConfig.getInstance().getAuth());
        params.put("keyword", mCurrenSearchKey);
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(20));
        params.put("v", "1.1");
        BGMSearchListRequest searchRequest = new BGMSearchListRequest();
        searchRequest.request(params, new INetRequestCallback<SearchListResponse>() {
            @Override
            public void onSuccess(SearchListResponse searchListResponse) {
                // A missing result is handled like an empty music list.
                ArrayList<Music> musics = null != searchListResponse.getResult()
                        ? searchListResponse.getResult().getMusics() : null;
                if (null != musics && musics.size() > 0) {
                    // Page 1 replaces the rows and later pages append, so page 1 with 20 items
                    // followed by page 2 with 20 items gives 40 rows.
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
                    mAHErrorLayout.setVisibility(View.GONE);
                    mAHRefreshableListView.setVisibility(View.VISIBLE);
                    // The only place mPageIndex changes, so it always holds the last page that
                    // returned items.
                    mPageIndex = pageIndex;
                } else {
                    // An empty first page clears the rows and shows error type 3, while an empty
                    // later page only ends load-more and keeps the rows already shown.
                    if (pageIndex == PAGE_INDEX_INIT) {
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(3);
                        mMusics.clear();
                        mMusicListAdapter.notifyDataSetChanged();
                        mAHRefreshableListView.setVisibility(View.GONE);
                        if (mAHRefreshableListView.isDataRefreshing()) {
                            mAHRefreshableListView.onRefreshComplete();
                        }
                    } else {
                        if (mAHRefreshableListView.isDataLoadingMore()) {
                            mAHRefreshableListView.onLoadMoreComplete();
                        }
                    }
                }
                // The load-more switch is only updated while rows exist, and isend on the result
                // turns it off.
                if (mMusics.size() > 0) {
                    if (null != searchListResponse.getResult() && searchListResponse.getResult().isend()) {
                        //禁止上拉加载更多
                        mAHRefreshableListView.setLoadMoreEnabled(false);
                    } else {
                        mAHRefreshableListView.setLoadMoreEnabled(true);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                // Returns when the fragment is detached, because getResources below needs an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (pageIndex == PAGE_INDEX_INIT) {
                    // A failed refresh keeps the old rows and shows a tip for 2000; a failed first
                    // load shows error type 1 in place of the list, and its retry action reloads
                    // page 1.
                    if (mAHRefreshableListView.isDataRefreshing()) {
                        mAHRefreshableListView.onRefreshComplete();
                        TipViewController.showTip(mAHRefreshableListView, getResources().getString(R.string.
                                bgm_list_request_error_tip), 2000);
                    } else {
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(1);
                        mAHRefreshableListView.setVisibility(View.GONE);
                    }
                } else {
                    // A failed later page only ends load-more, and since mPageIndex is unchanged,
                    // the next pull retries the same page.
                    if (mAHRefreshableListView.isDataLoadingMore()) {
                        mAHRefreshableListView.onLoadMoreComplete();
                        TipViewController.showTip(mAHRefreshableListView, getResources().getString(R.string.
                                bgm_list_request_error_tip), 2000);
                    }
                }
            }
        });
    }

    /**
     * 显示输入法
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so the keyboard opens for the search input.
            mSearchEdit.requestFocus();
            imm.showSoftInput(mSearchEdit, 0);
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    /**
     * 设置搜索操作监听
     *
     * @param listener
     */
    public void setOnSearchOperateListener(OnSearchOperateListener listener) {
        mOnSearchOperateListener = listener;
    }

    /**
     * 选择音频
     *
     * @param music
     */
    private void onChooseBGM(Music music) {
        // Returns when detached, since every later step needs the activity.
        if (getActivity() == null) {
            return;
        }
        //记录用户使用正常BGM
        if (BGMChooseActivity.mFrom == 2) {
            MusicUseHistoryHelper.setEditPageUsedMusic(true, music.getMusicName());
        } else {
            MusicUseHistoryHelper.setRecordPageUsedMusic(true, music.getMusicName());
        }
        //暂停BGM播放
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BGMPlaySingletonManager.getInstance().pauseMusic();
            }
        });
        //音频时长
        long duration = BGMUtils.getDuration(music.getLocalUrl()) / 1000;
        music.setDuration(duration);
        music.setTrimInTime(0);
        music.setTrimOutTime(duration);

        //传值，关闭Activity
        Intent intent = new Intent();
        intent.putExtra("bgm_result_url", music.getLocalUrl());
        intent.putExtra("bgm_starttime", 0);
        intent.putExtra("bgm_endtime", duration);
        intent.putExtra("bgm_total_duration", duration);
        intent.putExtra("bgm_smalll_thumbnail", music.getSmallImg());
        // The whole Music goes along with trim and duration already set; BGMTypeListActivity
        // forwards this same extra to its own caller.
        intent.putExtra("bgm_result_info", music);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // Finishing hands the result back to the caller.
        getActivity().finish();
    }

    /**
     * 收藏音频
     *
     * @param music
     */
    private void collectMusic(Music music, boolean collect) {
        // A new manager is made for each request. On success the list is redrawn and every
        // registered MusicCollectObserver gets the music id and its new state.
        MusicCollectManager manager = new MusicCollectManager(getActivity(), music);
        manager.setOnCollectListener(new MusicCollectManager.OnCollectListener() {
            @Override
            public void onSuccess(boolean isCollect, Music music) {
                mMusicListAdapter.notifyDataSetChanged();
                //通知观察者该音频收藏状态发生变化
                MusicCollectObserverable.getInstance().notifyObserver(music.getMusicid(), isCollect);
            }

            @Override
            public void onFail(boolean isCollect, Music music) {

            }
        });
        manager.collectMusic(collect);
    }

    @Override
    public void onMusicCollect(int position, Music music) {
        collectMusic(music, true);
    }

    @Override
    public void onCancelMusicCollect(int position, Music music) {
        collectMusic(music, false);
    }

    @Override
    public void onUseMusic(final Music music) {
        //PV事件上报
        PVManager.forBgmListSimpleClick(getContext(), "2");
        // The track is downloaded first; on success its local path is stored on the Music before
        // onChooseBGM reads it.
        BGMDownloadManager.newInstance().safeCheckDownload(getActivity(), music.getMusicid(), music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
            @Override
            public void onSucceed(String filePath) {
                music.setLocalUrl(filePath);
                onChooseBGM(music);
            }

            @Override
            public void onFailed(String url, int error) {
                final Activity activity = getActivity();
                // Skips the toast when the activity is gone or finishing; otherwise the toast is
                // posted to the UI thread.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AHCustomToast.makeTextShow(activity, Toast.LENGTH_SHORT, activity.getResources().
                                getString(R.string.bgm_list_music_download_error_tip));
                    }
                });
            }

            @Override
            public void onProgress(String url, String filePath, int downloadedBytes, float progress, float speed) {

            }
        });
    }

    @Override
    public void onPlayMusic(Music music) {
    }

    /**
     * Implemented by the host to learn that the user pressed cancel on the search button.
     */
    public interface OnSearchOperateListener {

        /**
         * 取消搜索
         */
        void onCancelSearch();
    }
}
