/*
 * Pairs a group name with its list of stickers; the list is stored and returned as the same
 * reference, and is null until set.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.List;

/**********************************************************************************************
 * <p>贴纸的Group信息 </p>
 **********************************************************************************************/
public class StickerGroupEntity  implements Serializable {
    String name;
    List<StickerEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StickerEntity> getList() {
        return list;
    }

    public void setList(List<StickerEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Each sticker prints through StickerEntity.toString, which is empty text when
        // LvLog.sDebug is false.
        return "StickerGroupEntity{" +
                "name='" + name + '\'' +
                ", list=" + list +
                '}';
    }
}
