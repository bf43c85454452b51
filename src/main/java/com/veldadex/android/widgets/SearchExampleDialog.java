/*
 * Shows a car listing's finance example in a bottom sheet dialog. When the dialog is created it
 * checks whether the app language is the LANGUAGE_DE value, inflates one of two layouts and binds
 * only that layout's views. It then starts one network request, chosen by the listing's financial
 * plan type: "static" or "broker" in the DE layout, "ivendi" or "zuto" otherwise. Each callback
 * hides the progress bar and either fills the bound views with formatted figures or shows the
 * empty layout. The listing and its finance terms must be handed in through newInstance before the
 * dialog is created, because both initView and initData read them.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.research.bean.FinanciaDEBean;
import com.veldadex.android.research.bean.FinancialBean;
import com.veldadex.android.research.bean.FinancialBrokerBean;
import com.veldadex.android.research.bean.FinancialExtraBean;
import com.veldadex.android.research.bean.FinancialZutoBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bottom sheet fragment that implements View.OnClickListener only for the close icon, which
 * dismisses it; the apply button in the DE layout has its own lambda listener.
 */
public class SearchExampleDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private NodeosApi service;
    /**
     * Taken from the sheet's parent view in onCreateDialog and read in onStart, so it relies on
     * the fragment creating its dialog before it starts.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Captured in onCreateDialog and used later by the analytics call and by the dp-to-pixel
     * conversion in the zuto callback.
     */
    private Context context;
    private ImageView ivCloseView;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;
    /**
     * Optional; the apply button checks it for null before forwarding the listing.
     */
    private DialogOnClickListener mDialogOnClickListener;
    /**
     * Decides which layout is inflated and which view fields get bound; the fields of the other
     * layout stay null, so code for one language must never touch the other's views.
     */
    private boolean isDELanguage = false;

    // GB layout
    private TextView tvTitleView;
    /**
     * Holds the ivendi or zuto example text; it starts hidden and is shown only after a successful
     * response.
     */
    private TextView tvTextView;
    private LinearLayout exampleLayout;

    /**
     * The listing whose finance example is shown. When it or its financial object is null,
     * initData starts no request and the progress bar made visible in initView stays on screen.
     */
    private StoctListBean.ResultBean.ListBean listBean;
    /**
     * Finance terms such as deposit, term, mileage and facility type. The broker, ivendi and zuto
     * requests return early when it is null; the static request does not read it.
     */
    private FinancialExtraBean extraBean;
    // DE layout
    private ScrollView itemLayout;
    /**
     * Static and broker sections share the same result views; initView shows one section and hides
     * the other for broker plans.
     */
    private LinearLayout staticLayout;
    private LinearLayout brokerLayout;
    private TextView periodView;
    private TextView depositView;
    private TextView closingRateView;
    private TextView graduationFeesView;
    private TextView installmentInsuranceView;
    private TextView grossLoanAmountView;
    // broker
    private TextView carPriceView;
    private TextView firstPaymentView;
    private TextView payTermView;
    private TextView advanceView;

    private TextView netLoanAmountView;
    private TextView monthlyRateView;
    private TextView effectiveInterestRateView;
    private TextView debitInterestRateView;
    private TextView gotoSockDetailsView;
    private TextView providerBank;
    private TextView brokerHintView;
    private View brokerDriver;

    /**
     * Stores the listing and terms in plain fields through setBean rather than in an arguments
     * Bundle, so an instance rebuilt through the default constructor starts with both null.
     */
    public static SearchExampleDialog newInstance(StoctListBean.ResultBean.ListBean bean, FinancialExtraBean extraBean) {
        SearchExampleDialog fragment = new SearchExampleDialog();
        fragment.setBean(bean, extraBean);
        return fragment;
    }


    /**
     * Returns the fragment typed as DialogFragment so calls can be chained, but chained calls only
     * see DialogFragment methods.
     */
    public DialogFragment setService(NodeosApi service) {
        this.service = service;
        return this;
    }

    public DialogFragment setDialogClickListener(DialogOnClickListener mDialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, which makes this cast hold.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        context = getContext();
        isDELanguage = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage());

        // Inflated with no parent; it gains one only when it is set as the dialog's content below.
        View view = View.inflate(getContext(), isDELanguage ? R.layout.dialog_search_example_de_layout : R.layout.dialog_search_example_gb_layout, null);
        // initView must run first: it binds the views and picks the visible sections, while
        // initData starts a request whose callbacks write to those views.
        initView(view);
        initData();

        dialog.setContentView(view);

        // After setContentView the inflated view sits inside the bottom sheet container, and both
        // that container and the design_bottom_sheet view are made transparent so only the
        // layout's own background shows.
        View parent = (View) view.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // The behavior is attached to the sheet container, not to the inflated view itself.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open each time the fragment starts instead of leaving it at its
        // collapsed peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Binds the close icon, the empty layout and the progress bar in both layouts, plus only the
     * view set that matches isDELanguage.
     */
    private void initView(View contentView) {
        ivCloseView = contentView.findViewById(R.id.example_close_view);
        ivCloseView.setOnClickListener(this);
        if (isDELanguage) {
            staticLayout = contentView.findViewById(R.id.static_layout);
            periodView = contentView.findViewById(R.id.period);
            depositView = contentView.findViewById(R.id.deposit);
            closingRateView = contentView.findViewById(R.id.closingrate);
            graduationFeesView = contentView.findViewById(R.id.graduationFees);
            installmentInsuranceView = contentView.findViewById(R.id.installmentInsurance);
            grossLoanAmountView = contentView.findViewById(R.id.grossLoanAmount);
            brokerLayout = contentView.findViewById(R.id.broker_layout);
            carPriceView = contentView.findViewById(R.id.car_price);
            firstPaymentView = contentView.findViewById(R.id.first_payment);
            payTermView = contentView.findViewById(R.id.pay_term);
            advanceView = contentView.findViewById(R.id.advance);
            netLoanAmountView = contentView.findViewById(R.id.netLoanAmount);
            monthlyRateView = contentView.findViewById(R.id.monthlyRate);
            effectiveInterestRateView = contentView.findViewById(R.id.effectiveInterestRate);
            debitInterestRateView = contentView.findViewById(R.id.debitInterestRate);
            gotoSockDetailsView = contentView.findViewById(R.id.goto_stock_details);
            // Dismisses first, logs the apply-button event, then passes the current listing to the
            // listener when one is set.
            gotoSockDetailsView.setOnClickListener(v -> {
                dismiss();
                UmsHelper.onEvent(context, "carlist_financecard_applybutton_click",
                        "product_search_list", UmsParamUtil.getParams(null));
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.onDialogClick(listBean);
                }
            });
            itemLayout = contentView.findViewById(R.id.result_item_layout);
            // Result area stays hidden until the static or broker request succeeds.
            itemLayout.setVisibility(View.GONE);

            providerBank = contentView.findViewById(R.id.provider_bank);
            brokerDriver = contentView.findViewById(R.id.broker_driver);
            brokerHintView = contentView.findViewById(R.id.broker_example_hint);
            // For broker plans the static section is swapped for the broker section, its divider
            // and its hint text; every other plan type keeps the static section.
            if (listBean != null && listBean.getFinancial() != null
                    && "broker".equals(listBean.getFinancial().getPlantype())) {
                staticLayout.setVisibility(View.GONE);
                brokerLayout.setVisibility(View.VISIBLE);
                brokerDriver.setVisibility(View.VISIBLE);
                // The provider line gets fixed text for broker plans; only the static success path
                // later overwrites providerBank, with the server's provider value.
                providerBank.setText("FFG Finanzcheck Finanzportale GmbH Admiralitätstraße 60, 20459 Hamburg");
                brokerHintView.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitleView = contentView.findViewById(R.id.example_title_view);
            exampleLayout = contentView.findViewById(R.id.example_layout);
            tvTextView = contentView.findViewById(R.id.example_text_view);
            // Hidden until the ivendi or zuto response supplies text.
            tvTextView.setVisibility(View.GONE);
        }
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        progressBar = contentView.findViewById(R.id.progress_bar);
        // Visible from the start; each request callback hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setBean(StoctListBean.ResultBean.ListBean listBean, FinancialExtraBean extraBean) {
        this.listBean = listBean;
        this.extraBean = extraBean;
    }

    /**
     * Picks the request from language and plan type together. For example, a "zuto" plan in the DE
     * layout, or a "static" plan in the other layout, matches no branch, so no request is sent.
     */
    private void initData() {
        if (listBean != null && listBean.getFinancial() != null) {
            String plantype = listBean.getFinancial().getPlantype();
            if (isDELanguage) {
                if ("static".equals(plantype)) {
                    getStaticExample();
                } else if ("broker".equals(plantype)) {
                    getBrokerExample();
                }
            } else {
                if ("ivendi".equals(plantype)) {
                    getivendiExample();
                } else if ("zuto".equals(plantype)) {
                    getZutoExample();
                }
            }
        }
    }

    /**
     * Requests the static example by stock id. If the body parses to null, the progress bar is
     * hidden but neither the results nor the empty layout appear.
     */
    private void getStaticExample() {
        String carId = listBean.getId();
        GetRequest request = RxHttp.get("openapi/stock/getFinanceForDe").baseUrl(UrlContact.BASEUR_DEALER);
        request.params("stockId", carId);
        request.execute(new SimpleCallBack<FinanciaDEBean>() {
            @Override
            public void onSuccess(FinanciaDEBean bean) {
                progressBar.setVisibility(View.GONE);
                if (bean != null) {
                    // Each amount is stringified and formatted by num2thousand00Flag before
                    // display.
                    itemLayout.setVisibility(View.VISIBLE);

                    periodView.setText(MessageFormat.format("{0} Monate", bean.getPeriod()));
                    depositView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getDeposit())));
                    closingRateView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getClosingrate())));
                    graduationFeesView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getGraduationfees())));
                    installmentInsuranceView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getInstallmentinsurance())));
                    grossLoanAmountView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getGrossloanamount())));
                    netLoanAmountView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getNetloanamount())));
                    monthlyRateView.setText(FiguresUtil.num2thousand00Flag(String.valueOf(bean.getMonthlyrate())));
                    // Only set when the server sends a value; otherwise the view keeps whatever
                    // text the layout gave it.
                    if (!TextUtils.isEmpty(bean.getEffectiveinterestrate())) {

                        // Decimal point becomes a comma for display, so "3.99" shows as "3,99 %".
                        effectiveInterestRateView.setText(MessageFormat.format("{0} %",
                                bean.getEffectiveinterestrate().replace(".", ",")));
                    }
                    // The debit rate goes through String.valueOf before the swap, so a numeric 2.5
                    // shows as "2,5 %".
                    debitInterestRateView.setText(MessageFormat.format("{0} %",
                            String.valueOf(bean.getDebitinterestrate()).replace(".", ",")));
                    providerBank.setText(bean.getProviderbank());
                }
            }

            @Override
            public void onError(ApiException e) {
                progressBar.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the broker query. An empty term falls back to 84 and an empty deposit to 0, so for
     * example term "" with deposit "1000" sends term 84 and deposit 1000.
     */
    private void getBrokerExample() {
        if (listBean == null || extraBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(5);
        params.put("merchantId", "2");
        params.put("carPrice", listBean.getPrice());
        params.put("term", TextUtils.isEmpty(extraBean.getTerm()) ? "84" : extraBean.getTerm());
        params.put("deposit", TextUtils.isEmpty(extraBean.getDeposit()) ? "0" : extraBean.getDeposit());
        params = FiguresUtil.removeMapEmptyValue(params);

        GetRequest request = RxHttp.get("api/dealer/broker/detail").baseUrl(UrlContact.BASEUR_CONSULTATION);
        request.params(params);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The result area is shown before the body is checked, so an empty or unparseable
                // body shows the broker section together with the empty layout.
                itemLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                double totalPrice = 0;
                // A flag of 1 shows the listed price as is; any other value adds VAT. For example
                // price "10000" with tax rate 19 gives 10000 × 1.19 = 11900 €.
                if (listBean.getIspriceplusvat() == 1) {
                    carPriceView.setText(FiguresUtil.format2Float(listBean.getPrice()) + " €");
                } else {
                    String price = listBean.getPrice();
                    float vatRate = listBean.getTaxRate();
                    // An empty price leaves the car price view unchanged.
                    if (!TextUtils.isEmpty(price)) {
                        try {
                            double singlePrice = Double.parseDouble(price);
                            totalPrice = singlePrice * (1 + vatRate / 100.0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (totalPrice > 0) {
                            carPriceView.setText(FiguresUtil.format2Float(String.valueOf(totalPrice)) + " €");

                        } else {
                            carPriceView.setText(FiguresUtil.format2Float(listBean.getPrice()) + " €");
                        }

                    }
                }
                // No first payment figure is available for broker plans, so a dash is shown.
                firstPaymentView.setText("-");

                if (!TextUtils.isEmpty(s)) {
                    try {
                        FinancialBrokerBean bean = new Gson().fromJson(s, FinancialBrokerBean.class);
                        if (bean.getData() != null) {
                            FinancialBrokerBean.Data data = bean.getData();
                            // A missing or non-positive term from the server falls back to 84
                            // months, the same default the query uses.
                            int term = data.getTerm() > 0 ? data.getTerm() : 84;
                            payTermView.setText(String.format("%d Monate", term));
                            // The advance shown mirrors the car price rule above and reuses the
                            // totalPrice computed before parsing.
                            if (listBean.getIspriceplusvat() == 1) {
                                advanceView.setText(FiguresUtil.format2Float(listBean.getPrice()) + " €");

                            } else {
                                if (totalPrice > 0) {
                                    advanceView.setText(FiguresUtil.format2Float(String.valueOf(totalPrice)) + " €");
                                } else {
                                    advanceView.setText(FiguresUtil.format2Float(listBean.getPrice()) + " €");
                                }

                            }
                            monthlyRateView.setText(FiguresUtil.format2Float(String.valueOf(data.getRegularPayment())) + " €");
                            effectiveInterestRateView.setText(MessageFormat.format("{0} %",
                                    FormatUnitUtil.ceilKeepDecimal(String.valueOf(data.getApr()))));
                            // The debit rate keeps the server's digits with the point swapped for
                            // a comma, whereas the effective rate goes through ceilKeepDecimal.
                            debitInterestRateView.setText(MessageFormat.format("{0} %",
                                    String.valueOf(data.getAer()).replace(".", ",")));

                            emptyLayout.setVisibility(View.GONE);
                            // The hint is built from the two-thirds fields of the response, while
                            // the month count reuses the resolved term rather than a separate
                            // two-thirds value.
                            String eirTwoThird = FiguresUtil.format2Float(String.valueOf(data.getEffectiveInterestRateTwoThird()));
                            String niTwoThird = FiguresUtil.format2Float(String.valueOf(data.getNominalInterestRateTwoThird()));
                            String iaTwoThird = FiguresUtil.format2Float(String.valueOf(data.getTotalAdvanceTwoThird()));
                            String loanAmount = FiguresUtil.format2Float(String.valueOf(data.getAdvance()));
                            int monthNumTwoThird = term;
                            String mrTwoThird = FiguresUtil.format2Float(String.valueOf(data.getRegularPaymentTwoThird()));
                            String brokerResultHint = "2/3 aller Kunden erhalten " + eirTwoThird + " % eff. Jahreszins, "
                                    + niTwoThird + " % Sollzins p.a., Gesamtbetrag " + iaTwoThird + " €, Nettokredit "
                                    + loanAmount + " €, " + monthNumTwoThird + " Monate, mtl.Rate " + mrTwoThird + " €";
                            brokerHintView.setText(brokerResultHint);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // On a failed request the result area is hidden and the empty layout shown.
            @Override
            public void onError(ApiException e) {
                progressBar.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Builds the ivendi query from the listing and terms; new cars send condition "New" with
     * current mileage 0, used cars send "Used" with the listing's mileage.
     */
    private void getivendiExample() {
        if (listBean == null || extraBean == null) {
            return;
        }
        String dealerId = listBean.getDealerid();
        Map<String, String> params = new HashMap<>(20);
        params.put("vehicleId", listBean.getId());
        params.put("dealerId", dealerId);
        params.put("deposit", extraBean.getDeposit());
        params.put("term", extraBean.getTerm());
        params.put("annualMileage", extraBean.getAnnualMileage());
        params.put("carType", "Car");
        params.put("condition", extraBean.isNew() ? "New" : "Used");
        params.put("facilityType", extraBean.getFacilityType());
        params.put("currentMileage", extraBean.isNew() ? "0" : listBean.getMileage());
        params.put("capId", listBean.getCapid());
        // Converted to dd/MM/yyyy, with today's date as the fallback, so this parameter is never
        // empty.
        params.put("registrationDate", getRegistrationDate(listBean.getFirstregisdate()));
        params.put("registrationNumber", listBean.getVrm());

        // Price is sent as a whole number. "12499.6" contains a point after index 0 and rounds to
        // 12500; "12500" parses directly. A null price or one starting with "." throws, which is
        // caught, and leaves priceInt at 0.
        int priceInt = 0;
        try {
            String price = listBean.getPrice();
            if (price.indexOf(".") > 0) {
                float priceFloat = Float.parseFloat(price);
                priceInt = Math.round(priceFloat);

            } else {
                priceInt = Integer.parseInt(price);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty price is sent as it stands; any other price is sent as priceInt, so a non-empty
        // price that failed to parse goes out as "0".
        params.put("carPrice", TextUtils.isEmpty(listBean.getPrice()) ? listBean.getPrice() : String.valueOf(priceInt));
        // The integer VAT flag becomes its decimal string, such as "1".
        params.put("vatIncluded", listBean.getIspriceplusvat() + "");
        params.put("vatQualifying", "0");
        params = FiguresUtil.removeMapEmptyValue(params);


        GetRequest request = RxHttp.get("api/dealer/ivendiLiveLoanInfo").baseUrl(UrlContact.BASE_FINANCIAL_EXAMPLE);
        request.params(params);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                progressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        FinancialBean bean = new Gson().fromJson(s, FinancialBean.class);
                        // Only the first entry of the returned list is displayed; an empty or
                        // missing list shows the empty layout.
                        if (bean.getData() != null && !bean.getData().isEmpty()) {
                            FinancialBean.Data data = bean.getData().get(0);
                            // refreshExample reads extraBean, which is non-null here because the
                            // method returned early otherwise.
                            refreshExample(listBean, data);
                            tvTextView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            tvTextView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        tvTextView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvTextView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(ApiException e) {
                tvTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * The title is made INVISIBLE, so it keeps its space in the layout, and this happens even when
     * the early return below is taken.
     */
    private void getZutoExample() {
        tvTitleView.setVisibility(View.INVISIBLE);
        if (listBean == null || extraBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(5);
        params.put("merchantId", "3");
        params.put("carPrice", listBean.getPrice());
        params.put("deposit", extraBean.getDeposit());
        params.put("term", extraBean.getTerm());
        params = FiguresUtil.removeMapEmptyValue(params);

        GetRequest request = RxHttp.get("api/dealer/calculate/detail").baseUrl(UrlContact.BASEUR_CONSULTATION);
        request.params(params);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                progressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        FinancialZutoBean bean = new Gson().fromJson(s, FinancialZutoBean.class);
                        // The example text comes only from loanCase; when it is missing or empty
                        // the empty layout is shown.
                        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getLoanCase())) {
                            tvTextView.setText(bean.getData().getLoanCase());
                            // The cast requires exampleLayout to sit in a RelativeLayout; if it
                            // did not, the ClassCastException would be caught below and show the
                            // empty layout.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exampleLayout.getLayoutParams();
                            // The example area is fixed at 150 dp, converted to pixels for the
                            // current screen density.
                            layoutParams.height = DensityUtils.dip2px(context, 150);
                            exampleLayout.setLayoutParams(layoutParams);
                            tvTextView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            tvTextView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        tvTextView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvTextView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(ApiException e) {
                tvTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Turns the listing's first-registration string into dd/MM/yyyy for the finance request. It is
     * parsed by its leading yyyy-MM-dd, so a time after it is ignored, only when the first '-' sits at index 4.
     * Otherwise, or when parsing fails, today's date in dd/MM/yyyy is returned. So the result is
     * never empty.
     */
    public String getRegistrationDate(String registrationdate) {
        String result = "";
        if (!TextUtils.isEmpty(registrationdate) && registrationdate.indexOf("-") == 4) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date wdate = null;
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range field rolls over, for
                // example "2019-13-01" parses as 1 January 2020.
                wdate = sdf.parse(registrationdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (wdate != null) {
                sdf.applyPattern("dd/MM/yyyy");
                result = sdf.format(wdate);
            }
        }
        // fall back to today's date
        if (TextUtils.isEmpty(result)) {
            // The default locale is used both here and above, so the digits and calendar follow
            // the device settings.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            result = sdf.format(new Date());
        }
        return result;

    }

    /**
     * Builds the full example sentence from the first ivendi result. The heading comes from the
     * facility type, compared case-insensitively: "pcp" gives "Personal Contract Purchase (PCP)
     * Finance Example: ", while an unknown or null type falls back to the dealer name.
     */
    private void refreshExample(StoctListBean.ResultBean.ListBean stocklistItem, FinancialBean.Data data) {
        StringBuilder builder = new StringBuilder();
        String facilityType = extraBean.getFacilityType();
        if ("PCP".equalsIgnoreCase(facilityType)) {
            builder.append("Personal Contract Purchase (PCP)");
        } else if ("HP".equalsIgnoreCase(facilityType)) {
            builder.append("Hire Purchase (HP)");
        } else if ("CS".equalsIgnoreCase(facilityType)) {
            builder.append("Conditional Sale (CS)");
        } else {

            builder.append(stocklistItem.getDealername());
        }
        builder.append(" Finance Example: ");

        // Money amounts pass through format2Float, but the final payment, term, payment count and
        // both rates are appended as their raw values.
        builder.append("Cash Price £").append(FiguresUtil.format2Float(String.valueOf(data.getTotalCashPrice())))
                .append(". Total Deposit £").append(FiguresUtil.format2Float(String.valueOf(data.getTotalDeposit())))
                .append(". Total Amount of Credit £").append(FiguresUtil.format2Float(String.valueOf(data.getAdvance())))
                .append(". First Payment of £").append(FiguresUtil.format2Float(String.valueOf(data.getFirstPayment())))
                .append(", Followed by ").append(data.getNumberOfRegularPayments())
                .append(" Payments of £").append(FiguresUtil.format2Float(String.valueOf(data.getRegularPayment())))
                .append(", with a Final Payment of £").append(data.getFinalPayment())
                .append(". Duration of Agreement is ").append(data.getTerm()).append(" Months")
                .append(". Option to Purchase Fee £").append(FiguresUtil.format2Float(String.valueOf(data.getOptionToPurchaseFee())))
                .append(". Fees are included in the payments shown. Interest Charges of £").append(FiguresUtil.format2Float(String.valueOf(data.getInterestCharges())))
                .append(". Total Amount Payable £").append(FiguresUtil.format2Float(String.valueOf(data.getTotalPayable())))
                .append(". Annual Fixed Interest Rate of ").append(data.getAer()).append('%')
                .append(". Representative APR ").append(data.getApr()).append("%.")
                .append('\n')
                .append("Finance arranged by ").append(stocklistItem.getDealername());
        tvTextView.setText(builder.toString());
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any click here just closes the
        // sheet.
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the listing when the apply button is tapped, after the dialog has already been
     * dismissed.
     */
    public interface DialogOnClickListener {
        void onDialogClick(StoctListBean.ResultBean.ListBean bean);
    }
}
