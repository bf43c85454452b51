/*
 * Holds a parsed recommendation response for a video detail view: a top-level Pvid string, a list
 * of ListBean items and an untyped serieslist. Each ListBean is a flat record of text, counters,
 * flags and image links, with two nested holders, StraBean and BigimgmodeBean, reached through
 * getStra and getBigimgmode. Every accessor reads or writes its field unchanged, except
 * getDatatype, which derives its result from datatype and biztype. Nothing validates, copies or
 * synchronises values, so callers share the same list and object references, and concurrent writes
 * and reads need outside coordination.
 */
package com.veldadex.android.news.bean;

import java.util.List;

/**
 * Top-level container whose three fields all start null until set, so callers must null-check
 * getList and getSerieslist before iterating them.
 */
public class VideoDetailRecommendBean {

    /**
     * Kept as the raw string it was given; nothing here checks its format or whether it is empty.
     */
    private String Pvid;
    /**
     * The getter hands back this same reference, so any edit a caller makes to the returned list
     * changes this bean as well.
     */
    private List<ListBean> list;
    /**
     * With a wildcard element type, readers can take items only as Object and cannot add to the
     * list through this type, so consumers must cast whatever elements it carries.
     */
    private List<?> serieslist;

    public String getPvid() {
        return Pvid;
    }

