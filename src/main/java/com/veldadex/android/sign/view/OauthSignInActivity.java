/*
 * Collects an email address and sends it to thridBindEmail, which returns a user token. onCreate
 * builds an agreement line whose two coloured parts open the privacy policy and the terms of use.
 * The create-account button runs creatAccount, which checks the trimmed address before the request
 * is made. On success the token is stored in Consts.USER_TOKEN and in preferences, user info is
 * fetched, and an ExitEvent(true) is posted. SubscribeEDMActivity then opens with "three" and this
 * screen finishes.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.AppValidationMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.SpannableStringUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.more.view.PrivacyPolicyOrTermsOfUseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class OauthSignInActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_agreenment)
    TextView tvAgreenment;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth_sign_in);
        ButterKnife.bind(this);
        mContext = this;
        // Each setForegroundColor and setClickSpan follows the append it applies to, so the order
        // of the calls decides which pieces are coloured and which can be clicked.
        tvAgreenment.setText(new SpannableStringUtils
                .Builder()
                .append(getString(R.string.sign_oauth_agreenment_1))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .append(getString(R.string.sign_up_agreenment_2))
                .setClickSpan(clickableSpan2)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .append(getString(R.string.sign_up_agreenment_3))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .append(getString(R.string.sign_up_agreenment_4))
                .setClickSpan(clickableSpan4)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .create());
        // The TextView passes taps to ClickableSpans only with LinkMovementMethod set; without it
        // neither link would respond.
        tvAgreenment.setMovementMethod(LinkMovementMethod.getInstance());
        etEmail.setOnTouchListener(this);
    }



    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @OnClick({ R.id.tv_create_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create_account:
                creatAccount();
                // The event is logged on every tap once creatAccount returns, including taps
                // rejected by validation and while the request is still pending.
                UmsHelper.onEvent(this, "login_step_two_create_account_click", "login", UmsParamUtil.getParams(null));
                break;
            default:
                break;
        }
    }

    private void creatAccount() {
        String email = etEmail.getText().toString().trim();
        // Blank and badly formed addresses get different messages, and both turn the field border
        // red.
        if (StringUtils.isBlank(email)) {
            AppToastMgr.shortToast(this, getString(R.string.empty_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return;
        } else if (!AppValidationMgr.isEmail(email)) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_email_address), 3);
            etEmail.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }
        loadingUtils.showLoading(mContext, true);
        // The request runs on the IO scheduler and its callbacks run on the main thread, as in the
        // other sign-in screens.
        service.thridBindEmail(Base64Utils.base64Encode(email),"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        loadingUtils.showLoading(mContext, false);
                        // The cast requires getResult to hold a String; the same value is then
                        // written to preferences.
                        Consts.USER_TOKEN = (String) httpResult.getResult();
                        AppToastMgr.shortToast(mContext, httpResult.getMessage(), 0);
                        AppSharePreferenceMgr.put(mContext, "user_token", httpResult.getResult());
                        LoginUtil.getUserInfo(service, mContext);
                        EventBus.getDefault().post(new ExitEvent(true));
                        // The next screen starts before this one finishes, so the user lands on it
                        // and not on the previous activity.
                        startActivity(SubscribeEDMActivity.createIntent(mContext, "three"));
                        finish();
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
        // Resets the red error border when a tap ends; returning false leaves normal EditText
        // handling in place.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.et_email) {
            etEmail.setBackgroundResource(R.drawable.home_select_bg);
        }
        return false;
    }




    /**
     * mContext is read at click time, after onCreate has set it.
     */
    ClickableSpan clickableSpan2 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(mContext, "privacy_policy"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turning off the underline means only the primary colour marks the link.
            ds.setUnderlineText(false);
        }
    };

    /**
     * Works like clickableSpan2 but opens the terms-of-use page.
     */
    ClickableSpan clickableSpan4 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(mContext, "terms_of_use"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };


}
