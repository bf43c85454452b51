/*
 * Connects the fragment's two bound fields to views in the inflated layout and releases them
 * again. The constructor looks up each id in source and fails if a view is missing or has the
 * wrong type. unbind nulls both fields and may run only once, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.veldadex.android.dealer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DealerNewCarFragment_ViewBinding implements Unbinder {
    private DealerNewCarFragment target;

    @UiThread
    public DealerNewCarFragment_ViewBinding(DealerNewCarFragment target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DealerNewCarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so a repeated unbind fails at the check
        // above instead of running twice.
        this.target = null;

        target.recycleView = null;
        target.refreshLayout = null;
    }
}
