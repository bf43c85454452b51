/*
 * Holds the search suggestion answer: returncode and message, then a result with an intent code, a
 * landing key and a list of suggested keys. Each suggestion carries its text, a word id, a numeric
 * word type and a list of integer landing ids.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class SuggestAbroadBean {
    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * intent and wordtype are raw int codes, and this class gives them no meaning.
         */
        private int intent;
        private String landkey;
        private List<SuggestKeysBean> suggest_keys;

        public int getIntent() {
            return intent;
        }

        public String getLandkey() {
            return landkey;
        }

        public List<SuggestKeysBean> getSuggest_keys() {
            return suggest_keys;
        }

        public static class SuggestKeysBean {
            private String key;
            private String wordid;
            private int wordtype;
            private List<Integer> landids;

            public String getKey() {
                return key;
            }

            public String getWordid() {
                return wordid;
            }

            public int getWordtype() {
                return wordtype;
            }

            public List<Integer> getLandids() {
                return landids;
            }
        }
    }
}
