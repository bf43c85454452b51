/*
 * Maps media file paths to MediaStore content URIs and reads video metadata. getFileUri builds a
 * URI from a row id the caller already has, choosing the images or video collection by the path
 * suffix. getImageContentUri looks up the id by querying the images collection on the file's
 * absolute path, and inserts a new row if none exists but the file is on disk. Both
 * content-resolver calls use the context held by the LvConfig singleton.
 */
package com.calbedor.microvideo.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.microvideo.LvConfig;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    /**
     * 根据路径获取uri
     */
    public static Uri getFileUri(String path, long id) {
        Uri url = null;
        try {
            // Suffix matching is case-sensitive here, so "a.JPG" yields null. Example: "/x/a.mp4"
            // with id 42 gives the external video URI ending in /42.
            if (path.endsWith("jpg") || path.endsWith("png")) {
                url = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (path.endsWith("mp4")) {
                url = Uri.withAppendedPath(Video.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url == null) {
            // A null path makes endsWith throw; the exception is caught and the null result is
            // logged here.
            Log.e("getFileUri", "getFileUri->" + path);
        }
        return url;
    }

    public static Uri getImageContentUri(String imageFilePath) {
        File imageFile = new File(imageFilePath);
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = LvConfig.getInstance().getContext().getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media._ID},
                Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            cursor.close();
            Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
            // The id always comes from the images query; only the base URI changes, to the video
            // base for mp4 or MP4 and to the images base otherwise.
            if (filePath.endsWith("jpg") || filePath.endsWith("png")) {
                baseUri = Uri.parse("content://media/external/images/media");
            } else if (filePath.endsWith("MP4") || filePath.endsWith("mp4")) {
                baseUri = Uri.parse("content://media/external/video/media");
            }
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Inserting a row for an existing file yields a fresh content URI; a missing file
            // gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, filePath);
                return LvConfig.getInstance().getContext().getContentResolver().insert(
                        Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public LvVideoMetadata getLvVideoMetadata(Uri uri, String path) {
        LvVideoMetadata metaData = null;

        try {
            // Any failure while reading metadata is printed and turns into a null return.
            metaData = VideoUtils.getMetaData(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
