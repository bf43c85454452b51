/*
 * Shows a list of user car reviews: each row gets an avatar, nickname, post time, title, pros and
 * cons text, an optional car-series card and a photo strip. Data enters only through setData,
 * which copies it into mDataList, and onBindViewHolder reads from that copy by position. Taps open
 * either a web detail screen for the review or a series summary screen. Taps on the "more" icon
 * are forwarded to the listener from setOnUserReviewListener, and only for reviews whose user id
 * matches the logged-in user in Consts.USER_BEAN.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.CheckUtil;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.TextViewLinesUtil;
import com.veldadex.android.news.bean.UserReviewBean;
import com.veldadex.android.news.view.MultiTypeImage;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.research.view.CarSystemSummaryActivity;
import com.veldadex.android.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻-用户评价
 */
public class NewsUserReviewAdapter extends RecyclerView.Adapter<NewsUserReviewAdapter.NewUserReviewViewHolder> {
    /**
     * The adapter owns this list; setData copies the caller's items into it, so later changes to
     * the caller's list are not shown.
     */
    private List<UserReviewBean.DataBean> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Screen width minus 16dp on each side, fixed at construction. For example, a 1080px screen at
     * density 3 gives 1080 - 2 * 48 = 984px. It is the width used to count pros and cons lines
     * when binding.
     */
    int textViewWidth;

    public NewsUserReviewAdapter(Context context) {
        this.mContext = context;
        textViewWidth = AppScreenMgr.getScreenWidth(mContext) - (DensityUtils.dip2px(mContext, 16) * 2);
    }

