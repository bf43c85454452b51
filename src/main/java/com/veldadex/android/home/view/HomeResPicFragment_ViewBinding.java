/*
 * Connects HomeResPicFragment to its inflated layout. The constructor looks up each bound view by
 * id, casts it and assigns it to the fragment's field. The four clickable views forward their taps
 * to the fragment's onClick. unbind reverses this by nulling the fields and removing the click
 * listeners, and may run only once.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.github.mikephil.charting.charts.LineChart;

public class HomeResPicFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind; a null value marks the bindings as already cleared.
   */
  private HomeResPicFragment target;

  /**
   * The clickable views are kept so that unbind can remove each listener from the exact view it
   * was set on.
   */
  private View tvSelectMakeClickView;
  private View tvSelectModelClickView;
  private View tvAddClickView;
  private View tvChangeCarClickView;

  public HomeResPicFragment_ViewBinding(final HomeResPicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must contain each of these ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    target.tvLow = Utils.findRequiredViewAsType(source, R.id.tv_low, "field 'tvLow'", TextView.class);
    target.tvHigh = Utils.findRequiredViewAsType(source, R.id.tv_high, "field 'tvHigh'", TextView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'chart'", LineChart.class);
    target.llAddCar = Utils.findRequiredViewAsType(source, R.id.ll_add_car, "field 'llAddCar'", LinearLayout.class);
    // Each clickable view is looked up once for both its field and its listener; the message names
    // both, so a missing view reports the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_select_make, "field 'tvSelectMake' and method 'onClick'");
    target.tvSelectMake = Utils.castView(view, R.id.tv_select_make, "field 'tvSelectMake'", TextView.class);
    tvSelectMakeClickView = view;
    // DebouncingOnClickListener drops further taps until the main thread has run a pass after the
    // first one, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_model, "field 'tvSelectModel' and method 'onClick'");
    target.tvSelectModel = Utils.castView(view, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
    tvSelectModelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAddChange = Utils.findRequiredViewAsType(source, R.id.ll_add_change, "field 'llAddChange'", LinearLayout.class);
    target.tvAddTitle = Utils.findRequiredViewAsType(source, R.id.tv_add_title, "field 'tvAddTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_car, "field 'tvChangeCar' and method 'onClick'");
    target.tvChangeCar = Utils.castView(view, R.id.tv_change_car, "field 'tvChangeCar'", TextView.class);
    tvChangeCarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAddOriginal = Utils.findRequiredViewAsType(source, R.id.tv_add_original, "field 'tvAddOriginal'", TextView.class);
    target.tvAddLow = Utils.findRequiredViewAsType(source, R.id.tv_add_low, "field 'tvAddLow'", TextView.class);
    target.tvAddHigh = Utils.findRequiredViewAsType(source, R.id.tv_add_high, "field 'tvAddHigh'", TextView.class);
    target.tvAddCurrent = Utils.findRequiredViewAsType(source, R.id.tv_add_current, "field 'tvAddCurrent'", TextView.class);
    target.Addchart = Utils.findRequiredViewAsType(source, R.id.add_lineChart, "field 'Addchart'", LineChart.class);
  }

  @Override
  public void unbind() {
    HomeResPicFragment target = this.target;
    // A second call throws, because target is nulled during the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOriginal = null;
    target.tvLow = null;
    target.tvHigh = null;
    target.tvCurrent = null;
    target.chart = null;
    target.llAddCar = null;
    target.tvSelectMake = null;
    target.tvSelectModel = null;
    target.tvAdd = null;
    target.llAddChange = null;
    target.tvAddTitle = null;
    target.tvChangeCar = null;
    target.tvAddOriginal = null;
    target.tvAddLow = null;
    target.tvAddHigh = null;
    target.tvAddCurrent = null;
    target.Addchart = null;

    // Removing the listeners means the views no longer hold references back to the fragment
    // through the click callbacks.
    tvSelectMakeClickView.setOnClickListener(null);
    tvSelectMakeClickView = null;
    tvSelectModelClickView.setOnClickListener(null);
    tvSelectModelClickView = null;
    tvAddClickView.setOnClickListener(null);
    tvAddClickView = null;
    tvChangeCarClickView.setOnClickListener(null);
    tvChangeCarClickView = null;
  }
}
