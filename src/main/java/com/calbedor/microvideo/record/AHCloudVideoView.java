/*
 * A GLSurfaceView that can be built from code or inflated from XML, and that implements the
 * hardware-decoding switch of AHCloudVideoAction.
 */
package com.calbedor.microvideo.record;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class AHCloudVideoView extends GLSurfaceView implements AHCloudVideoAction {
	public AHCloudVideoView(Context context) {
		super(context);
	}

	public AHCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void enableHardwareDecode(boolean enable) {
	}
}
