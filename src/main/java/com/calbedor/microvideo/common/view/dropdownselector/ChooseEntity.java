package com.calbedor.microvideo.common.view.dropdownselector;

import java.io.Serializable;

/**
 * One row of a drop down selector: its name, an optional value, and whether it is chosen.
 */
public class ChooseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;
    private boolean checked;

    public ChooseEntity() {
    }

    public ChooseEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
