/*
 * Dialog with a hint, a confirm button and a cancel button. Its text can be changed through
 * setHint and setPositiveText. The two buttons each call their own listener.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.veldadex.android.R;

/**
 * Asks the user to confirm a deletion (or another choice, through setHint and setPositiveText).
 * Confirm calls the confirm listener and closes; cancel calls the cancel listener when one is set,
 * else just closes.
 */
public class DeleteConfirmDialog extends Dialog {
    private final TextView tvHint;
    private final TextView tvConfirm;
    private OnConfirmListener confirmListener;
    private OnCancelClickListener cancelListener;

    public interface OnConfirmListener {
        void onConfirmComment();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public DeleteConfirmDialog(Context context) {
        super(context);
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_confirm);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvHint = findViewById(R.id.tv_delete_hint);
        tvConfirm = findViewById(R.id.tv_delete_confirm);
        tvConfirm.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener may open another
            // dialog.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirmComment();
            }
        });
        findViewById(R.id.tv_delete_cancel).setOnClickListener(v -> {
            // When a cancel listener is set the dialog does not close by itself; the listener must
            // dismiss it if needed.
            if (cancelListener != null) {
                cancelListener.onCancelClick();
            } else {
                dismiss();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    public void setPositiveText(String text) {
        tvConfirm.setText(text);
    }

    public void showDialog() {
        show();
    }
}
