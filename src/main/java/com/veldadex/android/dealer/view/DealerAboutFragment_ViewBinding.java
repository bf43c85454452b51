/*
 * Binds the about fragment's single text view from the view the fragment inflated, and clears that
 * field again on unbind.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class DealerAboutFragment_ViewBinding implements Unbinder {
    private DealerAboutFragment target;

    /**
     * The fragment passes its own inflated view as the root, so tv_about must exist in that layout
     * or the lookup throws.
     */
    public DealerAboutFragment_ViewBinding(DealerAboutFragment target, View source) {
        this.target = target;

        target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    }

    @Override
    public void unbind() {
        DealerAboutFragment target = this.target;
        // A repeated unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAbout = null;
    }
}
