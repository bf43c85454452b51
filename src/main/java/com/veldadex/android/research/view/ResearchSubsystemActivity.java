/*
 * Shows the sub-series of one car series in a two-column grid grouped under year headers, with a
 * picker that filters them by vehicle level. On creation the grid and adapter are wired up, and
 * initData requests the years for the "seriesId" extra. A successful, non-empty answer goes to
 * dealList, which sorts it newest year first, fills listAll and the level list listClazz, and
 * calls upData to build the adapter rows. Choosing a level in the wheel dialog reruns upData on
 * the same listAll. Tapping a sub-series logs a click event and opens CarSystemSummaryActivity
 * with its ids and name.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.research.adapter.ResearchSubsystemAdapter;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.WheelViewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResearchSubsystemActivity extends BaseActivity implements ResearchSubsystemAdapter.OnItemClickListener {
    @BindView(R.id.rv_subsystem)
    RecyclerView mRvSubsystem;
    @BindView(R.id.tl_subsystem)
    TitleLayout mTlSubsystem;
    private Context mContext;
    private ResearchSubsystemAdapter mSubsystemAdapter;

    WheelViewDialog modelDialog;
    List<String> listClazz = new ArrayList<>();//车型分类
    /**
     * Static, and replaced in onCreate by the localized "all types" string, so every instance
     * shares the last value loaded; it is both the first picker entry and the filter value that
     * means no filtering.
     */
    private static String CAR_TYPE_ALL = "ALL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_subsystem);
        ButterKnife.bind(this);
        mContext = this;

        CAR_TYPE_ALL = getResources().getString(R.string.car_type_all);
        mSubsystemAdapter = new ResearchSubsystemAdapter(mContext);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        // Header rows span both columns of the two-column grid, so each year header gets its own
        // line and the items flow two per row beneath it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //判断是否为分组头部
                return mSubsystemAdapter.judgeIsHead(position) ? 2 : 1;
            }
        });
        mRvSubsystem.setLayoutManager(layoutManager);
        mRvSubsystem.setAdapter(mSubsystemAdapter);
        mSubsystemAdapter.setItemClickListener(this);

        initData();

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("research_brand_intro_pv");
        umsParamsEntity.setActivity("brand_intro");
        // id holds the "seriesId" extra only after initData has run; before that it is null.
        umsParamsEntity.setSeries_id(id);
        return umsParamsEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private String id;
    /**
     * Sorted result of the last load; upData rebuilds the visible rows from this list on every
     * filter change without making a new request.
     */
    private List<SubsystemItem> listAll;

    private void initData() {
        id = getIntent().getStringExtra("seriesId");
        listAll = new ArrayList<>();
        loadingUtils.showLoading(mContext, true);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // adapter and the empty page are only touched on the UI thread; the loading indicator is
        // cancelled on the success, empty and error paths alike.
        service.getSeriesYears(id, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A non-zero return code and an empty result both show the empty page instead
                    // of the grid.
                    if (bean.getReturncode() == 0) {
                        List<SubsystemItem> result = bean.getResult();
                        if (result.size() == 0) {
                            addPageEmpty(mContext, mRvSubsystem);
                        } else {
                            dealList(result);
                        }
                    } else {
                        addPageEmpty(mContext, mRvSubsystem);
                    }
                    loadingUtils.cancelLoading();
                }, e -> {
                    addPageEmpty(mContext, mRvSubsystem);
                    loadingUtils.cancelLoading();
                    MyLog.e("dbg", e.getMessage());
                });

    }

    private void dealList(List<SubsystemItem> list) {
        // Orders by the year name parsed as an integer, larger years first; Collections.sort is
        // stable, so items of the same year keep the server's order. A year name that is not a
        // number makes parseInt throw inside the sort.
        Collections.sort(list, new Comparator<SubsystemItem>() {
            @Override
            public int compare(SubsystemItem subsystemItem, SubsystemItem t1) {
                int year = Integer.parseInt(subsystemItem.getSeriesYearName());
                int year_1 = Integer.parseInt(t1.getSeriesYearName());
                if (year > year_1)
                    return -1;
                else if (year == year_1)
                    return 0;
                else
                    return 1;
            }
        });

        listAll.addAll(list);
        // listClazz is rebuilt with the "all" entry first, followed by each distinct upper-cased
        // level name in first-seen order; an item with an empty level name is given the "all"
        // value before the check.
        listClazz.clear();
        listClazz.add(CAR_TYPE_ALL);
        for (int i = 0; i < listAll.size(); i++) {
            if (TextUtils.isEmpty(listAll.get(i).getLevelName()))
                listAll.get(i).setLevelName(CAR_TYPE_ALL);
            if (!listClazz.contains(listAll.get(i).getLevelName().toUpperCase()))
                listClazz.add(listAll.get(i).getLevelName().toUpperCase());
        }
        // Starts with the unfiltered view and tells the adapter which level is selected.
        mSubsystemAdapter.changeCarClazz(CAR_TYPE_ALL);
        upData(CAR_TYPE_ALL);
    }


    /**
     * Builds the adapter rows from listAll; when carType is not the "all" value, only items whose
     * upper-cased level name equals it are kept. Because listAll is sorted by year, a header is
     * inserted whenever the year differs from the previous kept item: kept years 2021, 2021, 2020
     * give header 2021, item, item, header 2020, item.
     */
    private void upData(String carType) {
        List<SubsystemItem> list = new ArrayList<>();
        // Starts empty, so the first kept item always gets a header.
        String temp = "";
        for (int n = 0; n < listAll.size(); n++) {
            if (!TextUtils.equals(CAR_TYPE_ALL, carType) && !TextUtils.equals(carType, listAll.get(n).getLevelName().toUpperCase()))
                continue;
            if (TextUtils.equals(listAll.get(n).getSeriesYearName(), temp)) {
                list.add(listAll.get(n));
            } else {
                // A synthetic header row that carries only the year and series name, is flagged as
                // head, and is not part of listAll.
                SubsystemItem headItem = new SubsystemItem();
                headItem.setSeriesYearName(listAll.get(n).getSeriesYearName());
                headItem.setSeriesName(listAll.get(n).getSeriesName());
                headItem.setHead(true);
                list.add(headItem);
                list.add(listAll.get(n));
                temp = listAll.get(n).getSeriesYearName();
            }
        }
        mSubsystemAdapter.setData(list);
    }


    /**
     * @param view 点击选择车型分类
     */
    @Override
    public void onSearchClick(View view) {
        showClass(view);
    }

    /**
     * @param view     点击子车系跳转到详情
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        // Ids are turned into strings by concatenating them with "", and the same ids go into the
        // summary screen's "id" and "idSub" extras below.
        umsParamsEntity.setSeries_id(mSubsystemAdapter.getItem(position).getSeriesId() + "");
        umsParamsEntity.setSub_series_id(mSubsystemAdapter.getItem(position).getId() + "");
        umsParamsEntity.setPvareaid("6839945");
        UmsHelper.onEvent(mContext, "research_brand_intro_select_subseries_click", "brand_intro", UmsParamUtil.getParams(umsParamsEntity));

        Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
        intent.putExtra("id", mSubsystemAdapter.getItem(position).getSeriesId() + "");
        intent.putExtra("idSub", mSubsystemAdapter.getItem(position).getId() + "");
        intent.putExtra("name", mSubsystemAdapter.getItem(position).getName() + "");
        startActivity(intent);
    }


    /**
     * The wheel dialog is created on first use and then reused; its callback reads listClazz at
     * the chosen position, tells the adapter the new level and refilters. Nothing is shown while
     * listClazz is empty, that is, before the first successful load.
     */
    private void showClass(View anchorView) {
        if (listClazz != null && listClazz.size() > 0) {
            if (modelDialog == null) {
                modelDialog = new WheelViewDialog(mContext, listClazz);
                modelDialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                    @Override
                    public void onClick(int position, String text) {
                        mSubsystemAdapter.changeCarClazz(listClazz.get(position));
                        upData(listClazz.get(position));
                    }
                });
            }
            modelDialog.show();
        }
    }
}
