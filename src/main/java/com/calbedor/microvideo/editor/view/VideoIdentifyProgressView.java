/*
 * Shows a horizontal strip of video thumbnails in a RecyclerView whose adapter shares this view's
 * bitmap list. setThumbnailData refreshes the strip by rewriting that list in place and notifying
 * the adapter. setProgressLayoutSize sizes each thumbnail to an eighth of the given width and
 * gives the adapter half-screen header and footer widths. It must run before
 * getSingleThumbnailWidth returns anything useful, since that method reads the stored width.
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
import com.calbedor.microvideo.editor.VideoIdentifyThumbnailAdapter;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class VideoIdentifyProgressView extends FrameLayout {

    //视图中部固定显示的缩略图数量8
    public final static float FIX_THUMB_COUNT_IN_MIDDLE = 8.0f;

    /**
     * 根布局，可以根据需要去获取
     */
    private View mRootView;
    private Context mContext;
    private int mScreenWidth;
    private LinearLayoutManager mLinearLayoutManager;

    //图片列表控件
    private RecyclerView mRecyclerView;
    //图片集合
    private List<Bitmap> mThumbnailList = new ArrayList<Bitmap>();

    private int mViewWidth;
    private int mViewHeight;

    private VideoIdentifyThumbnailAdapter mThumbnailAdapter;

    public VideoIdentifyProgressView(Context context) {
        super(context);
        init(context);
    }

    public VideoIdentifyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoIdentifyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and hands the adapter mThumbnailList itself. Later
     * updates must therefore change that list rather than replace it.
     */
    private void init(Context context){
        mContext = context;
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_editor_identify_progress, this);
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.rv_video_clip_thumbnail);
        mLinearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mThumbnailAdapter = new VideoIdentifyThumbnailAdapter(mContext, mThumbnailList);
        mRecyclerView.setAdapter(mThumbnailAdapter);
    }

    //根据外层的宽度设置单个缩略图的宽度，头尾各留出半屏宽度
    public void setProgressLayoutSize(int viewWidth) {
        // Stored first because getSingleThumbnailWidth reads it. For example, a viewWidth of 800
        // gives 100 px thumbnails, and a 1080 px screen gives 540 px header and footer widths.
        mViewWidth = viewWidth;
        int headerViewWidth = mScreenWidth / 2;
        int footerViewWidth = mScreenWidth / 2;
        mThumbnailAdapter.setSingleThumbViewWidth(getSingleThumbnailWidth());
        mThumbnailAdapter.setHeaderWidth(headerViewWidth);
        mThumbnailAdapter.setFooterWidth(footerViewWidth);
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(int height){
        mViewHeight = height;
    }

    public void setThumbnailData(List<Bitmap> bitmapList){
        if(bitmapList!=null){
            List<Bitmap> finalBitmapList = new ArrayList<Bitmap>();
            // One to seven bitmaps are padded to exactly eight by repeating the last one, so 3
            // inputs gain 5 copies. An empty list, or a list of eight or more, passes through
            // unchanged.
            if (bitmapList != null && bitmapList.size() > 0 && bitmapList.size() < FIX_THUMB_COUNT_IN_MIDDLE) {
                finalBitmapList.addAll(bitmapList);
                int padding = (int)FIX_THUMB_COUNT_IN_MIDDLE - bitmapList.size();
                Bitmap lastBitmap = bitmapList.get(bitmapList.size() - 1);
                for (int i = 0; i < padding; i++) {
                    finalBitmapList.add(Bitmap.createBitmap(lastBitmap));
                }
            } else {
                finalBitmapList.addAll(bitmapList);
            }

            // Cleared and refilled rather than reassigned, so the adapter, which holds this same
            // list, sees the new items.
            mThumbnailList.clear();
            mThumbnailList.addAll(finalBitmapList);
            mThumbnailAdapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    public void scrollToHeader(){
        mRecyclerView.scrollToPosition(0);
    }

    public void scrollToFooter(){
        // Scrolls to the last adapter position, or to 0 when the adapter is empty.
        mRecyclerView.scrollToPosition(mThumbnailAdapter.getItemCount() > 0 ? mThumbnailAdapter.getItemCount() - 1 : 0);
    }

    public int getThumbnailCount(){
        // Returns the adapter count less two, which is negative while the adapter reports fewer
        // than two items.
        return mThumbnailAdapter.getItemCount() - 2;
    }

    public int getHeaderViewWidth(){
        return mThumbnailAdapter != null ? mThumbnailAdapter.getHeaderWidth() : 0;
    }

    public int getFooterViewWidth(){
        return mThumbnailAdapter != null ? mThumbnailAdapter.getFooterWidth() : 0;
    }

    public int getSingleThumbnailWidth() {
        // Rounded eighth of the stored width; for example, 1004 px gives 125.5, which rounds to
        // 126.
        return Math.round(mViewWidth / FIX_THUMB_COUNT_IN_MIDDLE);
    }

    public ViewGroup getParentView(){
        // Inflating with this view as root returns that root, so this is the view itself.
        return (ViewGroup)mRootView;
    }

}
