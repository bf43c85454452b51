/*
 * Connects ChooseCarActivity's choose-car image and back button to its onClick through debounced
 * click listeners, and keeps both views so unbind can detach the listeners. A binding is made once
 * from the activity's window or a given root view, and it can be unbound only once.
 */
package com.veldadex.android.news.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ChooseCarActivity_ViewBinding implements Unbinder {
    private ChooseCarActivity target;

    private View view2131362596;
    private View view2131362434;

    public ChooseCarActivity_ViewBinding(ChooseCarActivity target) {
        // With only the activity given, views are looked up under the window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ChooseCarActivity_ViewBinding(final ChooseCarActivity target, View source) {
        this.target = target;

        View view;
        // The text is the description findRequiredView uses in its error if the view is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.iv_choose_car, "method 'onClick'");
        view2131362596 = view;
        // The debouncing listener passes the click to the activity's onClick, which tells the two
        // views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_back_view, "method 'onClick'");
        view2131362434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseCarActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the listeners and dropping the view references leaves no link between the views
        // and this binding.
        view2131362596.setOnClickListener(null);
        view2131362596 = null;
        view2131362434.setOnClickListener(null);
        view2131362434 = null;
    }
}
