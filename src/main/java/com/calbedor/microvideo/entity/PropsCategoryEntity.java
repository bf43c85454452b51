package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A props category with its props.
 */
public class PropsCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String name;
    private List<PropsEntity> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PropsEntity> getList() {
        return list;
    }

    public void setList(List<PropsEntity> list) {
        this.list = list;
    }

}
