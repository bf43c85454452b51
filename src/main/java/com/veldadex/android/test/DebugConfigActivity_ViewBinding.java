package com.veldadex.android.test;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

/**
 * Connects DebugConfigActivity's five annotated option views to views looked up by resource id in
 * a root view, and sets all of them back to null on unbind.
 */
public class DebugConfigActivity_ViewBinding implements Unbinder {
  private DebugConfigActivity target;

  public DebugConfigActivity_ViewBinding(DebugConfigActivity target) {
    // With no root given, the lookup runs against the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DebugConfigActivity_ViewBinding(DebugConfigActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or the view is not a
    // TextView, so the activity never receives a null or mistyped option view.
    target.testView = Utils.findRequiredViewAsType(source, R.id.test_view, "field 'testView'", TextView.class);
    target.preReleaseView = Utils.findRequiredViewAsType(source, R.id.pre_release_view, "field 'preReleaseView'", TextView.class);
    target.releaseView = Utils.findRequiredViewAsType(source, R.id.release_view, "field 'releaseView'", TextView.class);
    target.englishView = Utils.findRequiredViewAsType(source, R.id.english_view, "field 'englishView'", TextView.class);
    target.germanView = Utils.findRequiredViewAsType(source, R.id.german_view, "field 'germanView'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugConfigActivity target = this.target;
    // Unbinding works only once: the target reference is cleared first, and any later call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testView = null;
    target.preReleaseView = null;
    target.releaseView = null;
    target.englishView = null;
    target.germanView = null;
  }
}
