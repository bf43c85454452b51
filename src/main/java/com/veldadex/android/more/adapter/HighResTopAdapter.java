/*
 * Shows a fixed set of entries built from two parallel string arrays given at construction. names
 * supplies the titles, and icons supplies drawable resource names that are looked up each time a
 * row is bound. A tap on a row is passed to an OnItemClickListener together with that row's
 * position.
 */
package com.veldadex.android.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;

public class HighResTopAdapter extends RecyclerView.Adapter<HighResTopAdapter.HighResTopViewHoder> {

  /**
   * The row count comes from names, so icons must hold at least as many entries or binding a later
   * row throws ArrayIndexOutOfBoundsException.
   */
  private String[] names;
  private String[] icons;
  private Context mContext;
  private OnItemClickListener onItemClickListener;

  public HighResTopAdapter(Context context, String[] names, String[] icons) {
    this.mContext = context;
    this.names = names;
    this.icons = icons;
  }

  @NonNull
  @Override
  public HighResTopViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
        .inflate(R.layout.item_high_search_top, parent, false);
    return new HighResTopViewHoder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull HighResTopViewHoder holder, int position) {
    String name = names[position];
    holder.tvTitle.setText(name);
    String icon = icons[position];
    // Looks up the icon string by name as a mipmap in this app's package on every bind.
    // getIdentifier returns 0 when no such resource exists. Example: an icons entry equal to a
    // mipmap's file name without its extension resolves to that mipmap.
    int resId = mContext.getResources()
        .getIdentifier(icon, "mipmap", mContext.getPackageName());
    holder.ivImg.setImageResource(resId);
    holder.rlItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(v, position);
        }
      }
    });

  }

  @Override
  public int getItemCount() {
    return names.length;
  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position);

  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  class HighResTopViewHoder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;

    public HighResTopViewHoder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
