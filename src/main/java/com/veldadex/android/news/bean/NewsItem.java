/*
 * Holds one news-feed entry as a mutable bean whose fields are filled through setters and read
 * through getters, with three nested beans for strategy parameters, content tags and video-to-car
 * links. Most accessors pass a field straight through, but several getters derive their result.
 * Identifiers and types fall back from one field to another, author name and icon fall back to the
 * editor fields, image addresses are picked from several fields and given a scheme, the video
 * address is parsed out of JSON text, and the publish time is parsed from text. Three getters,
 * getVideoUrl, getType and getPublish_time_long, also write their result back into a field. So
 * what toString prints, and what later reads see, depends on whether and when those getters ran.
 */
package com.veldadex.android.news.bean;

import android.text.TextUtils;

import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.constant.UrlContact;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯实体类
 */
public class NewsItem {
    // --------------------
    // 公用属性
    // --------------------
    private int id;
    private String title;                       //标题
    private String introduction;                //简介
    private int card_type;              //信息流类型


    // --------------------
    // 新版资讯属性
    // --------------------

    private String owner_id;                // 作者ID
    /**
     * Kept apart from owner_id; no getter falls back from one to the other.
     */
    private String owner_user_id;           // 作者ID
    /**
     * Read through getOwner_user_name, which returns author_name when this is null or empty, and
     * "" when both are.
     */
    private String owner_user_name;         // 资讯作者名
    /**
     * getOwner_user_image falls back to author_icon when this is null or empty, the same fallback
     * getOwner_user_avatar uses for the next field.
     */
    private String owner_user_image;        // 编辑用户头像
    private String owner_user_avatar;       // 作者头像
    private String author;                  // 作者
    private String from;                    // 资讯源
    private String article_type;            // 类型
    private String is_publish;              // 是否发布
    private int praise_count;               // 点赞数
    /**
     * Separate from reply_count below; each has its own accessors and neither getter reads the
     * other.
     */
    private int replay_count;               // 评论数
    /**
     * getPublish_time_long reads a purely numeric string directly as a long and hands any other
     * text to AppDateMgr.string2Long.
     */
    private String publish_time;            // 发布时间
    /**
     * Cache for the parsed publish time. getPublish_time_long overwrites it whenever publish_time
     * or date is non-empty, so a value given to the setter comes back only when both are null or
     * empty.
     */
    private long publish_time_long;
    /**
     * Lowest-priority candidate in getImage; picUrls replaces it when set, and img_url replaces
     * both.
     */
    private String image;                   // 一张高清图
    private String picUrls;                 // 所有图片
    private String region;                  // 资讯所在城市
    /**
     * getType may overwrite this for certain datatype codes, so a value set here can be replaced
     * on the next getType call.
     */
    private int newsType;                   // 资讯类型
    /**
     * Fallback source for getPublish_time_long when publish_time is null or empty.
     */
    private String date;                    // 资讯时间(兼容老版字段)
    private String url;                     // 资讯链接
    /**
     * Set through setNoNews and read through isNoNews; no other method in the class reads it.
     */
    private boolean isNoNews;               // 是否还有新闻
    private String jump_url;                //跳转link
    /**
     * Fallback for getOwner_user_name when owner_user_name is null or empty.
     */
    private String author_name;    //编辑用户昵称
    /**
     * Fallback for both getOwner_user_image and getOwner_user_avatar.
     */
    private String author_icon;    //编辑用户头像
    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getExt_tags() {
        return ext_tags;
    }

