package com.calbedor.microvideo.cut;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

/**
 * The span of the cut page's timeline: the editor's time span, its range being the part kept.
 */
public class CutTimelineTimeSpan extends TimelineTimeSpan {

    public CutTimelineTimeSpan(Context context) {
        super(context);
    }

    public CutTimelineTimeSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
