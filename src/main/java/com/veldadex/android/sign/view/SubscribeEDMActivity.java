/*
 * Opt-in step after sign-up: a checkbox decides whether the user wants promotional emails.
 * createIntent passes the sign-up from-type, and onCreate reads it back. A tap on the sign-up
 * button sends the choice to subscribeEdm and at once opens SignUpCompleteActivity with the same
 * from-type.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SubscribeEDMActivity extends BaseActivity {

    private Context mContext;
    @BindView(R.id.img_edm)
    ImageView imgEdm;
    @BindView(R.id.tv_sign_subscribe)
    TextView tvSignSubscribe;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.tv_sign_up)
    TextView tvSignUp;

    private String mFromType;

    /**
     * Returns null, so this screen provides no page-view analytics entity.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    /**
     * Builds the intent that carries the from-type under "sign_up_from_type", the key initData
     * reads; SignUpTwoActivity opens this screen through it.
     */
    public static Intent createIntent(Context mContext,String fromType){
        Intent intent = new Intent(mContext,SubscribeEDMActivity.class);
        intent.putExtra("sign_up_from_type",fromType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_edm);
        ButterKnife.bind(this);
        initData();
    }

    private void initData(){
        ButterKnife.bind(this);
        // mContext must be set here, before any click, because onViewClicked uses it to start the
        // next screen and log the event.
        mContext = this;
        mFromType = getIntent().getStringExtra("sign_up_from_type");
    }

    /**
     * Taps on the checkbox also arrive here but match no branch; the checkbox toggles itself and
     * its state is read only when subscibe runs.
     */
    @OnClick({R.id.cb_agreement, R.id.tv_sign_up})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_sign_up) {
            // The request runs in the background and its result is not awaited: the next screen
            // opens at once and this activity is not finished.
            subscibe();
            startActivity(SignUpCompleteActivity.createIntent(mContext,mFromType));
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            umsParamsEntity.setSource_id("19817");
            UmsHelper.onEvent(mContext, "login_step_two_next_click", "step_two", UmsParamUtil.getParams(umsParamsEntity));
        }
    }

    private void subscibe(){
        // A checked box sends 1 and an unchecked one sends 0; an empty success callback and
        // ErrorCallBack handle the response.
        int receiveEdm = cbAgreement.isChecked()?1:0;
        service.subscribeEdm(receiveEdm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult stringHttpResult) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                },new ErrorCallBack());
    }
}
