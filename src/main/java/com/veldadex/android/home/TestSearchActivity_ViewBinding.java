/*
 * Fills each view field of a TestSearchActivity by looking up its id under a root view, and later
 * sets them all back to null. The one-argument constructor uses the window's decor view as the
 * root. It therefore works only after setContentView has put the layout in place, as onCreate does
 * before ButterKnife.bind.
 */
package com.veldadex.android.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

public class TestSearchActivity_ViewBinding implements Unbinder {
  private TestSearchActivity target;

  public TestSearchActivity_ViewBinding(TestSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestSearchActivity_ViewBinding(TestSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name goes into that error message.
    target.spT = Utils.findRequiredViewAsType(source, R.id.sp_t, "field 'spT'", AppCompatSpinner.class);
    target.spLandid = Utils.findRequiredViewAsType(source, R.id.sp_landid, "field 'spLandid'", AppCompatSpinner.class);
    target.spIntent = Utils.findRequiredViewAsType(source, R.id.sp_intent, "field 'spIntent'", AppCompatSpinner.class);
    target.edInputKey = Utils.findRequiredViewAsType(source, R.id.ed_input_key, "field 'edInputKey'", EditText.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'btnOpen'", Button.class);
    target.tlNews = Utils.findRequiredViewAsType(source, R.id.tl_news, "field 'tlNews'", TitleLayout.class);
    target.edInputUrl = Utils.findRequiredViewAsType(source, R.id.ed_input_url, "field 'edInputUrl'", EditText.class);
    target.btnOpenUrl = Utils.findRequiredViewAsType(source, R.id.btn_open_url, "field 'btnOpenUrl'", Button.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'numberView'", TextView.class);
  }

  @Override
  public void unbind() {
    TestSearchActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spT = null;
    target.spLandid = null;
    target.spIntent = null;
    target.edInputKey = null;
    target.btnOpen = null;
    target.tlNews = null;
    target.edInputUrl = null;
    target.btnOpenUrl = null;
    target.numberView = null;
  }
}
