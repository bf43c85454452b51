/*
 * Holds one picked media item, either a video or a still image, as a serializable bean with its
 * id, path, name, thumbnail, size, date and selection flag. Most members only store and return
 * values. Three reads derive their result: getDuration gives a fixed one second for images,
 * toString prints the fields only when the debug log flag is on, and getFileUri builds a Uri only
 * on Android 10 and later. Set the image flag before reading the duration, since that flag decides
 * which value comes back.
 */
package com.calbedor.microvideo.entity;

import android.net.Uri;
import android.os.Build;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.utils.MediaUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class AHVideoFileInfo implements Serializable {

    /**
     * Besides identifying the item, fileId is passed with filePath to MediaUtils when getFileUri
     * builds the Uri.
     */
    private long fileId;
    private int resId;
    private String filePath;
    private String fileName;
    private String thumbPath;
    private String resolution;
    /**
     * Starts false, so a new item is unselected until setSelected is called.
     */
    private boolean isSelected = false;
    private boolean isImageMedia;
    /**
     * -1 is the "not set" value; the no-argument constructor keeps it, and image items never
     * return it.
     */
    private long duration = -1;
    private long mDate;
    private int width;
    private int height;


    public AHVideoFileInfo() {
        super();
    }

    /**
     * The int id and duration are widened to the long fields; resId, resolution, width, height,
     * date and the image flag keep their defaults.
     */
    public AHVideoFileInfo(int fileId, String filePath, String fileName, String thumbPath, int duration) {
        super();
        this.fileId = fileId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.thumbPath = thumbPath;
        this.duration = duration;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * For images the stored value is ignored: a stored -1 still yields 1000 ms. A video returns
     * what was stored, which is -1 if nothing was set.
     */
    public long getDuration() {
        if (isImageMedia()) {
            return TimeUnit.SECONDS.toMillis(1);
        }
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isImageMedia() {
        return isImageMedia;
    }

    public void setImageMedia(boolean imageMedia) {
        isImageMedia = imageMedia;
    }

    @Override
    public String toString() {
        // When LvLog.sDebug is false this returns an empty string, so logging an item shows none
        // of its paths or names; isImageMedia and mDate are not printed in either case.
        if(LvLog.sDebug){
            return "AHVideoFileInfo{" +
                    "fileId=" + fileId +
                    ", resId=" + resId +
                    ", filePath='" + filePath + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", thumbPath='" + thumbPath + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", isSelected=" + isSelected +
                    ", duration=" + duration +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }else{
            return "";
        }

    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public long getDate() {
        return mDate;
    }

    /**
     * On API 29 (Q) and above the Uri comes from MediaUtils using the path and id; below that the
     * result is null, so callers must handle null there.
     */
    public Uri getFileUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaUtils.getFileUri(filePath, getFileId());
        }
        return null;
    }
}