    /**
     * A list that CheckUtil.isEmpty reports as empty returns early, so the current items stay on
     * screen; this method cannot clear the list.
     */
    public void setData(List<UserReviewBean.DataBean> list) {
        if (CheckUtil.isEmpty(list)) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public NewUserReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the RecyclerView's layout
        // params without being added twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_user_review, parent, false);
        return new NewUserReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewUserReviewViewHolder holder, final int position) {
        final UserReviewBean.DataBean dataBean = mDataList.get(position);
        String userHeadImg = dataBean.getUserHeadImg();
        GlideLoadUtils.getInstance().glideLoad(mContext, userHeadImg.startsWith("//img") ? "https:" + userHeadImg : userHeadImg,
                R.drawable.shape_news_head_pic, holder.mIvHeadPic);
        holder.mTvUserName.setText(dataBean.getNickName());
        long timeStamp = dataBean.getCreatedTime();
        // A 10-digit value is taken as seconds and scaled to milliseconds, so 1234567890 becomes
        // 1234567890000. Values of any other length are passed as they are.
        holder.mTvPublishTime.setText(AppDateMgr.formatDateTimeLan(String.valueOf(timeStamp).length() == 10 ? timeStamp * 1000 : timeStamp));
        holder.mTvTitle.setText(formatReplace(dataBean.getTitle()));
        UserReviewBean.DataBean.SeriesSubAggInfoBean seriesSubAggInfoBean = dataBean.getSeriesSubAggInfo();
        // Visibility is set in both directions because recycled holders may still show the card
        // from an earlier row.
        holder.mRlCarDetails.setVisibility(null != seriesSubAggInfoBean ? View.VISIBLE : View.GONE);
        if (seriesSubAggInfoBean != null) {
            GlideLoadUtils.getInstance().glideLoad(mContext, !TextUtils.isEmpty(seriesSubAggInfoBean.getLogo()) ? seriesSubAggInfoBean.getLogo() : "", R.mipmap.error_car_bg, holder.mIvCarPic);
            holder.mTvFuelConsumptionAndPriceRange.setText(String.format(mContext.getString(R.string.news_user_review_fuel_consumption_price_range), seriesSubAggInfoBean.getFuelEconomy(), seriesSubAggInfoBean.getPriceRange()));
        }
        // Brand and sub-series names are joined with two spaces. A null name is printed as "null".
        holder.mTvBrandName.setText(String.format("%s  %s", dataBean.getBrandName(), dataBean.getSubSeriesName()));
        holder.mTvProsContent.setText(formatReplace(dataBean.getPros()));
        holder.mTvConsContent.setText(formatReplace(dataBean.getCons()));

        //处理展开全文+超出三行显示展开全文
        int prosLine = TextViewLinesUtil.getTextViewLines(holder.mTvProsContent, textViewWidth);
        // Each line count is taken at textViewWidth after the text is set. For example, pros of 4
        // lines show "see more" even when every extra field is empty.
        int consLine = TextViewLinesUtil.getTextViewLines(holder.mTvConsContent, textViewWidth);
        boolean showSeeMore = isShowSeeMore(dataBean) || prosLine > 3 || consLine > 3;
        holder.mTvSeeMore.setVisibility(showSeeMore ? View.VISIBLE : View.GONE);

        // Recycled holders may still hold photo views from a previous review, so the container is
        // emptied before any new strip is added.
        holder.mLlImageContainer.removeAllViews();
        if (dataBean.getPhotos() != null && dataBean.getPhotos().size() > 0) {
            MultiTypeImage view = new MultiTypeImage(mContext);
            holder.mLlImageContainer.addView(view.initData(dataBean.getPhotos()));
        }
        //弹窗监听  更多
        holder.mIvMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //过滤不属于自己的评论
                if (null == mUserReviewOnClickListener || Consts.USER_BEAN == null || dataBean.getUserId() != Consts.USER_BEAN.getUser_id()) {
                    return;
                }
                mUserReviewOnClickListener.onUserReviewMoreClick(position);
            }
        });

        //展开全文
        holder.mTvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review detail with its evaluation id and sub-series id as strings and
                // appId 3; the whole-row click below sends the same extras.
                Intent intent = new Intent(mContext, NewsWebActivity.class);
                intent.putExtra("id", String.valueOf(dataBean.getEvaluationId()));
                intent.putExtra("SubSeriesId", String.valueOf(dataBean.getSubSeriesId()));
                intent.putExtra("appId", 3);
                mContext.startActivity(intent);
            }
        });


        //跳转车系概览
        holder.mRlCarDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the series summary screen with the series id, the sub-series id and the
                // brand name.
                Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                intent.putExtra("id", String.valueOf(dataBean.getSeriesId()));
                intent.putExtra("idSub", String.valueOf(dataBean.getSubSeriesId()));
                intent.putExtra("name", dataBean.getBrandName());
                mContext.startActivity(intent);
            }
        });

        // A tap anywhere on the row opens the same detail screen as "see more".
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsWebActivity.class);
                intent.putExtra("id", String.valueOf(dataBean.getEvaluationId()));
                intent.putExtra("SubSeriesId", String.valueOf(dataBean.getSubSeriesId()));
                intent.putExtra("appId", 3);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Only "&gt;" and "&lt;" are turned back into ">" and "<"; other entities stay as they are.
     * Null or empty input is returned unchanged.
     */
    private String formatReplace(String pros) {
        // Each contains check only skips a replace that would change nothing. Because "&gt;" is
        // handled before "&lt;", the order of the two has no effect on the result.
        if (!TextUtils.isEmpty(pros)) {
            if (pros.contains("&gt;")) {
                pros = pros.replaceAll("&gt;", ">");
            }
            if (pros.contains("&lt;")) {
                pros = pros.replaceAll("&lt;", "<");
            }
        }
        return pros;
    }


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    class NewUserReviewViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlItem;
        CircleImageView mIvHeadPic;
        TextView mTvUserName;
        TextView mTvPublishTime;
        ImageView mIvMoreOption;
        TextView mTvTitle;
        ImageView mIvCarPic;
        TextView mTvBrandName;
        TextView mTvFuelConsumptionAndPriceRange;
        TextView mTvPros;
        TextView mTvProsContent;
        TextView mTvCons;
        TextView mTvConsContent;
        TextView mTvSeeMore;
        LinearLayout mLlImageContainer;
        RelativeLayout mRlCarDetails;

        public NewUserReviewViewHolder(View itemView) {
            super(itemView);
            mLlItem = itemView.findViewById(R.id.ll_item);
            mIvHeadPic = itemView.findViewById(R.id.iv_user_head_pic);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
            mIvMoreOption = itemView.findViewById(R.id.iv_more_option);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvCarPic = itemView.findViewById(R.id.iv_car_pic);
            mTvBrandName = itemView.findViewById(R.id.tv_brand_name);
            mTvFuelConsumptionAndPriceRange = itemView.findViewById(R.id.tv_fuel_consumption_price_range);
            mTvPros = itemView.findViewById(R.id.tv_pros);
            mTvProsContent = itemView.findViewById(R.id.tv_pros_content);
            mTvCons = itemView.findViewById(R.id.tv_cons);
            mTvConsContent = itemView.findViewById(R.id.tv_cons_content);
            mTvSeeMore = itemView.findViewById(R.id.tv_see_more);
            mLlImageContainer = itemView.findViewById(R.id.ll_img_container);
            mRlCarDetails = itemView.findViewById(R.id.rl_car_details);


        }
    }


    //判断显示展开全文
    public boolean isShowSeeMore(UserReviewBean.DataBean dataBean) {
        // True when any of the nine long-form text fields is non-empty or the overall rating is
        // above zero. Any one of these means the full review holds more than the row shows.
        return !TextUtils.isEmpty(dataBean.getWhy()) ||
                !TextUtils.isEmpty(dataBean.getSpaceExperience()) ||
                !TextUtils.isEmpty(dataBean.getPowerExperience()) ||
                !TextUtils.isEmpty(dataBean.getControlExperience()) ||
                !TextUtils.isEmpty(dataBean.getFuelEconomyExperience()) ||
                !TextUtils.isEmpty(dataBean.getComfortExperience()) ||
                !TextUtils.isEmpty(dataBean.getAppearanceExperience()) ||
                !TextUtils.isEmpty(dataBean.getInteriorExperience()) ||
                !TextUtils.isEmpty(dataBean.getValueForMoneyExperience()) ||
                dataBean.getOverallRating() > 0
                ;
    }

    /**
     * Stays null until setOnUserReviewListener is called; until then, taps on the "more" icon do
     * nothing.
     */
    private NewsUserReviewOnClickListener mUserReviewOnClickListener;

    public interface NewsUserReviewOnClickListener{
        void onUserReviewMoreClick(int position);
    }

    public void setOnUserReviewListener(NewsUserReviewOnClickListener l){
        this.mUserReviewOnClickListener = l;
    }
}
