/*
 * Shows a brand's page: a header with the brand logo, name and a foldable introduction sits above
 * a two-column grid of the brand's series. onCreate builds the list and its header and binds the
 * annotated fields to views inside that header. initData then loads the series list and the brand
 * details. The details come from the intent's "brandItem" extra when present, and otherwise from a
 * request using the "id" extra. Requests are collected in one CompositeDisposable that onDestroy
 * disposes, and tapping a series opens ResearchSubsystemActivity for it and logs a click event.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.research.adapter.ResearchBrandHomeAdapter;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.SubsystemBean;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.FoldTextView;
import com.veldadex.android.widgets.TitleLayout;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.kevin.wraprecyclerview.WrapRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ResearchBrandHomeActivity extends BaseActivity implements View.OnClickListener, ResearchBrandHomeAdapter.OnItemClickListener {


    @BindView(R.id.iv_brand_home_icon)
    ImageView mIvBrandHomeIcon;
    @BindView(R.id.iv_brand_home_car_name)
    TextView mIvBrandHomeCarName;
    @BindView(R.id.iv_brand_home_car)
    ImageView mIvBrandHomeCar;

    @BindView(R.id.tv_brand_home_more)
    TextView mTvBrandHomeMore;
    @BindView(R.id.tv_brand_home_content)
    FoldTextView mTvBrandHomeContent;
    private String id;

    private Context mContext;
    /**
     * This field and the next are looked up with findViewById in the activity layout, unlike the
     * annotated fields above, which live in the header.
     */
    TitleLayout mTlBrandHome;
    WrapRecyclerView mRvBrandHome;
    private ResearchBrandHomeAdapter mBrandHomeAdapter;
    /**
     * Wraps the grid adapter so a header can take position 0 ahead of the items. This offset is
     * why onItemClick subtracts one from the position.
     */
    private WrapAdapter<ResearchBrandHomeAdapter> mWrapAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_brand_home);
        mContext = this;
        mTlBrandHome = (TitleLayout) findViewById(R.id.tl_brand_home);
        mTlBrandHome.setRightImage(R.mipmap.iv_three_points);
        mTlBrandHome.setRightOnClickListener(this);
        mRvBrandHome = (WrapRecyclerView) findViewById(R.id.rv_brand_home);
        mBrandHomeAdapter = new ResearchBrandHomeAdapter(mContext);
        mWrapAdapter = new WrapAdapter<ResearchBrandHomeAdapter>(mBrandHomeAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mRvBrandHome.setLayoutManager(gridLayoutManager);
        mRvBrandHome.setAdapter(mWrapAdapter);
        View headerView = LayoutInflater.from(mContext).
                inflate(R.layout.research_brand_home_header, null);
        // The @BindView fields live in the header layout, not the activity layout
        ButterKnife.bind(ResearchBrandHomeActivity.this, headerView);
        mWrapAdapter.addHeaderView(headerView);
        mBrandHomeAdapter.setItemClickListener(this);
        // Uses a field bound from the header, so this line must follow the bind call above.
        mTvBrandHomeMore.setOnClickListener(this);
        mContext = this;
        initData();

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity param = new UmsParamUtil.UmsParamsEntity();
        param.setEventId("research_brand_list_pv");
        param.setActivity("brand_list");
        return param;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Disposing cancels any pending series or brand request, so their callbacks cannot touch this
     * activity's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Shows the loading indicator, then starts the series request. Both the success consumer and
     * the error consumer cancel the indicator, so it stays up only while that request is pending.
     * The brand request's onSuccess and onError do not touch the indicator.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        loadingUtils.showLoading(mContext, true);
        mDisposables.add(service.getSeries(id, "0").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<SubsystemBean>() {
                    @Override
                    public void accept(SubsystemBean subsystemBean) throws Exception {
                        // Only a return code of 0 updates the grid. Any other code keeps the
                        // current items but still dismisses the indicator.
                        if (subsystemBean.getReturncode() == 0) {
                            List<SubsystemItem> result = subsystemBean.getResult();
                            mBrandHomeAdapter.setData(result);
                        }
                        loadingUtils.cancelLoading();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingUtils.cancelLoading();

                    }
                }));
        // A brand passed in the intent fills the header at once without a request. setFoldView and
        // the error placeholder image are used only on this path.
        BrandItem brandItem = (BrandItem) getIntent().getSerializableExtra("brandItem");
        if (brandItem != null) {
            mIvBrandHomeCarName.setText(brandItem.getName());
            mTvBrandHomeContent.setText(brandItem.getIntroduce());
            mTvBrandHomeContent.setFoldView(mTvBrandHomeMore);
            GlideLoadUtils.getInstance().glideLoad(mContext, brandItem.getLogo(),
                    R.mipmap.iv_car_error, mIvBrandHomeIcon);
        } else {
            // Without the extra, the details come from a request by id. A null result leaves the
            // header text and image as they were.
            mDisposables.add(service.getBrandById(id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<BrandItem>>() {
                        @Override
                        public void onSuccess(HttpResult<BrandItem> result) {
                            BrandItem brandItem = result.getResult();
                            if (brandItem != null) {
                                mIvBrandHomeCarName.setText(brandItem.getName());
                                mTvBrandHomeContent.setText(brandItem.getIntroduce());
                                GlideLoadUtils.getInstance().glideLoad(mContext, brandItem.getLogo(), mIvBrandHomeIcon);
                            }

                        }

                        @Override
                        public void onError(String em) {
                        }
                    }, new ErrorCallBack()));
        }

    }

    @Override
    public void onClick(View view) {
        // Handles both the title layout's right-side listener and the "more" text. Tapping "more"
        // calls fold() on the introduction view.
        switch (view.getId()) {
            case R.id.iv_right:
                AppToastMgr.showToast("more");
                break;
            case R.id.tv_brand_home_more:
                mTvBrandHomeContent.fold();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Maps a grid position back to the series list; with the header at position 0, a tap at
        // position 3 reads item 2. It logs the series id with the click event, then starts
        // ResearchSubsystemActivity with the id as the string extra "seriesId" and the series name
        // as "name".
        Intent intent = new Intent(mContext, ResearchSubsystemActivity.class);
        // Position 0 is the header view
        SubsystemItem subsystemItem = mBrandHomeAdapter.getItem(position - 1);
        UmsParamUtil.UmsParamsEntity param = new UmsParamUtil.UmsParamsEntity();
        param.setSeries_id(String.valueOf(subsystemItem.getId()));
        param.setPvareaid("6839944");
        UmsHelper.onEvent(mContext, "research_brand_list_select_series_click", "brand_list", UmsParamUtil.getParams(param));
        intent.putExtra("seriesId", "" + subsystemItem.getId());
        intent.putExtra("name", subsystemItem.getName());
        startActivity(intent);

    }
}
