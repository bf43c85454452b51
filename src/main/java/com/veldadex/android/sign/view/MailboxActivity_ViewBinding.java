/*
 * Links MailboxActivity's title, code entry, confirm and resend views to its fields. Clicks on
 * both buttons go to a single onViewClicked, which tells them apart by view id. unbind clears the
 * fields and removes the listeners in the same order.
 */
package com.veldadex.android.sign.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.PossWordEditText;

public class MailboxActivity_ViewBinding implements Unbinder {
    private MailboxActivity target;
    private View viewConfirm;
    private View viewResend;

    /**
     * Uses the decor view as the root, so the layout must already be set when this runs.
     */
    public MailboxActivity_ViewBinding(MailboxActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MailboxActivity_ViewBinding(final MailboxActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, with the field name in the message, if the id is missing or
        // the view has a different type.
        target.tvTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title_tip, "field 'tvTitleTip'", TextView.class);
        target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", PossWordEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewConfirm = view;
        // Each button gets its own debouncing listener, so rapid repeated taps are dropped instead
        // of sending duplicate requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The local view variable is reused here, so viewConfirm has to be saved before this
        // reassignment.
        view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'onViewClicked'");
        target.tvResend = Utils.castView(view, R.id.tv_resend, "field 'tvResend'", TextView.class);
        viewResend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MailboxActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleTip = null;
        target.editPwd = null;
        target.tvConfirm = null;
        target.tvResend = null;

        // Removing both listeners drops the references they hold to the activity.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewResend.setOnClickListener(null);
        viewResend = null;
    }
}
