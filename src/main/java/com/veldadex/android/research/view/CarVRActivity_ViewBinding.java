/*
 * Fills the three view fields of CarVRActivity by id and type under a source view, throwing if any
 * view is missing or has another type. The one-argument constructor uses the window's decor view
 * as the source, so the content view must already be set. unbind() nulls the fields and the stored
 * activity, and a second call throws.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;

public class CarVRActivity_ViewBinding implements Unbinder {
  private CarVRActivity target;

  public CarVRActivity_ViewBinding(CarVRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarVRActivity_ViewBinding(CarVRActivity target, View source) {
    this.target = target;

    target.mIvVrBack = Utils.findRequiredViewAsType(source, R.id.iv_vr_back, "field 'mIvVrBack'", ImageView.class);
    target.mTvVrTitle = Utils.findRequiredViewAsType(source, R.id.tv_vr_title, "field 'mTvVrTitle'", TextView.class);
    target.mWvVr = Utils.findRequiredViewAsType(source, R.id.wv_vr, "field 'mWvVr'", SuperWebView.class);
  }

  @Override
  public void unbind() {
    CarVRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVrBack = null;
    target.mTvVrTitle = null;
    target.mWvVr = null;
  }
}
