/*
 * Binds the consultation screen's views to the activity's fields and routes clicks on the name,
 * term, amount and send views to the activity's onClick. The four clickable views are also kept in
 * this object, so unbind() can remove their listeners after clearing the activity's fields.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.ErrorEditText;
import com.veldadex.android.widgets.TitleLayout;

public class ConsultationActivity_ViewBinding implements Unbinder {
    private ConsultationActivity target;

    private View view7f0a01e2;

    private View view7f0a01eb;

    private View view7f0a01d0;

    private View view7f0a07c6;

    /**
     * Uses the window decor view as the search root, so every bound id must be inside the
     * activity's content.
     */
    public ConsultationActivity_ViewBinding(ConsultationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired lookup throws with the field name in its message when the id is missing or
     * has the wrong type. A layout that lacks any of these views therefore fails here rather than
     * later.
     */
    public ConsultationActivity_ViewBinding(final ConsultationActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onClick'");
        target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", ErrorEditText.class);
        view7f0a01e2 = view;
        // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself
        // on the main thread. This limits double handling from a fast double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", ErrorEditText.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ErrorEditText.class);
        target.mEtPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'mEtPostcode'", ErrorEditText.class);
        view = Utils.findRequiredView(source, R.id.et_term, "field 'mEtTerm' and method 'onClick'");
        target.mEtTerm = Utils.castView(view, R.id.et_term, "field 'mEtTerm'", ErrorEditText.class);
        view7f0a01eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_amount, "field 'mEtAmount' and method 'onClick'");
        target.mEtAmount = Utils.castView(view, R.id.et_amount, "field 'mEtAmount'", ErrorEditText.class);
        view7f0a01d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCbx = Utils.findRequiredViewAsType(source, R.id.cbx, "field 'mCbx'", CheckBox.class);
        target.mTvUserManual = Utils.findRequiredViewAsType(source, R.id.tv_user_manual, "field 'mTvUserManual'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
        target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        view7f0a07c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConsultationActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard above catches any repeated call.
        this.target = null;

        target.mTitleLayout = null;
        target.mEtName = null;
        target.mEtEmail = null;
        target.mEtPhone = null;
        target.mEtPostcode = null;
        target.mEtTerm = null;
        target.mEtAmount = null;
        target.mCbx = null;
        target.mTvUserManual = null;
        target.mTvSend = null;

        // Removing the listeners drops the references from the views to the activity through the
        // anonymous listener classes.
        view7f0a01e2.setOnClickListener(null);
        view7f0a01e2 = null;
        view7f0a01eb.setOnClickListener(null);
        view7f0a01eb = null;
        view7f0a01d0.setOnClickListener(null);
        view7f0a01d0 = null;
        view7f0a07c6.setOnClickListener(null);
        view7f0a07c6 = null;
    }
}
