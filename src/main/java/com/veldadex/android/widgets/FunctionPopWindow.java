/*
 * Shows a fixed-width drop-down menu whose rows are appended by the show methods, each row a
 * localized label plus an icon. The list field backs both the MyAdapter rows and the click
 * handler, so a row's position indexes the same FunctionBean in both. Callers pick a show method,
 * may then switch the first row's icon with setSaveState, and register a listener. A tap reports
 * the row's label text, not its position, and then closes the window.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class FunctionPopWindow extends PopupWindow {
    private Context mContext;
    private LayoutInflater inflater;
    private ListView mListView;
    /**
     * Grows only through the show methods and is never cleared, so calling a show method twice
     * lists each of its rows twice.
     */
    private List<FunctionBean> list = new ArrayList<>();
    private MyAdapter mAdapter;
    private OnClickListener onClickListener;

    public FunctionPopWindow(Context context) {
        super(context);
        // The inflater is set before init runs, since init and the adapter both inflate with it.
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = inflater.inflate(R.layout.pop_function_layout, null);
        setContentView(view);
        // 设置宽度
        int widthPx = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())
                ? mContext.getResources().getDimensionPixelSize(R.dimen.dimen_160) :
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_160);
        setWidth(widthPx);
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(null);

        mListView = (ListView) view.findViewById(R.id.lv_function);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        // Tapping a row always dismisses the window, whether or not a listener is set.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onClickListener != null) {
                    // The listener receives the displayed string, so callers that tell rows apart
                    // must compare it with the same string resources.
                    onClickListener.onItemClick(list.get(position).getName());
                }
                dismiss();
            }
        });
    }

    public void setItemClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when the ListView offers none, and its
            // views are cached in a ViewHolder tag so later binds skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_function_pop, null);
                holder.tvName = (TextView) view.findViewById(R.id.tv_function_pop);
                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_function_pop);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tvName.setText(list.get(i).getName());
            // The icon is reset from isSel on every bind, so a recycled row never keeps the icon
            // of the row it showed before.
            if (list.get(i).isSel) {
                holder.ivIcon.setImageResource(list.get(i).getIconSel());
            } else {
                holder.ivIcon.setImageResource(list.get(i).getIcon());
            }
            return view;
        }
    }

    /**
     * Appends save, then share; only the save row gets a selected icon, so it is the only row
     * whose icon setSaveState can visibly switch.
     */
    public void showSaveAndShareItem() {
        FunctionBean bean = new FunctionBean();
        bean.setName(mContext.getResources().getString(R.string.function_pop_save));
        bean.setIcon(R.mipmap.iv_pop_save);
        bean.setIconSel(R.mipmap.iv_pop_save_have);
        list.add(bean);

        FunctionBean bean1 = new FunctionBean();
        bean1.setName(mContext.getResources().getString(R.string.function_pop_share));
        bean1.setIcon(R.mipmap.iv_pop_share);
        list.add(bean1);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles index 0, which every show method fills with the save row; calling this before any
     * show method throws IndexOutOfBoundsException on the empty list.
     */
    public void setSaveState(boolean isSel) {
        list.get(0).setSel(isSel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds on showSaveAndShareItem, so the report row lands at index 2 and is given no icon of
     * its own.
     */
    public void showSaveShareAndRepItem() {
        showSaveAndShareItem();
        FunctionBean bean = new FunctionBean();
        bean.setName(mContext.getResources().getString(R.string.function_pop_report));
        list.add(bean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Save stays at index 0 here too, followed by contact and compare.
     */
    public void showAllItem() {
        FunctionBean bean = new FunctionBean();
        bean.setName(mContext.getResources().getString(R.string.function_pop_save));
        bean.setIcon(R.mipmap.iv_pop_save);
        bean.setIconSel(R.mipmap.iv_pop_save_have);
        list.add(bean);
        FunctionBean bean1 = new FunctionBean();
        bean1.setName(mContext.getResources().getString(R.string.function_pop_contact));
        bean1.setIcon(R.mipmap.iv_pop_contact);
        list.add(bean1);
        FunctionBean bean2 = new FunctionBean();
        bean2.setName(mContext.getResources().getString(R.string.function_pop_compare));
        bean2.setIcon(R.mipmap.iv_pop_compare);
        list.add(bean2);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fields default to 0 and false, so a row given no icon keeps resource id 0 and starts
     * unselected.
     */
    public class FunctionBean {
        private String name;
        private int icon;
        private boolean isSel;
        private int iconSel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public boolean isSel() {
            return isSel;
        }

        public void setSel(boolean sel) {
            isSel = sel;
        }

        public int getIconSel() {
            return iconSel;
        }

        public void setIconSel(int iconSel) {
            this.iconSel = iconSel;
        }
    }

    private class ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;
    }

    public interface OnClickListener {
        void onItemClick(String name);
    }

}
