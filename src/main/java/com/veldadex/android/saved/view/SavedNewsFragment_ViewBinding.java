/*
 * Connects SavedNewsFragment's annotated fields and its click handler to the views of its inflated
 * layout. The constructor looks up each view in source by id and stores it in the fragment. For
 * the four clickable views it also installs a debouncing listener that forwards to target.onClick
 * and keeps its own reference to the view. unbind reverses this: it nulls the fragment's fields,
 * detaches the listeners and drops those references, and it may be called only once.
 */
package com.veldadex.android.saved.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class SavedNewsFragment_ViewBinding implements Unbinder {
  private SavedNewsFragment target;

  private View tvDeleteCancelView;
  private View tvDeleteSelView;
  private View ivDeleteView;
  private View personalCenterIconView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type makes the constructor
   * fail rather than leave a field null.
   */
  public SavedNewsFragment_ViewBinding(final SavedNewsFragment target, View source) {
    this.target = target;

    target.pagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'pagerTitle'", ViewPagerTitle.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", TitleLayout.class);
    // view is reused for each clickable view: it is cast into the fragment's field and also saved
    // here so that unbind can clear its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_delete_cancel, "field 'tvDeleteCancel' and method 'onClick'");
    target.tvDeleteCancel = Utils.castView(view, R.id.tv_delete_cancel, "field 'tvDeleteCancel'", TextView.class);
    tvDeleteCancelView = view;
    // DebouncingOnClickListener drops clicks that come too soon after a previous one, so a rapid
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_sel, "field 'tvDeleteSel' and method 'onClick'");
    target.tvDeleteSel = Utils.castView(view, R.id.tv_delete_sel, "field 'tvDeleteSel'", TextView.class);
    tvDeleteSelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.personalCenterLayout = Utils.findRequiredViewAsType(source, R.id.personal_center_layout, "field 'personalCenterLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.personal_center_icon, "field 'personalCenterIcon' and method 'onClick'");
    target.personalCenterIcon = Utils.castView(view, R.id.personal_center_icon, "field 'personalCenterIcon'", ImageView.class);
    personalCenterIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SavedNewsFragment target = this.target;
    // target also serves as the bound flag: a second unbind finds it null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerTitle = null;
    target.viewPager = null;
    target.titlelayout = null;
    target.tvDeleteCancel = null;
    target.tvDeleteSel = null;
    target.ivDelete = null;
    target.llDelete = null;
    target.personalCenterLayout = null;
    target.personalCenterIcon = null;

    // Listeners are removed through the saved references, because the fragment's own fields were
    // already nulled above.
    tvDeleteCancelView.setOnClickListener(null);
    tvDeleteCancelView = null;
    tvDeleteSelView.setOnClickListener(null);
    tvDeleteSelView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    personalCenterIconView.setOnClickListener(null);
    personalCenterIconView = null;
  }
}
