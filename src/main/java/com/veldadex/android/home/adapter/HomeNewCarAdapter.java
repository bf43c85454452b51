/*
 * Shows car series as rows with a logo and a name, and handles taps on a row. The caller fills it
 * through setData, which replaces the list and redraws every row; each bound row reads its series
 * by position. A tap goes to the registered listener with the series id when one is set. Otherwise
 * the adapter logs a click event and opens the series page itself.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.home.bean.HotSerideBean;
import com.veldadex.android.research.view.ResearchSubsystemActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新车优惠列表适配器
 */

public class HomeNewCarAdapter extends RecyclerView.Adapter<HomeNewCarAdapter.HomeNewCarViewHolder> {

    /**
     * Starts empty, so the list shows no rows before setData; getList returns this same list
     * object, not a copy.
     */
    private List<HotSerideBean.ResultBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * While null, row taps fall back to the event logging and navigation in onBindViewHolder.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 设置车系点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    public HomeNewCarAdapter(Context context) {
        this.mContext = context;
    }

    public List<HotSerideBean.ResultBean> getList() {
        return mList;
    }

    @Override
    public HomeNewCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeNewCarViewHolder viewHolder = new HomeNewCarViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_new_car_deals, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HomeNewCarViewHolder holder, final int position) {
        // resultBean is final so the click listener keeps the series of this binding; a recycled
        // row gets a new listener on its next bind.
        final HotSerideBean.ResultBean resultBean = mList.get(position);
        GlideLoadUtils.getInstance().glideLoad(mContext, resultBean.getLogo(), R.mipmap.iv_car_error, holder.ivImg);
        holder.tvName.setText(resultBean.getName() );

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(resultBean.getId());
                }else {
                    // The event carries the area id, the series id as text and isNew "0", and is
                    // sent under the new-car click event name.
                    UmsParamUtil.UmsParamsEntity homeNewCar = new UmsParamUtil.UmsParamsEntity();
                    homeNewCar.setPvareaid("6839924");
                    homeNewCar.setSeries_id(resultBean.getId()+"");
                    homeNewCar.setIsNew("0");
                    UmsHelper.onEvent(mContext, "homepage_homepage_new_car_deals_click", "homepage", UmsParamUtil.getParams(homeNewCar));
                    Intent intent = new Intent(mContext, ResearchSubsystemActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // getId()+"" passes the id as text; a null id becomes the text "null".
                    intent.putExtra("seriesId", resultBean.getId()+"");
                    intent.putExtra("name", resultBean.getName());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<HotSerideBean.ResultBean> list) {
        // Holds the caller's list itself, so it must not be null, because getItemCount calls size
        // on it.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class HomeNewCarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_item)
        LinearLayout llItem;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;


        public HomeNewCarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
