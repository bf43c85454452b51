/*
 * Defines the string keys that name tracked events, grouped into public static nested classes by
 * screen or feature. PV holds screen-level keys, and the other classes hold keys for taps and
 * displays on particular screens. No class here has state, methods or a required call order. Each
 * key is a compile-time constant String reached as UmsKey.Group.NAME, and Java copies its literal
 * into each calling class when that class is compiled. Values are lowercase and
 * underscore-separated. A suffix such as _pv, _click or _show gives the kind of event.
 */
package com.veldadex.android.ums;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, and every key sits in
 * one of its nested classes. Because each nested class is static, a key is read without any UmsKey
 * instance; for example, UmsKey.Video.VIDEO_PLAY_CLICK yields "video_play_click". Because these
 * are compile-time constants, editing a string here reaches a caller only once that caller is
 * recompiled. A build that skips a calling class keeps its old literal.
 */
public class UmsKey {
    /**
     * Holds the screen-level keys. Every value ends in _pv and equals its constant name in
     * lowercase; for example, FINDACAR_3D_CONFIGURATOR_02_PV is "findacar_3d_configurator_02_pv".
     * The first word of each value names an area: homepage, dealer, research, review, saved,
     * others, personal, login, findacar or news. Some keys differ only by a repeated word, such as
     * NEWS_LIST_NEWS_PV and NEWS_NEWS_LIST_NEWS_PV. Both are distinct strings, so choosing the
     * wrong one still compiles, raises no error and sends a different key.
     */
    public static class PV{

        /**
         * 首页页面访问量
         */
        public static final String HOMEPAGE_HOMEPAGE_PV = "homepage_homepage_pv";

        /**
         * Dealer detail界面pv
         */
        public static final String DEALER_DEALER_INTRO_PV = "dealer_dealer_intro_pv";

        /**
         * Find a new car界面pv
         */
        public static final String DEALER_FIND_A_NEW_CAR_PV = "dealer_find_a_new_car_pv";

        /**
         * Contact Dealer抑制页pv
         */
        public static final String DEALER_CONTACT_DEALER_PV = "dealer_contact_dealer_pv";

        /**
         * Dealer product detail界面pv
         */
        public static final String DEALER_PRODUCT_INTRO_PV = "dealer_product_intro_pv";
        /**
         * 研究车型列表去号pv
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_PV = "dealer_product_search_list_pv";

        /**
         * 研究品牌列表页的pv
         */
        public static final String RESEARCH_BRAND_LIST_PV = "research_brand_list_pv";
        /**
         * 研究搜索结果车型列表页pv
         */
        public static final String RESEARCH_SEARCH_RESULT_CARS_PV = "research_search_result_cars_pv";
        /**
         * 研究搜索结果价格列表页pv
         */
        public static final String RESEARCH_SEARCH_RESULT_PRICETREND_PV = "research_search_result_pricetrend_pv";
        /**
         * 研究搜索结果评论列表页pv
         */
        public static final String RESEARCH_SEARCH_RESULT_REVIEWS_PV = "research_search_result_reviews_pv";
        /**
         * 研究搜索结果新闻列表页pv
         */
        public static final String RESEARCH_SEARCH_RESULT_NEWS_PV = "research_search_result_news_pv";

        /**
         * 通过关键字搜索的pv
         */
        public static final String RESEARCH_SEARCH_BY_KEYWORD_PV = "research_search_by_keyword_pv";

        /**
         * 款式信息的pv
         */
        public static final String RESEARCH_SERIES_TRIM_PV = "research_series_trim_pv";

        /**
         * 研究评论主页pv
         */
        public static final String RESEARCH_REVIEW_MAINPAGE_PV = "research_review_mainpage_pv";

        /**
         * 品牌详情Research-Brand Intro车系选择页面
         */
        public static final String RESEARCH_BRAND_INTRO_PV = "research_brand_intro_pv";

        /**
         * 系列详情页研究回顾
         */
        public static final String REVIEW_REVIEW_DETAIL_PV = "review_review_detail_pv";

        /**
         * 保存配置车辆界面pv
         */
        public static final String SAVED_CONFIGURED_CARS_PV = "saved_configured_cars_pv";

        /**
         * 最近浏览界面pv
         */
        public static final String SAVED_RECENTLY_VIEW_PV = "saved_recently_view_pv";

