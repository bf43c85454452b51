/*
 * Holds returncode and message plus a result that is itself a list, not a wrapper object; each
 * entry has an id, a name and a logo, all strings.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class HotSerideBean {
    private int returncode;
    private String message;
    private List<ResultBean> result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
