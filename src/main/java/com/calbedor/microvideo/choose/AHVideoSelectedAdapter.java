/*
 * A RecyclerView adapter for the strip of already-selected media, showing each item's thumbnail
 * with rounded corners, its 1-based order number, its duration and a cancel button. The list is
 * supplied by reference through setDatas, so the caller and the adapter share it, and neither
 * setDatas nor this class notifies the view of changes. Tapping cancel passes the bound item to a
 * listener of the photo adapter's interface type. SpacesItemDecoration puts a gap between items,
 * and getItemId reports the position itself as the id.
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

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.utils.MediaUtils;
import com.calbedor.microvideo.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AHVideoSelectedAdapter extends BaseRecyclerAdapter<AHVideoSelectedAdapter.AHVideoSelectedViewHolder> {
    private static final String TAG = "AHVideoSelectedAdapter";
    private List<AHVideoFileInfo> datas = new ArrayList<>();
    private int mSelectIndex = 0;
    private Context mContext;

    public AHVideoSelectedAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(ArrayList<AHVideoFileInfo> list) {
        // The caller's list is kept, not copied; later changes to it show on the next bind.
        datas = list;
    }

    public int getCount() {
        return datas.size();
    }

    public AHVideoFileInfo getItem(int position) {
        // Unlike the chooser adapter, this does no range check, so a bad index throws from
        // List.get.
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindVH(AHVideoSelectedViewHolder holder, int position) {
        LvLog.d(TAG, "onBindVH:%d", position);
        final AHVideoFileInfo mediaInfo = datas.get(position);
        Uri uri = MediaUtils.getFileUri(mediaInfo.getFilePath(), mediaInfo.getFileId());
        RequestOptions options = new RequestOptions();
        // The thumbnail is sized to a 66dp square, center-cropped, and then given rounded corners,
        // with the radius read from a dimension resource.
        options.override(ScreenUtils.dpToPxInt(mContext, 66.0F))
                .placeholder(R.drawable.littleav_list_item_thumbnail_default)
                .transforms(new CenterCrop(),new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.lv_multi_video_seleted_radis)));
        Glide.with(mContext).load(uri).apply(options).into(holder.simpleDraweeView);
        // A new click listener is set on every bind; it holds the item rather than the position,
        // so a click still refers to the right item after others are removed.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectCancelListener != null) {
                    mOnSelectCancelListener.onCancel(mediaInfo);
                }
            }
        });
        // Numbers are 1-based, so position 0 shows "1".
        holder.setNum(position + 1);
        // The duration is in milliseconds and is shown as whole seconds.
        holder.setDuration(mediaInfo.getDuration());
        holder.hideDuration(mediaInfo.isImageMedia());
    }

    @Override
    public AHVideoSelectedViewHolder onCreateVH(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selected_pic, viewGroup, false);
        return new AHVideoSelectedViewHolder(view);
    }

    public static class AHVideoSelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageView simpleDraweeView;
        private ImageView cancel;
        private TextView numTv;
        private TextView durationTv;

        public AHVideoSelectedViewHolder(View view) {
            super(view);
            simpleDraweeView = (ImageView) view.findViewById(R.id.draweeview_thumb);
            cancel = (ImageView) view.findViewById(R.id.iv_add);
            numTv = (TextView) view.findViewById(R.id.tv_num);
            durationTv = view.findViewById(R.id.tv_duration);
        }

        public ImageView getSimpleDraweeView() {
            return simpleDraweeView;
        }

        public ImageView getCancel() {
            return cancel;
        }

        /**
         * Reads the shown number back from the label; empty or non-numeric text gives 0.
         */
        public int getNum() {
            try {
                return Integer.parseInt(numTv.getText().toString());
            } catch (Exception e) {
                return 0;
            }
        }

        public void setNum(int num) {
            numTv.setText(String.valueOf(num));
        }

        public void setDuration(long duration) {
            durationTv.setText(Utils.formattedTime(duration / 1000));
        }

        public void hideDuration(boolean isImageMedia) {
            ViewUtils.setGone(durationTv, isImageMedia);
        }
    }

    /**
     * Uses the photo adapter's listener interface, so both adapters can share one handler.
     */
    private AHPhotoSelectedAdapter.onSelectCancelListener mOnSelectCancelListener;

    public void setOnCancelListener(AHPhotoSelectedAdapter.onSelectCancelListener onSelectCancelListener) {
        mOnSelectCancelListener = onSelectCancelListener;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // Every item except the first gets a left offset, so with space 8 the gaps fall
            // between items and none comes before the first.
            if (parent.getChildPosition(view) != 0)
                outRect.left = space;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id tracks the slot rather than the item, so a moved item gets a new id.
        return position;
    }
}
