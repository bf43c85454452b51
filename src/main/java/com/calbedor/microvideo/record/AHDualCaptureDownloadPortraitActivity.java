/*
 * Runs the whole inherited download-then-record flow unchanged as its own activity class, with a
 * TAG constant that hides the parent's for code in this class.
 */
package com.calbedor.microvideo.record;

import android.os.Bundle;
import android.view.View;

public class AHDualCaptureDownloadPortraitActivity extends AHDualCaptureDownloadActivity implements View.OnClickListener {

    static final String TAG = "AHDualCaptureDownloadPortraitActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
