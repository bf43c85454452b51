/*
 * Lays out a single-line music name and a small tag icon side by side, with the icon placed just
 * after the name. onMeasure measures both children and shrinks the name when name plus icon would
 * exceed the available width. It stores the resulting widths in fields that onLayout reads to
 * position each child and center it vertically. showTagIcon decides whether the icon is shown, and
 * a hidden icon reserves no width.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

public class MusicMainInfoLayout extends LinearLayout {

    // 音乐名称的view
    private TextView mMusicNameTv;

    // 标签图标
    private ImageView mTagIcon;

    /**
     * Gap between the name and the icon, applied by hand in onMeasure and onLayout rather than
     * through layout params.
     */
    private int mTagIconMarginLeft;

    // 图标的高度
    private int mTagIconHeight;

    // 图标占用的宽度
    private int mTagIconHoldWidth;

    // 音乐名称占用的宽度
    private int mMusicNameHoldWidth;

    // 音乐名称占用的高度
    private int mMusicNameHeight;

    // 实际显示音乐名称的宽度
    private int mCalculateWidth;

    public MusicMainInfoLayout(Context context) {
        super(context);
        initView();
    }

    public MusicMainInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicMainInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mTagIconMarginLeft = ScreenUtils.dpToPxInt(getContext(), 5);

        // 初始化音乐名称
        mMusicNameTv = new TextView(getContext());
        // One line with an end ellipsis, so a name narrowed by onMeasure is cut off instead of
        // wrapping.
        mMusicNameTv.setMaxLines(1);
        mMusicNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mMusicNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMusicNameTv.setTextColor(getResources().getColor(R.color.bgm_item_music_name_color));

        // 初始化标签图标
        mTagIcon = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils
                .dpToPxInt(getContext(), 14));
        // 最小宽度
        mTagIcon.setMinimumWidth(ScreenUtils.dpToPxInt(getContext(), 20));
        // 最大宽度
        mTagIcon.setAdjustViewBounds(true);
        // ImageView honors setMaxWidth only when adjustViewBounds is on, so together they keep the
        // 14dp-tall icon between 20dp and 29dp wide.
        mTagIcon.setMaxWidth(ScreenUtils.dpToPxInt(getContext(), 29));

        addView(mMusicNameTv);
        // LinearLayout converts these plain ViewGroup.LayoutParams into its own margin-capable
        // params, which lets onMeasure cast them to MarginLayoutParams.
        addView(mTagIcon, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view always takes the full size given by the width spec, however wide the name and
        // icon actually are.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        measureChild(mMusicNameTv, widthMeasureSpec, heightMeasureSpec);
        measureChild(mTagIcon, widthMeasureSpec, heightMeasureSpec);

        MarginLayoutParams musicNameLayoutParams = (MarginLayoutParams) mMusicNameTv.getLayoutParams();
        MarginLayoutParams tagIconLayoutParams = (MarginLayoutParams) mTagIcon.getLayoutParams();

        // 音乐名称占据的宽度
        mMusicNameHoldWidth = mMusicNameTv.getMeasuredWidth() + musicNameLayoutParams.leftMargin
                + musicNameLayoutParams.rightMargin;

        // 音乐名称占据的高度
        mMusicNameHeight = mMusicNameTv.getMeasuredHeight() + musicNameLayoutParams.topMargin
                + musicNameLayoutParams.bottomMargin;

        // 标签图标占据的宽度
        mTagIconHoldWidth = mTagIcon.getVisibility() == GONE ? 0
                : mTagIcon.getMeasuredWidth() + mTagIconMarginLeft + tagIconLayoutParams.rightMargin;

        // 标签图标占据的高度
        mTagIconHeight = mTagIcon.getMeasuredHeight() + tagIconLayoutParams.topMargin + tagIconLayoutParams.bottomMargin;

        mCalculateWidth = mMusicNameHoldWidth;

        // The icon's width is reserved only when it is shown.
        // Example: maxWidth 300, name 290, icon 20 + 5 = 25; 315 > 300, so the name gets 275.
        if (mMusicNameHoldWidth + mTagIconHoldWidth > maxWidth) {
            // 如果超出最大宽度
            mCalculateWidth = maxWidth - mTagIconHoldWidth;
        }

        // Height ignores the limits in heightMeasureSpec; it is just the taller child including
        // its margins.
        int measureHeight = Math.max(mMusicNameHeight, mTagIconHeight);

        // 如果控制长度小于实际需要长度，需要重新测量
        if (mCalculateWidth != mMusicNameHoldWidth) {
            // The first pass measured the name at its natural width. Re-measuring with an EXACTLY
            // spec forces the TextView to the reduced width so that its ellipsis applies.
            mMusicNameTv.measure(MeasureSpec.makeMeasureSpec(mCalculateWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mMusicNameHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(maxWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 首先摆置音乐名称
        int left = 0;
        // Each child is centered vertically; for example, a 40px-tall layout and a 28px icon give
        // top = (40 - 28) / 2 = 6.
        int top = (getMeasuredHeight() - mMusicNameTv.getMeasuredHeight()) / 2;

        int right = left + mCalculateWidth;
        int bottom = top + mMusicNameTv.getMeasuredHeight();

        mMusicNameTv.layout(left, top, right, bottom);

        // The icon starts after the name's box plus the 5dp gap, so a shortened name pulls the
        // icon left with it.
        left = right + mTagIconMarginLeft;
        top = (getMeasuredHeight() - mTagIcon.getMeasuredHeight()) / 2;
        right = left + mTagIcon.getMeasuredWidth();
        bottom = top + mTagIcon.getMeasuredHeight();

        mTagIcon.layout(left, top, right, bottom);
    }


    public void setMusicName(String musicName) {
        mMusicNameTv.setText(musicName);
    }

    /**
     * A null or empty URL hides the icon with GONE, and the next measure then reserves no width
     * for it. Otherwise Glide loads the image asynchronously and scales it with FitCenter, while
     * the icon is made visible right away.
     */
    public void showTagIcon(String tagUrl) {
        if (!TextUtils.isEmpty(tagUrl)) {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transforms(new FitCenter());

            Glide.with(getContext())
                    .load(Uri.parse(tagUrl))
                    .apply(requestOptions)
                    .into(mTagIcon);
            mTagIcon.setVisibility(View.VISIBLE);
        } else {
            mTagIcon.setVisibility(View.GONE);
        }
    }

}
