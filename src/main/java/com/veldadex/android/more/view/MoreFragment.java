/*
 * Drives the account and "more" menu screen: it shows the signed-in user or a sign-in prompt,
 * opens the feature screens behind each row and handles language switching and logout.
 * onCreateView binds the views and sets which rows are visible, and onResume calls initData each
 * time the screen returns. That call fills in the header and, for signed-out users, loads locally
 * saved like ids into the shared MainActivity.likeData. The class stays registered with EventBus
 * from onCreate to onDestroy. When a login event arrives while local likes exist, it offers to
 * upload them to the server through syncSaveData.
 */
package com.veldadex.android.more.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.DialogActivity;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.ShareUtil;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.base.ChangeAppLanguageBean;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dealer.view.FindDealerActivity;
import com.veldadex.android.garage.model.LoginSuccessBean;
import com.veldadex.android.home.TestSearchActivity;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.article.MyArticleActivity;
import com.veldadex.android.more.view.comment.MyCommentsActivity;
import com.veldadex.android.more.view.question.QuestionActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.view.SaveCardActivity;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.sign.bean.UserBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.SaveSyncDialog;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.WheelViewDialog;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import io.intercom.android.sdk.Intercom;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields are bound by ButterKnife in onCreateView, so they are null before that call and must not
 * be touched from onCreate.
 */