        /**
         * 保存车辆界面pv
         */
        public static final String SAVED_SAVED_CARS_PV = "saved_saved_cars_pv";

        /**
         * 保存交易商页面pv
         */
        public static final String SAVED_SAVED_DEALER_PV = "saved_saved_dealer_pv";

        /**
         * 关于界面pv
         */
        public static final String OTHERS_ABOUT_US_PV = "others_about_us_pv";
        /**
         * 高级搜索界面pv
         */
        public static final String OTHERS_ADVANCED_SEARCH_PV = "others_advanced_search_pv";

        /**
         * 常见问题界面pv
         */
        public static final String OTHERS_FAQ_PV= "others_faq_pv";

        /**
         * 更多界面pv
         */
        public static final String OTHERS_MORE_PV= "others_more_pv";

        /**
         * 策略界面pv
         */
        public static final String OTHERS_POLICY_PV= "others_policy_pv";

        /**
         * 设置界面pv
         */
        public static final String OTHERS_SETTING_PV= "others_setting_pv";

        /**
         * 个人中心界面pv
         */
        public static final String PERSONAL_PERSONAL_CENTER_PV = "personal_personal_center_pv";
        /**
         * 收藏文章界面pv
         */
        public static final String PERSONAL_FAVORITE_ARTICLE_PV = "personal_favorite_article_pv";
        /**
         * 我的评论界面pv
         */
        public static final String PERSONAL_MY_COMMENT_PV = "personal_my_comment_pv";
        /**
         * 我的点评界面pv
         */
        public static final String PERSONAL_MY_REVIEW_PV = "personal_my_review_pv";

        /**
         * 登录界面去号pv
         */
        public static final String LOGIN_LOGIN_PV = "login_login_pv";
        /**
         * 修改密码界面去号pv
         */
        public static final String LOGIN_CHANGE_PASSWORD_PV = "login_change_password_pv";
        /**
         * 忘记密码界面去号pv
         */
        public static final String LOGIN_FORGET_PASSWORD_PV = "login_forget_password_pv";

        /**
         * 3D配置器第1步界面pv
         */
        public static final String FINDACAR_3D_CONFIGURATOR_01_PV = "findacar_3d_configurator_01_pv";
        /**
         * 3D配置器第2步界面pv
         */
        public static final String FINDACAR_3D_CONFIGURATOR_02_PV = "findacar_3d_configurator_02_pv";
        /**
         * 3D配置器第3步界面pv
         */
        public static final String FINDACAR_3D_CONFIGURATOR_03_PV = "findacar_3d_configurator_03_pv";
        /**
         * 3D配置器第4步界面pv
         */
        public static final String FINDACAR_3D_CONFIGURATOR_04_PV = "findacar_3d_configurator_04_pv";
        /**
         * 3D配置器汇总界面pv
         */
        public static final String FINDACAR_3D_CONFIGURATOR_SUMMARY_PV = "findacar_3d_configurator_summary_pv";
        /**
         * 配置器留下联系方式界面pv
         */
        public static final String FINDACAR_LEAVE_CONTACT_AT_CONFIGURATOR_PV = "findacar_leave_contact_at_configurator_pv";
        /**
         * 系列VR外观界面pv
         */
        public static final String FINDACAR_SERIES_INTRO_VR_EX_PV = "findacar_series_intro_vr_ex_pv";
        /**
         * 系列VR内饰界面pv
         */
        public static final String FINDACAR_SERIES_INTRO_VR_IN_PV = "findacar_series_intro_vr_in_pv";
        /**
         * 文字配置器界面pv
         */
        public static final String FINDACAR_TEXT_CONFIGURATOR_PV = "findacar_text_configurator_pv";
        /**
         * 文字配置器汇总界面pv
         */
        public static final String FINDACAR_TEXT_CONFIGURATOR_SUMMARY_PV = "findacar_text_configurator_summary_pv";

