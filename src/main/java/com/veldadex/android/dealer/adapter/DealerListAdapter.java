/*
 * Shows a list of dealers as RecyclerView rows, one row per entry of the list passed to setData.
 * Each bind loads the dealer image and sets the name. When both stored location flags are true, it
 * shows the distance from the point in Consts.LATITUDE and Consts.LONGITUDE, in kilometres when
 * the language type equals Language.LANGUAGE_DE and in miles otherwise; when they are not both
 * true, it shows the address and hides the distance. Taps on the image, the contact text, the
 * navigation icon and the address icon go to the single OnItemClickListener, if one is set, with
 * that row's dealer data.
 */
package com.veldadex.android.dealer.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.dealer.bean.DealerListBean;
import com.veldadex.android.language.LanguageUtil;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DealerListAdapter extends RecyclerView.Adapter<DealerListAdapter.DealerListViewHolder> {

    /**
     * setData replaces this with the caller's list itself, not a copy; getItemCount calls size on
     * it, so it must not be null.
     */
    private List<DealerListBean.ResultBean.ListBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Stays null until setOnItemClickListener is called; each click handler checks it, so taps
     * before then do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public DealerListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public DealerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealerListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dealer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DealerListViewHolder holder, int position) {
        DealerListBean.ResultBean.ListBean bean = mList.get(position);
        // On a failed load the view shows error_car_bg; FitCenter scales the image to fit inside
        // the view.
        GlideApp.with(mContext).load(bean.getImage()).error(R.mipmap.error_car_bg).apply(new RequestOptions().transforms(new FitCenter())).into(holder.ivImg);
        holder.tvTitle.setText(bean.getDealerName());


        // Both flags are read from shared preferences with false as the default, so a distance
        // appears only when both were stored as true.
        boolean isLocation = (boolean) AppSharePreferenceMgr.get(mContext, "location", false);
        boolean isOpengps = (boolean) AppSharePreferenceMgr.get(mContext, "opengps", false);
        //已授权，并且已打开
        if (isLocation && isOpengps) {
            // Made visible on every bind because a recycled holder may still be GONE from an
            // earlier row that had no distance.
            holder.tvDistance.setVisibility(View.VISIBLE);
            //我
            Location myLocation = new Location("myLocation");
            myLocation.setLatitude(Consts.LATITUDE);//纬度
            myLocation.setLongitude(Consts.LONGITUDE);//经度
            //他们
            Location otherLocation = new Location("otherLocation");
            otherLocation.setLatitude(bean.getLatitude());
            otherLocation.setLongitude(bean.getLongitude());

            holder.tvLandmark.setText(mContext.getResources().getString(R.string.diatance_malling));
            // distanceTo returns metres, divided here by 1000 for km and in the other branch
            // multiplied by 0.0006214 for miles.
            if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())) {
                //计算距离 单位：公里 km
                float disatance = otherLocation.distanceTo(myLocation) / 1000f;

                NumberFormat nf = NumberFormat.getNumberInstance();
                //最多保留两位小数
                nf.setMaximumFractionDigits(2);
                // UP rounds away from zero at the second decimal: 12345 m is 12.345 km, shown as
                // 12.35.
                nf.setRoundingMode(RoundingMode.UP);
                miles = nf.format(disatance);
                holder.tvDistance.setText(miles + " km" + mContext.getResources().getString(R.string.saved_cars_away));

            } else {
                //计算距离 单位：英里 miles
                double disatance = otherLocation.distanceTo(myLocation) * 0.0006214;

                NumberFormat nf = NumberFormat.getNumberInstance();
                //最多保留两位小数
                nf.setMaximumFractionDigits(2);
                // Example: 12345 m gives 7.671183 miles, shown as 7.68; getNumberInstance follows
                // the default locale for separators.
                nf.setRoundingMode(RoundingMode.UP);
                miles = nf.format(disatance);

                holder.tvDistance.setText(miles + " miles" + mContext.getResources().getString(R.string.saved_cars_away));

            }
        } else {
            // Without both flags the landmark line holds the dealer address in place of the
            // distance label.
            holder.tvLandmark.setText(bean.getAddress());
            holder.tvDistance.setVisibility(View.GONE);

        }

        // miles is one field rewritten by each bind that shows a distance, so it is copied here at
        // bind time; each row's image listener then passes its own distance text, not the last one
        // written.
        final String rowMiles = (isLocation && isOpengps) ? miles : null;
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Passes the dealer id as a string, together with this row's distance text,
                    // or null when the row shows no distance.
                    onItemClickListener.onItemClick("" + bean.getDealerId(), rowMiles);
                    MyLog.e("DealerListAdapter", bean.getDealerId() + "");
                }
            }
        });

        holder.tvContactDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.contactClick("" + bean.getDealerId());
                }
            }
        });

        holder.ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The navigation icon reports landmarkClick and the address icon below reports
                    // distanceClick, each with the same latitude, longitude and address.
                    onItemClickListener.landmarkClick(bean.getLatitude(), bean.getLongitude(), bean.getAddress());
                }
            }
        });

        holder.ivAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null) {
                    onItemClickListener.distanceClick(bean.getLatitude(), bean.getLongitude(), bean.getAddress());
                }
            }
        });
    }

    private String miles;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<DealerListBean.ResultBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    class DealerListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_landmark)
        TextView tvLandmark;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.iv_navigation)
        ImageView ivNavigation;
        @BindView(R.id.iv_address)
        ImageView ivAddress;
        @BindView(R.id.tv_contact_dealer)
        TextView tvContactDealer;

        public DealerListViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through
            // DealerListAdapter$DealerListViewHolder_ViewBinding, which fails if the row layout
            // lacks any of the ids.
            ButterKnife.bind(this, itemView);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    public interface OnItemClickListener {
        //联系经销商
        void contactClick(String id);

        //地标
        void landmarkClick(double latitude, double longitude, String address);

        //距离
        void distanceClick(double latitude, double longitude, String address);

        //点击条目
        void onItemClick(String dealerId, String miles);
    }

}
