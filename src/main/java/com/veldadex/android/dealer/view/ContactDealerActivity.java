/*
 * Collects a visitor's contact details and sends them to a dealer as a lead, in one of two modes
 * chosen from the app language: GB, or a non-GB mode with numeric postcodes and a city picker.
 * onCreate reads the request from the launching Intent, pre-fills fields from saved values,
 * decides which fields are required and starts a stock-detail fetch that can later make the phone
 * required. Tapping send runs send(), which validates, posts the lead and saves the entered
 * values. In the non-GB mode, onPostcodeChange, onQueryDeCity and onCityItemClick share the
 * isSelected flag and the postcode field's tags to offer and remember a city.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.AppValidationMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.KeyboardUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MapUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.common.listener.SimpleTextWatcher;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.common.utils.SearchCarUtil;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dealer.bean.ContactDealerReqBean;
import com.veldadex.android.home.adapter.PostCodeAdapter;
import com.veldadex.android.home.bean.CityBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.PrivacyPolicyOrTermsOfUseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.bean.DealerVehicleStockDetail;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.PostRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen controller that is also its own touch listener for the input fields, postcode-change
 * listener, city-query callback and city-list click listener.
 */
public class ContactDealerActivity extends BaseActivity implements View.OnTouchListener, SearchCarHelper.IQueryDeCityCallback, SearchCarUtil.IPostcodeChangeListener, PostCodeAdapter.OnItemClickListener {

