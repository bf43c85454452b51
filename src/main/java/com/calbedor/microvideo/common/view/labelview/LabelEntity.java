package com.calbedor.microvideo.common.view.labelview;

import java.io.Serializable;

/**
 * A label: an id and the text it shows.
 */
public class LabelEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public LabelEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
