/*
 * Models a banner response made of a return code, a message of any type and a result whose six
 * banner lists sit under numeric JSON keys, bound through Gson's SerializedName annotation. Every
 * list holds the same nested element type, which carries titles, an introduction, two addresses, a
 * source type, a sort number, a region and one more string. The classes only store values; nothing
 * here sorts, filters or validates them.
 */
package com.veldadex.android.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerBean {

    /**
     * Stays 0 when never set or when the key is absent from parsed input, because int fields
     * default to 0, so a real 0 can't be told apart from a missing code.
     */
    private int returncode;
    /**
     * Typed as Object, so the stored value comes back uncast; callers need an instanceof check
     * before treating it as a string or any other type.
     */
    private Object message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without a BannerBean instance. Each list is bound to its
     * JSON key by the annotation rather than by the field name, so renaming a field keeps the
     * binding, while changing an annotation value moves that list to another key.
     */
    public static class ResultBean {
        /**
         * Binds the list to the key "15"; if the key is missing the list stays null, so callers
         * need a null check before iterating.
         */
        @SerializedName("15")
        private List<_$2Bean> bannerGroup15;
        @SerializedName("12")
        private List<_$2Bean> bannerGroup12;
        @SerializedName("2")
        private List<_$2Bean> bannerGroup2;
        @SerializedName("17")
        private List<_$2Bean> bannerGroup17;
        @SerializedName("51")
        private List<_$2Bean> bannerGroup51;
        @SerializedName("61")
        private List<_$2Bean> bannerGroup61;


        /**
         * Accessor names follow the JSON keys, not the field names: get_$15 returns the list bound
         * to "15", get_$12 the one bound to "12", and so on.
         */
        public List<_$2Bean> get_$15() {
            return bannerGroup15;
        }

        public void set_$15(List<_$2Bean> bannerGroup15) {
            this.bannerGroup15 = bannerGroup15;
        }

        public List<_$2Bean> get_$12() {
            return bannerGroup12;
        }

        public void set_$12(List<_$2Bean> bannerGroup12) {
            this.bannerGroup12 = bannerGroup12;
        }

        public List<_$2Bean> get_$2() {
            return bannerGroup2;
        }

        public void set_$2(List<_$2Bean> bannerGroup2) {
            this.bannerGroup2 = bannerGroup2;
        }

        public List<_$2Bean> get_$17() {
            return bannerGroup17;
        }

        public void set_$17(List<_$2Bean> bannerGroup17) {
            this.bannerGroup17 = bannerGroup17;
        }

        public List<_$2Bean> get_$51() {
            return bannerGroup51;
        }

        public void set_$51(List<_$2Bean> bannerGroup51) {
            this.bannerGroup51 = bannerGroup51;
        }

        public List<_$2Bean> get_$61() {
            return bannerGroup61;
        }

        public void set_$61(List<_$2Bean> bannerGroup61) {
            this.bannerGroup61 = bannerGroup61;
        }

        /**
         * Element type shared by all six lists, so any change to it affects every group at once.
         */
        public static class _$2Bean {

            private String title;
            private String sub_title;
            private String introduction;
            private String source_url;
            /**
             * Kept as a raw int; this class attaches no meaning to its values and stores any int
             * it is given.
             */
            private int source_type;
            private String target_url;
            private int sort_no;
            private String region;
            private String add_on;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public int getSource_type() {
                return source_type;
            }

            public void setSource_type(int source_type) {
                this.source_type = source_type;
            }

            public String getTarget_url() {
                return target_url;
            }

            public void setTarget_url(String target_url) {
                this.target_url = target_url;
            }

            public int getSort_no() {
                return sort_no;
            }

            public void setSort_no(int sort_no) {
                this.sort_no = sort_no;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getAdd_on() {
                return add_on;
            }

            public void setAdd_on(String add_on) {
                this.add_on = add_on;
            }

            /**
             * Prints every field in declaration order, wrapping the string fields in single
             * quotes, so a null string appears as 'null'.
             */
            @Override
            public String toString() {
                return "_$2Bean{" +
                        "title='" + title + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        ", introduction='" + introduction + '\'' +
                        ", source_url='" + source_url + '\'' +
                        ", source_type=" + source_type +
                        ", target_url='" + target_url + '\'' +
                        ", sort_no=" + sort_no +
                        ", region='" + region + '\'' +
                        ", add_on='" + add_on + '\'' +
                        '}';
            }
        }
    }

}
