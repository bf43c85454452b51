/*
 * Lets the user pick a car make, then a model, a year and a trim. Each step is opened from its
 * label and chosen in a WheelViewDialog. Makes come from getBrands, a make's series from
 * getSeries, and a series' years and trims from getSeriesYears. Replies are handled on the main
 * thread and fill the lists that the next label click shows. selectId marks the wheel last opened
 * and drives both the wheel callback and the Post button's style. On Post, the chosen ids go to a
 * SelectListener if one is set; otherwise the dialog opens a screen for the deepest level chosen
 * and logs an event. Cancel and Post both reset every label and id.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.SubsystemBean;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.research.view.CarSystemSummaryActivity;
import com.veldadex.android.research.view.ResearchBrandHomeActivity;
import com.veldadex.android.research.view.ResearchSubsystemActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectorModelDialog extends Dialog implements View.OnClickListener {

    private NodeosApi service;
    private Context mContext;
    private TextView tvCancel;
    private TextView tvPost;
    private TextView tvTitle;
    /**
     * The label texts also serve as state. Click handlers compare them to the placeholder strings
     * to tell whether the previous step has been chosen.
     */
    private TextView tvMake, tvModel, tvYear, tvTrim;

    /**
     * Brands from the last good getBrands reply. They are in the same order as brandList, so one
     * wheel position indexes both.
     */
    List<BrandItem> mList = new ArrayList<>();
    List<String> brandList = new ArrayList<>();
    List<String> subBrandList = new ArrayList<>();
    List<String> subYearList = new ArrayList<>();
    List<String> subTrimList = new ArrayList<>();
    /**
     * Trim ids in the same order as subTrimList, so a trim wheel position maps straight to its id.
     */
    List<String> subTrimIdList = new ArrayList<>();
    /**
     * Every year and trim entry for the chosen model. Picking a year filters this list into
     * subTrimList.
     */
    List<SubsystemItem> resultBeans = new ArrayList<>();
    /**
     * Series of the chosen make. After SubBrandList it lines up with subBrandList by position.
     */
    List<SubsystemItem> seriesList = new ArrayList<>();
    private int flag = 0;

    /**
     * 1, 2, 3 or 4 while the make, model, year or trim wheel is the last one opened, and 0 after a
     * reset. Post is styled as active only at 4.
     */
    private int selectId;

    public SelectorModelDialog(Context context, NodeosApi service) {
        super(context);
        mContext = context;
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_research);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x73000000));

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300);
        // Fixed width from dimen_300, with the height wrapping the content.
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        tvTitle = findViewById(R.id.dialog_title);
        tvCancel = findViewById(R.id.tv_change_cancel);
        tvPost = findViewById(R.id.tv_change_post);
        tvCancel.setOnClickListener(this);
        tvPost.setOnClickListener(this);

        tvMake = findViewById(R.id.tv_select_make);
        tvModel = findViewById(R.id.tv_select_model);
        tvYear = findViewById(R.id.tv_select_year);
        tvTrim = findViewById(R.id.tv_select_trim);
        // selectId starts at 0 here, so Post begins in its inactive style.
        setBottomStatus();

        tvMake.setOnClickListener(this);
        tvModel.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvTrim.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // tvTitle is only set once onCreate has run, which Dialog does on the first show. Until
        // then this setter and its int overload do nothing.
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    public void setTitleText(int titleResId) {
        if (null != tvTitle) {
            tvTitle.setText(titleResId);
        }
    }

    //显示Dialog
    public void showDialog() {
        if (!isShowing())
            show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_cancel:
                selectId = 0;
                setBottomStatus();
                dismiss();
                resetEmpty();
                break;
            case R.id.tv_change_post:
                // Post is ignored until selectId is 4. That happens when the trim wheel is opened,
                // not when a trim is picked.
                if (selectId < 4) {
                    return;
                }
                if (selectListener != null) {
                    selectListener.onSelectListener(makeId, makeName, modelId, modelName, mYear, mTrim, trimName, logo);
                    selectId = 0;
                    setBottomStatus();
                    dismiss();
                    resetEmpty();
                } else {
                    // Tests from the deepest level upward. A full pick opens the summary screen, a
                    // make plus model opens the subsystem screen, and a make alone opens the brand
                    // home. With no make chosen, no screen opens.
                    if (StringUtils.isNotBlank(makeId) && StringUtils.isNotBlank(modelId) && StringUtils.isNotBlank(mYear) && StringUtils.isNotBlank(mTrim)) {
                        Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                        intent.putExtra("id", modelId);
                        intent.putExtra("idSub", mTrim);
                        intent.putExtra("name", tvTrim.getText().toString().trim());
                        mContext.startActivity(intent);
                    } else if (StringUtils.isNotBlank(makeId) && StringUtils.isNotBlank(modelId)) {
                        Intent intent = new Intent(mContext, ResearchSubsystemActivity.class);
                        intent.putExtra("seriesId", modelId);
                        intent.putExtra("name", tvModel.getText().toString().trim());
                        mContext.startActivity(intent);
                    } else if (StringUtils.isNotBlank(makeId)) {
                        Intent intent = new Intent(mContext, ResearchBrandHomeActivity.class);
                        intent.putExtra("id", makeId);
                        intent.putExtra("name", tvMake.getText().toString().trim());
                        mContext.startActivity(intent);
                    }
                    // The event is logged whichever branch ran, including when no screen opened.
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setSeries_id(modelId);
                    umsParamsEntity.setPvareaid("6839678");
                    UmsHelper.onEvent(mContext, "research_product_search_cars_click", "product", UmsParamUtil.getParams(umsParamsEntity));
                    dismiss();
                    resetEmpty();
                    selectId = 0;
                    setBottomStatus();
                }
                break;
            case R.id.tv_select_make:
                selectId = 1;
                // Brands are fetched only while brandList is empty. Later clicks reuse the cached
                // names.
                if (null == brandList || brandList.size() == 0) {
                    initData();
                } else {
                    showSelectDialog(brandList);
                }
                break;
            case R.id.tv_select_model:
                // A model click does nothing while the make label still shows its placeholder.
                if (!tvMake.getText().toString().equals(mContext.getResources().getString(R.string.home_select_make))) {
                    if (null == brandList || brandList.size() == 0) {
                        getSeries(makeId);
                    } else {
                        SubBrandList();
                    }
                }
                break;
            case R.id.tv_select_year:
                if (!tvModel.getText().toString().equals(mContext.getResources().getString(R.string.home_select_model))) {
                    // The year wheel opens only after a getSeriesYears reply has filled
                    // subYearList. A click before the reply arrives does nothing.
                    if (subYearList.size() > 0) {
                        selectId = 3;
                        showSelectDialog(subYearList);
                    }
                }
                break;
            case R.id.tv_select_trim:
                // The trim wheel likewise needs a chosen year and at least one trim for that year.
                if (!tvYear.getText().toString().equals(mContext.getResources().getString(R.string.home_select_year))) {
                    if (subTrimList.size() > 0) {
                        selectId = 4;
                        showSelectDialog(subTrimList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the chosen ids and labels but leaves the cached lists and selectId alone. Callers
     * reset selectId themselves.
     */
    private void resetEmpty() {
        tvMake.setText(mContext.getResources().getString(R.string.home_select_make));
        makeId = "";
        makeName = "";
        tvModel.setText(mContext.getResources().getString(R.string.home_select_model));
        modelId = "";
        modelName = "";
        tvYear.setText(mContext.getResources().getString(R.string.home_select_year));
        mYear = "";
        tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
        trimName = "";
        mTrim = "";
        logo = "";
    }

    /**
     * Only a reply with returncode 0 and a non-empty result fills brandList. The list is cleared
     * first, so replies to repeated taps before the first one arrives don't add to it.
     */
    private void initData() {
        service.getBrands("1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BrandHotBean>() {
                    @Override
                    public void accept(BrandHotBean bean) throws Exception {
                        if (bean.getReturncode() == 0) {
                            mList = bean.getResult();
                            if (null != mList && mList.size() > 0) {
                                brandList.clear();
                                for (BrandItem item : mList) {
                                    brandList.add(item.getName());
                                }
                                showSelectDialog(brandList);
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    /**
     * Current pick. An empty string means the level is not chosen. The values reach SelectListener
     * in this order, and mTrim holds the trim id while trimName holds its label.
     */
    private String makeId, makeName, modelId, modelName, mYear, mTrim, trimName, logo;

    /**
     * Only stores the series for the make and opens no wheel. The next model click shows them. A
     * reply for a make that is no longer chosen is ignored.
     */
    private void getSeries(String makeId) {
        service.getSeries(makeId, "1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubsystemBean>() {
                    @Override
                    public void accept(SubsystemBean bean) throws Exception {
                        // The parameter shadows the field, so the outer instance is used to read
                        // the make that is chosen now.
                        if (bean.getReturncode() == 0 && TextUtils.equals(makeId, SelectorModelDialog.this.makeId)) {
                            seriesList = bean.getResult();
                        }
                    }
                }, new ErrorCallBack());
    }

    private void SubBrandList() {
        // When no series have arrived yet, this only starts another request and shows nothing. The
        // user must tap the model label again.
        if (seriesList != null && seriesList.size() > 0) {
            subBrandList.clear();
            for (SubsystemItem item : seriesList) {
                subBrandList.add(item.getName());
            }
            selectId = 2;
            showSelectDialog(subBrandList);
        } else {
            getSeries(makeId);
        }
    }

    private void setBottomStatus() {
        if (selectId == 4) {
            tvPost.setBackground(mContext.getResources().getDrawable(R.drawable.button_selector));
            tvPost.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            tvPost.setBackground(mContext.getResources().getDrawable(R.drawable.button_un_selector));
            tvPost.setTextColor(mContext.getResources().getColor(R.color.color_BBBBBB));
        }
    }

    private void showSelectDialog(List<String> content) {
        // A null or empty list opens no wheel.
        if (null == content || content.size() <= 0) {
            return;
        }
        WheelViewDialog mView = new WheelViewDialog(mContext, content);
        mView.setOnClickListener((position, name) -> {
            // Choosing a make resets the model, year and trim labels, clears modelId, mYear and the
            // previous make's series, and preloads that make's series.
            if (selectId == 1) {
                String makeName = brandList.get(position);
                tvMake.setText(makeName);
                tvModel.setText(mContext.getResources().getString(R.string.home_select_model));
                tvYear.setText(mContext.getResources().getString(R.string.home_select_year));
                tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                flag = position;
                // The wheel lists brandList, which initData built from mList in the same order, so
                // the position picks the matching brand.
                this.makeId = mList.get(flag).getId();
                this.makeName = mList.get(flag).getName();
                this.logo = mList.get(flag).getLogo();
                modelId = "";
                mYear = "";
                seriesList = new ArrayList<>();
                setBottomStatus();
                getSeries(this.makeId);
            } else if (selectId == 2) {
                String modelName = subBrandList.get(position);
                tvModel.setText(modelName);
                tvYear.setText(mContext.getResources().getString(R.string.home_select_year));
                tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                // Appending an empty string turns the series id into the String that modelId
                // holds.
                modelId = seriesList.get(position).getId() + "";
                this.modelName = seriesList.get(position).getName();
                this.logo = seriesList.get(position).getLogo();
                mYear = "";
                // The year list is emptied now and refilled by the getSeriesYears reply.
                subYearList.clear();
                getSeriesSubById(modelId);
                setBottomStatus();
            } else if (selectId == 3) {
                tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                String year = subYearList.get(position);
                tvYear.setText(year);
                this.mYear = subYearList.get(position);
                mTrim = "";
                trimName = "";
                subTrimList.clear();
                subTrimIdList.clear();
                // Builds the trims for the chosen year. For example, entries (2020, A), (2021, B)
                // and (2020, C) with year 2020 give subTrimList [A, C], with the ids in the same
                // order.
                if (null != resultBeans && resultBeans.size() > 0) {
                    for (SubsystemItem item : resultBeans) {
                        if (TextUtils.equals(mYear, item.getSeriesYearName())) {
                            subTrimList.add(item.getName());
                            subTrimIdList.add(item.getId() + "");
                        }
                    }
                }
                setBottomStatus();
            } else if (selectId == 4) {
                String trim = subTrimList.get(position);
                trimName = trim;
                tvTrim.setText(trim);
                // The id comes from the parallel list at the same position as the trim label.
                mTrim = subTrimIdList.get(position);
                setBottomStatus();
            }

        });
        mView.show();
    }

    private void getSeriesSubById(String seriesId) {
        service.getSeriesYears(seriesId, "1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubsystemBean>() {
                    @Override
                    public void accept(SubsystemBean bean) throws Exception {
                        if (bean.getReturncode() == 0) {
                            // Replaced only on a zero returncode. The year list keeps distinct
                            // years in reply order; for example, years 2021, 2020, 2021 give
                            // [2021, 2020].
                            resultBeans.clear();
                            resultBeans.addAll(bean.getResult());
                            if (null != resultBeans && resultBeans.size() > 0) {
                                for (SubsystemItem item : resultBeans) {
                                    if (!subYearList.contains(item.getSeriesYearName())) {
                                        subYearList.add(item.getSeriesYearName());
                                    }
                                }
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    public interface SelectListener {
        void onSelectListener(String makeId, String makeName, String modelId, String modelName, String year,
                              String trim, String trimName, String logo);
    }

    /**
     * When set, Post hands the pick to this listener instead of opening a screen and logging the
     * event.
     */
    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

}
