/*
 * Holds a list of hot search entries, each carrying only a display name.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class HotSearchBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
