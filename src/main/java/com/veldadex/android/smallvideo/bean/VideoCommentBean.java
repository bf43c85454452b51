/*
 * Models one page of comments on a video: a page marker, a has-more flag and a list of comment
 * records, each carrying its author, content, counters and links to the item it replies to. The
 * nested Data type is a non-static inner class, so each record is created through an enclosing
 * VideoCommentBean. Every accessor just assigns or returns its field, so the bean does no paging
 * logic itself.
 */
package com.veldadex.android.smallvideo.bean;

import java.util.List;

public class VideoCommentBean {
    /**
     * Kept as an opaque String; nothing here parses it or advances it between pages.
     */
    private String page_id;
    /**
     * Explicitly false, the same as Java's default, so a page reads as having no more results
     * until setHas_more(true) is called.
     */
    private boolean has_more = false;
    private List<Data> data;

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public boolean getHas_more() {
        return has_more;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    public class Data {
        /**
         * reply_id, target_reply_id and parent_reply_id are ints while obj_id is a long. Comparing
         * obj_id with one of them widens the int, and values above 2,147,483,647 fit only in
         * obj_id.
         */
        private int reply_id;// 评论id
        private int obj_type;// 回复对象类型
        private long obj_id;// 上层评论回复id
        private long reply_date;// 回复时间
        private String content;// 回复内容
        /**
         * A single count; unlike ReplyBean there is no separate direct count, and it is not
         * derived from the size of reply_list.
         */
        private int reply_count;// 该条回复的总回复数
        private int target_reply_id;// 上条回复id
        private int target_member_id;// 上条回复用户id
        private int floor;// 回复楼层
        private int up_count;// 点赞数
        private int parent_reply_id;// 上层评论回复id
        private String region;// 省份
        private long user_id;// 用户id
        private String user_nickname;// 用户昵称
        private String user_image;// 用户头像
        /**
         * Holds plain Strings rather than nested Data records; it is kept by reference and stays
         * null until set.
         */
        private List<String> reply_list;// 回复的评论
        /**
         * A raw int flag that nothing here reads, so deleted comments stay in data unless a caller
         * filters them.
         */
        private int is_del;// 是否删除

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setObj_type(int obj_type) {
            this.obj_type = obj_type;
        }

        public int getObj_type() {
            return obj_type;
        }

        public void setObj_id(long obj_id) {
            this.obj_id = obj_id;
        }

        public long getObj_id() {
            return obj_id;
        }

        public void setReply_date(long reply_date) {
            this.reply_date = reply_date;
        }

        public long getReply_date() {
            return reply_date;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setTarget_reply_id(int target_reply_id) {
            this.target_reply_id = target_reply_id;
        }

        public int getTarget_reply_id() {
            return target_reply_id;
        }

        public void setTarget_member_id(int target_member_id) {
            this.target_member_id = target_member_id;
        }

        public int getTarget_member_id() {
            return target_member_id;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public int getFloor() {
            return floor;
        }

        public void setUp_count(int up_count) {
            this.up_count = up_count;
        }

        public int getUp_count() {
            return up_count;
        }

        public void setParent_reply_id(int parent_reply_id) {
            this.parent_reply_id = parent_reply_id;
        }

        public int getParent_reply_id() {
            return parent_reply_id;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getRegion() {
            return region;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setReply_list(List<String> reply_list) {
            this.reply_list = reply_list;
        }

        public List<String> getReply_list() {
            return reply_list;
        }


        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_del() {
            return is_del;
        }

    }
}
