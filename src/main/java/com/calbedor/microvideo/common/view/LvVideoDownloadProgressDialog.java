/*
 * Shows a download dialog with a round progress view, a message and a cancel icon. init inflates
 * the layout, wires the cancel icon to an optional listener and sizes the window to 120dp by
 * 120dp. setMessage widens the window to fit the text. The static show helpers create, fill and
 * show the dialog in one call. They return null when the context or message is null.
 */
package com.calbedor.microvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class LvVideoDownloadProgressDialog extends Dialog {

    View mainView;
    Context context;
    AHRoundProgressView roundProgressView;
    private OnCancleListener mOnCancleListener;
    private ImageView cancelIv;

    public LvVideoDownloadProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        init();
    }

    public LvVideoDownloadProgressDialog(Context context, int flag) {
        super(context, R.style.progress_dialog);
        this.context = context;
        init();

    }

    private void init() {
        mainView = LayoutInflater.from(context).inflate(R.layout.lv_video_download, null);
        roundProgressView = (AHRoundProgressView) mainView.findViewById(R.id.iv_video_download_progress);
        cancelIv = (ImageView) mainView.findViewById(R.id.iv_video_download_cancel);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only notifies the listener and does not dismiss the dialog, so the
                // listener must do that if needed.
                if (mOnCancleListener != null) {
                    mOnCancleListener.onCancel();
                }
            }
        });
        setContentView(mainView);
        setWindowAttr(0,0);
        // Taps outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void setWindowAttr(int w,int h){
        Window dialogWindow = getWindow();
        int dimensionPixelSize = ScreenUtils.dpToPxInt(context, 120);
        // The width is at least 120dp and the height is always 120dp; a larger requested width
        // widens the window.
        int width = Math.max(dimensionPixelSize, w);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = dimensionPixelSize;
        dialogWindow.setAttributes(lp);
    }

    public void setProgress(int current) {
        // The value is passed through unchanged to the round progress view.
        if (roundProgressView != null) {
            roundProgressView.setProgress(current);
        }
    }

    public LvVideoDownloadProgressDialog setMessage(String text) {
        // The message view is looked up on each call; if the layout lacks it, nothing changes.
        TextView mMessage = (TextView) mainView.findViewById(R.id.message);
        if (mMessage != null) {
            mMessage.setText(text);
            // Empty text leaves the window at its current size.
            if (!TextUtils.isEmpty(text)) {
                Rect mBounds = new Rect();
                TextPaint textPaint = mMessage.getPaint();
                // The size is set on the message view's own paint before measuring, so the bounds
                // reflect that dimension.
                textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ahlib_common_font03));
                textPaint.getTextBounds(text, 0, text.length(), mBounds);
                // The width is 40dp plus half the text width. At density 2 with text 400px wide,
                // this gives 80 + 200 = 280px, above the 240px minimum, so the window widens. Text
                // 200px wide gives 180px, so the window stays at 240px.
                int i = (int) (ScreenUtils.dpToPxInt(context, 40) + mBounds.width() / 2f);
                // 计算需要在左右加多少pading
                setWindowAttr(i,0);
            }
        }

        return this;
    }

    public void setOnTopCancleListener(OnCancleListener cancleListener){
        mOnCancleListener=cancleListener;
    }

    public static LvVideoDownloadProgressDialog show(Context context, int flag, String message) {
        if (context == null) {
            return null;
        }

        // A null message yields no dialog, while an empty one still shows a dialog at the base
        // size.
        if (message == null) {
            return null;
        }

        LvVideoDownloadProgressDialog ahProgressDialog = new LvVideoDownloadProgressDialog(context, flag);
        ahProgressDialog.setMessage(message);
        // setMessage runs before show, so the window width is settled before the dialog appears.
        ahProgressDialog.show();
        return ahProgressDialog;
    }

    public static LvVideoDownloadProgressDialog show(Context context, int flag, int messageId) {
        if (context == null) {
            return null;
        }

        try {
            // A missing string resource is caught and logged, and the method then returns null
            // instead of throwing.
            return show(context, flag, context.getString(messageId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static LvVideoDownloadProgressDialog show(Context context, String message) {
        if (context == null) {
            return null;
        }

        if (message == null) {
            return null;
        }

        LvVideoDownloadProgressDialog ahProgressDialog = new LvVideoDownloadProgressDialog(context);
        ahProgressDialog.setMessage(message);
        ahProgressDialog.show();
        return ahProgressDialog;
    }

    public static LvVideoDownloadProgressDialog show(Context context, int messageId) {
        if (context == null) {
            return null;
        }

        try {
            return show(context, context.getString(messageId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public interface OnCancleListener{
        void onCancel();
    }
}
