/*
 * Modal dialog for typing a comment. Post hands the text to the registered OnPostListener, cancel
 * discards it, and both then hide the keyboard and close. The field is cleared on cancel and after
 * a delivered post, so reopening the same instance starts empty.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.android.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView tvCancel;
    private TextView tvPost;
    private EditText etComment;
    private OnPostListener listener;

    public CommentDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_news_comment);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x72000000));
        this.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300), LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        tvCancel = (TextView) findViewById(R.id.tv_comment_cancel);
        tvPost = (TextView) findViewById(R.id.tv_comment_post);
        tvCancel.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);
    }

    /**
     * Shows only when not already visible, so repeated calls do not stack show requests.
     */
    public void showDialog() {
        if (!isShowing()) {
            this.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_cancel:
                etComment.setText("");
                immDown();
                dismiss();
                break;
            case R.id.tv_comment_post:
                // Without a listener the text is neither delivered nor cleared, yet the dialog
                // still closes. Nothing here checks the text, so empty input is passed on as it
                // is.
                if (listener != null) {
                    listener.onPostComment(etComment.getText().toString());
                    etComment.setText("");
                }
                immDown();
                dismiss();
                break;
        }
    }

    public void immDown() {
        // The comment field's window token is used to hide the soft keyboard.
        View cv = etComment;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cv.getApplicationWindowToken(), 0);
    }

    public void setPostListener(OnPostListener listener) {
        this.listener = listener;
    }


    public interface OnPostListener {
        void onPostComment(String msg);
    }
}
