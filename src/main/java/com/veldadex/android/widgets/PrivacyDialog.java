/*
 * Shows the privacy policy in a fixed-size dialog whose body text is read from the app's assets,
 * and reports how long it was open to UmsAgent. Timing begins in the constructor and ends on one
 * of two paths, the close button or a cancel, and each path calls postPVEnd itself. Creating the
 * window binds the views and loads the text. Callers then use showDialog, which also sets an
 * optional title.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.ums.UmsAgent;
import com.veldadex.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 隐私政策弹框
 * */
public class PrivacyDialog extends Dialog {

    private OnCloseListener listener;
    private Context mContext;

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title_dialog) TextView mTvTitleDialog;

    /**
     * Page-view timing starts here at construction, not at show(). The matching postPVEnd is sent
     * from the close button or when the dialog is cancelled.
     */
    public PrivacyDialog(Context context) {
        super(context);
        // Kept because onCreate, initAssets and both page-view end calls need this context.
        mContext = context;
        UmsAgent.postPVBegin(mContext,"others_policy_pv","policy",null,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_policy);
        // Must follow setContentView, because binding looks up the views in the window's content
        // and fails if the layout is not there yet.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x73000000));
        getWindow()
                .setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dimen_500));
        // Outside taps no longer dismiss the dialog, but the back key still goes through cancel(),
        // so the page-view end is still sent.
        setCanceledOnTouchOutside(false);
        initAssets();
    }

    /**
     * 获取assets里面的隐私文件数据
     */
    public void initAssets(){
        String stringText = null;
        // Try-with-resources closes the asset stream. If the open or the read fails, tvContent
        // keeps its layout text.
        try (InputStream inStream = mContext.getAssets().open("Privacy.txt")) {
            stringText = getString(inStream);
            tvContent.setText(stringText);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and adds "\n" after each line, so line endings come out the
     * same and any non-empty text ends with a newline. For example, "a\r\nb" becomes "a\nb\n". An
     * empty stream gives "". If a read fails partway, the text read so far is returned.
     */
    public static String getString(InputStream inStream) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(inStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;
        StringBuffer Result = new StringBuffer("");
        try {
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
                Result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.toString();
    }

    /**
     * 显示弹框
     */
    public void showDialog(String title) {
        if (!isShowing()) {
            // show() runs onCreate the first time, which binds mTvTitleDialog, so the title can
            // only be set after this call.
            show();
        }
        // A null or empty title keeps whatever title the layout already shows.
        if (!TextUtils.isEmpty(title)){
            mTvTitleDialog.setText(title);
        }
    }

    @OnClick({R.id.tv_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_close) {
            if (listener != null) {
                // The listener runs before the page-view end and before the dismiss.
                listener.onClose();
            }
            UmsAgent.postPVEnd(mContext,"others_policy_pv","policy");
            // dismiss() does not go through cancel(), so postPVEnd is sent only once on this path.
            dismiss();
        }
    }

    @Override
    public void cancel() {
        UmsAgent.postPVEnd(mContext,"others_policy_pv","policy");
        super.cancel();
    }

    public void setCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
