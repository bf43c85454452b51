/*
 * Reads an image's width or height from a file path or a content Uri without decoding pixels. Each
 * call decodes only the bounds into a fresh Options object, so asking for both width and height
 * reads the source twice.
 */
package com.calbedor.microvideo.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.microvideo.LvConfig;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapInfoUtils {
    public static int getBitmapWidth(String imgUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        AHBitmapFactory.decodeFile(
        		imgUrl,
                options);
        return options.outWidth;
    }
    
    public static int getBitmapHeight(String imgUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AHBitmapFactory.decodeFile(
        		imgUrl,
                options);
        return options.outHeight;
    }
    
	public static int getBitmapWidth(Uri uri) {
		ParcelFileDescriptor parcelFileDescriptor = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			// Opens the Uri read-only through LvConfig's context. If it is not found, the
			// exception is logged and outWidth is returned as the new Options object left it.
			parcelFileDescriptor = LvConfig.getInstance().getContext().getContentResolver()
					.openFileDescriptor(uri, "r");
			AHBitmapFactory.decodeFileDescriptor(parcelFileDescriptor
					.getFileDescriptor(), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The descriptor is closed whether or not decoding succeeded; a close failure is only
			// logged.
			if (parcelFileDescriptor != null) {
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return options.outWidth;
	}
	
	public static int getBitmapHeight(Uri uri) {
		ParcelFileDescriptor parcelFileDescriptor = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			parcelFileDescriptor = LvConfig.getInstance().getContext().getContentResolver()
					.openFileDescriptor(uri, "r");
			// Same bounds-only read as the width method, returning outHeight instead.
			AHBitmapFactory.decodeFileDescriptor(parcelFileDescriptor
					.getFileDescriptor(), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (parcelFileDescriptor != null) {
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return options.outHeight;
	}
}
