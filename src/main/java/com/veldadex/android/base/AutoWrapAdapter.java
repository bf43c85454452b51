/*
 * Abstract adapter base that holds an optional data list and leaves item count, view creation and
 * binding to subclasses. OnItemClickListener passes the clicked view, its position and the
 * matching item back to the caller.
 */
package com.veldadex.android.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AutoWrapAdapter<T> {

    protected List<T> datas;

    public AutoWrapAdapter(List<T> datas) {
        this.datas = datas;
    }

    public AutoWrapAdapter() {}

    public abstract int getItemCount();

    /**
     * Returns null while no list has been set; otherwise position must lie inside the list's
     * bounds.
     */
    public T getItem(int position){
        if (datas != null) {
            return datas.get(position);
        }
        return null;
    }

    public abstract View createView(Context context, ViewGroup parent, int viewType);

    public abstract void onBindView(View itemView, int position);

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }


    public interface OnItemClickListener<B> {

        void onClicked(View view, int position, B mTab2Bean);
    }
}
