/*
 * A music track read from JSON, combined with fields the app sets locally for trimming, playback
 * points, download progress and a local path. Annotated fields map from the listed JSON keys.
 * Under Gson's default field matching, unannotated fields such as size map only from keys with
 * their own exact names. Status defaults to usable at construction. isThirdMusic is the only
 * method that derives a value, and it reads source. Everything else is a plain accessor.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 音乐实体
 */
public class Music implements Serializable {

    /**
     * Fixed version id, so a serialized track stays readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The getter and setter keep the lowercase musicid spelling of this field.
     */
    @SerializedName("musicid")
    private String musicid;
    @SerializedName("musicname")
    private String musicName;
    /**
     * The JSON key downurl fills musicUrl, so the getter name does not match the key.
     */
    @SerializedName("downurl")
    private String musicUrl;
    @SerializedName("singername")
    private String author;
    @SerializedName("duration")
    private long duration;
    @SerializedName("collect")
    private int collect;
    @SerializedName("smallimg")
    private String smallImg;
    @SerializedName("status")
    private int status=1;//1正常使用和0不可使用
    /**
     * Without an annotation this field matches a JSON key named size, if one is present.
     */
    private long size;
    @SerializedName("source")
    private int source;//0国内   1海外
    private long trimInTime;
    private long trimOutTime;

    private String typeName;
    /**
     * Stays null until code outside this class sets it, because the field has no JSON key.
     */
    private String localUrl;//本地目录，我的音乐/预下载和轨道准备时需要使用
    private long extraMusic;
    private long extraMusicLeft;
    @SerializedName("tagimg")
    private String tagimg;
    private long inPoint;
    private long outPoint;

    /**
     * Starts at 0 and changes only through setDownloadProgress.
     */
    private int downloadProgress;

    /**
     * A plain flag that this class never sets itself; it stays false until setLoadTrackLink(true)
     * is called.
     */
    private boolean isLoadTrackLink;

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getTrimInTime() {
        return trimInTime;
    }

    public void setTrimInTime(long trimInTime) {
        this.trimInTime = trimInTime;
    }

    public long getTrimOutTime() {
        return trimOutTime;
    }

    public void setTrimOutTime(long trimOutTime) {
        this.trimOutTime = trimOutTime;
    }

    public long getExtraMusic() {
        return extraMusic;
    }

    public void setExtraMusic(long extraMusic) {
        this.extraMusic = extraMusic;
    }

    public long getExtraMusicLeft() {
        return extraMusicLeft;
    }

    public void setExtraMusicLeft(long extraMusicLeft) {
        this.extraMusicLeft = extraMusicLeft;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public boolean isLoadTrackLink() {
        return isLoadTrackLink;
    }

    public void setLoadTrackLink(boolean loadTrackLink) {
        isLoadTrackLink = loadTrackLink;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTagimg() {
        return tagimg;
    }

    public void setTagimg(String tagimg) {
        this.tagimg = tagimg;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * True only for source 1. Source 0, an absent source key (which leaves 0), or any other number
     * returns false.
     */
    public boolean isThirdMusic() {
        return getSource() == 1;//0官方  1为第三方定制的音乐
    }
}
