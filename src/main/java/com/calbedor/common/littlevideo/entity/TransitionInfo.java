/*
 * Describes one video transition choice: whether it is builtin or comes from a package, its id,
 * asset and license file names, display name, icons and a type code from the TYPE_ constants. The
 * no-argument constructor sets builtin mode and an empty id, and equality is based on the id.
 */
package com.calbedor.common.littlevideo.entity;

import android.util.Log;

public class TransitionInfo {
    public static int TRANSITIONMODE_BUILTIN = 0;
    public static int TRANSITIONMODE_PACKAGE = 1;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FADE = 1;
    public static final int TYPE_PAGE_CURL = 2;
    public static final int TYPE_DIP_TO_BLACK = 3;
    public static final int TYPE_BOUNCE_PULL_OPEN = 4;

    public static final long TRANSITION_DURATION = 1000000;//默认转场时间
    /*支持转场特效的视频段的最小时长*/
    public static final long TRANSITION_ENABLE_MIN_DURATION = 3000;

    private int m_transitionMode;
    private String m_transitionId;
    private String assetFile;//资源包中的文件名
    private String licFile;


    private String name;
    private int icon;
    private int mDefIcon;
    private int type = TYPE_NONE;

    public TransitionInfo() {
        this.m_transitionMode = TRANSITIONMODE_BUILTIN;
        this.m_transitionId = "";
    }

    /**
     * Accepts only the two mode constants; any other value is logged as an error and the previous
     * mode stays, so passing 2 to a fresh instance leaves it in builtin mode.
     */
    public void setTransitionMode(int mode) {
        if (mode == TRANSITIONMODE_BUILTIN || mode == TRANSITIONMODE_PACKAGE) {
            this.m_transitionMode = mode;
        } else {
            Log.e("", "invalid mode data");
        }
    }

    public int getTransitionMode() {
        return m_transitionMode;
    }

    public void setTransitionId(String id) {
        this.m_transitionId = id;
    }

    public String getTransitionId() {
        return m_transitionId;
    }

    public String getAssetFile() {
        return assetFile;
    }

    public void setAssetFile(String file) {
        this.assetFile = file;
    }

    public String getLicFile() {
        return licFile;
    }

    public void setLicFile(String file) {
        this.licFile = file;
    }

    public String getName() {
        // Falls back to the transition id when no name has been set, so a fresh instance returns
        // the empty id string.
        return null == name ? getTransitionId() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getDefIcon() {
        return mDefIcon;
    }

    public void setDefIcon(int defIcon) {
        this.mDefIcon = defIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances with equal ids are equal regardless of mode, files or name; otherwise the
        // check falls through to Object identity.
        if (!(obj instanceof TransitionInfo)) {
            return false;
        }
        if (this.m_transitionId.equals(((TransitionInfo) obj).getTransitionId())) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Prints only the mode and the id; the other fields are left out.
        return "TransitionInfo{" +
                "m_transitionMode=" + m_transitionMode +
                ", m_transitionId='" + m_transitionId + '\'' +
                '}';
    }
}
