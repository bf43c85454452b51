/*
 * A draggable image view marks a playback position on a timeline by its left margin, converting
 * between pixels and milliseconds with a pixels-per-ms ratio. Callers first supply the base
 * margin, the allowed range and the ratio through setInitData. After that, touch drags move the
 * margin with clamping, while programmatic offsets move it only when in range. The registered
 * OnSeekListener hears the new time whenever the derived time changes, and again when a drag ends.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TimelineIndicator extends ImageView implements View.OnTouchListener, Indicator{
	private static final String TAG = TimelineEditor.class.getSimpleName();

	private int mInitLeftMargin = -1;
	private int mMinLeftMargin = -1;
	private int mStartLeftMargin = -1;

	private int mCurrentLeftMargin = -1;
	private long mCurrentTimeUs;

	private int mMaxLength;

	private float mStartX;

	private double mPixelPerMs = 0;
	
	private OnSeekListener mOnSeekListener;

	public TimelineIndicator(Context context) {
		super(context);
		initView(context);
	}

	public TimelineIndicator(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public TimelineIndicator(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	public long getTimeMs(){
		if(mPixelPerMs == 0){
			return 0;
		}
		// The margin's distance from the initial margin is divided by the ratio and rounded by
		// adding 0.5; for example, margin 130, initial 30 and 0.5 px/ms give 100 / 0.5 = 200 ms.
		return (long)((mCurrentLeftMargin - mInitLeftMargin)/mPixelPerMs+0.5);
	}
	
	public void updateOffset(long startTimeMs) {
		if(mPixelPerMs == 0){
			return;
		}
		// The cast truncates the pixel offset, and setLeftMargin ignores results outside the
		// allowed range.
		setLeftMargin(mInitLeftMargin + (int) (startTimeMs * mPixelPerMs));
	}

	public void setOnSeekListener(OnSeekListener onSeekListener) {
		mOnSeekListener = onSeekListener;
	}

	
	private void initView(Context context) {
		setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen X is used so that the view's own movement does not shift the reference
			// point.
			mStartX = event.getRawX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mStartX;
			// Resetting the reference on each move makes dx incremental rather than cumulative.
			mStartX = event.getRawX();
			appendDx(dx);
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(mOnSeekListener != null){
				// A finished drag reports the final time with the refresh flag set, whereas moves
				// during the drag pass false.
				mOnSeekListener.onSeek(mCurrentTimeUs, true);
			}
			mStartX = 0;
			break;
		default:
			mStartX = 0;
			break;
		}
		return true;
	}

	private void appendDx(float dx) {
		changeLayoutParams((int) dx);
		long velocityNewTimeMs = getTimeMs();
		if (velocityNewTimeMs != mCurrentTimeUs) {
			mCurrentTimeUs = velocityNewTimeMs;
			if (mOnSeekListener != null) {
				mOnSeekListener.onSeek(mCurrentTimeUs, false);
			}
		}
	}

	@Override
	public void applyOffset(float dx) {
		// dx is an absolute margin here, and out-of-range values are dropped rather than clamped.
		if (dx < mMinLeftMargin || dx > mMinLeftMargin + mMaxLength) {
			return;
		}

		setLeftMargin((int) dx);

		long velocityNewTimeMs = getTimeMs();
		if (velocityNewTimeMs != mCurrentTimeUs) {
			mCurrentTimeUs = velocityNewTimeMs;
			if (mOnSeekListener != null) {
				mOnSeekListener.onSeek(mCurrentTimeUs, true);
			}
		}
	}


	@Override
	public void setStartOffset(float dx) {
		mStartLeftMargin = (int)dx;
		Log.d("TimelineEditor", "setStartOffset->"+mStartLeftMargin);
		setLeftMargin(mStartLeftMargin);
	}
	
	@Override
	public void setInitData(float initViewMargin, float minOffset,
			double maxLength, double pixelPerMs) {
		setInitViewMargin((int)initViewMargin);
		setMinOffset((int)minOffset);
		setMaxLength((int)maxLength);
		setPixelPerMs(pixelPerMs);
	}

	public void setPixelPerMs(double pixelPerMs) {
		// A non-positive ratio is stored as 0, which makes getTimeMs return 0 and updateOffset do
		// nothing.
		mPixelPerMs = pixelPerMs > 0 ? pixelPerMs : 0;
	}
	
	
	public void setMaxLength(int width) {
		mMaxLength = width;
	}

	public void setMinOffset(int minLeftMargin) {
		mMinLeftMargin = minLeftMargin;
	}

	public void setInitViewMargin(int margin) {
		mInitLeftMargin = margin;
	}

	
	public void changeLayoutParams(int dx) {
		// -1 means setInitData has not set a range yet, so drags are ignored.
		if(mMinLeftMargin == -1){
			return;
		}
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
		param.leftMargin += dx;

		// Clamps to [min, min + length]; with min 20 and length 300, a margin of 335 becomes 320.
		if (param.leftMargin < mMinLeftMargin) {
			param.leftMargin = mMinLeftMargin;
		} else if (param.leftMargin > mMinLeftMargin + mMaxLength) {
			param.leftMargin = mMinLeftMargin + mMaxLength;
			
		}
		mCurrentLeftMargin= param.leftMargin;
		setLayoutParams(param);
		
	}

	public void setLeftMargin(int margin){
		if (margin < mMinLeftMargin || margin > mMinLeftMargin + mMaxLength) {
			return;
		}else{
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
			param.leftMargin = margin;
			mCurrentLeftMargin= param.leftMargin;
			setLayoutParams(param);
		}
	}
	
	public void resetToStart(){
		setLeftMargin(mStartLeftMargin);
		Log.d(TAG, "resetToStart->"+mStartLeftMargin);
	}
	public static interface OnSeekListener {
		void onSeek(long timeUs, boolean refreshAll);
	}
}
