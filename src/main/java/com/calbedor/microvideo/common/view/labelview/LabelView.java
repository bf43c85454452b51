package com.calbedor.microvideo.common.view.labelview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the view of one label in an AHLabelFlowLayout.
 */
public class LabelView extends FrameLayout {

    public LabelView(Context context) {
        super(context);
    }

    public View getLabelView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
