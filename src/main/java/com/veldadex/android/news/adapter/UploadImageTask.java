/*
 * A Runnable that keeps a local image path given at construction and an image URL read through
 * getImageUrl.
 */
package com.veldadex.android.news.adapter;

public class UploadImageTask implements Runnable {
    private String imagePath;
    private String imgUrl;

    public UploadImageTask(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
    }

    public String getImageUrl() {
        return imgUrl;
    }


}
