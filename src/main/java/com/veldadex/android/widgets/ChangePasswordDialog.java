/*
 * Dialog for changing the signed-in user's password. It collects the current password, a new one
 * and a confirmation, validates them locally, and sends the old and new values Base64-encoded
 * through the API passed to showDialog. onCreate styles the window and wires the clickable views,
 * and onClick routes them: forgot-password opens another screen, cancel closes, and post validates
 * and then calls the server. Page-view tracking begins in onCreate and ends on cancel or on a
 * successful change.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.sign.view.FogotPwdActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView tvCancel;
    private TextView tvPost;
    private OnPostListener listener;
    private NodeosApi service;
    private ErrorEditText etOld;
    private ErrorEditText etNew;
    private ErrorEditText etNewConfirm;
    private TextView tvEmailSetPassword;

    public ChangePasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; the platform rejects it
        // once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        // A translucent black window background sits behind the layout, and the width comes from a
        // dimension resource while the height wraps its content.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x72000000));
        this.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300), LayoutParams.WRAP_CONTENT);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        tvCancel = (TextView) findViewById(R.id.tv_change_cancel);
        tvPost = (TextView) findViewById(R.id.tv_change_post);
        tvCancel.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        etOld = (ErrorEditText) findViewById(R.id.et_current_password);
        etNew = (ErrorEditText) findViewById(R.id.et_new_password);
        etNewConfirm = (ErrorEditText) findViewById(R.id.et_confirm_new_password);
        tvEmailSetPassword = (TextView) findViewById(R.id.email_link_password);
        tvEmailSetPassword.setOnClickListener(this);
        UmsHelper.pvBegin(mContext, "login_change_password_pv", "change_password", UmsParamUtil.getParams(null));
    }

    /**
     * Stores the API before showing, so the post handler has a service to call; calling this again
     * while the dialog is visible only replaces the service.
     */
    public void showDialog(NodeosApi service) {
        this.service = service;
        if (!isShowing()) {
            this.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_link_password:
                // Opens the forgot-password screen with the current user's email passed along;
                // this dialog stays open underneath.
                Intent fogotPwd = new Intent(mContext, FogotPwdActivity.class);
                fogotPwd.putExtra("email", Consts.USER_BEAN.getUser_email());
                mContext.startActivity(fogotPwd);
                break;
            case R.id.tv_change_cancel:
                // Hides the keyboard and ends tracking before dismissing.
                immDown();
                UmsHelper.pvEnd(mContext, "login_change_password_pv", "change_password");
                dismiss();
                break;

            case R.id.tv_change_post:
                // Checks run in field order and stop at the first failure: current password empty,
                // new password empty, new password failing isPassword, or confirmation empty. Each
                // early return leaves the dialog open.
                immDown();
                if (etOld.CheckEmpty()) {
                    return;
                }
                if (etNew.CheckEmpty()) {
                    return;
                }
                if (!etNew.isPassword()) {
                    return;
                }
                if (etNewConfirm.CheckEmpty()) {
                    return;
                }
                String old = etOld.getText().toString();
                String newPwd = etNew.getText().toString();
                String newConfirm = etNewConfirm.getText().toString();
                // TextUtils.equals compares the text content, so any difference between the new
                // password and its confirmation stops here with a toast.
                if (!TextUtils.equals(newPwd, newConfirm)) {
                    AppToastMgr.shortToast(mContext, mContext.getString(R.string.account_set_change_password_no_confirm), 3);
                    return;
                }
                // Both passwords are sent Base64-encoded. The request runs on the IO scheduler and
                // its callbacks on the main thread, where dismissing and showing toasts are
                // allowed.
                service.changePassword(Base64Utils.base64Encode(old), Base64Utils.base64Encode(newPwd))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                            @Override
                            public void onSuccess(HttpResult<Integer> value) {
                                UmsHelper.pvEnd(mContext, "login_change_password_pv", "change_password");
                                ChangePasswordDialog.this.dismiss();
                                AppToastMgr.shortToast(mContext, mContext.getResources().getString(R.string.message_password_success), 0);
                            }

                            @Override
                            public void onError(String msg) {
                                // On a server-reported failure the message is shown, and the
                                // dialog stays open with its fields intact for another try.
                                AppToastMgr.showToast(msg);
                            }
                        }, new ErrorCallBack());
                break;
        }
    }

    public void immDown() {
        // Any view attached to the dialog window supplies the token needed to hide the soft
        // keyboard; the current-password field is used here.
        View cv = etOld;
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
