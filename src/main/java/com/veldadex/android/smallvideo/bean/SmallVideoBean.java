/*
 * Models a page of short-video results: a total count plus a list of per-video records, each of
 * which can carry lists of linked car-model entries and content-tag entries. The three nested
 * types are non-static inner classes, so each instance is tied to an enclosing SmallVideoBean and
 * must be created through one, as in outer.new Data(). All members are plain fields whose getters
 * and setters return or assign values directly, with no validation, copying or derivation. Lists
 * are therefore shared by reference with whoever set or read them.
 */
package com.veldadex.android.smallvideo.bean;

import java.util.List;

public class SmallVideoBean {
    /**
     * Set separately from data: nothing here keeps it equal to data.size(), and it reads 0 until
     * set.
     */
    private int total;
    /**
     * Null until setData is called, so callers iterating getData() must handle null as well as an
     * empty list.
     */
    private List<Data> data;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show through getData().
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One video record, holding a hidden reference to its enclosing SmallVideoBean. Its simple
     * name clashes with VideoCommentBean.Data, so code that uses both must qualify at least one of
     * them.
     */
    public class Data {

        /**
         * A long, matching the type of ContentTagsRelation.content_id and
         * VideoCarRelation.video_info_id, so these ids can be compared without narrowing.
         */
        private long id;// 视频id
        private String title;// 视频标题
        /**
         * Stays null until setIntroduction is called, as do all String and List fields in Data.
         */
        private String introduction;
        private long owner_id;// 发布用户id
        private String owner_user_name;// 发布用户用户名
        private String owner_user_avatar;// 发布用户头像
        /**
         * Both type fields are raw ints; nothing in this class maps them to named constants or
         * limits their range, so code switching on them must handle unknown values.
         */
        private int video_type;// 视频类型
        private int video_format_type;// 视频格式
        /**
         * Only a number is stored and no unit is recorded in this class, so confirm the unit
         * before formatting it for display.
         */
        private int duration_time;// 视频时长
        private String image_high;// 高清封面
        private String image_low;// 低清封面
        private String image_vertical916;// 视频制作的竖直封面
        private String image_vertical11;// 视频制作的竖直方格封面
        private String first_frame;   //视频首帧
        /**
         * publish_time and publish_time_str are set separately and neither setter updates the
         * other, so they can disagree if only one is changed.
         */
        private long publish_time;// 发布日期
        private String publish_time_str;// 刷新日期
        private String push_region;// 推送地域
        /**
         * Width and height are stored as given; nothing derives an aspect ratio or guards against
         * 0, so a caller dividing one by the other must check for zero first.
         */
        private int source_video_width;// 视频宽度
        private int source_video_height;// 视频高度
        /**
         * Each entry is a bare String; the list is kept by reference and may be null or empty, so
         * check its size before picking an entry.
         */
        private List<String> video_url_list;// 视频源地址及画质
        /**
         * The four counters start at 0 and change only through their setters; nothing here
         * increments them, so to reflect a change a caller must compute the new value and pass it
         * in.
         */
        private int praise_count;// 赞次数
        private int reply_count;// 回复次数
        private int collected_count;// 收藏次数
        private int pv;// 浏览量
        /**
         * Both relation lists are kept by reference, default to null and are not filtered here, so
         * entries whose is_del flag is set still appear.
         */
        private List<VideoCarRelation> video_car_relation_list;// 该视频的车型信息
        private List<ContentTagsRelation> content_tags_relation_list;
        private long biztype;// 业务类型
        private String rtype;
        /**
         * preplay_source4_pc holds a single String whereas preplay_source4_app_list holds a list,
         * so each needs its own accessor and its own null check.
         */
        private String preplay_source4_pc;
        private List<String> preplay_source4_app_list;


        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setOwner_id(long owner_id) {
            this.owner_id = owner_id;
        }

        public long getOwner_id() {
            return owner_id;
        }

        public void setOwner_user_name(String owner_user_name) {
            this.owner_user_name = owner_user_name;
        }

        public String getOwner_user_name() {
            return owner_user_name;
        }

        public void setOwner_user_avatar(String owner_user_avatar) {
            this.owner_user_avatar = owner_user_avatar;
        }

