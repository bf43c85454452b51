/*
 * Hosts a six-tab news pager and runs a multi-step video publish flow that is started over
 * EventBus. initView builds the tab titles and the matching child fragments. Each page selection
 * feeds three helpers: one reports page views for the user stories tab, one toggles MainActivity's
 * floating content, and one tells MainActivity whether to show its video shot layout. A posted
 * Intent starts a chain of cover image upload, video file upload, saving the uploaded video's id,
 * then publishing the post. Each stage starts the next from its success callback and shares fields
 * such as coverUrl, videoUrl, videoId and startNumber. Each stage retries once through its own
 * failure flag, treats return code -1 as a lost login, and otherwise ends in setFailToast.
 */
package com.veldadex.android.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.more.bean.ImageBean;
import com.veldadex.android.more.view.PersonalCenterActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.HashTagBean;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.video.bean.VideoBean;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;
import com.google.gson.Gson;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.model.ApiResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many calls cast the host activity to MainActivity, so this fragment has to be hosted by
 * MainActivity.
 */
public class NewsFragment extends BaseFragment {

    /**
     * These views are bound by ButterKnife.bind in onCreateView and are null before that call, so
     * initView has to run after binding.
     */
    @BindView(R.id.pager_title)
    ViewPagerTitle mPagerTitle;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tl_news)
    TitleLayout mTlNews;

    /**
     * Tab titles in display order. Position i here must match position i of fragmentList, because
     * the pager adapter and the title lookups both index them with the same page position.
     */
    private String[] pagerTitles;
    private DynamicFragmentAdapter mDynamicFragmentAdapter;
    /**
     * Holds the first view ever inflated. initView checks it to tell a first creation from a view
     * rebuilt after destruction, and calls setOld(true) on the title bar only in the rebuilt case.
     */
    private View mView;
    private   Context mContext;
    /**
     * Survives view recreation, so initView restores the last selected page from it; it is updated
     * in onPageSelected.
     */
    private int index = 0;//记录点击的tab号
    /**
     * True while the user reviews page is showing. setFragmentBall uses it so that shrinkToBall
     * runs only once on leaving that page.
     */
    private boolean isUserReviewPage=false;
    private List<Fragment> fragmentList;

    /**
     * Publish data taken from the EventBus Intent. coverUrl and videoUrl start as local file paths
     * and are replaced by the server's URL or path once the image and video uploads succeed;
     * publishVideo sends the final values.
     */
    private String coverUrl;
    private String videoUrl;
    private String title;
    private String describe;
    private ArrayList<HashTagBean> tagList;
    private ArrayList<SelectModelBean> modelList;
    /**
     * Filled from the first VideoBean returned by the video upload, then sent by uploadVideoId and
     * publishVideo.
     */
    private String videoId;
    private String videoName;

    /**
     * One retry flag per publish stage. False means the next failure retries the stage; true means
     * the retry already happened and the next failure ends the flow. Each stage clears its flag on
     * success or when it gives up.
     */
    private boolean isUploadImgFail=false;
    private boolean isUploadVideoFail=false;
    private boolean isUploadVideoIdFail=false;
    private boolean isUploadPostFail=false;

    /**
     * The last page passed to setVideoShotLayoutStatus, reused by onResume and setVideoPublishIcon
     * to reapply the layout state.
     */
    private int currentPage=0;
    /**
     * Title of the current page. NewsTabPvReport reads it before setVideoShotLayoutStatus
     * overwrites it, so during onPageSelected it still names the page being left.
     */
    private String currentPageTitle;
    /**
     * Set when a title is tapped while the user stories page is showing, because
     * NewsTabPvReportClick has then already ended that page view. The next NewsTabPvReport
     * consumes it and clears it.
     */
    private boolean isClick=false;
    /**
     * Progress bar percentage used as an anchor. After the image upload it is first a random 1 to
     * 6, then a random 90 to 95; the second value is the ceiling that the video upload's byte
     * progress is scaled to.
     */
    private int startNumber;
    /**
     * Created fresh in every onResume and cancelled in onPause, so onPause depends on onResume
     * having run first.
     */
    private CountDownTimreUtils countDownTimreUtils;

    /**
     * Page-view event for the fragment itself: returns the user stories entity only when that tab
     * is current, and null for every other tab.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        if(getString(R.string.news_user_stories).equals(currentPageTitle)) {
            UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
            entity.setEventId("videos_list_verticle_video1_pv");
            entity.setActivity("videos_list_verticle_video1");
            entity.setSource_id("19896");
            return entity;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, which spans the fragment's whole life
        // rather than its view's, so setUpload can still fire while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding happens before initView because initView uses the bound views. mView is assigned
        // only after initView, so on the first creation initView still sees null.
        View mV = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, mV);
        mContext= getActivity();
        initView();
        if (mView == null) {
            mView = mV;
        }
        return mV;
    }

    private boolean enableCarShow = false;

    /**
     * Does nothing here; the tabs are built eagerly in initView.
     */
    @Override
    protected void lazyLoad() {
    }

    @BindView(R.id.personal_center_icon)
    ImageView personalCenterIcon;
    @BindView(R.id.personal_center_layout)
    FrameLayout personalCenterLayout;

    private void initView() {
        // With six pages, a limit of five keeps all of them attached, so switching tabs does not
        // rebuild a child fragment.
        mViewPager.setOffscreenPageLimit(5);
        // Preference read that falls back to true when the key has never been stored.
        enableCarShow = (boolean) AppSharePreferenceMgr.get(mContext, "carShowSwitch", true);
        // This order must match fragmentList below. Position 4 is the user stories tab, which the
        // page-view and shot-layout logic find by comparing against this title string.
        pagerTitles = new String[]{
                getString(R.string.news_for_you),
                getString(R.string.news_text),
                getString(R.string.news_expert_reviews),
                getString(R.string.news_buying_guide),
                getString(R.string.news_user_stories),
                getString(R.string.news_user_reviews)
        };
        mPagerTitle.initData(pagerTitles
                , mViewPager,0);
        if (mView != null) {
            mPagerTitle.setOld(true);
        }
        fragmentList = new ArrayList<>();
        new HashMap<String, String>(1).put("region", LanguageUtil.getLanguageType());
        // The four article tabs share one fragment class and differ only by the argument; the
        // argument jumps from 2 to 4 for the buying guide tab.
        fragmentList.add(NewsForYouFragment.newCmsTagFragment(0));
        fragmentList.add(NewsForYouFragment.newCmsTagFragment(1));
        fragmentList.add(NewsForYouFragment.newCmsTagFragment(2));
        fragmentList.add(NewsForYouFragment.newCmsTagFragment(4));

        UserStoriesFragment fragment = new UserStoriesFragment();
        fragmentList.add(fragment);
        fragmentList.add(new NewsUserReviewFragment());
        // The adapter uses the child fragment manager, so the tab fragments are owned by this
        // fragment and follow its lifecycle.
        mDynamicFragmentAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mDynamicFragmentAdapter);
        mTlNews.setRightImage(R.mipmap.personal_center, R.color.color_303030,DensityUtils.dip2px(mContext,8F));
        mTlNews.setRightOnClickListener((View v)->mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class)));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//设置切换页面监听
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            public void onPageSelected(int position) {
                index = position;
                // NewsTabPvReport must run before setVideoShotLayoutStatus, which overwrites
                // currentPageTitle; the report needs the title of the page being left.
                NewsTabPvReport(position);
                setFragmentBall(position);
                setVideoShotLayoutStatus(getActivity(), position);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        // A title tap ends the user stories page view here and sets isClick, so that
        // NewsTabPvReport does not end it a second time.
        mPagerTitle.setOnTextViewClickListener((textView, position) -> NewsTabPvReportClick(position));
        // index is never negative in this class, so the stored tab is always restored and
        // currentPageTitle is seeded from it. On a first creation that is the for you tab.
        if (index >= 0) {

            mViewPager.setCurrentItem(index);
            mPagerTitle.setSelectedIndex(index);
            currentPageTitle = pagerTitles[index];
        }

        personalCenterIcon.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class)));
        // The personal center bar is 44dp tall, inset 15dp on the left and 45dp on the right, and
        // pushed down by the status bar height so that it sits below the status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(mContext, 44));
        params.leftMargin = ScreenUtils.dpToPxInt(mContext, 15);
        params.rightMargin = ScreenUtils.dpToPxInt(mContext, 45);
        params.topMargin = AppScreenMgr.getStatusHeight(mContext);
        personalCenterLayout.setLayoutParams(params);
    }


    /**
     * On a swipe away from user stories this ends that page view, and on a swipe onto it this
     * begins one. After a title tap the end was already sent, so it only begins a view when the
     * new page is user stories, then clears isClick. Example: tapping title 4 from page 3 begins
     * the view; tapping title 5 from page 4 ends it in the click handler, and nothing begins here.
     */
    private void NewsTabPvReport(int position) {
        // Rejects a null title array or a position past the last title before indexing.
        if (pagerTitles == null || position >= pagerTitles.length) {
            MyLog.e("hzq", "NewsTabPvReport index error");
            return;
        }
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        if(!isClick){
            if (currentPageTitle.equals(getString(R.string.news_user_stories))) {
                UmsHelper.pvEnd(getActivity(), "videos_list_verticle_video1_pv", "videos_list_verticle_video1");

            } else if (getString(R.string.news_user_stories).equals(pagerTitles[position])) {
                entity.setSource_id("19896");
                UmsHelper.pvBegin(getActivity(),"videos_list_verticle_video1_pv","videos_list_verticle_video1", UmsParamUtil.getParams(null));
            }
        }else {
            if (getString(R.string.news_user_stories).equals(pagerTitles[position])) {
                entity.setSource_id("19896");
                UmsHelper.pvBegin(getActivity(),"videos_list_verticle_video1_pv","videos_list_verticle_video1", UmsParamUtil.getParams(null));
            }
            isClick=false;
        }
    }

    /**
     * Called for title taps. It only ends the page view when the current page is user stories, and
     * records that in isClick; positions past the end are dropped, as in NewsTabPvReport.
     */
    private void NewsTabPvReportClick(int position) {
        if (pagerTitles == null || position >= pagerTitles.length) {
            MyLog.e("hzq", "NewsTabPvReport index error");
            return;
        }
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        if (currentPageTitle.equals(getString(R.string.news_user_stories))) {
            UmsHelper.pvEnd(getActivity(), "videos_list_verticle_video1_pv", "videos_list_verticle_video1");
            isClick=true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e("hzq", "NewsFragment  onResume");
        // A new instance is made on each resume, so the timer cancelled in onPause is always the
        // one started here.
        countDownTimreUtils = new CountDownTimreUtils();

        countDownTimreUtils.isShow(20000L, mContext);
        // Reapplies the shot layout state for currentPage each time the fragment returns to the
        // foreground.
        setVideoShotLayoutStatus(getActivity(),currentPage);

    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.e("hzq", "NewsFragment  onPause");
        countDownTimreUtils.cancelTimer();


    }


    /**
     * Selects a tab from outside by clicking its title view; positions beyond the title views are
     * ignored. After the click it applies the ball and shot layout updates for that position
     * directly.
     */
    public void performClick(int position) {
        if (mPagerTitle.getTextView() != null && mPagerTitle.getTextView().size() > position) {
            TextView imageView = (TextView) mPagerTitle.getTextView().get(position);
            if (imageView != null) {
                imageView.performClick();
                setFragmentBall(position);
                setVideoShotLayoutStatus(getActivity(), position);
            }
        }
    }

    /**
     * Entering the user reviews page hides MainActivity's content view and sets the flag. Leaving
     * it calls shrinkToBall once and clears the flag. Moves between other pages do nothing.
     */
    private void setFragmentBall(int position) {
        if(fragmentList.get(position) instanceof NewsUserReviewFragment){

            if(mContext instanceof MainActivity) {
                ((MainActivity)mContext).visibilityContent(View.GONE);
            }
            isUserReviewPage=true;
        }else if(isUserReviewPage){
            ((MainActivity)mContext).shrinkToBall();
            isUserReviewPage=false;
        }
    }
    /**
     * Public entry point that reapplies the shot layout state for the page last recorded in
     * currentPage.
     */
    public void setVideoPublishIcon(Activity activity){
        setVideoShotLayoutStatus(activity,currentPage);
    }
    /**
     * Records the page and its title, then shows MainActivity's video shot layout only for the
     * user stories tab; an out-of-range position hides it. A null activity skips everything,
     * including the record.
     */
    private void setVideoShotLayoutStatus(Activity activity,int position){
        if(activity==null){
            return;
        }
        currentPage=position;
        if(pagerTitles!=null&& pagerTitles.length>position) {
            currentPageTitle=pagerTitles[position];
            ((MainActivity) activity).setVideoShotLayoutStatus(pagerTitles[position].equals(getString(R.string.news_user_stories)));
        }else {
            ((MainActivity) activity).setVideoShotLayoutStatus(false);
        }
    }

    /**
     * Starts a publish whenever any Intent is posted on the default EventBus. Delivery is on the
     * main thread, so the progress bar changes in uploadVideoData happen there. Missing extras
     * arrive as null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpload(  Intent intent){
       videoUrl= intent.getStringExtra("videopath");
       coverUrl= intent.getStringExtra("imagepath");
        title= intent.getStringExtra("title");
        describe= intent.getStringExtra("describe");
        tagList= intent.getParcelableArrayListExtra("has_tag_bean");
        modelList= intent.getParcelableArrayListExtra("add_model_bean");
        uploadVideoData();
    }


    /**
     * Swaps the publish icon for the progress bar, then uploads the cover. With no imagepath extra
     * it falls back to video_cover.jpg in the app's external files directory.
     */
    private void uploadVideoData() {
        if (((MainActivity) getActivity()).getVideoPublishIcon() != null) {
            ((MainActivity) getActivity()).getVideoPublishIcon().setVisibility(View.GONE);
        }
        if (((MainActivity) getActivity()).getVideoPublishProgress() != null) {
            ((MainActivity) getActivity()).getVideoPublishProgress().setVisibility(View.VISIBLE);
        }
        uploadImg( coverUrl==null?new File(getActivity().getExternalFilesDir(""), "video_cover.jpg"):new File(coverUrl));
    }

    /**
     * First stage: the cover is sent as a multipart part named file. On return code 0 with a
     * non-empty result, the server URL replaces coverUrl and uploadVideo starts. Code -1 means a
     * lost login; any other failure retries once, then gives up through setFailToast.
     */
    private void uploadImg( final File file) {
        if (file == null) {
            return;
        }
        if (((MainActivity) getActivity()).getVideoPublishProgress() != null) {
            ((MainActivity) getActivity()).getVideoPublishProgress().setProgress(0);
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        service.uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<ImageBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<ImageBean>> response) {
                        if(response!=null&&response.getReturncode()==0){
                            isUploadImgFail=false;
                            List<ImageBean> beanList=response.getResult();
                            if(beanList!=null&&beanList.size()>0) {
                                ImageBean bean = beanList.get(0);
                                coverUrl = bean.getUrl();
                                // Example: a random value of 0.5 gives int(0.5*6+1) = 4, so the
                                // bar animates from 0 to 0.04. startNumber is then reset to 90 to
                                // 95 to serve as the ceiling for the video upload.
                                startNumber= (int) (Math.random()*6+1);
                                ((MainActivity) getActivity()).getVideoPublishProgress().setProgressWithAnim(0, (float) startNumber / 100, 200);
                                startNumber= (int) (Math.random()*6+90);
                                uploadVideo(videoUrl,1);
                            }
                        }else {
                            if(response!=null&&response.getReturncode()==-1){
                                isUploadImgFail=false;
                                isLogin();
                            }else {
                                if(!isUploadImgFail) {
                                    // The retry is issued before the flag is set. This holds
                                    // because the response is observed on the main thread after
                                    // this callback returns, so the flag is already true when the
                                    // retry's result arrives.
                                    uploadImg(file);
                                    isUploadImgFail=true;
                                    AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                                }else {
                                    isUploadImgFail=false;
                                    setFailToast();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(String e) {
                        // A server message equal to this fixed text is handled the same way as
                        // return code -1.
                        if (e.equals("用户身份信息不正确")) {
                            isUploadImgFail=false;
                            isLogin();
                        } else {
                            if (!isUploadImgFail) {
                                AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                                uploadImg(file);
                                isUploadImgFail=true;
                            } else {
                                isUploadImgFail=false;
                                setFailToast();
                            }
                        }
                    }
                },new ErrorCallBackNews((Throwable throwable) -> setFailToast()));

    }

    /**
     * Treats the session as lost: clears the global user, the token and the stored token. After 3
     * seconds on the main looper it opens sign-in, resets and hides the progress bar, and restores
     * the publish icon.
     */
    private void isLogin() {
        AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.login_fail), Toast.LENGTH_LONG);
        Consts.USER_BEAN = null;
        Consts.USER_TOKEN = "";
        AppSharePreferenceMgr.put(mContext, "user_token", "");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            getActivity().startActivity(intent);

            if (((MainActivity) getActivity()).getVideoPublishProgress() != null) {
                ((MainActivity) getActivity()).getVideoPublishProgress().setProgress(0);
                ((MainActivity) getActivity()).getVideoPublishProgress().setVisibility(View.GONE);
            }
            setVideoPublishIcon(getActivity());
        }, 3000);
    }

    /**
     * Error consumer for the image upload: cancels any loading indicator, logs the message, then
     * hands the throwable to the listener. Being static, it holds no implicit reference to the
     * fragment.
     */
    static class ErrorCallBackNews extends ErrorCallBack{
        private AcceptListener listener;

        public ErrorCallBackNews(AcceptListener listener) {
            this.listener = listener;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            loadingUtils.cancelLoading();
            MyLog.e("*&----------",throwable.getMessage());
            listener.onAcceptListener(throwable);
        }

        interface AcceptListener{
            void onAcceptListener(Throwable throwable);
        }
    }

    /**
     * Second stage, called with type 1: sends the local file with the token and region. Success
     * stores the vid, server path and name from the first result, then calls uploadVideoId.
     */
    private void uploadVideo(final String path, int type) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        RxHttp.post("overseasuploadvideo/upload/upload_video")
                .baseUrl(UrlContact.BASE_URL)
                .params("video_type", String.valueOf(type))
                .params("user_token", Consts.USER_TOKEN)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .addFileParams("file", fileList, (bytesWritten, totalSize, isDone) -> {
                    // Each progress update is posted to the main looper before it touches the
                    // progress view.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // Byte progress is scaled by the ceiling: with startNumber 92 and half the
                        // bytes written, 0.5 * 0.92 = 0.46. The bar only moves forward, so a
                        // smaller value, such as one from a retry that restarts at zero bytes, is
                        // ignored.
                        float progress=(float)(bytesWritten * 1.0 / totalSize)*(float)(startNumber * 1.0 / 100);
                        if(((MainActivity) getActivity()).getVideoPublishProgress()!=null&&((MainActivity) getActivity()).getVideoPublishProgress().getProgress()<progress){
                            ((MainActivity) getActivity()).getVideoPublishProgress().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getVideoPublishProgress().setProgress(progress);
                        }
                    });
                })
                .execute(new SimpleCallBack<List<VideoBean>>() {
                    @Override
                    public void onSuccess(List<VideoBean> response) {
                        // An empty result counts as a failure and retries with the original local
                        // path, because videoUrl is only replaced on success.
                        if (response == null || response.isEmpty()) {
                            if(!isUploadVideoFail){
                                uploadVideo(path,type);
                                isUploadVideoFail=true;
                                AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                            }else {
                                isUploadVideoFail=false;
                                setFailToast();
                            }
                            return;
                        }
                        isUploadVideoFail=false;
                        VideoBean bean = response.get(0);
                        videoId = bean.getVid();
                        videoUrl = bean.getVideo_path();
                        videoName = bean.getVideo_name();
                        uploadVideoId();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The first error retries whatever its code; only a second error checks
                        // for -1 to send the user to sign-in.
                        if(!isUploadVideoFail){
                            uploadVideo(path,type);
                            isUploadVideoFail=true;
                            AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                        }else {
                            isUploadVideoFail=false;
                            if(e.getCode()==-1){
                                isLogin();
                            }else {
                                setFailToast();
                            }
                        }
                    }
                });

    }

    /**
     * Third stage: registers the uploaded video by id, name and server path. The raw body is
     * parsed with Gson, and code 0 animates the bar toward 96 or 97 percent and starts
     * publishVideo.
     */
    private void uploadVideoId() {
        RxHttp.post("video/ugc_video/save_upload_video")
                .baseUrl(UrlContact.BASE_URL)
                .params("videoSourceId", String.valueOf(videoId))
                .params("userToken", Consts.USER_TOKEN)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .params("videoSourceFormat", String.valueOf(1))
                .params("videoSourceName", videoName)
                .params("videoSourceFile", videoUrl)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ApiResult apiResult = new Gson().fromJson(s, ApiResult.class);
                        if (apiResult.getReturncode()==0) {
                            // int(random*2+96) is 96 or 97, so endNumber is 0.96 or 0.97. The
                            // animation starts at startNumber, which is the 90 to 95 ceiling.
                            float endNumber = (int) (Math.random() * 2+96)/100F;
                            float startNumberfloat = (float) startNumber / 100;
                            ((MainActivity) getActivity()).getVideoPublishProgress().setProgressWithAnim(startNumberfloat,endNumber , 200);
                            isUploadVideoIdFail=false;
                            publishVideo();
                        } else {
                            if(apiResult.getReturncode()==-1){
                                isLogin();
                                isUploadVideoIdFail=false;
                            }else {
                                if(!isUploadVideoIdFail){
                                    uploadVideoId();
                                    isUploadVideoIdFail=true;
                                    AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                                }else {
                                    isUploadVideoIdFail=false;
                                    setFailToast();
                                }
                            }


                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                        if(!isUploadVideoIdFail){
                            uploadVideoId();
                            isUploadVideoIdFail=true;
                            AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                        }else {
                            isUploadVideoIdFail=false;
                            if(e.getCode()==-1){
                                isLogin();
                            }else {
                                setFailToast();
                            }
                        }


                    }
                });
    }

    /**
     * Final stage: posts the title, the description, the server cover URL, the video id, and the
     * tag and model lists as JSON array strings. A null list is sent as an empty array.
     */
    private void publishVideo() {
        RxHttp.post("video/ugc_video/video_edit_save")
                .baseUrl(UrlContact.BASE_URL)
                .params("user_token", Consts.USER_TOKEN)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .params("title", title)
                .params("introduction", describe)
                .params("imageVertical916", coverUrl)
                .params("vid", videoId)
                .params("hashTagsRelationStr", hasTagBeanToJson(tagList).toString())
                .params("videoCarRelationStr", modelBeanToJsonPost(modelList).toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ApiResult apiResult = new Gson().fromJson(s, ApiResult.class);
                        if (apiResult.getReturncode()==0) {
                            isUploadPostFail=false;
                            ((MainActivity) getActivity()).getVideoPublishProgress().setProgressWithAnim((float) startNumber / 100, 1, 200);

                            if(!TextUtils.isEmpty(currentPageTitle)) {
                                ((MainActivity) getActivity()).setVideoShotLayoutStatus(currentPageTitle.equals(getString(R.string.news_user_stories)));
                                ((MainActivity) getActivity()).setSuccessToast(currentPageTitle.equals(getString(R.string.news_user_stories)));
                            }else {
                                ((MainActivity) getActivity()).setVideoShotLayoutStatus(false);
                                ((MainActivity) getActivity()).setSuccessToast(false);
                            }
                            if (((MainActivity) getActivity()).getVideoPublishProgress() != null) {
                                ((MainActivity) getActivity()).getVideoPublishProgress().setVisibility(View.GONE);
                                ((MainActivity) getActivity()).getVideoPublishProgress().setProgress(0);
                            }
                            // The stored video_publish_* preference entries are removed only after
                            // a successful publish, so a failed publish leaves them in place.
                            AppSharePreferenceMgr.remove(getActivity(),"video_publish_title");
                            AppSharePreferenceMgr.remove(getActivity(),"video_publish_describe");
                            AppSharePreferenceMgr.remove(getActivity(),"video_publish_tag");
                            AppSharePreferenceMgr.remove(getActivity(),"video_publish_model");
                        } else {
                            if(apiResult.getReturncode()==-1){
                                isUploadPostFail=false;
                                isLogin();
                            }else {
                                if(!isUploadPostFail){
                                    publishVideo();
                                    isUploadPostFail=true;
                                    AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                                }else {
                                    isUploadPostFail=false;
                                    setFailToast();
                                }
                            }


                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                        if(!isUploadPostFail){
                            publishVideo();
                            isUploadPostFail=true;
                            AppToastMgr.shortToast(getActivity(), getResources().getString(R.string.video_publish_fail), Toast.LENGTH_LONG);
                        }else {
                            isUploadPostFail=false;
                            if(e.getCode()==-1){
                                isLogin();
                            }else {
                                setFailToast();
                            }
                        }

                    }
                });
    }

    /**
     * Ends a failed publish: MainActivity chooses its shot layout and failure toast by whether
     * user stories is the current tab; an empty title counts as another tab.
     */
    private void setFailToast() {
        if(!TextUtils.isEmpty(currentPageTitle)){
            ((MainActivity) getActivity()).setVideoShotLayoutStatus(currentPageTitle.equals(getString(R.string.news_user_stories)));
            ((MainActivity) getActivity()).setFailToast(currentPageTitle.equals(getString(R.string.news_user_stories)));
        }else {
            ((MainActivity) getActivity()).setVideoShotLayoutStatus(false);
            ((MainActivity) getActivity()).setFailToast(false);
        }
    }

    /**
     * Builds one object per selected model, mapping make, model and trim to brand, series and
     * seriesSub ids and names, and tags each with the current language type. A null list gives an
     * empty array; a JSONException stops the loop but keeps the objects already added.
     */
    private JSONArray modelBeanToJsonPost(ArrayList<SelectModelBean> selectModelBeanList) {
        JSONArray jsonArray = new JSONArray();
        if (selectModelBeanList != null) {
            try {
                for (int i = 0; i < selectModelBeanList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("brandId", selectModelBeanList.get(i).getMakeId());
                    jsonObject.put("brandName", selectModelBeanList.get(i).getMakeName());
                    jsonObject.put("seriesId", selectModelBeanList.get(i).getModelId());
                    jsonObject.put("seriesName", selectModelBeanList.get(i).getModelName());
                    jsonObject.put("seriesSubId", selectModelBeanList.get(i).getTrimId());
                    jsonObject.put("seriesSubName", selectModelBeanList.get(i).getTrimName());
                    jsonObject.put("autoRegionId", LanguageUtil.getLanguageType());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
    /**
     * Builds one object per tag with its id and name, in list order, so two tags give a
     * two-element array. A null list yields an empty array.
     */
    private JSONArray hasTagBeanToJson(ArrayList<HashTagBean> hasTagBeanList) {
        JSONArray jsonArray = new JSONArray();
        if (hasTagBeanList != null) {
            try {
                for (int i = 0; i < hasTagBeanList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("hashtagId", hasTagBeanList.get(i).getHash_tag_id());
                    jsonObject.put("hashtagName", hasTagBeanList.get(i).getTag_name());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }


}
