/*
 * Draws a fixed-width strip of video thumbnails, loaded by an inner LvMultiThumbnailSequenceView,
 * and overlays translucent masks with dashed borders on the parts before trim-in and after
 * trim-out, plus a white rounded playhead on top. Times map linearly to pixels across
 * mGalleryLength using mOriginVideoDurationMs, so the duration must be non-zero before drawing or
 * the trim positions are not finite. Touches move the playhead, turn its x back into a time
 * through updateVideoProgress, and report it via VideoProgressSeekListener, with isEnd true only
 * on release or cancel. Playback drives the other direction through setIndicatorByPlayProgress.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;

public class VideoThumbnailsGallery extends FrameLayout {

    /**
     * 缩略图固定数量
     */
    public static final int FIX_THUMBNAIL_COUNT = 10;
    private LvMultiThumbnailSequenceView mGalleryView;      // 缩略内容窗体

    private long mOriginVideoDurationMs;
    private long mTotalDurationMs;
    private long mVideoTrimIn;
    private long mVideoTrimOut;
    private long mCurrentTimeUs;
    /**
     * Left edge of the playhead in pixels; touch handling keeps it between 0 and the width minus
     * mIndicatorWidth.
     */
    private float mIndicatorStartPos;
    private int mIndicatorWidth;
    private int mGalleryHeight;
    /**
     * Strip width in pixels, used for all time-to-pixel mapping. It defaults to the screen width
     * minus twice the gallery margin.
     */
    private int mGalleryLength;
    private boolean mCanSeekIndicator = true;
    private boolean mGrapFrameByHardwareDecode = true;
    private float mDashGapWidth; // 粗实线结束到空白处的距离
    private float mDashLineWidth; // 粗实线的长度
    private float mDashLineStrokeWidth; // 粗实线的宽度
    private Paint mMaskPaint;
    private Paint mIndicatorPaint;
    private Paint mMiddleDashLinePaint;
    private Path mPath;
    private boolean isApplyMultiClipThumb; //是否是拼接视频缩略图

    private VideoProgressSeekListener mVideoProgressSeekListener;

    public interface VideoProgressSeekListener{
        public void onVideoProgressSeek(long time, boolean isEnd);
    }

    public VideoThumbnailsGallery(Context context) {
        super(context);
        initView(context);
    }

    public VideoThumbnailsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoThumbnailsGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mGalleryHeight = getResources().getDimensionPixelOffset(R.dimen.lv_video_thumb_gallery_height);
        mIndicatorWidth = (int)ScreenUtils.dp2px(getContext(),3);

        mDashGapWidth = getResources().getDimension(R.dimen.littleav_clip_dash_gap_width);
        mDashLineWidth = getResources().getDimension(R.dimen.littleav_clip_dash_line_width);
        mDashLineStrokeWidth = getResources().getDimension(R.dimen.littleav_clip_dash_line_height);
        mGalleryLength = getGalleryWidth(context);
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(getResources().getColor(
                R.color.littleav_clip_range_sliding_middle_color));

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setColor(Color.WHITE);

        mMiddleDashLinePaint = new Paint();
        mMiddleDashLinePaint.setAntiAlias(true);
        mMiddleDashLinePaint.setStyle(Paint.Style.STROKE);
        mMiddleDashLinePaint.setColor(getResources().getColor(R.color.littleav_poster_clip_chunk_dash_line_color));
        mMiddleDashLinePaint.setStrokeWidth(mDashLineStrokeWidth);
        mMiddleDashLinePaint.setPathEffect(new DashPathEffect(new float[]{mDashLineWidth, mDashGapWidth}, 0));
        mPath = new Path();


        View view = LayoutInflater.from(context).inflate(R.layout.video_thumbnail_gallery, this);
        mGalleryView = (LvMultiThumbnailSequenceView) view.findViewById(R.id.poster_thumbnails_holder);

        // Deferred to the message queue so that trim and duration values set right after
        // construction are in place when the playhead is first placed at trim-in.
        post(new Runnable() {
            @Override
            public void run() {
                setIndicatorPos(getTrimInPos());
            }
        });

        setListeners();
        // A ViewGroup is flagged by default to skip drawing itself; clearing the flag lets
        // invalidate calls redraw this view.
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the masks, dashes and playhead paint over the thumbnails.
        super.dispatchDraw(canvas);
        mPath.reset();
        // Vertical inset that centres the masks on the inner gallery. For example, a 60 px view
        // around a 50 px gallery leaves 5 px above and below.
        int shadowTopHeight = (int)((1.0f * (getHeight() - mGalleryView.getHeight())) / 2.0f);
        // The left mask appears only when trimming starts after zero. Its dashed rectangle is
        // inset by the stroke width so the line stays inside the masked area.
        if (mVideoTrimIn != 0) {
            canvas.drawRect(0, shadowTopHeight, getTrimInPos(), getHeight() - shadowTopHeight, mMaskPaint);
            //保证线不超出区域，非中轴对齐
            mPath.moveTo(mDashLineStrokeWidth, mDashLineStrokeWidth + shadowTopHeight);
            mPath.lineTo(getTrimInPos(), mDashLineStrokeWidth + shadowTopHeight);
            mPath.lineTo(getTrimInPos(), getHeight() - mDashLineStrokeWidth - shadowTopHeight);
            mPath.lineTo(mDashLineStrokeWidth, getHeight() - mDashLineStrokeWidth - shadowTopHeight);
            mPath.lineTo(mDashLineStrokeWidth, shadowTopHeight + mDashLineStrokeWidth);
            canvas.drawPath(mPath, mMiddleDashLinePaint);
        }
        // The right mask runs from the trim-out pixel to the end of the strip whenever trim-out
        // differs from the full duration.
        if (mVideoTrimOut != mOriginVideoDurationMs) {
            canvas.drawRect(getTrimOutPos(), shadowTopHeight,
                    mGalleryLength, getHeight() - shadowTopHeight, mMaskPaint);

            //保证线不超出区域，非中轴对齐
            mPath.reset();
            mPath.moveTo(getTrimOutPos() + mDashLineStrokeWidth, mDashLineStrokeWidth + shadowTopHeight);
            mPath.lineTo(mGalleryLength -mDashLineStrokeWidth, mDashLineStrokeWidth + shadowTopHeight);
            mPath.lineTo(mGalleryLength -mDashLineStrokeWidth, getHeight() - mDashLineStrokeWidth - shadowTopHeight);
            mPath.lineTo(getTrimOutPos() + mDashLineStrokeWidth, getHeight() - mDashLineStrokeWidth - shadowTopHeight);
            mPath.lineTo(getTrimOutPos() + mDashLineStrokeWidth, mDashLineStrokeWidth + shadowTopHeight);
            canvas.drawPath(mPath, mMiddleDashLinePaint);
        }

        // The playhead spans the full view height, not just the gallery, and its corners are
        // rounded by its own width.
        RectF rect = new RectF(mIndicatorStartPos, 0, mIndicatorStartPos + mIndicatorWidth, getHeight());
        canvas.drawRoundRect(rect, mIndicatorWidth, mIndicatorWidth, mIndicatorPaint);
    }

    public float getTrimInPos() {
        // For example, a 1000 px strip with trim-in 2000 and duration 10000 gives 200 px; trim-out
        // uses the same scale.
        return 1.0f * mGalleryLength * mVideoTrimIn / mOriginVideoDurationMs;
    }

    public float getTrimOutPos() {
        return 1.0f * mGalleryLength * mVideoTrimOut / mOriginVideoDurationMs;
    }

    public void updateVideoProgress(float xPos) {
        // Usable travel is the strip minus the playhead width, so the playhead's left edge at that
        // maximum means the end of the video. The zero check avoids dividing by zero.
        float maxIndicatorPos = mGalleryLength - mIndicatorWidth;
        if (maxIndicatorPos == 0) {
            return;
        }

        // For example, strip 1003, playhead 3, x 500 and duration 10000 give 500/1000*10000 =
        // 5000, kept in the duration's units for the listener.
        mCurrentTimeUs = (long)(1.0f * xPos / maxIndicatorPos * mOriginVideoDurationMs);
    }


    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }

    public void resetIndicator() {
        mIndicatorStartPos = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanSeekIndicator()) {
            // All three gesture phases move the playhead the same way. Only the seek's isEnd flag
            // differs, and changePosterIndicatorByTouch decides it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changePosterIndicatorByTouch(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    changePosterIndicatorByTouch(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    changePosterIndicatorByTouch(event);
                    break;

                default:
                    break;
            }
            // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch, so child views never receive events and the strip always handles
        // them itself.
        return true;
    }

    private void changePosterIndicatorByTouch(MotionEvent event){
        // Clamped against the view's measured width, not mGalleryLength, so the time mapping below
        // assumes the two match.
        mIndicatorStartPos = event.getX();
        if (mIndicatorStartPos < 0) {
            mIndicatorStartPos = 0;
        }
        if (mIndicatorStartPos > this.getWidth() - mIndicatorWidth) {
            mIndicatorStartPos = this.getWidth() - mIndicatorWidth;
        }

        updateVideoProgress(mIndicatorStartPos);

        // Multi-clip mode reports the seek before redrawing, while single-clip mode redraws first.
        // Both send isEnd true only on ACTION_UP or ACTION_CANCEL.
        if(isApplyMultiClipThumb){
            if (MotionEvent.ACTION_UP == event.getAction()
                    || MotionEvent.ACTION_CANCEL == event.getAction()) {
                updateSeek(true);
            } else {
                updateSeek(false);
            }
            LvLog.d("VideoThumbnailsGallery","invalidate indicator 1");
            invalidate();
        }else {
            LvLog.d("VideoThumbnailsGallery","invalidate indicator 2");
            invalidate();
            if (MotionEvent.ACTION_UP == event.getAction()
                    || MotionEvent.ACTION_CANCEL == event.getAction()) {
                updateSeek(true);
            } else {
                updateSeek(false);
            }
        }
    }



    public void updateSeek(boolean isStop) {
        if (mVideoProgressSeekListener != null) {
            // Sends the time last computed by updateVideoProgress, so callers must update that
            // time first.
            mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeUs, isStop);
        }
    }

    public void setOriginVideoDurationMs(long originVideoDurationMs) {
        mOriginVideoDurationMs = originVideoDurationMs;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        mTotalDurationMs = totalDurationMs;
    }

    public static float getSingleThumbnailWidth(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_width);
    }

    public static float getSingleThumbnailHeight(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_height);
    }

    public static int getGalleryWidth(Context context) {
        // Screen width less the margin on each side, truncated to whole pixels.
        return (int) (ScreenUtils.getScreenWidth(context)
                - context.getResources().getDimension(R.dimen.video_thumbnail_gallery_margin) * 2.0f);
    }

    public float getIndicatorPos() {
        return mIndicatorStartPos;
    }

    public void setIndicatorPos(float indicatorPos) {
        // Not clamped, unlike positions set by touch.
        mIndicatorStartPos = indicatorPos;
        invalidate();
    }

    public void setVideoTrimInTime(long videoTrimIn) {
        mVideoTrimIn = videoTrimIn;
    }

    public void setVideoTrimOutTime(long videoTrimOut) {
        mVideoTrimOut = videoTrimOut;
    }

    public void setIndicatorByPlayProgress(long progress) {
        float maxIndicatorPos = mGalleryLength - mIndicatorWidth;
        if (maxIndicatorPos == 0) {
            return;
        }

        // Progress past the duration is pinned to the end so the playhead cannot pass the usable
        // travel. For example, progress 5000 of 10000 on a 1000 px travel places it at 500.
        if (progress > mOriginVideoDurationMs) {
            progress = mOriginVideoDurationMs;
        }
        mIndicatorStartPos = 1.0f * progress / mOriginVideoDurationMs * maxIndicatorPos;
        invalidate();
    }


    public void loadThumbnailsAsync(String filePath, long startMsec, long endMsec, long thumbSpanMs, boolean isLocal, boolean needCache) {
        // Scrolling is disabled so the fixed ten thumbnails stay laid across mGalleryLength.
        mGalleryView.setScrollEnabled(false);
        mGalleryView.setOnelineStandardWidth(mGalleryLength);
        mGalleryView.setGrapFrameByHardwareDecode(mGrapFrameByHardwareDecode);
        // Millisecond arguments are multiplied by 1000, so the loader receives microseconds; null
        // is passed as the first argument.
        mGalleryView.loadVideoClipThumbnailAsync(
                null, filePath, mGalleryLength
                , FIX_THUMBNAIL_COUNT, startMsec * 1000, endMsec * 1000, thumbSpanMs * 1000, isLocal, needCache);
    }


    public void loadMultiClipThumbnailsAsync(ArrayList<LvVideo> riVideos, long startMsec, long endMsec) {
        mGalleryView.setOnelineStandardWidth(mGalleryLength);
        mGalleryView.setGrapFrameByHardwareDecode(mGrapFrameByHardwareDecode);
        // Same unit conversion as the single-file path, but scrolling is left as already
        // configured.
        mGalleryView.loadMultiClipThumbnailsAsync(riVideos, startMsec * 1000, endMsec * 1000, FIX_THUMBNAIL_COUNT);
    }
    public void setGalleryLength(int galleryLength) {
        // Redraws because every mask and trim pixel derives from this length. Thumbnails already
        // loaded are not reloaded here.
        mGalleryLength = galleryLength;
        invalidate();
    }

    public void setGalleryHeight(int height) {
        // Changes only the inner gallery's height; the masks follow it through the inset computed
        // in dispatchDraw.
        ViewGroup.LayoutParams lp = mGalleryView.getLayoutParams();
        lp.height = height;
        mGalleryView.setLayoutParams(lp);
    }

    public boolean isCanSeekIndicator() {
        return mCanSeekIndicator;
    }

    public void setCanSeekIndicator(boolean canSeekIndicator) {
        this.mCanSeekIndicator = canSeekIndicator;
    }

    public void setGrapFrameByHardwareDecode(boolean grapFrameByHardwareDecode) {
        this.mGrapFrameByHardwareDecode = grapFrameByHardwareDecode;
    }


    private void setListeners() {
    }

    public void dispose(){
        if(mGalleryView!=null){
            // Passes resource release to the inner thumbnail view.
            mGalleryView.dispose();
        }
    }

    public void cancelGrapFrame(){
        mGalleryView.cancelGrapTask();
    }

    public void setApplyMultiClipThumb(boolean applyMultiClipThumb) {
        // Affects only the order of seek notification and redraw in changePosterIndicatorByTouch.
        isApplyMultiClipThumb = applyMultiClipThumb;
    }
}
