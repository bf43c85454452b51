/*
 * Lists car body types in a RecyclerView, each row a localized label with an icon, and tracks
 * which labels the user has toggled on. The label-to-icon map, its ordered key list and the
 * selection list are shared by binding and clicks. A tap adds or removes the row's label and
 * reports the live selection to the registered listener. Labels seeded through setCacheData start
 * out selected, getSelectorData joins the selection into a comma-separated string, and setClear
 * empties both lists and redraws every row.
 */
package com.veldadex.android.dialog.fiterDialog.body;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.language.LanguageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called on every toggle; while it is null, taps still change the selection and highlight but
     * report nothing.
     */
    private OnItemClickListener clickListener;
    private Context mContext;
    /**
     * Maps each displayed label to its icon resource, and insertion order is display order. If two
     * string resources had the same text they would share one entry, keeping the first position
     * and the later icon.
     */
    private final LinkedHashMap<String, Integer> mData;
    /**
     * Keys of mData in insertion order, so a row position maps to its label by index.
     */
    private final ArrayList<String> keys = new ArrayList<>();
    /**
     * Labels currently selected, in the order they were chosen; getSelectorData keeps that order.
     */
    private ArrayList<String> selectorData = new ArrayList<>();
    /**
     * Holds the very list handed to setCacheData, so setClear empties the caller's list as well.
     */
    private List<String> cacheData = new ArrayList<>();

    public BodyAdapter(Context context) {
        this.mContext = context;
        // With the GB language the map has ten entries, with MPVs first and Pickups before Other.
        // Otherwise it has eight, and the vans row reuses the MPV icon.
        mData = new LinkedHashMap<String, Integer>() {
            {
                if (Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType())) {
                    put(context.getString(R.string.car_type_MPVs), R.mipmap.iv_car_mpv);
                }
                put(context.getString(R.string.car_type_convertibles), R.mipmap.iv_car_converitible);
                put(context.getString(R.string.car_type_SUVs), R.mipmap.iv_car_suv);
                put(context.getString(R.string.car_type_estates), R.mipmap.iv_car_estates);
                put(context.getString(R.string.car_type_Coupes), R.mipmap.iv_car_coupes);
                put(context.getString(R.string.car_type_saloons), R.mipmap.iv_car_saloon);
                put(context.getString(R.string.car_type_hatchbacks), R.mipmap.iv_car_hatchback);
                if (Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType())) {
                    put(context.getString(R.string.car_type_vans), R.mipmap.iv_car_van);
                } else {
                    put(context.getString(R.string.car_type_vans), R.mipmap.iv_car_mpv);
                }
                if (Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType())) {
                    put(context.getString(R.string.car_type_pickups), R.mipmap.iv_car_pickup);
                }
                put(context.getString(R.string.other), R.mipmap.iv_car_other);
            }
        };
        // Taken once; mData is not changed after construction, so keys and getItemCount stay in
        // step.
        keys.addAll(mData.keySet());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.body_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            String key = keys.get(position);
            viewHolder.title.setText(key);
            if (mData.get(key) != null) {
                viewHolder.logo.setImageResource(mData.get(key));
            }
            // Labels present in cacheData enter the selection in setCacheData, so preselected
            // rows show their highlight when they appear.
            viewHolder.logoBg.setVisibility(selectorData.contains(key) ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind so it captures this row's label. The live
            // selectorData list is passed on, so a listener that keeps it sees later toggles.
            viewHolder.itemView.setOnClickListener(view -> {
                if (selectorData.contains(key)) {
                    selectorData.remove(key);
                    viewHolder.logoBg.setVisibility(View.GONE);
                    if (clickListener != null) {
                        clickListener.onItemClick(selectorData, false, position, viewHolder.itemView);
                    }
                } else {
                    selectorData.add(key);
                    viewHolder.logoBg.setVisibility(View.VISIBLE);
                    if (clickListener != null) {
                        clickListener.onItemClick(selectorData, true, position, viewHolder.itemView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Adds each cached label that is one of this adapter's labels and not yet selected; unknown
     * labels are skipped and nothing is removed, so repeated calls only grow the selection. No
     * notify call is made, so rows already on screen show the change only when rebound.
     */
    public void setCacheData(List<String> s) {
        this.cacheData = s;
        if (s != null) {
            for (String key : s) {
                if (mData.containsKey(key) && !selectorData.contains(key)) {
                    selectorData.add(key);
                }
            }
        }
    }

    /**
     * Example: a selection of SUVs then Coupes builds "SUVs,Coupes," and the last comma is cut,
     * giving "SUVs,Coupes"; an empty selection gives "".
     */
    public String getSelectorData() {
        StringBuilder sb = new StringBuilder();
        for (String s : selectorData) {
            sb.append(s);
            sb.append(",");
        }
        if (TextUtils.isEmpty(sb)) {
            return "";
        } else {
            return sb.substring(0, sb.length() - 1);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, logoBg;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.item_car_logo);
            title = (TextView) itemView.findViewById(R.id.item_title);
            logoBg = itemView.findViewById(R.id.item_selector_bg);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<String> selectorData, boolean selector, int position, View view);
    }

    /**
     * notifyDataSetChanged rebinds every row against the now empty selection, so every highlight
     * is hidden.
     */
    public void setClear() {
        if (null != selectorData) {
            selectorData.clear();
        }
        if (null != cacheData) {
            cacheData.clear();
        }
        notifyDataSetChanged();
    }
}
