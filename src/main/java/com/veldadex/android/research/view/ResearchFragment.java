/*
 * Builds the car-picking screen: a pinned list of all brands grouped by first letter, with a
 * header holding a search bar, a four-column grid of hot brands and a sideways strip of hot
 * series, plus a side letter index. onCreateView finds the views, addHeader binds the header and
 * wires the adapters, and then initData fills each adapter from cache first and from three network
 * requests after. dealBrandList turns the flat brand list into section heads and items, which the
 * list adapter and the letter index share. Scrolling updates the highlighted letter, touching a
 * letter moves the list, and most taps log an analytics event before opening another screen.
 */
package com.veldadex.android.research.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.cache.DataWrapper;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.home.view.HomeSearchActivity;
import com.veldadex.android.home.view.SpaceItemDecoration;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.model.view.SelectModelActivity;
import com.veldadex.android.more.view.PersonalCenterActivity;
import com.veldadex.android.research.adapter.ResearchAdapter;
import com.veldadex.android.research.adapter.ResearchBrandAdapter;
import com.veldadex.android.research.adapter.ResearchModelsAdapter;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.LetterListView;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.pinned.PinnedListView;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选车
 */
public class ResearchFragment extends BaseFragment implements ResearchBrandAdapter.OnItemClickListener, ResearchModelsAdapter.OnItemClickListener, View.OnClickListener, PinnedListView.MyOnItemClickListener, LetterListView.OnTouchingLetterChangedListener {
    /**
     * Set to the host activity in onCreateView and used as the Context for layouts, caches,
     * analytics and intents; onClick also casts it to Activity.
     */
    private Context mContext;
    TitleLayout mTlResearch;
    PinnedListView mLvResearch;
    LetterListView letterListView;//字母

    /**
     * These fields are filled when addHeader binds this fragment to the inflated header layout,
     * before that header is added to the list.
     */
    @BindView(R.id.et_research_top_search)
    TextView mEtResearchTopSearch;
    @BindView(R.id.iv_research_top_search)
    ImageView mIvResearchTopSearch;
    @BindView(R.id.rv_research_top_brand)
    RecyclerView mRvResearchTopBrand;
    @BindView(R.id.rv_research_top_models)
    RecyclerView mRvResearchTopModels;
    @BindView(R.id.ll_research_top_search)
    LinearLayout mLlResearchTopSearch;
    ImageView personalCenterIcon;//添加车型图片
    FrameLayout personalCenterLayout;//添加车型

    private ResearchBrandAdapter mBrandAdapter;
    private ResearchModelsAdapter mModelsAdapter;
    private ResearchAdapter mResearchAdapter;
    /**
     * Last first-visible row seen by the scroll listener; it starts at 0, and onScroll refreshes
     * the letter index only when this changes.
     */
    private int mFirstVisibleItem;

