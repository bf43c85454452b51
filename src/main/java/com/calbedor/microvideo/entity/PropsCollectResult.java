/*
 * Wraps the list of props the user has collected in a single serializable object.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收藏的道具
 */
public class PropsCollectResult implements Serializable{
    /**
     * The field is package-private and the class declares no serialVersionUID, so the JVM derives
     * one from the class shape.
     */
    List<PropsEntity> collect;

    public List<PropsEntity> getCollect() {
        return collect;
    }

    public void setCollect(List<PropsEntity> collect) {
        this.collect = collect;
    }
}
