/*
 * Shows keyword search hits as picture rows or video rows, chosen by each hit's biz_type. setData
 * swaps in the list and refreshes. getItemViewType hands biz_type to onCreateViewHolder, which
 * maps 800002 to the video layout and every other value to the picture layout. onBindViewHolder
 * fills the image, the highlighted title and an "author time" line. A tap reads the hit at the
 * row's current layout position and starts a web-page activity or a video activity with its
 * biz_id.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.dealer.bean.NewsKeywordBean;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索结果
 */
public class NewsKeywordAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, for Glide loads and for starting activities. Click intents add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context mContext;
    /**
     * Starts empty, so the item count is 0 before setData. setData replaces this reference with
     * the caller's list.
     */
    private List<NewsKeywordBean.ResultBean.HitlistBean> mList = new ArrayList<>();
    /**
     * Shared by all binds. It is written only when the hit has a non-empty publish time, and read
     * only in that same case, so a value left over from an earlier row is never shown.
     */
    private long time;

    public NewsKeywordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // viewType is the raw biz_type. The two checks split on 800002 alone, so unknown types
        // still get a picture holder and the result is never null.
        RecyclerView.ViewHolder viewHolder = null;

        // 800001: picture news, 800002: video news
        if (viewType != 800002) {
            View view = inflater.inflate(R.layout.item_news_pictures, parent, false);
            viewHolder = new NewsKeywordViewHolder(view);
        }

        if (viewType == 800002) {
            View view = inflater.inflate(R.layout.item_news_video, parent, false);
            viewHolder = new NewsKeywordVideoViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        NewsKeywordBean.ResultBean.HitlistBean hitlistBean = mList.get(position);
        if (holder instanceof NewsKeywordViewHolder) {
            NewsKeywordViewHolder viewHolder = (NewsKeywordViewHolder) holder;
            GlideApp.with(mContext)
                    .load(hitlistBean.getData().getImg_url())
                    .error(R.mipmap.iv_car_error)
                    .apply(new RequestOptions().transforms(new FitCenter()))
                    .into(viewHolder.ivNewsPictures);

            // The title comes from the hit's highlight part, while the image, author and time come
            // from its data part.
            viewHolder.tvNewsPicturesTitle.setText(hitlistBean.getLight().getTitle());
            String s = hitlistBean.getData().getPublish_time();
            if(!TextUtils.isEmpty(s)){
                time = AppDateMgr.string2Long(s);
            }
            // With an empty publish time the line reads "Author " with a trailing space. Otherwise
            // the parsed time is formatted after the author.
            viewHolder.tvNewsPicturesName.setText(hitlistBean.getData().getAuthor()
                    +" "+ (TextUtils.isEmpty(s) ? "" : AppDateMgr.formatDateTimeLan(time)));
        } else if (holder instanceof NewsKeywordVideoViewHolder) {
            NewsKeywordVideoViewHolder videoViewHolder = (NewsKeywordVideoViewHolder) holder;
            GlideApp.with(mContext)
                    .load(hitlistBean.getData().getImg_url())
                    .error(R.mipmap.iv_car_error)
                    .apply(new RequestOptions().transforms(new FitCenter()))
                    .into(videoViewHolder.ivNewsVideo);

            videoViewHolder.tvNewsVideoTitle.setText(hitlistBean.getLight().getTitle());
            String s = hitlistBean.getData().getPublish_time();
            if(!TextUtils.isEmpty(s)){
                time = AppDateMgr.string2Long(s);
            }
            videoViewHolder.tvNewsVideoName.setText(hitlistBean.getData().getAuthor()
                    +" "+ (TextUtils.isEmpty(s) ? "" : AppDateMgr.formatDateTimeLan(time)));

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the business type itself as the view type, for example 800002 for a video hit,
        // which onCreateViewHolder then maps to a layout.
        return mList.get(position).getData().getBiz_type();
    }

    /**
     * Keeps the caller's list rather than a copy. Any later change to that list needs another
     * setData call or a notify call to stay in step.
     */
    public void setData(List<NewsKeywordBean.ResultBean.HitlistBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    class NewsKeywordViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_news_pictures)
        ImageView ivNewsPictures;
        @BindView(R.id.tv_news_pictures_title)
        TextView tvNewsPicturesTitle;
        @BindView(R.id.tv_news_pictures_name)
        TextView tvNewsPicturesName;

        public NewsKeywordViewHolder(View itemView) {
            super(itemView);
            // Runs the generated NewsKeywordViewHolder binding, which fills the three @BindView
            // fields from itemView.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The position is read when the click happens, not captured at bind time, so
                    // it points at whatever hit the row shows now. biz_id is turned into a String
                    // by concatenating an empty string.
                    intent.putExtra("id", mList.get(getLayoutPosition()).getData().getBiz_id() + "");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class NewsKeywordVideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_news_video)
        ImageView ivNewsVideo;
        @BindView(R.id.tv_news_video_title)
        TextView tvNewsVideoTitle;
        @BindView(R.id.tv_news_video_name)
        TextView tvNewsVideoName;

        public NewsKeywordVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", mList.get(getLayoutPosition()).getData().getBiz_id() + "");
                    // Only rows of type 800002 get this holder, so objtype is the biz_type of that
                    // row as text.
                    intent.putExtra("objtype", mList.get(getLayoutPosition()).getData().getBiz_type() + "");
                    intent.putExtra("videoThumb", mList.get(getLayoutPosition()).getData().getImg_url());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
