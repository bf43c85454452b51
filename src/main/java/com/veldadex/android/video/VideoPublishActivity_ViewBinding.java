/*
 * Connects VideoPublishActivity's view fields to views found under a root view, and sends clicks
 * on four of them (commit, picture selector, picture switch and back) to the activity's single
 * onClick through ButterKnife's debouncing listeners. The constructor does all lookups and
 * listener wiring at once. unbind later nulls the same fields and removes the same listeners.
 * unbind needs the constructor to have run, since it dereferences the stored views, and it may be
 * called only once.
 */
package com.veldadex.android.video;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.AutoWrapTabView;

public class VideoPublishActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null value is how unbind detects that the
   * bindings were already cleared.
   */
  private VideoPublishActivity target;

  /**
   * Each view7f0a... field keeps a view that got a click listener, so unbind can remove it.
   * view7f0a031b is the only reference to the back view, because the activity has no field for it.
   */
  private View view7f0a06ca;

  private View view7f0a05ac;

  private View view7f0a0625;

  private View view7f0a031b;

  public VideoPublishActivity_ViewBinding(VideoPublishActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set, or a
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPublishActivity_ViewBinding(final VideoPublishActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when tv_commit is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.tv_commit, "field 'commit'", TextView.class);
    view7f0a06ca = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on commit reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share one handler, which must tell them apart by the clicked
        // view's id.
        target.onClick(p0);
      }
    });
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'titleEdit'", EditText.class);
    target.describeEdit = Utils.findRequiredViewAsType(source, R.id.edit_describe, "field 'describeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_pic, "field 'selectPic' and method 'onClick'");
    target.selectPic = Utils.castView(view, R.id.select_pic, "field 'selectPic'", ImageView.class);
    view7f0a05ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectLayout = Utils.findRequiredViewAsType(source, R.id.select_layout, "field 'selectLayout'", FrameLayout.class);
    target.tagWrapTabView = Utils.findRequiredViewAsType(source, R.id.tag_warp, "field 'tagWrapTabView'", AutoWrapTabView.class);
    target.modelWrapTabView = Utils.findRequiredViewAsType(source, R.id.line_model_warp, "field 'modelWrapTabView'", AutoWrapTabView.class);
    target.addTagTitle = Utils.findRequiredViewAsType(source, R.id.add_tag_title, "field 'addTagTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_picture_tv, "field 'switchPictureView' and method 'onClick'");
    target.switchPictureView = Utils.castView(view, R.id.switch_picture_tv, "field 'switchPictureView'", TextView.class);
    view7f0a0625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.add_tag_layout, "field 'tagLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.video_scroll, "field 'scrollView'", ScrollView.class);
    // The back view is bound for its click only; nothing on the target stores it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0a031b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPublishActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a call made during the clearing also fails.
    this.target = null;

    target.commit = null;
    target.titleEdit = null;
    target.describeEdit = null;
    target.selectPic = null;
    target.selectLayout = null;
    target.tagWrapTabView = null;
    target.modelWrapTabView = null;
    target.addTagTitle = null;
    target.switchPictureView = null;
    target.tagLayout = null;
    target.scrollView = null;

    // The anonymous listeners capture the final target, so removing them drops their reference to
    // the activity.
    view7f0a06ca.setOnClickListener(null);
    view7f0a06ca = null;
    view7f0a05ac.setOnClickListener(null);
    view7f0a05ac = null;
    view7f0a0625.setOnClickListener(null);
    view7f0a0625 = null;
    view7f0a031b.setOnClickListener(null);
    view7f0a031b = null;
  }
}
