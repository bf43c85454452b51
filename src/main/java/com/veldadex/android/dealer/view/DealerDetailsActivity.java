/*
 * Shows one dealer's details. onCreate reads the dealer id and an optional distance from the
 * intent, builds a three-tab pager, then requests the dealer record on an io thread and fills the
 * header views on the main thread. setData also stores the address and coordinates that the map
 * image's click handler later turns into a geo intent, so map clicks do nothing until the response
 * has arrived. The title bar's right button opens a lazily created popup whose chosen item is
 * shared as text, and tab clicks send analytics events tagged with the dealer id.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.dealer.bean.DealerInfoBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.FunctionPopWindow;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives two kinds of click: plain view clicks through onClick, and popup item choices through
 * onItemClick.
 */
public class DealerDetailsActivity extends BaseActivity implements View.OnClickListener, FunctionPopWindow.OnClickListener {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_landmark)
    TextView tvLandmark;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.pager_title)
    ViewPagerTitle pagerTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_img)
    ImageView ivImg;

    /**
     * Set to this activity in onCreate so inner listeners and Glide can use it.
     */
    private Context mContext;
    private DynamicFragmentAdapter mDynamicFragmentAdapter;
    private CountDownTimreUtils countDownTimreUtils;
    private String dealerId;
    /**
     * Distance text from the caller; null means the caller passed none, and setData then shows the
     * address instead.
     */
    private String miles;
    private String address;
    /**
     * Latitude and longitude stay null until a successful response reaches setData; onClick checks
     * them before building a map URI.
     */
    private String latitude;
    private String longitude;
    /**
     * Created on the first showPop call and reused after that.
     */
    private FunctionPopWindow mFunctionPopWindow;
    /**
     * Holds the dealer-info subscription so onDestroy can cancel it if the request is still
     * running.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_details);
        ButterKnife.bind(this);
        mContext = this;

        // Clicks on the title bar's right control arrive in onClick below, where the iv_right case
        // opens the popup.
        titleLayout.setRightOnClickListener(this);
        titleLayout.setRightImage(R.mipmap.iv_three_points);

        // dealerId must be read before initData and before getUmsEvent or a tab click, because
        // each of them uses it.
        dealerId = getIntent().getStringExtra("dealer_id");
        miles = getIntent().getStringExtra("dealer_miles");
        initView();
        initData(dealerId);
    }

    /**
     * Builds the page-view event; dealerId is whatever onCreate read from the intent, possibly
     * null.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("dealer_dealer_intro_pv");
        entity.setActivity("dealer_intro");
        entity.setDealer_id(dealerId);
        return entity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer is made on every resume with 20,000 ms; onPause cancels the current one, so
        // it relies on onResume having run first.
        countDownTimreUtils = new CountDownTimreUtils();
        countDownTimreUtils.isShow(20*1000L, mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        countDownTimreUtils.cancelTimer();
    }

    @Override
    public void onDestroy() {
        // Null only if initData was never reached.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Any failure goes to ErrorCallBack; a response whose isSuccess is false is dropped and the
     * views keep their layout defaults.
     */
    private void initData(String dealId) {
        mDisposable = service.getdealerinfo(dealId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DealerInfoBean>() {
                    @Override
                    public void accept(DealerInfoBean bean) throws Exception {
                        if (bean.isSuccess()) {
                            setData(bean.getResult());
                        }

                    }
                }, new ErrorCallBack());
    }

    /**
     * Runs on the main thread because of observeOn in initData, so it can touch the views
     * directly.
     */
    private void setData(DealerInfoBean.ResultBean resultBean) {
        address = resultBean.getAddress();
        latitude = resultBean.getLatitude();
        longitude = resultBean.getLongitude();
        tvName.setText(resultBean.getDealerName());
        // With a distance, the landmark line shows a fixed label and the distance line shows the
        // number; for example miles "12" and German language give "12 km" plus the saved_cars_away
        // text, and any other language gives "12 miles" plus that text.
        if (miles != null) {
            tvDistance.setVisibility(View.VISIBLE);
            tvLandmark.setText(getString(R.string.diatance_malling));
            if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())) {
                tvDistance.setText(miles + " km" + getString(R.string.saved_cars_away));
            } else {
                tvDistance.setText(miles + " miles" + getString(R.string.saved_cars_away));
            }

        } else {
            tvLandmark.setText(resultBean.getAddress());
            tvDistance.setVisibility(View.GONE);
        }
        // Falls back to error_car_bg if the image fails to load, and scales it with FitCenter.
        GlideApp.with(mContext).load(resultBean.getImage()).error(R.mipmap.error_car_bg).apply(new RequestOptions().transforms(new FitCenter())).into(ivImg);
        // The summary is written to shared preferences under "dealer_summary" rather than passed
        // to the fragments directly.
        AppSharePreferenceMgr.put(mContext, "dealer_summary", resultBean.getSummary());

    }

    /**
     * The three tab titles and the three fragments are added in the same order, so tab index 0, 1
     * and 2 match the pager pages.
     */
    private void initView() {
        // Links the title strip to the pager and starts on tab 0.
        pagerTitle.initData(new String[]{getString(R.string.dealer_news_car), getString(R.string.dealer_used_cars), getString(R.string.dealer_about)},
                viewPager, 0);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DealerNewCarFragment());
        fragmentList.add(new DealerUsedCarsFragment());
        fragmentList.add(new DealerAboutFragment());
        //初始化F
        mDynamicFragmentAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mDynamicFragmentAdapter);
        //标签Item点击
        pagerTitle.setOnTextViewClickListener(onTextViewClick);

    }

    private ViewPagerTitle.OnTextViewClick onTextViewClick = new ViewPagerTitle.OnTextViewClick() {
        @Override
        public void textViewClick(TextView currenttext, int CurrentItem) {
            String text = currenttext.getText().toString();
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setDealer_id(dealerId);
            // An event is sent only when both the index and the label match; for example index 1
            // with the used-cars label sends the used-car click event, and any other pairing sends
            // nothing.
            if (CurrentItem == 0 && getString(R.string.dealer_news_car).equals(text)) {
                UmsHelper.onEvent(getApplicationContext(), "dealer_dealer_intro_new_car_click", "dealer_intro", UmsParamUtil.getParams(umsParamsEntity));
            } else if (CurrentItem == 1 && getString(R.string.dealer_used_cars).equals(text)) {
                UmsHelper.onEvent(getApplicationContext(), "dealer_dealer_intro_used_car_click", "dealer_intro", UmsParamUtil.getParams(umsParamsEntity));
            } else if (CurrentItem == 2 && getString(R.string.dealer_about).equals(text)) {
                UmsHelper.onEvent(getApplicationContext(), "dealer_dealer_intro_about_click", "dealer_intro", UmsParamUtil.getParams(umsParamsEntity));
            }
        }
    };

    /**
     * Butter Knife binds only iv_map to this method; the iv_right case is reached through the
     * title bar listener set in onCreate.
     */
    @OnClick({R.id.iv_map})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map:
                if (latitude == null || longitude == null) {
                    break;
                }
                // For latitude "51.5", longitude "-0.1" and address "1 High St", this gives
                // "geo:51.5,-0.1?q=1%20High%20St".
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricting the intent to one package makes resolveActivity return null when
                // that app is not installed, which triggers the toast below.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppToastMgr.shortToast(mContext, getResources().getString(R.string.app_no_google), 3);
                }

                break;

            case R.id.iv_right:
                showPop();
                break;
        }

    }

    private void showPop() {
        // The popup and its item listener are set up once; later calls only show it again under
        // the title bar's right view.
        if (mFunctionPopWindow == null) {
            mFunctionPopWindow = new FunctionPopWindow(this);
            mFunctionPopWindow.showSaveShareAndRepItem();
            mFunctionPopWindow.setItemClickListener(this);
        }
        mFunctionPopWindow.showAsDropDown(titleLayout.getRightView());

    }

    @Override
    public void onItemClick(String name) {
        // Shares the chosen item's name as text with an empty first text argument.
        ShareUtils.shareText(mContext, "", name);
    }
}
