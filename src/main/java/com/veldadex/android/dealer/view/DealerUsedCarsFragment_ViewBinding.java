/*
 * Connects the fragment's recycleView, footer and refreshLayout fields to views in the inflated
 * layout and releases them again. The constructor fails with an exception if any of the three ids
 * is missing from source or has an unexpected type. unbind nulls all three fields and works only
 * once, because target is cleared first and a second call throws IllegalStateException.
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class DealerUsedCarsFragment_ViewBinding implements Unbinder {
    private DealerUsedCarsFragment target;

    @UiThread
    public DealerUsedCarsFragment_ViewBinding(DealerUsedCarsFragment target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ClassicsFooter.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DealerUsedCarsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind is rejected by the null check above.
        this.target = null;

        target.recycleView = null;
        target.footer = null;
        target.refreshLayout = null;
    }
}
