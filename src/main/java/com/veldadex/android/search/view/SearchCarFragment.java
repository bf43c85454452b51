/*
 * Shows a paged list of cars returned by SearchCarHelper queries, with filter, sort, save and
 * loan-example actions. onCreate reads the arguments, and onCreateView builds the views and fires
 * the first query through normalShowData. Each reply comes back through onSearchCarCount into
 * setData and then showData, which fill the adapter. The `state` and PagerNumber fields are set
 * before every query, and together they decide whether a reply replaces the list or extends it.
 * The filter and sort screens return through onActivityResult to start a fresh page-one query, and
 * EventBus delivers exit, save-state and pushed-result events between onCreate and onDestroy.
 */
package com.veldadex.android.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.base.CarSaveEvent;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.PersonalCenterActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.research.bean.FinancialExtraBean;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.adapter.SearchCarAdapter;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CompareDialog;
import com.veldadex.android.widgets.SearchExampleDialog;
import com.veldadex.android.widgets.TitleLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements its own click listener, the compare dialog, adapter item, loan-example dialog and
 * search-result callbacks, so every reply and user action lands back in this one fragment.
 */
public class SearchCarFragment extends BaseFragment implements View.OnClickListener, CompareDialog.OnCompareListener,
        SearchCarAdapter.OnItemClickListener, SearchExampleDialog.DialogOnClickListener, SearchCarHelper.ISearchCarCallback {


    private RecyclerView mRySearch;
    private TitleLayout mTlSearch;

    // 车辆列表曝光事件是否已上报
    private boolean isShowCarList = false;
    /**
     * Page index sent as "pageIndex". normalShowData, initRefresh, sortQuery and upDataEvent reset
     * it to 1, and only initMore increments it.
     */
    private int PagerNumber;
    /**
     * Read from the "hideFilter" argument; when true, initView hides the title bar's right image
     * and right text.
     */
    private boolean hideFilter;
    // Activity过来的不同标记位
    private String comeFrom;
    /**
     * When true, queries go to paramsQuery with mDealerBean even if mDealerBean is null.
     */
    private boolean isOneTime = false;
    //是否展示返回
    private boolean showBack;

    //是否展示热销的车
    private boolean hotData;

    private Context mContext;
    private SmartRefreshLayout refreshLayout;
    private SearchCarAdapter mSearchCarAdapter;

    /**
     * A non-null dealer bean from the arguments routes queries through paramsQuery instead of
     * onceQuery.
     */
    private SearchDealerBean mDealerBean;
    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    //筛选栏
    private LinearLayout filterCarLayout, sortCarLayout;
    private TextView filterText, filterNum, sortText;


    // 刷新
    public static final int REQUEST_REFRESH = 153;
    // 筛选项
    public static final int REQUEST_FILTER_OPTION = 256;
    /**
     * Sort value the sort screen returns for "no sort"; it is never sent as is, and is replaced by
     * an empty string before any query.
     */
    private final static String DEFAULT_SORT_KEY = "default";
    /**
     * Starts at "default", which is non-empty, so initMore and initRefresh first take the
     * tempQuery branch with an empty sortKey. Once the sort screen returns "default", the field
     * becomes "" and those methods fall back to the full parameter query.
     */
    private String sortKey = DEFAULT_SORT_KEY;

    /**
     * NORMAL and REFRESH replace the list with a header plus the new cars, and REFRESH also closes
     * the refresh indicator; MORE appends and closes the load-more indicator.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_MORE = 3;
    private int state = STATE_NORMAL;
    /**
     * Cars marked for comparison. showData flags list entries whose id matches, and
     * onDeleteItemClick removes entries by index.
     */
    private List<StoctListBean.ResultBean.ListBean> mCompareList = new ArrayList<>();
    /**
     * Cars from the latest reply. It is given to the adapter constructor, but showData later hands
     * the adapter mList instead.
     */
    private List<StoctListBean.ResultBean.ListBean> mResCarList = new ArrayList<>();
    private RelativeLayout filterLayout;
    /*当前语言*/
    private boolean isGBLanguage = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Computed once per fragment; it picks a 16sp rather than 14sp font for the filter and
        // sort labels.
        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType());
        // Registration lasts until onDestroy, so the @Subscribe methods below can run whenever the
        // fragment exists.
        EventBus.getDefault().register(this);
        Bundle bundleData = getArguments();
        if (bundleData != null) {
            // Every argument is optional: a missing key leaves the field null or false.
            mDealerBean = (SearchDealerBean) bundleData.getSerializable("SearchDealerBean");
            hideFilter = bundleData.getBoolean("hideFilter");
            showBack = bundleData.getBoolean("showBack");
            isOneTime = bundleData.getBoolean("oneTime");
            comeFrom = bundleData.getString("comeFrom");
            hotData = bundleData.getBoolean("hotData");
        }

    }


    @Override
    protected void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_car, container, false);
        initView(view);
        // isRefreshData is reset only when the fragment is hosted outside MainActivity and given no
        // SearchDealerBean: the list then shows the search its opener has just run.
        if (!(getActivity() instanceof MainActivity) && mDealerBean == null) {
            SearchCarHelper.isRefreshData = false;
        }
        // Runs the first page-one query each time the view is created, showing the loading
        // indicator.
        normalShowData();
        return view;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        // Page-view event reported through the base fragment, with isNew taken from the helper's
        // current parameters.
        entity.setEventId("dealer_product_search_list_pv");
        entity.setActivity("product_search_list");
        entity.setIsNew(SearchCarHelper.getParams("isNew"));
        entity.setSeries_id(SearchCarHelper.getParams("isNew"));
        return entity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge when coming back from the filter screen, since the filter count
        // lives in SearchCarHelper rather than in this fragment.
        filterNum.setText(String.valueOf(SearchCarHelper.getAllFilterCount()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mTlSearch = view.findViewById(R.id.tl_search);
        mRySearch = view.findViewById(R.id.ry_search);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //请求为空时空界面
        emptyLayout = view.findViewById(R.id.module_empty_layout);
        // Stays hidden until setData sees an empty first page or a failed reply with no cars on
        // screen.
        emptyLayout.setVisibility(View.GONE);
        if (hideFilter) {
            mTlSearch.setRightImageVisiblity(false);
            mTlSearch.setRightTextVisibility(false);
        }
        emptyTitle = view.findViewById(R.id.empty_text_title);
        //筛选栏
        filterText = view.findViewById(R.id.tv_filter_car);
        filterNum = view.findViewById(R.id.tv_filter_num);
        sortText = view.findViewById(R.id.tv_sort_car);
        filterText.setTextSize(isGBLanguage ? 16 : 14);
        sortText.setTextSize(isGBLanguage ? 16 : 14);
        SpannableString spannableString = new SpannableString(getString(R.string.empty_layout_text));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // Colors only the first character of the empty-state text with the primary color, so the
        // string must have at least one character.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTitle.setText(spannableString);

        mTlSearch.setRightImage(R.mipmap.personal_center, R.color.color_303030, DensityUtils.dip2px(mContext, 8f));

        // A one-column grid behaves as a plain vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
        mRySearch.setLayoutManager(mGridLayoutManager);
        // With no item animator, rows updated through setSaveState or setCompareState redraw
        // without change animations.
        mRySearch.setItemAnimator(null);
        mSearchCarAdapter = new SearchCarAdapter(mContext, mResCarList, false, "dealer_product_search_list_contact_dealer_click");
        mRySearch.setAdapter(mSearchCarAdapter);
        mTlSearch.setRightOnClickListener(this);
        mSearchCarAdapter.setItemClickListener(this);
        // The refresh handler is wired here, but setEnableRefresh(false) further down turns off
        // the pull gesture.
        refreshLayout.setOnRefreshListener(refreshLayout -> initRefresh());
        // Hosting in SearchCarActivity forces the back button on, whatever the argument said.
        if (mContext != null && mContext instanceof SearchCarActivity) {
            showBack = true;
        }
        mTlSearch.setBackVisible(showBack);
        mTlSearch.setLeftTextVisibility(showBack);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mTlSearch.setTitle(getString(R.string.home_table_cars));
        }
        // isLoadMore goes false after an empty or null reply, so later pulls only close the footer
        // instead of asking for another page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore)
                initMore();
            else {
                refreshLayout.finishLoadMore();
            }
        });
        // 列表item曝光，每个位置可见期间只上报一次
        RecyclerViewExposeUtil exposeUtil = new RecyclerViewExposeUtil();
        // Reports each list position once while it stays visible. mList holds a blank header entry
        // at index 0, so the position indexes mList directly.
        exposeUtil.setRecyclerItemExposeListener(mRySearch, (isVisitable, position) -> {
            // Positions are kept as strings in positionList; a position is removed when it scrolls
            // out, so scrolling back reports it again.
            if (null != mList && !positionList.contains(String.valueOf(position)) && isVisitable) {
                positionList.add(String.valueOf(position));
                StoctListBean.ResultBean.ListBean listBean = mList.get(position);
                if (null == listBean) {
                    return;
                }
                UmsParamUtil.UmsParamsEntity paramEntity = new UmsParamUtil.UmsParamsEntity();
                paramEntity.setObject_id(listBean.getId());
                paramEntity.setSub_series_id(listBean.getSubmodelid());
                paramEntity.setDealer_id(listBean.getDealerid());
                paramEntity.setIsNew(listBean.getIsNew());
                paramEntity.setSpec_id(listBean.getModelid());
                paramEntity.setSeries_id(listBean.getSubmodelid());
                paramEntity.setSub_series_id(listBean.getTrimid());
                // isShowCarList makes these two events fire once per fragment instance, on the
                // first exposed car or the first loan-dialog click, whichever comes first.
                if (!isShowCarList) {
                    UmsHelper.onEvent(mContext, "dealer_product_search_list_car_show", "product_search_list", UmsParamUtil.getParams(paramEntity));
                    UmsHelper.onEvent(mContext, "dealer_product_search_list_contact_dealer_show", "product_search_list", UmsParamUtil.getParams(paramEntity));
                    isShowCarList = true;
                }
                // Unlike the two events above, this one fires for every newly visible position.
                UmsHelper.onEvent(mContext, "research_search_result_cars_list_show", UmsParamUtil.getParams(paramEntity));
            } else if (!isVisitable) {
                positionList.remove(String.valueOf(position));
            }


        });

        // Entries from "protocol" or "hotdeal" hide the filter and sort bar and give the list a
        // 10dp top margin instead. The cast requires refreshLayout's parent to be a LinearLayout.
        if ("protocol".equals(comeFrom) || "hotdeal".equals(comeFrom)) {
            filterLayout = view.findViewById(R.id.filter_layout);
            filterLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(mContext, 10f);
            refreshLayout.setLayoutParams(params);
        }
        refreshLayout.setEnableRefresh(false);
        filterCarLayout = view.findViewById(R.id.ll_filter_car);
        filterCarLayout.setOnClickListener(this);
        sortCarLayout = view.findViewById(R.id.ll_sort_car);
        sortCarLayout.setOnClickListener(this);

    }

    private List<StoctListBean.ResultBean.ListBean> mList = new ArrayList<>();
    private List<String> positionList = new ArrayList<>();


    /**
     * Example: with sortKey still "default" and PagerNumber at 1, this sends {"sortKey": "",
     * "pageIndex": "2"} through tempQuery. With sortKey "", it re-runs the full parameter query
     * for page 2.
     */
    private void initMore() {
        PagerNumber++;
        state = STATE_MORE;
        if (!TextUtils.isEmpty(sortKey)) {
            Map<String, String> map = new HashMap<>(2);
            if (DEFAULT_SORT_KEY.equals(sortKey)) {
                map.put("sortKey", "");
            } else {
                map.put("sortKey", sortKey);
            }
            map.put("pageIndex", String.valueOf(PagerNumber));
            SearchCarHelper.tempQuery(map, this);
        } else {
            // Parameters are rebuilt before every full query, so filter changes made elsewhere in
            // the helper are picked up.
            SearchCarHelper.initParams(mContext);
            if (hotData) {
                SearchCarHelper.queryHotCar(PagerNumber, this);
            } else {
                // paramsQuery is used when isOneTime is set or a dealer bean exists; onceQuery is
                // used only when both are absent.
                if (isOneTime) {
                    SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
                } else {
                    if (mDealerBean != null) {
                        SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
                    } else {
                        SearchCarHelper.onceQuery("pageIndex", String.valueOf(PagerNumber), this);
                    }
                }
            }
        }
    }

    /**
     * Mirrors initMore but restarts at page 1 with STATE_REFRESH, so showData rebuilds the list
     * and closes the refresh indicator.
     */
    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        if (!TextUtils.isEmpty(sortKey)) {
            Map<String, String> map = new HashMap<>(2);
            if (DEFAULT_SORT_KEY.equals(sortKey)) {
                map.put("sortKey", "");
            } else {
                map.put("sortKey", sortKey);
            }
            map.put("pageIndex", String.valueOf(PagerNumber));
            SearchCarHelper.tempQuery(map, this);
        } else {
            SearchCarHelper.initParams(mContext);
            if (hotData) {
                SearchCarHelper.queryHotCar(PagerNumber, this);
            } else {
                if (isOneTime) {
                    SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
                } else {
                    if (mDealerBean != null) {
                        SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
                    } else {
                        SearchCarHelper.onceQuery("pageIndex", String.valueOf(PagerNumber), this);
                    }
                }
            }
        }
    }


    /**
     * Always takes the full parameter route and never reads sortKey, unlike initMore and
     * initRefresh. It is used for the first load and after the filter screen returns.
     */
    private void normalShowData() {
        state = STATE_NORMAL;
        PagerNumber = 1;
        SearchCarHelper.initParams(mContext);
        // Casts the context to an Activity, so the fragment must be hosted by one; the loading
        // view shown here is hidden at the top of setData.
        if (!((Activity) mContext).isFinishing()) {
            loadingUtils.showLoading(mContext, true);
        }
        if (hotData) {//加载热销车
            SearchCarHelper.queryHotCar(PagerNumber, this);
        } else {
            if (isOneTime) {
                SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
            } else {
                if (mDealerBean != null) {
                    SearchCarHelper.paramsQuery(mContext, mDealerBean, PagerNumber, this);
                } else {
                    SearchCarHelper.onceQuery("pageIndex", String.valueOf(PagerNumber), this);
                }
            }
        }
        // Updates the filter badge right away, alongside the same update in onResume.
        filterNum.setText(String.valueOf(SearchCarHelper.getAllFilterCount()));
    }

    /**
     * Restarts at page 1 in NORMAL state with only sortKey and pageIndex; an empty key means no
     * sort.
     */
    private void sortQuery(String key) {
        state = STATE_NORMAL;
        PagerNumber = 1;
        if (!((Activity) mContext).isFinishing()) {
            loadingUtils.showLoading(mContext, true);
        }
        Map<String, String> map = new HashMap<>(2);
        map.put("sortKey", key);
        map.put("pageIndex", String.valueOf(PagerNumber));
        SearchCarHelper.tempQuery(map, this);
    }

    @Override
    public void onSearchCarCount(StoctListBean.ResultBean resultBean) {
        // Every query path ends here, whatever helper method issued it.
        setData(resultBean);
    }

    /**
     * Example: page 1 with 20 cars clears mResCarList, adds the 20 and shows them under the
     * rowcount header. A load-more page of 20 also clears mResCarList first, so only the new 20
     * reach showData, which appends them to mList.
     */
    private void setData(StoctListBean.ResultBean resultBean) {
        loadingUtils.showLoading(mContext, false);
        if (resultBean != null) {
            List<StoctListBean.ResultBean.ListBean> mList = resultBean.getList();
            if (mList != null && mList.size() > 0) {
                isLoadMore = true;
                // The MORE case clears as well, so mResCarList never holds more than the latest
                // page during load-more.
                if (PagerNumber == 1 || state == STATE_MORE) {
                    mResCarList.clear();
                }
                mResCarList.addAll(mList);
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                showData(mResCarList, resultBean.getRowcount());
            } else {
                isLoadMore = false;
                // Marks the footer as having no more data, on first pages and later pages alike.
                refreshLayout.finishRefreshWithNoMoreData();
                // An empty first page replaces any cars already listed with the empty layout.
                // An empty later page just ends load-more.
                if (PagerNumber == 1) {//当第一页就无数据显示空页面
                    mResCarList.clear();
                    if (mResCarList == null || (mResCarList.size() <= 0)) {
                        showData(mResCarList, "0");
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A null reply keeps any cars already on screen and only stops load-more. With nothing
            // shown, the empty layout appears with a "0" header.
            if (mResCarList != null && (mResCarList.size() > 0)) {
                isLoadMore = false;
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                showData(mResCarList, "0");
                // Closes both the refresh and load-more indicators, because a null reply can
                // answer either kind of request.
                loadFinish();
            }
        }
    }

    /**
     * Marks each compared car in the incoming page by id, stopping at the first match per compared
     * car. The state then decides replace or append. Example: a NORMAL reply of 20 cars leaves
     * mList at 21 entries, a blank header plus 20.
     */
    private void showData(List<StoctListBean.ResultBean.ListBean> mList, String rowCount) {
        //判断是否标记为比较状态
        for (int a = 0; a < mCompareList.size(); a++) {
            for (int b = 0; b < mList.size(); b++) {
                if (TextUtils.equals(mList.get(b).getId(), mCompareList.get(a).getId())) {
                    mList.get(b).setCompare(true);
                    break;
                }
            }
        }
        switch (state) {
            case STATE_NORMAL:
                this.mList.clear();
                // The blank entry at index 0 stands in for the header row whose count comes from
                // setHeaderNum.
                this.mList.add(new StoctListBean.ResultBean.ListBean());
                this.mList.addAll(mList);
                mSearchCarAdapter.setHeaderNum(rowCount);
                mSearchCarAdapter.setData(this.mList);
                break;
            case STATE_REFRESH:
                this.mList.clear();
                this.mList.add(new StoctListBean.ResultBean.ListBean());
                this.mList.addAll(mList);
                mSearchCarAdapter.setHeaderNum(rowCount);
                mSearchCarAdapter.setData(this.mList);
                refreshLayout.finishRefresh();
                break;
            case STATE_MORE:
                // Appends without a new header and leaves the header count unchanged.
                this.mList.addAll(mList);
                mSearchCarAdapter.setData(this.mList);
                refreshLayout.finishLoadMore();
                break;
        }
    }

    /**
     * Any exception while closing the indicators is printed and swallowed, so a failed reply
     * cannot crash here.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // These parameters are built for every click, but only the filter and sort cases report
        // them.
        UmsParamUtil.UmsParamsEntity paramEntity = new UmsParamUtil.UmsParamsEntity();
        //上传车辆列表自定义信息点击页面参数
        paramEntity.setPvareaid("6839950");
        //上传车辆列表点击跳转路径参数id
        paramEntity.setSource_id("18185");
        paramEntity.setIsNew(SearchCarHelper.getParams("isNew"));
        switch (view.getId()) {
            // The right-hand title image opens the personal center.
            case R.id.iv_right:
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_filter_car:
                UmsHelper.onEvent(mContext, "dealer_product_search_list_advanced_search_click", "product_search_list", UmsParamUtil.getParams(paramEntity));
                Ums3rdHelper.onEvent(mContext, "dealer_search_list_advanced_search_click", null);
                // 从高级筛选页面进来时，直接finish当前车辆列表界面返回
                if ("advancedFilter".equals(comeFrom)) {
                    ((Activity) mContext).finish();
                } else {
                    Intent filterIntent = new Intent(mContext, AdvancedFilterActivity.class);
                    // from=2 marks this list as the caller; an OK result with data under
                    // REQUEST_REFRESH reloads page one through normalShowData.
                    filterIntent.putExtra("from", 2);
                    startActivityForResult(filterIntent, REQUEST_REFRESH);
                }

                break;
            case R.id.ll_sort_car:
                UmsHelper.onEvent(mContext, "dealer_product_search_list_app_sort_click", "product_search_list", UmsParamUtil.getParams(paramEntity));
                Ums3rdHelper.onEvent(mContext, "dealer_product_search_list_app_sort_click", null);
                Intent sortIntent = new Intent(mContext, SearchSortOptionActivity.class);
                // Passes the current sort so the sort screen can show it; after "default" has been
                // chosen, this value is "".
                sortIntent.putExtra("sortKey", sortKey);
                startActivityForResult(sortIntent, REQUEST_FILTER_OPTION);
                break;
        }
    }


    /**
     * Starts true so the first load-more pull is allowed; setData sets it from each reply.
     */
    boolean isLoadMore = true;

    @Override
    public void onCompareClick() {
        for (int i = 0; i < mCompareList.size(); i++) {
            mCompareList.get(i).isSel();
        }
        AppToastMgr.showToast("PK");
    }

    @Override
    public void onDeleteItemClick(int id) {
        // id is an index into mCompareList, and out-of-range indexes do nothing. The adapter row
        // with the same car id is unflagged before the entry is removed.
        if (mCompareList.size() > id) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(mCompareList.get(id).getId(), mList.get(i).getId())) {
                    mSearchCarAdapter.setCompareState(i, false);
                    break;
                }
            }
            mCompareList.remove(id);
        }
    }

    @Override
    public void onLikeClick(final int position, StoctListBean.ResultBean.ListBean listBean, final boolean isLike) {
        // When not logged in the tap does nothing. isLike is the current state: false saves the
        // car, true cancels the save.
        if (LoginUtil.isLogin(mContext)) {
            if (!isLike) {
                service.setCarSave(listBean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                            @Override
                            public void onSuccess(HttpResult<Long> longHttpResult) {
                                // The adapter flips the heart only after the server succeeds; on
                                // failure the server's message is shown in a toast.
                                mSearchCarAdapter.setSaveState(position, true);
                            }

                            @Override
                            public void onError(String message) {
                                AppToastMgr.shortToast(mContext, message, 1);
                            }
                        }, new ErrorCallBack());
            } else {
                service.setCarCancel(listBean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Boolean>>() {
                            @Override
                            public void onSuccess(HttpResult<Boolean> result) {
                                mSearchCarAdapter.setSaveState(position, false);
                            }

                            @Override
                            public void onError(String message) {
                                AppToastMgr.shortToast(mContext, message, 1);
                            }
                        }, new ErrorCallBack());
            }
        }
    }

    @Override
    public void onLoanExampleClick(StoctListBean.ResultBean.ListBean dataBean) {
        // Builds the loan example from the car's loan type plus the term, deposit and mileage
        // currently held in SearchCarHelper.
        FinancialExtraBean financialBean = new FinancialExtraBean();
        StoctListBean.ResultBean.Financial financial = dataBean.getFinancial();
        if (financial != null) {
            financialBean.setFacilityType(financial.getLoantype());
        }
        financialBean.setTerm(SearchCarHelper.getParams("finMonth"));
        financialBean.setDeposit(SearchCarHelper.getParams("finDeposits"));
        financialBean.setAnnualMileage(SearchCarHelper.getParams("finAnnualMileage"));
        // A car whose isNew is "0" is passed to the dialog as new.
        financialBean.setNew("0".equals(dataBean.getIsNew()));
        SearchExampleDialog loanExampleDialog = SearchExampleDialog.newInstance(dataBean, financialBean);
        loanExampleDialog.setService(service);
        loanExampleDialog.setDialogClickListener(this);
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        loanExampleDialog.show(getActivity().getSupportFragmentManager(), SearchCarFragment.class.getSimpleName());
        UmsHelper.onEvent(mContext, "carlist_financecard_show", "product_search_list", UmsParamUtil.getParams(null));

    }

    /**
     * A tap in the loan dialog reports the same exposure events as the list, then opens the car's
     * detail page anchored at its financial section.
     */
    @Override
    public void onDialogClick(StoctListBean.ResultBean.ListBean listBean) {
        //借贷dialog点击
        if (listBean != null) {
            UmsParamUtil.UmsParamsEntity paramEntity = new UmsParamUtil.UmsParamsEntity();
            paramEntity.setObject_id(listBean.getId());
            paramEntity.setSub_series_id(listBean.getSubmodelid());
            paramEntity.setDealer_id(listBean.getDealerid());
            paramEntity.setIsNew(listBean.getIsNew());
            paramEntity.setSpec_id(listBean.getModelid());
            paramEntity.setSeries_id(listBean.getSubmodelid());
            paramEntity.setSub_series_id(listBean.getTrimid());
            if (!isShowCarList) {
                UmsHelper.onEvent(mContext, "dealer_product_search_list_car_show", "product_search_list", UmsParamUtil.getParams(paramEntity));
                UmsHelper.onEvent(mContext, "dealer_product_search_list_contact_dealer_show", "product_search_list", UmsParamUtil.getParams(paramEntity));
                isShowCarList = true;
            }
            UmsHelper.onEvent(mContext, "research_search_result_cars_list_show", UmsParamUtil.getParams(paramEntity));
            // Copies the dealer, names, id, prices and saved flag into the parcel the detail
            // screen reads.
            DealerCarDeatilsBean dataBean = new DealerCarDeatilsBean(listBean.getDealerid(),
                    listBean.getMakename(), listBean.getModelname(), listBean.getId(), listBean.getPrice(), listBean.getRrp(), listBean.getUserCollection());
            Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
            intent.putExtra("listBean", dataBean);
            intent.putExtra("anchor", "financial");
            intent.putExtra("pvId", "6845730");
            mContext.startActivity(intent);
        }
    }

    /**
     * A null Intent returns before anything else, so a result sent without data never triggers a
     * reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 继续搜索
                case REQUEST_REFRESH:
                    //筛选回来当前页面重新请求
                    normalShowData();
                    break;
                // 切换排序项
                case REQUEST_FILTER_OPTION:
                    sortKey = data.getStringExtra("sortKey");
                    // Choosing "default" resets the label and icon and blanks sortKey. The
                    // sortQuery call below then sends an empty key, and later refresh and
                    // load-more take the full parameter route.
                    if (DEFAULT_SORT_KEY.equals(sortKey)) {
                        sortText.setText(getString(R.string.search_car_sort));
                        sortKey = "";
                        sortText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_small_sort), null, null, null);
                    } else {
                        String sortValue = data.getStringExtra("sortValue");
                        sortText.setText(sortValue);
                        // A real sort shows the returned label text and removes the sort icon.
                        sortText.setCompoundDrawables(null, null, null, null);
                    }
                    sortQuery(sortKey);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Never finishes MainActivity; any other host is closed when the event reports an exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetWebSocket(ExitEvent event) {
        if (getActivity() instanceof MainActivity) {
            return;
        }
        if (event.isExited()) {
            getActivity().finish();
        }
    }

    /**
     * Keeps a row's saved state in step with saves made elsewhere, addressed by the event's list
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetWebSocket(CarSaveEvent event) {
        if (mSearchCarAdapter != null) {
            mSearchCarAdapter.setSaveState(event.getPosition(), event.isLike());
        }

    }

    /**
     * Results pushed over EventBus are applied only inside MainActivity, replacing the list as a
     * fresh page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataEvent(StoctListBean.ResultBean resultBean) {
        if (getActivity() instanceof MainActivity) {
            state = STATE_NORMAL;
            PagerNumber = 1;
            mResCarList.clear();
            setData(resultBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the loading helper also drops its reference to
        // this context.
        EventBus.getDefault().unregister(this);
        loadingUtils.removeContext(mContext);
    }
}
