/*
 * Models a result made of a total count plus a list of DataBean entries, each describing one video
 * with its play sources, cover images, owner, counters and three lists of related records. The
 * related records are ContentTagsRelationListBean, VideoCarRelationListBean and
 * VideoHashTagRelationListBean, all declared inside DataBean. Every type is a plain holder with
 * getters and setters. The only logic is in the publish time and id accessors, which convert
 * between boxed and primitive longs. All nested classes are non-static inner classes, so each
 * instance is tied to an instance of the class that encloses it.
 */
package com.veldadex.android.news.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * total is stored as given and never derived from data, so it can differ from data.size(), for
 * example a total of 120 with 20 entries in data.
 */
public class UserStoriesBean implements Serializable {
    private int total;

    /**
     * data is null until setData is called; the getter and setter pass the same list object, so
     * changes a caller makes to the returned list show up in this bean.
     */
    private ArrayList<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class. Each instance keeps a reference to the UserStoriesBean
     * that created it, so code outside needs an enclosing instance to build one, as in stories.new
     * DataBean(). Serializing a DataBean also writes that enclosing UserStoriesBean.
     */
    public class DataBean implements Serializable {

        /**
         * Both string lists, this one and preplay_source4_app_list, are null until set, and their
         * accessors hand out the list itself rather than a copy.
         */
        private ArrayList<String> video_url_list;
        private int video_format_type;//视频格式类型
        private String first_frame;//播放器视频首帧图
        /**
         * source_video_height and source_video_width stay 0 until set, so any ratio taken from
         * them needs a guard against a zero width.
         */
        private int source_video_height;//视频源文件视频高度
        private int source_video_width;//视频源文件视频宽度
        private int video_type;//视频类型
        private int transcoding_status;//转码状态
        private String title;//'标题
        private int collected_count;//收藏数
        private String rtype;//'rtype场景ID
        private String vid;//视频ID
        private String anchor_name;
        private int duration_time;//视频时长
        private String image_high;//高清封面图
        private String image_low;//低清封面图
        private String image_vertical11;//1:1封面图
        private String image_vertical916;//9:16封面图
        private String introduction;//简介
        private int owner_id;//所有者ID
        private String owner_user_avatar;//作者头像
        private String owner_user_name;//作者昵称
        /**
         * is_owner is an int, not a boolean, and is stored as received with no check on its range.
         */
        private int is_owner;//相对用户是不是本人
        private int praise_count;//赞次数
        private int reply_count;//评论数
        private String preplay_source4_pc;//播放地址PC
        private String publish_time_str;//发布时间描述
        private String push_region;//投放区域
        private int pv;//播放数
        /**
         * Boxed, unlike the primitive id below, so it stays null when no value has been set or
         * read in; only code inside this class sees that null.
         */
        private Long publish_time;//发布时间 类型Long
        /**
         * id is a primitive long while its accessors take and return Long, so the value is boxed
         * or unboxed on each call.
         */
        private long id;//稿件编号
        private int biztype;//业务类型
        /**
         * The three relation lists are null until set; each element is an inner-class instance
         * tied to a DataBean.
         */
        private ArrayList<VideoCarRelationListBean> video_car_relation_list;//视频关联车型
        private ArrayList<VideoHashTagRelationListBean> video_hashtag_relation_list;//视频关联话题
        private ArrayList<ContentTagsRelationListBean> content_tags_relation_list;//视频关联标签
        /**
         * Kept apart from preplay_source4_pc: one holds a list of strings, the other a single
         * string, and setting one leaves the other unchanged.
         */
        private ArrayList<String> preplay_source4_app_list;

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public int getBiztype() {
            return biztype;
        }

        public void setBiztype(int biztype) {
            this.biztype = biztype;
        }

        public int getCollected_count() {
            return collected_count;
        }

        public void setCollected_count(int collected_count) {
            this.collected_count = collected_count;
        }

        public int getDuration_time() {
            return duration_time;
        }

        public void setDuration_time(int duration_time) {
            this.duration_time = duration_time;
        }

        public String getFirst_frame() {
            return first_frame;
        }

        public void setFirst_frame(String first_frame) {
            this.first_frame = first_frame;
        }

        /**
         * Autoboxes the primitive field, so the result is never null; an unset id returns 0.
         */
        public Long getId() {
            return id;
        }

        /**
         * Unboxes its argument into the long field, so passing null throws NullPointerException.
         */
        public void setId(Long id) {
            this.id = id;
        }