        /**
         * 新闻列表专家评测pv
         */
        public static final String NEWS_LIST_EXPERT_REVIEW_PV = "news_list_expert_review_pv";
        /**
         * 新闻列表为你推荐pv
         */
        public static final String NEWS_LIST_FOR_YOU_PV = "news_list_for_you_pv";
        /**
         * 新闻列表指南pv
         */
        public static final String NEWS_LIST_GUIDE_PV = "news_list_guide_pv";
        /**
         * 新闻列表新闻pv
         */
        public static final String NEWS_LIST_NEWS_PV = "news_list_news_pv";
        /**
         * 新闻文章界面pv
         */
        public static final String NEWS_NEWS_ARTICLE_PV = "news_news_article_pv";
        /**
         * 新闻评论详情界面pv
         */
        public static final String NEWS_NEWS_COMMENT_DETAIL_PV = "news_news_comment_detail_pv";
        /**
         * 新闻列表专家评测页pv
         */
        public static final String NEWS_NEWS_LIST_EXPERT_REVIEW_PV = "news_news_list_expert_review_pv";
        /**
         * 新闻列表为你推荐页pv
         */
        public static final String NEWS_NEWS_LIST_FOR_YOU_PV = "news_news_list_for_you_pv";
        /**
         * 新闻列表新闻页pv
         */
        public static final String NEWS_NEWS_LIST_NEWS_PV = "news_news_list_news_pv";
        /**
         * 新闻列表用户评论页pv
         */
        public static final String NEWS_NEWS_LIST_UGC_REVIEW_PV = "news_news_list_ugc_review_pv";
        /**
         * 新闻列表用车页pv
         */
        public static final String NEWS_NEWS_LIST_USE_CAR_PV = "news_news_list_use_car_pv";
        /**
         * 新闻列表视频页pv
         */
        public static final String NEWS_NEWS_LIST_VIDEO_PV = "news_news_list_video_pv";
        /**
         * 新闻视频界面pv
         */
        public static final String NEWS_NEWS_VIDEO_PV = "news_news_video_pv";

        /**
         * 研究对比界面pv
         */
        public static final String RESEARCH_COMPARE_PV = "research_compare_pv";
        /**
         * 研究车型界面pv
         */
        public static final String RESEARCH_PRODUCT_PV = "research_product_pv";
        /**
         * 系列详情更多详情界面pv
         */
        public static final String RESEARCH_SERIES_INTRO_MORE_DETAIL_PV = "research_series_intro_more_detail_pv";
        /**
         * 系列详情界面pv
         */
        public static final String RESEARCH_SERIES_INTRO_PV = "research_series_intro_pv";
        /**
         * 系列列表界面pv
         */
        public static final String RESEARCH_SERIES_LIST_PV = "research_series_list_pv";
        /**
         * 系列图片界面pv
         */
        public static final String RESEARCH_SERIES_PHOTO_PV = "research_series_photo_pv";
        /**
         * 系列视频界面pv
         */
        public static final String RESEARCH_SERIES_VIDEO_PV = "research_series_video_pv";

        /**
         * 评论主页pv
         */
        public static final String REVIEW_REVIEW_MAINPAGE_PV = "review_review_mainpage_pv";
        /**
         * 写评论第1步pv
         */
        public static final String REVIEW_WRITE_REVIEW_01_PV = "review_write_review_01_pv";
        /**
         * 写评论第2步pv
         */
        public static final String REVIEW_WRITE_REVIEW_02_PV = "review_write_review_02_pv";
        /**
         * 写评论第3步pv
         */
        public static final String REVIEW_WRITE_REVIEW_03_PV = "review_write_review_03_pv";
        /**
         * 写评论第4步pv
         */
        public static final String REVIEW_WRITE_REVIEW_04_PV = "review_write_review_04_pv";
    }

    /**
     * Interaction keys for the home screen. Every value starts with homepage_homepage_ and is the
     * lowercased constant name. Most end in _click, but the two list displays, TOP_DEALS_SHOW and
     * NEWS_LIST_SHOW, end in _show, so showing a list and tapping an item in it are separate
     * strings. Make and model each have two keys, a plain one and one with research_ inserted,
     * such as HOMEPAGE_HOMEPAGE_MAKE_CONTENT_CLICK and
     * HOMEPAGE_HOMEPAGE_RESEARCH_MAKE_CONTENT_CLICK. Trim and year exist only in the research_
     * form.
     */
    public static class HomePage{

