/*
 * Screen that hosts SavedNewsFragment: it inflates a layout containing layout_container and places
 * a new fragment instance there each time it is created.
 */
package com.veldadex.android.saved.view;

import android.os.Bundle;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

public class SaveCardActivity extends BaseActivity {

    private SavedNewsFragment savedFragment;

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // No analytics event entity is supplied for this screen.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);

        savedFragment = new SavedNewsFragment();
        // replace() runs on every onCreate, so a freshly built fragment takes the container's
        // place each time.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, savedFragment).commit();


    }

}
