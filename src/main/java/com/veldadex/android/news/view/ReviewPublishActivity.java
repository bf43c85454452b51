/*
 * Runs the screen where a user writes a car review: a title, pros, cons, an optional purchase
 * reason, an optional overall rating, up to eight per-aspect score cards, uploaded pictures,
 * hashtags and a chosen car model. Startup reads intent extras or a draft bean, fills the form,
 * and fetches the hashtag list and, for an existing evaluation, its chosen tags. Every watched
 * text field feeds a running non-space character count that drives an encouragement hint. Sending
 * first calls checkPublishVerdict, which validates the form and copies widget values into fields.
 * getReviewData then packs those fields into a ReviewPublishBean for ReviewSendModule, and a
 * failed send or a confirmed back press stores the bean in the local database instead.
 */
package com.veldadex.android.news.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.UploadPicHelper;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.datebase.DBManager;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.model.view.SelectModelActivity;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.ReviewImageAdapter;
import com.veldadex.android.news.bean.HashTagBean;
import com.veldadex.android.news.bean.MessageEvent;
import com.veldadex.android.news.bean.ReviewPublishBean;
import com.veldadex.android.news.bean.UserReviewBean;
import com.veldadex.android.news.moudle.ReviewSendModule;
import com.veldadex.android.news.view.videoview.ReviewLevel;
import com.veldadex.android.smallvideo.view.TagLayout;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.DeleteConfirmDialog;
import com.veldadex.android.widgets.ReviewActionSheetDialog;
import com.veldadex.android.widgets.circleprogress.Utils;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评测 编写
 */
public class ReviewPublishActivity extends BaseActivity implements View.OnClickListener, ReviewActionSheetDialog.ReviewDialogOnClickListener {
    /**
     * Log tag shared by every MyLog call in this activity, including those in anonymous callbacks
     * and the inner watcher.
     */
    private static final String TAG = "ReviewPublishActivity";
    private Context mContext;
    /**
     * Upper bound checked by takePicture against uploadImgList, so pictures still uploading count
     * toward it as well as finished ones.
     */
    private static final int MAX_UPLOAD_IMAGE_NUM = 8;
    /**
     * Only an initial capacity for itemLayouts; onDialogClick maps exactly eight aspect names
     * (space through value for money) to cards.
     */
    private static final int MAX_PERFORMANCE_ITEM = 8; //最大性能项个数
    /**
     * Minimum count of non-space characters required in both pros and cons before a send passes
     * checkPublishVerdict.
     */
    private static final int MIN_PRPC_CROS_NUM = 75; //优缺点内容最少要75个字
    @BindView(R.id.ib_back_view)
    ImageView titleBackView;
    @BindView(R.id.tv_title_view)
    TextView titleView;
    @BindView(R.id.iv_car_pic)
    ImageView cardCardPicView;
    @BindView(R.id.tv_brand_name)
    TextView cardCardTextView;
    @BindView(R.id.iv_choose_car)
    ImageView carCardChooseView;
    @BindView(R.id.car_card_layout)
    RelativeLayout carCardLayout;
    @BindView(R.id.take_picture_layout)
    LinearLayout takePictureLayout;
    @BindView(R.id.iv_take_picture)
    ImageView takePictureView;
    @BindView(R.id.scroll_layout)
    ScrollView scrollLayout;
    /**
     * Grid of picked pictures, fed by imageAdapter from uploadImgList.
     */
    @BindView(R.id.rv_upload_picture)
    ScrollGridView uploadImageView;
    @BindView(R.id.tv_add_model)
    TextView addModelView;
    @BindView(R.id.title_content_view)
    EditText titleContentView;
    @BindView(R.id.pros_content_view)
    EditText prosContentView;
    @BindView(R.id.cons_content_view)
    EditText consContentView;
    @BindView(R.id.pros_num_hit_view)
    TextView prosHintView;
    @BindView(R.id.cros_num_hit_view)
    TextView crosHintView;
    @BindView(R.id.encouraging_view)
    TextView encouragingView;
    /**
     * Tapping this opens ReviewActionSheetDialog, whose choice comes back through onDialogClick.
     */
    @BindView(R.id.detail_rating_layout)
    LinearLayout detailRatingLayout;
    @BindView(R.id.iv_pick_reason_close)
    ImageView pickReasonCloseView;
    @BindView(R.id.review_pick_reason_layout)
    LinearLayout pickReasonLayout;
    @BindView(R.id.pick_reason_content)
    EditText pickReasonContentView;
    @BindView(R.id.score_text_view)
    TextView overallRatingTextView;
    @BindView(R.id.score_close_view)
    ImageView overallRatingCloseView;
    @BindView(R.id.overall_rating_score_layout)
    LinearLayout overallRatingLayout;
    @BindView(R.id.scale_rating_bar)
    ScaleRatingBar scaleRatingBar;
    /**
     * Holds the inflated score cards; checkPerformanceLayout adds and removes them and hides the
     * container when it becomes empty.
     */
    @BindView(R.id.score_card_container)
    LinearLayout scoreCardContainer;
    @BindView(R.id.tv_send_text)
    TextView reviewSendView;
    /**
     * Tag views here are added in the same order as hashTagData, so a child index doubles as an
     * index into that list.
     */
    @BindView(R.id.taglayout)
    TagLayout hashTags;
    @BindView(R.id.hash_tag_layout)
    LinearLayout hashTagLayout;

    /**
     * 选择图片的请求码
     */
    public static final int RESULT_LOAD_IMAGE = 10;
    /**
     * android 平台上传为30
     */
    public static final int ANDROID_DEVICE_ID = 30;
    /**
     * Status written on every locally stored bean, both by saveDraft and when a send fails.
     */
    public static final int DRAFT_RELASE_TYPE = 0;
    public static final int DRAFT_TEMP_TYPE = 1;
    /**
     * Gallery content URI passed to the picker intent in takePicture.
     */
    private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private String[] selectionArgs = {"image/jpeg", "image/png"};
    /**
     * Path lookup in getUploadImagePath only matches JPEG or PNG rows, so other picked types give
     * no path and are not uploaded.
     */
    private String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";