    public void setPvid(String Pvid) {
        this.Pvid = Pvid;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<?> getSerieslist() {
        return serieslist;
    }

    /**
     * Same sharing rule as setList: the list passed in is kept by reference.
     */
    public void setSerieslist(List<?> serieslist) {
        this.serieslist = serieslist;
    }

    /**
     * One recommended entry. Fields left unset keep Java defaults: int counters 0, the boolean
     * false, and every String, Object, List and nested bean null, so a 0 or null can mean either a
     * real value or an absent one.
     */
    public static class ListBean {

        private String AuthorName;
        private String author_icon;
        /**
         * author_roles, brand_ids, nlp_series and item_city are plain Object, so whatever value
         * they receive is kept as is, and callers must check its runtime type before using it.
         */
        private Object author_roles;
        private int authorid;
        /**
         * Nested card holder that stays null unless set, so callers of getBigimgmode must
         * null-check before reading cardtype or the card strings.
         */
        private BigimgmodeBean bigimgmode;
        /**
         * Read by getDatatype as the fallback when datatype is zero or negative.
         */
        private int biztype;
        private Object brand_ids;
        private String candiTypeString;
        /**
         * Boxed Integer list: its elements may be null, so unboxing one straight into an int can
         * throw a NullPointerException.
         */
        private List<Integer> cms_series;
        private String ctsource;
        /**
         * Holds exactly what was last stored; getDatatype may report biztype instead of this
         * value.
         */
        private int datatype;
        /**
         * Image lists are held as single strings; nothing in this class splits or parses them.
         */
        private String graphic_img_list3;
        private String graphicimglist;
        private String graphicimglist2;
        private String groupvideo;
        private String groupvsid;
        private int ident;
        /**
         * Five independent image link fields, imgurl through imgurl5, each with its own accessor
         * pair and no link to the others.
         */
        private String imgurl;
        private String imgurl2;
        private String imgurl3;
        private String imgurl4;
        private String imgurl5;
        private String indexdetail;
        private String info_obj;
        /**
         * Flag-like values such as is_yingxiao and isclosecomment are ints, not booleans, and
         * nothing limits them to 0 or 1.
         */
        private int is_yingxiao;
        private int isclosecomment;
        private Object item_city;
        private String jump_url;
        private int jumptype;
        private int kind;
        private int likecount;
        private String live_albumname;
        private int live_line;
        private int mediatype;
        private int modetype;
        private Object nlp_series;
        private String objTags;
        private int objid;
        private int pageindex;
        /**
         * Time values are kept as text, so comparing or sorting them needs parsing outside this
         * class.
         */
        private String publishtime;
        private int repacket;
        private String repacketjason;
        private int replycount;
        private String series_id;
        private String share_url;
        private int sharecount;
        /**
         * The only boolean field, read through isShowbigimg rather than a get-prefixed getter.
         */
        private boolean showbigimg;
        private String skisfirst;
        /**
         * Nested strategy holder, null until set.
         */
        private StraBean stra;
        private int subjectid;
        private String summary;
        private String title;
        private String type;
        private String updatetime;
        /**
         * Duration is a String, so any arithmetic on it needs parsing by the caller.
         */
        private String vedioduration;
        /**
         * Width and height stay 0 when never set, which callers cannot tell apart from a reported
         * zero size.
         */
        private int video_height;
        private int video_width;
        private String videoid;
        private int viewcount;

        public BigimgmodeBean getBigimgmode() {
            return bigimgmode;
        }

        public void setBigimgmode(BigimgmodeBean bigimgmode) {
            this.bigimgmode = bigimgmode;
        }

        public int getObjid() {
            return objid;
        }

        public void setObjid(int objid) {
            this.objid = objid;
        }

        /**
         * Derives the type rather than returning the field: a positive datatype wins, otherwise a
         * positive biztype, otherwise 0. For example, datatype 5 with biztype 3 gives 5, datatype
         * 0 with biztype 3 gives 3, and datatype -1 with biztype -2 gives 0.
         */
        public int getDatatype() {
            // falls back to biztype when datatype is not set
            if (datatype > 0) {
                return datatype;
            }
            // A zero or negative biztype yields 0, so this getter never returns a negative number
            // even though both fields can hold one.
            return biztype > 0 ? biztype : 0;
        }

        /**
         * Stores the value as given; a value of 0 or below makes the next getDatatype call fall
         * through to biztype.
         */
        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        /**
         * Returns the raw biztype, unlike getDatatype, which may substitute it.
         */
        public int getBiztype() {
            return biztype;
        }

        /**
         * Changing biztype also changes what getDatatype returns whenever datatype is not
         * positive.
         */
        public void setBiztype(int biztype) {
            this.biztype = biztype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getIndexdetail() {
            return indexdetail;
        }

        public void setIndexdetail(String indexdetail) {
            this.indexdetail = indexdetail;
        }

        public int getViewcount() {
            return viewcount;
        }

        public void setViewcount(int viewcount) {
            this.viewcount = viewcount;
        }

        public int getReplycount() {
            return replycount;
        }

        public void setReplycount(int replycount) {
            this.replycount = replycount;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public int getJumptype() {
            return jumptype;
        }

        public void setJumptype(int jumptype) {
            this.jumptype = jumptype;
        }

        public int getMediatype() {
            return mediatype;
        }

        public void setMediatype(int mediatype) {
            this.mediatype = mediatype;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getGraphicimglist() {
            return graphicimglist;
        }

        public void setGraphicimglist(String graphicimglist) {
            this.graphicimglist = graphicimglist;
        }

        public int getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(int subjectid) {
            this.subjectid = subjectid;
        }

        public int getIsclosecomment() {
            return isclosecomment;
        }

        public void setIsclosecomment(int isclosecomment) {
            this.isclosecomment = isclosecomment;
        }

        public String getSkisfirst() {
            return skisfirst;
        }

        public void setSkisfirst(String skisfirst) {
            this.skisfirst = skisfirst;
        }

        public String getImgurl2() {
            return imgurl2;
        }

        public void setImgurl2(String imgurl2) {
            this.imgurl2 = imgurl2;
        }

        public String getGraphicimglist2() {
            return graphicimglist2;
        }

        public void setGraphicimglist2(String graphicimglist2) {
            this.graphicimglist2 = graphicimglist2;
        }

        public String getVedioduration() {
            return vedioduration;
        }

        public void setVedioduration(String vedioduration) {
            this.vedioduration = vedioduration;
        }

        public String getAuthorName() {
            return AuthorName;
        }

        public void setAuthorName(String AuthorName) {
            this.AuthorName = AuthorName;
        }

        public int getIdent() {
            return ident;
        }

        public void setIdent(int ident) {
            this.ident = ident;
        }

        public boolean isShowbigimg() {
            return showbigimg;
        }

        public void setShowbigimg(boolean showbigimg) {
            this.showbigimg = showbigimg;
        }

        public String getGraphic_img_list3() {
            return graphic_img_list3;
        }

        public void setGraphic_img_list3(String graphic_img_list3) {
            this.graphic_img_list3 = graphic_img_list3;
        }

        public String getCtsource() {
            return ctsource;
        }

        public void setCtsource(String ctsource) {
            this.ctsource = ctsource;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getObjTags() {
            return objTags;
        }

        public void setObjTags(String objTags) {
            this.objTags = objTags;
        }

        public String getAuthor_icon() {
            return author_icon;
        }

        public void setAuthor_icon(String author_icon) {
            this.author_icon = author_icon;
        }

        public int getAuthorid() {
            return authorid;
        }

        public void setAuthorid(int authorid) {
            this.authorid = authorid;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public int getLikecount() {
            return likecount;
        }

        public void setLikecount(int likecount) {
            this.likecount = likecount;
        }

        public int getSharecount() {
            return sharecount;
        }

        public void setSharecount(int sharecount) {
            this.sharecount = sharecount;
        }

        public String getLive_albumname() {
            return live_albumname;
        }

        public void setLive_albumname(String live_albumname) {
            this.live_albumname = live_albumname;
        }

        public int getLive_line() {
            return live_line;
        }

        public void setLive_line(int live_line) {
            this.live_line = live_line;
        }

        public int getVideo_width() {
            return video_width;
        }

        public void setVideo_width(int video_width) {
            this.video_width = video_width;
        }

        public int getVideo_height() {
            return video_height;
        }

        public void setVideo_height(int video_height) {
            this.video_height = video_height;
        }

        public String getSeries_id() {
            return series_id;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public String getImgurl3() {
            return imgurl3;
        }

        public void setImgurl3(String imgurl3) {
            this.imgurl3 = imgurl3;
        }

        public String getImgurl4() {
            return imgurl4;
        }

        public void setImgurl4(String imgurl4) {
            this.imgurl4 = imgurl4;
        }

        public String getImgurl5() {
            return imgurl5;
        }

        public void setImgurl5(String imgurl5) {
            this.imgurl5 = imgurl5;
        }

        /**
         * Returns the untyped value exactly as stored; callers cast it to whatever type they
         * expect.
         */
        public Object getAuthor_roles() {
            return author_roles;
        }

        public void setAuthor_roles(Object author_roles) {
            this.author_roles = author_roles;
        }

        public int getRepacket() {
            return repacket;
        }

        public void setRepacket(int repacket) {
            this.repacket = repacket;
        }

        public String getRepacketjason() {
            return repacketjason;
        }

        public void setRepacketjason(String repacketjason) {
            this.repacketjason = repacketjason;
        }

        public String getGroupvsid() {
            return groupvsid;
        }

        public void setGroupvsid(String groupvsid) {
            this.groupvsid = groupvsid;
        }

        public String getGroupvideo() {
            return groupvideo;
        }

        public void setGroupvideo(String groupvideo) {
            this.groupvideo = groupvideo;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getIs_yingxiao() {
            return is_yingxiao;
        }

        public void setIs_yingxiao(int is_yingxiao) {
            this.is_yingxiao = is_yingxiao;
        }

        public String getInfo_obj() {
            return info_obj;
        }

        public void setInfo_obj(String info_obj) {
            this.info_obj = info_obj;
        }

        public int getModetype() {
            return modetype;
        }

        public void setModetype(int modetype) {
            this.modetype = modetype;
        }

        public String getCandiTypeString() {
            return candiTypeString;
        }

        public void setCandiTypeString(String candiTypeString) {
            this.candiTypeString = candiTypeString;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public StraBean getStra() {
            return stra;
        }

        public void setStra(StraBean stra) {
            this.stra = stra;
        }

        public Object getBrand_ids() {
            return brand_ids;
        }

        public void setBrand_ids(Object brand_ids) {
            this.brand_ids = brand_ids;
        }

        public Object getNlp_series() {
            return nlp_series;
        }

        public void setNlp_series(Object nlp_series) {
            this.nlp_series = nlp_series;
        }

        public Object getItem_city() {
            return item_city;
        }

        public void setItem_city(Object item_city) {
            this.item_city = item_city;
        }

        /**
         * Returns the stored list itself, or null when it was never set.
         */
        public List<Integer> getCms_series() {
            return cms_series;
        }

        public void setCms_series(List<Integer> cms_series) {
            this.cms_series = cms_series;
        }

        /**
         * Strategy values for an entry, all Strings kept exactly as set and null by default.
         */
        public static class StraBean {
            private String multi_format;
            private String multi_title;
            private String recm_plan;
            private String strategy_id;
            private String user_choose_city;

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
        }

        /**
         * Card settings for an entry: two text fields plus an int cardtype that reads 0 when never
         * set.
         */
        public static class BigimgmodeBean {
            private String cardextendattr;
            private String cardextendimg;
            private int cardtype;

            public int getCardtype() {
                return cardtype;
            }

            public void setCardtype(int cardtype) {
                this.cardtype = cardtype;
            }

            public String getCardextendattr() {
                return cardextendattr;
            }

            public void setCardextendattr(String cardextendattr) {
                this.cardextendattr = cardextendattr;
            }

            public String getCardextendimg() {
                return cardextendimg;
            }

            public void setCardextendimg(String cardextendimg) {
                this.cardextendimg = cardextendimg;
            }
        }
    }
}
