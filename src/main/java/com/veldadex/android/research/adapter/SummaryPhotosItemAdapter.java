/*
 * Grid-cell adapter for pictures, in which every cell is an ImageView sized to half the screen
 * width with a height of 0.7 times that width. Each picture URL is rewritten to request a
 * thumbnail at those pixel dimensions before GlideLoadUtils loads it. A tap reports the cell's
 * layout position through OnItemClickListener.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.research.bean.SubsystemPicItem;

import java.util.ArrayList;
import java.util.List;

public class SummaryPhotosItemAdapter extends RecyclerView.Adapter<SummaryPhotosItemAdapter.ViewHolder> {
    private Context mContext;
    private List<SubsystemPicItem> mData = new ArrayList<>();
    /**
     * Adapter-wide cell size in pixels, set by every ViewHolder constructor and read in
     * onBindViewHolder; a holder is always created before any bind, so the values are ready.
     */
    int height, width;


    public SummaryPhotosItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements into the adapter's own list after clearing it.
     */
    public void setData(List<SubsystemPicItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_summary_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url = mData.get(position).getUrl();
        // Logs the raw and then the rewritten URL under the "summary" tag.
        MyLog.e("summary",url);
        // Request a resized thumbnail by inserting the size prefix after "images/"
        StringBuilder sb = new StringBuilder(url);
        // For example, with width 525 and height 367, "a/images/b.jpg" becomes
        // "a/images/525x367_q60_b.jpg". If "images/" is absent, indexOf gives -1 and the prefix
        // goes in at offset 6, and a URL shorter than 6 characters makes insert throw.
        sb.insert(sb.indexOf("images/") + 7, width+"x"+height+"_q60_");
        MyLog.e("summary",sb.toString());
        GlideLoadUtils.getInstance().glideLoad(mContext,sb.toString(),R.mipmap.iv_car_error,holder.mIv);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_summary_child)
        ImageView mIv;

        private ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.rv_summary_child);
            // For example, on a 1080-pixel-wide screen where 10dp is 30 pixels, width is
            // (1080-30)/2=525 and height is (int)(0.7*525)=367.
            width = (AppScreenMgr.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10)) / 2;
            height = (int) (0.7 * (double) width);
            // The cell matches its parent's width and has a fixed height, with 2.5dp margins on
            // every side. Two cells therefore use 4×2.5=10dp of horizontal margin, the same 10dp
            // subtracted from the screen width above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = height;
            layoutParams.topMargin = DensityUtils.dp2px(mContext, 2.5f);
            layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 2.5f);
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 2.5f);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 2.5f);
            mIv.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at tap time, so the index matches the cell's
                        // current place in the grid.
                        onItemClickListener.onImgItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onImgItemClick(View v, int position);
    }

}