        /**
         * 站内关键词搜索点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CONTENT_CLICK = "homepage_homepage_search_content_click";

        /**
         * 全站信息站内搜索点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_BAR_CLICK = "homepage_homepage_search_bar_click";

        /**
         * 搜索更多汽车车辆点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEE_MORE_CAR_CLICK = "homepage_homepage_see_more_car_click";

        /**
         * 车型（Make）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_MAKE_CONTENT_CLICK = "homepage_homepage_make_content_click";
        /**
         * 车系（Model）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_MODEL_CONTENT_CLICK = "homepage_homepage_model_content_click";

        /**
         * 距离内车辆（distance）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_DISTANCE_CONTENT_CLICK = "homepage_homepage_distance_content_click";

        /**
         * 热门摇滚搜索点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_CLICK = "homepage_homepage_search_cars_click";

        /**
         * 热门摇滚All点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_ALL_CLICK = "homepage_homepage_search_cars_all_click";

        /**
         * 热门摇滚Used点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_USED_CLICK = "homepage_homepage_search_cars_used_click";

        /**
         * 热门摇滚New点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_NEW_CLICK = "homepage_homepage_search_cars_new_click";

        /**
         * 热门摇滚Reset点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_RESET_CLICK = "homepage_homepage_search_cars_reset_click";

        /**
         * 热门摇滚Search点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SEARCH_CARS_SEARCH_CLICK = "homepage_homepage_search_cars_search_click";

        /**
         * 新车优惠列表搜索点击
         */
        public static final String HOMEPAGE_HOMEPAGE_NEW_CAR_DEALS_CLICK = "homepage_homepage_new_car_deals_click";

        /**
         * 新车优惠列表See more点击
         */
        public static final String HOMEPAGE_HOMEPAGE_NEW_CAR_DEALS_SEE_MORE_CLICK = "homepage_homepage_new_car_deals_see_more_click";

        /**
         * Top Deals列表搜索点击
         */
        public static final String HOMEPAGE_HOMEPAGE_TOP_DEALS_CLICK = "homepage_homepage_top_deals_click";
        /**
         * Top Deals列表展示
         */
        public static final String HOMEPAGE_HOMEPAGE_TOP_DEALS_SHOW = "homepage_homepage_top_deals_show";

        /**
         * Top Deals列表See more点击
         */
        public static final String HOMEPAGE_HOMEPAGE_TOP_DEALS_SEE_MORE_CLICK = "homepage_homepage_top_deals_see_more_click";

        /**
         * 新闻列表点击
         */
        public static final String HOMEPAGE_HOMEPAGE_NEWS_LIST_CLICK = "homepage_homepage_news_list_click";

        /**
         * 新闻展示
         */
        public static final String HOMEPAGE_HOMEPAGE_NEWS_LIST_SHOW = "homepage_homepage_news_list_show";

        /**
         * 新闻切换评论界面点击
         */
        public static final String HOMEPAGE_HOMEPAGE_SWITCH_REVIEWS_CLICK = "homepage_homepage_switch_reviews_click";

        /**
         * 车系（Model）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_MODEL_CONTENT_CLICK = "homepage_homepage_research_model_content_click";

        /**
         * 车型（Make）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_MAKE_CONTENT_CLICK = "homepage_homepage_research_make_content_click";

        /**
         * 款式（Trim）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_TRIM_CONTENT_CLICK = "homepage_homepage_research_trim_content_click";

        /**
         * 年份（Year）点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_YEAR_CONTENT_CLICK = "homepage_homepage_research_year_content_click";

        /**
         * HomePage Reseach热门搜索GO点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_SEARCH_CLICK = "homepage_homepage_research_search_click";

        /**
         * HomePage Reseach热门搜索Reset点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_RESET_CLICK = "homepage_homepage_research_reset_click";

        /**
         * 主功能研究入口点击
         */
        public static final String HOMEPAGE_HOMEPAGE_RESEARCH_CLICK = "homepage_homepage_research_click";

        /**
         * 主功能研究入口点击后显示的车型
         */
        public static final String HOMEPAGE_HOMEPAGE_TURN_TO_RESEARCH_AT_TOP_SEARCH_CLICK = "homepage_homepage_turn_to_research_at_top_search_click";
        /**
         * 主功能搜索点击后显示的车型
         */
        public static final String HOMEPAGE_HOMEPAGE_TURN_TO_SEARCH_NEW_CARS_AT_TOP_SEARCH_CLICK = "homepage_homepage_turn_to_search_new_cars_at_top_search_click";
        /**
         * 主功能高级搜索点击后跳到的界面
         */
        public static final String HOMEPAGE_HOMEPAGE_VIEW_MORE_OPTIONS_AT_TOP_SEARCH_CLICK = "homepage_homepage_view_more_options_at_top_search_click";
    }

