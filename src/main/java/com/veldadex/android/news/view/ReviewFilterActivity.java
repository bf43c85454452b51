/*
 * Shows a filter screen where the user picks a brand, one of its series and a hash tag, then hands
 * the picks back to the caller as result extras. onCreate reads earlier picks from the launching
 * Intent, wires the three lists and their click handlers, then loads brands, hash tags and, when a
 * brand is already known, its series, each from the DataWrapper cache or else over RxHttp. Two
 * brand sources, hot and full, may arrive in either order, and dealBrandGroupList merges them into
 * one list. Picks live in the id and name fields, which setResult returns together with each
 * list's expanded or collapsed state, stored in shared preferences for the next opening.
 */
package com.veldadex.android.news.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.ActivityUtil;
import com.veldadex.android.Utils.AppDavikActivityMgr;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.cache.DataWrapper;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseBean;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.news.adapter.ReviewBrandAdapter;
import com.veldadex.android.news.adapter.ReviewSeriesAdapter;
import com.veldadex.android.news.adapter.ReviewTagAdapter;
import com.veldadex.android.news.bean.HashTagBean;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.widgets.ConstraintHeightListView;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class ReviewFilterActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = ReviewFilterActivity.class.getSimpleName();
    @BindView(R.id.brand_filter_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Activity that was on top when onCreate began, read before super.onCreate; showMarkLayer
     * draws its overlay into this activity's content view, not into this screen's own.
     */
    private Activity currentActivity;
    /**
     * Shared-preference keys holding 1 when the matching list was expanded at the last confirmed
     * filter and 0 when collapsed; setResult writes them and initView reads them back.
     */
    public static final String KEY_HASHTAG_STATUS = "hash_status";
    public static final String KEY_BRAND_STATUS = "brand_status";
    public static final String KEY_SERIES_STATUS = "series_status";
    @BindView(R.id.brand_list_view)
    ConstraintHeightListView brandListView;
    @BindView(R.id.series_list_view)
    ConstraintHeightListView seriesListView;
    @BindView(R.id.filter_btn)
    TextView filterView;
    @BindView(R.id.iv_brand_indicator)
    ImageView brandIndicator;
    @BindView(R.id.iv_series_indicator)
    ImageView seriesIndicator;
    @BindView(R.id.tv_brand)
    TextView brandText;
    @BindView(R.id.tv_series)
    TextView seriesText;
    @BindView(R.id.tv_hash_tag)
    TextView hashTagText;
    @BindView(R.id.tag_list_view)
    ConstraintHeightListView tagListView;
    @BindView(R.id.iv_hash_tag_indicator)
    ImageView hashTagIndicator;
    @BindView(R.id.hash_tag_layout)
    LinearLayout hashTagLayout;

    /**
     * Current picks. The Intent defaults are -1, and setResult counts only values above 0 as a
     * pick, so the -99 of the all-series row is not counted.
     */
    private int brandId;
    private int seriesId;
    private int hashTagId;
    /**
     * Names shown in the header labels and returned beside the ids; null when nothing is picked.
     */
    private String brandName;
    private String seriesName;
    private String hashTagName;
    private ReviewBrandAdapter reviewBrandAdapter;
    private ReviewSeriesAdapter reviewSeriesAdapter;
    private ReviewTagAdapter reviewTagAdapter;
    /**
     * Backing lists shared with the adapters and the network callbacks; brandItems also serves as
     * the lock in dealBrandGroupList.
     */
    private List<BrandItem> brandItems = new ArrayList<>();
    private List<SubsystemItem> seriesItems = new ArrayList<>();
    private List<HashTagBean> hashTagItems =new ArrayList<>();
    /**
     * True when the Intent carried at least one non-empty name; only then does initView restore
     * the saved expansion of the lists, otherwise the layout's own visibility stands.
     */
    private boolean checkFilterStatus = false;

    /**
     * Inflated once and kept, so onPause must detach it before the next onResume adds it again,
     * since a view that still has a parent cannot be added.
     */
    private View mTransparentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentActivity= AppDavikActivityMgr.getScreenManager().currentActivity();
        super.onCreate(savedInstanceState);
        // The entry animation depends on whether the navigation bar is showing; finish() plays the
        // matching exit animation.
        if(ActivityUtil.checkNavigationBarShow(this)){
            overridePendingTransition(R.anim.anim_bottom_with_navigation, R.anim.anim_stack_push);
        }else {
            overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_stack_push);
        }

        setContentView(R.layout.activity_review_car_filter_layout);
        ButterKnife.bind(this);
        // On API 26 exactly, the orientation follows the activity behind; every other level locks
        // this screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Order matters: parseIntent fills the ids and checkFilterStatus that initView and
        // initData read, and initView creates the adapters that initData's cache paths and
        // callbacks fill.
        parseIntent();
        initView();
        initData();
        ActivityUtil.initActivityHeight(this,90);
    }


    private void initView() {
        reviewBrandAdapter = new ReviewBrandAdapter(this);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is highlighted before the item is looked up, so an out-of-range position
                // or an item with a null id still moves the highlight but changes no field.
                reviewBrandAdapter.setSelectPosition(position);
                BrandItem item = null;
                try {
                    item = brandItems.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (item != null && item.getId() != null) {
                    try {
                        // If the id is not numeric, the exception is printed and brandId keeps its
                        // previous value, while the label and the series request below still go
                        // ahead.
                        brandId = Integer.parseInt(item.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    brandName = item.getName();
                    brandText.setText(brandName);
                    brandText.setTextColor(getResources().getColor(R.color.color_1674F6));
                    // A new brand puts the series label back to its placeholder and clears
                    // seriesId and seriesName.
                    seriesText.setText(getString(R.string.review_filter_model));
                    seriesText.setTextColor(getResources().getColor(R.color.color_1B1B1B));
                    seriesId = -1;
                    seriesName = null;
                    // Requests the new brand's series; the list is swapped only in the callback,
                    // so until then the old rows stay visible.
                    getSeriesData(brandId, true);
                }
            }
        });
        brandListView.setAdapter(reviewBrandAdapter);

        reviewSeriesAdapter = new ReviewSeriesAdapter(this);
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reviewSeriesAdapter.setSelectPosition(position);

                SubsystemItem item = null;
                try {
                    item = seriesItems.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    // Picking the all-series row sets seriesId to -99, which shows in the label
                    // but is not counted as a pick by setResult.
                    seriesId = item.getId();
                    seriesName = item.getName();
                    seriesText.setText(seriesName);
                    seriesText.setTextColor(getResources().getColor(R.color.color_1674F6));
                }
            }
        });
        reviewSeriesAdapter.setData(seriesItems, true);
        seriesListView.setAdapter(reviewSeriesAdapter);

        reviewTagAdapter = new ReviewTagAdapter(this);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reviewTagAdapter.setSelectPosition(position);

                HashTagBean item = null;
                try {
                    item = hashTagItems.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    // Same pattern as the series list: the highlight moves first, and the id and
                    // label change only for an item that exists.
                    hashTagId = item.getHash_tag_id();
                    hashTagName = item.getTag_name();
                    hashTagText.setText(hashTagName);
                    hashTagText.setTextColor(getResources().getColor(R.color.color_1674F6));
                }
            }
        });
        tagListView.setAdapter(reviewTagAdapter);

        // Defaults when nothing was stored: brand list expanded (1), series and tag lists
        // collapsed (0). The cast assumes an int was stored, as setResult writes it.
        if (checkFilterStatus) {
            int brand_status = (int) AppSharePreferenceMgr.get(this, KEY_BRAND_STATUS, 1);
            brandListView.setVisibility(brand_status == 1 ? View.VISIBLE : View.GONE);

            int series_status = (int) AppSharePreferenceMgr.get(this, KEY_SERIES_STATUS, 0);
            seriesListView.setVisibility(series_status == 1 ? View.VISIBLE : View.GONE);

            int hash_status = (int) AppSharePreferenceMgr.get(this, KEY_HASHTAG_STATUS, 0);
            tagListView.setVisibility(hash_status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 解析ｉｎｔｅｎｔ
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // Without extras, every id stays 0, the field default, rather than -1, and no name is set.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            brandId = bundle.getInt("brandId", -1);
            seriesId = bundle.getInt("seriesId", -1);
            hashTagId = bundle.getInt("hashTagId", -1);

            brandName = bundle.getString("brandName", null);
            seriesName = bundle.getString("seriesName", null);
            hashTagName = bundle.getString("hashTagName", null);
            checkFilterStatus = !TextUtils.isEmpty(brandName) || !TextUtils.isEmpty(seriesName) || !TextUtils.isEmpty(hashTagName);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The spinner is cancelled by whichever brand source finishes first, cached or network, or
        // by an error; the hash tag and series loads never touch it.
        loadingUtils.showLoading(this, true);

        String getHotBrands = "getHotBrands";
        BrandHotBean brandHotBean = DataWrapper.instance().getCacheData(this, getHotBrands, BrandHotBean.class);
        if (brandHotBean != null && brandHotBean.getResult()!=null && !brandHotBean.getResult().isEmpty()) {
            loadingUtils.cancelLoading();

            // The "top makes" header row is inserted at index 0 of the cached list itself, and
            // dealBrandGroupList checks its name to learn which source arrived first.
            List<BrandItem> brandItems = brandHotBean.getResult();
            BrandItem hotItem = new BrandItem();
            hotItem.setName(getString(R.string.research_top_makes));
            brandItems.add(0, hotItem);
            dealBrandGroupList(brandItems);
        } else {
            RxHttp.get("car/basic/getHotBrands").baseUrl(UrlContact.BASE_URL).execute(new SimpleCallBack<List<BrandItem>>() {
                @Override
                public void onSuccess(List<BrandItem> brandItems) {
                    loadingUtils.cancelLoading();
                    // Unlike the full-brand request below, an empty list still passes here, giving
                    // only the header row.
                    if (brandItems != null) {
                        BrandItem hotItem = new BrandItem();
                        hotItem.setName(getString(R.string.research_top_makes));
                        brandItems.add(0, hotItem);
                        dealBrandGroupList(brandItems);
                    }
                }

                @Override
                public void onError(ApiException errorInfo) {
                    loadingUtils.cancelLoading();
                    MyLog.e(TAG, "getHotBrands >> " + errorInfo.getMessage());
                }
            });
        }
        String getBrands = "getBrands";
        BrandHotBean brandBean = DataWrapper.instance().getCacheData(this, getBrands, BrandHotBean.class);
        if (brandBean != null && brandBean.getResult()!=null && !brandBean.getResult().isEmpty()) {
            loadingUtils.cancelLoading();

            List<BrandItem> brandItems = brandBean.getResult();
            BrandItem hotItem = new BrandItem();
            // The full list is headed by an "all models" row, the second name dealBrandGroupList
            // looks for.
            hotItem.setName(getString(R.string.review_filter_all_models));
            brandItems.add(0, hotItem);
            dealBrandGroupList(brandItems);
        } else {
            RxHttp.get("car/basic/getBrands").baseUrl(UrlContact.BASE_URL).execute(new SimpleCallBack<List<BrandItem>>() {
                @Override
                public void onSuccess(List<BrandItem> brandItems) {
                    loadingUtils.cancelLoading();
                    if (brandItems != null && !brandItems.isEmpty()) {
                        BrandItem hotItem = new BrandItem();
                        hotItem.setName(getString(R.string.review_filter_all_models));
                        brandItems.add(0, hotItem);
                        dealBrandGroupList(brandItems);
                    }
                }

                @Override
                public void onError(ApiException errorInfo) {
                    loadingUtils.cancelLoading();
                    MyLog.e(TAG, "getBrands >> " + errorInfo.getMessage());
                }
            });
        }

        String get_all_model = "getHashTag";
        // The result is cast unchecked to List<HashTagBean>; the tag section stays hidden unless
        // the cache or the network gives a non-empty list.
        BaseBean Bean = DataWrapper.instance().getCacheData(this, get_all_model, BaseBean.class);
        if (Bean != null && Bean.getResult()!=null && !Bean.getResult().isEmpty()) {
            hashTagLayout.setVisibility(View.VISIBLE);
            hashTagItems.clear();
            hashTagItems.addAll((List<HashTagBean>)Bean.getResult());
            reviewTagAdapter.setHashTagId(hashTagId);
            reviewTagAdapter.setData(hashTagItems);
        } else {
            // show_type and biz_type are sent as fixed strings; the user token comes from Consts.
            RxHttp.get("operation-tools/hashTag/query_hash_tag_list").baseUrl(UrlContact.BASE_URL)
                    .params("show_type","4")
                    .params("biz_type","1")
                    .params("user_token", Consts.USER_TOKEN)
                    .execute(new SimpleCallBack<List<HashTagBean>>() {
                @Override
                public void onSuccess(List<HashTagBean> hashTagBeans) {
                    if (hashTagBeans != null && !hashTagBeans.isEmpty()) {
                        hashTagLayout.setVisibility(View.VISIBLE);
                        hashTagItems.clear();
                        hashTagItems.addAll(hashTagBeans);
                        reviewTagAdapter.setHashTagId(hashTagId);
                        reviewTagAdapter.setData(hashTagItems);
                    }
                }

                @Override
                public void onError(ApiException errorInfo) {
                    MyLog.e(TAG, "query_hash_tag_list >> " + errorInfo.getMessage());
                }
            });
        }
        // A brand carried by the Intent loads its series at once with isUp false, while brand
        // clicks pass true.
        if (brandId > 0) {
            getSeriesData(brandId, false);

        }
        // Adds the all-series row now, while the series request above may still be in flight; a
        // successful response clears the list and puts this row first again.
        resetSeriesAllItem();
        if (!TextUtils.isEmpty(brandName)) {
            brandText.setText(brandName);
            brandText.setTextColor(getResources().getColor(R.color.color_1674F6));
        }
        if (!TextUtils.isEmpty(seriesName)) {
            seriesText.setText(seriesName);
            seriesText.setTextColor(getResources().getColor(R.color.color_1674F6));
        }
        if (!TextUtils.isEmpty(hashTagName)) {
            hashTagText.setText(hashTagName);
            hashTagText.setTextColor(getResources().getColor(R.color.color_1674F6));
        }
        if (!TextUtils.isEmpty(brandName) || !TextUtils.isEmpty(seriesName) || !TextUtils.isEmpty(hashTagName)) {
            checkFilterStatus = true;
        }
    }


    /**
     * 处理全部车系列表
     */
    private void resetSeriesAllItem() {
        // The all-series row uses id -99; since that is not above 0, choosing it never makes
        // setResult count a pick.
        SubsystemItem seriesAllItem = new SubsystemItem();
        seriesAllItem.setName(getString(R.string.search_advanced_all_models));
        seriesAllItem.setId(-99);
        seriesItems.add(seriesAllItem);
    }

    /**
     * 获取车系列表数据
     */
    private void getSeriesData(int brandId, boolean isUp) {
        // brandId is sent as a decimal string, for example 12 becomes "12".
        RxHttp.get("car/basic/getSeries").baseUrl(UrlContact.BASE_URL)
                .params("brandId", brandId + "")
                .params("user_token", Consts.USER_TOKEN)
                .execute(new SimpleCallBack<List<SubsystemItem>>() {
                    @Override
                    public void onSuccess(List<SubsystemItem> subsystemItems) {
                        // A null or empty response leaves seriesItems as it was. Otherwise the
                        // list becomes the all-series row followed by the response, so three
                        // series give four rows.
                        if (subsystemItems != null && !subsystemItems.isEmpty()) {
                            seriesItems.clear();
                            resetSeriesAllItem();
                            seriesItems.addAll(subsystemItems);
                            // The adapter receives seriesId before the new rows, the same order
                            // used for the brand and tag adapters.
                            reviewSeriesAdapter.setSeriesId(seriesId);
                            reviewSeriesAdapter.setData(seriesItems, isUp);
                        }
                    }

                    @Override
                    public void onError(ApiException errorInfo) {
                        MyLog.e(TAG, "query_hash_tag_list >> " + errorInfo.getMessage());
                    }
                });
    }


    /**
     * Merges one brand source into brandItems, keeping hot brands before the full list whichever
     * arrives first. Hot [Top, A, B] then full [All, X, Y] appends to give [Top, A, B, All, X, Y];
     * full first then hot prepends to give the same. If the current first name matches neither
     * header, the incoming list is not added.
     */
    private void dealBrandGroupList(List<BrandItem> brandItemList) {
        synchronized (brandItems) {

            if (brandItems != null && !brandItems.isEmpty()) {
                String getFirstItemName = brandItems.get(0).getName();
                List<BrandItem> copy = new ArrayList<>();
                if (getFirstItemName.equals(getString(R.string.research_top_makes))) {
                    copy.addAll(brandItems);
                    brandItems.clear();
                    brandItems.addAll(copy);
                    brandItems.addAll(brandItemList);
                } else if (getFirstItemName.equals(getString(R.string.review_filter_all_models))) {
                    copy.addAll(brandItemList);
                    copy.addAll(brandItems);
                    brandItems.clear();
                    brandItems.addAll(copy);
                }
            } else {
                brandItems.addAll(brandItemList);
            }

            // Nothing is bound while the merged list is empty.
            if (brandItems.size() == 0) {
                return;
            }
            // brandId goes to the adapter before the rows, so the Intent's brand can be matched
            // when rows are bound.
            reviewBrandAdapter.setBrandId(brandId);
            reviewBrandAdapter.setData(brandItems);
        }
    }


    private void showMarkLayer(boolean show) {

        // Without a remembered activity or its window there is nowhere to add the overlay, so both
        // showing and hiding are skipped.
        if (currentActivity == null || currentActivity.getWindow()==null) {
            MyLog.e(TAG, "showMarkLayer currentActivity is null");
            return;
        }
        // The overlay fills android.R.id.content of the remembered activity and fades in from
        // transparent to opaque over 500 ms.
        FrameLayout contentView = (FrameLayout) currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (show) {
            if (null == mTransparentView) {
                mTransparentView = View.inflate(this, R.layout.transparent_view, null);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            contentView.addView(mTransparentView, params);

            ObjectAnimator alphaFadeInAnim = ObjectAnimator.ofFloat(mTransparentView, "alpha", 0f, 1f);
            alphaFadeInAnim.setDuration(500);
            alphaFadeInAnim.start();
        } else {
            // Removal looks for a view with this id, first through findViewById, then by scanning
            // the direct children of the content view, and removes at most one.
            View targetView = contentView.findViewById(R.id.ahlib_float_ball_transparent_view);
            if (targetView != null) {
                contentView.removeView(targetView);
            } else {
                int childCount = contentView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = contentView.getChildAt(i);
                    if (view.getId() == R.id.ahlib_float_ball_transparent_view) {
                        contentView.removeView(view);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is shown on every resume and removed on every pause, so it is present only
        // while this screen is in front.
        showMarkLayer(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        showMarkLayer(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the close button and a confirmed filter, so both play
        // the slide-down exit.
        overridePendingTransition(R.anim.anim_stack_pop, R.anim.anim_out_from_bottom);
    }


    /**
     * 保存筛选状态
     */
    public void setResult() {
        Intent intent = new Intent();

        // For example, with only a hash tag 12 picked this is true; with brandId -1 and only the
        // all-series row (-99) it is false, nothing is saved and the screen stays open.
        boolean mHasChoose = (brandId > 0 || seriesId > 0 || hashTagId > 0);
        if (mHasChoose) {
            // Saves each list's current expansion as 1 or 0, restored by initView the next time a
            // filter is passed in.
            AppSharePreferenceMgr.put(this, KEY_BRAND_STATUS, brandListView.getVisibility() == View.VISIBLE ? 1 : 0);
            AppSharePreferenceMgr.put(this, KEY_SERIES_STATUS, seriesListView.getVisibility() == View.VISIBLE ? 1 : 0);
            AppSharePreferenceMgr.put(this, KEY_HASHTAG_STATUS, tagListView.getVisibility() == View.VISIBLE ? 1 : 0);

            intent.putExtra("brandId", brandId);
            intent.putExtra("brandName", brandName);
            intent.putExtra("seriesId", seriesId);
            intent.putExtra("seriesName", seriesName);
            intent.putExtra("hashTagId", hashTagId);
            intent.putExtra("hashTagName", hashTagName);

            // Calls Activity's two-argument setResult, distinct from this no-argument method,
            // before closing.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @OnClick({R.id.brand_filter_close, R.id.brand_layout,R.id.series_layout,R.id.hash_tag_layout,R.id.filter_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brand_filter_close:
                finish();
                break;
            case R.id.brand_layout:
                // Each header flips its list between VISIBLE and GONE and swaps the arrow; this
                // visibility is what setResult saves.
                if (brandListView.getVisibility() == View.VISIBLE) {
                    brandListView.setVisibility(View.GONE);
                    brandIndicator.setImageResource(R.mipmap.iv_more_bottom);
                } else {
                    brandListView.setVisibility(View.VISIBLE);
                    brandIndicator.setImageResource(R.mipmap.iv_more_top);
                }
                break;
            case R.id.series_layout:
                if (seriesListView.getVisibility() == View.VISIBLE) {
                    seriesListView.setVisibility(View.GONE);
                    seriesIndicator.setImageResource(R.mipmap.iv_more_bottom);
                } else {
                    seriesListView.setVisibility(View.VISIBLE);
                    seriesIndicator.setImageResource(R.mipmap.iv_more_top);
                }
                break;
            case R.id.hash_tag_layout:
                if (tagListView.getVisibility() == View.VISIBLE) {
                    tagListView.setVisibility(View.GONE);
                    hashTagIndicator.setImageResource(R.mipmap.iv_more_bottom);
                } else {
                    tagListView.setVisibility(View.VISIBLE);
                    hashTagIndicator.setImageResource(R.mipmap.iv_more_top);
                }
                break;
            case R.id.filter_btn:
                // The filter button closes the screen only when setResult finds at least one pick.
                setResult();
                break;
        }
    }
}
