/*
 * Hosts the beauty and filter picker of the video editor under an OK/cancel top bar and passes
 * each change and each final decision to listeners the host supplies. The filter and beauty
 * listeners have to be set before onCreateView, because they are handed to BeautyFilterView only
 * there. Clicks on OK and cancel, and the back key, lead to onEditConfirm or onEditCancel, which
 * apply or drop the edit on the view and then tell mListener. Page-view tracking begins when the
 * fragment is shown or resumed while visible, and ends when it is hidden or paused while visible.
 */
package com.calbedor.microvideo.editor.beautyfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braretia.microvideo.utils.MicroVideoLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.BaseEditFragment;
import com.calbedor.microvideo.editor.IEditOperate;
import com.calbedor.microvideo.editor.view.BeautyFilterView;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

public class EditorBeautyFragment extends BaseEditFragment implements
        IEditOperate, View.OnClickListener {
    private static final String TAG = EditorBeautyFragment.class
            .getSimpleName();

    private View mTopMenuContainer;
    private ImageView mEditorOkIv, mEditorCancelIv;
    private BeautyFilterView mBeautyFilterView;
    private OnBeautyFilterEditListener mListener;
    private BeautyFilterView.OnFilterChangeListener filterListener;
    private BeautyFilterView.OnBeautyChangeListener beautyListener;
    /**
     * Starts false and changes only when onHiddenChanged gets a new value, so a repeated hide or
     * show does not send a second begin or end event.
     */
    private boolean isHidden;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.editor_module_beauty, null);
        mTopMenuContainer = view.findViewById(R.id.editor_top_bar_ok_cancel);
        mBeautyFilterView = (BeautyFilterView) view.findViewById(R.id.editor_beauty_filter);
        mEditorOkIv = (ImageView) view.findViewById(R.id.editor_top_bar_ok);
        mEditorCancelIv = (ImageView) view
                .findViewById(R.id.editor_top_bar_back);
        // Posted so it runs once the bar is attached and has layout params. On screens where
        // FullScreenFeatureUtils.isSupportHeteromorphismScreen is true, it moves the bar down by
        // the status bar height. The cast requires the parent's params to be MarginLayoutParams.
        mTopMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                if(FullScreenFeatureUtils.isSupportHeteromorphismScreen(getActivity())) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopMenuContainer.getLayoutParams();
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    mTopMenuContainer.setLayoutParams(layoutParams);
                }
            }
        });
        mEditorOkIv.setOnClickListener(this);
        mEditorCancelIv.setOnClickListener(this);

        // These are whatever the setters stored beforehand, and are null if the setters were not
        // called in time.
        mBeautyFilterView.setFilterChangeListener(filterListener);
        mBeautyFilterView.setBeautyChangeListener(beautyListener);
        // Called here for the first display; onHiddenChanged calls it again each time the fragment
        // is shown again.
        mBeautyFilterView.onShow();

        return view;
    }

    public void notifyEnterPageFinished() {
        // Resumes the shared player from BaseEditFragment once the page has finished entering, and
        // does nothing if no player is attached.
        if (mLiveWindowPlayer != null) {
            MicroVideoLog.d(TAG, "notifyEnterPageFinished = " + mLiveWindowPlayer.hashCode());
            mLiveWindowPlayer.resume();
            mLiveWindowPlayer.smoothVolumeChange();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isHidden != hidden) {
            isHidden = hidden;
            if (!hidden) {
                mBeautyFilterView.onShow();
                PVManager.forFilterInEditPVBegin();
            } else {
                PVManager.forFilterInEditPVEnd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            PVManager.forFilterInEditPVBegin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking runs only while the page is visible, so a paused fragment that is already
        // hidden sends no end event.
        if (isVisible()) {
            PVManager.forFilterInEditPVEnd();
        }
    }

    /**
     * Tells the listener first and then reverts the view. mListener must already be set, since it
     * is used here without a null check.
     */
    @Override
    public void onEditCancel(boolean isBackPressed) {
        mListener.onEditBeautyFilterCancel();
        mBeautyFilterView.cancelEdit();
    }

    @Override
    public void onEditConfirm() {
        // Commits the view's edit before telling the listener, the reverse of the cancel order.
        mBeautyFilterView.ensureEdit();
        mListener.onEditBeautyFilterOK();
    }

    @Override
    public void onBackPress() {
        onEditCancel(true);
    }

    public interface OnBeautyFilterEditListener {
        void onEditBeautyFilterOK();

        void onEditBeautyFilterCancel();
    }

    public void setOnBeautyFilterEditListener(OnBeautyFilterEditListener listener) {
        mListener = listener;
    }

    public void setFilterChangeListener(BeautyFilterView.OnFilterChangeListener listener) {
        filterListener = listener;
    }

    public void setBeautyChangeListener(BeautyFilterView.OnBeautyChangeListener listener) {
        beautyListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_top_bar_ok) {
            onEditConfirm();
        } else if (v.getId() == R.id.editor_top_bar_back) {
            onEditCancel(false);
        }
    }
}