    /**
     * Keys for taps on the dealer detail screen. Each value starts with dealer_dealer_intro_, the
     * prefix shared with PV.DEALER_DEALER_INTRO_PV, and equals the lowercased constant name. The
     * tab keys, NEW_CAR and USED_CAR, are separate strings from the list keys, NEW_LIST_CAR and
     * USED_LIST_CAR. As a result, switching to a tab and tapping a car in that tab's list report
     * two different events.
     */
    public static class Dealer{

        /**
         * Dealer detail界面ABOUT点击
         */
        public static final String DEALER_DEALER_INTRO_ABOUT_CLICK = "dealer_dealer_intro_about_click";
        /**
         * Dealer detail界面New点击
         */
        public static final String DEALER_DEALER_INTRO_NEW_CAR_CLICK = "dealer_dealer_intro_new_car_click";
        /**
         * Dealer detail界面Used点击
         */
        public static final String DEALER_DEALER_INTRO_USED_CAR_CLICK = "dealer_dealer_intro_used_car_click";
        /**
         * Dealer detail界面New车列表点击
         */
        public static final String DEALER_DEALER_INTRO_NEW_LIST_CAR_CLICK = "dealer_dealer_intro_new_list_car_click";
        /**
         * Dealer detail界面Used车列表点击
         */
        public static final String DEALER_DEALER_INTRO_USED_LIST_CAR_CLICK = "dealer_dealer_intro_used_list_car_click";

    }

    /**
     * Twelve tap keys for the find-a-new-car screen, sharing the dealer_find_a_new_car_ prefix
     * with PV.DEALER_FIND_A_NEW_CAR_PV. Every value is the lowercased constant name ending in
     * _click. The names fall into NEW, USED and ALL; POPULAR_MAKES; six attribute words from SPEED
     * through PEOPLE; and the RESET and SEARCH_CARS actions. The class itself holds no grouping,
     * so these sets exist only in the names and strings.
     */
    public static class DealerFind{

        /**
         * Find a new car界面New点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_NEW_CLICK = "dealer_find_a_new_car_new_click";
        /**
         * Find a new car界面Used点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_USED_CLICK = "dealer_find_a_new_car_used_click";
        /**
         * Find a new car界面All点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_ALL_CLICK = "dealer_find_a_new_car_all_click";
        /**
         * Find a new car界面Popular makes点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_POPULAR_MAKES_CLICK = "dealer_find_a_new_car_popular_makes_click";
        /**
         * Find a new car界面speed点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_SPEED_CLICK = "dealer_find_a_new_car_speed_click";
        /**
         * Find a new car界面power点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_POWER_CLICK = "dealer_find_a_new_car_power_click";
        /**
         * Find a new car界面mileage点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_MILEAGE_CLICK = "dealer_find_a_new_car_mileage_click";
        /**
         * Find a new car界面New Energy点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_NEW_ENERGY_CLICK = "dealer_find_a_new_car_new_energy_click";
        /**
         * Find a new car界面sleekness点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_SLEEKNESS_CLICK = "dealer_find_a_new_car_sleekness_click";
        /**
         * Find a new car界面people点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_PEOPLE_CLICK = "dealer_find_a_new_car_people_click";
        /**
         * Find a new car界面Reset点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_RESET_CLICK = "dealer_find_a_new_car_reset_click";
        /**
         * Find a new car界面Search cars点击
         */
        public static final String DEALER_FIND_A_NEW_CAR_SEARCH_CARS_CLICK = "dealer_find_a_new_car_search_cars_click";

    }

    /**
     * Three tap keys for the contact-dealer screen. Each is the lowercased name ending in _click
     * and carries the dealer_contact_dealer_ prefix of PV.DEALER_CONTACT_DEALER_PV. CONTRACT1 and
     * CONTRACT2 differ only by their digit. Nothing here builds a key from an index, so a further
     * term would need its own constant and string.
     */
    public static class DealerContact{