public class MoreFragment extends BaseFragment {
    @BindView(R.id.title)
    TitleLayout titleLayout;
    @BindView(R.id.tv_more_about_aceAutoLL)
    LinearLayout tvMoreAboutAceAutoLL;
    @BindView(R.id.tv_more_about_version)
    TextView tvMoreAboutVersion;
    @BindView(R.id.tv_more_qa)
    TextView tvMoreQa;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.view_line_logout)
    View viewLineLogout;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    @BindView(R.id.tv_test)
    TextView tvTest;
    @BindView(R.id.tv_edit_info)
    TextView mTvEditInfo;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_icon)
    ImageView mTvUserIcon;
    @BindView(R.id.language_layout)
    LinearLayout languageLayout;
    @BindView(R.id.tv_more_my_comments)
    TextView tvMoreMyComments;
    @BindView(R.id.tv_more_liked)
    TextView tvMoreLiked;
    @BindView(R.id.tv_more_favourite_articles)
    TextView tvMoreFavouriteArticles;
    @BindView(R.id.tv_more_viewing_history)
    TextView tvMoreViewingHistory;
    @BindView(R.id.tv_more_app_set)
    TextView tvMoreAppSet;
    @BindView(R.id.tv_more_search_car)
    TextView tvMoreSearchCar;
    @BindView(R.id.tv_more_hot_deals)
    TextView tvMoreHotDeals;
    @BindView(R.id.tv_more_share_app)
    TextView tvMoreShareApp;
    @BindView(R.id.tv_more_find_a_dealer)
    TextView tvMoreFindADealer;
    @BindView(R.id.tv_more_credits_centre)
    TextView tvMoreCreditsCentre;
    @BindView(R.id.tv_more_task_list)
    TextView tvMoreTaskList;
    @BindView(R.id.tv_more_card_set)
    TextView tvCardEntrance;
    @BindView(R.id.tv_more_account_set)
    TextView tvMoreAccountSet;
    @BindView(R.id.tv_imprint)
    TextView tvImprint;
    @BindView(R.id.tv_more_reviews)
    TextView tvMoreReviews;

    /**
     * Read once from the fragment arguments. It defaults to false when no arguments are given, and
     * when true it shows the title bar's back button.
     */
    private boolean showTitle;// 是否显示title
    /**
     * Set to the host activity in onCreateView. Later code casts it to MainActivity and
     * BaseActivity, so the host's type matters.
     */
    private Context mContext;
    /**
     * Set just before lazyLoad is called. Nothing in this class reads it again.
     */
    private boolean isPrepared;
    /**
     * Computed only in onCreate. A language change made while the fragment is alive has no effect
     * on it until the fragment is recreated, and it picks the path spelling of the credits URL.
     */
    private boolean isGBLanguage = true;
    /**
     * Kept in a field so the confirm and cancel callbacks and onStop can reach the dialog built in
     * onLoginSuccess.
     */
    private SaveSyncDialog saveSyncDialog;
    /**
     * Labels for the language picker. Their order (opt1, then opt2) must match the position switch
     * in the language click handler.
     */
    private ArrayList<String> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read after the super call. A missing Bundle leaves showTitle false.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showTitle = arguments.getBoolean("showTitle");
        }

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment manager adds the returned
        // view to the container itself.
        View inflate = inflater.inflate(R.layout.fragment_more, container, false);
        // mContext must be set before the bind and the user-info call, because both of them use
        // it.
        mContext = getActivity();
        ButterKnife.bind(this, inflate);
        LoginUtil.getUserInfo(service, mContext);
        isPrepared = true;
        // lazyLoad has an empty body here, so this call does nothing at present.
        lazyLoad();
        // The logout divider follows the token's state at view creation only. initData updates the
        // logout row itself on each resume.
        viewLineLogout.setVisibility(!TextUtils.isEmpty(Consts.USER_TOKEN) ? View.VISIBLE : View.GONE);
        tvTest.setVisibility(UrlContact.DEBUG ? View.VISIBLE : View.GONE);
        String language = getResources().getConfiguration().locale.getLanguage();
        // The imprint row starts hidden (layout) and is shown only here. Any locale language code
        // containing "de" passes the check.
        if (!TextUtils.isEmpty(language) && language.contains("de")) {
            tvImprint.setVisibility(View.VISIBLE);
        }

        // The preference defaults to -1 when unset. The card row is shown only for stored values
        // of 1 or more. For example, -1 or 0 hides it and 1 shows it.
        int cardEntranceState = (Integer) AppSharePreferenceMgr.get(mContext, "card_entrance_state", -1);
        tvCardEntrance.setVisibility(cardEntranceState < 1 ? View.GONE : View.VISIBLE);
        if (showTitle) {
            titleLayout.setBackVisible(true);
        }
        return inflate;
    }

    /**
     * Runs on every onResume and again right after logout, so it must be safe to repeat.
     */
    private void initData() {
        // Clearing first stops repeated resumes from piling up duplicate picker entries.
        list.clear();
        list.add(mContext.getResources().getString(R.string.language_opt1));
        list.add(mContext.getResources().getString(R.string.language_opt2));
        if (LoginUtil.isLogin()) {
            mTvEditInfo.setVisibility(View.VISIBLE);
            // A cached user bean fills the header at once. Without one, getInfo fetches it, and
            // getInfo never stores the result in Consts.USER_BEAN. So each resume with no cached
            // bean makes a new request.
            if (null != Consts.USER_BEAN) {
                mTvUserName.setText(Consts.USER_BEAN.getUser_nickname());
                GlideLoadUtils.getInstance().glideLoad(mContext, Consts.USER_BEAN.getUser_image(), R.mipmap.iv_icon_bg, mTvUserIcon);
            } else {
                getInfo();
            }
        } else {
            mTvEditInfo.setVisibility(View.GONE);
            mTvUserName.setText(mContext.getResources().getString(R.string.more_sign_in));
            mTvUserIcon.setImageResource(R.mipmap.iv_icon_bg);

            // Only signed-out users merge locally saved likes into MainActivity.likeData.
            getLocalSaveData();
        }
        tvLogout.setVisibility(LoginUtil.isLogin() ? View.VISIBLE : View.GONE);
        // The version label is a literal string. The credits-centre URL builds its app_version
        // from a separate literal of the same value, so the two must be kept in step.
        tvMoreAboutVersion.setText("V 1.4.4");
    }

    // 获取本地收藏数据
    private void getLocalSaveData() {
        // localSaveLike_<language> is a comma-separated list of ids. Blank entries are skipped. The trim is
        // used only for that emptiness check, so the pattern is matched against the untrimmed
        // entry. Because of "*", a lone sign also matches. Example: "12, 34,abc,,-5,-" keeps "12",
        // "-5" and "-". It drops " 34" (leading space), "abc" and the empty entry.
        String localSaveLike = CommSharedUtil.getInstance(mContext).getString("localSaveLike_" + LanguageUtil.getLanguageType());
        if (!TextUtils.isEmpty(localSaveLike)) {
            String[] likeIds = localSaveLike.split(",");
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            for (int i = 0; i < likeIds.length; i++) {
                if (!TextUtils.isEmpty(likeIds[i].trim())) {
                    if (pattern.matcher(likeIds[i]).matches()) {
                        MainActivity.likeData.add(likeIds[i]);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void getInfo() {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // because the callbacks write to views.
        service.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<UserBean>>() {
                    @Override
                    public void onSuccess(HttpResult<UserBean> baseResponse) {
                        // Assumes getResult() is non-null on success. This callback has no null
                        // check.
                        mTvUserName.setText(baseResponse.getResult().getUser_nickname());
                        GlideLoadUtils.getInstance().glideLoad(mContext, baseResponse.getResult().getUser_image(), R.mipmap.iv_icon_bg, mTvUserIcon);
                    }

                    @Override
                    public void onError(String msg) {
                        // Failures reported by the server show as a short toast. Other throwables
                        // go to the ErrorCallBack passed as the second subscriber argument.
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Builds a fresh entity on each call, with a fixed event id and activity name.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("others_more_pv");
        entity.setActivity("more");
        return entity;
    }

    @Override
    protected void lazyLoad() {

    }


    @OnClick({R.id.tv_user_icon, R.id.tv_more_search_car, R.id.tv_more_my_comments,
            R.id.tv_more_notifications, R.id.tv_more_liked, R.id.tv_more_card_set,
            R.id.tv_more_favourite_articles, R.id.tv_more_viewing_history,
            R.id.tv_more_app_set, R.id.tv_test, R.id.tv_more_qa, R.id.tv_logout, R.id.tv_more_credits_centre,
            R.id.tv_more_find_a_dealer, R.id.tv_more_share_app, R.id.tv_more_hot_deals, R.id.tv_more_account_set,
            R.id.tv_edit_info, R.id.language_layout, R.id.tv_more_about_aceAutoLL, R.id.tv_more_task_list, R.id.tv_imprint,
            R.id.tv_privacy_policy, R.id.tv_more_reviews, R.id.tv_more_save_car, 2131362778})
    public void onClick(View view) {
        // One Intent is created per click and shared by whichever case runs. The language case
        // captures it in the picker callback and uses it later, when an item is picked.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_more_account_set://账号管理
            case R.id.tv_user_icon://登录注册
            case R.id.tv_edit_info:
                // All three rows go to the same account screen, and only when
                // LoginUtil.isLogin(mContext) returns true.
                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, AccountSetActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_more_about_aceAutoLL://关于我们
                intent.setClass(mContext, AboutUsH5Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_imprint://Impressum
                // The DEBUG flag picks the test host or the live host. Both URLs carry the same
                // path and query.
                String s = UrlContact.DEBUG
                        ? "http://m-test.autosite.example/de/impressum?layout_hide=footer_header"
                        : "https://m.autosite.example/de/impressum?layout_hide=footer_header";
                CommBrowserActivity.invoke(getActivity(),s);
                break;
            case R.id.language_layout:
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, list);
                wheelViewDialog.setOnClickListener((position, text) -> {
                    // DialogActivity is started before the new language is saved. It starts for
                    // every position, including any position outside 0 and 1, which then changes
                    // no language.
                    intent.setClass(mContext, DialogActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    switch (position) {
                        case 0:
                            // The flag is set only when the host is MainActivity. Any other host
                            // type is left alone.
                            if (mContext instanceof MainActivity) {
                                ((MainActivity) (mContext)).isRecreate = true;
                            }
                            FlutterSharePreference.putLanguageType(UrlContact.DE_TYPE);
                            break;
                        case 1:
                            if (mContext instanceof MainActivity) {
                                ((MainActivity) (mContext)).isRecreate = true;
                            }
                            FlutterSharePreference.putLanguageType(UrlContact.GB_TYPE);
                            break;
                    }

                    // The language-change event is posted 1000 ms later on the main looper, not
                    // straight away. It carries (0, true) whatever position was picked.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        //通知 修改状态
                        EventBus.getDefault().post(new ChangeAppLanguageBean(0, true));
                    }, 1000);
                });
                wheelViewDialog.show();
                break;
            case R.id.tv_logout:
                // The cached user and token are cleared in memory, and the empty token is saved,
                // before initData runs. initData then sees the user as signed out.
                Consts.USER_BEAN = null;
                Consts.USER_TOKEN = "";
                AppSharePreferenceMgr.put(mContext, "user_token", "");
                AppToastMgr.shortToast(mContext, getString(R.string.more_log_out_success), 0);
                // Since the user is now signed out, initData calls getLocalSaveData, which reloads
                // local like ids into likeData. The clear a few lines below then empties that list
                // again.
                initData();
                Intercom.client().logout();
                // Only these three user keys are removed. The saved token was overwritten with an
                // empty string above rather than removed.
                AppSharePreferenceMgr.remove(mContext, "user_id");
                AppSharePreferenceMgr.remove(mContext, "user_mail");
                AppSharePreferenceMgr.remove(mContext, "user_nickname");

                MainActivity.likeData.clear();
                MainActivity.getLikeString();
                break;
            case R.id.tv_test:
                intent.setClass(mContext, TestSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_qa://Q&A
                intent.setClass(mContext, QuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_favourite_articles://收藏文章
                // The tap is logged whether or not the login check below lets the screen open.
                UmsHelper.onEvent(getActivity(), "personal_favorite_article_click",
                        "favorite_article", UmsParamUtil.getParams(null));

                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, MyArticleActivity.class);
                    // The same MyArticleActivity serves the favourite, liked and history rows, and
                    // the "type" extra picks which list it shows.
                    intent.putExtra("type", "favourite");
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_notifications://通知设置
                intent.setClass(mContext, NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                UmsHelper.onEvent(getActivity(), "others_policy_click", "policy",
                        UmsParamUtil.getParams(null));

                // The intent comes from the activity's own factory, not from the shared intent.
                startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(mContext, "privacy_policy"));
                break;
            case R.id.tv_more_app_set://APP 设置
                intent.setClass(mContext, AppSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_card_set://卡包
                UmsHelper.onEvent(getActivity(), "personal_card_set_click",
                        "card_set", UmsParamUtil.getParams(null));

                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, CommBrowserActivity.class);
                    // The card page is a web page, built by appending "my/cards" to
                    // Consts.WEB_BASE_URL.
                    intent.putExtra("url", Consts.WEB_BASE_URL + "my/cards");
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_credits_centre://credits_centre
                UmsHelper.onEvent(getActivity(), "personal_credits_centre_click",
                        "credits_centre", UmsParamUtil.getParams(null));

                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, WebActivity.class);
                    // Example: with isGBLanguage true, the URL is NEWS_BASE_URL_H5 + region +
                    // "/my/credits-centre?platform=yesauto_android&app_version=1.4.4&layout_hide=header_footer".
                    // For other languages the path is "/my/credits-center".
                    intent.putExtra("url", UrlContact.NEWS_BASE_URL_H5 + LanguageUtil.getRegion() + (isGBLanguage ?
                                    "/my/credits-centre" : "/my/credits-center")
                                    + "?platform=yesauto_android"
                                    + "&app_version=" + "1.4.4"
                                    + "&layout_hide=header_footer");
                    intent.putExtra("showTitle", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_task_list://task_list
                UmsHelper.onEvent(getActivity(), "personal_task_list_click", "task_list",
                        UmsParamUtil.getParams(null));

                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("url", Consts.WEB_BASE_URL + "my/task-list");
                    // Unlike the credits URL, the task-list URL carries no query parameters. Both
                    // pages ask WebActivity to show its title.
                    intent.putExtra("showTitle", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_reviews://评论
                if (LoginUtil.isLogin(mContext)) {
                    // Reviews and comment replies (the next case) are login-gated but log no
                    // analytics event.
                    intent.setClass(mContext, MyReviewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_liked://like
                UmsHelper.onEvent(getActivity(), "personal_liked_click", "liked",
                        UmsParamUtil.getParams(null));
                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, MyArticleActivity.class);
                    intent.putExtra("type", "liked");
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_my_comments://回复评论
                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, MyCommentsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_viewing_history://recently_view
                UmsHelper.onEvent(getActivity(), "saved_recently_view_click", "recently_view",
                        UmsParamUtil.getParams(null));
                if (LoginUtil.isLogin(mContext)) {
                    intent.setClass(mContext, MyArticleActivity.class);
                    intent.putExtra("type", "history");
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_save_car://保存界面
                // Opens with no login check, like search, hot deals and find-a-dealer below.
                intent.setClass(mContext, SaveCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_search_car://搜索订阅
                intent.setClass(mContext, HighSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_hot_deals://Hot deals
                // An empty SearchDealerBean is passed, so the search screen opens with no filters
                // set.
                intent.putExtra("SearchDealerBean", new SearchDealerBean());
                intent.setClass(mContext, SearchCarActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_find_a_dealer://find a dealer
                intent.setClass(mContext, FindDealerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_share_app://分享
                // The share text is the fixed string "APP".
                ShareUtil.shareText(mContext, "APP");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the subscriber stays registered while the
        // view is destroyed and recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * 生命周期onDestroyView()；
     * 销毁view，对应onCreateView
     */
    @Override
    public void onDestroyView() {
        // This only calls super. View bindings are not unbound here.
        super.onDestroyView();
    }

    /**
     * Fetches the credit total and writes it into the credits-centre label on the main thread.
     */
    public void getUserCredit() {
        service.getUserTotalCredits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integerBaseResponse -> {
                    if (integerBaseResponse != null) {
                        // A null result is shown as "0". For example, a result of 250 fills the
                        // format string with "250". The empty error consumer leaves the label
                        // unchanged on failure.
                        tvMoreCreditsCentre.setText(String.format(getString(R.string.more_credits_centre), integerBaseResponse.getResult() == null ? "0" : String.valueOf(integerBaseResponse.getResult())));
                    }
                }, throwable -> {

                });
    }

    /**
     * 登录成功后，提示同步本地收藏数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginSuccess(LoginSuccessBean successBean) {
        // The sync prompt is offered only when there are local like ids to upload. Otherwise the
        // login event passes through untouched.
        if (MainActivity.likeData.size() > 0) {
            saveSyncDialog = new SaveSyncDialog(mContext);
            saveSyncDialog.setOnSaveSyncClickListener(new SaveSyncDialog.OnSaveSyncClick() {
                @Override
                public void onCancel() {
                    // Declining throws away the local likes for good. The dialog is dismissed only
                    // when it is showing.
                    MainActivity.clearLikeData(mContext);
                    if (saveSyncDialog.isShowing()) {
                        saveSyncDialog.dismiss();
                    }
                }

                @Override
                public void onConfirm() {
                    syncSaveData();
                }
            });
            // The cast requires the host to be a BaseActivity. The dialog is not shown while that
            // activity is finishing, so it cannot attach to a dying window.
            if (MainActivity.likeData.size() > 0 && !(((BaseActivity) mContext).isFinishing())) {
                saveSyncDialog.show();
                // EventBus allows cancelling only from a POSTING-mode handler. Cancelling stops
                // lower-priority subscribers from also handling this login event once the prompt
                // is shown.
                EventBus.getDefault().cancelEventDelivery(successBean);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from outliving the visible host. A later login event
        // builds a new one.
        if (saveSyncDialog != null) {
            saveSyncDialog.dismiss();
        }
    }

    // 同步本地收藏数据
    private void syncSaveData() {
        // The upload sends the current token and the serialized like ids to the dealer base URL.
        RxHttp.post("openapi/userstockcollection/saveList")
                .params("token", Consts.USER_TOKEN)
                .params("stockIdList", MainActivity.getLikeString())
                .baseUrl(UrlContact.BASEUR_DEALER)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Local likes are cleared only after the server accepts them. On error
                        // they stay in place, so a later login can offer the sync again.
                        MainActivity.clearLikeData(mContext);
                        saveSyncDialog.setSyncStatus();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The error message is shown as a toast, and the dialog stays open.
                        AppToastMgr.shortToast(mContext, e.getMessage(), 1);
                    }
                });
    }
}
