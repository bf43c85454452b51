/*
 * Hosts the signed-in user's review pages in a SuperWebView, with a native bottom bar for saving a
 * draft or sending. The page drives the bar through onStepClick and drives back navigation through
 * onCanBack. The back key and the title-bar back button either finish directly, once a send has
 * succeeded, or ask the page through jsCanGoBack and wait for its answer. File-chooser requests
 * from the page open the system image picker. The picked image is handed back to the page in
 * onActivityResult through whichever pending callback matches the request code.
 */
package com.veldadex.android.more.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.news.bean.WebBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class MyReviewActivity extends BaseActivity implements View.OnClickListener, SuperWebView.OnStepClickListener {

    /**
     * Request code used by the openFileChooser variants; onActivityResult checks for it only below
     * API 21.
     */
    public static final int FILECHOOSER_RESULTCODE = 18;
    /**
     * Request code used by onShowFileChooser; onActivityResult checks for it only on API 21 and
     * above.
     */
    public static final int REQUEST_SELECT_FILE = 19;

    @BindView(R.id.tl_web)
    TitleLayout mTlWeb;
    @BindView(R.id.wv_web)
    SuperWebView mWvWeb;
    @BindView(R.id.tv_research_save_draft)
    TextView mTvResearchSaveDraft;
    @BindView(R.id.tv_research_send)
    TextView mTvResearchSend;
    @BindView(R.id.ll_review_send)
    LinearLayout mLlReviewSend;

    /**
     * Set only when the page reports step "200". From then on, back presses finish the activity
     * without consulting the page.
     */
    private boolean isFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_review);
        ButterKnife.bind(this);
        mTlWeb.setBackOnClickListener(this);
        mWvWeb.setStepClickListener(this);
        // Without this chrome client, file inputs on the page would not open a picker. Each path
        // stores the page's callback and starts the picker for a result.
        mWvWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier request is answered with null first, so
                // that request ends before the new one replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // The catch handles the case where no app can handle ACTION_PICK for images. The
                // stored callback is dropped and false is returned, so the page is told the
                // chooser did not open.
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                // Returning true means this activity now owns filePathCallback and must answer it
                // in onActivityResult.
                return true;
            }


            // These overloads carry no @Override. They share mUploadMessage and
            // FILECHOOSER_RESULTCODE, so a later call replaces an earlier unanswered callback.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            }
        });

        initData();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("personal_my_review_pv");
        umsParamsEntity.setActivity("my_review");
        return umsParamsEntity;
    }

    /**
     * With no network, a placeholder is shown instead of the page. Otherwise a loading indicator
     * is shown and the reviews page under Consts.WEB_BASE_URL is loaded.
     */
    private void initData() {
        if (!NetUtil.checkNetworkState(this)) {
            addPageEmpty(this, mWvWeb);
        } else {
            loadingUtils.showLoading(this, true);
            String url = Consts.WEB_BASE_URL + "my/reviews";
            mWvWeb.loadUrl(url);
        }
    }

    /**
     * The privacy link opens the privacy page. The draft and send buttons pass step numbers 1 and
     * 0 to the web view.
     */
    @OnClick({R.id.tv_privacy_policy,R.id.tv_research_save_draft, R.id.tv_research_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                startActivity(PrivacyPolicyOrTermsOfUseActivity.createIntent(this, "privacy_policy"));
                break;
            case R.id.tv_research_save_draft:
                mWvWeb.setStepNum(1);
                break;
            case R.id.tv_research_send:
                mWvWeb.setStepNum(0);
                break;
            default:
                break;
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
        // The null check covers the case where the view was never bound.
        if (mWvWeb != null) {
            mWvWeb.clearWebViewCookieCache();
        }
    }

    @Override
    public void onStepClick(WebBean.WebItem webItem) {
        String step = webItem.getId();
        if (TextUtils.equals("1", step)) {
            mLlReviewSend.setVisibility(View.VISIBLE);
            mTvResearchSend.setEnabled(false);
            mTvResearchSaveDraft.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", step)) {
            mTvResearchSend.setEnabled(false);
            mTvResearchSaveDraft.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", step)) {
            mTvResearchSend.setEnabled(true);
        } else if (TextUtils.equals("200", step)) {
            canBack();
            AppToastMgr.shortToast(App.getInstance(), getResources().getString(R.string.load_success), Toast.LENGTH_SHORT);
            mLlReviewSend.setVisibility(View.GONE);
            isFinish = true;
        } else if (TextUtils.equals("100", step)) { // 提示消息
            AppToastMgr.shortToast(App.getInstance(), webItem.getMessage(), 3);
        }
    }

    @Override
    public void onCanBack(String canBack) {
        if (TextUtils.equals("1", canBack)){
            mLlReviewSend.setVisibility(View.GONE);
            canBack();
        } else if (TextUtils.equals("null", canBack)){
            canBack();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system never finishes the activity on its
        // own. When isFinish is false, leaving happens only once the page answers through
        // onCanBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (isFinish) {
                finish();
            } else {
                mWvWeb.jsCanGoBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Steps back through web history when there is any. Otherwise it closes the activity.
     */
    private void canBack() {
        if (mWvWeb.canGoBack()) {
            mWvWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (isFinish) {
            finish();
        } else {
            mWvWeb.jsCanGoBack();
        }
    }

    /**
     * Pending single-Uri callback stored by the openFileChooser variants.
     */
    ValueCallback mUploadMessage;
    /**
     * Pending Uri-array callback stored by onShowFileChooser.
     */
    ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch depends on the platform version, not on which callback was stored.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the picker's result code and intent into the array form the
                // page expects. The callback is then cleared, so a later result cannot answer it
                // twice.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // Cancelling the picker, or getting no data back, sends null. For example,
                // RESULT_CANCELED with a non-null intent still yields null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

}
