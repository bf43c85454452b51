/*
 * Serializable sticker record with descriptive fields plus local download, use and ordering state.
 * Its file path is built from the download directory and the id, ignoring savePath, and it counts
 * as downloaded when that file exists.
 */
package com.calbedor.microvideo.editor.sticker.entity;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.utils.EditorPathUtil;

import java.io.Serializable;

/**
 * 贴纸实体
 */

public class StickerEntity implements Serializable {
    int id;
    private String savePath;
    String tagname;
    String smallimg;
    String downurl;
    String orderid;
    int ishot;

    /**
     * Flag set by the caller, separate from isDownloaded, which looks at the file.
     */
    private boolean isDownloading;

    private boolean used;
    /**
     * Stays at 9999 unless setChoseOrder assigns an order.
     */
    private int choseOrder = 9999;  //排序

    public int getChoseOrder() {
        return choseOrder;
    }

    public void setChoseOrder(int choseOrder) {
        this.choseOrder = choseOrder;
    }

    public String getSavePath() {
        // Joins the directory, the id and ".jpg", so id 42 gives dir + "42.jpg"; the directory
        // string must end with a separator, and equal ids share one file.
        return EditorPathUtil.genStickerDownloadDir() + getId() + ".jpg";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSavePath(String savePath) {
        // Only toString reads this value; getSavePath does not.
        this.savePath = savePath;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // Shows the savePath field, not getSavePath(), and leaves out the downloading flag and the
        // order.
        return "StickerEntity{" +
                "id=" + id +
                ", savePath='" + savePath + '\'' +
                ", tagname='" + tagname + '\'' +
                ", smallimg='" + smallimg + '\'' +
                ", downurl='" + downurl + '\'' +
                ", orderid='" + orderid + '\'' +
                ", ishot=" + ishot +
                ", used=" + used +
                '}';
    }

    public boolean isDownloaded() {
        // Re-checks the derived path on every call; nothing is cached.
        return FileUtils.isFileExist(getSavePath());
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
