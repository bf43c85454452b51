/*
 * Supplies the pages of a small-video ViewPager, where each page shows one video's first frame,
 * author, title, like and comment counts, action buttons and tag rows. instantiateItem takes a
 * detached page view from mViewPool when one exists, or inflates a new one. It binds that view to
 * the bean at the requested position and queues the video's play URL with PreloadManager.
 * destroyItem detaches the page, removes that preload task and returns the view to the pool.
 * Button taps go to one SmallVideoClickListener, while tag taps open ContentTagActivity and log a
 * tag_click event built from the current UMS parameters.
 */
package com.veldadex.android.smallvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.veldadex.android.R;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.NumberFormatUtil;
import com.veldadex.android.smallvideo.bean.SmallVideoBean;
import com.veldadex.android.smallvideo.cache.PreloadManager;
import com.veldadex.android.smallvideo.view.TagLayout;
import com.veldadex.android.tags.view.ContentTagActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmallVideoAdapter extends PagerAdapter {

    /**
     * Holds page views that destroyItem removed from the container. instantiateItem reuses them
     * oldest first, and each still carries its SmallVideoHolder as its tag.
     */
    private List<View> mViewPool = new ArrayList<>();
    private List<SmallVideoBean.Data> mVideoBeans = new ArrayList<>();
    private SmallVideoClickListener videoClickListener;
    private View.OnLongClickListener videoLongClickListener;
    /**
     * Tag-click handlers read this field at tap time, so updateUmsParamsEntity also affects pages
     * that were bound earlier.
     */
    private UmsParamUtil.UmsParamsEntity umsParamsEntity;
    /**
     * Maps each page view currently in the container to the URL it queued for preload.
     * instantiateItem fills it and destroyItem empties it.
     */
    private HashMap<View, String> mPreloadUrls = new HashMap<>();

    /**
     * Clears the list and then appends, so afterwards the adapter holds exactly the elements of
     * videoBeans. A null list throws in addAll.
     */
    public void setData(List<SmallVideoBean.Data> videoBeans) {
        if (!mVideoBeans.isEmpty()) {
            mVideoBeans.clear();
        }
        mVideoBeans.addAll(videoBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends for paging, so every existing position keeps its bean.
     */
    public void addData(List<SmallVideoBean.Data> videoBeans) {
        mVideoBeans.addAll(videoBeans);
        notifyDataSetChanged();
    }

    public void updateUmsParamsEntity(UmsParamUtil.UmsParamsEntity umsParamsEntity) {
        this.umsParamsEntity = umsParamsEntity;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    /**
     * Picks the last entry of video_url_list as the play URL, so a list of three URLs yields the
     * one at index 2. A null bean or a missing or empty list gives null, and that null is still
     * queued and recorded by instantiateItem.
     */
    private String getPlayerUrl(SmallVideoBean.Data videoBean) {
        if (videoBean == null) {
            return null;
        }
        if (videoBean.getVideo_url_list() != null && !videoBean.getVideo_url_list().isEmpty()) {
            return videoBean.getVideo_url_list().get(videoBean.getVideo_url_list().size() - 1);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        // Only a newly inflated view needs a new SmallVideoHolder, because a pooled view already
        // has one in its tag from its first creation.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        SmallVideoHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_small_video_layout,container,false);
            viewHolder = new SmallVideoHolder(itemView);
        } else {
            viewHolder = (SmallVideoHolder) itemView.getTag();
        }
        // The position must be within 0..getCount()-1, otherwise get throws.
        final SmallVideoBean.Data videoBean = mVideoBeans.get(position);

        String playUrl = getPlayerUrl(videoBean);
        // A preload is queued for every page the pager creates, which includes the neighbouring
        // pages ViewPager keeps offscreen.
        PreloadManager.getInstance(context).addPreloadTask(playUrl, position);
        mPreloadUrls.put(itemView, playUrl);
        //每次都要重新设置这些参数
        bindView(context, viewHolder, videoBean);
        // The long-click listener is read at bind time, so setVideoLongClickListener only affects
        // pages instantiated after it is called.
        itemView.setOnLongClickListener(videoLongClickListener);
        viewHolder.position = position;
        // A pooled view was removed from its container in destroyItem, so it has no parent and can
        // be added here again.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // The URL recorded for this view is passed to removePreloadTask, the same URL that
        // instantiateItem gave addPreloadTask, so it stays right after setData changes the list.
        String playUrl = mPreloadUrls.remove(itemView);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(playUrl);
        // The pooled view keeps its old listeners, thumbnail and texts until the next bindView
        // overwrites them.
        mViewPool.add(itemView);
    }

    /**
     * Click listeners are replaced on each bind so they capture the current bean rather than one
     * from a recycled page. Text and counts are cleared when the bean has no value for them.
     */
    private void bindView(Context context, SmallVideoHolder viewHolder, SmallVideoBean.Data videoBean) {
        if (!TextUtils.isEmpty(videoBean.getFirst_frame())) {
            Glide.with(context).load(videoBean.getFirst_frame()).into(viewHolder.thumb);
        } else {
            // Clearing the thumb keeps a recycled page from showing the previous video's frame.
            Glide.with(context).clear(viewHolder.thumb);
        }
        //关闭
        viewHolder.closeView.setOnClickListener(v -> {
            // The listener field is checked at tap time, so setting it after binding still takes
            // effect. The same holds for every button below.
            if (videoClickListener != null) {
                videoClickListener.onClick(viewHolder, videoBean, viewHolder.closeView);
            }
        });
        //设置用户头像
        Glide.with(context).load(videoBean.getOwner_user_avatar()).into(viewHolder.headView);
        viewHolder.headView.setOnClickListener(v -> {
            if (videoClickListener != null) {
                videoClickListener.onClick(viewHolder, videoBean, viewHolder.headView);
            }
        });
        // The tap reaches the listener only when LoginUtil reports the user as logged in.
        // Otherwise the tap does nothing.
        viewHolder.followLayout.setOnClickListener(v -> {
            if(!LoginUtil.isLogin(context)){
            }else{
                if (videoClickListener != null) {
                    videoClickListener.onClick(viewHolder, videoBean, viewHolder.followLayout);
                }
            }
        });
        //点赞数
        viewHolder.likeView.setOnClickListener(v -> {
                if (videoClickListener != null) {
                videoClickListener.onClick(viewHolder, videoBean, viewHolder.likeView);
            }});
        // A count of zero or below leaves the label empty instead of showing 0, and a positive
        // count is passed through NumberFormatUtil.
        if (videoBean.getPraise_count() > 0) {
            viewHolder.likeCountView.setText(NumberFormatUtil.formatNumber(videoBean.getPraise_count()));
        } else {
            viewHolder.likeCountView.setText("");
        }
        //评论数
        viewHolder.commentLayout.setOnClickListener(v -> {
            if (videoClickListener != null) {
                videoClickListener.onClick(viewHolder, videoBean, viewHolder.commentLayout);
            }
        });

        // The comment count follows the same rule as the like count.
        if (videoBean.getReply_count() > 0) {
            viewHolder.commentCountView.setText(NumberFormatUtil.formatNumber(videoBean.getReply_count()));
        } else {
            viewHolder.commentCountView.setText("");
        }
        //分享
        viewHolder.shareView.setOnClickListener(v -> {
            if (videoClickListener != null) {
                videoClickListener.onClick(viewHolder, videoBean, viewHolder.shareView);
            }
        });
        // 用户名
        if (!TextUtils.isEmpty(videoBean.getOwner_user_name())) {
            // The author name gets a leading @, so the name abc shows as @abc.
            viewHolder.authorName.setText("@" + videoBean.getOwner_user_name());
        } else {
            viewHolder.authorName.setText("");
        }
        //视频标题
        if (!TextUtils.isEmpty(videoBean.getTitle())) {
            viewHolder.videoTitle.setText(videoBean.getTitle());
        } else {
            viewHolder.videoTitle.setText("");
        }
        //视频标签
        viewHolder.carTagsLayout.setVisibility(View.GONE);
        // Records whether the content-tag row made the shared carTagsLayout visible, so the
        // car-tag branch does not hide it again when it has no tags of its own.
        boolean contentTagsShown = false;
        List<SmallVideoBean.ContentTagsRelation> contentsTagNames = videoBean.getContent_tags_relation_list();
        if (contentsTagNames != null && !contentsTagNames.isEmpty()) {
            final List<String> contentTags = new ArrayList<>();
            // relations kept in the same order as contentTags, so click positions map to the right tag
            final List<SmallVideoBean.ContentTagsRelation> shownRelations = new ArrayList<>();
            for (SmallVideoBean.ContentTagsRelation name : contentsTagNames) {
                // A relation with an empty show name is skipped in both lists together, which
                // keeps their indices aligned. For relations A, (empty), C, the lists hold #A, #C
                // and A, C, so tag 1 maps to C.
                if (!TextUtils.isEmpty(name.getTag_show_name())) {
                    contentTags.add("#" + name.getTag_show_name());
                    shownRelations.add(name);
                }
            }
            if (!contentTags.isEmpty()) {
                viewHolder.carTagsLayout.setVisibility(View.VISIBLE);
                contentTagsShown = true;
                // Posting defers addTags to a later turn of the UI thread's message queue, after
                // bindView has returned.
                viewHolder.contentTagView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.contentTagView.addTags(contentTags);
                    }
                });
                // The click listener is replaced on every bind, so it captures this bean's lists
                // and not those of a recycled page.
                viewHolder.contentTagView.setTagClickListener(new TagLayout.OnTagClickListener() {
                    @Override
                    public void tagClick(int position) {
                        Intent intent = new Intent();
                        intent.putExtra("tag_id", shownRelations.get(position).getTag_id());
                        // replaceAll strips every # character from the shown text, not only the
                        // prefix added above.
                        intent.putExtra("tag_name", contentTags.get(position).replaceAll("#", ""));
                        intent.setClass(context, ContentTagActivity.class);
                        context.startActivity(intent);
                        /***
                         * 标签点击
                         */
                        HashMap<String, String> params = UmsParamUtil.getParams(umsParamsEntity);
                        // The analytics parameter is the tag's displayed text, including its #
                        // prefix.
                        params.put("content_tag_id", contentTags.get(position));
                        UmsHelper.onEvent(context, "tag_click", "verticle_video", params);
                    }
                });
            } else {
                // This branch is reached when every relation had an empty show name.
                viewHolder.carTagsLayout.setVisibility(View.GONE);
            }
        }
        //车系列标签
        List<SmallVideoBean.VideoCarRelation> video_car_relation_list = videoBean.getVideo_car_relation_list();
        if (video_car_relation_list != null && !video_car_relation_list.isEmpty()) {
            // These are three parallel lists indexed by tag position, holding a type code, the
            // displayed text and the id as a string. The codes 2, 3 and 4 mark brand, series and
            // sub-series tags.
            List<Integer> types = new ArrayList<>();
            final List<String> tagNames = new ArrayList<>();
            final List<String> objIds = new ArrayList<>();
            // Each relation adds up to three tags in brand, series, sub-series order. A relation
            // with brand X, series Y and sub-series Z adds #X, #Y and #Z with types 2, 3 and 4.
            for (SmallVideoBean.VideoCarRelation carRelation : video_car_relation_list) {
                if (!TextUtils.isEmpty(carRelation.getBrand_name())) {
                    types.add(2);
                    tagNames.add("#" + carRelation.getBrand_name());
                    objIds.add(carRelation.getBrand_id() + "");
                }
                if (!TextUtils.isEmpty(carRelation.getSeries_name())) {
                    types.add(3);
                    tagNames.add("#" + carRelation.getSeries_name());
                    objIds.add(carRelation.getSeries_id() + "");
                }
                // A sub-series tag is added only when it is non-empty and differs from the series
                // name, so a sub-series with the same name as its series gives no second tag.
                if (!TextUtils.equals(carRelation.getSeries_name(), carRelation.getSeries_sub_name()) && !TextUtils.isEmpty(carRelation.getSeries_sub_name())) {
                    types.add(4);
                    tagNames.add("#" + carRelation.getSeries_sub_name());
                    objIds.add(carRelation.getSeries_sub_id() + "");
                }
            }
            if (!tagNames.isEmpty()) {
                viewHolder.carTagsLayout.setVisibility(View.VISIBLE);
                viewHolder.carTagsView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.carTagsView.addTags(tagNames);
                    }
                });
                viewHolder.carTagsView.setTagClickListener(new TagLayout.OnTagClickListener() {
                    @Override
                    public void tagClick(int position) {
                        Intent intent = new Intent();
                        // The type code picks both the intent extra and the analytics key that
                        // carry the id string at this position.
                        int type = types.get(position);
                        if (type == 1) {
                            intent.putExtra("tag_id", objIds.get(position));
                        } else if (type == 2) {
                            intent.putExtra("car_brand_ids", objIds.get(position));
                        } else if (type == 3) {
                            intent.putExtra("cms_series_ids", objIds.get(position));
                        } else if (type == 4) {
                            intent.putExtra("sub_cms_series_ids", objIds.get(position));
                        }
                        intent.putExtra("tag_name", tagNames.get(position).replaceAll("#", ""));
                        intent.setClass(context, ContentTagActivity.class);
                        context.startActivity(intent);
                        /***
                         * 标签点击
                         */
                        HashMap<String, String> params = UmsParamUtil.getParams(umsParamsEntity);
                        if (type == 1) {
                            params.put("content_tag_id", objIds.get(position));
                        } else if (type == 2) {
                            params.put("brand_id", objIds.get(position));
                        } else if (type == 3) {
                            params.put("series_id", objIds.get(position));
                        } else if (type == 4) {
                            params.put("sub_series_id", objIds.get(position));
                        }
                        UmsHelper.onEvent(context, "tag_click", "verticle_video", params);
                    }
                });
            } else if (!contentTagsShown) {
                viewHolder.carTagsLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * This is the single receiver for all button taps. Its view argument is the holder field that
     * was tapped, such as closeView or likeView, so the receiver can tell the buttons apart.
     */
    public void setVideoClickListener(SmallVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public void setVideoLongClickListener(View.OnLongClickListener videoLongClickListener) {
        this.videoLongClickListener = videoLongClickListener;
    }

    public interface SmallVideoClickListener {
        void onClick(SmallVideoHolder viewHolder, SmallVideoBean.Data videoBean, View view);
    }
}
