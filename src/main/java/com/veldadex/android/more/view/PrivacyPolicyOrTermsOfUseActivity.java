/*
 * Opens a legal page in a WebView. The Intent extra from createIntent selects the page:
 * "privacy_policy" or "conditions" build a region-based path under UrlContact.BASE_H5.
 * "terms_of_use" passes the lowercased language type as a region query. Any other or missing value
 * loads Consts.WEB_BASE_URL.
 */
package com.veldadex.android.more.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.ums.UmsParamUtil;

public class PrivacyPolicyOrTermsOfUseActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * The type string is read back in onCreate to choose the URL.
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, PrivacyPolicyOrTermsOfUseActivity.class);
        intent.putExtra(Consts.PRIVACY_POLICY_OR_TERMS_OF_USE, type);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSavePassword(false); // 关闭密码保存提醒功能
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.indexOf("../") > 0 )
                    return true;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String privacy_policy_or_terms_of_use = getIntent().getStringExtra(Consts.PRIVACY_POLICY_OR_TERMS_OF_USE);
        String url = Consts.WEB_BASE_URL;
        if ("privacy_policy".equals(privacy_policy_or_terms_of_use)) {
            url = UrlContact.BASE_H5 + LanguageUtil.getRegion() + "/privacy";
        } else if ("terms_of_use".equals(privacy_policy_or_terms_of_use)) {
            url = UrlContact.BASEUR_H5 + "terms?region=" + LanguageUtil.getLanguageType().toLowerCase();
        }else if ("conditions".equals(privacy_policy_or_terms_of_use)) {
            url = UrlContact.BASE_H5 + LanguageUtil.getRegion() + "/conditions";
        }
        webview.loadUrl(url);
        MyLog.e("Policy",url);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("others_policy_pv");
        umsParamsEntity.setActivity("policy");
        return umsParamsEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
