/*
 * Shows up to three stock car deals in a RecyclerView. setData copies at most the first three
 * entries of a list into mList and refreshes, and onCreateViewHolder inflates item_home_top_deals.
 * onBindViewHolder fills in the image, price, saving, name and a gearbox, engine and fuel line,
 * then sets a click handler. A click sends two analytics events, then either passes the car id to
 * an OnItemClickListener if one was set or opens SearchCarInfoActivity with a DealerCarDeatilsBean
 * built from the row. setmList replaces mList directly, without the three-item cap and without a
 * refresh.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.HomeTopViewHolder> {

    /**
     * Cap applied by setData: given a list of 5 deals, only items 0 to 2 are kept.
     */
    private static final int MAX_SHOW_DEAL_NUM = 3;

    /**
     * 保存数据
     */
    private List<StoctListBean.ResultBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    private int radius;


    public List<StoctListBean.ResultBean.ListBean> getmList() {
        return mList;
    }

    public void setmList(List<StoctListBean.ResultBean.ListBean> mList) {
        this.mList = mList;
    }

    public HomeTopAdapter(Context context) {
        this.mContext = context;
        // Corner radius for cover images: 5 dp is converted to pixels once here and reused in
        // every bind.
        radius = DensityUtils.dip2px(context, 5.0F);
    }

    @Override
    public HomeTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_deals, parent, false);
        return new HomeTopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeTopViewHolder holder, int position) {
        final StoctListBean.ResultBean.ListBean bean = mList.get(position);
        GlideLoadUtils.load(mContext, bean.getCoverimg(), R.mipmap.iv_car_error, radius, holder.ivImg);
        holder.tvPrice.setText(FiguresUtil.num2thousandFlag(bean.getPrice()));
        double diffPrice;
        // The saving label is updated only when both price and rrp parse as numbers. A null or
        // non-numeric string throws, and the catch hides the label. Example: rrp
        // "20000" and price "18500" give a saving of 1500.
        try {
            double currPrice = Double.parseDouble(bean.getPrice());
            double rrp = Double.parseDouble(bean.getRrp());
            diffPrice = rrp - currPrice;
            // Only a positive saving is shown. INVISIBLE keeps the view's space, so rows keep the
            // same height whether or not a saving appears.
            holder.tvFavPrice.setVisibility(diffPrice > 0 ? View.VISIBLE : View.INVISIBLE);
            // The text is set even when the label is hidden. diffPrice + "" turns the double into
            // a string such as "1500.0" before it is passed to num2thousandFlag.
            holder.tvFavPrice.setText(mContext.getResources().getString(R.string.search_save) + " " + FiguresUtil.num2thousandFlag(diffPrice + ""));
        } catch (Exception e) {
            holder.tvFavPrice.setVisibility(View.INVISIBLE);
        }

        holder.tvName.setText(bean.getDescription());
        holder.tvConfigure.setText(bean.getGearbox() + " | " + bean.getEnginesize() + " L" + " | " + bean.getFueltype());

        // The lambda captures the bean for this position, so a recycled holder gets a new listener
        // on every bind.
        holder.llItem.setOnClickListener(view -> {
            //gio 上报
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setSub_series_id(bean.getTrimid());
            umsParamsEntity.setDealer_id(bean.getDealerid());
            umsParamsEntity.setIsNew(bean.getIsNew());
            umsParamsEntity.setSpec_id(bean.getSubmodelid());
            umsParamsEntity.setSeries_id(bean.getModelid());
            umsParamsEntity.setPvareaid("6839419");
            UmsHelper.onEvent(mContext, "homepage_homepage_top_deals_click", UmsParamUtil.getParams(umsParamsEntity));

            //ubs 上报
            UmsParamUtil.UmsParamsEntity umsParamsEntity2 = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity2.setSource_id("18147");
            UmsHelper.onEvent(mContext, "homepage_homepage_stock_card_click", "homepage", UmsParamUtil.getParams(umsParamsEntity2));

            // Both analytics events above are sent whether or not a listener is set. A listener
            // set through setOnItemClickListener replaces only the default navigation.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(bean.getId());
            } else {
                DealerCarDeatilsBean carDeatilsBean = new DealerCarDeatilsBean(bean.getDealerid(), bean.getMakename(), bean.getModelname()
                        , bean.getId(), bean.getPrice(), bean.getRrp(), bean.getUserCollection());

                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("listBean", carDeatilsBean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A null list is ignored and the current rows stay as they are. Otherwise mList is cleared and
     * refilled in place, which also clears any list handed in earlier through setmList.
     */
    public void setData(List<StoctListBean.ResultBean.ListBean> list) {
        if (null == list)
            return;
        mList.clear();
        if (list.size() > MAX_SHOW_DEAL_NUM) {//每次展示设置数量限制
            mList.addAll(list.subList(0, MAX_SHOW_DEAL_NUM));
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    class HomeTopViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_fav_price)
        TextView tvFavPrice;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_configure)
        TextView tvConfigure;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        public HomeTopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null until setOnItemClickListener is called; every click checks it.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String carId);
    }

}
