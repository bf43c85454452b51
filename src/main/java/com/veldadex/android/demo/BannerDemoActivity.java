/*
 * Shows a rotating banner pager for demonstration. On creation it shows a placeholder and fetches
 * banner entries over HTTP; once a non-empty list arrives, it swaps the placeholder for a
 * ViewPager bound to an adapter and a circle indicator. A Timer ticks every five seconds and posts
 * a message to MyHandler, which advances the pager through the shared static index. The
 * page-change listener keeps that index in step and logs an exposure event for early selections.
 * Touches pause the timer's effect, and onDestroy marks the activity destroyed, cancels the timer
 * and clears queued handler messages so late callbacks and ticks do nothing.
 */
package com.veldadex.android.demo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.banner.BannerCircleView;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dialog.fiterDialog.body.BodyDialog;
import com.veldadex.android.home.adapter.RecommendBannerAdapter;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerDemoActivity extends BaseActivity {

    @BindView(R.id.recommend_banner_vp)
    ViewPager recommendBannerVp;
    @BindView(R.id.rg_splash_indicator)
    BannerCircleView rgSplashIndicator;
    @BindView(R.id.placeholder_image)
    ImageView placeholderView;

    /**
     * Static, so the current position is shared by every instance of this activity and outlives
     * any one of them; the page listener writes it, MyHandler pre-increments it, and it is reset
     * to 0 in onDestroy only when a timer had been started.
     */
    private static int index = 0;
    private Timer timer;
    /**
     * Number of exposure events already sent; once it reaches the banner count, further selections
     * send nothing, so with 3 banners only the first 3 selections are logged.
     */
    private int showCount = 0;
    /**
     * Set in onDestroy and checked in the network success callback so that a response arriving
     * after destruction does not build the banner.
     */
    private boolean destroyed = false;
    private MyHandler mHandler;
    /**
     * False while a finger is down or moving on the pager; the timer task skips its tick while
     * this is false.
     */
    private boolean isContinue = true;
    private List<BannerBean.ResultBean._$2Bean> bannerBeans;
    RecommendBannerAdapter vpAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_demo);
        ButterKnife.bind(this);
        // Until banners load, the placeholder is shown and the pager hidden, and the indicator is
        // attached with a count of 1.
        placeholderView.setVisibility(View.VISIBLE);
        recommendBannerVp.setVisibility(View.GONE);
        rgSplashIndicator.setViewPager(recommendBannerVp, 1);
        getBanner();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag, the timer cancel and the handler purge together keep both a pending network
        // callback and any queued or future auto-advance ticks from touching the views.
        destroyed = true;
        if (timer != null) {
            index = 0;
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only the network success callback calls this, and only with a non-empty list. The handler is
     * created before startSwitch so the first timer tick has somewhere to post, and the indicator
     * is re-attached with the real banner count once the adapter is set.
     */
    private void initBanner(final Context context, List<BannerBean.ResultBean._$2Bean> bannerBeans) {
        if (bannerBeans == null) {
            return;
        }
        placeholderView.setVisibility(View.GONE);
        recommendBannerVp.setVisibility(View.VISIBLE);

        this.bannerBeans = bannerBeans;
        recommendBannerVp.setOffscreenPageLimit(0);
        vpAdapter = new RecommendBannerAdapter(context, bannerBeans);
        recommendBannerVp.setAdapter(vpAdapter);
        rgSplashIndicator.setViewPager(recommendBannerVp, bannerBeans.size());
        mHandler = new MyHandler(this);
        addListener(bannerBeans);
        recommendBannerVp.setCurrentItem(0);
        startSwitch(bannerBeans);
    }

    /**
     * Opens a body-style filter dialog preloaded with a fixed comma-separated selection; because
     * that selection is non-empty, the dialog's clear control becomes visible.
     */
    public void showDialog(View v){
        HashMap<String,String> params = new HashMap<>();
        params.put("region","GB");
        params.put("_appid","app");
        params.put("appversion","1.2.9");
        params.put("isNew","2");
        params.put("isThirdParty","0");
        params.put("postcode","M3 05LH");
        params.put("price","1000 C10000");
        params.put("radius","30");
        params.put("token","");
        BodyDialog dialog = new BodyDialog(this);
        dialog.setCacheData("Other,Van,Saloon,Estate,Convertible");
        dialog.show();
    }

    private void addListener(List<BannerBean.ResultBean._$2Bean> beans) {
        recommendBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection is recorded into the shared index before any guard, so the next
                // timer tick advances from the page the user chose.
                index = position;
                if (bannerBeans == null || bannerBeans.isEmpty()) {
                    return;
                }
                // Positions are reduced modulo the list size, so a position past the last banner
                // maps back onto an item: with 3 banners, position 4 logs item 1 and reports
                // position "2".
                if (showCount < bannerBeans.size()) {
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setSource_id("18147");
                    String targetUrl = getBannerTargetUrl(index);
                    if (!TextUtils.isEmpty(targetUrl)) {
                        String articleId;
                        // An article_id query parameter is used when that text appears after the
                        // first character. Otherwise the id is whatever follows the last slash, so
                        // a target ending in "/items/42" yields "42", and a target with no slash
                        // yields the whole string.
                        if (targetUrl.indexOf("article_id=") > 0) {
                            Uri uri = Uri.parse(targetUrl);
                            articleId = uri.getQueryParameter("article_id");
                        } else {
                            articleId = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
                        }
                        umsParamsEntity.setObject_id(articleId);
                    }

                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("title", bannerBeans.get(index % beans.size()).getTitle());
                    extraParams.put("position", "" + (index % beans.size() + 1));
                    extraParams.put("operation_id", "homepage_top_banner");
                    umsParamsEntity.setExtraParams(extraParams);
                    UmsHelper.onEvent(BannerDemoActivity.this,
                            "operation_sight_show",
                            "homepage",
                            UmsParamUtil.getParams(umsParamsEntity));
                    showCount++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pause auto-switching while the user is touching the banner
        recommendBannerVp.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                // Up, cancel and every other action resume auto-switching.
                default:
                    isContinue = true;
                    break;
            }
            // Returning true consumes the touch, so the pager never scrolls when there is exactly
            // one banner; with more banners the event still reaches the pager.
            return beans.size() == 1;
        });
    }

    /**
     * Returns "" for a missing or empty list or if the lookup throws; otherwise returns the target
     * of the banner at position modulo the list size.
     */
    private String getBannerTargetUrl(int position) {
        if (bannerBeans == null || bannerBeans.isEmpty()) {
            return "";
        }
        try {
            int size = bannerBeans.size();
            return bannerBeans.get(position % size).getTarget_url();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * The first tick fires 5 s after the call and then every 5 s. Timer tasks run on the Timer's
     * own background thread, so the task only posts message 1 to mHandler, whose handleMessage
     * changes the page. Ticks are skipped while the pager is touched or when there is exactly one
     * banner.
     */
    public void startSwitch(List<BannerBean.ResultBean._$2Bean> bannerBeans) {
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isContinue && bannerBeans.size() != 1) {
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }, 5 * 1000, 5 * 1000);
    }

    /**
     * Sends the fixed query parameters types=2 and each_max_count=10 and takes the list from the
     * result's _$2 entry. An error leaves the placeholder showing and the pager hidden.
     */
    private void getBanner() {
        ((GetRequest) RxHttp.get("banners-api/focus/get_focus")
                .baseUrl(UrlContact.BASE_URL)
                .params("types", "2")
                .params("each_max_count", "10"))
                .execute(new SimpleCallBack<BannerBean.ResultBean>() {
                    @Override
                    public void onSuccess(BannerBean.ResultBean result) {
                        if (!destroyed && result != null && result.get_$2() != null && result.get_$2().size() > 0) {
                            initBanner(BannerDemoActivity.this, result.get_$2());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }


    /**
     * Advances the pager by pre-incrementing the shared index, so a tick while on page 2 moves to
     * page 3; the reference check skips the step once the activity has been collected.
     */
    public class MyHandler extends Handler {
        private final WeakReference<BannerDemoActivity> weakReference;

        public MyHandler(BannerDemoActivity bannerDemoActivity) {

            weakReference = new WeakReference<>(bannerDemoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                recommendBannerVp.setCurrentItem(++index);
            }
            super.handleMessage(msg);
        }
    }
}
