/*
 * A label decoration built from an inflated layout with a content text, an icon and two pointer
 * views. adapterVideoRatio chooses sizes and drawables for the given ratio and stores them in
 * fields; updateViewSize then applies them to the children. Call them in that order, or
 * updateViewSize applies zero sizes and null backgrounds. translateDecorate places the view at
 * absolute x/y. setReverseStyle swaps which pointer is shown. Rotation, scale, the active state
 * and the background colour are not supported and do nothing. The icon resource id is remembered
 * so it can be returned later.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.ScaleAnimTool;

public class LvLabelView extends FrameLayout implements ILvDecorateView {
    /**
     * Label text size in sp. Portrait uses it directly and landscape uses it scaled.
     */
    private static final int LABEL_TEXT_SIZE = 23;
    private View mHeadPointerView;
    private View mTailPointerView;
    private ImageView mLabelIconIv;
    private TextView mLabelContentTv;
    private View mLabelContentContainerView;
    /**
     * Stored because an ImageView cannot report which resource it shows. getDecorateIdentifyIcon
     * returns this value.
     */
    private int mIdentifyIconResId;
    /**
     * Holds the ratio last passed to adapterVideoRatio.
     */
    private float mVideoRatio;
    private int mLabelContentContainerViewHeight;
    private Drawable mLabelContentContainerViewBg;
    private int mLabelContentTvMinWidth;
    private int mLabelContentTvTextSize;
    private int mLabelIconWidth;
    private int mLabelIconHeight;
    private Drawable mPointerBgDrawable;
    private int mPointerWidth;
    private int mPointerHeight;

    public LvLabelView(Context context) {
        super(context);
        initView();
    }

    public LvLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views directly under this
        // FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lv_label_layout, this);
        mLabelContentContainerView = view.findViewById(R.id.label_container);
        mLabelContentTv = view.findViewById(R.id.tv_label_content);
        mLabelIconIv = view.findViewById(R.id.iv_label_icon);
        mHeadPointerView = view.findViewById(R.id.iv_head_pointer);
        mTailPointerView = view.findViewById(R.id.iv_tail_pointer);
    }

    // Landscape videos (ratio >= 1) use scaled-down sizes and horizontal drawables
    public void adapterVideoRatio(float videoRatio) {
        mVideoRatio = videoRatio;
        // The comparison is inclusive, so a ratio of exactly 1.0 takes the scaled branch.
        if (videoRatio >= 1.0f) {
            // Each dimension is multiplied by THIRD_SCALE, and the int cast truncates any fraction
            // toward zero.
            mLabelContentContainerViewHeight = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_label_bg_height));
            mLabelContentContainerViewBg = getResources().getDrawable(R.drawable.lv_label_pointer_bg_horizontal);
            mLabelContentTvMinWidth = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_lable_text_min_width));
            // The scaled sp size is also truncated to an int, so any fractional part is dropped.
            mLabelContentTvTextSize = (int) (ScaleAnimTool.THIRD_SCALE * LABEL_TEXT_SIZE);
            mLabelIconWidth = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_lable_icon_width_and_height));
            mLabelIconHeight = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_lable_icon_width_and_height));
            mPointerWidth = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_lable_pointer_width_and_height));
            mPointerHeight = (int) (ScaleAnimTool.THIRD_SCALE * getResources().getDimensionPixelOffset(R.dimen.lv_lable_pointer_width_and_height));
            mPointerBgDrawable = getResources().getDrawable(R.drawable.lv_label_pointer_horizontal_video);
        } else {
            // The portrait branch uses the resource dimensions unscaled and the non-horizontal
            // drawables.
            mLabelContentContainerViewHeight = getResources().getDimensionPixelOffset(R.dimen.lv_label_bg_height);
            mLabelContentContainerViewBg = getResources().getDrawable(R.drawable.lv_label_pointer_bg);
            mLabelContentTvMinWidth = getResources().getDimensionPixelOffset(R.dimen.lv_lable_text_min_width);
            mLabelContentTvTextSize = LABEL_TEXT_SIZE;
            mLabelIconWidth = getResources().getDimensionPixelOffset(R.dimen.lv_lable_icon_width_and_height);
            mLabelIconHeight = getResources().getDimensionPixelOffset(R.dimen.lv_lable_icon_width_and_height);
            mPointerWidth = getResources().getDimensionPixelOffset(R.dimen.lv_lable_pointer_width_and_height);
            mPointerHeight = getResources().getDimensionPixelOffset(R.dimen.lv_lable_pointer_width_and_height);
            mPointerBgDrawable = getResources().getDrawable(R.drawable.lv_label_pointer);
        }
    }

    public void updateViewSize() {
        // The cast requires the container's layout params to be MarginLayoutParams. Any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams labelLayoutParams = (ViewGroup.MarginLayoutParams) mLabelContentContainerView.getLayoutParams();
        // Only the container's height is overridden. Its width stays as the layout defines it.
        labelLayoutParams.height = mLabelContentContainerViewHeight;
        mLabelContentContainerView.setLayoutParams(labelLayoutParams);
        mLabelContentContainerView.setBackground(mLabelContentContainerViewBg);
        // The stored size is interpreted as sp.
        mLabelContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLabelContentTvTextSize);
        ViewGroup.MarginLayoutParams iconLayoutParams = (ViewGroup.MarginLayoutParams) mLabelIconIv.getLayoutParams();
        iconLayoutParams.width = mLabelIconWidth;
        iconLayoutParams.height = mLabelIconHeight;
        mLabelIconIv.setLayoutParams(iconLayoutParams);
        ViewGroup.MarginLayoutParams headPointerLayoutParams = (ViewGroup.MarginLayoutParams) mHeadPointerView.getLayoutParams();
        headPointerLayoutParams.width = mPointerWidth;
        headPointerLayoutParams.height = mPointerHeight;
        mHeadPointerView.setLayoutParams(headPointerLayoutParams);
        // The head and tail pointers share one drawable instance and the same size.
        mHeadPointerView.setBackground(mPointerBgDrawable);
        ViewGroup.MarginLayoutParams tailPointerLayoutParams = (ViewGroup.MarginLayoutParams) mTailPointerView.getLayoutParams();
        tailPointerLayoutParams.width = mPointerWidth;
        tailPointerLayoutParams.height = mPointerHeight;
        mTailPointerView.setLayoutParams(tailPointerLayoutParams);
        mTailPointerView.setBackground(mPointerBgDrawable);
    }

    @Override
    public void translateDecorate(float baseTranslationX, float baseTranslationY) {
        // setX and setY set the absolute position, so the arguments are absolute coordinates, not
        // deltas.
        setX(baseTranslationX);
        setY(baseTranslationY);
    }

    @Override
    public void setActive(boolean isActive) {

    }

    /**
     * This int overload is used by setDecorateIdentifyIcon. The public Bitmap overload does not
     * update mIdentifyIconResId, so the getter keeps returning the last resource id.
     */
    private void setLabelIcon(@DrawableRes int resId) {
        mLabelIconIv.setImageResource(resId);
    }

    public void setLabelIcon(Bitmap iconBitmap) {
        mLabelIconIv.setImageBitmap(iconBitmap);
    }

    private void setLabelContent(String content) {
        mLabelContentTv.setText(content);
    }

    @Override
    public void setReverseStyle() {
        // Any head state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden and makes
        // the head visible. Two calls in a row restore the original state.
        if (mHeadPointerView.getVisibility() == View.VISIBLE) {
            mTailPointerView.setVisibility(View.VISIBLE);
            mHeadPointerView.setVisibility(View.GONE);
        } else {
            mTailPointerView.setVisibility(View.GONE);
            mHeadPointerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDecorateContent(String content) {
        setLabelContent(content);
    }

    @Override
    public String getDecorateContent() {
        // Returns the text as the TextView currently holds it, not a separately stored copy.
        return mLabelContentTv.getText().toString();
    }

    @Override
    public void setDecorateIdentifyIcon(int identifyIconResId) {
        mIdentifyIconResId = identifyIconResId;
        setLabelIcon(identifyIconResId);
    }

    @Override
    public int getDecorateIdentifyIcon() {
        return mIdentifyIconResId;
    }

    @Override
    public int getDecorateWidth() {
        // Reports the size from the last layout, which is 0 before the first layout.
        return getWidth();
    }

    @Override
    public int getDecorateHeight() {
        return getHeight();
    }

    @Override
    public int getDecorateBgColor() {
        // The background colour is not tracked, so this always returns 0.
        return 0;
    }

    @Override
    public void setDecorateBgColor(int color) {

    }

    @Override
    public void rotateDecorate(float baseRotate) {

    }

    @Override
    public void scaleDecorate(float baseScale) {

    }

    @Override
    public void hideDecorate() {
        // INVISIBLE keeps the label's layout space, whereas GONE would release it.
        setVisibility(INVISIBLE);
    }

    @Override
    public void showDecorate() {
        setVisibility(VISIBLE);
    }
}
