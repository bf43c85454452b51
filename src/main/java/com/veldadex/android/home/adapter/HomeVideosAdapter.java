/*
 * Lists home screen video cards in a RecyclerView. setData installs the caller's list as mList,
 * with no copy and no size limit, and refreshes. onBindViewHolder shows the thumbnail, title,
 * duration, owner avatar and name, and comment count, and hides the duration and comment views
 * when their values are too small. A card click either passes the video id to an
 * OnItemClickListener or, when none is set, reports an analytics event and opens
 * NewsPlayVideoActivity. That activity receives the id, series, biz type and thumbnail as extras.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DateUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.NumberFormatUtil;
import com.veldadex.android.home.bean.HomeVideoBean;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideosAdapter extends RecyclerView.Adapter<HomeVideosAdapter.HomeNewCarViewHolder> {

    /**
     * 保存数据
     */
    private List<HomeVideoBean.VideoCard> mList = new ArrayList<>();
    private Context mContext;
    private int radius;

    public HomeVideosAdapter(Context context) {
        this.mContext = context;
        radius = DensityUtils.dip2px(context, 5.0F);
    }

    public List<HomeVideoBean.VideoCard> getList(){
        return mList;
    }

    @Override
    public HomeNewCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_video, parent, false);
        return new HomeNewCarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeNewCarViewHolder holder, int position) {
        HomeVideoBean.VideoCard videoCard = mList.get(position);
        GlideLoadUtils.load(mContext, videoCard.getImage_low(), R.mipmap.error_car_bg, radius, holder.videoThumb);
        holder.videoTitle.setText(videoCard.getTitle());
        // The duration is shown only above 1000 and is divided by 1000 before formatting. For
        // example, 95000 passes 95 to secToTimeNoHour, while 800 hides the label.
        long durationTime = (videoCard.getDuration_time());
        if(durationTime > 1000){
            holder.durationTime.setText(DateUtils.secToTimeNoHour(durationTime/1000));
            holder.durationTime.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the label from the layout, so the space it held collapses.
            holder.durationTime.setVisibility(View.GONE);
        }

        // The avatar goes through the shared GlideLoadUtils instance, without the corner radius or
        // error image that the thumbnail uses.
        GlideLoadUtils.getInstance().glideLoad(mContext, videoCard.getOwner_user_avatar(), holder.userHeadPic);
        holder.userNickName.setText(videoCard.getOwner_user_name());
        // A reply count of zero or less hides the whole comment layout, not just the number.
        if( videoCard.getReply_count() > 0){
            holder.commentNum.setText(NumberFormatUtil.formatNumber(videoCard.getReply_count()));
            holder.commentLayout.setVisibility(View.VISIBLE);
        }else {
            holder.commentLayout.setVisibility(View.GONE);

        }


        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the default path, a set listener gets only the id: no analytics event is
                // sent and no activity is started.
                if(null != onItemClickListener){
                    onItemClickListener.onItemClick(String.valueOf(videoCard.getId()));
                } else {
                    //gio 上报
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setPvareaid("6839924");
                    umsParamsEntity.setSeries_id(String.valueOf(videoCard.getSeries_id()));
                    umsParamsEntity.setIsNew("0");
                    UmsHelper.onEvent(mContext, "homepage_homepage_new_car_deals_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));

                    Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", String.valueOf(videoCard.getId()));

                    // The ids and the biz type are converted with String.valueOf, so these extras
                    // are stored as String values.
                    intent.putExtra("seriesId", String.valueOf(videoCard.getSeries_id()));
                    intent.putExtra("objtype", String.valueOf(videoCard.getBiztype()));
                    intent.putExtra("videoThumb",videoCard.getImage_low());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes the caller makes to it
     * change the adapter's rows. notifyDataSetChanged then redraws every row.
     */
    public void setData(List<HomeVideoBean.VideoCard> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Most view fields are public. The constructor stores the holder as the item view's tag, so
     * code that has only the view can get the holder back with getTag.
     */
    public class HomeNewCarViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.ll_item)
        LinearLayout llItem;
        @BindView(R.id.media_layout)
        public RelativeLayout mediaLayout;
        @BindView(R.id.iv_video_thumb)
        public ImageView videoThumb;
        @BindView(R.id.tv_video_title)
        public TextView videoTitle;
        @BindView(R.id.tv_duration_time)
        public TextView durationTime;
        @BindView(R.id.iv_user_head_pic)
        public CircleImageView userHeadPic;
        @BindView(R.id.tv_nick_name)
        public TextView userNickName;
        @BindView(R.id.tv_play_num)
        public TextView playNum;
        @BindView(R.id.comment_layout)
        LinearLayout commentLayout;
        @BindView(R.id.tv_comment_num)
        public TextView commentNum;
        @BindView(R.id.player_container)
        public FrameLayout playerContainer;

        public HomeNewCarViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null until setOnItemClickListener is called; once set, it replaces the default click
     * handling.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String carId);
    }

}
