/*
 * Uses a list of strings whose size sets how many dealer-car rows appear. Each row is inflated
 * from item_home_res_cars and has ten views bound by ButterKnife. setData swaps in the caller's
 * list and asks the view to redraw all rows.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页车商上新适配器
 */

public class HomeResCarsAdapter extends RecyclerView.Adapter<HomeResCarsAdapter.HomeResCarsViewHolder> {

    /**
     * Empty until setData, so no rows are shown at first.
     */
    private List<String> mList = new ArrayList<>();
    private Context mContext;

    /**
     * The context is used to get the inflater for new rows.
     */
    public HomeResCarsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public HomeResCarsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout parameters from the
        // RecyclerView, which attaches the row itself.
        HomeResCarsViewHolder homeResCarsViewHolder = new HomeResCarsViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_res_cars, parent, false));
        return homeResCarsViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeResCarsViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<String> list) {
        // Keeps the caller's list itself; it must not be null, because getItemCount calls size on
        // it.
        this.mList = list;
        notifyDataSetChanged();
    }

    class HomeResCarsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_msrp_price)
        TextView tvMsrpPrice;
        @BindView(R.id.tv_compare)
        TextView tvCompare;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_describe)
        TextView tvDescribe;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_landmark)
        TextView tvLandmark;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_contact_dealer)
        TextView tvContactDealer;

        public HomeResCarsViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching ViewBinding class, and throws here
            // if the layout lacks any of the ten ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
