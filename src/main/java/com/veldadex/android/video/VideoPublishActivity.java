/*
 * Collects what is needed to publish a vertical video: a 16:9 cover image, a title, a description,
 * hashtags and car models. It then hands them to MainActivity. The video and cover paths arrive
 * either as intent extras or as query parameters of a data URI. Drafts of the text, tags and
 * models are read from shared preferences at start-up and written back when the screen is left
 * through back or submit. A cover comes either from a pick-then-crop flow driven by activity
 * results or, for the incoming cover, from an in-process center crop; both write the same file in
 * the app's external files directory. The submit button only responds once the title is non-blank
 * and a cover path is set, and checkIsPost re-checks this after each title edit and cover change.
 */
package com.veldadex.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.model.view.SelectModelActivity;
import com.veldadex.android.more.view.AboutUsH5Activity;
import com.veldadex.android.news.bean.HashTagBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.video.adapter.AddHasTagAdapter;
import com.veldadex.android.video.adapter.AddModelAdapter;
import com.veldadex.android.widgets.AutoWrapTabView;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound on the cover file size: 30 × 1024 × 1024 = 31,457,280 bytes. A larger cover
     * shows a toast and is not accepted.
     */
    public static final int LIMIT_30_MB = 30 * 1024 * 1024;
    //修改标题 保存 sp 中
    public static final String VIDEO_PUBLISH_TITLE = "video_publish_title";
    /**
     * Shared-preference key for the trimmed description draft.
     */
    public static final String VIDEO_PUBLISH_DESCRIBE = "video_publish_describe";
    /**
     * Key for the selected hashtags, stored as a JSON array of hashtagId/hashtagName objects.
     */
    public static final String VIDEO_PUBLISH_TAG = "video_publish_tag";
    /**
     * Key for the selected models, stored as the JSON array that modelBeanToJson produces.
     */
    public static final String VIDEO_PUBLISH_MODEL = "video_publish_model";

    public static void invoke(Context context, String videopath, String imagePath) {
        if (context != null && !TextUtils.isEmpty(videopath) && !TextUtils.isEmpty(imagePath)) {
            Uri uri = Uri.parse("yesauto://video_publish").buildUpon().appendQueryParameter("videopath", videopath).appendQueryParameter("imagepath", imagePath).build();
            Intent intent = new Intent(context, AboutUsH5Activity.class);
            intent.putExtra("url", uri);
            context.startActivity(intent);
        }

    }

    /**
     * Passes the paths as plain extras and waits for a result under Result_VIDEO_PUBLISH. Java
     * picks this overload over the Context one whenever the argument's static type is Activity;
     * this one makes no null or empty checks.
     */
    public static void invoke(Activity context, String videopath, String imagePath) {
        Intent intent = new Intent(context, VideoPublishActivity.class);
        intent.putExtra("videopath", videopath);
        intent.putExtra("imagepath", imagePath);
        context.startActivityForResult(intent,Result_VIDEO_PUBLISH);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Page-view analytics description. onResume calls this method three times, and each call
        // builds a new entity.
        UmsParamUtil.UmsParamsEntity event = new UmsParamUtil.UmsParamsEntity();
        event.setEventId("news_upload_vertical_video_pv");
        event.setActivity("upload_vertical_video");
        event.setSource_id("20437");
        // Coordinates are sent as text only when positive. Zero or a negative value becomes "no":
        // a LONGITUDE of 0 gives "no", while 13.4 gives "13.4".
        event.setLongitude(Consts.LONGITUDE > 0 ? Consts.LONGITUDE + "" : "no");
        event.setLatitude(Consts.LATITUDE > 0 ? Consts.LATITUDE + "" : "no");
        return event;
    }

    @BindView(R.id.switch_picture_tv)
    TextView switchPictureView;
    @BindView(R.id.select_pic)
    ImageView selectPic;
    @BindView(R.id.select_layout)
    FrameLayout selectLayout;
    @BindView(R.id.edit_title)
    EditText titleEdit;
    @BindView(R.id.edit_describe)
    EditText describeEdit;
    @BindView(R.id.add_tag_title)
    TextView addTagTitle;
    @BindView(R.id.tv_commit)
    TextView commit;
    @BindView(R.id.tag_warp)
    AutoWrapTabView tagWrapTabView;
    @BindView(R.id.line_model_warp)
    AutoWrapTabView modelWrapTabView;
    @BindView(R.id.add_tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.video_scroll)
    ScrollView scrollView;
    /**
     * The video path is passed through unchanged. coverUrl is replaced by the crop file's absolute
     * path when a picked image is sent to the crop or when the incoming cover is saved after
     * cropping.
     */
    private String videoUrl, coverUrl;
    /**
     * Hashtags the user has ticked, plus those restored from the draft. Stays null until the first
     * tick or restore.
     */
    private ArrayList<HashTagBean> selectorHashTagData;
    /**
     * Selected car models shown by modelWrapTabView. Stays null until one is restored or added,
     * and is passed as-is to the adapter and to the submit intent.
     */
    private ArrayList<SelectModelBean> modelBeanData;
    /**
     * Full hashtag list from the server. The tag adapter's click positions index into this list.
     */
    private List<HashTagBean> hashTagData;
    /**
     * Request code for the gallery pick; its result is sent straight on to the crop.
     */
    public static final int RESULT_LOAD_IMAGE = 10;
    /**
     * Request code for the crop activity, which writes into cutOutFile.
     */
    public static final int RESULT_LOAD_IMAGE_CUT = 11;
    /**
     * Request code that the Activity overload of invoke starts this screen with.
     */
    public static final int Result_VIDEO_PUBLISH = 10010;
    /**
     * Cover file in the app's external files directory. cutPhoto and saveBitmap both delete and
     * recreate the same video_cover.jpg, so a new cover always overwrites the previous one.
     */
    private File cutOutFile;
    /**
     * Cover preview size in pixels, recomputed in onResume.
     */
    private double imgWidth, imgHeight;
    /**
     * Draft values read from shared preferences in initIntent. They default to empty strings and
     * are only read afterwards, never updated.
     */
    private String tagJson, title, describe,modelJson;
    //标题是否填写
    private boolean isTitleFill = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pubilsh);
        // Order matters here. Views must be bound before the listener and data steps touch them,
        // and initIntent must run before initData because initData reads the paths and drafts that
        // initIntent loads.
        ButterKnife.bind(this);
        initIntent();
        initListener();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("videopath");
        coverUrl = intent.getStringExtra("imagepath");
        // The data-URI query parameters are only consulted when the videopath extra is missing, so
        // both ways of starting the screen fill the same fields.
        if (videoUrl == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                videoUrl = uri.getQueryParameter("videopath");
                coverUrl = uri.getQueryParameter("imagepath");
            }
        }
        // The casts assume the stored values are strings. A missing key gives "", so the later
        // isEmpty checks skip restoring it.
        title = (String) AppSharePreferenceMgr.get(this,VIDEO_PUBLISH_TITLE,"");
        describe = (String) AppSharePreferenceMgr.get(this,VIDEO_PUBLISH_DESCRIBE,"");
        tagJson = (String) AppSharePreferenceMgr.get(this,VIDEO_PUBLISH_TAG,"");
        modelJson = (String) AppSharePreferenceMgr.get(this,VIDEO_PUBLISH_MODEL,"");
    }

    private void initListener() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank titles don't count: "   " trims to empty, so isTitleFill stays false and
                // submit stays disabled.
                isTitleFill = (!TextUtils.isEmpty(s)) && (!TextUtils.isEmpty(s.toString().trim()));
                checkIsPost();
            }
        });
    }

    private void initData() {
        // Starts the asynchronous hashtag request first. The tag draft is restored only when that
        // request succeeds, while models, title and description are restored right away.
        getTag();
        if (!TextUtils.isEmpty(modelJson)) {
            if (modelBeanData == null) {
                modelBeanData = new ArrayList<>();
            }
            ArrayList<SelectModelBean> selectModelBeans = modeJsonToBean(modelJson);
            modelBeanData.addAll(selectModelBeans);
        }
        // The adapter is set even when no models were restored; in that case it receives null.
        modelWrapTabView.setAdapter(createAddModelAdapter(modelBeanData));
        if (!TextUtils.isEmpty(title)) {
            // setText fires the title watcher, so a restored title sets isTitleFill and runs
            // checkIsPost before the cover handling below.
            titleEdit.setText(title);
        }
        if (!TextUtils.isEmpty(describe)) {
            describeEdit.setText(describe);
        }
        // The incoming cover is decoded, cropped to 16:9 around its vertical center and written to
        // cutOutFile. On a successful write, saveBitmap points coverUrl at that file.
        if (coverUrl != null) {
            Bitmap faceBitmap = loadBitmap(coverUrl);
            saveBitmap(centerRectangleBitmap(faceBitmap));
            // An oversized cover returns early. The switch-picture label stays hidden, and the
            // submit state stays as the title watcher last set it.
            if (cutOutFile != null && cutOutFile.length() > LIMIT_30_MB) {
                AppToastMgr.shortToast(this, getResources().getString(R.string.cover_big_toast), 1);
                return;
            }
            // Zero padding and CENTER_CROP make the preview fill the 16:9 frame sized in onResume.
            selectPic.setPadding(0, 0, 0, 0);
            selectPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            switchPictureView.setVisibility(View.VISIBLE);
            checkIsPost();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts on every resume, not only on the first start.
        UmsHelper.pvBegin(App.getContext(), getUmsEvent().getEventId(), getUmsEvent().getActivity(), UmsParamUtil.getParams(getUmsEvent()));
        // Preview width is the screen width minus 215 dp, and height is width × 9 / 16. For
        // example, if the screen is 1080 px and 215 dp is 645 px, the frame is 435 × 244 after the
        // int casts.
        imgWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 215);
        imgHeight = imgWidth / (16.0 / 9.0);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) imgWidth, (int) imgHeight);
        // Only the left margin is set, to 24 dp; the other margins are zero.
        linearParams.setMargins(ScreenUtils.dpToPxInt(this, 24),0,0,0);
        selectLayout.setLayoutParams(linearParams);
    }


    @Override
    protected void onStop() {
        // The soft keyboard is hidden every time the screen stops, whichever way it is left.
        hideKeyBoard();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_commit, R.id.select_pic, R.id.switch_picture_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back saves the draft before finishing, so reopening the screen restores the
                // title, description, tags and models.
                saveData();
                hideKeyBoard();
                finish();
                break;
            case R.id.tv_commit:
                hideKeyBoard();
                // Submit also saves the draft, so the same values come back the next time this
                // screen opens.
                saveData();
                // This intent is never started. It is posted on the default EventBus as a payload
                // carrying the paths, trimmed texts and selected tags and models, for any
                // subscriber to Intent events. A separate plain intent then brings MainActivity
                // forward.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("videopath", videoUrl);
                intent.putExtra("imagepath", coverUrl);
                intent.putExtra("title", titleEdit.getText().toString().trim());
                intent.putExtra("describe", describeEdit.getText().toString().trim());
                intent.putParcelableArrayListExtra("has_tag_bean", selectorHashTagData);
                intent.putParcelableArrayListExtra("add_model_bean", modelBeanData);
                EventBus.getDefault().post(intent);
                startActivity(new Intent(this,MainActivity.class));
                finish();
                // The click event is logged after finish(). finish only schedules the teardown, so
                // this code still runs.
                UmsParamUtil.UmsParamsEntity commitUmsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                commitUmsParamsEntity.setSource_id("20437");
                commitUmsParamsEntity.setLongitude(Consts.LONGITUDE > 0 ? Consts.LONGITUDE + "" : "no");
                commitUmsParamsEntity.setLatitude(Consts.LATITUDE > 0 ? Consts.LATITUDE + "" : "no");
                UmsHelper.onEvent(this
                        , "news_upload_vertical_video_post_click"
                        , "upload_vertical_video"
                        , UmsParamUtil.getParams(commitUmsParamsEntity));
                break;
            case R.id.select_pic:
            // Both the preview and its switch label go through the permission check and then the
            // gallery pick.
            case R.id.switch_picture_tv:
                checkPermission();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                // The picked image URI goes straight to the crop step; data is read without a null
                // check.
                cutPhoto(data.getData());
            } else if (requestCode == RESULT_LOAD_IMAGE_CUT) {
                // cutPhoto set coverUrl to the crop file's path before the crop started, so here
                // it names the freshly cropped file.
                if (coverUrl != null) {
                    if (cutOutFile.length() > LIMIT_30_MB) {
                        AppToastMgr.shortToast(this, getResources().getString(R.string.cover_big_toast), 1);
                        return;
                    }
                    selectPic.setPadding(0, 0, 0, 0);
                    selectPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    try {
                        // If opening the cover through the content resolver throws
                        // FileNotFoundException, the catch shows the image through setImageURI
                        // instead.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(coverUrl)));
                        selectPic.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        // Clearing the URI first forces ImageView to reload. setImageURI ignores a
                        // URI equal to the current one, and every crop overwrites the same file.
                        selectPic.setImageURI(null);
                        selectPic.setImageURI(Uri.parse(coverUrl));
                    }
                    selectPic.invalidate();
                    switchPictureView.setVisibility(View.VISIBLE);
                    checkIsPost();
                }
            } else if (requestCode == 10011) {
                SelectModelBean modelBean = (SelectModelBean) data.getSerializableExtra("data");
                if (modelBean != null && !TextUtils.isEmpty(modelBean.getMakeId()) && !TextUtils.isEmpty(modelBean.getModelId()) && !TextUtils.isEmpty(modelBean.getTrimId())) {
                    if (modelBeanData == null) {
                        modelBeanData = new ArrayList<>();
                    }
                    String modelDescription;
                    // Worked example: make "A", model "B" and trim "C" give "A,B,C" in German and
                    // "A,C" otherwise. A blank model or trim name leaves an empty slot, as in
                    // "A,,C".
                    if (TextUtils.equals(Language.LANGUAGE_DE.getLanguage(), LanguageUtil.getLanguageType())) {
                        //德语展示品牌、车系和车型
                        modelDescription = String.format("%s,%s,%s", modelBean.getMakeName(), TextUtils.isEmpty(modelBean.getModelName()) ? "" : modelBean.getModelName(), TextUtils.isEmpty(modelBean.getTrimName()) ? "" : modelBean.getTrimName());
                    } else {
                        //其他语言展示品牌和车型
                        modelDescription = String.format("%s,%s", modelBean.getMakeName(), TextUtils.isEmpty(modelBean.getTrimName()) ? "" : modelBean.getTrimName());
                    }
                    modelBean.setModelDescription(modelDescription);
                    // Duplicates are found by description text alone. Outside German, two picks
                    // with the same make and trim but different models produce the same text, so
                    // the second is rejected with a toast.
                    for (int i =0;i <modelBeanData.size(); i++) {
                        if (modelBeanData.get(i).getModelDescription().equals(modelDescription))  {
                            AppToastMgr.shortToast(this, getResources().getString(R.string.model_selected), 1);
                            return;
                        }
                    }

                    modelBeanData.add(modelBean);
                    // The adapter is rebuilt rather than notified. The posted scroll then runs
                    // after layout, so the list is already its new height when the view jumps to
                    // the bottom.
                    modelWrapTabView.setAdapter(createAddModelAdapter(modelBeanData));
                    if (modelBeanData != null && modelBeanData.size() > 0) {
                        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

                    }
                }
            }
        }
    }

    private void checkIsPost() {
        // Enabling reattaches onClick. Disabling sets a null listener, which replaces the
        // ButterKnife binding, so taps on the grey button do nothing.
        if (isTitleFill && (coverUrl != null && !TextUtils.isEmpty(coverUrl))) {
            if (commit != null) {
                commit.setBackground(getResources().getDrawable(R.drawable.video_publish_bottom_selector_bg));
                commit.setTextColor(getResources().getColor(R.color.color_white));
                commit.setOnClickListener(this::onClick);
            }
        } else {
            if (commit != null) {
                commit.setBackground(getResources().getDrawable(R.drawable.video_publish_bottom_un_selector_bg));
                commit.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                commit.setOnClickListener(null);
            }
        }
    }

    private void checkPermission() {
        // Both storage permissions are requested. Only the no-argument granted callback opens the
        // gallery; denial and rationale leave the screen unchanged.
        PermissionUtil.getInstance().request(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionResultCallBack() {
            @Override
            public void onRationalShow(String... permissions) {

            }

            @Override
            public void onPermissionGranted() {
                takePicture();
            }

            @Override
            public void onPermissionDenied(String... permissions) {

            }

            @Override
            public void onPermissionGranted(String... permissions) {

            }
        });
    }

    private void takePicture() {
        // Picks from external image media, limited to image MIME types. The result comes back
        // under RESULT_LOAD_IMAGE.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                null);
        i.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    private void cutPhoto(Uri uri) {
        // The crop target is recreated empty before the crop runs, so the crop app writes a fresh
        // file. A failed createNewFile is only logged.
        cutOutFile = new File(getExternalFilesDir(""), "video_cover.jpg");
        if (cutOutFile.exists()) {
            cutOutFile.delete();
        }
        try {
            cutOutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 16:9 crop scaled to 320 × 180 pixels, the same aspect as the preview frame.
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);

        Uri outputUri = null;
        // From Android N on, file URIs cannot be handed to other apps, so the output goes through
        // this app's FileProvider authority (package name plus ".fileprovider") with read and
        // write grants. The ClipData copy makes those grant flags cover the output URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String authority = getPackageName() + ".fileprovider";
            outputUri = FileProvider.getUriForFile(this, authority, cutOutFile);
            intent.setClipData(ClipData.newRawUri("output", outputUri));
        } else {
            // Older versions receive a plain file URI built from the path.
            outputUri = Uri.parse("file:///" + cutOutFile.getPath());
        }
        // coverUrl points at the crop file before the crop finishes, and the RESULT_LOAD_IMAGE_CUT
        // branch of onActivityResult relies on this.
        coverUrl = cutOutFile.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // return-data false asks for the result in the output URI rather than as a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, RESULT_LOAD_IMAGE_CUT);
    }


    private void getTag() {
        // Fetches the hashtag list with show_type 2, biz_type 2 and the user's token.
        RxHttp.get("operation-tools/hashTag/query_hash_tag_list")
                .baseUrl(UrlContact.BASE_URL)
                .params("show_type", "2")
                .params("biz_type", "2")
                .params("user_token", Consts.USER_TOKEN)
                .execute(new SimpleCallBack<List<HashTagBean>>() {
                    @Override
                    public void onSuccess(List<HashTagBean> data) {
                        // A null or empty list, or a null tagLayout, leaves the tag section as it
                        // is.
                        if (data != null && !data.isEmpty() && tagLayout != null) {
                            tagLayout.setVisibility(View.VISIBLE);
                            hashTagData = data;
                            // The tag draft is merged only here. Each server tag whose id equals a
                            // restored tag's id is marked with setIsSelector(1); for example,
                            // restored ids {3, 7} against server ids {1, 3, 5} mark only tag 3.
                            if (!TextUtils.isEmpty(tagJson)) {
                                if (selectorHashTagData == null) {
                                    selectorHashTagData = new ArrayList<>();
                                }
                                ArrayList<HashTagBean> hashTagBeans = tagJsonToBean(tagJson);
                                selectorHashTagData.addAll(hashTagBeans);

                                for (int i = 0; i < hashTagData.size(); i++) {
                                    for (int j = 0; j < selectorHashTagData.size(); j++) {
                                        if (hashTagData.get(i).getHash_tag_id() == selectorHashTagData.get(j).getHash_tag_id()) {
                                            hashTagData.get(i).setIsSelector(1);
                                        }

                                    }
                                }
                            }
                            tagWrapTabView.setAdapter(createTagAdapter(hashTagData));
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any error hides the whole tag section.
                        tagLayout.setVisibility(View.GONE);
                    }
                });

    }

    private AddHasTagAdapter createTagAdapter(List<HashTagBean> tagData) {
        AddHasTagAdapter tagAdapter = new AddHasTagAdapter(tagData, this);
        // An empty list hides the tag section and returns an adapter with no click handling and no
        // gaps set.
        if (tagData.size() <= 0) {
            tagLayout.setVisibility(View.GONE);
            return tagAdapter;
        }
        // The click position indexes hashTagData, so the adapter must have been built from that
        // same list. A tick adds the server bean and an untick removes it by equals.
        tagAdapter.setOnItemClickListener((parent, view, isChecked, position) -> {
            HashTagBean hashTagBean = hashTagData.get(position);
            if (selectorHashTagData == null) {
                selectorHashTagData = new ArrayList<>();
            }
            if (isChecked.isChecked()) {
                selectorHashTagData.add(hashTagBean);
            } else {
                selectorHashTagData.remove(hashTagBean);
            }
        });
        // Sets 20 dp horizontal and vertical gaps between tag items.
        tagWrapTabView.setGash(AutoWrapTabView.GashTYpe.HORIZONTAL, (int) ScreenUtils.dpToPx(this, 20));
        tagWrapTabView.setGash(AutoWrapTabView.GashTYpe.VERTICAL, (int) ScreenUtils.dpToPx(this, 20));
        return tagAdapter;
    }

    private AddModelAdapter createAddModelAdapter(List<SelectModelBean> modelBeanData) {
        AddModelAdapter addModelAdapter = new AddModelAdapter(modelBeanData, this);
        // The listener decides by position and reads the field rather than the parameter. With no
        // list, or a position at or past the list's size, it opens the model picker; any other
        // position removes that model.
        addModelAdapter.setOnItemClickListener((parent, view, isChecked, position) -> {
            if (this.modelBeanData == null || position >= this.modelBeanData.size()) {
                SelectModelActivity.invoke(this, getResources().getString(R.string.select_model), false);
            } else {
                this.modelBeanData.remove(position);
                // Removal rebuilds the adapter by calling this method again, which installs a
                // fresh listener tied to the updated list.
                modelWrapTabView.setAdapter(createAddModelAdapter(this.modelBeanData));
                if (this.modelBeanData != null && this.modelBeanData.size() > 0) {
                    scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

                }
            }
        });
        modelWrapTabView.setGash(AutoWrapTabView.GashTYpe.HORIZONTAL, (int) ScreenUtils.dpToPx(this, 20));
        modelWrapTabView.setGash(AutoWrapTabView.GashTYpe.VERTICAL, (int) ScreenUtils.dpToPx(this, 20));
        return addModelAdapter;
    }

    private void saveData() {
        // Texts are stored trimmed. A null tag or model list is saved as "[]", which overwrites
        // any earlier draft.
        AppSharePreferenceMgr.put(this,VIDEO_PUBLISH_TITLE, titleEdit.getText().toString().trim());
        AppSharePreferenceMgr.put(this,VIDEO_PUBLISH_DESCRIBE, describeEdit.getText().toString().trim());
        JSONArray tagArray = hasTagBeanToJson(selectorHashTagData);
        AppSharePreferenceMgr.put(this,VIDEO_PUBLISH_TAG, tagArray.toString());
        JSONArray model = modelBeanToJson(modelBeanData);
        AppSharePreferenceMgr.put(this,VIDEO_PUBLISH_MODEL, model.toString());
    }

    /**
     * Reads the format written by hasTagBeanToJson. A JSON error stops parsing and returns the
     * beans read so far, and a missing id becomes 0 through optInt.
     */
    private ArrayList<HashTagBean> tagJsonToBean(String json) {
        ArrayList<HashTagBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                HashTagBean hashTagBean = new HashTagBean();
                hashTagBean.setHash_tag_id(array.getJSONObject(i).optInt("hashtagId"));
                hashTagBean.setTag_name(array.getJSONObject(i).optString("hashtagName"));
                beans.add(hashTagBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;

    }
    /**
     * Serialises models into the draft format that modeJsonToBean reads back. Make, model and trim
     * map to the brand, series and seriesSub keys, and the description goes under
     * "modeDescription". A JSONException mid-list keeps the entries already added.
     */
    public static JSONArray modelBeanToJson(ArrayList<SelectModelBean> modelBeans) {
        JSONArray model = new JSONArray();
        JSONObject jsonObject;
        if (modelBeans != null) {
            try {
                for (int i = 0; i < modelBeans.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("brandId", modelBeans.get(i).getMakeId());
                    jsonObject.put("brandName", modelBeans.get(i).getMakeName());
                    jsonObject.put("seriesId", modelBeans.get(i).getModelId());
                    jsonObject.put("seriesName", modelBeans.get(i).getModelName());
                    jsonObject.put("seriesSubId",modelBeans.get(i).getTrimId());
                    jsonObject.put("seriesSubName",modelBeans.get(i).getTrimName());
                    jsonObject.put("modeDescription",modelBeans.get(i).getModelDescription());
                    model.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }
    /**
     * Reverse of modelBeanToJson. optString turns a missing key into "", and such beans are still
     * added to the list here.
     */
    private ArrayList<SelectModelBean> modeJsonToBean(String json) {
        ArrayList<SelectModelBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                SelectModelBean tagBean = new SelectModelBean();
                tagBean.setMakeId(array.getJSONObject(i).optString("brandId"));
                tagBean.setMakeName(array.getJSONObject(i).optString("brandName"));
                tagBean.setModelId(array.getJSONObject(i).optString("seriesId"));
                tagBean.setModelName(array.getJSONObject(i).optString("seriesName"));
                tagBean.setTrimId(array.getJSONObject(i).optString("seriesSubId"));
                tagBean.setTrimName(array.getJSONObject(i).optString("seriesSubName"));
                tagBean.setModelDescription(array.getJSONObject(i).optString("modeDescription"));
                beans.add(tagBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;

    }
    /**
     * Null input yields an empty array, which saveData stores as "[]".
     */
    private JSONArray hasTagBeanToJson(ArrayList<HashTagBean> hashTagBeans) {
        JSONArray tagArray = new JSONArray();
        JSONObject jsonObject;
        if (hashTagBeans != null) {
            try {
                for (int i = 0; i < hashTagBeans.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("hashtagId", hashTagBeans.get(i).getHash_tag_id());
                    jsonObject.put("hashtagName", hashTagBeans.get(i).getTag_name());
                    tagArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tagArray;
    }
    /**
     * Crops to a band of height width × 0.5625, which is 9/16 of the width. The bitmap is first
     * scaled to a width × width square, then the middle rows are cut out. For a 1080-wide image:
     * height 607, a 1080 × 1080 square, interval (1080 − 607) / 2 = 236, so rows 236 to 842 are
     * kept.
     */
    private Bitmap centerRectangleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = (int) (width * 0.5625);
        // A width of 1 gives height 0 and returns null; any exception below also returns null.
        if (height <= 0) {
            return null;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        //获取正方形的时候需要的边值
        int squareSide = width;
        originWidth = squareSide;
        Bitmap squareBitmap = null;
        try {
            // Scaling to a square stretches or squashes the image vertically before the crop.
            squareBitmap = Bitmap.createScaledBitmap(bitmap, originWidth, originWidth,
                    true);
        } catch (Exception e) {
            return null;
        }

        // Images shorter than the target band skip the crop, and the original bitmap is returned
        // unchanged.
        if (originHeight >= height) {
            int interval = (originWidth - height) / 2;
            if (squareBitmap != null) {
                try {
                    bitmap = Bitmap.createBitmap(squareBitmap, 0, interval, originWidth, height);
                    // The square copy is released once the band has been cut from it.
                    squareBitmap.recycle();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return bitmap;
    }

    /**
     * A null bitmap, such as a failed crop, is skipped, so coverUrl keeps its previous value.
     */
    private void saveBitmap(Bitmap bitmap){
        if (bitmap == null) {
            return;
        }
        cutOutFile = new File(getExternalFilesDir(""), "video_cover.jpg");
        if (cutOutFile.exists()) {
            cutOutFile.delete();
        }
        try {
            cutOutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cutOutFile);
            // Written as PNG, which is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90 , fos);
            fos.flush();
            fos.close();
            // coverUrl is repointed at the file only after flush and close succeed. An IOException
            // leaves it unchanged.
            coverUrl = cutOutFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image and, as a side effect, shows it in the preview. On FileNotFoundException
     * the preview loads the field coverUrl instead, which is what initData passes in. The bitmap
     * is then taken from the preview's drawable when that is a BitmapDrawable, otherwise it is
     * null. The stream is closed in every case.
     */
    private Bitmap loadBitmap(String imgUrl){
        Bitmap bitmap;
        InputStream in = null;
        try {
            in = this.getContentResolver().openInputStream(Uri.parse(imgUrl));
            bitmap = BitmapFactory.decodeStream(in);
            selectPic.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            selectPic.setImageURI(Uri.parse(coverUrl));
            bitmap = (selectPic.getDrawable() instanceof BitmapDrawable)
                    ? ((BitmapDrawable) selectPic.getDrawable()).getBitmap() : null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        selectPic.invalidate();
        return  bitmap;
    }
}
