/*
 * Supplies StickerEntity items to an AdapterView and draws each one with a StickerView. getView
 * reuses a recycled view whenever one is passed in, which works because only one view type is
 * reported. Replacing the data through setData does not refresh the view on its own.
 */
package com.calbedor.microvideo.editor.sticker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.microvideo.editor.sticker.view.StickerView;
import com.calbedor.microvideo.entity.StickerEntity;

import java.util.List;

public class StickerChooseAdapter extends BaseAdapter {

    private Context mContext;
    public List<StickerEntity> mData;

    public StickerChooseAdapter(Context context, List<StickerEntity> data) {
        mContext = context;
        mData = data;
    }

    public List<StickerEntity> getData() {
        return mData;
    }

    /**
     * Only swaps the list reference, so the caller has to call notifyDataSetChanged for the view
     * to show the new data.
     */
    public void setData(List<StickerEntity> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no position is ever requested from it.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public StickerEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerEntity sticker = getItem(position);
        StickerView stickerView;
        // Every view this adapter hands out is a StickerView, which is what makes the cast of a
        // recycled convertView hold.
        if (convertView == null) {
            stickerView = new StickerView(mContext);
            convertView = stickerView;
        } else {
            stickerView = (StickerView) convertView;
        }
        stickerView.setSticker(sticker,true);
        return  convertView;


    }


}
