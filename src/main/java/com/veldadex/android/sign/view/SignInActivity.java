/*
 * Input is checked before any request is sent: checkedEmail validates the email and marks its
 * field, and signIn adds a password check before the Base64-encoded pair goes to service.login.
 * Requests run on an IO thread and their results arrive on the main thread, with the loading
 * indicator shown before each request and hidden in both onSuccess and onError. On success, the
 * email path and the third-party path both go through signedIn, which stores the returned token
 * before asking LoginUtil for the user's details. The email path then posts an ExitEvent that this
 * screen's own subscriber receives, while the third-party path opens OauthSignInActivity and
 * leaves this screen open.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.AppValidationMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.garage.model.LoginSuccessBean;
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

/**
 * Signs in with email and password, and leads to the other ways in: a new account
 * (SignUpTwoActivity), a mailed code (MailboxActivity), a forgotten password (FogotPwdActivity)
 * or a third-party account (OauthSignInActivity binds an email to it). Every finished sign-in
 * posts an ExitEvent, which closes this screen and tells the app (LoginSuccessBean) so that likes
 * saved while logged out can be synced.
 */
public class SignInActivity extends BaseActivity {

    private EditText etEmail;
    private EditText etPwd;
    /**
     * The activity itself, kept so that the anonymous callbacks, where this is the callback
     * object, can still show toasts and the loading indicator and start intents.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mContext = this;
        etEmail = findViewById(R.id.et_email);
        etPwd = findViewById(R.id.et_pwd);
        // All six buttons share one handler, and onViewClicked tells them apart by view id.
        for (int id : new int[]{R.id.tv_sign_in, R.id.tv_sign_up, R.id.tv_forgot_pwd, R.id.tv_mail_code,
                R.id.tv_google_sign_in, R.id.tv_facebook_sign_in}) {
            findViewById(id).setOnClickListener(this::onViewClicked);
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("login_pv");
        umsParamsEntity.setActivity("login");
        return umsParamsEntity;
    }

    private void onViewClicked(View view) {
        String email;
        switch (view.getId()) {
            case R.id.tv_sign_in:
                signIn();
                break;
            case R.id.tv_sign_up:
                // Sign-up and mail-code need a valid email and stop at checkedEmail's toast when
                // it is null.
                email = checkedEmail();
                if (email != null) {
                    Intent intent = new Intent(mContext, SignUpTwoActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("sign_up_from_type", "email");
                    startActivity(intent);
                }
                break;
            case R.id.tv_mail_code:
                email = checkedEmail();
                if (email != null) {
                    Intent intent = new Intent(mContext, MailboxActivity.class);
                    intent.putExtra("mailbox_email", email);
                    startActivity(intent);
                }
                break;
            case R.id.tv_forgot_pwd:
                // Forgot-password passes the trimmed field as it is, so the next screen may get an
                // empty or malformed email.
                Intent intent = new Intent(mContext, FogotPwdActivity.class);
                intent.putExtra("email", etEmail.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.tv_google_sign_in:
                thirdPartySignIn("google");
                break;
            case R.id.tv_facebook_sign_in:
                thirdPartySignIn("facebook");
                break;
        }
    }

    /**
     * The trimmed email, or null after a toast and a red border when it is blank or malformed.
     */
    private String checkedEmail() {
        String email = etEmail.getText().toString().trim();
        // Blankness is checked before format, so empty input gets the empty-email message and not
        // the invalid-email one.
        if (StringUtils.isBlank(email)) {
            AppToastMgr.shortToast(this, getString(R.string.empty_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return null;
        } else if (!AppValidationMgr.isEmail(email)) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return null;
        }
        // A valid email resets the border, which clears the red one left by an earlier failed
        // check.
        etEmail.setBackgroundResource(R.drawable.home_select_bg);
        return email;
    }

    private void signIn() {
        String email = checkedEmail();
        if (email == null) {
            return;
        }
        // The password is trimmed and only checked for blankness, so surrounding spaces are
        // dropped and there is no length rule.
        String pwd = etPwd.getText().toString().trim();
        if (StringUtils.isBlank(pwd)) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_password), 3);
            etPwd.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }
        etPwd.setBackgroundResource(R.drawable.home_select_bg);
        loadingUtils.showLoading(mContext, true);
        // Both email and password are Base64-encoded before they reach service.login.
        service.login(Base64Utils.base64Encode(email), Base64Utils.base64Encode(pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        loadingUtils.showLoading(mContext, false);
                        // The result is cast to String and treated as the session token.
                        signedIn((String) httpResult.getResult());
                        // This screen also receives the event in resetWebSocket, which posts
                        // LoginSuccessBean and finishes it.
                        EventBus.getDefault().post(new ExitEvent(true));
                    }

                    @Override
                    public void onError(String msg) {
                        // The loading indicator is hidden before the server's message is toasted,
                        // the same as on success.
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    private void signedIn(String token) {
        // The token is kept in memory and in preferences under "user_token", and only then does
        // LoginUtil.getUserInfo run.
        Consts.USER_TOKEN = token;
        AppSharePreferenceMgr.put(mContext, "user_token", token);
        LoginUtil.getUserInfo(service, mContext);
    }

    /**
     * A token from the third-party service is traded for a session, and the account then gets an
     * email bound to it on OauthSignInActivity.
     */
    private void thirdPartySignIn(String type) {
        ThirdPartySignIn.signIn(this, type, new ThirdPartySignIn.Callback() {
            @Override
            public void onToken(String type, String token) {
                loadingUtils.showLoading(mContext, true);
                // The backend gets the provider type, its token, the platform "android" and the
                // device id.
                service.thridLogin(type, token, "android", DeviceIdUtil.getDeviceId(mContext))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumerCallBack<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult httpResult) {
                                loadingUtils.showLoading(mContext, false);
                                signedIn((String) httpResult.getResult());
                                // No ExitEvent is posted here, so this screen stays open beneath
                                // OauthSignInActivity until a later ExitEvent closes it.
                                startActivity(new Intent(mContext, OauthSignInActivity.class));
                            }

                            @Override
                            public void onError(String msg) {
                                loadingUtils.showLoading(mContext, false);
                                AppToastMgr.shortToast(mContext, msg, 1);
                            }
                        }, new ErrorCallBack());
            }

            @Override
            public void onFailed(String type) {
                // The loading indicator is only shown in onToken, so a failure here has nothing to
                // hide.
                AppToastMgr.shortToast(mContext, getString(R.string.login_fail), 1);
            }
        });
    }

    /**
     * Any finished sign-in (here, by mailed code, by sign-up or by a third-party account) closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetWebSocket(ExitEvent event) {
        // An ExitEvent(false) is ignored.
        if (event.isExited()) {
            // LoginSuccessBean is posted before finish, so its listeners run while this screen is
            // still finishing.
            EventBus.getDefault().post(new LoginSuccessBean());
            finish();
        }
    }
}
