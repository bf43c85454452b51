/*
 * Binds a car search result list to a RecyclerView: adapter position 0 is a header row showing the
 * result count, and every later position is a car card built from one StoctListBean list entry.
 * onBindViewHolder fills each card's price, financing block, description line, tags and images,
 * and the chosen layout depends on whether the app language is German (read once in the
 * constructor) and on payMethod. Click handlers attached at bind time capture that row's bean.
 * Handlers attached once in PicViewHolder look up the current bean by layout position when
 * clicked. Clicks send analytics events chosen by mFrom, then open detail, compare, contact or
 * dialer screens or call back to the OnItemClickListener.
 */
package com.veldadex.android.search.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppNativeUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MapUtil;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the raw adapter type so onCreateViewHolder can return either HeadViewHolder or
 * PicViewHolder, and onBindViewHolder tells them apart with instanceof.
 */
public class SearchCarAdapter extends RecyclerView.Adapter {

    /**
     * The plan type values compared with financial.getPlantype() in the German layout; any other
     * plan type, including null, hides the German financing block.
     */
    private static final String PLAN_TYPE_STATIC = "static";
    private static final String PLAN_TYPE_BROKER = "broker";
    private Context mContext;
    /**
     * Index 0 is the header slot and is never rendered as a car, yet getItemCount counts it, so a
     * list of N cars holds N + 1 entries.
     */
    private List<StoctListBean.ResultBean.ListBean> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Corner radius in pixels for the cover image, converted once from 8dp for the constructing
     * context's display density.
     */
    private int radius;
    /**
     * Raw result count text that the header row formats; stays null until setHeaderNum is called.
     */
    private String sCarNumber;
    private HeadViewHolder headViewHolder;
    /**
     * Fixed at construction, so a language change afterwards does not affect this adapter's
     * binding or the maximum line count of the description.
     */
    private boolean isDELanguage = false;
    /**
     * Mode switch read when binding and clicking: 1 puts the monthly payment in the main price
     * slot and copies the financing terms into detail beans; any other value is treated as cash.
     * Nothing in this class assigns it.
     */
    private int payMethod = 0;
    private static final int MAX_POSTCODE_LEN = 16;
    /**
     * Compared with two event-name strings to decide which analytics events and source ids the
     * like, compare and contact clicks report.
     */
    private String mFrom;

