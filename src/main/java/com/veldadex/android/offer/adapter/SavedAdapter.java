/*
 * Binds a list of saved car listings into recycler rows, each showing a price, a title, a spec
 * line, a dealer name, a cover image and action buttons. The host fills the list with setBean or
 * addBean and removes entries with removeData, and each call triggers a full refresh.
 * onBindViewHolder then rebuilds every row from its bean, with language checks from LanguageUtil
 * deciding tax handling and which spec fields appear. User taps flow back out through the single
 * OnItemClickListener, which may be null, so each callback is guarded.
 */
package com.veldadex.android.offer.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.saved.bean.SavedCarsBean;

import java.util.ArrayList;

/**
 * The row mode comes from the constructor: mode 0 always shows the collect icon as selected, and
 * any other mode follows each bean's usercollection flag.
 */
public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<SavedCarsBean.ListBean> mData = new ArrayList<>();
    /**
     * Shown after the price only in German mode, when the price displayed includes tax.
     */
    private static final String SUFFIX = " inkl.MwSt.";

    private int type;

    public SavedAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list reach the adapter. A null list is tolerated by getItemCount and by the guard in
     * onBindViewHolder.
     */
    public void setBean(ArrayList<SavedCarsBean.ListBean> beans) {
        mData = beans;
        notifyDataSetChanged();
    }

    public void addBean(ArrayList<SavedCarsBean.ListBean> beans) {
        // Recreates the list if setBean was given null, so appending still works.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Matches on getId and removes only the first bean whose id is equal.
     */
    public void removeData(String stockid) {
        for (SavedCarsBean.ListBean bean : mData) {
            if (bean.getId().equals(stockid)) {
                mData.remove(bean);
                // Leaving the loop right after removal matters, because advancing a for-each
                // iterator over an ArrayList after a structural change throws
                // ConcurrentModificationException.
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.garage_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards against a stale position after the list was replaced or emptied.
        if (mData == null || mData.size() <= position) return;
        SavedCarsBean.ListBean bean = mData.get(position);


        // Every branch below sets the suffix view's visibility explicitly, because recycled rows
        // keep whatever state the previous bean left.
        if (LanguageUtil.isDELanguage()) {
            // When the flag is 1, the stored price is shown unchanged with the tax suffix.
            if (bean.getIsPricePlusvat() == 1) {
                holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()));
                holder.company.setText(SUFFIX);
                holder.company.setVisibility(View.VISIBLE);
            } else {
                float mPrice = bean.getPrice();
                int taxRate = bean.getTaxrate();
                // A zero price gets no suffix and is shown as stored.
                if (mPrice == 0) {
                    holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()));
                    holder.company.setVisibility(View.GONE);
                } else {
                    // Grosses up the net price by the tax percentage. Example: price 10000 at
                    // taxrate 19 gives 10000 × 1.19 = 11900, shown with the suffix.
                    double mTax = (double) mPrice * ((double) taxRate / 100 + 1);
                    if (mTax > 0) {
                        holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, String.valueOf(mTax)));
                        holder.company.setText(SUFFIX);
                        holder.company.setVisibility(View.VISIBLE);
                    } else {
                        holder.company.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.company.setVisibility(View.GONE);
            holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()));
        }

        // When the submodel already contains the model name, the model is left out to avoid
        // repeating it. Example: model "X" and submodel "X Sport" give "Make X Sport" rather than
        // "Make X X Sport".
        if (!TextUtils.isEmpty(bean.getSubmodelname())) {
            if (bean.getSubmodelname().contains(bean.getModelname())) {
                holder.title.setText(bean.getMakename() + " " + bean.getSubmodelname());
            } else {
                holder.title.setText(bean.getMakename() + " " + bean.getModelname() + " " + bean.getSubmodelname());
            }
        } else
            holder.title.setText(bean.getMakename() + " " + bean.getModelname());

        // Mode 0 forces the selected icon regardless of the bean.
        if (type == 0) holder.setCollectSelect(true);
        else holder.setCollectSelect(bean.getUsercollection() == 1);

        // New layout params are built on every bind, so margins from a previous bean never carry
        // over.
        FrameLayout.LayoutParams shareLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        FrameLayout.LayoutParams collectLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collectLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // A previous price that is empty or written as "0", "0.0" or "0.00" counts as absent. The
        // icons then sit at the bottom edge, and otherwise they are lifted 6dp.
        if (TextUtils.isEmpty(bean.getPreviousprice()) || "0".equals(bean.getPreviousprice()) || "0.00".equals(bean.getPreviousprice()) || "0.0".equals(bean.getPreviousprice())) {
            holder.originalPrice.setVisibility(View.GONE);
            shareLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 0);
            collectLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 0);
        } else {
            holder.originalPrice.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPreviousprice()));
            holder.originalPrice.setVisibility(View.VISIBLE);
            shareLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 6f);
            collectLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 6f);
        }
        // Only this params object gets the 35dp right margin. It goes to the collect icon, which
        // sits 35dp left of the share icon.
        shareLayoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 35f);
        holder.shareImg.setLayoutParams(collectLayoutParams);
        holder.collectImg.setLayoutParams(shareLayoutParams);
        holder.describe2.setText(bean.getDealername());
        GlideLoadUtils.load(mContext, bean.getCoverimg(), R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8), holder.coverImg);

        // Builds the spec line as pieces each ending in " / ". Which pieces appear depends on
        // German mode and on whether isnew equals "0".
        StringBuilder stringBuilder = new StringBuilder();
        // In German mode with isnew not "0", the first registration date is shown with an "EZ "
        // prefix, and the year is skipped.
        if ((LanguageUtil.isDELanguage() && !"0".equals(bean.getIsnew()))) {
            String firstRegisDate = bean.getFormatfirstregisdate();
            if (!TextUtils.isEmpty(firstRegisDate) && !"0".equals(firstRegisDate)) {
                stringBuilder.append("EZ ");
                stringBuilder.append(firstRegisDate);
                stringBuilder.append(" / ");
            }
        } else {
            String year = bean.getYear();
            if (!TextUtils.isEmpty(year) && !"0".equals(year)) {
                // This branch is reached when not in German mode or when isnew is "0". The year is
                // added for non-German rows with isnew not "0", or for German rows with isnew "0",
                // so non-German rows with isnew "0" get no year.
                if (!LanguageUtil.isDELanguage() && !"0".equals(bean.getIsnew()) || (LanguageUtil.isDELanguage() && "0".equals(bean.getIsnew()))) {
                    stringBuilder.append(year);
                    stringBuilder.append(" / ");
                }
            }

        }

        String mileage = bean.getMileage();
        // Mileage appears only when isnew is not "0" and the mileage is non-empty and non-zero.
        if (!"0".equals(bean.getIsnew()) && !"0".equals(mileage) && !TextUtils.isEmpty(mileage)) {
            stringBuilder.append(FormatUnitUtil.keepDecimal(0, mileage));
            stringBuilder.append(mContext.getResources().getString(R.string.distance_unit));
            stringBuilder.append(" / ");
        }

        String bodystyle = bean.getBodystyle();
        // Body style and gearbox appear only outside German mode and only when isnew is "0".
        // Engine size appears outside German mode whatever isnew is.
        if ((!LanguageUtil.isDELanguage() && "0".equals(bean.getIsnew())) && !TextUtils.isEmpty(bodystyle) && !"0".equals(bodystyle)) {
            stringBuilder.append(bodystyle);
            stringBuilder.append(" / ");
        }

        if (!LanguageUtil.isDELanguage()) {
            String gearbox = bean.getGearbox();
            if ("0".equals(bean.getIsnew()) && !TextUtils.isEmpty(gearbox) && !"0".equals(gearbox)) {
                stringBuilder.append(gearbox);
                stringBuilder.append(" / ");
            }
            String enginesize = bean.getEnginesize();
            if (!TextUtils.isEmpty(enginesize) && !"0".equals(enginesize)) {
                stringBuilder.append(enginesize);
                stringBuilder.append("L / ");
            }
        }

        String fuelType = bean.getFueltype();
        if (LanguageUtil.isDELanguage()) {
            if ("0".equals(bean.getIsnew()) && !TextUtils.isEmpty(fuelType) && !"0".equals(fuelType)) {
                stringBuilder.append(fuelType);
                stringBuilder.append(" / ");
            }
            String fuelEconomy = bean.getFueleconomy();
            if (!TextUtils.isEmpty(fuelEconomy) && !"0".equals(fuelEconomy)) {
                // Uses a decimal comma for the German display. Example: "5.6" becomes "5,6
                // l/100km".
                fuelEconomy = fuelEconomy.replace(".", ",");
                stringBuilder.append(fuelEconomy);
                if (LanguageUtil.isDELanguage()) {
                    stringBuilder.append(" l/100km");
                }
                stringBuilder.append(" / ");
            }
            // The int cast drops any fraction, so 128.7 is shown as 128, and zero or negative
            // values are left out.
            int co2Emission = (int) bean.getCo2emission();
            if (co2Emission > 0) {
                stringBuilder.append(co2Emission);
                stringBuilder.append(" CO₂/km / ");
            }
        } else if (!TextUtils.isEmpty(fuelType) && !"0".equals(fuelType)) {
            stringBuilder.append(fuelType);
            if (LanguageUtil.isDELanguage()) {
                stringBuilder.append(" l/100km");
            }
            stringBuilder.append(" / ");
        }

        // Drop the trailing separator
        String result = stringBuilder.toString();
        // Cuts at the last slash, which is always the final separator because every piece ends in
        // " / ". Example: "2019 / 50000km / " becomes "2019 / 50000km ", keeping the space before
        // the cut.
        if (!TextUtils.isEmpty(result) && result.lastIndexOf("/") > 0) {
            result = result.substring(0, result.lastIndexOf("/"));
        }
        holder.describe.setText(result);

        // The listener is replaced on every bind, so a recycled view always captures the current
        // bean. The icon's selected state, not the bean, decides which way the toggle goes.
        holder.collectImg.setOnClickListener(view -> {
            if (holder.collectImg.isSelected()) {
                holder.setCollectSelect(false);
                if (onItemClickListener != null) {
                    onItemClickListener.onLikeClick(bean.getStockid(), false);
                }
            } else {
                holder.setCollectSelect(true);
                if (onItemClickListener != null) {
                    onItemClickListener.onLikeClick(bean.getStockid(), true);
                }
            }
        });

        // Sharing is wired only when status and adsstatus both equal 10. Otherwise the listener is
        // cleared, so a recycled row cannot act on an earlier bean.
        if (bean.getStatus() == 10 && bean.getAdsstatus() == 10) {
            holder.shareImg.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareClick(bean);
                }
            });
        } else {
            holder.shareImg.setOnClickListener(null);
        }

        holder.contentLayout.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // Price and rrp are turned into strings by concatenation before being passed on.
                DealerCarDeatilsBean carDeatilsBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname(), bean.getStockid(),"" + bean.getPrice(),"" +  bean.getRrp(), 1);
                onItemClickListener.onItemClick(carDeatilsBean);
            }
        });

        holder.similarBtn.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onSimilarClick(bean);
            }
        });

        // The same status check as for sharing also decides whether the offer button works, its
        // background and whether the sold label shows. Both branches set all three so recycled
        // rows are reset.
        if (bean.getStatus() == 10 && bean.getAdsstatus() == 10) {
            holder.getOfferBtn.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onOfferClick(bean);
                }
            });

            holder.soldView.setVisibility(View.GONE);
            holder.getOfferBtn.setBackground(mContext.getResources().getDrawable(R.drawable.garage_item_offer));
        } else {
            holder.getOfferBtn.setOnClickListener(null);
            holder.soldView.setVisibility(View.VISIBLE);
            holder.getOfferBtn.setBackground(mContext.getResources().getDrawable(R.drawable.garage_item_no_offer));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the recycler shows nothing instead of failing.
        if (mData != null) return mData.size();
        else return 0;
    }

    /**
     * Holds the row views looked up once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        ImageView shareImg;
        ImageView collectImg;
        TextView similarBtn;
        TextView getOfferBtn;
        TextView title;
        TextView describe;
        TextView describe2;
        TextView number;
        TextView company;
        TextView originalPrice;

        LinearLayout deleteLayout;
        LinearLayout contentLayout;
        TextView soldView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.garage_cover_img);
            shareImg = itemView.findViewById(R.id.garage_share_img);
            collectImg = itemView.findViewById(R.id.garage_collect_img);
            similarBtn = itemView.findViewById(R.id.similar_offer_tv);
            getOfferBtn = itemView.findViewById(R.id.get_offer_tv);
            title = itemView.findViewById(R.id.garage_title_tv);
            describe = itemView.findViewById(R.id.garage_describe_tv);
            describe2 = itemView.findViewById(R.id.garage_describe2_tv);
            number = itemView.findViewById(R.id.garage_number_tv);
            company = itemView.findViewById(R.id.garage_company_tv);
            originalPrice = itemView.findViewById(R.id.garage_original_price_tv);
            deleteLayout = itemView.findViewById(R.id.scrollable);
            contentLayout = itemView.findViewById(R.id.recycler_view_content_view);
            soldView = itemView.findViewById(R.id.sold_tv);
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // previous price is always drawn crossed out.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Keeps the icon image and the view's selected state together. The collect click handler
         * reads that selected state to decide the toggle direction.
         */
        public void setCollectSelect(boolean isSelect) {
            collectImg.setImageResource(isSelect ? R.mipmap.collect_pre_icon : R.mipmap.collect_no_icon);
            collectImg.setSelected(isSelect);
        }
    }

    /**
     * Callbacks raised from row taps. onLikeClick passes the stock id with the new collected
     * state, and the other callbacks pass the bean or a details bean built from it.
     */
    public interface OnItemClickListener {
        void onItemClick(DealerCarDeatilsBean bean);

        void onLikeClick(String stockid, boolean isLike);

        void onShareClick(SavedCarsBean.ListBean bean);

        void onSimilarClick(SavedCarsBean.ListBean bean);

        void onOfferClick(SavedCarsBean.ListBean bean);
    }

    /**
     * Stays null until setItemClickListener is called, and every tap handler checks it before
     * calling.
     */
    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
