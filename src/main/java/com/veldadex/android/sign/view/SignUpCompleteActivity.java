/*
 * Builds the final sign-up screen; pressing Done posts ExitEvent(true) and then finishes, so
 * SignInActivity's subscriber and this screen both close.
 */
package com.veldadex.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.ums.UmsParamUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Last sign-up step: the account is ready. Done posts an ExitEvent, which closes the sign-in and
 * sign-up screens still open beneath.
 */
public class SignUpCompleteActivity extends BaseActivity {

    /**
     * The caller's fromType travels as "sign_up_from_type", the same extra that SignInActivity
     * sets to "email".
     */
    public static Intent createIntent(Context mContext, String fromType) {
        Intent intent = new Intent(mContext, SignUpCompleteActivity.class);
        intent.putExtra("sign_up_from_type", fromType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_complete);
        findViewById(R.id.tv_done).setOnClickListener(this::onViewClicked);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void onViewClicked(View view) {
        // The event goes out before finish, so the screens beneath close together with this one.
        EventBus.getDefault().post(new ExitEvent(true));
        finish();
    }
}
