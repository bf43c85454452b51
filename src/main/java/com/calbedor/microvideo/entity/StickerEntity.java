/*
 * Describes one sticker in a list: id, tag name, thumbnail and download address, ordering fields,
 * and usage and download flags. Its local file is always located as EditorPathUtil's sticker
 * folder plus the id with a .jpg suffix, and isDownloaded checks that file, so id has to be set
 * first. isDownloading is a separate flag that callers set and clear themselves.
 */
package com.calbedor.microvideo.entity;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.utils.EditorPathUtil;

import java.io.Serializable;

/**********************************************************************************************
 * <p>贴纸信息 </p>
 **********************************************************************************************/
public class StickerEntity  implements Serializable {
    int id;
    private String savePath;
    String tagname;
    String smallimg;
    String downurl;
    /** 用于贴纸排位的order */
    String orderid;
    int ishot;
    private boolean used;

    /**
     * Starts at 9999 until a caller assigns an order.
     */
    private int choseOrder = 9999;

    public int getChoseOrder() {
        return choseOrder;
    }

    public void setChoseOrder(int choseOrder) {
        this.choseOrder = choseOrder;
    }

    public String getSavePath() {
        // The savePath field is not used here: id 5 gives the sticker folder followed by 5.jpg,
        // whatever setSavePath stored.
        return EditorPathUtil.genStickerDownloadDir() + getId() +".jpg" ;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSavePath(String savePath) {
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
        // When LvLog.sDebug is false the text is empty, so printed sticker lists show no details.
        if(LvLog.sDebug){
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
        }else{
            return "";
        }
    }

    public boolean isDownloaded() {
        // True as soon as the file exists, whatever the isDownloading flag says.
        return FileUtils.isFileExist(getSavePath());
    }

    private boolean isDownloading ;
    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
