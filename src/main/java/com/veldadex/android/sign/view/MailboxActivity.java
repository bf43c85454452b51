/*
 * Confirms an email address with a code that the server mails out, and signs the user in when the
 * code is accepted. onCreate reads the address from the "mailbox_email" extra, asks for a first
 * code through resend, shows the address in the title in the primary colour, and starts a
 * fifteen-minute countdown that keeps the resend button disabled. The code entry widget reports a
 * full code through textCompleted, which stores it in code. confirm checks its length and sends
 * the address and the code, both Base64-encoded. On success the returned token is saved, user info
 * is fetched, an ExitEvent(true) is posted for subscribers such as
 * FogotPwdActivity.resetWebSocket, and this screen finishes.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Base64Utils;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.SpannableStringUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.PossWordEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class MailboxActivity extends BaseActivity {
    /**
     * One-second tick, so the fifteen-minute countdown below runs about 900 ticks.
     */
    private static final long INTERVAL = 1000;
    /**
     * 1000 * 60 * 15 = 900000 ms; the 60 * 15 - 1 bound in onTick matches this value.
     */
    private long TIME = 1000 * 60 * 15;

    @BindView(R.id.tv_title_tip)
    TextView tvTitleTip;
    @BindView(R.id.edit_pwd)
    PossWordEditText editPwd;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_resend)
    TextView tvResend;
    private Context mContext;
    private MyCountDownTimer timer;
    private String email;
    /**
     * The last complete code from the entry widget; null until textCompleted first runs.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);
        ButterKnife.bind(this);
        mContext = this;
        email = getIntent().getStringExtra("mailbox_email");
        // resend also starts the timer when it succeeds, and startTimer is called below as well,
        // so the button is disabled before the reply arrives.
        resend();
        tvTitleTip.setText(new SpannableStringUtils
                .Builder()
                .append(getString(R.string.mailnox_tip_1))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .append(email)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .append(getString(R.string.mailnox_tip_2))
                .setForegroundColor(getResources().getColor(R.color.color_secondary_text))
                .create());

        startTimer();

        editPwd.setTextChangedListener(new PossWordEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence text) {

            }

            @Override
            public void textCompleted(CharSequence text) {
                code = text.toString();
            }
        });

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("login_verify_pv");
        umsParamsEntity.setActivity("login");
        return umsParamsEntity;
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops pending ticks from updating tvResend after the activity is gone.
        cancelTimer();
        super.onDestroy();
    }

    private void startTimer() {
        // The button stays unclickable until cancelTimer runs, either at the last second or when
        // the screen is destroyed.
        tvResend.setClickable(false);
        // An existing timer is reused, and start() runs its countdown again from TIME.
        if (timer == null) {
            timer = new MyCountDownTimer(TIME, INTERVAL);
        }
        timer.start();
    }

    private void cancelTimer() {
        tvResend.setClickable(true);
        if (timer != null) {
            timer.cancel();
            // Setting the timer to null makes the next startTimer create a new one.
            timer = null;
        }
    }

    @OnClick({R.id.tv_confirm, R.id.tv_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The boxes are cleared before either action; confirm reads the stored code field,
                // not the widget's text.
                editPwd.clearText();
                confirm();
                break;
            case R.id.tv_resend:
                editPwd.clearText();
                resend();
                break;
        }
    }

    private void resend() {
        loadingUtils.showLoading(mContext, true);
        service.send_verification_email_code(Base64Utils.base64Encode(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, httpResult.getMessage(), 0);
                        startTimer();
                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack(mContext));

    }

    private void confirm() {
        // A missing code, or one whose length is not PossWordEditText.CODE_LENGTH, is rejected
        // before any request, so no spinner is shown for it.
        if (StringUtils.isBlank(code) || code.length() != PossWordEditText.CODE_LENGTH) {
            AppToastMgr.shortToast(this, getString(R.string.vaild_mailbox_code), 3);
            return;
        }
        loadingUtils.showLoading(mContext, true);
        service.verificationEmailCode(Base64Utils.base64Encode(email), Base64Utils.base64Encode(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, httpResult.getMessage(), 0);

                        // The token is kept both in preferences and in Consts.USER_TOKEN; the cast
                        // below requires getResult to hold a String.
                        AppSharePreferenceMgr.put(mContext, "user_token", httpResult.getResult());

                        Consts.USER_TOKEN = (String) httpResult.getResult();
                        LoginUtil.getUserInfo(service, mContext);
                        // Posting ExitEvent(true) lets subscribed screens in the sign-in flow
                        // finish along with this one.
                        EventBus.getDefault().post(new ExitEvent(true));
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.showLoading(mContext, false);
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    // Shows the remaining wait time on the resend button and re-enables it at the end.
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 754300 ms left gives 754 s, shown as 12m:34s.
            long finalSeconds = millisUntilFinished / 1000;
            // With one second left the label is reset and the timer is cancelled, so the countdown
            // text never reaches 0m:0s.
            if (finalSeconds == 1) {
                tvResend.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvResend.setText(getResources().getString(R.string.mailbox_resend));
                tvResend.setBackgroundResource(R.drawable.border_blue_bg);
                cancelTimer();
            } else if (finalSeconds <= 60 * 15 - 1) {
                long minute = finalSeconds / 60;
                long second = finalSeconds % 60;
                String format = String.format("%dm:%ds", minute, second);
                tvResend.setTextColor(getResources().getColor(R.color.color_main_text));
                tvResend.setText(getResources().getString(R.string.mailbox_resend) + "(" + format + ")");
                tvResend.setBackgroundColor(getResources().getColor(R.color.color_gary));
            }

        }

        @Override
        public void onFinish() {
            // Reached only if the one-second branch has not already cancelled the timer.
            cancelTimer();
        }
    }
}
