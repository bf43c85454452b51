/*
 * Lists notification preferences, each shown as a title, an optional description and a switch, and
 * passes switch changes to an OnSwitchClickListener. The list comes in through the constructor or
 * through addData, which replaces the current list rather than appending to it. The text layout
 * depends on the current app language. A switch reports a change only when a user is logged in;
 * otherwise the tap is undone.
 */
package com.veldadex.android.more.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.bean.NotificationBean;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * May be null; getItemCount and onBindViewHolder both treat null as an empty list.
     */
    private ArrayList<NotificationBean> mData;
    private OnSwitchClickListener listener;


    public NotificationAdapter(Context context, ArrayList<NotificationBean> data) {
        mContext = context;
        mData = data;
    }

    public void addData(ArrayList<NotificationBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_notification,parent,false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding when the list is null or the position is past the current list size.
        if (mData == null || mData.size() <= position){
            return;
        }
        final NotificationBean bean = mData.get(position);
        // In German, the description alone goes into a two-line title at size 16 and the separate
        // description view is hidden. Other languages show the name on one line at size 18 with
        // the description below it.
        if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())){
            holder.title.setTextSize(16);
            holder.title.setMaxLines(2);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.describe.setVisibility(View.GONE);
            holder.title.setText(bean.getPreference_desc());
        } else {
            holder.title.setTextSize(18);
            holder.title.setMaxLines(1);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.describe.setVisibility(View.VISIBLE);
            holder.title.setText(bean.getPreference_name());
            holder.describe.setText(bean.getPreference_desc());
        }
        // A value of 1 turns the switch on; any other value turns it off.
        holder.aSwitch.setChecked(bean.getIs_preferenced() == 1 ? true : false);
        // The switch has already flipped itself when this click listener runs, so isChecked is the
        // new state that gets passed on. With no user logged in, the flip is reversed so the
        // switch shows its earlier state. The listener is called without a null check, so
        // setOnSwitchClickListener must be called before a logged-in user taps a switch.
        holder.aSwitch.setOnClickListener(view -> {
            if(LoginUtil.isLogin(mContext)) {
                listener.onSwitchClick(bean, holder.aSwitch.isChecked());
            } else {
                holder.aSwitch.setChecked(!holder.aSwitch.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener){
        this.listener = listener;
    }

    public interface OnSwitchClickListener{
        void onSwitchClick(NotificationBean bean, boolean check);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView describe;
        Switch aSwitch;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title_tv);
            describe = itemView.findViewById(R.id.item_des_tv);
            aSwitch = itemView.findViewById(R.id.item_switch);
        }
    }
}
