/*
 * Shows a car series' resources in two tabs, a grouped photo list and a video list, plus a VR
 * button. On create it reads the intent extras and starts three RxJava requests on the io
 * scheduler, each delivering its result on the main thread: photo categories, videos, and the VR
 * link. The photo request only runs after the category request returns at least one category. The
 * photos are then bucketed by category code into two index-aligned lists, group titles and child
 * lists, with an "all" group in front. The "type" extra picks which tab is shown once its data
 * arrives. Tab taps set isphoto, and isphoto drives the page-view tags in getUmsEvent, onResume
 * and onPause.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.research.adapter.SummaryPhotosAdapter;
import com.veldadex.android.research.bean.PhotoFilterBean;
import com.veldadex.android.research.bean.SubsystemPicBean;
import com.veldadex.android.research.bean.SubsystemPicItem;
import com.veldadex.android.research.bean.VRBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryResActivity extends BaseActivity implements View.OnClickListener, SummaryPhotosAdapter.OnItemClickListener {


    @BindView(R.id.tv_summary_photos)
    TextView mTvSummaryPhotos;
    @BindView(R.id.tv_summary_videos)
    TextView mTvSummaryVideos;
    @BindView(R.id.iv_summary_vr)
    ImageView mIvSummaryVr;
    @BindView(R.id.elv_summary_photos)
    ExpandableListView mElvSummaryPhotos;
    @BindView(R.id.tl_summary)
    TitleLayout mTlSummary;
    @BindView(R.id.rv_summary_video)
    RecyclerView mRvSummaryVideo;
    @BindView(R.id.rl_summary_video)
    RelativeLayout mRlSummaryVideo;
    @BindView(R.id.rl_summary_photos)
    RelativeLayout mRlSummaryPhotos;
    @BindView(R.id.tv_summary_car_name)
    TextView mTvSummaryCarName;

    /**
     * Group titles for the expandable list. Index 0 is the "all" group and index k+1 is the k-th
     * entry of photoFilterList, always aligned with listPicChild.
     */
    public List<String> listPicGroup;
    /**
     * Child lists that match listPicGroup by index. onItemClick reads the tapped group's list to
     * build the image URLs.
     */
    public List<List<SubsystemPicItem>> listPicChild;
    /**
     * Categories from the filter request, null until it succeeds. dealList iterates this list, so
     * getPhotos is only started once it is non-empty.
     */
    private List<PhotoFilterBean.ResultBean.CategoryBean> photoFilterList;


    private Context mContext;
    private SummaryPhotosAdapter mPhotosAdapter;
    private NewsOtherAdapter mVideosAdapter;
    List<NewsItem> itemList;

    /**
     * Taken from the "seriesSubId" extra. It is the key for all three requests and is stored in
     * the resume page-view record.
     */
    private String id;
    private String seriesId;
    private String categoryCode;
    private String vrUrl;
    private String name;
    /**
     * Initial tab from the "type" extra, default 1. With 1 the photo tab opens when the photos are
     * grouped; with 2 the video tab opens when the videos arrive; with any other value neither tab
     * opens until one is tapped.
     */
    private int type;
    private int showAll;

    /**
     * Set only by tab taps in onClick. The initial tab chosen from type does not change it.
     */
    private boolean isphoto = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_res);
        // Binding fills the @BindView fields, so it has to run before initView and initData touch
        // any view.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();

    }

    /**
     * Rebuilt on each call from the current isphoto, so the event follows the tab that is active
     * at that moment.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsEvent = null;
        if (!isphoto) {
            umsEvent = new UmsParamUtil.UmsParamsEntity();
            umsEvent.setEventId("research_series_video_pv");
            umsEvent.setActivity("series_video");
        } else {
            umsEvent = new UmsParamUtil.UmsParamsEntity();
            umsEvent.setEventId("research_series_photo_pv");
            umsEvent.setActivity("series_photo");
        }
        return umsEvent;
    }

    /**
     * Prepares the video RecyclerView with an empty adapter up front, so showVideos only has to
     * push data into it.
     */
    private void initView() {
        mTvSummaryPhotos.setOnClickListener(this);
        mTvSummaryVideos.setOnClickListener(this);
        mIvSummaryVr.setOnClickListener(this);

        mRvSummaryVideo.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSummaryVideo.setItemAnimator(new DefaultItemAnimator());
        mVideosAdapter = new NewsOtherAdapter(mContext, 3);
        mRvSummaryVideo.setAdapter(mVideosAdapter);
        mVideosAdapter.setType(1);
    }

    private void initData() {
        listPicGroup = new ArrayList<>();
        listPicChild = new ArrayList<>();
        itemList = new ArrayList<>();

        // The indicator is cancelled by the video callbacks, the VR error callback and both
        // outcomes of getPhotos. If the filter request fails or returns no categories, only those
        // other callbacks cancel it.
        loadingUtils.showLoading(mContext, true);
        //获取传递过来的参数
        id = getIntent().getStringExtra("seriesSubId");
        seriesId = getIntent().getStringExtra("seriesId");
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", 1);
        showAll = getIntent().getIntExtra("showAll", 1);
        categoryCode = getIntent().getStringExtra("categoryCode");

        mTvSummaryCarName.setText(name);
        // 图片筛选
        service.getSpecPhotoFilter(id)
                .subscribeOn(Schedulers.io())                //子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())   //回到主线程去处理请求结果
                .subscribe(new Consumer<PhotoFilterBean>() {
                    @Override
                    public void accept(PhotoFilterBean bean) throws Exception {
                        //在主线程中更新ui
                        if (bean.getReturncode() == 0) {
                            photoFilterList = bean.getResult().getCategory();
                            MyLog.e("devlog", String.valueOf(photoFilterList));
                            // Without categories there is nothing to group by, so photos are never
                            // requested and the photo list shows the empty page.
                            if (photoFilterList == null || photoFilterList.size() == 0) {
                                addPageEmpty(mContext, mElvSummaryPhotos);
                            } else {
                                getPhotos();
                            }
                        } else {
                            addPageEmpty(mContext, mElvSummaryPhotos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        addPageEmpty(mContext, mElvSummaryPhotos);
                    }
                });
        service.getVideoListByCondition(id, seriesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsItem>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<NewsItem>> bean) {
                        loadingUtils.cancelLoading();
                        // The list is appended to, not replaced. It starts empty because initData
                        // runs once per onCreate.
                        itemList.addAll(bean.getResult());
                        for (int i = 0; i < itemList.size(); i++) {
                            itemList.get(i).setType(2);
                        }
                        // The tab only switches here when videos were asked for as the initial
                        // tab. Otherwise the videos wait until the tab is tapped. The empty page
                        // below is added even if the video tab is not showing.
                        if (type == 2) {
                            showVideos();
                        }

                        if (itemList.size() == 0) {
                            addPageEmpty(mContext, mRvSummaryVideo);
                        }
                    }

                    @Override
                    public void onError(String result) {
                        addPageEmpty(mContext, mRvSummaryVideo);
                        loadingUtils.cancelLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        addPageEmpty(mContext, mRvSummaryVideo);
                        loadingUtils.cancelLoading();
                    }
                });
        service.getVRLink(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<VRBean>>() {
                    @Override
                    public void onSuccess(HttpResult<VRBean> bean) {
                        // The icon is only made visible for a non-empty show_url. Otherwise vrUrl
                        // stays null or empty and the icon keeps its layout visibility.
                        if (bean.getResult() != null) {
                            vrUrl = bean.getResult().getShow_url();
                            if (!TextUtils.isEmpty(vrUrl)) {
                                mIvSummaryVr.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        loadingUtils.cancelLoading();
                    }
                }, new Consumer<Throwable>() {
                    // Stream errors from the VR request are ignored and leave the icon as it is.
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

    // 获取相关照片
    private void getPhotos() {
        // Both the success and error paths cancel the loading indicator, including when the result
        // is empty.
        service.getSpecPhotos(id, "400")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubsystemPicBean>() {
                    @Override
                    public void accept(SubsystemPicBean bean) throws Exception {
                        if (bean.getReturncode() == 0) {
                            List<SubsystemPicItem> result = bean.getResult();
                            if (result == null || result.size() == 0) {
                                addPageEmpty(mContext, mElvSummaryPhotos);
                            } else {
                                dealList(result);
                            }
                        } else {
                            addPageEmpty(mContext, mElvSummaryPhotos);
                        }
                        loadingUtils.cancelLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        addPageEmpty(mContext, mElvSummaryPhotos);
                        loadingUtils.cancelLoading();
                    }
                });


    }

    // 分解筛选的照片
    private void dealList(List<SubsystemPicItem> result) {
        // Worked example: 5 photos with codes A, A, B, C, A and categories A then B. The titles
        // come out as "all(5)", "A(3)", "B(1)". The all group's children are A's 3 photos followed
        // by B's 1, so its title counts every returned photo while its children hold only the
        // photos that matched a category.
        List<SubsystemPicItem> allPics = new ArrayList<>();
        listPicGroup.add(getResources().getString(R.string.research_res_all) + "(" + result.size() + ")");
        // The list is added while still empty and filled at the end. The same reference stays in
        // listPicChild, so later additions show up in the "all" group.
        listPicChild.add(allPics);

        // LinkedHashMap keeps the categories in server order. If two categories share a code, the
        // map keeps only the later list, so the earlier category's child list stays empty while
        // both titles show the later count.
        Map<String, List<SubsystemPicItem>> categoryPics = new LinkedHashMap<>();
        for (PhotoFilterBean.ResultBean.CategoryBean categoryBean : photoFilterList) {
            List<SubsystemPicItem> list = new ArrayList<>();
            categoryPics.put(categoryBean.getCode(), list);
            listPicChild.add(list);
        }

        // 分类
        for (SubsystemPicItem item : result) {
            // Items whose category code matches no category are skipped here and appear in no
            // group.
            List<SubsystemPicItem> pics = categoryPics.get(item.getCategoryCode());
            if (pics != null) {
                pics.add(item);
            }
        }

        // This second pass walks the categories in the same order as the first, so each title
        // lands at the same index as the child list added earlier.
        for (PhotoFilterBean.ResultBean.CategoryBean categoryBean : photoFilterList) {
            List<SubsystemPicItem> pics = categoryPics.get(categoryBean.getCode());
            listPicGroup.add(categoryBean.getName() + "(" + pics.size() + ")");
            allPics.addAll(pics);
        }
        if (type == 1) {
            showPhotos();
        }
    }

    /**
     * Runs on the initial photo load and on every photo-tab tap. It reuses one adapter, feeds it
     * the current lists and logs a photo page view each time.
     */
    private void showPhotos() {
        UmsHelper.onEvent(mContext, "research_series_photo_pv", "series_photo", UmsParamUtil.getParams(null));
        mRlSummaryPhotos.setVisibility(View.VISIBLE);
        mRlSummaryVideo.setVisibility(View.GONE);
        selected(mTvSummaryPhotos, mTvSummaryVideos);
        if (mPhotosAdapter == null) {
            mPhotosAdapter = new SummaryPhotosAdapter(mContext);
        }
        mElvSummaryPhotos.setAdapter(mPhotosAdapter);
        mPhotosAdapter.setDate(listPicGroup, listPicChild);
        mPhotosAdapter.setItemClickListener(this);
        // The loop only searches for the group to expand. With an empty categoryCode the first
        // pass expands the "all" group. With a match at index 1, group 2 is expanded. With no
        // match, or no categories, nothing is expanded.
        if (photoFilterList != null) {
            for (int i = 0; i < photoFilterList.size(); i++) {
                if (TextUtils.isEmpty(categoryCode)) {
                    mElvSummaryPhotos.expandGroup(0);
                    return;
                }
                // group 0 is "all", so category groups are shifted by one
                if (categoryCode.equals(photoFilterList.get(i).getCode())) {
                    mElvSummaryPhotos.expandGroup(++i);
                    return;
                }
            }
        }
    }

    /**
     * Runs on the initial load when type is 2 and on each video-tab tap. It logs a video page view
     * every time and hands the whole list to the adapter.
     */
    private void showVideos() {
        UmsHelper.onEvent(mContext, "research_series_video_pv", "series_video", UmsParamUtil.getParams(null));
        selected(mTvSummaryVideos, mTvSummaryPhotos);
        mRlSummaryPhotos.setVisibility(View.GONE);
        mRlSummaryVideo.setVisibility(View.VISIBLE);
        mVideosAdapter.setData(itemList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_summary_photos:
                isphoto = true;
                showPhotos();
                break;
            case R.id.tv_summary_videos:
                isphoto = false;
                showVideos();
                break;
            // The analytics event differs by the active tab. The viewer then opens with vrUrl,
            // which is null until the VR request returns a link.
            case R.id.iv_summary_vr:
                if (isphoto) {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSeries_id(seriesId);
                    entity.setSeries_id(id);
                    entity.setPvareaid("6839923");
                    UmsHelper.onEvent(mContext, "research_series_photo_360view_click", "series_photo", UmsParamUtil.getParams(entity));
                } else {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSeries_id(seriesId);
                    entity.setSeries_id(id);
                    entity.setPvareaid("6839922");
                    UmsHelper.onEvent(mContext, "findacar_series_intro_video_360view_click", "series_intro_video", UmsParamUtil.getParams(entity));
                }
                Intent intent = new Intent(mContext, CarVRActivity.class);
                intent.putExtra("url", vrUrl);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
        }
    }

    /**
     * POST_PV_BEAN is a shared static. This page writes its own value, including id, before
     * super.onResume runs.
     */
    @Override
    public void onResume() {
        if (isphoto) {
            Consts.POST_PV_BEAN = new PostPvBean("findacar_series_intro_photo_pv", "series_intro_photo", null, null, null, id);
        } else {
            Consts.POST_PV_BEAN = new PostPvBean("findacar_series_intro_video_pv", "series_intro_video", null, null, null, id);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // On pause the shared record is replaced by a form without the id, chosen by the tab that
        // is active at that moment.
        if (isphoto) {
            Consts.POST_PV_BEAN = new PostPvBean("findacar_series_intro_photo_pv", "series_intro_photo");
        } else {
            Consts.POST_PV_BEAN = new PostPvBean("findacar_series_intro_video_pv", "series_intro_video");
        }
        super.onPause();
    }

    /**
     * Highlights the first label with the selected background and white text, and resets the
     * second label to no background and the main text color.
     */
    private void selected(TextView selectTv, TextView tv) {
        selectTv.setBackground(mContext.getResources().getDrawable(R.drawable.home_res_price_top_select_bg));
        selectTv.setTextColor(mContext.getResources().getColor(R.color.color_white));

        tv.setBackground(null);
        tv.setTextColor(mContext.getResources().getColor(R.color.color_main_text));
    }

    /**
     * Collects the URLs of every child in the tapped group and opens the viewer at childPosition.
     * For group 0 these come from the combined all list. The size check skips group indexes past
     * the end. A type of 1 makes the viewer request resized images.
     */
    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        if (listPicChild != null && listPicChild.size() > groupPosition) {
            List<String> images = new ArrayList<>();
            for (int i = 0; i < listPicChild.get(groupPosition).size(); i++) {
                images.add(listPicChild.get(groupPosition).get(i).getUrl());
            }
            Intent intent = new Intent(mContext, TouchImageActivity.class);
            intent.putExtra("images", (Serializable) images);
            intent.putExtra("type", 1);
            intent.putExtra("position", childPosition);
            startActivity(intent);
        }

    }


}
