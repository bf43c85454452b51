/*
 * Pairs two sticker groups, normal and hot; unlike the entities it is not Serializable, and either
 * group may be null.
 */
package com.calbedor.microvideo.editor.sticker.entity;

public class StickerListResult {
    //普通贴纸列表
    StickerGroupEntity normal;
    //热门贴纸列表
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
        // Nests each group's toString, so printing expands every sticker in both groups.
        return "StickerListResult{" +
                "normal=" + normal +
                ", hot=" + hot +
                '}';
    }
}
