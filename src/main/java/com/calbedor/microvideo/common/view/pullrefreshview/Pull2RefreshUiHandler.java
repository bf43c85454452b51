package com.calbedor.microvideo.common.view.pullrefreshview;

/**
 * Receives the refresh lifecycle and position changes from the layout.
 */
public interface Pull2RefreshUiHandler {

    /**
     * reset the UI
     */
    void onUIReset(Pull2RefreshFrameLayout frame);

    /**
     * prepare for loading
     */
    void onUIRefreshPrepare(Pull2RefreshFrameLayout frame);

    /**
     * perform refreshing UI
     */
    void onUIRefreshBegin(final Pull2RefreshFrameLayout frame);

    /**
     * perform UI after refresh
     */
    void onUIRefreshComplete(final Pull2RefreshFrameLayout frame);

    /**
     * Called when the pull position changes.
     */
    void onUIPositionChange(Pull2RefreshFrameLayout frame, boolean isUnderTouch, byte status, Pull2RefreshIndicator currentPercent);
}
