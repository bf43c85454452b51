/*
 * Decodes a Uri into a bitmap shrunk by a power of two toward a requested size. It reads only the
 * bounds first, then decodes with the computed sample size.
 */
package com.calbedor.microvideo.utils;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calbedor.microvideo.LvConfig;

public class BitmapUriUtils {
	/**
	 * Returns null for a null uri or when any step throws; the descriptor goes to
	 * closeAssetFileDescriptor in every case.
	 */
	public static Bitmap getBitmap(Uri uri, int width, int height) {
		if (uri == null) {
			return null;
		}
		Bitmap bitmap = null;
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options options = null;
			try {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				fileDescriptor = com.braretia.microvideo.utils.FileUtil.getAssetFileDescriptorByUri(LvConfig.getInstance()
						.getContext(), uri, "r");
				BitmapFactory.decodeFileDescriptor(fileDescriptor
						.getFileDescriptor(), null, options);
				options.inSampleSize = calculateInSampleSize(options, width,
						height);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor
						.getFileDescriptor(), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
	        	com.braretia.microvideo.utils.FileUtil.closeAssetFileDescriptor(fileDescriptor);
	        }
		return bitmap;
	}
	
    /**
     * Halves both sides while each stays at or above the request. Example: 4000x3000 toward
     * 1000x750 gives 2, then 4, and stops when height 375 drops below 750, returning 4. A zero
     * request gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (true) {
            if ((height >>= 1) < reqHeight) {
                break;
            }
            if ((width >>= 1) < reqWidth) {
                break;
            }
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }
}
