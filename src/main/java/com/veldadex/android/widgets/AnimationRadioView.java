/*
 * Tab icon whose checked flag drives the view's selected state, with a short bounce each time it
 * turns checked.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Bottom tab icon: shows its selected state (through a state-list drawable) and bounces briefly
 * when it becomes checked.
 */
public class AnimationRadioView extends AppCompatImageView {
    private boolean checked;

    public AnimationRadioView(Context context) {
        super(context);
    }

    public AnimationRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        // The bounce plays only on a change from unchecked to checked, so calling setChecked(true)
        // again does not replay it.
        boolean becameChecked = checked && !this.checked;
        this.checked = checked;
        setSelected(checked);
        if (becameChecked) {
            // Any running bounce is cancelled so the new one starts from 0.8 and grows back to
            // full size over 200 ms.
            animate().cancel();
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
