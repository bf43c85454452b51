/*
 * Lays out a horizontal strip of video frame thumbnails for a RecyclerView, padded by a blank
 * header view in front and a blank footer view behind, with widths set from outside. Position 0 is
 * the header, positions 1 to n show mThumbnailList[position - 1], and position n + 1 is the
 * footer. The widths have to be set before views are created, because onCreateViewHolder reads
 * them. The footer width also depends on currentType and is reapplied on every bind.
 */
package com.calbedor.microvideo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.util.List;

public class VideoClipThumbnailAdapter extends RecyclerView.Adapter<VideoClipThumbnailAdapter.ThumbnailViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_THUMBNAIL = 3;
    private Context mContext;
    private List<Bitmap> mThumbnailList;
    /**
     * Chooses the footer width: TYPE_HEADER (the default) selects mFooterWidth, and any other
     * value selects mFooterPlayWidth.
     */
    private int currentType = TYPE_HEADER;
    private int mHeaderWidth;
    private int mFooterWidth;
    private int mFooterPlayWidth;
    private int mSingleThumbViewWidth;

    /**
     * ivThumbnail is assigned by onCreateViewHolder after construction and is the item view
     * itself.
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

        }
    }


    public VideoClipThumbnailAdapter(Context context, List<Bitmap> thumbnailList) {
        this.mContext = context;
        this.mThumbnailList = thumbnailList;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and thumbnail widths are fixed here when the view is created, so later width
        // changes reach only views created afterwards.
        ImageView imageView = null;
        ThumbnailViewHolder thumbnailViewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                imageView = new ImageView(parent.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mHeaderWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                thumbnailViewHolder = new ThumbnailViewHolder(imageView);
                thumbnailViewHolder.ivThumbnail = imageView;
                break;
            case TYPE_THUMBNAIL:
                imageView = new ImageView(parent.getContext());
                ViewGroup.LayoutParams thumbnailLayoutParams = new ViewGroup.LayoutParams(mSingleThumbViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(thumbnailLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnailViewHolder = new ThumbnailViewHolder(imageView);
                thumbnailViewHolder.ivThumbnail = imageView;
                break;
            case TYPE_FOOTER:
                imageView = new ImageView(parent.getContext());
                int footerLayoutWidth = mFooterWidth;
                if (currentType != TYPE_HEADER) {
                    footerLayoutWidth = mFooterPlayWidth;
                }
                ViewGroup.LayoutParams footerLayoutParams = new ViewGroup.LayoutParams(footerLayoutWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(footerLayoutParams);
                thumbnailViewHolder = new ThumbnailViewHolder(imageView);
                thumbnailViewHolder.ivThumbnail = imageView;
                break;
        }
        return thumbnailViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {

        // Position p maps to list index p - 1 because the header takes position 0; with 5 bitmaps,
        // position 1 shows index 0 and position 5 shows index 4.
        if (TYPE_THUMBNAIL == holder.getItemViewType()) {
            Bitmap bitmap = mThumbnailList.get(position - 1);
            holder.ivThumbnail.setImageBitmap(bitmap);
        } else if (TYPE_FOOTER == holder.getItemViewType()) {
            // The footer width is read again on each bind, so after setCurrentType a rebind of the
            // footer switches between mFooterWidth and mFooterPlayWidth without creating a new
            // view.
            int footerLayoutWidth = mFooterWidth;
            if (currentType != TYPE_HEADER) {
                footerLayoutWidth = mFooterPlayWidth;
            }
            ViewGroup.LayoutParams footerLayoutParams = holder.ivThumbnail.getLayoutParams();
            footerLayoutParams.width = footerLayoutWidth;
            holder.ivThumbnail.setLayoutParams(footerLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no items at all, not even the header and footer; otherwise there
        // are two extra slots, e.g. 5 bitmaps give 7 items.
        if (mThumbnailList.size() == 0) {
            return 0;
        }
        return mThumbnailList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == mThumbnailList.size() + 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_THUMBNAIL;
        }
    }

    @Override
    public void onViewRecycled(@NonNull ThumbnailViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the bitmap keeps a recycled view from holding a frame that may no longer be in
        // the list.
        if (holder.ivThumbnail != null) {
            holder.ivThumbnail.setImageBitmap(null);
        }
    }

    /**
     * Changes nothing on screen by itself; the footer takes the new width on its next bind or
     * creation.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setHeaderWidth(int headerWidth) {
        LvLog.d("dev", "VideoClipThumbnailAdapter headerWidth:" + headerWidth);
        this.mHeaderWidth = headerWidth;
    }

    public int getHeaderWidth() {
        return mHeaderWidth;
    }

    public void setFooterWidth(int footerWidth) {
        this.mFooterWidth = footerWidth;
    }

    public int getFooterWidth() {
        return mFooterWidth;
    }

    public void setFooterPlayWidth(int footerPlayWidth) {
        this.mFooterPlayWidth = footerPlayWidth;
    }

    public void setSingleThumbViewWidth(int singleThumbViewWidth) {
        this.mSingleThumbViewWidth = singleThumbViewWidth;
    }

}
