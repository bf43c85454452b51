/*
 * ButterKnife binding for ResearchSubsystemActivity: the constructors look up the grid and title
 * views under a root view and assign them to the activity's fields, and unbind clears those fields
 * again.
 */
package com.veldadex.android.research.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

public class ResearchSubsystemActivity_ViewBinding implements Unbinder {
  private ResearchSubsystemActivity target;

  public ResearchSubsystemActivity_ViewBinding(ResearchSubsystemActivity target) {
    // With no root given, the window's decor view is searched, so binding must happen after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ResearchSubsystemActivity_ViewBinding(ResearchSubsystemActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout change shows up at bind time.
    target.mRvSubsystem = Utils.findRequiredViewAsType(source, R.id.rv_subsystem, "field 'mRvSubsystem'", RecyclerView.class);
    target.mTlSubsystem = Utils.findRequiredViewAsType(source, R.id.tl_subsystem, "field 'mTlSubsystem'", TitleLayout.class);
  }

  @Override
  public void unbind() {
    ResearchSubsystemActivity target = this.target;
    // unbind works only once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSubsystem = null;
    target.mTlSubsystem = null;
  }
}
