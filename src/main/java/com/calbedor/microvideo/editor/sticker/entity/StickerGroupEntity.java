/*
 * Serializable named group of sticker entities; the list is stored and returned by reference, so
 * callers share it and can modify it.
 */
package com.calbedor.microvideo.editor.sticker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 贴纸列表组实体
 */

public class StickerGroupEntity implements Serializable {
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
        // Prints every sticker through the list's toString, and a null list prints "null".
        return "StickerGroupEntity{" +
                "name='" + name + '\'' +
                ", list=" + list +
                '}';
    }
}
