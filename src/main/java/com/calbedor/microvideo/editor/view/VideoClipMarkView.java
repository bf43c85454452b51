/*
 * Draws clip marks as filled rectangles, each framed by a dashed border, over the clip timeline.
 * Marks come from startMark/endMark, which record the controller's current time and the last
 * position passed to setCurPosition, or from addMark, which turns a time range into pixels through
 * the controller. addMark keeps the new range only if the clip time computed from all marks is at
 * least 3200 ms. setVideoProgressController must be called before startMark or addMark, because
 * both use the controller without a null check.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.VideoClipChrunk;
import com.calbedor.microvideo.entity.VideoMarkInfo;
import com.calbedor.microvideo.utils.VideoClipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 裁剪片段标记视图: 绘制带虚线边框的彩色片段
 */
@Deprecated
public class VideoClipMarkView extends View {

    private final String TAG = "VideoClipMarkView";
    private Paint mColorPaint;
    private RectF mColorRectf;
    private float mWidth;
    private float mHeight;
    /**
     * Horizontal position that startMark and endMark record as a mark edge; the controller passes
     * its accumulated scroll distance here.
     */
    private float mCurPosition;
    /**
     * Pixel shift added to both edges in createMark so marks line up with the thumbnails after the
     * progress header; startMark positions do not get it.
     */
    private int mDrawOffset;

    private VideoClipProgressController mVideoProgressController;
    private List<VideoMarkInfo> mMarkInfoList;

    private Paint mDashLinePaint;
    private Path mPath;
    private float mDashGapWidth;
    private float mDashLineWidth;
    private float mDashLineHeight;

    public VideoClipMarkView(Context context) {
        super(context);
        init();
    }

    public VideoClipMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoClipMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDashGapWidth = getResources().getDimension(R.dimen.littleav_clip_dash_gap_width);
        mDashLineWidth = getResources().getDimension(R.dimen.littleav_clip_dash_line_width);
        mDashLineHeight = getResources().getDimension(R.dimen.littleav_clip_dash_line_height);

        mColorPaint = new Paint();
        mColorRectf = new RectF();
        mColorPaint.setAntiAlias(true);
        mDashLinePaint = new Paint();
        mDashLinePaint.setAntiAlias(true);
        mDashLinePaint.setStyle(Paint.Style.STROKE);
        mDashLinePaint.setColor(getResources().getColor(R.color.littleav_clip_chunk_dash_line_color));
        mDashLinePaint.setStrokeWidth(mDashLineHeight);
        // Intervals alternate one dash of mDashLineWidth and one gap of mDashGapWidth, starting
        // with a dash at phase 0.
        mDashLinePaint.setPathEffect(
            new DashPathEffect(new float[]{mDashLineWidth, mDashGapWidth}, 0));//绘制“虚线”的关键(核心)代码
        mPath = new Path();

