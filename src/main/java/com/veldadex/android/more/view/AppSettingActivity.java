/*
 * Sets up the settings screen and sends each of three rows to another screen. The notifications
 * row opens NotificationActivity. The privacy-policy and terms-of-use rows both open
 * PrivacyPolicyOrTermsOfUseActivity and differ only in the string key passed to its createIntent,
 * so a new document row needs just another key.
 */
package com.veldadex.android.more.view;

import android.content.Intent;
import android.os.Bundle;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

/**
 * App settings: notification preferences, the privacy policy and the terms of use.
 */
public class AppSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        findViewById(R.id.tv_setting_notifications).setOnClickListener(
                v -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.tv_setting_privacy_policy).setOnClickListener(
                v -> startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(this, "privacy_policy")));
        findViewById(R.id.tv_setting_terms_of_use).setOnClickListener(
                v -> startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(this, "terms_of_use")));
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Supplies no UMS event entity for this screen; the other screens shown here do the same.
        return null;
    }
}
