/*
 * Binds DealerDetailsActivity's annotated fields to views in a given root and wires the map
 * image's click to the activity's onClick. Each lookup goes through Butter Knife's required-view
 * helpers, which throw if an id is missing or the view has the wrong type. unbind reverses this:
 * it clears every field and the click listener, and may run only once.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

/**
 * Created by ButterKnife.bind in the activity's onCreate, after setContentView, so the views
 * exist.
 */
public class DealerDetailsActivity_ViewBinding implements Unbinder {
    private DealerDetailsActivity target;

    /**
     * Kept so unbind can remove the click listener after target's fields are cleared.
     */
    private View ivMapView;

    /**
     * Uses the window's decor view as the root, so every id must be in the activity's content
     * layout.
     */
    public DealerDetailsActivity_ViewBinding(DealerDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields are assigned in the order the ids appear; a missing view throws before the later
     * fields are set.
     */
    public DealerDetailsActivity_ViewBinding(final DealerDetailsActivity target, View source) {
        this.target = target;

        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvLandmark = Utils.findRequiredViewAsType(source, R.id.tv_landmark, "field 'tvLandmark'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        // The description names both the field and the method because this view also receives the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.iv_map, "field 'ivMap' and method 'onClick'");
        target.ivMap = Utils.castView(view, R.id.iv_map, "field 'ivMap'", ImageView.class);
        ivMapView = view;
        // The debouncing wrapper ignores a second click that arrives while the first is still
        // being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.pagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'pagerTitle'", ViewPagerTitle.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    }

    /**
     * Calling this a second time throws, because target is cleared on the first call.
     */
    @Override
    public void unbind() {
        DealerDetailsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes the null check above catch any repeated unbind.
        this.target = null;

        target.titleLayout = null;
        target.tvName = null;
        target.tvLandmark = null;
        target.tvDistance = null;
        target.ivMap = null;
        target.pagerTitle = null;
        target.viewPager = null;
        target.ivImg = null;

        // Removes the listener so the view no longer calls into the activity.
        ivMapView.setOnClickListener(null);
        ivMapView = null;

    }
}
