package com.veldadex.android.sign.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

/**
 * Shown after a password-reset link was mailed to the "email" extra; leads back to signing in,
 * closing the reset screens above the sign-in screen.
 */
public class ReloginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relogin);
        TextView tvReloginTip = findViewById(R.id.tv_relogin_tip);
        tvReloginTip.setText(getString(R.string.relogin_tip, getIntent().getStringExtra("email")));
        findViewById(R.id.tv_relogin).setOnClickListener(this::onViewClicked);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void onViewClicked(View view) {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
