/*
 * Pairs a returncode with the photo list; result stays null when the answer lacks it.
 */
package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Answer of getSpecPhotos.
 */
public class SubsystemPicBean {
    private int returncode;
    private List<SubsystemPicItem> result;

    public int getReturncode() {
        return returncode;
    }

    public List<SubsystemPicItem> getResult() {
        return result;
    }

}
