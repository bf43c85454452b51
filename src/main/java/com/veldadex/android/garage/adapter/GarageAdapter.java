/*
 * Feeds a RecyclerView of car listings with a title row at position 0 and then one row per
 * CollectionListBean, in either offer mode or saved mode as set in the constructor. getItemCount
 * and getItemViewType decide the rows: offer mode shows nothing when the data is empty, while
 * saved mode then shows the title plus an empty-state row that opens the car search.
 * onBindViewHolder fills each car row with a price, a name, a spec line joined by " / " and click
 * handlers that pass events to the OnItemClickListener. setData replaces the list and clearData
 * empties it, and both redraw every row.
 */
package com.veldadex.android.garage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.garage.model.CollectionListBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.offer.view.SavedActivity;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.view.SearchCarActivity;

import java.util.ArrayList;

public class GarageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Row position p shows mData.get(p - 1), because position 0 is always the title row.
     */
    private ArrayList<CollectionListBean> mData = new ArrayList<>();
    /**
     * Added after the price only when German is the display language.
     */
    private static final String SUFFIX=" inkl.MwSt.";
    /**
     * Negative, so it cannot clash with the other view types, which are the row positions (0 and
     * up) returned by getItemViewType.
     */
    private static final int SAVED_NO_MORE_TYPE = -1;
    public static final int OFFER_TYPE = 1;
    public static final int SAVED_TYPE = 2;

    private OnItemClickListener onItemClickListener;
    /**
     * getItemCount, getItemViewType and the title text treat any value other than OFFER_TYPE as
     * saved mode.
     */
    private final int type;

    public GarageAdapter(Context context, int type){
        this.mContext = context;
        this.type = type;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<CollectionListBean> data) {
        // Keeps the caller's list itself rather than a copy, so clearData later empties that same
        // list; null counts as empty.
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is only ever returned for position 0, so it marks the title row; every other
        // non-negative type is a car row.
        if (viewType == 0) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.garage_item_title_layout , parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == SAVED_NO_MORE_TYPE) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.garage_item_no_data_layout , parent, false);
            return new NoMoreViewHolder(view);
        } else {
            // Saved mode with no data gets the empty-state layout here instead of a car row.
            if(this.type == SAVED_TYPE && (mData == null || mData.size() <= 0)){
                View view = LayoutInflater.from(this.mContext).inflate(R.layout.garage_item_no_data_layout , parent, false);
                return new NoMoreViewHolder(view);
            }
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.garage_item_layout , parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on getItemViewType returning 0 for position 0, which gives this holder
        // the title layout.
        if(position == 0){
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            if(this.type == OFFER_TYPE){
                titleViewHolder.title.setText(R.string.requested_price);
                titleViewHolder.seeMore.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, SavedActivity.class);
                    // The extra tells SavedActivity which list to open: 1 here for offers, and 0
                    // in the branch below for saved cars.
                    intent.putExtra("type",1);
                    mContext.startActivity(intent);
                });
            }else {
                titleViewHolder.title.setText(R.string.saved);
                titleViewHolder.seeMore.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, SavedActivity.class);
                    intent.putExtra("type",0);
                    mContext.startActivity(intent);
                });
            }
            // See more appears only when there are at least two cars. The login check below runs
            // afterwards and hides it again when the user is logged out.
            if(mData != null && mData.size() > 1){
                titleViewHolder.seeMore.setVisibility(View.VISIBLE);
            }else{
                titleViewHolder.seeMore.setVisibility(View.GONE);
            }
            if(!LoginUtil.isLogin()){
                titleViewHolder.seeMore.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewHolder){
            // Guards against a list shorter than the row position; e.g. position 3 needs at least
            // three items so that index 2 exists.
            if(mData == null || mData.size() <= (position - 1)){
                return;
            }
            CollectionListBean bean = mData.get(position - 1);
            //价格显示
            if (LanguageUtil.isDELanguage()){
                // When the flag is 1 the stored price is shown unchanged with the VAT suffix;
                // otherwise the tax rate is added first.
                if(bean.getIspriceplusvat() == 1){
                    ((ViewHolder) holder).number.setText(FormatUnitUtil.keepDecimalMonetary(0,bean.getPrice()));
                    ((ViewHolder) holder).company.setText(SUFFIX);
                    ((ViewHolder) holder).company.setVisibility(View.VISIBLE);
                }else{
                    // The raw price is written first, so it stays on screen if the gross price
                    // below is zero or negative.
                    double price = bean.getPrice();
                    double taxrate = bean.getTaxrate();
                    ((ViewHolder) holder).number.setText(FormatUnitUtil.keepDecimalMonetary(0,bean.getPrice()));
                    if(price != 0){
                        // Gross price from a percentage rate, e.g. 10000 with taxrate 19 gives
                        // 10000 × 1.19 = 11900.
                        price = price * (1 + taxrate / 100);
                        if (price > 0){
                            ((ViewHolder) holder).number.setText(FormatUnitUtil.keepDecimalMonetary(0,String.valueOf(price)));
                            ((ViewHolder) holder).company.setText(SUFFIX);
                            ((ViewHolder) holder).company.setVisibility(View.VISIBLE);
                        }else{
                            ((ViewHolder) holder).company.setVisibility(View.GONE);
                        }
                    }else{
                        ((ViewHolder) holder).company.setVisibility(View.GONE);
                    }
                }
            }else{
                ((ViewHolder) holder).company.setVisibility(View.GONE);
                ((ViewHolder) holder).number.setText(FormatUnitUtil.keepDecimalMonetary(0,bean.getPrice()));
            }
            //车辆名称显示
            if(!TextUtils.isEmpty(bean.getSubmodelname())){
                // Skips the model name when the submodel text already contains it, e.g. model
                // "Alpha" and submodel "Alpha Sport" give make + " Alpha Sport".
                if(bean.getSubmodelname().contains(bean.getModelname())){
                    ((ViewHolder) holder).title.setText(bean.getMakename()+" "+bean.getSubmodelname());
                }else{
                    ((ViewHolder) holder).title.setText(bean.getMakename()+" "+bean.getModelname()+" "+bean.getSubmodelname());
                }
            } else {
                ((ViewHolder) holder).title.setText(bean.getMakename()+" "+bean.getModelname());
            }
            ((ViewHolder) holder).setCollectSelect(true);

            // New layout params are built on every bind, so margins from a recycled row never
            // carry over; both icons sit in the bottom right corner.
            FrameLayout.LayoutParams collectLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            collectLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            FrameLayout.LayoutParams shareLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shareLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // A previous price counts only when it is non-empty and not the zero strings "0",
            // "0.0" or "0.00". It is then shown struck through, and both icons are raised by 6dp.
            if (!TextUtils.isEmpty(bean.getPreviousprice()) && !"0".equals(bean.getPreviousprice()) &&
                    !"0.00".equals(bean.getPreviousprice()) && !"0.0".equals(bean.getPreviousprice())) {
                ((ViewHolder) holder).originalPrice.setText(FormatUnitUtil.keepDecimalMonetary(0,bean.getPreviousprice()));
                ((ViewHolder) holder).originalPrice.setVisibility(View.VISIBLE);
                collectLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext,6f);
                shareLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext,6f);
            } else {
                ((ViewHolder) holder).originalPrice.setVisibility(View.GONE);
                collectLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext,0f);
                shareLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext,0);
            }
            // Only the collect icon gets a 35dp right margin, which moves it left of the share
            // icon in the same corner.
            collectLayoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext,35f);
            ((ViewHolder) holder).shareImg.setLayoutParams(shareLayoutParams);
            ((ViewHolder) holder).collectImg.setLayoutParams(collectLayoutParams);

            ((ViewHolder) holder).describe2.setText(bean.getDealername());
            //图片显示
            GlideLoadUtils.load(mContext, bean.getCoverimg(), R.mipmap.error_car_bg,DensityUtils.dip2px(mContext, 8), ((ViewHolder) holder).coverImg);

            //车辆信息显示
            StringBuilder stringDescribe = new StringBuilder();
            // The year appears outside German when the new-flag is not "0", or in German when it
            // is "0". German with any other new-flag shows "EZ " plus the first registration date
            // instead. Outside German with new-flag "0", neither is shown.
            if (!LanguageUtil.isDELanguage() || "0".equals(bean.getIsnew())) {
                int year = bean.getYear();
                if(year > 0 && ((!LanguageUtil.isDELanguage() && !"0".equals(bean.getIsnew())) || (LanguageUtil.isDELanguage() && "0".equals(bean.getIsnew()) )) ){
                    stringDescribe.append(year);
                    stringDescribe.append(" / ");
                }
            } else {
                String firstRegistry = bean.getFormatfirstregisdate();
                if (!TextUtils.isEmpty(firstRegistry) && !"0".equals(firstRegistry)) {
                    stringDescribe.append("EZ ");
                    stringDescribe.append(firstRegistry);
                    stringDescribe.append(" / ");
                }
            }

            int mileage = bean.getMileage();
            // Mileage is added only when the new-flag is not "0" and the value is positive,
            // followed by the distance unit string.
            if(!"0".equals(bean.getIsnew()) && mileage > 0){
                stringDescribe.append(FormatUnitUtil.keepDecimal(0,mileage+""));
                stringDescribe.append(mContext.getResources().getString(R.string.distance_unit));
                stringDescribe.append(" / ");
            }
            String bodytype = bean.getBodystyle();
            if (!LanguageUtil.isDELanguage()) {
                // Outside German, body style and gearbox are added only when the new-flag is "0"
                // and the value is neither empty nor "0".
                if("0".equals(bean.getIsnew()) && !TextUtils.isEmpty(bodytype) && !"0".equals(bodytype)){
                    stringDescribe.append(bodytype);
                    stringDescribe.append(" / ");
                }
            }
            if(!LanguageUtil.isDELanguage()) {
                String gearbox = bean.getGearbox();
                if ("0".equals(bean.getIsnew()) && !TextUtils.isEmpty(gearbox) && !"0".equals(gearbox)) {
                    stringDescribe.append(gearbox);
                    stringDescribe.append(" / ");
                }
                // Engine size is added outside German whatever the new-flag, when it is positive,
                // e.g. 2.0 gives "2.0L / ".
                double enginesize = bean.getEnginesize();
                if (enginesize > 0) {
                    stringDescribe.append(enginesize+"");
                    stringDescribe.append("L / ");
                }
            }
            //燃料、燃油、碳排放
            String fuelType = bean.getFueltype();
            // German shows fuel type (only when the new-flag is "0"), fuel economy and CO₂. Other
            // languages show only the fuel type.
            if (LanguageUtil.isDELanguage()) {
                if ("0".equals(bean.getIsnew()) && !TextUtils.isEmpty(fuelType) && !"0".equals(fuelType)) {
                    stringDescribe.append(fuelType);
                    stringDescribe.append(" / ");
                }
                String oilCost = bean.getFueleconomy();
                if (!TextUtils.isEmpty(oilCost) && !"0".equals(oilCost)) {
                    // Uses a decimal comma for German, e.g. "5.4" becomes "5,4 l/100km".
                    stringDescribe.append(oilCost.replace(".", ","));
                    stringDescribe.append(LanguageUtil.isDELanguage() ? " l/100km" : "");
                    stringDescribe.append(" / ");
                }
                // The cast truncates, e.g. 129.8 becomes 129, and values below 1 are left out.
                int carbonEmission = (int) bean.getCo2emission();
                if(carbonEmission > 0){
                    stringDescribe.append(carbonEmission);
                    stringDescribe.append(" CO₂/km / ");
                }
            } else {
                if (!TextUtils.isEmpty(fuelType)&& !"0".equals(fuelType)) {
                    stringDescribe.append(fuelType);
                    stringDescribe.append(LanguageUtil.isDELanguage() ? " l/100km" : "");
                    stringDescribe.append(" / ");
                }
            }


            // Every part ends with " / ", so cutting at the last slash drops the trailing
            // separator but keeps its leading space, e.g. "2019 / 5,4 l/100km / " becomes "2019 /
            // 5,4 l/100km ". The slash inside "CO₂/km" comes before the final separator, so it is
            // kept.
            String describeStr = stringDescribe.toString();
            if (!TextUtils.isEmpty(describeStr)) {
                int index = describeStr.lastIndexOf("/");
                if(index > 0){
                    describeStr = describeStr.substring(0,index);
                }
            }
            ((ViewHolder) holder).describe.setText(describeStr);

            //收藏
            ((ViewHolder) holder).collectImg.setOnClickListener(view -> {
                // The icon's selected state is what gets read: a tap flips it and reports the new
                // state, false for unlike and true for like. mData itself is not changed here.
                if(((ViewHolder) holder).collectImg.isSelected()){
                    ((ViewHolder) holder).setCollectSelect(false);
                    if(onItemClickListener != null){
                        onItemClickListener.onLikeClick(bean,false);
                    }
                }else{
                    ((ViewHolder) holder).setCollectSelect(true);
                    if(onItemClickListener != null){
                        onItemClickListener.onLikeClick(bean,true);
                    }
                }
            });

            //分享
            if(bean.getStatus() == 10 && bean.getAdsstatus() == 10){
                ((ViewHolder) holder).shareImg.setOnClickListener(view -> {
                    // Sharing is set up only when status and ads status are both 10. Otherwise the
                    // listener is set to null, so a recycled row cannot keep an old handler.
                    if(onItemClickListener != null){
                        onItemClickListener.onShareClick(bean);
                    }
                });
            }else{
                ((ViewHolder) holder).shareImg.setOnClickListener(null);
            }

            //点击车源
            ((ViewHolder) holder).contentLayout.setOnClickListener(view -> {
                if(onItemClickListener != null){
                    // Builds the details bean from the row's ids, names and prices, turning each
                    // number into a string by joining it with "".
                    DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(""+bean.getDealerid(),bean.getMakename(),bean.getModelname(),
                            ""+bean.getStockid(),""+bean.getPrice(),""+bean.getRrp(),1);
                    onItemClickListener.onItemClick(dealerCarDeatilsBean);
                }
            });

            ((ViewHolder) holder).similarBtn.setOnClickListener(view -> {
                // The similar button works whatever the listing's status.
                if(onItemClickListener != null){
                    onItemClickListener.onSimilarClick(bean);
                }
            });

            // When status and ads status are both 10, the offer button works and the sold label is
            // hidden. Otherwise the click handler is cleared, the sold label is shown and the
            // inactive background is used.
            if(bean.getStatus() == 10 && bean.getAdsstatus() == 10){
                ((ViewHolder) holder).getOfferBtn.setOnClickListener(view -> {
                    if(onItemClickListener != null){
                        onItemClickListener.onOfferClick(bean);
                    }
                });
                ((ViewHolder) holder).soldView.setVisibility(View.GONE);
                ((ViewHolder) holder).getOfferBtn.setBackground(mContext.getResources().getDrawable(R.drawable.garage_item_offer));
            }else{
                ((ViewHolder) holder).getOfferBtn.setOnClickListener(null);
                ((ViewHolder) holder).soldView.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).getOfferBtn.setBackground(mContext.getResources().getDrawable(R.drawable.garage_item_no_offer));
            }
        } else if(holder instanceof NoMoreViewHolder){
            ((NoMoreViewHolder) holder).noMoreBtn.setOnClickListener(view -> {
                // The empty-state button opens the car search screen.
                Intent intent=new Intent();
                intent.setClass(mContext, SearchCarActivity.class);
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // When there is data, both modes show the title plus one row per item, e.g. 3 items give 4
        // rows. When there is none, offer mode shows 0 rows and saved mode shows 2, the title and
        // the empty-state row.
        if(this.type == OFFER_TYPE){
            if(mData != null && mData.size() > 0){
                return mData.size()+1;
            }else{
                return 0;
            }
        }else{
            if(mData != null && mData.size() > 0){
                return mData.size()+1;
            }else{
                return 2;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so each position has its own type. Holders are
        // then reused only between rows at the same position.
        if(this.type == OFFER_TYPE){
            return position;
        }else{
            // In saved mode with no data, position 1 is the empty-state row.
            if((mData == null || mData.size() <= 0)&& position == 1){
                return SAVED_NO_MORE_TYPE;
            }else{
                return position;
            }
        }
    }

    /**
     * Holds the views of one car row; the delete layout is looked up here but never used in
     * onBindViewHolder.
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
        LinearLayout deleteLayout;//删除布局父控件
        LinearLayout contentLayout;//内容布局
        TextView soldView;

        public ViewHolder(View view) {
            super(view);
            coverImg = view.findViewById(R.id.garage_cover_img);
            shareImg = view.findViewById(R.id.garage_share_img);
            collectImg = view.findViewById(R.id.garage_collect_img);
            similarBtn = view.findViewById(R.id.similar_offer_tv);
            getOfferBtn = view.findViewById(R.id.get_offer_tv);
            title = view.findViewById(R.id.garage_title_tv);
            describe = view.findViewById(R.id.garage_describe_tv);
            describe2 = view.findViewById(R.id.garage_describe2_tv);
            number = view.findViewById(R.id.garage_number_tv);
            company = view.findViewById(R.id.garage_company_tv);
            originalPrice = view.findViewById(R.id.garage_original_price_tv);
            deleteLayout = view.findViewById(R.id.scrollable);
            contentLayout = view.findViewById(R.id.recycler_view_content_view);
            soldView = view.findViewById(R.id.sold_tv);
            // Set once when the holder is created, so every reuse of the row shows the previous
            // price struck through. The call replaces the paint's flags with these two.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }

        public void setCollectSelect(boolean isSelect) {
            collectImg.setImageResource(isSelect ? R.mipmap.collect_pre_icon : R.mipmap.collect_no_icon);
            // The selected flag is what the collect click handler reads to choose between like and
            // unlike.
            collectImg.setSelected(isSelect);
        }
    }

    /**
     * Holds the title row's views; onBindViewHolder sets only the title text and the see-more
     * link.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView seeMore;
        View line;
        LinearLayout header;
        LinearLayout content;
        public TitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.garage_sub_title_tv);
            seeMore = view.findViewById(R.id.garage_see_more);
            line = view.findViewById(R.id.item_line);
            header = view.findViewById(R.id.ll_header);
            content = view.findViewById(R.id.title_content_view);
        }
    }

    /**
     * Holds the empty-state row, whose button opens the car search.
     */
    public static class NoMoreViewHolder extends RecyclerView.ViewHolder {

        ImageView noMoreBtn;

        public NoMoreViewHolder(View view) {
            super(view);
            noMoreBtn = view.findViewById(R.id.no_more_btn_view);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearData(){
        // Clears the list passed to setData in place, so the caller's list is emptied too. After
        // this, saved mode shows the empty-state row and offer mode shows nothing.
        if(mData != null){
            mData.clear();
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    /**
     * Callbacks for a car row's controls. Each one receives the row's bean, except onItemClick,
     * which gets a details bean built from that bean.
     */
    public interface OnItemClickListener{
        void onLikeClick(CollectionListBean bean, boolean isLike);
        void onShareClick(CollectionListBean bean);
        void onItemClick(DealerCarDeatilsBean bean);
        void onOfferClick(CollectionListBean bean);
        void onSimilarClick(CollectionListBean bean);
    }
}
