/*
 * Drives the merchant app's start path under Robolectric with a paused main looper. It covers the
 * splash screen's delayed hand-off to a home screen, the tab shell for logged-out users,
 * recreation, the IM unread badge and a rejected token. Screens are opened through the
 * OpenedScreens rule, and time moves only when a test idles the main looper, so posted work runs
 * at known points. Tests needing an account are skipped through Assume unless
 * TestBackend.objectBoxLoads() holds.
 */
package com.belvitro.flashshop.merchant;

import static com.belvitro.testing.OpenedScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvitro.base.managers.UserManager;
import com.belvitro.merchant.fragment.HomepageFragment;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;
import com.example.anchor.fragment.HomePageFragment;
import com.hyphenate.chat.EMClient;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** The splash opens the right home after its 2 s; the tab shell's login rules, badge and expired token. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void loggedOutUserLandsOnMainActivityWithHomeTab() {
        // followSplash returns whatever screen the splash started. If a logged-out start lands
        // anywhere but MainActivity, the cast fails with ClassCastException.
        MainActivity main = (MainActivity) followSplash();

        Fragment shown = visibleFragment(main);
        assertTrue(shown instanceof HomepageFragment);
        assertEquals("Flash shop", ((TextView) shown.getView().findViewById(R.id.titleTv)).getText().toString());
        TextView home = main.findViewById(R.id.home_tv);
        assertEquals("Home", home.getText().toString());
        // The text colour proves Home is the selected tab, not merely present.
        assertEquals(main.getColor(R.color.black_theme), home.getCurrentTextColor());
    }

    @Test
    public void channelShopUserLandsOnAnchorMainWithImLoggedIn() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        // The splash is expected to pick AnchorMainActivity for this account, as the cast below
        // checks.
        TestBackend.logIn("13800000002", "max123456");

        AnchorMainActivity anchor = (AnchorMainActivity) followSplash();

        assertTrue(visibleFragment(anchor) instanceof HomePageFragment);
        TextView liveTimes = anchor.findViewById(com.example.anchor.R.id.tv_liveTimes);
        // The live count and the IM login both arrive asynchronously. idleUntil keeps running the
        // looper until each condition holds or 5000 ms pass.
        TestBackend.idleUntil(() -> "12".equals(liveTimes.getText().toString()), 5000);
        TestBackend.idleUntil(() -> "10002".equals(EMClient.getInstance().getCurrentUser()), 5000);
    }

    @Test
    public void loggedOutTapOnMeOpensLogin() {
        MainActivity main = screens.open(MainActivity.class, null);

        main.findViewById(R.id.my_tv).performClick();

        // Tapping Me while logged out must start the login screen and leave the Home tab visible.
        nextStarted(LoginByPhoneActivity.class);
        assertTrue(visibleFragment(main) instanceof HomepageFragment);
    }

    @Test
    public void recreatedMainShowsOneTab() {
        // recreate() destroys and rebuilds the activity, which restores its fragments.
        // visibleFragment then fails if the rebuilt shell shows a restored tab on top of a new
        // one.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(visibleFragment(c.get()) instanceof HomepageFragment);
        // Ends the recreated activity's lifecycle, because this test built its controller itself
        // rather than through the rule.
        c.pause().stop().destroy();
    }

    @Test
    public void unreadBadgeShowsImUnreadCount() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000001", "lily123456");
        TestBackend.idleUntil(() -> "10001".equals(EMClient.getInstance().getCurrentUser()), 5000);
        MainActivity main = screens.open(MainActivity.class, null);
        TextView badge = main.findViewById(R.id.msg_unread_num_tv);
        // The unread count is read before the message is sent, so the check holds even if the
        // account already has unread messages. For example, with 3 unread before, the badge must
        // read "4".
        int before = com.belvitro.im.IMManager.getInstance().getUnReadNum();

        TestBackend.server().sendIm("10003", "10001", "Is the floral dress still in stock?");

        String expected = String.valueOf(before + 1);
        TestBackend.idleUntil(() -> badge.getVisibility() == View.VISIBLE && expected.equals(badge.getText().toString()), 5000);
    }

    @Test
    public void expiredTokenLogsOutAndReturnsToMain() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000001", "lily123456");
        // Replacing the stored token after login means the splash starts with a token the server
        // rejects. The test expects the login to be cleared, MainActivity to be started and the
        // splash to finish.
        UserManager.getInstance().setToken("no-longer-valid");

        SplashActivity splash = screens.open(SplashActivity.class, null);

        TestBackend.idleUntil(() -> !UserManager.getInstance().isLogin(), 5000);
        nextStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Starts the splash, lets its 2 s pass and opens the screen it starts. */
    private Activity followSplash() {
        screens.open(SplashActivity.class, null);
        // 2100 ms covers the splash's 2 s delay with a margin, so its delayed start has run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // getNextStartedActivity returns null if the splash started nothing, and the next line
        // would then throw NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The started intent is passed on, so the opened screen gets the extras the splash put
            // in it.
            return screens.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the single visible fragment, or null when none is visible. A second visible fragment
     * fails with "one tab at a time", which is how the tests check that tabs replace each other
     * rather than stack.
     */
    private static Fragment visibleFragment(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("one tab at a time", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
