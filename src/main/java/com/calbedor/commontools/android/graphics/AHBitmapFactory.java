/*
 * Mirrors the static decode methods of BitmapFactory, reporting each result to an optional,
 * class-wide ILoadBitmapCallback before returning it unchanged. Because the class extends
 * BitmapFactory, its static methods hide the inherited ones with the same signatures. Callers
 * going through AHBitmapFactory therefore get the reporting versions, and the nested Options type
 * stays usable without qualification. Only the two decodeFile overloads give the callback a real
 * path; the resource, byte-array, stream and descriptor overloads pass an empty string. The
 * callback is independent of the ones held by AHBitmap and AHBitmapDrawable.
 */
package com.calbedor.commontools.android.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.FileDescriptor;
import java.io.InputStream;

public class AHBitmapFactory extends BitmapFactory {
    /**
     * Null by default, meaning decodes run without notification.
     */
    private static ILoadBitmapCallback loadBitmapCallback;

    public static Bitmap decodeFile(String pathName, Options opts) {
        // The explicit BitmapFactory qualifier matters: an unqualified decodeFile here would
        // resolve to this hiding method and recurse until the stack overflows.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        if (loadBitmapCallback != null) {
            // BitmapFactory returns null when the file cannot be decoded or when opts asks for
            // bounds only through inJustDecodeBounds. That null is still passed on, so callbacks
            // must accept a null bitmap paired with a non-empty path.
            loadBitmapCallback.onLoadBitmap(bitmap, pathName);
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, pathName);
        }
        return bitmap;
    }

    public static Bitmap decodeResourceStream(Resources res, TypedValue value, InputStream is, Rect pad, Options opts) {
        // The TypedValue, which carries the resource density, and the padding rect pass straight
        // through. No resource name is reported.
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id, Options opts) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, Options opts) {
        // offset and length select the slice to decode; for example, offset 10 and length 100
        // decode bytes 10 through 109. A slice past the array's end makes the platform call throw
        // before any callback.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect pad, Options opts) {
        Bitmap bitmap = BitmapFactory.decodeStream(is, pad, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is) {
        // Decoding consumes the stream, and it is neither reset nor closed here, so the caller
        // keeps ownership of it.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, Options opts) {
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }
    
    public static ILoadBitmapCallback getLoadBitmapCallback() {
        return loadBitmapCallback;
    }

    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        // Replaces any earlier callback, and null disables reporting for this class only.
        AHBitmapFactory.loadBitmapCallback = loadBitmapCallback;
    }
}
