/*
 * Feeds a RecyclerView with a fixed title row at position 0, followed by one video card per
 * DataBean, so adapter position p shows list index p - 1. Tapping the title calls back through
 * OnTitleSearchClickListener, and tapping a card opens NewsPlayVideoActivity for that item.
 * setData replaces the list and addData appends further items, and both refresh the whole list
 * afterwards.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.news.bean.ModelFeatureBean;
import com.veldadex.android.news.view.NewsPlayVideoActivity;

import java.util.ArrayList;

/**
 * package：com.veldadex.android.news.adapter
 */
public class ModelFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Stays null when the constructor receives null; getItemCount and addData treat null as an
     * empty list.
     */
    private ArrayList<ModelFeatureBean.DataBean> mData;

    public ModelFeaturesAdapter(Context context, ArrayList<ModelFeatureBean.DataBean> datas) {
        this.mContext = context;
        if (datas != null) {
            mData = datas;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only view type 0 inflates the title layout; every other type, which getItemViewType
        // makes equal to the position, gets a card holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_model_featrues_title, parent, false);
            viewHolder = new ModelFeaturesTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_model_featrues_item, parent, false);
            viewHolder = new ModelFeaturesViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the title, which is why the data index below is shifted down by
        // one.
        if (position == 0) {
            ((ModelFeaturesTitleViewHolder) holder).itemView.setOnClickListener(view -> onTitleSearchClickListener.onTitleClick());
        } else {
            ModelFeaturesViewHolder viewHolder = (ModelFeaturesViewHolder) holder;
            ModelFeatureBean.DataBean bean = mData.get(position - 1);
            long publish_time = bean.getPublish_time();
            // A 10-digit timestamp is taken as seconds and scaled to milliseconds, so 1600000000
            // becomes 1600000000000, while a 13-digit millisecond value passes through unchanged.
            viewHolder.publishTime.setText(" · " + AppDateMgr.formatDateTimeLan(String.valueOf(publish_time).length() == 10 ? publish_time * 1000 : publish_time));
            viewHolder.title.setText(bean.getTitle());
            viewHolder.userName.setText(bean.getOwner_user_name());
            GlideLoadUtils.load(mContext, bean.getImage_low(), R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 3), viewHolder.smallVideoBackground);
            viewHolder.itemView.setOnClickListener(view -> {
                // The item is captured when the row is bound, so the click opens the item shown at
                // that moment.
                Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
                intent.putExtra("id", bean.getId());
                // appId is fixed at 2 and type at 0 for every card in this list; only id and
                // videoThumb vary per item.
                intent.putExtra("appId", 2);
                intent.putExtra("type", 0);
                intent.putExtra("videoThumb", bean.getImage_low());
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a recycled holder is reused
        // only for the same position; onCreateViewHolder distinguishes only 0 from non-zero.
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra row is the title, which is shown even when there is no data.
        return mData != null ? mData.size() + 1 : 1;
    }

    /**
     * 初始化数据
     *
     * @param mData
     */
    public void setData(ArrayList<ModelFeatureBean.DataBean> mData) {
        // Keeps the given list by reference and accepts null, which leaves only the title row.
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     *
     * @param data
     */
    public void addData(ArrayList<ModelFeatureBean.DataBean> data) {
        if (mData == null)
            mData = new ArrayList<>();
        // data must be non-null; it is appended to the current list, which is created first if
        // none exists yet.
        mData.addAll(data);
        notifyDataSetChanged();
    }


    public class ModelFeaturesViewHolder extends RecyclerView.ViewHolder {
        ImageView smallVideoBackground;
        TextView title, userName, publishTime;

        public ModelFeaturesViewHolder(View itemView) {
            super(itemView);
            smallVideoBackground = itemView.findViewById(R.id.iv_video_bg);
            title = itemView.findViewById(R.id.tv_modelTitle);
            userName = itemView.findViewById(R.id.tv_author);
            publishTime = itemView.findViewById(R.id.tv_publish_time);
        }

    }

    public class ModelFeaturesTitleViewHolder extends RecyclerView.ViewHolder {


        public ModelFeaturesTitleViewHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Set through setOnTitleSearchClickListener; the title row's click handler calls it directly,
     * so it must be set before the title can be tapped.
     */
    private OnTitleSearchClickListener onTitleSearchClickListener;

    public void setOnTitleSearchClickListener(OnTitleSearchClickListener onTitleSearchClickListener) {
        this.onTitleSearchClickListener = onTitleSearchClickListener;
    }

    public interface OnTitleSearchClickListener {
        void onTitleClick();
    }
}
