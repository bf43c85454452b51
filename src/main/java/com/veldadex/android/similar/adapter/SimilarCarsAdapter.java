/*
 * Binds a list of similar-car entries into a RecyclerView, one card per entry showing price,
 * title, a spec line, the dealer name, a cover image and like/share icons. setData appends entries
 * and refreshes the whole list, and onBindViewHolder fills a ViewHolder whose views are looked up
 * once in its constructor. How the price and spec line are built depends on
 * LanguageUtil.isDELanguage() and on whether getIsNew() equals "0". Clicks on the like icon, share
 * icon and card body go to the single OnItemClickListener set through setItemClickListener; with
 * none set, only the like icon still changes on screen.
 */
package com.veldadex.android.similar.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;

import java.util.ArrayList;

/**
 * @Desc 相似cars
 */
public class SimilarCarsAdapter extends RecyclerView.Adapter<SimilarCarsAdapter.ViewHolder> {

    /**
     * Backing list; it starts empty and only grows through setData, so getItemCount is simply its
     * size.
     */
    private ArrayList<StoctListBean.ResultBean.ListBean> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Receiver for all three click kinds; it may stay null, and every click handler checks it
     * before calling.
     */
    private OnItemClickListener onItemClickListener;

    public SimilarCarsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends rather than replaces, so items from earlier calls stay and duplicates are kept;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setData(ArrayList<StoctListBean.ResultBean.ListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself; parent is
        // still passed so the layout root's params are resolved.
        View viewHolder = LayoutInflater.from(mContext).inflate(R.layout.similar_item_layout, parent, false);
        return new ViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions at or beyond the list size are left unbound.
        if (position < mData.size()) {
            final StoctListBean.ResultBean.ListBean bean = mData.get(position);
            if (bean == null) {//不显示空数据
                return;
            }

            //价格
            if (LanguageUtil.isDELanguage()) {//含税展示
                // When this flag is 1 the stored price is shown unchanged with SUFFIX; any other
                // value takes the branch that adds the tax rate first.
                if (bean.getIspriceplusvat() == 1) {
                    holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()));
                    holder.company.setText(SUFFIX);
                    holder.company.setVisibility(View.VISIBLE);
                } else {
                    String taxStrPrice = bean.getPrice();
                    float taxRate = bean.getTaxRate();
                    double num = 0.0;
                    if (!TextUtils.isEmpty(taxStrPrice)) {
                        try {
                            // Example: price "20000" and taxRate 19 give (1 + 0.19) * 20000 =
                            // 23800, shown with SUFFIX. A non-numeric price throws, is caught, and
                            // num stays 0.
                            num = (1 + ((double) taxRate / 100)) * Double.parseDouble(taxStrPrice);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // num stays at or below 0 when the price is empty, unparsable, zero or
                    // negative; the raw price is then shown without the suffix.
                    if (num > 0) {
                        holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, String.valueOf(num)));
                        holder.company.setText(SUFFIX);
                        holder.company.setVisibility(View.VISIBLE);
                    } else {
                        holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, taxStrPrice));
                        holder.company.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside the DE language the suffix is always hidden and the stored price is
                // shown as is.
                holder.company.setVisibility(View.GONE);
                holder.number.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()));
            }

            //标题
            if (!TextUtils.isEmpty(bean.getSubmodelname())) {
                // Keeps the model name from appearing twice: make "M", model "Golf", submodel
                // "Golf GTI" gives "M Golf GTI", while submodel "GTI" goes through the else branch
                // and also gives "M Golf GTI".
                if (bean.getSubmodelname().contains(bean.getModelname())) {
                    holder.title.setText(bean.getMakename() + " " + bean.getSubmodelname());
                } else {
                    holder.title.setText(bean.getMakename() + " " + bean.getModelname() + " " + bean.getSubmodelname());
                }
            } else {
                holder.title.setText(bean.getMakename() + " " + bean.getModelname());
            }

            // Fresh params on every bind, so margins set for a previously bound car do not carry
            // over to a reused holder; both icons anchor to the bottom-right corner.
            FrameLayout.LayoutParams collectParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            collectParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            collectParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            shareParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            //是否收藏
            holder.setCollectSelect(bean.getUsercollection() == 1);

            // A previous price counts as absent when it is empty or a zero written as "0", "0.0"
            // or "0.00"; it is compared as text, so any other spelling is shown.
            if (TextUtils.isEmpty(bean.getPreviousprice()) || "0".equals(bean.getPreviousprice()) ||
                    "0.00".equals(bean.getPreviousprice()) || "0.0".equals(bean.getPreviousprice())) {
                holder.originalPrice.setVisibility(View.GONE);
                collectParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 0f);
                shareParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 0f);
            } else {
                // Drawn crossed out through the paint flags set in ViewHolder; both icons are
                // raised by 6dp while this line is visible and sit at 0dp when it is hidden.
                holder.originalPrice.setText(FormatUnitUtil.keepDecimalMonetary(0, bean.getPreviousprice()));
                holder.originalPrice.setVisibility(View.VISIBLE);
                collectParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 6f);
                shareParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 6f);
            }
            // Only the collect icon gets a 35dp right margin, which places it to the left of the
            // share icon at the right edge.
            collectParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 35f);
            holder.shareImg.setLayoutParams(shareParams);
            holder.collectImg.setLayoutParams(collectParams);

            holder.describe2.setText(bean.getDealername());

            //封面图
            GlideLoadUtils.load(mContext, bean.getCoverimg(),
                    R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 8f), holder.coverImg);
            // The spec line is built from parts that each end in " / "; the trailing separator is
            // cut off after the last part.
            StringBuilder stringBuilder = new StringBuilder();

            // DE with isNew not "0": shows "EZ " plus the formatted first registration date
            // instead of the year.
            if (LanguageUtil.isDELanguage() && !"0".equals(bean.getIsNew())) {
                // EZ 首次注册日期
                String dateStr = bean.getFormatfirstregisdate();
                if (!TextUtils.isEmpty(dateStr) && !"0".equals(dateStr)) {
                    stringBuilder.append("EZ ").append(dateStr).append(" / ");
                }
            } else {
                // 年份
                String yearStr = bean.getYear();
                // Reached when not DE or when isNew is "0"; the year is then shown only for non-DE
                // with isNew not "0", or for DE with isNew "0".
                if (!TextUtils.isEmpty(yearStr) && !"0".equals(yearStr) && (!LanguageUtil.isDELanguage() && !"0".equals(bean.getIsNew()) || LanguageUtil.isDELanguage() && "0".equals(bean.getIsNew()))) {
                    stringBuilder.append(yearStr).append(" / ");
                }
            }

            // 行駛距離
            String distanceStr = bean.getMileage();
            // Mileage appears only when isNew is not "0", formatted with no decimals and followed
            // by the distance_unit string.
            if (!"0".equals(bean.getIsNew()) && !"0".equals(distanceStr) && !TextUtils.isEmpty(distanceStr)) {
                stringBuilder.append(FormatUnitUtil.keepDecimal(0, distanceStr))
                        .append(mContext.getResources().getString(R.string.distance_unit)).append(" / ");
            }

            // 車體造型
            String modelStr = bean.getBodystyle();
            // Body style appears only outside DE and only when isNew is "0".
            if (!LanguageUtil.isDELanguage() && "0".equals(bean.getIsNew()) && !TextUtils.isEmpty(modelStr) && !"0".equals(modelStr)) {
                stringBuilder.append(modelStr).append(" / ");
            }

            // 變速箱
            if (!LanguageUtil.isDELanguage()) {
                String gearboxStr = bean.getGearbox();
                if ("0".equals(bean.getIsNew()) && !TextUtils.isEmpty(gearboxStr) && !"0".equals(gearboxStr)) {
                    stringBuilder.append(gearboxStr).append(" / ");
                }
                String engineStr = bean.getEnginesize();
                if (!TextUtils.isEmpty(engineStr) && !"0".equals(engineStr)) {
                    stringBuilder.append(engineStr + "L / ");
                }
            }

            // 燃料(油耗)
            String oilWearStr = bean.getFueltype();
            // In DE, fuel type needs isNew "0", while fuel economy is shown whenever set, with its
            // decimal point turned into a comma, e.g. "5.4" becomes "5,4 l/100km".
            if (LanguageUtil.isDELanguage()) {
                if ("0".equals(bean.getIsNew()) && !TextUtils.isEmpty(oilWearStr) && !"0".equals(oilWearStr)) {
                    stringBuilder.append(oilWearStr).append(" / ");
                }
                String oilStr = bean.getFueleconomy();
                if (!TextUtils.isEmpty(oilStr) && !"0".equals(oilStr)) {
                    stringBuilder.append(oilStr.replace(".", ",")).append(LanguageUtil.isDELanguage() ? " l/100km" : "").append(" / ");
                }
                // co2排放量
                int co2emission = (int) bean.getCo2emission();
                if (co2emission > 0) {
                    stringBuilder.append(co2emission).append(" CO\u2082").append("/km").append(" / ");//CO₂/km
                }
            } else {
                // This branch only runs outside DE, so the ternary always yields "" and the fuel
                // type is appended without a unit.
                if (!TextUtils.isEmpty(oilWearStr) && !"0".equals(oilWearStr)) {
                    stringBuilder.append(oilWearStr + (LanguageUtil.isDELanguage() ? " l/100km" : "")).append(" / ");
                }
            }

            String message = stringBuilder.toString();
            // Cuts at the last "/", e.g. "2019 / 1.6L / " becomes "2019 / 1.6L " with its trailing
            // space kept; when nothing was appended the message stays empty.
            if (!TextUtils.isEmpty(message) && message.lastIndexOf("/") > 0) {
                message = message.substring(0, message.lastIndexOf("/"));
            }
            holder.describe.setText(message);

            // Switches the icon first, then reports the new state, so the listener receives true
            // for a car that has just been liked.
            holder.collectImg.setOnClickListener(view -> {
                if (holder.collectImg.isSelected()) {
                    holder.setCollectSelect(false);
                    if (onItemClickListener != null) {
                        onItemClickListener.onLikeClick(bean.getId(), false);
                    }
                } else {
                    holder.setCollectSelect(true);
                    if (onItemClickListener != null) {
                        onItemClickListener.onLikeClick(bean.getId(), true);
                    }
                }
            });

            //分享
            holder.shareImg.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareClick(bean);
                }
            });

            // Builds the detail bean from this listing; price and rrp are turned into strings by
            // concatenation, and the last argument is passed as 1.
            holder.contentLayout.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    DealerCarDeatilsBean deatilsBean = new DealerCarDeatilsBean(bean.getDealerid(),
                            bean.getMakename(), bean.getModelname(), bean.getId(), bean.getPrice() + "",
                            bean.getRrp() + "", 1);
                    onItemClickListener.onItemClick(deatilsBean);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Caches the views of similar_item_layout once per holder so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView describe;
        TextView describe2;
        TextView number;
        TextView company;
        TextView originalPrice;
        ImageView coverImg;
        ImageView collectImg;
        ImageView shareImg;
        LinearLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.garage_cover_img);
            shareImg = itemView.findViewById(R.id.garage_share_img);
            collectImg = itemView.findViewById(R.id.garage_collect_img);
            title = itemView.findViewById(R.id.garage_title_tv);
            describe = itemView.findViewById(R.id.garage_describe_tv);
            describe2 = itemView.findViewById(R.id.garage_describe_tv2);
            number = itemView.findViewById(R.id.garage_number_tv);
            company = itemView.findViewById(R.id.garage_company_tv);
            originalPrice = itemView.findViewById(R.id.garage_original_price_tv);
            // setFlags replaces all of the paint's flags with strike-through plus anti-alias, so
            // this text is always drawn crossed out.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            contentLayout = itemView.findViewById(R.id.recycler_view_content_view);
        }

        /**
         * Keeps the icon image and the selected state together; the collect click handler uses
         * isSelected() to decide which way to toggle.
         */
        public void setCollectSelect(boolean isCollect) {
            collectImg.setImageResource(isCollect ? R.mipmap.collect_pre_icon : R.mipmap.collect_no_icon);
            collectImg.setSelected(isCollect);
        }
    }

    /**
     * Appended after a price that includes tax, in the DE branch only.
     */
    private static final String SUFFIX = " inkl.MwSt.";

    /**
     * Implemented by the hosting screen; onLikeClick receives the car id and the liked state the
     * icon has just switched to.
     */
    public interface OnItemClickListener {
        void onItemClick(DealerCarDeatilsBean detailsBean);

        void onLikeClick(String id, boolean isCollect);

        void onShareClick(StoctListBean.ResultBean.ListBean listBean);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
