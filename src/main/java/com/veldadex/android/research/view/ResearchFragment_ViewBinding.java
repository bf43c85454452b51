/*
 * Looks up the five header views of ResearchFragment by id and assigns them to its fields; the
 * lookup fails if a view is missing or has the wrong type. unbind nulls the same fields and may
 * run only once.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ResearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private ResearchFragment target;

  public ResearchFragment_ViewBinding(ResearchFragment target, View source) {
    this.target = target;

    target.mEtResearchTopSearch = Utils.findRequiredViewAsType(source, R.id.et_research_top_search, "field 'mEtResearchTopSearch'", TextView.class);
    target.mIvResearchTopSearch = Utils.findRequiredViewAsType(source, R.id.iv_research_top_search, "field 'mIvResearchTopSearch'", ImageView.class);
    target.mRvResearchTopBrand = Utils.findRequiredViewAsType(source, R.id.rv_research_top_brand, "field 'mRvResearchTopBrand'", RecyclerView.class);
    target.mRvResearchTopModels = Utils.findRequiredViewAsType(source, R.id.rv_research_top_models, "field 'mRvResearchTopModels'", RecyclerView.class);
    target.mLlResearchTopSearch = Utils.findRequiredViewAsType(source, R.id.ll_research_top_search, "field 'mLlResearchTopSearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResearchFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtResearchTopSearch = null;
    target.mIvResearchTopSearch = null;
    target.mRvResearchTopBrand = null;
    target.mRvResearchTopModels = null;
    target.mLlResearchTopSearch = null;
  }
}
