/*
 * Runs a make → model → year → trim picker inside a dialog, where each level's choices come from
 * the level above. Tapping make fetches the brand list once through NodeosApi and caches it in
 * mList and brandList. Picking a model fetches that model's entries asynchronously, which fill the
 * year list and resultBeans. Picking a year filters resultBeans into the parallel trim name and
 * trim id lists. Every pick goes through one shared wheel callback that branches on selectId.
 * Confirming either hands the chosen fields to a SelectListener or opens a screen for the deepest
 * level chosen, then clears the selection.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

@Deprecated
public class ResearchDialog extends Dialog implements View.OnClickListener {
    private TextView tvPost;
    private TextView tvCancel;
    private TextView tvMake;
    private TextView tvModel;
    private TextView tvYear;
    private TextView tvTrim;
    private Context mContext;
    private NodeosApi service;
    /**
     * Brands from the last successful fetch; brandList holds their names in the same order, so a
     * wheel position indexes both lists.
     */
    List<BrandItem> mList = new ArrayList<>();
    List<String> brandList = new ArrayList<>();
    List<String> subBrandList = new ArrayList<>();
    List<String> subYearList = new ArrayList<>();
    List<String> subTrimList = new ArrayList<>();
    List<String> subTrimIdList = new ArrayList<>();
    /**
     * Entries of the current model from the last accepted year response; year picks filter these
     * into subTrimList and subTrimIdList.
     */
    List<SubsystemItem> resultBeans = new ArrayList<>();
    /**
     * Index into mList of the picked make; it stays 0 until a make is chosen, and the model list
     * is read from mList.get(flag).
     */
    private int flag = 0;
    private String makeId, makeName, modelId, modelName, mYear, mTrim, trimName, logo;
    /**
     * Tells the shared wheel callback which level is being picked (1 make, 2 model, 3 year, 4
     * trim); the callback resets it to 0 after each pick.
     */
    private int selectId;
    private SelectListener selectListener;


    /**
     * The service serves both the brand request and the per-model year request.
     */
    public ResearchDialog(Context context, NodeosApi service) {
        super(context);
        this.mContext = context;
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_research);
        // Gives the dialog window a translucent black background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x73000000));
        getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        tvCancel = findViewById(R.id.tv_change_cancel);
        tvPost = findViewById(R.id.tv_change_post);
        tvCancel.setOnClickListener(this);
        tvPost.setOnClickListener(this);

        tvMake = findViewById(R.id.tv_select_make);
        tvModel = findViewById(R.id.tv_select_model);
        tvYear = findViewById(R.id.tv_select_year);
        tvTrim = findViewById(R.id.tv_select_trim);

        tvMake.setOnClickListener(this);
        tvModel.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvTrim.setOnClickListener(this);
    }

    /**
     * Guards against calling show() on a dialog that is already visible.
     */
    public void showDialog() {
        if (!isShowing()) {
            this.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_cancel:
                dismiss();
                // Clears the labels and chosen ids so the next show starts empty; the cached brand
                // list is kept, so make is not fetched again.
                resetEmpty();
                break;
            case R.id.tv_change_post:
                if (selectListener != null) {
                    // Fields fill level by level: a make pick sets the deeper fields to empty
                    // strings, and fields never picked or reset are still null.
                    selectListener.onSelectListener(makeId, makeName, modelId, modelName, mYear, mTrim, trimName,logo);
                    dismiss();
                    resetEmpty();

                } else {
                    // Checks the deepest complete selection first, so make+model+year+trim opens
                    // the trim summary, make+model opens the model screen, and make alone opens
                    // the brand screen; with no make, nothing opens.
                    if (StringUtils.isNotBlank(makeId) && StringUtils.isNotBlank(modelId)
                            && StringUtils.isNotBlank(mYear) && StringUtils.isNotBlank(mTrim)) {
                        Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                        intent.putExtra("id", modelId);
                        intent.putExtra("idSub", mTrim);
                        // The screen title comes from the label text rather than from trimName.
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
                    // The event is logged on every confirm without a listener, even when no screen
                    // was opened.
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSeries_id(modelId);
                    entity.setPvareaid("6839678");
                    UmsHelper.onEvent(mContext, "research_product_search_cars_click", "product", UmsParamUtil.getParams(entity));
                    dismiss();
                    resetEmpty();
                }
                break;
            case R.id.tv_select_make:
                selectId = 1;
                // Brands are fetched only while the cache is empty, so a failed or empty fetch is
                // retried on the next tap.
                if (brandList == null || brandList.size() == 0) {
                    initData();
                } else {
                    showSelectDialog(brandList);
                }
                break;
            case R.id.tv_select_model:
                // The label still shows its placeholder until a make is picked, so a model cannot
                // be chosen before a make.
                if (tvMake.getText().toString().equals(mContext.getResources().getString(R.string.home_select_make))) {
                    return;
                }
                // The model list is rebuilt on each tap from the current make's series list.
                SubBrandList();
                break;
            case R.id.tv_select_year:
                if (tvModel.getText().toString().equals(mContext.getResources().getString(R.string.home_select_model))) {
                    return;
                }
                // Years arrive asynchronously after a model pick, so a tap before the response
                // lands does nothing.
                if (subYearList.size() > 0) {
                    selectId = 3;
                    showSelectDialog(subYearList);
                }
                break;
            case R.id.tv_select_trim:
                if (tvYear.getText().toString().equals(mContext.getResources().getString(R.string.home_select_year))) {
                    return;
                }
                // The trim list is empty until a year is picked, and it also stays empty if no
                // entry matches that year.
                if (subTrimList.size() > 0) {
                    selectId = 4;
                    showSelectDialog(subTrimList);
                }
                break;
        }
    }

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
     * 获取品牌数据
     */
    private void initData() {

        // The request runs on the io scheduler and delivers to the main thread, so the callback
        // can touch views; failures go to ErrorCallBack.
        service.getBrands("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BrandHotBean>() {
                    @Override
                    public void accept(BrandHotBean brandHotBean) throws Exception {
                        // Only return code 0 is used; on any other code or an empty result the
                        // cache stays empty and no picker opens.
                        if (brandHotBean.getReturncode() == 0) {
                            mList = brandHotBean.getResult();
                            brandList.clear();
                            if (mList != null && mList.size() > 0) {
                                for (BrandItem brandItem : mList) {
                                    brandList.add(brandItem.getName());
                                }
                                // Opens the make picker as soon as the first fetch succeeds, so
                                // one tap both loads the brands and shows them.
                                showSelectDialog(brandList);
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    private void SubBrandList() {
        if (mList != null && mList.size() > 0) {
            subBrandList.clear();
            // Uses the make picked most recently; before any pick, flag is 0 and this reads the
            // first brand's series.
            List<SubsystemItem> seriesList = mList.get(flag).getSeriesList();
            if (seriesList != null && seriesList.size() > 0) {
                for (SubsystemItem item : seriesList) {
                    subBrandList.add(item.getName());
                }
            }
            selectId = 2;
            // selectId is set even when the series list is empty; showSelectDialog then opens
            // nothing.
            showSelectDialog(subBrandList);
        }
    }

    private void showSelectDialog(List<String> list) {
        // An empty or null list opens no wheel at all.
        if (list != null && list.size() > 0) {
            WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, list);
            wheelViewDialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int position, String text) {
                    if (selectId == 1) {
                        // Picking a make resets every deeper label and id, because they belonged
                        // to the previous make.
                        tvMake.setText(brandList.get(position));
                        tvModel.setText(mContext.getResources().getString(R.string.home_select_model));
                        tvYear.setText(mContext.getResources().getString(R.string.home_select_year));
                        tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                        flag = position;
                        makeId = mList.get(flag).getId();

                        makeName = mList.get(flag).getName();
                        logo = mList.get(flag).getLogo();
                        modelId = "";
                        modelName = "";
                        mYear = "";
                        mTrim = "";
                        trimName = "";
                    } else if (selectId == 2) {
                        tvModel.setText(subBrandList.get(position));
                        tvYear.setText(mContext.getResources().getString(R.string.home_select_year));
                        tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                        // The model id is stored as text, so TextUtils.equals can later match it
                        // against the id carried by the async response.
                        modelId = mList.get(flag).getSeriesList().get(position).getId()+"";
                        modelName = mList.get(flag).getSeriesList().get(position).getName();
                        logo = mList.get(flag).getSeriesList().get(position).getLogo();
                        mYear = "";
                        mTrim = "";
                        trimName = "";
                        // Years are cleared before the request so that the response's
                        // deduplication starts from an empty list.
                        subYearList.clear();
                        getSeriesSubById(modelId);
                    } else if (selectId == 3) {
                        tvTrim.setText(mContext.getResources().getString(R.string.home_select_trim));
                        tvYear.setText(subYearList.get(position));
                        // For example, if resultBeans holds years A, A, B, then picking A puts two
                        // trims into the lists.
                        mYear = subYearList.get(position);
                        mTrim = "";
                        trimName = "";
                        subTrimList.clear();
                        subTrimIdList.clear();
                        if (resultBeans != null && resultBeans.size() > 0) {
                            for (SubsystemItem item : resultBeans) {
                                if (TextUtils.equals(mYear,item.getSeriesYearName())) {
                                    subTrimList.add(item.getName());
                                    // subTrimList and subTrimIdList are filled in lockstep, so one
                                    // wheel position picks both the trim name and its id.
                                    subTrimIdList.add(item.getId()+"");
                                }
                            }
                        }
                    } else if (selectId == 4) {
                        trimName = subTrimList.get(position);
                        tvTrim.setText(trimName);
                        // mTrim holds the trim id, not its name; trimName keeps the displayed
                        // name.
                        mTrim = subTrimIdList.get(position);
                    }
                    selectId = 0;
                }
            });
            wheelViewDialog.show();
        }
    }

    /**
     * On returncode 0 for the model still picked, replaces resultBeans with the model's entries and appends each distinct
     * year name in first-seen order. The caller clears subYearList beforehand, so repeats within
     * one response are dropped.
     */
    private void getSeriesSubById(final String id) {
        service.getSeriesYears(id, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubsystemBean>() {
                    @Override
                    public void accept(SubsystemBean subsystemBean) throws Exception {
                        int code = subsystemBean.getReturncode();
                        if (code == 0 && TextUtils.equals(id, modelId)) {
                            resultBeans.clear();
                            resultBeans.addAll(subsystemBean.getResult());
                            if (resultBeans != null && resultBeans.size() > 0) {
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

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the full selection on confirm in place of the built-in navigation.
     */
    public interface SelectListener {
        void onSelectListener(String makeId, String makeName, String modelId, String modelName, String mYear, String mTrim, String trimName,String logo);
    }
}
