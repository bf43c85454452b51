/*
 * Search screen. Typing fetches keyword suggestions from the service. An empty box shows the
 * stored search history for the current language, or the hot-search list when none is stored. A
 * row tap or the keyboard search action builds a web search URL, opens it in WebActivity and
 * finishes this screen. At most one request is live at a time: mDisposable holds it, and each new
 * request or teardown disposes the previous one first. History is a JSON list in shared
 * preferences, appended oldest first and shown reversed. mSuggestKey ties the keyboard action to
 * the suggestion rows listed for the same text.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppApplicationMgr;
import com.veldadex.android.Utils.AppKeyBoardMgr;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.home.adapter.HomeSearchAdapter;
import com.veldadex.android.home.bean.HotSearchBean;
import com.veldadex.android.home.bean.SearchBean;
import com.veldadex.android.home.bean.SuggestAbroadBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the adapter's row click listener, so every row tap ends in openSearchDetail.
 */
public class HomeSearchActivity extends BaseActivity implements HomeSearchAdapter.OnItemClickListener {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    @BindView(R.id.rl_search_content)
    RelativeLayout rlSearchContent;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    private HomeSearchAdapter mAdapter;
    /**
     * Set to this activity in onCreate and used for preferences, events, the keyboard helper and
     * starting the web page.
     */
    private Context mContext;
    /**
     * The single request in flight. Each initHotSearch and initData call replaces it, and
     * disposeRequest clears it.
     */
    private Disposable mDisposable;
    /**
     * Trimmed text whose suggestions are currently listed. It is null while a suggestion request
     * is pending or after one found nothing.
     */
    private String mSuggestKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ButterKnife.bind(this);
        mContext = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Disposed before super so a pending response is not delivered to the views of a finished
        // activity.
        disposeRequest();
        super.onDestroy();
    }

    /**
     * Cancels the pending request, if any, so its late result cannot replace newer list content.
     * Nulling the field makes repeat calls no-ops.
     */
    private void disposeRequest() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }


    /**
     * Shows the hot-search list: one row per returned name, plus a header row with the popular
     * label at index 0. A null result, result body or list leaves the adapter as it is, and errors
     * are ignored.
     */
    private void initHotSearch() {
        // 热搜
        disposeRequest();
        mDisposable = service.getHotSearch(LanguageUtil.getLanguageType().toLowerCase(), "new", AppApplicationMgr.getVersionName(App.getContext()), "app")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.getResult() != null && result.getResult().getList() != null) {
                        List<HotSearchBean.ListBean> list = result.getResult().getList();
                        List<SearchBean> searchBeans = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Each name goes in as the row key with -1 ids and last argument 1,
                            // unlike the header's 0.
                            searchBeans.add(new SearchBean(-1, -1, "", "", 0, list.get(i).getName(), "", false, 1));
                        }
                        searchBeans.add(0, new SearchBean(-1, -1, "", this.getString(R.string.home_search_popular), -1, "", "", false, 0));
                        removePageEmpty(recycleView);
                        mAdapter.setData(searchBeans);
                    }
                }, throwable -> {

                });
    }

    /**
     * Sets up the screen: focus on the input, the adapter, the initial history or hot list, hiding
     * the keyboard on touch, suggestions on text change, and the keyboard search action.
     */
    private void initView() {
        etInput.setEnabled(true);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();

        mAdapter = new HomeSearchAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(mAdapter);
        loadHistoryData();

        rlSearchContent.setOnTouchListener(onTouchListener);
        recycleView.setOnTouchListener(onTouchListener);
        mAdapter.setOnItemClickListener(this);

        etInput.setOnClickListener(v -> UmsHelper.onEvent(mContext, "homepage_homepage_search_bar_click", "homepage",
                UmsParamUtil.getParams(null)));

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is tested before trimming, so text of only spaces still calls initData,
                // with an empty key. Clearing the box instead cancels the request and brings back
                // the history.
                if (s.toString().length() > 0) {
                    String key = s.toString().trim();
                    initData(key);
                } else {
                    disposeRequest();
                    tvNoResult.setVisibility(View.GONE);
                    recycleView.setVisibility(View.VISIBLE);
                    loadHistoryData();
                }
            }
        });

        // Only IME_ACTION_SEARCH is consumed; other actions return false and get default handling.
        // An empty trimmed query is consumed but does nothing.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = etInput.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    // Keeps the last query under its own key, separate from the history list.
                    AppSharePreferenceMgr.put(mContext, "searchKeyWord", query);
                    //搜索操作
                    SearchBean searchBeans = mAdapter.getItemEntity(0);
                    // Key and name are both the query, so isExistQueryName matches on key alone.
                    // Intent, workType and landId are 0.
                    SearchBean searchBean = new SearchBean(0, 0, "", query, 0, query, "", true, 0);
                    List<SearchBean> dataList = new ArrayList<>();
                    String strKeywordHistory = (String) AppSharePreferenceMgr.get(mContext, Consts.SP_SEARCH_HISTORY + LanguageUtil.getLanguageType(), "");
                    if (!TextUtils.isEmpty(strKeywordHistory)) {
                        Gson gson = new Gson();
                        TypeToken<List<SearchBean>> typeToken = new TypeToken<List<SearchBean>>() {
                        };
                        dataList.addAll(gson.fromJson(strKeywordHistory, typeToken.getType()));
                    }
                    // Drop an equal entry, drop the oldest when 5 remain, then append. With
                    // [a,b,c,d,e] and query c: c is removed, 4 remain, and c is appended, giving
                    // [a,b,d,e,c]. With query f nothing matches, a is dropped, and the result is
                    // [b,c,d,e,f].
                    isExistQueryName(dataList, searchBean);
                    if (dataList.size() >= 5) {
                        dataList.remove(0);
                    }
                    dataList.add(searchBean);
                    Gson gson = new Gson();
                    String strData = gson.toJson(dataList);
                    // Stored under the language type, the same key loadHistoryData reads.
                    AppSharePreferenceMgr.put(mContext, Consts.SP_SEARCH_HISTORY + LanguageUtil.getLanguageType(), strData);
                    // Text equal to the last suggestion request opens the first suggestion row
                    // with its land id and intent. Otherwise the plain query opens with land id 0,
                    // which leads to zonghe?t=0&landid=0&intent=0&key=...&content=&query_type=0.
                    if (searchBeans != null && query.equals(mSuggestKey)) {
                        openSearchDetail(searchBeans.getWorkType(), searchBeans.getLandid(), searchBeans.getIntent(), searchBeans.getKey(), searchBeans.getLandkey(), searchBeans.getQueryType());
                    } else {
                        openSearchDetail(searchBean.getWorkType(), searchBean.getLandid(), searchBean.getIntent(), searchBean.getKey(), searchBean.getLandkey(), searchBean.getQueryType());
                    }
                }
                return true;
            }
            return false;
        });
    }

    /**
     * A stored list is shown newest first under a header row with the recent label, and every
     * row's history flag is cleared. A stored string that parses to null or an empty list leaves
     * the adapter untouched and does not fall back to hot search.
     */
    private void loadHistoryData() { // 加载搜索历史，无历史时加载热搜
        String strKeywordHistory = (String) AppSharePreferenceMgr.get(mContext, Consts.SP_SEARCH_HISTORY + LanguageUtil.getLanguageType(), "");
        if (!TextUtils.isEmpty(strKeywordHistory)) {
            Gson gson = new Gson();
            TypeToken<List<SearchBean>> typeToken = new TypeToken<List<SearchBean>>() {
            };
            List<SearchBean> dataList = gson.fromJson(strKeywordHistory, typeToken.getType());
            if (dataList != null && dataList.size() > 0) {
                // Saving appends the newest entry last, so reversing puts the latest search at the
                // top.
                Collections.reverse(dataList);
                dataList.add(0, new SearchBean(-1, -1, "", this.getString(R.string.home_search_recent), -1, "", "", false, 2));

                for (SearchBean searchBean : dataList) {
                    searchBean.setHistory(false);
                }
                removePageEmpty(recycleView);
                mAdapter.setData(dataList);
            }
        } else {
            initHotSearch();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
        umsEvent.setEventId("research_search_by_keyword_pv");
        umsEvent.setActivity("search_by_keyword");
        return umsEvent;
    }

    /**
     * Requests suggestions for keyWord. mSuggestKey is cleared first, so a search action sent
     * before the answer arrives uses the plain query. Only returncode 0 with a non-null result and
     * a non-empty key list shows rows. Every other outcome, errors included, hides the list and
     * shows the no-result text.
     */
    private void initData(String keyWord) {
        disposeRequest();
        mSuggestKey = null;
        mDisposable = service.getSuggest_abroad(keyWord, "app", "android", "new", AppApplicationMgr.getVersionName(App.getContext()), "app")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getReturncode() == 0 && result.getResult() != null) {
                        List<SuggestAbroadBean.ResultBean.SuggestKeysBean> suggest_keys = result.getResult().getSuggest_keys();
                        if (suggest_keys != null && suggest_keys.size() != 0) {// 有结果
                            tvNoResult.setVisibility(View.GONE);
                            recycleView.setVisibility(View.VISIBLE);
                            // Rows get queryType 3, which openSearchDetail puts into the
                            // query_type parameter.
                            setSuggestKeys(suggest_keys, result.getResult().getIntent(), result.getResult().getLandkey(), 3);
                            // Set only after the rows are in the adapter, so row 0 belongs to this
                            // key when the search action compares it.
                            mSuggestKey = keyWord;
                        } else { // 无结果
                            tvNoResult.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                        }
                    } else { // 无结果
                        tvNoResult.setVisibility(View.VISIBLE);
                        recycleView.setVisibility(View.GONE);
                    }
                }, throwable -> { // 无结果
                    tvNoResult.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                });
    }

    /**
     * Turns each suggested key into one row per land id, each labelled by the string resource for
     * its id group. Ids not in the switch add no row, and keys with null or empty land ids add
     * none. The list goes to the adapter even when empty. Example: land ids [102, 104, 3] give an
     * articles row for 102, none for 104 because 102 is present, and a videos row for 3.
     */
    private void setSuggestKeys(List<SuggestAbroadBean.ResultBean.SuggestKeysBean> suggest_keys, int intent, String landKey, int queryType) {
        removePageEmpty(recycleView);
        List<SearchBean> searchBeans = new ArrayList<>();
        for (SuggestAbroadBean.ResultBean.SuggestKeysBean keysBean : suggest_keys) {
            String key = keysBean.getKey();
            String wordid = keysBean.getWordid();
            int wordtype = keysBean.getWordtype();
            if (keysBean.getLandids() != null && keysBean.getLandids().size() > 0) {
                for (int landId : keysBean.getLandids()) {
                    // 991 is handled outside the switch as an other-labelled row. Its key becomes
                    // landKey when intent is positive and landKey is non-empty.
                    if (landId != 991) {
                        switch (landId) {
                            case 1:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_make), landId, key, landKey, false, queryType));
                                break;
                            case 2:
                            case 102:
                            case 203:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_articles), landId, key, landKey, false, queryType));
                                break;
                            case 3:
                            case 106:
                            case 205:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_videos), landId, key, landKey, false, queryType));
                                break;
                            case 4:
                            case 108:
                            case 207:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_dealer), landId, key, landKey, false, queryType));
                                break;
                            case 5:
                            case 109:
                            case 208:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_get_quotes), landId, key, landKey, false, queryType));
                                break;
                            case 6:
                            case 110:
                            case 209:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_used_cars), landId, key, landKey, false, queryType));
                                break;
                            case 101:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_model), landId, key, landKey, false, queryType));
                                break;
                            case 103:
                            case 202:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_pictures), landId, key, landKey, false, queryType));
                                break;
                            case 104:
                                // 已有 102 时不重复添加文章项
                                if (!keysBean.getLandids().contains(102)) {
                                    searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_articles), landId, key, landKey, false, queryType));
                                }
                                break;
                            case 105:
                            case 204:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_user_reviews), landId, key, landKey, false, queryType));
                                break;
                            case 107:
                            case 206:
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_video_intor), landId, key, landKey, false, queryType));
                                break;
                            case 201:
                                // The only switch case whose row shows the key itself as its label
                                // and sets the flag to true.
                                searchBeans.add(new SearchBean(intent, wordtype, wordid, key, landId, key, landKey, true, queryType));
                                break;
                        }
                    } else {
                        if (intent > 0 && !TextUtils.isEmpty(landKey)) {
                            searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_other), landId, landKey, landKey, true, queryType));
                        } else {
                            searchBeans.add(new SearchBean(intent, wordtype, wordid, this.getString(R.string.home_search_name_other), landId, key, landKey, true, queryType));
                        }
                    }
                }
            }
        }
        mAdapter.setData(searchBeans);
    }

    /**
     * 触摸列表区域时收起键盘
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppKeyBoardMgr.closeKeybord(etInput, mContext);
            return false;
        }
    };


    /**
     * Hides the keyboard, then closes the screen with no exit animation.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                immDown();
                finish();
                this.overridePendingTransition(0, 0);
                break;
        }
    }

    public void immDown() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0); //隐藏键盘

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resource ids turn off the closing animation, as on the close button.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(int intent, int workType, String workId, int landId, String key, String landKey, int queryType, String name) {
        UmsParamUtil.UmsParamsEntity paramsEntity = new UmsParamUtil.UmsParamsEntity();
        paramsEntity.setPvareaid("6839940");
        UmsHelper.onEvent(mContext, "homepage_homepage_search_content_click", "homepage",
                UmsParamUtil.getParams(paramsEntity));
        openSearchDetail(workType, landId, intent, key, landKey, queryType);
    }

    /**
     * Picks the web page from landId and intent. 991 with intent 4 or 3 goes to the detail page
     * with type video or article. Any other 991 goes to zonghe keyed by landKey. All remaining ids
     * go to zonghe with t, landid and content.
     */
    private void openSearchDetail(int workType, int landId, int intent, String key, String landKey, int queryType) {
        String webUrl = "";
        if (landId == 3 || landId == 106 || landId == 205 || (landId == 991 && intent == 4)) { // 视频详情
            // Uri.encode escapes spaces and reserved characters in the key, so a key containing &
            // cannot split the query string.
            webUrl = Consts.WEB_BASE_URL + "search/articledetail?key=" + Uri.encode(key) + "&type=video&query_type=" + queryType;
        } else if (landId == 2 || landId == 104 || landId == 203 || (landId == 991 && intent == 3)) { // 文章详情
            webUrl = Consts.WEB_BASE_URL + "search/articledetail?key=" + Uri.encode(key) + "&type=article&query_type=" + queryType;
        } else if (landId == 991) {
            webUrl = Consts.WEB_BASE_URL + "search/zonghe?&intent=" + intent + "&key=" + Uri.encode(landKey) + "&content=" + getIntentName(intent) + "&query_type=" + queryType;
        } else { // 综合结果页
            // Example: workType 5, landId 102, intent 2, key "a b" and queryType 3 give
            // search/zonghe?t=5&landid=102&intent=2&key=a%20b&content=carso&query_type=3.
            webUrl = Consts.WEB_BASE_URL + "search/zonghe?t=" + workType + "&landid=" + landId + "&intent=" + intent + "&key=" + Uri.encode(key) + "&content=" + getContentName(landId) + "&query_type=" + queryType;
        }
        Intent intent1 = new Intent(mContext, WebActivity.class);
        intent1.putExtra("url", webUrl);
        mContext.startActivity(intent1);
        AppKeyBoardMgr.closeKeybord(etInput, mContext);
        // Finishing after starting the page keeps the search screen out of the back stack, so
        // going back from the web page skips it.
        finish();
    }

    /**
     * 判断是否存在此记录，存在则移除
     *
     * @param dataList
     * @param searchBean
     */
    private void isExistQueryName(List<SearchBean> dataList, SearchBean searchBean) {
        // Only the first match is removed, and returning right after the remove stops the loop
        // from iterating the modified list. When the new bean's key equals its name, the match is
        // on key alone. Otherwise key and name are joined by two spaces, so key x with name y
        // matches only a stored "x  y".
        for (SearchBean saveSearchBean : dataList) {
            if (searchBean.getKey().equals(searchBean.getName())) {
                if (saveSearchBean.getKey().equals(searchBean.getKey())) { // 判断联想词是否存在
                    dataList.remove(saveSearchBean);
                    return;
                }
            } else {
                if (String.format("%s  %s", saveSearchBean.getKey(), saveSearchBean.getName())
                        .equals(String.format("%s  %s", searchBean.getKey(), searchBean.getName()))) {// 判断联想词是否存在
                    dataList.remove(saveSearchBean);
                    return;
                }
            }
        }
    }

    /**
     * Maps a land id to the content parameter of the zonghe URL. Ids not listed, such as 201 or
     * 202, give an empty string.
     */
    private String getContentName(int landId) {
        String keyWord = "";
        if (landId == 101) {
            keyWord = "series";
        } else if (landId == 102) {
            keyWord = "carso";
        } else if (landId == 103) {
            keyWord = "pic";
        } else if (landId == 2 || landId == 104) {
            keyWord = "article";
        } else if (landId == 105) {
            keyWord = "koubei";
        } else if (landId == 3 || landId == 106) {
            keyWord = "video";
        } else if (landId == 107) {
            keyWord = "video_instruction";
        } else if (landId == 4 || landId == 108) {
            keyWord = "dealer";
        } else if (landId == 5 || landId == 109) {
            keyWord = "quote";
        } else if (landId == 6 || landId == 110) {
            keyWord = "second_hand_car";
        } else if (landId == 1) {
            keyWord = "brand";
        } else if (landId == 991) {
            keyWord = "other";
        }
        return keyWord;
    }


    /**
     * Maps intent to the content parameter of the 991 zonghe URL. Values not listed, such as 0 or
     * 10, give an empty string.
     */
    private String getIntentName(int intent) {
        String keyWord = "";
        if (intent == 1) {
            keyWord = "brand";
        } else if (intent == 2) {
            keyWord = "series";
        } else if (intent == 3) {
            keyWord = "article";
        } else if (intent == 4) {
            keyWord = "video";
        } else if (intent == 5) {
            keyWord = "dealer";
        } else if (intent == 6) {
            keyWord = "quote";
        } else if (intent == 7) {
            keyWord = "second-hand";
        } else if (intent == 8) {
            keyWord = "image";
        } else if (intent == 9) {
            keyWord = "review";
        } else if (intent == -1) {
            keyWord = "other";
        }
        return keyWord;
    }

}
