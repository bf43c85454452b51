/*
 * A horizontal strip of video thumbnails in a FrameLayout, with an overlay layer that can block
 * dragging. setProgressLayoutSize must run before thumbnails are laid out. It splits the control
 * width into FIX_THUMB_COUNT_IN_MIDDLE equal thumbnail widths and gives the adapter equal header
 * and footer widths that centre the strip on screen. setThumbnailData refills the list the adapter
 * was built with and then notifies it. Controllers read the header width, footer width, thumbnail
 * count and thumbnail width to turn scroll pixels into positions.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.VideoClipThumbnailAdapter;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频剪辑时间轴
 */
@Deprecated
public class VideoClipProgressView extends FrameLayout {
    public static final int TYPE_SCROLL = 1;   // 滑动类型
    public static final int TYPE_PLAY = 2;     // 自动播放类型
    /**
     * Number of thumbnails that exactly fill the control width. It is a float so the division in
     * getSingleThumbnailWidth keeps its fraction before rounding. It is also the padding target in
     * setThumbnailData.
     */
    public static final float FIX_THUMB_COUNT_IN_MIDDLE = 8.0f;  // the thumbnail count in middle
    /**
     * Passed on to the adapter by setCurrentType; starts as TYPE_SCROLL.
     */
    private int mCurrentType = TYPE_SCROLL;

    private Context mContext;
    private View mRootView;                                     // root view
    /**
     * Hidden when dragging is enabled and shown when it is disabled, see setProgressDragEnable.
     */
    private View mDisableLayer;                                 // cover the progressbar, used for disable drag

    private int mViewWidth;                                     // 控件的宽度
    private int mViewHeight;                                    // 控件高度
    private int mScreenWidth;                                   // 屏幕宽度

    // 视频缩略图的展示列表
    private RecyclerView mRecyclerView;                        // video thumbnail
    private LinearLayoutManager mLinearLayoutManager;          // 布局
    private VideoClipThumbnailAdapter mThumbnailAdapter;

    // thumbnail data
    private List<Bitmap> mThumbnailList = new ArrayList<>();    // 缩略图数据

    public VideoClipProgressView(Context context) {
        super(context);
        init(context);
    }

    public VideoClipProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoClipProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated into this view itself, so the lookups below search this view's own
     * children. The adapter gets mThumbnailList, which setThumbnailData later clears and refills
     * instead of replacing.
     */
    private void init(Context context) {
        mContext = context;
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_video_clip_progress, this);

        mDisableLayer = mRootView.findViewById(R.id.iv_video_progress_disable_layer);
        // 1.缩略图展示
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_video_clip_thumbnail);
        // Horizontal orientation makes the thumbnails scroll sideways as a timeline.
        mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置RecycleView 布局
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 设置RecycleView适配器
        mThumbnailAdapter = new VideoClipThumbnailAdapter(mContext, mThumbnailList);
        mRecyclerView.setAdapter(mThumbnailAdapter);
    }

    /**
     * 设置控件的宽度
     *
     * @param width
     */
    public void setProgressLayoutSize(int width) {
        // Example: screen 1080 and width 800 give a margin of 140 and a thumbnail width of 100, so
        // eight thumbnails fill 140..940. Until this runs, mViewWidth is 0 and
        // getSingleThumbnailWidth returns 0.
        mViewWidth = width;
        int marginValue = (mScreenWidth - width) / 2;
        mThumbnailAdapter.setSingleThumbViewWidth(getSingleThumbnailWidth());
        mThumbnailAdapter.setHeaderWidth(marginValue);
        mThumbnailAdapter.setFooterWidth(marginValue);
        mThumbnailAdapter.setFooterPlayWidth(mScreenWidth);
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(int height) {
        mViewHeight = height;
    }

    /**
     * 外部使用
     * 设置thumbnail的数据模型，不足固定数量时用最后一张缩略图的副本补齐
     *
     * @param thumbnailList              当前的缩略图List
     */
    public void setThumbnailData(List<Bitmap> thumbnailList) {
        // A null list leaves the current thumbnails untouched. An empty list takes the else branch
        // and clears the strip.
        if (thumbnailList == null ) {
            return;
        }
        ArrayList<Bitmap> tempList = new ArrayList<>();
        // Example: with 3 bitmaps, 5 copies of the third one are appended, giving 8. A list of 8
        // or more is kept as it is.
        if ((thumbnailList.size() > 0) && (thumbnailList.size() < FIX_THUMB_COUNT_IN_MIDDLE)) {
            tempList.addAll(thumbnailList);
            int insertCount = (int)FIX_THUMB_COUNT_IN_MIDDLE - thumbnailList.size();
            // fetch the last bitmap
            Bitmap lastBitmap = thumbnailList.get(thumbnailList.size() - 1);
            for (int i = 0;i < insertCount ; i++) {
                tempList.add(Bitmap.createBitmap(lastBitmap));
            }
        } else {
            tempList.addAll(thumbnailList);
        }

        // The same list object is cleared and refilled, and then the adapter is told to rebind.
        mThumbnailList.clear();
        mThumbnailList.addAll(tempList);
        mThumbnailAdapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Stores the type, pushes it to the adapter and rebinds every item.
     */
    public void setCurrentType(int type) {
        mCurrentType = type;
        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setCurrentType(type);
            mThumbnailAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToHeader() {
        mRecyclerView.scrollToPosition(0);
    }

    public void scrollToFooter() {
        // Scrolls to the last adapter position, or to 0 when the adapter is empty.
        mRecyclerView.scrollToPosition(mThumbnailAdapter.getItemCount() > 0 ? mThumbnailAdapter.getItemCount() - 1 : 0);
    }

    /**
     * 获取缩略图个数（不含头部和尾部）
     *
     * @return 缩略图个数
     */
    public int getThumbnailCount() {
        // Removes the header and footer items from the adapter count. The controller multiplies
        // this by getSingleThumbnailWidth to get the scrollable strip length.
        return mThumbnailAdapter.getItemCount() - 2;
    }

    /**
     * get the header view width
     *
     * @return
     */
    public int getHeaderViewWidth() {
        if (mThumbnailAdapter != null) {
            return mThumbnailAdapter.getHeaderWidth();
        }

        return 0;
    }

    public int getFooterViewWidth() {
        if (mThumbnailAdapter != null) {
            return mThumbnailAdapter.getFooterWidth();
        }

        return 0;
    }

    public void setProgressDragEnable(boolean enable) {
        mDisableLayer.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取单个缩略图像素的宽度（控件宽度按固定缩略图数量等分）
     *
     * @return    缩略图的宽度
     */
    public int getSingleThumbnailWidth() {
        // Example: width 800 gives 100, and width 750 gives round(93.75) = 94.
        return Math.round(mViewWidth / FIX_THUMB_COUNT_IN_MIDDLE);
    }

    public ViewGroup getParentView() {
        return (ViewGroup) mRootView;
    }
}
