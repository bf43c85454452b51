/*
 * Holds one background music track's metadata as a plain mutable bean: display names, button and
 * background image URLs, the remote link, file size and local download path, plus several timing
 * values for trimming the audio and placing it on a timeline. Every field is private and reached
 * only through a matching getter and setter that store or return the value unchanged, with no
 * validation or side effects. String fields start as null and long fields as 0 until a setter
 * runs, and toString renders all nineteen fields for logging.
 */
package com.calbedor.common.littlevideo.entity;

/**
 * description：背景音乐信息设置
 */
public class MusicInfo {
    private static final long serialVersionUID = 1L;
    /**
     * 背景音乐名称例如：晚安（节奏）
     */
    private String musicName;
    /**
     * 音乐类型名称，例如：节奏
     */
    private String typeName;
    /**
     * 音乐时长
     */
    private long duration;
    /**
     * 与音乐播放按钮图片url
     */
    private String btnImg;
    /**
     * 小版本背景图片
     */
    private String smallImg;
    /**
     * 大版本背景图片
     */
    private String bigImg;
    /**
     * 音乐链接
     */
    private String musicUrl;
    /**
     * 音乐文件大小
     */
    private long size;
    /**
     * 下载到本地的存放地址
     */
    private String localUrl;
    /**
     * 从音频元素的整个时间轴截取的开始位置。该属性允许音频播放时,不必从音频的开头进行播放。默认值为 0。
     */
    private long trimInTime;
    /**
     * 从音频元素的整个时间轴截取的结束位置。该属性允许音频播放时,不必播放完整个音频。
     */
    private long trimOutTime;
    /**
     * 增加单个音乐时间
     */
    private long extraMusic;
    /**
     * 增加单个音乐时间的音乐长度
     */
    private long extraMusicLeft;
    /**
     * 音频开始时间
     */
    private long inPoint;
    /**
     * 音频复用终止时间
     */
    private long outPoint;
    /**
     * 音频开始时间
     */
    private long originInPoint;
    /**
     * 音频终止时间
     */
    private long originOutPoint;
    /**
     * 音频截取开始时间
     */
    private long originTrimIn;
    /**
     * 音频截取终止时间
     */
    private long originTrimOut;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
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

    /**
     * Duration is stored as given and nothing ties it to the trim or point fields, so any limit
     * between them has to be kept by the caller.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getBtnImg() {
        return btnImg;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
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

    /**
     * The local path is independent of musicUrl, so pointing it at a downloaded copy leaves the
     * remote link untouched, and the reverse also holds.
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getTrimInTime() {
        return trimInTime;
    }

    /**
     * Trim start and end are set separately and never compared, so a start later than trimOutTime
     * is stored as is.
     */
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

    /**
     * extraMusic and extraMusicLeft are separate values, and neither setter updates the other.
     */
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

    /**
     * inPoint and outPoint have parallel origin fields, and setting them does not touch
     * originInPoint or originOutPoint, which keep whatever was last stored.
     */
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public long getOriginInPoint() {
        return originInPoint;
    }

    public void setOriginInPoint(long originInPoint) {
        this.originInPoint = originInPoint;
    }

    public long getOriginOutPoint() {
        return originOutPoint;
    }

    public void setOriginOutPoint(long originOutPoint) {
        this.originOutPoint = originOutPoint;
    }

    public long getOriginTrimIn() {
        return originTrimIn;
    }

    /**
     * The origin trim pair is likewise separate from trimInTime and trimOutTime, with no syncing
     * in either direction.
     */
    public void setOriginTrimIn(long originTrimIn) {
        this.originTrimIn = originTrimIn;
    }

    public long getOriginTrimOut() {
        return originTrimOut;
    }

    public void setOriginTrimOut(long originTrimOut) {
        this.originTrimOut = originTrimOut;
    }

    @Override
    public String toString() {
        // Builds the text field by field in declaration order; string fields are wrapped in single
        // quotes, so an unset one shows as 'null', while long fields print as plain numbers.
        return "MusicInfo{" +
                "musicName='" + musicName + '\'' +
                ", typeName='" + typeName + '\'' +
                ", duration=" + duration +
                ", btnImg='" + btnImg + '\'' +
                ", smallImg='" + smallImg + '\'' +
                ", bigImg='" + bigImg + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", size=" + size +
                ", localUrl='" + localUrl + '\'' +
                ", trimInTime=" + trimInTime +
                ", trimOutTime=" + trimOutTime +
                ", extraMusic=" + extraMusic +
                ", extraMusicLeft=" + extraMusicLeft +
                ", inPoint=" + inPoint +
                ", outPoint=" + outPoint +
                ", originInPoint=" + originInPoint +
                ", originOutPoint=" + originOutPoint +
                ", originTrimIn=" + originTrimIn +
                ", originTrimOut=" + originTrimOut +
                '}';
    }

}
