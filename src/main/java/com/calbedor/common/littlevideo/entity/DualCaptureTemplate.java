/*
 * Holds the settings of one dual-capture template: a name, a list of package IDs, a layout type
 * from the TYPE_DUALCAPTURE_ constants, a bundle flag and the second video's x and y position. The
 * nested DualCaptureJsonFileInfo wraps a list of DualCaptureJsonFileInfoList entries, each with a
 * name, a directory name, two package names, a bundle flag and a layout type, exposed through
 * getters only. Accessors pass references straight through, so lists that are set or returned are
 * shared with the caller.
 */
package com.calbedor.common.littlevideo.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

public class DualCaptureTemplate {
    /**
     * 模板名称
     */
    private String mTemplateName;
    /**
     * 模板包ID
     */
    private ArrayList<String> mTempatePackageID;
    /**
     * 画中画的方式，1表示左右，2表示上下，3表示画中画，-1表示无
     */
    private int mDualCaptureType;
    /**
     * 默认为false
     */
    private boolean isBundle = false;
    /**
     * 画中画第二视频x轴坐标
     */
    private float transX;
    /**
     * 画中画第二视频y轴坐标
     */
    private float transY;

    public boolean isBundle() {
        return isBundle;
    }

    public void setBundle(boolean mBundle) {
        isBundle = mBundle;
    }


    public String getTemplateName() {
        return mTemplateName;
    }

    public void setTemplateName(String mTemplateName) {
        this.mTemplateName = mTemplateName;
    }

    public ArrayList<String> getTempatePackageID() {
        return mTempatePackageID;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through
     * getTempatePackageID.
     */
    public void setTempatePackageID(ArrayList<String> mTempatePackageID) {
        this.mTempatePackageID = mTempatePackageID;
    }

    /**
     * A template whose setter was never called returns 0, which matches none of the
     * TYPE_DUALCAPTURE_ constants.
     */
    public int getDualCaptureType() {
        return mDualCaptureType;
    }

    public void setDualCaptureType(int mDualCaptureType) {
        this.mDualCaptureType = mDualCaptureType;
    }

    public float getTransX() {
        return transX;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    /**
     * Has no members and, with SOURCE retention, is dropped at compile time; it only marks fields
     * or parameters meant to hold a TYPE_DUALCAPTURE_ value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface DualCaptureType {
    }

    /**
     * 画中画方式 -1:无、1:左右、2:上下、3:画中画
     */
    public static final int TYPE_DUALCAPTURE_NONE = -1;
    public static final int TYPE_DUALCAPTURE_LEFTRIGHT = 1;
    public static final int TYPE_DUALCAPTURE_UPDOWN = 2;
    public static final int TYPE_DUALCAPTURE_PICINPIC = 3;

    /**
     * No constructor or setter assigns these private fields, so an instance made with new reports
     * null, false and 0 until something outside these methods fills them.
     */
    public static class DualCaptureJsonFileInfoList {
        private String name;
        private String fileDirName;
        private String pipPackageName1;
        private String pipPackageName2;
        private boolean isBundle;
        private int dualCaptureType;

        public String getName() {
            return name;
        }

        public String getFileDirName() {
            return fileDirName;
        }

        public String getPipPackageName1() {
            return pipPackageName1;
        }

        public String getPipPackageName2() {
            return pipPackageName2;
        }

        public boolean isBundle() {
            return isBundle;
        }
        public int getDualCaptureType(){
            return dualCaptureType;
        }
    }

    public static class DualCaptureJsonFileInfo {
        private ArrayList<DualCaptureJsonFileInfoList> pipInfoList;

        public ArrayList<DualCaptureJsonFileInfoList> getPipInfoList() {
            return pipInfoList;
        }
    }
}
