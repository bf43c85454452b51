/*
 * Shows one prop as a rounded thumbnail with overlays for selection, used state and an operation
 * icon. setProps is the single entry point that an adapter calls for each bind. It loads the
 * thumbnail, stops any leftover spin from the previous binding, then picks the operation icon:
 * delete has priority over a pending download, and a downloaded prop hides the icon.
 * ViewUtils.setGone hides a view when passed true, as clearOptState relies on.
 */
package com.calbedor.microvideo.record.props;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.PropsEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * @类功能说明: 封装道具显示的View
 *
 */
public class PropsView extends FrameLayout {

    private static final String TAG = "PropsView";

    private TextView mName;
    /**缩略图**/
    private ImageView mItemView;
    /**选择状态**/
    private ImageView mSelectedView;
    /** 操作图标状态 **/
    private ImageView mOptView;

    /** 已使用状态 **/
    private ImageView mUsedView;

    public PropsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PropsView(Context context) {
        super(context);
        initViews(context);
    }

    public PropsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * All three constructors call this. Passing this as the root attaches the inflated layout
     * directly inside the FrameLayout before the child views are looked up.
     */
    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.props_view_layout, this);
        mSelectedView = (ImageView) contentView.findViewById(R.id.props_seletecView);
        mItemView = (ImageView) contentView.findViewById(R.id.props_itemView);
        mOptView = (ImageView) contentView.findViewById(R.id.props_optView);
        mUsedView = (ImageView) contentView.findViewById(R.id.props_used_iv);
        mName = (TextView) contentView.findViewById(R.id.props_name);
    }
    
    /**
     * @功能说明:设置点击选择状态
     * @方法名:setSelectState
     * @param isSelected
     */
    public void setSelectState(boolean isSelected) {
        // A true argument shows the selection mark, and false hides it.
        ViewUtils.setGone(mSelectedView,!isSelected);
    }

    /**
     * 设置下载状态
     * 
     * @方法名:setDownloadState
     * @param entity
     */
    public void setDownloadState(PropsEntity entity) {
        ViewUtils.setGone(mOptView, false);
        if (entity.isDownloading()) {
            mOptView.setImageResource(R.drawable.ahlib_common_dialog_loading);
            // Only the loading image spins; the download image is left static.
            startDownloadingAnimation();
        } else {
            mOptView.setImageResource(R.drawable.img_sv2_prop_download);
        }
    }

    private void startDownloadingAnimation() {
        // Rotates a full turn around the view's center (0.5 of its own width and height).
        Animation rotateAnimation = new RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // At 800 ms per turn, a repeat count of 10000 plays 10001 turns, roughly 8000 seconds of
        // spinning unless it is cleared first.
        rotateAnimation.setDuration(800);
        // The linear interpolator keeps the rotation speed constant, with no easing at the ends of
        // each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(10000);
        mOptView.startAnimation(rotateAnimation);
    }
    
    private void endDownloadingAnimation() {
        // Clearing the animation stops the spin whether or not one is running.
        mOptView.clearAnimation();
    }

    /**
     * @功能说明:设置删除状态 
     * @方法名:setDeletedState
     */
    public void setDeletedState() {
        ViewUtils.setGone(mOptView,false);
        mOptView.setImageResource(R.drawable.img_sv2_prop_download_del);
    }
    
    /**
     * @功能说明: 清除操作状态，隐藏操作图标 
     * @方法名:clearOptState
     */
    public void clearOptState() {
        endDownloadingAnimation();
        ViewUtils.setGone(mOptView,true);
    }

    /**
     * @功能说明:设置显示内容数据
     * @param entity
     */
    public void setProps(PropsEntity entity) {
        loadThumbnailImage(entity.getImg());
        // A recycled view may still be spinning from its previous entity, so the spin is cleared
        // before the new state is chosen.
        endDownloadingAnimation();
        // The delete state wins even for a prop that isn't downloaded. If it isn't deleting, an
        // undownloaded prop gets the download or loading icon, and a downloaded one gets no icon.
        if (entity.isDelete()) {
            setDeletedState();
        }else if (!entity.isDownloaded()) {
            setDownloadState(entity);
        }else {
            clearOptState();
        }
        setSelectState(entity.isSelected());
        showUsed(entity.isUsed());
    }

    private void showUsed(boolean isUsed) {
        ViewUtils.setGone(mUsedView,isUsed);
    }

   
    private void loadThumbnailImage(String url) {
        // An empty url cancels any pending load for this recycled view and shows the placeholder.
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(mItemView);
            mItemView.setImageResource(R.drawable.sticker_item_placeholder);
            return;
        }
        // A non-empty url is loaded with rounded corners, and the placeholder shows until the
        // image arrives.
        RequestOptions options = new RequestOptions();
        //设置图片圆角角度
        RoundedCorners roundedCorners= new RoundedCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.lv_props_radis));
        options.transforms(roundedCorners);
        options.placeholder(R.drawable.sticker_item_placeholder);
        // Glide's into cancels any earlier request on mItemView, so a recycled view doesn't show
        // an older thumbnail.
        Glide.with(getContext()).load(url).apply(options).into(mItemView);
    }
}
