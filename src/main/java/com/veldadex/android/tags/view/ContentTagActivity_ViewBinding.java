/*
 * Connects ContentTagActivity's three annotated view fields to views looked up by resource id, and
 * sets them back to null on unbind.
 */
package com.veldadex.android.tags.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class ContentTagActivity_ViewBinding implements Unbinder {
    private ContentTagActivity target;

    public ContentTagActivity_ViewBinding(ContentTagActivity target) {
        // With no root view given, the lookup runs against the activity window's decor view, so
        // setContentView must already have been called.
        this(target, target.getWindow().getDecorView());
    }

    public ContentTagActivity_ViewBinding(ContentTagActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookup throws if the id is absent or the view has a different
        // type, so a layout change shows up here at once.
        target.mTitleName = Utils.findRequiredViewAsType(source, R.id.tl_tag_name, "field 'mTitleName'", TitleLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", ViewPagerTitle.class);
    }

    @Override
    public void unbind() {
        ContentTagActivity target = this.target;
        // Unbinding works only once; a second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleName = null;
        target.mViewPager = null;
        target.mPagerTitle = null;
    }
}
