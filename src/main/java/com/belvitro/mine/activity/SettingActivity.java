/*
 * Settings screen that shows the current image-cache size and language label, and routes each
 * row's click to another screen or action. Clearing the cache and logging out both go through a
 * confirmation dialog first. A language choice is matched against localized names and applied
 * through MultiLanguages. Only when that succeeds does changeLan persist a flag, post an event
 * chosen by the running package name, and after a short delay reopen the matching main screen and
 * finish this one.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.languagelibrary.language.MultiLanguages;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.UIEvent;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.mine.dialog.LanguageSetDialog;
import com.belvitro.mine.update.ApkUpdateUtils;

import java.util.Locale;

public class SettingActivity extends BaseActivity {

    private TextView cacheTv;
    private TextView tvLanguage;
    /**
     * Compared with the running package name in changeLan to choose which event to post and which
     * main screen to open; NAME is the other accepted value.
     */
    private static String MERCHANT_NAME = "com.belvitro.flashshop.merchant";
    private static String NAME = "com.belvitro.flashshop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_setting);
        cacheTv = findViewById(R.id.setting_cacheTv);
        // Shows the size string from ImageLoader; clearCache refreshes it the same way once
        // clearing finishes.
        cacheTv.setText(ImageLoader.getCacheSize(this));
        tvLanguage = findViewById(R.id.tv_language);
        // language_type resolves for the current locale, so the label names whichever language the
        // app is running in.
        String language = getString(R.string.language_type);
        tvLanguage.setText(language);
    }

    public void accountAndSecurity(View view) {
        startActivity(new Intent(this, AccountAndSecurityActivity.class));
    }

    public void clearCache(View view) {
        showConfirmDialog(getString(R.string.mine_clear_cache_tip), new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // The refresh runs inside the callback passed to clearCache, so the displayed size
                // is read only after clearing reports done.
                ImageLoader.clearCache(SettingActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.mine_clear_done);
                        cacheTv.setText(ImageLoader.getCacheSize(SettingActivity.this));
                    }
                });
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    public void checkUpdate(View view) {
        ApkUpdateUtils.checkUpdate(this, true);
    }

    public void aboutBox(View view) {
        startActivity(new Intent(this, AboutBoxActivity.class));
    }

    public void suggestAndFeedback(View view) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    public void switchAccount(View view) {
        startActivity(new Intent(this, SwitchAccountActivity.class));
    }

    public void selectlag(View view) {
        LanguageSetDialog dialog = new LanguageSetDialog(this);
        dialog.setOnLanguageSelectListener(new LanguageSetDialog.OnLanguageSelectListener() {
            @Override
            public void onLanguageSelected(String language) {
                // Stays false when the chosen string matches none of the three localized names or
                // when setAppLanguage reports failure; changeLan then does nothing.
                boolean isSet = false;
                // The dialog passes a display name, so it is compared against the names in the
                // current locale's resources; Indonesian uses an explicit in/ID locale.
                if (language.equals(mActivity.getString(R.string.simplified_chinese))) {
                    isSet = MultiLanguages.setAppLanguage(SettingActivity.this, Locale.CHINA);
                } else if (language.equals(mActivity.getString(R.string.indonesian))) {
                    isSet = MultiLanguages.setAppLanguage(SettingActivity.this, new Locale("in", "ID"));
                } else if (language.equals(mActivity.getString(R.string.english))) {
                    isSet = MultiLanguages.setAppLanguage(SettingActivity.this, Locale.ENGLISH);
                }
                changeLan(isSet);
            }
        });
        dialog.show();
    }

    public void changeLan(boolean isSet) {
            if (isSet) {
                // Records that a language was chosen explicitly before the screens are rebuilt.
                SharedPreferencesUtils.getInstance().saveLanguage(true);
                String packageName = mActivity.getPackageName();
                // Only the two known package names get an event; any other package posts nothing
                // here.
                if (packageName.equals(MERCHANT_NAME)) {
                    new IMEvent(9).post();
                } else if (packageName.equals(NAME)) {
                    new UIEvent(3).post();
                }
                // cacheTv only supplies a UI-thread handler; the runnable runs 100 ms later, after
                // the events above have been posted.
                cacheTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (packageName.equals(MERCHANT_NAME)) {
                            ActivityRouter.toMerchantMain();
                        } else if (packageName.equals(NAME)) {
                            ActivityRouter.toMain();
                        }
                        // Reached for every package, so an unmatched package closes this screen
                        // without opening a main screen.
                        finish();
                    }
                }, 100);
            }
    }

    public void logout(View view) {
        showConfirmDialog(getString(R.string.sure_you_want_to_log_out), getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // User data is cleared and every open activity is closed before the IM event is
                // posted and the login screen is started from this context.
                UserManager.getInstance().logOut();
                AppManager.getInstance().killAllActivity();
                new IMEvent(2).post();
                startActivity(new Intent(SettingActivity.this, LoginByPhoneActivity.class));
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }
}
