/*
 * Walks the settings screens against TestBackend's server after loading config and logging in
 * 13800000001. It covers the update check, about, version list and notes, agreements and the page
 * they open, the forced and optional update download, the language wheel and cache clearing.
 * AccountSupport.follow takes a screen, a view id and the class expected to open, and returns that
 * screen, so the flows chain one screen into the next. Results are awaited with idleUntil or
 * explicit looper idling because the main looper is paused.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvitro.base.activity.WebActivity;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.R;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/** Settings — check for updates, about, version history, agreements, language, cache. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
        AccountSupport.login("13800000001");
    }

    @Test
    public void updatesVersionHistoryAndAgreementsFromTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the Me tab; idling the main looper lets the tab's views settle
        // before the settings entry is followed.
        main.onMyClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity setting = AccountSupport.follow(main, R.id.mine_settingView, SettingActivity.class);

        // The server's newest version is the one installed.
        setting.findViewById(R.id.setting_updateTv).performClick();
        // The update check must end in the current-version toast, waiting up to 10000 ms.
        TestBackend.idleUntil(() -> setting.getString(R.string.current_version_new_version).equals(ShadowToast.getTextOfLatestToast()), 10000);

        AboutBoxActivity about = AccountSupport.follow(setting, R.id.setting_aboutTv, AboutBoxActivity.class);
        // The two spaces between the label and the number are part of the expected text.
        assertEquals("Version  1.1.3", ((TextView) about.findViewById(R.id.tv_version2)).getText().toString());
        VersionListActivity versions = AccountSupport.follow(about, R.id.about_introducedTv, VersionListActivity.class);
        ViewGroup list = versions.findViewById(R.id.rl_rule);
        // Waits for three version rows; row 1 must read 1.1.2, and the intent its tap starts is
        // replayed into VersionInfoActivity.
        AccountSupport.rows(versions.findViewById(R.id.rl_rule), 3);
        assertEquals("1.1.2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_version)).getText().toString());
        list.getChildAt(1).performClick();
        Intent info = shadowOf(versions).getNextStartedActivity();
        VersionInfoActivity notes = Robolectric.buildActivity(VersionInfoActivity.class, info).setup().get();
        assertEquals("Bank card binding and withdrawals.", ((TextView) notes.findViewById(R.id.tv_info)).getText().toString());

        UserProtocolActivity agreements = AccountSupport.follow(about, R.id.about_agreementTv, UserProtocolActivity.class);
        ViewGroup rules = agreements.findViewById(R.id.rl_rule);
        // Nine agreement rows; the first must open WebActivity on a url under the test server's
        // /pages/ path.
        AccountSupport.rows(agreements.findViewById(R.id.rl_rule), 9);
        assertEquals(9, rules.getChildCount());
        rules.getChildAt(0).performClick();
        Intent web = shadowOf(agreements).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(TestBackend.server().baseUrl() + "/pages/"));

        // A page whose certificate is not trusted is cancelled; no dialog offers to continue.
        WebView page = Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(R.id.webView);
        // The page's WebViewClient gets a certificate error with a null SslError, and the looper
        // is idled so that any dialog would be shown before the checks.
        Ssl ssl = new Ssl();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, ssl, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", ssl.answer);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Records how WebActivity answered a certificate error. */
    private static class Ssl extends SslErrorHandler {
        /**
         * Stays null until one of the two callbacks runs, so a handler that was never answered
         * shows up as null rather than cancel.
         */
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    /**
     * Runs the same flow for installed version codes 7 and 9. Both must end with a 64 KiB file
     * handed to an ACTION_VIEW intent, with no toast and no second start.
     */
    @Test
    public void updateNowDownloadsTheNamedApkAndHandsItToTheInstaller() {
        // Granted before the loop; the expected APK path lies under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/" + Environment.DIRECTORY_DOWNLOADS + "/sendinbox.apk");
        // 7 is older than the forced 1.1.0 (a progress dialog); 9 only than optional ones (a notification).
        for (int installed : new int[]{7, 9}) {
            // Rewrites the package's versionCode before each round, so the update check sees 7 and
            // then 9.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = installed;
            // Deleting the file each round means the length check proves this round's download and
            // not the previous one's.
            apk.delete();
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.setting_updateTv).performClick();
            TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
            ShadowDialog.getLatestDialog().findViewById(R.id.update_now_tv).performClick();
            TestBackend.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null, 10000);
            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // 64 * 1024 = 65536 bytes, the same size the content URI must report.
            assertEquals(64 * 1024, apk.length());
            // Queries the install intent's data URI with a null projection; column 0 must give the
            // display name and column 1 the size, joined as sendinbox.apk 65536.
            try (Cursor file = setting.getContentResolver().query(install.getData(), null, null, null, null)) {
                file.moveToFirst();
                assertEquals("sendinbox.apk 65536", file.getString(0) + " " + file.getLong(1));
            }
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            // After another 500 ms of looper time, no further activity start may follow the
            // install intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(null, shadowOf(setting).getNextStartedActivity());
        }
    }

    @Test
    public void choosingAnotherLanguageReopensTheMainScreen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_language).performClick();
        // The wheel starts on Simplified Chinese.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_confirm).performClick();
        // Idles 150 ms of looper time before checking that the configuration locale is zh-CN, the
        // screen is finishing and MainActivity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(Locale.CHINA, setting.getResources().getConfiguration().getLocales().get(0));
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Resets the JVM default locale to US once the test is done.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void clearingTheCacheAsksFirst() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_cacheTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        // Confirming the dialog must lead to the clear-done toast within 10000 ms.
        TestBackend.idleUntil(() -> setting.getString(R.string.mine_clear_done).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
