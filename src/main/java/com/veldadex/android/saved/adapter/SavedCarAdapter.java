/*
 * Shows saved cars in a RecyclerView. Each row gets an image, a price and an MSRP line rounded to
 * whole units for the current language, a dealer name, and a title built from make, model,
 * submodel and the first four characters of the creation time. When both stored location flags are
 * true, the row also shows the distance to the dealer. setDel switches to a delete mode that shows
 * a checkbox per row and turns row taps into selection toggles on the bean. Outside delete mode,
 * taps send analytics events and call OnItemClickListener. setData shares the caller's list, so
 * selection flags written here land in the caller's beans.
 */
package com.veldadex.android.saved.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.SpannableStringUtils;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.saved.bean.SavedCarsBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * desc:saved car adapter
 */
public class SavedCarAdapter extends RecyclerView.Adapter<SavedCarAdapter.SavedCarViewHolder> {

    /**
     * Used to inflate rows, load images, read resources and preferences, and send analytics
     * events.
     */
    private Context mContext;
    private List<SavedCarsBean.ListBean> mList = new ArrayList<>();
    /**
     * May be null. Every click path that would call it checks it first and does nothing, analytics
     * included, when it is unset.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Delete mode flag. The row click listener reads it at click time, not at bind time.
     */
    private boolean mIsDel;
    /**
     * Holds the distance text from the most recent bind that showed a distance; each row copies
     * its own value for the dealer-name click.
     */
    private String miles;

    public SavedCarAdapter(Context context) {
        mContext = context;
    }

