/*
 * Plays one video from the news feed and builds the screen around it. It reads an id, counts, a
 * thumbnail URL and display options from the launching Intent; if the id is missing it uses the
 * "vid" query parameter of the Intent's data URI. It then fetches the video record. The success
 * callback stores the record in item and drives playback, tags, recommendations, follow state, the
 * car card and the dealer stock card; these steps share the videoId, objType, rType and
 * contentTags fields. onResume refreshes like, save and reply state on every return to the screen.
 * The click handlers change like, save and follow state on the server and update the local flags
 * only after a successful response.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.VideoDetailRecommendAdapter;
import com.veldadex.android.news.bean.CarCardBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.NewsLikeBean;
import com.veldadex.android.news.bean.VideoDetailRecommendBean;
import com.veldadex.android.news.view.videoview.MyCompleteView;
import com.veldadex.android.news.view.videoview.MyStandardVideoController;
import com.veldadex.android.research.view.CarSystemSummaryActivity;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.smallvideo.cache.PreloadManager;
import com.veldadex.android.tags.view.ContentTagActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CircleImageView;
import com.veldadex.android.widgets.CommentDialog;
import com.veldadex.android.widgets.FunctionPopWindow;
import com.veldadex.android.widgets.TitleLayout;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.jet.flowtaglayout.FlowTagLayout;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four listener interfaces so this one activity receives view clicks, popup menu item
 * clicks, posted comments and clicks on recommended videos.
 */
