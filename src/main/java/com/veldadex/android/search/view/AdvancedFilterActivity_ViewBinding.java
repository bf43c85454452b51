/*
 * Wires the advanced filter screen's widgets into the fields of an AdvancedFilterActivity and
 * routes taps on its clickable widgets to that activity's single onViewClicked handler. The
 * constructor looks up every widget by resource id under a root view, casts it and stores it on
 * the activity. For clickable widgets it also keeps the raw view here and attaches a debouncing
 * click listener. unbind reverses this: it nulls the activity's fields, then detaches each
 * listener and drops the kept views. The constructor must finish before unbind is called, and
 * unbind may run only once; a second call throws.
 */
package com.veldadex.android.search.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

/**
 * Implements ButterKnife's Unbinder, so the activity holds one handle and releases all of these
 * bindings through unbind.
 */
public class AdvancedFilterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and setting it to
   * null is what marks the bindings as cleared.
   */
  private AdvancedFilterActivity target;

  /**
   * Raw views that were given a click listener, kept so unbind can detach that listener; widgets
   * bound only for reading have no entry here.
   */
  private View etPostcodeView;
  private View tvDistanceView;
  private View ivLocationView;
  private View tvMakeModelView;
  private View tvMinPriceView;
  private View tvMaxPriceView;
  private View tvMinYearView;
  private View tvMaxYearView;
  private View tvMinMileageView;
  private View tvMaxMileageView;
  private View tvSelectBodyTypeView;
  private View tvFilterFuelTypeView;
  private View tvMinPowerView;
  private View tvMaxPowerView;
  private View tvFilterGearBoxView;
  private View tvFilterDoorsView;
  private View tvMinSeatsView;
  private View tvMaxSeatsView;
  private View tvFilterColorView;
  private View tvFulConsumptionView;
  private View tvSearchResultView;
  /**
   * These four share their names with fields on the activity, but inside this class an unqualified
   * name refers to the binding's own field, not the activity's.
   */
  private View engineSizeView;
  private View co2emissionView;
  private View accelerationView;
  private View featuredView;

  /**
   * Binds against the activity's whole window by using its decor view as the search root. It
   * therefore has to be called after the content view is set; otherwise the required lookups
   * cannot find their ids and throw.
   */
  public AdvancedFilterActivity_ViewBinding(AdvancedFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds target's fields to views found under source, in layout order. Any id missing from
   * source, or a view of the wrong type, makes ButterKnife throw with the quoted description,
   * which leaves the remaining fields unbound. target is final because the anonymous listeners
   * capture it.
   */
  public AdvancedFilterActivity_ViewBinding(final AdvancedFilterActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable widget: it holds the untyped lookup result just
    // long enough to cast it for the activity and store it for unbind.
    View view;
    // Plain bindings are looked up and cast in one step, with no listener and nothing kept here,
    // so unbind only has to null the activity's field.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollView'", ScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.advanced_filter_title_layout, "field 'titleLayout'", TitleLayout.class);
    target.rgFilterLayout = Utils.findRequiredViewAsType(source, R.id.rg_filter_car_layout, "field 'rgFilterLayout'", RadioGroup.class);
    target.rbFilterNew = Utils.findRequiredViewAsType(source, R.id.filter_new_car, "field 'rbFilterNew'", RadioButton.class);
    target.rbFilterUsed = Utils.findRequiredViewAsType(source, R.id.filter_used_car, "field 'rbFilterUsed'", RadioButton.class);
    target.rbFilterAll = Utils.findRequiredViewAsType(source, R.id.filter_all_car, "field 'rbFilterAll'", RadioButton.class);
    target.llPostcodeLayout = Utils.findRequiredViewAsType(source, R.id.postcode_layout, "field 'llPostcodeLayout'", LinearLayout.class);
    // Clickable bindings take two steps. First comes the untyped lookup, whose description names
    // both the field and the handler method for error messages; then castView checks the type,
    // here against EditText.
    view = Utils.findRequiredView(source, R.id.et_postcode, "field 'etPostcode' and method 'onViewClicked'");
    target.etPostcode = Utils.castView(view, R.id.et_postcode, "field 'etPostcode'", EditText.class);
    // Kept because unbind nulls the activity's field before it removes listeners, so this
    // reference is the only one left for that step.
    etPostcodeView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // debounced clicks after the last accepted one, so a fast double tap normally reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable widget forwards the tapped view to this one handler, so onViewClicked
        // must tell them apart by id; for example, a tap on tv_max_year arrives with v.getId()
        // equal to R.id.tv_max_year.
        target.onViewClicked(v);
      }
    });
    // Each remaining clickable widget repeats the same four steps: untyped lookup, cast onto the
    // activity, keep the raw view, attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_distance, "field 'tvDistance' and method 'onViewClicked'");
    target.tvDistance = Utils.castView(view, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    tvDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onViewClicked'");
    target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_make_and_model, "field 'tvMakeModel' and method 'onViewClicked'");
    target.tvMakeModel = Utils.castView(view, R.id.tv_make_and_model, "field 'tvMakeModel'", TextView.class);
    tvMakeModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pay-method radio group and its two buttons are bound for reading only; selection changes
    // are not routed through onViewClicked here.
    target.rgPayMethodLayout = Utils.findRequiredViewAsType(source, R.id.rg_pay_method_layout, "field 'rgPayMethodLayout'", RadioGroup.class);
    target.rbCashPrice = Utils.findRequiredViewAsType(source, R.id.cash_price, "field 'rbCashPrice'", RadioButton.class);
    target.rbMonthlyCost = Utils.findRequiredViewAsType(source, R.id.monthly_cost, "field 'rbMonthlyCost'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_min_price, "field 'tvMinPrice' and method 'onViewClicked'");
    target.tvMinPrice = Utils.castView(view, R.id.tv_min_price, "field 'tvMinPrice'", TextView.class);
    tvMinPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_price, "field 'tvMaxPrice' and method 'onViewClicked'");
    target.tvMaxPrice = Utils.castView(view, R.id.tv_max_price, "field 'tvMaxPrice'", TextView.class);
    tvMaxPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_min_year, "field 'tvMinYear' and method 'onViewClicked'");
    target.tvMinYear = Utils.castView(view, R.id.tv_min_year, "field 'tvMinYear'", TextView.class);
    tvMinYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_year, "field 'tvMaxYear' and method 'onViewClicked'");
    target.tvMaxYear = Utils.castView(view, R.id.tv_max_year, "field 'tvMaxYear'", TextView.class);
    tvMaxYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_min_mileage, "field 'tvMinMileage' and method 'onViewClicked'");
    target.tvMinMileage = Utils.castView(view, R.id.tv_min_mileage, "field 'tvMinMileage'", TextView.class);
    tvMinMileageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_mileage, "field 'tvMaxMileage' and method 'onViewClicked'");
    target.tvMaxMileage = Utils.castView(view, R.id.tv_max_mileage, "field 'tvMaxMileage'", TextView.class);
    tvMaxMileageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_body_type, "field 'tvSelectBodyType' and method 'onViewClicked'");
    target.tvSelectBodyType = Utils.castView(view, R.id.tv_select_body_type, "field 'tvSelectBodyType'", TextView.class);
    tvSelectBodyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuel_type, "field 'tvFilterFuelType' and method 'onViewClicked'");
    target.tvFilterFuelType = Utils.castView(view, R.id.tv_fuel_type, "field 'tvFilterFuelType'", TextView.class);
    tvFilterFuelTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The power group's layout, radio group and unit buttons are plain bindings; only the min and
    // max power text views below get listeners.
    target.llPowerLayout = Utils.findRequiredViewAsType(source, R.id.search_power_layout, "field 'llPowerLayout'", LinearLayout.class);
    target.rgPowerLayout = Utils.findRequiredViewAsType(source, R.id.rg_power_layout, "field 'rgPowerLayout'", RadioGroup.class);
    target.rbPowerKMUnit = Utils.findRequiredViewAsType(source, R.id.power_by_km, "field 'rbPowerKMUnit'", RadioButton.class);
    target.rbPowerPSUnit = Utils.findRequiredViewAsType(source, R.id.power_by_ps, "field 'rbPowerPSUnit'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_min_power, "field 'tvMinPower' and method 'onViewClicked'");
    target.tvMinPower = Utils.castView(view, R.id.tv_min_power, "field 'tvMinPower'", TextView.class);
    tvMinPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_power, "field 'tvMaxPower' and method 'onViewClicked'");
    target.tvMaxPower = Utils.castView(view, R.id.tv_max_power, "field 'tvMaxPower'", TextView.class);
    tvMaxPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_gearbox, "field 'tvFilterGearBox' and method 'onViewClicked'");
    target.tvFilterGearBox = Utils.castView(view, R.id.tv_filter_gearbox, "field 'tvFilterGearBox'", TextView.class);
    tvFilterGearBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_doors, "field 'tvFilterDoors' and method 'onViewClicked'");
    target.tvFilterDoors = Utils.castView(view, R.id.tv_filter_doors, "field 'tvFilterDoors'", TextView.class);
    tvFilterDoorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_min_seats, "field 'tvMinSeats' and method 'onViewClicked'");
    target.tvMinSeats = Utils.castView(view, R.id.tv_min_seats, "field 'tvMinSeats'", TextView.class);
    tvMinSeatsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_seats, "field 'tvMaxSeats' and method 'onViewClicked'");
    target.tvMaxSeats = Utils.castView(view, R.id.tv_max_seats, "field 'tvMaxSeats'", TextView.class);
    tvMaxSeatsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_color, "field 'tvFilterColor' and method 'onViewClicked'");
    target.tvFilterColor = Utils.castView(view, R.id.tv_filter_color, "field 'tvFilterColor'", TextView.class);
    tvFilterColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The history layout and its two checkboxes are bound without listeners, so any reaction to
    // their checked state has to come from the activity rather than from onViewClicked.
    target.searchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.search_history_layout, "field 'searchHistoryLayout'", LinearLayout.class);
    target.cbHistoryAssurance = Utils.findRequiredViewAsType(source, R.id.history_assurance, "field 'cbHistoryAssurance'", CheckBox.class);
    target.cbHistoryMaintenance = Utils.findRequiredViewAsType(source, R.id.history_maintenance, "field 'cbHistoryMaintenance'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_fuel_consumption, "field 'tvFulConsumption' and method 'onViewClicked'");
    target.tvFulConsumption = Utils.castView(view, R.id.tv_fuel_consumption, "field 'tvFulConsumption'", TextView.class);
    tvFulConsumptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The search-result text goes through the same handler as the filter fields, so onViewClicked
    // has to tell it apart from them by id alone.
    view = Utils.findRequiredView(source, R.id.tv_search_result, "field 'tvSearchResult' and method 'onViewClicked'");
    target.tvSearchResult = Utils.castView(view, R.id.tv_search_result, "field 'tvSearchResult'", TextView.class);
    tvSearchResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener; this class attaches nothing to the recycler view or its items.
    target.postcodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.postcode_selector_recycler_view, "field 'postcodeRecyclerView'", RecyclerView.class);
    // Each binding from here to the end of the constructor is clickable. The description strings
    // use the field names engineSizeView, co2emissionView, accelerationView and featuredView, and
    // a missing-id error reports those names.
    view = Utils.findRequiredView(source, R.id.tv_engine_tv, "field 'engineSizeView' and method 'onViewClicked'");
    target.engineSizeView = Utils.castView(view, R.id.tv_engine_tv, "field 'engineSizeView'", TextView.class);
    // Assigns this binding's field of the same name, not target.engineSizeView, which the previous
    // line set.
    engineSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_co2emission_tv, "field 'co2emissionView' and method 'onViewClicked'");
    target.co2emissionView = Utils.castView(view, R.id.tv_co2emission_tv, "field 'co2emissionView'", TextView.class);
    co2emissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_acceleration_tv, "field 'accelerationView' and method 'onViewClicked'");
    target.accelerationView = Utils.castView(view, R.id.tv_acceleration_tv, "field 'accelerationView'", TextView.class);
    accelerationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last binding. A failure here throws after every earlier field has already been set on the
    // activity, and nothing set so far is rolled back.
    view = Utils.findRequiredView(source, R.id.tv_featured_tv, "field 'featuredView' and method 'onViewClicked'");
    target.featuredView = Utils.castView(view, R.id.tv_featured_tv, "field 'featuredView'", TextView.class);
    featuredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases the bindings in two passes: first the activity's widget fields, then the listeners on
   * the kept views. It must follow a completed constructor, because the second pass dereferences
   * each kept view.
   */
  @Override
  public void unbind() {
    // Copied to a local because the field is cleared before the work below. That makes a repeat
    // call fail at the check instead of reaching views that are already nulled.
    AdvancedFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields nulled, activity code that touches a widget after unbind gets a
    // NullPointerException rather than a stale view.
    target.scrollView = null;
    target.titleLayout = null;
    target.rgFilterLayout = null;
    target.rbFilterNew = null;
    target.rbFilterUsed = null;
    target.rbFilterAll = null;
    target.llPostcodeLayout = null;
    target.etPostcode = null;
    target.tvDistance = null;
    target.ivLocation = null;
    target.tvMakeModel = null;
    target.rgPayMethodLayout = null;
    target.rbCashPrice = null;
    target.rbMonthlyCost = null;
    target.tvMinPrice = null;
    target.tvMaxPrice = null;
    target.tvMinYear = null;
    target.tvMaxYear = null;
    target.tvMinMileage = null;
    target.tvMaxMileage = null;
    target.tvSelectBodyType = null;
    target.tvFilterFuelType = null;
    target.llPowerLayout = null;
    target.rgPowerLayout = null;
    target.rbPowerKMUnit = null;
    target.rbPowerPSUnit = null;
    target.tvMinPower = null;
    target.tvMaxPower = null;
    target.tvFilterGearBox = null;
    target.tvFilterDoors = null;
    target.tvMinSeats = null;
    target.tvMaxSeats = null;
    target.tvFilterColor = null;
    target.searchHistoryLayout = null;
    target.cbHistoryAssurance = null;
    target.cbHistoryMaintenance = null;
    target.tvFulConsumption = null;
    target.tvSearchResult = null;
    target.postcodeRecyclerView = null;
    target.engineSizeView = null;
    target.co2emissionView = null;
    target.accelerationView = null;
    target.featuredView = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // captured target, so views that outlive this binding do not keep the activity reachable.
    etPostcodeView.setOnClickListener(null);
    etPostcodeView = null;
    tvDistanceView.setOnClickListener(null);
    tvDistanceView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvMakeModelView.setOnClickListener(null);
    tvMakeModelView = null;
    tvMinPriceView.setOnClickListener(null);
    tvMinPriceView = null;
    tvMaxPriceView.setOnClickListener(null);
    tvMaxPriceView = null;
    tvMinYearView.setOnClickListener(null);
    tvMinYearView = null;
    tvMaxYearView.setOnClickListener(null);
    tvMaxYearView = null;
    tvMinMileageView.setOnClickListener(null);
    tvMinMileageView = null;
    tvMaxMileageView.setOnClickListener(null);
    tvMaxMileageView = null;
    tvSelectBodyTypeView.setOnClickListener(null);
    tvSelectBodyTypeView = null;
    tvFilterFuelTypeView.setOnClickListener(null);
    tvFilterFuelTypeView = null;
    tvMinPowerView.setOnClickListener(null);
    tvMinPowerView = null;
    tvMaxPowerView.setOnClickListener(null);
    tvMaxPowerView = null;
    tvFilterGearBoxView.setOnClickListener(null);
    tvFilterGearBoxView = null;
    tvFilterDoorsView.setOnClickListener(null);
    tvFilterDoorsView = null;
    tvMinSeatsView.setOnClickListener(null);
    tvMinSeatsView = null;
    tvMaxSeatsView.setOnClickListener(null);
    tvMaxSeatsView = null;
    tvFilterColorView.setOnClickListener(null);
    tvFilterColorView = null;
    tvFulConsumptionView.setOnClickListener(null);
    tvFulConsumptionView = null;
    tvSearchResultView.setOnClickListener(null);
    tvSearchResultView = null;
    // Here engineSizeView and the three after it are the binding's own fields; the activity's
    // fields of the same names were already nulled above.
    engineSizeView.setOnClickListener(null);
    engineSizeView = null;
    co2emissionView.setOnClickListener(null);
    co2emissionView = null;
    accelerationView.setOnClickListener(null);
    accelerationView = null;
    featuredView.setOnClickListener(null);
    featuredView = null;
  }
}
