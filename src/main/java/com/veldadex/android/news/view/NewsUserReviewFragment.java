/*
 * Shows a paged list of user reviews, which can be filtered by brand, series and hashtag chosen on
 * a separate filter screen. initData builds the query from the filter fields and mPageIndex. Its
 * callback appends rows to mDataList, hands them to the adapter, advances the page and sets
 * isHaveMore. Pull-to-refresh, the footer load-more and an endless scroll listener all drive that
 * one method, guarded by isHaveMore and isLoading. Page-view events end and restart as the first
 * visible review changes, and getUmsEvent reads that review's id back. The write button and the
 * row menu open the review editor, either from a saved draft or from a loaded review.
 */
package com.veldadex.android.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.datebase.DBManager;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.news.adapter.NewsUserReviewAdapter;
import com.veldadex.android.news.bean.ReviewPublishBean;
import com.veldadex.android.news.bean.UserReviewBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.DeleteConfirmDialog;
import com.veldadex.android.widgets.UserReviewMoreSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测评
 */
public class NewsUserReviewFragment extends BaseFragment implements NewsUserReviewAdapter.NewsUserReviewOnClickListener {

    private final static String TAG = "NewsUserReviewFragment";

    @BindView(R.id.rv_news_view)
    RecyclerView mRvNewsView;
    @BindView(R.id.foot_news_text)
    ClassicsFooter mFootNewsText;
    @BindView(R.id.srl_news_text)
    SmartRefreshLayout mSrRefreshLayout;
    @BindView(R.id.ll_write_review)
    LinearLayout mLlWriteReview;
    @BindView(R.id.review_text)
    TextView reviewEntryView;

    private Context context;
    private int operation = 0;
    /**
     * Filter ids: only values above zero are sent, so the -1 set by clearing, or by a missing
     * result extra, removes that filter from the query.
     */
    private int brandId;
    private int seriesId;
    private int hashTagId;

    /**
     * Filter names, used for the summary text and sent back to the filter screen when it is
     * reopened.
     */
    private String brandName;
    private String seriesName;
    private String hashTagName;

    private NewsUserReviewAdapter mNewsUserReviewAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so a
     * failed request retries the same page.
     */
    private int mPageIndex = 1;
    /**
     * False until the first non-empty page arrives, which keeps both load-more paths idle before
     * then.
     */
    private boolean isHaveMore;
    /**
     * Set while a list request is pending; both load-more paths skip while it is set.
     */
    private boolean isLoading;
    /**
     * Rows of every page loaded so far; the adapter is handed this same list after each page.
     */
    private List<UserReviewBean.DataBean> mDataList = new ArrayList<>();

    @BindView(R.id.review_filter_options_text)
    TextView filterOptionsTextView;

    @BindView(R.id.review_filter_options_clear)
    ImageView filterOptionsClearView;

    private DeleteConfirmDialog loadConfirmDialog;

    /**
     * Request code passed when opening the filter screen for a result.
     */
    public static final int RESULT_FILTER_OPTIONS = 10;

    /**
     * First visible adapter position last used for page-view tracking.
     */
    private int currentPosition = 0;

