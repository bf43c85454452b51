/*
 * Hosts one AHTipView at a time in a vertical layout and forwards list scroll and header pull
 * events to it. addTipView discards any previous tip and adds a fresh one. In SCROLL_TO mode this
 * view sits above its parent's content through a negative top margin, and the tip's listener
 * scrolls the parent to reveal and then hide it. In MARGIN mode the tip moves itself. setHideType
 * has to run after this view has a parent and margin params, or it falls back to MARGIN.
 */
package com.calbedor.microvideo.common.view.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class RefreshableTopView extends LinearLayout {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////                 全局变量                  //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private AHTipView mTipView;
    /**
     * Raw Y from the previous onScrollHeader call, compared with the next one to detect upward
     * movement.
     */
    private float     mLastY          = Float.MIN_VALUE;
    /**
     * Set to false by removeScrollListener; after that, scroll and pull events no longer hide the
     * tip, but hideTipView still does.
     */
    private boolean   mIsAllowListener = true;
    private HideType  mHideType       = HideType.MARGIN;

    private Context mContext;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////                 构造函数                  //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public RefreshableTopView(Context context) {
        this(context, null);
    }

    public RefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////                 核心逻辑                  //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    AHTipView addTipView() {
        try {
            // The old tip is cleared so its pending auto-hide and animators cannot act after
            // removal, and in SCROLL_TO mode the parent's scroll is reset to 0.
            this.removeAllViews();
            if (this.mTipView != null) {
                this.mTipView.clear();
                this.mTipView = null;
                if (mHideType == HideType.SCROLL_TO) {
                    ViewGroup list = (ViewGroup) getParent();
                    if (list != null) {
                        list.scrollTo(0, 0);
                    }
                }
            }
            // A new tip is built on every call because a finished tip has released its animators.
            this.mTipView = new AHTipView(mContext);

            final int tipHeight = ScreenUtils.dpToPxInt(mContext, 36);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tipHeight);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            addView(mTipView, param);
            if (mHideType == HideType.SCROLL_TO) {
                // Pulls this view up by the 36dp tip height so the tip starts hidden; the cast
                // relies on setHideType having checked for margin params.
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                params.topMargin = -tipHeight;
                setLayoutParams(params);
                mTipView.setTipHideListener(new AHTipView.TipHideListener() {

                    @Override
                    public void onTipHide(int topMargin, boolean isOnFinish) {
                        ViewGroup list = (ViewGroup) getParent();
                        if (list != null) {
                            // topMargin goes from 0 to the 40dp hide distance, so the scroll moves
                            // from -36dp (tip shown) to +4dp, and the last frame snaps back to 0.
                            list.scrollTo(0, topMargin - tipHeight);
                            if (isOnFinish) {
                                list.scrollTo(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onTipShow() {
                        ViewGroup list = (ViewGroup) getParent();
                        if (list != null) {
                            // Scrolling to -36dp offsets the negative top margin and brings the
                            // tip into view; this repeats on every show frame.
                            list.scrollTo(0, -tipHeight);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the field is still returned and is null if the
            // failure came before the new tip was assigned.
            e.printStackTrace();
        }
        return mTipView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem) {
        if (mTipView != null && mIsAllowListener) {
            mTipView.onScroll(view, firstVisibleItem);
        }
    }

    public void onScrollHeader(float rawY) {
        // A smaller Y than on the previous call means the header is rising, and that hides the
        // tip.
        boolean isRisingUp = rawY < mLastY;
        mLastY = rawY;
        if (mTipView != null && mIsAllowListener) {
            mTipView.onPullHeader(isRisingUp);
        }
    }

    public void onPullHeader(){
        if (mTipView != null && mIsAllowListener) {
            // Unlike onScrollHeader, this hides without checking direction.
            mTipView.hide();
        }
    }

    void hideTipView() {
        if (mTipView != null) {
            mTipView.hide();
        }
    }

    public void removeScrollListener() {
        mIsAllowListener = false;
    }

    public boolean isVisible() {
        // Showing and hiding animations count as visible; only STATE_HIDE or no tip counts as
        // hidden.
        return mTipView != null && mTipView.getState() != AHTipView.ViewState.STATE_HIDE;
    }

    /**
     * Call before addTipView, which reads mHideType to decide how the tip is revealed and hidden.
     */
    public void setHideType(HideType type) {
        mHideType = type;
        if (type == HideType.SCROLL_TO) {
            ViewParent list = this.getParent();
            ViewGroup.LayoutParams params = this.getLayoutParams();
            //仅限于有父布局且使用MarginLayoutParams, 否则强制切换回 Margin模式
            if (list != null && params != null && params instanceof ViewGroup.MarginLayoutParams) {
                setBackgroundColor(getResources().getColor(R.color.ahlib_common_color09));
            } else {
                mHideType = HideType.MARGIN;
            }
        }
    }

    /**
     * MARGIN moves the tip by its own top margin; SCROLL_TO scrolls the parent instead.
     */
    public enum HideType {
        MARGIN, SCROLL_TO
    }

}
