/*
 * Describes a list of effect entries and their fields. The only setter and no constructors belong
 * to corver, so the other fields get values only through reflection-based filling such as JSON
 * parsing; otherwise they stay null or 0.
 */
package com.calbedor.microvideo.entity;

import java.util.ArrayList;

public class EffectJsonFileInfo {

    /**
     * Null until filled; the getter returns this same list, so changes made by callers show up
     * here.
     */
    private ArrayList<EffectDataInfo> fxInfoList;

    public ArrayList<EffectDataInfo> getFxInfoList() {
        return fxInfoList;
    }

    public static class EffectDataInfo {

        private String name;
        private String fxFileName;
        private String fxLicFileName;
        private int type;
        private String color;
        private long duration;
        private String corver;

        public String getName() {
            return name;
        }

        public String getFxFileName() {
            return fxFileName;
        }

        public String getFxLicFileName() {
            return fxLicFileName;
        }

        public int getType() {
            return type;
        }

        public String getColor() {
            return color;
        }

        public long getDuration() {
            return duration;
        }

        public String getCorver() {
            return corver;
        }

        /**
         * corver is the one field that can be replaced after loading.
         */
        public void setCorver(String corver) {
            this.corver = corver;
        }
    }
}
