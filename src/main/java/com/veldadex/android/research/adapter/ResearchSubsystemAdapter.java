/*
 * RecyclerView adapter for a flat list of SubsystemItem rows, where rows whose isHead() is true
 * render as header rows (series year and series name) and all others render as regular rows with a
 * name and a logo loaded through GlideLoadUtils. setData replaces the whole list and redraws
 * everything, while changeCarClazz stores a text that only the header at position 0 displays and
 * rebinds just that position. A click on a regular row reports its current layout position through
 * OnItemClickListener.onItemClick, and a click on the name text of a header calls onSearchClick.
 * Both holder types read the listener field at click time, so it may be set before or after views
 * exist.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.research.bean.SubsystemItem;

import java.util.ArrayList;
import java.util.List;

public class ResearchSubsystemAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<SubsystemItem> mSubsystemItems = new ArrayList<>();
    /**
     * Text shown in the position-0 header's name view; it stays empty until changeCarClazz is
     * called.
     */
    private String carClazz = "";
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_NAME = 2;

    public ResearchSubsystemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; a null argument makes addAll throw NullPointerException after the list was already
     * cleared.
     */
    public void setData(List<SubsystemItem> data) {
        mSubsystemItems.clear();
        mSubsystemItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only position 0 shows carClazz, so only that position is rebound; if item 0 is not a header
     * row the new text appears nowhere.
     */
    public void changeCarClazz(String carClazz) {
        this.carClazz = carClazz;
        notifyItemChanged(0);
    }

    public SubsystemItem getItem(int i) {
        return mSubsystemItems.get(i);
    }

    /**
     * An index at or beyond the list size yields false, so such positions count as regular rows
     * instead of throwing; a negative index still reaches get and throws.
     */
    public boolean judgeIsHead(int i) {
        return mSubsystemItems.size() > i ? mSubsystemItems.get(i).isHead() : false;
    }

    @Override
    public int getItemViewType(int position) {
        // The literals 1 and 2 equal TYPE_TITLE and TYPE_NAME, which onCreateViewHolder compares
        // against, so the two must stay in step.
        if (judgeIsHead(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any view type other than TYPE_TITLE falls through to the regular row layout.
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_research_subsystem_top, parent, false);
            viewHolder = new TopViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_home, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class rather than the view type; each class comes from exactly
        // one branch of onCreateViewHolder.
        if (holder instanceof TopViewHolder) {
            ((TopViewHolder) holder).mTvSubsystemTitle.setText(mSubsystemItems.get(position).getSeriesYearName() + "  " + mSubsystemItems.get(position).getSeriesName());
            // Only the first header shows the name view; later headers hide it, though its text is
            // still set on every bind.
            if (position == 0) {
                ((TopViewHolder) holder).mTvSubsystemName.setVisibility(View.VISIBLE);
            } else {
                ((TopViewHolder) holder).mTvSubsystemName.setVisibility(View.GONE);
            }
            ((TopViewHolder) holder).mTvSubsystemName.setText(carClazz);
        } else {
            ((ItemViewHolder) holder).mTvBrandName.setText(mSubsystemItems.get(position).getName());
            // error_car_bg is handed to the loader as the fallback image for a missing or failed
            // logo.
            GlideLoadUtils.getInstance().glideLoad(mContext, mSubsystemItems.get(position).getLogo(), R.mipmap.error_car_bg, ((ItemViewHolder) holder).mIvBrand);
        }
    }

    @Override
    public int getItemCount() {
        return mSubsystemItems.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBrand;
        TextView mTvBrandName;

        private ItemViewHolder(View itemView) {
            super(itemView);
            mIvBrand = (ImageView) itemView.findViewById(R.id.iv_brand_home_icon);
            mTvBrandName = (TextView) itemView.findViewById(R.id.tv_brand_home_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at click time, so the reported index follows
                        // the row's current place in the list.
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        TextView mTvSubsystemTitle;
        TextView mTvSubsystemName;

        private TopViewHolder(View itemView) {
            super(itemView);
            mTvSubsystemTitle = (TextView) itemView.findViewById(R.id.tv_subsystem_title);
            mTvSubsystemName = (TextView) itemView.findViewById(R.id.tv_subsystem_name);
            // Only the name text, not the whole header row, reacts to taps.
            mTvSubsystemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onSearchClick(v);
                    }
                }
            });
        }
    }

    /**
     * Shared by both holder types; while null, every click is ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onSearchClick(View v);
    }
}
