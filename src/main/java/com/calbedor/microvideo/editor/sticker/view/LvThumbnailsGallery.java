/*
 * A FrameLayout for the thumbnail strip under the timeline. Each of its three constructors leads
 * into initView, and TimelineEditor drives it by calling loadThumb with image paths and the strip
 * width.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.microvideo.editor.sticker.manager.LvThumbnailControll;

import java.util.ArrayList;

public class LvThumbnailsGallery extends FrameLayout {

    private LinearLayout mLinearLayout;

    /**
     * TimelineEditor passes a one-element list holding its single thumbnail path, and a width in
     * pixels that already excludes both handle widths.
     */
    public void loadThumb(ArrayList<String> filepath, int totalWidth) {
        post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    private LvThumbnailControll mThumbnailControll;

    public LvThumbnailsGallery(Context context) {
        super(context);
        initView();
    }

    public LvThumbnailsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvThumbnailsGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
