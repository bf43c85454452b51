/*
 * Debug screen with two segmented selectors, one for the deploy environment (test, pre-release,
 * release) and one for the language (English, German). onCreate sets up the window, binds the five
 * option views, and registers the activity as their shared click listener. initData then reads the
 * stored deploy and language types from FlutterSharePreference and highlights the matching
 * options. Each click restyles its group and writes the matching UrlContact constant back to the
 * same preferences. Both paths use setSelectorStyle and setUnSelectorStyle, so selected and
 * unselected looks stay the same whether they come from stored values or from taps.
 */
package com.veldadex.android.test;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.StatusBarUtil;
import com.veldadex.android.common.utils.NotchAdapter;
import com.veldadex.android.constant.UrlContact;

public class DebugConfigActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.test_view)
    TextView testView;
    @BindView(R.id.pre_release_view)
    TextView preReleaseView;
    @BindView(R.id.release_view)
    TextView releaseView;
    @BindView(R.id.english_view)
    TextView englishView;
    @BindView(R.id.german_view)
    TextView germanView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_config);
        // 硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        StatusBarUtil.setStatusBarTextColor(this, true);
        // Portrait is locked on every SDK level except O, where the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        NotchAdapter.applyOfficialNotchStyle(this, 1);
        // Binding must come before the listener calls below, because the view fields are null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        testView.setOnClickListener(this);
        preReleaseView.setOnClickListener(this);
        releaseView.setOnClickListener(this);
        englishView.setOnClickListener(this);
        germanView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        //部署环境 0：测试、1：预发布、2：线上
        long deployType = FlutterSharePreference.getDeployType();
        //语言类型，1为英文，2为德文
        long languageType = FlutterSharePreference.getLanguageType();
        // The stored long is cast to int. Values other than 0, 1 and 2 match no case, so all three
        // environment views keep their layout styling.
        switch ((int) deployType) {
            case 0: {
                setSelectorStyle(testView);
                setUnSelectorStyle(preReleaseView);
                setUnSelectorStyle(releaseView);
                break;
            }
            case 1: {
                setSelectorStyle(preReleaseView);
                setUnSelectorStyle(testView);
                setUnSelectorStyle(releaseView);
                break;
            }
            case 2: {
                setSelectorStyle(releaseView);
                setUnSelectorStyle(testView);
                setUnSelectorStyle(preReleaseView);
                break;
            }
        }
        // Likewise, a language value other than 1 or 2 leaves both language views unstyled.
        switch ((int) languageType) {
            case 1: {
                setSelectorStyle(englishView);
                setUnSelectorStyle(germanView);
                break;
            }
            case 2: {
                setSelectorStyle(germanView);
                setUnSelectorStyle(englishView);
                break;
            }
        }
    }

    /**
     * The outer options of each group get the left or right rounded drawable. Any other view, such
     * as pre-release, falls to the default and gets a flat colour fill. The text turns white in
     * every case.
     */
    private void setSelectorStyle(TextView view) {
        switch (view.getId()) {
            case R.id.test_view:
            case R.id.english_view: {
                view.setBackground(getResources().getDrawable(R.drawable.blue_debug_config_left_bg));
                break;
            }
            case R.id.release_view:
            case R.id.german_view: {
                view.setBackground(getResources().getDrawable(R.drawable.blue_debug_config_right_bg));
                break;
            }
            default: {
                view.setBackgroundColor(getResources().getColor(R.color.color_1674F6));
                break;
            }
        }
        view.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * An unselected option has a transparent background and text in the selected fill colour,
     * which gives the segmented look.
     */
    private void setUnSelectorStyle(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        view.setTextColor(getResources().getColor(R.color.color_1674F6));
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights the tapped option, resets the other options in the same group,
        // and stores the matching constant. The other group is left untouched.
        switch (v.getId()) {
            case R.id.test_view: {
                setSelectorStyle(testView);
                setUnSelectorStyle(preReleaseView);
                setUnSelectorStyle(releaseView);
                FlutterSharePreference.putDeployType(UrlContact.DEPLOY_DEBUG_TYPE);
                break;
            }
            case R.id.pre_release_view: {
                setSelectorStyle(preReleaseView);
                setUnSelectorStyle(testView);
                setUnSelectorStyle(releaseView);
                FlutterSharePreference.putDeployType(UrlContact.DEPLOY_PRE_RELEASE_TYPE);

                break;
            }
            case R.id.release_view: {
                setSelectorStyle(releaseView);
                setUnSelectorStyle(testView);
                setUnSelectorStyle(preReleaseView);
                FlutterSharePreference.putDeployType(UrlContact.DEPLOY_RELEASE_TYPE);
                break;
            }
            case R.id.english_view: {
                setSelectorStyle(englishView);
                setUnSelectorStyle(germanView);
                FlutterSharePreference.putLanguageType(UrlContact.GB_TYPE);
                break;
            }
            case R.id.german_view: {
                setSelectorStyle(germanView);
                setUnSelectorStyle(englishView);
                FlutterSharePreference.putLanguageType(UrlContact.DE_TYPE);
                break;
            }
        }
    }
}
