/*
 * Shows brands as rows with a logo and a name, and reports row taps, with the row's position, to
 * an OnItemClickListener. setData replaces the list and redraws every row, and ButterKnife binds
 * each holder's views when the holder is created. getItem lets the receiver of a tap map the
 * reported position back to its BrandItem.
 */
package com.veldadex.android.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.research.bean.BrandItem;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HighResBottomAdapter extends
    RecyclerView.Adapter<HighResBottomAdapter.HighResBottomViewHolder> {

  private List<BrandItem> mList = new ArrayList<>();
  private Context mContext;
  private OnItemClickListener onItemClickListener;

  public HighResBottomAdapter(Context context) {
    mContext = context;
  }

  @Override
  public HighResBottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
        .inflate(R.layout.item_high_search_bottom, parent, false);
    return new HighResBottomViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull HighResBottomViewHolder holder, int position) {
    BrandItem bean = mList.get(position);
    // The logo is center-cropped first and then given rounded corners with a 10-pixel radius, so
    // the corners are cut on the final cropped image. If loading fails, the car error image is
    // shown instead.
    GlideApp.with(mContext).load(bean.getLogo()).error(R.mipmap.iv_car_error).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(holder.ivImg);
    holder.tvName.setText(bean.getName());
    holder.llItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
          onItemClickListener.onBrandItemClick(v, position);
        }
      }
    });
  }

  /**
   * Returns null instead of throwing for a position at or past the end of the list.
   */
  public BrandItem getItem(int position) {
    if (null != mList && position < mList.size()) {
      return mList.get(position);
    }
    return null;
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  /**
   * The list is stored by reference, so later changes to it show only after another notify call.
   */
  public void setData(List<BrandItem> list) {
    mList = list;
    notifyDataSetChanged();
  }

  public interface OnItemClickListener {

    void onBrandItemClick(View view, int position);

  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  class HighResBottomViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_item)
    LinearLayout llItem;

    public HighResBottomViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
