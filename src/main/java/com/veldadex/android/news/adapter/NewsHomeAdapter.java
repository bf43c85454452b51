/*
 * Drives a RecyclerView news feed, choosing a layout for each NewsItem from its type, its age and
 * its position, and binding it. A row of three short-video tiles can replace position 3. Clicks
 * are routed to web, article, video or short-video screens, and exposure and click events are
 * logged through UmsHelper. In video-list mode (pageType 1), each bound VideoViewHolder is
 * recorded in a static map keyed by position. addVideoObserver then walks that map and plays at
 * most one muted inline video, chosen by how much of it is on screen.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.TimeUtil;
import com.veldadex.android.base.ChangeTabEvent;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.home.bean.HomepageSmallVideoBean;
import com.veldadex.android.home.view.HomeFragment;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.smallvideo.cache.PreloadManager;
import com.veldadex.android.smallvideo.view.SmallVideoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.ums.UmsParamsFeedUtil;
import com.veldadex.android.widgets.CircleImageView;
import com.veldadex.android.widgets.videoview.MyVideoView;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsHomeAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    private NewsBean newsBean;// 推荐资源位，曝光\点击打点参数
    /**
     * Positions that already sent the second, per-position exposure event at the end of
     * onBindViewHolder, so rebinding a position does not send it again; setData does not clear
     * this list.
     */
    private ArrayList<Integer> pvUms = new ArrayList<>();
    /**
     * Backing list for every position-based lookup; setData replaces its contents, and getAllData
     * hands out this same list object rather than a copy.
     */
    private List<NewsItem> mData = new ArrayList<>();

    /**
     * Raw banner entries from setVideoData; being non-null is one of the conditions
     * getItemViewType checks before turning position 3 into the short-video row.
     */
    List<BannerBean.ResultBean._$2Bean> mVideoBeans;
    /**
     * Parsed short-video tiles; setVideoData appends to this list without clearing it, and
     * SmallVideoHolder binding reads only indices 0, 1 and 2.
     */
    List<HomepageSmallVideoBean> smallVideoBeanList = new ArrayList<>();


    /**
     * Selects which feed exposure and click parameters are sent ("0901" with news_list_for_you, or
     * "0902" with homepage); any other value skips those feed events in onBindViewHolder and
     * clickEvent.
     */
    private int eventType;// 1-资讯，2-首页资讯

    public NewsHomeAdapter(Context context, int type) {
        mContext = context;
        eventType = type;
    }

    /**
     * Also empties the shared video map and resets the single-player flag, so addVideoObserver no
     * longer acts on holders bound to the previous list; list must be non-null, because addAll
     * dereferences it.
     */
    public void setData(List<NewsItem> list) {
        mData.clear();
        videoHashMap.clear();
        existsPlaying = false;
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<NewsItem> getAllData() {
        return mData;
    }

    /**
     * Falls back to the first item when position is past the end, and returns null only for an
     * empty list; for example, with size 5, position 7 yields item 0. A negative position passes
     * the first size check and reaches get, which throws.
     */
    public NewsItem getData(int position) {
        if (mData != null && mData.size() > position) {
            return mData.get(position);
        }

        if (mData != null && mData.size() > 0) {
            return mData.get(0);
        }
        return null;
    }

    /**
     * For each banner, parses its add_on JSON with Gson into a tile bean; when the tile has no
     * vertical image, the banner's source URL, introduction and title are copied in. banerList
     * must be non-null, since it is iterated directly.
     */
    public void setVideoData(List<BannerBean.ResultBean._$2Bean> banerList) {
        mVideoBeans = banerList;
        for (BannerBean.ResultBean._$2Bean bean : mVideoBeans) {
            HomepageSmallVideoBean videoBean = new Gson().fromJson(bean.getAdd_on(), HomepageSmallVideoBean.class);
            if (TextUtils.isEmpty(videoBean.getImageVertical916())) {
                videoBean.setImageVertical916(bean.getSource_url());
                videoBean.setIntroduction(bean.getIntroduction());
                videoBean.setTitle(bean.getTitle());
            }
            smallVideoBeanList.add(videoBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the value 1 enables inline playback: player setup, preloading, non-recyclable video
     * holders and registration in videoHashMap all check for it.
     */
    private int pageType = -1;// 1-视频列表
    /**
     * Index of the last clicked row, written by getViewPosition from the view tag and read by
     * clickEvent and the holder click handlers, so it must be refreshed before either runs.
     */
    int position;

    public void setPageType(int type) {
        pageType = type;
    }

    public void setEventData(NewsBean bean) {
        newsBean = bean;
    }


    /**
     * Static, so one flag is shared by every adapter instance; videoSet sets it when it starts a
     * video and clears it when it pauses one, and setData also clears it.
     */
    static boolean existsPlaying = false; //保证仅有一个视频在播放
    /**
     * Used only as the "appId" extra in startPlayVideo; startNewsWebActivity sends the item's own
     * type instead.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps view types to holders: -1 small picture, -2 short-video row, 1 and 9 single picture, 2
     * video, 10 text-only, and anything else the text-and-picture layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NEWS_SMALL_PICTURE) {
            // 小图
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_small_pictures, parent, false);
            return new SmallPictureHolder(view);
        } else if (viewType == SMALL_VIDEO) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_small_video, parent, false);
            return new SmallVideoHolder(view);
        } else if (viewType == 1 || viewType == 9) {
            // 单图
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_pictures, parent, false);
            return new PicViewHolder(view);
        } else if (viewType == 2) {
            //2 视频
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_video, parent, false);
            VideoViewHolder vh = new VideoViewHolder(view);
            // In video-list mode a video row is never returned to the recycled pool, so its player
            // and the holder stored in videoHashMap stay tied to one position.
            if (pageType == 1) {
                vh.setIsRecyclable(false);
            }
            return vh;
        } else if (viewType == 10) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_text, parent, false);
            return new TextViewHolder2(view);//文字
        }
        // Default for every other view type returned by getItemViewType.
        view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_text_pictures, parent, false);
        return new TextViewHolder(view);
    }

    /**
     * Sends a feed exposure event on every bind, fills the views for the holder's class, and tags
     * itemView with the position for the click handlers. Finally, it sends the per-position
     * exposure event once per position, tracked in pvUms.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // 曝光打点
        try {
            if (eventType == 1) {
                UmsHelper.onEvent(mContext, "recm_sight_show",
                        "news_list_for_you",
                        UmsParamsFeedUtil.getParamsShow("0901"
                                , "recm_sight_show"
                                , newsBean, mData.get(position), position));
            } else if (eventType == 2) {
                UmsHelper.onEvent(mContext, "recm_sight_show", "homepage",
                        UmsParamsFeedUtil.getParamsShow("0902"
                                , "recm_sight_show"
                                , newsBean, mData.get(position), position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder holder1 = (VideoViewHolder) holder;
            if (pageType == 1) {
                // Configures the player for this holder before preloading starts; initVideoView
                // itself returns early outside pageType 1.
                holder1.initVideoView(position);//初始化播放器
            }
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImageHigh(),
                    R.mipmap.error_car_bg, holder1.mIvNewsVideo);
            holder1.mTvNewsVideoTitle.setText(mData.get(position).getTitle());
            holder1.mTvNewsVideoName.setText(mData.get(position).getOwner_user_name());
            // The author name and the avatar are each hidden when their field is empty, so rows
            // without an owner show only the title and time.
            holder1.mTvNewsVideoName.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_name())
                    ? View.GONE : View.VISIBLE);
            holder1.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getOwner_user_avatar(),
                    R.drawable.shape_news_head_pic, holder1.mIvHeadPic);
            holder1.mIvHeadPic.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_avatar())
                    ? View.GONE : View.VISIBLE);

            // Queues the video URL for preloading at this position and remembers it on the holder,
            // so pausePlay can later remove the same preload task.
            if (pageType == 1) {
                holder1.setIsRecyclable(false);
                //预加载视频
                PreloadManager.getInstance(mContext).addPreloadTask(mData.get(position).getVideoUrl(), position);
                holder1.videoUrl = mData.get(position).getVideoUrl();
            }

            if (pageType == 1) {
                // Keyed by bind position, so rebinding a position replaces its holder;
                // LinkedHashMap keeps insertion order, which decides which fully visible video
                // addVideoObserver starts first.
                videoHashMap.put(position, holder1);
            }
        } else if (holder instanceof PicViewHolder) {
            final PicViewHolder holder2 = (PicViewHolder) holder;
            // A missing image hides the picture view instead of showing the error placeholder; the
            // view is made visible again when a later bind has an image.
            if (TextUtils.isEmpty(mData.get(position).getImage())) {
                holder2.mIvNewsPictures.setVisibility(View.GONE);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImage(),
                        R.mipmap.error_car_bg, holder2.mIvNewsPictures);
                holder2.mIvNewsPictures.setVisibility(View.VISIBLE);
            }

            holder2.mTvNewsPicturesTitle.setText(mData.get(position).getTitle());
            holder2.mTvNewsPicturesName.setText(mData.get(position).getOwner_user_name());
            holder2.mTvNewsPicturesName.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_name())
                    ? View.GONE : View.VISIBLE);
            holder2.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getOwner_user_image(),
                    R.drawable.shape_news_head_pic, holder2.mIvNewsHeadPic);
            holder2.mIvNewsHeadPic.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_image())
                    ? View.GONE : View.VISIBLE);

        } else if (holder instanceof TextViewHolder2) {
            final TextViewHolder2 holder3 = (TextViewHolder2) holder;
            holder3.mTvNewsTextTitle.setText(mData.get(position).getTitle());
            holder3.mTvNewsAuthorName.setText(mData.get(position).getFrom());
            holder3.mIvNewsTimeText.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            // An empty "from" hides both the author name and the separator dot, so no dangling dot
            // shows next to the time.
            holder3.mTvNewsAuthorName.setVisibility(TextUtils.isEmpty(mData.get(position).getFrom()) ? View.GONE : View.VISIBLE);
            holder3.mPointView.setVisibility(TextUtils.isEmpty(mData.get(position).getFrom()) ? View.GONE : View.VISIBLE);

        } else if (holder instanceof SmallPictureHolder) {
            // This holder has no click listener of its own; one is attached here on each bind,
            // which replaces the previous one and captures this bind's position.
            final SmallPictureHolder holder4 = (SmallPictureHolder) holder;
            holder4.mTvNewsTextName.setText(mData.get(position).getTitle());
            // Loads with an 8 dp corner radius converted to pixels for the current screen density.
            GlideLoadUtils.load(mContext, mData.get(position).getImageHigh(),
                    R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8), holder4.smallPicture);

            holder4.layout.setOnClickListener(v -> {
                // Uses the position captured at bind time, not the shared position field, so
                // getViewPosition is not needed on this path.
                NewsItem item = mData.get(position);
                // 推荐点击打点
                if (item != null) {
                    UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                    model.setSource_id("18147");
                    model.setObject_id(item.getId() + "");
                    model.setObject_type(item.getBiz_type() + "");

                    HashMap<String, String> params = new HashMap<>();
                    StringBuilder brandIdBuilder = new StringBuilder();
                    StringBuilder seriesBuilder = new StringBuilder();
                    StringBuilder seriesSubBuilder = new StringBuilder();
                    // Joins the related brand, series and sub-series ids, each followed by a
                    // comma; for example, relations with brand ids 5 and 7 give "5,7,". A null or
                    // empty relation list sends "no" for all three.
                    if (item.getVideo_car_relation_list() != null && item.getVideo_car_relation_list().size() > 0) {
                        for (NewsItem.VideoCarRelationListBean bean : item.getVideo_car_relation_list()) {
                            brandIdBuilder.append(bean.getBrand_id());
                            brandIdBuilder.append(",");

                            seriesBuilder.append(bean.getSeries_id());
                            seriesBuilder.append(",");

                            seriesSubBuilder.append(bean.getSeries_sub_id());
                            seriesSubBuilder.append(",");
                        }
                    } else {
                        brandIdBuilder = new StringBuilder("no");
                        seriesBuilder = new StringBuilder("no");
                        seriesSubBuilder = new StringBuilder("no");
                    }
                    params.put("brand_id", brandIdBuilder.toString());
                    params.put("series_id", seriesBuilder.toString());
                    params.put("sub_series_id", seriesSubBuilder.toString());

                    model.setExtraParams(params);
                    UmsHelper.onEvent(mContext, "recm_click",
                            "homepage", UmsParamUtil.getParams(model));
                }

                startNewsWeb(position);
            });

        } else if (holder instanceof SmallVideoHolder) {
            // Reads tiles 0 to 2 directly; getItemViewType returns SMALL_VIDEO only when at least
            // three tiles exist, which keeps these indices in range.
            final SmallVideoHolder holder4 = (SmallVideoHolder) holder;

            GlideLoadUtils.load(mContext, smallVideoBeanList.get(0).getImageVertical916(),
                    R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8), holder4.smallVideoOpt1);
            GlideLoadUtils.load(mContext, smallVideoBeanList.get(1).getImageVertical916(),
                    R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8), holder4.smallVideoOpt2);
            GlideLoadUtils.load(mContext, smallVideoBeanList.get(2).getImageVertical916(),
                    R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8), holder4.smallVideoOpt3);

            // Each tile shows its duration formatted by TimeUtil only when the text is non-empty
            // and passes FormatUnitUtil.matchNumber; otherwise it shows the literal text "play".
            String time1 = (!TextUtils.isEmpty(smallVideoBeanList.get(0).getDurationTime()) &&
                    FormatUnitUtil.matchNumber(smallVideoBeanList.get(0).getDurationTime())) ?
                    TimeUtil.strToDateLong(smallVideoBeanList.get(0).getDurationTime()) : "play";
            String time2 = (!TextUtils.isEmpty(smallVideoBeanList.get(1).getDurationTime()) &&
                    FormatUnitUtil.matchNumber(smallVideoBeanList.get(1).getDurationTime())) ?
                    TimeUtil.strToDateLong(smallVideoBeanList.get(1).getDurationTime()) : "play";
            String time3 = (!TextUtils.isEmpty(smallVideoBeanList.get(2).getDurationTime()) &&
                    FormatUnitUtil.matchNumber(smallVideoBeanList.get(2).getDurationTime())) ?
                    TimeUtil.strToDateLong(smallVideoBeanList.get(2).getDurationTime()) : "play";

            holder4.smallVideoOpt1Time.setText(time1);
            holder4.smallVideoOpt2Time.setText(time2);
            holder4.smallVideoOpt3Time.setText(time3);

            // Each tile logs a recommendation click carrying that tile's video id, then opens
            // SmallVideoActivity with the id as the "id" extra.
            holder4.smallVideoLayout1.setOnClickListener(v -> {
                UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                model.setSource_id("18147");
                model.setObject_id(smallVideoBeanList.get(0).getVideoId() + "");
                UmsHelper.onEvent(mContext, "recm_click",
                        "homepage", UmsParamUtil.getParams(model));
                Intent intent = new Intent(mContext, SmallVideoActivity.class);
                intent.putExtra("id", smallVideoBeanList.get(0).getVideoId());
                mContext.startActivity(intent);
            });
            holder4.smallVideoLayout2.setOnClickListener(v -> {
                UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                model.setSource_id("18147");
                model.setObject_id(smallVideoBeanList.get(1).getVideoId());
                UmsHelper.onEvent(mContext, "recm_click",
                        "homepage", UmsParamUtil.getParams(model));
                Intent intent = new Intent(mContext, SmallVideoActivity.class);
                intent.putExtra("id", smallVideoBeanList.get(1).getVideoId());
                mContext.startActivity(intent);
            });
            holder4.smallVideoLayout3.setOnClickListener(v -> {
                UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                model.setSource_id("18147");
                model.setObject_id(smallVideoBeanList.get(2).getVideoId());
                UmsHelper.onEvent(mContext, "recm_click",
                        "homepage", UmsParamUtil.getParams(model));
                Intent intent = new Intent(mContext, SmallVideoActivity.class);
                intent.putExtra("id", smallVideoBeanList.get(2).getVideoId());
                mContext.startActivity(intent);
            });
        }

        // getViewPosition reads this tag on click, which is how holder-level listeners find the
        // row's current index.
        holder.itemView.setTag(position);

        if (!pvUms.contains(position)) {
            // Position 3 sends an exposure event carrying only the source id, whether that row is
            // the short-video row or an ordinary item.
            if (position == 3) {
                // 推荐曝光打点
                UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                model.setSource_id("18147");
                UmsHelper.onEvent(mContext, "recm_sight_show",
                        "homepage", UmsParamUtil.getParams(model));
            } else {
                // Other positions send the item's id, business type and joined car ids, built the
                // same way as in the small-picture click handler.
                NewsItem item = mData.get(position);
                // 推荐曝光打点
                if (item != null) {
                    UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                    model.setSource_id("18147");
                    model.setObject_id(item.getId() + "");
                    model.setObject_type(item.getBiz_type() + "");

                    HashMap<String, String> params = new HashMap<>();
                    StringBuilder brandIdBuilder = new StringBuilder();
                    StringBuilder seriesBuilder = new StringBuilder();
                    StringBuilder seriesSubBuilder = new StringBuilder();
                    if (item.getVideo_car_relation_list() != null && item.getVideo_car_relation_list().size() > 0) {
                        for (NewsItem.VideoCarRelationListBean bean : item.getVideo_car_relation_list()) {
                            brandIdBuilder.append(bean.getBrand_id());
                            brandIdBuilder.append(",");

                            seriesBuilder.append(bean.getSeries_id());
                            seriesBuilder.append(",");

                            seriesSubBuilder.append(bean.getSeries_sub_id());
                            seriesSubBuilder.append(",");
                        }
                    } else {
                        brandIdBuilder = new StringBuilder("no");
                        seriesBuilder = new StringBuilder("no");
                        seriesSubBuilder = new StringBuilder("no");
                    }
                    params.put("brand_id", brandIdBuilder.toString());
                    params.put("series_id", seriesBuilder.toString());
                    params.put("sub_series_id", seriesSubBuilder.toString());

                    model.setExtraParams(params);
                    UmsHelper.onEvent(mContext, "recm_sight_show",
                            "homepage", UmsParamUtil.getParams(model));
                }
            }
            // Recorded after sending, so each position logs this event at most once for the
            // adapter's lifetime.
            pvUms.add(position);
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // 回收时释放播放器
        if (pageType == 1 && holder instanceof VideoViewHolder) {
            VideoViewHolder holder2 = ((VideoViewHolder) holder);
            holder2.videoPlayerView.release();
        }

    }

    /**
     * Decides in order: position 3 becomes the short-video row when video data and at least three
     * tiles exist; type 2 stays a video at any age; items older than seven days become small
     * pictures; everything else keeps its item type. For example, a type 1 item published 8 days
     * ago returns -1, but returns 1 at 2 days old.
     */
    @Override
    public int getItemViewType(int position) {
        // Read before any check, so the position must be a valid index into mData.
        int type = mData.get(position).getType();
        if (position == 3 && mVideoBeans != null && smallVideoBeanList != null
                && smallVideoBeanList.size() >= 3) {
            return SMALL_VIDEO;
        }

        if (type == 2) {
            return type;
        }

        long time = mData.get(position).getPublish_time_long();
        // Age of the item in milliseconds; a publish time in the future gives a negative age, so
        // that item never becomes a small picture.
        long currentTime = System.currentTimeMillis() - time;

        // 7 × 24 × 60 × 60 × 1000 = 604800000 ms; an age exactly equal to that still keeps the
        // item's normal type.
        if (currentTime > 604800000L) {  //发布超过7天显示小图
            return NEWS_SMALL_PICTURE;
        }

        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Negative values, so they differ from the item types 1, 2, 9 and 10 that this adapter also
     * returns as view types.
     */
    private static final int NEWS_SMALL_PICTURE = -1;
    private static final int SMALL_VIDEO = -2;


    /**
     * Depends on the position field, so getViewPosition must run first. Sends the feed click event
     * chosen by eventType, with errors caught, and then always sends a search-result news click
     * carrying the item's id and article type.
     */
    private void clickEvent() {
        try {
            if (eventType == 1) {
                UmsHelper.onEvent(mContext, "recm_click",
                        "news_list_for_you",
                        UmsParamsFeedUtil.getParamsClick("0901"
                                , "recm_click"
                                , newsBean, mData.get(position), position));
            } else if (eventType == 2) {
                UmsHelper.onEvent(mContext, "recm_click", "homepage",
                        UmsParamsFeedUtil.getParamsClick("0902"
                                , "recm_click"
                                , newsBean, mData.get(position), position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String id = "research_search_result_news_list_click";
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(mData != null ? String.valueOf(mData.get(position).getId()) : "");
        entity.setObject_type(mData != null ? String.valueOf(mData.get(position).getArticle_type()) : "");
        UmsHelper.onEvent(mContext, id, "search_result_news", UmsParamUtil.getParams(entity));
    }


    /**
     * 获取position
     *
     * @param view
     */
    private void getViewPosition(View view) {
        // If the view has no tag, position keeps the value from the previous click.
        if (view.getTag() != null) {
            position = (int) view.getTag();
        }
    }

    /**
     * 跳转
     */
    private void startNewsWeb(int position) {
        Intent intent = new Intent();
        // Allows startActivity to work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mData.get(position).isNoNews()) {
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", mData.get(position).getUrl());
            mContext.startActivity(intent);
        } else {
            // In this branch the prepared intent is not started; if the JSON fails to parse or
            // app_jump is missing or empty, the click opens nothing.
            if (mData.get(position).getType() == 9) {
                intent.setClass(mContext, WebActivity.class);
                String js = null;
                try {
                    JSONObject jsonObject = new JSONObject(mData.get(position).getJump_url());
                    js = jsonObject.getString("app_jump");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(js)) {
                    CommBrowserActivity.invoke(mContext, js, 1);
                }
            } else if (mData.get(position).getType() == 10) {
                if (mData.get(position).getId() > 0) {
                    intent.putExtra("isTgc", true);
                    startNewsWebActivity(intent, position);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    String js = null;
                    try {
                        JSONObject jsonObject = new JSONObject(mData.get(position).getJump_url());
                        js = jsonObject.getString("pc_jump");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(js)) {
                        CommBrowserActivity.invoke(mContext, js, 1);
                    }
                }
            } else if (mData.get(position).getType() == 2) {
                startPlayVideo(position);
            } else {
                startNewsWebActivity(intent, position);
            }
        }
    }

    /**
     * 图文及事件
     *
     * @param intent
     * @param position
     */
    private void startNewsWebActivity(Intent intent, int position) {
        intent.setClass(mContext, NewsWebActivity.class);
        intent.putExtra("id", mData.get(position).getId() + "");
        intent.putExtra("appId", mData.get(position).getType());
        intent.putExtra("objtype", mData.get(position).getDatatype());
        intent.putExtra("rType", mData.get(position).getRtype());
        intent.putExtra("replayCount", mData.get(position).getReplay_count());
        intent.putExtra("praiseCount", mData.get(position).getPraise_count());
        mContext.startActivity(intent);
    }

    /**
     * 视频
     *
     * @param position
     */
    private void startPlayVideo(int position) {
        // Builds its own intent instead of reusing the one from startNewsWeb, so any extras set
        // there are not passed along.
        Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("id", mData.get(position).getId() + "");
        intent.putExtra("replayCount", mData.get(position).getReplay_count());
        intent.putExtra("praiseCount", mData.get(position).getPraise_count());
        intent.putExtra("rType", mData.get(position).getRtype());
        intent.putExtra("appId", type);
        // "objtype" is sent as a String here, while startNewsWebActivity puts the getDatatype()
        // value unconverted, so the two screens receive different extra types under the same key.
        String datatype = mData.get(position).getDatatype() + "";
        intent.putExtra("objtype", datatype);
        intent.putExtra("videoThumb", mData.get(position).getImg_url());
        mContext.startActivity(intent);
    }


    /**
     * When a listener is set, picture and text rows hand their clicks to it instead of navigating;
     * video rows use it only for items whose type is not 2.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onVideoItemClick(View itemView, int position);
    }

    // ---------- 视频播放 ----------

    public static LinkedHashMap<Integer, VideoViewHolder> videoHashMap = new LinkedHashMap<>();//视频map缓存

    /**
     * Removes every preload task, including those queued by video rows during binding.
     */
    public void removeCache() {
        PreloadManager.getInstance(mContext).removeAllPreloadTask();
    }

    /**
     * Non-static inner class, so it reads the adapter's pageType, mData, mContext and shared
     * position directly.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout videoLayout;
        public RelativeLayout mediaContainer;
        public ImageView mIvNewsVideo;
        TextView mTvNewsVideoTitle;
        TextView mTvNewsVideoName;
        TextView mTvNewsTime;
        ImageView mIvHeadPic;
        public ImageView playIcon;
        public MyVideoView videoPlayerView;
        /**
         * Set when a preloaded play URL is found or after the first completion; startPlay passes
         * it to setLooping, which overrides the looping set in initVideoView.
         */
        boolean isLooper = false;//是否循环播放
        /**
         * Set only by videoSet; marks the holder that started playback, so only that holder is
         * paused when it scrolls mostly out of view.
         */
        boolean isPlay = false;

        String videoUrl;
        /**
         * Kept so the next startPlay can remove it before adding a new one; without this,
         * listeners would accumulate on the same player.
         */
        VideoView.OnStateChangeListener stateListener;

        private VideoViewHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.video_Layout);
            mediaContainer = itemView.findViewById(R.id.media_container);
            mIvNewsVideo = itemView.findViewById(R.id.iv_news_video);
            mTvNewsVideoTitle = itemView.findViewById(R.id.tv_news_video_title);
            mTvNewsVideoName = itemView.findViewById(R.id.tv_news_video_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvHeadPic = itemView.findViewById(R.id.iv_news_head_pic);
            playIcon = itemView.findViewById(R.id.iv_news_video_play_icon);
            videoPlayerView = itemView.findViewById(R.id.video_play_view);

            // 视频点击跳转详情
            itemView.setOnClickListener(v -> {
                // Refreshes the shared position before clickEvent and startPlayVideo read it; the
                // listener path uses getLayoutPosition instead.
                getViewPosition(itemView);
                if (2 == mData.get(position).getType()) {
                    clickEvent();
                    startPlayVideo(position);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        /**
         * Rounds the corners by 4 dp, turns off audio-focus requests and installs an empty state
         * listener. It removes the controller so no progress bar shows, and does nothing outside
         * video-list mode.
         */
        protected void initVideoView(int position) {

            if (pageType != 1) return;

            videoPlayerView.setBorderRadius(DensityUtils.dip2px(mContext, 4));
            videoPlayerView.setEnableAudioFocus(false);//不请求音频焦点
            videoPlayerView.setLooping(true);//设置循环播放
            videoPlayerView.setScreenScaleType(3);//设置视频填充模式
            videoPlayerView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                }
            });

            videoPlayerView.setVideoController(null);// 去掉进度条
        }


        /**
         * Starts only with a network connection, when not already playing, and in pageType 1. It
         * prefers the URL returned by PreloadManager and loops it; otherwise it plays the original
         * URL without looping. A completion then triggers one replay and a looping restart. Audio
         * is muted right after start.
         */
        public void startPlay(String url) {
            if (NetUtil.checkNetworkState(mContext) && !videoPlayerView.isPlaying()) {

                if (pageType != 1) return;

                // Keeps the URL stored at bind time when present; the argument fills it only if
                // binding did not.
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = url;
                }

                String playUrl = PreloadManager.getInstance(mContext).getPlayUrl(url);
                if (!TextUtils.isEmpty(playUrl)) {
                    videoPlayerView.setUrl(playUrl);
                    isLooper = true;
                } else {
                    videoPlayerView.setUrl(url);
                }

                if (stateListener != null) {
                    videoPlayerView.removeOnStateChangeListener(stateListener);
                }
                stateListener = new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        // States -1, 0, 4 and 8 bring back the cover image and play icon, state 3
                        // shows the player, and state 5 may replay; the UI changes are posted to
                        // the view's message queue so they run on the main thread.
                        switch (playState) {
                            case -1:
                            case 0:
                            case 4:
                            case 8:
                                videoPlayerView.post(() -> {
                                    videoPlayerView.setVisibility(View.GONE);
                                    mIvNewsVideo.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    // Static flag read elsewhere in the app; it follows whichever
                                    // inline video changed state last.
                                    HomeFragment.isNewsVideoPlaying = false;
                                });
                                break;
                            case 3:
                                videoPlayerView.post(() -> {
                                    videoPlayerView.setVisibility(View.VISIBLE);
                                    mIvNewsVideo.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.GONE);
                                    HomeFragment.isNewsVideoPlaying = true;
                                });
                                break;
                            case 5:
                                // 播放完成后未循环时重新播放
                                if (!isLooper) {
                                    videoPlayerView.post(() -> {
                                        videoPlayerView.replay(true);
                                        isLooper = true;
                                        startPlay(url);
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                videoPlayerView.addOnStateChangeListener(stateListener);

                videoPlayerView.setLooping(isLooper);//循环播放控制
                videoPlayerView.setEnableAudioFocus(false);
                videoPlayerView.start();
                videoPlayerView.setMute(true);
            }
        }


        /**
         * Only acts in video-list mode while the player is playing; it also drops the preload task
         * for the stored URL and restores the cover image and play icon.
         */
        public void pausePlay() {

            if (pageType != 1) return;

            if (videoPlayerView != null && videoPlayerView.isPlaying()) {
                videoPlayerView.pause();
                PreloadManager.getInstance(mContext).removePreloadTask(videoUrl);

                videoPlayerView.setVisibility(View.GONE);
                mIvNewsVideo.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    //小图
    static class SmallPictureHolder extends RecyclerView.ViewHolder {
        TextView mTvNewsTextName;
        ImageView smallPicture;
        LinearLayout layout;

        /**
         * No item click listener here, because onBindViewHolder attaches one to the item layout on
         * each bind.
         */
        private SmallPictureHolder(View itemView) {
            super(itemView);

            smallPicture = itemView.findViewById(R.id.iv_news_small_pictures);
            mTvNewsTextName = itemView.findViewById(R.id.iv_news_small_title);
            layout = itemView.findViewById(R.id.item_layout);
        }
    }

    //小视频
    class SmallVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView smallVideoOpt1;
        ImageView smallVideoOpt2;
        ImageView smallVideoOpt3;
        FrameLayout smallVideoLayout1;
        FrameLayout smallVideoLayout2;
        FrameLayout smallVideoLayout3;
        TextView smallVideoOpt1Time;
        TextView smallVideoOpt2Time;
        TextView smallVideoOpt3Time;
        TextView loadMore;

        /**
         * The three tile listeners are attached in onBindViewHolder; only the "more" button is
         * wired here, through this holder's onClick.
         */
        private SmallVideoHolder(View itemView) {
            super(itemView);

            smallVideoLayout1 = itemView.findViewById(R.id.item_new_small_video_layout_1);
            smallVideoLayout2 = itemView.findViewById(R.id.item_new_small_video_layout_2);
            smallVideoLayout3 = itemView.findViewById(R.id.item_new_small_video_layout_3);

            smallVideoOpt1 = itemView.findViewById(R.id.item_new_small_video_opt_1);
            smallVideoOpt2 = itemView.findViewById(R.id.item_new_small_video_opt_2);
            smallVideoOpt3 = itemView.findViewById(R.id.item_new_small_video_opt_3);

            smallVideoOpt1Time = itemView.findViewById(R.id.item_new_small_video_time_opt_1);
            smallVideoOpt2Time = itemView.findViewById(R.id.item_new_small_video_time_opt_2);
            smallVideoOpt3Time = itemView.findViewById(R.id.item_new_small_video_time_opt_3);

            loadMore = itemView.findViewById(R.id.more_deals);
            loadMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Logs the see-more click, then posts a ChangeTabEvent with arguments 3 and 4 on the
            // default EventBus for its subscribers.
            if (v.getId() == R.id.more_deals) {
                UmsParamUtil.UmsParamsEntity model = new UmsParamUtil.UmsParamsEntity();
                model.setSource_id("18147");
                UmsHelper.onEvent(mContext, "homepage_homepage_see_more_vlogs_click",
                        "homepage", UmsParamUtil.getParams(model));

                EventBus.getDefault().post(new ChangeTabEvent(3, 4));
            }
        }
    }

    //单图
    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNewsPictures;
        TextView mTvNewsPicturesTitle;
        TextView mTvNewsPicturesName;
        TextView mTvNewsTime;
        CircleImageView mIvNewsHeadPic;

        /**
         * With no listener set, a click logs the click event before routing it; getViewPosition
         * runs first so both use this row's index.
         */
        private PicViewHolder(View itemView) {
            super(itemView);
            mIvNewsPictures = itemView.findViewById(R.id.iv_news_pictures);
            mTvNewsPicturesTitle = itemView.findViewById(R.id.tv_news_pictures_title);
            mTvNewsPicturesName = itemView.findViewById(R.id.tv_news_pictures_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvNewsHeadPic = itemView.findViewById(R.id.iv_news_head_pic);

            itemView.setOnClickListener(v -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                } else {
                    clickEvent();
                    startNewsWeb(position);
                }
            });
        }
    }

    //图文
    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNewsTextTitle;
        TextView mTvNewsTextName;
        ImageView mIvNewsText;

        /**
         * Clicks go to the listener when set; otherwise they route through startNewsWeb without
         * sending clickEvent.
         */
        private TextViewHolder(View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsTextName = itemView.findViewById(R.id.tv_news_text_name);
            mIvNewsText = itemView.findViewById(R.id.iv_news_text);
            itemView.setOnClickListener(v -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                } else {
                    startNewsWeb(position);
                }
            });
        }
    }

    //文字
    class TextViewHolder2 extends RecyclerView.ViewHolder {
        TextView mTvNewsTextTitle;
        TextView mTvNewsAuthorName;
        TextView mIvNewsTimeText;
        View mPointView;

        /**
         * Same click routing as TextViewHolder; no clickEvent is logged on this path either.
         */
        private TextViewHolder2(View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsAuthorName = itemView.findViewById(R.id.tv_news_author_name);
            mIvNewsTimeText = itemView.findViewById(R.id.tv_news_time);
            mPointView = itemView.findViewById(R.id.iv_point);
            itemView.setOnClickListener(v -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                } else {
                    startNewsWeb(position);
                }
            });
        }
    }


    // 根据可见区域决定播放或暂停
    private void videoSet(VideoViewHolder holder, int index) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns whether any part is on screen and fills rect with the
        // visible area, whose height drives both checks.
        boolean isFully = holder.videoLayout.getGlobalVisibleRect(rect);
//自动播放
        if (isFully && rect.height() >= holder.videoLayout.getMeasuredHeight() && !existsPlaying) {
            holder.isPlay = true;
            existsPlaying = true;
            holder.startPlay(mData.get(index).getVideoUrl());
        } else if (holder.isPlay && rect.height() <= holder.videoLayout.getMeasuredHeight() / 2) {//暂停
            holder.isPlay = false;
            existsPlaying = false;
            holder.pausePlay();
        }
    }

    //检测缓存中的视频是否需要播放或暂停
    public void addVideoObserver() {
        for (Map.Entry<Integer, VideoViewHolder> entry : videoHashMap.entrySet()) {
            int key = entry.getKey();
            VideoViewHolder VideoViewHolder = entry.getValue();
            videoSet(VideoViewHolder, key);
        }
    }
}
