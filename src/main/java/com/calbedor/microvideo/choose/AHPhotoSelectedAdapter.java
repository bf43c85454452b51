/*
 * Shows the currently selected media as a horizontal strip of thumbnails. Each thumbnail carries a
 * 1-based index and a cancel button. The adapter keeps the list reference given to setDatas and
 * reads it directly on every bind. Cancel clicks only report the item to onSelectCancelListener,
 * so removing it and notifying the adapter is left to the caller. SpacesItemDecoration puts a gap
 * between neighbouring items.
 */
package com.calbedor.microvideo.choose;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AHPhotoSelectedAdapter extends BaseRecyclerAdapter<AHPhotoSelectedAdapter.AHPicSelectedViewHolder> {
    private static final String TAG="AHPhotoSelectedAdapter";
    private List<AHVideoFileInfo> datas=new ArrayList<>();
    private Context mContext;
    private onSelectCancelListener mOnSelectCancelListener;
    public AHPhotoSelectedAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public void onBindVH(AHPicSelectedViewHolder holder, final int position) {
        // Captured as final so the cancel click reports the item bound here, not whatever the
        // position holds later.
        final AHVideoFileInfo info = datas.get(position);
        final RequestOptions options = new RequestOptions();
        // A single-argument override asks Glide for a square 80dp target.
        options.override(ScreenUtils.dpToPxInt(mContext, 80));
        options.placeholder(R.drawable.littleav_default_big_black);
        options.transforms(new CenterCrop());
        Glide.with(mContext)
                .load(Uri.parse("file://" + info.getFilePath()))
                .apply(options)
                .into(holder.simpleDraweeView);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSelectCancelListener!=null){
                    mOnSelectCancelListener.onCancel(info);
                }
            }
        });
        // Numbering comes from the adapter position, so after a removal the labels change only
        // once the caller notifies the adapter.
        holder.setNum(position + 1);
    }

    @Override
    public AHPicSelectedViewHolder onCreateVH(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_pic,parent,false);
        return new AHPicSelectedViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setDatas(ArrayList<AHVideoFileInfo> datas) {
        // Keeps the caller's list object itself and sends no change notification.
        this.datas=datas;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a left offset, so space appears only between items,
            // never before the first one.
            if (parent.getChildPosition(view) != 0)
                outRect.left = space;
        }
    }

    public void setOnCancelListener(onSelectCancelListener listener){
        this.mOnSelectCancelListener=listener;
    }

    public interface onSelectCancelListener{
        void onCancel(AHVideoFileInfo item);
    }
    public static class AHPicSelectedViewHolder extends  RecyclerView.ViewHolder{
        private ImageView simpleDraweeView;
        private ImageView cancel;
        private TextView numTv;
        public AHPicSelectedViewHolder(View view){
            super(view);
            simpleDraweeView=(ImageView) view.findViewById(R.id.draweeview_thumb);
            cancel=(ImageView)view.findViewById(R.id.iv_add);
            numTv=(TextView)view.findViewById(R.id.tv_num);
        }

        public ImageView getSimpleDraweeView() {
            return simpleDraweeView;
        }

        public void setSimpleDraweeView(ImageView simpleDraweeView) {
            this.simpleDraweeView = simpleDraweeView;
        }

        public ImageView getCancel() {
            return cancel;
        }

        public void setCancel(ImageView cancel) {
            this.cancel = cancel;
        }

        /**
         * Reads the number back from the label and falls back to 0 if the text is not an integer.
         */
        public int getNum() {
            try{
                return Integer.parseInt(numTv.getText().toString());
            }catch (Exception e){
                return 0;
            }
        }

        public void setNum(int num) {
            this.numTv.setText(String.valueOf(num));
        }
    }
}