    /**
     * Car card text and logo URL: set from intent extras, a loaded draft or a model pick, and
     * copied into the bean by getReviewData.
     */
    private String carDescText;
    private String carPic;
    /**
     * Filled by checkPublishVerdict from the edit texts; getReviewData reads these fields, not the
     * views, so it must run after that method.
     */
    private String titleContent;
    private String prosContent;
    private String consContent;
    /**
     * Rating bar values as floats; getReviewData truncates each to int, so a rating of 3.5 is sent
     * as 3.
     */
    private float spaceScore, powerScore, controlScore, fuelConsumptionScore, comfortScore, exteriorScore, interiorScore, valueOfMoneyScore, overallRatingScore;
    /**
     * Per-aspect experience texts, reset to empty by checkPublishVerdict so a hidden card sends no
     * stale text.
     */
    private String spaceContent = "", powerContent = "", controlContent = "", fuelConsumptionContent = "", comfortContent = "", exteriorContent = "", interiorContent = "", valueOfMoneyContent = "";
    private String pickReasonContent;
    /**
     * -1 means no car chosen; checkPublishVerdict rejects a send while any of the three is still
     * -1.
     */
    private int brandId = -1, seriesId = -1, subSeriesId = -1;
    /**
     * Running total of non-space characters across every edit text that has a ReviewTextWatcher,
     * used by getRatingLevel.
     */
    private int inputTextCount = 0;
    /**
     * Zero for a new review; a positive id loaded from a draft makes sendRequest send an update
     * instead of a new post.
     */
    private int evaluationId;

    /**
     * Score cards cached by their localized aspect name, so the same name string must be used to
     * create, read and remove a card.
     */
    private Map<String, LinearLayout> itemLayouts = new HashMap<>(MAX_PERFORMANCE_ITEM);
    private ReviewImageAdapter imageAdapter;
    /**
     * Entries the picture grid shows: a local file path while uploading, swapped for the remote
     * URL once the upload succeeds.
     */
    private List<String> uploadImgList = new ArrayList<>(MAX_UPLOAD_IMAGE_NUM);
    /**
     * Only remote URLs of finished uploads; serialized into evaluationPictures and counted by the
     * rating level logic.
     */
    private List<String> uploadImgUrlList = new ArrayList<>(MAX_UPLOAD_IMAGE_NUM);
    private ReviewSendModule reviewSendModule;
    private DeleteConfirmDialog backConfirmDialog;
    /**
     * Tag list from the server in display order; starts empty so refreshTagLayout can loop over it
     * before the request returns.
     */
    private List<HashTagBean> hashTagData = new ArrayList<>();
    /**
     * Tags previously attached to the review, from the draft or the server; they are highlighted
     * once matching tag views exist.
     */
    private List<HashTagBean> collectedHashTags = new ArrayList<>();
    /**
     * Set by refreshTagLayout; stops the getEvaluation callback from running the highlight again
     * after it has already run.
     */
    private boolean isRefreshTagLayout = false;

    /**
     * 需要回填到界面的评测草稿数据
     */
    private ReviewPublishBean dataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ReviewPublishActivity.this;
        setContentView(R.layout.activity_review_publish);
        ButterKnife.bind(this);

