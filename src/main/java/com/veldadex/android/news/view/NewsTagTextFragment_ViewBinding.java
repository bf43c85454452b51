/*
 * Assigns the fragment's list, refresh layout and footer fields from its inflated view by resource
 * id, and nulls them again in unbind, which may run only once.
 */
package com.veldadex.android.news.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class NewsTagTextFragment_ViewBinding implements Unbinder {
    private NewsTagTextFragment target;

    /**
     * Each lookup raises an exception if source lacks the id or the view has another type, so the
     * inflated layout must contain all three views.
     */
    public NewsTagTextFragment_ViewBinding(NewsTagTextFragment target, View source) {
        this.target = target;

        target.mRvNewsText = Utils.findRequiredViewAsType(source, R.id.rv_news_text, "field 'mRvNewsText'", RecyclerView.class);
        target.mSrlNewsText = Utils.findRequiredViewAsType(source, R.id.srl_news_text, "field 'mSrlNewsText'", SmartRefreshLayout.class);
        target.mFootNewsText = Utils.findRequiredViewAsType(source, R.id.foot_news_text, "field 'mFootNewsText'", ClassicsFooter.class);
    }

    /**
     * Clearing the target before the fields makes a repeated call fail with IllegalStateException
     * instead of passing silently.
     */
    @Override
    public void unbind() {
        NewsTagTextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvNewsText = null;
        target.mSrlNewsText = null;
        target.mFootNewsText = null;
    }
}
