/*
 * Draws a pinned copy of the current section's header over the top of the list while it scrolls,
 * using a PinnedListAdapter to tell which adapter positions are section headers and to build their
 * views. The view registers itself as its own scroll and item-click listener. onScroll picks or
 * rebuilds the pinned header and works out how far the next section header pushes it up, storing
 * this as an offset. dispatchDraw then paints the pinned header after the rows. Clicks are turned
 * into adapter positions by subtracting the list header count, then passed to
 * MyOnItemClickListener as either a section click or an item click.
 */
package com.veldadex.android.widgets.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedListView extends ListView  implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "CusPinnedHeaderListView";
    private SectionHeader currentSectionHeader;
    private SectionHeader nextSectionHeader;
    private PinnedListAdapter mAdapter;
    /**
     * Vertical shift of the pinned header, either zero or negative; set by onScroll and read by
     * dispatchDraw.
     */
    private int currentSectionHeaderOffset;
    private int headerCount;
    /**
     * Measure-spec modes from the last onMeasure; SectionHeader uses the width mode to measure
     * header views like the list's own rows.
     */
    private int mWidthMode;
    private int mHeightMode;

    private MyOnItemClickListener mOnItemClickListener; // OnItemClick事件的实现回调类接口
    private Context mContext;
    private boolean headerHide=false;

    public void setOnMyItemClickListener(MyOnItemClickListener className) {
        this.mOnItemClickListener = className;
    }

    /**
     * Turns off layout, push-up offset and drawing of the pinned header; onScroll still tracks
     * sections.
     */
    public void setHeaderHide(){
        this.headerCount=0;
        this.headerHide=true;
    }

    /**
     * 定义一个SectionHeader对象的内部类，它代表每一个section的header，也就是每一个section开始的地方
     */
    class SectionHeader {
        public View view;
        public int height;
        public int width;
        public int position;
        public String sectionName;

        public SectionHeader(View view, int position, String sectionName) {
            this.view = view;
            this.position = position;
            this.sectionName = sectionName;


            // The width is the list's measured width, so this needs onMeasure to have run; a
            // positive layout-param height is forced exactly, otherwise the view takes its natural
            // height.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            ViewGroup.LayoutParams p = view.getLayoutParams();
            int heightMeasureSpec;
            if (p != null && p.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            this.view.measure(widthMeasureSpec, heightMeasureSpec);// 要获取一个view的宽高，就需要先measure它
            this.height = this.view.getMeasuredHeight();
            this.width = this.view.getMeasuredWidth();
        }
    }

    public PinnedListView(Context mContext) {
        this(mContext,null);
    }

    public PinnedListView(Context mContext, AttributeSet mAttrs) {
        this(mContext, mAttrs,0);
    }

    public PinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only a PinnedListAdapter enables pinning; any other adapter leaves mAdapter unchanged.
        if (adapter instanceof PinnedListAdapter) {
            mAdapter = (PinnedListAdapter) adapter;
        }
        Log.d(TAG,"is my adapter null :"+(mAdapter==null));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Reset every scroll so a stale shift is never drawn once no header is pushing.
        currentSectionHeaderOffset = 0;
        headerCount=getHeaderViewsCount();
        // Positions below the list header count are list header views, so pinning starts only once
        // a real adapter row is first on screen; the subtraction turns list positions into adapter
        // positions.
        if (mAdapter!=null&&mAdapter.getCount()>0&&firstVisibleItem>=headerCount) {
            firstVisibleItem-=headerCount;
            View sectionHeaderView = null;
            // Finds the first section header among the visible rows; its child view's top decides
            // the push-up offset.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                if (mAdapter.isSectionHeader(i)) {
                    sectionHeaderView = getChildAt(i  - firstVisibleItem);
                    nextSectionHeader = new SectionHeader(mAdapter.getView(i, null, this), i, mAdapter.headerString(i));
                    break;
                }
            }

            // get current section view
            if (currentSectionHeader==null||!TextUtils.equals(currentSectionHeader.sectionName, mAdapter.headerString(firstVisibleItem))) {
                currentSectionHeader = new SectionHeader(mAdapter.getSectionHeaderView(firstVisibleItem, null, this), firstVisibleItem, mAdapter.headerString(firstVisibleItem));
                if (!headerHide) {
                    // The view is never attached to a parent, so it must be laid out by hand
                    // before draw can render it.
                    currentSectionHeader.view.layout(0, 0, currentSectionHeader.width, currentSectionHeader.height);
                }
            }

            //now set the sectionOffset
            if (sectionHeaderView != null) {
                // While the next header's top is inside the pinned header's height, the pinned one
                // is pushed up. Example: height 40, next top 25 gives offset -15, so the pinned
                // header's bottom meets the incoming header.
                if (sectionHeaderView.getTop() >= 0 && currentSectionHeader != null && sectionHeaderView.getTop() < currentSectionHeader.height
                        &&!headerHide) {
                    currentSectionHeaderOffset = sectionHeaderView.getTop() - (currentSectionHeader.height);
                    Log.d(TAG,"move current section header view");
                }
                invalidate();
            }

        }else{
            currentSectionHeader=null;
            nextSectionHeader=null;
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned header sits on top of them.
        super.dispatchDraw(canvas);
        if (currentSectionHeader != null&&!headerHide) {
            canvas.save();
            canvas.translate(0, currentSectionHeaderOffset);
            // Clipping to the header's own bounds keeps the drawing in a strip of its measured
            // size.
            canvas.clipRect(0, 0, currentSectionHeader.width, currentSectionHeader.height);
            currentSectionHeader.view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        headerCount=getHeaderViewsCount();
        // Callbacks receive adapter positions; a tap on a list header view yields a negative
        // position.
        position-=headerCount;
        if (mAdapter != null && mAdapter.isSectionHeader(position)) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onSectionClick(parent, view, position, id);
        } else {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onSectionItemClick(parent, view, position, id);
        }
    }

    /**
     * 点击事件监听接口
     */
    public interface MyOnItemClickListener {
        public void onSectionClick(AdapterView<?> parent, View view, int position, long id);
        public void onSectionItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
