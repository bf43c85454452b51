/*
 * Shows a RecyclerView of subsystem entries, each with a name and logo, and reports taps by
 * adapter position through OnItemClickListener. setData copies the list and redraws, and getItem
 * maps a position back to a SubsystemItem, or null past the end. Odd positions show an extra
 * right-hand view, so rows alternate. Logos load through GlideApp with one image serving as both
 * placeholder and error, plus a FitCenter transform.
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

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.research.bean.SubsystemItem;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ResearchBrandHomeAdapter extends RecyclerView.Adapter<ResearchBrandHomeAdapter.ViewHolder> {
    private List<SubsystemItem> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ResearchBrandHomeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SubsystemItem> subsystemItem) {
        mData.clear();
        // Copies the rows, so subsystemItem must not be null; addAll throws on null.
        mData.addAll(subsystemItem);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResearchBrandHomeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResearchBrandHomeAdapter.ViewHolder holder, int position) {
        holder.mTvBrandHomeName.setText(mData.get(position).getName());
        // Odd positions show mTvRight and even ones hide it; for example, position 3 shows it and
        // position 2 hides it. Both branches are needed because holders are reused.
        if (position % 2 ==1) {
            holder.mTvRight.setVisibility(View.VISIBLE);
        }else {
            holder.mTvRight.setVisibility(View.GONE);
        }
        // error_car_bg shows while loading and if loading fails; FitCenter scales the logo to fit
        // inside the image view while keeping its aspect ratio.
        GlideApp.with(mContext).load(mData.get(position).getLogo())
                .error(R.mipmap.error_car_bg)
                .placeholder(R.mipmap.error_car_bg)
                .apply(new RequestOptions().transforms(new FitCenter()))
                .into(holder.mIvBrandHomeIcon);
    }

    public SubsystemItem getItem(int position) {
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
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBrandHomeIcon;
        TextView mTvBrandHomeName;
        TextView mTvRight;

        private ViewHolder(View view) {
            super(view);
            mIvBrandHomeIcon = view.findViewById(R.id.iv_brand_home_icon);
            mTvBrandHomeName = view.findViewById(R.id.tv_brand_home_name);
            mTvRight = view.findViewById(R.id.tv_right_s);
            // The listener field is read at tap time, so it can be set after holders exist; while
            // none is set, taps are ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder's
                        // row has been removed, so the listener can receive -1.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

        }
    }
}
