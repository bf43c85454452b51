/*
 * Each parameter names a filter and lists its options as key/value strings. The class has only
 * getters, and either list stays null if the answer lacks it.
 */
package com.veldadex.android.home.bean;

import java.util.List;

/**
 * The stock filter parameters (make, model, ...), each with its key/value options.
 */
public class StockListParms {
    private List<ParamsBean> params;

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String paramname;
        private List<OptionsBean> options;

        public String getParamname() {
            return paramname;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
