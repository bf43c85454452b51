/*
 * Shows one content item (a news article, video or review, its comment page, or a square detail
 * page) in a web view, with like, save, comment and share actions around it. onCreate binds the
 * views and then calls initData. initData reads the intent extras, loads the page URL and records
 * browsing history; initView then hides the action bar on square pages. onResume re-fetches like
 * state, save state and reply count into the shared fields isPraise, praiseCount, isSave and
 * replayCount, which the click handlers and callbacks later read and change. Comment posting goes
 * through a main-looper Handler: message 2 opens the comment dialog and message 1 reloads the
 * page.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.TaskInfo;
import com.veldadex.android.common.utils.TaskHelper;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.NewsLikeBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CommentDialog;
import com.veldadex.android.widgets.FunctionPopWindow;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the title-bar, web-view, pop-window and comment-dialog listener interfaces, so all of
 * those widgets call back into this one instance and share its state fields.
 */
public class NewsWebActivity extends BaseActivity implements View.OnClickListener, SuperWebView.OnWebCallBackListener,
        FunctionPopWindow.OnClickListener, CommentDialog.OnPostListener, SuperWebView.OnReplayClickListener {
    private static final String TAG = NewsWebActivity.class.getSimpleName();
    @BindView(R.id.tl_news_web)
    TitleLayout mTlNewsWeb;
    @BindView(R.id.wv_news_web)
    SuperWebView mWvNewsWeb;
    @BindView(R.id.tv_news_go_comment)
    TextView mTvNewsGoComment;
    @BindView(R.id.tv_news_comment)
    TextView mTvNewsComment;
    @BindView(R.id.tv_news_like)
    TextView mTvNewsLike;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.module_comment_layout)
    LinearLayout commentLayout;
    private String url;
    /**
     * Read from the "appId" extra, defaulting to 1. It chooses the URL path, the analytics event
     * names, the object type code and the share link.
     */
    private int newsType = 1;//1:news   3:review   2:videos
    private String newsId;
    private String objtype;
    private Context mContext;
    private FunctionPopWindow mFunctionPopWindow;
    private boolean isPraise = false;
    private boolean isSave = false;
    private boolean isComment;//评论详情页面
    private boolean isTag;//是否是标签
    /**
     * When true, initView hides the comment bar, and both onResume and initData skip every service
     * call.
     */
    private boolean isTgc;//是否是广场详情
    private String subSeriesId;
    /**
     * Starts from the "replayCount" extra and is overwritten by getReplyCount in onResume.
     * onPostComment falls back to it when the displayed count can't be parsed.
     */
    private int replayCount = 0;
    /**
     * Starts from the "praiseCount" extra and is replaced by the server's like_count in onResume.
     * After that it is adjusted locally by one per like toggle.
     */
    private int praiseCount = 0;
    private CommentDialog mCommentDialog;
    /**
     * Null or empty means a new top-level comment. onReplayClick sets it to the post being
     * answered, and a successful post clears it.
     */
    private String replayId;
    private String rType; //评论点赞类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web);
        // Binding has to happen before initData, which writes to mTvNewsComment and mTvNewsLike;
        // otherwise those fields are still null.
        ButterKnife.bind(this);
        mContext = this;
        mTlNewsWeb.setRightOnClickListener(this);
        mTlNewsWeb.setRightImage(R.mipmap.iv_three_points);
        // The listeners are registered before initData calls loadUrl, so callbacks from the first
        // page load reach this activity.
        mWvNewsWeb.setWebCallBackListener(this);
        mWvNewsWeb.setReplayClickListener(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWvNewsWeb != null) {
            mWvNewsWeb.clearWebViewCookieCache();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setObject_type(objtype);
        umsParamsEntity.setObject_id(newsId);
        if (!TextUtils.isEmpty(rType)) {
            umsParamsEntity.setRtype(rType);
        }
        if (isComment) {
            umsParamsEntity.setEventId("news_news_comment_detail_pv");
            umsParamsEntity.setActivity("news_comment_detail");
        } else {
            if (newsType == 1) {//新闻详情
                umsParamsEntity.setEventId("news_news_article_pv");
                umsParamsEntity.setActivity("news_article");
            } else if (newsType == 2) {//视频详情
                umsParamsEntity.setEventId("news_news_video_pv");
                umsParamsEntity.setActivity("news_video");
            } else if (newsType == 3) {//外部评测
                umsParamsEntity.setEventId("review_review_detail_pv");
                umsParamsEntity.setActivity("review_detail");
            }
        }
        return umsParamsEntity;
    }

    /**
     * 初始化
     */
    private void initData() {
        // If the "id" extra is empty, the "id" query parameter of the intent's data URI is used
        // instead. For example, a URI ending in "?id=42" gives newsId "42".
        newsId = getIntent().getStringExtra("id");
        objtype = getIntent().getStringExtra("objtype");
        newsType = getIntent().getIntExtra("appId", 1);
        rType = getIntent().getStringExtra("rType"); //评论点赞类型
        isComment = getIntent().getBooleanExtra("isComment", false);
        isTag = getIntent().getBooleanExtra("isTag", false);
        isTgc = getIntent().getBooleanExtra("isTgc", false);
        subSeriesId = getIntent().getStringExtra("SubSeriesId");
        replayCount = getIntent().getIntExtra("replayCount", 0);
        praiseCount = getIntent().getIntExtra("praiseCount", 0);
        if (TextUtils.isEmpty(newsId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                newsId = uri.getQueryParameter("id");
            }
        }
        // Has to run after newsType, isComment and isTgc are read, because loadUrl branches on all
        // three.
        loadUrl();
        setLikeNum();
        // Shows the count passed in the intent until onResume's getReplyCount result replaces it.
        mTvNewsComment.setText("" + replayCount);
        // Browsing history is recorded only on ordinary article, video or review pages, and only
        // for logged-in users. The returned status is not used.
        if (!isTgc && !isComment) {
            if (LoginUtil.isLogin()) {
                service.insertBrowseHistory(newsType, newsId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                            @Override
                            public void onSuccess(HttpResult<Integer> result) {
                                int status = result.getResult();
                            }

                            @Override
                            public void onError(String msg) {
                                AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                            }
                        }, new ErrorCallBack());
            }
        }
    }

    private void initView() {
        if (isTgc) {
            commentLayout.setVisibility(View.GONE);
            mTlNewsWeb.setRightImageVisiblity(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like and save state need a login. The reply count below is fetched for any user, but all
        // three requests are skipped on square pages.
        if (!isTgc) {
            if (LoginUtil.isLogin()) {
                service.getLikeStatus(newsType, "" + newsId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
                            @Override
                            public void onSuccess(HttpResult<List<NewsLikeBean>> result) {
                                List<NewsLikeBean> list = result.getResult();
                                if (list != null && list.size() > 0) {
                                    // Only the first list entry is read, and any nonzero
                                    // like_status counts as liked.
                                    isPraise = list.get(0).getLike_status() != 0;
                                    praiseCount = list.get(0).getLike_count();
                                    setLikeNum();
                                }
                                // Passing true refreshes only the icon, because praiseCount has
                                // just come from the server. This also runs when the list is
                                // empty, leaving the earlier state in place.
                                setLikeIcon(true);
                            }

                            @Override
                            public void onError(String msg) {
                                AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                            }
                        }, new ErrorCallBack());
                service.getSaveState(newsType, newsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                            @Override
                            public void onSuccess(HttpResult<Integer> result) {
                                int status = result.getResult();
                                // isSave only feeds the pop window's save item and decides in
                                // setSave whether to save or cancel.
                                isSave = (status != 0);
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        }, new ErrorCallBack());
            }
        }

        if (!isTgc) {
            service.getReplyCount(newsType, newsId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
                        @Override
                        public void onSuccess(HttpResult<List<NewsLikeBean>> result) {
                            // Only the first entry's reply_count is used. An empty or null result
                            // leaves the displayed count as it was.
                            List<NewsLikeBean> list = result.getResult();
                            if (list != null && list.size() > 0) {
                                replayCount = list.get(0).getReply_count();
                                mTvNewsComment.setText("" + replayCount);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                        }
                    }, new ErrorCallBack());
        }
    }

    private void loadUrl() {
        // Starts with the content type, and publicParameters returns the map whose entries become
        // the query string.
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + newsType);
        map = mWvNewsWeb.publicParameters(map);
        // Precedence is comment page, then square page (which gets no query string), then review,
        // then everything else on the news base with a region segment. For example, newsType 3
        // with id "42" gives WEB_BASE_URL + "review/42" + query.
        if (isComment) {
            url = Consts.WEB_BASE_URL + "news/" + newsId + "/comments" + mWvNewsWeb.changeMapToArguments(map);
        } else if (isTgc) {
            url = Consts.WEB_BASE_URL + "tgc/" + newsId;
        } else {
            if (newsType == 3) {
                url = Consts.WEB_BASE_URL + "review/" + newsId + mWvNewsWeb.changeMapToArguments(map);
            } else {
                url = Consts.NEWS_BASE_URL + LanguageUtil.getRegionType() + "/news/" + newsId + mWvNewsWeb.changeMapToArguments(map);
            }
        }
        mWvNewsWeb.loadUrl(url);
        // The loading indicator is shown right after the load starts.
        loadingUtils.showLoading(mContext, true);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.tv_news_go_comment, R.id.tv_news_comment, R.id.tv_news_like, R.id.iv_share})
    @Override
    public void onClick(View v) {
        // A fresh analytics entity is built for each click and filled in per case.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        switch (v.getId()) {
            case R.id.tv_news_go_comment:
                entity.setObject_id(newsId);
                entity.setObject_type(getObjectType());
                entity.setPvareaid("6839936");
                UmsHelper.onEvent(mContext, "review_review_detail_write_your_review_click",
                        "review_detail", UmsParamUtil.getParams(entity));
                UmsHelper.onEvent(mContext, "object_comment_click",
                        getTertiaryEntry(), UmsParamUtil.getParams(entity));
                // The dialog opens through handler message 2, which does the login check before
                // showing it.
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.tv_news_comment:
                // On the comment page itself this tap does nothing. Otherwise it opens a new
                // instance of this activity on the comment page, passing only id, type and the
                // isComment flag.
                if (!isComment) {
                    entity.setObject_id(newsId);
                    entity.setObject_type(getObjectType());
                    UmsHelper.onEvent(mContext, "object_more_comment_click",
                            getTertiaryEntry(), UmsParamUtil.getParams(entity));
                    Intent intent = new Intent(mContext, NewsWebActivity.class);
                    intent.putExtra("id", newsId);
                    intent.putExtra("appId", newsType);
                    intent.putExtra("isComment", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_news_like:
                entity.setObject_id(newsId);
                entity.setObject_type(getObjectType());
                UmsHelper.onEvent(mContext, "object_like_click",
                        getTertiaryEntry(), UmsParamUtil.getParams(entity));
                // The click is tracked for every user, but the toggle request is sent only when
                // logged in.
                if (LoginUtil.isLogin(mContext)) {
                    setLikeOrCancel();
                }
                break;
            case R.id.iv_share:
                entity.setObject_id(newsId);
                entity.setObject_type("800001");
                UmsHelper.onEvent(mContext, "object_share_click",
                        getTertiaryEntry(), UmsParamUtil.getParams(entity));
                onShare();
                break;
            // This id isn't in @OnClick; it reaches onClick through setRightOnClickListener(this)
            // in onCreate.
            case R.id.iv_right:
                showPop();
                break;
        }
    }

    private void onShare() {
        // A toast and a task commit happen only when the share task exists and is active again,
        // and the task is cleared in every case before sharing.
        TaskInfo taskInfo = TaskHelper.findTask("share_article");
        if (taskInfo != null && taskInfo.isActivatedAgain()) {
            AppToastMgr.shortToast(this, taskInfo.getTaskToast(), Toast.LENGTH_SHORT);
            TaskHelper.commitTask(taskInfo.getTaskType());
        }
        TaskHelper.clearTask("share_article");
        String region = LanguageUtil.getRegion();
        String url;
        // Review links also need subSeriesId, which comes only from the "SubSeriesId" extra. Other
        // types build an article link from the region and newsId.
        if (newsType == 3) {
            url = "https://www.carportal.example/" + region + "/user-reviews/"
                    + subSeriesId + "/" + newsId;
        } else {
            url = "https://m.carportal.example/" + region + "/news/article/" + newsId;
        }
        ShareUtils.shareText(mContext, "", url);
        // The server is told about the share after the share sheet is opened. The outcome is only
        // logged.
        service.postShareCallback(String.valueOf(newsType), newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        MyLog.i(TAG, "post share call onShare onSuccess");
                    }

                    @Override
                    public void onError(String msg) {
                        MyLog.e(TAG, "post share call onShare onError");
                    }

                    @Override
                    public void accept(HttpResult<Integer> result) throws Exception {
                        MyLog.i(TAG, "post share call onShare accept");
                    }
                }, new ErrorCallBack());
    }

    private void setLikeOrCancel() {
        // Sends the opposite of the current state: 1 to like and 0 to cancel. isPraise flips only
        // after the server succeeds.
        int isLike = isPraise ? 0 : 1;
        service.setLikeOrCancle(newsType, newsId, isLike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        isPraise = !isPraise;
                        // Passing false tells setLikeIcon that the state just toggled, so the
                        // count changes by one.
                        setLikeIcon(false);
                        AppToastMgr.shortToast(mContext, getResources().getString(R.string.success),
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                    }
                }, new ErrorCallBack());
    }

    /**
     * If isLike is true, only the icon is redrawn. If it is false, praiseCount moves by one in the
     * direction of the new isPraise and is clamped at zero. For example, unliking at 0 gives -1,
     * which is then set to 0.
     */
    private void setLikeIcon(boolean isLike) {
        if (isPraise) {
            if (!isLike) {
                praiseCount++;
                setLikeNum();
            }

            Drawable img = getResources().getDrawable(R.mipmap.iv_like_have);
            // Bounds are set explicitly because setCompoundDrawables does not size the drawable
            // itself.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mTvNewsLike.setCompoundDrawables(img, null, null, null);
        } else {
            if (!isLike) {
                praiseCount--;
                praiseCount = (praiseCount > 0) ? praiseCount : 0;
                setLikeNum();
            }

            Drawable img = getResources().getDrawable(R.mipmap.iv_like);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mTvNewsLike.setCompoundDrawables(img, null, null, null);
        }
    }

    /**
     * Counts of 1000 or more are shown in whole thousands using integer division. For example,
     * 1999 becomes "1k", or "1Tsd" when the language is German. Smaller counts are shown as they
     * are.
     */
    private void setLikeNum() {
        String count = praiseCount + "";
        String language = "k";
        if (TextUtils.equals(Language.LANGUAGE_DE.getLanguage(), LanguageUtil.getLanguageType())) {
            language = "Tsd";
        }
        if (praiseCount >= 1000) {
            count = praiseCount / 1000 + language;
        }
        mTvNewsLike.setText(count);
    }

    /**
     * Runs on the main looper so the web view and dialog are touched on the UI thread. Message 1
     * reloads the page after a post, and message 2 opens the comment dialog for logged-in users.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mWvNewsWeb.reload();
                    break;
                case 2:
                    if (LoginUtil.isLogin(mContext)) {
                        showCommentDialog();
                    }
                    break;
            }
        }
    };

    /**
     * 显示评论对话框
     */
    private void showCommentDialog() {
        // The dialog is created once, with this activity as post listener, and reused on later
        // calls.
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(mContext);
            mCommentDialog.setPostListener(this);
        }
        mCommentDialog.showDialog();
    }

    private void showPop() {
        // The pop window is built once, but its save state is reset before every show so it
        // reflects the latest isSave.
        if (mFunctionPopWindow == null) {
            mFunctionPopWindow = new FunctionPopWindow(mContext);
            mFunctionPopWindow.showSaveAndShareItem();
            mFunctionPopWindow.setItemClickListener(this);
        }
        mFunctionPopWindow.setSaveState(isSave);
        View view = mTlNewsWeb.getRightView();
        mFunctionPopWindow.showAsDropDown(view);
    }

    @Override
    public void onItemClick(String item) {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(newsId);
        entity.setObject_type(getObjectType());
        // Menu items are matched by their localized label text, so the labels must match the
        // string resources used by the pop window.
        if (TextUtils.equals(item, getResources().getString(R.string.function_pop_save))) {
            UmsHelper.onEvent(mContext, "object_save_click",
                    getTertiaryEntry(), UmsParamUtil.getParams(entity));
            if (LoginUtil.isLogin(mContext)) {
                setSave();
            }
        } else if (TextUtils.equals(item, getResources().getString(R.string.function_pop_share))) {
            UmsHelper.onEvent(mContext, "object_share_click",
                    getTertiaryEntry(), UmsParamUtil.getParams(entity));
            onShare();
        }
    }

    private void setSave() {
        // The current isSave decides whether to save or cancel, and the flag changes only after
        // the server succeeds.
        if (isSave) {
            service.setCancelSave(newsType, newsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            isSave = false;
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                        }
                    }, new ErrorCallBack());
        } else {
            service.setSave(newsType, newsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            isSave = true;
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                        }
                    }, new ErrorCallBack());
        }
    }

    @Override
    public void onPostComment(String comment) {
        // Empty input sends nothing.
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        // replayId chooses between a top-level comment and a reply to an existing post.
        service.createReply(newsType, newsId, 0, replayId, comment).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // Only top-level comments raise the counter. It reads the displayed
                        // number, for example "7" becomes "8"; if parsing fails, it falls back to
                        // replayCount + 1.
                        if (TextUtils.isEmpty(replayId)) {
                            try {
                                if (mTvNewsComment.getText() != null) {
                                    int num = Integer.parseInt(mTvNewsComment.getText().toString());
                                    mTvNewsComment.setText("" + (num + 1));
                                }
                            } catch (Exception e) {
                                mTvNewsComment.setText("" + (replayCount + 1));
                                e.printStackTrace();
                            }
                        }
                        // Clearing replayId makes the next post top-level again. The page reload
                        // is posted 100 ms later so the new comment shows up.
                        replayId = "";
                        mHandler.sendEmptyMessageDelayed(1, 100);
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            AppToastMgr.shortToast(mContext, result.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(mContext, msg, Toast.LENGTH_LONG);
                    }
                }, new ErrorCallBack());
    }

    @Override
    public void isLoadError(boolean islError) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void onReplayClick(String replayPostId) {
        // Stores the target post and opens the dialog through the same handler path as writing a
        // new comment.
        replayId = replayPostId;
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onDelClick(String replayPostId) {
        AppToastMgr.showToast("delete" + replayPostId);
    }

    private String getTertiaryEntry() {
        // Analytics page label. The comment page comes first; after that, type 2 and type 3 have
        // their own labels and every other type gets the article label.
        if (isComment) {
            return "news_comment_detail";
        }
        if (newsType == 2) {
            return "news_video";
        } else if (newsType == 3) {
            return "review_detail";
        }
        return "News_Article";
    }

    private String getObjectType() {
        // Object type code for analytics. Any newsType other than 2 or 3 gets the news-article
        // code.
        if (newsType == 2) {
            return "800002";
        } else if (newsType == 3) {
            return "800006";
        }
        return "800001";
    }
}
