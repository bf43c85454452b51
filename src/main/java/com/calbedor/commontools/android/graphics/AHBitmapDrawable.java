/*
 * Extends BitmapDrawable so that drawables built from a file path or an input stream report their
 * decoded bitmap to an optional, class-wide ILoadBitmapCallback once the superclass constructor
 * has loaded it. Constructors given no source, only resources, or an existing Bitmap just delegate
 * and report nothing. This callback is stored apart from those of AHBitmap and AHBitmapFactory.
 */
package com.calbedor.commontools.android.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class AHBitmapDrawable extends BitmapDrawable {
    private static ILoadBitmapCallback loadBitmapCallback;

    @Deprecated
    public AHBitmapDrawable() {
        super();
    }

    @Deprecated
    public AHBitmapDrawable(Resources res) {
        super(res);
    }

    @Deprecated
    public AHBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public AHBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Deprecated
    public AHBitmapDrawable(String filepath) {
        super(filepath);
        if (loadBitmapCallback != null) {
            // This runs after super, so getBitmap() returns whatever the superclass produced from
            // the path, and the same path is forwarded to the callback.
            loadBitmapCallback.onLoadBitmap(getBitmap(), filepath);
        }
    }

    public AHBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(getBitmap(), filepath);
        }
    }

    @Deprecated
    public AHBitmapDrawable(InputStream is) {
        super(is);
        if (loadBitmapCallback != null) {
            // A stream has no name, so an empty string is passed as the path.
            loadBitmapCallback.onLoadBitmap(getBitmap(), "");
        }
    }

    public AHBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(getBitmap(), "");
        }
    }

    public static ILoadBitmapCallback getLoadBitmapCallback() {
        return loadBitmapCallback;
    }

    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        // Replaces any earlier callback, and null disables reporting for this class only.
        AHBitmapDrawable.loadBitmapCallback = loadBitmapCallback;
    }
}
