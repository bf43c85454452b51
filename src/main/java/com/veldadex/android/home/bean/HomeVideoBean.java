/*
 * Holds a total count and a list of video cards; each card carries identifiers, owner and creator
 * details, status codes, image and video addresses, timestamps, counters and a list of tag
 * relations held as VideoDetail objects. Both nested classes are non-static inner classes with
 * accessors only, so they store whatever they are given and compute nothing. Creating a VideoCard
 * or VideoDetail with new requires an enclosing HomeVideoBean instance.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class HomeVideoBean {
    /**
     * Stored independently of data; nothing here keeps it equal to data.size(), so it can differ
     * from the number of cards held.
     */
    private int total;
    private List<VideoCard> data;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<VideoCard> data) {
        this.data = data;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this bean; it is null until setData is called.
     */
    public List<VideoCard> getData() {
        return data;
    }

    /**
     * Non-static inner class: outside HomeVideoBean it must be created as outer.new VideoCard(),
     * and each instance keeps a hidden reference to its enclosing bean.
     */
    public class VideoCard {
        /**
         * Identifiers mix widths: id, biztype and owner_id are long while create_user_id, brand_id
         * and series_id are int, so a value that does not fit in 32 bits can only be held in the
         * long ones.
         */
        private long id;
        private long biztype;
        private String title;
        private String introduction;
        private long owner_id;
        private String owner_user_name;
        private String owner_user_avatar;
        private String anchor_name;
        /**
         * An int, unlike owner_id above, which is a long; changing either type changes the
         * accessor signatures callers compile against.
         */
        private int create_user_id;
        private String create_user_name;
        /**
         * The status fields from here to allow_reply are plain ints with no range checks; any int,
         * negatives included, is stored as given.
         */
        private int video_type;
        private int video_status;
        private int transcoding_status;
        private String reject_reason;
        /**
         * Held as an int rather than a boolean, so it can take values other than 0 and 1; this
         * class does not interpret whichever value it holds.
         */
        private int is_publish;
        private int publish_type;
        private int allow_reply;
        /**
         * The two image strings are kept separately; neither getter falls back to the other when
         * its own field is null.
         */
        private String image_high;
        private String image_low;
        private String push_region;
        private String vid;
        /**
         * Timestamps are longs with no unit or time-zone conversion here, and publish_time_str is
         * stored separately, so it is not derived from publish_time and the two can disagree.
         */
        private long created_stime;
        private long modified_stime;
        private long publish_time;
        private long duration_time;
        /**
         * Another int flag; left unset it reads as 0.
         */
        private int is_del;
        private String convert_video_root;
        private String convert_video_formats;
        private String publish_time_str;
        /**
         * Lists default to null, not empty; the setters store the passed reference as-is, so code
         * sharing that list sees each other's changes.
         */
        private List<String> video_url_list;
        private List<String> preplay_source4_app_list;
        /**
         * Each entry is a VideoDetail inner instance; the field is null when no relations were
         * ever set.
         */
        private List<VideoDetail> content_tags_relation_list;
        /**
         * The counters are ints that start at 0; the class never increments them, so they change
         * only through their setters.
         */
        private int praise_count;
        private int reply_count;
        private int collected_count;
        private int brand_id;
        private int series_id;
        private String page_id;

        /**
         * Accepts any long, including 0 or negatives, and makes no uniqueness check, so two cards
         * can hold the same id.
         */
        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public long getBiztype() {
            return biztype;
        }

        public void setBiztype(long biztype) {
            this.biztype = biztype;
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

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setCreate_user_id(int create_user_id) {
            this.create_user_id = create_user_id;
        }

        public int getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_name(String create_user_name) {
            this.create_user_name = create_user_name;
        }

        public String getCreate_user_name() {
            return create_user_name;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setVideo_status(int video_status) {
            this.video_status = video_status;
        }

        public int getVideo_status() {
            return video_status;
        }

        public void setTranscoding_status(int transcoding_status) {
            this.transcoding_status = transcoding_status;
        }

        public int getTranscoding_status() {
            return transcoding_status;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public void setIs_publish(int is_publish) {
            this.is_publish = is_publish;
        }

        public int getIs_publish() {
            return is_publish;
        }

        public void setPublish_type(int publish_type) {
            this.publish_type = publish_type;
        }

        public int getPublish_type() {
            return publish_type;
        }

        public void setAllow_reply(int allow_reply) {
            this.allow_reply = allow_reply;
        }

        public int getAllow_reply() {
            return allow_reply;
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

        public void setPush_region(String push_region) {
            this.push_region = push_region;
        }

        public String getPush_region() {
            return push_region;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVid() {
            return vid;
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

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setDuration_time(long duration_time) {
            this.duration_time = duration_time;
        }

        public long getDuration_time() {
            return duration_time;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setConvert_video_root(String convert_video_root) {
            this.convert_video_root = convert_video_root;
        }

        public String getConvert_video_root() {
            return convert_video_root;
        }

        public void setConvert_video_formats(String convert_video_formats) {
            this.convert_video_formats = convert_video_formats;
        }

        public String getConvert_video_formats() {
            return convert_video_formats;
        }

        public void setPublish_time_str(String publish_time_str) {
            this.publish_time_str = publish_time_str;
        }

        public String getPublish_time_str() {
            return publish_time_str;
        }

        /**
         * Stores the caller's list directly; passing null clears the field, and later edits to the
         * caller's list show through getVideo_url_list.
         */
        public void setVideo_url_list(List<String> video_url_list) {
            this.video_url_list = video_url_list;
        }

        public List<String> getVideo_url_list() {
            return video_url_list;
        }

        public List<String> getPreplay_source4_app_list() {
            return preplay_source4_app_list;
        }

        public void setPreplay_source4_app_list(List<String> preplay_source4_app_list) {
            this.preplay_source4_app_list = preplay_source4_app_list;
        }

        /**
         * Replaces the whole list reference; there is no per-item add, so a caller who wants to
         * append must fetch the list first, and it may be null.
         */
        public void setContent_tags_relation_list(List<VideoDetail> content_tags_relation_list) {
            this.content_tags_relation_list = content_tags_relation_list;
        }

        public List<VideoDetail> getContent_tags_relation_list() {
            return content_tags_relation_list;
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

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public void setSeries_id(int series_id) {
            this.series_id = series_id;
        }

        public int getSeries_id() {
            return series_id;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public String getPage_id() {
            return page_id;
        }
    }

    /**
     * Also a non-static inner class, so each VideoDetail is tied to an enclosing HomeVideoBean,
     * not to the VideoCard whose list holds it.
     */
    public class VideoDetail {
        /**
         * An int, whereas content_id beside it is a long.
         */
        private int id;
        /**
         * A long, the same width as VideoCard.id; this class keeps no reference back to any card.
         */
        private long content_id;
        private int content_type;
        private int tag_id;
        /**
         * tag_code and tag_show_name are stored independently, so nothing here keeps the shown
         * name in step with the code.
         */
        private String tag_code;
        private String tag_show_name;
        /**
         * An int flag stored without checks; left unset it reads as 0.
         */
        private int is_del;
        /**
         * Timestamp longs with no conversion, the same types as the card's own time fields.
         */
        private long created_stime;
        private long modified_stime;
        private String page_id;
        /**
         * A free-form string stored as given; no set of allowed codes is checked.
         */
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
}
