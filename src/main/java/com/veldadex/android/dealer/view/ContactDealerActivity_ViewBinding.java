/*
 * Binds the contact-dealer screen's views to the activity's fields, including the postcode
 * selector's container and RecyclerView. It routes clicks on the privacy and send views to the
 * activity's onClick. Those two views are kept here so unbind() can detach their listeners after
 * clearing every bound field of the activity.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ContactDealerActivity_ViewBinding implements Unbinder {
    private ContactDealerActivity target;

    private View view7f0a078c;

    private View view7f0a07c6;

    public ContactDealerActivity_ViewBinding(ContactDealerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so the layout must contain all of these ids or construction
     * throws, naming the field.
     */
    public ContactDealerActivity_ViewBinding(final ContactDealerActivity target, View source) {
        this.target = target;

        View view;
        // Field names do not always match ids: tvTitleHint comes from tv_contact_title, and
        // postcodeCityLayout from postcode_selector_layout.
        target.tvTitleHint = Utils.findRequiredViewAsType(source, R.id.tv_contact_title, "field 'tvTitleHint'", TextView.class);
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", EditText.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.etQuestion = Utils.findRequiredViewAsType(source, R.id.et_question, "field 'etQuestion'", EditText.class);
        target.cbx = Utils.findRequiredViewAsType(source, R.id.cbx, "field 'cbx'", CheckBox.class);
        target.tvUserManual = Utils.findRequiredViewAsType(source, R.id.tv_user_manual, "field 'tvUserManual'", TextView.class);
        // Only tv_privacy and tv_send receive click listeners here. The save views below are bound
        // as plain fields with no click handling.
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
        target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
        view7f0a078c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvSave and tvSave2 are typed only as TextView, so any click behaviour for them must be
        // set by the activity itself.
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvSave2 = Utils.findRequiredViewAsType(source, R.id.tv_save2, "field 'tvSave2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        view7f0a07c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", RelativeLayout.class);
        // The selector container is bound as a FrameLayout and its list as a RecyclerView, so
        // changing either view type in the layout makes the cast fail at bind time.
        target.postcodeCityLayout = Utils.findRequiredViewAsType(source, R.id.postcode_selector_layout, "field 'postcodeCityLayout'", FrameLayout.class);
        target.postcodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.postcode_selector_recycler_view, "field 'postcodeRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContactDealerActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleHint = null;
        target.tvModel = null;
        target.etName = null;
        target.etLastName = null;
        target.etEmail = null;
        target.etPhone = null;
        target.etPostcode = null;
        target.tvNumber = null;
        target.etQuestion = null;
        target.cbx = null;
        target.tvUserManual = null;
        target.tvPrivacy = null;
        target.tvSave = null;
        target.tvSave2 = null;
        target.tvSend = null;
        target.descriptionLayout = null;
        target.postcodeCityLayout = null;
        target.postcodeRecyclerView = null;

        // Detaching both listeners drops the views' references to the activity held by the
        // anonymous listener classes.
        view7f0a078c.setOnClickListener(null);
        view7f0a078c = null;
        view7f0a07c6.setOnClickListener(null);
        view7f0a07c6 = null;
    }
}
