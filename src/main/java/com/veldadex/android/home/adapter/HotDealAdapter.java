/*
 * Binds a list of at most four car stock listings into cards in a RecyclerView, and turns taps on
 * those cards into screen launches, phone calls and listener callbacks. setData copies the
 * incoming list into mData and refreshes the list. onBindViewHolder then fills each card's price,
 * financing block, description line, tags and image, and branches on a German-language flag that
 * is read once in the constructor. The click listeners wired in PicViewHolder read the car from
 * mData at its current layout position when tapped. Like and loan-example taps are passed to an
 * OnItemClickListener given through setItemClickListener, and are dropped if none has been set.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppNativeUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MapUtil;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.bean.StoctListBean.ResultBean.Financial;
import com.veldadex.android.search.bean.StoctListBean.ResultBean.ListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotDealAdapter extends RecyclerView.Adapter {
    /**
     * Holds only what setData copied in, so it never exceeds MAX_SHOW_DEAL_NUM items; getAllData
     * exposes this same list.
     */
    private List<ListBean> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Fixed at construction; a language switch afterwards is not seen by onBindViewHolder or by
     * the description line count set in PicViewHolder.
     */
    private boolean isDELanguage;
    /**
     * Corner radius in pixels, passed to GlideLoadUtils for every cover image.
     */
    private int radius;
    /**
     * Only the value 1 enables the monthly-payment swap in onBindViewHolder and the loan terms
     * added to detail intents; it starts at 0.
     */
    private int payMethod = 0;
    /**
     * Cap on how many listings setData keeps from the list it receives.
     */
    private static final int MAX_SHOW_DEAL_NUM = 4;
    /**
     * Compared with Financial.getPlantype to choose the German financing text; any other plan type
     * hides that block.
     */
    private static final String PLAN_TYPE_BROKER = "broker";
    private static final String PLAN_TYPE_STATIC = "static";

    public HotDealAdapter(Context context) {
        mContext = context;
        // The German comparison is made here once and cached, so later binds do not query
        // LanguageUtil for it.
        isDELanguage = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage());
        radius = DensityUtils.dip2px(context, 8);
    }

    /**
     * A null list returns at once and keeps the current cards. Otherwise mData is replaced: a list
     * of 6 keeps items 0 to 3, and a list of 2 keeps both.
     */
    public void setData(List<ListBean> data) {
        if (data == null) {
            return;
        }
        mData.clear();
        if (data.size() >= MAX_SHOW_DEAL_NUM) {
            // addAll copies the elements out of the subList view, so mData does not depend on the
            // caller's list after this call.
            mData.addAll(data.subList(0, MAX_SHOW_DEAL_NUM));
        } else {
            mData.addAll(data);
        }
        // The count and every item may change, so all rows are rebound.
        notifyDataSetChanged();
    }
    /**
     * Returns the internal list itself, so a caller that edits it changes the adapter's data
     * without any notify call.
     */
    public List<ListBean> getAllData(){
        return this.mData;
    }

    /**
     * pos must be a valid index into mData. Only that one row is rebound, so its like icon picks
     * up the new state.
     */
    public void setSaveState(int pos, boolean isSave){
        mData.get(pos).setSave(isSave);
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same card layout, because viewType is not read here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_res_cars, parent, false);
        return new PicViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PicViewHolder) {
            final PicViewHolder viewHolder = (PicViewHolder) holder;
            // position is the bind-time index; the ll_like listener below keeps it, while the
            // holder's own listeners look the item up again at click time.
            final ListBean listBean = mData.get(position);

            // A listing with an empty id shows the empty-module layout instead of the content, and
            // the rest of the binding is skipped for it.
            if (TextUtils.isEmpty(listBean.getId())) {
                viewHolder.mLayout.setVisibility(View.VISIBLE);
                viewHolder.mLinearLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mLayout.setVisibility(View.GONE);
                viewHolder.mLinearLayout.setVisibility(View.VISIBLE);

                if (isDELanguage) {
                    // A flag of 1 means the price is shown unchanged with the VAT label; any other
                    // value sends it through the tax-rate conversion below.
                    if (listBean.getIspriceplusvat() == 1) {
                        viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(listBean.getPrice()));
                        viewHolder.tvLoanType.setText(" inkl.MwSt.");
                        viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                    } else {
                        // Gross price derived from the net price and the tax rate
                        String price = listBean.getPrice();
                        float taxRate = listBean.getTaxRate();
                        double tax_value = 0;
                        viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(price));
                        if (!TextUtils.isEmpty(price)) {
                            try {
                                // Example: price "10000" with taxRate 19 gives 10000 × 1.19, about
                                // 11900. A price that does not parse leaves tax_value at 0, and
                                // the stack trace is printed.
                                tax_value = Double.parseDouble(price) * (1 + (double) taxRate / 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When the price is empty or does not parse, tax_value stays 0, the
                        // price stays as given above and the label is cleared, so a recycled
                        // card does not keep the previous car's label.
                        if (tax_value > 0) {
                            viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(String.valueOf(tax_value)));
                            viewHolder.tvLoanType.setText(" inkl.MwSt.");
                            viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvLoanType.setText("");
                        }
                    }

                    // These are shown by default for German cards; the financing block below hides
                    // them again when the plan does not qualify.
                    viewHolder.tvDeFinancialHint.setVisibility(View.VISIBLE);
                    viewHolder.DeFinancialLayout.setVisibility(View.VISIBLE);
                } else {
                    // Outside German the price is shown as given, with no tax conversion and no
                    // VAT label.
                    viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(listBean.getPrice()));
                    viewHolder.tvLoanType.setVisibility(View.GONE);
                    viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                    viewHolder.DeFinancialLayout.setVisibility(View.GONE);

                }
                Financial loanData = listBean.getFinancial();

                if (loanData != null) {
                    if (isDELanguage) {
                        String plantype = loanData.getPlantype();
                        // The German financing block is shown only for the "static" or "broker"
                        // plan types with a positive monthly payment; every other case clears and
                        // hides it in the else branch.
                        if ((PLAN_TYPE_STATIC.equals(plantype) || PLAN_TYPE_BROKER.equals(plantype)) &&
                                loanData.getMonthpay() > 0) {
                            viewHolder.tvDeFinancialHint.setVisibility(View.VISIBLE);
                            float monthPay = 0;
                            if (loanData.getMonthpay() > 0) {
                                monthPay = loanData.getMonthpay();
                            }
                            if (PLAN_TYPE_STATIC.equals(plantype)) {
                                viewHolder.tvDeFinancialHint.setText("Finanzierungsbeispiel");
                                // Html.fromHtml turns this markup into grey and dark text spans,
                                // with the formatted monthly amount in bold; broker plans use a
                                // different lead-in word and label.
                                String monthTxt = String.format("<font color=\"#505050\">z.B </font>" +
                                        "<font color=\"#202020\"><b>%s</font><font color=\"#505050\"> € </b>Mtl.Rate</font>", FiguresUtil.format2Float(String.valueOf(monthPay)));
                                viewHolder.tvDeLoanMonthPay.setText(Html.fromHtml(monthTxt));
                            } else if (PLAN_TYPE_BROKER.equals(plantype)) {
                                viewHolder.tvDeFinancialHint.setText("Online-Kreditvergleich");
                                String monthTxt = String.format("<font color=\"#505050\">ab </font>" +
                                        "<font color=\"#202020\"><b>%s</font><font color=\"#505050\"> € </b>Mtl.Rate berechnen</font>", FiguresUtil.format2Float(String.valueOf(monthPay)));
                                viewHolder.tvDeLoanMonthPay.setText(Html.fromHtml(monthTxt));
                            }
                            viewHolder.DeFinancialLayout.setVisibility(View.VISIBLE);
                            viewHolder.ivDeLoanExample.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvDeLoanMonthPay.setText("");
                            viewHolder.ivDeLoanExample.setVisibility(View.GONE);
                            viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                            viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                        }
                        // The VAT label is made visible again here even if the price branch above
                        // cleared its text.
                        viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                        viewHolder.tvLoanExample.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(loanData.getLoantype())) {
                            // Example: a loan type of "PCP" gives the label "/mo(PCP)".
                            String loanType = String.format("/mo(%s)", loanData.getLoantype());
                            viewHolder.tvLoanType.setText(loanType);
                            viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvLoanType.setVisibility(View.GONE);
                        }
                        if (loanData.getMonthpay() > 0) {
                            float monthPay = loanData.getMonthpay();
                            if (payMethod == 1) {
                                // The order matters: tvMonthPay must copy the already formatted
                                // price before tvPrice is overwritten with the monthly amount.
                                viewHolder.tvMonthPay.setText(viewHolder.tvPrice.getText());
                                viewHolder.tvPrice.setText(FiguresUtil.num2thousand00Flag(String.valueOf(monthPay)));
                                viewHolder.tvMonthPay.setVisibility(View.VISIBLE);
                            } else {
                                // With the default payMethod the monthly amount goes to the second
                                // price view and the main price is left as it is.
                                viewHolder.tvPrice2.setText(FiguresUtil.num2thousandFlag(String.valueOf(monthPay)));
                                viewHolder.tvPrice2.setVisibility(View.VISIBLE);
                                viewHolder.tvMonthPay.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tvMonthPay.setVisibility(View.GONE);
                            viewHolder.tvPrice2.setVisibility(View.GONE);
                        }
                        viewHolder.tvLoanExample.setVisibility(View.VISIBLE);
                        viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                        viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                        viewHolder.ivDeLoanExample.setVisibility(View.GONE);
                    }
                    // This event is sent on every bind of a card with financing data, so scrolling
                    // a card back into view sends it again.
                    UmsHelper.onEvent(mContext, "carlist_page_show", "product_search_list", UmsParamUtil.getParams(null));
                } else {
                    // Without financing data every loan-related view is hidden, so a recycled card
                    // does not keep the previous car's loan display.
                    viewHolder.tvLoanType.setVisibility(View.GONE);
                    viewHolder.tvMonthPay.setVisibility(View.GONE);
                    viewHolder.tvPrice2.setVisibility(View.GONE);
                    viewHolder.tvLoanExample.setVisibility(View.GONE);
                    viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                    viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                }
                viewHolder.tvCompare.setSelected(listBean.isCompare());
                viewHolder.ivLike.setSelected(listBean.isSave());
                // The listener passes the save state from bind time; the adapter does not flip it
                // itself, and the caller can apply the new state through setSaveState.
                viewHolder.ll_like.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onLikeClick(position, listBean, listBean.isSave());
                    }
                });
                viewHolder.tvCompare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every card opens the same comparison page in WebActivity; no car data is
                        // added to the intent.
                        Intent intent = new Intent(mContext, WebActivity.class);
                        String url = Consts.WEB_BASE_URL + "compare";
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                });
                viewHolder.tvTitle.setText(listBean.getMakename() + " " + listBean.getModelname() + " " + listBean.getVariant());
                StringBuilder des = new StringBuilder();
                // Example: a German card whose isNew is not "0" and whose date is "03/2019" starts
                // with "EZ 03/2019 / ". Without a date, nothing is added at this point.
                if (isDELanguage && !"0".equals(listBean.getIsNew())) {
                    String firstRegistration = listBean.getFormatfirstregisdate();
                    if (!TextUtils.isEmpty(firstRegistration)) {
                        des.append("EZ ").append(firstRegistration).append(" / ");
                    }
                } else {
                    // A missing year becomes "0". It is shown only for non-German cards whose
                    // isNew is not "0", or for German cards whose isNew is "0".
                    String year = listBean.getYear() != null ? listBean.getYear() : "0";
                    if ((!isDELanguage && !"0".equals(listBean.getIsNew())) ||
                            (isDELanguage && "0".equals(listBean.getIsNew()))) {
                        des.append(year).append(" / ");
                    }
                }
                String mileage = listBean.getMileage();
                // Mileage is added with the unit string only when isNew is not "0" and the mileage
                // string is not exactly "0".
                if (!"0".equals(listBean.getIsNew()) &&
                        !"0".equals(mileage)) {
                    des.append(FiguresUtil.format2Int(mileage))
                            .append(mContext.getResources().getString(R.string.distance_unit))
                            .append(" / ");
                }
                String bodyStyle = listBean.getBodystyle();
                if (!isDELanguage && "0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(bodyStyle)) {
                    des.append(bodyStyle)
                            .append(" / ");
                }
                // Gearbox and engine size appear only outside German; the gearbox also needs isNew
                // to be "0". An engine size of "2.0" is added as "2.0L / ".
                if (!isDELanguage) {
                    String gearbox = listBean.getGearbox();
                    if ("0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(gearbox)) {
                        des.append(gearbox)
                                .append(" / ");
                    }
                    String engineSize = listBean.getEnginesize();
                    if (!TextUtils.isEmpty(engineSize)) {
                        des.append(engineSize)
                                .append("L / ");
                    }
                }
                String fuelType = listBean.getFueltype();
                if (isDELanguage) {
                    if ("0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(fuelType)) {
                        des.append(fuelType).append(" / ");
                    }
                    String fuelEconomy = listBean.getFueleconomy() != null ? listBean.getFueleconomy() : "0";
                    if (!TextUtils.isEmpty(fuelEconomy)) {
                        // Inside this German branch the ternary always adds " l/100km". A fuel
                        // economy of "5.6" becomes "5,6 l/100km / ". A null value was already
                        // turned into "0", so it shows as "0 l/100km".
                        des.append(fuelEconomy.replace(".", ",")).append(isDELanguage ? " l/100km" : "").append(" / ");
                    }
                    // The cast to int cuts off the fraction, so 129.7 is shown as 129.
                    des.append((int) listBean.getCo2emission()).append(" CO₂/km").append(" / ");
                } else {
                    // Outside German the ternary always adds nothing, so only the fuel type and a
                    // separator are appended.
                    des.append(fuelType).append(isDELanguage ? " l/100km" : "").append(" / ");
                }
                String desStr = des.toString();

                // Drop the trailing separator
                if (!TextUtils.isEmpty(desStr) && desStr.lastIndexOf("/") > 0) {
                    desStr = desStr.substring(0, desStr.lastIndexOf("/"));
                }
                viewHolder.tvDescribe.setText(desStr);
				viewHolder.tvAddress.setText(listBean.getDealeradress());
                // The call button is shown only when the listing has a virtual number, which is
                // the number its click handler dials.
                if (TextUtils.isEmpty(listBean.getVirtualnumber())) {
                    viewHolder.tvMakeCall.setVisibility(View.GONE);
                } else {
                    viewHolder.tvMakeCall.setVisibility(View.VISIBLE);
                }
                GlideLoadUtils.load(mContext, listBean.getCoverimg(), R.mipmap.error_car_bg, radius, viewHolder.ivImg);
                // The video marker is shown only when the listing's flag equals 1.
                viewHolder.ivVideoThumb.setVisibility(listBean.getIsvedio() == 1 ? View.VISIBLE : View.GONE);
                // The same entity is sent with the card-show event below, and is also captured by
                // the call-button listener for its click event.
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(listBean.getIsNew());
                umsParamsEntity.setSeries_id(listBean.getSubmodelid());
                umsParamsEntity.setSub_series_id(listBean.getTrimid());
                umsParamsEntity.setSource_id("18147");
                // paramExtra is also captured by the contact-dealer listener, which sends it to
                // the next screen as a string built by MapUtil.
                HashMap<String, String> paramExtra = new HashMap<>(5);
                paramExtra.put("sub_series_id", listBean.getSubmodelid());
                paramExtra.put("isNew", listBean.getIsNew());
                paramExtra.put("brand_id", listBean.getMileage());
                paramExtra.put("series_id", listBean.getModelid());
                paramExtra.put("product_id", listBean.getId());
                umsParamsEntity.setExtraParams(paramExtra);
                // Sent on every bind, so each time a card is rebound it counts as shown again.
                UmsHelper.onEvent(mContext, "homepage_homepage_stock_card_show", "homepage", UmsParamUtil.getParams(umsParamsEntity));

                // This replaces the empty listener set in the PicViewHolder constructor on each
                // bind. It sends the title, the formatted price and the ids of the car and the
                // dealer to the contact screen.
                viewHolder.tvContactDealer.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, ContactDealerActivity.class);
                    intent.putExtra("vehicle_information", listBean.getMakename() + " " + listBean.getModelname() + " | " + FiguresUtil.num2thousandFlag(listBean.getPrice()));
                    intent.putExtra("vehicle_id", listBean.getStockid());
                    intent.putExtra("vehicle_dealer_id", listBean.getDealerid());
                    intent.putExtra("umsParams", MapUtil.MapToString(paramExtra));
                    intent.putExtra("carSource", listBean.getIsNew());
                    intent.putExtra("leadSource", "14");
                    mContext.startActivity(intent);
                });
                viewHolder.tvMakeCall.setOnClickListener(v -> {
                    // The click event is logged before AppNativeUtils places the call.
                    UmsHelper.onEvent(mContext, "homepage_homepage_stock_card_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                    AppNativeUtils.call(mContext, listBean.getVirtualnumber());
                });

                List<StoctListBean.ResultBean.Tag> taglist = listBean.getTaglist();
                if (taglist != null) {
                    // In German, "source" tags with that exact name are removed from the list
                    // before the first two tags are chosen for display.
                    if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())) {
                        for (int i = 0; i < taglist.size(); i++) {
                            StoctListBean.ResultBean.Tag item = taglist.get(i);
                            if (item.getTag().equals("source") && item.getTagname().equals("YesAuto - Händler")) {
                                taglist.remove(i);
                                // After remove(i), the next tag moves down to index i, so stepping
                                // i back makes the loop check it rather than skip it.
                                i--;
                            }
                        }
                    }

                    // Only the first two remaining tags are shown; a shorter list hides the unused
                    // tag views, so a recycled card does not keep old tags.
                    if (taglist.size() > 0) {
                        viewHolder.tvFirstTag.setText(taglist.get(0).getTagname());
                        viewHolder.tvFirstTag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvFirstTag.setVisibility(View.GONE);
                    }
                    if (taglist.size() > 1) {
                        viewHolder.tvSecondTag.setText(taglist.get(1).getTagname());
                        viewHolder.tvSecondTag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvSecondTag.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tvFirstTag.setVisibility(View.GONE);
                    viewHolder.tvSecondTag.setVisibility(View.GONE);
                }
            }
        }
        // The position is stored as a tag on every bound item view, including empty-id cards;
        // getViewPosition reads this tag.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        // Never more than MAX_SHOW_DEAL_NUM, because setData caps the list.
        return mData.size();
    }

    /**
     * Looks up the card's views once, and sets click listeners that live as long as the holder.
     * Because a holder is reused for other rows, those listeners find their car through
     * getLayoutPosition at click time, not through a position saved at construction.
     */
    class PicViewHolder extends RecyclerView.ViewHolder {

        TextView tvNew, ivLike, tvTitle, tvPrice, tvPrice2,tvMsrpPrice, tvMonthPay,tvDeLoanMonthPay, tvLoanType, tvLoanExample,tvDeFinancialHint, tvSavePrice,tvDescribe,tvAddress,tvLandmark,tvDistance,tvFirstTag,tvSecondTag,tvCompare;
        ImageView ivImg,ivVideoThumb, tvContactDealer,tvMakeCall,ivDeLoanExample;
        LinearLayout mLayout, mLinearLayout,DeFinancialLayout,ll_like;
        RelativeLayout priceLayout;

        private PicViewHolder(View view) {
            super(view);
            // Copies any integer tag already on the view into the adapter-wide position field
            // before the views are looked up.
            getViewPosition(view);
            tvNew = (TextView) view.findViewById(R.id.tv_new);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            ivImg = (ImageView) view.findViewById(R.id.iv_img);
            ivVideoThumb = view.findViewById(R.id.iv_video_thumb);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvPrice2 = (TextView) view.findViewById(R.id.tv_price2);
            tvMsrpPrice = (TextView) view.findViewById(R.id.tv_msrp_price);
            tvLoanType = (TextView) view.findViewById(R.id.tv_loan_type);
            tvMonthPay = (TextView) view.findViewById(R.id.tv_month_pay);
            tvLoanExample = (TextView) view.findViewById(R.id.tv_gb_loan_example);
            tvDeFinancialHint= (TextView) view.findViewById(R.id.tv_de_financial_hint);
            DeFinancialLayout= (LinearLayout) view.findViewById(R.id.financial_de_layout);
            tvDeLoanMonthPay = (TextView) view.findViewById(R.id.tv_de_loan_month_pay);
            ivDeLoanExample= (ImageView) view.findViewById(R.id.iv_de_loan_example);
            tvSavePrice = (TextView) view.findViewById(R.id.tv_save_price);
            tvCompare = (TextView) view.findViewById(R.id.tv_compare);
            ivLike = (TextView) view.findViewById(R.id.iv_like);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
            // German cards allow two lines of description, others one; the flag was fixed when the
            // adapter was built.
            if (isDELanguage){
                tvDescribe.setMaxLines(2);
            }else {
                tvDescribe.setMaxLines(1);
            }
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvLandmark = (TextView) view.findViewById(R.id.tv_landmark);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            tvFirstTag = (TextView) view.findViewById(R.id.tv_first_tag);
            tvSecondTag = (TextView) view.findViewById(R.id.tv_second_tag);
            tvContactDealer= view.findViewById(R.id.tv_contact_dealer);
            tvMakeCall= view.findViewById(R.id.tv_make_call);
            mLayout = view.findViewById(R.id.module_empty_layout);
            mLinearLayout = view.findViewById(R.id.ll_content);
            priceLayout = view.findViewById(R.id.tv_price_layout);

            // Tapping anywhere else on the card opens the detail screen with the car's ids, prices
            // and tax rate; loan terms are added only when payMethod is 1 and the car has
            // financing data.
            view.setOnClickListener(view1 -> {
                StoctListBean.ResultBean.ListBean listBean = mData.get(getLayoutPosition());
                DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(listBean.getDealerid(),listBean.getMakename(),listBean.getModelname(),listBean.getId(),listBean.getPrice(),listBean.getRrp(),listBean.getUserCollection());
                dealerCarDeatilsBean.setTaxRate(listBean.getTaxRate());
                dealerCarDeatilsBean.setMakeId(listBean.getMakeid());
                dealerCarDeatilsBean.setModelId(listBean.getModelid());
                dealerCarDeatilsBean.setIsNew(listBean.getIsNew());
                if (payMethod == 1){
                    Financial loanData = mData.get(getLayoutPosition()).getFinancial();
                    if(loanData!=null){
                        dealerCarDeatilsBean.setMonth(String.valueOf(loanData.getMonth()));
                        dealerCarDeatilsBean.setAnnualmileage(String.valueOf(loanData.getAnnualmileage()));
                        dealerCarDeatilsBean.setDeposits(String.valueOf(loanData.getDeposits()));
                        dealerCarDeatilsBean.setLoantype(loanData.getLoantype());
                        dealerCarDeatilsBean.setMonthpay(String.valueOf(loanData.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean",dealerCarDeatilsBean);
                intent.putExtra("position",getLayoutPosition());
                mContext.startActivity(intent);
            });

            // The same detail launch as a card tap, but with the "financial" anchor added; the
            // pvId extra is added only when the language is not German.
            tvLoanType.setOnClickListener(v -> {
                StoctListBean.ResultBean.ListBean listBean = mData.get(getLayoutPosition());
                DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(listBean.getDealerid(),listBean.getMakename(),listBean.getModelname(),listBean.getId(),listBean.getPrice(),listBean.getRrp(),listBean.getUserCollection());
                dealerCarDeatilsBean.setTaxRate(listBean.getTaxRate());
                dealerCarDeatilsBean.setMakeId(listBean.getMakeid());
                dealerCarDeatilsBean.setModelId(listBean.getModelid());
                dealerCarDeatilsBean.setIsNew(listBean.getIsNew());
                if (payMethod == 1){
                    Financial loanData = mData.get(getLayoutPosition()).getFinancial();
                    if(loanData!=null){
                        dealerCarDeatilsBean.setMonth(String.valueOf(loanData.getMonth()));
                        dealerCarDeatilsBean.setAnnualmileage(String.valueOf(loanData.getAnnualmileage()));
                        dealerCarDeatilsBean.setDeposits(String.valueOf(loanData.getDeposits()));
                        dealerCarDeatilsBean.setLoantype(loanData.getLoantype());
                        dealerCarDeatilsBean.setMonthpay(String.valueOf(loanData.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean",dealerCarDeatilsBean);
                intent.putExtra("position",getLayoutPosition());
                intent.putExtra("anchor","financial");
                if (!LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
                    intent.putExtra("pvId","6845715");
                }
                mContext.startActivity(intent);
            });

            // This empty listener is replaced by the contact-dealer listener that onBindViewHolder
            // sets on each bind.
            tvContactDealer.setOnClickListener(v -> {
            });
            // The English loan example and the German loan-example icon both give the current car
            // to the same listener callback; nothing happens if no listener has been set.
            tvLoanExample.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onLoanExampleClick(mData.get(getLayoutPosition()));
                }
            });
            ivDeLoanExample.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onLoanExampleClick(mData.get(getLayoutPosition()));
                }
            });
            // Opens the detail screen at the "financial" anchor like the loan-type tap, but here
            // the pvId extra is added only for German.
            tvDeLoanMonthPay.setOnClickListener(v -> {
                StoctListBean.ResultBean.ListBean listBean = mData.get(getLayoutPosition());
                DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(listBean.getDealerid(),listBean.getMakename(),listBean.getModelname(),listBean.getId(),listBean.getPrice(),listBean.getRrp(),listBean.getUserCollection());
                dealerCarDeatilsBean.setMakeId(listBean.getMakeid());
                dealerCarDeatilsBean.setModelId(listBean.getModelid());
                dealerCarDeatilsBean.setTaxRate(listBean.getTaxRate());
                dealerCarDeatilsBean.setIsNew(listBean.getIsNew());
                if (payMethod == 1){
                    Financial loanData = mData.get(getLayoutPosition()).getFinancial();
                    if(loanData!=null){
                        dealerCarDeatilsBean.setMonth(String.valueOf(loanData.getMonth()));
                        dealerCarDeatilsBean.setAnnualmileage(String.valueOf(loanData.getAnnualmileage()));
                        dealerCarDeatilsBean.setDeposits(String.valueOf(loanData.getDeposits()));
                        dealerCarDeatilsBean.setLoantype(loanData.getLoantype());
                        dealerCarDeatilsBean.setMonthpay(String.valueOf(loanData.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean",dealerCarDeatilsBean);
                intent.putExtra("position",getLayoutPosition());
                intent.putExtra("anchor","financial");
                if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
                    intent.putExtra("pvId","6845715");
                }
                mContext.startActivity(intent);
            });

            // The price area opens the detail screen at the "financial" anchor with no pvId extra.
            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoctListBean.ResultBean.ListBean listBean = mData.get(getLayoutPosition());
                    DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(listBean.getDealerid(),listBean.getMakename(),listBean.getModelname(),listBean.getId(),listBean.getPrice(),listBean.getRrp(),listBean.getUserCollection());
                    dealerCarDeatilsBean.setTaxRate(listBean.getTaxRate());
                    dealerCarDeatilsBean.setMakeId(listBean.getMakeid());
                    dealerCarDeatilsBean.setModelId(listBean.getModelid());
                    dealerCarDeatilsBean.setIsNew(listBean.getIsNew());
                    if (payMethod == 1){
                        Financial loanData = mData.get(getLayoutPosition()).getFinancial();
                        if(loanData!=null){
                            dealerCarDeatilsBean.setMonth(String.valueOf(loanData.getMonth()));
                            dealerCarDeatilsBean.setAnnualmileage(String.valueOf(loanData.getAnnualmileage()));
                            dealerCarDeatilsBean.setDeposits(String.valueOf(loanData.getDeposits()));
                            dealerCarDeatilsBean.setLoantype(loanData.getLoantype());
                            dealerCarDeatilsBean.setMonthpay(String.valueOf(loanData.getMonthpay()));
                        }
                    }
                    Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                    intent.putExtra("listBean",dealerCarDeatilsBean);
                    intent.putExtra("position",getLayoutPosition());
                    intent.putExtra("anchor","financial");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Written only by getViewPosition, from whatever view tag is present when a holder is created.
     */
    int position;

    /**
     * A view with no tag leaves the field as it was; a tag that is not an Integer would fail at
     * the cast.
     */
    private void getViewPosition(View view) {
        if (view.getTag() != null) {
            position = (int) view.getTag();
        }
    }

    /**
     * Null until setItemClickListener is called; every callback site checks for null and does
     * nothing without a listener.
     */
    private HotDealAdapter.OnItemClickListener onItemClickListener;
    public void setItemClickListener(HotDealAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports type 1 and every other position type 2. onCreateViewHolder inflates
        // the same layout for both.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public interface OnItemClickListener {
        /**
         * isSave is the save state at bind time, before the tap; the callback decides the new
         * state itself.
         */
        void onLikeClick(int position, ListBean listBean,boolean isSave);

        void onLoanExampleClick(ListBean listBean);
    }
}