        public String getImage_high() {
            return image_high;
        }

        public void setImage_high(String image_high) {
            this.image_high = image_high;
        }

        public String getImage_low() {
            return image_low;
        }

        public void setImage_low(String image_low) {
            this.image_low = image_low;
        }

        public String getImage_vertical11() {
            return image_vertical11;
        }

        public void setImage_vertical11(String image_vertical11) {
            this.image_vertical11 = image_vertical11;
        }

        public String getImage_vertical916() {
            return image_vertical916;
        }

        public void setImage_vertical916(String image_vertical916) {
            this.image_vertical916 = image_vertical916;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getIs_owner() {
            return is_owner;
        }

        public void setIs_owner(int is_owner) {
            this.is_owner = is_owner;
        }

        public int getOwner_id() {
            return owner_id;
        }

        public void setOwner_id(int owner_id) {
            this.owner_id = owner_id;
        }

        public String getOwner_user_avatar() {
            return owner_user_avatar;
        }

        public void setOwner_user_avatar(String owner_user_avatar) {
            this.owner_user_avatar = owner_user_avatar;
        }

        public String getOwner_user_name() {
            return owner_user_name;
        }

        public void setOwner_user_name(String owner_user_name) {
            this.owner_user_name = owner_user_name;
        }

        public int getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(int praise_count) {
            this.praise_count = praise_count;
        }

        public String getPreplay_source4_pc() {
            return preplay_source4_pc;
        }

        public void setPreplay_source4_pc(String preplay_source4_pc) {
            this.preplay_source4_pc = preplay_source4_pc;
        }

        /**
         * Maps an unset publish_time to 0: a bean whose setter was never called returns 0L, while
         * one set to 42 returns 42.
         */
        public long getPublish_time() {
            return publish_time == null ? 0L : publish_time;
        }

        /**
         * Takes a primitive, so the field can be filled through this setter but never put back to
         * null.
         */
        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public String getPublish_time_str() {
            return publish_time_str;
        }

        public void setPublish_time_str(String publish_time_str) {
            this.publish_time_str = publish_time_str;
        }

        public String getPush_region() {
            return push_region;
        }

        public void setPush_region(String push_region) {
            this.push_region = push_region;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public int getSource_video_height() {
            return source_video_height;
        }

        public void setSource_video_height(int source_video_height) {
            this.source_video_height = source_video_height;
        }

        public int getSource_video_width() {
            return source_video_width;
        }

        public void setSource_video_width(int source_video_width) {
            this.source_video_width = source_video_width;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTranscoding_status() {
            return transcoding_status;
        }

        public void setTranscoding_status(int transcoding_status) {
            this.transcoding_status = transcoding_status;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getVideo_format_type() {
            return video_format_type;
        }

        public void setVideo_format_type(int video_format_type) {
            this.video_format_type = video_format_type;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        public ArrayList<ContentTagsRelationListBean> getContent_tags_relation_list() {
            return content_tags_relation_list;
        }

        public void setContent_tags_relation_list(ArrayList<ContentTagsRelationListBean> content_tags_relation_list) {
            this.content_tags_relation_list = content_tags_relation_list;
        }

        public ArrayList<String> getPreplay_source4_app_list() {
            return preplay_source4_app_list;
        }

        public void setPreplay_source4_app_list(ArrayList<String> preplay_source4_app_list) {
            this.preplay_source4_app_list = preplay_source4_app_list;
        }

        public ArrayList<VideoCarRelationListBean> getVideo_car_relation_list() {
            return video_car_relation_list;
        }

        public void setVideo_car_relation_list(ArrayList<VideoCarRelationListBean> video_car_relation_list) {
            this.video_car_relation_list = video_car_relation_list;
        }

        public ArrayList<VideoHashTagRelationListBean> getVideo_hashtag_relation_list() {
            return video_hashtag_relation_list;
        }

        public void setVideo_hashtag_relation_list(ArrayList<VideoHashTagRelationListBean> video_hashtag_relation_list) {
            this.video_hashtag_relation_list = video_hashtag_relation_list;
        }

        public ArrayList<String> getVideo_url_list() {
            return video_url_list;
        }

        public void setVideo_url_list(ArrayList<String> video_url_list) {
            this.video_url_list = video_url_list;
        }

        /**
         * ContentTagsRelationListBean is an inner class of DataBean, so each instance holds its
         * DataBean, which in turn holds its UserStoriesBean. It is built as dataBean.new
         * ContentTagsRelationListBean(), and serializing one writes that whole enclosing chain.
         */
        public class ContentTagsRelationListBean implements Serializable {

            private String category_code;//品类标签code
            private int content_id;//'内容ID
            private String tag_show_name;//'前端展示名称
            /**
             * id, content_id and tag_id are three separate ints; none is derived from another.
             */
            private int id;//'自增ID
            /**
             * is_del is an int stored as received, and nothing here filters the relation list by
             * it.
             */
            private int is_del;//是否已删除
            private int content_type;//内容类型
            private int tag_id;
            /**
             * Both times are kept as strings exactly as received and are never parsed here, so any
             * ordering or formatting is left to the caller.
             */
            private String modified_stime;//'修改时间
            private String created_stime;//'创建时间
            private String tag_code;//标签code
            private String page_id;//来源ID

            public String getCategory_code() {
                return category_code;
            }

            public void setCategory_code(String category_code) {
                this.category_code = category_code;
            }

            public int getContent_id() {
                return content_id;
            }

            public void setContent_id(int content_id) {
                this.content_id = content_id;
            }

            public int getContent_type() {
                return content_type;
            }

            public void setContent_type(int content_type) {
                this.content_type = content_type;
            }

            public String getCreated_stime() {
                return created_stime;
            }

            public void setCreated_stime(String created_stime) {
                this.created_stime = created_stime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIs_del() {
                return is_del;
            }

            public void setIs_del(int is_del) {
                this.is_del = is_del;
            }

            public String getModified_stime() {
                return modified_stime;
            }

            public void setModified_stime(String modified_stime) {
                this.modified_stime = modified_stime;
            }

            public String getPage_id() {
                return page_id;
            }

            public void setPage_id(String page_id) {
                this.page_id = page_id;
            }

            public String getTag_code() {
                return tag_code;
            }

            public void setTag_code(String tag_code) {
                this.tag_code = tag_code;
            }

            public int getTag_id() {
                return tag_id;
            }

            public void setTag_id(int tag_id) {
                this.tag_id = tag_id;
            }

            public String getTag_show_name() {
                return tag_show_name;
            }

            public void setTag_show_name(String tag_show_name) {
                this.tag_show_name = tag_show_name;
            }
        }

        /**
         * Another inner class of DataBean, tied to its DataBean the same way. Its brand, series
         * and sub-series ids are ints that default to 0, while ReviewPublishBean starts the
         * matching ids at -1, so an unset id reads 0 here but -1 there.
         */
        public class VideoCarRelationListBean implements Serializable {
            private String auto_region_id;//品牌所属地区

            private int brand_id;//品牌ID

            /**
             * Names are stored beside their ids with no link enforced between them, so a name can
             * be set without its id and the other way round.
             */
            private String brand_name;//品牌名称

            private int series_id;//车系ID

            private String series_name;//车系名称

            private int series_sub_id;//车型ID

            private String series_sub_name;//车型名称


            public String getAuto_region_id() {
                return auto_region_id;
            }

            public void setAuto_region_id(String auto_region_id) {
                this.auto_region_id = auto_region_id;
            }

            public int getBrand_id() {
                return brand_id;
            }

            public void setBrand_id(int brand_id) {
                this.brand_id = brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public int getSeries_id() {
                return series_id;
            }

            public void setSeries_id(int series_id) {
                this.series_id = series_id;
            }

            public String getSeries_name() {
                return series_name;
            }

            public void setSeries_name(String series_name) {
                this.series_name = series_name;
            }

            public int getSeries_sub_id() {
                return series_sub_id;
            }

            public void setSeries_sub_id(int series_sub_id) {
                this.series_sub_id = series_sub_id;
            }

            public String getSeries_sub_name() {
                return series_sub_name;
            }

            public void setSeries_sub_name(String series_sub_name) {
                this.series_sub_name = series_sub_name;
            }
        }

        /**
         * Also an inner class of DataBean, holding one id and one name; hashtag_id is 0 and
         * hashtag_name is null until set.
         */
        public class VideoHashTagRelationListBean implements Serializable {
            private int hashtag_id;//话题ID

            private String hashtag_name;//话题名称

            public int getHashtag_id() {
                return hashtag_id;
            }

            public void setHashtag_id(int hashtag_id) {
                this.hashtag_id = hashtag_id;
            }

            public String getHashtag_name() {
                return hashtag_name;
            }

            public void setHashtag_name(String hashtag_name) {
                this.hashtag_name = hashtag_name;
            }
        }
    }
}