    public void setExt_tags(String ext_tags) {
        this.ext_tags = ext_tags;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    /**
     * Separate from introduction above; each has its own accessors and neither getter reads the
     * other.
     */
    private String summary;             //简介
    private String source;              //源
    private int popularity;
    /**
     * Independent of replay_count above; toString prints both.
     */
    private int reply_count;            //服务端评论数
    private int collect_count;
    private String rtype;
    /**
     * Kept as a list, but getNlp_series, like its two neighbours, returns it joined by commas. So
     * [12, 34] reads back as "12,34", an empty list as "", and a null list as null.
     */
    private List<Integer> nlp_series;           //nlp车系识别
    private List<Integer> cms_series;           //cms车系识别
    private List<Integer> cms_brands;           //cms品牌识别

    /**
     * Returns the raw JSON text; getVideoUrl is the accessor that parses it.
     */
    public String getPreplay_app_jump() {
        return preplay_app_jump;
    }

    public void setPreplay_app_jump(String preplay_app_jump) {
        this.preplay_app_jump = preplay_app_jump;
    }

    /**
     * Expected to hold JSON object text; getVideoUrl reads the entry under the key "200" from it.
     */
    private String preplay_app_jump;

    /**
     * 从preplay_app_jump的JSON中取出键"200"对应的视频地址，并缓存到videoUrl
     */
    public String getVideoUrl() {
        // Rebuilds the address from preplay_app_jump on every call instead of returning the stored
        // field. For {"200":"a.mp4"} it stores "a.mp4" in videoUrl and returns it.
        try {
            // Null or empty text skips parsing, returns "" and leaves videoUrl untouched.
            if (!TextUtils.isEmpty(preplay_app_jump) && !preplay_app_jump.isEmpty()) {
                JSONObject object = new JSONObject(preplay_app_jump);
                // With the key absent, optString gives "", which overwrites any earlier videoUrl
                // before the method returns "".
                videoUrl = object.optString("200", "");
                if (!TextUtils.isEmpty(videoUrl) && !videoUrl.isEmpty()) {
                    return videoUrl;
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object lands here: the trace is printed, "" is returned and
            // videoUrl keeps its old value.
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * A value set here is not what getVideoUrl returns, and that getter overwrites it whenever
     * preplay_app_jump parses.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Written by getVideoUrl as well as by setVideoUrl; toString prints whichever wrote last.
     */
    private String videoUrl;
    private String ext_tags;      //服务端tag集合, 全为字符串
    private List<ContentTagsRelationListBean> content_tags_relation_list; //内容tag集合
    private List<VideoCarRelationListBean> video_car_relation_list;  //视频车系集合
    private StraBean stra;              //服务端下发返回参数

    /**
     * Returns a comma-joined string, not the list passed to setNlp_series.
     */
    public String getNlp_series() {
        return StringUtils.join(nlp_series, ",");
    }

    public void setNlp_series(List<Integer> nlp_series) {
        this.nlp_series = nlp_series;
    }

    public String getCms_series() {
        return StringUtils.join(cms_series, ",");
    }

    public void setCms_series(List<Integer> cms_series) {
        this.cms_series = cms_series;
    }

    public String getCms_brands() {
        return StringUtils.join(cms_brands, ",");
    }

    public void setCms_brands(List<Integer> cms_brands) {
        this.cms_brands = cms_brands;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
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

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public StraBean getStra() {
        return stra;
    }

    public void setStra(StraBean stra) {
        this.stra = stra;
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

    private String image_high;
    private String image_low;
    private int objid;        //详情id，不为0时优先于id返回
    /**
     * getType reads this raw, but getDatatype substitutes biz_type when it is zero or negative.
     */
    private int datatype;
    private int biz_id;
    private int biz_type;
    /**
     * Takes priority over every other image field in both getImage and getImageHigh.
     */
    private String img_url;      //详情页顶部banner图片
    /**
     * The getter hands back the very list the setter received; this list is unrelated to the
     * address getVideoUrl derives.
     */
    private List<String> video_url_list;

    public int getObjid() {
        return objid;
    }

    public void setObjid(int objid) {
        this.objid = objid;
    }

    /**
     * Prefers datatype, then biz_type, then 0. Datatype 0 with biz_type 800002 gives 800002, and
     * both zero or negative gives 0, so the result is never negative.
     */
    public int getDatatype() {
        if (datatype<=0){
            if (biz_type<=0){
                return  0;
            }
            return biz_type;
        }else {
            return datatype;
        }
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getAuthor_icon() {
        return author_icon;
    }

    public void setAuthor_icon(String author_icon) {
        this.author_icon = author_icon;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public int getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public boolean isNoNews() {
        return isNoNews;
    }

    public void setNoNews(boolean noNews) {
        isNoNews = noNews;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getVideo_url_list() {
        return video_url_list;
    }

    public void setVideo_url_list(List<String> video_url_list) {
        this.video_url_list = video_url_list;
    }

    /**
     * 是否有视频
     */
    private int videoStatus;

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getImageHigh() {
        String origin = "";
        if (!TextUtils.isEmpty(image_high)) {
            origin = image_high;
        }
        if (!TextUtils.isEmpty(img_url)) {
            origin = img_url;
        }
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        // The prefix test also matches "https", so both kinds of absolute address are returned
        // unchanged.
        if(origin.startsWith("http")){
            return origin;
        }
        return (UrlContact.DEBUG ? "http://" : "https://") + origin;
    }

    /**
     * Writes the same field as setImage_high, so the two setters are interchangeable.
     */
    public void setImageHigh(String image_high) {
        this.image_high = image_high;
    }

    /**
     * Same result as getImage_low; unlike getImageHigh it adds no fallback and no scheme.
     */
    public String getImageLow() {
        return image_low;
    }

    public void setImageLow(String image_low) {
        this.image_low = image_low;
    }

    /**
     * Maps the raw datatype field, not getDatatype, so a biz_type fallback is ignored here. 800001
     * or 800014 give 1, 800002 or 800015 give 2, 800009 gives 9 and 800010 gives 10, and each
     * match is stored into newsType. Any other code returns newsType unchanged, that is whatever
     * setNewsType or setType last stored, or 0.
     */
    public int getType() {
        if (datatype == 800001
                || datatype == 800014) {
            newsType = 1;
        } else if (datatype == 800002
                || datatype == 800015) {
            newsType = 2;
        } else if (datatype == 800009) {
            newsType = 9;
        } else if (datatype == 800010) {
            newsType = 10;
        }
        return newsType;
    }

    /**
     * Writes newsType, the same field as setNewsType; getType replaces it again whenever datatype
     * is one of its mapped codes.
     */
    public void setType(int type) {
        this.newsType = type;
    }

    /**
     * A non-zero objid wins, negative ones included, so with objid 9 this returns 9 even after
     * setId(5).
     */
    public int getId() {
        if (objid != 0)
            return objid;
        return id;
    }

    /**
     * Writes only id, which getId hides while objid is non-zero.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Checks image, then picUrls, then img_url, each later non-empty field overriding the earlier
     * ones, so img_url has top priority. The chosen text is used whole, and the same empty, http
     * and scheme rules as getImageHigh apply.
     */
    public String getImage() {
        String origin = "";
        if (!TextUtils.isEmpty(image)) {
            origin = image;
        }
        if (!TextUtils.isEmpty(picUrls)) {
            origin = picUrls;
        }
        if (!TextUtils.isEmpty(img_url)) {
            origin = img_url;
        }
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        if(origin.startsWith("http")){
            return origin;
        }
        return (UrlContact.DEBUG ? "http://" : "https://") + origin;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_user_id() {
        return owner_user_id;
    }

    public void setOwner_user_id(String owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    /**
     * Never returns null: owner_user_name if non-empty, else author_name, else "".
     */
    public String getOwner_user_name() {
        if (TextUtils.isEmpty(owner_user_name)) {
            if (TextUtils.isEmpty(author_name))
                return "";
            return author_name;
        } else {
            return owner_user_name;
        }
    }

    public void setOwner_user_name(String owner_user_name) {
        this.owner_user_name = owner_user_name;
    }

    /**
     * Falls back to author_icon, the same source getOwner_user_avatar uses, so both return the
     * same address when neither of their own fields is set.
     */
    public String getOwner_user_image() {
        if (TextUtils.isEmpty(owner_user_image)) {
            if (TextUtils.isEmpty(author_icon))
                return "";
            return author_icon;
        } else {
            return owner_user_image;
        }
    }

    public void setOwner_user_image(String owner_user_image) {
        this.owner_user_image = owner_user_image;
    }

    /**
     * Same fallback order as getOwner_user_image, applied to its own field.
     */
    public String getOwner_user_avatar() {
        if (TextUtils.isEmpty(owner_user_avatar)){
            if (TextUtils.isEmpty(author_icon))
                return "";
            return author_icon;
        }else {
            return owner_user_avatar;
        }
    }

    public void setOwner_user_avatar(String owner_user_avatar) {
        this.owner_user_avatar = owner_user_avatar;
    }

    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReplay_count() {
        return replay_count;
    }

    public void setReplay_count(int replay_count) {
        this.replay_count = replay_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Re-parses on each call. A non-empty publish_time such as "12345" is read as 12345; if it is
     * empty, a non-empty date goes to AppDateMgr.string2Long; if both are empty, the stored field
     * is returned as is.
     */
    public long getPublish_time_long() {
        try {
            if (!TextUtils.isEmpty(publish_time)) {
                publish_time_long = Long.parseLong(publish_time);
            } else if (!TextUtils.isEmpty(date)) {
                publish_time_long = AppDateMgr.string2Long(date);
            }
        } catch (Exception e) {
            // Reached when publish_time is not a plain long, such as text with separators, which
            // is then converted by AppDateMgr.string2Long instead; an exception from the date
            // branch also lands here.
            publish_time_long = AppDateMgr.string2Long(publish_time);
        }
        return publish_time_long;
    }

    /**
     * Kept only while publish_time and date are both empty, since the getter otherwise overwrites
     * it.
     */
    public void setPublish_time_long(long publish_time_long) {
        this.publish_time_long = publish_time_long;
    }

    public List<ContentTagsRelationListBean> getContent_tags_relation_list() {
        return content_tags_relation_list;
    }

    public void setContent_tags_relation_list(List<ContentTagsRelationListBean> content_tags_relation_list) {
        this.content_tags_relation_list = content_tags_relation_list;
    }

    public List<VideoCarRelationListBean> getVideo_car_relation_list() {
        return video_car_relation_list;
    }

    public void setVideo_car_relation_list(List<VideoCarRelationListBean> video_car_relation_list) {
        this.video_car_relation_list = video_car_relation_list;
    }

    /**
     * Strategy parameters held by stra; all eight fields are strings passed through unchanged. It
     * does not override toString, so the item's toString prints it in Object's default
     * class-and-hash form.
     */
    public static class StraBean {

        private String strategy_id;
        private String multi_format;
        private String multi_title;
        private String recm_plan;
        private String user_choose_city;
        private String userpackage;
        private String is_interest;
        private String item_city;

        public String getStrategy_id() {
            return strategy_id;
        }

        public void setStrategy_id(String strategy_id) {
            this.strategy_id = strategy_id;
        }

        public String getMulti_format() {
            return multi_format;
        }

        public void setMulti_format(String multi_format) {
            this.multi_format = multi_format;
        }

        public String getMulti_title() {
            return multi_title;
        }

        public void setMulti_title(String multi_title) {
            this.multi_title = multi_title;
        }

        public String getRecm_plan() {
            return recm_plan;
        }

        public void setRecm_plan(String recm_plan) {
            this.recm_plan = recm_plan;
        }

        public String getUser_choose_city() {
            return user_choose_city;
        }

        public void setUser_choose_city(String user_choose_city) {
            this.user_choose_city = user_choose_city;
        }

        public String getUserpackage() {
            return userpackage;
        }

        public void setUserpackage(String userpackage) {
            this.userpackage = userpackage;
        }

        public String getIs_interest() {
            return is_interest;
        }

        public void setIs_interest(String is_interest) {
            this.is_interest = is_interest;
        }

        public String getItem_city() {
            return item_city;
        }

        public void setItem_city(String item_city) {
            this.item_city = item_city;
        }
    }

    /**
     * Prints the raw fields, not the derived getters: id rather than the objid fallback, and image
     * rather than the chosen image address. videoUrl, newsType and publish_time_long show whatever
     * their getters last wrote, and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "NewsItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", introduction='" + introduction + '\'' +
                ", owner_id='" + owner_id + '\'' +
                ", owner_user_id='" + owner_user_id + '\'' +
                ", owner_user_name='" + owner_user_name + '\'' +
                ", owner_user_image='" + owner_user_image + '\'' +
                ", owner_user_avatar='" + owner_user_avatar + '\'' +
                ", author='" + author + '\'' +
                ", from='" + from + '\'' +
                ", article_type='" + article_type + '\'' +
                ", is_publish='" + is_publish + '\'' +
                ", praise_count=" + praise_count +
                ", replay_count=" + replay_count +
                ", publish_time='" + publish_time + '\'' +
                ", publish_time_long=" + publish_time_long +
                ", image='" + image + '\'' +
                ", picUrls='" + picUrls + '\'' +
                ", region='" + region + '\'' +
                ", newsType=" + newsType +
                ", date='" + date + '\'' +
                ", url='" + url + '\'' +
                ", isNoNews=" + isNoNews +
                ", jump_url='" + jump_url + '\'' +
                ", author_name='" + author_name + '\'' +
                ", author_icon='" + author_icon + '\'' +
                ", summary='" + summary + '\'' +
                ", source='" + source + '\'' +
                ", popularity=" + popularity +
                ", reply_count=" + reply_count +
                ", collect_count=" + collect_count +
                ", rtype='" + rtype + '\'' +
                ", nlp_series=" + nlp_series +
                ", cms_series=" + cms_series +
                ", cms_brands=" + cms_brands +
                ", stra=" + stra +
                ", preplay_app_jump='" + preplay_app_jump + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", ext_tags='" + ext_tags + '\'' +
                ", content_tags_relation_list=" + content_tags_relation_list +
                ", video_car_relation_list=" + video_car_relation_list +
                ", videoStatus=" + videoStatus +
                ", image_high='" + image_high + '\'' +
                ", image_low='" + image_low + '\'' +
                ", objid=" + objid +
                ", datatype=" + datatype +
                ", biz_id=" + biz_id +
                ", biz_type=" + biz_type +
                ", img_url='" + img_url + '\'' +
                ", video_url_list=" + video_url_list +
                '}';
    }

    /**
     * One tag attached to the item's content, held in content_tags_relation_list; every field
     * passes through unchanged.
     */
    public static class ContentTagsRelationListBean {

        private int id;
        private int content_id;
        private int content_type;
        private int tag_id;
        private String tag_code;
        private String tag_show_name;
        /**
         * Stored as an int flag and not interpreted anywhere in this class.
         */
        private int is_del;
        private long created_stime;
        private long modified_stime;
        private String page_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_code() {
            return tag_code;
        }

        public void setTag_code(String tag_code) {
            this.tag_code = tag_code;
        }

        public String getTag_show_name() {
            return tag_show_name;
        }

        public void setTag_show_name(String tag_show_name) {
            this.tag_show_name = tag_show_name;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public long getCreated_stime() {
            return created_stime;
        }

        public void setCreated_stime(long created_stime) {
            this.created_stime = created_stime;
        }

        public long getModified_stime() {
            return modified_stime;
        }

        public void setModified_stime(long modified_stime) {
            this.modified_stime = modified_stime;
        }

        public String getPage_id() {
            return page_id;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }
    }

    /**
     * One car record linked to a video, held in video_car_relation_list; fields pass through
     * unchanged, each id beside its matching name.
     */
    public static class VideoCarRelationListBean {

        private int id;
        private int video_info_id;
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;
        private int series_sub_id;
        private String series_sub_name;
        private int series_year_id;
        private String series_year_name;
        private int config_level_id;
        private String config_level_name;
        private int spec_id;
        private String spec_name;
        private int is_del;
        /**
         * Unlike the other ids in this bean, this one is a String.
         */
        private String auto_region_id;
        private String auto_region_name;
        private long created_stime;
        /**
         * Typed as Object, unlike the String page_id of ContentTagsRelationListBean, so callers
         * get back whatever runtime type was set and must check it before use.
         */
        private Object page_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVideo_info_id() {
            return video_info_id;
        }

        public void setVideo_info_id(int video_info_id) {
            this.video_info_id = video_info_id;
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

        public int getSeries_year_id() {
            return series_year_id;
        }

        public void setSeries_year_id(int series_year_id) {
            this.series_year_id = series_year_id;
        }

        public String getSeries_year_name() {
            return series_year_name;
        }

        public void setSeries_year_name(String series_year_name) {
            this.series_year_name = series_year_name;
        }

        public int getConfig_level_id() {
            return config_level_id;
        }

        public void setConfig_level_id(int config_level_id) {
            this.config_level_id = config_level_id;
        }

        public String getConfig_level_name() {
            return config_level_name;
        }

        public void setConfig_level_name(String config_level_name) {
            this.config_level_name = config_level_name;
        }

        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public String getAuto_region_id() {
            return auto_region_id;
        }

        public void setAuto_region_id(String auto_region_id) {
            this.auto_region_id = auto_region_id;
        }

        public String getAuto_region_name() {
            return auto_region_name;
        }

        public void setAuto_region_name(String auto_region_name) {
            this.auto_region_name = auto_region_name;
        }

        public long getCreated_stime() {
            return created_stime;
        }

        public void setCreated_stime(long created_stime) {
            this.created_stime = created_stime;
        }

        public Object getPage_id() {
            return page_id;
        }

        public void setPage_id(Object page_id) {
            this.page_id = page_id;
        }
    }
}
