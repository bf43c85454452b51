/*
 * Shows a web page in a SuperWebView, chosen by the "type" extra: a series summary (0), a series'
 * reviews (1), a new review (2) or an existing review to edit (3). Each type gets its own bottom
 * bar. Two background requests fill the brand id, brand name and series name, which analytics and
 * the quote search use later. The page calls back through three listener interfaces: summary taps
 * open detail screens, and review steps switch the send and draft controls and post page-view
 * beans. The WebChromeClient stores the page's file callback until onActivityResult hands back the
 * picked image.
 */
package com.veldadex.android.research.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.home.bean.CarSeriesListBean;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.more.view.PrivacyPolicyOrTermsOfUseActivity;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.WebBean;
import com.veldadex.android.research.bean.GetSpecsBean;
import com.veldadex.android.research.bean.ReviewsDraftBean;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Implements the three SuperWebView listener interfaces, so the loaded page can call back into
 * this activity for summary taps, review steps, back requests and write-review taps.
 */
public class CarSystemSummaryActivity extends BaseActivity implements SuperWebView.OnSummaryClickListener ,SuperWebView.OnStepClickListener,SuperWebView.onWriteNewReviewClick {
    /**
     * Values 0 to 3 are used: initData picks the URL and bottom bar from it, getUmsEvent reports
     * only for 0 and 1, and canBack treats 2 specially. Any other value loads no page.
     */
    private int type = 0;/**区分是 系统概要 还是 车评价*/
    /**
     * Read only when type is 0; the value 1 adds an "ah100" path segment to the summary URL.
     */
    private int typeAh = 0;/**区分是 系统概要 还是 Ah100*/

    @BindView(R.id.wv_system_web)
    SuperWebView mWvSystemWeb;
    @BindView(R.id.tl_system_web)
    TitleLayout mTlSystemWeb;
    @BindView(R.id.btn_car_compare)
    Button mBtnCarCompare;
    @BindView(R.id.btn_car_configure)
    Button mBtnCarConfigure;
    @BindView(R.id.btn_car_financial)
    Button mBtnCarFinancial;
    @BindView(R.id.ll_car_compare)
    LinearLayout mLlCarCompare;
    @BindView(R.id.tv_write_your_review)
    TextView mTvWriteYourReview;
    @BindView(R.id.ll_write_your_review)
    LinearLayout mLlWriteYourReview;
    /***
     * 写评论页面
     * **/
    @BindView(R.id.tv_research_send)
    TextView mTvResearchSend;
    @BindView(R.id.tv_research_save_draft)
    TextView mTvResearchSaveDraft;
    @BindView(R.id.ll_review_send)
    LinearLayout mLlReviewSend;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;


    /**
     * Set only for type 0; the other types build their URL inline in initData.
     */
    private String url;
    /**
     * These four come from the Intent extras of the same names and are null when absent; a null
     * one is concatenated as the text "null" into the type 1 and type 3 URLs.
     */
    String id;
    String idSub;
    String evaluationId;
    String name;

