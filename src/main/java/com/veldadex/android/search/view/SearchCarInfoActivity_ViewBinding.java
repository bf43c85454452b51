/*
 * Binds twelve view fields of SearchCarInfoActivity to views found by id in a source view,
 * checking each one against its expected class. unbind clears them again. The one-argument
 * constructor uses the activity window's decor view as the source, so the content view must
 * already be set. A missing or wrongly typed view makes the lookup fail, and the message names the
 * field.
 */
package com.veldadex.android.search.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

@SuppressWarnings("JavaDoc")
public class SearchCarInfoActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, so a second unbind sees null and throws.
     */
    private SearchCarInfoActivity target;

    public SearchCarInfoActivity_ViewBinding(SearchCarInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchCarInfoActivity_ViewBinding(SearchCarInfoActivity target, View source) {
        this.target = target;

        // Each lookup passes a description naming its field, so a failure points at the right
        // binding.
        target.mTlCarInfoWeb = Utils.findRequiredViewAsType(source, R.id.tl_car_info_web, "field 'mTlCarInfoWeb'", TitleLayout.class);
        target.mWvCarInfoWeb = Utils.findRequiredViewAsType(source, R.id.wv_car_info_web, "field 'mWvCarInfoWeb'", SuperWebView.class);
        target.mTvSearchCarNewMoney = Utils.findRequiredViewAsType(source, R.id.tv_search_car_new_money, "field 'mTvSearchCarNewMoney'", TextView.class);
        target.mTvSearchCarOldMoney = Utils.findRequiredViewAsType(source, R.id.tv_search_car_old_money, "field 'mTvSearchCarOldMoney'", TextView.class);
        target.mTvSearchCarSaveMoney = Utils.findRequiredViewAsType(source, R.id.tv_search_car_save_money, "field 'mTvSearchCarSaveMoney'", TextView.class);
        target.mTvSearchCarTaxedMoney = Utils.findRequiredViewAsType(source, R.id.tv_search_car_taxed_money, "field 'mTvSearchCarTaxedMoney'", TextView.class);
        target.mWriteYourReview = Utils.findRequiredViewAsType(source, R.id.ll_make_email, "field 'mWriteYourReview'", LinearLayout.class);
        target.mLLShowC2cView = Utils.findRequiredViewAsType(source, R.id.ll_show_c2c_layout, "field 'mLLShowC2cView'", LinearLayout.class);
        target.mShowC2cView = Utils.findRequiredViewAsType(source, R.id.tv_show_c2c_layout, "field 'mShowC2cView'", TextView.class);
        target.mMakeCall = Utils.findRequiredViewAsType(source, R.id.ll_make_call, "field 'mMakeCall'", LinearLayout.class);
        target.mMakeCallback = Utils.findRequiredViewAsType(source, R.id.ll_make_callback, "field 'mMakeCallback'", LinearLayout.class);
        target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchCarInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind detects the bindings are already
        // gone.
        this.target = null;

        // Nulling the fields drops the activity's references to these views while the activity
        // object itself lives on.
        target.mTlCarInfoWeb = null;
        target.mWvCarInfoWeb = null;
        target.mTvSearchCarNewMoney = null;
        target.mTvSearchCarOldMoney = null;
        target.mTvSearchCarSaveMoney = null;
        target.mTvSearchCarTaxedMoney = null;
        target.mWriteYourReview = null;
        target.mLLShowC2cView = null;
        target.mShowC2cView = null;
        target.mMakeCall = null;
        target.mMakeCallback = null;
        target.mTvSave = null;
    }
}
