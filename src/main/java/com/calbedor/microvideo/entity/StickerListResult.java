/*
 * Splits a sticker list into a normal group and a hot group, each a StickerGroupEntity that stays
 * null until set.
 */
package com.calbedor.microvideo.entity;

/**********************************************************************************************
 * <p>贴纸列表信息 </p>
 **********************************************************************************************/
public class StickerListResult  {
    /**
     * Package-private, so code in this package can fill these fields directly.
     */
    StickerGroupEntity normal;
    StickerGroupEntity hot;

    public StickerGroupEntity getNormal() {
        return normal;
    }

    public void setNormal(StickerGroupEntity normal) {
        this.normal = normal;
    }

    public StickerGroupEntity getHot() {
        return hot;
    }

    public void setHot(StickerGroupEntity hot) {
        this.hot = hot;
    }

    @Override
    public String toString() {
        return "StickerListResult{" +
                "normal=" + normal +
                ", hot=" + hot +
                '}';
    }
}