    /**
     * Holds the binding from the bind call in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Describes this page's analytics page view as an event id plus an activity tag.
        UmsParamUtil.UmsParamsEntity eventEntity = new UmsParamUtil.UmsParamsEntity();
        eventEntity.setEventId("research_product_pv");
        eventEntity.setActivity("product");
        return eventEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_research, container, false);
        mContext = getActivity();
        mTlResearch = (TitleLayout) rootView.findViewById(R.id.tl_research);
        mLvResearch = (PinnedListView) rootView.findViewById(R.id.lv_research);
        letterListView = (LetterListView) rootView.findViewById(R.id.lv_left_letter);
        personalCenterIcon = (ImageView) rootView.findViewById(R.id.personal_center_icon);
        personalCenterLayout = (FrameLayout) rootView.findViewById(R.id.personal_center_layout);
        mTlResearch.setRightOnClickListener(this);

        mTlResearch.setRightImage(R.mipmap.personal_center, R.color.color_303030, DensityUtils.dip2px(mContext, 8));
        personalCenterIcon.setOnClickListener(this);

        // Lays the add-car bar out 44dp high, starting below the status bar, inset 15dp on the
        // left and 45dp on the right.
        FrameLayout.LayoutParams paramsTemp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dpToPxInt(mContext,44));
        paramsTemp.leftMargin= ScreenUtils.dpToPxInt(mContext,15);
        paramsTemp.rightMargin=ScreenUtils.dpToPxInt(mContext,45);
        paramsTemp.topMargin= AppScreenMgr.getStatusHeight(mContext);
        personalCenterLayout.setLayoutParams(paramsTemp);
        // The header must be bound and its adapters created first, because initData may push
        // cached data into those adapters straight away.
        addHeader();
        initData();

        unbinder = ButterKnife.bind(this, rootView);
        // With no network, addPageEmpty is called for the list, but the requests started in
        // initData are still sent.
        if (!NetUtil.checkNetworkState(mContext)){//网络可能有问题
            addPageEmpty(mContext,mLvResearch);
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void addHeader() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.research_header, null, false);
        // Binding the header fills the @BindView fields, which is why the header views can be used
        // just below.
        ButterKnife.bind(this, header);
        mLvResearch.addHeaderView(header);

        //选车品牌
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        // Hot brands are laid out four per row.
        mRvResearchTopBrand.setLayoutManager(gridLayoutManager);
        mBrandAdapter = new ResearchBrandAdapter(mContext);
        mRvResearchTopBrand.setAdapter(mBrandAdapter);
        mBrandAdapter.setItemClickListener(this);

        //车型
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvResearchTopModels.setLayoutManager(linearLayoutManager);
        // Hot series scroll sideways, 15dp apart.
        mRvResearchTopModels.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(mContext, 15)));
        mModelsAdapter = new ResearchModelsAdapter(mContext);
        mRvResearchTopModels.setAdapter(mModelsAdapter);
        mModelsAdapter.setItemClickListener(this);

        //listview
        mResearchAdapter = new ResearchAdapter(mContext);
        // The header is added before the adapter is set, so the header takes list position 0 and
        // the brand rows follow it.
        mLvResearch.setAdapter(mResearchAdapter);
        mLvResearch.setOnMyItemClickListener(this);
        mLlResearchTopSearch.setOnClickListener(this);


        mLvResearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // firstVisibleItem counts the header row too. Checking for a change skips repeated
                // callbacks for the same top row.
                if (mFirstVisibleItem != firstVisibleItem) {
                    mFirstVisibleItem = firstVisibleItem;
                    String header = mResearchAdapter.headerString(mFirstVisibleItem);
                    letterListView.updateLetterIndexView(header);
                }
            }
        });
    }

    /**
     * Each of the three lists follows the same steps: show the cached result at once if it has
     * items, then request fresh data and replace it on success. The requests run independently, so
     * their callbacks may arrive in any order.
     */
    private void initData() {
        //hot brands
        BrandHotBean brandHotBean = DataWrapper.instance().getCacheData(mContext, "getHotBrands", BrandHotBean.class);
        // The cache is used only when it holds at least one item; otherwise the grid waits for the
        // network.
        if (brandHotBean != null && brandHotBean.getResult() != null && !brandHotBean.getResult().isEmpty()) {
            mBrandAdapter.setData(brandHotBean.getResult());
        }
        RxHttp.get("car/basic/getHotBrands")
                .baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<List<BrandItem>>() {
                    @Override
                    public void onError(ApiException e) {
                        // On error only the loading indicator is dismissed, so whatever came from
                        // the cache stays on screen.
                        loadingUtils.cancelLoading();
                    }

                    @Override
                    public void onSuccess(List<BrandItem> list) {
                        // Unlike the hot-series request, a non-null empty list is still passed to
                        // setData here.
                        if (list != null) {
                            mBrandAdapter.setData(list);
                        }
                    }
                });

