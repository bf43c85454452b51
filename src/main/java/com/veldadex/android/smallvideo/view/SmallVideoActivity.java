/*
 * A ViewPager shows mVideoList one video to a page, and a single VideoView is moved into whichever
 * page is selected, so only one video plays at a time. The start comes either from a feed page
 * passed in the intent or from one video fetched by id. loadNextPage then appends further feed
 * pages when the user nears the end, guarded by mPageIndex, isLoading and isHaveMore. startPlay
 * prefers PreloadManager's cached file, and it shares one analytics params object with the page,
 * the adapter and the comment drawer. Likes and unlikes are tracked in mLikedIds, which only knows
 * about likes made on this screen.
 */
package com.veldadex.android.smallvideo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NumberFormatUtil;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.view.videoview.MyStandardVideoController;
import com.veldadex.android.smallvideo.adapter.SmallVideoAdapter;
import com.veldadex.android.smallvideo.adapter.SmallVideoHolder;
import com.veldadex.android.smallvideo.bean.SmallVideoBean;
import com.veldadex.android.smallvideo.cache.PreloadManager;
import com.veldadex.android.ums.UmsParamUtil;
import com.dueeeke.videoplayer.player.VideoView;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Short videos, one a page: swiping moves the player to the next video, and the pages near the end
 * load the next page of the feed. Opened with "id" (one video), or with a page of the user stories
 * feed: "smallVideoData" (its JSON), "pageIndex" (its number) and "index" (the video to show first).
 */
public class SmallVideoActivity extends BaseActivity {

    private static final String TAG = "SmallVideoActivity";
    /**
     * A page with fewer than 20 videos is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    /** obj_type of a video in the like and comment requests */
    private static final int VIDEO_OBJ_TYPE = 2;

