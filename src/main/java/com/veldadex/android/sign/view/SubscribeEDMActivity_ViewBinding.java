/*
 * Connects SubscribeEDMActivity to its layout: it assigns the image, text, checkbox and sign-up
 * views to the activity's fields. It sends clicks on both the checkbox and the sign-up button to
 * onViewClicked, and unbind clears the fields and both listeners once.
 */
package com.veldadex.android.sign.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SubscribeEDMActivity_ViewBinding implements Unbinder {
  private SubscribeEDMActivity target;

  /**
   * Kept only so unbind can remove the checkbox's click listener.
   */
  private View cbAgreementView;

  private View tvSignUpView;

  public SubscribeEDMActivity_ViewBinding(SubscribeEDMActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public SubscribeEDMActivity_ViewBinding(final SubscribeEDMActivity target, View source) {
    this.target = target;

    View view;
    target.imgEdm = Utils.findRequiredViewAsType(source, R.id.img_edm, "field 'imgEdm'", ImageView.class);
    target.tvSignSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_sign_subscribe, "field 'tvSignSubscribe'", TextView.class);
    // A CompoundButton toggles itself before calling its click listener, so adding this listener
    // keeps the checkbox working while also forwarding the click to onViewClicked.
    view = Utils.findRequiredView(source, R.id.cb_agreement, "field 'cbAgreement' and method 'onViewClicked'");
    target.cbAgreement = Utils.castView(view, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    cbAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp' and method 'onViewClicked'");
    target.tvSignUp = Utils.castView(view, R.id.tv_sign_up, "field 'tvSignUp'", TextView.class);
    tvSignUpView = view;
    // Like the checkbox, the sign-up button uses a debouncing listener, which drops a quick repeat
    // tap and so limits duplicate subscribe requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SubscribeEDMActivity target = this.target;
    // Guards against a second unbind; target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgEdm = null;
    target.tvSignSubscribe = null;
    target.cbAgreement = null;
    target.tvSignUp = null;

    // Both stored views have their listeners removed, so neither keeps a reference to the activity
    // through its click handler.
    cbAgreementView.setOnClickListener(null);
    cbAgreementView = null;
    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
  }
}
