/*
 * Holds one parsed review-feed response: a pvid string, a list of NewsReviewItem entries, a
 * pinlist string and an Expand block. The item, Stra and Expand types are non-static inner
 * classes, so each instance is tied to an enclosing NewsReviewBean. Most members are plain
 * accessors. The real work is in the item's derived getters, which pick and normalise an image
 * URL, fall back between avatar fields, turn publish_time into a long and map datatype codes to a
 * small type number. Some of those getters write back into item fields, so their results can
 * depend on earlier calls and setters.
 */
package com.veldadex.android.news.bean;

import android.text.TextUtils;

import com.veldadex.android.Utils.AppDateMgr;

import java.util.List;

/**
 * @ClassName: NewsReviewBean
 * @Description: 资讯评测实体类
 */
public class NewsReviewBean {

	private String pvid;
	/**
	 * Null until setList is called; the getter returns this same list reference, so changes
	 * callers make to it show up here.
	 */
	private List<NewsReviewItem> list;
	private String pinlist;
	private Expand expand;

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}

	public String getPvid() {
		return pvid;
	}

	public void setList(List<NewsReviewItem> list) {
		this.list = list;
	}

	public List<NewsReviewItem> getList() {
		return list;
	}

	public void setPinlist(String pinlist) {
		this.pinlist = pinlist;
	}

	public String getPinlist() {
		return pinlist;
	}

	public void setExpand(Expand expand) {
		this.expand = expand;
	}

	public Expand getExpand() {
		return expand;
	}

	/**
	 * One entry of the list; setters only store values, and every derived value is worked out when
	 * its getter is called.
	 */
	public class NewsReviewItem {
		private String title;
		private String img_url;
		private String summary;
		private String source;
		private String publish_time;
		private int popularity;
		private int reply_count;
		private int collect_count;
		private String pvinfo;
		private String nlp_series;
		private List<Integer> cms_series;
		private String cms_brands;
		private String ext_tags;
		private String author_icon;
		private String author_name;
		private int author_id;
		private String country_ids;
		private String image;
		private String picUrls;
		private String positive_feature;
		private String negative_feature;
		private String sub_cms_series_ids;
		private String from;
		private String candiTypeString;
		private Stra stra;
		private long objid;
		private long biztype;
		private long datatype;
		private String rtype;
		/**
		 * Filled by getPublish_time_long; it keeps its last value while publish_time is empty.
		 */
		private long publish_time_long;
		private String owner_user_avatar;
		/**
		 * No setter writes this; only getType does, and codes that match no branch leave the
		 * previous value in place.
		 */
		private int newsType;

		public void setObjid(long objid) {
			this.objid = objid;
		}

		public long getObjid() {
			return objid;
		}

		public long getBiztype() {
			return biztype;
		}

		public void setBiztype(long biztype) {
			this.biztype = biztype;
		}

		public void setDatatype(long datatype) {
			this.datatype = datatype;
		}

		public long getDatatype() {
			return datatype;
		}

		public void setRtype(String rtype) {
			this.rtype = rtype;
		}

		public String getRtype() {
			return rtype;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getSummary() {
			return summary;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getSource() {
			return source;
		}

		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}

		public String getPublish_time() {
			return publish_time;
		}

		public void setPopularity(int popularity) {
			this.popularity = popularity;
		}

		public int getPopularity() {
			return popularity;
		}

		public void setReply_count(int reply_count) {
			this.reply_count = reply_count;
		}

		public int getReply_count() {
			return reply_count;
		}

		public void setCollect_count(int collect_count) {
			this.collect_count = collect_count;
		}

		public int getCollect_count() {
			return collect_count;
		}

		public void setPvinfo(String pvinfo) {
			this.pvinfo = pvinfo;
		}

		public String getPvinfo() {
			return pvinfo;
		}

		public void setNlp_series(String nlp_series) {
			this.nlp_series = nlp_series;
		}

		public String getNlp_series() {
			return nlp_series;
		}

		public void setCms_series(List<Integer> cms_series) {
			this.cms_series = cms_series;
		}

		public List<Integer> getCms_series() {
			return cms_series;
		}

		public void setCms_brands(String cms_brands) {
			this.cms_brands = cms_brands;
		}

		public String getCms_brands() {
			return cms_brands;
		}

		public void setExt_tags(String ext_tags) {
			this.ext_tags = ext_tags;
		}

		public String getExt_tags() {
			return ext_tags;
		}

		public void setAuthor_icon(String author_icon) {
			this.author_icon = author_icon;
		}

		public String getAuthor_icon() {
			return author_icon;
		}

		public void setAuthor_name(String author_name) {
			this.author_name = author_name;
		}

		public String getAuthor_name() {
			return author_name;
		}

		public void setAuthor_id(int author_id) {
			this.author_id = author_id;
		}

		public int getAuthor_id() {
			return author_id;
		}

		public void setCountry_ids(String country_ids) {
			this.country_ids = country_ids;
		}

		public String getCountry_ids() {
			return country_ids;
		}

		public void setImage(String image) {
			this.image = image;
		}

		/**
		 * Reads img_url alone, ignoring image and picUrls; an empty or null img_url gives "",
		 * never null.
		 */
		public String getImageHigh() {
			String url = "";
			if (!TextUtils.isEmpty(img_url)) {
				url = img_url;
			}

			if (TextUtils.isEmpty(url)) {
				return url;
			} else {
				return url.startsWith("http") ? url : "http://" + url;
			}
		}

		public String getPicUrls() {
			return picUrls;
		}

		public void setPicUrls(String picUrls) {
			this.picUrls = picUrls;
		}

		/**
		 * Re-parses publish_time on each call and stores the result before returning it, so a
		 * non-empty publish_time overrides any value passed to setPublish_time_long.
		 */
		public long getPublish_time_long() {
			try {
				if (!TextUtils.isEmpty(publish_time)) {
					// A digit string such as "12345" yields 12345 directly; non-numeric text makes
					// parseLong throw and is handled in the catch.
					publish_time_long = Long.parseLong(publish_time);
				}
			} catch (Exception e) {
				// The raw publish_time string is passed unchanged to AppDateMgr.string2Long, and
				// its result becomes the cached value.
				publish_time_long = AppDateMgr.string2Long(publish_time);
			}
			// With an empty or null publish_time nothing is parsed, so the old value comes back: 0
			// by default, or the last setter or parse result.
			return publish_time_long;
		}

		public void setPublish_time_long(long publish_time_long) {
			this.publish_time_long = publish_time_long;
		}

		/**
		 * Prefers owner_user_avatar, then author_icon, and returns "" rather than null when both
		 * are empty.
		 */
		public String getOwner_user_avatar() {
			if (TextUtils.isEmpty(owner_user_avatar)) {
				if (TextUtils.isEmpty(author_icon)) {
					return "";
				} else {
					return author_icon;
				}
			}
			return owner_user_avatar;
		}

		public void setOwner_user_avatar(String owner_user_avatar) {
			this.owner_user_avatar = owner_user_avatar;
		}

		/**
		 * Later checks overwrite earlier ones, so precedence is img_url, then picUrls, then image.
		 * With all three set, img_url wins; with only image set, image is used.
		 */
		public String getImage() {
			String url = "";
			if (!TextUtils.isEmpty(image)) {
				url = image;
			}

			if (!TextUtils.isEmpty(picUrls)) {
				url = picUrls;
			}

			if (!TextUtils.isEmpty(img_url)) {
				url = img_url;
			}

			if (TextUtils.isEmpty(url)) {
				return url;
			} else {
				return url.startsWith("http") ? url : "http://" + url;
			}
		}

		public void setPositive_feature(String positive_feature) {
			this.positive_feature = positive_feature;
		}

		public String getPositive_feature() {
			return positive_feature;
		}

		public void setNegative_feature(String negative_feature) {
			this.negative_feature = negative_feature;
		}

		public String getNegative_feature() {
			return negative_feature;
		}

		public void setSub_cms_series_ids(String sub_cms_series_ids) {
			this.sub_cms_series_ids = sub_cms_series_ids;
		}

		public String getSub_cms_series_ids() {
			return sub_cms_series_ids;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getFrom() {
			return from;
		}

		public void setCandiTypeString(String candiTypeString) {
			this.candiTypeString = candiTypeString;
		}

		public String getCandiTypeString() {
			return candiTypeString;
		}

		public void setStra(Stra stra) {
			this.stra = stra;
		}

		public Stra getStra() {
			return stra;
		}

		/**
		 * Maps datatype to newsType: 800001 or 800014 give 1, 800015 or 800002 give 2, and 800010
		 * gives 10. Any other code skips every branch and returns newsType unchanged. That is 0 on
		 * a fresh item, or the value from an earlier call made before datatype was changed.
		 */
		public int getType() {
			if (datatype == 800001L || datatype == 800014L) {
				newsType = 1;
			} else if (datatype == 800015L || datatype == 800002L) {
				newsType = 2;
			} else if (datatype == 800010L) {
				newsType = 10;
			}
			return newsType;
		}

	}

	/**
	 * Plain string holder attached to an item through setStra; it has no logic of its own.
	 */
	public class Stra {
		private String strategy_id;
		private String multi_format;
		private String multi_title;
		private String recm_plan;
		private String user_choose_city;
		private String is_interest;
		private String item_city;
		private String userpackage;

		public void setStrategy_id(String strategy_id) {
			this.strategy_id = strategy_id;
		}

		public String getStrategy_id() {
			return strategy_id;
		}

		public void setMulti_format(String multi_format) {
			this.multi_format = multi_format;
		}

		public String getMulti_format() {
			return multi_format;
		}

		public void setMulti_title(String multi_title) {
			this.multi_title = multi_title;
		}

		public String getMulti_title() {
			return multi_title;
		}

		public void setRecm_plan(String recm_plan) {
			this.recm_plan = recm_plan;
		}

		public String getRecm_plan() {
			return recm_plan;
		}

		public void setUser_choose_city(String user_choose_city) {
			this.user_choose_city = user_choose_city;
		}

		public String getUser_choose_city() {
			return user_choose_city;
		}

		public void setUserpackage(String userpackage) {
			this.userpackage = userpackage;
		}

		public String getUserpackage() {
			return userpackage;
		}

		public void setIs_interest(String is_interest) {
			this.is_interest = is_interest;
		}

		public String getIs_interest() {
			return is_interest;
		}

		public void setItem_city(String item_city) {
			this.item_city = item_city;
		}

		public String getItem_city() {
			return item_city;
		}

	}

	/**
	 * Plain string holder for the response-level expand block, reached through getExpand; no
	 * logic.
	 */
	public class Expand {
		private String bucket_id;
		private String recm_version;
		private String recm_server;

		public void setBucket_id(String bucket_id) {
			this.bucket_id = bucket_id;
		}

		public String getBucket_id() {
			return bucket_id;
		}

		public void setRecm_version(String recm_version) {
			this.recm_version = recm_version;
		}

		public String getRecm_version() {
			return recm_version;
		}

		public void setRecm_server(String recm_server) {
			this.recm_server = recm_server;
		}

		public String getRecm_server() {
			return recm_server;
		}

	}
}
