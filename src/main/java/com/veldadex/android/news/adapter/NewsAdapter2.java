/*
 * Shows news review items in a RecyclerView and picks a layout from each item's type: 1 for
 * pictures, 2 for video, 10 for plain text, and anything else for a text-with-image row.
 * onBindViewHolder fills the holder and stores the adapter position in the row's tag, and each
 * holder's click handler reads that tag into the shared position field. With an
 * OnItemClickListener registered, every click goes to it with the layout position. Otherwise video
 * rows log an analytics event and open NewsPlayVideoActivity, picture rows log one and open
 * NewsWebActivity, and text rows open NewsWebActivity without logging.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsReviewBean;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter2 extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The adapter owns this list: setData copies items into it instead of keeping the caller's
     * list, so later changes to that list show only after another setData call.
     */
    private List<NewsReviewBean.NewsReviewItem> mData = new ArrayList<>();
    /**
     * When set, it replaces all built-in navigation and analytics on row clicks.
     */
    private OnItemClickListener onItemClickListener;
    private NewsBean newsBean;
    private int eventType;

    public NewsAdapter2(Context mContext, int eventType) {
        this.mContext = mContext;
        this.eventType = eventType;
    }

    public void setData(List<NewsReviewBean.NewsReviewItem> list) {
        mData.clear();
        // list must be non-null; passing an empty list clears all rows.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setEventData(NewsBean newsBean) {
        this.newsBean = newsBean;
    }

    /**
     * Forwarded as the appId extra when a video row opens the player; it stays 0 until setType is
     * called.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the item's own type field, returned by getItemViewType.
        if (viewType == 1)// 图片
            return new PicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_pictures, parent, false));
        else if (viewType == 2)//video
            return new VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_video, parent, false));
        else if (viewType == 10)//text
            return new TextViewHolder2(LayoutInflater.from(mContext).inflate(R.layout.item_news_text, parent, false));
            //不明类型
        else
            return new TextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_text_pictures, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the holder class created in onCreateViewHolder, so it always matches
        // the layout chosen for the item's type.
        if (holder instanceof NewsAdapter2.VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImageHigh(), R.mipmap.error_car_bg
                    , viewHolder.mIvNewsVideo);
            viewHolder.mTvNewsVideoTitle.setText(mData.get(position).getTitle());
            viewHolder.mTvNewsVideoName.setText(mData.get(position).getAuthor_name());
            // Empty author names and avatars hide their views, and GONE removes them from the
            // layout instead of leaving blank space.
            viewHolder.mTvNewsVideoName.setVisibility(TextUtils.isEmpty(mData.get(position).getAuthor_name()) ? View.GONE : View.VISIBLE);
            // Video, picture and type-10 text rows format their time from publish_time_long; the
            // fallback text layout shows no time.
            viewHolder.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getOwner_user_avatar(), R.drawable.shape_news_head_pic
                    , viewHolder.mIvHeadPic);
            viewHolder.mIvHeadPic.setVisibility(!TextUtils.isEmpty(mData.get(position).getOwner_user_avatar()) ? View.VISIBLE : View.GONE);

        } else if (holder instanceof NewsAdapter2.PicViewHolder) {
            PicViewHolder viewHolder = (PicViewHolder) holder;
            // With no image URL the picture view is hidden and the loader is not called at all.
            if (TextUtils.isEmpty(mData.get(position).getImage())) {
                viewHolder.mIvNewsPictures.setVisibility(View.GONE);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImage(), R.mipmap.error_car_bg
                        , viewHolder.mIvNewsPictures);
                viewHolder.mIvNewsPictures.setVisibility(View.VISIBLE);
            }
            viewHolder.mTvNewsPicturesTitle.setText(mData.get(position).getTitle());
            viewHolder.mTvNewsPicturesName.setText(mData.get(position).getAuthor_name());
            viewHolder.mTvNewsPicturesName.setVisibility(TextUtils.isEmpty(mData.get(position).getAuthor_name()) ? View.GONE : View.VISIBLE);
            viewHolder.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            // Picture rows take the avatar from author_icon, while video rows use
            // owner_user_avatar.
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getAuthor_icon(), R.drawable.shape_news_head_pic
                    , viewHolder.mIvNewsHeadPic);
            viewHolder.mIvNewsHeadPic.setVisibility(!TextUtils.isEmpty(mData.get(position).getAuthor_icon()) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof NewsAdapter2.TextViewHolder2) {//text
            TextViewHolder2 viewHolder = (TextViewHolder2) holder;
            viewHolder.mTvNewsTextTitle.setText(mData.get(position).getTitle());
            viewHolder.mTvNewsAuthorName.setText(mData.get(position).getAuthor_name());
            viewHolder.mIvNewsTimeText.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            // The author view is shown only when the name is non-empty, the same rule the other
            // row kinds apply.
            viewHolder.mTvNewsAuthorName.setVisibility(!TextUtils.isEmpty(mData.get(position).getAuthor_name()) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof NewsAdapter2.TextViewHolder) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.mTvNewsTextTitle.setText(mData.get(position).getTitle());
            viewHolder.mTvNewsTextName.setText(mData.get(position).getAuthor_name());
            viewHolder.mTvNewsTextName.setVisibility(TextUtils.isEmpty(mData.get(position).getAuthor_name()) ? View.GONE : View.VISIBLE);
            // The fallback text layout shows its image only when the item has an image URL.
            if (TextUtils.isEmpty(mData.get(position).getImage())) {
                viewHolder.mIvNewsText.setVisibility(View.GONE);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImage(), R.mipmap.error_car_bg
                        , viewHolder.mIvNewsText);
                viewHolder.mIvNewsText.setVisibility(View.VISIBLE);
            }
        }

        // Click handlers are attached once when a holder is created, so this tag is how they learn
        // which item the recycled view currently shows.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemViewType(int position) {
        // Each item reports its own layout type; an item whose type is not 1, 2 or 10 gets the
        // text-with-image layout.
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Logs the list-click analytics event for the item at the shared position field, so
     * getViewPosition must run first in the click handler.
     */
    private void clickEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        // The object id and the item type are sent as strings in the event parameters.
        entity.setObject_id(mData != null ? String.valueOf(mData.get(position).getObjid()) : "");
        entity.setObject_type(mData != null ? String.valueOf(mData.get(position).getType()) : "");
        UmsHelper.onEvent(mContext,
                "research_search_result_news_list_click",
                "search_result_news",UmsParamUtil.getParams(entity));
    }


    /**
     * The last position read from a tapped row's tag; getViewPosition writes it, and clickEvent
     * and the open methods read it.
     */
    int position;

    /**
     * Leaves position unchanged when the view has no tag, which means it was never bound.
     */
    private void getViewPosition(View itemView) {
        if (itemView.getTag() != null)
            position = (int) itemView.getTag();
    }

    /**
     * video holder
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNewsVideo, mIvHeadPic;
        TextView mTvNewsVideoTitle, mTvNewsVideoName, mTvNewsTime;

        private VideoViewHolder(View itemView) {
            super(itemView);
            this.mIvNewsVideo = (ImageView) itemView.findViewById(R.id.iv_news_video);
            this.mTvNewsVideoTitle = (TextView) itemView.findViewById(R.id.tv_news_video_title);
            this.mTvNewsVideoName = (TextView) itemView.findViewById(R.id.tv_news_video_name);
            this.mTvNewsTime = (TextView) itemView.findViewById(R.id.tv_news_time);
            this.mIvHeadPic = (ImageView) itemView.findViewById(R.id.iv_news_head_pic);
            // The item is resolved at click time through the tag, because the same holder is
            // rebound to other positions as rows are recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewPosition(itemView);
                    if (null != onItemClickListener) {
                        // The listener receives the holder's layout position, while the default
                        // path below uses the tag written at bind time.
                        onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                    } else {
                        // Only video and picture rows log the analytics event; both text holders
                        // skip it.
                        clickEvent();
                        startPlayVideo(position);
                    }
                }
            });
        }
    }

    /**
     * play video
     *
     * @param position
     */
    private void startPlayVideo(int position) {
        Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
        // The new-task flag lets the start work even when the constructor received a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", "" + mData.get(position).getObjid());
        // The player receives id and objtype as strings, appId from setType, and the item's
        // img_url as the thumbnail, which differs from the image_high shown in the row.
        intent.putExtra("objtype", "" + mData.get(position).getBiztype());
        intent.putExtra("appId", type);
        intent.putExtra("videoThumb",mData.get(position).getImg_url());
        mContext.startActivity(intent);
    }

    /**
     * pictures holder
     */
    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNewsPictures;
        TextView mTvNewsPicturesTitle, mTvNewsPicturesName, mTvNewsTime;
        CircleImageView mIvNewsHeadPic;

        private PicViewHolder(View itemView) {
            super(itemView);
            this.mIvNewsPictures = (ImageView) itemView.findViewById(R.id.iv_news_pictures);
            this.mTvNewsPicturesTitle = (TextView) itemView.findViewById(R.id.tv_news_pictures_title);
            this.mTvNewsPicturesName = (TextView) itemView.findViewById(R.id.tv_news_pictures_name);
            this.mTvNewsTime = (TextView) itemView.findViewById(R.id.tv_news_time);
            this.mIvNewsHeadPic = (CircleImageView) itemView.findViewById(R.id.iv_news_head_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewPosition(itemView);
                    if (null != onItemClickListener) {
                        // The same listener method handles picture and text row clicks as well as
                        // video ones.
                        onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                    } else {
                        clickEvent();
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    /**
     * text holder
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for any item type other than 1, 2 or 10: a title, an optional author name and an
         * optional image, with no time view.
         */
        TextView mTvNewsTextTitle, mTvNewsTextName;
        ImageView mIvNewsText;

        private TextViewHolder(View itemView) {
            super(itemView);
            this.mTvNewsTextTitle = (TextView) itemView.findViewById(R.id.tv_news_text_title);
            this.mTvNewsTextName = (TextView) itemView.findViewById(R.id.tv_news_text_name);
            this.mIvNewsText = (ImageView) itemView.findViewById(R.id.iv_news_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewPosition(itemView);
                    if (null != onItemClickListener) {
                        onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                    } else {
                        // Text rows open the web page directly without an analytics event.
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    /**
     * text holder
     */
    class TextViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Holder for type-10 rows: title, author and publish time, with no image.
         */
        TextView mTvNewsTextTitle, mTvNewsAuthorName, mIvNewsTimeText;

        private TextViewHolder2(View itemView) {
            super(itemView);
            this.mTvNewsTextTitle = (TextView) itemView.findViewById(R.id.tv_news_text_title);
            this.mTvNewsAuthorName = (TextView) itemView.findViewById(R.id.tv_news_author_name);
            this.mIvNewsTimeText = (TextView) itemView.findViewById(R.id.tv_news_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewPosition(itemView);
                    if (null != onItemClickListener) {
                        onItemClickListener.onVideoItemClick(v, getLayoutPosition());
                    } else {
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    /**
     * start news web activity
     *
     * @param position
     */
    private void startNewsWeb(int position) {
        // Unlike startPlayVideo, appId here carries the item's own type instead of the setType
        // value, and isTag is always true.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, NewsWebActivity.class);
        intent.putExtra("id", "" + mData.get(position).getObjid());
        intent.putExtra("appId", mData.get(position).getType());
        intent.putExtra("isTag", true);
        mContext.startActivity(intent);
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's layout position for every row kind, replacing the built-in
         * navigation.
         */
        void onVideoItemClick(View view, int position);
    }

    /**
     * 注册item点击
     *
     * @param onItemClickListener
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null restores the default click behaviour: analytics where applicable, then
        // opening the player or web page.
        this.onItemClickListener = onItemClickListener;
    }
}
