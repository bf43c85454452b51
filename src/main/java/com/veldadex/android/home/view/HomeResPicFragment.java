/*
 * Shows monthly price-trend line charts for a vehicle series and lets the user pick a second make
 * and model to chart beside it. onCreateView reads the series id and name from the host activity's
 * intent, styles both charts through initView, starts the make lookup and loads the primary chart
 * via initData. initData fetches the price list and hands it to setTopPic, which draws the chart
 * through setData and fills the four price labels of the matching panel. Make and model choices
 * flow through onClick, showSelectDialog and getStockListParams, which share makeId, modelId,
 * selectId and the parallel name and option lists.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.home.bean.HomeResPicBean;
import com.veldadex.android.home.bean.StockListParms;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.MyMarkerView;
import com.veldadex.android.widgets.WheelViewDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeResPicFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_original)
    TextView tvOriginal;
    @BindView(R.id.tv_low)
    TextView tvLow;
    @BindView(R.id.tv_high)
    TextView tvHigh;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.lineChart)
    LineChart chart;
    @BindView(R.id.ll_add_car)
    LinearLayout llAddCar;
    @BindView(R.id.tv_select_make)
    TextView tvSelectMake;
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_add_change)
    LinearLayout llAddChange;
    @BindView(R.id.tv_add_title)
    TextView tvAddTitle;
    @BindView(R.id.tv_change_car)
    TextView tvChangeCar;
    @BindView(R.id.tv_add_original)
    TextView tvAddOriginal;
    @BindView(R.id.tv_add_low)
    TextView tvAddLow;
    @BindView(R.id.tv_add_high)
    TextView tvAddHigh;
    @BindView(R.id.tv_add_current)
    TextView tvAddCurrent;
    @BindView(R.id.add_lineChart)
    LineChart Addchart;

    /**
     * Set only after the views are bound and loading has started, just before lazyLoad is called.
     */
    private boolean isPrepared;
    private String id;
    private String name;
    private Context mContext;
    /**
     * Make names shown in the picker, kept in the same order as dealerList so that a picker
     * position also indexes the option whose key becomes makeId.
     */
    List<String> DealerBrandList = new ArrayList<>();
    /**
     * Model names shown in the picker, kept in the same order as dealerModelList so that a picker
     * position also indexes the option whose key becomes modelId.
     */
    List<String> DealerSubBrandList = new ArrayList<>();
    private List<StockListParms.ParamsBean.OptionsBean> dealerList;
    private List<StockListParms.ParamsBean.OptionsBean> dealerModelList;
    /**
     * Empty until a make is picked; getStockListParams uses this emptiness to decide whether to
     * fill the make list or the model list.
     */
    private String makeId = "";
    /**
     * Key of the chosen model, cleared whenever the make changes and passed to initData when the
     * comparison chart is added.
     */
    private String modelId = "";
    /**
     * First argument of every getStockListParams request; nothing here changes it.
     */
    private String cars = "2";
    /**
     * Tells the shared picker callback which list was shown: 1 for makes, 2 for models, 0 once a
     * choice has been handled.
     */
    private int selectId;

    /**
     * 当前UMS实体
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("research_search_result_pricetrend_pv");
        entity.setActivity("search_result_pricetrend");
        // The series id comes from the intent extra read in onCreateView, so it is null if this
        // runs before that.
        entity.setSeries_id(id);
        return entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_srt_price, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        //获取传递来的数据
        id = getActivity().getIntent().getStringExtra("id");
        name = getActivity().getIntent().getStringExtra("name");
        tvTitle.setText(name);
        // Both charts get the same styling up front; only the first is filled now, and the second
        // waits for the user to add a model.
        initView(chart);
        initView(Addchart);
        // makeId is still empty here, so this request fills the make list for the picker.
        getStockListParams();
        // isAdd true sends the result to the primary chart and its price labels.
        initData(id, true);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Applies the shared look and touch behaviour to one chart: no description, legend or Y axes,
     * a marker view for the touched point, and a bottom X axis with grid lines.
     */
    private void initView(LineChart lc) {
        lc.setBackgroundColor(mContext.getResources().getColor(R.color.color_card_bg));
        // 设置不显示边框
        lc.setDrawBorders(false);
        lc.setScaleEnabled(true);
        lc.setDragEnabled(true);
        lc.setExtraOffsets(0, 40f, 0f, 10);
        //不显示图表的说明
        lc.getDescription().setEnabled(false);
        //不显示图例
        lc.getLegend().setEnabled(false);
        // 不显示右侧Y轴
        lc.getAxisRight().setEnabled(false);
        lc.getAxisLeft().setEnabled(false);
        // These calls switch off scaling on both axes and override setScaleEnabled(true) above, so
        // the user can drag the chart but not zoom it.
        lc.setScaleXEnabled(false);
        lc.setScaleYEnabled(false);
        //禁止双击
        lc.setDoubleTapToZoomEnabled(false);
        // 支持两指缩放
        lc.setPinchZoom(true);

//设置markerView
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(lc); // For bounds control
        lc.setMarker(mv); // Set the marker to the chart

        //获取此图表的x轴
        XAxis xAxis = lc.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        //设置x轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setGridColor(mContext.getResources().getColor(R.color.color_chart_xline));
        xAxis.setYOffset(5f);
        // Granularity 1 keeps axis labels on whole x values, which are the list indices that the
        // formatter in setData turns back into dates.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.color_secondary_text));
    }

    /**
     * Loads monthly prices for a series or model id. A non-zero return code or an empty list
     * leaves the target chart and labels as they were. isAdd true draws into chart and the top
     * labels; false draws into Addchart and the comparison labels. Request failures go to
     * ErrorCallBack.
     */
    private void initData(String id, boolean isAdd) {
        service.getVehicleStockPriceChangeListByMonth(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeResPicBean>() {
                    @Override
                    public void accept(HomeResPicBean homeResPicBean) throws Exception {
                        if (homeResPicBean.getReturncode() == 0) {
                            List<HomeResPicBean.ResultBean.PricelistBean> pricelist = homeResPicBean.getResult().getPricelist();
                            if (pricelist != null && pricelist.size()>0){
                                if (isAdd) {
                                    setTopPic(chart, isAdd, pricelist, homeResPicBean.getResult().getRrp());
                                } else {
                                    setTopPic(Addchart, isAdd, pricelist, homeResPicBean.getResult().getRrp());
                                }}
                        }
                    }
                }, new ErrorCallBack());
    }


    /**
     * Builds the x labels and y values in the order the server sent them and draws them, then
     * computes the summary figures for the panel that isAdd selects.
     */
    private void setTopPic(LineChart chart, boolean isAdd, List<HomeResPicBean.ResultBean.PricelistBean> pricelist, double rrp) {
        final List<String> weekList = new ArrayList<>();
        List<Float> ValueList = new ArrayList<>();
        for (HomeResPicBean.ResultBean.PricelistBean bean : pricelist) {
            String date = bean.getDate();
            float price = bean.getPrice();
            weekList.add(date);
            ValueList.add(price);
        }
        setData(chart, ValueList, pricelist, weekList);

        // current is read before sorting, so it is the last entry in server order, not the highest
        // price.
        float current = pricelist.get(pricelist.size() - 1).getPrice();
        // Sorting comes after setData because it reorders the list in place, and the chart must
        // keep the server order. low and high are then read from the two ends of the beans'
        // natural ordering.
        Collections.sort(pricelist);
        float low = pricelist.get(0).getPrice();
        float high = pricelist.get(pricelist.size() - 1).getPrice();
        MyLog.e("hzq", low + " " + high);
        NumberFormat numberFormat = LanguageUtil.getNumberFormat(LanguageUtil.getLanguageType());
        // With no fraction digits, a price of 12345.6 is shown rounded to 12346, plus whatever
        // grouping the language's format adds.
        numberFormat.setMaximumFractionDigits(0);
        if (isAdd) {
            tvOriginal.setText(numberFormat.format(rrp));
            tvLow.setText(numberFormat.format(low));
            tvHigh.setText(numberFormat.format(high));
            tvCurrent.setText(numberFormat.format(current));
        } else {
            // The comparison panel takes its title from the model name currently shown in the
            // picker text view.
            tvAddTitle.setText(tvSelectModel.getText().toString().trim());
            MyLog.e("hzq",tvSelectModel.getText().toString().trim());
            tvAddOriginal.setText(numberFormat.format(rrp));
            tvAddLow.setText(numberFormat.format(low));
            tvAddHigh.setText(numberFormat.format(high));
            tvAddCurrent.setText(numberFormat.format(current));
        }

    }

    /**
     * Plots the values at x = 0, 1, 2 and so on, and attaches each price bean as its entry's data
     * object. ValueList and pricelist must therefore have the same length and order.
     */
    private void setData(LineChart chart, List<Float> ValueList, List<HomeResPicBean.ResultBean.PricelistBean> pricelist, final List<String> weekDateList) {
        if (weekDateList != null && weekDateList.size() > 0) {
            // Maps an x value back to its date label; values outside the list give an empty label.
            chart.getXAxis().setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value) {
                    int i = (int) value;
                    if (i >= 0 && i < weekDateList.size()) {
                        return weekDateList.get(i);
                    }
                    return "";
                }
            });
        }

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < ValueList.size(); i++) {
            float val = ValueList.get(i);
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.home_res_pic_chart_point),pricelist.get(i)));
        }

        LineDataSet set1;

        // Draws a line with a filled area and an icon at each point, with no value text or
        // circles. Highlighting stays on for the marker, but the highlight line is invisible.
        set1 = new LineDataSet(values, "DataSet 1");
        set1.setDrawIcons(true);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setColor(mContext.getResources().getColor(R.color.color_chart_bottom));
        set1.setDrawCircles(false);
        set1.setHighlightEnabled(true);
        set1.setHighlightLineWidth(0f);
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_res_pic_chart_bg));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        chart.setData(data);

        // A zoom factor of 0 resets the horizontal scale to the chart's minimum first, so
        // reloading data does not stack one zoom on another.
        chart.zoom(0, 1, 0, 0);

        // Scales the chart so about six points fit across the view. For example, 12 months give a
        // factor of 2, and the rest is reached by dragging; fewer than six points give a factor
        // below 1, which leaves the chart at full view.
        float zoom = weekDateList.size() / 6f;
        MyLog.e("hzq", weekDateList.size() + "111111111");
        chart.zoom(zoom, 1, 0, 0);

    }
    /**
     * Left empty, so the call at the end of onCreateView has no effect.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Handles the four tappable views. selectId is set before a picker opens so the shared dialog
     * callback knows which list it came from.
     */
    @OnClick({R.id.tv_select_make, R.id.tv_select_model, R.id.tv_add, R.id.tv_change_car})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_make://选择品牌
                selectId = 1;
                showSelectDialog(DealerBrandList);
                break;
            case R.id.tv_select_model://选择车型
                selectId = 2;
                // The model picker opens only once the make text differs from its placeholder, and
                // only shows if the model list is already filled.
                if (!tvSelectMake.getText().toString().equals(getResources().getString(R.string.home_select_make))) {
                    showSelectDialog(DealerSubBrandList);
                }
                break;
            case R.id.tv_add://选择添加图标

                // Adding needs both texts to differ from their placeholders. The picker panel is
                // then swapped for the comparison panel, and the chosen model's prices are loaded
                // into Addchart.
                if (tvSelectMake.getText().toString().equals(getString(R.string.home_select_make))){
                    AppToastMgr.showToast(mContext.getString(R.string.please_select_make));
                }else if (tvSelectModel.getText().toString().equals(getString(R.string.home_select_model))){
                    AppToastMgr.showToast(mContext.getString(R.string.please_select_model));
                }else {
                    llAddCar.setVisibility(View.GONE);
                    llAddChange.setVisibility(View.VISIBLE);
                    initData(modelId, false);
                }
                break;
            case R.id.tv_change_car://重新选择
                // Only the panels are swapped back; the previous make and model stay selected and
                // the comparison chart keeps its data.
                llAddCar.setVisibility(View.VISIBLE);
                llAddChange.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Requests filter options for the current makeId. While makeId is empty, the "make" parameter
     * refills the make lists; otherwise the "model" parameter refills the model lists. Other
     * parameters are ignored.
     */
    private void getStockListParams() {
        service.getStockListParams(cars, makeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<StockListParms>>() {
                    @Override
                    public void onSuccess(HttpResult<StockListParms> stockListParmsHttpResult) {
                        for (StockListParms.ParamsBean pb : stockListParmsHttpResult.getResult().getParams()) {
                            if (TextUtils.isEmpty(makeId)) {
                                if (pb.getParamname().equals("make")) {
                                    // The option list is kept beside the names so that a picker
                                    // position maps back to a key.
                                    dealerList = pb.getOptions();
                                    DealerBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean brand : dealerList) {
                                        DealerBrandList.add(brand.getValue());
                                    }
                                }
                            } else {
                                if (pb.getParamname().equals("model")) {
                                    dealerModelList = pb.getOptions();
                                    DealerSubBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean model : dealerModelList) {
                                        DealerSubBrandList.add(model.getValue());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String strMsg) {

                    }
                }, new ErrorCallBack());
    }

    /**
     * 显示选择的对话框
     */
    private void showSelectDialog(List<String> list) {
        // An empty list, such as a model list that has not loaded yet, shows no dialog.
        if (list != null && list.size() > 0) {
            WheelViewDialog dialogRpt = new WheelViewDialog(mContext, list);
            dialogRpt.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int position, String value) {
                    if (selectId == 1) {
                        // A new make clears the model text and id, then requests models for that
                        // make; the model list is refilled only when that response arrives.
                        tvSelectModel.setText(getResources().getString(R.string.home_select_model));
                        modelId = "";
                        String selectName = DealerBrandList.get(position);
                        tvSelectMake.setText(selectName);
                        makeId = dealerList.get(position).getKey();
                        getStockListParams();
                    } else if (selectId == 2) {
                        String selectName = DealerSubBrandList.get(position);
                        tvSelectModel.setText(selectName);
                        modelId = dealerModelList.get(position).getKey();
                    }
                    // Reset so that a later callback cannot be taken for a make or model choice.
                    selectId = 0;
                }
            });
            dialogRpt.show();
        }
    }
}