    /**
     * Inflates item_save_cars with attachToRoot false, so RecyclerView attaches the row itself.
     * The view type argument is ignored.
     */
    @NonNull
    @Override
    public SavedCarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        SavedCarViewHolder itemViewHolder = new SavedCarViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_save_cars, viewGroup, false));
        return itemViewHolder;
    }

    /**
     * Fills the row for position and installs new listeners that capture this item and position.
     * Because holders are reused, each visibility and background choice sets a value in both
     * branches, so nothing carries over from an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull final SavedCarViewHolder holder,
            final int position) {
        final SavedCarsBean.ListBean item = mList.get(position);

        if (mIsDel) {
            holder.cbxItem.setVisibility(View.VISIBLE);
            holder.cbxItem.setChecked(item.isSel());
        } else {
            holder.cbxItem.setVisibility(View.GONE);
        }
        // The checkbox never takes touches itself. Selection changes only through the rlItem
        // listener, which keeps the bean and the checkbox in step.
        holder.cbxItem.setClickable(false);

        // A status of 20 gives the color_line background; every other status gives white.
        if (item.getStatus() == 20) {
            holder.rlBg.setBackgroundColor(
                    mContext.getResources().getColor(R.color.color_line));
        } else {
            holder.rlBg.setBackgroundColor(
                    mContext.getResources().getColor(R.color.color_white));
        }

        // FitCenter scales the image to fit inside the view without cropping. iv_car_error is
        // shown if loading fails.
        GlideApp.with(mContext)
                .load(item.getCoverimg())
                .error(R.mipmap.iv_car_error)
                .apply(new RequestOptions().transforms(new FitCenter()))
                .into(holder.ivImg);

        // With at most zero fraction digits, fractional amounts are rounded away, so a price of
        // 19999.6 shows as 20000 with the locale's grouping.
        NumberFormat numberFormat = LanguageUtil.getNumberFormat(LanguageUtil.getLanguageType());
        numberFormat.setMaximumFractionDigits(0);
        holder.tvPrice.setText(numberFormat.format(item.getPrice()));
        holder.tvOriginalPrice.setText("MSRP " + numberFormat.format(item.getRrp()));
        holder.tvDealerName.setText(item.getDealername());

        // Both flags default to false, so the distance is shown only when each has been stored as
        // true.
        boolean location = (boolean) AppSharePreferenceMgr
                .get(mContext, "location", false);
        boolean opengps = (boolean) AppSharePreferenceMgr
                .get(mContext, "opengps", false);
        if (location && opengps) {
            holder.tvDistance.setVisibility(View.VISIBLE);

            // The distance runs from the app-wide coordinates in Consts to the item's dealer
            // coordinates. Location.distanceTo returns metres.
            Location mylocation = new Location("myLocation");
            mylocation.setLatitude(Consts.LATITUDE);
            mylocation.setLongitude(Consts.LONGITUDE);

            Location otherlocation = new Location("otherLocation");
            otherlocation.setLatitude(item.getLatitude());
            otherlocation.setLongitude(item.getLongitude());
            MyLog.e("hzq", "我的经度： " + Consts.LATITUDE + "  我的纬度度：" + Consts.LONGITUDE);
            MyLog.e("hzq", "返回的经度： " + item.getLatitude() + "  返回的纬度度：" + item.getLongitude());
            MyLog.e("hzq", otherlocation.distanceTo(mylocation) + " 米");

            String text_distance = mContext.getResources()
                    .getString(R.string.saved_cars_distance);
            String text_away = mContext.getResources().getString(R.string.saved_cars_away);
            // German shows kilometres (metres divided by 1000, so 12345 m gives 12.35); every
            // other language shows miles. String.format uses the default locale's decimal
            // separator.
            if (LanguageUtil.getLanguageType()
                    .equals(Language.LANGUAGE_DE.getLanguage())) {
                // The value is written to the shared miles field, which rowMiles copies right
                // after this branch.
                miles = String.format("%.2f", otherlocation.distanceTo(mylocation) / 1000);
                // Builds the line as the distance label in the secondary colour, the number and
                // unit in color_bad_reviews, then the away label in the secondary colour.
                holder.tvDistance.setText(
                        new SpannableStringUtils.Builder()
                                .append(text_distance)
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_secondary_text))
                                .append(miles + " km")
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_bad_reviews))
                                .append(text_away)
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_secondary_text))
                                .create());
            } else {
                // Metres times 0.0006214 gives miles, so 16093 m gives 10.00.
                miles = String.format("%.2f",
                        otherlocation.distanceTo(mylocation) * 0.0006214);
                holder.tvDistance.setText(
                        new SpannableStringUtils.Builder()
                                .append(text_distance)
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_secondary_text))
                                .append(miles + " miles")
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_bad_reviews))
                                .append(text_away)
                                .setForegroundColor(mContext.getResources()
                                        .getColor(R.color.color_secondary_text))
                                .create());
            }
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        // Null when the distance is hidden, so the dealer-name click never passes a value left in
        // miles by another row.
        final String rowMiles = (location && opengps) ? miles : null;

        // Joins make, model and submodel with spaces and appends the first four characters of
        // createdstime. StringUtils.substring gives null for a null time and the whole string if
        // it has fewer than four characters. Any null part prints as "null".
        holder.tvName.setText(
                item.getMakename() + " " + item.getModelname() + " " + item.getSubmodelname() + " "
                        + StringUtils.substring(item.getCreatedstime(), 0, 4));

        // Logs an event with the item id, dealer id, isnew flag and a fixed pvareaid, then reports
        // the position captured at bind time.
        holder.tvContactDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setObject_id(item.getId());
                    entity.setDealer_id(item.getDealerid());
                    entity.setIsNew(item.getIsnew());
                    entity.setPvareaid("6839411");
                    UmsHelper.onEvent(mContext,
                            "saved_saved_cars_contact_dealer_click",
                            "saved_cars", UmsParamUtil.getParams(entity));
                    onItemClickListener.onContactDealer(position);
                }
            }
        });

        // In delete mode a tap flips the bean's sel flag and mirrors it on the checkbox, with no
        // listener call or analytics. Otherwise the tap logs an event with isNew fixed to "no" and
        // hands the listener a details bean.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsDel) {
                    item.setSel(!item.isSel());
                    holder.cbxItem.setChecked(item.isSel());
                } else {
                    if (onItemClickListener != null) {

                        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                        entity.setObject_id(item.getId());
                        entity.setIsNew("no");
                        entity.setPvareaid("6839666");
                        entity.setDealer_id(item.getDealerid());
                        UmsHelper.onEvent(mContext,
                                "saved_saved_cars_anycar_click",
                                "saved_cars", UmsParamUtil.getParams(entity));

                        // Price and rrp are passed as strings built by concatenating with an empty
                        // string. The last argument is the constant 1.
                        DealerCarDeatilsBean bean = new DealerCarDeatilsBean(item.getDealerid(),
                                item.getMakename(),
                                item.getModelname(), item.getStockid(), "" + item.getPrice(),
                                "" + item.getRrp(),
                                1);
                        onItemClickListener.onItemClick(bean);
                    }
                }
            }
        });

        // Passes the dealer id and this row's distance text, or null when the distance is hidden.
        holder.tvDealerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDealerDetails(item.getDealerid(), rowMiles);
                }
            }
        });

        // This show event is sent on every bind, so it fires again each time the row scrolls back
        // into view or any notifyDataSetChanged runs.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(item.getId());
        entity.setDealer_id(item.getDealerid());
        entity.setIsNew(item.getIsnew());
        entity.setPostcode(item.getPostcode());
        UmsHelper.onEvent(mContext,
                "saved_saved_cars_contact_dealer_show",
                "saved_cars", UmsParamUtil.getParams(entity));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list reference without copying it. list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setData(List<SavedCarsBean.ListBean> list) {
        this.mList = list;
        // Redraws every row, since no per-item change ranges are reported.
        notifyDataSetChanged();
    }

    /**
     * Leaving delete mode clears every bean's selection, so re-entering starts with nothing
     * checked. Entering keeps the existing flags. The redraw updates checkbox visibility in all
     * rows.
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
     * Writes the flag into every bean, then redraws so visible checkboxes match. It works in
     * either mode, but checkboxes show only in delete mode.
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

    /**
     * Its fields are package-private so ButterKnife.bind, called in the constructor, can assign
     * them through the matching ViewBinding class.
     */
    class SavedCarViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_dealer_name)
        TextView tvDealerName;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.rl_bg)
        RelativeLayout rlBg;
        @BindView(R.id.cbx_item)
        CheckBox cbxItem;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_contact_dealer)
        TextView tvContactDealer;

        public SavedCarViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * onItemClick receives a details bean built from the row, onContactDealer the bound position,
     * onDealerDetails the dealer id and distance text, and onDelNum a list size.
     */
    public interface OnItemClickListener {

        void onItemClick(DealerCarDeatilsBean bean);

        void onContactDealer(int pox);

        void onDealerDetails(String dealId, String miles);

        void onDelNum(int num);
    }
}
