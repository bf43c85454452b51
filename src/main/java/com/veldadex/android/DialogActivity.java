/*
 * Shows one of three small prompts and, for the two that ask, stores the choice in preferences and
 * posts a ChangeAppLanguageBean on EventBus so open screens rebuild. The waiting variant only
 * listens for a LanguageUpdateEvent and closes on it or on a three-second timer, whichever comes
 * first. Only that variant registers with EventBus, and onDestroy unregisters it.
 */
package com.veldadex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.base.ChangeAppLanguageBean;
import com.veldadex.android.base.LanguageUpdateEvent;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.MultiLanguageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog-styled screen for language and region. Extra "type": 0 shows a wait message while the
 * screens are rebuilt in the new language; 1 offers the language of the located country (extra
 * "language", a {@link Language} code); 2 lets the user pick the region.
 */
public class DialogActivity extends AppCompatActivity {
    public static final int TYPE_SWITCHING = 0;
    public static final int TYPE_SUGGEST_LANGUAGE = 1;
    public static final int TYPE_PICK_REGION = 2;

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Touching outside does not dismiss. Each variant closes only through its buttons, an
        // event or the timer.
        setFinishOnTouchOutside(false);
        TextView message = findViewById(R.id.tv_dialog_message);
        TextView positive = findViewById(R.id.tv_dialog_positive);
        TextView negative = findViewById(R.id.tv_dialog_negative);
        // A missing extra falls back to the waiting variant.
        int type = getIntent().getIntExtra("type", TYPE_SWITCHING);
        if (type == TYPE_SUGGEST_LANGUAGE) {
            String language = getIntent().getStringExtra("language");
            // Any value other than the DE code, including a missing extra, is treated as GB.
            boolean de = Language.LANGUAGE_DE.getLanguage().equals(language);
            message.setText(de ? R.string.dialog_language_suggest_de : R.string.dialog_language_suggest_gb);
            positive.setText(R.string.main_country_code_dialog_yes);
            negative.setText(R.string.main_country_code_dialog_no);
            // DE maps to language type 2 and everything else to 1, matching chooseLanguage.
            positive.setOnClickListener(v -> chooseLanguage(de ? 2L : 1L));
            negative.setOnClickListener(v -> {
                // The declined code is stored, or an empty string when the extra was absent, so
                // the preference is never set to null.
                AppSharePreferenceMgr.put(this, "sp_current_country_cancel", language == null ? "" : language);
                finish();
            });
        } else if (type == TYPE_PICK_REGION) {
            message.setText(R.string.dialog_region_pick);
            positive.setText(R.string.main_country_code_dialog_uk);
            negative.setText(R.string.main_country_code_dialog_german);
            positive.setOnClickListener(v -> chooseLanguage(1L));
            negative.setOnClickListener(v -> chooseLanguage(2L));
        } else {
            message.setText(R.string.dialog_language_switching);
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.GONE);
            // Registered only in this branch, so the other two variants never receive
            // LanguageUpdateEvent.
            EventBus.getDefault().register(this);
            // Closes by itself should no screen report the rebuild.
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, 3000);
        }
    }

    /** Stores the chosen language type (1 GB, 2 DE) and asks every screen to rebuild in it. */
    private void chooseLanguage(long languageType) {
        // Any type other than 2 stores the GB code, so type 1 and unknown values behave alike.
        String country = languageType == 2L ? Language.LANGUAGE_DE.getLanguage() : Language.LANGUAGE_GB.getLanguage();
        CommSharedUtil.getInstance(this).putString("location_country", country);
        FlutterSharePreference.putLanguageType(languageType);
        // Posted even when the chosen type equals the current one, so choosing the same language
        // still triggers a rebuild.
        EventBus.getDefault().post(new ChangeAppLanguageBean(ChangeAppLanguageBean.SYSTEM, false));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageUpdate(LanguageUpdateEvent event) {
        // Runs on the main thread, like the timer, so a later timer call only repeats finish on a
        // finishing screen and has no further effect.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because only the waiting variant registered, and this keeps unregister to that
        // case.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
