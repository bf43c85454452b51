/*
 * Links OauthSignInActivity's email field and agreement text to its fields and sends
 * create-account clicks to onViewClicked; unbind undoes each step.
 */
package com.veldadex.android.sign.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class OauthSignInActivity_ViewBinding implements Unbinder {
    private OauthSignInActivity target;
    private View viewCreateAccount;

    /**
     * Uses the decor view as the root, so setContentView must already have run.
     */
    public OauthSignInActivity_ViewBinding(OauthSignInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OauthSignInActivity_ViewBinding(final OauthSignInActivity target, View source) {
        this.target = target;

        View view;
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.tvAgreenment = Utils.findRequiredViewAsType(source, R.id.tv_agreenment, "field 'tvAgreenment'", TextView.class);
        // The create-account button has no field in the activity, so this view is kept only here
        // so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.tv_create_account, "method 'onViewClicked'");
        viewCreateAccount = view;
        // The debouncing listener drops rapid repeated taps, so one tap makes at most one bind
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        OauthSignInActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etEmail = null;
        target.tvAgreenment = null;

        // Removing the listener drops its reference to the activity.
        viewCreateAccount.setOnClickListener(null);
        viewCreateAccount = null;
    }
}
