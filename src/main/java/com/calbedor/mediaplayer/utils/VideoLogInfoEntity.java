/*
 * Holds one playback log record as plain mutable fields, with one setter each and no checks. Only
 * tcp_prepare_cost can be read back. toString prints every field as a name=value pair in
 * declaration order, so that string is the only full readout of the record.
 */
package com.calbedor.mediaplayer.utils;

/**
 * One player's log record: source, network timings (ms), stream facts and the last error. It is
 * handed to the log reporter that VideoInfoReporter finds.
 */
public class VideoLogInfoEntity {
    private String url;
    /**
     * The address and both codes are stored as text exactly as given, so a null or non-numeric
     * value passes through unchanged.
     */
    private String videoip;
    private String httpcode;
    private String tcpcode;
    /**
     * Numeric fields start at 0 and stay there until set.
     */
    private long bit_rate;
    private int video_width;
    private int video_height;
    private long tcp_speed;
    private long duration;
    private long playerCreateTime;
    private long playerTotalDuration;
    private long timestamp;
    private long request_url_cost;
    private long tcp_prepare_cost;
    private long load_cost;
    private long seek_cost;
    /**
     * errortype is a long and errorsubtype an int, and each keeps whatever its setter is handed.
     */
    private long errortype;
    private int errorsubtype;
    private String errormessage;

    /**
     * Each setter overwrites its field, so setting a value twice keeps only the last one.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoip(String videoip) {
        this.videoip = videoip;
    }

    public void setHttpcode(String httpcode) {
        this.httpcode = httpcode;
    }

    public void setTcpcode(String tcpcode) {
        this.tcpcode = tcpcode;
    }

    public void setBit_rate(long bit_rate) {
        this.bit_rate = bit_rate;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setTcp_speed(long tcp_speed) {
        this.tcp_speed = tcp_speed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayerCreateTime(long playerCreateTime) {
        this.playerCreateTime = playerCreateTime;
    }

    public void setPlayerTotalDuration(long playerTotalDuration) {
        this.playerTotalDuration = playerTotalDuration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRequest_url_cost(long request_url_cost) {
        this.request_url_cost = request_url_cost;
    }

    public void setTcp_prepare_cost(long tcp_prepare_cost) {
        this.tcp_prepare_cost = tcp_prepare_cost;
    }

    public void setLoad_cost(long load_cost) {
        this.load_cost = load_cost;
    }

    public void setSeek_cost(long seek_cost) {
        this.seek_cost = seek_cost;
    }

    public void setErrortype(long errortype) {
        this.errortype = errortype;
    }

    public void setErrorsubtype(int errorsubtype) {
        this.errorsubtype = errorsubtype;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    /**
     * The only getter. The rest of the record can be read only through toString.
     */
    public long getTcp_prepare_cost() {
        return tcp_prepare_cost;
    }

    @Override
    public String toString() {
        // A null string field prints as the word null. A numeric field that was never set prints
        // as 0, so an unset cost looks the same as a zero one.
        return "VideoLogInfoEntity{"
                + "url=" + url
                + ", videoip=" + videoip
                + ", httpcode=" + httpcode
                + ", tcpcode=" + tcpcode
                + ", bit_rate=" + bit_rate
                + ", video_width=" + video_width
                + ", video_height=" + video_height
                + ", tcp_speed=" + tcp_speed
                + ", duration=" + duration
                + ", playerCreateTime=" + playerCreateTime
                + ", playerTotalDuration=" + playerTotalDuration
                + ", timestamp=" + timestamp
                + ", request_url_cost=" + request_url_cost
                + ", tcp_prepare_cost=" + tcp_prepare_cost
                + ", load_cost=" + load_cost
                + ", seek_cost=" + seek_cost
                + ", errortype=" + errortype
                + ", errorsubtype=" + errorsubtype
                + ", errormessage=" + errormessage
                + "}";
    }
}
