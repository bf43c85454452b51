/*
 * Lists colour choices in a RecyclerView, each row a name, an icon and a check box, and tracks
 * which names are ticked. The name set is fixed at construction from the app language, and an
 * ordered key array maps row positions to names for binding. Taps flip the check box, add or
 * remove the name in the shared selection and report it to the listener. setCacheData preselects
 * known names, getSelectorData joins the selection with commas, and setClear empties it and
 * rebinds all rows.
 */
package com.veldadex.android.dialog.fiterDialog.colour;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class ColourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener clickListener;
    private Context mContext;
    /**
     * Colour name to icon resource, in display order. Names are literal text, so the DE language
     * gets German names and every other language gets the English list.
     */
    private final LinkedHashMap<String, Integer> mData;
    /**
     * Snapshot of mData's keys; keyArray[position] gives the row's name.
     */
    private final Object[] keyArray;
    private ArrayList<String> selectorData = new ArrayList<>();
    /**
     * Holds the list passed to setCacheData itself, so setClear empties the caller's list; it
     * stays null until setCacheData runs, which setClear allows for.
     */
    private List<String> cacheData;

    public ColourAdapter(Context context) {
        this.mContext = context;
        // The DE list has 11 entries, with Grau and without pink or purple; the other list has 12,
        // with Pink and Purple and without grey.
        if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())) {
            mData = new LinkedHashMap<String, Integer>() {
                {
                    put("Schwarz", R.mipmap.colour_icon_blank);
                    put("Blau", R.mipmap.colour_icon_blue);
                    put("Braun", R.mipmap.colour_icon_braun);
                    put("Gold", R.mipmap.colour_icon_gold);
                    put("Grün", R.mipmap.colour_icon_green);
                    put("Orange", R.mipmap.colour_icon_orange);
                    put("Rot", R.mipmap.colour_icon_red);
                    put("Silber", R.mipmap.colour_icon_sliber);
                    put("Weiß", R.mipmap.colour_icon_white);
                    put("Gelb", R.mipmap.colour_icon_yellow);
                    put("Grau", R.mipmap.colour_icon_grau);
                }
            };
        } else {
            mData = new LinkedHashMap<String, Integer>() {
                {
                    put("Black", R.mipmap.colour_icon_blank);
                    put("Blue", R.mipmap.colour_icon_blue);
                    put("Brown", R.mipmap.colour_icon_braun);
                    put("Gold", R.mipmap.colour_icon_gold);
                    put("Green", R.mipmap.colour_icon_green);
                    put("Orange", R.mipmap.colour_icon_orange);
                    put("Pink", R.mipmap.colour_icon_pink);
                    put("Purple", R.mipmap.colour_icon_violett);
                    put("Red", R.mipmap.colour_icon_red);
                    put("Silver", R.mipmap.colour_icon_sliber);
                    put("White", R.mipmap.colour_icon_white);
                    put("Yellow", R.mipmap.colour_icon_yellow);
                }
            };
        }
        keyArray = mData.keySet().toArray();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.colour_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Position indexes keyArray, so it must be below getItemCount.
            String key = (String) keyArray[position];
            // The name comes from mData's own keys, so the value is not null; the comparison with
            // 0 below unboxes it.
            Integer value = mData.get(key);
            viewHolder.title.setText(key);
            // A resource id of 0 hides the logo, leaving only the name.
            if (value != 0) {
                viewHolder.logo.setVisibility(View.VISIBLE);
                viewHolder.logo.setImageResource(value);
            } else {
                viewHolder.logo.setVisibility(View.GONE);
            }
            // Set from the selection, because a recycled holder still carries the check state of
            // the row it showed before. Cached colours enter the selection in setCacheData.
            viewHolder.checkBox.setChecked(selectorData.contains(key));
            viewHolder.itemView.setOnClickListener(view -> {
                // The check box state decides the toggle; bind sets it from selectorData, so it
                // matches the selection.
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                    selectorData.remove(key);
                    if (null != clickListener) {
                        clickListener.onItemClick(selectorData, false, position, viewHolder.itemView);
                    }
                } else {
                    viewHolder.checkBox.setChecked(true);
                    selectorData.add(key);
                    if (null != clickListener) {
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
     * Only known names not yet ticked are added, and nothing is removed. Example: with the English
     * list, a cached list of Blue and Grau ticks Blue only.
     */
    public void setCacheData(List<String> s) {
        this.cacheData = s;
        // A null list adds nothing to the selection.
        if (null != s) {
            for (String key : s) {
                if (mData.containsKey(key) && !selectorData.contains(key)) {
                    selectorData.add(key);
                }
            }
        }
    }

    /**
     * Example: ticking Red then Blue gives "Red,Blue", in tap order rather than list order;
     * nothing ticked gives "".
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
        ImageView logo;
        TextView title;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            logo = (ImageView) itemView.findViewById(R.id.item_logo);
            title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<String> selectorData, boolean selector, int position, View view);
    }

    /**
     * The rebind after clearing unticks every visible check box.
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
