/*
 * Holds one tagged news entry as a flat set of fields: ids, author data, CMS and NLP
 * classification, image URLs, counters and tag lists. Nearly every member is a getter or setter
 * that stores or returns the given value or reference, with no checks or conversion. The only
 * derived value is getType, which maps the biz_type code to a small type number and caches it in
 * newsType. Image and link fields come back exactly as stored, with no scheme added.
 */
package com.veldadex.android.news.bean;

import java.util.List;

/**
 * @ClassName: NewsTagItem
 * @Description: 资讯标签实体类
 */
public class NewsTagItem {

	/**
	 * The only long field; every other numeric id and counter here is an int.
	 */
	private long global_id;
	private int channel;
	private int biz_id;
	private int biz_type;
	private String title;
	private String author;
	private String author_icon;
	private int author_id;
	/**
	 * city_ids is a list of strings while country_ids is a single string, so callers must read
	 * each in its own shape.
	 */
	private List<String> city_ids;
	private String country_ids;
	private int cms_tags;
	private String cms_content_class;
	private String cms_content_class2;
	private String detail_url;
	/**
	 * Brand ids are held as Integer values, whereas level, spec and sub-series ids are kept as
	 * strings.
	 */
	private List<Integer> car_brand_ids;
	private List<String> cms_level_ids;
	/**
	 * Series ids are one string here, while sub_cms_series_ids below is a list.
	 */
	private String cms_series_ids;
	private List<String> cms_spec_ids;
	/**
	 * The three graphic image strings and the three img_url strings are independent fields;
	 * nothing in this class picks among them.
	 */
	private String graphic_img_list;
	private String graphic_img_list2;
	private String graphic_img_list3;
	private String img_url;
	private String img_url2;
	private String img_url3;
	private String jump_url;
	private String nlp_keyword;
	private String nlp_keywords_choose;
	private String nlp_tags2;
	private String nlp_tags_choose2;
	/**
	 * Kept as a raw string; unlike the review item's getPublish_time_long, nothing here converts
	 * it to a number.
	 */
	private String publish_time;
	private String index_detail;
	private int subject_id;
	private List<String> sub_cms_series_ids;
	private String summary;
	/**
	 * Source is an int here, while the review item keeps its source as a String.
	 */
	private int source;
	private List<String> reputation_ids;
	private int reply_count;
	private int popularity;
	private int collect_count;
	private int view_count;
	private String from;
	private String rtype;
	/**
	 * tagname and tagid are separate lists; nothing here keeps their lengths or order aligned, so
	 * pairing them by index relies on the incoming data.
	 */
	private List<String> tagname;
	private List<String> tagid;
	private String ext_tags;
	/**
	 * No setter writes this; it is set only inside getType and starts at 0.
	 */
	private int newsType;

	public void setGlobal_id(long global_id) {
		this.global_id = global_id;
	}