        /**
         * Contact抑制页的send点击
         */
        public static final String DEALER_CONTACT_DEALER_SEND_CLICK = "dealer_contact_dealer_send_click";
        /**
         * Contact抑制页的协议条款1点击
         */
        public static final String DEALER_CONTACT_DEALER_CONTRACT1_CLICK = "dealer_contact_dealer_contract1_click";
        /**
         * Contact抑制页的协议条款2点击
         */
        public static final String DEALER_CONTACT_DEALER_CONTRACT2_CLICK = "dealer_contact_dealer_contract2_click";
    }

    /**
     * Keys for the dealer product detail screen, with the dealer_product_intro_ prefix, and the
     * product search list, with the dealer_product_search_list_ prefix. The class also holds one
     * key with the research_search_result_cars_ prefix. The list has two _show keys,
     * CONTACT_DEALER_SHOW and CAR_SHOW, beside its taps, so a display and a tap on the same
     * element stay apart. Each string is written out by hand rather than derived from its name.
     * Renaming a constant therefore leaves the string that callers send unchanged.
     */
    public static class DealerProduct{

        /**
         * Dealer product detail界面联系交易商点击
         */
        public static final String DEALER_PRODUCT_INTRO_CONTACT_DEALER_CLICK = "dealer_product_intro_contact_dealer_click";
        /**
         * Dealer product detail界面头部联系交易商点击
         */
        public static final String DEALER_PRODUCT_INTRO_TOP_CONTACT_DEALER_CLICK = "dealer_product_intro_top_contact_dealer_click";
        /**
         * Dealer product detail界面对比点击
         */
        public static final String DEALER_PRODUCT_INTRO_COMPARE_CLICK = "dealer_product_intro_compare_click";

        /**
         * 研究车型列表去号车标题点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_TITLE_CLICK = "dealer_product_search_list_title_click";
        /**
         * 研究车型列表去号邮编更改点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_POSTCODE_CLICK = "dealer_product_search_list_postcode_click";
        /**
         * 研究车型列表去号交易商联系点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_CONTACT_DEALER_CLICK = "dealer_product_search_list_contact_dealer_click";
        /**
         * 研究车型列表去号交易商联系显示
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_CONTACT_DEALER_SHOW = "dealer_product_search_list_contact_dealer_show";
        /**
         * 研究车型列表去号对比点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_COMPARE_CLICK = "dealer_product_search_list_compare_click";
        /**
         * 研究车型列表去号截单器点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_CAR_CONFIGURATOR_CLICK = "dealer_product_search_list_configurator_click";
        /**
         * 研究车型列表去号高级搜索点击
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_ADVANCED_SEARCH_CLICK = "dealer_product_search_list_advanced_search_click";
        /**
         * 研究车型列表去号每台车展示
         */
        public static final String DEALER_PRODUCT_SEARCH_LIST_CAR_SHOW = "dealer_product_search_list_car_show";
        /**
         * 交易商号码联系点击
         */
        public static final String RESEARCH_SEARCH_RESULT_CARS_CONTACT_DEALER_CLICK = "research_search_result_cars_contact_dealer_click";


    }

    /**
     * Interaction keys for the research screens: brand list, search results, trim list, series
     * detail, brand detail, the product selector block between the slash-line markers, and two
     * write-review taps. Search-result cars and news each have a _list_click and a _list_show key.
     * Selector keys are declared in the order brand, make, model, year, trim, add car, then
     * search. They use the research_product_ prefix, unlike the homepage_homepage_research_
     * selector keys in HomePage. The last two keys carry the review_review_detail_ and
     * research_review_mainpage_ prefixes of the matching PV keys.
     */
    public static class Research
    {

        /**
         * 研究品牌列表点击
         */
        public static final String RESEARCH_BRAND_LIST_SELECT_SERIES_CLICK = "research_brand_list_select_series_click";

        /**
         * 研究搜索结果车型列表点击
         */
        public static final String RESEARCH_SEARCH_RESULT_CARS_LIST_CLICK = "research_search_result_cars_list_click";
        /**
         * 研究搜索结果车型列表展示
         */
        public static final String RESEARCH_SEARCH_RESULT_CARS_LIST_SHOW= "research_search_result_cars_list_show";

        /**
         * 研究搜索结果新闻列表点击
         */
        public static final String RESEARCH_SEARCH_RESULT_NEWS_LIST_CLICK = "research_search_result_news_list_click";
        /**
         * 研究搜索结果新闻列表展示
         */
        public static final String RESEARCH_SEARCH_RESULT_NEWS_LIST_SHOW= "research_search_result_news_list_show";

