/*
 * Lists the cities found for one postcode, each row reading "postcode city". setData stores the
 * list, the postcode and the isGoogleCity flag together and redraws. The first row gets its own
 * background. Tapping a row, or calling setDefaultSelect for the first row, sets the postcode
 * location type to "1" through SearchCarUtil and passes the postcode, the city and the flag to the
 * listener.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.common.utils.SearchCarUtil;
import com.veldadex.android.home.bean.CityBean;

import java.util.List;

public class PostCodeAdapter extends RecyclerView.Adapter<PostCodeAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Null until setData is called. getItemCount treats that as 0 rows.
     */
    private List<CityBean> mData;
    private boolean isGoogleCity;
    private String mPostcode;
    private OnItemClickListener listener;

    public PostCodeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CityBean> list, String postcode, boolean isGoogleCity) {
        mData = list;
        mPostcode = postcode;
        this.isGoogleCity = isGoogleCity;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.postcode_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PostCodeAdapter.ViewHolder holder, int position) {
        final CityBean bean = mData.get(position);
        String text = mPostcode + " " + bean.getCity();
        holder.cityName.setText(text);
        // Holders are recycled, so the else branch restores the background captured when the
        // holder was created. Without it, a view reused from row 0 would keep the first-row
        // background.
        if (position == 0 ) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.postcode_item_first_bg);
            holder.layout.setBackground(drawable);
        } else {
            holder.layout.setBackground(holder.defaultBackground);
        }
        holder.layout.setOnClickListener(view -> {
            // With no listener set, a tap does nothing, and the location type is not changed
            // either.
            if (listener != null) {
                SearchCarUtil.setPostcodeLocationType("1");
                listener.onCityItemClick(mPostcode, bean, isGoogleCity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Picks the first city as if it had been tapped. When data is present the listener is called
     * directly, so set it first with setOnItemClickListener.
     */
    public void setDefaultSelect(){
        if(mData!=null&&mData.size()>0){
            SearchCarUtil.setPostcodeLocationType("1");
            listener.onCityItemClick(mPostcode,mData.get(0), isGoogleCity);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView cityName;
        Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.postcode_item_layout);
            // Captured before any binding changes it, so this is the layout's own background.
            defaultBackground = layout.getBackground();
            cityName = (TextView) itemView.findViewById(R.id.postcode_item_city);
        }
    }

    public interface OnItemClickListener {
        void onCityItemClick(String postcode, CityBean cityBean, boolean isGoogleCity);
    }
}
