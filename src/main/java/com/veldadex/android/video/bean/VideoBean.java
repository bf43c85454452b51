package com.veldadex.android.video.bean;

/**
 * One uploaded video file, as upload_video returns it.
 */
public class VideoBean {
    private String vid;
    private String video_path;
    private String video_name;

    public String getVid() {
        return vid;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getVideo_name() {
        return video_name;
    }
}
