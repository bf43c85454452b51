/*
 * Callback contract the pull-to-refresh frame consults to decide whether pulling may start, and to
 * begin the refresh.
 */
package com.calbedor.microvideo.common.view.pullrefreshview;

import android.view.View;

public interface Pull2RefreshHandler {

    /**
     * 检查是否可下拉；
     */
    boolean checkCanDoRefresh(final Pull2RefreshFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final Pull2RefreshFrameLayout frame);
}