    /**
     * Object of the running page-view event. It stays null until scrolling reaches a review, so
     * until then getUmsEvent sends only the event id and activity.
     */
    private String pvObjectId;
    private String pvObjectType;

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("news_news_list_ugc_review_pv");
        entity.setActivity("news_list_ugc_review");
        if (pvObjectId != null) {
            entity.setObject_id(pvObjectId);
            entity.setObject_type(pvObjectType);
        }
        return entity;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Ends the page-view event while the fragment is hidden and starts a new one when it is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (hide) {
            umsPvEnd();
        } else {
            umsPvBegin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_user_review, container, false);
        // Binding must come first: every @BindView field is null until this call.
        ButterKnife.bind(this, view);
        context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRvNewsView.setLayoutManager(layoutManager);
        mRvNewsView.setItemAnimator(new DefaultItemAnimator());
        mNewsUserReviewAdapter = new NewsUserReviewAdapter(context);
        mRvNewsView.setAdapter(mNewsUserReviewAdapter);
        // The adapter reports row menu clicks back to onUserReviewMoreClick.
        mNewsUserReviewAdapter.setOnUserReviewListener(this);
        // Scrolling near the end requests the next page, like the SmartRefresh load-more path
        // below, only while more pages exist and no page request is pending.
        mRvNewsView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int i) {
                if (!isHaveMore || isLoading) {
                    return;
                }
                initData(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // When the first visible position moves to a new non-zero value that differs from
                // the last visible one, the running page-view event ends and a new one starts. For
                // example, scrolling until row 3 is first, with rows 3 to 5 on screen, starts an
                // event for row 3's evaluation id.
                int position = layoutManager.findFirstVisibleItemPosition();
                int itemCount = layoutManager.findLastVisibleItemPosition();
                if (position != 0 && (itemCount != 0) & (itemCount != position) && position != currentPosition) {
                    currentPosition = position;
                    umsPvEnd();
                    // If the position lies past the loaded rows, the new event keeps the previous
                    // object id.
                    if (mDataList.size() > currentPosition) {
                        UserReviewBean.DataBean dataBean = mDataList.get(currentPosition);
                        pvObjectId = dataBean.getEvaluationId() + "";
                        pvObjectType = "800008";
                    }
                    umsPvBegin();
                }
            }
        });
        // initView attaches the refresh and load-more listeners, and then the first page is
        // requested.
        initView();
        initData(false);
        return view;
    }

    private void initView() {
        // Pull-to-refresh restarts at page 1; the old rows are cleared only when that page arrives
        // with data.
        mSrRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPageIndex = 1;
            initData(false);
        });
        mSrRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // With no further pages, the footer's loading state is closed at once instead of
            // sending a request.
            if (!isHaveMore) {
                loadFinish();
                return;
            }
            if (isLoading) {
                return;
            }
            initData(false);
        });
        // Only a logged-in user gets past this check to the draft or car choice.
        mLlWriteReview.setOnClickListener(v -> {
            if (LoginUtil.isLogin(getActivity())) {
                checkReviewDraft();
            }
        });
    }

    private void checkReviewDraft() {
        // A saved draft turns the button into a choice: keep editing that draft, or dismiss and
        // pick a car for a new review.
        ReviewPublishBean queryBean = DBManager.instance().queryDraftData();
        if (queryBean != null) {
            // The dialog is created once and reused, and its text and listeners are set again on
            // every call.
            if (loadConfirmDialog == null) {
                loadConfirmDialog = new DeleteConfirmDialog(getActivity());
            }
            loadConfirmDialog.showDialog();
            loadConfirmDialog.setHint(getResources().getString(R.string.reviews_load_draft_hint));
            loadConfirmDialog.setPositiveText(getResources().getString(R.string.mailbox_edit));
            loadConfirmDialog.setConfirmListener(() -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ReviewPublishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // edit_type is false for a draft and true in editDataReview, which opens an
                // existing review loaded from the list.
                intent.putExtra("edit_type", false);
                intent.putExtra("review_data", queryBean);
                startActivity(intent);
            });
            loadConfirmDialog.setCancelListener(() -> {
                loadConfirmDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChooseCarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        } else {
            // With no draft, the user goes straight to choosing a car.
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChooseCarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * isFilter restarts at page 1 and replaces the list, because a new or cleared filter changes
     * the whole result.
     */
    private void initData(boolean isFilter) {
        // The path prefix is left off when UrlContact.DEBUG is set.
        String url = UrlContact.DEBUG ? "" : "koubei/";
        if (isFilter) {
            mPageIndex = 1;
        }
        Map<String, String> pMapParams = new HashMap<>();
        /** 页码 */
        pMapParams.put("pageindex", mPageIndex + "");
        /** 请求个数 */
        pMapParams.put("pagesize", "7");
        pMapParams.put("region", LanguageUtil.getLanguageType());
        // Only positive ids are sent; -1 means no filter on that field.
        if (brandId > 0) {
            pMapParams.put("brandId", String.valueOf(brandId));
        }
        if (seriesId > 0) {
            pMapParams.put("seriesId", String.valueOf(seriesId));
        }
        if (hashTagId > 0) {
            pMapParams.put("hashTagId", String.valueOf(hashTagId));
        }
        // The loading indicator and isLoading are set before the request, and both callbacks clear
        // them whether it fails or succeeds.
        loadingUtils.showLoading(context, true);
        isLoading = true;
        RxHttp.get(url + "getEvalList")
                .baseUrl(UrlContact.BASEUR_NEWS_USER_REVIEW)
                .params(pMapParams)
                .execute(new SimpleCallBack<UserReviewBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // On failure mPageIndex stays where it was, so the next refresh or
                        // load-more asks for the same page again.
                        MyLog.e(TAG, "getEvalList() >> " + e.getMessage());
                        isLoading = false;
                        loadFinish();
                    }

                    @Override
                    public void onSuccess(UserReviewBean model) {
                        isLoading = false;
                        loadFinish();
                        // A null model shows the empty page only for the first page and leaves the
                        // list visible.
                        if (model == null) {
                            if (mPageIndex == 1) {
                                addPageEmpty(getActivity(), mRvNewsView);
                            }
                        } else {
                            if (model.getData() == null || model.getData().size() == 0) {
                                // An empty first page or filtered result hides the list behind the
                                // empty page. An empty later page changes nothing on screen.
                                if (mPageIndex == 1 || isFilter) {
                                    addPageEmpty(getActivity(), mRvNewsView);
                                    mRvNewsView.setVisibility(View.GONE);
                                }
                            } else {
                                // 显示内容数据
                                removePageEmpty(mRvNewsView);
                                mRvNewsView.setVisibility(View.VISIBLE);
                                List<UserReviewBean.DataBean> dataList = model.getData();
                                // Page 1 or a filter result replaces the earlier rows; later pages
                                // are appended to them.
                                if (mPageIndex == 1 || isFilter) {
                                    mDataList.clear();
                                }
                                mDataList.addAll(dataList);
                                mNewsUserReviewAdapter.setData(mDataList);
                                mPageIndex++;
                                // Compared after the increment, when mPageIndex is the next page.
                                // With 3 total pages, loading page 2 moves the index to 3, which
                                // is still there to load; loading page 3 ends the list.
                                isHaveMore = model.getTotalPageCount() >= mPageIndex;
                                mFootNewsText.setNoMoreData(!isHaveMore);
                            }
                        }
                    }
                });
    }

    /**
     * Closes the loading dialog and whichever refresh or load-more indicator is running. The null
     * check covers a callback that arrives after unbind has cleared the field.
     */
    private void loadFinish() {
        loadingUtils.cancelLoading();
        if (mSrRefreshLayout != null) {
            mSrRefreshLayout.finishRefresh(true);
            mSrRefreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Copies a loaded review into a ReviewPublishBean and opens the editor with edit_type true; a
     * null row does nothing.
     */
    private void editDataReview(UserReviewBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        ReviewPublishBean rpBean = new ReviewPublishBean();
        rpBean.setRegionId(dataBean.getRegionId() + "");
        rpBean.setUserId(dataBean.getUserId() + "");
        rpBean.setDeviceId(30);
        rpBean.setImei(DeviceIdUtil.getDeviceId(getActivity()));
        rpBean.setUserAgent("App");
        rpBean.setCategory(0);
        rpBean.setEvaluationId(dataBean.getEvaluationId());
        rpBean.setTitle(dataBean.getTitle());
        rpBean.setPros(dataBean.getPros());
        rpBean.setCons(dataBean.getCons());
        rpBean.setControl(dataBean.getControl());
        rpBean.setControlExperience(dataBean.getControlExperience());
        rpBean.setAppearance(dataBean.getAppearance());
        rpBean.setAppearanceExperience(dataBean.getAppearanceExperience());
        rpBean.setPower(dataBean.getPower());
        rpBean.setPowerExperience(dataBean.getPowerExperience());
        rpBean.setComfort(dataBean.getComfort());
        rpBean.setComfortExperience(dataBean.getComfortExperience());
        rpBean.setInterior(dataBean.getInterior());
        rpBean.setInteriorExperience(dataBean.getInteriorExperience());
        rpBean.setSpace(dataBean.getSpace());
        rpBean.setSpaceExperience(dataBean.getSpaceExperience());
        rpBean.setFuelEconomy(dataBean.getFuelEconomy());
        rpBean.setFuelEconomyExperience(dataBean.getFuelEconomyExperience());
        rpBean.setValueForMoney(dataBean.getValueForMoney());
        rpBean.setValueForMoneyExperience(dataBean.getValueForMoneyExperience());
        rpBean.setOverallRating(dataBean.getOverallRating());
        UserReviewBean.DataBean.SeriesSubAggInfoBean subBean = dataBean.getSeriesSubAggInfo();
        // The car picture and description are filled in only when the row carries sub-series info.
        if (subBean != null) {
            rpBean.setCarPic(subBean.getLogo());
            rpBean.setCarDescText(dataBean.getSubSeriesName());
        }
        List<UserReviewBean.DataBean.PhotosBean> pictureList = dataBean.getPhotos();
        // Joins the photo URLs into one string, and the literals put a backslash before every
        // quote. Two photos a and b give [{\"photoUrl\":\"a\"},{\"photoUrl\":\"b\"}] with those
        // backslashes in the text. With no photos the field is not set.
        if (pictureList != null && !pictureList.isEmpty()) {
            boolean firstPicture = true;
            StringBuilder pictureBuilder = new StringBuilder();
            pictureBuilder.append("[");
            for (UserReviewBean.DataBean.PhotosBean picturesBean : pictureList) {
                if (firstPicture) {
                    firstPicture = false;
                } else {
                    pictureBuilder.append(",");
                }
                pictureBuilder.append("{\\\"photoUrl\\\":\\\"");
                pictureBuilder.append(picturesBean.getPhotoUrl());
                pictureBuilder.append("\\\"}");
            }
            pictureBuilder.append("]");
            rpBean.setEvaluationPictures(pictureBuilder.toString());
        }
        rpBean.setBrandId(dataBean.getBrandId());
        rpBean.setSeriesId(dataBean.getSeriesId());
        rpBean.setSubSeriesId(dataBean.getSubSeriesId());
        rpBean.setWhy(dataBean.getWhy());

        // 跳转编辑页面
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReviewPublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("edit_type", true);
        intent.putExtra("review_data", rpBean);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onUserReviewMoreClick(int position) {
        // Every menu click shows a new sheet, and only its edit action acts, reading the row at
        // the clicked position.
        UserReviewMoreSheetDialog reviewMoreSheetDialog = UserReviewMoreSheetDialog.newInstance();
        reviewMoreSheetDialog.show(getChildFragmentManager(), "NewsUserReviewMoreDialog");
        reviewMoreSheetDialog.setOnUserReviewDialogListener(new UserReviewMoreSheetDialog.UserReviewDialogOnClickListener() {
            @Override
            public void onDialogEditClick() {
                if (!mDataList.isEmpty()) {
                    // A position no longer in mDataList, for example after a refresh returned
                    // fewer rows, is caught and only printed.
                    try {
                        UserReviewBean.DataBean dataBean = mDataList.get(position);
                        editDataReview(dataBean);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDialogDeleteClick() {

            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    @Override
    public void onResume() {
        // Both resume and pause store a fresh bean with the list's event ids in the shared Consts
        // field before the base class runs.
        Consts.POST_PV_BEAN = new PostPvBean("news_news_list_ugc_pv", "news_list_ugc");
        super.onResume();
    }

    @Override
    public void onPause() {
        Consts.POST_PV_BEAN = new PostPvBean("news_news_list_ugc_pv", "news_list_ugc");
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result takes the returned filters, and a missing id defaults to -1, which drops
        // it from the query.
        if (resultCode == Activity.RESULT_OK) {
            brandId = data.getIntExtra("brandId", -1);
            brandName = data.getStringExtra("brandName");
            seriesId = data.getIntExtra("seriesId", -1);
            seriesName = data.getStringExtra("seriesName");
            hashTagId = data.getIntExtra("hashTagId", -1);
            hashTagName = data.getStringExtra("hashTagName");

            // The summary joins the non-empty names with commas. Brand "A", no series and hashtag
            // "C" give "A, C", and a series "B" alone gives "B".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(brandName)) {
                builder.append(brandName);
            }
            if (!TextUtils.isEmpty(seriesName)) {
                builder.append(TextUtils.isEmpty(brandName) ? "" : ", ");
                builder.append(seriesName);
            }
            if (!TextUtils.isEmpty(hashTagName)) {
                builder.append(TextUtils.isEmpty(brandName) && TextUtils.isEmpty(seriesName) ? "" : ", ");
                builder.append(hashTagName);
            }
            filterOptionsTextView.setText(builder.toString());
            filterOptionsTextView.setTextColor(getResources().getColor(R.color.color_1B1B1B));
            // Reloads from page 1 with the new filters, replacing the current rows.
            initData(true);
            filterOptionsClearView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.review_filter_options_clear, R.id.review_filter_options_text, R.id.review_filter_options_list})
    public void onClick(View v) {
        switch (v.getId()) {
            // Both views open the filter screen preloaded with the current selection.
            case R.id.review_filter_options_list:
            case R.id.review_filter_options_text:
                Intent intent = new Intent(getActivity(), ReviewFilterActivity.class);
                intent.putExtra("brandId", brandId);
                intent.putExtra("brandName", brandName);
                intent.putExtra("seriesId", seriesId);
                intent.putExtra("seriesName", seriesName);
                intent.putExtra("hashTagId", hashTagId);
                intent.putExtra("hashTagName", hashTagName);
                startActivityForResult(intent, RESULT_FILTER_OPTIONS);
                break;
            case R.id.review_filter_options_clear:
                // Clearing restores the hint and grey text, hides the clear icon, resets every
                // filter to -1 or null and reloads page 1 with no filters.
                filterOptionsTextView.setText(getString(R.string.review_filter_sear_hint));
                filterOptionsTextView.setTextColor(getResources().getColor(R.color.color_898989));
                filterOptionsClearView.setVisibility(View.GONE);
                brandId = -1;
                seriesId = -1;
                hashTagId = -1;
                brandName = null;
                seriesName = null;
                hashTagName = null;
                initData(true);
                AppSharePreferenceMgr.contains(getActivity(), "brand_status");
                AppSharePreferenceMgr.contains(getActivity(), "series_status");
                AppSharePreferenceMgr.contains(getActivity(), "hash_status");
                break;
        }
    }
}
