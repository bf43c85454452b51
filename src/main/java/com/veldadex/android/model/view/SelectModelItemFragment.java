/*
 * Shows one step after a brand is chosen: series, model years or trims, picked by modelType, which
 * with modelId and yearId must be set through the setters before the view is created, since
 * initData reads them then. Series come from their own request; years and trims share one, and
 * analysisData turns its items into distinct years or keeps them raw. A tap reports to the hosting
 * SelectModelActivity: a series opens page 2, a year is stored in the activity's SelectModelBean
 * and opens page 3, a trim is stored and ends the selection. Requests are held until the view is
 * destroyed.
 */
package com.veldadex.android.model.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.model.adapter.SelectModelAdapter;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.research.bean.SubsystemBean;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.pinned.PinnedListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选车
 */
public class SelectModelItemFragment extends BaseFragment implements PinnedListView.MyOnItemClickListener {
    /**
     * Values matched against modelType in initData, onSectionItemClick and analysisData.
     */
    public static final int MODE_TYPE = 0;
    public static final int YEAR_TYPE = 1;
    public static final int TRIM_TYPE = 2;

    @BindView(R.id.lv_select_model)
    PinnedListView pinnedListView;

    private Context mContext;
    private SelectModelAdapter mResearchAdapter;
    private String modelId;   //车型id
    private int modelType;    //0 车系;  1  年款；   2  车款
    private String modelName; // 车型名称

    /**
     * When empty, the years request is made without a year id.
     */
    private String yearId;

    /**
     * Kept final and emptied with clear rather than dispose, so it can still accept requests if
     * the view is created again.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_model_item, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests so no reply reaches destroyed views.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void initView() {
        mResearchAdapter = new SelectModelAdapter(mContext);
        pinnedListView.setAdapter(mResearchAdapter);
        pinnedListView.setHeaderHide();
    }

    private void initListener() {
        pinnedListView.setOnMyItemClickListener(this);

    }


    private void initData() {
        // Any other modelType value loads nothing.
        switch (getModelType()) {
            case MODE_TYPE:
                getSeries(modelId);
                break;
            case YEAR_TYPE:
                getSeriesSubById(modelId);
                break;
            // Shares the year request; analysisData tells the two modes apart by modelType.
            case TRIM_TYPE:
                getSeriesSubById(modelId);
                break;
        }
    }

    /**
     * mList holds the rows shown for series or years; resultBeans keeps every raw item of the last
     * year reply for the trim list.
     */
    List<SubsystemItem> mList = new ArrayList<>();
    List<SubsystemItem> resultBeans  =new ArrayList<>();

