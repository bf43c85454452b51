/*
 * Screen that collects name, email, phone, postcode, loan term and amount for one vehicle and
 * submits them as a consultation order. onCreate reads the vehicle id, condition, page source and
 * brand id from the launching intent, and send() forwards them unchanged in the request. A tap on
 * send hides the keyboard and requires the consent checkbox. It then validates the fields in
 * screen order, calls the service on an IO thread and closes the screen when the reply code is 0.
 * onResume and onPause each replace the shared static Consts.POST_PV_BEAN.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.dealer.bean.ConsultationBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.ErrorEditText;
import com.veldadex.android.widgets.TitleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 意向咨询
 */
public class ConsultationActivity extends BaseActivity {

    /**
     * ButterKnife fields cannot be private, because the generated binding class assigns them
     * directly. They stay null until bind() runs in onCreate.
     */
    @BindView(R.id.tv_user_manual)
    TextView mTvUserManual;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
    @BindView(R.id.et_name)
    ErrorEditText mEtName;
    @BindView(R.id.et_email)
    ErrorEditText mEtEmail;
    @BindView(R.id.et_phone)
    ErrorEditText mEtPhone;
    @BindView(R.id.et_postcode)
    ErrorEditText mEtPostcode;
    @BindView(R.id.et_term)
    ErrorEditText mEtTerm;
    @BindView(R.id.et_amount)
    ErrorEditText mEtAmount;
    @BindView(R.id.cbx)
    CheckBox mCbx;
    /**
     * Set to this activity in onCreate. It is used for the keyboard service, the device id and the
     * toasts in the response callback.
     */
    private Context mContext;
    /**
     * 车辆在线号
     */
    private String id;
    /**
     * 车辆工况
     */
    private String isNew;
    /**
     * 页面来源
     */
    private String pageSource;
    /**
     * 品牌 ID
     */
    private String brandId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_dealer);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        mContext = this;
        // getStringExtra returns null for a missing extra, so any absent value reaches the service
        // call as null.
        id = getIntent().getStringExtra("id");
        isNew = getIntent().getStringExtra("is_new");
        pageSource = getIntent().getStringExtra("page_source");
        brandId = getIntent().getStringExtra("brand_id");
    }

    /**
     * UMS 日志参数(重写子类调用)
     *
     * @return 返回 UMS 日志参数
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Builds the page-view event each time it is called. The postcode is read from the field
        // at that moment and falls back to an empty string when the text is null or empty.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("findacar_leave_contact_at_configurator_pv");
        entity.setActivity("leave_contact_at_configurator");
        entity.setIsNew(isNew);
        entity.setObject_id(id);
        Editable addressText = mEtPostcode.getText();
        String postcode = "";
        if (addressText != null && !TextUtils.isEmpty(addressText.toString())) {
            postcode = addressText.toString();
        }
        entity.setPostcode(postcode);
        return entity;
    }

    @Override
    public void onResume() {
        // The resume version carries the vehicle id as its fifth argument. The pause version below
        // carries only the event and activity names, and both are assigned before the base class
        // lifecycle call runs.
        Consts.POST_PV_BEAN = new PostPvBean(
                "findacar_leave_contact_at_configurator_pv",
                "leave_contact_at_configurator",
                null,
                null,
                id,
                null
        );
        super.onResume();
    }

    @Override
    public void onPause() {
        Consts.POST_PV_BEAN = new PostPvBean(
                "findacar_leave_contact_at_configurator_pv",
                "leave_contact_at_configurator");
        super.onPause();
    }

    /**
     * Hides the keyboard using the window token of the name field. All fields share that window,
     * so this works whichever field has focus.
     */
    public void immDown() {
        InputMethodManager mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(mEtName.getApplicationWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Taps on the name, term and amount fields also arrive here but match no case, so only the
     * send button acts.
     */
    @OnClick({R.id.tv_send, R.id.et_name, R.id.et_term, R.id.et_amount})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                immDown();
                // An unchecked box stops submission and shows the please_read string. No field is
                // validated in that case.
                if (mCbx.isChecked()) {
                    send();
                } else {
                    AppToastMgr.shortToast(this, getResources().getString(R.string.please_read), 3);
                }
                break;
        }
    }

    /**
     * Each check returns early at the first failure, so fields after a failing one are not checked
     * on that tap. CheckEmpty stops on true, isEmail stops on false.
     */
    private void send() {
        if (mEtName.CheckEmpty()) {
            return;
        }
        if (mEtEmail.CheckEmpty()) {
            return;
        }
        if (!mEtEmail.isEmail()) {
            return;
        }
        if (mEtPhone.CheckEmpty()) {
            return;
        }
        if (mEtPostcode.CheckEmpty()) {
            return;
        }
        if (mEtTerm.CheckEmpty()) {
            return;
        }
        if (mEtAmount.CheckEmpty()) {
            return;
        }
        // Term must lie in 12 to 60 and amount in 1000 to 100000, both inclusive. For example,
        // term 6 flags the term field, and term 24 with amount 500 flags the amount field.
        try {
            int term = Integer.parseInt(mEtTerm.getText().toString());
            if (term < 12 || term > 60) {
                mEtTerm.IsError();
                return;
            }
            int amount = Integer.parseInt(mEtAmount.getText().toString());
            if (amount < 1000 || amount > 100000) {
                mEtAmount.IsError();
                return;
            }
        } catch (Exception e) {
            try {
                Integer.parseInt(mEtTerm.getText().toString());
                mEtAmount.IsError();
            } catch (Exception termError) {
                mEtTerm.IsError();
            }
            return;
        }
        // Applicant count and maximum people are fixed at 1. The parses below succeed because the
        // same text already parsed in the try block above.
        int applicantNumber = 1;
        int maxPeople = 1;
        int term = Integer.parseInt(mEtTerm.getText().toString());
        int amount = Integer.parseInt(mEtAmount.getText().toString());
        String fullName = mEtName.getText().toString();
        String email = mEtEmail.getText().toString();
        String cellPhone = mEtPhone.getText().toString();
        String address = mEtPostcode.getText().toString();
        // The device clock value and the converted value from AppDateMgr are both sent as separate
        // arguments.
        String currentTime = AppDateMgr.timeStampToDateTime();
        String currentTime2 = AppDateMgr.phoneTime2BeijingTime(currentTime);
        String vehicleOnlineId = id;
        String financeType = "2";
        String deviceId = DeviceIdUtil.getDeviceId(mContext);
        String possibleToContact = "2";
        String currency;
        // EUR only when the app language equals the German language code; every other language
        // sends GBP.
        if (TextUtils.equals(Language.LANGUAGE_DE.getLanguage(), LanguageUtil.getLanguageType())) {
            currency = "EUR";
        } else {
            currency = "GBP";
        }

        // Arguments are positional and mostly Strings, so a swapped pair still compiles; the order
        // must match the service signature. The work runs on the IO scheduler, the reply is
        // handled on the main thread, and stream errors go to ErrorCallBack.
        service.consultationCreateOrder(
                applicantNumber,
                maxPeople,
                term,
                amount,
                fullName,
                email,
                cellPhone,
                currentTime,
                currentTime2,
                vehicleOnlineId,
                address,
                currency,
                isNew,
                pageSource,
                brandId,
                financeType,
                deviceId,
                possibleToContact
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConsultationBean>() {
                    @Override
                    public void accept(ConsultationBean bean) throws Exception {
                        // Code 0 shows the server message and closes the screen. Any other code
                        // shows the message and keeps the form open for another try.
                        if (bean.getCode() == 0) {
                            AppToastMgr.shortToast(mContext, bean.getMsg(), 0);
                            finish();
                        } else {
                            AppToastMgr.shortToast(mContext, bean.getMsg(), 3);
                        }
                    }
                }, new ErrorCallBack());


    }
}