        /**
         * Trim list界面的点击events
         */
        public static final String RESEARCH_TRIM_LIST_HOME_CLICK = "research_trim_list_home_click";


        /**
         * 系列详情页Research 系列对比按钮
         */
        public static final String RESEARCH_SERIES_INTRO_COMPARE_CLICK = "research_series_intro_compare_click";

        /**
         * 系列详情页Research 系列显示更多详情按钮
         */
        public static final String RESEARCH_SERIES_INTRO_HOME_CLICK = "research_series_intro_home_click";

        /**
         * 系列详情页Research系列截单器按钮
         */
        public static final String RESEARCH_SERIES_INTRO_BUILD_YOUR_OWN_CLICK = "research_series_intro_build_your_own_click";

        /**
         * 系列详情页Research系列报价按钮
         */
        public static final String RESEARCH_SERIES_INTRO_GET_A_QUOTE_CLICK = "research_series_intro_get_a_quote_click";

        /**
         * 品牌详情车系点击
         */
        public static final String RESEARCH_BRAND_INTRO_MODEL_CLICK = "research_brand_intro_model_click";
        /**
         * 品牌详情选择确认点击
         */
        public static final String RESEARCH_BRAND_INTRO_SELECT_OK_CLICK = "research_brand_intro_select_ok_click";
        /**
         * 品牌详情子系列选择点击
         */
        public static final String RESEARCH_BRAND_INTRO_SELECT_SUBSERIES_CLICK = "research_brand_intro_select_subseries_click";
        //////////////////////////////车型研究首页和二级搜索/////////////////////////////////////////
        /**
         * 车型-车型选择 品牌选择
         */
        public static final String RESEARCH_PRODUCT_SELECT_BRAND_CLICK = "research_product_select_brand_click";
        /**
         * 车型-车型选择 车系选择
         */
        public static final String RESEARCH_PRODUCT_MAKE_CONTENT_CLICK = "research_product_make_content_click";
        /**
         * 车型-车型选择 车型选择
         */
        public static final String RESEARCH_PRODUCT_MODEL_CONTENT_CLICK = "research_product_model_content_click";
        /**
         * 车型-车型选择 年代选择
         */
        public static final String RESEARCH_PRODUCT_YEAR_CONTENT_CLICK = "research_product_year_content_click";
        /**
         * 车型-车型选择 配置选择
         */
        public static final String RESEARCH_PRODUCT_TRIM_CONTENT_CLICK = "research_product_trim_content_click";
        /**
         * 车型-车型选择 添加新车型
         */
        public static final String RESEARCH_PRODUCT_ADD_CAR_CLICK = "research_product_add_car_click";
        /**
         * 车型-车型选择 Search Cars
         */
        public static final String RESEARCH_PRODUCT_SEARCH_CARS_CLICK = "research_product_search_cars_click";
        /**
         * 车型-热门搜索 热门品牌
         */
        public static final String RESEARCH_PRODUCT_TOP_MAKES_CLICK = "research_product_top_makes_click";
        /**
         * 车型-热门搜索 热门车型
         */
        public static final String RESEARCH_PRODUCT_TOP_MODELS_CLICK = "research_product_top_models_click";
        /**
         * 车型-热门搜索 A-V
         */
        public static final String RESEARCH_PRODUCT_SELECT_A_V_CLICK = "research_product_select_a_v_click";

        ///////////////////////////////////////////////////////////////////////////////////////////

        /**
         * 系列详情页研究回顾点击
         */
        public static final String REVIEW_REVIEW_DETAIL_WRITE_YOUR_REVIEW_CLICK = "review_review_detail_write_your_review_click";

        /**
         * 评论检索页研究回顾
         */
        public static final String RESEARCH_REVIEW_MAINPAGE_WRITE_YOUR_REVIEW_CLICK = "research_review_mainpage_write_your_review_click";
    }

    /**
     * Keys for two saved-list screens: configured cars, with the saved_configured_cars_ prefix,
     * and saved cars, with the saved_saved_cars_ prefix. Each list has the same four events: add,
     * anycar, contact-dealer tap and contact-dealer display. Each value is the lowercased constant
     * name. Adding a new event to both lists therefore means two constants, one per prefix, to
     * keep the lists parallel.
     */
    public static class Saved
    {

