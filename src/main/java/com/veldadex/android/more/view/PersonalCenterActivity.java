/*
 * Shows a MoreFragment inside frame_layout. The fragment receives a showTitle flag set to true.
 */
package com.veldadex.android.more.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

public class PersonalCenterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        MoreFragment moreFragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle",true);
        moreFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // replace puts this fragment in place of anything already in frame_layout.
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout,moreFragment).commit();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