        //hot models
        BrandHotBean cacheHotModels = DataWrapper.instance().getCacheData(mContext, "getHotSeries", BrandHotBean.class);
        if (cacheHotModels != null && cacheHotModels.getResult() != null && !cacheHotModels.getResult().isEmpty()) {
            mModelsAdapter.setData(cacheHotModels.getResult());
        }
        RxHttp.get("car/basic/getHotSeries")
                .baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<List<BrandItem>>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(List<BrandItem> list) {
                        // Results that arrive after the fragment has left its host are dropped.
                        if (ResearchFragment.this.getContext() == null) {
                            return;
                        }
                        // An empty list is ignored, so the cached series stay shown.
                        if (list != null && !list.isEmpty()) {
                            mModelsAdapter.setData(list);
                        }
                    }
                });
        //all brands
        BrandHotBean cacheAllBrands = DataWrapper.instance().getCacheData(mContext, "getBrands", BrandHotBean.class);
        if (cacheAllBrands != null && cacheAllBrands.getResult() != null && !cacheAllBrands.getResult().isEmpty()) {
            // dealBrandList sorts this cached list in place before grouping it.
            dealBrandList(cacheAllBrands.getResult());
        }
        RxHttp.get("car/basic/getBrands")
                .baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<List<BrandItem>>() {
                    @Override
                    public void onError(ApiException e) {

                        loadingUtils.cancelLoading();
                    }

                    @Override
                    public void onSuccess(List<BrandItem> list) {
                        if (ResearchFragment.this.getContext() == null) {
                            return;
                        }
                        if (list != null) {
                            dealBrandList(list);
                        }
                    }
                });
    }

    /**
     * Sorts the list in place by first letter, then builds the flat rows for the pinned list: each
     * new letter adds a head item carrying only that letter, followed by its brands, with the
     * first of them flagged. Example: sorted letters A, A, B, # give rows [head A, A1 (first), A2,
     * head B, B1 (first)] and the index [all, A, B]; brands under '#' appear in neither.
     */
    private void dealBrandList(List<BrandItem> list) {
        // 无首字母的品牌归入 "#"，并按首字母排序
        Collections.sort(list, (o1, o2) -> {
            // The comparator writes '#' into compared items whose letter is blank, and '#' sorts
            // before A to Z under String.compareTo, so those items gather at the front.
            if (TextUtils.isEmpty(o1.getFirstLetter())) {
                o1.setFirstLetter("#");
            }
            if (TextUtils.isEmpty(o2.getFirstLetter())) {
                o2.setFirstLetter("#");
            }
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        });


        List<BrandItem> results = new ArrayList<>();
        List<String> letterList = new ArrayList<>();

        // The index always begins with the "all" entry, ahead of the letters.
        letterList.add(getResources().getString(R.string.research_res_all));

        // Letter of the section being filled; it starts empty, so the first real letter opens a
        // new section.
        String orderLetter = "";
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getFirstLetter();
            if (TextUtils.equals("#", letter)) {
                continue;
            }

            if (TextUtils.equals(letter, orderLetter)) {
                results.add(list.get(i));
            } else {
                letterList.add(letter);

                BrandItem brandTotal = new BrandItem();
                brandTotal.setFirstLetter(letter);
                brandTotal.setHead(true);
                results.add(brandTotal);

                // The first brand of each section is flagged, right after its head item.
                list.get(i).setFirst(true);
                results.add(list.get(i));
                orderLetter = letter;
            }
        }
        // Runs again on every refresh (cache and then network), replacing both the letters and the
        // listener.
        letterListView.setLetter(letterList);
        letterListView.setOnTouchingLetterChangedListener(this);

        mResearchAdapter.setData(results);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields held by the binding in unbinder.
        unbinder.unbind();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onBrandItemClick(View view, int position) {
        UmsParamUtil.UmsParamsEntity eventEntity = new UmsParamUtil.UmsParamsEntity();
        // The brand's id is sent in the series-id field of the event.
        eventEntity.setSeries_id(mBrandAdapter.getItem(position).getId());
        eventEntity.setPvareaid("6839941");
        UmsHelper.onEvent(mContext, "research_product_top_makes_click", "product", UmsParamUtil.getParams(eventEntity));


        // Opens the brand home page with the id, the name and the whole item.
        Intent intent = new Intent(mContext, ResearchBrandHomeActivity.class);
        intent.putExtra("id", mBrandAdapter.getItem(position).getId());
        intent.putExtra("name", mBrandAdapter.getItem(position).getName());
        intent.putExtra("brandItem", mBrandAdapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onModelsItemClick(View view, int position) {

        UmsParamUtil.UmsParamsEntity eventEntity = new UmsParamUtil.UmsParamsEntity();
        eventEntity.setSeries_id(mModelsAdapter.getItem(position).getId());
        eventEntity.setPvareaid("6839942");
        UmsHelper.onEvent(mContext, "research_product_top_models_click", "product", UmsParamUtil.getParams(eventEntity));
        // 打开系列页

        Intent intent = new Intent(mContext, ResearchSubsystemActivity.class);
        BrandItem brandItem = mModelsAdapter.getItem(position);
        // The series id is passed as a String by concatenation, while the brand pages get the raw
        // id.
        intent.putExtra("seriesId", "" + brandItem.getId());
        intent.putExtra("name", brandItem.getName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header search bar, the title's right button (set through
        // setRightOnClickListener) and the add-car icon.
        switch (v.getId()) {
            case R.id.ll_research_top_search:
                Intent intent = new Intent(mContext, HomeSearchActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(0, 0);
                break;
            case R.id.iv_right:
                Intent toPersonalCenter = new Intent(mContext, PersonalCenterActivity.class);
                mContext.startActivity(toPersonalCenter);
                break;
            case R.id.personal_center_icon:
                UmsHelper.onEvent(mContext, "research_product_add_car_click", "product", UmsParamUtil.getParams(null));
                // getActivity is null once detached, so the select-model screen opens only while
                // the fragment is attached.
                if (this.getActivity() != null) {
                    SelectModelActivity.invoke(this.getActivity());
                };
                break;
            default:
                break;
        }
    }

    @Override
    public void onSectionItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Logs the tap, then opens the brand home page with the same extras as a hot-brand tap.
        UmsParamUtil.UmsParamsEntity eventEntity = new UmsParamUtil.UmsParamsEntity();
        eventEntity.setSeries_id(mResearchAdapter.getItem(i).getId());
        eventEntity.setPvareaid("6839943");
        UmsHelper.onEvent(mContext, "research_product_select_brand_click", "product", UmsParamUtil.getParams(eventEntity));

        BrandItem brandItem = mResearchAdapter.getItem(i);
        Intent intent = new Intent(mContext, ResearchBrandHomeActivity.class);
        intent.putExtra("id", brandItem.getId());
        intent.putExtra("name", brandItem.getName());
        intent.putExtra("brandItem", brandItem);
        startActivity(intent);
    }

    @Override
    public void onTouchingLetterShow(String s) {
        // A position of -1 means the letter has no section; then the list does not move and
        // nothing is logged.
        int position = mResearchAdapter.getPositionForSection(s);
        if (position != -1) {
            mLvResearch.setSelection(position);
            UmsHelper.onEvent(mContext, "research_product_select_a_v_click", "product", UmsParamUtil.getParams(null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10011: 添加车型的请求码
        if (resultCode == Activity.RESULT_OK && requestCode == 10011 && data != null) {
            // Only a non-null result opens the car summary, passing the model id, the trim id and
            // the trim name.
            SelectModelBean result = (SelectModelBean) data.getSerializableExtra("data");
            if (result != null) {
                Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                intent.putExtra("id", result.getModelId());
                intent.putExtra("idSub", result.getTrimId());
                intent.putExtra("name", result.getTrimName());
                startActivity(intent);
            }
        }
    }
}