        mMarkInfoList = new ArrayList<>();
        mMarkInfoCheckList = new ArrayList<>();
    }

    public void setVideoProgressController(VideoClipProgressController controller) {
        mVideoProgressController = controller;
    }

    public void setWidthHeight(float w, float h) {
        mWidth = w;
        mHeight = h;
        invalidate();
    }

    public void setCurPosition(float x) {
        mCurPosition = x;
        invalidate();
    }

    /**
     * Opens a mark at the current playback time and position; only endMark sets its right edge.
     */
    public void startMark(int color) {
        VideoMarkInfo markInfo = new VideoMarkInfo();
        markInfo.startTimeMs = mVideoProgressController.getCurrentTimeMs();
        markInfo.left = mCurPosition;
        markInfo.color = color;
        mMarkInfoList.add(markInfo);
    }

    public void endMark() {
        // Closes the most recent mark; on an empty list get(-1) throws IndexOutOfBoundsException,
        // so this must follow startMark.
        mMarkInfoList.get(mMarkInfoList.size() - 1).right = mCurPosition;
    }

    /**
     * Scratch list that addMark reuses to test a candidate mark with the existing ones without
     * changing mMarkInfoList.
     */
    private List<VideoMarkInfo> mMarkInfoCheckList;

    /**
     * 添加一个片段, 裁剪后的视频至少3.2秒, 如果不满足则返回false
     *
     * @param startTimeMs 片段开始时间
     * @param endTimeMs   片段结束时间
     * @return
     */
    public boolean addMark(long startTimeMs, long endTimeMs) {
        VideoMarkInfo aimInfo = createMark(startTimeMs, endTimeMs);
        // The candidate is checked on a sorted copy, so mMarkInfoList keeps insertion order and
        // gains the mark only if the check passes.
        mMarkInfoCheckList.clear();
        mMarkInfoCheckList.addAll(mMarkInfoList);
        mMarkInfoCheckList.add(aimInfo);
        Collections.sort(mMarkInfoCheckList);
        ArrayList<VideoClipChrunk> convertClipChrunks = VideoClipUtils.convertToClipChrunks(mMarkInfoCheckList);
        List<VideoClipChrunk> validateChrunk = VideoClipUtils.convertToValidateChrunk(convertClipChrunks,
            mVideoProgressController.getTotalDurationMs());
        // Sums the durations of the chunks returned for the whole video: chunks of 1000 to 2500 ms
        // and 5000 to 7000 ms give 3500 ms, which passes the 3200 ms minimum.
        long clipTotalTimeMs = 0;
        for (VideoClipChrunk clipChrunk : validateChrunk) {
            clipTotalTimeMs += clipChrunk.getEndTimeMs() - clipChrunk.getStartTimeMs();
        }
        LvLog.d(TAG, "clip left time: " + clipTotalTimeMs);
        if (clipTotalTimeMs < 3200) {
            return false;
        }
        mMarkInfoList.add(aimInfo);
        invalidate();
        return true;
    }

    private VideoMarkInfo createMark(long startTimeMs, long endTimeMs) {
        VideoMarkInfo markInfo = new VideoMarkInfo();
        markInfo.startTimeMs = startTimeMs;
        markInfo.endTimeMs = endTimeMs;
        // Times become pixels by the controller's linear scale plus the draw offset: with 10000 ms
        // over 500 px and an offset of 100, 2000 ms lands at 100 + 100 = 200.
        markInfo.left = mDrawOffset + mVideoProgressController.duration2Distance(startTimeMs);
        markInfo.right = mDrawOffset + mVideoProgressController.duration2Distance(endTimeMs);
        markInfo.color = getResources().getColor(R.color.littleav_clip_range_sliding_middle_color);
        return markInfo;
    }

    /**
     * Returns the removed mark, or null when there is none.
     */
    public VideoMarkInfo deleteLastMark() {
        if (mMarkInfoList == null || mMarkInfoList.size() == 0) {
            return null;
        }
        VideoMarkInfo infoRemove = mMarkInfoList.remove(mMarkInfoList.size() - 1);
        invalidate();
        return infoRemove;
    }

    /**
     * 删除所有片段
     */
    public void deleteAllMark() {
        if (mMarkInfoList != null) {
            mMarkInfoList.clear();
            invalidate();
        }
    }

    /**
     * 获取片段数据的长度
     *
     * @return
     */
    public int getMarkListSize() {
        return mMarkInfoList.size();
    }

    /**
     * Returns the live list, so a caller that changes it changes what the next redraw shows.
     */
    public List<VideoMarkInfo> getMarkInfoList() {
        return mMarkInfoList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarkInfo(canvas);
    }

    private void drawMarkInfo(Canvas canvas) {
        for (VideoMarkInfo markInfo : mMarkInfoList) {
            mColorPaint.setColor(markInfo.color);
            mColorRectf.left = markInfo.left;
            mColorRectf.top = 0;
            mColorRectf.bottom = mHeight;
            mColorRectf.right = markInfo.right;
            // Edges are swapped when a mark was closed to the left of where it opened, so drawRect
            // gets a non-negative width.
            if (mColorRectf.left > mColorRectf.right) {
                float temp = mColorRectf.left;
                mColorRectf.left = mColorRectf.right;
                mColorRectf.right = temp;
            }
            canvas.drawRect(mColorRectf, mColorPaint);

            // The border is inset by half the stroke height at top and bottom because a stroke is
            // centred on its path. Without the inset, half of each horizontal dash would fall
            // outside the view. The fill uses mHeight from setWidthHeight, while the border uses
            // the view's actual height.
            mPath.reset();
            mPath.moveTo(mColorRectf.left, mDashLineHeight / 2);
            mPath.lineTo(mColorRectf.right, mDashLineHeight / 2);
            mPath.lineTo(mColorRectf.right, getHeight() - mDashLineHeight / 2);
            mPath.lineTo(mColorRectf.left, getHeight() - mDashLineHeight / 2);
            mPath.lineTo(mColorRectf.left, mDashLineHeight / 2);
            canvas.drawPath(mPath, mDashLinePaint);
        }
    }

    /**
     * 设置view的左右偏移量
     *
     * @param drawOffset
     */
    public void setDrawOffset(int drawOffset) {
        mDrawOffset = drawOffset;
        invalidate();
    }

}
