/*
 * Binds transition entries to a horizontal list of text items, each showing the name with an icon
 * above it. A single selected index, 0 at first, decides which entry gets the selected color and
 * icon, and all others get white text and the default icon. Callers change the index with
 * setSelectIndex and must then refresh the list themselves.
 */
package com.calbedor.microvideo.editor.transition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.entity.TransitionInfo;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

import java.util.List;

public class TransitionPageListAdapter extends BaseRecyclerAdapter<TransitionPageListAdapter.PropsCategoryHolder> {

    private Context mContext;
    private List<TransitionInfo> datas;
    /**
     * getSelectedItem indexes the list with this value, so it must stay within the list's size.
     */
    private int mSelectIndex = 0;

    public TransitionPageListAdapter(Context context, List<TransitionInfo> datas ) {
        mContext = context;
        this.datas = datas;
    }

    public void setSelectIndex( int index ){
        mSelectIndex = index;
    }

    public int getCount() {
        return datas.size();
    }


    public TransitionInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindVH(PropsCategoryHolder holder, int position) {
        TransitionInfo transitionInfo = getItem(position);

        holder.mText.setText(transitionInfo.getName());

        if( mSelectIndex == position){
            holder.mText.setTextColor(ContextCompat.getColor(mContext,R.color.textcolor02));
            // The icon goes in the top slot of the compound drawables, so it is drawn above the
            // text.
            holder.mText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(transitionInfo.getIcon()), null, null);
        } else {
            holder.mText.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            holder.mText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(transitionInfo.getDefIcon()), null, null);
        }

    }
    private Drawable getDrawable( int iconResId ){
        // A resource id of 0 or less is replaced with icon_transition_none_def, so an entry
        // without an icon still shows one.
        if( iconResId <= 0 ){
            iconResId = R.drawable.icon_transition_none_def;
        }
        return mContext.getResources().getDrawable(iconResId);
    }
    public TransitionInfo getSelectedItem(){
        return datas.get(mSelectIndex);
    }

    @Override
    public PropsCategoryHolder onCreateVH(ViewGroup parent, int type) {
        return new PropsCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transition_list, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id names a row, not a particular entry.
        return position;
    }

     class PropsCategoryHolder extends RecyclerView.ViewHolder {

        TextView mText;

        public PropsCategoryHolder(View v) {
            super(v);
            mText = (TextView) v.findViewById(R.id.transition_tv);
        }
    }

}