        // Label of the overall score block, which reuses the id score_text_view also used inside
        // each inflated score card.
        overallRatingTextView.setText(getResources().getString(R.string.item_rating));

        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean touch) {
                MyLog.d(TAG, "onRatingChange rating:" + rating);
            }
        });

        titleBackView.setOnClickListener(this);
        reviewSendView.setOnClickListener(this);
        pickReasonCloseView.setOnClickListener(this);
        overallRatingCloseView.setOnClickListener(this);

        carCardChooseView.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
        takePictureView.setOnClickListener(this);
        addModelView.setOnClickListener(this);
        detailRatingLayout.setOnClickListener(this);

        // Passing false lets the grid's parent (inside the scroll view) keep intercepting touches.
        uploadImageView.getParent().requestDisallowInterceptTouchEvent(false);
        // Order matters: parseIntent sets dataBean and the car extras that initView reads, and the
        // adapter must exist before loadDraft notifies it of draft pictures.
        parseIntent();
        initUploadImageLayout();
        initView();
        initData();
    }

    /**
     * Reads the launch extras and, for a draft tied to a server evaluation, fetches that
     * evaluation to recover its hashtags.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            carDescText = intent.getStringExtra("carDescText");
            carPic = intent.getStringExtra("carPic");
            brandId = intent.getIntExtra("brandId", -1);
            seriesId = intent.getIntExtra("seriesId", -1);
            subSeriesId = intent.getIntExtra("subSeriesId", -1);
            dataBean = (ReviewPublishBean) intent.getSerializableExtra("review_data");
        }
        // Only drafts with a positive evaluation id exist on the server; new local drafts skip
        // this request.
        if (dataBean != null && dataBean.getEvaluationId() > 0) {
            RxHttp.get("getEvaluation")
                    .baseUrl(UrlContact.BASEUR_NEWS_USER_REVIEW)
                    .params("id", "" + dataBean.getEvaluationId())
                    .params("isAllStatus", "1")
                    .execute(new SimpleCallBack<UserReviewBean.DataBean>() {
                        @Override
                        public void onSuccess(UserReviewBean.DataBean result) {
                            if (result == null) {
                                return;
                            }
                            // An empty server tag string leaves collectedHashTags as loadDraft set
                            // it from the local draft.
                            if (!TextUtils.isEmpty(result.getHashTag())) {
                                collectedHashTags = parseHashTags(result.getHashTag());
                                // If the tag list has not arrived yet, hashTagData is still empty
                                // and nothing is highlighted; initData's callback calls
                                // refreshTagLayout again after adding the tags.
                                if (!isRefreshTagLayout && hashTagData != null) {
                                    refreshTagLayout();
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            MyLog.e(TAG, "getEvaluation >> " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Binds the picture grid to uploadImgList by reference, so later changes to that list only
     * need notifyDataSetChanged.
     */
    private void initUploadImageLayout() {
        imageAdapter = new ReviewImageAdapter(mContext);
        uploadImageView.setAdapter(imageAdapter);
        imageAdapter.setData(uploadImgList);
        imageAdapter.setItemCloseListener(new ReviewImageAdapter.ItemCloseListener() {
            @Override
            public void onItemClose(String path) {
                // A removed entry that is still a local path is not in uploadImgUrlList, so this
                // remove does nothing; the hint is recomputed either way.
                uploadImgUrlList.remove(path);
                refreshIncentiveView();
            }
        });
    }

    /**
     * Fetches the selectable hashtags and shows the tag section only when the list is non-empty;
     * errors are only logged and leave the section hidden.
     */
    private void initData() {
        RxHttp.get("operation-tools/hashTag/query_hash_tag_list")
                .baseUrl(UrlContact.BASE_URL)
                .params("show_type", "2")
                .params("biz_type", "1")
                .params("user_token", Consts.USER_TOKEN)
                .execute(new SimpleCallBack<List<HashTagBean>>() {
                    @Override
                    public void onSuccess(List<HashTagBean> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        hashTagLayout.setVisibility(View.VISIBLE);
                        hashTagData = result;
                        List<String> list = new ArrayList<>();
                        for (HashTagBean bean : result) {
                            list.add(bean.getTag_name());
                        }
                        // Names are added in result order, keeping tag view index i paired with
                        // hashTagData.get(i) for isTagSelected and collectSelectTags.
                        hashTags.addTags(list);
                        refreshTagLayout();
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "query_hash_tag_list >> " + e.getMessage());
                    }
                });
    }

    /**
     * Highlights each tag view whose name equals a collected tag's name, comparing names only, not
     * ids. Returns early when nothing was collected; otherwise it marks the pass as done even if
     * no views matched.
     */
    private void refreshTagLayout() {
        if (collectedHashTags == null || collectedHashTags.isEmpty()) {
            return;
        }
        HashTagBean bean;
        for (int i = 0; i < hashTagData.size(); i++) {
            bean = hashTagData.get(i);
            for (HashTagBean b : collectedHashTags) {
                if (bean.getTag_name().equals(b.getTag_name())) {
                    setTagLayoutStatus(i, true);
                }
            }
        }
        isRefreshTagLayout = true;
    }

    /**
     * Watchers are attached before loadDraft so that draft text filled in by setText is counted
     * into inputTextCount.
     */
    private void initView() {
        titleContentView.addTextChangedListener(new ReviewTextWatcher(titleContentView));
        prosContentView.addTextChangedListener(new ReviewTextWatcher(prosContentView));
        consContentView.addTextChangedListener(new ReviewTextWatcher(consContentView));
        pickReasonContentView.addTextChangedListener(new ReviewTextWatcher(pickReasonContentView));

        hashTags.setTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void tagClick(int index) {
                // Toggles selection; the state is read back from the tag view itself, not kept in
                // a separate list.
                setTagLayoutStatus(index, !isTagSelected(index));
            }
        });

        if (dataBean != null) {
            loadDraft(dataBean);
        } else {
            if (!TextUtils.isEmpty(carDescText)) {
                cardCardTextView.setText(carDescText);
                if (carCardLayout.getVisibility() != View.VISIBLE) {
                    carCardLayout.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(carPic)) {
                GlideLoadUtils.getInstance().glideLoad(mContext, carPic, cardCardPicView);
            }
        }
        // Posted so it runs after layout, returning to the top after draft text or cards may have
        // moved the scroll position.
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollLayout.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 设置标签选择状态
     * @param position 标签索引位置
     * @param selected 是否选中
     */
    private void setTagLayoutStatus(int position, boolean selected) {
        // Selection is recorded only through the view's background; isTagSelected compares the
        // child's tag object with the selected drawable id.
        if (selected) {
            hashTags.setTagBackground(position, R.drawable.hash_tag_select_bg);
            hashTags.setTagTextColor(position, Color.parseColor("#ffffff"));
        } else {
            hashTags.setTagBackground(position, R.drawable.hash_tag_normal_bg);
            hashTags.setTagTextColor(position, Color.parseColor("#172446"));
        }
    }

    /**
     * 标签是否已经被选中
     * @param position 标签索引位置
     */
    private boolean isTagSelected(int position) {
        // Returns false when there are no tag views or the index is past the last child.
        int size = hashTags.getChildCount();
        if (size <= 0 || position >= size) {
            return false;
        }
        Object sourceId = hashTags.getChildAt(position).getTag();
        // The cast assumes the child's tag, when set, is an Integer.
        if (sourceId != null && (int) sourceId == R.drawable.hash_tag_select_bg) {
            return true;
        }
        return false;
    }

    /**
     * 收集已选标签
     */
    private String collectSelectTags() {
        // Returns an empty string when there are no tag views and "[]" when there are views but
        // none is selected; with tags 0 and 2 selected it gives "[json0,json2]", using each bean's
        // toJsonString.
        StringBuilder builder = new StringBuilder();
        int size = hashTags.getChildCount();
        if (size > 0) {
            builder.append("[");
            boolean isFirst = true;
            for (int i=0; i<size; i++) {
                if (isTagSelected(i)) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        builder.append(",");
                    }
                    // Relies on the tag views and hashTagData having the same order and length.
                    builder.append(hashTagData.get(i).toJsonString());
                }
            }
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * 解析标签
     *
     * @param tagStr 后台返回的标签字符串，格式为带转义的Json字符串形式
     */
    private List<HashTagBean> parseHashTags(String tagStr) {
        // Undoes Java-style escaping of the stored string, then reads hashTagId and hashTagName
        // from each array element. Returns null for empty input, an empty array or any parse
        // error, and callers must accept that.
        List<HashTagBean> tmp = null;
        if (!TextUtils.isEmpty(tagStr)) {
            String unescapeTag;
            JSONArray tagArr;
            try {
                unescapeTag = StringEscapeUtils.unescapeJava(tagStr);
                tagArr = new JSONArray(unescapeTag);
                JSONObject tags;
                HashTagBean bean;
                int size = tagArr.length();
                if (size > 0) {
                    tmp = new ArrayList<>(size);
                    for (int i=0; i<size; i++) {
                        tags = tagArr.getJSONObject(i);
                        bean = new HashTagBean();
                        bean.setHash_tag_id(tags.optInt("hashTagId"));
                        bean.setTag_name(tags.optString("hashTagName"));
                        tmp.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    /**
     * @link #loadDraft(ReviewPublishBean bean)
     */
    private void saveDraft() {
        // Stores the form as a draft; the fields it uses must already be filled, which handleBack
        // does through checkPublishVerdict(false).
        ReviewPublishBean bean = getReviewData();
        bean.setStatusId(DRAFT_RELASE_TYPE);
        DBManager.instance().insert(bean);
    }

    /**
     * 将草稿数据回填到界面上
     * @link #saveDraft()
     *
     * @param bean 本地草稿数据
     */
    private void loadDraft(ReviewPublishBean bean) {
        // Restores a stored draft into the form: texts, optional blocks, score cards, car card,
        // tags and pictures, in that order.
        if (bean == null) {
            return;
        }

        // Kept so a later send or draft save carries the same id.
        evaluationId = bean.getEvaluationId(); //保存编辑的草稿id

        //--------------------评测数据回填-----------------//

        //标题
        String title = bean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleContentView.setText(title);
        }

        //优点
        String pros = bean.getPros();
        if (!TextUtils.isEmpty(pros)) {
            prosContentView.setText(pros);
        }

        //缺点
        String cons = bean.getCons();
        if (!TextUtils.isEmpty(cons)) {
            consContentView.setText(cons);
        }

        //购车理由
        String why = bean.getWhy();
        // The purchase reason block is shown only when the draft has text for it, since
        // checkPublishVerdict only reads it while it is visible.
        if (!TextUtils.isEmpty(why)) {
            pickReasonLayout.setVisibility(View.VISIBLE);
            pickReasonContentView.setText(why);
        }

        //综合评分
        int overallRating = bean.getOverallRating();
        // A zero rating means the overall block was not used, so it stays hidden.
        if (overallRating > 0) {
            overallRatingLayout.setVisibility(View.VISIBLE);
            scaleRatingBar.setRating(overallRating);
        }

        //空间评分 及 体验
        int space = bean.getSpace();
        // Each aspect block below follows one pattern: a positive score creates and attaches the
        // card, then restores its rating and experience text.
        if (space > 0) {
            String itemName = getResources().getString(R.string.item_space);
            // Creates and attaches the card if needed; itemLayouts then holds it under the same
            // name.
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingSpace = layout.findViewById(R.id.scale_rating_bar);
                ratingSpace.setRating(space);
                String spaceExperience = bean.getSpaceExperience();
                if (!TextUtils.isEmpty(spaceExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(spaceExperience);
                }
            }
        }

        //动力评分 及 体验
        int power = bean.getPower();
        if (power > 0) {
            String itemName = getResources().getString(R.string.item_power);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingPower = layout.findViewById(R.id.scale_rating_bar);
                ratingPower.setRating(power);
                String powerExperience = bean.getPowerExperience();
                if (!TextUtils.isEmpty(powerExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(powerExperience);
                }
            }
        }

        //操控评分 及 体验
        int control = bean.getControl();
        if (control > 0) {
            String itemName = getResources().getString(R.string.item_control);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingControl = layout.findViewById(R.id.scale_rating_bar);
                ratingControl.setRating(control);
                String controlExperience = bean.getControlExperience();
                if (!TextUtils.isEmpty(controlExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(controlExperience);
                }
            }
        }

        //油耗评分 及 体验
        int fuelEconomy = bean.getFuelEconomy();
        if (fuelEconomy > 0) {
            String itemName = getResources().getString(R.string.item_fuel_consumption);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingFuel = layout.findViewById(R.id.scale_rating_bar);
                ratingFuel.setRating(fuelEconomy);
                String fuelEconomyExperience = bean.getFuelEconomyExperience();
                if (!TextUtils.isEmpty(fuelEconomyExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(fuelEconomyExperience);
                }
            }
        }

        //舒适性评分 及 体验
        int comfort = bean.getComfort();
        if (comfort > 0) {
            String itemName = getResources().getString(R.string.item_comfort);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingFuel = layout.findViewById(R.id.scale_rating_bar);
                ratingFuel.setRating(comfort);
                String comfortExperience = bean.getComfortExperience();
                if (!TextUtils.isEmpty(comfortExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(comfortExperience);
                }
            }
        }

        //外观评分 及 体验
        int appearance = bean.getAppearance();
        if (appearance > 0) {
            String itemName = getResources().getString(R.string.item_exterior);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingFuel = layout.findViewById(R.id.scale_rating_bar);
                ratingFuel.setRating(appearance);
                String appearanceExperience = bean.getAppearanceExperience();
                if (!TextUtils.isEmpty(appearanceExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(appearanceExperience);
                }
            }
        }

        //内饰评分 及 体验
        int interior = bean.getInterior();
        if (interior > 0) {
            String itemName = getResources().getString(R.string.item_interior);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingFuel = layout.findViewById(R.id.scale_rating_bar);
                ratingFuel.setRating(interior);
                String interiorExperience = bean.getInteriorExperience();
                if (!TextUtils.isEmpty(interiorExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(interiorExperience);
                }
            }
        }

        //性价比评分 及 体验
        int valueForMoney = bean.getValueForMoney();
        if (valueForMoney > 0) {
            String itemName = getResources().getString(R.string.item_value_of_money);
            checkPerformanceLayout(itemName, false);
            LinearLayout layout = itemLayouts.get(itemName);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                ScaleRatingBar ratingFuel = layout.findViewById(R.id.scale_rating_bar);
                ratingFuel.setRating(valueForMoney);
                String fuelEconomyExperience = bean.getValueForMoneyExperience();
                if (!TextUtils.isEmpty(fuelEconomyExperience)) {
                    EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
                    scoreEdit.setText(fuelEconomyExperience);
                }
            }
        }

        //--------------------车辆数据回填-----------------//
        brandId = bean.getBrandId();
        seriesId = bean.getSeriesId();
        subSeriesId = bean.getSubSeriesId();
        carDescText = bean.getCarDescText();
        cardCardTextView.setText(carDescText);
        carPic = bean.getCarPic();
        GlideLoadUtils.getInstance().glideLoad(mContext, carPic, cardCardPicView);
        if (brandId > 0 && seriesId > 0 && subSeriesId > 0 && !TextUtils.isEmpty(carPic)) {
            if (carCardLayout.getVisibility() != View.VISIBLE) {
                carCardLayout.setVisibility(View.VISIBLE);
            }
        }

        //-------------------回填标签-------------------//
        String tagStr = bean.getHashTags();
        // The draft's tags are only parsed here; highlighting waits for the tag list request in
        // initData.
        collectedHashTags = parseHashTags(tagStr);

        //--------------------回填图片数据-----------------//
        String images = bean.getEvaluationPictures();
        if (!TextUtils.isEmpty(images)) {
            try {
                // Wraps the stored array in an object written with escaped quotes, so one
                // unescapeJava call turns wrapper and content into plain JSON. For example,
                // [{\"photoUrl\":\"u\"}] becomes {"evaluationPictures":[{"photoUrl":"u"}]}, which
                // is the format getReviewData writes.
                String unescapeImages = new StringBuffer().append("{\\\"evaluationPictures\\\":").append(images).append("}").toString();
                JSONObject jsonObject = new JSONObject(StringEscapeUtils.unescapeJava(unescapeImages));
                JSONArray jsonArray = jsonObject.optJSONArray("evaluationPictures"); //转义字符需要用到此类库进行解转，否则对象为空
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        uploadImgUrlList.add(item.optString("photoUrl"));
                    }
                    // Draft pictures are already uploaded, so the same URLs go into both the grid
                    // list and the URL list.
                    uploadImgList.addAll(uploadImgUrlList);
                    imageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Copies every form value into fields and, when isSend is true, validates them in order and
     * stops at the first failure with a toast or a red hint. With isSend false every check is
     * skipped, all fields are refreshed, the pros and cons hints are hidden and it returns true.
     * An early return leaves later fields with their previous values.
     */
    private boolean checkPublishVerdict(boolean isSend) {
        titleContent = titleContentView.getText().toString();
        if (TextUtils.isEmpty(titleContent) && isSend) {
            AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_title), 1);
            return false;
        }
        prosContent = prosContentView.getText().toString();
        if (TextUtils.isEmpty(prosContent) && isSend) {
            AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_pros), 1);
            return false;
        }
        // Only spaces are removed before counting, so line breaks and other whitespace count
        // toward the minimum; "a b c" counts as 3.
        int num = prosContentView.getText().toString().replaceAll(" ", "").length();
        if (num < MIN_PRPC_CROS_NUM && isSend) {
            refreshProcConsTextHtml(prosHintView, num);
            prosHintView.setVisibility(View.VISIBLE);
            return false;
        } else {
            prosHintView.setVisibility(View.GONE);
        }

        consContent = consContentView.getText().toString();
        if (TextUtils.isEmpty(consContent) && isSend) {
            AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_cons), 1);
            return false;
        }
        num = consContent.replaceAll(" ", "").length();
        if (num < MIN_PRPC_CROS_NUM && isSend) {
            refreshProcConsTextHtml(crosHintView, num);
            crosHintView.setVisibility(View.VISIBLE);
            return false;
        } else {
            crosHintView.setVisibility(View.GONE);
        }

        // Only the unset value -1 is rejected here; handleBack separately requires brandId > 0
        // before offering to save.
        if ((brandId == -1 || seriesId == -1 || subSeriesId == -1) && isSend) {
            AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_model), 1);
            return false;
        }

        // Optional parts are reset first, so a hidden block or removed card contributes null, 0 or
        // "" to the bean.
        pickReasonContent = null;
        overallRatingScore = 0;
        spaceScore = powerScore = controlScore = fuelConsumptionScore = comfortScore = exteriorScore = interiorScore = valueOfMoneyScore = 0;
        spaceContent = powerContent = controlContent = fuelConsumptionContent = comfortContent = exteriorContent = interiorContent = valueOfMoneyContent = "";
        if (pickReasonLayout.getVisibility() == View.VISIBLE) {
            pickReasonContent = pickReasonContentView.getText().toString();
        }

        if (overallRatingLayout.getVisibility() == View.VISIBLE) {
            overallRatingScore = scaleRatingBar.getRating();
            // A visible overall block with no stars blocks a send.
            if (overallRatingScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_overall_rating), 1);
                return false;
            }
        }

        //空间评分
        String itemName = getResources().getString(R.string.item_space);
        LinearLayout layout = itemLayouts.get(itemName);
        // A card is read only while it exists and is visible; a removed card is set to GONE, so it
        // is skipped.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            spaceScore = getPerformanceScore(itemName);
            if (spaceScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_space), 1);
                return false;
            } else {
                spaceContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_power);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            powerScore = getPerformanceScore(itemName);
            if (powerScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_power), 1);
                return false;
            } else {
                powerContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_control);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            controlScore = getPerformanceScore(itemName);
            if (controlScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_control), 1);
                return false;
            } else {
                controlContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_fuel_consumption);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            fuelConsumptionScore = getPerformanceScore(itemName);
            if (fuelConsumptionScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_fuel_consumption), 1);
                return false;
            } else {
                fuelConsumptionContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_comfort);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            comfortScore = getPerformanceScore(itemName);
            if (comfortScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_comfort), 1);
                return false;
            } else {
                comfortContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_exterior);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            exteriorScore = getPerformanceScore(itemName);
            if (exteriorScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_exterior), 1);
                return false;
            } else {
                exteriorContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_interior);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            interiorScore = getPerformanceScore(itemName);
            if (interiorScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_interior), 1);
                return false;
            } else {
                interiorContent = getPerformanceContent(itemName);
            }
        }

        itemName = getResources().getString(R.string.item_value_of_money);
        layout = itemLayouts.get(itemName);
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            valueOfMoneyScore = getPerformanceScore(itemName);
            if (valueOfMoneyScore == 0 && isSend) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_value_money), 1);
                return false;
            } else {
                valueOfMoneyContent = getPerformanceContent(itemName);
            }
        }
        return true;
    }

    /**
     * Builds a fresh bean from the fields set by checkPublishVerdict plus the car ids, picture
     * URLs, language region and selected tags. Scores are truncated to int, so 4.5 stars is sent
     * as 4.
     */
    private ReviewPublishBean getReviewData() {
        ReviewPublishBean bean = new ReviewPublishBean();
        bean.setDeviceId(ANDROID_DEVICE_ID);
        bean.setImei(DeviceIdUtil.getDeviceId(this));
        bean.setUserAgent("App");
        bean.setCategory(0);
        // A positive id makes sendRequest treat this bean as an update.
        bean.setEvaluationId(evaluationId);
        bean.setTitle(titleContent);
        bean.setPros(prosContent);
        bean.setCons(consContent);
        bean.setControl((int) controlScore);
        bean.setControlExperience(controlContent);
        bean.setAppearance((int) exteriorScore);
        bean.setAppearanceExperience(exteriorContent);
        bean.setPower((int) powerScore);
        bean.setPowerExperience(powerContent);
        bean.setComfort((int) comfortScore);
        bean.setComfortExperience(comfortContent);
        bean.setInterior((int) interiorScore);
        bean.setInteriorExperience(interiorContent);
        bean.setSpace((int) spaceScore);
        bean.setSpaceExperience(spaceContent);
        bean.setFuelEconomy((int) fuelConsumptionScore);
        bean.setFuelEconomyExperience(fuelConsumptionContent);
        bean.setValueForMoney((int) valueOfMoneyScore);
        bean.setValueForMoneyExperience(valueOfMoneyContent);
        bean.setOverallRating((int) overallRatingScore);
        bean.setBrandId(brandId);
        bean.setSeriesId(seriesId);
        bean.setSubSeriesId(subSeriesId);
        // Writes the URL list as a JSON array with backslash-escaped quotes; u1 and u2 give
        // [{\"photoUrl\":\"u1\"},{\"photoUrl\":\"u2\"}], which loadDraft unescapes again. With no
        // uploaded URL the field is left unset.
        if (!uploadImgUrlList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            boolean isFirst = true;
            for (String url : uploadImgUrlList) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(",");
                }
                builder.append("{\\\"photoUrl\\\":\\\"").append(url).append("\\\"}");
            }
            builder.append("]");
            bean.setEvaluationPictures(builder.toString());
        }
        bean.setRegion(LanguageUtil.getLanguageType());
        bean.setWhy(pickReasonContent);
        bean.setCarPic(carPic);
        bean.setCarDescText(carDescText);
        // Returns an empty string when the tag section never received tags.
        bean.setHashTags(collectSelectTags());
        return bean;
    }

    /**
     * Resolves a picked content URI to a file path through the DATA column, restricted to JPEG and
     * PNG. Returns "" when the query yields no cursor, and an empty result also ends as "" because
     * getString then throws into the outer catch.
     */
    private String getUploadImagePath(Uri selectedimg) {
        String path = "";
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedimg, filePathColumn, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                } finally {
                    // Closes the cursor even when reading the row throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Shows the picked picture at once under its local path, then uploads it; success swaps the
     * path for the remote URL and failure removes it from the grid. A path already in the grid is
     * not added twice but is still uploaded again.
     */
    public void uploadImage(Uri selectedimg) {
        if (selectedimg == null) {
            MyLog.e(TAG, "uri is null");
            return;
        }

        String imagePath = getUploadImagePath(selectedimg);
        if (TextUtils.isEmpty(imagePath)) {
            MyLog.e(TAG, "imagePath is null");
            return;
        }

        if (!uploadImgList.contains(imagePath)) {
            uploadImgList.add(imagePath);
            imageAdapter.notifyDataSetChanged();
        }

        UploadPicHelper helper = new UploadPicHelper();
        helper.uploadPics(service, imagePath, new UploadPicHelper.UploadCallback() {
            @Override
            public void progressChange(int progress) {
                MyLog.e(TAG, "UploadPicHelper progressChange imagePath:"
                        + imagePath + " progress:" + progress);
            }

            @Override
            public void onSuccess(ArrayList<String> newImages) {
                MyLog.i(TAG, "UploadPicHelper onSuccess ");
            }

            @Override
            public void onSuccess(String oldFigurePath, String picNewUrl) {
                MyLog.i(TAG, "UploadPicHelper onSuccess"+oldFigurePath+"-->"+picNewUrl);
                // Replaces the local path in place, keeping the picture's grid position.
                Collections.replaceAll(uploadImgList, oldFigurePath, picNewUrl);
                imageAdapter.notifyDataSetChanged();
                // The URL list gains each remote URL only once, and only then is the hint
                // recomputed, since it depends on whether any picture exists.
                if (!uploadImgUrlList.contains(picNewUrl)) {
                    uploadImgUrlList.add(picNewUrl);
                    refreshIncentiveView();
                }
            }

            @Override
            public void onFail(String oldFigure,String errorMsg) {
                MyLog.e(TAG, "UploadPicHelper onFail ");
                // Only the grid entry is removed; the failed picture never reached
                // uploadImgUrlList.
                if (uploadImgList.contains(oldFigure)) {
                    uploadImgList.remove(oldFigure);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

        //图片添加后滑动到页面底部
        scrollLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout.fullScroll(ScrollView.FOCUS_DOWN);
                scrollLayout.clearFocus();
            }
        }, 500);

    }

    /**
     * Sends the review after full validation, showing a loading indicator until the callback
     * returns.
     */
    private void sendRequest() {
        if (!checkPublishVerdict(true)) {
            return;
        }

        loadingUtils.showLoading(this, true);
        ReviewPublishBean publishBean = getReviewData();

        if (reviewSendModule == null) {
            reviewSendModule = new ReviewSendModule();
        }
        AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_uploading_hit), 1);
        // A positive evaluation id, from a loaded draft, turns the request into an update.
        boolean isUpdate = publishBean.getEvaluationId() > 0;
        reviewSendModule.sendRequest(service, 0, isUpdate, publishBean, new ReviewSendModule.SendReqCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                loadingUtils.showLoading(ReviewPublishActivity.this, false);
                // A successful send deletes the stored draft data, then opens the success screen,
                // closes this one and posts a MessageEvent.
                DBManager.instance().deleteDraftData();
                Intent intent = new Intent();
                intent.setClass(ReviewPublishActivity.this, PublishSuccessActivity.class);
                startActivity(intent);
                finish();
                EventBus.getDefault().post(new MessageEvent(true));
            }

            @Override
            public void onError(String errorMsg) {
                loadingUtils.showLoading(ReviewPublishActivity.this, false);
                AppToastMgr.shortToast(ReviewPublishActivity.this, getResources().getString(R.string.reviews_uploading_failed), 1);
                // A failed send keeps the user's work by storing the bean as a draft with the same
                // status saveDraft uses.
                publishBean.setStatusId(DRAFT_RELASE_TYPE);
                DBManager.instance().insert(publishBean);
            }
        });
    }

    /**
     * Asks for storage read and write access; only the all-granted callback opens the picker, and
     * the other callbacks do nothing.
     */
    private void checkPermission(){
        PermissionUtil.getInstance().request(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        takePicture();
                    }

                    @Override
                    public void onPermissionGranted(String... permission) {

                    }

                    @Override
                    public void onPermissionDenied(String... permission) {
                    }

                    @Override
                    public void onRationalShow(String... permission) {

                    }
                });
    }

    private void takePicture() {
        // Counts every grid entry, uploaded or still pending; with 8 entries a toast is shown
        // instead of the picker.
        if (uploadImgList.size() >= MAX_UPLOAD_IMAGE_NUM) {
            AppToastMgr.shortToast(this, getResources().getString(R.string.reviews_check_max_pics), 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(URI, "image/*");
            // The result comes back in onActivityResult under RESULT_LOAD_IMAGE.
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }

    private void selectModel() {
        // onActivityResult handles the chosen model under request code 10011.
        SelectModelActivity.invoke(this);
    }

    private void selectDetails() {
        // The chosen option index returns through onDialogClick, since this activity is the
        // listener.
        ReviewActionSheetDialog.newInstance()
                .setOnShareDialogListener(this)
                .show(getSupportFragmentManager(), "ReviewPublishActivity");
    }

    /**
     * Inflates a score card once per aspect name and caches it; later calls return the cached
     * card. The experience field gets its own watcher, so its text counts toward inputTextCount,
     * and the close button removes the card.
     */
    private LinearLayout initPerformanceItem(final String itemName) {
        LinearLayout layout = itemLayouts.get(itemName);
        if (layout == null) {
            // Inflated with no parent; the container supplies layout params when the card is
            // added.
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.score_card_layout, null);
            TextView itemNameView = layout.findViewById(R.id.score_text_view);
            itemNameView.setText(itemName);
            EditText scoreEdit = layout.findViewById(R.id.score_edit_view);
            scoreEdit.addTextChangedListener(new ReviewTextWatcher(scoreEdit));
            ImageView closeView = layout.findViewById(R.id.score_close_view);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPerformanceLayout(itemName, true);
                }
            });
            itemLayouts.put(itemName, layout);
        }
        return layout;
    }

    /**
     * 是性能项选中相关操作
     * @param itemName 性能项名称
     * @param isRemove 是否删除该项，true 是
     */
    private void checkPerformanceLayout(final String itemName, boolean isRemove) {
        // Attaches the named card if it is not in the container yet, and scrolls to it. If it is
        // already attached, isRemove true clears its text and rating, hides it and detaches it,
        // while false returns at once. Finally the container is hidden when no cards remain.
        initPerformanceItem(itemName);
        final LinearLayout itemLayout = itemLayouts.get(itemName);
        if (itemLayout == null) {
            return;
        }
        boolean isAdd = false;
        int childCount = scoreCardContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                if (scoreCardContainer.getChildAt(i).equals(itemLayout)) {
                    isAdd = true;
                    break;
                }
            }
        }

        EditText scoreEdit = itemLayout.findViewById(R.id.score_edit_view);
        ScaleRatingBar ratingBar = itemLayout.findViewById(R.id.scale_rating_bar);

        if (isAdd) {
            if (isRemove) {
                // Clearing the text also runs the card's watcher, taking its characters out of
                // inputTextCount.
                scoreEdit.setText("");
                ratingBar.setRating(0);
                itemLayout.setVisibility(View.GONE);
                scoreCardContainer.removeView(itemLayout);
            } else {
                // Returning here also skips the container visibility update below, which is
                // unchanged anyway.
                return;
            }
        } else {
            itemLayout.setTag(itemName);
            itemLayout.setVisibility(View.VISIBLE);
            scoreCardContainer.addView(itemLayout);

            //新增评分项后滑动到该项位置
            scrollLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after a delay so the new card has a measured height; the target is its
                    // height plus 20 px above the detail rating layout.
                    scrollLayout.scrollTo(0, detailRatingLayout.getTop() - itemLayout.getHeight() - 20);
                    scrollLayout.clearFocus();
                }
            }, 500);
        }

        MyLog.d(TAG, "checkPerformanceItem childCount:" + childCount);
        if (scoreCardContainer.getChildCount() == 0) {
            scoreCardContainer.setVisibility(View.GONE);
        } else {
            scoreCardContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取性能项评分
     * @param itemName 性能项名称
     */
    private float getPerformanceScore(String itemName) {
        // Returns 0 when the card was never created or has no rating bar, which
        // checkPublishVerdict treats as not rated.
        LinearLayout layout = itemLayouts.get(itemName);
        if (layout == null) {
            return 0;
        }
        ScaleRatingBar ratingBar = layout.findViewById(R.id.scale_rating_bar);
        if (ratingBar != null) {
            return ratingBar.getRating();
        }
        return 0;
    }

    /**
     * 获取性能项体验内容
     * @param itemName 性能项名称
     */
    private String getPerformanceContent(String itemName) {
        // Returns "" when the card or its edit text is missing.
        LinearLayout layout = itemLayouts.get(itemName);
        if (layout == null) {
            return "";
        }
        EditText editText = layout.findViewById(R.id.score_edit_view);
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }

    /**
     * Maps the character count and whether any picture finished uploading to a level. Below 50
     * gives N; 50 to 499 gives A, or B once at least 150 with a picture; 500 to 999 gives B, or C
     * with a picture; 1000 and up gives C, or D with a picture. For example, 200 characters with
     * one uploaded picture gives B, and without one gives A.
     */
    private ReviewLevel getRatingLevel() {
        if (inputTextCount >= 50 && inputTextCount < 500) {
            if (inputTextCount >= 150 && uploadImgUrlList.size() > 0) {
                return ReviewLevel.B;
            } else {
                return ReviewLevel.A;
            }
        } else if (inputTextCount >= 500 && inputTextCount < 1000) {
            if (uploadImgUrlList.size() > 0) {
                return ReviewLevel.C;
            } else {
                return ReviewLevel.B;
            }
        } else if (inputTextCount >= 1000) {
            if (uploadImgUrlList.size() > 0) {
                return ReviewLevel.D;
            } else {
                return ReviewLevel.C;
            }
        }
        return ReviewLevel.N;
    }

    /**
     * Builds a hint naming the characters still needed to reach the next level, and returns null
     * for N so refreshIncentiveView hides the view.
     */
    private String getRatingLevelText() {
        String hint = null;
        ReviewLevel level = getRatingLevel();
        boolean hasImage = uploadImgUrlList.size() > 0;
        switch (level) {
            case A:
                if (hasImage) {
                    // Level A with a picture means fewer than 150 characters; at 120 the hint asks
                    // for 30 more.
                    hint = String.format(getString(R.string.review_excitation_hint),
                            150 - inputTextCount, getString(ReviewLevel.A.resId));
                } else {
                    // Level A without a picture needs 500 for B; at 120 it asks for 380 more.
                    hint = String.format(getString(R.string.review_excitation_hint2),
                            500 - inputTextCount, getString(ReviewLevel.A.resId));
                }
                break;
            case B:
                if (hasImage) {
                    // Level B with a picture covers 150 to 499 characters, and 1000 more-or-less
                    // is not the next step here: C starts at 500, hence 500 minus the count.
                    hint = String.format(getString(R.string.review_excitation_hint),
                            500 - inputTextCount, getString(ReviewLevel.B.resId));
                } else {
                    // Level B without a picture covers 500 to 999, and C then needs 1000
                    // characters.
                    hint = String.format(getString(R.string.review_excitation_hint2),
                            1000 - inputTextCount, getString(ReviewLevel.B.resId));
                }
                break;
            case C:
                if (hasImage) {
                    hint = String.format(getString(R.string.review_excitation_hint),
                            1000 - inputTextCount, getString(ReviewLevel.C.resId));
                } else {
                    // Level C without a picture already has at least 1000 characters, so the hint
                    // carries no count, only the level name.
                    hint = String.format(getString(R.string.review_excitation_hint3),
                            getString(ReviewLevel.C.resId));
                }
                break;
            case D:
                hint = getString(R.string.review_superb_hint);
                break;
            default:
                break;
        }
        return hint;
    }

    private void refreshProcConsTextHtml(TextView textView, int num) {
        // The message shows the required minimum, not the current count, and is colored red.
        String html = String.format(getString(R.string.reviews_less_char_hint), MIN_PRPC_CROS_NUM);
        textView.setTextColor(Color.RED);
        textView.setText(html);
    }

    private void refreshIncentiveView() {
        String hint = getRatingLevelText();
        if (!TextUtils.isEmpty(hint)) {
            // Parsed as HTML, so the hint strings may contain markup.
            encouragingView.setText(Html.fromHtml(hint));
            encouragingView.setVisibility(View.VISIBLE);
        } else {
            encouragingView.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @return 是否需要保存草稿，true 是
     */
    private boolean handleBack() {
        // Refreshes the fields without validating, then offers to save a draft only when title,
        // pros, cons and a positive brand id are all present. Returns true when the dialog is
        // shown, so callers skip their normal close.
        boolean isNeedSaveDraft = false;
        checkPublishVerdict(false); //仅用于对页面数据的刷新
        if (!TextUtils.isEmpty(titleContent) && !TextUtils.isEmpty(prosContent)
                && !TextUtils.isEmpty(consContent) && brandId > 0) {
            isNeedSaveDraft = true;
        }
        if (isNeedSaveDraft) {
            if (backConfirmDialog == null) {
                backConfirmDialog = new DeleteConfirmDialog(this);
            }
            // The dialog is created once and reused; the hint and listeners are set again on each
            // back press.
            backConfirmDialog.showDialog();
            backConfirmDialog.setHint(getResources().getString(R.string.reviews_save_draft_hint));
            backConfirmDialog.setConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmComment() {
                    // Saving closes the screen and posts a MessageEvent, like a successful send.
                    saveDraft();
                    finish();
                    EventBus.getDefault().post(new MessageEvent(true));
                }
            });
            // Cancel dismisses the dialog only for a new review; when editing a loaded draft this
            // listener does not dismiss it.
            backConfirmDialog.setCancelListener(() -> {
                if (dataBean == null) {
                    backConfirmDialog.dismiss();
                }
            });
        }
        return isNeedSaveDraft;
    }

    @Override
    public void onBackPressed() {
        // Without a draft prompt the normal back behaviour runs.
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the bound views' clicks; the overall block's close shares the id score_close_view
        // with the card close buttons, but those cards use their own listeners.
        switch (v.getId()) {
            case R.id.ib_back_view:
                if (!handleBack()) {
                    finish();
                }
                break;
            case R.id.tv_send_text:
                sendRequest();
                break;
            case R.id.iv_take_picture:
            case R.id.take_picture_layout:
                checkPermission();
                break;
            case R.id.iv_choose_car:
                selectModel();
                break;
            case R.id.iv_pick_reason_close:
                pickReasonLayout.setVisibility(View.GONE);
                break;
            case R.id.score_close_view:
                overallRatingLayout.setVisibility(View.GONE);
                break;
            case R.id.detail_rating_layout:
                selectDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogClick(int index) {
        // Index 0 shows the purchase reason block, 1 the overall rating block, and 2 to 9 add one
        // aspect card each.
        MyLog.e(TAG, "onDialogClick index:" + index);
        switch (index) {
            case 0:
                if (pickReasonLayout.getVisibility() != View.VISIBLE) {
                    pickReasonLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (overallRatingLayout.getVisibility() != View.VISIBLE) {
                    overallRatingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                checkPerformanceLayout(getResources().getString(R.string.item_space), false);
                break;
            case 3:
                checkPerformanceLayout(getResources().getString(R.string.item_power), false);
                break;
            case 4:
                checkPerformanceLayout(getResources().getString(R.string.item_control), false);
                break;
            case 5:
                checkPerformanceLayout(getResources().getString(R.string.item_fuel_consumption), false);
                break;
            case 6:
                checkPerformanceLayout(getResources().getString(R.string.item_comfort), false);
                break;
            case 7:
                checkPerformanceLayout(getResources().getString(R.string.item_exterior), false);
                break;
            case 8:
                checkPerformanceLayout(getResources().getString(R.string.item_interior), false);
                break;
            case 9:
                checkPerformanceLayout(getResources().getString(R.string.item_value_of_money), false);

                //名称过长时缩小星级间距
                String itemName = getResources().getString(R.string.item_value_of_money);
                // A localized value-for-money name longer than 25 characters gets tighter 2.5 dp
                // star spacing; the card exists because the call above just created it.
                if (itemName.length() > 25) {
                    LinearLayout layout = itemLayouts.get(itemName);
                    ScaleRatingBar ratingSpace = layout.findViewById(R.id.scale_rating_bar);
                    ratingSpace.setStarPadding((int) Utils.dp2px(getResources(), 2.5f));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e(TAG, "onActivityResult resultCode:" + resultCode);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_LOAD_IMAGE:
                    Uri selectedimg = data.getData();
                    if (null != selectedimg) {
                        uploadImage(selectedimg);
                    }
                    break;
                // A model pick is used only when the make, model and trim ids are all non-empty.
                case 10011: //车型选择结果
                    SelectModelBean modelBean = (SelectModelBean) data.getSerializableExtra("data");
                    if (modelBean == null) {
                        break;
                    }

                    if (TextUtils.isEmpty(modelBean.getMakeId())
                            || TextUtils.isEmpty(modelBean.getModelId())
                            || TextUtils.isEmpty(modelBean.getTrimId())) {
                        break;
                    }
                    // Joins make, year and trim with single spaces, so a missing year leaves a
                    // double space: make "M", no year, trim "T" gives "M  T".
                    carDescText = String.format("%s %s %s",
                            modelBean.getMakeName(),
                            TextUtils.isEmpty(modelBean.getYearName()) ? "" : modelBean.getYearName(),
                            !TextUtils.isEmpty(modelBean.getTrimName()) ? modelBean.getTrimName() : "");
                    cardCardTextView.setText(carDescText);

                    if (carCardLayout.getVisibility() != View.VISIBLE) {
                        carCardLayout.setVisibility(View.VISIBLE);
                    }
                    carPic = modelBean.getLogo();
                    GlideLoadUtils.getInstance().glideLoad(mContext, carPic, cardCardPicView);
                    // Ids are parsed in order; a non-numeric id stops parsing there, leaving that
                    // id and the ones after it at their earlier values while the text and logo
                    // have already changed.
                    try {
                        brandId = Integer.parseInt(modelBean.getMakeId());
                        seriesId = Integer.parseInt(modelBean.getModelId());
                        subSeriesId = Integer.parseInt(modelBean.getTrimId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns no analytics event for this screen.
        return null;
    }

    /**
     * Keeps inputTextCount equal to the sum of non-space lengths over all watched fields by
     * subtracting a field's old count before each change and adding its new count after. For
     * example, changing "ab c" to "ab cd" subtracts 3 and adds 4, a net +1.
     */
    class ReviewTextWatcher implements TextWatcher {
        private EditText editTextView;
        public ReviewTextWatcher(EditText v) {
            editTextView = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Uses the whole field's text, not only the changed span, which is what keeps the
            // subtract-then-add bookkeeping balanced.
            int num = TextUtils.isEmpty(s.toString()) ? 0 : s.toString().replaceAll(" ", "").length();
            MyLog.d(TAG, "beforeTextChanged inputTextCount:" + inputTextCount + " num:" + num);
            inputTextCount -= num;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            int num = s.toString().replaceAll(" ", "").length();
            inputTextCount += num;
            MyLog.d(TAG, "afterTextChanged inputTextCount:" + inputTextCount + " num:" + num);

            // The pros and cons hints are live-updated only after a failed send has shown them;
            // while hidden they stay hidden as the user types.
            if (editTextView == prosContentView && prosHintView.getVisibility() == View.VISIBLE) {
                if (num < MIN_PRPC_CROS_NUM) {
                    prosHintView.setVisibility(View.VISIBLE);
                    refreshProcConsTextHtml(prosHintView, num);
                } else {
                    prosHintView.setVisibility(View.GONE);
                }

            } else if (editTextView == consContentView && crosHintView.getVisibility() == View.VISIBLE) {
                if (num < MIN_PRPC_CROS_NUM) {
                    crosHintView.setVisibility(View.VISIBLE);
                    refreshProcConsTextHtml(crosHintView, num);
                } else {
                    crosHintView.setVisibility(View.GONE);
                }
            }
            // Every edit in any watched field recomputes the encouragement hint from the new
            // total.
            refreshIncentiveView();
        }
    }

}
