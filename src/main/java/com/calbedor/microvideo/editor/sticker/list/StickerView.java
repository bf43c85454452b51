/*
 * Shows one sticker list cell: a thumbnail loaded with Glide, a download badge and a red dot. No
 * constructor inflates the child views; the first setSticker call does, so it must come before
 * clearDownloadState. setSticker loads the thumbnail, stops any running spin, sets the badge from
 * the entity's download flags and sets the red dot from its used flag. A cell can be bound to
 * another sticker, so each step overwrites what an earlier binding left.
 */
package com.calbedor.microvideo.editor.sticker.list;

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

import com.calbedor.commontools.android.ViewUtils;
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
     * Inflates the layout into this view and caches its children. The big flag counts only on the
     * first call, because setSticker skips this once the image view exists. When set, it makes the
     * image square at the big dimension, with the float dimension cast down to int.
     */
    private void initViews(Context context, boolean big) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_view_layout, this);
        mStickerImageView = view.findViewById(R.id.sticker_image);
        if (big) {
            ViewGroup.LayoutParams params = mStickerImageView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.sticker_item_big_size);
            params.height = params.width;
            mStickerImageView.setLayoutParams(params);
        }
        mDownloadView = view.findViewById(R.id.sticker_download_icon);
        mRedDotView = view.findViewById(R.id.sticker_red_dot);
    }

    /**
     * Spins the badge about its own center, one linear turn every 2000 ms, repeated 10000 times,
     * so it keeps turning until endDownloadingAnimation clears it.
     */
    private void startDownloadingAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF ,0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(10000);
        mDownloadView.startAnimation(rotateAnimation);
    }

    private void endDownloadingAnimation() {
        mDownloadView.clearAnimation();
    }

    public void clearDownloadState() {
        endDownloadingAnimation();
        ViewUtils.setGone(mDownloadView, true);
    }

    private void showUsed(boolean used) {
        ViewUtils.setGone(mRedDotView, used);
    }

    private void loadThumbnailImage(String small) {
        // An empty URL shows the placeholder instead of a thumbnail.
        if (TextUtils.isEmpty(small)) {
            // Clearing cancels any pending Glide load for this view, so an image requested for an
            // earlier sticker cannot replace the placeholder.
            Glide.with(getContext()).clear(mStickerImageView);
            mStickerImageView.setImageResource(R.drawable.sticker_item_placeholder);
            return;
        }
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the URI is loading.
        options.placeholder(R.drawable.sticker_item_placeholder);
        Glide.with(getContext()).load(Uri.parse(small)).apply(options).into(mStickerImageView);
    }

    public void setSticker(StickerEntity sticker, boolean big) {
        if (mStickerImageView == null) {
            initViews(getContext(), big);
        }
        loadThumbnailImage(sticker.getSmallimg());
        // Stops a spin left from an earlier binding before the new download state is chosen.
        endDownloadingAnimation();
        if (!sticker.isDownloaded()) {
            setDownloadState(sticker);
        } else {
            clearDownloadState();
        }
        showUsed(sticker.isUsed());
    }

    /**
     * Shows the badge for a sticker that is not yet downloaded: the loading image, spinning, while
     * a download runs, and the static download icon otherwise.
     */
    private void setDownloadState(StickerEntity sticker) {
        ViewUtils.setGone(mDownloadView, false);
        if (sticker.isDownloading()) {
            mDownloadView.setImageResource(R.drawable.ahlib_common_dialog_loading);
            startDownloadingAnimation();
        } else {
            mDownloadView.setImageResource(R.drawable.img_sv2_prop_download);
        }
    }
}