        /**
         * 保存配置车辆界面添加按钮
         */
        public static final String SAVED_CONFIGURED_CARS_ADD_CLICK = "saved_configured_cars_add_click";
        /**
         * 保存配置车辆界面anycar点击
         */
        public static final String SAVED_CONFIGURED_CARS_ANYCAR_CLICK = "saved_configured_cars_anycar_click";
        /**
         * 保存配置车辆界面联系交易商点击
         */
        public static final String SAVED_CONFIGURED_CARS_CONTACT_DEALER_CLICK = "saved_configured_cars_contact_dealer_click";
        /**
         * 保存配置车辆界面联系交易商显示
         */
        public static final String SAVED_CONFIGURED_CARS_CONTACT_DEALER_SHOW = "saved_configured_cars_contact_dealer_show";

        /**
         * 保存车辆界面添加按钮
         */
        public static final String SAVED_SAVED_CARS_ADD_CLICK = "saved_saved_cars_add_click";
        /**
         * 保存车辆界面anycar点击
         */
        public static final String SAVED_SAVED_CARS_ANYCAR_CLICK = "saved_saved_cars_anycar_click";
        /**
         * 保存车辆界面联系交易商点击
         */
        public static final String SAVED_SAVED_CARS_CONTACT_DEALER_CLICK = "saved_saved_cars_contact_dealer_click";
        /**
         * 保存车辆界面联系交易商显示
         */
        public static final String SAVED_SAVED_CARS_CONTACT_DEALER_SHOW = "saved_saved_cars_contact_dealer_show";


    }

    /**
     * Holds a single key, for the advanced-search tap. Its value repeats advanced_search after the
     * others_advanced_search_ prefix that PV.OTHERS_ADVANCED_SEARCH_PV also uses. The screen part
     * and the event part of the string are therefore both advanced_search.
     */
    public static class Other
    {

        /**
         * 高级搜索界面高级搜索点击
         */
        public static final String OTHERS_ADVANCED_SEARCH_ADVANCED_SEARCH_CLICK = "others_advanced_search_advanced_search_click";


    }

    /**
     * Playback keys, all starting with video_ and ending in _click, with no screen prefix. The key
     * itself therefore does not say which screen played the video. Stop, finish and auto-play also
     * end in _click, although their comments describe playback states, so the suffix alone does
     * not tell them apart from play and replay.
     */
    public static class Video
    {

        /**
         * 视频播放点击
         */
        public static final String VIDEO_PLAY_CLICK = "video_play_click";

        /**
         * 视频播放时停止
         */
        public static final String VIDEO_PLAY_STOP_CLICK = "video_play_stop_click";
        /**
         * 视频播放时播放结束
         */
        public static final String VIDEO_FINISH_PLAY_CLICK = "video_finish_play_click";

        /**
         * 视频播放时重播
         */
        public static final String VIDEO_REPLAY_CLICK = "video_replay_click";

        /**
         * 视频处于自动播放状态
         */
        public static final String VIDEO_AUTO_PLAY_CLICK = "video_auto_play_click";
    }
    /**
     * A single key for more-comment taps. Its value is the lowercased constant name and starts
     * with object_ rather than news_, so a search over news_ keys will not find it.
     */
    public static class News
    {
        /**
         * 新闻评论界面点击次数
         */
        public static final String OBJECT_MORE_COMMENT_CLICK = "object_more_comment_click";
    }
    /**
     * A single key for the GO tap of dealer search, using the find_a_dealer_ prefix. No PV key in
     * this file uses that prefix.
     */
    public static class Find
    {
        /**
         * 查找交易商GO点击
         */
        public static final String FIND_A_DEALER_GO_CLICK = "find_a_dealer_go_click";
    }

    /**
     * Three keys with the recm_ prefix. The exposure key and the request key both end in _show,
     * while the tap key is simply recm_click. The suffix therefore does not tell a request from an
     * exposure, and callers must choose by constant name.
     */
    public static class RECM {

        //推荐暴露次数
        public static final String RECM_SIGHT_SHOW = "recm_sight_show";
        //推荐请求次数
        public static final String RECM_REQ_SHOW = "recm_req_show";
        //推荐点击次数
        public static final String RECM_CLICK = "recm_click";
    }


}
