/*
 * Reads videos and images from the device's external media store and turns each row into an
 * AHVideoFileInfo. Both queries sort by modification time, newest first. The "all" methods collect
 * every usable row, the "latest" methods stop at the first usable row, and getLatestMedia compares
 * the newest video with the newest image. One shared instance, made by getInstance, holds the
 * application ContentResolver that every query uses. sortByTime orders any list of these items
 * newest first.
 */
package com.calbedor.microvideo.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.AppUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.support.LogReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaMgr {

    private static final String TAG = "LocalMediaMgr";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LocalMediaMgr sInstance;
    private ContentResolver             mContentResolver;
    private Context                     mContext;

    private LocalMediaMgr(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // whichever Activity or Service first called getInstance.
        mContext = context.getApplicationContext();
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The first call creates the instance under the class lock. Later calls return it without
     * locking, and the context they pass is ignored.
     */
    public static LocalMediaMgr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalMediaMgr.class) {
                if (sInstance == null) {
                    sInstance = new LocalMediaMgr(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 查询所有视频文件
     */
    public ArrayList<AHVideoFileInfo> getAllVideo() {
        final ArrayList<AHVideoFileInfo> videoList = new ArrayList<AHVideoFileInfo>();
        Cursor cursor = null;
        String[] columns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT,
        };
        try {
            // The query asks for WIDTH and HEIGHT as well, so fillVideoInfo can read the size
            // directly and only falls back to parsing RESOLUTION when a value is 0.
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The return value of fillVideoInfo is ignored here, so every usable row
                        // is added and skipped rows just fall through to the next one.
                        fillVideoInfo(videoList, cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, including a NumberFormatException from parsing RESOLUTION, ends the
            // scan. The rows added so far are still returned, so the caller may get an empty or
            // partial list but never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }


    /**
     * 查询最新的视频文件
     */
    public AHVideoFileInfo getLatestVideo() {
        final ArrayList<AHVideoFileInfo> videoList = new ArrayList<AHVideoFileInfo>();

        Cursor cursor = null;
        // 查询的内容
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.DATE_MODIFIED};

        MediaStore.Files.getContentUri("external");

        try {
            // These columns omit WIDTH and HEIGHT, so in fillVideoInfo both lookups throw
            // IllegalArgumentException, are caught, and the size comes only from RESOLUTION.
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                do {
                    // fillVideoInfo returns false once it has added a row. Because rows arrive
                    // newest first, stopping there leaves the newest usable video as the only list
                    // entry.
                    if (!fillVideoInfo(videoList, cursor)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!CollectionUtils.isEmpty(videoList)) {
            return videoList.get(0);
        }

        return null;
    }

    /**
     * Returns true when the row is skipped, so callers keep scanning, and false after an item was
     * appended to videoList.
     */
    private boolean fillVideoInfo(ArrayList<AHVideoFileInfo> videoList, Cursor cursor) {
        String fileNamePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        // Rows with no display name are skipped before any other column is read.
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        String dateModify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
        int width = 0;
        // Width and height default to 0 when the cursor lacks those columns, which happens with
        // getLatestVideo's projection.
        try {
            width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        int height = 0;
        try {
            height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        long duration = 0;
        try {
            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // A missing, zero or negative duration drops the row, so only rows with a positive length
        // ever become items.
        if (duration <= 0) {
            return true;
        }

        String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
        // RESOLUTION is parsed only when a dimension is still 0. For example, "1920x1080" splits
        // into two parts, giving width 1920 and height 1080.
        if (!TextUtils.isEmpty(resolution) && (width == 0 || height == 0)) {
            String[] rsStr = resolution.split("x");
            if (rsStr != null && rsStr.length == 2) {
                // Non-numeric parts throw NumberFormatException, which is not caught here and ends
                // the caller's scan in its catch block.
                width = Integer.valueOf(rsStr[0]);
                height = Integer.valueOf(rsStr[1]);
            }
        }

        AHVideoFileInfo info = new AHVideoFileInfo();
        info.setFileId(fileId);
        info.setFilePath(fileNamePath);
        info.setFileName(fileName);
        info.setDate(safeGetDate(dateModify));
        info.setDuration(duration);
        info.setWidth(width);
        info.setHeight(height);
        info.setResolution(resolution);

        videoList.add(info);

        return false;
    }

    /**
     * 查询图片
     */
    public ArrayList<AHVideoFileInfo> getAllPic() {
        // Grants the app's own package read access on the images URI before querying, then
        // collects every row through fillImageInfo.
        final ArrayList<AHVideoFileInfo> images = new ArrayList<AHVideoFileInfo>();

        Cursor cursor = null;
        // 查询的内容
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.ORIENTATION,
        };

        try {
            if (mContext != null) {
                String packageName = AppUtils.getAppPackageName(mContext);
                mContext.grantUriPermission(packageName, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                // A fresh cursor sits before the first row, so this first moveToNext lands on row
                // one, the same as moveToFirst.
                if (cursor.moveToNext()) {
                    do {
                        fillImageInfo(images, cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * 查询最新的图片文件
     */
    public AHVideoFileInfo getLatestPic() {
        final ArrayList<AHVideoFileInfo> images = new ArrayList<AHVideoFileInfo>();

        Cursor cursor = null;
        // 查询的内容
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        try {
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToNext()) {
                do {
                    // fillImageInfo always returns true, so the loop stops after the first row,
                    // which is the newest image by modification time.
                    if (fillImageInfo(images, cursor)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!CollectionUtils.isEmpty(images)) {
            return images.get(0);
        }
        return null;
    }

    /**
     * Unlike fillVideoInfo, this skips no rows and always returns true after adding one item
     * marked as image media.
     */
    private boolean fillImageInfo(ArrayList<AHVideoFileInfo> images, Cursor cursor) {
        AHVideoFileInfo info = new AHVideoFileInfo();
        long _id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        String dateModify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        // getColumnIndex, not getColumnIndexOrThrow, is used for WIDTH, HEIGHT and ORIENTATION.
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
        int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
        // A quarter-turn rotation swaps the stored size so it matches the displayed picture. For
        // example, 4000x3000 with orientation 90 becomes width 3000 and height 4000.
        if (orientation == 90 || orientation == 270) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        info.setFileId(_id);
        info.setFilePath(path);
        info.setWidth(width);
        info.setHeight(height);
        info.setFileName(name);
        info.setImageMedia(true);
        info.setDate(safeGetDate(dateModify));
        images.add(info);
        LvLog.v(TAG, "fileItem = %s", info.toString());

        return true;
    }

    /**
     * Parses the DATE_MODIFIED text as a long. A null or non-numeric value is reported with its
     * raw text and replaced by 1.
     */
    private long safeGetDate(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            LogReporter.reportLogToNewSystem(145534,
                    "modifiedDate:" + value);
            return 1;
        }
    }

    /**
     * 查询最新录像或图片
     */
    public AHVideoFileInfo getLatestMedia() {
        try {
            // Two separate queries run here, and any exception from either one makes the whole
            // method return null.
            AHVideoFileInfo lastedVideo = getLatestVideo();
            AHVideoFileInfo lastedPic = getLatestPic();
            // 比较本地最新录像和最新图片，返回时间最晚的
            if (safeGetDate(lastedVideo) > safeGetDate(lastedPic)) {
                // Returned only when its date is strictly greater. On a tie, or when both are
                // missing, the image result is returned, which may be null.
                return lastedVideo;
            } else {
                return lastedPic;
            }
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * A missing item counts as date 0, so any found item with a positive date wins the comparison
     * in getLatestMedia.
     */
    private long safeGetDate(AHVideoFileInfo item) {
        return item != null ? item.getDate() : 0;
    }

    /**
     * 按文件时间倒序排序
     */
    public static void sortByTime(List<AHVideoFileInfo> items) {
        // Sorts the given list in place, newest first. Items must be non-null because their dates
        // are read directly.
        Collections.sort(items, new Comparator<AHVideoFileInfo>() {
            @Override
            public int compare(AHVideoFileInfo o1, AHVideoFileInfo o2) {
                // Comparing o2 against o1 reverses the natural order. For example, dates 300 and
                // 500 end up ordered 500, then 300.
                return new Long(o2.getDate()).compareTo(o1.getDate());
            }
        });
    }
}
