/*
 * Feeds StickerEntity items to a RecyclerView, and each holder draws its item with a StickerView.
 * setStickerList replaces the list wholesale. addOneSticker grows it and keeps recently added
 * non-hot stickers at the front. Every change calls notifyDataSetChanged, and SpacesItemDecoration
 * adds a left gap between items.
 */
package com.calbedor.microvideo.editor.sticker;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.editor.sticker.list.StickerView;
import com.calbedor.microvideo.entity.StickerEntity;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryAdapter extends BaseRecyclerAdapter<StickerGalleryAdapter.StickerViewHolder> {

    private List<StickerEntity> list;

    public void setStickerList(List<StickerEntity> list){
        this.list=list;
        notifyDataSetChanged();
    }


    public List<StickerEntity> getList(){
        return list;
    }
    /**
     * Puts the sticker at the front of the list. When there are already 10 non-hot
     * stickers and the sticker is not among them, the last non-hot one is dropped.
     */
    public boolean addOneSticker(StickerEntity entity){

        if (entity==null){
            return false;
        }

        // The list is created lazily, so adding to an adapter that never received a list still
        // works.
        if (list==null){
            this.list=new ArrayList<>();
        }
        StickerEntity last=null;
        final List<StickerEntity> haveCarouselVideoList = new ArrayList<>();
        // collect the non-hot stickers and look for an existing entry with the same id
        for (StickerEntity sticker : list) {
            // Only entries with ishot 0 are counted or matched, so hot and null entries are never
            // moved or removed by this method.
            if (sticker!=null&&sticker.getIshot()==0){
                haveCarouselVideoList.add(sticker);
                // If several non-hot entries share the id, the loop leaves last pointing at the
                // final one in list order.
                if (sticker.getId()==(entity.getId())){
                    last=sticker;
                }
            }
        }

        if (last==null){
            if (haveCarouselVideoList.size()<10){
                list.add(0,entity);
                notifyDataSetChanged();
            }else{
                // For example, with 10 non-hot entries and a new id, the last non-hot entry in
                // list order is removed and the new one goes to index 0, so the count stays at 10.
                list.remove(haveCarouselVideoList.get(haveCarouselVideoList.size()-1));
                list.add(0,entity);
                notifyDataSetChanged();
            }
        }else{
            // A match is moved to index 0, and the passed entity itself is not inserted, so the
            // list keeps the existing object.
            list.remove(last);
            list.add(0,last);
            notifyDataSetChanged();
        }
        return true;
    }


    public StickerEntity getItem(int position) {
        // Returns null when no list has been set or the position is past the end.
        if (list!=null && position<list.size()){
            return list.get(position);
        }
        return null;
    }

    @Override
    public void onBindVH(StickerViewHolder holder, int position) {
        // Passes false as the second argument to setSticker, whereas the list-view adapter passes
        // true.
        holder.stickerView.setSticker(list.get(position),false);
    }

    @Override
    public StickerViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new StickerViewHolder(new StickerView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        StickerView stickerView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerView = (StickerView) itemView;
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the left offset is set. The first laid-out item gets none and each later item
            // gets space pixels, so gaps appear only between items.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }
}
