/*
 * Shows saved configured cars in a RecyclerView. Each row has a rounded, center-cropped image, a
 * spec price rounded to whole units, and the spec name. In delete mode a non-clickable checkbox
 * appears and row taps toggle the bean's sel flag; otherwise taps pass the item and spec ids to
 * OnItemClickListener. The quote button logs an analytics event and asks the listener to contact a
 * dealer. The list given to setData is kept and returned by getmList, so selection flags set here
 * are visible to the caller.
 */
package com.veldadex.android.saved.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.saved.bean.SavedConfigBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc:saved config adapter
 */
public class SavedConfigAdapter extends RecyclerView.Adapter<SavedConfigAdapter.SavedConfigViewHoder> {

    private Context mContext;
    /**
     * Replaced, not copied, by setData. Must stay non-null because getItemCount calls size() on
     * it.
     */
    private List<SavedConfigBean.ItemsBean> mList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private boolean mIsDel;

    public SavedConfigAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public SavedConfigViewHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        SavedConfigViewHoder itemViewHolder = new SavedConfigViewHoder(
                LayoutInflater.from(mContext).inflate(R.layout.item_save_config, viewGroup, false));
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SavedConfigViewHoder holder,
            final int position) {
        final SavedConfigBean.ItemsBean item = mList.get(position);


        if (mIsDel) {
            holder.cbxItem.setVisibility(View.VISIBLE);
            holder.cbxItem.setChecked(item.isSel());
        } else {
            holder.cbxItem.setVisibility(View.GONE);
        }
        // Touches never toggle the checkbox directly. The llItem listener changes the bean and
        // then the checkbox.
        holder.cbxItem.setClickable(false);


        // CenterCrop fills the view, then RoundedCorners(10) rounds its corners. iv_car_error is
        // shown if loading fails.
        GlideApp.with(mContext)
                .load(item.getImg())
                .error(R.mipmap.iv_car_error)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10)))
                .into(holder.ivImg);

        // With at most zero fraction digits, a spec price of 1234.5 shows as a whole number in the
        // current language's format.
        NumberFormat numberFormat = LanguageUtil.getNumberFormat(LanguageUtil.getLanguageType());
        numberFormat.setMaximumFractionDigits(0);
        holder.tvPrice.setText(numberFormat.format(item.getSpecPrice()));
        holder.tvName.setText(item.getSpecName());

        // Logs a contact event with the spec id, item id and fixed object type and pvareaid codes,
        // then passes the spec name and item id. Nothing happens when no listener is set.
        holder.tvQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSpec_id(item.getSpecId());
                    entity.setObject_id(item.getId());
                    entity.setObject_type("800001");
                    entity.setPvareaid("6839428");
                    UmsHelper.onEvent(mContext,
                            "saved_configured_cars_contact_dealer_click",
                            UmsParamUtil.getParams(entity));
                    onItemClickListener
                            .onContactDealer(item.getSpecName(), item.getId());
                }
            }
        });

        // In delete mode a tap flips sel and mirrors it on the checkbox without calling the
        // listener. Otherwise it passes the item id and spec id.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsDel) {
                    item.setSel(!item.isSel());
                    holder.cbxItem.setChecked(item.isSel());
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item.getId(), item.getSpecId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<SavedConfigBean.ItemsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see and can change the same beans the adapter shows.
     */
    public List<SavedConfigBean.ItemsBean> getmList() {
        return mList;
    }

    /**
     * Leaving delete mode clears every selection; entering keeps existing flags. All rows are
     * redrawn to update checkbox visibility.
     */
    public void setDel(boolean isDel) {
        this.mIsDel = isDel;
        if (!isDel) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every bean's flag, then redraws so visible checkboxes match.
     */
    public void setSelAll(boolean isSel) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSel(isSel);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports the current list size to onDelNum when a listener is set.
     */
    public void delId(String id) {
        if (onItemClickListener != null) {
            onItemClickListener.onDelNum(mList.size());
        }
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class SavedConfigViewHoder extends RecyclerView.ViewHolder {

        @BindView(R.id.cbx_item)
        CheckBox cbxItem;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_quote)
        TextView tvQuote;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        public SavedConfigViewHoder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * onContactDealer receives the spec name and item id; onItemClick receives the item id and
     * spec id.
     */
    public interface OnItemClickListener {

        void onItemClick(String id, String specId);

        void onContactDealer(String name, String id);

        void onDelNum(int num);
    }
}
