/*
 * Shows a row of exactly eight video thumbnails with a draggable indicator over it, and turns
 * touch or indicator positions into a playback time reported to a seek listener. setThumbnails
 * pads or trims the bitmaps to eight, then a posted runnable builds the ImageViews and sizes and
 * bounds the indicator from mGalleryLength. Touches on the frame and position callbacks from the
 * indicator both go through updateVideoProgress, which scales an x offset by the gallery width and
 * total duration, then through updateSeek, which throttles listener calls. setGalleryWidth,
 * setTotalDurationMs and hideIndicator must be called before setThumbnails' posted work runs and
 * before seeking, or the layout and times use zeros.
 */
package com.calbedor.microvideo.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.view.ThumbnailIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频画廊
 */
public class ScrollVideoThumbnailsGallery extends FrameLayout implements View.OnTouchListener, ThumbnailIndicator.OnPositionChangedListener {

    /**
     * Number of slots in the strip; setThumbnails always hands addThumbnailImage exactly this many
     * bitmaps, and each slot's width is the gallery width divided by it.
     */
    public static final int FIX_THUMBNAIL_COUNT = 8;
    private LinearLayout mGalleryView;
    private ThumbnailIndicator mPosterIndicator;
    /**
     * Last computed seek time, in the same unit as mTotalDurationMs; updateSeek re-sends it
     * unchanged, so move events without a new position repeat the previous value.
     */
    private long mCurrentTimeUs;
    private long mTotalDurationMs;
    private VideoProgressSeekListener mVideoProgressSeekListener;
    private float offset;
    private int mThumbnailWidth;
    /**
     * Pixel width used both to size thumbnails and to map x to time; while it is 0,
     * updateVideoProgress does nothing.
     */
    private float mGalleryLength;
    /**
     * Wall-clock time of the last listener call, used by updateSeek to throttle.
     */
    private long lastTime;
    /**
     * Minimum gap in milliseconds between throttled seek calls; the gap must be strictly greater
     * than this to pass.
     */
    private static long UPDATE_INTERVAL = 500;
    /**
     * Read only inside the posted runnable, so it must be set before that runnable runs to take
     * effect.
     */
    private boolean ifHideIndicator;
    private Context context;

    public ScrollVideoThumbnailsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ScrollVideoThumbnailsGallery(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ScrollVideoThumbnailsGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化时的View
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scroll_video_thumbnail_gallery, this);
        mGalleryView = (LinearLayout) findViewById(R.id.poster_thumbnails_holder);
        mPosterIndicator = (ThumbnailIndicator) findViewById(R.id.poster_indicator);
        mPosterIndicator.setOnPositionChangedListener(this);
        this.setOnTouchListener(this);
    }

    /**
     * 本地视频的图片
     *
     * @param thumbnails
     */
    public void setThumbnails(List<Bitmap> thumbnails) {
        // Null or empty input leaves the current thumbnails in place.
        if (thumbnails == null || thumbnails.isEmpty())
            return;

        List<Bitmap> fixThumnailsbitmap = new ArrayList<Bitmap>();
        // Fewer than eight: the last bitmap is repeated, e.g. 3 inputs give those 3 plus 5 bitmaps
        // made from the third.
        if (thumbnails.size() < FIX_THUMBNAIL_COUNT) {
            fixThumnailsbitmap.addAll(thumbnails);
            Bitmap lastbitmap = thumbnails.get(thumbnails.size() - 1);
            int needCount = FIX_THUMBNAIL_COUNT - thumbnails.size();
            for (int index = 0; index < needCount; index++) {
                fixThumnailsbitmap.add(Bitmap.createBitmap(lastbitmap));
            }
        } else if (thumbnails.size() > FIX_THUMBNAIL_COUNT) {
            // More than eight: only the first eight are kept and the rest are ignored.
            for (int fixcount = 0; fixcount < FIX_THUMBNAIL_COUNT; fixcount++) {
                fixThumnailsbitmap.add(thumbnails.get(fixcount));
            }
        } else {
            fixThumnailsbitmap.addAll(thumbnails);
        }
        addThumbnailImage(fixThumnailsbitmap);
    }

    /**
     * add the thumbnails for the gallery ,会根据图片数量来计算宽度
     *
     * @param bitmaps
     */
    private void addThumbnailImage(final List<Bitmap> bitmaps) {
        // Deferred with post so it runs on the UI thread after the view has a chance to be laid
        // out; the indicator's left margin reads mGalleryView.getLeft(), which is only meaningful
        // after layout.
        this.post(new Runnable() {

            @Override
            public void run() {
                final int count = bitmaps.size();
                mGalleryView.removeAllViews();

                // For example, an 800 px gallery gives 100 px per slot; this value sizes the
                // indicator, not the images.
                mThumbnailWidth = (int) (mGalleryLength / FIX_THUMBNAIL_COUNT);
                int height = (int) context.getResources().getDimension(R.dimen.video_thumbnail_height);

                for (int index = 0; index < count; index++) {
                    ImageView mGalleryImage = new ImageView(getContext());
                    mGalleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mGalleryImage.setImageBitmap(bitmaps.get(index));
                    // Width 0 with weight 1 makes the row split its width evenly among the images.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            height, 1);
                    mGalleryImage.setLayoutParams(params);
                    mGalleryView.addView(mGalleryImage);
                    mGalleryView.requestLayout();

                }

                //是否显示指示器
                if (!ifHideIndicator) {
                    ViewGroup.MarginLayoutParams indicatorParams = (ViewGroup.MarginLayoutParams) mPosterIndicator.getLayoutParams();
                    indicatorParams.width = mThumbnailWidth;
                    indicatorParams.height = height;
                    indicatorParams.leftMargin = mGalleryView.getLeft();
                    mPosterIndicator.setLayoutParams(indicatorParams);

                    // Limits the indicator's horizontal travel to the gallery span, from its left
                    // edge to left plus mGalleryLength.
                    mPosterIndicator.setXScrollLimit(indicatorParams.leftMargin, (int) (indicatorParams.leftMargin + mGalleryLength));
                    mPosterIndicator.setVisibility(ThumbnailIndicator.VISIBLE);
                }

            }
        });
    }


    /**
     * @param xPos the seek x-axis
     */
    private void updateVideoProgress(float xPos) {
        if (mGalleryLength == 0)
            return;
        // Linear mapping: xPos 200 on an 800 px gallery with total 10000 gives 2500.
        mCurrentTimeUs = (long) (xPos / mGalleryLength * mTotalDurationMs);
    }


    public interface VideoProgressSeekListener {
        public void onVideoProgressSeek(long currentTimeUs);
    }


    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position of the press relative to the indicator's right edge; changeLayoutParams
                // moves the indicator and returns the position actually used.
                float xPos = event.getRawX() - mPosterIndicator.getLeft() - mPosterIndicator.getWidth();
                // 获取按下位置
                xPos = mPosterIndicator.changeLayoutParams((int) xPos);// 修改指示器展示效果
                // Subtracting the left scroll limit makes the position relative to the start of
                // the gallery before it is scaled to time.
                updateVideoProgress(xPos - mPosterIndicator.getXScrollLeftLimit());
                // A press always notifies, bypassing the throttle.
                updateSeek(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves only re-send the current time, subject to the throttle; new positions
                // arrive through onPositionChanged.
                updateSeek(false);
                break;

            default:
                break;
        }

        // Consuming the down event is what makes the view keep receiving the following move
        // events.
        return true;
    }


    /**
     * 设置播放器播放位置
     *
     * @param ifUpdateAnyway 是否随意刷新位置
     */
    private void updateSeek(boolean ifUpdateAnyway) {

        long currentTime = System.currentTimeMillis();
        // For example, with a last call at 1000 ms, a call at 1400 ms is skipped because 400 ≤
        // 500, and one at 1501 ms passes.
        if (!ifUpdateAnyway && UPDATE_INTERVAL >= (currentTime - lastTime))
            return;
        lastTime = currentTime;

        if (mVideoProgressSeekListener != null) {
            mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeUs);
        }
    }


    @Override
    public void onPositionChanged(float x) {
        offset = (x - context.getResources().getDimension(R.dimen.video_thumbnail_width));
        // The indicator's x is scaled to time as given, without the left-limit subtraction the
        // touch path applies.
        updateVideoProgress(x);
        updateSeek(false);
    }


    @Override
    public void onChangeComplete() {
        // Forcing a seek when the drag ends makes sure the final position is reported even if it
        // falls inside the throttle window.
        updateSeek(true);

    }


    public void hideIndicator(boolean ifHideIndicator) {
        this.ifHideIndicator = ifHideIndicator;
    }


    public void setTotalDurationMs(long totalDuration) {
        this.mTotalDurationMs = totalDuration;
    }

    /**
     * @return 单个缩略图宽度
     */
    public static float getSingleThumbnailWidth(Context context) {
        return context.getResources().getDimension(
                R.dimen.video_thumbnail_width);
    }

    /**
     * @return 单个缩略图高度
     */
    public static float getSingleThumbnailHeight(Context context) {
        return context.getResources().getDimension(
                R.dimen.video_thumbnail_height);
    }


    /**
     * @return 整个画廊宽度
     */
    public float getGalleryWidth() {
        return mGalleryLength;
    }

    /**
     * Must be non-zero before thumbnails are laid out and before seeking, since both layout and
     * time mapping divide by or scale with it.
     */
    public void setGalleryWidth(float galleryWidth) {
        this.mGalleryLength = galleryWidth;
    }

    public ThumbnailIndicator getmPosterIndicator() {
        return mPosterIndicator;
    }

    public void setmPosterIndicator(ThumbnailIndicator mPosterIndicator) {
        this.mPosterIndicator = mPosterIndicator;
    }


}
