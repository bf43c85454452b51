/*
 * Pull-to-refresh frame layout that equips itself with a ring header built in code. Each
 * constructor calls initViews after its superclass constructor, and getHeader exposes that header
 * so callers can set its style or hide its text.
 */
package com.calbedor.microvideo.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

public class Pull2RefreshClassicFrameLayout extends Pull2RefreshFrameLayout {

    private Pull2RefreshRingHeader mPtrClassicHeader;

    public Pull2RefreshClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new Pull2RefreshRingHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        // Needed besides setHeaderView so the header also receives the frame's UI callbacks.
        addPtrUIHandler(mPtrClassicHeader);
    }

    public Pull2RefreshRingHeader getHeader() {
        return mPtrClassicHeader;
    }
}
