/*
 * Hosts a SavedNewsFragment inside layout_container of the garage layout. On first creation it
 * adds a new instance; after recreation it looks up the instance the fragment manager restored, so
 * the field always points at the fragment actually on screen. It supplies no event entity to its
 * base class.
 */
package com.veldadex.android.garage.view;

import android.os.Bundle;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.saved.view.SavedNewsFragment;
import com.veldadex.android.ums.UmsParamUtil;

public class GarageActivity extends BaseActivity {

    private SavedNewsFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_layout);
        if (savedInstanceState == null) {
            fragment = new SavedNewsFragment();
            // replace runs only on first creation; after recreation the manager restores the
            // existing fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commit();
        } else {
            // The cast assumes the restored fragment in this container is a SavedNewsFragment, as
            // only that type is ever placed there.
            fragment = (SavedNewsFragment) getSupportFragmentManager().findFragmentById(R.id.layout_container);
        }
    }

    /**
     * Returns null, so this screen hands no event entity to the base class.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