        public String getOwner_user_avatar() {
            return owner_user_avatar;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setVideo_format_type(int video_format_type) {
            this.video_format_type = video_format_type;
        }

        public int getVideo_format_type() {
            return video_format_type;
        }


        public void setDuration_time(int duration_time) {
            this.duration_time = duration_time;
        }

        public int getDuration_time() {
            return duration_time;
        }

        public void setImage_high(String image_high) {
            this.image_high = image_high;
        }

        public String getImage_high() {
            return image_high;
        }

        public void setImage_low(String image_low) {
            this.image_low = image_low;
        }

        public String getImage_low() {
            return image_low;
        }

        public void setImage_vertical916(String image_vertical916) {
            this.image_vertical916 = image_vertical916;
        }

        public String getImage_vertical916() {
            return image_vertical916;
        }

        public void setImage_vertical11(String image_vertical11) {
            this.image_vertical11 = image_vertical11;
        }

        public String getImage_vertical11() {
            return image_vertical11;
        }

        public String getFirst_frame() {
            return first_frame;
        }

        public void setFirst_frame(String first_frame) {
            this.first_frame = first_frame;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time_str(String publish_time_str) {
            this.publish_time_str = publish_time_str;
        }

        public String getPublish_time_str() {
            return publish_time_str;
        }

        public void setPush_region(String push_region) {
            this.push_region = push_region;
        }

        public String getPush_region() {
            return push_region;
        }

        public void setSource_video_width(int source_video_width) {
            this.source_video_width = source_video_width;
        }

        public int getSource_video_width() {
            return source_video_width;
        }

        public void setSource_video_height(int source_video_height) {
            this.source_video_height = source_video_height;
        }

        public int getSource_video_height() {
            return source_video_height;
        }

        public void setVideo_url_list(List<String> video_url_list) {
            this.video_url_list = video_url_list;
        }

        public List<String> getVideo_url_list() {
            return video_url_list;
        }

        public void setPraise_count(int praise_count) {
            this.praise_count = praise_count;
        }

        public int getPraise_count() {
            return praise_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setCollected_count(int collected_count) {
            this.collected_count = collected_count;
        }

        public int getCollected_count() {
            return collected_count;
        }


        public void setPv(int pv) {
            this.pv = pv;
        }

        public int getPv() {
            return pv;
        }

        /**
         * Replaces the whole list reference; there is no add method, so appending means getting
         * the list, checking it is non-null and adding to it, which changes the list this bean
         * shares.
         */
        public void setVideo_car_relation_list(List<VideoCarRelation> video_car_relation_list) {
            this.video_car_relation_list = video_car_relation_list;
        }

        public List<VideoCarRelation> getVideo_car_relation_list() {
            return video_car_relation_list;
        }

        public void setContent_tags_relation_list(List<ContentTagsRelation> content_tags_relation_list) {
            this.content_tags_relation_list = content_tags_relation_list;
        }

        public List<ContentTagsRelation> getContent_tags_relation_list() {
            return content_tags_relation_list;
        }

        public void setBiztype(long biztype) {
            this.biztype = biztype;
        }

        public long getBiztype() {
            return biztype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public String getRtype() {
            return rtype;
        }

        public void setPreplay_source4_pc(String preplay_source4_pc) {
            this.preplay_source4_pc = preplay_source4_pc;
        }

        public String getPreplay_source4_pc() {
            return preplay_source4_pc;
        }

        public void setPreplay_source4_app_list(List<String> preplay_source4_app_list) {
            this.preplay_source4_app_list = preplay_source4_app_list;
        }

        public List<String> getPreplay_source4_app_list() {
            return preplay_source4_app_list;
        }

    }

    /**
     * One tag attached to a piece of content, created through an enclosing SmallVideoBean like the
     * other nested types; its own id is an int while content_id is a long.
     */
    public class ContentTagsRelation {
        private int id;
        private long content_id;// 视频id
        private int content_type;// 内容类型
        private int tag_id;// tagId
        private String tag_code;// tag码
        private String tag_show_name;// tag名称
        /**
         * A raw int flag that this class never reads, so filtering out deleted tags is left to the
         * caller.
         */
        private int is_del;
        /**
         * Both timestamps are longs set independently; nothing checks that modified_stime is not
         * earlier than created_stime.
         */
        private long created_stime;// 创建日期
        private long modified_stime;// 更新日期
        /**
         * A String, unlike the numeric ids in this class, so compare it with equals rather than
         * ==.
         */
        private String page_id;
        private String category_code;


        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setContent_id(long content_id) {
            this.content_id = content_id;
        }

        public long getContent_id() {
            return content_id;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_code(String tag_code) {
            this.tag_code = tag_code;
        }

        public String getTag_code() {
            return tag_code;
        }

        public void setTag_show_name(String tag_show_name) {
            this.tag_show_name = tag_show_name;
        }

        public String getTag_show_name() {
            return tag_show_name;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setCreated_stime(long created_stime) {
            this.created_stime = created_stime;
        }

        public long getCreated_stime() {
            return created_stime;
        }

        public void setModified_stime(long modified_stime) {
            this.modified_stime = modified_stime;
        }

        public long getModified_stime() {
            return modified_stime;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public String getPage_id() {
            return page_id;
        }

        public void setCategory_code(String category_code) {
            this.category_code = category_code;
        }

        public String getCategory_code() {
            return category_code;
        }
    }

    /**
     * One car model linked to a video, held as id/name pairs from brand down through series,
     * sub-brand, model year and configuration level to the specific model. Nothing here checks
     * that a name matches its id or that the levels agree with each other.
     */
    public class VideoCarRelation {
        private int id;
        private String page_id;
        /**
         * A long like Data.id, so the two can be compared directly without conversion.
         */
        private long video_info_id;
        private int brand_id;// 品牌 id
        private String brand_name;// 品牌名称
        private int series_id;// 车系 id
        private String series_name;// 车系名称
        private int series_sub_id;// 车系子品牌 id
        private String series_sub_name;// 车系子品牌名称
        private int series_year_id;// 车系年款 id
        private String series_year_name;// 车系年款名称
        private int config_level_id;// 车系配置id
        private String config_level_name;// 车系配置名称
        private int spec_id;// 车型 id
        private String spec_name;// 车型名称
        /**
         * Stored as given and never read by this class, so callers wanting only live entries must
         * filter on it themselves.
         */
        private int is_del;// 删除标记
        /**
         * auto_region_id is a String rather than an int like the other ids, so compare it with
         * equals and allow for null.
         */
        private String auto_region_id;
        private String auto_region_name;
        /**
         * The only timestamp in this type; there is no modification time field as there is in
         * ContentTagsRelation.
         */
        private long created_stime;// 创建日期

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setVideo_info_id(long video_info_id) {
            this.video_info_id = video_info_id;
        }

        public long getVideo_info_id() {
            return video_info_id;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setSeries_id(int series_id) {
            this.series_id = series_id;
        }

        public int getSeries_id() {
            return series_id;
        }

        public void setSeries_name(String series_name) {
            this.series_name = series_name;
        }

        public String getSeries_name() {
            return series_name;
        }

        public void setSeries_sub_id(int series_sub_id) {
            this.series_sub_id = series_sub_id;
        }

        public int getSeries_sub_id() {
            return series_sub_id;
        }

        public void setSeries_sub_name(String series_sub_name) {
            this.series_sub_name = series_sub_name;
        }

        public String getSeries_sub_name() {
            return series_sub_name;
        }

        public void setSeries_year_id(int series_year_id) {
            this.series_year_id = series_year_id;
        }

        public int getSeries_year_id() {
            return series_year_id;
        }

        public void setSeries_year_name(String series_year_name) {
            this.series_year_name = series_year_name;
        }

        public String getSeries_year_name() {
            return series_year_name;
        }

        public void setConfig_level_id(int config_level_id) {
            this.config_level_id = config_level_id;
        }

        public int getConfig_level_id() {
            return config_level_id;
        }

        public void setConfig_level_name(String config_level_name) {
            this.config_level_name = config_level_name;
        }

        public String getConfig_level_name() {
            return config_level_name;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setAuto_region_id(String auto_region_id) {
            this.auto_region_id = auto_region_id;
        }

        public String getAuto_region_id() {
            return auto_region_id;
        }

        public void setAuto_region_name(String auto_region_name) {
            this.auto_region_name = auto_region_name;
        }

        public String getAuto_region_name() {
            return auto_region_name;
        }

        public void setCreated_stime(long created_stime) {
            this.created_stime = created_stime;
        }

        public long getCreated_stime() {
            return created_stime;
        }

        /**
         * The page_id accessors sit at the end although the field is declared second; they assign
         * and return the String unchanged like the others.
         */
        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public String getPage_id() {
            return page_id;
        }

    }
}
