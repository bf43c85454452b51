/*
 * Callbacks delivering decoded picture bitmaps with timestamps, then a final success flag.
 */
package com.braretia.microvideo.video;

import android.graphics.Bitmap;

public interface onPicDecodeListener {
        public void onPicDecodeData(Bitmap bitmap,long pts);
        public void onPicDecodeFinished(boolean ret);
}