    @Override
    public void onSectionClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onSectionItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SubsystemItem item = mResearchAdapter.getItem(position);
        FragmentActivity fragment = getActivity();
        if(fragment instanceof SelectModelActivity){
            // Opens page 2 with the series id, name and logo and its series year id turned into
            // text.
            if(getModelType() == MODE_TYPE){    //点击车系  - 去 年款
                ((SelectModelActivity)fragment).onFragmentPage(2, String.valueOf(item.getId()), item.getName(), item.getLogo(), item.getSeriesYearId()+"");
            }else if(getModelType() == YEAR_TYPE){  //点击年款 - 去车款
                SelectModelActivity modelActivity = (SelectModelActivity)fragment;
                SelectModelBean modelBean = modelActivity.getModelBean();
                // Reuses the activity's bean so earlier choices survive, creating one only if none
                // exists yet.
                if(modelBean == null){
                    modelBean = new SelectModelBean();
                }
                modelBean.setYearId(String.valueOf(item.getId()));
                modelBean.setYearName(item.getName());
                // An empty logo keeps whatever logo the bean already had.
                if(!TextUtils.isEmpty(item.getLogo())){
                    modelBean.setLogo(item.getLogo());
                }
                // Stores the bean back, then opens page 3 with this fragment's own model id and
                // name, not the tapped item's, plus the year id as text.
                modelActivity.setModelBean(modelBean);
                ((SelectModelActivity)fragment).onFragmentPage(3, getModelId(), getModelName(), item.getLogo(), item.getId()+"");
            }else {
                //点击车款  -- 获取车型，设置返回
                SelectModelActivity modelActivity = (SelectModelActivity)fragment;
                SelectModelBean modelBean = modelActivity.getModelBean();
                if(modelBean == null){
                    modelBean = new SelectModelBean();
                }
                modelBean.setTrimId(String.valueOf(item.getId()));
                modelBean.setTrimName(item.getName());
                if(!TextUtils.isEmpty(item.getLogo())){
                    modelBean.setLogo(item.getLogo());
                }

                // The bean now carries the trim, and setResultSelectModel is asked to finish with
                // it.
                modelActivity.setModelBean(modelBean);
                modelActivity.setResultSelectModel();
            }
        }
    }

    /**
     * 获取车系
     */
    private void getSeries(String brandId) {
        mDisposables.add(service.getSeries(brandId, "1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean_ -> {
                    if (null == bean_ || bean_.getReturncode() != 0) {
                        return;
                    }
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    // An empty result leaves the adapter's previous rows in place; otherwise mList
                    // is replaced by the reply's own list.
                    if (null != bean_.getResult() && bean_.getResult().size() > 0) {
                        mList = bean_.getResult();
                        mResearchAdapter.setData(mList);
                        pinnedListView.setHeaderHide();
                    }

                }, new ErrorCallBack()));
    }

    private void getSeriesSubById(String brandId){
        // A blank yearId picks the two-argument request, a set one the three-argument request that
        // includes it.
        if(TextUtils.isEmpty(yearId)){
            mDisposables.add(service.getSeriesYears(brandId, "1").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> analysisData(bean),new ErrorCallBack()));
        }else {
            mDisposables.add(service.getSeriesYears(brandId, yearId, "1").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> analysisData(bean),new ErrorCallBack()));
        }
    }

    private void analysisData(SubsystemBean bean_){
        // A null reply or a non-zero return code changes nothing.
        if (null == bean_ || bean_.getReturncode() != 0) {
            return;
        }
        // 车系数据数组初始化
        if (mList == null) {
            mList = new ArrayList<>();
            resultBeans = new ArrayList<>();
        } else {
            mList.clear();
            resultBeans.clear();
        }
        // Year names already turned into rows, used to drop repeats.
        List<String> strings = new ArrayList<>();
        if (null != bean_.getResult() && bean_.getResult().size() > 0) {
            for(SubsystemItem item:bean_.getResult()){
                // Example: items named 2021, 2021, 2020 add two year rows, 2021 and 2020, each
                // built from the series year id, name and logo of the first item with that name,
                // while resultBeans gets all three.
                if(!TextUtils.isEmpty(item.getSeriesYearName()) && !strings.contains(item.getSeriesYearName())){
                    strings.add(item.getSeriesYearName());
                    SubsystemItem itemNew = new SubsystemItem();
                    itemNew.setId(item.getSeriesYearId());
                    itemNew.setName(item.getSeriesYearName());
                    itemNew.setLogo(item.getLogo());
                    mList.add(itemNew);
                }
                resultBeans.add(item);
            }
            // Year step with at least one year: sorted by numeric name, newest first, so 2020,
            // 2022 becomes 2022, 2020.
            if(mList.size() > 0 && getModelType() == YEAR_TYPE){
                Collections.sort(mList, (o1,o2)->{
                    if(Integer.parseInt(o1.getName()) < Integer.parseInt(o2.getName())){
                        return 1;
                    }else{
                        return -1;
                    }
                });
                mResearchAdapter.setData(mList);
                mResearchAdapter.setModeType(SelectModelAdapter.MODE_YEARS);
            }else {
                // Otherwise, including a year step whose items had no year names, the items are
                // shown raw and modelType becomes TRIM_TYPE so the next tap takes the trim branch.
                setModelType(TRIM_TYPE);
                mResearchAdapter.setData(resultBeans);
                mResearchAdapter.setModeType(SelectModelAdapter.MODE_DEFAULT);
            }
            // Called again after the adapter gets new rows, as in getSeries.
            pinnedListView.setHeaderHide();
        }
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getModelType() {
        return modelType;
    }

    /**
     * analysisData also switches this to TRIM_TYPE.
     */
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getYearId() {
        return yearId;
    }

    /**
     * Read only when a year or trim request starts, so set it before the view is created.
     */
    public void setYearId(String yearId) {
        this.yearId = yearId;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns no event entity for this page.
        return null;
    }


    @Override
    protected void lazyLoad() {

    }
}
