/*
 * Shows the props page and toggles it open or closed, through onPropsClick or through a touch
 * release that reaches the activity while the page is open.
 */
package com.calbedor.microvideo.record.props;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.PropsEntity;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;

public class PropsActivity extends CustomBaseFragmentActivity {
    private static final String TAG = PropsActivity.class.getSimpleName();

    RecordPropsPage mPropsPage;
    GridView mGridView;
    PropsListAdapter mAdapter;
    /**
     * Starts true, so the first toggle closes the page; every toggle flips it, so it must match
     * the page's real state.
     */
    private boolean isPropPageOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.props_activity_layout);
        initViews();

    }

    public void onPropsClick(View view) {
        handlePropspage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here. A release closes an open page, and
        // a closed page reopens only through onPropsClick.
        if (event.getAction() == MotionEvent.ACTION_UP && isPropPageOpen) {
            handlePropspage();
        }
        return super.onTouchEvent(event);
    }

    private void handlePropspage() {
        if (isPropPageOpen) {
            mPropsPage.close();
        } else {
            mPropsPage.open();
        }
        isPropPageOpen = !isPropPageOpen;
    }

    private void initViews() {
        mPropsPage = (RecordPropsPage) findViewById(R.id.props_page);
    }

    private void applyProp(PropsEntity entity) {
        LvLog.i(TAG, "applyProp:%s", entity.getPath());

    }
}
