/*
 * Backs a single-column multi-select list. Each row shows one key of an ordered key-to-value map
 * with a checkbox, and tapping a row toggles that key's entry in a shared selection map. The keys
 * list mirrors the map's iteration order, so row positions map to keys, while selectorData keeps
 * the selected pairs in the order they were chosen. Keys supplied through setCacheData are merged
 * into the selection by addCachedKeys, and every toggle hands the live selection map to the
 * registered listener.
 */
package com.veldadex.android.dialog.fiterDialog.ordinary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrdinaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LinkedHashMap<String, String> mData;
    /**
     * Keys of mData in iteration order, so a row position indexes straight into the map; the list
     * is rebuilt whenever mData is replaced.
     */
    private ArrayList<String> keys = new ArrayList<>();
    /**
     * Selected key-to-value pairs. The same instance is passed to the listener and returned by
     * getSelectorData, so holders of it see later changes.
     */
    private LinkedHashMap<String, String> selectorData = new LinkedHashMap<>();
    //传过来的key缓存数据
    private List<String> cacheData = new ArrayList<>();

    /**
     * 监听点击事件
     */
    private OnItemClickListener clickListener;

    public OrdinaryAdapter(Context context, LinkedHashMap<String, String> mData) {
        this.mContext = context;
        // A null map leaves keys empty, and getItemCount then returns 0.
        if (mData != null) {
            this.mData = mData;
            for (String key : mData.keySet()) {
                keys.add(key);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinkedHashMap<String, String> hashMap, boolean selector, int position, View view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.fuel_recycler_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder ordinaryHolder = (ViewHolder) holder;
            String key = keys.get(position);

            // The checkbox is reset before the selection check below because recycled holders keep
            // the previous row's checked state.
            ordinaryHolder.title.setText(key);
            //默认不选中
            ordinaryHolder.checkBox.setChecked(false);

            //这个key是外部传过来的
            if (selectorData.containsKey(key)) {
                ordinaryHolder.checkBox.setChecked(true);
                // Cached keys enter selectorData in setCacheData or setData, so the checked state follows the selection.
            }

            //如果是最后一个不显示下面线条
            ordinaryHolder.line.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);

            // The lambda captures this bind's key and position. The checkbox state, not
            // selectorData, decides whether a tap adds or removes the key.
            ordinaryHolder.itemView.setOnClickListener(view -> {
                if (ordinaryHolder.checkBox.isChecked()) {
                    ordinaryHolder.checkBox.setChecked(false);
                    selectorData.remove(key);
                    if (clickListener != null)
                        clickListener.onItemClick(selectorData, false, position, ordinaryHolder.itemView);
                } else {
                    ordinaryHolder.checkBox.setChecked(true);
                    // The value is read from mData at tap time, so the selection pairs the key
                    // with the map's current value.
                    selectorData.put(key, mData.get(key));
                    if (clickListener != null)
                        clickListener.onItemClick(selectorData, true, position, ordinaryHolder.itemView);
                }
            });

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView title;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            title = itemView.findViewById(R.id.item_title);
            line = itemView.findViewById(R.id.item_line);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * newData must be non-null because its key set is read directly. Earlier selections are kept,
     * and cached keys found in the new map are added on top before the rows are redrawn.
     */
    public void setData(LinkedHashMap<String, String> newData) {
        mData = newData;
        keys.clear();
        for (String key : mData.keySet()) {
            keys.add(key);
        }
        addCachedKeys();
        notifyDataSetChanged();
    }

    /**
     * 缓存数据
     */
    public void setCacheData(List<String> cacheData) {
        this.cacheData = cacheData;
        addCachedKeys();
    }

    /**
     * Example: mData {A=1, B=2} with cacheData [B, X] puts B=2 into selectorData and skips X
     * because it is not in mData. Entries already selected are never removed here.
     */
    private void addCachedKeys() {
        if (cacheData != null && mData != null) {
            for (String key : cacheData) {
                if (mData.containsKey(key)) {
                    selectorData.put(key, mData.get(key));
                }
            }
        }
    }

    public LinkedHashMap<String, String> getSelectorData() {
        return selectorData;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * setCacheData stores the caller's list itself, so clearing cacheData also empties that
     * caller's list.
     */
    public void setClear() {
        if (selectorData != null) {
            selectorData.clear();
        }
        if (cacheData != null) {
            cacheData.clear();
        }
        notifyDataSetChanged();
    }
}
