/*
 * Sets SelectModelActivity's title and fragmentLayout fields from the view tree by id and clears
 * them on unbind. The one-argument constructor searches the window's decor view. Each lookup is
 * required to find a view of the expected type.
 */
package com.veldadex.android.model.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

public class SelectModelActivity_ViewBinding implements Unbinder {
  private SelectModelActivity target;

  public SelectModelActivity_ViewBinding(SelectModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectModelActivity_ViewBinding(SelectModelActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.select_model_title, "field 'title'", TitleLayout.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SelectModelActivity target = this.target;
    // target is cleared first, so a second unbind is caught and throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.fragmentLayout = null;
  }
}