	public long getGlobal_id() {
		return global_id;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	public void setBiz_id(int biz_id) {
		this.biz_id = biz_id;
	}

	public int getBiz_id() {
		return biz_id;
	}

	public void setBiz_type(int biz_type) {
		this.biz_type = biz_type;
	}

	public int getBiz_type() {
		return biz_type;
	}

	/**
	 * Switches on biz_type with the same code table the review item applies to datatype: 800001
	 * and 800014 give 1, 800015 and 800002 give 2, and 800010 gives 10. For example, biz_type
	 * 800002 returns 2.
	 */
	public int getType() {
		switch (biz_type) {
		case 800001:
		case 800014:
			newsType = 1;
			break;
		case 800015:
		case 800002:
			newsType = 2;
			break;
		case 800010:
			newsType = 10;
			break;
		// Leaving newsType untouched here means an unmatched code returns 0 on a fresh object, or
		// whatever an earlier call stored before biz_type was changed.
		default:
			break;
		}
		return newsType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor_icon(String author_icon) {
		this.author_icon = author_icon;
	}

	public String getAuthor_icon() {
		return author_icon;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public void setCity_ids(List<String> city_ids) {
		this.city_ids = city_ids;
	}

	public List<String> getCity_ids() {
		return city_ids;
	}

	public void setCountry_ids(String country_ids) {
		this.country_ids = country_ids;
	}

	public String getCountry_ids() {
		return country_ids;
	}

	public void setCms_tags(int cms_tags) {
		this.cms_tags = cms_tags;
	}

	public int getCms_tags() {
		return cms_tags;
	}

	public void setCms_content_class(String cms_content_class) {
		this.cms_content_class = cms_content_class;
	}

	public String getCms_content_class() {
		return cms_content_class;
	}

	public void setCms_content_class2(String cms_content_class2) {
		this.cms_content_class2 = cms_content_class2;
	}

	public String getCms_content_class2() {
		return cms_content_class2;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setCar_brand_ids(List<Integer> car_brand_ids) {
		this.car_brand_ids = car_brand_ids;
	}

	public List<Integer> getCar_brand_ids() {
		return car_brand_ids;
	}

	public void setCms_level_ids(List<String> cms_level_ids) {
		this.cms_level_ids = cms_level_ids;
	}

	public List<String> getCms_level_ids() {
		return cms_level_ids;
	}

	public void setCms_series_ids(String cms_series_ids) {
		this.cms_series_ids = cms_series_ids;
	}

	public String getCms_series_ids() {
		return cms_series_ids;
	}

	public void setCms_spec_ids(List<String> cms_spec_ids) {
		this.cms_spec_ids = cms_spec_ids;
	}

	public List<String> getCms_spec_ids() {
		return cms_spec_ids;
	}

	public void setGraphic_img_list(String graphic_img_list) {
		this.graphic_img_list = graphic_img_list;
	}

	public String getGraphic_img_list() {
		return graphic_img_list;
	}

	public void setGraphic_img_list2(String graphic_img_list2) {
		this.graphic_img_list2 = graphic_img_list2;
	}

	public String getGraphic_img_list2() {
		return graphic_img_list2;
	}

	public void setGraphic_img_list3(String graphic_img_list3) {
		this.graphic_img_list3 = graphic_img_list3;
	}

	public String getGraphic_img_list3() {
		return graphic_img_list3;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url2(String img_url2) {
		this.img_url2 = img_url2;
	}

	public String getImg_url2() {
		return img_url2;
	}

	public void setImg_url3(String img_url3) {
		this.img_url3 = img_url3;
	}

	public String getImg_url3() {
		return img_url3;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setNlp_keyword(String nlp_keyword) {
		this.nlp_keyword = nlp_keyword;
	}

	public String getNlp_keyword() {
		return nlp_keyword;
	}

	public void setNlp_keywords_choose(String nlp_keywords_choose) {
		this.nlp_keywords_choose = nlp_keywords_choose;
	}

	public String getNlp_keywords_choose() {
		return nlp_keywords_choose;
	}

	public void setNlp_tags2(String nlp_tags2) {
		this.nlp_tags2 = nlp_tags2;
	}

	public String getNlp_tags2() {
		return nlp_tags2;
	}

	public void setNlp_tags_choose2(String nlp_tags_choose2) {
		this.nlp_tags_choose2 = nlp_tags_choose2;
	}

	public String getNlp_tags_choose2() {
		return nlp_tags_choose2;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setIndex_detail(String index_detail) {
		this.index_detail = index_detail;
	}

	public String getIndex_detail() {
		return index_detail;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSub_cms_series_ids(List<String> sub_cms_series_ids) {
		this.sub_cms_series_ids = sub_cms_series_ids;
	}

	public List<String> getSub_cms_series_ids() {
		return sub_cms_series_ids;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	public void setReputation_ids(List<String> reputation_ids) {
		this.reputation_ids = reputation_ids;
	}

	public List<String> getReputation_ids() {
		return reputation_ids;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getView_count() {
		return view_count;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public void setTagname(List<String> tagname) {
		this.tagname = tagname;
	}

	public List<String> getTagname() {
		return tagname;
	}

	public void setTagid(List<String> tagid) {
		this.tagid = tagid;
	}

	public List<String> getTagid() {
		return tagid;
	}

	public void setExt_tags(String ext_tags) {
		this.ext_tags = ext_tags;
	}

	public String getExt_tags() {
		return ext_tags;
	}

}
