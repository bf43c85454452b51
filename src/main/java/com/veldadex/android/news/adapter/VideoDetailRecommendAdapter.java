/*
 * Binds the recommendation list on a video detail screen: a cover with 4dp rounded corners, a
 * title, an author, and a formatted publish time with a separator shown only when a date is
 * present. Tapping either the row or its play icon passes that item to the listener given to
 * setOnItemClick. setData replaces the list and redraws; a null list shows no rows.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.news.bean.VideoDetailRecommendBean;

import java.util.List;

/**
 * 视频详情 - 推荐列表
 */
public class VideoDetailRecommendAdapter extends RecyclerView.Adapter<VideoDetailRecommendAdapter.VideoDetailRecommend> {

    private Context mContext;
    private List<VideoDetailRecommendBean.ListBean> mRecommendList;
    private OnRecommendItemClickListener mOnItemClickListener;
    /**
     * Corner radius in pixels, converted from 4dp once in the constructor and reused for every
     * cover.
     */
    private int radius;

    public VideoDetailRecommendAdapter(Context context) {
        this.mContext = context;
        radius = DensityUtils.dip2px(context, 4.0F);
    }

    public void setData(List<VideoDetailRecommendBean.ListBean> mData) {
        this.mRecommendList = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoDetailRecommend onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoDetailRecommend(LayoutInflater.from(mContext).inflate(R.layout.item_video_detail_recommend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoDetailRecommend videoDetailRecommend, int position) {
        //图片
        GlideLoadUtils.load(mContext, mRecommendList.get(position).getImgurl(), R.mipmap.error_car_bg, radius, videoDetailRecommend.ivRelationPic);
        //文案
        videoDetailRecommend.tvRelationName.setText(mRecommendList.get(position).getTitle());
        //作者
        videoDetailRecommend.tvOwnerUserName.setText(mRecommendList.get(position).getAuthorName());
        //时间
        String publishTime = mRecommendList.get(position).getPublishtime();
        // The date shows only if the text is non-empty and the parse chain yields non-empty text;
        // otherwise the date and separator are both hidden.
        if (!TextUtils.isEmpty(publishTime)){
            String date = null;
            try {
                // The text is parsed to a date, turned into milliseconds, then formatted. Any
                // exception along the way leaves date null, which hides the field.
                date = AppDateMgr.formatDateTimeLan(AppDateMgr.getTimeMillis(AppDateMgr.parseDate(publishTime)));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(date)){
                videoDetailRecommend.tvDate.setText(date);
                videoDetailRecommend.tvDate.setVisibility(View.VISIBLE);
                videoDetailRecommend.vSeparate.setVisibility(View.VISIBLE);
            } else {
                // Clears the text as well as hiding it, so a recycled view shows no leftover date
                // from its previous item.
                videoDetailRecommend.tvDate.setText("");
                videoDetailRecommend.tvDate.setVisibility(View.GONE);
                videoDetailRecommend.vSeparate.setVisibility(View.GONE);
            }
        } else {
            // Hides the separator together with the date, so the separator never appears without a
            // date beside it.
            videoDetailRecommend.tvDate.setVisibility(View.GONE);
            videoDetailRecommend.vSeparate.setVisibility(View.GONE);
        }

        // Looks up the item by bind-time position when clicked. A listener must be set through
        // setOnItemClick before any tap.
        videoDetailRecommend.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onVideoDetailRecommendItem(mRecommendList.get(position));
            }
        });

        // The play icon fires the same callback with the same item as a tap on the row.
        videoDetailRecommend.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onVideoDetailRecommendItem(mRecommendList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecommendList != null ? mRecommendList.size() : 0;
    }

    public class VideoDetailRecommend extends RecyclerView.ViewHolder {
        private LinearLayout mLlItem;
        //图片
        private ImageView ivRelationPic;
        private ImageView imgPlay;
        //文案
        private TextView tvRelationName;
        //作者
        private TextView tvOwnerUserName;
        //分割线
        private View vSeparate;
        //时间
        private TextView tvDate;

        public VideoDetailRecommend(@NonNull View itemView) {
            super(itemView);
            mLlItem = itemView.findViewById(R.id.ll_video_recommend_item);
            ivRelationPic = itemView.findViewById(R.id.iv_relation_pic);
            tvRelationName = itemView.findViewById(R.id.tv_relation_name);
            tvOwnerUserName = itemView.findViewById(R.id.tv_user_name);
            vSeparate = itemView.findViewById(R.id.v_point);
            tvDate = itemView.findViewById(R.id.tv_date);
            imgPlay = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Receives the recommended item the user tapped, from either the row or its play icon.
     */
    public interface OnRecommendItemClickListener {
        public void onVideoDetailRecommendItem(VideoDetailRecommendBean.ListBean item);
    }

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    public void setOnItemClick(OnRecommendItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