    /**
     * The data list is stored as passed rather than copied, so the caller's list and this adapter
     * share entries and index 0 must already be the header placeholder.
     */
    public SearchCarAdapter(Context context, List<StoctListBean.ResultBean.ListBean> data, boolean rcm, String from) {
        mContext = context;
        mData = data;
        mFrom = from;
        isDELanguage = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage());
        radius = DensityUtils.dip2px(context, 8.0F);
    }

    /**
     * Rebinds every row, as the new list may be longer or shorter than the last one. The new list
     * must keep the header slot at index 0.
     */
    public void setData(List<StoctListBean.ResultBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Refreshes only position 0, because the count appears only in the header row.
     */
    public void setHeaderNum(String num) {
        this.sCarNumber = num;
        notifyItemChanged(0);
    }

    /**
     * Changes the bean in place and rebinds only that row; the position must be a valid index into
     * the current list, and index 0 is the header.
     */
    public void setCompareState(int position, boolean isCompare) {
        mData.get(position).setCompare(isCompare);
        notifyItemChanged(position);
    }

    /**
     * Same pattern as setCompareState: the bean's saved flag drives ivLike's selected state on the
     * next bind of that row.
     */
    public void setSaveState(int position, boolean isSave) {
        mData.get(position).setSave(isSave);
        notifyItemChanged(position);
    }


    /**
     * Matches the codes from getItemViewType: 1 inflates the header layout and 2 inflates the car
     * card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.search_header, parent, false);
            // Keeps a reference to the most recently created header holder.
            headViewHolder = new HeadViewHolder(v);
            return headViewHolder;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_res_cars, parent, false);
            return new PicViewHolder(v);
        } else {
            // getItemViewType returns only 1 or 2, so this adapter's own types never reach this
            // branch.
            return null;
        }
    }

    /**
     * Header and car rows both end at the setTag call at the bottom, which stores the bound
     * position on the item view.
     */
    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            headHolder.mTvSearchNum.setText(FormatUnitUtil.keepDecimal(sCarNumber));
        } else if (holder instanceof PicViewHolder) {
            PicViewHolder viewHolder = (PicViewHolder) holder;
            StoctListBean.ResultBean.ListBean listBean = mData.get(position);
            // A car entry with an empty id still takes a slot in the list, but its ll_content
            // block is hidden, so the row shows nothing.
            if (TextUtils.isEmpty(listBean.getId())) {
                viewHolder.mLinearLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
                // German layout: the shown price always includes VAT, and the German financing
                // views start visible; the financial block below may hide them again.
                if (isDELanguage) {
                    // A value of 1 means the stored price already includes VAT, so it is shown as
                    // is with the VAT label.
                    if (listBean.getIspriceplusvat() == 1) {
                        viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(listBean.getPrice()));
                        viewHolder.tvLoanType.setText(" inkl.MwSt.");
                        viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                    } else {
                        String price = listBean.getPrice();
                        float taxRate = listBean.getTaxRate();
                        double total = 0;
                        viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(price));
                        if (!TextUtils.isEmpty(price)) {
                            try {
                                double p = Double.parseDouble(price);
                                // Adds the tax percentage to the net price; for example price
                                // "20000" with taxRate 19 gives 20000 * 1.19 = 23800.0, which is
                                // passed to num2thousandFlag as "23800.0".
                                total = p * (1 + (double) taxRate / 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the price is empty or unparsable, or the result is not above 0,
                            // tvPrice keeps the price as given above, and tvLoanType keeps the text
                            // and visibility it already had.
                            if (total > 0) {
                                viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(String.valueOf(total)));
                                viewHolder.tvLoanType.setText(" inkl.MwSt.");
                                viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Set visible before the financial check; the financial block below hides
                    // these views again when the plan type or monthly payment does not qualify.
                    viewHolder.tvDeFinancialHint.setVisibility(View.VISIBLE);
                    viewHolder.DeFinancialLayout.setVisibility(View.VISIBLE);
                } else {
                    // Non-German layout shows the stored price unchanged and hides every
                    // German-only view, so a recycled row from another binding does not keep them.
                    viewHolder.tvPrice.setText(FiguresUtil.num2thousandFlag(listBean.getPrice()));
                    viewHolder.tvLoanType.setVisibility(View.GONE);
                    viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                    viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                }
                // Every branch below sets the visibility of the financing views it touches,
                // because rows are recycled and would otherwise keep the previous car's state.
                StoctListBean.ResultBean.Financial financial = listBean.getFinancial();
                if (financial != null) {
                    if (isDELanguage) {
                        String plantype = financial.getPlantype();
                        // Only static and broker plans with a positive monthly payment get the
                        // German hint and rate text; every other case clears the rate text and
                        // hides the hint, layout and example icon.
                        if (PLAN_TYPE_STATIC.equals(plantype) || PLAN_TYPE_BROKER.equals(plantype)) {
                            if (financial.getMonthpay() > 0) {
                                viewHolder.tvDeFinancialHint.setVisibility(View.VISIBLE);
                                float monthpay = 0;
                                if (financial.getMonthpay() > 0) {
                                    monthpay = financial.getMonthpay();
                                }
                                if (PLAN_TYPE_STATIC.equals(plantype)) {
                                    viewHolder.tvDeFinancialHint.setText("Finanzierungsbeispiel");
                                    // HTML template whose %s takes the formatted monthly rate;
                                    // Html.fromHtml turns the font colour and bold tags into spans
                                    // on tvDeLoanMonthPay.
                                    String deFormatStr = "<font color=\"#505050\">z.B </font>" +
                                            "<font color=\"#202020\"><b>%s</font>" +
                                            "<font color=\"#505050\"> € </b>Mtl.Rate</font>";
                                    // The float goes through String.valueOf before format2Float,
                                    // so a rate of 199.5 reaches it as "199.5".
                                    String format = String.format(deFormatStr, FiguresUtil.format2Float(String.valueOf(monthpay)));
                                    viewHolder.tvDeLoanMonthPay.setText(Html.fromHtml(format));
                                } else if (PLAN_TYPE_BROKER.equals(plantype)) {
                                    viewHolder.tvDeFinancialHint.setText("Online-Kreditvergleich");
                                    String deFormatStr = "<font color=\"#505050\">ab </font>" +
                                            "<font color=\"#202020\"><b>%s</font>" +
                                            "<font color=\"#505050\"> € </b>Mtl.Rate berechnen</font>";
                                    String format = String.format(deFormatStr, FiguresUtil.format2Float(String.valueOf(monthpay)));
                                    viewHolder.tvDeLoanMonthPay.setText(Html.fromHtml(format));
                                }
                                viewHolder.DeFinancialLayout.setVisibility(View.VISIBLE);
                                viewHolder.ivDeLoanExample.setVisibility(View.VISIBLE);
                            } else {
                                // The rate text is cleared as well as hidden so a recycled row
                                // cannot show an old rate if the layout is made visible again.
                                viewHolder.tvDeLoanMonthPay.setText("");
                                viewHolder.ivDeLoanExample.setVisibility(View.GONE);
                                viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                                viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tvDeLoanMonthPay.setText("");
                            viewHolder.ivDeLoanExample.setVisibility(View.GONE);
                            viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                            viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                        }
                        // In the German layout tvLoanType stays visible for the VAT label, and the
                        // non-German loan example link is hidden.
                        viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                        viewHolder.tvLoanExample.setVisibility(View.GONE);
                    } else {
                        // The loan type becomes a per-month suffix, for example loantype "PCP"
                        // gives "/mo(PCP)"; an empty loan type hides it.
                        if (!TextUtils.isEmpty(financial.getLoantype())) {
                            String format = String.format("/mo(%s)", financial.getLoantype());
                            viewHolder.tvLoanType.setText(format);
                            viewHolder.tvLoanType.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvLoanType.setVisibility(View.GONE);
                        }
                        if (financial.getMonthpay() > 0) {
                            float monthpay = financial.getMonthpay();
                            // tvMonthPay must copy tvPrice's text before tvPrice is overwritten;
                            // in the other order both views would show the monthly payment.
                            if (payMethod == 1) { // financial
                                viewHolder.tvMonthPay.setText(viewHolder.tvPrice.getText());
                                viewHolder.tvPrice.setText(FiguresUtil.num2thousand00Flag(String.valueOf(monthpay)));
                                viewHolder.tvMonthPay.setVisibility(View.VISIBLE);
                            }else{ // cash
                                // Cash mode keeps the full price in tvPrice and shows the monthly
                                // payment separately in tvPrice2.
                                viewHolder.tvPrice2.setText(FiguresUtil.num2thousandFlag(String.valueOf(monthpay)));
                                viewHolder.tvPrice2.setVisibility(View.VISIBLE);

                                viewHolder.tvMonthPay.setVisibility(View.GONE);
                            }

                        } else {
                            // A monthly payment of zero or less hides both secondary price views.
                            viewHolder.tvMonthPay.setVisibility(View.GONE);
                            viewHolder.tvPrice2.setVisibility(View.GONE);
                        }
                        viewHolder.tvLoanExample.setVisibility(View.VISIBLE);
                        viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                        viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                        viewHolder.ivDeLoanExample.setVisibility(View.GONE);
                    }
                    //产品列表页曝光
                    UmsHelper.onEvent(mContext, "carlist_page_show", "product_search_list",
                            UmsParamUtil.getParams(null));
                } else {
                    // Without financing data every loan and financing view is hidden, whatever the
                    // language.
                    viewHolder.tvLoanType.setVisibility(View.GONE);
                    viewHolder.tvMonthPay.setVisibility(View.GONE);
                    viewHolder.tvPrice2.setVisibility(View.GONE);
                    viewHolder.tvLoanExample.setVisibility(View.GONE);
                    viewHolder.tvDeFinancialHint.setVisibility(View.GONE);
                    viewHolder.DeFinancialLayout.setVisibility(View.GONE);
                }
                // Both selected states come from the bean, so setCompareState and setSaveState
                // only need to rebind the row.
                viewHolder.tvCompare.setSelected(listBean.isCompare());
                viewHolder.ivLike.setSelected(listBean.isSave());
                // Bound per row, so the handler captures this bind's listBean and its position
                // argument rather than reading the layout position when clicked.
                viewHolder.ll_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击like进行点击埋点
                        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setDealer_id(listBean.getDealerid());
                        entity.setObject_id(listBean.getId());
                        entity.setSeries_id(listBean.getModelid());
                        entity.setSub_series_id(listBean.getSubmodelid());
                        entity.setSpec_id(listBean.getTrimid());
                        entity.setIsNew(listBean.getIsNew());
                        entity.setPvareaid("6839407");
                        String eventId = "";
                        // Picks the analytics page id from mFrom; any other mFrom sends the event
                        // with an empty page id.
                        if("dealer_product_search_list_contact_dealer_click".equals(mFrom)){
                            eventId = "product_search_list";
                        }else if("research_search_result_cars_contact_dealer_click".equals(mFrom)){
                            eventId = "search_result_cars";
                        }
                        UmsHelper.onEvent(mContext, "cars_save_click",  eventId, UmsParamUtil.getParams(entity));

                        // Passes the saved state as it is at click time; this adapter does not
                        // change it, so the caller decides the new state, for example through
                        // setSaveState.
                        if (onItemClickListener != null) {
                            onItemClickListener.onLikeClick(position, listBean, listBean.isSave());
                        }
                    }
                });
                // Sends one of two compare events depending on mFrom, then always opens the web
                // compare page, whatever the current compare state.
                viewHolder.tvCompare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setDealer_id(listBean.getDealerid());
                        entity.setIsNew(listBean.getIsNew());
                        entity.setSpec_id(listBean.getModelid());
                        entity.setSeries_id(listBean.getSubmodelid());
                        entity.setSub_series_id(listBean.getTrimid());
                        if("research_search_result_cars_contact_dealer_click".equals(mFrom)){
                            entity.setPvareaid("6839426");
                            //点击compare进行点击埋点
                            UmsHelper.onEvent(mContext, "research_search_result_cars_compare_click",  "search_result_cars", UmsParamUtil.getParams(entity));
                        }else{
                            entity.setPvareaid("6839407");
                            UmsHelper.onEvent(mContext, "dealer_product_search_list_compare_click",  "product_search_list", UmsParamUtil.getParams(entity));
                        }

                        // The page address is Consts.WEB_BASE_URL with "compare" appended and is
                        // passed in the "url" extra.
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", Consts.WEB_BASE_URL + "compare");
                        mContext.startActivity(intent);
                    }
                });
                // Make, model and variant joined with single spaces.
                viewHolder.tvTitle.setText(listBean.getMakename() + " " + listBean.getModelname() + " " + listBean.getVariant());
                String year;
                StringBuilder sb = new StringBuilder();
                // The description is a chain of segments, each ending in " / ". German cars whose
                // isNew is not "0" start with "EZ " and the formatted first registration date, and
                // nothing is added when that date is empty.
                if (isDELanguage && !"0".equals(listBean.getIsNew())) {
                    String formatfirstregisdate = listBean.getFormatfirstregisdate();
                    if (!TextUtils.isEmpty(formatfirstregisdate)) {
                        sb.append("EZ ");
                        sb.append(formatfirstregisdate);
                        sb.append(" / ");
                    }
                } else {
                    year = listBean.getYear() != null ? listBean.getYear() : "0";
                    // The year shows for non-German cars whose isNew is not "0" and for German
                    // cars whose isNew is "0"; a null year is replaced by "0".
                    if ((!isDELanguage && !"0".equals(listBean.getIsNew())) || (isDELanguage && "0".equals(listBean.getIsNew()))) {
                        sb.append(year);
                        sb.append(" / ");
                    }
                }
                String mileage = listBean.getMileage();
                // Mileage is added only when isNew is not "0" and mileage is not "0", followed by
                // the localized distance unit.
                if (!("0".equals(listBean.getIsNew()) || "0".equals(mileage))) {
                    sb.append(FiguresUtil.format2Int(mileage));
                    sb.append(mContext.getResources().getString(R.string.distance_unit));
                    sb.append(" / ");
                }
                String bodyStlye = listBean.getBodystyle();
                // Body style and gearbox segments appear only in the non-German layout, only when
                // isNew is "0", and only when the value is not empty.
                if (!isDELanguage && "0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(bodyStlye)) {
                    sb.append(bodyStlye);
                    sb.append(" / ");
                }

                // The engine size segment is non-German only and gets an "L" suffix, so "1.5"
                // becomes "1.5L / ".
                if (!isDELanguage) {
                    String gearbox = listBean.getGearbox();
                    if ("0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(gearbox)) {
                        sb.append(gearbox);
                        sb.append(" / ");
                    }
                    String engineSize = listBean.getEnginesize();
                    if (!TextUtils.isEmpty(engineSize)) {
                        sb.append(engineSize);
                        sb.append("L / ");
                    }
                }

                String fuelType = listBean.getFueltype();
                if (isDELanguage) {
                    if ("0".equals(listBean.getIsNew()) && !TextUtils.isEmpty(fuelType)) {
                        sb.append(fuelType);
                        sb.append(" / ");
                    }
                    // A null fuel economy becomes "0", so in the German layout this segment
                    // appears unless the value is the empty string; the decimal point becomes a
                    // comma, giving "5,4 l/100km" for "5.4".
                    String fuelEconomy = listBean.getFueleconomy() != null ? listBean.getFueleconomy() : "0";
                    if (!TextUtils.isEmpty(fuelEconomy)) {
                        sb.append(fuelEconomy.replace(".", ","));
                        sb.append(isDELanguage ? " l/100km" : "");
                        sb.append(" / ");
                    }
                    // The cast drops the fraction, so an emission of 128.7 shows as 128; this
                    // segment is always added in the German layout.
                    int co2EmissionInt = (int) listBean.getCo2emission();
                    sb.append(co2EmissionInt);
                    sb.append(" CO₂/km / ");
                } else {
                    // In this branch isDELanguage is false, so the ternary always adds an empty
                    // string and the fuel type is followed directly by the separator.
                    sb.append(fuelType);
                    sb.append(isDELanguage ? " l/100km" : "");
                    sb.append(" / ");
                }
                String descripe = sb.toString();
                if (!TextUtils.isEmpty(descripe)) {
                    // Cuts the text at the last slash, which drops the final separator. "2019 /
                    // 1.5L / " becomes "2019 / 1.5L " and keeps the space that was before the
                    // slash. A slash at index 0 is left in place.
                    int index = descripe.lastIndexOf("/");
                    if (index > 0) {
                        descripe = descripe.substring(0, descripe.lastIndexOf("/"));
                    }
                }
                viewHolder.tvDescribe.setText(descripe);
                String address = listBean.getDealeradress();
                viewHolder.tvAddress.setText(address);

                // The call button appears only when the car has a virtual phone number, which the
                // call handler below dials.
                if (TextUtils.isEmpty(listBean.getVirtualnumber())) {
                    viewHolder.tvMakeCall.setVisibility(View.GONE);
                } else {
                    viewHolder.tvMakeCall.setVisibility(View.VISIBLE);
                }
                // Loads the cover image with the 8dp radius from the constructor and the
                // error_car_bg mipmap as a fallback.
                GlideLoadUtils.load(mContext, listBean.getCoverimg(), R.mipmap.error_car_bg, radius, viewHolder.ivImg);
                viewHolder.ivVideoThumb.setVisibility(listBean.getIsvedio() == 1 ? View.VISIBLE : View.GONE);

                // Built once per bind and captured by the contact and call handlers below; the
                // contact handler may set its pvareaid when clicked.
                final UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setDealer_id(listBean.getDealerid());
                umsParamsEntity.setIsNew(listBean.getIsNew());
                umsParamsEntity.setSpec_id(listBean.getModelid());
                umsParamsEntity.setSeries_id(listBean.getSubmodelid());
                umsParamsEntity.setSub_series_id(listBean.getTrimid());
                umsParamsEntity.setSource_id("18185");
                // Used only by the call handler for the third-party event; the contact handler
                // builds its own map when clicked.
                final Map<String, String> map = new HashMap<>(6);
                map.put("dealer_id", listBean.getDealerid());
                map.put("isNew", listBean.getIsNew());
                map.put("brand_id", listBean.getMakeid());
                map.put("series_id", listBean.getModelid());
                map.put("stock_id", listBean.getId());
                // A view holds one click listener, so once a row is bound this replaces the
                // contact handler set in the PicViewHolder constructor.
                viewHolder.tvContactDealer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if("dealer_product_search_list_contact_dealer_click".equals(mFrom)){
                            umsParamsEntity.setPvareaid("6839390");
                            UmsHelper.onEvent(mContext, "dealer_product_search_list_contact_dealer_click", "product_search_list", UmsParamUtil.getParams(umsParamsEntity));
                        }else if("research_search_result_cars_contact_dealer_click".equals(mFrom)){
                            UmsHelper.onEvent(mContext, "research_search_result_cars_contact_dealer_click", "search_result_cars", UmsParamUtil.getParams(umsParamsEntity));
                        }

                        Map<String,String> map1 = new HashMap<>(6);
                        map1.put("stock_id", listBean.getId());
                        map1.put("dealer_id", listBean.getDealerid());
                        map1.put("brand_id", listBean.getMakeid());
                        map1.put("series_id", listBean.getModelid());
                        map1.put("isNew", listBean.getIsNew());
                        Ums3rdHelper.onEvent(mContext, "dealer_search_list_contact_dealer_click", map1);

                        Intent intent = new Intent(mContext, ContactDealerActivity.class);
                        // The contact screen receives a summary of the form "Make Model | price"
                        // and uses the stock id, not the list id, as vehicle_id.
                        intent.putExtra("vehicle_information", listBean.getMakename() + " " + listBean.getModelname() + " | " + FiguresUtil.num2thousandFlag(listBean.getPrice()));
                        intent.putExtra("vehicle_id",listBean.getStockid());
                        intent.putExtra("vehicle_dealer_id", listBean.getDealerid());
                        // The analytics map is passed as a single string through
                        // MapUtil.MapToString, so the receiving screen must parse it back.
                        intent.putExtra("umsParams", MapUtil.MapToString(map1));
                        intent.putExtra("carSource", listBean.getIsNew());
                        intent.putExtra("leadSource", "14");
                        mContext.startActivity(intent);
                    }
                });
                viewHolder.tvMakeCall.setOnClickListener(v -> {
                    UmsHelper.onEvent(mContext, "dealer_product_search_list_phone_click", "product_search_list", UmsParamUtil.getParams(umsParamsEntity));
                    Ums3rdHelper.onEvent(mContext, "dealer_product_search_list_phone_click", map);
                    AppNativeUtils.call(mContext, listBean.getVirtualnumber());
                });
                //设置第一和第二标签
                List<StoctListBean.ResultBean.Tag> taglist = listBean.getTaglist();
                // Only the first two remaining tags are shown.
                if (taglist != null) {
                    if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())) {
                        for (int i = 0; i < taglist.size(); i++) {
                            StoctListBean.ResultBean.Tag tag = taglist.get(i);
                            // In German, tags with the "source" key and that exact dealer name are
                            // removed from the list returned by the bean before the first two are
                            // picked.
                            if (tag.getTag().equals("source") && tag.getTagname().equals("YesAuto - Händler")) {
                                taglist.remove(i);
                            }
                        }
                    }
                    // With no tags both tag views are hidden; with one tag only the second is
                    // hidden.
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
                }
            }
        }
        // Runs for header and car rows alike; getViewPosition reads this tag back when a holder is
        // constructed.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Includes the header placeholder at index 0, so an empty list shows no header either.
        return mData.size();
    }

    /**
     * The header row holds a single count view, filled from sCarNumber on each bind.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView mTvSearchNum;

        private HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            getViewPosition(itemView);
            mTvSearchNum = itemView.findViewById(R.id.tv_search_num);
        }
    }


    /**
     * Some of these views are looked up but never set in onBindViewHolder, so they keep whatever
     * the layout defines.
     */
    class PicViewHolder extends RecyclerView.ViewHolder {
        TextView tvNew, ivLike,tvCompare;
        LinearLayout ll_like;
        ImageView ivImg, ivVideoThumb, tvContactDealer, tvMakeCall;
        TextView tvPrice,tvPrice2, tvMsrpPrice, tvSavePrice, tvTitle, tvDescribe, tvAddress, tvLandmark, tvDistance, tvFirstTag, tvSecondTag, tvLoanType, tvMonthPay;
        TextView tvLoanExample, tvDeFinancialHint, tvDeLoanMonthPay;
        LinearLayout mLinearLayout, DeFinancialLayout;
        ImageView ivDeLoanExample;
        RelativeLayout priceLayout;

        /**
         * Handlers attached here live as long as the holder, so each reads the current bean with
         * getLayoutPosition() when clicked instead of capturing one at bind time.
         */
        private PicViewHolder(@NonNull View itemView) {
            super(itemView);
            getViewPosition(itemView);
            tvNew = itemView.findViewById(R.id.tv_new);
            ll_like = itemView.findViewById(R.id.ll_like);
            ivImg = itemView.findViewById(R.id.iv_img);
            ivVideoThumb = itemView.findViewById(R.id.iv_video_thumb);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvPrice2 = itemView.findViewById(R.id.tv_price2);
            tvMsrpPrice = itemView.findViewById(R.id.tv_msrp_price);
            tvLoanType = itemView.findViewById(R.id.tv_loan_type);
            tvMonthPay = itemView.findViewById(R.id.tv_month_pay);
            tvLoanExample = itemView.findViewById(R.id.tv_gb_loan_example);
            tvDeFinancialHint = itemView.findViewById(R.id.tv_de_financial_hint);
            DeFinancialLayout = itemView.findViewById(R.id.financial_de_layout);
            tvDeLoanMonthPay = itemView.findViewById(R.id.tv_de_loan_month_pay);
            ivDeLoanExample = itemView.findViewById(R.id.iv_de_loan_example);
            tvSavePrice = itemView.findViewById(R.id.tv_save_price);
            tvCompare = itemView.findViewById(R.id.tv_compare);
            ivLike = itemView.findViewById(R.id.iv_like);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescribe = itemView.findViewById(R.id.tv_describe);
            // The German description carries more segments, so it is allowed two lines, while the
            // other layouts use one.
            if (isDELanguage) {
                tvDescribe.setMaxLines(2);
            } else {
                tvDescribe.setMaxLines(1);
            }
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvLandmark = itemView.findViewById(R.id.tv_landmark);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvFirstTag = itemView.findViewById(R.id.tv_first_tag);
            tvSecondTag = itemView.findViewById(R.id.tv_second_tag);
            tvContactDealer = itemView.findViewById(R.id.tv_contact_dealer);
            tvMakeCall = itemView.findViewById(R.id.tv_make_call);
            mLinearLayout = itemView.findViewById(R.id.ll_content);
            priceLayout = itemView.findViewById(R.id.tv_price_layout);

            // A card click sends three analytics events, then opens the detail screen with a
            // DealerCarDeatilsBean built from the current row's bean.
            itemView.setOnClickListener(v -> {
                UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                entity.setDealer_id(mData.get(getLayoutPosition()).getDealerid());
                entity.setObject_id(mData.get(getLayoutPosition()).getId());
                entity.setIsNew(mData.get(getLayoutPosition()).getIsNew());
                entity.setSub_series_id(mData.get(getLayoutPosition()).getSubmodelid());
                entity.setPvareaid("6839406");
                UmsHelper.onEvent(mContext, "dealer_product_search_list_title_click", "product_search_list", UmsParamUtil.getParams(entity));

                UmsParamUtil.UmsParamsEntity entity1 = new UmsParamUtil.UmsParamsEntity();
                entity1.setDealer_id(mData.get(getLayoutPosition()).getDealerid());
                entity1.setObject_id(mData.get(getLayoutPosition()).getId());
                entity1.setIsNew(mData.get(getLayoutPosition()).getIsNew());
                entity1.setSub_series_id(mData.get(getLayoutPosition()).getSubmodelid());
                entity1.setPvareaid("6839420");
                UmsHelper.onEvent(mContext, "research_search_result_cars_list_click", "search_result_cars", UmsParamUtil.getParams(entity1));
                UmsHelper.onEvent(mContext, "carlist_monthlycost_bar_click", "product_search_list", UmsParamUtil.getParams(entity));

                StoctListBean.ResultBean.ListBean bean = mData.get(getLayoutPosition());
                // The bean is put into an Intent extra, so its type must be Serializable or
                // Parcelable for the putExtra call to compile.
                DealerCarDeatilsBean itemBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname(), bean.getId(), bean.getPrice(), bean.getRrp(), bean.getUserCollection());
                itemBean.setTaxRate(bean.getTaxRate());
                itemBean.setMakeId(bean.getMakeid());
                itemBean.setModelId(bean.getModelid());
                itemBean.setIsNew(bean.getIsNew());
                itemBean.setVirtualnumber(bean.getVirtualnumber());
                // Financing terms are copied only when payMethod is 1; in cash mode the detail
                // bean carries the price fields alone.
                if (payMethod == 1) {
                    StoctListBean.ResultBean.Financial financial = mData.get(getLayoutPosition()).getFinancial();
                    if (financial != null) {
                        itemBean.setMonth(String.valueOf(financial.getMonth()));
                        itemBean.setAnnualmileage(String.valueOf(financial.getAnnualmileage()));
                        itemBean.setDeposits(String.valueOf(financial.getDeposits()));
                        itemBean.setLoantype(financial.getLoantype());
                        itemBean.setMonthpay(String.valueOf(financial.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", itemBean);
                intent.putExtra("position", getLayoutPosition());
                mContext.startActivity(intent);
            });
            // Opens the same detail screen as a card click, with "anchor" set to "financial" and
            // without analytics or the virtual number.
            tvLoanType.setOnClickListener(v -> {
                StoctListBean.ResultBean.ListBean bean = mData.get(getLayoutPosition());
                DealerCarDeatilsBean itemBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname(), bean.getId(), bean.getPrice(), bean.getRrp(), bean.getUserCollection());
                itemBean.setTaxRate(bean.getTaxRate());
                itemBean.setMakeId(bean.getMakeid());
                itemBean.setModelId(bean.getModelid());
                itemBean.setIsNew(bean.getIsNew());
                if (payMethod == 1) {
                    StoctListBean.ResultBean.Financial financial = mData.get(getLayoutPosition()).getFinancial();
                    if (financial != null) {
                        itemBean.setMonth(String.valueOf(financial.getMonth()));
                        itemBean.setAnnualmileage(String.valueOf(financial.getAnnualmileage()));
                        itemBean.setDeposits(String.valueOf(financial.getDeposits()));
                        itemBean.setLoantype(financial.getLoantype());
                        itemBean.setMonthpay(String.valueOf(financial.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", itemBean);
                intent.putExtra("position", getLayoutPosition());
                intent.putExtra("anchor", "financial");
                // pvId is added here only when the language is not German, the opposite of the
                // tvDeLoanMonthPay handler below.
                if (!LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()))
                    intent.putExtra("pvId", "6845715");
                mContext.startActivity(intent);
            });
            // This handler runs only until the row is first bound, because onBindViewHolder then
            // sets a new listener on the same view.
            tvContactDealer.setOnClickListener(view -> {
                UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                if (mData != null) {
                    entity.setDealer_id(mData.get(getLayoutPosition()).getDealerid());
                    entity.setObject_id(mData.get(getLayoutPosition()).getId());
                    entity.setIsNew(mData.get(getLayoutPosition()).getIsNew());
                    entity.setSub_series_id(mData.get(getLayoutPosition()).getSubmodelid());
                }
                if("dealer_product_search_list_contact_dealer_click".equals(mFrom)){
                    entity.setPvareaid("6839390");
                    entity.setSource_id("18185");
                    UmsHelper.onEvent(mContext, "dealer_product_search_list_contact_dealer_click", "product_search_list", UmsParamUtil.getParams(entity));
                } else if("research_search_result_cars_contact_dealer_click".equals(mFrom)){
                    UmsHelper.onEvent(mContext, "research_search_result_cars_contact_dealer_click", "search_result_cars", UmsParamUtil.getParams(entity));
                }
            });
            // Both loan example views hand the current row's bean to the listener; a click does
            // nothing if no listener is set.
            tvLoanExample.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onLoanExampleClick(mData.get(getLayoutPosition()));
                }
            });
            ivDeLoanExample.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onLoanExampleClick(mData.get(getLayoutPosition()));
                }
            });
            // German rate text click: same detail screen and financial anchor as the tvLoanType
            // handler, with pvId added only in German.
            tvDeLoanMonthPay.setOnClickListener(v -> {
                StoctListBean.ResultBean.ListBean bean = mData.get(getLayoutPosition());
                DealerCarDeatilsBean itemBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname(), bean.getId(), bean.getPrice(), bean.getRrp(), bean.getUserCollection());
                itemBean.setTaxRate(bean.getTaxRate());
                itemBean.setMakeId(bean.getMakeid());
                itemBean.setModelId(bean.getModelid());
                itemBean.setIsNew(bean.getIsNew());
                if (payMethod == 1) {
                    StoctListBean.ResultBean.Financial financial = mData.get(getLayoutPosition()).getFinancial();
                    if (financial != null) {
                        itemBean.setMonth(String.valueOf(financial.getMonth()));
                        itemBean.setAnnualmileage(String.valueOf(financial.getAnnualmileage()));
                        itemBean.setDeposits(String.valueOf(financial.getDeposits()));
                        itemBean.setLoantype(financial.getLoantype());
                        itemBean.setMonthpay(String.valueOf(financial.getMonthpay()));
                    }
                }
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", itemBean);
                intent.putExtra("position", getLayoutPosition());
                intent.putExtra("anchor", "financial");
                if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()))
                    intent.putExtra("pvId", "6845715");
                mContext.startActivity(intent);
            });
            // 定点价格
            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price area click: same detail bean and financial anchor as the loan type
                    // handler, but with no pvId extra.
                    StoctListBean.ResultBean.ListBean bean = mData.get(getLayoutPosition());
                    DealerCarDeatilsBean itemBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname(), bean.getId(), bean.getPrice(), bean.getRrp(), bean.getUserCollection());
                    itemBean.setTaxRate(bean.getTaxRate());
                    itemBean.setMakeId(bean.getMakeid());
                    itemBean.setModelId(bean.getModelid());
                    itemBean.setIsNew(bean.getIsNew());
                    if (payMethod == 1) {
                        StoctListBean.ResultBean.Financial financial = mData.get(getLayoutPosition()).getFinancial();
                        if (financial != null) {
                            itemBean.setMonth(String.valueOf(financial.getMonth()));
                            itemBean.setAnnualmileage(String.valueOf(financial.getAnnualmileage()));
                            itemBean.setDeposits(String.valueOf(financial.getDeposits()));
                            itemBean.setLoantype(financial.getLoantype());
                            itemBean.setMonthpay(String.valueOf(financial.getMonthpay()));
                        }
                    }
                    Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                    intent.putExtra("listBean", itemBean);
                    intent.putExtra("position", getLayoutPosition());
                    intent.putExtra("anchor", "financial");
                    mContext.startActivity(intent);

                }
            });
        }
    }

    /**
     * Copies the Integer tag that onBindViewHolder stores on an item view into the position field,
     * and does nothing when the view has no tag yet.
     */
    private void getViewPosition(View view) {
        if (view.getTag() != null) {
            position = (int) view.getTag();
        }
    }

    /**
     * Written only by getViewPosition, from holder constructors.
     */
    int position;


    /**
     * Callbacks for the like and loan example clicks; onLikeClick gets the bind-time position and
     * the saved flag as it was before the click.
     */
    public interface OnItemClickListener {
        void onLikeClick(int position, StoctListBean.ResultBean.ListBean listBean, boolean isLike);

        void onLoanExampleClick(StoctListBean.ResultBean.ListBean listBean);
    }

    /**
     * May be null or replaced at any time; each call site checks for null before calling it.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only the first position is the header; every other index, including entries with an empty
     * id, uses the car card type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1; //search title view
        } else
            return 2; // PIC view;
    }
}
