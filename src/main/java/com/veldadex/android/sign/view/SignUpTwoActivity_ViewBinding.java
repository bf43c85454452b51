/*
 * Connects SignUpTwoActivity to its layout: it looks up the five bound views by id, assigns them
 * to the activity's fields and routes clicks on the sign-up button to onViewClicked. unbind clears
 * those fields and the listener and may run only once.
 */
package com.veldadex.android.sign.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SignUpTwoActivity_ViewBinding implements Unbinder {
  private SignUpTwoActivity target;

  private View tvSignUpView;

  /**
   * With no root given, the window's decor view is the root, so all ids are searched in the whole
   * activity layout.
   */
  public SignUpTwoActivity_ViewBinding(SignUpTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpTwoActivity_ViewBinding(final SignUpTwoActivity target, View source) {
    this.target = target;

    View view;
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    // The sign-up view is found once, cast for the field and kept in tvSignUpView so that unbind
    // can detach its click listener.
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp' and method 'onViewClicked'");
    target.tvSignUp = Utils.castView(view, R.id.tv_sign_up, "field 'tvSignUp'", TextView.class);
    tvSignUpView = view;
    // A debouncing listener drops a quick repeat click, which helps signUp avoid a double
    // submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SignUpTwoActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.etConfirmPwd = null;
    target.tvSignUp = null;
    target.tvAgreement = null;
    target.cbAgreement = null;

    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
  }
}