    private ViewPager mViewPager;
    private CommentDrawer mCommentDrawer;
    private SmallVideoAdapter mAdapter;
    private VideoView mVideoView;
    /**
     * The one list every page is built from; it is handed to the adapter again after each append.
     */
    private final List<SmallVideoBean.Data> mVideoList = new ArrayList<>();
    /**
     * Starts empty, so the first tap on any video always sends a like, not an unlike.
     */
    private final Set<Long> mLikedIds = new HashSet<>();
    /**
     * -1 means nothing is playing yet; startPlay skips a position equal to this, so selecting the
     * same page again does not restart the video.
     */
    private int mCurrentPosition = -1;
    /** The feed page loaded last; 0 when the screen shows a single video, which has no feed. */
    private int mPageIndex;
    /**
     * Set while a page request is in flight, so swipes near the end cannot send the same page
     * twice.
     */
    private boolean isLoading;
    private boolean isHaveMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video);
        mViewPager = findViewById(R.id.small_video_pager);
        mCommentDrawer = findViewById(R.id.small_video_comment_drawer);

        // The only player; startPlay detaches it from the old page and adds it to the new one.
        mVideoView = new VideoView(this);
        mVideoView.setLooping(true);

        mAdapter = new SmallVideoAdapter();
        mAdapter.setVideoClickListener(this::onVideoClick);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startPlay(position);
                // With 20 videos, selecting position 18 or 19 asks for the next page.
                if (position >= mVideoList.size() - 2) {
                    loadNextPage();
                }
            }
        });

        Intent intent = getIntent();
        String smallVideoData = intent.getStringExtra("smallVideoData");
        SmallVideoBean page = TextUtils.isEmpty(smallVideoData) ? null : new Gson().fromJson(smallVideoData, SmallVideoBean.class);
        if (page != null && page.getData() != null && !page.getData().isEmpty()) {
            // A missing or non-numeric "pageIndex" counts as 1; a value of 0 or less turns feed
            // paging off.
            mPageIndex = parseInt(intent.getStringExtra("pageIndex"), 1);
            int index = parseInt(intent.getStringExtra("index"), 0);
            // The start index is clamped into the page, so 7 in a five-video page shows item 4 and
            // -3 shows item 0.
            showVideos(page.getData(), Math.min(Math.max(index, 0), page.getData().size() - 1));
        } else {
            // This path is taken when there is no JSON, it cannot be parsed into data, or it holds
            // no videos.
            loadVideo(intent.getStringExtra("id"));
        }
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a missing extra gets the
     * default.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void showVideos(List<SmallVideoBean.Data> videos, int index) {
        // Appended, not replaced, which keeps positions already in the pager valid.
        mVideoList.addAll(videos);
        mAdapter.setData(mVideoList);
        // Passing false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(index, false);
        // The pages are laid out on the next pass, then the player goes into the current one.
        mViewPager.post(() -> startPlay(mViewPager.getCurrentItem()));
    }

    private void loadVideo(String id) {
        // With no id there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        RxHttp.get("video/video/query_videoinfo")
                .baseUrl(UrlContact.BASE_URL)
                .params("videoId", id)
                .execute(new SimpleCallBack<SmallVideoBean.Data>() {
                    @Override
                    public void onSuccess(SmallVideoBean.Data video) {
                        if (video != null) {
                            List<SmallVideoBean.Data> videos = new ArrayList<>();
                            videos.add(video);
                            showVideos(videos, 0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On error this is only logged, and the pager stays empty.
                        MyLog.e(TAG, "query_videoinfo >> " + e.getMessage());
                    }
                });
    }

    /**
     * Asks for the feed page after the last one shown, as the user stories list does.
     */
    private void loadNextPage() {
        // mPageIndex is 0 for a single video opened by id, so that view never pages.
        if (mPageIndex <= 0 || isLoading || !isHaveMore) {
            return;
        }
        isLoading = true;
        RxHttp.get("video/feature_video/query_short_videolist_with_page")
                .baseUrl(UrlContact.BASE_URL)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .params("pageNumber", String.valueOf(mPageIndex + 1))
                .params("pagesize", String.valueOf(PAGE_SIZE))
                .execute(new SimpleCallBack<SmallVideoBean>() {
                    @Override
                    public void onSuccess(SmallVideoBean page) {
                        isLoading = false;
                        List<SmallVideoBean.Data> videos = page == null ? null : page.getData();
                        // 20 videos means there may be more; 12, none or a null page ends paging.
                        isHaveMore = videos != null && videos.size() >= PAGE_SIZE;
                        if (videos != null && !videos.isEmpty()) {
                            // The page number only advances when videos arrived, so an empty page
                            // is asked for again only if isHaveMore is still true.
                            mPageIndex++;
                            mVideoList.addAll(videos);
                            mAdapter.setData(mVideoList);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Clearing the flag lets the next swipe near the end retry the same page.
                        isLoading = false;
                        MyLog.e(TAG, "query_short_videolist_with_page >> " + e.getMessage());
                    }
                });
    }

    private SmallVideoHolder findHolder(int position) {
        // Only pages the pager has created are searched, so a page not yet laid out gives null.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            Object tag = mViewPager.getChildAt(i).getTag();
            if (tag instanceof SmallVideoHolder && ((SmallVideoHolder) tag).position == position) {
                return (SmallVideoHolder) tag;
            }
        }
        return null;
    }

    /**
     * Moves the one player into the page at position and plays its video, from the cache when it
     * has been preloaded.
     */
    private void startPlay(int position) {
        SmallVideoHolder holder = findHolder(position);
        // Returning before mCurrentPosition is set means a later call for this position still gets
        // to play it.
        if (holder == null || position == mCurrentPosition) {
            return;
        }
        SmallVideoBean.Data video = mVideoList.get(position);
        List<String> urls = video.getVideo_url_list();
        // A video with no URLs is skipped, and the previous video keeps playing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        mCurrentPosition = position;
        // The player is released before it leaves the old page, so the old stream stops before the
        // new URL is set.
        mVideoView.release();
        if (mVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        // The last URL in the list is the one played.
        String url = urls.get(urls.size() - 1);
        // getPlayUrl returns "" until the whole file is cached, and the network URL is used until
        // then.
        String playUrl = PreloadManager.getInstance(this).getPlayUrl(url);
        mVideoView.setUrl(TextUtils.isEmpty(playUrl) ? url : playUrl);

        // One params object, carrying the video id, is shared by the page's decoration view, the
        // adapter and the comment drawer.
        UmsParamUtil.UmsParamsEntity umsParams = new UmsParamUtil.UmsParamsEntity();
        umsParams.setObject_id(String.valueOf(video.getId()));
        holder.videoCorationView.setUmsParam(umsParams);
        mAdapter.updateUmsParamsEntity(umsParams);
        mCommentDrawer.setUmsParams(umsParams);

        MyStandardVideoController controller = new MyStandardVideoController(this);
        controller.addControlComponent(holder.videoCorationView);
        // The page takes the taps itself (play / pause); the controller only hands it the player's state.
        controller.setVisibility(View.GONE);
        mVideoView.setVideoController(controller);
        // Index 0 puts the player first in the container, beneath the page's other children.
        holder.videoCorationView.getPlayerContainer().addView(mVideoView, 0);
        mVideoView.start();
    }

    private void onVideoClick(SmallVideoHolder holder, SmallVideoBean.Data video, View view) {
        // Clicks are routed by comparing the clicked view with each of the holder's views.
        if (view == holder.closeView) {
            finish();
        } else if (view == holder.followLayout) {
            follow(holder, video);
        } else if (view == holder.likeView) {
            like(holder, video);
        } else if (view == holder.commentLayout) {
            mCommentDrawer.resetDrawer();
            mCommentDrawer.updateVideoId(video.getId());
            mCommentDrawer.updateCommentCounts(video.getReply_count());
            mCommentDrawer.openDrawer();
        } else if (view == holder.shareView) {
            // The same link as a news video's share: any language other than GB uses the DE region.
            Language language = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_GB.getLanguage()) ? Language.LANGUAGE_GB : Language.LANGUAGE_DE;
            ShareUtils.shareText(this, video.getTitle() == null ? "" : video.getTitle(),
                    "https://m.video-portal.example/" + language.getRegion() + "/news/video/" + video.getId());
        }
    }

    private void follow(SmallVideoHolder holder, SmallVideoBean.Data video) {
        service.followedUser(String.valueOf(video.getOwner_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        // Only returncode 0 updates the button and toasts; any other code is
                        // silently ignored.
                        if (result.getReturncode() == 0) {
                            holder.followView.setText(R.string.following);
                            AppToastMgr.shortToast(SmallVideoActivity.this, getString(R.string.follow_success), 0);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        MyLog.e(TAG, "follow >> " + msg);
                    }
                }, new ErrorCallBack());
    }

    /**
     * Likes the video, or takes the like back when this screen liked it; the count moves with it.
     */
    private void like(SmallVideoHolder holder, SmallVideoBean.Data video) {
        // When LoginUtil.isLogin reports false, no request is sent.
        if (!LoginUtil.isLogin(this)) {
            return;
        }
        // The state is read before the request, and the 0 or 1 sent and the reply are judged by
        // this same value.
        boolean liked = mLikedIds.contains(video.getId());
        service.setLikeOrCancle(VIDEO_OBJ_TYPE, String.valueOf(video.getId()), liked ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        // A liked count of 5 becomes 4 and an unliked one becomes 6; a liked count
                        // of 0 stays 0 because of Math.max.
                        int count = Math.max(0, video.getPraise_count() + (liked ? -1 : 1));
                        video.setPraise_count(count);
                        if (liked) {
                            mLikedIds.remove(video.getId());
                        } else {
                            mLikedIds.add(video.getId());
                        }
                        holder.likeView.setSelected(!liked);
                        holder.likeCountView.setText(NumberFormatUtil.formatNumber(count));
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(SmallVideoActivity.this, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open comment drawer first and leaves the screen open.
        if (mCommentDrawer.isOpenDrawer()) {
            mCommentDrawer.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
        // PreloadManager is one shared instance, so this cancels every preload it holds, not only
        // this screen's.
        PreloadManager.getInstance(this).removeAllPreloadTask();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
