/*
 * Shows a dealer's cars as RecyclerView rows from the list given to setData. Each bind loads the
 * cover image and formats the price and the saving (rrp minus price) with the language-specific
 * NumberFormat from LanguageUtil. It builds a name line, which adds year and mileage unless the
 * adapter was created with isNew equal to 1, and a configuration line. A tap on the row turns the
 * car into a DealerCarDeatilsBean and passes it to the listener, if one is set.
 */
package com.veldadex.android.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.dealer.bean.DealerStockBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DealerNewCarAdapter extends RecyclerView.Adapter<DealerNewCarAdapter.DealerNewCarViewHolder> {

    private List<DealerStockBean.ResultBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * 1 selects the shorter name line; any other value adds year and mileage.
     */
    private int mIsNew;

    private OnItemClickListener onItemClickListener;

    public DealerNewCarAdapter(Context context, int isNew) {
        this.mContext = context;
        this.mIsNew = isNew;
    }

    @Override
    public DealerNewCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealerNewCarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dealer_car, parent, false));
    }

    @Override
    public void onBindViewHolder(DealerNewCarViewHolder holder, int position) {
        DealerStockBean.ResultBean.ListBean bean = mList.get(position);

        GlideApp.with(mContext).load(bean.getCoverimg()).error(R.mipmap.iv_car_error).apply(new RequestOptions().transforms(new FitCenter())).into(holder.ivImg);

        NumberFormat numberFormat = LanguageUtil.getNumberFormat(LanguageUtil.getLanguageType());
        // No fraction digits are shown, so prices appear as whole numbers rounded by the format's
        // rounding mode.
        numberFormat.setMaximumFractionDigits(0);
        String newPrice = numberFormat.format(bean.getPrice());
        holder.tvPrice.setText(newPrice);

        // Saving is shown after the search_save text: rrp 25000 and price 23500 give 1500,
        // formatted like the price, and a price above rrp gives a negative number.
        String newFavPrice = numberFormat.format(bean.getRrp() - bean.getPrice());
        holder.tvFavPrice.setText(mContext.getResources().getString(R.string.search_save) + newFavPrice);

        if (mIsNew == 1) {
            holder.tvName.setText(bean.getMakename() + bean.getModelname());
        } else {
            holder.tvName.setText(bean.getMakename() + bean.getModelname() + " " + bean.getYear() + " " + bean.getMileage() + " miles");

        }

        // Joins body style, gearbox, engine size with an L unit, and fuel type, separated by
        // vertical bars.
        holder.tvConfigure.setText(bean.getBodystyle() + " | " + bean.getGearbox() + " | " + bean.getEnginesize() + " L | "+ bean.getFueltype());

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Price and rrp are passed as strings; the empty first argument and the
                    // trailing 0 are the same for every row.
                    DealerCarDeatilsBean detialsBean = new DealerCarDeatilsBean("", bean.getMakename(), bean.getModelname(),
                            bean.getId(), bean.getPrice() + "", bean.getRrp() + "", 0);
                    onItemClickListener.onItemClick(detialsBean);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    public void setData(List<DealerStockBean.ResultBean.ListBean> list) {
        this.mList = list;
        // The caller's list is kept itself, and every row is redrawn.
        notifyDataSetChanged();
    }


    class DealerNewCarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_item)
        LinearLayout llItem;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_fav_price)
        TextView tvFavPrice;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_configure)
        TextView tvConfigure;

        public DealerNewCarViewHolder(View itemView) {
            super(itemView);
            // Fills the six @BindView fields through
            // DealerNewCarAdapter$DealerNewCarViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }


    public interface OnItemClickListener {

        void onItemClick(DealerCarDeatilsBean bean);
    }
}
