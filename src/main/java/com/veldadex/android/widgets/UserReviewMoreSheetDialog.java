/*
 * Bottom sheet offering edit, delete and cancel actions for a user review. onCreateDialog inflates
 * the content, wires the three action rows to this fragment's onClick and keeps the sheet's
 * BottomSheetBehavior, which onStart then sets to expanded. Each action dismisses the sheet first
 * and then notifies the optional listener set through setOnUserReviewDialogListener.
 */
package com.veldadex.android.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.android.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 评论 更多 弹框
 */
public class UserReviewMoreSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvEdit;
    private TextView mTvDelete;
    private TextView mTvCancel;
    /**
     * This is assigned in onCreateDialog. onStart relies on it already being set, because the
     * fragment creates its dialog before it starts.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Optional; while it is null, each action only dismisses the sheet.
     */
    private UserReviewDialogOnClickListener mDialogOnClickListener;

    public UserReviewMoreSheetDialog() {
    }

    public static UserReviewMoreSheetDialog newInstance() {
        return new UserReviewMoreSheetDialog();
    }

    public void setOnUserReviewDialogListener(UserReviewDialogOnClickListener listener) {
        this.mDialogOnClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated without a parent because setContentView supplies the sheet's container.
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_user_review_action_sheet, null);
        initView(contentView);
        bottomSheetDialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The content's parent is the sheet container, cleared to transparent just above so only
        // the inflated layout's own background is drawn. The behaviour has to be taken from that
        // container, not from the content view.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return bottomSheetDialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the state on every start opens the sheet fully instead of at its collapsed peek
        // height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initView(View contentView) {
        // mTvTitle is looked up but gets no listener, so tapping it does nothing.
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvEdit = (TextView) contentView.findViewById(R.id.tv_item_edit);
        mTvDelete = (TextView) contentView.findViewById(R.id.tv_item_delete);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        mTvEdit.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three wired rows fall through without any action.
        switch (v.getId()) {
            case R.id.tv_item_edit:
                dismiss();
                if (this.mDialogOnClickListener != null) {
                    mDialogOnClickListener.onDialogEditClick();
                }
                break;
            case R.id.tv_item_delete:
                dismiss();
                if (this.mDialogOnClickListener != null) {
                    mDialogOnClickListener.onDialogDeleteClick();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (this.mDialogOnClickListener != null) {
                    mDialogOnClickListener.onDialogCancel();
                }
                break;
        }
    }

    public interface UserReviewDialogOnClickListener {
        void onDialogEditClick();

        void onDialogDeleteClick();

        void onDialogCancel();

    }
}
