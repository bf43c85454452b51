/*
 * Shows a RecyclerView row with a brand name and logo for each BrandItem and reports taps through
 * OnItemClickListener. setData copies the items into the adapter's list and redraws everything.
 * getItem lets the click handler turn the reported position back into a BrandItem, or null when
 * the position is past the end.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.research.bean.BrandItem;

import java.util.ArrayList;
import java.util.List;

public class ResearchBrandAdapter extends RecyclerView.Adapter<ResearchBrandAdapter.ViewHolder> {
    private List<BrandItem> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ResearchBrandAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BrandItem> brandItems) {
        mData.clear();
        // Copies the rows, so brandItems must not be null; addAll throws on null.
        mData.addAll(brandItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResearchBrandAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_research_hander_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResearchBrandAdapter.ViewHolder holder, int position) {
        holder.mTvResearchBrandName.setText(mData.get(position).getName());
        // The logo loads through GlideLoadUtils with iv_car_error passed as the fallback image.
        GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getLogo(), R.mipmap.iv_car_error, holder.mIvResearchBrand);
    }

    public BrandItem getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onBrandItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvResearchBrandName;
        ImageView mIvResearchBrand;

        private ViewHolder(View view) {
            super(view);
            mTvResearchBrandName = view.findViewById(R.id.tv_research_brand_name);
            mIvResearchBrand = view.findViewById(R.id.iv_research_brand);
            // Each holder gets one click handler when it is created, and the handler reads the
            // listener field at tap time. setItemClickListener may therefore be called after views
            // exist, and with no listener a tap does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        // getLayoutPosition is the row's position in the last layout pass, which
                        // can trail the data while updates are pending.
                        onItemClickListener.onBrandItemClick(view, ViewHolder.this.getLayoutPosition());
                    }
                }
            });

        }
    }
}
