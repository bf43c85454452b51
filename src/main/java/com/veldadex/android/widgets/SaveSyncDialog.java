/*
 * Shows a centered dialog that asks about saving and syncing, with yes, no and close controls,
 * then can switch to a finished state. The whole window and view setup runs from the constructor
 * through a no-argument onCreate, so the views exist as soon as the dialog is built. show() always
 * restores the prompt state. setSyncStatus hides the buttons and shows the finished text. Button
 * presses are forwarded to an OnSaveSyncClick listener.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;

import java.util.Objects;

public class SaveSyncDialog extends Dialog {

    private Context mContext;

    private TextView    yesBtn;
    private TextView    noBtn;
    private FrameLayout layout;
    private ImageView   close;
    private TextView    text;
    private LinearLayout doubleLayout;
    private OnSaveSyncClick saveSyncClick;

    public SaveSyncDialog(Context context) {
        this(context, 0);
    }

    /**
     * Delegates to the three-argument constructor as cancelable and with no cancel listener.
     */
    public SaveSyncDialog(Context context, int theme) {
        this(context, true, null);

    }

    protected SaveSyncDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        // Calls the class's own no-argument onCreate, not the Dialog lifecycle onCreate(Bundle),
        // so the setup runs once, at construction.
        onCreate();
    }

    protected void onCreate() {
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_sync_dialog);
        Window window = this.getWindow();
        // A color of 0 is fully transparent, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog spans the screen width less ScreenUtils.dpToPxInt(mContext, 32), and its
        // height wraps the content.
        layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 32);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        layout = findViewById(R.id.save_sync_dialog);
        yesBtn = findViewById(R.id.double_btn_yes);
        noBtn = findViewById(R.id.double_btn_no);
        close = findViewById(R.id.save_sync_close);
        doubleLayout = findViewById(R.id.double_layout);
        text = findViewById(R.id.save_sync_text);
    }

    private void initListener() {
        // Close clears the like data through MainActivity before dismissing, and it does not
        // notify the listener.
        close.setOnClickListener(v -> {
            MainActivity.clearLikeData(mContext);
            if (this.isShowing()) {
                this.dismiss();
            }
        });
        // Yes leaves the dialog open; the listener decides what follows, for example calling
        // setSyncStatus.
        yesBtn.setOnClickListener(v -> {
            if (saveSyncClick!=null){
                saveSyncClick.onConfirm();
            }
        });
        // No dismisses first and then reports onCancel.
        noBtn.setOnClickListener(v ->{
            if (this.isShowing()) {
                this.dismiss();
            }
            if (saveSyncClick!=null){
                saveSyncClick.onCancel();
            }
        });
    }

    public void setOnSaveSyncClickListener(OnSaveSyncClick onSaveSyncClick) {
        this.saveSyncClick = onSaveSyncClick;
    }

    @Override
    public void show() {
        // Resets the dialog to its prompt state on each show, undoing any earlier setSyncStatus.
        super.show();
        doubleLayout.setVisibility(View.VISIBLE);
        text.setText(mContext.getResources().getString(R.string.ave_sync));
    }

    /**
     * Hides the yes/no row and shows the finished text; the close control stays available to
     * dismiss the dialog.
     */
    public void setSyncStatus() {
        doubleLayout.setVisibility(View.GONE);
        text.setText(mContext.getResources().getString(R.string.ave_sync_finish));
    }

    private void initData() {
    }

    public interface OnSaveSyncClick{
        void onConfirm();
        void onCancel();
    }
}
