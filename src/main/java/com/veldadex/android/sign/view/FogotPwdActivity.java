/*
 * Lets a user ask for a password-reset link sent to an email address. onCreate sets the layout,
 * binds the views and fills the field from the "email" intent extra when one is given. A tap on
 * the send button runs sendLink, which checks the trimmed address and then calls forgotPassword
 * with it Base64-encoded. On success ReloginActivity opens with the same address. Touching the
 * field removes the red error border that a failed check sets, and an ExitEvent whose isExited is
 * true closes the screen.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.AppValidationMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FogotPwdActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_send_link)
    TextView tvSendLink;
    /**
     * Address passed in by the caller; null when the extra is absent, and then the field is left
     * empty.
     */
    private String userEmail;


    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fogot_pwd);
        userEmail = getIntent().getStringExtra("email");
        // Binding has to come before any use of etEmail, which stays null until this call; reading
        // the extra above touches no views, so it can come first.
        ButterKnife.bind(this);
        mContext = this;
        // The activity is its own touch listener; see onTouch.
        etEmail.setOnTouchListener(this);

        if (!TextUtils.isEmpty(userEmail)) {
            etEmail.setText(userEmail);
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("login_forget_password_pv");
        umsParamsEntity.setActivity("forget_password");

        return umsParamsEntity;
    }

    /**
     * Only one id is routed here, so the switch has a single case.
     */
    @OnClick({R.id.tv_send_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_link:
                sendLink();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void sendLink() {
        // Because of the trim, input of only spaces counts as blank and shows the empty-address
        // message, not the invalid-format one.
        String email = etEmail.getText().toString().trim();
        if (StringUtils.isBlank(email)) {
            AppToastMgr.shortToast(this, getString(R.string.empty_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return;
        } else if (!AppValidationMgr.isEmail(email)) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }
        // The spinner shown here is hidden again in both onSuccess and onError below.
        loadingUtils.showLoading(mContext, true);
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers the callbacks
        // on the main thread, where views can be touched and activities started.
        service.forgotPassword(Base64Utils.base64Encode(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, httpResult.getMessage(), 0);
                        // This activity is not finished here, so pressing back in ReloginActivity
                        // returns to it.
                        Intent intent = new Intent(mContext, ReloginActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);

                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is checked, so the border changes once per tap and not on every move
        // event; returning false lets the EditText still handle the touch for focus and the
        // cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.et_email) {
            etEmail.setBackgroundResource(R.drawable.home_select_bg);
        }
        return false;
    }

    /**
     * Runs on the main thread so finish() is called there; events whose isExited is false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetWebSocket(ExitEvent event) {
        if (event.isExited()) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a subscriber that is not
        // registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
