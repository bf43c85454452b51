/*
 * Bottom editing panel for one image clip. It lets the user pick a display duration of 1, 3, 5, 7
 * or 10 seconds, stored in milliseconds, rotate in 90-degree steps, and then confirm or cancel.
 * Edits go into working fields (mSelectDurationTemp, mRotateAngle) and are reported live through
 * onDurationChanged and onRotate. OK copies them into the committed fields
 * (mCurrentSelectDuration, mRawRotateAngle), and Cancel copies the committed values back.
 * initState loads both pairs from the caller; without it they start at 1000 ms and angle 0. open
 * makes the panel visible and slides it in, and the end listener of the hide animation sets it
 * GONE.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhTimeline;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.DoubleClickUtil;

public class MultiImageClipEditView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MultiImageClipEditView";
    /**
     * Guards OK and Cancel against rapid repeated taps.
     */
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();
    private TextView mEditCancel;
    private TextView mEditOk;

    private TextView mDuration1STv;
    private TextView mDuration3STv;
    private TextView mDuration5STv;
    private TextView mDuration7STv;
    private TextView mDuration10STv;

    private ImageView mRotateIv;

    private OnImageClipEditListener mOnImageClipEditListener;
    /**
     * Working duration in milliseconds, changed by the duration buttons and discarded by Cancel.
     */
    private long mSelectDurationTemp;
    /**
     * Working rotation in degrees, changed by changeRotation and reverted by Cancel.
     */
    private int mRotateAngle;

    /**
     * Durations are in milliseconds; setSelectDurationBtn matches incoming values against these
     * exact constants.
     */
    private static final int DURATION_1S = 1 * 1000;
    private static final int DURATION_3S = 3 * 1000;
    private static final int DURATION_5S = 5 * 1000;
    private static final int DURATION_7S = 7 * 1000;
    private static final int DURATION_10S = 10 * 1000;

    public interface OnImageClipEditListener {
        void onOkClick(long selectDuration, int rotateAngle);

        void onCancelClick(long selectDuration, int rotateAngle);

        void onRotate(int angle);

        void onDurationChanged(long selectDuration);
    }

    public MultiImageClipEditView(Context context) {
        super(context);
        initView();
    }

    public MultiImageClipEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiImageClipEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private Animation upAnimation;
    private Animation closeAnimation;

    private void initView() {
        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_image_clip_edit, this);
        mEditCancel = (TextView) view.findViewById(R.id.tv_image_clip_edit_cancel);
        mEditOk = (TextView) view.findViewById(R.id.tv_image_clip_edit_ok);

        mDuration1STv = (TextView) view.findViewById(R.id.tv_image_duration_1s);
        mDuration3STv = (TextView) view.findViewById(R.id.tv_image_duration_3s);
        mDuration5STv = (TextView) view.findViewById(R.id.tv_image_duration_5s);
        mDuration7STv = (TextView) view.findViewById(R.id.tv_image_duration_7s);
        mDuration10STv = (TextView) view.findViewById(R.id.tv_image_duration_10s);

        mRotateIv = (ImageView) view.findViewById(R.id.iv_image_clip_rotate);

        setListener();

        //默认选择1秒
        mDuration1STv.setSelected(true);
        // The working and committed durations both start at 1 s, so a Cancel before any initState
        // reports 1000.
        mSelectDurationTemp = DURATION_1S;
        mCurrentSelectDuration = mSelectDurationTemp;
    }

    public void open() {
        // Visibility must be restored first because close leaves the panel GONE once its animation
        // ends.
        setVisibility(VISIBLE);
        startAnimation(upAnimation);
    }

    public void close() {
        // The panel stays visible until the hide animation ends; the listener set up in
        // setListener then sets it GONE.
        startAnimation(closeAnimation);
    }

    public void setOnVideoClipEditListener(OnImageClipEditListener onImageClipEditListener) {
        this.mOnImageClipEditListener = onImageClipEditListener;
    }

    public void setNvsTimeline(AhTimeline nvsTimeline) {
    }

    /**
     * Loads the caller's saved duration and angle into both the working and committed fields, so a
     * later Cancel reverts to exactly these values. A duration other than the five constants
     * leaves every button unhighlighted but is still kept and passed back.
     */
    public void initState(long selectDuration, int rotateAngle) {
        setSelectDurationBtn(selectDuration);
        mSelectDurationTemp = selectDuration;
        mCurrentSelectDuration = mSelectDurationTemp;

        mRotateAngle = rotateAngle;
        mRawRotateAngle = mRotateAngle;
    }

    /**
     * Committed values, updated only by OK and initState. They have no initializers, so the values
     * initView assigns during construction are not reset afterwards.
     */
    private long mCurrentSelectDuration;
    private int mRawRotateAngle;

    private void setListener() {
        mEditCancel.setOnClickListener(this);
        mEditOk.setOnClickListener(this);
        mDuration3STv.setOnClickListener(this);
        mDuration5STv.setOnClickListener(this);
        mDuration1STv.setOnClickListener(this);
        mDuration7STv.setOnClickListener(this);
        mDuration10STv.setOnClickListener(this);

        mRotateIv.setOnClickListener(this);

        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens here rather than in close so the slide-out stays visible until it
                // finishes.
                clearAnimation();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_image_clip_edit_ok) {
            // Fast repeats flagged by DoubleClickUtil are dropped, so close and onOkClick do not
            // run twice.
            if (mDoubleClickUtil.isFastDoubleClick(300)) {
                return;
            }
            close();

            // Working values are committed before the listener is notified, so it receives the
            // confirmed duration and angle.
            mCurrentSelectDuration = mSelectDurationTemp;
            mRawRotateAngle = mRotateAngle;

            if (mOnImageClipEditListener != null) {
                mOnImageClipEditListener.onOkClick(mCurrentSelectDuration, mRawRotateAngle);
            }

        } else if (v.getId() == R.id.tv_image_clip_edit_cancel) {
            if (mDoubleClickUtil.isFastDoubleClick(300)) {
                return;
            }
            close();

            // Restores the working values from the last commit, discarding any duration or
            // rotation taps made since then; the listener gets the restored values.
            mSelectDurationTemp = mCurrentSelectDuration;
            mRotateAngle = mRawRotateAngle;

            if (mOnImageClipEditListener != null) {
                mOnImageClipEditListener.onCancelClick(mSelectDurationTemp, mRotateAngle);
            }
        } else if (v.getId() == R.id.iv_image_clip_rotate) {
            // The rotation is applied to the working angle at once and reported live; it is kept
            // only if OK follows.
            changeRotation();
            if (mOnImageClipEditListener != null) {
                mOnImageClipEditListener.onRotate(mRotateAngle);
            }
        } else if (v.getId() == R.id.tv_image_duration_1s) {
            changeDurationSelect(v, DURATION_1S);
        } else if (v.getId() == R.id.tv_image_duration_3s) {
            changeDurationSelect(v, DURATION_3S);
        } else if (v.getId() == R.id.tv_image_duration_5s) {
            changeDurationSelect(v, DURATION_5S);
        } else if (v.getId() == R.id.tv_image_duration_7s) {
            changeDurationSelect(v, DURATION_7S);
        } else if (v.getId() == R.id.tv_image_duration_10s) {
            changeDurationSelect(v, DURATION_10S);
        }
    }

    /**
     * Highlights the matching button, records the duration as pending and reports it immediately;
     * the committed duration changes only on OK.
     */
    private void changeDurationSelect(View v, long selectDuration) {
        setSelectDurationBtn(selectDuration);
        mSelectDurationTemp = selectDuration;

        if (mOnImageClipEditListener != null) {
            mOnImageClipEditListener.onDurationChanged(selectDuration);
        }
    }

    /**
     * All five highlights are cleared first so that at most one is selected; for example, 5000
     * selects only the 5 s button and 4000 selects none.
     */
    private void setSelectDurationBtn(long selectDuration) {
        mDuration1STv.setSelected(false);
        mDuration3STv.setSelected(false);
        mDuration5STv.setSelected(false);
        mDuration7STv.setSelected(false);
        mDuration10STv.setSelected(false);

        if (selectDuration == DURATION_1S) {
            mDuration1STv.setSelected(true);
        } else if (selectDuration == DURATION_3S) {
            mDuration3STv.setSelected(true);
        } else if (selectDuration == DURATION_5S) {
            mDuration5STv.setSelected(true);
        } else if (selectDuration == DURATION_7S) {
            mDuration7STv.setSelected(true);
        } else if (selectDuration == DURATION_10S) {
            mDuration10STv.setSelected(true);
        }
    }


    /**
     * Steps the angle by -90 and wraps -360 back to -90, so taps starting from 0 give -90, -180,
     * -270, -360, -90; rotation never brings the value back to 0.
     */
    private void changeRotation() {
        if (mRotateAngle == -360) {
            mRotateAngle = -90;
        } else {
            mRotateAngle = mRotateAngle - 90;
        }
    }
}
