/*
 * Fills the five header view fields of ResearchBrandHomeActivity by id and type under a source
 * view, throwing if any view is missing or has another type. The activity binds against its
 * inflated header view, which goes through the two-argument constructor; the one-argument form
 * would search the window's decor view instead. unbind() nulls the fields and the stored activity,
 * and throws if called a second time.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.FoldTextView;

public class ResearchBrandHomeActivity_ViewBinding implements Unbinder {
  private ResearchBrandHomeActivity target;

  public ResearchBrandHomeActivity_ViewBinding(ResearchBrandHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResearchBrandHomeActivity_ViewBinding(ResearchBrandHomeActivity target, View source) {
    this.target = target;

    target.mIvBrandHomeIcon = Utils.findRequiredViewAsType(source, R.id.iv_brand_home_icon, "field 'mIvBrandHomeIcon'", ImageView.class);
    target.mIvBrandHomeCarName = Utils.findRequiredViewAsType(source, R.id.iv_brand_home_car_name, "field 'mIvBrandHomeCarName'", TextView.class);
    target.mIvBrandHomeCar = Utils.findRequiredViewAsType(source, R.id.iv_brand_home_car, "field 'mIvBrandHomeCar'", ImageView.class);
    target.mTvBrandHomeMore = Utils.findRequiredViewAsType(source, R.id.tv_brand_home_more, "field 'mTvBrandHomeMore'", TextView.class);
    target.mTvBrandHomeContent = Utils.findRequiredViewAsType(source, R.id.tv_brand_home_content, "field 'mTvBrandHomeContent'", FoldTextView.class);
  }

  @Override
  public void unbind() {
    ResearchBrandHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBrandHomeIcon = null;
    target.mIvBrandHomeCarName = null;
    target.mIvBrandHomeCar = null;
    target.mTvBrandHomeMore = null;
    target.mTvBrandHomeContent = null;
  }
}