    /**
     * Intent extra key for the car source; onCreate maps the value "0" to "5" and any other value,
     * null included, to "6" before it goes out with a stock lead.
     */
    public static final String CAR_SOURCE = "carSource";
    /**
     * Intent extra keys for the lead source and sub-source, passed unchanged to savelead; the
     * sub-source is only set on the request when non-empty.
     */
    public static final String LEAD_SOURCE = "leadSource";
    public static final String LEAD_SOURCE_SUB = "leadSourceSub";
    @BindView(R.id.tv_contact_title)
    TextView tvTitleHint;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_last_name)
    EditText etLastName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_postcode)
    EditText etPostcode;
    @BindView(R.id.et_question)
    EditText etQuestion;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_user_manual)
    TextView tvUserManual;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.cbx)
    CheckBox cbx;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_save2)
    TextView tvSave2;
    @BindView(R.id.description_layout)
    RelativeLayout descriptionLayout;
    @BindView(R.id.postcode_selector_layout)
    FrameLayout postcodeCityLayout;
    @BindView(R.id.postcode_selector_recycler_view)
    RecyclerView postcodeRecyclerView;
    /**
     * Created only in the non-GB mode, so city results must only arrive there; onPostcodeChange
     * only starts city queries in that mode.
     */
    private PostCodeAdapter postCodeAdapter;
    private Context mContext;
    /**
     * When "callback", the email field is hidden, the phone becomes required and the title and
     * question hints change.
     */
    private String contactType;
    /**
     * True when the app language type equals the GB language code; drives validation rules, input
     * types, layout and which agreement links are added.
     */
    private boolean isGBLanguage = false;
    private String information;
    /**
     * Stock id from the Intent; when empty, send() posts a general lead to dealerId instead of a
     * stock lead, and no stock details are fetched.
     */
    private String carId;
    private String dealerId;
    private String modelName;
    private String umsParams;
    private String carSource = "";
    private String leadSource = "";
    private String leadSourceSub = "";
    /**
     * 1 means the phone number is required; set from the Intent, forced to 1 for callbacks, and
     * possibly raised to 1 later by the stock-detail response.
     */
    private int callFlag;
    /**
     * 1 means the postcode is required; always 1 in the GB mode.
     */
    private int postcodeFlag;
    /**
     * Top margin of the city list in pixels once shifted; 0 means it has not been computed yet.
     */
    private int topMargin = 0;
    /**
     * 防止多次选择同一个邮编城市的格式会重复
     */
    private boolean isSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_dealer);
        ButterKnife.bind(this);
        mContext = this;

        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(
                LanguageUtil.getLanguageType());

        // In the non-GB mode the description block is hidden and the question and name fields get
        // new LinearLayout params with margins converted from dp, replacing those from the layout
        // file.
        if (!isGBLanguage) {
            etQuestion.setText("");
            descriptionLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.dpToPxInt(this, 10);
            layoutParams.rightMargin = ScreenUtils.dpToPxInt(this, 15);
            layoutParams.leftMargin = ScreenUtils.dpToPxInt(this, 15);
            etQuestion.setLayoutParams(layoutParams);
            // Raises the question length limit in this mode to 100000 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(100000)};
            etQuestion.setFilters(filters);

            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(this, 40));
            nameLp.topMargin = ScreenUtils.dpToPxInt(this, 20);
            nameLp.rightMargin = ScreenUtils.dpToPxInt(this, 15);
            nameLp.leftMargin = ScreenUtils.dpToPxInt(this, 15);
            etName.setLayoutParams(nameLp);
        }

        // textWatcher is a field initializer, so it already exists here even though it is declared
        // below onCreate.
        etQuestion.addTextChangedListener(textWatcher);
        // An exception while reading extras leaves the remaining fields at their defaults; for
        // example carSource would stay "" instead of being mapped.
        try {
            contactType = getIntent().getStringExtra("contact_type");//email||callback
            information = getIntent().getStringExtra("vehicle_information");
            carId = getIntent().getStringExtra("vehicle_id");
            dealerId = getIntent().getStringExtra("vehicle_dealer_id");
            modelName = getIntent().getStringExtra("vehicle_model_name");
            umsParams = getIntent().getStringExtra("umsParams");
            carSource = getIntent().getStringExtra(CAR_SOURCE);
            // Example: carSource "0" becomes "5"; "1" or a missing extra (null) becomes "6".
            if ("0".equals(carSource)) {
                carSource = "5";
            } else {
                carSource = "6";
            }
            leadSource = getIntent().getStringExtra(LEAD_SOURCE);
            leadSourceSub = getIntent().getStringExtra(LEAD_SOURCE_SUB);
            callFlag = getIntent().getIntExtra("call_flag", 0);
            postcodeFlag = getIntent().getIntExtra("postcode_flag", 0);
            if ("callback".equals(contactType)) {
                callFlag = 1;
            }

            if (isGBLanguage) {
                postcodeFlag = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after carId is read from the Intent, since it returns at once when carId is
        // empty.
        this.getVehicleStockDetail();

        if (information != null) {
            tvModel.setText(information);
            tvModel.setVisibility(View.VISIBLE);
        } else {
            tvModel.setVisibility(View.GONE);
        }

        // A name saved by an earlier send wins; the user's nickname is only a fallback, and the
        // field stays empty when both are empty. setSelection puts the cursor after the pre-filled
        // text.
        String name = (String) AppSharePreferenceMgr.getCarParams(this, "contact_name", "");
        if (TextUtils.isEmpty(name)) {
            name = Consts.USER_NICKNANME;
        }
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
            etName.setSelection(name.length());
        }

        // Callback requests need no email, and send() skips email validation whenever this field
        // is not visible.
        if ("callback".equals(contactType)) {
            tvTitleHint.setText(R.string.contact_dealer_callback_title_hint);
            etEmail.setVisibility(View.GONE);
        } else {
            tvTitleHint.setText(R.string.contact_your_details);
            etEmail.setVisibility(View.VISIBLE);
            String email = (String) AppSharePreferenceMgr.getCarParams(this, "contact_email", "");
            if (TextUtils.isEmpty(email)) {
                email = Consts.USER_EMAIL;
            }
            if (!TextUtils.isEmpty(email)) {
                etEmail.setText(email);
                etEmail.setSelection(email.length());
            }
        }
        String phone = (String) AppSharePreferenceMgr.getCarParams(this, "contact_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setSelection(phone.length());
        }
        // Hint is the label plus a required or optional suffix; getVehicleStockDetail rebuilds it
        // the same way if it raises callFlag.
        etPhone.setHint(getString(R.string.contact_phone_number) + (callFlag == 1 ? getString(R.string.contact_required_text) : getString(R.string.contact_optional_text)));
        // Pre-filled from the shared search parameters that send() writes back.
        String postcode = SearchCarHelper.getParams("postcode");
        if (!TextUtils.isEmpty(postcode)) {
            etPostcode.setText(postcode);
            etPostcode.setSelection(postcode.length());
        }
        etPostcode.setHint(getString(R.string.contact_postcode) + (postcodeFlag == 1 ? getString(R.string.contact_required_text) : getString(R.string.contact_optional_text)));

        // Registers this activity for postcode changes, which reach onPostcodeChange.
        SearchCarUtil.addPostcodeChangeListener(mContext, null, etPostcode, null, isGBLanguage, this);

        // Touching a field clears a red error border that send() may have set (see onTouch).
        etName.setOnTouchListener(this);
        etLastName.setOnTouchListener(this);
        etPhone.setOnTouchListener(this);
        etEmail.setOnTouchListener(this);
        etPostcode.setOnTouchListener(this);
        // GB postcodes contain letters, so a text keyboard is used; otherwise a number keyboard
        // plus a one-column list of cities for the typed postcode.
        if (isGBLanguage) {
            etPostcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else {
            etPostcode.setInputType(InputType.TYPE_CLASS_NUMBER);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
            postcodeRecyclerView.setLayoutManager(layoutManager);
            postcodeRecyclerView.setVisibility(View.GONE);
            postCodeAdapter = new PostCodeAdapter(mContext);
            postcodeRecyclerView.setAdapter(postCodeAdapter);

            postCodeAdapter.setOnItemClickListener(this::onCityItemClick);
        }
        if (isGBLanguage) {
            // GB only: recolors the postcode text as it becomes valid or invalid; an invalid
            // postcode changes only the text color, while a valid one also resets the background,
            // clearing a red error border.
            etPostcode.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String postcode = editable.toString();
                    if (!TextUtils.isEmpty(postcode) && FormatUnitUtil.isGBPostcode(postcode)) {
                        etPostcode.setBackgroundResource(R.drawable.home_select_bg);
                        etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
                    } else {
                        etPostcode.setTextColor(Color.parseColor("#FFFF5C5B"));
                    }
                }
            });
        }

        if ("callback".equals(contactType)) {
            etQuestion.setHint(getString(R.string.contact_question_callback_hint));
        } else {
            etQuestion.setHint(getString(R.string.contact_question_hint));
        }
        // Links sit on fixed character ranges of the localized agreement string, chosen per mode;
        // if the string is shorter than a range, setSpan throws IndexOutOfBoundsException, which
        // is caught so the text still shows, just without that link.
        String agreementText = getString(R.string.contact_agreement);
        SpannableString span = new SpannableString(agreementText);
        int start = isGBLanguage ? 97 : 249;
        int end = isGBLanguage ? 111 : 253;
        try {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(mContext, "privacy_policy"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing and only overrides the color.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0055FF"));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The non-GB mode adds a second link, to the conditions page, on characters 15 to 18; the
        // GB mode instead hides the checkbox.
        if (!isGBLanguage) {
            try {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(mContext, "conditions"));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0055FF"));
                    }
                }, 15, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            cbx.setVisibility(View.GONE);
        }
        tvUserManual.setText(span);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        tvUserManual.setMovementMethod(LinkMovementMethod.getInstance());

    }



    /**
     * Updates the counter to "length / 300" after every edit, e.g. 42 characters shows "42 / 300".
     * Moving the selection to the end puts the cursor there after any edit, including edits made
     * in the middle.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvNumber.setText(s.length() + " / 300");
            etQuestion.setSelection(s.length());
        }
    };


    /**
     * Page-view event for this screen, carrying the dealer id, the stock id as series id and the
     * model name as sub-series id, all read from the Intent in onCreate.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity params = new UmsParamUtil.UmsParamsEntity();
        params.setEventId("dealer_contact_dealer_pv");
        params.setActivity("contact_dealer");
        params.setDealer_id(dealerId);
        params.setSeries_id(carId);
        params.setSub_series_id(modelName);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.tv_send,
            R.id.tv_privacy
    })
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs the send click to both analytics helpers before validation, so it is recorded
            // even if send() stops on a field error. umsParams is parsed into a map only when
            // present; otherwise the third-party event gets null.
            case R.id.tv_send:
                UmsParamUtil.UmsParamsEntity params = new UmsParamUtil.UmsParamsEntity();
                params.setSource_id("18187");
                UmsHelper.onEvent(mContext, "dealer_contact_dealer_send_click", "contact_dealer", UmsParamUtil.getParams(params));
                Map<String, String> ums3rdParams = null;
                if (umsParams != null) {
                    ums3rdParams = MapUtil.StringToMap(umsParams);
                }
                Ums3rdHelper.onEvent(mContext, "dealer_contact_dealer_send_click", ums3rdParams);
                send();
                break;

            case R.id.tv_privacy:
                startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(this, "privacy_policy"));
                break;
            default:
                break;
        }
    }

    /**
     * Validates name, email, phone, then postcode; the first failure shows a toast, outlines that
     * field in red and returns without sending. After posting, it saves the entered values right
     * after subscribing, not after the response, so they are kept even when the request later
     * fails.
     */
    private void send() {
        String firstName = etName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String emali = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String postcode = etPostcode.getText().toString().trim();
        String question = etQuestion.getText().toString().trim();
        if (StringUtils.isBlank(firstName)) {
            AppToastMgr.shortToast(this, getString(R.string.contact_blank_hint), 3);
            etName.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }

        // Name format is checked only in the GB mode; the non-GB mode only requires a non-blank
        // name.
        if (isGBLanguage && !AppValidationMgr.isValidName(firstName)) {
            AppToastMgr.shortToast(this, getString(R.string.contact_error_input_hint), 3);
            etName.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }

        // The email field is visible only for non-callback requests, so callbacks skip both email
        // checks.
        if (etEmail.getVisibility() == View.VISIBLE) {
            if (StringUtils.isBlank(emali)) {
                AppToastMgr.shortToast(this, getString(R.string.contact_blank_hint), 3);
                etEmail.setBackgroundResource(R.drawable.border_red_bg);
                return;
            }
            if (!AppValidationMgr.isEmail(emali)) {
                AppToastMgr.shortToast(this, getString(R.string.contact_error_input_hint), 3);
                etEmail.setBackgroundResource(R.drawable.border_red_bg);
                return;
            }
        }

        // Phone is checked only when required, against the GB or DE number rules by mode; an
        // optional phone is sent unchecked.
        if (callFlag == 1) {
            if (TextUtils.isEmpty(phone)) {
                AppToastMgr.shortToast(this, getString(R.string.contact_blank_hint), 3);
                etPhone.setBackgroundResource(R.drawable.border_red_bg);
                return;
            }
            if (isGBLanguage && !AppValidationMgr.isGBPhoneNum(phone) ||
                    (!isGBLanguage && !AppValidationMgr.isDEPhoneNum(phone))) {
                AppToastMgr.shortToast(this, getString(R.string.contact_error_input_hint), 3);
                etPhone.setBackgroundResource(R.drawable.border_red_bg);
                return;
            }
        }

        // An empty postcode fails here only when required; the format check below runs whatever
        // the flag, against the GB or DE rules.
        if ((postcodeFlag == 1 || isGBLanguage) && TextUtils.isEmpty(postcode)) {
            AppToastMgr.shortToast(this, getString(R.string.contact_blank_hint), 3);
            etPostcode.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }
        if ((isGBLanguage && !FormatUnitUtil.isGBPostcode(postcode)) || (!isGBLanguage && !FormatUnitUtil.isDEPostcode(postcode))) {
            AppToastMgr.shortToast(this, getString(R.string.contact_error_input_hint), 3);
            etPostcode.setBackgroundResource(R.drawable.border_red_bg);
            return;
        }

        // Without a stock id the lead goes to the dealer through savecommonlead, without last
        // name, car source, lead sources or user token.
        if (TextUtils.isEmpty(carId)) {
            Log.d("Contact", "The stock number without information when contacting the dealer is " + dealerId);
            ContactDealerReqBean param = new ContactDealerReqBean(
                    dealerId,
                    firstName,
                    emali,
                    phone,
                    question);
            param.setTerminalType("2");
            param.setInnerPvareaid("2");
            param.setPostcode(postcode);
            param.setDeviceId(DeviceIdUtil.getDeviceId(mContext));

            // The request runs on an IO thread and its callbacks on the main thread, so they can
            // touch views. Success and error both finish the screen.
            service.savecommonlead(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            commitTask();
                            // A return code of 0 shows the localized success text; any other code
                            // shows the server's message, yet commitTask still runs and the screen
                            // still closes.
                            String message = result.getReturncode() == 0 ? getResources().getString(R.string.success) : result.getMessage();
                            AppToastMgr.shortToast(mContext, message, 0);
                            Map<String, String> ums3rdParams = null;
                            if (umsParams != null) {
                                ums3rdParams = MapUtil.StringToMap(umsParams);
                            }
                            Ums3rdHelper.onEvent(mContext, "leave_contact_information", ums3rdParams);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, getString(R.string.reviews_uploading_failed), 3);
                            Ums3rdHelper.onEvent(mContext, "leave_contact_without_info_error", null);
                            finish();
                        }
                    }, new ErrorCallBack());
        } else {
            Log.d("Contact", "The stock number with information when contacting the dealer is " + carId);
            // With a stock id the lead goes through savelead and also carries the last name,
            // mapped car source, lead sources and the user token in three fields.
            ContactDealerReqBean param = new ContactDealerReqBean(
                    carId,
                    firstName,
                    lastName,
                    emali,
                    phone,
                    question);
            param.setTerminalType("2");
            param.setInnerPvareaid("2");
            param.setCarSource(carSource);
            param.setLeadSource(leadSource);
            // Left unset on the request when empty or null.
            if (!TextUtils.isEmpty(leadSourceSub)) {
                param.setLeadSourceSub(leadSourceSub);
            }
            param.setPostcode(postcode);
            param.setDeviceId(DeviceIdUtil.getDeviceId(mContext));
            param.setUserToken(Consts.USER_TOKEN);
            param.setToken(Consts.USER_TOKEN);
            param.setUser_token(Consts.USER_TOKEN);
            service.savelead(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            commitTask();
                            String message = result.getReturncode() == 0 ? getResources().getString(R.string.success) : result.getMessage();
                            AppToastMgr.shortToast(mContext, message, 0);
                            Map<String, String> ums3rdParams = null;
                            if (umsParams != null) {
                                ums3rdParams = MapUtil.StringToMap(umsParams);
                            }
                            Ums3rdHelper.onEvent(mContext, "leave_contact_information", ums3rdParams);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, getString(R.string.reviews_uploading_failed), 3);
                            Ums3rdHelper.onEvent(mContext, "leave_contact_information_error", null);
                            finish();
                        }
                    }, new ErrorCallBack());
        }
        // Empty values are not saved, so an earlier saved name, email or phone stays; the postcode
        // is always written, even when empty.
        if (!TextUtils.isEmpty(firstName)) {
            AppSharePreferenceMgr.putCarParams(this, "contact_name", firstName);
        }
        if (!TextUtils.isEmpty(emali)) {
            AppSharePreferenceMgr.putCarParams(this, "contact_email", emali);
        }
        if (!TextUtils.isEmpty(phone)) {
            AppSharePreferenceMgr.putCarParams(this, "contact_phone", phone);
        }
        SearchCarHelper.putSearchParams("postcode", postcode);
        // Non-GB only: stores the city name and location tags, null when no city was picked for
        // the current postcode, then broadcasts action_check_filter_num.
        if (!isGBLanguage) {
            // city name and "lat,lng" stored on the postcode field when a city is picked
            String cityName = (String) etPostcode.getTag(-1421682026);
            String location = (String) etPostcode.getTag(1901043637);
            SearchCarHelper.putSearchParams("cityName", cityName);
            SearchCarHelper.putSearchParams("location", location);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_check_filter_num"));
        }
    }

    /**
     * On finger-up, resets the touched field's background to the normal style, clearing a red
     * error border. Returning false leaves the event unconsumed, so the EditText still handles
     * focus and cursor placement.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_name:
                    etName.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                case R.id.et_last_name:
                    etLastName.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                case R.id.et_phone:
                    etPhone.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                case R.id.et_email:
                    etEmail.setBackgroundResource(R.drawable.home_select_bg);
                    break;
                case R.id.et_postcode:
                    etPostcode.setBackgroundResource(R.drawable.home_select_bg);
                    break;
            }
        }
        return false;
    }

    /**
     * Posts the email_to_dealer task for the current user token and region; errors are only logged
     * and a success result is ignored, so it never changes the lead flow.
     */
    private void commitTask() {
        ((PostRequest) RxHttp.post("user/usercredit/commit_task")
                .baseUrl(UrlContact.BASE_URL)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .params("user_token", Consts.USER_TOKEN)
                .params("task_code", "email_to_dealer"))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("CommitTask", e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
    }

    /**
     * When the stock details say a telephone is required, callFlag becomes 1 and the phone hint is
     * rebuilt. It never lowers callFlag, and errors leave it unchanged. Since the answer is
     * asynchronous, a send() before it arrives uses the earlier callFlag.
     */
    private void getVehicleStockDetail() {
        if (TextUtils.isEmpty(carId)) {
            return;
        }
        service.getVehicleStockDetail(carId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<DealerVehicleStockDetail>>() {
                    @Override
                    public void onSuccess(HttpResult<DealerVehicleStockDetail> result) {
                        if (result.getResult() != null && result.getResult().getTelephonerequired() == 1) {
                            callFlag = 1;
                            etPhone.setHint(getString(R.string.contact_phone_number) + (callFlag == 1 ? getString(R.string.contact_required_text) : getString(R.string.contact_optional_text)));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                }, new ErrorCallBack());
    }

    /**
     * Non-GB only. Unless a city was just picked, it drops the city tags of the previous postcode.
     * A queryable postcode either consumes the isSelected flag set by onCityItemClick, skipping a
     * new query, or starts a city query; any other input hides the list.
     */
    @Override
    public void onPostcodeChange(String message, Map<String, String> extras) {
        if (!isGBLanguage) {
            // A typed edit drops the city picked for the earlier postcode.
            if (!isSelected) {
                etPostcode.setTag(-1421682026, null);
                etPostcode.setTag(1901043637, null);
            }
            if (SearchCarHelper.isDeQueryPostcode(message)) {
                if (isSelected) {
                    isSelected = false;
                    etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
                } else {
                    SearchCarHelper.queryDeCity(message, this);
                }
            } else {
                postcodeRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Results are asynchronous, so they are dropped unless the queried postcode still equals the
     * field text; e.g. a result for "1011" is ignored once the field reads "10115".
     */
    @Override
    public void onQueryDeCity(String queryPostCode, List<CityBean> cityNames) {
        if (queryPostCode.equals(etPostcode.getText().toString())) {//防止快速输入导致的问题
            postcodeRecyclerView.setVisibility(View.VISIBLE);
            postCodeAdapter.setData(cityNames, queryPostCode, false);
            etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
            if (etEmail.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) postcodeCityLayout.getLayoutParams();
                // The shift is computed once: the first call adds 50dp in pixels to the layout's
                // top margin and stores it, later calls reuse the same params so the list is not
                // pushed down again. E.g. margin 200px and 50dp = 150px at density 3 gives 350px.
                // It applies only while the email field is visible.
                if (topMargin == 0) {
                    topMargin = layoutParams.topMargin + DensityUtils.dip2px(ContactDealerActivity.this, 50);
                    layoutParams.topMargin = topMargin;
                }
                postcodeCityLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Ignores items without a city name. Otherwise isSelected is set before setText so that
     * onPostcodeChange, if called for this text, keeps the new tags and skips a query; the city
     * and "lat,lng" are stored as tags for send(). The geo string stays empty only when both
     * coordinates are empty.
     */
    @Override
    public void onCityItemClick(String postCode, CityBean cityBean, boolean isFirst) {
        KeyboardUtil.hideKeyboard(this);
        if (cityBean != null && !TextUtils.isEmpty(cityBean.getCity())) {
            String city = cityBean.getCity();
            String lat = cityBean.getLatitude();
            String lng = cityBean.getLongitude();

            String geo = "";
            if (!TextUtils.isEmpty(lng) || !TextUtils.isEmpty(lat)) {
                geo = lat + "," + lng;
            }
            isSelected = true;
            etPostcode.setText(postCode);
            etPostcode.setSelection(postCode.length());
            etPostcode.setTag(-1421682026, city);
            etPostcode.setTag(1901043637, geo);
            postcodeRecyclerView.setVisibility(View.GONE);
        }
    }
}
