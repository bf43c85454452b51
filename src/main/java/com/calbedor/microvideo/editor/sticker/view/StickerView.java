/*
 * Renders one sticker tile. setSticker inflates the tile layout on first use, loads the small
 * image through Glide, then sets the download badge and the red dot from the StickerEntity flags.
 * The badge shows a spinning loading image while downloading and a static download icon while not
 * yet downloaded. It is hidden once the sticker is downloaded.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.StickerEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class StickerView extends FrameLayout {

    private ImageView mStickerImageView;
    private ImageView mDownloadView;
    private ImageView mRedDotView;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only on the first setSticker call, so the showSubTitle flag passed then fixes the image
     * size for the life of this view.
     */
    private void initViews(Context context, boolean showSubTitle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View thisView = inflater.inflate(R.layout.sticker_view_layout, this);
        mStickerImageView = thisView.findViewById(R.id.sticker_image);
        if (showSubTitle) {
            ViewGroup.LayoutParams params = mStickerImageView.getLayoutParams();
            int size = (int) getResources().getDimension(R.dimen.sticker_item_big_size);
            params.width = size;
            params.height = size;
            mStickerImageView.setLayoutParams(params);
        }
        mDownloadView = thisView.findViewById(R.id.sticker_download_icon);
        mRedDotView = thisView.findViewById(R.id.sticker_red_dot);

    }

    /**
     * Spins the badge about its own center at constant speed, one turn per 2000 ms, repeated up to
     * 10000 times.
     */
    private void startDownloadingAnimation() {

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(10000);
        mDownloadView.startAnimation(rotateAnimation);
    }

    private void endDownloadingAnimation() {
        mDownloadView.clearAnimation();
    }

    /**
     * 清除下载状态
     */
    public void clearDownloadState() {
        endDownloadingAnimation();
        mDownloadView.setVisibility(GONE);
    }

    /**
     * The red dot marks stickers not yet used; a used sticker hides it.
     */
    private void showUsed(boolean used) {
        mRedDotView.setVisibility(used ? GONE : VISIBLE);
    }

    private void loadThumbnailImage(String url) {
        // A null or empty url shows the placeholder instead of a thumbnail.
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(mStickerImageView);
            mStickerImageView.setImageResource(R.drawable.sticker_item_placeholder);
            return;
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.sticker_item_placeholder);

        Glide.with(getContext())
                .load(Uri.parse(url))
                .apply(options)
                .into(mStickerImageView);
    }

    /**
     * The entity must be non-null. Its downloaded flag takes precedence over its downloading flag,
     * which is only consulted for stickers not yet downloaded.
     */
    public void setSticker(StickerEntity stickerEntity, boolean showSubTitle) {
        if (mStickerImageView == null) {
            initViews(getContext(), showSubTitle);
        }
        loadThumbnailImage(stickerEntity.getSmallimg());
        // Stops any earlier spin before the badge state is rebuilt, so a tile reused for another
        // sticker does not keep rotating.
        endDownloadingAnimation();

        if (!stickerEntity.isDownloaded()) {
            setDownloadState(stickerEntity);
        } else {
            clearDownloadState();
        }
        showUsed(stickerEntity.isUsed());
    }

    /**
     * The badge is made visible first. It then gets either the loading image plus the spin, or the
     * static download icon.
     */
    private void setDownloadState(StickerEntity stickerEntity) {
        mDownloadView.setVisibility(VISIBLE);
        if (stickerEntity.isDownloading()) {
            mDownloadView.setImageResource(R.drawable.lv_common_dialog_loading);
            startDownloadingAnimation();
        } else {
            mDownloadView.setImageResource(R.drawable.img_sv2_prop_download);
        }
    }

}
