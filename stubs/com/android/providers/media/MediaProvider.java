// Stand-in for the device's media provider (authority "media"): the video and picture files of the folders it is
// given become rows of the MediaStore collections, measured as a device's scanner does (MediaMetadataRetriever for
// videos, the bitmap bounds and EXIF orientation for pictures); queries run on those rows and an item's uri opens its file.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class MediaProvider extends ContentProvider {
    private static final Map<FileDescriptor, String> OPENED = new WeakHashMap<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " media_type INTEGER, _size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER,"
                + " width INTEGER, height INTEGER, resolution TEXT, orientation INTEGER, mini_thumb_magic INTEGER)");
        return true;
    }

    /** Scans a folder: each video and picture in it becomes a row. */
    public void addFolder(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            String ext = name.substring(name.lastIndexOf('.') + 1);
            ContentValues row = new ContentValues();
            if (ext.matches("mp4|3gp|mov|mkv|webm")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                row.put("mime_type", "video/" + (ext.equals("mov") ? "quicktime" : ext.equals("mkv") ? "x-matroska" : ext));
                row.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                row.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                row.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                row.put("orientation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } else if (ext.matches("jpg|jpeg|png|webp|gif|bmp")) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                row.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
                try {
                    int exif = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    row.put("orientation", exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                            : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
                } catch (Exception e) {
                    row.put("orientation", 0);
                }
            } else {
                continue;
            }
            if (row.getAsInteger("width") != null) {
                row.put("resolution", row.getAsInteger("width") + "x" + row.getAsInteger("height"));
            }
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", file.getName());
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            db.insert("files", null, row);
        }
    }

    /** The file an opened descriptor reads, as the host's media framework needs it. */
    public static String pathOf(FileDescriptor fd) {
        synchronized (OPENED) {
            return OPENED.get(fd);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(projection == null ? new String[]{"_data"} : projection); // none made on this host
        }
        String where = "1";
        if (uri.getPathSegments().contains("video")) {
            where = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (uri.getPathSegments().contains("images")) {
            where = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        List<String> args = new ArrayList<>();
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            where += " AND _id = ?";
            args.add(id);
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        }
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (row.moveToFirst()) {
                path = row.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        synchronized (OPENED) {
            OPENED.put(pfd.getFileDescriptor(), path);
        }
        return pfd;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
