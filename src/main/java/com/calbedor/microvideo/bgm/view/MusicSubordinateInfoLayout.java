/*
 * Lays out an author name followed by an optional "DMH" tag on one line. The name shrinks, with an
 * end ellipsis, when both do not fit the given width. onMeasure computes each child's width into
 * fields that onLayout then reads, so layout depends on the last measure pass. The height is the
 * taller of the two children.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

/**
 * @description: 音乐列表-作者和DMH
 */

public class MusicSubordinateInfoLayout extends LinearLayout {

    /** 作者名字 */
    private TextView mAuthorNameTv;

    /** 是否是DMH */
    private TextView mDMHTipTv;

    /** dmh和作者中间的距离 */
    private int mDMHMarginLeft;

    /** 作者名宽 高 */
    private int mAuthorNameWidth, mAuthorNameHeight;

    /** 作者名视图计算后的宽 */
    private int mCalculateAuthorNameWidth;

    /** dmh宽 高 */
    private int mDMHTipWidth, mDMHTipHeight;

    public MusicSubordinateInfoLayout(Context context) {
        super(context);
        initView();
    }

    public MusicSubordinateInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicSubordinateInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // An 8 dp gap between name and tag. It stands in for the tag's left margin in both measure
        // and layout.
        mDMHMarginLeft = ScreenUtils.dpToPxInt(getContext(), 8);

        mAuthorNameTv = new TextView(getContext());
        mAuthorNameTv.setMaxLines(1);
        mAuthorNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mAuthorNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mAuthorNameTv.setTextColor(getResources().getColor(R.color.bgm_item_music_type_color));

        mDMHTipTv = new TextView(getContext());
        mDMHTipTv.setMaxLines(1);
        mDMHTipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mDMHTipTv.setTextColor(getResources().getColor(R.color.bgm_item_music_type_color));
        mDMHTipTv.setText("DMH");

        addView(mAuthorNameTv);
        addView(mDMHTipTv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever the measure mode, and it becomes this view's width at the
        // end.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        measureChild(mAuthorNameTv, widthMeasureSpec, heightMeasureSpec);
        measureChild(mDMHTipTv, widthMeasureSpec, heightMeasureSpec);

        MarginLayoutParams authorNameParams = (MarginLayoutParams) mAuthorNameTv.getLayoutParams();
        MarginLayoutParams DMHParams = (MarginLayoutParams) mDMHTipTv.getLayoutParams();

        mAuthorNameWidth = mAuthorNameTv.getMeasuredWidth() + authorNameParams.leftMargin + authorNameParams.rightMargin;
        mAuthorNameHeight = mAuthorNameTv.getMeasuredHeight() + authorNameParams.topMargin + authorNameParams.bottomMargin;

        // A GONE tag takes no space. Example: a 40 px tag with the 8 px gap and no right margin
        // needs 48 px.
        mDMHTipWidth = mDMHTipTv.getVisibility() == GONE ? 0
                : mDMHTipTv.getMeasuredWidth() + mDMHMarginLeft + DMHParams.rightMargin;
        mDMHTipHeight = mDMHTipTv.getMeasuredHeight() + DMHParams.topMargin + DMHParams.bottomMargin;

        mCalculateAuthorNameWidth = mAuthorNameWidth;

        // mDMHTipWidth is 0 when the tag is GONE, so space is reserved for the tag only when it
        // is shown.
        if ((mCalculateAuthorNameWidth + mDMHTipWidth) > widthSize){
            // Example: width 300, name 280, tag 48. Since 328 > 300, the name gets 300 - 48 = 252.
            mCalculateAuthorNameWidth = widthSize -  mDMHTipWidth;
        }

        int mainHeightSize = Math.max(mAuthorNameHeight, mDMHTipHeight);

        // The name is measured again at an exact size only when it was shrunk; the single-line END
        // ellipsis then cuts the text.
        if (mCalculateAuthorNameWidth != mAuthorNameWidth){
            mAuthorNameTv.measure(MeasureSpec.makeMeasureSpec(mCalculateAuthorNameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mAuthorNameHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(widthSize, mainHeightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each child is centred vertically in the measured height.
        int authorTop = (getMeasuredHeight() - mAuthorNameTv.getMeasuredHeight()) / 2;
        // The name starts at x 0 and ends at the computed width, which includes its own margins.
        int authorRight = mCalculateAuthorNameWidth;
        int authorBottom = authorTop + mAuthorNameTv.getMeasuredHeight();

        mAuthorNameTv.layout(0, authorTop, authorRight, authorBottom);

        // The tag starts one gap after the name. When the tag is GONE its bounds are still
        // computed but it is not drawn.
        int DMHTipLeft = authorRight + mDMHMarginLeft;
        int DMHTipTop = (getMeasuredHeight() - mDMHTipTv.getMeasuredHeight()) / 2;
        int DMHTipRight = DMHTipLeft + mDMHTipTv.getMeasuredWidth();
        int DMHTipBottom = DMHTipTop + mDMHTipTv.getMeasuredHeight();

        mDMHTipTv.layout(DMHTipLeft, DMHTipTop, DMHTipRight, DMHTipBottom);
    }

    /**
     * 设置作者名
     * @param name
     */
    public void setAuthorName(String name){
        mAuthorNameTv.setText(name);
    }

    /**
     * 是否展示DMH的标签
     * @param isShow
     */
    public void showDMH(boolean isShow){
        mDMHTipTv.setVisibility(isShow ? VISIBLE : GONE);
    }
}
