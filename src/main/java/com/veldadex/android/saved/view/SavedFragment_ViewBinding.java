/*
 * Binds SavedFragment's pager, title bar and delete bar, along with the bar's three buttons, from
 * the inflated layout. Debounced clicks on cancel, select-all and delete are sent to the
 * fragment's onClick. Each clicked view is kept so that unbind can detach its listener after
 * clearing the fields. A second call to unbind throws.
 */
package com.veldadex.android.saved.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class SavedFragment_ViewBinding implements Unbinder {
  private SavedFragment target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View view7f0a06eb;

  private View view7f0a06e7;

  private View view7f0a032a;

  @UiThread
  public SavedFragment_ViewBinding(final SavedFragment target, View source) {
    this.target = target;

    View view;
    target.pagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'pagerTitle'", ViewPagerTitle.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_cancel, "field 'tvDeleteCancel' and method 'onClick'");
    target.tvDeleteCancel = Utils.castView(view, R.id.tv_delete_cancel, "field 'tvDeleteCancel'", TextView.class);
    view7f0a06e7 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before it forwards them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_sel, "field 'tvDeleteSel' and method 'onClick'");
    target.tvDeleteSel = Utils.castView(view, R.id.tv_delete_sel, "field 'tvDeleteSel'", TextView.class);
    view7f0a06eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    view7f0a032a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedFragment target = this.target;
    // The null check makes a second unbind fail at once instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerTitle = null;
    target.viewPager = null;
    target.titlelayout = null;
    target.tvDeleteCancel = null;
    target.tvDeleteSel = null;
    target.ivDelete = null;
    target.llDelete = null;

    // The listeners are detached so the buttons stop calling into the fragment after unbinding.
    view7f0a06e7.setOnClickListener(null);
    view7f0a06e7 = null;
    view7f0a06eb.setOnClickListener(null);
    view7f0a06eb = null;
    view7f0a032a.setOnClickListener(null);
    view7f0a032a = null;
  }
}
