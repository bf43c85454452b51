/*
 * Links FogotPwdActivity's email and send-link fields to views in its layout and sends send-link
 * clicks to onViewClicked; unbind undoes each of these steps.
 */
package com.veldadex.android.sign.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class FogotPwdActivity_ViewBinding implements Unbinder {
    private FogotPwdActivity target;
    private View viewSendLink;

    /**
     * Uses the window's decor view as the root, so setContentView must already have run; onCreate
     * does this before binding.
     */
    public FogotPwdActivity_ViewBinding(FogotPwdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FogotPwdActivity_ViewBinding(final FogotPwdActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, if the id is missing or the view has a
        // different type.
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send_link, "field 'tvSendLink' and method 'onViewClicked'");
        target.tvSendLink = Utils.castView(view, R.id.tv_send_link, "field 'tvSendLink'", TextView.class);
        viewSendLink = view;
        // The debouncing listener drops rapid repeated clicks, so a quick double tap does not send
        // two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FogotPwdActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etEmail = null;
        target.tvSendLink = null;

        // Removing the listener drops its reference to the activity.
        viewSendLink.setOnClickListener(null);
        viewSendLink = null;
    }
}
