/*
 * Fills the email and nickname fields from the cached Consts.USER_BEAN when one exists, and two
 * clicks drive the rest. Saving trims the nickname, refuses an empty one with a toast, and sends
 * it through service on an io thread, with the answer handled on the main thread. After a
 * successful save the user info is fetched again. Password changes go to ChangePasswordDialog,
 * which gets the same service.
 */
package com.veldadex.android.more.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.ChangePasswordDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user's account: email, nickname (editable) and the change-password dialog.
 */
public class AccountSetActivity extends BaseActivity {

    private EditText etNickname;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_set);
        // The activity is kept in mContext so the click lambdas and the anonymous callback can use
        // it for toasts and the dialog.
        mContext = this;
        etNickname = findViewById(R.id.et_nickname);
        TextView tvEmail = findViewById(R.id.tv_email);
        // Without a cached user both fields keep their layout contents and saving still works,
        // since saveNickname reads only the edit text.
        if (Consts.USER_BEAN != null) {
            etNickname.setText(Consts.USER_BEAN.getUser_nickname());
            tvEmail.setText(Consts.USER_BEAN.getUser_email());
        }
        findViewById(R.id.tv_save_nickname).setOnClickListener(v -> saveNickname());
        findViewById(R.id.tv_change_password).setOnClickListener(v -> new ChangePasswordDialog(mContext).showDialog(service));
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void saveNickname() {
        // Trimming first means "  " counts as empty and is refused, while " ab " is sent as "ab".
        String nickname = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            AppToastMgr.shortToast(mContext, getString(R.string.account_set_empty_nickname), 3);
            return;
        }
        service.updateNickname(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        // Any result that reaches onSuccess counts as saved; the Integer payload
                        // is never read.
                        AppToastMgr.shortToast(mContext, getString(R.string.account_set_nickname_saved), 0);
                        // Reloads Consts.USER_BEAN with the new name.
                        LoginUtil.getUserInfo(service, mContext);
                    }

                    @Override
                    public void onError(String msg) {
                        // The nickname field is not cleared, so the typed text stays for another
                        // try.
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }
}
