/*
 * Shows a publish-success screen; tapping its text view posts Boolean true on the default
 * EventBus, then closes the activity.
 */
package com.veldadex.android.news.view;

import android.os.Bundle;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布成功提示页面
 */
public class PublishSuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);
        findViewById(R.id.text_view).setOnClickListener(view -> {
            EventBus.getDefault().post(true);
            finish();
        });
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns null, so this screen supplies no UmsParamsEntity.
        return null;
    }
}
