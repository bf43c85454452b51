/*
 * Callback for the index the wheel settles on.
 */
package com.veldadex.android.widgets.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
