/*
 * Holds a name and a sel flag; only sel has a setter, and it starts false.
 */
package com.veldadex.android.search.bean;

public class ParametersItem {
    private String name;
    private boolean sel;

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
