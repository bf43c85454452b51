/*
 * Second sign-up screen: it takes a password and its confirmation for the email passed in the
 * intent, checks both, and calls one of two account endpoints chosen by the "sign_up_from_type"
 * extra. onCreate binds the views, builds the agreement text with two tappable segments that open
 * the privacy and terms pages, and makes each checkbox change set the sign-up button's enabled
 * state. A tap on the button runs signUp, which disables the button during the request and
 * restores it from the checkbox through updateNextBtnEnabled on failure. On success both paths put
 * the returned token in Consts.USER_TOKEN, fetch user info and open SubscribeEDMActivity; only the
 * "three" path also saves the token to preferences, posts an ExitEvent and finishes.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.SpannableStringUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.more.view.PrivacyPolicyOrTermsOfUseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTouchListener so that touching either password field clears the red error border
 * that signUp may have set on it.
 */
public class SignUpTwoActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.tv_sign_up)
    TextView tvSignUp;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    private String email;
    private Context mContext;

    /**
     * Read from "sign_up_from_type"; the value "three" selects the third-party bind request and
     * any other value, null included, selects plain registration, because TextUtils.equals accepts
     * null. It is also forwarded unchanged to SubscribeEDMActivity.
     */
    private String mFromType;
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_two);
        ButterKnife.bind(this);
        mContext = this;
        email = getIntent().getStringExtra("email");
        mFromType = getIntent().getStringExtra("sign_up_from_type");
        // LinkMovementMethod is needed for taps on the ClickableSpan segments to reach their
        // onClick methods.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Five string segments alternate between the secondary text color and the primary color;
        // the second carries privacyPolicySpan and the fourth termsOfUseSpan. Both spans are field
        // initializers, so they already exist when onCreate runs.
        tvAgreement.setText(new SpannableStringUtils.Builder()
                .setLeadingMargin(70, 0)
                .append(getString(R.string.sign_up_agreenment_1))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .append(getString(R.string.sign_up_agreenment_2))
                .setClickSpan(privacyPolicySpan)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .append(getString(R.string.sign_up_agreenment_3))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .append(getString(R.string.sign_up_agreenment_4))
                .setClickSpan(termsOfUseSpan)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .append(getString(R.string.sign_up_agreenment_5))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .create());
        etPwd.setOnTouchListener(this);
        etConfirmPwd.setOnTouchListener(this);
        // Each check change recomputes the button state, so the button is enabled exactly while
        // the agreement box is checked.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextBtnEnabled();
            }
        });
    }

    /**
     * Supplies the page-view analytics event for this screen, with a fixed event id, activity name
     * and source id.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("login_step_two_pv");
        umsParamsEntity.setActivity("login");
        umsParamsEntity.setSource_id("19817");
        return umsParamsEntity;
    }

    @OnClick({R.id.tv_sign_up})
    public void onViewClicked(View view) {
        // signUp runs first and the click event is logged afterwards, so the event is recorded
        // even when validation rejects the input and no request is sent.
        if (view.getId() == R.id.tv_sign_up) {
            signUp();
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setSource_id("19817");
            UmsHelper.onEvent(this, "login_step_two_create_account_click", "login", UmsParamUtil.getParams(umsParamsEntity));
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

    /**
     * 注册
     */
    private void signUp() {
        // Both values are trimmed before checking, so spaces at either end don't count toward the
        // length; for example "  abc1234 " becomes "abc1234", only 7 characters, and is rejected.
        String pwd = etPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        // A password must be non-blank and at least 8 characters long; a failure shows a toast,
        // marks the field with a red border and returns before the confirmation is checked, while
        // a pass restores the normal background.
        if (StringUtils.isBlank(pwd) || pwd.length() < 8) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_password), 3);
            etPwd.setBackgroundResource(R.drawable.border_red_bg);
            return;
        } else {
            etPwd.setBackgroundResource(R.drawable.home_select_bg);
        }

        if (StringUtils.isBlank(confirmPwd) || confirmPwd.length() < 8) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_password), 3);
            etConfirmPwd.setBackgroundResource(R.drawable.border_red_bg);
            return;
        } else {
            etConfirmPwd.setBackgroundResource(R.drawable.home_select_bg);
        }

        // Compared only after both values passed the length rule, so a mismatch here means two
        // valid but different passwords; neither border changes.
        if (!TextUtils.equals(confirmPwd, pwd)) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_confirm_pwd), 3);
            return;
        }

        // Disabled before the request so repeated taps can't send it twice; the callbacks below
        // re-enable it from the checkbox state.
        tvSignUp.setEnabled(false);
        loadingUtils.showLoading(mContext, true);
        if (TextUtils.equals(mFromType, "three")) {

            // Third-party account path: binds the email and password, both Base64-encoded, to the
            // account.
            service.thridBindEmail(Base64Utils.base64Encode(email), Base64Utils.base64Encode(pwd))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult t) {
                            // The result is cast to String and used as the session token, both in
                            // memory and in shared preferences under "user_token". The ExitEvent
                            // lets subscribers that close on exit finish, and this screen then
                            // finishes itself.
                            Ums3rdHelper.onEvent(mContext,"complete_registration",null);
                            loadingUtils.showLoading(mContext, false);
                            Consts.USER_TOKEN = (String) t.getResult();
                            AppToastMgr.shortToast(mContext, t.getMessage(), 0);
                            AppSharePreferenceMgr.put(mContext, "user_token", t.getResult());
                            LoginUtil.getUserInfo(service, mContext);
                            EventBus.getDefault().post(new ExitEvent(true));
                            startActivity(SubscribeEDMActivity.createIntent(mContext, mFromType));
                            finish();
                        }

                        @Override
                        public void onError(String error) {
                            loadingUtils.showLoading(mContext, false);
                            updateNextBtnEnabled();
                            AppToastMgr.shortToast(mContext, error, 1);
                        }
                    }, throwable -> {
                        updateNextBtnEnabled();
                        new ErrorCallBack().accept(throwable);
                    });
        } else {

            // Plain registration sends the Base64-encoded email and password together with the
            // fixed platform "android" and this device's id.
            service.register(Base64Utils.base64Encode(email),
                    Base64Utils.base64Encode(pwd),
                    "android",
                    DeviceIdUtil.getDeviceId(mContext))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult t) {
                            // After registering, a verification code is requested for the email
                            // and the token is set in memory only, not saved to preferences. This
                            // screen is not finished, so it stays in the back stack with its
                            // button restored from the checkbox.
                            loadingUtils.showLoading(mContext, false);
                            sendVerifiedEmailCode(email);
                            Consts.USER_TOKEN = (String) t.getResult();
                            LoginUtil.getUserInfo(service, mContext);
                            startActivity(SubscribeEDMActivity.createIntent(mContext, mFromType));
                            Ums3rdHelper.onEvent(mContext,"complete_registration",null);
                            updateNextBtnEnabled();
                        }

                        @Override
                        public void onError(String error) {
                            loadingUtils.showLoading(mContext, false);
                            updateNextBtnEnabled();
                            AppToastMgr.shortToast(mContext, error, 1);
                        }
                    }, throwable -> {
                        updateNextBtnEnabled();
                        new ErrorCallBack().accept(throwable);
                    });

        }

    }

    /**
     * 发送邮箱验证码
     */
    private void sendVerifiedEmailCode(String email){
        // The result is ignored: both callbacks are empty and no error consumer is passed to
        // subscribe.
        service.sendVerifiedEmailCodeV1(Base64Utils.base64Encode(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult t) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch resets the touched field's background, so the red border
        // disappears once the user taps back into the field.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_pwd:
                    etPwd.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                case R.id.et_confirm_pwd:
                    etConfirmPwd.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles focus and the
        // cursor normally.
        return false;
    }

    /**
     * Opens the privacy page; updateDrawState removes the underline, so only the color set by the
     * builder marks the link.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(SignUpTwoActivity.this, "privacy_policy"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Opens the terms page, with the same underline removal as the privacy span.
     */
    ClickableSpan termsOfUseSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(SignUpTwoActivity.this, "terms_of_use"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Runs on the main thread for each ExitEvent and closes this screen only when the event
     * reports an exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetWebSocket(ExitEvent event){
        if (event.isExited()) {
            finish();
        }
    }

    /**
     * Mirrors the agreement checkbox, so after any failure the button is enabled again only if the
     * box is still checked.
     */
    private void updateNextBtnEnabled() {
        tvSignUp.setEnabled(cbAgreement.isChecked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded by isRegistered, so it is called only for a registered
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
