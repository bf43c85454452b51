/*
 * Supplies TipViewController with the RefreshableTopView where tips are shown.
 */
package com.calbedor.microvideo.common.view.tipview;

public interface RefreshableTopViewHolder {

    RefreshableTopView getRefreshableTopView();
}