    /**
     * Assigned in onCreate before initData, then used as the context for intents, dialogs,
     * analytics and the loading indicator.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_system_summary);
        // Binding must follow setContentView so the annotated views exist; initData dereferences
        // them right away.
        ButterKnife.bind(this);
        mContext = this;
        mTlSystemWeb.setRightImage(R.mipmap.iv_main_logo);
        mTlSystemWeb.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setPvareaid("6839948");
                umsParamsEntity.setIsNew("no");
                UmsHelper.onEvent(CarSystemSummaryActivity.this.mContext,"research_series_intro_home_click","series_intro", UmsParamUtil.getParams(umsParamsEntity));
                // Opens MainActivity on top without finishing this activity.
                startActivity(new Intent(CarSystemSummaryActivity.this.mContext, MainActivity.class));
            }
        });
        // Runs last because it needs the bound views and mContext set just above.
        initData();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        if (type == 0) {
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setEventId("research_series_intro_pv");
            umsParamsEntity.setActivity("series_intro");
            umsParamsEntity.setSeries_id(id);
            umsParamsEntity.setSub_series_id(idSub);
            umsParamsEntity.setSpec_id(mBrandId);
            umsParamsEntity.setIsNew("no");
            return umsParamsEntity;
        } else if (type == 1) {
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setEventId("review_review_mainpage_pv");
            umsParamsEntity.setActivity("review_mainpage");
            umsParamsEntity.setSeries_id(id);
            umsParamsEntity.setSub_series_id(idSub);
            umsParamsEntity.setSpec_id(mBrandId);
            return umsParamsEntity;
        } else {
            return null;
        }
    }

    /**
     * Hides all three bottom bars first, then shows only the one that matches the type.
     */
    private void initData() {
        mLlCarCompare.setVisibility(View.GONE);
        mLlWriteYourReview.setVisibility(View.GONE);
        mLlReviewSend.setVisibility(View.GONE);
        // A missing "type" extra defaults to 0, the summary page.
        type = getIntent().getIntExtra("type", 0);
        typeAh = getIntent().getIntExtra("typeAh", 0);
        id = getIntent().getStringExtra("id");
        idSub = getIntent().getStringExtra("idSub");
        evaluationId = getIntent().getStringExtra("evaluationId");
        name = getIntent().getStringExtra("name");
        // The parameter map is only appended to the type 0 URL; subId is added to it only when
        // idSub is non-empty.
        Map<String, String> map = mWvSystemWeb.publicParameters(null);
        if (!TextUtils.isEmpty(idSub)) {
            map.put("subId", idSub);
        }
        mWvSystemWeb.setStepClickListener(this);//设置评论步骤点击的 监听事件
        mWvSystemWeb.setOnWriteNewReviewClick(this);//设置写评论点击的 监听事件
        // The loading indicator is shown before any type branch, so every type starts with it
        // visible.
        loadingUtils.showLoading(mContext, true);
        if (type == 0) {
            mTlSystemWeb.setRightImageVisiblity(true);
            mLlCarCompare.setVisibility(View.VISIBLE);
            // With id "12" this gives WEB_BASE_URL + "product/series/12/" followed by whatever
            // changeMapToArguments returns. With typeAh 1 it becomes "product/series/12/ah100"
            // followed directly by the arguments.
            url = Consts.WEB_BASE_URL + "product/series/" + id + "/" + mWvSystemWeb.changeMapToArguments(map);
            if (typeAh == 1) {
                url = Consts.WEB_BASE_URL + "product/series/" + id + "/" + "ah100" + mWvSystemWeb.changeMapToArguments(map);
            }
            mWvSystemWeb.loadUrl(url);
            // Registered only on the summary page, so onSummaryClick fires only for type 0.
            mWvSystemWeb.setSummaryClickListener(this);   //设置系统概要点击的 监听事件
        } else if (type == 1) {
            mTlSystemWeb.setRightImageVisiblity(false);
            // With id "12" and idSub "34" the page is WEB_BASE_URL + "reviews/12?subId=34". The
            // public parameter map is not used here.
            mWvSystemWeb.loadUrl(Consts.WEB_BASE_URL + "reviews/" + id + "?subId=" + idSub);
            mLlWriteYourReview.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mTlSystemWeb.setRightImageVisiblity(false);
            mWvSystemWeb.loadUrl(Consts.WEB_BASE_URL + "review/publish");
            mLlReviewSend.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mTlSystemWeb.setRightImageVisiblity(false);
            // Passes evaluationId as "id" so the publish page opens an existing review, together
            // with its series and sub-series ids.
            mWvSystemWeb.loadUrl(Consts.WEB_BASE_URL + "review/publish" + "?seriesId=" + id + "&subSeriesId=" + idSub + "&id=" + evaluationId);
            mLlReviewSend.setVisibility(View.VISIBLE);
        }
        // Both the title bar arrow and the hardware back key go through canBack, so back handling
        // for type 2 stays in one place.
        mTlSystemWeb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canBack();
            }
        });//设置左侧返回按钮监听
        mWvSystemWeb.setWebChromeClient(new WebChromeClient() {
            /** 旧版 WebView 的文件选择回调（2 个参数）*/
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
            }

            /** 旧版 WebView 的文件选择回调（3 个参数）*/
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null first.
                // The WebView expects every callback to be answered once, and the field is about
                // to be replaced.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // Answered later in onActivityResult under REQUEST_SELECT_FILE; only the
                    // system gallery is offered, through ACTION_PICK.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the pick, the callback is dropped and false is
                    // returned. This tells the WebView that no chooser was shown, so the callback
                    // must not be answered later.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            /** 旧版 WebView 的文件选择回调（1 个参数）*/
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, FILECHOOSER_RESULTCODE);

            }
        });
        /**获取汽车brandId , 在汽车系统概要 评论 发评论 页面都有获取*/
        getSpecsBrandId();
        /***
         * 通过系列id 获取brandname ，seriesName；
         * **/
        getCarSeriesIds();
    }


    /***
     * 通过系列id 获取brandname ，seriesName；
     * **/
    private void getCarSeriesIds() {
        // On failure or a non-zero return code mBrandName and
        // seriesName stay null and go to SearchDealerBean as null.
        service.getSeriesByIds(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<CarSeriesListBean>>>() {
                    @Override
                    public void accept(HttpResult<List<CarSeriesListBean>> carSeriesListBeanHttpResult) throws Exception {
                        // Only the first list entry is used; any non-zero return code, empty list
                        // or null first entry leaves both name fields unchanged.
                        if (carSeriesListBeanHttpResult.getReturncode() == 0) {
                            if (carSeriesListBeanHttpResult.getResult() != null) {
                                List<CarSeriesListBean> datas = carSeriesListBeanHttpResult.getResult();
                                if (datas != null && datas.size() > 0) {
                                    if (datas.get(0) != null) {
                                        mBrandName = datas.get(0).getBrandName();
                                        seriesName = datas.get(0).getName();
                                    }
                                }
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    /**
     * The brand id of the first spec returned for idSub; null until getSpecsBrandId succeeds, and
     * it stays null if that request fails.
     */
    private String mBrandId;

    /**
     * These two are filled by getCarSeriesIds and passed to SearchDealerBean when the quote button
     * is tapped.
     */
    private String mBrandName;
    private String seriesName;

    /**
     * Calls the same specs endpoint as getSpecs, but only keeps the first entry's brand id, for
     * analytics and the dealer search. It neither shows nor hides the loader.
     */
    private void getSpecsBrandId() {
        service.getSpecs(idSub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetSpecsBean>() {
                    @Override
                    public void accept(GetSpecsBean getSpecsBean) throws Exception {
                        if (getSpecsBean.getReturncode() == 0) {
                            if (getSpecsBean.getResult() != null && getSpecsBean.getResult().size() > 0) {
                                mBrandId = getSpecsBean.getResult().get(0).getBrandId();
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    /**
     * The two request codes let onActivityResult tell the newer multi-Uri chooser path from the
     * older single-Uri one.
     */
    public static final int REQUEST_SELECT_FILE = 19;
    public final static int FILECHOOSER_RESULTCODE = 18;

    /**
     * The pending callback of the newer path, which takes an array of Uris; mUploadMessage holds
     * the raw single-Uri callback of the older path.
     */
    ValueCallback<Uri[]> uploadMessage;
    ValueCallback mUploadMessage;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key release is consumed and handed to canBack, so the default back handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            canBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    private void canBack() {
        // Only the new-review page (type 2) asks the page itself whether it can go back; the page
        // answers through onCanBack. Type 3 finishes right away like the others.
        if (type == 2) {
            mWvSystemWeb.jsCanGoBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before binding has set the view.
        if (mWvSystemWeb != null) {
            mWvSystemWeb.clearWebViewCookieCache();
        }
    }

    /******************
     * 系统概要
     **********************/
    @Override
    public void onSummaryClick(int type) {
        // The type parameter hides the field of the same name. Page value 3 opens CarVRActivity
        // with idSub sent as "id"; every other value goes to SummaryResActivity with the value
        // forwarded as "type".
        Intent intent = new Intent();
        if (type == 3) {
            intent.setClass(mContext, CarVRActivity.class);
            intent.putExtra("id", idSub);
            intent.putExtra("name", name);
            startActivity(intent);
        } else {
            intent.setClass(mContext, SummaryResActivity.class);
            intent.putExtra("seriesSubId", idSub); //idSub is subseriesid
            intent.putExtra("seriesId", id);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @OnClick({R.id.btn_car_compare, R.id.tv_write_your_review,R.id.btn_car_configure, R.id.btn_car_financial, R.id.tv_research_send, R.id.tv_privacy_policy, R.id.tv_research_save_draft})
    public void onViewClicked(View view) {
        // Every tap first builds an analytics entity with the series and sub-series ids; each case
        // then adds its own area id before logging.
        Intent intent = new Intent();
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setSeries_id(id);
        umsParamsEntity.setSub_series_id(idSub);

        switch (view.getId()) {
            case R.id.btn_car_configure:
                umsParamsEntity.setPvareaid("6839393");
                UmsHelper.onEvent(mContext,"research_series_intro_build_your_own_click","series_intro", UmsParamUtil.getParams(umsParamsEntity));
                // The configurator page opens only when LoginUtil.isLogin returns true; the
                // analytics event is sent either way.
                if(LoginUtil.isLogin(mContext)){
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("url", Consts.WEB_BASE_URL + "configurator");
                    intent.putExtra("back", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_write_your_review:
                umsParamsEntity.setPvareaid("6839927");
                // Appending "" turns a null evaluationId into the text "null" in the analytics
                // entity.
                umsParamsEntity.setObject_id(evaluationId+"");
                UmsHelper.onEvent(mContext,"research_review_mainpage_write_your_review_click","review_mainpage", UmsParamUtil.getParams(umsParamsEntity));

                if(LoginUtil.isLogin(mContext)){
                    getEvaluationByUserId();
                }
                break;
            case R.id.tv_privacy_policy:
                startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(this, "privacy_policy"));
                break;
            case R.id.btn_car_compare:
                umsParamsEntity.setPvareaid("6839395");
                umsParamsEntity.setIsNew("no");
                UmsHelper.onEvent(mContext,"research_series_intro_compare_click","series_intro", UmsParamUtil.getParams(umsParamsEntity));
                getSpecs();
                break;
            case R.id.btn_car_financial:
                umsParamsEntity.setPvareaid("6839396");
                umsParamsEntity.setIsNew("no");
                // Uses the onEvent overload that takes no activity name, unlike the other buttons.
                UmsHelper.onEvent(mContext,"research_series_intro_get_a_quote_click", UmsParamUtil.getParams(umsParamsEntity));
                // The brand id, brand name and series name come from the two async requests; if
                // they have not returned yet, nulls go into the bean.
                SearchDealerBean searchDealerBean = new SearchDealerBean("2", mBrandId, id, mBrandName, seriesName, "", "", "","");
                intent.setClass(mContext, SearchCarActivity.class);
                intent.putExtra("SearchDealerBean", searchDealerBean);
                startActivity(intent);
                break;
            case R.id.tv_research_save_draft://保存草稿箱
                // The draft and send links only pass a step number to the page, 1 for draft and 0
                // for send; what follows is reported back through onStepClick.
                mWvSystemWeb.setStepNum(1);
                break;
            case R.id.tv_research_send://发布
                mWvSystemWeb.setStepNum(0);
                break;
        }
    }
    //获取compare specid ，获取失败的话打开不带 specId 的 compare 页面

    private void getSpecs() {
        // Every outcome opens the compare page and hides the loader first. Only a zero return code
        // with a non-empty list adds the first spec's id, so id 501 gives WEB_BASE_URL +
        // "compare?specId=501". Errors, an empty list and non-zero codes open a plain "compare".
        loadingUtils.showLoading(mContext,true);
        service.getSpecs(idSub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetSpecsBean>() {
                    @Override
                    public void accept(GetSpecsBean getSpecsBeanHttpResult) throws Exception {
                        loadingUtils.showLoading(mContext, false);
                        if (getSpecsBeanHttpResult.getReturncode() == 0) {
                            List<GetSpecsBean.ResultBean> resultBeans = getSpecsBeanHttpResult.getResult();
                            if (resultBeans != null && resultBeans.size() > 0) {
                                // This local id hides the series id field inside the callback.
                                int id = resultBeans.get(0).getId();
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", Consts.WEB_BASE_URL + "compare" + "?specId=" + id);
                                MyLog.e("dev",Consts.WEB_BASE_URL + "compare" + "?specId=" + id);
                                startActivity(intent);
                            }else{
                                MyLog.e("dev",Consts.WEB_BASE_URL + "compare");
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", Consts.WEB_BASE_URL + "compare");
                                startActivity(intent);
                            }
                        }else{
                            MyLog.e("dev",Consts.WEB_BASE_URL + "compare");
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", Consts.WEB_BASE_URL + "compare");
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingUtils.showLoading(mContext, false);
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", Consts.WEB_BASE_URL + "compare");
                        startActivity(intent);
                        MyLog.e("dev",throwable.getMessage());
                    }
                });
    }

    //获取评论草稿，有草稿时弹出草稿对话框，否则打开写评论页面

    private void getEvaluationByUserId() {
        // If the user has drafts, a ReviewsDraftDialog lists them. Otherwise a new instance of
        // this activity opens in type 2, the new-review page. A non-zero return code only hides
        // the loader.
        loadingUtils.showLoading(mContext,true);
        service.getEvaluationByUserId("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReviewsDraftBean>() {
                    @Override
                    public void accept(ReviewsDraftBean getSpecsBeanHttpResult) throws Exception {
                        loadingUtils.showLoading(mContext, false);
                        if (getSpecsBeanHttpResult.getReturncode() == 0) {
                            List<ReviewsDraftBean.ResultBean> resultBeans = getSpecsBeanHttpResult.getResult();
                            if (resultBeans != null && resultBeans.size() > 0) {
                                ReviewsDraftDialog reviewsDraftDialog = new ReviewsDraftDialog(mContext,resultBeans);
                                reviewsDraftDialog.setCanceledOnTouchOutside(false);
                                reviewsDraftDialog.show();
                            } else {
                                // Only idSub is passed, so the new instance has a null id; the
                                // type 2 URL does not use it.
                                Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("idSub", idSub);
                                startActivity(intent);
                            }
                        }
                    }
                }, new ErrorCallBack());
    }

    /**
     * 车型评论步骤
     **/
    @Override
    public void onStepClick(WebBean.WebItem webItem) {
        // The page reports "1", "2" and "3" as the review steps, "200" as publish success and
        // "100" as an error; any other id is ignored.
        String stepNum = webItem.getId();
        if (TextUtils.equals("1", stepNum)) {
            // Send is enabled only at step 3. The draft link shows from step 2, and step 3 leaves
            // its visibility as step 2 set it.
            mTvResearchSend.setEnabled(false);
            mTvResearchSaveDraft.setVisibility(View.GONE);
            // Sets the global page-view bean and then calls the base class's onResume directly,
            // because this class's onResume only forwards. In later steps the new step's bean is
            // set before onResume and the previous step's before onPause, so each base call runs
            // while its matching bean is in Consts.POST_PV_BEAN.
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_01_pv", "write_review_01",
                    null, null,
                    id, idSub);
            super.onResume();
        } else if (TextUtils.equals("2", stepNum)) {
            mTvResearchSend.setEnabled(false);
            mTvResearchSaveDraft.setVisibility(View.VISIBLE);
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_02_pv", "write_review_02",
                    null, null,
                    id, idSub);
            super.onResume();
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_01_pv", "write_review_01");
            super.onPause();
        } else if (TextUtils.equals("3", stepNum)) {
            mTvResearchSend.setEnabled(true);

            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_03_pv", "write_review_03",
                    null, null,
                    id, idSub);
            super.onResume();
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_02_pv", "write_review_02");
            super.onPause();
        } else if (TextUtils.equals("200", stepNum)) {
            // On success, the step 3 bean is paired with onPause before the activity finishes.
            AppToastMgr.shortToast(App.getInstance(), getResources().getString(R.string.success), 0);
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_03_pv", "write_review_03");
            super.onPause();
            finish();
        } else if (TextUtils.equals("100", stepNum)) {//error
            // Shows the page's own message text; the third argument differs from the success
            // toast's.
            AppToastMgr.shortToast(App.getInstance(), webItem.getMessage(), 3);
        }
    }

    @Override
    public void onCanBack(String stepNum) {
        // Only "1" closes the activity, after the step 1 bean is paired with onPause; any other
        // value leaves navigation to the page.
        if (TextUtils.equals("1", stepNum)) {// back
            Consts.POST_PV_BEAN = new PostPvBean("review_write_review_01_pv", "write_review_01");
            super.onPause();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // From Lollipop on, only REQUEST_SELECT_FILE is handled and other codes are ignored. Below
        // Lollipop, FILECHOOSER_RESULTCODE is handled and any other code shows the failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns a cancel or an empty result into null, which the page receives
                // as a cancelled choice; clearing the field then lets the next chooser start
                // clean.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancel or missing data gives null, so the page's callback is still answered once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();


    }

    @Override
    public void onResume() {
        // Only forwards; the review steps reach the base lifecycle methods directly from
        // onStepClick instead.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onWriteReviewClick() {
        // The page's own write-review link follows the same logged-in draft check as the bottom
        // button, but sends no analytics event.
        if(LoginUtil.isLogin(mContext)){
            getEvaluationByUserId();
        }
    }

}