public class NewsPlayVideoActivity extends BaseActivity implements View.OnClickListener, FunctionPopWindow.OnClickListener, CommentDialog.OnPostListener, VideoDetailRecommendAdapter.OnRecommendItemClickListener {
    /**
     * Plays the video. It is resumed in onResume, paused in onPause when playing, and released in
     * onDestroy.
     */
    @BindView(R.id.player)
    VideoView player;
    /**
     * Related-video list, filled by getRelationList; its items call back into
     * onVideoDetailRecommendItem.
     */
    @BindView(R.id.rv_relation_list)
    NewsVideoDetailRecyclerView mRvRecommend;
    @BindView(R.id.tl_play_video)
    TitleLayout mTlPlayVideo;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_user_head_pic)
    CircleImageView mIvUserHeadPic;
    @BindView(R.id.tv_play_name)
    TextView mTvPlayName;
    /**
     * Follow button. Its text, background and plus icon mirror isFollow, and a click on it either
     * follows or unfollows the owner of the video.
     */
    @BindView(R.id.tv_author_follow)
    TextView authorFollowView;
    @BindView(R.id.tv_video_title)
    TextView mTvVideoTitle;
    @BindView(R.id.tv_play_time)
    TextView mTvPlayTime;
    @BindView(R.id.tv_video_introduction)
    TextView mTvVideoIntroduction;
    @BindView(R.id.tv_news_like)
    TextView mTvNewsLike;
    @BindView(R.id.tv_news_comment)
    TextView mTvNewsComment;
    @BindView(R.id.tv_related_reads)
    TextView mTvRelatedReads;
    @BindView(R.id.tv_news_go_comment)
    TextView mTvNewsGoComment;
    /**
     * Spinner shown with the thumbnail only when the Intent carries a thumbnail URL; the
     * play-state listener hides it once playback reaches STATE_PLAYING.
     */
    @BindView(R.id.video_loading)
    ProgressBar videoLoading;
    /**
     * Placeholder image drawn from the Intent's thumbnail URL. It covers the player until frames
     * play.
     */
    @BindView(R.id.video_thumb)
    ImageView videoThumb;

    @BindView(R.id.ll_tags)
    LinearLayout mTagsLayout;
    @BindView(R.id.flow_tags_layout)
    FlowTagLayout mFlowTagsLayout;


    @BindView(R.id.tv_more_detail)
    TextView dealerMoreDetail;
    @BindView(R.id.tv_dealer_title)
    TextView dealerTitle;
    @BindView(R.id.tv_dealer_car_info)
    TextView dealerCarInfo;
    @BindView(R.id.tv_dealer_car_param)
    TextView dealerCarParam;
    @BindView(R.id.iv_dealer_car_pic)
    ImageView dealerCarPic;

    /**
     * Dealer stock card. It is made visible only when the stock list returns at least one listing,
     * and hidden on an empty result or an error.
     */
    @BindView(R.id.dealer_card_layout)
    RelativeLayout dealerCardLayout;
    /**
     * Car card. It becomes visible only after a successful car-card response with at least one
     * result.
     */
    @BindView(R.id.car_card_layout)
    RelativeLayout carCardLayout;

    @BindView(R.id.iv_car_pic)
    ImageView carPic;
    /**
     * Shows the brand and sub-series name on the car card; initView sets its text colour.
     */
    @BindView(R.id.tv_brand_name)
    TextView carInfoText;
    /**
     * An ImageView despite its name; initView hides it.
     */
    @BindView(R.id.iv_choose_car)
    ImageView carInfoTextView;
    @BindView(R.id.tv_car_card_summary)
    TextView carInfoSummary;

    private VideoDetailRecommendAdapter mRecommendAdapter;

    private Context mContext;
    /**
     * Starts as "" but is overwritten by the "objtype" extra in initData, so it can be null when
     * that extra is absent. It is sent in every analytics entity and in the recommendation
     * request.
     */
    private String objType = "";
    /**
     * Reply count shown under the video. It is seeded from the Intent, replaced by the server
     * value in onResume, and used as the fallback base when a posted comment can't be added to the
     * displayed number.
     */
    private int replayCount;
    /**
     * Like count shown under the video. It is seeded from the Intent and replaced by the server in
     * onResume; setLikeIcon moves it by one after a user toggle, never below 0.
     */
    private int praiseCount;
    /**
     * Optional value from the Intent; it is added to analytics entities only when non-empty.
     */
    private String rType;
    /**
     * Whether the current user has liked the video. It decides whether setLikeOrCancel sends a
     * like (1) or a cancel (0), and it flips only after the server accepts the request.
     */
    private boolean isPraise = false;//是否点赞
    /**
     * Saved state from getSaveState. It is handed to the popup each time it opens, and setSave
     * reads it to choose between save and unsave.
     */
    private boolean isSave = false;//是否收藏
    /**
     * True only when checkFollowStatus got result 1 or followUser succeeded. It selects follow or
     * unfollow when the button is tapped.
     */
    private boolean isFollow = false;
    private CommentDialog mCommentDialog;
    private FunctionPopWindow mFunctionPopWindow;
    /**
     * The "type" extra, defaulting to 0. Any non-zero value reports play events under the page
     * "series_intro_video" instead of "news_video" and skips the browse-history record in
     * initData.
     */
    private int type;
    /**
     * Content-type code passed with every like, save, reply-count, browse-history and comment
     * request, and as "appId" to the comment screen.
     */
    private int videoType = 2;
    /**
     * Video id as a string, from the "id" extra or, if that is empty, from the "vid" query
     * parameter of the Intent's data URI.
     */
    private String videoId;
    /**
     * Scale mode handed to player.setScreenScaleType before playback starts; it is 0 when the
     * extra is missing.
     */
    private int screenScaleType;
    private String videoThumbUrl;
    /**
     * URLs from the video record. Only the last entry is preloaded and played, and onDestroy
     * removes the preload task for that same entry.
     */
    private List<String> videoList;

    /**
     * Binds the views, sets up the recommendation list and the optional thumbnail placeholder,
     * registers the analytics listener on the player, and then starts data loading. Playback
     * itself begins later, in bindViews, after the video record arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_play_video);
        // Must run before any bound field is touched; every @BindView field stays null until it
        // does.
        ButterKnife.bind(this);
        mContext = this;
        videoThumbUrl = getIntent().getStringExtra("videoThumb");
        // Routes clicks on the title bar's right control to onClick, where they open the
        // save/share popup.
        mTlPlayVideo.setRightOnClickListener(this);
        mTlPlayVideo.setRightImage(R.mipmap.iv_three_points);
        //初始化相关阅读列表
        mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRecommend.setItemAnimator(new DefaultItemAnimator());
        mRvRecommend.setHasFixedSize(true);
        // Keeps the list out of nested scrolling with its parent, so it scrolls together with the
        // rest of the detail page.
        mRvRecommend.setNestedScrollingEnabled(false);
        mRecommendAdapter = new VideoDetailRecommendAdapter(mContext);
        mRvRecommend.setAdapter(mRecommendAdapter);
        mRecommendAdapter.setOnItemClick(this);
        // With a thumbnail URL, the image (3dp corner radius) and a spinner cover the player until
        // STATE_PLAYING hides them. Without one, both are hidden at once.
        if (!TextUtils.isEmpty(videoThumbUrl)) {
            GlideLoadUtils.load(mContext, videoThumbUrl, R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 3), videoThumb);
            videoThumb.setVisibility(View.VISIBLE);
            videoLoading.setVisibility(View.VISIBLE);
        } else {
            videoThumb.setVisibility(View.GONE);
            videoLoading.setVisibility(View.GONE);
        }
        // Every reported case builds a fresh entity with videoId and objType. The page name is
        // "series_intro_video" when type is non-zero and "news_video" otherwise.
        player.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                UmsParamUtil.UmsParamsEntity entity;
                switch (playState) {
                    case VideoView.STATE_IDLE:
                        break;
                    // Preparing starts without a tap, because bindViews calls player.start(), so
                    // this is reported as an auto-play event.
                    case VideoView.STATE_PREPARING:
                        entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setObject_id(videoId);
                        entity.setObject_type(objType);
                        UmsHelper.onEvent(mContext, "video_auto_play_click", type != 0 ? "series_intro_video" : "news_video", UmsParamUtil.getParams(entity));
                        break;
                    case VideoView.STATE_PLAYING:
                        // The first playing state removes the placeholder so the video frames
                        // show.
                        videoThumb.setVisibility(View.GONE);
                        videoLoading.setVisibility(View.GONE);
                        entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setObject_id(videoId);
                        entity.setObject_type(objType);
                        UmsHelper.onEvent(mContext, "video_play_click", type != 0 ? "series_intro_video" :
                                "news_video", UmsParamUtil.getParams(entity));
                        // The replay event is sent only if the player does not report itself as
                        // playing at the moment this playing-state callback runs.
                        if (!player.isPlaying()) {
                            UmsHelper.onEvent(mContext, "video_replay_click",
                                    type != 0 ? "series_intro_video" : "news_video", UmsParamUtil.getParams(entity));
                        }
                        break;
                    case VideoView.STATE_PAUSED:
                        entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setObject_id(videoId);
                        entity.setObject_type(objType);
                        UmsHelper.onEvent(mContext, "video_play_stop_click", type != 0 ? "series_intro_video" : "news_video", UmsParamUtil.getParams(entity));
                        break;
                    case VideoView.STATE_BUFFERING:
                        break;
                    case VideoView.STATE_BUFFERED:
                        break;
                    case VideoView.STATE_PREPARED:
                        break;
                    case VideoView.STATE_ERROR:
                        break;
                    case VideoView.STATE_START_ABORT:
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setObject_id(videoId);
                        entity.setObject_type(objType);
                        UmsHelper.onEvent(mContext, "video_finish_play_click", type != 0 ? "series_intro_video" : "news_video", UmsParamUtil.getParams(entity));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
        // initData must run first: it reads the extras, shows the loading dialog and starts the
        // video fetch. initView only restyles the car-card text.
        initData();
        initView();
    }

    /**
     * Runs after onCreate and again on every return to this screen, for example back from sign-in
     * or the comment screen, so the like, save and reply figures are re-read each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        player.resume();
        // needCheckFromLogin is set when follow was tapped while logged out. After the user signs
        // in and returns here, the follow button is refreshed for the video's owner.
        if (needCheckFromLogin && item != null) {
            checkFollowStatus(item.getOwner_id());
        }
        // Like and save state exist only for a signed-in user. The reply count below is fetched
        // for everyone.
        if (LoginUtil.isLogin()) {
            service.getLikeStatus(videoType, videoId + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
                        @Override
                        public void onSuccess(HttpResult<List<NewsLikeBean>> result) {
                            List<NewsLikeBean> list = result.getResult();
                            if (list != null && list.size() > 0) {
                                // Only the first element is used; a non-zero like_status means
                                // liked. Its like_count replaces the count that came with the
                                // Intent.
                                isPraise = list.get(0).getLike_status() != 0;
                                praiseCount = list.get(0).getLike_count();
                                mTvNewsLike.setText(praiseCount + "");
                            }
                            // Passing true swaps only the icon and leaves the count alone, because
                            // the count just came from the server. With an empty list the icon
                            // follows the current isPraise.
                            setLikeIcon(true);
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
            service.getSaveState(videoType, videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            int resultData = result.getResult();
                            // Any non-zero result counts as saved; the popup shows this the next
                            // time it opens.
                            isSave = resultData != 0;
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        }

        // Replaces the reply count from the Intent with the server's figure when the response has
        // at least one element.
        service.getReplyCount(videoType, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<NewsLikeBean>> result) {
                        List<NewsLikeBean> list = result.getResult();
                        if (list != null && list.size() > 0) {
                            replayCount = list.get(0).getReply_count();
                            mTvNewsComment.setText(replayCount + "");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a playing video; onResume calls player.resume() on return.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player, then drops the preload task that bindViews added for the same last URL
        // of videoList.
        player.release();
        if (videoList != null && videoList.size() > 0) {
            PreloadManager.getInstance(NewsPlayVideoActivity.this).removePreloadTask(videoList.get(videoList.size() - 1));
        }
    }

    /**
     * Builds the page-view analytics entity for this screen: event "news_news_video_pv" under
     * activity "news_video", carrying videoId, objType and, when non-empty, rType.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(videoId);
        entity.setObject_type(objType);
        if (!TextUtils.isEmpty(rType)) {
            entity.setRtype(rType);
        }
        entity.setEventId("news_news_video_pv");
        entity.setActivity("news_video");
        return entity;
    }

    /**
     * Reads the launch extras, shows the initial counts, resolves the video id and fetches the
     * video record; the loading dialog stays up until that request succeeds or fails. It also
     * records a browse-history entry for signed-in users when type is 0.
     */
    private void initData() {
        // Missing count extras default to 0, so a deep link shows 0 likes and 0 replies until
        // onResume loads the server values.
        replayCount = getIntent().getIntExtra("replayCount", 0);
        praiseCount = getIntent().getIntExtra("praiseCount", 0);
        rType = getIntent().getStringExtra("rType");
        type = getIntent().getIntExtra("type", 0);
        screenScaleType = getIntent().getIntExtra("screenScaleType", 0);
        //初始化点赞和评论数量
        mTvNewsLike.setText(praiseCount + "");
        mTvNewsComment.setText(replayCount + "");
        //将textview设置为可滑动的textview
        mTvVideoIntroduction.setMovementMethod(ScrollingMovementMethod.getInstance());
        loadingUtils.showLoading(mContext, true);
        videoId = getIntent().getStringExtra("id");
        objType = getIntent().getStringExtra("objtype");
        // Deep-link fallback: an Intent with no "id" extra but data such as "...?vid=123" gives a
        // videoId of "123". With neither, videoId stays null for every request.
        if (TextUtils.isEmpty(videoId)) {
            if (getIntent().getData() != null) {
                videoId = getIntent().getData().getQueryParameter("vid");

            }
        }
        // Everything that depends on the video record is started from this callback, in a fixed
        // order.
        service.getVideoInfo(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<NewsItem>>() {
                    @Override
                    public void onSuccess(HttpResult<NewsItem> result) {
                        // The record is kept in the item field because later clicks, sharing, the
                        // car card and the follow check all read it.
                        item = result.getResult();
                        // A null record leaves the views empty, but the loading dialog is still
                        // cancelled below.
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.getIntroduction())) {
                                mTvVideoIntroduction.setText(item.getIntroduction());
                                mTvVideoIntroduction.setVisibility(View.VISIBLE);
                            }
                            mTvVideoTitle.setText(item.getTitle());
                            mTvPlayName.setText(item.getOwner_user_name());
                            mTvPlayTime.setText(AppDateMgr.formatDateTimeLan(item.getPublish_time_long()));
                            GlideLoadUtils.getInstance().glideLoad(mContext, item.getOwner_user_avatar(), R.drawable.shape_news_head_pic, mIvUserHeadPic);
                            // Must be assigned before bindViews, which reads this field to pick
                            // the URL to play.
                            videoList = item.getVideo_url_list();
                            bindViews(item.getImageHigh());
                            //初始化标签
                            setFlowTagLayoutView(item.getContent_tags_relation_list(), item.getVideo_car_relation_list());
                            //初始化相关推荐
                            getRelationList(item);
                            //查询是否关注该用户
                            checkFollowStatus(item.getOwner_id());
                            // 卡片数据加载
                            initCarCard(item.getVideo_car_relation_list());
                            // Both cards use only the first car relation of the video.
                            initDealerCard(item.getVideo_car_relation_list());
                        }
                        loadingUtils.cancelLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.cancelLoading();
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());

        // 记录浏览记录
        if (type == 0 && LoginUtil.isLogin()) {
            service.insertBrowseHistory(videoType, videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            int resultData = result.getResult();
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    }, new ErrorCallBack());
        }
    }

    /**
     * Hides the car card's image view and sets the colours of its two text lines.
     */
    private void initView() {
        carInfoTextView.setVisibility(View.GONE);
        carInfoText.setTextColor(getResources().getColor(R.color.color_regular_text));
        carInfoSummary.setTextColor(getResources().getColor(R.color.color_secondary_text));
    }

    /**
     * Shows the follow button in its correct state for the given user id; an empty id leaves the
     * button untouched. Without a user token it shows the plain follow style and sends no request.
     */
    private void checkFollowStatus(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!TextUtils.isEmpty(Consts.USER_TOKEN)) {
            service.checkFollowStatus(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            // The state changes only on return code 0. A result of 1 means
                            // following; any other value means not following.
                            if (result.getReturncode() == 0) {
                                isFollow = result.getResult() == 1;
                                authorFollowView.setText(isFollow ? getString(R.string.following) : getString(R.string.follow));
                                // The plus icon appears only on the not-following style.
                                Drawable drawable = isFollow ? null : getResources().getDrawable(R.mipmap.iv_plus);
                                authorFollowView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                authorFollowView.setBackgroundResource(isFollow ? R.drawable.button_normal_bg : R.drawable.button_focus_bg);
                                authorFollowView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    }, new ErrorCallBack());
        } else {
            authorFollowView.setText(getString(R.string.follow));
            authorFollowView.setBackgroundResource(R.drawable.button_focus_bg);
            authorFollowView.setVisibility(View.VISIBLE);
        }
        authorFollowView.getText().length();
    }

    /**
     * Comma-joined content tag ids built by setFlowTagLayoutView and sent as "content_tag_id" in
     * card analytics. For tags with ids 12 and none it is "12,", because a missing id adds an
     * empty entry. It stays null until a non-null tag list is processed.
     */
    private String contentTags;

    /**
     * Loads the car card for the first car relation, looked up by its sub-series id. An empty or
     * null list returns at once and leaves the card hidden.
     */
    private void initCarCard(List<NewsItem.VideoCarRelationListBean> relationList) {
        if (relationList == null || relationList.isEmpty()) {
            return;
        }
        NewsItem.VideoCarRelationListBean relationListBean = relationList.get(0);
        int carId = relationListBean.getSeries_sub_id();
        // Debug builds send an empty source; other builds send "koubei".
        String source = UrlContact.DEBUG ? "" : "koubei";

        service.getCarCardInfo(source, carId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CarCardBean>() {
            @Override
            public void accept(CarCardBean carCardBean) throws Exception {
                // The card shows only for return code 0 with a non-empty result, and only the
                // first result is used.
                if (carCardBean.getReturncode() == 0 && carCardBean != null && !carCardBean.getResult().isEmpty()) {
                    CarCardBean.Result result = carCardBean.getResult().get(0);
                    String coverImageUrl = result.getLogo();
                    GlideLoadUtils.getInstance().glideLoad(mContext, coverImageUrl, carPic);
                    carInfoText.setText(String.format("%s %s", result.getBrandName(), result.getSubSeriesName()));
                    List<String> subSeriesParameters = result.getSubSeriesParameters();
                    boolean isFirst = true;
                    StringBuilder sb = new StringBuilder();
                    // Joins the sub-series parameters with single spaces and no separator at
                    // either end, e.g. ["2.0L", "Petrol"] becomes "2.0L Petrol".
                    for (String subSeriesParameter : subSeriesParameters) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            sb.append(" ");
                        }
                        sb.append(subSeriesParameter);
                    }
                    String carInfoStr = sb.toString();
                    carInfoSummary.setText(carInfoStr);
                    // Shown only after its content is set, and the show event is reported right
                    // after.
                    carCardLayout.setVisibility(View.VISIBLE);
                    //上报
                    UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
                    umsEvent.setObject_id(videoId);
                    umsEvent.setObject_type(objType);
                    if (!TextUtils.isEmpty(rType)) {
                        umsEvent.setRtype(rType);
                    }
                    // Every card event from this screen uses this source id.
                    umsEvent.setSource_id("18195");
                    HashMap<String, String> map = new HashMap<>(2);
                    map.put("brand_id", relationListBean.getBrand_id() + "");
                    map.put("series_id", relationListBean.getSeries_id() + "");
                    map.put("content_tag_id", contentTags);
                    umsEvent.setExtraParams(map);

                    UmsHelper.onEvent(mContext, "car_card_show", "news_video", UmsParamUtil.getParams(umsEvent));

                }
            }
        }, new ErrorCallBack());
    }

    private StoctListBean.ResultBean.ListBean dealerListBean;

    /**
     * Asks the dealer stock API for new cars of the first relation's brand and series, sorted by
     * ascending price with a page size of 1. The first returned listing fills the card and is kept
     * for the click handler.
     */
    private void initDealerCard(List<NewsItem.VideoCarRelationListBean> relationList) {
        if (relationList == null || relationList.isEmpty()) {
            return;
        }
        NewsItem.VideoCarRelationListBean relationListBean = relationList.get(0);
        Map<String, String> querymap = new HashMap<>();
        querymap.put("isNew", "1");
        querymap.put("sortkey", "priceAsc");
        querymap.put("makeId", relationListBean.getBrand_id() + "");
        querymap.put("modelIds", relationListBean.getSeries_id() + "");
        querymap.put("pageSize", "1");

        // Goes straight to the dealer base URL through RxHttp rather than through service, so the
        // callback shape differs from the other requests.
        RxHttp.get("openapi/stock/list").baseUrl(UrlContact.BASEUR_DEALER).params(querymap).execute(new SimpleCallBack<StoctListBean.ResultBean>() {
                                                                                                               @Override
                                                                                                               public void onSuccess(StoctListBean.ResultBean resultbean) {
                                                                                                                   if (resultbean != null && resultbean.getList() != null && !resultbean.getList().isEmpty()) {
                                                                                                                       dealerCardLayout.setVisibility(View.VISIBLE);
                                                                                                                       dealerListBean = resultbean.getList().get(0);
                                                                                                                       // The corner radius is 5dp, converted to pixels for
                                                                                                                       // the image loader.
                                                                                                                       int round = DensityUtils.dip2px(mContext, 5);
                                                                                                                       GlideLoadUtils.load(mContext, dealerListBean.getCoverimg(), R.mipmap.error_car_bg, round, dealerCarPic);


                                                                                                                       // Appends make, model and variant only when
                                                                                                                       // non-empty. Model and variant each get a leading
                                                                                                                       // space, so a missing make leaves the text starting
                                                                                                                       // with a space.
                                                                                                                       StringBuffer makenameModel = new StringBuffer();
                                                                                                                       if (!TextUtils.isEmpty(dealerListBean.getMakename())) {
                                                                                                                           makenameModel.append(dealerListBean.getMakename());
                                                                                                                       }
                                                                                                                       if (!TextUtils.isEmpty(dealerListBean.getModelname())) {
                                                                                                                           makenameModel.append(" ");
                                                                                                                           makenameModel.append(dealerListBean.getModelname());
                                                                                                                       }
                                                                                                                       if (!TextUtils.isEmpty(dealerListBean.getVariant())) {
                                                                                                                           makenameModel.append(" ");
                                                                                                                           makenameModel.append(dealerListBean.getVariant());
                                                                                                                       }
                                                                                                                       dealerCarInfo.setText(makenameModel.toString());

                                                                                                                       // Holds the price line first and then the mileage.
                                                                                                                       // It is filled inside the try, so a parse failure
                                                                                                                       // keeps whatever was appended before the error.
                                                                                                                       StringBuilder rmileage = new StringBuilder();
                                                                                                                       // If the price can't be parsed, nothing has been
                                                                                                                       // appended yet and the line ends up empty. A bad
                                                                                                                       // mileage keeps the price text.
                                                                                                                       try {
                                                                                                                           String price;
                                                                                                                           boolean isLanguageDe = Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType());
                                                                                                                           Double tmpPrice = Double.parseDouble(dealerListBean.getPrice());

                                                                                                                           if (!isLanguageDe) {
                                                                                                                               // Non-German display keeps one decimal and then
                                                                                                                               // drops a trailing ".0". In a comma-grouping locale,
                                                                                                                               // 12345.0 becomes "12,345.0" and then "£ 12,345",
                                                                                                                               // while 12345.5 stays "£ 12,345.5".
                                                                                                                               DecimalFormat format = new DecimalFormat("#,###.0");
                                                                                                                               price = format.format(tmpPrice);
                                                                                                                               if (price.endsWith(".0")) {
                                                                                                                                   price = price.replace(".0", "");
                                                                                                                               }
                                                                                                                               rmileage.append("£ ").append(price);
                                                                                                                           } else {
                                                                                                                               // A price flagged 0 here gets its tax added. A price
                                                                                                                               // of 10000 with taxRate 19 becomes 10000 × 1.19 =
                                                                                                                               // 11900.
                                                                                                                               if (dealerListBean.getIspriceplusvat() == 0) {
                                                                                                                                   tmpPrice = tmpPrice * (1 + (double) (dealerListBean.getTaxRate()) / 100);
                                                                                                                               }
                                                                                                                               // 探测小数部分
                                                                                                                               long tmpLongVal = tmpPrice.longValue();
                                                                                                                               BigDecimal b1 = new BigDecimal(Double.toString(tmpPrice));
                                                                                                                               BigDecimal b2 = new BigDecimal(Double.toString(tmpLongVal));
                                                                                                                               DecimalFormat format = new DecimalFormat("#,###");
                                                                                                                               // 千分位处理成点， 不显示小数
                                                                                                                               String priceDecimal = format.format(tmpLongVal).replace(",", ".");
                                                                                                                               rmileage.append(priceDecimal);
                                                                                                                               if (b1.subtract(b2).doubleValue() > 0) {
                                                                                                                                   rmileage.append(",-");
                                                                                                                               }
                                                                                                                               rmileage.append(" €").append(" (inkl.MwSt.)");
                                                                                                                           }
                                                                                                                           // Mileage is added only when it is non-empty and not
                                                                                                                           // "0". For "45000" this appends ", 45,000" (",
                                                                                                                           // 45.000" in German) followed by the distance unit
                                                                                                                           // string.
                                                                                                                           if (!TextUtils.isEmpty(dealerListBean.getMileage()) && !"0".equals(dealerListBean.getMileage())) {
                                                                                                                               Double tmpMileage = Double.parseDouble(dealerListBean.getMileage());
                                                                                                                               DecimalFormat format = new DecimalFormat("#,###");
                                                                                                                               String mileage;
                                                                                                                               if (isLanguageDe) {
                                                                                                                                   mileage = format.format(tmpMileage).replace(",", ".");
                                                                                                                               } else {
                                                                                                                                   mileage = format.format(tmpMileage);
                                                                                                                               }
                                                                                                                               rmileage.append(", ").append(mileage).append(" ").append(getString(R.string.dealer_card_distance_unit));
                                                                                                                           }
                                                                                                                       } catch (Exception e) {
                                                                                                                           e.printStackTrace();
                                                                                                                       }
                                                                                                                       dealerCarParam.setText(rmileage.toString());

                                                                                                                       //上报
                                                                                                                       UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
                                                                                                                       umsEvent.setObject_id(videoId);
                                                                                                                       umsEvent.setObject_type(objType);
                                                                                                                       if (!TextUtils.isEmpty(rType)) {
                                                                                                                           umsEvent.setRtype(rType);
                                                                                                                       }
                                                                                                                       // The object id set from videoId above is replaced
                                                                                                                       // by the listing id here, so the event carries the
                                                                                                                       // listing id, the dealer id and the product id.
                                                                                                                       umsEvent.setSource_id("18195");
                                                                                                                       umsEvent.setObject_id(dealerListBean.getId());
                                                                                                                       umsEvent.setDealer_id(dealerListBean.getDealerid());
                                                                                                                       HashMap<String, String> map = new HashMap<>(2);
                                                                                                                       map.put("product_id", dealerListBean.getId());
                                                                                                                       map.put("brand_id", relationListBean.getBrand_id() + "");
                                                                                                                       map.put("series_id", relationListBean.getSeries_id() + "");
                                                                                                                       map.put("content_tag_id", contentTags);
                                                                                                                       umsEvent.setExtraParams(map);
                                                                                                                       UmsHelper.onEvent(mContext, "stock_card_show", "news_video", UmsParamUtil.getParams(umsEvent));

                                                                                                                   } else {
                                                                                                                       // An empty or missing list keeps the card hidden,
                                                                                                                       // and dealerListBean keeps its previous value.
                                                                                                                       dealerCardLayout.setVisibility(View.GONE);
                                                                                                                   }

                                                                                                               }

                                                                                                               @Override
                                                                                                               public void onError(ApiException e) {
                                                                                                                   dealerCardLayout.setVisibility(View.GONE);
                                                                                                               }
                                                                                                           }
        );


    }


    /**
     * Requests related videos for this record. It sends the first car relation's series id, or an
     * empty string when there is none (0), and a language code of 1 for the GB language and 2
     * otherwise.
     */
    private void getRelationList(NewsItem item) {
        int seriesId = 0;
        List<NewsItem.VideoCarRelationListBean> video_car_relation_list = item.getVideo_car_relation_list();
        if (video_car_relation_list != null && item.getVideo_car_relation_list().size() > 0) {
            seriesId = item.getVideo_car_relation_list().get(0).getSeries_id();
        }
        service.getVideoDetailRecommend(
                item.getId(),
                800002,
                String.valueOf(seriesId).equals("0") ? "" : String.valueOf(seriesId),
                item.getTitle(),
                objType,
                "-1",
                "android",
                "",
                "",
                "3",
                "1",
                "app",
                "2",
                "",
                String.valueOf(LanguageUtil.getLanguageType().equals(Language.LANGUAGE_GB.getLanguage()) ? 1 : 2)

        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<VideoDetailRecommendBean>>() {
            @Override
            public void onSuccess(HttpResult<VideoDetailRecommendBean> result) {
                // The "related" heading shows only when the result holds at least one entry.
                mTvRelatedReads.setVisibility(result != null && result.getResult() != null && result.getResult().getList().size() > 0 ? View.VISIBLE : View.GONE);
                if (result != null && result.getResult() != null) {
                    // Any non-null result is handed to the adapter, including an empty list.
                    mRecommendAdapter.setData(result.getResult().getList());
                }
            }

            @Override
            public void onError(String msg) {
                MyLog.e("", "onError message:" + msg);
            }
        }, new ErrorCallBack());
    }

    /**
     * Builds the hashtag row from three parallel lists that share one index per tag. typeList
     * holds a kind code (1 content tag, 2 brand, 3 series, 4 sub-series), tagList the label with
     * "#" and idList the id. The click handler below uses a tag's position to pick the matching
     * entries.
     */
    private void setFlowTagLayoutView(List<NewsItem.ContentTagsRelationListBean> contentTagList, List<NewsItem.VideoCarRelationListBean> carList) {
        List<Integer> typeList = new ArrayList<>();
        List<String> tagList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // contentTags is reset only when a tag list exists; with a null list it keeps any earlier
        // value.
        if (contentTagList != null) {
            contentTags = "";
            boolean isFirst = true;
            for (NewsItem.ContentTagsRelationListBean bean : contentTagList) {
                if (!TextUtils.isEmpty(bean.getTag_show_name())) {
                    typeList.add(1);
                    tagList.add("#" + bean.getTag_show_name());
                    String tagId = "";
                    // Ids of 0 or below become an empty string, both in idList and in contentTags.
                    if (bean.getTag_id() > 0) {
                        tagId = String.valueOf(bean.getTag_id());
                    }
                    idList.add(tagId);
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        contentTags = contentTags.concat(",");
                    }
                    contentTags = contentTags.concat(tagId);
                }
            }
        }
        // Each car relation can add up to three tags: its brand, its series and its sub-series,
        // skipping any with an empty name.
        if (carList != null) {
            for (NewsItem.VideoCarRelationListBean bean : carList) {
                if (!TextUtils.isEmpty(bean.getBrand_name())) {
                    typeList.add(2);
                    tagList.add("#" + bean.getBrand_name());
                    idList.add(bean.getBrand_id() + "");
                }
                if (!TextUtils.isEmpty(bean.getSeries_name())) {
                    typeList.add(3);
                    tagList.add("#" + bean.getSeries_name());
                    idList.add(bean.getSeries_id() + "");
                }
                // A sub-series named like its series is skipped to avoid a duplicate tag, e.g.
                // series "Golf" with sub-series "Golf" adds only one "#Golf".
                if (!TextUtils.equals(bean.getSeries_name(), bean.getSeries_sub_name()) && !TextUtils.isEmpty(bean.getSeries_sub_name())) {
                    typeList.add(4);
                    tagList.add("#" + bean.getSeries_sub_name());
                    idList.add(bean.getSeries_sub_id() + "");
                }
            }
        }
        // The row stays hidden when no tag had a name.
        mTagsLayout.setVisibility(tagList.size() > 0 ? View.VISIBLE : View.GONE);
        mFlowTagsLayout.addTags(tagList);
        // The kind of the tapped tag picks the extra key that carries its id to
        // ContentTagActivity. A kind outside 1 to 4 would send only the name.
        mFlowTagsLayout.setTagClickListener(position -> {
            Intent intent = new Intent();
            int type = typeList.get(position);
            if (type == 1) {
                // 碎片标签
                intent.putExtra("tag_id", idList.get(position));
            } else if (type == 2) {
                // 品牌
                intent.putExtra("car_brand_ids", idList.get(position));
            } else if (type == 3) {
                // 车型
                intent.putExtra("cms_series_ids", idList.get(position));
            } else if (type == 4) {
                // 子车型
                intent.putExtra("sub_cms_series_ids", idList.get(position));
            }
            // Removes every "#", including any that appear inside the name itself.
            intent.putExtra("tag_name", tagList.get(position).replaceAll("#", ""));
            intent.setClass(this, ContentTagActivity.class);
            startActivity(intent);
        });

    }

    /**
     * Handles the annotated views. It also receives the title bar's right control, registered in
     * onCreate, which is why iv_right appears below without being listed. Each branch starts from
     * an entity holding videoId and objType.
     */
    @OnClick({R.id.tv_news_go_comment, R.id.tv_news_like, R.id.tv_news_comment, R.id.iv_share, R.id.tv_author_follow
    ,R.id.car_card_layout,R.id.dealer_card_layout})
    @Override
    public void onClick(View v) {
        UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
        umsEvent.setObject_id(videoId);
        umsEvent.setObject_type(objType);
        switch (v.getId()) {
            // Opens the share sheet and then tells the server a share happened. That request's
            // outcome is only logged.
            case R.id.iv_share:
                UmsHelper.onEvent(mContext, "object_share_click", "series_intro_video", UmsParamUtil.getParams(umsEvent));
                share();
                service.postShareCallback("2", videoId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                            @Override
                            public void onSuccess(HttpResult<Integer> result) {
                                MyLog.i("NewsPlayVideoActivity", "post share call onShare onSuccess");
                            }

                            @Override
                            public void onError(String msg) {
                                MyLog.e("NewsPlayVideoActivity", "post share call onShare onError");
                            }

                            @Override
                            public void accept(HttpResult<Integer> integerHttpResult) throws Exception {
                                MyLog.i("NewsPlayVideoActivity", "post share call onShare accept");
                            }
                        }, new ErrorCallBack());
                break;
            case R.id.iv_right:
                showPop();
                break;
            // Opens the comment list in NewsWebActivity for this video, passing videoType as
            // "appId".
            case R.id.tv_news_comment:
                UmsHelper.onEvent(mContext, "object_more_comment_click", "news_video", UmsParamUtil.getParams(umsEvent));
                Intent intent = new Intent(mContext, NewsWebActivity.class);
                intent.putExtra("id", videoId);
                intent.putExtra("appId", videoType);
                intent.putExtra("isComment", true);
                startActivity(intent);
                break;
            case R.id.tv_news_go_comment://评论
                UmsHelper.onEvent(mContext, "object_comment_click", "news_video", UmsParamUtil.getParams(umsEvent));
                // Without a user token it opens sign-in and returns, so no comment dialog appears.
                if (TextUtils.isEmpty(Consts.USER_TOKEN)) {
                    startActivity(new Intent(mContext, SignInActivity.class));
                    return;
                }
                showCommentDialog();
                break;
            case R.id.tv_news_like://点赞
                UmsHelper.onEvent(mContext, "object_like_click", "news_video", UmsParamUtil.getParams(umsEvent));
                // isNoLogin returns true when a token exists; otherwise it opens sign-in and
                // returns false, and the like is not sent.
                if (isNoLogin()) {
                    setLikeOrCancel();
                }
                break;
            case R.id.tv_author_follow:
                // isFollow decides the direction, so a failed status check leaves the button
                // acting as follow.
                if (isFollow) {
                    cancelFollowUser();
                } else {
                    followUser();
                }
                break;
            case R.id.car_card_layout:
                startCarSystemActivity();
                break;
            case R.id.dealer_card_layout:
                startDealerActivity();
                break;

        }

    }

    /**
     * Reports a car-card click and opens CarSystemSummaryActivity for the first car relation,
     * passing its series and sub-series ids as strings and the sub-series name.
     */
    private void startCarSystemActivity() {
        if (item ==null &&item.getVideo_car_relation_list() ==null &&item.getVideo_car_relation_list().isEmpty()  ) {
            return;
        }

        //上报
        UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
        umsEvent.setObject_id(videoId);
        umsEvent.setObject_type(objType);
        umsEvent.setSource_id("18195");
        HashMap<String, String> map = new HashMap<>();
        map.put("content_tag_id", contentTags);
        umsEvent.setExtraParams(map);

        UmsHelper.onEvent(mContext, "car_card_click", "news_video", UmsParamUtil.getParams(umsEvent));

        NewsItem.VideoCarRelationListBean listBean = item.getVideo_car_relation_list().get(0);
        Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("id", listBean.getSeries_id() + "");
        intent.putExtra("idSub", listBean.getSeries_sub_id() + "");
        intent.putExtra("name", listBean.getSeries_sub_name());
        mContext.startActivity(intent);
    }

    /**
     * Works only after initDealerCard has kept a listing; until then a tap does nothing. It
     * reports the click with dealer and product ids, then opens SearchCarInfoActivity with a
     * details object built from that listing.
     */
    private void startDealerActivity() {
        if (dealerListBean == null) {
            return;
        }

        //上报
        UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
        umsEvent.setObject_id(videoId);
        umsEvent.setObject_type(objType);
        umsEvent.setDealer_id(dealerListBean.getDealerid());
        HashMap<String, String> map = new HashMap<>();
        map.put("product_id",dealerListBean.getId());
        map.put("content_tag_id", contentTags);
        umsEvent.setExtraParams(map);

        UmsHelper.onEvent(mContext, "stock_card_click", "news_video", UmsParamUtil.getParams(umsEvent));


        DealerCarDeatilsBean deatilsBean = new DealerCarDeatilsBean(dealerListBean.getDealerid(),dealerListBean.getMakename(),
                dealerListBean.getModelname(), dealerListBean.getId(),dealerListBean.getPrice(), dealerListBean.getRrp(),
                dealerListBean.getUserCollection());
        Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
        intent.putExtra("listBean",deatilsBean);
        mContext.startActivity(intent);
    }

    /**
     * Sends 1 to like when not liked and 0 to cancel when liked; the local variable type here is
     * this action, not the field. Only success flips isPraise and adjusts the count. With a count
     * of 5 and no like, a tap sends 1, isPraise becomes true and the count shows 6.
     */
    private void setLikeOrCancel() {
        int type = isPraise ? 0 : 1;
        service.setLikeOrCancle(videoType, videoId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        isPraise = !isPraise;
                        setLikeIcon(false);
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    //    点赞状态
    private void setLikeIcon(boolean initData) {
        // With initData true only the icon changes, because the count came from the server. With
        // false, the count moves by one toward the new state and is clamped so 0 − 1 shows 0.
        // setBounds is needed because setCompoundDrawables draws with the bounds as given.
        if (isPraise) {
            if (!initData) {
                praiseCount++;
                mTvNewsLike.setText(praiseCount + "");
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.iv_like_have);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvNewsLike.setCompoundDrawables(drawable, null, null, null);
        } else {
            if (!initData) {
                praiseCount--;
                praiseCount = praiseCount <= 0 ? 0 : praiseCount;
                mTvNewsLike.setText(praiseCount + "");
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.iv_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvNewsLike.setCompoundDrawables(drawable, null, null, null);
        }
    }

    //登录判断
    private boolean isNoLogin() {
        // Login test by user token only. It opens sign-in as a side effect when the token is
        // missing.
        if (TextUtils.isEmpty(Consts.USER_TOKEN)) {
            startActivity(new Intent(mContext, SignInActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Video record from getVideoInfo; it is null until that request succeeds.
     */
    private NewsItem item;

    /**
     * Starts playback of the last URL in videoList, preferring the preload manager's proxy URL and
     * falling back to the raw URL when the proxy is empty. With no URLs it returns at once, so the
     * player is never configured. The prepare view gets the record's high-resolution image as its
     * cover, and controller and scale type are set before start().
     */
    private void bindViews(String imgUrl) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // Registers the URL with the preload cache before asking for its play URL; onDestroy
        // removes the same task.
        PreloadManager.getInstance(NewsPlayVideoActivity.this).addPreloadTask(videoList.get(videoList.size() - 1), 0);
        String proxyUrl = PreloadManager.getInstance(NewsPlayVideoActivity.this).getPlayUrl(videoList.get(videoList.size() - 1));
        if (!TextUtils.isEmpty(proxyUrl)) {
            player.setUrl(proxyUrl);
        } else {
            player.setUrl((videoList.get(videoList.size() - 1)));
        }

        //创建MyStandardVideoController对象
        MyStandardVideoController controller = new MyStandardVideoController(this);
        PrepareView prepareView = new PrepareView(this); //准备播放界面
        controller.addControlComponent(new MyCompleteView(this));//自定义播放完成界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        Glide.with(mContext).load(imgUrl).into(thumb);
        controller.addControlComponent(prepareView);
        VodControlView vodControlView = new VodControlView(this);
        controller.addControlComponent(vodControlView);
        player.setVideoController(controller);
        player.setScreenScaleType(screenScaleType);
        player.start();
    }

    /**
     * Set when follow is tapped while logged out, and not reset afterwards, so every later
     * onResume rechecks follow status once item exists.
     */
    private boolean needCheckFromLogin = false;

    /**
     * 关注用户
     */
    private void followUser() {
        // When the login check fails, it only marks needCheckFromLogin so the next onResume
        // refreshes the button. Without an item or an owner id it does nothing.
        if (LoginUtil.isLogin(this)) {
            if (item == null || TextUtils.isEmpty(item.getOwner_id())) {
                return;
            }
            // Disables the button until the request answers, so repeated taps can't send duplicate
            // follow requests; both callbacks enable it again.
            authorFollowView.setClickable(false);
            service.followedUser(item.getOwner_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            authorFollowView.setClickable(true);
                            // Only return code 0 switches the button to the following text and
                            // background.
                            if (result.getReturncode() == 0) {
                                AppToastMgr.shortToast(mContext, getString(R.string.follow_success), 0);
                                isFollow = true;
                                authorFollowView.setText(isFollow ? getString(R.string.following) : getString(R.string.follow));
                                authorFollowView.setBackgroundResource(isFollow ? R.drawable.button_normal_bg : R.drawable.button_focus_bg);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            authorFollowView.setClickable(true);
                            // Error text is shown only in debug builds; users see no message.
                            if (UrlContact.DEBUG) {
                                AppToastMgr.shortToast(mContext, msg, 1);
                            }

                        }
                    }, new ErrorCallBack());
        } else {
            needCheckFromLogin = true;
        }

    }

    /**
     * 取消关注用户
     */
    private void cancelFollowUser() {
        // Unfollows the owner of the video, disabling the button until the response arrives. Only
        // return code 0 switches it back to the follow style.
        if (!isFollow) {
            return;
        }
        authorFollowView.setClickable(false);
        service.cancelFollowUser(item.getOwner_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        authorFollowView.setClickable(true);
                        if (result.getReturncode() == 0) {
                            isFollow = false;
                            authorFollowView.setText(isFollow ? getString(R.string.following) : getString(R.string.follow));
                            authorFollowView.setBackgroundResource(isFollow ? R.drawable.button_normal_bg : R.drawable.button_focus_bg);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        authorFollowView.setClickable(true);
                        if (UrlContact.DEBUG) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }
                }, new ErrorCallBack());

    }

    /**
     * Creates the comment dialog on first use and reuses it afterwards; posted text comes back
     * through onPostComment.
     */
    private void showCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(mContext);
            mCommentDialog.setPostListener(this);
        }
        mCommentDialog.showDialog();
    }

    /**
     * Creates the popup once with save and share items. The save state is set on every show
     * because isSave may have changed since the last time, and the popup drops down below the
     * title bar's right view.
     */
    private void showPop() {
        if (mFunctionPopWindow == null) {
            mFunctionPopWindow = new FunctionPopWindow(mContext);
            mFunctionPopWindow.showSaveAndShareItem();
            mFunctionPopWindow.setItemClickListener(this);
        }
        mFunctionPopWindow.setSaveState(isSave);
        View view = mTlPlayVideo.getRightView();
        mFunctionPopWindow.showAsDropDown(view);
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press itself, the activity stays open; otherwise it
        // closes normally.
        if (player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Tells the popup items apart by comparing their text with the save and share string
     * resources. Saving also requires LoginUtil.isLogin(this) to pass.
     */
    @Override
    public void onItemClick(String content) {
        UmsParamUtil.UmsParamsEntity umsEvent = new UmsParamUtil.UmsParamsEntity();
        umsEvent.setObject_id(videoId);
        umsEvent.setObject_type(objType);
        if (TextUtils.equals(content, getResources().getString(R.string.function_pop_save))) {
            UmsHelper.onEvent(mContext, "object_save_click", "series_intro_video", UmsParamUtil.getParams(umsEvent));
            if (LoginUtil.isLogin(this)) {
                setSave();
            }

        } else if (TextUtils.equals(content, getResources().getString(R.string.function_pop_share))) {
            UmsHelper.onEvent(mContext, "object_share_click", "series_intro_video", UmsParamUtil.getParams(umsEvent));
            share();
        }
    }

    //分享
    private void share() {
        // Any language other than GB uses the DE region. The shared text is the title, or an empty
        // string without a record, plus a web link built from that region and videoId.
        Language language = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_GB.getLanguage()) ? Language.LANGUAGE_GB : Language.LANGUAGE_DE;
        String webRegion = language.getRegion();
        ShareUtils.shareText(mContext, item != null && !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "", "https://m.video-portal.example/" + webRegion + "/news/video/" + videoId);
    }

    /**
     * Unsaves when isSave is true and saves otherwise. The flag changes only on success, so a
     * failed request leaves the popup showing the old state.
     */
    private void setSave() {
        if (isSave) {
            service.setCancelSave(videoType, videoId + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            isSave = false;
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        } else {
            service.setSave(videoType, videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onSuccess(HttpResult<Integer> result) {
                            isSave = true;
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        }
    }

    /**
     * Posts a top-level reply and ignores empty text. On success it adds one to the number shown:
     * "12" becomes "13". If the shown text isn't a number, it falls back to replayCount + 1.
     */
    @Override
    public void onPostComment(String content) {
        if (!TextUtils.isEmpty(content)) {
            service.createReply(videoType, videoId, 0, "0", content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            AppToastMgr.shortToast(mContext, result.getMessage(), 0);
                            if (!TextUtils.isEmpty(videoId)) {
                                try {
                                    if (mTvNewsComment.getText() != null) {
                                        int commentSize = Integer.parseInt(mTvNewsComment.getText().toString());
                                        int newSize = commentSize + 1;
                                        mTvNewsComment.setText(newSize + "");
                                    }
                                } catch (Exception e) {
                                    mTvNewsComment.setText((replayCount + 1) + "");
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());

        }
    }

    /**
     * Opens another instance of this activity for the tapped recommendation. It passes the id as a
     * string, the reply and like counts, the object type, the thumbnail URL and this screen's type
     * under "appId".
     */
    @Override
    public void onVideoDetailRecommendItem(VideoDetailRecommendBean.ListBean mBean) {
        Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", mBean.getObjid() + "");
        intent.putExtra("replayCount", mBean.getReplycount());
        intent.putExtra("praiseCount", mBean.getLikecount());
        intent.putExtra("objtype", mBean.getDatatype());
        intent.putExtra("appId", type);
        intent.putExtra("videoThumb", mBean.getImgurl());
        mContext.startActivity(intent);
    }
}
