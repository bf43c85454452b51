/*
 * Shrinks a bitmap, then blurs it with the RenderScript blur intrinsic and returns the blurred
 * result.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil {

	public static Bitmap fastblur(Context context, Bitmap sentBitmap, float scale,
			float radius) {

		// Example: scale 0.25 on 400x200 gives 100x50, so the blur runs on fewer pixels; a side
		// rounding to 0 makes createScaledBitmap throw.
		int width = Math.round(sentBitmap.getWidth() * scale);
		int height = Math.round(sentBitmap.getHeight() * scale);
		sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height,
				false);
		Bitmap bitmap = Bitmap.createBitmap(sentBitmap);
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur theIntrinsic;
		Allocation tmpIn;
		Allocation tmpOut;

		theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		tmpIn = Allocation.createFromBitmap(rs, sentBitmap);
		tmpOut = Allocation.createFromBitmap(rs, bitmap);
		// ScriptIntrinsicBlur accepts radii above 0 and up to 25.
		theIntrinsic.setRadius(radius);

		theIntrinsic.setInput(tmpIn);

		theIntrinsic.forEach(tmpOut);

		tmpOut.copyTo(bitmap);
		// Allocations, script and context are destroyed on every call, so nothing carries over
		// between blurs.
		tmpIn.destroy();
		tmpOut.destroy();
		theIntrinsic.destroy();
		rs.destroy();
		return bitmap;
	}
}
