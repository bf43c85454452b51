/*
 * Shows a horizontal strip of video frame thumbnails in a RecyclerView, framed by a blank header
 * and a blank footer whose widths come from setters. Position 0 is the header, positions 1 to n
 * show mThumbnailList[position - 1], and position n + 1 is the footer, while an empty list shows
 * nothing. Every width is read when a view is created, so setHeaderWidth, setFooterWidth and
 * setSingleThumbViewWidth must be called before the list first lays out.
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

import java.util.List;

public class VideoIdentifyThumbnailAdapter extends RecyclerView.Adapter<VideoIdentifyThumbnailAdapter.ThumbnailViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_THUMBNAIL = 3;
    private Context mContext;
    private List<Bitmap> mThumbnailList;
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


    public VideoIdentifyThumbnailAdapter(Context context, List<Bitmap> thumbnailList) {
        this.mContext = context;
        this.mThumbnailList = thumbnailList;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = null;
        ThumbnailViewHolder thumbnailViewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                imageView = new ImageView(parent.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mHeaderWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                // The header holds no image; it leaves only empty space of mHeaderWidth ahead of
                // the first thumbnail.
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
                // Unlike the clip strip, the footer width here is always mFooterWidth and is not
                // reapplied on bind.
                int footerLayoutWidth = mFooterWidth;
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

        // Only thumbnail rows are bound; the list index is position - 1, so position 1 shows the
        // first bitmap.
        if (TYPE_THUMBNAIL == holder.getItemViewType()) {
            Bitmap bitmap = mThumbnailList.get(position - 1);
            holder.ivThumbnail.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero items rather than a lone header and footer; n bitmaps give n +
        // 2.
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
        // Clearing the image stops a recycled view from keeping its old bitmap referenced.
        if (holder.ivThumbnail != null) {
            holder.ivThumbnail.setImageBitmap(null);
        }
    }


    public void setHeaderWidth(int headerWidth) {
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


    public void setSingleThumbViewWidth(int singleThumbViewWidth) {
        this.mSingleThumbViewWidth = singleThumbViewWidth;
    }

}
