/*
 * Carries only the image's address as a url string.
 */
package com.veldadex.android.more.bean;

/**
 * One uploaded image.
 */
public class ImageBean {
    private String url;

    public String getUrl() {
        return url;
    }

}
